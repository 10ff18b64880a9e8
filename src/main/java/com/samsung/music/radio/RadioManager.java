package com.samsung.music.radio;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.RadioModel;

/**
 * The radio's stations: the station list (live), the stations played lately, those made from
 * artists, the favourites; and
 * the play request of a station.
 */
public class RadioManager {
    private final MusicApplication app;
    private final NodeList stations = new NodeList();
    private final NodeList recentStations = new NodeList();
    private final NodeList artistStations = new NodeList();
    private FavoriteStations favorites;

    public RadioManager(MusicApplication app) {
        this.app = app;
    }

    public final NodeList getNodeList() {
        return stations;
    }

    public final NodeList getRecentNodes() {
        return recentStations;
    }

    /** The stations made from artists. */
    public final NodeList getArtistNodes() {
        return artistStations;
    }

    public final synchronized FavoriteStations getFavoriteStations() {
        if (favorites == null) {
            favorites = new FavoriteStations();
        }
        return favorites;
    }

    /** The stations as a list's nodes. */
    public final NodeList toNodeList(RadioStation[] stations) {
        NodeList nodes = new NodeList();
        for (RadioStation station : stations) {
            nodes.add(createNode(station));
        }
        return nodes;
    }

    /** A station as a node of the lists (favourites). */
    public final MediaNode createNode(RadioStation station) {
        return station;
    }

    /** The request that plays the station: its list, played live; the station goes to the recent ones. */
    public final RadioModel create(RadioStation station) {
        recentStations.remove(station);
        recentStations.add(0, station);
        return new RadioModel(app, station, RadioModel.TYPE_GENRE, RadioModel.MODE_LIVE);
    }
}
