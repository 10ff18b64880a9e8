/*
 * Runs a keyword search over tracks, albums and artists and shows each kind in its own list. A
 * search starts on resume or from a search broadcast and sends three requests through the content
 * provider helper: local queries when the host type is 1, online ones otherwise. The content
 * receiver matches each response to its request id and copies it into a per-type list. Once all
 * three responses have arrived, each list is split into matching and similar rows under label
 * rows, the adapters are refreshed, and the loading panel gives way to the lists or to a no-result
 * panel. Image, price, player and basket broadcasts refresh the adapters in place, and a locale
 * change rebuilds the views and runs the search again.
 */
package com.samsung.music.screen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

/**
 * Display search results
 */
public class SearchResult extends Activity {

	private LinearLayout mLlSearchResultLoading;
	private LinearLayout mLlNoResult;
	private ListView mLvSearchTracks;
	private ListView mLvSearchArtists;
	private ListView mLvSearchAlbums;
	/**
	 * Detail-screen flags are static and reached through the static accessors at the end of the
	 * class; the click handler clears the artist and album ones before opening a detail screen.
	 */
	private static boolean bFinishedTrackDetail = false;  
	private static boolean bFinishedAlbumDetail = false;  
	private static boolean bFinishedArtistDetail = false;
	private static boolean bFinishedArtistTopTrackDetail = false;
	/**
	 * Per-type load flags: initSearch clears all six, and startSearch reads them to choose between
	 * sending a search and only requesting images.
	 */
	private boolean bFinishedTrack = false;
	private boolean bFinishedTrackImage = false;
	private boolean bFinishedArtist = false;
	private boolean bFinishedArtistImage = false;
	private boolean bFinishedAlbum = false;
	private boolean bFinishedAlbumImage = false;
	private static boolean bFinishedArtstTopTrack = false;
	/**
	 * Counts the search responses handled since startSearch set it to 0; setSearchData builds the
	 * display lists on the third one and then resets it.
	 */
	private int mFlag = 0;
	private SearchAdapter mSearchTracksAdapter;
	private SearchAdapter mSearchArtistsAdapter;
	private SearchAdapter mSearchAlbumsAdapter;
	private ContentProviderHelper mContentProviderHelper;
	private static DBController mDBController;
	/**
	 * True between onPause and onResume. handleError also sets it so that only one error is shown
	 * per resume, and the locale receiver reads it to defer the search.
	 */
	private boolean mPause = false;
	/**
	 * Set when the locale changes while paused, so that the next onResume runs the search again
	 * with the stored keyword.
	 */
	private boolean mLocaleSearchPending = false;
	public boolean mIsNoResult = false;
	/**
	 * Ids returned by sendMessage and requestImage; the receiver compares them with the id carried
	 * by each response to decide which type it belongs to.
	 */
	private long mRequestIdTrackSearch;
	private long mRequestIdAlbumSearch;
	private long mRequestIdArtistSearch;
	private long mRequestIdTrackImage;
	private long mRequestIdArtistImage;
	private long mRequestIdAlbumImage;
	private String mSearchKeyWord;
	private long mRequestIdAddTrackBasketInfo;
	/**
	 * A value of 1 selects local searches and local navigation, any other value online ones; it is
	 * static so getHostType can report it without an instance.
	 */
	private static int mHostType;
	/**
	 * Last instance that ran onCreate, returned by getInstance.
	 */
	private static SearchResult mInstance;

	/**
	 * Rows bound to the three adapters: label rows plus result items, rebuilt by setSearchData.
	 */
	public static ArrayList<CommonStructure.TrackInfo> mSearchResultTracks = new ArrayList<CommonStructure.TrackInfo>();
	public static ArrayList<CommonStructure.ArtistInfo> mSearchResultArtists = new ArrayList<CommonStructure.ArtistInfo>();
	public static ArrayList<CommonStructure.AlbumInfo> mSearchResultAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	/**
	 * Scratch lists for items whose title doesn't contain the keyword; setSearchData fills and
	 * empties them within one pass.
	 */
	public static ArrayList<CommonStructure.TrackInfo> mSimilarResultTracks = new ArrayList<CommonStructure.TrackInfo>();
	public static ArrayList<CommonStructure.ArtistInfo> mSimilarResultArtists = new ArrayList<CommonStructure.ArtistInfo>();
	public static ArrayList<CommonStructure.AlbumInfo> mSimilarResultAlbums = new ArrayList<CommonStructure.AlbumInfo>();

