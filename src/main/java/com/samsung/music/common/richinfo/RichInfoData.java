/*
 * Plain data holder for one track's rich info: the track itself, its album details and its
 * performer's details, each with nested lists of discs, credits, artists and similar items. The
 * constructor creates the three top-level objects, and every nested list and reference starts out
 * null until a parser fills it.
 */
package com.samsung.music.common.richinfo;

import java.util.ArrayList;

public class RichInfoData {
	public TrackInfo		trackInfo;
	public AlbumDetailInfo	albumDetailInfo;
	public PerformerDetailInfo performerDetailInfo;
	
	/**
	 * Creating the three parts up front lets callers write, for example, data.trackInfo.lyric
	 * without first checking trackInfo for null.
	 */
	public RichInfoData(){
		trackInfo = new TrackInfo();
		albumDetailInfo = new AlbumDetailInfo();
		performerDetailInfo = new PerformerDetailInfo();
	}

	/**
	 * The nested classes are inner (non-static) classes, so each instance needs an enclosing
	 * RichInfoData and is created as data.new TrackInfo().
	 */
	public class TrackInfo{
		public String 	trackId;
		public String 	title;
		String			isrc;
		int				duration;
		int				playLength;
		ArrayList<ArtistInfo> composers;
		ArrayList<ArtistInfo> performers;
		boolean 		 isPick;
		String			 genreDesc;
		String 			 lyric;
	}
	
	public class AlbumDetailInfo{
		public AlbumInfo albumSimpleInfo;
		public ArrayList<Disc> discs;
		
		public String			review;
		ArrayList<String> 		themeInfo;
		ArrayList<ToneInfo>		tones;
		ArrayList<StyleInfo>	styles;
		String					date;
		ArrayList<ReleaseInfo>	releases;
		String					copyRight;
		public ArrayList<Credit> credits;
		public ArrayList<AlbumInfo>	similarAlbums;
		String					genreDesc;
	}
	
	public class AlbumInfo
	{
		public String	albumId;
		public String	title;
		public ArtworkInfo artwork;
		public ArtistInfo artist;
		boolean			isPick;
		public int		rating;
	}
	
	class ToneInfo {
		String  toneId;
		String	name;
	}
	
	class StyleInfo{
		String	styleId;
		String	name;
	}
	
	class ReleaseInfo{
		String	label;
		String	media;
	}
	
	public class Disc {
		public int			currentMediaNumber;
		public int 			totalRunningTime;
		public ArrayList<TrackInfo>	tracks;
	}
	
	public class PerformerDetailInfo{
		public ArtistInfo performerSimpleInfo;
		public String biography;
		public ArrayList<AlbumInfo> albums;
		public ArrayList<ArtistInfo> similarArtists;
		ArrayList<ArtistInfo> followers;
		ArrayList<ArtistInfo> influenceArtists;	
	}
	
	class GenreInfo
	{
		String genreInfo;
	}
	 
	public class Credit {
		public String	creditId;
		public ArtistInfo PerformerSimpleInfo;
		public String	role;
	}
	
	public class ArtistInfo {
		public	String	id;
		public	String	name;
	}

	public class ArtworkInfo {
		public	String	artwork;
		public	String	uri;
	}

}
