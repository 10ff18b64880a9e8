/*
 * Turns a YouTube Data API list reply into a YoutubeData with paging values and one YoutubeItem
 * per element of items. converter reads nextPageToken, then the pageInfo totals, then for each
 * item its etag, id.videoId, snippet text fields and the snippet.thumbnails.high URL. Nested
 * lookups use the fallback helpers, so a missing object yields empty strings, but items is read
 * with getJSONArray and must be present. Every exception is logged and the partly filled
 * YoutubeData returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.youtube.YoutubeData;
import com.samsung.music.model.youtube.YoutubeItem;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class YoutubeListConverter implements BaseConverter {
	/**
	 * Tag for the debug log of the full reply.
	 */
	private final String LOG_TAG = YoutubeListConverter.class.getName();
	private final String KIND = "kind";
	private final String ETAG = "etag";
	private final String NEXTPAGE_TOKEN = "nextPageToken";
	private final String TATOAL_RESULTS = "totalResults";
	private final String RESULT_PERPAGE = "resultsPerPage";
	private final String ITEMS = "items";
	// ITEMS
	private final String ITEMS_ETAG = "etag";
	/**
	 * Keys inside each items element; the thumbnail URL is taken only from the high size.
	 */
	private final String ID = "id";
	private final String VIDEO_ID = "videoId";
	private final String SNIPPET = "snippet";
	// SNIPPET
	private final String PUBLISHED_AT = "publishedAt";
	private final String CHANNEL_ID = "channelId";
	private final String TITLE = "title";
	private final String DESCRIPTION = "description";
	private final String THUMNAILS = "thumbnails";
	// THUMNAILS
	private final String HIGT = "high";
	private final String THUMNAILS_URL = "url";

	private final String CHANNEL_TITLE = "channelTitle";
	private final String LIVE_BROADCAST_CONTENT = "liveBroadcastContent";

	@Override
	public BaseMessage converter(Object aMessage) {
		// Returned in every case; a null message throws NullPointerException at toString, which
		// the generic catch logs, leaving this empty.
		YoutubeData youtubeData = new YoutubeData();
		try {
			JSONTokener jsonTokener = new JSONTokener(aMessage.toString());
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			Logger.d(LOG_TAG, jsonObject.toString());
			// Set before items is read, so a reply without items keeps its paging values.
			youtubeData.setNextPageToke(convertString(jsonObject,NEXTPAGE_TOKEN));
			
			JSONObject pageInfoObj = convertJsonObject(jsonObject, "pageInfo");
			youtubeData.setTotalResults(convertString(pageInfoObj, TATOAL_RESULTS));
			youtubeData.setResultsPerPage(convertString(pageInfoObj,RESULT_PERPAGE));
			
			// Unlike convertJsonArray, this throws JSONException when items is absent, which ends
			// parsing with no items added.
			JSONArray arrItem = jsonObject.getJSONArray(ITEMS);
			int i = 0;
			for (i = 0; i < arrItem.length(); i++) {
				YoutubeItem item = new YoutubeItem();
				// A non-object element throws here; items already passed to addItem stay, and
				// later ones are skipped.
				JSONObject objItem = arrItem.getJSONObject(i);
				item.setEtag(convertString(objItem,ITEMS_ETAG));
				JSONObject idObject = this.convertJsonObject(objItem, ID);
				item.setVideoId(this.convertString(idObject,VIDEO_ID));
				JSONObject snippetObj = this.convertJsonObject(objItem, SNIPPET);
				item.setPulibcshedAt(this.convertString(snippetObj,PUBLISHED_AT));
				item.setChannelId(this.convertString(snippetObj,CHANNEL_ID));
				item.setTitle(this.convertString(snippetObj,TITLE));
				item.setDescription(this.convertString(snippetObj,DESCRIPTION));
				JSONObject thumnailsObj = this.convertJsonObject(snippetObj,THUMNAILS);
				// thumbnails and high fall back to empty objects, so a missing size gives an empty
				// url rather than an error.
				JSONObject highObj = this.convertJsonObject(thumnailsObj,HIGT);
				item.setUrl(this.convertString(highObj,THUMNAILS_URL));
				item.setChannelTitle(this.convertString(snippetObj,CHANNEL_TITLE));
				item.setLiveBroadcastContent(this.convertString(snippetObj,LIVE_BROADCAST_CONTENT));
				youtubeData.addItem(item);
			}

		} catch (JSONException e) {
			Logger.error(e);
		}catch(Exception e){
			Logger.error(e);
		}
		return youtubeData;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String keys[] = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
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
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (jsonObj.has(key)) {
				jsonObject = jsonObj.getJSONObject(key);
			}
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
