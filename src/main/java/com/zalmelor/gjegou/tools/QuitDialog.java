/*
 * Shows a confirm dialog for logging out. Confirming marks the last stored user as logged out,
 * saves the change, toasts and finishes the given activity; cancel only closes the dialog.
 */
package com.zalmelor.gjegou.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;

import java.util.List;

/**
 * The log-out confirm dialog.
 */
public class QuitDialog {

    /**
     * On confirm the last stored user's login_state becomes false and the activity finishes.
     */
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserDao userDao = new UserDao(activity);
                        List<User> users = userDao.queryAll();
                        // The last row counts as the current user, the same rule Tools uses, and
                        // only that row changes.
                        User user = users.get(users.size() - 1);
                        // The row itself stays stored with only its flag changed, so
                        // Tools.getMemberId and getSessionKey still return its values, since they
                        // ignore login state.
                        user.setLogin_state(false);
                        userDao.update(user);
                        dialog.dismiss();
                        Tools.toast("已退出登录");
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
