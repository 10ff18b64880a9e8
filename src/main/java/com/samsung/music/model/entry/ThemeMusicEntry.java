/*
 * Holds one recommended playlist: its description, song count, ids, names, cover URL, update date
 * and DJ details, plus a nested song list and two UI flags. It can move between Android components
 * as a Parcelable. writeToParcel writes twelve strings in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. songsEntry,
 * isChildVisible and isFavorite are not written, so a copy rebuilt from a parcel gets a new empty
 * SongsEntry and both flags false.
 */
package com.samsung.music.model.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.connection.BaseMessage;

/**
 * <p>Description: 추천 노래방.</p>
 */
public class ThemeMusicEntry implements BaseMessage, Parcelable{

	/**
	 * No-argument constructor for entries filled through setters, with every field keeping its
	 * declared default.
	 */
	public ThemeMusicEntry(){
		super();
	};
	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field must change both places together, or values shift into the wrong fields.
	 */
	public ThemeMusicEntry(Parcel in){
		description = in.readString();
		songCnt = in.readString();
		vid = in.readString();
		nickName = in.readString();
		pid = in.readString();
		playlistName = in.readString();
		sticker = in.readString();
		jacketURL = in.readString();
		playlistId = in.readString();
		updateDate = in.readString();
		DjImage = in.readString();
		DjName = in.readString();
	}

	private String description = "";
	private String songCnt = "";
	private String vid = "";
	private String nickName = "";
	private String pid = "";
	private String playlistName = "";
	private String sticker = "";
	private String jacketURL = "";
	private String playlistId = "";
	private String updateDate = "";
	/**
	 * Starts null, unlike the other strings. writeString and readString carry null through, so it
	 * is still null after a parcel round trip.
	 */
	private String DjImage = null;
	private String DjName = "";
	/**
	 * Neither flag is parceled, so both reset to false in a copy made from a Parcel.
	 */
	private boolean isChildVisible = false;
	private boolean isFavorite = false;

	public String getDjImage() {
		return DjImage;
	}

	public void setDjImage(String djImage) {
		DjImage = djImage;
	}

	/**
	 * Not parceled, so a copy rebuilt from a Parcel starts with an empty SongsEntry whose
	 * totalCount is -1.
	 */
	private SongsEntry songsEntry = new SongsEntry();


	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	public String getSongCnt() {
		return songCnt;
	}

	public void setSongCnt(String songCnt) {
		this.songCnt = songCnt;
	}

	public String getSticker() {
		return sticker;
	}

	public void setSticker(String sticker) {
		this.sticker = sticker;
	}

	public String getJacketURL() {
		return jacketURL;
	}

	public void setJacketURL(String jacketURL) {
		this.jacketURL = jacketURL;
	}

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public SongsEntry getSongsEntry() {
		return songsEntry;
	}

	public void setSongsEntry(SongsEntry songsEntry) {
		this.songsEntry = songsEntry;
	}

	public String getDjName() {
		return DjName;
	}

	public void setDjName(String djName) {
		DjName = djName;
	}

	public boolean isChildVisible() {
		return isChildVisible;
	}

	public void setChildVisible(boolean isChildVisible) {
		this.isChildVisible = isChildVisible;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor field for field.
		dest.writeString(description);
		dest.writeString(songCnt);
		dest.writeString(vid);
		dest.writeString(nickName);
		dest.writeString(pid);
		dest.writeString(playlistName);
		dest.writeString(sticker);
		dest.writeString(jacketURL);
		dest.writeString(playlistId);
		dest.writeString(updateDate);
		dest.writeString(DjImage);
		dest.writeString(DjName);
	}
	/**
	 * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
	 * returns an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<ThemeMusicEntry> CREATOR = new Parcelable.Creator<ThemeMusicEntry>()
	{
		@Override
		public ThemeMusicEntry createFromParcel(Parcel in)
		{
			return new ThemeMusicEntry(in);
		}
		@Override
		public ThemeMusicEntry[] newArray(int size)
		{
			return new ThemeMusicEntry[size];
		}
	};
	@Override
	public String toString() {
		// Includes the nested songsEntry through its own toString but leaves out isChildVisible
		// and isFavorite.
		return "ThemeMusicEntry [description=" + description + ", songCnt="
				+ songCnt + ", vid=" + vid + ", nickName=" + nickName
				+ ", pid=" + pid + ", playlistName=" + playlistName
				+ ", sticker=" + sticker + ", jacketURL=" + jacketURL
				+ ", playlistId=" + playlistId + ", updateDate=" + updateDate
				+ ", DjImage=" + DjImage + ", DjName=" + DjName
				+ ", songsEntry=" + songsEntry + "]";
	}
	
}
