package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentProviderService;
import com.samsung.music.screen.common.SearchResult;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
	}

	@Test
	public void searchShowsTheStandInsMatchingTracksAndAlbums() throws Exception {
		standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/hubapi/HubApiServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String ready = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		assertNotNull("the stand-in did not start", ready);
		SevenDigitalConstantElement.HTTP_DOMAIN = "http://127.0.0.1:" + ready.replaceAll("\\D", "") + "/";
		SevenDigitalConstantElement.HTTPS_DOMAIN = SevenDigitalConstantElement.HTTP_DOMAIN;

		// a new process on Wi-Fi, the hub's store service created when it is bound
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ContentProviderHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ContentProviderHelper.class, "mIsReady", false);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent store = new Intent("com.samsung.music.contentProvider.ContentProviderService").setPackage(app.getPackageName());
		ContentProviderService service = Robolectric.buildService(ContentProviderService.class, store).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store,
				new ComponentName(app, ContentProviderService.class), service.onBind(store));

		MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
		hub.mSearchView.setQuery("harbour", true);
		Intent shown = shadowOf(shadowOf(hub.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		SearchResult search = Robolectric.buildActivity(SearchResult.class, shown).setup().get();
		ListView tracks = (ListView) search.findViewById(R.id.lv_tracks);
		ListView albums = (ListView) search.findViewById(R.id.lv_albums);
		// the store's requests, and then the track prices' (from the release's tracks), run on their own threads
		for (int i = 0; i < 100 && (albums.getCount() < 2 || tracks.getCount() < 3
				|| text(row(tracks, 1), R.id.track_price).isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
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
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
