/*
 * Supplies the radio tab that lists the stations made from artists, reusing the parent tab view
 * and changing only the title and the rows it shows.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;

import java.util.List;

/** The stations made from artists. */
public class RadioArtistTabView extends RadioUnknownTabView {
    public RadioArtistTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_artists);
    }

    @Override
    protected List<?> loadRows() {
        // Returns the manager's shared list itself, so the rows show whatever it holds when they
        // are loaded.
        return owner.radioManager.getArtistNodes();
    }
}
