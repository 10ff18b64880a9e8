/*
 * Holds an album's title and artist, compares albums by both fields, and flattens them into an
 * Android Parcel. The base cover-art getters return null here, and AriaAlbum overrides them.
 * writeToParcel and the Parcel constructor must stay in step, because a leading flag byte decides
 * whether the two strings follow.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {

	public String title;
	public String artist;

	@Override
	public boolean equals(Object other) {
		if (other instanceof Album) {
			Album that = (Album) other;
			return (this.title == null ? that.title == null : this.title
					.equals(that.title))
					&& (this.artist == null ? that.artist == null : this.artist
							.equals(that.artist));
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Stays 17 unless both fields are set. For example, title "A" and artist "B" give (65 +
		// 629) * 37 + 66 = 25744.
		int result = 17;
		if (title != null && artist != null)
			result = (title.hashCode() + 629) * 37 + artist.hashCode();
		return result;

	}

	public String getCoverArtId() {
		return null;
	}

	public String getCoverArtUrl() {
		return null;
	}

	public String getScaledCoverArtUrl(int width, int height) {
		return null;
	}

	public final void setTitleAndArtist(String title_, String artist_) {
		title = title_;
		artist = artist_;
	}

	public Album() {
	}

	@Override
	public String toString() {
		return this.getClass().getName() + "@"
				+ Integer.toHexString(System.identityHashCode(this)) + "[title="
				+ title + ", artist=" + artist + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null title writes only the 0 flag and drops artist, so reading that parcel back leaves
		// both fields null.
		if (title != null) {
			dest.writeByte((byte) 1);
			dest.writeString(title);
			dest.writeString(artist);
		} else {
			dest.writeByte((byte) 0);
		}
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public Album createFromParcel(Parcel in) {
			return new Album(in);
		}

		@Override
		public Album[] newArray(int size) {
			return new Album[size];
		}
	};

	protected Album(Parcel in) {
		if (in.readByte() == 1) {
			title = in.readString();
			artist = in.readString();
		}
	}

}
