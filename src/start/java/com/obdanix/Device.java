/*
 * Drives the app as a device would, with Robolectric standing in for Android and VideoPortal
 * answering the app's network calls. main starts the portal, runs the launch method through JUnit,
 * stops the portal, prints each failure's trace and exits with 0 on success or 1 otherwise. launch
 * builds the launcher activity, then keeps building whatever activity the current one started
 * until it reaches MainActivity, printing each name on the way. It then prints the action bar
 * title, the banner programme names and the genre names.
 */
package com.obdanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanix.UI.LauncherActivity;
import com.obdanix.UI.MainActivity;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.data.HomeData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.VideoPortal;

/**
 * The README's start command (not a test): plays the device's part under Robolectric. It starts
 * the video portal stand-in, launches the app from the launcher, starts each activity that the
 * app starts until home shows, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    public static void main(String[] args) throws Exception {
        VideoPortal.start();
        // JUnit runs the class rather than main calling launch directly, so the Robolectric runner
        // named on the class sets up the Android environment first.
        Result result = new JUnitCore().run(Device.class);
        VideoPortal.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status lets a calling script tell whether home was reached.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // Each started activity is built with the intent that started it, so extras passed along
        // the chain reach the next activity. An activity that starts nothing ends the run with an
        // AssertionError.
        while (!(activity instanceof MainActivity)) {
            intent = nextStartedActivity(activity);
            System.out.println("started " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        }

        TextView title = (TextView) ((MainActivity) activity).getSupportActionBar().getCustomView()
                .findViewById(R.id.title);
        System.out.println("Home screen: " + title.getText());
        HomeData homeData = (HomeData) sessionData.getInstance().objectHolder.get("HomeData");
        ViewPager banners = (ViewPager) activity.findViewById(R.id.bannerpager);
        System.out.println("Banners (" + banners.getAdapter().getCount() + "):");
        for (int i = 0; i < banners.getAdapter().getCount(); i++) {
            // Banner names come from the session data, indexed by pager position, because the
            // pager's adapter only supplies the count.
            System.out.println("  " + homeData.getBannersection().get(i).getPROG_NAME());
        }
        ListView genres = (ListView) activity.findViewById(R.id.genrelist);
        System.out.println("Genres (" + genres.getAdapter().getCount() + "):");
        for (int i = 0; i < genres.getAdapter().getCount(); i++) {
            System.out.println("  " + genres.getAdapter().getItem(i));
        }
    }

    /** Runs the main looper, as the device would, until the activity has started another. */
    private static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds. Each round drains the main looper so that
        // work posted back from network threads runs, checks for a started intent, then sleeps to
        // let those threads progress.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getLocalClassName() + " started no activity");
    }
}
