package com.zalmelor.gjegou.bean;

/**
 * Reply of my/home: the counters shown in the header of the mine tab, kept as strings.
 */
public class MineInfo {

    /**
     * state, data_ver and ico come with every reply of this server; the counters sit under
     * return_data.
     */
    private int state;
    private int data_ver;
    private String ico;
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * All three counters are kept as the text the server sent, so any sum or comparison on
         * them needs a parse first.
         */
        private String balance;
        private String integral;
        private String coupon_nums;

        public String getBalance() {
            return balance;
        }

        public String getIntegral() {
            return integral;
        }

        public String getCoupon_nums() {
            return coupon_nums;
        }
    }
}
