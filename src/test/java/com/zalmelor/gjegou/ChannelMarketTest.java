/*
 * Drives the market screens under Robolectric: the category tree and goods grid of MarketActivity,
 * the goods popup that writes counts straight into the local MarketShopCartDao store, the cart
 * screen, checkout through OrderDetailActivity to PayNowActivity, and the market order list.
 * Activities are built with ChannelTest.open, and every asynchronous reply is awaited with
 * waitUntil before its views are read. reload links a tap to the grid's next page by adapter
 * identity, so it needs each loaded page to set a new adapter. Empty or refused replies come from
 * the HttpServer that replying returns, which each test stops itself. The cart test seeds DAO rows
 * before it opens the cart screen.
 */
package com.zalmelor.gjegou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.main.MarketActivity;
import com.zalmelor.gjegou.main.MarketShopCartActivity;
import com.zalmelor.gjegou.main.MarketShopOrderActivity;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.mine.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.zalmelor.gjegou.ChannelTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (part): the market with its categories, goods, local cart, cart screen, checkout and market orders. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMarketTest extends AppTestSupport {

    /** Taps the view and waits for the goods grid to get its new first page. */
    static List<String> reload(final GridView gv, Runnable tap) throws Exception {
        // The adapter is taken before the tap, and the wait ends only when another adapter object
        // is set, so a page that only refilled the old adapter would keep the wait from ending.
        final Object before = gv.getAdapter();
        tap.run();
        waitUntil(() -> gv.getAdapter() != before);
        // names keeps the text before the first space of each grid row.
        return names(gv);
    }

    /**
     * Both a state-0 reply and an empty sort_list must still give the tree an adapter, only with
     * no rows; a successful but empty goods page must swap the grid for tv_empty.
     */
    @Test
    public void emptyCategoryTreeAndEmptyGoodsPage() throws Exception {
        // A category tree refused or without categories shows an empty tree.
        for (String reply : Arrays.asList("{\"state\":0,\"return_data\":\"暂无分类\"}",
                "{\"state\":1,\"return_data\":{\"sort_list\":[]}}")) {
            // Each reply gets its own HttpServer, stopped at the end of the pass so the next reply
            // starts fresh.
            HttpServer http = replying(reply);
            final ExpandableListView sorts = (ExpandableListView) ChannelTest.open(MarketActivity.class).findViewById(R.id.lv_sort);
            // The wait is for an adapter and not for rows, because an empty tree never gets any.
            waitUntil(() -> sorts.getAdapter() != null);
            assertTrue(rows(sorts).isEmpty());
            http.stop(0);
        }
        // A category whose first page comes back successful but empty.
        online();
        final MarketActivity a = ChannelTest.open(MarketActivity.class);
        // The first grid page is awaited before the empty reply is set up, so that the empty array
        // is meant for the click on tree position 2 below.
        ChannelTest.grid(a, R.id.gv_item);
        HttpServer http = replying("{\"state\":1,\"return_data\":[]}");
        ((ExpandableListView) a.findViewById(R.id.lv_sort)).performItemClick(null, 2, 0);
        waitUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.gv_item).getVisibility());
        http.stop(0);
    }

    /**
     * The text is read after the click, so it holds the value the tap produced.
     */
    static String tapIn(Dialog d, int tap, int read) {
        d.findViewById(tap).performClick();
        return ((TextView) d.findViewById(read)).getText().toString();
    }

    @Test
    public void categoriesGoodsAndLocalCart() throws Exception {
        final MarketActivity a = ChannelTest.open(MarketActivity.class);
        final GridView gv = ChannelTest.grid(a, R.id.gv_item);
        assertEquals(Arrays.asList("黄油曲奇饼干", "每日坚果"), names(gv));
        final ExpandableListView sorts = (ExpandableListView) a.findViewById(R.id.lv_sort);
        assertEquals(Arrays.asList("休闲零食", "全部", "饼干糕点", "坚果炒货", "酒水饮料"), rows(sorts));
        // Positions count the flat rows of the expanded tree above: 3 is 坚果炒货 and 4 is 酒水饮料.
        assertEquals(Arrays.asList("每日坚果"), reload(gv, () -> sorts.performItemClick(null, 3, 0)));
        assertEquals(Arrays.asList("无糖乌龙茶饮料"), reload(gv, () -> sorts.performItemClick(null, 4, 0)));
        // Choosing 酒水饮料 rebuilds the tree around that group, with its own 全部 and 茶饮料 rows, and the
        // children of 休闲零食 are no longer listed.
        assertEquals(Arrays.asList("休闲零食", "酒水饮料", "全部", "茶饮料"), rows(sorts));
        reload(gv, () -> sorts.performItemClick(null, 0, 0));
        reload(gv, () -> a.findViewById(R.id.rl_price).performClick());
        // The second price tap gives highest price first: 每日坚果 at 89.90 comes before 黄油曲奇饼干 at
        // 32.80.
        assertEquals(Arrays.asList("每日坚果", "黄油曲奇饼干"), reload(gv, () -> a.findViewById(R.id.rl_price).performClick()));

        a.findViewById(R.id.rl_submit).performClick();
        // The hint is searched for among the window's views, so pending main-looper work must run
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("请选择要结算的商品"));

        // After the price sort, position 1 is goods 201, whose standard is 400g/盒.
        gv.performItemClick(null, 1, 0);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("400g/盒", ((TextView) pop.findViewById(R.id.tv_standardDetail)).getText().toString());
        assertEquals("0", ((TextView) pop.findViewById(R.id.tv_number)).getText().toString());
        tapIn(pop, R.id.iv_addNumber, R.id.tv_number);
        assertEquals("2", tapIn(pop, R.id.iv_addNumber, R.id.tv_number));
        assertEquals("1", tapIn(pop, R.id.iv_reduceNumber, R.id.tv_number));
        // Each tap writes the DAO at once, without the popup being confirmed: two adds and one
        // reduce leave 1.
        assertEquals(1, new MarketShopCartDao(a).queryByGoodsId("201").get(0).getNum());
        pop.findViewById(R.id.iv_cancel).performClick();
        gv.performItemClick(null, 0, 0);
        pop = ShadowDialog.getLatestDialog();
        tapIn(pop, R.id.iv_addNumber, R.id.tv_number);
        // The bar total adds the counts of both goods: one of 201 and one of 202.
        assertEquals("2", text(a, R.id.tv_totalNumber));
        assertEquals("0", tapIn(pop, R.id.iv_reduceNumber, R.id.tv_number));
        assertTrue(new MarketShopCartDao(a).queryByGoodsId("202").isEmpty()); // a count of 0 leaves the cart
        tapIn(pop, R.id.iv_addNumber, R.id.tv_number);
        gv.performItemClick(null, 1, 0);
        // Opening a goods' popup again shows the count stored for it, here 1.
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_number)).getText().toString());

        a.findViewById(R.id.rl_submit).performClick();
        Intent order = next(a, OrderDetailActivity.class);
        String info = order.getStringExtra("info");
        // Fields of one goods are joined by # and {}, and the goods by |.
        assertTrue(info, info.matches("201#黄油曲奇饼干#\\S+g201.jpg#200\\{}400g/盒\\{}32.80\\{}1\\|202#每日坚果#\\S+#150\\{}25g\\*30袋\\{}89.90\\{}1"));
        // The total is 32.80 + 89.90 = 122.70, written as ¥122.7.
        assertEquals(Arrays.asList("2", "¥122.7", "0", "market"), Arrays.asList(order.getStringExtra("totalNumber"),
                order.getStringExtra("totalPrice"), order.getStringExtra("express"), order.getStringExtra("sign")));

        a.findViewById(R.id.rl_shop).performClick();
        next(a, MarketShopCartActivity.class);
        // Without a login, the order icon gives a toast and opens LoginActivity in place of the
        // order list.
        a.findViewById(R.id.iv_order).performClick(); // not logged in
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(a, LoginActivity.class);
    }

    /**
     * Builds a cart row with count 1, standard 盒 and a thumbnail named after the id.
     */
    static MarketShopCart row(String id, String name, String stock, String price) {
        MarketShopCart c = new MarketShopCart();
        c.setGoods_id(id);
        c.setGoods_name(name);
        c.setGoods_thumb(id + ".jpg");
        c.setGoods_stock(stock);
        c.setStandard("盒");
        c.setVip_price(price);
        c.setNum(1);
        return c;
    }

    @Test
    public void cartScreenCheckoutAndMarketOrders() throws Exception {
        login("13900000001", "abc123");
        // Adds an address for the logged-in user before the checkout below.
        post("my", "address_add", "addr[consignee]", "张三", "addr[contact]", "13900000001", "addr[detailed]", "中山路1号");
        MarketShopCartDao dao = new MarketShopCartDao(ThisApplication.getInstance());
        dao.add(row("201", "黄油曲奇饼干", "2", "32.80"));
        dao.add(row("203", "无糖乌龙茶饮料", "80", "59.00"));

        MarketShopCartActivity cart = ChannelTest.open(MarketShopCartActivity.class);
        ListView lv = (ListView) cart.findViewById(R.id.lv_shop);
        // The list lays out its rows only once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        View first = lv.getChildAt(0);
        assertTrue(texts(first).containsAll(Arrays.asList("黄油曲奇饼干", "32.80", "1")));
        first.findViewById(R.id.iv_addNumber).performClick();
        // The count rises from 1 to 2 and stays within the stock of 2 set by row().
        first.findViewById(R.id.iv_addNumber).performClick(); // the stock is 2
        assertEquals("2", text(first, R.id.tv_number));
        // A view built afresh with no convertView still shows 2, so the count is held by the row
        // data and not only by the old view.
        assertEquals("2", text(lv.getAdapter().getView(0, null, lv), R.id.tv_number)); // a rebind keeps it
        assertEquals(2, dao.queryByGoodsId("201").get(0).getNum());
        lv.getChildAt(1).findViewById(R.id.iv_reduceNumber).performClick(); // never below 1
        assertEquals("1", text(lv.getAdapter().getView(1, null, lv), R.id.tv_number));

        cart.findViewById(R.id.tv_submit).performClick();
        Intent in = next(cart, OrderDetailActivity.class);
        // The total is 2 × 32.80 + 1 × 59.00 = 124.60, shown as ¥124.6 for 3 items.
        assertEquals(Arrays.asList("3", "¥124.6"), Arrays.asList(in.getStringExtra("totalNumber"), in.getStringExtra("totalPrice")));
        OrderDetailActivity confirm = Robolectric.buildActivity(OrderDetailActivity.class, in).setup().get();
        assertEquals("共3件", text(confirm, R.id.tv_totalNumber));
        confirm.findViewById(R.id.tv_submit).performClick();
        // The pay screen is started only after the submit's reply is handled, so the test waits
        // for it.
        waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = next(confirm, PayNowActivity.class);
        // PayNowActivity receives the total with two decimals, 124.60, where the confirm screen
        // showed ¥124.6.
        assertEquals(Arrays.asList("124.60", "market"), Arrays.asList(pay.getStringExtra("totalPrice"), pay.getStringExtra("sign")));

        MarketShopOrderActivity orders = ChannelTest.open(MarketShopOrderActivity.class);
        final ListView lo = (ListView) orders.findViewById(R.id.lv_order);
        waitUntil(() -> lo.getAdapter().getCount() > 1);
        // The first row of the order list must be the order just placed, with state 已下单 and total
        // ￥124.60.
        assertTrue(rows(lo).get(0), rows(lo).get(0).contains("已下单") && rows(lo).get(0).contains("￥124.60"));
    }
}
