/*
 * Defines the binder contract between the music player service and its clients and carries both
 * ends of it. A client turns the service's IBinder into an IMusicPlayer with Stub.asInterface:
 * inside the same process it gets the service object itself, otherwise a Proxy that writes each
 * call into a Parcel, tags it with a transaction code and blocks in transact. On the service side
 * Stub.onTransact checks the interface token, decodes the arguments in the same order and calls
 * the real method, then writes an exception header and any result. Both sides must agree on the
 * method order, the codes and the argument encoding.
 */
package com.samsung.music.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the music player service (MusicPlayerService.ServiceStub) for its bound clients:
 * playback control, the current track's metadata and state callbacks.
 */
public interface IMusicPlayer extends IInterface {
	/**
	 * Travels as code FIRST_CALL_TRANSACTION + 0 with idx as an int, isDbLoad as 1 or 0 and the
	 * listener as a binder, which may be null; a null listener reaches the service as null.
	 */
	void open(int idx, boolean isDbLoad, IMusicPlayerOpenListener onOpenListener) throws RemoteException;
	void play() throws RemoteException;
	void stop() throws RemoteException;
	void pause() throws RemoteException;
	void next() throws RemoteException;
	void prev() throws RemoteException;
	String getAlbumName() throws RemoteException;
	int getCurrentPosition() throws RemoteException;
	int getDuration() throws RemoteException;
	String getMusicName() throws RemoteException;
	String getSinger() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	/**
	 * msec is passed through as a plain int; neither side of the binder checks its range.
	 */
	void seekTo(int msec) throws RemoteException;
	int getRepeatMode() throws RemoteException;
	void setRepeatMode(int repeatmode) throws RemoteException;
	int getShuffleMode() throws RemoteException;
	void setShuffleMode(int shufflemode) throws RemoteException;
	boolean isInitialized() throws RemoteException;
	int getIndex() throws RemoteException;
	String getSongtype() throws RemoteException;
	void initListItem() throws RemoteException;
	void setIndex(int index) throws RemoteException;
	/**
	 * As with open, the listener crosses as a binder and a null one arrives as null.
	 */
	void startListPlay(int index, IMusicPlayerCompleteListener listListener) throws RemoteException;
	String getKid() throws RemoteException;
	String getAlbumId() throws RemoteException;
	boolean isAliveClient() throws RemoteException;
	void setAliveClient(boolean isalive) throws RemoteException;
	int getPlayTotalCount() throws RemoteException;
	String getMusicType() throws RemoteException;
	int getBufferPosition() throws RemoteException;
	int getNo() throws RemoteException;
	void initSong() throws RemoteException;
	void initList() throws RemoteException;
	/**
	 * Across processes the service receives not this callback object but a wrapper made by
	 * IMusicPlayerStateCallback.Stub.asInterface from its binder.
	 */
	void registerCallback(IMusicPlayerStateCallback cb) throws RemoteException;
	void unregisterCallback(IMusicPlayerStateCallback cb) throws RemoteException;
	void startIndexPlay(int index) throws RemoteException;
	void setNo(int no) throws RemoteException;
	void setStreamingStart(boolean streamStartFlag) throws RemoteException;
	void releaseNotification() throws RemoteException;
	void registerMediaControlClient() throws RemoteException;
	void unregisterMediaControlClient() throws RemoteException;

