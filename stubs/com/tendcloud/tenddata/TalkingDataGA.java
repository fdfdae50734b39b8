/*
 * Replacement for the TalkingData game analytics SDK: no report leaves the device. Every report
 * of TalkingDataGA and the TDGA classes is written, with its values, to the one event log events.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void report(String event) {
        events.add(event);
    }

    public static void init(Context context, String appId, String channel) {
        report("init " + appId + " " + channel);
    }

    public static void onResume(Activity activity) {
        report("resume");
    }

    public static void onPause(Activity activity) {
        report("pause");
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        report("event " + eventId + " " + new TreeMap<String, Object>(eventData));
    }
}
