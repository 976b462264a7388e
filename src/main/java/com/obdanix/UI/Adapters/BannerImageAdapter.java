/*
 * Builds the image pages of a banner pager from the banner section of a HomeData object. Each page
 * is one ImageView whose picture Picasso loads with a placeholder, and tapping it opens
 * VideoDetailsActivity with that banner's play URL, program name, id and position and logs an
 * analytics event. In infinite-loop mode the pager is told there are Integer.MAX_VALUE pages, and
 * every page position is folded back onto a real banner index by modulo. A view handed back for
 * reuse keeps its ViewHolder in its tag.
 */
package com.obdanix.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obdanix.R;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.VideoDetailsActivity;
import com.obdanix.UI.data.HomeData;

public class BannerImageAdapter extends RecyclingPagerAdapter {

    private Context mContext;
    private HomeData mHomeData;
    private boolean isInfiniteLoop;


    public BannerImageAdapter(FragmentActivity frg, HomeData mhomescreendata) {
        mContext = frg;
        mHomeData = mhomescreendata;
        isInfiniteLoop = false;
    }

    private void BannerImageAdapter(Context context, HomeData homeData) {
        this.mContext = context;
        this.mHomeData = homeData;
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        int count = 0;
        // A null or empty banner list gives 0 pages whatever the loop setting; otherwise 3 banners
        // give 3 pages, or Integer.MAX_VALUE with looping on.
        if (mHomeData.getBannersection() != null && mHomeData.getBannersection().size() != 0) {
            if (isInfiniteLoop) {
                count = Integer.MAX_VALUE;
            } else {
                count = mHomeData.getBannersection().size();
            }
            return count;
        } else {
            return count;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }


    @Override
    public View getView(final int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // A fresh ImageView is made only when no view is offered for reuse, and its holder is
        // stored in the tag so the branch below can find it later.
        if (view == null) {
            holder = new ViewHolder();
            view = new ImageView(mContext);
            holder.bannerimageview = (ImageView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.bannerimageview.setScaleType(ImageView.ScaleType.FIT_XY);

        // The listener is set again on every bind, replacing the old one, so a reused view opens
        // the banner for its current position.
        holder.bannerimageview.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent detailsIntent = new Intent(mContext, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();
                // Every lookup goes through getPosition, so with looping on and 3 banners a tap on
                // page 7 reads index 1.
                bundle.putString("url", mHomeData.getBannersection().get(getPosition(position)).getPLAY_URL());
                bundle.putString("programname", mHomeData.getBannersection().get(getPosition(position)).getPROG_NAME());
                bundle.putString("videoid", mHomeData.getBannersection().get(getPosition(position)).getID());
                bundle.putInt("position", getPosition(position));
                bundle.putInt("frombanner", 1);

                detailsIntent.putExtras(bundle);
                Analytics.getInstance().eventBannerItemBrowsed(mHomeData.getBannersection().get(getPosition(position)).getPROG_NAME());
                mContext.startActivity(detailsIntent);
            }
        });
        int pos = getPosition(position);

        String imageurl = mHomeData.getBannersection().get(pos).getIMAGE_480();

        // With a null image URL no load is started and the view is left as it was.
        if (imageurl != null) {
            Picasso.with(mContext)
                    .load(imageurl)
                    .placeholder(R.drawable.appicon_banner)
                    .into(holder.bannerimageview);

        }

        return view;
    }

    /**
     * Returns the adapter itself so the setting can be chained onto the constructor call.
     */
    public BannerImageAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;

    }

    /**
     * Maps a pager position to a list index; the zero-size check keeps the modulo from dividing by
     * zero. With 4 banners and looping on, 10 maps to 2; with looping off the position is returned
     * unchanged.
     */
    private int getPosition(int position) {
        if (mHomeData.getBannersection().size() == 0) {
            return 0;
        }
        return isInfiniteLoop ? position % mHomeData.getBannersection().size() : position;
    }

    private class ViewHolder {
        ImageView bannerimageview;
    }

}
