/*
 * Loads a category's goods from the server page by page and shows them in a two-column grid, with
 * swipe-to-refresh and load-more on scroll. Every request goes through getData, which posts the
 * category ids and a page offset and appends the parsed goods to baseBeen, the list the adapter
 * shows directly. start_num selects the page and flag marks a pending refresh; both are read by
 * getData's callbacks, so onRefresh and the scroll listener change them before each request. The
 * adapter and the scroll listener are created with the first non-empty response.
 */
package com.zalmelor.gjegou.main.goodsdetailfragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.FarmSecondCategoryBean;
import com.zalmelor.gjegou.bean.GoodsBaseBean;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.EndLessOnScrollListener;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.SpacesItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmCategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rvFarmFmList;
    private List<GoodsBaseBean> baseBeen = new ArrayList<>();
    /**
     * Holds a two-column GridLayoutManager; the same object is given to the RecyclerView and to
     * the endless-scroll listener.
     */
    private LinearLayoutManager mLinearLayout;
    /**
     * Page counter; gds[start_num] carries its item offset, start_num * per_pager_nums. Reset to 0
     * on refresh, raised by one for each load-more, and put back to the last page shown when a
     * request fails.
     */
    private int start_num;
    /**
     * Page size; with start_num 2 the offset sent is 2 * 20 = 40.
     */
    private int per_pager_nums = 20;
    private CommonAdapter<GoodsBaseBean> adapter;
    private LoadMoreWrapper loadMoreWrapper;
    private String sort_id;
    private String parent_id;
    private TextView tvNoDatas;
    private SwipeRefreshLayout srlRefresh;
    /**
     * Set by onRefresh and cleared by either callback; while it is true, the next successful
     * response replaces the rows instead of appending to them.
     */
    private boolean flag;

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is cached, so the layout manager is built only once, with the first
        // inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_farm_category, container, false);
            mLinearLayout = new GridLayoutManager(getActivity(), 2);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        srlRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rvFarmFmList = (RecyclerView) view.findViewById(R.id.rv_farm_fm_list);
        tvNoDatas = (TextView) view.findViewById(R.id.tv_noData);
        srlRefresh.setOnRefreshListener(this);
        rvFarmFmList.setLayoutManager(mLinearLayout);
        rvFarmFmList.setPadding(2, 2, 2, 2);
        // The decoration gets the same spacing value of 2 as the padding around the grid.
        rvFarmFmList.addItemDecoration(new SpacesItemDecoration(2));

    }

    @Override
    protected void setListener() {

    }

    /**
     * Uses the current start_num, so callers set the page before calling.
     */
    private void getData(final String parent_id, final String sort_id) {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_list");
        map.put("gds[sort_id]", sort_id);
        // The server receives an item offset, not a page number.
        map.put("gds[start_num]", start_num * per_pager_nums + "");
        map.put("gds[per_pager_nums]", per_pager_nums + "");
        map.put("gds[parent_id]", parent_id);
        Log.e("map.toString", map.toString());
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                srlRefresh.setRefreshing(false);
                // Nothing changed on screen: a failed refresh clears no rows, and the page counter
                // goes back to the last page shown.
                flag = false;
                // Derives the page from the rows on screen, for example 45 rows gives (45 - 1) /
                // 20 = 2; with no rows, -1 / 20 truncates to 0.
                start_num = (baseBeen.size() - 1) / per_pager_nums;
                Tools.toast("网络异常，请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("map.toString", response.toString());
                srlRefresh.setRefreshing(false);
                // Clearing here, not in onRefresh, keeps the old rows visible until the new page
                // arrives.
                if (flag) {
                    baseBeen.clear();
                    flag=false;
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // Rows are added only when Tools.judgeInt returns 1; otherwise the list keeps
                    // its current contents.
                    if (Tools.judgeInt(response, getActivity()) == 1) {
                        JSONArray return_data = json.getJSONArray("return_data");
                        Gson gson = new Gson();
                        for (int i = 0; i < return_data.length(); i++) {
                            GoodsBaseBean goodsBaseBean = gson.fromJson(return_data.getString(i), GoodsBaseBean.class);
                            baseBeen.add(goodsBaseBean);
                        }
                    }

                    // An empty list swaps the grid for the no-data text, which also covers a first
                    // page that failed; a list with goods swaps them back.
                    if (baseBeen.size() == 0) {
                        tvNoDatas.setVisibility(View.VISIBLE);
                        rvFarmFmList.setVisibility(View.GONE);
                    } else {
                        tvNoDatas.setVisibility(View.GONE);
                        rvFarmFmList.setVisibility(View.VISIBLE);
                        // The adapter wraps baseBeen itself, so rows appended later appear after
                        // notifyDataSetChanged, and the scroll listener is added only once,
                        // together with the adapter.
                        if (adapter == null) {
                            adapter = new CommonAdapter<GoodsBaseBean>(context, R.layout.item_farm_fm_category, baseBeen) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsBaseBean bean, int position) {
                                    SimpleDraweeView sdv = (SimpleDraweeView) holder.getConvertView().findViewById(R.id.sdv_farm);
                                    Tools.simplePic(sdv, bean.getGoods_thumb());
                                    holder.setText(R.id.tv_name, bean.getGoods_name());
                                    holder.setText(R.id.tv_desc, bean.getGoods_name());
                                    holder.setText(R.id.tv_product_stanrd, bean.getStandard());
                                    holder.setText(R.id.tv_realPrice, "￥" + bean.getVip_price());
                                    holder.setText(R.id.tv_price, "￥" + bean.getMarket_price());

                                }
                            };

                            rvFarmFmList.setAdapter(adapter);
                            rvFarmFmList.addOnScrollListener(new EndLessOnScrollListener(mLinearLayout) {
                                @Override
                                public void onLoadMore(int currentPage) {
                                    // Moves to the next page before requesting it, and the
                                    // response appends its rows to the list.
                                    start_num++;
                                    getData(parent_id, sort_id);
                                }
                            });
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Set again on every non-empty response; position indexes baseBeen
                        // directly because the adapter shows that list.
                        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                                startActivity(new Intent(getActivity(), FarmDetailsActivity.class)
                                        .putExtra( "goodsId", baseBeen.get(position).getGoods_id()));
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                                return false;
                            }
                        });
                    }

                } catch (JSONException e) {
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The arguments must carry a "category_detail" parcelable; without one, nothing is loaded
        // and sort_id and parent_id stay null.
        FarmSecondCategoryBean fscb = getArguments().getParcelable("category_detail");
        if (fscb != null) {
            sort_id = fscb.getSort_id();
            parent_id = fscb.getParent_id();
            // A rebuilt page (the view pager dropped it and came back) starts again from the first
            // page, as its rows do.
            if (baseBeen.size() > 0) {
                baseBeen.clear();
            }
            start_num = 0;
            getData(fscb.getParent_id(), fscb.getSort_id());
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Starts again at offset 0 and marks the refresh, so the response replaces the rows rather
        // than appending to them.
        start_num = 0;
        flag=true;
        getData(parent_id, sort_id);
    }
}
