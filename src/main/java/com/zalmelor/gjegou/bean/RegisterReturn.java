/*
 * Holds the session key and member id of a newly registered member, both as strings, with no
 * setters.
 */
package com.zalmelor.gjegou.bean;

/**
 * Reply of member/register: the keys of the new member's session.
 */
public class RegisterReturn {

    private int state;
    private int data_ver;
    private String ico;
    /**
     * A single object; getReturn_data gives null when the reply has none.
     */
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private String session_key;
        private String member_id;

        public String getSession_key() {
            return session_key;
        }

        public String getMember_id() {
            return member_id;
        }
    }
}
