/*
 * Logs info messages to the Android log under one fixed tag.
 */
package cn.m4399.recharge.utils.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "Recharge";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
