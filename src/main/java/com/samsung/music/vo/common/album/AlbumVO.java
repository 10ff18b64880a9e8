/*
 * Base album value object that AlbumDetail extends, holding an identifier string, an image, a
 * name, artist and genre collections, pictures and a query hash. Each field has a plain getter and
 * setter that store or return the reference as given, with no validation. toString prints every
 * field in declaration order, so members never set appear as the text null.
 */
package com.samsung.music.vo.common.album;

import com.samsung.music.vo.common.ArtistArray;
import com.samsung.music.vo.common.GenreArray;
import com.samsung.music.vo.common.ImageVO;
import com.samsung.music.vo.common.PictureVO;

public class AlbumVO {
	private String TID;
	private ImageVO URI;
	private String Name;
	private ArtistArray Artists;
	private GenreArray Genres;
	private PictureVO Pictures;
	/**
	 * Kept as an opaque string: nothing here computes or checks it, so whatever the setter
	 * receives is what the getter returns.
	 */
	private String QueryHash;
	
	public String getTID() {
		return TID;
	}
	public void setTID(String tID) {
		TID = tID;
	}
	public ImageVO getURI() {
		return URI;
	}
	public void setURI(ImageVO uRI) {
		URI = uRI;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public ArtistArray getArtists() {
		return Artists;
	}
	public void setArtists(ArtistArray artists) {
		Artists = artists;
	}
	public GenreArray getGenres() {
		return Genres;
	}
	public void setGenres(GenreArray genres) {
		Genres = genres;
	}
	public PictureVO getPictures() {
		return Pictures;
	}
	public void setPictures(PictureVO pictures) {
		Pictures = pictures;
	}
	public String getQueryHash() {
		return QueryHash;
	}
	public void setQueryHash(String queryHash) {
		QueryHash = queryHash;
	}
	@Override
	public String toString() {
		return "AlbumVO [TID=" + TID + ", URI=" + URI + ", Name=" + Name
				+ ", Artists=" + Artists + ", Genres=" + Genres + ", Pictures="
				+ Pictures + ", QueryHash=" + QueryHash + "]";
	}
	
	
}
