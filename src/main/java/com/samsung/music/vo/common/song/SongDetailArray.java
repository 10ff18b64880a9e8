/*
 * Pairs one ImageVO with an ArrayList of SongVO entries, where getUri and setUri reach the URI
 * field and the list is stored by reference as given, not copied.
 */
package com.samsung.music.vo.common.song;

import com.samsung.music.vo.common.ImageVO;

import java.util.ArrayList;

public class SongDetailArray	{
	private ImageVO URI;
	private ArrayList<SongVO> Song;
	public ImageVO getUri()	{
		return URI;
	}
	public void setUri(ImageVO uri)	{
		URI = uri;
	}
	public ArrayList<SongVO> getSong()	{
		return Song;
	}
	public void setSong(ArrayList<SongVO> song)	{
		Song = song;
	}
	@Override
	public String toString()
	{
		return "SongDetailArray [Uri=" + URI + ", Song=" + Song + "]";
	}
}
