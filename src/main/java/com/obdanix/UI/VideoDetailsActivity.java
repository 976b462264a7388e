/*
 * Shows one video from a list kept in shared session data, plays it inline or fullscreen, and lets
 * the user move to the previous or next entry, vote on it, download it or share it. onCreate reads
 * the list position from the intent extras and picks a list by the frombanner flag. It then
 * fetches the details over HTTP while playback starts at once; Prev and Next move currentposition
 * and repeat that fetch-and-play step. A Handler loop redraws the elapsed time and seek bar every
 * 100 ms. Orientation is forced when the fullscreen icon or back is used, and a 3-second timer
 * later hands it back to the sensor.
 */
package com.obdanix.UI;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdanix.R;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.Utils.utils;
import com.obdanix.UI.data.HomeData;
import com.obdanix.UI.data.VideoContentData;
import com.obdanix.UI.data.VideoDetailsData;
import com.obdanix.UI.media.VideoViewExtn;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for clicks, media player callbacks, seek bar and touch events, so each
 * handler below is wired by passing this.
 */
public class VideoDetailsActivity extends AppCompatActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	private ActionBar mActionbar;
	/**
	 * At most one orientation-release timer is live at a time, because startTimer cancels the
	 * previous one before replacing it.
	 */
	private Timer mTimer = null;
	private ImageView backImageView, dislikeImage, favoriteImage,
			likeImage, plaImageView, playPauseImg, fullscreenImage,
			PrevImage, NextImage;
	private Button shareImage, downloadImage;
	private TextView mTitle, mHits, mSize, disliketext, liketext, mCategory,
			playDuration;
	/**
	 * A frombanner value of 1 selects the home-screen banner list, and any other value selects the
	 * genre list. currentposition indexes whichever list is active.
	 */
	private int frombanner = 0, currentposition;
	/**
	 * Stays null when the screen is opened from a banner; mhomescreendata holds that list instead.
	 */
	private List<VideoContentData.RowsEntity> genreData;
	private ProgressBar mProgressBar, mDetailsProgressBar;
	private SeekBar videoSeekBar;
	Gson gson;
	private VideoDetailsData mVideoData;
	/**
	 * playurl tracks the video now playing so onCompletion can restart it. programId tracks the
	 * video whose details were last requested. detailsUrl is a prefix that the ID is appended to.
	 */
	private String genreName, programName, programId, playurl, LikeDislikeUrl,
			detailsUrl = "http://m.videoportal.example/VP/streamingJsonData.action?ID=";
	private RelativeLayout playerLayout, placeHolderLayout, playPauseLayout;
	private LinearLayout mMediacontroller;
			private VideoViewExtn videoView;
	
	/**
	 * True while the player fills the screen; back and the fullscreen icon read it to decide which
	 * orientation to force.
	 */
	private boolean mPlayerLandScape = false;
	private HomeData mhomescreendata;
	private AdView adview;

	InterstitialAd mInterstitialAd;

	/**
	 * These are static, so they are reachable without an instance; each startDownload call
	 * overwrites both.
	 */
	public static DownloadManager downloadManager;
	public static long downloadReference;
	/**
	 * The portrait player size is computed in createPlayer and reused by playerInPortrait to
	 * restore the inline layout.
	 */
	private int width, height;
	/**
	 * FetchDetails and sendUpdatetoServer each replace this client, so cancelAllRequests in back
	 * or home reaches only requests made through the latest one.
	 */
	AsyncHttpClient client;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			// Passing false leaves running requests uninterrupted, unlike onBackPressed, which
			// passes true.
			client.cancelAllRequests(false);
			stopPlayer();
			finish();
			break;
		}
		default:
			break;
		}
		// Returns true for every item, so each selection is reported as handled here.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// In fullscreen, back only returns the player to portrait and the screen stays open; the
		// timer later frees the forced orientation.
		if (mPlayerLandScape) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			playerInPortrait();
			startTimer();
		} else {
			// The network cancel and player stop run after the superclass has handled back, within
			// this same call.
			super.onBackPressed();
			client.cancelAllRequests(true);
			stopPlayer();
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details_layout);

		// When extras are absent, the fields keep their defaults: null strings and position 0 with
		// the genre list.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			playurl = bundle.getString("url");
			programName = bundle.getString("programname");
			programId = bundle.getString("videoid");
			currentposition = bundle.getInt("position");
			frombanner = bundle.getInt("frombanner");
		}

		// Both lists come from sessionData rather than the intent, so the calling screen must
		// already have stored the matching list under the key read here.
		if (frombanner == 1) {
			mhomescreendata = (HomeData) sessionData.getInstance().objectHolder
					.get("HomeData");
			genreName = mhomescreendata.getBannersection()
					.get(currentposition).getGENRE();
		} else {
			genreData = (List<VideoContentData.RowsEntity>) sessionData
					.getInstance().objectHolder.get("videosData");
			genreName = genreData.get(currentposition).getGENRE();
		}

		// The custom title bar is inflated here and installed as the action bar's view; the back
		// arrow and title are found inside it.
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(this.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_titlebar, null);
		mActionbar = getSupportActionBar();
		mActionbar.setCustomView(v);
		mActionbar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#F83489")));

		backImageView = (ImageView) mActionbar.getCustomView().findViewById(
				R.id.back_button_view);
		shareImage = (Button) findViewById(R.id.shareimage);
		downloadImage = (Button) findViewById(R.id.downloadimage);
		favoriteImage = (ImageView) findViewById(R.id.favoriteimage);
		adview = (AdView) findViewById(R.id.adView);
		shareImage.setOnClickListener(this);
		downloadImage.setOnClickListener(this);
		favoriteImage.setOnClickListener(this);
		
		NextImage = (ImageView) findViewById(R.id.NextVideoImage);
		PrevImage = (ImageView) findViewById(R.id.PrevVideoImage);
		
		// Position 0 has no previous entry, so the Prev arrow starts hidden; opening item 0 of 5
		// shows only Next.
		if (currentposition == 0) {
			PrevImage.setVisibility(View.INVISIBLE);
		}
		PrevImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckAd();
				UpdatePrevVideo();
			}
		});

		// Hides Next on the last entry of whichever list is in use; with 5 items, position 4 hides
		// it.
		if ((genreData != null && currentposition == genreData.size() - 1)
				|| (mhomescreendata != null && currentposition == mhomescreendata
						.getBannersection().size() - 1)) {
			NextImage.setVisibility(View.INVISIBLE);
		}
		NextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckAd();
				UpdateNextVideo();
			}
		});
		
		dislikeImage = (ImageView) findViewById(R.id.detail_dislike_img);
		disliketext = (TextView) findViewById(R.id.detail_dislike_cnt_txt);
		dislikeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is parsed back from the TextView, so it must hold a plain integer.
				// showData fills it from the server, and each tap adds one locally before the vote
				// is sent.
				int dislikeCnt = Integer.parseInt(disliketext.getText().toString());
				System.out.println("alex likecnt " + dislikeCnt);				
				// event type 0: dislike
				Analytics.getInstance().eventUserEvents(0,
						programName, genreName);
				
				disliketext.setText(String.valueOf(dislikeCnt + 1));
				// A value of 0 makes sendUpdatetoServer send a dislike.
				sendUpdatetoServer(0);
			}
		});

		likeImage = (ImageView) findViewById(R.id.detail_like_img);
		liketext = (TextView) findViewById(R.id.detail_like_cnt_txt);
		likeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int likeCnt = Integer.parseInt(liketext.getText().toString());
				System.out.println("alex likecnt " + likeCnt);				
				// event type 1: like
				Analytics.getInstance().eventUserEvents(1,
						programName, genreName);
				
				liketext.setText(String.valueOf(likeCnt + 1));
				// A value of 1 makes sendUpdatetoServer send a like.
				sendUpdatetoServer(1);
			}
		});

		mTitle = (TextView) mActionbar.getCustomView().findViewById(
				R.id.title);
		backImageView.setImageResource(R.drawable.arrow_left);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Only the custom view is shown; the standard home and up affordance is turned off, and
		// backImageView handles back.
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setHomeAsUpIndicator(R.drawable.arrow_left);
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		if (programName != null) {
			mTitle.setText(programName);
		}

		videoView = (VideoViewExtn) this.findViewById(R.id.videoPlayer);
		mProgressBar = (ProgressBar) this.findViewById(R.id.Playerprogressbar);
		mDetailsProgressBar = (ProgressBar) this
				.findViewById(R.id.Detailsprogressbar);
		plaImageView = (ImageView) findViewById(R.id.placeholder_img);
		playerLayout = (RelativeLayout) findViewById(R.id.videoplayerContainer);
		playPauseLayout = (RelativeLayout) findViewById(R.id.playpause);
		playDuration = (TextView) findViewById(R.id.playertotaltime);

		playPauseImg = (ImageView) findViewById(R.id.playpauseimage);
		fullscreenImage = (ImageView) findViewById(R.id.fullscreenImage);
		videoSeekBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
		placeHolderLayout = (RelativeLayout) findViewById(R.id.playercontrol);
		mMediacontroller = ((LinearLayout) findViewById(R.id.mediaControlLayout));
		mSize = (TextView) findViewById(R.id.videosize);
		mHits = (TextView) findViewById(R.id.videoviews);
		mCategory = (TextView) findViewById(R.id.videocategory);

		playPauseImg.setOnClickListener(this);
		fullscreenImage.setOnClickListener(this);

		// Both spinners stay visible until their loads finish: onPrepared hides the player
		// spinner, and the details callbacks hide the other.
		mProgressBar.setVisibility(View.VISIBLE);
		mDetailsProgressBar.setVisibility(View.VISIBLE);

		// The details request and the playback start run side by side; playback does not wait for
		// the HTTP response.
		FetchDetails(programId);

		// createPlayer must run before any orientation switch, because playerInPortrait restores
		// the width and height it computes.
		createPlayer();
		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		startPlayer(playurl);
		// Looks up the same view already held in adview and loads a banner ad into it.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		mAdView.loadAd(adRequest);
		
		
		 mInterstitialAd = new InterstitialAd(this);
		    mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		    // A fresh interstitial is requested after each one closes, so a later Prev or Next can
		    // show another.
		    mInterstitialAd.setAdListener(new AdListener() {
				@Override
		    	public void onAdClosed() {
					requestNewInterstitial();
				}
			});
		    requestNewInterstitial();
		    
		    
		    Analytics.getInstance().browseDetailScreen();
	

	}
	
	
	/**
	 * Alternates using the shared Application.isAdplayed flag. A loaded ad is shown only if the
	 * previous check did not show one, and any check that shows nothing clears the flag. With an
	 * ad always loaded, successive taps go show, skip, show.
	 */
	private void CheckAd() {
		if (mInterstitialAd.isLoaded() && !Application.isAdplayed) {
	        mInterstitialAd.show();
	        Application.isAdplayed = true;
	      } else {
            Application.isAdplayed = false;
          }		
	}
	


	private void requestNewInterstitial() {
		    AdRequest adRequest = new AdRequest.Builder()
			.build();

		    mInterstitialAd.loadAd(adRequest);
	  }
	 
	 
	

	/**
	 * Keeps programId at the video whose details are shown; likes and dislikes are sent for it. A
	 * null ID sends no request and leaves the details spinner showing. A failed request hides the
	 * spinner and leaves the details hidden.
	 */
	private void FetchDetails(String prgId) {
		programId = prgId;
		if (prgId != null) {
			client = new AsyncHttpClient();
			String url = detailsUrl + prgId;
			// The ID is appended as given; only spaces are encoded in the next steps.
			url = url + "&client=APP_CLIENT";

			// Trimming first means only inner spaces become %20, so "A B " turns into "A%20B".
			url = url.trim();// removing trailing spaces
			url = url.replace(" ", "%20");

			// The handler is created on the main thread here, and the library delivers its
			// callbacks on that thread's looper by default, so they update views directly.
			client.get(this, url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String responsedata = new String(responseBody);

					gson = new Gson();
					// The parsed object replaces mVideoData, and showData then fills the labels
					// from its content.
					mVideoData = gson.fromJson(responsedata,
							VideoDetailsData.class);
					mDetailsProgressBar.setVisibility(View.INVISIBLE);

					showData(mVideoData);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mDetailsProgressBar.setVisibility(View.INVISIBLE);
				}
			});

		}

	}

	
	private void UpdatePrevVideo() {
		
		// Both arrows are shown first, then Prev is hidden once the position reaches 0; moving
		// from 1 to 0 leaves only Next.
		currentposition = currentposition - 1;
		PrevImage.setVisibility(View.VISIBLE);
		NextImage.setVisibility(View.VISIBLE);
		if (currentposition <= 0) {
			PrevImage.setVisibility(View.INVISIBLE);
		}
		// The detail labels stay hidden until showData reveals them for the new item.
		mHits.setVisibility(View.INVISIBLE);
		mCategory.setVisibility(View.INVISIBLE);
		mSize.setVisibility(View.INVISIBLE);
		
		mDetailsProgressBar.setVisibility(View.VISIBLE);
		// Name, ID and URL all come from the same list that onCreate selected.
		if (frombanner == 1) {
			programName = mhomescreendata.getBannersection()
					.get(currentposition).getPROG_NAME();
			mTitle.setText(programName);

			FetchDetails(mhomescreendata.getBannersection().get(currentposition)
					.getID());

			startPlayer(mhomescreendata.getBannersection().get(currentposition)
					.getPLAY_URL());
		} else {
			programName = genreData.get(currentposition).getPROG_NAME();
			mTitle.setText(programName);

			FetchDetails(genreData.get(currentposition).getID());

			
			startPlayer(genreData.get(currentposition).getPLAY_URL());
		}
		mProgressBar.setVisibility(View.VISIBLE);

	}
	
	private void UpdateNextVideo() {

		// The size comes from the list that frombanner selects; with 5 items, moving from 3 to 4
		// hides Next.
		currentposition = currentposition + 1;
		PrevImage.setVisibility(View.VISIBLE);
		NextImage.setVisibility(View.VISIBLE);
		int size = (frombanner == 1) ? mhomescreendata.getBannersection().size()
				: genreData.size();
		if (currentposition == size - 1) {
			NextImage.setVisibility(View.INVISIBLE);
		}
		// Stops playback and hides the controller before the new URL is set; onPrepared shows the
		// controller again.
		stopPlayer();
		mHits.setVisibility(View.INVISIBLE);
		mCategory.setVisibility(View.INVISIBLE);
		mSize.setVisibility(View.INVISIBLE);
		
		mDetailsProgressBar.setVisibility(View.VISIBLE);
		if (frombanner == 1) {
			programName = mhomescreendata.getBannersection()
					.get(currentposition).getPROG_NAME();
			mTitle.setText(programName);

			FetchDetails(mhomescreendata.getBannersection().get(currentposition)
					.getID());
			// The last argument tells analytics whether the item came from the banner list.
			Analytics.getInstance().eventItemBrowsed(mhomescreendata.getBannersection()
					.get(currentposition).getPROG_NAME(), mhomescreendata.getBannersection()
							.get(currentposition).getGENRE(), true);

			startPlayer(mhomescreendata.getBannersection().get(currentposition)
					.getPLAY_URL());
		} else {
			programName = genreData.get(currentposition).getPROG_NAME();
			mTitle.setText(programName);

			FetchDetails(genreData.get(currentposition).getID());

			Analytics.getInstance().eventItemBrowsed(genreData.get(currentposition).getPROG_NAME(), genreData.get(currentposition)
					.getGENRE(), false);
			
			startPlayer(genreData.get(currentposition).getPLAY_URL());
		}
		mProgressBar.setVisibility(View.VISIBLE);

	}

	
	/**
	 * Requires getContent to be non-null. Size, hits and category each fall back to a default
	 * label when their value is null or empty. Likes and dislikes are only overwritten when
	 * present, and otherwise keep whatever count they showed before.
	 */
	private void showData(VideoDetailsData vidData) {
		if (vidData != null) {
			if (vidData.getContent().getFILE_SIZE() != null
					&& vidData.getContent().getFILE_SIZE().length() > 0) {
				mSize.setText("Size : " + vidData.getContent().getFILE_SIZE());
				mSize.setVisibility(View.VISIBLE);
			} else {
				mSize.setText("Size : 0 Mb");
				mSize.setVisibility(View.VISIBLE);
			}
			if (vidData.getContent().getHITS() != null
					&& vidData.getContent().getHITS().length() > 0) {
				mHits.setText("Hits : " + vidData.getContent().getHITS());
				mHits.setVisibility(View.VISIBLE);
			} else {
				mHits.setText("Hits : 0");
				mHits.setVisibility(View.VISIBLE);
			}
			if (vidData.getContent().getGENRE() != null
					&& vidData.getContent().getGENRE().length() > 0) {
				mCategory.setText("Category : "
						+ vidData.getContent().getGENRE());
				mCategory.setVisibility(View.VISIBLE);
			} else {
				mCategory.setText("Category : UnKnown");
				mCategory.setVisibility(View.VISIBLE);
			}
			if (vidData.getContent().getLIKES() != null
					&& vidData.getContent().getLIKES().length() > 0) {

				liketext.setText(vidData.getContent().getLIKES());
			}
			if (vidData.getContent().getDISLIKES() != null
					&& vidData.getContent().getDISLIKES().length() > 0) {

				disliketext.setText(vidData.getContent().getDISLIKES());
			}

		}

	}

	/**
	 * Sends one vote for programId, the ID last passed to FetchDetails. A value of 0 sends
	 * DISLIKES=1, and any other value sends LIKES=1. The response is ignored on both success and
	 * failure.
	 */
	private void sendUpdatetoServer(int value) {
		client = new AsyncHttpClient();
		LikeDislikeUrl = "http://m.videoportal.example/VP/storeAnalytics.action?ID="
				+ programId + "&ANDROID_ID=";
		// The device ID is appended as given; only spaces are encoded below.
		LikeDislikeUrl = LikeDislikeUrl + Application.android_id;
		if (value == 0) {
			LikeDislikeUrl = LikeDislikeUrl + "&LIKES=0&DISLIKES=1&client=APP_CLIENT";
		} else {
			LikeDislikeUrl = LikeDislikeUrl + "&LIKES=1&DISLIKES=0&client=APP_CLIENT";
		}

		LikeDislikeUrl = LikeDislikeUrl.trim();// removing trailing spaces
		LikeDislikeUrl = LikeDislikeUrl.replace(" ", "%20");

		client.get(this, LikeDislikeUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * Sizes the inline player to 16:9 at full screen width. A 1080 px width gives 1080*9/16 = 607
	 * px of height, because integer division drops the .5.
	 */
	private void createPlayer() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = (width * 9) / 16;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		plaImageView.setLayoutParams(params);
		playerLayout.setLayoutParams(params);
		videoView.resizeVideo(width, height);

	}

	/**
	 * Playback is stopped only while the video is playing, so a paused video is left as it is; the
	 * controller hides in both cases.
	 */
	private void stopPlayer() {
		if (videoView != null) {

			if (videoView.isPlaying() == true) {
				videoView.stopPlayback();

			}
		}

		if (mMediacontroller != null) { // hide the controller layout
			mMediacontroller.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * The pause icon is set up front because start is requested immediately, and the video begins
	 * once it is prepared. The seek bar is reset to a 0–100 percent scale that mUpdateTimeTask
	 * fills.
	 */
	private void startPlayer(String playurl) {
		
		playPauseImg.setImageResource(R.drawable.player_icon_pause);
		playPauseLayout.setTag("play");
		playPauseLayout.setVisibility(View.VISIBLE);
		this.playurl = playurl;
		Uri uri = Uri.parse(playurl);
		videoView.setVideoURI(uri);
		videoView.setVisibility(View.VISIBLE);
		videoView.start();
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoSeekBar.setVisibility(View.VISIBLE);
		videoSeekBar.setProgress(0);
		videoSeekBar.setMax(100);
		videoSeekBar.setOnSeekBarChangeListener(this);
		// Starts the 100 ms refresh loop; onStopTrackingTouch and onDestroy remove it with
		// removeCallbacks.
		updateProgressBar();
		
	}

	

	/**
	 * Restores the width and height from createPlayer and shows the action bar and banner again.
	 */
	private void playerInPortrait() {
		// toggleFullscreen flips the flag rather than setting it, so portrait and landscape calls
		// must alternate for the flag to match the mode.
		toggleFullscreen();
		
		mPlayerLandScape = false;
		if(adview != null) {
			adview.setVisibility(View.VISIBLE);
		}
		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		mActionbar.show();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		videoView.setLayoutParams(params);
		playerLayout.setLayoutParams(params);

		videoView.resizeVideo(width, height);

		fullscreenImage.setImageDrawable(getResources().getDrawable(
				R.drawable.action_expand));

	}

	/**
	 * Android calls this only when the activity is declared to handle orientation changes itself;
	 * otherwise the activity is recreated instead. Here it lays the player out for the new
	 * orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			playerInLandScape();
		} else {
			playerInPortrait();
		}
	}

	/**
	 * Stretches the container and the video to the display's current pixel size and hides the
	 * action bar and banner.
	 */
	private void playerInLandScape() {
		toggleFullscreen();
		placeHolderLayout.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mActionbar.hide();
		if(adview != null) {
			adview.setVisibility(View.GONE);
		}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels,
					dm.heightPixels);

			playerLayout.setLayoutParams(params);
			
			videoView.setLayoutParams(params);

			videoView.resizeVideo(dm.widthPixels, dm.heightPixels);

		fullscreenImage.setImageDrawable(getResources().getDrawable(
				R.drawable.action_collapse));

		mPlayerLandScape = true;

	}

	private void toggleFullscreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// The XOR flips FLAG_FULLSCREEN, setting it when clear and clearing it when set, and
		// leaves the other window flags untouched.
		attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * Leaving the screen ends the refresh loop, which would otherwise run on for good.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {

		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the elapsed time and the seek bar
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Both values are read on the main thread, because this runnable is posted to
			// mHandler.
			long totalDuration = videoView.getDuration();
			long currentDuration = videoView.getCurrentPosition();

			// Displaying current play position
			playDuration.setText(utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			videoSeekBar.setProgress(progress);

			// Running this again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Bound to the looper of the thread that builds the activity, which is the main thread. It
	 * only carries posted runnables, since handleMessage does nothing.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playpause:
		case R.id.playpauseimage:
			doPausePlay();
			break;
		case R.id.fullscreenImage:
			// Forces the target orientation and lays the player out at once, without waiting for a
			// configuration change. After 3 s, startTimer hands orientation back to the sensor.
			if (mPlayerLandScape) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				playerInPortrait();
				startTimer();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				playerInLandScape();
				startTimer();
			}

			break;
	
		case R.id.favoriteimage:
			// event type 2: favourite
			Analytics.getInstance().eventUserEvents(2, programName, genreName);
			break;
		case R.id.downloadimage:
			Analytics.getInstance().eventDownloadEvent(programName, genreName);
			startDownload();
			break;
		case R.id.shareimage:
			// The share content comes from utils; the analytics event records only that a share
			// happened.
			utils.shareText(this);
			Analytics.getInstance().eventSocialEvent("share");
			break;
		default:
			break;

		}

	}

	/**
	 * Each call cancels the previous Timer and schedules a new one-shot Timer that fires after
	 * 3000 ms. The TimerTask runs off the main thread, so it posts to the main looper before
	 * touching orientation.
	 */
	private void startTimer() {

		try {
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimer.schedule(
					new TimerTask() {

						@Override
						public void run() {
							Handler myHandler = new Handler(Looper
									.getMainLooper());
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									resumeTimer();
								}
							});
						}
					}, 3000

			);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns orientation control to the sensor, so physical rotation decides the layout again
	 * after a forced switch.
	 */
	private void resumeTimer() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (videoSeekBar.getVisibility() == View.VISIBLE) {
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The refresh loop is removed first so it cannot overwrite the bar while seeking. The
		// bar's 0–100 progress is then converted to a millisecond position, and the loop is
		// restarted.
		if (videoSeekBar.getVisibility() == View.VISIBLE) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			final int totalDuration = videoView.getDuration();
			int currentPosition = utils.progressToTimer(seekBar.getProgress(),
					totalDuration);
			videoView.seekTo(currentPosition);
			updateProgressBar();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored while the player spinner is visible, yet still reported as consumed.
		// After that, only ACTION_DOWN toggles the controls, and other actions pass through.
		boolean consumed = true;
		if (mProgressBar.getVisibility() != View.VISIBLE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mMediacontroller != null) {
					ShowHideControls();
				}
				break;
			default:
				consumed = false;
				break;
			}

		}
		return consumed;
	}

	public void ShowHideControls() {
		// isShown also requires every ancestor to be visible, so a hidden parent makes this branch
		// show the controller.
		if (!mMediacontroller.isShown()) {
			mMediacontroller.setVisibility(View.VISIBLE);
		} else {
			mMediacontroller.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Toggles the play state; updatePausePlay then reads isPlaying again to choose the icon.
	 */
	private void doPausePlay() {
		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			videoView.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (videoView.isPlaying()) {
			if (playPauseImg != null)
				playPauseImg.setImageResource(R.drawable.player_icon_pause);
		} else {
			if (playPauseImg != null)
				playPauseImg.setImageResource(R.drawable.player_icon_play);
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs once the video is ready. It hides the spinner, shows the controls and frees
		// orientation to the sensor, then logs the item at currentposition in the active list.
		mProgressBar.setVisibility(View.GONE);
		mMediacontroller.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		if (frombanner == 1) {
			Analytics.getInstance().playedEvent(mhomescreendata.getBannersection()
					.get(currentposition).getPROG_NAME(), mhomescreendata.getBannersection()
							.get(currentposition).getGENRE());
		} else {
			Analytics.getInstance().playedEvent(genreData.get(currentposition).getPROG_NAME(), genreData.get(currentposition)
					.getGENRE() );
		}
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		Analytics.getInstance().eventPlayErrorevent(programName, genreName);
		stopPlayer();
		playPauseImg.setImageResource(R.drawable.player_icon_play);
		return true;
	}

	/**
	 * Restarts the URL held in playurl, which startPlayer keeps at the video being played.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(playPauseImg!= null) {
			// Playback then restarts from the beginning, so a finished video loops.
			playPauseImg.setImageResource(R.drawable.player_icon_play);
		}
		videoSeekBar.setProgress(0);
		startPlayer(playurl);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	/**
	 * Takes the download link from the active list; a null link or one shorter than 10 characters
	 * only shows a toast. The file is saved as programName plus ".3gp" in the videos folder of
	 * public external storage.
	 */
	public void startDownload() {
		String downloadurl;
		if (frombanner == 1) {
			downloadurl = mhomescreendata.getBannersection()
					.get(currentposition).getDOWNLOAD_LINK();
		} else {
			downloadurl = genreData.get(currentposition).getDOWNLOAD_LINK();
		}
		// check for download_link and if it null dont perform downloading

		if (downloadurl != null && downloadurl.length() >= 10) {
			// Creates the videos folder under external storage if it is missing, before the
			// download is queued.
			File direct = new File(Environment.getExternalStorageDirectory()
					+ utils.getVideosPath());
			if (!direct.exists()) {
				direct.mkdirs();
			}
			downloadurl = downloadurl.trim();
			downloadurl = downloadurl.replace(" ", "%20");
			Log.i("NM", "contentAccessUrl  :" + downloadurl);
			Uri download_Uri = null;
			if (downloadurl != null) {
				download_Uri = Uri.parse(downloadurl);
			}
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			DownloadManager.Request request = new DownloadManager.Request(
					download_Uri);
			// Restrict the types of networks over which this download may
			// proceed.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			// Set whether this download may proceed over a roaming connection.
			request.setAllowedOverRoaming(true);
			request.setTitle(programName + ".3gp");
			request.setDescription(getResources().getString(R.string.app_name));

			// The public folder is named without its leading "/": newer Androids take only the
			// standard names.
			request.setDestinationInExternalPublicDir(utils.getVideosPath().substring(1),
					programName + ".3gp");
			Toast.makeText(this,
					"Downloading to "
							+ Environment.getExternalStorageDirectory()
							+ utils.getVideosPath(), Toast.LENGTH_LONG).show();

			// Below HONEYCOMB, the older running-notification call is used instead.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			} else {
				request.setShowRunningNotification(false);
			}
			// enqueue hands the request to the system download service and returns its ID, which
			// is kept in the static downloadReference.
			downloadReference = downloadManager.enqueue(request);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
			} else {
				request.setShowRunningNotification(false);
			}
		} else {
			Toast.makeText(this, "No Url to Download", Toast.LENGTH_LONG)
					.show();

		}

	}
}
