/*
 * Builds the home screen from the HomeData found in sessionData under "HomeData", so that object
 * must be stored before this fragment's view is created. The banner pager receives the whole
 * object, and the genre list receives the genre names in the data's order. A tap on a genre logs
 * an analytics event, then replaces the content_videos container with a VideosFragment for that
 * genre on the back stack, so back removes it again. The home screen view is logged each time the
 * view is created.
 */
package com.obdanix.UI.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdanix.R;
import com.obdanix.UI.Adapters.BannerImageAdapter;
import com.obdanix.UI.Utils.Analytics;
import com.obdanix.UI.Utils.sessionData;
import com.obdanix.UI.data.HomeData;

import java.util.ArrayList;

/**
 * Home: the banners of the home data in a pager and its genres in a list; a genre opens its
 * videos over home, on the back stack.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        HomeData homeData = (HomeData) sessionData.getInstance().objectHolder.get("HomeData");

        ViewPager bannerPager = (ViewPager) view.findViewById(R.id.bannerpager);
        bannerPager.setAdapter(new BannerImageAdapter(getActivity(), homeData));

        // Final so that the click listener indexes the same list the adapter shows. A missing
        // genre section leaves the list empty and the screen's list blank.
        final ArrayList<String> genres = new ArrayList<String>();
        if (homeData.getGenresection() != null) {
            for (HomeData.GenresectionEntity genre : homeData.getGenresection()) {
                genres.add(genre.getGENRE());
            }
        }
        ListView genreList = (ListView) view.findViewById(R.id.genrelist);
        genreList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, genres));
        genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showVideos(genres.get(position));
            }
        });

        Analytics.getInstance().browseHomeScreen();
        return view;
    }

    private void showVideos(String genre) {
        Analytics.getInstance().eventGenreItemBrowsed(genre);
        VideosFragment videosFragment = VideosFragment.newInstance();
        // The genre travels in the fragment's arguments under "genrename", so getArguments must
        // already hold a bundle at this point.
        videosFragment.getArguments().putString("genrename", genre);
        // addToBackStack(null) lets back pop the videos off again rather than reaching the exit
        // prompt on home.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_videos, videosFragment)
                .addToBackStack(null)
                .commit();
    }
}
