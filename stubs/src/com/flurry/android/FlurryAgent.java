// Stand-in for the Flurry analytics SDK's FlurryAgent (no served package): sessions and events kept in memory.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** "start <apiKey>" and "end", in call order. */
    public static final List<String> SESSIONS = new ArrayList<String>();
    /** Logged event names; EVENT_PARAMS holds each one's parameters at the same index. */
    public static final List<String> EVENTS = new ArrayList<String>();
    public static final List<Map<String, String>> EVENT_PARAMS = new ArrayList<Map<String, String>>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        SESSIONS.add("start " + apiKey);
    }

    public static synchronized void onEndSession(Context context) {
        SESSIONS.add("end");
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        EVENTS.add(eventId);
        EVENT_PARAMS.add(parameters);
    }
}
