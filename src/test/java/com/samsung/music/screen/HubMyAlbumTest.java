/*
 * Exercises My music through the hub. It covers the phone's songs grouped under letter labels with
 * a touchable index bar, and an album of the user's own: made from the new-album screen, filled
 * from the Featured tab's top tracks, offered a genre's albums, renamed, reordered by dragging and
 * deleted. Screens the hub starts outside the tab are built with Robolectric from the intent
 * HubHost reports as opened and driven there, then left with HubHost.backToHub. Pages inside the
 * tab are the current child activity of the My music ActivityGroup. Every read waits until the
 * views show the expected content.
 */
package com.samsung.music.screen;

import static com.samsung.music.HubHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.samsung.music.HubHost;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.screen.mymusic.AddTrack;
import com.samsung.music.screen.mymusic.ChangeOrder;
import com.samsung.music.screen.mymusic.DeleteList;
import com.samsung.music.screen.mymusic.EditTitle;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub's My music: the phone's songs; an album of the user's made, filled from the store's top tracks, offered a
 * genre's albums to add, renamed, reordered, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HubMyAlbumTest {
	private HubHost store;

	@After
	public void stop() {
		store.stop();
	}

	/**
	 * Under Robolectric, activities the hub starts are only recorded. This builds and sets up the
	 * named screen from the intent it was started with, then idles so its first loads can settle.
	 */
	private static <T extends Activity> T opened(Class<T> screen) {
		T shown = Robolectric.buildActivity(screen, HubHost.opened(screen)).setup().get();
		HubHost.idle(100);
		return shown;
	}

	/**
	 * Sends one touch event of the given action to v, ten pixels in from its right edge and at the
	 * vertical middle of row. A down, move and up sequence therefore drags from one row to
	 * another.
	 */
	private static void touch(View v, int action, View row) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				v.getWidth() - 10, row.getTop() + row.getHeight() / 2, 0));
	}

	@Test
	public void myGalaxyMusicListsThePhonesSongsUnderTheirLetters() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		hub.mActionBarTab[2].select();
		ActivityGroup myMusic = (ActivityGroup) HubHost.shownScreen(hub);
		ListView menu = (ListView) myMusic.findViewById(R.id.lv_my_music_left);
		assertEquals("My galaxy music", text(menu.getChildAt(1), R.id.tv_menu_name));
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		Activity songs = myMusic.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) songs.findViewById(R.id.lv_common);
		// Four rows: two letter labels and the two songs, with B at 0, Blue Sky at 1 and Garden
		// Rain at 3.
		HubHost.waitFor(() -> list.getChildCount() == 4);
		assertEquals("My galaxy music (2)", text(songs, R.id.tv_album_name));
		assertEquals("B", text(list.getChildAt(0), R.id.tv_label));
		assertEquals("Blue Sky", text(list.getChildAt(1), R.id.track_line1));
		assertEquals("Garden Rain", text(list.getChildAt(3), R.id.track_line1));
		View bar = songs.findViewById(R.id.indexbar);
		// The bar is read as 27 equal slots, and the touch lands in the middle of slot 7 counting
		// from 0, which the assertion expects to be G. For a bar 540 pixels high a slot is 20 and
		// the touch is at y = 150.
		int letter = bar.getHeight() / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 10, letter * 7 + letter / 2, 0));
		assertEquals("G", text(songs, R.id.tv_focus_single_searchIndex));
	}

	/** My music's screen in the hub, once an album of the given name is made from its new-album button. */
	private static ActivityGroup newAlbum(MusicHub hub, String name) {
		// Tab index 2 is My music.
		hub.mActionBarTab[2].select();
		ActivityGroup myMusic = (ActivityGroup) HubHost.shownScreen(hub);
		myMusic.findViewById(R.id.btn_new_my_album).performClick();
		NewMyAlbum create = opened(NewMyAlbum.class);
		((EditText) create.findViewById(R.id.et_album_name)).setText(name);
		create.findViewById(R.id.tv_save).performClick();
		// Save finishes the new-album screen. The group returned is the one where the new album
		// now appears.
		HubHost.backToHub();
		return myMusic;
	}

	@Test
	public void newAlbumOpensBesideAnAlbumNamedWithALongNumber() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		// The first album's name ends in a fourteen-digit number, and the next suggested default
		// is still expected to start at 001.
		ActivityGroup myMusic = newAlbum(hub, "New playlist 20260317093000");

		myMusic.findViewById(R.id.btn_new_my_album).performClick();
		NewMyAlbum next = opened(NewMyAlbum.class);
		assertEquals("New playlist 001", text(next, R.id.et_album_name));
	}

	@Test
	public void addTrackListsNoAlbumsOfTheGenreChosenNextWhenItHasNone() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		HubHost.shownScreen(hub);
		ActivityGroup myMusic = newAlbum(hub, "Road trip");
		ListView menu = (ListView) myMusic.findViewById(R.id.lv_my_music_left);
		// Position 0 of the left menu is the album just made, so the hub's menu items then act on
		// it.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		HubHost.idle(100);

		shadowOf(hub).clickMenuItem(R.id.menu_add_track);
		AddTrack add = opened(AddTrack.class);
		ListView genreAlbums = (ListView) add.findViewById(R.id.lv_genres_album_list);
		// The first genre's two albums must be in before the replies are swapped, so those first
		// requests get the normal answers.
		HubHost.waitFor(() -> genreAlbums.getCount() == 2);
		String none = "<?xml version=\"1.0\" encoding=\"utf-8\"?><response status=\"ok\" version=\"1.2\">"
				+ "<taggedResults><totalItems>0</totalItems></taggedResults></response>";
		// From here on, both bytag lists answer with zero items.
		store.reply("release/bytag/top", none);
		store.reply("release/bytag/new", none);
		ListView genres = (ListView) add.findViewById(R.id.lv_genres_list);
		genres.performItemClick(genres.getChildAt(1), 1, 1);
		// Two bytag requests came from the first genre and two more come from the genre just
		// picked. The count runs over a copy of the recorded requests taken on each check.
		HubHost.waitFor(() -> java.util.List.copyOf(store.requests).stream().filter(r -> r.contains("/release/bytag/")).count() == 4);
		HubHost.settle(); // both replies in
		// The earlier genre's two albums must be cleared when the picked genre has none.
		assertEquals(0, genreAlbums.getCount());
	}

	@Test
	public void albumIsMadeFilledRenamedReorderedAndDeleted() throws Exception {
		store = new HubHost();
		MusicHub hub = HubHost.startFromWidget(HubHost.placeWidget());
		Activity featured = HubHost.shownScreen(hub);
		ActivityGroup myMusic = newAlbum(hub, "Road trip");

		hub.mActionBarTab[0].select();
		HubHost.shownScreen(hub);
		ViewGroup topTracks = (ViewGroup) featured.findViewById(R.id.ll_top_tracks);
		HubHost.waitFor(() -> topTracks.getChildCount() == 2);
		// Adds each of the two top tracks to the album in turn through SelectMyAlbum, where row 1
		// is the album made above.
		for (int i = 0; i < 2; i++) {
			topTracks.getChildAt(i).findViewById(R.id.track_add).performClick();
			SelectMyAlbum select = opened(SelectMyAlbum.class);
			ListView albums = (ListView) select.findViewById(R.id.lv_my_albums);
			assertEquals("Road trip", text(albums.getChildAt(1), R.id.tv_menu_name));
			albums.performItemClick(albums.getChildAt(1), 1, 1);
			// The toast text and the screen finishing together mark the add as done. The toast is
			// reset so that the next pass does not match this one.
			HubHost.waitFor(() -> "Added to Road trip".equals(ShadowToast.getTextOfLatestToast()) && select.isFinishing());
			ShadowToast.reset();
			HubHost.backToHub();
		}

		hub.mActionBarTab[2].select();
		HubHost.shownScreen(hub);
		ListView menu = (ListView) myMusic.findViewById(R.id.lv_my_music_left);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Activity album = myMusic.getLocalActivityManager().getCurrentActivity();
		ListView tracks = (ListView) album.findViewById(R.id.lv_common);
		HubHost.waitFor(() -> tracks.getChildCount() == 2);
		// The title carries the album's track count in brackets.
		assertEquals("Road trip (2)", text(album, R.id.tv_album_name));
		assertEquals("Morning Light", text(tracks.getChildAt(0), R.id.track_line1));

		shadowOf(hub).clickMenuItem(R.id.menu_add_track);
		AddTrack add = opened(AddTrack.class);
		ListView genreAlbums = (ListView) add.findViewById(R.id.lv_genres_album_list);
		HubHost.waitFor(() -> genreAlbums.getCount() > 0);
		assertEquals(2, genreAlbums.getCount()); // the genre's two albums once each, though its top and new lists both hold them
		HubHost.backToHub();

		shadowOf(hub).clickMenuItem(R.id.menu_edit_title);
		EditTitle rename = opened(EditTitle.class);
		((EditText) rename.findViewById(R.id.et_album_name)).setText("Long drive");
		rename.findViewById(R.id.tv_save).performClick();
		HubHost.backToHub();
		// The menu's first row is the album, so its new name shows there once the hub has reloaded
		// it.
		HubHost.waitFor(() -> "Long drive".equals(text(menu.getChildAt(0), R.id.tv_menu_name)));

		shadowOf(hub).clickMenuItem(R.id.menu_change_order);
		ChangeOrder order = opened(ChangeOrder.class);
		// The draggable list is the first child of the change-order layout.
		ListView rows = (ListView) ((ViewGroup) order.findViewById(R.id.ll_change_order)).getChildAt(0);
		View first = rows.getChildAt(0);
		// Drags the first track onto the second row. Once Done is pressed, the other track, Night
		// Drive, is expected first.
		touch(rows, MotionEvent.ACTION_DOWN, first);
		touch(rows, MotionEvent.ACTION_MOVE, rows.getChildAt(1));
		touch(rows, MotionEvent.ACTION_UP, rows.getChildAt(1));
		order.getActionBar().getCustomView().findViewById(R.id.btn_done).performClick();
		HubHost.waitFor(order::isFinishing);
		HubHost.backToHub();
		Activity reordered = myMusic.getLocalActivityManager().getCurrentActivity();
		ListView reorderedTracks = (ListView) reordered.findViewById(R.id.lv_common);
		HubHost.waitFor(() -> reorderedTracks.getChildCount() == 2
				&& "Night Drive".equals(text(reorderedTracks.getChildAt(0), R.id.track_line1)));

		shadowOf(hub).clickMenuItem(R.id.menu_delete_list);
		DeleteList delete = opened(DeleteList.class);
		ListView lists = (ListView) delete.findViewById(R.id.lv_my_music_left);
		lists.performItemClick(lists.getChildAt(1), 1, 1); // its header is "select all"
		delete.getActionBar().getCustomView().findViewById(R.id.btn_done).performClick();
		HubHost.waitFor(delete::isFinishing);
		HubHost.backToHub();
		// Once the only album is deleted, the first menu row is the Downloaded entry.
		HubHost.waitFor(() -> "Downloaded".equals(text(menu.getChildAt(0), R.id.tv_menu_name)));
	}
}
