/*
 * Shows the signed-in user's cart as an always-expanded list: one group per product, each with
 * child entries. The group-indexed lists below (checked flags, quantities, per-child prices and
 * ladder tiers) are rebuilt together in getData's response and must stay aligned with
 * returnDataBeanList. Check changes from the adapter's OnCartListener callbacks recompute tier
 * prices, then the total, then the select-all box. Quantity changes and long-press deletes post
 * the whole cart string to the server; a delete then reloads the cart. Submitting joins the
 * checked items into one string and opens OrderDetailActivity with totals and shipping.
 */
package com.zalmelor.gjegou.rootfragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.MyShopCartAdapter;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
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

/**
 * Gets check and quantity events from MyShopCartAdapter, registered as its OnCartListener in
 * getData, and long presses from the list; getViewById, findViewById, setListener and initView
 * override BaseFragment.
 */
public class ShopFragment extends BaseFragment implements OnCartListener, AdapterView.OnItemLongClickListener {

    private RelativeLayout mRlEmpty;
    private RelativeLayout mRlBottom;
    private TextView mTvTotalDetail;
    private ExpandableListView mLvShop;
    private TextView mTvClearShopCart;
    private TextView mTvLogin;
    private TextView mTvToSubmit;
    private CheckBox mCbSelectAll;
    private Button mTvSeeMore;
    /**
     * Checked flag per group, index-aligned with returnDataBeanList; setCheckChild makes it true
     * only when every child of the group is checked.
     */
    private List<Boolean> groupList=new ArrayList<>();
    /**
     * Checked flag per child, one inner list per group, each as long as that group's getList().
     */
    private List<List<Boolean>> childList=new ArrayList<>();
    private MyShopCartAdapter adapter;
    private List<ShopCartReturn.ReturnDataBean> returnDataBeanList=new ArrayList<>();
    private boolean isAllCheck;
    /**
     * Unit price applied to each child. Every child of a group gets the same tier price, which
     * calculatePrice picks from the group's checked quantity.
     */
    private List<List<Float>> priceList = new ArrayList<>();
    /**
     * Three tier prices per group from the ladder string: value[0] goes to max, value[1] to
     * middle, value[2] to min.
     */
    private List<Float> minPriceList = new ArrayList<>();
    private List<Float> maxPriceList =new ArrayList<>();
    private List<Float> middlePriceList = new ArrayList<>();
    /**
     * Quantity bounds per group from ladder key[1], e.g. "10-49" gives start 10 and end 49.
     */
    private List<Integer> startNumList=new ArrayList<>();
    private List<Integer> endNumList=new ArrayList<>();
    /**
     * Sum of checked quantities per group, refilled by each calculatePrice.
     */
    private List<Integer> sigleCheckedNum = new ArrayList<>();
    /**
     * Quantity per child, parsed from element 3 of the child's string list; childIncrease and
     * childReduce change it locally.
     */
    private List<List<Integer>> itemNumList =new ArrayList<>();
    /**
     * Raw ladder string per group, appended unchanged to the strings built by splice and
     * deleteSplice.
     */
    private List<String> ladderList=new ArrayList<>();
    private ArrayList<String> picList=new ArrayList<>();
    /**
     * Free-shipping thresholds and fee. The group loop in getData overwrites them each pass, so
     * the last group's values remain.
     */
    private String fullMoney;
    private String fullPieces;
    private String expressCharges;
    /**
     * Sum of price times quantity over checked children, rounded to two decimals by
     * calculateAllPrice.
     */
    private float totalAmount=0;
    /**
     * false makes getData build and attach a new adapter; true makes it only notify the existing
     * one. Set true only after a successful delete.
     */
    boolean isRefresh = false;
    /**
     * calculatePrice fills goodsNameList and goodsRuleList with the group name and child string
     * list of each checked child once the group's running count is nonzero.
     */
    private List<String> goodsNameList = new ArrayList<>();
    private List<List<List<String>>> goodsRuleList2List = new ArrayList<>();
    private List<List<String>> goodsRuleList=new ArrayList<>();
    /**
     * One entry per group, added by submitSplice without clearing; only onResume clears it.
     */
    private List<String> goodsRuleList1=new ArrayList<>();

