package com.lanbedex.stream.api.pref;

/** A listener's rating of a song: thumbs up (tag) or its undo. */
public class SongPreference {
    public static final String TAG = "tag";
    public static final String UNTAG = "untag";
}
