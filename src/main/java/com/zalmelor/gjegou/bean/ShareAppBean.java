package com.zalmelor.gjegou.bean;

/**
 * Reply of my/share: the text the app shares; field names are the JSON keys.
 */
public class ShareAppBean {

    private int state;
    private int data_ver;
    private String ico;
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    /**
     * title, content and url are kept as sent; nothing here checks that url is a well-formed link.
     */
    public static class ReturnDataBean {

        private String title;
        private String content;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
