/*
 * Placeholder screen with the view_in_catalog_empty layout. It takes its title from the artist
 * passed as the artist extra, toggles the action bar option bit with value 2, and sends search to
 * the shared search helper.
 */
package com.samsung.music.catalog;

import android.os.Bundle;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.model.MediaArtist;
import com.samsung.music.view.EvergladesActionBar;

public class EmptyCatalogActivity extends MusicHubActivity {
    private static final String TAG = EmptyCatalogActivity.class.getSimpleName();

    @Override
    protected final int getLayoutResId() {
        return R.layout.view_in_catalog_empty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaArtist artist = (MediaArtist) getIntent().getParcelableExtra("artist");

        // Without an artist extra, the title is left unchanged.
        if (artist != null) {
            setTitle(artist.artistName);
        }

        EvergladesActionBar bar = getEvergladesActionBar();
        if (bar != null) {
            int options = bar.getOptions();
            // XOR toggles the bit, the same as in CatalogGenreListActivity.
            options ^= 2;
            bar.setOptions(options);
        }
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }
}
