/*
 * Reads device facts for the analytics data: the time since boot, and whether the build properties
 * look like an emulator's.
 */
package com.dalrerio.mixsdk.analyse.sdk.utils;

import android.os.Build;
import android.os.SystemClock;

public class DataCollector {

    /**
     * Milliseconds since the device booted.
     */
    public static long getUptime() {
        // elapsedRealtime keeps counting through deep sleep, unlike uptimeMillis.
        return SystemClock.elapsedRealtime();
    }

    /**
     * True when the build carries an emulator's signs.
     */
    public static boolean isVbox() {
        // Any single match returns true; the checks run left to right and stop at the first hit.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
