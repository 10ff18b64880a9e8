/*
 * A My Music tab listing the albums from the music database, each row showing the album title and
 * artist; a tap hands the album at that position to the navigator.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** My Music's albums; a tap opens the album. */
public class MyMusicAlbumsTabView extends MyMusicUnknownTabView {
    public MyMusicAlbumsTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.albums);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        return owner.musicDb.getAlbums(null);
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((AriaAlbum) row).title);
        subtitle.setText(((AriaAlbum) row).artist);
    }

    @Override
    protected void onRowClick(int position) {
        // rows holds what loadRows returned, in the same order, so position maps straight to the
        // tapped album.
        owner.navigator.open((AriaAlbum) rows.get(position));
    }
}
