package com.zalmelor.gjegou.main;

import com.zalmelor.gjegou.tools.Encrypt;

import java.util.HashMap;

/**
 * Paged goods grid of one home channel, chosen by the String extra "pos" (the home grid cell: 0
 * 女装批发, 1 清仓折扣, 4 大牌同款, 6 反季销售): MainSortActivity's screen, asking goods_by_pos.
 */
public class MultiActivity extends MainSortActivity {

    @Override
    protected void putSection(HashMap<String, String> map, String pos) {
        Encrypt.setMap(map, "ovapp", "goods", "goods_by_pos");
        // Without pos, no pos parameter is sent and the title is left as it is. Other values are
        // sent, but the title stays unchanged for them too.
        if (pos != null) {
            map.put("pos", pos);
            switch (pos) {
                case "0":
                    mTvTitle.setText("女装批发");
                    break;
                case "1":
                    mTvTitle.setText("清仓折扣");
                    break;
                case "4":
                    mTvTitle.setText("大牌同款");
                    break;
                case "6":
                    mTvTitle.setText("反季销售");
                    break;
            }
        }
    }
}
