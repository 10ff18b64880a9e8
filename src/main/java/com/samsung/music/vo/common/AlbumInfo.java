/*
 * Holds an album record: a TID, a name, an ImageVO of image URI strings and one PictureVO of size
 * flags, all behind plain getters and setters with no checks.
 */
package com.samsung.music.vo.common;

public class AlbumInfo {

	private String TID;

	private ImageVO URI;

	private String Name;

	private PictureVO Pictures;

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
		// Pictures is left out of this text, so printing an album never calls PictureVO.toString.
		return "AlbumInfo [TID=" + TID + ", URI=" + URI + ", Name=" + Name
				+ "]";
	}
}
