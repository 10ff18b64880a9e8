/*
 * Extends AriaSong with disc, cut, stream URLs and price, and keeps the id in the form 'e' + disc
 * + '_' + cut, which generateSongId builds and the copy constructor parses back. State starts as
 * CATALOG_SONG_INIT. loadSongState clears that bit once and then derives the download and library
 * bits from DownloadStateTracker and IMusicDb, while reloadSongState restores the bit so the
 * lookup runs again. Parceling appends its fields after AriaSong's.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.music.store.CoverArtManager;
import com.samsung.music.store.DownloadStateTracker;
import com.samsung.music.store.IMusicDb;

import java.util.Date;

/**
 * An AriaSong meant to be used as a catalog element (e.g. previewable)
 * 
 */
public class CatalogSong extends AriaSong {
	public String discId;
	public int cut;
	public String releaseDate;
	public String mp3URL;
	public String previewMP3URL;
	public float priceFloat;
	public String priceText;

	private static final long serialVersionUID = -1982282868828306183L;
	private static final String LOG_TAG = "CatalogSong";

	public CatalogSong() {
		this((CoverArtManager) null);
	}

	public CatalogSong(CoverArtManager coverArtManager) {
		super(coverArtManager);
		state = CATALOG_SONG_INIT;
	}

	public CatalogSong(String id, String coverArtUrl, String songTitle, String albumTitle,
			String albumArtist, int track, int length, String releaseDate, String mp3URL,
			String previewMP3URL, String discId, int cut, int features, int playCount) {
		// The album artist is also passed as the song artist; rating, syncOrder and dateAdded
		// start at 0, and genre becomes an empty string.
		super(id, null, null, songTitle, albumArtist, albumTitle, albumArtist, 0, track, length,
				AriaSong.CATALOG_SONG_INIT, features, 0, null, playCount, 0);
		// Assigned after super, which leaves coverArtUrl null; a non-null value here makes
		// isInUserLibrary false.
		this.coverArtUrl = coverArtUrl;
		this.releaseDate = releaseDate;
		this.mp3URL = mp3URL;
		this.previewMP3URL = previewMP3URL;
		this.discId = discId;
		this.cut = cut;
	}

	public CatalogSong(AriaSong o) {
		super(o);

		if (o instanceof CatalogSong) {
			releaseDate = ((CatalogSong) o).releaseDate;
			mp3URL = ((CatalogSong) o).mp3URL;
			previewMP3URL = ((CatalogSong) o).previewMP3URL;
			discId = ((CatalogSong) o).discId;
			cut = ((CatalogSong) o).cut;
		} else {
			releaseDate = null;
			mp3URL = null;
			previewMP3URL = null;

			// The disc and cut are taken differently depending on the
			// type of the source song.
			if (o instanceof AriaRplaylistSong) {
				AriaRplaylistSong song = (AriaRplaylistSong) o;
				// Rebuilds the id in catalog form, so disc "123" and cut "4" give "e123_4"; a
				// non-numeric cut id makes parseInt throw.
				id = 'e' + song.getDiscId() + '_' + song.getCutId();
				discId = song.getDiscId();
				cut = Integer.parseInt(song.getCutId());
			} else if (id.charAt(0) == 'e') {// song id that comes natively from
												// catalog
												// begins with an 'e'
				discId = id.substring(1, id.indexOf('_'));
				// Id "e123_4" gives discId "123" and cut 4.
				cut = Integer.parseInt(id.substring(id.indexOf('_') + 1));
			} else {
				Log.e(LOG_TAG, "Unable to parse disc from song id: " + id);
			}

			externalId = null;
			rating = 0;
			syncOrder = 0;
			// Masking with 0xFFFFFF clears the top eight bits covered by CLIENT_FEATURES_MASK, so
			// 0x40000010 becomes 0x10.
			features = o.features & 0xFFFFFF; // get rid of client feature bits
			if (o instanceof AriaRplaylistSong) {
				features |= FEATURE_CATALOG;
			}
		}
		state = o.state;
		playCount = o.playCount;
	}

	/**
	 * Force refresh song state and features from DB/Downloader
	 */
	public void reloadSongState(DownloadStateTracker downloadStateTracker, IMusicDb db) throws IMusicDb.MusicDbException {
		// Restoring the init bit and dropping client bits makes loadSongState perform its lookup
		// again.
		state = CATALOG_SONG_INIT;
		features = features & 0xFFFFFF; // clear out any client flags
		loadSongState(downloadStateTracker, db);
	}

