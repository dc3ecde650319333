/*
 * Shows recommended goods in a grid that does not scroll. init copies the parcelable argument into
 * a local list. initData attaches an inner adapter that reads that list and shows the empty label
 * when the list has no items. A tap chooses the detail screen from the host activity's type at
 * that moment.
 */
package com.zalmelor.gjegou.main.goodsdetailfragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.GoodsDetail1;
import com.zalmelor.gjegou.main.FarmDetailsActivity;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab of a goods screen: a grid of the goods passed as argument "recommend", a list
 * of RecommendListBean (GoodsDetail's is GoodsDetail1's). Tapping one opens its detail screen with
 * extra goodsId: FarmDetailsActivity when the host is the farm screen, else GoodsDetailActivity.
 */
public class RecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private UnScrollGridView mGvRecommend;
    private TextView mTvEmpty;
    /**
     * Filled once in init and never changed afterwards, so the adapter never needs a notify call.
     */
    private List<GoodsDetail1.ReturnDataBean.RecommendListBean> list = new ArrayList<>();

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    protected void init() {
        ArrayList<GoodsDetail1.ReturnDataBean.RecommendListBean> recommend = getArguments().getParcelableArrayList("recommend");
        // A missing "recommend" argument leaves the list empty, and initData then shows the empty
        // label.
        if (recommend != null) {
            list.addAll(recommend);
        }
    }

    @Override
    protected void findViewById() {
        mGvRecommend = (UnScrollGridView) view.findViewById(R.id.gv_recommend);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        mGvRecommend.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mGvRecommend.setAdapter(new RecommendAdapter());
        // For example, zero items shows the label over an empty grid, while one or more items hide
        // it.
        mTvEmpty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // context comes from BaseFragment and is checked at tap time, so a farm screen opens
        // another farm screen.
        if (context instanceof FarmDetailsActivity) {
            intent = new Intent(context, FarmDetailsActivity.class);
        } else {
            intent = new Intent(context, GoodsDetailActivity.class);
        }
        // The position indexes the same list the adapter draws from, so it picks the tapped goods.
        intent.putExtra("goodsId", list.get(position).getGoods_id());
        startActivity(intent);
    }

    private class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when no recycled view is offered; its holder is stored
            // in the tag so a recycled cell skips the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
                viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GoodsDetail1.ReturnDataBean.RecommendListBean bean = list.get(position);
            viewHolder.mTvName.setText(bean.getGoods_name());
            // Tools.simplePic loads the thumbnail URL into the drawee view.
            Tools.simplePic(viewHolder.mSdvPic, bean.getGoods_thumb());
            // The cell shows the VIP price with the yuan sign, for example "￥12.5".
            viewHolder.mTvPrice.setText("￥" + bean.getVip_price());
            return convertView;
        }
    }

    /**
     * Caches the three views of one grid cell between getView calls.
     */
    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName, mTvPrice;
    }
}
