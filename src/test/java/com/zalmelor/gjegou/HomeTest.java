/*
 * Tests the home tab of MainActivity under Robolectric: its grids and banner filled from the test
 * server, a reload from the local cache while the server is stopped, banner navigation down to a
 * goods screen, scan results, and requests that fail or are answered after the screen is gone.
 * Each test builds MainActivity itself and waits on the views that network replies fill in.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalmelor.gjegou.main.ActivityInfoActivity;
import com.zalmelor.gjegou.main.BannerActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void homeTabFillsFromServerThenFromCache() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the home
        // requests go out now.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final GridView goods = (GridView) first.get().findViewById(R.id.gv_first);
        waitUntil(() -> goods.getAdapter() != null);
        // The sort grid is expected to hold exactly eight entries.
        assertEquals(8, ((GridView) first.get().findViewById(R.id.gv_sort)).getAdapter().getCount());
        assertTrue(texts(first.get().findViewById(R.id.sib_banner)).size() > 0);
        List<String> rows = rows(goods);
        assertTrue(rows.get(0), rows.get(0).contains("￥"));
        for (int id : new int[]{R.id.gv_second, R.id.gv_third, R.id.gv_fouth}) {
            assertTrue(((GridView) first.get().findViewById(id)).getAdapter().getCount() > 0);
        }
        // The first screen is fully destroyed, so the second start has to read its data afresh.
        first.pause().stop().destroy();

        // A later start within two hours shows the cached page without asking the server.
        server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView cached = (GridView) again.findViewById(R.id.gv_first);
        waitUntil(() -> cached.getAdapter() != null);
        // The cached rows must match the served rows exactly, in the same order.
        assertEquals(rows, rows(cached));
        // Restarts the server for whatever runs after this test.
        startServer();
    }

    @Test
    public void bannerOpensItsActivitiesAndTheirGoods() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The banner's first child holds its pages, which appear only once the reply arrives.
        final ViewGroup pages = (ViewGroup) ((ViewGroup) m.findViewById(R.id.sib_banner)).getChildAt(0);
        waitUntil(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick(); // the first page: 夏装上新
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, next(m, BannerActivity.class)).setup().get();
        RecyclerView activities = (RecyclerView) banner.findViewById(R.id.rv_banner_list);
        // The chosen banner lists exactly one activity.
        waitUntil(() -> activities.getChildCount() == 1);
        activities.getChildAt(0).performClick();
        ActivityInfoActivity info = Robolectric.buildActivity(ActivityInfoActivity.class, next(banner, ActivityInfoActivity.class)).setup().get();
        RecyclerView goods = (RecyclerView) info.findViewById(R.id.rv_banner_list);
        waitUntil(() -> goods.getChildCount() == 3);
        goods.getChildAt(1).performClick();
        // The second of the activity's three goods opens the detail screen with goodsId 102.
        assertEquals("102", next(info, GoodsDetailActivity.class).getStringExtra("goodsId"));
    }

    @Test
    public void scanOpensTheScannedAddress() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.iv_scan).performClick();
        // The scan button starts a screen for a result, and the test answers it directly instead
        // of running a scanner.
        ShadowActivity.IntentForResult scan = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://shop.example/goods?id=101"));
        // A web address result is handed on as an ACTION_VIEW intent carrying that address.
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/goods?id=101", view.getDataString());

        // Plain text has no screen to open it: it is told apart and the home screen stays.
        m.findViewById(R.id.iv_scan).performClick();
        scan = shadowOf(m).getNextStartedActivityForResult();
        // With activity checking on, Robolectric throws when a started intent resolves to no
        // screen. A plain-text result would therefore fail unless the app catches it and shows the
        // toast.
        shadowOf(m.getApplication()).checkActivities(true);
        shadowOf(m).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "逛街易购会员 1001"));
        assertEquals("不能识别的二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeRequestsFailingOrAnsweredAfterLeaving() throws Exception {
        // With the network down the page and the share each say so.
        offline();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failed page request reports itself with a toast.
        toastSays("网络异常，请稍后再试");
        // The toast is cleared so the next check can only pass on the share request's own toast.
        ShadowToast.reset();
        m.findViewById(R.id.tv_share).performClick();
        toastSays("网络异常，请稍后再试");
        online();

        // Left before the page and the share text arrive (not made visible, so no reply is handled before):
        // the page is still kept, and no chooser opens.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        left.get().findViewById(R.id.tv_share).performClick();
        left.pause().stop().destroy();
        // Lets the pending replies arrive after the screen is destroyed.
        settle();
        // The page reply is still written to the cache as one entry, even though its screen has
        // gone.
        assertEquals(1, Tools.getLocalCache(ThisApplication.getInstance(), "title", "mainData").size());
        // The share reply, arriving late, starts no chooser on the destroyed screen.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
