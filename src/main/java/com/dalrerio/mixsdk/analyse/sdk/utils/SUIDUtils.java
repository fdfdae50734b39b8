package com.dalrerio.mixsdk.analyse.sdk.utils;

import android.content.Context;

import com.dalrerio.mixsdk.sdk.EagleSDK;

/**
 * The SUID that the analytics server gave this device, kept in the SDK's preferences.
 */
public class SUIDUtils {

    private static final String PREFS = "eagle_suid";
    private static final String KEY = "suid";
    private static SUIDUtils instance;

    private SUIDUtils() {
    }

    public static synchronized SUIDUtils getInstance() {
        if (instance == null) {
            instance = new SUIDUtils();
        }
        return instance;
    }

    /**
     * Null when none is stored yet.
     */
    public String read() {
        return EagleSDK.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
