/*
 * Shows one featured category and a grid of its sub-categories, loaded by a single request whose
 * action depends on the pos extra. The reply fills the featured banner and the fields aName, aPid
 * and acId. A tap on that banner passes those fields to AbroadListActivity, along with pos as
 * tagid. A tap on a grid cell opens SecondTrendActivity with that sub-category's pid, cid and
 * name. init starts the request, so everything shown comes from its callback.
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

public class TrendActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private RelativeLayout mRlBack;
    private RelativeLayout mRlFirst;
    private SimpleDraweeView mSdvFirst;
    private TextView mTvMoney;
    private TextView mTvGlobalGoods;
    private UnScrollGridView mGvCountry;
    /**
     * Replaced as a whole by the list in each successful reply. The adapter gets that same list,
     * so grid positions index it.
     */
    private List<Abroad.ReturnDataBean.HaiwaiBean> abroadList = new ArrayList<>();
    String placeHold = "res:// com.zalmelor.gjegou/2130837712";
    /**
     * Null until a reply with status 1 arrives, so a banner tap before then sends null extras.
     */
    String aName;
    String aPid;
    String acId;
    private TextView tvTitle;
    private String titleName;
    private String pos;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_abroad);
    }

    @Override
    protected void init() {
        // pos picks the request action in getData, so it is read before the request starts.
        pos = getIntent().getStringExtra("pos");
        titleName = getIntent().getStringExtra("titlename");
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
        tvTitle = (TextView) findViewById(R.id.tv_title);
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
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_first:
                // Passes the featured category from the last reply, plus pos under the key tagid.
                Intent intent = new Intent(this, AbroadListActivity.class);
                intent.putExtra("pid", aPid);
                intent.putExtra("cid", acId);
                intent.putExtra("name", aName);
                intent.putExtra("tagid",pos);
                startActivity(intent);
                break;
        }
    }
    private void getData() {
        HashMap<String,String> map = new HashMap<>();
        // pos 1 and pos 5 pick two different sort actions. For any other value, or none,
        // Encrypt.setMap is never called and the map is posted empty.
        if(pos!=null&&pos.equals("1")){
            Encrypt.setMap(map,"ovapp","sort","chaoliu");
        }else if(pos!=null&&pos.equals("5")){
            Encrypt.setMap(map,"ovapp","sort","fanji");
        }
       Log.i("mapToString",map.toString());
    OkHttpUtils
                .post()//
                .url(Command.TestUrl)//
                .params(map)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response,int id) {
                        Log.i("abroadResponse", response);
                        // The status comes back as a string. Status 1 carries the data; status 0
                        // carries a message in return_data.
                        String state = Tools.judge(response, TrendActivity.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Gson gson = new Gson();
                            Abroad abroad = gson.fromJson(response, Abroad.class);
                            // The grid entries come from haiwai, while the featured entry is the
                            // single sort_list object read below.
                            abroadList = abroad.getReturn_data().getHaiwai();
                            aName = abroad.getReturn_data().getSort_list().getSort_name();
                            aPid = abroad.getReturn_data().getSort_list().getParent_id();
                            acId = abroad.getReturn_data().getSort_list().getSort_id();
                            mTvMoney.setText(aName);
                            String global = abroad.getReturn_data().getSort_list().getRemark();
                            mTvGlobalGoods.setText(global);
                            String pic = abroad.getReturn_data().getSort_list().getSort_thumbnail();
                            // Log.i throws on a null message, so a missing thumbnail is logged as
                            // text.
                            Log.i("msdvFirst", "" + pic);
                            Tools.simplePic(mSdvFirst, pic);
                            AbroadAdapter adapter = new AbroadAdapter(TrendActivity.this, abroadList);
                            mGvCountry.setAdapter(adapter);

                        } else if (state.equals("0")){
                            try {
                                // On status 0, return_data is read as plain text and shown as a
                                // toast. A reply where it is missing is only printed.
                                String text = new JSONObject(response).getString("return_data");
                                Tools.toast(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These three values are the extras SecondTrendActivity reads in its init.
        String pid = abroadList.get(position).getParent_id();
        String cid = abroadList.get(position).getSort_id();
        String names = abroadList.get(position).getSort_name();
        Intent intent = new Intent(this,SecondTrendActivity.class);
        intent.putExtra("pid",pid);
        intent.putExtra("cid",cid);
        intent.putExtra("name",names);
        startActivity(intent);
    }

}
