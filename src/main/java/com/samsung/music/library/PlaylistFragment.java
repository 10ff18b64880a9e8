package com.samsung.music.library;

import android.app.Activity;
import android.util.Log;

import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.LibrarySongsCollection;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the playlists pager: the songs of the playlist playlist_id; opened from a shortcut
 * (shortcut_playler), it plays them at once.
 */
public class PlaylistFragment extends LibraryListFragment {
    private AriaPlaylist playlist;
    private boolean played;

    public final AriaPlaylist getPlaylist() {
        if (playlist == null) {
            try {
                playlist = app.musicDb.getPlaylist(getArguments().getString("playlist_id"));
            } catch (IMusicDb.MusicDbException e) {
                Log.e("PlaylistFragment", "getPlaylist", e);
            }
        }
        return playlist;
    }

    @Override
    public String getTitle() {
        AriaPlaylist list = getPlaylist();
        return list != null ? list.name : null;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        AriaPlaylist list = getPlaylist();
        ArrayList<AriaSong> songs = list != null ? app.musicDb.getPlaylistSongs(list) : new ArrayList<AriaSong>();
        if (!played && getArguments().getBoolean("shortcut_playler", false) && !songs.isEmpty()) {
            played = true;
            app.player.playAt(new LibrarySongsCollection(songs, list, list.name, app), 0);
        }
        return songs;
    }

    /** Back leaves the playlists; this page keeps nothing to finish first. */
    public final void handleBack(Activity activity) {
    }
}
