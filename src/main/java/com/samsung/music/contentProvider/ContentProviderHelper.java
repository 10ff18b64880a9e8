/*
 * Wraps a bound IContentProvider service as a process-wide singleton whose state is kept in static
 * fields. getInstance stores the context and, on the first call, binds the service; the connection
 * callback then stores the proxy, broadcasts READY and sets mIsReady. Each request method asks the
 * service for a new request id, stores the payload in ContentRepository under that id, and passes
 * only the id across the binder, so the worker threads read the payload back by id. Callers match
 * replies by comparing that id with RequestMessage.reqId. disconnect unbinds, broadcasts
 * DISCONNECTED and clears the static state so the next getInstance binds again.
 */
package com.samsung.music.contentProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.music.CommonStructure;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class ContentProviderHelper {
	
	/**
	 * Returned by sendMessage when the service is not ready or the call fails; cancelMessage
	 * ignores it because it only acts on ids of 0 or more.
	 */
	public static final int FAIL_TO_SEND_MESSAGE = -1;
	
	private static Context mContext;
	/**
	 * Set only by the connection callbacks and disconnect; sendMessage checks it, while the other
	 * request methods check only that the proxy is non-null.
	 */
	private static boolean mIsReady = false;
	private static IContentProvider mContentProviderService;
	private static ContentProviderHelper mInstance = null;
	
	private ContentProviderHelper() {
		// Runs after getInstance has stored mContext, which this log call reads.
		SLog.printAppInfo(mContext);
	}
	

	public static ContentProviderHelper getInstance(Context context)
	{
		// Only the first call, or the first after disconnect, stores the context and binds; later
		// calls return the same instance and ignore their context argument.
		if(mInstance == null){
			mContext = context;
			mInstance = new ContentProviderHelper();
			if(mIsReady == false){
				// The intent is limited to this app's own package, and BIND_AUTO_CREATE starts the
				// service if needed; the proxy arrives later in onServiceConnected, so requests
				// made before then return -1 or false.
				context.bindService(new Intent("com.samsung.music.contentProvider.ContentProviderService").setPackage(context.getPackageName()), mSrvConn, Context.BIND_AUTO_CREATE);
			}
		}
		
		return mInstance;
	}
		
	public long sendMessage(int message, Bundle data){
		try {
			// Both the ready flag and the proxy must be set; otherwise, or on RemoteException, the
			// caller gets -1.
			if(mIsReady && mContentProviderService != null) {
				return mContentProviderService.sendMessage(message, data);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return FAIL_TO_SEND_MESSAGE;
	}
	
	public void cancelMessage(long reqId){
		try{
			if(reqId >= 0 && mContentProviderService != null) {
				mContentProviderService.cancelSendMessage(reqId);
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	private static ServiceConnection mSrvConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			if(SLog.enabled){
				SLog.i("MH_CP", "ContentProviderHelper.mSrvConn.onServiceConnected()");
			}
			
			// Every request method reads this static proxy, so it becomes usable from this point
			// on.
			mContentProviderService = IContentProvider.Stub.asInterface(service);
			if(mContext != null){
				mContext.sendBroadcast(new Intent("com.samsung.music.contentProvider.READY"));
			}
			mIsReady = true;
			
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if(SLog.enabled){
				SLog.i("MH_CP", "ContentProviderHelper.mSrvConn.onServiceDisconnected()");
			}
			// The proxy is cleared before DISCONNECTED is announced, so request methods stop
			// calling into the lost service.
			mContentProviderService = null;
			
			if(mContext != null){
				mContext.sendBroadcast(new Intent("com.samsung.music.contentProvider.DISCONNECTED"));	
			}
			mIsReady = false;
			
		}
	
	};
	
	
	
	public long requestUMSCheck(boolean set_network)
	{
		// The id comes from the service and is returned to the caller, but requestUMSCheck
		// receives only the network flag; -1 means there was no service or the call failed.
		long request_id = -1;
		try{
			
			if(mContentProviderService != null){
				request_id = mContentProviderService.getNewRequestId();
				
				mContentProviderService.requestUMSCheck(set_network);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return request_id;
	}
	
	
	public long requestImage(ArrayList<CommonStructure.IWebImage> uri)
	{
		long request_id = -1;
		try{
			
			if(mContentProviderService != null){
				request_id = mContentProviderService.getNewRequestId();
				
				// The list is stored under the id before the service is told of the id, so it is
				// already in place when the request is handled.
				ContentRepository.putImageUri(request_id, uri);
				mContentProviderService.requestImage(request_id);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
			ContentRepository.getImageUri(request_id); // the get drops the stored list
			// -1 tells the caller that no request was started.
			request_id = -1;
		}

		
		return request_id;
	}
	
	public void cancelRequestImage(long request_id){
		try{
			if(mContentProviderService != null){
				mContentProviderService.cancelRequestImage(request_id);	
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same flow as requestImage, but the payload goes to the paid-item store and the
	 * service is asked for TYPE_PRICE; requestAlbumSongs differs only in asking for TYPE_SONGS.
	 */
	public long requestTrackPrice(ArrayList<CommonStructure.IPaidItemInfo> itemInfo){
		long request_id = -1;
		try{
			if(mContentProviderService != null){				
				request_id = mContentProviderService.getNewRequestId();
				ContentRepository.putPaidItemInfo(request_id, itemInfo);
				
				mContentProviderService.requestPaidItemInfo(request_id, RequestMessage.TYPE_PRICE);
			}
		}catch(RemoteException e){
			e.printStackTrace();
			ContentRepository.getPaidItemInfo(request_id); // the get drops the stored list
			request_id = -1;
		}
		
		return request_id;
	}
	
	public long requestAlbumSongs(ArrayList<CommonStructure.IPaidItemInfo> itemInfo){
		long request_id = -1;
		try{
			if(mContentProviderService != null){				
				request_id = mContentProviderService.getNewRequestId();

				ContentRepository.putPaidItemInfo(request_id, itemInfo);
				mContentProviderService.requestPaidItemInfo(request_id, RequestMessage.TYPE_SONGS);
			}
		}catch(RemoteException e){
			e.printStackTrace();
			ContentRepository.getPaidItemInfo(request_id); // the get drops the stored list
			request_id = -1;
		}
		
		return request_id;
	}
	
	public void cancelRequestPaidItem(long request_id, int type){
		try{
			if(mContentProviderService != null){
				mContentProviderService.cancelRequestPaidItemInfo(request_id, type);
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	public boolean isConnectedNetwork(){
		try{
			if(mContentProviderService != null){
				return mContentProviderService.isNetworkConnected();					
			}
		}catch(RemoteException e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean checkReqestId(RequestMessage message, long requestId){
		// True only when message is non-null and its reqId equals requestId; for example, reqId 7
		// against 7 gives true, and a null message gives false.
		boolean result = false;
		if(message != null){
			long msg_requestId = message.reqId;
			if(requestId == msg_requestId){
				result = true;
			}
		}
		
		return result;
	}
	
	public RequestMessage getRequestMessage(Bundle b){
		// b must be non-null; returns the RequestMessage stored under "req_message", or null when
		// that key is absent.
		return b.getParcelable("req_message");
	}
	
	public void disconnect(){
		try
		{
			// With no stored context, for example after an earlier disconnect, nothing happens.
			if (mContext != null)
			{
				mContentProviderService = null;
				// If unbindService throws, the catch below runs and the later steps are skipped,
				// so mIsReady, mContext and mInstance keep their values while the proxy is already
				// null.
				mContext.unbindService(mSrvConn);
				mContext.sendBroadcast(new Intent("com.samsung.music.contentProvider.DISCONNECTED"));	
				mIsReady = false;
				
				mContext = null;
				// Clearing the instance makes the next getInstance bind anew.
				mInstance = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public boolean isContentProvideSeviceReady(){
		return mIsReady;
	}
}
