/*
 * Defines a Binder interface with two calls for starting and stopping track downloads, plus its
 * Stub and Proxy pair. A caller turns an IBinder into this interface with asInterface. In the same
 * process that yields the Stub itself. Across processes it yields a Proxy, which writes the
 * descriptor token and the arguments into a Parcel and transacts. The Stub's onTransact reads them
 * back in the same order and calls the subclass's implementation.
 */
package com.samsung.music.contentProvider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls of the download service (ServiceDownload).
 */
public interface IRemoteInterfaceDownload extends IInterface {
	/** stops the download of a track */
	public void stopDownload(String track_url) throws RemoteException;

	/** starts the download of a track */
	public void startDownload(String track_url, int ani_downloading_index) throws RemoteException;

	/** Binder stub; a subclass implements the calls, which arrive here in transaction order. */
	public abstract class Stub extends Binder implements IRemoteInterfaceDownload {
		/**
		 * The Proxy writes this token and enforceInterface checks it, so both ends must use the
		 * identical string.
		 */
		private static final String DESCRIPTOR = "com.samsung.music.contentProvider.IRemoteInterfaceDownload";

		public Stub() {
			// Registering itself makes queryLocalInterface return this object in the same process,
			// so asInterface can skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRemoteInterfaceDownload asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// A local binder gives back the Stub, so calls become direct method calls with no
			// parceling.
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IRemoteInterfaceDownload)
				return (IRemoteInterfaceDownload) iface;
			// A remote binder gets a new Proxy on every call to asInterface.
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers a query for which interface this binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_stopDownload: {
				data.enforceInterface(DESCRIPTOR);
				String track_url = data.readString();
				stopDownload(track_url);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startDownload: {
				data.enforceInterface(DESCRIPTOR);
				String track_url = data.readString();
				// Reads must follow the Proxy's write order: the string first, then the int.
				int ani_downloading_index = data.readInt();
				startDownload(track_url, ani_downloading_index);
				reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes fall through to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** Codes run consecutively from FIRST_CALL_TRANSACTION; both ends share the numbering. */
		static final int TRANSACTION_stopDownload = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION + 1;

		private static class Proxy implements IRemoteInterfaceDownload {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void stopDownload(String track_url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(track_url);
					// Flags 0 make a synchronous call that blocks until the remote onTransact
					// returns, and readException rethrows whatever exception the remote side
					// wrote.
					mRemote.transact(TRANSACTION_stopDownload, data, reply, 0);
					reply.readException();
				} finally {
					// The finally block recycles both parcels even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			public void startDownload(String track_url, int ani_downloading_index) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(track_url);
					data.writeInt(ani_downloading_index);
					mRemote.transact(TRANSACTION_startDownload, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
}
