/*
 * Base search screen shared by the catalog, library and radio pages. onCreate puts the action bar
 * in search mode, sets up the search view and then handles the launching intent; onNewIntent sends
 * later intents through the same handling. The intent decides the query and tab, and whether
 * results or the home fragment are shown. Subclasses react through onSearchQueryReady,
 * showSearchResults and onBottomLayoutClick. Each saved query goes to the recent-suggestions
 * provider, and a background task then trims that history to the newest 30 after a delay.
 */
package com.samsung.music.search;

import java.util.List;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.util.Navigator;
import com.samsung.music.view.EvergladesActionBar;
import com.samsung.music.view.EvergladesSearchView;

/**
 * Base class for all search activities, providing common functionality
 */
public class SearchActivity extends MusicHubActivity implements SearchView.OnCloseListener,
        SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, SearchPanel.Host,
        SearchCallbacks.ResultsListener, SearchCallbacks.SearchListener, SearchCallbacks.QueryListener,
        SearchCallbacks.LoadingListener {

    private static final String logTag = SearchActivity.class.getSimpleName();
    
    /**
     * Wait before trimming history, passed to the task as its second parameter: 3000 ms.
     */
    private static long truncateDelayMs = 3*1000;

    private LinearLayout nowPlayingView;
    // non-UI vars
    protected SearchCallbacks.QueryListener queryListener = null;
    protected SearchCallbacks.SearchListener searchListener = null;
    /**
     * Tab index from the intent's INT_TAB extra, 0 when absent; returned by getInitialTab.
     */
    protected int initialTab = 0; 
    /**
     * Each save replaces this reference with a new task; earlier tasks are not cancelled.
     */
    protected HistoryTruncateTask truncateTask = null; 
    protected Context hostActivity = null;
    /**
     * Set in onCreate and read by the background trim task, so it must be set before any query is
     * saved.
     */
    protected ContentResolver contentResolver = null;
    
    // UI vars
    protected CharSequence queryText = null;
    /**
     * Found in the action bar by initSearchView; stays null if the action bar or view is missing,
     * and the null-checked methods then only log.
     */
    protected EvergladesSearchView searchView = null;
    /**
     * Set only while the home fragment is current; onQueryTextChange hides or shows its view.
     */
    private HomeFragment resultsFragment = null;
    
    // false when the intent asked for full results
    protected boolean fullResultsFlag = true;
    protected boolean pendingFlag = false;
    /**
     * True while the home fragment is the current one; maintained by showFragment.
     */
    protected boolean isInResultsFragment = false;
	/**
	 * Looked up again on every handleSearchIntent call; null until the first intent is handled.
	 */
	public RelativeLayout bottomLayout = null;

    /**
     * Same authority as RecentSearchProvider; truncateHistory deletes rows through this uri.
     */
    static final Uri suggestionsUri = Uri.parse("content://com.samsung.music.search.RecentSearchProvider/suggestions");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        hostActivity = this;
        
        contentResolver = getContentResolver();

        EvergladesActionBar evergladesActionBar = getEvergladesActionBar();
        // Without the action bar, search mode is not set here and no mode listener is installed.
        if (evergladesActionBar != null) {
            // 2 is the search mode of the action bar
            evergladesActionBar.setMode(2);
            evergladesActionBar.setNaviUpVisible(true);
            // Each switch back to search mode reruns initSearchView, redoing the view lookup and
            // listener setup.
            evergladesActionBar.setModeListener(new EvergladesActionBar.ModeChangeListener() {
                @Override
                public void onModeChanged(int mode) {
                    switch (mode) {
                        case 2:
                            initSearchView();
                            break;
                        default: 
                            Log.i(logTag, "onActionBarStateChanged. not search state.");
                            break;
                    }
                }
            });
        }
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Store-only accounts do not get the home fragment up front; the intent handling below
        // decides what is shown.
        if (!app.account.isStoreOnly()) {
            showHomeFragment();
        }

        // Must run before handleSearchIntent, which calls searchView.clearQuery, setQuery and expand.
        initSearchView();
        handleSearchIntent(getIntent());
    }

    protected final void showHomeFragment() {
        // A fresh HomeFragment each time, which showFragment records as the current results
        // fragment.
        showFragment(new HomeFragment());
    }

    protected final void showFragment(Fragment fragment) {
        // remember whether the home fragment is the one being shown
        boolean isResultsFragment = fragment instanceof HomeFragment;
        isInResultsFragment = isResultsFragment;
        resultsFragment = isResultsFragment ? (HomeFragment) fragment : null;
        
        // commit is asynchronous, so the new fragment's view may not exist yet when this returns.
        getFragmentManager().beginTransaction().replace(R.id.search_container, fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        Log.i(logTag, "onNewIntent.");
        
        // Same handling as at creation; the loading state that typing may have set is cleared
        // afterwards.
        handleSearchIntent(intent);
        
        if (searchView != null) {
            searchView.setLoading(false);
        }
        else {
            Log.e(logTag, "onNewIntent. error! search view is not initialize yet.");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestory.");
    }

    /**
     * Wires this activity as the view's query, suggestion and close listener. It can run more than
     * once: from onCreate, from each switch to search mode, and again through subclass overrides.
     */
    protected void initSearchView() { 
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        final EvergladesActionBar actionBar = getEvergladesActionBar();
        if (actionBar != null) {
            searchView = (EvergladesSearchView) actionBar.findViewById(R.id.search_view); 
        }
        
        if (searchView != null) {

            searchView.attachTo((ViewGroup) findViewById(android.R.id.content)); 
            // Searchable info is looked up by this activity's component name, so it is resolved
            // separately for each subclass.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // A query already taken from an intent is put back into a newly looked-up view.
            if (!TextUtils.isEmpty(queryText)) { 
                searchView.setQuery(queryText, false);
            }
            
            searchView.setOnQueryTextListener(this);
            searchView.setOnSuggestionListener(this);
            searchView.setOnCloseListener(this);
        }
        else {
            Log.e(logTag, "initSearchView. search view is NULL.");
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.search_page_layout;
    }

    /**
     * Picks one of three paths by intent action. ACTION_SEARCH and ACTION_VIEW take the
     * SearchManager query; any other action takes the QUERY extra. onSearchQueryReady runs before
     * showSearchResults whenever a usable query is found.
     */
    private void handleSearchIntent(Intent intent) {
        
        // Looked up on each call because the subclasses' onSearchQueryReady and updateBottomLayout
        // use it right after.
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        
        if (intent != null) {

            // Inverted: an intent asking for full results sets fullResultsFlag to false, and a
            // missing extra leaves it true.
            fullResultsFlag = !intent.getBooleanExtra(
                    "com.samsung.music.search.intent.extra.IS_FULL_RESULTS", false);
            initialTab = intent.getIntExtra("com.samsung.music.search.intent.extra.INT_TAB", 0);
        }

        Navigator n = MusicApplication.getInstance().navigator;

        String action = intent.getAction();

        // if receive a query from the search widget
        if (Intent.ACTION_SEARCH.equals(action)) {
            
            queryText = intent.getStringExtra(SearchManager.QUERY);
            onSearchQueryReady(queryText);
            showSearchResults();

        // else if handling a suggestion click
        } else if (Intent.ACTION_VIEW.equals(action)) {
            queryText = intent.getStringExtra(SearchManager.QUERY);
            Uri data = intent.getData();

            // A suggestion click needs a data uri with at least two path segments; otherwise
            // onSearchQueryReady is skipped, though queryText is still replaced.
            if (data == null) {
                Log.e(logTag, "launchSearchSuggestionResults: invalid intent data uri: " + data);
            } else {
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments.size() < 2) {
                    Log.e(logTag, "launchSearchSuggestionResults: invalid intent data uri: " + data);
                } else {
                    onSearchQueryReady(queryText);
                }
            }

            // Runs whether or not the uri was valid, so the bottom button is refreshed even when
            // onSearchQueryReady was skipped.
            updateBottomLayout();
            
            showSearchResults();
        // else all other intents
        } else {
            queryText = intent.getStringExtra("com.samsung.music.search.intent.extra.QUERY");

            // With no QUERY extra the page falls back to the home fragment and an empty query.
            if (queryText == null) {
                Log.w(logTag, "handleIntent: unknown action: " + action);
                showHomeFragment();
                searchView.clearQuery();
            } else {
                
                // A direct query overrides the full-results flag read above.
                fullResultsFlag = false;
                
                onSearchQueryReady(queryText);
                
                showSearchResults();
            }
        }
    }
    
    /**
     * Empty here; the bottom-button listener calls it, so each subclass's override decides the
     * action.
     */
    public void onBottomLayoutClick() {}
    
    /**
     * Subclasses call this first, then replace the container with their own results view.
     */
    protected void showSearchResults() {
        // Show view of search results when activity first loaded
        searchView.expand();
    }
    
    /**
     * Updates the bottom button. Visibility is recalculated on every call.
     */
    protected final void updateBottomLayout() {
    	// Requires bottomLayout, which handleSearchIntent sets. The check is on the navigator's
    	// current activity, not on this instance's class; only the add-artist page hides the
    	// button.
    	if (MusicApplication.getInstance().navigator.getCurrentActivity() instanceof RadioAddArtistSearchActivity) {
    		bottomLayout.setVisibility(View.GONE);
    	} else 
    		bottomLayout.setVisibility(View.VISIBLE);
    		
        bottomLayout.setBackgroundResource(R.drawable.btn_light_selector);
    	
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBottomLayoutClick();
            }
        });
    }

    /**
     * Called with a new query; subclasses update the page for it.
     */
    protected void onSearchQueryReady(CharSequence query) {}

    /**
     * Saves the recent query in suggestion history and, after a delay, trims the history
     * to the newest entries.
     */
    protected final void saveAndTruncateHistory(CharSequence query) {

        // Written with the same authority and query-only mode as RecentSearchProvider; query must
        // be non-null.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.samsung.music.search.RecentSearchProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(query.toString(), null);
        // Keeps the newest 30 queries; with 35 saved, the trim deletes the 5 oldest.
        truncateTask = new HistoryTruncateTask();
        truncateTask.execute(30L,
        		truncateDelayMs);
    }

    /**
     * First parameter is the number of queries to keep, the optional second a delay in ms; the
     * trim runs on the background thread.
     */
    protected final class HistoryTruncateTask extends AsyncTask<Long, Object, Void> {
        @Override protected final Void doInBackground(Long... params) {
            // Without a count nothing is trimmed.
            if (params == null || params.length <= 0) {
                Log.w(logTag, "Insufficient arguments to execute " + this.getClass().getSimpleName());
                return null;
            }

            if (params.length > 1) {
                try {
                	// Optional second param delays the truncation
                    Thread.sleep(params[1]);
                } catch(InterruptedException ie) {
                    // An interrupt cuts the wait short and the trim goes ahead at once.
                    Log.w(logTag, "Unable to delay search history truncation - executing immediately" +
                    		"\n" + ie.toString());
                }
            }
            
            truncateHistory(contentResolver, params[0].intValue());
            
            return null;
        }
    }
    
    /**
     * Keeps the maxQueries newest rows by date: 0 deletes every row, and a negative count is
     * rejected before any deletion.
     */
    protected final void truncateHistory(ContentResolver cr, int maxQueries) {
        if (maxQueries < 0) {
            throw new IllegalArgumentException();
        }

        try {
            // null means "delete all".  otherwise "delete but leave n newest"
            String selection = null;
            if (maxQueries > 0) {
                // In SQLite, LIMIT -1 OFFSET n selects every row after the n newest; with
                // maxQueries 30 and 35 rows, the 5 oldest ids are deleted.
                selection = "_id IN " +
                            "(SELECT _id FROM suggestions" +
                            " ORDER BY " + "date" + " DESC" +
                            " LIMIT -1 OFFSET " + String.valueOf(maxQueries) + ")";
            }
            cr.delete(suggestionsUri, selection, null);
        } catch (RuntimeException e) {
            // Provider failures are logged and swallowed so the background task ends normally.
            Log.e(logTag, "truncateHistory", e);
        }
    }
    @Override
    public final CharSequence getQueryText() {
        return queryText;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }
    
    @Override
    public boolean onSuggestionClick(int position) {
 
        if (searchView != null) {
            searchView.setLoading(false);
        }
        else {
            Log.e(logTag, "showSearchLoading. error! search view is not initialize yet.");
        }
        
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchView != null) {
            searchView.setLoading(false);
        }
        else {
            Log.e(logTag, "showSearchLoading. error! search view is not initialize yet.");
        }
        
        return false;
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {

        // Retyping the last intent query therefore does not turn loading on.
        if (newText != null && !newText.equals(queryText)) {
            searchView.setLoading(true);    
        }
        
        // By default any change made while a non-home fragment is shown swaps the home fragment
        // back in; radio pages return false and keep their results.
        if (!isInResultsFragment && shouldShowHomeOnEmpty()) {
            showHomeFragment();
        } else {
            if (newText != null) {
                if (newText.length() == 0) {
                    // hide search view
                    onClose();
                }
            }
        }
        
        if (isInResultsFragment && resultsFragment != null && searchView != null) {
            View fragmentView = resultsFragment.getView();
            // Right after showFragment the view can still be null because the commit has not run
            // yet.
            if (fragmentView != null) {
                if (searchView.isSearchActive()) {
                    fragmentView.setVisibility(View.INVISIBLE);
                } else {
                    fragmentView.setVisibility(View.VISIBLE);
                }
            }
        }
        return false;   
    }
    
    @Override
    public boolean onSearchRequested() {
        EvergladesActionBar evergladesActionBar = getEvergladesActionBar();
        if (evergladesActionBar != null) {
            evergladesActionBar.setMode(2);
        }
        return true;
    }

    /**
     * Whether a query change switches to the home fragment when it is not shown.
     */
    protected boolean shouldShowHomeOnEmpty() {
        return true;
    }

    @Override
    public final void setSearchListener(SearchCallbacks.SearchListener listener) {
        searchListener = listener;
    }

    @Override
    public final int getInitialTab() {
        return initialTab;
    }

    @Override
    public final void setQueryText(CharSequence q) {
        searchView.setQuery(q, true);
    }

    @Override
    public boolean onClose() {
        if(bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public final void showLoading(boolean isLoading) {
        // Separate from the search view's own loading state set in the query callbacks.
        final View loadingIndicator = findViewById(R.id.page_loading);

        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        } else {
            Log.w(logTag, "showLoading: view for R.id.loading doesn't exist");
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nowPlayingView = (LinearLayout) findViewById(R.id.now_playing);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            nowPlayingView.setVisibility(View.VISIBLE);
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            nowPlayingView.setVisibility(View.GONE);
        }
    }
}
