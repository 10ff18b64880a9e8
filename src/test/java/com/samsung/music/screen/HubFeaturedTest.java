/*
 * Drives the music hub under Robolectric against the HubHost store: a widget is placed, the hub is
 * started from it, and each test waits on views until the store's replies have filled them before
 * it reads their text. The tests cover the Featured tab's four lists and the widget that shows
 * them, adding the full list of featured albums to the basket, walking from a top album to its
 * artist and that artist's top tracks, and a chart whose release has an empty image. A fresh
 * HubHost is made before each test and stopped after it. The default time zone that the first test
 * sets is reset at the same point.
 */
package com.samsung.music.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.samsung.music.HubHost.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.screen.common.AddToBasket;
import com.samsung.music.screen.featured.Featured;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub started from its widget, its Featured tab filled from the store's replies. */
@RunWith(RobolectricTestRunner.class)
public class HubFeaturedTest {
	/**
	 * The store the hub talks to during each test; the last test replaces its chart reply with
	 * store.reply before the hub is started.
	 */
	private HubHost store;

	@Before
	public void store() throws Exception {
		store = new HubHost();
	}

	@After
	public void stop() {
		store.stop();
		// Passing null makes TimeZone rebuild its default from the system, which undoes the zone
		// the first test sets so later tests see the usual clock.
		TimeZone.setDefault(null);
	}

	@Test
	public void widgetConnectOpensTheHubWhoseFeaturedTabShowsTheStoresLists() {
		int utcMinute = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getMinute();
		// Offsets the zone so the local minute is 5. With the UTC minute at 20, (65 - 20) % 60 =
		// 45 gives GMT+00:45 and 20 + 45 = 65, five past the next hour. At minute 0 the offset is
		// +00:05, and at minute 5 it is +00:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (65 - utcMinute) % 60))); // a clock at 5 past the hour
		int widget = HubHost.placeWidget();
		// Before the hub has loaded anything the widget shows its disclaimer; the end of the test
		// checks that the disclaimer is gone once the lists are in.
		assertEquals(View.VISIBLE, HubHost.widgetView(widget).findViewById(R.id.widget_disclaimer_view).getVisibility());
		MusicHub hub = HubHost.startFromWidget(widget);
		Activity featured = HubHost.shownScreen(hub);
		assertTrue(featured instanceof Featured);
		// Polls until every list the assertions read is filled: some top tracks, the featured
		// album's title, exactly two top albums and the first new release's album name. Without
		// this, an assertion below could run on a half-filled screen.
		HubHost.waitFor(() -> ((ViewGroup) featured.findViewById(R.id.ll_top_tracks)).getChildCount() > 0
				&& !text(featured, R.id.tv_featured_album_title).isEmpty()
				&& ((ViewGroup) featured.findViewById(R.id.ll_top_albums_album)).getChildCount() == 2
				&& !text(((ViewGroup) featured.findViewById(R.id.ll_new_releases_album)).getChildAt(0), R.id.tv_album).isEmpty());
		assertEquals("Blue Album", text(featured, R.id.tv_featured_album_title));
		assertEquals("The Testers' first album, recorded live in one day.", text(featured, R.id.tv_featured_description));
		ViewGroup topAlbums = (ViewGroup) featured.findViewById(R.id.ll_top_albums_album);
		assertEquals(2, topAlbums.getChildCount());
		assertEquals("Red Roads", text(topAlbums.getChildAt(1), R.id.tv_album));
		// The album that is second among the top albums is also first among the new releases.
		assertEquals("Red Roads", text(((ViewGroup) featured.findViewById(R.id.ll_new_releases_album)).getChildAt(0), R.id.tv_album));
		View firstTrack = ((ViewGroup) featured.findViewById(R.id.ll_top_tracks)).getChildAt(0);
		assertEquals("Morning Light", text(firstTrack, R.id.track_line1));
		// The second line joins the track's artist and its album with " / ".
		assertEquals("The Testers / Blue Album", text(firstTrack, R.id.track_line2));
		// once all four lists and their art are in, the widget shows them
		HubHost.waitFor(() -> HubHost.widgetView(widget).findViewById(R.id.featured_view).getVisibility() == View.VISIBLE);
		// The widget's view is fetched again after the wait, because the earlier one showed the
		// disclaimer state.
		View shown = HubHost.widgetView(widget);
		assertEquals(View.GONE, shown.findViewById(R.id.widget_disclaimer_view).getVisibility());
		assertTrue(text(shown, R.id.tv_update_date).matches("Updated .* \\d{1,2}:0\\d[AP]M")); // its minutes in two digits
	}

