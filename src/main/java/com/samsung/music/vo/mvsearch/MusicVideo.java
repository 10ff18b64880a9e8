package com.samsung.music.vo.mvsearch;

/**
 * Album, Artists, Song and Thumbnails have no import, so they resolve to the types in this
 * mvsearch package.
 */
public class MusicVideo {
	/**
	 * The boolean and int fields read false or 0 when never set, so a missing value cannot be told
	 * from an explicit false or 0.
	 */
	private boolean adult;
	private Album album;
	private Artists artists;
	private int grade;
	private String mVKEY;
	private Song song;
	private boolean teaser;
	private Thumbnails thumbnails;
	private String uRL;
	private int vID;
	/**
	 * By JavaBeans naming, isYoutube() reads a property called youtube while setIsYoutube writes
	 * one called isYoutube, so bean tools see two separate properties.
	 */
	private boolean isYoutube;
	private String youtubeUrl;
	/**
	 * Its accessors are getkId and setkId, with a lowercase k after get/set, unlike the other
	 * accessor names here.
	 */
	private String kId;

	/**
	 * @return the adult
	 */
	public boolean getAdult() {
		return adult;
	}

	/**
	 * @param adult
	 *            the adult to set
	 */
	public void setAdult(boolean adult) {
		this.adult = adult;
	}

	/**
	 * @return the album
	 */
	public Album getAlbum() {
		return album;
	}

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(Album album) {
		this.album = album;
	}

	/**
	 * @return the artists
	 */
	public Artists getArtists() {
		return artists;
	}

	/**
	 * @param artists
	 *            the artists to set
	 */
	public void setArtists(Artists artists) {
		this.artists = artists;
	}

	/**
	 * @return the grade
	 */
	public int getGrade() {
		return grade;
	}

	/**
	 * @param grade
	 *            the grade to set
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}

	/**
	 * @return the mVKEY
	 */
	public String getMVKEY() {
		return mVKEY;
	}

	/**
	 * @param mVKEY
	 *            the mVKEY to set
	 */
	public void setMVKEY(String mVKEY) {
		this.mVKEY = mVKEY;
	}

	/**
	 * @return the song
	 */
	public Song getSong() {
		return song;
	}

	/**
	 * @param song
	 *            the song to set
	 */
	public void setSong(Song song) {
		this.song = song;
	}

	/**
	 * @return the teaser
	 */
	public boolean getTeaser() {
		return teaser;
	}

	/**
	 * @param teaser
	 *            the teaser to set
	 */
	public void setTeaser(boolean teaser) {
		this.teaser = teaser;
	}

	/**
	 * @return the thumbnails
	 */
	public Thumbnails getThumbnails() {
		return thumbnails;
	}

	/**
	 * @param thumbnails
	 *            the thumbnails to set
	 */
	public void setThumbnails(Thumbnails thumbnails) {
		this.thumbnails = thumbnails;
	}

	/**
	 * @return the uRL
	 */
	public String getURL() {
		return uRL;
	}

	/**
	 * @param uRL
	 *            the uRL to set
	 */
	public void setURL(String uRL) {
		this.uRL = uRL;
	}

	/**
	 * @return the vID
	 */
	public int getVID() {
		return vID;
	}

	/**
	 * @param vID
	 *            the vID to set
	 */
	public void setVID(int vID) {
		this.vID = vID;
	}

	/**
	 * @return the kId
	 */
	public String getkId() {
		return kId;
	}

	/**
	 * @param kId
	 *            the kId to set
	 */
	public void setkId(String kId) {
		this.kId = kId;
	}

	/**
	 * @return the isYoutube
	 */
	public boolean isYoutube() {
		return isYoutube;
	}

	/**
	 * @param isYoutube
	 *            the isYoutube to set
	 */
	public void setIsYoutube(boolean isYoutube) {
		this.isYoutube = isYoutube;
	}

	/**
	 * @return the youtubeUrl
	 */
	public String getYoutubeUrl() {
		return youtubeUrl;
	}

	/**
	 * @param youtubeUrl
	 *            the youtubeUrl to set
	 */
	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order except isYoutube and youtubeUrl, which this string
		// never shows.
		return "MusicVideo [adult=" + adult + ", album=" + album + ", artists=" + artists + ", grade=" + grade + ", " + "mVKEY=" + mVKEY + ", song=" + song + ", teaser=" + teaser
				+ ", thumbnails=" + thumbnails + ", uRL=" + uRL + ", vID=" + vID + ", kId=" + kId + "]";
	}

}
