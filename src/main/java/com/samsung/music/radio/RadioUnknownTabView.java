/*
 * Shared base for the radio tabs. Subclasses supply a title and loadRows. This class shows each
 * row by its node name and, on a tap, builds a request for that station and hands it to the
 * navigator. Rows must therefore be MediaNode for display and RadioStation for taps.
 * RadioGenreTabView is the tab filled from the radio manager's node list.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.library.MyMusicUnknownTabView;

import java.util.List;

/** A radio tab: a list of stations; a tap plays the station. */
public abstract class RadioUnknownTabView extends MyMusicUnknownTabView {
    protected RadioUnknownTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((MediaNode) row).name);
        // Stations have no second line, so the subtitle is set to null.
        subtitle.setText(null);
    }

    @Override
    protected void onRowClick(int position) {
        owner.navigator.load(owner.requestFactory.create((RadioStation) rows.get(position)), true);
    }

    /** The radio's stations. */
    public static class RadioGenreTabView extends RadioUnknownTabView {
        public RadioGenreTabView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
            super(inflater, listener, app);
        }

        @Override
        public String getTitle() {
            return owner.context.getString(R.string.genres);
        }

        @Override
        protected List<?> loadRows() {
            return owner.radioManager.getNodeList();
        }
    }
}
