// Stand-in for com.zhy percent-support-extends' PercentRelativeLayout (not served by any registry): a plain RelativeLayout that layouts can inflate and code can cast to.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Percent attributes such as layout_widthPercent are ignored here; the library sizes children by
 * them.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
