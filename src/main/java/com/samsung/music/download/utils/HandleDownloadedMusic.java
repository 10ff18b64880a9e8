/*
 * Looks up audio files under StorageUtils.FILE_ROOT in the Android MediaStore and copies the
 * matching rows into download DTOs. Each method builds a projection and a selection that wraps a
 * subquery on the audio table. It binds a path prefix for LIKE plus a format filter (a MIME type
 * or an extension pattern), runs the query through the context's ContentResolver, and reads the
 * cursor by column name. The existence check and the single-song lookups read only the first row.
 * The other methods walk every row into a list, or into a Hashtable keyed by title plus album.
 * Apart from the two sort constants nothing is shared between calls: each method opens its own
 * cursor and closes it after reading, and a null cursor becomes false, null or an empty list
 * depending on the method.
 */
package com.samsung.music.download.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.samsung.music.vo.download.D_AlbulmDto;
import com.samsung.music.vo.download.D_ArtistListDto;
import com.samsung.music.vo.download.D_SongListDto;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 * 삼성음악 폴더에 다운로드 된 파일 처리 유틸 
 *
 */
public class HandleDownloadedMusic {

    /**
     * Accepted values for the sort argument of getRecentSong_MP3: 0 orders by title ascending and
     * 1 by date added descending. Any other value leaves the order null, so the provider's default
     * order applies.
     */
    public static final int ORDER_TITLE = 0;
    public static final int ORDER_DATE = 1;

    /** 모든음악 검색 시 로컬 파일 조회 */
    public static boolean duplicationCheckFile(Context context, String title, String album, String artist, int downType) {

        // The index comments follow array positions, but values are read through getColumnIndex by
        // name, so reordering this projection does not change which column feeds which setter.
        String[] mCursorColumns = new String[] { MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.ARTIST, // 1
                MediaStore.Audio.Media.ARTIST_ID, // 2
                MediaStore.Audio.Media.ALBUM, // 3
                MediaStore.Audio.Media.ALBUM_ID, // 4
                MediaStore.Audio.Media.TITLE, // 5
                MediaStore.Audio.Media.DATA, // 6
                MediaStore.Audio.Media.DISPLAY_NAME, // 7
                MediaStore.Audio.Media.DURATION, // 8
                MediaStore.Audio.Media.DATE_ADDED // 9
                };
        // The root path becomes a LIKE prefix pattern. For example, a root of /a/b/ turns into
        // /a/b/%, which matches any file path that begins with the root.
        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        // 여러 아티스트 구분자 " & " 를 "/" 로 치환
        if (artist != null && artist.trim().length() > 0) {
            // Artists joined by " & " are rewritten with "/" before the exact equality test
            // against the artist column, so "A & B" is compared as "A/B". A null or blank artist
            // skips this step and later binds as "".
            artist = artist.replaceAll(" & ", "/");
        }

        // The five placeholders bind positionally from args: exact title, album and artist, a path
        // under the root, and an exact MIME type.
        String wherestr = "_id IN (SELECT _id FROM audio WHERE title = ? AND album = ? AND artist = ? AND _data LIKE ? AND mime_type = ? )";

        String[] args = null;

        // Each format is accepted under two status-code families: MP3 from either
        // Enum_DownloadSongType.USER_PASS_MP3 or Enum_DownloadType.MP3, and UHQ from either UHQ
        // constant.
        if (downType == Enum_DownloadSongType.USER_PASS_MP3.getStatusCode() || downType == Enum_DownloadType.MP3.getStatusCode()) {
            // nullCheck binds null or whitespace-only values as "", so "  " and null both compare
            // as an empty string. Here the MIME type must be exactly audio/mpeg.
            args = new String[] { DownloadUtils.nullCheck(title), DownloadUtils.nullCheck(album), DownloadUtils.nullCheck(artist), CommonPath, "audio/mpeg" }; // MP3
        } else if (downType == Enum_DownloadSongType.UHQ.getStatusCode() || downType == Enum_DownloadType.UHQ.getStatusCode()) {
            // For UHQ the same lookup requires the stored MIME type to be audio/flac.
            args = new String[] { DownloadUtils.nullCheck(title), DownloadUtils.nullCheck(album), DownloadUtils.nullCheck(artist), CommonPath, "audio/flac" };
        }

        // The list only ever receives the first matching row, and it exists solely to decide the
        // boolean result.
        ArrayList<D_SongListDto> mList = new ArrayList<D_SongListDto>();
        D_SongListDto mTemp = null;
        // No sort order is passed, so which matching row comes first is up to the provider; that
        // does not affect an existence check.
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, null);

