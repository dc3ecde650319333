/*
 * Holds the seckill goods as string records: prices, purchase limit, sold count and the sale
 * window. Every value stays text, so parsing and comparing it is left to callers.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Seckill goods list: one entry per goods on sale for a limited time.
 */
public class SecKillReturn {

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
        private String vip_price;
        /**
         * Market price sits beside vip_price as text; neither is parsed here.
         */
        private String market_price;
        /**
         * Purchase limit: an integer as text, or "".
         */
        private String fixed_nums;
        /**
         * An integer as text, or "".
         */
        private String sold_nums;
        /**
         * Format yyyy-MM-dd HH:mm:ss.
         */
        private String start_time;
        /**
         * Format yyyy-MM-dd HH:mm:ss.
         */
        private String end_time;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public String getVip_price() {
            return vip_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        /**
         * Integer.parseInt("") throws NumberFormatException, so check for the empty string before
         * parsing.
         */
        public String getFixed_nums() {
            return fixed_nums;
        }

        public String getSold_nums() {
            return sold_nums;
        }

        /**
         * Each part of the format is zero-padded to a fixed width, so two such strings compare
         * with String.compareTo in time order, as long as both keep exactly this format.
         */
        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
