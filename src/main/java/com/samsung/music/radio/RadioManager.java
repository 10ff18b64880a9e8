package com.samsung.music.radio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.client.api.node.NodeList;
import com.lanbedex.client.api.rplaylist.RplaylistItem;
import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.data.HttpDataSource;
import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaRplaylistSong;
import com.samsung.music.model.RadioModel;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The radio's stations: the station list (live), the stations played lately, those made from
 * artists, the favourites; and
 * the play request of a station. The radio's server (at the catalog's base) answers the stations
 * of a country ({@code STATIONS?country=}, rows {@code <station id name type/>}) and a station's
 * next songs ({@code RPLAYLIST?station=}, rows {@code <item url start discId cutId songId title
 * album artist duration podcast/>}, duration in ms).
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

    /**
     * Asks the radio's server for the stations of the account's country: stations there allow the
     * account radio, a refusal or none do not (a lost network leaves it as it was); listeners then
     * hear stations_fetched.
     */
    public final void fetchStations() {
        String country = ClientApi.getInstance().getLocation().getCountry();
        DataRequests.submit(app.catalogConfig.getCatalogUrl() + "STATIONS?country=" + encode(country),
                new RowsRequest("station") {
                    @Override
                    void done(List<Map<String, String>> rows) {
                        if (rows != null) {
                            stations.clear();
                            for (Map<String, String> row : rows) {
                                RadioStation station = new RadioStation();
                                station.stationId = row.get("id");
                                station.name = row.get("name");
                                station.stationType = Integer.parseInt(row.get("type"));
                                stations.add(station);
                            }
                            app.account.setRadioAllowed(!stations.isEmpty());
                        }
                        ClientMessage.send(R.message.stations_fetched);
                    }
                }, false);
    }

    /** Adds the station's next songs to its list, then runs then (on the main thread). */
    public final void fetchPlaylist(final RadioModel station, final Runnable then) {
        DataRequests.submit(app.catalogConfig.getCatalogUrl() + "RPLAYLIST?station=" + encode(station.getKey()),
                new RowsRequest("item") {
                    @Override
                    void done(List<Map<String, String>> rows) {
                        for (Map<String, String> row : rows != null ? rows : new ArrayList<Map<String, String>>()) {
                            RplaylistItem item = new RplaylistItem();
                            item.url = row.get("url");
                            item.startTime = Long.parseLong(row.get("start"));
                            item.track = new RplaylistItem.Track();
                            item.track.discId = row.get("discId");
                            item.track.cutId = row.get("cutId");
                            item.track.songId = row.get("songId");
                            item.track.title = row.get("title");
                            item.track.album = row.get("album");
                            item.track.artist = row.get("artist");
                            item.track.genre = row.get("genre");
                            item.track.durationMs = Long.parseLong(row.get("duration"));
                            item.track.podcast = "1".equals(row.get("podcast"));
                            station.addSong(new AriaRplaylistSong(item, station.getRadioType()));
                        }
                        then.run();
                    }
                }, false);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A request to the radio's server: the attributes of the reply's rows (one element), handed
     * to done on the main thread; null when the network failed, none when the server refused.
     */
    private abstract static class RowsRequest extends HttpRequest {
        private final String element;
        private final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        RowsRequest(String element) {
            this.element = element;
        }

        abstract void done(List<Map<String, String>> rows);

        @Override
        public final void readResponse(javax.microedition.io.HttpConnection connection, InputStream in) throws IOException {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && element.equals(parser.getName())) {
                        HashMap<String, String> row = new HashMap<String, String>();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        rows.add(row);
                    }
                }
            } catch (XmlPullParserException e) {
                throw new IOException(e);
            }
        }

        @Override
        public final void onComplete() {
            post(rows);
        }

        @Override
        public final void fail(Exception e) {
            Log.w("RadioManager", element + ": " + e);
            post(e instanceof HttpDataSource.HttpDataSourceException ? new ArrayList<Map<String, String>>() : null);
        }

        private void post(final List<Map<String, String>> result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    done(result);
                }
            });
        }
    }
}
