/*
 * Loads a bitmap for a numeric id held in mUrl on a supplied thread pool and shows it in this
 * ImageView. setImageUrl stores the id, executor and handler, then calls loadImageIfNecessary,
 * which onLayout also runs until a request exists. That method builds an ImageMessage and queues
 * an ImageViewRunnable. The runnable takes a cached bitmap or loads one through
 * MyMusicManager.DeviceAlbumImage, then sends a Message whose obj is the ImageMessage to the
 * handler. Cancelling only sets a flag that the runnable checks.
 */
package com.samsung.music.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.utils.MyMusicManager;

import java.util.concurrent.ThreadPoolExecutor;

public class LocalImageView extends ImageView {

	private String mUrl = null;

	private int mDefaultImageId = 0;

	private ThreadPoolExecutor executor = null;

	private Handler imageHandler = null;

	private ImageMessage imageMessage = null;

	public LocalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LocalImageView(Context context) {
		this(context, null);
	}

	public LocalImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setImageUrl(String url, ThreadPoolExecutor executor,
			Handler imageHandler) {
		mUrl = url;
		this.executor = executor;
		this.imageHandler = imageHandler;
		loadImageIfNecessary(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only a view with no request yet retries here. This covers a setImageUrl call that was
		// skipped because the view had no size then.
		if (imageMessage == null) {
			loadImageIfNecessary(true);
		}
	}

	void loadImageIfNecessary(final boolean isInLayoutPass) {

		int width = getWidth();
		int height = getHeight();
		boolean wrapWidth = false, wrapHeight = false;
		if (getLayoutParams() != null) {
			wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
			wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// if the view's bounds aren't known yet, and this is not a
		// wrap-content/wrap-content
		// view, hold off on loading the image.
		boolean isFullyWrapContent = wrapWidth && wrapHeight;
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}

		// if the URL to be loaded in this view is empty, cancel any old
		// requests and clear the
		// currently loaded image.
		if (TextUtils.isEmpty(mUrl)) {
			if (imageMessage != null) {
				imageMessage.cancelRequest();
				imageMessage = null;
			}
			setDefaultImageOrNull();
			return;
		}

		// if there was an old request in this view, check if it needs to be
		// canceled.
		if (imageMessage != null) {
			if(imageMessage.getId()==-1){
			}else if (String.valueOf(imageMessage.getId()).equals(mUrl)) {
				// if the request is for the same image, return.
				return;
			}else{
				// A request for a different id is flagged cancelled, and the default image shows
				// while the new one loads.
				imageMessage.cancelRequest();
				setDefaultImageOrNull();
			}
		}

		// mUrl must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
		// "42" yields id 42, which then matches mUrl in the same-image check above.
		ImageMessage newImageMessage = new ImageMessage(
				Integer.parseInt(mUrl), new OnImageResultListener() {

					@Override
					public void onSuccess(Bitmap bitmap, boolean isCacheImage) {
						// A result whose message has been replaced or cleared is dropped.
						// Comparing the listener instance stops an older load from overwriting a
						// newer image.
						if (imageMessage == null || imageMessage.onImageResultListener != this) {
							return;
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							setImageBitmap(bitmap);
							if (!isCacheImage) {
								// Only freshly loaded bitmaps go into the shared LRU cache, keyed
								// by the id string, so cached results are not stored twice.
								VolleyInstance.getLruCache().put(mUrl, bitmap);
							}
						} else if (mDefaultImageId != 0) {
							setImageResource(mDefaultImageId);
						}

					}
				});
		newImageMessage.id=Integer.parseInt(mUrl);

		ImageViewRunnable newImageViewRunnable = new ImageViewRunnable(
				newImageMessage);

		executor.execute(newImageViewRunnable);
		imageMessage = newImageMessage;
	}

	private void setDefaultImageOrNull() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Detaching cancels the pending load and clears the bitmap. imageMessage becomes null, so
		// onLayout starts a new request if the view is laid out again.
		if (imageMessage != null) {
			imageMessage.cancelRequest();
			setImageBitmap(null);
			imageMessage = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/**
	 * Carries one request: its id, the listener meant to receive the result and, once loaded, the
	 * bitmap and whether it came from the cache.
	 */
	public class ImageMessage {
		private boolean isCancel = false;
		public OnImageResultListener onImageResultListener = null;
		public boolean isCache = false;
		public Bitmap bitmap = null;
		private int id=-1;

		public ImageMessage(int id, OnImageResultListener onImageResultListener) {
			super();
			this.id=id;
			this.onImageResultListener = onImageResultListener;
		}

		public void cancelRequest() {
			isCancel = true;
		}
		
		public int getId() {
			return id;
		}

	}

	class ImageViewRunnable implements Runnable {

		private ImageMessage imageMessage = null;

		public ImageViewRunnable(ImageMessage imageMessage) {
			super();
			this.imageMessage = imageMessage;
		}

		@Override
		public void run() {
			// The cancel flag is tested before the load and again after it, so a request cancelled
			// meanwhile sends nothing to the handler.
			if (!imageMessage.isCancel) {
				Bitmap bitmap = MyMusicManager.DeviceAlbumImage
						.getCacheBitmapImage(imageMessage
								.getId());
				if (bitmap != null) {
					if (!imageMessage.isCancel) {
						imageMessage.bitmap = bitmap;
						imageMessage.isCache = true;
						Message msg = Message.obtain();
						msg.obj = imageMessage;
						imageHandler.sendMessage(msg);
					}
				} else {
					bitmap = MyMusicManager.DeviceAlbumImage.getBitmapImage(getContext(), imageMessage.getId());

					if (!imageMessage.isCancel) {
						imageMessage.bitmap = bitmap;
						Message msg = Message.obtain();
						msg.obj = imageMessage;
						imageHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	public interface OnImageResultListener {
		public void onSuccess(Bitmap bitmap, boolean isCacheImage);
	}

}
