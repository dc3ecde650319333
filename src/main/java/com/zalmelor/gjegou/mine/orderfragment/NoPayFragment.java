/*
 * Shows the member's orders of type "待付款" as a paged list, ten rows per request, with
 * pull-to-refresh and load-more. onRefresh runs on each resume and as the refresh listener, and
 * zeroes the paging fields. onLoad moves one page ahead. Both then call getList, which posts the
 * request to Command.TestUrl. The response callback rebuilds or extends returnDataBeanList,
 * switches between the empty view and the list, and resets the refresh, loading and footer
 * widgets, while the error callback rolls the page counter back.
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
import com.zalmelor.gjegou.adapter.MyOrderNoPayAdapter;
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

public class NoPayFragment extends BaseFragment implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener
{
    private ProgressBar progressBar;
    private RelativeLayout mRlEmpry;
    private RefreshLayout mSwipe;
    private ListView mLvNoPay;
    private TextView textMore;
    MyOrderNoPayAdapter adapter;
    /**
     * Rows on screen; a first-page response empties it and each successful response appends its
     * page.
     */
    private List<NoPayReturn.ReturnDataBean>returnDataBeanList=new ArrayList<>();
    private int sortSign = 0;
    /**
     * Offset sent as start_num, kept equal to startPage * num; its value 0 also tells the response
     * callback to replace the rows and build a new adapter.
     */
    private int startNum=0;
    private int num=10;
    /**
     * Zero-based page index behind startNum, e.g. page 2 gives offset 20.
     */
    private int startPage=0;
    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container)
    {
        // Inflates only while no view exists, so a recreated view hierarchy reuses the earlier
        // view.
        if(view==null){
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
        // The footer carries the load-more text and spinner that onLoad and both callbacks switch
        // between.
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer must be attached before setAdapter.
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
     * Reads startNum and num when the request is built, so callers set them first; the callback
     * reads startNum again on arrival, so it follows whatever value is current then.
     */
    public void getList() {
        //前期工作
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, getActivity());
        String sessionKey = Tools.getSessionKey(getActivity());
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "ovapp", "order", "order_list");
        map.put("session_key", sessionKey);
        //传值
        map.put("order_type", "待付款");
        map.put("type", "1");
        map.put("start_num", startNum + "");// 起始条数
        map.put("per_pager_nums", num + ""); // 每页条数
        map.put("user_id", memberId);
        Log.i("memberId", memberId);
        //执行请求---使用okhttp的框架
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
                        // Example: with 25 rows held, (25 - 1) / 10 = 2 and startNum returns to
                        // 20, so the next onLoad asks from 30; with no rows, -1 / 10 truncates to
                        // 0.
                        startNum = startPage * num;
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("nodelieryResponse", response);
                        String state = Tools.judge(response, getActivity());

                        // The assert only runs when assertions are enabled; otherwise a null state
                        // throws at the equals call below.
                        assert state != null;
                        // The clear comes before the state check, so a first-page answer with any
                        // state but "1" leaves no rows and shows the empty view.
                        if (startNum==0&&returnDataBeanList!=null &&returnDataBeanList.size()>0) {
                            returnDataBeanList.clear();
                        }
                        // Only state "1" adds rows; the page's rows are appended after any kept
                        // ones, in the order the server sent them.
                        if (state.equals("1")) {
                            NoPayReturn noPayReturn = GsonImplement.get().toObject(response, NoPayReturn.class);
                            for(int i=0;i<noPayReturn.getReturn_data().size();i++){
                                returnDataBeanList.add(noPayReturn.getReturn_data().get(i));
                            }

                        } else if (state.equals("0")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(returnDataBeanList.size()==0){
                            mRlEmpry.setVisibility(View.VISIBLE);
                            mLvNoPay.setVisibility(View.GONE);
                        }else{
                            mRlEmpry.setVisibility(View.GONE);
                            mLvNoPay.setVisibility(View.VISIBLE);
                        }
                        // A first page gets a new adapter over returnDataBeanList; later pages
                        // were appended to that same list object, so a redraw is enough, which
                        // needs a first-page response to have set adapter already.
                        if(startNum==0){
                            adapter = new MyOrderNoPayAdapter(returnDataBeanList, NoPayFragment.this, "待付款");
                            mLvNoPay.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                        // Stops both indicators and swaps the footer back from spinner to text,
                        // whichever of refresh or load started this request.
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
        // Runs onRefresh on a new thread on every resume, so it reloads from the first page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onRefresh and the request setup in getList run on this background thread, not
                // the main thread.
                onRefresh();
            }
        }).start();
    }

    @Override
    public void onLoad()
    {

        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Advances the page before requesting, e.g. from page 1 to 2 and offset 20; onError moves
        // it back if the request fails.
        startPage++;
        startNum = startPage *num;
        getList();

    }

    @Override
    public void onRefresh()
    {
        // Zeroing both fields makes the response clear old rows rather than append to them.
        startNum=0;
        startPage=0;
        getList();
    }
}
