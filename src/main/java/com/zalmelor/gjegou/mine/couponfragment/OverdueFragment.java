/*
 * Lists the member's expired coupons. initData sends the same coupon_list request as the other
 * coupon tabs, with member id and session key. The response callback clears the list, keeps
 * entries whose is_expires equals "Y", attaches a new adapter and shows the empty text when
 * nothing matched. onError is empty, so a network failure changes nothing on screen.
 */
package com.zalmelor.gjegou.mine.couponfragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.CouponOverdueAdapter;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.CouponBean;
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

public class OverdueFragment extends BaseFragment {

    private TextView mTvEmpty;
    private ListView mLvOverdue;
    CouponOverdueAdapter adapter;
    /**
     * Expired coupons from the most recent response only; each response clears it before
     * filtering.
     */
    private List<CouponBean.ReturnDataBean> list = new ArrayList<CouponBean.ReturnDataBean>();

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        // Inflation is skipped when the inherited view already exists, so the same root is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_overdue, container, false);
        }
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViewById() {
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mLvOverdue = (ListView) view.findViewById(R.id.lv_overdue);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        getCoupon();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
    }

    private void getCoupon(){
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // The token step runs before the session key is read; keep that order.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "coupon_list");
        map.put("session_key",sessionKey);
        map.put("user_id",memberId);
        Log.i("memberId",memberId);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl);
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("overdueCouponResponse",response);
                // States other than "1" and "0" take neither branch, which leaves the cleared list
                // empty.
                String state = Tools.judge(response,getActivity());
                assert state != null;
                // The list is emptied before the state is checked, so an error or empty result
                // shows the empty text instead of old rows.
                list.clear();
                if (state.equals("1")){
                    CouponBean couponBean = GsonImplement.get().toObject(response, CouponBean.class);
                    if (couponBean.getReturn_data().size()>0){
                        for (int i = 0; i <couponBean.getReturn_data().size() ; i++) {
                            // Only the exact value "Y" counts as expired. For example, flags N, Y,
                            // Y keep two coupons. A null is_expires would throw.
                            if (couponBean.getReturn_data().get(i).getIs_expires().equals("Y")){
                                list.add(couponBean.getReturn_data().get(i));
                            }
                        }
                    }
                }else if (state.equals("0")){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If return_data is absent, the JSONException is printed and no toast is
                        // shown.
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A fresh adapter is built over the list on every response and replaces the
                // previous one.
                adapter = new CouponOverdueAdapter(list,ThisApplication.getInstance());
                mLvOverdue.setAdapter(adapter);
                if (list.size()>0){
                    mTvEmpty.setVisibility(View.GONE);
                }else{
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
