/*
 * Runs keyword searches for albums, tracks and artists, one result page at a time. Each method
 * builds a search URL with the matching SevenDigital request builder, fetches it with
 * GetHttpClient and lets the matching parser add results to a new list. All three return null when
 * the URL builder or the HTTP fetch gives null, and otherwise a list that may be empty. No user
 * tokens or server time are used.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserArtist;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserTrack;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiArtist;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiTrack;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SearchInfo {

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Static function
	///////////////////////////////////////////////////////////////////////////////////////////////
	public static ArrayList<CommonStructure.AlbumInfo> responseSearchAlbums(String searchKeyword, int page) throws XmlPullParserException, IOException, Exception
	{
		// Starts empty and is filled in place by parseReleaseSearch; the parser's return value is
		// not used.
		ArrayList<CommonStructure.AlbumInfo>	search_albums = new ArrayList<CommonStructure.AlbumInfo> ();
		String					request;
		String					response;

		request = SevenDigitalApiRelease.makeRequestReleaseSearch(searchKeyword, page);
		// A null request and a null reply both give null instead of an empty list, so callers can
		// tell a failed search from one with no matches.
		if (request == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchAlbums request is null");
			}
			search_albums = null;
		} else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchAlbums request : " + request);
			}
			response = GetHttpClient.getContent(request);
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseSearchAlbums response is null");
				}
				search_albums = null;
			} else {
				if (SLog.enabled) {
					// The "ok" substring test only chooses the log message and does not affect the
					// result.
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseSearchAlbums response is ok");
					} else {
						SLog.i("[Music Hub] responseSearchAlbums response :\n" + response);
					}
				}
				
				// Albums are added to search_albums, so a reply with no matches returns an empty
				// list.
				SevenDigitalParserRelease.parseReleaseSearch(response, search_albums);
				
			}
		}

		return search_albums;
	}
	///////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////////
	public static ArrayList<CommonStructure.TrackInfo> responseSearchTracks(String searchKeyword, int page) throws NullPointerException, XmlPullParserException, IOException, Exception
	{
		// Same flow as the album search, with the track builder and parser; the page number is
		// passed through unchanged.
		ArrayList<CommonStructure.TrackInfo>	search_tracks = new ArrayList<CommonStructure.TrackInfo> ();
		String					request;
		String					response;

		request = SevenDigitalApiTrack.makeRequestTrackSearch(searchKeyword, page);
		if (request == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchTracks request is null");
			}
			search_tracks = null;
		} else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchTracks request : " + request);
			}
			response = GetHttpClient.getContent(request);
			// As with albums, a missing reply returns null, not an empty list.
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseSearchTracks response is null");
				}
				search_tracks = null;
			} else {
				if (SLog.enabled) {
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseSearchTracks response is ok");
					} else {
						SLog.i("[Music Hub] responseSearchTracks response :\n" + response);
					}
				}			
				
				// Tracks are appended in place, and the parser's return value is not used.
				SevenDigitalParserTrack.parseTrackSearch(response, search_tracks);
			}
		}

		return search_tracks;
	}	
	
	///////////////////////////////////////////////////////////////////////////////
	public static ArrayList<CommonStructure.ArtistInfo> responseSearchArtists(String searchKeyword, int page) throws XmlPullParserException, IOException, Exception
	{
		// Same flow again, with the artist builder and parser.
		ArrayList<CommonStructure.ArtistInfo>	search_artists = new ArrayList<CommonStructure.ArtistInfo> ();
		String					request;
		String					response;
		
		request = SevenDigitalApiArtist.makeRequestArtistSearch(searchKeyword, page);
		if (request == null) {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchArtists request is null");
			}
			search_artists = null;
		} else {
			if (SLog.enabled) {
				SLog.i("[Music Hub] responseSearchArtists request : " + request);
			}
			
			response = GetHttpClient.getContent(request);
			// A missing reply returns null, matching the other two searches.
			if (response == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] responseSearchArtists response is null");
				}
				search_artists = null;
			} else {
				if (SLog.enabled) {
					if (response.indexOf("ok") != -1) {
						SLog.i("[Music Hub] responseSearchArtists response is ok");
					} else {
						SLog.i("[Music Hub] responseSearchArtists response :\n" + response);
					}
				}	
				
				// Artists are appended in place, so the caller gets the list created above.
				SevenDigitalParserArtist.parseArtistSearch(response, search_artists);
			}
		}

		return search_artists;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
}
