package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of goods/comment_list: one entry per comment on a goods.
 */
public class CommentBean {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * A number as text; the list parses it with Float.parseFloat.
         */
        private String star;
        private String comment;
        private String post_time;
        /**
         * Passed to Uri.parse, so it must not be null.
         */
        private String avatar;
        private String nick_name;

        /**
         * Null when the key is missing; Float.parseFloat then throws NullPointerException, and
         * non-numeric text throws NumberFormatException.
         */
        public String getStar() {
            return star;
        }

        public String getComment() {
            return comment;
        }

        public String getPost_time() {
            return post_time;
        }

        /**
         * A missing key leaves this null.
         */
        public String getAvatar() {
            return avatar;
        }

        public String getNick_name() {
            return nick_name;
        }
    }
}
