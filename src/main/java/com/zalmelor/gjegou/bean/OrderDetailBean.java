/*
 * Holds the single order shown on the detail screen: its number, status, time, invoice data,
 * amounts, address and products. It reuses NoPayReturn's AddressInfoBean and ProductInfoBean, so a
 * change to those nested types also changes how this reply is read. Unlike
 * NoPayReturn.ReturnDataBean, it is not Parcelable and has no setters.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of order/order_detail: one order, read with no state check, so return_data must be there.
 */
public class OrderDetailBean {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * A single object, not a list; if it is absent, getReturn_data returns null and any field
     * access on it throws.
     */
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String order_no;
        private String order_status;
        private String post_time;
        /**
         * "Y" when an invoice was asked for; then invoice_content is shown.
         */
        private String is_invoice;
        private String invoice_content;
        private String total_price;
        /**
         * Amounts stay text; convert them with a check for "" or null before doing any arithmetic.
         */
        private String express_fee;
        private String integral;
        private String coupon_amount;
        private NoPayReturn.ReturnDataBean.AddressInfoBean address_info;
        /**
         * Each product's goodsList stays null here unless a caller sets it, since only
         * setGoodsList and the Parcel constructor assign it.
         */
        private List<NoPayReturn.ReturnDataBean.ProductInfoBean> product_info;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPost_time() {
            return post_time;
        }

        public String getIs_invoice() {
            return is_invoice;
        }

        public String getInvoice_content() {
            return invoice_content;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getExpress_fee() {
            return express_fee;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public NoPayReturn.ReturnDataBean.AddressInfoBean getAddress_info() {
            return address_info;
        }

        public List<NoPayReturn.ReturnDataBean.ProductInfoBean> getProduct_info() {
            return product_info;
        }
    }
}
