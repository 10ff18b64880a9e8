/*
 * Bundles what is held about one artist: its ArtistEntry, a result entry, albums and songs
 * entries, profile picture checks, member and group lists, and a favorite total. Every object
 * starts as a new empty instance and the favorite total starts at -1, so the getters return
 * non-null values unless a setter stores null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class ArtistInfoEntry implements BaseMessage {
	
	private ResultEntry resultEntry = new ResultEntry();
	private ArtistEntry artistEntry = new ArtistEntry();
	private AlbumsEntry albumsEntry = new AlbumsEntry();
	private SongsEntry songsEntry = new SongsEntry();
	/**
	 * Stays -1 until setFavoritTotlaCnt gives a count.
	 */
	private int favoritTotlaCnt = -1;
	/**
	 * Holds PicturesExistCheckEntry objects, not ArtistProfileEntry, despite the field name.
	 */
	private ArrayList<PicturesExistCheckEntry> artistProfileEntry = new ArrayList<PicturesExistCheckEntry>();
    private ArrayList<ArtistEntry> memberEntry = new ArrayList<ArtistEntry>();
    private ArrayList<ArtistEntry> groupEntry = new ArrayList<ArtistEntry>();
	
	
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	public ArtistEntry getArtistEntry() {
		return artistEntry;
	}
	public void setArtistEntry(ArtistEntry artistEntry) {
		this.artistEntry = artistEntry;
	}
	public AlbumsEntry getAlbumsEntry() {
		return albumsEntry;
	}
	public void setAlbumsEntry(AlbumsEntry albumsEntry) {
		this.albumsEntry = albumsEntry;
	}
	public SongsEntry getSongsEntry() {
		return songsEntry;
	}
	public void setSongsEntry(SongsEntry songsEntry) {
		this.songsEntry = songsEntry;
	}
    public ArrayList<ArtistEntry> getMemberEntry() {
        return memberEntry;
    }
    public void setMemberEntry(ArrayList<ArtistEntry> memberEntry) {
        this.memberEntry = memberEntry;
    }
    
    public ArrayList<ArtistEntry> getGroupEntry() {
        return groupEntry;
    }
    
    public void setGroupEntry(ArrayList<ArtistEntry> groupEntry) {
        this.groupEntry = groupEntry;
    }
	public int getFavoritTotlaCnt() {
		return favoritTotlaCnt;
	}
	
	public void setFavoritTotlaCnt(int favoritTotalCnt) {
		this.favoritTotlaCnt = favoritTotalCnt;
	}
	public ArrayList<PicturesExistCheckEntry> getArtistProfileEntry() {
		return artistProfileEntry;
	}
	public void setArtistProfileEntry(
			ArrayList<PicturesExistCheckEntry> artistProfileEntry) {
		this.artistProfileEntry = artistProfileEntry;
	}
	/**
	 * Makes a shallow copy: the new ArtistInfoEntry gets the same object and list references, so
	 * changing a list or nested entry through the copy also changes the original. Only
	 * favoritTotlaCnt is copied as a value.
	 */
	@Override
	public ArtistInfoEntry clone() {
		ArtistInfoEntry newArtistInfoEntry = new ArtistInfoEntry();
		newArtistInfoEntry.setAlbumsEntry(this.albumsEntry);
		newArtistInfoEntry.setArtistEntry(this.artistEntry);
		newArtistInfoEntry.setGroupEntry(this.groupEntry);
		newArtistInfoEntry.setMemberEntry(this.memberEntry);
		newArtistInfoEntry.setResultEntry(this.resultEntry);
		newArtistInfoEntry.setSongsEntry(this.songsEntry);
		newArtistInfoEntry.setFavoritTotlaCnt(this.favoritTotlaCnt);
		newArtistInfoEntry.setArtistProfileEntry(this.artistProfileEntry);
		return newArtistInfoEntry;
	}
}
