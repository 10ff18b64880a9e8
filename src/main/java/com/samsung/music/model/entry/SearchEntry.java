package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Entry for json object for search result.
 * 
 * 
 */
public class SearchEntry implements BaseMessage {
    /**
     * The four result groups start as new objects, so an entry with no results still returns
     * non-null groups from its getters.
     */
    private ArtistsEntry artistsEntry = new ArtistsEntry();
    private AlbumsEntry albumsEntry = new AlbumsEntry();
    private SongsEntry songsEntry = new SongsEntry();
    private MusicVideosEntry musicVideosEntry = new MusicVideosEntry();
    /**
     * Unlike the result groups, this starts null and stays null until setResultEntry is called.
     */
    private ResultEntry resultEntry = null;

    /**
     * getter for artistsEntry
     * 
     * @return
     */
    public ArtistsEntry getArtistsEntry() {
        return artistsEntry;
    }

    /**
     * setter for artistsEntry
     * 
     * @param artistsEntry
     */
    public void setArtistsEntry(ArtistsEntry artistsEntry) {
        // The setters store what they are given, so null replaces the non-null default.
        this.artistsEntry = artistsEntry;
    }

    /**
     * getter for albumsEntry
     * 
     * @return
     */
    public AlbumsEntry getAlbumsEntry() {
        return albumsEntry;
    }

    /**
     * setter for albumsEntry
     * 
     * @param albumsEntry
     */
    public void setAlbumsEntry(AlbumsEntry albumsEntry) {
        this.albumsEntry = albumsEntry;
    }

    /**
     * getter for songsEntry
     * 
     * @return
     */
    public SongsEntry getSongsEntry() {
        return songsEntry;
    }

    /**
     * setter for songsEntry
     * 
     * @param songsEntry
     */
    public void setSongsEntry(SongsEntry songsEntry) {
        this.songsEntry = songsEntry;
    }

    /**
     * getter for musicVideosEntry
     * 
     * @return
     */
    public MusicVideosEntry getMusicVideosEntry() {
        return musicVideosEntry;
    }

    /**
     * setter for musicVideosEntry
     * 
     * @param musicVideosEntry
     */
    public void setMusicVideosEntry(MusicVideosEntry musicVideosEntry) {
        this.musicVideosEntry = musicVideosEntry;
    }

    /**
     * getter for resultEntry
     * 
     * @return
     */
    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    /**
     * setter for resultEntry
     * 
     * @param resultEntry
     */
    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }
}
