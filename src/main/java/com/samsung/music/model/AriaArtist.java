/*
 * Adds a song count to MediaArtist and writes it after the parent's parcel data, so the Parcel
 * constructor reads the superclass fields first and the count last.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AriaArtist extends MediaArtist {
	public int songCount;

	public AriaArtist() {
	}

	public final void setNameAndSongCount(String name_, int songCount_) {
		name = name_;
		songCount = songCount_;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + "@"
				+ Integer.toHexString(System.identityHashCode(this)) + "[name="
				+ name + ", songCount=" + songCount + "]";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match AriaArtist(Parcel): superclass fields first, then songCount.
		super.writeToParcel(out, flags);
		out.writeInt(songCount);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public AriaArtist createFromParcel(Parcel in) {
			return new AriaArtist(in);
		}

		@Override
		public AriaArtist[] newArray(int size) {
			return new AriaArtist[size];
		}
	};

	protected AriaArtist(Parcel in) {
		super(in);
		songCount = in.readInt();
	}

}
