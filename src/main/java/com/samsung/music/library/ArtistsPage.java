/*
 * A My Music tab whose artists come from the caller: loadRows returns the held list, and
 * setArtists replaces it and redraws. Each row shows the artist's name with an empty subtitle. A
 * tap opens a catalog artist or a library artist through the navigator, chosen by the row's
 * runtime type.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.MediaArtist;

import java.util.List;

/** Artists given to the page (of the recently played songs): a catalog's or the library's, each opens its booklet. */
public class ArtistsPage extends MyMusicUnknownTabView {
    private List<MediaArtist> artists;

    public ArtistsPage(List<MediaArtist> artists, LayoutInflater inflater, PageAdapter.Page.Listener listener,
            MusicApplication app) {
        super(inflater, listener, app);
        this.artists = artists;
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_artists);
    }

    @Override
    protected List<?> loadRows() {
        return artists;
    }

    public final void setArtists(List<MediaArtist> artists) {
        this.artists = artists;
        showRows(artists);
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        MediaArtist artist = (MediaArtist) row;
        // Uses name when set and falls back to artistName, so rows filled in either field still
        // show a label.
        title.setText(artist.name != null ? artist.name : artist.artistName);
        subtitle.setText(null);
    }

    @Override
    protected void onRowClick(int position) {
        MediaArtist artist = (MediaArtist) rows.get(position);
        // Rows that are not CatalogArtist are cast to AriaArtist, so another MediaArtist subtype
        // throws ClassCastException.
        if (artist instanceof CatalogArtist) {
            owner.navigator.open((CatalogArtist) artist);
        } else {
            // Copies artistName into name before opening, since the library screen reads name.
            // This changes the row object itself, so later binds of the row show the same value.
            if (artist.name == null) {
                artist.name = artist.artistName;
            }
            owner.navigator.open((AriaArtist) artist);
        }
    }
}
