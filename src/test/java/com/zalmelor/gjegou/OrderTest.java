/*
 * Tests for the my-orders screen, its five tabs, the market order list and the screens a row
 * opens. Orders are made through `post` with order_info strings; `order`, `paid` and `completed`
 * move an order through submit, payment with the server's notify, shipping and confirmation. The
 * `@Before` method logs in and adds an address before any order. Tabs are reached by selecting a
 * TabLayout tab and finding its fragment by the pager tag, and counts are read from the unwrapped
 * adapter. Offline periods, `settle` and `tapBeforeReplies` place failures and taps at given
 * points relative to server replies.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.demievil.library.RefreshLayout;
import com.zalmelor.gjegou.bean.NoPayReturn;
import com.zalmelor.gjegou.main.MarketShopOrderActivity;
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
import com.zalmelor.gjegou.mine.EvaluateActivity;
import com.zalmelor.gjegou.mine.MyOrderActivity;
import com.zalmelor.gjegou.mine.OrderGoodsListActivity;
import com.zalmelor.gjegou.mine.RefundActivity;
import com.zalmelor.gjegou.mine.TransportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: my orders, their five tabs and what a row leads to. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestSupport {

    /**
     * In these order_info strings, "#" separates goods id, name, picture and spec, and "{}" splits
     * the spec into colour, size text, price and count. The goods-list test shows 39.00 X 2 for
     * this one, and several goods are joined with "|".
     */
    static final String SHIRT = "102#纯棉圆领T恤#t.jpg#白色{}M。50{}39.00{}2";
    static final String DRESS = "101#碎花雪纺连衣裙#d.jpg#红色{}M。30{}89.00{}1";
    static final String COOKIES = "201#黄油曲奇饼干#c.jpg#200{}400g/盒{}32.80{}1";

    @Before
    public void member() throws Exception {
        login("13800000001", "abc123");
        post("my", "address_add", "addr[consignee]", "张三", "addr[contact]", "13800000001",
                "addr[province]", "浙江省", "addr[area]", "杭州市西湖区", "addr[post_code]", "310000",
                "addr[detailed]", "文三路1号");
    }

    /**
     * Returns the new order's id from the submit reply; callers use it for payment, cancelling and
     * detail lookups.
     */
    private String order(String info) throws Exception {
        return new JSONObject(post("order", "submit_order", "order_info", info)).getJSONObject("return_data").getString("id");
    }

    /**
     * Pays, then has the server confirm payment by the order's prepay id; `notifyPaid` must return
     * true or the test stops here.
     */
    private String paid(String info) throws Exception {
        String id = order(info);
        post("order", "pay", "order_id", id);
        assertTrue(server.notifyPaid(server.prepayIdOf(id)));
        return id;
    }

    /**
     * A paid order is shipped, then receipt is confirmed, leaving it completed.
     */
    private String completed(String info) throws Exception {
        String id = paid(info);
        server.ship(id);
        post("order", "edit_order", "type", "confirm_order", "order_id", id);
        return id;
    }

    /** Selects tab i and answers its order list. */
    private static ListView tab(MyOrderActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tb_order)).getTabAt(i).select();
        // Selecting the tab first lets the pager create its fragment; every tab's fragment uses
        // the `lv_noPay` list id.
        return (ListView) fragment(a, i).getView().findViewById(R.id.lv_noPay);
    }

    private static Fragment fragment(MyOrderActivity a, int i) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // fragment for tab i can be found without a reference to it.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    static ListAdapter rowsOf(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A list with a footer wraps its adapter in HeaderViewListAdapter; unwrapping gives counts
        // and items without the footer.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView lv) {
        // Gives -1 while no adapter is set, so a wait such as `count(lv) == 0` cannot pass before
        // the first load.
        return rowsOf(lv) == null ? -1 : rowsOf(lv).getCount();
    }

    private static View row(ListView lv, int i) {
        // Builds a fresh row with no view to recycle, so the row reflects position i alone.
        return rowsOf(lv).getView(i, null, lv);
    }

    /** The intent as the system hands it to the next screen: through a parcel. */
    private static Intent parcelled(Intent intent) {
        // Writing to a Parcel and reading back mimics the system's copy, so extras that cannot be
        // parcelled fail here. The class loader is set so bean extras from the app's classes can
        // be read.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        copy.setExtrasClassLoader(OrderTest.class.getClassLoader());
        return copy;
    }

    @Test
    public void tabsByStateWithCancelConfirmReceiptAndDelete() throws Exception {
        // Five orders: unpaid shirt, paid shirt, shipped dress, completed shirt, and cancelled
        // dress.
        String unpaid = order(SHIRT);
        paid(SHIRT);
        String shipped = paid(DRESS);
        server.ship(shipped);
        String done = completed(SHIRT);
        String cancelled = order(DRESS);
        post("order", "edit_order", "type", "cancel_order", "order_id", cancelled);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("sign", "0"))
                .setup().get();
        final ListView all = tab(a, 0);
        waitUntil(() -> count(all) == 5);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            states.add(text(row(all, i), R.id.tv_orderState));
        }
        // Newest first, the states read cancelled, completed, shipped, then ordered twice, since a
        // paid unshipped order still shows as ordered.
        assertEquals("[已取消, 已完成, 已发货, 已下单, 已下单]", states.toString());

        // The to-pay tab holds only the unpaid shirt. Paying starts PayNowActivity with its id and
        // 88.00, and cancelling removes the row.
        final ListView toPay = tab(a, 1);
        waitUntil(() -> count(toPay) == 1);
        View r = row(toPay, 0);
        assertEquals("￥88.00", text(r, R.id.tv_realPayDetail));
        r.findViewById(R.id.tv_toPay).performClick();
        Intent pay = next(a, PayNowActivity.class);
        assertEquals(unpaid, pay.getStringExtra("orderNo"));
        assertEquals("88.00", pay.getStringExtra("totalPrice"));
        r.findViewById(R.id.tv_toCancel).performClick();
        waitUntil(() -> count(toPay) == 0);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

        // The to-receive tab holds the shipped dress at row 0 and the older, unshipped paid shirt
        // at row 1. Confirming row 1 is refused and the count stays 2; confirming row 0 succeeds.
        final ListView toTake = tab(a, 2);
        waitUntil(() -> count(toTake) == 2);
        row(toTake, 1).findViewById(R.id.tv_toCancel).performClick(); // 确认收货, but not shipped yet
        toastSays("该订单尚未发货");
        assertEquals(2, count(toTake));
        row(toTake, 0).findViewById(R.id.tv_toCancel).performClick();
        waitUntil(() -> count(toTake) == 1);
        assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());

        final ListView completedTab = tab(a, 3);
        waitUntil(() -> count(completedTab) == 1);
        // The toast count is taken first so the wait passes only on a new toast; the deleted row
        // must then be gone at once.
        final int toasts = ShadowToast.shownToastCount();
        row(completedTab, 0).findViewById(R.id.tv_toCancel).performClick(); // 删除订单
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(completedTab));

        // The cancelled tab holds the dress cancelled by `post` and the shirt cancelled from the
        // to-pay row; deleting row 0 leaves one.
        final ListView cancelledTab = tab(a, 4);
        waitUntil(() -> count(cancelledTab) == 2);
        row(cancelledTab, 0).findViewById(R.id.tv_toCancel).performClick();
        waitUntil(() -> count(cancelledTab) == 1);

        // On the server, the cancelled shirt still exists and the confirmed dress is completed.
        // The deleted orders are reported as missing.
        assertEquals("已取消", detail(unpaid).getString("order_status"));
        assertEquals("已完成", detail(shipped).getString("order_status"));
        for (String gone : new String[]{done, cancelled}) {
            assertEquals("订单不存在", new JSONObject(post("order", "order_detail", "id", gone)).getString("return_data"));
        }
    }

    private JSONObject detail(String id) throws Exception {
        return new JSONObject(post("order", "order_detail", "id", id)).getJSONObject("return_data");
    }

    @Test
    public void reopenedTabsDoNotRepeatALoadedPage() throws Exception {
        // Twelve unpaid orders: the first page shows 10 and one `onLoad` brings 12, in both the
        // all and to-pay tabs.
        for (int i = 0; i < 12; i++) {
            order(SHIRT);
        }
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("sign", "0")).setup();
        for (int t = 0; t < 2; t++) { // 全部 (AllOrderFragment) and 待付款 (NoPayFragment)
            final ListView lv = tab(c.get(), t);
            waitUntil(() -> count(lv) == 10);
            ((RefreshLayout.OnLoadListener) fragment(c.get(), t)).onLoad();
            waitUntil(() -> count(lv) == 12);
        }
        // A resume makes each tab reload from its first page.
        c.pause().resume(); // back from a screen a row opened
        for (int t = 0; t < 2; t++) {
            final ListView lv = tab(c.get(), t);
            // The wait is for a change away from 12, because the reload replaces the rows
            // asynchronously.
            waitUntil(() -> count(lv) != 12);
            HashSet<String> ids = new HashSet<>();
            for (int i = 0; i < count(lv); i++) {
                ids.add(((NoPayReturn.ReturnDataBean) rowsOf(lv).getItem(i)).getId());
            }
            // Exactly 10 rows with 10 distinct ids: the reload must neither append page one to the
            // old rows nor repeat an order.
            assertEquals(10, count(lv));
            assertEquals(10, ids.size());
        }
    }

    @Test
    public void failedListRequestsStopTheirSpinnersAndLoseNoPage() throws Exception {
        // Each round adds one unpaid, one paid, one completed and one cancelled order plus a
        // market order: 11 of each after 11 rounds.
        for (int i = 0; i < 11; i++) {
            order(DRESS);
            paid(SHIRT);
            completed(SHIRT);
            post("order", "edit_order", "type", "cancel_order", "order_id", order(SHIRT));
            post("order", "submit_order", "order_info", COOKIES, "sign", "market");
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("sign", "0"))
                .setup().get();
        // Expected totals per tab: 44 = 4 × 11 for all, since market orders are not counted there,
        // and 11 in each state tab.
        int[] all = {44, 11, 11, 11, 11};
        for (int t = 0; t < 5; t++) {
            final ListView lv = tab(a, t);
            waitUntil(() -> count(lv) == 10);
            Fragment f = fragment(a, t);
            final RefreshLayout swipe = (RefreshLayout) f.getView().findViewById(R.id.swipe);
            ((RefreshLayout.OnLoadListener) f).onLoad(); // a second page is shown before the failures
            settle();
            // Offline, a refresh must stop its spinner and toast the network error. A failed page
            // load must hide the footer's progress bar.
            offline();
            int toasts = ShadowToast.shownToastCount();
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            waitUntil(() -> !swipe.isRefreshing());
            assertTrue(ShadowToast.shownToastCount() > toasts);
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
            ((RefreshLayout.OnLoadListener) f).onLoad();
            settle();
            View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
            assertEquals(View.GONE, footer.findViewById(R.id.load_progress_bar).getVisibility());
            online();
            for (int i = 0; i < 4; i++) { // the failed page is asked again, then the rest
                ((RefreshLayout.OnLoadListener) f).onLoad();
                settle();
            }
            // Starting from 20 rows, the extra loads reach 30, 40 and 44, or 11 for a state tab;
            // the exact total proves no page was lost or repeated.
            assertEquals(all[t], count(lv));
        }

        // The market list holds the 11 market orders. A page that fails offline is asked again
        // online and brings the count to 11.
        MarketShopOrderActivity market = Robolectric.buildActivity(MarketShopOrderActivity.class).setup().get();
        final ListView lv = (ListView) market.findViewById(R.id.lv_order);
        waitUntil(() -> count(lv) == 10);
        offline();
        market.onLoad();
        settle();
        online();
        market.onLoad();
        waitUntil(() -> count(lv) == 11);
    }

    /** Taps each button once the replies to the taps before it are in, but before the app has handled them. */
    private static void tapBeforeReplies(View... buttons) throws Exception {
        // After each click, the loop polls every 20 ms while requests are still on their way,
        // giving up after 10 seconds so a lost reply cannot hang the test.
        for (View b : buttons) {
            b.performClick();
            long end = System.currentTimeMillis() + 10000;
            while (requestsOnTheirWay() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
    }

    /** Taps the action of rows 0 and 1 before either reply is handled: those two orders go, row 2's stays. */
    private static void twoQuickTaps(final ListView lv) throws Exception {
        // At least three rows are needed. Row 2's item must end up at position 0, proving each tap
        // acted on its own row's order and not on a shifted one.
        waitUntil(() -> count(lv) >= 3);
        final int n = count(lv);
        Object third = rowsOf(lv).getItem(2);
        tapBeforeReplies(row(lv, 0).findViewById(R.id.tv_toCancel), row(lv, 1).findViewById(R.id.tv_toCancel));
        waitUntil(() -> count(lv) == n - 2);
        assertSame(third, rowsOf(lv).getItem(0));
    }

    @Test
    public void rowsActOnTheirOwnOrderWhenRecycledOrAnsweredLate() throws Exception {
        // Setup: 3 shipped, 3 completed, 3 cancelled and 3 unpaid, so the 10-row first page runs
        // newest to oldest as in the comment below.
        for (int i = 0; i < 3; i++) {
            server.ship(paid(SHIRT));
        }
        for (int i = 0; i < 3; i++) {
            completed(SHIRT);
        }
        for (int i = 0; i < 3; i++) {
            post("order", "edit_order", "type", "cancel_order", "order_id", order(SHIRT));
        }
        for (int i = 0; i < 3; i++) {
            order(SHIRT);
        }
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("sign", "0"))
                .setup().get();
        final ListView all = tab(a, 0); // 3 已下单, 3 已取消, 3 已完成, 1 of 3 已发货
        waitUntil(() -> count(all) == 10);
        // Row 6 is completed and shows the evaluate button. Rebinding the same view to cancelled
        // row 3 must hide the buttons it had; rebinding to shipped row 9 after row 6 again must
        // hide evaluate too.
        View r = rowsOf(all).getView(6, null, all);
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_toEvaluate).getVisibility());
        rowsOf(all).getView(3, r, all);
        assertTrue(r.findViewById(R.id.tv_toCancel).getVisibility() != View.VISIBLE); // 删除订单 of row 6
        assertTrue(r.findViewById(R.id.tv_toEvaluate).getVisibility() != View.VISIBLE);
        rowsOf(all).getView(9, rowsOf(all).getView(6, r, all), all);
        assertTrue(r.findViewById(R.id.tv_toEvaluate).getVisibility() != View.VISIBLE);
        // In the all tab, rows 0 and 1 are unpaid orders, so both taps cancel.
        twoQuickTaps(all); // 取消订单
        for (int t = 2; t < 5; t++) { // 确认收货, 删除订单, 删除订单
            twoQuickTaps(tab(a, t));
        }
        // With one unpaid order left, two more make the three `twoQuickTaps` needs. A new screen
        // opened with sign "1" is used for the to-pay tab.
        order(SHIRT);
        order(SHIRT); // with the one left, three for 待付款's 取消订单
        twoQuickTaps(tab(Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("sign", "1"))
                .setup().get(), 1));

        // Two market orders are cancelled, then three are submitted, so the list is three ordered
        // rows over two cancelled. Row 0's view rebound to row 3 must hide its cancel action.
        for (int i = 0; i < 2; i++) {
            post("order", "edit_order", "type", "cancel_order", "order_id",
                    new JSONObject(post("order", "submit_order", "order_info", COOKIES, "sign", "market"))
                            .getJSONObject("return_data").getString("id"));
        }
        for (int i = 0; i < 3; i++) {
            post("order", "submit_order", "order_info", COOKIES, "sign", "market");
        }
        MarketShopOrderActivity market = Robolectric.buildActivity(MarketShopOrderActivity.class).setup().get();
        final ListView lv = (ListView) market.findViewById(R.id.lv_order); // 3 已下单, 2 已取消
        waitUntil(() -> count(lv) == 5);
        r = rowsOf(lv).getView(0, null, lv);
        rowsOf(lv).getView(3, r, lv);
        assertTrue(r.findViewById(R.id.tv_toCancel).getVisibility() != View.VISIBLE); // 取消订单 of row 0
        twoQuickTaps(lv);
    }

    @Test
    public void detailGoodsListReviewRefundAndTracking() throws Exception {
        // One completed order with two goods, the dress and then two shirts, joined by "|".
        String id = completed(DRESS + "|" + SHIRT);
        JSONObject o = detail(id);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("sign", "0"))
                .setup().get();
        final ListView all = tab(a, 0);
        waitUntil(() -> count(all) == 1);
        // From the all tab, evaluate starts a screen with the first goods' id, 101.
        row(all, 0).findViewById(R.id.tv_toEvaluate).performClick(); // AllOrderAdapter sends the goods id
        assertEquals("101", shadowOf(a).getNextStartedActivity().getStringExtra("goodsId"));
        final ListView lv = tab(a, 3);
        waitUntil(() -> count(lv) == 1);
        View r = row(lv, 0);

        ((AdapterView<?>) r.findViewById(R.id.gv_order)).performItemClick(null, 1, 0);
        ClothesOrderDetailActivity detail = Robolectric.buildActivity(ClothesOrderDetailActivity.class,
                parcelled(shadowOf(a).getNextStartedActivity())).setup().get();
        View d = detail.getWindow().getDecorView();
        assertEquals(o.getString("order_no"), text(d, R.id.tv_orderNoDetail));
        // The address line joins province, area, post code and street with no separators.
        assertEquals("浙江省杭州市西湖区310000文三路1号", text(d, R.id.tv_addressDetail));
        assertEquals("共2种", text(d, R.id.tv_totalNumber));
        assertEquals("￥177.00", text(d, R.id.tv_realPayDetail));
        ((AdapterView<?>) d.findViewById(R.id.gv_order)).performItemClick(null, 0, 0);
        OrderGoodsListActivity goods = Robolectric.buildActivity(OrderGoodsListActivity.class,
                parcelled(shadowOf(detail).getNextStartedActivity())).setup().get();
        ExpandableListView shop = (ExpandableListView) goods.findViewById(R.id.lv_shop);
        ExpandableListAdapter e = shop.getExpandableListAdapter();
        assertEquals(2, e.getGroupCount());
        // Each goods child row joins colour, size, price and count from the order_info spec.
        assertEquals("颜色：红色　尺码：M　￥89.00X 1", String.join("", texts(e.getChildView(0, 0, false, null, shop))));
        assertEquals("颜色：白色　尺码：M　￥39.00X 2", String.join("", texts(e.getChildView(1, 0, false, null, shop))));
        // Opened with only `orderid`, the detail loads the order by id; id "0" instead yields the
        // not-found toast.
        final ClothesOrderDetailActivity pushed = Robolectric.buildActivity(ClothesOrderDetailActivity.class,
                new Intent().putExtra("orderid", id)).setup().get(); // as a push opens it
        waitUntil(() -> o.getString("order_no").equals(text(pushed, R.id.tv_orderNoDetail)));
        Robolectric.buildActivity(ClothesOrderDetailActivity.class, new Intent().putExtra("orderid", "0")).setup();
        toastSays("订单不存在");

        r.findViewById(R.id.tv_toEvaluate).performClick();
        EvaluateActivity review = Robolectric.buildActivity(EvaluateActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        review.findViewById(R.id.tv_submit).performClick();
        // After `settle`, the empty-comment message is looked for among the window's texts.
        settle();
        assertTrue(texts(review.getWindow().getDecorView()).contains("请输入评论内容"));
        ((EditText) review.findViewById(R.id.et_content)).setText("面料很好");
        ((RatingBar) review.findViewById(R.id.rb)).setRating(4);
        review.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> review.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The new comment is read back as goods 101's first comment, with its text and a star
        // value of "4".
        JSONObject c = new JSONObject(post("goods", "comment_list", "comm[goods_id]", "101")).getJSONArray("return_data")
                .getJSONObject(0);
        assertEquals("面料很好", c.getString("comment"));
        assertEquals("4", c.getString("star"));

        r.findViewById(R.id.tv_toPay).performClick(); // 申请售后
        // Spinner position 1 is submitted as return-type after-sales, which the dump records
        // against this order.
        RefundActivity refund = Robolectric.buildActivity(RefundActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((Spinner) refund.findViewById(R.id.sp_sort)).setSelection(1);
        ((EditText) refund.findViewById(R.id.et_detail)).setText("尺码偏小");
        refund.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> refund.isFinishing());
        assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
        JSONObject sale = new JSONObject(server.dump()).getJSONArray("after_sales").getJSONObject(0);
        assertEquals(id, sale.getString("order_id"));
        assertEquals("退货", sale.getString("type"));

        r.findViewById(R.id.tv_transport).performClick();
        TransportActivity t = Robolectric.buildActivity(TransportActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The tracking screen shows the carrier and the order's express number. Its first route
        // step is the delivered one, and step 2 cites the waybill number.
        final ListView route = (ListView) t.findViewById(R.id.lv_transport);
        waitUntil(() -> route.getAdapter() != null);
        View tv = t.getWindow().getDecorView();
        assertEquals("顺丰速运", text(tv, R.id.tv_expressCompanyDetail));
        assertEquals(o.getString("express_no"), text(tv, R.id.tv_expressNoDetail));
        List<String> steps = rows(route);
        assertTrue(steps.get(0), steps.get(0).startsWith("快件已签收"));
        assertTrue(steps.get(2), steps.get(2).contains("运单号 " + o.getString("express_no")));
    }
}
