/*
 * Shows a checkable list of playlist tracks passed in by the launching intent and sends the
 * checked ones to the content provider as one basket-add request. onCreate reads the list type and
 * tracks, builds the action bar and list, and asks for album images. A broadcast receiver,
 * registered only between onResume and onPause, matches each response to a stored request id. A
 * successful add or basket re-read replaces MusicHub.mBasketListInfo, dismisses the progress
 * dialog and finishes. An error shows a toast, cancels the add request and finishes. A non-null
 * mBasketAddDialog marks an add in progress.
 */
package com.samsung.music.screen.common;

import android.app.ActionBar;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class AddToBasket extends Activity {
	private ContentProviderHelper mContentProviderHelper;
	private ActionBar mActionBar;
	private View mVActionBar;
	/**
	 * Static so the cancel handler can read the basket id from the local database through it.
	 */
	private static DBController mDBController;	
	private ProgressDialogHelper mBasketAddDialog;
	private SelectionAdapter mSelectionAdapter;

	/**
	 * 0 makes the Done handler send each track's audio id; any other value sends a null track id
	 * per album.
	 */
	private static int mType;
	/**
	 * Handed to SelectionAdapter together with the track list.
	 */
	private ArrayList<Boolean> mSelectCheck = new ArrayList<Boolean>();
	private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTracks;
	/**
	 * Request ids are kept so the receiver can tell which response belongs to which request.
	 */
	private long mRequestIdAddBasketInfo;
	private long mRequestIdGetBasketItem;
	private long mRequestIdAlbumsImage;
	/**
	 * True while paused or once an error has been handled; handleError does nothing while it is
	 * true, so a burst of error responses yields one toast and one finish.
	 */
	private boolean mPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		SLog.printAppInfo(this);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);		
		setActionBar();
		// Open contentProvider
		mContentProviderHelper = ContentProviderHelper.getInstance(this);	
		mDBController = DBController.getInstance(this);

		Intent intent = getIntent();
		// A missing extra gives 0, the track mode.
		mType = intent.getIntExtra("type_list", 0);
		// Must be non-null: setViews and the image request below both read it.
		mMyPlaylistTracks = intent.getParcelableArrayListExtra("add_to_my_album");
		setContentView(R.layout.add_to_basket);
		// Runs after setActionBar because it looks up the Done and Cancel buttons in the custom
		// action bar view.
		setViews();

		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
		imageData.addAll(mMyPlaylistTracks);
		// The returned id lets the receiver ignore image-updated broadcasts for other requests.
		mRequestIdAlbumsImage = mContentProviderHelper.requestImage(imageData);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		// Responses that arrive while paused are missed, since onPause unregisters this receiver.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		// re-request the basket items if an add was still in progress
		if(mBasketAddDialog!=null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);	
			// The reply reaches the mRequestIdGetBasketItem branch of the receiver, which
			// refreshes the basket data and finishes.
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return(super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		switch (item.getItemId()) {
		// The up arrow enabled in setActionBar closes the screen.
		case android.R.id.home:
			finish();			
			break;
		default:			
			break;
		}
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

	// Intent Receiver		
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (action == null)
				return;
			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				final Bundle b = intent.getExtras();				
				if (b == null )
					return;
				RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
				// Any failed response leads to handleError, whatever request id it carries.
				if (!b.getBoolean("response_msg")) {
					int errorCode = b.getInt("error_code");
					String errorMsg = b.getString("error_msg");
					handleError(errorCode, errorMsg);
				} else {
					if ( mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo) ) {
						if (b.getBoolean("response_msg")) {	
							if ( mBasketAddDialog != null ) {
								mBasketAddDialog.dismiss();
								mBasketAddDialog = null;
							}
							// Updating the Shopping Cart data
							MusicHub.mBasketListInfo = (CommonStructure.BasketListInfo)ContentRepository.getData(reqMessage.reqId);
							// just Close this screen
							AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
							finish();
						}
					} else if ( mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem) ) {
						if (b.getBoolean("response_msg")) {
							MusicHub.mBasketListInfo = (CommonStructure.BasketListInfo)ContentRepository.getData(reqMessage.reqId);
							if ( mBasketAddDialog != null ) {
								mBasketAddDialog.dismiss();
								mBasketAddDialog = null;
							}
							finish();
						}
					}
				}
			} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				if (SLog.enabled) SLog.i("Image Update");
				// -1 when the extra is absent.
				long reqImgId = intent.getLongExtra("request_id", -1);
				if(reqImgId == mRequestIdAlbumsImage)
					mSelectionAdapter.notifyDataSetChanged();
			}
		}
	};

	private void setActionBar() {
		mActionBar = getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// A transparent background goes with the overlay feature requested in onCreate.
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));				
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// This custom view holds the title and the Done and Cancel buttons wired in setViews.
		mVActionBar = mInflater.inflate(R.layout.common_selection_title_bar, null);
		TextView tvActionBarTitle = (TextView)mVActionBar.findViewById(R.id.tv_title);
		tvActionBarTitle.setText(R.string.menu_add_to_basket);
		mActionBar.setCustomView(mVActionBar);
	}

	private void setViews() {	
		ListView lvAlbum = (ListView)findViewById(R.id.lv_common);	
		LayoutInflater mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View vHeader = mInflater.inflate(R.layout.common_select_all_header, null);
		// The header takes list position 0, so row positions are one ahead of adapter indexes.
		lvAlbum.addHeaderView(vHeader);

		final TextView tvAlbumCount = (TextView)vHeader.findViewById(R.id.tv_album_count);
		tvAlbumCount.setVisibility(View.VISIBLE);
		// With 12 tracks the header reads "12 " followed by the albums string.
		tvAlbumCount.setText(new StringBuilder( String.valueOf(mMyPlaylistTracks.size()) ).append(" ").append(getText(R.string.albums).toString()).toString());		

		final CheckBox cbSelectAll = (CheckBox)vHeader.findViewById(R.id.cb_select_all);
		cbSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 with no row index, where row clicks below use mode 0 and a row index.
				mSelectionAdapter.setSelectAllChecked(1, -1, (CheckBox)v);			
			}
		});

		Button btnDone = (Button)mVActionBar.findViewById(R.id.btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				// The dialog is non-null while a request is in flight, so a second tap sends
				// nothing.
				if ( mBasketAddDialog == null ) {
					ArrayList<DBController.MyPlaylistTrack> myPlaylistTrack = mSelectionAdapter.getCheckedItems();
					mBasketAddDialog = ProgressDialogHelper.show(AddToBasket.this, 
							"", getText(R.string.adding_to_basket), true, mHandlerResultCancelPopup);

					ArrayList<String> aAlbumId = new ArrayList<String>();
					ArrayList<String> aTrackId = new ArrayList<String>();

					// Walks the checked items backwards, so checked A, B, C yield album ids C, B,
					// A; both lists share the same index per item.
					for(int i=myPlaylistTrack.size()-1; i>=0 ; i--) {
						DBController.MyPlaylistTrack item = myPlaylistTrack.get(i);
						aAlbumId.add(Long.toString(item.albumId));

						// A null is added in album mode to keep the track list as long as the
						// album list.
						if(mType == 0)
							aTrackId.add(Long.toString(item.audioId));
						else 
							aTrackId.add(null);
					}

					Bundle data = new Bundle();
					// Relies on MusicHub.mBasketListInfo being set before this screen opens.
					data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
					data.putStringArrayList("album_id", aAlbumId);
					data.putStringArrayList("track_id", aTrackId);
					mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_SELECT, data);		
				}				
			}
		});

		Button btnCancel = (Button)mVActionBar.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}			
		});

		// The adapter gets the select-all box and the Done button as well as the data.
		mSelectionAdapter = new SelectionAdapter(AddToBasket.this, SelectionAdapter.TYPE_SELECT, mMyPlaylistTracks,
				mSelectCheck, cbSelectAll, null , btnDone);
		lvAlbum.setAdapter(mSelectionAdapter);
		lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position counts the list header view
				mSelectionAdapter.setSelectAllChecked(0, position - 1, (CheckBox)v.findViewById(R.id.cb_selection));
			}
		});	

	}

	private void handleError(int errorCode, String errorMsg) {
		// Only the first error is handled; onResume clears the flag again.
		if (!mPause) {
			mPause = true;
			if (SLog.enabled) SLog.i("Error Toast Display AddToBasket errCode = " + errorCode);

			if (mBasketAddDialog != null) {
				mBasketAddDialog.dismiss();
				mBasketAddDialog = null;
			}
			// With no server message the toast is chosen by code; codes not listed show no toast
			// but still cancel and finish.
			if(errorMsg==null) {
				switch (errorCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
			}
			// The add request is cancelled whichever request reported the error.
			mContentProviderHelper.cancelMessage(mRequestIdAddBasketInfo);
			finish();
		}
	}

	/**
	 * Cancel handler for the progress dialog. The add request is cancelled by its stored id. The
	 * basket is then requested again with the id from the local database, and that request id is
	 * stored on MusicHub because this screen finishes right after.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			if (mBasketAddDialog != null) {
				mBasketAddDialog.dismiss();				
				mBasketAddDialog = null;
			}
			// Cleared before a fresh basket read is sent on MusicHub's behalf.
			MusicHub.getInstance().mIsGetBasketList = false;

			mContentProviderHelper.cancelMessage(mRequestIdAddBasketInfo);
			String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data); 	
			finish();
		}
	};	
}
