package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of my/coupon_list: every coupon the member holds; the screens filter on is_used and
 * is_expires.
 */
public class CouponBean {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * Id of the member's coupon, returned to the order screen as "couponId".
         */
        private String mcoupon_id;
        private String coupon_name;
        private String coupon_amount;
        /**
         * Lowest order price the coupon applies to, parsed with Float.parseFloat.
         */
        private String min_user_limit;
        private String deadline;
        /**
         * "Y" or "N".
         */
        private String is_used;
        /**
         * "Y" or "N".
         */
        private String is_expires;

        public String getMcoupon_id() {
            return mcoupon_id;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        /**
         * Text; parse it before comparing it with a price.
         */
        public String getCoupon_amount() {
            return coupon_amount;
        }

        /**
         * Float.parseFloat throws NullPointerException on null and NumberFormatException on text
         * like "".
         */
        public String getMin_user_limit() {
            return min_user_limit;
        }

        public String getDeadline() {
            return deadline;
        }

        /**
         * Null when the key is missing; "Y".equals(getIs_used()) then gives false rather than
         * throwing.
         */
        public String getIs_used() {
            return is_used;
        }

        public String getIs_expires() {
            return is_expires;
        }
    }
}
