package com.samsung.music.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The covers: each is fetched once from its URL on a worker, kept in memory by its id, and
 * announced with a coverart_available message (arg1 the size asked, obj the id, data the cover).
 * Until then the asker gets its default.
 */
public class CoverArtManager {
    private static final String TAG = "CoverArtManager";

    private final MusicApplication app;
    private final LruCache<String, BitmapDrawable> covers = new LruCache<String, BitmapDrawable>(64);
    private final HashSet<String> loading = new HashSet<String>();
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private int requestCount;
    private int currentId;

    public CoverArtManager(MusicApplication app) {
        this.app = app;
    }

    /** The cover of a catalog item by its id, at the catalog; null without a catalog. */
    public final String getCoverArtUrl(String id) {
        return getScaledCoverArtUrl(id, 0, 0);
    }

    public final String getScaledCoverArtUrl(String id, int width, int height) {
        String base = app.catalogConfig.getCatalogUrl();
        if (id == null || base == null) {
            return null;
        }
        try {
            String url = base + "COVERART?id=" + URLEncoder.encode(id, "UTF-8");
            return width > 0 ? url + "&w=" + width + "&h=" + height : url;
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    /** An id under which an asker recognises its own covers. */
    public final synchronized int getRequestId() {
        return ++requestCount;
    }

    /** The size of the song's cover last asked; its announcement carries it (arg1). */
    public final int getCurrentId() {
        return currentId;
    }

    public final int getCoverSize() {
        return app.context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    private BitmapDrawable drawable(int resId) {
        return new BitmapDrawable(app.context.getResources(),
                BitmapFactory.decodeResource(app.context.getResources(), resId));
    }

    public final BitmapDrawable getDefaultCover() {
        return drawable(R.drawable.player_thumbnail_default);
    }

    public final BitmapDrawable getRadioCover() {
        return drawable(R.drawable.splash_radio);
    }

    public final BitmapDrawable getArtistRadioCover() {
        return drawable(R.drawable.musichub_artists_default);
    }

    /** The song's cover at the size, or the default while it is fetched. */
    public final BitmapDrawable getCover(AriaSong song, int width, int height, boolean highQuality,
            BitmapDrawable defaultCover) {
        currentId = width;
        // a cover given as a catalog id is the catalog's
        String url = song.getCoverArtUrl();
        BitmapDrawable cover = loadImage(song.getCoverArtId(), url == null || url.contains(":") ? url : getCoverArtUrl(url), highQuality, width, height, false, false,
                Bitmap.CompressFormat.JPEG, null);
        return cover != null ? cover : defaultCover;
    }

    /**
     * The image under key, or null while it is fetched from url (then announced). The other
     * arguments say how the image is kept; in memory here.
     */
    public final BitmapDrawable loadImage(final String key, final String url, boolean highQuality, final int width,
            final int height, boolean rounded, boolean persist, Bitmap.CompressFormat format, Object tag) {
        if (key == null) {
            return null;
        }
        BitmapDrawable cover = covers.get(key);
        if (cover != null || url == null) {
            return cover;
        }
        synchronized (loading) {
            if (!loading.add(key)) {
                return null;
            }
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                BitmapDrawable image = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = null;
                    try {
                        in = connection.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            if (width > 0 && height > 0) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            }
                            image = new BitmapDrawable(app.context.getResources(), bitmap);
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "cover " + url + ": " + e);
                }
                synchronized (loading) {
                    loading.remove(key);
                }
                if (image != null) {
                    covers.put(key, image);
                    ClientMessage.post(R.message.coverart_available, width, 0, key, image);
                }
            }
        });
        return null;
    }
}
