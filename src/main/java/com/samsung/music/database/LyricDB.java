/*
 * Reads and writes rows of the LYRIC table keyed by kid, through a SoribadaDBHelper created once
 * per instance. Each method opens the database from the helper, runs a parameterized statement,
 * then closes the cursor, the database and the helper in finally before returning. Every exception
 * is logged and swallowed: writes fail silently, and reads fall back to an empty entry or false.
 */
package com.samsung.music.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.music.lyric.entry.LyricEntry;
import com.samsung.music.utils.Logger;

public class LyricDB {
    SoribadaDBHelper dbHelper = null;
    /**
     * Set by each call to the database handle it opened, so it refers only to the latest call's
     * handle; the finally blocks close whatever it refers to.
     */
    SQLiteDatabase db;

    public LyricDB(Context context) {
        dbHelper = new SoribadaDBHelper(context);
    }

    /**
     * Always adds a new row; LYRIC has no unique key on kid, so calling this twice for one kid
     * stores two rows. updateLyric is the method that replaces an existing row instead.
     */
    public void insertLyric(String kid, String strLyric, String strSyncLyric) {
        try {
            db = dbHelper.getWritableDatabase();

            String stringQuery;
            stringQuery = "INSERT INTO LYRIC (kid, lyric, synclyric) " + "VALUES (?,?,?);";
            db.execSQL(stringQuery, new String[]{kid, strLyric, strSyncLyric});
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (dbHelper != null) {
                if (db != null) {
                    db.close();
                }
                dbHelper.close();
            }
        }
    }

    /**
     * Returns a new LyricEntry even when nothing matches or the query fails, so callers get an
     * entry with unset fields rather than null. With several rows for one kid, only the first row
     * the cursor returns is used.
     */
    public LyricEntry getLyricEntry(String kid) {
        LyricEntry entry = new LyricEntry();
        Cursor c = null;

        try {
            db = dbHelper.getReadableDatabase();

            String query = "SELECT " + "kid, lyric, synclyric " + "FROM LYRIC "
                    + "WHERE kid = ?";

            c = db.rawQuery(query, new String[]{kid});
            if (c.moveToNext()) {
                entry.setKid(c.getString(0));
                entry.setLyric(c.getString(1));
                entry.setSyncLyric(c.getString(2));
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
                if (dbHelper != null) {
                    db.close();
                    dbHelper.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return entry;
    }

    /**
     * Works as an upsert: the SELECT only decides between UPDATE and INSERT. The UPDATE changes
     * every row with that kid, so duplicates made by insertLyric all receive the new text.
     */
    public void updateLyric(String kid, String lyric, String synclyric) {
        Cursor c = null;

        try {
            db = dbHelper.getWritableDatabase();
            String query = "SELECT synclyric, lyric " + "FROM LYRIC " + "WHERE kid = ?";
            c = db.rawQuery(query, new String[]{kid});

            if (c.moveToNext()) {
                db.execSQL("UPDATE LYRIC SET synclyric = ?, "
                        + "lyric = ? WHERE kid = ?;", new String[]{synclyric, lyric, kid});
            } else {
                db.execSQL("INSERT INTO LYRIC (kid, lyric, synclyric) " + "VALUES (?,?,?);",
                        new String[]{kid, lyric, synclyric});
            }
            // The finally block closes the cursor again, which covers the path where an exception
            // skipped this line.
            c.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
                if (dbHelper != null) {
                    db.close();
                    dbHelper.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Any row with this kid counts as a match; a failed query is logged and reported as false, the
     * same as no row.
     */
    public boolean isExistLyric(String kid) {
        boolean isResult = false;
        Cursor c = null;

        try {
            db = dbHelper.getReadableDatabase();

            String query = "SELECT * " + "FROM LYRIC " + "WHERE kid = ?";

            c = db.rawQuery(query, new String[]{kid});

            if (c.moveToNext()) {
                isResult = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
                if (dbHelper != null) {
                    db.close();
                    dbHelper.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return isResult;
    }

}
