/*
 * Turns the reply to a profile image upload into a LoginProfileEntry holding four image URLs and a
 * ResultEntry with system code and message. Only converter does work; the other interface methods
 * return null, and converter does not use them.
 */
package com.samsung.music.converter;

import android.text.TextUtils;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.entry.LoginProfileEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadProfileImageConverter implements BaseConverter {

    //Image URL
    private String profileImgL = "profileImgL";
    /**
     * With profileImgL above, the JSON keys for the large, middle, small and original image URLs.
     */
    private String profileImgM = "profileImgM";
    private String profileImgS = "profileImgS";
    private String profileImgMAX = "profileImgMAX";

	@Override
	public BaseMessage converter(Object aMessage) {
        // null stays null so that TextUtils.isEmpty below treats it the same as an empty reply.
        String response = null;
		if (aMessage == null) {
            response = null;
        }else{
            response = String.valueOf(aMessage);
        }

        LoginProfileEntry profileEntry = new LoginProfileEntry();

        ResultEntry resultEntry = new ResultEntry();
        // The empty case sets system code "-1" instead of parsing.
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONTokener jsonTokener = new JSONTokener(response);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

                // Image URLs are optional, so a reply without them (such as an error reply)
                // still has its systemCode and systemMsg read.
                profileEntry.setLargeProfileImageURL(jsonObject.optString(profileImgL, null));
                profileEntry.setMiddleProfileImageURL(jsonObject.optString(profileImgM, null));
                profileEntry.setSmallProfileImageURL(jsonObject.optString(profileImgS, null));
                profileEntry.setOriginalProfileImageURL(jsonObject.optString(profileImgMAX, null));

                // getString throws when systemCode or systemMsg is absent; the catch logs it, and
                // the ResultEntry is still attached below with only what was set.
                resultEntry.setSystemCode(jsonObject.getString("systemCode"));
                resultEntry.setSystemMsg(jsonObject.getString("systemMsg"));
                
            } catch (Exception e) {
                Logger.error(e);
            }
        }else{
            resultEntry.setSystemCode("-1");
        }

        // Runs for every outcome, so callers always get a non-null ResultEntry on the profile
        // entry.
        profileEntry.setResultEntry(resultEntry);
        return profileEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {

		return null;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {

		return null;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {

		return null;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {

		return null;
	}
}
