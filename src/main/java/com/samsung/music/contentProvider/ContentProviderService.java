/*
 * Bound Android service that accepts requests over the IContentProvider binder, runs each one on
 * its own worker thread and reports results back as broadcast intents. General requests go into a
 * shared queue. A single background thread drains it, starting a ContentProviderThread per message
 * when the network is up and broadcasting a network error when it is not. Image, price, songs and
 * UMS requests start their threads directly. Worker threads are kept in maps keyed by request id
 * so cancel calls can reach them, and the Handler fields remove those entries and broadcast the
 * outcome when a worker reports back.
 */
package com.samsung.music.contentProvider;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.widget.MusicHubWidgetProvider;
import com.sec.msc.android.common.cache.ImageFileCacheProcessor;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * Service providing Music Hub contents
 */
public class ContentProviderService extends Service {
	/**
	 * Log tag 
	 */
	public static final String TAG = "MH_CP";

	// manage threads
	private static AtomicLong mRequestId = new AtomicLong(0);
	/**
	 * Workers started from the queue, keyed by request id. doWork adds them, mHandlerWorkFinish
	 * removes them, and cancelMessage looks up a running request here.
	 */
	private HashMap<Long, ContentProviderThread> mWorkThread = new HashMap<Long, ContentProviderThread>();
	/**
	 * Image workers keyed by the caller-supplied id. Entries are removed by
	 * mHandlerRequestImageNotification on a cancel or a finish.
	 */
	private HashMap<Long, ContentProviderImageThread> mImageThread = new HashMap<Long, ContentProviderImageThread>();
	/**
	 * Price workers keyed by request id. The map is locked on itself, both where binder calls add
	 * entries and where the finish handler removes them.
	 */
	private HashMap<Long, ContentProviderPriceThread> mPriceThread = new HashMap<Long, ContentProviderPriceThread>();
	/**
	 * Songs workers keyed by request id, locked the same way as mPriceThread.
	 */
	private HashMap<Long, ContentProviderSongsThread> mSongsThread = new HashMap<Long, ContentProviderSongsThread>();
	/**
	 * FIFO of requests not yet started. The list itself is the lock, and the drain thread takes
	 * messages from index 0.
	 */
	private ArrayList<RequestMessage> mMessageQueue = new ArrayList<RequestMessage>(); 
	/**
	 * True while a drain thread exists. It is read and written only while holding the
	 * mMessageQueue lock.
	 */
	private boolean mIsRunningMessageProcess = false;
	
	/**
	 * Written by SystemReceiver through setNetworkState. The connectivity checks in this class
	 * query ConnectivityManager instead of reading this flag.
	 */
	private static boolean 	mIsConnectedNetwork = true;
    private SystemReceiver mSystemReceiver;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service.onCreate()
     */
	@Override
	public void onCreate() {
		super.onCreate();
		SLog.printAppInfo(this);
        mIsConnectedNetwork = true;
        // Starts tracking Wi-Fi changes; onDestroy must unregister this same receiver object.
        mSystemReceiver = SystemReceiver.register(this);
        HttpClientPoolManager.getInstance().initialize();
        // The image file cache is rooted at the app's private cache directory.
        ImageFileCacheProcessor.getInstance().initialize(getCacheDir());
        WebImage.getInstance().initialize();
	}

	/*
     * (non-Javadoc)
     * 
     * @see android.app.Service.onDestroy()
     */
	@Override
	public void onDestroy()	{
		// The counter is static and would outlive this instance, so it is reset; ids start again
		// from 1 in the next service instance.
		mRequestId.set(0L);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on onCreate having run.
		SystemReceiver.unRegister(this, mSystemReceiver);
		WebImage.getInstance().shutDown();
		ImageFileCacheProcessor.getInstance().shutDown();
		HttpClientPoolManager.getInstance().shutdown();
		ContentRepository.clean();
		// The MusicHub instance may not exist, for example when only a widget started the service.
		if (MusicHub.getInstance() != null) {
			MusicHub.getInstance().finish();
		}
		super.onDestroy();
	}

