/*
 * Tests for the mine tab of MainActivity and the personal-info screens reached from it. `mineTab`
 * builds MainActivity with the sign extra set to charge; tests log in and seed server state with
 * `post` before building it, because the tab reads the member's figures when it loads.
 * `pause().resume()` stands for coming back to the tab and makes it reload, which is how logout,
 * offline errors and edited names become visible. Each personal-info row starts
 * InputPersonalInfoActivity, built here from the started intent. Results are checked in the UI, in
 * the server dump and through `lastUser`.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalmelor.gjegou.mine.InputPersonalInfoActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.mine.PersonalInfoActivity;
import com.zalmelor.gjegou.mine.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import static com.zalmelor.gjegou.MemberTest.lastUser;
import static com.zalmelor.gjegou.MemberTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8, the mine tab of MainActivity (showFragment(4)), and job 9, the personal info it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestSupport {

    private static ActivityController<MainActivity> mineTab() {
        // Every tab test goes through this intent, then finds tab views such as `tv_account`
        // directly on the activity.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("sign", "charge")).setup();
    }

    @Test
    public void balanceIntegralCouponsAndDailySignIn() throws Exception {
        // The login and the coupon come before `mineTab()`, so the tab's first load already counts
        // them.
        login("13800000001", "abc123");
        // A coupon the member took elsewhere (the goods detail job) counts on this tab.
        post("my", "coupon_get", "coupon_id", "1");

        ActivityController<MainActivity> tab = mineTab();
        final MainActivity main = tab.get();
        // The figures arrive with an asynchronous reply, so the test waits on the coupon count. A
        // new member's balance and integral read "0.00" and "0" from the same load.
        waitUntil(() -> text(main, R.id.tv_coupon).equals("1"));
        assertEquals("0.00", text(main, R.id.tv_moneyDetail));
        assertEquals("0", text(main, R.id.tv_integralDetail));
        assertEquals("13800000001", text(main, R.id.tv_account));

        // The first sign-in of the day grants 10 points and updates the label from 0 to 10; a
        // second one is refused and leaves it at 10.
        click(main, R.id.bt_signIn);
        toastSays("签到成功，获得10积分");
        waitUntil(() -> text(main, R.id.tv_integralDetail).equals("10"));
        click(main, R.id.bt_signIn);
        toastSays("今天已经签到过了，明天再来吧");
        assertEquals("10", text(main, R.id.tv_integralDetail));

        // With the network down, signing in and coming back to the tab each say so.
        offline();
        click(main, R.id.bt_signIn);
        toastSays("网络异常，请稍后再试");
        // Clearing the toast history means the next `toastSays` can only match a toast raised by
        // the resume, not the one left by the sign-in click.
        ShadowToast.reset();
        tab.pause().resume();
        toastSays("网络异常，请稍后再试");
        online();

        // Logged out in the settings, the tab no longer shows that member's figures.
        click(main, R.id.rl_setting);
        // Settings is built from the intent the `rl_setting` click started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
        click(settings, R.id.rl_quit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> settings.isFinishing());
        // On return after logout, the tab must show the login prompt and zero integral and coupons
        // instead of the previous member's figures.
        tab.pause().resume();
        assertEquals("登录/注册", text(main, R.id.tv_account));
        assertEquals("0", text(main, R.id.tv_integralDetail));
        assertEquals("0", text(main, R.id.tv_coupon));
    }

    @Test
    public void loggedOutTabSendsToLoginAndSharesTheServerText() throws Exception {
        // With no login, the account line shows the login prompt and the sign-in button is hidden.
        ActivityController<MainActivity> tab = mineTab();
        final MainActivity main = tab.get();
        assertEquals("登录/注册", text(main, R.id.tv_account));
        assertEquals(View.GONE, main.findViewById(R.id.bt_signIn).getVisibility());
        // Tapping the purse while logged out toasts a login request and starts LoginActivity;
        // `next` takes that intent.
        click(main, R.id.prl_purse);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);

        click(main, R.id.rl_recommendFriends);
        // The one-slot array lets the lambda keep the intent it polls for, because
        // `getNextStartedActivity` removes what it returns and the intent must be held the first
        // time it appears.
        final Intent[] chooser = {null};
        waitUntil(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The share text comes with a server reply, so the chooser appears only after it. The
        // chooser wraps an ACTION_SEND intent whose text is compared exactly.
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertEquals("逛街易购", chooser[0].getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("逛街易购，批发好货天天有：http://www.shop.example/app/download.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // With the network down the share says so; answered after the screen is left, it opens nothing.
        offline();
        click(main, R.id.rl_recommendFriends);
        toastSays("网络异常，请稍后再试");
        online();
        // The share is requested again online, but the activity is destroyed before the reply is
        // handled; after `settle`, no chooser may have been started.
        click(main, R.id.rl_recommendFriends);
        tab.pause().stop().destroy();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void personalInfoEditsEachField() throws Exception {
        login("13800000001", "abc123");
        ActivityController<MainActivity> tab = mineTab();
        click(tab.get(), R.id.rl_info);
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(tab.get()).getNextStartedActivity()).setup();
        PersonalInfoActivity info = controller.get();
        assertEquals("13800000001", text(info, R.id.tv_phone));
        // Four parallel arrays indexed alike: row i opens the input screen, `values[i]` is typed,
        // and it must show in `shown[i]` and appear in the dump under `keys[i]`.
        int[] rows = {R.id.rl_nickName, R.id.rl_realName, R.id.rl_identityID, R.id.rl_email, R.id.rl_signature};
        int[] shown = {R.id.tv_nickName, R.id.tv_realName, R.id.tv_identityID, R.id.tv_emailAddress, R.id.tv_signature};
        String[] keys = {"nick_name", "true_name", "idcard", "email", "signature"};
        String[] values = {"小明", "王小明", "110101199001011234", "ming@shop.cn", "天天好货"};
        for (int i = 0; i < rows.length; i++) {
            click(info, rows[i]);
            final InputPersonalInfoActivity input = Robolectric.buildActivity(InputPersonalInfoActivity.class,
                    shadowOf(info).getNextStartedActivity()).setup().get();
            // Only the nickname pass (i == 0) checks that empty input is refused.
            if (i == 0) {
                type(input, R.id.et_personalInfo, "");
                click(input, R.id.tv_submit);
                assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            }
            // The email pass (i == 3) sends an address without "@". It must be refused with the
            // submit button left enabled, so the correct value can still be submitted.
            if (i == 3) {
                type(input, R.id.et_personalInfo, "ming.shop.cn");
                click(input, R.id.tv_submit);
                toastSays("邮箱格式不正确");
                assertTrue(input.findViewById(R.id.tv_submit).isEnabled());
            }
            type(input, R.id.et_personalInfo, values[i]);
            click(input, R.id.tv_submit);
            // Each input screen finishes only after the server accepts the change, so the success
            // toast and dump check follow the wait.
            waitUntil(() -> input.isFinishing());
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(server.dump().contains("\"" + keys[i] + "\": \"" + values[i] + "\""));
        }
        click(info, R.id.rl_sex);
        // Clicking the dialog's `tv_choosePicture` view sets the sex to 女, which is awaited
        // through the member record and then checked in the dump.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choosePicture).performClick();
        waitUntil(() -> "女".equals(lastUser().getSex()));
        assertTrue(server.dump().contains("\"sex\": \"女\""));

        // The resume re-reads the member, so every edited field shows its new value.
        controller.pause().resume();
        for (int i = 0; i < shown.length; i++) {
            assertEquals(values[i], text(info, shown[i]));
        }
        assertEquals("女", text(info, R.id.tv_sex));
        // Back on the tab, the account line shows the real name instead of the phone number.
        tab.pause().resume();
        assertEquals("王小明", text(tab.get(), R.id.tv_account));
    }

    @Test
    public void personalInfoUploadsAnAvatarFromTheAlbum() throws Exception {
        // External storage is marked mounted before the avatar flow, which works with the
        // MediaStore's external images table.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("13800000001", "abc123");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        click(info, R.id.rl_avatar);
        // Choosing the album option must start an ACTION_GET_CONTENT pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choosePicture).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picture = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picked file is a real 8x8 PNG, so anything that decodes it gets a valid bitmap.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery keeps the copy that the app inserts into the MediaStore before cropping.
        ShadowContentResolver gallery = shadowOf(info.getContentResolver());
        // The next insert gets id 1, and an output stream is registered for the images URI ending
        // in 1, so the app's MediaStore insert has somewhere to write.
        gallery.setNextDatabaseIdForInserts(1);
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        // Returning the pick with the file's URI makes the app start the crop action.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // The crop screen writes its result where it was told to.
        assertTrue(picture.renameTo(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())));
        // A successful crop result with no data intent starts the upload of the cropped file.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The stored avatar becomes a URL containing "/upload/avatar/". The dump must hold it
        // under "avatar" and also hold its path from "/upload/" onward as a separate string.
        waitUntil(() -> lastUser().getAvatar().contains("/upload/avatar/"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String avatar = lastUser().getAvatar(), dump = server.dump();
        assertTrue(dump, dump.contains("\"avatar\": \"" + avatar + "\""));
        assertTrue(dump, dump.contains("\"" + avatar.substring(avatar.indexOf("/upload/")) + "\""));
    }
}
