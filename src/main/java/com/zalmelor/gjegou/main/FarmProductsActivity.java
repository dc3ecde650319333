/*
 * Shows a two-column grid of first-level categories fetched from the server, and opens
 * FarmCategoryActivity with the tapped category's sort_id and sort_name. init reads the title
 * extra that initData later puts in the header, so init has to run before initData. getData posts
 * one request. Its success callback parses the rows into mList, builds an adapter over that same
 * list and binds it, so a grid position is also an index into mList. The back row finishes the
 * activity.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.FarmFirstCategoryBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.SpacesItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmProductsActivity extends BaseActivity {

    private RelativeLayout rlBack;
    private TextView tvTitle;
    private RecyclerView rvFarmList;
    private String mTitle;
    /**
     * Filled only in the response callback and never cleared here, so each call of getData appends
     * to what earlier calls added. The adapter and the click handler both read this one list.
     */
    private List<FarmFirstCategoryBean> mList = new ArrayList<>();


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_farm_products);
    }

    @Override
    protected void init() {
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void findViewById() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rvFarmList = (RecyclerView) findViewById(R.id.rv_farm_list);
        // Two columns. The 2-pixel padding on the list plus the 2-pixel item decoration leave a
        // gap around and between cells.
        rvFarmList.setLayoutManager(new GridLayoutManager(FarmProductsActivity.this,2));
        rvFarmList.setPadding(2,2,2,2);
        rvFarmList.addItemDecoration(new SpacesItemDecoration(2));
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
    }

    private void getData(){
        HashMap<String, String> map = new HashMap<>();
        // The map first gets the three fixed values through Encrypt.setMap, then the extra
        // show_goodnums field, before it is posted as form parameters to Command.TestUrl.
        Encrypt.setMap(map,"ovapp","sort","sort_list_tecan");
        map.put("show_goodnums","20");
        Log.i("map.toString",map.toString());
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
                        Log.i("map.toString",response.toString());
                        try {
                            JSONObject json = new JSONObject(response);
                            // Tools.judgeInt gives the status from the reply. Only status 1 has
                            // its sort_list rows read, with one Gson parse per array entry.
                            int state = Tools.judgeInt(response, FarmProductsActivity.this);
                            if(state == 1){
                                JSONArray sort_list = json.getJSONObject("return_data").getJSONArray("sort_list");
                                Gson gson = new Gson();
                                for (int i = 0; i < sort_list.length(); i++) {
                                    FarmFirstCategoryBean farmFirstCategoryBean = gson.fromJson(sort_list.getString(i), FarmFirstCategoryBean.class);
                                    mList.add(farmFirstCategoryBean);
                                }
                            }
                            // Built and bound whatever the status, so a reply without status 1
                            // still sets an adapter, which shows whatever mList already holds,
                            // possibly nothing.
                            CommonAdapter<FarmFirstCategoryBean> adapter = new CommonAdapter<FarmFirstCategoryBean>(FarmProductsActivity.this, R.layout.item_farm_product, mList) {
                                @Override
                                protected void convert(ViewHolder holder, FarmFirstCategoryBean o, int position) {
                                    // Each cell loads the category thumbnail into the drawee view
                                    // and writes the category name.
                                    SimpleDraweeView ivImg = (SimpleDraweeView) holder.getConvertView().findViewById(R.id.sdv_farm);
                                    Tools.simplePic(ivImg,o.getSort_thumbnail());
                                    holder.setText(R.id.tv_name,o.getSort_name());
                                }
                            };
                            rvFarmList.setAdapter(adapter);
                            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    // The position is used directly as an index into mList, which
                                    // works because the adapter was given mList itself.
                                    startActivity(new Intent(FarmProductsActivity.this,FarmCategoryActivity.class).putExtra("sort_id",mList.get(position).getSort_id()).putExtra("sort_name",mList.get(position).getSort_name()));
                                }

                                @Override
                                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                    return false;
                                }
                            });
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks return_data or sort_list,
                            // ends here, and no adapter is bound then.
                            e.printStackTrace();
                        }

                    }
               });
    }
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        if(!TextUtils.isEmpty(mTitle)){
            tvTitle.setText(mTitle);
        }
        // Starts the request. The grid fills in later, when the callback runs.
        getData();
        List<Integer> imgs = new ArrayList<>();
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
        imgs.add(R.mipmap.njtc_011);
        imgs.add(R.mipmap.njtc_022);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
