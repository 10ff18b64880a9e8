package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The radio version's catalog against its server's stand-in (stubs/radiocatalog, started here as the README says,
 * on a free port): from Main's store page a user browses a list, opens an album and an artist.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioCatalogTest {
	private static Process standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/radiocatalog/RadioCatalogServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String ready = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		assertNotNull("the stand-in did not start", ready);
		System.setProperty("radio.catalog_url", "http://127.0.0.1:" + ready.replaceAll("\\D", "") + "/catalog/");
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.destroy();
		System.clearProperty("radio.catalog_url");
	}

	/** The activity the last tap started, made and shown. */
	static <T extends Activity> T started(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The list of a screen's shown page of this kind, once it shows rows. */
	static ListView rows(Activity screen, Class<? extends ListFragment> page) {
		HubHost.waitFor(() -> list(screen, page) != null && list(screen, page).getCount() > 0);
		return list(screen, page);
	}

	private static ListView list(Activity screen, Class<? extends ListFragment> page) {
		for (android.app.Fragment shown : screen.getFragmentManager().getFragments()) {
			if (shown.getClass() == page && shown.getView() != null) {
				return ((ListFragment) shown).getListView();
			}
		}
		return null;
	}

	static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText()
				.toString();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void storePageLeadsToAnAlbumAndItsArtist() {
		StartHost.samsungDeviceWithHubApp(true);
		Main main = RadioStartTest.startFromWidget();
		tap(rows(main, CatalogHomeView.class), 1);

		CatalogListActivity newReleases = started(CatalogListActivity.class);
		ListView albums = rows(newReleases, CatalogListView.class);
		// the stand-in's albums, newest first
		assertEquals(6, albums.getCount());
		assertEquals("Static Bloom", title(albums, 0));
		tap(albums, 1);

		CatalogAlbumActivity album = started(CatalogAlbumActivity.class);
		assertEquals("Glass Weather", album.getTitle().toString());
		ListView songs = rows(album, CatalogAlbumSonglistView.class);
		assertEquals(3, songs.getCount());
		assertEquals("Glass Weather", title(songs, 0));
		assertEquals("Paper Moon", title(songs, 1));
		// signed in: the artist's page and similar artists follow the songs
		assertEquals(3, album.getPageCount());

		tap(rows(newReleases, CatalogListView.class), 2);
		CatalogAlbumActivity lantern = started(CatalogAlbumActivity.class);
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
}
