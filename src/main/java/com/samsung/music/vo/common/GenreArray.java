/*
 * Wraps one list of GenreVO entries; the setter stores the caller's list as is and the getter
 * returns that same list.
 */
package com.samsung.music.vo.common;

import java.util.ArrayList;

public class GenreArray {
	
	private ArrayList<GenreVO> Genre;

	public ArrayList<GenreVO> getGenre() {
		return Genre;
	}

	public void setGenre(ArrayList<GenreVO> genre) {
		Genre = genre;
	}
	
	@Override
	public String toString() {
		return "GenreArray [GenreVO=" + Genre + "]";
	}
}
