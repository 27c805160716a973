// Stand-in for Google Analytics of Google Play services (not served by any registry): keeps the
// screen values set on it and logs each hit with them, one line a hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private final Map<String, String> values = new TreeMap<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enabled) {
        values.put("exceptionReporting", String.valueOf(enabled));
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        values.put("advertisingIdCollection", String.valueOf(enabled));
    }

    public void setScreenName(String screenName) {
        values.put("screenName", screenName);
    }

    public void setTitle(String title) {
        values.put("title", title);
    }

    public void setPage(String page) {
        values.put("page", page);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(values);
        all.putAll(hit);
        Log.i("GoogleAnalytics", trackingId + " " + all);
    }
}
