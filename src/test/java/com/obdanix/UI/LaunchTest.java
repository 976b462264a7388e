/*
 * Follows start-up from the launcher to home. The launcher forwards its extras to the splash
 * screen and finishes. Application.init records the device id, the first Google account and an app
 * type. The splash screen stores HomeData in sessionData and starts MainActivity, which shows the
 * portal's banners and genres. When the portal's connection fails, the splash screen stays, with
 * its spinner hidden and a toast.
 */
package com.obdanix.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanix.R;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.data.HomeData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;

import portal.VideoPortal;

public class LaunchTest extends PortalTestBase {

    @Test
    public void launcherHandsItsExtrasToTheSplashAndFinishes() throws Exception {
        // An arbitrary extra whose arrival at the splash screen shows the launcher passes its
        // extras on.
        Intent launch = new Intent().putExtra("source", "notification");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("notification", splash.getStringExtra("source"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void startUpReadsTheDeviceIdAndTheFirstGoogleAccount() {
        // The application object is the app's own class, so init can be called again after the
        // settings and accounts change.
        Application app = (Application) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        app.init();
        assertEquals("device-42", Application.android_id);
        // With no accounts, the mail id stays null and the app type stays NONE.
        assertNull(Application.mail_id);
        assertEquals(Application.APPLICATION_TYPES.NONE, Application.mAppType);

        // Only accounts of type com.google count. The first of them, in the order added, becomes
        // the mail id, and the account of another type is skipped.
        shadowOf(AccountManager.get(app)).addAccount(new Account("someone@work.example", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("first@gmail.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("second@gmail.com", "com.google"));
        app.init();
        assertEquals("first@gmail.com", Application.mail_id);
    }

    @Test
    public void launchReachesHomeWithThePortalsBannersAndGenres() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent().putExtra("source", "notification")).setup().get();
        // The extra set on the launcher reaches MainActivity through the splash screen. By the
        // time MainActivity is started, the splash screen has already stored HomeData and is
        // finishing.
        SplashScreenActivity splash = start(nextStarted(launcher));
        Intent main = nextStarted(splash);
        assertTrue(splash.isFinishing());
        assertEquals("notification", main.getStringExtra("source"));
        HomeData homeData = (HomeData) sessionData.getInstance().objectHolder.get("HomeData");
        assertEquals("Perfect Homemade Pizza", homeData.getBannersection().get(3).getPROG_NAME());

        MainActivity home = start(main);
        TextView title = (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Obdanix", title.getText().toString());
        // Four banners and four genres come from the portal's home data, with "Home Cooking" last.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.bannerpager)).getAdapter().getCount());
        ListView genres = (ListView) home.findViewById(R.id.genrelist);
        assertEquals(4, genres.getAdapter().getCount());
        assertEquals("Home Cooking", genres.getAdapter().getItem(3));
    }

    @Test
    public void splashStaysWhenThePortalFails() throws Exception {
        // The portal is stopped first so the broken socket below can take its port, 443 on
        // loopback.
        VideoPortal.stop();
        // a broken portal: takes the connection and drops it before TLS is set up
        try (ServerSocket broken = new ServerSocket(443, 5, InetAddress.getLoopbackAddress())) {
            // A background thread accepts one connection, reads one byte and then closes it, so
            // the app's request ends in failure instead of hanging.
            new Thread(() -> {
                try (Socket dropped = broken.accept()) {
                    dropped.getInputStream().read();
                } catch (Exception ignored) {
                }
            }).start();
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The splash screen's HTTP client runs requests on a ThreadPoolExecutor. Once one task
            // has completed, the request has ended, and idling the looper delivers whatever was
            // posted back.
            ThreadPoolExecutor requests = (ThreadPoolExecutor) splash.client.getThreadPool();
            waitFor(() -> requests.getCompletedTaskCount() == 1);
            shadowOf(Looper.getMainLooper()).idle();

            // Failure leaves the splash screen up: nothing started, the spinner hidden and a toast
            // asking to try later.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            assertEquals(View.INVISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
            assertEquals("Unable to load, please try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally restarts the portal for the tests that follow, even if a wait fails.
            VideoPortal.start();
        }
    }
}