	/**
	 * Load song state and features from DB/Downloader
	 */
	public void loadSongState(DownloadStateTracker downloadStateTracker, IMusicDb db) throws IMusicDb.MusicDbException {
		// Runs only while CATALOG_SONG_INIT is set, so repeated calls do nothing until
		// reloadSongState.
		if ((state & CATALOG_SONG_INIT) > 0) {
			AriaSong dbSong = db.findSongByPath(id);
			if (dbSong != null && !(dbSong instanceof CatalogSong)) {
				// already stored in the db as a non-catalog song
				state = dbSong.state;
				features = dbSong.features;
			} else {
				// The XOR clears the bit, which the test above guarantees is set.
				state = state ^ CATALOG_SONG_INIT;
				loadSongDownloadState(downloadStateTracker, db);
			}
		}
	}

	public void loadSongDownloadState(DownloadStateTracker downloadStateTracker, IMusicDb db) {
		if (downloadStateTracker.isDownloadedOrPending(this) && !downloadStateTracker.isDownloadFailed(this)) {
			// we are either already downloaded or on our way
			state = state | ON_MY_PHONE;
			if ((state & DOWNLOAD_NOW) > 0) {
				// Cleared only if set, since XOR would otherwise set it.
				state = state ^ DOWNLOAD_NOW;
			}

			CatalogSong dbSong = db.findCatalogSong(id);

			if (dbSong != null) {
				features = dbSong.features;
			}
		} else {
			if (db.hasSong(id)) {
				// A song in the db but not downloaded is marked in the cloud and for download:
				// state 0 becomes 0x41, which isSaveforOffline reports as true.
				state = state | IN_MY_CLOUD | DOWNLOAD_NOW;
			} else {
				// Otherwise both bits are cleared and all other bits are kept.
				state = state & ~(IN_MY_CLOUD | DOWNLOAD_NOW);
			}
		}
	}

	public void generateSongId() {
		if (discId != null) {
			// Builds the id form the copy constructor parses; does nothing without a disc id.
			id = 'e' + discId + '_' + cut;
		}
	}

	public String getFileId() {
		return mp3URL;
	}

	public String getKeyFileIdArg() {
		// The key argument names disc and cut instead of the id.
		return "&DC=" + discId + '_' + cut;
	}

	@Override
	public boolean isSharable() {
		return true;
	}

	/**
	 * 
	 * @return the discId
	 */
	public String getCoverArtId() {
		return discId;
	}

	public boolean isInUserLibrary() {
		return (coverArtUrl == null);
	}

	public void convertToLibrarySong() {
		convertFromCatalogSong(IN_MY_CLOUD);
	}

	public void convertToPurchasedSong() {
		convertFromCatalogSong(AriaSong.PURCHASED);
	}

	/**
	 * Leaves the catalog init state, adds the given state bits and stamps the date added.
	 */
	private void convertFromCatalogSong(int state) {
		removeCatalogInitState();
		this.state = this.state | state;
		// Date added is seconds since the epoch, narrowed to int.
		dateAdded = (int) (new Date().getTime() / 1000);
	}

	public void removeCatalogInitState() {
		if ((state & CATALOG_SONG_INIT) > 0) {
			state = state ^ CATALOG_SONG_INIT;
		}
	}

	@Override
	public boolean isAlwaysStreamed(boolean offlineMode) {
		return !offlineMode;
	}

	public boolean canAddToPlaylist() {
		// Replaces the state range check: any catalog song that is not a preview may be added.
		return !isPreview();// preview songs cannot be added to playlist
	}

	@Override
	public String getLyricsId() {
		if (hasFeature(FEATURE_LYRICS)) {
			return id;
		} else {
			return null;
		}
	}

	@Override
	public void reset() {
		// super.reset also clears coverArtUrl and sets genre to an empty string; cut is not
		// touched.
		super.reset();
		releaseDate = null;
		mp3URL = null;
		previewMP3URL = null;
		discId = null;
		priceText = null;
		priceFloat = 0.0f;
	}

	// parcelable

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(releaseDate);
		dest.writeString(mp3URL);
		dest.writeString(previewMP3URL);
		// albumArtist is written again here, after AriaSong's copy, and read back at the same
		// point; both methods must keep the same order.
		dest.writeString(albumArtist);
		dest.writeString(discId);
		dest.writeInt(cut);
		dest.writeString(priceText);
		dest.writeFloat(priceFloat);
	}

	protected CatalogSong(Parcel in) {
		super(in);
		releaseDate = in.readString();
		mp3URL = in.readString();
		previewMP3URL = in.readString();
		albumArtist = in.readString();
		discId = in.readString();
		cut = in.readInt();
		priceText = in.readString();
		priceFloat = in.readFloat();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CatalogSong createFromParcel(Parcel in) {
			return new CatalogSong(in);
		}

		public CatalogSong[] newArray(int size) {
			return new CatalogSong[size];
		}
	};

}
