package com.zalmelor.gjegou.bean;

import java.util.List;

/**
 * Reply of sort/sort_list and sort/sort_list_shop: the category tree, groups with their children.
 */
public class SortReturn {

    private int state;
    private int data_ver;
    private String ico;
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        /**
         * First-level groups, in the order the server sends them.
         */
        private List<SortListBean> sort_list;

        public List<SortListBean> getSort_list() {
            return sort_list;
        }

        /**
         * A first-level category (a group of the list).
         */
        public static class SortListBean {

            /**
             * A group's sort_id is what its children's parent_id refers to. Both are strings, so
             * compare them with equals, not ==.
             */
            private String sort_id;
            private String parent_id;
            private String sort_name;
            /**
             * The children of this group; the screens add the hand-built child to this list.
             */
            private List<NextBean> next;

            public String getSort_id() {
                return sort_id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public String getSort_name() {
                return sort_name;
            }

            public List<NextBean> getNext() {
                return next;
            }

            /**
             * A second-level category (a child of the list). The screens also build one by hand,
             * the "全部" child, so it has a public no-arg constructor and setters.
             */
            public static class NextBean {

                /**
                 * A hand-built child keeps null in each field until its setter is called, so set
                 * all three before showing it.
                 */
                private String sort_id;
                private String parent_id;
                private String sort_name;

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
            }
        }
    }
}
