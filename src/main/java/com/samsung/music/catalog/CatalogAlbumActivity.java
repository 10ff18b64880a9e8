/*
 * Album screen for catalog content: it supplies catalog page classes to the album pager, sends
 * search to the shared search helper and turns off the action bar. On page selection it shows or
 * hides the loading indicator depending on whether the page title is in loadedTitles. A
 * context-menu selection stores which page is on screen in the preference store.
 */
package com.samsung.music.catalog;

import android.view.Menu;
import android.view.MenuItem;

import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.AlbumActivity;

import java.util.ArrayList;

public class CatalogAlbumActivity extends AlbumActivity {
    /**
     * Holds page titles, which are the simple class names that getPageTitle returns.
     */
    public ArrayList loadedTitles = new ArrayList(3);

    @Override
    protected final Class getLoggedOutPageClass() {
        return CatalogAlbumSonglistView.class;
    }

    @Override
    protected final Class getLoggedInPageClass() {
        return CatalogAlbumArtistInfoView.class;
    }

    @Override
    protected final Class getExtraPageClass() {
        return CatalogAlbumSimilarView.class;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        String title = getPageTitle(position);
        // A title that is not listed hides the indicator, and so does the null title returned for
        // an index past the page list.
        if (this.loadedTitles.contains(title))
            showLoading(true);
        else
            showLoading(false);
    }

    @Override
    protected final boolean isPageLoading(int position) {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Stores 1, 2 or 3 for the songlist, artist info and similar pages. Any other page leaves
        // the stored value unchanged.
        if ((getCurrentPage() instanceof CatalogAlbumSonglistView))
            PreferenceStore.put("mSpot",
                    "com.samsung.music.catalog.CatalogAlbumActivity", 1);
        else if ((getCurrentPage() instanceof CatalogAlbumArtistInfoView))
            PreferenceStore.put("mSpot",
                    "com.samsung.music.catalog.CatalogAlbumActivity", 2);
        else if ((getCurrentPage() instanceof CatalogAlbumSimilarView)) {
            PreferenceStore.put("mSpot",
                    "com.samsung.music.catalog.CatalogAlbumActivity", 3);
        }
        // Returning false lets the menu item go on to normal handling.
        return false;
    }

    @Override
    public final boolean shouldUseActionBar() {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
