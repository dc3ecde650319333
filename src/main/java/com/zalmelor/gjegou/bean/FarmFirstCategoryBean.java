/*
 * Holds four String values (sort id, parent id, sort name and sort thumbnail), each read and
 * written through a getter and setter pair that store and return values as given, with no parsing,
 * checks or conversion, so null is kept as is.
 */
package com.zalmelor.gjegou.bean;

public class FarmFirstCategoryBean {
    private String sort_id;
    private String parent_id;
    private String sort_name;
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

    public String getSort_thumbnail() {
        return sort_thumbnail;
    }

    public void setSort_thumbnail(String sort_thumbnail) {
        this.sort_thumbnail = sort_thumbnail;
    }
}
