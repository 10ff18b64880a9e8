package com.lanbedex.client.api.rplaylist;

/** One entry of a station's play list: the stream address, when it starts and the track it plays. */
public class RplaylistItem {
    public String url;
    public long startTime;
    public Track track;

    public static class Track {
        public String discId, cutId, songId, title, album, artist, genre;
        public long durationMs;
        public boolean podcast;
    }
}
