// Stand-in for Samsung Apps' AIDL callback
// (com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback), which no Maven
// registry serves. The app implements Stub; the stand-in IDownloadService calls it in-process.
package com.sec.android.app.samsungapps.downloadservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadResultCallback extends IInterface {
	void onProgress(long downloadedSize, long totalSize) throws RemoteException;

	void onInstallFailed(String errorCode) throws RemoteException;

	void onDownloadSuccess() throws RemoteException;

	void onDownloadFailed() throws RemoteException;

	void onDownloadCanceled() throws RemoteException;

	abstract class Stub extends Binder implements IDownloadResultCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
