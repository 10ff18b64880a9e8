/*
 * Wraps a native audio player behind the MediaPlayer interface. A static block loads three native
 * libraries once per class load and records whether all of them loaded; open checks that flag, the
 * cached state and the URL before calling nativeCreate and nativeOpen. The control methods check
 * the cached state code, call the matching native method and, on success, queue a message on a
 * PlayerHandler. The handler calls the listener on the Looper of the thread that built the player,
 * reading the media time when the message is handled. Volume, seek, duration and buffer methods
 * only log and return fixed values.
 */
package com.lanbedex.android.clientapi.media;

import android.os.Handler;
import android.os.Message;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.media.MediaPlayer;
import com.lanbedex.common.clientapi.media.MediaPlayerListener;
import com.lanbedex.common.clientapi.media.MspotMediaException;
import com.lanbedex.common.clientapi.util.Logger2;

public class NativeMediaPlayer implements MediaPlayer
{
	/**
	 * Set to -1 in the constructor; open logs its value right after nativeCreate.
	 */
	public int playerIndex = -1; // Index to identify player in native layer
	/**
	 * State codes used by the checks below, going by their messages: 1 is CLOSED, 2 is OPENED and
	 * 4 is PLAYING.
	 */
	public int state;			 // Current Player State
	
	private static final String tag = ClientApi.getInstance().getTag();
	/**
	 * Becomes true only after all three loadLibrary calls succeed.
	 */
	private static boolean librariesLoaded = false;
	
	private MediaPlayerListener listener;
	private final PlayerHandler handler;
	private boolean looping = false;
	
	static {
		//
		// The native audio stack requires the ffmpeg and mms protocol libraries.
		// The NativeAudioV3 library is the native player.
		Logger2.info("NativeMediaPlayer", "Loading Native Library");
		try
		{
			// The dependencies load before NativeAudioV3. If any load throws UnsatisfiedLinkError,
			// the later libraries are not loaded and librariesLoaded stays false, so open posts
			// error 1000.
			System.loadLibrary("ffmpeg");
			System.loadLibrary("mms");
			System.loadLibrary("NativeAudioV3");
			librariesLoaded = true;
		}
		catch(UnsatisfiedLinkError e) {
			//Ignore this error; it is handled when the player is opened
			Logger2.error("NativeMediaPlayer", "Failed to load native media libraries. Cannot use native media player", e);
		}
	}
   
	/**
	 * Conctructs a new media player.
	 */
	public NativeMediaPlayer() {
		Logger2.debug("NativeMediaPlayer", "NativeMediaPlayer()");
		this.playerIndex = -1;
		resetState(1);
		// Handler() binds to the Looper of the constructing thread, so the player must be built on
		// a thread that has one, and listener callbacks run there.
		this.handler = new PlayerHandler();
	}

	@Override
	public final synchronized void setListener(MediaPlayerListener listener) {
		// The handler reads the listener when it dispatches, so a listener set after an event is
		// queued still receives that event.
		this.listener = listener;
	}

	@Override
	public final synchronized int getState() {
		return state;
	}

	private synchronized boolean resetState(int state)
	{
		this.state = 1;
		return true;
	}

	@Override
	public native synchronized boolean isPlaying();
	
	public native synchronized boolean nativeInit();
	public native synchronized boolean nativeCreate();
	public native synchronized boolean nativeOpen(Object url, long pos);
	public native synchronized boolean nativePlay();
	public native synchronized boolean nativePause();
	public native synchronized boolean nativeEnd(boolean sendListenerNotification);
	public native synchronized long nativeGetMediaTime();
	

	@Override
	public final synchronized boolean init() throws MspotMediaException 
	{
		// Throws in states 1 and 4; in any other state the result of nativeInit is returned.
		boolean initSuccess = false;
		switch (this.getState())
		{
		case 1:
			throw new MspotMediaException("NativeMediaPlayer.init: player is in the CLOSED state");
		case 4:
			throw new MspotMediaException("NativeMediaPlayer.init: player is in the PLAYING state");
		default:
			initSuccess = nativeInit();
		}
		return initSuccess;
	}
	
	
	@Override
	public final synchronized void open(Object content, long resume_pos)
	{
		try
		{
			// If the native libraries don't load then return player errors.
			if (!librariesLoaded){
				throw new MspotMediaException("NativeMediaPlayer: cannot use player; native libaries were not initialized!");
			}
			int state = this.getState();
			if (state != 1)
			{
				throw new MspotMediaException("NativeMediaPlayer.open: Trying to open new player before closing the previous player." + state);
			}
			// null is never an instance of String, so null content also throws here.
			if (!(content instanceof String)) {
				throw new IllegalArgumentException("NativeMediaPlayer.open: content parameter is not of type String");
			}
			String url = (String) content;
			if (url == null || url.equals("")) {
				throw new IllegalArgumentException("NativeMediaPlayer.open: Argument 'url' is null.");
			}
			
			nativeCreate();
			Logger2.debug("NativeMediaPlayer", "Index of Player is " + playerIndex);

			//
			//Open the player.
			if (!nativeOpen(url, resume_pos))
			{
				// On failure the listener receives, in queue order, onError with code 1, then
				// onStopped from end(true), then onError with code 1000 once the throw below
				// reaches the catch.
				String message = "Opening " + url + " failed!";
				//Report the error to the listener
				postError(1, (message != null) ? new MspotMediaException(message) : new MspotMediaException("No Message for Exception Defined"));
				// Call internal end 
				this.end(true);
				throw new MspotMediaException(message);
			}

		} catch(MspotMediaException e) {
			postError(1000, e);
		}
	}

