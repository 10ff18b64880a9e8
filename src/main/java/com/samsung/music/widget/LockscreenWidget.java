/*
 * Runs a music control screen that shows over the keyguard with a clock, date, track title and
 * artist, and a blurred background image. onCreate sets the window flags, loads fonts, builds
 * views and registers a broadcast receiver. onStart binds the music service and gives the binder
 * to the circular progress view, which carries out play, previous and next. onResume starts a
 * timer whose ticks go through mHandler to refresh the clock on the main thread. The progress view
 * reports back through MusicChangeListener, and the screen closes on a horizontal flick or when
 * the user leaves.
 */
package com.samsung.music.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.ServiceUtil.ServiceToken;
import com.samsung.music.utils.UVEventSender;
import com.samsung.music.utils.Utils;
import com.samsung.music.widget.view.LockScreenCircleProgressView;
import com.samsung.music.widget.view.LockScreenCircleProgressView.MusicControlListener;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LockscreenWidget extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * Both the first delay and the repeat period, in milliseconds, of the refresh timer.
	 */
	private final long UPDATE_DURATION = 100;
	/**
	 * Message codes handled by mHandler: a clock refresh tick, or finish the activity.
	 */
	private final int MESSAGE_UPDATE_TIME = 0;
	private final int MESSAGE_SERVICE_QUIT = 1;
	/**
	 * Flick threshold in dp; onTouch converts it with Utils.dipToPx before comparing it with pixel
	 * coordinates.
	 */
	private final int FLICKING_UNLOCK_DISTANCE = 50;
	/**
	 * The one streaming dialog on screen, or null when none is shown; onPlayLimit and
	 * onDuplicateStreaming create one only while this is null, so dialogs never stack.
	 */
	private BasicTextTwoButtonDialog customdialog;

	/**
	 * Created in the constructor so it exists before onCreate; initViews fills its fields.
	 */
	private ViewHolder mViewHolder;

	/**
	 * Both stay null if loading the assets throws, and initViews then keeps the layout's default
	 * typefaces.
	 */
	private Typeface robotoThin = null;
	private Typeface droidSansFallback = null;
	/**
	 * Its thread only posts messages; all view updates happen in mHandler on the main thread.
	 */
	private Timer mTimer;
	/**
	 * Token from ServiceUtil.bindToService; null means binding failed.
	 */
	private ServiceToken mToken;
	/**
	 * Remote player set in onServiceConnected and cleared on disconnect or unbind; the dialog
	 * buttons call it.
	 */
	private IMusicPlayer mService;

	public LockscreenWidget() {
		mViewHolder = new ViewHolder();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SHOW_WHEN_LOCKED puts the window above the lock screen, and DISMISS_KEYGUARD dismisses a
		// non-secure keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.layout_lockscreen_widget);

		// Fonts must load first because initViews applies them.
		initAssets();
		initViews();

		mTimer = new Timer();
		// Unregistered in onDestroy; on an ACTIVITY_FINISH extra it pauses playback.
		registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		UVEventSender.getInstance(this).sendUVEvent();

		// First tick after 100 ms, then every 100 ms; the timer thread only sends a message, so no
		// view is touched off the main thread.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
			}
		}, UPDATE_DURATION, UPDATE_DURATION);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The service is bound in onStart and unbound in onStop, so the connection exists only
		// while the screen is visible.
		mToken = ServiceUtil.bindToService(this, srvConn);
		if (mToken == null) {
			// Without a token there is no service to control, so the handler finishes the
			// activity.
			mHandler.sendEmptyMessage(MESSAGE_SERVICE_QUIT);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindMusicService();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no refresh message reaches views that are being torn down.
		mTimer.cancel();
		if (mCommonReceiver != null)
			unregisterReceiver(mCommonReceiver);
		try {
			// Frees the progress view's images and detaches the background drawable's callback so
			// the drawable no longer refers back to its view.
			if (mViewHolder.circleProgressBarView != null) {
				mViewHolder.circleProgressBarView.onImageFree();

				Drawable d = mViewHolder.ivBackground.getDrawable();
				if (d instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
					}
				}

				if (d != null) {
					d.setCallback(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving the screen, for example with Home, stops ticks, drops the service and closes
		// with a fade instead of staying behind.
		mTimer.cancel();
		unbindMusicService();
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Clearing mService stops later dialog actions from using a stale binder.
	 */
	private void unbindMusicService() {
		ServiceUtil.unbindFromService(mToken);
		if (mService != null) {
			mService = null;
		}
	}

	private ServiceConnection srvConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		};

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.i("SERVICE_50", "MusicPlayerActivity onServiceConnected CALL");
			// The proxy goes to the progress view, which issues the playback calls for the
			// buttons.
			mService = IMusicPlayer.Stub.asInterface(service);
			mViewHolder.circleProgressBarView.setMusicService(mService);
			if (mService == null) {
				Logger.d("TAG", "mService isNull");

			}
		}
	};

	/**
	 * Looks up every view into mViewHolder and shows the time and date at once, before the first
	 * timer tick.
	 */
	private void initViews() {
		mViewHolder.tvTime = (TextView) findViewById(R.id.tv_lockscreen_time);
		mViewHolder.tvDate = (TextView) findViewById(R.id.tv_lockscreen_date);

		mViewHolder.tvTime.setText(getCurrentTime());
		mViewHolder.tvDate.setText(getCurrentDate());

		mViewHolder.tvTitle = (TextView) findViewById(R.id.tv_lockscreen_music_title);
		mViewHolder.tvArtist = (TextView) findViewById(R.id.tv_lockscreen_music_artist);
		mViewHolder.ivBackground = (ImageView) findViewById(R.id.iv_lockscreen_bgImage);
		// TextView only scrolls marquee text while it is selected.
		mViewHolder.tvTitle.setSelected(true);
		mViewHolder.tvArtist.setSelected(true);

		mViewHolder.circleProgressBarView = (LockScreenCircleProgressView) findViewById(R.id.pado_circle_progress);
		mViewHolder.btnPlay = (ImageButton) findViewById(R.id.btn_lockscreen_play);
		mViewHolder.btnNext = (ImageButton) findViewById(R.id.btn_lockscreen_next);
		mViewHolder.btnPrev = (ImageButton) findViewById(R.id.btn_lockscreen_prev);
		mViewHolder.ivLockscreen = (ImageView) findViewById(R.id.iv_lockscreen_background);

		mViewHolder.circleProgressBarView.setOnMusicControlListener(new MusicChangeListener());

		mViewHolder.btnPlay.setOnClickListener(this);
		mViewHolder.btnNext.setOnClickListener(this);
		mViewHolder.btnPrev.setOnClickListener(this);
		// Flicks are read only from this background image, not from the buttons.
		mViewHolder.ivLockscreen.setOnTouchListener(this);

		// Fonts are applied only when both loaded, so the screen never mixes custom and default
		// faces.
		if (robotoThin != null && droidSansFallback != null) {
			mViewHolder.tvTime.setTypeface(robotoThin);
			mViewHolder.tvDate.setTypeface(droidSansFallback);
			mViewHolder.tvTitle.setTypeface(droidSansFallback);
			mViewHolder.tvArtist.setTypeface(droidSansFallback);
		}

	}

	private void initAssets() {
		try {
			robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
			droidSansFallback = Typeface.createFromAsset(getAssets(), "fonts/DroidSansFallback.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 24-hour time with the minute padded and the hour not padded: 9 and 5 give min > 9 false, so
	 * "0"+5 makes "9:05", while 14 and 30 give "14:30".
	 */
	private String getCurrentTime() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		return String.format("%s:%s", hour, min > 9 ? min : "0" + min);
	}

	/**
	 * Calendar months start at 0, so add 1; DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1
	 * gives indexes 0 to 6 into day_of_week, which must list Sunday first.
	 */
	private String getCurrentDate() {

		Calendar cal = Calendar.getInstance();
		String[] days = getResources().getStringArray(R.array.day_of_week);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int week = cal.get(Calendar.DAY_OF_WEEK) - 1;

		return String.format(getResources().getString(R.string.lockscreen_date), month, day, days[week]);
	}

	/**
	 * Created with the activity on the main thread, so its messages run there; the switch runs
	 * after super.dispatchMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case MESSAGE_UPDATE_TIME:
				mViewHolder.tvTime.setText(getCurrentTime());
				mViewHolder.tvDate.setText(getCurrentDate());
				// Forces the progress view to redraw on every tick.
				mViewHolder.circleProgressBarView.invalidate();
				break;
			case MESSAGE_SERVICE_QUIT:
				finish();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// The progress view holds the service and performs each action.
		switch (v.getId()) {
		case R.id.btn_lockscreen_play:
			mViewHolder.circleProgressBarView.play();
			break;
		case R.id.btn_lockscreen_prev:
			mViewHolder.circleProgressBarView.prev();
			break;
		case R.id.btn_lockscreen_next:
			mViewHolder.circleProgressBarView.nextPlay();
			break;
		}
	}

	/**
	 * Coordinates at ACTION_DOWN, reset to 0 at ACTION_UP; only startX is compared.
	 */
	int startX;

	int startY = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Returning true for the background keeps the gesture going to this listener through
		// ACTION_UP; other views return false.
		switch (v.getId()) {
		case R.id.iv_lockscreen_background:
			result = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				startX = (int) event.getX();
				startY = (int) event.getY();
				Logger.d("LW", "iv_lockscreen_bgImage ACTION_DOWN");
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// a horizontal flick across the background closes the lock screen
				if (Math.abs(event.getX() - startX) >= Utils.dipToPx(this, FLICKING_UNLOCK_DISTANCE)) {
					// A horizontal move of at least 50 dp either way finishes with a fade;
					// vertical movement has no effect.
					startX = 0;
					startY = 0;
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					startX = 0;
					startY = 0;
				}
				Logger.d("LW", "iv_lockscreen_bgImage ACTION_UP");
			}
			break;
		}
		return result;
	}

	/**
	 * Callbacks from the progress view that keep this screen in step with the player.
	 */
	public class MusicChangeListener implements MusicControlListener {

		@Override
		public void onImageChange(Bitmap bm) {
			// The passed bitmap is recycled after blurring at radius 3, so the caller must not use
			// it after this call.
			if (bm != null && !bm.isRecycled() && mViewHolder.ivBackground != null) {
				mViewHolder.ivBackground.setImageBitmap(Utils.fastblur(bm, 3));
				bm.recycle();
			}
		}

		@Override
		public void onTextChange(String title, String name) {
			// If either string is null, the previous title and artist stay.
			if (title != null && name != null) {
				mViewHolder.tvTitle.setText(title);
				mViewHolder.tvArtist.setText(name);
			}
		}

		@Override
		public void onPlayComplete() {
			Toast.makeText(LockscreenWidget.this, R.string.player_end_playback, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onPlayState(boolean isPlay) {
			// The button shows pause while playing and play otherwise.
			if (isPlay) {
				mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_pause);
			} else {
				mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_play);
			}
			// Refreshes the home-screen widgets so they match this screen's state.
			updateWidget();
		}

		@Override
		public void onPlayLimit(int limitCode) {
			// Any limit resets the button to play.
			mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_play);

			// Codes 2 and 10 show a toast, 23 asks for confirmation, 11 closes an open dialog, and
			// any other code only resets the button and refreshes widgets.
			if (limitCode == 2) {
				Toast.makeText(LockscreenWidget.this, R.string.player_duplication_streaming, Toast.LENGTH_SHORT).show();
			} else if (limitCode == 10) {
				Toast.makeText(LockscreenWidget.this, R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
			} else if (limitCode == 23) {
				if (customdialog == null) {
					customdialog = new BasicTextTwoButtonDialog(LockscreenWidget.this);
					customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));
					customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
					customdialog.setOkButtonText(R.string.play);
					customdialog.setTitle(null);
					customdialog.setCancelButtonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							customdialog.dismiss();
							customdialog = null;
						}
					});
					customdialog.setConfirmButtonListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Confirming allows streaming, then clicks play, which goes to the
								// progress view's play().
								mService.setStreamingStart(true);
								mViewHolder.btnPlay.performClick();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							customdialog.dismiss();
							customdialog = null;
						}
					});

					customdialog.setOnCancelListener(new OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							customdialog.dismiss();
							customdialog = null;

						}
					});
					// Runs on every way the dialog closes, clearing the field and telling
					// MusicPlayManager it is gone.
					customdialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							customdialog = null;
							MusicPlayManager.getInstance().closeDialog();
						}
					});
					customdialog.show();
				}
			} else if (limitCode == 11) {
				if (customdialog != null) {
					customdialog.dismiss();
					customdialog = null;
				}
			}

			updateWidget();
		}

		@Override
		public void onDuplicateStreaming(final String message) {
			// Unlike code 23, cancelling or backing out here stops playback, and confirming calls
			// play() on the service directly.
			if (customdialog == null) {
				customdialog = new BasicTextTwoButtonDialog(LockscreenWidget.this);
				customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));
				// A null or empty message falls back to the default alert text.
				if (message != null && message.length() != 0) {
					customdialog.setMessage(message);
				} else {
					customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
				}
				customdialog.setOkButtonText(R.string.play);
				customdialog.setTitle(null);
				customdialog.setCancelButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							mService.stop();
							mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_play);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setConfirmButtonListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_pause);
							mService.play();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							mService.stop();
							mViewHolder.btnPlay.setBackgroundResource(R.drawable.selector_lockscreen_play);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						customdialog.dismiss();
						customdialog = null;
					}
				});
				customdialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						customdialog = null;
						MusicPlayManager.getInstance().closeDialog();
					}
				});
				customdialog.show();
			}
			updateWidget();
		}

		@Override
		public void onCurrentSongEntry(SongEntry songEntry) {
		}

	}

	/**
	 * Listens for the timer broadcast registered in onCreate.
	 */
	BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("ACTIVITY_FINISH", false)) {
				if (mViewHolder.circleProgressBarView != null)
					mViewHolder.circleProgressBarView.pause();
			}
		}
	};

	/**
	 * The back key does nothing, so only a flick or leaving closes the screen.
	 */
	@Override
	public void onBackPressed() {
	}

	public void updateWidget() {
		HomeBaseAppWidget.updateWidgets(this);
	}

	/**
	 * View references, all assigned in initViews.
	 */
	public class ViewHolder {

		public ImageButton btnPlay;
		public ImageButton btnNext;
		public ImageButton btnPrev;
		public ImageView ivBackground;
		public ImageView ivLockscreen;
		public TextView tvTime;
		public TextView tvDate;
		public TextView tvTitle;
		public TextView tvArtist;
		public LockScreenCircleProgressView circleProgressBarView;
	}

}
