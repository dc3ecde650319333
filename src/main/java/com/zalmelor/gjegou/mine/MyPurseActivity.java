/*
 * Shows the purse screen: the back row closes it, and the charge and withdraw rows each open their
 * own screen. The activity registers itself as the click listener for these three rows, and
 * onClick picks the action from the clicked view's id.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;

public class MyPurseActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private RelativeLayout mRlCharge;
    private RelativeLayout mRlWithdraw;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_purse);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlCharge = (RelativeLayout) findViewById(R.id.rl_charge);
        mRlWithdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mRlCharge.setOnClickListener(this);
        mRlWithdraw.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Each registered row is matched by its layout id. Back finishes this activity, so the
     * previous screen shows again. Charge and withdraw start a new activity on top and leave this
     * one in the back stack. Any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_charge:
                Intent charge = new Intent(MyPurseActivity.this, ChargeActivity.class);
                startActivity(charge);
                break;
            case R.id.rl_withdraw:
                Intent withdraw = new Intent(MyPurseActivity.this, WithdrawActivity.class);
                startActivity(withdraw);
                break;
        }
    }
}
