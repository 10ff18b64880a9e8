/*
 * Plain data holders for tracks, albums, artists, baskets, purchases, playlists and menu entries,
 * with public mutable fields and no synchronization. Most holders implement IWebImage, so one
 * piece of code can fetch artwork through getImageUri, and IPaidItemInfo, so purchase code can
 * read ids, price and a type code without knowing the concrete class. TrackInfo, AlbumInfo and
 * PurchaseTrackParcelInfo are Parcelable: each writes its fields in a fixed order and reads them
 * back in the same order, so the two methods must change together. SimilarInfo copies a TrackInfo,
 * AlbumInfo or ArtistInfo into one shape and tags it with its type field.
 */
package com.samsung.music;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.contentProvider.DBController;

import java.util.ArrayList;

public class CommonStructure {
	/**
	 * Codes returned by IPaidItemInfo.getType(); TrackInfo and SimilarInfo return TYPE_TRACK, and
	 * every other implementation here returns TYPE_ALBUM.
	 */
	public static final int TYPE_TRACK = 0;
	public static final int TYPE_ALBUM = 1;
	/**
	 * Single accessor for an item's artwork location; implementers return their album-art URL,
	 * except ArtistInfo, which returns its artist image URL.
	 */
	public interface IWebImage {
		public String getImageUri();
	}
	/**
	 * Getters may return null where a kind of item has no such value, for example getTrackId on
	 * AlbumInfo or getSongs on TrackInfo.
	 */
	public interface IPaidItemInfo{
		public String getAlbumId();
		public String getTrackId();
		public String getPrice();
		public String getSongs();
		public int getType();
	}
    /**
     * Built from a featured DB row, a purchased track, a playlist track or a Parcel. Only the
     * string fields pass through a Parcel; m_Image, m_SeperateType and m_isRemote are not written.
     */
    public static class TrackInfo implements IWebImage,IPaidItemInfo, Parcelable {
        public String m_TrackID;
        public String m_TrackTitle;

        public String m_AlbumID;
        public String m_AlbumTitle;

        public String m_ArtistID;
        public String m_Artist;
        public Drawable m_Image;

        public String m_AlbumArtUrl;
        public String m_Price;
        public String m_PriceRrp;
        public String m_Duration;
        public String m_Currency;
        public String m_Uri;
        public String m_ReleaseDate;
        
        /**
         * Set by no constructor here, so it stays 0 unless a caller assigns it.
         */
        public int m_SeperateType;
        /**
         * True only after the PurchaseTrackInfo or MyPlaylistTrack constructors; it is not
         * parceled, so a TrackInfo rebuilt from a Parcel has it false.
         */
        public boolean m_isRemote;
        
        
        @Override
		public String getImageUri() {
			return m_AlbumArtUrl;
		}
        @Override
		public String getAlbumId() {
			return m_AlbumID;
		}
        @Override
		public String getPrice() {
			return m_Price;
		}
        @Override
		public String getTrackId() {
			return m_TrackID;
		}
        @Override
		public int getType() {
			return TYPE_TRACK;
		}
        @Override
		public String getSongs() {
			return null;
		}
        
        public TrackInfo(){
        	
        }
        
        /**
         * Delegates to readFromParcel, which must consume exactly the 13 strings writeToParcel
         * produced.
         */
        public TrackInfo(Parcel src){
        	readFromParcel(src);
        }
        
        /**
         * Copies ids, titles, art, data URI and release date directly; price, duration, currency
         * and image stay null and m_isRemote stays false.
         */
        public TrackInfo(DBController.FeaturedInfo info){
            this.m_TrackID = info.audioId;
            this.m_TrackTitle = info.title;
            this.m_AlbumID = info.albumId;
            this.m_AlbumTitle = info.album;
            this.m_ArtistID = info.artistId;
            this.m_Artist = info.artist;
            this.m_Uri = info.data;	
            this.m_AlbumArtUrl = info.albumArt;
            this.m_ReleaseDate = info.releaseDate;
        }
        
