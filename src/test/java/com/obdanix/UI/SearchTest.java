package com.obdanix.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obdanix.R;
import com.obdanix.UI.data.VideoContentData;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SearchTest extends PortalTestBase {

    static SearchActivity openSearch() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Searches as the user does with the search icon, and waits for the portal's answer. */
    static GridViewWithHeaderAndFooter search(SearchActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.searchtext)).setText(text);
        screen.findViewById(R.id.searchImg).performClick();
        // A dialog must have been shown, since getLatestDialog would otherwise be null. The wait
        // ends when that dialog is dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return (GridViewWithHeaderAndFooter) screen.findViewById(R.id.videosgridView);
    }

    static String name(ListAdapter results, int position) {
        // Results are read from the grid's original adapter, not the header and footer wrapper
        // around it.
        return ((VideoContentData.RowsEntity) results.getItem(position)).getPROG_NAME();
    }

    @Test
    public void searchShowsPagedResultsAndANewTermReplacesThem() throws Exception {
        SearchActivity screen = openSearch();
        GridViewWithHeaderAndFooter grid = search(screen, "i");
        ListAdapter results = grid.getOriginalAdapter();
        // The term "i" matches 18 videos, delivered in two pages.
        waitFor(() -> results.getCount() == 18); // the second page follows the first

        EditText box = (EditText) screen.findViewById(R.id.searchtext);
        box.setText("Beach");
        // The keyboard's search action runs the same search as the icon. The new term's 5 results
        // replace the earlier 18 in the same adapter.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getCount() == 5);
        for (int i = 0; i < 5; i++) {
            assertTrue(name(results, i).toLowerCase().contains("beach"));
        }

        tap(grid, 1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("Beach Volleyball Highlights", details.getStringExtra("programname"));
        // The position in the intent is the index within the results, 1 here.
        assertEquals(1, details.getIntExtra("position", -1));

        screen.findViewById(R.id.back_arrow).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTextNoMatchAndOfflineSearches() throws Exception {
        SearchActivity screen = openSearch();
        // With no text, only a toast appears; nothing is sent, so no dialog exists.
        screen.findViewById(R.id.searchImg).performClick();
        assertEquals("No Search Criteria Entered", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent

        GridViewWithHeaderAndFooter grid = search(screen, "zebra");
        assertEquals(0, grid.getOriginalAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRestxt).getVisibility());
        // A tap at (10, 10) on the empty grid lands on the ad footer. After a second of looper
        // time it has still started nothing.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)); // on the ad footer
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(screen).getNextStartedActivity());

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the search sends nothing. The latest dialog is still the earlier
        // dismissed one, and the no-results text stays visible.
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.searchtext)).setText("beach");
        screen.findViewById(R.id.searchImg).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing sent
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noRestxt).getVisibility());
    }
}
