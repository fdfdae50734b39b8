/*
 * Replacement for the TalkingData mission reports: each goes to TalkingDataGA's event log.
 */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.report("mission begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.report("mission completed " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.report("mission failed " + missionId + " " + cause);
    }
}
