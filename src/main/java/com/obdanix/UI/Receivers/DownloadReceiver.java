/*
 * Handles broadcasts by storing the context and opening an editor on the default shared
 * preferences, then, for a download-complete action from DownloadManager, printing a counter and
 * reading the download id extra. An intent with no action makes the action comparison throw a
 * NullPointerException, which is caught and printed.
 */
package com.obdanix.UI.Receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Static, so one value is shared by every instance of this receiver.
     */
    private static int downloadCnt = 0;
    private SharedPreferences sharedPreferences;

    private Context mContext;
    private SharedPreferences.Editor editor;
    private int mDownloadStatus = 0;
    private boolean isAdsReq;
    private boolean appIsNotActive = true;

    String[] classNames = {"com.mufttv.VideoDetailActivity",
            "com.mufttv.DetailActivity", "com.mufttv.MainActivityNav", "com.mufttv.view.SearchFilterActivity", "com.mufttv.MoreActivity"};
    /**
     * A Picasso Target whose three callbacks all have empty bodies.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    };

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sharedPreferences.edit();
        try {
            // The action is compared ignoring case.
            if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                System.out.println("debug downloadCnt " + downloadCnt);
                // -1L comes back when the broadcast carries no download id.
                intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
