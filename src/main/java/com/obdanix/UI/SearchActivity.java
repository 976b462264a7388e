/*
 * Runs a paged keyword search over the video catalogue and shows hits in a grid with an ad footer.
 * A search, started from the search icon or the keyboard action, resets paging and calls
 * FetchSearchResults, which sends a GET whose handler replaces or appends rows, reads the page
 * total and refreshes the adapter through showData. Scrolling near the end requests the next page
 * while isloading blocks overlapping scroll requests. A tapped item opens VideoDetailsActivity
 * with its fields as extras and the whole list shared through sessionData under "videosData".
 */
package com.obdanix.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdanix.R;
import com.obdanix.UI.Adapters.VideosGridViewAdapter;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.Utils.utils;
import com.obdanix.UI.data.VideoContentData;

import cz.msebera.android.httpclient.Header;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    private Gson gson;

    private VideosGridViewAdapter mVideoGridAdapter;
    /**
     * The click handler indexes this list; showData points it at the latest rows so positions
     * match what the adapter shows.
     */
    private ArrayList<VideoContentData.RowsEntity> mGridData;
    private GridViewWithHeaderAndFooter mGridview;
    private ProgressBar mProgressBar;
    private ActionBar mActionbar;
    private ImageView searchImg;
    private ImageView searchbackImg;
    private AsyncHttpClient client;
    /**
     * Shown while a search request runs and dismissed by both the success and the failure handler.
     */
    private ProgressDialog progressdialog;
    private EditText searchBox = null;

    /**
     * pageno is the 1-based page last requested; a new search starts again at page 1, with
     * totalpages at 0. totalpages comes from the latest response and stays 0 until one arrives, so
     * scrolling asks for no extra page before the first page of a search returns.
     */
    private int pageno = 1;
    private int totalpages = 0;
    /**
     * threshhold is how many items from the end of the grid the visible range must reach before
     * the next page is fetched.
     */
    private int threshhold = 10;
    /**
     * isloading is set before a scroll-triggered request and cleared by either response handler,
     * so at most one such page request is open at a time.
     */
    private boolean isloading = false;
    /**
     * Holds all pages of the current search: the first page replaces it and later pages append to
     * its rows.
     */
    private VideoContentData mSearchcontentdata;
    /**
     * searchSring keeps the trimmed text of the latest search so scroll-triggered pages query the
     * same string.
     */
    private String searchSring;
    private TextView noResTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity_layout);


        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflator.inflate(R.layout.custom_titlebar, null);

        mActionbar = getSupportActionBar();
        mActionbar.setCustomView(v);
        mActionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F83489")));

        // The action bar is set up and then hidden; the layout supplies its own back arrow and
        // search field.
        mActionbar.hide();

        searchbackImg = (ImageView) findViewById(R.id.back_arrow);
        searchImg = (ImageView) findViewById(R.id.searchImg);
        searchBox = (EditText) findViewById(R.id.searchtext);
        searchImg.setOnClickListener(this);
        searchBox.setOnEditorActionListener(this);
        progressdialog = new ProgressDialog(this);

        noResTxt = (TextView) findViewById(R.id.noRestxt);

        noResTxt.setVisibility(View.INVISIBLE);

        mGridview = (GridViewWithHeaderAndFooter) findViewById(R.id.videosgridView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The adapter starts on this same empty list until the first response arrives.
        mGridData = new ArrayList<VideoContentData.RowsEntity>();
        mVideoGridAdapter = new VideosGridViewAdapter(this,
                R.layout.videogrid_item_layout, mGridData);

        View footerview = inflator.inflate(R.layout.adspacefooter, null);
        View adspace = footerview.findViewById(R.id.adspace);

        adspace.setBackgroundColor(Color.parseColor("#f0f0f0"));

        // The footer is only ad space, so it is not selectable: a tap on it opens nothing.
        mGridview.addFooterView(footerview, null, false);

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent detailsIntent = new Intent(SearchActivity.this,
                        VideoDetailsActivity.class);

                Bundle b = new Bundle();
                // No header is added to the grid and the footer comes after the items, so position
                // indexes mGridData directly.
                b.putString("url", mGridData.get(position).getPLAY_URL());
                b.putString("programname", mGridData.get(position).getPROG_NAME());
                b.putString("videoid", mGridData.get(position).getID());
                b.putInt("position", position);
                b.putInt("frombanner", 0);

                // The details screen gets the whole result list through the shared sessionData
                // holder rather than in the intent.
                sessionData.getInstance().objectHolder.put("videosData", mGridData);

                detailsIntent.putExtras(b);

                // Launcher extras are added after the item's own, so a launcher key with the same
                // name overwrites the item's value.
                LauncherActivity.copyExtras_FromIntent_ToIntent(getIntent(), detailsIntent);

                Analytics.getInstance().eventItemBrowsed(mGridData.get(position).getPROG_NAME(),
                        mGridData.get(position).getGENRE(), false);

                SearchActivity.this.startActivity(detailsIntent);


            }
        });

        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                // Example: first visible 12, 8 visible and 30 in total gives 20 >= 30 - 10, so the
                // end is near and a page may be fetched.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - threshhold) {


                    // only one page request at a time
                    if (pageno < totalpages && !isloading) {

                        isloading = true;
                        // pageno moves up before the request so the URL asks for the next page;
                        // onFailure moves it back.
                        pageno++;

                        FetchSearchResults(searchSring);
                    }

                }
            }
        });
        mGridview.setAdapter(mVideoGridAdapter);

        mProgressBar.setVisibility(View.GONE);

        searchbackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchActivity.this.finish();
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // One banner ad request is sent when the screen is created.
        mAdView.loadAd(adRequest);
        Analytics.getInstance().browseSearchScreen();


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.search_back) {
            this.finish();
        } else if (v.getId() == R.id.searchImg) {

            // Without a data connection nothing is sent; only the keyboard is hidden.
            if (!utils.CheckDataConnection(this)) {

                hideKeyboard();

            } else {


                // Emptiness is checked on the raw text, while the trimmed text is what gets stored
                // and sent.
                if (searchBox.getText().toString().length() != 0) {

                    noResTxt.setVisibility(View.INVISIBLE);

                    String enteredText = searchBox.getText().toString().trim();

                    progressdialog.setMessage("loading search data");
                    progressdialog.show();

                    searchSring = enteredText;
                    // Going back to page 1 makes onSuccess replace the earlier results instead of
                    // appending to them.
                    pageno = 1;
                    totalpages = 0;

                    Analytics.getInstance().eventSearch(enteredText);

                    FetchSearchResults(enteredText);

                } else if (searchBox.getText().toString().length() == 0) {

                    Toast.makeText(this, "No Search Criteria Entered", Toast.LENGTH_SHORT).show();

                }

                hideKeyboard();
            }
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds before ||, so this holds for a key-up event or a null event, as an editor
        // action without a key event has; the key-down of the same press is skipped, so one Enter
        // press searches once.
        if (event != null && event.getAction() == KeyEvent.ACTION_UP || event == null) {

            if (!utils.CheckDataConnection(this)) {
                hideKeyboard();

                // Returns early, so the shared hideKeyboard call at the end is made here for this
                // path.
                return true;
            } else {

                if (searchBox.getText().toString().length() != 0) {

                    noResTxt.setVisibility(View.INVISIBLE);

                    String enteredText = searchBox.getText().toString().trim();

                    progressdialog.setMessage("loading search data");
                    progressdialog.show();

                    searchSring = enteredText;
                    pageno = 1;
                    totalpages = 0;

                    Analytics.getInstance().eventSearch(enteredText);

                    FetchSearchResults(enteredText);
                } else if (searchBox.getText().toString().length() == 0) {

                    Toast.makeText(this, "No Search Criteria Entered", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Reached for every event, the skipped key-down included, and returning true consumes the
        // action.
        hideKeyboard();

        return true;
    }

    private void hideKeyboard() {

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    }

    private void FetchSearchResults(String searchString) {


        // A fresh client is made for each request; making one does not cancel a request already
        // sent.
        client = new AsyncHttpClient();

        // The query asks for 10 rows per page ordered by APP_WEIGHT descending and filtered on
        // PROG_NAME, with the app name from resources added unencoded.
        String requestURL = "http://m.videos-app.example/VP/contentsJsonData.action?_search=true&rows=10&sidx=APP_WEIGHT&sord=desc&searchField=PROG_NAME&searchOper=cn&appName=" + this.getResources().getString(R.string.app_name) + "&searchString=";

        // the search text is user input, so it is encoded as a query value
        requestURL += Uri.encode(searchString);
        requestURL += "&page=";
        requestURL += pageno;

        requestURL += "&format=json&client=APP_CLIENT";

        requestURL = requestURL.trim();

        // Uri.encode already turns spaces in the search text into %20, so this replace only
        // changes spaces elsewhere in the URL, such as in the app name.
        requestURL = requestURL.replace(" ", "%20");

        client.get(this, requestURL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                progressdialog.dismiss();

                // The body is decoded with the platform default charset.
                String responsedata = new String(responseBody);
                gson = new Gson();


                // Appends only when a later page arrives and earlier rows exist; a first page, or
                // a later page after an empty result, replaces the data.
                if (mSearchcontentdata != null && mSearchcontentdata.getRows().size() > 0 && pageno > 1) {

                    VideoContentData tempsearchcontentdata = gson.fromJson(responsedata, VideoContentData.class);
                    // A null parse, as Gson gives for an empty body, adds nothing and keeps the
                    // earlier rows.
                    if (tempsearchcontentdata != null) {

                        mSearchcontentdata.getRows().addAll(tempsearchcontentdata.getRows());

                    }

                } else {

                    mSearchcontentdata = gson.fromJson(responsedata, VideoContentData.class);

                }


                // total is taken as the page count and records as the hit count; both arrive as
                // strings and are parsed here.
                totalpages = Integer.parseInt(mSearchcontentdata.getTotal());

                int noofRecords = Integer.parseInt(mSearchcontentdata.getRecords());


                mProgressBar.setVisibility(View.INVISIBLE);

                showData(mSearchcontentdata);

                // When either count is 0, the no-results text is shown over the now empty grid.
                if (totalpages == 0 || noofRecords == 0) {

                    noResTxt.setVisibility(View.VISIBLE);

                }

                // isloading is cleared only after the rows are shown, so scroll events during the
                // update fetch nothing more.
                isloading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                progressdialog.dismiss();

                // the page that failed is asked for again on the next scroll
                if (pageno > 1) {
                    pageno--;
                }
                isloading = false;

            }

        });

    }

    /**
     * Logs the counts and each row's fields, then gives the adapter the full accumulated row list
     * and keeps mGridData on that same list.
     */
    private void showData(VideoContentData videodata) {


        Log.i("Content data", " Total : " + videodata.getTotal());
        Log.i("Content data", " Page : " + videodata.getPage());
        Log.i("Content data", " Records : " + videodata.getRecords());

        for (int i = 0; i < videodata.getRows().size(); i++) {
            Log.i("Content data", " Count : " + videodata.getRows().size());
            Log.i("Content data", "ID : " + videodata.getRows().get(i).getID());
            Log.i("Content data", "genre : " + videodata.getRows().get(i).getGENRE());
            Log.i("Content data", "prgname : " + videodata.getRows().get(i).getPROG_NAME());
            Log.i("Content data", "img128 : " + videodata.getRows().get(i).getIMAGE_128());
            Log.i("Content data", "img240 : " + videodata.getRows().get(i).getIMAGE_240());
            Log.i("Content data", "img480 : " + videodata.getRows().get(i).getIMAGE_480());
            Log.i("Content data", "url : " + videodata.getRows().get(i).getPLAY_URL());
            Log.i("Content data", "Durl : " + videodata.getRows().get(i).getDOWNLOAD_LINK());
            Log.i("Content data", "hits : " + videodata.getRows().get(i).getHITS());
            Log.i("Content data", "fsize : " + videodata.getRows().get(i).getFILE_SIZE());
        }



        // mGridData and the adapter share videodata's row list, so the next appended page lands in
        // the same list they read.
        mGridData = (ArrayList<VideoContentData.RowsEntity>) videodata.getRows();
        mVideoGridAdapter.setGridData((ArrayList<VideoContentData.RowsEntity>) videodata.getRows());
    }
}
