/*
 * Hosts the favorites tab fragment, with the BOOLEAN_EDIT intent extra switching between browse
 * mode and edit mode. Edit mode hides the bottom fragment, shows a complete button and sets the
 * edit title. Otherwise the title depends on whether the VID extra matches the signed-in user's
 * stored VID. Child fragments report through checkEmptyList whether their lists have items, and
 * the edit layout is shown only while at least one of the five has any.
 */
package com.samsung.music;

import android.os.Bundle;
import android.view.View;

import com.samsung.music.fragment.mymusic.favorite.FavoriteAlbumFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoriteMusicCardFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoritePadoFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoritePlaylistFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoriteSongFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoriteTabFragment;
import com.samsung.music.user.UserPrefManager;

public class FavoriteListActivity extends MyMusicBaseActivity {

	/**
	 * One flag per favorite fragment type; each starts false and is updated only through
	 * checkEmptyList.
	 */
	private boolean hasSongItems = false;
	private boolean hasAlbumItems = false;
	private boolean hasPlaylistItems = false;
	private boolean hasPadoItems = false;
	private boolean hasMusicCardItems = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFragment(FavoriteTabFragment.class, getIntent().getExtras(), false);
        // In edit mode the bottom fragment is hidden.
        setVisibleBottomFragment(!getIntent().getBooleanExtra("BOOLEAN_EDIT", false));
    }

    @Override
    protected boolean hasMoreButton() {
        return false;
    }

    @Override
    protected void initActionBarButtons() {
        // In edit mode the edit layout is shown with its text set to complete, and back just
        // finishes the activity; in browse mode the edit layout is hidden here, and checkEmptyList
        // can later show it.
        if (getIntent().getBooleanExtra("BOOLEAN_EDIT", false)) {
            getLayoutEdit().setVisibility(View.VISIBLE);
            getTvEdit().setText(R.string.complete);
            getTvEdit().setEnabled(true);
            getLayoutBack().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            getLayoutEdit().setVisibility(View.GONE);
        }
        getIvMore().setVisibility(View.GONE);
        getIvShare().setVisibility(View.GONE);
        getIvSearch().setVisibility(View.GONE);
        getIvGoStore().setVisibility(View.GONE);

    }

    @Override
    public boolean isHomeButtonActionBar() {
        return false;
    }

    @Override
    public String getActionbarTitle() {
    	UserPrefManager pref = new UserPrefManager(FavoriteListActivity.this);
    	String actionBarName;
        if (getIntent().getBooleanExtra("BOOLEAN_EDIT", false)) {
            actionBarName = getString(R.string.mymusic_tab_my_favorite_edit);
        } else {
        	// Without extras the title is the user's own favorites. With extras, a stored VID
        	// equal to the VID extra also gives the own title, while a different or absent VID
        	// gives the friend title with USER_NICKNAME formatted in.
        	if(getIntent().getExtras() != null) {
        		if(pref.loadVid().equals(getIntent().getExtras().getString("VID"))) {
        			actionBarName = getString(R.string.mymusic_tab_my_favorite);
        		} else {
	    			actionBarName = String.format(getString(R.string.mymusic_music_friend_favorite), getIntent().getExtras()
	        				.getString("USER_NICKNAME"));
        		}
        	} else {
        		actionBarName = getString(R.string.mymusic_tab_my_favorite);
        	}
        }
        return actionBarName;
    }

    @Override
    protected boolean ActionBarBlending() {
        return false;
    }
    
    /**
     * The visible flag is true when the reporting fragment has items. A class not in the list
     * changes no flag but still recomputes the edit layout's visibility.
     */
    public synchronized void checkEmptyList(boolean visible, Class<?> className) {
    	if(FavoriteSongFragment.class.equals(className)) {
    		hasSongItems = visible;
    	} else if(FavoriteAlbumFragment.class.equals(className)) {
    		hasAlbumItems = visible;
    	} else if(FavoritePadoFragment.class.equals(className)) {
    		hasPadoItems = visible;
    	} else if(FavoritePlaylistFragment.class.equals(className)) {
    		hasPlaylistItems = visible;
    	} else if(FavoriteMusicCardFragment.class.equals(className)) {
    		hasMusicCardItems = visible;
    	}
    	
    	// Edit is hidden only when all five flags are false. For example, if songs report true and
    	// then false while the rest stay false, the layout goes back to GONE.
    	if(!hasSongItems && !hasAlbumItems && !hasPadoItems && !hasPlaylistItems
    			&& !hasMusicCardItems) {
    		getLayoutEdit().setVisibility(View.GONE);
    	} else {
    		getLayoutEdit().setVisibility(View.VISIBLE);
    	} 
    }
}
