/*
 * Lets the user withdraw balance to a bank card. It loads the user's saved cards, preselects the
 * first one, and shows its bank name, number and a bank logo. Tapping the card row opens
 * ChooseBankCardActivity for a result, and the returned card replaces the preselection. The card
 * fields bankName, cardNumber, cardId and name are state shared by both paths and are what
 * withdrawToCard sends. Confirming requires a typed amount and a chosen card before the withdrawal
 * is posted, and a success status opens the withdrawal record screen.
 */
package com.zalmelor.gjegou.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.Card;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvChargeRecord;
    private RelativeLayout mRlChargeAmount;
    /**
     * Cards from the last bank_list response. Its size decides whether the choose-card hint is
     * shown.
     */
    private List<Card.ReturnDataBean> list = new ArrayList<>();
    private TextView mTvBankName;
    private TextView mTvCardNumber;
    private EditText mEtWithdraw;
    private TextView mTvSure;
    private SimpleDraweeView mSdvWithdraw;
    private TextView mTvChooseCard;
    /**
     * The card the withdrawal goes to, filled either from the first loaded card or from the picker
     * result. All four are set together, and an empty bankName is what blocks a withdrawal.
     */
    private String bankName, cardNumber, cardId, name;
    /**
     * Request code for the card picker and the case label in onActivityResult. It must stay final
     * with a constant initializer to be usable as a case label.
     */
    private final int CardCode = 1;
    /**
     * Set when a card was chosen in ChooseBankCardActivity, so that onResume keeps that choice
     * instead of reloading the first saved card.
     */
    boolean cardChosen = false;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvChargeRecord = (TextView) findViewById(R.id.tv_chargeRecord);
        mRlChargeAmount = (RelativeLayout) findViewById(R.id.rl_chargeAmount);
        mTvBankName = (TextView) findViewById(R.id.tv_bankName);
        mTvCardNumber = (TextView) findViewById(R.id.tv_cardNumber);
        mEtWithdraw = (EditText) findViewById(R.id.et_withdraw);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mSdvWithdraw = (SimpleDraweeView) findViewById(R.id.sdv_withdraw);
        mTvChooseCard = (TextView) findViewById(R.id.tv_chooseCard);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mRlChargeAmount.setOnClickListener(this);
        mTvChargeRecord.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_chargeRecord:
                Intent intent = new Intent(WithdrawActivity.this, WithdrawRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_chargeAmount:
                Intent intent1 = new Intent(WithdrawActivity.this, ChooseBankCardActivity.class);
                startActivityForResult(intent1, CardCode);
                break;
            case R.id.tv_sure:
                // Only emptiness is checked, so the amount text is sent exactly as typed. bankName
                // serves as the test for a selected card because every path that picks a card sets
                // it along with the other three card fields.
                if (TextUtils.isEmpty(mEtWithdraw.getText())) {
                    Tools.toast(getResources().getString(R.string.inputWithdrawAmount));
                } else if (TextUtils.isEmpty(bankName)) {
                    Tools.toast(getResources().getString(R.string.chooseWhichCard));
                } else {
                    withdrawToCard();
                }
                break;
        }
    }

    /**
     * 转给我银行卡
     *
     */
    private void withdrawToCard() {

        // Credentials are gathered in this order: member id, then GetSaveToken with that id, then
        // the session key. The save token is read from the "save" preferences only after
        // GetSaveToken has been called, and a missing entry is sent as an empty string.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sp = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        // Encrypt.setMap receives the map first, with the action names, and the per-request
        // entries are put after it.
        Encrypt.setMap(map, "ovapp", "my", "cash_apply");
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        map.put("save_token", saveToken);
        // The subd[...] keys carry the withdrawal: the amount plus the four card fields captured
        // from the list or the picker.
        map.put("subd[cash_fee]", mEtWithdraw.getText().toString());
        map.put("subd[bank_id]", cardId);
        map.put("subd[bank_name]", bankName);
        map.put("subd[true_name]", name);
        map.put("subd[bank_account]", cardNumber);

        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {

                        // The status decides the navigation below. The server message in
                        // return_data is toasted whatever the status, as long as the body parses.
                        String state = Tools.judgeNoContext(response);
                        assert state != null;
                        try {
                            JSONObject object = new JSONObject(response);
                            String text = object.getString("return_data");
                            Tools.toast(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On status "1" the record screen opens on top. This screen is not
                        // finished, so Back returns to it.
                        if (state.equals("1")) {
                            Intent intent = new Intent(WithdrawActivity.this, WithdrawRecordActivity.class);
                            startActivity(intent);
                        }

                    }
                });
    }

    /**
     * Fetches the user's saved cards through the my/bank_list action and preselects the first one,
     * filling the same four card fields that the picker result fills.
     */
    private void getData() {

        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sp = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "bank_list");
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);

        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {

                        String state = Tools.judgeNoContext(response);
                        assert state != null;
                        // Cleared first so that any status other than "1" leaves an empty list,
                        // which makes the hint below visible.
                        list.clear();
                        if (state.equals("1")) {
                            Card card = GsonImplement.get().toObject(response, Card.class);
                            // The field is replaced by the parsed list. For example, with two
                            // saved cards index 0 becomes the selection, and the other card can
                            // only be reached through the picker.
                            list = card.getReturn_data();
                            if (list.size() > 0) {
                                bankName = list.get(0).getBank_name();
                                cardNumber = list.get(0).getBank_no();
                                cardId = list.get(0).getBank_id();
                                name = list.get(0).getTrue_name();
                                mTvBankName.setText(bankName);
                                mTvCardNumber.setText(cardNumber);
                                // Picks the logo by exact bank name. A name that matches none of
                                // the five cases leaves the image view showing whatever it had
                                // before.
                                switch (bankName) {
                                    case "农业银行":
                                        String agricultural = "res:// com.zalmelor.gjegou/" + R.drawable.agricultural;
                                        Tools.simplePic(mSdvWithdraw, agricultural);
                                        break;
                                    case "中国银行":
                                        String bankOfChina = "res:// com.zalmelor.gjegou/" + R.drawable.bank_of_china;
                                        Tools.simplePic(mSdvWithdraw, bankOfChina);
                                        break;
                                    case "工商银行":
                                        String icbc = "res:// com.zalmelor.gjegou/" + R.drawable.icbc;
                                        Tools.simplePic(mSdvWithdraw, icbc);
                                        break;
                                    case "建设银行":
                                        String construction = "res:// com.zalmelor.gjegou/" + R.drawable.construction;
                                        Tools.simplePic(mSdvWithdraw, construction);
                                        break;
                                    case "交通银行":
                                        String communication = "res:// com.zalmelor.gjegou/" + R.drawable.communication;
                                        Tools.simplePic(mSdvWithdraw, communication);
                                        break;
                                }
                            }
                        } else if (state.equals("0")) {
                            try {
                                JSONObject object = new JSONObject(response);
                                String string = object.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The choose-card hint is hidden when at least one card was loaded and
                        // shown otherwise, including after status "0".
                        if (list.size() > 0) {
                            mTvChooseCard.setVisibility(View.GONE);
                        } else {
                            mTvChooseCard.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    /**
     * Applies the card returned by the picker. Only request CardCode with result code 1 and
     * non-null data is handled. The card arrives as a Parcelable under "cardInfo" and overwrites
     * all four card fields and both text views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case CardCode:
                    switch (resultCode) {
                        case 1:
                            Bundle bundle = data.getExtras();

                            Card.ReturnDataBean card = bundle.getParcelable("cardInfo");
                            cardId = card.getBank_id();
                            cardNumber = card.getBank_no();
                            name = card.getTrue_name();
                            bankName = card.getBank_name();
                            mTvBankName.setText(bankName);
                            mTvCardNumber.setText(cardNumber);
                            // Uses the same bank-to-logo mapping as getData, so a picked card
                            // shows the same logo it would get if it were preselected.
                            switch (bankName) {
                                case "农业银行":
                                    String agricultural = "res:// com.zalmelor.gjegou/" + R.drawable.agricultural;
                                    Tools.simplePic(mSdvWithdraw, agricultural);
                                    break;
                                case "中国银行":
                                    String bankOfChina = "res:// com.zalmelor.gjegou/" + R.drawable.bank_of_china;
                                    Tools.simplePic(mSdvWithdraw, bankOfChina);
                                    break;
                                case "工商银行":
                                    String icbc = "res:// com.zalmelor.gjegou/" + R.drawable.icbc;
                                    Tools.simplePic(mSdvWithdraw, icbc);
                                    break;
                                case "建设银行":
                                    String construction = "res:// com.zalmelor.gjegou/" + R.drawable.construction;
                                    Tools.simplePic(mSdvWithdraw, construction);
                                    break;
                                case "交通银行":
                                    String communication = "res:// com.zalmelor.gjegou/" + R.drawable.communication;
                                    Tools.simplePic(mSdvWithdraw, communication);
                                    break;
                            }
                            // Set after the card is applied so that later resumes do not overwrite
                            // the pick with the first saved card.
                            cardChosen = true;

                            break;
                    }
            }
        }
    }

    @Override
    public void onResume() {
        // Android delivers onActivityResult before onResume when the picker returns. By the time
        // this runs cardChosen is already true, so the fresh pick is not replaced by a reload.
        super.onResume();
        // Reloads the card list on every return to the screen until a card has been picked.
        if (!cardChosen) {
            getData();
        }

    }
}
