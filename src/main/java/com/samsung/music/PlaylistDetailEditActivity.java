/*
 * Hosts the playlist-detail editing fragment and hands it the launching intent's extras unchanged.
 * The action bar shows the playlist's name, with no home, more, share, search or store buttons.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;

import com.samsung.music.fragment.mymusic.PlaylistDetailEditFragment;
import com.samsung.music.model.MyCollectionListData;

public class PlaylistDetailEditActivity extends MyMusicBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
        createFragment(PlaylistDetailEditFragment.class, getIntent().getExtras(), false);        
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the bottom fragment is hidden again after
		// returning from another screen.
		setVisibleBottomFragment(false);
	}

	@Override
    protected void initActionBarButtons() {
        this.getIvMore().setVisibility(View.GONE);
        this.getIvShare().setVisibility(View.GONE);
        this.getIvSearch().setVisibility(View.GONE);
        this.getIvGoStore().setVisibility(View.GONE);
        
    }

	@Override
    public boolean isHomeButtonActionBar() {
        return false;
    }

	
	@Override
	public String getActionbarTitle() {		

		// The intent must carry a MyCollectionListData under "TYPE_PLAYLIST". The same extras
		// bundle was given to the fragment in onCreate.
		MyCollectionListData playlistData = (MyCollectionListData)getIntent().getExtras().getParcelable("TYPE_PLAYLIST");
		
		return playlistData.getPlaylistName();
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
