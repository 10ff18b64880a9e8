/*
 * Stores and reads a download queue kept in the FILE_DOWNLOAD table, turning rows into SongEntry
 * objects with one album and one artist each. Each method opens its own SoribadaDBHelper, runs one
 * query or statement (or one insert per song), and closes the helper in finally, so no database
 * handle is shared between calls. Rows are written by insertDownloadSongs, given new FLAG values
 * by alterDownloadSongsFlag, read back by the two query methods in _ID order, and removed by _ID,
 * by FLAG value or all at once. Most failures inside the database work are logged through Logger
 * rather than thrown.
 */
package com.samsung.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class DownloadDB {

    /**
     * These are column positions read from each SELECT * row, so the reads depend on
     * FILE_DOWNLOAD's column order and must change with it. NO_INT is not a position but the
     * fallback number used when column 0 cannot be read.
     */
    private static final int NO_INT             = 0;
    private static final int KID_STR            = 1;
    private static final int AID_STR            = 2;
    private static final int ARTISTNAME_STR     = 3;
    private static final int TID_STR            = 4;
    private static final int ALBUMNAME_STR      = 5;
    private static final int SONGTITLE_STR      = 6;
    private static final int TYPE_STR           = 7;
    private static final int ISADULTSONG_STR    = 8;
    private static final int MID_STR            = 9;
    /**
     * This position is read with getInt, as is FLAG_INT, while ISADULTSONG_STR and
     * DOWN_IS_PURCHASE are read as strings and turned into booleans by
     * StringUtils.convertDbBolType.
     */
    private static final int DOWNLOADTYPE_INT   = 10;
    private static final int DOWN_IS_PURCHASE   = 11;
    private static final int FLAG_INT   = 12;


    /**
     * Refills songList with every row matching callForm, oldest _ID first. The list is cleared
     * before the query, so a failed query leaves it empty, and a row that fails to map is logged
     * and skipped while later rows are still added.
     */
    public static void getDownloadQueueList(Context context, ArrayList<SongEntry> songList, String callForm) {
        SoribadaDBHelper soribadaDB = null;
        Cursor cursor = null;
        Logger.i("down_service", "getDownloadQueueList 1");
        if (songList != null) {
        	songList.clear();
        }
        Logger.i("down_service", "getDownloadQueueList 2");
        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getReadableDatabase();
            // callForm must be a complete SQL condition such as FLAG=0, because it is pasted in
            // without binding. An empty string leaves WHERE with no condition, and the failing
            // query lands in the outer catch.
            cursor = db.rawQuery("SELECT * FROM FILE_DOWNLOAD WHERE " + callForm + " ORDER BY _ID ASC", null);
            while (cursor.moveToNext()) {
                try {
                	Logger.i("down_service", "getDownloadQueueList 3");
                    SongEntry songEntry = new SongEntry();
                    try {
                        songEntry.setNo(cursor.getInt(0));
                    } catch (IllegalStateException e) {
                         Logger.error(e);
                         songEntry.setNo(NO_INT);
                    }

                    songEntry.setKid(cursor.getString(KID_STR));

                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(cursor.getString(TID_STR));
                    albumEntry.setName(cursor.getString(ALBUMNAME_STR));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(cursor.getString(AID_STR));
                    artistEntry.setName(cursor.getString(ARTISTNAME_STR));

                    // Each row holds only one artist, so this list always has exactly one entry.
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);

                    songEntry.setArtistEntrys(artistEntrys);
                    songEntry.setAlbumEntry(albumEntry);

                    songEntry.setName(cursor.getString(SONGTITLE_STR));
                    songEntry.setAdult(StringUtils.convertDbBolType(cursor.getString(ISADULTSONG_STR)));
                    songEntry.setType(cursor.getString(TYPE_STR));

                    songEntry.setMid(cursor.getString(MID_STR));

                    songEntry.setDownType(cursor.getInt(DOWNLOADTYPE_INT));
                    songEntry.setPurchase(StringUtils.convertDbBolType(cursor.getString(DOWN_IS_PURCHASE)));
                    songEntry.setDownFlag(cursor.getInt(FLAG_INT));
                    
                    songList.add(songEntry);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }


    /**
     * Returns the first row matching callForm, ordered by FLAG and then _ID. For example, of rows
     * (FLAG 2, _ID 5) and (FLAG 0, _ID 9) it picks _ID 9. When nothing matches or the query fails,
     * it returns the freshly constructed SongEntry with no row data set rather than null.
     */
    public static SongEntry getDownloadSong(Context context, String callForm) {
        SoribadaDBHelper soribadaDB = null;
        Cursor cursor = null;
        
        SongEntry songEntry = new SongEntry();
        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM FILE_DOWNLOAD WHERE " + callForm + " ORDER BY FLAG ASC, _ID ASC", null);
            // Only one row is read, and if mapping fails partway, the returned entry keeps the
            // fields set before the failure.
            if ( cursor.moveToNext() ) {
	            try {
	            	
	                try {
	                    songEntry.setNo(cursor.getInt(0));
	                } catch (IllegalStateException e) {
	                     Logger.error(e);
	                     songEntry.setNo(NO_INT);
	                }
	
	                songEntry.setKid(cursor.getString(KID_STR));
	
	                AlbumEntry albumEntry = new AlbumEntry();
	                albumEntry.settId(cursor.getString(TID_STR));
	                albumEntry.setName(cursor.getString(ALBUMNAME_STR));
	
	                ArtistEntry artistEntry = new ArtistEntry();
	                artistEntry.setaId(cursor.getString(AID_STR));
	                artistEntry.setName(cursor.getString(ARTISTNAME_STR));
	
	                ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
	                artistEntrys.add(artistEntry);
	
	                songEntry.setArtistEntrys(artistEntrys);
	                songEntry.setAlbumEntry(albumEntry);
	
	                songEntry.setName(cursor.getString(SONGTITLE_STR));
	                songEntry.setAdult(StringUtils.convertDbBolType(cursor.getString(ISADULTSONG_STR)));
	                songEntry.setType(cursor.getString(TYPE_STR));
	
	                songEntry.setMid(cursor.getString(MID_STR));
	
	                songEntry.setDownType(cursor.getInt(DOWNLOADTYPE_INT));
	                songEntry.setPurchase(StringUtils.convertDbBolType(cursor.getString(DOWN_IS_PURCHASE)));
	                songEntry.setDownFlag(cursor.getInt(FLAG_INT));
	            } catch (Exception e) {
	                Logger.error(e);
	            }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
        return songEntry;
    }
    

    /**
     * Removes the row whose _ID equals _no; an unknown number deletes nothing and raises no error.
     */
    public static void queueSongDelete(Context context, int _no) {
        SoribadaDBHelper soribadaDB = null;

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();

            db.execSQL("DELETE FROM FILE_DOWNLOAD WHERE _ID="+ _no +" ;");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }

    public static void queueReadyAllSongDelete(Context context) {
        SoribadaDBHelper soribadaDB = null;

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();
            
            // Rows with FLAG 0 are removed here, while rows with any other non-null FLAG are
            // removed by queueIngAllSongDelete.
            db.execSQL("DELETE FROM FILE_DOWNLOAD WHERE FLAG=0 ;");
            
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }
    
    public static void queueIngAllSongDelete(Context context) {
        SoribadaDBHelper soribadaDB = null;

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();
            
            // This also removes rows fresh from insertDownloadSongs, since they carry FLAG 2.
            db.execSQL("DELETE FROM FILE_DOWNLOAD WHERE FLAG<>0 ;");
            
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }

    public static void queueAllSongDelete(Context context) {
        SoribadaDBHelper soribadaDB = null;

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();

            // Clears the whole queue regardless of FLAG.
            db.execSQL("DELETE FROM FILE_DOWNLOAD;");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }


    // Every entry is inserted with FLAG 2
    public static void insertDownloadSongs(Context context, ArrayList<SongEntry> downloadData) {
        SoribadaDBHelper soribadaDB = null;

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();

            // All inserts share one open database but no transaction, so if one entry throws, the
            // ones before it stay stored and the rest are skipped. A null downloadData throws into
            // the catch and inserts nothing.
            for (SongEntry temp : downloadData) {
            	Logger.i("down_service", "insertDownloadSongs");
                AlbumEntry albumEntry = temp.getAlbumEntry();
                // The artist comes from Utils.getArtistEntry, not from reading the entry's list
                // here. A null album or artist throws on the puts below and ends the loop.
                ArtistEntry artistEntry = Utils.getArtistEntry(temp);
                boolean isAdult = temp.isAdult();

                ContentValues args1 = new ContentValues();
                args1.put("KID", temp.getKid());
                args1.put("AID", artistEntry.getaId());
                args1.put("ARTIST_NAME", artistEntry.getName());
                args1.put("TID", albumEntry.gettId());
                args1.put("ALBUM_NAME", albumEntry.getName());
                args1.put("SONG_TITLE", temp.getName());
                args1.put("TYPE", temp.getType());
                args1.put("IS_ADULT_SONG", isAdult);
                args1.put("MID", temp.getMid());
                args1.put("DOWNLOAD_TYPE", temp.getDownType());
                args1.put("FLAG", 2);

                // _ID is not put, so the table supplies it. SQLiteDatabase.insert reports a failed
                // row by returning -1 instead of throwing, and that result is not checked.
                db.insert("FILE_DOWNLOAD", null, args1);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }
    }

    public static void alterDownloadSongsFlag(Context context, ArrayList<String> arrayIds, int flag) {
        SoribadaDBHelper soribadaDB = null;
        // The ids are joined before the try, so an exception from joining them reaches the caller
        // instead of being logged.
        String where = StringUtils.getArrayToStringComma(arrayIds);

        try {
            soribadaDB = new SoribadaDBHelper(context);
            SQLiteDatabase db = soribadaDB.getWritableDatabase();

            // Every listed row gets the same flag. If the ids join to 3,7 and flag is 1, the
            // statement becomes UPDATE FILE_DOWNLOAD SET FLAG=1 WHERE _ID IN (3,7).
            db.execSQL("UPDATE FILE_DOWNLOAD SET FLAG="+ flag +" WHERE _ID IN ("+ where +") ;");
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soribadaDB != null) {
                soribadaDB.close();
            }
        }

    }
}
