/*
 * Holds one category as three strings and makes it Parcelable, so it can be handed to a fragment
 * and rebuilt there. Setters exist for sort_id and parent_id only. A bean made with the
 * no-argument constructor therefore keeps sort_name null unless it is read from a parcel.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of return_data.sort_list of sort/tecan: a second-level farm category. Parcelable: each
 * tab's fragment gets it under "category_detail". The "全部" tab builds one by hand.
 */
public class FarmSecondCategoryBean implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is sort_id, parent_id, sort_name, matching the Parcel constructor; a null
        // sort_name is written and read back as null.
        dest.writeString(this.sort_id);
        dest.writeString(this.parent_id);
        dest.writeString(this.sort_name);
    }

    public FarmSecondCategoryBean() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected FarmSecondCategoryBean(Parcel in) {
        this.sort_id = in.readString();
        this.parent_id = in.readString();
        this.sort_name = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR when it reads the bean back.
     */
    public static final Parcelable.Creator<FarmSecondCategoryBean> CREATOR = new Parcelable.Creator<FarmSecondCategoryBean>() {
        @Override
        public FarmSecondCategoryBean createFromParcel(Parcel source) {
            return new FarmSecondCategoryBean(source);
        }

        @Override
        public FarmSecondCategoryBean[] newArray(int size) {
            return new FarmSecondCategoryBean[size];
        }
    };
}
