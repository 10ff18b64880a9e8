package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.fragment.download.DownloadCartTicketFragment;
import com.samsung.music.fragment.store.MusicChartFragment;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.fragment.store.UHQStoreFragment;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.view.refresh.PullToRefreshBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start to the store, end to end against the music API's stand-in (stubs/musicapi, run as its own process on a
 * free port): LoadingActivity opens My Music, whose store button opens the store, whose home shows the catalogue's
 * most played song and newest album, and plays its chart, which the full player follows. A song's screen shows its lyrics;
 * its related songs' header names its artist; the signed-in user's passes screen lists the account's gift cards and
 * coupons and registers one by its number; a pass bought from the pass page reaches the billing app, which refuses it, as
 * do UHQ songs bought from the UHQ cart. With no pass the MP3 cart's download leads to the pass page; back in the cart
 * with a pass, its question names the songs the pass gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {
	private Process server;

	@After
	public void stop() {
		if (server != null) server.destroy();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	/** Starts the stand-in on a free port and returns its base URL. */
	private String startMusicApi() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/musicapi/MusicApiServer.java", "0").redirectErrorStream(true).start();
		BlockingQueue<String> lines = new ArrayBlockingQueue<String>(1000);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String l; (l = in.readLine()) != null; ) lines.offer(l);
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		String line = "";
		while (line != null && !line.startsWith("MUSIC API ")) line = lines.poll(120, TimeUnit.SECONDS);
		assertNotNull("the stand-in did not start", line);
		return line.substring("MUSIC API ".length());
	}

	/** The start: the device, the stand-in, LoadingActivity and the My Music screen it opens, signed in to the stand-in's account. */
	private MyMusicActivity start() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(startMusicApi());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			idle(100);
			next = shadowOf(loading).getNextStartedActivity();
		}
		MyMusicActivity myMusic = Robolectric.buildActivity(MyMusicActivity.class, next).setup().get();
		for (int i = 0; i < 100 && !SoriUtils.isLogin(myMusic); i++) idle(100);
		return myMusic;
	}

	@Test
	public void theStartLeadsToTheStoreWhoseHomeShowsAndPlaysTheCatalogue() throws Exception {
		MyMusicActivity myMusic = start();
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		TextView top = (TextView) main.findViewById(R.id.fragment_home_popular_chart_title_text_01);
		for (int i = 0; i < 100 && top.getText().length() == 0; i++) idle(100);
		assertEquals("Night Drive", top.getText().toString());
		assertEquals("Neon Tide", text(main, R.id.fragment_home_popular_chart_artist_name_01));
		assertEquals("Blue Hour", text(main, R.id.fragment_home_newest_album_title_text));
		assertEquals("Mina Park", text(main, R.id.fragment_home_newest_album_artist_name));

		// Play all plays the chart as previews (no pass); the full player, opened from the mini player, follows the song
		for (int i = 0; i < 20; i++) idle(100);
		main.findViewById(R.id.fragment_home_popular_chart_play_img).performClick();
		for (int i = 0; i < 100 && !ServiceUtil.sService.isPlaying(); i++) idle(100);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("preview"));
		main.findViewById(R.id.ll_miniplayer_info).performClick();
		MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		int at = ServiceUtil.sService.getCurrentPosition();
		for (int i = 0; i < 10; i++) idle(100);
		assertEquals("Night Drive", ServiceUtil.sService.getMusicName());
		assertTrue(at + " then " + ServiceUtil.sService.getCurrentPosition(), ServiceUtil.sService.getCurrentPosition() < at + 2000);
		assertEquals("Night Drive", text(player, R.id.tv_player_song));
		assertEquals("01:00", text(player, R.id.tv_player_totaltime));
	}

	@Test
	public void aSongsScreenShowsItsLyrics() throws Exception {
		start();
		SongInfoActivity song = Robolectric.buildActivity(SongInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SongInfoActivity.class).putExtra("KID", "100000001000001")).setup().get();
		TextView lyrics = (TextView) song.findViewById(R.id.song_lyrics);
		for (int i = 0; i < 100 && lyrics.getText().length() == 0; i++) idle(100);
		assertEquals("Blue rain on the window\nI count the drops till morning\nBlue rain, you know my name", lyrics.getText().toString());
		assertTrue(lyrics.isShown());
	}

	@Test
	public void relatedSongsHeaderNamesTheSongsArtist() throws Exception {
		start();
		// Night Drive (Neon Tide), whose related song is Mina Park's Blue Rain
		PadoActivity related = Robolectric.buildActivity(PadoActivity.class, new Intent(RuntimeEnvironment.getApplication(), PadoActivity.class)
				.putExtra("KID", "100000002000001").putExtra("TID", "100000002").putExtra("TITLE_NAME", "Night Drive")).setup().get();
		TextView artist = (TextView) related.findViewById(R.id.tv_artist_name);
		for (int i = 0; i < 100 && artist.getText().length() == 0; i++) idle(100);
		assertEquals("Neon Tide", artist.getText().toString().trim());
	}

	@Test
	public void passesScreenListsTheGiftCardsAndCouponsAndRegistersOne() throws Exception {
		start();
		MyTicketListActivity passes = Robolectric.buildActivity(MyTicketListActivity.class).setup().get();
		View screen = passes.getWindow().getDecorView();
		for (int i = 0; i < 100 && Shown.text(screen, "3 uses left | Expires 2030/12/31") == null; i++) idle(100);
		assertNotNull(Shown.text(screen, "10,000 left | Expires 2030/12/31"));
		// a good number is registered and listed; an expired one is refused
		register(passes, "G20000000002");
		for (int i = 0; i < 100 && Shown.text(screen, "5,000 left | Expires 2030/12/31") == null; i++) idle(100);
		assertNotNull(Shown.text(screen, "5,000 left | Expires 2030/12/31"));
		register(passes, "G30000000003");
		String expired = passes.getString(R.string.message_expired_date);
		for (int i = 0; i < 100 && Shown.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expired) == null; i++) idle(100);
		assertNotNull(Shown.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), expired));
	}

	/** Enters the number in the passes screen's register dialog and confirms it. */
	private static void register(MyTicketListActivity passes, String number) {
		passes.findViewById(R.id.btn_regist_coupon).performClick();
		Dialog enter = ShadowDialog.getLatestDialog();
		((EditText) enter.findViewById(R.id.dialog_title_dialog_update_edittext)).setText(number);
		enter.findViewById(R.id.btn_dialog_ok).performClick();
	}

	@Test
	public void aPassBoughtFromThePassPageReachesBillingWhichRefusesIt() throws Exception {
		start();
		StartHost.billingApp();
		UserPassWebActivity page = Robolectric.buildActivity(UserPassWebActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_view);
		for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) idle(100);
		// the page's first pass link, tapped
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"(musichub://go/userpass/buy/[^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		String refused = "The value of request parameter is null or empty or invalid. ";
		for (int i = 0; i < 100 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) idle(100);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the UHQ tab's and the cart's rows fit
	public void uhqSongsBoughtFromTheUhqCartReachBillingWhichRefusesThem() throws Exception {
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-G900F"); // in the config's MQS device list: the store has the UHQ tab
		MyMusicActivity myMusic = start();
		StartHost.billingApp();
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		fragment(main, StoreFragment.class).onViewPagerPositionChangeListener.onPositionChange(StoreFragment.INDEX_MAIN_UHQ);
		// the UHQ tab's two flac songs, checked and downloaded: the UHQ cart opens with them
		View uhq = fragment(main, UHQStoreFragment.class).getView();
		ListView songs = (ListView) uhq.findViewById(R.id.mqs_song_list);
		for (int i = 0; i < 100 && songs.getCount() < 3; i++) idle(100);
		for (int i = 1; i <= 2; i++) songs.performItemClick(songs.getChildAt(i), i, 0);
		idle(500);
		assertEquals("Download (2)", ((TextView) uhq.findViewById(R.id.music_play_footer_layout_down_text)).getText().toString());
		uhq.findViewById(R.id.music_play_footer_down_btn).performClick();
		Intent open = null;
		for (int i = 0; i < 100 && (open == null || !open.getComponent().getClassName().equals(MqsDownloadCartActivity.class.getName())); i++) {
			idle(100);
			open = shadowOf(main).getNextStartedActivity();
		}
		MqsDownloadCartActivity cart = Robolectric.buildActivity(MqsDownloadCartActivity.class, open).setup().get();
		// Blue Rain's row, tapped, is left out; Night Drive is bought and confirmed
		tap(cart, Shown.row((ListView) cart.findViewById(R.id.cartList), "Blue Rain"));
		idle(500);
		assertEquals("1 / 2 selected", text(cart, R.id.songCount));
		SystemClock.sleep(1100); // the footer ignores a press within a second of the last
		cart.findViewById(R.id.download_cart_footer_down_btn).performClick();
		idle(500);
		for (Fragment f : cart.getSupportFragmentManager().getFragments())
			if (f instanceof DownloadCartDialogFragmnet) ((DownloadCartDialogFragmnet) f).getDialog().findViewById(R.id.btn_dialog_ok).performClick();
		String refused = "The value of request parameter is null or empty or invalid. ";
		for (int i = 0; i < 100 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) idle(100);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the cart's rows fit
	public void backFromThePassPageWithAPassTheMp3CartAsksToTakeItsSongsFromIt() throws Exception {
		MyMusicActivity myMusic = start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with room for downloads
		new File(StorageUtils.FILE_ROOT).mkdirs();
		ShadowStatFs.registerStats(new File(StorageUtils.FILE_ROOT), 100000, 100000, 100000);
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		fragment(main, StoreFragment.class).onViewPagerPositionChangeListener.onPositionChange(StoreFragment.INDEX_MAIN_CHART);
		// the chart's first two songs, checked and downloaded: the MP3 cart opens with them
		View chart = fragment(main, MusicChartFragment.class).getView();
		ListView songs = (ListView) ((PullToRefreshBase<?>) chart.findViewById(R.id.lv_chart)).getRefreshableView();
		for (int i = 0; i < 100 && songs.getCount() < 4; i++) idle(100);
		for (int i = 1; i <= 2; i++) songs.performItemClick(songs.getChildAt(i), i, 0);
		chart.findViewById(R.id.music_play_footer_down_btn).performClick();
		ActivityController<DownloadCartActivity> opened = Robolectric.buildActivity(DownloadCartActivity.class, started(main, DownloadCartActivity.class)).setup();
		DownloadCartActivity cart = opened.get();
		View plans = fragment(cart, DownloadCartTicketFragment.class).getView();
		for (String song : new String[] { "Night Drive", "Blue Rain" }) tap(cart, Shown.row((ListView) plans.findViewById(R.id.cartList), song));
		idle(500);
		// with no pass, the download leads to the pass page, and a pass of 30 downloads is given meanwhile
		SystemClock.sleep(1100); // the footer ignores a press within a second of the last
		plans.findViewById(R.id.download_cart_footer_down_btn).performClick();
		assertNotNull(started(cart, UserPassWebActivity.class));
		new URL(HubSharedPrefHelper.getInstance(cart).getApiServerUrl() + "/stub/pass/give?ticketCode=201&vid=" + new UserPrefManager(cart).loadVid()).openStream().close();
		opened.pause().stop().restart().start().resume();
		idle(1000);
		// back in the cart, the download asks to take the two songs from the pass
		SystemClock.sleep(1100);
		plans.findViewById(R.id.download_cart_footer_down_btn).performClick();
		TextView question = null;
		for (int i = 0; i < 100 && question == null; i++) {
			idle(100);
			for (Fragment f : cart.getSupportFragmentManager().getFragments())
				if (f instanceof DownloadCartDialogFragmnet && ((DownloadCartDialogFragmnet) f).getDialog() != null)
					question = (TextView) ((DownloadCartDialogFragmnet) f).getDialog().findViewById(R.id.tv_dialog_content);
		}
		assertEquals("Downloads taken from your pass: 2 (28 will be left). Download now?", question.getText().toString());
	}

	/** Home's top shows the catalogue's banners; a tap on one opens its page. */
	@Test
	public void homesTopShowsTheBannersAndATapOpensTheBannersPage() throws Exception {
		MyMusicActivity myMusic = start();
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		ViewPager banners = (ViewPager) main.findViewById(R.id.fragment_home_top_banner);
		for (int i = 0; i < 100 && banners.getChildCount() == 0; i++) idle(100);
		assertTrue("no banner", banners.getChildCount() > 0);
		((View) banners.getChildAt(0).findViewById(R.id.fragment_dashboard_item_thumnail).getParent()).performClick();
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("WEB_URL").endsWith("/page/popup"));
	}

	/** The intent of the next screen of that class the activity starts, waited for. */
	private static Intent started(android.app.Activity from, Class<?> screen) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			idle(100);
			for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; )
				if (next.getComponent().getClassName().equals(screen.getName())) return next;
		}
		return null;
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** A finger's tap on the middle of the view's list row. */
	private static void tap(android.app.Activity a, View v) {
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}
}
