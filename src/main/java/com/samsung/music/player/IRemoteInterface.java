/*
 * Lets a client drive the player service through Binder: asInterface turns the service's IBinder
 * into either the service's own Stub object, when caller and service share a process, or a Proxy
 * that packs each call into a Parcel. The Proxy writes the interface token and then any argument,
 * sends a numbered transaction and waits for the reply. Stub.onTransact reads the same values in
 * the same order, runs the abstract method and writes an exception marker followed by any result.
 * Booleans travel as the ints 1 or 0, while ints and strings travel as they are. Both ends must
 * share the descriptor, the transaction numbers and the order of values in each Parcel, so a
 * change on one side needs the same change on the other.
 */
package com.samsung.music.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls of the player service (ServicePlayer).
 */
public interface IRemoteInterface extends IInterface {
	/** starts or resumes playback */
	public void start() throws RemoteException;

	/** switches the output to the R2VS sound mode */
	public void setR2VSMode() throws RemoteException;

	/** stops playback */
	public void stop() throws RemoteException;

	/** true while playing */
	public boolean isPlaying() throws RemoteException;

	/** position in ms */
	public int getCurrentPosition() throws RemoteException;

	/** duration in ms */
	public int getDuration() throws RemoteException;

	/** true once the track played to its end */
	public boolean getCompletion() throws RemoteException;

	/** uri of the track being played */
	public String getTrackUriPlaying() throws RemoteException;

	/** host type (local or online) of the track being played */
	public int getTrackPlayingHostType() throws RemoteException;

	/** repeats the track */
	public void setLooping(boolean autorepeat) throws RemoteException;

	/** pauses playback */
	public void pause() throws RemoteException;

	/** seeks to a position in ms */
	public void setSeekTo(int cntProgress) throws RemoteException;

	/** Binder stub; a subclass implements the calls, which arrive here in transaction order. */
	public abstract class Stub extends Binder implements IRemoteInterface {
		/**
		 * Serves as the interface token that every Proxy call writes first and every Stub case
		 * checks, and as the key for queryLocalInterface; a different string on either end makes
		 * every call fail the check.
		 */
		private static final String DESCRIPTOR = "com.samsung.music.player.IRemoteInterface";

		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
			// object itself and asInterface can skip the Proxy inside the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local Stub when the binder belongs to this process,
		 * and otherwise a new Proxy on each call.
		 */
		public static IRemoteInterface asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IRemoteInterface)
				return (IRemoteInterface) iface;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Each case mirrors one Proxy method: it checks the token, reads the arguments in the
			// order they were written, calls the implementation and answers.
			switch (code) {
			// The framework's interface query, which is answered with the descriptor and has no
			// token to check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_start: {
				// Reads the token that the Proxy wrote first; a different token rejects the call
				// before start runs.
				data.enforceInterface(DESCRIPTOR);
				start();
				// The Proxy calls readException before it reads any result, so this marker must
				// come before any value in the reply.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setR2VSMode: {
				data.enforceInterface(DESCRIPTOR);
				setR2VSMode();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stop: {
				data.enforceInterface(DESCRIPTOR);
				stop();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isPlaying: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isPlaying();
				reply.writeNoException();
				// true is sent as 1 and false as 0; the Proxy treats any nonzero int as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getCurrentPosition: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getCurrentPosition();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDuration: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getDuration();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getCompletion: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = getCompletion();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getTrackUriPlaying: {
				data.enforceInterface(DESCRIPTOR);
				String _result = getTrackUriPlaying();
				reply.writeNoException();
				// A null uri is written as a null string, and readString on the Proxy side yields
				// null again.
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getTrackPlayingHostType: {
				data.enforceInterface(DESCRIPTOR);
				int _result = getTrackPlayingHostType();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_setLooping: {
				data.enforceInterface(DESCRIPTOR);
				// Any nonzero int counts as true, which matches the 1 or 0 that the Proxy writes.
				boolean autorepeat = data.readInt() != 0;
				setLooping(autorepeat);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				pause();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setSeekTo: {
				data.enforceInterface(DESCRIPTOR);
				// The position is passed on unchanged; no range is checked here.
				int cntProgress = data.readInt();
				setSeekTo(cntProgress);
				reply.writeNoException();
				return true;
			}
			default:
				// Codes outside the table go to Binder's own handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** Codes run consecutively from FIRST_CALL_TRANSACTION; both ends share the numbering. */
		static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_setR2VSMode = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getCompletion = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getTrackUriPlaying = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getTrackPlayingHostType = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_setLooping = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 10;
		/**
		 * A new call added at the end takes FIRST_CALL_TRANSACTION + 12, so the existing codes
		 * keep their values on both ends.
		 */
		static final int TRANSACTION_setSeekTo = IBinder.FIRST_CALL_TRANSACTION + 11;

		/**
		 * Runs in the client: each method sends one synchronous transaction to mRemote and turns
		 * the reply back into a Java value or exception.
		 */
		private static class Proxy implements IRemoteInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				// Hands back the remote binder rather than the proxy, so callers reach the same
				// service object.
				return mRemote;
			}

			public void start() throws RemoteException {
				// Both parcels come from the pool; the finally block returns them even when
				// transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call synchronous, so this blocks until the service has
					// replied.
					mRemote.transact(TRANSACTION_start, data, reply, 0);
					// Rethrows an exception that the service side wrote in place of
					// writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setR2VSMode() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_setR2VSMode, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_stop, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean isPlaying() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isPlaying, data, reply, 0);
					reply.readException();
					// Reads the 1 or 0 written after the exception marker; a reply without the
					// marker would shift every read.
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public int getCurrentPosition() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCurrentPosition, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public int getDuration() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getDuration, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public boolean getCompletion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCompletion, data, reply, 0);
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public String getTrackUriPlaying() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getTrackUriPlaying, data, reply, 0);
					reply.readException();
					// May return null when the service wrote a null uri.
					_result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public int getTrackPlayingHostType() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getTrackPlayingHostType, data, reply, 0);
					reply.readException();
					_result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public void setLooping(boolean autorepeat) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written after the token, which is the order Stub reads them: token first,
					// then the flag.
					data.writeInt(autorepeat ? 1 : 0);
					mRemote.transact(TRANSACTION_setLooping, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void pause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_pause, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setSeekTo(int cntProgress) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(cntProgress);
					mRemote.transact(TRANSACTION_setSeekTo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
}
