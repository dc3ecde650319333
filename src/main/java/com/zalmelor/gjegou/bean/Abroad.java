/*
 * Data holder for a response with int fields state and data_ver, a string ico and return_data.
 * return_data nests one SortListBean and a list of HaiwaiBean entries. Each class has only fields
 * plus getters and setters with no validation, so any field may be null or zero until it is set.
 */
package com.zalmelor.gjegou.bean;

import java.util.List;

public class Abroad {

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
     * Returns the stored object itself, so changes made through it show in this instance.
     */
    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    /**
     * Groups a single sort_list entry with the haiwai list; both start null.
     */
    public static class ReturnDataBean {

        private SortListBean sort_list;
        private List<HaiwaiBean> haiwai;

        public SortListBean getSort_list() {
            return sort_list;
        }

        public void setSort_list(SortListBean sort_list) {
            this.sort_list = sort_list;
        }

        /**
         * Returns the list reference held here, not a copy, so adding or removing items changes
         * this bean.
         */
        public List<HaiwaiBean> getHaiwai() {
            return haiwai;
        }

        /**
         * Stores the given list as-is; a null argument leaves haiwai null.
         */
        public void setHaiwai(List<HaiwaiBean> haiwai) {
            this.haiwai = haiwai;
        }

        /**
         * Five string fields, ids included, stored as given; no numeric parsing happens here.
         */
        public static class SortListBean {

            private String sort_id;
            private String parent_id;
            private String sort_name;
            private String remark;
            private String sort_thumbnail;

            public String getSort_id() {
                return sort_id;
            }

            public void setSort_id(String sort_id) {
                this.sort_id = sort_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getSort_name() {
                return sort_name;
            }

            public void setSort_name(String sort_name) {
                this.sort_name = sort_name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSort_thumbnail() {
                return sort_thumbnail;
            }

            public void setSort_thumbnail(String sort_thumbnail) {
                this.sort_thumbnail = sort_thumbnail;
            }
        }

        /**
         * Same five string fields as SortListBean but a separate type, so values cannot be passed
         * between the two without copying each field.
         */
        public static class HaiwaiBean {

            private String sort_id;
            private String parent_id;
            private String sort_name;
            private String remark;
            private String sort_thumbnail;

            public String getSort_id() {
                return sort_id;
            }

            public void setSort_id(String sort_id) {
                this.sort_id = sort_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getSort_name() {
                return sort_name;
            }

            public void setSort_name(String sort_name) {
                this.sort_name = sort_name;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSort_thumbnail() {
                return sort_thumbnail;
            }

            public void setSort_thumbnail(String sort_thumbnail) {
                this.sort_thumbnail = sort_thumbnail;
            }
        }
    }
}
