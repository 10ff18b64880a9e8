/*
 * Walks the Genres tab from its genre menu to a genre page, then to an album, its artist and the
 * artist's top tracks. Each of these opens as the current child activity of the tab's
 * ActivityGroup. Each step waits until the store's replies fill the views and then checks their
 * text. One check reads the store's recorded requests to see that the genre's tag was sent.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's Genres tab: a genre's bestsellers and new arrivals, an album of it, its artist and top tracks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HubGenresTest {
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	@Test
	public void genreShowsItsAlbumsAndLeadsToAnAlbumItsArtistAndTopTracks() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		// Tab index 1 is the Genres tab.
		hub.mActionBarTab[1].select();
		ActivityGroup genres = (ActivityGroup) HubHost.shownScreen(hub);
		ListView list = (ListView) genres.findViewById(R.id.genres_left);
		assertEquals("Rock", text(list.getChildAt(1), R.id.tv_menu_name));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Pages inside the tab are child activities, so the page just opened is read from the
		// group's LocalActivityManager and not from the hub.
		Activity page = genres.getLocalActivityManager().getCurrentActivity();
		ViewGroup bestsellers = (ViewGroup) page.findViewById(R.id.genre_most_popular_albums);
		ListView newArrivals = (ListView) page.findViewById(R.id.lv_genres_new_arrival);
		HubHost.waitFor(() -> bestsellers.getChildCount() > 0 && newArrivals.getChildCount() == 2);
		// The genre's lower-cased name goes into the tags parameter of the bytag top request.
		assertTrue(store.requests.toString().contains("/release/bytag/top?tags=rock&"));
		assertEquals("Red Roads", text(bestsellers.getChildAt(0), R.id.tv_album));
		assertEquals("Blue Album", text(newArrivals.getChildAt(1), R.id.track_line1));

		// The second bestseller is opened, and the album screen that appears is expected to be
		// Blue Album.
		bestsellers.getChildAt(1).performClick();
		// Lets the click switch the group's current activity before it is read.
		HubHost.idle(100);
		Activity album = genres.getLocalActivityManager().getCurrentActivity();
		ViewGroup tracks = (ViewGroup) album.findViewById(R.id.ll_album_detail_list);
		HubHost.waitFor(() -> tracks.getChildCount() == 2 && !text(album, R.id.tv_title).isEmpty());
		assertEquals("Blue Album", text(album, R.id.tv_title));
		assertEquals("Morning Light", text(tracks.getChildAt(0), R.id.tv_track));

		album.findViewById(R.id.iv_artist_info).performClick();
		HubHost.idle(100);
		Activity artist = genres.getLocalActivityManager().getCurrentActivity();
		ListView albums = (ListView) artist.findViewById(R.id.lv_common);
		HubHost.waitFor(() -> albums.getCount() == 3 && !text(artist, R.id.tv_artist).isEmpty());
		assertEquals("The Testers", text(artist, R.id.tv_artist));
		// Position 0 is the list's header, which opens the artist's top tracks.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		HubHost.idle(100);
		Activity top = genres.getLocalActivityManager().getCurrentActivity();
		ListView topTracks = (ListView) top.findViewById(R.id.lv_artist_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() == 2);
		assertEquals("Morning Light", text(topTracks.getChildAt(0), R.id.track_line1));
	}
}
