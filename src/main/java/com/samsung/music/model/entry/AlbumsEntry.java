/*
 * Groups albums for one listing: a name and url, a general album list plus separate official and
 * involved album lists, their counts, a result entry and a favorite count string. The counts are
 * stored apart from the lists, and nothing keeps them equal to the list sizes.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class AlbumsEntry implements BaseMessage {

    /**
     * One public static array shared by all instances; getKeys returns this same array, so a
     * change made through it is seen everywhere.
     */
    public static final String[] keys = {"URI","Name","Album"};

    private String url = "";

    private String name = "";
    
    /**
     * The three counts start at -1 until a setter gives a value, while an empty list reports a
     * size of 0.
     */
    private int totalCount = -1;
    
    private int officialAlbumCount = -1;
    
    private int involvedAlbumCount = -1;

    private ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();

    private ArrayList<AlbumEntry> listOfficialAlbums = new ArrayList<AlbumEntry>();
    
    private ArrayList<AlbumEntry> listInvolvedAlbums = new ArrayList<AlbumEntry>();

    /**
     * Unlike the other object fields, this starts as null, so a caller of getResultEntry must
     * handle null until one is set.
     */
    private ResultEntry resultEntry = null;

    private String favoritCnt = "";

	public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int nTotalCount) {
        this.totalCount = nTotalCount;
    }

    public static String[] getKeys() {
        return keys;
    }

    public ArrayList<AlbumEntry> getAlbumEntrys() {
        return albumEntrys;
    }

    public void setAlbumEntrys(ArrayList<AlbumEntry> albumEntrys) {
        this.albumEntrys = albumEntrys;
    }
    
    
	public ArrayList<AlbumEntry> getListOfficialAlbums() {
		return listOfficialAlbums;
	}

	public void setListOfficialAlbums(ArrayList<AlbumEntry> listOfficialAlbums) {
		this.listOfficialAlbums = listOfficialAlbums;
	}

	public ArrayList<AlbumEntry> getListInvolvedAlbums() {
		return listInvolvedAlbums;
	}

	public void setListInvolvedAlbums(ArrayList<AlbumEntry> listInvolvedAlbums) {
		this.listInvolvedAlbums = listInvolvedAlbums;
	}

	public ResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }
	public int getOfficialAlbumCount() {
		return officialAlbumCount;
	}

	public void setOfficialAlbumCount(int officialAlbumCount) {
		this.officialAlbumCount = officialAlbumCount;
	}
	
	public int getInvolvedAlbumCount() {
		return involvedAlbumCount;
	}
	
	public void setInvolvedAlbumCount(int involvedAlbumCount) {
		this.involvedAlbumCount = involvedAlbumCount;
	}
	
	public String getFavoritCnt() {
		return favoritCnt;
	}

	public void setFavoritCnt(String favoritCnt) {
		this.favoritCnt = favoritCnt;
	}

}
