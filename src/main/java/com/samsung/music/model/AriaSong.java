/*
 * Models one song with two separate int bitmasks: state, tested against status constants such as
 * IN_MY_CLOUD, and features, tested against the FEATURE_ constants. Predicates like isPreview,
 * isCacheable and isDrmEncrypted combine bit tests on these fields with numeric range checks on
 * state, and getPlayableDuration builds on isPreview. Cover art is resolved lazily: getCoverArtUrl
 * asks a CoverArtManager once and caches the URL until reset clears it. Copying goes through
 * reset. Parcel writing and reading list the same fields in the same order, so subclasses can
 * append their own after them.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.CoverArtManager;

/**
 * Represents a single entry in the song db.
 */
public class AriaSong extends MediaSong {

    /**
     * State flags are single bits so several can be combined. -1 has every bit set, so bitwise
     * tests such as isPurchased report true for it, while range tests such as canAddToPlaylist
     * (state >= 64) report false.
     */
    public static final int SOFT_DELETED = -1;
    public static final int IN_MY_CLOUD = 64;
    public static final int UPLOADING_TO_MY_CLOUD = 32;
    public static final int PURCHASED_EXPIRED = 8;
    public static final int ON_MY_PC = 16;
    public static final int PURCHASED = 0x80;
    public static final int MEDIA_SCANNER = 0x200;
    public static final int ON_MY_PHONE = 0x100;
    /**
     * Catalog Song Initial Status
     */
    public static final int CATALOG_SONG_INIT = 0x2;
    /**
     * Save for offline
     */
    public static final int DOWNLOAD_NOW = 0x1;
    private static final long serialVersionUID = 6909373076212586664L;
    /**
     * Feature flags belong to the features field. Some values repeat state values (0x80 is both
     * PURCHASED and FEATURE_EXPLICT_LYRICS), so each test must be made against the right field.
     */
    public static final int FEATURE_EXPLICT_LYRICS = 0x80;
    public static final int FEATURE_VIDEO = 0x2;
    public static final int FEATURE_LYRICS = 0x1;
    public static final int FEATURE_CATALOG = 0x10;
    /**
     * Catalog preview, playable for {@link #PREVIEW_SONG_DURATION} seconds
     */
    public static final int FEATURE_CATALOG_PREVIEW = 0x4000000;
    public static final int FEATURE_STREAMABLE_SUBSCRIPTION_ONLY = 0x2000000;
    /**
     * Scan & Match
     */
    public static final int FEATURE_SCAN_N_MATCH = 0x40000000;
    /**
     * Match by Audio Signature
     */
    public static final int FEATURE_SCAN_N_MATCH_AUDIO_SIGNATURE = 0x8;
    /**
     * Match by Digital Signature
     */
    public static final int FEATURE_SCAN_N_MATCH_DIGITAL_SIGNATURE = 0x20;
    public static final int FEATURE_SCAN_N_MATCH_METADATA_ONLY = 0x40;
    public static final int FEATURE_SCAN_N_MATCH_NOT_AVAILABLE = 0x4;
    public static final int FEATURE_DLNA = 0x8000000;
    /**
     * Cable Quality
     */
    public static final int FEATURE_CABLE_SYNC_QUALITY = 0x10000000;
    public static final int FEATURE_PURCHASED_QUALITY = 0x20000000;
    /**
     * High quality
     */
    public static final int FEATURE_HIGH_QUALITY = 0x80000000;
    /**
     * Feature bits set by the client
     */
    public static final int CLIENT_FEATURES_MASK = 0xff000000;
    /**
     * Rebuilds songs through the protected Parcel constructor, which reads fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public AriaSong createFromParcel(Parcel in) {
            return new AriaSong(in);
        }

        public AriaSong[] newArray(int size) {
            return new AriaSong[size];
        }
    };
    /**
     * Preview cap used by getPlayableDuration, compared directly with length.
     */
    private static final int PREVIEW_SONG_DURATION = 30;
    /**
     * Transient and not restored from a Parcel, so it can be null; getCoverArtUrl falls back to
     * the application's manager in that case.
     */
    protected transient CoverArtManager mCoverArtManager;
    /**
     * Song id
     */
    public String id;
    /**
     * Song state
     */
    public int state;
    public int songType;
    /**
     * Bitmask of FEATURE_ constants; the top eight bits, covered by CLIENT_FEATURES_MASK, are the
     * client-set ones.
     */
    public int features;
    protected String coverArtId;
    /**
     * Cached result of getCoverArtUrl; reset sets it to null so the next call recomputes it from
     * the new id.
     */
    protected String coverArtUrl;
    /**
     * Returned as the lyrics id when FEATURE_LYRICS is set.
     */
    public String externalId;
    public String albumArtist;
    /**
     * Song user rating.
     */
    public int rating;
    public int track;
    public int length;
    public int syncOrder;
    /**
     * Genre
     */
    public String genre;
    public int playCount;
    /**
     * Stamped in seconds since the epoch when CatalogSong converts a song into the library.
     */
    public int dateAdded;
    public int numDownloadTries;

