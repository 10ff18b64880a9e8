/*
 * Sends a usage event at most once per calendar date: sendUVEvent compares today's date with the
 * last saved date in CommonPrefManager and, only when they differ, saves today and starts an
 * AsyncTask. The task requests a stats URL built from the stored vid, the telephony device id, the
 * context's class simple name and the device model.
 */
package com.samsung.music.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.user.UserPrefManager;

/**
 * Uv Event 를 전송하기 위한 클래스
 *      전송 시 날짜를 preference 에 기록하여 같은 날 중복 전송이 되지 않도록 한다.
 * 사용 롤
 * UVEventSender mUVEventSender;
 * mUVEventSender = UVEventSender.getInstance(this);
 * mUVEventSender.sendUVEvent();
 */
public class UVEventSender {
	private Context mContext;
	private CommonPrefManager mPref;
	private UserPrefManager mUserPref;
	private TelephonyManager mTelephonyManager;
	private String mDate = null;
	
	private UVEventSender(Context c) {
		mContext = c;
		
		mPref = new CommonPrefManager(mContext);
		mUserPref = new UserPrefManager(mContext);
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// The date is fixed when the instance is built; getInstance returns a new instance on each
		// call, so each one uses the date of its creation.
		mDate = Utils.getCurrentDate("%d-%d-%d");
	}
	
	public static UVEventSender getInstance(Context c) {
		return new UVEventSender(c);
	}
	
	public void sendUVEvent() {
		if (!mPref.loadLastLoginDate().equals(mDate)) {
			// Saved before the request runs, so a send that fails is not tried again on the same
			// date.
			mPref.saveLastLoginDate(mDate);
			new SendUVEventAsyncTask().sendEvent(mUserPref.loadVid(),
					mTelephonyManager.getDeviceId(), mContext.getClass().getSimpleName(), Build.MODEL).execute();
		}
	}
	
    private class SendUVEventAsyncTask extends AsyncTask<Object, Void, String> {
    	private String requestUrl = null;
    	
    	/**
    	 * Must run before execute so doInBackground has a URL to request; it returns this so the
    	 * two calls can be chained.
    	 */
    	public SendUVEventAsyncTask sendEvent(String vid, String imei, String className, String deviceModel) {
    		requestUrl = String.format(
    			"https://stats.example/log/access/click?vid=%s&imei=%s&event=%s&deviceModel=%s",
    			vid, imei, className, deviceModel);
    				
    		return this;
    	}
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... urls) {
        	Logger.d("UVEvent", requestUrl);
        	// Runs on the background thread; onPostExecute only logs the result when it is not
        	// null.
        	String result = RequestApiBO.getResultFromUrl(requestUrl, 1);
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null) {
            	Logger.d("UVEvent", result);
            }
        }
    }
}
