/*
 * Search page that shows LibrarySearchResultsView as its results. Each new query sets the bottom
 * button's label to the store-search format string filled with the query. It then refreshes the
 * button and saves the query to history; clicking the button runs the navigator's catalog search
 * for the current query.
 */
package com.samsung.music.search;

import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

public class LibrarySearchActivity extends SearchActivity {

    @SuppressWarnings("unused")
    protected static final String logTag = LibrarySearchActivity.class.getSimpleName();

    @Override
    protected final void showSearchResults() {
        super.showSearchResults();
        showFragment(new LibrarySearchResultsView());
    }

    @Override
    public final void onBottomLayoutClick() {
        // The bottom button searches the music store (the catalog) for the current query.
        MusicApplication.getInstance().navigator.searchCatalog(queryText);
    }

    /**
     * query must be non-null, since it is turned into text for the label; unlike the catalog page,
     * the label includes the query itself.
     */
    @Override
    public final void onSearchQueryReady(CharSequence query) {
        
        ((TextView)findViewById(R.id.results_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_more_subcat), null);
        
       ((TextView) findViewById(R.id.results_btn)).setText(String.format(
                getString(R.string.format_search_in_music_store), query.toString()));
        
        updateBottomLayout();
        
        searchView.setQuery(query, false);
        
        // Also schedules the delayed history trim in the base class.
        saveAndTruncateHistory(query);
    }
}
