/*
 * Drives a full checkout against the test shop server. The checkout starts from a logged-in
 * member's cart or market cart and goes through the confirmation screen, where the address,
 * invoice and coupon screens are each built separately and their results handed back by hand, then
 * on to the pay screen and the pay result. The submitted order is read back from the server to
 * check its stored amounts. The pay outcome comes from WXAPIFactory's static paid switch, so a
 * test sets it before paying and the @After method turns it off again.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.main.BillActivity;
import com.zalmelor.gjegou.main.MarketActivity;
import com.zalmelor.gjegou.main.MarketShopOrderActivity;
import com.zalmelor.gjegou.main.OrderDetailActivity;
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.mine.AddressListActivity;
import com.zalmelor.gjegou.mine.CouponActivity;
import com.zalmelor.gjegou.mine.MyOrderActivity;
import com.zalmelor.gjegou.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: order confirmation (address, invoice, coupon), the order submitted, the pay screen and the pay result. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestSupport {

    @After
    public void unpaidAgain() {
        // The switch is static and outlives the test, so without this reset a test that turned it
        // on would make the next test's first payment succeed.
        WXAPIFactory.setAnswerPaidForTest(false);
    }

    /** Opens the pay result the pay stand-in leads to after tapping 立即支付. */
    WXPayEntryActivity pay(PayNowActivity payNow) throws Exception {
        // Under Robolectric a tap only records the started intent; the result screen is built from
        // that intent so that its onCreate runs and shows the outcome toast.
        payNow.findViewById(R.id.tv_pay).performClick();
        Intent back = next(payNow, WXPayEntryActivity.class);
        return Robolectric.buildActivity(WXPayEntryActivity.class, back).setup().get();
    }

    @Test
    public void orderWithAddressInvoiceAndCouponIsSubmittedAndPaymentAnswersUnpaid() throws Exception {
        login("13900000001", "secret1");
        // Two cart groups: ten dresses (4 in S and 6 in M, each at 89.00) and two tees at 39.00,
        // in the app's own cart row format.
        addToCart(CartTest.DRESS + "红色{}S。20{}89.00{}4@红色{}M。30{}89.00{}6#300#10#10.00|"
                + CartTest.TEE + "白色{}M。50{}39.00{}2#300#10#10.00");
        // The coupon is claimed on the server before checkout, so the coupon screen has one unused
        // coupon to offer.
        post("my", "coupon_get", "coupon_id", "2"); // 满299减30
        ActivityController<MainActivity> main = CartTest.cartTab();
        // Selecting all sends both goods groups to the confirmation.
        main.get().findViewById(R.id.cb_selectAll).performClick();
        final OrderDetailActivity confirm = Robolectric.buildActivity(OrderDetailActivity.class, CartTest.checkout(main)).setup().get();
        // 928 is ten dresses at the 10-49 price of 85.00 (850) plus two tees at 39.00 (78); ten
        // pieces lift the dresses out of the 89.00 tier.
        assertEquals("￥928.0", text(confirm, R.id.tv_realPayDetail));

        confirm.findViewById(R.id.tv_submit).performClick(); // no address yet: the server's message
        toastSays("请选择收货地址");

        // Two addresses are added so that picking row 1 proves the chosen address is used, not
        // simply the first one.
        addAddress("张三", "13900000011");
        addAddress("李四", "13900000012");
        confirm.findViewById(R.id.rl_address).performClick();
        Intent started = next(confirm, AddressListActivity.class);
        // The confirmation marks the list with sign "choose"; a row click then sets the result
        // that receiveResult reads below.
        assertEquals("choose", started.getStringExtra("sign"));
        final AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, started).setup().get();
        final ListView lv = (ListView) addresses.findViewById(R.id.lv_address);
        // The address list loads from the server asynchronously, so the rows are only there after
        // waiting.
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        // Separately built activities are not linked, so the list's result code and intent are
        // passed into the confirmation's onActivityResult by hand.
        shadowOf(confirm).receiveResult(started, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("李四 13900000012", text(confirm, R.id.tv_contacts) + " " + text(confirm, R.id.tv_phone));

        confirm.findViewById(R.id.rl_bill).performClick();
        started = next(confirm, BillActivity.class);
        final BillActivity bill = Robolectric.buildActivity(BillActivity.class, started).setup().get();
        ((RadioButton) bill.findViewById(R.id.rb_paperBill)).setChecked(true);
        bill.findViewById(R.id.tv_complete).performClick(); // no title: it says so and stays
        assertEquals("请填写发票抬头信息", ShadowToast.getTextOfLatestToast());
        ((EditText) bill.findViewById(R.id.et_bill)).setText("逛街商贸");
        bill.findViewById(R.id.tv_complete).performClick();
        shadowOf(confirm).receiveResult(started, shadowOf(bill).getResultCode(), shadowOf(bill).getResultIntent());
        // The detail line joins the invoice type, the typed title and the content.
        assertEquals("纸质发票 逛街商贸 办公用品", text(confirm, R.id.tv_billDetail));

        confirm.findViewById(R.id.rl_coupon).performClick();
        started = next(confirm, CouponActivity.class);
        final CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, started).setup().get();
        // Right after setup the unused-coupon list or its adapter may still be null, so both are
        // waited for.
        waitUntil(() -> coupons.findViewById(R.id.lv_noUsed) != null && ((ListView) coupons.findViewById(R.id.lv_noUsed)).getAdapter() != null);
        ListView cl = (ListView) coupons.findViewById(R.id.lv_noUsed);
        // Row 0 is the coupon claimed earlier, which takes 30 off orders of 299 or more.
        cl.performItemClick(cl.getAdapter().getView(0, null, cl), 0, 0);
        shadowOf(confirm).receiveResult(started, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 928 is over 299, so the coupon applies: 928 - 30 = 898.
        assertEquals("-￥30 ￥898.0", text(confirm, R.id.tv_couponDetail) + " " + text(confirm, R.id.tv_realPayDetail));

        confirm.findViewById(R.id.tv_submit).performClick();
        PayNowActivity payNow = Robolectric.buildActivity(PayNowActivity.class, next(confirm, PayNowActivity.class)).setup().get();
        // Reads the order just stored on the server to check what was actually submitted.
        JsonObject order = lastOrder();
        // goods_price keeps the pre-coupon 928.00; the total is 928.00 + 0.00 - 30.00 = 898.00;
        // is_invoice is Y because a paper invoice was chosen.
        assertEquals("李四 Y 纸质发票 逛街商贸 办公用品 928.00 0.00 30.00 898.00",
                order.getAsJsonObject("address_info").get("consignee").getAsString() + " " + order.get("is_invoice").getAsString()
                        + " " + order.get("invoice_content").getAsString() + " " + order.get("goods_price").getAsString()
                        + " " + order.get("express_fee").getAsString() + " " + order.get("coupon_amount").getAsString()
                        + " " + order.get("total_price").getAsString());
        String orderId = order.get("id").getAsString();
        // The pay screen shows the server's order id and the total with two decimals.
        assertEquals(orderId + " ￥898.00", text(payNow, R.id.tv_orderNoDetail) + " " + text(payNow, R.id.tv_totalPriceDetail));

        // The switch is off here, so this attempt comes back unpaid.
        WXPayEntryActivity result = pay(payNow);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        // A prepay id is kept for the order even when payment fails, so the pay screen asked the
        // server before paying.
        assertTrue(server.prepayIdOf(orderId) != null);
        assertEquals("未支付", lastOrder().get("pay_status").getAsString());

        // Only a test's own call makes the stand-in answer paid: then the result leads to the orders to receive.
        WXAPIFactory.setAnswerPaidForTest(true);
        // The same pay screen is tapped again for a second attempt on the same order.
        result = pay(payNow);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The sign extra selects which part of the member's orders opens.
        assertEquals("2", next(result, MyOrderActivity.class).getStringExtra("sign"));
    }

    @Test
    public void marketOrderHasFreeDeliveryFromItsOwnMarkAndPaysIntoMarketOrders() throws Exception {
        login("13900000002", "secret2");
        addAddress("张三", "13900000011");
        // The row is written through the DAO before MarketActivity starts, so the screen reads it
        // from local storage.
        MarketShopCart row = new MarketShopCart(); // the market keeps its cart on the phone
        row.setGoods_id("201");
        row.setGoods_name("黄油曲奇饼干");
        row.setGoods_thumb("http://www.shop.example/upload/g201.jpg");
        row.setGoods_stock("200");
        row.setStandard("400g/盒");
        row.setVip_price("32.80");
        row.setNum(4);
        new MarketShopCartDao(ThisApplication.getInstance()).add(row);
        final MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        // Waiting for the grid's adapter makes sure the market has finished loading before
        // submitting.
        waitUntil(() -> ((android.widget.GridView) market.findViewById(R.id.gv_item)).getAdapter() != null);
        market.findViewById(R.id.rl_submit).performClick();
        OrderDetailActivity confirm = Robolectric.buildActivity(OrderDetailActivity.class, next(market, OrderDetailActivity.class)).setup().get();
        // An address was added above, so this submit goes straight through to the pay screen.
        confirm.findViewById(R.id.tv_submit).performClick();
        Intent payIntent = next(confirm, PayNowActivity.class);
        // 4 × 32.80 = 131.20, which passes the market's own mark of 99.
        JsonObject saved = lastOrder(); // 131.20 reaches the market's own mark (99): no delivery charge
        assertEquals("131.20 0.00 131.20", saved.get("goods_price").getAsString() + " " + saved.get("express_fee").getAsString()
                + " " + saved.get("total_price").getAsString());

        WXAPIFactory.setAnswerPaidForTest(true);
        WXPayEntryActivity result = pay(Robolectric.buildActivity(PayNowActivity.class, payIntent).setup().get());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid market order leads to MarketShopOrderActivity instead of MyOrderActivity.
        next(result, MarketShopOrderActivity.class);
    }
}
