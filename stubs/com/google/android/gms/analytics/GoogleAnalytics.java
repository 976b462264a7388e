// Stand-in for Google Analytics' GoogleAnalytics (the analytics SDK isn't served here): hands out
// trackers that write their hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        // Its trackers log hits instead of sending them.
        return new Tracker(trackingId);
    }
}
