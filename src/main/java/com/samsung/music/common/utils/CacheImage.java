/*
 * Caches scaled album-art drawables in one process-wide instance, keyed by the local file path
 * they were decoded from. putImageLocal decodes the file, shrinks it to 80x80, evicts the oldest
 * entry when the cache is full and records the path in a history list. getImage then looks the
 * drawable up by the same path. The history list keeps keys in insertion order, so eviction is
 * first-in, first-out. The remote and artist maps are only cleared here, and the host type is only
 * stored and returned.
 */
package com.samsung.music.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.music.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton in-memory cache of album art drawables. Local images are decoded,
 * scaled down and kept up to a fixed count; the oldest entry is dropped first.
 */
public final class CacheImage {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no
     * lazy-creation check.
     */
    private static CacheImage cacheImage = new CacheImage();

    /**
     * mDefaultThumbnailResourceIdIndex stays 0 in this class, so both default getters return the
     * first entry of their arrays.
     */
    private int[] mDefaultThumbnailResourceId = new int[] {
            R.drawable.musichub_album_art_small,
        };

    private int[] mDefaultThumbnail480ResourceId = new int[] {
            R.drawable.musichub_album_art_small,
        };

    private int mDefaultThumbnailResourceIdIndex = 0;

    /**
     * This limit applies to each map separately, and manageCache enforces it.
     */
    private static final int MAX_CACHE_IMAGE = 100;

    private HashMap<String, Drawable> mImagesRemote = new HashMap<String, Drawable>();

    private HashMap<String, Drawable> mImagesLocal;
    private ArrayList<String> cacheImagesHistoryRemote;
    /**
     * Holds the same keys as mImagesLocal, oldest at index 0; manageCache depends on the two
     * staying in step.
     */
    private ArrayList<String> cacheImagesHistoryLocal;
    private HashMap<String, Drawable> mArtistImagesRemote;
    private ArrayList<String> cacheArtistImagesHistoryRemote;

    public static final int REMOTE_HOST = 0;
    public static final int LOCAL_HOST = 1;
    private int mHostType;

    public static CacheImage getInstance() {
        return cacheImage;
    }

    private CacheImage() {
        mImagesRemote.clear();
        mImagesLocal = new HashMap<String, Drawable>();
        mImagesLocal.clear();
        mArtistImagesRemote = new HashMap<String, Drawable>();
        mArtistImagesRemote.clear();
        cacheImagesHistoryRemote = new ArrayList<String>();
        cacheImagesHistoryRemote.clear();
        cacheImagesHistoryLocal = new ArrayList<String>();
        cacheImagesHistoryLocal.clear();
        cacheArtistImagesHistoryRemote = new ArrayList<String>();
        cacheArtistImagesHistoryRemote.clear();
        mHostType = REMOTE_HOST;
    }

    public int getHostType() {
        return mHostType;
    }

    /**
     * @param hostType ( 0 : Remote Host, 1 : Local Host )
     */
    public void setHostType(int hostType) {
        mHostType = hostType;
    }

    public Drawable getImage(String imageUrl) {
        return imageUrl == null ? null : mImagesLocal.get(imageUrl);
    }

    public Drawable getArtistImage(String imageUrl) {
        return imageUrl == null ? null : null;
    }

    /**
     * put Image to cache
     * 
     * @param albumArt : image file path(local)
     */
    public void putImageLocal(String albumArt) {
        if (albumArt == null) {
            return;
        }

        Drawable image = null;
        Bitmap bm = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPurgeable = true;
        // decodeFile yields null for a missing or unreadable file, in which case nothing is cached
        // and any earlier entry for this path is kept.
        bm = BitmapFactory.decodeFile(albumArt, options);

        if (bm != null) {
            bm = resizeBitmap(bm);
            image = new BitmapDrawable(null, bm);
        }

        if (image != null) {
            // Dropping an existing entry first means a re-added path counts only once toward the
            // limit and moves to the newest position. With 100 entries including this path,
            // removal leaves 99, so manageCache evicts nothing.
            if (mImagesLocal.remove(albumArt) != null) {
                cacheImagesHistoryLocal.remove(albumArt);
            }

            // This runs before the insert so the size never exceeds the limit. At 100 entries it
            // removes the oldest, leaving 99, and the add brings it back to 100.
            manageCache(mImagesLocal, cacheImagesHistoryLocal);

            cacheImagesHistoryLocal.add(albumArt);
            mImagesLocal.put(albumArt, image);
        }
    }

    private Bitmap resizeBitmap(Bitmap bitmap) {
        final Bitmap result;

        // Every image becomes exactly 80x80 whatever its aspect ratio, with filtering on.
        result = Bitmap.createScaledBitmap(bitmap, 80, 80, true);

        // Recycling the source when it is the returned object would invalidate the cached image.
        if (result != bitmap) {
            // Same bitmap is returned if sizes are the same
            bitmap.recycle();
        }
        return result;
    }

    private void manageCache(HashMap<String, Drawable> cacheList, ArrayList<String> cacheListHistory) {
        // Evicts at most one entry per call, which suffices because each put adds only one.
        if (cacheList.size() >= MAX_CACHE_IMAGE) {
            cacheList.remove(cacheListHistory.get(0));
            cacheListHistory.remove(0);
        }

    }

    /**
     * Maps and their history lists are cleared together so that no history list keeps keys its map
     * no longer holds.
     */
    public void clearCacheImage() {
        mImagesRemote.clear();
        mImagesLocal.clear();
        mArtistImagesRemote.clear();
        cacheImagesHistoryRemote.clear();
        cacheImagesHistoryLocal.clear();
        cacheArtistImagesHistoryRemote.clear();
    }

    public int getDefaultThumbnailResourceId() {
        return mDefaultThumbnailResourceId[mDefaultThumbnailResourceIdIndex];
    }

    public int getDefaultThumbnail480ResourceId() {
        return mDefaultThumbnail480ResourceId[mDefaultThumbnailResourceIdIndex];
    }
}
