/*
 * Stand-in for the channel SDK's core: it keeps the activity that the platform was initialised with.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;

public class EagleSDK {
    private static final EagleSDK instance = new EagleSDK();
    private Activity context;

    public static EagleSDK getInstance() {
        return instance;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
