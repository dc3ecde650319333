package com.zalmelor.gjegou.tools;

import android.content.Context;

/**
 * Strings kept in SharedPreferences "config".
 */
public class SharedPreUtils {

    private static final String NAME = "config";

    /**
     * The stored value, or "" when the key was never written.
     */
    public static String getString(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        // commit() writes to disk on the calling thread before returning, unlike apply(); a value
        // read right after is already stored.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
