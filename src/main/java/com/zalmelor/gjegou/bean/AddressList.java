/*
 * Holds a reply whose return_data is a list of addresses, each a ReturnDataBean of eight strings.
 * ReturnDataBean can be written to a Parcel and rebuilt from it, which lets one address be passed
 * between screens. The write order in writeToParcel and the read order in the Parcel constructor
 * must stay the same.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Address list of the member: one entry per delivery address.
 */
public class AddressList {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * One address. Parcelable: the list hands it to the edit screen under "address".
     */
    public static class ReturnDataBean implements Parcelable {

        private String address_id;
        private String consignee;
        private String contact;
        private String province;
        private String area;
        private String post_code;
        private String detailed;
        /**
         * "Y" marks the default address.
         */
        private String is_default;

        public String getAddress_id() {
            return address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getContact() {
            return contact;
        }

        public String getProvince() {
            return province;
        }

        public String getArea() {
            return area;
        }

        public String getPost_code() {
            return post_code;
        }

        public String getDetailed() {
            return detailed;
        }

        public String getIs_default() {
            return is_default;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight strings go out in a fixed order. A field added here must be read at the same
            // place in ReturnDataBean(Parcel), or every later field shifts by one. Null strings
            // are written as null and read back as null.
            dest.writeString(this.address_id);
            dest.writeString(this.consignee);
            dest.writeString(this.contact);
            dest.writeString(this.province);
            dest.writeString(this.area);
            dest.writeString(this.post_code);
            dest.writeString(this.detailed);
            dest.writeString(this.is_default);
        }

        public ReturnDataBean() {
        }

        /**
         * Reads in the order writeToParcel writes.
         */
        protected ReturnDataBean(Parcel in) {
            this.address_id = in.readString();
            this.consignee = in.readString();
            this.contact = in.readString();
            this.province = in.readString();
            this.area = in.readString();
            this.post_code = in.readString();
            this.detailed = in.readString();
            this.is_default = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR when it unparcels an
         * address, so renaming or removing it makes reading fail.
         */
        public static final Parcelable.Creator<ReturnDataBean> CREATOR = new Parcelable.Creator<ReturnDataBean>() {
            @Override
            public ReturnDataBean createFromParcel(Parcel source) {
                return new ReturnDataBean(source);
            }

            @Override
            public ReturnDataBean[] newArray(int size) {
                // newArray only sizes the array; its slots stay null until they are filled.
                return new ReturnDataBean[size];
            }
        };
    }
}
