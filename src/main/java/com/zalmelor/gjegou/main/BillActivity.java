/*
 * Lets the user choose an invoice type and, for paper or value-added invoices, enter a title and a
 * content kind. The choice is then returned to the calling screen. The radio group listener shows
 * the extra input area only for the two types that need it. On the complete button, the checked
 * type becomes result extras "bill", "info" and "content", and the screen closes with result code
 * 2.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.tools.Tools;

/**
 *发票
 */

public class BillActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RelativeLayout mRlBack;
    private TextView mTvComplete;
    private RadioGroup mRgBill;
    private RadioButton mRbNoBill;
    private RadioButton mRbPaperBill;
    private RadioButton mRbAddValueBill;
    private EditText mEtBill;
    private RelativeLayout mRlBill;
    private RelativeLayout rlEmpty;
    private RadioGroup rbContent;
    private RadioButton rbWork;
    private RadioButton rbGift;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bill);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvComplete = (TextView) findViewById(R.id.tv_complete);
        mRgBill = (RadioGroup) findViewById(R.id.rg_bill);
        mRbNoBill = (RadioButton) findViewById(R.id.rb_noBill);
        mRbPaperBill = (RadioButton) findViewById(R.id.rb_paperBill);
        mRbAddValueBill = (RadioButton) findViewById(R.id.rb_addValueBill);
        mEtBill = (EditText) findViewById(R.id.et_bill);
        mRlBill = (RelativeLayout) findViewById(R.id.rl_bill);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        rbContent = (RadioGroup) findViewById(R.id.rb_content);
        rbWork = (RadioButton) findViewById(R.id.rb_work);
        rbGift = (RadioButton) findViewById(R.id.rb_gift);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mRgBill.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_complete:
                Intent intent = new Intent();
                // If no invoice type is checked, none of the branches runs, so the screen stays
                // open and no result is set.
                if (mRbNoBill.isChecked()){
                    // Only "bill" is set here, so callers get no "info" or "content" extra for
                    // this choice.
                    intent.putExtra("bill", "不开发票");
                    setResult(2,intent);
                    finish();
                }else if (mRbPaperBill.isChecked()){
                    // An empty title stops here. The toast is shown and break leaves the switch
                    // before setResult, so the screen stays open for correction.
                    if (mEtBill.length() > 0 ) {
                        intent.putExtra("bill", "纸质发票");
                        intent.putExtra("info",mEtBill.getText().toString());
                        if (rbWork.isChecked()){
                            intent.putExtra("content",rbWork.getText().toString());
                        }else {
                            // Any state other than rbWork being checked, including neither being
                            // checked, sends rbGift's text as the content.
                            intent.putExtra("content",rbGift.getText().toString());
                        }
                    }else {
                        Tools.toast("请填写发票抬头信息");
                        break;
                    }
                    // Result code 2 is the same for every invoice type, so the caller tells them
                    // apart by the "bill" extra.
                    setResult(2, intent);
                    finish();
                }else if (mRbAddValueBill.isChecked()){
                    if (mEtBill.length() > 0 ) {
                        intent.putExtra("bill", "增值税发票");
                        intent.putExtra("info",mEtBill.getText().toString());
                        if (rbWork.isChecked()){
                            intent.putExtra("content",rbWork.getText().toString());
                        }else {
                            intent.putExtra("content",rbGift.getText().toString());
                        }
                    }else {
                        Tools.toast("请填写发票抬头信息");
                        break;
                    }
                    setResult(2,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rlEmpty is toggled. Text typed earlier stays in mEtBill after switching to no
        // invoice, but that branch does not read it.
        switch (checkedId){
            case R.id.rb_noBill:
                rlEmpty.setVisibility(View.GONE);

                break;
            case R.id.rb_paperBill:
                rlEmpty.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_addValueBill:
                rlEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }


}
