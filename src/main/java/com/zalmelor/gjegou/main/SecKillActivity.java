/*
 * Lists timed-sale goods from the seckill_list action. While the screen exists, a "seckill"
 * preference holds "seckill"; it is reset to an empty string in onDestroy. The adapter calls back
 * when a countdown ends, and that callback reloads the list through getData. Each reply clears the
 * shared list, refills it and notifies the adapter.
 */
package com.zalmelor.gjegou.main;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.SecKillItemAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.SecKillReturn;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.SharedPreUtils;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 秒杀: the timed-sale goods. The list is loaded again when a row's countdown runs out.
 */
public class SecKillActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ListView mLvSecKill;
    private TextView mTvEmpty;
    /**
     * Backing list of the adapter, cleared and refilled in place by every getData reply.
     */
    private List<SecKillReturn.ReturnDataBean> list = new ArrayList<>();
    private SecKillItemAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_sec_kill);
    }

    @Override
    protected void init() {
        // Goods opened from the sale take one piece each (GoodsPopSizeAdapter), until the sale is left.
        SharedPreUtils.putString("seckill", "seckill", this);
    }

    @Override
    protected void onDestroy() {
        // The flag is reset before super.onDestroy, and only a new creation of this screen sets it
        // again.
        SharedPreUtils.putString("seckill", "", this);
        super.onDestroy();
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvSecKill = (ListView) findViewById(R.id.lv_secKill);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new SecKillItemAdapter(list, this);
        // The timeout listener is attached before the adapter is set and before the first load, so
        // an expired countdown triggers a full reload of the list.
        adapter.setOnTimeOutListener(new SecKillItemAdapter.OnTimeOutListener() {
            @Override
            public void countDown() {
                getData();
            }
        });
        mLvSecKill.setAdapter(adapter);
        // First load; later loads come only from the countdown callback.
        getData();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Only the route is sent, so the server returns the whole sale list every time.
        Encrypt.setMap(map, "ovapp", "goods", "seckill_list");
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("secKillResponse", response);
                String state = Tools.judge(response, SecKillActivity.this);
                // The list is cleared before the state is checked, so any state other than "1"
                // leaves the list empty.
                list.clear();
                if (state.equals("1")) {
                    SecKillReturn secKillReturn = GsonImplement.get().toObject(response, SecKillReturn.class);
                    list.addAll(secKillReturn.getReturn_data());
                    mTvEmpty.setVisibility(View.GONE);
                } else if (state.equals("0")) {
                    try {
                        // On state "0", return_data is a message string that is shown in the empty
                        // view.
                        mTvEmpty.setText(new JSONObject(response).getString("return_data"));
                        mTvEmpty.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