	/**
	 * @return binder of this service
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		// Every client receives the same stub, created once with the service.
		return mBinder;
	}

    /**
     * BroadCast Receiver for receiving system broadcasts
     * 
     */
    static class SystemReceiver extends BroadcastReceiver {
        /**
         * mWifiState
              WifiManager.WIFI_STATE_DISABLED
              WifiManager.WIFI_STATE_DISABLING
              WifiManager.WIFI_STATE_ENABLED
              WifiManager.WIFI_STATE_ENABLING
              WifiManager.WIFI_STATE_UNKNOWN
         */
        public static int mWifiState = WifiManager.WIFI_STATE_ENABLED;

        /**
         * register broadcast receiver
         * @return SystemReceiver object
         */
        public static SystemReceiver register(Context context) {
            IntentFilter intentfilter = new IntentFilter();
            // Only Wi-Fi state changes are delivered; mobile data changes never reach onReceive.
            intentfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

            SystemReceiver receiver = new SystemReceiver();
            context.registerReceiver(receiver, intentfilter);
            return receiver;
        }
        
        /**
         * unregister broadcast receiver
         * @param context
         * @param receiver
         */
        public static void unRegister(Context context, SystemReceiver receiver) {
            context.unregisterReceiver(receiver);
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                	
                    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    int wifiState = wifiMgr.getWifiState();
                    // Every state except ENABLED, including ENABLING and UNKNOWN, counts as
                    // disconnected.
                    switch(wifiState) {
					case WifiManager.WIFI_STATE_ENABLED:
	                    setNetworkState(true);
						break;
						
					default:
						setNetworkState(false);
						break;
					}
                    // The raw state is kept after the flag update, so mWifiState holds the last
                    // reported value.
                    mWifiState = wifiState;
                } 
            }
        }
    }

	public static void setNetworkState(boolean connected) {
		mIsConnectedNetwork = connected;
	}
	
	/**
	 * Answers from a live connectivity query, so it returns false whenever the MusicHub instance
	 * or its context is absent.
	 */
	public static boolean isConnectedNetwork() {
		 return checkNetworkState();
	}

	/**
	 * incrementAndGet gives each concurrent caller a distinct id. After a reset, two calls return
	 * 1 and then 2.
	 */
	private long getRequestId() {
		return mRequestId.incrementAndGet();
	}
	
	/**
	 * Work related to ContentRepository
	 */
	IContentProvider.Stub mBinder = new IContentProvider.Stub() {

		/**
		 * @return request id for MusicHubApp
		 */
		@Override
		public long getNewRequestId() throws RemoteException {
			// Hands out an id without queueing anything. The client can pass it later to
			// requestImage or requestPaidItemInfo, which use ids exactly as given.
			return getRequestId();
		}

		/**
		 * queue a request from MusicHubApp and return its request id
		 */
		@Override
		public long sendMessage(int reqInfo, Bundle reqMessage) throws RemoteException {
			// The message is queued before the drain thread is ensured, so a thread that is just
			// starting will always find it. The id comes from the same counter as getNewRequestId,
			// so the two never collide.
			long requestId = putMessage(reqInfo, reqMessage);
			runMessageProcess();
			return requestId;
		}

		/**
		 * cancel request from MusicHubApp
		 */
		@Override
		public void cancelSendMessage(long reqId) throws RemoteException	{
			cancelMessage(reqId);
		}

		/**
		 * request images from MusicHub App
		 */
		@Override
		public long requestImage(long requestId) throws RemoteException {
			// A second request with an id that is still mapped replaces the map entry, so
			// cancelRequestImage then reaches only the newest thread.
			runRequestImageProcess(requestId);
			return requestId;
		}

		/**
		 * cancel download images
		 */
		@Override
		public void cancelRequestImage(long reqId) throws RemoteException {
			cancelRequestImageProcess(reqId);
		}

		/**
		 * request and Update Price (type 0) or Songs information from MusicHub App
		 */
		@Override
		public long requestPaidItemInfo(long requestId, int type) throws RemoteException {
			// Any type other than TYPE_PRICE is treated as a songs request.
			if (type == RequestMessage.TYPE_PRICE) {
				runRequestPriceProcess(requestId);
			} else {
				runRequestSongsProcess(requestId);
			}
			return requestId;
		}

		/**
		 * cancel request and Update Price and Songs information from MusicHub App
		 */
		@Override
		public void cancelRequestPaidItemInfo(long reqId, int type) throws RemoteException {
			// Uses the same type mapping as requestPaidItemInfo, so a cancel must pass the type
			// that started the request.
			if (type == RequestMessage.TYPE_PRICE) {
				cancelRequestPriceProcess(reqId);
			} else {
				cancelRequestSongsProcess(reqId);
			}
		}

		@Override
		public boolean requestUMSCheck(boolean forceFlag) throws RemoteException	{
			// Each call starts a new UMS thread and echoes forceFlag back. The real result arrives
			// later as a RESPONSE_UMS_CHECK broadcast.
			runUMSProcess(forceFlag);
			return forceFlag;
		}

		/**
		 * @return true is network is available, otherwise return false
		 */
		@Override
		public boolean isNetworkConnected() throws RemoteException {
			return isConnectedNetwork();
		}
	};
		
	/**
	 * messageId carries the caller's reqInfo code unchanged; the returned id is the one the client
	 * uses to cancel.
	 */
	private long putMessage(int requestInfo, Bundle requestMessage) {
		long requestId = getRequestId();
		RequestMessage msg = new RequestMessage();
		msg.reqId = requestId;
		msg.messageId = requestInfo;
		msg.data = requestMessage;
		synchronized (mMessageQueue) { // the drain thread takes from its head meanwhile
			mMessageQueue.add(msg);
		}
		return requestId;
	}
		
	/**
	 * Each id from putMessage is unique, so at most one queued entry can match. The lock is taken
	 * for each step, so the drain thread can take messages between checks, and the bounds test
	 * covers a queue that shrinks meanwhile.
	 */
	protected void cancelMessage(long reqId) {
		int size = mMessageQueue.size();
		int removedCnt = 0;

		for (int i = 0; i < size; i++) {
			int index = i - removedCnt;
            synchronized (mMessageQueue) {
				if (mMessageQueue.size() > index) {
					RequestMessage msg = mMessageQueue.get(index);
					if (msg.reqId == reqId) {
						mMessageQueue.remove(index);
					}
				}
            }
		}
		
		// The request may already have left the queue. In that case its worker is asked to stop,
		// and mHandlerWorkFinish drops the map entry when the worker reports back.
		ContentProviderThread workThread	= mWorkThread.get(reqId);
		if (workThread != null) {
			workThread.cancel();
		}
		// ContentRepository.removeData runs for the id whether the request was still queued,
		// running or unknown.
		ContentRepository.removeData(reqId);
		if (SLog.enabled) SLog.i(TAG, "ContentProviderService WorkThread cancel id = " + reqId + ", num = " + mWorkThread.size());
	}
	
	/**
	 * Runs on the drain thread. The head is removed and dispatched under the lock, so
	 * cancelMessage cannot remove it mid-dispatch. An offline request is not retried: it is either
	 * started through the widget check or answered with a network-error broadcast.
	 */
	private void processMessage() {
	    synchronized (mMessageQueue) {
			if (mMessageQueue.size() > 0) {
				RequestMessage msg = mMessageQueue.remove(0);
				if (checkNetworkState()) {
					doWork(msg);
				} else {
					// Check network for widgets
					if (MusicHubWidgetProvider.getInstance() != null
							&& MusicHubWidgetProvider.mState == MusicHubWidgetProvider.WidgetState.LOADING ) {
						// The main check needs the MusicHub context, so a loading widget gets a
						// second check through its own context instead.
						if (isNetworkCheckWidget()) {
							doWork(msg);
						} else {
							sendBroadcastWithNetwork(msg);
						}
					} else {
						sendBroadcastWithNetwork(msg);
					}
				}
			}
		}
	}
	
	/**
	 * Same test as checkNetworkState but using the widget's context. The caller must have
	 * confirmed that MusicHubWidgetProvider.getInstance() is non-null.
	 */
	private boolean isNetworkCheckWidget() {
		boolean bConnectedNetwork = false;
		Context context = MusicHubWidgetProvider.getInstance().mContext;
		ConnectivityManager	cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo	activeNetwork = cm.getActiveNetworkInfo();
			if ( (activeNetwork != null)
					&& activeNetwork.isAvailable() && activeNetwork.isConnected() ) {
				bConnectedNetwork = true;
			}
		}
		return bConnectedNetwork;
	}
	
	/**
	 * Callers hold the mMessageQueue lock, so the result stays valid until they release it.
	 */
	private  boolean hasNextMessage() {
		return !mMessageQueue.isEmpty(); 
	}
	
	private void runMessageProcess() {
		// The flag keeps a second drain thread from starting while one is still emptying the
		// queue; it is set by the caller that starts the thread and cleared by the drain thread
		// once it finds the queue empty.
		boolean start;
		synchronized (mMessageQueue) {
			start = !mIsRunningMessageProcess;
			mIsRunningMessageProcess = true;
		}
		// Only the caller that moved the flag from false to true starts a thread. If two
		// sendMessage calls race, the first sees start true and the second sees false, and the
		// first thread drains both messages.
		if (start) {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					while (true) {
						// The emptiness check and the flag clear happen in one locked block. A
						// message queued after this block therefore sees the flag false and starts
						// a new drain thread.
						synchronized (mMessageQueue) {
							if (!hasNextMessage()) {
								mIsRunningMessageProcess = false;
								break;
							}
						}
						// Called outside the lock; processMessage locks again and tolerates a
						// queue emptied by cancelMessage in between.
						processMessage();
					}
				}			    
			};
			new Thread(runnable).start();
		}
	}
		
	private void doWork(RequestMessage reqMessage) {
		if (reqMessage == null) return;
		ContentProviderThread workThread  = new ContentProviderThread(reqMessage, mHandlerWorkFinish);
		// The worker is registered before it starts, so even a very fast finish finds its entry to
		// remove.
		mWorkThread.put(reqMessage.reqId, workThread);
		workThread.start();
		if (SLog.enabled) SLog.i(TAG, "ContentProviderService WorkThread added id = " + reqMessage.reqId + ", num = " + mWorkThread.size());
	}
	
	private void runUMSProcess(boolean force) {
		// UMS threads are not tracked, so they cannot be cancelled.
		ContentProviderUMSThread umsThread  = new ContentProviderUMSThread(force, mHandlerUMSFinish);
		umsThread.start();
	}
	private void runRequestImageProcess(long requestId) {
		ContentProviderImageThread imageThread  = new ContentProviderImageThread(requestId, mHandlerRequestImageNotification);
		mImageThread.put(requestId, imageThread);
		imageThread.start();
		if (SLog.enabled) SLog.i(TAG, "ContentProviderService ImageThread added id = " + requestId + ", num = " + mImageThread.size());
	}
	
	private void cancelRequestImageProcess(long requestId) {
		ContentProviderImageThread imageThread	= mImageThread.get(requestId);
		// An unknown id does nothing. The map entry stays until the worker reports CANCELED.
		if (imageThread != null) {
			imageThread.cancel();
			if (SLog.enabled) SLog.i(TAG, "ContentProviderService ImageThread cancel id = " + requestId + ", num = " + mImageThread.size());
		}
	}
	private void sendBroadcastImageUpdate(long requestId, String imageUrl, boolean finished) {
		// Nothing is broadcast while the connectivity check fails, and that includes the final
		// update.
		if( checkNetworkState() ){
			Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
			i.putExtra("req_finished", finished);
			i.putExtra("request_id", requestId);
			i.putExtra("req_image_uri", imageUrl);
			sendBroadcast(i);
		}
	}
	
	private void runRequestPriceProcess(long requestId) {
		ContentProviderPriceThread priceThread  = new ContentProviderPriceThread(requestId, mHandlerRequestPriceNotification, mHandlerRequestPriceFinish);
		// Binder calls add entries and the finish handler removes them, so both take this lock.
		synchronized (mPriceThread) {
			mPriceThread.put(requestId, priceThread);
		}
		priceThread.start();
		if (SLog.enabled) SLog.i(TAG, "ContentProviderService PriceThread added id = " + requestId + ", num = " + mPriceThread.size());
	}
	
	private void cancelRequestPriceProcess(long requestId) {
		ContentProviderPriceThread priceThread;
		synchronized (mPriceThread) {
			// Only the lookup is locked; cancel is called after the lock is released.
			priceThread = mPriceThread.get(requestId);
		}
		if (priceThread!=null) {
			priceThread.cancel();
			if (SLog.enabled) SLog.i(TAG, "ContentProviderService PriceThread cancel id = " + requestId + ", num = " + mPriceThread.size());
		}
	}
	
	private void runRequestSongsProcess(long requestId) {
		ContentProviderSongsThread songsThread  = new ContentProviderSongsThread(requestId, mHandlerRequestSongsNotification, mHandlerRequestSongsFinish);
		synchronized (mSongsThread) {
			mSongsThread.put(requestId, songsThread);
		}
		songsThread.start();
		if (SLog.enabled) SLog.i(TAG, "ContentProviderService SongsThread added id = " + requestId + ", num = " + mSongsThread.size());
	}
	
	private void cancelRequestSongsProcess(long requestId) {
		ContentProviderSongsThread songsThread;
		synchronized (mSongsThread) {
			songsThread = mSongsThread.get(requestId);
		}
		if (songsThread!=null) {
			songsThread.cancel();
			if (SLog.enabled) SLog.i(TAG, "ContentProviderService SongsThread cancel id = " + requestId + ", num = " + mSongsThread.size());
		}
	}

	
	/**
	 * Created when the service object is built, so it handles messages on the looper of the thread
	 * that built it. The worker's bundle must contain "req_message".
	 */
	public Handler mHandlerWorkFinish= new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            RequestMessage reqMessage = (RequestMessage) b.getParcelable("req_message");
            // SUCCESS forwards the worker's whole bundle as RESPONSE. Any other code only logs,
            // and the entry is removed in both cases.
            if( msg.what == ContentProviderThread.SUCCESS ){
                Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE");
                i.putExtras(b);
                sendBroadcast(i);
            }else if( SLog.enabled ){
                SLog.i(TAG, "ContentProviderService WorkThread canceled id = " + reqMessage.reqId + ", num = " + mWorkThread.size());	
            }
            
            mWorkThread.remove(reqMessage.reqId);
            if (SLog.enabled) SLog.i(TAG, "ContentProviderService WorkThread removed id = " + reqMessage.reqId + ", num = " + mWorkThread.size());	
		};
	};

	public Handler mHandlerUMSFinish = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // The UMS worker's bundle is forwarded unchanged.
            broadcastUMSResponse(b);
		};
	};
		
	public Handler mHandlerRequestImageNotification = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	    	long requestId = msg.getData().getLong("request_id");
	    	boolean bFinished = msg.getData().getBoolean("response_finish", false);
	    	String imageUrl = msg.getData().getString("image");
	    	// There are three outcomes. CANCELED drops the entry without a broadcast. A finished
	    	// message drops the entry and sends the final update with req_finished true. Anything
	    	// else is a progress update carrying one image URL.
	    	if (msg.what == ContentProviderImageThread.CANCELED) {
	    		if (SLog.enabled) SLog.i(TAG, "ContentProviderService ImageThread canceled id = " + requestId + ", num = " + mImageThread.size());
	    		mImageThread.remove(requestId);
			} else if (bFinished) {
				// When the map is already empty, for example after a cancel removed the entry, the
				// final broadcast is skipped.
				if (mImageThread.size() > 0) {
					mImageThread.remove(requestId);
					if (SLog.enabled) SLog.i(TAG, "ContentProviderService ImageThread removed id = " + requestId + ", num = " + mImageThread.size());
					sendBroadcastImageUpdate(requestId, imageUrl, true);
				}
			} else {
				sendBroadcastImageUpdate(requestId, imageUrl, false);
			}
		};
	};
	
	public Handler mHandlerRequestPriceNotification = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each notification carries one track's price strings. They are forwarded unchanged,
			// and only while the connectivity check succeeds.
			if( checkNetworkState() ){
		    	long requestId = msg.getData().getLong("request_id");
		    	String reqTrackId = msg.getData().getString("req_track_id");
		    	String reqTrackPrice = msg.getData().getString("req_track_price");
		    	String reqTrackPriceRrp = msg.getData().getString("req_track_price_rrp");
		    	String reqCurrency = msg.getData().getString("req_track_currency");
		    	Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		    	i.putExtra("request_id", requestId);
		    	i.putExtra("req_track_id", reqTrackId);
		    	i.putExtra("req_track_price", reqTrackPrice);
		    	i.putExtra("req_track_price_rrp", reqTrackPriceRrp);
		    	i.putExtra("req_track_currency", reqCurrency);
		    	sendBroadcast(i);
			}
		};
	};
	
	public Handler mHandlerRequestPriceFinish = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	    	long requestId = msg.getData().getLong("request_id");
			if (msg.what == ContentProviderPriceThread.CANCELED) {
	    		if (SLog.enabled) SLog.i(TAG, "ContentProviderService PriceThread canceled id = " + requestId + ", num = " + mPriceThread.size());
	    		synchronized (mPriceThread) {
	    			mPriceThread.remove(requestId);
	    		}
			} else {
				synchronized (mPriceThread) {
				// The final broadcast carries only req_finished and request_id, so receivers must
				// tell it apart from per-track updates by that flag.
				if (mPriceThread.size() > 0) {
			    	mPriceThread.remove(requestId);
			    	if (SLog.enabled) SLog.i(TAG, "ContentProviderService PriceThread removed id = " + requestId + ", num = " + mPriceThread.size());
			    	if( checkNetworkState() ){
			        	Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
			        	i.putExtra("req_finished", true);
			        	i.putExtra("request_id", requestId);
			        	sendBroadcast(i);
			    	}
				}
				}
			}
		};
	};

	public Handler mHandlerRequestSongsNotification = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if( checkNetworkState() ){
		    	long requestId = msg.getData().getLong("request_id");
		    	String reqAlbumId = msg.getData().getString("req_album_id");
		    	// The count is sent as a string extra. For example, 12 becomes "12", and a missing
		    	// value gives "0" because getInt defaults to 0.
		    	int reqAlbumSongs = msg.getData().getInt("req_album_songs");
		    	Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		    	i.putExtra("request_id", requestId);
		    	i.putExtra("req_album_id", reqAlbumId);
		    	i.putExtra("req_album_songs", Integer.toString(reqAlbumSongs));
		    	sendBroadcast(i);
			}
		};
	};

	public Handler mHandlerRequestSongsFinish = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	    	long requestId = msg.getData().getLong("request_id");
			if (msg.what == ContentProviderSongsThread.CANCELED) {
	    		if (SLog.enabled) SLog.i(TAG, "ContentProviderService SongsThread canceled id = " + requestId + ", num = " + mSongsThread.size());
	    		synchronized (mSongsThread) {
	    			mSongsThread.remove(requestId);
	    		}
			} else {
				synchronized (mSongsThread) {
				// Same final-update rule as prices: it is skipped when the map is empty, and it
				// carries only req_finished and request_id.
				if (mSongsThread.size() > 0) {
			    	mSongsThread.remove(requestId);
			    	if (SLog.enabled) SLog.i(TAG, "ContentProviderService SongsThread removed id = " + requestId + ", num = " + mSongsThread.size());
			    	if( checkNetworkState() ){
			        	Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
			        	i.putExtra("req_finished", true);
			        	i.putExtra("request_id", requestId);
			        	sendBroadcast(i);
			    	}
				}
				}
			}
		};
	};

	/**
	 * Answers at once with the success action RESPONSE, but with response_msg false and
	 * ERROR_NETWORK. The original message is included so clients can match it by reqId, and
	 * receivers must check response_msg to tell the two apart.
	 */
	public void sendBroadcastWithNetwork( RequestMessage message) {
		Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE");
		Bundle b = new Bundle();
		b.putParcelable("req_message", message);
		b.putBoolean("response_msg", false);
		b.putInt("error_code", ErrorCode.ERROR_NETWORK);
		b.putString("error_msg", getString(R.string.network_disconnected));
		i.putExtras(b);
		sendBroadcast(i);
	}
	
	private void broadcastUMSResponse(Bundle b) {
		Intent i = new Intent("com.samsung.music.contentProvider.RESPONSE_UMS_CHECK");
		i.putExtras(b);
		sendBroadcast(i);
	}
 	
	/**
	 * Returns true only when the MusicHub instance and its context exist and the active network is
	 * both available and connected.
	 */
	private static boolean checkNetworkState() {
		boolean bConnectedNetwork = false;
		if (MusicHub.getInstance() != null && MusicHub.getInstance().mMusicHubContext != null) {
			Context context = MusicHub.getInstance().mMusicHubContext;
			ConnectivityManager	cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo	activeNetwork = cm.getActiveNetworkInfo();
				if ( (activeNetwork != null)
						&& activeNetwork.isAvailable() && activeNetwork.isConnected() ) {
					bConnectedNetwork = true;
				}
			}
		}
		return bConnectedNetwork;
	}
}
