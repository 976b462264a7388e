/*
 * Binds a list of video rows to a grid. Each cell is inflated from the given layout once and then
 * reused; its title is set to the programme name and its image is loaded by Picasso from the row's
 * 240 image link. setGridData swaps in a whole new list and tells the grid to redraw. Counts and
 * items always come from whichever list is held at that moment.
 */
package com.obdanix.UI.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdanix.R;
import com.obdanix.UI.data.VideoContentData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each video of the grid as its thumbnail and programme name.
 */
public class VideosGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<VideoContentData.RowsEntity> mGridData;

    public VideosGridViewAdapter(Context context, int layoutResourceId, ArrayList<VideoContentData.RowsEntity> gridData) {
        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = gridData;
    }

    /**
     * Replaces the rows shown and refreshes the grid.
     */
    public void setGridData(ArrayList<VideoContentData.RowsEntity> gridData) {
        this.mGridData = gridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on, or this throws.
        return mGridData.size();
    }

    @Override
    public VideoContentData.RowsEntity getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the current list, not a
        // particular video, and can change after setGridData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still holds the previous row's text and image. Both are overwritten
        // below, so every cell shows only its own row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
        TextView titleView = (TextView) convertView.findViewById(R.id.grid_item_title);
        VideoContentData.RowsEntity item = mGridData.get(position);
        titleView.setText(item.getPROG_NAME());
        // Picasso shows the placeholder alone for a row without an image link
        Picasso.with(mContext)
                .load(item.getIMAGE_240())
                .placeholder(R.drawable.appicon_banner)
                .into(imageView);
        return convertView;
    }
}
