/*
 * Lists the member's delivery addresses and, in choose mode, returns the tapped one to the caller.
 * The list field is the same object given to the adapter in initData, so each reload clears and
 * refills that list and then notifies the adapter. onResume refetches every time the screen
 * becomes visible, which is how an address added in AddAddressActivity appears on return. The add
 * button starts that activity without asking for a result.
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
import com.zalmelor.gjegou.adapter.AddressListAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.AddressList;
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
 * The member's delivery addresses. Started with "sign"="choose", a tapped address goes back as
 * Parcelable "address" with result code 1.
 */
public class AddressListActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ListView mLvAddress;
    private TextView mTvEmpty;
    private TextView mTvAddAddress;
    /**
     * This instance is handed to the adapter, so it must be mutated in place; assigning a new list
     * would leave the ListView showing the old one.
     */
    private List<AddressList.ReturnDataBean> list = new ArrayList<>();
    private AddressListAdapter adapter;
    private String sign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_address_list);
    }

    @Override
    protected void init() {
        sign = getIntent().getStringExtra("sign");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvAddress = (ListView) findViewById(R.id.lv_address);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvAddAddress = (TextView) findViewById(R.id.tv_addAddress);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvAddAddress.setOnClickListener(this);
        mLvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Outside choose mode a tap does nothing. The position i indexes list directly,
                // matching the adapter's rows.
                if ("choose".equals(sign)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("address", list.get(i));
                    intent.putExtras(bundle);
                    // The result code is 1, not RESULT_OK (-1), so the caller must test for 1.
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter must exist before any reply arrives, because onResponse calls
        // notifyDataSetChanged on it.
        adapter = new AddressListAdapter(this, list);
        mLvAddress.setAdapter(adapter);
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
            case R.id.tv_addAddress:
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first display and after returning from any other screen, so the list
        // reflects changes made elsewhere.
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "address_list");
        map.put("user_id", Tools.getMemberId(ThisApplication.getInstance()));
        map.put("session_key", Tools.getSessionKey(ThisApplication.getInstance()));

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("addressListResponse", response);
                String state = Tools.judge(response, AddressListActivity.this);
                assert state != null;
                // The list is cleared before the state is checked, so a state "0" reply or an
                // unparseable reply leaves an empty list instead of stale rows.
                list.clear();
                if (state.equals("1")) {
                    // Gson maps the whole reply onto AddressList, whose return_data holds the
                    // address array.
                    AddressList addressList = GsonImplement.get().toObject(response, AddressList.class);
                    list.addAll(addressList.getReturn_data());
                    mTvEmpty.setVisibility(View.GONE);
                } else if (state.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        mTvEmpty.setText(return_data);
                        mTvEmpty.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is notified after every reply, failures included, so a cleared list
                // disappears from the screen.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
