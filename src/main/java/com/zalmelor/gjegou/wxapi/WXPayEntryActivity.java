/*
 * Receives WeChat's payment result and routes the user onward. onCreate and onNewIntent both pass
 * the incoming intent to an IWXAPI built with WeChatPay.APP_ID, and that API calls back onResp.
 * After a successful payment response, the "sign" string in the private "money" preferences
 * selects the next screen, and the activity closes after a toast.
 */
package com.zalmelor.gjegou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.main.MarketShopOrderActivity;
import com.zalmelor.gjegou.mine.MyOrderActivity;
import com.zalmelor.gjegou.wechatpay.WeChatPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, WeChatPay.APP_ID);

        // Both onCreate and onNewIntent hand their intent to the API, so results are delivered
        // whether this activity is new or reused.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("aaa", "bbb");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("aaa", "cccc");
        // 5: response to a WeChat pay request
        if (baseResp.getType() == 5) {
            // Only errCode 0 counts as success; every other code goes to the failure branch.
            if (String.valueOf(baseResp.errCode).equals("0")) {
                // Whoever starts a payment must write "sign" beforehand. A missing or unmatched
                // value skips navigation but still shows success and finishes.
                String state = getSharedPreferences("money",
                        MODE_PRIVATE).getString("sign", "");
                Log.i("symbol", state);
                if (state.equals("charge")) {
                    // The charge branch returns to MainActivity with a "sign" extra. Unlike the
                    // other branches it does not finish here, and relies on the finish below.
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.putExtra("sign", "charge");
                    startActivity(i);
                } else if (state.equals("buy")) {
                    // The buy and wechat branches both open the order list with sign "2".
                    Intent i = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    i.putExtra("sign", "2");
                    startActivity(i);
                    finish();
                } else if(state.equals("wechat")){
                    Intent i = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    i.putExtra("sign", "2");
                    startActivity(i);
                    finish();
                }else if(state.equals("market")){
                    Intent i = new Intent(ThisApplication.getInstance(), MarketShopOrderActivity.class);
                    startActivity(i);
                    finish();
                }
                Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                // This finish runs on every success path, including the charge case and the case
                // where no value matches.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
