package com.zalmelor.gjegou;

import com.zalmelor.gjegou.tools.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The ladder-price split the cart tab and the detail screens index (key[1] "start-end", value[0..2] max/middle/min). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void ladderSplitGivesKeysAndValuesInTheirOrder() throws Exception {
        // cart_list's ladder_price text, as the cart tab reads it
        String cart = "{\"1-9\":\"89.00\",\"10-49\":\"85.00\",\"≥50\":\"79.00\"}";
        // The keys and values come back in the order of the text, so key[i] and value[i] belong to
        // the same tier.
        String[] key = Tools.analyzeStringToArray(cart, "key");
        String[] value = Tools.analyzeStringToArray(cart, "value");
        assertArrayEquals(new String[]{"1-9", "10-49", "≥50"}, key);
        // The middle tier "10-49" splits into its bounds, 10 and 49.
        assertArrayEquals(new String[]{"10", "49"}, key[1].split("-"));
        assertArrayEquals(new String[]{"89.00", "85.00", "79.00"}, value);

        // goods_info's ladder_price object, as the detail screen reads it; the order is the server's, not sorted
        JSONObject reply = new JSONObject("{\"state\":1,\"return_data\":{\"goods_id\":\"301\","
                + "\"ladder_price\":{\"5-19\":\"46.00\",\"1-4\":\"49.00\",\"≥20\":\"43.00\"}}}");
        JSONObject ladder = reply.getJSONObject("return_data").getJSONObject("ladder_price");
        // Index 0 is the server's first entry, "5-19", even though "1-4" is the lower tier.
        assertArrayEquals(new String[]{"5-19", "1-4", "≥20"}, Tools.analyzeJsonToArray(ladder, "key"));
        assertArrayEquals(new String[]{"46.00", "49.00", "43.00"}, Tools.analyzeJsonToArray(ladder, "value"));

        // the farm screen's ladder has numbers for prices; a text that is no ladder gives nothing
        assertArrayEquals(new String[]{"1000", "1000", "1000"},
                Tools.analyzeStringToArray("{\"1-2\":1000,\"3-5\":1000,\"≥6\":1000}", "value"));
        // An empty text gives an empty array, not null.
        assertEquals(0, Tools.analyzeStringToArray("", "key").length);
    }
}
