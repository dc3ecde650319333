// Replacement of the shop server that cannot be had: every mod/act of the app, worked out on its own records.
package com.zalmelor.gjegou.server;

import com.google.gson.Gson;
import com.zalmelor.gjegou.server.Records.Ad;
import com.zalmelor.gjegou.server.Records.Address;
import com.zalmelor.gjegou.server.Records.AfterSale;
import com.zalmelor.gjegou.server.Records.Agent;
import com.zalmelor.gjegou.server.Records.Card;
import com.zalmelor.gjegou.server.Records.CartGroup;
import com.zalmelor.gjegou.server.Records.Cash;
import com.zalmelor.gjegou.server.Records.Catalog;
import com.zalmelor.gjegou.server.Records.Category;
import com.zalmelor.gjegou.server.Records.Comment;
import com.zalmelor.gjegou.server.Records.CouponTpl;
import com.zalmelor.gjegou.server.Records.Feedback;
import com.zalmelor.gjegou.server.Records.Goods;
import com.zalmelor.gjegou.server.Records.Integral;
import com.zalmelor.gjegou.server.Records.MCoupon;
import com.zalmelor.gjegou.server.Records.Member;
import com.zalmelor.gjegou.server.Records.Order;
import com.zalmelor.gjegou.server.Records.Pending;
import com.zalmelor.gjegou.server.Records.Product;
import com.zalmelor.gjegou.server.Records.Section;
import com.zalmelor.gjegou.server.Records.Sms;
import com.zalmelor.gjegou.server.Records.Std;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** The requests of the app: {@link #call} answers return_data, or throws {@link Fail} for state 0. */
final class Api {

    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    final Catalog cat;
    final String base; // http://127.0.0.1:<port>
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final List<Member> members = new ArrayList<>();
    final List<Sms> sms = new ArrayList<>();
    final List<Address> addresses = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Cash> cashes = new ArrayList<>();
    final List<Integral> integrals = new ArrayList<>();
    final List<MCoupon> mcoupons = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<AfterSale> afterSales = new ArrayList<>();
    final List<Pending> pendings = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<Agent> agents = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    Api(Catalog cat, String base) {
        this.cat = cat;
        this.base = base;
        long start = System.currentTimeMillis();
        for (Goods g : cat.goods) {
            for (String k : new String[]{"full_money", "full_pieces", "express_charge", "chaoshibaoyou", "kefuqq"}) {
                try {
                    java.lang.reflect.Field f = Goods.class.getDeclaredField(k);
                    if (f.get(g) == null) {
                        f.set(g, cat.defaults.get(k));
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (g.seckill != null) {
                g.start_time = time(start + g.seckill.get(0) * 3600000L);
                g.end_time = time(start + g.seckill.get(1) * 3600000L);
            }
            goods.put(g.goods_id, g);
        }
        for (CouponTpl c : cat.coupons) {
            c.deadline = day(start + c.days * 86400000L);
        }
        comments.addAll(cat.comments);
    }

    // ---- helpers ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : Records.IMG + name;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String next() {
        return String.valueOf(++seq);
    }

    String token() {
        return md5(next() + random.nextLong() + System.nanoTime());
    }

    void log(String line) {
        System.out.println("[shop-server] " + line);
    }

    static Fail fail(String message) {
        return new Fail(message);
    }

    Member byMobile(String mobile) {
        for (Member u : members) {
            if (u.mobile_phone.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** the member of a request that needs one: user_id and session_key must match */
    Member me(Map<String, String> p) {
        String id = s(p, "user_id"), key = s(p, "session_key");
        if (id.isEmpty() || key.isEmpty()) {
            throw fail("请先登录");
        }
        for (Member u : members) {
            if (u.member_id.equals(id) && u.session_key.equals(key)) {
                return u;
            }
        }
        throw fail("登录已失效，请重新登录");
    }

    Member meOrNull(Map<String, String> p) {
        try {
            return me(p);
        } catch (Fail f) {
            return null;
        }
    }

    Goods goods(String id) {
        Goods g = goods.get(id);
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    static <T> List<T> page(List<T> all, String start, String per) {
        int from = start.isEmpty() ? 0 : Integer.parseInt(start);
        int n = per.isEmpty() ? 10 : Integer.parseInt(per);
        if (from >= all.size()) {
            throw fail("暂无更多数据");
        }
        return new ArrayList<>(all.subList(Math.max(from, 0), Math.min(all.size(), from + n)));
    }

    Map<String, Object> summary(Goods g) {
        String standard = g.spec;
        if (standard.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Std st : g.standard) {
                names.add(st.name);
            }
            standard = String.join("/", names);
        }
        return m("goods_id", g.goods_id, "parent_id", g.parent_id, "sort_id", g.sort_id, "tag_id", g.tag_id,
                "goods_name", g.goods_name, "market_price", g.market_price, "vip_price", g.vip_price,
                "standard", standard, "goods_stock", "" + g.totalStock(), "goods_thumb", img(g.thumb),
                "sold_nums", "" + g.sold, "fixed_nums", g.fixed_nums == 0 ? "" : "" + g.fixed_nums,
                "fixed_price", g.fixed_price, "start_time", g.start_time, "end_time", g.end_time,
                "full_money", g.full_money, "full_pieces", g.full_pieces, "express_charge", g.express_charge,
                "chaoshibaoyou", g.chaoshibaoyou, "kefuqq", g.kefuqq);
    }

    List<Object> summaries(List<Goods> list) {
        List<Object> out = new ArrayList<>();
        for (Goods g : list) {
            out.add(summary(g));
        }
        return out;
    }

    static String ladderText(Goods g) {
        return g.ladder.isEmpty() ? "" : new Gson().toJson(ladder(g));
    }

    /** the ladder the goods sells by now: a running sale charges its sale price at every count */
    static Map<String, String> ladder(Goods g) {
        Map<String, String> ladder = new LinkedHashMap<>(g.ladder);
        if (seckillNow(g)) {
            for (Map.Entry<String, String> e : ladder.entrySet()) {
                e.setValue(g.fixed_price);
            }
        }
        return ladder;
    }

    /** the unit price for qty pieces: below the second tier the first price, within it the second, above it the third */
    static double unitPrice(Goods g, int qty) {
        if (g.ladder.size() < 3) {
            return num(g.vip_price);
        }
        List<String> keys = new ArrayList<>(g.ladder.keySet());
        List<String> values = new ArrayList<>(g.ladder.values());
        String[] range = keys.get(1).split("-");
        int start = Integer.parseInt(range[0].trim()), end = Integer.parseInt(range[1].trim());
        return num(values.get(qty < start ? 0 : qty <= end ? 1 : 2));
    }

    static boolean seckillNow(Goods g) {
        String now = now();
        return g.seckill != null && g.start_time.compareTo(now) <= 0 && now.compareTo(g.end_time) < 0;
    }

    Category category(String id) {
        for (Category c : cat.categories) {
            if (c.sort_id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    List<Category> children(String parent, String channel) {
        List<Category> out = new ArrayList<>();
        for (Category c : cat.categories) {
            if (c.parent_id.equals(parent) && (channel == null || channel.equals(c.channel))) {
                out.add(c);
            }
        }
        return out;
    }

    static Map<String, Object> cat(Category c) {
        return m("sort_id", c.sort_id, "parent_id", c.parent_id, "sort_name", c.sort_name, "remark", c.remark,
                "sort_thumbnail", img(c.sort_thumbnail));
    }

    boolean couponExpired(String deadline) {
        return deadline.compareTo(day(System.currentTimeMillis())) < 0;
    }

    void addIntegral(Member u, int n, String remark) {
        u.integral += n;
        Integral i = new Integral();
        i.member_id = u.member_id;
        i.integral = (n > 0 ? "+" : "") + n;
        i.remark = remark;
        i.post_time = now();
        integrals.add(0, i);
    }

    boolean hasCoupon(Member u, String couponId) {
        for (MCoupon c : mcoupons) {
            if (c.member_id.equals(u.member_id) && c.coupon_id.equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    Order order(Member u, String id) {
        for (Order o : orders) {
            if ((o.id.equals(id) || o.order_no.equals(id)) && o.member_id.equals(u.member_id) && !o.deleted) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    /** a WeChat prepay order of money for an order (orderId) or a recharge (orderId null) */
    Map<String, Object> prepay(Member u, String orderId, String money) {
        Pending pd = new Pending();
        pd.prepayid = "wx" + token().substring(0, 26);
        pd.member_id = u.member_id;
        pd.order_id = orderId;
        pd.money = money;
        String appid = cat.pay.get("appid"), partner = cat.pay.get("partnerid"), nonce = token().substring(0, 16);
        String ts = "" + System.currentTimeMillis() / 1000;
        String sign = md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=" + pd.prepayid + "&timestamp=" + ts).toUpperCase(Locale.US);
        pendings.add(pd);
        log("微信预支付单 " + pd.prepayid + (pd.order_id != null ? " 订单 " + pd.order_id : " 充值 " + pd.money));
        return m("appid", appid, "partnerid", partner, "prepayid", pd.prepayid, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "package_value", "Sign=WXPay", "sign", sign);
    }

    /** the payment notice: the order is paid, or the recharge is added to the balance */
    boolean paid(String prepayid) {
        for (Pending pd : pendings) {
            if (pd.prepayid.equals(prepayid) && !pd.paid) {
                pd.paid = true;
                for (Member u : members) {
                    if (u.member_id.equals(pd.member_id) && pd.order_id == null) {
                        u.balance += num(pd.money);
                    }
                }
                for (Order o : orders) {
                    if (o.id.equals(pd.order_id)) {
                        o.pay_status = "已支付";
                    }
                }
                log("支付成功 " + prepayid);
                return true;
            }
        }
        return false;
    }

    /** the shop sends a paid order off */
    String ship(String orderId) {
        for (Order o : orders) {
            if (o.id.equals(orderId) && o.order_status.equals("已下单") && o.pay_status.equals("已支付")) {
                o.order_status = "已发货";
                o.express_company = "顺丰速运";
                o.express_no = "SF" + (1000000000L + Math.abs(random.nextInt()));
                o.ship_time = now();
                log("订单 " + o.id + " 已发货，运单号 " + o.express_no);
                return o.express_no;
            }
        }
        return null;
    }

    /** the kuaidi reply for an express number */
    Map<String, Object> route(String nu) {
        for (Order o : orders) {
            if (!nu.isEmpty() && o.express_no.equals(nu)) {
                List<Object> data = new ArrayList<>();
                String to = o.address_info.get("province") + o.address_info.get("area");
                if (!o.done_time.isEmpty()) {
                    data.add(m("time", o.done_time, "context", "快件已签收，签收人：" + o.address_info.get("consignee")));
                }
                data.add(m("time", o.ship_time, "context", "快件已发往 " + to + "，" + o.express_company + "运输中"));
                data.add(m("time", o.ship_time, "context", o.express_company + " 已揽收快件，运单号 " + o.express_no));
                return m("success", "true", "nu", nu, "data", data);
            }
        }
        return m("success", "false", "nu", nu, "data", new ArrayList<>());
    }

    // ---- the requests ----
    synchronized Object call(String mod, String act, Map<String, String> p, byte[] file, String fileName) {
        String key = mod + "/" + act;
        switch (key) {
            case "home/index": return home();
            case "home/agent": return agent(p);
            case "my/share": return cat.share;
            case "sms/sms_send_reg":
            case "sms/sms_send_getpwd": return sendSms(p, act.endsWith("reg") ? "reg" : "getpwd");
            case "member/login": return login(p);
            case "member/register":
            case "member/getpwd": return register(p, act.equals("register"));
            case "member/edit_user_info": return editUser(p);
            case "member/edit_pwd": return editPwd(p);
            case "upload/upload_one": return upload(p, file, fileName);
            case "about/feedback": return feedback(p);
            default:
        }
        if (mod.equals("about")) {
            String html = cat.articles.get(act.equals("article") ? s(p, "arfile") : act);
            if (html == null) {
                throw fail("文章不存在");
            }
            return html;
        }
        if (mod.equals("sort")) {
            return sort(act, p);
        }
        if (mod.equals("goods")) {
            return goodsCall(act, p);
        }
        if (mod.equals("order")) {
            return orderCall(act, p);
        }
        if (mod.equals("my")) {
            return myCall(act, p);
        }
        throw fail("未知的请求 " + key);
    }

    Object home() {
        List<Object> ads = new ArrayList<>();
        for (Ad a : cat.ads) {
            List<Object> list = new ArrayList<>();
            for (String id : a.goods) {
                Goods g = goods(id);
                list.add(m("goods_id", g.goods_id, "goods_name", g.goods_name, "sold_nums", "" + g.sold,
                        "goods_thumb", g.thumb, "vip_price", g.vip_price));
            }
            List<Object> activity = new ArrayList<>();
            activity.add(m("activity_img", a.activity_img, "goods_id", list));
            ads.add(m("ad_name", a.ad_name, "img_url", img(a.img), "activity_json", activity));
        }
        List<Object> sections = new ArrayList<>();
        for (Section sec : cat.home) {
            List<Object> list = new ArrayList<>();
            for (Goods g : goods.values()) {
                if (g.home_id.equals(sec.home_id)) {
                    list.add(m("goods_id", g.goods_id, "goods_name", g.goods_name, "sold_nums", "" + g.sold,
                            "goods_thumb", img(g.thumb), "vip_price", g.vip_price));
                }
            }
            sections.add(m("home_id", sec.home_id, "sort_name", sec.sort_name, "goods_list", list));
        }
        return m("ad_list", ads, "home_goods", sections);
    }

    Object agent(Map<String, String> p) {
        Agent a = new Agent();
        a.province_id = s(p, "agent[province_id]");
        a.city_id = s(p, "agent[city_id]");
        a.district_id = s(p, "agent[district_id]");
        a.region_json = s(p, "agent[region_json]");
        a.contacts = s(p, "agent[contacts]");
        a.agent_tel = s(p, "agent[agent_tel]");
        a.agent_email = s(p, "agent[agent_email]");
        a.msg_content = s(p, "agent[msg_content]");
        a.post_time = now();
        if (a.province_id.isEmpty()) {
            throw fail("请选择所在地区");
        }
        if (a.contacts.isEmpty()) {
            throw fail("请填写联系人");
        }
        if (!a.agent_tel.matches("1\\d{10}")) {
            throw fail("请填写正确的手机号码");
        }
        agents.add(a);
        log("代理申请 " + a.contacts + " " + a.agent_tel + " " + a.region_json);
        return "申请已提交，我们会尽快与您联系";
    }

    /** the member of a mobile number, after the checks of a register (must be new) or getpwd (must exist) request */
    Member checkMobile(String mobile, boolean register) {
        if (!mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号码");
        }
        Member u = byMobile(mobile);
        if (register && u != null) {
            throw fail("该手机号已注册");
        }
        if (!register && u == null) {
            throw fail("该手机号尚未注册");
        }
        return u;
    }

    Object sendSms(Map<String, String> p, String purpose) {
        String mobile = s(p, "mobile_phone");
        checkMobile(mobile, purpose.equals("reg"));
        Sms code = new Sms();
        code.mobile = mobile;
        code.purpose = purpose;
        code.code = String.format("%06d", random.nextInt(1000000));
        code.time = System.currentTimeMillis();
        sms.add(code);
        log("短信 " + mobile + (purpose.equals("reg") ? " 注册" : " 找回密码") + "验证码 " + code.code);
        return "验证码已发送，请注意查收";
    }

    String lastCode(String mobile, String purpose) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms c = sms.get(i);
            if (c.mobile.equals(mobile) && (purpose == null || c.purpose.equals(purpose))) {
                return System.currentTimeMillis() - c.time < 30 * 60000L ? c.code : null;
            }
        }
        return null;
    }

    Map<String, Object> profile(Member u) {
        return m("avatar", u.avatar, "nick_name", u.nick_name, "true_name", u.true_name, "sex", u.sex,
                "city_id", u.city_id, "birthday", u.birthday, "integral", "" + u.integral, "balance", money(u.balance),
                "idcard", u.idcard, "qq", u.qq, "signature", u.signature, "mobile_phone", u.mobile_phone,
                "phone_is_verify", u.phone_is_verify, "email", u.email, "email_is_verify", u.email_is_verify,
                "is_receive_notice", u.is_receive_notice, "session_key", u.session_key, "member_id", u.member_id,
                "ccno", u.ccno);
    }

    Object login(Map<String, String> p) {
        Member u = byMobile(s(p, "user[mobile_phone]"));
        if (u == null || !u.password.equalsIgnoreCase(s(p, "user[user_password]"))) {
            throw fail("手机号或密码错误");
        }
        u.session_key = token();
        log("登录 " + u.mobile_phone + " member_id " + u.member_id);
        return profile(u);
    }

    Member newMember(String mobile, String md5) {
        Member u = new Member();
        u.member_id = next();
        u.mobile_phone = mobile;
        u.password = md5;
        u.ccno = "8" + u.member_id;
        u.session_key = token();
        members.add(u);
        return u;
    }

    Object register(Map<String, String> p, boolean register) {
        String mobile = s(p, "user[mobile_phone]"), pwd = s(p, "user[user_password]");
        Member u = checkMobile(mobile, register);
        String code = lastCode(mobile, register ? "reg" : "getpwd");
        if (code == null || !code.equals(s(p, "user[veri_code]"))) {
            throw fail("验证码错误");
        }
        if (pwd.isEmpty() || pwd.equals(md5(""))) {
            throw fail("请输入密码");
        }
        if (!pwd.equalsIgnoreCase(s(p, "user[user_password2]"))) {
            throw fail("两次输入的密码不一致");
        }
        for (Sms c : sms) {
            if (c.mobile.equals(mobile)) {
                c.time = 0; // a code is good for one use
            }
        }
        if (!register) {
            u.password = pwd;
            u.session_key = token();
            log("找回密码 " + mobile);
            return "密码已重置，请登录";
        }
        u = newMember(mobile, pwd);
        log("注册 " + mobile + " member_id " + u.member_id);
        return m("session_key", u.session_key, "member_id", u.member_id);
    }

    Object editUser(Map<String, String> p) {
        Member u = me(p);
        for (String k : new String[]{"nick_name", "true_name", "idcard", "email", "signature", "sex", "avatar",
                "city_id", "birthday", "qq"}) {
            String v = p.get("user[" + k + "]");
            if (v == null) {
                continue;
            }
            v = v.trim();
            if (k.equals("sex") && !v.equals("男") && !v.equals("女")) {
                throw fail("性别只能是男或女");
            }
            if (k.equals("email") && !v.isEmpty() && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw fail("邮箱格式不正确");
            }
            try {
                Member.class.getDeclaredField(k).set(u, v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return profile(u);
    }

    Object editPwd(Map<String, String> p) {
        Member u = me(p);
        String pwd = s(p, "user[user_password]");
        if (!u.password.equalsIgnoreCase(s(p, "user[old_password]"))) {
            throw fail("原密码错误");
        }
        if (pwd.isEmpty() || pwd.equals(md5(""))) {
            throw fail("请输入新密码");
        }
        if (!pwd.equalsIgnoreCase(s(p, "user[user_password2]"))) {
            throw fail("两次输入的密码不一致");
        }
        u.password = pwd;
        return "密码修改成功";
    }

    Object upload(Map<String, String> p, byte[] file, String fileName) {
        if (file == null || file.length == 0) {
            throw fail("请选择要上传的文件");
        }
        String folder = s(p, "save_folder").replaceAll("[^A-Za-z0-9_]", "");
        String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "/upload/" + (folder.isEmpty() ? "file" : folder) + "/" + next() + ext;
        files.put(path, file);
        String url = base + path;
        log("上传 " + path + " (" + file.length + " 字节)");
        return m("save_fileurl", url, "show_img_big", url, "save_img_small", url, "show_img_small", url);
    }

    Object feedback(Map<String, String> p) {
        Feedback f = new Feedback();
        f.contact = s(p, "subd[contact]");
        f.content = s(p, "subd[content]");
        f.post_time = now();
        if (f.content.isEmpty()) {
            throw fail("请填写反馈内容");
        }
        feedbacks.add(f);
        return "感谢您的反馈";
    }

    Object sort(String act, Map<String, String> p) {
        if (act.equals("sort_list") || act.equals("sort_list_shop")) {
            List<Object> groups = new ArrayList<>();
            for (Category c : children("0", act.equals("sort_list") ? "shop" : "market")) {
                List<Object> next = new ArrayList<>();
                for (Category n : children(c.sort_id, null)) {
                    next.add(cat(n));
                }
                Map<String, Object> g = cat(c);
                g.put("next", next);
                groups.add(g);
            }
            return m("sort_list", groups);
        }
        List<Object> list = new ArrayList<>();
        if (act.equals("sort_list_tecan") || act.equals("tecan")) {
            for (Category c : children(act.equals("tecan") ? s(p, "sort_id") : "0", "tecan")) {
                list.add(cat(c));
            }
            if (list.isEmpty()) {
                throw fail("暂无分类");
            }
            return m("sort_list", list);
        }
        List<Category> tops = children("0", act); // haiwai, chaoliu, fanji: one header category and its children
        if (tops.isEmpty()) {
            throw fail("未知的请求 sort/" + act);
        }
        for (Category c : children(tops.get(0).sort_id, null)) {
            list.add(cat(c));
        }
        return m("sort_list", cat(tops.get(0)), "haiwai", list);
    }

    @SuppressWarnings("unchecked")
    Object goodsCall(String act, Map<String, String> p) {
        List<Goods> list = new ArrayList<>();
        switch (act) {
            case "goods_list": {
                String parent = s(p, "gds[parent_id]"), sort = s(p, "gds[sort_id]");
                Category pc = category(parent);
                boolean all = sort.isEmpty() || sort.equals("0") || (pc != null && sort.equals(pc.parent_id));
                for (Goods g : goods.values()) {
                    if (all ? g.parent_id.equals(parent) || g.sort_id.equals(parent) : g.sort_id.equals(sort)) {
                        list.add(g);
                    }
                }
                final String by = s(p, "gds[ordby]");
                final int dir = s(p, "gds[is_desc]").equals("Y") ? -1 : 1;
                if (!by.isEmpty()) {
                    Collections.sort(list, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods a, Goods b) {
                            return dir * (by.equals("sold") ? Integer.compare(a.sold, b.sold)
                                    : Double.compare(num(a.vip_price), num(b.vip_price)));
                        }
                    });
                }
                return summaries(page(list, s(p, "gds[start_num]"), s(p, "gds[per_pager_nums]")));
            }
            case "goods_by_tag":
            case "goods_by_homeid":
            case "goods_by_pos":
            case "goods_search":
            case "seckill_list": {
                String v = s(p, act.equals("goods_by_tag") ? "tag_id" : act.equals("goods_by_homeid") ? "home_id"
                        : act.equals("goods_by_pos") ? "pos" : "keyword");
                if (act.equals("goods_search") && v.isEmpty()) {
                    throw fail("请输入要搜索的商品名称");
                }
                for (Goods g : goods.values()) {
                    if (act.equals("goods_by_tag") ? g.tag_id.equals(v) : act.equals("goods_by_homeid") ? g.home_id.equals(v)
                            : act.equals("goods_by_pos") ? (v.isEmpty() ? !g.pos.isEmpty() : g.pos.contains(v))
                            : act.equals("goods_search") ? g.goods_name.contains(v) : g.seckill != null) {
                        list.add(g);
                    }
                }
                if (list.isEmpty() && act.equals("goods_search")) {
                    throw fail("没有找到相关商品");
                }
                List<Object> out = summaries(page(list, s(p, "start_num"), s(p, "per_pager_nums")));
                if (act.equals("seckill_list")) {
                    for (Object o : out) { // the timed-sale price
                        ((Map<String, Object>) o).put("vip_price", goods.get(((Map<?, ?>) o).get("goods_id")).fixed_price);
                    }
                }
                return out;
            }
            case "goods_info": return goodsInfo(p);
            case "comment_list": {
                String id = s(p, "comm[goods_id]");
                List<Object> out = new ArrayList<>();
                for (Comment c : comments) {
                    if (c.goods_id.equals(id)) {
                        out.add(c);
                    }
                }
                if (out.isEmpty()) {
                    throw fail("暂无评价");
                }
                return out;
            }
            default:
        }
        Member u = me(p);
        switch (act) {
            case "goods_fav": {
                Goods g = goods(s(p, "fav[goods_id]"));
                if (u.favs.contains(g.goods_id)) {
                    throw fail("您已收藏过该商品");
                }
                u.favs.add(0, g.goods_id);
                return "收藏成功";
            }
            case "goods_unfav": {
                if (!u.favs.remove(s(p, "fav[goods_id]"))) {
                    throw fail("您尚未收藏该商品");
                }
                return "已取消收藏";
            }
            case "goods_fav_list": {
                List<Object> out = new ArrayList<>();
                for (String id : u.favs) {
                    Goods g = goods.get(id);
                    out.add(m("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_thumb", img(g.thumb),
                            "market_price", g.market_price, "vip_price", g.vip_price));
                }
                return out;
            }
            case "submit_comment": {
                Goods g = goods(s(p, "comm[goods_id]"));
                Comment c = new Comment();
                c.goods_id = g.goods_id;
                c.comment = s(p, "comm[comment]");
                c.star = s(p, "comm[star]");
                if (c.comment.isEmpty()) {
                    throw fail("请填写评价内容");
                }
                if (!c.star.matches("[0-5]")) {
                    throw fail("请给商品评分");
                }
                c.nick_name = !u.nick_name.isEmpty() ? u.nick_name : u.mobile_phone.substring(0, 3) + "****" + u.mobile_phone.substring(7);
                c.avatar = u.avatar;
                c.post_time = now();
                comments.add(0, c);
                return "评价成功";
            }
            default:
                throw fail("未知的请求 goods/" + act);
        }
    }

    Object goodsInfo(Map<String, String> p) {
        Goods g = goods(s(p, "goods_id"));
        Member u = meOrNull(p);
        int count = 0, stars = 0;
        for (Comment c : comments) {
            if (c.goods_id.equals(g.goods_id)) {
                count++;
                stars += (int) num(c.star);
            }
        }
        List<Object> standard = new ArrayList<>();
        for (Std st : g.standard) {
            List<String> sizes = new ArrayList<>();
            for (Map.Entry<String, Integer> e : st.stock.entrySet()) {
                sizes.add(e.getKey() + "。" + e.getValue());
            }
            standard.add(m("name", st.name, "standard_name", sizes));
        }
        List<String> imgs = new ArrayList<>();
        StringBuilder html = new StringBuilder("<p>" + g.goods_name + "</p><p>" + g.intro.replace("\n", "<br/>") + "</p>");
        for (String i : g.imgs) {
            imgs.add(img(i));
            html.append("<img src=\"").append(img(i)).append("\" width=\"100%\"/>");
        }
        List<Goods> rec = new ArrayList<>();
        for (Goods o : goods.values()) {
            if (o != g && o.parent_id.equals(g.parent_id) && rec.size() < 4) {
                rec.add(o);
            }
        }
        boolean coupon = false;
        for (CouponTpl c : cat.coupons) {
            coupon |= !couponExpired(c.deadline);
        }
        Map<String, Object> r = summary(g);
        r.putAll(m("goods_intro", g.intro, "goods_itintro", html.toString(), "promotion_notice", g.notice,
                "purchase_price", g.purchase_price, "comment_nums", "" + count,
                "star", count == 0 ? "" : "" + Math.round((float) stars / count),
                "is_fav", u != null && u.favs.contains(g.goods_id) ? "Y" : "N", "is_coupon", coupon ? "Y" : "N",
                "share", m("images", img(g.thumb), "title", g.goods_name, "content", cat.share.get("content") + g.goods_name + " ",
                        "url", cat.share.get("url") + "?goods_id=" + g.goods_id),
                "standard", standard, "goods_img_json", imgs, "recommend_list", summaries(rec),
                "ladder_price", ladder(g)));
        return r;
    }

    Object orderCall(String act, Map<String, String> p) {
        Member u = me(p);
        switch (act) {
            case "cart_list": {
                for (CartGroup c : u.cart) {
                    Goods g = goods.get(c.id);
                    if (g != null && !g.ladder.isEmpty()) {
                        c.ladder_price = ladderText(g);
                    }
                    for (List<String> row : c.list) {
                        Std v = g == null ? null : g.variant(row.get(0), row.get(1).split("。")[0]);
                        if (v != null) {
                            row.set(1, row.get(1).split("。")[0] + "。" + v.stock.get(row.get(1).split("。")[0]));
                        }
                    }
                }
                return u.cart;
            }
            case "clear_cart":
                u.cart.clear();
                return "购物车已清空";
            case "sumbit_cart": return submitCart(u, p);
            case "submit_order": return submitOrder(u, p);
            case "pay": {
                Order o = order(u, s(p, "order_id"));
                if (!o.order_status.equals("已下单") || o.pay_status.equals("已支付")) {
                    throw fail("该订单无需支付");
                }
                Map<String, Object> reply = prepay(u, o.id, o.total_price);
                o.prepayid = (String) reply.get("prepayid");
                return reply;
            }
            case "order_list": {
                String type = s(p, "type").isEmpty() ? "1" : s(p, "type"), which = s(p, "order_type");
                List<Order> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    boolean paid = o.pay_status.equals("已支付");
                    boolean in = which.equals("待付款") ? o.order_status.equals("已下单") && !paid
                            : which.equals("待收货") ? o.order_status.equals("已发货") || o.order_status.equals("已下单") && paid
                            : which.equals("已完成") || which.equals("已取消") ? o.order_status.equals(which) : true;
                    if (o.member_id.equals(u.member_id) && o.type.equals(type) && !o.deleted && in) {
                        list.add(o);
                    }
                }
                return page(list, s(p, "start_num"), s(p, "per_pager_nums"));
            }
            case "order_detail": return order(u, s(p, "id"));
            case "edit_order": {
                Order o = order(u, s(p, "order_id"));
                String type = String.valueOf(p.get("type")); // as sent: " del_order" is no del_order
                if (type.equals("cancel_order")) {
                    if (!o.order_status.equals("已下单") || o.pay_status.equals("已支付")) {
                        throw fail("该订单不能取消");
                    }
                    o.order_status = "已取消";
                    for (MCoupon c : mcoupons) {
                        if (c.mcoupon_id.equals(o.mcoupon_id)) {
                            c.is_used = "N";
                        }
                    }
                    restock(o, +1);
                    return "订单已取消";
                }
                if (type.equals("confirm_order")) {
                    if (!o.order_status.equals("已发货")) {
                        throw fail("该订单尚未发货");
                    }
                    o.order_status = "已完成";
                    o.done_time = now();
                    return "已确认收货";
                }
                if (type.equals("del_order")) {
                    if (!o.order_status.equals("已完成") && !o.order_status.equals("已取消")) {
                        throw fail("该订单不能删除");
                    }
                    o.deleted = true;
                    return "订单已删除";
                }
                throw fail("未知的操作");
            }
            case "after_sales": {
                Order o = order(u, s(p, "subd[order_id]"));
                if (!o.pay_status.equals("已支付") || o.order_status.equals("已取消")) {
                    throw fail("该订单不能申请售后");
                }
                if (!o.is_return.equals("N")) {
                    throw fail("该订单已申请过售后");
                }
                AfterSale a = new AfterSale();
                a.order_id = o.id;
                a.member_id = u.member_id;
                a.type = s(p, "subd[type]");
                a.reason = s(p, "subd[reason]");
                a.post_time = now();
                if (a.reason.isEmpty()) {
                    throw fail("请填写申请原因");
                }
                afterSales.add(a);
                o.is_return = "Y";
                o.return_status = "处理中";
                return "售后申请已提交";
            }
            case "integra_history": {
                List<Integral> list = new ArrayList<>();
                for (Integral i : integrals) {
                    if (i.member_id.equals(u.member_id)) {
                        list.add(i);
                    }
                }
                return page(list, s(p, "start_num"), s(p, "per_pager_nums"));
            }
            default:
                throw fail("未知的请求 order/" + act);
        }
    }

    /** puts the pieces of an order back in stock (sign +1) or takes them out (sign -1); market rows (size "") have no variant */
    void restock(Order o, int sign) {
        for (Product pr : o.product_info) {
            Goods g = goods.get(pr.id);
            for (List<String> row : pr.list) {
                int n = Integer.parseInt(row.get(2));
                Std v = g.variant(row.get(0), row.get(1));
                if (v != null) {
                    v.stock.put(row.get(1), v.stock.get(row.get(1)) + sign * n);
                } else if (g.standard.isEmpty()) {
                    g.stock += sign * n;
                }
                g.sold -= sign * n;
            }
        }
    }

    /** cart_info: groups joined by "|", each id#name#img#item@item…#fullMoney#fullPieces#express[#ladder], item colour{}size。stock{}price{}qty */
    Object submitCart(Member u, Map<String, String> p) {
        List<CartGroup> cart = new ArrayList<>();
        String[] ladders = s(p, "ladder_price").split("\\|", -1);
        int index = 0;
        for (String group : s(p, "cart_info").split("\\|")) {
            String[] f = group.split("#", -1);
            int gi = index++;
            if (f.length < 4 || f[0].trim().isEmpty() || f[0].equals("null")) {
                continue;
            }
            Goods g = goods(f[0].trim());
            CartGroup c = null;
            for (CartGroup o : cart) {
                if (o.id.equals(g.goods_id)) {
                    c = o;
                }
            }
            if (c == null) {
                c = new CartGroup();
                c.id = g.goods_id;
                c.name = g.goods_name;
                c.img = img(g.thumb);
                c.full_money = g.full_money;
                c.full_pieces = g.full_pieces;
                c.express_charge = g.express_charge;
                c.ladder_price = !g.ladder.isEmpty() ? ladderText(g) : f.length > 7 ? f[7] : gi < ladders.length ? ladders[gi] : "";
                cart.add(c);
            }
            for (String item : f[3].split("@")) {
                String[] it = item.split("\\{\\}", -1);
                int qty;
                try {
                    qty = Integer.parseInt(it[3].split("。")[0].trim());
                } catch (RuntimeException e) {
                    continue;
                }
                String size = it[1].split("。")[0];
                List<String> row = null;
                for (List<String> r : c.list) {
                    if (r.get(0).equals(it[0]) && r.get(1).split("。")[0].equals(size)) {
                        row = r;
                    }
                }
                if (row != null) {
                    row.set(3, "" + (Integer.parseInt(row.get(3)) + qty));
                } else if (qty > 0) {
                    List<String> r = new ArrayList<>();
                    Collections.addAll(r, it[0], it[1], it[2], "" + qty);
                    c.list.add(r);
                }
            }
            if (c.list.isEmpty()) {
                cart.remove(c);
            }
        }
        if (cart.isEmpty()) {
            throw fail("购物车至少要保留一件商品");
        }
        u.cart = cart;
        return "购物车已更新";
    }

    /** order_info: the "info" text of the checkout (cart rows colour{}size。stock{}price{}qty; market rows stock{}standard{}price{}qty) */
    Object submitOrder(Member u, Map<String, String> p) {
        boolean market = s(p, "sign").equals("market");
        Address addr = null;
        for (Address a : addresses) {
            if (a.member_id.equals(u.member_id) && (s(p, "address_id").isEmpty() ? a.is_default.equals("Y") : a.address_id.equals(s(p, "address_id")))) {
                addr = a;
            }
        }
        if (addr == null) {
            throw fail("请选择收货地址");
        }
        Order o = new Order();
        double total = 0;
        int pieces = 0;
        Goods first = null;
        for (String group : s(p, "order_info").split("\\|")) {
            String[] f = group.split("#", -1);
            if (f.length < 4 || f[0].trim().isEmpty() || f[0].equals("null")) {
                continue;
            }
            Goods g = goods(f[0].trim());
            first = first == null ? g : first;
            Product pr = new Product();
            pr.id = g.goods_id;
            pr.name = g.goods_name;
            pr.img = img(g.thumb);
            int n = 0;
            for (String item : f[3].split("@")) {
                String[] it = item.split("\\{\\}", -1);
                int qty;
                try {
                    qty = Integer.parseInt(it[3].split("。")[0].trim());
                } catch (RuntimeException e) {
                    continue;
                }
                if (qty <= 0) {
                    continue;
                }
                String colour = market ? (g.spec.isEmpty() ? it[1] : g.spec) : it[0], size = market ? "" : it[1].split("。")[0];
                Std v = market ? null : g.variant(colour, size);
                if (qty > (v != null ? v.stock.get(size) : g.totalStock())) {
                    throw fail(g.goods_name + " 库存不足");
                }
                List<String> row = new ArrayList<>();
                Collections.addAll(row, colour, size, "" + qty, "");
                pr.list.add(row);
                n += qty;
            }
            if (n == 0) {
                continue;
            }
            double unit = seckillNow(g) ? num(g.fixed_price) : market ? num(g.vip_price) : unitPrice(g, n);
            for (List<String> row : pr.list) {
                row.set(3, money(unit));
            }
            total += unit * n;
            pieces += n;
            o.product_info.add(pr);
        }
        if (o.product_info.isEmpty()) {
            throw fail("请选择要结算的商品");
        }
        double express = market ? (total >= num(first.chaoshibaoyou) ? 0 : num(first.express_charge))
                : (total > num(first.full_money) || pieces >= (int) num(first.full_pieces) ? 0 : num(first.express_charge));
        double discount = 0;
        MCoupon coupon = null;
        if (!s(p, "mcoupon_id").isEmpty()) {
            for (MCoupon c : mcoupons) {
                if (c.mcoupon_id.equals(s(p, "mcoupon_id")) && c.member_id.equals(u.member_id) && c.is_used.equals("N")
                        && !couponExpired(c.deadline) && total >= num(c.min_user_limit)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw fail("该优惠券不可用");
            }
            discount = num(coupon.coupon_amount);
            coupon.is_used = "Y";
            o.mcoupon_id = coupon.mcoupon_id;
        }
        restock(o, -1);
        o.id = next();
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + o.id;
        o.member_id = u.member_id;
        o.type = market ? "2" : "1";
        o.post_time = now();
        o.goods_price = money(total);
        o.express_fee = money(express);
        o.coupon_amount = money(discount);
        o.total_price = money(Math.max(0, total + express - discount));
        o.is_invoice = s(p, "is_invoice").equals("Y") ? "Y" : "N";
        o.invoice_content = s(p, "invoice_content");
        o.address_info.put("consignee", addr.consignee);
        o.address_info.put("contact", addr.contact);
        o.address_info.put("province", addr.province);
        o.address_info.put("area", addr.area);
        o.address_info.put("post_code", addr.post_code);
        o.address_info.put("detailed", addr.detailed);
        orders.add(o);
        log("下单 " + o.order_no + " 会员 " + u.member_id + " 金额 " + o.total_price);
        return m("id", o.id, "order_no", o.order_no, "total_price", o.total_price, "goods_price", o.goods_price,
                "express_fee", o.express_fee, "coupon_amount", o.coupon_amount);
    }

    Object myCall(String act, Map<String, String> p) {
        Member u = me(p);
        switch (act) {
            case "home": {
                int n = 0;
                for (MCoupon c : mcoupons) {
                    if (c.member_id.equals(u.member_id) && c.is_used.equals("N") && !couponExpired(c.deadline)) {
                        n++;
                    }
                }
                return m("balance", money(u.balance), "integral", "" + u.integral, "coupon_nums", "" + n);
            }
            case "sign_on": {
                String today = day(System.currentTimeMillis());
                if (today.equals(u.last_sign)) {
                    throw fail("今天已经签到过了，明天再来吧");
                }
                u.last_sign = today;
                int n = (int) num(cat.defaults.get("sign_integral"));
                addIntegral(u, n, "每日签到");
                return "签到成功，获得" + n + "积分";
            }
            case "coupon_list": {
                List<Object> out = new ArrayList<>();
                for (MCoupon c : mcoupons) {
                    if (c.member_id.equals(u.member_id)) {
                        c.is_expires = couponExpired(c.deadline) ? "Y" : "N";
                        out.add(c);
                    }
                }
                return out;
            }
            case "coupon_list2": {
                List<Object> out = new ArrayList<>();
                for (CouponTpl t : cat.coupons) {
                    boolean got = hasCoupon(u, t.coupon_id);
                    out.add(m("coupon_id", t.coupon_id, "coupon_name", t.coupon_name, "coupon_amount", t.coupon_amount,
                            "min_user_limit", t.min_user_limit, "deadline", t.deadline, "is_get", got ? "Y" : "N",
                            "is_expires", couponExpired(t.deadline) ? "Y" : "N"));
                }
                if (out.isEmpty()) {
                    throw fail("暂无可领取的优惠券");
                }
                return out;
            }
            case "coupon_get": {
                for (CouponTpl t : cat.coupons) {
                    if (t.coupon_id.equals(s(p, "coupon_id"))) {
                        if (hasCoupon(u, t.coupon_id)) {
                            throw fail("您已经领取过该优惠券");
                        }
                        if (couponExpired(t.deadline)) {
                            throw fail("该优惠券已过期");
                        }
                        MCoupon c = new MCoupon();
                        c.mcoupon_id = next();
                        c.member_id = u.member_id;
                        c.coupon_id = t.coupon_id;
                        c.coupon_name = t.coupon_name;
                        c.coupon_amount = t.coupon_amount;
                        c.min_user_limit = t.min_user_limit;
                        c.deadline = t.deadline;
                        c.is_expires = "N";
                        mcoupons.add(c);
                        return "领取成功";
                    }
                }
                throw fail("优惠券不存在");
            }
            case "bank_list": {
                List<Object> out = new ArrayList<>();
                for (Card c : cards) {
                    if (c.member_id.equals(u.member_id)) {
                        out.add(c);
                    }
                }
                if (out.isEmpty()) {
                    throw fail("请先添加银行卡");
                }
                return out;
            }
            case "bank_add": {
                Card c = new Card();
                c.member_id = u.member_id;
                c.bank_name = s(p, "subd[bank_name]");
                c.bank_no = s(p, "subd[bank_no]").replace(" ", "");
                c.true_name = s(p, "subd[true_name]");
                c.id_no = s(p, "subd[id_no]");
                c.phone = s(p, "subd[phone]");
                if (c.bank_name.isEmpty()) {
                    throw fail("请选择银行");
                }
                if (!c.bank_no.matches("\\d{12,19}")) {
                    throw fail("请输入正确的银行卡号");
                }
                if (c.true_name.isEmpty()) {
                    throw fail("请输入持卡人姓名");
                }
                if (!c.phone.isEmpty() && !c.phone.matches("1\\d{10}")) {
                    throw fail("请输入正确的手机号码");
                }
                c.bank_id = next();
                cards.add(c);
                return "添加成功";
            }
            case "cash_apply": {
                Card card = null;
                for (Card c : cards) {
                    if (c.member_id.equals(u.member_id) && c.bank_id.equals(s(p, "subd[bank_id]"))) {
                        card = c;
                    }
                }
                if (card == null) {
                    throw fail("请选择银行卡");
                }
                double fee = num(s(p, "subd[cash_fee]"));
                if (fee <= 0) {
                    throw fail("请输入提现金额");
                }
                if (fee > u.balance + 1e-9) {
                    throw fail("余额不足");
                }
                u.balance -= fee;
                Cash c = new Cash();
                c.cash_id = next();
                c.member_id = u.member_id;
                c.bank_id = card.bank_id;
                c.bank_name = card.bank_name;
                c.true_name = card.true_name;
                c.bank_account = card.bank_no;
                c.cash_fee = money(fee);
                c.post_time = now();
                cashes.add(0, c);
                return "提现申请已提交";
            }
            case "cash_apply_list": {
                List<Cash> list = new ArrayList<>();
                for (Cash c : cashes) {
                    if (c.member_id.equals(u.member_id)) {
                        list.add(c);
                    }
                }
                return page(list, s(p, "start_num"), s(p, "per_pager_nums"));
            }
            case "recharge": {
                double money = num(s(p, "money"));
                if (money <= 0) {
                    throw fail("请输入充值金额");
                }
                return prepay(u, null, money(money));
            }
            case "address_list": {
                List<Object> out = new ArrayList<>();
                for (Address a : addresses) {
                    if (a.member_id.equals(u.member_id)) {
                        out.add(a);
                    }
                }
                if (out.isEmpty()) {
                    throw fail("暂无收货地址");
                }
                return out;
            }
            case "address_add":
            case "address_edit": {
                Address a = null;
                boolean any = false;
                for (Address o : addresses) {
                    any |= o.member_id.equals(u.member_id);
                    if (o.member_id.equals(u.member_id) && o.address_id.equals(s(p, "addr[address_id]"))) {
                        a = o;
                    }
                }
                if (act.equals("address_edit") && a == null) {
                    throw fail("地址不存在");
                }
                String consignee = s(p, "addr[consignee]"), contact = s(p, "addr[contact]"), detailed = s(p, "addr[detailed]");
                if (consignee.isEmpty()) {
                    throw fail("请填写收货人");
                }
                if (!contact.matches("1\\d{10}")) {
                    throw fail("请填写正确的手机号码");
                }
                if (detailed.isEmpty()) {
                    throw fail("请填写详细地址");
                }
                if (a == null) {
                    a = new Address();
                    a.address_id = next();
                    a.member_id = u.member_id;
                    a.is_default = "N";
                    addresses.add(a);
                }
                a.consignee = consignee;
                a.contact = contact;
                a.detailed = detailed;
                a.province = s(p, "addr[province]");
                a.area = s(p, "addr[area]");
                a.post_code = s(p, "addr[post_code]");
                if (s(p, "addr[is_default]").equals("Y") || !any) {
                    for (Address o : addresses) {
                        if (o.member_id.equals(u.member_id)) {
                            o.is_default = o == a ? "Y" : "N";
                        }
                    }
                }
                return "保存成功";
            }
            default:
                throw fail("未知的请求 my/" + act);
        }
    }
}