        // A null cursor means the query could not run, and it is reported the same way as no
        // match.
        if (mCursor == null) {
            // Error solving the query.
            return false;
        }
        // moveToFirst returns false on an empty result, which leaves mList empty so the method
        // returns false. Only the first row is copied, even when several files match.
        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artist_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int album_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int album_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int title_ = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int display_name = mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int duration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int date_added = mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

            mTemp = new D_SongListDto();

            mTemp.setId(mCursor.getLong(id));
            mTemp.setArtist(mCursor.getString(artist_));
            mTemp.setArtistId(mCursor.getString(artist_id));
            mTemp.setAlbum(mCursor.getString(album_));
            mTemp.setAlbumId(mCursor.getString(album_id));
            mTemp.setTitle(mCursor.getString(title_));
            mTemp.setData(mCursor.getString(data));
            mTemp.setDisplayName(mCursor.getString(display_name));
            mTemp.setDuration(mCursor.getLong(duration));
            mTemp.setDateAdded(mCursor.getLong(date_added));
            mList.add(mTemp);

        }
        // The cursor cannot be null here because of the earlier return. It is closed before the
        // result is decided.
        if (mCursor != null) {
            mCursor.close();
        }
        // if mList is 0 size
        // return false
        if (mList == null || mList.size() <= 0)
            return false;

        // Reached only when at least one audio row matched every condition.
        return true;
    }

    /** 음악목록조회  로컬 파일 조회 */
    public static D_SongListDto getLocalMusic(Context context, String title, String album, String artist, int downType) {

        // Unlike duplicationCheckFile, this lookup does not rewrite " & " in the artist, so the
        // artist must be passed as it is stored.
        String[] mCursorColumns = new String[] { MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.ARTIST, // 1
                MediaStore.Audio.Media.ARTIST_ID, // 2
                MediaStore.Audio.Media.ALBUM, // 3
                MediaStore.Audio.Media.ALBUM_ID, // 4
                MediaStore.Audio.Media.TITLE, // 5
                MediaStore.Audio.Media.DATA, // 6
                MediaStore.Audio.Media.DISPLAY_NAME, // 7
                MediaStore.Audio.Media.DURATION, // 8
                MediaStore.Audio.Media.DATE_ADDED // 9
                };
        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        // The format here is filtered by a substring of the file path, not by the MIME type. A
        // pattern such as %mp3% matches "mp3" anywhere in the path, including folder names, not
        // just the file suffix.
        String wherestr = "_id IN (SELECT _id FROM audio WHERE title = ? AND album = ? AND artist = ? AND _data LIKE ? AND _data like ? )";

        String[] args = null;

        // Only the Enum_DownloadSongType codes select a format here. The Enum_DownloadType codes
        // accepted by duplicationCheckFile are not recognised by this method.
        if (downType == Enum_DownloadSongType.USER_PASS_MP3.getStatusCode()) {

            args = new String[] { DownloadUtils.nullCheck(title), DownloadUtils.nullCheck(album), DownloadUtils.nullCheck(artist), CommonPath, "%mp3%" }; // MP3
        } else if (downType == Enum_DownloadSongType.UHQ.getStatusCode()) {
            args = new String[] { DownloadUtils.nullCheck(title), DownloadUtils.nullCheck(album), DownloadUtils.nullCheck(artist), CommonPath, "%flac%" };
        }

        D_SongListDto data = null;
        // The query runs with no sort order, so when several files share the title, album and
        // artist, the one returned depends on the provider.
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, null);

        if (mCursor == null) {
            // Error solving the query.
            return null;
        }
        // Only the first row is copied into the result DTO. With no match, data stays null.
        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artist_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int album_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int album_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int title_ = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data1 = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int display_name = mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int duration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int date_added = mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

            data = new D_SongListDto();

            data.setId(mCursor.getLong(id));
            data.setArtist(mCursor.getString(artist_));
            data.setArtistId(mCursor.getString(artist_id));
            data.setAlbum(mCursor.getString(album_));
            data.setAlbumId(mCursor.getString(album_id));
            data.setTitle(mCursor.getString(title_));
            data.setData(mCursor.getString(data1));
            data.setDisplayName(mCursor.getString(display_name));
            data.setDuration(mCursor.getLong(duration));
            data.setDateAdded(mCursor.getLong(date_added));

        }
        if (mCursor != null) {
            mCursor.close();
        }

        // Returns null both when the query fails and when nothing matches; callers cannot tell
        // these cases apart.
        return data;
    }

    /**	음악목록조회  로컬 파일 조회 */
    public static D_SongListDto getLocalMusic(Context context, String fileFullPath) {

        // Looks up one song by its exact stored file path, with no root or format filter.
        String[] mCursorColumns = new String[] { MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.ARTIST, // 1
                MediaStore.Audio.Media.ARTIST_ID, // 2
                MediaStore.Audio.Media.ALBUM, // 3
                MediaStore.Audio.Media.ALBUM_ID, // 4
                MediaStore.Audio.Media.TITLE, // 5
                MediaStore.Audio.Media.DATA, // 6
                MediaStore.Audio.Media.DISPLAY_NAME, // 7
                MediaStore.Audio.Media.DURATION, // 8
                MediaStore.Audio.Media.DATE_ADDED // 9
                };

        // Equality on _data requires the full path exactly as MediaStore stored it; a relative
        // path or a different letter case will not match.
        String wherestr = "_id IN (SELECT _id FROM audio WHERE _data = ? )";

        String[] args = null;

        // A null or blank path binds as "", which only matches a row whose stored path is empty.
        args = new String[] { DownloadUtils.nullCheck(fileFullPath) };

        D_SongListDto data = null;
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, null);

        if (mCursor == null) {
            // Error solving the query.
            return null;
        }
        // Only the first row is read, so a path that matches several rows yields just one DTO.
        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artist_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int album_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int album_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int title_ = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data1 = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int display_name = mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int duration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int date_added = mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

            data = new D_SongListDto();

            data.setId(mCursor.getLong(id));
            data.setArtist(mCursor.getString(artist_));
            data.setArtistId(mCursor.getString(artist_id));
            data.setAlbum(mCursor.getString(album_));
            data.setAlbumId(mCursor.getString(album_id));
            data.setTitle(mCursor.getString(title_));
            data.setData(mCursor.getString(data1));
            data.setDisplayName(mCursor.getString(display_name));
            data.setDuration(mCursor.getLong(duration));
            data.setDateAdded(mCursor.getLong(date_added));

        }
        if (mCursor != null) {
            mCursor.close();
        }

        // Returns null when the cursor is null or no row has this path.
        return data;
    }

    /**  음악목록조회  로컬 MP3 / UHQ 파일 조회 */
    public static Hashtable<String, D_SongListDto> getLocalSamsungMusicAll(Context context, int userDownloadMp3) {

        // Builds an index of every stored file of one format under the root, so callers can find a
        // local copy by title and album without running one query per song.
        String[] mCursorColumns = new String[] { MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.ARTIST, // 1
                MediaStore.Audio.Media.ARTIST_ID, // 2
                MediaStore.Audio.Media.ALBUM, // 3
                MediaStore.Audio.Media.ALBUM_ID, // 4
                MediaStore.Audio.Media.TITLE, // 5
                MediaStore.Audio.Media.DATA, // 6
                MediaStore.Audio.Media.DISPLAY_NAME, // 7
                MediaStore.Audio.Media.DURATION, // 8
                MediaStore.Audio.Media.DATE_ADDED // 9
                };
        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        // Two LIKE filters on the path: the root prefix and an extension substring taken from the
        // status code.
        String wherestr = "_id IN (SELECT _id FROM audio WHERE _data LIKE ? AND _data like ? )";

        String[] args = null;

        // The argument is a status code compared with Enum_DownloadSongType, despite its
        // boolean-sounding name. USER_PASS_MP3 selects %mp3% and UHQ selects %flac%.
        if (userDownloadMp3 == Enum_DownloadSongType.USER_PASS_MP3.getStatusCode()) {
            args = new String[] { CommonPath, "%mp3%" }; // MP3
        } else if (userDownloadMp3 == Enum_DownloadSongType.UHQ.getStatusCode()) {
            args = new String[] { CommonPath, "%flac%" };
        }

        Hashtable<String, D_SongListDto> hashMp3 = null;
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, null);

        if (mCursor == null) {
            // Error solving the query.
            return null;
        }

        // The table is created only after a non-null cursor. A null return therefore means the
        // query failed, while an empty table means no files were found.
        hashMp3 = new Hashtable<String, D_SongListDto>();

        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artist_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int album_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int album_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int title_ = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int display_name = mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int duration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int date_added = mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

            // The do-while is safe to start because moveToFirst already confirmed a first row.
            // moveToNext returns false after the last row.
            do {
                D_SongListDto mTemp = new D_SongListDto();

                mTemp.setId(mCursor.getLong(id));
                mTemp.setArtist(mCursor.getString(artist_));
                mTemp.setArtistId(mCursor.getString(artist_id));
                mTemp.setAlbum(mCursor.getString(album_));
                mTemp.setAlbumId(mCursor.getString(album_id));
                mTemp.setTitle(mCursor.getString(title_));
                mTemp.setData(mCursor.getString(data));
                mTemp.setDisplayName(mCursor.getString(display_name));
                mTemp.setDuration(mCursor.getLong(duration));
                mTemp.setDateAdded(mCursor.getLong(date_added));
                // The key is the title followed by the album, with nulls made "". For example,
                // "Song" plus "One" gives "SongOne". A later row with the same title and album
                // replaces the earlier one. Pairs like "SongO" plus "ne" also produce the same
                // key. nullCheck keeps the key non-null, which Hashtable requires.
                hashMp3.put(DownloadUtils.nullCheck(mTemp.getTitle()) + DownloadUtils.nullCheck(mTemp.getAlbum()), mTemp);

            } while (mCursor.moveToNext());

        }
        if (mCursor != null) {
            mCursor.close();
        }

        return hashMp3;
    }

    /** 최신 MP3 조회 */
    public static ArrayList<D_SongListDto> getRecentSong_MP3(Context context, int sort) {

        // The list is created first and returned even when the query fails, so this method never
        // returns null.
        ArrayList<D_SongListDto> mList = new ArrayList<D_SongListDto>();

        // Set order for query
        // sort type -- 0 : ORDER_TITLE, 1 : ORDER_DATE 
        String _order = null;

        String[] mCursorColumns = new String[] { MediaStore.Audio.Media._ID, // 0
                MediaStore.Audio.Media.ARTIST, // 1
                MediaStore.Audio.Media.ARTIST_ID, // 2
                MediaStore.Audio.Media.ALBUM, // 3
                MediaStore.Audio.Media.ALBUM_ID, // 4
                MediaStore.Audio.Media.TITLE, // 5
                MediaStore.Audio.Media.DATA, // 6
                MediaStore.Audio.Media.DISPLAY_NAME, // 7
                MediaStore.Audio.Media.DURATION, // 8
                MediaStore.Audio.Media.DATE_ADDED // 9
                };

        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        // Restricts results to MP3 paths under the root and adds is_music != 0. This drops audio
        // rows the provider does not flag as music.
        String wherestr = "_id IN (SELECT _id FROM audio WHERE _data LIKE ? AND _data like ? AND is_music != 0 )";

        String[] args = null;

        args = new String[] { CommonPath, "%mp3%" }; // MP3

        // Title order is ascending. Date order is DATE_ADDED descending, so the newest files come
        // first.
        if (sort == ORDER_TITLE) { // title : 0
            _order = MediaStore.Audio.Media.TITLE + " ASC";
        }
        else if (sort == ORDER_DATE) { // date : 1
            _order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        }

        // _order is null for an unknown sort value, which the provider treats as no ORDER BY.
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, _order);

        // Error solving the query.
        if (mCursor == null)
            return mList;

        // The column indexes are resolved once, before the loop, and reused for every row.
        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int artist_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
            int album_ = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int album_id = mCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int title_ = mCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int data = mCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int display_name = mCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int duration = mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int date_added = mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
            // Every row is copied in the provider's sort order, so the list order matches the
            // requested sort.
            do {
                D_SongListDto mTemp = new D_SongListDto();

                mTemp.setId(mCursor.getLong(id));
                mTemp.setArtist(mCursor.getString(artist_));
                mTemp.setArtistId(mCursor.getString(artist_id));
                mTemp.setAlbum(mCursor.getString(album_));
                mTemp.setAlbumId(mCursor.getString(album_id));
                mTemp.setTitle(mCursor.getString(title_));
                mTemp.setData(mCursor.getString(data));
                mTemp.setDisplayName(mCursor.getString(display_name));
                mTemp.setDuration(mCursor.getLong(duration));
                mTemp.setDateAdded(mCursor.getLong(date_added));

                mList.add(mTemp);

            } while (mCursor.moveToNext());
        }
        // The cursor is closed only after all rows have been copied into DTOs, which own no
        // reference to it.
        if (mCursor != null) {
            mCursor.close();
        }
        return mList;
    }

    /** 아티스트 목록 제공  */
    public static ArrayList<D_ArtistListDto> getArtists_MP3(Context context) {

        // Lists artists that have at least one MP3 under the root. It queries the artists table,
        // whose _id is matched against the artist_id values of qualifying audio rows.
        ArrayList<D_ArtistListDto> mList = new ArrayList<D_ArtistListDto>();
        D_ArtistListDto mArtistListData = null;
        String[] mCursorColumns = new String[] { MediaStore.Audio.Artists._ID, // 0
                MediaStore.Audio.Artists.ARTIST, // 1
                MediaStore.Audio.Artists.ARTIST_KEY, // 2
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, // 3
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS // 4
                };

        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        String wherestr = "_id IN (SELECT artist_id FROM audio WHERE _data LIKE ? AND _data like ? )";

        String[] args = null;

        args = new String[] { CommonPath, "%mp3%" }; // MP3

        // Sorted by the artist name column in ascending order.
        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, "artist ASC");

        // Query failure yields an empty list, never null.
        if (mCursor == null) {
            // Error solving the query.
            return mList;
        }

        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Artists._ID);
            int artist_ = mCursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST);

            do {
                mArtistListData = new D_ArtistListDto();
                // The numeric artist _ID is read as a string because the DTO stores the artist ID
                // as a string.
                mArtistListData.setStrAID(mCursor.getString(id));
                mArtistListData.setStrAristName(mCursor.getString(artist_));
                mList.add(mArtistListData);

            } while (mCursor.moveToNext());

        }

        if (mCursor != null) {
            mCursor.close();
        }
        return mList;
    }

    /**
     * Same pattern as getArtists_MP3, but for albums: the album _id must appear among the album_id
     * values of MP3 files under the root. Results are ordered by album name.
     */
    public static ArrayList<D_AlbulmDto> getAlbulm_MP3(Context context) {

        ArrayList<D_AlbulmDto> mList = new ArrayList<D_AlbulmDto>();
        D_AlbulmDto mArtistListData = null;
        String[] mCursorColumns = new String[] { MediaStore.Audio.Albums._ID, // 0
                MediaStore.Audio.Albums.ALBUM, // 1
                MediaStore.Audio.Albums.ALBUM_ART, // 2
                MediaStore.Audio.Albums.ALBUM_KEY, // 3
                MediaStore.Audio.Albums.ARTIST, // 4
                MediaStore.Audio.Albums.FIRST_YEAR, // 5
                MediaStore.Audio.Albums.LAST_YEAR // 6
                };

        String CommonPath = StorageUtils.FILE_ROOT;
        CommonPath += "%";

        String wherestr = "_id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND _data like ? )";

        String[] args = null;

        args = new String[] { CommonPath, "%mp3%" }; // MP3

        Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, mCursorColumns, wherestr, args, "album ASC");

        // Query failure yields an empty list, so callers can iterate the result without a null
        // check.
        if (mCursor == null) {
            // Error solving the query.
            return mList;
        }

        if (mCursor.moveToFirst()) {
            int id = mCursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int ALBUM = mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int ALBUM_ART = mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            int ALBUM_KEY = mCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
            int ARTIST = mCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int FIRST_YEAR = mCursor.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR);
            int LAST_YEAR = mCursor.getColumnIndex(MediaStore.Audio.Albums.LAST_YEAR);

            do {
                mArtistListData = new D_AlbulmDto();
                mArtistListData.setId(mCursor.getLong(id));
                mArtistListData.setAlbum((mCursor.getString(ALBUM)));
                mArtistListData.setAlbumArt((mCursor.getString(ALBUM_ART)));
                mArtistListData.setAlbumKey((mCursor.getString(ALBUM_KEY)));
                mArtistListData.setArtist((mCursor.getString(ARTIST)));
                // The first and last years are read as ints from the album row, while the other
                // album fields are read as strings.
                mArtistListData.setFirstYear((mCursor.getInt(FIRST_YEAR)));
                mArtistListData.setLastYear((mCursor.getInt(LAST_YEAR)));
                mList.add(mArtistListData);

            } while (mCursor.moveToNext());

        }

        // The cursor is closed after the loop; the list holds only copied values.
        if (mCursor != null) {
            mCursor.close();
        }
        return mList;
    }
}
