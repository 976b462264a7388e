/*
 * Shows a grid of videos for the genre named in the "genrename" argument, loading ten per request
 * from a paged JSON service. onAttach takes over the host action bar's custom view (back arrow,
 * search icon, title), which onCreateView then uses, so the host must be an AppCompatActivity with
 * that custom view. onCreateView builds the grid, footer and ads and asks for page 1; the scroll
 * listener asks for later pages. Each response is parsed with Gson, merged into the first
 * response's rows and handed to the adapter. Clicks alternate between an interstitial and
 * VideoDetailsActivity, and onDetach restores the action bar.
 */
package com.obdanix.UI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdanix.R;
import com.obdanix.UI.Adapters.VideosGridViewAdapter;
import com.obdanix.UI.Application;
import com.obdanix.UI.LauncherActivity;
import com.obdanix.UI.SearchActivity;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.VideoDetailsActivity;
import com.obdanix.UI.data.VideoContentData;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class VideosFragment extends Fragment {

	private GridViewWithHeaderAndFooter mGridview;
	private ProgressBar mProgressBar;
	/**
	 * The list that click positions index into; showData replaces it with the merged row list, so
	 * it always matches what the adapter shows.
	 */
	private ArrayList<VideoContentData.RowsEntity>mGridData;
	private VideosGridViewAdapter mVideoGridAdapter;
	/**
	 * The first successfully parsed response; every later page's rows are appended into its row
	 * list.
	 */
	private VideoContentData mVideocontentdata ;
	/**
	 * Incremented before each next-page request and decremented again if that request fails, so it
	 * names the highest page asked for and not yet known to have failed.
	 */
	private int pageno = 1;
	/**
	 * Stays 0 until the first response arrives, so the condition pageno < totalpages blocks scroll
	 * loading until then.
	 */
	private int totalpages = 0;	
	/**
	 * How many items from the end of the grid the visible range must reach before the next page is
	 * requested.
	 */
	private int threshhold = 10;
	private String mgenreName;	
	/**
	 * onScroll fires many times per gesture; this flag keeps only one page request in flight.
	 */
	private boolean isloading =false;
	private ImageView backImageView;
	private TextView mTitle;
	Gson gson;
	AsyncHttpClient client;
	String url;
	private ActionBar mActionBar;
	private ImageView mSearchView;
	/**
	 * Remembered so that onAdClosed can open the item whose click triggered the ad.
	 */
	private int currentPosition=0;
	private int videosClicked = 0;

	/**
	 * Supplies an empty argument bundle. onCreateView reads "genrename" from it, and a missing key
	 * gives a null genre, which leaves the genre filter off the request and sets a null title.
	 */
	public static VideosFragment newInstance()
	{
		VideosFragment fragment = new VideosFragment();
		Bundle args=new Bundle();
		fragment.setArguments(args);		
		return fragment;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.grid_video_layout, container, false); 
		mgenreName = getArguments().getString("genrename");
		mGridview = (GridViewWithHeaderAndFooter) view.findViewById(R.id.videosgridView);
		mProgressBar =(ProgressBar)view.findViewById(R.id.progressBar);	

		View footerView = inflater.inflate(
				R.layout.adspacefooter,
				null);
		View adspace = footerView.findViewById(R.id.adspace);
		adspace.setBackgroundColor(Color.parseColor("#f0f0f0"));

		// ad space only, not selectable, so a tap on it opens nothing
		mGridview.addFooterView(footerView, null, false);

		// Starts empty so the grid can be shown before any data arrives.
		mGridData = new ArrayList<VideoContentData.RowsEntity>();
		mVideoGridAdapter = new VideosGridViewAdapter(getActivity(), R.layout.videogrid_item_layout,mGridData);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				currentPosition = position;
				// Show an interstitial on every other click; otherwise open the details directly
				if (mInterstitialAd.isLoaded() && !Application.isAdplayed) {
					mInterstitialAd.show();
					// The flag is a static field of Application rather than of this fragment, so
					// the alternation carries over when the fragment is recreated.
					Application.isAdplayed = true;
				} else {
					// Reached either on the click after an ad or whenever no ad is loaded yet;
					// both cases reset the flag so the next loaded ad is shown.
					Application.isAdplayed = false;
					startDetailsActivity(position);
				}	
								
			}
		});
		mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load the next page when the end of the grid comes near
				if (!isloading && (firstVisibleItem + visibleItemCount) >= (totalItemCount - threshhold)&& 
						pageno < totalpages){
					// Set before the request starts so that further onScroll calls in the same
					// gesture do not queue a second request.
					isloading = true;
					// Incremented first because FetchandShowVideos reads pageno to build the page
					// parameter.
					pageno++;
					FetchandShowVideos();
				}

			}
		});
		mGridview.setAdapter(mVideoGridAdapter);	
		mProgressBar.setVisibility(View.VISIBLE);	
		// mTitle and backImageView come from onAttach, which the fragment lifecycle always runs
		// before onCreateView.
		mTitle.setText(mgenreName);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
		// First request, for page 1; the progress bar shown above stays visible until a response
		// or a failure hides it.
		FetchandShowVideos();

		Analytics.getInstance().browseVideosScreen();

		AdView	mAdView = (AdView)view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		// When the ad closes, a fresh ad is requested for the next turn, and then the item that
		// was clicked is opened.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				startDetailsActivity(currentPosition);
			}
		});
		// isLoaded stays false until this load completes, so early clicks go straight to the
		// details screen.
		requestNewInterstitial();

		return view;
	}

	InterstitialAd mInterstitialAd;

	/**
	 * Passes the clicked row's play URL, name and id, plus its position and frombanner 0. The
	 * whole row list goes through sessionData under "videosData", so the details screen can index
	 * it with the same position.
	 */
	private void startDetailsActivity(int position) {
		Intent detailsIntent = new Intent(getActivity(),VideoDetailsActivity.class);
		Bundle b=new Bundle();
		b.putString("url", mGridData.get(position).getPLAY_URL());
		b.putString("programname", mGridData.get(position).getPROG_NAME());
		b.putString("videoid", mGridData.get(position).getID());
		b.putInt("position", position);
		b.putInt("frombanner", 0);
		sessionData.getInstance().objectHolder.put("videosData",mGridData);
		detailsIntent.putExtras(b);
		LauncherActivity.copyExtras_FromIntent_ToIntent(getActivity().getIntent(), detailsIntent);

		Analytics.getInstance().eventItemBrowsed(mGridData.get(position).getPROG_NAME(),
				mgenreName,false);

		startActivity(detailsIntent);
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void VideosFragment(){


	}
	/**
	 * Undoes what onAttach did to the shared action bar: sets a colour by app type, restores the
	 * app icon, hides search and resets the title. It relies on mActionBar and the views found in
	 * onAttach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		if(Application.mAppType == Application.APPLICATION_TYPES.FUNNY)
			mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E12B28")));
		else
			mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF9E0D")));
		backImageView.setImageResource(R.drawable.appicon);
		mSearchView.setVisibility(View.GONE);
		mTitle.setText(getActivity().getResources().getString(R.string.app_name));
	}

	/**
	 * The super call and all setup run only for a non-null activity. The cast requires the host to
	 * be an AppCompatActivity, and the custom view must contain the search, back and title views
	 * looked up here.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity != null) {
			super.onAttach(activity);
			mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (mActionBar != null) {
				mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#689F38")));
				mActionBar.setDisplayShowHomeEnabled(false);
				mActionBar.setDisplayHomeAsUpEnabled(false);
				mSearchView = (ImageView) mActionBar.getCustomView().findViewById(R.id.customsearchview);
				backImageView = (ImageView) mActionBar.getCustomView().findViewById(R.id.back_button_view);
				mTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.title);
				backImageView.setImageResource(R.drawable.arrow_left);
				backImageView.setVisibility(View.VISIBLE);
				mSearchView.setVisibility(View.VISIBLE);
				mSearchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent searchActivityIntent = new Intent(getActivity(),
								SearchActivity.class);
						startActivity(searchActivityIntent);
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Builds the request for page pageno: ten rows, sorted by APP_WEIGHT descending, filtered by
	 * GENRE equal to the genre name. For genre "Comedy" and page 2, the tail is
	 * "&searchString=Comedy&page=2&format=json".
	 */
	private void FetchandShowVideos() {

		client = new AsyncHttpClient();
		url = "http://m.videoportal.example/VP/contentsJsonData.action?_search=true&rows=10&sidx=APP_WEIGHT&sord=desc&searchField=GENRE&searchOper=eq";

		if(mgenreName != null){
			// Uri.encode percent-encodes the genre, so a name like "Stand Up" is sent as
			// "Stand%20Up".
			url = url + "&searchString="+Uri.encode(mgenreName);
		}

		url = url + "&page="+pageno+"&format=json";

		url = url.trim();
		url = url.replace(" ", "%20");

		client.get( getActivity(), url, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Decodes the body with the platform default charset.
						String responsedata = new String(responseBody);
						gson = new Gson();
						// Only the first response with rows is kept whole; later ones add just
						// their rows. If the stored response has no rows, the next response
						// replaces it entirely.
						if(mVideocontentdata != null && mVideocontentdata.getRows().size()>0){
							VideoContentData tempVideocontentdata = gson.fromJson(responsedata,VideoContentData.class);
							if(tempVideocontentdata != null){
								mVideocontentdata.getRows().addAll(tempVideocontentdata.getRows());
							}
						}
						else{
							mVideocontentdata = gson.fromJson(responsedata,VideoContentData.class);
						}
						// Always read from the first stored response, so a later response's total
						// does not change the page count.
						totalpages  = Integer.parseInt(mVideocontentdata.getTotal());
						mProgressBar.setVisibility(View.INVISIBLE);
						showData(mVideocontentdata);
						// Cleared only after the adapter has the new rows, so the next scroll
						// check sees the larger item count.
						isloading = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// the page that failed is asked for again on the next scroll
						if (pageno > 1) {
							// Example: a request for page 3 fails, pageno drops back to 2, and the
							// next scroll near the end raises it to 3 again. The check keeps
							// pageno at or above 1.
							pageno--;
						}
						mProgressBar.setVisibility(View.INVISIBLE);
						isloading =false;
					}
				}
				);
	}

	/**
	 * Logs each row, then points mGridData and the adapter at the merged row list. The casts
	 * require that list to be an ArrayList, which Gson's default gives.
	 */
	private void showData(VideoContentData videodata){

		Log.i("Content data", " Total : "+videodata.getTotal());
		Log.i("Content data", " Page : "+videodata.getPage());
		Log.i("Content data", " Records : "+videodata.getRecords());
		for(int i=0; i < videodata.getRows().size(); i++){
			Log.i("Content data", " Count : "+videodata.getRows().size());
			Log.i("Content data", "ID : "+videodata.getRows().get(i).getID());
			Log.i("Content data", "genre : "+videodata.getRows().get(i).getGENRE());
			Log.i("Content data", "prgname : "+videodata.getRows().get(i).getPROG_NAME());
			Log.i("Content data", "img128 : "+ videodata.getRows().get(i).getIMAGE_128());
			Log.i("Content data", "img240 : "+ videodata.getRows().get(i).getIMAGE_240());
			Log.i("Content data", "img480 : "+ videodata.getRows().get(i).getIMAGE_480());
			Log.i("Content data", "url : "+videodata.getRows().get(i).getPLAY_URL());
			Log.i("Content data", "Durl : "+videodata.getRows().get(i).getDOWNLOAD_LINK());
			Log.i("Content data", "hits : "+videodata.getRows().get(i).getHITS());
			Log.i("Content data", "fsize : "+videodata.getRows().get(i).getFILE_SIZE());
		}		
		mGridData = (ArrayList<VideoContentData.RowsEntity>)videodata.getRows();		
		mVideoGridAdapter.setGridData((ArrayList<VideoContentData.RowsEntity>)videodata.getRows());
	}

}
