/*
 * Plain holders with public mutable fields, one for a track and one for an album release, with no
 * parsing or checks of their own. Whatever code fills them sets every field; String fields start
 * as null.
 */
package com.samsung.music.sp.sevendigital;

import android.graphics.drawable.Drawable;

public class SevenDigitalStructure
{
	public static class SevenDigitalTrackInfo
	{
		public String album;
		public String track_id;
		public String release_id;
		public String title;
		public String version;
		public String artist_id;
		public String artist;
		public String price;
		public String uri;
		
		public String currency;
		
		public int type;
		
		public boolean hasAlbumArt;
		
		/**
		 * image_uri and the loaded image are separate fields, and nothing here keeps the Drawable
		 * in step with the URI.
		 */
		public String image_uri;
		
		public Drawable image;
		
		/**
		 * Java already gives boolean fields the value false, so this line only makes the starting
		 * state explicit.
		 */
		public SevenDigitalTrackInfo()
		{
			hasAlbumArt = false;
		}
	}
	
	public static class SevenDigitalAlbumInfo
	{
		public String album;
		public String release_id;
		public String artist_id;
		public String artist;
		public String price;
		
		public int type;
		
		public boolean hasAlbumArt;
		
		public String image_uri;
		
		public Drawable image;
		
		public SevenDigitalAlbumInfo()
		{
			hasAlbumArt = false;
		}
	}

}
