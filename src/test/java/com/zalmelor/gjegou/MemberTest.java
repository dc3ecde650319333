/*
 * Tests the member flows: register with an SMS code, log in, find and change the password, log
 * out, and the rules under them. These are how Tools.judge reads a reply state, when the save
 * token is written, and which stored user counts as current. Most tests type into a screen, click,
 * and then wait for a toast or for the screen to finish, because replies come from the test server
 * asynchronously. Stored users are read back through Tools and UserDao, and the last stored user
 * is the one the app treats as current.
 */
package com.zalmelor.gjegou;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.mine.ChangePasswordActivity;
import com.zalmelor.gjegou.mine.FeedBackActivity;
import com.zalmelor.gjegou.mine.FindPassWordActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.mine.RegisterActivity;
import com.zalmelor.gjegou.mine.SettingActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7 (register, log in, find and change the password, log out) and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends AppTestSupport {

    /**
     * One mobile number is shared by every test, and the server account for it is created per test
     * where needed.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Builds the screen through Robolectric's full setup lifecycle, so it is resumed and visible
     * when returned.
     */
    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Takes the last entry of the stored users, which throws if no user has been stored yet.
     */
    static User lastUser() {
        List<User> users = Tools.getUsers(ThisApplication.getInstance());
        return users.get(users.size() - 1);
    }

    /** Logs in through LoginActivity with the password remembered, the account already on the server. */
    private static LoginActivity logInRemembering(String password) throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login, R.id.tv_login);
        // The screen finishes only after a successful reply, so this wait doubles as the success
        // check.
        waitUntil(() -> login.isFinishing());
        return login;
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        final RegisterActivity reg = start(RegisterActivity.class);
        // Ten digits is one short of a mobile number, so the code is refused before any request is
        // sent.
        type(reg, R.id.et_account, "1380000000");
        click(reg, R.id.tv_getCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_account, MOBILE);
        click(reg, R.id.tv_getCode);
        toastSays("验证码已发送，请注意查收");
        // The code button is disabled once a code has been sent.
        assertFalse(reg.findViewById(R.id.tv_getCode).isEnabled());
        String code = server.lastSmsCode(MOBILE);
        // Types a code certain to differ from the one sent, so the server must answer with a
        // wrong-code error.
        type(reg, R.id.et_securityCode, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_setPassword, "abc123");
        type(reg, R.id.et_insurePassword, "abc123");
        click(reg, R.id.tv_login);
        toastSays("验证码错误");

        type(reg, R.id.et_securityCode, code);
        click(reg, R.id.tv_login);
        waitUntil(() -> reg.isFinishing());
        Intent next = shadowOf(reg).getNextStartedActivity();
        // Registration moves on to the next screen with sign set to register.
        assertEquals("register", next.getStringExtra("sign"));
        assertEquals(server.memberId(MOBILE), lastUser().getMember_id());
        assertTrue(lastUser().isLogin_state());
        // MainActivity opens on the mine tab, which greets the member (no name yet) by the mobile number.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MOBILE, text(main, R.id.tv_account));
    }

    @Test
    public void logInAnsweredByTheServer() throws Exception {
        server.addMember(MOBILE, "abc123");
        LoginActivity login = start(LoginActivity.class);
        // The number is checked before the password, so the wrong password is not reached yet.
        type(login, R.id.et_account, "138000");
        type(login, R.id.et_password, "abc124");
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, MOBILE);
        click(login, R.id.tv_login);
        toastSays("手机号或密码错误");
        // A failed login stores no user.
        assertTrue(Tools.getUsers(login).isEmpty());

        login = logInRemembering("abc123");
        next(login, MainActivity.class);
        assertEquals(server.memberId(MOBILE), lastUser().getMember_id());
        assertTrue(lastUser().isLogin_state());
        // The session key kept locally is one the server issued.
        assertTrue(server.dump().contains("\"session_key\": \"" + lastUser().getSession_key() + "\""));
        // A new login screen is prefilled with the remembered account.
        assertEquals(MOBILE, text(start(LoginActivity.class), R.id.et_account));
    }

    @Test
    public void findPasswordWithSmsCode() throws Exception {
        server.addMember(MOBILE, "old111");
        final FindPassWordActivity find = start(FindPassWordActivity.class);
        // An unregistered number is refused when asking for a code.
        type(find, R.id.et_account, "13900000009");
        click(find, R.id.tv_getCode);
        toastSays("该手机号尚未注册");
        type(find, R.id.et_account, MOBILE);
        click(find, R.id.tv_getCode);
        toastSays("验证码已发送，请注意查收");
        type(find, R.id.et_securityCode, server.lastSmsCode(MOBILE));
        type(find, R.id.et_setPassword, "new222");
        // The two new passwords differ by one character, which must be refused before any reset
        // happens.
        type(find, R.id.et_insurePassword, "new223");
        click(find, R.id.tv_login);
        toastSays("两次输入的密码不一致");
        type(find, R.id.et_insurePassword, "new222");
        click(find, R.id.tv_login);
        waitUntil(() -> find.isFinishing());

        // The login screen offers the new password, and the server takes it.
        final LoginActivity login = start(LoginActivity.class);
        // After the reset, the login screen prefills the new password, and the click below proves
        // the server accepts it.
        assertEquals("new222", text(login, R.id.et_password));
        click(login, R.id.tv_login);
        waitUntil(() -> login.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        server.addMember(MOBILE, "old111");
        logInRemembering("old111");
        final ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // With every field empty, the old password is the first one asked for.
        click(change, R.id.tv_sure);
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_oldPassword, "old112");
        type(change, R.id.et_newPassword, "new222");
        type(change, R.id.et_surePassword, "new222");
        click(change, R.id.tv_sure);
        // A wrong old password is refused by the server even though the two new passwords match.
        toastSays("原密码错误");
        type(change, R.id.et_oldPassword, "old111");
        click(change, R.id.tv_sure);
        toastSays("密码修改成功");
        assertTrue(change.isFinishing());

        // The remembered password is now the new one, and the server takes it.
        final LoginActivity again = start(LoginActivity.class);
        assertEquals("new222", text(again, R.id.et_password));
        click(again, R.id.tv_login);
        waitUntil(() -> again.isFinishing());
    }

    @Test
    public void logOutFromSettings() throws Exception {
        // An earlier user is stored as logged in first, to show that logout touches only the last
        // stored user.
        User earlier = new User();
        earlier.setLogin_state(true);
        new UserDao(ThisApplication.getInstance()).add(earlier);
        login(MOBILE, "abc123");
        SettingActivity settings = start(SettingActivity.class);
        View quit = settings.findViewById(R.id.rl_quit);
        assertEquals(View.VISIBLE, quit.getVisibility());
        quit.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !lastUser().isLogin_state());
        // The earlier user keeps its logged-in state.
        assertTrue(Tools.getUsers(settings).get(0).isLogin_state());
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        SettingActivity after = start(SettingActivity.class);
        // Once logged out, the settings screen hides both quit and change password.
        assertEquals(View.GONE, after.findViewById(R.id.rl_quit).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.rl_changePassword).getVisibility());
    }

    @Test
    public void judgeReadsEachState() {
        Context app = ThisApplication.getInstance();
        // judge returns the reply's state as a string: 1, 0 and 3 are read from the JSON.
        assertEquals("1", Tools.judge("{\"state\":1,\"data_ver\":1,\"ico\":\"\",\"return_data\":[]}", app));
        assertEquals("0", Tools.judge("{\"state\":0,\"return_data\":\"请先登录\"}", app));
        assertEquals("3", Tools.judge("{\"state\":3,\"return_data\":\"新版本\",\"upgrade_info\":{\"url\":\"u\"}}", app));
        // A body that is not JSON yields an empty string.
        assertEquals("", Tools.judge("<html>502</html>", app));
    }

    /** The one-off token a screen sends is the one GetSaveToken stored just before, not an older one. */
    @Test
    public void saveTokenIsWrittenBeforeTheRequest() throws Exception {
        final String[] body = {null};
        // A local server on a loopback port chosen by the system stands in for the backend for
        // this test only.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // The delimiter \A makes the scanner return the whole request body in one piece.
            body[0] = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] reply = "{\"state\":1,\"return_data\":\"ok\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        http.start();
        try {
            // Points the app's requests at the local server's port.
            Command.TestUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            // Seeds an old token, so a request that sent whatever was stored before would carry
            // "stale".
            ThisApplication.getInstance().getSharedPreferences("save", 0).edit().putString("saveToken", "stale").commit();
            final FeedBackActivity feedback = start(FeedBackActivity.class);
            type(feedback, R.id.et_content, "好");
            type(feedback, R.id.et_phone, MOBILE);
            click(feedback, R.id.tv_submit);
            waitUntil(() -> feedback.isFinishing());
            String stored = feedback.getSharedPreferences("save", 0).getString("saveToken", "");
            // The stored token must now be 32 lowercase hex characters, so it has replaced
            // "stale".
            assertTrue(stored.matches("[0-9a-f]{32}"));
            // The request carried exactly the newly stored token.
            assertTrue(URLDecoder.decode(body[0], "UTF-8").contains("save_token=" + stored));
        } finally {
            http.stop(0);
        }
    }

    /** The app takes the last stored user as the current one (the other DAOs are checked through their screens). */
    @Test
    public void userDaoKeepsTheLastUserCurrent() {
        Context app = ThisApplication.getInstance();
        UserDao users = new UserDao(app);
        User first = new User();
        first.setLogin_state(true);
        users.add(first);
        User second = new User();
        second.setMember_id("2");
        second.setSession_key("k2");
        users.add(second);
        // Updating the first user changes only that row and leaves the later one last.
        first.setNick_name("改");
        users.update(first);
        assertEquals("改", users.queryAll().get(0).getNick_name());
        // The member id and session key come from the second, last stored user.
        assertEquals("2", Tools.getMemberId(app));
        assertEquals("k2", Tools.getSessionKey(app));
        // The last user was never given a login state, so the current state reads false even
        // though the first user is logged in.
        assertFalse(Tools.getLastUserState(app));
    }
}
