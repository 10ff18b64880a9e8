/*
 * Holds one music video's data: its key, stream and web URLs, flags, identifiers, names, a
 * thumbnail URL with a decoded Bitmap, and the related song, artists, album and pictures. String
 * fields start empty and the nested objects and lists start as new instances, so their getters
 * return non-null until a setter is given null. The Bitmap starts null and grade starts at -1.
 * List setters store the given list itself and list getters return the live list, so any change
 * made through either is shared.
 */
package com.samsung.music.model.entry;

import android.graphics.Bitmap;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class MusicVideoEntry implements BaseMessage {
	private String mvkey = ""; 
	private String url = "";
	private String youtubeUrl = "";
	private boolean adult = false;
	private boolean teaser = false;
	private boolean isYoutube = false;
	private String AID = "";
	private String albumName = "";
	private String artistNames =  "";
	private String KID = "";
	private String mvStream = "";
	private String thumbUrl = "";
	private String VID = "";
	private String TID = "";
	/**
	 * Null until setThumbnail runs; it is stored next to thumbUrl, and nothing in this class loads
	 * one from the other.
	 */
	private Bitmap thumbnail = null;
	private String songName = "";
	private int grade = -1;
	private SongEntry songEntry = new SongEntry();
	private ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
	private AlbumEntry albumEntry = new AlbumEntry();
	private ArrayList<PictureEntry> pictureEntries = new ArrayList<PictureEntry>();
	
	public String getMvkey() {
		return mvkey;
	}
	public void setMvkey(String mvkey) {
		this.mvkey = mvkey;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Uses a get prefix for a boolean, unlike isTeaser and isYoutube.
	 */
	public boolean getAdult() {
		return adult;
	}
	public void setAdult(boolean adult) {
		this.adult = adult;
	}
	public boolean isTeaser() {
		return teaser;
	}
	public void setTeaser(boolean teaser) {
		this.teaser = teaser;
	}
	public String getYoutubeUrl() {
		return youtubeUrl;
	}
	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}
	public boolean isYoutube() {
		return isYoutube;
	}
	/**
	 * Named setIsYoutube because the field itself is called isYoutube; the matching getter is
	 * isYoutube().
	 */
	public void setIsYoutube(boolean isYoutube) {
		this.isYoutube = isYoutube;
	}
	public String getAID() {
		return AID;
	}
	/**
	 * The field name is uppercase and the parameter differs only in case, so the plain assignment
	 * needs no this; KID, VID and TID follow the same pattern.
	 */
	public void setAID(String aID) {
		AID = aID;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getArtistNames() {
		return artistNames;
	}
	public void setArtistNames(String artistNames) {
		this.artistNames = artistNames;
	}
	public String getKID() {
		return KID;
	}
	public void setKID(String kID) {
		KID = kID;
	}
	public String getMvStream() {
		return mvStream;
	}
	public void setMvStream(String mvStream) {
		this.mvStream = mvStream;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getVID() {
		return VID;
	}
	public void setVID(String vID) {
		VID = vID;
	}
	public String getTID() {
		return TID;
	}
	public void setTID(String tID) {
		TID = tID;
	}
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public SongEntry getSongEntry() {
		return songEntry;
	}
	public void setSongEntry(SongEntry songEntry) {
		this.songEntry = songEntry;
	}
	/**
	 * Returns the live list, so adding or removing through it changes this entry.
	 */
	public ArrayList<ArtistEntry> getArtistEntrys() {
		return artistEntrys;
	}
	/**
	 * Keeps the caller's list object, so later changes the caller makes to it show up here.
	 */
	public void setArtistEntrys(ArrayList<ArtistEntry> artistEntrys) {
		this.artistEntrys = artistEntrys;
	}
	public AlbumEntry getAlbumEntry() {
		return albumEntry;
	}
	public void setAlbumEntry(AlbumEntry albumEntry) {
		this.albumEntry = albumEntry;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public ArrayList<PictureEntry> getPictureEntries() {
		return pictureEntries;
	}
	public void setPictureEntries(ArrayList<PictureEntry> pictureEntries) {
		this.pictureEntries = pictureEntries;
	}
	
}