	@Test
	public void featuredAlbumsShownInFullAreAllAddedToTheBasket() {
		// This test makes its own widget and hub and shares only the store made in the @Before
		// method.
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		View more = featured.findViewById(R.id.ll_header_more_featured_albums);
		// The header that opens the full list of featured albums is clicked only once it is
		// enabled.
		HubHost.waitFor(() -> more.isEnabled());
		more.performClick();
		assertEquals(View.VISIBLE, featured.findViewById(R.id.view_featured_albums).getVisibility());
		// The hub's add-to-basket menu item starts AddToBasket. The assertions read the intent it
		// was started with and do not run that screen.
		shadowOf(hub).clickMenuItem(R.id.menu_add_to_basket);
		Intent add = HubHost.opened(AddToBasket.class);
		// Under the key add_to_my_album the intent carries one parcelled entry per album. The
		// store's featured list holds only Blue Album, so one entry is expected.
		ArrayList<DBController.MyPlaylistTrack> albums = add.getParcelableArrayListExtra("add_to_my_album");
		assertEquals(1, albums.size());
		assertEquals("Blue Album", albums.get(0).album);
	}

	@Test
	public void topAlbumOpensItsTracksAndSimilarAlbumsThenItsArtistAndTopTracks() {
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		ViewGroup topAlbums = (ViewGroup) featured.findViewById(R.id.ll_top_albums_album);
		HubHost.waitFor(() -> topAlbums.getChildCount() > 0);
		topAlbums.getChildAt(0).performClick();
		// Clicking the first top album replaces the shown screen with that album's detail screen.
		Activity album = HubHost.shownScreen(hub);
		ViewGroup tracks = (ViewGroup) album.findViewById(R.id.ll_album_detail_list);
		ViewGroup similar = (ViewGroup) album.findViewById(R.id.albums_detail_similar);
		HubHost.waitFor(() -> similar.getChildCount() > 0 && similar.getChildAt(0).getVisibility() == View.VISIBLE
				&& tracks.getChildCount() == 2 && !text(album, R.id.tv_title).isEmpty()); // three replies, in any order
		assertEquals("Blue Album", text(album, R.id.tv_title));
		assertEquals("Sample Records", text(album, R.id.tv_record_company));
		assertEquals(2, tracks.getChildCount());
		assertEquals("Second Thoughts", text(tracks.getChildAt(1), R.id.tv_track));
		// The price is shown with the pound sign.
		assertEquals("£0.99", text(tracks.getChildAt(1), R.id.tv_price));
		assertEquals("Red Roads", text(similar.getChildAt(0), R.id.tv_album));

		album.findViewById(R.id.iv_artist_info).performClick();
		Activity artist = HubHost.shownScreen(hub);
		ListView albums = (ListView) artist.findViewById(R.id.lv_common);
		// getCount includes the header row as well as the albums. A getChildCount of 3 shows that
		// all rows have views, so getChildAt(2) below has a row to read.
		HubHost.waitFor(() -> albums.getCount() == 3 && albums.getChildCount() == 3 && !text(artist, R.id.tv_artist).isEmpty()); // its rows laid out
		assertEquals("The Testers", text(artist, R.id.tv_artist));
		assertEquals("Green Demos", text(albums.getChildAt(2), R.id.tv_track_line1));
		albums.performItemClick(albums.getChildAt(0), 0, 0); // the list's header: the artist's top tracks
		Activity top = HubHost.shownScreen(hub);
		ListView topTracks = (ListView) top.findViewById(R.id.lv_artist_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() == 2);
		assertEquals("Second Thoughts", text(topTracks.getChildAt(1), R.id.track_line1));
	}

	/** A release the store has no cover for: its empty image leaves the chart's tracks listed. */
	@Test
	public void topTrackWhoseReleaseHasNoCoverIsListed() {
		// Replaces the chart reply before the hub starts with one chart item whose release has an
		// empty image element.
		store.reply("track/chart", "<?xml version=\"1.0\" encoding=\"utf-8\"?><response status=\"ok\" version=\"1.2\"><chart>"
				+ "<chartItem><position>1</position><track id=\"5001\"><title>Morning Light</title><artist id=\"300\"><name>The Testers</name></artist>"
				+ "<release id=\"1001\"><title>Blue Album</title><image></image></release></track></chartItem></chart></response>");
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() > 0);
		// Exactly one row shows, so the single chart item was neither dropped nor listed twice.
		assertEquals(1, topTracks.getChildCount());
		assertEquals("Morning Light", text(topTracks.getChildAt(0), R.id.track_line1));
		assertEquals("The Testers / Blue Album", text(topTracks.getChildAt(0), R.id.track_line2));
	}
}
