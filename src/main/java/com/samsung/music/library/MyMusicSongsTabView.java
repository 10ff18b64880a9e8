/*
 * A My Music tab of songs from the database, each row showing the title and artist. A tap copies
 * every row into a LibrarySongsCollection named with the tab's title and asks the player to start
 * at the tapped position, so the whole tab becomes what plays.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.LibrarySongsCollection;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/** My Music's songs; a tap plays them from that song. */
public class MyMusicSongsTabView extends MyMusicUnknownTabView {
    public MyMusicSongsTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_songs);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        return owner.musicDb.getSongs("1");
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((AriaSong) row).songTitle);
        subtitle.setText(((AriaSong) row).songArtist);
    }

    @Override
    protected void onRowClick(int position) {
        // Every row is cast to a song, so a subclass that overrides loadRows must still return
        // songs only; the copy keeps order, so position still points at the tapped song.
        ArrayList<AriaSong> songs = new ArrayList<AriaSong>();
        for (Object row : rows) {
            songs.add((AriaSong) row);
        }
        owner.player.playAt(new LibrarySongsCollection(songs, getTitle(), getTitle(), owner), position);
    }
}
