/*
 * Acts as a pass-through entry screen: on creation it starts the splash screen with the extras it
 * was launched with, then finishes itself.
 */
package com.obdanix.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchSplashScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Finishing right after starting means Back from the splash screen does not return here.
     */
    public void launchSplashScreen() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        copyExtras_FromIntent_ToIntent(getIntent(), intent);
        startActivity(intent);
        finish();
    }

    /**
     * Copies each extra key of src into dest, reading every value with getString; nothing happens
     * when either intent or the source extras are null.
     */
    public static void copyExtras_FromIntent_ToIntent(Intent src, Intent dest) {
        if(src != null && dest != null) {
            Bundle bundle = src.getExtras();
            if(bundle != null) {
                for(String key: bundle.keySet()) {
                    dest.putExtra(key, bundle.getString(key));
                }
            }
        }
    }
}
