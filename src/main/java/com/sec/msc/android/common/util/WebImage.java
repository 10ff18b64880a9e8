package com.sec.msc.android.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.sec.msc.android.common.cache.ImageFileCacheProcessor;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.http.ResponseHandlerPlus;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class WebImage
{
	private volatile AtomicBoolean toDoWorks;
	private static final WebImage instance = new WebImage();

	private Object lock = new Object();

	private static ResponseHandlerPlus<Drawable> httpResponseHandler = new ResponseHandlerPlus<Drawable>()
	{
		// A null response means the connection gave no result, so the response code is set to 0
		// and null is returned. A body that cannot be decoded also yields null.
		public Drawable handleResponse(HttpResponse response) throws ClientProtocolException, IOException
		{
			if (response == null)
			{
				setResponseCode(0);
				/* Response does not come due to some connection fail */
				return null;
			}
			HttpEntity rentity = response.getEntity();
			InputStream responseBody = rentity.getContent();

			Drawable d = null;
			if (responseBody != null)
			{
				d = Drawable.createFromStream(responseBody, "src");
			}
			return d;
		}
	};

	public interface IWebImageLinster
	{
		public void onWebImageLoaded();
	}

	private WebImage()
	{
	}

	public static WebImage getInstance()
	{
		return instance;
	}

	/**
	 * Double-checked creation: the unlocked test skips locking once the flag exists, and the
	 * locked test stops two callers from both creating it.
	 */
	public void initialize()
	{
		if (toDoWorks == null)
		{
			synchronized (lock)
			{
				if (toDoWorks == null)
				{
					toDoWorks = new AtomicBoolean(true);
				}
			}
		}
	}

	public void shutDown()
	{
		synchronized (lock)
		{
			toDoWorks = null;
		}
	}

   	public boolean checkCachedwebImage(String url)
   	{
        if(url == null || url.length() == 0)
            return false;
        return ImageFileCacheProcessor.getInstance().checkImage(url);
        	
   	}
	
	public Drawable getCachedwebImage(String url)
	{
        if(url == null || url.length() == 0){
          return null;
        }
        else{
        	return ImageFileCacheProcessor.getInstance().getImage(url);
        }
	}
	

	/**
	 * Checks the cache first. On a miss, the downloaded image is stored with timestamp -1 and no
	 * handler. The caller gets a mutable ARGB_8888 copy of its bitmap in a new BitmapDrawable. The
	 * cast assumes the download decoded to a BitmapDrawable. Only IOException is caught.
	 */
	public Drawable getDrawableWebImage(String url) {
		Drawable drawable = null;

		if (url == null || url.length() == 0) {
			drawable = null;
		} else {
			drawable = ImageFileCacheProcessor.getInstance().getImage(url);
			if (drawable == null) {
				try {
					Drawable img = GetHttpClient.get(url, httpResponseHandler);

					if (img == null) {
						drawable = null;
					} else {

						Bitmap bitmap = ((BitmapDrawable) img).getBitmap()
								.copy(Bitmap.Config.ARGB_8888, true);
						ImageFileCacheProcessor.getInstance().putImage(url, img,
								-1, null);
						drawable = new BitmapDrawable(null, bitmap);
					}
				} catch (IOException e) {
					drawable = null;
					e.printStackTrace();
				}
			}
		} 
		return drawable;
	}

	/**
	 * Only null is rejected here. An empty URL fails the cache check and goes to the download.
	 */
	public Drawable getWebImage(String url) throws IOException, Exception
	{
		Drawable drawable = null;
		if (url == null) {
			drawable = null;
		} else {
			if(checkCachedwebImage(url) == false){
				drawable = GetHttpClient.get(url, httpResponseHandler);
			}
			else {
				drawable = getCachedwebImage(url);
			}

			if (drawable == null) {
				if (SLog.enabled) {
					SLog.i("[Music Hub] getWebImage = null");
				}
				drawable = null;
			}
		}

		return drawable;
	}

	/**
	 * Stores whatever getWebImage returns, including an image that came from the cache, with the
	 * given timestamp and handler. It returns false when nothing was loaded.
	 */
	public boolean getAndSaveWebImage(String url, long timestamp, Handler handler) throws IOException, Exception {
		boolean result = false;

		if (url == null || url.length() == 0) {

			result = false;
		} else {
			Drawable drawable = getWebImage(url);
			if (drawable != null) {
				result = ImageFileCacheProcessor.getInstance().putImage(url, drawable, timestamp, handler);
			}
		}

		return result;
	}
	
	public boolean saveWebImage(String url, Drawable drawable) {
		boolean result = false;

		if (url == null || url.length() == 0) {
			result = false;
		} else {
			if(drawable != null)
				result = ImageFileCacheProcessor.getInstance().putImage(url, drawable, -1, null);
			else
				result = false;
		}
		return result;
	}

}
