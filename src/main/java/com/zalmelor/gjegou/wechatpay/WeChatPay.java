/*
 * Starts a WeChat payment from prepared payment parameters. pay creates and registers a fresh
 * IWXAPI, checks that the installed WeChat supports payment, copies the arguments into a PayReq
 * and sends it. The result arrives later through WXPayEntryActivity, which builds its API with
 * APP_ID rather than the appid passed here.
 */
package com.zalmelor.gjegou.wechatpay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    Activity activity;
    IWXAPI api;

    public WeChatPay(Activity activity) {
        this.activity = activity;
    }

    public void pay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String package1, String paySign) {
        // api is replaced on every call, so it only refers to the latest payment attempt.
        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appid);

        // minimum WeChat SDK level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            // The package1 argument goes into packageValue, whose name differs from the parameter.
            req.packageValue = package1;
            req.sign = paySign;
            req.extData = "app data";
            Log.i("req", req.toString());
            // sendReq reports whether the request was handed to WeChat, not whether payment
            // succeeded. The outcome comes later in WXPayEntryActivity.onResp.
            boolean b = api.sendReq(req);
            Log.i("aaaaaa", b+"");
            // This toast appears whatever sendReq returned.
            Toast.makeText(activity, "正常调起支付", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "当前微信版本不支持支付", Toast.LENGTH_SHORT).show();
        }
    }

}
