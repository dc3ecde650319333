/*
 * Loads one goods item by the id passed in the launching Intent, then fills the screen from the
 * server reply: banner images, name, tiered ("ladder") prices, collect state, rating, and a
 * detail, property or recommend tab fragment. init() starts the detail request and a cart-list
 * request that is cached in SharedPreferences. The detail response fills the color, size, stock
 * and per-size count grids, and pop() needs those grids before it can open. pop() shows a quantity
 * sheet whose total and unit price are worked out by tier, both there and in the static
 * updateTotal(), which reads the static lists that pop() and getData() point at this screen's own
 * data. Confirming the sheet either opens the order screen with this goods only, or merges it with
 * the cached cart and posts the whole cart.
 */
package com.zalmelor.gjegou.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.google.gson.Gson;
import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.GoodsPopColorAdpter;
import com.zalmelor.gjegou.adapter.GoodsPopSizeAdapter;
import com.zalmelor.gjegou.banner.BannerItem;
import com.zalmelor.gjegou.banner.SimpleImageBanner;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.GoodsDetail;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.main.goodsdetailfragment.DetailFragment;
import com.zalmelor.gjegou.main.goodsdetailfragment.PropertyFragment;
import com.zalmelor.gjegou.main.goodsdetailfragment.RecommendFragment;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.SharedPreUtils;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click listener (setListener() passes this to setOnClickListener) and its
 * own RadioGroup listener, which swaps the tab fragment below the header.
 */
