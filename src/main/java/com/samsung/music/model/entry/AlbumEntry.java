/*
 * Holds the data for one album: string ids, name, url, title song, filter, review and release
 * type; picture, artist, genre and company lists; a songs entry, release date data, a result entry
 * and two listener counters. Each field starts set: strings empty, lists as empty ArrayLists,
 * nested entries as new objects, and releaseDate at -1. Only tId, url, name, aId, titleSong,
 * filter, review and picturesExistCheckEntry go through a Parcel, and writeToParcel and the Parcel
 * constructor handle them in the same order.
 */
package com.samsung.music.model.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class AlbumEntry implements Parcelable,BaseMessage {

    /**
     * Neither written to nor read from a Parcel, so a copy read from a Parcel always starts
     * unselected.
     */
    private boolean isSelected;

    public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getUnique_listeners() {
		return unique_listeners;
	}

	public void setUnique_listeners(String unique_listeners) {
		this.unique_listeners = unique_listeners;
	}

	public String getTotal_playcount() {
		return total_playcount;
	}

	public void setTotal_playcount(String total_playcount) {
		this.total_playcount = total_playcount;
	}

	private String tId = "";

    private String url = "";

    private String name = "";

    private String aId = "";

    private String titleSong = "";

    private String filter = "";

    private String review = "";

    private String releaseType = "";
 
    /**
     * Created up front, so getters and writeToParcel get an object rather than null unless a
     * setter stores null.
     */
    private PicturesExistCheckEntry picturesExistCheckEntry = new PicturesExistCheckEntry();

    private ArrayList<PictureEntry> picturesEntrys = new ArrayList<PictureEntry>();

    private ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

    private ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();

    private ArrayList<CompanyEntry> companyEntrys = new ArrayList<CompanyEntry>();

    private ArrayList<CompanyEntry> publisherEntrys = new ArrayList<CompanyEntry>();

    private ArrayList<CompanyEntry> agencyEntrys = new ArrayList<CompanyEntry>();

    private SongsEntry songsEntry = new SongsEntry();

    private ReleaseDateEntry releaseDateEntry = new ReleaseDateEntry();

    /**
     * Starts at -1 until setReleaseDate is called; it is kept apart from releaseDateEntry and is
     * not parcelled.
     */
    private long releaseDate = -1;

    private ResultEntry resultEntry = new ResultEntry();

	/**
	 * Both counters are held as strings, empty by default, and neither goes through a Parcel.
	 */
	private String unique_listeners = "";

	private String total_playcount = "";

    public AlbumEntry(){}
    /**
     * Reads in exactly the order writeToParcel writes. Each field not read here keeps the value
     * its initializer gave it before this body ran, so the lists come back empty and releaseDate
     * comes back as -1.
     */
    public AlbumEntry(Parcel source){
        tId = source.readString();
        url = source.readString();
        name = source.readString();
        aId = source.readString();
        titleSong = source.readString();
        filter = source.readString();
        review = source.readString();
        // The PicturesExistCheckEntry class loader lets the nested Parcelable be found and rebuilt
        // through its own CREATOR.
        picturesExistCheckEntry = source.readParcelable(PicturesExistCheckEntry.class.getClassLoader());
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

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

    public String getTitleSong() {
        return titleSong;
    }

    public void setTitleSong(String titleSong) {
        this.titleSong = titleSong;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public ArrayList<PictureEntry> getPicturesEntrys() {
        return picturesEntrys;
    }

    /**
     * Setters keep the caller's list object itself, so later changes to that list show through
     * this entry.
     */
    public void setPicturesEntrys(ArrayList<PictureEntry> picturesEntry) {
        this.picturesEntrys = picturesEntry;
    }

    public ArrayList<ArtistEntry> getArtistEntrys() {
        return artistEntrys;
    }

    public void setArtistEntrys(ArrayList<ArtistEntry> artistEntry) {
        this.artistEntrys = artistEntry;
    }

    public ArrayList<GenreEntry> getGenreEntrys() {
        return genreEntrys;
    }

    public void setGenreEntrys(ArrayList<GenreEntry> genreEntry) {
        this.genreEntrys = genreEntry;
    }

    public ArrayList<CompanyEntry> getCompanyEntrys() {
        return companyEntrys;
    }

    public void setCompanyEntrys(ArrayList<CompanyEntry> companyEntry) {
        this.companyEntrys = companyEntry;
    }

    public SongsEntry getSongsEntry() {
        return songsEntry;
    }

    public void setSongsEntry(SongsEntry songsEntry) {
        this.songsEntry = songsEntry;
    }

    public ReleaseDateEntry getReleaseDateEntry() {
        return releaseDateEntry;
    }

    public void setReleaseDateEntry(ReleaseDateEntry releaseDateEntry) {
        this.releaseDateEntry = releaseDateEntry;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

	public PicturesExistCheckEntry getPicturesExistCheckEntry() {
		return picturesExistCheckEntry;
	}

	public void setPicturesExistCheckEntry(
			PicturesExistCheckEntry picturesExistCheckEntry) {
		this.picturesExistCheckEntry = picturesExistCheckEntry;
	}

	public ArrayList<CompanyEntry> getPublisherEntrys() {
		return publisherEntrys;
	}

	public void setPublisherEntrys(ArrayList<CompanyEntry> publisherEntry) {
		this.publisherEntrys = publisherEntry;
	}

	public ArrayList<CompanyEntry> getAgencyEntrys() {
		return agencyEntrys;
	}

	public void setAgencyEntrys(ArrayList<CompanyEntry> agencyEntry) {
		this.agencyEntrys = agencyEntry;
	}
	
	public String getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}
	@Override
	public int describeContents() {
		 return 0;
   }
   
   @Override
   public void writeToParcel(Parcel dest, int flags) {
       dest.writeString(tId);
       dest.writeString(url);
       dest.writeString(name);
       dest.writeString(aId);
       dest.writeString(titleSong);
       dest.writeString(filter);
       dest.writeString(review);
       // A new field must be written here and read at the matching position in the Parcel
       // constructor.
       dest.writeParcelable(picturesExistCheckEntry, 0);
   }
   
	/**
	 * Android uses this static CREATOR to rebuild AlbumEntry objects and arrays, including when
	 * MyCollectionListData reads its album.
	 */
	public static final Parcelable.Creator<AlbumEntry> CREATOR = new Parcelable.Creator<AlbumEntry>(){
	    @Override
	    public AlbumEntry createFromParcel(Parcel source) {
	        return new AlbumEntry(source);
	    }
	    @Override
	    public AlbumEntry[] newArray(int size) {
	        return new AlbumEntry[size];
	    }
       };
}