    /**
     * Starts with genre as an empty string rather than null; every other field keeps its default
     * until reset or direct assignment.
     */
    public AriaSong(CoverArtManager coverArtManager) {
        mCoverArtManager = coverArtManager;
        genre = "";
    }

    public AriaSong(String id, String coverArtId, String externalId,
                    String songTitle, String songArtist, String albumName, String albumArtist,
                    int rating, int track, int length, int state, int features, int syncOrder,
                    String genre, int playCount, int dateAdded) {
        super(songTitle, songArtist, albumName);
        this.id = id;
        this.state = state;
        this.features = features;
        this.coverArtId = coverArtId;
        this.externalId = externalId;
        this.albumArtist = albumArtist;
        this.rating = rating;
        this.track = track;
        this.length = length;
        this.syncOrder = syncOrder;
        // Genre is trimmed and never left null, so callers can use it without a null check; reset
        // applies the same rule.
        this.genre = genre != null ? genre.trim() : "";
        this.playCount = playCount;
        this.dateAdded = dateAdded;
    }

    /**
     * Copies the cached cover art URL and the manager as well as the data fields; songType and
     * numDownloadTries are not carried over.
     */
    public AriaSong(AriaSong o) {
        super(o);
        mCoverArtManager = o.mCoverArtManager;
        id = o.id;
        state = o.state;
        features = o.features;
        coverArtId = o.coverArtId;
        coverArtUrl = o.coverArtUrl;
        externalId = o.externalId;
        albumArtist = o.albumArtist;
        rating = o.rating;
        track = o.track;
        length = o.length;
        syncOrder = o.syncOrder;
        genre = o.genre;
        playCount = o.playCount;
        dateAdded = o.dateAdded;
    }

    public void setCoverArtManager(
            CoverArtManager artManager) {
        mCoverArtManager = artManager;
    }

    /**
     * Builds an empty song that shares this manager and fills it through copyInto, so the copy's
     * cover art URL starts null and is recomputed on demand.
     */
    public AriaSong copy() {
        AriaSong song = new AriaSong(mCoverArtManager);
        copyInto(song);
        return song;
    }

    /**
     * Only the fields that reset accepts are copied; the target's coverArtUrl is cleared, and
     * fields such as songType keep the target's old values.
     */
    public void copyInto(AriaSong song) {
        song.reset(id, coverArtId, externalId, songTitle, songArtist, albumTitle, albumArtist,
                rating, track, length, state, features, syncOrder, genre, playCount, dateAdded);
    }

    public void reset(String id, String coverArtId, String externalId,
                      String songTitle, String songArtist, String albumName, String albumArtist,
                      int rating, int track, int length, int state, int features, int syncOrder,
                      String genre, int playCount, int dateAdded) {
        super.reset(songTitle, songArtist, albumName);
        this.id = id;
        this.state = state;
        this.features = features;
        // Clears the cached URL because getCoverArtUrl derived it from the previous id.
        this.coverArtUrl = null;
        this.coverArtId = coverArtId;
        this.externalId = externalId;
        this.albumArtist = albumArtist;
        this.rating = rating;
        this.track = track;
        this.length = length;
        this.syncOrder = syncOrder;
        this.genre = genre != null ? genre.trim() : "";
        this.playCount = playCount;
        this.dateAdded = dateAdded;
    }

    public void reset() {
        // Clears every field the full reset takes; genre ends as an empty string because of the
        // null check there.
        reset(null, null, null, null, null, null, null, 0, 0, 0, 0, 0, 0, null, 0, 0);
    }

    public boolean hasFeature(int feature) {
        // Tests != 0 rather than > 0 because FEATURE_HIGH_QUALITY is 0x80000000, the int sign bit.
        // For a mask of several bits, the result is true when any one of them is set.
        return (features & feature) != 0;
    }

    /**
     * Copies into this song's features any of four client-set bits found on oldData (cable sync
     * quality, purchased quality, scan and match, high quality); bits already set here are never
     * cleared.
     */
    public void addClientSetFeatures(AriaSong oldData) {
        if (oldData.hasFeature(AriaSong.FEATURE_CABLE_SYNC_QUALITY)) {
            addFeature(AriaSong.FEATURE_CABLE_SYNC_QUALITY);
        }
        if (oldData.hasFeature(AriaSong.FEATURE_PURCHASED_QUALITY)) {
            addFeature(AriaSong.FEATURE_PURCHASED_QUALITY);
        }
        if (oldData.hasFeature(AriaSong.FEATURE_SCAN_N_MATCH)) {
            addFeature(AriaSong.FEATURE_SCAN_N_MATCH);
        }
        if (oldData.hasFeature(AriaSong.FEATURE_HIGH_QUALITY)) {
            addFeature(AriaSong.FEATURE_HIGH_QUALITY);
        }
    }

