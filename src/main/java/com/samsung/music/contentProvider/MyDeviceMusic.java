/*
 * Reads the device's MediaStore audio tables and turns their rows into the app's track, album,
 * artist and playlist objects. Every query goes through the Context held in a static field, and
 * only the constructor sets it, so an instance must be built before any static method is called.
 * Track queries first load an album-id-to-art-path map and attach the art path to each track by
 * its album id. Album and artist listings move the row named "<unknown>" to the end under a
 * localized label. Each method opens one cursor, copies its rows into a new list and closes the
 * cursor, returning an empty list when nothing matches.
 */
package com.samsung.music.contentProvider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.ArtistColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.ArtistInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.Config;
import com.samsung.music.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDeviceMusic {
	/**
	 * Sort choices accepted by the order argument of the track queries: 0 sorts by title, 1 by
	 * artist and 2 by album.
	 */
	private static final int mLisyByTitle = 0;
	private static final int mListbyArtist = 1;
	private static final int mListByAlbum = 2;
	/**
	 * Static so the static query methods can reach it; each new instance replaces the Context that
	 * all callers see.
	 */
	private static Context mContext;

	public MyDeviceMusic(Context ctx) {
		mContext = ctx;
		
	}

	/**
	 * No filter and title order, so every external audio file comes back sorted by title.
	 */
	public ArrayList<TrackInfo> responseMyDevieceTracks() {
		return responseMyDevieceTracks(null, mLisyByTitle);
	}

	/**
	 * query is passed unchanged as the SQL selection. When it is non-null the order argument is
	 * ignored and title order is used.
	 */
	public static ArrayList<TrackInfo> responseMyDevieceTracks(String query,
			int order) {
		ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();
		HashMap<Long, String> albumArtUris = getAlbumArtURIs();

		final String[] cursor_cols = { MediaColumns._ID, AudioColumns.ALBUM_ID,
				AudioColumns.ALBUM, AudioColumns.TITLE,
				AudioColumns.ARTIST_ID, AudioColumns.ARTIST,
				AudioColumns.DURATION, AudioColumns.DATA };
		String where = query;
		String orderBy = null;
		
		if (where == null) {
			switch (order) {
			case mLisyByTitle:
				orderBy = AudioColumns.TITLE;
				break;
			case mListbyArtist:
				orderBy = AudioColumns.ARTIST;
				break;
			case mListByAlbum:
				orderBy = AudioColumns.ALBUM;
				break;
			}
		} else {
			orderBy = AudioColumns.TITLE;
		}

		// Outside the emulator the sort becomes locale-aware and ascending, e.g. "title" becomes
		// "title COLLATE LOCALIZED ASC"; on the emulator the bare column name is used.
		if(!Config.EMULATOR)
			orderBy += " COLLATE LOCALIZED ASC";
		// Query the storage for music files
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where, null, orderBy);

		// If the cursor has rows, add the tracks to the ArrayList
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			// Column indices follow cursor_cols: 0 id, 1 album id, 2 album, 3 title, 4 artist id,
			// 5 artist, 6 duration, 7 file path. Numeric ids and the duration are stored as
			// decimal strings, e.g. 215000 becomes "215000".
			do {
				TrackInfo track = new TrackInfo();
				track.m_TrackID = Long.toString(cursor.getLong(0));
				track.m_AlbumID = Long.toString(cursor.getLong(1));
				track.m_AlbumTitle = cursor.getString(2);
				track.m_TrackTitle = cursor.getString(3);
				track.m_ArtistID = Long.toString(cursor.getLong(4));
				track.m_Artist = cursor.getString(5);
				track.m_Duration = Long.toString(cursor.getLong(6));
				track.m_Uri = cursor.getString(7);
				// Every track built here is marked local and given separator type -1.
				track.m_isRemote = false;
				track.m_SeperateType = -1;
				// The map is null when the albums table had no rows, and then the art URL is left
				// unset. Otherwise the lookup uses the raw album id, e.g. album id 12 mapped to a
				// path gives that path, and an id missing from the map gives null.
				if (albumArtUris != null) {
					track.m_AlbumArtUrl = albumArtUris.get(cursor.getLong(1));
				}
				trackList.add(track);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Works like responseMyDevieceTracks, but the selection is always narrowed to files whose path
	 * matches the download-folder LIKE pattern.
	 */
	public static ArrayList<TrackInfo> responseMyDevieceDownloadTracks(
			String query, int order) {
		ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();
		HashMap<Long, String> albumArtUris = getAlbumArtURIs();

		final String[] cursor_cols = { MediaColumns._ID, AudioColumns.ALBUM_ID,
				AudioColumns.ALBUM, AudioColumns.TITLE,
				AudioColumns.ARTIST_ID, AudioColumns.ARTIST,
				AudioColumns.DURATION, AudioColumns.DATA };
		String where = query;
		String orderBy = null;
		if (where == null) {
			switch (order) {
			case mLisyByTitle:
				orderBy = AudioColumns.TITLE;
				break;
			case mListbyArtist:
				orderBy = AudioColumns.ARTIST;
				break;
			case mListByAlbum:
				orderBy = AudioColumns.ALBUM;
				break;
			}
			where = AudioColumns.DATA + " LIKE '%/music/MusicHub/%'";
		} else {
			orderBy = AudioColumns.TITLE;
			where += " AND " + AudioColumns.DATA + " LIKE '%/music/MusicHub/%'";
		}
		
		if(!Config.EMULATOR)
			orderBy += " COLLATE LOCALIZED ASC";
		// Query the storage for music files
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where, null, orderBy);

		// If the cursor has rows, add the tracks to the ArrayList
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				TrackInfo track = new TrackInfo();
				track.m_TrackID = Long.toString(cursor.getLong(0));
				track.m_AlbumID = Long.toString(cursor.getLong(1));
				track.m_AlbumTitle = cursor.getString(2);
				track.m_TrackTitle = cursor.getString(3);
				track.m_ArtistID = Long.toString(cursor.getLong(4));
				track.m_Artist = cursor.getString(5);
				track.m_Duration = Long.toString(cursor.getLong(6));
				track.m_Uri = cursor.getString(7);
				track.m_isRemote = false;
				track.m_SeperateType = -1;
				if (albumArtUris != null) {
					track.m_AlbumArtUrl = albumArtUris.get(cursor.getLong(1));
				}
				trackList.add(track);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Returns tracks whose title contains query anywhere, sorted by title.
	 */
	public static ArrayList<TrackInfo> responseSearchMyDevieceTracks(
			String query, int page) {
		ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();
		HashMap<Long, String> albumArtUris = getAlbumArtURIs();

		final String[] cursor_cols = { MediaColumns._ID, AudioColumns.ALBUM_ID,
				AudioColumns.ALBUM, AudioColumns.TITLE,
				AudioColumns.ARTIST_ID, AudioColumns.ARTIST,
				AudioColumns.DURATION, AudioColumns.DATA };
		String orderBy = AudioColumns.TITLE;
		// The search text is bound through a selection argument wrapped in % wildcards. For
		// example, "love" becomes "%love%", which matches "Lovely" and "Glove" because SQLite LIKE
		// ignores ASCII case.
		String where = AudioColumns.TITLE + " like ?";

		if(!Config.EMULATOR)
			orderBy += " COLLATE LOCALIZED ASC";
		// Query the storage for music files
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor_cols,
				where, new String[] { "%" + query + "%" }, orderBy);

		// If the cursor has rows, add the tracks to the ArrayList
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				TrackInfo track = new TrackInfo();
				track.m_TrackID = Long.toString(cursor.getLong(0));
				track.m_AlbumID = Long.toString(cursor.getLong(1));
				track.m_AlbumTitle = cursor.getString(2);
				track.m_TrackTitle = cursor.getString(3);
				track.m_ArtistID = Long.toString(cursor.getLong(4));
				track.m_Artist = cursor.getString(5);
				track.m_Duration = Long.toString(cursor.getLong(6));
				track.m_Uri = cursor.getString(7);
				track.m_isRemote = false;
				track.m_SeperateType = -1;
				if (albumArtUris != null) {
					track.m_AlbumArtUrl = albumArtUris.get(cursor.getLong(1));
				}
				trackList.add(track);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Builds the album-id-to-art map from one pass over the albums table. It returns null rather
	 * than an empty map when the table has no rows, which is why every caller checks for null.
	 */
	private static HashMap<Long, String> getAlbumArtURIs() {
		HashMap<Long, String> albumArtUris = null;
		final String[] cursor_cols = { MediaColumns._ID,
				AlbumColumns.ALBUM_ART };
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cursor_cols,
				null, null, null);

		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			albumArtUris = new HashMap<Long, String>();
			do {
				// An album without art is stored with a null value, so a lookup for it also gives
				// null.
				albumArtUris.put(cursor.getLong(0), cursor.getString(1));
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();

		return albumArtUris;
	}

	/**
	 * Delegates with an artist id of 0.
	 */
	public ArrayList<AlbumInfo> responseMyDevieceAlbums(int page) {
		return responseMyDevieceAlbums(0, page);
	}
	
	/**
	 * Lists every album returned by the albums table in the provider's default order.
	 */
	public ArrayList<AlbumInfo> responseMyDevieceAlbums(int artistId, int page) {
		ArrayList<AlbumInfo> trackList = new ArrayList<AlbumInfo>();
		AlbumInfo others = null;

		final String[] cursor_cols = { MediaColumns._ID,
				AlbumColumns.ALBUM, AlbumColumns.ARTIST, AlbumColumns.ALBUM_ART };
		// Query the storage for albums
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cursor_cols,
				null, null, null);

		// If the cursor has rows, add the albums to the ArrayList,
		// with the unknown album last
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				AlbumInfo track = new AlbumInfo();
				track.m_AlbumID = cursor.getString(0);
				track.m_AlbumTitle = cursor.getString(1);
				track.m_Artist = cursor.getString(2);
				track.m_AlbumArtUrl = cursor.getString(3);
				// A row whose title is the literal "<unknown>" is relabelled and held back so that
				// it lands at the end. For example, rows A, <unknown>, B give A, B, Others. If
				// several such rows appear, only the last one held is appended.
				if (track.m_AlbumTitle.equals("<unknown>")) {
					track.m_AlbumTitle = mContext
							.getText(R.string.my_device_music_others).toString();
					others = track;
				} else {
					trackList.add(track);
				}
			} while (cursor.moveToNext());

			if (others != null) {
				trackList.add(others);
			}

		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Same shape as the album listing, but only albums whose name contains query, with the same
	 * "<unknown>"-last handling.
	 */
	public static ArrayList<AlbumInfo> responseSearchMyDevieceAlbums(
			String query, int page) {
		ArrayList<AlbumInfo> trackList = new ArrayList<AlbumInfo>();
		AlbumInfo others = null;

		final String[] cursor_cols = { MediaColumns._ID,
				AlbumColumns.ALBUM, AlbumColumns.ARTIST, AlbumColumns.ALBUM_ART };
		// Query the storage for albums
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cursor_cols,
				AlbumColumns.ALBUM + " like ?",
				new String[] { "%" + query + "%" }, null);

		// If the cursor has rows, add the albums to the ArrayList,
		// with the unknown album last
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				AlbumInfo track = new AlbumInfo();
				track.m_AlbumID = cursor.getString(0);
				track.m_AlbumTitle = cursor.getString(1);
				track.m_Artist = cursor.getString(2);
				track.m_AlbumArtUrl = cursor.getString(3);
				if (track.m_AlbumTitle.equals("<unknown>")) {
					track.m_AlbumTitle = mContext
							.getText(R.string.my_device_music_others).toString();
					others = track;
				} else {
					trackList.add(track);
				}
			} while (cursor.moveToNext());

			if (others != null) {
				trackList.add(others);
			}

		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Delegates with an album id of 0.
	 */
	public ArrayList<ArtistInfo> responseMyDevieceArtists(int page) {
		return responseMyDevieceArtists(0, page);
	}
	
	/**
	 * Each artist row triggers a further query through getAlbumArtUriWithArtist to pick a picture,
	 * so the number of queries grows with the number of artists.
	 */
	public ArrayList<ArtistInfo> responseMyDevieceArtists(int albumId, int page) {
		ArrayList<ArtistInfo> trackList = new ArrayList<ArtistInfo>();
		ArtistInfo others = null;

		final String[] cursor_cols = { MediaColumns._ID,
				ArtistColumns.ARTIST };
		// Query the storage for artists
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, cursor_cols,
				null, null, null);

		// If the cursor has rows, add the artists to the ArrayList,
		// with the unknown artist last
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				ArtistInfo track = new ArtistInfo();
				track.m_ArtistID = cursor.getString(0);
				track.m_Artist = cursor.getString(1);
				String[] albumArtUri = getAlbumArtUriWithArtist(cursor
						.getLong(0));
				// Index 1 holds the art path. It is null when the artist has no albums or the
				// chosen album has no art.
				track.m_ArtistAlbumUrl = albumArtUri[1];
				// Same "<unknown>" rule as the album listing: the row is relabelled with the
				// localized label and appended last.
				if (track.m_Artist.equals("<unknown>")) {
					track.m_Artist = mContext
							.getText(R.string.my_device_music_others).toString();
					others = track;
				} else {
					trackList.add(track);
				}
			} while (cursor.moveToNext());

			if (others != null) {
				trackList.add(others);
			}

		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Artist-name search. Each match also triggers its own art query.
	 */
	public static ArrayList<ArtistInfo> responseSearchMyDevieceArtists(
			String query, int page) {
		ArrayList<ArtistInfo> trackList = new ArrayList<ArtistInfo>();
		ArtistInfo others = null;

		final String[] cursor_cols = { MediaColumns._ID,
				ArtistColumns.ARTIST };
		// Query the storage for artists
		final Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, cursor_cols,
				ArtistColumns.ARTIST + " like ?",
				new String[] { "%" + query + "%" }, null);

		// If the cursor has rows, add the artists to the ArrayList,
		// with the unknown artist last
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				ArtistInfo track = new ArtistInfo();
				track.m_ArtistID = cursor.getString(0);
				track.m_Artist = cursor.getString(1);
				String[] albumArtUri = getAlbumArtUriWithArtist(cursor
						.getLong(0));
				track.m_ArtistAlbumUrl = albumArtUri[1];
				if (track.m_Artist.equals("<unknown>")) {
					track.m_Artist = mContext
							.getText(R.string.my_device_music_others).toString();
					others = track;
				} else {
					trackList.add(track);
				}
			} while (cursor.moveToNext());

			if (others != null) {
				trackList.add(others);
			}

		}
		if (cursor != null)
			cursor.close();

		return trackList;
	}

	/**
	 * Returns {album id, art path} of the first album in descending ALBUM_KEY order for the given
	 * artist. Both elements stay null when the artist has no albums, but the array itself is never
	 * null.
	 */
	public static String[] getAlbumArtUriWithArtist(long artistId) {
		String[] albumArtUri = new String[2];
		final String[] cursor_cols = { MediaColumns._ID,
				AlbumColumns.ALBUM_ART };
		// The "external" volume name selects the external-storage tables for this artist's albums.
		Uri uri = MediaStore.Audio.Artists.Albums.getContentUri("external",
				artistId);
		final Cursor cursor = mContext.getContentResolver().query(uri,
				cursor_cols, null, null, AlbumColumns.ALBUM_KEY + " DESC");
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			albumArtUri[0] = cursor.getString(0);
			albumArtUri[1] = cursor.getString(1);
		}
		if (cursor != null)
			cursor.close();
		return albumArtUri;
	}

	/**
	 * Holds one playlist row. As a non-static inner class it needs an enclosing MyDeviceMusic
	 * instance, which responseMyDeviecePlaylist supplies.
	 */
	public class MyDeviceMusicPlaylist {
		public String id = null;
		public String name = null;
	}
	public ArrayList<MyDeviceMusicPlaylist> responseMyDeviecePlaylist() {
		ArrayList<MyDeviceMusicPlaylist> deviceMusicList = new ArrayList<MyDeviceMusicPlaylist>();
		final String[] cursor_cols = { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME };
		
		// Outside the emulator, playlists are read from this provider path instead of the standard
		// playlists table. On the emulator the standard external playlists URI is used.
		Uri uri = Uri.parse("content://media/external/audio/music_playlists");
		if(Config.EMULATOR)
			uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		
		final Cursor cursor = mContext.getContentResolver().query( 
				uri, cursor_cols, null, null, null);
				
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				MyDeviceMusicPlaylist item = new MyDeviceMusicPlaylist();
				item.id = cursor.getString(0);
				item.name = cursor.getString(1);
				deviceMusicList.add(item);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return deviceMusicList;
	}
	
	/**
	 * id is spliced into the members path text. On the emulator it is also parsed as a long, so a
	 * non-numeric id there throws NumberFormatException.
	 */
	public ArrayList<TrackInfo> responseMyDeviecePlaylistTrack(String id) {
		ArrayList<TrackInfo> trackList = new ArrayList<TrackInfo>();

		HashMap<Long, String> albumArtUris = getAlbumArtURIs();

		final String[] cursor_cols = { MediaStore.Audio.Playlists.Members.AUDIO_ID,
				AudioColumns.ALBUM_ID, AudioColumns.ALBUM, AudioColumns.TITLE,
				AudioColumns.ARTIST, AudioColumns.DATA };
		// Query the storage for the playlist members
		
		
		Uri uri = Uri.parse("content://media/external/audio/music_playlists/"+id+"/members");
		
		if (Config.EMULATOR)
			uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
				Long.parseLong(id));
		
		// Members come back sorted by play order descending, so the highest play-order position is
		// first in the list.
		final Cursor cursor = mContext.getContentResolver().query(
				uri,
				cursor_cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
		// If the cursor has rows, add the tracks to the ArrayList,
		// skipping entries with no data at all
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				
				// The ids are read with getInt and widened to long.
				long audio_id = cursor.getInt(0);
				long album_id = cursor.getInt(1);
				String album = cursor.getString(2);
				String title = cursor.getString(3);
				
				// A row whose id, album id, album and title are all zero or null is skipped.
				// Inside a do-while, continue still evaluates moveToNext, so the loop moves on to
				// the next row.
				if(audio_id == 0 && album_id == 0 && album == null && title == null)
					continue;
				
				TrackInfo track = new TrackInfo();
				track.m_TrackID = Long.toString(audio_id);
				track.m_AlbumID = Long.toString(album_id);
				track.m_AlbumTitle = album;
				track.m_TrackTitle = title;
				// Column 4 is the artist and column 5 is the file path. Artist id and duration are
				// not requested, so this method never sets them.
				track.m_Artist = cursor.getString(4);
				track.m_Uri = cursor.getString(5);

				if (albumArtUris != null) {
					track.m_AlbumArtUrl = albumArtUris.get(album_id);
				}
				trackList.add(track);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return trackList;
	}
}
