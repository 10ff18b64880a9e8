package com.sec.msc.android.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.sec.msc.android.common.log.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageFileCacheProcessor {
    /**
     * Files without this suffix are skipped by refreshExpiredFiles, and getFilename appends it to
     * every name it builds.
     */
    private static final String FILE_EXTENSION = ".cache_img";

    /**
     * When the map holds more entries than this, the save thread wipes the whole cache before it
     * takes the next queue item.
     */
    private static final int FILE_MAX_COUNT = 1000;

    /**
     * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which fits in an int. saveFile
     * adds it to the current time to stamp each file's expiry.
     */
    private static final int EXPIRE_DATE = 1000 * 60 * 60 * 24 * 7;

    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
     */
    private static final ImageFileCacheProcessor instance = new ImageFileCacheProcessor();

    /**
     * Set only when initialize receives a non-null dir. shutDown keeps it, so later calls to
     * putImage, checkImage or getImage can re-initialize with null and reuse it.
     */
    private File cacheDir;

    private CacheFileManager cache;

    /**
     * Bytes per megabyte, used to turn free bytes into whole megabytes.
     */
    private static final long MBYTE_1 = 1024 * 1024;

    /** Minimum free space, in megabytes, required before the cache is wiped. */
    public static final long SAVE_MIN_SIZE = 10L;

    /**
     * A queue entry is either an image to save (url and image set) or, from the no-argument
     * constructor, a marker that asks for a rescan of the files.
     */
    private static class FileInfo {
        private String url;
        private Drawable image;
        private boolean refresh;

        FileInfo(String url, Drawable image) {
            this.url = url;
            this.image = image;
            this.refresh = false;
        }

        FileInfo() {
            this.refresh = true;
        }
    }

    /**
     * Capacity is 20, set in initialize. offer does not block, so putImage returns false once 20
     * entries are waiting.
     */
    private BlockingQueue<FileInfo> queueForSave;
    /**
     * Maps each URL to its unexpired cache file name. It is null before initialize and after
     * shutDown.
     */
    private ConcurrentHashMap<String, String> fileUrlMap;

    /**
     * Serves two purposes: null means not initialized, and true means no save thread is running,
     * so the next caller may start one.
     */
    private volatile AtomicBoolean toDoWorks;

    /**
     * Serialises initialize and shutDown.
     */
    private Object lock = new Object();

    public static ImageFileCacheProcessor getInstance() {
        return instance;
    }

    public void initialize(File dir) {
        if (toDoWorks == null) {
            synchronized (lock) {
                if (toDoWorks == null) {
                    toDoWorks = new AtomicBoolean(true);
                    if (dir != null) {
                        cacheDir = dir;
                    }

                    if (SLog.enabled) {
                        SLog.d("BitmapFileCacheIdleProcessor intialize.............");
                    }
                    queueForSave = new ArrayBlockingQueue<ImageFileCacheProcessor.FileInfo>(20);
                    fileUrlMap = new ConcurrentHashMap<String, String>();
                    cache = new CacheFileManager(cacheDir);
                    invokeThreadForLoad();
                }
            }
        }
    }

    public void shutDown() {
        synchronized (lock) {
            if (SLog.enabled) {
                SLog.d("BitmapFileCacheIdleProcessor shutdown.............");
            }
            toDoWorks = null;
            if (queueForSave != null) {
                queueForSave.clear();
            }
            queueForSave = null;
            if (fileUrlMap != null) {
                fileUrlMap.clear();
            }
            fileUrlMap = null;
            cache = null;
        }
    }

    /**
     * Returns true only if the entry was queued. The request_id and handler reach the Handler only
     * when this call is the one that starts the save thread.
     */
    public boolean putImage(String url, Drawable image, long request_id, Handler handler) {
        if (toDoWorks == null) {
            if (cacheDir == null) {
                if (SLog.enabled) {
                    SLog.d("BitmapFileCacheProcessor is not initialized yet.");
                }
                return false;
            }
            initialize(null);
        }

        boolean then = false;
        try {
            then = queueForSave.offer(new FileInfo(url, image));
        } catch (ClassCastException e) {
            if (SLog.enabled) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if (SLog.enabled) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            if (SLog.enabled) {
                e.printStackTrace();
            }
        }
        // A false offer means the queue is full or threw, and the image is simply not cached.
        if (then) {
            invokeThreadForSave(request_id, handler);
        } else {
            if (SLog.enabled) {
                SLog.d("Increase BitmapFileCacheProcessor queue size........");
            }
        }

        return then;
    }

    /**
     * The marker is queued and processed in order with pending saves. The result of offer is
     * ignored, so the marker is lost when the queue is full. Because the handler is null, no
     * messages are sent.
     */
    public void refreshCache() {
        if (queueForSave != null) {
            queueForSave.offer(new FileInfo());
            invokeThreadForSave(-1, null);
        }
    }

    private void invokeThreadForLoad() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshExpiredFiles();
                } catch (final RuntimeException e) {
                    SLog.wt("invokeThreadForLoad Exception ........", e);
                }
            }
        });
        thread.start();
    }

    /**
     * Each guard returns quietly when shutDown has cleared the state. The map is cleared only when
     * the listing is non-null, and then rebuilt from file metadata.
     */
    private void refreshExpiredFiles() {
        if (toDoWorks == null) return;
        if (cacheDir == null) return;
        if (cache == null) return;
        if (fileUrlMap == null) return;

        String[] strList = cache.list();

        if (strList != null) {
            fileUrlMap.clear();
            for (String filename : strList) {
                // A name such as "00001a2b.cache_img" yields the suffix ".cache_img". Names with
                // no dot are skipped.
                if (filename.indexOf('.') >= 0) {
                    String ext = filename.substring(filename.lastIndexOf('.'));
                    if (ext == null || !ext.equals(FILE_EXTENSION)) {
                        continue;
                    }
                    try {
                        HttpFileInfo info = cache.loadUrl(filename);
                        // A null result stops the scan, so files after it in the listing are not
                        // mapped.
                        if (info == null) {
                            break;
                        }
                        if (info.expire < System.currentTimeMillis()) {
                            removeFile(info.filename);
                        } else {
                            // putIfAbsent keeps the first file found for a URL when two files
                            // carry the same one.
                            fileUrlMap.putIfAbsent(info.url, info.filename);
                        }
                    } catch (IOException e) {
                        SLog.wt("refreshExpiredFiles", e);
                    }
                }
            }
        }

    }

    private void removeFile(String filename) {
        if (filename == null) return;
        if (cache == null) return;
        boolean result = cache.remove(filename);
        if (result) {
            if (SLog.enabled) SLog.d("Cache File Delete:" + filename);
        }
    }

    private void invokeThreadForSave(final long request_id, final Handler handler) {
        if (toDoWorks == null) return;
        // getAndSet lets only one caller switch true to false. Every other caller returns here
        // while a save thread runs.
        if (toDoWorks.getAndSet(false) == false) {
            return;
        }
        if (SLog.enabled) { SLog.i("[Music Hub] invokeThreadForSave"); }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean then = true;
                    File dir = Environment.getDataDirectory();
                    StatFs stat = new StatFs(dir.getPath());
                    long blockSize = stat.getBlockSize();
                    FileInfo info = null;
                    while (then) {
                        if (toDoWorks != null && queueForSave != null && !queueForSave.isEmpty() && cacheDir != null) {
                            long availableBlocks = stat.getAvailableBlocks();
                            // Free space in whole MB by integer division. For example, 5000 blocks
                            // of 4096 bytes is 20,480,000 bytes, and dividing by 1,048,576 gives
                            // 19, which is not below SAVE_MIN_SIZE of 10.
                            long size = availableBlocks * blockSize / MBYTE_1;

                            int count = fileUrlMap.size();

                            // Wipe the whole cache when storage runs low or too many files accumulate
                            if (size < SAVE_MIN_SIZE || count > FILE_MAX_COUNT) {
                                cache.removeAllCache();
                                fileUrlMap.clear();
                            }

                            // Waits up to five seconds. A null result ends the loop, and the
                            // message sent just after reports response_finish true.
                            info = queueForSave.poll(5, TimeUnit.SECONDS);
                            if (info == null) {
                                then = false;
                            } else {
                                if (info.refresh) {
                                    refreshExpiredFiles();
                                } else {
                                    saveImage(info);
                                }
                            }

                            // what is 0 and carries request_id when an id was given, and 1
                            // otherwise. response_finish is true only on the final message, and
                            // image holds the URL that was just handled.
                            if (handler != null) {
                                Bundle bundle = new Bundle();
                                Message msg = new Message();
                                if (request_id != -1) {
                                    bundle.putLong("request_id", request_id);
                                    bundle.putBoolean("response_finish", !then);
                                    if (info != null) {
                                        bundle.putString("image", info.url);
                                    }
                                    msg.what = 0;
                                    msg.setData(bundle);
                                } else {
                                    bundle.putBoolean("response_finish", !then);
                                    if (info != null) {
                                        bundle.putString("image", info.url);
                                    }
                                    msg.what = 1;
                                    msg.setData(bundle);
                                }
                                handler.sendMessage(msg);
                            }
                        } else {
                            // Local copies guard against shutDown nulling the fields. The flag is
                            // released first, and any items queued meanwhile are then reclaimed
                            // with compareAndSet. Without this, an item that putImage offered
                            // while the flag was still false would wait for the next save call.
                            AtomicBoolean flag = toDoWorks;
                            BlockingQueue<FileInfo> queue = queueForSave;
                            if (flag != null) {
                                flag.set(true);
                                if (queue != null && !queue.isEmpty() && flag.compareAndSet(true, false)) {
                                    continue;
                                }
                            }
                            if (SLog.enabled) { SLog.i("[Music Hub] invokeThreadForSave EXIT~~~~~~~~~~~"); }
                            return;
                        }
                    }
                } catch (final InterruptedException e) {
                    // Restores the interrupt status so the thread's owner can still see it.
                    Thread.currentThread().interrupt();
                } catch (final RuntimeException e) {
                    SLog.wt("invokeThreadForSave Exception ........", e);
                }
                // Releases the flag after an exception or a poll timeout, so a later putImage can
                // start a new thread.
                if (toDoWorks != null) {
                    toDoWorks.set(true);
                }
            }
        });
        thread.start();
    }

    /**
     * If a mapping for the URL appeared while the file was being written, the new file is deleted
     * so each URL keeps one file.
     */
    private void saveImage(FileInfo info) {
        if (toDoWorks == null) return;

        String filename = saveFile(info.url, info.image);
        if (filename != null && fileUrlMap != null) {
            if (fileUrlMap.get(info.url) == null) {
                fileUrlMap.putIfAbsent(info.url, filename);
            } else {
                removeFile(filename);
            }
        }
    }

    /**
     * Throws ClassCastException for a drawable that is not a BitmapDrawable. The bitmap is
     * recycled in the finally block on every path past this point, so the caller's drawable is
     * unusable afterwards.
     */
    private String saveFile(String url, Drawable image) {
        if (url == null) return null;
        if (image == null) return null;
        if (toDoWorks == null) return null;

        String filename = getFilename(cacheDir, url);
        BitmapDrawable drawable = (BitmapDrawable)image;
        Bitmap b = drawable.getBitmap();
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            if (b.isRecycled()) return null;
            // For "img/a.jpg" this gives "jpg" and selects JPEG. With no dot, lastIndexOf returns
            // -1, the whole URL is used, and PNG is chosen.
            String compress = url.substring(url.lastIndexOf('.')+1);
            if (compress.equals("jpg") || compress.equals("JPG")) b.compress(Bitmap.CompressFormat.JPEG, 100, os);
            else b.compress(Bitmap.CompressFormat.PNG, 100, os);
            if (fileUrlMap.get(url) == null) {
                if (SLog.enabled) {
                    SLog.d("saveFile() : filename : " + filename);
                    SLog.d("saveFile() : url : " + url);
                }
                cache.saveFile(filename, url,
                        System.currentTimeMillis() + EXPIRE_DATE,
                        os.toByteArray());
            } else {
                // If the URL is already mapped, nothing is written and null tells saveImage to
                // skip it.
                return null;
            }
            return filename;
        } catch (final FileNotFoundException e) {
            SLog.wt("saveBitmap", e);
        } catch (final IOException e) {
            SLog.wt("saveBitmap", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final IOException e) {
                    SLog.wt("saveBitmap", e);
                }
            }
            b.recycle();
        }
        return filename;
    }

    /**
     * Returns true only when the map has a file name and checkFile confirms the file. A failed
     * check removes the mapping, while an IOException keeps it and returns false.
     */
    public boolean checkImage(String url) {
        boolean then = false;
        if (toDoWorks == null) {
            if (cacheDir == null) {
                SLog.d("BitmapFileCacheProcessor is not initialized yet.");
                return then;
            }
            initialize(null);
        }
        if (url != null) {
            String filename = fileUrlMap.get(url);
            if (filename == null) {
                fileUrlMap.remove(url);
            } else {
                boolean rc = false;
                try {
                    rc = cache.checkFile(filename);
                    if (!rc) {
                        fileUrlMap.remove(url);
                    } else {
                        then = true;
                    }
                } catch (IOException e) {
                    SLog.wt("cache checkFile", e);
                }
            }
        }

        return then;
    }

    /**
     * Returns null when the URL is unmapped or its file cannot be loaded, and drops the mapping in
     * that case. inPurgeable is set on the decode options.
     */
    public Drawable getImage(String url) {
        Drawable image = null;
        if (toDoWorks == null) {
            if (cacheDir == null) {
                SLog.d("BitmapFileCacheProcessor is not initialized yet.");
                return image;
            }
            initialize(null);
        }
        if (url != null) {
            String filename = fileUrlMap.get(url);
            if (filename == null) {
                fileUrlMap.remove(url);
            } else {
                byte[] fileData = (byte[])null;
                try {
                    fileData = cache.loadFile(filename);
                } catch (IOException e) {
                    SLog.wt("cache load", e);
                }
                if (fileData == null) {
                    fileUrlMap.remove(url);
                } else {
                    Bitmap b = null;
                    try {
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inPurgeable = true;
                        b = BitmapFactory.decodeByteArray(fileData, 0, fileData.length, o);
                    } catch(OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    image = new BitmapDrawable(null, b);
                }
            }
        }

        return image;
    }

    /**
     * Turns the URL hash into eight hex digits plus the suffix. If "00001a2b.cache_img" already
     * exists, it tries "00001a2c.cache_img" and so on until a name is free.
     */
    private static String getFilename(File dir, String url) {
        int hashcode = url.hashCode();
        StringBuilder sb = new StringBuilder(8);
        appendAsHex(hashcode, sb);
        sb.append(FILE_EXTENSION);
        String rc = sb.toString();
        File currentFile = new File(dir, rc);
        // On a name collision, probe the following hash values until a free name is found
        while(currentFile.exists()) {
            sb = new StringBuilder(8);
            ++hashcode;
            appendAsHex(hashcode, sb);
            sb.append(FILE_EXTENSION);
            rc = sb.toString();
            currentFile = new File(dir, rc);
        }
        return rc;
    }

    /**
     * toHexString gives unsigned hex of 1 to 8 digits. 255 becomes "ff" and is padded to
     * "000000ff", and negative hashes already have 8 digits, so they take no padding.
     */
    private static void appendAsHex(int hashcode, StringBuilder sb) {
        String hexStr = Integer.toHexString(hashcode);
        // Left-pad with zeros to eight hex digits
        switch (hexStr.length()) {
        case 1:
            sb.append("0000000");
            break;
        case 2:
            sb.append("000000");
            break;
        case 3:
            sb.append("00000");
            break;
        case 4:
            sb.append("0000");
            break;
        case 5:
            sb.append("000");
            break;
        case 6:
            sb.append("00");
            break;
        case 7:
            sb.append("0");
        }
        sb.append(hexStr);
    }

    /**
     * Private so that the static instance is the only one.
     */
    private ImageFileCacheProcessor() {
    }
}
