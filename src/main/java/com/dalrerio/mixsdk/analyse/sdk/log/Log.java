/*
 * Sends error messages to the Android log under the caller's tag.
 */
package com.dalrerio.mixsdk.analyse.sdk.log;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
