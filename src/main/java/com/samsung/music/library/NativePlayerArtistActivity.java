/*
 * Shows the native player artist layout and answers the search key by starting a search from this
 * activity.
 */
package com.samsung.music.library;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;

public class NativePlayerArtistActivity extends MusicHubActivity {
    
    @Override
    protected final int getLayoutResId() {
        return R.layout.native_player_artist;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }
}
