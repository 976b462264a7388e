/*
 * Sets up process-wide static state when the app process starts: onCreate calls init, which stores
 * the device's secure Android ID, starts analytics, keeps the name of the first Google-type
 * account and picks an application type from the package name. Other screens read these statics,
 * such as mAppType for the bar colour and the store link.
 */
package com.obdanix.UI;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

import com.obdanix.UI.Utils.Analytics;

public class Application extends android.app.Application {

    public static String android_id;
    public static String mail_id;

    public static boolean isAdplayed = true; // intially enabling it

    public static APPLICATION_TYPES mAppType = APPLICATION_TYPES.NONE;

    @Override
    public void onCreate() {
        super.onCreate();

        init();

    }

    public void init() {
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Analytics.getInstance().init(getApplicationContext(), false, true);

        AccountManager accountManager = (AccountManager) this
                .getSystemService(Context.ACCOUNT_SERVICE);

        Account account[] = accountManager.getAccounts();

        // mail_id is cleared first and stays null when no account has the Google type; the loop
        // keeps only the first match.
        mail_id = null;
        for (Account ac : account) {

            if (ac.type.equalsIgnoreCase("com.google")) {

                mail_id = ac.name;
                break;
            }
        }

        String packagename = getPackageName();

        // The tests run in order, exact package name first and then substrings, so a package name
        // holding both words gets FUNNY.
        if (packagename.equalsIgnoreCase("com.fundooovideos")) {

            mAppType = APPLICATION_TYPES.FUNDOO;

        } else if (packagename.contains("funny")) {

            mAppType = APPLICATION_TYPES.FUNNY;

        }  else if (packagename.contains("viral")) {

            mAppType = APPLICATION_TYPES.VIRAL;

        }

    }

    public enum APPLICATION_TYPES {
        FUNDOO, FUNNY, VIRAL, NONE
    }
}
