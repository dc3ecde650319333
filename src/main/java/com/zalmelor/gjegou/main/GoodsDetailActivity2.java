/*
 * Shows one product fetched by its goodsId, then lets a signed-in user pick quantities per colour
 * and size in a bottom popup. Those picks are either sent to the server cart, merged with the cart
 * cached in preferences, or passed to an order screen. init() starts two requests: getData() fills
 * the views, the colour, size and stock lists, the zeroed quantity grid and the price-tier bounds,
 * and getShopList() caches the raw cart response under "shopCarList". pop() needs a finished
 * getData(), since it reads priceList, num and the first colour's lists. While the popup is open,
 * the size adapter calls updateTotal(), which recomputes the count and tier price into the popup's
 * static views. The collect button toggles a favourite through setCollect() and cancelCollect(),
 * and the radio group swaps the tab fragment shown in rl_empty.
 */
package com.zalmelor.gjegou.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalmelor.gjegou.adapter.GoodsPopSizeAdapter2;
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
 * Product detail screen that loads one product by "goodsId", shows its images, price tiers and
 * description tabs, and opens a popup where quantities per colour and size are picked before
 * adding to the cart (sign 0) or ordering now (sign 1). The price and quantity fields below are
 * static so the static updateTotal() method can update the open popup.
 */
