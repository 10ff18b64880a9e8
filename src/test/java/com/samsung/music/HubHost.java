package com.samsung.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TabHost;

import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentProviderService;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.player.ServicePlayer;
import com.samsung.music.screen.common.DisclaimerActivity;
import com.samsung.music.screen.common.UMSCheck;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.samsung.music.widget.MusicHubWidgetProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of the hub's start, as a phone does it: a store of the hub's country (a local server answering
 * each path with a canned XML reply from src/test/resources/hub, "{base}" standing for its address; covers are a grey
 * pixel, the track download comes as a file), a SIM of that country on Wi-Fi, a few songs on the phone (DeviceMusic)
 * and storage for downloads, the hub's store and player services created when they are bound or started, its widget
 * on the home screen, and the platform's parts that Robolectric leaves out (LocalActivities, TabActivities, the
 * launcher's widget lists): the shown tab's screen is started and its window put in the tab content.
 */
public class HubHost {
	/** Every cover the store serves: one grey pixel (PNG). */
	private static final byte[] COVER = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

	public final HttpServer server;
	public final String base;
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> replies = new HashMap<String, String>();

	public HubHost() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath().replaceFirst("^/(1\\.2/)?", "");
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			String xml = reply(path);
			byte[] body = path.startsWith("img/") ? COVER
					: xml == null ? new byte[0] : xml.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
			if (path.startsWith("media/")) ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"track.mp3\"");
			ex.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		SevenDigitalConstantElement.STORE_DOMAIN = base;
		SevenDigitalConstantElement.HTTP_DOMAIN = base;
		SevenDigitalConstantElement.HTTPS_DOMAIN = base;
		SevenDigitalConstantElement.FEED_DOMAIN = base;
		SevenDigitalConstantElement.MEDIA_DOMAIN = base;
		device();
	}

	/** Answers the path (after "/1.2/") with this XML instead of the canned file. */
	public void reply(String path, String xml) {
		replies.put(path, xml);
	}

	private String reply(String path) {
		if (replies.containsKey(path)) return replies.get(path);
		String name = path.startsWith("stores/assets/") ? "editorial" : path.replace('/', '_');
		try (InputStream in = HubHost.class.getResourceAsStream("/hub/" + name + ".xml")) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Stops the store and lets the replies still under way reach the screens, so none is left for a later test. */
	public void stop() {
		server.stop(0);
		for (int i = 0; i < 10; i++) idle(100);
		settle();
	}

	/** Waits until the hub's store service has no thread left at work and what they posted has run (else a late reply runs in the next test's start). */
	public static void settle() {
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith("com.samsung.music.contentProvider.")))
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A new process on a phone with a SIM of the store's country on Wi-Fi, the hub's services bound when asked. */
	public static void device() {
		ReflectionHelpers.setStaticField(ContentProviderHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ContentProviderHelper.class, "mIsReady", false);
		ReflectionHelpers.setStaticField(MusicPlayHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(MusicPlayHelper.class, "bIsBondService", false);
		ServicePlayer.sPlayerSvcState = MusicPlayHelper.PLAYER_STOP; // nothing playing yet
		ReflectionHelpers.setStaticField(DBController.class, "mThis", null);
		ReflectionHelpers.setStaticField(DBController.class, "mDb", null);
		MusicHub.bIsLogIn = false;
		MusicHub.mBasketListInfo = new CommonStructure.BasketListInfo();
		ReflectionHelpers.setStaticField(MusicHubWidgetProvider.class, "mbInitialized", false);
		MusicHubWidgetProvider.mTopAlbums.clear();
		MusicHubWidgetProvider.mNewReleases.clear();
		MusicHubWidgetProvider.mFeaturedAlbums.clear();
		MusicHubWidgetProvider.mTopTracks.clear();
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperator("23415");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent store = new Intent("com.samsung.music.contentProvider.ContentProviderService").setPackage(app.getPackageName());
		ContentProviderService service = Robolectric.buildService(ContentProviderService.class, store).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store,
				new ComponentName(app, ContentProviderService.class), service.onBind(store));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // the hub's task, as the device lists it
		task.topActivity = new ComponentName(app, MusicHub.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
		Robolectric.setupContentProvider(DeviceMusic.class, "media");
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage, for downloads,
		ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19); // 2 GB free
		ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19); // and its own, for the image cache
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0)); // 30-second previews
		Intent player = new Intent("com.samsung.music.player.IRemoteInterface").setPackage(app.getPackageName());
		services.clear();
		org.robolectric.android.controller.ServiceController<ServicePlayer> playerService = Robolectric.buildService(ServicePlayer.class, player);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player,
				new ComponentName(app, ServicePlayer.class), playerService.get().onBind(player));
		services.put(ServicePlayer.class.getName(), playerService.create().get()); // binds the player helper to itself
	}

	/** The phone's media store: two songs of one album by one artist on the phone, no playlists. */
	public static class DeviceMusic extends android.content.ContentProvider {
		private android.database.sqlite.SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = android.database.sqlite.SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE media (_id INTEGER, title TEXT, album_id INTEGER, album TEXT, artist_id INTEGER,"
					+ " artist TEXT, duration INTEGER, _data TEXT, is_music INTEGER, _display_name TEXT, _size INTEGER,"
					+ " date_modified INTEGER, track INTEGER, year INTEGER, mime_type TEXT)");
			db.execSQL("INSERT INTO media (_id, title, album_id, album, artist_id, artist, duration, _data, is_music)"
					+ " VALUES (1, 'Blue Sky', 10, 'Home Album', 20, 'Home Band', 180000, '/sdcard/Music/blue_sky.mp3', 1),"
					+ " (2, 'Garden Rain', 10, 'Home Album', 20, 'Home Band', 200000, '/sdcard/Music/garden_rain.mp3', 1)");
			db.execSQL("CREATE TABLE albums (_id INTEGER, album TEXT, album_key TEXT, artist TEXT, album_art TEXT)");
			db.execSQL("INSERT INTO albums VALUES (10, 'Home Album', 'home album', 'Home Band', NULL)");
			db.execSQL("CREATE TABLE artists (_id INTEGER, artist TEXT)");
			db.execSQL("INSERT INTO artists VALUES (20, 'Home Band')");
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			List<String> path = uri.getPathSegments();
			String table = path.size() == 3 && path.get(1).equals("audio") ? path.get(2) : "";
			if (!table.equals("media") && !table.equals("albums") && !table.equals("artists")) {
				return new android.database.MatrixCursor(projection != null ? projection : new String[] { "_id" });
			}
			return db.query(table, projection, selection, args, null, null, sortOrder);
		}

		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Places the hub's widget on the home screen; returns its id. */
	public static int placeWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		return shadowOf(manager).createWidget(MusicHubWidgetProvider.class, R.layout.widget_main_1);
	}

	public static View widgetView(int id) {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
	}

	/**
	 * The launcher's part of a widget's list, which Robolectric leaves out: the RemoteViewsService that the widget's
	 * last update names for the list gives its rows, each applied as a collection row, in the list laid out on a
	 * phone-sized home screen (a window, where a carousel moves on by itself).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends AdapterView> T widgetList(int widgetId, int listId) throws Exception {
		Object widget = ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(
				RuntimeEnvironment.getApplication())), "widgetInfos")).get(widgetId);
		Intent intent = null;
		for (Object action : (List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(widget, "lastRemoteViews"), "mActions")) {
			if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")
					&& ReflectionHelpers.<Integer>getField(action, "mViewId") == listId) intent = ReflectionHelpers.getField(action, "mIntent");
		}
		RemoteViewsService service = (RemoteViewsService) Robolectric.buildService(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
		RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(intent);
		rows.onCreate();
		T list = (T) widgetView(widgetId).findViewById(listId);
		list.setAdapter(new BaseAdapter() {
			@Override public int getCount() { return rows.getCount(); }
			@Override public Object getItem(int position) { return null; }
			@Override public long getItemId(int position) { return rows.getItemId(position); }
			@Override public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = rows.getViewAt(position);
				row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
				return row.apply(parent.getContext(), parent);
			}
		});
		View home = widgetView(widgetId);
		if (!home.isAttachedToWindow()) { // on the home screen, a shown window (Robolectric's reports GONE without native graphics)
			Robolectric.buildActivity(Activity.class).setup().get().setContentView(home);
			home.dispatchWindowVisibilityChanged(View.VISIBLE);
		}
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Taps the widget's connect button and follows the hub through its country check and, where it is asked, the
	 * disclaimer (agreed to); the hub then shows its first tab.
	 */
	public static MusicHub startFromWidget(int widgetId) {
		widgetView(widgetId).findViewById(R.id.btn_connect).performClick();
		idle(100);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		hubStarted = Robolectric.buildActivity(MusicHub.class, start).setup();
		MusicHub hub = hubStarted.get();
		Intent check = shadowOf(hub).getNextStartedActivityForResult().intent;
		UMSCheck ums = Robolectric.buildActivity(UMSCheck.class, check).setup().get();
		waitFor(ums::isFinishing);
		shadowOf(hub).receiveResult(check, shadowOf(ums).getResultCode(), null);
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(hub).getNextStartedActivityForResult();
		if (next != null) {
			DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next.intent).setup().get();
			disclaimer.findViewById(R.id.cb_selection).performClick();
			disclaimer.findViewById(R.id.tv_agree).performClick();
			shadowOf(hub).receiveResult(next.intent, shadowOf(disclaimer).getResultCode(), null);
		}
		return hub;
	}

	private static ActivityController<MusicHub> hubStarted;

	/** The user opens the screen the hub (or a screen in it) started: the hub pauses; that screen's start. */
	public static Intent opened(Class<? extends Activity> screen) {
		idle(100);
		hubStarted.pause();
		Intent start;
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!start.getComponent().getClassName().equals(screen.getName()));
		return start;
	}

	/** Back to the hub from a screen over it: the hub and its shown screens resume. */
	public static void backToHub() {
		hubStarted.resume();
		idle(100);
	}

	/**
	 * What the hub's TabHost does on a device and Robolectric's does not: starts the shown tab's screen (as the
	 * tab's intent says) through the hub's LocalActivityManager (LocalActivities) and puts its window in the tab
	 * content.
	 */
	public static Activity shownScreen(MusicHub hub) {
		TabHost.TabSpec tab = shadowOf(hub.getTabHost()).getCurrentTabSpec();
		Window screen = hub.getLocalActivityManager().startActivity(tab.getTag(), shadowOf(tab).getContentAsIntent());
		FrameLayout tabs = (FrameLayout) hub.findViewById(android.R.id.tabcontent);
		tabs.removeAllViews();
		tabs.addView(screen.getDecorView());
		idle(100);
		return hub.getLocalActivityManager().getActivity(tab.getTag());
	}

	/** Starts the intent's activity as the parent's child, as the platform's LocalActivityManager does. */
	static ActivityController<? extends Activity> child(Activity parent, Intent intent) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent);
		ReflectionHelpers.setField(screen.get(), "mParent", parent);
		screen.get().getWindow().setContainer(parent.getWindow()); // embedded: no title bar of its own
		return screen.create().start().postCreate(null).resume();
	}

	/**
	 * The platform's LocalActivityManager, which Robolectric cannot run (its ActivityThread starts no activity):
	 * the hub's tabs and its tab groups (Genres, My music, My page, the full player) start their pages through it.
	 * A page is kept under its id while asked for with the same intent; the page shown before is paused. Every
	 * test has it (robolectric.properties).
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		@RealObject private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> pages = new HashMap<>();
		private ActivityController<? extends Activity> current;
		private boolean paused;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> page = pages.get(id);
			if (page != null && !page.getIntent().filterEquals(intent)) {
				destroyActivity(id, true);
				page = null;
			}
			if (page == null || page != current) {
				dispatchPause(false);
				if (page == null) {
					page = child((Activity) ReflectionHelpers.getField(real, "mParent"), intent);
					pages.put(id, page);
				} else {
					page.resume();
				}
				current = page;
				paused = false;
			}
			return page.get().getWindow();
		}

		@Implementation
		protected Window destroyActivity(String id, boolean finish) {
			ActivityController<? extends Activity> page = pages.remove(id);
			if (page == null) return null;
			if (page == current) {
				dispatchPause(false);
				current = null;
			}
			page.stop().destroy();
			return page.get().getWindow();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && !paused) current.pause();
			paused = true;
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && paused) current.resume();
			paused = false;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> page = pages.get(id);
			return page == null ? null : page.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}
	}

	/** The platform's TabActivity.getTabHost: the TabHost of its layout (Robolectric's makes a new one, in no window). */
	@Implements(TabActivity.class)
	public static class TabActivities extends ShadowTabActivity {
		@RealObject private TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			return (TabHost) real.findViewById(android.R.id.tabhost);
		}
	}

	/** Lets the main looper run while the store's requests run on their own threads, until done or 10 s. */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) idle(100);
	}

	public static void idle(long ms) {
		try {
			Thread.sleep(ms / 2);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		startServices();
	}

	/** The app's services started so far, by class: the platform creates one once and hands it each start. */
	static final Map<String, Service> services = new HashMap<String, Service>();

	/** The platform's part of startService, which Robolectric only records: the service gets the start. */
	private static void startServices() {
		Intent start;
		while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0);
			if (start.getComponent() == null && found == null) continue;
			String name = start.getComponent() != null ? start.getComponent().getClassName() : found.serviceInfo.name;
			Service service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			service.onStartCommand(start, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text the user reads in the view of this id (inside the given view or screen). */
	public static String text(Object in, int id) {
		View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}

	/** Draws the activity's window (the hub's with its shown screen in it) to a PNG. */
	public static void shot(Activity activity, String path) throws Exception {
		shot(activity.getWindow().getDecorView().getRootView(), path);
	}

	public static void shot(View root, String path) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(Math.max(root.getWidth(), 480), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Math.max(root.getHeight(), 800), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
