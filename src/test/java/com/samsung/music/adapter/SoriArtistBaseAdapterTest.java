/*
 * Checks that SoriArtistBaseAdapter, once bound to a ListView, makes the view's count follow the
 * adapter's artist list: one row for the first list, three after the list is replaced with
 * setEntries.
 */
package com.samsung.music.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.samsung.music.model.entry.ArtistEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An artist list's adapter: the list view showing it follows a new set of artists. */
@RunWith(RobolectricTestRunner.class)
public class SoriArtistBaseAdapterTest {

	/**
	 * Each ArtistEntry gets only a name, which is enough for the adapter to count it.
	 */
	private static ArrayList<ArtistEntry> artists(String... names) {
		ArrayList<ArtistEntry> list = new ArrayList<ArtistEntry>();
		for (String n : names) {
			ArtistEntry a = new ArtistEntry();
			a.setName(n);
			list.add(a);
		}
		return list;
	}

	@Test
	public void theListViewIsToldOfNewArtists() {
		Context ctx = RuntimeEnvironment.getApplication();
		SoriArtistBaseAdapter adapter = new SoriArtistBaseAdapter(ctx, 0, artists("Singer One"));
		ListView list = new ListView(ctx);
		list.setAdapter(adapter);
		assertEquals(1, list.getCount());

		// The adapter is not set again here, so the count reaches 3 only if setEntries notifies
		// the bound ListView that its data changed.
		adapter.setEntries(artists("Singer One", "Singer Two", "Band Three"));
		assertEquals(3, list.getCount());
	}
}
