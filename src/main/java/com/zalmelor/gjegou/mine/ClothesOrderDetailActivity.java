/*
 * Shows one clothing order's address, status, invoice text, amounts and product thumbnails, taken
 * from one of two sources. When the launching intent carries an "order" parcelable, init keeps it
 * and initData fills the views straight from it. Otherwise initData posts an order_detail request
 * keyed by the "orderid" extra, and the response callback fills the same views from the parsed
 * OrderDetailBean. The two paths share the field-to-view mapping but use different grid adapters.
 * Tapping a thumbnail opens the goods list only for a parcel-backed order, and it forwards that
 * order unchanged.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.MyOrderPictureAdapter;
import com.zalmelor.gjegou.adapter.MyOrderPictureNetAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.NoPayReturn;
import com.zalmelor.gjegou.bean.OrderDetailBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My 服装订单详情
 */
public class ClothesOrderDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout mRlBack;
    private ImageView mIvAddress;
    private TextView mTvContacts;
    private TextView mTvPhone;
    private TextView mTvAddressDetail;
    private TextView mTvOrderNoDetail;
    private TextView mTvOrderStateDetail;
    private TextView mTvBuyTimeDetail;
    private TextView mTvBillDetail;
    private TextView mTvRemarkDetail;
    private RelativeLayout mRlOrders;
    private ImageView mIvFar;
    private TextView mTvTotalNumber;
    private TextView mTvEli;
    private UnScrollGridView mGvOrder;
    private TextView mTvGoodsPriceDetail;
    private TextView mTvDeliveryDetail;
    private TextView mTvRealPayDetail;
    /**
     * Order passed in by the caller. It is null when the screen was opened with only an order id,
     * and that null both selects the network path in initData and turns item clicks into no-ops.
     */
    private NoPayReturn.ReturnDataBean returnDataBean;
    private TextView mTvCouponDetail;
    private TextView mTvIntegralDetail;
    /**
     * Sent as the "id" parameter of the detail request, and only when no parcelable order was
     * passed.
     */
    private String orderid;
    /**
     * Parsed order from the network path, assigned only inside the response callback; the parcel
     * path never sets it.
     */
    private OrderDetailBean.ReturnDataBean return_data;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_clothes_order_detail);
    }

    /**
     * Set to the same object as returnDataBean in init; onItemClick forwards this reference to the
     * goods list.
     */
    private NoPayReturn.ReturnDataBean newData;

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Both extras are optional. A caller may send the full order, just its id, or both; when
        // the full order is present, initData never uses the id.
        returnDataBean = intent.getParcelableExtra("order");
        orderid = intent.getStringExtra("orderid");
        if (returnDataBean != null) {
            newData = returnDataBean;
            // Reads the first goods entry of the first product group, so a parcel with an empty
            // product or goods list fails here. It feeds only the debug log below.
            NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods myGoods = returnDataBean.getProduct_info().get(0).getGoodsList().get(0);
            Log.i("returnDataBean: ", "aaa: "+ returnDataBean.getProduct_info().size()+myGoods.toString()+myGoods.getColor()+myGoods.getNumber()+myGoods.getPrice()+myGoods.getSize());
        }
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mIvAddress = (ImageView) findViewById(R.id.iv_address);
        mTvContacts = (TextView) findViewById(R.id.tv_contacts);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddressDetail = (TextView) findViewById(R.id.tv_addressDetail);
        mTvOrderNoDetail = (TextView) findViewById(R.id.tv_orderNoDetail);
        mTvOrderStateDetail = (TextView) findViewById(R.id.tv_orderStateDetail);
        mTvBuyTimeDetail = (TextView) findViewById(R.id.tv_buyTimeDetail);
        mTvBillDetail = (TextView) findViewById(R.id.tv_billDetail);
        mTvRemarkDetail = (TextView) findViewById(R.id.tv_remarkDetail);
        mRlOrders = (RelativeLayout) findViewById(R.id.rl_orders);
        mIvFar = (ImageView) findViewById(R.id.iv_far);
        mTvTotalNumber = (TextView) findViewById(R.id.tv_totalNumber);
        mTvEli = (TextView) findViewById(R.id.tv_eli);
        mGvOrder = (UnScrollGridView) findViewById(R.id.gv_order);
        mTvGoodsPriceDetail = (TextView) findViewById(R.id.tv_goodsPriceDetail);
        mTvDeliveryDetail = (TextView) findViewById(R.id.tv_deliveryDetail);
        mTvRealPayDetail = (TextView) findViewById(R.id.tv_realPayDetail);
        mTvCouponDetail = (TextView) findViewById(R.id.tv_couponDetail);
        mTvIntegralDetail = (TextView) findViewById(R.id.tv_integralDetail);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mGvOrder.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs init to have read the extras and findViewById to have bound the views first, since
        // both branches use them.
        if (returnDataBean == null) {
            getDetailData();
        } else {
            String name = returnDataBean.getAddress_info().getConsignee();//姓名
            String phone = returnDataBean.getAddress_info().getContact();//电话
            String detail = returnDataBean.getAddress_info().getDetailed();//详细地址
            String province = returnDataBean.getAddress_info().getProvince();//省市区
            String code = returnDataBean.getAddress_info().getPost_code();//邮政编码
            String area = returnDataBean.getAddress_info().getArea();//区县
            String orderNo = returnDataBean.getOrder_no();//订单编号
            String orderStatus = returnDataBean.getOrder_status();//订单状态
            String buyTime = returnDataBean.getPost_time();//购买时间
            String billState = returnDataBean.getIs_invoice(); //是否开具发票

            String billMessage = returnDataBean.getInvoice_content();//发票内容
            String totalPrice = returnDataBean.getTotal_price();//实际支付金额

            String express = returnDataBean.getExpress_fee();//配送费
            String integral = returnDataBean.getIntegral();//使用积分抵金额
            String couponAmount = returnDataBean.getCoupon_amount();//优惠券抵金额

            // The address parts are joined with no separators, in the order province, area,
            // postcode, street. For example, "P", "A", "100000" and "D" give "PA100000D".
            mTvAddressDetail.setText(province + area + code + detail);
            mTvContacts.setText(name);
            mTvPhone.setText(phone);
            mTvOrderNoDetail.setText(orderNo);
            mTvOrderStateDetail.setText(orderStatus);
            mTvBuyTimeDetail.setText(buyTime);
            // The delivery fee and coupon amount get a currency sign; the points-offset amount is
            // shown as the raw string.
            mTvDeliveryDetail.setText("￥" + express);
            mTvIntegralDetail.setText(integral);
            mTvCouponDetail.setText("￥" + couponAmount);
            // Only the exact string "Y" shows the invoice content. Any other value, including "y"
            // or "N", shows the no-invoice text from resources.
            if (billState.equals("Y")) {
                mTvBillDetail.setText(billMessage);
            } else {
                mTvBillDetail.setText(getResources().getString(R.string.noBill));
            }
            mTvRealPayDetail.setText("￥" + totalPrice);

            // Caps the grid at four columns. With 6 product groups it uses 4 columns and shows the
            // ellipsis label; with 3 groups it uses 3 columns and the label keeps its layout
            // visibility.
            if (returnDataBean.getProduct_info().size() > 4) {
                mGvOrder.setNumColumns(4);
                mTvEli.setVisibility(View.VISIBLE);
            } else {
                mGvOrder.setNumColumns(returnDataBean.getProduct_info().size());
            }
            // Counts product groups, not goods items. Two groups holding five items in all still
            // shows 共2种.
            mTvTotalNumber.setText("共" + returnDataBean.getProduct_info().size() + "种");

            MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(returnDataBean.getProduct_info(), this, "");
            mGvOrder.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the parcel path sets returnDataBean, so clicks on a fetched order do nothing. The
        // clicked position is ignored, and the whole order goes to the next screen under the same
        // "order" key it arrived with.
        if (returnDataBean != null) {
            Intent intent = new Intent(this, OrderGoodsListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("order", newData);
            // Like the log in init, this assumes the first product group has at least one goods
            // entry.
            Log.i("returnDataBean: ", "bbb: "+ newData.getProduct_info().size() + " " + newData.getProduct_info().get(0).getGoodsList().get(0).getNumber()+" "+newData.getProduct_info().get(0).getGoodsList().get(0).getColor());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Builds the detail request. Encrypt.setMap first seeds the map for the
     * "ovapp"/"order"/"order_detail" call, then the member id and session key identify the caller
     * and orderid names the order.
     */
    private void getDetailData() {
        String userId = Tools.getMemberId(ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ClothesOrderDetailActivity.this);

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "order_detail");
        map.put("user_id", userId);
        map.put("session_key", sessionKey);
        map.put("id", orderid);


        // The views are filled only in onResponse; the network call returns at once, so initData
        // finishes before any data is shown.
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("nodelieryResponse", response);
                        // A failed reply (e.g. an expired session) carries a message, not the
                        // order; it is shown and the views keep their layout defaults.
                        if (!Tools.judge(response, ClothesOrderDetailActivity.this).equals("1")) {
                            try {
                                Tools.toast(new JSONObject(response).getString("return_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        // Reached only for a reply judged "1". Gson maps the whole body onto
                        // OrderDetailBean, and its return_data holds the order.
                        Gson gson = new Gson();
                        OrderDetailBean orderDetailBean = gson.fromJson(response, OrderDetailBean.class);
                        return_data = orderDetailBean.getReturn_data();

                        // Same mapping as the parcel branch of initData, so a change to one field
                        // or view should be mirrored in the other.
                        String name = return_data.getAddress_info().getConsignee();//姓名
                        String phone = return_data.getAddress_info().getContact();//电话
                        String detail = return_data.getAddress_info().getDetailed();//详细地址
                        String province = return_data.getAddress_info().getProvince();//省市区
                        String code = return_data.getAddress_info().getPost_code();//邮政编码
                        String area = return_data.getAddress_info().getArea();//区县
                        String orderNo = return_data.getOrder_no();//订单编号
                        String orderStatus = return_data.getOrder_status();//订单状态
                        String buyTime = return_data.getPost_time();//购买时间
                        String billState = return_data.getIs_invoice(); //是否开具发票

                        String billMessage = return_data.getInvoice_content();//发票内容
                        String totalPrice = return_data.getTotal_price();//实际支付金额

                        String express = return_data.getExpress_fee();//配送费
                        String integral = return_data.getIntegral();//使用积分抵金额
                        String couponAmount = return_data.getCoupon_amount();//优惠券抵金额

                        mTvAddressDetail.setText(province + area + code + detail);
                        mTvContacts.setText(name);
                        mTvPhone.setText(phone);
                        mTvOrderNoDetail.setText(orderNo);
                        mTvOrderStateDetail.setText(orderStatus);
                        mTvBuyTimeDetail.setText(buyTime);
                        mTvDeliveryDetail.setText("￥" + express);
                        mTvIntegralDetail.setText(integral);
                        mTvCouponDetail.setText("￥" + couponAmount);
                        // Same rule as the parcel branch: only "Y" shows the invoice content.
                        if (billState.equals("Y")) {
                            mTvBillDetail.setText(billMessage);
                        } else {
                            mTvBillDetail.setText(getResources().getString(R.string.noBill));
                        }
                        mTvRealPayDetail.setText("￥" + totalPrice);

                        // Same four-column cap and ellipsis rule as in initData, applied to the
                        // fetched product groups.
                        if (return_data.getProduct_info().size() > 4) {
                            mGvOrder.setNumColumns(4);
                            mTvEli.setVisibility(View.VISIBLE);
                        } else {
                            mGvOrder.setNumColumns(return_data.getProduct_info().size());
                        }
                        mTvTotalNumber.setText("共" + return_data.getProduct_info().size() + "种");
                        // The fetched product list is of the OrderDetailBean type rather than the
                        // NoPayReturn parcel type, so it goes to MyOrderPictureNetAdapter instead
                        // of MyOrderPictureAdapter.
                        MyOrderPictureNetAdapter adapter = new MyOrderPictureNetAdapter(return_data.getProduct_info(), ClothesOrderDetailActivity.this, "");
                        mGvOrder.setAdapter(adapter);
                    }
                });
    }

}
