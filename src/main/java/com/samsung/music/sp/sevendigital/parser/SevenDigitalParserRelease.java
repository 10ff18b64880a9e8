/*
 * Turns XML response strings from a music catalogue service into CommonStructure.AlbumInfo and
 * TrackInfo records, and for two list methods also returns a total-item count. Every method runs
 * the same pull-parsing loop: it keeps a stack of open element names, reads parent and grandparent
 * names from it at each start tag to decide which field a tag fills, and stores values in local
 * string buffers. When the element that closes one record ends, the buffers are copied into a new
 * record and reset. Methods share no state, so they can be called in any order.
 */
package com.samsung.music.sp.sevendigital.parser;

import android.os.Bundle;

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

/**
 * Holder of static parsers only; each call builds its own tag stack, pull parser and field
 * buffers, and nothing is kept between calls.
 */
public class SevenDigitalParserRelease {
	
	/**
	 * Returns null for null input; otherwise returns a new list with one AlbumInfo per closing
	 * release element, in document order, carrying id, title, artist, art URL, formatted price and
	 * RRP.
	 */
	public static ArrayList<CommonStructure.AlbumInfo> parseReleaseBydate(String xml) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return null;
        }
        // Holds the names of currently open elements so a tag's meaning can be judged by its
        // parent and grandparent, since names such as title and name occur at several depths.
        Stack<String> tagStack = new Stack<String>();
        ArrayList<CommonStructure.AlbumInfo> releaseBydate = new ArrayList<CommonStructure.AlbumInfo>();
        // The string is encoded as UTF-8 bytes and handed to the parser with a null encoding,
        // which lets the pull parser work out the encoding itself.
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        String tag, GP, parent;

        // Per-record buffers start empty, so a release that lacks an element yields "" for that
        // field rather than null.
        String  release_id="", title="", artist_id="", artist="", uri="", price="", pricerrp="";
        
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
				tag = parser.getName();
				// Parent and grandparent are read before the current tag is pushed, so depth 0 and
				// 1 refer to the enclosing elements, not to the tag itself.
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);
				
				// The id is taken only when release sits directly under releases; a release
				// elsewhere still produces a record on its end tag, just with an empty id.
				if((tag.compareTo("release") == 0) && "releases".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("title") == 0) && "release".equals(parent)){
					// The inner next() moves onto the element's text; the loop's own next() then
					// reaches this element's end tag, which is still handled and popped normally.
					parser.next();
					title = parser.getText();
				}

				if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				// Checking both parent and grandparent keeps a name element under any other
				// parent, or under an artist outside a release, from being taken as the artist
				// name.
				if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}

				if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					// String.replace swaps every occurrence, so "cover_50.jpg" becomes
					// "cover_100.jpg" and "x_500_50.jpg" becomes "x_1000_100.jpg".
					uri= parser.getText().replace("_50", "_100");
				}

				// The formatted price goes to m_Price, while the plain value below goes to
				// m_PriceRrp.
				if((tag.compareTo("formattedPrice") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					price = parser.getText();
				}
				if((tag.compareTo("value") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					pricerrp = parser.getText();
				}
				
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// A record is emitted at every closing release regardless of where that release
				// sits.
				if("release".equals(tag)){
					CommonStructure.AlbumInfo new_release = new CommonStructure.AlbumInfo();
					new_release.m_AlbumID=release_id;
					new_release.m_AlbumTitle = title;
					new_release.m_ArtistID=artist_id;
					new_release.m_Artist=artist;
					new_release.m_AlbumArtUrl=uri;
					new_release.m_Price=price;
					new_release.m_PriceRrp=pricerrp;
					releaseBydate.add(new_release);
					 // Resetting after each record stops the next release from inheriting a field
					 // it does not contain.
					 release_id="";
					 title = "";
					 artist_id = "";
					 artist="";
					 uri="";
					 price="";
					 pricerrp="";
				}
				// Every end tag is passed to the pop, including release, so the stack stays in
				// step with nesting.
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
        	is.close();
        }
		return releaseBydate;
	}

	/**
	 * Same steps as parseReleaseBydate, but the id is read from releases under chartItem and art
	 * URLs use "_175" instead of "_100"; returns null for null input.
	 */
	public static ArrayList<CommonStructure.AlbumInfo> parseReleaseChart(String xml) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return null;
        }
        Stack<String> tagStack = new Stack<String>();
        ArrayList<CommonStructure.AlbumInfo> releaseChart = new ArrayList<CommonStructure.AlbumInfo>();
        // A fresh byte stream and parser are made per call, so nothing from an earlier parse leaks
        // in.
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        String tag, GP, parent;

        String  release_id="",  album="", uri="", artist_id="", artist="", price="", pricerrp="";
        
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
				tag = parser.getName();
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);
				
				// Only a release directly inside chartItem supplies the id; other release elements
				// still emit a record with an empty id.
				if((tag.compareTo("release") == 0) && "chartItem".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("title") == 0) && "release".equals(parent)){
					parser.next();
					album = parser.getText();
				}
				
				if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				
				if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					// Example: "art_50.jpg" becomes "art_175.jpg"; every "_50" in the string is
					// replaced.
					uri= parser.getText().replace("_50", "_175");
				}
				
				
				// The order of these two checks does not matter since they match different tag
				// names.
				if((tag.compareTo("value") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					pricerrp = parser.getText();
				}
              
				if((tag.compareTo("formattedPrice") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					price = parser.getText();
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// Each closing release yields one AlbumInfo appended in document order.
				if("release".equals(tag)){
					CommonStructure.AlbumInfo albumInfo = new CommonStructure.AlbumInfo();
					albumInfo.m_AlbumID=release_id;
					albumInfo.m_AlbumTitle = album;
					albumInfo.m_ArtistID=artist_id;
					albumInfo.m_Artist = artist;
					albumInfo.m_AlbumArtUrl=uri;
					albumInfo.m_Price=price;
					albumInfo.m_PriceRrp=pricerrp;
					releaseChart.add(albumInfo);
					release_id="";
					album="";
					uri="";
					artist_id="";
					artist="";
					price="";
					pricerrp="";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
        	is.close();
        }
		return releaseChart;
	}
	
	/**
	 * Appends to the caller's list instead of returning one, keeping any entries already in it,
	 * and returns the totalItems text, or null when the input is null or no totalItems sits under
	 * taggedResults. No price fields are filled.
	 */
	public static String parseReleaseByteNew(String xml, ArrayList<CommonStructure.AlbumInfo> releaseByteNew) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return null;
        }
        Stack<String> tagStack = new Stack<String>();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        // totalItems starts as null rather than "", so callers can tell a missing count from one
        // that was present.
        String tag, GP, parent, totalItems = null;

        String  release_id="", albumTitle="", uri="", artist_id="", artist="";
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
				tag = parser.getName();
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);
				
				// The count is returned as the raw element text; no numeric parsing is done here.
				if((tag.compareTo("totalItems") == 0) && "taggedResults".equals(parent)){
					parser.next();
					totalItems = parser.getText();
				}
				// Here release records are expected under taggedItem; the id is read from the
				// release's id attribute.
				if((tag.compareTo("release") == 0) && "taggedItem".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("title") == 0) && "release".equals(parent)){
					parser.next();
					albumTitle = parser.getText();
				}
				
				if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				
				if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					// Example: "pic_50.jpg" becomes "pic_100.jpg".
					uri= parser.getText().replace("_50", "_100");
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// A record is appended at each closing release; only id, title, artist id, artist
				// and art URL are set.
				if("release".equals(tag)){
					CommonStructure.AlbumInfo album = new CommonStructure.AlbumInfo();
					album.m_AlbumID=release_id;
					album.m_AlbumTitle = albumTitle;
					album.m_ArtistID=artist_id;
					album.m_Artist = artist;
					album.m_AlbumArtUrl=uri;
					releaseByteNew.add(album);
					 release_id="";
					 albumTitle = "";
					 uri="";
					 artist_id = "";
					 artist="";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
           	is.close();
        }
		return totalItems;
	}

	/**
	 * Same steps and return rules as parseReleaseByteNew: appends releases found under taggedItem
	 * to the given list and returns the totalItems text or null.
	 */
	public static String parseReleaseByteTop(String xml, ArrayList<CommonStructure.AlbumInfo> releaseByteTop) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return null;
        }
        Stack<String> tagStack = new Stack<String>();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        // totalItems stays null unless a totalItems element directly under taggedResults is seen.
        String tag, GP, parent, totalItems = null;

        String  release_id="", albumTitle="", uri="", artist_id="", artist="";
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
            	tag = parser.getName();
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);
				
				if((tag.compareTo("totalItems") == 0) && "taggedResults".equals(parent)){
					parser.next();
					totalItems = parser.getText();
				}
				// The id comes from a release whose parent is taggedItem; other fields only need
				// release as parent.
				if((tag.compareTo("release") == 0) && "taggedItem".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}
				if((tag.compareTo("title") == 0) && "release".equals(parent)){
					parser.next();
					albumTitle = parser.getText();
				}
				if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}
				if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					uri= parser.getText().replace("_50", "_100");
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// Buffers are reset after appending so the next release starts from empty strings.
				if("release".equals(tag)){
					CommonStructure.AlbumInfo album = new CommonStructure.AlbumInfo();
					album.m_AlbumID=release_id;
					album.m_AlbumTitle = albumTitle;
					album.m_ArtistID=artist_id;
					album.m_Artist = artist;
					album.m_AlbumArtUrl=uri;
					releaseByteTop.add(album);
					 release_id="";
					 albumTitle = "";
					 uri="";
					 artist_id = "";
					 artist="";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
          	is.close();
        }
        return totalItems;
	}
	
	/**
	 * Returns null for null input; otherwise fills one AlbumInfo whose m_Data Bundle tells success
	 * from an error response through its "response" key.
	 */
	public static CommonStructure.AlbumInfo parseReleaseDetails(String xml) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return null;
        }
        Stack<String> tagStack = new Stack<String>();
        CommonStructure.AlbumInfo album_detail = new CommonStructure.AlbumInfo();
        // The Bundle is created before parsing so both the error path and the success path can
        // write into it.
        album_detail.m_Data = new Bundle();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        String tag, GP, parent;

        // status starts as "" so the status.equals check below can run on tags seen before the
        // response element.
        String  release_id="", album="", artist_id="", artist="", uri="",  release_date="", price="", pricerrp="", label="", status="", errorCode="", errorMessage="";
        boolean parsedOneAlbumDetail = false;
        
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
				tag = parser.getName();
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				Utils.pushTagStack(tagStack, tag);

				// The status attribute is read from a response element at any depth.
				if(tag.equals("response")){
					status = parser.getAttributeValue(null, "status");
				}
				// Once status is "error", error and errorMessage are matched by name alone, with
				// no parent check.
				if(status.equals("error")){
					if(tag.equals("error")){
						errorCode = parser.getAttributeValue(null, "code");
					}
					
					if(tag.equals("errorMessage")){
						parser.next();
						errorMessage = parser.getText();
						// The flag is set only after the message is read, so error must open
						// before errorMessage for its code to be included; otherwise errorCode
						// stays "".
						parsedOneAlbumDetail = true;
					}
					
					// On an error response the method returns right away with "response" false
					// plus the code and message; later elements are not parsed.
					if(parsedOneAlbumDetail){
						album_detail.m_Data.putBoolean("response", false);
						album_detail.m_Data.putString("errorCode", errorCode);
						album_detail.m_Data.putString("errorMessage", errorMessage);
						return album_detail;
					}
				}
						
				// Unlike the list parsers, the release here must sit directly under response to
				// supply its id.
				if((tag.compareTo("release") == 0) && "response".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("title") == 0) && "release".equals(parent)){
					parser.next();
					album = parser.getText();
				}
				
				if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				
				if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					// Example: "big_50.jpg" becomes "big_175.jpg".
					uri= parser.getText().replace("_50", "_175");
				}
				
				if((tag.compareTo("releaseDate") == 0)&& "release".equals(parent)){
					parser.next();
					release_date = parser.getText();
				}
				
				if((tag.compareTo("formattedPrice") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					price = parser.getText();
				}
				// The RRP here comes from an rrp element, whereas the list parsers read value for
				// it.
				if((tag.compareTo("rrp") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					pricerrp = parser.getText();
				}
				
				// A name under label, inside release, is the label; the same tag under artist was
				// handled above as the artist name.
				if((tag.compareTo("name") == 0)&& "label".equals(parent) && "release".equals(GP)){
					parser.next();
					label = parser.getText();
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// Fields are copied onto the single returned object, so when several release
				// elements close, the last one's values win; "response" is set to true.
				if("release".equals(tag)){
					album_detail.m_AlbumID = release_id;
					album_detail.m_AlbumTitle = album;
					album_detail.m_ArtistID = artist_id;
					album_detail.m_Artist = artist;
					album_detail.m_AlbumArtUrl = uri;
					album_detail.m_ReleaseDate=release_date;
					album_detail.m_Price = price;
					album_detail.m_PriceRrp = pricerrp;
					album_detail.m_Label = label;
					album_detail.m_Data.putBoolean("response", true);
					release_id = "";
				    album = "";
					artist_id = "";
					artist ="";
					uri = "";
					release_date = "";
					price = "";
					pricerrp = "";
					label = "";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
          	is.close();
        }
		// If neither a release nor an error message was seen, the Bundle has no "response" key and
		// the album fields keep what the AlbumInfo constructor set.
		return album_detail;
	}
	
	/**
	 * Appends one TrackInfo per closing track element to the given list and returns that same
	 * list, or null when the input is null.
	 */
	public static ArrayList<CommonStructure.TrackInfo> parseReleaseTracks(String xml, ArrayList<CommonStructure.TrackInfo> albumTracks) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			// Assigning null to the parameter changes only the local reference, so the caller's
			// list is left untouched and null is returned.
			albumTracks = null;
			return albumTracks;
        }
        Stack<String> tagStack = new Stack<String>();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        // Price buffers are declared with the other per-track fields and reset along with them
        // after each track.
        String tag, GP, parent, price="", priceRrp="";

        String  track_id="", title="", artist_id="", artist="", duration="", release_id="", album="", currency="";
        String image_uri = "";
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
            	  tag = parser.getName();
				  parent = Utils.getAncestorTag(tagStack, 0);
				  GP = Utils.getAncestorTag(tagStack, 1);
				  Utils.pushTagStack(tagStack, tag);
				 
				  if((tag.compareTo("track") == 0) && "tracks".equals(parent)){
					track_id = parser.getAttributeValue(null, "id");
				}

				// title is resolved by parent: under track it is the track title, under release
				// (below) it is the album title.
				if(tag.equals("title")&& "track".equals(parent)){
					parser.next();
					title = parser.getText();
				}
				
				if((tag.compareTo("artist") == 0) && "track".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				if(tag.equals("name")&& "artist".equals(parent) && "track".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				
				if((tag.compareTo("duration") == 0) && "track".equals(parent)){
					parser.next();
					duration = parser.getText();
				}
				
				
				// A release nested in the track supplies the album id, album title and art, giving
				// each track its own album fields.
				if((tag.compareTo("release") == 0) && "track".equals(parent)){
					release_id = parser.getAttributeValue(null, "id");
				}

				if(tag.equals("title") && "release".equals(parent)){
					parser.next();
					album = parser.getText();
				}
								
				if((tag.compareTo("image") == 0) && "release".equals(parent)){
					parser.next();
					image_uri = parser.getText();
					// Example: "tr_50.jpg" becomes "tr_100.jpg".
					image_uri = image_uri.replace("_50", "_100");
				}
				
				if((tag.compareTo("currency") == 0)&& "price".equals(parent) && "track".equals(GP)){
					parser.next();
					currency = parser.getText();
				}
				
				if((tag.compareTo("formattedPrice") == 0)&& "price".equals(parent) && "track".equals(GP)){
					parser.next();
					price = parser.getText();
					// A formatted price of "N/A" is stored as "", so consumers see an empty price
					// rather than that text.
					if(price.equals("N/A")){
						price = "";
					}
				}
				
				if((tag.compareTo("rrp") == 0)&& "price".equals(parent) && "track".equals(GP)){
					parser.next();
					priceRrp = parser.getText();
					// Same "N/A" to "" rule for the RRP.
					if("N/A".equals(priceRrp)){
						priceRrp = "";
					}
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// The nested release closes before its track, so album fields are already set when
				// the track record is built.
				if("track".equals(tag)){
					CommonStructure.TrackInfo album_track = new CommonStructure.TrackInfo();
					album_track.m_TrackID = track_id;
					album_track.m_TrackTitle = title;
					album_track.m_ArtistID = artist_id;
					album_track.m_Artist = artist;
					album_track.m_AlbumID = release_id;
					album_track.m_AlbumTitle = album;
					album_track.m_AlbumArtUrl = image_uri;
					album_track.m_Duration = duration;
					album_track.m_Currency = currency;
					album_track.m_Price = price;
					album_track.m_PriceRrp = priceRrp;
					// Every parsed track is flagged as remote.
					album_track.m_isRemote = true;
					albumTracks.add(album_track);
					 track_id = "";
					 title = "";
					 artist_id ="";
					 artist = "";
					 duration = "";
					 release_id = "";
					 album = "";
					 currency = "";
					 price = "";
					 priceRrp = "";
					 image_uri = "";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
          	is.close();
        }
		return albumTracks;
	}

	/**
	 * Appends one AlbumInfo per closing release to the given list; returns nothing, and a null
	 * input leaves the list unchanged.
	 */
	public static void parseReleaseRecommend(String xml, ArrayList<CommonStructure.AlbumInfo> like_these) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return;
        }
        Stack<String> tagStack = new Stack<String>();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        String tag, GP, parent;

        String  release_id="", album="", artist_id="", artist="", price="", pricerrp="", uri="";
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            	case XmlPullParser.START_TAG:
            		tag = parser.getName();
            		parent = Utils.getAncestorTag(tagStack, 0);
            		GP = Utils.getAncestorTag(tagStack, 1);
            		Utils.pushTagStack(tagStack, tag);
            		
            		// The conditions test different tag names, so the else-if chain picks the same
            		// branch as separate ifs would, just stopping after the first match.
            		if((tag.compareTo("release") == 0) && "recommendedItem".equals(parent)){
            			release_id = parser.getAttributeValue(null, "id");
            		}
            		else if((tag.compareTo("title") == 0) && "release".equals(parent)){
            			parser.next();
            			album = parser.getText();
            		}
            		else if((tag.compareTo("artist") == 0) && "release".equals(parent)){
            			artist_id = parser.getAttributeValue(null, "id");
            		}
            		else if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
            			parser.next();
            			artist = parser.getText();
            		}
            		else if((tag.compareTo("image") == 0)&& "release".equals(parent)){
            			parser.next();
            			// The art URL is stored raw here; the size swap is applied when the record
            			// is built.
            			uri = parser.getText();
            		}
            		else if((tag.compareTo("value") == 0)&&"price".equals(parent) && "release".equals(GP)) {
            			parser.next();
            			pricerrp = parser.getText();
            		}
              
            		else if((tag.compareTo("formattedPrice") == 0)&&"price".equals(parent) && "release".equals(GP)){
            			parser.next();
            			price = parser.getText();
            		}
            		break;
            	case XmlPullParser.END_TAG:
            		tag = parser.getName();
            		
            		if("release".equals(tag)){
            			CommonStructure.AlbumInfo like_this = new CommonStructure.AlbumInfo();
            			like_this.m_AlbumID=release_id;
            			like_this.m_AlbumTitle = album;
            			like_this.m_ArtistID=artist_id;
            			like_this.m_Artist=artist;
            			like_this.m_Price = price;
            			like_this.m_PriceRrp = pricerrp;
            			// Replacing at record time also handles a release with no image:
            			// "".replace gives "".
            			like_this.m_AlbumArtUrl=uri.replace("_50", "_100");
            			like_these.add(like_this);
            			release_id="";
            			album="";
            			artist_id="";
            			artist="";
            			price="";
            			pricerrp="";
            			uri="";
            		}
            		Utils.popTagStack(tagStack, tag);
            		break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
          	is.close();
        }
	}

	/**
	 * Appends one AlbumInfo per closing searchResult element to the given list; records carry id,
	 * title, artist, formatted price and art URL, with no RRP.
	 */
	public static void parseReleaseSearch(String xml,  ArrayList<CommonStructure.AlbumInfo> search_albums) throws IOException, XmlPullParserException, Exception  {
		if(xml == null){
			return;
        }
        Stack<String> tagStack = new Stack<String>();
        InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();
        parser.setInput(is, null);

        int parserEvent = parser.getEventType();
        String tag, GP, parent;

        String  release_id="", album="", artist_id="", artist="", price="", uri="";
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	switch (parserEvent) {
            case XmlPullParser.START_TAG:
				tag = parser.getName();
				parent = Utils.getAncestorTag(tagStack, 0);
				GP = Utils.getAncestorTag(tagStack, 1);
				// version tags are kept off the stack, so they never appear as parent or
				// grandparent of the tags that follow.
				if(!"version".equals(tag)){
					Utils.pushTagStack(tagStack, tag);
				}
				
				if(("totalItems".equals(tag))&& "searchResults".equals(parent)){
					parser.next();
				}
				
				else if((tag.compareTo("release") == 0) && "searchResult".equals(parent)){
					// A release directly inside searchResult supplies the id.
					release_id = parser.getAttributeValue(null, "id");
				}

				else if((tag.compareTo("title") == 0) && "release".equals(parent)){
					parser.next();
					album = parser.getText();
				}
				
				else if((tag.compareTo("version") == 0) && "release".equals(parent)){
					parser.next();
					if(parser.getText() == null){
					}
				}
				
				else if((tag.compareTo("artist") == 0) && "release".equals(parent)){
					artist_id = parser.getAttributeValue(null, "id");
				}

				else if((tag.compareTo("name") == 0)&& "artist".equals(parent) && "release".equals(GP)){
					parser.next();
					artist = parser.getText();
				}
				
				
				
				else if((tag.compareTo("image") == 0)&& "release".equals(parent)){
					parser.next();
					uri= parser.getText();
					// Example: "s_50.jpg" becomes "s_100.jpg".
					uri = uri.replace("_50", "_100");
				}

				else if((tag.compareTo("formattedPrice") == 0)&& "price".equals(parent) && "release".equals(GP)){
					parser.next();
					price = parser.getText();
				}
                break;
			case XmlPullParser.END_TAG:
				tag = parser.getName();

				// Records are emitted when searchResult closes, not release, so each search result
				// yields exactly one entry.
				if("searchResult".equals(tag)){
					CommonStructure.AlbumInfo search_album = new CommonStructure.AlbumInfo();
					search_album.m_AlbumID=release_id;
					search_album.m_AlbumTitle = album;
					search_album.m_ArtistID=artist_id;
					search_album.m_Artist=artist;
					search_album.m_Price=price;
					search_album.m_AlbumArtUrl= uri;
					// Buffers are reset after the append so fields from one result never carry
					// into the next.
					search_albums.add(search_album);
					release_id="";
					album="";
					artist_id="";
					artist="";
					price="";
					uri="";
				}
				Utils.popTagStack(tagStack, tag);
				break;
            }
        	parserEvent = parser.next();
        }
        
        if( is != null){
          	is.close();
        }
	}
}
