/*
 * Holds one named list record (playlistName, pid, counts, kidsList, dates, owner fields, an album
 * and an ItemType) and passes it between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same fields in the same order, because a Parcel stores no field names;
 * CREATOR calls that constructor. Until a setter is called, the fields keep their defaults: null
 * strings, zero ints, an empty kidsList, a new AlbumEntry and type PLAYLIST.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;

import java.util.ArrayList;

/**
 * itemType is written to the parcel after the album, so a copy read from a Parcel keeps the
 * type the sender held.
 */
public class MyCollectionListData implements Parcelable,BaseMessage {

    private String playlistName = null;

    private int pid = 0;

    private int totalCount = 0;

    private int orderNumber = 0;

    private ArrayList<String> kidsList = new ArrayList<String>();

    private String createDate = null;

    private String updateDate = null;

    private String userId = null;

    private String nickname = null;

    private AlbumEntry album = new AlbumEntry();

    /**
     * Defaults to PLAYLIST, so an instance built with the no-argument constructor reports that
     * type until setItemType is called.
     */
    private ItemType itemType = ItemType.PLAYLIST;

    public enum ItemType{
    	/** 최애곡 */
    	FAVORITE,
    	/** 최근 들은 곡 */
    	RECENTLY,
    	/** 가장 많이 들은 곡 */
    	MOSTLY,
    	/** 플레이 리스트 */
    	PLAYLIST
    };
    
    public AlbumEntry getAlbum() {
		return album;
	}
	public void setAlbum(AlbumEntry album) {
		this.album = album;
	}
	public MyCollectionListData(){}
    public MyCollectionListData(Parcel source){
        playlistName = source.readString();
        pid = source.readInt();
        totalCount = source.readInt();
        orderNumber = source.readInt();
        // Reads into the kidsList made by the field initializer, which runs before this
        // constructor body, so the target list is never null here.
        source.readStringList(kidsList);
        createDate = source.readString();
        updateDate = source.readString();
        userId = source.readString();
        nickname = source.readString();
        // Passing the AlbumEntry class loader lets the nested Parcelable be found; its own CREATOR
        // rebuilds it, so only the fields AlbumEntry writes come back.
        album = source.readParcelable(AlbumEntry.class.getClassLoader());
        // The enum was written with writeSerializable, so it returns as a Serializable and needs
        // the cast; this read must stay last to match writeToParcel.
        itemType = (ItemType) source.readSerializable();
    }
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	/**
	 * Reads and writes orderNumber, despite the shorter method name.
	 */
	public int getOrderNo() {
		return orderNumber;
	}
	public void setOrderNo(int nOrderNo) {
		this.orderNumber = nOrderNo;
	}
	public String getPlaylistName() {
		return playlistName;
	}
	public void setPlaylistName(String strListTitle) {
		this.playlistName = strListTitle;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int nSongCnt) {
		this.totalCount = nSongCnt;
	}
	public void setKidsList(ArrayList<String> kidsList) {
		this.kidsList = kidsList;
	}
	public ArrayList<String> getKidsList() {
		return kidsList;
	}
    	public ItemType getItemType() {
		return itemType;
	}
	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}
	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must be read at the same position in the Parcel constructor, or every
        // read after it is shifted.
        dest.writeString(playlistName);
        dest.writeInt(pid);
        dest.writeInt(totalCount);
        dest.writeInt(orderNumber);
        dest.writeStringList(kidsList);
        dest.writeString(createDate);
        dest.writeString(updateDate);
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeParcelable(album, 0);
        dest.writeSerializable(itemType);
    }

    /**
     * The Android Parcelable framework reads this static field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<MyCollectionListData> CREATOR = new Parcelable.Creator<MyCollectionListData>(){

        @Override
        public MyCollectionListData createFromParcel(Parcel source) {
            return new MyCollectionListData(source);
        }

        @Override
        public MyCollectionListData[] newArray(int size) {
            return new MyCollectionListData[size];
        }};
}
