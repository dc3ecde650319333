/*
 * Shows the member's bank cards and returns the tapped one to the caller. The list field is shared
 * with the adapter created in initData; every reply clears it, refills it on success and notifies
 * the adapter. onResume refetches on each display, so a card added through WithdrawDetailActivity
 * appears when the user comes back. Unlike the address list, choosing is always active: there is
 * no mode extra.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.BankCardListAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.Card;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The member's bank cards; the picked one goes back as Parcelable "cardInfo" with result code 1.
 * "添加银行卡" opens WithdrawDetailActivity, and the list reloads on return.
 */
public class ChooseBankCardActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ListView mLvCard;
    private TextView mTvAddCard;
    /**
     * This instance is handed to the adapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<Card.ReturnDataBean> list = new ArrayList<>();
    private BankCardListAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_bank_card);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvCard = (ListView) findViewById(R.id.lv_card);
        mTvAddCard = (TextView) findViewById(R.id.tv_addCard);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvAddCard.setOnClickListener(this);
        mLvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Every tap returns a card; no mode check is needed because this screen exists
                // only for picking.
                bundle.putParcelable("cardInfo", list.get(i));
                intent.putExtras(bundle);
                // The result code is 1, not RESULT_OK, so callers must compare against 1.
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        adapter = new BankCardListAdapter(this, list);
        mLvCard.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_addCard:
                // Started without a result request; the new card shows up through the reload in
                // onResume.
                Intent intent = new Intent(ChooseBankCardActivity.this, WithdrawDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the screen becomes visible, including the first time.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "bank_list");
        map.put("user_id", Tools.getMemberId(ThisApplication.getInstance()));
        map.put("session_key", Tools.getSessionKey(ThisApplication.getInstance()));

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("bankListResponse", response);
                String state = Tools.judge(response, ChooseBankCardActivity.this);
                assert state != null;
                // Cleared before the state check, so any non-success reply leaves an empty list.
                list.clear();
                if (state.equals("1")) {
                    // Gson maps the whole reply onto Card, whose return_data is the card array.
                    Card card = GsonImplement.get().toObject(response, Card.class);
                    list.addAll(card.getReturn_data());
                } else if (state.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called after every reply so a cleared list also clears the screen.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
