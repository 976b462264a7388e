/*
 * Sends the app's analytics through one shared object: callers get it from getInstance(), call
 * init() with a context and flags, then call the event, screen, transaction, social and exception
 * methods. Each of those sending methods checks canSend() first, so nothing goes out before init()
 * has built the Google Analytics tracker, or while GA is disabled. Event methods fill a
 * HitBuilders builder with a category constant, an action made from constants and arguments, a
 * label and usually a value of 1. Most pass the builder through setCustomDimensions(), which
 * stamps dimension 1 with Application.android_id before build() and send.
 */
package com.obdanix.UI.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obdanix.UI.Application;

import java.util.Map;
import java.util.Random;

public class Analytics {
	
	/**
	 * Set to the lowest of the three EventPriority levels, which is 1.
	 */
	public static final int THRESHOLD_EVENT_PRIORITY = EventPriority.LOW;

	// Screen events
	public static String EVENT_BROWSE = "browsed";
	public static String EVENT_UNABLE_TO_PLAY = "unable to play";
	public static String EVENT_BROWSED_SETTINGS = "browsed settings";


   //Transaction Events
	public static String EVENT_PAID_FOR_CONTENT = "paid for content";
	public static String EVENT_SEARCH = "search";

   //user events
	public static String EVENT_SUBSCRIPTION_FAILURE = "payment failed";


	public static String EVENT_UNSUBSCRIPTION = "unsubscribe";
	public static String EVENT_PLAY = "played";

	public static String EMPTY_SPACE = " ";

	public static String CATEGORY = "catogory";

	public static String PROPERTY_CONTENT_ID = "content id";
	public static String PROPERTY_CONTENT_NAME = "content name";
	public static String PROPERTY_PURCHASES_ID = "purchase id";
	public static String REASON_FAILURE = "reason for failure";


	//People properties

	public static String PEOPLE_TV_STREAMED = "tv streamed for (m)";
	public static String PEOPLE_MOVIES_STREAMED_FOR = "movies streamed for (m)";
	public static String PEOPLE_MOVIES_PURCHASED_FOR = "movies purchased for";
	public static String PEOPLE_LIVETV_PURCHASED_FOR = "live tv purchased for";
	public static String PEOPLE_LIVETV_SHOW_PURCHASED_FOR = "live tv show purchased for";
	public static String PEOPLE_TOTAL_PURCHASES = "total purchases";
	public static String PEOPLE_SHARED_ABOUT_MYPLEX = "shared about myplex";
	public static String PEOPLE_JOINING_DATE = "joining date";
	public static String PEOPLE_JOINED_ON = "joined on";
	/**
	 * GA_CATEGORY_played and GA_EVENT_played both hold "played"; playedEvent() uses
	 * GA_EVENT_played as its action prefix, not this one.
	 */
	public static String GA_CATEGORY_played = "played";

	public static String GA_EVENT_played_live_tv = "played live tv";
	public static String GA_EVENT_played_movies = "played movies";
	public static String GA_EVENT_played_videos = "played videos"; 
	public static String GA_EVENT_played_star_sports = "played star sports";
	public static String GA_EVENT_played_ftv = "played ftv";
	public static String GA_EVENT_unsubscribe = "unsubscribe";	
	public static String GA_EVENT_played_triva = "played triva";	

	/**
	 * Screen names that the browse*Screen() methods pass to screenTracking().
	 */
	public static String GA_SCRREN_SPLASH = "Splash Screen";
	public static String GA_SCRREN_CHANNEL_DETAIL = "Video Details Screen";
	public static String GA_SCRREN_SETTINGS = "Settings Screen";
	public static String GA_SCREEN_SEARCH = "Search Screen";
	public static String GA_SCREEN_VIDEOS = "Videos Screen";
	public static String GA_SCREEN_HOME = "Home Screen";
	public static String GA_SCREEN_OTP = "OTP Screen";
	public static String GA_SCREEN_OTP_CONFIRM = "OTP Confirm Screen";



	/**
	 * Category for playedEvent(), whose action is GA_EVENT_played, a space and the caller's
	 * action, so action "movies" gives "played movies".
	 */
	public static String GA_CATEGORY_PLAY = "Play";
	public static String GA_CATEGORY_YOUTUBE = "youtube";
	public static String GA_EVENT_played = "played";

