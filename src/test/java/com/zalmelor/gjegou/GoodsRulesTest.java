/*
 * Tests the cart and pricing rules behind the goods detail screens, using Robolectric and the test
 * server and helpers from AppTestSupport and GoodsDetailTest. The first test sends requests
 * through a relay that records each body. It confirms three adds on each of two detail screens,
 * then checks the locally cached cart string and what the server holds at the end. The second test
 * checks size lists and tier prices on the second detail screen. The third checks the farm booking
 * popup's quantity rules, its order extras, and that each new popup starts from zero.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity2;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.tools.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zalmelor.gjegou.GoodsDetailTest.add;
import static com.zalmelor.gjegou.GoodsDetailTest.cart;
import static com.zalmelor.gjegou.GoodsDetailTest.extras;
import static com.zalmelor.gjegou.GoodsDetailTest.open;
import static com.zalmelor.gjegou.GoodsDetailTest.popup;
import static com.zalmelor.gjegou.GoodsDetailTest.relay;
import static com.zalmelor.gjegou.GoodsDetailTest.row;
import static com.zalmelor.gjegou.GoodsDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the goods detail rests on: the cart string of each confirm, and where the other detail screens differ. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRulesTest extends AppTestSupport {

    @Test
    public void eachConfirmSendsTheCachedCartOnce() throws Exception {
        login("13900000001", "secret1");
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        // The relay collects every request body into the synchronized list, because requests may
        // be recorded off the test thread.
        HttpServer relay = relay(server, goods -> { }, sent);
        try {
            // n counts confirms across both screen types, so it runs from 1 to 6 and is never
            // reset between them.
            int n = 0;
            for (Class<? extends Activity> type : Arrays.asList(GoodsDetailActivity.class, GoodsDetailActivity2.class)) {
                final Activity detail = open(type, "102");
                for (int i = 0; i < 3; i++) {
                    View pop = popup(detail, R.id.rl_addOrder);
                    add(pop, 1, 1);
                    pop.findViewById(R.id.rl_sure).performClick();
                    // The cached cart string is expected to end with the running count, so after
                    // the fourth confirm the wait looks for ,"4"].
                    final String count = ",\"" + ++n + "\"]";
                    // the screen re-reads the cart after each add; the next confirm merges that cart
                    waitUntil(() -> SharedPreUtils.getString("shopCarList", detail).contains(count));
                    // and sends the ladder of this goods and that of the cart's one group
                    String body = sent.get(sent.size() - 2);
                    assertTrue(body.contains("act=sumbit_cart"));
                    // On the first confirm the body splits into 2 pieces around the marker,
                    // meaning it appears once. Later confirms give 3 pieces, because the merged
                    // cart adds a second copy.
                    assertEquals(n == 1 ? 2 : 3, body.split("1-9").length);
                }
            }
        } finally {
            relay.stop(0);
        }
        // Six confirms of one piece each end as a single server cart line with quantity 6, not six
        // separate lines.
        assertEquals(Collections.singletonList("102 白色 L 39.00 6"), cart(server));
    }

    @Test
    public void secondDetailScreenPricesWithItsOwnSizesAndTiers() throws Exception {
        GoodsDetailActivity2 detail = open(GoodsDetailActivity2.class, "101");
        View pop = popup(detail, R.id.rl_addOrder);
        ((ListView) pop.findViewById(R.id.lv_color)).performItemClick(null, 1, 0);
        ListView sizes = (ListView) pop.findViewById(R.id.lv_size);
        assertEquals(2, sizes.getAdapter().getCount());
        assertEquals(Arrays.asList("M", "L"), Arrays.asList(text(row(pop, 0), R.id.tv_size), text(row(pop, 1), R.id.tv_size)));
        add(pop, 1, 9);
        // Nine of size L at 89.00 gives 9 × 89 = 801.0.
        assertEquals(Arrays.asList("共9件", "￥89.00", "￥801.0"), shown(pop));
        add(pop, 0, 1);
        // One M makes 10 pieces in all, which moves every piece to the 85.00 tier: 10 × 85 =
        // 850.0. The tier is chosen by the total count across sizes.
        assertEquals(Arrays.asList("共10件", "￥85.00", "￥850.0"), shown(pop));
    }

    @Test
    public void farmDetailCountsOnceAndForgetsAClosedChoice() throws Exception {
        login("13900000002", "secret2");
        FarmDetailsActivity farm = open(FarmDetailsActivity.class, "302");
        assertEquals(Arrays.asList("明前龙井", "￥298.00"), shown(farm, R.id.tv_farm_title, R.id.tv_farm_price));
        View pop = popup(farm, R.id.rl_book);
        // The popup opens showing the full stock of 30.
        assertEquals("30", text(pop, R.id.tv_stockDetail));
        pop.findViewById(R.id.rl_sure).performClick();
        // Confirming with a count of zero is refused with a prompt.
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.iv_addNumber).performClick();
        pop.findViewById(R.id.iv_addNumber).performClick();
        pop.findViewById(R.id.iv_reduceNumber).performClick();
        // Two adds and one reduce leave 1 chosen, so the stock left shows 30 − 1 = 29 and the
        // total is 1 × 298 = 298.0.
        assertEquals(Arrays.asList("1", "29", "共1件", "￥298.0"),
                shown(pop, R.id.tv_number, R.id.tv_stockDetail, R.id.tv_totalNumber, R.id.tv_totalPriceDetail));
        pop.findViewById(R.id.rl_sure).performClick();
        Intent order = next(farm, OrderDetailActivity.class);
        // The order info joins the goods fields with # and the spec fields with {}.
        assertEquals("302#明前龙井#http://www.shop.example/upload/g302.jpg#罐装{}250g。30{}298{}1#300#10#10.00",
                order.getStringExtra("info"));
        assertEquals(Arrays.asList("1", "￥298.0", "10.00"), extras(order));

        // A new popup starts again from nothing: confirming at once asks for a quantity.
        pop = popup(farm, R.id.rl_book);
        pop.findViewById(R.id.rl_sure).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(farm).peekNextStartedActivity() == null);

        // A count chosen and then cancelled is not bought on the next confirm.
        pop = popup(farm, R.id.rl_book);
        pop.findViewById(R.id.iv_addNumber).performClick();
        pop.findViewById(R.id.iv_cancel).performClick();
        pop = popup(farm, R.id.rl_book);
        pop.findViewById(R.id.rl_sure).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(farm).peekNextStartedActivity() == null); // the toast above is not the first one

        // At the whole stock the count can still be lowered.
        for (int i = 0; i < 30; i++) {
            // Thirty adds on a fresh popup bring the count to the whole stock of 30.
            pop.findViewById(R.id.iv_addNumber).performClick();
        }
        assertEquals("0", text(pop, R.id.tv_stockDetail));
        pop.findViewById(R.id.iv_reduceNumber).performClick();
        assertEquals(Arrays.asList("29", "1"), Arrays.asList(text(pop, R.id.tv_number), text(pop, R.id.tv_stockDetail)));
    }
}
