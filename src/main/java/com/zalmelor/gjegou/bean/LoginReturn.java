/*
 * Holds a login reply whose return_data is a single profile object rather than a list, with
 * nineteen string fields read through getters. Every value, numbers and flags included, is kept as
 * text, so readers parse or compare strings. The class is not Parcelable.
 */
package com.zalmelor.gjegou.bean;

/**
 * Reply of member/login: the member's profile, copied field by field into a User row.
 */
public class LoginReturn {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * This is a single object, whereas the other list replies shown here hold a List.
     */
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    /**
     * The class has no setters, so once it is built its fields cannot be changed through this
     * class.
     */
    public static class ReturnDataBean {

        private String avatar;
        private String nick_name;
        private String true_name;
        private String sex;
        private String city_id;
        private String birthday;
        /**
         * integral and balance are strings, so any sum or comparison needs parsing first, and a
         * null value makes Float.parseFloat throw.
         */
        private String integral;
        private String balance;
        private String idcard;
        private String qq;
        private String signature;
        private String mobile_phone;
        private String phone_is_verify;
        private String email;
        private String email_is_verify;
        private String is_receive_notice;
        private String session_key;
        private String member_id;
        /**
         * Gives the push alias "GJYG" + ccno.
         */
        private String ccno;

        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getTrue_name() {
            return true_name;
        }

        public String getSex() {
            return sex;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getIntegral() {
            return integral;
        }

        public String getBalance() {
            return balance;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getQq() {
            return qq;
        }

        public String getSignature() {
            return signature;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public String getPhone_is_verify() {
            return phone_is_verify;
        }

        public String getEmail() {
            return email;
        }

        public String getEmail_is_verify() {
            return email_is_verify;
        }

        public String getIs_receive_notice() {
            return is_receive_notice;
        }

        public String getSession_key() {
            return session_key;
        }

        public String getMember_id() {
            return member_id;
        }

        /**
         * With ccno null, "GJYG" + ccno yields "GJYGnull", because Java string concatenation
         * renders null as the word null.
         */
        public String getCcno() {
            return ccno;
        }
    }
}
