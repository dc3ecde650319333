/*
 * Shows a list of coupons and lets the user claim one from its row. getView fills in the amount,
 * name, minimum-use threshold and deadline, then picks a normal or greyed look from the is_get and
 * is_expires flags. Tapping the claim text calls getData with that row's coupon id, which posts a
 * coupon_get request carrying the session key and member id. The server's return_data text is
 * toasted, and when Tools.judgeNoContext returns "1" the listener registered through onGet is
 * notified.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.CouponListBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponAdapter extends BaseAdapter {
    private List<CouponListBean.ReturnDataBean> list;
    private Context context;
    /**
     * Image address shown for a coupon that can still be claimed. grayPic is used instead in the
     * grey branch of getView.
     */
    String normalPic="res:// com.zalmelor.gjegou/2130837684";
    String grayPic="res:// com.zalmelor.gjegou/2130837591";
    /**
     * Set through onGet and null until then. getData checks for null before calling it.
     */
    onGetClick alreadyClick=null;

    public GetCouponAdapter(List<CouponListBean.ReturnDataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * Callback the host implements to learn that a claim succeeded. It carries neither the coupon
     * id nor the response.
     */
    public interface onGetClick{
        void onGetState();
    }
    /**
     * Holds a single listener, so a second call replaces the first.
     */
    public void onGet(onGetClick onAlreadyClick){
        this.alreadyClick=onAlreadyClick;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.getcouponitem,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.mSdvPic= (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvMoney= (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.mSdvState= (SimpleDraweeView) convertView.findViewById(R.id.sdv_state);
            viewHolder.mTvCouponName= (TextView) convertView.findViewById(R.id.tv_couponName);
            viewHolder.mTvUseLimitDetail= (TextView) convertView.findViewById(R.id.tv_useLimitDetail);
            viewHolder.mTvOverdueTimeDetail= (TextView) convertView.findViewById(R.id.tv_overdueTimeDetail);
            viewHolder.mTvGetNow= (TextView) convertView.findViewById(R.id.tv_getNow);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        String money=list.get(position).getCoupon_amount();
        String name=list.get(position).getCoupon_name();
        String limit=list.get(position).getMin_user_limit();
        String overdueTime=list.get(position).getDeadline();
        // The amount and the threshold get a ￥ prefix, while the deadline string is shown as
        // received.
        viewHolder.mTvMoney.setText("￥"+money);
        viewHolder.mTvCouponName.setText(name);
        viewHolder.mTvUseLimitDetail.setText("￥"+limit);
        viewHolder.mTvOverdueTimeDetail.setText(overdueTime);
        // Final so that the click listener created below captures this row's coupon id.
        final String cid=list.get(position).getCoupon_id();
        String getState=list.get(position).getIs_get();
        String expires=list.get(position).getIs_expires();
        // Only a coupon that is both unclaimed ("N") and unexpired ("N") gets the white
        // background, the visible claim text and the normal image. Any other value, null included,
        // takes the grey branch, where the claim text is GONE.
        if ("N".equals(getState)&&"N".equals(expires)){
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            viewHolder.mTvGetNow.setVisibility(View.VISIBLE);
            Tools.simplePic(viewHolder.mSdvPic,normalPic);
        }else {
            convertView.setBackgroundColor(ContextCompat.getColor(context,R.color.transgrey));
            viewHolder.mTvGetNow.setVisibility(View.GONE);
            Tools.simplePic(viewHolder.mSdvPic,grayPic);
        }
        // The listener is replaced on every bind, so a recycled row always claims the coupon it
        // currently shows.
        viewHolder.mTvGetNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(cid);
            }
        });
        return convertView;
    }

    /**
     * 优惠券领取
     */
    private void getData(String cid) {
        String memberId=Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId,ThisApplication.getInstance());
        String sessionKey=Tools.getSessionKey(ThisApplication.getInstance());
        Map<String,String> map=new HashMap<String,String>();
        // Encrypt.setMap fills the map with the ovapp/my/coupon_get values first. session_key,
        // user_id and coupon_id are then added alongside them.
        Encrypt.setMap(map,"ovapp","my","coupon_get");
        map.put("session_key",sessionKey);
        map.put("user_id",memberId);
        map.put("coupon_id",cid);
        Log.i("memberId",memberId);
        // Posts the form to Command.TestUrl. onError is empty, so a failed request shows nothing
        // and never reaches the listener.
        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("getResponse",response);
                        // judgeNoContext reduces the response to a status string, and only "1"
                        // counts as success below.
                        String state= Tools.judgeNoContext(response);
                        assert state != null;
                        // return_data is toasted whatever the status, so the server's failure text
                        // also reaches the user. A body that is not JSON, or that lacks
                        // return_data, only prints the stack trace.
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            String msg=jsonObject.getString("return_data");
                            Tools.toast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success the listener is called only if one was registered through
                        // onGet.
                        if (state.equals("1")){
                            if(alreadyClick!=null)
                            alreadyClick.onGetState();
                        }
                    }
                });
    }

    /**
     * Caches one row's child views. mSdvState is looked up but never set in getView.
     */
    private class ViewHolder{
        SimpleDraweeView mSdvPic;
        TextView mTvMoney;
        SimpleDraweeView mSdvState;
        TextView mTvCouponName;
        TextView mTvUseLimitDetail;
        TextView mTvOverdueTimeDetail;
        TextView mTvGetNow;
    }
}
