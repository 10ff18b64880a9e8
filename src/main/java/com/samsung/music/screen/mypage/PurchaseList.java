/*
 * Shows the user's purchased releases as an expandable list, one group per release with its tracks
 * as children, and lets a release or a single track be downloaded or queued. Pages of releases
 * arrive as broadcast responses to requests sent through the content provider helper and are
 * merged into the static mPurchaseListInfo list, which the adapter reads directly. Download
 * broadcasts and button taps both change shared queues on ServiceDownload; makeGroup then
 * recomputes every track's m_State and notifyDataSetChanged rebinds the rows from those states.
 * The response and player receivers are registered in onResume and removed in onPause, while the
 * download and locale receivers live from onCreate to onDestroy.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.PurchaseListInfo;
import com.samsung.music.CommonStructure.PurchaseTrackInfo;
import com.samsung.music.CommonStructure.PurchaseTrackParcelInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.contentProvider.ServiceDownload;
import com.samsung.music.contentProvider.ServiceDownload.WaitingDownloadTrack;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Iterator;

public class PurchaseList extends Activity{
	private ExpandableListView mExpLvPurchase;
	private PurchaseAdapter mPurchaseAdapter;
	/**
	 * Static, so loaded releases outlive this activity instance. The adapter holds this same list,
	 * so every change here has to be followed by notifyDataSetChanged. A trailing entry whose
	 * m_Type is MORE_ROW is a placeholder shown while the next page loads.
	 */
	public static ArrayList<PurchaseListInfo> mPurchaseListInfo = new ArrayList<PurchaseListInfo>();
	private RelativeLayout mRlShowLoading;
	private ContentProviderHelper mContentProviderHelper;
	private static MusicPlayHelper mMusicPlayHelper;
	/**
	 * Album id of the release whose track is downloading; getGroupView compares it with each
	 * release to show progress in place of the button. Set by the start broadcast and by
	 * makeGroup, and set to an empty string when a download ends.
	 */
	private String mDownloadingReleaseId;
	/**
	 * Track id from the last start broadcast; the failure and cancel handlers use it to find the
	 * track to mark failed, so they read it before clearing it.
	 */
	private String mDownloadingTrackId;
	
	public BroadcastReceiverServiceDownload mReceiverServiceDownload;
	/**
	 * Values for DownloadStateTag.type that tell download which kind of row was tapped: a release
	 * row acts on all of its tracks, a track row on one.
	 */
	private final int RELEASE=1;
	private final int TRACK=2;
	
	private AlertDialogHelper mDialogTrackNotFound;
	private AlertDialogHelper mDialogAlreadyDownloaded;
	private AlertDialogHelper mDialogDownloadLimitExceeded;
	
	/**
	 * Y coordinate of the last ACTION_DOWN on the list; the touch listener subtracts the current Y
	 * from it to measure an upward drag.
	 */
	private float mDownY = 0;
	/**
	 * The next page number is derived from the list size divided by PAGE_SIZE; MORE_ROW is the
	 * m_Type value that marks the loading placeholder group.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int PAGE_SIZE_MORE = 20;
	private static final int MORE_ROW = 1;
	/**
	 * mReady means the last row is visible and scrolling has stopped; mCanMore means a new touch
	 * scroll began from that state, so a drag may load more; mHasMore means a page request is
	 * outstanding and a placeholder row sits at the end.
	 */
	private boolean mReady = false;
	private boolean mCanMore = false;
	private boolean mHasMore = false;
	private boolean mDisableMore = false;
	/**
	 * Page that the next list response belongs to: page 1 replaces the list, any later page is
	 * appended to it.
	 */
	private int mRequestPage = 1;
	/**
	 * True between onPause and onResume, and also set by handleError; while it is true,
	 * handleError and every dialog show method return without showing anything.
	 */
	private boolean mPause = false;
	
	/**
	 * Handles content provider responses, image updates and option-menu selections relayed by
	 * broadcast; it is registered only while the activity is resumed.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null)return;  
			String action = intent.getAction();
			if(action == null)return;      
			if(action.equals("com.samsung.music.contentProvider.RESPONSE")){
				Bundle b = intent.getExtras();
				if(b == null)return;    
				RequestMessage reqMessage= mContentProviderHelper.getRequestMessage(b);       
				boolean succ = b.getBoolean("response_msg");
				// A failed response is reported through handleError whatever request it answers,
				// and the mPause guard there lets at most one error show until the next onResume.
				if(!succ){
					int errorCode = b.getInt("error_code");
					String errorMsg = b.getString("error_msg");
					handleError(errorCode, errorMsg);
				}
				else{
					// A successful response is taken as the purchase list only when its request id
					// matches the id stored in MyPage, so responses to other requests are ignored
					// here.
					if(mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdPurchaseList()))
					{
						@SuppressWarnings("unchecked")
						ArrayList<PurchaseListInfo> purchaseListInfo = (ArrayList<PurchaseListInfo>) ContentRepository.getData(reqMessage.reqId);
						if(purchaseListInfo==null){			
							return;
						}
						// A first page replaces everything. A later page is accepted only while a
						// paging request is outstanding; the MORE_ROW placeholder, which the touch
						// listener put last, is removed before the new releases are appended.
						if(mRequestPage == 1){
							mPurchaseListInfo.clear();
						}
						else{
							if(!mHasMore)
								return;
							mHasMore = false;
							mPurchaseListInfo.remove(mPurchaseListInfo.size() - 1);
						}
						
						mPurchaseListInfo.addAll(purchaseListInfo);
						makeGroup();
						mPurchaseAdapter.notifyDataSetChanged();
						
						// Images are requested for every loaded release, not only the new page,
						// and the returned request id is stored so RESPONSE_IMAGE_UPDATED
						// broadcasts can be matched to it.
						ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
						imageData.addAll(mPurchaseListInfo);
						MyPage.setmRequestIdPurchaseListImg(mContentProviderHelper.requestImage(imageData));
						
						hideLoading(mRlShowLoading, mExpLvPurchase);
						// Marks the list as loaded so sortView does not request it again; the
						// option menu is set up only when at least one release exists.
						MusicHub.setbFinishedPurchaseList(true);
						if( mPurchaseListInfo.size()>0){
							MusicHub.getInstance().setOptionMenu();
						}
					}
				}
			}
			else if(action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")){    
				// Only updates for the latest image request trigger a rebind; -1 is the default
				// when the extra is missing.
				long reqImgId = intent.getLongExtra("request_id", -1);
				if(reqImgId == MyPage.getmRequestIdPurchaseListImg()){             
					mPurchaseAdapter.notifyDataSetChanged();
				}
			}
			else if(action.equals("menu_item_run_selected")){
				// Option items chosen in the host screen arrive as broadcast extras; -1 marks a
				// missing extra and matches no case in musicHubOnOptionsItemSelected.
				int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
				int itemId = intent.getIntExtra("menu_item_selected", -1);
				musicHubOnOptionsItemSelected(currentScreen, itemId);
			}
		}
	};
	
	/**
	 * Rebinds rows whenever the player broadcasts, so the equalizer icon drawn by getChildView
	 * follows the current track and player state.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null)return;
			String action = intent.getAction();
			if(action == null)return;
			if(action.equals("com.samsung.music.PLAYER")) {
				mPurchaseAdapter.notifyDataSetChanged();
			}
		}
	};
	
    /**
     * Builds the list and adapter over the static data, registers the download and locale
     * receivers for the activity's whole life, prebuilds the dialogs and clears the loaded flag,
     * so the first onResume requests page 1 through sortView.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		mHasMore = false;
		mDisableMore = false;
		mRequestPage = 1;
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		
		setContentView(R.layout.purchase_list);
		
		mExpLvPurchase = (ExpandableListView) findViewById(R.id.lv_expandable);
		mExpLvPurchase.setGroupIndicator(null);
		mPurchaseAdapter = new PurchaseAdapter(this, mPurchaseListInfo);
		mExpLvPurchase.setAdapter(mPurchaseAdapter);
		mExpLvPurchase.setOnGroupClickListener(onGroupClickListenerPurchase);
		mExpLvPurchase.setOnChildClickListener(OnChildClickListenerPurchase);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_purchase_list_loading);
		
		// The download receiver is registered here rather than in onResume, so queue and progress
		// changes keep updating track data while the screen is paused.
		mReceiverServiceDownload = new BroadcastReceiverServiceDownload();
		IntentFilter filterDownload = new IntentFilter();
		filterDownload.addAction("com.samsung.music.ACTION_START_DOWNLOAD");
		filterDownload.addAction("com.samsung.music.DOWNLOAD_COMPLETED");
		filterDownload.addAction("com.samsung.music.DOWNLOAD_FAILED");
		filterDownload.addAction("com.samsung.music.DOWNLOAD_CANCELED");
		filterDownload.addAction("com.samsung.music.ACTION_DOWNLOADING_STATE");
		registerReceiver(mReceiverServiceDownload, filterDownload);
		
		// The dialogs are built on MyPage.mMyPageContext instead of this activity, so that context
		// has to be set before this activity is created.
		createDialogTrackNotFound();
		createDialogTrackNotAvailable();
		createDialogDownloadLimitExceeded();
		createDialogAlreadyDownloaded();
		
		MusicHub.setbFinishedPurchaseList(false);
		mExpLvPurchase.setOnScrollListener(mOnScrollListener);
		mExpLvPurchase.setOnTouchListener(mOnTouchListener);
		// Date order is the starting order, so only the alphabetical menu item is enabled.
		MusicHub.setbEnableSortByAlphabetical(true);
		MusicHub.setbEnableSortByDate(false);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, filter1);
	}
	
	/**
	 * Follows ServiceDownload's broadcasts for the current download, updating remaining counts,
	 * failed marks and the shared queue, then rebuilds row states with makeGroup and rebinds.
	 */
	class BroadcastReceiverServiceDownload extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String releaseId = intent.getStringExtra("releaseId");
			String trackId = intent.getStringExtra("trackId");
			
			if ("com.samsung.music.ACTION_START_DOWNLOAD".equals(action))
			{
				// Progress counters are reset so the progress bar of the new track starts empty.
				ServiceDownload.sTotalDownloadingSize = 0;
				ServiceDownload.sCurrentDownloadingSize = 0;
				mDownloadingReleaseId = releaseId;
				mDownloadingTrackId = trackId;
				
				// Starting a download uses up one of the track's remaining downloads, clamped at
				// zero. Example: a track with m_RemainingDownload 1 drops to 0; while it downloads
				// makeGroup still reports it as downloading, but once finished the zero count
				// makes it downloadlimit, because that check comes before the file check.
				for(int i=0; i<mPurchaseListInfo.size(); ++i)
				{
					for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
					{
						if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(mDownloadingTrackId))
						{
							mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_RemainingDownload--;
							if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_RemainingDownload < 0)
								mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_RemainingDownload = 0;
						}
					}
				}
				
				makeGroup();
				mPurchaseAdapter.notifyDataSetChanged();
			}
			else if ("com.samsung.music.DOWNLOAD_COMPLETED".equals(action))
			{
				ServiceDownload.sTotalDownloadingSize = 0;
				ServiceDownload.sCurrentDownloadingSize = 0;
				// Clearing the ids ends the progress display; the MyMusic flags are reset so its
				// downloaded lists load again and include the new file.
				mDownloadingReleaseId = "";
				mDownloadingTrackId = "";
				
				makeGroup();
				mPurchaseAdapter.notifyDataSetChanged();
				
				MyMusic.setbFinishedDownloaded(false);	
				MyMusic.setbFinishedMyGalaxyMusic(false);
			}
			else if ("com.samsung.music.DOWNLOAD_FAILED".equals(action))
			{
				String errorMessage = intent.getStringExtra("errorMessage");
				if(errorMessage != null)
				{	
					// The error text is searched for two codes; either one marks the track failed
					// and shows a dialog, while any other text only marks it failed. Each break
					// leaves only the inner loop, so the search goes on through the remaining
					// releases.
					int index = errorMessage.indexOf("errorCode=2001");
					int index1 = errorMessage.indexOf("errorCode=2002");
					if(index != -1)
					{
						for(int i=0; i<  mPurchaseListInfo.size(); ++i)
						{
							for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
							{
								if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(mDownloadingTrackId))
								{
									mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "failed";
									break;
								}
							}
						}
						showDialogTrackNotFound();
					}
					else if(index1 != -1) 
					{
						for(int i=0; i<  mPurchaseListInfo.size(); ++i)
						{
							for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
							{
								if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(mDownloadingTrackId))
								{
									mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "failed";
									break;
								}
							}
						}
						showDialogTrackNotAvailable();
					} 
					else
					{
						for(int i=0; i<  mPurchaseListInfo.size(); ++i)
						{
							for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
							{
								if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(mDownloadingTrackId))
								{
									mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "failed";
									break;
								}
							}
						}
					}
				}	
				// When errorMessage is null no track is marked here, and makeGroup then sets
				// states from ServiceDownload's failed map alone.
				mDownloadingReleaseId = "";
				mDownloadingTrackId = "";
				makeGroup();
				mPurchaseAdapter.notifyDataSetChanged();
			}
			else if ("com.samsung.music.DOWNLOAD_CANCELED".equals(action))
			{				
				// Besides marking the current track, every queue in ServiceDownload is emptied and
				// its downloading flag cleared, so a cancel drops all waiting tracks and releases,
				// not only the one in progress.
				for(int i=0; i<  mPurchaseListInfo.size(); ++i)
				{
					for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
					{
						if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(mDownloadingTrackId))
						{
							mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "failed";
							break;
						}
					}
				}
				
				ServiceDownload.sTotalDownloadingSize = 0;
				ServiceDownload.sCurrentDownloadingSize = 0;
				mDownloadingReleaseId = "";
				mDownloadingTrackId = "";
				ServiceDownload.setmDownloadingTrackId("");
				ServiceDownload.setmBytesDownloaded("0 MB");
				ServiceDownload.setmBytesTotal("0 MB");
				ServiceDownload.mWaitingDownloadTrack.clear();
				ServiceDownload.mWaitingDownloadRelease.clear();
				ServiceDownload.setDownloading(false);
				ServiceDownload.setDownloadCancel(false);
				
				makeGroup();
				mPurchaseAdapter.notifyDataSetChanged();
			}
			else if("com.samsung.music.ACTION_DOWNLOADING_STATE".equals(action))
			{
				makeGroup();
				mPurchaseAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes the receivers registered in onCreate; the response and player receivers were already
	 * removed in onPause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiverServiceDownload);
		unregisterReceiver(mSystemReceiver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

    @Override
    protected void onStop()
    {	
    	super.onStop();
    }

	/**
	 * Registers the response and player receivers as not exported, starts a first-page load in
	 * date order when the list is not marked loaded, and recomputes track states, which may have
	 * changed while those receivers were off.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		mPause = false;
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_PURCHASE_LIST);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		filter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.PLAYER");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);
		
		sortView(true);
		makeGroup();
		mPurchaseAdapter.notifyDataSetChanged();
		
		// When the list is already loaded, a second rebind is posted to the list's message queue
		// so it runs after the current pass of the UI thread.
		if(MusicHub.isbFinishedPurchaseList()) 
		{			
			mExpLvPurchase.post(new Runnable() {
				@Override
				public void run() {
					mPurchaseAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
    /**
     * Must stay paired with onResume: each receiver registered there is unregistered here, and
     * setting mPause blocks dialogs and error toasts until the next resume.
     */
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	mPause = true;
    	unregisterReceiver(mContentReceiver);
    	unregisterReceiver(mCommonReceiver);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) { 
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	/**
	 * A released D-pad left key while the list has focus is broadcast as ACTION_LIST_FOCUS; the
	 * event still goes on to default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_UP && event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT){
			if(mExpLvPurchase!=null && mExpLvPurchase.isFocused()){
				Intent intent = new Intent();
				intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
				sendBroadcast(intent);
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Starts a fresh first-page load only when the list is not marked loaded: paging state resets,
	 * the spinner replaces the list, expanded groups collapse, and the request carries bSortByDate
	 * under the key furchase_sort. When MyPage reports a basket purchase the request is not sent,
	 * and that flag is cleared in both cases.
	 */
	private void sortView(boolean bSortByDate)
	{
		if(!MusicHub.isbFinishedPurchaseList())
		{
			mHasMore = false;
			mDisableMore = false;
			mRequestPage = 1;
			
			showLoading(mRlShowLoading, mExpLvPurchase);

			for(int i=0; i<mPurchaseAdapter.getGroupCount(); i++){
				if(mExpLvPurchase.isGroupExpanded(i)){
					mExpLvPurchase.collapseGroup(i);
				}
			}
			
			if(!MyPage.isBasketBuy())
			{
				Bundle data = new Bundle();
				data.putInt("page", mRequestPage);
				data.putBoolean("furchase_sort", bSortByDate);
				MyPage.setmRequestIdPurchaseList(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PURCHASE_GET_LIST, data));
			}
			MyPage.setBasketBuy(false);
		}
	}
	
	/**
	 * Derives each track's m_State from ServiceDownload's shared state, first match wins: in the
	 * failed map gives failed, being downloaded gives downloading, no remaining downloads gives
	 * downloadlimit, in the waiting queue gives waiting, file on disk gives downloaded, anything
	 * else available. startDownloadService and getGroupView read these states, so callers run this
	 * before notifyDataSetChanged.
	 */
	private void makeGroup()
	{
		// The empty-list views are hidden on every call, whatever the list size.
		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
		
		ivNoTrack.setVisibility(View.GONE);
		tvNoTrack.setVisibility(View.GONE);
		
		for(int i=0; i<mPurchaseListInfo.size(); ++i)
		{
			for(int j=0; j<mPurchaseListInfo.get(i).mPurchaseTracks.size(); ++j)
			{
				// A failed marker skips every later check, so such a track reads failed even if it
				// is the one now downloading.
				String failed = ServiceDownload.mTrackIdFailedDownload.get(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID);
				if(failed != null)
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "failed";
					continue;
				}
				
				boolean bWaitingDownload = false;
				for(int k=0; k<ServiceDownload.mWaitingDownloadTrack.size(); ++k)
				{
					if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID.equals(ServiceDownload.mWaitingDownloadTrack.get(k).mTrackId))
						bWaitingDownload = true;
				}
				// getmDownloadingTrackId is compared with equals, so it has to return a non-null
				// id. Finding the downloading track also points mDownloadingReleaseId at its
				// album, which selects the progress display of that release row.
				String trackId = ServiceDownload.getmDownloadingTrackId();
				if(trackId.equals(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_TrackID))
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "downloading";
					mDownloadingReleaseId = mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_AlbumID;
				}
				else if(mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_RemainingDownload <= 0)
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "downloadlimit";
				}
				else if(bWaitingDownload)
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "waiting";
				}
				else if (Utils.isExistFile(mPurchaseListInfo.get(i).mPurchaseTracks.get(j)))
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "downloaded";
				}
				else
				{
					mPurchaseListInfo.get(i).mPurchaseTracks.get(j).m_State = "available";
				}
			}
		}
	}
	
	/**
	 * Acts only on selections made while this screen is current. Each sort choice disables its own
	 * menu item, enables the other, records the order in MyPage and reloads page 1 through
	 * sortView, which only sends a request once the loaded flag is cleared, hence the flag is
	 * reset first.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId) {
		if(currentScreen == NavigationManager.SCREEN_PURCHASE_LIST) {
			switch (itemId) {
				case R.id.menu_sortby_alpha:
					MusicHub.setbFinishedPurchaseList(false);
					MusicHub.setbEnableSortByAlphabetical(false);
					MusicHub.setbEnableSortByDate(true);
					MyPage.setPurchaseSortByDate(false); 
					sortView(false);
					break;
				case R.id.menu_sortby_date:
					MusicHub.setbFinishedPurchaseList(false);
					MusicHub.setbEnableSortByAlphabetical(true);
					MusicHub.setbEnableSortByDate(false);
					MyPage.setPurchaseSortByDate(true);
					sortView(true);
					break;
				case R.id.menu_download_cancel:
					ServiceDownload.cancelDownload();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Shows at most one toast per resume: the first call sets mPause, which also suppresses the
	 * download dialogs until onResume clears it. A non-null errorMsg is shown as is; otherwise
	 * only the three listed codes map to a message and any other code shows nothing. The loading
	 * spinner is hidden either way.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if(mPause)return;
		mPause = true;
		if (SLog.enabled)
			SLog.i("Error Toast Display PurchaseList errCode = " + errorCode);

		if(errorMsg == null){
			switch(errorCode){
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
			}
		}
		else{
			AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
		}
		mPurchaseAdapter.notifyDataSetChanged();
		hideLoading(mRlShowLoading, mExpLvPurchase);
	}
	
	/**
	 * Built once in onCreate; the positive button opens the contact page in a browser through
	 * showContactUrl and the negative button only dismisses.
	 */
	private void createDialogTrackNotFound() 
	{
		Context context = MyPage.mMyPageContext;
		AlertDialog.Builder dialogTrackNotFound = new AlertDialog.Builder(context);
		dialogTrackNotFound.setMessage(this.getText(R.string.track_not_found));
		dialogTrackNotFound.setPositiveButton(this.getText(R.string.contact),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					showContactUrl();
				}
			}
		);
		dialogTrackNotFound.setNegativeButton(this.getText(R.string.cancel), null);
		mDialogTrackNotFound = AlertDialogHelper.createDialog(context, dialogTrackNotFound);
		mDialogTrackNotFound.setTitle(this.getText(R.string.alert_attention));
		mDialogTrackNotFound.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
	}
	
	private void createDialogTrackNotAvailable() 
	{
		Context context = MyPage.mMyPageContext;
		AlertDialog.Builder dialogTrackNotAvailable = new AlertDialog.Builder(context);
		dialogTrackNotAvailable.setMessage(this.getText(R.string.download_unavailable));
		dialogTrackNotAvailable.setPositiveButton(this.getText(R.string.contact),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					showContactUrl();
				}
			}
		);
		dialogTrackNotAvailable.setNegativeButton(this.getText(R.string.cancel), null);
		
		mDialogTrackNotFound = AlertDialogHelper.createDialog(context, dialogTrackNotAvailable);
		mDialogTrackNotFound.setTitle(this.getText(R.string.alert_attention));
		mDialogTrackNotFound.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
	}
	
	/**
	 * Opens a fixed contact page with ACTION_VIEW; startActivity throws ActivityNotFoundException
	 * when no installed app handles the intent.
	 */
	private void showContactUrl() 
	{
		Uri uri = Uri.parse("http://www.7digital.com/contactus");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browserIntent);
	}
	
	private void createDialogDownloadLimitExceeded() 
	{
		Context context = MyPage.mMyPageContext;
		AlertDialog.Builder dialogDownloadLimitExceeded = new AlertDialog.Builder(context);
		dialogDownloadLimitExceeded.setMessage(this.getText(R.string.download_limit_exceeded));
		dialogDownloadLimitExceeded.setPositiveButton(this.getText(R.string.ok), null);

		mDialogDownloadLimitExceeded = AlertDialogHelper.createDialog(context, dialogDownloadLimitExceeded);
		mDialogDownloadLimitExceeded.setTitle(this.getText(R.string.alert_attention));
		mDialogDownloadLimitExceeded.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
	}
	
	private void createDialogAlreadyDownloaded() 
	{
		Context context = MyPage.mMyPageContext;
		AlertDialog.Builder dialogAlreadyDownloaded = new AlertDialog.Builder(context);
		dialogAlreadyDownloaded.setMessage(this.getText(R.string.file_alread_exist));
		dialogAlreadyDownloaded.setPositiveButton(this.getText(R.string.ok), null);

		mDialogAlreadyDownloaded = AlertDialogHelper.createDialog(context, dialogAlreadyDownloaded);
		mDialogAlreadyDownloaded.setTitle(this.getText(R.string.alert_attention));
		mDialogAlreadyDownloaded.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
	}
	
	/**
	 * Like the other show methods, returns without showing while mPause is set and skips a dialog
	 * that was never built.
	 */
	private void showDialogTrackNotFound()
	{
		if(mPause)return;
		if(mDialogTrackNotFound != null)
			mDialogTrackNotFound.show();
	}
	
	private void showDialogTrackNotAvailable()
	{
		if (mPause)return; 
		if(mDialogTrackNotFound != null) 
			mDialogTrackNotFound.show();
	}
	
	private void showDialogDownloadLimitExceeded()
	{
		if (mPause)return; 
		if(mDialogDownloadLimitExceeded != null) 
			mDialogDownloadLimitExceeded.show();
	}
	
	private void showDialogAlreadyDownloaded()
	{
		if(mPause)return;
		if(mDialogAlreadyDownloaded != null)
			mDialogAlreadyDownloaded.show();
	}
	
	/**
	 * Set as the tag of each row's download button so the click listener knows the row: positions,
	 * type RELEASE or TRACK, childPosition -1 for a release row, and isDownloaded, true when the
	 * track row is downloading, out of downloads or already on disk.
	 */
	class DownloadStateTag
	{
		public boolean isDownloaded;
		public int groupPosition;
		public int childPosition;
		public int type;
	}
	
	/**
	 * Returning false lets the list expand or collapse the group as usual.
	 */
	private OnGroupClickListener onGroupClickListenerPurchase = new OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return false;
		}
	};
	
	/**
	 * Tapping a track sends it to the mini player through ACTION_PLAYER_ADD wrapped as a
	 * MyPlaylistTrack; returning false keeps the default click handling.
	 */
	private OnChildClickListener OnChildClickListenerPurchase = new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			TrackInfo trackInfo = new TrackInfo(mPurchaseListInfo.get(groupPosition).mPurchaseTracks.get(childPosition));
			MyPlaylistTrack myPlaylistTrack = new MyPlaylistTrack(trackInfo);
			Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track", myPlaylistTrack);
			sendBroadcast(intent);
			return false;
		}
	};
	
	/**
	 * Arms paging in two steps: mReady when scrolling stops with the last row visible, then
	 * mCanMore when a new touch scroll begins while ready. Scrolling away from the last row clears
	 * mReady. No flag changes while a page request is outstanding.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(!mDisableMore && !mHasMore)
			{
				int viewLastIndex = view.getLastVisiblePosition(); 
				int items = mExpLvPurchase.getCount();

				if(viewLastIndex == items-1 && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
					mReady = true;
				}else if(viewLastIndex != items-1){
					mReady = false;
				}

				if(mReady && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					mCanMore = true;
				}else{
					mCanMore = false;
				}
			}
		}	
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
    
	/**
	 * Returns false so the list still scrolls normally. The drag is measured from the last down
	 * point in pixels, and only one page request is sent per armed state because the flags are
	 * cleared at once.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
   
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	mDownY = event.getY();
	     	    break;
	        case MotionEvent.ACTION_MOVE:	
	        	// a long enough upward drag at the list end loads the next page
	        	if(mCanMore && (mDownY - event.getY()) > 144)
	        	{
	        		mReady = false;
	        		mCanMore = false;
	        		mHasMore = true;
	        		
	        		// A MORE_ROW placeholder is appended and selected so the loading row shows at
	        		// the bottom; the response handler removes it before appending the next page.
	        		PurchaseListInfo lockerTrackMore = new PurchaseListInfo();
	        		lockerTrackMore.m_Type = MORE_ROW;
	        		mPurchaseListInfo.add(lockerTrackMore);
	        		mPurchaseAdapter.notifyDataSetChanged();
	        		
	        		int size = mPurchaseListInfo.size();
	        		mExpLvPurchase.setSelection(mExpLvPurchase.getCount()-1);
	        		// The page number counts the placeholder: with 10 releases loaded the size is
	        		// 11, so 11/10+1 = 2; with 20 loaded, 21/10+1 = 3. The request carries only
	        		// the page number, and its id replaces the stored one so the response handler
	        		// accepts the reply.
	        		mRequestPage = (size/PAGE_SIZE)+1;
	        		Bundle data = new Bundle();
	        		data.putInt("page", mRequestPage);
	        		MyPage.setmRequestIdPurchaseList(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PURCHASE_GET_LIST, data));
	        	}
	        	break;
			}
			return false;
		}
	};
	
	/**
	 * Nothing happens without a network connection. Otherwise a button whose tag marks the track
	 * as downloading, out of downloads or already present calls handleError with code 1 instead of
	 * downloading.
	 */
	private OnClickListener downloadClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			DownloadStateTag downloadStateTag = (DownloadStateTag) v.getTag();
			if(mContentProviderHelper.isConnectedNetwork())
			{
				if(!(downloadStateTag.isDownloaded))
				{
					download(v);
				}
				else
				{
					handleError(1, null);
				}
			}
		}
	};
	
	/**
	 * Queues or starts downloads for the row described by the button's tag. For both row types a
	 * release date that Utils.compareDate rejects shows a pre-order toast, and tapping a row that
	 * is already waiting takes it out of the queue instead of adding it. Any exception puts back
	 * the button's click listener, which is cleared before queueing.
	 */
	private void download(View v)
	{
		ImageView ivDownloadImage = (ImageView)v;
		DownloadStateTag downloadStateTag = (DownloadStateTag) ivDownloadImage.getTag();
		
		int groupPosition = downloadStateTag.groupPosition;
		int childPosition = downloadStateTag.childPosition;
		int type = downloadStateTag.type;
		
		if(SLog.enabled)
			SLog.i("PurchaseListdownload Btn Click type= " + type);
		switch (type) {
		case RELEASE:
			try
			{
				PurchaseListInfo lockerRelease = mPurchaseListInfo.get(groupPosition);
				
				if(!Utils.compareDate(lockerRelease.m_ReleaseDate))
				{
					AlertDialogHelper.showToast(this, this.getText(R.string.download_not_pre_order), Toast.LENGTH_SHORT);
					return;
				}
				
				// a release already waiting is taken out of the queue together with its tracks
				int cnt = ServiceDownload.mWaitingDownloadRelease.size();
				for(int i = 0; i < cnt; ++i)
				{
					if( lockerRelease.m_AlbumID.equals(ServiceDownload.mWaitingDownloadRelease.get(i)))
					{
						ServiceDownload.mWaitingDownloadRelease.remove(i);
						
						int cntTrack = ServiceDownload.mWaitingDownloadTrack.size();
						int removedTrack = 0;
						// removedTrack offsets the index because each removal shifts later entries
						// left. Example: waiting tracks A1, B1, A2 and release A: j=0 removes
						// index 0; j=1 reads index 0, B1, and keeps it; j=2 reads index 1, A2, and
						// removes it.
						for(int j = 0; j < cntTrack; ++j)
						{
							int indexTrack = j - removedTrack;
							if(lockerRelease.m_AlbumID.equals(ServiceDownload.mWaitingDownloadTrack.get(indexTrack).mReleaseId))
							{
								ServiceDownload.mWaitingDownloadTrack.remove(indexTrack);
								removedTrack++;
							}
						}
						
						makeGroup();
						mPurchaseAdapter.notifyDataSetChanged();
						return;
					}
				}
				
				// The listener is dropped so repeated taps do not queue the release twice;
				// getGroupView sets a listener again when the row is rebound in a tappable state.
				ivDownloadImage.setOnClickListener(null);
				ArrayList<PurchaseTrackInfo> purchaseTracks = lockerRelease.mPurchaseTracks;
				// While another download runs, each track not yet waiting is queued and the
				// release id, taken from the last track in the list, is added to the waiting
				// releases; otherwise the service gets the whole track list at once.
				if(ServiceDownload.isDownloading())
				{
					PurchaseTrackInfo lockerTrack = null;
					for(int i = 0; i < purchaseTracks.size(); ++i)
					{	
						lockerTrack = purchaseTracks.get(i);
						if(ServiceDownload.checkWaitingDownloadTrack(lockerTrack.m_TrackID)) continue;
						
						WaitingDownloadTrack waitingDownloadTrack = new WaitingDownloadTrack();
						waitingDownloadTrack.mFormatId = lockerTrack.m_FormatID;
						waitingDownloadTrack.mReleaseId = lockerTrack.m_AlbumID;
						waitingDownloadTrack.mTrackId = lockerTrack.m_TrackID;
						waitingDownloadTrack.mTrackTitle = lockerTrack.m_TrackTitle;
						waitingDownloadTrack.mReleaseTitle = lockerTrack.m_AlbumTitle;
						waitingDownloadTrack.mArtist = lockerTrack.m_Artist;
						waitingDownloadTrack.mAlbumArt = lockerTrack.m_AlbumArtUrl;
						ServiceDownload.mWaitingDownloadTrack.add(waitingDownloadTrack);
					}
					ServiceDownload.mWaitingDownloadRelease.add(lockerTrack.m_AlbumID);
					makeGroup();
					mPurchaseAdapter.notifyDataSetChanged();
				}
				else
				{
					startDownloadService(purchaseTracks);
				}
			}
			catch (Exception e)
			{
				ivDownloadImage.setOnClickListener(downloadClickListener);
				e.printStackTrace();
			}
			break;
		case TRACK:
			try
			{
				// For a track row the release date checked is the one of its group.
				PurchaseTrackInfo lockerTrack = mPurchaseListInfo.get(groupPosition).mPurchaseTracks.get(childPosition);
				
				boolean removeWaitingTrack = false;
				
				if(!Utils.compareDate(mPurchaseListInfo.get(groupPosition).m_ReleaseDate))
				{
					AlertDialogHelper.showToast(this, this.getText(R.string.download_not_pre_order), Toast.LENGTH_SHORT);
					return;
				}
				
				// A track that is already waiting is dequeued by the tap; its release stays in the
				// waiting releases only while another of its tracks is still queued.
				for(int i=0; i<ServiceDownload.mWaitingDownloadTrack.size(); ++i)
				{
					if(lockerTrack.m_TrackID.equals(ServiceDownload.mWaitingDownloadTrack.get(i).mTrackId))
					{
						ServiceDownload.mWaitingDownloadTrack.remove(i);
						removeWaitingTrack= true;
						break;
					}
				}
				
				if(removeWaitingTrack)
				{
					for(WaitingDownloadTrack waitingDownloadTrack: ServiceDownload.mWaitingDownloadTrack)
					{
						if(lockerTrack.m_AlbumID.equals(waitingDownloadTrack.mReleaseId))
						{
							makeGroup();
							mPurchaseAdapter.notifyDataSetChanged();
							return;
						}
					}
					
					Iterator<String> iteratorRel = ServiceDownload.mWaitingDownloadRelease.iterator();
					while(iteratorRel.hasNext())
					{
						String releaseId = iteratorRel.next();
						if(lockerTrack.m_AlbumID.equals(releaseId))
							iteratorRel.remove();
					}
				
					makeGroup();
					mPurchaseAdapter.notifyDataSetChanged();
					return;
				}
				
				ivDownloadImage.setOnClickListener(null);
				if(ServiceDownload.isDownloading())
				{
					WaitingDownloadTrack waitingDownloadTrack = new WaitingDownloadTrack();
					waitingDownloadTrack.mFormatId = lockerTrack.m_FormatID;
					waitingDownloadTrack.mReleaseId = lockerTrack.m_AlbumID;
					waitingDownloadTrack.mTrackId = lockerTrack.m_TrackID;
					waitingDownloadTrack.mTrackTitle = lockerTrack.m_TrackTitle;
					waitingDownloadTrack.mReleaseTitle = lockerTrack.m_AlbumTitle;
					waitingDownloadTrack.mArtist = lockerTrack.m_Artist;
					waitingDownloadTrack.mAlbumArt = lockerTrack.m_AlbumArtUrl;
					ServiceDownload.mWaitingDownloadTrack.add(waitingDownloadTrack);
					
					// The track is queued, and its release id is added to the waiting releases
					// unless it is already there, so this path adds each release at most once.
					Iterator<String> iteratorRel = ServiceDownload.mWaitingDownloadRelease.iterator();
					while(iteratorRel.hasNext())
					{
						String releaseId = iteratorRel.next();
						if(lockerTrack.m_AlbumID.equals(releaseId))
						{
							makeGroup();
							mPurchaseAdapter.notifyDataSetChanged();
							return;
						}
					}
					
					ServiceDownload.mWaitingDownloadRelease.add(lockerTrack.m_AlbumID);
					makeGroup();
					mPurchaseAdapter.notifyDataSetChanged();
				}
				else
				{
					// With nothing downloading, this single track goes straight to the service.
					startDownloadService(lockerTrack);
				}
			}
			catch (Exception e)
			{
				ivDownloadImage.setOnClickListener(downloadClickListener);
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Sends the tracks of a release to ServiceDownload in one intent. Only tracks whose m_State is
	 * available or failed are included, so makeGroup must have set states first; downloaded,
	 * limited, waiting or downloading tracks are left out. The failed marker of each track in the
	 * list is dropped, so a retried track is no longer drawn as failed.
	 */
	private void startDownloadService(ArrayList<PurchaseTrackInfo> lockerTracks)
	{
		Intent intent = new Intent(MyPage.mMyPageContext, ServiceDownload.class);
		ArrayList<PurchaseTrackParcelInfo> sendingList = new ArrayList<PurchaseTrackParcelInfo>();
		for(int i=0; i<lockerTracks.size(); ++i)
		{
			PurchaseTrackInfo lockerTrack = lockerTracks.get(i);
			String failed = ServiceDownload.mTrackIdFailedDownload.get(lockerTrack.m_TrackID);
			if(failed != null)
			{
				ServiceDownload.mTrackIdFailedDownload.remove(lockerTrack.m_TrackID);
			}
			if((lockerTrack.m_State.equals("available") || lockerTrack.m_State.equals("failed")))
			{
				ServiceDownload.setmBytesDownloaded("0MB");
				ServiceDownload.setmBytesTotal("0MB");
				sendingList.add(new PurchaseTrackParcelInfo(lockerTracks.get(i)));
			}
		}
		intent.putExtra("tracks", sendingList);
		MyPage.mMyPageContext.startService(intent);
	}
	
	/**
	 * Starts ServiceDownload for one track, passing its format, ids, titles, artist and art
	 * address as extras. A track that had failed loses its failed marker and also gets the start
	 * extra.
	 */
	private void startDownloadService(PurchaseTrackInfo lockerTrack)
	{
		Intent intent = new Intent(MyPage.mMyPageContext, ServiceDownload.class);
		String failed = ServiceDownload.mTrackIdFailedDownload.get(lockerTrack.m_TrackID);
		if(failed != null)
		{
			ServiceDownload.mTrackIdFailedDownload.remove(lockerTrack.m_TrackID);
			intent.putExtra("start", "start");
		}
		
		intent.putExtra("formatId", lockerTrack.m_FormatID);
		intent.putExtra("releaseId", lockerTrack.m_AlbumID);
		intent.putExtra("trackId", lockerTrack.m_TrackID);
		intent.putExtra("trackTitle", lockerTrack.m_TrackTitle);
		intent.putExtra("releaseTitle", lockerTrack.m_AlbumTitle);
		intent.putExtra("artist", lockerTrack.m_Artist);
		intent.putExtra("albumArtUri", lockerTrack.m_AlbumArtUrl);
		MyPage.mMyPageContext.startService(intent);
		// Byte labels are reset after the service start is requested, so rows show zero progress
		// until the service reports.
		ServiceDownload.setmBytesDownloaded("0MB");
		ServiceDownload.setmBytesTotal("0MB");
	}
	
	/**
	 * Adapts the shared release list: each PurchaseListInfo is a group, its mPurchaseTracks are
	 * the children, and a MORE_ROW group renders as a loading row. Buttons are configured from the
	 * states makeGroup set and from ServiceDownload's shared fields, and each button carries a
	 * DownloadStateTag for the click listener.
	 */
	public class PurchaseAdapter extends BaseExpandableListAdapter{

		private ArrayList<PurchaseListInfo> mPurchaseList;
		private LayoutInflater mInflater;

		public PurchaseAdapter(Context context, ArrayList<PurchaseListInfo> purchaseList) {
			mInflater = LayoutInflater.from(context);
			mPurchaseList = purchaseList;
		}
		@Override
		public int getGroupCount() {
			int count = 0;
			if (mPurchaseList != null) {
				count = mPurchaseList.size();
			} else {
				if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getCount() - mItems is null "); 
			}
			return count; 
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			ArrayList<PurchaseTrackInfo> mChildren = mPurchaseList.get(groupPosition).mPurchaseTracks;
			if ((mChildren != null) && (mPurchaseList.get(groupPosition) != null)) {
				count = mChildren.size();
			} else {
				if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getCount() - mItems is null "); 
			}
			return count; 
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object v = null;
			// Out-of-range positions yield an empty PurchaseListInfo instead of throwing.
			if(mPurchaseList != null && groupPosition >= 0 && mPurchaseList.size() > 0 && mPurchaseList.size() > groupPosition ) {
				v = mPurchaseList.get(groupPosition);
			} else {
				if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getItem() - mItems is null "); 
				v = new PurchaseListInfo();
			}
			return v;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ArrayList<PurchaseTrackInfo> mChildren = mPurchaseList.get(groupPosition).mPurchaseTracks;
			Object v = null;
			if(mPurchaseList != null && mPurchaseList.size() > 0 
					&& mPurchaseList.get(groupPosition) != null && groupPosition >= 0 && mPurchaseList.size() > groupPosition
					&& mChildren.get(childPosition) != null && childPosition >= 0 && mChildren.size() > 0 
					&& mChildren.size() > childPosition) {			
				v = mChildren.get(childPosition);
			} else {
				if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getItem() - mItems is null ");
				v = new PurchaseTrackInfo();
			}
			return v;
		}
		
		/**
		 * Two group view types, release rows and the loading row; getGroupType returns m_Type, so
		 * under the adapter contract m_Type must lie in 0..1.
		 */
		@Override
		public int getGroupTypeCount() {
			return 2;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			if(groupPosition >= 0) {
				return groupPosition;
			}
			if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getItemId() - position is negative");
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			if(childPosition >= 0) {
				return childPosition;
			}
			if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getItemId() - position is negative");
			return 0;
		}
		
		@Override
		public int getGroupType(int groupPosition) {
			int type = 0;
			if(mPurchaseList != null && groupPosition >= 0 && mPurchaseList.size() > 0 && mPurchaseList.size() > groupPosition ) {
				type = this.mPurchaseList.get(groupPosition).m_Type;
			} else{
				if(SLog.enabled) SLog.i("MyPagePurchases#MyPagePurchases.getItemViewType() - mItems is null ");
				type = 0;
			}
			return type;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			PurchaseListInfo purchaseListInfo;
			if (getGroup(groupPosition) instanceof PurchaseListInfo){
				purchaseListInfo = (PurchaseListInfo) getGroup(groupPosition);
			} else {
				return null;
			}
			
			// convertView is reused within a group type, so its tag matches the holder kind that
			// this branch creates.
			if (purchaseListInfo.m_Type != MORE_ROW) 
			{	
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.purchase_list_album_row, null);
					holder = new ViewHolder();
					holder.albumImage = (ImageView) convertView.findViewById(R.id.iv_album_art);
					holder.title = (TextView) convertView.findViewById(R.id.track_line1);
					holder.subtitle = (TextView) convertView.findViewById(R.id.track_line2);
					holder.downloadStatus = (LinearLayout) convertView.findViewById(R.id.ll_download_status);
					holder.downloadProgress = (ProgressBar)convertView.findViewById(R.id.pb_download_progress);
					holder.downloadCurrent = (TextView) convertView.findViewById(R.id.tv_download_current);
					holder.downloadTotal = (TextView) convertView.findViewById(R.id.tv_download_total);
					holder.downloadBtn = (ImageView) convertView.findViewById(R.id.iv_download);
					holder.downloadBtn.setOnClickListener(downloadClickListener);
					holder.downloadComplete = (TextView) convertView.findViewById(R.id.tv_download_complete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				
				// A cached drawable is kept on the release so later binds skip the cache lookup;
				// until the image arrives the placeholder art is shown, and RESPONSE_IMAGE_UPDATED
				// triggers a rebind.
				if (purchaseListInfo.m_Image == null) {
					Drawable drawable = WebImage.getInstance().getCachedwebImage(purchaseListInfo.m_AlbumArtUrl);
                    if (drawable != null) {
                    	purchaseListInfo.m_Image = drawable;
                        holder.albumImage.setImageDrawable(purchaseListInfo.m_Image);
                    }
                    else{
                    	holder.albumImage.setImageResource(R.drawable.musichub_album_art_small);
                    }
				}
				else{
					holder.albumImage.setImageDrawable(purchaseListInfo.m_Image);
				}

				holder.title.setText(purchaseListInfo.m_AlbumTitle);
				holder.subtitle.setText(purchaseListInfo.m_Artist);
				
				// A release tag has childPosition -1 and keeps isDownloaded false, so a tap on a
				// release button with a listener goes to download whenever the network is
				// connected.
				DownloadStateTag downloadStateTag = new DownloadStateTag();
				downloadStateTag.isDownloaded = false;
				downloadStateTag.groupPosition = groupPosition;
				downloadStateTag.childPosition = -1;
				downloadStateTag.type = RELEASE;
				
				boolean isAvailable = false;
				boolean isFailed = false;
				boolean isRemainingDownload = false;
				
				// Summarises track states: the first available or failed track decides and stops
				// the scan, while a downloadlimit track sets isRemainingDownload only until such a
				// track turns up. Example: downloaded, downloadlimit gives isRemainingDownload;
				// downloadlimit, available gives isAvailable; downloaded, downloaded sets nothing,
				// which leads to the completed label.
				for(PurchaseTrackInfo lockerReleaseTrack :  purchaseListInfo.mPurchaseTracks)
				{
					if(lockerReleaseTrack.m_State != null && lockerReleaseTrack.m_State.equals("available"))
					{
						isAvailable = true;
						isFailed = false;
						isRemainingDownload = false;
						break;
					}
					else if(lockerReleaseTrack.m_State != null && lockerReleaseTrack.m_State.equals("failed"))
					{
						isAvailable = false;
						isFailed = true;
						isRemainingDownload = false;
						break;
					}
					else if(lockerReleaseTrack.m_State != null && lockerReleaseTrack.m_State.equals("downloadlimit"))
					{
						isRemainingDownload = true;
					}
				}
				// A release in the waiting queue is never drawn as failed.
				boolean isWaiting =  ServiceDownload.isWaitingDownloadRelease(purchaseListInfo.m_AlbumID);
				if(isWaiting)
				{
					isFailed = false;
				}
				
				String bytesDownloaded = ServiceDownload.getmBytesDownloaded();
				holder.downloadCurrent.setText(bytesDownloaded);
				String bytesTotal = ServiceDownload.getmBytesTotal();
				holder.downloadTotal.setText(" / " + bytesTotal);
				holder.downloadCurrent.setVisibility(View.GONE);
				holder.downloadTotal.setVisibility(View.GONE);
				holder.downloadComplete.setVisibility(View.GONE);
				
				// Button precedence: the downloading release first, then failed, waiting, limit
				// reached, available, and finally the completed label. An expanded downloading
				// release shows a disabled button and leaves the progress bar to its track row; a
				// collapsed one shows the progress bar with byte counts.
				if(mDownloadingReleaseId != null && mDownloadingReleaseId.equals(purchaseListInfo.m_AlbumID))
				{
					holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
					holder.downloadBtn.setEnabled(false);
					holder.downloadBtn.setOnTouchListener(null);
					holder.subtitle.setVisibility(View.VISIBLE);
					
					if(isExpanded)
					{
						holder.downloadBtn.setVisibility(View.VISIBLE);
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.downloadBtn.setVisibility(View.GONE);	
						holder.downloadStatus.setVisibility(View.VISIBLE);
						holder.downloadProgress.setVisibility(View.VISIBLE);
						holder.downloadProgress.setMax(ServiceDownload.sTotalDownloadingSize);
						holder.downloadProgress.setProgress(ServiceDownload.sCurrentDownloadingSize);
						// On extra-large screens the artist line stays visible next to the
						// progress bar.
						if(Utils.getDeviceScreenConfiguration(MyPage.mMyPageContext) == Utils.XLARGE_SCREEN)
						{
							holder.subtitle.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.subtitle.setVisibility(View.GONE);
						}
						holder.downloadCurrent.setVisibility(View.VISIBLE);
						holder.downloadTotal.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(isFailed)
					{
						holder.subtitle.setVisibility(View.VISIBLE);
						holder.downloadBtn.setVisibility(View.VISIBLE);
						holder.downloadBtn.setImageResource(R.drawable.selector_list_fail_btn);
						holder.downloadBtn.setEnabled(true);
						holder.downloadBtn.setOnClickListener(downloadClickListener);
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}
					else if(isWaiting)
					{
						holder.subtitle.setVisibility(View.VISIBLE);
						holder.downloadBtn.setVisibility(View.VISIBLE);
						holder.downloadBtn.setImageResource(R.drawable.selector_list_download_waiting_btn);
						holder.downloadBtn.setEnabled(true);
						holder.downloadBtn.setOnClickListener(downloadClickListener);
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}
					else if(isRemainingDownload)
					{
						holder.downloadBtn.setVisibility(View.VISIBLE);
						holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
						holder.downloadBtn.setEnabled(false);
						holder.downloadBtn.setOnClickListener(null);
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}
					else if(isAvailable)
					{
						holder.subtitle.setVisibility(View.VISIBLE);
						holder.downloadBtn.setVisibility(View.VISIBLE);
						holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
						if( isAvailable )
						{
							holder.downloadBtn.setEnabled(true);
							holder.downloadBtn.setOnClickListener(downloadClickListener);
						}
						else
						{
							holder.downloadBtn.setEnabled(false);
							holder.downloadBtn.setOnClickListener(null);
						}
						
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.downloadBtn.setVisibility(View.GONE);
						holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
						holder.downloadBtn.setEnabled(false);
						holder.downloadBtn.setOnClickListener(null);
						holder.downloadStatus.setVisibility(View.GONE);
						holder.downloadProgress.setVisibility(View.GONE);
						holder.subtitle.setVisibility(View.VISIBLE);
						holder.downloadComplete.setVisibility(View.VISIBLE);
					}
				}
				
				holder.downloadBtn.setTag(downloadStateTag);
			} else {

				// Loading row shown while the next page is requested; its text is set on every
				// bind.
				ViewHolderMore holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_more_row, null);
					holder = new ViewHolderMore();

					holder.tvMore = (TextView)convertView.findViewById(R.id.tv_more);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderMore) convertView.getTag();
				}
		        holder.tvMore.setText(getText(R.string.loading_albums));
			}
			return convertView;
		}

		/**
		 * Builds a track row, reading state from ServiceDownload rather than m_State, in this
		 * order: failed marker, currently downloading, no downloads left, waiting, file present,
		 * available. The remaining-download count is shown in every case except downloading and
		 * downloaded.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.purchase_list_track_row, null);
				holder = new ViewHolder();
				holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
				holder.title = (TextView) convertView.findViewById(R.id.track_line1);
				holder.downloadStatus = (LinearLayout) convertView.findViewById(R.id.ll_download_status);
				holder.downloadProgress = (ProgressBar)convertView.findViewById(R.id.pb_download_progress);
				holder.downloadCurrent = (TextView) convertView.findViewById(R.id.tv_download_current);
				holder.downloadTotal = (TextView) convertView.findViewById(R.id.tv_download_total);
				holder.downloadBtn = (ImageView) convertView.findViewById(R.id.iv_download);
				holder.downloadBtn.setOnClickListener(downloadClickListener);
				holder.downloadCount = (TextView) convertView.findViewById(R.id.tv_download_count);
				holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
				holder.downloadComplete = (TextView) convertView.findViewById(R.id.tv_download_complete);
				convertView.setTag(holder);				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Object o = getChild(groupPosition, childPosition);
			if (o instanceof PurchaseTrackInfo) {
				
				final PurchaseTrackInfo purchaseTrackInfo = (PurchaseTrackInfo) getChild(groupPosition, childPosition);
				
				holder.tvPosition.setText(Integer.toString(childPosition+1));
				holder.title.setText(purchaseTrackInfo.m_TrackTitle);
				
				DownloadStateTag downloadStateTag = new DownloadStateTag();
				downloadStateTag.isDownloaded = false;
				downloadStateTag.groupPosition = groupPosition;
				downloadStateTag.childPosition = childPosition;
				downloadStateTag.type = TRACK;
				
				String trackId = ServiceDownload.getmDownloadingTrackId();
				
				String failed = ServiceDownload.mTrackIdFailedDownload.get(purchaseTrackInfo.m_TrackID);
				holder.downloadComplete.setVisibility(View.GONE);
				// A waiting track clears the failed marker for display, so a requeued track shows
				// the waiting button.
				boolean bWaitingDownload = false;
				for(int i=0; i<ServiceDownload.mWaitingDownloadTrack.size(); ++i)
				{
					if(purchaseTrackInfo.m_TrackID.equals(ServiceDownload.mWaitingDownloadTrack.get(i).mTrackId))
					{
						bWaitingDownload = true;
						failed = null;
						break;
					}
				}
				
				String bytesDownloaded = ServiceDownload.getmBytesDownloaded();
				holder.downloadCurrent.setText(bytesDownloaded);
				String bytesTotal = ServiceDownload.getmBytesTotal();
				holder.downloadTotal.setText(" / " + bytesTotal);
				holder.downloadCurrent.setVisibility(View.GONE);
				holder.downloadTotal.setVisibility(View.GONE);
				
				holder.downloadCount.setText(Integer.toString(purchaseTrackInfo.m_RemainingDownload));
				holder.downloadCount.setVisibility(View.VISIBLE);

				if( failed != null)
				{
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.downloadBtn.setImageResource(R.drawable.selector_list_fail_btn);
					holder.downloadBtn.setEnabled(true);
					holder.downloadBtn.setOnClickListener(downloadClickListener);
					holder.downloadStatus.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.downloadCount.setVisibility(View.VISIBLE);
				}
				else if(trackId.equals(purchaseTrackInfo.m_TrackID))
				{
					holder.downloadBtn.setVisibility(View.GONE);
					holder.downloadBtn.setEnabled(false);
					holder.downloadBtn.setOnClickListener(null);
					holder.downloadCount.setVisibility(View.GONE);
					
					holder.downloadStatus.setVisibility(View.VISIBLE);
					holder.downloadProgress.setVisibility(View.VISIBLE);
					holder.downloadProgress.setMax(ServiceDownload.sTotalDownloadingSize);
					holder.downloadProgress.setProgress(ServiceDownload.sCurrentDownloadingSize);
					holder.downloadCurrent.setVisibility(View.VISIBLE);
					holder.downloadTotal.setVisibility(View.VISIBLE);
					downloadStateTag.isDownloaded = true;
				}
				else if(purchaseTrackInfo.m_RemainingDownload<=0)
				{
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
					holder.downloadBtn.setEnabled(false);
					holder.downloadBtn.setOnClickListener(null);
					downloadStateTag.isDownloaded = true;
					holder.downloadStatus.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.downloadCount.setVisibility(View.VISIBLE);
				}
				else if(bWaitingDownload)
				{
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.downloadBtn.setImageResource(R.drawable.selector_list_download_waiting_btn);
					holder.downloadBtn.setEnabled(true);
					holder.downloadBtn.setOnClickListener(downloadClickListener);
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.downloadStatus.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.downloadCount.setVisibility(View.VISIBLE);
				}
				else if(Utils.isExistFile(purchaseTrackInfo))		
				{
					holder.downloadBtn.setVisibility(View.GONE);
					holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
					holder.downloadBtn.setEnabled(false);
					holder.downloadBtn.setOnClickListener(null);
					holder.downloadStatus.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.downloadCount.setVisibility(View.GONE);
					holder.downloadComplete.setVisibility(View.VISIBLE);
					downloadStateTag.isDownloaded = true;
				}
				else
				{
					holder.downloadBtn.setVisibility(View.VISIBLE);
					holder.downloadBtn.setImageResource(R.drawable.selector_list_download_btn);
					holder.downloadBtn.setEnabled(true);
					holder.downloadBtn.setOnClickListener(downloadClickListener);
					holder.downloadStatus.setVisibility(View.GONE);
					holder.downloadProgress.setVisibility(View.GONE);
					holder.downloadCount.setVisibility(View.VISIBLE);
				}

				holder.downloadBtn.setTag(downloadStateTag);
								
				// The equalizer icon shows only for the track the player reports as current; its
				// animation stops for stop, pause and buffering, and for play and restart it is
				// started through a post to the view's queue rather than during binding.
				final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();
				TrackInfo trackInfo = new TrackInfo(mPurchaseListInfo.get(groupPosition).mPurchaseTracks.get(childPosition));
				if(mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)){
					holder.ivPlayingEq.setVisibility(View.VISIBLE);				
					int state = mMusicPlayHelper.getPlayerState();
					switch (state) {
					case MusicPlayHelper.PLAYER_STOP:
					case MusicPlayHelper.PLAYER_PAUSE:
					case MusicPlayHelper.PLAYER_BUFFERING:
						if( aniPlatingEq != null && aniPlatingEq.isRunning() ){
							aniPlatingEq.stop();
						}
						break;
					case MusicPlayHelper.PLAYER_PLAY:
					case MusicPlayHelper.PLAYER_RESTART:
						if(!aniPlatingEq.isRunning()){
							holder.ivPlayingEq.post( new Runnable(){
								@Override
								public void run() {
									aniPlatingEq.start();
								}
							});
						}
						break;
					default:
						break;
					}
					holder.title.setSelected(true);
				}else{
					if( aniPlatingEq != null && aniPlatingEq.isRunning() ){
						aniPlatingEq.stop();
					}
					if(holder.ivPlayingEq != null)holder.ivPlayingEq.setVisibility(View.GONE);
					holder.title.setSelected(false);
				}
				v = convertView;
			}
			return v;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			
			return true;
		}
		
		@Override
		public boolean hasStableIds() {
			
			return true;
		}
		
		/**
		 * Shared by release and track rows; a field whose view is not in the inflated layout stays
		 * null and is only used by the branch that inflated its row.
		 */
		class ViewHolder {
			ImageView albumImage;
			TextView title;
			TextView subtitle;
			TextView downloadComplete;
			TextView downloadCount;
			TextView tvPosition;
			ImageView ivPlayingEq;
			LinearLayout downloadStatus;
			ProgressBar downloadProgress;
			TextView downloadCurrent;
			TextView downloadTotal;
			ImageView downloadBtn;
		}
		class ViewHolderMore{
			TextView tvMore;
		}
		public void refresh() {
			notifyDataSetChanged();
		}
		
	}

	/**
	 * showLoading disables the option menu while the spinner covers the list; hideLoading enables
	 * it again and shows the list.
	 */
	private void showLoading(View progress, View content){
		MusicHub.setbEnableOption(false);
		if(progress != null)progress.setVisibility(View.VISIBLE);
		if(content != null)content.setVisibility(View.INVISIBLE);
	}
	private void hideLoading(View progress, View content){
		MusicHub.setbEnableOption(true);
		if(progress != null)progress.setVisibility(View.GONE);
		if(content != null)content.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * On a locale change the layout is inflated again so strings use the new locale, a new adapter
	 * wraps the same static list, and the loaded flag is cleared so the next onResume reloads page
	 * 1 through sortView.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.purchase_list);

				mExpLvPurchase = (ExpandableListView) findViewById(R.id.lv_expandable);
				mExpLvPurchase.setGroupIndicator(null);
				mPurchaseAdapter = new PurchaseAdapter(context, mPurchaseListInfo);
				mExpLvPurchase.setAdapter(mPurchaseAdapter);
				mExpLvPurchase.setOnGroupClickListener(onGroupClickListenerPurchase);
				mExpLvPurchase.setOnChildClickListener(OnChildClickListenerPurchase);
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_purchase_list_loading);

				MusicHub.setbFinishedPurchaseList(false);
				mExpLvPurchase.setOnScrollListener(mOnScrollListener);
				mExpLvPurchase.setOnTouchListener(mOnTouchListener);
				MusicHub.setbEnableSortByAlphabetical(true);
				MusicHub.setbEnableSortByDate(false);
			}
		}
	};

}
