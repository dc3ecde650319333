/*
 * Shows product reviews, each row with a star rating, text, post time, avatar image and nickname.
 * Views are inflated with View.inflate only for new rows and cached in a Viewholder tag. Every
 * call refills all five views from the record at the position.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.CommentBean;

import java.util.List;

/**
 * 评价的adapter
 */

public class CommentAdapter extends BaseAdapter {
    private List<CommentBean.ReturnDataBean> datas;

    public CommentAdapter(List<CommentBean.ReturnDataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    private Context context;
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem yields null for every position, so item data is reachable only through the list
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            // Inflating with a null parent means the layout root's layout_* attributes get no
            // parent to apply to, unlike the adapters that pass parent and false.
            convertView = View.inflate(context, R.layout.item_comment, null);

            viewholder.tvContentTime = (TextView) convertView.findViewById(R.id.tv_content_time);
            viewholder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewholder.rbStar = (RatingBar) convertView.findViewById(R.id.rb_star);
            viewholder.ivAvatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
            viewholder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickName);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // star is parsed from a string: "4.5" gives 4.5 stars, while null or non-numeric text
        // throws.
        viewholder.rbStar.setRating(Float.parseFloat(datas.get(position).getStar()));
        viewholder.tvContent.setText(datas.get(position).getComment());
        viewholder.tvContentTime.setText(datas.get(position).getPost_time());
        // The avatar string is parsed into a Uri and loaded by the SimpleDraweeView.
        viewholder.ivAvatar.setImageURI(Uri.parse(datas.get(position).getAvatar()));
        viewholder.tvNickName.setText(datas.get(position).getNick_name());
        return convertView;
    }

    class Viewholder {
        public RatingBar rbStar;
        public TextView tvContentTime;
        public TextView tvContent;
        public SimpleDraweeView ivAvatar;    //用户头像
        public TextView tvNickName;    //用户昵称
    }
}
