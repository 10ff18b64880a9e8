package com.samsung.music.model;

import android.content.Context;

import com.samsung.music.database.LyricDB;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

/**
 * Process-wide song list holder, built the same way as Artist. A null list passed to setSongEntrys
 * makes addSongEntry throw.
 */
public class Song {

    private static Song instance = null;
    private ArrayList<SongEntry> songEntrys = null;


    private Song(){
        songEntrys = new ArrayList<SongEntry>();
    }

    public static Song getInstance(){
        if(instance == null){
            instance = new Song();
        }
        return instance;
    }

    public void clear(){
        if(songEntrys != null){
        	songEntrys.clear();
        }
    }
    
    public void setSongEntrys(ArrayList<SongEntry> songEntrys){
        this.songEntrys = songEntrys;
    }

    public ArrayList<SongEntry> getSongEntrys(){
        return songEntrys;
    }

    public void addSongEntry(SongEntry songEntry){
    	songEntrys.add(songEntry);
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public ArrayList<SongEntry> makeEntryWithSongInfo(SongEntry entry){
        if(songEntrys != null){
        	songEntrys.clear();
            songEntrys.add(entry);
        }
        return songEntrys;
    }
    
    /**
     * Lyric정보가 db에 없을경우
     * 가져온후 db에 업데이트한다.
     * @param context - 안드로이드 context
     * @param lyricDB - db객체
     * @param kid - 원곡id
     */
    public void setLyricDB(Context context, LyricDB lyricDB, String kid){
    	/*
    	 * 가사가 db에 있는지 검사한다.
    	 */
    	if(!lyricDB.isExistLyric(kid)){
    		
    		/*
    		 * lyric정보가 없을경우 lyric정보를 가져와 업데이트한다.
    		 */
    		setLyricUpdateDB(context, lyricDB, kid);
    	}
    }

    /**
     * Lyric정보가 db에 존재하는지 check하지 않고 무조건 원곡정보 요청을
     * 통해 lyric정보를 db에 업데이트한다.
     * @param context - 안드로이드 context
     * @param lyricDB - 안드로이드 db객체
     * @param kid - 원곡id
     */
    public void setLyricUpdateDB(Context context, LyricDB lyricDB, String kid){
    	// A null entry means nothing is written to the database.
    	SongEntry entry = new LyricManager(context).makeLyricRequest(kid);
    	if(entry != null){
			String strSyncLyric = entry.getSyncLyrics();
			String strLyric = entry.getLyrics();
			// A null string also passes this test, because it is not equal to "".
			if(!"".equals(strSyncLyric) || !"".equals(strLyric)){
				try {
					// Both values are decoded before updateLyric runs, so a failure in either one
					// writes neither. new String uses the platform default charset.
					strSyncLyric = new String(Base64.decode(strSyncLyric));
					strLyric = new String(Base64.decode(strLyric));
					
					lyricDB.updateLyric(kid, strLyric, strSyncLyric);
				} catch (Exception e) {
					// The failure is only logged, and the caller is not told whether the lyrics
					// were stored.
					Logger.error(e);
				}
			}
    	}
		
    }
}
