/*
 * Sends a usage log to the service as one URL request and retries failed sends. sendLog builds
 * path and query maps from the entry, stores the finished URL in mApiURL, resets mRetryCnt and
 * starts the request. logMessageListener handles each reply and resends mApiURL while the count
 * stays under MAX_RETRY_CNT. Calling sendLog a second time before the first finishes replaces the
 * URL that the first call's pending retries use.
 */
package com.samsung.music.common;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.bo.ConfigManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.ResultInfoConverter;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SendLogEntry;
import com.samsung.music.utils.GenerateUrl;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.LinkedHashMap;

/**
 * @category 음원 로그를 원격서버에 전송한다.
 */
public class ApiCalls {


	/**
	 * With a limit of 3, a log is attempted at most three times: the first send plus two retries.
	 */
	private  final int MAX_RETRY_CNT = 3;

	private Context mContext = null;

	private String mApiURL = "";

	private int mRetryCnt = 0;


	public ApiCalls(Context aContext) {
		this.mContext = aContext;
	}

	public void sendLog(SendLogEntry sendLogEntry){
		LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
		String serverAddress;
		serverAddress = SoriUtils.getServiceBaseUrl(mContext);
		dataMap.put("base", serverAddress);
		dataMap.put("soribada", "soribada");
		dataMap.put("category", "settlement");
		dataMap.put("method", "log");

		if (sendLogEntry.isDownloadFile()||sendLogEntry.isYoutube()) {
			dataMap.put("method_extend", "nopayment");
		}

		LinkedHashMap<String, String> dataSetMap = new LinkedHashMap<String, String>();

		String logData = GenerateUrl.makeLogValue(GenerateUrl.convertToArray(sendLogEntry));
		logData = StringUtils.changeChar(logData, ",", "");
		Logger.d("url", " log data :" + logData );
		// If both isDownloadFile and isYoutube are true, the download branch wins and no data
		// parameter is sent. Entries with neither flag send only data.
		if (sendLogEntry.isDownloadFile()) {
			dataSetMap.put("kid", sendLogEntry.getkId());
			dataSetMap.put("serviceId",
					String.valueOf(sendLogEntry.getServiceId()));
			dataSetMap.put("actionType", sendLogEntry.getActionType());
		} else if(sendLogEntry.isYoutube()){
			dataSetMap.put("kid", sendLogEntry.getkId());
			dataSetMap.put("actionType", sendLogEntry.getActionType());
			dataSetMap.put("data", logData);
		} else {
			dataSetMap.put("data", logData);
		}
		dataSetMap.put("device", "android");

		dataSetMap.put("countryCode", ConfigManager.getInstance().getNationCode(mContext));
		// getActionType() must not be null here, since equals is called on it. An stpay action
		// with a non-empty event id sends eventId instead of vid and authKey.
		if (sendLogEntry.getActionType().equals("stpay")
				&& !TextUtils.isEmpty(sendLogEntry.getEventid())) {
			// 정액제 이벤트
			dataSetMap.put("eventId", sendLogEntry.getEventid());
		} else {
			dataSetMap.put("vid", sendLogEntry.getvId());
			dataSetMap.put("authKey", sendLogEntry.getAuthKey());
		}

		String url = StringUtils.changeChar(GenerateUrl.makeUrl(dataMap), "/",
		"?")
				+ StringUtils.changeChar(
						GenerateUrl.makeParams(dataSetMap), "&", "");

		mApiURL = url;

		Logger.v("url", "log url :" + mApiURL);

		// Reset before every send so that each new log gets its own three attempts.
		mRetryCnt = 0;
		RequestApiBO.requestApiCall(mContext, mApiURL, false,
				0, logMessageListener,
				new ResultInfoConverter());
	}

	ConnectionListener.BaseMessageListener logMessageListener = new ConnectionListener.BaseMessageListener() {

		private static final String TAG = "BaseMessageListener";

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			if (aBaseMessage != null) {
				ResultEntry resultEntry = (ResultEntry) aBaseMessage;
				Logger.e(TAG, "resultEntry.toString() ==>> " + resultEntry.toString());
				// Only an error code of exactly "0" counts as success. For example, a failure
				// makes the count 1 and retries, a second failure makes it 2 and retries, and a
				// third makes it 3 and stops.
				if (resultEntry.getErrorCode().equals("0")) {
					mRetryCnt = 0;
				} else {
					// 로그를 전송하지 못했다면 retry count를 증가 3번 시도하고 실패하면 처리하지 않는다.
					mRetryCnt++;
					if (mRetryCnt < MAX_RETRY_CNT) {
						RequestApiBO.requestApiCall(mContext, mApiURL, false,
								0,
								logMessageListener, new ResultInfoConverter());
					}
				}
			} else {
				// A null reply is counted and retried the same way as a non-zero error code.
				mRetryCnt++;
				if (mRetryCnt < MAX_RETRY_CNT) {
					RequestApiBO.requestApiCall(mContext, mApiURL, false,
							0, logMessageListener,
							new ResultInfoConverter());

				}
			}
		}

	};
}
