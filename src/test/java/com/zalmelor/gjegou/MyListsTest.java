/*
 * Tests for the favourites grid, the coupon picker and the integral history, each run as the
 * member logged in by `member()`. Server state is created with `post` before each screen is built,
 * and rows are read once an adapter appears. `pause().resume()` makes a screen reload, while
 * `onLoad` drives paging and the footer shown under the integral list. `offline()` and `online()`
 * bracket the failure cases, so a test must switch back online before any later request.
 */
package com.zalmelor.gjegou;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.mine.CollectionActivity;
import com.zalmelor.gjegou.mine.CouponActivity;
import com.zalmelor.gjegou.mine.IntegralActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.zalmelor.gjegou.OrderTest.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-13: favourites, the unused coupons and the integral history. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends AppTestSupport {

    @Before
    public void member() throws Exception {
        // The tests expect this member to start with no favourites, coupons or points.
        login("13800000002", "abc123");
    }

    @Test
    public void favouritesOpenTheirGoodsAndFollowChanges() throws Exception {
        // 202 is favoured after 101, and row 0 shows 每日坚果 while a click on row 1 opens 101, so the
        // grid lists the newest favourite first.
        post("goods", "goods_fav", "fav[goods_id]", "101");
        post("goods", "goods_fav", "fav[goods_id]", "202");
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class).setup();
        final GridView grid = (GridView) c.get().findViewById(R.id.lv_collection);
        waitUntil(() -> grid.getAdapter() != null);
        List<String> rows = rows(grid);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("每日坚果") && rows.get(0).contains("￥128.00"));
        assertTrue(rows.get(1), rows.get(1).contains("碎花雪纺连衣裙"));

        grid.performItemClick(null, 1, 0);
        Intent open = next(c.get(), GoodsDetailActivity.class);
        assertEquals("101", open.getStringExtra("goodsId"));

        // Unfavoured elsewhere: the grid follows on return, down to none.
        post("goods", "goods_unfav", "fav[goods_id]", "202");
        // Each resume reloads: one row after 202 is removed, then none after 101, so the grid must
        // drop stale rows and reach a count of 0.
        c.pause().resume();
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        post("goods", "goods_unfav", "fav[goods_id]", "101");
        c.pause().resume();
        waitUntil(() -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void unusedCouponsGiveTheirDiscountToAnOrderOfEnoughValue() throws Exception {
        post("my", "coupon_get", "coupon_id", "1");
        post("my", "coupon_get", "coupon_id", "2");
        // The first entry of the member's coupon list is the one whose id the picker must return
        // when its row 0, the 10-yuan coupon, is chosen.
        String mcoupon = new JSONObject(post("my", "coupon_list")).getJSONArray("return_data").getJSONObject(0)
                .getString("mcoupon_id");
        // `realPrice` 150 is the amount each coupon's threshold is checked against.
        CouponActivity a = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("realPrice", "150")).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_noUsed);
        waitUntil(() -> lv.getAdapter() != null);
        List<String> rows = rows(lv);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("新人专享券") && rows.get(0).contains("￥10"));
        assertTrue(rows.get(1), rows.get(1).contains("满299减30") && rows.get(1).contains("￥299"));

        // `settle` lets pending work finish before the rule dialog's WebView is read.
        settle();
        a.findViewById(R.id.tv_rule).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule.isShowing());
        String html = shadowOf((WebView) rule.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("优惠券使用规则"));
        rule.dismiss();

        lv.performItemClick(null, 1, 0); // 299 needed, 150 to pay
        assertFalse(a.isFinishing());
        // Row 0 is accepted for 150, so the screen finishes with result code 10 and the discount
        // "10" plus the owned coupon's id.
        lv.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals("10", shadowOf(a).getResultIntent().getStringExtra("discount"));
        assertEquals(mcoupon, shadowOf(a).getResultIntent().getStringExtra("couponId"));

        // Once that coupon is spent, its greyed row recycled for the unused one turns white again.
        addAddress("王五", "13800000002");
        // The address added just before lets the order be submitted with `mcoupon_id`, which
        // spends that coupon.
        post("order", "submit_order", "order_info", "101#碎花雪纺连衣裙#d.jpg#红色{}M。30{}89.00{}2", "mcoupon_id", mcoupon);
        CouponActivity again = Robolectric.buildActivity(CouponActivity.class,
                new Intent().putExtra("realPrice", "150")).setup().get();
        final ListView lv2 = (ListView) again.findViewById(R.id.lv_noUsed);
        waitUntil(() -> lv2.getAdapter() != null);
        // Row 0, built fresh, is the spent coupon and gets the grey 0xFFE6E6E6 background. Row 1
        // is then bound into that same view and must come out white, so the adapter has to set the
        // colour for unused rows too.
        View used = lv2.getAdapter().getView(0, null, lv2);
        assertEquals(0xFFE6E6E6, ((ColorDrawable) used.getBackground()).getColor());
        View unused = lv2.getAdapter().getView(1, used, lv2);
        assertEquals(Color.WHITE, ((ColorDrawable) unused.getBackground()).getColor());
    }

    @Test
    public void integralHistoryListsTheSignInAndEndsThere() throws Exception {
        // Before any sign-in the history shows its empty text and hides `rl2`.
        final IntegralActivity none = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        waitUntil(() -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.rl2).getVisibility());

        // One sign-in gives exactly one history row, labelled as the daily sign-in with +10.
        post("my", "sign_on");
        final IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_integral);
        // `rowsOf` unwraps the footer adapter, so the count covers data rows only.
        waitUntil(() -> rowsOf(lv) != null && rowsOf(lv).getCount() == 1);
        List<String> row = texts(rowsOf(lv).getView(0, null, lv));
        assertTrue(row.toString(), row.contains("每日签到") && row.contains("+10"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());

        // The adapter shown has a footer after the single row, so position 1 is the footer view
        // used for the spinner and text checks.
        final ListAdapter footed = lv.getAdapter();
        View footer = lv.getAdapter().getView(1, null, lv);
        offline(); // scrolled to the end without network: the footer's spinner stops and the user is told
        // `onLoad` is called directly, as reaching the list end would trigger it.
        a.onLoad();
        toastSays("网络异常，请稍后再试");
        assertEquals(View.GONE, footer.findViewById(R.id.load_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.text_more).getVisibility());
        online();

        a.onLoad(); // scrolled to the end: there is no second page
        settle();
        assertSame(footed, lv.getAdapter()); // the list keeps its adapter, so it stays where it was scrolled
        assertEquals(1, rowsOf(lv).getCount());
        // The footer's text changes to the no-more-data message after the empty second page.
        assertTrue(texts(footer).contains("无更多数据..."));
    }
}
