/*
 * Home screen of the shop: a banner of ads, a fixed grid of eight category shortcuts, and four
 * goods sections, each a header plus a grid, all filled from one home page JSON response. The
 * inherited hooks split the work: getViewById inflates the layout, findViewById binds the views,
 * setListener routes clicks to onClick and onItemClick, initData builds the category grid and
 * initView starts checkCache. checkCache shows the newest cached response titled "mainData" and
 * calls getData when that copy is missing or more than two hours old; pull to refresh always calls
 * getData. A successful response is saved to that cache record and passed to fillAdapter, which
 * replaces adList and goodsBeanList1 to goodsBeanList4. The click handlers read those lists by
 * position, so they stay in step with what is on screen.
 */
package com.zalmelor.gjegou.rootfragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.banner.anim.select.ZoomInEnter;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.FirstGoodsAdapter;
import com.zalmelor.gjegou.adapter.FirstGridAdapter;
import com.zalmelor.gjegou.banner.BannerItem;
import com.zalmelor.gjegou.banner.SimpleImageBanner;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.MainPageLocal;
import com.zalmelor.gjegou.bean.MainPageReturn;
import com.zalmelor.gjegou.bean.ShareAppBean;
import com.zalmelor.gjegou.dao.LocalCacheDao;
import com.zalmelor.gjegou.main.AbroadActivity;
import com.zalmelor.gjegou.main.BannerActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.JoinActivity;
import com.zalmelor.gjegou.main.MainSortActivity;
import com.zalmelor.gjegou.main.MarketActivity;
import com.zalmelor.gjegou.main.MultiActivity;
import com.zalmelor.gjegou.main.SearchActivity;
import com.zalmelor.gjegou.main.SecKillActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Filled by fillAdapter from adList; a tap reports a position that is used to index adList.
     */
    private SimpleImageBanner mSibBanner;
    private PercentRelativeLayout mRlSearch;
    private ImageView mIvSearch;
    private ImageView mIvScan;
    private TextView mEtSearch;
    /**
     * Holds the eight fixed category entries built in initData; its taps are handled by the
     * gv_sort branch of onItemClick.
     */
    private UnScrollGridView mGvSort;
    /**
     * Each header from here down is paired with the grid below it: the header opens
     * MainSortActivity with pos "1" to "4", and the grid's items index goodsBeanList1 to
     * goodsBeanList4.
     */
    private TextView mTvFirst;
    private UnScrollGridView mGvFirst;
    private TextView mTvSecond;
    private UnScrollGridView mGvSecond;
    private TextView mTvThird;
    private UnScrollGridView mGvThird;
    private TextView mTvFouth;
    private UnScrollGridView mGvFouth;

    List<String> urlList = new ArrayList<>();
    List<String> titleList = new ArrayList<>();

    /**
     * Resource URIs for the category icons, listed in the order initData adds them, so icon0 is
     * grid position 0.
     */
    String icon0 = "res:// com.zalmelor.gjegou/2130837602";
    String icon1 = "res:// com.zalmelor.gjegou/2130837685";
    String icon2 = "res:// com.zalmelor.gjegou/2130837666";
    String icon3 = "res:// com.zalmelor.gjegou/2130837658";
    String icon4 = "res:// com.zalmelor.gjegou/2130837588";
    String icon5 = "res://com.zalmelor.gjegou/2130837709";
    String icon6 = "res://com.zalmelor.gjegou/2130837683";
    String icon7 = "res:// com.zalmelor.gjegou/2130837677";
    String placeHold = "res:// com.zalmelor.gjegou/2130837692";
    /**
     * One map per category with the keys "img" and "text", handed to FirstGridAdapter in initData.
     */
    List<Map<String, String>> itemList = new ArrayList<>();
    private SwipeRefreshLayout mSwipe;
    /**
     * Created in init and used by getData to insert or overwrite the cached home page record.
     */
    private LocalCacheDao localCacheDao;
    /**
     * These two lists are parallel: imgList.get(i) and textList.get(i) become the same grid entry.
     */
    List<String> imgList = new ArrayList<>();
    List<String> textList = new ArrayList<>();
    private List<Map<String,String>> goodsList = new ArrayList<>();
    TextView mTvSort;
    private TextView mTvShare;
    private TextView mTvcoupon;
    private TextView mTvTitle;

    /**
     * Replaced on every fillAdapter call. Each list is the live source for a click handler, so it
     * must match what the banner or grid is showing.
     */
    private List<MainPageReturn.ReturnDataBean.AdListBean> adList = new ArrayList<>();
    /**
     * The four lists come from home_goods entries 0 to 3 of the response, in that order.
     */
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> goodsBeanList1 = new ArrayList<>();
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> goodsBeanList2 = new ArrayList<>();
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> goodsBeanList3 = new ArrayList<>();
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> goodsBeanList4 = new ArrayList<>();



    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {

        }
        // On API 19 (KitKat) and newer, an alternate layout is inflated and the window gets a
        // translucent status bar, so the content draws beneath it. Older versions use the plain
        // layout and keep an opaque bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            view = inflater.inflate(R.layout.fragment_mainlop, container, false);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            view = inflater.inflate(R.layout.fragment_main, container, false);
        }
    }


    @Override
    protected void init() {
        // Uses the application context, so the DAO does not hold on to this fragment's activity.
        localCacheDao = new LocalCacheDao(ThisApplication.getInstance());

    }

    @Override
    protected void findViewById() {
        mTvcoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mTvSort = (TextView) view.findViewById(R.id.tv_sort);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvShare = (TextView) view.findViewById(R.id.tv_share);
        mSibBanner = (SimpleImageBanner) view.findViewById(R.id.sib_banner);
        mRlSearch = (PercentRelativeLayout) view.findViewById(R.id.rl_search);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        mIvScan = (ImageView) view.findViewById(R.id.iv_scan);
        mEtSearch = (TextView) view.findViewById(R.id.et_search);
        mGvSort = (UnScrollGridView) view.findViewById(R.id.gv_sort);
        mTvFirst = (TextView) view.findViewById(R.id.tv_first);
        mGvFirst = (UnScrollGridView) view.findViewById(R.id.gv_first);
        mTvSecond = (TextView) view.findViewById(R.id.tv_second);
        mGvSecond = (UnScrollGridView) view.findViewById(R.id.gv_second);
        mTvThird = (TextView) view.findViewById(R.id.tv_third);
        mGvThird = (UnScrollGridView) view.findViewById(R.id.gv_third);
        mTvFouth = (TextView) view.findViewById(R.id.tv_fouth);
        mGvFouth = (UnScrollGridView) view.findViewById(R.id.gv_fouth);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

        // Keeps the grids from taking focus; a focused child can make an enclosing scrolling
        // parent jump to it.
        mGvFirst.setFocusable(false);
        mGvSort.setFocusable(false);
        mGvSecond.setFocusable(false);
        mGvThird.setFocusable(false);
        mGvFouth.setFocusable(false);
    }

    @Override
    protected void setListener() {
        // All five grids share one listener, and onItemClick tells them apart by the grid's view
        // id; the views below are likewise routed to onClick by id.
        mGvSort.setOnItemClickListener(this);
        mGvFirst.setOnItemClickListener(this);
        mGvSecond.setOnItemClickListener(this);
        mGvThird.setOnItemClickListener(this);
        mGvFouth.setOnItemClickListener(this);
        mRlSearch.setOnClickListener(this);
        mSwipe.setOnRefreshListener(this);
        mTvSort.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvFirst.setOnClickListener(this);
        mTvSecond.setOnClickListener(this);
        mTvThird.setOnClickListener(this);
        mTvFouth.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mSibBanner.setOnItemClickL(new SimpleImageBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // position indexes adList, so the banner must have been built from the current
                // adList (fillAdapter does both). The ad's activity_json list is wrapped in a new
                // ArrayList because the extra requires that type, and its elements must be
                // Parcelable.
                Intent intent = new Intent(ThisApplication.getInstance(), BannerActivity.class);
                intent.putParcelableArrayListExtra("activity_json", new ArrayList<>(adList.get(position).getActivity_json()));
                startActivity(intent);
            }
        });
    }



    @Override
    protected void initData() {
        // The order of these adds fixes each grid position, and the gv_sort switch in onItemClick
        // depends on it. For example, position 5 is the sixth icon and text pair and opens
        // SecKillActivity.
        imgList.add(icon0);
        imgList.add(icon1);
        imgList.add(icon2);
        imgList.add(icon3);
        imgList.add(icon4);
        imgList.add(icon5);
        imgList.add(icon6);
        imgList.add(icon7);
        textList.add("女装批发");
        textList.add("清仓折扣");
        textList.add("服装加盟");
        textList.add("海外淘货");
        textList.add("大牌同款");
        textList.add("秒杀");
        textList.add("反季销售");
        textList.add("国际美妆");

        // The loop is bounded by imgList and reads textList at the same index, so both lists need
        // the same length; here each has 8, which gives 8 maps.
        for (int i = 0; i < imgList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("img", imgList.get(i));
            map.put("text", textList.get(i));
            itemList.add(map);
        }
        Log.i("itemListSize", itemList.size()+"");

        FirstGridAdapter adapter = new FirstGridAdapter(itemList, ThisApplication.getInstance());
        mGvSort.setAdapter(adapter);

    }

    @Override
    protected void initView() {
        // Only the server-backed content loads here; the category grid was already filled by
        // initData.
        checkCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                getShareContent();
                break;
            case R.id.rl_search:
                Intent intent = new Intent(ThisApplication.getInstance(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_scan:
                // forSupportFragment makes the scan result come back to this fragment's
                // onActivityResult. setOrientationLocked(false) lets the scanner screen rotate.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
                break;

            case R.id.tv_sort:
                ((MainActivity) getActivity()).showFragment(2);
                break;
            // The pos extra is a string, "1" to "4", matching the order of the four goods
            // sections.
            case R.id.tv_first:
                Intent intent1 = new Intent(ThisApplication.getInstance(), MainSortActivity.class);
                intent1.putExtra("pos", "1");
                startActivity(intent1);
                break;
            case R.id.tv_second:
                Intent intent2 = new Intent(ThisApplication.getInstance(), MainSortActivity.class);
                intent2.putExtra("pos", "2");
                startActivity(intent2);
                break;
            case R.id.tv_third:
                Intent intent3 = new Intent(ThisApplication.getInstance(), MainSortActivity.class);
                intent3.putExtra("pos", "3");
                startActivity(intent3);
                break;
            case R.id.tv_fouth:
                Intent intent4 = new Intent(ThisApplication.getInstance(), MainSortActivity.class);
                intent4.putExtra("pos", "4");
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves all five grids, so the grid's id picks the branch and position is
        // read within that grid.
        switch (parent.getId()) {
            case R.id.gv_sort:
                // Positions 0, 1, 4 and 6 share MultiActivity and pass their own position as a
                // string (a tap on 4 sends "4"). The other positions each open their own screen.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(ThisApplication.getInstance(), MultiActivity.class);
                        intent.putExtra("pos", position +"");
                        startActivity(intent);
                        break;


                    case 1:
                        Intent intent1 = new Intent(ThisApplication.getInstance(), MultiActivity.class);
                        intent1.putExtra("pos", position +"");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(ThisApplication.getInstance(), JoinActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(ThisApplication.getInstance(), AbroadActivity.class);
                        startActivity(intent3);
                        break;

                    case 4:
                        Intent intent4 = new Intent(ThisApplication.getInstance(), MultiActivity.class);
                        intent4.putExtra("pos", position +"");
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(ThisApplication.getInstance(), SecKillActivity.class);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(ThisApplication.getInstance(), MultiActivity.class);
                        intent6.putExtra("pos", position +"");
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(ThisApplication.getInstance(), MarketActivity.class);
                        startActivity(intent7);
                        break;

                    default:
                        break;
                }

                break;

            case R.id.gv_first:

                // position indexes goodsBeanList1, the same list goodsAdapter1 was built from in
                // fillAdapter, so the tapped cell and the goods id match. The other three sections
                // follow the same pattern.
                Intent intent1 = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
                intent1.putExtra("goodsId", goodsBeanList1.get(position).getGoods_id());
                startActivity(intent1);
                break;

            case R.id.gv_second:

                Intent intent2 = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
                intent2.putExtra("goodsId", goodsBeanList2.get(position).getGoods_id());
                startActivity(intent2);

                break;
            case R.id.gv_third:

                Intent intent3 = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
                intent3.putExtra("goodsId", goodsBeanList3.get(position).getGoods_id());
                startActivity(intent3);

                break;
            case R.id.gv_fouth:

                Intent intent4 = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
                intent4.putExtra("goodsId", goodsBeanList4.get(position).getGoods_id());
                startActivity(intent4);

                break;
            default:
                break;
        }
    }

    private void getData() {
        // Encrypt.setMap fills the request parameters for the three given names before the map is
        // posted to Command.TestUrl. getShareContent uses the same pattern.
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "home", "index");
        Log.i("map.toString", map.toString());

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {

                    @Override

                    public void onError(Call call, Exception e) {
                        // On failure the spinner is stopped here, because the line that stops it
                        // in onResponse is never reached.
                        Tools.toast("网络异常，请稍后再试");
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("mainDataResponse",response);
                        // Tools.judge reduces the response to a state string. "1" means success,
                        // "0" carries a message in return_data, and "3" carries upgrade_info; any
                        // other state only stops the spinner.
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        if (state.equals("1")) {

                            // Updates the last record titled "mainData", the same one checkCache
                            // reads, or inserts a new one when there is none. The saved time
                            // restarts checkCache's two-hour window.
                            Long time = System.currentTimeMillis();
                            List<MainPageLocal> localList = Tools.getLocalCache(ThisApplication.getInstance(), "title", "mainData");
                            if (localList.size() > 0) {
                                MainPageLocal mainPageLocal = localList.get(localList.size() - 1);
                                mainPageLocal.setTime(time);
                                mainPageLocal.setJson(response);
                                mainPageLocal.setTitle("mainData");
                                localCacheDao.update(mainPageLocal);
                            } else {
                                MainPageLocal mainPageLocal = new MainPageLocal();
                                mainPageLocal.setTime(time);
                                mainPageLocal.setJson(response);
                                mainPageLocal.setTitle("mainData");
                                localCacheDao.add(mainPageLocal);
                            }

                            // The UI is filled only after the response has been stored, so the
                            // next cold start shows this same data.
                            fillAdapter(response);
                        } else if (state.equals("0")) {
                            // return_data is read as a plain string and shown as a toast; a parse
                            // failure is only logged.
                            try {
                                JSONObject obj = new JSONObject(response);
                                String text = obj.getString("return_data");
                                Tools.toast(text);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (state.equals("3")) {
                            // An upgrade response shows a full-screen popup. Cancel closes the
                            // popup and finishes the host activity; confirm closes it and opens
                            // upgrade_info.url with a VIEW intent.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject upgrade_info = jsonObject.getJSONObject("upgrade_info");
                                final String url = upgrade_info.getString("url");
                                View popView = View.inflate(context, R.layout.update_pop, null);
                                TextView tvContent = (TextView) popView.findViewById(R.id.tv_update_content);
                                TextView tvComfirm = (TextView) popView.findViewById(R.id.tv_comfirm);
                                TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
                                tvContent.setText("逛街易购有新版本了，\n是否立即安装？");
                                // The popup is full size and not focusable. The background is
                                // black with alpha 0xB0 (176 of 255), which dims whatever lies
                                // behind it.
                                final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
                                pop.showAtLocation(popView, Gravity.CENTER, 0, 0);
                                ColorDrawable dw = new ColorDrawable(0xb0000000);
                                pop.setBackgroundDrawable(dw);
                                tvCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        getActivity().finish();
                                    }
                                });

                                tvComfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        // With an empty url the popup still closes, but nothing is
                                        // launched and the activity stays open.
                                        if (!url.equals("")) {
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every state returned by judge, so the spinner stops even
                        // when the state is not recognised.
                        mSwipe.setRefreshing(false);

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull to refresh always goes to the network, whatever the age of the cache.
        getData();
    }


    private void checkCache() {
        // The last matching record is taken as the newest copy. Its age is the current time minus
        // its saved time, in milliseconds.
        List<MainPageLocal> localList = Tools.getLocalCache(getContext(), "title", "mainData");
        if (localList != null && localList.size() > 0) {
            MainPageLocal mainPageLocal = localList.get(localList.size() - 1);
            Long updateTime = System.currentTimeMillis() - mainPageLocal.getTime();
            Log.i("times", System.currentTimeMillis() - mainPageLocal.getTime() + "");

            // The limit is 2*60*60*1000 = 7,200,000 ms. A copy saved 90 minutes earlier is
            // 5,400,000 ms old and is shown with no request. A copy saved three hours earlier is
            // 10,800,000 ms old, so it is shown first and then replaced when getData succeeds.
            if (updateTime <= 2 * 60 * 60 * 1000) {
                Log.i("times", "111");
                fillAdapter(mainPageLocal.getJson());
            } else {

                fillAdapter(mainPageLocal.getJson());
                getData();
                Log.i("times", "222");
            }
        } else {
            // With no cached copy, the banner and goods grids stay empty until the request
            // returns.
            Log.i("times", "333");
            getData();

        }
    }

    /**
     * Gson maps the response onto MainPageReturn. return_data must hold ad_list and at least four
     * home_goods entries, because get(0) to get(3) throw when there are fewer.
     */
    private void fillAdapter(String response) {
        Gson gson = new Gson();
        MainPageReturn mainPageReturn = gson.fromJson(response, MainPageReturn.class);
        //填充轮播图和适配器

        adList = mainPageReturn.getReturn_data().getAd_list();
        // These assignments replace the fields rather than refill the old lists, so the click
        // handlers read the new data from this point on.
        goodsBeanList1 = mainPageReturn.getReturn_data().getHome_goods().get(0).getGoods_list();
        goodsBeanList2 = mainPageReturn.getReturn_data().getHome_goods().get(1).getGoods_list();
        goodsBeanList3 = mainPageReturn.getReturn_data().getHome_goods().get(2).getGoods_list();
        goodsBeanList4 = mainPageReturn.getReturn_data().getHome_goods().get(3).getGoods_list();

        // The banner items follow adList's order, so banner position i is adList entry i, as the
        // banner click handler expects.
        ArrayList<BannerItem> list = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            BannerItem item = new BannerItem();
            item.imgUrl = adList.get(i).getImg_url();
            item.title = adList.get(i).getAd_name();
            list.add(item);
        }

        // ZoomInEnter animates the selected indicator, and startScroll starts automatic paging
        // over the new source.
        mSibBanner
                .setSelectAnimClass(ZoomInEnter.class)
                .setSource(list).startScroll();
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("price", "10.0");
            map.put("pic", placeHold);
            goodsList.add(map);
        }
        // Each call builds fresh adapters over the lists just assigned, so the grids always
        // reflect the last response passed in, whether it came from the cache or the network.
        FirstGoodsAdapter goodsAdapter1 = new FirstGoodsAdapter(goodsBeanList1, ThisApplication.getInstance());
        FirstGoodsAdapter goodsAdapter2 = new FirstGoodsAdapter(goodsBeanList2, ThisApplication.getInstance());
        FirstGoodsAdapter goodsAdapter3 = new FirstGoodsAdapter(goodsBeanList3, ThisApplication.getInstance());
        FirstGoodsAdapter goodsAdapter4 = new FirstGoodsAdapter(goodsBeanList4, ThisApplication.getInstance());

        mGvFirst.setAdapter(goodsAdapter1);
        mGvSecond.setAdapter(goodsAdapter2);
        mGvThird.setAdapter(goodsAdapter3);
        mGvFouth.setAdapter(goodsAdapter4);


    }

    /**
     * Requests share text with the same parameter pattern as getData, here using "my" and "share".
     * Success opens the system share chooser; state "0" shows the server's message. There is no
     * spinner to stop here.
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
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("shareResponse",response);
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        if (state.equals("1")) {

                            ShareAppBean shareAppBean = GsonImplement.get().toObject(response, ShareAppBean.class);
                            String title = shareAppBean.getReturn_data().getTitle();
                            // The url is appended straight after the content with no separator;
                            // for example, content "abc" and url "xyz" give "abcxyz".
                            String content = shareAppBean.getReturn_data().getContent() + shareAppBean.getReturn_data().getUrl();
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                            // Plain text type, so any app that accepts shared text can appear in
                            // the chooser, titled with the server's title.
                            shareIntent.setType("text/plain");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The chooser opens only while this tab is still in its activity.
                            if (isAdded()) {
                                startActivity(Intent.createChooser(shareIntent, title));
                            }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, and those
        // results go to super in the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan produced no text, for example when it was cancelled,
            // and the user gets the same toast as for an unusable code.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "不能识别的二维码", Toast.LENGTH_SHORT).show();
            } else {
                String res = result.getContents();
                // The scanned text is treated as a URI, with no check on its scheme.
                Uri uri = Uri.parse(res);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // CATEGORY_BROWSABLE limits the match to activities that declare they can be
                // opened from a link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Plain text, or an address no browsable screen opens, has nothing to open it.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "不能识别的二维码", Toast.LENGTH_SHORT).show();
                }
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