        /**
         * Price, RRP, duration and currency become empty strings rather than null; release date
         * stays null, and the purchase date, format, state and download count of the source are
         * not carried over.
         */
        public TrackInfo(PurchaseTrackInfo purchaseTrackInfo){
        	this.m_isRemote= true;
        	m_AlbumID = purchaseTrackInfo.m_AlbumID;
        	m_TrackID = purchaseTrackInfo.m_TrackID;
        	m_ArtistID = purchaseTrackInfo.m_ArtistID;
        	m_AlbumTitle = purchaseTrackInfo.m_AlbumTitle;
        	m_TrackTitle = purchaseTrackInfo.m_TrackTitle;
        	m_Artist = purchaseTrackInfo.m_Artist;
        	m_AlbumArtUrl = purchaseTrackInfo.m_AlbumArtUrl;
        	m_Price = "";
        	m_PriceRrp = "";
        	m_Duration = "";
        	m_Currency = "";
        	m_Uri = purchaseTrackInfo.m_Uri;
        	m_Image = null;
        }
        
        /**
         * Numeric ids and duration are turned into decimal strings, e.g. albumId 42 becomes "42";
         * m_ReleaseDate is not set and stays null.
         */
        public TrackInfo(DBController.MyPlaylistTrack item){
        	m_isRemote = true;
        	m_AlbumID = Long.toString(item.albumId);
            m_TrackID = Long.toString(item.audioId);
            m_ArtistID = Long.toString(item.artistId);
            m_AlbumTitle = item.album;
            m_TrackTitle = item.title;
            m_Artist=item.artist;
            m_AlbumArtUrl=item.albumArt;
            m_Price=item.price;
            m_PriceRrp=item.priceRrp;
            m_Duration=Long.toString(item.duration);
            m_Currency=item.currency;
            m_Uri=item.data;
            m_Image=item.image;
        }

        @Override
        public int describeContents() {
            return 0;
        }
        
        /**
         * Android uses this creator to rebuild instances; createFromParcel goes through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<TrackInfo> CREATOR =
        		new Parcelable.Creator<TrackInfo>() {
            public TrackInfo createFromParcel(Parcel src) {
                return new TrackInfo(src);
            }

			@Override
			public TrackInfo[] newArray(int size) {
				return new TrackInfo[size];
			}
        };
		/**
		 * Writes 13 strings in a fixed order: album, track and artist ids, album title, track
		 * title, artist, art URL, price, RRP, duration, currency, URI, release date. A new field
		 * must go in at the same position in readFromParcel.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(m_AlbumID);
			dest.writeString(m_TrackID);
			dest.writeString(m_ArtistID);
			dest.writeString(m_AlbumTitle);
			dest.writeString(m_TrackTitle);
			dest.writeString(m_Artist);
			dest.writeString(m_AlbumArtUrl);
			dest.writeString(m_Price);
			dest.writeString(m_PriceRrp);
			dest.writeString(m_Duration);
			dest.writeString(m_Currency);
			dest.writeString(m_Uri);
			dest.writeString(m_ReleaseDate);
		}
		
		/**
		 * Reads in the same order writeToParcel used; if the two orders drift apart, values land
		 * in the wrong fields without any error.
		 */
		public void readFromParcel(Parcel src){
			m_AlbumID = src.readString();
			m_TrackID = src.readString();
			m_ArtistID = src.readString();
			m_AlbumTitle = src.readString();
			m_TrackTitle = src.readString();
			m_Artist = src.readString();
			m_AlbumArtUrl = src.readString();
			m_Price = src.readString();
			m_PriceRrp = src.readString();
			m_Duration = src.readString();
			m_Currency = src.readString();
			m_Uri = src.readString();
			m_ReleaseDate = src.readString();
		}
    }

	/**
	 * Album entry that is also a paid item; getTrackId is null and getSongs returns m_Song.
	 */
	public static class AlbumInfo implements IWebImage, IPaidItemInfo, Parcelable {
		public String m_AlbumID;
		public String m_AlbumTitle;

		public String m_ArtistID;
		public String m_Artist;
		public Drawable m_Image;

		public String m_AlbumArtUrl;
		public String m_Price;
		public String m_PriceRrp;
		public String m_Duration;
		public String m_Currency;
		public String m_Song;
		public String m_ReleaseDate;
		public String m_Label;
		public String m_Description;

