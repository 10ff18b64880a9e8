/*
 * Turns media-button broadcasts into commands on the shared IMusicPlayer taken from
 * SoriApplication, then refreshes the home widgets and aborts the ordered broadcast. Headset-hook
 * presses are counted. The first press toggles play or pause at once, and a handler message posted
 * 400 ms after the latest press reads the count: two presses skip to the next track and three go
 * to the previous one, after which the count resets. The click count, last click time and skipNext
 * flag are static, so they persist across receiver instances. Only every other broadcast is acted
 * on.
 */
package com.samsung.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.samsung.music.application.SoriApplication;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.utils.Logger;
import com.samsung.music.widget.HomeBaseAppWidget;

public class HeadSetControlReceiver extends BroadcastReceiver {

    /**
     * Set from SoriApplication._iMusicPlayer either in onReceive or by the IMusicAppBinder
     * constructor; the hook, play and pause branches do nothing while it is null.
     */
    IMusicPlayer iMusicPlayer = null;
    /**
     * Flips on every broadcast, and being static the alternation carries over to new receiver
     * instances.
     */
    static boolean skipNext = false;
    private IMusicAppBinder appBinder;
    /**
     * Holds KeyEvent event time in milliseconds of the latest counted hook press, or 0 after a
     * triple press.
     */
    private static long mLastClickTime = 0;
    private static int mClickCount = 0;
    /**
     * Runs 400 ms after the most recent hook press, because each press cancels the pending
     * message, so it sees the final count.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (mClickCount == 2) {
		try {
		    iMusicPlayer.next();
		    mClickCount = 0;
		} catch (RemoteException e) {
		    Logger.error(e);
		}
	    } else if (mClickCount == 3) {
		try {
		    iMusicPlayer.prev();
		    mClickCount = 0;
		} catch (RemoteException e) {
		    Logger.error(e);
		}
	    }
	    // Reset happens on every path, including a count of 1 or a caught RemoteException; the
	    // widget refresh uses the application context kept by appBinder, since the handler has no
	    // receiver context.
	    mClickCount = 0;
	    updateWidget(appBinder.getContext());

	}
    };

    private String TAG = "HeadSetControlReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
	if (appBinder == null) {
	    appBinder = new IMusicAppBinder(context);
	}
	if (appBinder != null && iMusicPlayer == null) {
	    try {
		iMusicPlayer = SoriApplication._iMusicPlayer;
	    } catch (Exception e) {
		Logger.error(e);
	    }
	}
	try {
	    if (iMusicPlayer == null && appBinder == null) {
		appBinder = new IMusicAppBinder(context);
	    }
	} catch (Exception e) {
	    Logger.error(e);
	}

	if (skipNext) { // only every other broadcast is handled
	    skipNext = false;
	    // The skipped broadcast is still aborted, so lower-priority receivers of the ordered
	    // broadcast do not get it either.
	    abortBroadcast();
	} else {
	    skipNext = true;
	    final String action = intent.getAction();

	    if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {

		final KeyEvent event = intent
			.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		// By this point skipNext has already flipped, and a broadcast without a key event is
		// returned without being aborted.
		if (event == null) {
		    return;
		}

		final int keycode = event.getKeyCode();
		final long eventtime = event.getEventTime();
		Logger.e("", "keycode : " + keycode);
		try {
		    if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
			mClickCount++;
			// Cancelling any pending message restarts the 400 ms window at this press.
			mHandler.removeMessages(0);
			mHandler.removeCallbacksAndMessages(null);
			// Trace with presses at 1000 and 1250: the first takes the toggle branch and stores
			// 1000; the second makes the count 2 with 250 < 400, reposts the message and stores
			// 1250; with no third press the message at about 1650 calls next().
			if (iMusicPlayer != null
				&& (eventtime - mLastClickTime) < 400
				&& mClickCount == 3) {
			    mHandler.sendEmptyMessageDelayed(0, 400);
			    // Clearing the time makes a fourth press fail the 400 ms test and fall to the
			    // toggle branch, while the count keeps rising past 3.
			    mLastClickTime = 0;
			} else if (iMusicPlayer != null
				&& (eventtime - mLastClickTime) < 400
				&& mClickCount == 2) {
			    mHandler.sendEmptyMessageDelayed(0, 400);
			    mLastClickTime = eventtime;
			} else if (iMusicPlayer != null
				&& iMusicPlayer.isPlaying()) {
			    iMusicPlayer.pause();
			    mLastClickTime = eventtime;
			    mHandler.sendEmptyMessageDelayed(0, 400);
			} else if (iMusicPlayer != null
				&& !iMusicPlayer.isPlaying()) {
			    // An uninitialized player first opens its current index and plays only once the
			    // open callback fires.
			    if (!iMusicPlayer.isInitialized()) {
				iMusicPlayer.open(iMusicPlayer.getIndex(),
					true, new IMusicPlayerOpenListener() {

					    @Override
					    public IBinder asBinder() {
						return iMusicPlayer.asBinder();
					    }

					    @Override
					    public void onOpenComplete()
						    throws RemoteException {

						iMusicPlayer.play();
						mLastClickTime = eventtime;
						mHandler.sendEmptyMessageDelayed(
							0, 400);
					    }
					});
			    } else {
				iMusicPlayer.play();
			    }
			    mLastClickTime = eventtime;
			    mHandler.sendEmptyMessageDelayed(0, 400);
			}
		    } else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
			iMusicPlayer.prev();
		    else if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT)
			iMusicPlayer.next();
		    else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			// The play/pause branches open the current track first when the player is
			// uninitialized, and act and refresh the widget inside the open callback.
			if (iMusicPlayer != null && !iMusicPlayer.isPlaying()) {
			    if (!iMusicPlayer.isInitialized()) {
				iMusicPlayer.open(iMusicPlayer.getIndex(),
					true, new IMusicPlayerOpenListener() {

					    @Override
					    public IBinder asBinder() {
						return iMusicPlayer.asBinder();
					    }

					    @Override
					    public void onOpenComplete()
						    throws RemoteException {

						iMusicPlayer.play();
						updateWidget(context);
					    }
					});
			    } else {
				iMusicPlayer.play();
			    }
			} else if (iMusicPlayer != null
				&& iMusicPlayer.isPlaying()) {
			    if (!iMusicPlayer.isInitialized()) {
				iMusicPlayer.open(iMusicPlayer.getIndex(),
					true, new IMusicPlayerOpenListener() {

					    @Override
					    public IBinder asBinder() {
						return iMusicPlayer.asBinder();
					    }

					    @Override
					    public void onOpenComplete()
						    throws RemoteException {

						iMusicPlayer.pause();
						updateWidget(context);
					    }
					});
			    } else {
				iMusicPlayer.pause();
			    }
			}
		    } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			// PLAY acts only when the player is not playing, and PAUSE only when it is, so a
			// repeated key changes nothing.
			if (iMusicPlayer != null && !iMusicPlayer.isPlaying()) {
			    if (!iMusicPlayer.isInitialized()) {
				iMusicPlayer.open(iMusicPlayer.getIndex(),
					true, new IMusicPlayerOpenListener() {

					    @Override
					    public IBinder asBinder() {
						return iMusicPlayer.asBinder();
					    }

					    @Override
					    public void onOpenComplete()
						    throws RemoteException {

						iMusicPlayer.play();
						updateWidget(context);
					    }
					});
			    } else {
				iMusicPlayer.play();
			    }
			}
		    } else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (iMusicPlayer != null && iMusicPlayer.isPlaying()) {
			    if (!iMusicPlayer.isInitialized()) {
				iMusicPlayer.open(iMusicPlayer.getIndex(),
					true, new IMusicPlayerOpenListener() {

					    @Override
					    public IBinder asBinder() {
						return iMusicPlayer.asBinder();
					    }

					    @Override
					    public void onOpenComplete()
						    throws RemoteException {

						iMusicPlayer.pause();
						updateWidget(context);
					    }
					});
			    } else {
				iMusicPlayer.pause();
			    }
			}
		    }
		} catch (Exception e) {
		    Logger.error(e);
		}
		// Runs even after a caught exception, so the widget reflects whatever state the player
		// reached.
		updateWidget(context);

		abortBroadcast();
	    }
	}
    }

    private void updateWidget(Context mCtx) {
	// Just to propogate play/pause change to the Widget
	HomeBaseAppWidget.updateWidgets(mCtx);

    }

    /**
     * Being an inner class lets its constructor set the receiver's iMusicPlayer; it copies the
     * application context and player from SoriApplication statics and ignores the passed context.
     */
    public class IMusicAppBinder {

	private Context _aCtx;

	public IMusicAppBinder(Context context) {
	    try {
		_aCtx = SoriApplication.aCtx;
		iMusicPlayer = SoriApplication._iMusicPlayer;
	    } catch (Exception e) {
		Logger.error(e);
	    }
	}

	/**
	 * Returns SoriApplication.aCtx as it was when this binder was built.
	 */
	public Context getContext() {
	    return _aCtx;
	}
    }

}
