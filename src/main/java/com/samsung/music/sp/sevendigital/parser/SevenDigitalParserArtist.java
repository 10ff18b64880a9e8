/*
 * Turns XML response strings into the app's artist, album and track objects, reading each string
 * as UTF-8 bytes with an XmlPullParser. Each method keeps a stack of open element names through
 * the Utils helpers. A tag such as "name" or "image" is read only when its parent, and sometimes
 * its grandparent, is the expected element. Values gather in local variables on start tags and are
 * copied into a new object when the enclosing element closes, after which the locals are reset.
 * parseArtistTopTracks also returns an item count, and falls back to
 * SevenDigitalConstantElement.DEFAULT_PAGE_SIZE when the response gives none.
 */
package com.samsung.music.sp.sevendigital.parser;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SevenDigitalParserArtist
{
	/**
	 * Returns null for null input, otherwise a new ArtistInfo. That object keeps its defaults if
	 * no artist element closes; if several close, the last one's values win.
	 */
	public static CommonStructure.ArtistInfo parseArtistDetails( String strXmlContent ) throws IOException, XmlPullParserException, Exception
	{
		CommonStructure.ArtistInfo artist_detail = null;
		
		if (null == strXmlContent)
			return artist_detail;
		
		Stack<String> tagStack = new Stack<String>();

		InputStream xmlStream = new ByteArrayInputStream(strXmlContent.toString().getBytes("UTF-8"));
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();

		XmlPullParser parser = parserCreator.newPullParser();
		// Passing null as the encoding lets the parser work out the encoding from the stream
		// itself.
		parser.setInput(xmlStream, null);

		int parserEvent = parser.getEventType();
		String tag = "";
		String parent_tag = "";
		String artist_id = "";
		String artist = "";
		String artist_image_uri = "";
		
		artist_detail = new CommonStructure.ArtistInfo();
		while (parserEvent != XmlPullParser.END_DOCUMENT)
		{

			switch (parserEvent)
			{
				case XmlPullParser.START_TAG:
					// Get tag, without namespace.
					tag = parser.getName();
					// The parent is read before the current tag is pushed, so it names the element
					// that encloses this tag.
					parent_tag = Utils.getAncestorTag(tagStack, 0);
					Utils.pushTagStack(tagStack, tag);
				
					if (tag.compareTo("artist") == 0)
					{
						artist_id = parser.getAttributeValue(null, "id");
					}
					if (tag.compareTo("name") == 0 && "artist".equals(parent_tag))
					{
						// Moving to the text event here makes the loop's own next() land on the
						// closing tag, so the text never comes up as a separate event.
						parser.next();
						artist = parser.getText();
					}
	
					if (tag.compareTo("image") == 0 && "artist".equals(parent_tag))
					{
						parser.next();
						artist_image_uri = parser.getText();
					} 
					break;

				case XmlPullParser.END_TAG:

					tag = parser.getName();
					
					// The values are copied only when the artist element closes, and only after
					// its nested name and image elements have been read.
					if ("artist".equals(tag))
					{
						artist_detail.m_ArtistID = artist_id;
						artist_detail.m_Artist = artist;
						artist_detail.m_ArtistAlbumUrl = artist_image_uri;
						
						artist_id = "";
						artist = "";
						artist_image_uri = "";

					}
					
					// The pop comes after the checks above, so the stack matches the nesting for
					// the next start tag.
					Utils.popTagStack(tagStack, tag);
					break;
			}
			parserEvent = parser.next();
		}
		return artist_detail;
	}
	
	/**
	 * Appends one AlbumInfo to the caller's list for each closing release element, and never
	 * clears the list. Returns false only for null input; parse errors are thrown, not returned.
	 */
	public static boolean parseArtistAlbums( String strXmlContent, ArrayList<CommonStructure.AlbumInfo> albums_list) throws IOException, XmlPullParserException, Exception
	{
		if (null == strXmlContent)
			return false;
		
		Stack<String> tagStack = new Stack<String>();

		InputStream xmlStream = new ByteArrayInputStream(strXmlContent.toString().getBytes("UTF-8"));
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();

		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(xmlStream, null);

		int parserEvent = parser.getEventType();
		String tag = "";
		String parent_tag = "";
		String grand_parent_tag = "";
		String release_id = "";
		String album_title = "";
		String album_uri = "";
		String release_date = "";
		String album_price = "";
		String artist_id = "";
		String artist = "";
		
		while (parserEvent != XmlPullParser.END_DOCUMENT)
		{

			switch (parserEvent)
			{
				case XmlPullParser.START_TAG:
					// Get tag, without namespace.
					tag = parser.getName();
					parent_tag = Utils.getAncestorTag(tagStack, 0);
					// Index 1 is the element above the parent. The price and artist-name checks
					// need it to tell release-level values apart from nested ones.
					grand_parent_tag = Utils.getAncestorTag(tagStack, 1);
					Utils.pushTagStack(tagStack, tag);
				
					if (tag.compareTo("release") == 0 && "releases".equals(parent_tag))
					{
						release_id = parser.getAttributeValue(null, "id");
					}
					if (tag.compareTo("title") == 0 && "release".equals(parent_tag))
					{
						parser.next();
						album_title = parser.getText();
					}
	
					if (tag.compareTo("image") == 0 && "release".equals(parent_tag))
					{
						parser.next();
						// String.replace changes every "_50" in the URL, so "a_50.jpg" becomes
						// "a_100.jpg".
						album_uri = parser.getText().replace("_50", "_100");
					} 

					if (tag.compareTo("releaseDate") == 0 && "release".equals(parent_tag))
					{
						parser.next();
						release_date = parser.getText();
					}

					// Requires formattedPrice, then price, then release, so only a price sitting
					// directly under the release is read.
					if (tag.compareTo("formattedPrice") == 0 && "price".equals(parent_tag) && "release".equals(grand_parent_tag))
					{
						parser.next();
						album_price = parser.getText();
					}
					
					if (tag.compareTo("artist") == 0 && "release".equals(parent_tag))
					{
						artist_id = parser.getAttributeValue(null, "id");
					}
	
					if (tag.compareTo("name") == 0 && "artist".equals(parent_tag) && "release".equals(grand_parent_tag))
					{
						parser.next();
						artist = parser.getText();
					} 
					break;

				case XmlPullParser.END_TAG:

					tag = parser.getName();
					
					if ("release".equals(tag))
					{
						CommonStructure.AlbumInfo album = new CommonStructure.AlbumInfo();
						album.m_AlbumID = release_id;
						album.m_AlbumTitle = album_title;
						album.m_ArtistID = artist_id;
						album.m_Artist = artist;
						album.m_Price = album_price;
						album.m_AlbumArtUrl = album_uri;
						album.m_ReleaseDate = release_date;
						
						albums_list.add(album);
						
						// The reset means a field missing from the next release comes out as an
						// empty string rather than the previous release's value.
						release_id = "";
						album_title = "";
						album_uri = "";
						release_date = "";
						album_price = "";
						artist_id = "";
						artist = "";
					}
					
					Utils.popTagStack(tagStack, tag);
					break;
			}
			parserEvent = parser.next();
		}
			
		return true;
	}

	
	/**
	 * Appends one TrackInfo per closing track element, each marked m_isRemote. Returns the parsed
	 * totalItems, the computed fallback if that is absent or empty, or 0 for null input.
	 */
	public static int parseArtistTopTracks( String strXmlContent, int page, ArrayList<CommonStructure.TrackInfo> tracks) throws IOException, XmlPullParserException, Exception
	{
		int ret_page = 0;
		
		if (null == strXmlContent)
			return ret_page;
		
		String total_items = null;
		
		Stack<String> tagStack = new Stack<String>();

		InputStream xmlStream = new ByteArrayInputStream(strXmlContent.toString().getBytes("UTF-8"));
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();

		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(xmlStream, null);

		int parserEvent = parser.getEventType();
		String tag = "";
		String parent_tag = "";
		String grand_parent_tag = "";
		String track_id = "";
		String track_title = "";
		String artist_id = "";
		String artist = "";
		String release_id = "";
		String album_title = "";
		String image_uri = "";
		
		while (parserEvent != XmlPullParser.END_DOCUMENT)
		{

			switch (parserEvent)
			{
				case XmlPullParser.START_TAG:
					// Get tag, without namespace.
					tag = parser.getName();
					parent_tag = Utils.getAncestorTag(tagStack, 0);
					grand_parent_tag = Utils.getAncestorTag(tagStack, 1);
					Utils.pushTagStack(tagStack, tag);
				
					// The count is taken only from a totalItems element directly under tracks.
					if (tag.compareTo("totalItems") == 0 && "tracks".equals(parent_tag))
					{
						parser.next();
						total_items = parser.getText();
					}
					if (tag.compareTo("track") == 0 && "tracks".equals(parent_tag))
					{
						track_id = parser.getAttributeValue(null, "id");
					}
					if (tag.compareTo("title") == 0 && "track".equals(parent_tag))
					{
						parser.next();
						track_title = parser.getText();
					}
					if (tag.compareTo("artist") == 0 && "track".equals(parent_tag))
					{
						artist_id = parser.getAttributeValue(null, "id");
					}
	
					if (tag.compareTo("name") == 0 && "artist".equals(parent_tag) && "track".equals(grand_parent_tag))
					{
						parser.next();
						artist = parser.getText();
					} 
					if (tag.compareTo("release") == 0 && "track".equals(parent_tag))
					{
						release_id = parser.getAttributeValue(null, "id");
					}
					// A parent of release separates the album title from the track title, which
					// needs track as its parent.
					if (tag.compareTo("title") == 0 && "release".equals(parent_tag))
					{
						parser.next();
						album_title = parser.getText();
					}
	
					if (tag.compareTo("image") == 0 && "release".equals(parent_tag))
					{
						parser.next();
						image_uri = parser.getText();
						image_uri = image_uri.replace("_50", "_100");
					} 
					break;

				case XmlPullParser.END_TAG:

					tag = parser.getName();
					
					if ("track".equals(tag))
					{
						CommonStructure.TrackInfo track = new CommonStructure.TrackInfo();
						track.m_TrackID = track_id;
						track.m_TrackTitle = track_title;
						track.m_ArtistID = artist_id;
						track.m_Artist = artist;
						track.m_AlbumID = release_id;
						track.m_AlbumTitle = album_title;
						track.m_AlbumArtUrl = image_uri;
						// Every track built by this method is flagged as remote.
						track.m_isRemote = true;
						
						tracks.add(track);
						
						track_id = "";
						track_title = "";
						artist_id = "";
						artist = "";
						release_id = "";
						album_title = "";
						image_uri = "";
					}
					
					Utils.popTagStack(tagStack, tag);
					break;
			}
			parserEvent = parser.next();
		}
			
		if (null != total_items && total_items.length() > 0)
		{
			// Integer.parseInt does not trim input, so text such as " 12" or any other non-numeric
			// value throws NumberFormatException.
			ret_page = Integer.parseInt(total_items);
		}
		else
		{
			// For example, page 2 with no totalItems returns 2 × 20 + 1 = 41.
			ret_page = page * SevenDigitalConstantElement.DEFAULT_PAGE_SIZE + 1;
		}

		return ret_page;
	}
	
	
	/**
	 * Appends one ArtistInfo per closing searchResult element, and returns without touching the
	 * list when the input is null.
	 */
	public static void parseArtistSearch( String strXmlContent, ArrayList<CommonStructure.ArtistInfo> search_artists) throws IOException, XmlPullParserException, Exception
	{
		if (null == strXmlContent)
			return;
		
		Stack<String> tagStack = new Stack<String>();

		InputStream xmlStream = new ByteArrayInputStream(strXmlContent.toString().getBytes("UTF-8"));
		XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();

		XmlPullParser parser = parserCreator.newPullParser();
		parser.setInput(xmlStream, null);

		int parserEvent = parser.getEventType();
		String tag = "";
		String parent_tag = "";
		String grand_parent_tag = "";
		String artist_id = "";
		String artist = "";
		String artist_image_uri = "";
		
		while (parserEvent != XmlPullParser.END_DOCUMENT)
		{

			switch (parserEvent)
			{
				case XmlPullParser.START_TAG:
					// Get tag, without namespace.
					tag = parser.getName();
					parent_tag = Utils.getAncestorTag(tagStack, 0);
					// Both reads use index 0, so grand_parent_tag always equals parent_tag here,
					// and the checks below come down to the parent being artist.
					grand_parent_tag = Utils.getAncestorTag(tagStack, 0);
					Utils.pushTagStack(tagStack, tag);
				
					// The else-if chain lets at most one branch act on each start tag.
					if ("totalItems".equals(tag) && "searchResults".equals(parent_tag))
					{
						// The totalItems text is stepped over and not kept.
						parser.next();
					}
					else if (tag.compareTo("artist") == 0 && "searchResult".equals(parent_tag))
					{
						artist_id = parser.getAttributeValue(null, "id");
					}
					else if (tag.compareTo("name") == 0 && "artist".equals(parent_tag) && "artist".equals(grand_parent_tag))
					{
						parser.next();
						artist = parser.getText();
					}
					else if (tag.compareTo("image") == 0 && "artist".equals(parent_tag) && "artist".equals(grand_parent_tag))
					{
						parser.next();
						artist_image_uri = parser.getText();
					} 
					break;

				case XmlPullParser.END_TAG:

					tag = parser.getName();
					
					// Results are committed when searchResult closes, not when artist closes, so
					// each search result yields one entry.
					if ("searchResult".equals(tag))
					{
						CommonStructure.ArtistInfo search_artist = new CommonStructure.ArtistInfo();
						search_artist.m_ArtistID = artist_id;
						search_artist.m_Artist = artist;
						search_artist.m_ArtistAlbumUrl = artist_image_uri;
						
						search_artists.add(search_artist);
						
						artist_id = "";
						artist = "";
						artist_image_uri = "";

					}
					
					Utils.popTagStack(tagStack, tag);
					break;
			}
			parserEvent = parser.next();
		}
			
		if (null != xmlStream)
			xmlStream.close();
	}

}