	/**
	 * Both payment outcomes go under this category; payments() picks one of the two actions below
	 * from its isPaid flag.
	 */
	public static String GA_CATEGORY_PAYMENTS = "payments";

	public static String GA_EVENT_payment_failed = "payment failed";
	public static String GA_EVENT_paid_for_content = "paid for content";

	/**
	 * eventPlayErrorevent() appends a space and the error type to GA_EVENT_unable_to_play to form
	 * its action.
	 */
	public static String GA_CATEGORY_Play_Error = "Play_Error";
	public static String GA_EVENT_unable_to_play = "unable to play";

	/**
	 * Sent by eventServiceGuideUpdated(), which uses the recommendation category string as its
	 * label.
	 */
	public static String GA_CATEGORY_Updates = "updates";
	public static String GA_EVENT_fetched_updates= "fetched updates";

	// ************************************** Google Analytics ***********************************************

	public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
	//mixpanel key

	public static String GA_CATEGORY_Recommendation = "recommendation";
	/**
	 * Actions for eventRecommendationPlayClicked() and eventRecommendationReminderClicked() under
	 * the recommendation category.
	 */
	public static String GA_EVENT_play = "play";
	public static String GA_EVENT_Reminder = "reminder";

	public static String GA_CATEGORY_Notification = "notification";
	public static String GA_EVENT_ACTION_GCM_Opened = "opens";
	public static String GA_EVENT_ACTION_AUTO_REMINDER_Opened = "opens-auto-reminder";
	public static String GA_EVENT_ACTION_EPG_REMINDER_Opened = "opens-epg-reminder";


	/**
	 * Each pair below is the fixed category and action of one single-purpose event method, with
	 * the caller's text as label.
	 */
	public static String GA_CATEGORY_LOCALISATION = "Localisation";
	public static String GA_EVENT_LOCALISATION_ACTION = "display settings";

	public static String GA_CATEGORY_SOCIAL = "Social";
	public static String GA_EVENT_SOCIAL_ACTION = "share";

	public static String GA_CATEGORY_DOWNLOAD = "Download";
	public static String GA_EVENT_DOWNLOAD_ACTION = "Downloaded";

	public static String GA_CATEGORY_BROWSE = "browse";
	public static String GA_EVENT_BROWSE_ACTION = "browsed";

	/**
	 * eventUserEvents() picks one of these three actions from its int argument and joins it to the
	 * caller's category with an underscore.
	 */
	public static String GA_CATEGORY_USER_SETTINGS = "users";
	public static String GA_EVENT_USERS_LIKE_ACTION = "Like";
	public static String GA_EVENT_USERS_DISLIKE_ACTION = "Dislike";
	public static String GA_EVENT_USERS_FAVORITE_ACTION = "Favorite";

	/**
	 * Category and action hold the same text, so a search event is sent as "search"/"search" with
	 * the query as label.
	 */
	public static String GA_CATEGORY_USER_SEARCH = "search";
	public static String GA_EVENT_SEARCH_INLINE_ACTION = "search";
	public static String GA_EVENT_SEARCH_FILTER_ACTION = "filter";

	/**
	 * ISO 4217 code for the Indian rupee, set on every transaction that createTransactionGA()
	 * sends.
	 */
	public static String GA_CURRENCY = "INR";

	// ************************************** Google Analytics ***********************************************


	private static final String MIXPANEL_DISTINCT_ID_NAME = "Mixpanel Example $distinctid";
	public static final String TAG = "Analytics";

	/**
	 * Holds the single instance that getInstance() creates on first use.
	 */
	private static Analytics _self = null;

	/**
	 * Built by init() only when GA is enabled; it stays null until then, which canSend() checks.
	 */
	private Tracker mTracker;
	private boolean mEnableMixpanel = false;
	/**
	 * Starts true, but canSend() also needs the tracker, so sends still wait for init().
	 */
	private boolean mEnableGA = true;
	private Context mContext = null;

	/**
	 * Static, so it is shared by all instances; starts at 1 and changes only through
	 * setBrowsedcardMaxposition().
	 */
	private static int cardMaxPositionbrowsed = 1;

