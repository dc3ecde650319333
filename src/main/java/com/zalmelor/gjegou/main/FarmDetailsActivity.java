/*
 * Shows one goods' details and lets the user favourite it, reach support over QQ, share it, and
 * pick a quantity to put it in the cart or order it at once. initData starts two requests. The
 * goods_info response fills the views and the fields that the popups, tab fragments and collect
 * toggle read later. The cart_list response is cached in shared preferences under "shopCarList".
 * The add-to-cart and book-now buttons set sign and open the quantity popup, whose handlers share
 * numbers, total and stockReduce. Its confirm handler merges the chosen goods with the cached
 * cart, then either posts the result with sumbit_cart or opens OrderDetailActivity.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zalmelor.gjegou.adapter.TagAdapter;
import com.zalmelor.gjegou.banner.BannerItem;
import com.zalmelor.gjegou.banner.SimpleImageBanner;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.GoodsDetail1;
import com.zalmelor.gjegou.bean.ShareAppBean;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.flowtag.FlowTagLayout;
import com.zalmelor.gjegou.flowtag.OnTagClickListener;
import com.zalmelor.gjegou.main.goodsdetailfragment.DetailFragment;
import com.zalmelor.gjegou.main.goodsdetailfragment.PropertyFragment;
import com.zalmelor.gjegou.main.goodsdetailfragment.RecommendFragment;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.SharedPreUtils;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RelativeLayout rlBack, rlSetting, rlCollect, rlAddQQ, rlAddShopCart, rlAddOrder, rlBook, rlRate;
    private SimpleImageBanner sibBanner;
    private FlowTagLayout ftlLable;
    private TextView tvFarmTitle, tvFarmDes, tvFarmPrice, tvFarmMarketPrice, tvRules, tvCollect, tvShopCart,
            tvBookNow, tvRateNumber, tvRate, tvQq, tvAddShopList, tvruleDetail, tvSeeMore, tvSales,
            tvSalesText;
    private RadioButton rbDetail, rbProperty, rbRecommend;
    private RatingBar rbNumber;
    private ImageView ivBack, ivSetting, ivUp;
    private RelativeLayout rlBackground, rlEmpty, rlSales;
    private PercentRelativeLayout prlEmpty;
    private RadioGroup rgDetail;
    private LinearLayout llBottom;
    private TextView mTvTotalPriceDetail, mTvTotalNumber, mTvPrice;

    // semi-transparent black background for the popups
    int maskColor = 0xB0000000;

    private MarketShopCartDao marketShopCartDao;
    /**
     * Copied from the goods_info response and null until it arrives. goodsIntro, goodsProperty and
     * collectJudge feed the tabs and the collect toggle; fullMoney, fullPieces, expressCharges and
     * stock feed the quantity popup and its confirm handler.
     */
    private String goodsProperty, goodsIntro, goodsId, collectJudge, qq, goodsName, fullMoney, fullPieces,
            expressCharges, stock;
    /**
     * Used for every swap of the fragment shown inside rl_empty, both on the first load and on
     * each tab change.
     */
    private FragmentManager manager;
    /**
     * Banner image URLs; the goods_info response replaces this list with its own goods_img_json
     * list.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Banner titles; each successful goods_info response appends its fixed titles to this list.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Handed to the recommend tab; empty until the goods_info response replaces it with its
     * recommend_list.
     */
    private List<GoodsDetail1.ReturnDataBean.RecommendListBean> recommendList = new ArrayList<>();
    /**
     * numbers is the count shown in the quantity popup. stockReduce is the remaining stock shown
     * next to it, reset from stock each time pop opens.
     */
    private int numbers, stockReduce;
    /**
     * Each goods_info response appends the goods thumbnail. pop shows element 0, and the order
     * page receives the whole list.
     */
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * Holds the first standard's name when the goods has one; pop shows it as the rule text.
     */
    private List<String> colorList = new ArrayList<>();
    /**
     * price is the vip price string that totals are computed from. info is the goods record prefix
     * that getData builds and the confirm handler extends with the quantity fields.
     */
    private String price, totalPrice, info;

    /**
     * 0 makes the popup's confirm submit to the cart, 1 opens the order page; onClick sets it just
     * before calling pop.
     */
    private int sign = 0;

    /**
     * Mirrors numbers while the popup is open; onDismiss sets it back to 0, and confirm acts only
     * while it is above 0.
     */
    private int total;

    private TagAdapter<String> mColorTagAdapter;

    /**
     * Cart entries parsed from the cached cart_list response; refilled on every confirm.
     */
    private List<ShopCartReturn.ReturnDataBean> returnDataBeanList = new ArrayList<>();

    /**
     * Used only to put double quotes around the keys of ladderPricess.
     */
    private char quote = '\"';

    /**
     * Fixed text: a JSON object that maps the quantity ranges "1-2", "3-5" and "≥6" to 1000 each,
     * followed by "|". putShowCart sends it unchanged as ladder_price on every cart submit.
     */
    private String ladderPricess = "{" + quote + "1-2" + quote + ":1000," + quote + "3-5" + quote + ":1000," + quote + "\u22656" + quote +
            ":1000}|";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_farm_detail);
    }

    @Override
    protected void init() {
        manager = getSupportFragmentManager();
        marketShopCartDao = new MarketShopCartDao(getApplicationContext());
        Intent intent = getIntent();
        // goodsId is the key sent to goods_info, goods_fav and goods_unfav, and passed on to
        // CommentListActivity; it is null if the extra is absent.
        goodsId = intent.getStringExtra("goodsId");
    }

    @Override
    protected void findViewById() {
        ftlLable = (FlowTagLayout) findViewById(R.id.ftl_lable);
        rlSales = (RelativeLayout) findViewById(R.id.rl_sales);
        tvSales = (TextView) findViewById(R.id.tv_sales);
        tvSalesText = (TextView) findViewById(R.id.tv_sales_text);
        prlEmpty = (PercentRelativeLayout) findViewById(R.id.prl_empty);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rlCollect = (RelativeLayout) findViewById(R.id.rl_collect);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        rlAddQQ = (RelativeLayout) findViewById(R.id.rl_addQQ);
        tvQq = (TextView) findViewById(R.id.tv_qq);
        tvruleDetail = (TextView) findViewById(R.id.tv_rule_detail);
        rlAddShopCart = (RelativeLayout) findViewById(R.id.rl_addShopCart);
        tvShopCart = (TextView) findViewById(R.id.tv_shopCart);
        rlAddOrder = (RelativeLayout) findViewById(R.id.rl_addOrder);
        tvAddShopList = (TextView) findViewById(R.id.tv_addShopList);
        rlBook = (RelativeLayout) findViewById(R.id.rl_book);
        tvBookNow = (TextView) findViewById(R.id.tv_bookNow);

        sibBanner = (SimpleImageBanner) findViewById(R.id.sib_banner);
        tvFarmTitle = (TextView) findViewById(R.id.tv_farm_title);
        tvFarmDes = (TextView) findViewById(R.id.tv_farm_des);
        tvFarmPrice = (TextView) findViewById(R.id.tv_farm_price);
        tvFarmMarketPrice = (TextView) findViewById(R.id.tv_farm_market_price);
        tvRules = (TextView) findViewById(R.id.tv_rules);
        rlRate = (RelativeLayout) findViewById(R.id.rl_rate);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        tvRateNumber = (TextView) findViewById(R.id.tv_rateNumber);
        rbNumber = (RatingBar) findViewById(R.id.rb_number);
        tvSeeMore = (TextView) findViewById(R.id.tv_seeMore);
        ivUp = (ImageView) findViewById(R.id.iv_up);
        rlBackground = (RelativeLayout) findViewById(R.id.rl_background);
        rgDetail = (RadioGroup) findViewById(R.id.rg_detail);
        rbDetail = (RadioButton) findViewById(R.id.rb_detail);
        rbProperty = (RadioButton) findViewById(R.id.rb_property);
        rbRecommend = (RadioButton) findViewById(R.id.rb_recommend);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlSetting = (RelativeLayout) findViewById(R.id.rl_setting);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bunDetail = new Bundle();
        switch (checkedId) {
            case R.id.rb_detail:
                bunDetail.putString("detail", goodsIntro);
                DetailFragment detailFragment = new DetailFragment();
                detailFragment.setArguments(bunDetail);
                transaction.replace(R.id.rl_empty, detailFragment);
                break;
            case R.id.rb_property:
                bunDetail.putString("property", goodsProperty);
                PropertyFragment propertyFragment = new PropertyFragment();
                propertyFragment.setArguments(bunDetail);
                transaction.replace(R.id.rl_empty, propertyFragment);
                break;
            case R.id.rb_recommend:
                // The cast checks at run time only that the list is an ArrayList. Gson fills List
                // fields with ArrayList, and the initial value is one too.
                bunDetail.putParcelableArrayList("recommend", (ArrayList<? extends Parcelable>) recommendList);
                RecommendFragment recommendFragment = new RecommendFragment();
                recommendFragment.setArguments(bunDetail);
                transaction.replace(R.id.rl_empty, recommendFragment);
                break;
        }
        // The response callbacks and tab changes can come after the activity saved its state;
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws then. An id
        // matching no case commits an empty transaction.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
        rlAddQQ.setOnClickListener(this);
        rgDetail.setOnCheckedChangeListener(this);
        rlRate.setOnClickListener(this);
        rlAddOrder.setOnClickListener(this);
        rlAddShopCart.setOnClickListener(this);
        rlBook.setOnClickListener(this);
    }

    /**
     * Fetches the goods and, when the answer's state is "1", fills the header, banner, price,
     * promotion, rating and favourite icon, stores every field the popups read, and shows the
     * detail fragment. Nothing is retried.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // Every request in this class starts the same way with Encrypt.setMap and differs in its
        // last argument and the parameters put after it.
        Encrypt.setMap(map, "ovapp", "goods", "goods_info");


        // The user's session key and id are added only when a stored user exists and the last user
        // is marked logged in; otherwise the request goes without them.
        if (Tools.getUsers(FarmDetailsActivity.this).size() > 0) {
            if (Tools.getLastUserState(FarmDetailsActivity.this)) {
                String sessionKey = Tools.getSessionKey(FarmDetailsActivity.this);
                String memberId = Tools.getMemberId(FarmDetailsActivity.this);
                map.put("session_key", sessionKey);
                map.put("user_id", memberId);
            }
        }

        map.put("goods_id", goodsId);
        OkHttpUtils
                .post()//
                .url(Command.TestUrl)//
                .params(map)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error is only logged. The fields stay null, so the QQ and
                        // quantity popups keep returning early.
                        Log.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Tools.judge takes the response's state; "1" is success, and any other
                        // state leaves the page as laid out.
                        String state = Tools.judge(response, FarmDetailsActivity.this);

                        assert state != null;
                        if (state.equals("1")) {
                            Gson gson = new Gson();
                            GoodsDetail1 goodsDetail = gson.fromJson(response, GoodsDetail1.class);
                            String s = gson.toJson(goodsDetail);
                            Log.i("bbbbb", s);
                            urlList = goodsDetail.getReturn_data().getGoods_img_json();
                            Log.i("uuuuu", urlList.toString());
                            tvFarmTitle.setText(goodsDetail.getReturn_data().getGoods_name());
                            tvFarmDes.setText(goodsDetail.getReturn_data().getGoods_name());
                            tvFarmMarketPrice.setText("￥" + goodsDetail.getReturn_data().getMarket_price());
                            tvFarmPrice.setText("￥" + goodsDetail.getReturn_data().getVip_price());

                            // An empty promotion notice hides the whole promotion row; any other
                            // value is shown in it.
                            if ("".equals(goodsDetail.getReturn_data().getPromotion_notice())) {
                                rlSales.setVisibility(View.GONE);
                            } else {
                                tvSalesText.setText(goodsDetail.getReturn_data().getPromotion_notice());
                            }

                            // These five titles are fixed text, not from the response, and are
                            // appended again on each successful response.
                            titleList.add("伪装者:胡歌演绎'痞子特工'");
                            titleList.add("无心法师:生死离别!月牙遭虐杀");
                            titleList.add("花千骨:尊上沦为花千骨");
                            titleList.add("综艺饭:胖轩偷看夏天洗澡掀波澜");
                            titleList.add("碟中谍4:阿汤哥高塔命悬一线,超越不可能");

                            ArrayList<BannerItem> list = new ArrayList<>();
                            // Each banner item pairs an image URL with the title at the same
                            // index; images past the titles get none.
                            for (int i = 0; i < urlList.size(); i++) {
                                BannerItem item = new BannerItem();
                                item.imgUrl = urlList.get(i);
                                item.title = i < titleList.size() ? titleList.get(i) : null;
                                list.add(item);
                            }

                            // The banner zooms in the selected indicator and starts scrolling
                            // through one item per image URL.
                            sibBanner.setSelectAnimClass(ZoomInEnter.class).setSource(list).startScroll();
                            collectJudge = goodsDetail.getReturn_data().getIs_fav();
                            qq = goodsDetail.getReturn_data().getKefuqq();
                            goodsIntro = goodsDetail.getReturn_data().getGoods_itintro();
                            goodsProperty = goodsDetail.getReturn_data().getGoods_intro();
                            recommendList = goodsDetail.getReturn_data().getRecommend_list();
                            goodsName = goodsDetail.getReturn_data().getGoods_name();
                            // Appended, not replaced, so element 0 stays the first thumbnail
                            // received.
                            picList.add(goodsDetail.getReturn_data().getGoods_thumb());
                            totalPrice = goodsDetail.getReturn_data().getVip_price();
                            // price and totalPrice both hold the vip price string, for example
                            // "12.50".
                            price = goodsDetail.getReturn_data().getVip_price();

                            fullMoney = goodsDetail.getReturn_data().getFull_money();
                            fullPieces = goodsDetail.getReturn_data().getFull_pieces();
                            expressCharges = goodsDetail.getReturn_data().getExpress_charge();
                            // info has the form
                            // "goodsId#name#thumb#<standard>{}<size。stock>{}<price>{}": the goods'
                            // first standard and its first size (both empty for a goods with
                            // none), and the price with its ".00" removed. For example, "12.00"
                            // becomes "12" and "12.50" stays "12.50". The confirm handler in pop()
                            // appends the quantity fields to a copy of this string.
                            List<GoodsDetail1.ReturnDataBean.StandardBean> standards = goodsDetail.getReturn_data().getStandard();
                            // With a first standard named "Weight" whose first size is "500g",
                            // rule is "Weight{}500g". With no standards it is "{}", leaving both
                            // fields empty.
                            String rule = standards.size() > 0 ? standards.get(0).getName() + "{}" + standards.get(0).getStandard_name().get(0) : "{}";
                            // Example: id "7", name "Tea", thumb "t.jpg", rule "Weight{}500g",
                            // price "12.00" give "7#Tea#t.jpg#Weight{}500g{}12{}". replace removes
                            // every ".00", not just a trailing one.
                            info = goodsDetail.getReturn_data().getGoods_id() + "#" + goodsDetail.getReturn_data().getGoods_name() + "#" + goodsDetail.getReturn_data().getGoods_thumb() + "#" + rule + "{}" + price.replace(".00", "") + "{}";

                            if (goodsDetail.getReturn_data().getStandard().size() > 0) {
                                colorList.add(goodsDetail.getReturn_data().getStandard().get(0).getName());
                            }

                            // stock is set after info, price and picList in this same callback, so
                            // the stock null check in pop means those are ready too.
                            stock = goodsDetail.getReturn_data().getGoods_stock();

                            String commentNum = goodsDetail.getReturn_data().getComment_nums();
                            if (goodsDetail.getReturn_data().getStandard().size() > 0) {
                                tvruleDetail.setText(goodsDetail.getReturn_data().getStandard().get(0).getName());
                            }
                            String starNum = goodsDetail.getReturn_data().getStar();

                            tvRateNumber.setText(commentNum + "人已评价");

                            // An empty star value leaves the rating bar as laid out. Otherwise the
                            // value is parsed as a whole number, so "4" shows four stars.
                            if (!starNum.isEmpty()) {
                                rbNumber.setRating(Integer.parseInt(starNum));
                            }

                            Log.i("collectJudge", "" + collectJudge);

                            // Only "N" shows the uncollected icon; any other value, null included,
                            // shows the collected one.
                            if (collectJudge != null && collectJudge.equals("N")) {
                                Drawable drawable = getResources().getDrawable(R.mipmap.uncollected);
                                assert drawable != null;
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // without setBounds the icon would have zero size and not appear.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCollect.setCompoundDrawables(null, drawable, null, null);
                            } else {
                                Drawable drawable = getResources().getDrawable(R.mipmap.collected);
                                assert drawable != null;
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvCollect.setCompoundDrawables(null, drawable, null, null);
                            }


                            // The first load shows the detail text in rl_empty directly; this does
                            // not change which tab the radio group shows as checked.
                            FragmentTransaction transaction = manager.beginTransaction();
                            Bundle bunDetail = new Bundle();
                            bunDetail.putString("detail", goodsIntro);
                            DetailFragment detailFragment = new DetailFragment();
                            detailFragment.setArguments(bunDetail);
                            transaction.replace(R.id.rl_empty, detailFragment);
                            transaction.commitAllowingStateLoss();

                        }

                    }
                });

    }

    @Override
    protected void initData() {
        getData();

        getShopList();

        mColorTagAdapter = new TagAdapter<String>(this);
        ftlLable.setAdapter(mColorTagAdapter);
        // At most one tag is checked at a time. Tapping a tag shows its
        // colour in a snackbar.
        ftlLable.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        ftlLable.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Snackbar.make(view, "颜色:" + parent.getAdapter().getItem(position), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        initColorData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_collect:
                // Same login test as getData: a stored user must exist and the last one must be
                // marked logged in; otherwise a toast asks for login and LoginActivity opens.
                if (Tools.getUsers(FarmDetailsActivity.this).size() > 0
                        && Tools.getLastUserState(FarmDetailsActivity.this)) {
                    // collectJudge is null until goods_info answers; null is not "N", so a tap
                    // then sends goods_unfav.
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
                popQQ(v);
                break;
            case R.id.rl_addShopCart:

                // The cart button does not add anything; it opens MainActivity with the extra sign
                // set to "third".
                Intent cartIntent = new Intent(FarmDetailsActivity.this, MainActivity.class);
                cartIntent.putExtra("sign", "third");
                startActivity(cartIntent);
                break;
            case R.id.rl_addOrder:
                // sign must be set before pop, because the confirm handler reads it when tapped.
                sign = 0;
                pop(v);
                break;
            case R.id.rl_book:
                sign = 1;
                pop(v);
                break;
            case R.id.rl_rate:
                Intent intent = new Intent(FarmDetailsActivity.this, CommentListActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                break;
            case R.id.rl_setting:
                getShareContent();
                break;

        }
    }

    /**
     * Lists the comma-separated QQ numbers from the goods in a full-screen popup; tapping one
     * tries to open a chat with it.
     */
    private void popQQ(View v) {
        // The numbers come with the goods; before it has arrived there is nothing to list.
        if (qq == null) {
            return;
        }

        // "111,222" gives two rows; a value without commas gives one row.
        String[] split = qq.split(",");

        final List<String> qqList = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            qqList.add(split[i]);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's size comes from the PopupWindow constructor
        // below, not from the layout root.
        View popView = inflater.inflate(R.layout.item_qq, null);

        RecyclerView rvQQList = (RecyclerView) popView.findViewById(R.id.rv_qq_list);
        rvQQList.setLayoutManager(new LinearLayoutManager(FarmDetailsActivity.this));
        CommonAdapter<String> adapter = new CommonAdapter<String>(FarmDetailsActivity.this, R.layout.item_qqinfo, qqList) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_qq_info, s);
            }
        };

        rvQQList.setAdapter(adapter);

        // The final argument makes the window focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        ColorDrawable dw = new ColorDrawable(maskColor);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                try {
                    // One chat URI per number. startActivity throws when no installed app handles
                    // the URI; the catch turns that into a toast and leaves the popup open.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqList.get(position) + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    popupWindow.dismiss();
                } catch (Exception e) {
                    Tools.toast("请先安装QQ");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);


    }

    /**
     * Marks the goods as a favourite with goods_fav. On state "1" it switches the icon and sets
     * collectJudge to "Y", so the next tap sends goods_unfav.
     */
    private void setCollect() {
        String memberId = Tools.getMemberId(FarmDetailsActivity.this);
        // The save token is read from the "save" preferences right after Encrypt.GetSaveToken is
        // called for this member; an absent entry is sent as "".
        Encrypt.GetSaveToken(memberId, FarmDetailsActivity.this);
        String sessionKey = Tools.getSessionKey(FarmDetailsActivity.this);
        SharedPreferences preferences1 = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences1.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_fav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);

        Log.i("memberId", memberId);

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("collectResponse", response);

                        String state = Tools.judge(response, FarmDetailsActivity.this);

                        assert state != null;
                        if (state.equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.collected);
                            assert drawable != null;
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCollect.setCompoundDrawables(null, drawable, null, null);
                            collectJudge = "Y";
                        }

                        // The response's return_data text is toasted whatever the state, so
                        // failures show the server's message; a response that is not JSON or lacks
                        // return_data is only printed.
                        try {
                            String state_message;
                            JSONObject jsonObject = new JSONObject(response);
                            state_message = jsonObject.getString("return_data");
                            Tools.toast(state_message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * The reverse of setCollect: sends goods_unfav with the same parameters, and on state "1"
     * shows the uncollected icon and sets collectJudge to "N".
     */
    private void cancelCollect() {
        String memberId = Tools.getMemberId(FarmDetailsActivity.this);
        Encrypt.GetSaveToken(memberId, FarmDetailsActivity.this);
        String sessionKey = Tools.getSessionKey(FarmDetailsActivity.this);
        SharedPreferences preferences1 = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences1.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_unfav");
        map.put("fav[goods_id]", goodsId);
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);

        Log.i("memberId", memberId);

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("collectResponse", response);

                        String state = Tools.judge(response, FarmDetailsActivity.this);

                        assert state != null;
                        if (state.equals("1")) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.uncollected);
                            assert drawable != null;

                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tvCollect.setCompoundDrawables(null, drawable, null, null);
                            collectJudge = "N";
                        }

                        try {
                            String state_message;
                            JSONObject jsonObject = new JSONObject(response);
                            state_message = jsonObject.getString("return_data");
                            Tools.toast(state_message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Fetches share text from the server and opens the system share chooser; the goods itself is
     * not part of the request.
     */
    private void getShareContent() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "share");
        Log.i("mapToString", map.toString());

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("shareResponse", response);

                        String state = Tools.judge(response, FarmDetailsActivity.this);

                        assert state != null;
                        if (state.equals("1")) {
                            ShareAppBean shareAppBean = GsonImplement.get().toObject(response, ShareAppBean.class);
                            String title = shareAppBean.getReturn_data().getTitle();
                            // The shared text is the content immediately followed by the URL, with
                            // no separator between them.
                            String content = shareAppBean.getReturn_data().getContent() + shareAppBean.getReturn_data().getUrl();

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                            shareIntent.setType("text/plain");

                            // The chooser is started with FLAG_ACTIVITY_NEW_TASK set on the
                            // wrapped send intent.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(Intent.createChooser(shareIntent, title));
                        } else if (state.equals("0")) {
                            try {
                                String state_message;
                                JSONObject jsonObject = new JSONObject(response);
                                state_message = jsonObject.getString("return_data");
                                Tools.toast(state_message);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }


                    }
                });

    }

    /**
     * Fills the flow tag layout with twelve fixed colour names; none of them come from the goods
     * data.
     */
    private void initColorData() {
        List<String> dataSource = new ArrayList<String>();
        dataSource.add("红色");
        dataSource.add("黑色");
        dataSource.add("花边色");
        dataSource.add("深蓝色");
        dataSource.add("白色");
        dataSource.add("玫瑰红色");
        dataSource.add("紫黑紫兰色");
        dataSource.add("葡萄红色");
        dataSource.add("屎黄色");
        dataSource.add("绿色");
        dataSource.add("彩虹色");
        dataSource.add("牡丹色");

        mColorTagAdapter.onlyAddAll(dataSource);
    }

    /**
     * Opens the quantity popup for the loaded goods. Its add and minus buttons keep numbers, total
     * and stockReduce in step, and its confirm either submits the merged cart (sign 0) or opens
     * the order page (sign 1), logging in first if needed.
     */
    private void pop(View v) {
        // stock, price and the standard come with the goods; before it has arrived the popup
        // does not open.
        if (stock == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = inflater.inflate(R.layout.goodsdetailpop1, null);

        RelativeLayout mRlSure = (RelativeLayout) popView.findViewById(R.id.rl_sure);
        // These three are activity fields, overwritten each time a popup opens, so they always
        // point at the newest popup.
        mTvTotalPriceDetail = (TextView) popView.findViewById(R.id.tv_totalPriceDetail);

        mTvTotalNumber = (TextView) popView.findViewById(R.id.tv_totalNumber);

        TextView tvSure = (TextView) popView.findViewById(R.id.tv_sure);
        RelativeLayout rlSecond = (RelativeLayout) popView.findViewById(R.id.rl2);
        SimpleDraweeView mSdvPic = (SimpleDraweeView) popView.findViewById(R.id.sdv_pic);
        TextView mTvName = (TextView) popView.findViewById(R.id.tv_name);
        mTvPrice = (TextView) popView.findViewById(R.id.tv_price);

        ImageView mIvCancel = (ImageView) popView.findViewById(R.id.iv_cancel);

        LinearLayout llSize = (LinearLayout) popView.findViewById(R.id.ll_size);
        TextView tvColor = (TextView) popView.findViewById(R.id.tv_color);
        TextView tvSize = (TextView) popView.findViewById(R.id.tv_size);
        TextView tvAmount = (TextView) popView.findViewById(R.id.tv_amount);

        RelativeLayout mRl = (RelativeLayout) popView.findViewById(R.id.rl);
        TextView tvRuleText = (TextView) popView.findViewById(R.id.tv_rule_text);
        final TextView tvStock = (TextView) popView.findViewById(R.id.tv_stockDetail);

        ImageView ivAddNumber = (ImageView) popView.findViewById(R.id.iv_addNumber);
        final TextView tvNumber = (TextView) popView.findViewById(R.id.tv_number);
        ImageView ivReduceNumber = (ImageView) popView.findViewById(R.id.iv_reduceNumber);

        mTvName.setText(goodsName);
        tvStock.setText(stock);
        mTvPrice.setText("￥" + price);
        // colorList and picList are filled only by the goods_info response, colorList only when
        // the goods has at least one standard entry. The popup reads their first element.
        tvRuleText.setText(colorList.size() > 0 ? colorList.get(0) : "");
        // The total reads "￥0" until the first tap on the add button.
        mTvTotalPriceDetail.setText("￥0");

        // stock comes from the goods_info response, which the check above waits for.
        stockReduce = Integer.parseInt(stock);

        ivAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the remaining count on screen, so once additions bring it to "0"
                // further taps only show the no-stock snackbar.
                if ("0".equals(tvStock.getText().toString())) {
                    Tools.snack(popView, getResources().getString(R.string.noEnoughStock));
                } else {
                    // The limit compares against the original stock, not stockReduce. With stock
                    // "3", three taps give count 3 and remaining 0, and a fourth is refused.
                    if (Integer.parseInt(tvNumber.getText().toString()) < Integer.parseInt(stock)) {

                        stockReduce = stockReduce - 1;
                        tvStock.setText("" + stockReduce);

                        numbers = Integer.parseInt(tvNumber.getText().toString()) + 1;
                        tvNumber.setText("" + numbers);

                        total = numbers;
                        mTvTotalNumber.setText("共" + numbers + "件");

                        if (numbers > 0) {
                            // The total is a float product. Price "12.50" with count 3 shows
                            // "￥37.5", and price "12" shows "￥36.0".
                            mTvTotalPriceDetail.setText("￥" + numbers * Float.parseFloat(price));
                        } else {
                            mTvTotalPriceDetail.setText("￥ 0");
                        }
                    }
                }
            }
        });

        ivReduceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the count reads "0", the minus button does nothing.
                if ("0".equals(tvNumber.getText().toString())) {

                } else {
                    // Each minus undoes one add: the remaining stock goes up by one and the count
                    // down by one, never below 0.
                    if (Integer.parseInt(tvNumber.getText().toString()) > 0) {

                        stockReduce = stockReduce + 1;
                        tvStock.setText("" + stockReduce);

                        numbers = Integer.parseInt(tvNumber.getText().toString()) - 1;
                        tvNumber.setText("" + numbers);

                        total = numbers;
                        mTvTotalNumber.setText("共" + numbers + "件");

                        if (numbers > 0) {
                            mTvTotalPriceDetail.setText("￥" + numbers * Float.parseFloat(price));
                        } else {
                            mTvTotalPriceDetail.setText("￥ 0");
                        }
                    }
                }
            }
        });


        // picList has an element here because the thumbnail is appended in the same callback that
        // sets stock.
        Tools.simplePic(mSdvPic, picList.get(0));

        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ColorDrawable dw = new ColorDrawable(maskColor);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the rl handler below: dismiss runs onDismiss, which zeroes total,
                // then the count is cleared.
                popupWindow.dismiss();
                // Closing the popup resets the count to zero; the dismiss listener resets total.
                numbers = 0;
                tvNumber.setText("" + numbers);
            }
        });

        mRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                numbers = 0;
                tvNumber.setText("" + numbers);
            }
        });

        // Serialises the chosen quantity together with the cached cart, then acts on sign. The
        // chosen quantity is numbers, and only total decides whether anything happens.
        mRlSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p;
                // p is the price text without its leading "￥"; it is only logged.
                p = mTvPrice.getText().toString().substring(1);
                Log.i("price", p);
                // Appends the quantity and offer fields. With this.info
                // "7#Tea#t.jpg#Weight{}500g{}12{}", count 2, full money "99", full pieces "3" and
                // express "10", this gives "7#Tea#t.jpg#Weight{}500g{}12{}2#99#3#10".
                String info = FarmDetailsActivity.this.info + numbers + "#" + fullMoney + "#" + fullPieces + "#" + expressCharges;

                if (Tools.getUsers(FarmDetailsActivity.this).size() > 0
                        && Tools.getLastUserState(FarmDetailsActivity.this)) {
                    String shopCarList = SharedPreUtils.getString("shopCarList", FarmDetailsActivity.this);
                    // The cache holds the raw cart_list response saved by getShopList; its state
                    // is judged like a fresh response.
                    String state = Tools.judge(shopCarList, FarmDetailsActivity.this);

                    // The field list is refilled from the cached cart on every confirm.
                    returnDataBeanList.clear();
                    if (state.equals("1")) {
                        ShopCartReturn shopCartReturn = GsonImplement.get().toObject(shopCarList, ShopCartReturn.class);

                        for (int ii = 0; ii < shopCartReturn.getReturn_data().size(); ii++) {
                            returnDataBeanList.add(shopCartReturn.getReturn_data().get(ii));
                        }

                    }

                    String infos = null;

                    String ladderPrice1 = null;

                    String goodsRules = null;
                    // Each cart entry becomes "id#name#img#rules#fullMoney#fullPieces#express|".
                    // The rules are its list rows, four values each joined by "{}", with rows
                    // separated by "@". For example, two rows give "Red{}L{}5{}1@Blue{}M{}5{}2".
                    for (int i = 0; i < returnDataBeanList.size(); i++) {
                        String goodsTitle = returnDataBeanList.get(i).getId() + "#" + returnDataBeanList.get(i).getName() + "#" + returnDataBeanList.get(i).getImg();
                        List<List<String>> list2 = returnDataBeanList.get(i).getList();
                        String ladder_price = returnDataBeanList.get(i).getLadder_price();
                        for (int j = 0; j < list2.size(); j++) {
                            String goodsColor = list2.get(j).get(0);
                            String goodsRule = list2.get(j).get(1);
                            String oncePrice = list2.get(j).get(2);
                            String buyCount = list2.get(j).get(3);
                            if (goodsRules == null) {
                                goodsRules = goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" + buyCount;
                            } else {
                                goodsRules = goodsRules + "@" + goodsColor + "{}" + goodsRule + "{}" + oncePrice + "{}" + buyCount;
                            }
                        }

                        String goodsAll = goodsTitle + "#" + goodsRules + "#" + returnDataBeanList.get(i).getFull_money() + "#" +
                                returnDataBeanList.get(i).getFull_pieces() + "#" + returnDataBeanList.get(i).getExpress_charge();
                        // Cleared so the next cart entry's rules start fresh instead of extending
                        // this one's.
                        goodsRules = null;

                        if (infos == null) {
                            infos = goodsAll;
                        } else {
                            infos = infos + goodsAll;
                        }

                        infos = infos + "|";

                        if (ladderPrice1 == null) {
                            ladderPrice1 = ladder_price;
                        } else {
                            ladderPrice1 = ladderPrice1 + "|" + ladder_price;
                        }
                    }


                    String cartInfo;
                    // With no cart entries the result is just this goods' record. With entries A
                    // and B it is info + "|A|B|", and the last character is cut, giving
                    // "info|A|B".
                    if (infos == null) {
                        cartInfo = info;
                    } else {
                        cartInfo = info + "|" + infos;
                        cartInfo = cartInfo.substring(0, cartInfo.length() - 1);
                    }
                    Log.i("infos", cartInfo);

                    if (total > 0) {

                        if (sign == 1) {
                            // The leading "￥" is stripped, so "￥37.5" parses as 37.5.
                            String tPrice = mTvTotalPriceDetail.getText().toString().substring(1);
                            float tp = Float.parseFloat(tPrice);
                            float fMoney = Float.parseFloat(fullMoney);
                            int fPieces = Integer.parseInt(fullPieces);
                            int tNumber = total;

                            String express;
                            // Delivery is free when the total is strictly above the full money
                            // amount or the count reaches the full pieces count. With full money
                            // 99, full pieces 3 and price 30: count 2 (60.0) pays expressCharges,
                            // and count 3 (90.0) is free by pieces.
                            if ((tp > fMoney) || (tNumber >= fPieces)) {
                                express = "0";

                            } else {
                                express = expressCharges;

                            }
                            Intent intent = new Intent(FarmDetailsActivity.this, OrderDetailActivity.class);
                            // The order page gets only this goods' record, not the merged cart
                            // string.
                            intent.putExtra("info", info);
                            intent.putStringArrayListExtra("img", picList);
                            intent.putExtra("totalNumber", total + "");
                            intent.putExtra("express", express);
                            intent.putExtra("totalPrice", mTvTotalPriceDetail.getText().toString());
                            intent.putExtra("flag", false);
                            startActivity(intent);
                        } else {

                            // sign 0 posts the merged cart, which includes this goods plus every
                            // cached cart entry.
                            putShowCart(cartInfo);
                        }
                        // After either action the count is cleared and the popup closed; the
                        // dismiss listener then zeroes total.
                        numbers = 0;
                        tvNumber.setText("" + numbers);
                        popupWindow.dismiss();

                    } else {
                        // With a zero count the popup stays open and only a toast asks for a
                        // quantity.
                        Tools.toast("请选择数量");
                    }
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(FarmDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }


            }
        });

        // However the popup closes, total goes back to zero; the count is reset by the cancel,
        // background and confirm handlers.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                total = 0;
            }

        });
    }

    /**
     * Fetches the user's cart and stores the raw response, whatever its state, under "shopCarList"
     * for the popup's confirm handler. Errors leave the previous cache in place.
     */
    private void getShopList() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, FarmDetailsActivity.this);
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "cart_list");
        // User id and session key are added only when known, so a logged-out user still sends the
        // request without them.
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
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SharedPreUtils.putString("shopCarList", response, FarmDetailsActivity.this);
                    }
                });
    }

    /**
     * Submits the given cart string as cart_info together with the fixed ladder_price text. On
     * state "1" it toasts success and refetches the cart so the cache matches; on state "0" it
     * toasts the server's message.
     */
    private void putShowCart(String info) {
        String memberId = Tools.getMemberId(FarmDetailsActivity.this);
        Encrypt.GetSaveToken(memberId, FarmDetailsActivity.this);
        String sessionKey = Tools.getSessionKey(FarmDetailsActivity.this);
        SharedPreferences preferences1 = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = preferences1.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "sumbit_cart");
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        // cart_info is the whole serialised cart built by the confirm handler, with this goods'
        // record first.
        map.put("cart_info", info);
        map.put("ladder_price", ladderPricess);

        Log.i("memberId", memberId);

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.i("putResponse", response);

                        String state = Tools.judge(response, FarmDetailsActivity.this);

                        assert state != null;
                        if (state.equals("1")) {
                            Tools.toast("加入成功");
                            // Refreshing the cache matters because the next confirm merges with
                            // it; without this, the just-added entry would be missing from the
                            // next cart_info.
                            getShopList();
                        } else if (state.equals("0")) {
                            try {
                                String state_message;
                                JSONObject jsonObject = new JSONObject(response);
                                state_message = jsonObject.getString("return_data");
                                Tools.toast(state_message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });

    }
}
