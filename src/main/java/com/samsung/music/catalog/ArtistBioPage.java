/*
 * Fragment page that shows one artist's biography in a padded TextView. onCreateView builds the
 * view and requests the bio URL for the name in the "artist" argument. The loader answers
 * onClientMessage with either the fetched or the error message id, and the page shows the first
 * row's bio or a no-info message. onDestroy sets the loader's aborted flag.
 */
package com.samsung.music.catalog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;
import com.samsung.music.fetch.ArtistBioFetchParams;
import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogArtistInfo;
import com.samsung.music.model.MediaArtist;

import java.util.List;

/** An artist booklet's page: the artist's biography ({@code <bio artistName= imageUrl=>text</bio>}). */
public class ArtistBioPage extends Fragment implements ClientListener, ViewPagerActivity.PageTitled {
    protected final MusicApplication app = MusicApplication.getInstance();
    private TextView bioView;
    private CatalogLoader loader;

    /** The screen that shows the page. */
    public interface ArtistBioListener {
    }

    /** The artist whose biography shows. */
    protected String getArtistName() {
        // Requires the "artist" argument. A catalog artist gives its display name, any other
        // artist its plain name.
        MediaArtist artist = (MediaArtist) getArguments().getParcelable("artist");
        return artist instanceof CatalogArtist ? ((CatalogArtist) artist).getDisplayName() : artist.name;
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.artist_bio);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bioView = new TextView(inflater.getContext());
        // setPadding takes pixels, so this padding does not scale with screen density.
        bioView.setPadding(16, 16, 16, 16);
        loader = new ArtistBioFetchParams(1, 0, 0);
        loader.setListener(this, R.message.artist_bio_fetched, R.message.artist_bio_error);
        // The request starts each time the view is created, so a recreated view fetches the bio
        // again.
        DataRequests.request(app.catalogUtil.getBioUrl(getArtistName()), loader, false);
        return bioView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loader.aborted = true;
    }

    @Override
    public void onClientMessage(ClientMessage message) {
        // Only the fetched message carries rows. The error message, or an empty or null row list,
        // shows the no-artist-info text instead.
        List rows = message.what == R.message.artist_bio_fetched ? (List) message.data : null;
        bioView.setText(rows != null && !rows.isEmpty() ? ((CatalogArtistInfo) rows.get(0)).bio
                : getString(R.string.error_not_exist_artist_info));
    }
}
