/*
 * Screen that fetches a category listing from the server and shows it as a header card above a
 * grid of entries. getData posts the request. When the reply's state is "1", Gson parses it, the
 * header values and the entry list are stored in fields, and the grid gets a new adapter over that
 * list. Taps read those same fields: the header card passes the stored name and ids to
 * AbroadListActivity, and a grid tap passes the tapped entry's ids to SecondTrendActivity.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.AbroadAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.Abroad;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全点*全球海淘
 */

public class AbroadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout mRlBack;
    private RelativeLayout mRlFirst;
    private SimpleDraweeView mSdvFirst;
    private TextView mTvMoney;
    private TextView mTvGlobalGoods;
    private UnScrollGridView mGvCountry;
    String placeHold = "res:// com.zalmelor.gjegou/2130837692";
    /**
     * Each successful reply replaces this list. onItemClick indexes it by grid position, which
     * matches because the adapter is built over this same list object.
     */
    private List<Abroad.ReturnDataBean.HaiwaiBean> abroadList = new ArrayList<>();
    /**
     * The header category's name, parent id and id, saved from the reply for the header-card
     * click. They stay null until a reply with state "1" arrives, so a click before that sends
     * null extras.
     */
    String aName;
    String aPid;
    String acId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_abroad);
    }

    @Override
    protected void init() {
        // The request is asynchronous, and its results are applied only inside the onResponse
        // callback.
        getData();
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        mSdvFirst = (SimpleDraweeView) findViewById(R.id.sdv_first);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvGlobalGoods = (TextView) findViewById(R.id.tv_globalGoods);
        mGvCountry = (UnScrollGridView) findViewById(R.id.gv_country);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mRlFirst.setOnClickListener(this);
        mGvCountry.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_first:
                Intent intent = new Intent(this,AbroadListActivity.class);
                intent.putExtra("pid", aPid);
                intent.putExtra("cid", acId);
                intent.putExtra("name", aName);
                startActivity(intent);
                break;
        }
    }

    /**
     * Encrypt.setMap fills the request parameters from three fixed strings, then the map is posted
     * to Command.TestUrl. Nothing is shown on a network error.
     */
    private void getData(){
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map,"ovapp","sort","haiwai");
        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("abroadResponse",response);
                        // Tools.judge reduces the reply to a state string. "1" means there is data
                        // to show, and "0" means return_data holds a message to toast. Any other
                        // value leaves the screen unchanged.
                        String state = Tools.judge(response,AbroadActivity.this);
                        assert state != null;
                        if (state.equals("1")){
                            Gson gson = new Gson();
                            Abroad abroad = gson.fromJson(response,Abroad.class);
                            abroadList = abroad.getReturn_data().getHaiwai();
                            aName = abroad.getReturn_data().getSort_list().getSort_name();
                            aPid = abroad.getReturn_data().getSort_list().getParent_id();
                            acId = abroad.getReturn_data().getSort_list().getSort_id();
                            mTvMoney.setText(aName);
                            String global = abroad.getReturn_data().getSort_list().getRemark();
                            mTvGlobalGoods.setText(global);
                            String pic = abroad.getReturn_data().getSort_list().getSort_thumbnail();
                            Log.i("msdvFirst",pic);
                            Tools.simplePic(mSdvFirst,pic);
                            // A new adapter is set on every successful reply, because abroadList
                            // now refers to the list object Gson just created.
                            AbroadAdapter adapter = new AbroadAdapter(AbroadActivity.this,abroadList);
                            mGvCountry.setAdapter(adapter);
                        }else if(state.equals("0")){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // In the "0" case return_data is read as a string. If that key is
                                // missing, the JSONException is only printed and no message
                                // appears.
                                String toast = jsonObject.getString("return_data");
                                Tools.toast(toast);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All three extras come from the tapped entry itself. The header card instead uses the
        // fields saved from the reply.
        String pid = abroadList.get(position).getParent_id();
        String cid = abroadList.get(position).getSort_id();
        String name = abroadList.get(position).getSort_name();

        Intent intent = new Intent(this,SecondTrendActivity.class);
        intent.putExtra("pid",pid);
        intent.putExtra("cid",cid);
        intent.putExtra("name",name);
        startActivity(intent);

    }
}
