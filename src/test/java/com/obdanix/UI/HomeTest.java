package com.obdanix.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanix.R;
import com.obdanix.UI.Utils.CustomAlertDialog;
import com.sun.net.httpserver.HttpServer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import portal.VideoPortal;

public class HomeTest extends PortalTestBase {

    @Test
    public void bannerTapOpensThatBannersDetailsWhichStepThroughTheBanners() throws Exception {
        MainActivity home = launchHome();
        ViewPager banners = (ViewPager) home.findViewById(R.id.bannerpager);
        banners.setCurrentItem(1, false);
        // After jumping to banner 1 without animation, the test waits until three pages are
        // attached, banner 1 and one on each side, and takes child 1 as banner 1's page.
        waitFor(() -> banners.getChildCount() == 3);
        banners.getChildAt(1).performClick();

        Intent details = shadowOf(home).getNextStartedActivity();
        // The details intent marks that it came from a banner and carries the banner's index and
        // programme name.
        assertEquals(1, details.getIntExtra("frombanner", 0));
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals("Acoustic Sunset Session", details.getStringExtra("programname"));

        VideoDetailsActivity screen = start(details);
        // Each tap on next shows the following banner. After banner 3, the last of four, the next
        // button is hidden.
        screen.findViewById(R.id.NextVideoImage).performClick();
        TextView title = (TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("Last Minute Winning Goal", title.getText().toString());
        screen.findViewById(R.id.NextVideoImage).performClick();
        assertEquals("Perfect Homemade Pizza", title.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.NextVideoImage).getVisibility());
    }

    @Test
    public void genreTapShowsItsVideosPageByPageAndATapOpensTheirDetails() throws Exception {
        MainActivity home = launchHome();
        tap((ListView) home.findViewById(R.id.genrelist), 0);
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_videos) != null);
        View bar = home.getSupportActionBar().getCustomView();
        assertEquals("Comedy", ((TextView) bar.findViewById(R.id.title)).getText().toString());

        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) home.findViewById(R.id.videosgridView);
        // The first page arrives on its own; the second is requested when the grid lays out,
        // bringing the total to 13.
        waitFor(() -> grid.getOriginalAdapter().getCount() == 13); // the second page follows the first

        // With the flag set, a tap opens details directly and clears the flag. The tap at 12 then
        // goes through the interstitial and sets the flag again.
        Application.isAdplayed = true;
        tap(grid, 0);
        Intent first = shadowOf(home).getNextStartedActivity();
        assertEquals("Office Prank Gone Wrong", first.getStringExtra("programname"));
        assertFalse(Application.isAdplayed);
        tap(grid, 12); // through the interstitial
        Intent last = shadowOf(home).getNextStartedActivity();
        assertEquals("Grandpa Learns to Skateboard", last.getStringExtra("programname"));
        assertEquals(12, last.getIntExtra("position", -1));
        assertTrue(Application.isAdplayed);

        bar.findViewById(R.id.customsearchview).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back pops the videos fragment off the back stack instead of prompting to exit. So no
        // dialog appears, the bar returns to the home title and search is hidden.
        home.onBackPressed();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_videos) == null);
        assertEquals("Obdanix", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.customsearchview).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Stops the portal and answers its calls for videos with a server error, counting them. */
    static HttpServer failingPortal(AtomicInteger failed) throws Exception {
        VideoPortal.stop();
        // Listens on loopback port 80 in the portal's place and serves only the video list path.
        // Each call is answered with 500 and no body, then counted after the exchange closes.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        failing.createContext("/VP/contentsJsonData.action", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            failed.incrementAndGet();
        });
        failing.start();
        return failing;
    }

    @Test
    public void aGenrePageThatFailsIsAskedForAgainAndAFailedFirstPageStopsTheSpinner() throws Exception {
        MainActivity home = launchHome();
        ListView genres = (ListView) home.findViewById(R.id.genrelist);
        tap(genres, 0);
        waitFor(() -> home.findViewById(R.id.videosgridView) != null);
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) home.findViewById(R.id.videosgridView);
        // Waits up to about 10 seconds for the first ten rows, using idle so the later layout pass
        // that would fetch the second page does not run yet.
        for (int i = 0; i < 500 && grid.getOriginalAdapter().getCount() < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // the first page, not yet the layout that asks for the next
        }
        AtomicInteger failed = new AtomicInteger();
        HttpServer failing = failingPortal(failed);
        // The count reaches 1 when the grid asks for the second page and gets the error.
        waitFor(() -> failed.get() == 1); // the second page
        failing.stop(0);
        VideoPortal.start();
        // Requesting layout on each round makes the grid ask for the second page again, now from
        // the restored portal, until all 13 rows are in.
        waitFor(() -> {
            grid.requestLayout(); // as a scroll does
            return grid.getOriginalAdapter().getCount() == 13;
        });

        // Back leaves the genre so that another one can be opened while the portal fails.
        home.onBackPressed();
        failing = failingPortal(failed);
        try {
            tap(genres, 1);
            // The second failure is genre 1's first page. The spinner must then stop being
            // visible.
            waitFor(() -> failed.get() == 2);
            waitFor(() -> home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        } finally {
            // The finally restores the portal even if a wait times out, so later tests in the
            // class can still reach it.
            failing.stop(0);
            VideoPortal.start();
        }
    }

    @Test
    public void backOnHomeAsksToExitAndRatingIsOfferedUntilUsed() throws Exception {
        MainActivity home = launchHome();
        // Back with no fragment on the back stack shows the exit prompt.
        home.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("EXIT", ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Do you really want to Exit ?", ((TextView) prompt.findViewById(R.id.dialog_msg)).getText().toString());
        prompt.findViewById(R.id.dialog_right_btn).performClick(); // No
        assertFalse(prompt.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.dialog_neutral_btn).getVisibility());
        // Rating starts the store intent, records "1" under RATEAPP in the preferences named after
        // the package, and finishes the activity.
        prompt.findViewById(R.id.dialog_neutral_btn).performClick(); // rate
        assertEquals("market://details?id=com.hotclips", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("1", home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE).getString("RATEAPP", null));
        assertTrue(home.isFinishing());

        // A fresh launch reads RATEAPP and hides the rating button; Yes then finishes the
        // activity.
        MainActivity again = launchHome();
        again.onBackPressed();
        prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, prompt.findViewById(R.id.dialog_neutral_btn).getVisibility());
        prompt.findViewById(R.id.dialog_left_btn).performClick(); // Yes
        assertTrue(again.isFinishing());

        // CustomAlertDialog can also be built and shown on its own.
        new CustomAlertDialog(again).showDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
