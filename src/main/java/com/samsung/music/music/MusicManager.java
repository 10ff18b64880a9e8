/*
 * Wraps one SongEntry and the Music object chosen from its type, giving the playback service one
 * place to read song details and stream results. initMusicManager stores the context and song and
 * picks the implementation. prepareMusic must come after it, since it calls the chosen object
 * directly. When preparation completes, the returned MusicStreamInfo is cached before the service
 * listener is told, and the log, duration and limit getters read from that cache. Getters tied to
 * streaming responses return fixed defaults when the chosen object is not a MusicStreaming.
 */
package com.samsung.music.music;

import android.content.Context;

import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.assist.MusicStreamInfo;

import java.util.ArrayList;

public class MusicManager {
	
	public static final String MUSICTYPE_STREAMING = "Streaming";
	public static final String MUSICTYPE_MP3 = "MP3";
	public static final String MUSICTYPE_DRM = "DRM";

	Context mContext = null;
	SongEntry mSongEntry = new SongEntry();
	Music mMusic = null;
	/**
	 * Starts as an empty MusicStreamInfo and is replaced by the one delivered when preparation
	 * completes.
	 */
	MusicStreamInfo mMusicStreamInfo = new MusicStreamInfo();
	
	public void initMusicManager(Context context,SongEntry songEntry) {
		mContext = context;
		mSongEntry = songEntry;		
		mMusic = createMusicType();		
	}		
	
	/**
	 * Only the MP3 type gets MusicMP3. Streaming, DRM and any other or null type all get
	 * MusicStreaming, since equals on the constant is false for null.
	 */
	private Music createMusicType() {		
		Music result = null;
		if (MUSICTYPE_STREAMING.equals(mSongEntry.getType())) {
			result = new MusicStreaming(mSongEntry, mContext);
			
		} else if (MUSICTYPE_MP3.equals(mSongEntry.getType())) {
			result = new MusicMP3(mSongEntry, mContext);
			
		} else {
			result = new MusicStreaming(mSongEntry, mContext);
		}		
		return result;
	}
	
	public String getDataSource() {
		// Falls back to the entry's stored path when no implementation exists yet or its source is
		// blank after trimming, for example a streaming object whose URL is still empty.
		if (mMusic == null || mMusic.getDataSource().trim().equals("")) {
			return mSongEntry.getPath();
		}	
		
		return mMusic.getDataSource();
	}
	
	public void prepareMusic(boolean isSreamingStartFlag, final IMusicMessageListener.ServicePrepareListener servicePrepareListener) {
		
		mMusic.prepareMusic(isSreamingStartFlag, new IMusicMessageListener.ManagerPrepareListener() {        			
    		@Override
    		public void onPrepareComplete(MusicStreamInfo musicStreamInfo) {
    			// Cached before the service is notified, so getters called from the service
    			// callback already see the new values.
    			mMusicStreamInfo = musicStreamInfo;
    			servicePrepareListener.onPrepareComplete();
    		}
    	});
	}
	
	public String getKid() {
		return mSongEntry.getKid();
	}
	
	public String getMid() {
		return mSongEntry.getMid();
	}
	
	public String getSongType() {
		return mSongEntry.getType();
	}
	
	public String getMusicName() {
		return mSongEntry.getName();
	}
	
	public String getMD5192k() {
		return mSongEntry.getMD5192k();
	}
	
	public String getFileSize192k() {
		return mSongEntry.getFileSize192k();
	}
	
	public String getMD5320k() {
		return mSongEntry.getMD5320k();
	}
	
	public String getFileSize320k() {
		return mSongEntry.getFileSize320k();
	}
	
	public String getMD5aac64k() {
		return mSongEntry.getMD5aac64k();
	}
	
	public String getFileSizeaac64k() {
		return mSongEntry.getFileSizeaac64k();
	}
	
	public String getEventId() {
		return mSongEntry.getEventId();
	}
	
	public String getArtistName() {
		String result = "";
		
		// Only the first artist is used; an empty list yields an empty string.
		ArrayList<ArtistEntry> arrList = mSongEntry.getArtistEntrys();
		if ( arrList.size() > 0 ) {
			ArtistEntry artistEntry = mSongEntry.getArtistEntrys().get(0);
			result = artistEntry.getName();
		}
				
		return result;
	}
	
	public String getAlbumName() {
		String result = "";
		AlbumEntry albumEntry = mSongEntry.getAlbumEntry();
		if (albumEntry != null && albumEntry.getName() != null) {
			result = albumEntry.getName();
		}		
		return result;
	}
	
	public String getAlbumId() {
		String result = "";
		// MP3 songs keep their album id on the entry itself. Other types read it from the album
		// entry and give an empty string when that entry or its id is missing.
		if (MUSICTYPE_MP3.equals(getSongType())) {
			result = mSongEntry.getMP3AlbumID();
		} else {
			AlbumEntry albumEntry = mSongEntry.getAlbumEntry();
			if (albumEntry != null && albumEntry.gettId() != null) {
				result = albumEntry.gettId();
			}
		}
				
		return result;
	}
	
	public boolean isOneMinLog() {
		// Because the field starts non-null, this is true even before any preparation completes,
		// and false only if a callback delivered null.
		if (mMusicStreamInfo == null) {
			return false;			
		}
		
		return true;
	}
	
	public int getLogtime() {
		if (mMusicStreamInfo == null) {
			return -1;			
		}
		
		return mMusicStreamInfo.getLogtime();
	}
	
	public String getSeltKey() {
		String retunStr = "";
		if (mMusicStreamInfo == null) {
			return retunStr;			
		}
		retunStr = mMusicStreamInfo.getSeltKey();		
		return retunStr;
	}
	
	public int getDuration() {		
		if (mMusicStreamInfo == null) {
			return -1;			
		}
		
		return mMusicStreamInfo.getDuration();		
	}
	
	public int getLimitCode() {
		if (mMusicStreamInfo == null) {
			return -1;  //unknow error			
		}
		
		return mMusicStreamInfo.getLimitCode();
	}
	
	public String getBitRate() {
		// For non-streaming objects the bit rate falls back to 192k; the other streaming getters
		// below fall back to empty strings, -1, 0 or false.
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getBitRate();
		}
		return "192k";
	}
	
	public String getMD5() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getMD5();
		}
		return "";
	}
	
	public String getFileSize() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getFileSize();
		}
		return "";
	}
	
	public int getCode() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getCode();
		}
		return -1;
	}
	
	public int getNowValue() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getNowValue();
		}
		return 0;
	}
	
	public boolean isConcurrency() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getIsConcurrency();
		}
		return false;
	}
	
	public String getConcurrencyMsg() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).getConcurrencyMsg();
		}
		return "";
	}
	
	public boolean isStopPlay() {
		if (mMusic instanceof MusicStreaming) {
			return ((MusicStreaming)mMusic).isStopPlay();
		}
		return false;
	}
	
	public int getNo() {
		return mSongEntry.getNo();
	}
	
	/**
	 * Writes through to the same SongEntry that was passed to the Music object.
	 */
	public void setNo(int no) {
		mSongEntry.setNo(no);
	}

}