public class GoodsDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private SimpleImageBanner mSibBanner;
    private RelativeLayout mRlBack;
    private TextView mTvCollect;
    private TextView mTvQq;
    private TextView mTvShopCart;
    private TextView mTvAddShopList;
    private TextView mTvBookNow;
    private RelativeLayout mRlSetting;
    private TextView mTvShare;
    private TextView mTvDesc;
    private TextView mTvStart1;
    private TextView mTvStart2;
    private TextView mTvStart3;
    private TextView mTvStartPrice;
    private TextView mTvStartPrice2;
    private TextView mTvStartPrice3;
    private TextView mTvExpress;
    private TextView mTvExpressDetail;
    private TextView mTvSales;
    private TextView mTvSalesDetail;
    private TextView mTvDelivery;
    private TextView mTvDeliveryDetail;
    private TextView mTvGuarantee;
    private TextView mTvDeliveryHours;
    private TextView mTvMixedLot;
    private TextView mTvMixedLotNumber;
    private RelativeLayout mRlChoose;
    private TextView mTvChooseNumber;
    private TextView mTvRateNumber;
    private RatingBar mRbNumber;
    private TextView mTvSeeMore;
    private ImageView mIvUp;
    private RadioGroup mRgDetail;
    private RadioButton mRbDetail;
    private RadioButton mRbProperty;
    private RadioButton mRbRecommend;
    private RelativeLayout mRlEmpty;
    /**
     * Banner image URLs. The field is replaced by the list from the detail response.
     */
    private List<String> urlList = new ArrayList();
    private List<String> titleList = new ArrayList();
    /**
     * One entry per color from the response's standard list. Each entry holds that color's name
     * and its "size。stock" strings.
     */
    private List<GoodsDetail.ReturnDataBean.StandardBean> standardBeanList = new ArrayList<>();
    /**
     * Color names. Index i here matches index i of sizeList, stockList and everNumList.
     */
    private List<String> colorList = new ArrayList<>();
    /**
     * Per color, the size names: the part of each standard string before "。".
     */
    private List<List<String>> sizeList = new ArrayList<>();
    /**
     * Per color, the stock text after "。", or "0" when a standard string has no second part. It is
     * sent back inside each cart item next to the size.
     */
    private List<List<String>> stockList = new ArrayList<>();
    private List<GoodsDetail.ReturnDataBean.RecommendListBean> recommendList = new ArrayList<>();
    private FragmentManager manager;
    private RelativeLayout mRlCollect;
    String goodsName;
    String shareContent;
    String shareTitle;
    String goodsIntro;
    String goodsProperty;
    /**
     * ARGB color with alpha 0xB0. It paints the dimmed black backdrop that fills the popup window
     * behind the sheet.
     */
    int popBackgroundColor = 0xB0000000;
    private PercentRelativeLayout mPrlEmpty;
    private String goodsId;
    private RelativeLayout mRlAddQQ;
    private RelativeLayout mRlAddShopCart;
    private RelativeLayout mRlAddOrder;
    private RelativeLayout mRlBook;
    private RelativeLayout mRlRate;
    /**
     * Chosen by the button that opened the sheet: 1 means buy now and opens OrderDetailActivity, 0
     * means add to cart through putShowCart().
     */
    private int sign = 0;
    private ProgressBar mPb;
    private TextView mTvFalse;
    /**
     * Raw JSON text of the response's ladder_price object. It is sent with this goods' cart
     * submission and goes first in the "|"-joined ladder string.
     */
    String ladderPrice;
    private ArrayList<String> picList= new ArrayList<>();
    private RelativeLayout mRlCoupon;
    private TextView mTvcoupon;
    private String qq;
    private String fullMoney;
    private String fullPieces;
    private String expressCharges;
    private List<String> fullMoneyList = new ArrayList<>();
    private List<String> fullPiecesList = new ArrayList<>();
    private List<String> expressChargesList = new ArrayList<>();
    String goodsPic;
    private List<Boolean> groupList = new ArrayList<>();
    /**
     * Server collect flag. Only "N" counts as not collected; any other value, including null
     * before the detail arrives, makes the click handler try to cancel.
     */
    private String collectJudge;
    private List<List<Boolean>> childList = new ArrayList<>();
    /**
     * Cart goods parsed from the cached "shopCarList" string. The list is cleared and refilled on
     * every confirm.
     */
    private List<ShopCartReturn.ReturnDataBean> returnDataBeanList = new ArrayList<>();
     /**
      * Three unit prices as text: index 0 for counts below num[0], index 1 up to num[1], index 2
      * above. getData() fills them in.
      */
     private static List<String> priceList = new ArrayList<>();
     /**
      * Two tier bounds as text, copied into num once the ladder is parsed.
      */
     private static List<String> numList = new ArrayList<>();
    /**
     * Unit price view inside the sheet. Its text without the leading "￥" is the price written into
     * each cart item.
     */
    static  TextView mTvPrice;
    private List<List<Float>> priceLists = new ArrayList<>();
    /**
     * Chosen count per color and size, as int strings, shaped like sizeList. pop() sums it, and it
     * is zeroed after confirm and on dismiss.
     */
    private static List<List<String>> everNumList = new ArrayList<>();
    static TextView mTvTotalPriceDetail;
    static TextView mTvTotalNumber;
    /**
     * Sum of all counts in everNumList. It drives the tier choice, the "请选择数量" check and the
     * free-shipping test.
     */
    static  int total=0;
    /**
     * num, priceList, numList, everNumList, total and the popup views are static. They are shared
     * by every instance of this activity and are reachable from the static updateTotal(). Each screen
     * keeps its own grid, prices and bounds below, and pop() points the static fields back at them.
     */
    static String[] num = new String[2];
    private List<List<String>> mEverNumList = new ArrayList<>();
    private List<String> mPriceList = new ArrayList<>();
    private String[] mNum = new String[2];
    private List<Float> minPriceList = new ArrayList<>();
    private List<Float> maxPriceList = new ArrayList<>();
    private List<Float> middlePriceList = new ArrayList<>();
    private List<Integer> startNumList = new ArrayList<>();
    private List<Integer> endNumList = new ArrayList<>();
    private List<Integer> sigleCheckedNum = new ArrayList<>();
    private List<List<Integer>> itemNumList = new ArrayList<>();
    private List<String> ladderList = new ArrayList<>();

    /**
     * On KitKat and newer, uses a separate layout and a translucent status bar so the content can
     * draw under the status bar. Older versions get the plain layout.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void setContentView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setContentView(R.layout.activity_goods_detaillop);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            setContentView(R.layout.activity_goods_detail);
        }
    }

    /**
     * Both requests are asynchronous, so manager is already set when getData()'s response builds
     * the first tab fragment.
     */
    @Override
    protected void init() {
        goodsId = getIntent().getStringExtra("goodsId");
        // Log.i needs a non-null message, so the Intent must carry a "goodsId" extra.
        Log.i("goodsId", goodsId);
        getData();
        getShopList();

        manager = getSupportFragmentManager();
    }

    @Override
    protected void findViewById() {
        mSibBanner = (SimpleImageBanner) findViewById(R.id.sib_banner);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mTvQq = (TextView) findViewById(R.id.tv_qq);
        mTvShopCart = (TextView) findViewById(R.id.tv_shopCart);
        mTvAddShopList = (TextView) findViewById(R.id.tv_addShopList);
        mTvBookNow = (TextView) findViewById(R.id.tv_bookNow);
        mRlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvStart1 = (TextView) findViewById(R.id.tv_start1);
        mTvStartPrice = (TextView) findViewById(R.id.tv_startPrice);
        mTvStart2 = (TextView) findViewById(R.id.tv_start2);
        mTvStartPrice2 = (TextView) findViewById(R.id.tv_startPrice2);
        mTvStart3 = (TextView) findViewById(R.id.tv_start3);
        mTvStartPrice3 = (TextView) findViewById(R.id.tv_startPrice3);
        mTvExpress = (TextView) findViewById(R.id.tv_express);
        mTvExpressDetail = (TextView) findViewById(R.id.tv_expressDetail);
        mTvSales = (TextView) findViewById(R.id.tv_sales);
        mTvSalesDetail = (TextView) findViewById(R.id.tv_salesDetail);
        mTvDelivery = (TextView) findViewById(R.id.tv_delivery);
        mTvDeliveryDetail = (TextView) findViewById(R.id.tv_deliveryDetail);
        mTvGuarantee = (TextView) findViewById(R.id.tv_guarantee);
        mTvDeliveryHours = (TextView) findViewById(R.id.tv_deliveryHours);
        mTvMixedLot = (TextView) findViewById(R.id.tv_mixedLot);
        mTvMixedLotNumber = (TextView) findViewById(R.id.tv_mixedLotNumber);
        mRlChoose = (RelativeLayout) findViewById(R.id.rl_choose);
        mTvChooseNumber = (TextView) findViewById(R.id.tv_chooseNumber);
        mTvRateNumber = (TextView) findViewById(R.id.tv_rateNumber);
        mRbNumber = (RatingBar) findViewById(R.id.rb_number);
        mTvSeeMore = (TextView) findViewById(R.id.tv_seeMore);
        mIvUp = (ImageView) findViewById(R.id.iv_up);
        mRgDetail = (RadioGroup) findViewById(R.id.rg_detail);
        mRbDetail = (RadioButton) findViewById(R.id.rb_detail);
        mRbProperty = (RadioButton) findViewById(R.id.rb_property);
        mRbRecommend = (RadioButton) findViewById(R.id.rb_recommend);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        mRlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        mRlAddQQ = (RelativeLayout) findViewById(R.id.rl_addQQ);
        mRlAddShopCart = (RelativeLayout) findViewById(R.id.rl_addShopCart);
        mRlAddOrder = (RelativeLayout) findViewById(R.id.rl_addOrder);
        mRlBook = (RelativeLayout) findViewById(R.id.rl_book);
        mRlRate = (RelativeLayout) findViewById(R.id.rl_rate);
        mPrlEmpty = (PercentRelativeLayout) findViewById(R.id.prl_empty);
        mPb = (ProgressBar) findViewById(R.id.pb);
        mTvFalse = (TextView) findViewById(R.id.tv_false);
        mRlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(GoodsDetailActivity.this);
        mRlChoose.setOnClickListener(GoodsDetailActivity.this);
        mRgDetail.setOnCheckedChangeListener(GoodsDetailActivity.this);
        mRlCollect.setOnClickListener(GoodsDetailActivity.this);
        mRlAddQQ.setOnClickListener(GoodsDetailActivity.this);
        mRlAddShopCart.setOnClickListener(GoodsDetailActivity.this);
        mRlAddOrder.setOnClickListener(GoodsDetailActivity.this);
        mRlBook.setOnClickListener(GoodsDetailActivity.this);
        mRlRate.setOnClickListener(GoodsDetailActivity.this);
        mTvShare.setOnClickListener(GoodsDetailActivity.this);
        mTvFalse.setOnClickListener(GoodsDetailActivity.this);
        mRlCoupon.setOnClickListener(GoodsDetailActivity.this);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ThisApplication application = new ThisApplication();

        application.onLowMemory();

    }

    /**
     * Dispatches by view id. Collect and coupon require a logged-in user, meaning a non-empty user
     * list and a true last-user state; otherwise the user is sent to LoginActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_false:
                // Retry after a failed load: shows the spinner again and repeats the detail
                // request.
                mTvFalse.setVisibility(View.GONE);
                mPb.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.rl_collect:
                if (Tools.getUsers(GoodsDetailActivity.this).size() > 0 && Tools.getLastUserState(GoodsDetailActivity.this)) {
                    // A null flag, meaning the detail has not arrived, falls to cancelCollect().
                    if (collectJudge!=null&&collectJudge.equals("N")) {
                        setCollect();
                    } else {
                        cancelCollect();
                    }
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_addQQ:
                try {
                    // QQ chat deep link built from the service QQ number in the detail response.
                    // With no app to handle it, startActivity throws and the catch asks the user
                    // to install QQ.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Tools.toast("请先安装QQ");
                }
                break;
            case R.id.rl_addShopCart:
                // Opens the main screen with the extra sign="third".
                Intent cartIntent = new Intent(GoodsDetailActivity.this, MainActivity.class);
                cartIntent.putExtra("sign", "third");
                startActivity(cartIntent);
                break;
            case R.id.rl_addOrder:
                // Both order buttons open the same sheet. Only sign differs, and the confirm
                // handler reads it.
                sign = 0;
                pop(v);
                break;
            case R.id.rl_book:
                sign = 1;
                pop(v);
                break;
            case R.id.tv_share:
                // Plain-text share of content plus URL from the response. FLAG_ACTIVITY_NEW_TASK
                // is set on the inner Intent, and the chooser titled shareTitle is what gets
                // started.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                shareIntent.setType("text/plain");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, shareTitle));
                break;
            case R.id.rl_choose:
                sign = 0;
                pop(v);
                break;
            case R.id.rl_coupon:
                if (Tools.getUsers(GoodsDetailActivity.this).size() > 0 && Tools.getLastUserState(GoodsDetailActivity.this)) {
                    Intent intent = new Intent(ThisApplication.getInstance(), GetCouponActivity.class);
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_rate:
                Intent intent = new Intent(GoodsDetailActivity.this, CommentListActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the goods_info request. Session key and user id are added only for a logged-in user,
     * and the response reports the collect state from them.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_info");
        if (Tools.getUsers(GoodsDetailActivity.this).size() > 0 && Tools.getLastUserState(GoodsDetailActivity.this)) {
            map.put("session_key", Tools.getSessionKey(GoodsDetailActivity.this));
            map.put("user_id", Tools.getMemberId(GoodsDetailActivity.this));
        }
        map.put("goods_id", goodsId);
        OkHttpUtils.post().url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("error", e.toString());
                        mPb.setVisibility(View.GONE);
                        mTvFalse.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("goodsResponse", response);
                        // Tools.judge yields the server state: "1" success, "0" server-side
                        // failure with a message in return_data.
                        String state = Tools.judge(response, GoodsDetailActivity.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Gson gson = new Gson();
                            // Gson builds the typed bean. The response is parsed a second time
                            // with org.json further down to read the ladder_price object's keys.
                            GoodsDetail goodsDetail = gson.fromJson(response, GoodsDetail.class);
                            String s = gson.toJson(goodsDetail);
                            Log.i("bbbbb", s);
                            urlList = goodsDetail.getReturn_data().getGoods_img_json();
                            Log.i("uuuuu", urlList.toString());
                            goodsName = goodsDetail.getReturn_data().getGoods_name();
                            mTvDesc.setText(goodsName);
                            fullMoney = goodsDetail.getReturn_data().getFull_money();
                            fullPieces = goodsDetail.getReturn_data().getFull_pieces();
                            expressCharges = goodsDetail.getReturn_data().getExpress_charge();
                            qq = goodsDetail.getReturn_data().getKefuqq();
                            goodsPic = goodsDetail.getReturn_data().getGoods_thumb();
                            standardBeanList = goodsDetail.getReturn_data().getStandard();
                            goodsIntro = goodsDetail.getReturn_data().getGoods_itintro();
                            goodsProperty = goodsDetail.getReturn_data().getGoods_intro();
                            recommendList = goodsDetail.getReturn_data().getRecommend_list();
                            // The shared text is the content string followed directly by the URL,
                            // with no separator.
                            shareContent = goodsDetail.getReturn_data().getShare().getContent() + goodsDetail.getReturn_data().getShare().getUrl();
                            shareTitle = goodsDetail.getReturn_data().getShare().getTitle();
                            fullMoneyList.add(fullMoney);
                            fullPiecesList.add(fullPieces);
                            expressChargesList.add(expressCharges);
                            // Points the static grid at this screen's own list before filling it,
                            // so updateTotal() and the adapters work on this goods.
                            everNumList = mEverNumList;
                            everNumList.clear();
                            // For each color, splits each "size。stock" string. Example: "M。20"
                            // gives size "M" and stock "20"; "M" alone has no index 1, so the
                            // catch records stock "0".
                            for (int i = 0; i < standardBeanList.size(); i++) {
                                colorList.add(standardBeanList.get(i).getName());
                                List<String> sList = new ArrayList<>();
                                List<String> nList = new ArrayList<>();
                                 for (int j = 0; j < standardBeanList.get(i).getStandard_name().size(); j++) {
                                    String sizeName = standardBeanList.get(i).getStandard_name().get(j);
                                    String[] array = sizeName.split("。");
                                    sList.add(array[0]);
                                    try {
                                        nList.add(array[1]);
                                    } catch (Exception e) {
                                        nList.add("0");
                                    }
                                }
                                // one size list and one stock list per color, aligned with colorList
                                sizeList.add(sList);
                                stockList.add(nList);
                                // A row of "0" counts, one per size, added in the same order as
                                // sizeList so the grid shapes match.
                                List<String> pList = new ArrayList<>();
                                pList.clear();
                                for (int k = 0; k < standardBeanList.get(i).getStandard_name().size(); k++) {
                                    pList.add("0");
                                }
                                everNumList.add(pList);
                                Log.i("pList", pList.toString());
                            }
                            Log.i("everNumList111", everNumList.toString());
                            titleList.add("伪装者:胡歌演绎'痞子特工'");
                            titleList.add("无心法师:生死离别!月牙遭虐杀");
                            titleList.add("花千骨:尊上沦为花千骨");
                            titleList.add("综艺饭:胖轩偷看夏天洗澡掀波澜");
                            titleList.add("碟中谍4:阿汤哥高塔命悬一线,超越不可能");
                            ArrayList<BannerItem> bannerList = new ArrayList();
                            // Banner titles are taken by the same index as the images. titleList
                            // holds five entries, so images after the fifth have no title.
                            for (int i = 0; i < urlList.size(); i++) {
                                BannerItem item = new BannerItem();
                                item.imgUrl = urlList.get(i);
                                item.title = i < titleList.size() ? titleList.get(i) : null;
                                bannerList.add(item);
                            }
                            // Banner with a zoom-in animation on the selected indicator, fed the
                            // items built above, and started scrolling.
                            mSibBanner.setSelectAnimClass( ZoomInEnter.class)
                                    .setSource(bannerList)
                                    .startScroll();
                            mTvMixedLotNumber.setText(goodsDetail.getReturn_data().getPromotion_notice());
                            collectJudge = goodsDetail.getReturn_data().getIs_fav();
                            String commentNum = goodsDetail.getReturn_data().getComment_nums();
                            String starNum = goodsDetail.getReturn_data().getStar();
                            mTvRateNumber.setText(commentNum + "人已评价");
                            // An empty star string leaves the rating bar untouched. Otherwise it
                            // must parse as a whole number.
                            if(!starNum.isEmpty()){
                                mRbNumber.setRating(Integer.parseInt(starNum));
                            }
                            Log.i("collectJudge", "" + collectJudge);
                            // The collect icon follows the flag. setBounds is needed because
                            // setCompoundDrawables draws nothing without bounds.
                            if (collectJudge!=null&&collectJudge.equals("N")) {

                                Drawable drawable = getResources().getDrawable(R.mipmap.uncollected);
                                assert drawable != null;
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(null, drawable, null, null);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.mipmap.collected);
                                assert drawable != null;
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mTvCollect.setCompoundDrawables(null, drawable, null, null);
                            }
                            try {
                                JSONObject obj=new JSONObject(response);
                                JSONObject jsonObject=obj.getJSONObject("return_data");
                                // A missing ladder_price object throws JSONException. That skips
                                // the whole price block, leaving the tier labels and the static
                                // lists as they were.
                                JSONObject ladderPriceJson=jsonObject.getJSONObject("ladder_price");
                                ladderPrice=ladderPriceJson.toString();
                                Log.i("inputPrice",ladderPrice);
                                // Keys and values are paired by index, value[i] being the price
                                // for key[i].
                                String[] key = Tools.analyzeJsonToArray(ladderPriceJson, "key");

                                String[] value= Tools.analyzeJsonToArray(ladderPriceJson, "value");
                                // Both static lists are cleared and pre-sized to three prices and
                                // two bounds of "0". This lets set(index) work, and lets
                                // pop()/updateTotal() read indexes 0..2 even when the ladder is missing or
                                // has fewer tiers.
                                priceList = mPriceList;
                                num = mNum;
                                numList.clear();
                                priceList.clear();
                                for (int i=0;i<3;i++){
                                    priceList.add("0");
                                }
                                for (int i=0;i<2;i++){
                                    numList.add("0");
                                }
                                // tList holds each tier's start count, nList its start and end
                                // strings under k1/k2, and mList its price, so the two ranged
                                // tiers can be sorted below.
                                List<Integer> tList=new ArrayList<>();
                                List<Map<String,String>> nList=new ArrayList<>();
                                List<String> mList=new ArrayList<>();
                                tList.clear();
                                nList.clear();
                                mList.clear();
                                // A key like "10-49" is a ranged tier. When splitting on "-" gives
                                // no second part, or the start is not a number, the catch treats
                                // the key as the top tier, puts its price in priceList[2] and
                                // shows the key as its label.
                                for (int i = 0; i < key.length; i++) {
                                    try{
                                        tList.add(Integer.parseInt(key[i].split("-")[0]));
                                        mList.add(value[i]);
                                        Map<String,String> map=new HashMap<String,String>();
                                        map.put("k1",key[i].split("-")[0]);
                                        map.put("k2",key[i].split("-")[1]);
                                        nList.add(map);
                                    }catch (Exception e){
                                        priceList.set(2,value[i]);
                                        mTvStart3.setText(key[i]+"件");
                                        mTvStartPrice3.setText("￥"+value[i]);
                                    }

                                }
                                try {
                                    // The two ranged tiers can arrive in either order, so their
                                    // lower bounds are compared. numList always takes the bounds
                                    // of the tier with the larger start. Example: keys "1-9" and
                                    // "10-49" give numList = {"10","49"}, which the tier rule in
                                    // updateTotal() relies on.
                                    if(tList.get(0)<tList.get(1)){
                                        priceList.set(0,mList.get(0));
                                        priceList.set(1,mList.get(1));
                                        numList.set(0,nList.get(1).get("k1"));
                                        numList.set(1,nList.get(1).get("k2"));
                                        mTvStart1.setText(nList.get(0).get("k1")+"-"+nList.get(0).get("k2")+"件");
                                        mTvStartPrice.setText("￥"+mList.get(0));
                                        Log.d("ladderaaaa",mList.get(0));
                                        mTvStart2.setText(nList.get(1).get("k1")+"-"+nList.get(1).get("k2")+"件");
                                        mTvStartPrice2.setText("￥"+mList.get(1));
                                    }else {
                                        priceList.set(0,mList.get(1));
                                        priceList.set(1,mList.get(0));
                                        numList.set(0,nList.get(0).get("k1"));
                                        numList.set(1,nList.get(0).get("k2"));
                                        mTvStart1.setText(nList.get(1).get("k1")+"-"+nList.get(1).get("k2")+"件");
                                        mTvStartPrice.setText("￥"+mList.get(1));
                                        mTvStart2.setText(nList.get(0).get("k1")+"-"+nList.get(0).get("k2")+"件");
                                        mTvStartPrice2.setText("￥"+mList.get(0));
                                    }
                                }catch (Exception e){
                                    // Fewer than two ranged tiers: a single one prices every count
                                    // up to its upper bound (numList[0] stays "0").
                                    if (mList.size() == 1) {
                                        priceList.set(1,mList.get(0));
                                        numList.set(1,nList.get(0).get("k2"));
                                        mTvStart1.setText(nList.get(0).get("k1")+"-"+nList.get(0).get("k2")+"件");
                                        mTvStartPrice.setText("￥"+mList.get(0));
                                    }
                                }
                                // num has exactly two slots, matching the two bounds in numList.
                                for (int k=0;k<numList.size();k++){
                                    num[k]=numList.get(k);
                                }
                                Log.i("numList",numList.toString());
                                Log.i("numListPrice",priceList.toString());
                                Log.i("numListPrice1",nList.toString());
                                Log.i("numListPrice2",tList.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Shows the detail tab by default. commitAllowingStateLoss avoids the
                            // exception a plain commit throws if the response arrives after the
                            // activity state was saved.
                            FragmentTransaction transaction = manager.beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", goodsIntro);
                            Fragment fragment = new DetailFragment();
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.rl_empty, fragment);
                            transaction.commitAllowingStateLoss();
                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Tools.toast(obj.getString("return_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every state, so the page is revealed and the spinner hidden
                        // even when the server reported failure.
                        mPrlEmpty.setVisibility(View.VISIBLE);
                        mPb.setVisibility(View.GONE);
                        mTvFalse.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Each tab builds a new fragment with its own argument key and replaces whatever is in
     * rl_empty. The commit allows state loss, as in getData().
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        switch (checkedId) {
            case R.id.rb_detail:
                bundle.putString("detail", goodsIntro);
                Fragment fragment1 = new DetailFragment();
                fragment1.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment1);
                break;
            case R.id.rb_property:
                bundle.putString("property", goodsProperty);
                Fragment fragment2 = new PropertyFragment();
                fragment2.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment2);
                break;
            case R.id.rb_recommend:
                //传递list对象
                bundle.putParcelableArrayList("recommend", (ArrayList<GoodsDetail.ReturnDataBean.RecommendListBean>) recommendList);
                Fragment fragment3 = new RecommendFragment();
                fragment3.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment3);
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the quantity sheet each time it is opened. It needs getData() to have succeeded
     * first, because it reads sizeList.get(0), everNumList.get(0) and the three price slots.
     */
    private void pop(View v) {
        View popView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goodsdetailpop, null);
        RelativeLayout mRlSure = (RelativeLayout) popView.findViewById(R.id.rl_sure);
        mTvTotalPriceDetail = (TextView) popView.findViewById(R.id.tv_totalPriceDetail);
        mTvTotalNumber = (TextView) popView.findViewById(R.id.tv_totalNumber);
        TextView sureView = (TextView) popView.findViewById(R.id.tv_sure);
        RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.rl2);
        SimpleDraweeView mSdvPic = (SimpleDraweeView) popView.findViewById(R.id.sdv_pic);
        TextView mTvName = (TextView) popView.findViewById(R.id.tv_name);
        mTvPrice = (TextView) popView.findViewById(R.id.tv_price);
        ImageView mIvCancel = (ImageView) popView.findViewById(R.id.iv_cancel);
        LinearLayout layout1 = (LinearLayout) popView.findViewById(R.id.ll_size);
        TextView colorView = (TextView) popView.findViewById(R.id.tv_color);
        TextView sizeView = (TextView) popView.findViewById(R.id.tv_size);
        TextView amountView = (TextView) popView.findViewById(R.id.tv_amount);
        final ListView mLvColor = (ListView) popView.findViewById(R.id.lv_color);
        final ListView mLvSize = (ListView) popView.findViewById(R.id.lv_size);
        RelativeLayout mRl = (RelativeLayout) popView.findViewById(R.id.rl);
        mTvName.setText(goodsName);
        // Another detail screen opened since may have pointed the static fields at its goods.
        everNumList = mEverNumList;
        priceList = mPriceList;
        num = mNum;
        // Shows the lowest-count price first. The tier check below overwrites it once total is
        // known.
        mTvPrice.setText("￥"+priceList.get(0));
        Log.d("ladderaaa",priceList.get(0));
        mTvTotalPriceDetail.setText("￥0");
        // Recounts from the grid. After a dismiss the grid was zeroed, so a fresh sheet normally
        // starts at 0 pieces.
        total=0;
        for(int i=0;i<everNumList.size();i++){
            for(int j=0;j<everNumList.get(i).size();j++){
                total= total+Integer.parseInt(everNumList.get(i).get(j));
                Log.i("totalNum",total+"" );
            }
            Log.i("totalNum1",total+"" );
        }
        Log.i("totalNum2",total+"" );
        mTvTotalNumber.setText("共"+total+"件");
        // Same tier rule as updateTotal(). num[0] and num[1] must parse as ints.
        if(total<Integer.parseInt(num[0])){
            mTvPrice.setText("￥"+priceList.get(0));
            float p=total*Float.parseFloat(priceList.get(0));
            String s=""+Math.round(p*100)/(float)100;
            Log.e("lalala",s+"我");
            mTvTotalPriceDetail.setText("￥"+s);
        }else if(total<=Integer.parseInt(num[1])){
            mTvPrice.setText("￥"+priceList.get(1));
            float p=total*Float.parseFloat(priceList.get(1));
            String s=""+Math.round(p*100)/(float)100;
            Log.e("lalala",s+"我");
            mTvTotalPriceDetail.setText("￥"+s);
        }else if(total>=Integer.parseInt(num[1])){
            mTvPrice.setText("￥"+priceList.get(2));
            float p=total*Float.parseFloat(priceList.get(2));
            String s=""+Math.round(p*100)/(float)100;
            mTvTotalPriceDetail.setText("￥"+s);
            Log.e("lalala",s+"我");
        }

        Tools.simplePic(mSdvPic,goodsPic);
        // Full-screen focusable window, so the dimmed backdrop covers the page and the sheet takes
        // input until dismissed.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(popBackgroundColor);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Color list with the first color preselected, matching the size list built for color 0
        // just below.
        final GoodsPopColorAdpter colorAdapter = new GoodsPopColorAdpter(colorList, getApplicationContext());
            mLvColor.setAdapter(colorAdapter);
        colorAdapter.initSelect(0);
        colorAdapter.notifyDataSetInvalidated();
        // Size adapter for color 0. It gets that color's sizes, its count row, its index, the
        // whole count grid, all stock lists and that color's stock.
        GoodsPopSizeAdapter sizeAdapter = new GoodsPopSizeAdapter(sizeList.get(0), getApplicationContext(),everNumList.get(0),0,everNumList,stockList,stockList.get(0));
        mLvSize.setAdapter(sizeAdapter);
        mLvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a color builds a new size adapter for that position from the same
                // everNumList, then moves the color highlight.
                GoodsPopSizeAdapter sizeAdapter = new GoodsPopSizeAdapter(sizeList.get(position), getApplicationContext(),everNumList.get(position),position,everNumList,stockList,stockList.get(position));
                mLvSize.setAdapter(sizeAdapter);
                colorAdapter.initSelect(position);
                colorAdapter.notifyDataSetInvalidated();
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The outer area rl closes the sheet too. The dismiss listener below then zeroes the
        // counts.
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Confirm: builds this goods' cart text from every size with a count above zero, merges it
        // with the cached cart, then either buys now or submits the cart.
        mRlSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unit price of the current tier, taken from the price view with its leading "￥"
                // removed.
                String p = mTvPrice.getText().toString().substring(1);
                Log.i("price", p);
                // Layout: id#name#pic#items#fullMoney#fullPieces#express. Items are
                // "color{}size。stock{}price{}count" joined by "@", e.g.
                // "Red{}M。20{}4{}3@Red{}L。5{}4{}2".
                String info = goodsId + "#" + goodsName + "#" + goodsPic + "#";
                if (Tools.getUsers(GoodsDetailActivity.this).size() > 0 && Tools.getLastUserState(GoodsDetailActivity.this)) {
                    for (int i = 0; i < everNumList.size(); i++) {
                        for (int j = 0; j < everNumList.get(i).size(); j++) {
                            if (Integer.parseInt(everNumList.get(i).get(j)) > 0) {
                                String cartItem = colorList.get(i) + "{}" + sizeList.get(i).get(j) + "。" + stockList.get(i).get(j)+ "{}" + p + "{}" + everNumList.get(i).get(j);
                                info = info + cartItem + "@";
                            }
                        }
                    }
                    Log.i("info", info);
                    // Drops the last "@". If no size had a count, it drops the "#" that ends the
                    // header instead.
                    info = info.substring(0, info.length() - 1);
                    info = info + "#" + fullMoney + "#" + fullPieces + "#" + expressCharges;

                    // Cart JSON cached by getShopList(). A state other than "1" leaves the
                    // existing-cart list empty, so only this goods is sent.
                    String shopCarList = SharedPreUtils.getString("shopCarList", GoodsDetailActivity.this);
                    String state = Tools.judge(shopCarList, GoodsDetailActivity.this);
                    returnDataBeanList.clear();
                    if (state.equals("1")) {
                        ShopCartReturn shopCartReturn = GsonImplement.get().toObject(shopCarList, ShopCartReturn.class);
                        for (int i = 0; i < shopCartReturn.getReturn_data().size(); i++) {
                            returnDataBeanList.add(shopCartReturn.getReturn_data().get(i));
                        }
                    }

                    String infos=null;
                    String ladderPrice1=null;
                    String goodsRules=null;

                    List<String> goodsOrderList=new ArrayList<>();

                    // Rebuilds each cached cart goods in the same
                    // id#name#img#items#full_money#full_pieces#express layout. Each one is
                    // followed by "|", and its ladder price is collected in the same order.
                    for (int i = 0; i < returnDataBeanList.size(); i++){
                        String goodsTitle=returnDataBeanList.get(i).getId() + "#" + returnDataBeanList.get(i).getName() + "#" + returnDataBeanList.get(i).getImg();
                        List<List<String>> list = returnDataBeanList.get(i).getList();
                        String ladder_price = returnDataBeanList.get(i).getLadder_price();
                        for (int j = 0; j < list.size(); j++) {
                            String goodsColor = list.get(j).get(0);
                            String goodsRule = list.get(j).get(1);
                            String oncePrice = list.get(j).get(2);
                            String buyCount = list.get(j).get(3);
                            // goodsRules is reset to null after each goods, so the "@" join starts
                            // fresh for the next one.
                            if (goodsRules == null) {
                                goodsRules = goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" + buyCount;
                            } else {
                                goodsRules = goodsRules + "@" + goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" + buyCount;
                            }
                        }
                        String goodsAll=goodsTitle+"#"+goodsRules+"#" + returnDataBeanList.get(i).getFull_money() + "#" + returnDataBeanList.get(i).getFull_pieces() + "#" + returnDataBeanList.get(i).getExpress_charge();
                        goodsRules=null;
                        if(infos == null){
                            infos=goodsAll;

                        }else {
                            infos=infos+goodsAll;
                        }
                        infos=infos+"|";
                        if(ladderPrice1 == null){
                            ladderPrice1=ladder_price;
                        }else {
                            ladderPrice1=ladderPrice1+"|"+ladder_price;
                        }

                    }
                    // With no cached goods, only this goods and its ladder are sent. Otherwise
                    // this goods goes first, and the ladder string keeps the same order so
                    // position i refers to the same goods in both. The trailing "|" is then cut.
                    String cartInfo;
                    if(infos == null){

                        cartInfo=info;
                        ladderPrice1=ladderPrice;

                    }else {
                            ladderPrice1=ladderPrice+"|"+ladderPrice1;
                            cartInfo=info+"|"+infos;
                            cartInfo=cartInfo.substring(0,cartInfo.length()-1);

                    }
                    Log.i("infos", cartInfo);
                    // Nothing is sent when no piece is chosen. The toast asks for a quantity and
                    // the sheet stays open.
                    if (total > 0) {
                        if (sign == 1) {
                            //立即购买
                            String tPrice = mTvTotalPriceDetail.getText().toString().substring(1);
                            float tp = Float.parseFloat(tPrice);
                            float fMoney = Float.parseFloat(fullMoney);
                            int fPieces = Integer.parseInt(fullPieces);
                            int tNumber = total;
                            String express;
                            // Shipping is free when the amount exceeds fullMoney or the count
                            // reaches fullPieces. Example: fullMoney 100 and fullPieces 20 with 12
                            // pieces for 60.0 charge expressCharges; 25 pieces ship for "0".
                            if (tp > fMoney || tNumber >= fPieces) {
                                express = "0";
                            }else{
                                express = expressCharges;
                            }

                            ArrayList<String> picList = new ArrayList<>();
                            picList.add(goodsPic);
                            Log.i("expressPrice", express+" "+fullMoney+" "+fullPieces);
                            Intent intent = new Intent(GoodsDetailActivity.this, OrderDetailActivity.class);
                            // Buy now passes only this goods' info, not the merged cart.
                            intent.putExtra("info",info);
                            intent.putStringArrayListExtra("img", picList);
                            intent.putExtra("totalNumber",""+total);
                            intent.putExtra("express",express);
                            intent.putExtra("totalPrice",mTvTotalPriceDetail.getText().toString());
                            startActivity(intent);
                        } else {
                            putShowCart(cartInfo, ladderPrice1);
                        }
                        // Dismissing fires the listener below, which zeroes all counts.
                        popupWindow.dismiss();
                    }else {
                        Tools.toast("请选择数量");
                    }
                    // Counts are zeroed on every logged-in confirm, including when total was 0 and
                    // the sheet stays open.
                    for(int i=0;i<everNumList.size();i++){
                        for(int j=0;j<everNumList.get(i).size();j++){
                            everNumList.get(i).set(j,"0");
                        }
                        Log.i("totalNum1",total+"" );
                    }
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Any close, by cancel icon, outer area, back or confirm, clears the count grid so the
        // next sheet starts from zero.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for(int i=0;i<everNumList.size();i++){
                    for(int j=0;j<everNumList.get(i).size();j++){
                        everNumList.get(i).set(j,"0");
                    }
                    Log.i("totalNum1",total+"" );
                }
            }
        });
    }



    /**
     * Posts goods_fav with the token stored under "saveToken" in the "save" preferences ("" when
     * absent), after asking Encrypt to fetch it. On state "1" the icon and collectJudge switch to
     * collected. The server message is toasted whenever the body parses as JSON.
     */
    private void setCollect() {
        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, GoodsDetailActivity.this);
        String sessionKey = Tools.getSessionKey(this);
        SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_fav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId", memberId);
        OkHttpUtils.post().url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("collectResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.collected);
                            assert drawable != null;
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvCollect.setCompoundDrawables(null, drawable, null, null);
                            collectJudge = "Y";
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            String text = obj.getString("return_data");
                            Tools.toast(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as setCollect() with goods_unfav. Success shows the empty icon and sets the flag
     * back to "N", so the next click collects again.
     */
    private void cancelCollect() {
        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, GoodsDetailActivity.this);
        String sessionKey = Tools.getSessionKey(this);
        SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_unfav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId", memberId);
        OkHttpUtils.post().url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("collectResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.uncollected);
                            assert drawable != null;
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mTvCollect.setCompoundDrawables(null, drawable, null, null);
                            collectJudge = "N";
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            String text = obj.getString("return_data");
                            Tools.toast(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
       /**
        * Recomputes the count and unit/total price in the open sheet from the given grid and
        * adopts that grid as everNumList. It reads the static views, num and priceList, so pop()
        * must have run first. Every cell must parse as an int.
        */
       public static void updateTotal(List<List<String>> counts){
           everNumList=counts;
           total=0;
           Log.i("everNumList",everNumList.toString());
           for(int i=0;i<everNumList.size();i++){
               for(int j=0;j<everNumList.get(i).size();j++){
                   total= total+Integer.parseInt(everNumList.get(i).get(j));
                   Log.i("totalNum",total+"" );
               }
               Log.i("totalNum1",total+"" );
           }
           Log.i("totalNum2",total+"" );
           mTvTotalNumber.setText("共"+total+"件");
           // Same tier rule and rounding as pop(): below num[0] uses price 0, up to num[1]
           // inclusive uses price 1, above that uses price 2.
           if(total<Integer.parseInt(num[0])){
               mTvPrice.setText("￥"+priceList.get(0));
               float p=total*Float.parseFloat(priceList.get(0));
               String s=""+(Math.round(p*100))/(float)100;
               mTvTotalPriceDetail.setText("￥"+s);
           }else if(total<=Integer.parseInt(num[1])){
               mTvPrice.setText("￥"+priceList.get(1));
               float p=total*Float.parseFloat(priceList.get(1));
               String s=""+Math.round(p*100)/(float)100;
               mTvTotalPriceDetail.setText("￥"+s);
           }else if(total>=Integer.parseInt(num[1])){
               mTvPrice.setText("￥"+priceList.get(2));
               float p=total*Float.parseFloat(priceList.get(2));
               String s=""+Math.round(p*100)/(float)100;
               mTvTotalPriceDetail.setText("￥"+s);
           }

    }
    /**
     * 请求网络重新获取购物车列表（每次加入购物车会刷新购物车）
     */
    private void getShopList() {
        // user_id and session_key are sent only when non-null.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "cart_list");
        if (memberId != null) {
            map.put("user_id", memberId);
        }
        if (sessionKey != null) {
            map.put("session_key", sessionKey);
        }
        OkHttpUtils.post().url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {//存储购物车数信息
                        SharedPreUtils.putString("shopCarList", response, GoodsDetailActivity.this);
                    }
                });
    }
    /**
     * Posts the merged cart text and the "|"-joined ladder prices to sumbit_cart. On success it
     * re-fetches the cart so the cache includes the goods just added, and the next confirm merges
     * against it.
     */
    private void putShowCart(final String cartInfo, String ladderPrice) {
        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(this);
        SharedPreferences preferences = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "sumbit_cart");
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        map.put("cart_info", cartInfo);
        map.put("ladder_price",ladderPrice);
        Log.i("memberId", memberId);
        OkHttpUtils.post().url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("putResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Tools.toast("加入成功");
                            getShopList();
                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String text = obj.getString("return_data");
                                Tools.toast(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Empty, without a super call, so the activity saves neither view nor fragment state here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
