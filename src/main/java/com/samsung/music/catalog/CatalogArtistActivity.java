/*
 * Artist screen for catalog content: it supplies catalog page classes to the artist pager and
 * fills in the artist's name field when it is missing. validatePage runs a one-result artist
 * search, and when that returns a list it derives the name and adds the similar-artists page. The
 * search also registers this activity as listener with artists_fetched and songs_error. The
 * artists_fetched handler accepts a reply only when the first result's artistName matches the
 * current artist ignoring case; it then adds the similar page and shows a bio. getArtistQuery and
 * hasSimilarArtists both depend on that name.
 */
package com.samsung.music.catalog;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.ArtistActivity;
import com.samsung.music.R;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogArtistInfo;
import com.samsung.music.util.CatalogUtil;

import java.util.ArrayList;

public class CatalogArtistActivity extends ArtistActivity {
    /**
     * Page titles (simple class names) that onPageSelected checks to decide whether to show
     * loading.
     */
    public ArrayList fetchedTitles = new ArrayList(3);
    private static final String TAG = CatalogArtistActivity.class
            .getSimpleName();

    @Override
    protected final Class getMainPageClass() {
        return CatalogArtistSonglistView.class;
    }

    @Override
    protected final Class getBioPageClass() {
        return CatalogArtistDiscographyView.class;
    }

    @Override
    protected final Class getSimilarPageClass() {
        return CatalogArtistSimilarView.class;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);

        String title = getPageTitle(position);
        if (this.fetchedTitles.contains(title))
            showLoading(true);
        else
            showLoading(false);
    }

    @Override
    public final void validatePage() {
        super.validatePage();
        // Searches only while the name is unknown, asking for offset 0 and count 1 on the
        // normalized artistName. A null return adds nothing here.
        if (getCatalogArtist().name == null) {
            String artistNormalizedSearchStr = app.catalogUtil
                    .normalizeSearchString(this.artist.artistName);
            ArrayList response = app.searchClient
                    .searchArtists(this, artistNormalizedSearchStr, 0, 1, this,
                            R.message.artists_fetched, R.message.songs_error,
                            new ArtistFetchParams(app), false);

            if (response != null) {
                getCatalogArtist().name = app.catalogUtil
                        .toArtistName(response);

                Bundle args = new Bundle();
                args.putParcelable("artist", getCatalogArtist());

                addSimilarPage(args);
            }

        }

        // Applied after any similar page has been added, so the index can refer to that page. A
        // missing extra selects page 0.
        int pageIndex = getIntent().getIntExtra(
                "pageIndex", 0);
        setCurrentPage(pageIndex);
    }

    @Override
    protected final boolean hasBioPage() {
        return app.settings.isBio();
    }

    @Override
    protected final boolean hasSimilarArtists() {
        return getCatalogArtist().name != null;
    }

    @Override
    public boolean onSearchRequested() {
        app.searchHelper.startSearch(this, null);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    public final CatalogArtist getCatalogArtist() {
        return (CatalogArtist) this.artist;
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        switch (message.what) {
        case R.message.songs_error:
            Log.w(TAG, "Fetch error");
            break;
        case R.message.artists_fetched: {
            CatalogUtil catalogUtil = app.catalogUtil;
            String fetchedCatalogArtistName = null;
            ArrayList fetchedCatalogArtist = (ArrayList) message.data;
            // A null, empty or non-CatalogArtist reply leaves fetchedCatalogArtistName null.
            // equalsIgnoreCase then returns false, and the reply is ignored.
            if ((fetchedCatalogArtist != null)
                    && (fetchedCatalogArtist.size() > 0)
                    && ((fetchedCatalogArtist.get(0) instanceof CatalogArtist))) {
                CatalogArtist catalogArtist = (CatalogArtist) fetchedCatalogArtist
                        .get(0);

                if (catalogArtist.artistName != null) {
                    fetchedCatalogArtistName = catalogArtist.artistName;
                }

            }

            if (getCatalogArtist().artistName
                    .equalsIgnoreCase(fetchedCatalogArtistName)) {
                getCatalogArtist().name = app.catalogUtil
                        .toArtistName((ArrayList) message.data);

                // If the reply yields no name, a second synchronous search is tried with the
                // similar-artist message ids.
                if (getCatalogArtist().name == null) {
                    String normalizedSearchStr = app.catalogUtil
                            .normalizeSearchString(this.artist.artistName);
                    ArrayList response = app.searchClient
                            .searchArtists(this, normalizedSearchStr, 0,
                                    1, this, R.message.similar_artists_fetched,
                                    R.message.similar_artists_error,
                                    new ArtistFetchParams(app), false);

                    getCatalogArtist().name = app.catalogUtil
                            .toArtistName(response);
                }

                if (getCatalogArtist().name != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("artist", getCatalogArtist());

                    addSimilarPage(args);
                }

                // The bio is fetched by the resolved name and shown only when a result comes back.
                if ((getCatalogArtist() != null) && (getCatalogArtist().name != null)) {
                    CatalogArtistInfo bio = fetchArtistBio(getCatalogArtist().name);
                    if (bio != null)
                        showBio(bio);
                }
            }

            break;
        }
        case R.message.similar_artists_fetched:
            // Fills the name from this reply only while it is still null or empty.
            if ((getCatalogArtist() != null)
                    && ((getCatalogArtist().name == null) || (getCatalogArtist().name
                            .isEmpty()))) {
                getCatalogArtist().name = app.catalogUtil
                        .toArtistName((ArrayList) message.data);
            }
            // falls through to the default handling
        default:
            super.onClientMessage(message);
            break;
        }
    }

    @Override
    protected final Object getArtistQuery() {
        // The query is the resolved name, not artistName, so it is null until a search has filled
        // it.
        return getCatalogArtist().name;
    }
}
