package com.zalmelor.gjegou.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: onCreate calls the hooks in the order setContentView, init,
 * findViewById, setListener, initData, initView.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only after super.onCreate is the AppCompatActivity ready for a layout; every hook below
        // runs after it.
        super.onCreate(savedInstanceState);
        // This is the no-arg hook, not setContentView(int); it has to set the layout before
        // findViewById() looks views up.
        setContentView();
        init();
        findViewById();
        setListener();
        initData();
        initView();
    }

    protected abstract void setContentView();

    protected abstract void init();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void initData();

    protected abstract void initView();
}
