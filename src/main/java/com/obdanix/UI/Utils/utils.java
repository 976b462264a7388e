/*
 * Static helpers with no shared state, each usable on its own: a fragment swap, a check for a
 * connected network, conversions between player milliseconds, text and seek-bar percent, a share
 * chooser, and the videos folder name.
 */
package com.obdanix.UI.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obdanix.R;

/**
 * Helpers shared by the screens: fragments, network state, player times, sharing and the
 * download folder.
 */
public class utils {

    /**
     * Puts the fragment into the container without adding to the back stack.
     */
    public static void overlayFragment(Fragment fragment, FragmentManager fragmentManager, int containerId) {
        // The commit is only scheduled, and nothing goes on the back stack, so pressing back does
        // not undo the swap.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }

    public static boolean CheckDataConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo yields null and this returns false instead
        // of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Elapsed time as m:ss, or h:mm:ss from an hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5,000 /
        // 1000 = 5, so "1:02:05". 65,000 ms has no hours and gives "1:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Percentage of the total played; 0 while the total is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Integer division rounds down. 30,000 of 120,000 gives 25, and 119,999 of 120,000 gives
        // 99.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Turns a 0-100 seek bar position back into milliseconds of the total.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // Widening to long before multiplying keeps progress times a long total from overflowing
        // int. For example, 50 of 120,000 gives 60,000.
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * Offers a text naming the app, with its store link, to other apps.
     */
    public static void shareText(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Watch videos with " + context.getString(R.string.app_name)
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser lets the user pick the receiving app each time.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * The app's videos folder under external storage: the public Movies folder.
     */
    public static String getVideosPath() {
        return "/" + Environment.DIRECTORY_MOVIES;
    }
}
