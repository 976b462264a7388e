// Stand-in for Google Mobile Ads' banner AdView (the ads SDK isn't served here): usable from
// layouts; loadAd shows a plain placeholder instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows a grey "Ad" label; the SDK's loadAd fetches a real ad.
     */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.parseColor("#E0E0E0"));
        setTextColor(Color.parseColor("#616161"));
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
