/*
 * Holds tag values read for one media file: an identifier, lyrics, a UHQ flag and the artwork
 * bitmap. Each stays at its default until set.
 */
package com.samsung.music.model.entry;

import android.graphics.Bitmap;

public class MediaFileTagInfo {

    private String kid;
    private String lyric;
    private boolean isUHQ;
    private Bitmap artwork; // Album art

    public String getKid() {

        return kid;
    }

    public void setKid(final String kid) {

        this.kid = kid;
    }

    public String getLyric() {

        return lyric;
    }

    public void setLyric(final String lyric) {

        this.lyric = lyric;
    }

    public boolean isUHQ() {

        return isUHQ;
    }

    public void setIsUHQ(final boolean isUHQ) {

        this.isUHQ = isUHQ;
    }

    /**
     * Returns the same Bitmap instance that was stored, so any change to it is seen by every
     * holder of this object.
     */
    public Bitmap getArtwork() {

        return artwork;
    }

    public void setArtwork(final Bitmap artwork) {

        this.artwork = artwork;
    }
}
