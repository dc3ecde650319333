/*
 * Holds the home reply as a tree. return_data has a list of ads and a list of goods sections; each
 * ad holds activities, each activity holds goods, and each section holds goods. ActivityJsonBean,
 * HomeGoodsBean and their goods classes are Parcelable: each writes its own strings, then its
 * child list with writeTypedList, and reads them back in the same order through the child's
 * CREATOR. ReturnDataBean and AdListBean are not Parcelable, so neither a whole ad nor the whole
 * reply can go into a parcel as one.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of home/index: the banner ads and the four goods sections of the home tab. The raw reply
 * is also cached in MainPageLocal.
 */
public class MainPageReturn {

    private int state;
    private int data_ver;
    private String ico;
    private ReturnDataBean return_data;

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public static class ReturnDataBean {

        private List<AdListBean> ad_list;
        /**
         * The home tab reads sections 0 to 3, so the reply carries at least four.
         */
        private List<HomeGoodsBean> home_goods;

        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        /**
         * This returns the reply's own list, not a copy, so changes made through it change the
         * reply.
         */
        public List<HomeGoodsBean> getHome_goods() {
            return home_goods;
        }

        /**
         * One banner ad, with the activities BannerActivity lists under "activity_json".
         */
        public static class AdListBean {

            /**
             * img_url and ad_name belong to the ad itself. Only the activities in activity_json
             * can be parcelled, so a screen that needs these two values has to be given them
             * separately.
             */
            private String img_url;
            private String ad_name;
            /**
             * Each activity keeps its own goods list, so an ad's goods are reached through
             * activity_json and not directly.
             */
            private List<ActivityJsonBean> activity_json;

            public String getImg_url() {
                return img_url;
            }

            public String getAd_name() {
                return ad_name;
            }

            public List<ActivityJsonBean> getActivity_json() {
                return activity_json;
            }

            /**
             * One activity of an ad. Parcelable: it travels as a list extra.
             */
            public static class ActivityJsonBean implements Parcelable {

                /**
                 * A file name relative to the upload folder of the site.
                 */
                private String activity_img;
                /**
                 * The goods of the activity (the key is named goods_id but holds goods records).
                 */
                private List<GoodsIdBean> goods_id;

                public String getActivity_img() {
                    return activity_img;
                }

                public List<GoodsIdBean> getGoods_id() {
                    return goods_id;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.activity_img);
                    // writeTypedList writes the count, then calls each GoodsIdBean's writeToParcel
                    // in turn; a null list is written as -1 and an empty one as 0.
                    dest.writeTypedList(this.goods_id);
                }

                /**
                 * Leaves activity_img and goods_id null, and writeToParcel accepts both as null.
                 */
                public ActivityJsonBean() {
                }

                /**
                 * Reads in the order writeToParcel writes; goods_id comes back as an ArrayList
                 * (or null when null was written).
                 */
                protected ActivityJsonBean(Parcel in) {
                    this.activity_img = in.readString();
                    // This depends on GoodsIdBean reading its fields in the order it writes them;
                    // if the two orders differ, every goods read here comes back with shifted
                    // fields.
                    this.goods_id = in.createTypedArrayList(GoodsIdBean.CREATOR);
                }

                /**
                 * Android finds this field by the name CREATOR, and a list of ActivityJsonBean
                 * extras is rebuilt with it as well.
                 */
                public static final Parcelable.Creator<ActivityJsonBean> CREATOR = new Parcelable.Creator<ActivityJsonBean>() {
                    @Override
                    public ActivityJsonBean createFromParcel(Parcel source) {
                        return new ActivityJsonBean(source);
                    }

                    @Override
                    public ActivityJsonBean[] newArray(int size) {
                        return new ActivityJsonBean[size];
                    }
                };

                /**
                 * One goods of an activity. Parcelable: the list goes to ActivityInfoActivity.
                 */
                public static class GoodsIdBean implements Parcelable {

                    /**
                     * All five values are strings, vip_price and sold_nums included, so any
                     * arithmetic on them needs parsing first.
                     */
                    private String goods_id;
                    private String goods_name;
                    /**
                     * A file name relative to the upload folder of the site.
                     */
                    private String goods_thumb;
                    private String vip_price;
                    private String sold_nums;

                    public String getGoods_id() {
                        return goods_id;
                    }

                    public String getGoods_name() {
                        return goods_name;
                    }

                    public String getGoods_thumb() {
                        return goods_thumb;
                    }

                    public String getVip_price() {
                        return vip_price;
                    }

                    public String getSold_nums() {
                        return sold_nums;
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // Five strings go out in the order goods_id, goods_name, goods_thumb,
                        // vip_price, sold_nums, and the Parcel constructor reads them back in that
                        // order.
                        dest.writeString(this.goods_id);
                        dest.writeString(this.goods_name);
                        dest.writeString(this.goods_thumb);
                        dest.writeString(this.vip_price);
                        dest.writeString(this.sold_nums);
                    }

                    public GoodsIdBean() {
                    }

                    /**
                     * Reads in the order writeToParcel writes.
                     */
                    protected GoodsIdBean(Parcel in) {
                        this.goods_id = in.readString();
                        this.goods_name = in.readString();
                        this.goods_thumb = in.readString();
                        this.vip_price = in.readString();
                        this.sold_nums = in.readString();
                    }

                    /**
                     * Used by createTypedArrayList in ActivityJsonBean, and whenever a GoodsIdBean
                     * is read from a parcel.
                     */
                    public static final Parcelable.Creator<GoodsIdBean> CREATOR = new Parcelable.Creator<GoodsIdBean>() {
                        @Override
                        public GoodsIdBean createFromParcel(Parcel source) {
                            return new GoodsIdBean(source);
                        }

                        @Override
                        public GoodsIdBean[] newArray(int size) {
                            return new GoodsIdBean[size];
                        }
                    };
                }
            }
        }

