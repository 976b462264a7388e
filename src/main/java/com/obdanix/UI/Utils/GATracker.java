/*
 * Caches Google Analytics trackers per TrackerName in a static map shared by every GATracker
 * instance. The first request for a name creates the tracker from the app's tracking id string;
 * later requests return that same tracker.
 */
package com.obdanix.UI.Utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obdanix.R;

import java.util.HashMap;

/**
 * Makes each tracker once, with the tracking id from the app's resources, and keeps it.
 */
public class GATracker {

    public enum TrackerName {
        APP_TRACKER
    }

    private static final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public Tracker getTracker(TrackerName trackerId, Context context) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(context)
                    .newTracker(context.getString(R.string.ga_trackingId)));
        }
        return mTrackers.get(trackerId);
    }
}
