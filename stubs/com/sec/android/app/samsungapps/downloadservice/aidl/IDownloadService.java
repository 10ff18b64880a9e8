// Stand-in for Samsung Apps' AIDL download service
// (com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService), which no Maven registry
// serves. A binder from outside this process gets a stand-in that downloads nothing and answers
// onDownloadFailed at once. Only a Stub that a test binds itself answers otherwise.
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
	void downloadByPackageName(String packageName, IDownloadResultCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IDownloadService) {
				return (IDownloadService) local;
			}
			return new Unavailable(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	final class Unavailable implements IDownloadService {
		private final IBinder binder;

		Unavailable(IBinder binder) {
			this.binder = binder;
		}

		@Override
		public void downloadByPackageName(String packageName, IDownloadResultCallback callback)
				throws RemoteException {
			if (callback != null) {
				callback.onDownloadFailed();
			}
		}

		@Override
		public IBinder asBinder() {
			return binder;
		}
	}
}
