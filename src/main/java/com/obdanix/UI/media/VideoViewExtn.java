/*
 * A VideoView subclass that sizes itself from two stored override dimensions, records a
 * screen-size state, and controls playback volume. It listens to its own player: onPrepared keeps
 * the MediaPlayer and applies the stored volume, so volume set by mute or unmute before
 * preparation still takes effect.
 */
package com.obdanix.UI.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewExtn extends VideoView implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoViewExtn.java";
    public static final int SCREEN_SIZE_LOW = 1;
    public static final int SCREEN_SIZE_MID = 2;
    public static final int SCREEN_SIZE_HIGH = 3;
    public static final int SCREEN_SIZE_DEFAULT = 4;
    private MediaPlayer mediaPlayer;
    /**
     * Full volume by default; onPrepared applies whatever value is held here.
     */
    private float volume = 1;

    public int _overrideWidth = 240;
    public int _overrideHeight = 320;

    /**
     * Stores the sizes that onMeasure reports, fixes the surface buffer to them, and requests a
     * new layout so the view is measured again.
     */
    public void resizeVideo(int _videoOverrideWidth, int _videoOverrideHeight) {
        this._overrideHeight = _videoOverrideHeight;
        this._overrideWidth = _videoOverrideWidth;
        getHolder().setFixedSize(_videoOverrideWidth, _videoOverrideHeight);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        resolveAdjustedSize(_overrideWidth, widthMeasureSpec);
        resolveAdjustedSize(_overrideHeight, heightMeasureSpec);
        // The measured size is always the override pair, whatever the parent's measure specs
        // allow.
        setMeasuredDimension(_overrideWidth, _overrideHeight);
    }

    private int mState = SCREEN_SIZE_HIGH;

    /**
     * Records the state that getScreenstate returns and requests layout; onMeasure still sizes the
     * view from the override fields.
     */
    public void changeScreenSize(int screenSize) {
        mState = screenSize;
        switch (screenSize) {
        default:
            break;
        }
        requestLayout();
    }

    public int getScreenstate() {
        return mState;
    }

    public VideoViewExtn(Context context) {
        this(context, null);
    }

    public VideoViewExtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor comes here, so each view registers the listeners.
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
    }

    public VideoViewExtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    public void onPrepared(MediaPlayer player) {
        mediaPlayer = player;
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    // Maps a 0..100 value onto a logarithmic volume scale
    private void setVolume(int value) {
        int max = 100;
        // The guard avoids log(0): value 100 gives numerator 0 and volume 1, while value 0 gives
        // log(100)/log(100) and volume 0.
        double numerator = max - value > 0 ? Math.log(max - value) : 0;
        // For value 50: 1 - ln(50)/ln(100) ≈ 1 - 3.912/4.605 ≈ 0.15.
        volume = (float) (1 - (numerator / Math.log(max)));

        // mediaPlayer is set only in onPrepared; before that, onPrepared applies the volume kept.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
