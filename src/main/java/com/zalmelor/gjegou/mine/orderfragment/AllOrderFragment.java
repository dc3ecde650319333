/*
 * Shows the signed-in member's orders of every status in a paged list with pull-to-refresh and
 * load-more. onRefresh resets the paging counters to the first page and onLoad moves them on by
 * one page of num rows. Both then call getList, whose network callback clears or appends to
 * returnDataBeanList, switches between the empty view and the list, and returns the indicators to
 * idle. The counters and the row list are shared between these callers and the callbacks, so each
 * caller sets the counters before getList reads them, and every resume runs a refresh.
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
import com.zalmelor.gjegou.adapter.AllOrderAdapter;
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

public class AllOrderFragment extends BaseFragment implements RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Empty-state view, shown instead of the list whenever returnDataBeanList has no rows after a
     * response.
     */
    private RelativeLayout mRlEmpry;
    private ListView mLvNoPay;
    private RefreshLayout mSwipe;
    private List<String> list = new ArrayList<>();
    private List<List<String>> gridList = new ArrayList<>();
    String placeHold = "res:// com.zalmelor.gjegou/2130837692";
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Rows shown so far, in the order the pages arrived. The adapter is built over this same list
     * object, so a refresh clears it in place and later pages append to it before the adapter is
     * notified.
     */
    private List<NoPayReturn.ReturnDataBean> returnDataBeanList = new ArrayList<NoPayReturn.ReturnDataBean>();
    AllOrderAdapter adapter;
    private int sortSign = 0;
    /**
     * Row offset sent as start_num, kept equal to startPage * num; 0 also tells the response
     * handler that it holds a first page.
     */
    private int startNum = 0;
    private int num = 10;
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
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer with the more-text and progress bar goes in before any adapter is set in
        // onResponse; false keeps it from being selectable.
        mLvNoPay.addFooterView(footerLayout, null, false);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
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
     * Posts one order_list request for the page given by startNum and num, so callers set those
     * counters first. The call returns at once, and rows and views change only in the callback.
     */
    public void getList() {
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
        // The order_type value "全部" (all) asks for orders of every status.
        map.put("order_type", "全部");
        map.put("type", "1");
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        map.put("user_id", memberId);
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
                        // Worked example: with 25 rows, (25 - 1) / 10 = 2, so startNum becomes 20;
                        // with no rows, -1 / 10 truncates to 0 in Java and startNum is 0.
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
                        assert state != null;
                        // A first-page response replaces the old rows, so they are cleared before
                        // anything is appended; if the state is not "1", nothing is added back and
                        // the refreshed list stays empty.
                        if (startNum == 0 && returnDataBeanList != null && returnDataBeanList.size() > 0) {
                            returnDataBeanList.clear();
                        }
                        if (state.equals("1")) {
                            NoPayReturn noPayReturn = GsonImplement.get().toObject(response, NoPayReturn.class);
                            // New rows go after the existing ones, so after pages at startNum 0
                            // and 10 the list holds up to 20 rows.
                            for (int i = 0; i < noPayReturn.getReturn_data().size(); i++) {
                                returnDataBeanList.add(noPayReturn.getReturn_data().get(i));
                            }
                        }

                        else if (state.equals("0")) {
                            try {
                                JSONObject jo = null;
                                jo = new JSONObject(response);
                                String errmsg = jo.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Decides from the total row count, not from this page alone, so an empty
                        // later page keeps the list visible.
                        if (returnDataBeanList.size() == 0){
                            mRlEmpry.setVisibility(View.VISIBLE);
                            mLvNoPay.setVisibility(View.GONE);
                        }else {
                            mRlEmpry.setVisibility(View.GONE);
                            mLvNoPay.setVisibility(View.VISIBLE);
                        }

                        // A first page gets a new adapter over the list; later pages only notify
                        // the adapter made for an earlier first page.
                        if (startNum == 0) {
                            adapter = new AllOrderAdapter(returnDataBeanList, getActivity(), "全部");
                            mLvNoPay.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Runs for every response state, returning the spinner, load-more state
                        // and footer to idle and re-enabling pull-to-refresh.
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
        // The request is started from a new thread on each resume, so every return to this screen
        // reloads from the first page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }).start();
    }

    @Override
    public void onLoad() {
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Moves one page on: from startPage 0 the first load sends start_num 10 and the next 20.
        // The footer shows the spinner until a callback resets it.
        startPage += 1;
        startNum = startPage * num;
        getList();

    }

    @Override
    public void onRefresh() {
        // Both counters go back to the first page, so the response clears the old rows and sets a
        // new adapter.
        startNum = 0;
        startPage = 0;
        getList();
    }
}