		public int m_SeperateType;
		public int m_Type;
		public Bundle m_Data;
		public static final String PC_EXTRA_ALBUM_INFO =  "album_info";
		@Override
		public String getImageUri() {
			return m_AlbumArtUrl;
		}
		
		/**
		 * Copies ids, titles, art URL and description; price, release date, label and m_Song stay
		 * null.
		 */
		public AlbumInfo(DBController.FeaturedInfo info) {
			this.m_AlbumID = info.albumId;
			this.m_ArtistID = info.artistId;
			this.m_AlbumTitle = info.album;
			this.m_Artist = info.artist;
			this.m_AlbumArtUrl = info.albumArt;
			this.m_Description = info.desc;
		}
		
		public AlbumInfo() {
		}
		
		/**
		 * Reads the six strings written by writeToParcel, in the same order.
		 */
		public AlbumInfo(Parcel src){
        	readFromParcel(src);
        }

		@Override
		public int describeContents() {
			return 0;
		}

        public static final Parcelable.Creator<AlbumInfo> CREATOR =
        		new Parcelable.Creator<AlbumInfo>() {
            public AlbumInfo createFromParcel(Parcel src) {
                return new AlbumInfo(src);
            }

			@Override
			public AlbumInfo[] newArray(int size) {
				return new AlbumInfo[size];
			}
        };

		@Override
		public String getAlbumId() {
			return m_AlbumID;
		}

		@Override
		public String getPrice() {
			return m_Price;
		}

		@Override
		public String getTrackId() {
			return null;
		}

		@Override
		public int getType() {
			return TYPE_ALBUM;
		}

		@Override
		public String getSongs() {
			return m_Song;
		}
		
		
		/**
		 * Writes only six strings: album id, album title, artist, art URL, release date and label.
		 * After a Parcel round trip, artist id, price, description, m_Song, m_Data and m_Image are
		 * null.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(m_AlbumID);
			dest.writeString(m_AlbumTitle);
			dest.writeString(m_Artist);
			dest.writeString(m_AlbumArtUrl);
			dest.writeString(m_ReleaseDate);
			dest.writeString(m_Label);
		}
		
		public void readFromParcel(Parcel src){
			m_AlbumID = src.readString();
			m_AlbumTitle = src.readString();
			m_Artist = src.readString();
			m_AlbumArtUrl = src.readString();
			m_ReleaseDate = src.readString();
			m_Label = src.readString();
		}
	}
	
	/**
	 * An album with its track list and similar albums; both lists start empty rather than null.
	 */
	public static class AlbumDetailInfo{
		public AlbumInfo m_Album;
		public ArrayList<TrackInfo> mTracks = new ArrayList<TrackInfo>();
		public ArrayList<AlbumInfo> mSimilar = new ArrayList<AlbumInfo>();
		
	}

	/**
	 * Not Parcelable; getType reports TYPE_ALBUM even though the class also holds a track id and
	 * title.
	 */
	public static class AlbumTrackInfo implements IWebImage, IPaidItemInfo {
        public String m_AlbumID;
        public String m_AlbumTitle;
        public String m_ArtistID;
        public String m_Artist;
        public String m_TrackID;
        public String m_TrackTitle;
        public Drawable m_Image;

        public String m_AlbumArtUrl;
        public String m_Price;
        public String m_PriceRrp;
        public String m_Duration;
        public String m_Currency;
        public String m_ReleaseDate;
        public String m_Label;
        public String m_Description;

        public Bundle data;

        /**
         * Separate from getType(), which always returns TYPE_ALBUM whatever this field holds.
         */
        public int m_Type;
		@Override
		public String getImageUri() {
			return m_AlbumArtUrl;
		}
		@Override
		public String getAlbumId() {
			return m_AlbumID;
		}
		@Override
		public String getTrackId() {
			return m_TrackID;
		}
		@Override
		public String getPrice() {
			return m_Price;
		}
		@Override
		public int getType() {
			return TYPE_ALBUM;
		}
		@Override
		public String getSongs() {
			return null;
		}
	}

