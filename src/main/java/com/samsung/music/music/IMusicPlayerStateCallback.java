/*
 * Binder interface through which the service pushes player events to a client, possibly in another
 * process: view, progress, completion and list changes carry no data, play state and limit carry
 * one int, and duplicate streaming carries one string. The client extends Stub, whose onTransact
 * reads each transaction's arguments and calls the matching method; the sender holds what
 * asInterface returns, a Proxy when remote, which writes the same arguments and sends them
 * one-way. The write order in each Proxy method must match the read order in onTransact.
 */
package com.samsung.music.music;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface that defines call back metadata and views
 *
 */
public interface IMusicPlayerStateCallback extends IInterface {
	/**
	 * view state change
	 */
	public void onViewStateChange() throws RemoteException;

	/**
	 * track progress change
	 */
	public void onProgressChange() throws RemoteException;

	/**
	 * playlist play complete
	 */
	public void onPlayComplete() throws RemoteException;

	/**
	 * play list change
	 */
	public void onListChange() throws RemoteException;

	/**
	 * play state change
	 */
	public void onPlayStateChange(int playState) throws RemoteException;

	/**
	 * streaming play limit state change
	 */
	public void onPlayLimit(int limitCode) throws RemoteException;
	public void onDuplicateStreaming(String streamingUrl) throws RemoteException;

	/**
	 * The receiving side subclasses this and implements the seven methods; the constructor
	 * registers it under the descriptor so queryLocalInterface can find it.
	 */
	public abstract class Stub extends Binder implements IMusicPlayerStateCallback {
		private static final String DESCRIPTOR = "com.samsung.music.music.IMusicPlayerStateCallback";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IMusicPlayerStateCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			// Same-process callers get the stub itself, so calls skip the parcel and run on the
			// calling thread.
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IMusicPlayerStateCallback)
				return (IMusicPlayerStateCallback) iface;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// Each case checks the interface token first, then reads the arguments in the order
			// the proxy wrote them.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_onViewStateChange:
				data.enforceInterface(DESCRIPTOR);
				onViewStateChange();
				break;
			case TRANSACTION_onProgressChange:
				data.enforceInterface(DESCRIPTOR);
				onProgressChange();
				break;
			case TRANSACTION_onPlayComplete:
				data.enforceInterface(DESCRIPTOR);
				onPlayComplete();
				break;
			case TRANSACTION_onListChange:
				data.enforceInterface(DESCRIPTOR);
				onListChange();
				break;
			// Braces give each case's local variable its own scope.
			case TRANSACTION_onPlayStateChange:{
				data.enforceInterface(DESCRIPTOR);
				int playState = data.readInt();
				onPlayStateChange(playState);
				break;}
			case TRANSACTION_onPlayLimit:{
				data.enforceInterface(DESCRIPTOR);
				int limitCode = data.readInt();
				onPlayLimit(limitCode);
				break;}
			case TRANSACTION_onDuplicateStreaming:{
				data.enforceInterface(DESCRIPTOR);
				// A null URL sent by the proxy arrives here as null, since Parcel strings carry
				// null.
				String msg = data.readString();
				onDuplicateStreaming(msg);
				break;}
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
			return true;
		}

		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION in declaration order; Stub and Proxy
		 * both use these, so a new method needs a new code here.
		 */
		static final int TRANSACTION_onViewStateChange = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onProgressChange = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onPlayComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onListChange = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onPlayStateChange = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onPlayLimit = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_onDuplicateStreaming = IBinder.FIRST_CALL_TRANSACTION + 6;

		/**
		 * Each method packs the token and any argument into a fresh parcel and recycles it in
		 * finally, even when transact throws.
		 */
		private static class Proxy implements IMusicPlayerStateCallback {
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
			 * view state change
			 */
			public void onViewStateChange() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// One-way with a null reply, so the call returns without waiting for the
					// client to handle it.
					mRemote.transact(TRANSACTION_onViewStateChange, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			

			/**
			 * track progress change
			 */
			public void onProgressChange() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onProgressChange, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			

			/**
			 * playlist play complete
			 */
			public void onPlayComplete() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onPlayComplete, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			

			/**
			 * play list change
			 */
			public void onListChange() throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onListChange, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			

			/**
			 * play state change
			 */
			public void onPlayStateChange(int playState) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Written after the token, matching the readInt that follows enforceInterface.
					data.writeInt(playState);
					mRemote.transact(TRANSACTION_onPlayStateChange, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			

			/**
			 * streaming play limit state change
			 */
			public void onPlayLimit(int limitCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(limitCode);
					mRemote.transact(TRANSACTION_onPlayLimit, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			
			public void onDuplicateStreaming(String streamingUrl) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(streamingUrl);
					mRemote.transact(TRANSACTION_onDuplicateStreaming, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
