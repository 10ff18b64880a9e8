/*
 * Holds an AID, a name, an ImageVO of image URI strings and one PictureVO of size flags, all
 * through plain getters and setters with no checks.
 */
package com.samsung.music.vo.common;

public class ArtistVO {

	private String AID;

	private ImageVO URI;

	private String Name;

	private PictureVO Pictures;

	public String getAID() {
		return AID;
	}

	public void setAID(String aID) {
		AID = aID;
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
		this.Name = name;
	}

	public PictureVO getPictures() {
		return Pictures;
	}

	public void setPictures(PictureVO pictures) {
		Pictures = pictures;
	}

	@Override
	public String toString() {
		// Unlike AlbumInfo's text, this one includes Pictures, so it also calls
		// PictureVO.toString.
		return "ArtistVO [AID=" + AID + ", URI=" + URI + ", Name=" + Name
				+ ", Pictures=" + Pictures + "]";
	}
}
