/*
 * Hosts the playlist-editing fragment. On a first launch the fragment is built from the intent
 * extras. After recreation it is built from the saved bundle, which onSaveInstanceState fills with
 * the fragment's current playlist list under "TYPE_PLAYLIST". The title comes from a string
 * resource, and the extra action-bar icons are hidden.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.music.fragment.mymusic.MyPlaylistEditFragment;

public class PlaylistEditActivity extends MyMusicBaseActivity {

    MyPlaylistEditFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout bkview = new LinearLayout(this);

        bkview.setId(R.id.content_frame_main);
        // A null bundle means a fresh launch. Otherwise the activity is being recreated, and the
        // fragment is rebuilt from the list saved earlier instead of from the original extras.
        if (savedInstanceState == null) {
            fragment = (MyPlaylistEditFragment) createFragment(
                    MyPlaylistEditFragment.class, getIntent().getExtras(), false);
        } else {
            fragment = (MyPlaylistEditFragment) createFragment(
                    MyPlaylistEditFragment.class, savedInstanceState, false);
        }
    }
   
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (fragment != null) {
            if (fragment.getPlaylistDatas() != null) {
                // Clearing happens before super runs, so the bundle ends up holding this list plus
                // whatever the base class writes afterwards. Nothing extra is saved when the
                // fragment or its list is null.
                outState.clear();
                outState.putParcelableArrayList("TYPE_PLAYLIST", fragment.getPlaylistDatas());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
	protected void onResume() {
		super.onResume();
		setVisibleBottomFragment(false);
	}

	@Override
    protected void initActionBarButtons() {
        this.getIvMore().setVisibility(View.GONE);
        this.getIvShare().setVisibility(View.GONE);
        this.getIvSearch().setVisibility(View.GONE);
        // Only the store icon is checked for null before it is hidden; the other three are used
        // directly.
        if (this.getIvGoStore() != null) {
            this.getIvGoStore().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isHomeButtonActionBar() {
        return false;
    }

    
    @Override
    public String getActionbarTitle() {     
        return getResources().getString(R.string.mymusic_playlist_edit);
    }
    
    @Override
    protected boolean ActionBarBlending() {
        return false;
    }

    @Override
    protected boolean hasMoreButton() {
        return false;
    }

}