	/**
	 * Every IWebImage and IPaidItemInfo getter reads from mAlbumDetail, which is created with the
	 * object, so the getters work until that field is set to null.
	 */
	public static class BasketItemInfo implements IWebImage, IPaidItemInfo{
        public String m_BasketItemID;
        public int m_ListType;
        /**
         * A string, unrelated to the int codes returned by getType().
         */
        public String m_Type;
        public BasketAlbumTrackInfo mAlbumDetail = new BasketAlbumTrackInfo();
		@Override
		public String getImageUri() {
			return mAlbumDetail.m_AlbumArtUrl;
		}
		@Override
		public String getAlbumId() {
			return mAlbumDetail.m_AlbumID;
		}
		@Override
		public String getTrackId() {
			return mAlbumDetail.m_TrackID;
		}
		@Override
		public String getPrice() {
			return mAlbumDetail.m_Price;
		}
		@Override
		public int getType() {
			return TYPE_ALBUM;
		}
		@Override
		public String getSongs() {
			return null;
		}
	}
	
	/**
	 * Same fields as AlbumTrackInfo plus m_TrackInfo, a track list that starts empty.
	 */
	public static class BasketAlbumTrackInfo implements IWebImage, IPaidItemInfo {
        public String m_AlbumID;
        public String m_AlbumTitle;
        public String m_ArtistID;
        public String m_Artist;
        public String m_TrackID;
        public String m_TrackTitle;
        public Drawable m_Image;

        public String m_AlbumArtUrl;
        public String m_Price;
        public String m_PriceRrp;
        public String m_Duration;
        public String m_Currency;
        public String m_ReleaseDate;
        public String m_Label;
        public String m_Description;

        public Bundle data;

        public int m_Type;
        public ArrayList<TrackInfo> m_TrackInfo = new ArrayList<TrackInfo>();
		@Override
		public String getImageUri() {
			return m_AlbumArtUrl;
		}
		@Override
		public String getAlbumId() {
			return m_AlbumID;
		}
		@Override
		public String getTrackId() {
			return m_TrackID;
		}
		@Override
		public String getPrice() {
			return m_Price;
		}
		@Override
		public int getType() {
			return TYPE_ALBUM;
		}
		@Override
		public String getSongs() {
			return null;
		}
	}
	
	public static class BasketListInfo
	{
		/**
		 * Basket id and totals, with the items in mBasketAlbumTracks; m_BasketCount is not derived
		 * from the list size here.
		 */
		public String mBasketID;
		public int m_BasketCount;
		public String mBasketPrice;

        public ArrayList<BasketItemInfo> mBasketAlbumTracks = new ArrayList<CommonStructure.BasketItemInfo>();
	}

	
	/**
	 * A purchased album or track group; getPrice, getTrackId and getSongs always return null, and
	 * the purchased tracks are kept in mPurchaseTracks.
	 */
	public static class PurchaseListInfo implements IWebImage, IPaidItemInfo{
        public String m_AlbumID;
        public String m_AlbumTitle;
        public String m_ArtistID;
        public String m_Artist;
        public Drawable m_Image;
        public String m_AlbumArtUrl;
        public String m_ReleaseDate;

        public int m_TotalItems; // album:track child count
        public int m_Type;

        public ArrayList<PurchaseTrackInfo> mPurchaseTracks = new ArrayList<CommonStructure.PurchaseTrackInfo>();
		@Override
		public String getImageUri() {
			return m_AlbumArtUrl;
		}
		@Override
		public String getAlbumId() {
			return m_AlbumID;
		}
		@Override
		public String getSongs() {
			return null;
		}
		@Override
		public int getType() {
			return TYPE_ALBUM;
		}
		@Override
		public String getPrice() {
			return null;
		}
		@Override
		public String getTrackId() {
			return null;
		}
	}

    // for purchased list, track member
    public static class PurchaseTrackInfo{

        public String m_AlbumID;
        public String m_TrackID;
        public String m_TrackTitle;
        public String m_AlbumTitle;
        public String m_ArtistID;
        public String m_Artist;
        public String m_AlbumArtUrl;
        public String m_PurchaseDate;
        public String m_FormatID;
        public String m_State;
        public int m_RemainingDownload;
        /**
         * Copied into TrackInfo by its PurchaseTrackInfo constructor; PurchaseTrackParcelInfo has
         * no such field.
         */
        public String m_Uri;
    }
    
