/*
 * Shows the comments for one goods item, whose id comes in the launching intent as "goodsId".
 * initData sends a comment_list request for that id. On state "1" the parsed comments go into a
 * new CommentAdapter on the ListView and the empty text is hidden; on state "0" the empty text is
 * shown. getList reads goodsId, so init has to have run before initData sends the request.
 */
package com.zalmelor.gjegou.main;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.CommentAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.CommentBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ListView mLvComment;
    private TextView mTvEmpty;
    private String goodsId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    protected void init() {
        // Null when the extra is missing; the null is then put into the request map as it is.
        goodsId = getIntent().getStringExtra("goodsId");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvComment = (ListView) findViewById(R.id.lv_comment);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        // The activity itself is the click listener; onClick closes it when the back area is
        // tapped.
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getList();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getList() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "comment_list");
        // The goods id is sent as the form field comm[goods_id], next to the fields Encrypt.setMap
        // has added.
        map.put("comm[goods_id]", goodsId);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl).params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                Log.i("commentResponse", response);
                // Only "1" and "0" are handled; any other state leaves the list and the empty text
                // as they were.
                String state = Tools.judgeNoContext(response);
                assert state != null;
                if (state.equals("1")) {
                    final Gson gson = new Gson();
                    final CommentBean commentBean = gson.fromJson(response, CommentBean.class);
                    List<CommentBean.ReturnDataBean> return_data = commentBean.getReturn_data();
                    // A new adapter over the parsed return_data is set on each successful reply,
                    // replacing any earlier one.
                    final CommentAdapter adapter = new CommentAdapter(return_data, CommentListActivity.this);
                    mLvComment.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    mTvEmpty.setVisibility(View.GONE);
                }else if (state.equals("0")){
                    try {
                        // The empty text is shown before the body is parsed, so it shows even if
                        // parsing throws.
                        mTvEmpty.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }
}
