/*
 * Holds a reply listing favourite goods, each with goods_id, goods_name, goods_thumb and
 * market_price as strings read through getters. It is not Parcelable, so an entry cannot be put in
 * an Intent as it is.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of goods/goods_fav_list: one entry per favourite goods.
 */
public class CollectionBean {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String goods_id;
        private String goods_name;
        private String goods_thumb;
        private String market_price;

        public String getGoods_id() {
            return goods_id;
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
    }
}