	/**
	 * Binder stub; MusicPlayerService.ServiceStub implements the methods, which arrive here in
	 * transaction order.
	 */
	public abstract class Stub extends Binder implements IMusicPlayer {
		/**
		 * Written as the first item of every request and checked by enforceInterface before any
		 * argument is read, so both ends must use this exact string; a mismatch makes the call
		 * fail instead of misreading data.
		 */
		private static final String DESCRIPTOR = "com.samsung.music.music.IMusicPlayer";

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface on its binder
			// returns it, which lets asInterface skip marshalling for in-process callers.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, else a Proxy that
		 * marshals calls.
		 */
		public static IMusicPlayer asInterface(IBinder obj) {
			// A null binder gives null rather than a Proxy, so callers must check the result.
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			// The instanceof check guards against a local interface registered under the same
			// descriptor but of another type; only a real IMusicPlayer is returned as is.
			if (iface != null && iface instanceof IMusicPlayer)
				return (IMusicPlayer) iface;
			// Any other binder is wrapped, so every call made through the result becomes a
			// blocking transaction.
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// INTERFACE_TRANSACTION asks which interface this is; the reply is the descriptor and
			// no token is read from the request.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside the range go to Binder's default handling; the upper bound is the last
			// code, so a method added after unregisterMediaControlClient must move this bound or
			// its calls never reach the switch.
			if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_unregisterMediaControlClient)
				return super.onTransact(code, data, reply, flags);
			// Arguments are read after the token, in the order the Proxy writes them; booleans
			// travel as ints and listeners as binders.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_open:
				// Reads idx, then the flag as an int where any non-zero value is true, then the
				// listener's binder, exactly the order Proxy.open writes them; swapping any two
				// would pair values with the wrong parameters.
				open(data.readInt(), data.readInt() != 0, IMusicPlayerOpenListener.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_play:
				play();
				reply.writeNoException();
				break;
			case TRANSACTION_stop:
				stop();
				reply.writeNoException();
				break;
			case TRANSACTION_pause:
				pause();
				reply.writeNoException();
				break;
			case TRANSACTION_next:
				next();
				reply.writeNoException();
				break;
			case TRANSACTION_prev:
				prev();
				reply.writeNoException();
				break;
			// Results are written after the no-exception header, because Proxy.call consumes that
			// header with readException before the result is read.
			case TRANSACTION_getAlbumName: {
				String result = getAlbumName();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_getCurrentPosition: {
				int result = getCurrentPosition();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_getDuration: {
				int result = getDuration();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_getMusicName: {
				String result = getMusicName();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_getSinger: {
				String result = getSinger();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_isPlaying: {
				boolean result = isPlaying();
				reply.writeNoException();
				// A boolean result travels as 1 or 0; Proxy.readBoolean turns any non-zero int
				// back into true.
				reply.writeInt(result ? 1 : 0);
				break;}
			case TRANSACTION_seekTo:
				seekTo(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_getRepeatMode: {
				int result = getRepeatMode();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_setRepeatMode:
				setRepeatMode(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_getShuffleMode: {
				int result = getShuffleMode();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_setShuffleMode:
				setShuffleMode(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_isInitialized: {
				boolean result = isInitialized();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				break;}
			case TRANSACTION_getIndex: {
				int result = getIndex();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_getSongtype: {
				String result = getSongtype();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_initListItem:
				initListItem();
				reply.writeNoException();
				break;
			case TRANSACTION_setIndex:
				setIndex(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_startListPlay:
				startListPlay(data.readInt(), IMusicPlayerCompleteListener.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_getKid: {
				String result = getKid();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_getAlbumId: {
				String result = getAlbumId();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_isAliveClient: {
				boolean result = isAliveClient();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				break;}
			case TRANSACTION_setAliveClient:
				setAliveClient(data.readInt() != 0);
				reply.writeNoException();
				break;
			case TRANSACTION_getPlayTotalCount: {
				int result = getPlayTotalCount();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_getMusicType: {
				String result = getMusicType();
				reply.writeNoException();
				reply.writeString(result);
				break;}
			case TRANSACTION_getBufferPosition: {
				int result = getBufferPosition();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_getNo: {
				int result = getNo();
				reply.writeNoException();
				reply.writeInt(result);
				break;}
			case TRANSACTION_initSong:
				initSong();
				reply.writeNoException();
				break;
			case TRANSACTION_initList:
				initList();
				reply.writeNoException();
				break;
			case TRANSACTION_registerCallback:
				// Register and unregister each wrap the incoming binder anew, so for a caller in
				// another process two calls hand the implementation two different wrapper objects
				// around the same binder.
				registerCallback(IMusicPlayerStateCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_unregisterCallback:
				unregisterCallback(IMusicPlayerStateCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_startIndexPlay:
				startIndexPlay(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_setNo:
				setNo(data.readInt());
				reply.writeNoException();
				break;
			case TRANSACTION_setStreamingStart:
				setStreamingStart(data.readInt() != 0);
				reply.writeNoException();
				break;
			case TRANSACTION_releaseNotification:
				releaseNotification();
				reply.writeNoException();
				break;
			case TRANSACTION_registerMediaControlClient:
				registerMediaControlClient();
				reply.writeNoException();
				break;
			case TRANSACTION_unregisterMediaControlClient:
				unregisterMediaControlClient();
				reply.writeNoException();
				break;
			}
			// Returns true for every code in range, telling Binder the call was handled.
			return true;
		}

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION; both ends must share the numbering,
		 * so new methods go at the end.
		 */
		static final int TRANSACTION_open = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_prev = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getAlbumName = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getMusicName = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getSinger = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_getRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_setRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_getShuffleMode = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_setShuffleMode = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_getIndex = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_getSongtype = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_initListItem = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_setIndex = IBinder.FIRST_CALL_TRANSACTION + 21;
		static final int TRANSACTION_startListPlay = IBinder.FIRST_CALL_TRANSACTION + 22;
		static final int TRANSACTION_getKid = IBinder.FIRST_CALL_TRANSACTION + 23;
		static final int TRANSACTION_getAlbumId = IBinder.FIRST_CALL_TRANSACTION + 24;
		static final int TRANSACTION_isAliveClient = IBinder.FIRST_CALL_TRANSACTION + 25;
		static final int TRANSACTION_setAliveClient = IBinder.FIRST_CALL_TRANSACTION + 26;
		static final int TRANSACTION_getPlayTotalCount = IBinder.FIRST_CALL_TRANSACTION + 27;
		static final int TRANSACTION_getMusicType = IBinder.FIRST_CALL_TRANSACTION + 28;
		static final int TRANSACTION_getBufferPosition = IBinder.FIRST_CALL_TRANSACTION + 29;
		static final int TRANSACTION_getNo = IBinder.FIRST_CALL_TRANSACTION + 30;
		static final int TRANSACTION_initSong = IBinder.FIRST_CALL_TRANSACTION + 31;
		static final int TRANSACTION_initList = IBinder.FIRST_CALL_TRANSACTION + 32;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 33;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 34;
		static final int TRANSACTION_startIndexPlay = IBinder.FIRST_CALL_TRANSACTION + 35;
		static final int TRANSACTION_setNo = IBinder.FIRST_CALL_TRANSACTION + 36;
		static final int TRANSACTION_setStreamingStart = IBinder.FIRST_CALL_TRANSACTION + 37;
		static final int TRANSACTION_releaseNotification = IBinder.FIRST_CALL_TRANSACTION + 38;
		static final int TRANSACTION_registerMediaControlClient = IBinder.FIRST_CALL_TRANSACTION + 39;
		/**
		 * The highest code; onTransact's range check uses it as its upper bound.
		 */
		static final int TRANSACTION_unregisterMediaControlClient = IBinder.FIRST_CALL_TRANSACTION + 40;

		/**
		 * Client side for a binder in another process: each method sends its arguments through
		 * call and reads back at most one int or string, recycling the reply before returning.
		 */
		private static class Proxy implements IMusicPlayer {
			/**
			 * The service's binder; every transaction goes to it and asBinder returns it, so
			 * passing this proxy back across the binder hands over the service's own binder.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Writes the token and the arguments (Integer as int, else a binder), makes the
			 * blocking call and returns the reply, positioned after the exception header; the
			 * caller reads the result and recycles it.
			 */
			private Parcel call(int code, Object... args) throws RemoteException {
				// Both parcels come from the shared pool; data is recycled in finally on every
				// path, while reply is recycled here only on failure and otherwise becomes the
				// caller's to recycle.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (Object arg : args) {
						// Only Integer and binder arguments are supported: every other value, null
						// included, goes to writeStrongBinder, so callers turn booleans into 1 or
						// 0 first, since a Boolean would fail the cast with ClassCastException.
						// For example open(3, true, listener) writes the token, 3, 1 and the
						// listener's binder.
						if (arg instanceof Integer)
							data.writeInt((Integer) arg);
						else
							data.writeStrongBinder((IBinder) arg);
					}
					// Flags 0 make a two-way call: the thread blocks until the service's
					// onTransact returns and the reply is filled.
					mRemote.transact(code, data, reply, 0);
					// Rethrows an exception the service wrote into the reply, or else moves past
					// the no-exception header so the next read gets the result.
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					// Recycling reply before rethrowing returns it to the pool, since no caller
					// will receive it on this path.
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			/**
			 * Used by the methods with no result, which only need the reply returned to the pool
			 * once the exception header has been checked.
			 */
			private static void finish(Parcel reply) {
				reply.recycle();
			}

			private static int readInt(Parcel reply) {
				// The finally recycles the reply even if the read fails, so each reply is recycled
				// exactly once on every path.
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			private static boolean readBoolean(Parcel reply) {
				return readInt(reply) != 0;
			}

			/**
			 * A null string written by the service reads back as null, so getters such as
			 * getAlbumName can return null.
			 */
			private static String readString(Parcel reply) {
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			public void open(int idx, boolean isDbLoad, IMusicPlayerOpenListener onOpenListener) throws RemoteException {
				// isDbLoad becomes 1 or 0 because call accepts no Boolean, and a null listener is
				// sent as a null binder rather than calling asBinder on null; the three values
				// must stay in the order onTransact reads them.
				finish(call(TRANSACTION_open, idx, isDbLoad ? 1 : 0, onOpenListener == null ? null : onOpenListener.asBinder()));
			}

			public void play() throws RemoteException {
				finish(call(TRANSACTION_play));
			}

			public void stop() throws RemoteException {
				finish(call(TRANSACTION_stop));
			}

			public void pause() throws RemoteException {
				finish(call(TRANSACTION_pause));
			}

			public void next() throws RemoteException {
				finish(call(TRANSACTION_next));
			}

			public void prev() throws RemoteException {
				finish(call(TRANSACTION_prev));
			}

			public String getAlbumName() throws RemoteException {
				return readString(call(TRANSACTION_getAlbumName));
			}

			public int getCurrentPosition() throws RemoteException {
				return readInt(call(TRANSACTION_getCurrentPosition));
			}

			public int getDuration() throws RemoteException {
				return readInt(call(TRANSACTION_getDuration));
			}

			public String getMusicName() throws RemoteException {
				return readString(call(TRANSACTION_getMusicName));
			}

			public String getSinger() throws RemoteException {
				return readString(call(TRANSACTION_getSinger));
			}

			public boolean isPlaying() throws RemoteException {
				return readBoolean(call(TRANSACTION_isPlaying));
			}

			public void seekTo(int msec) throws RemoteException {
				// The single int argument follows the token; onTransact reads it with one readInt.
				finish(call(TRANSACTION_seekTo, msec));
			}

			public int getRepeatMode() throws RemoteException {
				return readInt(call(TRANSACTION_getRepeatMode));
			}

			public void setRepeatMode(int repeatmode) throws RemoteException {
				finish(call(TRANSACTION_setRepeatMode, repeatmode));
			}

			public int getShuffleMode() throws RemoteException {
				return readInt(call(TRANSACTION_getShuffleMode));
			}

			public void setShuffleMode(int shufflemode) throws RemoteException {
				finish(call(TRANSACTION_setShuffleMode, shufflemode));
			}

			public boolean isInitialized() throws RemoteException {
				return readBoolean(call(TRANSACTION_isInitialized));
			}

			public int getIndex() throws RemoteException {
				return readInt(call(TRANSACTION_getIndex));
			}

			public String getSongtype() throws RemoteException {
				return readString(call(TRANSACTION_getSongtype));
			}

			public void initListItem() throws RemoteException {
				finish(call(TRANSACTION_initListItem));
			}

			public void setIndex(int index) throws RemoteException {
				finish(call(TRANSACTION_setIndex, index));
			}

			public void startListPlay(int index, IMusicPlayerCompleteListener listListener) throws RemoteException {
				// Sends index then the listener's binder, the order the startListPlay case reads
				// them.
				finish(call(TRANSACTION_startListPlay, index, listListener == null ? null : listListener.asBinder()));
			}

			public String getKid() throws RemoteException {
				return readString(call(TRANSACTION_getKid));
			}

			public String getAlbumId() throws RemoteException {
				return readString(call(TRANSACTION_getAlbumId));
			}

			public boolean isAliveClient() throws RemoteException {
				return readBoolean(call(TRANSACTION_isAliveClient));
			}

			public void setAliveClient(boolean isalive) throws RemoteException {
				// The flag becomes 1 or 0; the service side turns any non-zero int back into true.
				finish(call(TRANSACTION_setAliveClient, isalive ? 1 : 0));
			}

			public int getPlayTotalCount() throws RemoteException {
				return readInt(call(TRANSACTION_getPlayTotalCount));
			}

			public String getMusicType() throws RemoteException {
				return readString(call(TRANSACTION_getMusicType));
			}

			public int getBufferPosition() throws RemoteException {
				return readInt(call(TRANSACTION_getBufferPosition));
			}

			public int getNo() throws RemoteException {
				return readInt(call(TRANSACTION_getNo));
			}

			public void initSong() throws RemoteException {
				finish(call(TRANSACTION_initSong));
			}

			public void initList() throws RemoteException {
				finish(call(TRANSACTION_initList));
			}

			public void registerCallback(IMusicPlayerStateCallback cb) throws RemoteException {
				// A null callback is sent as a null binder, which the service side receives as
				// null.
				finish(call(TRANSACTION_registerCallback, cb == null ? null : cb.asBinder()));
			}

			public void unregisterCallback(IMusicPlayerStateCallback cb) throws RemoteException {
				finish(call(TRANSACTION_unregisterCallback, cb == null ? null : cb.asBinder()));
			}

			public void startIndexPlay(int index) throws RemoteException {
				finish(call(TRANSACTION_startIndexPlay, index));
			}

			public void setNo(int no) throws RemoteException {
				finish(call(TRANSACTION_setNo, no));
			}

			public void setStreamingStart(boolean streamStartFlag) throws RemoteException {
				finish(call(TRANSACTION_setStreamingStart, streamStartFlag ? 1 : 0));
			}

			public void releaseNotification() throws RemoteException {
				finish(call(TRANSACTION_releaseNotification));
			}

			public void registerMediaControlClient() throws RemoteException {
				finish(call(TRANSACTION_registerMediaControlClient));
			}

			public void unregisterMediaControlClient() throws RemoteException {
				// Last transaction code; a method added after it needs its own code, a case in
				// onTransact and a raised range bound.
				finish(call(TRANSACTION_unregisterMediaControlClient));
			}
		}
	}
}
