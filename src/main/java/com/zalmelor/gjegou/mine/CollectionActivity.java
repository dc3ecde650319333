/*
 * Lists the user's favourited goods in a grid and opens a goods detail page when an item is
 * tapped. The list is fetched in onResume, so it reloads each time the screen returns to the
 * front. On a successful reply the callback replaces both the list field and the grid's adapter.
 * onItemClick indexes that same list, so a tapped position always refers to the data the current
 * adapter was built from.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.CollectionAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.CollectionBean;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝收藏页面
 */
public class CollectionActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private RelativeLayout mRlBack;
    private GridView mLvCollection;
    /**
     * Starts empty, and each successful fetch replaces it rather than appending to it.
     */
    private List<CollectionBean.ReturnDataBean> list = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_collection);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvCollection = (GridView) findViewById(R.id.lv_collection);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mLvCollection.setOnItemClickListener(this);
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
        }
    }

    private void getList() {

        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // Runs before the session key is read, so the key sent with the request is the one read
        // after this call.
        Encrypt.GetSaveToken(memberId,getApplicationContext());
        final String sessionKey = Tools.getSessionKey(getApplicationContext());
        HashMap<String, String> map = new HashMap<>();
        // Requests the goods_fav_list action of the goods module for this member, authenticated by
        // the session key.
        Encrypt.setMap(map, "ovapp", "goods", "goods_fav_list");
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId",memberId);

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("collectionResponse", response);

                        String judge = Tools.judge(response, CollectionActivity.this);
                        assert judge != null;
                        // On "1", the whole reply is parsed with GsonImplement, and the grid gets
                        // a new adapter over return_data, replacing the previous one.
                        if (judge.equals("1")) {
                            CollectionBean data = GsonImplement.get().toObject(response, CollectionBean.class);
                            list = data.getReturn_data();
                            CollectionAdapter adapter = new CollectionAdapter(list);
                            mLvCollection.setAdapter(adapter);
                        } else if (judge.equals("0")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                jsonObject.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in init means the grid is refreshed on every resume, not only
        // when the screen is created.
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped item's goods_id as the "goodsId" extra. The intent's component is
        // built with the application context.
        Intent intent= new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
        intent.putExtra("goodsId",list.get(position).getGoods_id());
        startActivity(intent);
    }
}
