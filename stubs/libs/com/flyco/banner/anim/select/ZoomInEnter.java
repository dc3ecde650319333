// Stand-in for Flyco Banner's ZoomInEnter (not served by any registry): the zoom played on the indicator dot of the page just selected.
package com.flyco.banner.anim.select;

import android.view.View;

public class ZoomInEnter {

    public void playOn(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200).start();
    }
}