	/**
	 * Three priority levels, from LOW = 1 up to HIGH = 3.
	 */
	public static final class EventPriority {
		public static final int LOW    = 1;
		public static final int MEDIUM = 2;
		public static final int HIGH   = 3;
	}

	private void Analytics() {
	}

	/**
	 * Creates the instance on the first call, and later calls return the same object. The send
	 * methods send nothing until init() has made the tracker.
	 */
	public static Analytics getInstance() {
		if (_self==null) {
			_self = new Analytics();
		}
		return _self;
	}

	/**
	 * mTracker is assigned only when enableGA is true; canSend() reads mEnableGA afterwards. No
	 * send method reads mEnableMixpanel.
	 */
	public void init(Context context, boolean enableMixpanel, boolean enableGA) {
		this.mEnableMixpanel = enableMixpanel;
		this.mEnableGA = enableGA;
		this.mContext = context;
		// When enableGA is false the tracker is left as it was, and canSend() still blocks every
		// send through mEnableGA.
		if (this.mEnableGA)
			this.mTracker = new GATracker().getTracker(GATracker.TrackerName.APP_TRACKER, context);

    }

	/**
	 * Uses the telephony device id when there is one; when getDeviceId() returns null it falls
	 * back to 32 random bytes in unpadded, unwrapped Base64, which is 43 characters long.
	 */
	private String generateDistinctId(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager)
				context.getSystemService(Context.TELEPHONY_SERVICE);
		String distinctId = mTelephonyMgr.getDeviceId();
		if (distinctId == null) {
			// no device id available - generate a random one
			Random r = new Random();
			byte[] randomBytes = new byte[32];
			r.nextBytes(randomBytes);
			distinctId = Base64.encodeToString(randomBytes, Base64.NO_WRAP | Base64.NO_PADDING);
		}
		return distinctId;
	}

	private void trackEvent(int eventPriority, String eventName, Map<String, String> properties) {
	
	}

	public void onUserSignIn(String emailId) {
	
	}

	/**
	 * Whole minutes in the given seconds. Integer division truncates toward zero: 125 gives 2, 59
	 * gives 0, and -61 gives -1.
	 */
	public static int getMinutesFromSeconds(int seconds) {
		return seconds / 60;
	}

	/**
	 * True while GA is enabled and its tracker has been made, so a guarded send goes out.
	 */
	private boolean canSend(){
		return mEnableGA && mTracker != null;
	}

	/**
	 * Sets the screen name on the tracker, then sends an app-view hit; GA keeps that name on the
	 * tracker for later hits as well.
	 */
	public void screenTracking(String screenname) {

		if(canSend()) {
			mTracker.setScreenName(screenname);
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		}

	}

	/**
	 * No empty check here, unlike most event methods, so a null action is concatenated as "played
	 * null".
	 */
	public void playedEvent(String label, String action)
	{
		if(canSend()) {
			mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
					.setCategory(GA_CATEGORY_PLAY)
					.setAction(GA_EVENT_played + " " + action)
					.setLabel(label)
					.setValue(1)
			).build());

		}
	}

	/**
	 * The country is the label; an empty or null country sends nothing.
	 */
	public void eventLocalisation(String country)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(country))
			{
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_LOCALISATION)
						.setAction(GA_EVENT_LOCALISATION_ACTION)
						.setLabel(country)
						.setValue(1)
				).build());

			}
		}
	}

	/**
	 * The platform name is the label; an empty or null value sends nothing.
	 */
	public void eventSocialEvent(String mediaPlatform)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(mediaPlatform)) {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_SOCIAL)
						.setAction(GA_EVENT_SOCIAL_ACTION)
						.setLabel(mediaPlatform)
						.setValue(1)
				).build());

			}
		}
	}

	/**
	 * Action is "Downloaded_" plus the format, so format "mp4" gives "Downloaded_mp4"; both
	 * arguments must be non-empty.
	 */
	public void eventDownloadEvent(String contentName, String assertFormat)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(contentName) && !TextUtils.isEmpty(assertFormat)) {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_DOWNLOAD)
						.setAction(GA_EVENT_DOWNLOAD_ACTION + "_" + assertFormat)
						.setLabel(contentName)
						.setValue(1)
				).build());

			}
		}
	}

	/**
	 * The URL is the label and the action is "unable to play " plus the error type, so "timeout"
	 * gives "unable to play timeout".
	 */
	public void eventPlayErrorevent(String url, String errortype)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(errortype)) {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_Play_Error)
						.setAction(GA_EVENT_unable_to_play + " " + errortype)
						.setLabel(url)
						.setValue(1)
				).build());

			}
		}
	}

	/**
	 * Only the label is checked for emptiness; a null action is then dropped by createEventGA()'s
	 * null check, while an empty action is still sent.
	 */
	public void eventNotificationOpen(String label, String action)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(label))
			{
				createEventGA(GA_CATEGORY_Notification,action,label,1L);
			}
		}
	}

	public void eventRecommendationPlayClicked(String label)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(label)) {
				createEventGA(GA_CATEGORY_Recommendation,GA_EVENT_play,label,1L);
			}
		}
	}

	public void eventRecommendationReminderClicked(String label)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(label)) {

				createEventGA(GA_CATEGORY_Recommendation,GA_EVENT_Reminder,label,1L);
			}
		}
	}

	/**
	 * Sends a screen view, not an event: label "Movies" becomes the screen name "Movies Browse
	 * Screen".
	 */
	public void eventNavigationItemSelected(String label)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(label))
			{

				screenTracking(label+ " Browse Screen");
			}
		}
	}

	/**
	 * Category "News" gives the action "browsed Banner_News" when isFromBanner is true and
	 * "browsed News" otherwise; label and category must both be non-empty.
	 */
	public void eventItemBrowsed(String label, String category,boolean isFromBanner)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(label) && !TextUtils.isEmpty(category))
			{
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_BROWSE)
						.setAction(isFromBanner ? GA_EVENT_BROWSE_ACTION + " Banner_" + category : GA_EVENT_BROWSE_ACTION + " " + category)
						.setLabel(label)
						.setValue(1)
				).build());
			}
		}
	}

	/**
	 * Every genre is sent under the one action "browsed Genre", with the genre as label.
	 */
	public void eventGenreItemBrowsed(String genre)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(genre))
			{
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_BROWSE)
						.setAction(GA_EVENT_BROWSE_ACTION + " Genre")
						.setLabel(genre)
						.setValue(1)
				).build());
			}
		}
	}

	/**
	 * The action is "browsed Banner" with no category suffix, unlike the banner case of
	 * eventItemBrowsed().
	 */
	public void eventBannerItemBrowsed(String content)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(content))
			{
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_BROWSE)
						.setAction(GA_EVENT_BROWSE_ACTION + " Banner")
						.setLabel(content)
						.setValue(1)
				).build());
			}
		}
	}

	/**
	 * Stamps custom dimension 1 with Application.android_id and returns the same builder, so the
	 * call can wrap a builder chain just before build().
	 */
	private HitBuilders.EventBuilder setCustomDimensions(HitBuilders.EventBuilder eventBuilder){
		eventBuilder.setCustomDimension(1,Application.android_id);
		return eventBuilder;
	}

	/**
	 * The same stamping for social hits, used by createSocialGA().
	 */
	private HitBuilders.SocialBuilder setCustomDimensions(HitBuilders.SocialBuilder eventBuilder){
		eventBuilder.setCustomDimension(1,Application.android_id);
		return eventBuilder;
	}

	private HitBuilders.AppViewBuilder setCustomDimensions(HitBuilders.AppViewBuilder eventBuilder){
		return null;
	}

	/**
	 * The query is the label; empty or null queries send nothing.
	 */
	public void eventSearch(String query)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(query)) {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_USER_SEARCH)
						.setAction(GA_EVENT_SEARCH_INLINE_ACTION )
						.setLabel(query)
						.setValue(1)
				).build());
			}
		}
	}

	/**
	 * userAction 0 maps to Dislike, 1 to Like, and any other value, negatives included, to
	 * Favorite; userAction 1 with category "Movie" gives the action "Like_Movie".
	 */
	public void eventUserEvents(int userAction, String content,String category)
	{
		if(canSend()) {
			if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(category))
			{
				String userActionString;
				if(userAction==0)
				{
					userActionString = GA_EVENT_USERS_DISLIKE_ACTION;
				}
				else if(userAction==1)
				{
					userActionString=GA_EVENT_USERS_LIKE_ACTION;
				}
				else {
					userActionString = GA_EVENT_USERS_FAVORITE_ACTION;
				}
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_USER_SETTINGS)
						.setAction(userActionString+"_"+category)
						.setLabel(content)
						.setValue(1)
				).build());
			}
		}
	}

	/**
	 * Each browse*Screen() method checks canSend() here, and screenTracking() checks it again
	 * before sending.
	 */
	public void browseSplashScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCRREN_SPLASH);
		}
	}

	public void browseDetailScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCRREN_CHANNEL_DETAIL);
		}
	}

	public void browseSettingsScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCRREN_SETTINGS);
		}
	}

	public void browseSearchScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCREEN_SEARCH);
		}
	}

	public void browseHomeScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCREEN_HOME);
		}
	}

	public void browseVideosScreen()
	{
		if(canSend())
		{
			screenTracking(GA_SCREEN_VIDEOS);
		}

	}

	/**
	 * The label is the recommendation category string "recommendation", and the value is 1.
	 */
	public void eventServiceGuideUpdated()
	{
		if(canSend()) {
			createEventGA(GA_CATEGORY_Updates, GA_EVENT_fetched_updates, GA_CATEGORY_Recommendation, 1L);
		}
	}

	/**
	 * Sends one transaction hit in INR without the custom dimension; price becomes the revenue and
	 * source the affiliation.
	 */
	public void createTransactionGA(String transactionId, String source, Double price, Double tax, Double shipping)
	{
		if(canSend()) {
			// Build and send a transaction.
			mTracker.send(new HitBuilders.TransactionBuilder()
							.setTransactionId(transactionId)
							.setAffiliation(source)
							.setRevenue(price)
							.setTax(tax)
							.setShipping(shipping)
							.setCurrencyCode(GA_CURRENCY)
							.build()
			);
		}
	}

	/**
	 * Shared by the notification, recommendation and update events; it rejects only null fields,
	 * so empty strings pass, and the value is whatever Long the caller gives.
	 */
	private void createEventGA(String category, String action, String label, Long value)
	{
		if(canSend()) {
			if(category!=null && action!=null && label!=null) {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.setValue(value)
				).build());
			}
		}
	}

	/**
	 * Network, action and source must all be non-null, and the target sent is the source.
	 */
	public void createSocialGA(String network, String action,String source)
	{
		if(canSend() && network!=null && action!=null && source!=null) {

			mTracker.send(setCustomDimensions(new HitBuilders.SocialBuilder()
							.setNetwork(network)
							.setAction(action)
							.setTarget(source)
			).build());
		}
	}

	/**
	 * The description is the given text followed by a colon, so a null argument becomes "null:".
	 */
	public void createExceptionGA(String exception, boolean fatal)
	{
		if(canSend())
			mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									exception + ":")
							.setFatal(fatal)
							.build()
			);
	}

	/**
	 * It sends "paid for content" when isPaid is true and "payment failed" otherwise, both under
	 * "payments". A null platform sends nothing, but an empty string is still sent.
	 */
	public void payments(boolean isPaid,String mediaPlatform)
	{

		if(canSend() && mediaPlatform != null)
		{
			if(isPaid)
			{
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_PAYMENTS)
						.setAction(GA_EVENT_paid_for_content)
						.setLabel(mediaPlatform)
						.setValue(1)
				).build());
			}
			else {
				mTracker.send(setCustomDimensions(new HitBuilders.EventBuilder()
						.setCategory(GA_CATEGORY_PAYMENTS)
						.setAction(GA_EVENT_payment_failed)
						.setLabel(mediaPlatform)
						.setValue(1)
				).build());
			}
		}
	}
    public void search(String keyword)
	{
	
	}

	/**
	 * Overwrites the static position, so the new value is seen through every instance.
	 */
	public void setBrowsedcardMaxposition(int max)
	{
		cardMaxPositionbrowsed = max;
	}

}
