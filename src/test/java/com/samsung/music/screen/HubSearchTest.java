/*
 * Searches from the hub started off its widget and checks the results screen. A store search for
 * "blue" spreads tracks, artists and albums over three action bar tabs; selecting a tab shows one
 * list at a time, and the album and artist rows open their detail screens. An artist reply with an
 * empty image must show the default picture. A search made from the My music tab lists the phone's
 * songs under a single tab, and the hub's own tabs return on leaving it.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's search (the store's, or from My music the phone's): the matches by kind, each kind a tab of the action bar, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HubSearchTest {
	/**
	 * The fake store, created by each test and stopped after it.
	 */
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	@Test
	public void storeSearchShowsEachKindFoundInItsTabAndOpensTheAlbumAndArtist() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		// Submitting the query opens the search screen, which the next line reads back.
		hub.mSearchView.setQuery("blue", true);
		Activity search = HubHost.shownScreen(hub);
		ListView tracks = (ListView) search.findViewById(R.id.lv_tracks);
		ActionBar bar = hub.getActionBar();
		// The tabs appear only once the store's matches arrive, and Tracks must come first.
		HubHost.waitFor(() -> bar.getTabCount() == 3 && bar.getTabAt(0).getText().equals("Tracks"));
		assertEquals("Albums", bar.getTabAt(2).getText());
		assertEquals(View.VISIBLE, tracks.getVisibility());
		assertEquals("Morning Light", text(tracks.getChildAt(1), R.id.track_line1));

		bar.getTabAt(2).select();
		ListView albums = (ListView) search.findViewById(R.id.lv_albums);
		// Selecting the Albums tab hides the tracks list and shows the albums list.
		assertEquals(View.GONE, tracks.getVisibility());
		assertEquals(View.VISIBLE, albums.getVisibility());
		assertEquals("Blue Album", text(albums.getChildAt(1), R.id.tv_search_track_title));
		albums.performItemClick(albums.getChildAt(1), 1, 1);
		Activity album = HubHost.shownScreen(hub);
		ViewGroup similar = (ViewGroup) album.findViewById(R.id.albums_detail_similar);
		// The album screen fills its similar albums from a later reply, so the wait lasts until
		// the first of them is shown.
		HubHost.waitFor(() -> similar.getChildCount() > 0 && similar.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals("Blue Album", text(album, R.id.tv_title));
		assertEquals("Red Roads", text(similar.getChildAt(0), R.id.tv_album));

		// Back leaves the album for the search screen, which is read again because the shown
		// screen changed.
		hub.onBackPressed();
		search = HubHost.shownScreen(hub);
		bar.getTabAt(1).select();
		ListView artists = (ListView) search.findViewById(R.id.lv_artists);
		assertEquals("The Testers", text(artists.getChildAt(1), R.id.tv_search_artist_title));
		// The artist row opens the artist's screen, which lists its albums.
		artists.performItemClick(artists.getChildAt(1), 1, 1);
		Activity artist = HubHost.shownScreen(hub);
		ListView artistAlbums = (ListView) artist.findViewById(R.id.lv_common);
		HubHost.waitFor(() -> artistAlbums.getCount() == 3 && artistAlbums.getChildCount() == 3); // its rows laid out
		assertEquals("Blue Album", text(artistAlbums.getChildAt(1), R.id.tv_track_line1));
	}

	@Test
	public void artistWithoutAPictureOpensWithTheDefaultPicture() throws Exception {
		store = new HubHost();
		// Replaces the store's artist details reply with one whose image element is empty.
		store.reply("artist/details", "<?xml version=\"1.0\" encoding=\"utf-8\"?><response status=\"ok\" version=\"1.2\">"
				+ "<artist id=\"300\"><name>The Testers</name><image></image></artist></response>");
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		hub.mSearchView.setQuery("blue", true);
		Activity search = HubHost.shownScreen(hub);
		ActionBar bar = hub.getActionBar();
		HubHost.waitFor(() -> bar.getTabCount() == 3);
		bar.getTabAt(1).select();
		ListView artists = (ListView) search.findViewById(R.id.lv_artists);
		artists.performItemClick(artists.getChildAt(1), 1, 1);
		Activity artist = HubHost.shownScreen(hub);
		ListView artistAlbums = (ListView) artist.findViewById(R.id.lv_common);
		HubHost.waitFor(() -> artistAlbums.getCount() == 3 && artistAlbums.getChildCount() == 3);
		assertEquals("The Testers", text(artist, R.id.tv_artist));
		// With no image, the cover view must come from the default artist drawable.
		assertEquals(R.drawable.musichub_artists_default,
				shadowOf(((ImageView) artist.findViewById(R.id.iv_album_art)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void searchFromMyMusicFindsThePhonesSongs() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		// Tab 2 is My music, as the last check confirms.
		hub.mActionBarTab[2].select();
		HubHost.shownScreen(hub);
		hub.mSearchView.setQuery("sky", true);
		Activity search = HubHost.shownScreen(hub);
		ListView tracks = (ListView) search.findViewById(R.id.lv_tracks);
		// Two rows are awaited because the match is read from row 1.
		HubHost.waitFor(() -> tracks.getVisibility() == View.VISIBLE && tracks.getChildCount() == 2);
		assertEquals("Blue Sky", text(tracks.getChildAt(1), R.id.track_line1));
		assertEquals("Home Band / Home Album", text(tracks.getChildAt(1), R.id.track_line2));
		// A phone search has a single tab, not the store's three.
		assertEquals(1, hub.getActionBar().getTabCount());
		hub.onBackPressed(); // the search ends: the hub's tabs are back
		assertEquals("My music", hub.getActionBar().getTabAt(2).getText());
	}
}
