/*
 * Lists every coupon the server returns and lets the user pick one to apply to a price passed in
 * by the host activity. init reads realPrice from the arguments, and getCoupon fills the list and
 * hands realPrice to the adapter. A click on a coupon that is neither used nor expired, whose
 * minimum spend is at most realPrice, returns its discount and id to the host activity with result
 * code DISCOUNT_CODE and finishes that activity.
 */
package com.zalmelor.gjegou.mine.couponfragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.CouponNoUseAdapter;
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

public class UnusedFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Result code the host activity receives as resultCode when a coupon is picked.
     */
    private final int DISCOUNT_CODE = 10;
    private TextView mTvEmpty;
    private ListView mLvNoUsed;
    /**
     * All coupons from the latest response, unfiltered; onItemClick indexes into this same list.
     */
    private List<CouponBean.ReturnDataBean> list = new ArrayList<CouponBean.ReturnDataBean>();
    CouponNoUseAdapter adapter;
    /**
     * Order total as text. It stays null when the argument is absent, and then clicks never return
     * a coupon.
     */
    private String realPrice;

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_unused, container, false);
        }
    }

    @Override
    protected void init() {
        // getArguments() must not be null here, so the fragment needs an arguments Bundle before
        // init runs.
        realPrice = getArguments().getString("realPrice");
        System.out.println("realPrice: "+realPrice);
    }

    @Override
    protected void findViewById() {
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mLvNoUsed = (ListView) view.findViewById(R.id.lv_noUsed);
    }

    @Override
    protected void setListener() {
        // Item clicks are handled by onItemClick, which reads the row at the clicked position from
        // list.
        mLvNoUsed.setOnItemClickListener(this);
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
        // The token step runs before getSessionKey reads the session key; keep that order.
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
                Log.i("noUsedCouponResponse",response);
                String state = Tools.judge(response,getActivity());
                assert state != null;
                // The list is cleared before the state check, so only the latest response's
                // coupons are shown.
                list.clear();
                if (state.equals("1")){
                    CouponBean couponBean = GsonImplement.get().toObject(response, CouponBean.class);
                    if (couponBean.getReturn_data().size()>0){
                        for (int i = 0; i <couponBean.getReturn_data().size() ; i++) {
                            // Every entry is added, including used and expired ones; the click
                            // handler is what rejects those.
                            list.add(couponBean.getReturn_data().get(i));
                        }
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
                // realPrice is passed to the adapter along with the list; a new adapter replaces
                // the old one on each response.
                adapter = new CouponNoUseAdapter(ThisApplication.getInstance(),list,realPrice);
                mLvNoUsed.setAdapter(adapter);
                if (list.size()>0){
                    mTvEmpty.setVisibility(View.GONE);
                }else{
                    mTvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
        // Both flags must be exactly "N". A coupon that is used but not expired also goes to the
        // else branch.
        if (list.get(i).getIs_used().equals("N") && list.get(i).getIs_expires().equals("N")){
            if (realPrice!=null){
                // Both values are parsed as floats, and non-numeric text throws
                // NumberFormatException. For example, realPrice "99.5" against min_user_limit
                // "100" fails the check below, while "100" against "100" passes.
                float rprice = Float.parseFloat(realPrice);
                float lprice = Float.parseFloat(list.get(i).getMin_user_limit());
                String discount = list.get(i).getCoupon_amount();
                String couponId = list.get(i).getMcoupon_id();
                // When the price is below the limit, the click does nothing and shows no message.
                if (rprice>=lprice){
                    Intent intent = new Intent();
                    intent.putExtra("discount", discount);
                    intent.putExtra("couponId", couponId);
                    // The result travels as the result code with discount and couponId extras, and
                    // finishing the activity delivers it to whoever started it for a result.
                    getActivity().setResult(DISCOUNT_CODE, intent);
                    getActivity().finish();
                }
            }
        }else{
            Tools.toast("已过期");
        }
    }
}
