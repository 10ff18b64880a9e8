/*
 * Builds the library search's pager. It reads the query and the first tab from the hosting screen,
 * which must implement QueryListener. The same query goes to a songs page, an albums page and an
 * artists page, added in that order.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.samsung.music.BaseFragment;
import com.samsung.music.PageAdapter;

/** A library search's results: tabs of the songs, albums and artists of the library that match. */
public class LibrarySearchResultsView extends BaseFragment implements PageAdapter.Page.Listener {
    @Override
    protected PageAdapter createAdapter(LayoutInflater inflater, FrameLayout container) {
        SearchCallbacks.QueryListener screen = (SearchCallbacks.QueryListener) getActivity();
        CharSequence query = screen.getQueryText();
        PageAdapter adapter = new PageAdapter(inflater, container);
        adapter.addPage(new LibrarySearchSongsView(inflater, this, app, query));
        adapter.addPage(new LibrarySearchAlbumsView(inflater, this, app, query));
        adapter.addPage(new LibrarySearchArtistsView(inflater, this, app, query));
        // The requested tab is capped at the last page; with three pages, an initial tab of 5
        // selects index 2.
        adapter.selectPage(Math.min(screen.getInitialTab(), adapter.getPageCount() - 1));
        return adapter;
    }
}
