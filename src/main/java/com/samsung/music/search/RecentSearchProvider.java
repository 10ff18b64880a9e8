/*
 * Recent-query suggestion provider; SearchActivity saves and trims with this authority and mode,
 * so both must stay in step.
 */
package com.samsung.music.search;

import android.content.SearchRecentSuggestionsProvider;

public class RecentSearchProvider extends
        SearchRecentSuggestionsProvider {

    public RecentSearchProvider() {
        setupSuggestions("com.samsung.music.search.RecentSearchProvider", DATABASE_MODE_QUERIES);
    }
}