    String infos = "";

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        if (view==null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view = inflater.inflate(R.layout.fragment_shoplop,container,false);

                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            } else {
                view = inflater.inflate(R.layout.fragment_shop,container,false);
            }
        }
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViewById() {
        mRlEmpty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        mRlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        TextView mTvTotal = (TextView) view.findViewById(R.id.tv_total);
        mTvTotalDetail = (TextView) view.findViewById(R.id.tv_totalDetail);
        TextView mTvDelivery = (TextView) view.findViewById(R.id.tv_delivery);
        mLvShop = (ExpandableListView) view.findViewById(R.id.lv_shop);
        mTvClearShopCart = (TextView) view.findViewById(R.id.tv_clearShopCart);
        mTvLogin = (TextView) view.findViewById(R.id.tv_login);
        mTvToSubmit = (TextView) view.findViewById(R.id.tv_toSubmit);
        mCbSelectAll = (CheckBox) view.findViewById(R.id.cb_selectAll);
        mTvSeeMore = (Button) view.findViewById(R.id.tv_seeMore);
    }

    @Override
    protected void setListener() {
        // Clicks all go to onClick below. Long presses go to onItemLongClick, which reads group
        // and child positions from tags on the row view.
        mTvLogin.setOnClickListener(this);
        mTvClearShopCart.setOnClickListener(this);
        mTvToSubmit.setOnClickListener(this);
        mRlEmpty.setOnClickListener(this);
        mCbSelectAll.setOnClickListener(this);
        mTvSeeMore.setOnClickListener(this);
        mLvShop.setOnItemLongClickListener(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mLvShop.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//拦截点击,组始终保持展开
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                Intent intentlogin=new Intent(ThisApplication.getInstance(), LoginActivity.class);
                startActivity(intentlogin);
                break;
            case R.id.tv_seeMore:
                ((MainActivity) getActivity()).showFragment(2);
                break;
            case R.id.tv_clearShopCart:
                clearShopCart();
                break;
            case R.id.cb_selectAll:
                // The checkbox's own state is not read. isAllCheck is flipped here, and
                // updateAllState re-syncs it after each group or child change.
                isAllCheck=!isAllCheck;
                setAllCheck(isAllCheck);
                break;
            case R.id.tv_toSubmit:
                // submitSplice yields one entry per group. Only entries containing a "{}" child
                // separator are joined, each prefixed by "|".
                List<String> infoList = submitSplice();
                String infoStr="";
                for (int j = 0; j <infoList.size() ; j++) {
                    if (infoList.get(j)!=null&&infoList.get(j).contains("{}")){
                        infoStr = infoStr + "|" +infoList.get(j);
                    }
                }
                // An empty join means no entry held a child, so the user is asked to pick items
                // and nothing opens.
                if (!(infoStr.length()>0)){
                    Tools.toast("选择要结算的商品");
                    break;
                }
                // Drops the first "|" from the join, then removes any "null|" text left in the
                // string.
                String info = infoStr.substring(1, infoStr.length());
                info = info.replace("null|", "");
                String[] split = info.split("#");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].contains("http://www")){
                        picList.add(split[i]);
                    }
                }

                Log.d("this is shopinfossss",info);
                if (info!=null){
                    // Shipping is free when the total exceeds fullMoney or the checked count
                    // reaches fullPieces. With "99" and "10", a total of 50.0 and 12 items gives
                    // "0", while 50.0 and 3 items gives expressCharges. Both must be numeric
                    // strings left by an earlier getData.
                    float tp = totalAmount;
                    float fMoney = Float.parseFloat(fullMoney);
                    int fPieces = Integer.parseInt(fullPieces);
                    int tNumber=Integer.parseInt(calculateAllNumber());
                    String express;
                    if (tp>fMoney||tNumber>=fPieces){
                        express="0";
                    }else {
                        express=expressCharges;
                    }
                    Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("info",info);
                    intent.putStringArrayListExtra("img",picList);
                    intent.putExtra("totalNumber",calculateAllNumber());
                    // The total is sent as "￥" followed by the float text, e.g. "￥12.5".
                    intent.putExtra("totalPrice","￥"+totalAmount);
                    intent.putExtra("express",express);
                    startActivity(intent);
                    break;
                }else {
                    Tools.toast("选择要结算的商品");
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Requests cart_list for the stored member and rebuilds every group-indexed list in
     * onResponse. The request completes through the callback, so callers see the new data only
     * later.
     */
    private void getData() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId,getActivity());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String,String> map=new HashMap<>();
        // Encrypt.setMap receives the call name (cart_list here; clear_cart and sumbit_cart
        // elsewhere). user_id and session_key are added only when non-null.
        Encrypt.setMap(map,"ovapp","order","cart_list");
        if (memberId!=null){
            map.put("user_id",memberId);
        }
        if (sessionKey!=null){
            map.put("session_key",sessionKey);
        }
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("shopCartResponse",response);
                        // Tools.judge yields a state string. "1" is handled as data and "0" as a
                        // server message; any other state leaves the lists cleared and the views
                        // unchanged.
                        String state = Tools.judge(response,getActivity());
                        assert state != null;
                        // All parallel lists are emptied before the state check, so only state "1"
                        // refills them.
                        returnDataBeanList.clear();
                        minPriceList.clear();
                        middlePriceList.clear();
                        maxPriceList.clear();
                        startNumList.clear();
                        endNumList.clear();
                        ladderList.clear();
                        itemNumList.clear();
                        groupList.clear();
                        childList.clear();
                        priceList.clear();
                        if (state.equals("1")){
                            ShopCartReturn shopCartReturn = GsonImplement.get().toObject(response, ShopCartReturn.class);
                            for (int i = 0; i < shopCartReturn.getReturn_data().size(); i++) {
                                returnDataBeanList.add(shopCartReturn.getReturn_data().get(i));
                            }
                            for (int i = 0; i <returnDataBeanList.size() ; i++) {
                                fullMoney = returnDataBeanList.get(i).getFull_money();
                                fullPieces=returnDataBeanList.get(i).getFull_pieces();
                                expressCharges=returnDataBeanList.get(i).getExpress_charge();
                                String ladder = returnDataBeanList.get(i).getLadder_price();
                                // key[1] must hold "start-end" and value must hold at least three
                                // prices, or the parsing below throws.
                                String[] key = Tools.analyzeStringToArray(ladder, "key");
                                String[] value = Tools.analyzeStringToArray(ladder, "value");
                                String[] num = key[1].split("-");
                                ladderList.add(ladder);
                                startNumList.add(Integer.parseInt(num[0]));
                                endNumList.add(Integer.parseInt(num[1]));
                                minPriceList.add(Float.parseFloat(value[2]));
                                middlePriceList.add(Float.parseFloat(value[1]));
                                maxPriceList.add(Float.parseFloat(value[0]));
                                // Group i here lines up with returnDataBeanList index i.
                                groupList.add(false);
                                List<Boolean> bList =new ArrayList<>();
                                List<Float> pList = new ArrayList<>();
                                List<Integer> itemList=new ArrayList<>();
                                List<String> goodsRuleItemList = new ArrayList<>();
                                for (int j = 0; j <returnDataBeanList.get(i).getList().size() ; j++) {
                                    bList.add(false);
                                    // Every child starts unchecked at the max tier price;
                                    // calculatePrice later swaps in the tier for the checked
                                    // quantity.
                                    pList.add(maxPriceList.get(i));
                                    // Takes the integer before the first "。" in element 3, e.g.
                                    // "3。x" gives 3.
                                    itemList.add(Integer.parseInt(returnDataBeanList.get(i).getList().get(j).get(3).split("。")[0]));

                                }
                                itemNumList.add(itemList);
                                priceList.add(pList);
                                childList.add(bList);
                            }
                            // A new adapter is built over these same list objects and gets this
                            // fragment as listener. The refresh path only notifies the adapter
                            // already attached.
                            if (!isRefresh){
                                adapter=new MyShopCartAdapter(getActivity(),returnDataBeanList,groupList,childList,priceList,itemNumList);
                                mLvShop.setAdapter(adapter);
                                adapter.setOnCartListener(ShopFragment.this);
                            }else {
                                Log.i("returnData2",""+returnDataBeanList.size()+"  "+returnDataBeanList.get(0).getList().size()+returnDataBeanList.get(0).getList().toString());

                                adapter.notifyDataSetChanged();
                            }
                            // Each group is expanded after every load; initView consumes group
                            // clicks so they stay open.
                            for (int i = 0; i <returnDataBeanList.size() ; i++) {
                                mLvShop.expandGroup(i);
                            }
                            // A non-empty cart shows the list, bottom bar and clear button; an
                            // empty one shows only the empty view. The login prompt is hidden
                            // either way.
                            if (returnDataBeanList!=null&&returnDataBeanList.size()>0){
                                mTvClearShopCart.setVisibility(View.VISIBLE);
                                mTvLogin.setVisibility(View.GONE);
                                mRlBottom.setVisibility(View.VISIBLE);
                                mRlEmpty.setVisibility(View.GONE);
                                mLvShop.setVisibility(View.VISIBLE);
                            }else {
                                mRlEmpty.setVisibility(View.VISIBLE);
                                mTvLogin.setVisibility(View.GONE);
                                mRlBottom.setVisibility(View.GONE);
                                mTvClearShopCart.setVisibility(View.GONE);
                                mLvShop.setVisibility(View.GONE);
                            }
                        }else if (state.equals("0")){
                            // A state of "0" shows the server's message and the empty view, and
                            // hides the list, whose adapter still counts the rows cleared above.
                            try {
                                mRlEmpty.setVisibility(View.VISIBLE);
                                mTvLogin.setVisibility(View.GONE);
                                mRlBottom.setVisibility(View.GONE);
                                mLvShop.setVisibility(View.GONE);
                                JSONObject obj=new JSONObject(response);
                                String reData = obj.getString("return_data");
                                Tools.toast(reData);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        Log.i("minPrice",minPriceList.toString());
                        Log.i("middlePrice",middlePriceList.toString());
                        Log.i("maxPrice",maxPriceList.toString());
                        Log.i("startNum",startNumList.toString());
                        Log.i("endNum",endNumList.toString());
                        Log.i("itemNum",itemNumList.toString());
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // infos and goodsRuleList1 are reset each time the fragment resumes.
        infos ="";
        if (goodsRuleList1.size()>0){
            goodsRuleList1.clear();
        }

        loginJudge();
        allSetFalse();
        calculateAllPrice();
        mTvTotalDetail.setText("￥" + totalAmount);
    }

    private void loginJudge() {
        // Loads only when a user is stored and the last user state is true. Otherwise only the
        // login prompt is shown.
        if (Tools.getUsers(ThisApplication.getInstance()).size()>0&&Tools.getLastUserState(ThisApplication.getInstance())){
            // A fresh adapter is built for this load.
            isRefresh=false;
            getData();
        }else {
            mRlEmpty.setVisibility(View.GONE);
            mRlBottom.setVisibility(View.GONE);
            mTvClearShopCart.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.VISIBLE);
            mLvShop.setVisibility(View.GONE);

        }
    }

    /**
     * Asks the server to empty the cart, then reloads with a new adapter after any response. A
     * network error only shows a toast and does not reload.
     */
    private void clearShopCart() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId,getActivity());
        SharedPreferences preferences = ThisApplication.getInstance().getSharedPreferences("save",Context.MODE_PRIVATE);
        // The save token is read from the "save" preferences after GetSaveToken; if absent it is
        // sent as "".
        String saveToken = preferences.getString("saveToken", "");
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String,String> map=new HashMap<>();
        Encrypt.setMap(map,"ovapp","order","clear_cart");
        if (memberId!=null){
            map.put("user_id",memberId);
        }
        map.put("save_token",saveToken);
        if (sessionKey!=null){
            map.put("session_key",sessionKey);
        }
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("clearShopCartResponse",response);
                        String state = Tools.judge(response,getActivity());
                        assert state != null;
                        if (state.equals("1")){
                            Tools.toast("清空购物车成功");
                        }else if (state.equals("0")){
                            try {
                                JSONObject obj=new JSONObject(response);
                                String reData = obj.getString("return_data");
                                Tools.toast("清空购物车失败");
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                        isRefresh = false;
                        getData();
                    }
                });
    }

    @Override
    public void groupCheck(int groupPosition) {
        setCheckGroup(groupPosition, !groupList.get(groupPosition));
        calculatePrice();
        calculateAllPrice();
        mTvTotalDetail.setText("￥" + totalAmount);
        adapter.notifyDataSetChanged();
        updateAllState();
    }

    @Override
    public void childCheck(int groupPosition, int childPosition) {
        setCheckChild(groupPosition, childPosition,
                !childList.get(groupPosition).get(childPosition));
        calculatePrice();
        calculateAllPrice();
        mTvTotalDetail.setText("￥" + totalAmount);
        adapter.notifyDataSetChanged();
        updateAllState();
    }

    @Override
    public void childIncrease(int groupPosition, int childPosition) {
        int num= itemNumList.get(groupPosition).get(childPosition)+1;
        itemNumList.get(groupPosition).set(childPosition,num);
        allSetFalse();
        Log.d("this is childIncrease","this is childIncrease");
        putShowCart(splice());

    }

    @Override
    public void childReduce(int groupPosition, int childPosition) {
        // Quantities stay at 1 or more; pressing reduce at 1 does nothing.
        if (itemNumList.get(groupPosition).get(childPosition)>1){
            int num= itemNumList.get(groupPosition).get(childPosition)-1;
            itemNumList.get(groupPosition).set(childPosition,num);
            allSetFalse();
            putShowCart(splice());
        }
    }

    /**
     * 单独设置组选中
     *
     * @param groupPosition
     */
    private void setCheckGroup(int groupPosition, boolean isChecked) {
        groupList.set(groupPosition,isChecked);
        // Every child takes the group's state; the length comes from the bean's list and must
        // match the group's inner childList.
        int len = returnDataBeanList.get(groupPosition).getList().size();
        for (int i = 0; i < len; i++) {
            childList.get(groupPosition).set(i,isChecked);
        }
    }

    /**
     * 更新全选UI状态
     */
    private void updateAllState() {
        // Select-all is true only when the cart has groups and every group flag is true; an empty
        // cart unchecks the box.
        int groupLen=returnDataBeanList.size();
        isAllCheck = true;
        if (groupLen>0){
            for (int i = 0; i <groupLen ; i++) {
                if (!groupList.get(i)){
                    isAllCheck = false;
                }
            }
        }else{
            isAllCheck = false;
        }
        mCbSelectAll.setChecked(isAllCheck);
    }

    /**
     * 设置 某一组 的 某一项 的选中状态
     *
     * @param groupPosition
     * @param childPosition
     */
    private void setCheckChild(int groupPosition, int childPosition, boolean isChecked) {
        childList.get(groupPosition).set(childPosition,isChecked);
        // The group flag is rebuilt from all children, e.g. [true, false] gives false and [true,
        // true] gives true.
        int len = returnDataBeanList.get(groupPosition).getList().size();
        boolean groupCheck = true;
        for (int i = 0; i < len; i++) {
            if (childList.get(groupPosition).get(i)) {

            }else {
                groupCheck = false;
            }
        }
        groupList.set(groupPosition,groupCheck);
    }

    /**
     * 设置所有选中
     *
     * @param isCheck
     */
    private void setAllCheck(boolean isCheck) {
        // Applies the state group by group, then recomputes prices and total and refreshes the
        // list. isAllCheck was already set by onClick, so select-all is not recomputed here.
        int groupLen=returnDataBeanList.size();
        for (int i = 0; i < groupLen; i++) {
            setCheckGroup(i, isCheck);
        }
        calculatePrice();
        calculateAllPrice();
        mTvTotalDetail.setText("￥" + totalAmount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums checked quantities per group into sigleCheckedNum, then gives all children of each
     * group one tier price. With start 10 and end 49, 5 pieces give the max price, 10 to 49 the
     * middle price, and 60 the min price. An unchecked group sums to 0 and gets the max price
     * whenever start is above 0.
     */
    private void calculatePrice(){
        sigleCheckedNum.clear();
        int checkNum;
        if (goodsRuleList.size()>0){
            goodsRuleList.clear();
        }
        if (goodsNameList.size()>0){
            goodsNameList.clear();
        }

        // picList is emptied on every recomputation, which each check change triggers.
        picList.clear();

        for (int i = 0; i <returnDataBeanList.size() ; i++) {
            checkNum=0;
            for (int j =0 ; j<childList.get(i).size() ; j++) {
                if (childList.get(i).get(j)) {
                    checkNum+=itemNumList.get(i).get(j);
                    if (checkNum!=0){
                        goodsNameList.add(returnDataBeanList.get(i).getName());
                        goodsRuleList.add(returnDataBeanList.get(i).getList().get(j));
                    }

                }
            }
            sigleCheckedNum.add(checkNum);
        }
        Log.i("singleCheckedNum",sigleCheckedNum.toString());
        for (int i = 0; i <returnDataBeanList.size() ; i++) {
            if (sigleCheckedNum.get(i)<startNumList.get(i)){
                // Each branch replaces the group's inner price list with a new list rather than
                // editing the old one.
                List<Float> pList = new ArrayList<>();
                for (int j = 0; j < returnDataBeanList.get(i).getList().size(); j++) {
                    pList.add(j, maxPriceList.get(i));
                }
                priceList.set(i,pList);
            }else if (sigleCheckedNum.get(i)>=startNumList.get(i)&&sigleCheckedNum.get(i)<=endNumList.get(i)){
                List<Float> pList = new ArrayList<>();
                for (int j = 0; j < returnDataBeanList.get(i).getList().size(); j++) {
                    pList.add(j, middlePriceList.get(i));
                }
                priceList.set(i,pList);
            }else {
                List<Float> pList = new ArrayList<>();
                for (int j = 0; j < returnDataBeanList.get(i).getList().size(); j++) {
                    pList.add(j, minPriceList.get(i));
                }
                priceList.set(i,pList);
            }
        }
    }

    private void allSetFalse(){
        // Unchecks every group and child by replacing each inner child list, then recomputes
        // prices, total, label and select-all. With an empty cart nothing runs and totalAmount
        // keeps its last value.
        if (returnDataBeanList!=null&&returnDataBeanList.size()>0){
                for (int i = 0; i <returnDataBeanList.size() ; i++) {
                    groupList.set(i, false);
                    List<Boolean> bList = new ArrayList<>();
                    for (int j = 0; j < returnDataBeanList.get(i).getList().size(); j++) {
                        bList.add(false);
                    }
                    childList.set(i, bList);
                }
                calculatePrice();
                calculateAllPrice();
                mTvTotalDetail.setText("￥" + totalAmount);
                updateAllState();
            }
    }

    /**
     * Resets the total, then adds price times quantity for each checked child, rounding to two
     * decimals after each addition. For example, 1.333 × 3 = 3.999 becomes round(399.9)/100 = 4.0.
     */
    private void calculateAllPrice() {
        float amount;
        totalAmount = 0;
        if (returnDataBeanList!=null&&returnDataBeanList.size()>0){
            for (int i = 0; i <returnDataBeanList.size() ; i++) {
                for (int j =0 ; j<returnDataBeanList.get(i).getList().size() ; j++) {
                    if (childList.get(i).get(j)) {
                        amount=priceList.get(i).get(j)*itemNumList.get(i).get(j);
                        totalAmount+=amount;
                        totalAmount=Math.round(totalAmount*100)/100f;
                    }
                }
            }
            Log.i("totalAmount",""+totalAmount);
        }

    }

    /**
     * Returns the sum of checked quantities as a string: "0" when nothing is checked or the cart
     * is empty. onClick parses it back to compare with fullPieces.
     */
    private String calculateAllNumber() {
        int totalNum=0;
        if (returnDataBeanList!=null&&returnDataBeanList.size()>0){
            for (int i = 0; i <returnDataBeanList.size() ; i++) {
                for (int j =0 ; j<returnDataBeanList.get(i).getList().size() ; j++) {
                    if (childList.get(i).get(j)) {
                        List<String> list = returnDataBeanList.get(i).getList().get(j);
                        totalNum+= itemNumList.get(i).get(j);
                    }
                }
            }
            Log.i("totalNum",""+totalNum);
        }

        return totalNum+"";
    }

    /**
     * Serializes every group, checked or not, as
     * id#name#img#children#fullMoney#fullPieces#expressCharges#ladder. Each child is
     * element0{}element1{}price{}quantity, and children are joined by "@", e.g.
     * "7#A#p.png#a{}b{}2.0{}3@c{}d{}2.0{}1#...".
     */
    private String splice() {
        String info=null;
        String cartInfo=null;
        for (int i = 0; i <returnDataBeanList.size(); i++) {
            info="|"+returnDataBeanList.get(i).getId()+"#"+returnDataBeanList.get(i).getName()+"#"
                    +returnDataBeanList.get(i).getImg()+"#";
            for (int j = 0; j <returnDataBeanList.get(i).getList().size(); j++) {
                info=info+returnDataBeanList.get(i).getList().get(j).get(0)+"{}"+returnDataBeanList.get(i).getList().get(j).get(1)+"{}"+
                        priceList.get(i).get(j)+"{}"+
                        itemNumList.get(i).get(j)+"@";
            }
            // Removes the last child's trailing "@"; for a group with no children it removes the
            // "#" after img instead.
            info=info.substring(0,info.length()-1);
            info=info+"#"+fullMoney+"#"+fullPieces+"#"+expressCharges+"#"+ladderList.get(i);
            if (cartInfo==null){
                cartInfo=info;
            }else {
                cartInfo=cartInfo+info;
            }
        }
        assert info != null;
        // The groups are joined back to back, and only the first character, the leading "|", is
        // dropped, so "|" separates the groups. With an empty cart cartInfo is still null here.
        cartInfo=cartInfo.substring(1,cartInfo.length());
        Log.i("allInfo",cartInfo);
        return cartInfo;
    }

    /**
     * Builds the cart string for a delete, skipping the one child at the given positions and any
     * group left with no children. Returns null when nothing remains.
     */
    private String deleteSplice(int groupPosition,int childPosition) {
        String info=null;
        String cartInfo=null;
        for (int i = 0; i <returnDataBeanList.size(); i++) {
            // info restarts as null for each group, so the first concatenation puts the four
            // characters "null" before the first child; substring(4) removes them.
            info=null;
            for (int j = 0; j <returnDataBeanList.get(i).getList().size(); j++) {
                if (i == groupPosition && j == childPosition) {
                    Log.d("this is positon", "this is positon");

                } else {
                    info = info + returnDataBeanList.get(i).getList().get(j).get(0) +
                            "{}" + returnDataBeanList.get(i).getList().get(j).get(1) +
                            "{}" + priceList.get(i).get(j) +
                            "{}" + itemNumList.get(i).get(j) + "@";
                }
            }
             if (info!=null){
                 info = info.substring(4, info.length());
             }
                // Prepends the group header with a leading "|"; the next block strips that "|" and
                // the trailing "@".
                if (info!=null&&info.length()>0){
                    info = "|" + returnDataBeanList.get(i).getId() + "#" + returnDataBeanList.get(i).getName()
                            + "#" + returnDataBeanList.get(i).getImg() + "#" + info;

                }
            if (info!=null&&info.length()>0){
                info=info.substring(0,info.length()-1);
                info=info.substring(1,info.length());
                Log.i("deleteInfo",info);
                // The threshold fields and ladder are appended for every group except the one the
                // deleted child came from.
                if (i!=groupPosition){
                    info=info+"#"+fullMoney+"#"+fullPieces+"#"+expressCharges+"#"+ladderList.get(i);
                }
                // Kept groups are joined with "|" between them and no leading separator.
                cartInfo = cartInfo==null ? info : cartInfo+"|"+info;
            }
        }
        return cartInfo;
    }


    /**
     * Adds one entry per group to goodsRuleList1 holding the header and only the checked children,
     * with the leading "|" and trailing "@" stripped. info and groupCheck are declared outside the
     * group loop and keep their values from one group to the next.
     */
    private List<String> submitSplice() {
        String info=null;
        boolean groupCheck = false;
        Log.d("this is shop count",""+returnDataBeanList.size());
        for (int i = 0; i <returnDataBeanList.size() ; i++) {
            for (int k =0 ; k <returnDataBeanList.get(i).getList().size() ; k++) {
                if (childList.get(i).get(k)) {
                    groupCheck = true;
                }
            }
            if(groupCheck) {
                info = "|" + returnDataBeanList.get(i).getId() + "#" + returnDataBeanList.get(i).getName()
                        + "#" + returnDataBeanList.get(i).getImg() + "#";
            }
                for (int j =0 ; j<returnDataBeanList.get(i).getList().size() ; j++) {

                if (childList.get(i).get(j)) {

                        info = info + returnDataBeanList.get(i).getList().get(j).get(0) + "{}" + returnDataBeanList.get(i).getList().get(j).get(1) +
                                "{}" + priceList.get(i).get(j) +
                                "{}" + itemNumList.get(i).get(j) + "@";

                }
            }
            if (info!=null){
                if (info.length()>0){
                    info = info.substring(0, info.length() - 1);
                    info = info.substring(1, info.length());
                    Log.i("infoA",info);
                }
            }
            // An entry is added for every group, and it is null while no group so far has had a
            // checked child.
            goodsRuleList1.add(info);
        }
        Log.d("this is returnData",""+goodsRuleList1.toString()+":::"+goodsRuleList.toString());
        return goodsRuleList1;
    }

    /**
     * Posts the full cart string after a quantity change, with ladder_price sent empty. State "1"
     * only notifies the adapter; state "0" shows the server's return_data text.
     */
    private void putShowCart(String cartInfo) {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sharedPreferences = ThisApplication.getInstance().getSharedPreferences("save",Context.MODE_PRIVATE);
        String saveToken = sharedPreferences.getString("saveToken","");
        HashMap<String,String> map=new HashMap<>();
        Encrypt.setMap(map,"ovapp","order","sumbit_cart");
        map.put("save_token",saveToken);
        map.put("session_key",sessionKey);
        map.put("user_id",memberId);
        map.put("cart_info",cartInfo);
        map.put("ladder_price","");
        Log.i("memberId",memberId);
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("putResponse",response);
                        String state = Tools.judge(response,getActivity());
                        assert state != null;
                        if (state.equals("1")){
                            adapter.notifyDataSetChanged();
                        }else if (state.equals("0")){
                            try {
                                JSONObject obj=new JSONObject(response);
                                String reData = obj.getString("return_data");
                                Tools.toast(reData);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        final int groupPos = (int) (view.getTag(R.integer.view_group_tag));
        final int childPos = (int) (view.getTag(R.integer.view_child_tag));
        if(childPos!=-1){
            showDeleteDialog(getActivity(), groupPos, childPos);
            return true;
        }
        return false;
       }

    /**
     * Sends the cart without the deleted item through the same sumbit_cart call as putShowCart; a
     * null string from deleteSplice is sent as "". State "1" reloads with isRefresh true so the
     * current adapter is notified; state "0" shows a fixed toast.
     */
    private void deleteShowCart(String cartInfo) {

        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sharedPreferences = ThisApplication.getInstance().getSharedPreferences("save",Context.MODE_PRIVATE);
        String saveToken = sharedPreferences.getString("saveToken","");
        HashMap<String,String> map=new HashMap<>();
        Encrypt.setMap(map,"ovapp","order","sumbit_cart");
        map.put("save_token",saveToken);
        map.put("session_key",sessionKey);
        map.put("user_id",memberId);
        if(cartInfo==null){
            map.put("cart_info","");
        }else {
            map.put("cart_info",cartInfo);
        }
        Log.i("memberId",memberId);
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("deleteResponse", response);
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        if (state.equals("1")) {
                            isRefresh = true;
                            getData();
                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String reData = obj.getString("return_data");
                                Tools.toast("最后一个不允许删除");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Reuses the clearcachedialog layout with its title text replaced. rb_yes runs the delete and
     * closes the dialog, while rb_no only closes it; each first unchecks the other button.
     */
    private void showDeleteDialog(final Context context,final int grouppos,final int childPos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.clearcachedialog,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        final RadioButton rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        final RadioButton rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        TextView tv_updateVip = (TextView) view.findViewById(R.id.tv_updateVip);
        tv_updateVip.setText("删除该商品");
        rb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_yes.setChecked(false);
                dialog.dismiss();
            }
        });
        rb_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_no.setChecked(false);
                deleteShowCart(deleteSplice(grouppos,childPos));
                dialog.dismiss();
            }
        });

        dialog.show();



    }
}
