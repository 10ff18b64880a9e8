/*
 * Defines a Binder callback contract with five notification methods, together with the local Stub
 * that receives them and the Proxy that sends them. A holder of an IBinder turns it into this
 * interface through Stub.asInterface, which returns the registered local object when caller and
 * implementation share a process and a new Proxy otherwise. Proxy writes the interface token and
 * the arguments into a Parcel and sends it under a fixed transaction code. Stub.onTransact checks
 * that token, reads the arguments back in the same order and calls the abstract method a subclass
 * implements. Both sides must agree on DESCRIPTOR and the transaction codes.
 */
package com.samsung.music.download.services;

/**
 * IPC callback interface through which the download service reports
 * progress to its clients.
 */
public interface IDownloadServiceCallback extends android.os.IInterface {

	/**
	 * Carries an int type and a string payload; like every method here, it is sent one-way, so the
	 * sender learns nothing of how the receiver handled it.
	 */
	public void valueChanged(final int type, final String dto)
			throws android.os.RemoteException;

	public void refreshAllTask(final int downloadingCount, final int waitingCount)
			throws android.os.RemoteException;

	public void changeOrderOfListState(final boolean canOrder,
			final int downloadingCount, final int waitingCount)
			throws android.os.RemoteException;

	public void currentCount(final int downloadingCount, final int waitingCount)
			throws android.os.RemoteException;

	public void completeAllDownload() throws android.os.RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.samsung.music.download.services.IDownloadServiceCallback {

		/**
		 * Written first into every Proxy Parcel and checked by enforceInterface in onTransact, so
		 * the sending and receiving sides must use the same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.samsung.music.download.services.IDownloadServiceCallback";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
			// this object and skip the Proxy within one process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.samsung.music.download.services.IDownloadServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.samsung.music.download.services.IDownloadServiceCallback asInterface(
				android.os.IBinder obj) {
			// A null binder yields a null interface rather than a Proxy around nothing.
			if ((obj == null)) {
				return null;
			}
			// Non-null only for a local object registered under this descriptor; a remote binder
			// falls through and gets a new Proxy on each call.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.samsung.music.download.services.IDownloadServiceCallback))) {
				return ((com.samsung.music.download.services.IDownloadServiceCallback) iin);
			}
			return new com.samsung.music.download.services.IDownloadServiceCallback.Stub.Proxy(
					obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Each case reads arguments in exactly the order the matching Proxy method wrote them;
			// apart from the descriptor query, nothing is written to reply because the calls are
			// one-way.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_valueChanged: {
				data.enforceInterface(DESCRIPTOR);
				final int _arg0 = data.readInt();
				final java.lang.String _arg1 = data.readString();
				this.valueChanged(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_refreshAllTask: {
				data.enforceInterface(DESCRIPTOR);
				final int _arg0 = data.readInt();
				final int _arg1 = data.readInt();
				this.refreshAllTask(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_changeOrderOfListState: {
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int: the Proxy writes 1 or 0, and any non-zero value
				// reads back as true.
				final boolean _arg0 = (0 != data.readInt());
				final int _arg1 = data.readInt();
				final int _arg2 = data.readInt();
				this.changeOrderOfListState(_arg0, _arg1, _arg2);
				return true;
			}
			case TRANSACTION_currentCount: {
				data.enforceInterface(DESCRIPTOR);
				final int _arg0 = data.readInt();
				final int _arg1 = data.readInt();
				this.currentCount(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_completeAllDownload: {
				data.enforceInterface(DESCRIPTOR);
				this.completeAllDownload();
				return true;
			}
			}
			// Codes with no case here go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, e.g. currentCount is
		 * FIRST_CALL_TRANSACTION + 3; Stub and Proxy share these constants, so renumbering one
		 * changes the protocol for both sides.
		 */
		static final int TRANSACTION_valueChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_refreshAllTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_changeOrderOfListState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_currentCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_completeAllDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);

		/**
		 * Client-side implementation used when the binder belongs to another process; its only
		 * state is the remote binder.
		 */
		private static class Proxy implements
				com.samsung.music.download.services.IDownloadServiceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void valueChanged(final int type, final String dto)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					_data.writeString(dto);
					// FLAG_ONEWAY with a null reply makes transact return without waiting for the
					// receiver, and no result or remote exception comes back; all five Proxy
					// methods send this way.
					mRemote.transact(Stub.TRANSACTION_valueChanged, _data, null,
							android.os.IBinder.FLAG_ONEWAY);
				} finally {
					// The Parcel came from the pool through obtain, so it is recycled in finally
					// even when transact throws.
					_data.recycle();
				}
			}

			public void refreshAllTask(final int downloadingCount,
					final int waitingCount) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(downloadingCount);
					_data.writeInt(waitingCount);
					mRemote.transact(Stub.TRANSACTION_refreshAllTask, _data,
							null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void changeOrderOfListState(final boolean canOrder,
					final int downloadingCount, final int waitingCount)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(((canOrder) ? (1) : (0)));
					_data.writeInt(downloadingCount);
					_data.writeInt(waitingCount);
					mRemote.transact(
							Stub.TRANSACTION_changeOrderOfListState, _data,
							null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void currentCount(final int downloadingCount,
					final int waitingCount) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(downloadingCount);
					_data.writeInt(waitingCount);
					mRemote.transact(Stub.TRANSACTION_currentCount, _data,
							null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void completeAllDownload()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_completeAllDownload,
							_data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

	}
}
