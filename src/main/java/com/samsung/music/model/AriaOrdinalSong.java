/*
 * Adds an ordinal to AriaSong and lets one instance be refilled in place through reset.
 */
package com.samsung.music.model;

import com.samsung.music.store.CoverArtManager;

public class AriaOrdinalSong extends AriaSong {

	private static final long serialVersionUID = 8066179648338809709L;

	public int ordinal;

	public AriaOrdinalSong(CoverArtManager coverArtManager) {
		super(coverArtManager);
	}

	public void reset(String id, String coverArtId, String songTitle,
			String songArtist, String albumTitle, int state, int features,
			int ordinal, int playCount) {
		this.id = id;
		// A null coverArtId keeps the previous value, while every other field is overwritten even
		// with null.
		if (coverArtId != null) {
			this.coverArtId = coverArtId;
		}
		this.songTitle = songTitle;
		this.songArtist = songArtist;
		this.albumTitle = albumTitle;
		this.state = state;
		this.features = features;
		this.ordinal = ordinal;
		this.playCount = playCount;
	}

}
