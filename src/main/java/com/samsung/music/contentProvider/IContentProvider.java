package com.samsung.music.contentProvider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls of the content provider service (ContentProviderService): catalogue/store requests, images, prices and the country check.
 */
public interface IContentProvider extends IInterface {
	/** a fresh request id */
	public long getNewRequestId() throws RemoteException;

	/** queues request reqInfo with its data; returns its request id */
	public long sendMessage(int reqInfo, Bundle reqMessage) throws RemoteException;

	/** cancels a queued request */
	public void cancelSendMessage(long reqId) throws RemoteException;

	/** loads the images of a request's results */
	public long requestImage(long requestId) throws RemoteException;

	/** cancels an image request */
	public void cancelRequestImage(long reqId) throws RemoteException;

	/** loads prices (type 0) or songs of a request's results */
	public long requestPaidItemInfo(long requestId, int type) throws RemoteException;

	/** cancels a price or songs request */
	public void cancelRequestPaidItemInfo(long reqId, int type) throws RemoteException;

	/** starts the country (UMS) check */
	public boolean requestUMSCheck(boolean forceFlag) throws RemoteException;

	/** true while a network is connected */
	public boolean isNetworkConnected() throws RemoteException;

	/** Binder stub; a subclass implements the calls, which arrive here in transaction order. */
	public abstract class Stub extends Binder implements IContentProvider {
		private static final String DESCRIPTOR = "com.samsung.music.contentProvider.IContentProvider";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IContentProvider asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IContentProvider)
				return (IContentProvider) iface;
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
			case TRANSACTION_getNewRequestId: {
				data.enforceInterface(DESCRIPTOR);
				long _result = getNewRequestId();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				int reqInfo = data.readInt();
				Bundle reqMessage = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				long _result = sendMessage(reqInfo, reqMessage);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_cancelSendMessage: {
				data.enforceInterface(DESCRIPTOR);
				long reqId = data.readLong();
				cancelSendMessage(reqId);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestImage: {
				data.enforceInterface(DESCRIPTOR);
				long requestId = data.readLong();
				long _result = requestImage(requestId);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_cancelRequestImage: {
				data.enforceInterface(DESCRIPTOR);
				long reqId = data.readLong();
				cancelRequestImage(reqId);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestPaidItemInfo: {
				data.enforceInterface(DESCRIPTOR);
				long requestId = data.readLong();
				int type = data.readInt();
				long _result = requestPaidItemInfo(requestId, type);
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_cancelRequestPaidItemInfo: {
				data.enforceInterface(DESCRIPTOR);
				long reqId = data.readLong();
				int type = data.readInt();
				cancelRequestPaidItemInfo(reqId, type);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestUMSCheck: {
				data.enforceInterface(DESCRIPTOR);
				boolean forceFlag = data.readInt() != 0;
				boolean _result = requestUMSCheck(forceFlag);
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_isNetworkConnected: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isNetworkConnected();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** Codes run consecutively from FIRST_CALL_TRANSACTION; both ends share the numbering. */
		static final int TRANSACTION_getNewRequestId = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_cancelSendMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_requestImage = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_cancelRequestImage = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_requestPaidItemInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_cancelRequestPaidItemInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_requestUMSCheck = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_isNetworkConnected = IBinder.FIRST_CALL_TRANSACTION + 8;

		private static class Proxy implements IContentProvider {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public long getNewRequestId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getNewRequestId, data, reply, 0);
					reply.readException();
					_result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public long sendMessage(int reqInfo, Bundle reqMessage) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(reqInfo);
					if (reqMessage != null) {
						data.writeInt(1);
						reqMessage.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
					reply.readException();
					_result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public void cancelSendMessage(long reqId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(reqId);
					mRemote.transact(TRANSACTION_cancelSendMessage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public long requestImage(long requestId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(requestId);
					mRemote.transact(TRANSACTION_requestImage, data, reply, 0);
					reply.readException();
					_result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public void cancelRequestImage(long reqId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(reqId);
					mRemote.transact(TRANSACTION_cancelRequestImage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public long requestPaidItemInfo(long requestId, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				long _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(requestId);
					data.writeInt(type);
					mRemote.transact(TRANSACTION_requestPaidItemInfo, data, reply, 0);
					reply.readException();
					_result = reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public void cancelRequestPaidItemInfo(long reqId, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeLong(reqId);
					data.writeInt(type);
					mRemote.transact(TRANSACTION_cancelRequestPaidItemInfo, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean requestUMSCheck(boolean forceFlag) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(forceFlag ? 1 : 0);
					mRemote.transact(TRANSACTION_requestUMSCheck, data, reply, 0);
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

			public boolean isNetworkConnected() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean _result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_isNetworkConnected, data, reply, 0);
					reply.readException();
					_result = reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
				return _result;
			}

		}
	}
}
