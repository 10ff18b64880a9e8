/*
 * Exercises the radio version's catalog, library and search screens under Robolectric against the
 * server process that RadioCatalogHost starts for the class, following one user path per test. The
 * paths are: store page to album and artist, catalog search into starred songs and the library,
 * the content providers, recently played, other apps' genre and artist launches, the hub's detail
 * launches, and a catalog URL that answers nothing. A tap records the next activity on the
 * application shadow, and started pops and builds it, so every tap that opens a screen needs
 * exactly one started call, in order. rows, shownList and shown poll with HubHost.waitFor because
 * lists fill from background loads. The last test changes radio.catalog_url and restores it in
 * finally.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.catalog.CatalogAlbumActivity;
import com.samsung.music.catalog.CatalogAlbumSimilarView;
import com.samsung.music.catalog.CatalogAlbumSonglistView;
import com.samsung.music.catalog.CatalogArtistActivity;
import com.samsung.music.catalog.CatalogArtistSonglistView;
import com.samsung.music.catalog.CatalogHomeView;
import com.samsung.music.catalog.CatalogListActivity;
import com.samsung.music.catalog.CatalogListView;
import com.samsung.music.library.LibraryAlbumActivity;
import com.samsung.music.library.LibraryAlbumSonglistView;
import com.samsung.music.library.LibraryGenreActivity;
import com.samsung.music.library.MyMusicTabView;
import com.samsung.music.library.NativePlayerArtistActivity;
import com.samsung.music.library.RecentlyPlayedActivity;
import com.samsung.music.library.RecentlyPlayedFragment;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.CatalogSongItem;
import com.samsung.music.search.CatalogSearchActivity;
import com.samsung.music.search.LibrarySearchActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The radio version's catalog against its server's stand-in (stubs/radiocatalog, started here as the README says,
 * on a free port): from Main's store page a user browses a list, opens an album and an artist.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioCatalogTest {
	/**
	 * Must run before any screen is built, since catalog requests go to the base URL read from
	 * radio.catalog_url.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		RadioCatalogHost.start();
	}

	@AfterClass
	public static void stopStandIn() {
		RadioCatalogHost.stop();
	}

	/** The activity the last tap started, made and shown. */
	static <T extends Activity> T started(Class<T> screen) {
		// getNextStartedActivity pops the oldest intent not yet consumed, so an unconsumed launch
		// earlier in a test would make this compare against the wrong screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checking the class name here makes a wrong screen fail with a clear message, not later
		// with a cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list of a screen's shown page of this kind, once it shows rows. */
	static ListView rows(Activity screen, Class<? extends ListFragment> page) {
		// list is called afresh on each poll because the fragment may have no view yet, and it is
		// called again after the wait because the view can change in between.
		HubHost.waitFor(() -> list(screen, page) != null && list(screen, page).getCount() > 0);
		return list(screen, page);
	}

	private static ListView list(Activity screen, Class<? extends ListFragment> page) {
		for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
			// The class must match exactly, with ==, so a subclass of page is not found; fragment,
			// further down, uses isInstance instead.
			if (shown.getClass() == page && shown.getView() != null) {
				return ((ListFragment) shown).getListView();
			}
		}
		return null;
	}

	static String title(ListView list, int position) {
		// The row view is built fresh from the adapter with a null convertView, so rows not yet
		// laid out on screen can still be read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText()
				.toString();
	}

	static void tap(ListView list, int position) {
		// Position is passed as both the position and the id, so a click handler that reads the id
		// gets the position, not the adapter's item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void storePageLeadsToAnAlbumAndItsArtist() {
		StartHost.samsungDeviceWithHubApp(true);
		Main main = RadioStartTest.startFromWidget();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
		// Page 0 of the pager is the store; row 1 of its home list opens the list this test calls
		// newReleases.
		tap(rows(main, CatalogHomeView.class), 1);

		CatalogListActivity newReleases = started(CatalogListActivity.class);
		ListView albums = rows(newReleases, CatalogListView.class);
		// the stand-in's albums, newest first
		assertEquals(6, albums.getCount());
		assertEquals("Static Bloom", title(albums, 0));
		// The search button's launch must be consumed here; otherwise the next started call would
		// find the search screen, not the album.
		newReleases.findViewById(R.id.btn_search).performClick();
		started(CatalogSearchActivity.class);
		// Row 1 of the newest-first list is the album "Glass Weather".
		tap(albums, 1);

		CatalogAlbumActivity album = started(CatalogAlbumActivity.class);
		assertEquals("Glass Weather", album.getTitle().toString());
		ListView songs = rows(album, CatalogAlbumSonglistView.class);
		assertEquals(3, songs.getCount());
		assertEquals("Glass Weather", title(songs, 0));
		assertEquals("Paper Moon", title(songs, 1));
		// signed in: the artist's page and similar artists follow the songs
		assertEquals(3, album.getPageCount());

		// The list of newReleases is resolved again, and its third row opens a second album
		// screen.
		tap(rows(newReleases, CatalogListView.class), 2);
		CatalogAlbumActivity lantern = started(CatalogAlbumActivity.class);
		// Page index 2 is the third and last page, the similar-artists view the page count of 3
		// implies.
		lantern.setCurrentPage(2);
		ListView similar = rows(lantern, CatalogAlbumSimilarView.class);
		assertEquals("The Night Orchard", title(similar, 0));
		tap(similar, 0);

		CatalogArtistActivity artist = started(CatalogArtistActivity.class);
		assertEquals("The Night Orchard", artist.getTitle().toString());
		ListView artistSongs = rows(artist, CatalogArtistSonglistView.class);
		assertEquals("Orchard Roads", title(artistSongs, 0));
		assertEquals("Coast to Coast", title(artistSongs, 1));
		// the catalog knows the artist by name: its similar artists and its bio are added
		HubHost.waitFor(() -> artist.getPageCount() == 4);
		assertTrue(artist.getPageCount() == 4);
	}

	/** The list a screen shows (its first list that has rows). */
	static ListView shownList(View root) {
		// An empty ListView is not returned, but it is still a ViewGroup, so the loop below
		// searches its children.
		if (root instanceof ListView && ((ListView) root).getCount() > 0) {
			return (ListView) root;
		}
		// Depth-first, in child order: the first non-empty list found wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView list = shownList(((ViewGroup) root).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	static ListView shownList(Activity screen) {
		// The decor view is polled because results arrive after setup; the second call returns the
		// list the wait found.
		HubHost.waitFor(() -> shownList(screen.getWindow().getDecorView()) != null);
		return shownList(screen.getWindow().getDecorView());
	}

	static <T extends Activity> T search(Class<T> screen, String query) {
		// The intent targets the class directly, like a submitted search field, so nothing is
		// queued for started.
		Intent submit = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), screen)
				.putExtra(SearchManager.QUERY, query);
		return Robolectric.buildActivity(screen, submit).setup().get();
	}

	@Test
	public void catalogSearchFindsSongsThatStarredShowInTheLibraryAndItsSearch() throws Exception {
		StartHost.samsungDeviceWithHubApp(true);
		Main main = RadioStartTest.startFromWidget();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0);
		main.onSearchRequested();
		started(CatalogSearchActivity.class);
		// the query submitted in its search field
		CatalogSearchActivity searched = search(CatalogSearchActivity.class, "coast");
		ListView found = shownList(searched);
		// "coast" matches two songs, in the order shown here.
		assertEquals(2, found.getCount());
		assertEquals("Lantern Coast", title(found, 0));
		assertEquals("Coast to Coast", title(found, 1));
		searched.findViewById(R.id.layout_up_btn).performClick();
		assertTrue(searched.isFinishing());
		// starred, as the player stars a song: it is stored in the library
		MusicApplication app = MusicApplication.getInstance();
		for (int i = 0; i < 2; i++) {
			// The adapter items are the catalog's songs; both are wrapped and starred even though
			// their screen is finishing.
			app.playlistManager.addToPlaylist(new CatalogSongItem((CatalogSong) found.getAdapter().getItem(i), app),
					AriaPlaylist.STARRED_SONGS);
		}
		// Starring both songs leaves the library's genre list holding the single genre Rock.
		assertEquals(List.of("Rock"), column(RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.samsung.music.store.musicdbprovider/audio/genres"), null, null, null, null), "name"));

		ViewPager pages = (ViewPager) main.findViewById(R.id.view_pager);
		// The pager's last page holds MyMusicTabView; inside it, page 1 lists songs and page 2
		// lists albums.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		MyMusicTabView myMusic = (MyMusicTabView) fragment(main, MyMusicTabView.class);
		myMusic.getPager().selectPage(1);
		ListView songs = shownList(myMusic.getView());
		assertEquals(2, songs.getCount());
		// The library lists "Coast to Coast" first, unlike the search results above.
		assertEquals("Coast to Coast", title(songs, 0));
		myMusic.getPager().selectPage(2);
		ListView albums = shownList(myMusic.getView());
		assertEquals("Lantern Coast", title(albums, 0));
		tap(albums, 0);
		LibraryAlbumActivity album = started(LibraryAlbumActivity.class);
		assertEquals("Lantern Coast", title(rows(album, LibraryAlbumSonglistView.class), 0));
		// its song is the catalog's: the catalog's artist pages follow
		HubHost.waitFor(() -> album.getPageCount() == 3);
		// The album's request id is its artist's name, "Copper Tide", the value the provider test
		// reads in the artist column for this song.
		assertEquals("Copper Tide", album.getRequestId());

		LibrarySearchActivity librarySearch = search(LibrarySearchActivity.class, "lantern");
		ListView inLibrary = shownList(librarySearch);
		assertEquals(1, inLibrary.getCount());
		assertEquals("Lantern Coast", title(inLibrary, 0));
		// its bottom button, "Search for lantern in the music store", opens the catalog's search for the query
		librarySearch.findViewById(R.id.bottom_layout).performClick();
		// The query is carried under the app's own extra key, not SearchManager.QUERY.
		assertEquals("lantern", started(CatalogSearchActivity.class).getIntent()
				.getStringExtra("com.samsung.music.search.intent.extra.QUERY"));
	}

	/**
	 * Returns the first fragment that is an instance of kind, subclasses included, or null when
	 * none is.
	 */
	static android.app.Fragment fragment(Activity screen, Class<?> kind) {
		for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
			if (kind.isInstance(shown)) {
				return shown;
			}
		}
		return null;
	}

	private static List<String> column(Cursor rows, String name) {
		List<String> values = new ArrayList<>();
		// The cursor is read to its end and closed, so it cannot be read again; a missing column
		// throws from getColumnIndexOrThrow.
		while (rows.moveToNext()) {
			values.add(rows.getString(rows.getColumnIndexOrThrow(name)));
		}
		rows.close();
		return values;
	}

	@Test
	public void providersSuggestFromTheCatalogAndTheLibraryAndServeTheLibrary() throws Exception {
		StartHost.samsungDeviceWithHubApp(true);
		RadioStartTest.startFromWidget();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// the search field asks for suggestions off the main thread
		List<List<String>> catalog = new ArrayList<>();
		Thread typing = new Thread(() -> catalog.add(column(resolver.query(Uri.parse(
				"content://com.samsung.music.store.catalogquicksearch/search_suggest_query/coast?limit=4"), null, null,
				null, null), SearchManager.SUGGEST_COLUMN_TEXT_1)));
		typing.start();
		// join makes sure the one list has been added before catalog.get(0) reads it.
		typing.join();
		// (duplicates dropped, in no order)
		assertEquals(Set.of("Lantern Coast", "Coast to Coast"), new HashSet<>(catalog.get(0)));

		MusicApplication app = MusicApplication.getInstance();
		CatalogSong song = new CatalogSong("e4001_1", null, "Lantern Coast", "Lantern Coast", "Copper Tide", 1, 214,
				"2013-05-14", "http://host/audio/e4001_1", null, "4001", 1, 16, 0);
		app.playlistManager.addToPlaylist(new CatalogSongItem(song, app), AriaPlaylist.STARRED_SONGS);
		// The prefix "coa" on the library's own suggestions finds only the song just starred.
		assertEquals(List.of("Lantern Coast"), column(resolver.query(Uri.parse(
				"content://com.samsung.music.store.quicksearch/search_suggest_query/coa"), null, null, null, null),
				SearchManager.SUGGEST_COLUMN_TEXT_1));
		// The starred catalog song shows as a media row: its song id as _id, its artist, and its
		// audio URL as _data.
		Cursor library = resolver.query(Uri.parse("content://com.samsung.music.store.musicdbprovider/audio/media"),
				new String[] { "_id", "title", "artist", "_data" }, null, null, null);
		assertTrue(library.moveToFirst());
		assertEquals("e4001_1", library.getString(library.getColumnIndexOrThrow("_id")));
		assertEquals("Copper Tide", library.getString(library.getColumnIndexOrThrow("artist")));
		assertEquals("http://host/audio/e4001_1", library.getString(library.getColumnIndexOrThrow("_data")));
		// the hub app reads the signed-in account
		assertEquals(List.of(app.account.getAccountId()), column(resolver.query(
				Uri.parse("content://com.samsung.music.store.userprovider/account"), null, null, null, null), "_id"));
	}

	@Test
	public void aPlayedLibrarySongShowsInRecentlyPlayed() {
		StartHost.samsungDeviceWithHubApp(true);
		// Every source reports a 200,000 ms duration and no preparation delay, so playback can
		// start without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200_000, 0));
		Main main = RadioStartTest.startFromWidget();
		MusicApplication app = MusicApplication.getInstance();
		CatalogSong song = new CatalogSong("e4001_1", null, "Lantern Coast", "Lantern Coast", "Copper Tide", 1, 214,
				"2013-05-14", "http://127.0.0.1/full", "http://127.0.0.1/preview", "4001", 1, 16, 0);
		app.playlistManager.addToPlaylist(new CatalogSongItem(song, app), AriaPlaylist.STARRED_SONGS);
		MyMusicTabView myMusic = (MyMusicTabView) fragment(main, MyMusicTabView.class);
		myMusic.getPager().selectPage(1);
		tap(shownList(myMusic.getView()), 0);
		// Tapping the first song starts playback; the wait ends once the player reports that it is
		// playing.
		HubHost.waitFor(() -> app.player.isPlaying());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.option_recent));
		RecentlyPlayedActivity recent = started(RecentlyPlayedActivity.class);
		ListView played = shownList(recent);
		assertEquals(1, played.getCount());
		assertEquals("Lantern Coast", title(played, 0));
		// the catalog song's artist takes the song's cover art as its image
		CatalogArtist artist = (CatalogArtist) ((RecentlyPlayedFragment) fragment(recent, RecentlyPlayedFragment.class))
				.buildArtists(new AriaSong[] { song }).get(0);
		assertEquals(song.getCoverArtUrl(), artist.imageUrl);
		// Without this, a null image URL and a null cover URL would still pass the equality above.
		assertTrue(artist.imageUrl != null);
	}

	@Test
	public void otherAppsOpenTheLibrarysGenreAndArtist() {
		StartHost.samsungDeviceWithHubApp(true);
		RadioStartTest.startFromWidget();
		MusicApplication app = MusicApplication.getInstance();
		CatalogSong song = new CatalogSong("e4004_2", null, "Coast to Coast", "Orchard Roads", "The Night Orchard", 2,
				198, "2012-03-11", null, null, "4004", 2, 16, 0);
		// The genre is set before starring, so the library stores the song under Rock.
		song.genre = "Rock";
		app.playlistManager.addToPlaylist(new CatalogSongItem(song, app), AriaPlaylist.STARRED_SONGS);
		// the library's genres, asked for with the provider's default projection
		Cursor genres = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.samsung.music.store.musicdbprovider/audio/genres"), null, null, null, null);
		// With a null projection, the provider returns only the name column.
		assertEquals(List.of("name"), List.of(genres.getColumnNames()));
		assertEquals(List.of("Rock"), column(genres, "name"));

		Intent genre = new Intent(app.context, LibraryGenreActivity.class).putExtra("name", "Rock");
		ListView rock = shownList(Robolectric.buildActivity(LibraryGenreActivity.class, genre).setup().get());
		assertEquals("Coast to Coast", title(rock, 0));
		AriaArtist artist = new AriaArtist();
		artist.setNameAndSongCount("The Night Orchard", 1);
		Intent byArtist = new Intent(app.context, NativePlayerArtistActivity.class).putExtra("artist", artist);
		NativePlayerArtistActivity screen = Robolectric.buildActivity(NativePlayerArtistActivity.class, byArtist)
				.setup().get();
		assertEquals("The Night Orchard", screen.getTitle().toString());
		assertEquals("Coast to Coast", title(shownList(screen), 0));
	}

	/** The hub app's detail launch, by its action, and the screen it routes to. */
	static Intent detailLaunch(String productId, int productType) {
		Intent launch = new Intent("com.sec.everglades.music.launch.detail")
				.putExtra("launch_detail_productid", productId).putExtra("launch_detail_producttype", productType);
		// The class the package manager resolves for the action is set explicitly on the intent;
		// the activity is then built as DetailRoutingActivity.
		launch.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
		Robolectric.buildActivity(DetailRoutingActivity.class, launch).setup();
		// The routing screen's own launch is the intent returned, so callers can build its target.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void hubDetailLaunchOpensTheCatalogAlbumOrRefusesAnUnknownOne() {
		StartHost.samsungDeviceWithHubApp(true);
		// routed by product type: an artist to the catalog's, anything else to the hub intents' handler
		Intent toArtist = detailLaunch("e303", 3);
		assertEquals(CatalogArtistActivity.class.getName(), toArtist.getComponent().getClassName());
		CatalogArtistActivity artist = Robolectric.buildActivity(CatalogArtistActivity.class, toArtist).setup().get();
		assertEquals("Orchard Roads", title(rows(artist, CatalogArtistSonglistView.class), 0));
		// found: its songs show, no longer loading
		assertEquals(View.GONE, artist.findViewById(R.id.page_loading).getVisibility());
		// Product type 1 goes to ImplicitIntentHandlerActivity, not to a catalog screen.
		assertEquals(ImplicitIntentHandlerActivity.class.getName(),
				detailLaunch("4001_1", 1).getComponent().getClassName());

		CatalogAlbumActivity album = Robolectric.buildActivity(CatalogAlbumActivity.class, detailLaunch("e4003", 2))
				.setup().get();
		// signed in through the hub app, then looked up in the catalog
		assertEquals("Paper Moon", title(rows(album, CatalogAlbumSonglistView.class), 1));
		assertEquals("Glass Weather", album.getTitle().toString());

		// An unknown album id makes the screen finish itself and show the invalid-item toast.
		CatalogAlbumActivity unknown = Robolectric.buildActivity(CatalogAlbumActivity.class,
				detailLaunch("e9999", 2)).setup().get();
		HubHost.waitFor(unknown::isFinishing);
		assertTrue(unknown.isFinishing());
		assertEquals(unknown.getString(R.string.error_invalid_item), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCatalogThatRefusesLeavesTheListEmpty() {
		StartHost.samsungDeviceWithHubApp(true);
		String catalog = System.getProperty("radio.catalog_url");
		// Only the path changes, so requests reach the same server but not the catalog's path.
		System.setProperty("radio.catalog_url", catalog.replace("/catalog/", "/nowhere/"));
		try {
			CatalogListActivity list = Robolectric.buildActivity(CatalogListActivity.class,
					new Intent().putExtra("catalog_list_key", 0)).setup().get();
			String none = list.getString(R.string.no_results_found);
			HubHost.waitFor(() -> shown(list.getWindow().getDecorView(), none));
			assertTrue(shown(list.getWindow().getDecorView(), none));
			assertEquals(0, ((ListFragment) fragment(list, CatalogListView.class)).getListView().getCount());
		} finally {
			// Restored in finally, so later tests here get the real catalog path even if an
			// assertion fails.
			System.setProperty("radio.catalog_url", catalog);
		}
	}

	/** A shown view of the tree reads the text. */
	static boolean shown(View view, String text) {
		// Only a visible TextView with exactly this text counts; otherwise children are searched
		// depth-first.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shown(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
