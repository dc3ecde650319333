/*
 * Holds the market orders as a list of string records: id, post time, status, payment, total and
 * products. Its products reuse NoPayReturn.ReturnDataBean.ProductInfoBean, so they carry the same
 * variant rows. This order type is not Parcelable and has no setters, so it cannot travel between
 * screens in a Parcel the way NoPayReturn's orders do.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Market (supermarket) order list: one entry per order.
 */
public class MarketOrderBean {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * The order id.
         */
        private String id;
        private String post_time;
        /**
         * "已下单", "已发货" or "已完成".
         */
        private String order_status;
        /**
         * "已支付" once paid.
         */
        private String pay_status;
        private String total_price;
        /**
         * The element type is shared with NoPayReturn and OrderDetailBean, so changing it changes
         * all three replies; each product's goodsList stays null unless a caller sets it.
         */
        private List<NoPayReturn.ReturnDataBean.ProductInfoBean> product_info;

        public String getId() {
            return id;
        }

        public String getPost_time() {
            return post_time;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getTotal_price() {
            return total_price;
        }

        public List<NoPayReturn.ReturnDataBean.ProductInfoBean> getProduct_info() {
            return product_info;
        }
    }
}
