/*
 * Turns the current row of a MediaStore audio cursor into a SongEntry with an album, one album-art
 * picture and a single artist attached. Besides reading the row's columns, it runs a second query
 * on the albums table for the art path. For MP3 and FLAC files it also reads tags embedded in the
 * file to fill the kid, album tId, UHQ flag and artwork bitmap. The cursor must already sit on a
 * row and must include every column read here, as the projection in LocalSongSearchAsync does.
 */
package com.samsung.music.fragment.search;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MediaFileTagInfo;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class LocalSongConverter {
	public static SongEntry LocalSongConvert(final Context mCtx, final Cursor c) throws Exception {
		final SongEntry entry = new SongEntry();
		
		entry.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		entry.setPpid("");
		entry.setAdult(false);
		entry.setPath(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
		
		final AlbumEntry albumEntry = new AlbumEntry();
		final String albumId = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		albumEntry.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
		
		final ArrayList<PictureEntry> picturesEntrys = new ArrayList<PictureEntry>();
		final PictureEntry pictureEntry = new PictureEntry();
		String albumArt = "";
		
		final String[] sAlbumCols = { MediaStore.Audio.Albums.ALBUM_ART };
		// Runs one albums query for each converted row, matched on the row's album id; albumArt
		// stays empty when no album row comes back.
		final Cursor cur = mCtx.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
				, sAlbumCols, "_id=?", new String[] { albumId }, null);
		if (cur.moveToFirst()) {
			final int albumArtColumn = cur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
			albumArt = cur.getString(albumArtColumn);
		}
		cur.close();
		
		final String mimeType = c.getString(c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
		if(entry.getPath() != null && mimeType != null && (mimeType.equalsIgnoreCase("audio/mpeg") || mimeType.equalsIgnoreCase("audio/flac"))) {
			final MediaFileTagInfo info = Utils.getTagInfoFromMediaFile(mimeType.equalsIgnoreCase("audio/flac"), entry.getPath());
			// Tag data is used only when the kid trims to exactly 15 characters, and the album tId
			// is its first nine. In every other case the entry keeps no kid, tId, UHQ flag or
			// embedded artwork.
			if(info != null && info.getKid() != null && info.getKid().trim().length() == 15) {
				entry.setKid(info.getKid());
				albumEntry.settId(info.getKid().trim().substring(0, 9));
				
				entry.setIsUHQ(info.isUHQ());
				pictureEntry.setBitmap(info.getArtwork());
			}
		}
		// The art path is set even when an embedded bitmap was found, so the picture entry can
		// carry both.
		pictureEntry.setUrl(albumArt);
		picturesEntrys.add(pictureEntry);
		albumEntry.setPicturesEntrys(picturesEntrys);
		entry.setAlbumEntry(albumEntry);

		entry.setMP3AlbumID(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
		entry.setMP3ID(c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
		
		final ArtistEntry artistEntry = new ArtistEntry();
		artistEntry.setName(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
		artistEntry.setaId(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)));

		final ArrayList<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
		artistEntries.add(artistEntry);
		entry.setArtistEntrys(artistEntries);
		
		// Any row with a file path is typed MP3, FLAC files included; only a null path yields
		// Streaming.
		entry.setType(entry.getPath() != null ? "MP3" : "Streaming");
		
		entry.setDurationTime(c.getString(c.getColumnIndex(MediaStore.Audio.Media.DURATION)));
		
		
		return entry;
	}
}
