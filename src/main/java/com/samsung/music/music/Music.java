/*
 * Base for tracks, holding the song entry and context that subclasses use to prepare playback.
 */
package com.samsung.music.music;

import android.content.Context;

import com.samsung.music.model.entry.SongEntry;

public abstract class Music implements IMusic {
	Context mContext;
	SongEntry mSongEntry;
	public Music(SongEntry songEntry, Context con) {
		mSongEntry = songEntry;
		mContext = con;
	}

}
