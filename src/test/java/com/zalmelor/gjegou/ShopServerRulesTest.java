/*
 * JUnit tests without Android send the same form posts the app sends to a ShopServer that each
 * test starts on port 0 and stops afterwards. Every reply is a JSON envelope: state 1 with
 * return_data, or state 0 with a message string in return_data. ok() and fails() check these two
 * forms. post() builds the form with app, mod and act; call() puts a member's user_id and
 * session_key in front of the other fields; member() adds a member and logs them in. The tests
 * cover sessions, SMS codes, cart replacement, ladder prices, order state changes with stock and
 * courier route, coupons and sign-in.
 */
package com.zalmelor.gjegou;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmelor.gjegou.server.ShopServer;
import com.zalmelor.gjegou.tools.Encrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shop server replacement that the app relies on, asked over HTTP as the app asks (no Android). */
public class ShopServerRulesTest {

    /**
     * An order or cart group is DRESS, then rows separated by "@", then TAIL. Each row's fields
     * are split by "{}": colour, size with its stock after "。", price, quantity. Ordering two
     * "S。20" dresses makes the stock read "S。18". In TAIL, the first field comes back as the
     * cart's full_money, "300".
     */
    private static final String DRESS = "101#碎花雪纺连衣裙#a.png#";
    private static final String TAIL = "#300#10#10.00";
    /**
     * The dress's price tiers are 1–9 at 89.00, 10–49 at 85.00, and 50 or more at 79.00.
     */
    private static final String DRESS_LADDER = "{\"1-9\":\"89.00\",\"10-49\":\"85.00\",\"≥50\":\"79.00\"}";

    /**
     * One client is shared by all requests in a test.
     */
    private final OkHttpClient http = new OkHttpClient();
    private ShopServer server;

