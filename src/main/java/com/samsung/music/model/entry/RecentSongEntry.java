package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Class for JSON object for recent song info
 */
public class RecentSongEntry implements BaseMessage {

    /**
     * Booleans start false and strings start empty until their setters run.
     */
    private boolean isNowPlaying = false;
    /**
     * playStartTime and the other int fields start at -1, so an unset value stays distinct from 0.
     */
    private int playStartTime = -1;
    /**
     * Several fields begin with a capital letter. Their setters assign without "this." and rely on
     * the parameter's lower-case first letter to tell the two apart. If a parameter were given the
     * field's exact name, the assignment would write the parameter to itself and leave the field
     * unchanged.
     */
    private boolean LyricsRegistered = false;
    private int DiskNo = -1;
    /**
     * Nested entries start as new objects, so their getters return non-null until a setter is
     * handed null.
     */
    private GenresEntry genres = new GenresEntry();
    private boolean Hit = false;
    private String Name = "";
    /**
     * This field has the same name as its type. In an expression the bare name means the field, so
     * setMusicVideoEntry assigns the field. In a type position, such as the getter's return type,
     * it still means the class.
     */
    private MusicVideoEntry MusicVideoEntry = new MusicVideoEntry();
    private boolean Adult = false;
    private int TrackNo = -1;
    private MP3sEntry mp3sEntry = new MP3sEntry();
    private ArtistsEntry artistsEntry = new ArtistsEntry();
    private int totalPlaycount = -1;
    private String KID = "";
    private String URI = "";
    private AlbumEntry albumEntry = new AlbumEntry();
    private int ReleaseDate = -1;
    /**
     * Only this reference member starts as null, so check it before use.
     */
    private ResultEntry resultEntry = null;

    /**
     * getter for isNowPlaying
     * @return
     */
    public boolean isNowPlaying() {
        return isNowPlaying;
    }

    /**
     * setter for isNowPlaying
     * @param isNowPlaying : new value for isNowPlaying
     */
    public void setNowPlaying(boolean isNowPlaying) {
        this.isNowPlaying = isNowPlaying;
    }

    /**
     * getter for playStartTime
     * @return
     */
    public int getPlayStartTime() {
        return playStartTime;
    }

    /**
     * setter for playStartTime
     * @param playStartTime : new value for playStartTime
     */
    public void setPlayStartTime(int playStartTime) {
        this.playStartTime = playStartTime;
    }

    /**
     * getter for LyricsRegistered
     * @return
     */
    public boolean isLyricsRegistered() {
        return LyricsRegistered;
    }

    /**
     * setter for LyricsRegistered
     * @param lyricsRegistered : new value for LyricsRegistered
     */
    public void setLyricsRegistered(boolean lyricsRegistered) {
        LyricsRegistered = lyricsRegistered;
    }

    /**
     * getter for DiskNo
     * @return
     */
    public int getDiskNo() {
        return DiskNo;
    }

    /**
     * setter for DiskNo
     * @param diskNo : new value for DiskNo
     */
    public void setDiskNo(int diskNo) {
        DiskNo = diskNo;
    }

    /**
     * getter for genres
     * @return
     */
    public GenresEntry getGenres() {
        return genres;
    }

    /**
     * setter for genres
     * @param genres : new value for genres
     */
    public void setGenres(GenresEntry genres) {
        this.genres = genres;
    }

    /**
     * getter for Hit
     * @return
     */
    public boolean isHit() {
        return Hit;
    }

    /**
     * setter for Hit
     * @param hit : new value for Hit
     */
    public void setHit(boolean hit) {
        Hit = hit;
    }

    /**
     * getter for Name
     * @return
     */
    public String getName() {
        return Name;
    }

    /**
     * setter for Name
     * @param name : new value for Name
     */
    public void setName(String name) {
        Name = name;
    }

    /**
     * getter for MusicVideoEntry
     * @return
     */
    public MusicVideoEntry getMusicVideoEntry() {
        return MusicVideoEntry;
    }

    /**
     * setter for MusicVideoEntry
     * @param musicVideoEntry : new value for MusicVideoEntry
     */
    public void setMusicVideoEntry(MusicVideoEntry musicVideoEntry) {
        // Assigns the field, not the type; see the note on the field.
        MusicVideoEntry = musicVideoEntry;
    }

    /**
     * getter for Adult
     * @return
     */
    public boolean isAdult() {
        return Adult;
    }

    /**
     * setter for Adult
     * @param adult : new value for Adult
     */
    public void setAdult(boolean adult) {
        Adult = adult;
    }

    /**
     * getter for TrackNo
     * @return
     */
    public int getTrackNo() {
        return TrackNo;
    }

    /**
     * setter for TrackNo
     * @param trackNo : new value for TrackNo
     */
    public void setTrackNo(int trackNo) {
        TrackNo = trackNo;
    }

    /**
     * getter for mp3sEntry
     * @return
     */
    public MP3sEntry getMp3sEntry() {
        return mp3sEntry;
    }

    /**
     * setter for mp3sEntry
     * @param mp3sEntry : new value for mp3sEntry
     */
    public void setMp3sEntry(MP3sEntry mp3sEntry) {
        this.mp3sEntry = mp3sEntry;
    }

    /**
     * getter for artistsEntry
     * @return
     */
    public ArtistsEntry getArtistsEntry() {
        return artistsEntry;
    }

    /**
     * setter for artistsEntry
     * @param artistsEntry : new value for artistsEntry
     */
    public void setArtistsEntry(ArtistsEntry artistsEntry) {
        this.artistsEntry = artistsEntry;
    }

    /**
     * getter for totalPlaycount
     * @return
     */
    public int getTotalPlaycount() {
        return totalPlaycount;
    }

    /**
     * setter for totalPlaycount
     * @param totalPlaycount : new value for totalPlaycount
     */
    public void setTotalPlaycount(int totalPlaycount) {
        this.totalPlaycount = totalPlaycount;
    }

    /**
     * getter for KID
     * @return
     */
    public String getKID() {
        return KID;
    }

    /**
     * setter for Kid
     * @param kID : new value for Kid
     */
    public void setKID(String kID) {
        KID = kID;
    }

    /**
     * getter for URI
     * @return
     */
    public String getURI() {
        return URI;
    }

    /**
     * setter for URI
     * @param uRI : new value for URI
     */
    public void setURI(String uRI) {
        URI = uRI;
    }

    /**
     * getter for albumEntry
     * @return
     */
    public AlbumEntry getAlbumEntry() {
        return albumEntry;
    }

    /**
     * setter for albumEntry
     * @param albumEntry : new value for albumEntry
     */
    public void setAlbumEntry(AlbumEntry albumEntry) {
        this.albumEntry = albumEntry;
    }

    /**
     * getter for ReleaseDate
     * @return
     */
    public int getReleaseDate() {
        return ReleaseDate;
    }

    /**
     * setter for ReleaseDate
     * @param releaseDate : new value for ReleaseDate
     */
    public void setReleaseDate(int releaseDate) {
        ReleaseDate = releaseDate;
    }

    /**
     * getter for resultEntry
     * @return
     */
    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    /**
     * setter for resultEntry
     * @param resultEntry : new value for resultEntry
     */
    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }
}
