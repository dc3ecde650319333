/*
 * Robolectric tests that drive the settings screens and the delivery-address screens through their
 * views, then check toasts, view text and what the test server recorded. A test clicks a view by
 * id and builds the activity that the click started with `opened`. Server replies arrive
 * asynchronously, so each result is awaited with `waitUntil` before it is asserted. The address
 * test depends on the logged-in member and the server's stored addresses. Its `ActivityController`
 * is kept so that `pause().resume()` can make the list reload after the editor closes.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmelor.gjegou.mine.AboutUsActivity;
import com.zalmelor.gjegou.mine.AddAddressActivity;
import com.zalmelor.gjegou.mine.AddressListActivity;
import com.zalmelor.gjegou.mine.FeedBackActivity;
import com.zalmelor.gjegou.mine.RegisterActivity;
import com.zalmelor.gjegou.mine.ServiceAgreementActivity;
import com.zalmelor.gjegou.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.zalmelor.gjegou.MemberTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: settings (cache, about, feedback, the reachable article pages) and the delivery addresses. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest extends AppTestSupport {

    /** Builds the activity that the given one started, after checking its class. */
    private static <T extends Activity> T opened(Activity from, Class<T> expected) throws Exception {
        // `next(from, expected)` supplies the intent the previous screen started, so any extras it
        // set reach the new activity; `setup()` runs it through create, start and resume before it
        // is returned.
        return Robolectric.buildActivity(expected, next(from, expected)).setup().get();
    }

    /**
     * Waits first because the page HTML arrives after a reply: the shadow reports null until the
     * WebView's `loadDataWithBaseURL` has been called, then the HTML passed to it must contain the
     * text.
     */
    private static void pageShows(Activity page, final String text) throws Exception {
        final WebView web = (WebView) page.findViewById(R.id.wv_detail);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
    }

    @Test
    public void cacheSizeAndClearing() throws Exception {
        // A 200 * 1024 byte file under the cache dir gives the size label a known value, shown
        // below as "200.00KB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.jpg");
        // `mkdirs` must return true, so the pictures folder must not exist yet; a leftover folder
        // would fail the test here.
        assertTrue(cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[200 * 1024]);
        }
        // The settings screen is started only after the file is written, because the expected
        // label reflects the cache contents when the screen starts.
        SettingActivity settings = start(SettingActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.tv_clearCache);
        assertEquals("200.00KB", size.getText().toString());

        click(settings, R.id.rl_clearCache);
        // Answering no in the confirmation dialog must leave the file in place; only `rb_yes`
        // below deletes it and raises the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_no).performClick();
        assertTrue(cached.exists());
        click(settings, R.id.rl_clearCache);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_yes).performClick();
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // An emptied cache is labelled "0K", in a different format from the "200.00KB" of the
        // non-empty case.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void aboutFeedbackAndServiceAgreement() throws Exception {
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.rl_aboutUs);
        pageShows(opened(settings, AboutUsActivity.class), "关于我们");

        click(settings, R.id.rl_feedback);
        final FeedBackActivity feedback = opened(settings, FeedBackActivity.class);
        // Validation runs in order: empty content is reported first, then the missing contact.
        // Only with both filled does the submission go out and the screen finish.
        click(feedback, R.id.tv_submit);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "希望多上些童装");
        click(feedback, R.id.tv_submit);
        assertEquals("请填写你的联系方式", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_phone, "13800000001");
        click(feedback, R.id.tv_submit);
        // The screen finishes only after the server accepts the feedback, so waiting on
        // `isFinishing` makes the toast and dump checks below reliable.
        waitUntil(() -> feedback.isFinishing());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The dump must hold the exact JSON pair, so the content has to reach the server
        // unchanged.
        assertTrue(server.dump().contains("\"content\": \"希望多上些童装\""));

        // The service agreement is reached from the register screen.
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.tv_serviceAgreement);
        pageShows(opened(register, ServiceAgreementActivity.class), "服务协议");
    }

    @Test
    public void addressesListAddEdit() throws Exception {
        // Address requests are made as this member, so the login comes before the list is built.
        login("13800000001", "abc123");
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        final View empty = list.findViewById(R.id.tv_empty);
        // The member starts with no addresses, so the empty view must become visible once the
        // first load returns.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        click(list, R.id.tv_addAddress);
        final AddAddressActivity add = opened(list, AddAddressActivity.class);
        // With every field empty, the save reports the missing consignee name first.
        click(add, R.id.tv_save);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_name, "张三");
        // A seven-digit phone passes the emptiness checks but fails the phone-number check; the
        // 11-digit number typed later lets the save go through.
        type(add, R.id.et_phone, "1380000");
        type(add, R.id.et_province, "浙江省");
        type(add, R.id.et_area, "杭州市");
        type(add, R.id.et_postCode, "310000");
        type(add, R.id.et_detailAddress, "人民路1号");
        click(add, R.id.tv_save);
        toastSays("请填写正确的手机号码");
        type(add, R.id.et_phone, "13800000002");
        click(add, R.id.tv_save);
        waitUntil(() -> add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Resuming stands for returning from the editor and reloads the list: it must then hold
        // the one saved address and hide the empty view.
        controller.pause().resume();
        final ListView addresses = (ListView) list.findViewById(R.id.lv_address);
        waitUntil(() -> addresses.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // The row's texts joined: name, phone, detail address, the default mark and the edit
        // label; the only address is shown as the default.
        assertEquals("张三 13800000002 人民路1号 默认地址 编辑", rows(addresses).get(0));

        // A fresh row is built for position 0 and its edit label clicked; the started intent is
        // taken from the application shadow, since the adapter starts it.
        addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.tv_edit).performClick();
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, editIntent).setup().get();
        // The same activity class serves for editing: it shows the edit title and is pre-filled
        // from the intent, as the post code proves.
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals("310000", text(edit, R.id.et_postCode));
        type(edit, R.id.et_detailAddress, "人民路2号");
        click(edit, R.id.tv_save);
        waitUntil(() -> edit.isFinishing());

        // After another reload the row must show the new detail address while the count stays 1,
        // so an edit replaces the address rather than adding one.
        controller.pause().resume();
        waitUntil(() -> rows(addresses).get(0).contains("人民路2号"));
        assertEquals(1, addresses.getAdapter().getCount());
    }
}
