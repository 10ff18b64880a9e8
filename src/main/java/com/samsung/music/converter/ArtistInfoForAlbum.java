/*
 * Turns an artist-albums response string into an ArtistInfoEntry holding the result status and an
 * AlbumsEntry. converter parses the SoribadaApiResponse object and copies its Result fields. It
 * then hands the Albums object and its optional URI.Image host object to extractAlbums, which
 * calls extractArtist for each album to fill that album's artist list. The three convert helpers
 * do the key lookups: strings fall back to an empty string and arrays to an empty array, while the
 * object lookup can return null. Each method logs and swallows its exceptions, so callers always
 * get an entry back, possibly filled only in part.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistInfoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistInfoForAlbum implements BaseConverter {

	/**
	 * Keys of the Result block. All three are read with getString, so a missing one throws before
	 * the ResultEntry is stored, and the returned entry stays empty.
	 */
	final private String RESULT = "Result";

	final private String ERROR_CODE = "ErrorCode";

	final private String MESSAGE = "Message";

	final private String RESPONSE_TYPE = "ResponseType";

	//ARTIST INFO
	final private String ARTISTS="Artists";
	final private String ARTIST="Artist";
	final private String AID="AID";
	final private String NAME="Name";
	final private String PICTURES="Pictures";

	/**
	 * Keys of the Albums block: Album holds the array of albums and TotalCnt holds the count as a
	 * string.
	 */
	final private String ALBUMS="Albums";
	final private String ALBUM="Album";
	final private String TID="TID";
	final private String TOTAL_COUNT="TotalCnt";

	@Override
	public BaseMessage converter(Object aMessage) {

		// Created before the try so that a parse failure still returns this entry, either empty or
		// partly filled.
		ArtistInfoEntry artistInfoEntry = new ArtistInfoEntry();
		try {
			JSONObject object = new JSONObject(aMessage.toString());
			JSONObject jSoribadaApiResponse = object.getJSONObject("SoribadaApiResponse");
			JSONObject jResult = jSoribadaApiResponse
					.getJSONObject(RESULT);
			ResultEntry resultEntry = new ResultEntry();
			resultEntry.setErrorCode(jResult.getString(ERROR_CODE));
			resultEntry.setMessage(jResult.getString(MESSAGE));
			resultEntry.setResponseType(jResult.getString(RESPONSE_TYPE));
			// The result is stored before Albums is read, so a response that has a result but no
			// Albums object still reports its status.
			artistInfoEntry.setResultEntry(resultEntry);
			
			// getJSONObject throws when Albums is absent, which skips everything below; the entry
			// then carries only the result.
			JSONObject objAlbums = jSoribadaApiResponse.getJSONObject(ALBUMS);
			AlbumsEntry albumsEntry = new AlbumsEntry();
			
			// TotalCnt is read as a string, empty when absent or JSON null, and handed to
			// StringUtils.convertInt.
			int totalCount = StringUtils.convertInt(convertString(objAlbums,
					TOTAL_COUNT));
			albumsEntry.setTotalCount(totalCount);
			
			// This image host is shared by every album's picture entry. It stays null when URI or
			// URI.Image is missing, and PicturesExistCheckEntry then receives that null.
			JSONObject imageHostObject = null;
			if(objAlbums.optJSONObject("URI") != null)
			{
				imageHostObject = objAlbums.optJSONObject("URI").
					optJSONObject("Image");
			}
			
			ArrayList<AlbumEntry> listOfficialAlbums=new ArrayList<AlbumEntry>();
			// extractAlbums fills this list in place, so albums parsed before an error inside it
			// still reach setListOfficialAlbums.
			extractAlbums(objAlbums, listOfficialAlbums, imageHostObject);
			albumsEntry.setListOfficialAlbums(listOfficialAlbums);
			
			artistInfoEntry.setAlbumsEntry(albumsEntry);

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}

		return artistInfoEntry;
	}
	
	/**
	 * 아티스트 정보를 추출한다.
	 * @param objArtists
	 * @param artistEntrys
	 */
	private void extractArtist(final JSONObject objArtists,ArrayList<ArtistEntry>artistEntrys)
	{
		try {
			JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
			for(int i=0;i<arrArtist.length();i++)
			{
				JSONObject objArtist=arrArtist.getJSONObject(i);
				ArtistEntry artistEntry = new ArtistEntry();
				// Artists whose AID is empty or only whitespace are dropped without reading their
				// Name; for example, an AID of "  " trims to "" and is skipped.
				if(!convertString(objArtist, AID).trim().equals("")){
					artistEntry.setaId(convertString(objArtist, AID));
					artistEntry.setName(convertString(objArtist, NAME));
					artistEntrys.add(artistEntry);
				}
			}
		}catch(Exception e)
		{
			Logger.error(e);
		}
	}

	/**
	 * 앨범 정보를 추출한다.
	 * @param objAlbums
	 * @param albumEntrys
	 */
	private void extractAlbums(final JSONObject objAlbums,ArrayList<AlbumEntry>albumEntrys,
			JSONObject imageHostObject)
	{
		try {
			// A missing Album key gives an empty array, so the album list stays empty.
			JSONArray arrAlbum = convertJsonArray(objAlbums, ALBUM);
			for(int i=0;i<arrAlbum.length();i++)
			{
				AlbumEntry albumEntry=new AlbumEntry();
				JSONObject objAlbum=arrAlbum.getJSONObject(i);
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));
				// convertJsonObject returns null when Artists is absent. extractArtist then throws
				// inside its own try, and the album keeps an empty artist list.
				JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
				ArrayList<ArtistEntry> artistEntrys=new ArrayList<ArtistEntry>();
				extractArtist(objArtists, artistEntrys);
				albumEntry.setArtistEntrys(artistEntrys);
				// Pictures may also be null here; it is passed to PicturesExistCheckEntry
				// unchecked, together with the shared image host.
				albumEntry.setPicturesExistCheckEntry(
						new PicturesExistCheckEntry(convertJsonObject(objAlbum, PICTURES)
								, imageHostObject));
				albumEntrys.add(albumEntry);
			}
		}catch(Exception e)
		{
			Logger.error(e);
		}
	}
	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {

		return null;
	}


	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// The value from getString is returned only when the key exists and is not JSON null.
		// Otherwise the result is an empty string, and a getString failure is logged and also
		// yields an empty string.
		String val = "";
		try {
			if (!jsonObj.isNull(key))
				val = jsonObj.getString(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject=new JSONObject();
		// Returns null rather than an empty object when the key is missing or not an object, so
		// callers get null in that case.
		return jsonObj.optJSONObject(key);
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		// Starts as an empty array, so a missing key, or a value that getJSONArray rejects, yields
		// an array of length zero.
		JSONArray array = new JSONArray();
		try {
			if (jsonObj.has(key))
				array = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}

}
