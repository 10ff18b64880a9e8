package com.samsung.music.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.music.BaseActivity;
import com.samsung.music.CommonWebActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.MyTicketListActivity;
import com.samsung.music.NoticeActivity;
import com.samsung.music.NoticeInfoActivity;
import com.samsung.music.SearchActivity;
import com.samsung.music.UserPassWebActivity;
import com.samsung.music.WebViewActivity;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.RequestApiBO;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

/**
 * App-wide helpers: request URLs, installed packages, screens opened by deep links, device id.
 */
public class HubUtil {

	private static final String ACCOUNT_PACKAGE = "com.osp.app.signin";
	private static final String SAMSUNG_APPS_PACKAGE = "com.sec.android.app.samsungapps";
	private static final String BILLING_PACKAGE = "com.sec.android.app.billing";
	/** Age (full years) from which a user counts as adult. */
	private static final int ADULT_AGE = 19;

	/** The URL with the common request parameters added (RequestApiBO.checkApiParams). */
	public static String convUrlApi(String url, Context context) {
		return RequestApiBO.checkApiParams(context, url);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Registers a receiver of broadcasts that only this app sends: not exported, from Android 13 on. */
	public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/** Installed and not disabled in the system settings. */
	public static boolean isApplicationEnabledSetting(Context context, String packageName) {
		try {
			int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
			return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
		} catch (Exception e) {
			return false;
		}
	}

	/** The billing client is installed and it and Samsung Apps are enabled. */
	public static boolean isBillingAPK(Activity activity) {
		return isPackageInstalled(activity, BILLING_PACKAGE)
				&& isApplicationEnabledSetting(activity, SAMSUNG_APPS_PACKAGE)
				&& isApplicationEnabledSetting(activity, BILLING_PACKAGE);
	}

	/**
	 * The account app answers token requests only through an activity (not a broadcast) when an
	 * activity of its package handles the activity request action.
	 */
	public static boolean isSupportActivityOnly(Activity activity) {
		Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
		intent.setPackage(ACCOUNT_PACKAGE);
		try {
			return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens the system's application info screen of the package (to enable it there). */
	public static void sendApplicationInfo(Context context, String packageName) {
		start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + packageName)));
	}

	/** Opens the package's page in Samsung Apps. */
	public static void intentSamsungAppsDetail(Context context, String packageName) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName)));
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** A stable id of this device and app install, made from ANDROID_ID and the model. */
	public static String getDeviceUniqueId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((androidId + android.os.Build.MODEL).getBytes()).toString();
	}

	/** Deletes the app's cache files. */
	public static void trimCache(Context context) {
		deleteChildren(context.getCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteChildren(f);
			f.delete();
		}
	}

	/** Birth date text (digits yyyyMMdd, separators allowed): at least ADULT_AGE full years old. */
	public static boolean isAdult(String birthDate) {
		String d = birthDate == null ? "" : birthDate.replaceAll("[^0-9]", "");
		if (d.length() < 8)
			return false;
		Calendar now = Calendar.getInstance();
		int y = Integer.parseInt(d.substring(0, 4)), m = Integer.parseInt(d.substring(4, 6)),
				day = Integer.parseInt(d.substring(6, 8));
		int age = now.get(Calendar.YEAR) - y;
		int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		if (md < m * 100 + day)
			age--;
		return age >= ADULT_AGE;
	}

	public static String encrypt(String text) {
		return AESEncryption.getInstance().encryption(text);
	}

	public static String decrypt(String text) {
		return AESEncryption.getInstance().descryption(text);
	}

	public static void intentWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.WEB_VIEW_URL, url);
		start(context, intent);
	}

	public static void intentBrowser(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void intentNotice(Context context) {
		start(context, new Intent(context, NoticeActivity.class));
	}

	public static void intentNoticeInfo(Context context, String noticeId) {
		Intent intent = new Intent(context, NoticeInfoActivity.class);
		intent.putExtra("NOTICE_ID", noticeId);
		start(context, intent);
	}

	public static boolean intentSearch(Context context) {
		return start(context, new Intent(context, SearchActivity.class));
	}

	public static boolean intentMyMusic(Context context) {
		Intent intent = new Intent(context, MyMusicActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return start(context, intent);
	}

	/** The user's music library (the My Music screen's list). */
	public static boolean intentLibrary(Context context) {
		return intentMyMusic(context);
	}

	/** The recommendation page whose address the home screen stored (HomeFragment). */
	public static boolean intentRecommend(Context context) {
		String url = new SharedPrefrenceManager(context, "recommendMusicUrl").loadStringPref("recommendMusicUrl");
		if (TextUtils.isEmpty(url))
			return false;
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("WEB_URL", url);
		return start(context, intent);
	}

	/** The pass (ticket) purchase page; asks for sign-in first when logged out. */
	public static boolean intentUserPass(Context context, BaseActivity activity) {
		return loggedInStart(context, activity, new Intent(context, UserPassWebActivity.class));
	}

	/** Gift card / coupon registration (my tickets); asks for sign-in first when logged out. */
	public static boolean intentCoupon(Context context, BaseActivity activity) {
		return loggedInStart(context, activity, new Intent(context, MyTicketListActivity.class));
	}

	private static boolean loggedInStart(Context context, BaseActivity activity, Intent intent) {
		if (SoriUtils.isLogin(context))
			return start(context, intent);
		if (activity == null)
			return false;
		activity.requestAccessToken();
		return true;
	}

	private static boolean start(Context context, Intent intent) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}
}
