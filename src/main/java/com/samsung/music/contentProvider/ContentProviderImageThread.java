/*
 * Downloads the images for one request id. The constructor takes the IWebImage list stored in
 * ContentRepository under that id and queues each image URI in a UrlQueueData. start runs two
 * workers that drain the same queue: cached URLs are only removed, the rest are fetched through
 * WebImage with the notification handler, and failed fetches are queued again. cancel nulls the
 * shared queue; each worker checks for that after every step and then posts CANCELED. The SUCCESS
 * message comes from workThread1 once its queue read returns null.
 */
package com.samsung.music.contentProvider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.music.CommonStructure;
import com.sec.msc.android.common.util.UrlQueueData;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.ArrayList;

public class ContentProviderImageThread {
	
	public final static int SUCCESS = 0;
	public final static int CANCELED = -1;
	
	/**
	 * Shared by both workers; cancel sets it to null, and the workers treat that null as the
	 * cancel signal.
	 */
	private UrlQueueData mUrlQueue;
	private Handler mNotificationHandler; 
	private long mRequestId;
	
	public ContentProviderImageThread(long requestId, Handler notificationHandler){
		mUrlQueue = new UrlQueueData();
		mNotificationHandler = notificationHandler;
		mRequestId = requestId;
		
		// The list stored by requestImage under this id must be non-null, because the for-each
		// throws NullPointerException on null; URIs are queued in list order.
		ArrayList<CommonStructure.IWebImage> uri = ContentRepository.getImageUri(requestId);
		for(CommonStructure.IWebImage webImg : uri){
			mUrlQueue.insertLastPosition(webImg.getImageUri());
		}
	}
	
	public void start(){
		// Both workers take URLs from the same queue at the same time.
		new Thread(workThread1).start();
		new Thread(workThread2).start();
	}
	
	public void cancel(){
		if(mUrlQueue != null)
		{
			// Pending URLs are cleared first and the reference is dropped after; the workers see
			// the null field at their next check and post CANCELED.
			mUrlQueue.clear();
	        mUrlQueue = null;
		}
	}
	
	Runnable workThread1 = new Runnable(){

		@Override
		public void run() {
			// A local copy is used because cancel may null the field between the check and the
			// call.
			UrlQueueData queue = mUrlQueue;
			if(queue != null)
			{
				String img_url = queue.getData();
				while (img_url != null)
				{
					if(mUrlQueue != null){
						// Cached URLs are not fetched again; they are only removed with
						// delUrlSearchCount.
						if(WebImage.getInstance().checkCachedwebImage(img_url))
						{
							queue = mUrlQueue;
							if(queue != null){
								queue.delUrlSearchCount(img_url);
							}else{
								finishImageUpdate(CANCELED);
								return;
							}
						}
						else
						{
							try {
								// A false result puts the URL back with insertAgain, so it is
								// tried again, possibly by the other worker.
								if(WebImage.getInstance().getAndSaveWebImage(img_url, mRequestId, mNotificationHandler))
								{
									if(mUrlQueue != null){
										mUrlQueue.delUrlSearchCount(img_url);
									}else{
										finishImageUpdate(CANCELED);
										return;
									}
								}
								else
								{
									if(mUrlQueue != null){
										mUrlQueue.insertAgain(img_url);
									}else{
										finishImageUpdate(CANCELED);
										return;
									}  
								}
							} catch (IOException e) {
								// An IOException ends this worker without posting any message; any
								// other exception is logged, and the loop goes on to the next URL.
								e.printStackTrace();
								return;
								
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						queue = mUrlQueue;
						if(queue != null){
							img_url = queue.getData();	
						}else{
							finishImageUpdate(CANCELED);
							return;
						}
					}else{
						finishImageUpdate(CANCELED);
						return;
					}
				}//while
				
				// Only this worker posts SUCCESS, once getData returns null.
				finishImageUpdate(SUCCESS);
			}//mUrlQueue != null
			
			
		}
		
	};
	/**
	 * Mirrors workThread1 but uses break, which here ends run just as return does, and it posts no
	 * SUCCESS when the queue drains.
	 */
	Runnable workThread2 = new Runnable(){

		@Override
		public void run() {
			UrlQueueData queue = mUrlQueue;
			if(queue != null)
			{
				String img_url = queue.getData();
				while (img_url != null)
				{
					if(mUrlQueue != null){
					
						if(WebImage.getInstance().checkCachedwebImage(img_url))
						{
							queue = mUrlQueue;
							if(queue != null){
								queue.delUrlSearchCount(img_url);
							}else{
								finishImageUpdate(CANCELED);
								break;
							}
						}
						else
						{
							try {
								if(WebImage.getInstance().getAndSaveWebImage(img_url, mRequestId, mNotificationHandler))
								{
									if(mUrlQueue != null){
										mUrlQueue.delUrlSearchCount(img_url);
									}else{
										finishImageUpdate(CANCELED);
										break;
									}
								}
								else
								{
									if(mUrlQueue != null){
										mUrlQueue.insertAgain(img_url);
									}else{
										finishImageUpdate(CANCELED);
										break;
									}  
								}
							} catch (IOException e) {
								e.printStackTrace();
								break;
								
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						
						queue = mUrlQueue;
						if(queue != null){
							img_url = queue.getData();	
						}else{
							finishImageUpdate(CANCELED);
							break;
						}
					}else{
						finishImageUpdate(CANCELED);
						break;
					}
				}//while
				
			}//mUrlQueue != null
			
			
		}
		
	};
	
	/**
	 * what is SUCCESS (0) or CANCELED (-1), and the bundle carries the request id with
	 * response_finish set to true; both workers can reach the cancel path, so one request may get
	 * two CANCELED messages.
	 */
	private void finishImageUpdate(int MSG_TYPE)
	{
		Bundle b = new Bundle();
		b.putLong("request_id", mRequestId);
		b.putBoolean("response_finish", true);	
		Message m = new Message();
		m.what = MSG_TYPE;
		m.setData(b);		
		
		mNotificationHandler.sendMessage(m);
	}
}
