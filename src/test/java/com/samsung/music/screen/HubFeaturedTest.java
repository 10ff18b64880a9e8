package com.samsung.music.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.samsung.music.HubHost.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.screen.featured.Featured;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub started from its widget, its Featured tab filled from the store's replies. */
@RunWith(RobolectricTestRunner.class)
public class HubFeaturedTest {
	private HubHost store;

	@Before
	public void store() throws Exception {
		store = new HubHost();
	}

	@After
	public void stop() {
		store.stop();
	}

	@Test
	public void widgetConnectOpensTheHubWhoseFeaturedTabShowsTheStoresLists() {
		int widget = HubHost.placeWidget();
		assertEquals(View.VISIBLE, HubHost.widgetView(widget).findViewById(R.id.widget_disclaimer_view).getVisibility());
		MusicHub hub = HubHost.startFromWidget(widget);
		Activity featured = HubHost.shownScreen(hub);
		assertTrue(featured instanceof Featured);
		HubHost.waitFor(() -> ((ViewGroup) featured.findViewById(R.id.ll_top_tracks)).getChildCount() > 0);
		assertEquals("Blue Album", text(featured, R.id.tv_featured_album_title));
		assertEquals("The Testers' first album, recorded live in one day.", text(featured, R.id.tv_featured_description));
		ViewGroup topAlbums = (ViewGroup) featured.findViewById(R.id.ll_top_albums_album);
		assertEquals(2, topAlbums.getChildCount());
		assertEquals("Red Roads", text(topAlbums.getChildAt(1), R.id.tv_album));
		assertEquals("Red Roads", text(((ViewGroup) featured.findViewById(R.id.ll_new_releases_album)).getChildAt(0), R.id.tv_album));
		View firstTrack = ((ViewGroup) featured.findViewById(R.id.ll_top_tracks)).getChildAt(0);
		assertEquals("Morning Light", text(firstTrack, R.id.track_line1));
		assertEquals("The Testers / Blue Album", text(firstTrack, R.id.track_line2));
		// once all four lists and their art are in, the widget shows them
		HubHost.waitFor(() -> HubHost.widgetView(widget).findViewById(R.id.featured_view).getVisibility() == View.VISIBLE);
		View shown = HubHost.widgetView(widget);
		assertEquals(View.GONE, shown.findViewById(R.id.widget_disclaimer_view).getVisibility());
		assertTrue(text(shown, R.id.tv_update_date).startsWith("Updated "));
	}
}
