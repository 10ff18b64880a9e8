/*
 * Shows a list of stations handed in from outside, such as the recently played ones, as a page of
 * rows. loadRows and setNodes both use the current nodes field, and setNodes also redraws the rows
 * at once. A tap on a station row asks the radio manager for a play request, which also moves that
 * station to the front of the recent list, and passes it to the navigator.
 */
package com.samsung.music.radio;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.library.MyMusicUnknownTabView;

import java.util.List;

/** Stations given to the page (recently played): a tap plays the station. */
public class RadioPage extends MyMusicUnknownTabView {
    /**
     * Replaced by setNodes; loadRows returns whichever list was set last.
     */
    private NodeList nodes;

    public RadioPage(NodeList nodes, LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app) {
        super(inflater, listener, app);
        this.nodes = nodes;
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.radio);
    }

    @Override
    protected List<?> loadRows() {
        return nodes;
    }

    public final void setNodes(NodeList nodes) {
        this.nodes = nodes;
        // Redraws right away, so the page does not wait for a reload to show the new list.
        showRows(nodes);
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((MediaNode) row).name);
        // Stations have no second line here, so the subtitle is cleared for every row.
        subtitle.setText(null);
    }

    @Override
    protected void onRowClick(int position) {
        // Rows that are not stations are ignored on tap.
        if (rows.get(position) instanceof RadioStation) {
            owner.navigator.load(owner.radioManager.create((RadioStation) rows.get(position)), true);
        }
    }
}
