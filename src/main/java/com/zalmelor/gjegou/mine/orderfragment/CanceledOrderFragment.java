/*
 * Shows the member's cancelled orders in a paged list with pull-to-refresh and load-more.
 * onRefresh and onLoad set the shared counters startPage and startNum, then call getList, which
 * posts the order_list request for that page. Its callback either replaces the rows (first page)
 * or appends to them (later pages), chooses between the empty view and the list, and returns the
 * indicators to idle. onResume calls onRefresh directly, so each return to the screen reloads from
 * the first page.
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
import com.zalmelor.gjegou.adapter.CanceledOrderAdapter;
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

public class CanceledOrderFragment extends BaseFragment implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener
{
    private ProgressBar progressBar;
    private RelativeLayout mRlEmpry;
    private RefreshLayout mSwipe;
    private ListView mLvNoPay;
    private TextView textMore;
    CanceledOrderAdapter adapter;
    /**
     * Every row loaded so far; the same list object is passed to the adapter, so it is only
     * cleared or appended to, never replaced.
     */
    private List<NoPayReturn.ReturnDataBean>returnDataBeanList=new ArrayList<>();
    private int sortSign = 0;
    /**
     * Offset of the first requested row, always startPage * num once set; a value of 0 marks the
     * response as a first page.
     */
    private int startNum=0;
    private int num=10;
    private int startPage=0;
    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container)
    {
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
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added before any adapter is set; it is not selectable.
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
     * Requests the page at startNum with num rows per page; the caller must have set the counters,
     * and results arrive only through the asynchronous callback.
     */
    private void getList(){
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, getActivity());
        String sessionKey = Tools.getSessionKey(getActivity());
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "ovapp", "order", "order_list");
        map.put("session_key", sessionKey);
        // "已取消" (cancelled) limits the list to cancelled orders.
        map.put("order_type", "已取消");
        map.put("start_num", startNum + "");// 起始条数
        map.put("type", "1");
        map.put("per_pager_nums",  num+ "");// 每页数据条数
        map.put("user_id", memberId);// 用户id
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
                        // Worked example: 13 rows give (13 - 1) / 10 = 1, so startPage 1 and
                        // startNum 10; an empty list gives 0 for both, because -1 / 10 truncates
                        // to 0.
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
                        // Clearing happens before the state check, so a first-page response
                        // replaces the old rows even when it carries none.
                        if (startNum==0&&returnDataBeanList!=null &&returnDataBeanList.size()>0) {
                            returnDataBeanList.clear();
                        }
                        if (state.equals("1")) {
                            NoPayReturn noPayReturn = GsonImplement.get().toObject(response, NoPayReturn.class);
                            // Appends this page after the rows already held; with num 10, two full
                            // pages give 20 rows.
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
                        // Uses the total count, so an empty later page keeps the list visible and
                        // only an empty first page shows the empty view.
                        if(returnDataBeanList.size()==0){
                            mRlEmpry.setVisibility(View.VISIBLE);
                            mLvNoPay.setVisibility(View.GONE);
                        }else{
                            mRlEmpry.setVisibility(View.GONE);
                            mLvNoPay.setVisibility(View.VISIBLE);
                        }
                        // Offset 0 means a fresh list: a new adapter is set. Otherwise the
                        // existing adapter is notified that the shared list has grown.
                        if(startNum==0){
                            adapter = new CanceledOrderAdapter(returnDataBeanList, getActivity(), "已取消");
                            mLvNoPay.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }

                        // Every response, whatever its state, ends both the refresh and the
                        // load-more states and puts the footer back to its text.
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
        // Every resume reloads from the first page.
        onRefresh();
    }

    @Override
    public void onLoad()
    {

        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Next page: startPage 0 becomes 1 and startNum 10; another load gives 2 and 20.
        startPage++;
        startNum = startPage *num;
        getList();

    }

    @Override
    public void onRefresh()
    {
        // Resetting to page 0 makes the next response clear the rows and rebuild the adapter.
        startNum=0;
        startPage=0;
        getList();
    }
}
