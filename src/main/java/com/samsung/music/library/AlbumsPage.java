/*
 * A My Music tab whose albums come from the caller, not the database: loadRows returns the held
 * list, and setAlbums replaces it and redraws. Each row shows the album title over its artist. A
 * tap opens the album through the navigator, choosing the catalog or library overload by the row's
 * runtime type.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.model.Album;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.CatalogAlbum;

import java.util.List;

/** Albums given to the page (of the recently played songs): a catalog's or the library's, each opens its booklet. */
public class AlbumsPage extends MyMusicUnknownTabView {
    private List<Album> albums;

    public AlbumsPage(List<Album> albums, LayoutInflater inflater, PageAdapter.Page.Listener listener,
            MusicApplication app) {
        super(inflater, listener, app);
        this.albums = albums;
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.albums);
    }

    @Override
    protected List<?> loadRows() {
        return albums;
    }

    public final void setAlbums(List<Album> albums) {
        this.albums = albums;
        // Redraws at once with the new list; later loads return the same list through loadRows.
        showRows(albums);
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        title.setText(((Album) row).title);
        subtitle.setText(((Album) row).artist);
    }

    @Override
    protected void onRowClick(int position) {
        Object album = rows.get(position);
        // Any row that is not a CatalogAlbum is cast to AriaAlbum, so an Album of another subtype
        // here throws ClassCastException.
        if (album instanceof CatalogAlbum) {
            owner.navigator.open((CatalogAlbum) album);
        } else {
            owner.navigator.open((AriaAlbum) album);
        }
    }
}
