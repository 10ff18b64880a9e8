/*
 * Track whose player path is the song entry's own path, set when prepareMusic runs; until then the
 * path is empty.
 */
package com.samsung.music.music;

import android.content.Context;

import com.samsung.music.model.entry.SongEntry;

public class MusicMP3 extends Music {
	private String mMusicUrl;
	public MusicMP3(SongEntry songEntry, Context con) {
		super(songEntry, con);
		mMusicUrl = "";
	}

	public String getDataSource() {
		return getMusicUrl();
	}

	@Override
	public void prepareMusic(boolean streamingStartFlag, IMusicMessageListener.ManagerPrepareListener callBack) {
		setMusicUrl(mSongEntry.getPath());
		// Completes at once on the calling thread with no stream info; callBack must be non-null.
		callBack.onPrepareComplete(null);
	}
	
	private String getMusicUrl() {
		return mMusicUrl;
	}
	
	private void setMusicUrl(String musicUrl) {
		mMusicUrl = musicUrl;
	}

}
