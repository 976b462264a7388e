/*
 * Hosts the home screen: onCreate requests an overlaying action bar, installs a custom title bar
 * coloured by Application.mAppType and places a HomeFragment in the home container. Back presses
 * pop the fragment back stack and, when no videos fragment is showing, open an exit dialog whose
 * buttons exit, stay, or open the store page for the current app type. The rate button's
 * visibility and the RATEAPP flag use one preferences file named after the package.
 */
package com.obdanix.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.obdanix.R;
import com.obdanix.UI.Utils.CustomDialog;
import com.obdanix.UI.Utils.utils;
import com.obdanix.UI.fragments.HomeFragment;
import com.obdanix.UI.fragments.VideosFragment;

public class MainActivity extends AppCompatActivity {

    HomeFragment mhomefragment;

    ActionBar mactionBar;
    Button neutralBtn;
    Button rightBtn;
    Button leftBtn;
    private TextView titleTextView, msgTextView;

    InterstitialAd mInterstitialAd;

    private Context mContext;
    private ImageView mActionBarIcon;
    private Dialog mDialog;

    /**
     * A videos fragment in content_videos means there was a page to leave, so only the pop
     * happens; with none, an exit dialog is built anew and its views are rebound to the button and
     * text fields on each press.
     */
    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is queued rather than run at once, so the lookup below still sees the
        // fragments as they were before this pop.
        fm.popBackStack();
        VideosFragment videosFragment = (VideosFragment) fm.findFragmentById(R.id.content_videos);


        if (videosFragment == null) {


            final CustomDialog mCustomDialog = new CustomDialog(this);
            mCustomDialog.setContentView(R.layout.alert_dialog_layout);
            mCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // Touches outside do not close the dialog; a button or the back key still do.
            mCustomDialog.setCanceledOnTouchOutside(false);

            titleTextView = (TextView) mCustomDialog.findViewById(R.id.dialog_title);
            msgTextView = (TextView) mCustomDialog.findViewById(R.id.dialog_msg);
            leftBtn = (Button) mCustomDialog.findViewById(R.id.dialog_left_btn);
            rightBtn = (Button) mCustomDialog.findViewById(R.id.dialog_right_btn);
            neutralBtn = (Button) mCustomDialog.findViewById(R.id.dialog_neutral_btn);


            SharedPreferences myrefs = getSharedPreferences(this
                    .getPackageName(), MODE_PRIVATE);
            // RATEAPP holds "1" once the store has been opened from this dialog; null or any other
            // value keeps the rate button visible.
            String AppRatedpreferences = myrefs.getString("RATEAPP", null);

            if (AppRatedpreferences != null && AppRatedpreferences.equalsIgnoreCase("1")) {

                neutralBtn.setVisibility(View.GONE);
            } else {

                neutralBtn.setVisibility(View.VISIBLE);
            }

            neutralBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    try {

                        Intent intent = null;

                        // The store page is chosen by Application.mAppType; NONE falls through to
                        // the last listing.
                        if (Application.mAppType == Application.APPLICATION_TYPES.FUNDOO) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fundooovideos"));
                        } else if (Application.mAppType == Application.APPLICATION_TYPES.VIRAL) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fundooo.viral"));
                        } else if (Application.mAppType == Application.APPLICATION_TYPES.FUNNY) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fundooo.funny"));
                        } else {

                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hotclips"));

                        }

                        MainActivity.this.startActivity(intent);

                        // RATEAPP is committed once the store has opened, so the rate button is
                        // hidden on every later exit prompt; a failed start leaves it offered.
                        SharedPreferences myrefs = getSharedPreferences(MainActivity.this
                                .getPackageName(), MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = myrefs.edit();
                        prefsEditor.putString("RATEAPP", "1");
                        prefsEditor.commit();

                        // After the store opens, the activity closes as well, then the dialog is
                        // dismissed.
                        MainActivity.this.finish();

                        mCustomDialog.dismiss();

                    } catch (Exception e) {
                        // Any exception from starting the store, such as no app handling market
                        // links, is printed and the dialog stays open.
                        e.printStackTrace();

                    }
                }
            });

            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // Yes closes the activity along with the dialog, while No below only
                        // dismisses the dialog and stays here.
                        MainActivity.this.finish();

                        mCustomDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mCustomDialog.dismiss();
                }
            });

            titleTextView.setText("EXIT");
            msgTextView.setText("Do you really want to Exit ?");

            leftBtn.setText("Yes");
            rightBtn.setText("No");

            mCustomDialog.show();


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before super.onCreate and setContentView add
        // content, or the request throws; the overlay flag lets the layout draw under the action
        // bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        // Above Gingerbread, a permit-all thread policy turns off StrictMode's checks for work
        // done on this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        setContentView(R.layout.activity_main);


        // ----------------ACTION BAR---------------------------------------//

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar takes it as its custom view just below.
        View v = inflator.inflate(R.layout.custom_titlebar, null);
        mactionBar = getSupportActionBar();
        mactionBar.setCustomView(v);

        // FUNNY gets its own bar colour; every other type, NONE included, gets the second one.
        if (Application.mAppType == Application.APPLICATION_TYPES.FUNNY) {

            mactionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E12B28")));

        } else

            mactionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF9E0D")));

        mActionBarIcon = (ImageView) v.findViewById(R.id.back_button_view);
        mActionBarIcon.setImageResource(R.drawable.appicon);
        mActionBarIcon.setVisibility(View.VISIBLE);
        mactionBar.setDisplayShowHomeEnabled(true);
        // These options replace all display flags with custom-view only, so the bar shows just the
        // inflated title bar with the app icon.
        mactionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ////HOME FRAGMENTS///

        mhomefragment = HomeFragment.newInstance();
        // The home fragment goes into content_home, a separate container from content_videos,
        // which onBackPressed checks.
        utils.overlayFragment(mhomefragment, getSupportFragmentManager(), R.id.content_home);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed here with no action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
