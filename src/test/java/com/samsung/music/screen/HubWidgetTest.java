/*
 * Places the hub's widget, starts the hub from it and reads the widget's views once the fake store
 * has answered. One test checks the two album carousels, with two new releases per row and top
 * albums that step on by themselves with covers drawn at the widget's size. It also checks that
 * tapping an album starts the hub with that album in the intent. Another test stops the store
 * before a refresh, so the spinner must give way to the refresh button again. The last switches
 * the widget to its player view and pauses and resumes a playing preview with its button.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;

import com.samsung.music.CommonStructure;
import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.constant.Constant;
import com.samsung.music.player.MusicPlayHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub's home-screen widget: its lists show the store's albums and open them in the hub; its player view and buttons drive the hub's player. */
@RunWith(RobolectricTestRunner.class)
public class HubWidgetTest {
	/**
	 * The fake store, created by each test and stopped after it.
	 */
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	@Test
	public void widgetListsShowTheStoresAlbumsAndATappedOneOpensInTheHub() throws Exception {
		store = new HubHost();
		// The widget's id is kept so its views and lists can be read later.
		int widget = HubHost.placeWidget();
		MusicHub hub = HubHost.startFromWidget(widget);
		HubHost.shownScreen(hub);
		// The featured view becomes visible only once the store's lists have loaded.
		HubHost.waitFor(() -> HubHost.widgetView(widget).findViewById(R.id.featured_view).getVisibility() == View.VISIBLE);
		AdapterViewFlipper newReleases = HubHost.widgetList(widget, R.id.new_releases_view);
		assertEquals(1, newReleases.getChildCount()); // a carousel: one row at a time, so each album shows once
		View pair = newReleases.getCurrentView(); // two albums a row on the smallest widget
		assertEquals("Red Roads", text(pair, R.id.tv_new_releases_title_1));
		assertEquals("The Testers", text(pair, R.id.tv_new_releases_artist_2));
		// The third slot of a row stays hidden at this widget size.
		assertEquals(View.GONE, pair.findViewById(R.id.new_releases_view_3).getVisibility());
		AdapterViewFlipper topAlbums = HubHost.widgetList(widget, R.id.top_albums_view);
		HubHost.idle(3000); // it moves on to the next album by itself
		View second = topAlbums.getCurrentView();
		// The carousel has stepped from index 0 to the second album.
		assertEquals(1, topAlbums.getDisplayedChild());
		assertEquals("Red Roads", text(second, R.id.tv_top_albums_title));
		BitmapDrawable cover = (BitmapDrawable) ((ImageView) second.findViewById(R.id.iv_top_albums_cover)).getDrawable();
		assertEquals(132, cover.getBitmap().getWidth()); // the album's cover drawn at the widget's size, not the placeholder

		// Tapping the shown top album starts an activity, and Robolectric keeps its intent for the
		// checks below.
		topAlbums.performItemClick(second, 1, 1);
		HubHost.idle(100);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MusicHub.class.getName(), open.getComponent().getClassName());
		// The default of 0 makes a missing extra fail this check.
		assertEquals(1, open.getIntExtra(Constant.WIDGET_WHERE_TO, 0));
		// The album's data travels as a parcelable extra.
		assertEquals("Red Roads", ((CommonStructure.AlbumInfo) open.getParcelableExtra(Constant.WIDGET_ITEM)).m_AlbumTitle);
	}

	@Test
	public void aRefreshWhileTheStoreIsUnreachableGivesTheRefreshButtonBack() throws Exception {
		store = new HubHost();
		int widget = HubHost.placeWidget();
		MusicHub hub = HubHost.startFromWidget(widget);
		HubHost.shownScreen(hub);
		HubHost.waitFor(() -> HubHost.widgetView(widget).findViewById(R.id.featured_view).getVisibility() == View.VISIBLE);
		// Idles a second at a time until two passes in a row see the same request count. Because
		// seen starts at -1, at least one pass runs; for example, counts of 12, 15, 15 stop the
		// loop on the third pass.
		for (int seen = -1; seen != store.requests.size(); HubHost.idle(1000)) seen = store.requests.size(); // the first load's covers are in
		store.server.stop(0); // offline: each of the refresh's requests fails
		HubHost.widgetView(widget).findViewById(R.id.iv_refresh).performClick();
		// Only a short idle, so the spinner is still up before the failed requests are handled.
		HubHost.idle(10);
		assertEquals(View.VISIBLE, HubHost.widgetView(widget).findViewById(R.id.progress_bar).getVisibility()); // loading
		// Waits until the failures have been handled and the refresh button is back.
		HubHost.waitFor(() -> HubHost.widgetView(widget).findViewById(R.id.iv_refresh).getVisibility() == View.VISIBLE);
		// The widget's view is read again after the wait.
		View shown = HubHost.widgetView(widget);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_refresh).getVisibility()); // so the user can try again
		assertEquals(View.GONE, shown.findViewById(R.id.progress_bar).getVisibility());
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
		HubHost.waitFor(() -> player.getPlayerState() == MusicPlayHelper.PLAYER_PLAY); // past buffering, where the button stops

		// The view change button swaps the widget to its player view.
		HubHost.widgetView(widget).findViewById(R.id.iv_view_change).performClick();
		HubHost.idle(100);
		View shown = HubHost.widgetView(widget);
		assertEquals(View.VISIBLE, shown.findViewById(R.id.player_view).getVisibility());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.player_list).getVisibility());
		assertEquals("Music Hub", text(shown, R.id.tv_header_title));
		// While the preview plays, the widget's play button pauses it.
		shown.findViewById(R.id.iv_play_control_play).performClick();
		HubHost.waitFor(() -> !player.isPlaying());
		assertEquals(MusicPlayHelper.PLAYER_PAUSE, player.getPlayerState());
		// The view is read again before the second tap, which plays the preview on.
		HubHost.widgetView(widget).findViewById(R.id.iv_play_control_play).performClick();
		HubHost.waitFor(player::isPlaying);
		assertEquals(MusicPlayHelper.PLAYER_RESTART, player.getPlayerState()); // resumed
	}
}
