/*
 * Replacement for the server-time helper: with no time server here, the offset to server time is 0.
 */
package com.thinkfly.plugins.coludladder;

public class CloudLadder {
    public static long fixTimeStamp(long timeStamp) {
        return timeStamp;
    }
}
