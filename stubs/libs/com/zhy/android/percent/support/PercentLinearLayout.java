// Stand-in for com.zhy percent-support-extends' PercentLinearLayout (not served by any registry): a plain LinearLayout that layouts can inflate and code can cast to.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Percent attributes such as layout_widthPercent are ignored here; the library sizes children by
 * them.
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