public class GoodsDetailActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private SimpleImageBanner mSibBanner;
    private RelativeLayout mRlBack;
    private TextView mTvCollect;
    private TextView mTvQq;
    private TextView mTvShopCart;
    private TextView mTvAddShopList;
    private TextView mTvBookNow;
    private RelativeLayout mRlSetting;
    private TextView mTvShare;
    private List<String> urlList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private TextView mTvDesc;
    /**
     * Colour entries from the response; each holds a name and a list of standard strings that
     * getData() splits into sizeList and stockList.
     */
    private List<GoodsDetail.ReturnDataBean.StandardBean> standardBeanList = new ArrayList<>();
    /**
     * Colour names in response order; index i here matches row i of sizeList, stockList and
     * everNumList.
     */
    private List<String> colorList = new ArrayList<>();
    /**
     * Per-colour size labels: the text before the "。" separator in each standard string.
     */
    private List<List<String>> sizeList = new ArrayList<>();
    /**
     * Per-colour text after the "。" separator, or "0" when a standard string has no separator; it
     * is sent back inside each cart line.
     */
    private List<List<String>> stockList = new ArrayList<>();
    private TextView mTvStart1;
    private TextView mTvStartPrice;
    private TextView mTvStart2;
    private TextView mTvStartPrice2;
    private TextView mTvStart3;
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
    private FragmentManager manager;
    private List<GoodsDetail.ReturnDataBean.RecommendListBean> recommendList = new ArrayList<>();
    /**
     * Three tier prices as strings: index 0 for counts below num[0], 1 for counts up to num[1],
     * and 2 above that.
     */
    private static List<String> priceList = new ArrayList<>();
    /**
     * Two tier bounds as strings, copied into num at the end of the ladder parse.
     */
    private static List<String> numList = new ArrayList<>();
    /**
     * Quantity grid as strings: one inner list per colour, one entry per size of that colour, all
     * starting at "0". Shared with the size adapter, which passes it back through updateTotal().
     */
    private static List<List<String>> everNumList = new ArrayList<>();
    /**
     * These three views belong to the popup built in pop(); updateTotal() writes to them, so pop() must
     * have run before updateTotal() is called.
     */
    static TextView mTvTotalPriceDetail;
    static TextView mTvTotalNumber;
    static TextView mTvPrice;
    /**
     * ARGB colour given to the ColorDrawable set as the popup window's background.
     */
    int popBackgroundColor = 0xb0000000;
    /**
     * Sum of all quantities in everNumList, recomputed in pop() and updateTotal().
     */
    static int total = 0;
    private RelativeLayout mRlEmpty;
    private RelativeLayout mRlCollect;
    /**
     * Value of kefuqq from the response, appended to the chat URI opened by rl_addQQ; it is null
     * until getData() succeeds.
     */
    private String qq;
    private RelativeLayout mRlAddQQ;
    private RelativeLayout mRlAddShopCart;
    private RelativeLayout mRlAddOrder;
    private RelativeLayout mRlBook;
    private RelativeLayout mRlRate;
    private String goodsId;
    /**
     * Favourite flag from is_fav. "N" shows the uncollected icon and makes a click call
     * setCollect(); any other value, null included, shows the collected icon and makes a click
     * call cancelCollect().
     */
    private String collectJudge;
    private PercentRelativeLayout mPrlEmpty;
    /**
     * Text of goods_itintro, handed to DetailFragment as "detail".
     */
    String goodsIntro;
    /**
     * Text of goods_intro, handed to PropertyFragment as "property".
     */
    String goodsProperty;
    String shareContent;
    String shareTitle;
    private ProgressBar mPb;
    private TextView mTvFalse;
    String goodsName;
    /**
     * Chosen action for the popup's confirm button: 0 submits to the cart, 1 opens
     * OrderDetailActivity. It is set in onClick before each pop().
     */
    private int sign = 0;
    /**
     * Free-express threshold on total price; parsed as a float when ordering, so it must be
     * numeric.
     */
    private String fullMoney;
    /**
     * Free-express threshold on piece count; parsed as an int when ordering.
     */
    private String fullPieces;
    /**
     * Express fee used when neither threshold is met; also appended to the info string.
     */
    private String expressCharges;
    private List<String> fullMoneyList = new ArrayList<>();
    private List<String> fullPiecesList = new ArrayList<>();
    private List<String> expressChargesList = new ArrayList<>();
    private List<List<Boolean>> childList = new ArrayList<>();
    String goodsPic;
    /**
     * Cart entries parsed from the cached "shopCarList" response. The list is cleared and refilled
     * on each confirm so earlier entries are not merged twice.
     */
    private List<ShopCartReturn.ReturnDataBean> returnDataBeanList = new ArrayList<>();
    private List<Float> minPriceList = new ArrayList<>();
    private List<Float> maxPriceList = new ArrayList<>();
    private List<Float> middlePriceList = new ArrayList<>();
    private List<Integer> startNumList = new ArrayList<>();
    private List<Integer> endNumList = new ArrayList<>();
    private List<Integer> sigleCheckedNum = new ArrayList<>();
    private List<List<Integer>> itemNumList = new ArrayList<>();
    /**
     * Tier bounds parsed by pop() and updateTotal(); both entries must hold integer strings before either
     * method runs, or Integer.parseInt throws.
     */
    static String[] num = new String[2];
    /**
     * This screen's own grid, prices and bounds; pop() points the static fields back at them, as
     * another detail screen opened meanwhile points them at its own.
     */
    private List<List<String>> mEverNumList = new ArrayList<>();
    private List<String> mPriceList = new ArrayList<>();
    /**
     * Bounds array that pop() and getData() point the static num at.
     */
    private String[] mNum = new String[2];
    /**
     * JSON text of this product's ladder_price object, sent with the cart submission ahead of the
     * cached cart entries' ladder prices.
     */
    String ladderPrice;
    private List<String> ladderList = new ArrayList<>();
    private ArrayList<String> picList = new ArrayList<>();
    private RelativeLayout mRlCoupon;
    private List<Boolean> groupList = new ArrayList<>();
    private List<List<Float>> priceLists = new ArrayList<>();
    @Override
    protected void setContentView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setContentView(R.layout.activity_goods_detaillop);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else {
            setContentView(R.layout.activity_goods_detail);
        }
    }

    @Override
    protected void init() {
        goodsId = getIntent().getStringExtra("goodsId");
        Log.i("goodsId",goodsId);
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
        mRlBack.setOnClickListener(this);
        mRlChoose.setOnClickListener(this);
        mRgDetail.setOnCheckedChangeListener(this);
        mRlCollect.setOnClickListener(this);
        mRlAddQQ.setOnClickListener(this);
        mRlAddShopCart.setOnClickListener(this);
        mRlAddOrder.setOnClickListener(this);
        mRlBook.setOnClickListener(this);
        mRlRate.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvFalse.setOnClickListener(this);
        mRlCoupon.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ThisApplication thisApplication = new ThisApplication();
        thisApplication.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Retry path: tv_false is shown by getData()'s error callback, and tapping it hides
            // itself, shows the progress bar and repeats the request.
            case R.id.tv_false:
                mTvFalse.setVisibility(View.GONE);
                mPb.setVisibility(View.VISIBLE);
                getData();
                break;
            case R.id.rl_collect:
                // Counts as signed in when at least one stored user exists and the last user state
                // is true; the same check guards the coupon screen, the popup's confirm button and
                // the extra credentials in getData().
                if (Tools.getUsers(this).size() > 0 && Tools.getLastUserState(this)) {
                    if (collectJudge != null && collectJudge.equals("N")) {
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
                // startActivity throws ActivityNotFoundException when nothing handles the chat
                // URI, and the catch turns that into a toast.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Tools.toast("请先安装QQ");
                }
                break;
            case R.id.rl_addShopCart:
                // Opens MainActivity with extra "sign" set to "third"; what that extra selects is
                // decided inside MainActivity.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("sign","third");
                startActivity(intent);
                break;
            case R.id.rl_addOrder:
                // sign is set before pop() because the popup's confirm listener reads it when
                // tapped.
                sign = 0;
                pop(v);
                break;
            case R.id.rl_book:
                sign = 1;
                pop(v);
                break;
            case R.id.tv_share:
                // Shares shareContent as plain text through a chooser titled shareTitle; both stay
                // null until getData() succeeds.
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
                if (Tools.getUsers(this).size() > 0 && Tools.getLastUserState(this)) {
                    Intent intent3 = new Intent(ThisApplication.getInstance(), GetCouponActivity.class);
                    startActivity(intent3);
                } else {
                    Tools.toast("请先登录");
                    Intent intent3 = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.rl_rate:
                // Opens the comment list for the same goodsId.
                Intent intent4 = new Intent(this,CommentListActivity.class);
                intent4.putExtra("goodsId",goodsId);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Requests the product and, on success, rebuilds the screen's data in one pass: names and
     * thresholds, the colour, size and stock lists with a zeroed quantity grid, banner, rating and
     * favourite icon, the ladder tiers, and finally the detail tab.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Encrypt.setMap receives the map and three route strings before goods_id is added; every
        // request in this class starts the same way.
        Encrypt.setMap(map, "ovapp", "goods", "goods_info");
        map.put("goods_id", goodsId);
        // Signed-in users also send save_token, session_key and user_id. The token is read from
        // the "save" preferences after Encrypt.GetSaveToken is called, and an absent entry is sent
        // as an empty string.
        if (Tools.getUsers(this).size() > 0 && Tools.getLastUserState(this)){
            String memberId = Tools.getMemberId(ThisApplication.getInstance());
            Encrypt.GetSaveToken(memberId,getApplicationContext());
            String sessionKey = Tools.getSessionKey(getApplicationContext());
            String saveToken = getSharedPreferences("save",MODE_PRIVATE).getString("saveToken","");
            map.put("save_token",saveToken);
            map.put("session_key",sessionKey);
            map.put("user_id",memberId);
        }
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("error",e.toString());
                        mPb.setVisibility(View.GONE);
                        mTvFalse.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("goodsResponse", response);
                        // Tools.judge yields a state string. "1" is parsed as product data, and
                        // "0" carries a server message in return_data. For any state the code at
                        // the end of this callback still reveals the content and hides the
                        // progress views.
                        String state = Tools.judge(response, GoodsDetailActivity2.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Gson gson = new Gson();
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
                            // Content and url are joined with no separator to form the shared
                            // text.
                            shareContent = goodsDetail.getReturn_data().getShare().getContent() + goodsDetail.getReturn_data().getShare().getUrl();
                            shareTitle = goodsDetail.getReturn_data().getShare().getTitle();
                            fullMoneyList.add(fullMoney);
                            fullPiecesList.add(fullPieces);
                            expressChargesList.add(expressCharges);

                            // everNumList is pointed at this screen's own grid and cleared, so the
                            // grid ends with exactly one zero row per colour from this response.
                            everNumList = mEverNumList;
                            everNumList.clear();
                            // For each colour, a standard string like "S。12" yields size "S" and
                            // "12". A string with no "。" gives a one-element array, so array[1]
                            // throws and "0" is stored instead.
                            for (int i = 0; i < standardBeanList.size(); i++) {
                                colorList.add(standardBeanList.get(i).getName());
                                List<String> sList = new ArrayList<>();
                                List<String> nList = new ArrayList<>();
                                for (int j = 0; j < standardBeanList.get(i).getStandard_name().size(); j++) {
                                    String standard = standardBeanList.get(i).getStandard_name().get(j);
                                    String[] array = standard.split("。");
                                    sList.add(array[0]);
                                    try {
                                        nList.add(array[1]);
                                    } catch (Exception e) {
                                        nList.add("0");
                                    }
                                }
                                sizeList.add(sList);
                                stockList.add(nList);
                                // One "0" per size keeps the quantity row the same length as the
                                // size row, so index j lines up across sizeList, stockList and
                                // everNumList.
                                List<String> pList = new ArrayList<>();
                                pList.clear();
                                for (int j = 0; j < standardBeanList.get(i).getStandard_name().size(); j++) {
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

                            // Builds one banner item per image URL from the response.
                            List<BannerItem> bannerList = new ArrayList<>();
                            // Each image takes the title at the same index; images beyond the
                            // titles have none.
                            for (int i = 0; i < urlList.size(); i++) {
                                BannerItem item = new BannerItem();
                                item.imgUrl = urlList.get(i);
                                item.title = i < titleList.size() ? titleList.get(i) : null;
                                bannerList.add(item);
                            }
                            mSibBanner
                                    .setSelectAnimClass(ZoomInEnter.class)
                                    .setSource(bannerList)
                                    .startScroll();

                            mTvMixedLotNumber.setText(goodsDetail.getReturn_data().getPromotion_notice());

                            collectJudge = goodsDetail.getReturn_data().getIs_fav();
                            String commentNum = goodsDetail.getReturn_data().getComment_nums();
                            String starNum = goodsDetail.getReturn_data().getStar();
                            mTvRateNumber.setText(commentNum + "人已评价");
                            // When not empty, starNum must hold an integer string for parseInt; an
                            // empty value leaves the rating bar unchanged.
                            if (!starNum.isEmpty()) {
                                mRbNumber.setRating(Integer.parseInt(starNum));
                            }

                            Log.i("collectJudge", "" + collectJudge);
                            if (collectJudge != null && collectJudge.equals("N")) {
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
                                // The ladder is read from the raw JSON rather than the Gson bean,
                                // as a JSON object whose keys and values are pulled into two
                                // arrays used as pairs by index.
                                JSONObject obj = new JSONObject(response);
                                JSONObject return_data = obj.getJSONObject("return_data");
                                JSONObject ladder_price = return_data.getJSONObject("ladder_price");
                                ladderPrice = ladder_price.toString();
                                Log.i("inputPrice", ladderPrice);
                                String[] key = Tools.analyzeJsonToArray(ladder_price, "key");
                                String[] value = Tools.analyzeJsonToArray(ladder_price, "value");

                                // Both lists are cleared and pre-filled with "0" to drop earlier
                                // tiers and keep indexes 0 to 2 and 0 to 1 valid.
                                priceList = mPriceList;
                                num = mNum;
                                numList.clear();
                                priceList.clear();
                                for (int j = 0; j < 3; j++) {

                                    priceList.add("0");
                                }
                                for (int j = 0; j < 2; j++) {

                                    numList.add("0");
                                }
                                // For each ranged key, tList keeps its lower bound, mList its
                                // price and nList its bounds as k1 and k2, all in key order.
                                List<Integer> tList = new ArrayList<>();
                                List<Map<String, String>> nList = new ArrayList<>();
                                List<String> mList = new ArrayList<>();
                                tList.clear();
                                nList.clear();
                                mList.clear();
                                // keys that are not an "a-b" range belong to the open-ended third tier
                                for (int i = 0; i < key.length; i++) {
                                    try {
                                        tList.add(Integer.parseInt(key[i].split("-")[0]));
                                        mList.add(value[i]);

                                        Map<String, String> map = new HashMap<>();
                                        map.put("k1", key[i].split("-")[0]);
                                        map.put("k2", key[i].split("-")[1]);
                                        nList.add(map);
                                    } catch (Exception e) {
                                        priceList.set(2, value[i]);
                                        mTvStart3.setText(key[i] + "件");
                                        mTvStartPrice3.setText("￥" + value[i]);
                                    }
                                }
                                // Orders the two ranged tiers by their lower bound, e.g. keys
                                // "10-49" and "1-9": tList is [10, 1], so the else branch runs.
                                // Fewer than two ranged tiers makes get(1) throw, and the catch
                                // fills in the one ranged tier if there is one.
                                try {
                                    // Keys "1-9" at 2.5, "10-49" at 2.0 and one open key at 1.8
                                    // give tList [1, 10], priceList [2.5, 2.0, 1.8] and numList
                                    // ["10", "49"]. numList takes the second tier's bounds: its
                                    // lower bound is where tier 0 stops and its upper bound is
                                    // where tier 1 stops.
                                    if (tList.get(0) < tList.get(1)) {
                                        priceList.set(0, mList.get(0));
                                        priceList.set(1, mList.get(1));
                                        numList.set(0, nList.get(1).get("k1"));
                                        numList.set(1, nList.get(1).get("k2"));
                                        mTvStart1.setText(nList.get(0).get("k1") + "-" + nList.get(0).get("k2") + "件");
                                        mTvStartPrice.setText("￥" + mList.get(0));
                                        Log.d("ladderDebug",mList.get(0));
                                        mTvStart2.setText(nList.get(1).get("k1") + "-" + nList.get(1).get("k2") + "件");
                                        mTvStartPrice2.setText("￥" + mList.get(1));
                                    } else {
                                        // Prices are swapped so index 0 stays the lower tier, and
                                        // numList again takes the bounds of the tier with the
                                        // larger lower bound, here nList.get(0).
                                        priceList.set(0, mList.get(1));
                                        priceList.set(1, mList.get(0));
                                        numList.set(0, nList.get(0).get("k1"));
                                        numList.set(1, nList.get(0).get("k2"));
                                        mTvStart1.setText(nList.get(1).get("k1") + "-" + nList.get(1).get("k2") + "件");
                                        mTvStartPrice.setText("￥" + mList.get(1));
                                        mTvStart2.setText(nList.get(0).get("k1") + "-" + nList.get(0).get("k2") + "件");
                                        mTvStartPrice2.setText("￥" + mList.get(0));
                                    }
                                } catch (Exception e) {
                                    // A single ranged tier prices every count up to its upper
                                    // bound; numList[0] stays "0".
                                    if (mList.size() == 1) {
                                        priceList.set(1, mList.get(0));
                                        numList.set(1, nList.get(0).get("k2"));
                                        mTvStart1.setText(nList.get(0).get("k1") + "-" + nList.get(0).get("k2") + "件");
                                        mTvStartPrice.setText("￥" + mList.get(0));
                                    }
                                }
                                // Copies the bounds into the static array read by pop() and
                                // updateTotal().
                                for (int i = 0; i < numList.size(); i++) {
                                    num[i] = numList.get(i);
                                }
                                Log.i("numList", numList.toString());
                                Log.i("numListPrice", priceList.toString());
                                Log.i("numListPrice1", nList.toString());
                                Log.i("numListPrice2", tList.toString());


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            // Shows the detail tab for the new data. commitAllowingStateLoss lets
                            // the commit go ahead even if the activity state was already saved
                            // when the response arrives.
                            FragmentTransaction transaction = manager.beginTransaction();
                            Bundle bundle = new Bundle();
                            bundle.putString("detail", goodsIntro);
                            Fragment fragment = new DetailFragment();
                            fragment.setArguments(bundle);
                            transaction.replace(R.id.rl_empty, fragment);

                            transaction.commitAllowingStateLoss();
                        } else if (state.equals("0")) {
                            // A failure state shows the server's return_data text as a toast.
                            try {
                                JSONObject obj = new JSONObject(response);
                                String information = obj.getString("return_data");
                                Tools.toast(information);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every parsed response, so the content area appears even when
                        // the state was not "1".
                        mPrlEmpty.setVisibility(View.VISIBLE);
                        mPb.setVisibility(View.GONE);
                        mTvFalse.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment;
        Bundle bundle = new Bundle();
        switch (checkedId) {
            case R.id.rb_detail:
                bundle.putString("detail", goodsIntro);
                fragment = new DetailFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment);
                break;
            case R.id.rb_property:
                bundle.putString("property", goodsProperty);
                fragment = new PropertyFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment);
                break;
            case R.id.rb_recommend:
                // The cast needs recommendList to be an ArrayList at runtime with Parcelable
                // items.
                bundle.putParcelableArrayList("recommend", (ArrayList<? extends Parcelable>) recommendList);
                fragment = new RecommendFragment();
                fragment.setArguments(bundle);
                transaction.replace(R.id.rl_empty, fragment);
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the selection popup. It binds the static views used by updateTotal() and points the
     * static grid, prices and bounds at this screen's own lists. It then computes the starting
     * total and tier price, shows the popup, and wires the colour list, size adapter, close and
     * confirm actions and the reset on dismiss.
     */
    private void pop(View v) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popView = inflater.inflate(R.layout.goodsdetailpop, null);
        RelativeLayout mRlSure = (RelativeLayout) popView.findViewById(R.id.rl_sure);
        mTvTotalPriceDetail = (TextView) popView.findViewById(R.id.tv_totalPriceDetail);
        mTvTotalNumber = (TextView) popView.findViewById(R.id.tv_totalNumber);
        TextView mTvSure = (TextView) popView.findViewById(R.id.tv_sure);
        RelativeLayout mRl2 = (RelativeLayout) popView.findViewById(R.id.rl2);
        SimpleDraweeView mSdvPic = (SimpleDraweeView) popView.findViewById(R.id.sdv_pic);
        TextView mTvName = (TextView) popView.findViewById(R.id.tv_name);
        mTvPrice = (TextView) popView.findViewById(R.id.tv_price);
        ImageView mIvCancel = (ImageView) popView.findViewById(R.id.iv_cancel);
        LinearLayout mLlSize = (LinearLayout) popView.findViewById(R.id.ll_size);
        TextView mTvColor = (TextView) popView.findViewById(R.id.tv_color);
        TextView mTvSize = (TextView) popView.findViewById(R.id.tv_size);
        TextView mTvAmount = (TextView) popView.findViewById(R.id.tv_amount);
        ListView mLvColor = (ListView) popView.findViewById(R.id.lv_color);
        final ListView mLvSize = (ListView) popView.findViewById(R.id.lv_size);
        RelativeLayout mRl = (RelativeLayout) popView.findViewById(R.id.rl);
        mTvName.setText(goodsName);
        everNumList = mEverNumList;
        priceList = mPriceList;
        num = mNum;
        // priceList holds three entries only after getData() has parsed the ladder; before that
        // get(0) throws.
        mTvPrice.setText("￥" + priceList.get(0));
        Log.d("popDebug",priceList.get(0));
        mTvTotalPriceDetail.setText("￥" + 0);
        total = 0;
        // Sums every entry of the grid as an int, so each entry must be an integer string.
        for (int i = 0 ; i < everNumList.size() ; i++){
            for (int j = 0 ; j<everNumList.get(i).size();j++){
                total =  total + Integer.parseInt(everNumList.get(i).get(j));
                Log.i("totalNum",total + "");
            }
            Log.i("totalNum1",total + "");
        }
        Log.i("totalNum2",total + "");
        mTvTotalNumber.setText("共" + total + "件");
        // With num ["10", "49"] and prices [2.5, 2.0, 1.8], a count of 12 fails 12 < 10 and passes
        // 12 <= 49, giving unit price 2.0 and a total of 24.0. A count of 60 reaches the last
        // branch, whose test holds whenever the second one fails.
        if (total < Integer.parseInt(num[0])){
            mTvPrice.setText("￥" + priceList.get(0));
            // The total is rounded to two decimals by scaling: 2.5 * 7 = 17.5, round(1750) / 100 =
            // 17.5.
            float subtotal1 = (Float.parseFloat(priceList.get(0)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            Log.e("lalala",subtotal2 + "我");
            mTvTotalPriceDetail.setText("￥" + subtotal2);
        }else if (total <= Integer.parseInt(num[1])){
            mTvPrice.setText("￥" + priceList.get(1));
            float subtotal1 = (Float.parseFloat(priceList.get(1)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            Log.e("lalala",subtotal2 + "我");
            mTvTotalPriceDetail.setText("￥" + subtotal2);
        }else if (total >= Integer.parseInt(num[1])){
            mTvPrice.setText("￥" + priceList.get(2));
            float subtotal1 = (Float.parseFloat(priceList.get(2)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            mTvTotalPriceDetail.setText("￥" + subtotal2);
            Log.e("lalala",subtotal2 + "我");
        }
        // Tools.simplePic loads the goodsPic thumbnail into the drawee view at the popup's top.
        Tools.simplePic(mSdvPic, goodsPic);


        
        // A full-screen, focusable popup shown at the bottom of the window that holds the clicked
        // view; setting a background drawable gives the window its dimmed backdrop.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(popBackgroundColor));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The first colour starts selected, so colorList, sizeList and stockList must each have at
        // least one row or the get(0) calls below throw.
        final GoodsPopColorAdpter colorAdapter = new GoodsPopColorAdpter(colorList, getApplicationContext());
        mLvColor.setAdapter(colorAdapter);
        colorAdapter.initSelect(0);
        colorAdapter.notifyDataSetInvalidated();

        // The size adapter receives this colour's sizes, its quantity row, its index, the whole
        // grid and the stock lists, and reports changes back through updateTotal().
        final GoodsPopSizeAdapter2 sizeAdapter = new GoodsPopSizeAdapter2(sizeList.get(0), getApplicationContext(),everNumList.get(0),0,everNumList,stockList,stockList.get(0));
        mLvSize.setAdapter(sizeAdapter);
        // Picking a colour gives the size list a new adapter for that row. The row passed is the
        // grid's own list object, not a copy, so quantities entered under one colour are still
        // there when the user returns to it.
        mLvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsPopSizeAdapter2 sizeAdapter = new GoodsPopSizeAdapter2(sizeList.get(position), getApplicationContext(),everNumList.get(position),position,everNumList,stockList,stockList.get(position));
                mLvSize.setAdapter(sizeAdapter);
                colorAdapter.initSelect(position);
                colorAdapter.notifyDataSetInvalidated();
            }
        });
        // Closing through the cancel icon or the surrounding area both run the dismiss listener
        // below, which zeroes the grid.
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mRlSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the leading currency sign from the shown unit price, e.g. "￥2.0" becomes
                // "2.0"; that single tier price is written into every cart line.
                String p = mTvPrice.getText().toString();
                String price = p.substring(1);
                Log.i("price",price);
                // info becomes goodsId#name#pic#, then one "colour{}size。stockText{}price{}count"
                // per positive count joined by "@". After the trailing character is cut,
                // "#fullMoney#fullPieces#expressCharges" is added, e.g.
                // "7#Shirt#pic#Red{}S。12{}2.0{}3#100#50#10".
                String info = goodsId + "#" + goodsName + "#" + goodsPic + "#";
                if (Tools.getUsers(GoodsDetailActivity2.this).size() > 0 && Tools.getLastUserState(GoodsDetailActivity2.this)) {

                    for (int i = 0; i < everNumList.size(); i++) {
                        for (int j = 0; j < everNumList.get(i).size(); j++) {
                            if (Integer.parseInt(everNumList.get(i).get(j)) > 0) {
                                String cartItem = colorList.get(i) + "{}" + sizeList.get(i).get(j) + "。" + stockList.get(i).get(j) + "{}" + price + "{}" + everNumList.get(i).get(j);
                                info = info + cartItem + "@";
                            }
                        }
                    }
                    Log.i("info",info);
                    info = info.substring(0, info.length() - 1);
                    info = info + "#" + fullMoney + "#" + fullPieces + "#" + expressCharges;
                    // The cart cached by getShopList() is merged only when Tools.judge reports "1"
                    // for it; any other state leaves returnDataBeanList empty.
                    String shopCarList = SharedPreUtils.getString("shopCarList", GoodsDetailActivity2.this);
                    String state = Tools.judge(shopCarList,GoodsDetailActivity2.this);
                    returnDataBeanList.clear();
                    if (state.equals("1")) {
                        ShopCartReturn shopCartReturn = GsonImplement.get().toObject(shopCarList,ShopCartReturn.class);
                        for (int j = 0; j < shopCartReturn.getReturn_data().size(); j++) {
                            returnDataBeanList.add(shopCartReturn.getReturn_data().get(j));
                        }
                    }
                    String infos = null;
                    String ladderPrice = null;
                    List<String> goodsColors = new ArrayList<>();
                    // Each cached entry is rebuilt in the same layout:
                    // id#name#img#rules#full_money#full_pieces#express_charge, with rules joined
                    // by "@" and entries ending in "|". Each inner rule list must have at least
                    // four items: colour, rule, unit price and count. Ladder prices are joined
                    // with "|" in the same order.
                    for (int i = 0; i < returnDataBeanList.size(); i++) {
                        String goodsRules;
                        String ladder_price1;
                        String goodsAll ;
                        goodsRules = null;
                        String goodsTitle = returnDataBeanList.get(i).getId() + "#" + returnDataBeanList.get(i).getName() + "#" + returnDataBeanList.get(i).getImg();
                        List<List<String>> list = returnDataBeanList.get(i).getList();
                        String ladder_price = returnDataBeanList.get(i).getLadder_price();
                        for (int j = 0; j < list.size(); j++) {
                            String goodsColor = list.get(j).get(0);
                            String goodsRule = list.get(j).get(1);
                            String oncePrice = list.get(j).get(2);
                            String buyCount = list.get(j).get(3);
                            if (goodsRules==null){
                                goodsRules = goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" +buyCount ;
                            }else {
                                goodsRules = goodsRules + "@" + goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" +buyCount;
                            }
                        }
                        goodsAll = goodsTitle + "#" + goodsRules + "#" + returnDataBeanList.get(i).getFull_money() + "#" + returnDataBeanList.get(i).getFull_pieces() + "#" + returnDataBeanList.get(i).getExpress_charge();
                        if (infos == null){
                            infos = goodsAll;
                        }else {
                            infos = infos + goodsAll;
                        }
                        infos = infos + "|";
                        if (ladderPrice ==null){
                            ladderPrice = ladder_price;
                        }else {
                            ladderPrice = ladderPrice + "|" + ladder_price;
                        }
                    }
                    // With no cached entries only this product is sent. Otherwise this product
                    // goes first: one cached entry E makes infos "E|", then info + "|E|", and the
                    // cut gives "info|E". ladderPrice becomes this product's ladder, "|", then the
                    // cached ones.
                    if (infos == null){
                        infos = info;
                        ladderPrice = GoodsDetailActivity2.this.ladderPrice;
                    }else {
                        ladderPrice = GoodsDetailActivity2.this.ladderPrice + "|"+ladderPrice;
                        infos = info + "|" + infos;
                        infos = infos.substring(0,infos.length()-1);
                    }
                    Log.i("infos",infos);



                    // Nothing is sent while total is 0; the popup stays open with a toast instead.
                    if (total > 0) {
                        // Ordering now passes only this product's info, not the merged cart,
                        // together with the thumbnail, the count, the express fee and the total
                        // price text with its currency sign.
                        if (sign == 1) {
                            String tPrice = mTvTotalPriceDetail.getText().toString().substring(1);
                            float tp = Float.parseFloat(tPrice);
                            float fMoney = Float.parseFloat(fullMoney);
                            int fPieces = Integer.parseInt(fullPieces);
                            int tNumber = total;
                            String express = "0";
                            // Express is free when the total price is above fullMoney or the count
                            // reaches fullPieces; otherwise expressCharges applies. Both
                            // thresholds must be numeric strings.
                            if (tp > fMoney || tNumber >= fPieces) {
                            } else {
                                // With fullMoney "100" and fullPieces "50", 12 pieces costing 24.0
                                // pay expressCharges, while 60 pieces, or any total price above
                                // 100, pay "0".
                                express = expressCharges;
                            }
                            ArrayList<String> picList = new ArrayList<>();
                            picList.add(goodsPic);
                            Log.i("expressPrice",express + " " + fullMoney + " "+fullPieces);
                            Intent intent = new Intent(GoodsDetailActivity2.this, OrderDetailActivity.class);
                            intent.putExtra("info",info);
                            intent.putStringArrayListExtra("img",picList);
                            intent.putExtra("totalNumber",total+"");
                            intent.putExtra("express",express);
                            intent.putExtra("totalPrice",mTvTotalPriceDetail.getText().toString());
                            startActivity(intent);
                        } else {
                                // Adding to the cart submits the merged string, so the server
                                // receives this product plus every cached entry.
                                putShowCart(infos, ladderPrice);
                        }
                        // Dismissing here also runs the reset listener.
                        popupWindow.dismiss();
                    } else {
                        Tools.toast("请选择数量");
                    }
                    // The grid is zeroed after every confirm by a signed-in user, whether or not
                    // anything was sent.
                    for (int i = 0; i < everNumList.size(); i++) {
                        for (int j = 0; j < everNumList.get(i).size(); j++) {
                            everNumList.get(i).set(j,"0");
                        }
                        Log.i("totalNum1", total + "");
                    }
                } else {
                    // A user who is not signed in is sent to the login screen, with the popup left
                    // open and the grid kept.
                    Tools.toast("请先登录");
                    Intent intent1 = new Intent(GoodsDetailActivity2.this, LoginActivity.class);
                    startActivity(intent1);

                }
            }
        });
        // Closing the popup in any way resets every quantity to "0"; total keeps its last value
        // until the next pop() or updateTotal().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                for (int i = 0; i < everNumList.size(); i++) {
                    for (int j = 0; j < everNumList.get(i).size(); j++) {
                        everNumList.get(i).set(j,"0");
                    }
                    Log.i("totalNum1", total + "");
                }
            }
        });
    }

    /**
     * Marks the product as a favourite using the stored credentials. On state "1" it switches to
     * the collected icon and sets collectJudge to "Y", so the next click calls cancelCollect().
     * The return_data text is toasted for any response that parses as JSON, and network errors do
     * nothing.
     */
    private void setCollect() {

        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(this);
        String saveToken = getSharedPreferences("save", MODE_PRIVATE).getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_fav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId",memberId);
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
                        Log.i("collectResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity2.this);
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
                            String information = obj.getString("return_data");
                            Tools.toast(information);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Mirror of setCollect() using the unfavourite route. On state "1" it shows the uncollected
     * icon and sets collectJudge to "N", so the next click calls setCollect() again.
     */
    private void cancelCollect() {

        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(this);
        String saveToken = getSharedPreferences("save", MODE_PRIVATE).getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_unfav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId",memberId);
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
                        Log.i("collectResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity2.this);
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
                            String information = obj.getString("return_data");
                            Tools.toast(information);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Called from outside this class with the quantity grid. It replaces everNumList with that
     * list, so the confirm button reads the grid last passed in. It recomputes total and applies
     * the same tier rule as pop(). For example, counts [["2","0"],["3","1"]] give a total of 6,
     * which with num ["10","49"] prices at priceList[0]. The static views set in pop() must
     * already exist.
     */
    public static void updateTotal(List<List<String>> counts) {
        everNumList = counts;
        total = 0;
        Log.i("everNumList",everNumList.toString());
        for (int i = 0 ; i < everNumList.size() ; i++){
            for (int j = 0 ; j<everNumList.get(i).size();j++){
                total =  total + Integer.parseInt(everNumList.get(i).get(j));
                Log.i("totalNum",total + "");
            }
            Log.i("totalNum1",total + "");
        }
        Log.i("totalNum2",total + "");
        mTvTotalNumber.setText("共" + total + "件");
        if (total < Integer.parseInt(num[0])){
            mTvPrice.setText("￥" + priceList.get(0));
            float subtotal1 = (Float.parseFloat(priceList.get(0)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            mTvTotalPriceDetail.setText("￥" + subtotal2);
        }else if (total <= Integer.parseInt(num[1])){
            mTvPrice.setText("￥" + priceList.get(1));
            float subtotal1 = (Float.parseFloat(priceList.get(1)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            mTvTotalPriceDetail.setText("￥" + subtotal2);
        }else if (total >= Integer.parseInt(num[1])){
            mTvPrice.setText("￥" + priceList.get(2));
            float subtotal1 = (Float.parseFloat(priceList.get(2)) * total);
            String subtotal2 = (float) Math.round((subtotal1) * 100) / 100 +"";
            mTvTotalPriceDetail.setText("￥" + subtotal2);
        }
    }

    /**
     * Fetches the user's cart and stores the raw response under "shopCarList" whatever its state;
     * the confirm button parses it later. user_id and session_key are added only when not null,
     * and a network error leaves the earlier cached value in place.
     */
    private void getShopList() {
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
                        SharedPreUtils.putString("shopCarList", response, GoodsDetailActivity2.this);
                    }
                });
    }

    /**
     * Submits cartInfo as cart_info and the "|"-joined ladder prices as ladder_price. On state "1"
     * it toasts and calls getShopList() so the cached cart includes this addition before the next
     * confirm merges it; on "0" it shows the server message.
     */
    private void putShowCart(String cartInfo, String ladderPrice) {
        String memberId = Tools.getMemberId(this);
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(this);
        String saveToken = getSharedPreferences("save", MODE_PRIVATE).getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "sumbit_cart");
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        map.put("cart_info", cartInfo);
        map.put("ladder_price", ladderPrice);
        Log.i("memberId",memberId);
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
                        Log.i("putResponse", response);
                        String state = Tools.judge(response, GoodsDetailActivity2.this);
                        assert state != null;
                        if (state.equals("1")) {
                            Tools.toast("加入成功");
                            getShopList();
                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String information = obj.getString("return_data");
                                Tools.toast(information);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause () {
        super.onPause();
    }
}
