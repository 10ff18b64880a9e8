package com.samsung.music.settings;

import com.samsung.music.R;
import com.samsung.music.library.LibraryListFragment;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** The download queue: the songs waiting to be saved for offline. */
public class DownloadListFragment extends LibraryListFragment {
    @Override
    public String getTitle() {
        return app.context.getString(R.string.option_download);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        return app.musicDb.getQueuedSongs();
    }
}
