/*
 * Replacement for the TalkingData item reports: each goes to TalkingDataGA's event log.
 */
package com.tendcloud.tenddata;

public class TDGAItem {
    public static void onPurchase(String item, int number, double price) {
        TalkingDataGA.report("purchase " + item + " " + number + " " + price);
    }

    public static void onUse(String item, int number) {
        TalkingDataGA.report("use " + item + " " + number);
    }
}
