/*
 * Reuses the last wallet availability result for up to seven days when the request parameters
 * match those saved with it. saveCacheResult writes the state, all seven parameters and the
 * current time through Preference. checkCachedResult reads them back and returns 1 or 0 on a
 * fresh, matching hit. Otherwise it returns INVALID_CACHED_WALLET_STATE so that the caller asks
 * the server.
 */
package com.sec.android.wallet.confirm.data;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.wallet.confirm.http.ControlDataMgr;

public class WalletStateCache {
	/**
	 * Equals 86,400,000 ms, which fits in the int product. Because the field is long,
	 * ONE_DAY_MILLIS*7 = 604,800,000 is computed in long arithmetic.
	 */
	private final long ONE_DAY_MILLIS = 24*60*60*1000;
	public final static int INVALID_CACHED_WALLET_STATE = -1; 
	private Context mContext = null;
	
	public WalletStateCache(Context context)
	{
		mContext = context;
	}
	
	/**
	 * 
	 * @return -1 is fail, 1 is true , 0 is false
	 */
	public int checkCachedResult(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl)
	{
		int returnValue = INVALID_CACHED_WALLET_STATE;
		
		String useWalletStateForCache = Preference.getInst().getUseWalletState(mContext);
		String cachedTime= Preference.getInst().getCachedTime(mContext);
				
		if(!TextUtils.isEmpty(useWalletStateForCache) && !TextUtils.isEmpty(cachedTime)){
			// saveCacheResult stores these values as decimal strings. Non-numeric content would
			// throw NumberFormatException out of this method.
			int useWalletState = Integer.parseInt(useWalletStateForCache);
			long cachedTimeValue = Long.parseLong(cachedTime);
			
			// Only states 1 and 0 are served from cache. A saved error code such as -2, an entry
			// older than seven days, or any differing parameter falls through to -1.
			if(((System.currentTimeMillis()-cachedTimeValue) <= (ONE_DAY_MILLIS*7)) && isSameCachedParam(moduleId, mcc, mnc, csc, deviceId, openApi, targetUrl) && (useWalletState == ControlDataMgr.WALLET_STATE_CAN_USE)){
				returnValue = ControlDataMgr.WALLET_STATE_CAN_USE;
			}else if(((System.currentTimeMillis()-cachedTimeValue) <= (ONE_DAY_MILLIS*7)) && isSameCachedParam(moduleId, mcc, mnc, csc, deviceId, openApi, targetUrl) && (useWalletState == ControlDataMgr.WALLET_STATE_CAN_NOT_USE)){
				returnValue = ControlDataMgr.WALLET_STATE_CAN_NOT_USE;
			}
		}
		return returnValue;
	}
	
	private boolean isSameCachedParam(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl)
	{
		Preference preference = Preference.getInst();
		// Stored values are never null, so a null argument compares unequal and yields a miss.
		return (preference.getModuleId(mContext).equals(moduleId)) && (preference.getMcc(mContext).equals(mcc)) && (preference.getMnc(mContext).equals(mnc)) &&
				(preference.getCsc(mContext).equals(csc)) && (preference.getDeviceId(mContext).equals(deviceId)) && (preference.getOpenApi(mContext).equals(openApi)) && (preference.getTargetUrl(mContext).equals(targetUrl));
	}
	
	public void saveCacheResult(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi, String targetUrl, int useWalletState)
	{
		Preference preference = Preference.getInst();
		// Error codes are saved as well, and checkCachedResult later ignores them. The time is
		// written last, after each other value has been committed separately.
		preference.setUseWalletState(mContext, useWalletState+"");
		
		preference.setModuleId(mContext, moduleId);
		preference.setMcc(mContext, mcc);
		preference.setMnc(mContext, mnc);
		preference.setCsc(mContext, csc);
		preference.setDeviceId(mContext, deviceId);
		preference.setOpenApi(mContext, openApi);
		preference.setTargetUrl(mContext, targetUrl);
		
		preference.setCachedTime(mContext, System.currentTimeMillis() + "");
	}
}
