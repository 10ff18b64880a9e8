/*
 * Turns a JSON coupon response into a MusicCouponEntry. converter parses the message text, copies
 * the three top-level result strings, then builds one GiftCardnCouponEntry per element of the
 * giftCardnCouponList array. Each field is read through convertString, so a missing or JSON-null
 * key becomes "" instead of an error. convertJsonArray gives an empty array when the list key is
 * absent. resposeResult reads three keys from ResultEntry.keys by position, and convertJsonObject
 * uses the same default-on-missing pattern.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.GiftCardnCouponEntry;
import com.samsung.music.model.entry.MusicCouponEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CouponConverter implements BaseConverter{

	@Override
	public BaseMessage converter(Object aMessage) {
		MusicCouponEntry mMusicCouponEntry = new MusicCouponEntry();
		// A null message gives a null return; any other input gives an entry, which may be only
		// partly filled.
		if(aMessage==null){
			mMusicCouponEntry = null;
		}else{
			try {
				// The text must parse to a JSON object. Text that parses to an array or a scalar
				// makes the cast throw, and the catch below logs it and returns the entry with no
				// fields set.
				JSONObject mJsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
				
				//result
				mMusicCouponEntry.setResultCode(convertString(mJsonObject, "resultCode"));
				mMusicCouponEntry.setUserID(convertString(mJsonObject, "userID"));
				mMusicCouponEntry.setRequestID(convertString(mJsonObject, "requestID"));

				//giftCardnCouponList 
				JSONArray ArrCouponList = convertJsonArray(mJsonObject, "giftCardnCouponList");
				// With an empty or missing list the setter is skipped, so the entry keeps whatever
				// coupon list MusicCouponEntry starts with.
				if(ArrCouponList.length() > 0){
					ArrayList<GiftCardnCouponEntry> listCoupon = new ArrayList<GiftCardnCouponEntry>();
					for(int i=0; i<ArrCouponList.length(); i++){
						// getJSONObject throws when an element is not an object; the catch then
						// drops the remaining elements, and the partly built list is never set on
						// the entry.
						JSONObject objCoupon = ArrCouponList.getJSONObject(i);
						GiftCardnCouponEntry mGiftCardnCouponEntry = new GiftCardnCouponEntry();
						
						mGiftCardnCouponEntry.setCode(convertString(objCoupon, "code"));
						mGiftCardnCouponEntry.setType(convertString(objCoupon, "type"));
						mGiftCardnCouponEntry.setBalance(convertString(objCoupon, "balance"));
						mGiftCardnCouponEntry.setExpiryDate(convertString(objCoupon, "expiryDate"));
						mGiftCardnCouponEntry.setRegisteredDate(convertString(objCoupon, "registeredDate"));
						mGiftCardnCouponEntry.setName(convertString(objCoupon, "name"));
						mGiftCardnCouponEntry.setDescription(convertString(objCoupon, "description"));
						mGiftCardnCouponEntry.setUsingAmount(convertString(objCoupon, "usingAmount"));
						mGiftCardnCouponEntry.setUsingAmountRate(convertString(objCoupon, "usingAmountRate"));
						mGiftCardnCouponEntry.setUsingAvailableCount(convertString(objCoupon, "usingAvailableCount"));
						mGiftCardnCouponEntry.setCurrency(convertString(objCoupon, "currency"));
						mGiftCardnCouponEntry.setEffectiveDate(convertString(objCoupon, "effectiveDate"));
						mGiftCardnCouponEntry.setApplicability(convertString(objCoupon, "applicability"));
						mGiftCardnCouponEntry.setUsingType(convertString(objCoupon, "usingType"));
						mGiftCardnCouponEntry.setCreditCardRegisterFlag(convertString(objCoupon, "creditCardRegisterFlag"));
						
						listCoupon.add(mGiftCardnCouponEntry);
					}
						
					mMusicCouponEntry.setGiftCardnCouponList(listCoupon);
				}

			} catch (Exception e) {
				Logger.error(e);
				Logger.e("winkme", "e > message :" + e.getLocalizedMessage());
			}
		}
		return mMusicCouponEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry resultEntry = new ResultEntry();
		String[] keys = ResultEntry.keys;
		// Positions 0, 1 and 2 of ResultEntry.keys feed the error code, message and response type
		// in that order, so the array must hold at least three keys.
		resultEntry.setErrorCode(convertString(jsonObj, keys[0]));
		resultEntry.setMessage(convertString(jsonObj, keys[1]));
		resultEntry.setResponseType(convertString(jsonObj, keys[2]));
		return resultEntry;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so both cases
			// return "".
			if (jsonObj.isNull(key) == false) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	};
	
	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject val = new JSONObject();
		try {
			// has() is true even when the value is JSON null; getJSONObject then throws, and after
			// the log the empty object is returned.
			if (jsonObj.has(key)){
				val = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray val = new JSONArray();
		try {
			if(jsonObj.has(key))
				val = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}
}
