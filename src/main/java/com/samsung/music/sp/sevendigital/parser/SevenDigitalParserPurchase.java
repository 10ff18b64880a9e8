/*
 * Parses purchase-related XML text with an XmlPullParser and turns it into app data structures.
 * parsePurchaseItems walks a locker listing, keeping a stack of open element names so that each
 * field is matched by its parent and grandparent element. It builds one PurchaseTrackInfo per
 * lockerTrack and one PurchaseListInfo per lockerRelease, and appends each release to the caller's
 * list. It also records the item and page counts in static fields shared by all callers.
 * responseBasketPurchase reads the status and error details of a purchase response and turns the
 * error code into an integer result in a Bundle.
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

public class SevenDigitalParserPurchase {

	/**
	 * Page length used only to derive mTotalPages from mTotalItems.
	 */
	static public final Integer PAGE_SIZE = 15;
	/**
	 * Static and shared by every caller: these are overwritten whenever a parsed listing contains
	 * totalItems under lockerReleases, and otherwise keep the values from the previous parse.
	 */
	static public Integer mTotalItems = 0;
	static public Integer mTotalPages = 0;
	
	/**
	 * Each finished release is appended to purchaseListInfo, which the caller owns and which is
	 * never cleared here. The Bundle returned is created empty, and nothing is put into it in this
	 * method.
	 */
	public static Bundle parsePurchaseItems(String locker_url, ArrayList<CommonStructure.PurchaseListInfo> purchaseListInfo) throws XmlPullParserException, IOException, Exception{
		int cntItem = 0;
		String tag = null;
		String parent = null;
		String GP = null;
		String release_id = "";
		String title = "";
		String artist_id = "";
		String albumArtist = "";
		String artist = "";
		String track_id = "";
		String track_title = "";
		Integer remaining_downloads = 0;
		String purchase_date = "";
		String format_id = "";
		String format_id_temp = "";
		String image_url = "";
		String release_date = "";
		Bundle data = new Bundle();
		// Holds the names of the currently open elements, so a tag such as title or name can be
		// matched by where it sits in the tree.
		Stack<String> tagStack = new Stack<String>();
		// Collects the tracks of the release being parsed; it is handed to that release when the
		// release closes.
		ArrayList<CommonStructure.PurchaseTrackInfo> tempPurchaseTracks = new ArrayList<CommonStructure.PurchaseTrackInfo>();
		
		InputStream is = new ByteArrayInputStream(locker_url.toString().getBytes("UTF-8"));
		XmlPullParserFactory  parserCreator = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = parserCreator.newPullParser();
	    parser.setInput(is, null);
	    int parserEvent = parser.getEventType();
	    while(parserEvent != XmlPullParser.END_DOCUMENT){
	    	switch(parserEvent){
	    	case XmlPullParser.START_DOCUMENT:
                break;
	        case XmlPullParser.END_DOCUMENT:
	            break;
	        case XmlPullParser.START_TAG:
	        	tag = parser.getName(); // 요소(element)의 이름 할당
	        	// Read before the current tag is pushed, so these are the enclosing element and
	        	// the one above it.
	        	parent = Utils.getAncestorTag(tagStack, 0);
	        	GP = Utils.getAncestorTag(tagStack, 1);
	        	Utils.pushTagStack(tagStack, tag);
	       
	        	// The page count is the item count divided by PAGE_SIZE and rounded up, for
	        	// example 31 items / 15 = 2.07, which gives 3 pages.
	        	if("totalItems".equals(tag) && "lockerReleases".equals(parent)){
	        		parserEvent = parser.next();
	        		mTotalItems = Integer.valueOf(parser.getText());
	        		Double totalPages = Math.ceil(SevenDigitalParserPurchase.mTotalItems
	                        / (double) SevenDigitalParserPurchase.PAGE_SIZE);

	        		SevenDigitalParserPurchase.mTotalPages = totalPages.intValue();
	        	}else if("release".equals(tag) && "lockerRelease".equals(parent)){
	        		release_id = parser.getAttributeValue(null, "id");	// attribute값을 가져올 때,이 메소드 사용
	        	} else if("title".equals(tag) && "release".equals(parent)){
	        		parserEvent = parser.next();
	        		title = parser.getText();
	        	} else if("title".equals(tag) && "track".equals(parent) && "lockerTrack".equals(GP)){
	        		parserEvent = parser.next();
	        		track_title = parser.getText();
	        	}else if(tag.equals("track") && "lockerTrack".equals(parent) && "lockerTracks".equals(GP)){
	        		track_id = parser.getAttributeValue(null, "id");
	        	}else if(tag.equals("artist") && "track".equals(parent) && "lockerTrack".equals(GP)){
	        		artist_id = parser.getAttributeValue(null, "id");
	        	}else if(tag.equals("name") && "artist".equals(parent) && "track".equals(GP)){
	        		parserEvent = parser.next();
	        		artist = parser.getText();
	        	}else if(tag.equals("name") && "artist".equals(parent) && "release".equals(GP)){
	        		parserEvent = parser.next();
	        		albumArtist = parser.getText();
	        	}else if(tag.equals("remainingDownloads") && "lockerTrack".equals(parent)){
	        		parserEvent = parser.next();
	        		
	        		remaining_downloads = Integer.valueOf(parser.getText());
	        	}else if(tag.equals("purchaseDate") && "lockerTrack".equals(parent)){
	        		parserEvent = parser.next();
	        		purchase_date = parser.getText();
	        	}else if(tag.equals("format") && "downloadUrl".equals(parent)){
	        		// later formats are kept aside and only used if they turn out to be MP3
	        		if(!format_id.equals("")){
	        			format_id_temp = parser.getAttributeValue(null,"id");
	        		} else{
	        			format_id = parser.getAttributeValue(null,"id");
	        		}
	        	}else if(tag.equals("fileFormat") && "format".equals(parent) && "downloadUrl".equals(GP)){
	        		parserEvent = parser.next();
	        		String fileFormat = parser.getText();
	        		if(!format_id_temp.equals("") && fileFormat.equals("MP3")){
	        			format_id = format_id_temp;
	        		}
	        	}else if(tag.equals("image") && "release".equals(parent)){
	        		parserEvent = parser.next();
	        		image_url = parser.getText();
	        		// This replaces every "_50" in the URL, so ".../cover_50.jpg" becomes
	        		// ".../cover_100.jpg".
	        		image_url = image_url.replace("_50", "_100");
	        	}else if(tag.equals("releaseDate") && "release".equals(parent)){
	        		parserEvent = parser.next();
	        		release_date = parser.getText();
	        	}
	            break;
	        	
			case XmlPullParser.END_TAG:
		    	tag = parser.getName(); // 요소(element)의 이름 할당
		    	
		    	// Each closing lockerTrack snapshots the current field values into a new track and
		    	// adds it to the open release's list.
		    	if("lockerTrack".equals(tag)){
		    		CommonStructure.PurchaseTrackInfo locker_track = new CommonStructure.PurchaseTrackInfo();
		    		locker_track.m_AlbumID = release_id;
		    		locker_track.m_AlbumTitle = title;
		    		locker_track.m_ArtistID = artist_id;
		    		locker_track.m_Artist = artist;
		    		locker_track.m_TrackID = track_id;
		    		locker_track.m_TrackTitle = track_title;
		    		locker_track.m_AlbumArtUrl = image_url;
		    		locker_track.m_RemainingDownload = remaining_downloads;
		    		locker_track.m_PurchaseDate = purchase_date;
		    		locker_track.m_FormatID = format_id;
		    		tempPurchaseTracks.add(locker_track);
					
		    	}else if("lockerRelease".equals(tag)){
		    		CommonStructure.PurchaseListInfo locker_release = new CommonStructure.PurchaseListInfo();

		    		locker_release.m_AlbumID = release_id;
		    		locker_release.m_AlbumTitle = title;
		    		locker_release.m_ArtistID = artist_id;
		    		locker_release.m_Artist = albumArtist;
		    		locker_release.m_AlbumArtUrl = image_url;
		    		locker_release.m_ReleaseDate = release_date;
		    		
		    		locker_release.mPurchaseTracks = tempPurchaseTracks;
		    		// A new list is created so that the next release starts with no tracks and
		    		// does not share the list just handed over.
		    		tempPurchaseTracks = new ArrayList<CommonStructure.PurchaseTrackInfo>();
		    		purchaseListInfo.add(locker_release);
		    		cntItem++;
		    	}
		    	// Popped on every end tag so the stack mirrors the open elements when the next
		    	// start tag looks up its ancestors.
		    	Utils.popTagStack(tagStack, tag);
	            break;
	        }
	        parserEvent = parser.next();
	    }
	    
	    if(is != null){
			 is.close();
		 }
		
		return data;
	}
	
	/**
	 * The status attribute of response has to be read before error details are accepted. Because
	 * of this, error and errorMessage are only captured when they come after a response start tag
	 * whose status is "error".
	 */
	public static Bundle responseBasketPurchase(String xml) throws XmlPullParserException, IOException, Exception{
		String tag = null;
		Bundle data = new Bundle();
		String status = "";
		String errorCode = "";
		
		InputStream is = new ByteArrayInputStream(xml.toString().getBytes("UTF-8"));
		XmlPullParserFactory  parserCreator = XmlPullParserFactory.newInstance();
    	XmlPullParser parser = parserCreator.newPullParser();
    	parser.setInput(is, null);
		int parserEvent = parser.getEventType();
        
   	     while(parserEvent != XmlPullParser.END_DOCUMENT){
   	    	 switch(parserEvent){
   	    	 case XmlPullParser.START_DOCUMENT:
   	             break;
   	         case XmlPullParser.END_DOCUMENT:
   	             break;
   	         case XmlPullParser.START_TAG:
   	        	 tag = parser.getName(); // 요소(element)의 이름 할당
   		    	
   		    	 if(tag.equals("response")){
   		    		 status = parser.getAttributeValue(null, "status");
   		    	 } else if(status.equals("error")){
   		    		 if(tag.equals("error")){
   		    			 errorCode = parser.getAttributeValue(null, "code");
   		    			 data.putString("errorCode", errorCode);
   		    		 } else if(tag.equals("errorMessage")){
   		    			 parserEvent = parser.next();
   		    			 String errorMessage = parser.getText();
   		    			 data.putString("errorMessage", errorMessage);
   		    		 }
   		    		 
   		    	 }
   	             break;
   	         }
   	         parserEvent = parser.next();
   	     }
   	     
   	     if(is != null){
 			 is.close();
   	     }
   	     
	    // Only the codes 3001, 3002 and 3003 map to their own results (12289, 12290 and 12291).
	    // Any other code, including no error at all (errorCode still ""), yields 12288.
	    if(errorCode.equals("3001")){
        	data.putInt("response", 12289);
        } else if(errorCode.equals("3002")){
	    	data.putInt("response", 12290);
	    } else if(errorCode.equals("3003")){
	    	data.putInt("response", 12291);
	    } else {
	    	data.putInt("response", 12288);
	    }
	    
	    return data;
	}
}
