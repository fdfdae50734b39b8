/*
 * Replacement for the TalkingData virtual currency reports: each goes to TalkingDataGA's event log.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onReward(double amount, String reason) {
        TalkingDataGA.report("reward " + amount + " " + reason);
    }
}
