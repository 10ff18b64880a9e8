/*
 * Search page that shows CatalogSearchResultsView as its results and sends the current query to
 * the navigator's catalog search from the bottom button. Its search hint depends on whether the
 * account is store-only. Each new query relabels the bottom button, refreshes it and records the
 * query in history.
 */
package com.samsung.music.search;

import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

public class CatalogSearchActivity extends SearchActivity {

    protected static final String logTag = CatalogSearchActivity.class.getSimpleName();

    @Override
    protected final void showSearchResults() {
        super.showSearchResults();
        showFragment(new CatalogSearchResultsView());
    }

    @Override
    protected final void initSearchView() {
        // The base call looks up searchView first, so the hint below has a view to go on.
        super.initSearchView();
        
        if (app != null) {

            // With no account the store hint is used, the same as for a store-only account.
            final boolean shouldUseStore = app.account == null ? true : app.account.isStoreOnly();

            final int searchHint = shouldUseStore ? R.string.search_hint_store_show : R.string.search_hint_catalog_show;

            if (searchView != null) {
                if (app.context != null) {
                    searchView.setQueryHint(app.context
                            .getString(searchHint));
                }
            }
        }
    }

    @Override
    public final void onBottomLayoutClick() {
        MusicApplication.getInstance().navigator.searchCatalog(queryText);
    }

    @Override
    public final void onSearchQueryReady(CharSequence query) {
        
        ((TextView) findViewById(R.id.results_btn)).setText(getString(R.string.format_search_in_everglades));
        
        ((TextView) findViewById(R.id.results_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_more_subcat), null);
        
        // Refreshes visibility and click handling after the label and icon change.
        updateBottomLayout();
        
        searchView.setQuery(query, false);
        
        // Also schedules the delayed history trim in the base class.
        saveAndTruncateHistory(query);
    }
}
