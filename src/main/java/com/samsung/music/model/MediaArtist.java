package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist by id and name: the base of the radio version's artists (AriaArtist, CatalogArtist). Not the
 * program's Artist, which holds the process-wide artist list.
 */
public class MediaArtist implements Parcelable {
	public String id;
	public String name;
	public String artistName;

	public MediaArtist() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(artistName);
	}

	protected MediaArtist(Parcel in) {
		id = in.readString();
		name = in.readString();
		artistName = in.readString();
	}
}
