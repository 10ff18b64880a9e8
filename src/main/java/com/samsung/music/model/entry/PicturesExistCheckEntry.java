/*
 * Records which sizes of a picture exist, a title flag, a sequence string and the image host
 * strings for album, artist and artist profile. Objects come from the empty constructor, from a
 * JSON constructor that reads size flags from one object and host strings from another, or from a
 * Parcel constructor that CREATOR uses to rebuild an object written by writeToParcel. The Parcel
 * path needs reads and writes in exactly the same order: twelve ints for the flags, then four
 * strings.
 */
package com.samsung.music.model.entry;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PicturesExistCheckEntry implements Parcelable {
	
	private boolean is55Size = false;
	private boolean is75Size = false;
	private boolean is96Size = false;
	private boolean is120Size = false;
	private boolean is200Size = false;
	private boolean is327Size = false;
	private boolean is400Size = false;
	private boolean is600Size = false;
	private boolean is800Size = false;
	private boolean isFullSize = false;
	private boolean isProfileSize = false;
	private boolean isTitle = false;
	
	/**
	 * The four strings start as null, unlike the flags, which start false; the JSON constructor
	 * leaves them null when its matching argument is null.
	 */
	private String seq = null;
		
	private String albumHost = null;
	private String artistHost = null;
	private String artistProfileHost = null;

	public PicturesExistCheckEntry() {

	}

	/**
	 * Reads values in the order writeToParcel writes them, which differs from the field order: 600
	 * comes before 400, and isTitle before isFullSize. An int of 1 becomes true and any other
	 * value false.
	 */
	public PicturesExistCheckEntry(Parcel src) {
		this.is55Size = src.readInt() == 1 ? true :false;
		this.is75Size = src.readInt() == 1 ? true :false;
		this.is96Size = src.readInt() == 1 ? true :false;
		this.is120Size = src.readInt() == 1 ? true :false;
		this.is200Size = src.readInt() == 1 ? true :false;
		this.is327Size = src.readInt() == 1 ? true :false;
		this.is600Size = src.readInt() == 1 ? true :false;
		this.is400Size = src.readInt() == 1 ? true :false;
		this.is800Size = src.readInt() == 1 ? true :false;
		this.isTitle = src.readInt() == 1 ? true :false;
		this.isFullSize = src.readInt() == 1 ? true :false;
		this.isProfileSize = src.readInt() == 1 ? true :false;
		
		// readString can give null here, because writeToParcel may write strings that were never
		// set.
		seq = src.readString();
		albumHost = src.readString();
		artistHost = src.readString();
		artistProfileHost = src.readString();
	}

	/**
	 * Either argument may be null, and each one fills only its own group of fields. Within the
	 * image object a missing key gives false for a flag, and optString gives an empty string for a
	 * missing Seq, so seq is not null once an image object is present.
	 */
	public PicturesExistCheckEntry(JSONObject imageJsonObject, JSONObject imageHostJsonObject) {

		if (imageJsonObject != null) {
			is55Size = imageJsonObject.optBoolean("55");
			is75Size = imageJsonObject.optBoolean("75");
			is96Size = imageJsonObject.optBoolean("96");
			is120Size = imageJsonObject.optBoolean("120");
			is200Size = imageJsonObject.optBoolean("200");
			is600Size = imageJsonObject.optBoolean("600");
			is400Size = imageJsonObject.optBoolean("400");
			is800Size = imageJsonObject.optBoolean("800");
			isTitle = imageJsonObject.optBoolean("isTitle");
			// Keys such as "Full", "IsProfile" and "isTitle" sit beside the numeric size keys, and
			// each string must match the JSON key exactly, including case.
			isFullSize = imageJsonObject.optBoolean("Full");
			is327Size = imageJsonObject.optBoolean("327");
			isProfileSize = imageJsonObject.optBoolean("IsProfile");
			seq = imageJsonObject.optString("Seq");			
		}
		
		if (imageHostJsonObject != null) {
			albumHost = imageHostJsonObject.optString("Album");
			artistHost = imageHostJsonObject.optString("Artist");
			artistProfileHost = imageHostJsonObject.optString("ArtistProfile");		
		}
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public boolean isIs55Size() {
		return is55Size;
	}

	public void setIs55Size(boolean is55Size) {
		this.is55Size = is55Size;
	}

	public boolean isIs75Size() {
		return is75Size;
	}

	public void setIs75Size(boolean is75Size) {
		this.is75Size = is75Size;
	}

	public boolean isIs96Size() {
		return is96Size;
	}

	public void setIs96Size(boolean is96Size) {
		this.is96Size = is96Size;
	}

	public boolean isIs120Size() {
		return is120Size;
	}

	public void setIs120Size(boolean is120Size) {
		this.is120Size = is120Size;
	}

	public boolean isIs200Size() {
		return is200Size;
	}

	public void setIs200Size(boolean is200Size) {
		this.is200Size = is200Size;
	}

	public boolean isIs600Size() {
		return is600Size;
	}

	public void setIs600Size(boolean is600Size) {
		this.is600Size = is600Size;
	}

	public boolean isFullSize() {
		return isFullSize;
	}

	public void setFullSize(boolean isFullSize) {
		this.isFullSize = isFullSize;
	}

	public boolean isIs327Size() {
		return is327Size;
	}

	public void setIs327Size(boolean is327Size) {
		this.is327Size = is327Size;
	}

	public boolean isProfileSize() {
		return isProfileSize;
	}

	public void setProfileSize(boolean isProfileSize) {
		this.isProfileSize = isProfileSize;
	}
	
	public boolean isIs400Size() {
		return is400Size;
	}

	public void setIs400Size(boolean is400Size) {
		this.is400Size = is400Size;
	}

	public boolean isIs800Size() {
		return is800Size;
	}

	public void setIs800Size(boolean is800Size) {
		this.is800Size = is800Size;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getAlbumHost() {
		return albumHost;
	}

	public void setAlbumHost(String albumHost) {
		this.albumHost = albumHost;
	}

	public String getArtistHost() {
		return artistHost;
	}

	public void setArtistHost(String artistHost) {
		this.artistHost = artistHost;
	}

	public String getArtistProfileHost() {
		return artistProfileHost;
	}

	public void setArtistProfileHost(String artistProfileHost) {
		this.artistProfileHost = artistProfileHost;
	}

	/**
	 * Lists the flags and seq but leaves out the three host strings.
	 */
	@Override
	public String toString() {
		return "PicturesExistCheckEntry [is55Size=" + is55Size + ", is75Size=" + is75Size + ", is96Size="
				+ is96Size + ", is120Size=" + is120Size + ", is200Size=" + is200Size + ", is327Size=" + is327Size
				+ ", is400Size=" + is400Size + ", is600Size=" + is600Size + ", is800Size=" + is800Size
				+ ", isFullSize=" + isFullSize + ", isProfileSize=" + isProfileSize + ", isTitle=" + isTitle
				+ ", seq=" + seq + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(is55Size ? 1 : 0);
		dest.writeInt(is75Size ? 1 : 0);
		dest.writeInt(is96Size ? 1 : 0);
		dest.writeInt(is120Size ? 1 : 0);
		dest.writeInt(is200Size ? 1 : 0);
		dest.writeInt(is327Size ? 1 : 0);
		dest.writeInt(is600Size ? 1 : 0);
		dest.writeInt(is400Size ? 1 : 0);
		dest.writeInt(is800Size ? 1 : 0);
		dest.writeInt(isTitle ? 1 : 0);
		dest.writeInt(isFullSize ? 1 : 0);
		dest.writeInt(isProfileSize ? 1 : 0);
		
		dest.writeString(seq);
		dest.writeString(albumHost);
		dest.writeString(artistHost);
		dest.writeString(artistProfileHost);
	}
	
	/**
	 * Lets Android rebuild single objects and arrays of this type from a Parcel; createFromParcel
	 * passes the Parcel to the reading constructor.
	 */
	public static final Parcelable.Creator<PicturesExistCheckEntry> CREATOR = new Creator<PicturesExistCheckEntry>() {
		
		@Override
		public PicturesExistCheckEntry[] newArray(int size) {
			return new PicturesExistCheckEntry[size];
		}
		
		@Override
		public PicturesExistCheckEntry createFromParcel(Parcel source) {
			return new PicturesExistCheckEntry(source);
		}
	};
}
