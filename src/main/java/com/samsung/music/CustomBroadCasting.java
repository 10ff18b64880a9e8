/*
 * Receives install referrer broadcasts and logs the campaign parameters to the music server's
 * click endpoint on a background task. It also stores utm_content in preferences and always passes
 * the intent on to the analytics library's CampaignTrackingReceiver. The referrer string is placed
 * after a fixed scheme and host so that Uri can parse it as a query and read each utm_ field.
 */
package com.samsung.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomBroadCasting extends BroadcastReceiver {
	/**
	 * Fetches the given URL through RequestApiBO off the main thread and logs the result; the
	 * execute arguments are ignored.
	 */
	private class ReferrerLoggerTask extends AsyncTask<String, Void, Void> {
		private String url;

		public ReferrerLoggerTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected Void doInBackground(String... params) {
			String result = RequestApiBO.getResultFromUrl(url, 0);
			Logger.e("dev_b", "result : " + result);
			return null;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 Logger.e("dev_a","intent data : " + intent.getDataString());
		 Logger.e("dev_a","intent data : " + intent.getStringExtra
          ("referrer"));
		// An intent without a referrer skips the logging and preference steps but still reaches
		// the analytics receiver below.
		if(intent != null && intent.getStringExtra("referrer") != null){
			String urlStrURL = "";
			try {
				Uri uri = Uri.parse("sams://ref?" + intent.getStringExtra("referrer"));
				String utmSource = uri.getQueryParameter("utm_source");
				String utm_content = uri.getQueryParameter("utm_content");
				// Each utm_ value is URL-encoded. An absent value reaches format as null and is
				// written into the URL as the text null.
				urlStrURL = String.format(SoriUtils.getMusicBaseUrl(context) + "/log/market/click/json?serviceId=223" +
						"&utm_source=%s&utm_medium=%s&utm_term=%s&utm_content=%s&utm_campaign=%s" +
						"&device=android&ma=%s&deviceUniqueId=%s&samsungVer=3.0&version=3.0",
						encodeParam(uri.getQueryParameter("utm_source")),
						encodeParam(uri.getQueryParameter("utm_medium")),
						encodeParam(uri.getQueryParameter("utm_term")),
						encodeParam(utm_content),
						encodeParam(uri.getQueryParameter("utm_campaign")),
						Build.MODEL,
						new UserPrefManager(context).loadUniqueDeviceID());
				Logger.e("dev_b","urlStrURL : " + urlStrURL);
				ReferrerLoggerTask task = new ReferrerLoggerTask(urlStrURL);

				// From Honeycomb on, execute() runs tasks one at a time, so the thread pool
				// executor is chosen to let this request run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
				} else {
					task.execute(new String[] { "" });
				}
				
				// Keep the content value as referrer data only when it parses as a URI
				if (utm_content != null && utm_content.length() > 0){
					Uri content_uri = null;
					try {
						content_uri = Uri.parse(utm_content);
					} catch (Exception ex){}
					if (content_uri != null) {
						CommonPrefManager pref = new CommonPrefManager(context);
						if (pref != null) pref.setMainReferrerData(utm_content);
					}
				}
				
			} catch (Exception e) {
				// Any failure, including an encoding error from encodeParam, is printed, and
				// execution goes on to the analytics receiver.
				e.printStackTrace();
			}
		}
		// Runs for every broadcast, whether or not the block above succeeded.
		CampaignTrackingReceiver trackingReceiver = new CampaignTrackingReceiver();
        trackingReceiver.onReceive(context, intent);
	}

	/**
	 * Uses form encoding with UTF-8, so a space becomes +. A null value is returned as null.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}
}
