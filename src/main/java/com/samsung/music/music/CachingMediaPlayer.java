/*
 * Extends the platform player so that, with proxying on, a remote track plays through a local
 * caching proxy and playback is held while too little is buffered. setDataSource starts the proxy
 * and points the player at it; prepare or the wrapped prepared listener stores milliseconds per
 * buffered percent; the wrapped buffering listener stores the latest percentages; start runs a 500
 * ms watcher that pauses and resumes playback from those values. stop, pause, release and reset
 * end the watcher, and all but pause also stop the proxy.
 */
package com.samsung.music.music;

import android.media.MediaPlayer;
import android.net.Uri;

import com.samsung.music.music.socket.SimpleProxyServer;
import com.samsung.music.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CachingMediaPlayer extends MediaPlayer {
	private boolean useProxy = false;
	private SimpleProxyServer proxy;
	private File cacheFile;
	private long mediaLengthInKb;
	private boolean isPrepared;
	/**
	 * True only while the watcher itself holds playback paused.
	 */
	private boolean isWaitToBuffering;
	private Timer timer;
	private int mDuration;
	/**
	 * Track milliseconds per buffered percent, duration / 100; kept unchanged when the duration is
	 * not positive.
	 */
	private int mBufferingTime;
	private int mNowBufferingPercent;
	private int mBeforeBufferingPercent;

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public void setCacheFile(File cacheFile) {
		this.cacheFile = cacheFile;
	}

	public void setCacheSize(long mediaLengthInKb) {
		this.mediaLengthInKb = mediaLengthInKb;
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {

		// setCacheFile and setCacheSize must be called first, since their values go to the proxy
		// here; cacheFile must be non-null.
		if (useProxy) {
			proxy = new SimpleProxyServer();
			proxy.init();
			proxy.setServer(path);
			proxy.setCacheFile(cacheFile.getAbsolutePath());
			proxy.setCacheSize(mediaLengthInKb);
			proxy.start();

			// setup parameters
			Uri uri = Uri.parse(path);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			int port = uri.getPort();

			// strip "scheme://host/" (and ":port") so the rest can be served through the local proxy
			String newPath = path.substring(scheme.length() + host.length() + 3
					+ 1);
			if (port != -1) {
				newPath = newPath.substring(String.valueOf(port).length() + 1);
			}
			path = "http://127.0.0.1:" + proxy.getPort() + "/" + newPath;
		}

		Logger.i("CachingMediaPlayer", "path ==>> " + path);
		super.setDataSource(path);
	}

	@Override
	public void start() throws IllegalStateException {
		// Readiness comes from prepare or from the prepared wrapper, which only
		// setOnPreparedListener installs; until then start does nothing.
		if (!isPrepared) {
			return;
		}
		super.start();
		if (useProxy) {
			if (null != timer) {
				timer.cancel();
			}
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// An exception escaping run would end the Timer thread and with it all later
					// runs.
					try {
						if (mNowBufferingPercent < 100) {
							int currentPos = getCurrentPosition();
							if (!isWaitToBuffering && isPlaying()) {
								// Example: a 200000 ms track gives mBufferingTime 2000; at 30
								// percent the threshold is 30 * 2000 * 2 = 120000, so playback
								// pauses once the position reaches 120000 ms.
								if (mNowBufferingPercent * mBufferingTime * 2 <= currentPos) {
									// super.pause avoids this class's pause, which would cancel
									// the watcher and clear the waiting flag.
									CachingMediaPlayer.super.pause();
									isWaitToBuffering = true;
								}
							} else if (isWaitToBuffering) {
								if (mNowBufferingPercent > mBeforeBufferingPercent) {
									if (mNowBufferingPercent * mBufferingTime * 2 > currentPos) {
										CachingMediaPlayer.super.start();
										isWaitToBuffering = false;
									}
								}
							}
						} else {
							if (isWaitToBuffering) {
								CachingMediaPlayer.super.start();
								isWaitToBuffering = false;
							}
							if (null != timer) {
								timer.cancel();
								timer.purge();
								timer = null;
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}  catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}, 0, 500);
		}
	}

	@Override
	public void stop() throws IllegalStateException {
		if (useProxy) {
			if (proxy != null && !proxy.isStopped()) {
				// Stopped on a new thread so the caller does not wait on the proxy.
				new Thread(new Runnable() {
					public void run() {
						proxy.stop();
					}
				}).start();
			}
			try {
				if (null != timer) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			isWaitToBuffering = false;
		}
		super.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		if (useProxy) {
			try {
				if (null != timer) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			isWaitToBuffering = false;
		}
		super.pause();
	}

	@Override
	public void release() {
		if (useProxy) {
			if (proxy != null && !proxy.isStopped()) {
				new Thread(new Runnable() {
					public void run() {
						proxy.stop();
					}
				}).start();
			}
			try {
				if (null != timer) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			isWaitToBuffering = false;
		}
		super.release();
	}

	@Override
	public void reset() {
		if (useProxy) {
			if (proxy != null && !proxy.isStopped()) {
				new Thread(new Runnable() {
					public void run() {
						proxy.stop();
					}
				}).start();
			}
			try {
				if (null != timer) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			isWaitToBuffering = false;
		}
		// Clearing readiness and both percentages means the next track needs a fresh prepare and
		// starts its watcher from zero.
		isPrepared = false;
		mNowBufferingPercent = 0;
		mBeforeBufferingPercent = 0;
		super.reset();
	}

	private OnPreparedListener preparedListenerFromClient;

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		// The client's listener is kept and the internal wrapper installed instead, so readiness
		// is stored before the client hears of it.
		preparedListenerFromClient = listener;
		super.setOnPreparedListener(preparedListener);
	}

	private OnPreparedListener preparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			isPrepared = true;
			if (useProxy) {
				mDuration = getDuration();
				if (mDuration > 0) {
					mBufferingTime = mDuration / 100;
				}
			}

			if (preparedListenerFromClient != null) {
				preparedListenerFromClient.onPrepared(mp);
			}
		}
	};

	@Override
	public void prepare() throws IOException, IllegalStateException {
		super.prepare();
		isPrepared = true;
		if (useProxy) {
			mDuration = getDuration();
			if (mDuration > 0) {
				mBufferingTime = mDuration / 100;
			}
		}
	}

	private OnBufferingUpdateListener bufferingUpdateListenerFromClient;

	private OnBufferingUpdateListener bufferingUpdateListener = new OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// The old value moves to the previous slot first, so the watcher can tell whether
			// buffering advanced.
			mBeforeBufferingPercent = mNowBufferingPercent;
			mNowBufferingPercent = percent;
			if (bufferingUpdateListenerFromClient != null) {
				bufferingUpdateListenerFromClient.onBufferingUpdate(mp, percent);
			}
		}
	};

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Only this installs the wrapper; when proxying without it the percentage stays 0, so the
		// threshold stays 0 and the watcher pauses playback with nothing to resume it.
		bufferingUpdateListenerFromClient = listener;
		super.setOnBufferingUpdateListener(bufferingUpdateListener);
	}
}
