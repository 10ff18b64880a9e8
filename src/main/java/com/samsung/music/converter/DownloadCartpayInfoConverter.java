/*
 * Parses a download payment response into a DownloadCartPayInfoVO. converter sets the system code
 * and, only when it equals 200, walks the musics array. It builds one PurchaseSongEntry per song
 * and sorts each into one of five local lists by its reasonCode, then reads downloadCnt and
 * subCount. Values are fetched as strings through convertString and turned into numbers or flags
 * by StringUtils, so numeric JSON values pass through their string form. resposeResult reads its
 * three keys from ResultEntry.keysForUserAPI.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.PurchaseSongEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * /d 다운로드결재 컨버터
 */
public class DownloadCartpayInfoConverter implements BaseConverter {


	@Override
	public BaseMessage converter(Object aMessage) {

		// The VO is created before the try so that any failure still returns an object, holding
		// only the fields set before the exception.
		DownloadCartPayInfoVO downloadCartPayInfo = new DownloadCartPayInfoVO();
		
		try {

			// A null message makes toString throw here; the generic catch logs it and returns the
			// empty VO.
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
			// getString turns a numeric 200 into "200", so numeric and string codes convert the
			// same way. How non-numeric text converts is decided by StringUtils.convertInt.
			int systemCode = StringUtils.convertInt(convertString(jsonObject , "systemCode"));
			downloadCartPayInfo.setSystemCode(systemCode);
			// For any other code the musics array, downloadCnt and subCount are not read, and only
			// the system code is set.
			if( systemCode == 200 ){
				ArrayList<PurchaseSongEntry> arrPurchaseSong = new ArrayList<PurchaseSongEntry>(); //결제된 곡(future)
				ArrayList<PurchaseSongEntry> arrOwnerLimitSong = new ArrayList<PurchaseSongEntry>(); //Personal Limit초과 곡
				ArrayList<PurchaseSongEntry> arrUsageBasedSong = new ArrayList<PurchaseSongEntry>(); //사용제한 곡
				ArrayList<PurchaseSongEntry> arrHoldbackSong = new ArrayList<PurchaseSongEntry>(); //HoldBack곡
				ArrayList<PurchaseSongEntry> arrNeedTicketSong = new ArrayList<PurchaseSongEntry>(); //공연티켓이 필요한 곡

				JSONArray arrMusics = convertJsonArray(jsonObject, "musics");
				for( int i = 0; i < arrMusics.length(); ++i ){
					// A non-object element throws; the rest of the songs and both counts are then
					// skipped.
					JSONObject jMusic = arrMusics.getJSONObject( i );
					PurchaseSongEntry purchaseSongEntry = new PurchaseSongEntry();
					
					purchaseSongEntry.setKid( convertString(jMusic , "kid") );
					purchaseSongEntry.setTitle( convertString(jMusic , "title") );
					purchaseSongEntry.setCode( StringUtils.convertInt(convertString(jMusic , "code")));
					purchaseSongEntry.setPurchase( StringUtils.convertDbBolType( convertString(jMusic , "purchase")) );
					int reasonCode = StringUtils.convertInt( convertString(jMusic , "reasonCode"));
					purchaseSongEntry.setReasonCode( reasonCode );
					// Each song goes into exactly one list. For example, reasonCode 90207 joins
					// arrOwnerLimitSong, 90306 joins arrHoldbackSong, and a code matching none of
					// the listed values falls through to arrPurchaseSong.
					if( reasonCode == 90304 || reasonCode == 90207 ){
						arrOwnerLimitSong.add( purchaseSongEntry );						
					}else if( reasonCode == 90306 ){
						arrHoldbackSong.add( purchaseSongEntry );
					}else if( reasonCode == 90307 ){
						arrUsageBasedSong.add( purchaseSongEntry );
					}else if( reasonCode == 46006 || reasonCode == 46007 ){
						//공연티킷 필요한 곡
						arrNeedTicketSong.add( purchaseSongEntry );
					}else{
						arrPurchaseSong.add( purchaseSongEntry );
					}
				}
				
				// Both counts are read only after the loop finishes, so an exception in the loop
				// leaves them unset.
				downloadCartPayInfo.setDownloadCnt( StringUtils.convertInt( convertString(jsonObject,"downloadCnt" )) );
				downloadCartPayInfo.setSubCount( StringUtils.convertInt( convertString(jsonObject,"subCount" )) );
			}
			

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return downloadCartPayInfo;
	}
	
	public boolean convertBoolean(JSONObject jsonObj, String key) {
		boolean val = false;
		try {
			if (jsonObj.isNull(key) == false) {
				// getBoolean accepts a JSON boolean or the strings "true" and "false" in any case.
				// Any other value throws, and false is kept.
				val = jsonObj.getBoolean(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// isNull is true for both a missing key and an explicit JSON null, so each gives "".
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
			// has() is true when the value is JSON null; getJSONArray then throws, and the empty
			// array is returned after logging.
			if(jsonObj.has(key))
				val = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry resultEntry = new ResultEntry();
		// keysForUserAPI must hold the error code, message and response type keys at positions 0,
		// 1 and 2, in that order.
		String[] keys = ResultEntry.keysForUserAPI;
		resultEntry.setErrorCode(convertString(jsonObj, keys[0]));
		resultEntry.setMessage(convertString(jsonObj, keys[1]));
		resultEntry.setResponseType(convertString(jsonObj, keys[2]));
		Logger.d("json","resultEntry error code :  " + resultEntry.getErrorCode() + " , message :" + resultEntry.getMessage() + " , responseType :" + resultEntry.getResponseType());
		return resultEntry;
	}
}
