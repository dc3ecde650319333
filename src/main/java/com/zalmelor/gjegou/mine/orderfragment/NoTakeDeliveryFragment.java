/*
 * Lists the member's orders of type "待收货" page by page, requesting ten at a time, with
 * pull-to-refresh and load-more on a RefreshLayout. onRefresh runs on each resume and as the
 * refresh listener, and resets the paging counters. onLoad steps one page forward. Both then hand
 * off to getList. getList posts member id, session key and offset to Command.TestUrl. Its success
 * callback refills or extends the shared row list, picks the empty view or the list, and resets
 * every progress widget, while its error callback restores the counters to the last page still
 * shown.
 */
package com.zalmelor.gjegou.mine.orderfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.NoTakeDeliveryAdapter;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.NoPayReturn;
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

public class NoTakeDeliveryFragment extends BaseFragment implements RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener{
    private RelativeLayout mRlEmpry;
    private ListView mLvNoPay;
    private RefreshLayout mSwipe;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Backing rows for the list: emptied by a first-page response, extended by each successful
     * one.
     */
    private List<NoPayReturn.ReturnDataBean> returnDataBeanList = new ArrayList<NoPayReturn.ReturnDataBean>();
    NoTakeDeliveryAdapter adapter;
    private int sortSign =  0;
    /**
     * Request offset, always startPage * num when set here; 0 signals a first-page request to the
     * response handler.
     */
    private int startNum = 0;
    /**
     * Rows per request, sent as per_pager_nums and used to turn a page index into an offset.
     */
    private int num = 10;
    /**
     * Current page, starting at 0; page 3 means offset 30.
     */
    private int startPage = 0;


    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            //防止重复添加Fragmeng
            view = inflater.inflate(R.layout.fragment_canceled_order, container, false);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlEmpry = (RelativeLayout) view.findViewById(R.id.rl_empry);
        mLvNoPay = (ListView) view.findViewById(R.id.lv_noPay);
        mSwipe = (RefreshLayout) view.findViewById(R.id.swipe);
        // The footer carries the load-more text and spinner that onLoad and the callbacks toggle;
        // it is added as not selectable.
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar=(ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        mLvNoPay.addFooterView(footerLayout,null,false);
        textMore=(TextView) footerLayout.findViewById(R.id.text_more);
        mSwipe.setChildView(mLvNoPay);
    }

    @Override
    protected void setListener() {
        mSwipe.setOnLoadListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The paging fields must be set before the call, as onLoad and onRefresh do; the response
     * handler checks startNum again when it runs, so it sees the value current at that time.
     */
    private void getList() {
        //获取信息
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, getActivity());
        String sessionKey = Tools.getSessionKey(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = sharedPreferences.getString("saveToken", "");
        //网络请求
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "order_list");
        map.put("session_key", sessionKey);
        map.put("order_type", "待收货");
        map.put("start_num", startNum+"");
        map.put("per_pager_nums", num+"");
        map.put("user_id", memberId);
        map.put("type","1");
        Log.i("memberId", memberId);
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The rows stay as they were: the counter goes back to the last page they show,
                        // after a failed refresh too.
                        startPage = (returnDataBeanList.size() - 1) / num;
                        // Example: 10 rows held gives 9 / 10 = 0, so startNum is 0 and the next
                        // onLoad asks for offset 10 again; 11 rows give page 1 and offset 10.
                        startNum = startPage * num;
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("noPayResponse", response);
                        String state = Tools.judge(response, getActivity());
                        // The assert only checks when assertions are enabled; without them a null
                        // state fails at the equals call that follows.
                        assert state != null;
                        // Old rows are dropped before the state is looked at, so a first-page
                        // reply whose state is not "1" ends with an empty list and the empty view.
                        if (startNum == 0 && returnDataBeanList != null && returnDataBeanList.size() > 0) {
                            returnDataBeanList.clear();
                        }
                        // Rows are added only for state "1", appended behind any kept rows in the
                        // order received.
                        if (state.equals("1")) {
                            NoPayReturn noPayReturn = GsonImplement.get().toObject(response, NoPayReturn.class);
                            for (int i = 0; i < noPayReturn.getReturn_data().size(); i++) {
                                returnDataBeanList.add(noPayReturn.getReturn_data().get(i));
                            } }
                        else if (state.equals("0")) {
                            try {
                                JSONObject jo = null;

                                jo = new JSONObject(response);
                                String errmsg = jo.getString("return_data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if (returnDataBeanList.size() == 0){
                            mRlEmpry.setVisibility(View.VISIBLE);
                            mLvNoPay.setVisibility(View.GONE);
                        }else {
                            mRlEmpry.setVisibility(View.GONE);
                            mLvNoPay.setVisibility(View.VISIBLE);
                        }

                        // First page: a new adapter gets the list object and this fragment's
                        // activity; otherwise the rows were appended to that same list object, so
                        // notifyDataSetChanged suffices, provided a first-page response has
                        // already made the adapter.
                        if (startNum==0){
                        adapter = new NoTakeDeliveryAdapter(returnDataBeanList, getActivity(),"待收货");
                        mLvNoPay.setAdapter(adapter);
                            } else {
                    adapter.notifyDataSetChanged();
                }
                        // Ends whichever indicator started the request, and puts the footer text
                        // back in place of the spinner.
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        mSwipe.setEnabled(true);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh request is started from a new thread on every resume, from the first page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The refresh, including the request setup in getList, runs on this new thread
                // rather than the main thread.
                onRefresh();
            }
        }).start();
    }

    @Override
    public void onLoad() {
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Moves to the next page before the request: from page 0 the offset becomes 10; a failed
        // request is rolled back by onError.
        startPage+=1;
        startNum = startPage*num;
        getList();

    }

    @Override
    public void onRefresh() {
        // With startNum 0 the response discards the old rows and builds a new adapter.
        startNum = 0;
        startPage = 0;
        getList();
    }
}
