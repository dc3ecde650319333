package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of goods/goods_list and goods/goods_by_tag: one page of goods.
 */
public class SortGoodsReturn {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * Used by both endpoints. Fields one endpoint does not send are left unset.
     */
    public static class ReturnDataBean {

        private String goods_id;
        private String tag_id;
        private String goods_name;
        /**
         * Passed to Uri.parse, so it must not be null.
         */
        private String goods_thumb;
        private String market_price;
        private String vip_price;
        /**
         * Sold count as text, shown as is.
         */
        private String sold_nums;
        /**
         * For market goods a summary string, not a list.
         */
        private String standard;
        /**
         * An integer as text.
         */
        private String goods_stock;
        /**
         * Market order amount from which shipping is free, parsed with Float.parseFloat.
         */
        private String chaoshibaoyou;
        private String express_charge;

        public String getGoods_id() {
            return goods_id;
        }

        public String getTag_id() {
            return tag_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getSold_nums() {
            return sold_nums;
        }

        public String getStandard() {
            return standard;
        }

        public String getGoods_stock() {
            return goods_stock;
        }

        public String getChaoshibaoyou() {
            return chaoshibaoyou;
        }

        public String getExpress_charge() {
            return express_charge;
        }
    }
}
