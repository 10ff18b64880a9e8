/*
 * Supplies the page classes and data for a library artist screen. isArtistMatched reads the
 * artist's songs and starts a song fetch for the first song with the scan-and-match or catalog
 * feature, and hasSimilarArtists answers with that same check. The fetch reply arrives in
 * onClientMessage as artists_fetched, which settles a catalog artist name in artistInfo, falling
 * back to a one-result artist search on the normalized name, and then loads and shows the bio.
 * artistInfo is also the query handed to the base class, and a refresh message closes the screen
 * once the artist has no songs left.
 */
package com.samsung.music.library;

import android.util.Log;
import android.view.Menu;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.ArtistActivity;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.catalog.ArtistBioPage;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogArtistInfo;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.MenuHelper;

import java.util.ArrayList;

public class LibraryArtistActivity extends ArtistActivity implements ClientListener, FetchListener {

    /**
     * First set from the return of startSongFetch; if still null when a reply comes, filled with
     * an artist name from the reply or from a search.
     */
    private String artistInfo;

    @Override
    protected final Class getMainPageClass() {
        return LibraryArtistSonglistView.class;
    }

    @Override
    protected final Class getBioPageClass() {
        return LibraryArtistDiscographyView.class;
    }

    @Override
    protected final Class getSimilarPageClass() {
        return LibraryArtistSimilarView.class;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    protected final boolean hasBioPage() {
        // The bio page exists only while the login state is below 2.
        return app.appStatus.getLoginState() < 2;
    }

    @Override
    protected final boolean hasSimilarArtists() {
        // Each call re-reads the artist's songs from the database and may start another fetch,
        // because no result is cached.
        return isArtistMatched();
    }

    @Override
    protected final boolean isPageLoading(int position) {
        // Only bio pages report loading.
        return getPage(position) instanceof ArtistBioPage;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper menuHelper = app.menuHelper;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean isArtistMatched() {
        try {
            MusicApplication app = MusicApplication.getInstance();
            // Counts the artist's songs, allocates that many blank song objects, fills them from
            // offset 0, then stops at the first song with either feature.
            int songCount = app.downloadQueue.countArtistSongs((AriaArtist) artist);
            if (songCount > 0) {
                AriaSong[] songs = new AriaSong[songCount];
                for (int index = 0; index < songCount; index++) {
                    songs[index] = new AriaSong(app.dbContext);
                }
                app.downloadQueue.fetchArtistSongs((AriaArtist) artist, 0, songs);

                for (AriaSong song : songs) {
                    if (song.hasFeature(AriaSong.FEATURE_SCAN_N_MATCH)
                            || song.hasFeature(AriaSong.FEATURE_CATALOG)) {
                        // The reply comes to onClientMessage as artists_fetched, or as songs_error
                        // on failure.
                        artistInfo = app.musicFetcher.startSongFetch(this, song, this,
                                R.message.artists_fetched, R.message.songs_error);

                        return true;
                    }
                }
            }
        } catch (IMusicDb.MusicDbException e) {
            Log.e("LibraryArtistActivity", "isAlbumMatched: Failed to read album songs", e);
        }
        return false;
    }

    private boolean isArtistEmpty() {
        DownloadQueue owner = app.downloadQueue;

        try {
            // True only for a count of exactly zero; a database error is printed and counts as not
            // empty, so the screen stays open.
            if (owner.countArtistSongs((AriaArtist) artist) == 0) {
                return true;
            }
        } catch (IMusicDb.MusicDbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final String getArtistInfo() {
        return artistInfo;
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        switch (message.what) {
            case R.message.refresh:
                if (isArtistEmpty()) {
                    Log.w("LibraryArtistActivity", "Artist (" + this.artist.name + ") is empty and exit");
                    finish();
                }
                // Refresh returns here without reaching the base handler.
                return;

            case R.message.artists_fetched: {
                if (artistInfo == null) {
                    artistInfo = app.catalogUtil.toArtistName((ArrayList) message.data);
                }
                if (artistInfo == null) {
                    // With no name from the reply, the artist's own name is normalized and a
                    // search for one artist from offset 0 is issued; its returned list is
                    // converted the same way.
                    String searchTerm = app.catalogUtil.normalizeSearchString(artist.name);
                    ArrayList response = app.searchClient.searchArtists(this, searchTerm, 0, 1, this,
                            R.message.similar_artists_fetched, R.message.similar_artists_error,
                            new ArtistFetchParams(app), false);

                    artistInfo = app.catalogUtil.toArtistName(response);
                }
                if (artistInfo != null) {
                    // The bio is shown only when both a name and a bio were found.
                    CatalogArtistInfo bio = fetchArtistBio(artistInfo);
                    if (bio != null) {
                        showBio(bio);
                    }
                }
            }
            return;

            case R.message.songs_error:
                Log.w("LibraryArtistActivity", "Fetch error");
                return;

            case R.message.similar_artists_fetched:
                // An empty string is treated like null here, so a similar-artist reply can still
                // supply the name.
                if ((artistInfo == null) || (artistInfo.isEmpty())) {
                    artistInfo = app.catalogUtil.toArtistName((ArrayList) message.data);
                }
                break;
        }

        // Only similar-artist replies and unlisted message types reach the base class; refresh,
        // artists_fetched and songs_error return earlier.
        super.onClientMessage(message);
    }

    @Override
    protected final Object getArtistQuery() {
        return artistInfo;
    }

}
