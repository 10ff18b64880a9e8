/*
 * Decides whether the wallet can be used on this device, first from WalletStateCache and otherwise
 * by an HTTP request to the availability endpoint. getParam collects the carrier codes, device
 * model and SDK level, which serve both as URL query parameters and as the cache key. On a cache
 * miss, the shared ControlDataMgr singleton is reset and an HttpProtocol request is started. The
 * result is then read from ControlDataMgr, either by polling its flag in the blocking variant or
 * in a main-thread Handler in the callback variant, and is then cached.
 */
package com.sec.android.wallet.confirm.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.sec.android.wallet.confirm.data.WalletStateCache;

public class CheckWalletAvaliable {

	/**
	 * Base URLs end in "?", so the query string from makeTargetParam can be appended directly.
	 */
	private final String BASE_TARGET_URL = "https://api.wallet.example/cmn/isAvailable?";// real
	private final String BASE_TARGET_STG_URL = "http://api.stg.wallet.example/cmn/isAvailable?";// staging
	private Context mContext = null;
	private String mMnc = "";
	private String mMcc = "";
	private String mCsc = "";
	private String mDeviceId = "";
	private String mOpenApi = "";
	private String mModuleId = "";
	/**
	 * Environment label used only as part of the cache key; it is never sent in the URL.
	 */
	private String mTargetUrl ="";
	
	private boolean mIsStg = false;

	private final WalletStateCache mCache;
	
	/**
	 * Only a case-insensitive "STG" selects staging. Null, empty or any other value falls back to
	 * production.
	 */
	public CheckWalletAvaliable(Context context, String targetUrl)
	{
		this.mContext = context;
		mCache = new WalletStateCache(mContext);
		if(targetUrl != null && targetUrl.length() > 0 &&
				targetUrl.equalsIgnoreCase("STG") ){
			this.mTargetUrl = "STG";
			mIsStg = true;
		}else{//default is PRD
			this.mTargetUrl = "PRD";
			mIsStg = false;
		}
	}
	
	public CheckWalletAvaliable(Context context)
	{
		this.mContext = context;
		
		mCache = new WalletStateCache(mContext);
		mTargetUrl = "PRD";
		mIsStg = false;
	}

	/**
	 * Returns 1 or 0 from cache when possible. Otherwise it returns the state ControlDataMgr holds
	 * after the request, which may be a negative error code. The calling thread blocks while
	 * waiting.
	 */
	public int canLinkWallet() {
		int returnResult = -1;
		
		getParam();
		int cacheCheckResult = mCache.checkCachedResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);
		if(cacheCheckResult == ControlDataMgr.WALLET_STATE_CAN_USE){
			returnResult = ControlDataMgr.WALLET_STATE_CAN_USE;
		}else if(cacheCheckResult == ControlDataMgr.WALLET_STATE_CAN_NOT_USE){
			returnResult = ControlDataMgr.WALLET_STATE_CAN_NOT_USE;
		}
		else 
		{
			ControlDataMgr walletControlDat = ControlDataMgr.getInst();
			// Must run before execute, so that the polling flag is true and the state defaults to
			// 0 before the request updates them.
			walletControlDat.setInitControlDatas();
			
			HttpProtocol aHttpProtocol = new HttpProtocol();
			aHttpProtocol.execute(getFullUrl());

			// block until the request has finished
			while (walletControlDat.getPolingState()) {
				try {
					// Checks the shared flag every 100 ms with no timeout, so the loop ends only
					// when the flag is cleared or the thread is interrupted.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Restores the interrupt status and returns -1 without caching anything.
					Thread.currentThread().interrupt();
					return returnResult;
				}
			}
			
			returnResult = walletControlDat.getUseWalletState();
			
			mCache.saveCacheResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl, returnResult);
		}

		return returnResult;
	}
	
	@SuppressLint("HandlerLeak")
	public void canLinkWallet(final ICheckWalletCallback callback)
	{
		// Bound to the main looper, so handleMessage and the callback run on the main thread
		// regardless of which thread called this method.
		Handler handler = new Handler(mContext.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(callback != null)
				{
					mCache.saveCacheResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl, ControlDataMgr.getInst().getUseWalletState());
					callback.onResponseCheckWallet(ControlDataMgr.getInst().getUseWalletState());
				}
			}
		};
		
		getParam();
		int cacheCheckResult = mCache.checkCachedResult(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);
		if(cacheCheckResult == ControlDataMgr.WALLET_STATE_CAN_USE){
			// On a cache hit, the callback is invoked at once on the calling thread, before this
			// method returns.
			callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_USE);
		}else if(cacheCheckResult == ControlDataMgr.WALLET_STATE_CAN_NOT_USE){
			callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_NOT_USE);
		}
		else 
		{
			ControlDataMgr walletControlDat = ControlDataMgr.getInst();
			walletControlDat.setInitControlDatas();
			
			// Passing the handler lets the request report completion through it instead of through
			// the polling loop.
			HttpProtocol aHttpProtocol = new HttpProtocol(handler);
			aHttpProtocol.execute(getFullUrl());
		}
	}

	private void getParam() {
		TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telManager.getNetworkOperator();
		
		mDeviceId = android.os.Build.MODEL; 
		mOpenApi = Integer.toString(android.os.Build.VERSION.SDK_INT);
		mModuleId = "06";
		// The network operator string is the MCC followed by the MNC, e.g. "45005" gives mcc "450"
		// and mnc "05". A shorter value leaves both at their previous values, which start empty.
		if(networkOperator != null && networkOperator.length() >= 5){
			mMcc = networkOperator.subSequence(0, 3).toString();
			mMnc = networkOperator.subSequence(3, 5).toString();
		}
		// Only MCC 450 maps to csc "kor"; every other MCC sends an empty csc.
		mCsc = mMcc.equalsIgnoreCase("450") ? "kor" : "";
	}
	
	private String getFullUrl() {
		
		String baseUrl = mIsStg ? BASE_TARGET_STG_URL : BASE_TARGET_URL;
		String targetParam = makeTargetParam(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi);
		return (baseUrl + targetParam);
	}
	
	private String makeTargetParam(String moduleId,String mcc,String mnc, String csc,String deviceid,String openApi){
		// Uri.encode escapes each value, so a model name containing spaces or ampersands cannot
		// break the query.
		return "moduleId=" + Uri.encode(moduleId) + "&mcc=" + Uri.encode(mcc) + "&mnc=" + Uri.encode(mnc) + "&csc=" + Uri.encode(csc) + "&deviceId=" + Uri.encode(deviceid)+ "&openApi="+Uri.encode(openApi);
	}
}
