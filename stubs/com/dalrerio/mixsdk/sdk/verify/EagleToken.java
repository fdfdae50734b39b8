/*
 * Stand-in for the channel SDK's login token.
 */
package com.dalrerio.mixsdk.sdk.verify;

public class EagleToken {
    private final String userID;

    public EagleToken(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
