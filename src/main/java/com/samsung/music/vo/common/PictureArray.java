/*
 * Wraps one list of PictureVO entries, kept by reference.
 */
package com.samsung.music.vo.common;

import java.util.ArrayList;

public class PictureArray {
	
	private ArrayList<PictureVO>  Picture;

	public ArrayList<PictureVO> getPicture() {
		return Picture;
	}

	public void setPicture(ArrayList<PictureVO> picture) {
		Picture = picture;
	}
	
	@Override
	public String toString() {
		// The labels printed here are AlbumImageArray and AlbumImageVO.
		return "AlbumImageArray [AlbumImageVO=" + Picture + "]";
	}

}
