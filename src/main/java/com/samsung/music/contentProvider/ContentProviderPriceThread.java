/*
 * Looks up track prices for the paid items stored under one request id. The constructor takes the
 * item list from ContentRepository, and start runs workThread1 on a new thread. For each
 * TYPE_TRACK item without a price, the thread fetches its album's tracks through AlbumTracksInfo
 * and sends the matching track's price data to the notification handler. At the end it posts a
 * single SUCCESS or CANCELED to the finish handler. cancel empties the list under its own lock,
 * and the worker checks for that both before reading an item and after each album fetch.
 */
package com.samsung.music.contentProvider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.AlbumTracksInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ContentProviderPriceThread {
	
	public final static int SUCCESS = 0;
	public final static int CANCELED = -1;
	/**
	 * Holds the repository's item list, which also serves as the lock that cancel and the worker
	 * share.
	 */
	private ArrayList<CommonStructure.IPaidItemInfo> mItemQueue;
	private Handler mNotificationHandler;
	private Handler mFinishHandler;
	private long mRequestId;
	private boolean mIsFinished = false;
	
	public ContentProviderPriceThread(long requestId, Handler notificationHandler, Handler finishHandler){
		mItemQueue = new ArrayList<CommonStructure.IPaidItemInfo>();
		mNotificationHandler = notificationHandler;
		mFinishHandler = finishHandler;
		mRequestId = requestId;
		mIsFinished = false;
		
		ArrayList<CommonStructure.IPaidItemInfo> ipaidItemInfo = ContentRepository.getPaidItemInfo(requestId);
		// Replaces the empty list created above, so the repository list must be non-null for
		// cancel and run to work.
		mItemQueue = ipaidItemInfo;
		
	}
	
	public void start(){
		new Thread(workThread1).start();
	}
	
	public void cancel(){
		// Emptying the list under its lock is the cancel signal the worker checks.
		synchronized(mItemQueue){
			mItemQueue.clear();
		}
	}
	
	Runnable workThread1 = new Runnable(){

		@Override
		public void run() {
			for(int i=0; i<mItemQueue.size();i++){
				CommonStructure.IPaidItemInfo item;
				synchronized(mItemQueue){
					// The size is checked again under the lock because cancel may empty the list
					// after the loop condition passed. A break here still reaches the final
					// SUCCESS: with three items and a cancel after item 0, i=1 finds size 0, the
					// loop ends, and SUCCESS is posted.
					if(i >= mItemQueue.size()) break;
					item = mItemQueue.get(i);
				}
				
				int type = item.getType();
					
				Bundle b = new Bundle();
				
				if(type == CommonStructure.TYPE_TRACK){
					try { 
						 
						// Only tracks without a price are looked up; other items and already
						// priced tracks produce no message.
						if(mItemQueue.get(i).getPrice() == null)
						{ 
							// Fetches the album's whole track list, which can take a while, so
							// cancel may run during the call.
							ArrayList<CommonStructure.TrackInfo> trackInfo = AlbumTracksInfo.responseAlbumTracks(mItemQueue.get(i).getAlbumId()); 
				
							// An empty list here means cancel ran during the fetch: CANCELED goes
							// to the finish handler, and mIsFinished stops the final SUCCESS from
							// being sent.
							if(mItemQueue.size() > 0){
								for(int k=0; k<trackInfo.size(); k++){
												
									String trackId = trackInfo.get(k).m_TrackID;
									// The first track whose id matches sends its price, RRP and
									// currency to the notification handler; with no match, nothing
									// is sent for this item.
									if(trackId.equals(mItemQueue.get(i).getTrackId())){
										
										b.putLong("request_id", mRequestId);
										b.putString("req_track_id", mItemQueue.get(i).getTrackId());
										b.putString("req_track_price", trackInfo.get(k).m_Price);		
										b.putString("req_track_price_rrp", trackInfo.get(k).m_PriceRrp);
										b.putString("req_track_currency", trackInfo.get(k).m_Currency);
														
										Message msg = new Message();
										msg.what = SUCCESS;
										msg.setData(b);
														
										mNotificationHandler.sendMessage(msg);					
										break;
									}
								}//for(int k=0; k<trackInfo.size(); k++)
													
							}else{
								
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putLong("request_id", mRequestId);
								msg.what = CANCELED;	
								msg.setData(data);
								mFinishHandler.sendMessage(msg);
								mIsFinished = true;
								break;
							}
									
							
	                     }
					 } catch (XmlPullParserException e) {
						 
						 // Parse, I/O and other errors are only logged, and the loop goes on to
						 // the next item.
						 e.printStackTrace();
						 
					 } catch (IOException e) {
					
						 e.printStackTrace();
						
					 }catch(Exception e){
						 e.printStackTrace();
					 }
				} //if(type == 0) 
					
				
			}//for(int i=0; i<mItemQueue.size();i++)
			
			// Posts SUCCESS to the finish handler once, unless the CANCELED branch has already
			// run.
			if(mIsFinished == false){
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putLong("request_id", mRequestId);
				msg.what = SUCCESS;
				msg.setData(b);
				mFinishHandler.sendMessage(msg);
				mIsFinished = true;
			}
			
		}
		
	};
	
	Runnable workThread2 = new Runnable(){

		@Override
		public void run() { 
			for(int i=1; i<mItemQueue.size();i+=2){ 
				CommonStructure.IPaidItemInfo item = mItemQueue.get(i);
				
				int type = item.getType();
					
				Bundle b = new Bundle();
				
				if(type == CommonStructure.TYPE_TRACK){
					try { 
						
						if(mItemQueue.get(i).getPrice() == null)
						{ 
							ArrayList<CommonStructure.TrackInfo> trackInfo = AlbumTracksInfo.responseAlbumTracks(mItemQueue.get(i).getAlbumId()); 
				
							if(mItemQueue.size() > 0){
								for(int k=0; k<trackInfo.size(); k++){
												
									String trackId = trackInfo.get(k).m_TrackID;
									if(trackId.equals(mItemQueue.get(i).getTrackId())){
										
										b.putLong("request_id", mRequestId);
										b.putString("req_track_id", mItemQueue.get(i).getTrackId());
										b.putString("req_track_price", trackInfo.get(k).m_Price);		
										b.putString("req_track_price_rrp", trackInfo.get(k).m_PriceRrp);
										b.putString("req_track_currency", trackInfo.get(k).m_Currency);
														
										Message msg = new Message();
										msg.what = SUCCESS;
										msg.setData(b);
														
										mNotificationHandler.sendMessage(msg);					
										break;
									}
								}//for(int k=0; k<trackInfo.size(); k++)
													
							}else{
								
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putLong("request_id", mRequestId);
								msg.what = CANCELED;	
								msg.setData(data);
								mFinishHandler.sendMessage(msg);
								mIsFinished = true;
								break;
							}
									
							
	                     }
					 } catch (XmlPullParserException e) {
						 
						 e.printStackTrace();
						 
					 } catch (IOException e) {
					
						 e.printStackTrace();
						
					 }catch(Exception e){
						 e.printStackTrace();
					 }
				} //if(type == 0) 
					

			}//for(int i=1; i<mItemQueue.size();i+=2)
			
			if(mIsFinished == false){
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putLong("request_id", mRequestId);
				msg.what = SUCCESS;
				msg.setData(b);
				mFinishHandler.sendMessage(msg);
				mIsFinished = true;
			}
			
		}
		
	};
	
	
}
