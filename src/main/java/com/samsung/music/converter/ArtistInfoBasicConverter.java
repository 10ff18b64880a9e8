/*
 * Turns a JSON artist-detail response into an ArtistInfoEntry. converter reads the Result block
 * inline with strict getters, then builds the main artist with setArtistEntry, which calls
 * extractGroupArtist to fill the group list and a joined group-name string. converter then reads
 * profile images, calls extractArtist for the member list and reads the favourite count. The image
 * host from the Artist object's URI.Image is passed to every picture set built here. Here
 * convertJsonObject returns null for a missing key, so each caller checks for null.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistInfoEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.PicturesArtistProfileEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistInfoBasicConverter implements BaseConverter {

	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";

	private final String ARTIST = "Artist";
	private final String URL = "URl";

	private final String AID = "AID";
	private final String NAME = "Name";
	private final String TYPE = "Type";
	private final String TEXT = "Text";

	private final String PICTURES = "Pictures";
	private final String PICTURE = "Picture";

	private final String WIDTH = "Width";
	private final String HEIGHT = "Height";

	private final String GROUPS = "Groups";

	private final String REVIEW = "Review";

	private final String MEMBERS = "Members";
	private final String GENDER = "Gender";

	private final String FAVORIT_TOTAL_CNT = "FavoriteTotalCnt";

	/**
	 * Strict getJSONObject and getString calls mean a missing root, Result, result field, Artist
	 * or Pictures key throws. The catch logs it and returns the entry with only what was set
	 * before the failure; the artist, members, groups and count are stored only at the end. A null
	 * aMessage throws NullPointerException, caught by the second handler.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		ArtistInfoEntry artistInfoEntry = new ArtistInfoEntry();

		JSONObject jsonObject;
		JSONObject jSoribadaApiResponse;
		JSONObject jArtists;
		ArrayList<ArtistEntry> groupEntry, memberEntrys;
		try {
			jsonObject = new JSONObject(aMessage.toString());

			jSoribadaApiResponse = jsonObject
					.getJSONObject("SoribadaApiResponse");

			JSONObject jResult = jSoribadaApiResponse.getJSONObject(RESULT);

			ResultEntry resultEntry = new ResultEntry();
			resultEntry.errorCode = jResult.getString(ERROR_CODE);
			resultEntry.message = jResult.getString(MESSAGE);
			resultEntry.responseType = jResult.getString(RESPONSE_TYPE);

			// set to code value
			artistInfoEntry.setResultEntry(resultEntry);

			jArtists = jSoribadaApiResponse.getJSONObject(ARTIST);
			
			JSONObject imageHostObject = null;
			if(jArtists.optJSONObject("URI") != null)
			{
				imageHostObject =jArtists.optJSONObject("URI").optJSONObject("Image");
			}
			
			
			groupEntry = new ArrayList<ArtistEntry>();
			ArtistEntry artistEntry = setArtistEntry(jArtists, groupEntry, imageHostObject);
			// Pictures is read strictly, so an artist without it throws and profiles, members and
			// count are all skipped.
			artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(jArtists.getJSONObject(PICTURES),imageHostObject));
			// extract profile images
			ArrayList<PicturesExistCheckEntry> profileEntry = new ArrayList<PicturesExistCheckEntry>();
			profileEntry.addAll(new PicturesArtistProfileEntry(convertJsonArray(jArtists, "ProfileImage"),imageHostObject).getArtistProfileEntry());

			artistInfoEntry.setArtistProfileEntry(profileEntry);

			// number of person members
			// members
			JSONObject memberObj ;
			memberObj=convertJsonObject(jArtists, MEMBERS);
			memberEntrys = new ArrayList<ArtistEntry>();
			
			// convertJsonObject here returns null when Members is absent or not an object; the
			// member list then stays empty.
			if(memberObj!=null)
			{
				extractArtist(memberObj, memberEntrys, imageHostObject);
			}			
			
			// The favourite count string goes through StringUtils.convertInt before it is stored.
			int favoritTotalCnt = StringUtils.convertInt(convertString(
					jArtists, FAVORIT_TOTAL_CNT));
			
			artistInfoEntry.setArtistEntry(artistEntry);
			artistInfoEntry.setMemberEntry(memberEntrys);
			artistInfoEntry.setGroupEntry(groupEntry);
			artistInfoEntry.setFavoritTotlaCnt(favoritTotalCnt);

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return artistInfoEntry;
	}

	/**
	 * Adds one ArtistEntry for each element of the Artist array whose AID is not blank after
	 * trimming; blank-AID entries are skipped. A non-object element throws, which ends the loop
	 * and keeps the members added so far.
	 */
	private void extractArtist(JSONObject objArtists,
			ArrayList<ArtistEntry> artistEntrys, JSONObject imageHostObject) {
		JSONArray arrArtist;
		JSONObject objArtist;
		try {
			arrArtist = convertJsonArray(objArtists, ARTIST);
			for (int i = 0; i < arrArtist.length(); i++) {
				
				objArtist = arrArtist.getJSONObject(i);
				ArtistEntry artistEntry = new ArtistEntry();
				if(!convertString(objArtist, AID).trim().equals(""))
				{
					artistEntry.setaId(convertString(objArtist, AID));
					artistEntry.setName(convertString(objArtist, NAME));					
									
					// artist pic
					JSONObject objPictures = convertJsonObject(objArtist, PICTURES);
					if(objPictures != null)
					{
						artistEntry
								.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
										objPictures,imageHostObject));
					}
	
					artistEntrys.add(artistEntry);
				}
				
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Collects id, name, type, group data, picture list, review and gender into a new ArtistEntry;
	 * genre name is set to "". A non-object element in the Picture array throws JSONException out
	 * to converter.
	 */
	private ArtistEntry setArtistEntry(JSONObject jArtist,
			ArrayList<ArtistEntry> groupEntry, JSONObject imageHostObject)
			throws JSONException {
		ArtistEntry artistEntry = new ArtistEntry();
		String aid, name, type, pictureUrl, subGenreName;
		aid = "";
		name = "";
		type = "";
		pictureUrl = "";
		subGenreName = "";

		ArrayList<PictureEntry> picturesEntrys;

		aid = convertString(jArtist, AID);

		name = convertString(jArtist, NAME);

		JSONObject jType = convertJsonObject(jArtist, TYPE);

		// the type object is optional
		if (jType != null) {
			type = convertString(jType, TEXT);
		}

		String otherPartMember = "";

		otherPartMember = extractGroupArtist(jArtist, groupEntry,
				imageHostObject);

		JSONObject jPictures = convertJsonObject(jArtist, PICTURES);

		picturesEntrys = new ArrayList<PictureEntry>();

		PictureEntry pictureEntry = null;

		if (jPictures != null) {
			JSONArray arrPictures = convertJsonArray(jPictures, PICTURE);
			int cntPicture = arrPictures.length();

			for (int k = 0; k < cntPicture; k++) {
				JSONObject jPicture = arrPictures.getJSONObject(k);

				String url = convertString(jPicture, URL);

				pictureEntry = new PictureEntry();

				pictureEntry.setWidth(convertString(jPicture, WIDTH));
				pictureEntry.setHeight(convertString(jPicture, HEIGHT));

				pictureEntry.setUrl(url);

				// The last picture whose Width string is exactly "327" sets pictureUrl: widths
				// "100", "327", "327" pick the third url, and no match leaves "".
				if (pictureEntry.getWidth().equals("327")) {
					pictureUrl = url;
				}

				picturesEntrys.add(pictureEntry);
			}

		}

		// optString gives "" when Review or Gender is absent.
		String review = jArtist.optString(REVIEW);
		String gender = jArtist.optString(GENDER);

		artistEntry.setReview(review);
		artistEntry.setaId(aid);
		artistEntry.setName(name);
		artistEntry.setType(type);
		artistEntry.setGenreName(subGenreName);
		artistEntry.setPicturesEntrys(picturesEntrys);
		artistEntry.setArtistsPictureURL(pictureUrl);
		artistEntry.setOtherPart(otherPartMember);
		artistEntry.setGender(gender);

		return artistEntry;

	}

	/**
	 * Returns the group names joined by " & " and adds each group with a non-blank AID to
	 * groupEntry; on an exception it returns the names joined so far and the groups already added
	 * stay.
	 */
	private String extractGroupArtist(JSONObject jArtist,
			ArrayList<ArtistEntry> groupEntry, JSONObject imageHostObject) {
		ArtistEntry artistEntry;
		JSONObject jMemberOf;
		String memberName = "";
		String otherPartMember = "";

		try {
			jMemberOf = jArtist.optJSONObject(GROUPS);

			if (jMemberOf != null) {
				JSONArray arrArtist = convertJsonArray(jMemberOf, ARTIST);
				int cntMember = arrArtist.length();

				for (int j = 0; j < cntMember; j++) {
					JSONObject jMemberArtist = arrArtist.getJSONObject(j);

					artistEntry = new ArtistEntry();
					if(!convertString(jMemberArtist, AID).trim().equals(""))
					{
						artistEntry.setaId(convertString(jMemberArtist, AID));
	
						artistEntry.setName(convertString(jMemberArtist, NAME));
						
						JSONObject objPictures = convertJsonObject(
								jMemberArtist, PICTURES);
						
						if(objPictures != null)
						{
							artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures,imageHostObject));
						}
	
						groupEntry.add(artistEntry);
					}
					
					// The name is joined for every element, including those skipped above for a
					// blank AID.
					memberName = convertString(jMemberArtist, NAME);

					// Joining follows the index, not whether a name was present: names "A", "",
					// "C" give "A &  & C".
					if (j == 0) {
						otherPartMember = memberName;
					} else {
						otherPartMember += " & ";
						otherPartMember += memberName;
					}
				}
			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return otherPartMember;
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

	/**
	 * Returns optJSONObject's result: null when the key is absent or its value is not an object.
	 */
	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject = new JSONObject();
		
		return jsonObj.optJSONObject(key);
		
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

	/**
	 * Returns null; converter in this class builds its ResultEntry inline and does not call this.
	 */
	@Override
	public ResultEntry resposeResult(JSONObject node) {

		return null;
	}
}
