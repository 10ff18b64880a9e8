/*
 * Exercises the hub's player through HubHost, whose instance serves as the store, records its
 * requests in `requests` and is stopped after each test, and whose static helpers start the hub
 * from a widget, wait on conditions and idle. Most tests create the store, tap the first top
 * track, then steer Robolectric's ShadowMediaPlayer (media info, scheduled errors, thrown
 * exceptions) or the audio-focus listener and check the static ServicePlayer.sPlayerSvcState. The
 * last test creates no store, so the @After skips the stop.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.player.ServicePlayer;
import com.samsung.music.screen.common.SettingPreferenceCheck;
import com.samsung.music.screen.player.FullScreenPlayer;
import com.samsung.music.screen.player.InformationOthers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The hub's player: a store track plays its 30-second preview in the side player and its notification, the full player
 * with its equaliser's own preset, and its info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HubPlayerTest {
	/**
	 * Stays null in tests that create no HubHost.
	 */
	private HubHost store;

	@After
	public void stop() {
		if (store != null)
			store.stop();
	}

	@Test
	public void topTrackPlaysItsPreviewWhichTheFullPlayerShowsWithTheTracksAlbum() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() > 0);
		topTracks.getChildAt(0).performClick();
		MusicPlayHelper player = MusicPlayHelper.getInstance(hub);
		// 00:30 is the preview's length shown as the mini player's end time.
		HubHost.waitFor(() -> player.isPlaying() && text(hub, R.id.tv_playermini_end).equals("00:30"));
		// The trailing & shows more query parameters follow the track id.
		assertTrue(store.requests.toString().contains("/track/preview?trackid=5001&"));
		assertEquals("Morning Light", text(hub, R.id.sideplayer_tracktitle));
		assertEquals("The Testers", text(hub, R.id.sideplayer_artisttitle));
		NotificationManager notes = (NotificationManager) hub.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's RemoteViews are inflated into a throwaway FrameLayout so their texts
		// can be read.
		View note = shadowOf(notes).getAllNotifications().get(0).contentView.apply(hub, new FrameLayout(hub));
		assertEquals("Morning Light", text(note, R.id.quick_panel_title));
		// The notification joins artist and album with a slash.
		assertEquals("The Testers/Blue Album", text(note, R.id.quick_panel_artist_album));

		// Clearing earlier starts makes the next started activity the one the album-art tap opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		hub.findViewById(R.id.iv_miniplayer_album_art).performClick();
		HubHost.idle(1000);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric does not launch the started activity itself, so the intent is built into the
		// full player by hand.
		ActivityGroup full = Robolectric.buildActivity(FullScreenPlayer.class, open).setup().get();
		HubHost.idle(1000);
		assertEquals("Morning Light", text(full, R.id.tv_playerfull_title));
		assertEquals("The Testers", text(full, R.id.tv_playerfull_subtitle1));
		assertEquals("00:30", text(full, R.id.tv_playerfull_end));

		full.findViewById(R.id.iv_playerfull_ch).performClick(); // the equaliser: the user's own preset, the last
		ListView presets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Position 14 holds the "User" preset.
		assertEquals("User", presets.getAdapter().getItem(14).toString());
		presets.performItemClick(null, 14, 14);
		HubHost.idle(100);
		View bar = ShadowDialog.getLatestDialog().findViewById(R.id.seek1);
		// The bar must be laid out with a height, or the touch below would land on nothing.
		assertTrue(bar.isShown() && bar.getHeight() > 0);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0)); // dragged to the top
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
		// Of the seven stored values only the first changes, to 20; the other six stay 10.
		assertEquals("20|10|10|10|10|10|10|", new SettingPreferenceCheck(hub).readSoundAliveUserSet());

		full.getActionBar().getCustomView().findViewById(R.id.iv_playerfull_icon).performClick();
		HubHost.idle(100);
		// The info screen runs inside the full player's ActivityGroup, so it is fetched from its
		// local activity manager.
		Activity info = full.getLocalActivityManager().getCurrentActivity();
		ListView tracks = (ListView) info.findViewById(R.id.lv_player_full_albumlist);
		HubHost.waitFor(() -> tracks.getChildCount() > 1 && "Second Thoughts".equals(text(tracks.getChildAt(1), R.id.tv_playerfull_title))
				&& !text(info, R.id.tv_title).isEmpty()); // the album and its tracks: two replies, in any order
		assertEquals("Blue Album", text(info, R.id.tv_title));
		assertEquals("Second Thoughts", text(tracks.getChildAt(1), R.id.tv_playerfull_title));
	}

	/** The hub started from its widget, the first top track tapped: its preview is asked for (and, as the store answers, played). */
	private static MusicHub tapTopTrack() {
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() > 0);
		topTracks.getChildAt(0).performClick();
		return hub;
	}

	@Test
	public void resumeBroadcastPlaysThePausedPreviewOn() throws Exception {
		store = new HubHost();
		MusicHub hub = tapTopTrack();
		MusicPlayHelper player = MusicPlayHelper.getInstance(hub);
		// Waits on the service's static state rather than the helper, so the pause broadcast
		// reaches a playing service.
		HubHost.waitFor(() -> ServicePlayer.sPlayerSvcState == MusicPlayHelper.PLAYER_PLAY);
		hub.sendBroadcast(new Intent(ServicePlayer.PAUSE_ACTION));
		HubHost.idle(100);
		assertEquals(MusicPlayHelper.PLAYER_PAUSE, ServicePlayer.sPlayerSvcState);

		hub.sendBroadcast(new Intent(ServicePlayer.RESUME_ACTION));
		HubHost.idle(100);
		assertTrue(player.isPlaying());
	}

	@Test
	public void previewPlaysWhenFocusLostWhileBufferingComesBack() throws Exception {
		store = new HubHost();
		// Each stream is 30000 ms long and takes 1000 ms to prepare, which keeps the player
		// buffering while focus is lost and regained.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 1000)); // a second to buffer
		tapTopTrack();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		HubHost.waitFor(() -> shadowOf(audio).getLastAudioFocusRequest() != null); // the stream is being prepared
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); // a short sound of another app, over before the stream is ready
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		// Once buffering ends the state must be play, not pause, though focus was lost on the way.
		HubHost.waitFor(() -> ServicePlayer.sPlayerSvcState != MusicPlayHelper.PLAYER_BUFFERING);
		assertEquals(MusicPlayHelper.PLAYER_PLAY, ServicePlayer.sPlayerSvcState);
	}

	@Test
	public void previewIsTriedAgainWhenItsStreamFails() throws Exception {
		store = new HubHost();
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)); // as a device's
		AtomicInteger streams = new AtomicInteger();
		// Called once per data source set, so the counter counts streams; only the first gets an
		// error 1000 ms in.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(30000, 0);
			if (streams.getAndIncrement() == 0) info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0); // breaks a second in
			return info;
		});
		tapTopTrack();
		HubHost.waitFor(() -> streams.get() > 1 && ServicePlayer.sPlayerSvcState == MusicPlayHelper.PLAYER_PLAY);
		// Exactly one retry: the second stream plays and no third is opened.
		assertEquals(2, streams.get());
		assertEquals(MusicPlayHelper.PLAYER_PLAY, ServicePlayer.sPlayerSvcState);
	}

	@Test
	public void phoneSongWhoseFileIsGoneStopsWithPlaybackFailed() throws Exception {
		store = new HubHost();
		// Setting this path as a data source throws, so the song cannot be opened.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/blue_sky.mp3"), new IOException("setDataSource failed.")); // as a device's, for a path with no file
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		// Selects the third tab, whose screen holds the My Music menu.
		hub.mActionBarTab[2].select();
		ActivityGroup myMusic = (ActivityGroup) HubHost.shownScreen(hub);
		ListView menu = (ListView) myMusic.findViewById(R.id.lv_my_music_left);
		menu.performItemClick(menu.getChildAt(1), 1, 1); // my galaxy music
		ListView songs = (ListView) myMusic.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_common);
		// The phone list must show its four rows before a row can be tapped.
		HubHost.waitFor(() -> songs.getChildCount() == 4);
		songs.performItemClick(songs.getChildAt(1), 1, 1); // Blue Sky
		HubHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Playback failed", ShadowToast.getTextOfLatestToast());
		// After the failure the service ends stopped rather than paused or buffering.
		assertEquals(MusicPlayHelper.PLAYER_STOP, ServicePlayer.sPlayerSvcState);
	}

	@Test
	public void otherTrackInfoLeftLetsGoOfItsLocaleReceiver() {
		Robolectric.buildActivity(InformationOthers.class).create().destroy();
		// After destroy no receiver may remain registered for locale changes.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)));
	}
}
