package com.zalmelor.gjegou;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmelor.gjegou.main.FarmCategoryActivity;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.main.FarmProductsActivity;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.main.goodsdetailfragment.FarmCategoryFragment;
import com.zalmelor.gjegou.server.ShopServer;
import com.zalmelor.gjegou.tools.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 16 (part): farm products: categories, the goods of a category with paging (buying on the farm detail: here and GoodsRulesTest). */
@RunWith(RobolectricTestRunner.class)
public class ChannelFarmTest extends AppTestSupport {

    /**
     * Reads only the rows laid out as children, in screen order, so rows scrolled out of view are
     * not included; use the adapter's count for the full size.
     */
    static List<String> shown(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(text(rv.getChildAt(i), id));
        }
        return out;
    }

    /**
     * Waits for at least one laid-out row, so a page whose reply is empty never satisfies the
     * wait; check its no-data view instead.
     */
    static RecyclerView list(FarmCategoryActivity a, int page) throws Exception {
        final FarmCategoryFragment f = page(a, page);
        waitUntil(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv_farm_fm_list)).getChildCount() > 0);
        return (RecyclerView) f.getView().findViewById(R.id.rv_farm_fm_list);
    }

    /**
     * Relies on the adapter's getItem returning the fragment the pager shows; an adapter that
     * built a new fragment on each call would give one with no view.
     */
    static FarmCategoryFragment page(FarmCategoryActivity a, int page) {
        return (FarmCategoryFragment) ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(page);
    }

    /** True once a request with this text is in the fragments' own log (waitUntil then has its reply handled). */
    static boolean sent(String request) {
        // A substring match, so the request text can be any run of the logged map, such as just
        // the start offset.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("map.toString")) {
            if (item.msg.contains(request)) {
                return true;
            }
        }
        return false;
    }

    /** A field of a server record (the server's Api, its goods, a goods' images), to change the catalogue within a test. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object of, String name) throws Exception {
        // getDeclaredField looks only at the record's own class, so a field declared on a
        // superclass throws NoSuchFieldException.
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Returns the field's value itself, so changes made through it change what the server
        // replies.
        return (T) f.get(of);
    }

    /**
     * The server's goods keyed by goods id; removing or putting an entry shows in the next reply.
     */
    static Map<String, Object> catalogue(ShopServer server) throws Exception {
        return field(field(server, "api"), "goods");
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
        // The first category, 生鲜特产, opens with sort id 5.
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
        // onRefresh called directly does not start the spinner, so it is set first; otherwise the
        // wait for it to stop would pass at once.
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) page(a, 0).getView().findViewById(R.id.srl_refresh);
        pull.setRefreshing(true);
        page(a, 0).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        // The refreshed first page replaces the two goods rather than adding them again.
        assertEquals(2, all.getAdapter().getItemCount());
        assertFalse(sent("gds[start_num]=40")); // one scroll listener: no page is skipped
        all.getChildAt(1).performClick();
        assertEquals("302", next(a, FarmDetailsActivity.class).getStringExtra("goodsId"));
        tabs.getChildAt(2).performClick();
        // The third tab lists only the tea, 302.
        assertEquals(Arrays.asList("明前龙井"), shown(list(a, 2), R.id.tv_name));
    }

    @Test
    public void categoryPageRecoversFromAnEmptyOrFailedLoad() throws Exception {
        Map<String, Object> goods = catalogue(server);
        // Removed before the activity is built, so the tea tab's first reply is empty; it is put
        // back before the refreshes below.
        Object tea = goods.remove("302");
        FarmCategoryActivity a = Robolectric.buildActivity(FarmCategoryActivity.class,
                new Intent().putExtra("sort_id", "5").putExtra("sort_name", "生鲜特产")).setup().get();
        assertEquals(Arrays.asList("赣南脐橙"), shown(list(a, 0), R.id.tv_name));
        // Waits until the first tab's next-page reply is handled, so it cannot arrive during the
        // steps below.
        waitUntil(() -> sent("gds[sort_id]=0, gds[start_num]=20"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        // Selecting the third page builds its view, which list() cannot be used to wait for
        // because the page has no rows.
        pager.setCurrentItem(2);
        final View tea2 = page(a, 2).getView();
        waitUntil(() -> tea2.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
        goods.put("302", tea);

        // A refresh that cannot reach the server stops and says so; the next one shows the goods.
        final SwipeRefreshLayout pull = (SwipeRefreshLayout) tea2.findViewById(R.id.srl_refresh);
        offline();
        pull.setRefreshing(true);
        page(a, 2).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        toastSays("网络异常，请稍后再试");
        online();
        pull.setRefreshing(true);
        page(a, 2).onRefresh();
        waitUntil(() -> !pull.isRefreshing());
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(
                tea2.findViewById(R.id.tv_noData).getVisibility(), tea2.findViewById(R.id.rv_farm_fm_list).getVisibility()));
        assertEquals(Arrays.asList("明前龙井"), shown(list(a, 2), R.id.tv_name));

        // The first tab's page, dropped by the pager and built again (as two tabs away and back), starts
        // again from its first page.
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().detach(page(a, 0)).commitNow();
        fm.beginTransaction().attach(page(a, 0)).commitNow();
        assertEquals(Arrays.asList("赣南脐橙", "明前龙井"), shown(list(a, 0), R.id.tv_name));
    }

    @Test
    public void farmDetailOrdersTheGoodsOwnStandard() throws Exception {
        login("13900000003", "secret3");
        // Before the goods has arrived (here it never does) the popups do not open.
        offline();
        FarmDetailsActivity early = Robolectric.buildActivity(FarmDetailsActivity.class,
                new Intent().putExtra("goodsId", "302")).setup().get();
        // Nothing is asserted here; the failed load must finish and the three taps must open no
        // popup and throw nothing.
        settle();
        click(early, R.id.rl_book);
        click(early, R.id.rl_addOrder);
        click(early, R.id.rl_addQQ);
        online();

        // Six pictures, more than the banner has titles; each add sends the goods' own standard and the cart once.
        List<String> imgs = field(catalogue(server).get("302"), "imgs");
        // The list is the server's own, so the detail reply carries the added pictures.
        imgs.addAll(Arrays.asList("b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg"));
        final FarmDetailsActivity farm = GoodsDetailTest.open(FarmDetailsActivity.class, "302");
        for (int n = 1; n <= 3; n++) {
            View pop = GoodsDetailTest.popup(farm, R.id.rl_addOrder);
            pop.findViewById(R.id.iv_addNumber).performClick();
            pop.findViewById(R.id.rl_sure).performClick();
            // The stored cart ends each entry with its count, so this waits for ,"1"], then ,"2"],
            // then ,"3"].
            final String count = ",\"" + n + "\"]";
            waitUntil(() -> SharedPreUtils.getString("shopCarList", farm).contains(count));
        }
        // Three adds of the same goods and standard make one cart line with count 3, not three
        // lines.
        assertEquals(Collections.singletonList("302 罐装 250g 298 3"), GoodsDetailTest.cart(server));

        // A goods with no standard opens its popup and orders with empty standard fields.
        FarmDetailsActivity plain = GoodsDetailTest.open(FarmDetailsActivity.class, "201");
        View pop = GoodsDetailTest.popup(plain, R.id.rl_book);
        pop.findViewById(R.id.iv_addNumber).performClick();
        pop.findViewById(R.id.rl_sure).performClick();
        // With no standard, both fields before the price 32.80 are empty, giving {}{} before it.
        assertEquals("201#黄油曲奇饼干#http://www.shop.example/upload/g201.jpg#{}{}32.80{}1#300#10#8.00",
                next(plain, OrderDetailActivity.class).getStringExtra("info"));
    }
}