    /**
     * Parcelable counterpart of PurchaseTrackInfo, without the URI.
     */
    public static class PurchaseTrackParcelInfo implements Parcelable{

    	public PurchaseTrackParcelInfo(){
    		
    	}
    	
    	/**
    	 * Copies seven fields; artist id, purchase date, state and remaining downloads stay null
    	 * or 0.
    	 */
    	public PurchaseTrackParcelInfo(PurchaseTrackInfo track){
    		m_AlbumID = track.m_AlbumID;
            m_TrackID = track.m_TrackID;
            m_TrackTitle = track.m_TrackTitle;
            m_FormatID = track.m_FormatID;
			m_AlbumTitle = track.m_AlbumTitle;
			m_Artist = track.m_Artist;
			m_AlbumArtUrl = track.m_AlbumArtUrl;
    	}
    	public PurchaseTrackParcelInfo(Parcel src){
    		readFromParcel(src);
    	}
    	
    	public String m_AlbumID;
        public String m_TrackID;
        public String m_TrackTitle;
        public String m_AlbumTitle;
        public String m_ArtistID;
        public String m_Artist;
        public String m_AlbumArtUrl;
        public String m_PurchaseDate;
        public String m_FormatID;
        public String m_State;
        public int m_RemainingDownload;
        
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes the track id before the album id, which is the reverse of TrackInfo, then nine
		 * more strings and the remaining-download count as an int; readFromParcel reads the same
		 * sequence.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(m_TrackID);
			dest.writeString(m_AlbumID);
			dest.writeString(m_TrackTitle);
			dest.writeString(m_AlbumTitle);
			dest.writeString(m_ArtistID);
			dest.writeString(m_Artist);
			dest.writeString(m_AlbumArtUrl);
			dest.writeString(m_PurchaseDate);
			dest.writeString(m_FormatID);
			dest.writeString(m_State);
			dest.writeInt(m_RemainingDownload);
		}
		
		/**
		 * Reads ten strings and one int in the write order; reading the int at any other position
		 * would misread the stream.
		 */
		public void readFromParcel(Parcel src){
			m_TrackID = src.readString();
			m_AlbumID = src.readString();
			m_TrackTitle = src.readString();
			m_AlbumTitle = src.readString();
			m_ArtistID = src.readString();
			m_Artist = src.readString();
			m_AlbumArtUrl = src.readString();
			m_PurchaseDate = src.readString();
			m_FormatID = src.readString();
			m_State = src.readString();
			m_RemainingDownload = src.readInt();
		}
		
		public static final Parcelable.Creator<PurchaseTrackParcelInfo> CREATOR =
		new Parcelable.Creator<PurchaseTrackParcelInfo>() {
			@Override
			public PurchaseTrackParcelInfo[] newArray(int size) {
				return new PurchaseTrackParcelInfo[size];
			}
			
			@Override
			public PurchaseTrackParcelInfo createFromParcel(Parcel source) {
				return new PurchaseTrackParcelInfo(source);
			}
		};
    }

    /**
     * getImageUri returns m_ArtistAlbumUrl, which lets artists use the same image-loading path as
     * albums.
     */
    public static class ArtistInfo implements IWebImage {
        public String m_ArtistID;
        public String m_Artist;
        //for detail
        public String m_ArtistAlbumUrl;
        public Drawable m_Image;
        public int m_SeperateType;
		@Override
		public String getImageUri() {
			return m_ArtistAlbumUrl;
		}

    }
    
    public static class ArtistDetailInfo{
    	public ArtistInfo mArtist;
    	/**
    	 * An artist and its albums; the list starts empty.
    	 */
    	public ArrayList<AlbumInfo> mAlbumDetail =  new ArrayList<CommonStructure.AlbumInfo>();
    }

    public static class PlaylistInfo {
        public long mListID;
        public String mPlaylistName;
        public Drawable mImage;
        public String mThumbUri;
    }
    
    public static class MenuInfo{
		public String menuName;
		public int state;					//0:enable, 1:disable, 2:selected
		public final static int STATE_ENABLE   = 0;              
		public final static int STATE_DISABLE  = 1;             
		public final static int STATE_SELECTED = 2;             
				