	/**
	 * Raw results of the latest response per type. The display lists hold these same objects, so a
	 * price written here shows up in the track rows.
	 */
	public static ArrayList<CommonStructure.TrackInfo> mTrackInfoSearchList = new ArrayList<CommonStructure.TrackInfo>();
	public static ArrayList<CommonStructure.ArtistInfo> mArtistInfoSearchList = new ArrayList<CommonStructure.ArtistInfo>();
	public static ArrayList<CommonStructure.AlbumInfo> mAlbumInfoSearchList = new ArrayList<CommonStructure.AlbumInfo>();

	/** On search result item clicked */
	private AdapterView.OnItemClickListener mSearchItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// showSearchResultView keeps at most one list visible, so the visible list tells which
			// display list the position indexes.
			if(mLvSearchTracks.getVisibility() == View.VISIBLE) {
				CommonStructure.TrackInfo trackInfo = mSearchResultTracks.get(position);
				// Label rows carry no item and are ignored on click.
				if(trackInfo.m_SeperateType == SearchAdapter.TYPE_TOP_LABEL || trackInfo.m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					return;
				}

				CommonStructure.TrackInfo addTrackInfo = mSearchResultTracks.get(position);
				// The queued track gets host type 0 when remote and 1 when local. Remote tracks go
				// to the PLAYLIST_RECENTLY playlist with id 1; local ones go to the local
				// search-track playlist starting at index 0.
				int host_type = mSearchResultTracks.get(position).m_isRemote ? 0 : 1;
				boolean isRemote = mSearchResultTracks.get(position).m_isRemote ? true : false;
				Intent addIntent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
				addIntent.putExtra("mini_player_add_track", new DBController.MyPlaylistTrack(addTrackInfo, host_type));
				if(isRemote) {					
					addIntent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
					addIntent.putExtra("playlist_id", 1L);           
				} else {
					addIntent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL);
					addIntent.putExtra("playlist_id", MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL_ID);
					addIntent.putExtra("playlist_index", 0);
				}
				// The adapter is redrawn after the add broadcast is sent.
				sendBroadcast(addIntent);
				mSearchTracksAdapter.notifyDataSetChanged();
			} else if(mLvSearchArtists.getVisibility() == View.VISIBLE) {
				CommonStructure.ArtistInfo artistInfo = mSearchResultArtists.get(position);
				if(artistInfo.m_SeperateType == SearchAdapter.TYPE_TOP_LABEL || artistInfo.m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					return;
				}
				setbFinishedArtistDetail(false);

				Bundle b = new Bundle();
				// In local mode the artist's tracks open on the track search screen with a
				// selection string, e.g. artist id 42 gives "artist_id like 42". Online mode opens
				// the artist detail screen with the id.
				if(mHostType == 1) {
					b.putString("select_id", "artist_id like " + artistInfo.m_ArtistID);
					NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_TRACK, b);
				} else {
					b.putString("req_artist_id", mSearchResultArtists.get(position).m_ArtistID);
					NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ARTIST_DETAIL, b);
				}
			} else if(mLvSearchAlbums.getVisibility() == View.VISIBLE) {
				CommonStructure.AlbumInfo albumInfo = mSearchResultAlbums.get(position);
				if(albumInfo.m_SeperateType == SearchAdapter.TYPE_TOP_LABEL || albumInfo.m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					return;
				}

				setbFinishedAlbumDetail(false);
				Bundle b = new Bundle();
				// Same split as for artists: local mode filters the track screen by album id,
				// online mode opens the album detail screen.
				if(mHostType == 1) {
					b.putString("select_id", "album_id like " + mSearchResultAlbums.get(position).m_AlbumID);
					NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_TRACK, b);
				} else {
					b.putString("req_album_id", mSearchResultAlbums.get(position).m_AlbumID);
					NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ALBUM_DETAIL, b);
				}
			}
		}
	};

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so getInstance returns this activity as soon as it is created.
		mInstance = this;

		SLog.printAppInfo(this);		

		setContentView(R.layout.search_result_list);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		// The static DB controller is also used by the basket cancel handler to look up the basket
		// id.
		mDBController = DBController.getInstance(this);
		setViews();

		// This receiver lives from create to destroy, unlike the content receiver, which is tied
		// to resume and pause, so a locale change is seen even while paused.
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSystemReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mPause = false;
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_SEARCHRESULT);

		// Registered on each resume and removed in onPause, so responses broadcast while paused
		// don't reach this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.PLAYER");
		filter.addAction("com.samsung.music.ACTION_SEARCH");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		filter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		autoAdjustLayout();
		MusicHub.getInstance().setOptionMenu();
		// A search_init of 1 in the screen data marks a fresh search. setSearchData resets it to 0
		// once results are built, so coming back to this screen keeps the shown results instead of
		// searching again.
		Bundle b = NavigationManager.getCurrentScreenData();
		if(b != null && b.getInt("search_init", 0) == 1) {
			initSearch();

			// The host type must be read before startSearch, which uses it to pick local or online
			// requests.
			mHostType = b.getInt("host_type", 0); 
			String searchKeyword = b.getString("search_keyword");
			if(searchKeyword != null) {
				mSearchKeyWord = searchKeyword;
				startSearch();					
			}
		} else if(mLocaleSearchPending && mSearchKeyWord != null) {
			startSearch();
		}
		// Cleared on every resume, whichever branch ran.
		mLocaleSearchPending = false;
		refreshSearchAdapter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;

		unregisterReceiver(mContentReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		autoAdjustLayout();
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
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private void autoAdjustLayout() {
		
	}

	/** Handles content provider responses and player, search and basket broadcasts. */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();
				if(b != null) {
					RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
					// A false response_msg means the request failed. Only failures of the three
					// searches or of the basket add lead to handleError, which shows a toast and
					// steps back a screen.
					if(!b.getBoolean("response_msg")) {
						if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTrackSearch)
								|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumSearch)
								|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistSearch)
								|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo)) {
							int errorCode = b.getInt("error_code");
							String errorMsg = b.getString("error_msg");
							handleError(errorCode, errorMsg);
						}
					} else {
						if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTrackSearch)) {
							refreshView(RequestMessage.MH_REQ_TRACK_SEARCH, reqMessage.reqId, b);
						} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumSearch)) {
							refreshView(RequestMessage.MH_REQ_ALBUM_SEARCH, reqMessage.reqId, b);
						} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistSearch)) {
							refreshView(RequestMessage.MH_REQ_ARTIST_SEARCH, reqMessage.reqId, b);						
						} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo) && b.getBoolean("response_msg")) {
							String basketErrorCode = b.getString("errorCode");
							if (basketErrorCode != null) {
								AlertDialogHelper.basketErrorToast(b, SearchResult.this, MusicHub.getProgressHandle());
								return;
							} else {
								mSearchTracksAdapter.notifyDataSetChanged();
								AlertDialogHelper.showToast(context, SearchResult.this.getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
							}
						}
					}
				}
			} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
				Bundle b = intent.getExtras();
				String reqTrackId = b.getString("req_track_id");
				String reqPrice = b.getString("req_track_price");
				String reqPriceValue = b.getString("req_track_price_rrp");

				// Only the first track with the matching id is updated. The display list shares
				// that object, so notifying the adapter is enough to show the new price.
				for(int i = 0; i < mTrackInfoSearchList.size(); i++) {
					String trackId = mTrackInfoSearchList.get(i).m_TrackID;
					if(trackId.equals(reqTrackId)) {
						mTrackInfoSearchList.get(i).m_Price = reqPrice;
						mTrackInfoSearchList.get(i).m_PriceRrp = reqPriceValue;
						break;
					}
				}
				mSearchTracksAdapter.notifyDataSetChanged();
				return;
			} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				// The request id is -1 when the extra is missing. Each matching image request
				// refreshes the adapters and, when req_finished is set, marks that type's images
				// complete; a final refresh runs for every image update.
				long reqImgId = intent.getLongExtra("request_id", -1);
				Bundle b = intent.getExtras();
				if(reqImgId == mRequestIdTrackImage) {
					refreshSearchAdapter();
					if(b != null) {
						if(b.getBoolean("req_finished")) {
							bFinishedTrackImage = true;
						}
					}
				}

				if(reqImgId == mRequestIdAlbumImage) {
					refreshSearchAdapter();
					if(b != null) {
						if(b.getBoolean("req_finished")) {
							bFinishedAlbumImage = true;
						}
					}
				}

				if(reqImgId == mRequestIdArtistImage) {
					refreshSearchAdapter();
					if(b != null) {
						if(b.getBoolean("req_finished")) {
							bFinishedArtistImage = true;
						}
					}
				}
				refreshSearchAdapter();
			} else if(action.equals("com.samsung.music.PLAYER")) {
				refreshSearchAdapter();
			} else if (action.equals("com.samsung.music.ACTION_SEARCH")) {
				// A null keyword still overwrites the stored one but starts no search. A non-null
				// one is also written into the current screen data bundle before the search
				// starts.
				mSearchKeyWord = intent.getStringExtra("search_keyword");
				if (mSearchKeyWord != null) {
					Bundle b = NavigationManager.getCurrentScreenData();
					b.putString("search_keyword", mSearchKeyWord);					
					startSearch();
				}
			} else if(action.equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
				autoAdjustLayout();
			} else if(action.equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
				autoAdjustLayout();
			} else if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
				// Only one basket add runs at a time: while a progress handle exists, further add
				// broadcasts are dropped. The request id is kept for the response branch above and
				// is passed, cast to int, to the progress dialog along with the cancel handler.
				if (MusicHub.getProgressHandle() == null) {
					Bundle data = intent.getExtras();
					mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
					MusicHub.setProgressHandle(ProgressDialogHelper.show(SearchResult.this, "", SearchResult.this.getText(R.string.adding_to_basket), true, mHandlerResultCancelPopup, (int) mRequestIdAddTrackBasketInfo),
							mRequestIdAddTrackBasketInfo);
				}
			}
		}
	};

	/**
	 * Shows at most one error per resume: mPause is set here, so later errors are skipped until
	 * onResume clears it. Without a server message the code picks the toast: unknown and
	 * invalid-request errors share the unstable-network text, network errors get the disconnected
	 * text, and other codes show nothing. Then the action bar goes to tab mode 0 and navigation
	 * steps back.
	 */
	private void handleError(int errCode, String errMsg) {
		if (!mPause) {
			mPause = true;

			if (SLog.enabled)
				SLog.i("Error Toast Display SearchResult errCode = " + errCode);

			if (errMsg == null) {
				switch (errCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
			}
			Intent intent= new Intent("com.samsung.music.ACTION_BAR_MODE_CHANGE");
			intent.putExtra("action_bar_navigation_mode", 2);
			intent.putExtra("action_bar_tab_mode", 0);
			this.sendBroadcast(intent);
			NavigationManager.prevScreen();
		}
	}

	/**
	 * Copies the repository data for the request into the matching raw list, counts the response
	 * through setSearchData, then requests images (and prices, for tracks). A null bundle, a false
	 * response_msg or null repository data leaves both the lists and mFlag unchanged.
	 */
	private void refreshView(int requestMsg, long requestId, Bundle b) {
		if(b != null) {
			switch(requestMsg) {
			case RequestMessage.MH_REQ_TRACK_SEARCH:
				if(b.getBoolean("response_msg")) {
					@SuppressWarnings("unchecked")
					ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository.getData(requestId);					
					if(trackInfo != null) {
						mTrackInfoSearchList.clear();
						mTrackInfoSearchList.addAll(trackInfo);
						setSearchData();	
						requestTrackImage();
						requestTrackPrice();
					}
				} 
				break;
			case RequestMessage.MH_REQ_ALBUM_SEARCH:
				if(b.getBoolean("response_msg")) {
					@SuppressWarnings("unchecked") 
					ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository.getData(requestId);
					if(albumInfo != null) {
						mAlbumInfoSearchList.clear();
						mAlbumInfoSearchList.addAll(albumInfo);
						setSearchData();	
						requestAlbumImage();
					}
				} 
				break;
			case RequestMessage.MH_REQ_ARTIST_SEARCH:
				if(b.getBoolean("response_msg")) {
					@SuppressWarnings("unchecked")
					ArrayList<CommonStructure.ArtistInfo> artistInfo = (ArrayList<CommonStructure.ArtistInfo>) ContentRepository.getData(requestId);
					if(artistInfo != null) {
						mArtistInfoSearchList.clear();
						mArtistInfoSearchList.addAll(artistInfo);
						setSearchData();	
						requestArtistImage();

					}
				} 
				break;
			}   
		}
	}

	public static int getHostType() {
		return mHostType;
	}
	/**
	 * Called once per search response. Only the third call (mFlag reaches 3) builds the display
	 * lists, so the order of the track, album and artist replies does not matter. Per type, items
	 * whose title contains the keyword come first under a top label and the rest follow under a
	 * similar label, each label added only when its group is non-empty. Example: keyword "love"
	 * with titles "Love Song" and "Hello" gives [top label, Love Song, similar label, Hello].
	 */
	public void setSearchData() {
		mFlag = mFlag+1;

		if(mFlag == 3) {
			boolean getLable = false;
			mSearchResultTracks.clear();
			mSearchResultArtists.clear();
			mSearchResultAlbums.clear();

			for(int i = 0; i < mTrackInfoSearchList.size(); i++) {
				if(validateSearchResult(mSearchKeyWord, mTrackInfoSearchList.get(i).m_TrackTitle)) {
					if(!getLable) {
						CommonStructure.TrackInfo trackLabel = new CommonStructure.TrackInfo();
						trackLabel.m_SeperateType = SearchAdapter.TYPE_TOP_LABEL;
						mSearchResultTracks.add(trackLabel);   //#Searched Items
						getLable = true;
					}
					mSearchResultTracks.add(mTrackInfoSearchList.get(i)); 
				} else {
					mSimilarResultTracks.add(mTrackInfoSearchList.get(i));
				}
			}

			for(int i = 0; i < mSimilarResultTracks.size(); i++) {
				if(mSimilarResultTracks.size() == 0) {
					break;
				}
				if(i == 0) {
					CommonStructure.TrackInfo similarTrackLabel = new CommonStructure.TrackInfo();
					similarTrackLabel.m_SeperateType = SearchAdapter.TYPE_SIMILAR_LABEL;
					mSearchResultTracks.add(similarTrackLabel); // ## Similar Items
				}
				mSearchResultTracks.add(mSimilarResultTracks.get(i));
			}

			getLable = false;
			for(int i = 0; i < mArtistInfoSearchList.size(); i++) {
				if(validateSearchResult(mSearchKeyWord, mArtistInfoSearchList.get(i).m_Artist)) {
					if(!getLable) {
						CommonStructure.ArtistInfo artistLabel = new CommonStructure.ArtistInfo();
						artistLabel.m_SeperateType = SearchAdapter.TYPE_TOP_LABEL;
						mSearchResultArtists.add(artistLabel);
						getLable = true;
					}
					mSearchResultArtists.add(mArtistInfoSearchList.get(i));
				} else {
					mSimilarResultArtists.add(mArtistInfoSearchList.get(i));
				}
			}
			for(int i = 0; i < mSimilarResultArtists.size(); i++) {
				if(mSimilarResultArtists.size() == 0) {
					break;
				}
				if(i == 0) {
					CommonStructure.ArtistInfo similarArtistLabel = new CommonStructure.ArtistInfo();
					similarArtistLabel.m_SeperateType = SearchAdapter.TYPE_SIMILAR_LABEL;
					mSearchResultArtists.add(similarArtistLabel);
				}
				mSearchResultArtists.add(mSimilarResultArtists.get(i));
			}

			getLable = false;
			for(int i = 0; i < mAlbumInfoSearchList.size(); i++) {
				if(validateSearchResult(mSearchKeyWord, mAlbumInfoSearchList.get(i).m_AlbumTitle)) {
					if(!getLable) {
						CommonStructure.AlbumInfo albumLabel = new CommonStructure.AlbumInfo();
						albumLabel.m_SeperateType = SearchAdapter.TYPE_TOP_LABEL;
						mSearchResultAlbums.add(albumLabel);
						getLable = true;
					}
					mSearchResultAlbums.add(mAlbumInfoSearchList.get(i));
				} else {
					mSimilarResultAlbums.add(mAlbumInfoSearchList.get(i));
				}
			}
			for(int i = 0; i < mSimilarResultAlbums.size(); i++) {
				if(mSimilarResultAlbums.size() == 0) {
					break;
				}
				if(i == 0) {
					CommonStructure.AlbumInfo similarAlbumLabel = new CommonStructure.AlbumInfo();
					similarAlbumLabel.m_SeperateType = SearchAdapter.TYPE_SIMILAR_LABEL;
					mSearchResultAlbums.add(similarAlbumLabel);
				}
				mSearchResultAlbums.add(mSimilarResultAlbums.get(i));
			}

			// The adapters recount their label rows now that the lists are rebuilt.
			mSearchTracksAdapter.calcLabelItemCount();
			mSearchArtistsAdapter.calcLabelItemCount();
			mSearchAlbumsAdapter.calcLabelItemCount();

			// Reset so the next search counts from zero; the similar lists are static and are
			// emptied so the next pass starts clean.
			mFlag = 0;
			mSimilarResultTracks.clear();
			mSimilarResultArtists.clear();
			mSimilarResultAlbums.clear();

			refreshSearchAdapter();
			// Marks the search as done in the screen data, so onResume won't start it again.
			Bundle b = NavigationManager.getCurrentScreenData();				
			b.putInt("search_init", 0);
			hideLoading(mLlSearchResultLoading, mLlNoResult);
		}
	}

	/**
	 * Case-insensitive test of whether tvTitle contains inputText. Each title position holding the
	 * input's first character starts a character-by-character comparison, and a complete run of
	 * matches returns true. Trace: "lo" in "Hello" fails at index 2 ("LL") and succeeds at index 3
	 * ("LO"). A null title, or one shorter than the input, gives false. inputText must be non-null
	 * and non-empty, since its first character is read.
	 */
	private boolean validateSearchResult(String inputText, String tvTitle){
		int lengthInputText, lengthSearchedText, validationCheck = 0, resultValidation = 0;
		char FirstChar;
		boolean result = false;
		if (tvTitle != null) {
			lengthInputText = inputText.length();
			lengthSearchedText = tvTitle.length();
			validationCheck = Math.max(lengthInputText, lengthSearchedText);  // to check validation between input search text and Searched text from server
			FirstChar = inputText.toUpperCase().charAt(0);
			if ( lengthInputText <= lengthSearchedText ) {
				for (int i = 0; i < validationCheck; i++) {
					if (FirstChar == tvTitle.toUpperCase().charAt(i)) {
						for (int j = 0; j < lengthInputText; j++ ) {
							// A match starting at i needs i plus the input length characters of
							// title; past that the method gives up and returns false.
							if(i + lengthInputText > validationCheck) {
								return result;
							}
							if (inputText.toUpperCase().charAt(j) == tvTitle.toUpperCase().charAt(i+j)) {
								resultValidation++;
							} else {
								resultValidation = 0;
								break;
							}
						}
						if (resultValidation == lengthInputText) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	public void setNoResult(boolean noResult) {
		this.mIsNoResult = noResult;
	}

	public boolean isNoResult() {
		return mIsNoResult;
	}

	/**
	 * Flags the no-result state and shows the searched keyword in the no-result text view.
	 */
	private void showNoResult(View noResult) {
		setNoResult(true);
		TextView tvSearch = (TextView)findViewById(R.id.tv_search);
		tvSearch.setText(mSearchKeyWord);
		if(noResult != null) {
			noResult.setVisibility(View.VISIBLE);
		}
	}

	//online search
	private void getTrackSearch(String keyword) {
		// search_type 1 asks for online results, and the local variants below send 0; only page 1
		// is requested.
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 1);
		mRequestIdTrackSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TRACK_SEARCH, b);
	}

	private void requestTrackImage() {
		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage> ();
		imageData.addAll(mTrackInfoSearchList);
		// Image-update broadcasts are matched against this id through their request_id extra.
		mRequestIdTrackImage = mContentProviderHelper.requestImage(imageData);		
	}

	/**
	 * No request id is kept; price-update broadcasts are matched by track id instead.
	 */
	private void requestTrackPrice() {
		ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
		itemData.addAll(mTrackInfoSearchList);
		mContentProviderHelper.requestTrackPrice(itemData);		
	}

	// Search related for local
	private void getLocalTrackSearch(String keyword) {
		Bundle b = new Bundle();	
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 0);
		mRequestIdTrackSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_TRACK_SEARCH, b);
	}

	private void getLocalAlbumSearch(String keyword) {
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 0);
		mRequestIdAlbumSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_SEARCH, b);
	}

	private void getLocalArtistSearch(String keyword) {
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 0);
		mRequestIdArtistSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_SEARCH, b);
	}

	private void getAlbumSearch(String keyword) {
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 1);
		mRequestIdAlbumSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_SEARCH, b);
	}

	private void requestAlbumImage() {
		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage> ();
		imageData.addAll(mAlbumInfoSearchList);
		mRequestIdAlbumImage = mContentProviderHelper.requestImage(imageData);		
	}

	private void getArtistSearch(String keyword) {
		Bundle b = new Bundle();
		b.putString("search_keyword", keyword);
		b.putInt("page", 1);
		b.putInt("search_type", 1);
		mRequestIdArtistSearch = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_SEARCH, b);
	}

	private void requestArtistImage() {
		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage> ();
		imageData.addAll(mArtistInfoSearchList);
		mRequestIdArtistImage = mContentProviderHelper.requestImage(imageData);				
	}

	/**
	 * Shows the loading panel, resets the response count, and sends the searches. Local mode
	 * always queries all three types. Online mode sends a search for each type whose load flag is
	 * clear; when a flag is set it sends no search for that type and may only request images.
	 */
	private void startSearch() {
		showLoading(mLlSearchResultLoading, mLlNoResult);
		mFlag = 0;

		if(mHostType == 1) {
			getLocalTrackSearch(mSearchKeyWord);
			getLocalAlbumSearch(mSearchKeyWord);
			getLocalArtistSearch(mSearchKeyWord);
		} else {
			if(!bFinishedTrack) {
				// start load
				bFinishedTrackImage = false;
				getTrackSearch(mSearchKeyWord); 
			} else {
				if(bFinishedTrackImage == true) {
					// nothing to do
				} else {
					requestTrackImage();
				}
			}

			if(!bFinishedAlbum) {
				bFinishedAlbumImage = false;
				getAlbumSearch(mSearchKeyWord);
			} else {
				if(bFinishedAlbumImage == true) {
					requestAlbumImage();
				}
			}

			if(!bFinishedArtist) {
				bFinishedArtistImage = false;
				getArtistSearch(mSearchKeyWord);
			} else {
				if(bFinishedArtistImage == true) {
					requestArtistImage();
				}
			}
		}
	}
	
	/** show loading for searching */
	private void showLoading(View progress, View noResult) {
		setNoResult(false);
		// Options stay disabled while searching and are enabled again in hideLoading.
		MusicHub.setbEnableOption(false);

		if(progress != null) {
			progress.setVisibility(View.VISIBLE);
		}

		// Lists become invisible, not gone. hideLoading leaves them like this; only
		// showSearchResultView makes a list visible.
		if(mLvSearchTracks != null) {
			mLvSearchTracks.setVisibility(View.INVISIBLE);
		}
		if(mLvSearchArtists != null) {
			mLvSearchArtists.setVisibility(View.INVISIBLE);
		}
		if(mLvSearchAlbums != null) {
			mLvSearchAlbums.setVisibility(View.INVISIBLE);
		}

		if(noResult != null) {
			noResult.setVisibility(View.GONE);
		}
	}

	/** Hide loading and show search result */
	private void hideLoading(View progress, View noResult) {
		MusicHub.setbEnableOption(true);

		if(progress != null) {
			progress.setVisibility(View.GONE);
		}

		// A list only holds label rows when it also holds items, so three empty lists mean no
		// result at all. Otherwise the action bar switches to tab mode 1 with the host type and
		// flags for which result types exist.
		if(mSearchResultTracks.size() <= 0 && mSearchResultArtists.size() <= 0 && mSearchResultAlbums.size() <= 0) {
			showNoResult(noResult);
		} else {
			Intent intent = new Intent("com.samsung.music.ACTION_BAR_MODE_CHANGE");
			intent.putExtra("action_bar_navigation_mode", 2);
			intent.putExtra("action_bar_tab_mode", 1);
			intent.putExtra("host_type", mHostType);
			intent.putExtra("search_result_has_tracks", mSearchResultTracks.size()>0 ? true : false);
			intent.putExtra("search_result_has_artists", mSearchResultArtists.size()>0 ? true : false);
			intent.putExtra("search_result_has_albums", mSearchResultAlbums.size()>0 ? true : false);
			sendBroadcast(intent);
		}
	}

	/**
	 * Binds the views and creates new adapters over the shared static lists. After a locale change
	 * it runs again once setContentView has replaced the layout, since the old references point at
	 * discarded views.
	 */
	private void setViews() {
		mLlSearchResultLoading = (LinearLayout) findViewById(R.id.ll_search_result_loading);
		mLlNoResult = (LinearLayout) findViewById(R.id.ll_no_result);
		mLvSearchTracks = (ListView) findViewById(R.id.lv_tracks);
		mLvSearchArtists = (ListView) findViewById(R.id.lv_artists);
		mLvSearchAlbums = (ListView) findViewById(R.id.lv_albums);

		mSearchTracksAdapter = new SearchAdapter(this, mSearchResultTracks, SearchAdapter.TYPE_TRACK);
		mSearchArtistsAdapter = new SearchAdapter(this, mSearchResultArtists, SearchAdapter.TYPE_ARTIST);
		mSearchAlbumsAdapter = new SearchAdapter(this, mSearchResultAlbums, SearchAdapter.TYPE_ALBUM);

		setSearchResultView(mLvSearchTracks, mSearchTracksAdapter);
		setSearchResultView(mLvSearchArtists, mSearchArtistsAdapter);
		setSearchResultView(mLvSearchAlbums, mSearchAlbumsAdapter);
	} 
	
	/** Refresh the each result adapter */
	private void refreshSearchAdapter() {
		mSearchTracksAdapter.notifyDataSetChanged();
		mSearchArtistsAdapter.notifyDataSetChanged();
		mSearchAlbumsAdapter.notifyDataSetChanged();
	}

	/** Set up a search result list, hidden until a result type is chosen */
	private void setSearchResultView(ListView lvSearch, SearchAdapter searchAdapter) {
		lvSearch.setVisibility(View.GONE);
		lvSearch.setAdapter(searchAdapter);
		lvSearch.setOnItemClickListener(mSearchItemClickListener); 
	}
	
	/** show search result view */
	public void showSearchResultView(int resultView, boolean prevScreenUntilSearchResult) {
		if(prevScreenUntilSearchResult) {
			NavigationManager.prevScreenUntilSearchResult();
		}
		if(mLvSearchTracks.getVisibility() == View.VISIBLE) {
			mLvSearchTracks.setVisibility(View.GONE);
		} else if (mLvSearchArtists.getVisibility() == View.VISIBLE) {
			mLvSearchArtists.setVisibility(View.GONE);
		} else if (mLvSearchAlbums.getVisibility() == View.VISIBLE) {
			mLvSearchAlbums.setVisibility(View.GONE);
		}

		if(mLlNoResult != null) {
			mLlNoResult.setVisibility(View.GONE);
		}

		switch(resultView) {
		case SearchAdapter.TYPE_TRACK:
			mLvSearchTracks.setVisibility(View.VISIBLE);
			break;
		case SearchAdapter.TYPE_ARTIST:
			mLvSearchArtists.setVisibility(View.VISIBLE);
			break;
		case SearchAdapter.TYPE_ALBUM:
			mLvSearchAlbums.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Clears the load flags and empties the display lists before a fresh search, so rows from a
	 * previous keyword don't stay on screen while loading.
	 */
	private void initSearch() {
		bFinishedTrack = false;
		bFinishedTrackImage = false;
		bFinishedArtist = false;
		bFinishedArtistImage = false;
		bFinishedAlbum = false;
		bFinishedAlbumImage = false;

		mSearchResultTracks.clear();
		mSearchResultArtists.clear();
		mSearchResultAlbums.clear();

		refreshSearchAdapter();
	}
	
	/** Cancels the basket progress popup and re-requests the basket info */
	public final Handler mHandlerResultCancelPopup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(MusicHub.getProgressHandle()!=null) {					
				MusicHub.getProgressHandle().dismiss();
				MusicHub.setProgressHandle(null, 0);
			}
			MusicHub.getInstance().mIsGetBasketList = false;
			mContentProviderHelper.cancelMessage(msg.what);
			String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
	};

	/**
	 * Returns the most recently created instance, or null before any onCreate.
	 */
	public static SearchResult getInstance() {
		return mInstance;
	}

	/**
	 * Static flags shared by all instances; each setter only stores the value and each getter
	 * returns it.
	 */
	public static void setbFinishedAlbumDetail(boolean bFinishedAlbumDetail) {
		SearchResult.bFinishedAlbumDetail = bFinishedAlbumDetail;
	}

	public static boolean isbFinishedAlbumDetail() {
		return bFinishedAlbumDetail;
	}

	public static void setbFinishedArtistDetail(boolean bFinishedArtistDetail) {
		SearchResult.bFinishedArtistDetail = bFinishedArtistDetail;
	}

	public static boolean isbFinishedArtistDetail() {
		return bFinishedArtistDetail;
	}

	public static void setbFinishedArtstTopTrack(
			boolean bFinishedArtstTopTrack) {
		SearchResult.bFinishedArtstTopTrack = bFinishedArtstTopTrack;
	}

	public static boolean isbFinishedArtstTopTrack() {
		return bFinishedArtstTopTrack;
	}

	public static void setbFinishedArtistTopTrackDetail(
			boolean bFinishedArtistTopTrackDetail) {
		SearchResult.bFinishedArtistTopTrackDetail = bFinishedArtistTopTrackDetail;
	}

	public static boolean isbFinishedArtistTopTrackDetail() {
		return bFinishedArtistTopTrackDetail;
	}

	public static void setbFinishedTrackDetail(boolean bFinishedTrackDetail) {
		SearchResult.bFinishedTrackDetail = bFinishedTrackDetail;
	}

	public static boolean isbFinishedTrackDetail() {
		return bFinishedTrackDetail;
	}

	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				// The layout text depends on the locale, so the views are inflated again, new
				// adapters are bound, and the search runs again (once resumed) to fill them.
				setContentView(R.layout.search_result_list);
				setViews();
				// With no keyword there is nothing to run again. While paused the search waits for
				// onResume, because the content receiver is unregistered until then and its
				// replies would not arrive.
				if (mSearchKeyWord != null) {
					if (mPause) {
						mLocaleSearchPending = true;
					} else {
						startSearch(); //refresh values.
					}
				}
			}
		}
	};
}
