/*
 * Measures and clears the streaming temp folder at /Music/Samsungmusic/temp under external
 * storage. The size is the sum of the folder's file lengths, shown in whole megabytes, and is
 * either returned directly or posted to a TextView through a Handler from a worker thread.
 * Clearing deletes the files first, then clears the cache records through StreamingTempDB, and the
 * async form recounts and shows the size afterwards.
 */
package com.samsung.music.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.samsung.music.database.StreamingTempDB;

import java.io.File;

public class TempFileManager {

    /**
     * Returns "0 MB 사용" when the folder is missing or not writable; a failure while listing is
     * logged and the sum so far is kept.
     */
    public static String getUsingStorageAmount() {

        String strSDDir = Environment.getExternalStorageDirectory().getPath();

        long temp = 0;

        File tmpDir = new File(strSDDir + "/Music/Samsungmusic" + "/temp");

        if (tmpDir.exists() && tmpDir.canWrite()) {
            try {
                File[] listFile = tmpDir.listFiles();
                int lenth = listFile.length;
                for (int i = 0; i < lenth; i++) {
                    temp += listFile[i].length();
                }
            } catch (Exception e) {
            	 Logger.error(e);
            }
        }

        // Integer division rounds down to whole megabytes of 1024 × 1024 bytes: 3,500,000 bytes
        // gives 3,500,000 / 1,048,576 = 3, so "3 MB 사용", and anything under 1 MB shows 0.
        return (temp / (1024 * 1024)) + " MB 사용";
    }

    public static void setStorage(final Handler handler,
            final TextView textView) {
        // The scan runs on a new thread and only the text update is posted through handler, so
        // handler should belong to the thread that owns textView.
        new Thread(new Runnable() {
            public void run() {

                try {
                    String strSDDir = Environment
                            .getExternalStorageDirectory().getPath();

                    long temp = 0;

                    File tmpDir = new File(strSDDir
                            + "/Music/Samsungmusic" + "/temp");

                    // Creates the folder when it is absent so it exists for later use; the listing
                    // below runs either way.
                    if (!tmpDir.exists() || !tmpDir.canWrite()) {
                        tmpDir.mkdir();
                    }

                    try {
                        File[] listFile = tmpDir.listFiles();
                        int lenth = listFile.length;
                        for (int i = 0; i < lenth; i++) {
                            temp += listFile[i].length();
                        }
                    } catch (Exception e) {
                    	 Logger.error(e);
                    }

                    // Copied into a final local so the posted Runnable can capture it.
                    final long storage = temp;
                    handler.post(new Runnable() {
                        public void run() {
                            textView.setText((storage / (1024 * 1024))
                                    + " MB 사용");
                        }
                    });
                } catch (Exception e) {
                	Logger.error(e);
                }
            }
        }).start();
    }

    public static void removeTempFile(final Context context,
            final Handler handler, final TextView textView) {
        // Files are deleted before the cache table is cleared, and then setStorage starts one more
        // thread to recount and show the new size.
        new Thread(new Runnable() {
            public void run() {
                try {
                    deleteStreamingTempFile();
                    StreamingTempDB streamingTempDB = new StreamingTempDB();
                    streamingTempDB.deleteFilesCacheDb(context);
                    setStorage(handler, textView);
                } catch (Exception e) {
                	 Logger.error(e);

                }
            }
        }).start();
    }

    /**
     * Blocking variant with no UI refresh; the file and database work runs on the calling thread.
     */
    public static void removeTempFile(final Context context)
    {
        deleteStreamingTempFile();
        StreamingTempDB streamingTempDB = new StreamingTempDB();
        streamingTempDB.deleteFilesCacheDb(context);
    }

    public static void deleteStreamingTempFile() {
        try {
            // 임시 스트리밍 데이터 삭제
            String strSDDir = Environment.getExternalStorageDirectory()
                    .getPath();

            File tempDir = new File(strSDDir
                    + "/Music/Samsungmusic" + "/temp");
            // listFiles returns null when the folder is missing, and the exception that follows is
            // caught and logged, so nothing is deleted.
            File[] files = tempDir.listFiles();

            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
        	 Logger.error(e);
        }
    }
}
