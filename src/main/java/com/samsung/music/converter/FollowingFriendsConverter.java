/*
 * Parses a reply listing followed artists and followed users. converter descends into
 * SoribadaApiResponse, stores its Result as a ResultEntry, then turns each element of
 * Artists.Artist into an ArtistEntry and each element of Follows.Follow into a FriendEntry,
 * reading a total count for each section. When Artists carries URI.Image, that image host is
 * passed to every artist's PicturesExistCheckEntry. The helper methods return empty strings,
 * objects or arrays for missing keys, so absent sections produce empty lists rather than
 * exceptions.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.FollowingFriendsEntry;
import com.samsung.music.model.entry.FriendEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FollowingFriendsConverter implements BaseConverter {

	@Override
	public BaseMessage converter(Object aMessage) {
		FollowingFriendsEntry mEntry = new FollowingFriendsEntry();
		ResultEntry resultEntry = new ResultEntry();
		try {
			if (aMessage != null) {

				// A top-level value that is not an object makes the cast throw ClassCastException,
				// which is caught below.
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");
				// Result Parsing (ResultEntry)

				resultEntry = resposeResult(jResult);
				
				mEntry.setResultEntry(resultEntry);
				
				//Artist Parsing
				
				JSONObject artists = convertJsonObject(jSoribadaApiResponse, "Artists");
				// Stays null when Artists has no URI object or URI has no Image object;
				// optJSONObject returns null instead of throwing, so both levels are checked.
				JSONObject imageHost = null;
				if(artists.optJSONObject("URI") != null){
					imageHost = artists.optJSONObject("URI").optJSONObject("Image");
				}
				mEntry.setArtistTotalCnt(convertString(artists, "TotalCnt"));
				JSONArray arrArtist = convertJsonArray(artists, "Artist");

				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				
				
				for (int i = 0; i < arrArtist.length(); i++) {

					ArtistEntry entry = new ArtistEntry();
					entry.setaId(convertString(arrArtist.getJSONObject(i), "AID"));
					entry.setUrl(convertString(arrArtist.getJSONObject(i), "URI"));
					entry.setName(convertString(arrArtist.getJSONObject(i), "Name"));
					// A missing Pictures key gives an empty object, so PicturesExistCheckEntry
					// always gets a non-null pictures object, though the host may be null.
					JSONObject jPictures = convertJsonObject(arrArtist.getJSONObject(i), "Pictures");
					entry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(jPictures , imageHost));
					artistEntrys.add(entry);

				}

				// Artists are stored before the follow list is parsed, so a failure among the
				// follows keeps the artist list.
				mEntry.setArtistEntrys(artistEntrys);
				
				//Following Parsing

				JSONObject friends = convertJsonObject(jSoribadaApiResponse, "Follows");
				mEntry.setFollowingTotalCnt(convertString(friends, "TotalCnt"));
				JSONArray arrfriend = convertJsonArray(friends, "Follow");

				ArrayList<FriendEntry> friendEntrys = new ArrayList<FriendEntry>();

				for (int i = 0; i < arrfriend.length(); i++) {

					FriendEntry entry = new FriendEntry();
					entry.setTargetVid(convertString(arrfriend.getJSONObject(i), "TargetVid"));
					// Only the exact string "false" marks the user as not followed; a missing key
					// reads as "" and counts as followed.
					entry.setFollowed(!(convertString(arrfriend.getJSONObject(i), "isFollowed")).equals("false"));
					entry.setProfileImage(convertString(arrfriend.getJSONObject(i), "ProfileImage"));
					entry.setProfileImageM(convertString(arrfriend.getJSONObject(i), "ProfileImageM"));
					entry.setProfileImageL(convertString(arrfriend.getJSONObject(i), "ProfileImageL"));
					entry.setNickname(convertString(arrfriend.getJSONObject(i), "NickName"));
					friendEntrys.add(entry);
				}

				mEntry.setFriendEntrys(friendEntrys);
			}
			else {

				// A null reply is marked with error code -1 and no lists.
				resultEntry.setErrorCode("-1");
				mEntry.setResultEntry(resultEntry);

			}
		} catch (JSONException e) {
			Logger.error(e);

		} catch (ClassCastException e) {
			Logger.error(e);

		}

		return mEntry;
	}
	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keys;

		// Uses the first three entries of ResultEntry.keys for error code, message and response
		// type.
		result.setErrorCode(convertString(jsonObj , keys[0]));
		result.setMessage(convertString(jsonObj , keys[1]));
		result.setResponseType(convertString(jsonObj,keys[2]));
		Logger.d("json", "resultEntry error code :  "+result.getErrorCode()+" , message :"+result.getMessage()+" , responseType :"+result.getResponseType());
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
	public JSONObject convertJsonObject(JSONObject jsonObj , String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A key that exists but holds a non-object value makes getJSONObject throw; the
			// exception is logged and the empty object is returned.
			if (jsonObj.has(key))
				jsonObject = jsonObj.getJSONObject(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj , String key) {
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
