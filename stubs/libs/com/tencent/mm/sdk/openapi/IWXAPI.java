// Stand-in for the old WeChat SDK's IWXAPI (not served by any registry; billing stand-in): the calls the app makes to pay.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The SDK's IWXAPI declares more calls, such as isWXAppInstalled and unregisterApp; only these
 * four exist here.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
