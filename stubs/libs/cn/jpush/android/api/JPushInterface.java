// Stand-in for the JPush client's JPushInterface (not served by any registry; push service stand-in): no push service, only the broadcast names and the alias answer.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Nothing is pushed from outside. A broadcast sent on the device with one of the ACTION_ names
 * and the EXTRA_ keys reaches a receiver that filters on those actions, as a push would.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION_CHANGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    // MyReceiver also reads these three keys by their literal names.
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    /**
     * Does nothing here, unlike JPush, which starts its push service.
     */
    public static void init(Context context) {
    }

    /** Accepts the alias and answers 0 (success) with it on the main thread; no tags are set. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always 0 here; JPush can report failure codes.
                callback.gotResult(0, alias, null);
            }
        });
    }
}
