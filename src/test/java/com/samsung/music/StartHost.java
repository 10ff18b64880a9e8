package com.samsung.music;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.samsung.music.download.services.DownloadService;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, as a phone does it: a Samsung device on Wi-Fi with the account app installed (AccountApp),
 * the app's own task in front, the player and download services created when they are bound, and a media store that
 * holds no songs yet.
 */
public class StartHost {
	public static void samsungDeviceWithAccountApp() {
		// a new process: no settings object kept from an earlier app start
		ReflectionHelpers.setStaticField(com.samsung.music.utils.HubSharedPrefHelper.class, "instance", null);
		// nor a hub widget set up (the host hands every widget's update to every widget provider)
		ReflectionHelpers.setStaticField(com.samsung.music.widget.MusicHubWidgetProvider.class, "mbInitialized", false);
		// nor AsyncTask work of an earlier start still queued (execute runs one task at a time; a radio search's
		// history trim sleeps 3 s there, holding back the next start's tasks)
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		try {
			queued.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
		Robolectric.setupContentProvider(EmptyMediaStore.class, "media");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0)); // a phone's decoder: songs of a minute, as the music API's previews
		Application app = RuntimeEnvironment.getApplication();
		AccountApp.install(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LoadingActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Intent bind = new Intent(app, MusicPlayerService.class);
		MusicPlayerService player = Robolectric.buildService(MusicPlayerService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), player.onBind(bind));
		Intent download = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(app.getPackageName());
		DownloadService downloads = Robolectric.buildService(DownloadService.class, download).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download,
				new ComponentName(app, DownloadService.class), downloads.onBind(download));
	}

	/** The billing app installed (with Samsung Apps); its service answers as the stand-in does (unpaid). */
	public static void billingApp() {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName billing = new ComponentName("com.sec.android.app.billing", "com.sec.android.app.billing.service.BillingService");
		for (String pkg : new String[] { "com.sec.android.app.billing", "com.sec.android.app.samsungapps" }) {
			android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new android.content.pm.ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.enabled = true;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(billing);
		shadowOf(app.getPackageManager()).addIntentFilterForService(billing, new android.content.IntentFilter("com.sec.android.app.billing.action.BILLING"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sec.android.app.billing.action.BILLING").setPackage("com.sec.android.app.billing"), billing, new android.os.Binder());
	}

	/**
	 * The music API as a local server, which the app's settings point at: each path answers its reply in replies ("{}"
	 * where it has none), and each request is noted in requests as "path?query body".
	 */
	public static HttpServer musicApi(Map<String, String> replies, List<String> requests) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			requests.add(path + "?" + ex.getRequestURI().getRawQuery() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String r = replies.get(path);
			byte[] b = (r != null ? r : "{}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication())
				.setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	/** A song file on the phone (1 KB in the app's files, named by name), as the player's list takes it. */
	public static SongEntry localSong(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp3");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[1024]);
		}
		SongEntry s = new SongEntry();
		s.setType("MP3");
		s.setPath(f.getPath());
		s.setName(name);
		s.setKid(name);
		s.setMP3ID(name);
		s.setMP3AlbumID("1");
		AlbumEntry album = new AlbumEntry();
		album.setName("album");
		s.setAlbumEntry(album);
		return s;
	}

	/**
	 * The radio version's host: the same device with the Samsung hub app (com.sec.everglades) installed, and a fresh
	 * process (no radio parts nor sign-in kept from an earlier start).
	 */
	public static void samsungDeviceWithHubApp(boolean hubEnabled) {
		samsungDeviceWithAccountApp();
		MusicApplication.setInstance(null);
		com.lanbedex.common.clientapi.ClientApi.getInstance().getSession().setActive(false);
		com.lanbedex.common.clientapi.ClientApi.getInstance().setAccount(null);
		android.content.pm.PackageInfo hub = new android.content.pm.PackageInfo();
		hub.packageName = "com.sec.everglades";
		hub.applicationInfo = new android.content.pm.ApplicationInfo();
		hub.applicationInfo.packageName = hub.packageName;
		hub.applicationInfo.enabled = hubEnabled;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hub);
		HubSettings.autoUpdate = "autoupdate_wifionly";
		Robolectric.setupContentProvider(HubSettings.class, "samsunghub");
	}

	/**
	 * The hub app's settings provider (content://samsunghub/): inserting at getauto/ answers its auto update mode in
	 * the URI (getauto/MODE); an update at updateauto/MODE sets it.
	 */
	public static class HubSettings extends EmptyMediaStore {
		static String autoUpdate;

		@Override public Uri insert(Uri uri, ContentValues values) {
			return Uri.parse("content://samsunghub/getauto/" + autoUpdate);
		}

		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
			autoUpdate = uri.getLastPathSegment();
			return 1;
		}
	}

	/** The device's media store, with no songs on it. */
	public static class EmptyMediaStore extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
