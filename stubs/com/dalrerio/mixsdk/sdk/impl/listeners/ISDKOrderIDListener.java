/*
 * Stand-in for the channel SDK's order listener.
 */
package com.dalrerio.mixsdk.sdk.impl.listeners;

import com.dalrerio.mixsdk.sdk.verify.EagleOrder;

public interface ISDKOrderIDListener {
    void onSuccess(EagleOrder order);

    void onFailed(int code, String msg);
}
