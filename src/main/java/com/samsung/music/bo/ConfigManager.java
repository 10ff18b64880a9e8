package com.samsung.music.bo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.music.bo.entry.ConfigEntry;
import com.samsung.music.connection.HttpConection;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fetches the server's config XML (service URLs, ticket codes, MQS devices, urgent notice,
 * nation code), reads it with ConfigConverter and keeps it in ConfigPrefManager, from which every
 * getter answers, so the last good config serves while offline.
 */
public class ConfigManager {
	/** Path of the config document under the Samsung music server's base URL (a setting). */
	private static final String CONFIG_PATH = "/mobile/config/xml";

	private static ConfigManager sInstance;

	public static synchronized ConfigManager getInstance() {
		if (sInstance == null)
			sInstance = new ConfigManager();
		return sInstance;
	}

	/**
	 * Fetches and stores the config on a worker thread, then calls listener.onComplete on the
	 * main thread whether or not it succeeded. Unless forceUpdate is set, a document whose
	 * updateDate is not newer than the stored one is skipped; with no stored config the document
	 * is always read.
	 */
	public void requestConfig(final Context context, final boolean forceUpdate, final ConfigMessageListener listener) {
		final Context appContext = context.getApplicationContext();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				try {
					in = new HttpConection().writeInputStream(appContext, SoriUtils.getSamsungMusicBaseUrl(appContext) + CONFIG_PATH);
					if (in != null)
						updateConfig(appContext, in, forceUpdate);
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Logger.error(e);
						}
					}
					if (listener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onComplete();
							}
						});
					}
				}
			}
		}, "ConfigManager").start();
	}

	/**
	 * Reads one config document and stores it. Returns true when a new config was saved, false
	 * when the document was not newer or was incomplete; an incomplete one also forgets the
	 * update date ConfigConverter stored, so the next request reads the document again.
	 */
	boolean updateConfig(Context context, InputStream xml, boolean forceUpdate) {
		ConfigPrefManager pref = new ConfigPrefManager(context);
		ConfigConverter converter = new ConfigConverter(context);
		// With no config kept, any document is newer; its date is stored as it is read.
		if (TextUtils.isEmpty(pref.loadNationCode()))
			pref.saveUpdateDate(0);
		converter.setIgnoreCheckUpdate(forceUpdate);
		ConfigEntry entry = converter.converter(xml);
		if (entry == null)
			return false;
		if (pref.saveConfig(entry))
			return true;
		pref.saveUpdateDate(0);
		return false;
	}

	public boolean showUrgentNotice(Context context) {
		return new ConfigPrefManager(context).loadShowUrgentNotice();
	}

	public String getUrgentNoticeMsg(Context context) {
		return new ConfigPrefManager(context).loadUrgentNoticeMsg();
	}

	public boolean sendSearchLog(Context context) {
		return new ConfigPrefManager(context).loadSendSearchLog();
	}

	public String getNationCode(Context context) {
		return new ConfigPrefManager(context).loadNationCode();
	}

	public String getTicketURL(Context context) {
		return new ConfigPrefManager(context).loadTicketURL();
	}

	public String getNoticeURL(Context context) {
		return new ConfigPrefManager(context).loadNoticeURL();
	}

	public String getAdultAuthURL(Context context) {
		return new ConfigPrefManager(context).loadAdultAuthURL();
	}

	public ArrayList<Integer> getStreamingTickets(Context context) {
		return toTickets(new ConfigPrefManager(context).loadStreamingTicket());
	}

	public ArrayList<Integer> getDownloadTickets(Context context) {
		return toTickets(new ConfigPrefManager(context).loadDownLoadTicket());
	}

	public ArrayList<Integer> getComplexTickets(Context context) {
		return toTickets(new ConfigPrefManager(context).loadComplexTicket());
	}

	public ArrayList<Integer> getMobileTickets(Context context) {
		return toTickets(new ConfigPrefManager(context).loadMobileTicket());
	}

	public ArrayList<String> getMQSDeviceList(Context context) {
		ArrayList<String> devices = new ArrayList<String>();
		String joined = new ConfigPrefManager(context).loadMQSDeviceList();
		if (!TextUtils.isEmpty(joined)) {
			for (String device : joined.split(","))
				devices.add(device.trim());
		}
		return devices;
	}

	/** Splits a stored "1,2,3" list; unreadable items are skipped, nothing stored gives []. */
	private static ArrayList<Integer> toTickets(String joined) {
		ArrayList<Integer> tickets = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(joined)) {
			for (String code : joined.split(",")) {
				try {
					tickets.add(Integer.parseInt(code.trim()));
				} catch (NumberFormatException e) {
					Logger.error(e);
				}
			}
		}
		return tickets;
	}
}
