/*
 * Builds one banner page per position from mDatas, inherited from the base banner. Each page is a
 * FrameLayout whose full-size SimpleDraweeView loads item.imgUrl through Tools.simplePic. When the
 * item has a title, a single-line white caption on a translucent black bar is pinned to the bottom
 * of the page. Every call to onCreateItemView builds a new page, with no view reuse here.
 */
package com.zalmelor.gjegou.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.base.BaseIndicatorBanner;
import com.zalmelor.gjegou.tools.Tools;

/**
 * Image banner: each page shows the item's picture, with its title in a bar at the bottom when
 * it has one.
 */
public class SimpleImageBanner extends BaseIndicatorBanner<BannerItem, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        super(context);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        BannerItem item = mDatas.get(position);
        FrameLayout page = new FrameLayout(getContext());
        SimpleDraweeView sdvPic = new SimpleDraweeView(getContext());
        page.addView(sdvPic, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Tools.simplePic(sdvPic, item.imgUrl);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the page with only the
        // picture.
        if (!TextUtils.isEmpty(item.title)) {
            // Padding is given in dp and scaled by density: at density 2.0 the sides get 20 px,
            // the top 8 px and the bottom 40 px.
            float density = getResources().getDisplayMetrics().density;
            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(item.title);
            tvTitle.setTextColor(0xFFFFFFFF);
            tvTitle.setTextSize(13);
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            // Alpha 0x88 is 136 of 255, black about 53% opaque behind the white text.
            tvTitle.setBackgroundColor(0x88000000);
            // The lower padding leaves room for the page dots under the text.
            tvTitle.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (20 * density));
            page.addView(tvTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return page;
    }
}
