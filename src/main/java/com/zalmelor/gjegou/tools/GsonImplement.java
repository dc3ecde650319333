/*
 * Lazily creates one shared wrapper around a Gson instance and parses JSON text into a requested
 * class through it; get is synchronized so concurrent first calls still share one instance.
 */
package com.zalmelor.gjegou.tools;

import com.google.gson.Gson;

/**
 * One shared Gson for turning replies into beans.
 */
public class GsonImplement {

    private static GsonImplement instance;
    private Gson gson = new Gson();

    public static synchronized GsonImplement get() {
        if (instance == null) {
            instance = new GsonImplement();
        }
        return instance;
    }

    public <T> T toObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
