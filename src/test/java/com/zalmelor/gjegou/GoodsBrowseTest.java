/*
 * Tests the categories tab of MainActivity and the search screen against the test server. The
 * first tests exercise the category tree, the price and sales ordering of the goods list, paging
 * with the network down and back up, opening a second group and opening a goods detail. They also
 * check how the tab copes with a network failure, a refusal or an empty category list. The search
 * test covers blank input, hits, misses, the history kept in SearchHistoryDao, repeating a search
 * from that history and clearing it. Private helpers find the SortFragment's view, drive the
 * list's scroll listener by hand and read the visible goods names.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelor.gjegou.bean.SerchHistoryBean;
import com.zalmelor.gjegou.dao.SearchHistoryDao;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.SearchActivity;
import com.zalmelor.gjegou.rootfragment.SortFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3 of issue 12: the categories tab and the search with its history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest extends AppTestSupport {

    @Test
    public void categoriesTabListsOrdersAndPagesGoods() throws Exception {
        // The default tab is open first; the categories tab is opened through its button by
        // sortTab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View sort = sortTab(main);
        final ExpandableListView tree = (ExpandableListView) sort.findViewById(R.id.lv_sort);
        final ListView goods = (ListView) sort.findViewById(R.id.lv_item);
        // The first group's three goods load after the tree, so waiting for them covers both
        // requests.
        waitUntil(() -> names(goods).size() == 3);
        // The tree: the shop's top categories, the first opened with "全部" ahead of its children.
        assertEquals(Arrays.asList("女装", "全部", "连衣裙", "T恤", "外套", "男装"), rows(tree));
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "纯棉圆领T恤", "韩版修身风衣"), names(goods));

        // Price and sales each ascend on the first tap and descend on the next.
        order(sort, R.id.rl_price, goods, "纯棉圆领T恤", "碎花雪纺连衣裙", "韩版修身风衣");
        // Sales starts ascending on its first tap even though price was tapped before, so each key
        // keeps its own direction.
        order(sort, R.id.rl_sales, goods, "韩版修身风衣", "碎花雪纺连衣裙", "纯棉圆领T恤");
        order(sort, R.id.rl_sales, goods, "纯棉圆领T恤", "碎花雪纺连衣裙", "韩版修身风衣");
        // Price's second tap descends, reversing its first order.
        order(sort, R.id.rl_price, goods, "韩版修身风衣", "碎花雪纺连衣裙", "纯棉圆领T恤");

        // Scrolling to the end asks for the next page (offset 10). With the network down the footer
        // and the pull come back with a message; asked again: nothing more, the rows stay.
        TextView more = (TextView) sort.findViewById(R.id.text_more);
        offline();
        // Scrolling to the end asks for the next page; offline, this request fails.
        scrollToEnd(goods);
        toastSays("网络异常，请稍后再试");
        // After the failure the spinner is hidden, the footer text is back, and pull-to-refresh is
        // enabled again, so the list is not left stuck loading.
        assertEquals(View.GONE, sort.findViewById(R.id.load_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(sort.findViewById(R.id.swipe).isEnabled());
        online();
        scrollToEnd(goods);
        // With the network back, the next page comes back empty and the footer says there is no
        // more data.
        waitUntil(() -> more.getText().toString().equals("暂无更多数据") && more.getVisibility() == View.VISIBLE);
        // The empty page adds nothing and the three rows stay.
        assertEquals(3, names(goods).size());

        // Opening the second group closes the first; a child shows only its own goods.
        click(tree, 5);
        waitUntil(() -> names(goods).contains("商务长袖衬衫"));
        // Only the second group is open now, so its "全部" and children follow it; the first group's
        // children are gone.
        assertEquals(Arrays.asList("女装", "男装", "全部", "衬衫", "裤子"), rows(tree));
        assertEquals(2, names(goods).size());
        // Flat row 4 in this new layout is the second child of the second group.
        click(tree, 4);
        waitUntil(() -> names(goods).size() == 1);
        assertEquals("休闲直筒牛仔裤", names(goods).get(0));

        goods.performItemClick(goods.getAdapter().getView(0, null, goods), 0, 0);
        Intent detail = next(main, GoodsDetailActivity.class);
        // The detail receives the goods id of the tapped row.
        assertEquals("105", detail.getStringExtra("goodsId"));

        sort.findViewById(R.id.iv_search).performClick();
        next(main, SearchActivity.class);
    }

    @Test
    public void categoriesTabWithoutCategoriesStaysOpen() throws Exception {
        // The network down, a refusal and an empty list each leave the tree empty, with no goods asked for.
        String[] replies = {null, "{\"state\":0,\"return_data\":\"暂无分类\"}", "{\"state\":1,\"return_data\":{\"sort_list\":[]}}"};
        // The refusal shows its return_data as the toast; the empty list shows no toast at all.
        String[] toasts = {"网络异常，请稍后再试", "暂无分类", null};
        for (int i = 0; i < replies.length; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Lets the main screen's own start-up requests finish before the server is swapped, so
            // only the sort tab's request meets the reply under test.
            settle();
            // A null reply means no server is started and the network is cut instead.
            HttpServer fake = replies[i] == null ? null : replying(replies[i]);
            if (fake == null) {
                offline();
            }
            // Clears earlier toasts so the check below sees only what the sort tab showed.
            ShadowToast.reset();
            View sort = sortTab(main);
            settle();
            if (fake != null) {
                // Stopped once the tab has settled; online then restores the normal connection for
                // the next round.
                fake.stop(0);
            }
            online();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(0, rows((ExpandableListView) sort.findViewById(R.id.lv_sort)).size());
        }
    }

    @Test
    public void searchFindsGoodsAndKeepsHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView goods = (ListView) search.findViewById(R.id.lv_goods);
        final TextView empty = (TextView) search.findViewById(R.id.tv_empty);
        SearchHistoryDao history = new SearchHistoryDao(search);

        // A search of spaces is refused and nothing is stored, so the word is checked after
        // trimming.
        find(search, "  ");
        assertEquals("请输入要搜索的商品名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, history.queryAll().size());

        find(search, "衬衫");
        waitUntil(() -> goods.getVisibility() == View.VISIBLE && goods.getCount() == 1);
        assertTrue(rows(goods).get(0).contains("商务长袖衬衫"));
        // A miss hides no error: the list is empty and tv_empty shows the no-results text.
        find(search, "手表");
        waitUntil(() -> goods.getCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关商品", empty.getText().toString());
        // Searching the same word again must not store a second history entry.
        find(search, "衬衫");
        waitUntil(() -> goods.getCount() == 1);

        // Each word is kept once; a new search screen lists them newest first.
        List<String> kept = new ArrayList<>();
        for (SerchHistoryBean b : history.queryAll()) {
            kept.add(b.getGoods_name());
        }
        // Storage keeps the first-stored word first: the repeated word is not moved.
        assertEquals(Arrays.asList("衬衫", "手表"), kept);
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_history);
        // The screen shows the stored list reversed, so the last stored word comes first.
        assertEquals(Arrays.asList("手表", "衬衫"), rows(list));

        // A history entry searches again; a result opens its goods.
        list.performItemClick(null, 1, 0);
        final ListView found = (ListView) again.findViewById(R.id.lv_goods);
        waitUntil(() -> found.getCount() == 1);
        assertEquals("衬衫", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        found.performItemClick(null, 0, 0);
        // Tapping a result opens the detail for that goods id.
        assertEquals("104", shadowOf(again).getNextStartedActivity().getStringExtra("goodsId"));

        // 清空 empties the shown and the kept history.
        SearchActivity third = Robolectric.buildActivity(SearchActivity.class).setup().get();
        third.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, ((ListView) third.findViewById(R.id.lv_history)).getCount());
        // A fresh screen shows an empty history, so clearing also emptied the stored entries.
        ListView none = (ListView) Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.lv_history);
        assertEquals(0, none.getCount());
    }

    /**
     * Returns null until a SortFragment has been added and has a view; sortTab waits on that.
     */
    private static View sortView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SortFragment) {
                return f.getView();
            }
        }
        return null;
    }

    private static View sortTab(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_tab_sort).performClick();
        waitUntil(() -> sortView(main) != null);
        return sortView(main);
    }

    private static void scrollToEnd(ListView goods) {
        // Robolectric does not scroll a list by itself, so the scroll listener is called directly.
        AbsListView.OnScrollListener scroll = shadowOf(goods).getOnScrollListener();
        scroll.onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // A first visible row of 0 with the visible count equal to the total count tells the
        // listener the last row is on screen, framed by a touch-scroll state and an idle state.
        scroll.onScroll(goods, 0, goods.getCount(), goods.getCount());
        scroll.onScrollStateChanged(goods, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The goods names the list shows (without its footer). */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Footer rows sit after the goods rows, so they are cut from the end of the count. With no
        // adapter yet, the list is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /**
     * Taps a sort button and waits for the async reload to give exactly the expected order.
     */
    private static void order(View sort, int button, final ListView goods, String... expected) throws Exception {
        sort.findViewById(button).performClick();
        waitUntil(() -> names(goods).equals(Arrays.asList(expected)));
    }

    /**
     * The flat position counts every visible row, groups and open children alike: in the first
     * tree, row 5 is the second group.
     */
    private static void click(ExpandableListView tree, int flat) {
        tree.performItemClick(tree.getAdapter().getView(flat, null, tree), flat, 0);
    }

    private static void find(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.tv_search).performClick();
    }
}
