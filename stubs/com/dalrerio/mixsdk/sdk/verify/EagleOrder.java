/*
 * Stand-in for the channel SDK's order.
 */
package com.dalrerio.mixsdk.sdk.verify;

public class EagleOrder {
    private final String msg;

    public EagleOrder(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
