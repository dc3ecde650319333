package com.zalmelor.gjegou;

import com.facebook.soloader.SoLoader;

/** Robolectric's application: the host gives no native library dir, so SoLoader runs in test mode. */
public class TestThisApplication extends ThisApplication {

    @Override
    public void onCreate() {
        // Set before super.onCreate() so anything it starts sees test mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