    public boolean isDrmEncrypted() {
        // Equivalent to: neither FEATURE_PURCHASED_QUALITY nor FEATURE_CABLE_SYNC_QUALITY is set,
        // and FEATURE_CATALOG or FEATURE_SCAN_N_MATCH is. For example, features 0x10 gives true
        // and 0x10000010 gives false.
        return !(hasFeature(FEATURE_PURCHASED_QUALITY) || hasFeature(FEATURE_CABLE_SYNC_QUALITY)
                || !(hasFeature(FEATURE_CATALOG) || hasFeature(FEATURE_SCAN_N_MATCH)));
    }

    public boolean requiresGetKey() {
        // True when state has the PURCHASED bit, or features have the catalog, scan and match, or
        // catalog preview bit.
        return isPurchased() || hasFeature(FEATURE_CATALOG) || hasFeature(FEATURE_SCAN_N_MATCH)
                || hasFeature(FEATURE_CATALOG_PREVIEW);

    }

    public void addFeature(int feature) {
        features = features | feature;
    }

    public void removeFeature(int feature) {
        // The guard makes the XOR act as a clear, because on an absent single-bit flag XOR alone
        // would set it.
        if (hasFeature(feature)) {
            features = features ^ feature;
        }
    }

    public boolean canAddToPlaylist() {
        // A numeric comparison, not a bit test: any state of 64 or more passes, including
        // ON_MY_PHONE (256) or MEDIA_SCANNER (512) on their own.
        return state >= IN_MY_CLOUD;
    }

    public boolean isMSpotCloudSong() {
        // True only for states from 64 to 511, so any value with the MEDIA_SCANNER bit (512) or a
        // higher bit is excluded.
        return state >= IN_MY_CLOUD && state < MEDIA_SCANNER;
    }

    public boolean isSharable() {
        return hasFeature(FEATURE_CATALOG);
    }

    public boolean isExternal() {
        // Same MEDIA_SCANNER test that getCoverArtId and getCoverArtUrl use to pick their branch.
        return (this.state & MEDIA_SCANNER) > 0;
    }

    public boolean isPurchased() {
        return (this.state & PURCHASED) > 0;
    }

    public boolean isExpired() {
        return (this.state & PURCHASED_EXPIRED) > 0;
    }

    public boolean isExpiredOnPhone() {
        // Requires both bits; isPreview checks this, so an expired song on the phone is never
        // treated as a preview.
        return (this.state & PURCHASED_EXPIRED) > 0 && (this.state & ON_MY_PHONE) > 0;
    }

    public boolean isCacheable() {
        // Range check from 64 to 255: state 0x41 (65) is cacheable, but 0x140 (320, with
        // ON_MY_PHONE) is not.
        return state >= IN_MY_CLOUD && state < ON_MY_PHONE;
    }

    public boolean isSaveforOffline() {
        // Both bits must be present: 0x41 passes, while 0x40 or 0x01 on its own does not.
        return ((state & AriaSong.DOWNLOAD_NOW) == AriaSong.DOWNLOAD_NOW)
                && ((state & AriaSong.IN_MY_CLOUD) == AriaSong.IN_MY_CLOUD);
    }

    /**
     * Whether playback of this song is limited to a preview.
     */
    public boolean isPreview() {
        // The application's account decides the catalog and subscription cases, so the result can
        // change when the account changes even though the song does not.
        MusicApplication app = MusicApplication.getInstance();
        // True when the song is not purchased and not expired on the phone, and one of these
        // holds: the catalog preview bit is set; the catalog bit is set without catalog access; or
        // the subscription-only bit is set on a limited account.
        return (!isPurchased()) && (!isExpiredOnPhone()) && (
                hasFeature(FEATURE_CATALOG_PREVIEW) ||
                        hasFeature(FEATURE_CATALOG) && (!(app.account.hasCatalogAccess())) ||
                        hasFeature(FEATURE_STREAMABLE_SUBSCRIPTION_ONLY) && app.account.isLimitedAccount()
                );
    }

    public long startTime() {
        return 0;
    }

    public boolean shouldCountTowardsRadioSuggestions() {
        return true;
    }

