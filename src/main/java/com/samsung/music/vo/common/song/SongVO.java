/*
 * Holds one song's data as a mutable bean on top of SelectVO. It keeps string identifiers and
 * labels, the Hit and Adult flags, and nested album, artist, genre, MP3, music video, picture,
 * service setting and lyrics objects, plus dest, isLocal, expiredDate, isExpired and isOwner. Each
 * field has a plain getter and setter that store and return the reference as given, with no
 * validation and no derived values.
 */
package com.samsung.music.vo.common.song;

import com.samsung.music.vo.common.AlbumInfo;
import com.samsung.music.vo.common.ArtistArray;
import com.samsung.music.vo.common.GenreArray;
import com.samsung.music.vo.common.ImageVO;
import com.samsung.music.vo.common.LyricsVO;
import com.samsung.music.vo.common.MP3Info;
import com.samsung.music.vo.common.MusicVideoArray;
import com.samsung.music.vo.common.MusicVideoVO;
import com.samsung.music.vo.common.PictureVO;
import com.samsung.music.vo.common.SelectVO;
import com.samsung.music.vo.common.ServiceSetting;

public class SongVO extends SelectVO{	
	/**
	 * Rank and TrackNo are strings, so numeric ordering or arithmetic on them needs parsing first,
	 * and null means unset.
	 */
	private String Rank; 	
	private String KID;
	private String MID;
	private ImageVO URI;
	private String Name;
	private String TrackNo;
	private String ppid;
	private boolean Hit;
	private boolean Adult;	
	private AlbumInfo Album;
	private ArtistArray Artists;
	private GenreArray Genres;
	private MP3Info MP3s;
	/**
	 * MusicVideos and MusicVideo are independent fields, and setting one never updates the other.
	 */
	private MusicVideoArray MusicVideos;
	private MusicVideoVO MusicVideo;	//MV
	private PictureVO Pictures;
	/**
	 * The field has the same name as its type, and Java tells them apart by context: in an
	 * expression, the bare name ServiceSetting inside this class means the field.
	 */
	private ServiceSetting ServiceSetting;
	private String QueryHash;
	private LyricsVO Lyrics;	
	private String dest;
	/**
	 * isLocal, isExpired and isOwner start false, the same as the Java default, so a fresh
	 * instance reads as not local, not expired and not owned until a setter runs.
	 */
	private boolean isLocal = false;
	/**
	 * expiredDate and isExpired are set separately, and nothing here derives the flag from the
	 * date string, so a caller that changes one has to set the other to keep them agreeing.
	 */
	private String expiredDate;
	private boolean isExpired = false;
	private boolean isOwner = false;
	
	public String getRank() {
		return Rank;
	}
	public void setRank(String rank) {
		Rank = rank;
	}
	public String getKID() {
		return KID;
	}
	public void setKID(String kID) {
		KID = kID;
	}
	public String getMID()	{
		return MID;
	}
	public void setMID(String mID)	{
		MID = mID;
	}
	public ImageVO getURI()	{
		return URI;
	}
	public void setURI(ImageVO uRI)	{
		URI = uRI;
	}
	public String getName()	{
		return Name;
	}
	public void setName(String name)	{
		Name = name;
	}
	public String getTrackNo()	{
		return TrackNo;
	}
	public void setTrackNo(String trackNo)	{
		TrackNo = trackNo;
	}
	public String getPpid()	{
		return ppid;
	}
	public void setPpid(String pPtid)	{
		ppid = pPtid;
	}
	public boolean isHit()	{
		return Hit;
	}
	public void setHit(boolean hit)	{
		Hit = hit;
	}
	public boolean isAdult()	{
		return Adult;
	}
	public void setAdult(boolean adult)	{
		Adult = adult;
	}
	public AlbumInfo getAlbum()	{
		return Album;
	}
	public void setAlbum(AlbumInfo album)	{
		Album = album;
	}
	public ArtistArray getArtists()	{
		return Artists;
	}
	public void setArtists(ArtistArray artists)	{
		Artists = artists;
	}
	public GenreArray getGenres()	{
		return Genres;
	}
	public void setGenres(GenreArray genres)	{
		Genres = genres;
	}
	public MP3Info getMP3s()	{
		return MP3s;
	}
	public void setMP3s(MP3Info mP3s)	{
		MP3s = mP3s;
	}
	public MusicVideoArray getMusicVideos()	{
		return MusicVideos;
	}
	public void setMusicVideos(MusicVideoArray musicVideos)	{
		MusicVideos = musicVideos;
	}
	public MusicVideoVO getMusicVideo() {
		return MusicVideo;
	}
	public void setMusicVideo(MusicVideoVO musicVideo)	{
		MusicVideo = musicVideo;
	}
	public PictureVO getPictures()	{
		return Pictures;
	}
	public void setPictures(PictureVO pictures)	{
		Pictures = pictures;
	}
	public ServiceSetting getServiceSetting()	{
		return ServiceSetting;
	}
	public void setServiceSetting(ServiceSetting serviceSetting)	{
		ServiceSetting = serviceSetting;
	}
	public String getQueryHash()	{
		return QueryHash;
	}
	public void setQueryHash(String queryHash)	{
		QueryHash = queryHash;
	}
	public LyricsVO getLyrics()	{
		return Lyrics;
	}
	public void setLyrics(LyricsVO lyrics)	{
		Lyrics = lyrics;
	}
	public String getDest()	{
		return dest;
	}
	public void setDest(String dest)	{
		this.dest = dest;
	}
	/**
	 * Boolean accessors follow the is/set pattern: the field isLocal is read through isLocal() and
	 * written through setLocal().
	 */
	public boolean isLocal()	{
		return isLocal;
	}
	public void setLocal(boolean isLocal)	{
		this.isLocal = isLocal;
	}
	public String getExpiredDate()	{
		return expiredDate;
	}
	public void setExpiredDate(String expiredDate)	{
		this.expiredDate = expiredDate;
	}
	public boolean isOwner() {
		return isOwner;
	}
	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}
	/**
	 * The string leaves out MID, isExpired, isOwner and any SelectVO state, so log output built
	 * from it does not show them.
	 */
	@Override
	public String toString()
	{
		return "SongVO [Rank=" + Rank + ", KID=" + KID + ", URI=" + URI
				+ ", Name=" + Name + ", TrackNo=" + TrackNo + ", ppid="
				+ ppid + ", Hit=" + Hit + ", Adult=" + Adult + ", Album="
				+ Album + ", Artists=" + Artists + ", Genres=" + Genres
				+ ", MP3s=" + MP3s + ", MusicVideos=" + MusicVideos
				+ ", MusicVideo=" + MusicVideo + ", Pictures=" + Pictures
				+ ", ServiceSetting=" + ServiceSetting + ", QueryHash="
				+ QueryHash + ", Lyrics=" + Lyrics + ", dest=" + dest
				+ ", isLocal=" + isLocal + ", expiredDate=" + expiredDate + "]";
	}
	public boolean isExpired()	{
		return isExpired;
	}
	public void setExpired(boolean isExpired)	{
		this.isExpired = isExpired;
	}
}
