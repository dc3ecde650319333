/*
 * Static helpers shared by the screens. The reply readers take the server's "state" field and fall
 * back to "" or -1 instead of throwing. The user getters treat the last row of UserDao.queryAll as
 * the current user: getMemberId and getSessionKey return null on an empty store, while
 * getLastUserState expects at least one row. The cache helpers walk the internal cache directory
 * and, when external storage is mounted, the external one too, recursing through subfolders.
 */
package com.zalmelor.gjegou.tools;

import android.content.Context;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.MainPageLocal;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.LocalCacheDao;
import com.zalmelor.gjegou.dao.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers the screens share: messages, reply state, the stored user, images, ladder
 * prices, the home-page cache, the cache size and dates.
 */
public class Tools {

    /**
     * Uses the application instance, so any caller can show a message without passing a context.
     */
    public static void toast(String text) {
        Toast.makeText(ThisApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void snack(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The reply's "state" as a String ("1" ok, "0" message in return_data, "3" upgrade); "" when
     * the text is not a reply.
     */
    public static String judge(String response, Context context) {
        // The context is not used; the result is exactly judgeNoContext's.
        return judgeNoContext(response);
    }

    public static String judgeNoContext(String response) {
        try {
            // org.json's getString coerces non-string values, so {"state":1} and {"state":"1"}
            // both yield "1".
            return new JSONObject(response).getString("state");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The reply's "state" as an int; -1 when the text is not a reply.
     */
    public static int judgeInt(String response, Context context) {
        try {
            // getInt also coerces numeric text, so {"state":"1"} yields 1; a missing or
            // non-numeric state yields -1.
            return new JSONObject(response).getInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static List<User> getUsers(Context context) {
        return new UserDao(context).queryAll();
    }

    public static boolean getLastUserState(Context context) {
        List<User> users = getUsers(context);
        // Reads the login flag of the last row; the store must hold at least one user.
        return users.get(users.size() - 1).isLogin_state();
    }

    public static String getMemberId(Context context) {
        List<User> users = getUsers(context);
        // With no stored user this returns null, and callers then place null into their request
        // maps.
        if (users.size() == 0) {
            return null;
        }
        return users.get(users.size() - 1).getMember_id();
    }

    public static String getSessionKey(Context context) {
        List<User> users = getUsers(context);
        if (users.size() == 0) {
            return null;
        }
        return users.get(users.size() - 1).getSession_key();
    }

    public static void simplePic(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public static void complexPic(SimpleDraweeView view, String url) {
        // Unlike simplePic, this builds a controller that plays animated images automatically and
        // reuses the view's old controller.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * The keys ("key") or the values (otherwise) of a ladder-price JSON object text, in order.
     */
    public static String[] analyzeStringToArray(String json, String type) {
        try {
            return analyzeJsonToArray(new JSONObject(json), type);
        } catch (JSONException e) {
            e.printStackTrace();
            // Text that is not a JSON object gives an empty array rather than null.
            return new String[0];
        }
    }

    public static String[] analyzeJsonToArray(JSONObject json, String type) {
        List<String> list = new ArrayList<>();
        // Order follows keys(), which Android's org.json keeps in insertion order. For example,
        // {"1":"9.9","10":"8.5"} gives ["1","10"] with type "key" and ["9.9","8.5"] otherwise.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("key".equals(type)) {
                list.add(key);
            } else {
                // optString turns numbers into text, so a value of 8.5 becomes "8.5".
                list.add(json.optString(key));
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public static List<MainPageLocal> getLocalCache(Context context, String column, String value) {
        return new LocalCacheDao(context).queryByTitle(column, value);
    }

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // External cache is counted only when storage is mounted; a null external directory adds 0
        // through getFolderSize's null check.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Epoch seconds of a date text in the given pattern; "0" when it does not parse.
     */
    public static String date2TimeStamp(String date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // The pattern is parsed in the default time zone, and milliseconds are divided by 1000
            // with truncation, so 1500 ms becomes "1".
            return String.valueOf(sdf.parse(date).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return "0";
        }
    }

    public static String timeStamp2Date(String seconds, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // This is the inverse of date2TimeStamp: seconds are multiplied by 1000 before formatting,
        // and non-numeric text makes Long.valueOf throw NumberFormatException.
        return sdf.format(new Date(Long.valueOf(seconds) * 1000));
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, and then the entry's
        // own length is counted.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            // Subdirectories are summed recursively, so the result covers the whole tree.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        // Only contents are removed; the directory passed in from clearAllCache is itself kept.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f);
            }
            // Children are deleted first because File.delete fails on a directory that still has
            // entries.
            f.delete();
        }
    }

    private static String getFormatSize(double size) {
        // Units step by 1024. For example, 1,572,864 bytes is 1536 KB, which is 1.5 MB and gives
        // "1.50MB"; anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half up to two decimals, so 1536 bytes gives "1.50KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
