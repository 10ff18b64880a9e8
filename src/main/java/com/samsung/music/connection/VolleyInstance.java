package com.samsung.music.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (API calls, with Volley's disk cache) and the image loader
 * that shares a memory cache of bitmaps with code that caches decoded album art itself.
 * SoriApplication calls init once at start.
 */
public class VolleyInstance {
	private static RequestQueue sRequestQueue;
	private static ImageLoader sImageLoader;
	private static BitmapLruCache sLruCache;

	/**
	 * Bitmap memory cache sized in kilobytes to an eighth of the heap; it serves as the image
	 * loader's cache and, through get/put, as a plain key-to-bitmap cache.
	 */
	public static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		public BitmapLruCache(int maxKilobytes) {
			super(maxKilobytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return Math.max(1, bitmap.getByteCount() / 1024);
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}

	/** Makes the queue, cache and loader; later calls keep the first ones. */
	public static synchronized void init(Context context) {
		if (sRequestQueue != null)
			return;
		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		sLruCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
		sImageLoader = new ImageLoader(sRequestQueue, sLruCache);
	}

	public static RequestQueue getRequestQueue() {
		check();
		return sRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		check();
		return sImageLoader;
	}

	public static BitmapLruCache getLruCache() {
		check();
		return sLruCache;
	}

	private static void check() {
		if (sRequestQueue == null)
			throw new IllegalStateException("VolleyInstance.init was not called");
	}
}
