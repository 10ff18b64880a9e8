/*
 * Builds a song's long-press menu and maps the chosen item back to an action, so the two methods
 * must agree on groups and ids: playlist entries use PlaylistManager.ADD_TO_PLAYLIST_GROUP with
 * the playlist as item id, while the artist and album entries use GROUP_SONG. Catalog and library
 * songs take different paths: catalog targets are built from the song's own fields, library ones
 * are looked up in the music database.
 */
package com.samsung.music.util;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.CatalogSongItem;
import com.samsung.music.model.LibrarySongItem;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.store.PlaylistManager;

/** A song row's long-press menu: put the song in a playlist, or go to its artist or album. */
public class ContextMenuHelper {
    private static final int GROUP_SONG = 0x51;
    private static final int ITEM_ARTIST = 1;
    private static final int ITEM_ALBUM = 2;

    private final MusicApplication app;
    private final Activity activity;

    public ContextMenuHelper(MusicApplication app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }

    /** editable: the song's list is the user's, so the song can go to another of their playlists. */
    public final void createSongMenu(ContextMenu menu, ContextMenu.ContextMenuInfo info, AriaSong song,
            boolean editable) throws IMusicDb.MusicDbException {
        // The song title heads the menu; it is set again after createAddToPlaylistMenu so it stays
        // the header even if that call sets another.
        menu.setHeaderTitle(song.songTitle);
        if (song.canAddToPlaylist()) {
            app.playlistManager.createAddToPlaylistMenu(menu, info, -1);
            menu.setHeaderTitle(song.songTitle);
        }
        // Orders 100 and 101 place the artist entry before the album entry.
        menu.add(GROUP_SONG, ITEM_ARTIST, 100, R.string.context_view_artist);
        menu.add(GROUP_SONG, ITEM_ALBUM, 101, R.string.context_view_album);
    }

    public final boolean onSongMenuItemSelected(MenuItem item, AriaSong song, int position)
            throws IMusicDb.MusicDbException {
        if (item.getGroupId() == PlaylistManager.ADD_TO_PLAYLIST_GROUP) {
            // A playlist entry's item id is read as the id of the playlist to add to.
            AriaPlaylist playlist = app.playlistManager.getPlaylist(item.getItemId());
            // Catalog songs are wrapped as CatalogSongItem and all others as LibrarySongItem
            // before they go in the playlist.
            app.playlistManager.addToPlaylist(song instanceof CatalogSong
                    ? new CatalogSongItem((CatalogSong) song, app) : new LibrarySongItem(song, app), playlist);
            return true;
        } else if (item.getGroupId() == GROUP_SONG) {
            if (item.getItemId() == ITEM_ARTIST) {
                if (song instanceof CatalogSong) {
                    // The catalog artist is built from the song itself: its id is the song's
                    // discId and its name is the song's artist.
                    CatalogArtist artist = new CatalogArtist();
                    artist.id = ((CatalogSong) song).discId;
                    artist.name = song.songArtist;
                    app.navigator.open(artist);
                } else {
                    // The library artist is looked up by name; a MusicDbException from the lookup
                    // goes to the caller.
                    app.navigator.open(app.musicDb.getArtist(song.songArtist));
                }
            } else if (song instanceof CatalogSong) {
                app.navigator.open(new CatalogAlbum(song));
            } else {
                app.navigator.open(app.musicDb.getAlbum(song.albumArtist, song.albumTitle));
            }
            return true;
        }
        // Other groups return false so the caller can handle the item.
        return false;
    }
}
