package com.samsung.music.core;

import com.samsung.music.model.CatalogSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The downloads' worker state: the songs whose download broke off (the network went), to be tried again. */
public final class DownloadWorker {
    public static final List<CatalogSong> interruptedQueue = Collections.synchronizedList(new ArrayList<CatalogSong>());

    private DownloadWorker() {
    }
}
