/*
 * Shows a screen for reordering the tracks of one playlist. On create it lists the user's
 * playlists plus two fixed entries in a left menu, marks the entry at the index passed in the
 * launching intent, and loads that playlist's tracks in play order into a ChangeOrderListView
 * placed in the layout's container. The action-bar done button asks that view to submit the new
 * order, while cancel and Home just finish. While resumed, a receiver handles content-provider
 * responses: a failure shows a toast and finishes, and a success for the stored request id shows a
 * remove-track toast and finishes. mPause is shared by the lifecycle methods, handleError and that
 * receiver.
 */
package com.samsung.music.screen.mymusic;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class ChangeOrder extends Activity {

	private ActionBar mActionBar;
	private ListView mLvLeftMenu;
	private MenuAdapter mMenuAdapter;
	private ChangeOrderListView mChangeOrderListView;
	private LinearLayout mllChangeOrder;
	private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTrack = new ArrayList<DBController.MyPlaylistTrack>();
	/**
	 * Left-menu entries in display order; indices here line up with mMenuInfo and
	 * mCurrentSelectedPosition.
	 */
	private ArrayList<MyPlaylist> mMyPlayLists = new ArrayList<DBController.MyPlaylist>();
	private ArrayList<MenuInfo> mMenuInfo = new ArrayList<CommonStructure.MenuInfo>();

	private Button mBtnDone;
	/**
	 * Index into mMyPlayLists, read from the "myAlbumSelectedPosition" extra and defaulting to 0.
	 */
	private int mCurrentSelectedPosition = 0;

	private ContentProviderHelper mContentProviderHelper;
	private DBController mDBController;
	private View mVActionBar;
	private long mRequestIdRemoveTrack;
	/**
	 * Progress dialog dismissed and cleared on any response or error.
	 */
	private ProgressDialogHelper mAddingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		// Window features must be requested before setContentView adds content, so this stays
		// ahead of it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Runs before setViews, which looks up the done and cancel buttons inside mVActionBar.
		setActionBar();
		mDBController = DBController.getInstance(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mCurrentSelectedPosition = getIntent().getIntExtra("myAlbumSelectedPosition", 0);

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	
		setContentView(R.layout.change_order);
		

		// getPlaylist must fill mMyPlayLists before getPlayListTrack indexes it, and both need the
		// layout set above.
		getPlaylist();
		getPlayListTrack();
		setViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so that case is only logged.
		try {
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}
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
		// Clearing the flag lets handleError act again after the activity returns to the
		// foreground.
		mPause = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		// Registered here and unregistered in onPause, so responses are handled only while
		// resumed.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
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

		// A drag in progress is stopped when the configuration changes.
		if (mChangeOrderListView != null)
			mChangeOrderListView.setStopDrag();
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

		switch (item.getItemId()) {
		// Home closes the screen without submitting any reordering.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	private void setActionBar() {
		mActionBar = getActionBar();

		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
	
		// The custom title bar holds the title text and the done and cancel buttons used in
		// setViews.
		mVActionBar = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_selection_title_bar, null);
		((TextView)mVActionBar.findViewById(R.id.tv_title)).setText(R.string.change_order);
		mActionBar.setCustomView(mVActionBar);
	
	}

	/**
	 * Builds the playlist list and its menu entries. If the database returns 3 playlists, the list
	 * has 5 entries: indices 0 to 2 from the database, 3 for downloaded (id -2) and 4 for the
	 * other fixed entry (id -3).
	 */
	private void getPlaylist() {
		mMyPlayLists.clear();
		mMyPlayLists.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		MyPlaylist info = new MyPlaylist();
		info.id = -2L;
		info.name = getText(R.string.downloaded).toString();
		mMyPlayLists.add(info);

		info = new MyPlaylist();
		info.id = -3L;
		info.name = getText(R.string.my_galaxy_music).toString();
		mMyPlayLists.add(info);

		mMenuInfo.clear();

		for (int i = 0; i < mMyPlayLists.size(); i++) {
			mMenuInfo.add(new MenuInfo(mMyPlayLists.get(i).name, 1));
		}

		// mark the current playlist as selected
		mMenuInfo.get(mCurrentSelectedPosition).state = MenuInfo.STATE_SELECTED;
	}

	private void getPlayListTrack() {
		mMyPlaylistTrack.clear();
		// Sorting by the PLAY_ORDER column makes the list start in the playlist's current order.
		mMyPlaylistTrack.addAll(mDBController.queryMyPlaylist(mMyPlayLists.get(mCurrentSelectedPosition).id, Audio.Playlists.Members.PLAY_ORDER));

		TextView tvAlbumName = (TextView)findViewById(R.id.tv_album_name);
		// A playlist named "Road trip" with 12 tracks shows as "Road trip (12)".
		tvAlbumName.setText(mMyPlayLists.get(mCurrentSelectedPosition).name + " (" + mMyPlaylistTrack.size() + ")");
	}

	private void setViews() {
		mLvLeftMenu = (ListView) findViewById(R.id.lv_my_music_left);

		View vFooter = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_music_menu_new_my_album_row, null);
		mLvLeftMenu.addFooterView(vFooter);
		((Button)vFooter.findViewById(R.id.btn_new_my_album)).setEnabled(false);
		mMenuAdapter = new MenuAdapter(this, mMenuInfo);
		mLvLeftMenu.setAdapter(mMenuAdapter);
		setListDivider_dark(1);

		mllChangeOrder = (LinearLayout) findViewById(R.id.ll_change_order);

		mBtnDone = (Button) mVActionBar.findViewById(R.id.btn_done);
		mBtnDone.setOnClickListener(mDoneClickListener);
		mBtnDone.setSelected(true);
		

		// The list view gets the playlist id, the track list and the done button.
		mChangeOrderListView = new ChangeOrderListView(this, null, mMyPlayLists.get(mCurrentSelectedPosition).id, mMyPlaylistTrack, mBtnDone);

		// Weight 1.0 with MATCH_PARENT makes the list fill the container's remaining space.
		LayoutParams containerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				1.0f);
		mChangeOrderListView.setLayoutParams(containerParams);
		mllChangeOrder.addView(mChangeOrderListView);

		Button cancel = (Button) mVActionBar.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(mCancelClickListener);
		cancel.setSelected(true);
	}

	private View.OnClickListener mDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps are ignored while the list view's track-change thread is running, so a second
			// submit cannot start on top of one in progress.
			if (!mChangeOrderListView.isRunChangeTrackThread())
				mChangeOrderListView.submitReorder();

		}
	};

	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	};

	/**
	 * The value passed in is applied as the right inset of the divider, and the divider is fixed
	 * at 1 pixel high.
	 */
	public void setListDivider_dark(int marginLeft) {
		Drawable divider = getResources().getDrawable(
				R.drawable.tw_preference_contents_list_divider_holo_dark);
		InsetDrawable divider_i = new InsetDrawable(divider, 0, 0, marginLeft,
				0);
		mLvLeftMenu.setDivider(divider_i);
		mLvLeftMenu.setDividerHeight(1);
	}

	private void handleError(int errCode, String errMsg) {

		// Errors are dropped while paused, and setting mPause below makes any later error before
		// finish return here too, so only one toast appears.
		if (mPause)
			return;

		mPause = true;

		if (SLog.enabled)
			SLog.i("Error Toast Display ChangeOrder errCode = " + errCode);

		if (mAddingDialog != null) {
			mAddingDialog.dismiss();
			mAddingDialog = null;

		}

		// Without a server message, the code picks the text; a code outside the three cases shows
		// no toast but still finishes.
		if (errMsg == null) {

			switch (errCode) {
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
		} else
			AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);

		// The screen closes on every error that gets past the pause check.
		finish();
	}
	
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null)
				return;

			String action = intent.getAction();

			if (action == null)
				return;

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();
				if (b == null)
					return;

				RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

				// A missing response_msg key reads as false through Bundle.getBoolean and is
				// handled as an error.
				boolean resMsg = b.getBoolean("response_msg");
				if (resMsg == false) {
					int errorCode = b.getInt("error_code");
					String error = b.getString("error_msg");
					handleError(errorCode, error);

				} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack)) {

					if (resMsg) {

						if (mAddingDialog != null) {
							mAddingDialog.dismiss();
							mAddingDialog = null;
						}

						CharSequence removeTrack = getText(R.string.remove_track);

						AlertDialogHelper.showToast(ChangeOrder.this, removeTrack, Toast.LENGTH_SHORT);
						ChangeOrder.this.finish();
					}
				}
			} 
		}
	};

	/**
	 * True between onPause and onResume, and also after handleError has run once.
	 */
	private boolean mPause = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; a locale change is only logged.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {				
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
			}
		}
	};
}
