/*
 * Stand-in for the channel sign-in and billing SDK: no account or payment service is reached.
 * It answers on the main thread, as the SDK does: login and switchLogin for the account that a
 * test's own setAccount named (else login fails), and pay as unpaid (11) unless a test's own
 * setPayStatus set another status. The calls it gets are recorded in calls.
 */
package com.dalrerio.mixsdk.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.impl.listeners.ISDKOrderIDListener;
import com.dalrerio.mixsdk.sdk.verify.EagleOrder;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EaglePlatform {
    private static final EaglePlatform instance = new EaglePlatform();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private EagleInitListener listener;
    private String account;
    private int payStatus = 11;
    private PayParams lastPayParams;
    private UserExtraData lastExtraData;

    public static EaglePlatform getInstance() {
        return instance;
    }

    public void setAccount(String userId) {
        account = userId;
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    public PayParams getLastPayParams() {
        return lastPayParams;
    }

    public UserExtraData getLastExtraData() {
        return lastExtraData;
    }

    public void init(Activity activity, EagleInitListener listener) {
        this.activity = activity;
        this.listener = listener;
        EagleSDK.getInstance().setContext(activity);
    }

    public boolean isSupportMethod(String method) {
        return "login".equals(method) || "logout".equals(method) || "switchLogin".equals(method);
    }

    public void login(Activity activity) {
        calls.add("login");
        final String userId = account;
        handler.post(new Runnable() {
            public void run() {
                if (userId != null) {
                    listener.onLoginResult(4, new EagleToken(userId));
                } else {
                    listener.onLoginFail(-1, "no account");
                }
            }
        });
    }

    public void logout() {
        calls.add("logout");
        handler.post(new Runnable() {
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void switchLogin() {
        calls.add("switchLogin");
        final String userId = account;
        handler.post(new Runnable() {
            public void run() {
                listener.onSwitchAccount(new EagleToken(userId));
            }
        });
    }

    public void pay(Activity activity, PayParams params, final ISDKOrderIDListener orderIDListener) {
        lastPayParams = params;
        final EagleOrder order = new EagleOrder(params.getGameOrderID());
        final int status = payStatus;
        handler.post(new Runnable() {
            public void run() {
                orderIDListener.onSuccess(order);
                listener.onPayResult(status, order.getMsg());
            }
        });
    }

    public void submitExtraData(UserExtraData data) {
        lastExtraData = data;
    }

    public void exitSDK() {
        calls.add("exitSDK");
        activity.finish();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
    }
}
