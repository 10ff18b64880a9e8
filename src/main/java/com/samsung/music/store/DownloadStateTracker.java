package com.samsung.music.store;

import android.widget.AbsListView;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.util.SongRowBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Where each song stands with the downloads (stored, queued, failed) and its file; the song lists
 * whose rows show it register their row binders, which are refreshed when that changes.
 */
public class DownloadStateTracker {
    private final MusicApplication app;
    private final ArrayList<SongRowBinder> binders = new ArrayList<SongRowBinder>();

    public DownloadStateTracker(MusicApplication app) {
        this.app = app;
    }

    /** The file's format, from its name: "MP3", "M4A"... */
    public static String getFormat(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1).toUpperCase(Locale.US) : null;
    }

    public final String getFilePath(AriaSong song) {
        return app.downloadQueue.getPath(song.id);
    }

    /** Where the song plays from: its stored file, else its stream (a catalog song's); "" for neither. */
    public final String getSongUri(AriaSong song) {
        String uri = getFilePath(song);
        if (uri == null) {
            CatalogSong stored = app.downloadQueue.findCatalogSong(song.id);
            uri = stored != null ? stored.mp3URL : null;
        }
        return uri != null ? uri : "";
    }

    public final long getFileSize(AriaSong song) {
        String path = getFilePath(song);
        return path != null ? new File(path).length() : 0L;
    }

    public final boolean isDownloadedOrPending(CatalogSong song) {
        return getFilePath(song) != null || app.downloadQueue.isQueued(song.id, false);
    }

    public final boolean isDownloadFailed(CatalogSong song) {
        return app.downloadQueue.isQueued(song.id, true);
    }

    public final void addRowBinder(SongRowBinder binder) {
        if (binder != null && !binders.contains(binder)) {
            binders.add(binder);
        }
    }

    public final void removeRowBinder(SongRowBinder binder) {
        binders.remove(binder);
    }

    /** Rows of the list drop what a tap showed on them (a price). */
    public final void reset(AbsListView list) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof SongRowBinder.ViewHolder) {
                ((SongRowBinder.ViewHolder) tag).reset();
            }
        }
    }
}
