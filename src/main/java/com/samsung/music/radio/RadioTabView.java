/*
 * Builds the radio page as four station tabs in a fixed order (0 genres, 1 recent, 2 artists, 3
 * favourites) and remembers which one was showing. createAdapter restores the saved index when the
 * pages are built, and onPause stores the current page's index under the same preference key. Both
 * depend on that page order, so reordering the addPage calls changes which tab a saved index
 * reopens.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.BaseFragment;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;

/** Main's radio page: tabs of stations (the radio's, recent, artists', favourites); it reopens on the tab last shown. */
public class RadioTabView extends BaseFragment implements ViewPagerActivity.PageTitled, PageAdapter.Page.Listener {
    private static final String LAST_TAB = "com.samsung.music.library.RadioFragment.last_selected_tab";

    @Override
    public String getTitle() {
        return MusicApplication.getInstance().context.getString(R.string.radio);
    }

    @Override
    protected PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container) {
        PageAdapter adapter = new PageAdapter(inflater, container);
        adapter.addPage(new RadioUnknownTabView.RadioGenreTabView(inflater, this, app));
        adapter.addPage(new RadioRecommendedTabView(inflater, this, app));
        adapter.addPage(new RadioArtistTabView(inflater, this, app));
        adapter.addPage(new RadioFavoritesTabView(inflater, this, app));
        // Only an index from 1 up to pageCount minus 1 is applied. A stored 0, or an out-of-range
        // value such as 7, leaves the adapter's own selection.
        int last = PreferenceStore.get("mSpot", LAST_TAB, 0);
        if (last > 0 && last < adapter.getPageCount()) {
            adapter.selectPage(last);
        }
        return adapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finds the current page's index by comparing page references, and stores that index for
        // the next createAdapter.
        for (int i = 0; i < pageAdapter.getPageCount(); i++) {
            if (pageAdapter.getPage(i) == pageAdapter.getCurrentPage()) {
                PreferenceStore.put("mSpot", LAST_TAB, i);
            }
        }
    }
}
