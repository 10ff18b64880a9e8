package com.samsung.music.store.sync;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.IMusicDb;

import java.io.File;

/**
 * A cable sync: the computer's music manager leaves the library's changes as an update file (Update's format) on
 * the device's storage; it is applied to the library, then removed.
 */
public class CableSyncFiles {
    private final MusicApplication app;

    public CableSyncFiles(MusicApplication app) {
        this.app = app;
    }

    /** Where the update file lands on the storage (null: no storage). */
    public static String getSyncFilePath(File storage) {
        return storage != null ? new File(storage, "cablesync.upd").getPath() : null;
    }

    public final void sync() {
        String path = getSyncFilePath(app.storage);
        if (path == null || !new File(path).exists()) {
            return;
        }
        try {
            new Update(path, app.musicDb.openRecord().state + 1, app).apply(app.musicDb, false);
            app.eventNotifier.notifyLibraryChanged();
        } catch (Update.UpdateFailedException e) {
            Log.e("CableSyncFiles", "sync " + path, e);
            // a broken file leaves the update's transactions open on this thread: they are rolled back
            SQLiteDatabase db = app.downloadQueue.getWritableDatabase();
            while (db.inTransaction()) {
                db.endTransaction();
            }
        } catch (IMusicDb.MusicDbException e) {
            Log.e("CableSyncFiles", "sync " + path, e);
        }
        new File(path).delete();
    }
}
