/*
 * Picks a device ID from the system setting first, and falls back to a UUID persisted in a private
 * preferences file.
 */
package com.dalrerio.mixsdk.sdk.did;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class ThinkFlyUtils {

    /**
     * ANDROID_ID, else a random UUID made once and kept in the SDK's preferences.
     */
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty covers both a null setting and an empty one.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("thinkfly_did", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the next call finds this UUID instead of making
            // another.
            prefs.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }
}
