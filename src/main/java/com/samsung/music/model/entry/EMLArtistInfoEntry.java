package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * One row of the EML artist list. A row with groupLayout set is a section header showing title and,
 * when positive, the member count; other rows show one artist (members are those of a group).
 */
public class EMLArtistInfoEntry implements BaseMessage {
	private String aid = "";
	private String uri = "";
	private String name = "";
	private String gender = "";
	private String countryName = "";
	private PicturesExistCheckEntry picturesExistCheckEntry = new PicturesExistCheckEntry();
	private ArrayList<EMLArtist> members = new ArrayList<EMLArtist>();
	private String totalPlayCount = "";
	private String uniqueListener = "";
	private boolean groupLayout = false;
	private String title = "";

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public PicturesExistCheckEntry getPicturesExistCheckEntry() {
		return picturesExistCheckEntry;
	}

	public void setPicturesExistCheckEntry(PicturesExistCheckEntry picturesExistCheckEntry) {
		this.picturesExistCheckEntry = picturesExistCheckEntry;
	}

	public void setMembers(ArrayList<EMLArtist> members) {
		this.members = members;
	}

	public void setTotalPlayCount(String totalPlayCount) {
		this.totalPlayCount = totalPlayCount;
	}

	public void setUniqueListener(String uniqueListener) {
		this.uniqueListener = uniqueListener;
	}

	public boolean isGroupLayout() {
		return groupLayout;
	}

	public void setGroupLayout(boolean groupLayout) {
		this.groupLayout = groupLayout;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Number of members of a group artist; 0 for a solo artist or a header row.
	 */
	public int getMemberCount() {
		return members == null ? 0 : members.size();
	}
}
