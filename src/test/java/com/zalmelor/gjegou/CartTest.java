package com.zalmelor.gjegou;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zalmelor.gjegou.adapter.MyShopCartAdapter;
import com.zalmelor.gjegou.adapter.ShopCartAdapter;
import com.zalmelor.gjegou.adapter.ShopCartExpandAdapter;
import com.zalmelor.gjegou.adapter.ShopCartListAdapter;
import com.zalmelor.gjegou.bean.GoodsBean;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.bean.StoreBean;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.rootfragment.ShopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import static com.zalmelor.gjegou.GoodsDetailTest.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: the cart tab (ShopFragment in MainActivity), and the cart string that sumbit_cart carries. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestSupport {

    /**
     * Goods prefix id#name#image#. Rows follow as colour{}size。stock{}price{}count joined by "@",
     * then #300#10#10.00; goods are joined by "|".
     */
    static final String DRESS = "101#碎花雪纺连衣裙#http://www.shop.example/upload/g101.jpg#";
    static final String TEE = "102#纯棉圆领T恤#http://www.shop.example/upload/g102.jpg#";

    /** MainActivity opened on the cart tab (as after add-to-cart, sign "third"), once the cart has loaded. */
    static ActivityController<MainActivity> cartTab() throws Exception {
        Intent intent = new Intent(ThisApplication.getInstance(), MainActivity.class).putExtra("sign", "third");
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The adapter is set once the cart reply has been handled.
        waitUntil(() -> list(main).getExpandableListAdapter() != null);
        return main;
    }

    static ExpandableListView list(ActivityController<MainActivity> main) {
        return (ExpandableListView) main.get().findViewById(R.id.lv_shop);
    }

    static View child(ActivityController<MainActivity> main, int group, int child) {
        ExpandableListView lv = list(main);
        // A fresh row from the adapter, not the one on screen; it shows the adapter's state now.
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
    }

    /**
     * child < 0 taps the goods (group) row instead of a line.
     */
    static void tap(ActivityController<MainActivity> main, int group, int child, int id) {
        (child < 0 ? list(main).getExpandableListAdapter().getGroupView(group, true, null, list(main))
                : child(main, group, child)).findViewById(id).performClick();
    }

    static String total(ActivityController<MainActivity> main) {
        return ((TextView) main.get().findViewById(R.id.tv_totalDetail)).getText().toString();
    }

    JsonArray serverCart() {
        // Each test registers one member on a fresh server, so index 0 is the one logged in.
        return new JsonParser().parse(server.dump()).getAsJsonObject().getAsJsonArray("members").get(0)
                .getAsJsonObject().getAsJsonArray("cart");
    }

    @Test
    public void checksAndQuantitiesPriceTheCartByLadderTier() throws Exception {
        login("13800000001", "secret1");
        addToCart(DRESS + "红色{}S。20{}89.00{}4@红色{}M。30{}89.00{}5#300#10#10.00|" + TEE + "白色{}M。50{}39.00{}2#300#10#10.00");
        ActivityController<MainActivity> main = cartTab();
        View row = child(main, 0, 1);
        // "红色{}M。30{}89.00{}5" is drawn as colour, size, count 5, price 89.0, stock 30.
        assertEquals("红色 M 5 89.0 30", text(row, R.id.tv_colorDetail) + " " + text(row, R.id.tv_sizeDetail) + " "
                + text(row, R.id.tv_number) + " " + text(row, R.id.tv_priceDetail) + " " + text(row, R.id.tv_stockDetail));

        // Nothing checked: checkout asks for goods.
        main.get().findViewById(R.id.tv_toSubmit).performClick();
        assertEquals("选择要结算的商品", ShadowToast.getTextOfLatestToast());

        tap(main, 0, 0, R.id.cb_goodsChild);
        // S only: 4 × 89 = 356.
        assertEquals("￥356.0", total(main));
        tap(main, 0, 1, R.id.cb_goodsChild);
        // S and M: (4 + 5) × 89 = 801.
        assertEquals("￥801.0", total(main)); // 9 pieces: still the first tier

        // One more M: the whole cart goes back to the server and the checks are cleared.
        tap(main, 0, 1, R.id.iv_addNumber);
        // Server rows read [colour, size, price, count]; index 3 is the count.
        waitUntil(() -> serverCart().get(0).getAsJsonObject().getAsJsonArray("list").get(1).getAsJsonArray().get(3).getAsString().equals("6"));
        // A count change clears every check, so the total is 0.
        assertEquals("￥0.0", total(main));
        assertEquals("6", text(child(main, 0, 1), R.id.tv_number));

        tap(main, 0, -1, R.id.cb_goods); // 10 pieces of the dress: the second tier, 85
        // S 4 + M 6 = 10 pieces at 85 = 850.
        assertEquals("￥850.0", total(main));
        assertEquals("85.0", text(child(main, 0, 0), R.id.tv_priceDetail));
        main.get().findViewById(R.id.cb_selectAll).performClick();
        // 850 + 2 × 39 for the T-shirt = 928.
        assertEquals("￥928.0", total(main));

        // Reduce stops at 1 without asking the server.
        tap(main, 1, 0, R.id.iv_reduceNumber);
        // The first tap takes the T-shirt from 2 to 1; the second, at 1, does nothing.
        tap(main, 1, 0, R.id.iv_reduceNumber);
        waitUntil(() -> serverCart().get(1).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonArray().get(3).getAsString().equals("1"));
        assertEquals("1", text(child(main, 1, 0), R.id.tv_number));

        // A count the server never got says so.
        offline();
        // offline() lasts until online(); the failed update shows only as a toast.
        tap(main, 1, 0, R.id.iv_addNumber);
        toastSays("网络异常，请稍后再试");
        online();
    }

    static boolean checked(View row, int box) {
        return ((CheckBox) row.findViewById(box)).isChecked();
    }

    /** The cart adapters, built here over the tab's goods: each row drawn from its own state, whatever the view showed before. */
    @Test
    public void cartAdaptersDrawARecycledRowFromItsOwnState() throws Exception {
        login("13800000003", "secret3");
        addToCart(DRESS + "红色{}S。20{}89.00{}4@红色{}M。30{}89.00{}5#300#10#10.00|" + TEE + "白色{}M。50{}39.00{}2#300#10#10.00");
        ActivityController<MainActivity> main = cartTab();
        ExpandableListView lv = list(main);
        ShopCartReturn.ReturnDataBean dress = (ShopCartReturn.ReturnDataBean) lv.getExpandableListAdapter().getGroup(0);
        ShopCartReturn.ReturnDataBean tee = (ShopCartReturn.ReturnDataBean) lv.getExpandableListAdapter().getGroup(1);

        // Counts no longer matching the dress's rows: the row of S, reused for M, keeps nothing of S.
        MyShopCartAdapter my = new MyShopCartAdapter(main.get(), Arrays.asList(dress), Arrays.asList(false),
                Arrays.asList(Arrays.asList(false, false)), Arrays.asList(Arrays.asList(89f, 89f)), Arrays.asList(Arrays.asList(4)));
        // The counts list holds one entry for the dress's two rows, so row 1 has no count.
        View row = my.getChildView(0, 0, false, null, lv);
        // The S row is passed back as convertView for M.
        my.getChildView(0, 1, false, row, lv);
        assertEquals("", text(row, R.id.tv_number));
        assertFalse(row.findViewById(R.id.iv_addNumber).hasOnClickListeners());

        // One row per goods: a ticked dress row reused for the T-shirt shows it unticked; rebinds leave nums alone.
        ShopCartAdapter shop = new ShopCartAdapter(Arrays.asList(dress, tee), main.get());
        row = shop.getView(0, null, lv);
        row.findViewById(R.id.cb_goods).performClick();
        // The ticked dress row is recycled for the T-shirt.
        shop.getView(1, row, lv);
        assertFalse(checked(row, R.id.cb_goods));
        shop.checkedState("true");
        row = shop.getView(0, null, lv);
        // getView ran three times, yet nums is still 1.
        assertEquals(1, shop.nums);
        // Ticking all reaches the nested line list inside the goods row.
        assertTrue(checked(((ListView) row.findViewById(R.id.slv_shopCart)).getAdapter().getView(0, null, lv), R.id.cb_goods));

        // The lines list: a ticked line's view reused for the next line shows it unticked.
        ShopCartListAdapter lines = new ShopCartListAdapter(dress.getList(), main.get());
        row = lines.getView(0, null, lv);
        row.findViewById(R.id.cb_goods).performClick();
        lines.getView(1, row, lv);
        assertFalse(checked(row, R.id.cb_goods));

        // Stores and lines: a checked store and a selected line are drawn checked, and a tap on it (89.00) unselects it.
        StoreBean store = new StoreBean();
        store.setChecked(true);
        GoodsBean line = new GoodsBean();
        line.setChecked(true);
        ShopFragment cart = (ShopFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShopFragment).findFirst().get();
        ShopCartExpandAdapter expand = new ShopCartExpandAdapter(Arrays.asList(dress), Arrays.asList(dress.getList()), cart,
                Arrays.asList(store), Arrays.asList(Arrays.asList(line, new GoodsBean())));
        expand.setOnAllCheckedBoxChangeListener(all -> { });
        // A checked StoreBean draws its group row checked.
        assertTrue(checked(expand.getGroupView(0, true, null, lv), R.id.cb_goods));
        row = expand.getChildView(0, 0, false, null, lv);
        assertTrue(checked(row, R.id.cb_goods));
        row.findViewById(R.id.cb_goods).performClick();
        // The tap clears both the box and the GoodsBean behind it.
        assertFalse(checked(row, R.id.cb_goods) || line.isChecked());
    }

    /** Long-presses a cart row and answers the "删除该商品" dialog with yes. */
    static void delete(ActivityController<MainActivity> main, int group, int child) {
        ExpandableListView lv = list(main);
        // Position and id are 0; the listener returns true when it takes the press.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, child(main, group, child), 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("删除该商品", ((TextView) dialog.findViewById(R.id.tv_updateVip)).getText().toString());
        // Yes sends the delete to the server.
        dialog.findViewById(R.id.rb_yes).performClick();
    }

    @Test
    public void longPressDeletesOneItemAndClearEmptiesTheCart() throws Exception {
        login("13800000002", "secret2");
        addToCart(DRESS + "红色{}S。20{}89.00{}4@蓝色{}L。10{}89.00{}1#300#10#10.00|" + TEE + "白色{}M。50{}39.00{}2#300#10#10.00");
        final ActivityController<MainActivity> main = cartTab();
        // The T-shirt's only row: the goods leaves the cart.
        delete(main, 1, 0); // the T-shirt's only row: the goods leaves the cart
        waitUntil(() -> list(main).getExpandableListAdapter().getGroupCount() == 1);
        delete(main, 0, 0);
        waitUntil(() -> list(main).getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("蓝色", text(child(main, 0, 0), R.id.tv_colorDetail));
        // Only the blue row is left; the price is stored as "89.0".
        assertEquals("[[\"蓝色\",\"L。10\",\"89.0\",\"1\"]]", serverCart().get(0).getAsJsonObject().get("list").toString());

        delete(main, 0, 0); // the last item may not go
        // The last row stays, and the server cart keeps its one goods.
        toastSays("最后一个不允许删除");
        assertEquals(1, serverCart().size());

        main.get().findViewById(R.id.tv_clearShopCart).performClick();
        waitUntil(() -> main.get().findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals("清空购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCart().size());
    }

    /** Taps 结算 and returns the order confirmation it starts. */
    static Intent checkout(ActivityController<MainActivity> main) throws Exception {
        main.get().findViewById(R.id.tv_toSubmit).performClick();
        return next(main.get(), OrderDetailActivity.class);
    }

    @Test
    public void checkoutAfterAReloadHandsOnlyTheCheckedRows() throws Exception {
        login("13800000004", "secret4");
        addToCart(DRESS + "红色{}S。20{}89.00{}4@红色{}M。30{}89.00{}5#300#10#10.00|" + TEE + "白色{}M。50{}39.00{}2#300#10#10.00");
        final ActivityController<MainActivity> main = cartTab();
        tap(main, 1, -1, R.id.cb_goods);
        // 2 × 39 = 78 with a 10.00 fee.
        Intent order = checkout(main); // 2 pieces for 78: below both free-delivery marks
        // info is the goods prefix plus only its checked rows, prices rewritten as 39.0.
        assertEquals(TEE + "白色{}M。50{}39.0{}2", order.getStringExtra("info"));
        assertEquals("[http://www.shop.example/upload/g102.jpg]", order.getStringArrayListExtra("img").toString());
        // Pieces, total and delivery fee.
        assertEquals(Arrays.asList("2", "￥78.0", "10.00"), extras(order));

        // Meanwhile another add-to-cart gives the dress a third row; back on the tab, it reloads with nothing checked.
        addToCart(DRESS + "蓝色{}L。10{}89.00{}1#300#10#10.00|" + DRESS + "红色{}S。20{}89.0{}4@红色{}M。30{}89.0{}5#300#10#10.00|"
                + TEE + "白色{}M。50{}39.0{}2#300#10#10.00");
        // pause then resume reloads the cart from the server.
        main.pause().resume();
        waitUntil(() -> list(main).getExpandableListAdapter().getChildrenCount(0) == 3);
        assertEquals("￥0.0", total(main));
        assertFalse(((CheckBox) child(main, 1, 0).findViewById(R.id.cb_goodsChild)).isChecked());
        tap(main, 0, -1, R.id.cb_goods); // the dress alone: 10 pieces, second tier and free delivery
        order = checkout(main);
        // The new blue row comes first; 1 + 4 + 5 = 10 pieces, all priced 85.
        assertEquals(DRESS + "蓝色{}L。10{}85.0{}1@红色{}S。20{}85.0{}4@红色{}M。30{}85.0{}5", order.getStringExtra("info"));
        // 10 × 85 = 850; the fee drops to 0.
        assertEquals(Arrays.asList("10", "￥850.0", "0"), extras(order));

        // The member logs in on another phone: back on the tab, the server's message and the empty view, no list.
        post("member", "login", "user[mobile_phone]", "13800000004", "user[user_password]",
                String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret4".getBytes("UTF-8")))));
        // The new login replaces the session key, so the stored one is refused.
        main.pause().resume();
        toastSays("登录已失效，请重新登录");
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, list(main).getVisibility());
    }

    @Test
    public void cartStringRoundTripsWithEachGoodsOwnLadder() throws Exception {
        login("13800000005", "secret5");
        // The orange carries its own ladder on the server, unlike the dress.
        addToCart(DRESS + "红色{}S。20{}89.00{}4#300#10#10.00|301#赣南脐橙#http://www.shop.example/upload/g301.jpg#精选果{}5斤装。60{}49.00{}4#300#10#10.00");
        final ActivityController<MainActivity> main = cartTab();
        // 4 → 5 moves the orange into its 5-19 tier.
        tap(main, 1, 0, R.id.iv_addNumber); // the app sends its whole cart string back with the new count
        waitUntil(() -> serverCart().get(1).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonArray().get(3).getAsString().equals("5"));
        JsonArray cart = serverCart();
        assertEquals("[[\"红色\",\"S。20\",\"89.0\",\"4\"]]", cart.get(0).getAsJsonObject().get("list").toString());
        assertEquals("[[\"精选果\",\"5斤装。60\",\"49.0\",\"5\"]]", cart.get(1).getAsJsonObject().get("list").toString());
        // The ladder is kept as JSON text, keys in tier order.
        assertEquals("{\"1-4\":\"49.00\",\"5-19\":\"46.00\",\"≥20\":\"43.00\"}", cart.get(1).getAsJsonObject().get("ladder_price").getAsString());

        // Read back by the tab: same rows, and each goods priced by its own ladder.
        main.pause().resume();
        // Waits for the reload, so the row shows the count the server kept.
        waitUntil(() -> "5".equals(text(child(main, 1, 0), R.id.tv_number)));
        View orange = child(main, 1, 0);
        assertEquals("精选果 5斤装 60", text(orange, R.id.tv_colorDetail) + " " + text(orange, R.id.tv_sizeDetail) + " " + text(orange, R.id.tv_stockDetail));
        main.get().findViewById(R.id.cb_selectAll).performClick();
        // 4 × 89 = 356, plus 5 × 46 = 230, makes 586.
        assertEquals("￥586.0", total(main)); // 4 x 89 (dress, first tier) + 5 x 46 (orange, second tier)
    }
}
