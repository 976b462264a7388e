package com.obdanix.UI;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import portal.VideoPortal;

/** Runs the app against the video portal stand-in, fresh for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {

    @BeforeClass
    public static void startPortal() throws Exception {
        VideoPortal.start();
    }

    @AfterClass
    public static void stopPortal() {
        VideoPortal.stop();
    }

    /** Runs the main looper, as the device would, until done holds: the portal answers on other threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds. The condition is checked only after each
        // round, so even one that is already true costs a round; timing out fails the test.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda, which cannot assign a local.
        // getNextStartedActivity consumes the intent, so the first non-null read must be kept.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as the device would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // The cast is unchecked. The caller's expected type must match the class named in the
        // intent, or a ClassCastException appears at the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity launchHome() throws Exception {
        // Launches with no extras. Launcher, splash and main are each started from the intent the
        // one before sent.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        SplashScreenActivity splash = start(nextStarted(launcher));
        return start(nextStarted(splash));
    }

    static void tap(AdapterView<?> list, int position) {
        // Clicks with no item view and reuses the position as the id.
        list.performItemClick(null, position, position);
    }

    /** What the portal now says of a video. */
    static String portalDetails(String id) {
        try (InputStream in = new URL("http://m.videoportal.example/VP/streamingJsonData.action?ID=" + id).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreachable portal or failed read fails the calling test, with the IOException as
            // cause.
            throw new AssertionError(e);
        }
    }
}
