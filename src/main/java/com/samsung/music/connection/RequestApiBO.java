/*
 * Sends the app's JSON API requests through a shared Volley queue and hands the replies to a
 * converter and a listener. GET calls first add a fixed set of device and app query parameters
 * with checkApiParams, then either reuse the Volley cache entry for that final URL or go to the
 * network. Network results are timestamped in NetworkToFileCache and converted on a ConverterTask,
 * while failures fall back to stale cached data when any exists. POST calls add the same
 * parameters to the caller's list or map, send them as form fields through CustomRequest, and
 * convert the reply directly in the Volley callback. The remaining helpers delegate blocking calls
 * to HttpConection classes.
 */
package com.samsung.music.connection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import org.apache.commons.codec.binary.Hex;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.cache.NetworkToFileCache;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestApiBO {

	public static JSONObject jsonObject;

	/**
	 * Default cacheTime that the shorter requestApiCall overloads pass down to
	 * NetworkToFileCache.isCacheTimeCheck.
	 */
	public static final int CACHE_TIME_MINUTE = 5;

	// Cache name is the hex-encoded URL, cut to at most 255 characters
	public static String setCacheName(Context mCtx, String request_url) {
		// Hex encoding yields two characters per UTF-8 byte, so only the first 127 bytes and half
		// of the 128th shape the name: a 200-byte URL gives 400 characters, and the first 255 are
		// kept. If the encoding fails, the method returns null.
		int CACHE_NAME_MAX_LENGTH = 255;
		String cacheFileName = null;
		try {
			cacheFileName = Hex.encodeHexString(request_url.getBytes("utf-8"));
			int length = cacheFileName.length() <= CACHE_NAME_MAX_LENGTH ? cacheFileName.length() : CACHE_NAME_MAX_LENGTH;
			cacheFileName = cacheFileName.substring(0, length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cacheFileName;
	}

	/**
	 * Shortest overload: uses the cache, CACHE_TIME_MINUTE and the full parameter set.
	 */
	public static void requestApiCall(final Context context, String url,
			BaseMessageListener listener, BaseConverter converter) {
		requestApiCall(context, url, true, CACHE_TIME_MINUTE, listener,
				converter);
	}

	public static void requestApiCall(final Context context,
			final String origin_url, boolean is_there_cache,
			final BaseMessageListener listener,
			final BaseConverter baseConverter) {
		requestApiCall(context, origin_url, is_there_cache,
				CACHE_TIME_MINUTE, listener, baseConverter);
	}

	/**
	 * Adds isSriMusicServer = true, so checkApiParams appends the device parameters to the URL.
	 */
	public static void requestApiCall(final Context context,
			final String origin_url, boolean is_there_cache, int cacheTime,
			final BaseMessageListener listener,
			final BaseConverter baseConverter) {
		requestApiCall(context, origin_url, is_there_cache, cacheTime, true,
				listener, baseConverter);
	}

	/**
	 * The lint suppression covers executeOnExecutor, which older platforms lack; each call site
	 * checks SDK_INT first and falls back to plain execute.
	 */
	@SuppressLint("NewApi")
	public static void requestApiCall(final Context context,
			final String origin_url, boolean is_there_cache,
			final int cacheTime, boolean isSriMusicServer,
			final BaseMessageListener listener,
			final BaseConverter baseConverter) {

		if (context == null)
			return;

		final long stime = System.currentTimeMillis();
		// The cache lookup and the request use this parameterised URL, so cache entries are keyed
		// on the URL with the device values already added.
		final String url = checkApiParams(context, origin_url, isSriMusicServer);

		// An AsyncTask can run only once, so this instance is used either by the cache-hit branch
		// or by the error fallback, never both; the success path builds its own tasks.
		final ConverterTask asynctask = new ConverterTask(baseConverter,
				listener);

		final Cache.Entry cacheEntry = VolleyInstance.getRequestQueue()
				.getCache().get(url);
		// Goes to the network when there is no entry, the entry has no data, the caller turned
		// caching off, or the stored cache time for this URL fails isCacheTimeCheck; otherwise the
		// cached body is converted without any request.
		if (cacheEntry == null || cacheEntry.data == null || !is_there_cache
				|| !NetworkToFileCache.isCacheTimeCheck(context, cacheTime,
						setCacheName(context, url))) {
			Logger.e("", "network cache put url : " + url);

			// On failure fall back to any cached data, even if expired
			final Response.ErrorListener errorListner = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// With a null converter or listener, errors are dropped silently;
					// requestGetHTTPConnectionResult relies on this by passing a null converter.
					if (baseConverter != null && listener != null) {
						if (cacheEntry != null && cacheEntry.data != null) {
							String jsonString = new String(cacheEntry.data);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
								asynctask.execute(jsonString);
							else
								asynctask.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										jsonString);
						} else {
							listener.compleateConnection(null);
							Logger.error(error);
						}
					}
				}
			};
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, url, (JSONObject) null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// A null body is passed on to the error path with a null VolleyError,
							// so the stale-cache fallback also covers empty replies.
							if (response != null
									&& response.toString() != null) {
								Logger.e(
										"",
										url
												+ " time : "
												+ (System.currentTimeMillis() - stime)
												+ " len : "
												+ response.toString().length());
								// Recording the time only on success means a failed request leaves
								// the old timestamp, and the next call will try the network again.
								NetworkToFileCache.saveChacheTime(context,
										setCacheName(context, url));
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
									new ConverterTask(baseConverter, listener)
											.execute(response.toString());
								else
									new ConverterTask(baseConverter, listener)
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													response.toString());
							} else {
								errorListner.onErrorResponse(null);
							}
						}
					}, errorListner);
			VolleyInstance.getRequestQueue().add(jsObjRequest);
		} else {
			Logger.e("", "network cache get url : " + url);

			String jsonString = new String(cacheEntry.data);

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				asynctask.execute(jsonString);
			else
				asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						jsonString);
		}

	}

	/**
	 * POST variant for a parameter list. The device parameters are added to the caller's list,
	 * then copied into a map, so a duplicate name keeps only its last value.
	 */
	public static void requestApiCall(Context context, final String url,
			final BaseMessageListener listener,
			final BaseConverter baseConverter, List<NameValuePair> params) {
		checkApiParams(context, params);
		HashMap<String, String> paramsHashMap = new HashMap<String, String>();
		for (int i = 0; i < params.size(); i++) {
			try {

				paramsHashMap.put(params.get(i).getName(), params.get(i)
						.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RequestQueue rq = VolleyInstance.getRequestQueue();

		CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
				paramsHashMap, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Unlike the GET path, this converts the reply inside the Volley callback
						// instead of on a ConverterTask, and it neither reads nor writes
						// NetworkToFileCache.
						if (baseConverter != null && listener != null) {
							BaseMessage mBaseMessage = baseConverter
									.converter(response.toString());
							listener.compleateConnection(mBaseMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (baseConverter != null && listener != null) {
							error.printStackTrace();
							listener.compleateConnection(null);
						}
					}
				});
		rq.add(jsObjRequest);

	}

	/**
	 * Same as the list variant, but checkApiParams writes the missing device parameters straight
	 * into the caller's map.
	 */
	public static void requestApiCall(Context context, final String url,
			final BaseMessageListener listener,
			final BaseConverter baseConverter, Map<String, String> params) {
		checkApiParams(context, params);

		RequestQueue rq = VolleyInstance.getRequestQueue();

		CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (baseConverter != null && listener != null) {
							BaseMessage mBaseMessage = baseConverter
									.converter(response.toString());
							listener.compleateConnection(mBaseMessage);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (baseConverter != null && listener != null) {
							error.printStackTrace();
							listener.compleateConnection(null);
						}
					}
				});
		rq.add(jsObjRequest);
	}

	/**
	 * Volley request that sends a string map as form parameters and parses the reply body as a
	 * JSONObject; the three-argument constructor makes a GET.
	 */
	public static class CustomRequest extends Request<JSONObject> {
		private Map<String, String> params;
		private Listener<JSONObject> listener;

		public CustomRequest(String url, Map<String, String> params,
				Listener<JSONObject> reponseListener, ErrorListener errorListener) {
			super(Method.GET, url, errorListener);
			this.listener = reponseListener;
			this.params = params;
		}

		public CustomRequest(int method, String url,
				Map<String, String> params, Listener<JSONObject> reponseListener,
				ErrorListener errorListener) {
			super(method, url, errorListener);
			this.listener = reponseListener;
			this.params = params;
		}
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			return params;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			try {
				// The charset comes from the response's Content-Type header, and the cache entry
				// is built from its caching headers; an unknown charset or invalid JSON becomes a
				// ParseError, which is sent to the error listener instead of deliverResponse.
				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				return Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException je) {
				return Response.error(new ParseError(je));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			// Assumes a non-null response listener; both constructors store whatever was passed.
			listener.onResponse(response);
		}
	}

	/**
	 * Blocking request through HttpConection; seq plays no part in the call.
	 */
	public static String getResultFromUrl(String url, int seq) {
		HttpConection oConnection = new HttpConection();
		return oConnection.write(url);
	}

	public static String getResultFromUrlForStreamingRequest(String url, int seq) {
		HttpConectionForStreamingRequest oConnection = new HttpConectionForStreamingRequest();
		return oConnection.write(url);
	}

	/**
	 * Returns the raw stream from HttpConection.writeInputStream; the caller handles reading and
	 * closing it.
	 */
	public static InputStream getResultInputStreamFromUrl(Context mCtx,
			String url) {
		HttpConection oConnection = new HttpConection();
		return oConnection.writeInputStream(mCtx, url);
	}

	/**
	 * getSeq picks the mode: 0 posts the list after adding the device parameters to it, 1 sends
	 * only the URL with the parameters appended and ignores the list, and any other value returns
	 * null without a request.
	 */
	public static String getResultFromPostUrl(String url, int getSeq,
			List<NameValuePair> params) {
		HttpConection oConnection = new HttpConection();
		oConnection.initClientParam();
		switch (getSeq) {
		case 0:
			// api params sent along with the posted values
			checkApiParams(SoriApplication.aCtx, params);
			return oConnection.write(url, params);

		case 1:
			// api params appended to the url
			String url_param = checkApiParams(SoriApplication.aCtx, url, true);
			return oConnection.write(url_param);
		default:
			return null;
		}
	}

	public static HttpResponse getFullResultFromPostUrl(String url,
			List<NameValuePair> params) {
		HttpConection oConnection = new HttpConection();
		oConnection.initClientParam();
		// Adds this field to the caller's list; the other device parameters are not added on this
		// path.
		params.add(new BasicNameValuePair("version[0]", "3.0"));
		return oConnection.writeForFullResult(url, params);
	}

	public static String requestGetHTTPConnectionResult(Context ctx, String url)
			throws Exception {
		// Fires a GET with caching off, a cacheTime of 0 and no converter, then returns the fixed
		// string at once without waiting for the reply.
		requestApiCall(ctx, url, false, 0, new BaseMessageListener() {

			@Override
			public void compleateConnection(BaseMessage msg) {

			}
		}, null);
		return "no delay";
	}

	/**
	 * Shorthand that always appends the device parameters.
	 */
	public static String checkApiParams(Context ctx, String url) {
		return checkApiParams(ctx, url, true);
	}

	/**
	 * Returns null when ctx is null, and returns url unchanged when isSriMusicServer is false.
	 */
	public static String checkApiParams(Context ctx, String url,
			boolean isSriMusicServer) {
		StringBuilder sb = new StringBuilder(url);
		if (ctx == null)
			return null;
		if (isSriMusicServer) {

			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			if (!url.contains("?"))
				sb.append("?");

			// Each key is tested by a plain substring search over the whole URL, so a key the
			// caller already supplied anywhere in the string is not added a second time.
			if (!url.contains("samsungVer="))
				sb.append("&samsungVer=3.0");

			if (!url.contains("device="))
				sb.append("&device=ssandroid");

			if (!url.contains("serviceId="))
				sb.append("&serviceId=223");

			if (!url.contains("mnc="))
				sb.append("&mnc=" + Utils.getSystemMnc(ctx));

			if (!url.contains("mcc="))
				sb.append("&mcc=" + Utils.getSystemMcc(ctx));

			if (!url.contains("imei="))
				sb.append("&imei=" + tm.getDeviceId());

			if (!url.contains("ma="))
				sb.append("&ma=" + android.os.Build.MODEL);

			if (!url.contains("v="))
				try {
					// The only value here that is URL-encoded; the others are appended as they
					// are.
					sb.append("&v=" + URLEncoder.encode(String.valueOf(tm.getNetworkOperatorName()), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			// When the package lookup fails, av is sent with an empty value.
			if (!url.contains("av=")) {
				String appVerison = "";
				try {
					PackageInfo pinfo = ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(), 0);
					appVerison = pinfo.versionName;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				sb.append("&av=" + appVerison);
			}

			if (!url.contains("conntype="))
				sb.append("&conntype=" + Utils.getNetworkUseState(ctx));

			if (!url.contains("osver="))
				sb.append("&osver=" + android.os.Build.VERSION.RELEASE);

			if (!url.contains("ssvid=")) {

				UserPrefManager upm = new UserPrefManager(ctx);

				sb.append("&ssvid=" + upm.loadVid());
			}
			
			// Removes every space in the finished URL, including any inside values such as a model
			// name like "SM G900", which becomes "SMG900".
			url = sb.toString().replaceAll(" ", "");			
		}

		return url;

	}

	/**
	 * Appends any of the twelve named parameters missing from params, in a fixed order, by
	 * changing the caller's list; ctx must not be null because it supplies the TelephonyManager.
	 */
	public static void checkApiParams(Context ctx, List<NameValuePair> params) {

		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		boolean isSamsungVer = false, isDevice = false, isServiceId = false, isMnc = false, isMcc = false, isImei = false, isMa = false, isV = false, isAv = false, isConntype = false, isOsver = false, isSsvid = false;

		// The names are compared exactly and case-sensitively; entries with other names are left
		// alone and don't affect the flags.
		for (NameValuePair item : params) {
			if (item.getName().equals("samsungVer"))
				isSamsungVer = true;
			else if (item.getName().equals("device"))
				isDevice = true;
			else if (item.getName().equals("serviceId"))
				isServiceId = true;
			else if (item.getName().equals("mnc"))
				isMnc = true;
			else if (item.getName().equals("mcc"))
				isMcc = true;
			else if (item.getName().equals("imei"))
				isImei = true;
			else if (item.getName().equals("ma"))
				isMa = true;
			else if (item.getName().equals("v"))
				isV = true;
			else if (item.getName().equals("av"))
				isAv = true;
			else if (item.getName().equals("conntype"))
				isConntype = true;
			else if (item.getName().equals("osver"))
				isOsver = true;
			else if (item.getName().equals("ssvid"))
				isSsvid = true;
		}

		if (!isSamsungVer)
			params.add(new BasicNameValuePair("samsungVer", "3.0"));

		if (!isDevice)
			params.add(new BasicNameValuePair("device", "ssandroid"));

		if (!isServiceId)
			params.add(new BasicNameValuePair("serviceId", "223"));

		if (!isMnc)
			params.add(new BasicNameValuePair("mnc", Utils.getSystemMnc(ctx)));

		if (!isMcc)
			params.add(new BasicNameValuePair("mcc", Utils.getSystemMcc(ctx)));

		// Utils.nullCheck is applied here and to av; the operator name and the other values are
		// added as returned.
		if (!isImei)
			params.add(new BasicNameValuePair("imei", Utils.nullCheck(tm.getDeviceId()))); // null on a device without a phone

		if (!isMa)
			params.add(new BasicNameValuePair("ma", android.os.Build.MODEL));

		if (!isV)
			params.add(new BasicNameValuePair("v", tm.getNetworkOperatorName()));

		if (!isAv) {
			String appVerison = "";
			try {
				PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);
				appVerison = pinfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			params.add(new BasicNameValuePair("av", Utils.nullCheck(appVerison)));

		}

		if (!isConntype)
			params.add(new BasicNameValuePair("conntype", Utils
					.getNetworkUseState(ctx)));

		if (!isOsver)
			params.add(new BasicNameValuePair("osver",
					android.os.Build.VERSION.RELEASE));

		// loadVid is turned into a string with String.valueOf, so a null result becomes the text
		// "null".
		if (!isSsvid)
			params.add(new BasicNameValuePair("ssvid", String.valueOf(new UserPrefManager(ctx).loadVid())));

	}

	/**
	 * Map version of the list check: the same twelve keys, defaults and order, with put instead of
	 * add, so the caller's map is changed in place.
	 */
	public static void checkApiParams(Context ctx, Map<String, String> params) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		boolean isSamsungVer = false, isDevice = false, isServiceId = false, isMnc = false, isMcc = false, isImei = false, isMa = false, isV = false, isAv = false, isConntype = false, isOsver = false, isSsvid = false;

		// Only missing keys are filled, so a caller-supplied value, even an empty one, is kept as
		// it is.
		if (params.containsKey("samsungVer"))
			isSamsungVer = true;
		if (params.containsKey("device"))
			isDevice = true;
		if (params.containsKey("serviceId"))
			isServiceId = true;
		if (params.containsKey("mnc"))
			isMnc = true;
		if (params.containsKey("mcc"))
			isMcc = true;
		if (params.containsKey("imei"))
			isImei = true;
		if (params.containsKey("ma"))
			isMa = true;
		if (params.containsKey("v"))
			isV = true;
		if (params.containsKey("av"))
			isAv = true;
		if (params.containsKey("conntype"))
			isConntype = true;
		if (params.containsKey("osver"))
			isOsver = true;
		if (params.containsKey("ssvid"))
			isSsvid = true;

		if (!isSamsungVer)
			params.put("samsungVer", "3.0");

		if (!isDevice)
			params.put("device", "ssandroid");

		if (!isServiceId)
			params.put("serviceId", "223");

		if (!isMnc)
			params.put("mnc", Utils.getSystemMnc(ctx));

		if (!isMcc)
			params.put("mcc", Utils.getSystemMcc(ctx));

		if (!isImei)
			params.put("imei", Utils.nullCheck(tm.getDeviceId())); // null on a device without a phone

		if (!isMa)
			params.put("ma", android.os.Build.MODEL);

		// Unlike the URL form, the operator name goes in unencoded, because Volley form-encodes
		// the map when it builds the body.
		if (!isV)
			params.put("v", tm.getNetworkOperatorName());

		if (!isAv) {
			String appVerison = "";
			try {
				PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);
				appVerison = pinfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			params.put("av", Utils.nullCheck(appVerison));

		}

		if (!isConntype)
			params.put("conntype", Utils.getNetworkUseState(ctx));

		if (!isOsver)
			params.put("osver", android.os.Build.VERSION.RELEASE);

		// Each call builds a new UserPrefManager for the lookup, so the current stored value is
		// always read instead of one held from an earlier call.
		if (!isSsvid)
			params.put("ssvid", String.valueOf(new UserPrefManager(ctx).loadVid()));

	}
}
