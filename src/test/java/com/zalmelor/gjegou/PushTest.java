/*
 * Tests check what the app does when a JPush notification is opened, and check the advert screen
 * such a push leads to. open() broadcasts the notification-opened action, with the push's JSON as
 * EXTRA_EXTRA, to the app's own package. It runs the main looper so the receiver handles it, then
 * returns the activity intent the app started, or null. One test drives a table of type/id pairs
 * through open() and checks the target screen, its extra and the new-task flag; it also checks
 * that unmatched pushes start nothing. The other test builds the advert screen from the pushed
 * intent and calls its WebView clients directly to check the progress bar.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalmelor.gjegou.main.AbroadActivity;
import com.zalmelor.gjegou.main.AdvertActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.JoinActivity;
import com.zalmelor.gjegou.main.MainSortActivity;
import com.zalmelor.gjegou.main.MarketActivity;
import com.zalmelor.gjegou.main.MultiActivity;
import com.zalmelor.gjegou.main.SecKillActivity;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: an opened push notification shows the screen its type and id name; the advert page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** What a tap on a push notification broadcasts to the app; returns the screen then started. */
    static Intent open(String extra) {
        // The application instance sends the broadcast; its shadow records any activity the
        // receiver starts.
        ThisApplication app = ThisApplication.getInstance();
        // The category and package are set to the app's own package name, so only the app's
        // receivers get the broadcast.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Delivery is queued on the main looper; idling it runs the receiver before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the oldest recorded start off the queue, or returns null
        // when none was made. So each call sees only what its own broadcast started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // Each row holds push type, push id, expected activity, extra name, and expected extra
        // value; null means the extra is absent. For example, SY 1 opens MultiActivity with pos
        // "0", SY 5 opens it with pos "4", and SY 9 to 12 open MainSortActivity with pos "1" to
        // "4".
        Object[][] cases = {
                {"G", "77", AdvertActivity.class, "message", "77"},
                {"D", "101", GoodsDetailActivity.class, "goodsId", "101"},
                {"DD", "9", ClothesOrderDetailActivity.class, "orderid", "9"},
                {"SY", "1", MultiActivity.class, "pos", "0"},
                {"SY", "2", MultiActivity.class, "pos", "1"},
                {"SY", "3", JoinActivity.class, "pos", null},
                {"SY", "4", AbroadActivity.class, "pos", null},
                {"SY", "5", MultiActivity.class, "pos", "4"},
                {"SY", "6", SecKillActivity.class, "pos", null},
                {"SY", "7", MultiActivity.class, "pos", null},
                {"SY", "8", MarketActivity.class, "pos", null},
                {"SY", "9", MainSortActivity.class, "pos", "1"},
                {"SY", "10", MainSortActivity.class, "pos", "2"},
                {"SY", "11", MainSortActivity.class, "pos", "3"},
                {"SY", "12", MainSortActivity.class, "pos", "4"},
        };
        for (Object[] c : cases) {
            // For the D row the extra sent is {"type":"D","id":"101"}.
            Intent shown = open("{\"type\":\"" + c[0] + "\",\"id\":\"" + c[1] + "\"}");
            // Labels each assertion with the type and id, so a failure names the row.
            String what = c[0] + " " + c[1];
            assertEquals(what, ((Class<?>) c[2]).getName(), shown.getComponent().getClassName());
            assertEquals(what, c[4], shown.getStringExtra((String) c[3]));
            // Each target starts with FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity
            // is started from a non-Activity context such as a receiver.
            assertTrue(what, (shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Pushes that name no screen open nothing.
        for (String extra : new String[]{"{\"type\":\"SY\"}", "{\"type\":\"SY\",\"id\":\"13\"}", "{\"type\":\"X\",\"id\":\"1\"}", "不是JSON"}) {
            // A missing id, SY id 13, an unknown type and text that is not JSON all yield null.
            assertNull(extra, open(extra));
        }
    }

    @Test
    public void advertPageLoadsTheMessage() {
        // Goes through the push path for G 77, so the advert screen receives the same intent a
        // real tap would give.
        Intent in = open("{\"type\":\"G\",\"id\":\"77\"}");
        AdvertActivity a = org.robolectric.Robolectric.buildActivity(AdvertActivity.class, in).setup().get();
        WebView wv = (WebView) a.findViewById(R.id.tv_advert_content);
        // The loaded URL carries the message id from the intent, here 77.
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.endsWith("gg.php?action=order_push_content&id=77"));
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.progress_bar);
        // The progress bar is shown on page start, follows a progress value of 60, and is hidden
        // on page finish.
        wv.getWebViewClient().onPageStarted(wv, url, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        wv.getWebChromeClient().onProgressChanged(wv, 60);
        assertEquals(60, bar.getProgress());
        wv.getWebViewClient().onPageFinished(wv, url);
        assertEquals(View.GONE, bar.getVisibility());
        // The back row finishes the advert screen.
        a.findViewById(R.id.rl_back).performClick();
        assertTrue(a.isFinishing());
    }
}
