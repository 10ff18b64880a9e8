/*
 * Shows the current song's album art inside a circular position control and lets the user move
 * through the play queue by position, mirroring a music player service. setMusicService stores the
 * service, registers this view as its state callback, fetches the song list for the service's
 * shuffle mode and calls updateView; the service later re-triggers updateView through
 * onViewStateChange. The overridden position hooks preview, start or restore a song by queue
 * index, and each path goes through loadAlbumImage. That method reads local art from the media
 * store or remote art through Volley, sharing one LRU cache, and reports text, image and play
 * state to the MusicControlListener.
 */
package com.samsung.music.widget.view;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Circle view for Music widget
 */
public class LockScreenCircleView extends CircleSeekView implements IMusicPlayerStateCallback {
	
	/**
	 * Also prefixes every key this view puts in the shared Volley LRU cache: TAG plus album id for
	 * local art, TAG plus URL for remote art.
	 */
	private static final String TAG = LockScreenCircleView.class.getSimpleName();
	
	/**
	 * Listener for listening events
	 */
	public interface MusicControlListener {
		void onTextChange(String song, String artist);
		void onImageChange(Bitmap image);
		void onPlayState(boolean isPlaying);
		void onCurrentSongEntry(SongEntry entry);
		void onDuplicateStreaming(String str);
		void onPlayComplete();
		void onPlayLimit(int code);
	}
	
	/**
	 * URI for generating bitmap
	 */
	final private Uri URI = Uri.parse("content://media/external/audio/albumart");
	
	/**
	 * Options for Bitmap
	 */
	final private BitmapFactory.Options BITMAP_OPTION = new BitmapFactory.Options();
	
	/**
	 * Image size for background
	 */
	final private int BACKGROUND_IMAGE_SIZE = 120;
	
	/**
	 * Media service for playing music
	 */
	private IMusicPlayer mService = null;
	
	/**
	 * Current album image bitmap
	 */
	private Bitmap mAlbumImage = null;
	
	/**
	 * Array of songs for playing
	 */
	private ArrayList<SongEntry> mArrSongs = null;
	
	/**
	 * Listener
	 */
	private MusicControlListener mMusicControlListener = null;
	
	/**
	 * Song whose album image was requested last
	 */
	private SongEntry mImageSong = null;

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public LockScreenCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawMore(Canvas canvas) {
		// Adds the album image, centered, on top of what the parent view draws.
		drawAlbumImage(canvas);
	}

	@Override
	protected int getMaxValue() {
		// The queue length reported by the service, or 0 when no service is set.
		return getMusicCount();
	}

	@Override
	protected int getCurrentValue() {
		return getMusicCurrentPosition();
	}

	@Override
	protected void movePosition(int pos) {
		if (mService == null || mArrSongs == null)
			return;
		
		// Previews only: passing false means the listener gets no background image while moving.
		loadAlbumImage(mArrSongs.get(pos), false);
		
		if (mMusicControlListener != null) {
			// Text comes from the local list entry and assumes the song has at least one artist
			// entry.
			mMusicControlListener.onTextChange(
					mArrSongs.get(pos).getName(), 
					mArrSongs.get(pos).getArtistEntrys().get(0).getName());
		}
	}

