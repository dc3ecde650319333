/*
 * Holds a nested tree of mostly string-valued fields and lets Android pass it between components
 * by flattening it into a Parcel. GoodsDetail1 carries two ints, one string and one
 * ReturnDataBean. ReturnDataBean carries twenty-two strings, one ShareBean and three lists, two of
 * which hold StandardBean and RecommendListBean objects. Each class writes its fields in a fixed
 * order in writeToParcel, and its protected Parcel constructor reads them back in that same order.
 * Nesting works by recursion: writing the outer object writes each inner bean through Parcel
 * calls, and reading rebuilds each inner bean through its own static CREATOR.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the tree; all four fields are mutable through plain setters, and nothing here validates
 * or parses them.
 */
public class GoodsDetail1 implements Parcelable {
    /**
     * Marshalled first, as an int; its numeric meaning is not interpreted anywhere in this class.
     */
    private int state;
    private int data_ver;
    /**
     * Written with writeString, so a null value survives the round trip as null.
     */
    private String ico;
    /**
     * Serialized with writeParcelable, which also records the class name so readParcelable can
     * locate ReturnDataBean.CREATOR; a null value is written as a null marker and read back as
     * null.
     */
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

    public ReturnDataBean getReturn_data() {
        return return_data;
    }

    public void setReturn_data(ReturnDataBean return_data) {
        this.return_data = return_data;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are embedded, which holds because every field is
        // an int, a string or a nested bean of the same kind.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, int, string, parcelable) must match the read order in the Parcel
        // constructor exactly; a Parcel stores no field names, so moving or adding one write
        // without the matching read shifts every later value into the wrong field.
        dest.writeInt(this.state);
        dest.writeInt(this.data_ver);
        dest.writeString(this.ico);
        // The incoming flags are passed on so the nested bean is written under the same flags as
        // its parent.
        dest.writeParcelable(this.return_data, flags);
    }

    /**
     * Leaves state and data_ver at 0 and the references at null, for callers that fill the object
     * through setters.
     */
    public GoodsDetail1() {
    }

    /**
     * Reads consume the Parcel strictly in sequence, mirroring writeToParcel line for line.
     */
    protected GoodsDetail1(Parcel in) {
        this.state = in.readInt();
        this.data_ver = in.readInt();
        this.ico = in.readString();
        // The loader of ReturnDataBean is passed so the class name stored by writeParcelable can
        // be resolved to an app class rather than relying on the framework's default loader.
        this.return_data = in.readParcelable(ReturnDataBean.class.getClassLoader());
    }

    /**
     * Parcel finds this public static field by the exact name CREATOR when unmarshalling;
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls of the requested length.
     */
    public static final Parcelable.Creator<GoodsDetail1> CREATOR = new Parcelable.Creator<GoodsDetail1>() {
        @Override
        public GoodsDetail1 createFromParcel(Parcel source) {
            return new GoodsDetail1(source);
        }

        @Override
        public GoodsDetail1[] newArray(int size) {
            return new GoodsDetail1[size];
        }
    };

    /**
     * Carries the main payload; even values such as prices, counts and stock are typed String, and
     * this class never converts or checks them.
     */
    public static class ReturnDataBean implements Parcelable {
        private String goods_id;
        private String kefuqq;
        private String chaoshibaoyou;
        private String parent_id;
        private String sort_id;
        private String goods_name;
        private String goods_intro;
        private String goods_itintro;
        private String promotion_notice;
        /**
         * Prices are kept as text exactly as set, so no rounding, currency handling or comparison
         * happens in this bean.
         */
        private String purchase_price;
        private String market_price;
        private String vip_price;
        private String goods_thumb;
        private String full_money;
        private String full_pieces;
        private String express_charge;
        private String goods_stock;
        private String sold_nums;
        private String comment_nums;
        private String star;
        private String is_fav;
        private String is_coupon;
        /**
         * Marshalled with writeParcelable and may be null, in which case it reads back as null.
         */
        private ShareBean share;
        /**
         * Written with writeList, which tags each element with its class name, and read back into
         * a freshly created ArrayList.
         */
        private List<StandardBean> standard;
        /**
         * Written with writeStringList and rebuilt with createStringArrayList, so null stays null
         * and an empty list stays empty.
         */
        private List<String> goods_img_json;
        /**
         * Handled like standard: each element is written through writeList with its class name,
         * then rebuilt via RecommendListBean.CREATOR.
         */
        private List<RecommendListBean> recommend_list;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getKefuqq() {
            return kefuqq;
        }

        public void setKefuqq(String kefuqq) {
            this.kefuqq = kefuqq;
        }

        public String getChaoshibaoyou() {
            return chaoshibaoyou;
        }

