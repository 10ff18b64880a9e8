/*
 * Reports push-notification events to the service backend. Each public method builds a GET URL
 * from the service base URL, an event path, the stored vid, the given push id and the stored
 * device id, sends it through RequestApiBO, and only logs the response. Each call first stores the
 * given context in mContext, and the request is skipped entirely when the push id or device id is
 * empty. Exceptions are logged and never rethrown, so callers get neither a result nor an error.
 */
package com.samsung.music.push;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

public class ParsePushManager {

	private Context mContext;

	public void sendLog(Context context, String nid) {
		mContext = context;
		UserPrefManager user = new UserPrefManager(mContext);
		final String deviceId = user.loadUniqueDeviceID();
		// Only nid and deviceId are checked; vid is not, so String.format writes "null" into the
		// query when it is null.
		if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(deviceId)) {
			String vid = user.loadVid();

			// Values are inserted exactly as given, with no URL encoding.
			String mApiUrl = SoriUtils.getServiceBaseUrl(mContext)
					+ String.format(
							"/push/1/events/received?vid=%s&push_id=%s&device_id=%s",
							vid, nid, deviceId);

			String retV = null;
			try {
				retV = RequestApiBO.requestGetHTTPConnectionResult(
						mContext, mApiUrl);
				Logger.d("pushlog", "api Result : " + retV);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public void sendStreamingLog(Context context, String nid) {
		mContext = context;
		UserPrefManager user = new UserPrefManager(mContext);
		final String deviceId = user.loadUniqueDeviceID();
		// Fixed to true, so with %s this request always ends with is_preview=true.
		boolean isPreView = true;
		if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(deviceId)) {
			String vid = user.loadVid();

			String mApiUrl = SoriUtils.getServiceBaseUrl(mContext)
					+ String.format(
							"/push/1/events/streamed?vid=%s&push_id=%s&device_id=%s&is_preview=%s",
							vid, nid, deviceId, isPreView);

			String retV = null;
			try {
				retV = RequestApiBO.requestGetHTTPConnectionResult(
						mContext, mApiUrl);
				Logger.d("pushlog", "api Result : " + retV);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public void sendDownloadLog(Context context, String nid) {
		mContext = context;
		UserPrefManager user = new UserPrefManager(mContext);
		final String deviceId = user.loadUniqueDeviceID();
		if (!TextUtils.isEmpty(nid) && !TextUtils.isEmpty(deviceId)) {
			String vid = user.loadVid();

			// Same flow as sendLog, with only the event path changed to downloaded.
			String mApiUrl = SoriUtils.getServiceBaseUrl(mContext)
					+ String.format(
							"/push/1/events/downloaded?vid=%s&push_id=%s&device_id=%s",
							vid, nid, deviceId);

			String retV = null;
			try {
				retV = RequestApiBO.requestGetHTTPConnectionResult(
						mContext, mApiUrl);
				Logger.d("pushlog", "api Result : " + retV);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

}
