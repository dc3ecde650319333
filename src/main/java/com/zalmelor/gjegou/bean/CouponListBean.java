/*
 * Holds a reply listing coupons, each a ReturnDataBean of seven strings read through getters; the
 * class is not Parcelable.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of my/coupon_list2: the coupons a member can claim.
 */
public class CouponListBean {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * Unlike CouponBean, entries carry coupon_id rather than mcoupon_id, and is_get in place
         * of is_used.
         */
        private String coupon_id;
        private String coupon_name;
        private String coupon_amount;
        /**
         * Kept as text like the other amounts, so a caller comparing it with a price must parse it
         * first.
         */
        private String min_user_limit;
        private String deadline;
        /**
         * "N" while the member has not claimed it.
         */
        private String is_get;
        /**
         * "N" while it can still be used.
         */
        private String is_expires;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public String getMin_user_limit() {
            return min_user_limit;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getIs_get() {
            return is_get;
        }

        public String getIs_expires() {
            return is_expires;
        }
    }
}
