/*
 * Tests the goods detail screen against the test server. It covers favourites and comments, popup
 * quantities priced by the goods' ladder, adding to the cart, buy-now into the order confirmation,
 * the timed sale and getting a coupon. Detail screens are built with open, which waits for both
 * the goods and the cached cart. The colour and size popup is driven through popup, row and add,
 * and read back with shown. Results are checked on the server through its dump, parsed by member
 * and cart. The relay helper sits between the app and the server to rewrite goods_info replies,
 * letting one test feed other ladder and picture layouts to both detail activity classes.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.zalmelor.gjegou.main.CommentListActivity;
import com.zalmelor.gjegou.main.GetCouponActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity2;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.main.SecKillActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.server.ShopServer;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of issue 12: the goods detail screen and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends AppTestSupport {

    @Test
    public void detailShowsGoodsFavouritesAndComments() throws Exception {
        // Logged out: favouring asks for a login; goods without comments show the empty text.
        GoodsDetailActivity plain = open(GoodsDetailActivity.class, "103");
        // Goods 103 is opened logged out; its name shows without a login.
        assertEquals("韩版修身风衣", text(plain, R.id.tv_desc));
        plain.findViewById(R.id.rl_collect).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen must have been started by the favourite tap.
        next(plain, LoginActivity.class);
        // Goods 103 has no comments, so the comment list shows its empty text.
        final CommentListActivity none = Robolectric.buildActivity(CommentListActivity.class, comments(plain)).setup().get();
        waitUntil(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        login("13800000001", "secret1");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "101");
        // The ladder shows three tiers with their prices, and the rating count comes from the two
        // comments on goods 101.
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "1-9件", "￥89.00", "10-49件", "￥85.00", "≥50件", "￥79.00", "2人已评价"),
                shown(detail, R.id.tv_desc, R.id.tv_start1,
                R.id.tv_startPrice, R.id.tv_start2, R.id.tv_startPrice2, R.id.tv_start3, R.id.tv_startPrice3, R.id.tv_rateNumber));

        detail.findViewById(R.id.rl_collect).performClick();
        toastSays("收藏成功");
        // The member's favs on the server gain the goods id, and the second tap below removes it.
        assertEquals("[\"101\"]", member(server).get("favs").toString());
        detail.findViewById(R.id.rl_collect).performClick();
        toastSays("已取消收藏");
        assertEquals("[]", member(server).get("favs").toString());

        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, comments(detail)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.lv_comment);
        waitUntil(() -> rows.getAdapter() != null);
        // Both comments load; row 0 is checked by its text.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(rows(rows).get(0).contains("面料很舒服，颜色和图片一样。"));
    }

    @Test
    public void quantitiesPriceByLadderAndGoIntoTheCart() throws Exception {
        login("13800000002", "secret2");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "101");
        View pop = popup(detail, R.id.rl_addOrder);
        pop.findViewById(R.id.rl_sure).performClick();
        // Confirming with nothing counted is refused with a toast.
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());

        // The unit price follows the summed count of all colours and sizes: 1-9, 10-49, 50 and more.
        add(pop, 0, 9);
        // 9 × 89.00 = 801.0.
        assertEquals(Arrays.asList("共9件", "￥89.00", "￥801.0"), shown(pop));
        add(pop, 0, 1);
        // The tenth piece moves the total to the 10-49 tier: 10 × 85.00 = 850.0.
        assertEquals(Arrays.asList("共10件", "￥85.00", "￥850.0"), shown(pop));
        add(pop, 1, 30);
        add(pop, 2, 9);
        // The count sums across sizes (10 + 30 + 9 = 49), still in the 85.00 tier: 4165.0.
        assertEquals(Arrays.asList("共49件", "￥85.00", "￥4165.0"), shown(pop));
        ((ListView) pop.findViewById(R.id.lv_color)).performItemClick(null, 1, 0);
        // Choosing colour row 1 reloads the size rows; row 1 is now L.
        assertEquals("L", text(row(pop, 1), R.id.tv_size));
        add(pop, 1, 1);
        // The 50th piece, in another colour, reaches the last tier: 50 × 79.00 = 3950.0.
        assertEquals(Arrays.asList("共50件", "￥79.00", "￥3950.0"), shown(pop));
        row(pop, 1).findViewById(R.id.iv_reduceNumber).performClick();
        // Going back to 49 pieces drops the price to 85.00 again.
        assertEquals(Arrays.asList("共49件", "￥85.00", "￥4165.0"), shown(pop));

        pop.findViewById(R.id.rl_sure).performClick();
        toastSays("加入成功");
        // Each size row is stored at the tier price for the whole 49 pieces, not its own count's
        // price.
        assertEquals(Arrays.asList("101 红色 L 85.00 9", "101 红色 M 85.00 30", "101 红色 S 85.00 10"), cart(server));
        detail.findViewById(R.id.rl_addShopCart).performClick();
        // The cart button starts an activity marked with sign "third".
        assertEquals("third", shadowOf(detail).getNextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void buyNowOpensTheOrderConfirmation() throws Exception {
        // A first screen of other goods (one colour, two sizes) must not leave its counts to the next.
        GoodsDetailActivity other = open(GoodsDetailActivity.class, "103");
        // The 103 screen stays open across the login below, and its popup is used again at the
        // end.
        View pop = popup(other, R.id.rl_book);
        add(pop, 0, 1);
        pop.findViewById(R.id.rl_sure).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(other, LoginActivity.class);

        login("13800000003", "secret3");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "101");
        pop = popup(detail, R.id.rl_book);
        add(pop, 2, 2);
        pop.findViewById(R.id.rl_sure).performClick();
        Intent order = next(detail, OrderDetailActivity.class);
        // The info extra joins goods id, name, thumb and one row of colour, size with its stock
        // after "。", unit price and count, then three more fields.
        assertEquals("101#碎花雪纺连衣裙#http://www.shop.example/upload/g101.jpg#红色{}L。15{}89.00{}2#300#10#10.00",
                order.getStringExtra("info"));
        // Two pieces of the L row at 89.00: ￥178.0, with an express charge of 10.00.
        assertEquals(Arrays.asList("2", "￥178.0", "10.00"), extras(order));
        assertEquals(Collections.singletonList("http://www.shop.example/upload/g101.jpg"), order.getStringArrayListExtra("img"));

        // Ten pieces ship free.
        pop = popup(detail, R.id.rl_book);
        add(pop, 0, 10);
        pop.findViewById(R.id.rl_sure).performClick();
        // 10 × 85.00 = 850.0 and express "0".
        assertEquals(Arrays.asList("10", "￥850.0", "0"), extras(shadowOf(detail).getNextStartedActivity()));

        // Back on the first screen, its popup counts (the piece chosen before the login) and prices its own goods.
        pop = popup(other, R.id.rl_book);
        add(pop, 1, 1);
        // The piece counted before the login is still there: 1 + 1 = 2 pieces at 103's price of
        // 159.00 gives 318.0.
        assertEquals(Arrays.asList("共2件", "￥159.00", "￥318.0"), shown(pop));
    }

    @Test
    public void timedSaleSellsOnePieceAtItsPriceUntilItIsLeft() throws Exception {
        login("13800000005", "secret5");
        ActivityController<SecKillActivity> sale = Robolectric.buildActivity(SecKillActivity.class).setup();
        final ListView lv = (ListView) sale.get().findViewById(R.id.lv_secKill);
        // The sale list loads three rows; row 0's buy button opens goods 103.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_buyNow).performClick();
        assertEquals("103", next(sale.get(), GoodsDetailActivity.class).getStringExtra("goodsId"));
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "103");
        View pop = popup(detail, R.id.rl_book);
        add(pop, 0, 2);
        // Two taps still count one piece while the sale runs, at the sale price of 159.00.
        assertEquals(Arrays.asList("共1件", "￥159.00", "￥159.0"), shown(pop));
        pop.findViewById(R.id.rl_sure).performClick();
        OrderDetailActivity confirm = Robolectric.buildActivity(OrderDetailActivity.class, next(detail, OrderDetailActivity.class)).setup().get();
        assertEquals("￥159.0", text(confirm, R.id.tv_goodsPriceDetail));
        ListView goods = (ListView) confirm.findViewById(R.id.lv_goods);
        View row = goods.getAdapter().getView(0, null, goods);
        // The confirmation row keeps the colour, size and stock that were chosen.
        assertEquals(Arrays.asList("卡其色", "M", "20"), shown(row, R.id.tv_colorDetail, R.id.tv_sizeDetail, R.id.tv_stockDetail));

        // Into the cart: the tab, its total, the confirmation and the order all take the sale price.
        pop = popup(detail, R.id.rl_addOrder);
        add(pop, 0, 1);
        pop.findViewById(R.id.rl_sure).performClick();
        toastSays("加入成功");
        ActivityController<MainActivity> main = CartTest.cartTab();
        main.get().findViewById(R.id.cb_selectAll).performClick();
        // The cart row and the cart total both use the sale price.
        assertEquals(Arrays.asList("159.0", "￥159.0"), Arrays.asList(text(CartTest.child(main, 0, 0), R.id.tv_priceDetail), CartTest.total(main)));
        confirm = Robolectric.buildActivity(OrderDetailActivity.class, CartTest.checkout(main)).setup().get();
        assertEquals("￥159.0", text(confirm, R.id.tv_goodsPriceDetail));
        addAddress("张三", "13900000011");
        confirm.findViewById(R.id.tv_submit).performClick();
        next(confirm, PayNowActivity.class);
        // The stored order keeps the sale price too.
        assertEquals("159.00", lastOrder().get("goods_price").getAsString());

        // Once the sale screen is destroyed, goods 101's popup counts past one piece again.
        sale.pause().stop().destroy();
        pop = popup(open(GoodsDetailActivity.class, "101"), R.id.rl_book);
        add(pop, 0, 2);
        assertEquals("共2件", text(pop, R.id.tv_totalNumber));
    }

    @Test
    public void laddersAndPicturesAsTheServerMayGiveThem() throws Exception {
        login("13800000006", "secret6");
        // For goods 101, tiers arrive out of range order and the open tier comes last; goods 102
        // gets a single ranged tier followed by an open one.
        HttpServer relay = relay(server, goods -> {
            JsonObject ladder = new JsonObject();
            if (goods.get("goods_id").getAsString().equals("101")) {
                // the higher range first, six pictures, and free shipping from 1000 or ten pieces
                goods.addProperty("full_money", "1000");
                ladder.addProperty("10-49", "85.00");
                ladder.addProperty("1-9", "89.00");
                for (int i = 0; i < 4; i++) {
                    // Four more copies of the thumb are appended to the picture list.
                    goods.getAsJsonArray("goods_img_json").add(goods.get("goods_thumb"));
                }
                ladder.addProperty("≥50", "79.00");
            } else {
                // one ranged tier before the open one
                ladder.addProperty("1-9", "39.00");
                ladder.addProperty("≥10", "33.00");
            }
            goods.add("ladder_price", ladder);
        }, new ArrayList<>());
        try {
            for (Class<? extends Activity> type : Arrays.asList(GoodsDetailActivity.class, GoodsDetailActivity2.class)) {
                Activity detail = open(type, "101");
                // Both detail classes show the tiers sorted by range, whatever order the reply
                // gave.
                assertEquals(Arrays.asList("1-9件", "￥89.00", "10-49件", "￥85.00"),
                        shown(detail, R.id.tv_start1, R.id.tv_startPrice, R.id.tv_start2, R.id.tv_startPrice2));
                View pop = popup(detail, R.id.rl_book);
                add(pop, 0, 9);
                assertEquals(Arrays.asList("共9件", "￥89.00", "￥801.0"), shown(pop));
                add(pop, 0, 1);
                assertEquals(Arrays.asList("共10件", "￥85.00", "￥850.0"), shown(pop));
                pop.findViewById(R.id.rl_sure).performClick();
                // Ten pieces ship free here even though full_money is 1000 and 850 is below it.
                assertEquals(Arrays.asList("10", "￥850.0", "0"), extras(next(detail, OrderDetailActivity.class)));

                detail = open(type, "102");
                assertEquals(Arrays.asList("1-9件", "￥39.00"), shown(detail, R.id.tv_start1, R.id.tv_startPrice));
                pop = popup(detail, R.id.rl_addOrder);
                add(pop, 0, 9);
                assertEquals(Arrays.asList("共9件", "￥39.00", "￥351.0"), shown(pop));
                add(pop, 0, 1);
                // Goods 102 reaches its open tier at ten pieces: 10 × 33.00 = 330.0.
                assertEquals(Arrays.asList("共10件", "￥33.00", "￥330.0"), shown(pop));
                // Closes the popup so that the next round starts fresh.
                pop.findViewById(R.id.iv_cancel).performClick();
            }
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            relay.stop(0);
        }
    }

    @Test
    public void couponIsGotFromTheDetail() throws Exception {
        GoodsDetailActivity plain = open(GoodsDetailActivity.class, "101");
        plain.findViewById(R.id.rl_coupon).performClick();
        // Logged out, the coupon button leads to the login screen.
        next(plain, LoginActivity.class);

        login("13800000004", "secret4");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "101");
        detail.findViewById(R.id.rl_coupon).performClick();
        Intent intent = next(detail, GetCouponActivity.class);
        GetCouponActivity coupons = Robolectric.buildActivity(GetCouponActivity.class, intent).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.lv_coupon);
        // Waits until all three coupons for the goods have loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertTrue(rows(list).get(0).contains("新人专享券"));
        // The expired one offers no button.
        assertEquals(View.GONE, getNow(list, 2).getVisibility());
        assertEquals(View.VISIBLE, getNow(list, 0).getVisibility());

        getNow(list, 0).performClick();
        toastSays("领取成功");
        // After claiming, the row's button hides once the list reloads.
        waitUntil(() -> getNow(list, 0).getVisibility() == View.GONE);
        // The server's first stored coupon is the one just claimed, tied to this member.
        JsonObject got = JsonParser.parseString(server.dump()).getAsJsonObject().getAsJsonArray("coupons").get(0).getAsJsonObject();
        assertEquals(Arrays.asList("1", server.memberId("13800000004")),
                Arrays.asList(got.get("coupon_id").getAsString(), got.get("member_id").getAsString()));
    }

    /** Builds a detail screen for the goods and waits for the goods and the cached cart. */
    static <T extends Activity> T open(Class<T> type, String goodsId) throws Exception {
        // The goods id travels in the "goodsId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("goodsId", goodsId);
        final T activity = Robolectric.buildActivity(type, intent).setup().get();
        final TextView name = (TextView) activity.findViewById(
                activity.findViewById(R.id.tv_desc) != null ? R.id.tv_desc : R.id.tv_farm_title);
        // Both the goods reply (which fills the name) and the cart cached under "shopCarList" must
        // have arrived before the screen is used.
        waitUntil(() -> name.getText().length() > 0 && !SharedPreUtils.getString("shopCarList", activity).isEmpty());
        return activity;
    }

    /**
     * Puts a relay between the app and the server: the return_data of each goods_info reply passes
     * through change on its way, and the app's request bodies are kept in sent. Stop it at the end.
     */
    static HttpServer relay(ShopServer server, Consumer<JsonObject> change, List<String> sent) throws IOException {
        // Binds to a free loopback port (port 0) with the default backlog.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Every request body is recorded before it is forwarded, including those that are not
            // goods_info.
            sent.add(body);
            // Forwards the body unchanged, as a form POST, to the real test server.
            Request request = new Request.Builder().url(server.url())
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body)).build();
            String reply = new OkHttpClient().newCall(request).execute().body().string();
            if (body.contains("act=goods_info")) {
                JsonObject all = JsonParser.parseString(reply).getAsJsonObject();
                // change edits return_data in place, and the whole reply is then serialised again
                // with the edit.
                change.accept(all.getAsJsonObject("return_data"));
                reply = all.toString();
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length of the UTF-8 reply, which can differ from its character
            // count.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        // Points the app at the relay; requests made after this go through it.
        Command.TestUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/index.php";
        return http;
    }

    /** Taps a button that opens the colour/size popup and returns the popup's view. */
    static View popup(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Returns the content view of the most recent popup window shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static View row(View pop, int size) {
        ListView sizes = (ListView) pop.findViewById(R.id.lv_size);
        // Builds the size row afresh from the adapter; its buttons change the popup's counts, as
        // the checks through shown rely on.
        return sizes.getAdapter().getView(size, null, sizes);
    }

    /**
     * Each tap of the plus button adds one piece to that size row, so the count rises by times.
     */
    static void add(View pop, int size, int times) {
        View row = row(pop, size);
        for (int i = 0; i < times; i++) {
            row.findViewById(R.id.iv_addNumber).performClick();
        }
    }

    /** The texts of these views of an activity or a view; with no ids, the popup's count, unit price and total. */
    static List<String> shown(Object in, int... ids) {
        List<String> out = new ArrayList<>();
        // With no ids given, it falls back to the popup's count, unit price and total.
        for (int id : ids.length > 0 ? ids : new int[]{R.id.tv_totalNumber, R.id.tv_price, R.id.tv_totalPriceDetail}) {
            out.add(text(in, id));
        }
        return out;
    }

    static List<String> extras(Intent order) {
        // The count, total price and express charge the confirmation was started with.
        return Arrays.asList(order.getStringExtra("totalNumber"), order.getStringExtra("totalPrice"), order.getStringExtra("express"));
    }

    static JsonObject member(ShopServer server) {
        // The first member in the server's dump.
        return JsonParser.parseString(server.dump()).getAsJsonObject().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    /** The server's cart rows "goods colour size price count", sorted. */
    static List<String> cart(ShopServer server) {
        List<String> out = new ArrayList<>();
        for (JsonElement group : member(server).getAsJsonArray("cart")) {
            for (JsonElement r : group.getAsJsonObject().getAsJsonArray("list")) {
                List<String> f = new Gson().fromJson(r, new TypeToken<List<String>>() { }.getType());
                // Keeps the size before "。" and drops the stock after it.
                out.add(group.getAsJsonObject().get("id").getAsString() + " " + f.get(0) + " " + f.get(1).split("。")[0]
                        + " " + f.get(2) + " " + f.get(3));
            }
        }
        // Sorted so that the comparison does not depend on the server's row order.
        Collections.sort(out);
        return out;
    }

    private static Intent comments(Activity detail) throws Exception {
        // The rating row opens the comment list; the intent it started is returned.
        detail.findViewById(R.id.rl_rate).performClick();
        return next(detail, CommentListActivity.class);
    }

    private static View getNow(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_getNow);
    }
}
