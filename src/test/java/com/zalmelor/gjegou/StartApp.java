package com.zalmelor.gjegou;

import android.widget.GridView;

import com.zalmelor.gjegou.banner.SimpleImageBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the shop server replacement on this machine, MainActivity under Robolectric (the app's
 * host here), and what the home tab shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the home tab has begun
        // loading before the wait below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView first = (GridView) activity.findViewById(R.id.gv_first);
        // Waits on the first section grid only; the banner, sort grid and later sections print
        // whatever they hold by then.
        waitUntil(() -> first.getAdapter() != null);
        System.out.println("轮播图: " + texts(activity.findViewById(R.id.sib_banner)));
        System.out.println("分类: " + rows((GridView) activity.findViewById(R.id.gv_sort)));
        int[] sections = {R.id.tv_first, R.id.tv_second, R.id.tv_third, R.id.tv_fouth};
        int[] grids = {R.id.gv_first, R.id.gv_second, R.id.gv_third, R.id.gv_fouth};
        // Titles and grids pair by index, so both arrays keep the same order.
        for (int i = 0; i < 4; i++) {
            System.out.println(texts(activity.findViewById(sections[i])) + " " + rows((GridView) activity.findViewById(grids[i])));
        }
    }
}
