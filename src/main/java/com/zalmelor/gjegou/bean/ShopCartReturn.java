package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of order/cart_list: one entry per goods in the member's cart.
 */
public class ShopCartReturn {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * One entry per goods. Its variants are the rows of list, so one goods can give several lines
     * in the cart.
     */
    public static class ReturnDataBean {

        /**
         * The goods id.
         */
        private String id;
        private String name;
        private String img;
        private String full_money;
        private String full_pieces;
        private String express_charge;
        /**
         * The price ladder as JSON text (a string here, unlike the object in goods_info); read
         * with Tools.analyzeStringToArray.
         */
        private String ladder_price;
        /**
         * One row per variant: colour, "size。stock", unit price, quantity.
         */
        private List<List<String>> list;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getFull_money() {
            return full_money;
        }

        public String getFull_pieces() {
            return full_pieces;
        }

        public String getExpress_charge() {
            return express_charge;
        }

        public String getLadder_price() {
            return ladder_price;
        }

        public List<List<String>> getList() {
            return list;
        }
    }
}
