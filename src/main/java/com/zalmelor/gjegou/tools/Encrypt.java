package com.zalmelor.gjegou.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Request routing fields, the one-off save token and MD5.
 */
public class Encrypt {

    /**
     * Puts the app, mod and act routing keys, replacing any values already stored under those
     * keys.
     */
    public static void setMap(Map<String, String> map, String app, String mod, String act) {
        map.put("app", app);
        map.put("mod", mod);
        map.put("act", act);
    }

    /**
     * Makes a new token from memberId (may be null or "") and the time, and stores it in
     * SharedPreferences "save" under "saveToken" before it returns.
     */
    public static void GetSaveToken(String memberId, Context context) {
        // A null memberId joins as "null". Two calls within the same millisecond produce the same
        // token.
        String token = MD5(memberId + System.currentTimeMillis());
        SharedPreferences.Editor editor = context.getSharedPreferences("save", Context.MODE_PRIVATE).edit();
        editor.putString("saveToken", token);
        editor.commit();
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 becomes 255 and prints "ff". The 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these wrappers are not expected
            // to throw. A null text throws at getBytes instead.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
