package com.samsung.music.library;

import com.samsung.music.model.AriaAlbum;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** A library album booklet's page: the album's songs. */
public class LibraryAlbumSonglistView extends LibraryListFragment {
    /** The screen of the page: whether the album is the catalog's too, and its catalog request. */
    public interface SonglistListener {
        boolean isAlbumMatched(AriaAlbum album);

        String getRequestId();
    }

    @Override
    public String getTitle() {
        return ((AriaAlbum) getArguments().getParcelable("album")).title;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        AriaAlbum album = (AriaAlbum) getArguments().getParcelable("album");
        return app.musicDb.getSongs("album = ? AND (album_artist = ? OR song_artist = ?)", album.title, album.artist,
                album.artist);
    }
}
