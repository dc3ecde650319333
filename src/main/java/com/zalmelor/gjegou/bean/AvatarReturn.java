/*
 * Holds a result with the same outer fields as Abroad (state, data_ver and ico), while return_data
 * here is a ReturnDataBean carrying four strings. It has only getters and setters, with no checks.
 */
package com.zalmelor.gjegou.bean;

public class AvatarReturn {

    private int state;
    private int data_ver;
    private String ico;
    private ReturnDataBean return_data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getData_ver() {
        return data_ver;
    }

    public void setData_ver(int data_ver) {
        this.data_ver = data_ver;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    /**
     * Returns the nested object held here, which is null until setReturn_data is called.
     */
    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    /**
     * The four strings are kept independently: setting one never touches the others, and each
     * stays null until set.
     */
    public static class ReturnDataBean {

        private String save_fileurl;
        private String show_img_big;
        private String save_img_small;
        private String show_img_small;

        public String getSave_fileurl() {
            return save_fileurl;
        }

        public void setSave_fileurl(String save_fileurl) {
            this.save_fileurl = save_fileurl;
        }

        /**
         * Returns show_img_big exactly as stored, with no trimming or formatting.
         */
        public String getShow_img_big() {
            return show_img_big;
        }

        public void setShow_img_big(String show_img_big) {
            this.show_img_big = show_img_big;
        }

        public String getSave_img_small() {
            return save_img_small;
        }

        public void setSave_img_small(String save_img_small) {
            this.save_img_small = save_img_small;
        }

        public String getShow_img_small() {
            return show_img_small;
        }

        public void setShow_img_small(String show_img_small) {
            this.show_img_small = show_img_small;
        }
    }
}
