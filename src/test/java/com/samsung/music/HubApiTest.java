package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub's store search against the store API's stand-in (stubs/hubapi, started here as the README says, on a free
 * port): the hub's search view opens the search result screen, whose lists show the tracks and albums of the
 * stand-in's catalogue that match.
 */
@RunWith(RobolectricTestRunner.class)
public class HubApiTest {
	private Process standIn;

	@After
	public void stop() {
		if (standIn != null) standIn.destroy();
		HubHost.settle();
	}

	@Test
	public void searchShowsTheStandInsMatchingTracksAndAlbums() throws Exception {
		standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/hubapi/HubApiServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String ready = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		assertNotNull("the stand-in did not start", ready);
		SevenDigitalConstantElement.HTTP_DOMAIN = "http://127.0.0.1:" + ready.replaceAll("\\D", "") + "/";
		SevenDigitalConstantElement.HTTPS_DOMAIN = SevenDigitalConstantElement.HTTP_DOMAIN;
		HubHost.device();

		MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
		hub.mSearchView.setQuery("harbour", true);
		Activity search = HubHost.shownScreen(hub);
		ListView tracks = (ListView) search.findViewById(R.id.lv_tracks);
		ListView albums = (ListView) search.findViewById(R.id.lv_albums);
		// the track prices come after the tracks, from their releases' track lists
		HubHost.waitFor(() -> albums.getCount() >= 2 && tracks.getCount() >= 3
				&& !text(row(tracks, 1), R.id.track_price).isEmpty());
		// each list: its label row, then the matches in catalogue order
		assertEquals(3, tracks.getCount());
		View first = row(tracks, 1);
		assertEquals("Harbour Lights", text(first, R.id.track_line1));
		assertEquals("The Paper Lanterns / Harbour Lights", text(first, R.id.track_line2));
		assertEquals("\u00a30.99", text(first, R.id.track_price));
		assertEquals("Harbour Steps", text(row(tracks, 2), R.id.track_line1));
		assertEquals(2, albums.getCount());
		assertEquals("Harbour Lights", text(row(albums, 1), R.id.tv_search_track_title));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
