/*
 * Shows the signed-in member's withdrawal records in a pull-to-refresh list. Both initData and
 * onRefresh call withdrawRecord, and onRefresh first resets startNum to 0. The request carries
 * member id, session key, a start offset and a page size. Its callback fills the shared list,
 * creates an adapter over it, stops both the refresh and the load indicator, and shows the empty
 * text only when the list has no rows. startNum decides whether old rows are cleared and the
 * adapter is attached anew.
 */
package com.zalmelor.gjegou.mine;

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
import com.zalmelor.gjegou.adapter.WithdrawRecordAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.WithdrawRecord;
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

public class WithdrawRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRlBack;
    private RefreshLayout mSwipe;
    private ListView mLvItem;
    private TextView mTvEmpty;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Row offset sent as start_num. At 0 the response clears the list and sets a fresh adapter;
     * otherwise rows are appended. In the shown code only onRefresh writes it, always setting it
     * to 0.
     */
    private int  startNum=0;
    /**
     * Page size sent as per_pager_nums, so each request asks for 10 rows.
     */
    private int num = 10;
    private int startPage = 0;
    /**
     * Rows shared by the response callback and the adapter; the adapter reads this same list
     * instance.
     */
    private List<WithdrawRecord.ReturnDataBean> list = new ArrayList<>();
    WithdrawRecordAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdraw_record);
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mSwipe = (RefreshLayout) findViewById(R.id.swipe);
        mLvItem = (ListView) findViewById(R.id.lv_item);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        // The footer is inflated with no parent so that its progress bar and text view can be
        // looked up.
        View view = getLayoutInflater().inflate(R.layout.listview_footer,null);
        progressBar = (ProgressBar) view.findViewById(R.id.load_progress_bar);
        textMore = (TextView) view.findViewById(R.id.text_more);
        // Registers the ListView as the child view that the refresh layout drives.
        mSwipe.setChildView(mLvItem);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initData() {
        withdrawRecord();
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
        }
    }

    private void withdrawRecord(){
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // The token step runs before getSessionKey reads the session key, so keep them in this
        // order.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "cash_apply_list");
        map.put("session_key",sessionKey);
        map.put("user_id",memberId);
        // Numbers go as decimal strings, e.g. startNum 0 and num 10 become "0" and "10".
        map.put("start_num",startNum+"");
        map.put("per_pager_nums",num+"");
        Log.i("memberId",memberId);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl);
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure both indicators are stopped so no spinner is left running; list and
                // adapter stay untouched, so earlier rows remain visible.
                mSwipe.setRefreshing(false);
                mSwipe.setLoading(false);
                Tools.toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(String response) {
                Log.i("withdrawResponse",response);
                String state = Tools.judge(response,WithdrawRecordActivity.this);
                // Java assertions are off by default, so a null state would not stop here but
                // would throw NullPointerException at equals below.
                assert state != null;
                // Clearing happens before the state check, so a first-page response whose state is
                // not "1" leaves the list empty and the empty text shows.
                if (startNum==0){
                    list.clear();
                }
                if (state.equals("1")){
                    WithdrawRecord withdrawRecord = GsonImplement.get().toObject(response, WithdrawRecord.class);
                    // Appends every record of return_data in server order; an empty array adds
                    // nothing.
                    for (int i = 0; i <withdrawRecord.getReturn_data().size() ; i++) {
                        list.add(withdrawRecord.getReturn_data().get(i));
                    }
                }else if (state.equals("0")){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each response creates a new adapter over the shared list. It is attached only on
                // the first page.
                adapter = new WithdrawRecordAdapter(list,WithdrawRecordActivity.this);
                if (startNum==0){
                    mLvItem.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
                mSwipe.setRefreshing(false);
                mSwipe.setLoading(false);
                // Keeps the empty text in step with the list after every successful response,
                // whether the list was cleared or appended to.
                if (list.size()>0){
                    mTvEmpty.setVisibility(View.GONE);
                }else{
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from offset 0, so the next response replaces all rows
        // instead of appending.
        startNum=0;
        Log.i("startNum1",startNum+"");
        withdrawRecord();
    }
}
