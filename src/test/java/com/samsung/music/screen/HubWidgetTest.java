package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.player.MusicPlayHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub's home-screen widget: its player view and buttons drive the hub's player. */
@RunWith(RobolectricTestRunner.class)
public class HubWidgetTest {
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	@Test
	public void widgetPlayerViewShowsThePlayingListAndItsButtonsPauseAndPlay() throws Exception {
		store = new HubHost();
		int widget = HubHost.placeWidget();
		MusicHub hub = HubHost.startFromWidget(widget);
		Activity featured = HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() > 0
				&& HubHost.widgetView(widget).findViewById(R.id.featured_view).getVisibility() == View.VISIBLE);
		topTracks.getChildAt(0).performClick();
		MusicPlayHelper player = MusicPlayHelper.getInstance(hub);
		HubHost.waitFor(player::isPlaying);

		HubHost.widgetView(widget).findViewById(R.id.iv_view_change).performClick();
		HubHost.idle(100);
		View shown = HubHost.widgetView(widget);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.player_view).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.player_list).getVisibility());
		assertEquals("Music Hub", text(shown, R.id.tv_header_title));
		shown.findViewById(R.id.iv_play_control_play).performClick();
		HubHost.waitFor(() -> !player.isPlaying());
		assertEquals(MusicPlayHelper.PLAYER_PAUSE, player.getPlayerState());
		HubHost.widgetView(widget).findViewById(R.id.iv_play_control_play).performClick();
		HubHost.waitFor(player::isPlaying);
	}
}
