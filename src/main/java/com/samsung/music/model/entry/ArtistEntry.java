/*
 * Mutable holder of one catalogue artist's fields, filled through setters while a reply is parsed.
 * Every string starts as "", and the picture list and the picture-exists entry start as new empty
 * objects, so a fresh entry returns no null from any getter.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * One artist as the catalogue replies name it ("AID", "Name" and, in the artist detail, type, genre,
 * gender, other part, review and pictures). artistsPictureURL is the URL of the 327-wide picture,
 * "" when there is none.
 */
public class ArtistEntry implements BaseMessage {
	private String aId = "";
	private String name = "";
	private String url = "";
	private String type = "";
	private String genreName = "";
	private String gender = "";
	private String otherPart = "";
	private String review = "";
	private String artistsPictureURL = "";
	/**
	 * Starts empty, so a caller can iterate it even when the reply listed no pictures.
	 */
	private ArrayList<PictureEntry> picturesEntrys = new ArrayList<PictureEntry>();
	/**
	 * Created with the entry so getPicturesExistCheckEntry has an object to return before any
	 * setter runs.
	 */
	private PicturesExistCheckEntry picturesExistCheckEntry = new PicturesExistCheckEntry();

	public String getaId() {
		return aId;
	}

	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setOtherPart(String otherPart) {
		this.otherPart = otherPart;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getArtistsPictureURL() {
		return artistsPictureURL;
	}

	public void setArtistsPictureURL(String artistsPictureURL) {
		this.artistsPictureURL = artistsPictureURL;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this entry.
	 */
	public ArrayList<PictureEntry> getPicturesEntrys() {
		return picturesEntrys;
	}

	/**
	 * Replaces the list; later getPicturesEntrys calls return this one.
	 */
	public void setPicturesEntrys(ArrayList<PictureEntry> picturesEntrys) {
		this.picturesEntrys = picturesEntrys;
	}

	public PicturesExistCheckEntry getPicturesExistCheckEntry() {
		return picturesExistCheckEntry;
	}

	public void setPicturesExistCheckEntry(PicturesExistCheckEntry picturesExistCheckEntry) {
		this.picturesExistCheckEntry = picturesExistCheckEntry;
	}
}
