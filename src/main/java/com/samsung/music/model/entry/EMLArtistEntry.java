package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Reply of the EML artist list: the list's URI, name and count, its artists and the parent AID.
 */
public class EMLArtistEntry implements BaseMessage {
	private String uri = "";
	private String name = "";
	private String totalCnt = "";
	private ArrayList<EMLArtistInfoEntry> artistInfo = new ArrayList<EMLArtistInfoEntry>();
	private String parent_aid = "";

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalCnt(String totalCnt) {
		this.totalCnt = totalCnt;
	}

	public ArrayList<EMLArtistInfoEntry> getArtistInfo() {
		return artistInfo;
	}

	public void setArtistInfo(ArrayList<EMLArtistInfoEntry> artistInfo) {
		this.artistInfo = artistInfo;
	}

	public void setParent_aid(String parent_aid) {
		this.parent_aid = parent_aid;
	}
}
