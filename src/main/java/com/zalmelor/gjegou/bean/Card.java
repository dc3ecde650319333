/*
 * Holds a reply listing bank cards, each a ReturnDataBean of four strings read through getters. A
 * card can be flattened to a Parcel and rebuilt through CREATOR, with the reads made in the same
 * order as writeToParcel's writes.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of my/bank_list: the member's bank cards.
 */
public class Card {

    private int state;
    private int data_ver;
    private String ico;
    private List<ReturnDataBean> return_data;

    public List<ReturnDataBean> getReturn_data() {
        return return_data;
    }

    /**
     * One bank card. Parcelable: the card picker returns the chosen one under "cardInfo".
     */
    public static class ReturnDataBean implements Parcelable {

        private String bank_id;
        /**
         * Switched on to pick a logo, so it must not be null.
         */
        private String bank_name;
        private String bank_no;
        private String true_name;

        public String getBank_id() {
            return bank_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_no() {
            return bank_no;
        }

        public String getTrue_name() {
            return true_name;
        }

        @Override
        public int describeContents() {
            // 0: the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is bank_id, bank_name, bank_no, true_name. Changing it here without
            // changing the Parcel constructor swaps values between fields. A null bank_name is
            // carried through as null and is not turned into a default.
            dest.writeString(this.bank_id);
            dest.writeString(this.bank_name);
            dest.writeString(this.bank_no);
            dest.writeString(this.true_name);
        }

        public ReturnDataBean() {
        }

        /**
         * Reads in the order writeToParcel writes.
         */
        protected ReturnDataBean(Parcel in) {
            this.bank_id = in.readString();
            this.bank_name = in.readString();
            this.bank_no = in.readString();
            this.true_name = in.readString();
        }

        /**
         * Android finds this field under the name CREATOR when it reads a card back from a parcel.
         */
        public static final Parcelable.Creator<ReturnDataBean> CREATOR = new Parcelable.Creator<ReturnDataBean>() {
            @Override
            public ReturnDataBean createFromParcel(Parcel source) {
                return new ReturnDataBean(source);
            }

            @Override
            public ReturnDataBean[] newArray(int size) {
                return new ReturnDataBean[size];
            }
        };
    }
}
