/*
 * Keeps a song's title, artist and album as public nullable strings, compares and hashes the three
 * field by field with null matching only null, and writes them to and reads them from a Parcel in
 * one fixed order.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Title, artist and album of a song: the base of the radio version's songs (AriaSong). Not the
 * program's Song, which holds the process-wide song list.
 */
public class MediaSong implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	public String songTitle;
	public String songArtist;
	public String albumTitle;

	/**
	 * Leaves all three fields null.
	 */
	public MediaSong() {
	}

	public MediaSong(String songTitle, String songArtist, String albumTitle) {
		reset(songTitle, songArtist, albumTitle);
	}

	/**
	 * Copies the three references; a null o throws NullPointerException.
	 */
	public MediaSong(MediaSong o) {
		this(o.songTitle, o.songArtist, o.albumTitle);
	}

	public void reset(String songTitle, String songArtist, String albumTitle) {
		this.songTitle = songTitle;
		this.songArtist = songArtist;
		this.albumTitle = albumTitle;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MediaSong) {
			MediaSong that = (MediaSong) o;
			return same(songTitle, that.songTitle) && same(songArtist, that.songArtist)
					&& same(albumTitle, that.albumTitle);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// With all three fields null the result is 17*37*37*37 = 861101; equal objects always hash
		// alike because both methods use the same fields with the same null handling.
		int result = 17;
		result = result * 37 + (songTitle == null ? 0 : songTitle.hashCode());
		result = result * 37 + (songArtist == null ? 0 : songArtist.hashCode());
		return result * 37 + (albumTitle == null ? 0 : albumTitle.hashCode());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(songTitle);
		dest.writeString(songArtist);
		dest.writeString(albumTitle);
	}

	/**
	 * Must read in the order writeToParcel writes: title, artist, album.
	 */
	protected MediaSong(Parcel in) {
		songTitle = in.readString();
		songArtist = in.readString();
		albumTitle = in.readString();
	}
}
