/*
 * A My Music tab of playlists read from the music database, each shown with its name and song
 * count. Taps on the first rows go to the shortcut listener when there is one. Any other tap
 * starts the playlists activity with every listed playlist's id and the tapped index, so that
 * screen can page through the same list.
 */
package com.samsung.music.library;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/**
 * My Music's playlists: first the library's own four and the first of the user's, which are the
 * shortcuts (their tap goes to the shortcut listener, 1 to 5), then the user's others.
 */
public class MyMusicPlaylistsTabView extends MyMusicUnknownTabView {
    private static final int SHORTCUTS = 5;

    private final MyMusicTabView.OnShortcutClickListener shortcuts;

    public MyMusicPlaylistsTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            MyMusicTabView.OnShortcutClickListener shortcuts) {
        super(inflater, listener, app);
        this.shortcuts = shortcuts;
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_playlists);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // The array is sized by countSongs(true, true), and getPlaylists fills it from index 0 and
        // returns how many entries it wrote; only that many are read below.
        AriaPlaylist[] playlists = new AriaPlaylist[owner.musicDb.countSongs(true, true)];
        int count = owner.musicDb.getPlaylists(0, playlists, true, true);
        ArrayList<AriaPlaylist> list = new ArrayList<AriaPlaylist>();
        for (int i = 0; i < count; i++) {
            playlists[i].songCount = owner.musicDb.insertPlaylist(playlists[i]);
            list.add(playlists[i]);
        }
        return list;
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((AriaPlaylist) row).name);
        subtitle.setText(owner.context.getString(R.string.songs, Integer.toString(((AriaPlaylist) row).songCount)));
    }

    @Override
    protected void onRowClick(int position) {
        // Shortcut positions are passed 1-based: row 0 reports 1 and row 4 reports 5. Row 5 and
        // beyond, or any row when there is no listener, falls through to opening the activity.
        if (position < SHORTCUTS && shortcuts != null) {
            shortcuts.onShortcutClick(position + 1);
            return;
        }
        String[] ids = new String[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((AriaPlaylist) rows.get(i)).id;
        }
        owner.context.startActivity(new Intent(owner.context, LibraryPlaylistsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("playlist_ids", ids)
                .putExtra("current_playlist_index", position));
    }
}
