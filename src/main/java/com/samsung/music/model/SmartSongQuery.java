package com.samsung.music.model;

/** The query of a list the library makes itself (recently added, most played): its songs cannot be edited. */
public class SmartSongQuery extends SongQuery {
    private static final long serialVersionUID = 1L;

    public SmartSongQuery(String selection, String[] selectionArgs, String orderBy) {
        super(selection, selectionArgs, orderBy);
    }
}
