/*
 * Checks NFC beaming from both sides. A screen's registered push callback builds an NDEF message
 * for the playing song or a shown playlist. Delivering that message to NfcActivity as a discovered
 * tag either plays the song, offers an upsell, or keeps the playlist, depending on the account.
 * The catalog host is started once for the whole class. Each test starts Main from the widget on a
 * device with NFC enabled. `beam`, `receive` and `started` are shared helpers that are used in
 * that order.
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
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.music.library.LibraryPlaylistsActivity;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.SongPlayRequest;
import com.samsung.music.nfc.NfcActivity;
import com.samsung.music.nfc.NfcUpsellActivity;
import com.samsung.music.store.IMusicDb;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * S Beam: a radio screen beams the playing song or the playlist shown; a beam received plays or keeps it (against the
 * radio catalog's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioNfcTest {
	/**
	 * Read after `device()` has started Main. The signed-out test reads it again after a second
	 * start.
	 */
	private MusicApplication app;
	private Main main;

	/**
	 * One catalog host serves every test in the class and is stopped after the last one.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		RadioCatalogHost.start();
	}

	@AfterClass
	public static void stopServer() {
		RadioCatalogHost.stop();
	}

	@Before
	public void device() {
		// Every stream lasts 200 000 ms and prepares with no delay, so playback can start as soon
		// as a song is set.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
		// Both the adapter's hardware flag and the package feature are set. With both set,
		// `NfcAdapter.getDefaultAdapter` and the app's feature check see NFC as present.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		StartHost.samsungDeviceWithHubApp(true);
		main = RadioStartTest.startFromWidget();
		app = MusicApplication.getInstance();
	}

	/**
	 * Builds a catalog song whose id and number fields come from `cut`. For example, `song(1, …)`
	 * has id "e4001_1", which is the id the first test looks up in the music database.
	 */
	private static CatalogSong song(int cut, String title) {
		return new CatalogSong("e4001_" + cut, null, title, "Lantern Coast", "Copper Tide", cut, 200, null,
				"http://127.0.0.1:9/tone.wav", null, "4001", cut, 16, 0);
	}

	/** What the screen in front beams when another device touches this one. */
	private static NdefMessage beam(Activity screen) {
		// Calls the push callback the screen registered, as a touching device would, with no
		// event. This fails if the screen registered none.
		return shadowOf(NfcAdapter.getDefaultAdapter(screen)).getNdefPushMessageCallback().createNdefMessage(null);
	}

	private static NfcActivity receive(NdefMessage message) {
		// Wraps the single message in the array extra that the system puts on an
		// ACTION_NDEF_DISCOVERED intent.
		Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
				new Parcelable[] { message });
		NfcActivity nfc = Robolectric.buildActivity(NfcActivity.class, discovered).setup().get();
		// Runs the work NfcActivity posted, so its result is visible before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return nfc;
	}

	/**
	 * Pops started intents off the application's queue, discarding those for other screens, until
	 * one names `screen`. If the queue runs dry it returns null and the assertion fails with the
	 * class name. Intents it skips are lost to later checks.
	 */
	private static Intent started(Class<? extends Activity> screen) {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
		assertNotNull(screen.getName(), next);
		return next;
	}

	@Test
	public void thePlayingSongIsBeamedAndTheBeamReceivedPlaysIt() {
		// The song is beamed while it plays, then the player is released. That way any later
		// playback can only come from the received beam.
		app.player.playAt(new SongPlayRequest("", song(1, "Lantern Coast"), true, app), 0, false);
		NdefMessage message = beam(main);
		app.player.release();
		assertNull(app.player.getCurrentSong());

		receive(message);
		// A received song opens the full player.
		started(PlayerActivity.class);
		// no subscription: the song plays its preview, which the catalog gives
		HubHost.waitFor(() -> app.player.isPlaying());
		assertTrue(app.player.isPlaying());
		assertEquals("Lantern Coast", app.player.getCurrentSong().songTitle);
		assertEquals(((CatalogSong) app.player.getCurrentSong()).previewMP3URL, app.player.getCurrentSongList().getStreamUrl());
		// Receiving the song also stores it in the library under its catalog id.
		assertEquals("e4001_1", app.musicDb.findCatalogSong("e4001_1").id);

		// The account's country now differs from the beam's, so the same message is refused with a
		// toast.
		app.account.setEverglamesCountry("GB");
		receive(message);
		assertEquals(app.context.getString(R.string.error_shared_different_countries), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBeamedPlaylistIsOfferedPremiumOrKeptUnderAFreeName() throws IMusicDb.MusicDbException {
		app.musicDb.addSong(song(1, "Lantern Coast"));
		app.musicDb.addSong(song(2, "Salt Road"));
		AriaPlaylist trip = new AriaPlaylist(null, "Road Trip", 50, 0);
		app.musicDb.addSongsToPlaylist(trip, new String[] { "e4001_1", "e4001_2" });
		// The playlist id in the extra decides which playlist this screen shows and therefore
		// beams.
		LibraryPlaylistsActivity playlists = Robolectric.buildActivity(LibraryPlaylistsActivity.class,
				new Intent().putExtra("playlist_ids", new String[] { trip.id })).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		NdefMessage message = beam(playlists);

		receive(message);
		// The upsell is built from the intent NfcActivity started, so its offer dialog is the
		// latest one shown.
		NfcUpsellActivity upsell = Robolectric.buildActivity(NfcUpsellActivity.class, started(NfcUpsellActivity.class)).setup().get();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.context.getString(R.string.upsell_message), shadowOf(offer).getMessage().toString());
		offer.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, upsell.isFinishing());
		// Exactly one playlist matches "Road Trip" after the offer is dismissed, so a free user
		// keeps nothing.
		assertEquals(1, app.musicDb.insertPlaylists("Road Trip", 0, new AriaPlaylist[10]));

		// With subscription state 1, the beamed playlist is kept as a second playlist with a
		// numbered name and both songs.
		app.account.setSubscriptionState(1);
		receive(message);
		AriaPlaylist[] kept = new AriaPlaylist[10];
		assertEquals(2, app.musicDb.insertPlaylists("Road Trip", 0, kept));
		assertEquals("Road Trip 2", kept[1].name);
		assertEquals(2, app.musicDb.getPlaylistSongs(kept[1]).size());
	}

	@Test
	public void aBeamReceivedWhileSignedOutSignsInAndPlaysItsPreview() {
		app.player.playAt(new SongPlayRequest("", song(1, "Lantern Coast"), true, app), 0, false);
		NdefMessage message = beam(main);
		app.player.release();
		// the app not running: the beam starts it signed out, and it signs in through the hub first
		StartHost.samsungDeviceWithHubApp(true);
		app = MusicApplication.getInstance();
		receive(message);
		HubHost.waitFor(() -> app.player.isPlaying());
		assertEquals(((CatalogSong) app.player.getCurrentSong()).previewMP3URL, app.player.getCurrentSongList().getStreamUrl());
	}
}
