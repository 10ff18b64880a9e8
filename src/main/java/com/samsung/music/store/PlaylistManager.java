package com.samsung.music.store;

import android.content.Intent;
import android.util.Log;
import android.view.ContextMenu;
import android.widget.Toast;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.MultipleCatalogSongsCollection;
import com.samsung.music.model.SongItem;

/** Puts songs in the library's playlists and takes them out; offers the playlists as a menu. */
public class PlaylistManager {
    private static final String TAG = "PlaylistManager";
    /** The menu group of the playlists offered by createAddToPlaylistMenu. */
    public static final int ADD_TO_PLAYLIST_GROUP = 0x50;

    private final MusicApplication app;

    public PlaylistManager(MusicApplication app) {
        this.app = app;
    }

    public final void addToPlaylist(SongItem item, AriaPlaylist playlist) {
        try {
            AriaSong song = item.getLibrarySong();
            app.musicDb.addSongsToPlaylist(playlist, new String[] { song.id });
            Toast.makeText(app.context, app.context.getString(R.string.add_to_playlist_complete_toast_message, "1"),
                    Toast.LENGTH_SHORT).show();
            app.eventNotifier.notifyLibraryChanged();
        } catch (IMusicDb.MusicDbException e) {
            Log.e(TAG, "addToPlaylist", e);
        }
    }

    /** A playlist changed outside the app (a cable sync): the lists showing playlists refresh. */
    public final void add(AriaPlaylist playlist) {
        app.eventNotifier.notifyLibraryChanged();
    }

    /** A collection's catalog songs go into the library and, in their order, into the playlist. */
    public final void addSongsToPlaylist(MultipleCatalogSongsCollection songs, AriaPlaylist playlist)
            throws IMusicDb.MusicDbException {
        songs.addCollectionToDb();
        String[] ids = new String[songs.getSize()];
        app.musicDb.addSongsToPlaylist(playlist, java.util.Arrays.copyOf(ids, songs.fetchSongIds(0, ids)));
        app.eventNotifier.notifyLibraryChanged();
    }

    /** The playlist at a place of the library's playlist list. */
    public final AriaPlaylist getPlaylist(int index) throws IMusicDb.MusicDbException {
        AriaPlaylist[] playlists = new AriaPlaylist[1];
        return app.musicDb.getPlaylists(index, playlists, true, true) > 0 ? playlists[0] : null;
    }

    public final void unstarSong(AriaSong song) {
        try {
            app.musicDb.removeSongFromPlaylist(AriaPlaylist.STARRED_SONGS, song.id);
            app.eventNotifier.notifyLibraryChanged();
        } catch (IMusicDb.MusicDbException e) {
            Log.e(TAG, "unstarSong", e);
        }
    }

    /** The playlists a song can go to; an item's id is the playlist's place (getPlaylist), its intent the song's. */
    public final void createAddToPlaylistMenu(ContextMenu menu, ContextMenu.ContextMenuInfo info, int position) {
        menu.setHeaderTitle(R.string.hover_add_to_playlist);
        try {
            AriaPlaylist[] playlists = new AriaPlaylist[app.musicDb.countSongs(true, true)];
            int count = app.musicDb.getPlaylists(0, playlists, true, true);
            for (int i = 0; i < count; i++) {
                AriaPlaylist playlist = playlists[i];
                if (playlist.isStarred() || playlist.isEditable()) {
                    menu.add(ADD_TO_PLAYLIST_GROUP, i, i, playlist.name).setIntent(new Intent()
                            .putExtra("com.samsung.music.context_menu_info_position", position));
                }
            }
        } catch (IMusicDb.MusicDbException e) {
            Log.e(TAG, "createAddToPlaylistMenu", e);
        }
    }
}
