/*
 * Drives My page through the hub against the HubHost store: making an account, signing in, the
 * purchase list and the downloads it starts, the basket and a purchase the store refuses, and
 * adding and removing payment cards. Screens the hub starts are built with Robolectric from their
 * starting intents. Most checks read either the views or the store's recorded requests, which show
 * what the hub sent. The download tests write files into the album's folder on external storage to
 * see how the hub treats songs already on the phone. Dialogs and toasts are read through
 * Robolectric's shadows, and each wait polls for the latest one to change.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.screen.mypage.AddCard;
import com.samsung.music.screen.mypage.CreateAnAccount;
import com.samsung.music.screen.mypage.PaymentInfoRemove;
import com.samsung.music.screen.mypage.SignIn;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub's My page: signing up and in, the basket and its purchase, which the store refuses (it takes no payment), the
 * purchases and their download again, a card added (refused too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HubMyPageTest {
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	/**
	 * String.valueOf turns the dialog's CharSequence message into a String for the assertions; a
	 * dialog with no message gives "null".
	 */
	private static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Signs in from My page as the user would; My page is shown. */
	private static ActivityGroup signIn(MusicHub hub) {
		// Tab index 3 is My page.
		hub.mActionBarTab[3].select();
		ActivityGroup myPage = (ActivityGroup) HubHost.shownScreen(hub);
		myPage.findViewById(R.id.bu_sign_in).performClick();
		// The sign-in screen is built from the intent the hub was asked to start.
		SignIn signIn = Robolectric.buildActivity(SignIn.class, HubHost.opened(SignIn.class)).setup().get();
		((EditText) signIn.findViewById(R.id.et_email)).setText("listener@example.com");
		((EditText) signIn.findViewById(R.id.et_password)).setText("hubpass1");
		signIn.findViewById(R.id.bt_sign_in).performClick();
		// The screen finishing after the click marks sign-in as done.
		HubHost.waitFor(signIn::isFinishing);
		HubHost.backToHub();
		return myPage;
	}

	@Test
	public void newUserCreatesAnAccountAndIsSignedIn() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		hub.mActionBarTab[3].select();
		ActivityGroup myPage = (ActivityGroup) HubHost.shownScreen(hub);
		myPage.findViewById(R.id.bu_sign_in).performClick();
		SignIn signIn = Robolectric.buildActivity(SignIn.class, HubHost.opened(SignIn.class)).setup().get();
		signIn.findViewById(R.id.bt_create_an_account).performClick();
		// Account creation is started from the sign-in screen and not from the hub, so its intent
		// is taken as the next activity the application recorded as started.
		CreateAnAccount create = Robolectric.buildActivity(CreateAnAccount.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.et_email)).setText("new.listener@example.com");
		((EditText) create.findViewById(R.id.et_password)).setText("newpass12");
		((EditText) create.findViewById(R.id.et_confirm_password)).setText("newpass12");
		create.findViewById(R.id.cb_agree).performClick();
		create.findViewById(R.id.bt_create).performClick();
		// Sign-in shows in the static MusicHub.bIsLogIn flag, which the wait polls.
		HubHost.waitFor(() -> MusicHub.bIsLogIn);
		// The account is made through a POST to the store's signup path.
		assertTrue(store.requests.toString().contains("POST /1.2/user/signup"));
		assertTrue(MusicHub.bIsLogIn);
	}

	/** Signed in from the widget's hub, My page's purchase list, its rows shown. */
	private static ExpandableListView purchaseList() throws Exception {
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		ActivityGroup myPage = signIn(hub);
		ListView menu = (ListView) myPage.findViewById(R.id.lv_my_page_left);
		// Row 1 of the left menu is the purchase list.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		ExpandableListView bought = (ExpandableListView) myPage.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_expandable);
		// Returns once at least one purchased row has a view.
		HubHost.waitFor(() -> bought.getChildCount() > 0);
		return bought;
	}

	@Test
	public void purchasedAlbumIsListedAndDownloadedAgain() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		ActivityGroup myPage = signIn(hub);
		ListView menu = (ListView) myPage.findViewById(R.id.lv_my_page_left);
		assertEquals("Purchase list", text(menu.getChildAt(1), R.id.tv_menu_name));
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Activity purchases = myPage.getLocalActivityManager().getCurrentActivity();
		ExpandableListView bought = (ExpandableListView) purchases.findViewById(R.id.lv_expandable);
		HubHost.waitFor(() -> bought.getChildCount() > 0);
		assertEquals("Blue Album", text(bought.getChildAt(0), R.id.track_line1));
		// Presses the download button of the first row, the Blue Album group.
		bought.getChildAt(0).findViewById(R.id.iv_download).performClick();
		// The download request reaches the store first, and then the hub broadcasts
		// DOWNLOAD_COMPLETED. Both are awaited before the ids are checked.
		HubHost.waitFor(() -> store.requests.toString().contains("GET /media/user/downloadtrack?"));
		HubHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.samsung.music.DOWNLOAD_COMPLETED".equals(i.getAction())));
		// The query names the release, the shop and the track of the purchased song.
		assertTrue(store.requests.toString().contains("releaseid=1001&shopid=34&trackid=5001"));
		assertEquals(View.VISIBLE, bought.getChildAt(0).findViewById(R.id.ll_download_status).getVisibility());
	}

	/** A download cut short earlier left part of the song; the store sends the whole song again, which replaces that part. */
	@Test
	public void songLeftHalfDownloadedIsDownloadedWholeAgain() throws Exception {
		store = new HubHost();
		// Songs are saved under music/MusicHub/<artist>/<album> in external storage, with the
		// spaces dropped from the names, as these paths show.
		File album = new File(android.os.Environment.getExternalStorageDirectory(), "music/MusicHub/TheTesters/BlueAlbum");
		album.mkdirs();
		// The partial file has the name the finished song will take, with .tmp in place of .mp3,
		// and holds only a few bytes.
		Files.write(new File(album, "MorningLight_5001.tmp").toPath(), "ID3 sample".getBytes(StandardCharsets.UTF_8));
		ExpandableListView bought = purchaseList();
		bought.getChildAt(0).findViewById(R.id.iv_download).performClick();
		HubHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.samsung.music.DOWNLOAD_COMPLETED".equals(i.getAction())));
		// The store's download body is this classpath resource, so the saved .mp3 must match it
		// exactly when both are read as UTF-8 text.
		try (InputStream song = HubHost.class.getResourceAsStream("/hub/media_user_downloadtrack.xml")) {
			assertEquals(new String(song.readAllBytes(), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(new File(album, "MorningLight_5001.mp3").toPath()), StandardCharsets.UTF_8));
		}
	}

	/** An album of three songs, the second put on the phone meanwhile: the first and the third are downloaded. */
	@Test
	public void albumDownloadGoesOnPastASongAlreadyOnThePhone() throws Exception {
		store = new HubHost();
		// One locker track per song, filled in with its id and title. Each track has three
		// downloads left and an MP3 format.
		String track = "<lockerTrack><track id=\"%s\"><title>%s</title><artist id=\"300\"><name>The Testers</name></artist></track>"
				+ "<remainingDownloads>3</remainingDownloads><purchaseDate>2026-12-01T10:00:00Z</purchaseDate><downloadUrls><downloadUrl>"
				+ "<format id=\"1\"><fileFormat>MP3</fileFormat></format></downloadUrl></downloadUrls></lockerTrack>";
		// The locker reply is replaced before signing in, so the purchase list shows Blue Album
		// with three songs.
		store.reply("user/locker", "<?xml version=\"1.0\" encoding=\"utf-8\"?><response status=\"ok\" version=\"1.2\"><locker><lockerReleases>"
				+ "<page>1</page><pageSize>10</pageSize><totalItems>1</totalItems><lockerRelease><release id=\"1001\"><title>Blue Album</title>"
				+ "<artist id=\"300\"><name>The Testers</name></artist><image>{base}img/1001_50.jpg</image><releaseDate>2026-03-02T00:00:00Z</releaseDate>"
				+ "</release><lockerTracks>" + String.format(track, "5001", "Morning Light") + String.format(track, "5002", "Second Thoughts")
				+ String.format(track, "5003", "Last Word") + "</lockerTracks></lockerRelease></lockerReleases></locker></response>");
		ExpandableListView bought = purchaseList();
		File album = new File(android.os.Environment.getExternalStorageDirectory(), "music/MusicHub/TheTesters/BlueAlbum");
		album.mkdirs();
		// The second song's .mp3 is written after the list is shown but before the download is
		// pressed.
		Files.write(new File(album, "SecondThoughts_5002.mp3").toPath(), "copied".getBytes(StandardCharsets.UTF_8));
		bought.getChildAt(0).findViewById(R.id.iv_download).performClick();
		// The third song's file appearing means the download went on past the second song; the
		// first song's file is then checked too.
		HubHost.waitFor(() -> new File(album, "LastWord_5003.mp3").exists());
		assertTrue(new File(album, "MorningLight_5001.mp3").exists());
		assertTrue(new File(album, "LastWord_5003.mp3").exists());
	}

	@Test
	public void signedInUsersBasketHoldsTheAddedTrackWhosePurchaseIsRefused() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		hub.mActionBarTab[3].select();
		ActivityGroup myPage = (ActivityGroup) HubHost.shownScreen(hub);
		myPage.findViewById(R.id.bu_sign_in).performClick();
		SignIn signIn = Robolectric.buildActivity(SignIn.class, HubHost.opened(SignIn.class)).setup().get();
		// The email field's hint is checked as shown.
		assertEquals("Email address", ((EditText) signIn.findViewById(R.id.et_email)).getHint().toString());
		((EditText) signIn.findViewById(R.id.et_email)).setText("listener@example.com");
		((EditText) signIn.findViewById(R.id.et_password)).setText("hubpass1");
		signIn.findViewById(R.id.bt_sign_in).performClick();
		HubHost.waitFor(signIn::isFinishing);
		// Signing in authorises an OAuth request token at the store.
		assertTrue(store.requests.toString().contains("POST /1.2/oauth/requestToken/authorise"));
		HubHost.backToHub();
		// Once signed in, My page shows the email and the button reads Sign out.
		assertEquals("listener@example.com", text(myPage, R.id.tv_email_id));
		assertEquals("Sign out", text(myPage, R.id.bu_sign_in));

		hub.mActionBarTab[0].select();
		HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() > 0);
		// The first top track's cart button adds the track to the basket straight away, and a
		// toast confirms it.
		topTracks.getChildAt(0).findViewById(R.id.track_cart).performClick();
		HubHost.waitFor(() -> "Added to basket".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store.requests.toString().contains("/basket/additem?basketid=b100&")); // the basket the hub had made at its start
		hub.mActionBarTab[3].select();
		HubHost.shownScreen(hub);
		Activity basket = myPage.getLocalActivityManager().getCurrentActivity();
		ExpandableListView items = (ExpandableListView) basket.findViewById(R.id.lv_expandable);
		HubHost.waitFor(() -> items.getChildCount() > 1 && MusicHub.mPaymentCardInfo.size() > 0); // and the user's cards, asked for again as My page resumed
		// The basket summary counts the songs and totals their price.
		assertEquals("1 song", text(basket, R.id.tv_song));
		assertEquals("£0.99", text(basket, R.id.tv_price));
		// The track is read from row 1; the wait above requires more than one row.
		assertEquals("Morning Light", text(items.getChildAt(1), R.id.track_line1));

		basket.findViewById(R.id.tv_buy).performClick();
		// The buy button opens a confirm dialog that names the track count.
		AlertDialog buy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy now\n1 Track", message(buy));
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for a dialog other than the confirm dialog, which is the card choice.
		HubHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != buy);
		AlertDialog card = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Only the card's last four digits are shown.
		assertEquals("Pay with default card XXXX-XXXX-XXXX-1111", message(card));
		card.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits past both the card dialog and any Purchasing message, so that the latest dialog is
		// the store's answer.
		HubHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != card
				&& !"Purchasing".equals(message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())));
		assertTrue(store.requests.toString().contains("/user/purchase/basket?basketid=b100&"));
		assertEquals("Invalid credit card", message((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()));
		// The refused purchase leaves the basket as it was.
		assertEquals("1 song", text(basket, R.id.tv_song));

		hub.mActionBarTab[0].select();
		HubHost.shownScreen(hub);
		topTracks.getChildAt(1).findViewById(R.id.track_cart).performClick(); // a second add goes through too
		// The request names basket b100 again, with the second track's release id and track id.
		HubHost.waitFor(() -> store.requests.toString().contains("/basket/additem?basketid=b100&releaseid=1002&trackid=6001&"));
		assertTrue(store.requests.toString().contains("/basket/additem?basketid=b100&releaseid=1002&trackid=6001&"));
	}

	/**
	 * Opens the list dialog behind a picker field and clicks the item at the given position in the
	 * latest dialog.
	 */
	private static void pick(View field, int item) {
		field.performClick();
		ListView items = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		items.performItemClick(items.getChildAt(item), item, item);
	}

	@Test
	public void cardAddedFromPaymentInfoIsRefused() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		ActivityGroup myPage = signIn(hub);
		ListView menu = (ListView) myPage.findViewById(R.id.lv_my_page_left);
		// Row 2 of the left menu is payment info.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		myPage.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_add_card).performClick();
		AddCard add = Robolectric.buildActivity(AddCard.class, HubHost.opened(AddCard.class)).setup().get();
		// The label shows that the add-card form is the screen shown.
		assertEquals("Name on card", text(add, R.id.name_on_card));
		((EditText) add.findViewById(R.id.et_name_on_card)).setText("A Listener");
		// Position 0 of the card type list is VISA.
		pick(add.findViewById(R.id.tv_card_type), 0);
		assertEquals("VISA", text(add, R.id.tv_card_type));
		((EditText) add.findViewById(R.id.et_card_number)).setText("4111111111111111");
		((EditText) add.findViewById(R.id.et_post_code_zip)).setText("AB1 2CD");
		// Month and year are each the third entry of their lists.
		pick(add.findViewById(R.id.tv_expiry_date_month), 2);
		pick(add.findViewById(R.id.tv_expiry_date_year), 2);
		((EditText) add.findViewById(R.id.et_validation_number)).setText("123");
		add.findViewById(R.id.btn_done).performClick();
		// The screen finishes even though the card is refused; the refusal arrives as a toast.
		HubHost.waitFor(add::isFinishing);
		// The card is sent in a POST to the store's card-add path.
		assertTrue(store.requests.toString().contains("POST /1.2/user/payment/card/add"));
		assertEquals("Invalid card", ShadowToast.getTextOfLatestToast());
	}

	/** Removing cards: a tap on the select-all row beside its box, then on the card's row, which is picked. */
	@Test
	public void cardRowIsPickedForRemovalAfterATapOnTheSelectAllRow() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		ActivityGroup myPage = signIn(hub);
		ListView menu = (ListView) myPage.findViewById(R.id.lv_my_page_left);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		ListView cards = (ListView) myPage.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_common);
		// Waits for at least one saved card before the remove screen is opened from the hub's
		// menu.
		HubHost.waitFor(() -> cards.getChildCount() > 0);
		shadowOf(hub).clickMenuItem(R.id.menu_remove_card);
		PaymentInfoRemove remove = Robolectric.buildActivity(PaymentInfoRemove.class, HubHost.opened(PaymentInfoRemove.class)).setup().get();
		ListView rows = (ListView) remove.findViewById(R.id.lv_common);
		// Lets the remove screen lay out its rows before they are tapped.
		HubHost.idle(100);
		// Row 0 is the select-all row. A tap on it must not keep the next tap from picking row 1.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_selection)).isChecked());
	}
}
