package com.samsung.music.model;

import java.io.Serializable;

/** The library query a song list was read with: a selection on the songs, its values and order. */
public class SongQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String selection;
    public final String[] selectionArgs;
    public final String orderBy;

    public SongQuery(String selection, String[] selectionArgs, String orderBy) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }
}
