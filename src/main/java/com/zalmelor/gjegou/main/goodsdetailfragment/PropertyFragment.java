/*
 * Shows a goods item's property text in a single TextView, taking the text from the fragment
 * arguments.
 */
package com.zalmelor.gjegou.main.goodsdetailfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseFragment;

/**
 * The property tab of a goods screen: shows the text passed as argument "property".
 */
public class PropertyFragment extends BaseFragment {
    private TextView mTvProperty;

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_property, container, false);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mTvProperty = (TextView) view.findViewById(R.id.tv_property);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The arguments bundle must be set; a missing "property" key yields null, which leaves the
        // TextView empty.
        mTvProperty.setText(getArguments().getString("property"));
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }
}
