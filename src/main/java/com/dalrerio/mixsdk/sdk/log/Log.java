/*
 * Sends info messages to the Android log under the caller's tag.
 */
package com.dalrerio.mixsdk.sdk.log;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
