/*
 * Shows the second-level categories of one first-level category as swipeable tabs. init reads
 * sort_id and sort_name from the intent, and initData sets the title and calls getData. getData
 * posts a request and, on the response, builds a list of TitleItems. The list starts with a "全部"
 * tab and adds one tab per returned category, each holding a FarmCategoryFragment whose bean sits
 * under "category_detail". That list fills a FarmCategoryViewpagerAdapter on the ViewPager, and
 * the RecyclerTabLayout follows the pager. The search icon opens SearchActivity and the back area
 * closes the screen.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.FarmCategoryViewpagerAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.FarmSecondCategoryBean;
import com.zalmelor.gjegou.bean.TitleItem;
import com.zalmelor.gjegou.main.goodsdetailfragment.FarmCategoryFragment;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.nshmura.recyclertablayout.RecyclerTabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类 更多
 */
public class FarmCategoryActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivSearch;
    private RecyclerTabLayout recyclerTabLayout;
    private ViewPager viewPager;
    /**
     * Sent as the request's sort_id and reused as the parent_id of the "全部" tab.
     */
    private String sort_id;
    private String sort_name;
    private LinearLayout activityFramCategory;
    private RelativeLayout rlTitle;
    private RelativeLayout rlBack;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_farm_category);
    }

    @Override
    protected void init() {
        sort_id = getIntent().getStringExtra("sort_id");
        sort_name = getIntent().getStringExtra("sort_name");

    }

    @Override
    protected void findViewById() {

        activityFramCategory = (LinearLayout) this.findViewById(R.id.activity_fram_category);
        rlTitle = (RelativeLayout) this.findViewById(R.id.rl_title);
        rlBack = (RelativeLayout) this.findViewById(R.id.rl_back);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        ivSearch = (ImageView) this.findViewById(R.id.iv_search);
        recyclerTabLayout = (RecyclerTabLayout) this.findViewById(R.id.recycler_tab_layout);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        tvTitle.setText(sort_name);


        getData();

    }

    /**
     * Until the response arrives the pager has no adapter; if the request fails it never gets one.
     */
    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        // Encrypt.setMap receives the map and three fixed strings before the page-specific
        // parameters are added.
        Encrypt.setMap(map, "ovapp", "sort", "tecan");
        // Form values are strings, so the count is sent as "20".
        map.put("show_goodnums","20");
        map.put("sort_id", sort_id);

        Log.e("map.toString", map.toString());
        PostFormBuilder builder = OkHttpUtils.post().url(Command.TestUrl);

        builder.params(map).build().execute(new StringCallback() {
            // Network errors are ignored and the tabs stay empty.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("map.toString", response.toString());
                JSONObject json = null;
                // Any JSONException, whether from parsing or from a missing key, is caught and
                // dropped, leaving the pager without an adapter.
                try {
                    json = new JSONObject(response);
                    // Only a code of 1 parses sort_list; any other value takes the branch that
                    // shows the "全部" tab alone.
                    int code = Tools.judgeInt(response, FarmCategoryActivity.this);
                    if (code == 1) {
                        List<TitleItem> items = new ArrayList<>();
                        JSONObject return_data = json.getJSONObject("return_data");
                        JSONArray sort_list = return_data.getJSONArray("sort_list");
                        Gson gson = new Gson();

                        TitleItem titleItemAll = new TitleItem();
                        FarmCategoryFragment fmAll = new FarmCategoryFragment();
                        titleItemAll.name = "全部";
                        Bundle bundleAll = new Bundle();

                        // The "全部" tab's bean points at the whole parent category: with sort_id
                        // "15" it has parent_id "15" and sort_id "0".
                        FarmSecondCategoryBean fscb = new FarmSecondCategoryBean();
                        fscb.setParent_id(sort_id);
                        fscb.setSort_id("0");
                        bundleAll.putParcelable("category_detail", fscb);
                        fmAll.setArguments(bundleAll);
                        titleItemAll.fragment = fmAll;
                        items.add(titleItemAll);
                        // For a sort_list of three entries, items ends with four tabs: "全部" at
                        // index 0, then the three names in array order.
                        for (int index = 0; index < sort_list.length(); index++) {
                            FarmSecondCategoryBean farmSecondCategoryBean =
                                    gson.fromJson(sort_list.getString(index), FarmSecondCategoryBean.class);

                            TitleItem titleItem = new TitleItem();
                            FarmCategoryFragment fm = new FarmCategoryFragment();
                            Bundle bundle = new Bundle();
                            // Uses the same "category_detail" key as the "全部" tab, so every
                            // fragment reads its category the same way.
                            bundle.putParcelable("category_detail", farmSecondCategoryBean);
                            fm.setArguments(bundle);
                            titleItem.name = farmSecondCategoryBean.getSort_name();
                            titleItem.fragment = fm;
                            items.add(titleItem);
                        }
                        FarmCategoryViewpagerAdapter adapter = new
                                FarmCategoryViewpagerAdapter(getSupportFragmentManager());
                        adapter.addAll(items);
                        viewPager.setAdapter(adapter);
                        // Links the tab strip to the pager once the adapter is set, so taps and
                        // swipes stay in step.
                        recyclerTabLayout.setUpWithViewPager(viewPager);

                    } else {
                        // Builds the same single "全部" tab so the screen still shows one page when
                        // the code is not 1.
                        List<TitleItem> items = new ArrayList<>();

                        TitleItem titleItemAll = new TitleItem();
                        FarmCategoryFragment fmAll = new FarmCategoryFragment();
                        titleItemAll.name = "全部";
                        Bundle bundleAll = new Bundle();

                        FarmSecondCategoryBean fscb = new FarmSecondCategoryBean();
                        fscb.setParent_id(sort_id);
                        fscb.setSort_id("0");
                        bundleAll.putParcelable("category_detail", fscb);
                        fmAll.setArguments(bundleAll);
                        titleItemAll.fragment = fmAll;
                        items.add(titleItemAll);

                        FarmCategoryViewpagerAdapter adapter = new
                                FarmCategoryViewpagerAdapter(getSupportFragmentManager());
                        adapter.addAll(items);
                        viewPager.setAdapter(adapter);
                        recyclerTabLayout.setUpWithViewPager(viewPager);
                    }
                } catch (JSONException e) {

                }

            }
        });
    }


    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; search starts SearchActivity without passing the current
        // category.
        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_search:

                Intent intent = new Intent(ThisApplication.getInstance(), SearchActivity.class);
                startActivity(intent);
                break;
        }

    }
}
