/*
 * Parses XML responses for track charts, track previews and track searches into app track data
 * using an XmlPullParser. Each method keeps a stack of open element names, pushed on start tags
 * and popped on end tags, and matches each field by its parent and sometimes its grandparent
 * element. The chart and search parsers hold field values in local strings and, when an item
 * element closes, copy them into a new TrackInfo and reset them to "". When a value element has no
 * text, the method re-enters the loop on the END_TAG event it just read instead of advancing past
 * it, so the stack stays balanced. Each method returns null for null input, or does nothing with
 * it.
 */
package com.samsung.music.sp.sevendigital.parser;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SevenDigitalParserTrack {

	/**
	 * Returns one TrackInfo per chartItem in document order, or null when xml is null. A chart
	 * without chartItem elements gives an empty list.
	 */
	public static ArrayList<CommonStructure.TrackInfo> parseTrackChart(String xml) throws IOException, XmlPullParserException, Exception{
		if(xml != null){
		
			Stack<String> tagStack = new Stack<String>();
			ArrayList<CommonStructure.TrackInfo> trackInfo = new ArrayList<CommonStructure.TrackInfo>();
			
			InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
			
		    XmlPullParserFactory  parserCreator = XmlPullParserFactory.newInstance();
		    XmlPullParser parser = parserCreator.newPullParser();
		    parser.setInput(is, null);
		    int parserEvent = parser.getEventType();
		    
		    String tag = null;

			String track_id = "";
			String title = "";
			String artist_id = "";
			String artist = "";
			String release_id = "";
			String release_date = "";
			String album = "";
			String image_uri = "";
		    
		    while(parserEvent != XmlPullParser.END_DOCUMENT){
		    	switch(parserEvent){
		    	case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.END_DOCUMENT:
	                break;
    
	            case XmlPullParser.START_TAG:
	            	tag = parser.getName(); // 요소(element)의 이름 할당
	            	// Looked up before the push, so parent and GP name the elements enclosing the
	            	// current tag.
	            	String parent = Utils.getAncestorTag(tagStack, 0);
	            	String GP = Utils.getAncestorTag(tagStack, 1);
	            	Utils.pushTagStack(tagStack, tag);
	            	// These checks are independent ifs, not an else-if chain. Their tag and parent
	            	// pairs differ, so a given start tag can only match one of them.
	            	if(tag.compareTo("track") == 0 && "chartItem".equals(parent)){
	            		track_id = parser.getAttributeValue(null,"id");
	            	}
	            	
	            	if(tag.compareTo("title") == 0 && "track".equals(parent)){
	            		parserEvent = parser.next();
	            		// If the element is empty, next() has already returned its END_TAG.
	            		// Continuing skips the loop's own next(), so that END_TAG goes through the
	            		// switch and its name is popped from the stack.
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		title = parser.getText();
	            	}
	            	
	            	if(tag.compareTo("artist") == 0 && "track".equals(parent)){
	            		artist_id = parser.getAttributeValue(null,"id");
	            	}
	            	
	            	if(tag.compareTo("name") == 0 && "artist".equals(parent) && "track".equals(GP)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		artist = parser.getText();
	            	}
	            	
	            	if(tag.compareTo("release") == 0 && "track".equals(parent)){
	            		release_id = parser.getAttributeValue(null,"id");
	            	}
	            	
	            	if(tag.compareTo("title") == 0 && "release".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		album = parser.getText();
	            	}
	            	
	            	if(tag.compareTo("image") == 0 && "release".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		image_uri=parser.getText();
	            		// Every "_50" becomes "_100", for example "x_50.jpg" becomes "x_100.jpg".
	            		image_uri = image_uri.replace("_50", "_100");
	            	}
	            	
	            	if(tag.compareTo("releaseDate") == 0 && "release".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		release_date=parser.getText();
	            	}
	            	break;
	            case XmlPullParser.END_TAG:
	    	    	tag = parser.getName(); // 요소(element)의 이름 할당
	    	    	
	    	    	// Closing a chartItem emits the collected values and clears them, so a later
	    	    	// item missing an element gets "" rather than this item's value.
	    	    	if("chartItem".equals(tag)){
	    	    		CommonStructure.TrackInfo album_track = new CommonStructure.TrackInfo();
	    	    		album_track.m_TrackID = track_id;
	    	    		album_track.m_TrackTitle = title;
	    	    		album_track.m_ArtistID = artist_id;
	    	    		album_track.m_Artist = artist;
	    	    		album_track.m_AlbumID = release_id;
	    	    		album_track.m_AlbumTitle = album;
	    	    		album_track.m_AlbumArtUrl = image_uri;
	    	    		album_track.m_ReleaseDate = release_date;
	    	    		// Every track built here is flagged as remote.
	    	    		album_track.m_isRemote = true;
	    	    		trackInfo.add(album_track);
	    	    		track_id = "";
	    	    		title = "";
	    	    		artist_id = "";
	    	    		artist = "";
	    	    		release_id = "";
	    	    		release_date = "";
	    	    		album = "";
	    	    		image_uri = "";
	    	    	}
	    	    	// Runs for every end tag, including the ones reached through the continue
	    	    	// paths above.
	    	    	Utils.popTagStack(tagStack, tag);
	    	    	break;
		    	}
		    	parserEvent = parser.next();
		    }
		    if(is != null){
		    	is.close();
			}
		    
			return trackInfo;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the text of a url element that sits directly under response. If several match, the
	 * last one wins. It returns null when there is none or when xml is null.
	 */
	public static String parseTrackPreview(String xml) throws IOException, XmlPullParserException, Exception{
		if(xml != null){
			Stack<String> tagStack = new Stack<String>();
			String result = null;
			InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
			
		    XmlPullParserFactory  parserCreator = XmlPullParserFactory.newInstance();
		    XmlPullParser parser = parserCreator.newPullParser();
		    parser.setInput(is, null);
		    int parserEvent = parser.getEventType();
		    
		    String tag = null;
	
		    while(parserEvent != XmlPullParser.END_DOCUMENT){
	        	switch(parserEvent){
	        	case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.END_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	            	tag = parser.getName(); // 요소(element)의 이름 할당
	            	String parent = Utils.getAncestorTag(tagStack, 0);
	            	Utils.pushTagStack(tagStack, tag);
	            			
	            	if(tag.equals("url") && "response".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		result = parser.getText();
	            	}
	    	      
	                break;
	            case XmlPullParser.END_TAG:
			    	tag = parser.getName(); // 요소(element)의 이름 할당
			    	
			    	Utils.popTagStack(tagStack, tag);
			    	break;

	            case XmlPullParser.TEXT:
	                break;
	        	}
		        parserEvent = parser.next();
		    }
		    if(is != null){
		    	is.close();
		    }
		    if(is != null){
				is.close();
			}	
			
			return result;
		} else {
			
			return null;
		}
	}
	
	/**
	 * Appends one TrackInfo per searchResult to the caller's search_tracks list, which is not
	 * cleared first. A null xml adds nothing.
	 */
	public static void parseTrackSearch(String xml, ArrayList<CommonStructure.TrackInfo> search_tracks) throws IOException, XmlPullParserException, Exception{
		if(xml != null){
			Stack<String> tagStack = new Stack<String>();
			
			InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
		    XmlPullParserFactory  parserCreator = XmlPullParserFactory.newInstance();
		    XmlPullParser parser = parserCreator.newPullParser();
		    parser.setInput(is, null);
		    int parserEvent = parser.getEventType();
			  
		    String tag = null;
	
			String track_id = "";
			String title = "";
			String artist_id = "";
			String artist = "";
			String duration = "";
			String release_id = "";
			String album = "";
			String image_uri = "";
	
		    while(parserEvent != XmlPullParser.END_DOCUMENT){
		    	switch(parserEvent){
		    	case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.END_DOCUMENT:
	                break;
    
	            case XmlPullParser.START_TAG:
	            	tag = parser.getName(); // 요소(element)의 이름 할당
	            	String parent = Utils.getAncestorTag(tagStack, 0);
	            	String GP = Utils.getAncestorTag(tagStack, 1);
	            	Utils.pushTagStack(tagStack, tag);
		        	
	            	// The total count is stepped over, not stored. The else-if chain means each
	            	// start tag fills at most one field.
	            	if("totalItems".equals(tag) && "searchResults".equals(parent)){
	            		parserEvent = parser.next();
	            	}else if(tag.compareTo("track") == 0 && "searchResult".equals(parent)){
	            		track_id = parser.getAttributeValue(null,"id");
	            	}else if(tag.compareTo("title") == 0 && "track".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		title = parser.getText();
	            	}else if(tag.compareTo("artist") == 0 && "track".equals(parent)){
	            		artist_id = parser.getAttributeValue(null,"id");
	            	}else if(tag.compareTo("name") == 0 && "artist".equals(parent) && "track".equals(GP)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		artist = parser.getText();
	            	}else if(tag.compareTo("duration") == 0 && "track".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		duration = parser.getText();
	            		// The raw duration text is replaced by whatever Utils.calcDuration returns
	            		// for it, and that is stored as m_Duration.
	            		duration = new Utils().calcDuration(duration);
	            	}else if(tag.compareTo("release") == 0 && "track".equals(parent)){
	            		release_id = parser.getAttributeValue(null,"id");
	            	}else if(tag.compareTo("title") == 0 && "release".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		album = parser.getText();
	            	}else if(tag.compareTo("image") == 0 && "release".equals(parent)){
	            		parserEvent = parser.next();
	            		if(parserEvent == XmlPullParser.END_TAG) continue;
	            		image_uri=parser.getText();
	            		image_uri = image_uri.replace("_50", "_100");
	            	}
	                break;
	            
	            case XmlPullParser.TEXT:
	                break;
	
	            case XmlPullParser.END_TAG:
	            	tag = parser.getName();
	            	// Same emit-and-reset pattern as the chart parser, keyed on the closing
	            	// searchResult, with duration added and no release date.
	            	if("searchResult".equals(tag)){
	            		CommonStructure.TrackInfo search_track = new CommonStructure.TrackInfo();
	
	            		search_track.m_TrackID = track_id;
	            		search_track.m_TrackTitle = title;
	            		search_track.m_ArtistID = artist_id;
	            		search_track.m_Artist = artist;
	            		search_track.m_Duration = duration;
	            		search_track.m_AlbumID = release_id;
	            		search_track.m_AlbumTitle = album;
	            		search_track.m_AlbumArtUrl = image_uri;
	            		search_track.m_isRemote = true;
	            		search_tracks.add(search_track);
	            		track_id = "";
	            		title = "";
	            		artist_id = "";
	            		artist = "";
	            		duration = "";
	            		release_id = "";
	            		album = "";
	            		image_uri = "";
	            		
	            	}
	            	// Keeps the tag stack balanced so the next start tag sees the right parent and
	            	// grandparent.
	            	Utils.popTagStack(tagStack, tag);
	            	break;
		    	}
		    	parserEvent = parser.next();
		    }
	
		    if(is != null){
				is.close();
			}
		}
	}
}