        public void setChaoshibaoyou(String chaoshibaoyou) {
            this.chaoshibaoyou = chaoshibaoyou;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_intro() {
            return goods_intro;
        }

        public void setGoods_intro(String goods_intro) {
            this.goods_intro = goods_intro;
        }

        public String getGoods_itintro() {
            return goods_itintro;
        }

        public void setGoods_itintro(String goods_itintro) {
            this.goods_itintro = goods_itintro;
        }

        public String getPromotion_notice() {
            return promotion_notice;
        }

        public void setPromotion_notice(String promotion_notice) {
            this.promotion_notice = promotion_notice;
        }

        public String getPurchase_price() {
            return purchase_price;
        }

        public void setPurchase_price(String purchase_price) {
            this.purchase_price = purchase_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getVip_price() {
            return vip_price;
        }

        public void setVip_price(String vip_price) {
            this.vip_price = vip_price;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public String getFull_money() {
            return full_money;
        }

        public void setFull_money(String full_money) {
            this.full_money = full_money;
        }

        public String getFull_pieces() {
            return full_pieces;
        }

        public void setFull_pieces(String full_pieces) {
            this.full_pieces = full_pieces;
        }

        public String getExpress_charge() {
            return express_charge;
        }

        public void setExpress_charge(String express_charge) {
            this.express_charge = express_charge;
        }

        public String getGoods_stock() {
            return goods_stock;
        }

        public void setGoods_stock(String goods_stock) {
            this.goods_stock = goods_stock;
        }

        public String getSold_nums() {
            return sold_nums;
        }

        public void setSold_nums(String sold_nums) {
            this.sold_nums = sold_nums;
        }

        public String getComment_nums() {
            return comment_nums;
        }

        public void setComment_nums(String comment_nums) {
            this.comment_nums = comment_nums;
        }

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(String is_fav) {
            this.is_fav = is_fav;
        }

        public String getIs_coupon() {
            return is_coupon;
        }

        public void setIs_coupon(String is_coupon) {
            this.is_coupon = is_coupon;
        }

        public ShareBean getShare() {
            return share;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        /**
         * Returns the stored list itself, not a copy, so edits made by the caller change this bean
         * and whatever it writes next.
         */
        public List<StandardBean> getStandard() {
            return standard;
        }

        /**
         * Keeps the reference as given; later changes to the caller's list are visible here and in
         * the next writeToParcel.
         */
        public void setStandard(List<StandardBean> standard) {
            this.standard = standard;
        }

        /**
         * Like getStandard, returns the live list rather than a copy.
         */
        public List<String> getGoods_img_json() {
            return goods_img_json;
        }

        public void setGoods_img_json(List<String> goods_img_json) {
            this.goods_img_json = goods_img_json;
        }

        /**
         * Returns the live list; the caller's changes affect this bean directly.
         */
        public List<RecommendListBean> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<RecommendListBean> recommend_list) {
            this.recommend_list = recommend_list;
        }

        @Override
        public int describeContents() {
            // Zero is correct here as well, since no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The twenty-two strings go out in field-declaration order, followed by share,
            // standard, goods_img_json and recommend_list; the Parcel constructor must read in
            // exactly this sequence.
            dest.writeString(this.goods_id);
            dest.writeString(this.kefuqq);
            dest.writeString(this.chaoshibaoyou);
            dest.writeString(this.parent_id);
            dest.writeString(this.sort_id);
            dest.writeString(this.goods_name);
            dest.writeString(this.goods_intro);
            dest.writeString(this.goods_itintro);
            dest.writeString(this.promotion_notice);
            dest.writeString(this.purchase_price);
            dest.writeString(this.market_price);
            dest.writeString(this.vip_price);
            dest.writeString(this.goods_thumb);
            dest.writeString(this.full_money);
            dest.writeString(this.full_pieces);
            dest.writeString(this.express_charge);
            dest.writeString(this.goods_stock);
            dest.writeString(this.sold_nums);
            dest.writeString(this.comment_nums);
            dest.writeString(this.star);
            dest.writeString(this.is_fav);
            dest.writeString(this.is_coupon);
            // The same flags reach the nested ShareBean so it is written under the parent's flags.
            dest.writeParcelable(this.share, flags);
            // writeList writes the size and then each StandardBean via writeValue; a null list is
            // written as size -1.
            dest.writeList(this.standard);
            // A null list is written as size -1, which createStringArrayList turns back into null.
            dest.writeStringList(this.goods_img_json);
            // Same layout as standard: the size, then each element tagged with its class name.
            dest.writeList(this.recommend_list);
        }

        public ReturnDataBean() {
        }

        /**
         * Mirror of writeToParcel; each readString must sit at the same position as its
         * writeString, since every value is a String and a misalignment would not fail, only mix
         * up the values.
         */
        protected ReturnDataBean(Parcel in) {
            this.goods_id = in.readString();
            this.kefuqq = in.readString();
            this.chaoshibaoyou = in.readString();
            this.parent_id = in.readString();
            this.sort_id = in.readString();
            this.goods_name = in.readString();
            this.goods_intro = in.readString();
            this.goods_itintro = in.readString();
            this.promotion_notice = in.readString();
            this.purchase_price = in.readString();
            this.market_price = in.readString();
            this.vip_price = in.readString();
            this.goods_thumb = in.readString();
            this.full_money = in.readString();
            this.full_pieces = in.readString();
            this.express_charge = in.readString();
            this.goods_stock = in.readString();
            this.sold_nums = in.readString();
            this.comment_nums = in.readString();
            this.star = in.readString();
            this.is_fav = in.readString();
            this.is_coupon = in.readString();
            // The ShareBean loader lets the stored class name resolve to an app class.
            this.share = in.readParcelable(ShareBean.class.getClassLoader());
            // readList appends into an existing list instead of creating one, so an empty
            // ArrayList is made first; when the written size was -1 the loop adds nothing, so a
            // null list comes back as an empty list rather than null.
            this.standard = new ArrayList<StandardBean>();
            in.readList(this.standard, StandardBean.class.getClassLoader());
            // createStringArrayList returns null when the written size was -1, so this field,
            // unlike standard and recommend_list, keeps a null across the round trip.
            this.goods_img_json = in.createStringArrayList();
            // A fresh list again, because readList only appends; a null list written by writeList
            // becomes an empty list here.
            this.recommend_list = new ArrayList<RecommendListBean>();
            in.readList(this.recommend_list, RecommendListBean.class.getClassLoader());
        }

        /**
         * Used by readList when it meets this class name, and by any caller unmarshalling a
         * ReturnDataBean directly, so the field name must stay CREATOR.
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

        /**
         * Flat record of eighteen strings used as the element type of recommend_list; readList
         * rebuilds each entry through this class's CREATOR.
         */
        public static class RecommendListBean implements Parcelable {
            private String goods_id;
            private String tag_id;
            private String goods_name;
            private String market_price;
            /**
             * A single String here, unlike ReturnDataBean.standard, which is a list of
             * StandardBean.
             */
            private String standard;
            private String goods_stock;
            private String vip_price;
            private String goods_thumb;
            private String sold_nums;
            private String fixed_nums;
            private String fixed_price;
            /**
             * Times are plain strings; nothing here parses them or checks that start_time comes
             * before end_time.
             */
            private String start_time;
            private String end_time;
            private String full_money;
            private String full_pieces;
            private String express_charge;
            private String chaoshibaoyou;
            private String kefuqq;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getTag_id() {
                return tag_id;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public String getStandard() {
                return standard;
            }

            public void setStandard(String standard) {
                this.standard = standard;
            }

            public String getGoods_stock() {
                return goods_stock;
            }

            public void setGoods_stock(String goods_stock) {
                this.goods_stock = goods_stock;
            }

            public String getVip_price() {
                return vip_price;
            }

            public void setVip_price(String vip_price) {
                this.vip_price = vip_price;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }

            public void setGoods_thumb(String goods_thumb) {
                this.goods_thumb = goods_thumb;
            }

            public String getSold_nums() {
                return sold_nums;
            }

            public void setSold_nums(String sold_nums) {
                this.sold_nums = sold_nums;
            }

            public String getFixed_nums() {
                return fixed_nums;
            }

            public void setFixed_nums(String fixed_nums) {
                this.fixed_nums = fixed_nums;
            }

            public String getFixed_price() {
                return fixed_price;
            }

            public void setFixed_price(String fixed_price) {
                this.fixed_price = fixed_price;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getFull_money() {
                return full_money;
            }

            public void setFull_money(String full_money) {
                this.full_money = full_money;
            }

            public String getFull_pieces() {
                return full_pieces;
            }

            public void setFull_pieces(String full_pieces) {
                this.full_pieces = full_pieces;
            }

            public String getExpress_charge() {
                return express_charge;
            }

            public void setExpress_charge(String express_charge) {
                this.express_charge = express_charge;
            }

            public String getChaoshibaoyou() {
                return chaoshibaoyou;
            }

            public void setChaoshibaoyou(String chaoshibaoyou) {
                this.chaoshibaoyou = chaoshibaoyou;
            }

            public String getKefuqq() {
                return kefuqq;
            }

            public void setKefuqq(String kefuqq) {
                this.kefuqq = kefuqq;
            }

            @Override
            public int describeContents() {
                // Zero because all eighteen fields are strings.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each of the eighteen strings is written in declaration order, and the Parcel
                // constructor must read them back in the same order.
                dest.writeString(this.goods_id);
                dest.writeString(this.tag_id);
                dest.writeString(this.goods_name);
                dest.writeString(this.market_price);
                dest.writeString(this.standard);
                dest.writeString(this.goods_stock);
                dest.writeString(this.vip_price);
                dest.writeString(this.goods_thumb);
                dest.writeString(this.sold_nums);
                dest.writeString(this.fixed_nums);
                dest.writeString(this.fixed_price);
                dest.writeString(this.start_time);
                dest.writeString(this.end_time);
                dest.writeString(this.full_money);
                dest.writeString(this.full_pieces);
                dest.writeString(this.express_charge);
                dest.writeString(this.chaoshibaoyou);
                dest.writeString(this.kefuqq);
            }

            /**
             * Leaves all eighteen fields null until setters fill them.
             */
            public RecommendListBean() {
            }

            protected RecommendListBean(Parcel in) {
                // Reads follow the write order exactly; because every value is a String, a
                // misordered read would not fail but would silently swap values.
                this.goods_id = in.readString();
                this.tag_id = in.readString();
                this.goods_name = in.readString();
                this.market_price = in.readString();
                this.standard = in.readString();
                this.goods_stock = in.readString();
                this.vip_price = in.readString();
                this.goods_thumb = in.readString();
                this.sold_nums = in.readString();
                this.fixed_nums = in.readString();
                this.fixed_price = in.readString();
                this.start_time = in.readString();
                this.end_time = in.readString();
                this.full_money = in.readString();
                this.full_pieces = in.readString();
                this.express_charge = in.readString();
                this.chaoshibaoyou = in.readString();
                this.kefuqq = in.readString();
            }

            /**
             * Looked up by name when readList unmarshalls an element tagged with this class.
             */
            public static final Parcelable.Creator<RecommendListBean> CREATOR = new Parcelable.Creator<RecommendListBean>() {
                @Override
                public RecommendListBean createFromParcel(Parcel source) {
                    return new RecommendListBean(source);
                }

                @Override
                public RecommendListBean[] newArray(int size) {
                    return new RecommendListBean[size];
                }
            };
        }

        /**
         * A name paired with a list of strings, used as the element type of
         * ReturnDataBean.standard.
         */
        public static class StandardBean implements Parcelable {
            private String name;
            private List<String> standard_name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Returns the live list, so the caller's changes reach this bean.
             */
            public List<String> getStandard_name() {
                return standard_name;
            }

            public void setStandard_name(List<String> standard_name) {
                this.standard_name = standard_name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The name is written first, then the list, and the constructor reads them in that
                // order.
                dest.writeString(this.name);
                // A null list is written as size -1 and read back as null; an empty list stays
                // empty.
                dest.writeStringList(this.standard_name);
            }

            public StandardBean() {
            }

            protected StandardBean(Parcel in) {
                this.name = in.readString();
                // createStringArrayList builds a new list from the written count and returns null
                // for -1.
                this.standard_name = in.createStringArrayList();
            }

            /**
             * Used when readList in ReturnDataBean finds an element tagged with this class.
             */
            public static final Parcelable.Creator<StandardBean> CREATOR = new Parcelable.Creator<StandardBean>() {
                @Override
                public StandardBean createFromParcel(Parcel source) {
                    return new StandardBean(source);
                }

                @Override
                public StandardBean[] newArray(int size) {
                    return new StandardBean[size];
                }
            };
        }

        /**
         * Four strings held in ReturnDataBean.share, carried by writeParcelable and
         * readParcelable.
         */
        public static class ShareBean implements Parcelable {
            private String images;
            private String title;
            private String content;
            private String url;

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order images, title, content, url must match the reads in the Parcel
                // constructor.
                dest.writeString(this.images);
                dest.writeString(this.title);
                dest.writeString(this.content);
                dest.writeString(this.url);
            }

            public ShareBean() {
            }

            protected ShareBean(Parcel in) {
                // Reads mirror writeToParcel; any of the four values may be null, since readString
                // returns null for a null write.
                this.images = in.readString();
                this.title = in.readString();
                this.content = in.readString();
                this.url = in.readString();
            }

            /**
             * Resolved through the class name that writeParcelable stored for
             * ReturnDataBean.share.
             */
            public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
                @Override
                public ShareBean createFromParcel(Parcel source) {
                    return new ShareBean(source);
                }

                @Override
                public ShareBean[] newArray(int size) {
                    return new ShareBean[size];
                }
            };
        }
    }
}
