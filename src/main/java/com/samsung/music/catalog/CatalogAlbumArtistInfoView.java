package com.samsung.music.catalog;

import com.samsung.music.model.CatalogAlbum;

/** An album booklet's page: the biography of the album's artist. */
public class CatalogAlbumArtistInfoView extends ArtistBioPage {
    @Override
    protected String getArtistName() {
        return ((CatalogAlbum) getArguments().getParcelable("album")).artist;
    }
}
