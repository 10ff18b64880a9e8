/*
 * Drives a compact player bar at the bottom of screens. It mirrors the bound music service: title,
 * artist, album art, circular progress and the play/pause icon. It also turns taps, long presses
 * and swipes into service calls. Most service callbacks and button actions go through mHandler
 * messages: 1 is a self-repeating progress tick, 3 and 4 refresh the display, 5 and 6 start
 * playback at an index, 7 shows the mobile-data dialog, and 10 and 11 set the pause or play icon
 * together with mPlayMode. Next and previous taps move mRequestPlayPosition locally, show that
 * song at once and start it after a one-second debounce, while updateUi resyncs the index from the
 * service. The setOnScrollListView overloads let host screens lower the bar through BaseActivity
 * once a list, scroll view or web view reaches its end.
 */
package com.samsung.music.fragment.player;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.BaseActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.MyMusicBaseActivity;
import com.samsung.music.NoticeActivity;
import com.samsung.music.PadoActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.AdultDialog;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MobileDataDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.fragment.mymusic.MyMusicBaseFragment;
import com.samsung.music.fragment.store.PadoFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.IMusicPlayerServiceCont;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.RoundedAvatarDrawable;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;
import com.samsung.music.view.scrollhide.ScrollChangeWebView;
import com.samsung.music.view.scrollhide.ScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseExpandableListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabMusicCardListView;
import com.samsung.music.widget.HomeBaseAppWidget;
import com.samsung.music.widget.view.HoloCircularProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the service callback interface so the player service can push play state, progress
 * and limit events here. It also acts as a touch listener, which the prev and next buttons use for
 * press-and-hold seeking.
 */
public class PlayerBottomFragment extends BasicFragment implements View.OnClickListener, IMusicPlayerStateCallback, View.OnTouchListener {

	private static final String TAG = "PlayerBottomFragment";

	private ObjectAnimator mProgressBarAnimator;
	/**
	 * Created on the first mobile-network limit and then reused, so later limits show the same
	 * dialog again rather than stacking new ones.
	 */
	private MobileDataDialog mobileDataDialog = null;
	// /////////////////////////////////////////////////////////
	// UI Variables
	// /////////////////////////////////////////////////////////
	private Bitmap bitmap;
	private View mView;
	private ImageView miniPlayerBg;
	/**
	 * Takes progress as a fraction from 0 to 1, computed as current position divided by duration.
	 */
	private HoloCircularProgressBar tv_miniplayer_ProgressBar;
	private ImageButton mPause;
	/**
	 * Holds 1 while the bar shows the playing state (pause icon) and 0 otherwise. It gates the 300
	 * ms progress loop and decides whether prev/next must flip the icon.
	 */
	private int mPlayMode = 0;
	/**
	 * Holds at most one two-button duplicate-streaming dialog. Each creation site checks it for
	 * null first, and every close path resets it so a later event can open a new one.
	 */
	private BasicTextTwoButtonDialog customdialog;
	private GestureDetector mGestureDetector;
	/**
	 * A fling counts only if it passes both limits on the same axis, distance in pixels and
	 * velocity in pixels per second. For example, 150 px upward at 300 px/s opens the player list,
	 * while 100 px upward does nothing.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	protected boolean mAnimationHasEnded = false;

	/**
	 * flag for visibility
	 */
	private boolean isViewvisible;

	// /////////////////////////////////////////////////////////
	// End UI Variables
	// /////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////
	// Playback Control Variables
	// /////////////////////////////////////////////////////////
	boolean longclick = false;
	/**
	 * Set after a long press has performed at least one seek, so that the click delivered on
	 * release does not also change the track.
	 */
	boolean longclick_next_prev = false;
	/**
	 * Index of the song the bar is showing or about to play. It stays -1 until updateUi copies the
	 * service's index into it, and nextPlay/prevPlay move it locally between syncs.
	 */
	private int mRequestPlayPosition = -1;
	private int mDuration;
	/**
	 * Values stored as the scrolling view's tag to record whether that view last lowered (HIDE) or
	 * raised (SHOW) the bar.
	 */
	public static final int MINI_PLAYER_HIDE = 1;
	public static final int MINI_PLAYER_SHOW = 2;

