/*
 * Shows an activity's goods in a three-column grid and opens the detail screen for a tapped item.
 * init reads the goods list from the intent extra "goods_id", which BannerActivity fills.
 * findViewById binds the views, and initData builds the adapter only when that list exists. Each
 * cell shows a name, a monthly sales label, a thumbnail and the VIP price, and the back area
 * closes the screen.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MainPageReturn;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ActivityInfoActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvBannerList;
    private LinearLayout activityBanner;
    private RelativeLayout rlTitle;
    private RelativeLayout rlBack;
    /**
     * Comes from the intent; it is null when the extra is absent, and then the grid gets no
     * adapter.
     */
    private List<MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean.GoodsIdBean> mList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_info);

    }

    @Override
    protected void init() {
        // The key must match the one BannerActivity uses when it starts this screen.
        mList = getIntent().getParcelableArrayListExtra("goods_id");
    }

    @Override
    protected void findViewById() {

        activityBanner = (LinearLayout) this.findViewById(R.id.activity_banner);
        rlTitle = (RelativeLayout) this.findViewById(R.id.rl_title);
        rlBack = (RelativeLayout) this.findViewById(R.id.rl_back);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        rvBannerList = (RecyclerView) this.findViewById(R.id.rv_banner_list);
        // Three cells per row.
        rvBannerList.setLayoutManager(new GridLayoutManager(this,3));
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        tvTitle.setText("活动详情");

        // Depends on init having already set mList.
        if(mList != null){

            CommonAdapter mAdapter = new CommonAdapter<MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean.GoodsIdBean>(this, R.layout.goodsitem, mList) {

                @Override
                protected void convert(ViewHolder holder, MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean.GoodsIdBean activityJsonBean, int position) {
                    holder.setText(R.id.tv_name, activityJsonBean.getGoods_name());
                    String num = activityJsonBean.getSold_nums();

                    Log.d("convet", num + "xxxx" + ("null" == num));
                    // When sold_nums is null, the label has no number ("月销量笔"); with "12" it reads
                    // "月销量12笔".
                    if(num != null){
                        holder.setText(R.id.tv_saleNuber, "月销量" + num + "笔");
                    }else {
                        holder.setText(R.id.tv_saleNuber, "月销量笔");
                    }
                    String pic = activityJsonBean.getGoods_thumb();

                    String price = activityJsonBean.getVip_price();
                    SimpleDraweeView sdvPic = (SimpleDraweeView)
                            holder.getConvertView().findViewById(R.id.sdv_pic);
                    // The thumbnail's relative path is appended to a fixed upload base address,
                    // and the result is loaded into the cell's drawee view.
                    Tools.simplePic(sdvPic,"http://www.shop.example/upload/"+ pic);
                    holder.setText(R.id.tv_priceDetail,price);

                }
            };
            rvBannerList.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The adapter wraps this same mList, so the adapter position indexes it
                    // directly; the goods id is passed as "goodsId".
                    startActivity(new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class)
                            .putExtra("goodsId",mList.get(position).getGoods_id()));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });

        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

        // Only the back area is handled; any other click falls through.
        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;
        }

    }


}