	@Override
	public final synchronized void play() throws MspotMediaException 
	{
		// Only state codes other than 1, 2 and 4 reach nativePlay.
		switch (this.getState())
		{
		case 1:
			throw new MspotMediaException("NativeMediaPlayer.play: player is in the CLOSED state: getState()");
		case 2:
			throw new MspotMediaException("NativeMediaPlayer.play: player is in the OPENED state");
		case 4:
			throw new MspotMediaException("NativeMediaPlayer.play: player is already in the PLAYING state: getState()");
		default:
		}
		boolean playSuccessful =  nativePlay();
		if(!playSuccessful){
			throw new MspotMediaException("NativePlay Function Failed");
		}
		Logger2.debug("NativeMediaPlayer", "Play Succeeeded");
		
		// Send a PLAY callback
		handler.sendEmptyMessage(1);
	}

	@Override
	public final void pause() throws MspotMediaException 
	{
		// Only state 4 may pause; on success message 2 leads to onPaused.
		int state = this.getState();
		if (state != 4) {
			throw new MspotMediaException("NativeMediaPlayer.pause: player is not in the PLAYING state: " + state);
		}
		boolean pauseSuccessful = nativePause();
		if (!pauseSuccessful) {
			throw new MspotMediaException("NativeMediaPlayer.pause: Pause Failed");
			
		}
		//send PAUSE callback
		handler.sendEmptyMessage(2);
	}

	@Override
	public final synchronized void end(boolean sendNoticeToPlayerListener) 
	{
		// The flag is passed to the native layer, and the Java side also queues message 3
		// (onStopped) when it is true.
		nativeEnd(sendNoticeToPlayerListener);
		Logger2.debug("NativeMediaPlayer", "End Complete: Send Callback? " + sendNoticeToPlayerListener);
		// 
		//Send the stop event to the Media Player Listener
		if(sendNoticeToPlayerListener){
			handler.sendEmptyMessage(3);
		}
	}
	
	@Override
	public final void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	/**
	 * This and the methods below only log and return fixed values: 0, false or -1.
	 */
	@Override
	public final void setMute(boolean setMuted) {
		Logger2.debug("NativeMediaPlayer", "setMute: UnImplemented Method Called!");
		return;
	}
	
	@Override
	public final boolean setVolume(int setVolume) {
		Logger2.debug("NativeMediaPlayer", "setVolume: UnImplemented Method Called!");
		return false;
	}

	@Override
	public final int getVolume() {
		Logger2.debug("NativeMediaPlayer", "getVolume: UnImplemented Method Called!");
		return 0;
	}
	
	@Override
	public final long getMediaTime() {
		// The handler calls this when it dispatches, so callbacks report the time at handling, not
		// at posting.
		return nativeGetMediaTime();
	}
	
	@Override
	public final long seek(long seekTime) {
		Logger2.debug("NativeMediaPlayer", "UnImplemented Method Called! This is Media Player is for Streaming Only");
		return -1;
	}

	@Override
	public final long getDuration() {
		Logger2.debug("NativeMediaPlayer", "getDuration: UnImplemented Method Called! This is Media Player is for Streaming Only");
		return -1;
	}

	@Override
	public final int getBufferProgress() {
		Logger2.debug("NativeMediaPlayer", "getBufferProgress: UnImplemented Method Called! This is Media Player is for Streaming Only");
		return -1;
	}

	@Override
	public final void setBufferProgressUpdate(boolean bufferProgressUpdateInterval) {
		Logger2.debug("NativeMediaPlayer", "setBufferProgressUpdate: UnImplemented Method Called!");
		return;
	}
	
	/**
	 * Message codes: 1 start, 2 pause, 3 stop, 4 seek completed (obj is a Long), 5 end of
	 * playlist, 6 error (arg1 is the error code, obj is the exception).
	 */
	private final class PlayerHandler  extends Handler 
	{
		private PlayerHandler() { 	}
			
		@Override
		public final void handleMessage(Message msg)
		{
			// Events that arrive with no listener are dropped, not kept for later.
			if (NativeMediaPlayer.this.listener == null) {
				Logger2.warn("NativeMediaPlayer", "Media listener is null; ignoring media event.");
				return;
			}
			switch (msg.what)
			{
			case 1:{
				listener.onStarted(getMediaTime());
				break;
			}
			case 2: {
				listener.onPaused(getMediaTime());
				break;
			}
			case 3: {
				long at = getMediaTime(); 
				Logger2.debug("NativeMediaPlayer", "End: MediaTime("+at+")");
				listener.onStopped(at);
				break;
			}	
			case 4:{
				listener.onSeekCompleted((Long) msg.obj);
				break;
			}
			case 5:
				listener.onEndOfPlaylist();
				break;
			case 6:
				listener.onError(msg.arg1, (MspotMediaException) msg.obj);
				break;
			default:
				Logger2.warn("NativeMediaPlayer", "Unknown event received " + msg.what);
				break;
			}
		}
	}

	/**
	 * arg1 carries the error code and obj the exception; arg2 is always 0.
	 */
	private void postError(int errorWhat, MspotMediaException e) {
		handler.sendMessage(handler.obtainMessage(6, errorWhat, 0, e));
	}

}
