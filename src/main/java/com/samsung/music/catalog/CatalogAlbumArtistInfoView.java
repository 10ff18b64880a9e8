package com.samsung.music.catalog;

import com.samsung.music.model.Album;

/** An album booklet's page: the biography of the album's artist. */
public class CatalogAlbumArtistInfoView extends ArtistBioPage {
    @Override
    protected String getArtistName() {
        return ((Album) getArguments().getParcelable("album")).artist;
    }
}
