/*
 * A My Music tab of the database's artists: each row shows the artist's name over a songs line
 * built from its song count, and a tap opens that artist through the navigator.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** My Music's artists; a tap opens the artist. */
public class MyMusicArtistsTabView extends MyMusicUnknownTabView {
    public MyMusicArtistsTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_artists);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        return owner.musicDb.getArtists();
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((AriaArtist) row).name);
        // The count is turned into text and placed into the songs string resource; for example, a
        // songCount of 12 fills that string with "12".
        subtitle.setText(owner.context.getString(R.string.songs, Integer.toString(((AriaArtist) row).songCount)));
    }

    @Override
    protected void onRowClick(int position) {
        owner.navigator.open((AriaArtist) rows.get(position));
    }
}
