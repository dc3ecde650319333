package com.zalmelor.gjegou;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.zalmelor.gjegou.main.FarmCategoryActivity;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.main.FarmProductsActivity;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.main.goodsdetailfragment.FarmCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalmelor.gjegou.ChannelTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (part): farm products: categories, the goods of a category with paging, the farm detail. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFarmTest extends AppTestSupport {

    static List<String> shown(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), id));
        }
        return out;
    }

    static RecyclerView list(FarmCategoryActivity a, int page) throws Exception {
        final FarmCategoryFragment f = page(a, page);
        waitUntil(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv_farm_fm_list)).getChildCount() > 0);
        return (RecyclerView) f.getView().findViewById(R.id.rv_farm_fm_list);
    }

    static FarmCategoryFragment page(FarmCategoryActivity a, int page) {
        return (FarmCategoryFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(page);
    }

    /** True once a request with this text is in the fragments' own log (waitUntil then has its reply handled). */
    static boolean sent(String request) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("map.toString")) {
            if (item.msg.contains(request)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void categoriesGoodsAndPaging() throws Exception {
        FarmProductsActivity p = ChannelTest.open(FarmProductsActivity.class, "title", "农家特产");
        assertEquals("农家特产", text(p, R.id.tv_title));
        final RecyclerView cats = (RecyclerView) p.findViewById(R.id.rv_farm_list);
        waitUntil(() -> cats.getChildCount() == 2);
        assertEquals(Arrays.asList("生鲜特产", "粮油米面"), shown(cats, R.id.tv_name));
        cats.getChildAt(0).performClick();
        Intent in = next(p, FarmCategoryActivity.class);
        assertEquals("5", in.getStringExtra("sort_id"));

        FarmCategoryActivity a = Robolectric.buildActivity(FarmCategoryActivity.class, in).setup().get();
        assertEquals("生鲜特产", text(a, R.id.tv_title));
        final RecyclerView tabs = (RecyclerView) a.findViewById(R.id.recycler_tab_layout);
        waitUntil(() -> tabs.getChildCount() == 3);
        assertEquals(Arrays.asList("全部", "时令水果", "名优茶叶"), texts(tabs));
        RecyclerView all = list(a, 0);
        // Both goods fit on the first page; scrolling to its end asks for the next one, from offset 20.
        waitUntil(() -> sent("gds[sort_id]=0, gds[start_num]=20"));
        assertEquals(Arrays.asList("赣南脐橙", "明前龙井"), shown(all, R.id.tv_name));
        assertEquals(Arrays.asList("￥49.00", "￥298.00"), shown(all, R.id.tv_realPrice));
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) page(a, 0).getView().findViewById(R.id.srl_refresh);
        pull.setRefreshing(true);
        page(a, 0).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(2, all.getAdapter().getItemCount());
        all.getChildAt(1).performClick();
        assertEquals("302", next(a, FarmDetailsActivity.class).getStringExtra("goodsId"));
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("明前龙井"), shown(list(a, 2), R.id.tv_name));
    }

    @Test
    public void farmDetailBuyNow() throws Exception {
        login("13900000002", "abc123");
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(ThisApplication.getInstance()).getNextStartedActivity() != null) {
            // what the login opened
        }
        final FarmDetailsActivity d = ChannelTest.open(FarmDetailsActivity.class, "goodsId", "301");
        waitUntil(() -> text(d, R.id.tv_farm_title).equals("赣南脐橙"));
        assertEquals("￥49.00", text(d, R.id.tv_farm_price));

        d.findViewById(R.id.rl_book).performClick();
        View pop = shadowOf(ThisApplication.getInstance()).getLatestPopupWindow().getContentView();
        assertEquals("100", text(pop, R.id.tv_stockDetail));
        pop.findViewById(R.id.rl_sure).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        for (int tap : new int[]{R.id.iv_addNumber, R.id.iv_addNumber, R.id.iv_reduceNumber, R.id.iv_addNumber}) {
            pop.findViewById(tap).performClick();
        }
        assertEquals(Arrays.asList("2", "98", "共2件", "￥98.0"), Arrays.asList(text(pop, R.id.tv_number),
                text(pop, R.id.tv_stockDetail), text(pop, R.id.tv_totalNumber), text(pop, R.id.tv_totalPriceDetail)));
        pop.findViewById(R.id.rl_sure).performClick();
        Intent order = next(d, OrderDetailActivity.class);
        assertTrue(order.getStringExtra("info"), order.getStringExtra("info").endsWith("{}49{}2#300#10#10.00"));
        assertEquals(Arrays.asList("2", "￥98.0", "10.00"), Arrays.asList(order.getStringExtra("totalNumber"),
                order.getStringExtra("totalPrice"), order.getStringExtra("express")));

        // A new popup starts again from nothing: confirming at once asks for a quantity.
        d.findViewById(R.id.rl_book).performClick();
        PopupWindow again = shadowOf(ThisApplication.getInstance()).getLatestPopupWindow();
        again.getContentView().findViewById(R.id.rl_sure).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(d).peekNextStartedActivity() == null);
    }
}
