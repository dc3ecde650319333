package com.zalmelor.gjegou;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.zalmelor.gjegou.main.FarmCategoryActivity;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.main.FarmProductsActivity;
import com.zalmelor.gjegou.main.goodsdetailfragment.FarmCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 16 (part): farm products: categories, the goods of a category with paging (buying on the farm detail: GoodsRulesTest). */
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
}
