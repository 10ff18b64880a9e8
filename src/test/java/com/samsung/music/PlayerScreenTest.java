package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.ServiceUtil;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The full player screen over a playing queue: it shows the song and its controls drive the service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
	private Activity host;
	private IMusicPlayer player;

	@Before
	public void playThreeSongs() throws Exception {
		ReflectionHelpers.setStaticField(MusicSongManager.class, "instance", null);
		StartHost.samsungDeviceWithAccountApp();
		// frames come only as the clock moves: the playing row's endless animation must not run the clock on
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.bindToService(host, null);
		idle();
		player = ServiceUtil.sService;
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		for (String name : new String[] { "one", "two", "three" })
			songs.add(song(name));
		MusicPlayManager.getInstance().startPlay(host, songs, MusicPlayManager.ADD_PLAY);
		idle();
		player.startIndexPlay(0);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	private SongEntry song(String name) throws Exception {
		SongEntry s = StartHost.localSong(name);
		ArtistEntry artist = new ArtistEntry();
		artist.setName("singer " + name);
		ArrayList<ArtistEntry> artists = new ArrayList<ArtistEntry>();
		artists.add(artist);
		s.setArtistEntrys(artists);
		return s;
	}

	private MusicPlayerActivity open(Intent intent) {
		MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
		idle();
		return screen;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void miniPlayerTapShowsTheSongAndControlsActOnTheService() throws Exception {
		// the mini player's song-info tap, in a screen that shows it
		Intent intro = new Intent(host, MyMusicActivity.class).putExtra("path", "intro");
		MyMusicActivity myMusic = Robolectric.buildActivity(MyMusicActivity.class, intro).setup().get();
		// the start's sign-in (the account app answers) ends first: its end reopens the playing song
		for (int i = 0; i < 100 && !shadowOf(host.getApplication()).getBroadcastIntents().toString().contains("user.LoginState"); i++) {
			Thread.sleep(20);
			idle();
		}
		Thread.sleep(100);
		idle();
		myMusic.findViewById(R.id.ll_miniplayer_info).performClick();
		MusicPlayerActivity screen = open(shadowOf(myMusic).getNextStartedActivity());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_player_list).getVisibility());
		assertEquals("one", text(screen, R.id.tv_player_song));
		assertEquals("singer one", text(screen, R.id.tv_player_artist));

		screen.findViewById(R.id.ib_player_play).performClick();
		idle();
		assertFalse(player.isPlaying());
		screen.findViewById(R.id.ib_player_play).performClick();
		idle();
		assertTrue(player.isPlaying());

		screen.findViewById(R.id.ib_player_next).performClick();
		idle();
		assertEquals("two", player.getMusicName());
		assertEquals("two", text(screen, R.id.tv_player_song));
		screen.findViewById(R.id.ib_player_prev).performClick();
		idle();
		assertEquals("one", player.getMusicName());

		int repeat = player.getRepeatMode();
		screen.findViewById(R.id.ib_player_repeat).performClick();
		assertTrue(repeat != player.getRepeatMode());
		screen.findViewById(R.id.ib_player_shuffle).performClick();
		idle();
		assertEquals(1, player.getShuffleMode());
		assertEquals("one", player.getMusicName());

		// the list button turns to the song's cover, which fits in its page (not cut off at top and bottom)
		screen.findViewById(R.id.ib_player_list).performClick();
		idle();
		View pager = screen.findViewById(R.id.vp_player_pager), cover = pager.findViewById(R.id.iv_player_album_local);
		assertTrue(cover.isShown());
		assertTrue(cover.getHeight() + " in " + pager.getHeight(), cover.getHeight() <= pager.getHeight());
	}

	@Test
	public void deepLinkOpenWithoutExtrasFollowsASongChange() throws Exception {
		// as DeepLinkManager opens the player: only a notification id
		MusicPlayerActivity screen = open(new Intent(host, MusicPlayerActivity.class).putExtra("nid", "7"));
		assertEquals("one", text(screen, R.id.tv_player_song));
		screen.findViewById(R.id.ib_player_next).performClick();
		idle();
		idle(); // the screen's song-change redraw (its message 3) runs with no list adapter
		assertEquals("two", player.getMusicName());
		assertEquals("two", text(screen, R.id.tv_player_song));
	}
}
