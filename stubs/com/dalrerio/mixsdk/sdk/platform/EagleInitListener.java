/*
 * Stand-in for the channel sign-in and billing SDK: the callbacks it gives the game.
 */
package com.dalrerio.mixsdk.sdk.platform;

import com.dalrerio.mixsdk.sdk.ProductQueryResult;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import java.util.List;

public interface EagleInitListener {
    void onInitResult(int status, String message);

    void onLoginResult(int status, EagleToken token);

    void onLoginFail(int status, String message);

    void onLogout();

    void onSwitchAccount(EagleToken token);

    void onProductQueryResult(List<ProductQueryResult> results);

    void onPayResult(int status, String message);
}
