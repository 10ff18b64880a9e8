/*
 * Fetches track lists on a background thread for the album entries of a paid-item list, and
 * reports progress and completion through two Handlers. The constructor takes the list stored in
 * ContentRepository under the request id, and start() runs workThread1 on a new Thread. The worker
 * walks the list by index and sends one notification for each album whose songs are still null. It
 * then ends the run with a single finish message. cancel() may be called from another thread; it
 * empties the list, and the worker checks its bounds under the list's own lock.
 */
package com.samsung.music.contentProvider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.music.CommonStructure;
import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.sp.AlbumTracksInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ContentProviderSongsThread {
    /**
     * Receives one SUCCESS message for each album whose tracks were fetched, carrying request_id,
     * req_album_id and req_album_songs.
     */
    private Handler mNotificationHandler;
    /**
     * Receives the closing message of a run: SUCCESS, or CANCELED when the list was cleared during
     * a fetch.
     */
    private Handler mFinishHandler;
    
    private long mRequestId;
    /**
     * Replaced in the constructor by the list from ContentRepository. The same instance is the
     * lock shared by cancel() and the worker's bounds check, and clearing it is how cancellation
     * is signalled.
     */
    private ArrayList<IPaidItemInfo> mItemQueue = new ArrayList<IPaidItemInfo>();
    /**
     * Set once a finish message has gone out, so the block after the loop does not send a second
     * one.
     */
    private boolean mIsFinished = false;
    
    /**
     * Used as Message.what; the data Bundle of every message carries request_id.
     */
    public static final int SUCCESS = 0;
    public static final int CANCELED = -1;
    
    public ContentProviderSongsThread(long request_id, Handler notification_handler, Handler finish_handler) {
        mIsFinished = false;
        mNotificationHandler = notification_handler;
        mFinishHandler = finish_handler;
        mRequestId = request_id;
        // getPaidItemInfo removes the entry, so only the first thread built for a given request id
        // receives the list.
        mItemQueue = ContentRepository.getPaidItemInfo(request_id);
        
    }
    
    public void start() {
    	new Thread(workThread1).start();
    }
    
    /**
     * Empties the shared list instead of interrupting the thread. A fetch already running
     * completes, and the worker sees the empty list afterwards.
     */
    public void cancel() {
        synchronized (mItemQueue) {
            mItemQueue.clear();
        }
    }
    
    Runnable workThread1 = new Runnable() {
        
        public void run() {
        	// The size is read again on each pass, so a clear() from cancel() ends the loop. When
        	// the clear falls between items, the finish handler gets SUCCESS, because CANCELED is
        	// sent only when the clear is noticed just after a fetch.
        	for (int i = 0; i < mItemQueue.size(); i = i+ 1) {
                IPaidItemInfo item;
                synchronized (mItemQueue) {
                    // Rechecked under the lock because cancel() may clear the list between the
                    // loop test and the get.
                    if (i >= mItemQueue.size()) {
                        break;
                    }
                    item = mItemQueue.get(i);
                }
                int type = item.getType();
                
                Bundle b = new Bundle();
                
                // Non-album items, and albums whose songs are already set, are passed over without
                // any message.
                if (type == CommonStructure.TYPE_ALBUM) {   
                    try {
                        if (mItemQueue.get(i).getSongs() == null) {
    	                        // Blocking fetch by album id. Its parse, I/O and other exceptions
    	                        // are caught below and printed, and the loop moves on to the next
    	                        // index.
    	                        ArrayList<TrackInfo> alTrackInfo = AlbumTracksInfo.responseAlbumTracks(mItemQueue.get(i).getAlbumId());
    	                        
    	                        // queue cleared by cancel() while the tracks were fetched
    	                        if (mItemQueue.size() <= 0 ) {
    	                            Message msg = new Message();
    	                            Bundle data = new Bundle();
    	                            data.putLong("request_id", mRequestId);
    	                            msg.what = CANCELED;
    	                            msg.setData(data);
    	                            mFinishHandler.sendMessage(msg);
    	                            mIsFinished = true;
    	                            // Leaving the loop with mIsFinished true suppresses the
    	                            // SUCCESS finish message below.
    	                            break;
    	                        }
                            
    	                        b.putLong("request_id", mRequestId);
    	                        b.putString("req_album_id", mItemQueue.get(i).getAlbumId());
    	                        // Only the number of fetched tracks is sent, not the tracks
    	                        // themselves; for example, a 12-track album gives req_album_songs
    	                        // = 12.
    	                        b.putInt("req_album_songs", alTrackInfo.size());
    	                        
    	                        Message msg = new Message();
    	                        msg.what = SUCCESS;
    	                        msg.setData(b);
    	                        mNotificationHandler.sendMessage(msg);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after the last index is visited, or after a clear() outside a fetch. Sends
            // the closing SUCCESS unless CANCELED already went out.
            if (!mIsFinished) {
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
    
    Runnable workThread2 = new Runnable() {
        
        public void run() {
            // Visits odd indexes only; for five items that is 1 and 3. Each step otherwise matches
            // workThread1. It shares mIsFinished, so its closing SUCCESS is skipped when a finish
            // message has already been recorded.
            for (int i = 1; i < mItemQueue.size(); i = i+2) {
                IPaidItemInfo item = mItemQueue.get(i);
                int type = item.getType();
                
                Bundle b = new Bundle();
                
                if (type == CommonStructure.TYPE_ALBUM) {
                    
                    try {
                        if (mItemQueue.get(i).getSongs() == null) {
                            ArrayList<TrackInfo> alTrackInfo = AlbumTracksInfo.responseAlbumTracks(mItemQueue.get(i).getAlbumId());
                        
                            // queue cleared by cancel() while the tracks were fetched
                            if (mItemQueue.size() <= 0 ) {
                                Message msg = new Message();
                                Bundle data = new Bundle();
                                data.putLong("request_id", mRequestId);
                                msg.what = CANCELED;
                                msg.setData(data);
                                mFinishHandler.sendMessage(msg);
                                mIsFinished = true;
                                break;
                            }
                            
                            b.putLong("request_id", mRequestId);
                            b.putString("req_album_id", mItemQueue.get(i).getAlbumId());
                            b.putInt("req_album_songs", alTrackInfo.size());
                            
                            Message msg = new Message();
                            msg.what = SUCCESS;
                            msg.setData(b);
                            mNotificationHandler.sendMessage(msg);
                            
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!mIsFinished) {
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
