/*
 * Tests the home sections, the pos-keyed channels, the abroad and trend lists, the agent
 * application with its region picker and the timed sale, and holds helpers that the other channel
 * tests call. open builds a resumed activity from key and value extras, grid waits for a grid's
 * first items, releaseAtBottom scrolls a page to its end and lifts the finger, and names cuts grid
 * rows down to goods names. Paging tests count the replies an activity writes to ShadowLog under a
 * tag, to show how many requests a series of scrolls made. Network failure is brought about with
 * server.stop and startServer, or with offline and online, and the screens are then checked for
 * their retry text, their toast and their stopped spinners.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zalmelor.gjegou.main.AbroadActivity;
import com.zalmelor.gjegou.main.AbroadListActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.JoinActivity;
import com.zalmelor.gjegou.main.MainSortActivity;
import com.zalmelor.gjegou.main.MultiActivity;
import com.zalmelor.gjegou.main.SecKillActivity;
import com.zalmelor.gjegou.main.SecondTrendActivity;
import com.zalmelor.gjegou.main.TrendActivity;
import com.zalmelor.gjegou.view.ChooseCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16 (part): home sections, the pos channels, abroad, the agent application and the timed sale. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppTestSupport {

    /**
     * Extras come in key and value pairs: open(X, "pos", "1") puts pos = 1. An odd count makes
     * extras[i + 1] throw ArrayIndexOutOfBoundsException. setup() takes the activity through
     * create, start and resume.
     */
    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            in.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, in).setup().get();
    }

    static GridView grid(Activity a, int id) throws Exception {
        final GridView gv = (GridView) a.findViewById(id);
        // The wait lasts until the adapter holds at least one item, so a grid that stays empty
        // never passes it.
        waitUntil(() -> gv.getAdapter() != null && gv.getAdapter().getCount() > 0);
        return gv;
    }

    /** The finger is lifted with the page scrolled to its end. */
    static void releaseAtBottom(Activity a) {
        ScrollView sc = (ScrollView) a.findViewById(R.id.sc);
        // Scrolls by the content's height minus the viewport's height, which is the lowest scroll
        // position.
        sc.scrollTo(0, a.findViewById(R.id.ll_grid).getHeight() - sc.getHeight());
        // The ACTION_UP arrives with no ACTION_DOWN before it, as a lifted finger.
        sc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void homeSectionPagesRefreshesAndRetries() throws Exception {
        // pos 1 opens the 热卖促销 section.
        final MainSortActivity a = open(MainSortActivity.class, "pos", "1");
        GridView gv = grid(a, R.id.gv_multi);
        assertEquals("热卖促销", text(a, R.id.tv_title));
        List<String> first = rows(gv);
        assertEquals(3, first.size());
        assertTrue(first.get(0), first.get(0).contains("碎花雪纺连衣裙") && first.get(0).contains("89.00"));

        // Each handled reply logs one multiResponse entry, so the change in this count is the
        // number of replies.
        int replies = ShadowLog.getLogsForTag("multiResponse").size();
        releaseAtBottom(a); // the next offset is past the three goods of the section
        releaseAtBottom(a); // twice quickly, and once more after the server said there is no more: one request
        // 暂无更多数据 shows once the empty reply for the next offset has been handled.
        waitUntil(() -> text(a, R.id.text_more).equals("暂无更多数据"));
        releaseAtBottom(a);
        // Lets any late request finish, so that the count below is final.
        settle();
        assertEquals(replies + 1, ShadowLog.getLogsForTag("multiResponse").size());
        // The empty page appended nothing, so the grid still holds the first three rows.
        assertEquals(first, rows(gv));
        a.onRefresh();
        releaseAtBottom(a); // while the refresh is on its way: its first page replaces, not appends
        // 加载更多... returns once the refresh's first page is in, which clears the no-more state.
        waitUntil(() -> text(a, R.id.text_more).equals("加载更多..."));
        assertEquals(first, rows(gv));

        gv.performItemClick(null, 1, 0);
        // Grid position 1 opens goods 105.
        assertEquals("105", next(a, GoodsDetailActivity.class).getStringExtra("goodsId"));

        // No server: the retry text; a tap on it once the server is back loads the page.
        server.stop();
        // pos 4 is opened while the server is stopped, so its first load fails.
        MainSortActivity b = open(MainSortActivity.class, "pos", "4");
        final View retry = b.findViewById(R.id.tv_false);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        startServer();
        // The tap comes only after startServer, so the retry reaches a running server.
        retry.performClick();
        assertEquals("猜你喜欢", text(b, R.id.tv_title));
        assertEquals(Arrays.asList("商务长袖衬衫", "日本进口保温杯"), names(grid(b, R.id.gv_multi)));
    }

    static List<String> names(GridView gv) {
        List<String> out = rows(gv);
        for (int i = 0; i < out.size(); i++) {
            // Keeps the text before the first space: a row "碎花雪纺连衣裙 89.00" gives 碎花雪纺连衣裙.
            out.set(i, out.get(i).split(" ")[0]);
        }
        return out;
    }

    @Test
    public void multiChannelsByPos() throws Exception {
        MultiActivity a = open(MultiActivity.class, "pos", "1");
        assertEquals("清仓折扣", text(a, R.id.tv_title));
        GridView gv = grid(a, R.id.gv_multi);
        assertEquals(Arrays.asList("纯棉圆领T恤", "休闲直筒牛仔裤", "冰丝防晒衫"), names(gv));
        gv.performItemClick(null, 2, 0);
        assertEquals("602", next(a, GoodsDetailActivity.class).getStringExtra("goodsId"));
        // Without a pos extra the channel shows 7 goods, where pos 1 shows 3.
        assertEquals(7, grid(open(MultiActivity.class), R.id.gv_multi).getAdapter().getCount());
    }

    @Test
    public void abroadAndTrendOpenTheirLists() throws Exception {
        final AbroadActivity a = open(AbroadActivity.class);
        GridView countries = grid(a, R.id.gv_country);
        assertEquals("全球好货 包邮到家", text(a, R.id.tv_globalGoods));
        assertEquals(Arrays.asList("日本馆", "韩国馆"), rows(countries));
        a.findViewById(R.id.rl_first).performClick();
        Intent all = next(a, AbroadListActivity.class);
        countries.performItemClick(null, 1, 0);
        Intent korea = next(a, SecondTrendActivity.class);
        // Country 韩国馆 at position 1 opens its trend list with pid 7 and cid 72.
        assertEquals(Arrays.asList("7", "72"), Arrays.asList(korea.getStringExtra("pid"), korea.getStringExtra("cid")));

        AbroadListActivity list = Robolectric.buildActivity(AbroadListActivity.class, all).setup().get();
        assertEquals(Arrays.asList("日本进口保温杯", "韩国补水面膜"), names(grid(list, R.id.gv_multi)));
        assertEquals("海外淘货", text(list, R.id.tv_title));
        SecondTrendActivity second = Robolectric.buildActivity(SecondTrendActivity.class, korea).setup().get();
        assertEquals(Arrays.asList("韩国补水面膜"), names(grid(second, R.id.gv_multi)));

        TrendActivity trend = open(TrendActivity.class, "pos", "1");
        assertEquals(Arrays.asList("街头潮牌", "运动户外"), rows(grid(trend, R.id.gv_country)));
        ((GridView) trend.findViewById(R.id.gv_country)).performItemClick(null, 0, 0);
        GridView street = grid(Robolectric.buildActivity(SecondTrendActivity.class, next(trend, SecondTrendActivity.class)).setup().get(), R.id.gv_multi);
        assertEquals(Arrays.asList("街头潮流连帽卫衣"), names(street));
        street.performItemClick(null, 0, 0);
        assertEquals("501", next(trend, GoodsDetailActivity.class).getStringExtra("goodsId"));
        // pos 5 gives other categories than pos 1.
        assertEquals(Arrays.asList("羽绒服", "夏装"), rows(grid(open(TrendActivity.class, "pos", "5"), R.id.gv_country)));
    }

    @Test
    @Config(qualifiers = "h300dp") // a screen shorter than the two rows, so that the list scrolls to its end
    public void abroadListsAskEachPageOnceAndRecoverFromNetworkFailure() throws Exception {
        final AbroadListActivity list = open(AbroadListActivity.class, "name", "海外淘货");
        List<String> first = names(grid(list, R.id.gv_multi));
        // Each handled page logs one goodsDataResponse entry, counted as for the home section.
        int replies = ShadowLog.getLogsForTag("goodsDataResponse").size();
        releaseAtBottom(list);
        releaseAtBottom(list); // twice quickly, and once more after the server said there is no more: one request
        waitUntil(() -> text(list, R.id.text_more).equals("暂无更多数据"));
        releaseAtBottom(list);
        settle();
        assertEquals(replies + 1, ShadowLog.getLogsForTag("goodsDataResponse").size());

        // No network: the spinners stop, the user is told, and the failed page is the one asked for next.
        list.onRefresh();
        waitUntil(() -> text(list, R.id.text_more).equals("加载更多..."));
        offline();
        // With the network off, this page's request fails.
        releaseAtBottom(list);
        toastSays("网络异常，请稍后再试");
        assertEquals(View.GONE, list.findViewById(R.id.load_progress_bar).getVisibility());
        // After the failure the spinner is hidden and text_more is shown again, so another release
        // can ask once more.
        assertEquals(View.VISIBLE, list.findViewById(R.id.text_more).getVisibility());
        online();
        releaseAtBottom(list);
        settle();
        List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("startNum");
        // The last startNum logged is 10, the offset of the page that failed.
        assertEquals("10", asked.get(asked.size() - 1).msg);
        // The retried page adds nothing, so the grid still shows the first page.
        assertEquals(first, names((GridView) list.findViewById(R.id.gv_multi)));

        SecondTrendActivity second = open(SecondTrendActivity.class, "pid", "7", "cid", "72");
        grid(second, R.id.gv_multi);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) second.findViewById(R.id.swipe);
        offline();
        swipe.setRefreshing(true);
        second.onRefresh();
        // A refresh that fails offline must still turn off the swipe spinner.
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void agentApplicationWithRegionPicker() throws Exception {
        final JoinActivity join = open(JoinActivity.class);
        join.findViewById(R.id.tv_submit).performClick();
        // Submitting before any region is chosen is stopped with a toast.
        assertEquals("请选择省市", ShadowToast.getTextOfLatestToast());

        join.findViewById(R.id.tv_provinceDetail).performClick();
        Intent pick = next(join, ChooseCityActivity.class);
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, pick).setup().get();
        ListView lv = (ListView) city.findViewById(R.id.lv_city);
        assertEquals("选择省份", text(city, R.id.tv_title));
        lv.performItemClick(null, 1, 0);
        assertEquals("选择城市", text(city, R.id.tv_title));
        // Back goes one step, from cities to provinces, and does not close the picker.
        city.findViewById(R.id.rl_back).performClick(); // one step back, to the provinces
        assertEquals("选择省份", text(city, R.id.tv_title));
        lv.performItemClick(null, 0, 0);
        // The first province, then its first city, leads on to districts.
        lv.performItemClick(null, 0, 0);
        assertEquals("选择区县", text(city, R.id.tv_title));
        assertEquals("朝阳区", rows(lv).get(2));
        lv.performItemClick(null, 2, 0);
        // The picker ends with result code 1, and the same code is passed on to JoinActivity
        // below.
        assertEquals(1, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals(Arrays.asList("110000", "110100", "110105", "北京市 朝阳区"), result.getStringArrayListExtra("cityDetail"));
        // receiveResult delivers the result as the answer to the pick intent.
        shadowOf(join).receiveResult(pick, 1, result);
        assertEquals("北京市 朝阳区", text(join, R.id.tv_provinceDetail));

        ((EditText) join.findViewById(R.id.et_name)).setText("李四");
        ((EditText) join.findViewById(R.id.et_phone)).setText("1380013800");
        // 1380013800 has only 10 digits, so the submit is refused and the screen stays open.
        join.findViewById(R.id.tv_submit).performClick();
        toastSays("请填写正确的手机号码");
        assertFalse(join.isFinishing());
        ((EditText) join.findViewById(R.id.et_phone)).setText("13800138000");
        join.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> join.isFinishing());
        assertEquals("申请已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        String dump = server.dump();
        // The dump shows the submitted district code and contact name.
        assertTrue(dump, dump.contains("\"district_id\": \"110105\"") && dump.contains("\"contacts\": \"李四\""));
    }

    @Test
    public void timedSaleRowsAndRecycledRowListeners() throws Exception {
        SecKillActivity a = open(SecKillActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.lv_secKill);
        // The three rows are a running sale, a sold-out one and one not yet started.
        waitUntil(() -> lv.getAdapter().getCount() == 3);
        View running = lv.getAdapter().getView(0, null, lv);
        assertTrue(texts(running).contains("韩版修身风衣"));
        assertEquals(View.VISIBLE, running.findViewById(R.id.tv_cdv).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.tv_end).getVisibility());
        assertEquals("已抢光", text(lv.getAdapter().getView(1, null, lv), R.id.tv_end));
        assertTrue(text(lv.getAdapter().getView(2, null, lv), R.id.tv_end).startsWith("活动开始时间:"));

        // A running row's countdown that ends reloads the list.
        int loads = ShadowLog.getLogsForTag("secKillResponse").size();
        ((CountdownView) running.findViewById(R.id.tv_cdv)).start(1);
        // Advances the main looper's clock by 2 s, well past the 1 ms countdown, so that its end
        // fires.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitUntil(() -> ShadowLog.getLogsForTag("secKillResponse").size() > loads);
        // The sold-out row bound into a running row's view: buying opens its own goods.
        View recycled = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
        recycled.findViewById(R.id.tv_buyNow).performClick();
        assertEquals("502", next(a, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }
}
