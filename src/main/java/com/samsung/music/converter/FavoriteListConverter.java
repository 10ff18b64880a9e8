/*
 * Turns a JSON response text into a MyCollectionListEntry holding a result status and a list of
 * playlist records. converter parses the text, walks SoribadaApiResponse and its Result object,
 * builds the status with resposeResult, and reads playlistCount and the Playlists.Playlist array
 * only when the error code is "0". The lookup helpers return an empty string, object or array for
 * a missing key, so lookups can be chained without null checks. A JSONException stops parsing, and
 * the entry built so far is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoriteListConverter implements BaseConverter {

	private final String RESULT = "Result";

	// Playlist Key
	private final String pid = "pid";
	/**
	 * Keys read from each element of the Playlist array.
	 */
	private final String musiccount = "MusicCount";
	private final String updatedate = "UpdateDate";
	private final String name = "name";
	private final String nickname = "nickname";
	private final String kids = "kids";

	@Override
	public BaseMessage converter(Object object) {

		MyCollectionListEntry myCollectionListEntry = new MyCollectionListEntry();
		ResultEntry resultEntry = new ResultEntry();

		try {

			// Null input gets error code "-1" and no playlist data.
			if (object == null) {
				resultEntry.setErrorCode("-1");
				myCollectionListEntry.setResultEntry(resultEntry);
			} else {

				JSONObject jsonObjBase = new JSONObject(new JSONTokener(
						object.toString()));

				JSONObject jsonObjResponse = convertJsonObject(jsonObjBase,
						"SoribadaApiResponse");

				JSONObject jsonObjResult = convertJsonObject(jsonObjResponse,
						RESULT);
				resultEntry = resposeResult(jsonObjResult);
				myCollectionListEntry.setResultEntry(resultEntry);

				// A missing error code becomes "" and so counts as a failure here: the entry then
				// carries only its result.
				if (resultEntry.getErrorCode().equals("0")) {
					
					ArrayList<MyCollectionListData> mData = new ArrayList<MyCollectionListData>();

					myCollectionListEntry.setPlaylistCount(convertString(
							jsonObjResponse, "playlistCount"));

					JSONObject jsonObjPlaylists = convertJsonObject(
							jsonObjResponse, "Playlists");
					
					JSONObject imageHostObject = null;
					// optJSONObject gives null when URI or Image is absent, so a null image host
					// may be passed to each PicturesExistCheckEntry below.
					if(jsonObjPlaylists.optJSONObject("URI") != null) {
						imageHostObject = jsonObjPlaylists.optJSONObject("URI").optJSONObject("Image");
					}
					
					JSONArray jsonArrPlaylist = convertJsonArray(
							jsonObjPlaylists, "Playlist");

					// getJSONObject throws if an element is not an object; the outer catch then
					// skips setMyCollectionListDatas, so no list is set at all.
					for (int i = 0, cntPlaylist = jsonArrPlaylist.length(); i < cntPlaylist; i++) {

						MyCollectionListData myCollectionListData = new MyCollectionListData();
						myCollectionListData.setPid(StringUtils
								.convertInt(convertString(
										jsonArrPlaylist.getJSONObject(i),
										pid)));
						myCollectionListData.setTotalCount(StringUtils
								.convertInt(convertString(
										jsonArrPlaylist.getJSONObject(i),
										musiccount)));
						myCollectionListData.setUpdateDate(convertString(
								jsonArrPlaylist.getJSONObject(i), updatedate));
						myCollectionListData.setPlaylistName(convertString(
								jsonArrPlaylist.getJSONObject(i), name));
						myCollectionListData.setNickname(convertString(
								jsonArrPlaylist.getJSONObject(i), nickname));

						// playlist's kids value check
						ArrayList<String> mKidList = new ArrayList<String>();

						JSONArray jsonArrKid = convertJsonArray(
								jsonArrPlaylist.getJSONObject(i), kids);

						// Each kid is stored as text via String.valueOf, e.g. the number 12
						// becomes "12"; an element that fails is logged and skipped without
						// stopping the loop.
						for (int j = 0; j < jsonArrKid.length(); j++) {
							try {
								mKidList.add(String.valueOf(jsonArrKid
										.get(j)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// Playlists without an Album object keep no album.
						JSONObject albumObject = jsonArrPlaylist.optJSONObject(i).optJSONObject("Album");
						
						if(albumObject != null) {
							AlbumEntry albumEntry = new AlbumEntry();
							albumEntry.settId(albumObject.optString("TID"));
							albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(albumObject.optJSONObject("Pictures"), imageHostObject));
							myCollectionListData.setAlbum(albumEntry);
						}
						
						myCollectionListData.setKidsList(mKidList);

						mData.add(myCollectionListData);
					}

					myCollectionListEntry.setMyCollectionListDatas(mData);
					return myCollectionListEntry;

				}

			}

		} catch (JSONException e) {
			Logger.error(e);
		}

		return myCollectionListEntry;
	}

	@Override
	public String convertString(JSONObject jObj, String key) {

		// Both a missing key and an explicit JSON null give "", since isNull is true for either.
		String temp = "";

		try {
			if (!jObj.isNull(key))
				temp = jObj.getString(key);
		} catch (JSONException e) {

			Logger.error(e);

		}
		return temp;

	}

	@Override
	public JSONObject convertJsonObject(JSONObject jObj, String key) {
		// An absent key yields a new empty object; a value of another type throws, is logged, and
		// also yields the empty object.
		JSONObject temp = new JSONObject();
		try {
			if (jObj.has(key)) {
				temp = jObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return temp;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jObj, String key) {

		// Same fallback as convertJsonObject: absent or mistyped values give an empty array, so
		// loops over it run zero times.
		JSONArray temp = new JSONArray();

		try {

			if (jObj.has(key)) {
				temp = jObj.getJSONArray(key);

			}

		} catch (JSONException e) {
			Logger.error(e);
		}

		return temp;

	}
	@Override
	public ResultEntry resposeResult(JSONObject jsonObjResult) {

		ResultEntry resultEntry = new ResultEntry();
		// The first three entries of ResultEntry.keys are read, in order, as error code, message
		// and response type.
		String[] key = ResultEntry.keys;

		resultEntry.setErrorCode(convertString(jsonObjResult, key[0]));
		resultEntry.setMessage(convertString(jsonObjResult, key[1]));
		resultEntry.setResponseType(convertString(jsonObjResult, key[2]));

		Logger.d("json", "resultEntry error code :  " + resultEntry.getErrorCode() + " , message :" + resultEntry.getMessage() + " , responseType :" + resultEntry.getResponseType());

		return resultEntry;
	}

}
