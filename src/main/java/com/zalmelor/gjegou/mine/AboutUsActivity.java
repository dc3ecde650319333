package com.zalmelor.gjegou.mine;

import com.zalmelor.gjegou.R;

/** The "about us" page: DisclaimerActivity's screen, showing the server's about/about page. */
public class AboutUsActivity extends DisclaimerActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about_us);
    }

    /**
     * Only the page name and layout differ from DisclaimerActivity.
     */
    @Override
    protected String page() {
        return "about";
    }
}
