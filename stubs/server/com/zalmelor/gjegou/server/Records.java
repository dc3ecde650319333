// Replacement of the shop server that cannot be had: its catalogue (read from catalog.json) and its records.
package com.zalmelor.gjegou.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Field names are the JSON keys the app reads; a record is sent as it is. */
final class Records {
    private Records() {
    }

    static final String IMG = "http://www.shop.example/upload/";

    // ---- catalogue (catalog.json) ----
    static class Catalog {
        Map<String, String> defaults = new LinkedHashMap<>();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Section> home = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        Map<String, String> articles = new LinkedHashMap<>();
        List<CouponTpl> coupons = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        Map<String, String> share = new LinkedHashMap<>();
        Map<String, String> pay = new LinkedHashMap<>();
    }

    static class Category {
        String sort_id, parent_id, sort_name, remark = "", sort_thumbnail = "", channel;
    }

    static class Std {
        String name;
        Map<String, Integer> stock = new LinkedHashMap<>();
    }

    static class Goods {
        String goods_id, sort_id, parent_id, goods_name, tag_id = "0", home_id = "";
        String market_price, vip_price, purchase_price = "", thumb = "", intro = "", notice = "", spec = "";
        String full_money, full_pieces, express_charge, chaoshibaoyou, kefuqq;
        List<String> imgs = new ArrayList<>();
        List<String> pos = new ArrayList<>();
        List<Std> standard = new ArrayList<>();
        Map<String, String> ladder = new LinkedHashMap<>();
        int sold, stock, fixed_nums;
        String fixed_price = "";
        List<Integer> seckill; // hours from the start of the server: [start, end]
        transient String start_time = "", end_time = "";

        int totalStock() {
            if (standard.isEmpty()) {
                return stock;
            }
            int n = 0;
            for (Std s : standard) {
                for (Integer v : s.stock.values()) {
                    n += v;
                }
            }
            return n;
        }

        /** the stock of one colour and size, or null when the goods has no such variant */
        Std variant(String colour, String size) {
            for (Std s : standard) {
                if (s.name.equals(colour) && s.stock.containsKey(size)) {
                    return s;
                }
            }
            return null;
        }
    }

    static class Section {
        String home_id, sort_name;
    }

    static class Ad {
        String ad_name, img, activity_img;
        List<String> goods = new ArrayList<>();
    }

    static class CouponTpl {
        String coupon_id, coupon_name, coupon_amount, min_user_limit;
        int days;
        transient String deadline;
    }

    static class Comment {
        String goods_id, nick_name, avatar = "", comment, star, post_time;
    }

    // ---- records kept while the server runs ----
    static class Member {
        String member_id, mobile_phone, session_key = "", ccno;
        String nick_name = "", true_name = "", sex = "", city_id = "", birthday = "", avatar = "", idcard = "",
                qq = "", signature = "", email = "", phone_is_verify = "Y", email_is_verify = "N", is_receive_notice = "Y";
        transient String password; // the MD5 the app sends
        double balance;
        int integral;
        String last_sign = "";
        List<CartGroup> cart = new ArrayList<>();
        List<String> favs = new ArrayList<>();
    }

    static class Sms {
        String mobile, purpose, code;
        long time;
    }

    static class CartGroup {
        String id, name, img, full_money, full_pieces, express_charge, ladder_price;
        List<List<String>> list = new ArrayList<>();
    }

    static class Address {
        String address_id, member_id, consignee, contact, province, area, post_code, detailed, is_default;
    }

    static class Card {
        String bank_id, member_id, bank_name, bank_no, true_name, id_no, phone;
    }

    static class Cash {
        String cash_id, member_id, bank_id, bank_name, true_name, bank_account, cash_fee, post_time, status = "处理中";
    }

    static class Integral {
        String member_id, integral, remark, post_time;
    }

    static class MCoupon {
        String mcoupon_id, member_id, coupon_id, coupon_name, coupon_amount, min_user_limit, deadline, is_used = "N", is_expires;
    }

    static class Product {
        String id, name, img;
        List<List<String>> list = new ArrayList<>();
    }

    static class Order {
        String id, order_no, post_time, total_price, goods_price, express_fee, integral = "0", coupon_amount = "0";
        String order_status = "已下单", pay_status = "未支付", is_return = "N", return_status = "", refuse_reason = "";
        String express_company = "", express_no = "", is_invoice = "N", invoice_content = "";
        Map<String, String> address_info = new LinkedHashMap<>();
        List<Product> product_info = new ArrayList<>();
        transient String member_id, type, mcoupon_id = "", prepayid = "", ship_time = "", done_time = "";
        transient boolean deleted;
    }

    static class AfterSale {
        String order_id, member_id, type, reason, status = "处理中", post_time;
    }

    static class Pending { // a WeChat prepay order waiting for its notice
        String prepayid, member_id, order_id, money;
        boolean paid;
    }

    static class Feedback {
        String contact, content, post_time;
    }

    static class Agent {
        String province_id, city_id, district_id, region_json, contacts, agent_tel, agent_email, msg_content, post_time;
    }
}