	@Override
	protected void selectedPosition(int pos) {
		if (mService == null)
			return;
		
		try {
			// Playback starts first, then art and text are loaded with the background enabled.
			mService.startIndexPlay(pos);
			loadAlbumImage(mArrSongs.get(pos), true);
			if (mMusicControlListener != null) {
				mMusicControlListener.onTextChange(
						mArrSongs.get(pos).getName(), 
						mArrSongs.get(pos).getArtistEntrys().get(0).getName());
				mMusicControlListener.onCurrentSongEntry(mArrSongs.get(pos));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void cancelMove() {
		if (mService == null)
			return;
		
		try {
			// Restores art and text to the song the service is really on; the text is taken from
			// the service, not from the list.
			int index = mService.getIndex();
			loadAlbumImage(mArrSongs.get(index), false);
			if (mMusicControlListener != null) {
				mMusicControlListener.onTextChange(
						mService.getMusicName(),
						mService.getSinger());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets music service.
	 * 
	 * @param service
	 */
	public void setMusicService(IMusicPlayer service) {
		mService = service;
		// Converts the queue index to degrees: with 10 songs each step is 36, so index 3 gives
		// 108.
		float val = (360f / getMaxValue());
		this.setCurrentDegree(Math.round(getCurrentValue() * val));
		try {
			mService.registerCallback(this);
			// The list is indexed with the service's index, so it is fetched for the service's
			// current shuffle mode; if that call fails, mode 0 is used.
			mArrSongs = MusicSongManager.getInstance(getContext()).getSongList(mService.getShuffleMode());
		} catch (RemoteException e) {
			e.printStackTrace();
			mArrSongs = MusicSongManager.getInstance(getContext()).getSongList(0);
		}
		updateView();
	}

	/**
	 * Updates the view.
	 */
	public void updateView() {
		// Needs both the service and the song list, because the index below is looked up in that
		// list.
		if (mService == null || mArrSongs == null)
			return;
		float val = (360f / getMaxValue());
		this.setCurrentDegree(Math.round(getCurrentValue() * val));
		try {
			int index = mService.getIndex();
			loadAlbumImage(mArrSongs.get(index), true);
			if (mMusicControlListener != null) {
				mMusicControlListener.onCurrentSongEntry(mArrSongs.get(index));
				mMusicControlListener.onTextChange(
						mService.getMusicName(),
						mService.getSinger());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Redraws so the new degree and any cached image appear.
		invalidate();
	}
	
	/**
	 * Plays or pauses music.
	 * 
	 * @see IMusicPlayer
	 */
	public void play() {
		try {
			if (mService.isPlaying()) {
					mService.pause();
			} else {
				mService.play();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays the next song.
	 * 
	 * @see IMusicPlayer
	 */
	public void nextPlay() {
		try {
			mService.next();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves to the previous song, or restarts the current one after the first three seconds.
	 * 
	 * @see IMusicPlayer
	 */
	public void prev() {
		try {
			// Within the first 3000 ms the previous song plays; later the current index is
			// restarted, e.g. 2500 goes back, 4000 restarts.
			if (mService.getCurrentPosition() <= 3000)
				mService.prev();
			else
				mService.startIndexPlay(mService.getIndex());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Create scaled bitmap. The source is scaled to cover the target area, centered,
	 * and drawn onto a square bitmap of the given height; parts outside are cropped.
	 * @param bm original bitmap
	 * @param width target width
	 * @param height target height
	 * @return scaled bitmap
	 */
	private Bitmap bitmapResize(Bitmap bm, int width, int height) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		
		float scaleWidth = ((float) width) / w;
		float scaleHeight = ((float) height) / h;
		
		// Taking the larger scale makes the image cover the target: 200x100 into 120x120 gives
		// scales 0.6 and 1.2, so 240x120 with left -60, cropping 60 px on each side.
		float scale = Math.max(scaleWidth, scaleHeight);
		
		float currentWidth = scale * w;
		float currentHeight = scale * h;
		
		float left = (width - currentWidth) / 2;
		float top = (height - currentHeight) / 2;
		
		RectF targetRect = new RectF(left, top, left + currentWidth, top + currentHeight);
		
		// The result is a square whose side is height; every caller here passes equal width and
		// height.
		Bitmap dest = Bitmap.createBitmap(height, height, bm.getConfig());
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(bm, null, targetRect, null);
		
		return dest;
	}
	
	/**
	 * Draws album image
	 * @param canvas canvas for updating UI
	 */
	private void drawAlbumImage(Canvas canvas) {
		if (mAlbumImage != null) {
			// Centers the image; the offsets are computed in integers before becoming floats.
			float left = (canvas.getWidth() - mAlbumImage.getWidth())/2;
			float top = (canvas.getHeight() - mAlbumImage.getHeight())/2;
			canvas.drawBitmap(mAlbumImage, left, top, null);
		} else {
			// Requests another draw, so an image set later by the network callback, which does not
			// invalidate, is picked up on a following frame.
			invalidate();
		}
	}
	
	/**
	 * Loads album image for current song
	 * @param song
	 */
	private void loadAlbumImage(SongEntry song, boolean setBackground) {
		try {
			// The image side is the view width minus two stroke widths, e.g. 400 wide with stroke
			// 20 gives 360.
			final int gap = getBackStrokeWidth()*2;
			final int size = getWidth() - gap;

			// Recording the song lets a late network response for an earlier song be dropped.
			mAlbumImage = null;
			mImageSong = song;
			
			if (song.getType().equals("MP3")) {
				// A non-numeric album id throws NumberFormatException, caught below, leaving no
				// image.
				int id = Integer.parseInt(song.getAlbumEntry().gettId());

				if (id > 0) {
					Bitmap b = VolleyInstance.getLruCache().get(TAG + id);
					
					if (b != null) {
						mAlbumImage = Utils.getCircleBitmap(b);
					} else {
						// Local art is read without caching; the uncropped bitmap b, not the
						// circle, feeds the background.
						b = getBitmapImage(id, size, size, false);
						if (b != null)
							mAlbumImage = Utils.getCircleBitmap(b);
					}
					
					if (setBackground && b != null && mMusicControlListener != null) {
						mMusicControlListener.onImageChange(bitmapResize(b, BACKGROUND_IMAGE_SIZE, BACKGROUND_IMAGE_SIZE));
					}
				}
			} else if (song.getType().equals("Streaming") || song.getType().equals("DRM")) {
				// Remote art is requested at size "600" and resized after download.
				final String url = GenerateUrls.getJaketPictureURL(song.getAlbumEntry().gettId(), "600");
				
				Bitmap b = VolleyInstance.getLruCache().get(TAG + url);
				
				if (b != null) {
					mAlbumImage = Utils.getCircleBitmap(b);
					if (setBackground && mMusicControlListener != null)
						mMusicControlListener.onImageChange(bitmapResize(b,BACKGROUND_IMAGE_SIZE, BACKGROUND_IMAGE_SIZE));
				} else {
					// The load is asynchronous, so mAlbumImage stays null until the response
					// arrives.
					VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the song simply keeps no album image.
							log(error.toString());
						}
						
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
							if (imageContainer.getBitmap() != null) {
								// The cache stores the already resized bitmap, so later hits for
								// this URL skip resizing.
								Bitmap b = bitmapResize(imageContainer.getBitmap(), size, size);
								VolleyInstance.getLruCache().put(TAG + url, b);
								// The cache is filled even if the user has moved on, but only the
								// latest requested song updates the view.
								if (mImageSong != song)
									return;
								mAlbumImage = Utils.getCircleBitmap(b);
								if (setBackground && mMusicControlListener != null)
									mMusicControlListener.onImageChange(bitmapResize(b, BACKGROUND_IMAGE_SIZE, BACKGROUND_IMAGE_SIZE));
							}
						}
					});
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the total count of songs.
	 * 
	 * @return total count
	 */
	private int getMusicCount() {
		// Defaults to 0 if there is no service or the remote call fails.
		int count = 0;
		if (mService != null) {
			try {
				count = mService.getPlayTotalCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	
	/**
	 * Gets the current position.
	 * 
	 * @return current position
	 */
	private int getMusicCurrentPosition() {
		int position = 0;
		if (mService != null) {
			try {
				// The queue index, not the playback time.
				position = mService.getIndex();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return position;
	}

	/**
	 * Loads the album art for the given album id, scaled to the given size.
	 * Falls back to the default icon if the image cannot be read.
	 * 
	 * @param id album id
	 * @param w target width
	 * @param h target height
	 * @param isCachable whether to store the result in the image cache
	 * @return album art bitmap
	 */
	public Bitmap getBitmapImage(int id, int w, int h, boolean isCachable) {
		ParcelFileDescriptor fd = null;
		ContentResolver res = getContext().getContentResolver();
		// Album art lives in the media store under the album id appended to the albumart URI.
		Uri uri = ContentUris.withAppendedId(URI, id);

		Bitmap b = null;
		if (uri != null) {
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;

				// Read only the bounds first to choose a sample size
				BITMAP_OPTION.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
						BITMAP_OPTION);

				// Halves while both next halves stay above the target: 1000x800 to 200x200 gives
				// next sizes 500x400, then 250x200; 200 is not above 200, so the sample size is 2.
				int nextWidth = BITMAP_OPTION.outWidth >> 1;
				int nextHeight = BITMAP_OPTION.outHeight >> 1;

				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				// BITMAP_OPTION is one shared field reused by every call, so both flags are set
				// before each decode.
				BITMAP_OPTION.inSampleSize = sampleSize;
				BITMAP_OPTION.inJustDecodeBounds = false;
				b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
						null, BITMAP_OPTION);

				if (b != null) {
					// After a full decode the out sizes are the decoded ones; anything not exactly
					// w by h is stretched to it, ignoring aspect ratio.
					if (BITMAP_OPTION.outWidth != w
							|| BITMAP_OPTION.outHeight != h) {
						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						// The intermediate bitmap is recycled once the scaled copy exists.
						b.recycle();
						b = tmp;
					}
				}
				
				// Stored under TAG plus id, the same key loadAlbumImage reads.
				if (isCachable) {
					VolleyInstance.getLruCache().put(TAG + id, b);
				}
			} catch (Exception e) {
				// Any failure, such as no art for the album, yields the default icon, also cached
				// when requested.
				if (isCachable) {
					VolleyInstance.getLruCache().put(TAG + id, BitmapFactory.decodeResource(getResources(), R.drawable.detail_default_icon));
				}
				b = BitmapFactory.decodeResource(getResources(), R.drawable.detail_default_icon);
			} finally {
				// The descriptor is closed on every path; close errors are ignored.
				try {
					if (fd != null) {
						fd.close();
					}
				} catch (IOException e) {
				}
			}
		}
		return b;
	}
	
	/**
	 * Sets listener for changing music UI 
	 * @param listener
	 */
	public void setOnMusicControlListener(MusicControlListener listener) {
		mMusicControlListener = listener;
	}

	@Override
	public IBinder asBinder() {
		// Delegates to the service's binder, so a service must already be set.
		return mService.asBinder();
	}

	@Override
	public void onViewStateChange() throws RemoteException {
		// Service-side changes re-sync degree, art and text.
		updateView();
	}

	@Override
	public void onProgressChange() throws RemoteException {
	}

	@Override
	public void onPlayComplete() throws RemoteException {
		// Shows the end-of-playback message before notifying the listener.
		Toast.makeText(getContext(), R.string.player_end_playback, Toast.LENGTH_LONG).show();
		if (mMusicControlListener != null)
			mMusicControlListener.onPlayComplete();
	}

	@Override
	public void onListChange() throws RemoteException {
	}

	@Override
	public void onPlayStateChange(int stateCode) throws RemoteException {
		if (mMusicControlListener != null) {
			// Only codes 6 and 7 are mapped, to playing and not playing; any other code is
			// ignored.
			switch (stateCode) {
			case 6:
				mMusicControlListener.onPlayState(true);
				break;
			case 7:
				mMusicControlListener.onPlayState(false);
				break;
			}
		}
	}

	@Override
	public void onPlayLimit(int limitCode) throws RemoteException {
		if (mMusicControlListener != null) {
			// Forwarded unchanged.
			mMusicControlListener.onPlayLimit(limitCode);
		}
	}

	@Override
	public void onDuplicateStreaming(String message) throws RemoteException {
		// The service's message is passed through as is.
		if (mMusicControlListener != null)
			mMusicControlListener.onDuplicateStreaming(message);
	}
	
}