    /**
     * Returns true if the user is required to be logged in to obtain this song from the cloud
     * streaming service.
     */
    public boolean needsToBeLoggedInToDownload() {
        // False when either catalog bit is set, so only songs with neither the catalog preview nor
        // the catalog feature need a login.
        return !hasFeature(FEATURE_CATALOG_PREVIEW) && !hasFeature(FEATURE_CATALOG);
    }

    public void setDuration(int duration) {
        length = duration;
    }

    /**
     * @return the duration past which playback should be limited (this is usually the full
     * track duration, but in limited previews can be less)
     */
    public int getPlayableDuration() {
        // For a preview the length is capped at PREVIEW_SONG_DURATION: length 215 gives 30, and
        // length 20 stays 20. Otherwise the full length is returned.
        return (isPreview()) ? Math.min(length, PREVIEW_SONG_DURATION) : length;
    }

    public int getActualDuration() {
        return length;
    }

    /**
     * The id that is used when retrieving album art
     */
    public String getCoverArtId() {
        // Media-scanner songs use the stored coverArtId. Others key on album title plus album
        // artist, then album title plus song artist, then the id. For example, album "Blue" with a
        // null albumArtist and songArtist "Trio" gives "Blue_Trio".
        return (this.state & MEDIA_SCANNER) > 0 ? coverArtId :
                (albumTitle != null && albumArtist != null) ?
                        albumTitle + "_" + albumArtist :
                        (albumTitle != null && songArtist != null) ?
                                albumTitle + "_" + songArtist :
                                id;
    }

    /**
     * The id that is used internally.
     */
    public String getInternalCoverArtId() {
        return coverArtId;
    }

    public void setCoverArtId(String coverArtId) {
        this.coverArtId = coverArtId;
    }

    /**
     * The url to use when getting the cover art of this song. See
     * {@link CoverArtManager#getCoverArtUrl(String)} for more details.
     */
    public void setCoverArtUrl(String url) {
        coverArtUrl = url;
    }

    public String getCoverArtUrl() {
        // Media-scanner songs are never looked up; they return only a URL set through
        // setCoverArtUrl, or null.
        if ((this.state & MEDIA_SCANNER) == 0) {
            if (coverArtUrl == null) {
                if (mCoverArtManager == null) {
                    mCoverArtManager = MusicApplication.getInstance().coverArtManager;
                }
                // Looked up once per id and cached; reset clears the cache.
                coverArtUrl = mCoverArtManager.getCoverArtUrl(id);
            }
        }

        return coverArtUrl;
    }

    public String getFileId() {
        return id;
    }

    public String getKeyFileIdArg() {
        // Query-string fragment naming this song's file by id; CatalogSong sends disc and cut
        // instead.
        return "&FID=" + id;
    }

    public boolean isInfiniteLength() {
        return false;
    }

    public boolean isAlwaysStreamed(boolean alwaysSkipDownload) {
        return false;
    }

    public String getLyricsId() {
        if (hasFeature(FEATURE_LYRICS)) {
            return externalId;
        } else {
            return null;
        }
    }

    /**
     * Use the server song id if available, otherwise fall back to the base comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AriaSong) {
            AriaSong other = (AriaSong) o;
            // Ids decide equality only when both are present; otherwise the MediaSong comparison
            // applies.
            if (id != null && other.id != null) {
                return id.equals(other.id);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashes the id when present, so songs equal by id land in the same bucket.
        return (id != null) ? id.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this))
                + "[id=" + id
                + ", songTitle=" + songTitle
                + ", songArtist=" + songArtist
                + ", albumTitle=" + albumTitle
                + ", features=" + features
                + ", state=" + state
                + ']';
    }

    // Parcelable
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in the same order as the reads in the Parcel constructor; subclasses
        // append after these fields.
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeInt(state);
        dest.writeInt(features);
        dest.writeString(coverArtId);
        dest.writeString(coverArtUrl);
        dest.writeString(externalId);
        dest.writeString(albumArtist);
        dest.writeInt(rating);
        dest.writeInt(track);
        dest.writeInt(length);
        dest.writeInt(syncOrder);
        dest.writeString(genre);
        dest.writeInt(playCount);
        dest.writeInt(dateAdded);
    }

    protected AriaSong(Parcel in) {
        // Reads in the order writeToParcel wrote; mCoverArtManager is left null here.
        super(in);
        id = in.readString();
        state = in.readInt();
        features = in.readInt();
        coverArtId = in.readString();
        coverArtUrl = in.readString();
        externalId = in.readString();
        albumArtist = in.readString();
        rating = in.readInt();
        track = in.readInt();
        length = in.readInt();
        syncOrder = in.readInt();
        genre = in.readString();
        playCount = in.readInt();
        dateAdded = in.readInt();
    }

}
