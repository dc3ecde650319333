/*
 * Confirms an order before payment. init unpacks the "info" extra into one field list per item for
 * the goods list, while the thumbnail grid, the count and the goods total come from their own
 * extras. The address, invoice and coupon screens are opened for results that fill the ids and
 * texts later sent with the order; a coupon also recomputes the amount to pay. Submitting requires
 * a logged-in member, and a state "1" reply opens PayNowActivity with the new order's id and
 * closes this screen.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.ShopCartListAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.AddressList;
import com.zalmelor.gjegou.mine.AddressListActivity;
import com.zalmelor.gjegou.mine.CouponActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zalmelor.gjegou.view.UnScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 确认订单: the goods handed over in "info" (goods joined by "|", each id#name#img#items..., the
 * items joined by "@" and their fields by "{}"), the delivery address, the invoice and a coupon.
 * The order is submitted to the server and then paid in PayNowActivity.
 */
public class OrderDetailActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private RelativeLayout mRlAddress;
    private TextView mTvContacts;
    private TextView mTvPhone;
    private TextView mTvAddressDetail;
    private UnScrollGridView mGvOrder;
    private TextView mTvTotalNumber;
    private UnScrollListView mLvGoods;
    private RelativeLayout mRlBill;
    private TextView mTvBillDetail;
    private RelativeLayout mRlCoupon;
    private TextView mTvCouponDetail;
    private TextView mTvGoodsPriceDetail;
    private TextView mTvDeliveryDetail;
    private TextView mTvRealPayDetail;
    private TextView mTvSubmit;

    private String info;
    private ArrayList<String> picList;
    private String totalNumber;
    private String totalPrice;
    /**
     * The delivery fee text, which showRealPay parses as a number.
     */
    private String express;
    /**
     * The order kind, "clothes" or "market", as PayNowActivity takes it.
     */
    private String sign;
    /**
     * Holds one list of "{}"-separated fields per item, across all goods in their order.
     * ShopCartListAdapter shows it.
     */
    private List<List<String>> goodsList = new ArrayList<>();
    /**
     * These defaults are sent when nothing has been chosen: no address, no invoice, no coupon and
     * a zero discount.
     */
    private String addressId = "";
    private String isInvoice = "N";
    private String invoiceContent = "";
    private String couponId = "";
    private String discount = "0";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        info = intent.getStringExtra("info");
        picList = intent.getStringArrayListExtra("img");
        totalNumber = intent.getStringExtra("totalNumber");
        totalPrice = intent.getStringExtra("totalPrice");
        // MarketActivity leaves "express" out when its free-shipping amount is not a number.
        express = intent.getStringExtra("express");
        if (express == null) {
            express = "0";
        }
        // Any sign other than "market", including a missing one, becomes "clothes".
        sign = "market".equals(intent.getStringExtra("sign")) ? "market" : "clothes";
        Log.i("orderInfo", info);
        // Example: "7#A#t.jpg#9{}S{}12.5{}2" holds one good, and its fourth "#" field holds one
        // item, giving the fields [9, S, 12.5, 2]. Each good needs at least four "#" fields, or
        // the [3] index throws.
        String[] goods = info.split("\\|");
        for (int i = 0; i < goods.length; i++) {
            String[] items = goods[i].split("#")[3].split("@");
            for (int j = 0; j < items.length; j++) {
                // Arrays.asList gives a fixed-size list backed by the split array.
                goodsList.add(Arrays.asList(items[j].split("\\{\\}")));
            }
        }
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        mTvContacts = (TextView) findViewById(R.id.tv_contacts);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddressDetail = (TextView) findViewById(R.id.tv_addressDetail);
        mGvOrder = (UnScrollGridView) findViewById(R.id.gv_order);
        mTvTotalNumber = (TextView) findViewById(R.id.tv_totalNumber);
        mLvGoods = (UnScrollListView) findViewById(R.id.lv_goods);
        mRlBill = (RelativeLayout) findViewById(R.id.rl_bill);
        mTvBillDetail = (TextView) findViewById(R.id.tv_billDetail);
        mRlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        mTvCouponDetail = (TextView) findViewById(R.id.tv_couponDetail);
        mTvGoodsPriceDetail = (TextView) findViewById(R.id.tv_goodsPriceDetail);
        mTvDeliveryDetail = (TextView) findViewById(R.id.tv_deliveryDetail);
        mTvRealPayDetail = (TextView) findViewById(R.id.tv_realPayDetail);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mRlAddress.setOnClickListener(this);
        mRlBill.setOnClickListener(this);
        mRlCoupon.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mGvOrder.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The grid shows thumbnails only. Its length comes from the "img" extra and does
                // not depend on goodsList.
                return picList.size();
            }

            @Override
            public Object getItem(int position) {
                return picList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A cell is inflated only when there is no view to reuse. The picture is set
                    // on every call because a reused cell still shows an older position.
                    convertView = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_order_picture, parent, false);
                }
                Tools.simplePic((SimpleDraweeView) convertView.findViewById(R.id.sdv_pic), picList.get(position));
                return convertView;
            }
        });
        mTvTotalNumber.setText("共" + totalNumber + "件");
        mLvGoods.setAdapter(new ShopCartListAdapter(goodsList, this));
        mTvGoodsPriceDetail.setText(totalPrice);
        // Delivery is shown with its own currency sign, while the goods total text arrives already
        // formatted.
        mTvDeliveryDetail.setText("￥" + express);
        showRealPay();
    }

    @Override
    protected void initView() {

    }

    /**
     * Goods total (the "totalPrice" text after its currency sign) plus delivery, less the coupon.
     */
    private void showRealPay() {
        // substring(1) drops the currency sign from the goods total. Example: "¥28.0" plus an
        // express of "5", less a discount of "3", shows ￥30.0.
        float realPay = Float.parseFloat(totalPrice.substring(1)) + Float.parseFloat(express) - Float.parseFloat(discount);
        mTvRealPayDetail.setText("￥" + realPay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_address:
                Intent intent = new Intent(this, AddressListActivity.class);
                // The "choose" sign opens the address list for picking an address. Request code 1
                // is matched in onActivityResult.
                intent.putExtra("sign", "choose");
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_bill:
                startActivityForResult(new Intent(this, BillActivity.class), 2);
                break;
            case R.id.rl_coupon:
                Intent intent1 = new Intent(this, CouponActivity.class);
                // The coupon screen gets the goods total without its sign, before delivery and
                // without any earlier discount.
                intent1.putExtra("realPrice", totalPrice.substring(1));
                startActivityForResult(intent1, 3);
                break;
            case R.id.tv_submit:
                // Goes ahead only when Tools reports stored users and a true login state for the
                // last one. Otherwise the login screen opens and nothing is sent.
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0
                        && Tools.getLastUserState(ThisApplication.getInstance())) {
                    submitOrder();
                } else {
                    Tools.toast("请先登录");
                    startActivity(new Intent(ThisApplication.getInstance(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is paired with its own result code: 1, 2 and 10. A reply without data,
        // or with any other code, changes nothing.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            AddressList.ReturnDataBean address = data.getParcelableExtra("address");
            addressId = address.getAddress_id();
            mTvContacts.setText(address.getConsignee());
            mTvPhone.setText(address.getContact());
            mTvAddressDetail.setText(address.getProvince() + address.getArea() + address.getDetailed());
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            String bill = data.getStringExtra("bill");
            // Choosing "不开发票" resets to no invoice. Any other choice sends "Y" with the type, info
            // and content joined by spaces.
            if ("不开发票".equals(bill)) {
                isInvoice = "N";
                invoiceContent = "";
                mTvBillDetail.setText(bill);
            } else {
                isInvoice = "Y";
                invoiceContent = bill + " " + data.getStringExtra("info") + " " + data.getStringExtra("content");
                mTvBillDetail.setText(invoiceContent);
            }
        } else if (requestCode == 3 && resultCode == 10 && data != null) {
            discount = data.getStringExtra("discount");
            couponId = data.getStringExtra("couponId");
            mTvCouponDetail.setText("-￥" + discount);
            // A new coupon replaces the previous discount rather than adding to it, and then the
            // amount to pay is recomputed.
            showRealPay();
        }
    }

    /**
     * order/submit_order; the reply's return_data holds the new order's id (sent on as "orderNo",
     * as the order lists do) and its total_price.
     */
    private void submitOrder() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // Called before the "saveToken" preference is read. An absent preference reads as an empty
        // string.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = sharedPreferences.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "submit_order");
        map.put("user_id", memberId);
        map.put("session_key", sessionKey);
        map.put("save_token", saveToken);
        map.put("sign", sign);
        // Sends the packed string exactly as it was received, not the parsed goodsList.
        map.put("order_info", info);
        map.put("address_id", addressId);
        map.put("mcoupon_id", couponId);
        map.put("is_invoice", isInvoice);
        map.put("invoice_content", invoiceContent);
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("submitOrderResponse", response);
                String state = Tools.judge(response, OrderDetailActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is parsed before the state is checked, so a reply that is not a
                    // JSON object only reaches the catch, which logs it.
                    if (state.equals("1")) {
                        JSONObject order = jsonObject.getJSONObject("return_data");
                        Intent intent = new Intent(OrderDetailActivity.this, PayNowActivity.class);
                        // The order's "id" goes on as "orderNo", and the server's total_price
                        // replaces the total computed here.
                        intent.putExtra("orderNo", order.getString("id"));
                        intent.putExtra("totalPrice", order.getString("total_price"));
                        intent.putExtra("sign", sign);
                        startActivity(intent);
                        // finish() removes this screen, so pressing back from payment does not
                        // return to an order that was already submitted.
                        finish();
                    } else if (state.equals("0")) {
                        // For state "0", return_data is a message text, which is shown as a toast.
                        Tools.toast(jsonObject.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
