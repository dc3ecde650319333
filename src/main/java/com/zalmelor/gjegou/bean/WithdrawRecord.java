package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of my/cash_apply_list: one entry per withdrawal request.
 */
public class WithdrawRecord {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * The getter hands out this list itself, so a caller that changes it changes the record.
     */
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * Switched on by the list to pick a logo, so it must not be null.
         */
        private String bank_name;
        private String bank_account;
        /**
         * The fee and the post time stay the strings the reply sent; nothing in this class parses
         * them.
         */
        private String cash_fee;
        private String post_time;

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getCash_fee() {
            return cash_fee;
        }

        public String getPost_time() {
            return post_time;
        }
    }
}
