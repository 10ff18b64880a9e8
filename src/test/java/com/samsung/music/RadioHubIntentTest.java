/*
 * Drives ImplicitIntentHandlerActivity under Robolectric with the intents the hub app sends, then
 * checks which screen, dialog, toast or payment request each one produces. The catalog host runs
 * once for the whole class, and every test begins on a fresh device set up with the hub app. The
 * handle and started helpers do most of the work: handle runs the handler until it finishes, and
 * started pulls the intent it launched from the application's queue of started activities.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.lanbedex.android.clientapi.activity.WebViewActivity;
import com.samsung.music.catalog.CatalogAlbumActivity;
import com.samsung.music.catalog.CatalogArtistActivity;
import com.samsung.music.catalog.CatalogListActivity;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogGenre;
import com.samsung.music.search.CatalogSearchActivity;
import com.samsung.music.settings.DownloadsActivity;
import com.sec.android.app.billing.helper.UnifiedPaymentData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub app's intents to the radio version (ImplicitIntentHandlerActivity), against the radio catalog's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RadioHubIntentTest {
	private MusicApplication app;

	/**
	 * One catalog host serves every test, so test data fetched by product or artist id must come
	 * from it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		RadioCatalogHost.start();
	}

	@AfterClass
	public static void stopServer() {
		RadioCatalogHost.stop();
	}

	/**
	 * Resets the device before each test, so one test's account or player state never carries into
	 * the next.
	 */
	@Before
	public void device() {
		StartHost.samsungDeviceWithHubApp(true);
		app = MusicApplication.getInstance();
	}

	/** The handler as the hub starts it, once it signed in and did what the intent asks. */
	private ImplicitIntentHandlerActivity handle(Intent hub) {
		// setup() runs the activity through create, start and resume. Waiting for isFinishing
		// means the handler has finished its sign-in and its asynchronous work before any
		// assertion runs.
		ImplicitIntentHandlerActivity handler = Robolectric.buildActivity(ImplicitIntentHandlerActivity.class, hub).setup().get();
		HubHost.waitFor(handler::isFinishing);
		return handler;
	}

	/**
	 * Drains the queue of started activities until it reaches the requested class. Intents for
	 * other screens are discarded, so a later call only sees activities started after the one
	 * matched here.
	 */
	private static Intent started(Class<? extends Activity> screen) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The class name serves as the failure message when that screen never started.
		assertNotNull(screen.getName(), next);
		return next;
	}

	/**
	 * A launch-page intent. The PAGE_TYPE extra picks the page, and further extras name the item
	 * to show.
	 */
	private static Intent page(String type) {
		return new Intent(Intent.ACTION_MAIN).addCategory("com.samsung.music.intent.category.LAUNCH_PAGE").putExtra("PAGE_TYPE", type);
	}

	/**
	 * No activity has been set as current, so Navigator.showAlert takes its toast branch instead
	 * of building a dialog.
	 */
	@Test
	public void anAlertAfterTheScreensEndedShowsItsMessageAsAToastNotADialog() {
		// the handler's catalog fetch finds no connection after its screen ended: no screen is in front
		app.navigator.showAlert(R.string.error, app.context.getString(R.string.error_no_data_connection));
		// showAlert posts its work to the main looper, so nothing shows until the looper runs
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.context.getString(R.string.error_no_data_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aHubSearchOpensTheCatalogSearchForItsWords() {
		handle(new Intent("com.sec.everglades.music.launch.search").putExtra("launch_search_keyword", "Lantern"));
		assertEquals("Lantern", started(CatalogSearchActivity.class).getStringExtra("com.samsung.music.search.intent.extra.QUERY"));
	}

	@Test
	public void aSongsDetailPlaysItAndADownloadQueuesItIntoTheLibrary() {
		// Product type 1 is shared by all three detail requests below, which differ only in
		// product id and action.
		Intent detail = new Intent("com.sec.everglades.music.launch.purchase.detail").putExtra("launch_detail_producttype", 1);
		// A product id with an album and track part ("4001_1") plays that song and opens the
		// player.
		handle(new Intent(detail).putExtra("launch_detail_productid", "4001_1"));
		started(PlayerActivity.class);
		assertEquals("Lantern Coast", app.player.getCurrentSong().songTitle);

		// Detail action 1 queues the song instead of playing it and opens the downloads screen on
		// its page 1.
		handle(new Intent(detail).putExtra("launch_detail_productid", "4001_2").putExtra("intent_result_detailpage_action", 1));
		assertEquals(1, started(DownloadsActivity.class).getIntExtra("downloads_activity_page", 0));
		// The queued song is stored under the id with an "e" prefix ("e4001_2"). The path appears
		// only once the download has finished.
		HubHost.waitFor(() -> app.downloadQueue.getPath("e4001_2") != null);
		assertEquals("Salt Road", app.musicDb.findCatalogSong("e4001_2").songTitle);

		// An id without a track part ("4001") cannot be resolved to a song, so only the
		// invalid-item toast results.
		handle(new Intent(detail).putExtra("launch_detail_productid", "4001"));
		assertEquals(app.context.getString(R.string.error_invalid_item), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchPagesOpenAnArtistAnAlbumAndAGenresChart() {
		handle(page("CATALOG_ARTIST").putExtra("ARTIST_ID", "e302"));
		assertEquals("Mira Vale", ((CatalogArtist) started(CatalogArtistActivity.class).getParcelableExtra("artist")).artistName);
		handle(new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://storedetail/album/4003")));
		assertEquals("Glass Weather", ((CatalogAlbum) started(CatalogAlbumActivity.class).getParcelableExtra("album")).title);
		handle(page("CATALOG_GENRE").putExtra("GENRE_ID", "Rock"));
		assertEquals("Rock", ((CatalogGenre) started(CatalogListActivity.class).getParcelableExtra("catalog_genre")).name);
	}

	@Test
	public void aHubBillingOpensThePaymentOfItsProductWhichTheBillingRefuses() {
		// UP_SERVER_URL points the payment request at the host whose address the radio.account_url
		// system property holds.
		Intent billing = new Intent(Intent.ACTION_MAIN).addCategory("com.samsung.music.intent.category.LAUNCH_BILLING")
				.putExtra("PRODUCT_ID", "e4003_1").putExtra("PRODUCT_NAME", "Glass Weather").putExtra("PRICE", "1.29")
				.putExtra("CURRENCY", "USD").putExtra("EMAIL", "listener@example.com")
				.putExtra("UP_SERVER_URL", System.getProperty("radio.account_url") + "billing/pay");
		ImplicitIntentHandlerActivity handler = Robolectric.buildActivity(ImplicitIntentHandlerActivity.class, billing).setup().get();
		// Payment is opened for a result rather than as a plain start, so the test waits on that
		// queue instead.
		HubHost.waitFor(() -> shadowOf(handler).peekNextStartedActivityForResult() != null);
		Intent checkout = shadowOf(handler).getNextStartedActivityForResult().intent;
		assertEquals(UnifiedPaymentMainActivity.class.getName(), checkout.getComponent().getClassName());
		UnifiedPaymentData request = checkout.getParcelableExtra("UNIFIED_PAYMENT_REQUEST");
		assertEquals("Glass Weather", request.productInfo.detailProductInfos[0].productName);
		assertEquals("1.29", request.productInfo.totalAmount);
		assertEquals(app.account.getAccountId(), request.userInfo.userID);
		// A result with an ERROR_ID finishes the handler without any further screen.
		shadowOf(handler).receiveResult(checkout, 3, new Intent().putExtra("ERROR_ID", "UNPAID"));
		assertTrue(handler.isFinishing());
	}

	@Test
	public void theLoginShowsTheAccountsAlertWhoseButtonOpensItsPageAndExitEndsTheApp() {
		// the LOGIN launch signs in, and the account's alerts come with the sign-in
		ImplicitIntentHandlerActivity login = Robolectric.buildActivity(ImplicitIntentHandlerActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory("com.samsung.music.intent.category.LOGIN")).setup().get();
		// The account's alert arrives with the sign-in, so the test waits for that to finish
		// before reading the latest dialog.
		HubHost.waitFor(() -> !login.isLoginPending());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Our terms of use have changed. Read them now?", shadowOf(shown).getMessage().toString());
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click handler reaches Navigator.openUrl, and the looper must run before the
		// web view's start is queued.
		shadowOf(Looper.getMainLooper()).idle();
		// With withAccount set, openUrl appends "?access_token=…" to a URL that has no query yet.
		// Removing it leaves the bare page address to compare.
		assertEquals(System.getProperty("radio.account_url") + "catalog/about.html", started(WebViewActivity.class)
				.getStringExtra("com.lanbedex.android.clientapi.activity.WebViewActivity.url").replaceFirst("\\?access_token=.*", ""));

		// The EXIT_APP launch goes through Navigator.exitApp, which starts Main with the internal
		// exit category and the clear-top flags.
		handle(new Intent(Intent.ACTION_MAIN).addCategory("com.samsung.music.intent.category.EXIT_APP"));
		assertTrue(started(Main.class).hasCategory("com.samsung.music.intent_category_internal_exit"));
	}
}
