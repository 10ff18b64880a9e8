/*
 * Wraps an RplaylistItem as an AriaSong. The item's URL becomes the song id, or "http" plus the
 * disc and cut ids when there is no URL, and the track fields fill the rest. Songs with a URL
 * stream directly; songs without one need a key, fetched with the disc/cut argument from
 * getKeyFileIdArg. Equality, file name and cover art id come from the same URL or disc/cut pair,
 * and the item is kept so copy can rebuild the song.
 */
package com.samsung.music.model;

import android.util.Log;

import com.lanbedex.client.api.rplaylist.RplaylistItem;

public class AriaRplaylistSong extends AriaSong {

    private static final long serialVersionUID = 9217145473186557620L;

    private static final String LOG_TAG = "AriaRplaylistSong";

    private final RplaylistItem mRplaylistItem;

    private final int mSongType;

    @Override
    public boolean equals(Object other) {
        if (other instanceof AriaRplaylistSong) {
            AriaRplaylistSong that = (AriaRplaylistSong) other;
            if (mRplaylistItem != null && that.mRplaylistItem != null) {
                // When both items are present, this item's URL decides if it has one; otherwise
                // the disc and cut ids must both match. In all other cases AriaSong's equality
                // applies.
                return mRplaylistItem.url != null ? mRplaylistItem.url.equals(that.mRplaylistItem.url) : 
                    (mRplaylistItem.track.discId.equals(that.mRplaylistItem.track.discId) &&
                            mRplaylistItem.track.cutId.equals(that.mRplaylistItem.track.cutId));
            }
        }
        return super.equals(other);
    }

    private static final String PODCAST_URL_LENGTH_ARG = "length=";

    public AriaRplaylistSong(RplaylistItem item, int songType) {
        // The duration is truncated to whole seconds (215900 ms gives 215), and podcasts get
        // FEATURE_LYRICS.
        super(item.url != null? item.url: "http" + item.track.discId + item.track.cutId,
              item.track.songId,
              null, // cover art id is derived in getCoverArtId()
              item.track.title,
              item.track.artist,
              item.track.album,
              item.track.artist,
              0,
              0,
              (int)(item.track.durationMs / 1000),
              IN_MY_CLOUD,
              item.track.podcast ? FEATURE_LYRICS : 0,
              0,
              item.track.genre,
              0,
              0);
        mRplaylistItem = item;
        mSongType = songType;
        // Fall back to the length given in the stream url.
        if (length <= 0 && item.url != null) {
            String url = item.url;
            int start = url.indexOf(PODCAST_URL_LENGTH_ARG);
            // start > 0 ignores a match at index 0. For "...?length=215000&x=1" the text between
            // "length=" and "&" is 215000, which gives length 215.
            if (start > 0) {
                start += PODCAST_URL_LENGTH_ARG.length();
                int end = url.indexOf("&", start);
                if (end < 0) {
                    end = url.length();
                }
                try {
                    length = Integer.parseInt(url.substring(start, end)) / 1000;
                } catch (NumberFormatException e) {
                    Log.e(LOG_TAG, "unable to parse length from uri: " + url, e);
                }
            }
        }
    }

    public String getFilename() {
        String result;
        if (mRplaylistItem.url != null) {
            // Takes the last path segment up to its first dot, so ".../a/track01.mp3" gives
            // "track01"; a segment with no dot is kept whole.
            int start = id.lastIndexOf('/') + 1;
            int end = id.indexOf('.', start);
            result = id.substring(start, end < 0 ? id.length() : end);
        } else {
            result = mRplaylistItem.track.discId + "-" + mRplaylistItem.track.cutId;
        }
        return result;
    }

    @Override
    public boolean requiresGetKey() {
        return mRplaylistItem.url == null;
    }

    @Override
    public String getKeyFileIdArg() {
        return "&DC=" + mRplaylistItem.track.discId + "_" + mRplaylistItem.track.cutId;
    }

    public int getRplaylistSongType() {
        return mSongType;
    }

    @Override
    public AriaSong copy() {
        // Rebuilds from the same item and type, then lets AriaSong.copyInto fill the new object.
        AriaRplaylistSong result = new AriaRplaylistSong(mRplaylistItem, mSongType);
        super.copyInto(result);
        return result;
    }

    @Override
    public long startTime() {
        return mRplaylistItem.startTime;
    }

    public String getDiscId() {
        String result = null;
        // A missing track turns the NullPointerException into a logged error and a null result.
        try {
            result = mRplaylistItem.track.discId;
        } catch (NullPointerException ex) {
            Log.e(LOG_TAG, "getDiscId", ex);
        }
        return result;
    }

    public String getCutId() {
        String result = null;
        try {
            result = mRplaylistItem.track.cutId;
        } catch (NullPointerException ex) {
            Log.e(LOG_TAG, "getCutId", ex);
        }
        return result;
    }

    public String getCoverArtId() {
        String discId = getDiscId();
        String cutId = getCutId();
        // Two non-empty ids give, for example, "D12_C3"; otherwise this falls back to the
        // inherited coverArtId field.
        return (discId != null && discId.length() > 0 &&
                cutId != null && cutId.length() > 0)?
                discId + "_" + cutId: coverArtId;
    }

    @Override
    public String getCoverArtUrl() {
        // Returns the raw field, not the id derived by getCoverArtId().
        return coverArtId;
    }

    public boolean shouldCountTowardsRadioSuggestions() {
        return false;
    }

    public boolean needsToBeLoggedInToDownload() {
        return false;
    }

    public boolean isAlwaysStreamed(boolean manuallyDownloaded) {
        return true;
    }

    public boolean isSharable() {
        return true;
    }

    public String getLyricsId() {
        // Podcast tracks get FEATURE_LYRICS in the constructor, so they yield the song id here.
        return hasFeature(FEATURE_LYRICS)? id: null;
    }

}
