/*
 * Shows home-page goods as a sectioned list: each HomeGoodsBean in the list becomes a section
 * whose header is its sort name, and each entry of its goods list becomes an item row. The library
 * calls getSectionCount and getItemCount to size the list, getItemViewType and onCreateViewHolder
 * to pick a layout, then the two bind methods to fill rows. Every view type shares the single
 * MainVH holder class, which looks up all view ids whatever layout it wraps. Taps on a header open
 * MainSortActivity with the whole section bean, and taps on an item open GoodsDetailActivity with
 * that goods id.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.MainPageReturn;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.MainSortActivity;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class HomePagerAdapter extends SectionedRecyclerViewAdapter<HomePagerAdapter.MainVH> {
    /**
     * The adapter keeps this list by reference and reads it again on every bind and every click,
     * so the caller must call the usual notify methods after changing it.
     */
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean> mList;
    private Context context;

    public HomePagerAdapter(Context context,List<MainPageReturn.ReturnDataBean.HomeGoodsBean> mList) {
        this.context = context;
        this.mList = mList;
    }


    /**
     * One section per HomeGoodsBean, so a list of 3 beans gives 3 headers.
     */
    @Override
    public int getSectionCount() {
        return mList.size();
    }

    /**
     * Row count for a section is the size of that bean's goods list; a bean with an empty goods
     * list still gets its header but no rows.
     */
    @Override
    public int getItemCount(int section) {
        return mList.get(section).getGoods_list().size();
    }


    @Override
    public void onBindHeaderViewHolder(MainVH holder, final int section) {
        holder.title.setText(mList.get(section).getSort_name());
        // The listener captures section, not the bean, so a click looks up whatever is at that
        // index when it happens.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built from the application instance but is started from the
                // context passed to the constructor.
                Intent intent=new Intent(ThisApplication.getInstance(),MainSortActivity.class);
                // HomeGoodsBean goes as a Parcelable. MainSortActivity has to read the extra back
                // under the same "home_info" key.
                intent.putExtra("home_info",mList.get(section));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(MainVH holder, final int section, final int relativePosition, int absolutePosition) {

        holder.tvText.setText(mList.get(section).getGoods_list().get(relativePosition).getGoods_name());
        String num =  mList.get(section).getGoods_list().get(relativePosition).getSold_nums();
        // The sold count is wrapped in fixed Chinese text, for example a count of "12" shows as
        // 月销量12笔.
        holder.mTvSaleNuber.setText("月销量"+num+"笔");
        String pic =  mList.get(section).getGoods_list().get(relativePosition).getGoods_thumb();
        String price =  mList.get(section).getGoods_list().get(relativePosition).getVip_price();
        // Image loading is handed to Tools.simplePic with the thumbnail string as given.
        Tools.simplePic(holder.sdvPic,pic);
        holder.mTvPriceDetail.setText(price);
        holder.prlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ThisApplication.getInstance(),GoodsDetailActivity.class);
                // Only the goods id String travels to the detail screen, under the "goodsId" key,
                // unlike the header click, which sends the whole bean.
                intent.putExtra("goodsId",mList.get(section).getGoods_list().get(relativePosition).getGoods_id());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
            return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    // Section headers use the title layout, items and anything else use the goods layout
    @Override
    public MainVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        Log.d("viewType",viewType+"");
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_title_text, parent, false);
                break;
            case VIEW_TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodsitem, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodsitem, parent, false);
                break;
        }
        return new MainVH(v);

    }

    /**
     * One holder class serves both layouts; findViewById returns null for an id the inflated
     * layout lacks, so bind code must touch only the fields of its own row kind.
     */
    public static class MainVH extends RecyclerView.ViewHolder {
        final TextView tvText;
        final TextView title;
        final SimpleDraweeView sdvPic;
        TextView mTvPriceDetail;
        TextView mTvSaleNuber;
        PercentRelativeLayout prlRoot;

        public MainVH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_five);
            tvText = (TextView) itemView.findViewById(R.id.tv_name);
            sdvPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_pic);
            mTvPriceDetail = (TextView) itemView.findViewById(R.id.tv_priceDetail);
            mTvSaleNuber = (TextView) itemView.findViewById(R.id.tv_saleNuber);
            prlRoot= (PercentRelativeLayout) itemView.findViewById(R.id.prl_root);
        }
    }

}
