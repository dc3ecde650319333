/*
 * Robolectric tests drive the purse screens against the test server and helpers that
 * AppTestSupport supplies, with one member logged in before each test. The first test goes from
 * the purse screen through the charge screen to the WeChat pay result screen. It checks that the
 * balance rises only when the server is told the prepay id that the app handed to the WeChat API
 * was paid. The second funds the account over HTTP and adds one card that way and another through
 * the add-card screen. It picks that card in the card list and carries the pick back as an
 * activity result, then withdraws to it and reads the withdrawal records.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.demievil.library.RefreshLayout;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalmelor.gjegou.mine.ChargeActivity;
import com.zalmelor.gjegou.mine.ChooseBankCardActivity;
import com.zalmelor.gjegou.mine.MyPurseActivity;
import com.zalmelor.gjegou.mine.WithdrawActivity;
import com.zalmelor.gjegou.mine.WithdrawDetailActivity;
import com.zalmelor.gjegou.mine.WithdrawRecordActivity;
import com.zalmelor.gjegou.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the purse, recharge, bank cards and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class PurseTest extends AppTestSupport {

    @Before
    public void member() throws Exception {
        // Runs before each test, so both tests' HTTP calls and screens act as this member; the
        // first test relies on the member's balance reading "0.00" at this point.
        login("13800000003", "abc123");
    }

    private String balance() throws Exception {
        // Reads return_data.balance from my/home as the server formats it, a two-decimal string,
        // so balances are compared as text such as "100.00".
        return new JSONObject(post("my", "home")).getJSONObject("return_data").getString("balance");
    }

    @Test
    public void rechargeThroughThePayStandInStaysUnpaid() throws Exception {
        // The charge screen is built from the intent the purse screen recorded when rl_charge was
        // clicked, not started by the system.
        MyPurseActivity purse = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        purse.findViewById(R.id.rl_charge).performClick();
        final ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class,
                shadowOf(purse).getNextStartedActivity()).setup().get();
        // With no amount typed, the confirm click only shows the empty-amount toast.
        charge.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        type(charge, R.id.et_money, "100");
        charge.findViewById(R.id.tv_sure).performClick();
        // The charge request completes asynchronously, so the test polls until the charge screen
        // has started its next activity.
        waitUntil(() -> shadowOf(charge).peekNextStartedActivity() != null);
        Intent back = next(charge, WXPayEntryActivity.class);
        // Built from the intent the charge screen sent, the pay result screen reports failure and
        // finishes, and the balance stays at "0.00".
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        assertEquals("0.00", balance());

        // Only the payment notice for the prepay order the app handed on adds the money.
        assertTrue(server.notifyPaid(((PayReq) WXAPIFactory.getLastReqForTest()).prepayId));
        // notifyPaid returned true for the prepay id of the last PayReq, and that alone moves the
        // balance from "0.00" to "100.00".
        assertEquals("100.00", balance());
    }

    @Test
    public void addACardPickItAndWithdrawToIt() throws Exception {
        // Funds the account with 100 by paying a recharge directly. Withdrawing 500 then exceeds
        // the balance, and withdrawing 30 leaves "70.00".
        String prepay = new JSONObject(post("my", "recharge", "money", "100")).getJSONObject("return_data").getString("prepayid");
        server.notifyPaid(prepay);
        // This card is saved first, so it is index 0 in the server dump and the one the withdraw
        // screen shows on open; the card added through the screen becomes index 1.
        post("my", "bank_add", "subd[bank_name]", "中国银行", "subd[bank_no]", "6216610200016587010",
                "subd[true_name]", "王五");
        // The controller is kept so the test can pause and resume the withdraw screen around
        // returning from the other screens.
        ActivityController<WithdrawActivity> c = Robolectric.buildActivity(WithdrawActivity.class).setup();
        final WithdrawActivity w = c.get();
        waitUntil(() -> "中国银行".equals(text(w, R.id.tv_bankName))); // the first saved card
        w.findViewById(R.id.rl_chargeAmount).performClick();
        // The recorded intent-for-result is reused when the chooser's result is delivered back to
        // the withdraw screen.
        ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        ActivityController<ChooseBankCardActivity> cc = Robolectric.buildActivity(ChooseBankCardActivity.class,
                pick.intent).setup();
        final ListView cards = (ListView) cc.get().findViewById(R.id.lv_card);
        waitUntil(() -> cards.getAdapter().getCount() == 1);

        cc.get().findViewById(R.id.tv_addCard).performClick();
        final WithdrawDetailActivity add = Robolectric.buildActivity(WithdrawDetailActivity.class,
                shadowOf(cc.get()).getNextStartedActivity()).setup().get();
        // An empty form fails on the card number before any other field is checked.
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        ((Spinner) add.findViewById(R.id.sp_bank)).setSelection(1);
        type(add, R.id.et_bank, "6222 0202");
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_idCard, "330106199001011234");
        type(add, R.id.et_phone, "13800000003");
        // A short number containing a space is refused with a toast, and the add screen stays
        // open.
        add.findViewById(R.id.tv_save).performClick();
        toastSays("请输入正确的银行卡号");
        assertFalse(add.isFinishing());
        type(add, R.id.et_bank, "6222020200112233445");
        add.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> add.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The server's id for the card just added; the withdrawal record must point to this id.
        String added = new JSONObject(server.dump()).getJSONArray("cards").getJSONObject(1).getString("bank_id");

        // Pausing and resuming the chooser makes its list reload, which now holds both cards.
        cc.pause().resume(); // back on the card list
        waitUntil(() -> cards.getAdapter().getCount() == 2);
        assertTrue(rows(cards).get(1).contains("李四"));
        // Clicking row 1 (the card added here) sets the chooser's result and finishes it.
        cards.performItemClick(null, 1, 0);
        assertTrue(cc.get().isFinishing());
        c.pause();
        // Between pause and resume, the chooser's result code and intent are handed to the
        // withdraw screen as if it were returning from the chooser; it then shows the picked bank.
        shadowOf(w).receiveResult(pick.intent, shadowOf(cc.get()).getResultCode(), shadowOf(cc.get()).getResultIntent());
        c.resume();
        assertEquals("工商银行", text(w, R.id.tv_bankName));

        w.findViewById(R.id.tv_chargeRecord).performClick();
        next(w, WithdrawRecordActivity.class);
        // Returning from the records screen resumes the withdraw screen again, and the picked
        // card, not the first saved one, must still show once pending work settles.
        c.pause().resume(); // back from the records: the pick stays
        settle();
        assertEquals("工商银行", text(w, R.id.tv_bankName));
        assertEquals("6222020200112233445", text(w, R.id.tv_cardNumber));

        // Validation runs in this order: empty amount, then 500 against a balance of 100, then 30
        // with the network off (error toast), then 30 online (submitted).
        w.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_withdraw, "500");
        w.findViewById(R.id.tv_sure).performClick();
        toastSays("余额不足");
        type(w, R.id.et_withdraw, "30");
        offline(); // the request fails: the user is told so
        w.findViewById(R.id.tv_sure).performClick();
        toastSays("网络异常，请稍后再试");
        online();
        w.findViewById(R.id.tv_sure).performClick();
        toastSays("提现申请已提交");
        // The server's first cash record carries the picked card's bank_id, and the balance falls
        // from 100.00 to 70.00.
        assertEquals(added, new JSONObject(server.dump()).getJSONArray("cashes").getJSONObject(0).getString("bank_id"));
        assertEquals("70.00", balance());

        // A submitted withdrawal opens the records screen, which lists exactly that one
        // withdrawal.
        Intent opened = next(w, WithdrawRecordActivity.class);
        WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class, opened).setup().get();
        final ListView lv = (ListView) records.findViewById(R.id.lv_item);
        // The adapter is set only after the records load, so its presence marks the load as done.
        waitUntil(() -> lv.getAdapter() != null);
        List<String> rows = rows(lv);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("工商银行") && rows.get(0).contains("￥30.00"));

        // A pull-to-refresh without network stops its spinner, says so and keeps the list.
        RefreshLayout swipe = (RefreshLayout) records.findViewById(R.id.swipe);
        // The spinner is set by hand, then onRefresh is called with the network off.
        offline();
        swipe.setRefreshing(true);
        records.onRefresh();
        toastSays("网络异常，请稍后再试");
        // A failed refresh must clear the spinner and leave the one loaded row in place.
        assertFalse(swipe.isRefreshing());
        assertEquals(1, rows(lv).size());
    }
}