	/**
	 * Every message is handled on this handler's looper, and runMessage removes any queued message
	 * with the same code before sending. Bursts of identical requests therefore collapse into one
	 * UI update.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// The tick only reposts itself while the fragment is visible or audio is
					// playing. When both are false, the loop ends until startPlayback or a
					// progress callback starts it again.
					if (mService != null && (isVisible() || mService.isPlaying())) {
						updatePlayingPosition();
						progressRefresh();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			case 3:
				try {
					updateUi();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			case 4:
				try {
					updateProgress();
					progressRefresh();
				} catch (Exception e) {
					Logger.error(e);
				}
				break;

			// Codes 5 and 6 come from nextPlay and prevPlay through runMessageDelayed. Each code
			// is debounced on its own, and arg1 carries the target index.
			case 5:
				runPlayingAtPositon(msg.arg1);
				break;

			case 6:
				runPlayingAtPositon(msg.arg1);
				break;

			case 7:
				show3GPopup();
				break;

			// Code 10 shows the pause icon and marks the bar as playing. The accessibility text
			// changes only between onResume and onPause.
			case 10:
				mPause.setImageResource(R.drawable.selector_miniplayer_btn_pause);

				if (isViewvisible)
					mPause.setContentDescription(getString(R.string.pause));
				mPlayMode = 1;
				break;

			case 11:
				mPause.setImageResource(R.drawable.selector_miniplayer_btn_play);

				if (isViewvisible)
					mPause.setContentDescription(getString(R.string.play));
				mPlayMode = 0;
				break;
			}
		}
	};
	/**
	 * Set in onAttach. Every scroll callback below does nothing while this is null.
	 */
	private BaseActivity baseActivity = null;
	/**
	 * Listens for the custom action registered in onStart and refreshes the bar on each broadcast.
	 * Its registration lasts only from onStart to onStop.
	 */
	private BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateUi();
		}
	};
	/**
	 * Usable screen height in pixels, computed in onCreateView. isLastItemVisible compares list
	 * content height against it to decide whether a list is tall enough to hide the bar.
	 */
	float windowHegith = 0;

	/**
	 * Shows the dialog for a play attempt blocked on mobile data. The dialog's startPlayForDialog
	 * override resumes playback when the user accepts.
	 */
	private void show3GPopup() {

		if (getActivity() == null)
			return;

		if (mobileDataDialog == null) {
			mobileDataDialog = new MobileDataDialog(getActivity(), new MusicPlayManager.OnAdultDialogClickListener() {

				@Override
				public void onAdultClick(CustomDialog ad) {

				}
			}) {

				@Override
				public void startPlayForDialog() {
					try {
						// An uninitialized service must open the track first. In that case play()
						// and the pause icon wait for onOpenComplete; an already initialized
						// service plays right away.
						if (!mService.isInitialized())
							mService.open(mService.getIndex(), true, new IMusicPlayerOpenListener() {

								@Override
								public IBinder asBinder() {
									return mService.asBinder();
								}

								@Override
								public void onOpenComplete() throws RemoteException {
									mService.play();
									runMessage(10);
								}
							});
						else {
							mService.play();
							runMessage(10);
						}
					} catch (final Exception e) {
						Logger.error(e);
					}

				}
			};
		}

		// The isShowing check keeps a repeated limit event from calling show on a dialog that is
		// already up.
		if (mobileDataDialog != null && !mobileDataDialog.isShowing())
			mobileDataDialog.show();
	}

	// /////////////////////////////////////////////////////////
	// End Playback Control Variables
	// /////////////////////////////////////////////////////////

	// /////////////////////////////////////////////////////////
	// Default Override Function
	// /////////////////////////////////////////////////////////
	@Override
	public IBinder asBinder() {
		// Hands back the service's binder as this callback's identity, so it requires mService to
		// be connected.
		return mService.asBinder();
	}

	@Override
	public void onViewStateChange() throws RemoteException {
		// Posts message 3 rather than refreshing directly, so repeated state changes collapse into
		// one updateUi on the handler.
		runMessage(3);
	}

	@Override
	public void onProgressChange() throws RemoteException {
		runMessage(4);
	}

	@Override
	public void onPlayComplete() throws RemoteException {
		// Resets only the icon and its description; mPlayMode keeps its current value.
		Toast.makeText(getActivity(), R.string.player_end_playback, Toast.LENGTH_LONG).show();
		mPause.setImageResource(R.drawable.selector_miniplayer_btn_play);

		if (isViewvisible)
			mPause.setContentDescription(getString(R.string.play));
	}

	@Override
	public void onListChange() throws RemoteException {
		// Refreshes immediately instead of through the handler, since the song list itself
		// changed.
		updateUi();
	}

	@Override
	public void onPlayStateChange(int playState) throws RemoteException {
		switch (playState) {
		// Pause goes through message 11, which sets both the icon and mPlayMode to 0.
		case IMusicPlayerServiceCont.STATE_CODE_PAUSE:
			runMessage(11);
			break;
		case IMusicPlayerServiceCont.STATE_CODE_PLAY:
			// Play sets the mode and icon directly and also queues message 3, so the title, art
			// and progress refresh for the track now playing.
			mPlayMode = 1;
			runMessage(3);

			mPause.setImageResource(R.drawable.selector_miniplayer_btn_pause);

			if (isViewvisible)
				mPause.setContentDescription(getString(R.string.pause));

			break;
		}
	}

	@Override
	public void onPlayLimit(final int mCode) throws RemoteException {
		// Every limit code first shows the play icon, because playback did not go ahead.
		mPause.setImageResource(R.drawable.selector_miniplayer_btn_play);

		if (isViewvisible)
			mPause.setContentDescription(getString(R.string.play));

		switch (mCode) {
		case IMusicPlayerServiceCont.LIMIT_CODE_MOBILE_NETWORK:
			// Uses message 7 so that show3GPopup runs on the handler.
			runMessage(7);
			break;

		case IMusicPlayerServiceCont.LIMIT_CODE_DUPLICATE_STREAMING:
			// Plain notice with a single OK button that only dismisses it. Playback stays stopped.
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
			dialogFragment.show(getFragmentManager(), "dialog");
			break;
		case IMusicPlayerServiceCont.LIMIT_CODE_DUPLICATE_STREAMING_ALLOW:
			// Skipped when a duplicate-streaming dialog already exists, so only one is ever open.
			if (customdialog == null) {
				customdialog = new BasicTextTwoButtonDialog(getActivity());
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
							// Confirming allows the concurrent stream and then clicks the play
							// button programmatically. That click runs pausePlay, which opens or
							// resumes the track and also updates the home widget through onClick.
							mService.setStreamingStart(true);
							mPause.performClick();
						} catch (RemoteException e) {

							e.printStackTrace();
						}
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
				// Every close path ends here. It clears the field and tells MusicPlayManager the
				// dialog closed.
				customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						customdialog = null;
						MusicPlayManager.getInstance().closeDialog();
					}
				});
				customdialog.show();
			}
			break;
		case IMusicPlayerServiceCont.LIMIT_CODE_ADULT:
			// Shown for the adult-content limit. Its click callback is empty here, so any
			// follow-up is up to AdultDialog itself.
			final AdultDialog adultDialog = new AdultDialog(getActivity(), 1,
					1, getString(R.string.play), new MusicPlayManager.OnAdultDialogClickListener() {

						@Override
						public void onAdultClick(CustomDialog ad) {
						}
					});
			adultDialog.show();

			break;
		case IMusicPlayerServiceCont.LIMIT_CODE_DUPLICATE_STREAMING_CLOSE:
			// The service withdrew the duplicate-streaming question, so any open two-button dialog
			// is closed without a choice.
			if (customdialog != null) {
				customdialog.dismiss();
				customdialog = null;
			}
			break;
		}
	}

	/**
	 * Interprets flings on the bar's background view. Only an upward swipe has an effect.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// right to left
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				;
			// left to right
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				;
			// upward swipe opens the player list
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				// Opens the full player with its list showing, using the same slide-up transition
				// as the image-area tap in onClick.
				Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
				intent.putExtra("SHOW_LIST", true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.disappear);
			}
			// downward swipe is ignored
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				;
			// Always returns false, so a fling is never reported as consumed.
			return false;

		}
	}

	/**
	 * Same as the three-argument form without a page fragment, so the user-visibility check is
	 * skipped.
	 */
	public void setOnScrollListView(final ListView listView, final AbsListView.OnScrollListener onScrollListener) {
		setOnScrollListView(listView, onScrollListener, null);
	}

	/**
	 * Wraps the list's scroll listener so scrolling can raise or lower the mini player. The
	 * caller's own listener is still called, except in the cases returned early below.
	 */
	public void setOnScrollListView(final ListView listView, final AbsListView.OnScrollListener onScrollListener, final Fragment fragment) {
		// Starts in the shown state until the first scroll callback decides otherwise.
		listView.setTag(MINI_PLAYER_SHOW);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll-tab lists get their own scroll callbacks first, because installing this
				// listener replaces whatever listener they had.
				if (listView instanceof ScrollTabBaseListView) {
					((ScrollTabBaseListView) listView).onScrollStateChanged(view, scrollState);
				}

				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(listView, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (baseActivity != null) {
					if (listView instanceof ScrollTabBaseListView) {
						((ScrollTabBaseListView) listView).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}

					// Only the list that BaseActivity reports as the mini-player check list moves
					// the bar. Every other list just forwards to the caller's listener. When that
					// getter returns null, every list takes this forwarding path.
					if (baseActivity != null && (baseActivity.getMiniPlayerCheckListView() == null || !listView.equals(baseActivity.getMiniPlayerCheckListView()))) {
						if (onScrollListener != null) {
							onScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
						}
						return;
					}

					// A page fragment the user cannot see must not move the bar. The caller's
					// listener is not called in this case either.
					if (fragment != null && !fragment.getUserVisibleHint()) {
						return;
					}
					boolean end = isLastItemVisible(listView);
					// show the slide tab again when back at the top
					if (listView instanceof ScrollTabBaseExpandableListView && isStartItemVisible(listView) && firstVisibleItem == 0) {
						((ScrollTabBaseExpandableListView) listView).setSlideTabVisible();
					}
					// Cleared when the slide tab is hidden below, which keeps the caller's
					// onScroll from running for that event.
					boolean scrollReturn = true;
					// At the end of the content the bar is lowered so it does not cover the last
					// rows.
					if (end) {
						listView.setTag(MINI_PLAYER_HIDE);
						baseActivity.setScrollMiniPlayerLayoutDown();

						// hide the slide tab once scrolled past the first item
						if (listView instanceof ScrollTabBaseExpandableListView && firstVisibleItem > 0) {
							((ScrollTabBaseExpandableListView) listView).setSlideTabGone();
							scrollReturn = false;
						}
					} else {
						Adapter adapter;
						// unwrap the adapter when header views are added
						if (listView.getAdapter() instanceof HeaderViewListAdapter) {
							adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
						} else {
							adapter = listView.getAdapter();
						}

						// An adapter with any selected items (selection mode) keeps the bar
						// lowered even mid-list. With no selection the bar comes back up.
						if (adapter instanceof SoriAdapterImpl) {
							SoriAdapterImpl soriadapter = (SoriAdapterImpl) adapter;
							if (soriadapter.getSelectedCount() > 0) {
								listView.setTag(MINI_PLAYER_HIDE);
								baseActivity.setScrollMiniPlayerLayoutDown();
							} else {
								listView.setTag(MINI_PLAYER_SHOW);
								baseActivity.setScrollMiniPlayerLayoutUp();
							}
						} else if (listView instanceof ScrollTabMusicCardListView && ((ScrollTabMusicCardListView) listView).getSongSelectList().size() != 0) {
							listView.setTag(MINI_PLAYER_HIDE);
							baseActivity.setScrollMiniPlayerLayoutDown();
						} else {
							listView.setTag(MINI_PLAYER_SHOW);
							baseActivity.setScrollMiniPlayerLayoutUp();
						}
					}

					if (onScrollListener != null && scrollReturn) {
						onScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
					}

				}
			}
		});
	}

	/**
	 * Returns true only when the list is at position 0 and the first row's top is not scrolled
	 * above the list top. Because it requires position 0, the child index equals the adapter
	 * position here.
	 */
	private boolean isStartItemVisible(final ListView listView) {
		final int firstVisibleItem = listView.getFirstVisiblePosition();
		final View topChildView = listView.getChildAt(firstVisibleItem);
		return firstVisibleItem == 0 && topChildView != null && topChildView.getTop() >= 0;
	}

	/**
	 * Decides whether the last content row is on screen and the list is long enough that hiding
	 * the bar matters. It returns false for an empty or missing adapter, or before onAttach.
	 */
	private boolean isLastItemVisible(final ListView listView) {
		boolean returnValue = false;

		Adapter adapter;
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		} else {
			adapter = listView.getAdapter();
		}

		if (adapter == null || adapter.isEmpty() || baseActivity == null) {
			return returnValue;
		}

		// Number of trailing rows that are not content, on top of the list's real footers. The
		// default is 1; it drops to 0 for ScrollListView and the two listed activities. It goes
		// back to 1 when a MyMusicBaseFragment's rows overflow the visible height, or when a
		// PadoFragment is present.
		int itemNumFooterPlus = 1;
		if (listView instanceof ScrollListView || getActivity() instanceof MyMusicActivity || getActivity() instanceof PlaylistDetailActivity) {
			itemNumFooterPlus = 0;

			if (getActivity() instanceof MyMusicBaseActivity) {
				MyMusicBaseFragment tHome;
				List<Fragment> fragments = getFragmentManager().getFragments();
				for (Fragment f : fragments) {
					if (f instanceof MyMusicBaseFragment) {
						tHome = (MyMusicBaseFragment) f;
						// Example: windowHegith 1800 and top margin 300 give 1500 px of visible
						// list. With 20 rows of 100 px, 2000 > 1500, so one extra non-content row
						// is assumed.
						int visualListHeight = (int) windowHegith - tHome.getTopMargin();
						int itemsHeight = adapter.getCount() * (int) getResources().getDimension(R.dimen.playlist_list_item_height);
						if (itemsHeight > visualListHeight) {
							itemNumFooterPlus = 1;
						}
						break;
					}
				}
			} else if (getActivity() instanceof PadoActivity) {
				List<Fragment> fragments = getFragmentManager().getFragments();
				for (Fragment f : fragments) {
					if (f instanceof PadoFragment) {
						itemNumFooterPlus = 1;
						break;
					}
				}
			}
		}

		// Example: 25 rows in the list, 1 footer view and itemNumFooterPlus 1 give contentsNumber
		// 23. The check below then needs the last visible position to be at least 23.
		int contentsNumber = listView.getCount() - (listView.getFooterViewsCount() + itemNumFooterPlus);
		int lastVisibleItem = listView.getLastVisiblePosition();

		if (lastVisibleItem > contentsNumber - 1) {
			int lastItemVisibleItemDiff = lastVisibleItem - listView.getFirstVisiblePosition();
			View listLastTest = listView.getChildAt(lastItemVisibleItemDiff);
			// Pixel tolerance letting the last row end up to 30 px below the list's bottom edge
			// and still count as the end.
			final int margin = 30;
			if (listLastTest != null && listView != null) {
				// List view's height - Easing marginal the button is not on top
				// of the view.
				int firstIndex = listView.getHeaderViewsCount();
				// Uses the first row after the headers as the sample row height, falling back to
				// child 0 when that index has no view attached.
				firstIndex = firstIndex < 0 ? 0 : firstIndex;

				if (listView.getChildAt(firstIndex) == null)
					firstIndex = 0;

				int childHeight = listView.getChildAt(firstIndex).getHeight();
				int headerHeight = 0;
				for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
					if (listView.getChildAt(i) != null)
						headerHeight += listView.getChildAt(i).getHeight();
				}

				// Lists whose rows plus headers fit inside the window never hide the bar;
				// expandable lists and the notice screen are exempt. Example: 10 content rows of
				// 100 px give 900 px, plus 200 px of headers makes 1100 px, which is under 1800,
				// so the result is false.
				if ((childHeight * (contentsNumber - 1) + headerHeight < windowHegith) && !(listView instanceof ExpandableListView) && !(getActivity() instanceof NoticeActivity)) {
					returnValue = false;
				} else {
					// True when the last attached child ends within the 30 px margin of the list's
					// bottom and no higher than the list's height.
					returnValue = (listLastTest.getBottom() - margin <= listView.getBottom() && listLastTest.getBottom() >= listView.getHeight());

				}
			}
		}
		return returnValue;
	}

	/**
	 * ScrollView variant: the bar is lowered while the content is scrolled to its bottom and
	 * raised otherwise.
	 */
	public void setOnScrollListView(final ScrollChangeScrollView browser, final AbsListView.OnScrollListener onScrollListener) {
		browser.setTag(MINI_PLAYER_SHOW);
		browser.setOnScrollChangedListner(new ScrollChangeScrollView.OnScrollChangedListner() {

			@Override
			public void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
				if (baseActivity != null) {
					boolean end = isReadyForPullEnd(browser);
					if (end) {
						browser.setTag(MINI_PLAYER_HIDE);
						baseActivity.setScrollMiniPlayerLayoutDown();
					} else {
						browser.setTag(MINI_PLAYER_SHOW);
						baseActivity.setScrollMiniPlayerLayoutUp();
					}
				}
			}
		});

	}

	/**
	 * WebView variant driven by overScrollBy. Returning false from the listener leaves the
	 * over-scroll to the web view.
	 */
	public void setOnScrollListView(final ScrollChangeWebView browser, final AbsListView.OnScrollListener onScrollListener) {
		browser.setTag(MINI_PLAYER_SHOW);
		browser.setOnOverScrollByListener(new ScrollChangeWebView.OnOverScrollByListener() {

			@Override
			public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				if (baseActivity != null) {
					boolean end = isReadyForPullEnd(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY);
					if (end) {
						browser.setTag(MINI_PLAYER_HIDE);
						baseActivity.setScrollMiniPlayerLayoutDown();
					} else {
						browser.setTag(MINI_PLAYER_SHOW);
						baseActivity.setScrollMiniPlayerLayoutUp();
					}
				}
				return false;
			}

		});
	}

	/**
	 * Called when the fragment is first attached to its context.
	 */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity makes this cast throw.
		baseActivity = (BaseActivity) activity;
	}

	/**
	 * Example: a child 2000 px tall, viewport 1200 px and scrollY 800 give 800 + 1200 = 2000 ≥
	 * 2000, so the end has been reached. A ScrollView with no child never counts as at the end.
	 */
	private boolean isReadyForPullEnd(final ScrollView browser) {
		View scrollViewChild = browser.getChildAt(0);
		if (scrollViewChild != null) {
			int height = browser.getScrollY() + browser.getHeight();
			return height >= scrollViewChild.getHeight();
		}
		return false;
	}

	/**
	 * Content with no vertical scroll range never counts as at the end, so short pages keep the
	 * bar up. Otherwise it is at the end once scrollY reaches the range, for example 500 ≥ 500.
	 */
	private boolean isReadyForPullEnd(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY) {
		if (scrollRangeY != 0) {
			return scrollY >= scrollRangeY;
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////
	// Default Life Cycle
	// ///////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root view.
		mView = inflater.inflate(R.layout.bottom_player_area, null);

		mPause = ((ImageButton) mView.findViewById(R.id.ib_miniplayer_play));
		mPause.setOnClickListener(this);
		mView.findViewById(R.id.ll_miniplayer_info).setOnClickListener(this);
		mView.findViewById(R.id.ib_miniplayer_prev).setOnClickListener(this);
		mView.findViewById(R.id.ib_miniplayer_prev).setOnTouchListener(this);
		mView.findViewById(R.id.ib_miniplayer_next).setOnClickListener(this);
		mView.findViewById(R.id.ib_miniplayer_next).setOnTouchListener(this);
		mView.findViewById(R.id.tv_miniplayer_image_area).setOnClickListener(this);

		// Marks the title and artist views as selected, which is what a TextView needs before a
		// marquee ellipsize can scroll long text.
		mView.findViewById(R.id.tv_miniplayer_song).setSelected(true);
		mView.findViewById(R.id.tv_miniplayer_artist).setSelected(true);
		miniPlayerBg = ((ImageView) mView.findViewById(R.id.iv_miniplayer_bg));

		tv_miniplayer_ProgressBar = (HoloCircularProgressBar) mView.findViewById(R.id.tv_miniplayer_ProgressBar);
		int color_empty = getResources().getColor(R.color.empty);
		int color_ff3271 = getResources().getColor(R.color.ff3271);
		tv_miniplayer_ProgressBar.setProgressBackgroundColor(color_empty);
		tv_miniplayer_ProgressBar.setProgressColor(color_ff3271);
		tv_miniplayer_ProgressBar.setProgress(0f);
		if (mProgressBarAnimator != null)
			mProgressBarAnimator.cancel();

		// Gesture
		if (miniPlayerBg != null)

			setGestureDetector(miniPlayerBg);
		else
			setGestureDetector(mView);

		// Display height in pixels, minus the action bar unless the activity blends its action bar
		// over the content.
		windowHegith = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		if (!((BaseActivity) getActivity()).isActionBarBlending())
			windowHegith -= getResources().getDimension(R.dimen.actionbar_height);

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// From here until onPause, the icon handlers also update the accessibility description.
		isViewvisible = true;
		try {
			// Registers again on each resume because the service may have connected while the
			// fragment was paused. The track info is then refreshed.
			if (mService != null)
				mService.registerCallback(this);

			updateTrackInfo();
		} catch (final Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isViewvisible = false;
	}

	private void setGestureDetector(View v) {
		// A new detector is created on each call, and the returned true consumes every event. The
		// detector therefore receives the DOWN it needs before it can report a fling.
		mGestureDetector = new GestureDetector(getActivity(), new GestureListener());
		v.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		// Registered in onStart and removed in onStop; the two calls must stay paired, or the
		// second unregister throws.
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.samsung.music.songcntlabelshow");
		getActivity().registerReceiver(uiUpdateReceiver, commandFilter);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().unregisterReceiver(uiUpdateReceiver);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// ///////////////////////////////////////////////////////////
	// End Default Life Cycle
	// ///////////////////////////////////////////////////////////

	@Override
	public void onClick(View v) {
		// Play toggles playback. Prev and next are ignored right after a long-press seek. The info
		// area opens the full player on its image, and the image area opens it on its list.
		if (v.getId() == R.id.ib_miniplayer_play) {
			pausePlay();
		} else if (v.getId() == R.id.ib_miniplayer_prev) {
			if (!longclick_next_prev)
				prevPlay();
		} else if (v.getId() == R.id.ib_miniplayer_next) {
			if (!longclick_next_prev)
				nextPlay();
		} else if (v.getId() == R.id.ll_miniplayer_info) {
			final Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
			intent.putExtra("SHOW_IMAGE", true);
			startActivity(intent);

			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.disappear);
		} else if (v.getId() == R.id.tv_miniplayer_image_area) {
			final Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
			intent.putExtra("SHOW_LIST", true);
			startActivity(intent);

			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.disappear);
		}

		// Every click, including the ones that open the full player, also asks the home-screen
		// widgets to redraw.
		updateWidget();
	}

	private void updateWidget() {
		HomeBaseAppWidget.updateWidgets(getActivity());
	}

	/**
	 * Debounces a playback start by one second, keeping only the last pending message for that
	 * code. Example: tapping next three times quickly from index 2 shows songs 3, 4 and 5 at once,
	 * but startIndexPlay(5) runs only once, a second after the last tap.
	 */
	void runMessageDelayed(int msg, int position) {
		Message m = mHandler.obtainMessage(msg);
		mHandler.removeMessages(msg);
		m.arg1 = position;
		mHandler.sendMessageDelayed(m, 1000);
	}

	/**
	 * Steps forward past the list end according to repeat mode. Example with 4 songs at index 3:
	 * the index becomes 4, which is ≥ 4. With repeat mode 0 it goes back to 3, the service's own
	 * next() is called and nothing is debounced. Any other mode wraps to 0.
	 */
	private void nextPlay() {
		if (++mRequestPlayPosition >= MusicSongManager.getInstance(getActivity()).getSize()) {
			try {
				if (mService.getRepeatMode() == 0) {
					mRequestPlayPosition--;
					if (MusicSongManager.getInstance(getActivity()).getSize() > 0) {
						mService.next();
					}
					return;
				} else {
					mRequestPlayPosition = 0;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		setSongInfo(mRequestPlayPosition);

		runMessageDelayed(5, mRequestPlayPosition);
	}

	/**
	 * Within the first 3000 ms of a track, prev moves to the previous song, with a toast instead
	 * of a wrap at index 0 when repeat mode is 0. Later in a track it restarts the current one
	 * from 0.
	 */
	private void prevPlay() {
		if (MusicSongManager.getInstance(getActivity()).getSize() <= 0) {
			return;
		}

		try {
			if (mService.getCurrentPosition() <= 3000) {
				if (--mRequestPlayPosition < 0) {

					if (mService.getRepeatMode() == 0) {
						mRequestPlayPosition++;
						Toast.makeText(getActivity(), R.string.player_first_song, Toast.LENGTH_SHORT).show();
						return;
					} else {
						mRequestPlayPosition = MusicSongManager.getInstance(getActivity()).getSize() - 1;
					}
				}
				setSongInfo(mRequestPlayPosition);

				// Even if the state is pause, it needs to be showed playing
				// state for the same position when pressing backward or forward
				// button instantly
				if (mPlayMode == 0) {
					mPause.setImageResource(R.drawable.selector_miniplayer_btn_pause);
					mPause.setContentDescription(getString(R.string.pause));
				}

				runMessageDelayed(6, mRequestPlayPosition);
			} else {
				// Restarting a paused track also starts playback through pausePlay before the seek
				// to 0.
				if (mPlayMode == 0) {
					pausePlay();
				}

				mService.seekTo(0);
			}
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	/**
	 * Shows the title and first artist of the song at pos without contacting the player, so rapid
	 * next/prev taps get instant feedback. Nothing changes when the song list is empty.
	 */
	private void setSongInfo(int pos) {
		if (MusicSongManager.getInstance(getActivity()).getSize() > 0) {
			SongEntry songEntry = new SongEntry();
			try {

				int shuffleMode;
				// The index refers to the list order for the current shuffle mode. That mode comes
				// from the service when connected and from the saved preference otherwise.
				if (mService != null) {
					shuffleMode = mService.getShuffleMode();
				} else {
					MusicPrefManager musicPrefManager = new MusicPrefManager(getActivity());
					shuffleMode = musicPrefManager.loadShuffleMode();
				}

				songEntry = MusicSongManager.getInstance(getActivity()).getSongList(shuffleMode).get(pos);

			} catch (RemoteException e) {
				Logger.error(e);
			}
			String artist = "";
			ArrayList<ArtistEntry> arrList = songEntry.getArtistEntrys();
			if (arrList.size() > 0) {
				ArtistEntry entry = songEntry.getArtistEntrys().get(0);
				artist = entry.getName();
			}

			// The default title is used only when both the name and the artist are empty. A
			// missing name alone shows an empty title.
			if (TextUtils.isEmpty(songEntry.getName()) && TextUtils.isEmpty(artist)) {
				((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setText(getResources().getString(R.string.mini_player_title_default_text));
			} else {
				((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setText(songEntry.getName());
			}
			((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setSelected(true);

			((TextView) mView.findViewById(R.id.tv_miniplayer_artist)).setText(artist);
			((TextView) mView.findViewById(R.id.tv_miniplayer_artist)).setSelected(true);
		}

	}

	/**
	 * Flips the icon to playing before asking the service for the next track, so the button
	 * reflects the intended state at once.
	 */
	void runNext() {
		if (mPlayMode == 0) {
			mPause.setImageResource(R.drawable.selector_miniplayer_btn_pause);
			mPause.setContentDescription(getString(R.string.pause));
			mPlayMode = 1;
		}

		try {
			mService.next();
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	/**
	 * Runs the service's prev() on a new background thread instead of the caller's thread.
	 */
	void runPrev() {
		new Thread(new Runnable() {

			public void run() {
				try {
					mService.prev();
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
		}).start();
	}

	private void runPlayingAtPositon(int position) {
		try {
			mService.startIndexPlay(position);
		} catch (final RemoteException e) {
			Logger.error(e);
		}
	}

	/**
	 * Once the service connects, registers for callbacks, sets the button from the actual play
	 * state and fills in the track info.
	 */
	@Override
	public void onStartServiceConnection() {
		try {
			mService.registerCallback(this);
		} catch (final RemoteException e) {
			Logger.error(e);
		}
		startPlayback();
		updateUi();
	}

	@Override
	public void onStartServiceDisconnected() {
		try {
			mService.unregisterCallback(this);
		} catch (final RemoteException e) {
			Logger.error(e);
		}
	}

	/**
	 * Refreshes text and art, then resyncs the local index and progress from the service. Example:
	 * position 30000 with duration 120000 gives a progress of 0.25. A zero duration shows empty
	 * progress, which avoids dividing by zero.
	 */
	private void updateUi() {
		try {
			setText();

			if (mService != null) {
				// Resyncing here discards any local offset left by next/prev taps, so the next tap
				// starts from the service's real track.
				mRequestPlayPosition = mService.getIndex();

				if (mService.getDuration() > 0) {
					float position = (float) mService.getCurrentPosition() / (float) mService.getDuration();
					tv_miniplayer_ProgressBar.setProgress(position);
				} else {
					tv_miniplayer_ProgressBar.setProgress(0f);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Picks album art by song type: "Streaming" and "DRM" load a remote jacket image, "MP3" reads
	 * the device's album art, and any other type shows the default icon.
	 */
	private void setText() throws Exception {
		Bitmap bitmap1;
		if (mService == null) {
			return;
		}
		try {
			if (mService != null) {
				if (TextUtils.isEmpty(mService.getMusicName()) && TextUtils.isEmpty(mService.getSinger())) {
					((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setText(getResources().getString(R.string.mini_player_title_default_text));
				} else {
					((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setText(mService.getMusicName());
				}

				((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setSelected(true);

				((TextView) mView.findViewById(R.id.tv_miniplayer_artist)).setText(mService.getSinger());
				((TextView) mView.findViewById(R.id.tv_miniplayer_artist)).setSelected(true);
			}

			if (mService.getSongtype().equals("Streaming") || mService.getSongtype().equals("DRM")) {
				String tempURL = GenerateUrls.getJaketPictureURL(mService.getAlbumId(), "120");

				if (TextUtils.isEmpty(tempURL)) {
					((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageResource(R.drawable.mini_player_default_icon);
				} else {
					if (bitmap != null)
						bitmap = null;

					// The bitmap cache keyed by URL is checked first. On a miss, Volley's
					// ImageLoader fetches the image and sets it in the callback, or shows the
					// default icon on error.
					bitmap = VolleyInstance.getLruCache().get(tempURL);

					if (bitmap != null)
						((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageDrawable(new RoundedAvatarDrawable(bitmap, false));
					else
						VolleyInstance.getImageLoader().get(tempURL, new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageResource(R.drawable.mini_player_default_icon);
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
								if (response != null && response.getBitmap() != null) {
									((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageDrawable(new RoundedAvatarDrawable(response.getBitmap(), false));
								}

							}
						});
				}

			} else if (mService.getSongtype().equals("MP3")) {

				// A non-numeric album id throws from parseInt; setText catches only
				// NullPointerException, so updateUi's catch logs it.
				int albumArtId = Integer.parseInt(mService.getAlbumId());
				if (albumArtId > 0) {
					bitmap1 = getBitmapImage(albumArtId, (int) getResources().getDimension(R.dimen.mini_player_default_icon), (int) getResources().getDimension(
							R.dimen.mini_player_default_icon), false);
					((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageDrawable(new RoundedAvatarDrawable(bitmap1, false));
				}
			} else {// other song types use the default icon
				((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageResource(R.drawable.mini_player_default_icon);
			}

			// With nothing loaded in the service and an empty song list, the bar returns to its
			// empty state of default title, no artist, default icon and zero progress.
			if (mService != null && !mService.isInitialized() && MusicSongManager.getInstance(getActivity()).getSize() <= 0) {
				((TextView) mView.findViewById(R.id.tv_miniplayer_song)).setText(getResources().getString(R.string.mini_player_title_default_text));
				((TextView) mView.findViewById(R.id.tv_miniplayer_artist)).setText("");
				((ImageView) mView.findViewById(R.id.tv_miniplayer_image)).setImageResource(R.drawable.mini_player_default_icon);
				tv_miniplayer_ProgressBar.setProgress(0f);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Syncs the button and mPlayMode with the service, refreshes the track, and starts the
	 * progress tick when playing.
	 */
	private void startPlayback() {
		if (mService == null) {
			return;
		}

		try {
			if (mService.isPlaying()) {
				mPause.setImageResource(R.drawable.selector_miniplayer_btn_pause);
				mPause.setContentDescription(getString(R.string.pause));
				mPlayMode = 1;
			} else {
				mPause.setImageResource(R.drawable.selector_miniplayer_btn_play);
				mPause.setContentDescription(getString(R.string.play));
				mPlayMode = 0;
			}
			updateTrackInfo();
		} catch (Exception e) {
			Logger.error(e);
		}

		// The first tick runs 100 ms later. From then on progressRefresh reposts it every 300 ms
		// for as long as mPlayMode is nonzero.
		if (mPlayMode != 0) {
			final Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	private void updateTrackInfo() throws Exception {
		Logger.i("playerdev", "updateTrackInfo !!!!");
		updateUi();
		updateProgress();
	}

	/**
	 * Keeps the progress loop going while playing, replacing any queued tick so only one loop ever
	 * runs. Once mPlayMode becomes 0, the next tick is not scheduled.
	 */
	private void progressRefresh() {
		if (mPlayMode != 0) {
			Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, 300);
		}
	}

	private void updateProgress() throws Exception {
		if (mService == null)
			return;

		Logger.i("playerdev", "updateProgress !!!!");
		mDuration = mService.getDuration();
		if (!mService.isPlaying()) {
			Logger.i("playerdev", "updateProgress isPlaying !!!!");
			mService.getCurrentPosition();
		}
	}

	/**
	 * Requiring a positive duration avoids dividing by zero for a track whose length is not known
	 * yet.
	 */
	private void updatePlayingPosition() throws Exception {
		if (mService.getCurrentPosition() > -1 && mService.getDuration() > 0) {
			float position = (float) mService.getCurrentPosition() / (float) mService.getDuration();

			tv_miniplayer_ProgressBar.setProgress(position);
		}
	}

	/**
	 * Toggles playback. It does nothing without a service or with an empty song list. When paused,
	 * it opens the track first if the service is not yet initialized and only plays once the open
	 * completes.
	 */
	private void pausePlay() {
		try {
			if (mService == null || MusicSongManager.getInstance(getActivity()).getSize() == 0)
				return;
			if (mService.isPlaying()) {
				mService.pause();
				runMessage(11);

			} else {
				if (!mService.isInitialized())
					mService.open(mService.getIndex(), true, new IMusicPlayerOpenListener() {

						@Override
						public IBinder asBinder() {
							return mService.asBinder();
						}

						@Override
						public void onOpenComplete() throws RemoteException {
							runMessage(10);
							mService.play();
						}
					});
				else {
					runMessage(10);
					mService.play();
				}
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Removing queued messages with the same code before sending means a burst of identical
	 * requests results in a single handling.
	 */
	void runMessage(int msg) {
		Message m = mHandler.obtainMessage(msg);
		mHandler.removeMessages(msg);
		mHandler.sendMessage(m);
	}

	/**
	 * Carries out press-and-hold seeking: message 0 seeks forward and message 1 seeks back by 5000
	 * ms. Each repeats every 300 ms while the button is held and audio is playing.
	 */
	@SuppressLint("HandlerLeak")
	Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0 && longclick) {

					// A forward step is skipped if it would reach the end. Example: at 60000 of
					// 62000 ms, 65000 is not below 62000, so the loop stops without seeking.
					if (mService != null && mService.isPlaying() && mService.getCurrentPosition() + 5000 < mService.getDuration()) {
						mService.seekTo(mService.getCurrentPosition() + 5000);
						longclick_next_prev_count++;
						mProgressHandler.removeMessages(0);
						mProgressHandler.sendEmptyMessageDelayed(0, 300);

					}
				} else if (msg.what == 1 && longclick) {
					// A backward step needs more than 5000 ms already played. At 4000 ms the loop
					// stops instead of seeking below zero.
					if (mService != null && mService.isPlaying() && mService.getCurrentPosition() - 5000 > 0) {
						mService.seekTo(mService.getCurrentPosition() - 5000);
						longclick_next_prev_count++;
						mProgressHandler.removeMessages(1);
						mProgressHandler.sendEmptyMessageDelayed(1, 300);

					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Number of seeks during the current press. onTouch turns any nonzero count into
	 * longclick_next_prev when the button is released.
	 */
	private int longclick_next_prev_count = 0;

	/**
	 * Asks whether to keep playing while the same account streams elsewhere. Confirming plays, and
	 * cancelling by button or back stops playback. It does nothing if a two-button dialog is
	 * already open.
	 */
	@Override
	public void onDuplicateStreaming(String message) throws RemoteException {
		Logger.e(TAG, "onDuplicateStreaming ==>> ");
		if (customdialog == null) {
			customdialog = new BasicTextTwoButtonDialog(getActivity());
			customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));

			// A null or empty message from the service falls back to the app's standard
			// duplicate-streaming text.
			if (message == null || message.length() == 0)
				customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
			else
				customdialog.setMessage(message);

			customdialog.setOkButtonText(R.string.play);
			customdialog.setTitle(null);

			customdialog.setCancelButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mService.stop();
						runMessage(11);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					customdialog.dismiss();
					customdialog = null;

				}
			});

			customdialog.setConfirmButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						runMessage(10);
						mService.play();
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					customdialog.dismiss();
					customdialog = null;
				}
			});
			customdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						mService.stop();
						runMessage(11);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					customdialog.dismiss();
					customdialog = null;

				}
			});
			customdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					customdialog = null;
					MusicPlayManager.getInstance().closeDialog();
				}
			});
			customdialog.show();
		}
	}

	// //////////////////////////////////////////////////////
	// Get album art
	// //////////////////////////////////////////////////////

	private final Uri mArtworkUri = Uri.parse("content://media/external/audio/albumart");
	/**
	 * One options object shared by every getBitmapImage call. The method resets inJustDecodeBounds
	 * on each call before reusing it.
	 */
	private final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	/**
	 * Loads album art for a media-store album id scaled to exactly w by h. Any failure returns the
	 * default detail icon instead. When isCachable is set, the result is also stored in the shared
	 * LRU cache under TAG plus the album id.
	 */
	public Bitmap getBitmapImage(int albumId, int w, int h, boolean isCachable) {
		ContentResolver res;
		res = getActivity().getContentResolver();
		Uri uri = ContentUris.withAppendedId(mArtworkUri, albumId);
		if (uri != null) {
			Bitmap bitmap = null;
			ParcelFileDescriptor fd = null;
			try {
				try {
					fd = res.openFileDescriptor(uri, "r");
					// The first pass reads only the image size. The sample size then doubles while
					// both halved dimensions still exceed the target. Example: 1000x1000 art for
					// 100x100 checks 500, 250 and 125, all above 100, so the sample size becomes 8
					// and decodes about 125x125.
					int sampleSize = 1;
					sBitmapOptionsCache.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
					int nextWidth = sBitmapOptionsCache.outWidth >> 1;
					int nextHeight = sBitmapOptionsCache.outHeight >> 1;
					while (nextWidth > w && nextHeight > h) {
						sampleSize <<= 1;
						nextWidth >>= 1;
						nextHeight >>= 1;
					}
					sBitmapOptionsCache.inSampleSize = sampleSize;
					sBitmapOptionsCache.inJustDecodeBounds = false;
					sBitmapOptionsCache.inPurgeable = true;
					bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
					if (bitmap != null) {
						// finally rescale to exactly the size we need
						if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
							Bitmap tmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
							// Bitmap.createScaledBitmap() can return the same
							// bitmap
							if (tmp != bitmap)
								bitmap.recycle();
							bitmap = tmp;
						}
					}
					if (isCachable)
						VolleyInstance.getLruCache().put(TAG + albumId, bitmap);

				} finally {
					if (fd != null) {
						try {
							fd.close();
						} catch (IOException ex) {
						}
					}
				}
			} catch (Exception e) {
				// On any decode or file error, the default icon is decoded and cached under the
				// same key, so a failing album is not retried from the cache.
				if (isCachable)
					VolleyInstance.getLruCache().put(TAG + albumId, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.detail_default_icon));
				bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.detail_default_icon);
			}
			return bitmap;
		}
		return null;
	}

	// //////////////////////////////////////////////////////
	// End Get album art
	// //////////////////////////////////////////////////////

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press on next or prev schedules the seek loop to begin after 2000 ms of holding, and
		// resets the count and the skip flag for the new press.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			longclick_next_prev = false;
			longclick = true;
			longclick_next_prev_count = 0;
			if (v.getId() == R.id.ib_miniplayer_next)
				mProgressHandler.sendEmptyMessageDelayed(0, 2000);
			else if (v.getId() == R.id.ib_miniplayer_prev)
				mProgressHandler.sendEmptyMessageDelayed(1, 2000);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			longclick = false;
			if (v.getId() == R.id.ib_miniplayer_next) {
				mProgressHandler.removeMessages(0);
				Log.i("LongTouch", "dev : next up");
			} else if (v.getId() == R.id.ib_miniplayer_prev) {
				mProgressHandler.removeMessages(1);
				Log.i("LongTouch", "dev : next up");
			}
			// This touch listener runs before the button's own click handling. The flag is
			// therefore set by the time onClick checks it, which suppresses the track change after
			// a long press.
			if (longclick_next_prev_count > 0)
				longclick_next_prev = true;

		}
		// Returns false so the button still handles the touch itself and produces its normal
		// click.
		return false;
	}
}
