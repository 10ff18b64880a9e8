/*
 * Builds the search results as three tabs in the order songs, albums, artists, each given the same
 * query read from the hosting activity. The activity must implement SearchCallbacks.QueryListener
 * because it is cast directly. Its initial tab is capped at the last index, so a requested tab of
 * 5 opens artists.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.samsung.music.BaseFragment;
import com.samsung.music.PageAdapter;

/** A catalog search's results: tabs of songs, albums and artists for the screen's query. */
public class CatalogSearchResultsView extends BaseFragment implements PageAdapter.Page.Listener {
    @Override
    protected PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container) {
        SearchCallbacks.QueryListener screen = (SearchCallbacks.QueryListener) getActivity();
        CharSequence query = screen.getQueryText();
        PageAdapter adapter = new PageAdapter(inflater, container);
        adapter.addPage(new CatalogSearchSongsView(inflater, this, app, query));
        adapter.addPage(new CatalogSearchAlbumsView(inflater, this, app, query));
        adapter.addPage(new CatalogSearchArtistsView(inflater, this, app, query));
        adapter.selectPage(Math.min(screen.getInitialTab(), adapter.getPageCount() - 1));
        return adapter;
    }
}
