/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more. getRecord
 * posts the member id, the session key and a page window (start_num, per_pager_nums) to
 * Command.TestUrl, then appends each returned record to list, which backs the adapter. onRefresh
 * and onLoad move the page counters before calling getRecord. The callbacks reset the footer and
 * the refresh indicators and switch between the list and the empty text. startPage, startNum and
 * refreshing are shared by these methods and the network callbacks.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.IntegralRecordAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.IntegralBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 我的-我的积分-积分获取记录
 */
public class IntegralActivity extends BaseActivity implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRlBack;
    private RefreshLayout rlFresh;
    private RelativeLayout mRl2;
    private TextView mTvEmpty;
    private ListView mLvIntegral;
    private TextView textMore;
    private ProgressBar progressBar;

    /**
     * Backs the adapter for the life of the screen. It is only cleared and appended to, never
     * replaced, so notifyDataSetChanged is enough to show changes.
     */
    private List<IntegralBean.ReturnDataBean> list = new ArrayList<>();
    private IntegralRecordAdapter adapter;
    /**
     * Offset of the first record requested; it is kept equal to startPage * num.
     */
    private int startNum = 0;
    /**
     * Page size, sent as per_pager_nums.
     */
    private int num = 10;
    private int startPage = 0;
    /**
     * Set by onRefresh so the next response clears list before adding rows, which keeps the old
     * rows visible until the new ones arrive.
     */
    private boolean refreshing;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_integral);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        rlFresh = (RefreshLayout) findViewById(R.id.rl_fresh);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRl2 = (RelativeLayout) findViewById(R.id.rl2);
        mLvIntegral = (ListView) findViewById(R.id.lv_integral);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);

        View footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added as not selectable; its text and its progress bar are swapped while a
        // page loads.
        mLvIntegral.addFooterView(footerLayout, null, false);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);

        // The list is handed to the refresh layout together with both listeners, so a pull-down
        // calls onRefresh and a load request calls onLoad.
        rlFresh.setChildView(mLvIntegral);
        rlFresh.setOnRefreshListener(this);
        rlFresh.setOnLoadListener(this);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        getRecord();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.rl_back:
                this.finish();
                break;
        }

    }

    private void getRecord(){
        String memberId =Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId,ThisApplication.getInstance());
        String session_key= Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sp =ThisApplication.getInstance().getSharedPreferences("save",Activity.MODE_PRIVATE);
        String saveToken =sp.getString("saveToken","");
        HashMap<String,String> map=new HashMap<>();

        Encrypt.setMap(map,"ovapp","order","integra_history");
        map.put("session_key",session_key);
        map.put("user_id",memberId);
        map.put("start_num",""+startNum);
        map.put("per_pager_nums",""+num);
        Log.i("memberId",memberId);

        PostFormBuilder postFormBuilder= OkHttpUtils.post().url(Command.TestUrl);
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The rows stay as they were: the counter goes back to the last page they show,
                // after a failed refresh too.
                startPage = (list.size() - 1) / num;
                // With 25 rows, (25 - 1) / 10 gives page 2 and offset 20. With an empty list, Java
                // integer division turns -1 / 10 into 0, so the counters go back to the first
                // page.
                startNum = startPage * num;
                refreshing = false;
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rlFresh.setRefreshing(false);
                rlFresh.setLoading(false);
                Tools.toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                Log.i("integralResponse",response);

                String state= Tools.judge(response,IntegralActivity.this);
                assert state != null;

                // Clearing happens whatever the state is, so a refresh that returns a state other
                // than "1" leaves the list empty and shows the empty text.
                if (refreshing){
                    list.clear();
                    refreshing=false;
                }

                // State "0" marks the end: no rows are added, and the footer says there is no more
                // data until onRefresh restores its text.
                if (state.equals("1")){

                    IntegralBean integralBean=GsonImplement.get().toObject(response, IntegralBean.class);

                    for (int i=0;i<integralBean.getReturn_data().size();i++){
                        list.add(integralBean.getReturn_data().get(i));
                    }

                }else if (state.equals("0")){
                    try {
                        JSONObject obj =new JSONObject(response);
                        String message =obj.getString("return_data");
                        textMore.setText("无更多数据...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                rlFresh.setRefreshing(false);
                rlFresh.setLoading(false);
                // The adapter is created on the first response only; later responses just notify
                // it, because it keeps the same list.
                if (adapter == null) {
                    adapter=new IntegralRecordAdapter(getApplicationContext(),list);
                    mLvIntegral.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                //判断记录是否为空
                if (list.size()>0){
                    mTvEmpty.setVisibility(View.GONE);
                    mRl2.setVisibility(View.VISIBLE);
                }else {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mRl2.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        refreshing=true;
        // A refresh restarts at offset 0 and restores the footer's load-more text.
        startNum=0;
        startPage=0;
        textMore.setText("加载更多...");

        getRecord();
    }

    @Override
    public void onLoad() {

        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Assigning the pre-incremented value adds exactly one: going from page 0 to page 1 gives
        // startNum 10 when num is 10.
        startPage=++startPage;
        startNum=startPage*num;
        getRecord();

    }
}
