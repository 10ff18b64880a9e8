/*
 * Carries one artist list entry: an identifier, a name, a picture URL, a decoded Bitmap, a group
 * name and member names, all null at first. The URL string and the Bitmap are set independently,
 * so an entry can hold a URL whose image was never loaded. Holding the Bitmap here keeps its pixel
 * memory alive for as long as this object is referenced.
 */
package com.samsung.music.vo.download;

import android.graphics.Bitmap;

public class D_ArtistListDto {
	
	private String strAID =null;
	private String strAristName=null;
	private String strPictureURL=null;
	private Bitmap picture = null;
	private String strGroupName=null;
	private String strMembersName=null;
	
	
	
	
	public String getStrAID() {
		return strAID;
	}
	public void setStrAID(String strAID) {
		this.strAID = strAID;
	}
	public String getStrAristName() {
		return strAristName;
	}
	public void setStrAristName(String strAristName) {
		this.strAristName = strAristName;
	}
	public String getStrPictureURL() {
		return strPictureURL;
	}
	public void setStrPictureURL(String strPictureURL) {
		this.strPictureURL = strPictureURL;
	}
	public Bitmap getPicture() {
		return picture;
	}
	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
	public String getStrGroupName() {
		return strGroupName;
	}
	public void setStrGroupName(String strGroupName) {
		this.strGroupName = strGroupName;
	}
	public String getStrMembersName() {
		return strMembersName;
	}
	public void setStrMembersName(String strMembersName) {
		this.strMembersName = strMembersName;
	}
	
	
	

}
