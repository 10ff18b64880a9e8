package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.belvolio.billingup.client.UnifiedPaymentPGActivity;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.media.HeadsetBroadcastReceiver;
import com.samsung.music.media.MediaButtonReceiver;
import com.samsung.music.media.PlayerService;
import com.samsung.music.media.ThumbsRatedMedia;
import com.samsung.music.library.MyMusicTabView;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.SongPlayRequest;
import com.samsung.music.radio.RadioTabView;
import com.samsung.music.search.CatalogSearchActivity;
import com.samsung.music.widget.AriaRadioWidgetFactory;
import com.samsung.music.widget.AriaWidget;
import com.sec.android.app.billing.helper.UnifiedPaymentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The radio version's player against the radio server's stand-in (stubs/radiocatalog, on a free port): from the
 * widget's start a catalog song plays as a preview in the mini and full player, the widget, the notification and a
 * media key drive it, a station plays its list (until the user signs out).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		RadioCatalogHost.start();
	}

	@AfterClass
	public static void stopStandIn() {
		RadioCatalogHost.stop();
	}

	@Before
	@After
	public void device() {
		MusicApplication.setInstance(null);
		// a new process: no service of the app runs (HubHost.idle starts those the app starts)
		HubHost.services.clear();
		// every stream the player opens lasts 200 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
		StartHost.samsungDeviceWithHubApp(true);
	}

	/** The first list under a view that shows rows of this kind. */
	static ListView rows(View view, Class<?> kind) {
		if (view instanceof ListView && ((ListView) view).getCount() > 0
				&& kind.isInstance(((ListView) view).getItemAtPosition(0))) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = rows(((ViewGroup) view).getChildAt(i), kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The user searches the store for the query and taps the first song found; it plays. */
	static MusicApplication playFromStoreSearch(String query) {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
		CatalogSearchActivity results = Robolectric.buildActivity(CatalogSearchActivity.class, search).setup().get();
		View found = results.findViewById(R.id.search_container);
		HubHost.waitFor(() -> rows(found, CatalogSong.class) != null);
		tap(rows(found, CatalogSong.class), 0);
		MusicApplication app = MusicApplication.getInstance();
		HubHost.waitFor(() -> app.player.isPlaying());
		return app;
	}

	/** The store search's song played, and the full player opened from the mini player. */
	private static PlayerActivity searchPlayer(Main main) {
		playFromStoreSearch("coast");
		main.findViewById(R.id.thumbnail).performClick();
		return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aCatalogSongPlaysAsAPreviewInTheMiniAndFullPlayer() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		MusicApplication app = playFromStoreSearch("coast");
		assertEquals("Lantern Coast", app.player.getCurrentSong().songTitle);
		assertTrue(HubHost.text(main, R.id.song_info).startsWith("Lantern Coast - Copper Tide"));

		main.findViewById(R.id.thumbnail).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
		HubHost.idle(1000);
		assertEquals("Lantern Coast", HubHost.text(player, R.id.song_title));
		assertEquals("Copper Tide", HubHost.text(player, R.id.artist_name));
		// no subscription: a 30 s preview, and the song is for sale
		assertEquals("00:30", HubHost.text(player, R.id.duration));
		assertEquals("$0.99", HubHost.text(player, R.id.buy));
		assertEquals(View.VISIBLE, player.findViewById(R.id.buy).getVisibility());

		for (int i = 0; i < 30 && app.player.getCurrentSong().songTitle.equals("Lantern Coast"); i++) {
			HubHost.idle(1000);
		}
		// the preview ends at 30 s: the next song plays
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Coast to Coast", HubHost.text(player, R.id.song_title));
	}

	@Test
	public void thePlayersBuyOpensThePaymentPageOfTheAccountService() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		PlayerActivity player = searchPlayer(main);
		HubHost.idle(1000);
		// the price turns into Buy, which buys
		player.findViewById(R.id.buy).performClick();
		player.findViewById(R.id.buy).performClick();
		Intent checkout = shadowOf(player).getNextStartedActivityForResult().intent;
		// asked the song's price
		assertEquals("0.99",
				((UnifiedPaymentData) checkout.getParcelableExtra("UNIFIED_PAYMENT_REQUEST")).productInfo.totalAmount);
		UnifiedPaymentMainActivity payment = Robolectric.buildActivity(UnifiedPaymentMainActivity.class, checkout)
				.setup().get();
		assertEquals(System.getProperty("radio.account_url") + "billing/pay", shadowOf(payment)
				.getNextStartedActivityForResult().intent.getStringExtra(UnifiedPaymentPGActivity.UNIFIED_PAYMENT_PG_URL));
	}

	@Test
	public void thePlayersListKeepsClearOfThePriceAndTitle() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		PlayerActivity player = searchPlayer(main);
		player.findViewById(R.id.list_button).performClick();
		HubHost.idle(1000);
		View list = player.findViewById(R.id.list_container);
		int[] at = new int[2];
		list.getLocationInWindow(at);
		int listBottom = at[1] + list.getHeight();
		// the price and title are on top of the player's bottom part
		player.findViewById(R.id.player_bottom).getLocationInWindow(at);
		assertTrue(list.isShown() && listBottom <= at[1]);
	}

	@Test
	public void theWidgetDrivesThePlayer() throws Exception {
		RadioStartTest.startFromWidget();
		MusicApplication app = playFromStoreSearch("coast");
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		View widget = shadowOf(manager).getViewFor(manager.getAppWidgetIds(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), AriaWidget.class))[0]);
		assertEquals("Lantern Coast", ((TextView) widget.findViewById(R.id.song_title)).getText().toString());

		widget.findViewById(R.id.play).performClick();
		HubHost.idle(100);
		assertTrue(app.player.isPaused());
		widget.findViewById(R.id.next).performClick();
		HubHost.idle(100);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);
		assertEquals("Coast to Coast", ((TextView) widget.findViewById(R.id.song_title)).getText().toString());
	}

	@Test
	public void inRepeatSongModeTheWidgetsNextPlaysTheNextSong() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		PlayerActivity player = searchPlayer(main);
		MusicApplication app = MusicApplication.getInstance();
		// the full player's repeat: off -> the list -> the song
		player.findViewById(R.id.repeat).performClick();
		player.findViewById(R.id.repeat).performClick();
		assertEquals(2, app.player.getRepeatMode());
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		View widget = shadowOf(manager).getViewFor(manager.getAppWidgetIds(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), AriaWidget.class))[0]);
		widget.findViewById(R.id.next).performClick();
		HubHost.idle(100);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);
	}

	/** The notification's line, once the service shows one (it hands each start to a thread). */
	static String notification(PlayerService service) {
		HubHost.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
		View views = shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service));
		return ((TextView) views.findViewById(R.id.quick_panel_text)).getText().toString();
	}

	@Test
	public void theNotificationDrivesThePlayer() throws Exception {
		RadioStartTest.startFromWidget();
		MusicApplication app = playFromStoreSearch("coast");
		HubHost.idle(100);
		PlayerService service = (PlayerService) HubHost.services.get(PlayerService.class.getName());
		assertEquals("Lantern Coast - Copper Tide", notification(service));

		Notification shown = shadowOf(service).getLastForegroundNotification();
		shown.contentView.apply(service, new FrameLayout(service)).findViewById(R.id.next).performClick();
		HubHost.waitFor(() -> app.player.isPlaying() && notification(service).startsWith("Coast to Coast"));
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);
		assertEquals("Coast to Coast - The Night Orchard", notification(service));

		// close: the player lets the list go and the notification goes
		HubHost.idle(500);
		shown.contentView.apply(service, new FrameLayout(service)).findViewById(R.id.close).performClick();
		HubHost.waitFor(() -> !service.isForeground);
		assertNull(app.player.getCurrentSongList());
		assertFalse(service.isForeground);
	}

	@Test
	public void aMediaKeyAndTheHeadsetDriveThePlayer() throws Exception {
		RadioStartTest.startFromWidget();
		MusicApplication app = playFromStoreSearch("coast");
		// the keys as the system hands them to the media-button receiver the player registered
		Application context = RuntimeEnvironment.getApplication();
		MediaButtonReceiver keys = new MediaButtonReceiver();
		keys.onReceive(context, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		HubHost.idle(100);
		assertTrue(app.player.isPaused());

		keys.onReceive(context, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		keys.onReceive(context, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		HubHost.idle(100);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);

		// the headset unplugged: the song pauses rather than go on in the speaker
		new HeadsetBroadcastReceiver().onReceive(context, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		HubHost.idle(100);
		assertTrue(app.player.isPaused());
	}

	static Intent key(int action, int code) {
		return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
	}

	@Test
	public void aRadioStationPlaysItsList() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		// the radio's server has stations for the account's country: Main shows the radio page
		HubHost.waitFor(() -> main.getPageCount() == 3);
		assertTrue(main.getPage(1) instanceof RadioTabView);
		main.setCurrentPage(1);
		HubHost.idle(500);
		ListView stations = rows(main.findViewById(R.id.view_pager), RadioStation.class);
		assertEquals(3, stations.getCount());
		tap(stations, 0);
		MusicApplication app = MusicApplication.getInstance();
		HubHost.waitFor(() -> app.player.isPlaying());
		assertTrue(app.currentMedia instanceof ThumbsRatedMedia);
		assertEquals("Coast Rock Radio", ((ThumbsRatedMedia) app.currentMedia).getStation().getName());
		assertEquals("Lantern Coast", app.player.getCurrentSong().songTitle);
		assertEquals("Copper Tide", app.player.getCurrentSong().songArtist);
		// the mini player under the radio page shows it
		assertTrue(HubHost.text(main, R.id.song_info).startsWith("Lantern Coast - Copper Tide"));
		// the widget lists the stations, each with what it plays now
		HubHost.waitFor(() -> AriaWidget.epgData != null);
		AriaRadioWidgetFactory list = new AriaRadioWidgetFactory(RuntimeEnvironment.getApplication());
		list.onDataSetChanged();
		assertEquals(3, list.getCount());
		View row = list.getViewAt(1).apply(RuntimeEnvironment.getApplication(), new FrameLayout(main));
		assertEquals("Pop Morning", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
		assertEquals("Glass Weather", ((TextView) row.findViewById(R.id.artist_name)).getText().toString());

		app.player.next();
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Coast to Coast", app.player.getCurrentSong().songTitle);
		app.player.next();
		app.player.next();
		// past its list the station goes on with its next songs
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals("Lantern Coast", app.player.getCurrentSong().songTitle);
		// signed out of the Samsung account, the station stops
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
		HubHost.idle(500);
		assertFalse(app.player.isPlaying());
	}

	@Test
	public void theWidgetsRowOfThePausedStationResumesIt() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		HubHost.waitFor(() -> main.getPageCount() == 3);
		main.setCurrentPage(1);
		HubHost.idle(500);
		tap(rows(main.findViewById(R.id.view_pager), RadioStation.class), 0);
		MusicApplication app = MusicApplication.getInstance();
		HubHost.waitFor(() -> app.player.isPlaying());
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		View widget = shadowOf(manager).getViewFor(manager.getAppWidgetIds(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), AriaWidget.class))[0]);
		widget.findViewById(R.id.play).performClick();
		HubHost.idle(100);
		assertTrue(app.player.isPaused());
		// the station's row in the widget's list, as its fill-in meets the list's template
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.samsung.music.intent.action.CLICK_WIDGET_LIST")
				.setClass(RuntimeEnvironment.getApplication(), AriaWidget.class).putExtra("selctedPostion", 0));
		HubHost.idle(100);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertTrue(app.player.isPlaying());
		assertEquals("Coast Rock Radio", ((ThumbsRatedMedia) app.currentMedia).getStation().getName());
	}

	@Test
	public void withoutRadioInTheAccountsCountryMainHasNoRadioPage() {
		Locale.setDefault(Locale.GERMANY);
		try {
			Main main = RadioStartTest.startFromWidget();
			HubHost.idle(2000);
			assertEquals(2, main.getPageCount());
			assertFalse(MusicApplication.getInstance().premium.isRadioEnabled());
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void aSubscriberReadsTheLyricsOfTheWholeSong() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		// the test's own call: a subscription (nothing in the app sells one)
		MusicApplication.getInstance().account.setSubscriptionState(1);
		MusicApplication app = playFromStoreSearch("glass");
		main.findViewById(R.id.thumbnail).performClick();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		HubHost.waitFor(() -> HubHost.text(player, R.id.lyrics_text).length() > 0);
		assertEquals("Rain on the window, glass weather again\nI keep the radio low and count to ten\n\nLyrics by Mira Vale",
				HubHost.text(player, R.id.lyrics_text));
		// the whole song, not for sale
		assertEquals("03:16", HubHost.text(player, R.id.duration));
		assertEquals(View.GONE, player.findViewById(R.id.buy).getVisibility());
	}

	@Test
	public void aStationsPlayerReadsTheLyricsOfASongThatHasThem() throws Exception {
		// Pop Morning plays Glass Weather first
		PlayerActivity player = stationPlayer(1);
		HubHost.waitFor(() -> HubHost.text(player, R.id.lyrics_text).length() > 0);
		assertTrue(HubHost.text(player, R.id.lyrics_text).startsWith("Rain on the window, glass weather again"));
	}

	@Test
	public void aStationMadeFavouriteInThePlayerIsListedWithTheFavourites() throws Exception {
		PlayerActivity player = stationPlayer(1);
		HubHost.idle(500);
		player.findViewById(R.id.add_to).performClick();
		player.finish();

		Main again = Robolectric.buildActivity(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class))
				.setup().get();
		again.setCurrentPage(1);
		HubHost.idle(500);
		ViewGroup tabs = (ViewGroup) again.findViewById(R.id.page_tab_strip);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		ListView favourites = rows(again.findViewById(R.id.view_pager), RadioStation.class);
		assertEquals(1, favourites.getCount());
		assertEquals("Pop Morning", ((RadioStation) favourites.getItemAtPosition(0)).getName());
	}

	/** From the widget, a station of the Radio page plays, and the mini player's cover opens its player. */
	private static PlayerActivity stationPlayer(int row) throws Exception {
		Main main = RadioStartTest.startFromWidget();
		HubHost.waitFor(() -> main.getPageCount() == 3);
		main.setCurrentPage(1);
		HubHost.idle(500);
		tap(rows(main.findViewById(R.id.view_pager), RadioStation.class), row);
		HubHost.waitFor(() -> MusicApplication.getInstance().player.isPlaying());
		main.findViewById(R.id.thumbnail).performClick();
		return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The titles of the station's history in the player, once its EPG has listed the station's three songs. */
	private static List<String> history(PlayerActivity player) {
		HubHost.waitFor(() -> player.findViewById(R.id.station_info_container) != null
				&& ((ViewGroup) player.findViewById(R.id.station_info_container)).getChildCount() == 3);
		ViewGroup rows = (ViewGroup) player.findViewById(R.id.station_info_container);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.song_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void aStationsPlayerOpensOnItsSecondSongAndASongPlayedAfterIsNoStation() throws Exception {
		PlayerActivity first = stationPlayer(0);
		// the history follows the station's EPG, on its first song and in a new player on its second
		assertEquals(List.of("Lantern Coast", "Coast to Coast", "Signal Hill"), history(first));
		first.finish();
		MusicApplication app = MusicApplication.getInstance();
		app.player.next();
		HubHost.waitFor(() -> app.player.isPlaying());
		Main main = Robolectric.buildActivity(Main.class, new Intent(app.context, Main.class)).setup().get();
		main.findViewById(R.id.thumbnail).performClick();
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals(List.of("Lantern Coast", "Coast to Coast", "Signal Hill"), history(player));
		player.finish();

		// a song of the store search played next is that song, not the station
		PlayerActivity song = searchPlayer(main);
		HubHost.idle(1000);
		assertFalse(song.isRadio());
		assertEquals("Copper Tide", HubHost.text(song, R.id.artist_name));
	}

	@Test
	public void aSongStarredFromAStationIsListedUnderItsGenreAndPlaysFromMyMusicAtItsPrice() throws Exception {
		PlayerActivity player = stationPlayer(1);
		HubHost.idle(500);
		player.findViewById(R.id.tag).performClick();
		Cursor genres = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.samsung.music.store.musicdbprovider/audio/genres"), null, null, null, null);
		assertTrue(genres.moveToFirst());
		assertEquals("Pop", genres.getString(0));
		player.finish();

		// My music's Songs: the song plays its preview, fetched from the catalog, and Buy asks its price
		MusicApplication app = MusicApplication.getInstance();
		Main main = Robolectric.buildActivity(Main.class, new Intent(app.context, Main.class)).setup().get();
		main.setCurrentPage(main.getPageCount() - 1);
		MyMusicTabView myMusic = (MyMusicTabView) RadioCatalogTest.fragment(main, MyMusicTabView.class);
		myMusic.getPager().selectPage(1);
		tap(RadioCatalogTest.shownList(myMusic.getView()), 0);
		HubHost.waitFor(() -> app.player.isPlaying() && !app.player.isRadioPlaying());
		assertEquals("Glass Weather", app.player.getCurrentSong().songTitle);
		main.findViewById(R.id.thumbnail).performClick();
		PlayerActivity song = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("$1.29", HubHost.text(song, R.id.buy));
		song.findViewById(R.id.buy).performClick();
		song.findViewById(R.id.buy).performClick();
		Intent checkout = shadowOf(song).getNextStartedActivityForResult().intent;
		assertEquals("1.29",
				((UnifiedPaymentData) checkout.getParcelableExtra("UNIFIED_PAYMENT_REQUEST")).productInfo.totalAmount);
		// the library keeps the catalog's song, with its stream and price
		CatalogSong kept = (CatalogSong) app.musicDb.findSongByPath(app.player.getCurrentSong().id);
		assertTrue(kept.previewMP3URL != null && kept.priceFloat == 1.29f);
	}

	@Test
	public void anEpgReplyThatComesAfterTheStationStoppedIsDropped() throws Exception {
		Main main = RadioStartTest.startFromWidget();
		HubHost.waitFor(() -> main.getPageCount() == 3);
		main.setCurrentPage(1);
		HubHost.idle(500);
		PlayerActivity player = searchPlayer(main);
		MusicApplication app = MusicApplication.getInstance();
		CatalogSong song = (CatalogSong) app.player.getCurrentSong();
		// a station starts under the open player, which asks its EPG; before the reply a song plays again
		tap(rows(main.findViewById(R.id.view_pager), RadioStation.class), 0);
		assertTrue(player.isRadio());
		app.player.playAt(new SongPlayRequest("", song, false, app), 0, true);
		HubHost.idle(1000);
		assertTrue(app.player.isPlaying());
		assertFalse(player.isRadio());
		assertEquals("Copper Tide", HubHost.text(player, R.id.artist_name));
	}
}
