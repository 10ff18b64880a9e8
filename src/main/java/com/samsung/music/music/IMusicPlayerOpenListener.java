/*
 * Binder interface with one one-way call, onOpenComplete, that signals an opened file across
 * processes. The receiving side extends Stub, whose onTransact maps the transaction code to
 * onOpenComplete; asInterface hands the caller the local stub when it lives in the same process,
 * otherwise a Proxy that writes the interface token and sends the code.
 */
package com.samsung.music.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface for passing listener object for opening music file and getting
 * callback for open ok.
 */
public interface IMusicPlayerOpenListener extends IInterface {
	/**
	 * open ok
	 */
	void onOpenComplete() throws RemoteException;

	public abstract class Stub extends Binder implements IMusicPlayerOpenListener {
		private static final String DESCRIPTOR = "com.samsung.music.music.IMusicPlayerOpenListener";

		public Stub() {
			// Registers this object under the descriptor so queryLocalInterface in asInterface can
			// find it.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IMusicPlayerOpenListener asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IMusicPlayerOpenListener)
				return (IMusicPlayerOpenListener) iface;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_onOpenComplete:
				// Checks the token before dispatch, so a parcel meant for another interface is
				// refused.
				data.enforceInterface(DESCRIPTOR);
				onOpenComplete();
				break;
			default:
				return super.onTransact(code, data, reply, flags);
			}
			return true;
		}

		static final int TRANSACTION_onOpenComplete = IBinder.FIRST_CALL_TRANSACTION;

		private static class Proxy implements IMusicPlayerOpenListener {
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
			 * open ok
			 */
			public void onOpenComplete() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// No reply parcel is passed: the sender does not block, and failures inside
					// onOpenComplete are not reported back.
					mRemote.transact(TRANSACTION_onOpenComplete, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			
		}
	}
}