    /**
     * A fresh server per test keeps members, carts, orders and stock from leaking between tests.
     */
    @Before
    public void start() throws IOException {
        server = ShopServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginChecksMobileAndMd5PasswordAndMemberRequestsCheckTheSession() throws IOException {
        // The member is stored with a plain password, but login accepts only its MD5. A wrong
        // password, the plain text and an unknown mobile all get the same message.
        server.addMember("13800000001", "secret1");
        fails("手机号或密码错误", login("13800000001", Encrypt.MD5("secret2")));
        fails("手机号或密码错误", login("13800000001", "secret1")); // the password travels as MD5 only
        fails("手机号或密码错误", login("13800000002", Encrypt.MD5("secret1")));
        JsonObject me = ok(login("13800000001", Encrypt.MD5("secret1"))).getAsJsonObject();
        // The reply's member_id equals the server's id for that mobile, and the session key is
        // non-empty.
        String id = me.get("member_id").getAsString(), key = me.get("session_key").getAsString();
        assertEquals(server.memberId("13800000001"), id);
        assertFalse(key.isEmpty());

        // A missing user_id or key gives the "log in first" message. A wrong key, or this key with
        // another member's id, gives the "login expired" message.
        fails("请先登录", post("my", "home"));
        fails("请先登录", post("my", "home", "user_id", id));
        fails("登录已失效，请重新登录", post("my", "home", "user_id", id, "session_key", key + "x"));
        String other = server.addMember("13800000003", "secret3");
        fails("登录已失效，请重新登录", post("my", "home", "user_id", other, "session_key", key));
        // A fresh member's balance reads "0.00".
        assertEquals("0.00", ok(post("my", "home", "user_id", id, "session_key", key)).getAsJsonObject().get("balance").getAsString());
        // a new login issues a new key; the old one no longer opens the member's records
        String key2 = ok(login("13800000001", Encrypt.MD5("secret1"))).getAsJsonObject().get("session_key").getAsString();
        // Each login issues a new key, and the old key is then refused on cart_list as well.
        assertNotEquals(key, key2);
        fails("登录已失效，请重新登录", post("order", "cart_list", "user_id", id, "session_key", key));
    }

    @Test
    public void registerAndGetPasswordCheckTheSmsCodeSentBefore() throws IOException {
        // A number too short is refused before any code is sent, and register fails while no code
        // exists for the mobile.
        String mobile = "13900000002";
        fails("请输入正确的手机号码", post("sms", "sms_send_reg", "mobile_phone", "1390000"));
        fails("验证码错误", account("register", mobile, "123456", "pw1", "pw1")); // no code sent yet
        ok(post("sms", "sms_send_reg", "mobile_phone", mobile));
        String code = server.lastSmsCode(mobile);
        // Codes are six digits; a five-digit guess fails, and so do mismatched passwords.
        assertTrue(code, code.matches("\\d{6}"));
        fails("验证码错误", account("register", mobile, "12345", "pw1", "pw1"));
        fails("两次输入的密码不一致", account("register", mobile, code, "pw1", "pw2"));
        JsonObject reg = ok(account("register", mobile, code, "pw1", "pw1")).getAsJsonObject();
        // Register returns a member_id and session_key that open my/home at once; after that,
        // sending a register code to the number is refused.
        ok(post("my", "home", "user_id", reg.get("member_id").getAsString(), "session_key", reg.get("session_key").getAsString()));
        fails("该手机号已注册", post("sms", "sms_send_reg", "mobile_phone", mobile));
        ok(login(mobile, Encrypt.MD5("pw1")));

        // Reset codes go only to registered numbers, and the used register code does not work for
        // getpwd.
        fails("该手机号尚未注册", post("sms", "sms_send_getpwd", "mobile_phone", "13900000009"));
        fails("验证码错误", account("getpwd", mobile, code, "pw3", "pw3")); // the register code was used up
        ok(post("sms", "sms_send_getpwd", "mobile_phone", mobile));
        String code2 = server.lastSmsCode(mobile);
        assertEquals("密码已重置，请登录", ok(account("getpwd", mobile, code2, "pw3", "pw3")).getAsString());
        // A reset code works once. After the reset, only the new password logs in.
        fails("验证码错误", account("getpwd", mobile, code2, "pw4", "pw4")); // a code is good once
        fails("手机号或密码错误", login(mobile, Encrypt.MD5("pw1")));
        ok(login(mobile, Encrypt.MD5("pw3")));
    }

    @Test
    public void sumbitCartReplacesTheCartAndCartListGivesItBack() throws IOException {
        // In the cart tab format, one group is followed by "#" and its ladder text, with the
        // ladder_price field empty. cart_list returns each row as an array of four strings, plus
        // the ladder text and full_money.
        String[] me = member("13700000001");
        // the cart tab's string: each group ends with its ladder text
        ok(call(me, "order", "sumbit_cart", "cart_info",
                DRESS + "红色{}S。20{}89.0{}3@蓝色{}M。25{}89.0{}2" + TAIL + "#" + DRESS_LADDER, "ladder_price", ""));
        JsonArray cart = ok(call(me, "order", "cart_list")).getAsJsonArray();
        assertEquals(1, cart.size());
        JsonObject group = cart.get(0).getAsJsonObject();
        assertEquals("101", group.get("id").getAsString());
        assertEquals("碎花雪纺连衣裙", group.get("name").getAsString());
        assertEquals("[[\"红色\",\"S。20\",\"89.0\",\"3\"],[\"蓝色\",\"M。25\",\"89.0\",\"2\"]]", group.get("list").toString());
        assertEquals(DRESS_LADDER, group.get("ladder_price").getAsString());
        assertEquals("300", group.get("full_money").getAsString());

        // the detail screen's string: the new item, then the cart as it was, each ending with "|"
        ok(call(me, "order", "sumbit_cart", "cart_info", "102#纯棉圆领T恤#b.png#白色{}M。50{}39.00{}4" + TAIL + "|"
                + DRESS + "红色{}S。20{}89.0{}1" + TAIL + "|" + DRESS + "红色{}S。20{}89.0{}3@蓝色{}M。25{}89.0{}2" + TAIL + "|",
                "ladder_price", "{\"1-9\":\"39.00\",\"10-49\":\"36.00\",\"≥50\":\"33.00\"}|" + DRESS_LADDER + "|"));
        // In the detail-screen format, groups and ladder texts are each ended by "|" and paired by
        // position. Rows of the same goods, colour and size are merged: red S 1 + 3 becomes 4. The
        // new goods 102 comes first.
        cart = ok(call(me, "order", "cart_list")).getAsJsonArray();
        assertEquals(2, cart.size());
        assertEquals("[[\"白色\",\"M。50\",\"39.00\",\"4\"]]", cart.get(0).getAsJsonObject().get("list").toString());
        assertEquals("[[\"红色\",\"S。20\",\"89.0\",\"4\"],[\"蓝色\",\"M。25\",\"89.0\",\"2\"]]",
                cart.get(1).getAsJsonObject().get("list").toString());

        // a later string replaces the whole cart; another member's cart is their own
        ok(call(me, "order", "sumbit_cart", "cart_info", DRESS + "蓝色{}L。10{}89.0{}1" + TAIL + "#" + DRESS_LADDER));
        cart = ok(call(me, "order", "cart_list")).getAsJsonArray();
        assertEquals(1, cart.size());
        assertEquals("[[\"蓝色\",\"L。10\",\"89.0\",\"1\"]]", cart.get(0).getAsJsonObject().get("list").toString());
        assertEquals(0, ok(call(member("13700000002"), "order", "cart_list")).getAsJsonArray().size());
        ok(call(me, "order", "clear_cart"));
        assertEquals(0, ok(call(me, "order", "cart_list")).getAsJsonArray().size());
    }

    @Test
    public void orderGoodsArePricedByTheLadderTierOfTheirQuantity() throws IOException {
        // Rows of one goods add up before the tier is chosen, and the row's own price of 89 is not
        // what is charged. For example, 4+5=9 gives 9×89=801.00; 10 gives 10×85=850.00; 30+19=49
        // gives 49×85=4165.00; 30+20=50 gives 50×79=3950.00.
        String[] me = member("13600000001");
        address(me);
        // 1-9 → 89, 10-49 → 85, ≥50 → 79 for the dress; rows of one goods count together
        String[][] cases = {
                {"红色{}S。20{}89{}4@蓝色{}M。25{}89{}5", "801.00"},
                {"红色{}S。20{}89{}10", "850.00"},
                {"红色{}M。30{}89{}30@红色{}S。20{}89{}19", "4165.00"},
                {"红色{}M。30{}89{}30@红色{}S。20{}89{}20", "3950.00"},
        };
        // Each case cancels its order, which returns the stock, as the next test checks. So the
        // later cases can order 30 of "M。30" again.
        for (String[] c : cases) {
            JsonObject order = ok(call(me, "order", "submit_order", "order_info", DRESS + c[0] + TAIL)).getAsJsonObject();
            assertEquals(c[0], c[1], order.get("goods_price").getAsString());
            ok(call(me, "order", "edit_order", "order_id", order.get("id").getAsString(), "type", "cancel_order"));
        }
        // each goods has its own tier: 10 dresses at 85 and 9 T-shirts at 39
        JsonObject two = ok(call(me, "order", "submit_order", "order_info", DRESS + "红色{}L。15{}89{}10" + TAIL
                + "|102#纯棉圆领T恤#b.png#白色{}M。50{}39{}9" + TAIL)).getAsJsonObject();
        // Each goods is tiered on its own count: 10×85 + 9×39 = 850 + 351 = 1201.00.
        assertEquals("1201.00", two.get("goods_price").getAsString());
    }

    @Test
    public void ordersMoveByEditOrderOnlyInTheAllowedStatesAndKuaidiAnswersTheRoute() throws IOException {
        // The first order takes 2 from "S。20", leaving "S。18".
        String[] me = member("13500000001");
        address(me);
        String first = order(me);
        assertEquals("[\"S。18\",\"M。30\",\"L。15\"]", dressStock());
        // An unpaid, unshipped order cannot be confirmed or deleted, and another member sees it as
        // missing.
        fails("该订单尚未发货", edit(me, first, "confirm_order"));
        fails("该订单不能删除", edit(me, first, "del_order"));
        fails("订单不存在", edit(member("13500000002"), first, "cancel_order"));
        // Cancelling restores the stock to "S。20" and the status to cancelled. A cancelled order
        // cannot be cancelled again but can be deleted, after which order_detail reports it
        // missing.
        assertEquals("订单已取消", ok(edit(me, first, "cancel_order")).getAsString());
        assertEquals("[\"S。20\",\"M。30\",\"L。15\"]", dressStock()); // the stock comes back
        assertEquals("已取消", detail(me, first).get("order_status").getAsString());
        fails("该订单不能取消", edit(me, first, "cancel_order"));
        ok(edit(me, first, "del_order"));
        fails("订单不存在", call(me, "order", "order_detail", "id", first));

        String second = order(me);
        // pay returns a prepay id; notifyPaid with it marks the order paid, after which the order
        // can no longer be cancelled and still cannot be confirmed.
        String prepay = ok(call(me, "order", "pay", "order_id", second)).getAsJsonObject().get("prepayid").getAsString();
        assertTrue(server.notifyPaid(prepay));
        assertEquals("已支付", detail(me, second).get("pay_status").getAsString());
        fails("该订单不能取消", edit(me, second, "cancel_order"));
        fails("该订单尚未发货", edit(me, second, "confirm_order"));
        // ship assigns an express number that order_detail then shows; the courier route for it
        // already names the Shenzhen location.
        String nu = server.ship(second);
        assertNotNull(nu);
        assertEquals(nu, detail(me, second).get("express_no").getAsString());
        JsonObject route = kuaidi(nu);
        assertEquals("true", route.get("success").getAsString());
        assertTrue(route.toString(), route.getAsJsonArray("data").get(0).toString().contains("广东省深圳市"));
        // Confirming completes the order and turns the route's latest entry into the signed-for
        // entry. An unknown number such as "SF0" gives success "false".
        assertEquals("已确认收货", ok(edit(me, second, "confirm_order")).getAsString());
        assertEquals("已完成", detail(me, second).get("order_status").getAsString());
        assertTrue(kuaidi(nu).getAsJsonArray("data").get(0).toString().contains("快件已签收，签收人：张三"));
        assertEquals("false", kuaidi("SF0").get("success").getAsString());
        ok(edit(me, second, "del_order"));
        // After the only order is deleted, order_list replies with state 0 and the no-more-data
        // message.
        fails("暂无更多数据", call(me, "order", "order_list", "type", "1", "order_type", "全部", "start_num", "0", "per_pager_nums", "10"));
    }

    @Test
    public void couponsAreGotOnceAndSignInAddsIntegralOnceADay() throws IOException {
        String[] me = member("13300000001");
        // Coupon 1 can be taken once per member, and coupon 3 is refused as expired. In
        // coupon_list2, is_get is "Y" for the first offer and "N" for the second. A second member
        // can still take coupon 1.
        assertEquals("领取成功", ok(call(me, "my", "coupon_get", "coupon_id", "1")).getAsString());
        fails("您已经领取过该优惠券", call(me, "my", "coupon_get", "coupon_id", "1"));
        fails("该优惠券已过期", call(me, "my", "coupon_get", "coupon_id", "3"));
        JsonArray offers = ok(call(me, "my", "coupon_list2")).getAsJsonArray();
        assertEquals("Y", offers.get(0).getAsJsonObject().get("is_get").getAsString());
        assertEquals("N", offers.get(1).getAsJsonObject().get("is_get").getAsString());
        assertEquals("领取成功", ok(call(member("13300000002"), "my", "coupon_get", "coupon_id", "1")).getAsString());
        assertEquals(1, ok(call(me, "my", "coupon_list")).getAsJsonArray().size());

        // The first sign-in of the day adds 10 points, and a second is refused. The home screen
        // then shows integral "10" and one coupon, and the history has one "+10" entry.
        assertEquals("签到成功，获得10积分", ok(call(me, "my", "sign_on")).getAsString());
        fails("今天已经签到过了，明天再来吧", call(me, "my", "sign_on"));
        JsonObject home = ok(call(me, "my", "home")).getAsJsonObject();
        assertEquals("10", home.get("integral").getAsString());
        assertEquals("1", home.get("coupon_nums").getAsString());
        JsonArray history = ok(call(me, "order", "integra_history", "start_num", "0", "per_pager_nums", "10")).getAsJsonArray();
        assertEquals(1, history.size());
        assertEquals("+10", history.get(0).getAsJsonObject().get("integral").getAsString());
    }

    // ---- requests as the app sends them ----

    private JsonObject post(String mod, String act, String... fields) throws IOException {
        // Every form starts with app=ovapp, mod and act; the remaining fields are read as
        // name/value pairs, so their count must be even.
        FormBody.Builder form = new FormBody.Builder().add("app", "ovapp").add("mod", mod).add("act", act);
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // try-with-resources closes the response once the body is parsed as a JSON object.
        try (Response r = http.newCall(new Request.Builder().url(server.url()).post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private JsonObject call(String[] me, String mod, String act, String... fields) throws IOException {
        // The result is user_id, me[0], session_key, me[1], then the caller's fields, so member
        // requests carry the session first.
        String[] all = new String[fields.length + 4];
        all[0] = "user_id";
        all[1] = me[0];
        all[2] = "session_key";
        all[3] = me[1];
        System.arraycopy(fields, 0, all, 4, fields.length);
        return post(mod, act, all);
    }

    private JsonObject login(String mobile, String password) throws IOException {
        // The password is sent exactly as given, so callers pass an MD5 to log in and the plain
        // text to test that it is refused.
        return post("member", "login", "user[mobile_phone]", mobile, "user[user_password]", password);
    }

    private JsonObject account(String act, String mobile, String code, String pwd, String pwd2) throws IOException {
        // Used for both register and getpwd; both passwords are hashed here, so the server
        // compares MD5 values.
        return post("member", act, "user[mobile_phone]", mobile, "user[veri_code]", code,
                "user[user_password]", Encrypt.MD5(pwd), "user[user_password2]", Encrypt.MD5(pwd2));
    }

    /** a logged-in member: {user_id, session_key} */
    private String[] member(String mobile) throws IOException {
        // Each member gets the password "pw"; the result is {member_id, session_key} from the
        // login reply.
        server.addMember(mobile, "pw");
        JsonObject me = ok(login(mobile, Encrypt.MD5("pw"))).getAsJsonObject();
        return new String[]{me.get("member_id").getAsString(), me.get("session_key").getAsString()};
    }

    private void address(String[] me) throws IOException {
        // Saves one delivery address for the member; the tests that call submit_order add it
        // first.
        ok(call(me, "my", "address_add", "addr[consignee]", "张三", "addr[contact]", "13800000009",
                "addr[province]", "广东省", "addr[area]", "深圳市", "addr[detailed]", "科技园1号"));
    }

    private String order(String[] me) throws IOException {
        // Orders two red "S。20" dresses and returns the new order's id.
        return ok(call(me, "order", "submit_order", "order_info", DRESS + "红色{}S。20{}89{}2" + TAIL))
                .getAsJsonObject().get("id").getAsString();
    }

    private JsonObject edit(String[] me, String id, String type) throws IOException {
        return call(me, "order", "edit_order", "order_id", id, "type", type);
    }

    private JsonObject detail(String[] me, String id) throws IOException {
        return ok(call(me, "order", "order_detail", "id", id)).getAsJsonObject();
    }

    private String dressStock() throws IOException {
        JsonObject info = ok(post("goods", "goods_info", "goods_id", "101")).getAsJsonObject();
        // Returns the first standard's standard_name of goods 101 as JSON text, for example
        // ["S。20","M。30","L。15"].
        return info.getAsJsonArray("standard").get(0).getAsJsonObject().get("standard_name").toString();
    }

    private JsonObject kuaidi(String nu) throws IOException {
        // The express number goes in the query string with id=KEY, and the request is a POST with
        // an empty form. The reply carries success as a string and a data array of route entries.
        Request get = new Request.Builder().url(server.kuaidiUrl() + "?id=KEY&nu=" + nu)
                .post(new FormBody.Builder().build()).build();
        try (Response r = http.newCall(get).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private static JsonElement ok(JsonObject reply) {
        // The reply text is the assertion message, so a failure shows the whole envelope.
        assertEquals(reply.toString(), 1, reply.get("state").getAsInt());
        return reply.get("return_data");
    }

    private static void fails(String message, JsonObject reply) {
        // A failure must carry state 0 and exactly the expected message as return_data.
        assertEquals(reply.toString(), 0, reply.get("state").getAsInt());
        assertEquals(message, reply.get("return_data").getAsString());
    }
}