		/**
		 * Leaves menuName null; state defaults to 0, which equals STATE_ENABLE.
		 */
		public MenuInfo(){
			
		}
		public MenuInfo(String name){
			menuName = name;
			this.state = STATE_ENABLE;
		}
		/**
		 * The state is stored as given, with no check that it is one of the three STATE_
		 * constants.
		 */
		public MenuInfo(String name, int _state){
			menuName = name;
			this.state = _state;
		}
	}

	/**
	 * Uniform wrapper for similar items; the type field tells the three sources apart, since
	 * getType returns TYPE_TRACK for all of them.
	 */
	public static class SimilarInfo implements IWebImage, IPaidItemInfo {
		public String m_AlbumID;
		public String m_AlbumTitle;

		public String m_ArtistID;
		public String m_Artist;
		public String m_TrackID;
		public String m_TrackTitle;
		public Drawable m_Image;

		public String m_AlbumArtUrl;
		public String m_Price;
		public String m_PriceRrp;
		public String m_Duration;
		public String m_Currency;
		public String m_Song;
		public String m_ReleaseDate;
		public String m_Label;
		public String m_Description;
		public boolean m_isRemote;

		public Bundle m_Data;
		// 0: track, 1: artist, 2: album
		public int type;

		/**
		 * Copies the track's ids, titles, pricing, image and remote flag; m_Uri has no counterpart
		 * here and the release date is not copied.
		 */
		public SimilarInfo(TrackInfo info) {
			this.m_isRemote = info.m_isRemote;
			this.m_AlbumArtUrl = info.m_AlbumArtUrl;
			this.m_AlbumID = info.m_AlbumID;
			this.m_AlbumTitle = info.m_AlbumTitle;
			this.m_Artist = info.m_Artist;
			this.m_ArtistID = info.m_ArtistID;
			this.m_Currency = info.m_Currency;
			this.m_Duration = info.m_Duration;
			this.m_Price = info.m_Price;
			this.m_PriceRrp = info.m_PriceRrp;
			this.m_TrackID = info.m_TrackID;
			this.m_TrackTitle = info.m_TrackTitle;
			this.m_Image = info.m_Image;
			this.m_isRemote = info.m_isRemote;
			this.type = 0; 
		}
		
		/**
		 * Copies the album fields, including the m_Data Bundle reference; track id and title stay
		 * null and m_isRemote stays false.
		 */
		public SimilarInfo(AlbumInfo info) {
			this.m_AlbumArtUrl = info.m_AlbumArtUrl;
			this.m_AlbumID = info.m_AlbumID;
			this.m_AlbumTitle = info.m_AlbumTitle;
			this.m_Artist = info.m_Artist;
			this.m_ArtistID = info.m_ArtistID;
			this.m_Currency = info.m_Currency;
			this.m_Description = info.m_Description;
			this.m_Duration = info.m_Duration;
			this.m_Label = info.m_Label;
			this.m_ReleaseDate = info.m_ReleaseDate;
			this.m_Price = info.m_Price;
			this.m_PriceRrp = info.m_PriceRrp;
			this.m_Song = info.m_Song;
			this.m_Data = info.m_Data;
			this.m_Image = info.m_Image;
			this.type = 2; 
		}
		
		/**
		 * The artist image URL goes into m_AlbumArtUrl so that getImageUri works the same for all
		 * three kinds; album and track fields stay null.
		 */
		public SimilarInfo(ArtistInfo info) {
			this.m_Artist = info.m_Artist;
			this.m_ArtistID = info.m_ArtistID;
			this.m_Image = info.m_Image;
			this.m_AlbumArtUrl = info.m_ArtistAlbumUrl;
			this.type = 1; 
		}

		@Override
		public String getImageUri() {
			return this.m_AlbumArtUrl;
		}

		@Override
		public String getAlbumId() {
			return this.m_AlbumID;
		}

		@Override
		public String getTrackId() {
			return this.m_TrackID;
		}

		@Override
		public String getPrice() {
			return this.m_Price;
		}

		@Override
		public String getSongs() {
			return this.m_Song;
		}

		/**
		 * Returns TYPE_TRACK whatever the type field holds, including artists (1) and albums (2).
		 */
		@Override
		public int getType() {
			return TYPE_TRACK;
		}
	}
}
