package com.zalmelor.gjegou.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: onCreateView calls getViewById (which sets view), then init,
 * findViewById, setListener, initData, initView, and returns view. The view field is kept
 * across calls; context is the hosting Activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by getViewById on every onCreateView; the later hooks read their views from it.
     */
    protected View view;
    protected Activity context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView runs after the fragment is attached, so getActivity() returns the host
        // here.
        context = getActivity();
        // Must assign view; a null view here means the fragment shows no layout.
        getViewById(inflater, container);
        init();
        findViewById();
        setListener();
        initData();
        initView();
        return view;
    }

    protected abstract void getViewById(LayoutInflater inflater, ViewGroup container);

    protected abstract void init();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void initData();

    protected abstract void initView();
}
