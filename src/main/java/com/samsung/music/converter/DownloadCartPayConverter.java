/*
 * Converts a JSON download-cart payment response into a DownloadCartPayInfoVO. It first fills
 * system code, response time and message. When a system code is present it also fills download
 * count, download money and one MusicsVO per element of the musics array. Fields are read with the
 * org.json optX accessors and explicit defaults. The convertString helpers serve resposeResult,
 * which reads by position from ResultEntry.keys. A null result means either no message or a
 * systemCode that is missing, unparsable or -1.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.cart.DownloadCartPayInfoVO;
import com.samsung.music.vo.download.cart.MusicsVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadCartPayConverter implements BaseConverter {

	private final String SoribadaApi = "SoribadaApiResponse";
	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	
	private final String SYSTEM_CODE = "systemCode";
	private final String MUSICS = "musics";
	private final String TITLE = "title";
	private final String REASON = "reason";
	private final String PURCHASE = "purchase";
	private final String REASON_CODE = "reasonCode";
	private final String COMPANY_ID = "companyId";
	private final String CODE = "code";
	private final String DOWNLOAD_ABLE = "downloadable";
	private final String DN_ID = "dnId";
	private final String KID = "kid";
	private final String RESPONSE_TIME = "responseTime";
	private final String SYSTEM_MSG = "systemMsg";
	private final String DOWNLOAD_MONEY = "downloadMoney";
	private final String DOWNLOAD_CNT = "downloadCnt";
	
	
	@Override
	public BaseMessage converter(Object aMessage) {
		
		// Returning early keeps toString from being called on null.
		if(aMessage == null) {
			return null;
		}
		DownloadCartPayInfoVO downloadCartPayInfo = new DownloadCartPayInfoVO();
		
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
			Logger.d("","DownloadCartPayConverter   " + aMessage.toString());
			// optInt converts numeric strings, so systemCode sent as 200 or as "200" gives 200. A
			// missing or non-numeric value gives -1, the value tested below.
			downloadCartPayInfo.setSystemCode(jsonObject.optInt(SYSTEM_CODE, -1));
			downloadCartPayInfo.setResponseTime(jsonObject.optLong(RESPONSE_TIME, -1));
			downloadCartPayInfo.setSystemMsg(jsonObject.optString(SYSTEM_MSG, ""));
			
			// Any code other than -1 takes this branch, error codes included. A code of -1,
			// whether sent or defaulted, makes the method return null.
			if(aMessage != null && downloadCartPayInfo.getSystemCode() != -1) {
				downloadCartPayInfo.setDownloadCnt(jsonObject.optInt(DOWNLOAD_CNT, 0));
				downloadCartPayInfo.setDownloadMoney(jsonObject.optInt(DOWNLOAD_MONEY, 0));
				// optJSONArray returns null for a missing or non-array value. The null check then
				// leaves the list empty, so musics is still set.
				JSONArray resultValues = jsonObject.optJSONArray(MUSICS);
				ArrayList<MusicsVO> valusList = new ArrayList<MusicsVO>();
				if(resultValues != null){
					for(int i=0; i < resultValues.length(); i++) {
						MusicsVO vo = new MusicsVO();
						// A non-object element makes getJSONObject throw. The catch then returns
						// the VO with counts set but musics never assigned.
						JSONObject objMusic = resultValues.getJSONObject(i);
						vo.setTitle(objMusic.optString(TITLE, ""));
						vo.setReason(objMusic.optString(REASON, ""));
						vo.setPurchase(objMusic.optBoolean(PURCHASE, false));
						// Missing numeric fields become -1 and missing booleans become false. For
						// example, a song without a downloadable flag reads as not downloadable.
						vo.setReasonCode(objMusic.optInt(REASON_CODE, -1));
						vo.setCompanyId(objMusic.optString(COMPANY_ID, ""));
						vo.setSystemCode(objMusic.optInt(SYSTEM_CODE, -1));
						vo.setCode(objMusic.optInt(CODE, -1 ));
						vo.setDnId(objMusic.optString(DN_ID, ""));
						vo.setKid(objMusic.optString(KID, ""));
						vo.setDownloadable(objMusic.optBoolean(DOWNLOAD_ABLE, false));
						
						valusList.add(vo);
					}
				}
				downloadCartPayInfo.setMusics(valusList);
			}else {
				downloadCartPayInfo = null;
			}
			
			
			
		} catch (JSONException e) {
			// On failure the partly filled VO is returned. Null comes only from a null message or the branch above.
			Logger.error(e);
		}catch(Exception e) {
			Logger.error(e);
		}
		
		return downloadCartPayInfo;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry resultEntry = new ResultEntry();
		String[] keys = ResultEntry.keys;
		// ResultEntry.keys must list the error code, message and response type keys at positions
		// 0, 1 and 2.
		resultEntry.setErrorCode(convertString(jsonObj, keys[0]));
		resultEntry.setMessage(convertString(jsonObj, keys[1]));
		resultEntry.setResponseType(convertString(jsonObj, keys[2]));
		Logger.d("json","resultEntry error code :  " + resultEntry.getErrorCode() + " , message :" + resultEntry.getMessage() + " , responseType :" + resultEntry.getResponseType());
		return resultEntry;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// An absent key and a JSON null are both reported by isNull, and each yields "".
			if (jsonObj.isNull(key) == false) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}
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
			// has() is true for a JSON null value; getJSONArray then throws, and the empty array
			// is returned after logging.
			if(jsonObj.has(key)) {
				val = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

}
