/*
 * Pages through a set of playlists, one PlaylistFragment per id in the playlist_ids intent extra,
 * opening at the given index. Edit mode and the play shortcut go only to that starting page. While
 * alive the activity is registered for client messages, and refresh messages with arg1 4 keep the
 * pages in step with playlist changes. A message with both an old and a new playlist swaps the id
 * in place, and one with only a new playlist appends a page. Back presses go to the current
 * playlist page before the default handling.
 */
package com.samsung.music.library;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.util.MenuHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class LibraryPlaylistsActivity extends ViewPagerActivity implements ClientListener {

    /**
     * Created empty in the constructor and exposed only through getFragmentMap.
     */
    private HashMap fragmentsById;
    /**
     * Playlist ids in page order, so index i is the id behind page i; the refresh handling depends
     * on this.
     */
    private ArrayList playlistIds;
    
    
    public LibraryPlaylistsActivity() {
        fragmentsById = new HashMap();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        
        Intent intent = getIntent();
        String[] originalPlaylistIds = intent.getStringArrayExtra("playlist_ids");
        // The ids are copied into a list so they can later be replaced or appended.
        playlistIds = new ArrayList(originalPlaylistIds.length);
        Collections.addAll(playlistIds, originalPlaylistIds);
        int startIndex = intent.getIntExtra("current_playlist_index", 0);
        boolean isEditMode = intent.getBooleanExtra("edit_playlist_mode", false);
        boolean shortcutToPlay = intent.getBooleanExtra("shortcut_playler", false);
        // The counter k gives only the page at startIndex the intent's edit and shortcut flags,
        // and every other page gets false for both; for ids [a, b, c] and index 1, only page b can
        // open in edit mode.
        if (playlistIds.size() > 0) {
            int k = 0;
            Iterator iterator = playlistIds.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                String id = (String) iterator.next();
                Bundle args = new Bundle();
                args.putString("playlist_id", id);
                if (k == startIndex){
                	args.putBoolean("edit_playlist_mode", isEditMode);
                	args.putBoolean("shortcut_playler", shortcutToPlay);
                }
                else {
                	args.putBoolean("edit_playlist_mode", false);
                	args.putBoolean("shortcut_playler", false);
                }

                addPage(PlaylistFragment.class, args);
                k++;
            } while (true);
        }

        setIndexerVisible(true);
        setCurrentPage(startIndex);
        // Registration follows page creation, so messages arrive only once the id list matches the
        // pages; onDestroy unregisters.
        ClientMessage.register(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClientMessage.unregister(this);
    }
    
    @Override
    public final void onPageSelected(int position) {
        Log.i("LibraryPlaylistsActivity", (new StringBuilder("onPageSelected : position - ")).append(position).toString());
        super.onPageSelected(position);
    }

    public final AriaPlaylist getCurrentPlaylist() {
        // Returns null whenever the current page is not a PlaylistFragment.
        Fragment page = getCurrentPage();
        if (page instanceof PlaylistFragment)
            return ((PlaylistFragment) page).getPlaylist();
        else
            return null;
    }


    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper menuHelper = app.menuHelper;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean shouldUseActionBar() {
        return false;
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
    	String prevPlaylistId, newPlaylistId;
        switch (message.what) {
        case R.message.refresh:
            // With arg1 4 and obj set, obj holds the playlist before the change and data holds the
            // one after it.
            if (message.arg1 == 4 && message.obj != null){
            	prevPlaylistId = null;
            	if(message.obj instanceof AriaPlaylist){
            		prevPlaylistId = ((AriaPlaylist)message.obj).id;
            	}
            	
            	newPlaylistId = null;
            	
            	if(message.data instanceof AriaPlaylist){
            		newPlaylistId = ((AriaPlaylist)message.data).id;
            	}
            	
            	Bundle args;
            	// Each page still showing the old id gets the new id and fresh arguments carrying
            	// only playlist_id.
            	for (int index = 0; index < playlistIds.size(); index++) {
					if(((String)playlistIds.get(index)).equals(prevPlaylistId)){
						playlistIds.set(index, newPlaylistId);
						args = new Bundle();
						args.putString("playlist_id", newPlaylistId);
						replacePageArgs(index, args);
						Log.i("LibraryPlaylistsActivity", "handleMessage : playlist name is edited(remove and create again)" +
								". before - " + prevPlaylistId + ", after - " + newPlaylistId);
					}
				}
            } else if(message.arg1 == 4 && message.obj == null){
            	if(message.data instanceof AriaPlaylist){
            		newPlaylistId = ((AriaPlaylist)message.data).id;
                	Bundle args;
                	if(!playlistIds.contains(newPlaylistId)){
                		playlistIds.add(newPlaylistId);
                		
                		args = new Bundle();
                		args.putString("playlist_id", newPlaylistId);
                		args.putBoolean("edit_playlist_mode", false);
                		args.putBoolean("shortcut_playler", false);
                		addPage(PlaylistFragment.class, args);
                		
                	}
            	}
        	}
            // Other message types are ignored.
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentPage();
        // The playlist page handles back first, and the default back handling then runs whatever
        // it did.
        if (currentFragment instanceof PlaylistFragment)
            ((PlaylistFragment) currentFragment).handleBack(this);
        super.onBackPressed();
    }
    
    public final HashMap getFragmentMap() {
        return fragmentsById;
    }
}
