/*
 * Keeps one list of ArtistEntry objects shared across the process, behind a singleton that is
 * created on first use; callers get it through getInstance and then replace, fill, clear or reset
 * the list to a single item. convertStrArtistNames never reads that shared list and works only on
 * the list passed to it.
 */
package com.samsung.music.model;

import android.text.TextUtils;

import com.samsung.music.model.entry.ArtistEntry;

import java.util.ArrayList;

public class Artist {

    private static Artist instance = null;
    private ArrayList<ArtistEntry> artistEntrys = null;


    private Artist(){
        artistEntrys = new ArrayList<ArtistEntry>();
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, so every
     * caller sees and changes one list.
     */
    public static Artist getInstance(){
        if(instance == null){
            instance = new Artist();
        }
        return instance;
    }

    public void clear(){
        if(artistEntrys != null){
        	artistEntrys.clear();
        }
    }
    
    public void setArtistEntrys(ArrayList<ArtistEntry> artistEntrys){
        this.artistEntrys = artistEntrys;
    }

    public ArrayList<ArtistEntry> getArtistEntrys(){
        return artistEntrys;
    }

    public void addArtistEntry(ArtistEntry artistEntry){
    	artistEntrys.add(artistEntry);
    }
    
    /**
     * make list about artist information
     * @param entry artist to keep as the only list item
     * @return the artist list
     */
    public ArrayList<ArtistEntry> makeEntryWithArtistInfo(ArtistEntry entry){
        // If setArtistEntrys stored null, nothing is added and null is returned.
        if(artistEntrys != null){
            artistEntrys.clear();
            artistEntrys.add(entry);
        }
        return artistEntrys;
    }

    /**
     * Returns an empty string for a null list, and skips any artist whose name is null or empty.
     */
    public String convertStrArtistNames(ArrayList<ArtistEntry> artistEntrys){
        String strArts = "";

        if(artistEntrys != null){
            StringBuilder sb = new StringBuilder();
            for(ArtistEntry artist : artistEntrys){
                String strArtName = artist.getName();
                if(!TextUtils.isEmpty(strArtName)){
                    sb.append(strArtName+" & ");
                }
            }
            strArts = sb.toString();
        }
        return strArts;
    }

}
