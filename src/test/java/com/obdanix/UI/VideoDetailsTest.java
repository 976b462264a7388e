/*
 * Robolectric tests for VideoDetailsActivity that reach it the way a user does: open runs a search
 * through SearchActivity, taps a result, starts the activity from the intent the search fired and
 * polls until the portal's details are shown. The other helpers read a view's text, the shadow of
 * the video player and the resource behind an icon. With them each test can click the controls and
 * check texts, player states, log lines, intents and download requests. Application.isAdplayed and
 * VideoDetailsActivity.downloadReference are static, so their values carry over between steps.
 */
package com.obdanix.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.analytics.Tracker;
import com.obdanix.R;
import com.obdanix.UI.Receivers.DownloadReceiver;
import com.obdanix.UI.media.VideoViewExtn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;

public class VideoDetailsTest extends PortalTestBase {

    /** Opens the details of a search result, as a tap on it does, and waits for the portal's details. */
    static VideoDetailsActivity open(String term, int position) throws Exception {
        // Going through SearchActivity gives the details screen the exact intent a tap produces,
        // so these tests also cover what the search screen passes on.
        SearchActivity search = SearchTest.openSearch();
        tap(SearchTest.search(search, term), position);
        VideoDetailsActivity screen = start(shadowOf(search).getNextStartedActivity());
        // Details arrive in the background, so the size line is polled rather than read at once; a
        // non-empty size is taken as the sign that the answer is on screen.
        waitFor(() -> text(screen, R.id.videosize).length() > 0);
        return screen;
    }

    static String text(VideoDetailsActivity screen, int id) {
        // The title sits in the action bar's custom view, not in the window's layout, so it is
        // looked up there; every other id is searched from the decor view, and an id that is not
        // found makes the read throw.
        View view = id == R.id.title ? screen.getSupportActionBar().getCustomView() : screen.getWindow().getDecorView();
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static ShadowVideoView player(VideoDetailsActivity screen) {
        return shadowOf((VideoView) screen.findViewById(R.id.videoPlayer));
    }

    static int icon(VideoDetailsActivity screen, int id) {
        // Gives the resource id the drawable was created from, so icons can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithItsVideoPlayingAndThePortalsDetails() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        // Position 0 of the "beach" results is video 1; START shows that playback began without a
        // tap.
        assertEquals("Beach Day Blunders", text(screen, R.id.title));
        assertEquals("http://m.videoportal.example/VP/files/1.3gp", player(screen).getVideoURIString());
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());
        assertEquals("Size : 2.4 Mb", text(screen, R.id.videosize));
        assertEquals("Hits : 15230", text(screen, R.id.videoviews));
        assertEquals("Category : Comedy", text(screen, R.id.videocategory));
        assertEquals("120", text(screen, R.id.detail_like_cnt_txt));
        assertEquals("8", text(screen, R.id.detail_dislike_cnt_txt));
    }

    @Test
    public void likeDislikeFavouriteAndShare() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        screen.findViewById(R.id.NextVideoImage).performClick(); // to video 5
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 9800"));
        // Votes go to the video on screen: after stepping to video 5 its counts read 89 and 5, the
        // portal is polled until it stores the same for video 5, and video 1 keeps 120 and 8.
        screen.findViewById(R.id.detail_like_img).performClick();
        screen.findViewById(R.id.detail_dislike_img).performClick();
        assertEquals("89", text(screen, R.id.detail_like_cnt_txt));
        assertEquals("5", text(screen, R.id.detail_dislike_cnt_txt));
        waitFor(() -> portalDetails("5").contains("\"LIKES\":\"89\",\"DISLIKES\":\"5\""));
        assertTrue(portalDetails("1").contains("\"LIKES\":\"120\",\"DISLIKES\":\"8\""));

