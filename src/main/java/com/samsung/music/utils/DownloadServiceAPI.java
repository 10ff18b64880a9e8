/*
 * Starts a download through a remote download service and relays its results to one observer. The
 * constructor builds a ServiceConnectionManager whose bindService hook stores the remote
 * interface, and startDownload asks that manager for a live connection before calling
 * callDownload. Remote callbacks are posted to mHandler, so notifyOn* methods run on that
 * handler's thread rather than the binder thread that invoked them. Both a failed bind and a
 * RemoteException during the call reach the observer as onBindFailed. Call setObserver before
 * startDownload to see the results, and release when done.
 */
package com.samsung.music.utils;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadResultCallback;
import com.sec.android.app.samsungapps.downloadservice.aidl.IDownloadService;

/**
 * 다운로드 서비스 API 호출: 다운로드 시작, 진행상태/성공/실패 콜백을 옵저버에 전달
 */
public class DownloadServiceAPI {
	/**
	 * Package name passed to downloadByPackageName; every startDownload requests this same
	 * package.
	 */
	private static final String PACKAGE_NAME = "com.sec.android.app.billing";
	private IDownloadService mDownloadService;
	private IDownloadServiceAPIObserver mObserver;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this object; that thread must have a looper.
	 */
	Handler mHandler = new Handler();
	
	protected ServiceConnectionManager mServiceConnectionManager;


	public DownloadServiceAPI(Context context) {

		// The manager connects to the named service; the override below is how the remote
		// interface reaches mDownloadService.
		mServiceConnectionManager = new ServiceConnectionManager(context, "com.sec.android.app.samsungapps.downloadservice.SamsungAppsDownloadService") {

			@Override
			protected void bindService(IBinder service) {
				// Until this runs, mDownloadService is null, so callDownload must only run after a
				// successful bind.
				mDownloadService = IDownloadService.Stub.asInterface(service);
			}
		};
	}

	public void setObserver(IDownloadServiceAPIObserver observer) {
		mObserver = observer;
	}

	public void startDownload() {
		
		// callDownload is triggered only from onServiceBinded, which keeps it behind the bind that
		// sets mDownloadService.
		mServiceConnectionManager
		.checkServiceConnection(new ServiceConnectionManager.IServiceBinderResult() {
			@Override
			public void onServiceBinded() {
				try {
					callDownload();
				} catch (RemoteException e) {
					e.printStackTrace();

					// A RemoteException from the call is reported with the same observer callback
					// as a bind failure.
					notifyFailed();
				}
			}
			
			@Override
			public void onServiceBindFailed() {
				notifyFailed();
			}
		});
		
	}
	
	
	public void release() {
		
		// Delegates to the manager.
		mServiceConnectionManager.release();
	}
	

	private void callDownload() throws RemoteException {
		// The callback is a Stub, so the service calls these methods across the binder.
		mDownloadService.downloadByPackageName(PACKAGE_NAME, new IDownloadResultCallback.Stub() {
			
			@Override
			public void onProgress(final long downloadedSize, final long totalSize) throws RemoteException {
				// Each result is posted rather than handled directly, so observer code always runs
				// on mHandler's thread.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyOnProgress(downloadedSize, totalSize);
					}
				});
				
			}
			
			@Override
			public void onInstallFailed(final String errorCode) throws RemoteException {

				System.out.println("install " + errorCode);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyOnInstallFailed(errorCode);
					}
				});
				
			}
			
			@Override
			public void onDownloadSuccess() throws RemoteException {
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyOnDownloadSuccess();
					}
				});
			}
			
			@Override
			public void onDownloadFailed() throws RemoteException {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyOnDownloadFailed();
					}
				});
			}
			
			@Override
			public void onDownloadCanceled() throws RemoteException {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						notifyOnDownloadCanceled();
					}
				});
			}
		});
		
	}

	/**
	 * Every notify helper skips the call when no observer is set.
	 */
	private void notifyOnProgress(long downloadedSize, long totalSize) {
		if (mObserver != null) {
			mObserver.onProgress(downloadedSize, totalSize);
		}
	}

	private void notifyOnInstallFailed(String errorCode) {
		if (mObserver != null) {
			mObserver.onInstallFailed(errorCode);
		}
	}

	private void notifyOnDownloadSuccess() {
		if (mObserver != null) {
			mObserver.onDownloadSuccess();
		}
	}

	private void notifyOnDownloadFailed() {
		if (mObserver != null) {
			mObserver.onDownloadFailed();
		}
	}

	private void notifyOnDownloadCanceled() {
		if (mObserver != null) {
			mObserver.onDownloadCanceled();
		}
	}
	/**
	 * Used both when binding fails and when the remote call throws.
	 */
	private void notifyFailed() {
		if (mObserver != null) {
			mObserver.onBindFailed();
		}
	}
	/**
	 * Receives download progress, results and bind failures.
	 */
	public interface IDownloadServiceAPIObserver {
		public void onProgress(long downloadedSize, long totalSize);

		public void onInstallFailed(String errorCode);

		public void onDownloadSuccess();

		public void onDownloadFailed();

		public void onDownloadCanceled();

		public void onBindFailed();
	}
}
