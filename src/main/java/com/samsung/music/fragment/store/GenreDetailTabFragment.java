/*
 * Builds a three-tab pager for one genre, decade or company: chart songs, albums and artists. It
 * passes CODE, TYPE and TEXT to each tab in one shared bundle. The tab list is filled before the
 * superclass builds the view. Afterwards it sets the tab indicator list and may send an analytics
 * event.
 */
package com.samsung.music.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.R;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.utils.GoogleAnalyticsManager;

import java.util.ArrayList;
import java.util.List;

public class GenreDetailTabFragment extends TabsPagerFragment {

    /**
     * key값
     */
    public static final String GENRE_POSITION = "GENRE_POSITION";
    private String code = null;
    private String type = null;
    private String text = null;
    private String group_title = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            code = getArguments().getString("CODE");
            type = getArguments().getString("TYPE");
            text = getArguments().getString("TEXT");
            group_title = getArguments().getString("GROUP_TITLE");
        }

        // Without CODE no tabs are added, and the superclass builds an empty pager.
        if (code != null) {

            Bundle bundle = new Bundle();
            bundle.putString("CODE", code);
            bundle.putString("TYPE", type);
            bundle.putString("TEXT", text);

            String chartTabName = getString(R.string.chart_like);
            String popularAlbumFragmentName = getString(R.string.albumlist);

            // For the decade type the album tab is titled as popular albums instead of the plain
            // album list.
            String temp = type;
            if (temp != null && temp.equals("generation")) {
                popularAlbumFragmentName = getString(R.string.popularAlbum);
            }

            String popularArtistFragmentName = getString(R.string.category_text_0012);

            tabList.add(new FragmentTabInfo(chartTabName, GenreDetailChartFragment.class, bundle));
            tabList.add(new FragmentTabInfo(popularAlbumFragmentName, GenreDetailAlbumFragment.class, bundle));
            tabList.add(new FragmentTabInfo(popularArtistFragmentName, GenreDetailArtistFragment.class, bundle));
        }

        // Set before the superclass builds the view.
        isTopMargin = false;

        View resultView = super.onCreateView(inflater, container, savedInstanceState);

        // One indicator entry per tab, in the same order as tabList.
        List<Integer> iconResId = new ArrayList<Integer>();
        iconResId.add(2);
        iconResId.add(0);
        iconResId.add(0);
        tabs.setIndicatorBitmapIdList(iconResId);

        // The event is sent only when both TEXT and GROUP_TITLE are present, labelled as group
        // title and text joined by an underscore.
        if (text != null) {
            if (group_title != null) {

                new GoogleAnalyticsManager(getActivity()).sendEvent(
                        "음악 카테고리", Fields.contentGroup(1),
                        "음악 카테고리", Fields.contentGroup(2),
                        group_title + "_" + text);
            }
        }

        return resultView;
    }
}
