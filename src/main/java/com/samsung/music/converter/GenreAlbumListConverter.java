/*
 * Turns a genre album list reply into an AlbumsEntry. converter checks for a null message, parses
 * the text and stores SoribadaApiResponse.Result as a ResultEntry. Only when its error code is "0"
 * does it read the Albums object: its name, its total count, an optional URI.Image host and the
 * Album array. extractAlbum builds an AlbumEntry for each element and calls extractArtists on each
 * album's Artists.Artist array, passing the same image host down to every PicturesExistCheckEntry.
 * Missing keys read through the helpers become empty strings, objects or arrays.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To retrieve album
 * 
 */
public class GenreAlbumListConverter implements BaseConverter {

	/**
	 * Result Tag
	 */
	private final String RESULT = "Result";

	/**
	 * Error code Tag
	 */
	private final String ERROR_CODE = "ErrorCode";

	/**
	 * Message Tag
	 */
	private final String MESSAGE = "Message";

	/**
	 * Response Type Tag
	 */
	private final String RESPONSE_TYPE = "ResponseType";

	/**
	 * Album Tag
	 */
	private final String ALBUM = "Album";

	/**
	 * Albums Tag
	 */

	private final String ALBUMS = "Albums";

	/**
	 * TID Tag
	 */
	private final String TID = "TID";

	/**
	 * Name Tag
	 */
	private final String NAME = "Name";

	/**
	 * Artists Tag
	 */
	private final String ARTISTS = "Artists";

	/**
	 * Artist Tag
	 */
	private final String ARTIST = "Artist";

	/**
	 * AID Tag
	 */
	private final String AID = "AID";

	/**
	 * Pictures Tag
	 */
	private final String PICTURES = "Pictures";
	
	/**
	 * Total Count Tag
	 */
	private final String TOTAL_CNT = "TotalCnt";

	@Override
	public BaseMessage converter(Object aMessage) {
		/**
		 * Entry for Album List
		 */
		AlbumsEntry albumsEntry = new AlbumsEntry();

		try {
			ResultEntry resultEntry = new ResultEntry();

			if (aMessage == null) {

				// A null message is reported as system code -1 with no album list.
				resultEntry.setSystemCode("-1");
				albumsEntry.setResultEntry(resultEntry);

			} else {

				JSONObject jsonObject = new JSONObject(aMessage.toString());
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
						"SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);

				// Result Parsing (ResultEntry)
				resultEntry = resposeResult(jResult);
				albumsEntry.setResultEntry(resultEntry);

				// A reply without a Result object gets an empty error code from convertString,
				// which fails this check, so no albums are read. Albums is then fetched with the
				// strict getJSONObject, so if it is missing the outer catch returns the entry with
				// only its result set.
				if (resultEntry.getErrorCode().equals("0")) {

					// Referenced object album
					JSONObject objAlbums = jSoribadaApiResponse
							.getJSONObject(ALBUMS);
					albumsEntry.setName(convertString(objAlbums, NAME));

					// meta contents

					albumsEntry
							.setTotalCount(StringUtils.convertInt(convertString(objAlbums,
									TOTAL_CNT)));

					// providing album entrys list
					ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();
					// An empty list is attached first, so the entry has a non-null album list even
					// if extractAlbum fails before storing its own.
					albumsEntry.setAlbumEntrys(albumEntrys);

					// image host info, if present
					JSONObject imageHostObject = null;
					// optJSONObject returns null rather than throwing, so the host stays null when
					// URI or URI.Image is absent.
					if(objAlbums.optJSONObject("URI") != null){
						imageHostObject = objAlbums.optJSONObject("URI").optJSONObject("Image");
					}
					
					// Referenced object array 'album'
					JSONArray arrAlbum = convertJsonArray(objAlbums, ALBUM);
					extractAlbum(arrAlbum, albumsEntry , imageHostObject);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return albumsEntry;
	}

	/**
	 * Extract Album Info
	 * 
	 * @param arrAlbum
	 * @param albumsEntry
	 * @param imageHostObject
	 */
	private void extractAlbum(JSONArray arrAlbum, AlbumsEntry albumsEntry , JSONObject imageHostObject) {
		// Albums are collected in a local list and stored only after the loop, so any exception
		// leaves the empty list that converter attached.
		ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();
		AlbumEntry albumEntry;
		ArrayList<ArtistEntry> artistEntrys;
		JSONObject objAlbum;
		JSONObject objPictures;
		JSONObject objArtists;
		JSONArray arrArtist;

		try {

			// parse albums
			for (int i = 0; i < arrAlbum.length(); i++) {
				albumEntry = new AlbumEntry();
				// A non-object element throws here and ends the extraction for all albums.
				objAlbum = arrAlbum.getJSONObject(i);
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));
				objPictures = convertJsonObject(objAlbum, PICTURES);
				
				// Album pictures come from convertJsonObject, so a missing Pictures key passes an
				// empty object, not null.
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures , imageHostObject));

				objArtists = convertJsonObject(objAlbum, ARTISTS);
				arrArtist = convertJsonArray(objArtists, ARTIST);

				artistEntrys = new ArrayList<ArtistEntry>();
				// Each album gets its own fresh artist list. extractArtists catches its own
				// errors, so a bad artist element stops only the rest of that album's artists.
				extractArtists(arrArtist, artistEntrys , imageHostObject);
				albumEntry.setArtistEntrys(artistEntrys);
				albumEntrys.add(albumEntry);
			}
			albumsEntry.setAlbumEntrys(albumEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Extract Artist Info
	 * 
	 * @param arrArtist
	 * @param artistEntrys
	 * @param imageHostObject
	 */
	private void extractArtists(JSONArray arrArtist,
			ArrayList<ArtistEntry> artistEntrys , JSONObject imageHostObject) {
		if (arrArtist != null) {
			JSONObject objArtist;
			ArtistEntry artistEntry;
			try {
				for (int k = 0; k < arrArtist.length(); k++) {
					artistEntry = new ArtistEntry();
					objArtist = arrArtist.getJSONObject(k);
					artistEntry.setaId(convertString(objArtist, AID));
					artistEntry.setName(convertString(objArtist, NAME));
					// Artist pictures use optJSONObject, so a missing Pictures key passes null to
					// PicturesExistCheckEntry, unlike the album case.
					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES) , imageHostObject));
					artistEntrys.add(artistEntry);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		// Reads ErrorCode, Message and ResponseType from the Result object; each is "" when absent
		// or null.
		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {

		String val = "";
		try {

			if (!jsonObj.isNull(key)) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			// If the key holds a non-object value, getJSONObject throws, and the empty object is
			// returned after logging.
			if (jsonObj.has(key))
				jsonObject = jsonObj.getJSONObject(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = new JSONArray();
		try {
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}

}
