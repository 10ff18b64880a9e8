/*
 * Carries start and end notices of a move in the full screen player from a client to the quick
 * panel service over Binder, using the same scheme as the player interface. asInterface gives the
 * local Stub in the same process and otherwise a Proxy that writes the interface token and then
 * the touchMethod int before sending a numbered, synchronous transaction. Stub.onTransact checks
 * the token, reads the int back and calls startMove or stopMove. The descriptor, the two codes and
 * the order token then int must match on both ends.
 */
package com.samsung.music.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls of the quick panel service (ServiceQuickPanel): moves in the full screen player.
 */
public interface IRemoteInterfaceQuickPanel extends IInterface {
	/** a move starts */
	public void startMove(int touchMethod) throws RemoteException;

	/** a move ends */
	public void stopMove(int touchMethod) throws RemoteException;

	/** Binder stub; a subclass implements the calls, which arrive here in transaction order. */
	public abstract class Stub extends Binder implements IRemoteInterfaceQuickPanel {
		/**
		 * Checked by enforceInterface on every call and used to find a local implementation, so it
		 * must be identical on both ends.
		 */
		private static final String DESCRIPTOR = "com.samsung.music.player.IRemoteInterfaceQuickPanel";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null in gives null out; a binder from this process yields the Stub itself, and any other
		 * binder is wrapped in a new Proxy.
		 */
		public static IRemoteInterfaceQuickPanel asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IRemoteInterfaceQuickPanel)
				return (IRemoteInterfaceQuickPanel) iface;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startMove: {
				data.enforceInterface(DESCRIPTOR);
				// touchMethod is the only argument and follows the token, in the order the Proxy
				// writes it.
				int touchMethod = data.readInt();
				startMove(touchMethod);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopMove: {
				data.enforceInterface(DESCRIPTOR);
				int touchMethod = data.readInt();
				stopMove(touchMethod);
				reply.writeNoException();
				return true;
			}
			default:
				// Any code other than the two calls and the interface query falls to Binder's
				// default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** Codes run consecutively from FIRST_CALL_TRANSACTION; both ends share the numbering. */
		static final int TRANSACTION_startMove = IBinder.FIRST_CALL_TRANSACTION + 0;
		/**
		 * startMove is FIRST_CALL_TRANSACTION + 0 and stopMove is + 1; swapping them would run the
		 * wrong method on the service side.
		 */
		static final int TRANSACTION_stopMove = IBinder.FIRST_CALL_TRANSACTION + 1;

		/**
		 * The client side: each call obtains two pooled parcels, sends synchronously with flags 0,
		 * rethrows any exception from the service and recycles the parcels in finally.
		 */
		private static class Proxy implements IRemoteInterfaceQuickPanel {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void startMove(int touchMethod) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The int is sent unchanged; its meaning is left to the service's
					// implementation.
					data.writeInt(touchMethod);
					mRemote.transact(TRANSACTION_startMove, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void stopMove(int touchMethod) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(touchMethod);
					mRemote.transact(TRANSACTION_stopMove, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}
}
