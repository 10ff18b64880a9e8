/*
 * Add-artist variant of the radio search page, overriding how results are shown and how a new
 * query updates the page. The bottom button behaves like the parent's: it runs the navigator's
 * catalog search for the current query.
 */
package com.samsung.music.search;

import android.view.View;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

public class RadioAddArtistSearchActivity extends
        RadioSearchActivity {

    @Override
    protected final void showSearchResults() {
        super.showSearchResults();
        showFragment(new RadioSearchResultsView());
    }

    @Override
    public final void onSearchQueryReady(CharSequence query) {
        ((TextView) findViewById(R.id.results_btn)).setText(getString(R.string.format_search_in_everglades));

        ((TextView) findViewById(R.id.results_btn)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.icon_more_subcat), null);
        
        // Made visible directly rather than through updateBottomLayout, which hides the button
        // while the navigator's current activity is this class.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setBackgroundResource(R.drawable.btn_light_selector);
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Same action as the inherited onBottomLayoutClick, called directly instead of
                // through it.
                MusicApplication.getInstance().navigator.searchCatalog(queryText);
            }
        });
        
        searchView.setQuery(query, false);
        
        // Also schedules the delayed history trim in the base class.
        saveAndTruncateHistory(query);
    }
}
