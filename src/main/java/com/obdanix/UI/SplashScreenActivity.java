/*
 * Shows a splash screen with a spinner while it asks a remote endpoint for home page data. The
 * JSON answer is parsed with Gson into HomeData, stored in sessionData under "HomeData", and
 * MainActivity is then started with the splash's own launching extras before the splash finishes.
 * On failure the spinner is hidden and a toast is shown. Destroying the activity cancels the
 * pending request.
 */
package com.obdanix.UI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdanix.R;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.data.HomeData;

import cz.msebera.android.httpclient.Header;

public class SplashScreenActivity extends Activity {

    Gson gson;
    HomeData homedata;
    AsyncHttpClient client;
    private ProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        mProgressBar=(ProgressBar)findViewById(R.id.progressBar1);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress));


        getActionBar().hide();

        // The request is asynchronous, so the analytics call below runs before any answer arrives.
        fetchHomeData();

        Analytics.getInstance().browseSplashScreen();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // leaving before the answer comes opens no home screen
        client.cancelAllRequests(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    private void fetchHomeData() {

        client = new AsyncHttpClient();
        // The app name is URI-encoded, so "My App" goes out as "My%20App".
        String url = "https://m.app-host.example/VP/homePageData.action?client=APP_CLIENT&appName=" + Uri.encode(getResources().getString(R.string.app_name)) + "&aid=";
        // The android id is appended without encoding.
        url += Application.android_id;
        url += "&mid=";
        url += Uri.encode(Application.mail_id);
        // The app name and mail id are encoded as query values, so a "+" or "&" in them stays
        // theirs; trim only strips the ends of the whole URL.
        url = url.trim().replace(" ", "%20");
        // The activity itself is passed as the request's context.
        client.get(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responeBody) {
                // The body is decoded with the platform default charset.
                String responsedata = new String(responeBody);
                gson = new Gson();
                homedata = gson.fromJson(responsedata, HomeData.class);
                showData(homedata);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // the splash stays, but says so instead of spinning on
                mProgressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SplashScreenActivity.this, "Unable to load, please try again later", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showData(HomeData homedata) {

        // put it in session
        sessionData.getInstance().objectHolder.put("HomeData", homedata);
        // The data is stored in the session before MainActivity is started.
        Intent mainActivityIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        // The extras of the intent that launched the splash are handed on to the new intent.
        LauncherActivity.copyExtras_FromIntent_ToIntent(getIntent(), mainActivityIntent);
        startActivity(mainActivityIntent);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();

    }

}
