package com.samsung.music.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.samsung.music.DownloadCartActivity;
import com.samsung.music.DownloadCartManagerActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.download.DownLoadCartListAdapter;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.ListDialogFragment;
import com.samsung.music.fragment.download.DownloadCartDangokFragment;
import com.samsung.music.fragment.download.DownloadCartFragment;
import com.samsung.music.fragment.download.DownloadCartTicketFragment;
import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.Shown;
import com.samsung.music.StartHost;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadManagerData;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ServiceSettingDnEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The download cart: songs added through DownloadCartManager are listed by the cart screens and removed; with no
 * ticket an unpaid billing answer downloads nothing and tells the user; a ticket the server grants queues the songs
 * once the user agrees to the downloads it takes.
 * The music API is a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen: the cart's header and its rows fit
public class CartTest {
	private HttpServer server;
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	private Application app;

	@Before
	public void start() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String r = replies.get(ex.getRequestURI().getPath());
			if (ex.getRequestURI().getPath().equals("/ticket/product/info/json")) // prices come signed
				ex.getResponseHeaders().add("x-ups-signature", "sig");
			reply(ex, r != null ? r : "{}");
		});
		server.start();
		HubSharedPrefHelper.getInstance(app).setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
		// signed in: a Samsung account on the device and the music service's user keys
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
		UserPrefManager user = new UserPrefManager(app);
		user.saveVid("v1");
		user.saveAuthKey("a1");
		// a phone with room for downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(StorageUtils.FILE_ROOT).mkdirs();
		ShadowStatFs.registerStats(new File(StorageUtils.FILE_ROOT), 100000, 100000, 100000);
	}

	@After
	public void stop() {
		server.stop(0);
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(null);
	}

	private static void reply(HttpExchange ex, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static SongEntry song(String kid, String name) throws Exception {
		SongEntry song = new SongEntry();
		song.setKid(kid);
		song.setName(name);
		song.setService(true);
		song.setFilter("PAID");
		AlbumEntry album = new AlbumEntry();
		album.setName("Album");
		album.settId("t" + kid);
		song.setAlbumEntry(album);
		ArtistEntry artist = new ArtistEntry();
		artist.setName("Artist");
		artist.setaId("a" + kid);
		ArrayList<ArtistEntry> artists = new ArrayList<ArtistEntry>();
		artists.add(artist);
		song.setArtistEntrys(artists);
		ServiceSettingsEntry settings = new ServiceSettingsEntry();
		settings.setServiceSettingDnEntry(new ServiceSettingDnEntry(new JSONObject(
				"{\"isService\":true,\"state\":\"PAID\",\"specified\":{\"isService\":true,\"price\":\"600\"},"
				+ "\"fixed\":{},\"holdback\":{},\"downPeriod\":{}}")));
		song.setServiceSettingsEntry(settings);
		return song;
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private int cartCount() {
		DownloadCartDBAdapter db = new DownloadCartDBAdapter(app);
		try {
			db.open();
			return db.getDownloadCartAllItems(Enum_DownloadSongType.USER_PASS_MP3.getStatusCode()).size();
		} finally {
			db.close();
		}
	}

	private static <T extends Fragment> T fragment(DownloadCartActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Presses OK on the cart's shown question, and returns the question. */
	private static String confirm(DownloadCartActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof DownloadCartDialogFragmnet && ((DownloadCartDialogFragmnet) f).getDialog() != null) {
				android.app.Dialog d = ((DownloadCartDialogFragmnet) f).getDialog();
				String question = ((android.widget.TextView) d.findViewById(R.id.tv_dialog_content)).getText().toString();
				d.findViewById(R.id.btn_dialog_ok).performClick();
				return question;
			}
		throw new AssertionError("no question shown");
	}

	/** Two songs (and a repeat of the first) go into the MP3 cart as a song list's "add to cart" does it. */
	private void addToCart() throws Exception {
		DownloadCartActivity cart = Robolectric.buildActivity(DownloadCartActivity.class).setup().get();
		final boolean[] started = new boolean[1];
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		songs.add(song("K1", "One"));
		songs.add(song("K2", "Two"));
		songs.add(song("K1", "One"));
		new DownloadCartManager(cart, false, DownloadCartManager.DOWNLOAD_SONG_ENTRY, songs, new DownloadCartManager.CartEventListener() {
			public void onDownloadStart() { started[0] = true; }
			public void onNetworkError() { throw new AssertionError("network"); }
			public void onNeedLogin() { throw new AssertionError("login"); }
			public void onDownloadFail() { throw new AssertionError("fail"); }
			public void onShowLoginPopup() { throw new AssertionError("login popup"); }
			public void onShowAlertDialog(String message, boolean isDownload, boolean isAdult, DownloadCartManager.CartEventListener l) {
				started[0] = isDownload;
			}
		});
		assertTrue(started[0]);
		cart.finish();
	}

	/** The songs (their JSON) of the commands sent to the download service so far. */
	private String downloadCommands() {
		String songs = "";
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
			if (DownloadService.DOWNLOAD_SERVICE.equals(i.getAction()) && i.getIntExtra("type", 0) == 145)
				songs += i.getStringExtra("music_dto");
		return songs;
	}

	@Test
	public void songsAddedToTheCartAreListedAndRemoved() throws Exception {
		addToCart();
		assertEquals(2, cartCount());

		// the download manager screen shows the MP3 cart with its two songs, and opens it
		DownloadCartManagerActivity carts = Robolectric.buildActivity(DownloadCartManagerActivity.class).setup().get();
		ListView cartRows = (ListView) carts.findViewById(R.id.lv_download);
		assertEquals("2", ((DownloadManagerData) cartRows.getAdapter().getItem(0)).getCount());
		assertNotNull(cartRows.getChildAt(0).findViewById(R.id.iv_album).getBackground()); // the cart's row shows a picture
		cartRows.performItemClick(null, 0, 0);
		assertEquals(DownloadCartActivity.class.getName(), shadowOf(carts).getNextStartedActivity().getComponent().getClassName());

		// the cart screen lists them (the plans tab, as it opens)
		DownloadCartActivity cart = Robolectric.buildActivity(DownloadCartActivity.class).setup().get();
		idle();
		DownloadCartTicketFragment plans = fragment(cart, DownloadCartTicketFragment.class);
		ListView list = (ListView) plans.getView().findViewById(R.id.cartList);
		DownLoadCartListAdapter rows = (DownLoadCartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("One", ((DownloadCart) rows.getItem(0)).getTitle());
		assertEquals("Two", ((DownloadCart) rows.getItem(1)).getTitle());
		assertNotNull(Shown.row(list, "Two")); // laid out as rows the user sees

		// one is chosen and removed with the footer's delete button, once confirmed
		rows.setSelectItem(1);
		idle();
		plans.getView().findViewById(R.id.download_cart_footer_delete_btn).performClick();
		idle();
		confirm(cart);
		idle();
		assertEquals(1, cartCount());
		assertEquals(1, rows.getCount());
		assertEquals("One", ((DownloadCart) rows.getItem(0)).getTitle());
	}

	@Test
	public void withoutTicketAnUnpaidPurchaseDownloadsNothingAndTellsTheUser() throws Exception {
		addToCart();
		StartHost.billingApp();
		UserPrefManager user = new UserPrefManager(app);
		user.saveUID("u1");
		user.saveId("user@example.com");
		user.saveAccessToken("tok");
		// the user owns neither song; the store prices them for the billing app
		replies.put("/soribada/song/haveSong", "{\"SoribadaApiResponse\":{\"resultValue\":[]}}");
		replies.put("/ticket/product/info/json", "{\"ProductInfoList\":{\"base_string\":\"sb-service20261215120000123\",\"Product\":["
				+ "{\"productID\":\"p-1-2-3-4-K1\",\"productName\":\"One\",\"amount\":\"600\",\"tax\":\"60\",\"itemCode\":\"10043\"},"
				+ "{\"productID\":\"p-1-2-3-4-K2\",\"productName\":\"Two\",\"amount\":\"600\",\"tax\":\"60\",\"itemCode\":\"10043\"}]}}");

		// the single-song tab: both songs chosen, bought with the download button and confirmed
		DownloadCartActivity cart = Robolectric.buildActivity(DownloadCartActivity.class,
				new Intent(app, DownloadCartActivity.class).putExtra(DownloadCartFragment.SELECTED_TAB, 1)).setup().get();
		idle();
		DownloadCartDangokFragment songs = fragment(cart, DownloadCartDangokFragment.class);
		ListView list = (ListView) songs.getView().findViewById(R.id.cartList);
		DownLoadCartListAdapter rows = (DownLoadCartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		rows.allDeSelectItem(true);
		idle();
		assertEquals(2, rows.getSelectedItem().size());
		SystemClock.sleep(1100); // the footer ignores a press within a second of the last
		songs.getView().findViewById(R.id.download_cart_footer_down_btn).performClick();
		idle();
		confirm(cart);
		for (int i = 0; i < 5; i++) idle();

		// the billing app refused: the user is told, nothing is downloaded and the cart keeps its songs
		assertEquals("The value of request parameter is null or empty or invalid. ", ShadowToast.getTextOfLatestToast());
		assertEquals("", downloadCommands());
		assertEquals(2, cartCount());
	}

	@Test
	public void withATicketTheServerGrantsTheCartSongsAreQueued() throws Exception {
		addToCart();
		// a download ticket with 30 songs left; the store grants both songs with it
		replies.put("/samsung/item/ticket/list", "{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"items\":[{\"id\":\"i1\",\"itemName\":\"Pass 30\","
				+ "\"state\":\"use\",\"useState\":\"true\",\"productType\":\"1\",\"remainDownloadCount\":\"30\",\"ticketCode\":\"101\",\"itemCode\":\"5\","
				+ "\"buyMethod\":{\"point\":{\"amount\":0},\"badacash\":{\"amount\":0}}}]}");
		String granted = "{\"systemCode\":200,\"downloadCnt\":30,\"musics\":["
				+ "{\"kid\":\"K1\",\"title\":\"One\",\"purchase\":true,\"downloadable\":true,\"reasonCode\":200,\"systemCode\":200},"
				+ "{\"kid\":\"K2\",\"title\":\"Two\",\"purchase\":true,\"downloadable\":true,\"reasonCode\":200,\"systemCode\":200}]}";
		replies.put("/user/music/buy/simul", granted);
		replies.put("/user/music/buy", granted);

		// the plans tab: both songs chosen, the download button pressed and the count confirmed
		DownloadCartActivity cart = Robolectric.buildActivity(DownloadCartActivity.class).setup().get();
		idle();
		// the cart screen fetched the user's ticket
		assertEquals(30, Ticket.getInstance(app).getTicketInfoEntry().getTicketItemEntrys().get(0).getDownloadCount());
		DownloadCartTicketFragment plans = fragment(cart, DownloadCartTicketFragment.class);
		ListView list = (ListView) plans.getView().findViewById(R.id.cartList);
		DownLoadCartListAdapter rows = (DownLoadCartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		rows.allDeSelectItem(true);
		idle();
		assertEquals(2, rows.getSelectedItem().size());
		SystemClock.sleep(1100); // the footer ignores a press within a second of the last
		plans.getView().findViewById(R.id.download_cart_footer_down_btn).performClick();
		idle();
		assertEquals("Downloads taken from your pass: 2 (28 will be left). Download now?", confirm(cart));
		for (int i = 0; i < 5; i++) idle();

		// both songs go to the download service and leave the cart
		String queued = downloadCommands();
		assertTrue(queued, queued.contains("\"K1\"") && queued.contains("\"K2\""));
		assertEquals(0, cartCount());
	}

	/** The user's list of passes, made anew with the screen that shows it (as when the phone turns), still lists the pass. */
	@Test
	public void theListOfPassesStaysWhenItsScreenIsMadeAnew() throws Exception {
		replies.put("/samsung/item/ticket/list", "{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"items\":[{\"id\":\"i1\",\"itemName\":\"Pass 30\","
				+ "\"state\":\"use\",\"useState\":\"true\",\"productType\":\"1\",\"remainDownloadCount\":\"30\",\"ticketCode\":\"101\",\"itemCode\":\"5\","
				+ "\"buyMethod\":{\"point\":{\"amount\":0},\"badacash\":{\"amount\":0}}}]}");
		Robolectric.buildActivity(DownloadCartActivity.class).setup(); // the cart screen fetches the user's ticket
		idle();
		// shown as the cart's list of passes is, on a screen of its own
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		ListDialogFragment passes = ListDialogFragment.getInstance(screen.get());
		passes.setList(Ticket.getInstance(app).getTicketInfoEntry());
		passes.show(screen.get().getSupportFragmentManager(), "passes");
		idle();

		screen.recreate();
		idle();
		ListDialogFragment shown = (ListDialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("passes");
		ListView rows = (ListView) shown.getDialog().findViewById(R.id.lv_dialog_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Pass 30", ((TicketItemEntry) rows.getAdapter().getItem(0)).getItemName());
	}
}
