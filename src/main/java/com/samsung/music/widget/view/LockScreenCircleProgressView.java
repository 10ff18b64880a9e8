/*
 * Draws a lock-screen progress ring whose maximum and current values come from the bound music
 * service's duration and position, and draws the current song's round album art in its center.
 * After setMusicService registers this view as the service callback and loads the song list,
 * service events call updateView, which loads the cover and passes the song entry, title, artist
 * and background image to an optional MusicControlListener. Next and previous move a local index
 * and redraw at once, while the service switch is sent one second later through a handler. Covers
 * are cached in the shared Volley LRU cache under keys prefixed with the class name.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class LockScreenCircleProgressView extends CircleProgressBarView implements IMusicPlayerStateCallback {
	private static final String TAG = LockScreenCircleProgressView.class.getSimpleName();
	/**
	 * getBitmapImage appends the album id to this base URI to open the stored cover for that
	 * album.
	 */
	private final Uri URI = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Shared by every getBitmapImage call, which resets inJustDecodeBounds and inSampleSize on
	 * each call before decoding.
	 */
	private final BitmapFactory.Options BITMAP_OPTION = new BitmapFactory.Options();

	/**
	 * Side in pixels of the square bitmap sent to onImageChange as the background.
	 */
	private final int BACKGROUND_IMAGE_SIZE = 200;
	private final int MESSAGE_SET_MUSIC = 1;
	/**
	 * Milliseconds a queued song switch waits before reaching the service; another next or prev
	 * tap within this time replaces it.
	 */
	private final int MESSAGE_DELAY_TIME = 1000;
	/**
	 * Index passed by the two-argument loadAlbumImage so that a late network response sets the
	 * cover with no position check.
	 */
	private final int INVALID_VALUE = -1;
	private IMusicPlayer mService = null;
	private Bitmap mAlbumImage = null;
	private ArrayList<SongEntry> mArrSongs = null;

	/**
	 * Index of the song shown; nextPlay and prev change it before the service has switched.
	 */
	private int mCurrentSongPosition = 0;
	/**
	 * Size of mArrSongs, used to wrap the position in nextPlay and prev.
	 */
	private int mSongCount = 0;

	public LockScreenCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MusicControlListener mMusicControlListener = null;

	public interface MusicControlListener {
		public void onImageChange(Bitmap bm);

		public void onTextChange(String songName, String singer);

		public void onCurrentSongEntry(SongEntry songEntry);

		public void onPlayState(boolean isPlay);

		public void onDuplicateStreaming(String message);

		public void onPlayLimit(int requestCode);

		public void onPlayComplete();
	}

	@Override
	protected void drawMore(Canvas canvas) {
		drawAlbumImage(canvas);
	}

	@Override
	protected int getMaxValue() {
		// Returns 0 when there is no service or the remote call fails, like getCurrentValue below.
		return getMusicDuration();
	}

	@Override
	protected int getCurrentValue() {
		return getMusicCurrentPosition();
	}

	/**
	 * Must run before the control methods do anything, since they all need mService. It loads the
	 * list for the service's shuffle mode and syncs the index. After a RemoteException it falls
	 * back to the list for mode 0 at index 0.
	 */
	public void setMusicService(IMusicPlayer iMusicPlayer) {
		mService = iMusicPlayer;
		try {
			mService.registerCallback(this);
			mArrSongs = MusicSongManager.getInstance(getContext())
					.getSongList(mService.getShuffleMode());
			mService.registerMediaControlClient();
			mCurrentSongPosition = mService.getIndex();
			mSongCount = mArrSongs.size();

		} catch (RemoteException e) {
			e.printStackTrace();
			mArrSongs = MusicSongManager.getInstance(getContext()).getSongList(0);
			mCurrentSongPosition = 0;
			mSongCount = mArrSongs.size();
		}
		updateView();
	}

	// Update Music Image And Text
	public void updateView() {
		if (mService != null && mArrSongs != null) {
			try {
				loadAlbumImage(mArrSongs.get(mService.getIndex()), true);
				mCurrentSongPosition = mService.getIndex();
				if (mMusicControlListener != null) {
					// SongEntry Interface
					mMusicControlListener.onCurrentSongEntry(mArrSongs.get(mService
							.getIndex()));
					// Text Change
					mMusicControlListener.onTextChange(mService.getMusicName(),
							mService.getSinger());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			invalidate();
		}
	}

	/**
	 * Used by nextPlay and prev before the service has switched. Title and first artist come from
	 * the list entry. Passing the index lets a late network cover be dropped if the user has moved
	 * on.
	 */
	public void updateView(int index) {
		// Update Music Image And Text
		if (mArrSongs != null) {
			try {
				loadAlbumImage(mArrSongs.get(index), false, index);
				if (mMusicControlListener != null) {
					// SongEntry Interface
					mMusicControlListener.onCurrentSongEntry(mArrSongs.get(index));
					// Text Change
					mMusicControlListener.onTextChange(mArrSongs.get(index)
							.getName(), mArrSongs.get(index).getArtistEntrys()
							.get(0).getName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			invalidate();
		}
	}

	//MusicService Play
	public void play() {
		// Toggles playback. If the service is not initialized, it opens the current index and
		// starts playing only in onOpenComplete.
		if (mService != null) {
			try {
				if (mService.isPlaying()) {
					mService.pause();
				} else {
					if (!mService.isInitialized()) {
						mService.open(mService.getIndex(), true, new IMusicPlayerOpenListener() {
							
							@Override
							public IBinder asBinder() {
								return mService.asBinder();
							}
							
							@Override
							public void onOpenComplete() throws RemoteException {
								mService.play();
							}
						});
					} else{
						mService.play();
					}
				}
					
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	//MusicService Stop
	public void stop() {
		if (mService != null) {
			try {
				mService.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// MusicService Pause
	public void pause() {
		if (mService != null) {
			try {
				mService.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// MusicService Next Play
	public void nextPlay() {
		// Wraps to the start: with 5 songs, position 4 becomes 0. With an empty list the position
		// stays 0, updateView prints the failed lookup, and index 0 is still queued.
		mCurrentSongPosition++;
		if (mCurrentSongPosition >= mSongCount)
			mCurrentSongPosition = 0;
		updateView(mCurrentSongPosition);
		runMessage(MESSAGE_SET_MUSIC, mCurrentSongPosition);
	}

	// MusicService Prev Play
	public void prev() {
		// Wraps to the end: with 5 songs, position 0 becomes 4.
		mCurrentSongPosition--;
		if (mCurrentSongPosition < 0)
			mCurrentSongPosition = mSongCount - 1;
		updateView(mCurrentSongPosition);
		runMessage(MESSAGE_SET_MUSIC, mCurrentSongPosition);
	}

	// Run Handler(Message)
	private void runMessage(int message, int msec) {
		Message msg = mPlayControlHandler.obtainMessage(message);
		// Drops any pending switch, so after quick taps only the last position reaches the
		// service.
		mPlayControlHandler.removeMessages(message);
		msg.arg1 = msec;
		mPlayControlHandler.sendMessageDelayed(msg, MESSAGE_DELAY_TIME);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the view.
	 */
	private Handler mPlayControlHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MESSAGE_SET_MUSIC:
				try {
					int position = msg.arg1;
					mService.startIndexPlay(position);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Scales by the larger of the two ratios, so the image covers the target and is then centered
	 * and cropped. For example, 400x200 into 200x200 gives scale 1.0, left -100, top 0, which
	 * keeps the middle 200 columns.
	 */
	private Bitmap bitmapResize(Bitmap bm, int newWidth, int newHeight) {
		int imageWidth = bm.getWidth();
		int imageHeight = bm.getHeight();
		float scaleX = (float) newWidth / imageWidth;
		float scaleY = (float) newHeight / imageHeight;
		float scaleFactor = Math.max(scaleX, scaleY);
		float scaledImageWidth = scaleFactor * imageWidth;
		float scaledImageHeight = scaleFactor * imageHeight;
		float left = (newWidth - scaledImageWidth) / 2;
		float top = (newHeight - scaledImageHeight) / 2;
		RectF targetRect = new RectF(left, top, left + scaledImageWidth, top
				+ scaledImageHeight);
		// The output is a square of side newHeight; every caller passes equal width and height.
		Bitmap dest = Bitmap.createBitmap(newHeight, newHeight, bm.getConfig());

		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(bm, null, targetRect, null);

		return dest;
	}

	private void drawAlbumImage(Canvas canvas) {
		if (mAlbumImage != null) {
			float left = (canvas.getWidth() - mAlbumImage.getWidth()) / 2;
			float top = (canvas.getHeight() - mAlbumImage.getHeight()) / 2;
			canvas.drawBitmap(mAlbumImage, left, top, null);
		} else {
			// With no cover yet, asks for another frame, so the view keeps redrawing until the
			// async load sets mAlbumImage.
			invalidate();
		}
	}

	private void loadAlbumImage(SongEntry song, final boolean setBackground) {
		loadAlbumImage(song, setBackground, INVALID_VALUE);
	}

	/**
	 * Loads from the cache first, then from the media store for MP3 or through Volley for
	 * Streaming and DRM. A parse or resource failure is printed and leaves no cover.
	 */
	private void loadAlbumImage(SongEntry song, final boolean setBackground,
			final int index) {
		try {
			// The art must fit inside the ring: a 300 px circle with stroke 10 gives image_size
			// 280.
			int stokeWidth = 2 * getBackStrokeWidth();
			final int image_size = (int) getResources().getDimension(
					R.dimen.lockscreen_circle_size)
					- stokeWidth;
			// Cleared first so the previous song's cover is not drawn while the new one loads.
			mAlbumImage = null;
			if (song.getType().equals("MP3")) {
				int albumId = Integer.parseInt(song.getMP3AlbumID());
				// A zero or negative album id leaves the cover empty.
				if (albumId > 0) {
					Bitmap bm = VolleyInstance.getLruCache().get(
							TAG + albumId);
					if (bm != null) {
						mAlbumImage = Utils.getCircleBitmap(bm);
					} else {
						// getBitmapImage also fills the cache under TAG + albumId, so the next
						// call finds it there.
						bm = getBitmapImage(albumId, image_size, image_size, true);
						if (bm != null)
							mAlbumImage = Utils.getCircleBitmap(bm);
					}
					if(setBackground && bm != null)
						mMusicControlListener.onImageChange(bitmapResize(bm,
								BACKGROUND_IMAGE_SIZE, BACKGROUND_IMAGE_SIZE));
				}
			} else if (song.getType().equals("Streaming")
					|| song.getType().equals("DRM")) {
				// Requests the picture by album id at size "600"; the full URL is also the cache
				// key.
				final String url = GenerateUrls.getJaketPictureURL(song
						.getAlbumEntry().gettId(), "600");
				Bitmap bm = VolleyInstance.getLruCache().get(TAG + url);
				if (bm != null) {
					mAlbumImage = Utils.getCircleBitmap(bm);
					if(setBackground)
						mMusicControlListener.onImageChange(bitmapResize(bm,
								BACKGROUND_IMAGE_SIZE, BACKGROUND_IMAGE_SIZE));
				} else {
					// The Volley response arrives later, so mAlbumImage stays null until then and
					// drawAlbumImage keeps invalidating.
					ImageLoader loader = VolleyInstance.getImageLoader();
					loader.get(url,
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									log(volleyError.toString());
								}

								@Override
								public void onResponse(ImageLoader.ImageContainer response,
										boolean arg1) {
									if (response.getBitmap() != null) {

										Bitmap resizeBitmap = bitmapResize(
												response.getBitmap(), image_size,
												image_size);
										VolleyInstance.getLruCache().put(
												TAG + url, resizeBitmap);
										// When an index was given, the cover is applied only if
										// the user is still on that song; the cache is filled
										// either way.
										if(index == INVALID_VALUE)
											mAlbumImage = Utils.getCircleBitmap(resizeBitmap);
										else{
											if(mCurrentSongPosition == index)
												mAlbumImage = Utils.getCircleBitmap(resizeBitmap);
										}
										if(setBackground)
											mMusicControlListener
												.onImageChange(bitmapResize(
														resizeBitmap,
														BACKGROUND_IMAGE_SIZE,
														BACKGROUND_IMAGE_SIZE));
									} else {
										// A response without a bitmap falls back to the default
										// lock-screen drawable, with no position check.
										Bitmap bitmapResize = bitmapResize(
												BitmapFactory
														.decodeResource(
																getResources(),
																R.drawable.lockscreen_default),
												image_size, image_size);
										mAlbumImage = Utils
												.getCircleBitmap(bitmapResize);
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

	private int getMusicDuration() {
		int duration = 0;
		if (mService != null) {
			try {
				duration = mService.getDuration();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return duration;
	}

	private int getMusicCurrentPosition() {
		int position = 0;
		if (mService != null) {
			try {
				position = mService.getCurrentPosition();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return position;
	}

	/**
	 * Frees the cover bitmap; drawAlbumImage then keeps invalidating until a new cover loads.
	 */
	public void onImageFree() {
		if (mAlbumImage != null) {
			mAlbumImage.recycle();
			mAlbumImage = null;
		}
	}

	/**
	 * Decodes twice: first only the bounds, then with a power-of-two sample size, then scales to
	 * exactly w by h. For 1200x1200 and a target of 280: the halves 600 and 300 both exceed 280,
	 * so the sample size becomes 4 and gives 300x300, which is then scaled to 280x280.
	 */
	public Bitmap getBitmapImage(final int albumID, int width, int height,
			boolean isCache) {
		final int w = width;
		final int h = height;
		ContentResolver res = getContext().getContentResolver();
		Uri uri = ContentUris.withAppendedId(URI, albumID);
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;
				BITMAP_OPTION.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
						BITMAP_OPTION);
				int nextWidth = BITMAP_OPTION.outWidth >> 1;
				int nextHeight = BITMAP_OPTION.outHeight >> 1;
				// Stops while the halved size is still at least the target, so the decoded bitmap
				// is never smaller than requested.
				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}

				BITMAP_OPTION.inSampleSize = sampleSize;
				BITMAP_OPTION.inJustDecodeBounds = false;
				Bitmap b = BitmapFactory.decodeFileDescriptor(
						fd.getFileDescriptor(), null, BITMAP_OPTION);
				if (b != null) {
					// After a full decode, outWidth and outHeight hold the sampled size, not the
					// source size.
					if (BITMAP_OPTION.outWidth != w
							|| BITMAP_OPTION.outHeight != h) {

						Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
						b.recycle();
						b = tmp;
					}
				}
				if (isCache)
					VolleyInstance.getLruCache().put(TAG + albumID, b);

				return b;
			} catch (Exception e) {
				if (isCache)
					VolleyInstance.getLruCache().put(
							TAG + albumID,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.detail_default_icon));
				return BitmapFactory.decodeResource(getResources(),
						R.drawable.detail_default_icon);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}

	public void setOnMusicControlListener(MusicControlListener listener) {
		mMusicControlListener = listener;
	}

	@Override
	public IBinder asBinder() {
		return mService.asBinder();
	}

	@Override
	public void onViewStateChange() throws RemoteException {
		// Each state change from the service refreshes the cover and text from the service's
		// current index.
		updateView();
	}

	@Override
	public void onProgressChange() throws RemoteException {

	}

	@Override
	public void onPlayComplete() throws RemoteException {
		// Shows the end-of-playback toast, then tells the listener.
		if (getContext() != null)
			Toast.makeText(getContext(), R.string.player_end_playback,
					Toast.LENGTH_LONG).show();
		if (mMusicControlListener != null)
			mMusicControlListener.onPlayComplete();
	}

	@Override
	public void onListChange() throws RemoteException {

	}

	@Override
	public void onPlayStateChange(int playstate) throws RemoteException {
		if (mMusicControlListener != null) {
			// Only states 6 and 7 are forwarded, as true and false; all others are ignored.
			switch (playstate) {
			case 6:
				mMusicControlListener.onPlayState(true);
				break;
			case 7:
				mMusicControlListener.onPlayState(false);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPlayLimit(int requestCode) throws RemoteException {
		if (mMusicControlListener != null)
			mMusicControlListener.onPlayLimit(requestCode);
	}

	@Override
	public void onDuplicateStreaming(String singer) throws RemoteException {
		// The string is passed to the listener unchanged.
		if (mMusicControlListener != null)
			mMusicControlListener.onDuplicateStreaming(singer);
	}

	/**
	 * Returns the entry at the service's index, or null when the list is not loaded or the remote
	 * call fails.
	 */
	public SongEntry getCurrentSong() {
		if (mArrSongs == null)
			return null;
		try {
			return mArrSongs.get(mService.getIndex());
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

}
