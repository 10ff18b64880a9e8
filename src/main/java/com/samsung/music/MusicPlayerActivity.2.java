package com.samsung.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.AdultDialog;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.WindowParamCompat;
import com.samsung.music.view.dslv.DragSortListView;
import com.samsung.music.widget.VerticalSeekBar;

public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback,
		AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {
	public static SoriProgressDialog mDialog;

	boolean isStart = false;
	IMusicPlayer mService;

	private BasicTextTwoButtonDialog customdialog;
	private ServiceUtil.ServiceToken mToken;

	boolean isNowPlayingListviewVisible = false;

	ImageView background;
	LinearLayout vVolumLayout;
	VerticalSeekBar vVolSeekBar;

	ImageButton pause;

	BaseAdapter listAdapter;

	private int mLyricSize;

	private CommonPrefManager common_pref;
	private UserPrefManager pref;
	private AudioManager mAudioManager;
	private String mNid;
	private MusicVideoLogTimer mMusicVideoLogTimer;
	private Context mContext;

	private boolean isStartPlayFromDeepLink;
	private boolean isRestatActivity;
	private boolean isPause;

	BroadcastReceiver mWidgetReceiver;
	BroadcastReceiver mCommonReceiver;
	BroadcastReceiver mVolumeChangeReceiver;
	ServiceConnection srvConn;

	protected final Handler mHandler;

	@Override
	public IBinder asBinder() {
		// Requires mService to be connected; while it is null, this throws.
		return mService.asBinder();
	}

	@Override
	public void onViewStateChange() throws RemoteException {
		Bundle b = new Bundle();
		b.putBoolean("scroll_state_idle", true);
		// The idle-scroll flag travels with message 3 in a Bundle.
		runMessage(3, b);
	}

	@Override
	public void onProgressChange() throws RemoteException {
		runMessage(4);
	}

	@Override
	public void onPlayComplete() throws RemoteException {
	}

	@Override
	public void onListChange() throws RemoteException {
		// The pager is refreshed before playback starts, and the list adapter is reset last, only
		// when the list is shown.
		setAlbumPager();
		startPlayback();
		if (isNowPlayingListviewVisible) {
			setListAdapter();
		}
	}

	@Override
	public void onPlayStateChange(int nStateCode) throws RemoteException {
		switch (nStateCode) {
		case 6:
			runMessage(10);
			break;
		case 7:
			runMessage(11);
			break;
		}

		// The list is refreshed only when it is visible and its adapter exists.
		if (isNowPlayingListviewVisible && listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayLimit(int nLimitCode) throws RemoteException {
		// Message 11 is posted for every limit code, including codes with no case below.
		runMessage(11);

		switch (nLimitCode) {
		case 5:
			// Adult verification required
			AdultDialog adultDialog = new AdultDialog(this, 1, 1, getString(R.string.play),
					new MusicPlayManager.OnAdultDialogClickListener() {

						@Override
						public void onAdultClick(CustomDialog dlg) {
						}
					});
			adultDialog.show();
			break;
		case 2:
				final BasicTextOneButtonDialogFragment dialogFragment = BasicTextOneButtonDialogFragment.newInstance();
				dialogFragment.setMessage(getResources().getString(R.string.player_duplication_streaming));
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setButtonVisible(true);
				dialogFragment.setOKButtonClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogFragment.dismiss();
					}
				});
				dialogFragment.show(getSupportFragmentManager(), "dialog");
				break;

		case 4:
			// The list is rebuilt on every code 4, but the adapter is reset only when the list is
			// on screen.
			initList();
			
			if (isNowPlayingListviewVisible) {
				setListAdapter();
			}
						
			break;
		case 23:
			// Ask whether to take over streaming from another device
			if(customdialog == null) {
				customdialog = new BasicTextTwoButtonDialog(this);
				customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));
				customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
				customdialog.setOkButtonText(R.string.play);
				customdialog.setTitle(null);

				customdialog.setCancelButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {		
						customdialog.dismiss();
						customdialog = null;
					}
				});

				customdialog.setConfirmButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The service is told to start streaming first, and then the
							// play/pause button is clicked.
							mService.setStreamingStart(true);	
							pause.performClick();
						} catch (RemoteException e) {					
							e.printStackTrace();
						}
						// The dialog closes even when the service call throws.
						customdialog.dismiss();
						customdialog = null;
					}
				});

				customdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						customdialog.dismiss();
						customdialog = null;
					}
				});


				customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


					@Override
					public void onDismiss(DialogInterface dialog) {
						// Also runs when the dialog closes by means other than its buttons, so
						// closeDialog is reached on those paths too.
						customdialog = null;
						MusicPlayManager.getInstance().closeDialog();
						}
				});
				customdialog.show();
			}
			break;
		case 10:
			// Message 7 is posted only while the activity is not paused.
			if (isPause == false) {
				runMessage(7);
			}
			break;
		case 11:
			// Closes a pending takeover dialog, if one is open.
			if (customdialog != null) {
				customdialog.dismiss();
				customdialog = null;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_player);

		mContext = this;

		WindowParamCompat.addPrivateFlag(getWindow(), WindowParamCompat.PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION);

		common_pref = new CommonPrefManager(this);
		pref = new UserPrefManager(mContext);

		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

		isStart = true;

		mDialog = new SoriProgressDialog(this);

		createViews();

		// Lyric zoom button image follows the saved lyric text size
		mLyricSize = new CommonPrefManager(this).loadPlayerLyricTextSize(mContext);

		// Saved sizes 14, 18 and 24 select the 1x, 2x and 3x images. Any other size keeps the
		// layout's default image.
		if (mLyricSize == 14) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_1x);
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_2x);
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_3x);
		}

		try {
			SoriApplication.classTask.add(MusicPlayerActivity.class); // Class Excute Tracking
		} catch (Exception e) {
			Logger.error(e);
		}

		if (getIntent().getStringExtra("uri") != null) {
			DeepLinkManager.DeepLinkListener(this, getBaseContext(), getIntent().getStringExtra("uri"), true);
		}

		// mNid stays unset when the launch intent carries no nid, whereas onNewIntent resets it to
		// an empty string.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("nid") != null) {
			mNid = getIntent().getExtras().getString("nid");
		}

		if (getIntent().getExtras() != null) {
			// getBoolean yields false when "startPlay" is absent.
			isStartPlayFromDeepLink = getIntent().getExtras().getBoolean("startPlay");
		}
		registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));

		// A non-null state means the activity is being recreated, so the list visibility is
		// restored and the restart is flagged.
		if (savedInstanceState != null) {
			isNowPlayingListviewVisible = savedInstanceState.getBoolean("now_playing_listview_visible_state");
			isRestatActivity = true;
		}
		
		/* Non-Samsung devices: show an alert, then exit */
		if(!SoriUtils.isSamsungDevice()) {
			
			// On non-Samsung devices, both dismissing and cancelling the alert send the task back,
			// finish the activity and end the process with System.exit(0).
			final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(getString(R.string.popup_alert_not_samsung_devices));
			dialogFragment.setDialogType(12);
			dialogFragment.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
				
				@Override
				public void onDismissDialog() {
					dialogFragment.dismissAllowingStateLoss();
					moveTaskToBack(true);
					finish();
					System.exit(0);
				}

				@Override
				public void onCancelDialog() {
					dialogFragment.dismissAllowingStateLoss();
					moveTaskToBack(true);
					finish();
					System.exit(0);
				}

				@Override
				public void onAdultDialog() {}
				
			});
			dialogFragment.show(getSupportFragmentManager(), "");
			
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getBooleanExtra("SHOW_LIST", false)) {
			intent.removeExtra("SHOW_LIST");
			isNowPlayingListviewVisible = true;
			onPlayList();
		}

		if (intent.getStringExtra("uri") != null) {
			DeepLinkManager.DeepLinkListener(this, getBaseContext(), intent.getStringExtra("uri"), true);
		}

		if (intent != null && intent.getStringExtra("nid") != null) {
			mNid = intent.getStringExtra("nid");
		} else {
			// Clears any nid from an earlier intent when this intent has none.
			mNid = "";
		}

		if (intent.getExtras() != null) {
			isStartPlayFromDeepLink = intent.getExtras().getBoolean("startPlay");
		}

		// A timer from the previous intent is stopped and dropped on every new intent.
		if (mMusicVideoLogTimer != null) {
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The visibility flag is written to the same key that onCreate reads back.
		outState.putBoolean("now_playing_listview_visible_state", isNowPlayingListviewVisible);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// Drops any pending message 1 so it does not run while the activity is stopped.
		mHandler.removeMessages(1);

		// These receivers and the service binding are set up in onStart and released here, pairing
		// each start with one stop.
		unregisterReceiver(mVolumeChangeReceiver);
		unregisterReceiver(mWidgetReceiver);
		ServiceUtil.unbindFromService(mToken);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		background.setImageBitmap(null);

		if (mMusicVideoLogTimer != null) {
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}

		if (mCommonReceiver != null) {
			unregisterReceiver(mCommonReceiver);
		}

		try {
			SoriApplication.classTask.remove(MusicPlayerActivity.class); // Class Destroy Tracking
		} catch (Exception e) {
			Logger.error(e);
		}

		try {
			// remove returns null when this class has no entry. In that case, the entry for the
			// most recently tracked class in classTask is removed instead. Any exception here is
			// swallowed so onDestroy always reaches super.
			String valueResult = DeepLinkManager.notificationIdStack.remove(MusicPlayerActivity.class);
			if (valueResult == null) {
				if (SoriApplication.classTask.size() > 0) {
					DeepLinkManager.notificationIdStack.remove(SoriApplication.classTask.get(SoriApplication.classTask.size() - 1));
				}
			}
		} catch (Exception e) {
			// Avoid app crashing

		}

		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled here only while the now-playing list is hidden. Each press moves
        // the seek bar one step and restarts the hide timer, and returning true stops the default
        // volume handling. While the list is shown, the keys fall through to the default handling.
        if(!isNowPlayingListviewVisible) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
                if(!isNowPlayingListviewVisible){
                    vVolumLayout.setVisibility(View.VISIBLE);
                    vVolumLayout.bringToFront();
                }
				vVolumLayout.invalidate();

				vVolSeekBar.setProgress(vVolSeekBar.getProgress() + 1);

				volumeGoneTimer();

				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(!isNowPlayingListviewVisible){
                    vVolumLayout.setVisibility(View.VISIBLE);
                    vVolumLayout.bringToFront();
                }
				vVolumLayout.invalidate();

				vVolSeekBar.setProgress(vVolSeekBar.getProgress() - 1);

				volumeGoneTimer();

				return true;
			default:
				break;				
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		mToken = ServiceUtil.bindToService(this, srvConn);
		// A null token means binding failed, and message 2 is posted for that case.
		if (mToken == null) {
			mHandler.sendEmptyMessage(2);
		}
		// A registration failure is logged instead of stopping onStart.
		try {
			IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
			registerReceiver(mVolumeChangeReceiver, filter);

			IntentFilter i = new IntentFilter();
			i.addAction("com.samsung.milkmusic.widget.shuffle");
			i.addAction("com.samsung.milkmusic.widget.repeat");
			registerReceiver(mWidgetReceiver, i);
		} catch (Exception e) {
			Logger.error(e);
		}

		super.onStart();
	}
}
