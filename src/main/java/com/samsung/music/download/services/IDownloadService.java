/*
 * The interface carries the download service's commands over Binder. A client turns the service's
 * IBinder into an IDownloadService with Stub.asInterface. In the same process that is the service
 * object itself, so calls are direct; otherwise it is a Proxy. Each Proxy method writes the token
 * and an optional String or callback binder into a Parcel, and Stub.onTransact reads them back by
 * transaction code and calls the implementation. Only the two callback methods return a value,
 * carried as an int, and both ends must share the same descriptor and code numbering.
 */
package com.samsung.music.download.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the download service (DownloadService.DownloadServiceImpl) for bound clients.
 * Downloads are commanded by start intents; binding serves to register progress callbacks.
 */
public interface IDownloadService extends IInterface {
	public void startManage() throws RemoteException;

	public void addTask(String musicDtoString) throws RemoteException;

	public void pauseTask(String musicDtoString) throws RemoteException;

	public void deleteTask(String musicDtoString) throws RemoteException;

	public void continueTask(String musicDtoString) throws RemoteException;

	public void stopTask() throws RemoteException;

	public boolean registerCallback(IDownloadServiceCallback callback) throws RemoteException;

	public boolean unregisterCallback(IDownloadServiceCallback callback) throws RemoteException;

	/**
	 * Binder stub; DownloadServiceImpl implements the methods, which arrive here in transaction
	 * order.
	 */
	public abstract class Stub extends Binder implements IDownloadService {
		/**
		 * Interface token: enforceInterface in onTransact checks every incoming Parcel against it,
		 * and queryLocalInterface looks up the in-process object under it.
		 */
		private static final String DESCRIPTOR = "com.samsung.music.download.services.IDownloadService";

		public Stub() {
			// Registering this object under DESCRIPTOR is what lets asInterface find it through
			// queryLocalInterface and skip the Proxy for callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder lives in this process, else a Proxy that
		 * marshals calls.
		 */
		public static IDownloadService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IDownloadService)
				return (IDownloadService) iface;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// The framework's descriptor query carries no interface token, so it is answered
			// before enforceInterface would read one.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range, such as the framework's ping or dump, go to
			// Binder's default handling without a token check.
			if (code < TRANSACTION_startManage || code > TRANSACTION_unregisterCallback)
				return super.onTransact(code, data, reply, flags);
			// Reads the token Proxy.call wrote first; the argument is read only after it, in the
			// same order it was written.
			data.enforceInterface(DESCRIPTOR);
			boolean result = false;
			switch (code) {
			case TRANSACTION_startManage:
				startManage();
				break;
			case TRANSACTION_addTask:
				addTask(data.readString());
				break;
			case TRANSACTION_pauseTask:
				pauseTask(data.readString());
				break;
			case TRANSACTION_deleteTask:
				deleteTask(data.readString());
				break;
			case TRANSACTION_continueTask:
				continueTask(data.readString());
				break;
			case TRANSACTION_stopTask:
				stopTask();
				break;
			case TRANSACTION_registerCallback:
				result = registerCallback(IDownloadServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_unregisterCallback:
				result = unregisterCallback(IDownloadServiceCallback.Stub.asInterface(data.readStrongBinder()));
				break;
			}
			// Written before the result because Proxy.call first runs readException on the reply
			// and only then reads the int.
			reply.writeNoException();
			// Only the two callback calls answer; the Proxy reads their result as an int.
			if (code >= TRANSACTION_registerCallback)
				reply.writeInt(result ? 1 : 0);
			return true;
		}

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION; both ends must share the numbering,
		 * so new methods go at the end.
		 */
		static final int TRANSACTION_startManage = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_addTask = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_pauseTask = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_deleteTask = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_continueTask = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_stopTask = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 7;

		private static class Proxy implements IDownloadService {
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
			 * Writes the token and the argument (a String, or a callback as its binder), makes the
			 * blocking call and returns the int answer, 0 for calls that answer nothing.
			 */
			private int call(int code, Object arg) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Must mirror what onTransact reads for each code: the callback calls send a
					// binder, startManage and stopTask send nothing, and the other four send one
					// String. A mismatch would make the service read the wrong data.
					if (code >= TRANSACTION_registerCallback)
						data.writeStrongBinder(arg == null ? null : ((IInterface) arg).asBinder());
					else if (code != TRANSACTION_startManage && code != TRANSACTION_stopTask)
						data.writeString((String) arg);
					// Flags 0 make the call synchronous, so the calling thread blocks until the
					// service's onTransact has returned.
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					// Example: for registerCallback the stub writes 1 when it returns true, so
					// this returns 1 and registerCallback gives true. For addTask nothing is read
					// and 0 comes back.
					return code >= TRANSACTION_registerCallback ? reply.readInt() : 0;
				} finally {
					// Both Parcels go back to the pool here, also when transact or readException
					// throws.
					reply.recycle();
					data.recycle();
				}
			}

			public void startManage() throws RemoteException {
				call(TRANSACTION_startManage, null);
			}

			public void addTask(String musicDtoString) throws RemoteException {
				call(TRANSACTION_addTask, musicDtoString);
			}

			public void pauseTask(String musicDtoString) throws RemoteException {
				call(TRANSACTION_pauseTask, musicDtoString);
			}

			public void deleteTask(String musicDtoString) throws RemoteException {
				call(TRANSACTION_deleteTask, musicDtoString);
			}

			public void continueTask(String musicDtoString) throws RemoteException {
				call(TRANSACTION_continueTask, musicDtoString);
			}

			public void stopTask() throws RemoteException {
				call(TRANSACTION_stopTask, null);
			}

			public boolean registerCallback(IDownloadServiceCallback callback) throws RemoteException {
				return call(TRANSACTION_registerCallback, callback) != 0;
			}

			public boolean unregisterCallback(IDownloadServiceCallback callback) throws RemoteException {
				return call(TRANSACTION_unregisterCallback, callback) != 0;
			}
		}
	}
}