        /**
         * One goods section of the home tab. Parcelable: its header hands it on under "home_info".
         */
        public static class HomeGoodsBean implements Parcelable {

            private String sort_name;
            private List<GoodsListBean> goods_list;

            public String getSort_name() {
                return sort_name;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.sort_name);
                // The section's goods are written after sort_name, one GoodsListBean after
                // another, so the parcel grows with the number of goods in the section.
                dest.writeTypedList(this.goods_list);
            }

            public HomeGoodsBean() {
            }

            /**
             * Reads in the order writeToParcel writes.
             */
            protected HomeGoodsBean(Parcel in) {
                this.sort_name = in.readString();
                // Rebuilds the goods with GoodsListBean.CREATOR: an empty list comes back empty
                // and a null one as null.
                this.goods_list = in.createTypedArrayList(GoodsListBean.CREATOR);
            }

            /**
             * Found by its name when a section is read from a parcel.
             */
            public static final Parcelable.Creator<HomeGoodsBean> CREATOR = new Parcelable.Creator<HomeGoodsBean>() {
                @Override
                public HomeGoodsBean createFromParcel(Parcel source) {
                    return new HomeGoodsBean(source);
                }

                @Override
                public HomeGoodsBean[] newArray(int size) {
                    return new HomeGoodsBean[size];
                }
            };

            /**
             * One goods of a section; goods_thumb is a full address.
             */
            public static class GoodsListBean implements Parcelable {

                /**
                 * The five fields match GoodsIdBean's one for one, but goods_thumb takes a
                 * different form, so values from one type cannot go into the other without
                 * converting that field.
                 */
                private String goods_id;
                private String goods_name;
                private String goods_thumb;
                private String vip_price;
                private String sold_nums;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_thumb() {
                    return goods_thumb;
                }

                public String getVip_price() {
                    return vip_price;
                }

                public String getSold_nums() {
                    return sold_nums;
                }

                @Override
                public int describeContents() {
                    // 0: none of these objects hold file descriptors.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Same order as the Parcel constructor below; moving a line here without
                    // moving its read there swaps two fields.
                    dest.writeString(this.goods_id);
                    dest.writeString(this.goods_name);
                    dest.writeString(this.goods_thumb);
                    dest.writeString(this.vip_price);
                    dest.writeString(this.sold_nums);
                }

                public GoodsListBean() {
                }

                /**
                 * Reads in the order writeToParcel writes.
                 */
                protected GoodsListBean(Parcel in) {
                    this.goods_id = in.readString();
                    this.goods_name = in.readString();
                    this.goods_thumb = in.readString();
                    this.vip_price = in.readString();
                    this.sold_nums = in.readString();
                }

                /**
                 * Used by HomeGoodsBean's createTypedArrayList, and whenever a single goods of a
                 * section is read from a parcel.
                 */
                public static final Parcelable.Creator<GoodsListBean> CREATOR = new Parcelable.Creator<GoodsListBean>() {
                    @Override
                    public GoodsListBean createFromParcel(Parcel source) {
                        return new GoodsListBean(source);
                    }

                    @Override
                    public GoodsListBean[] newArray(int size) {
                        return new GoodsListBean[size];
                    }
                };
            }
        }
    }
}
