/*
 * Holds one user record: a target id, profile image strings in three sizes, nickname, user id,
 * tag, and follow and artist flags. It is Parcelable so it can pass between Android components.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * Parcel data carries no field names. CREATOR hooks the constructor into the framework.
 */
package com.samsung.music.model.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendEntry implements Parcelable {
	String targetVid = null;
	boolean isFollowed = false;
	String profileImage = null;
	String profileImageM = null;
	String profileImageL = null;
	String nickname = null;
	String userId = null;
	String tag = null;
    boolean isArtist = false;
	/**
	 * Not written to or read from the Parcel, so an unparcelled copy gets a fresh default
	 * PicturesExistCheckEntry instead of the sender's.
	 */
	private PicturesExistCheckEntry picturesExistCheckEntries = new PicturesExistCheckEntry();

	public PicturesExistCheckEntry getPicturesExistCheckEntries() {
		return picturesExistCheckEntries;
	}

	public void setPicturesExistCheckEntries(
			PicturesExistCheckEntry picturesExistCheckEntries) {
		this.picturesExistCheckEntries = picturesExistCheckEntries;
	}

	public String getProfileImageM() {
		return profileImageM;
	}

	public void setProfileImageM(String profileImageM) {
		this.profileImageM = profileImageM;
	}

	public String getProfileImageL() {
		return profileImageL;
	}

	public void setProfileImageL(String profileImageL) {
		this.profileImageL = profileImageL;
	}

	public String getTargetVid() {
		return targetVid;
	}

	public void setTargetVid(String targetVid) {
		this.targetVid = targetVid;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public boolean isArtist() {
		return isArtist;
	}

	public void setArtist(boolean isArtist) {
		this.isArtist = isArtist;
	}

	public FriendEntry() {
		super();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: targetVid, isFollowed, the
	 * three image strings, nickname, userId, tag, isArtist. A new parcelled field must go at the
	 * same position in both methods.
	 */
	public FriendEntry(Parcel source) {
		super();
		this.targetVid = source.readString();
		// Booleans travel as ints, and any nonzero value reads as true, matching the 0 or 1 that
		// writeToParcel writes.
		this.isFollowed = source.readInt() == 0 ? false : true;
		this.profileImage = source.readString();
		this.profileImageM = source.readString();
		this.profileImageL = source.readString();
		this.nickname = source.readString();
		this.userId = source.readString();
		this.tag = source.readString();
		this.isArtist = source.readInt() == 0 ? false : true;

	}

	/**
	 * Returns 0 because the entry carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.targetVid);
		dest.writeInt(this.isFollowed == false ? 0 : 1);
		dest.writeString(this.profileImage);
		dest.writeString(this.profileImageM);
		dest.writeString(this.profileImageL);
		dest.writeString(this.nickname);
		dest.writeString(this.userId);
		dest.writeString(this.tag);
		dest.writeInt(this.isArtist == false ? 0 : 1);
	}

	/**
	 * Used by the Android framework to rebuild entries, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<FriendEntry> CREATOR = new Parcelable.Creator<FriendEntry>() {

		@Override
		public FriendEntry createFromParcel(Parcel source) {
			return new FriendEntry(source);
		}

		@Override
		public FriendEntry[] newArray(int size) {
			return new FriendEntry[size];
		}
	};

	/**
	 * Includes picturesExistCheckEntries even though that field is not parcelled.
	 */
	@Override
	public String toString() {
		return "FriendEntry [targetVid=" + targetVid + ", isFollowed="
				+ isFollowed + ", profileImage=" + profileImage
				+ ", profileImageM=" + profileImageM + ", profileImageL="
				+ profileImageL + ", nickname=" + nickname + ", userId="
				+ userId + ", tag=" + tag + ", isArtist=" + isArtist
				+ ", picturesExistCheckEntries=" + picturesExistCheckEntries
				+ "]";
	}

	

}
