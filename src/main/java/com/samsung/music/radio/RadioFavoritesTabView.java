/*
 * Supplies the radio tab that lists the user's favourite stations, keeping the parent tab view and
 * changing only the title and the source of its rows.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;

import java.util.List;

/** The user's favourite stations. */
public class RadioFavoritesTabView extends RadioUnknownTabView {
    public RadioFavoritesTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.favorite_stations);
    }

    @Override
    protected List<?> loadRows() {
        // The favourites are created and loaded from preferences on the first getFavoriteStations
        // call, and the rows are their live list.
        return owner.radioManager.getFavoriteStations().getNodes();
    }
}
