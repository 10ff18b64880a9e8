/*
 * Builds a library album screen whose extra pages appear only after a background check finds that
 * one of the album's songs has the scan-and-match or catalog feature. isAlbumMatched reads the
 * album's songs from the download queue and starts a song fetch for the first song that matches.
 * It caches its answer in albumMatched, so later calls skip the database. Replies to that fetch
 * come back through onClientMessage, which can fill requestId from the reply data.
 */
package com.samsung.music.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.AlbumActivity;
import com.samsung.music.R;
import com.samsung.music.catalog.CatalogAlbumArtistInfoView;
import com.samsung.music.catalog.CatalogAlbumSimilarView;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaSong;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.MenuHelper;

import java.util.ArrayList;

public class LibraryAlbumActivity extends AlbumActivity implements ClientListener,
        LibraryAlbumSonglistView.SonglistListener {

    /**
     * Null until the first check finishes, then the cached result; both addLoginPages and
     * isAlbumMatched test it before doing any work.
     */
    private Boolean albumMatched;
    private String requestId;

    @Override
    protected final boolean isPageLoading(int position) {
        // Position 0 reports not loading and every other position reports loading.
        return position != 0;
    }

    @Override
    protected final void addLoginPages(final Bundle savedState) {
        // The check runs only while no result is cached; once albumMatched holds a value, this
        // method starts no task and adds no pages.
        if (albumMatched == null) {
            final AsyncTask AsyncTask = new AsyncTask<AriaAlbum, Void, Boolean>() {
                @Override
                protected final Boolean doInBackground(AriaAlbum... albums) {
                    AriaAlbum album = albums[0];
                    // Storing the result here lets a later isAlbumMatched call return at once from
                    // the cache.
                    albumMatched = isAlbumMatched(album);
                    return albumMatched;
                }

                @Override
                protected final void onPostExecute(Boolean result) {
                    // Pages and swipe indicators are added on the main thread, and only for a true
                    // result; an album none of whose songs has either feature gets nothing added
                    // here.
                    if (result.booleanValue()) {
                        LibraryAlbumActivity.super.addLoginPages(savedState);
                        LibraryAlbumActivity.super.updateSwipeIndicators();
                    }
                }

            };
            // album must be an AriaAlbum here, or the cast throws.
            AsyncTask.execute(new AriaAlbum[]{(AriaAlbum) album});
        }
    }

    @Override
    protected final Class getLoggedOutPageClass() {
        return LibraryAlbumSonglistView.class;
    }

    @Override
    protected final Class getLoggedInPageClass() {
        return CatalogAlbumArtistInfoView.class;
    }

    @Override
    protected final Class getExtraPageClass() {
        return CatalogAlbumSimilarView.class;
    }

    @Override
    public final boolean shouldUseActionBar() {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper menuHelper = app.menuHelper;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean isAlbumMatched(AriaAlbum album) {
        if (albumMatched != null) {
            return albumMatched.booleanValue();
        }

        // Counts the album's songs, fills an array of that many blank song objects from the
        // download queue starting at offset 0, then scans them in order.
        try {
            int songCount = app.downloadQueue.countAlbumSongs(album);
            if (songCount > 0) {
                AriaSong[] songs = new AriaSong[songCount];
                for (int index = 0; index < songCount; index++) {
                    songs[index] = new AriaSong(app.dbContext);
                }
                app.downloadQueue.fetchAlbumSongs(album, 0, songs);

                for (AriaSong song : songs) {
                    if (song.hasFeature(AriaSong.FEATURE_SCAN_N_MATCH)
                            || song.hasFeature(AriaSong.FEATURE_CATALOG)) {
                        // Only the first matching song starts a fetch; its return value is kept in
                        // requestId and the scan ends with true.
                        requestId = app.musicFetcher.startSongFetch(this, song, this,
                                R.message.artist_bio_fetched, R.message.songs_error);

                        return true;
                    }
                }
            }
        } catch (IMusicDb.MusicDbException e) {
            // A database failure is logged and treated as no match.
            Log.e("LibraryAlbumActivity", "isAlbumMatched: Failed to read album songs", e);
        }
        return false;
    }

    public final String getRequestId() {
        return requestId;
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        switch (message.what) {
            case R.message.artist_bio_fetched:
                // requestId is filled from the artist name in the reply's list only when
                // startSongFetch left it null.
                if (requestId == null) {
                    requestId = app.catalogUtil.toArtistName((ArrayList) message.data);
                }
                break;
        }
    }

}
