/*
 * Pairs an int Length with a list of MP3VO entries; nothing ties Length to the list's size, so
 * each must be set separately.
 */
package com.samsung.music.vo.common;

import java.util.ArrayList;

public class MP3Info {
	
	private int Length;
	
	private ArrayList<MP3VO> MP3;

	public int getLength() {
		return Length;
	}

	public void setLength(int length) {
		Length = length;
	}

	public ArrayList<MP3VO> getMP3() {
		return MP3;
	}

	public void setMP3(ArrayList<MP3VO> mP3) {
		MP3 = mP3;
	}

	@Override
	public String toString() {
		return "MP3Info [Length=" + Length + ", MP3VO=" + MP3 + "]";
	}
}
