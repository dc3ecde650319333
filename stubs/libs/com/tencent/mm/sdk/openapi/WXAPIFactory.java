// Stand-in for the old WeChat SDK's WXAPIFactory (not served by any registry): a billing stand-in that never charges and answers "not paid".
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * sendReq records the request and opens the app's own .wxapi.WXPayEntryActivity, as the pay
 * service would on return; handleIntent then answers with a response of the request's type whose
 * errCode is -2 (not paid). Only a test may make it answer 0 (paid), by setAnswerPaidForTest.
 */
public class WXAPIFactory {

    private static final String EXTRA_RESP_TYPE = "com.tencent.mm.sdk.standin.RESP_TYPE";
    private static final int ERR_NOT_PAID = -2;
    private static final int ERR_PAID = 0;
    /** The support level reported: the lowest one that can pay. */
    private static final int SUPPORT_API = 570425345;

    private static boolean sAnswerPaid;
    private static BaseReq sLastReq;

    /**
     * The appId is ignored here, while the SDK's API keeps it.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    /** For tests only: whether the following answers say paid (true) or not paid (false, the default). */
    public static void setAnswerPaidForTest(boolean paid) {
        sAnswerPaid = paid;
    }

    /** For tests: the last request handed to sendReq, or null. */
    public static BaseReq getLastReqForTest() {
        return sLastReq;
    }

    private static class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed value here; the SDK asks the installed WeChat and gives 0 when it is
            // absent.
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sLastReq = req;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
            intent.putExtra(EXTRA_RESP_TYPE, req.getType());
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_RESP_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            handler.onResp(new BaseResp(type, sAnswerPaid ? ERR_PAID : ERR_NOT_PAID));
            return true;
        }
    }
}
