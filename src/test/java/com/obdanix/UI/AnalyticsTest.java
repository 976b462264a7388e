/*
 * Checks the analytics hits the app sends, read from the log Robolectric keeps under Tracker.TAG.
 * It covers a home screen view, a genre event carrying the device id, no hit for a search or user
 * event with an empty label, and no hits at all once analytics is turned off.
 */
package com.obdanix.UI;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;
import com.obdanix.R;
import com.obdanix.UI.Utils.Analytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AnalyticsTest extends PortalTestBase {

    static String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.TAG);
        // The latest hit is the last log entry for the tag; with none logged, this throws.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void screenViewsAndEventsReachTheTrackerWithTheirFieldsButEmptyEventsDoNot() throws Exception {
        MainActivity home = launchHome();
        assertEquals("{&cd=Home Screen, &t=screenview, &tid=UA-00000000-1}", lastHit());

        tap((ListView) home.findViewById(R.id.genrelist), 1);
        // Tapping the genre at index 1, Music, sends a browse event whose custom dimension 1 is
        // the device id.
        assertEquals("{&cd=Home Screen, &cd1=" + Application.android_id
                + ", &ea=browsed Genre, &ec=browse, &el=Music, &ev=1, &t=event, &tid=UA-00000000-1}", lastHit());

        // The count is taken here so the calls that follow can be shown to add no entries.
        int sent = ShadowLog.getLogsForTag(Tracker.TAG).size();
        Analytics.getInstance().eventSearch("");
        Analytics.getInstance().eventUserEvents(1, "Piano in the Park", "");
        assertEquals(sent, ShadowLog.getLogsForTag(Tracker.TAG).size());

        Analytics.getInstance().init(home, false, false); // GA off: nothing is sent
        Analytics.getInstance().browseHomeScreen();
        Analytics.getInstance().eventSearch("beach");
        assertEquals(sent, ShadowLog.getLogsForTag(Tracker.TAG).size());
    }
}
