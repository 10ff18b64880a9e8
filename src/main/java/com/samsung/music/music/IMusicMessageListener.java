/*
 * Groups callback types for preparation complete, with or without stream info, and for songs
 * added, given their count.
 */
package com.samsung.music.music;

import com.samsung.music.music.assist.MusicStreamInfo;

public interface IMusicMessageListener {
	public interface ServicePrepareListener {
		public void onPrepareComplete();
	}
	public interface ManagerPrepareListener {
		public void onPrepareComplete(MusicStreamInfo info);
	}
	public interface AddSongListener {
		public void onComplete(int updateCount);
	}
}
