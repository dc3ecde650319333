/*
 * Lists promotion activities, one banner image per row, and opens the goods of a tapped activity.
 * init reads the activity list from the intent extra "activity_json", and findViewById binds the
 * views and sets a vertical list. initData builds the adapter only when that list is present. A
 * tap passes that activity's goods list to ActivityInfoActivity, and the back area closes the
 * screen.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.List;

public class BannerActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvBannerList;
    private LinearLayout activityBanner;
    private RelativeLayout rlTitle;
    private RelativeLayout rlBack;
    /**
     * Null when the "activity_json" extra is missing; the list then gets no adapter.
     */
    private List<MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean> mList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_banner);

    }

    @Override
    protected void init() {
        mList = getIntent().getParcelableArrayListExtra("activity_json");
    }

    @Override
    protected void findViewById() {

        activityBanner = (LinearLayout) this.findViewById(R.id.activity_banner);
        rlTitle = (RelativeLayout) this.findViewById(R.id.rl_title);
        rlBack = (RelativeLayout) this.findViewById(R.id.rl_back);
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        rvBannerList = (RecyclerView) this.findViewById(R.id.rv_banner_list);
        // One banner per row, scrolling vertically.
        rvBannerList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        tvTitle.setText("活动");

        if(mList != null){

            CommonAdapter mAdapter = new CommonAdapter<MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean>(this, R.layout.item_activity_json, mList) {

                @Override
                protected void convert(ViewHolder holder, MainPageReturn.ReturnDataBean.AdListBean.ActivityJsonBean activityJsonBean, int position) {
                    SimpleDraweeView iv = (SimpleDraweeView)
                            holder.getConvertView().findViewById(R.id.iv_activity_json);
                    // The image URL is the fixed upload base address followed by activity_img.
                    Tools.simplePic(iv, "http://www.shop.example/upload/"+activityJsonBean.getActivity_img());

                }
            };
            rvBannerList.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // putParcelableArrayListExtra needs an ArrayList, so the goods list is cast;
                    // ActivityInfoActivity reads it back under the same "goods_id" key.
                    startActivity(new Intent(ThisApplication.getInstance(), ActivityInfoActivity.class)
                            .putParcelableArrayListExtra("goods_id", (ArrayList<? extends Parcelable>) mList.get(position).getGoods_id()));
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed.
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

        // Clicks on anything but the back area are ignored.
        switch (v.getId()) {

            case R.id.rl_back:
                finish();
                break;
        }

    }


}
