/*
 * Radio search page: shows RadioSearchResultsView, sends the bottom button's query to the catalog
 * search, and keeps the current fragment while the query is edited.
 */
package com.samsung.music.search;

import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

public class RadioSearchActivity extends SearchActivity {

    protected static final String logTag = RadioSearchActivity.class.getSimpleName();

    @Override
    protected void showSearchResults() {
        super.showSearchResults();
        showFragment(new RadioSearchResultsView());
    }

    /**
     * Returning false stops onQueryTextChange from swapping the home fragment in on each edit.
     */
    @Override
    protected final boolean shouldShowHomeOnEmpty() {
        return false;
    }

    @Override
    public boolean onClose() {
        showHomeFragment();
        return super.onClose();
    }

    @Override
    public final void onBottomLayoutClick() {
        MusicApplication.getInstance().navigator.searchCatalog(queryText);
    }

    /**
     * Left overridable, unlike on the other search pages; the add-artist subclass replaces it.
     */
    @Override
    public void onSearchQueryReady(CharSequence query) {

        ((TextView) findViewById(R.id.results_btn)).setText(getString(R.string.format_search_in_everglades));

        ((TextView) findViewById(R.id.results_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_more_subcat), null);

        updateBottomLayout();
        
        searchView.setQuery(query, false);
        
        saveAndTruncateHistory(query);

    }
}
