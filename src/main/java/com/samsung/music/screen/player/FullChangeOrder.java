/*
 * Shows the tracks of the playlist that the play helper reports, in a drag-to-reorder list, and
 * writes the new order to the database when Done is pressed. setChangeOrderView runs on create and
 * on every resume; it takes the custom view of the full-screen player's action bar, queries the
 * tracks and puts a fresh ChangeOrderListView into the layout. Done starts a ChangeOrderThread
 * that shows a progress dialog on the UI thread, then rewrites the order in the background and
 * posts to mFinishHandler a second later. The handler closes the dialog, refreshes the play
 * helper's list when needed and broadcasts list updates. mRunChangeTrackThread is set by the
 * thread's constructor and cleared by the handler, so extra presses in between start nothing.
 */
package com.samsung.music.screen.player;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.music.R;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.ChangeOrderListView;
import com.samsung.music.screen.mymusic.MyMusic;

import java.util.ArrayList;

public class FullChangeOrder extends Activity {
	/**
	 * Static and shared by all instances; set in onCreate and read by the handler and the worker
	 * thread.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	private DBController mDBController;
	private View mVActionChangeOrder;
	private View mActionBarCustomView;
	private ChangeOrderListView mChangeOrderListView;
	private ProgressDialogHelper mAddingDialog;
	private boolean mRunChangeTrackThread = false;

	/**
	 * Built with no Looper argument, so it is bound to the thread that creates the activity and
	 * handleMessage runs there, where the dialog can be touched.
	 */
	public Handler mFinishHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An IllegalArgumentException from dismissing is ignored so the remaining finish steps
			// still run.
			try {
				if (mAddingDialog != null)
					mAddingDialog.dismiss();
				mAddingDialog = null;
			} catch (java.lang.IllegalArgumentException e) {

			}
			// The play helper's list is only reloaded when it reports that the edited playlist
			// type and id are the current list.
			if (mMusicPlayHelper.checkCurrentPlayList(
					mMusicPlayHelper.getPlaylistType(),
					mMusicPlayHelper.getPlaylistId()))
			{
				mMusicPlayHelper.updateList();
			}
			// Cleared before the broadcasts so the next Done press can start another reorder.
			mRunChangeTrackThread = false;
			// Order change finished: mini player list update
			Intent bCastIntents = new Intent(
					"full_player_error");
			sendBroadcast(bCastIntents);

			Intent iMiniPlayerUpdate = new Intent(
					"com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
			sendBroadcast(iMiniPlayerUpdate);
			MyMusic.setbFinishedMyAlbum(false);
			MyMusic.setbFinishedMyAlbumPrice(false);
			super.handleMessage(msg);
		}
	};
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		super.onCreate(savedInstanceState);
		// Monitor locale changes
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Unregistered in onDestroy, where an IllegalArgumentException is only printed.
		registerReceiver(mSystemReceiver, filter);
		setContentView(R.layout.player_full_change_order);
		mDBController = DBController.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);

		setChangeOrderView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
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
		// The view is rebuilt and the tracks re-queried here, so on first start it is built twice,
		// and any order dragged but not saved is replaced by the order stored in the database.
		setChangeOrderView();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ends any drag in progress when the configuration changes.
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
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	private void setChangeOrderView() {
		// Relies on the full-screen player's action bar; its custom view must hold the btn_done
		// button used below.
		ActionBar mActionBar = FullScreenPlayer.getFullScreenPlayerActionBar();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVActionChangeOrder = inflater.inflate(
				R.layout.common_selection_title_bar_black, null);
		RelativeLayout rlTitleBar = ((RelativeLayout) mVActionChangeOrder
				.findViewById(R.id.rl_title_bar));
		rlTitleBar.setBackgroundDrawable(null);

		mActionBarCustomView = mActionBar.getCustomView();
		setChangeOrderViewInit();

	}

	private void setChangeOrderViewInit() {
		Button btnDone = (Button) mActionBarCustomView
				.findViewById(R.id.btn_done);
		btnDone.setSelected(true);
		long playListID = mMusicPlayHelper.getPlaylistId();
		String strOrderBy = "play_order";
		// For playlist id 1 the tracks are listed in descending play_order, so stored orders 1, 2,
		// 3 appear as 3, 2, 1; reorderPlaylist passes true for the same id.
		if (playListID == 1l) {
			mMusicPlayHelper.updatePrevPlayList();
			strOrderBy = "play_order DESC";
		}
		ArrayList<DBController.MyPlaylistTrack> myPlaylistTrack = mDBController
				.queryMyPlaylist(playListID, strOrderBy);
		mChangeOrderListView = new ChangeOrderListView(FullChangeOrder.this,
				mActionBarCustomView, playListID, myPlaylistTrack, btnDone);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mChangeOrderListView.setLayoutParams(params);
		RelativeLayout rlChangeOrderList = (RelativeLayout) findViewById(R.id.rl_change_order_list);
		// Clears the previous list so repeated calls from onResume do not stack views.
		rlChangeOrderList.removeAllViews();
		rlChangeOrderList.addView(mChangeOrderListView);

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Presses while a reorder is pending are ignored.
				if (!mRunChangeTrackThread) {
					ChangeOrderThread mAddAllAsyncTask = new ChangeOrderThread(
							mChangeOrderListView.mAdapter.getArrayList(),
							mChangeOrderListView);

					mAddAllAsyncTask.start();
				}

			}

		});

	}

	public class ChangeOrderThread extends Thread {

		private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTrack;

		public ChangeOrderThread(ArrayList<DBController.MyPlaylistTrack> myPlaylistTrack,
				ChangeOrderListView changeOrderList) {
			// The constructor runs on the UI thread, so the dialog is shown there; only the
			// database write happens in run.
			if (mAddingDialog == null) {
				mRunChangeTrackThread = true;
				mMyPlaylistTrack = myPlaylistTrack;
				mAddingDialog = ProgressDialogHelper.show(FullChangeOrder.this,
						"", getText(R.string.change_order), true);
			}
		}

		private void reorderPlaylist() {
			long playListID = mMusicPlayHelper.getPlaylistId();
			boolean bCurrentPlaylist = false;
			if (playListID == 1) {
				bCurrentPlaylist = true;
			}

			mDBController.resetOrderMyPlaylist(
					playListID, mMyPlaylistTrack, bCurrentPlaylist);
		}

		@Override
		public void run() {
			reorderPlaylist();
			// The finish steps run one second after the write returns, keeping the dialog up at
			// least that long.
			mFinishHandler.sendEmptyMessageDelayed(0, 1000);
			super.run();
		}
	}
}
