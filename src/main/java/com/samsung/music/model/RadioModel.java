package com.samsung.music.model;

import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;

import java.util.ArrayList;

/** A radio station playing as a list: the songs of its playlist so far. */
public class RadioModel extends SongCollection {
    private static final long serialVersionUID = 1L;

    /** Radio types: 1 a genre station, 2 an artist station. */
    public static final int TYPE_GENRE = 1;
    public static final int TYPE_ARTIST = 2;
    /** Modes: 1 live (the station list), 2 recent stations. */
    public static final int MODE_LIVE = 1;
    public static final int MODE_RECENT = 2;

    private final transient RadioStation station;
    private final int radioType;
    private final int radioMode;
    private final ArrayList<AriaSong> songs = new ArrayList<AriaSong>();

    public RadioModel(MusicApplication app, RadioStation station, int radioType, int radioMode) {
        super(app);
        this.station = station;
        this.radioType = radioType;
        this.radioMode = radioMode;
    }

    public final RadioStation getStation() {
        return station;
    }

    /** The station's id. */
    public final String getKey() {
        return station.stationId;
    }

    public final int getRadioType() {
        return radioType;
    }

    public final int getRadioMode() {
        return radioMode;
    }

    public final void addSong(AriaSong song) {
        songs.add(song);
    }

    @Override
    public final int getSize() {
        return songs.size();
    }

    @Override
    public final AriaSong getSongAt(int index) {
        return index >= 0 && index < songs.size() ? songs.get(index) : null;
    }

    @Override
    public final boolean isRadio() {
        return true;
    }

    @Override
    public final Object getSource() {
        return station;
    }

    @Override
    public final String getTitle() {
        return station.getName();
    }

    /** A station's song streams from its own URL. */
    @Override
    public final String getStreamUrl() {
        AriaSong song = getCurrentSong();
        return song instanceof AriaRplaylistSong ? song.id : super.getStreamUrl();
    }
}
