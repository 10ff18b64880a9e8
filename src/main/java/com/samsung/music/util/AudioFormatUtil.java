package com.samsung.music.util;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.DownloadStateTracker;

/** The audio format of a song, as the song info shows it: of its file, else of its stream. */
public final class AudioFormatUtil {
    private AudioFormatUtil() {
    }

    public static String getFormatName(AriaSong song) {
        String path = MusicApplication.getInstance().downloadTracker.getFilePath(song);
        if (path == null && song instanceof CatalogSong) {
            path = ((CatalogSong) song).mp3URL;
        }
        return path != null ? DownloadStateTracker.getFormat(path) : null;
    }
}
