/*
 * Holds one goods record as eighteen String fields with getters and setters, and makes it
 * Parcelable so it can ride in an Intent or Bundle. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in that same order; CREATOR is the entry point
 * the Parcel machinery calls to rebuild an instance or an array. The getters and setters do no
 * conversion, so prices, counts, stock and times stay Strings and callers parse them.
 */
package com.zalmelor.gjegou.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsBaseBean implements Parcelable{

    /**
     * Every field, including numeric-looking ones such as prices and counts, is a String, so a
     * value like "12.50" is kept as text.
     */
    private String goods_id;
    private String tag_id;
    private String goods_name;
    private String market_price;
    private String standard;
    private String goods_stock;
    private String vip_price;
    private String goods_thumb;
    private String sold_nums;
    private String fixed_nums;
    private String fixed_price;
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns it as null, so unset fields survive the
        // round trip.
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
     * Leaves every field null, for code that fills the bean through setters.
     */
    public GoodsBaseBean() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; protected so subclasses can
     * reuse the reads.
     */
    protected GoodsBaseBean(Parcel in) {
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
     * The static CREATOR field is what Parcel and Intent use to rebuild the bean, so it must keep
     * this name and stay public static final.
     */
    public static final Parcelable.Creator<GoodsBaseBean> CREATOR = new Parcelable.Creator<GoodsBaseBean>() {
        @Override
        public GoodsBaseBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the order of reads lives in one place.
            return new GoodsBaseBean(source);
        }

        @Override
        public GoodsBaseBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new GoodsBaseBean[size];
        }
    };
}
