/*
 * Keeps the favourite stations in a list held in memory, loaded once in the constructor from a
 * single preference string and rewritten in full by save. Each station is stored as its id, a tab,
 * its name and a newline, so two stations are stored as "7\tRock\n9\tJazz\n". addFavorite and
 * removeFavorite save at once, while removeLocally only changes the list in memory.
 */
package com.samsung.music.radio;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.lanbedex.radio.client.model.RadioStation;

import java.util.ArrayList;
import java.util.List;

/** The user's favourite stations (at most 20), kept by id and name. */
public class FavoriteStations {
    public static final int MAX_FAVORITES = 20;
    private static final String KEY = "com.samsung.music.radio.favorite_stations";

    private final ArrayList<MediaNode> favorites = new ArrayList<MediaNode>();

    public FavoriteStations() {
        // When nothing is stored, the empty default splits into one empty line, which has no tab
        // and adds nothing.
        String stored = PreferenceStore.get("mSpot", KEY, "");
        for (String line : stored.split("\n")) {
            int tab = line.indexOf('\t');
            // tab > 0 needs a non-empty id; lines without a tab, or starting with one, are
            // skipped. The name is everything after the first tab, so "7\tRock" gives id "7" and
            // name "Rock".
            if (tab > 0) {
                RadioStation station = new RadioStation();
                station.stationId = line.substring(0, tab);
                station.name = line.substring(tab + 1);
                favorites.add(station);
            }
        }
    }

    private void save() {
        StringBuilder stored = new StringBuilder();
        for (MediaNode node : favorites) {
            // Each node is cast to RadioStation, so the list may hold only stations or save
            // throws.
            stored.append(((RadioStation) node).stationId).append('\t').append(node.name).append('\n');
        }
        PreferenceStore.put("mSpot", KEY, stored.toString());
    }

    public final List<MediaNode> getNodes() {
        // Returns the list itself, so changes made through it are not stored until the next save.
        return favorites;
    }

    public final boolean contains(MediaNode node) {
        return node != null && favorites.contains(node);
    }

    /** The favourite that is this station, null when it is none. */
    public final MediaNode findNode(RadioStation station) {
        for (MediaNode node : favorites) {
            // Matches by stationId, not by the node's equals, so another object for the same
            // station is still found.
            if (((RadioStation) node).stationId.equals(station.stationId)) {
                return node;
            }
        }
        return null;
    }

    public final boolean canAdd(MediaNode node) {
        // Only the count is checked, against 20; addFavorite does not call this itself.
        return favorites.size() < MAX_FAVORITES;
    }

    public final void addFavorite(MediaNode node, ClientListener listener, int errorMessage) {
        // A node that is already present by equals is neither added nor saved again.
        if (!favorites.contains(node)) {
            favorites.add(node);
            save();
        }
    }

    public final void removeFavorite(MediaNode node, ClientListener listener, int errorMessage) {
        removeLocally(node);
        save();
    }

    public final void removeLocally(MediaNode node) {
        favorites.remove(node);
    }
}
