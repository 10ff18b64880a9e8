/*
 * Extends Album with a song count and a cover art id, and resolves art URLs through a
 * CoverArtManager held by each instance. The manager is not parcelled. CREATOR reads the fields
 * and then reattaches the application's shared coverArtManager, so a parcelled copy needs that
 * application instance. The parcel layout is Album's flag and strings, then songCount, then
 * coverArtId.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.CoverArtManager;

public class AriaAlbum extends Album {
	public int songCount = -1;
	protected String coverArtId;
	protected CoverArtManager store;

	public AriaAlbum(CoverArtManager store) {
		this.store = store;
	}

	public AriaAlbum(AriaAlbum src) {
		if (src != null) {
			store = src.store;
			setDetails(src.title, src.artist, src.songCount, src.coverArtId);
		}
	}

	public final void setDetails(String title, String artist, int songCount,
			String coverArtId) {
		super.setTitleAndArtist(title, artist);
		this.songCount = songCount;
		this.coverArtId = coverArtId;
	}

	public final void setCoverArtId(String coverArtId) {
		this.coverArtId = coverArtId;
	}

	@Override
	public final String getCoverArtId() {
		// An id starting with "/" is returned as is. Otherwise, when title and artist are both
		// set, the id is built from them (title Blue and artist Joni give "Blue_Joni") and the
		// stored coverArtId is ignored.
		return (coverArtId != null && coverArtId.startsWith("/")) ? coverArtId
				: ((title == null || artist == null) ? coverArtId : title + "_"
						+ artist);
	}

	@Override
	public final String getCoverArtUrl() {
		// Uses the raw coverArtId, not getCoverArtId(), and needs store to be set; the copy
		// constructor given null leaves it null.
		return store.getCoverArtUrl(coverArtId);
	}

	@Override
	public final String getScaledCoverArtUrl(int width, int height) {
		return store.getScaledCoverArtUrl(coverArtId, width, height);
	}

	@Override
	public String toString() {
		return this.getClass().getName() + "@"
				+ Integer.toHexString(System.identityHashCode(this)) + "[title="
				+ title + ", artist=" + artist + ", songCount=" + songCount
				+ "]";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeInt(songCount);
		out.writeString(coverArtId);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public AriaAlbum createFromParcel(Parcel in) {
			AriaAlbum album = new AriaAlbum(in);
			album.store = MusicApplication.getInstance().coverArtManager;
			return album;
		}

		@Override
		public AriaAlbum[] newArray(int size) {
			return new AriaAlbum[size];
		}
	};

	protected AriaAlbum(Parcel in) {
		super(in);
		songCount = in.readInt();
		coverArtId = in.readString();
	}
}
