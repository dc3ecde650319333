/*
 * Shows the member's completed orders in a paged list with pull-to-refresh and load-more.
 * onRefresh starts again at page 0 and onLoad moves on one page of num rows. Both hand off to
 * getList, whose callback merges the response into returnDataBeanList, switches between the empty
 * view and the list, and stops the spinners. startPage, startNum and the row list are shared by
 * these methods and the network callbacks, and each resume starts a refresh from a new thread.
 */
package com.zalmelor.gjegou.mine.orderfragment;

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
import com.zalmelor.gjegou.adapter.CompleteOrderAdapter;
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

public class CompletedOrderFragment extends BaseFragment  implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener
{
    private ProgressBar progressBar;
    private RelativeLayout mRlEmpry;
    private RefreshLayout mSwipe;
    private ListView mLvNoPay;
    private TextView textMore;
    CompleteOrderAdapter adapter;
    /**
     * Rows shown so far; the adapter is built over this same object, so it is emptied in place on
     * refresh and extended on later pages.
     */
    private List<NoPayReturn.ReturnDataBean>returnDataBeanList=new ArrayList<>();
    private int sortSign = 0;
    /**
     * Start offset for the next request, always startPage * num once set; 0 tells the response
     * handler to start a fresh list.
     */
    private int startNum=0;
    private int num=10;
    private int startPage=0;
    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container)
    {
        if(view==null){
            // Inflates only when no view is held, so the earlier view is kept and reused.
            view = inflater.inflate(R.layout.fragment_canceled_order, container, false);

        }
    }

    @Override
    protected void init()
    {

    }

    @Override
    protected void findViewById()
    {
        mRlEmpry = (RelativeLayout) view.findViewById(R.id.rl_empry);
        mLvNoPay = (ListView) view.findViewById(R.id.lv_noPay);
        mSwipe = (RefreshLayout) view.findViewById(R.id.swipe);
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer goes in before setAdapter; it is added without being selectable.
        mLvNoPay.addFooterView(footerLayout, null, false);//先添加footerview，之后再设置适配器
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        mSwipe.setChildView(mLvNoPay);
    }

    @Override
    protected void setListener()
    {
        mSwipe.setOnLoadListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initView()
    {

    }

    @Override
    public void onClick(View v)
    {

    }
    /**
     * Posts the order_list request for the current page; callers set startNum first, and rows and
     * views change only when the callback runs.
     */
    private void getList(){
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, getActivity());
        String sessionKey = Tools.getSessionKey(getActivity());
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "ovapp", "order", "order_list");
        map.put("session_key", sessionKey);
        // "已完成" (completed) limits the list to completed orders.
        map.put("order_type", "已完成");
        map.put("start_num", startNum + "");// 起始条数
        map.put("per_pager_nums",  num+ "");// 每页数据条数
        map.put("user_id", memberId);// 用户id
        map.put("type", "1");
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
                        // Worked example: 30 rows give (30 - 1) / 10 = 2 and startNum 20; 10 rows
                        // give 0 and startNum 0; no rows give -1 / 10, which truncates to 0.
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
                        // A first-page response first drops the old rows, so a refresh replaces
                        // them; if the state is not "1", nothing is added and the list stays
                        // empty.
                        if (startNum==0&&returnDataBeanList!=null &&returnDataBeanList.size()>0) {
                            returnDataBeanList.clear();
                        }
                        if (state.equals("1")) {
                            NoPayReturn noPayReturn = GsonImplement.get().toObject(response, NoPayReturn.class);
                            // Each row of this page is appended in the server's order after the
                            // rows from earlier pages.
                            for(int i=0;i<noPayReturn.getReturn_data().size();i++){
                                returnDataBeanList.add(noPayReturn.getReturn_data().get(i));
                            }

                        } else if (state.equals("0")) {
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                String msg =jsonObject.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Chosen from the total row count: only an empty list shows the empty
                        // view, and an empty later page leaves the list visible.
                        if(returnDataBeanList.size()==0){
                            mRlEmpry.setVisibility(View.VISIBLE);
                            mLvNoPay.setVisibility(View.GONE);
                        }else{
                            mRlEmpry.setVisibility(View.GONE);
                            mLvNoPay.setVisibility(View.VISIBLE);
                        }
                        // The first page gets a new adapter over the list, which also resets the
                        // list's scroll position; later pages notify the existing adapter.
                        if(startNum==0){
                            adapter = new CompleteOrderAdapter(returnDataBeanList, getActivity(), "已完成");
                            mLvNoPay.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                        // Reached for every response state, so the spinners stop, pull-to-refresh
                        // is enabled again and the footer text returns.
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        mSwipe.setEnabled(true);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // onRefresh (and so getList) is started from a new thread here, while onLoad calls getList directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }).start();

    }

    @Override
    public void onLoad()
    {

        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Advances one page: startPage 1 gives startNum 10, and 2 gives 20. The footer shows its
        // spinner until a callback resets it.
        startPage++;
        startNum = startPage *num;
        getList();

    }

    @Override
    public void onRefresh()
    {
        // Both counters return to page 0, so the response clears the old rows and sets a new
        // adapter.
        startNum=0;
        startPage=0;
        getList();
    }
}
