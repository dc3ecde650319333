/*
 * Shows a goods item's HTML description in a WebView, taking the markup from the fragment
 * arguments when initData runs.
 */
package com.zalmelor.gjegou.main.goodsdetailfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseFragment;

/**
 * The detail tab of a goods screen: shows the HTML intro passed as argument "detail".
 */
public class DetailFragment extends BaseFragment {
    private WebView mWvDetail;

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mWvDetail = (WebView) view.findViewById(R.id.wv_detail);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The fragment must be created with arguments; getArguments returns null otherwise and
        // this line throws.
        String detail = getArguments().getString("detail");
        // A null base URL makes the page load against about:blank, so only absolute links and
        // image URLs in the HTML resolve.
        mWvDetail.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }
}
