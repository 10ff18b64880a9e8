/*
 * Shows the recently played layout under a fixed title and answers the search key by starting a
 * search from this screen.
 */
package com.samsung.music.library;

import android.os.Bundle;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;

public class RecentlyPlayedActivity extends MusicHubActivity {
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.recently_played);
    }
    
    @Override
    protected final int getLayoutResId() {
        return R.layout.recently_played;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }
}