        screen.findViewById(R.id.PrevVideoImage).performClick(); // back to video 1
        screen.findViewById(R.id.favoriteimage).performClick();
        // The stub Tracker logs each hit under TAG as a sorted map, so "&ea", "&ec" and "&el" come
        // in that order; the favourite must be the latest hit, with "Favorite_" plus the category
        // as action, "users" as category and the title as label.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag(Tracker.TAG);
        assertTrue(hits.get(hits.size() - 1).msg.contains("&ea=Favorite_Comedy, &ec=users, &el=Beach Day Blunders"));

        screen.findViewById(R.id.shareimage).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Obdanix") && text.contains("details?id=com.obdanix"));
    }

    @Test
    public void previousAndNextStepThroughTheResultsAndHideAtTheEnds() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        View previous = screen.findViewById(R.id.PrevVideoImage);
        View next = screen.findViewById(R.id.NextVideoImage);
        assertEquals(View.INVISIBLE, previous.getVisibility());

        // The flag alternates across steps: a step taken with it set leaves it cleared, and the
        // next one, marked as going through the interstitial, leaves it set again.
        Application.isAdplayed = true;
        next.performClick();
        assertFalse(Application.isAdplayed);
        assertEquals("Beach Volleyball Highlights", text(screen, R.id.title));
        assertEquals("http://m.videoportal.example/VP/files/5.3gp", player(screen).getVideoURIString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // each step waits for its details: an earlier video's late answer would show last
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 9800"));
        next.performClick(); // through the interstitial
        assertTrue(Application.isAdplayed);
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 5600"));
        next.performClick();
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 7300"));
        // Four steps from video 1 reach video 17, the last "beach" result, so next is hidden
        // there.
        next.performClick();
        assertEquals("Sleepy Dog at the Beach", text(screen, R.id.title));
        assertEquals(View.INVISIBLE, next.getVisibility());
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 10400"));

        // Completion is fired by hand with a null MediaPlayer, so the screen's listener must not
        // use its argument; the link is still video 17's afterwards.
        player(screen).getOnCompletionListener().onCompletion(null); // replays the video on screen
        assertEquals("http://m.videoportal.example/VP/files/17.3gp", player(screen).getVideoURIString());

        previous.performClick();
        assertEquals("Beach Umbrella Chase", text(screen, R.id.title));
        assertEquals(View.VISIBLE, next.getVisibility());
        waitFor(() -> text(screen, R.id.videoviews).equals("Hits : 7300"));
    }

    @Test
    public void downloadEnqueuesTheLinkOrSaysThereIsNone() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        // The request is found through the static downloadReference the click stored: its title is
        // the video title plus ".3gp", its link is the portal's file link, and it is saved under
        // that name in a Movies folder.
        screen.findViewById(R.id.downloadimage).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(VideoDetailsActivity.downloadReference);
        assertEquals("Beach Day Blunders.3gp", shadowOf(request).getTitle().toString());
        assertEquals("http://m.videoportal.example/VP/files/1.3gp", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Movies/Beach Day Blunders.3gp"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Downloading to "));

        // The first "grandpa" result is expected to carry no download link, so the click shows a
        // toast saying so.
        open("grandpa", 0).findViewById(R.id.downloadimage).performClick();
        assertEquals("No Url to Download", ShadowToast.getTextOfLatestToast());

        // Checks that a DownloadReceiver is registered for download-complete broadcasts, then
        // sends one for the stored reference and idles the main looper so the receiver runs; the
        // test passes as long as that does not throw.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, VideoDetailsActivity.downloadReference);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(complete).get(0) instanceof DownloadReceiver);
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerControlsFollowThePlayback() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        VideoView videoView = (VideoView) screen.findViewById(R.id.videoPlayer);
        View controls = screen.findViewById(R.id.mediaControlLayout);
        // Preparation is reported by calling the screen's own prepared listener with a fresh
        // MediaPlayer; once the video is prepared the controls show, and each touch-down after
        // that toggles them.
        player(screen).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, controls.getVisibility());
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.INVISIBLE, controls.getVisibility());
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Play/pause toggles the player, and the icon shows what the next tap will do: play while
        // paused, pause while playing.
        screen.findViewById(R.id.playpauseimage).performClick();
        assertEquals(ShadowVideoView.PAUSE, player(screen).getCurrentVideoState());
        assertEquals(R.drawable.player_icon_play, icon(screen, R.id.playpauseimage));
        screen.findViewById(R.id.playpauseimage).performClick();
        assertEquals(ShadowVideoView.START, player(screen).getCurrentVideoState());
        assertEquals(R.drawable.player_icon_pause, icon(screen, R.id.playpauseimage));

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.mediacontroller_progress);
        // With a 90000 ms duration, progress 50 seeks to 50 × 90000 / 100 = 45000 ms, so the bar's
        // progress is read as a percentage of the length.
        player(screen).setDuration(90000);
        seekBar.setProgress(50);
        screen.onStopTrackingTouch(seekBar);
        assertEquals(45000, videoView.getCurrentPosition());
        // Idling 150 ms lets the screen's repeating progress update run, which writes the 45000 ms
        // position as minutes and seconds, "0:45", into playertotaltime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("0:45", text(screen, R.id.playertotaltime));

        player(screen).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowVideoView.STOP, player(screen).getCurrentVideoState());
        assertEquals(R.drawable.player_icon_play, icon(screen, R.id.playpauseimage));
    }

    @Test
    public void fullscreenTurnsToLandscapeAndBackReturnsToPortraitThenCloses() throws Exception {
        VideoDetailsActivity screen = open("beach", 0);
        screen.findViewById(R.id.fullscreenImage).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals(R.drawable.action_collapse, icon(screen, R.id.fullscreenImage));

        // The first back press only leaves fullscreen, returning to portrait with the bar shown
        // and the activity still open; the second one finishes it.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the bar slides back in
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertTrue(screen.getSupportActionBar().isShowing());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingTheScreenEndsItsProgressLoop() throws Exception {
        SearchActivity search = SearchTest.openSearch();
        tap(SearchTest.search(search, "beach"), 0);
        // The controller is kept here, unlike in open, so the activity can be paused, stopped and
        // destroyed.
        ActivityController<VideoDetailsActivity> details = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        VideoDetailsActivity screen = details.get();
        screen.onBackPressed();
        details.pause().stop().destroy();
        // After destroy, seeking to 45000 ms and idling 150 ms must leave the time text unchanged,
        // which shows that no progress update is still scheduled once the screen is gone.
        String shown = text(screen, R.id.playertotaltime);
        ((VideoView) screen.findViewById(R.id.videoPlayer)).seekTo(45000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(shown, text(screen, R.id.playertotaltime));
    }

    @Test
    public void videoViewExtnTakesTheOverrideSizeAndMutesOncePrepared() {
        VideoViewExtn view = new VideoViewExtn(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // The size given to resizeVideo wins over the parent's exact 1080 px width, so the view
        // measures 320 by 180.
        view.resizeVideo(320, 180);
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(320, view.getMeasuredWidth());
        assertEquals(180, view.getMeasuredHeight());

        MediaPlayer mediaPlayer = new MediaPlayer();
        // mute and unmute act on the MediaPlayer handed to the prepared listener, setting its
        // volume to 0 and to 1.
        shadowOf(view).getOnPreparedListener().onPrepared(mediaPlayer);
        view.mute();
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        view.unmute();
        assertEquals(1f, shadowOf(mediaPlayer).getRightVolume(), 0f);

        VideoViewExtn plain = new VideoViewExtn(RuntimeEnvironment.getApplication());
        // The constructor without attributes also sets a prepared listener, and that listener
        // applies the earlier mute to the player.
        plain.mute(); // before it is prepared: kept for then
        shadowOf(plain).getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
    }
}
