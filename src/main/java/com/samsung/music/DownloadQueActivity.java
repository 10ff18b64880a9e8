/*
 * Shows the download queue: the rows are read from the download database, the activity binds to
 * the download service, and the list mirrors the service's callbacks in a drag-and-drop list.
 * Callbacks are wrapped in DownloadCallbackVo and put on a blocking queue. A consumer thread
 * started in onResume takes them one at a time, and processTotalAction posts each list change to
 * the list view's thread, followed by listStateChange to update counts and redraw. The
 * nowRefreshList flag paces the consumer: it is set before each item and cleared by the adapter's
 * DataSetObserver once the redraw happens. User actions such as pause, resume, delete and reorder
 * reach the service as startService intents keyed by a "type" extra rather than through the binder
 * interface.
 */
package com.samsung.music;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.adapter.download.DownLoadQueListAdapter;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.converter.ProcessDtoConverter;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.services.Enum_CurrentState;
import com.samsung.music.download.services.IDownloadService;
import com.samsung.music.download.services.IDownloadServiceCallback;
import com.samsung.music.download.utils.DownloadDBAdapter;
import com.samsung.music.download.utils.DownloadUtils;
import com.samsung.music.download.utils.HandleDownloadedMusic;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.download.utils.SettingUseMobileDataDBAdapter;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dndlv.DragNDropListView;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.MusicDTO_ForUIAdapter;
import com.samsung.music.vo.download.ProcessDto;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Activity for the queue screen, built on inherited BaseActivity helpers such as
 * setActionBackLayoutVisible, setSearchViewVisibility, miniPlayerLayout and requestAccessToken.
 * None of these are defined here.
 */
public class DownloadQueActivity extends BaseActivity {

	/**
	 * Local codes for queue items that do not come through valueChanged. They differ from the five
	 * codes valueChanged forwards (100, 110, 140, 170, 245), so processTotalAction can tell every
	 * item kind apart by type alone.
	 */
	private final static int DOWN_CALLBACK_TYPE_REFRESHALL_TASK = 950002;
	private final static int DOWN_CALLBACK_TYPE_CHANGE_ORDER_TASK = 950003;

	/**
	 * Bundle key under which onSaveInstanceState stores comeFromNotify. onCreate reads it back
	 * after the intent extras, so the saved value wins on recreation.
	 */
	private final static String KEY_NOTIFY_FLAG = "NOTIFY_FLAGE";

	/**
	 * Completions counted in valueChanged for type 110 since the last completion toast.
	 * completeAllDownload shows the count, or broadcasts it, and then resets it to 0.
	 */
	private int downloadCompleteCount = 0;
	/**
	 * Set by the row-changing listener while a drag is under way. onRowChanged clears it after
	 * sending a reorder request, so a drag ending sends at most one CHANGE_ORDER intent.
	 */
	private boolean isDnd = false;

	/**
	 * Counts reported by the service. Every list mutator overwrites them, and
	 * changeDownloadingCount and checkViewStateOfListAndNoDataView read them to choose the
	 * subtitle text and whether the list or the empty view is shown.
	 */
	private int downloadingCount;
	private int waitingCount;

	private TextView vDownLoadState;
	private DragNDropListView vDataList;

	private TextView pauseAllButton;
	private TextView resumeAllButton;
	private TextView deleteAllButton;

	private RelativeLayout vNoDataArea;
	private RelativeLayout vNoLoginArea;
	private TextView vNoDataText;
	private RelativeLayout vSubTitleArea;

	private CommonPrefManager commonManager;
	private UserPrefManager userManager;

	/**
	 * Copy of the service's canOrder flag. While it is true, changeDownloadingCount uses the
	 * waiting-format subtitle and the list is editable for dragging.
	 */
	private boolean changeOrderOfListState;
	/**
	 * Epoch milliseconds before which valueChanged drops callbacks. onResume sets it to now plus
	 * 800, so a resume at t=10,000 ignores per-song callbacks until t=10,800.
	 */
	private long receiveCallBackDelayTime = 0;
	/**
	 * Static flag that is true between onStart and onStop. completeAllDownload reads it to choose
	 * between finishing the screen and broadcasting the completion count.
	 */
	private static boolean activeStatus = false;
	/**
	 * True when the launching intent carried FLAG "NEW". onBackPressed then opens MyMusicActivity
	 * instead of only finishing.
	 */
	private boolean comeFromNotify = false;

	/**
	 * Holds the mobile-network error dialog; no code here assigns it.
	 */
	private AlertDialog NetWorkErrorMobileDialog = null;

	/**
	 * Holds an onDownloadResume handler; the adapter receives its own anonymous handler through
	 * setAlertDialog instead.
	 */
	private onDownloadResume downloadResum = null;

	/**
	 * Handed to the adapter in initViewComponent and called by the click handlers below after they
	 * change a row's state locally. A call refreshes the counts and redraws the list.
	 */
	ChangeItemStateListener stateListener = new ChangeItemStateListener() {

		@Override
		public void stateChanged(MusicDTO_ForUIAdapter dto) {
			listStateChange();
		}
	};

	/**
	 * The activity itself, set in onCreate. Toasts and startActivity calls inside inner classes
	 * use it.
	 */
	private Context mCtx;
	private DownLoadQueListAdapter mDownLoadQueListAdapter;

	/**
	 * The single list instance shared with the adapter. Mutating it and then calling
	 * notifyDataSetChanged is how rows appear, change or disappear. The callback mutators run
	 * inside runnables posted to vDataList.
	 */
	private ArrayList<MusicDTO_ForUIAdapter> contentsList;

	/**
	 * Binder proxy for the download service. onServiceConnected sets it, and onServiceDisconnected
	 * or onDestroy clear it after unregistering mCallbcak.
	 */
	private IDownloadService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a usable network the screen finishes before any layout or field setup. Android
		// then skips onStart and onResume and goes to onDestroy, where mService is still null, so
		// nothing there runs.
		if (SoriUtils.isNetworkUseable(this) == false) {
			Toast.makeText(this, R.string.error_network_error,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			setContentView(R.layout.activity_download_queue);
			mCtx = this;
			userManager = new UserPrefManager(this);
			commonManager = new CommonPrefManager(this);

			// FLAG "NEW" marks a launch from a notification. Any other value sets comeFromNotify
			// to false, and when extras are missing the field keeps its default of false.
			if (getIntent() != null && getIntent().getExtras() != null) {
				if (DownloadUtils.nullCheck(
						getIntent().getExtras().getString("FLAG")).equals(
						"NEW")) {
					comeFromNotify = true;
				} else {
					comeFromNotify = false;
				}
			}

			// Saved state is checked after the intent, so after a configuration change the flag
			// comes from the bundle rather than from the original launch extras.
			if (savedInstanceState != null
					&& savedInstanceState.containsKey(KEY_NOTIFY_FLAG) == true) {
				comeFromNotify = savedInstanceState.getBoolean(KEY_NOTIFY_FLAG,
						false);
			}

			// Created before initViewComponent, so the adapter is built around this instance and
			// later mutators share it.
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();

			setActionBar();
			initViewComponent();

			// Fills contentsList synchronously from the database, with downloadingCount 0 and
			// waitingCount equal to the row count, so the size check below sees the stored queue.
			getDataFromDB();
			
			// The service is started only when rows exist. Without a network a pause-all is sent
			// instead. networkCheck(null) may also have opened the mobile-data dialog, which on
			// acceptance calls resumeAllAction.
			if(contentsList.size() > 0){
				if( networkCheck( null ) ){
					startDownloadService();
				}
				else{
					pauseAllAction();
				}
			}
			// Shows a subtitle from the database-seeded counts before any service callback
			// arrives; for 3 stored rows it is the waiting format with 3 and "3".
			changeDownloadingCount();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		activeStatus = true;
	}

	@Override
	protected void onResume() {
		// A blank loadVid means no logged-in user: only the login area is shown, and binding and
		// the consumer thread are skipped, so no callbacks are processed on this screen.
		if (userManager.loadVid().length() <= 0) {
			vSubTitleArea.setVisibility(View.GONE);
			vDataList.setVisibility(View.GONE);
			vNoDataArea.setVisibility(View.GONE);
			vNoLoginArea.setVisibility(View.VISIBLE);
			super.onResume();
		} else {
			vNoLoginArea.setVisibility(View.GONE);

			// The mini player is shown when the queue has rows and hidden (kept in layout) when it
			// is empty.
			if (contentsList != null && contentsList.size() > 0) {
				setVisibleBottomFragment(true);
			} else {
				setVisibleBottomFragment(false);
			}

			// Binding with BIND_AUTO_CREATE creates the service if needed. onServiceConnected then
			// registers mCallbcak and asks for a full refresh.
			bindService(new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName()),
					mConntection, BIND_AUTO_CREATE);
			// Opens the 800 ms window during which valueChanged ignores per-song callbacks after
			// rebinding.
			receiveCallBackDelayTime = (System.currentTimeMillis() + 800);

			super.onResume();

			// Each resume creates a fresh queue and consumer. The consumer from the previous
			// resume was interrupted in onPause and still holds the old queue, so items left in
			// that queue are not processed by the new consumer.
			blockingQueue = new LinkedBlockingQueue<DownloadCallbackVo>();
			consumerThread = new Thread(new DownloadCartConsumer(blockingQueue));
			consumerThread.start();
		}

	}

	@Override
	protected void onPause() {
		// The interrupt ends the consumer when it next blocks in take(), which throws
		// InterruptedException and returns from run. SystemClock.sleep does not abort on
		// interrupt, so a consumer in its 10 ms or 100 ms pauses finishes that item first.
		if (consumerThread != null) {
			consumerThread.interrupt();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// activeStatus is cleared before unbinding, so a completeAllDownload arriving after this
		// takes the broadcast branch. An IllegalArgumentException means nothing was bound, for
		// example on the logged-out path, and is ignored. mConntection is null after
		// completeAllDownload has already unbound it.
		activeStatus = false;
		try {
			if (mConntection != null) {
				unbindService(mConntection);
			}
		} catch (IllegalArgumentException e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try {
			// The callback is unregistered only here or on disconnect. Unbinding in onStop does
			// not trigger onServiceDisconnected, so mCallbcak stays registered while the activity
			// is stopped and still enqueues work.
			if (mService != null) {
				mService.unregisterCallback(mCallbcak);
				mService = null;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes the activity. For notification launches MyMusicActivity is
		// then started with CLEAR_TOP|SINGLE_TOP, so an existing instance is brought forward
		// rather than stacked.
		super.onBackPressed();

		if (comeFromNotify) {
			Intent intent = new Intent(this, MyMusicActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_NOTIFY_FLAG, comeFromNotify);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike onCreate, a new intent without extras resets comeFromNotify to false.
		if (intent != null && intent.getExtras() != null) {
			if (DownloadUtils.nullCheck(intent.getExtras().getString("FLAG"))
					.equals("NEW")) {
				comeFromNotify = true;
			} else {
				comeFromNotify = false;
			}
		} else {
			comeFromNotify = false;
		}
	}

	/**
	 * Sends START to the service; onCreate calls this only when the database had rows and the
	 * network check passed.
	 */
	private void startDownloadService() {
		Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
		downloadIntent.putExtra("type", DownloadConstants.Types.START);
		startService(downloadIntent);
	}

	private void setActionBar() {
		setActionBackLayoutVisible(View.VISIBLE);
		((TextView) findViewById(R.id.tv_action_title))
				.setText(R.string.left_menu_item_array_0004);
		setSearchViewVisibility(View.GONE);
	}

	private void initViewComponent() {
		vNoDataText = (TextView) findViewById(R.id.tv_inc_no_data);
		vNoDataArea = (RelativeLayout) findViewById(R.id.rl_no_data_area);
		vNoLoginArea = (RelativeLayout) findViewById(R.id.rl_login_area);
		vSubTitleArea = (RelativeLayout) findViewById(R.id.down_queue_subtitle);
		vDownLoadState = (TextView) findViewById(R.id.down_queue_link_name);
		vDataList = (DragNDropListView) findViewById(R.id.down_queue_list);
		// Configures the drag-and-drop list with its dragger view id and without button
		// interception; reordering stays off until changeOrderOfListStateToButtonView enables
		// editing.
		vDataList.setButtonIntercept(false);
		vDataList.setDragger(R.id.dragger_zone);
		vDataList
				.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						// Decides the mini player's visibility when scrolling. If the last visible
						// position is the final item and that child's bottom is above the list's
						// height, the player shows; if the final item reaches the bottom edge or
						// no child is found, it hides; while the end is not reached, it shows.
						// Example: 3 rows in an 800 px list with the last bottom at 300 gives
						// visible.
						if (contentsList != null && vDataList != null) {
							View lastChild = vDataList.getChildAt(vDataList
									.getLastVisiblePosition()
									- vDataList.getHeaderViewsCount());
							if ((vDataList.getLastVisiblePosition() - vDataList
									.getHeaderViewsCount()) == (contentsList
									.size() - 1)) {
								if (lastChild != null
										&& lastChild.getBottom() < vDataList
												.getHeight()) {
									setVisibleBottomFragment(true);
								} else {
									setVisibleBottomFragment(false);
								}
							} else {
								setVisibleBottomFragment(true);
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

		vDataList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

		vDataList
				.setOnRowChangingListener(new DragNDropListView.OnRowChangingListener() {

					@Override
					public void onRowChanging() {
						// Marks a drag in progress so the row-changed handler knows a reorder
						// happened.
						if (!isDnd) {
							isDnd = true;
						}
					}
				});

		vDataList.setOnRowChangedListener(new DragNDropListView.OnRowChangedListener() {

			@Override
			public void onRowChanged() {
				if (isDnd) {
					// Start and end positions come from the list itself. Equal positions return
					// early with no request, leaving isDnd set.
					int from = vDataList.getFirstPos();
					int to = vDataList.getLastPos();

					if (from == to) {
						return;
					}

					// Only the two positions are sent to the service; changeOrderAction makes no
					// change to contentsList.
					changeOrderAction(from, to);

					isDnd = false;
				}
			}
		});

		// onCreate already created the list before this call, so this only matters if
		// initViewComponent runs first.
		if (contentsList == null) {
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
		}

		// The adapter gets the same list reference plus stateListener, so its row buttons can
		// trigger listStateChange.
		mDownLoadQueListAdapter = new DownLoadQueListAdapter(mCtx,
				contentsList, vDataList, stateListener);
		// Every notifyDataSetChanged lands here. Clearing nowRefreshList releases the consumer
		// thread to take the next queued callback, so list updates are applied one redraw at a
		// time.
		mDownLoadQueListAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				super.onChanged();
				nowRefreshList = false;

				// Same visibility rule as the scroll listener, re-applied after the data changes
				// because the rows may have grown or shrunk past the list height.
				if (contentsList != null && vDataList != null) {
					View lastChild = vDataList.getChildAt(vDataList
							.getLastVisiblePosition()
							- vDataList.getHeaderViewsCount());
					if ((vDataList.getLastVisiblePosition() - vDataList
							.getHeaderViewsCount()) == (contentsList.size() - 1)) {
						if (lastChild != null
								&& lastChild.getBottom() < vDataList
										.getHeight()) {
							setVisibleBottomFragment(true);
						} else {
							setVisibleBottomFragment(false);
						}
					} else {
						setVisibleBottomFragment(true);
					}
				}
			}

			public void onInvalidated() {
				super.onInvalidated();

			}

		});
		// Per-row resume and pause taps from the adapter both go through networkCheck with that
		// song. When the mobile-data dialog is accepted, only that song is resumed.
		mDownLoadQueListAdapter
				.setAlertDialog(new onDownloadResume() {

					@Override
					public void onDownloadResume(MusicDTO musicDto) {
						if(networkCheck( musicDto )){
							oneSongDownloadResume(musicDto);
						}
					}

					@Override
					public void onDownloadPuase(MusicDTO musicDto) {
						if( networkCheck( musicDto ))
							oneSongDownloadPause(musicDto);
					}
				});
		// Deletion is wired as a touch listener that acts on ACTION_UP; see
		// deleteButtonClickEvent.
		mDownLoadQueListAdapter.setDeleteClickListener(deleteButtonClickEvent);

		vDataList.setAdapter(mDownLoadQueListAdapter);

		// The pause-all and resume-all buttons are swapped by changeOrderOfListStateToButtonView
		// depending on whether reordering is enabled.
		pauseAllButton = (TextView) findViewById(R.id.down_queue_btn_pause);
		pauseAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseAllAction();
			}
		});
		resumeAllButton = (TextView) findViewById(R.id.down_queue_btn_resume);
		resumeAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeAllAction();
			}
		});

		Button goMusicStoreButton = (Button) findViewById(R.id.btn_inc_no_data);
		// The empty-state button is widened from a dimension resource and relabelled to lead to
		// the store page.
		ViewGroup.LayoutParams params = goMusicStoreButton.getLayoutParams();
		params.width = getResources().getDimensionPixelSize(
				R.dimen.btn_go_to_save_music_width);
		goMusicStoreButton.setText(R.string.btn_go_to_store_page);

		if (goMusicStoreButton != null) {
			goMusicStoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goMusicStoreAction();
				}
			});
		}

		Button goLoginButton = (Button) findViewById(R.id.btn_inc_login);
		if (goLoginButton != null) {
			goLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goLoginAction();
				}
			});
		}
	}

	private MusicDTO oneSongResumeMusicDto = null;

	/**
	 * Pauses one song by sending PAUSE with the song serialized through convertMusicDtoArray.
	 * Callers run networkCheck first.
	 */
	private void oneSongDownloadPause(MusicDTO musicDto) {
		Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
		downloadIntent.putExtra("type", DownloadConstants.Types.PAUSE);
		downloadIntent.putExtra("music_dto",
				DownloadUtils.convertMusicDtoArray(musicDto));
		startService(downloadIntent);
	}

	/**
	 * Before resuming, the head of the list (index 0) is checked, not musicDto. If a file with its
	 * title, album and artist already exists for its type (MP3 checked as USER_PASS_MP3, UHQ as
	 * UHQ, other types skipped), that head entry is deleted from the queue.
	 */
	private void oneSongDownloadResume(MusicDTO musicDto) {
		if (musicDto != null) {
			if (contentsList.size() > 0) {
				MusicDTO_ForUIAdapter item = contentsList.get(0);
				if (item != null && item.getMusicDto() != null) {
					MusicDTO dto = item.getMusicDto();
					boolean check = false;
					if (dto.getDownloadType().getStatusCode() == Enum_DownloadType.MP3.getStatusCode()) {
						check = HandleDownloadedMusic.duplicationCheckFile(mCtx, dto.getTitle(), dto.getAlbum(), dto.getArtist(), Enum_DownloadSongType.USER_PASS_MP3.getStatusCode());
					} else if (dto.getDownloadType().getStatusCode() == Enum_DownloadType.UHQ.getStatusCode()) {
						check = HandleDownloadedMusic.duplicationCheckFile(mCtx, dto.getTitle(), dto.getAlbum(), dto.getArtist(), Enum_DownloadSongType.UHQ.getStatusCode());
					}
					
					if(check){
						Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
						intent.putExtra("type", DownloadConstants.Types.DELETE);
						intent.putExtra("music_dto", DownloadUtils.convertMusicDtoArray(dto));
						startService(intent);
						
						// When the duplicate was the only row, the completion toast with count 1
						// is shown, the screen finishes and MyMusicActivity opens with
						// BOOLEAN_PURCHASE true and POSITION 1. If the screen was already
						// finishing, the method returns here; otherwise the CONTINUE below is
						// still sent.
						if ( contentsList.size() == 1 ) {
							downloadCompleteCount = 0;
							Toast.makeText(
									mCtx,
									getString(
											R.string.toast_download_contents_download_completed,
											1), Toast.LENGTH_SHORT).show();
							
							if (isFinishing()) {
								return;
							}
							finish();
							Intent myMusicIntent = new Intent(this, MyMusicActivity.class);
							myMusicIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle bundle = new Bundle();
							bundle.putBoolean("BOOLEAN_PURCHASE", true);
							bundle.putInt("POSITION", 1);
							myMusicIntent.putExtras(bundle);
							mCtx.startActivity(myMusicIntent);
							Logger.d("", " queActivity completeAllDownload");
						}
					}
				}
			}

			// Resumes the requested song by sending CONTINUE with its serialized DTO.
			Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
			downloadIntent.putExtra("type", DownloadConstants.Types.CONTINUE);
			downloadIntent.putExtra("music_dto", DownloadUtils.convertMusicDtoArray(musicDto));
			startService(downloadIntent);
				
				oneSongResumeMusicDto = null;
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the mini player's space in the layout.
	 */
	protected void setVisibleBottomFragment(boolean isVisible) {
		if (miniPlayerLayout != null) {
			miniPlayerLayout.setVisibility(isVisible ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	/**
	 * Returns true only when isNetworkAvailableTotal reports a network. Otherwise, if mobile data
	 * is disallowed in settings and only a mobile network is up, the acceptance dialog opens and
	 * false is returned; in any other case a toast is shown and false is returned. Example: Wi-Fi
	 * off, mobile on, setting off leads to the dialog, whose accept path resumes musicDto or, for
	 * null, everything.
	 */
	private boolean networkCheck(final MusicDTO musicDto) {
		if (!NetworkUtils.isNetworkAvailableTotal(this)) {
			if (!SettingUseMobileDataDBAdapter.getUseMobileData(this)
					&& NetworkUtils.isNetworkAvailableOnlyMobile(this)) {
				Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
				downloadIntent.putExtra("type", DownloadConstants.Types.CONTINUE_ALL_TASK);
				networkAlertDialog(musicDto);
			} else {
				Toast.makeText(this, R.string.err_network,
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Same head-of-queue duplicate check as oneSongDownloadResume, then CONTINUE_ALL_TASK. Nothing
	 * is sent when networkCheck fails.
	 */
	protected void resumeAllAction() {
		if (networkCheck(null)) {
			if (contentsList.size() > 0) {
				MusicDTO_ForUIAdapter item = contentsList.get(0);
				if (item != null && item.getMusicDto() != null) {
					MusicDTO dto = item.getMusicDto();
					boolean check = false;
					if (dto.getDownloadType().getStatusCode() == Enum_DownloadType.MP3.getStatusCode()) {
						check = HandleDownloadedMusic.duplicationCheckFile(mCtx, dto.getTitle(), dto.getAlbum(), dto.getArtist(), Enum_DownloadSongType.USER_PASS_MP3.getStatusCode());
					} else if (dto.getDownloadType().getStatusCode() == Enum_DownloadType.UHQ.getStatusCode()) {
						check = HandleDownloadedMusic.duplicationCheckFile(mCtx, dto.getTitle(), dto.getAlbum(), dto.getArtist(), Enum_DownloadSongType.UHQ.getStatusCode());
					}
					
					if(check){
						Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
						intent.putExtra("type", DownloadConstants.Types.DELETE);
						intent.putExtra("music_dto", DownloadUtils.convertMusicDtoArray(dto));
						startService(intent);
						
						if ( contentsList.size() == 1 ) {
							downloadCompleteCount = 0;
							Toast.makeText(
									mCtx,
									getString(
											R.string.toast_download_contents_download_completed,
											1), Toast.LENGTH_SHORT).show();
							
							if (isFinishing()) {
								return;
							}
							finish();
							Intent myMusicIntent = new Intent(this, MyMusicActivity.class);
							myMusicIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							Bundle bundle = new Bundle();
							bundle.putBoolean("BOOLEAN_PURCHASE", true);
							bundle.putInt("POSITION", 1);
							myMusicIntent.putExtras(bundle);
							mCtx.startActivity(myMusicIntent);
							Logger.d("", " queActivity completeAllDownload");
						}
					}
				}
			}

			Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
			downloadIntent.putExtra("type", DownloadConstants.Types.CONTINUE_ALL_TASK);
			startService(downloadIntent);
		}
	}

	/**
	 * Sends PAUSE_ALL_TASK with no network check, so onCreate can use it when offline.
	 */
	protected void pauseAllAction() {
		Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
		downloadIntent.putExtra("type", DownloadConstants.Types.PAUSE_ALL_TASK);
		startService(downloadIntent);
	}

	/**
	 * Asks for confirmation first. Only the dialog's dismiss callback sends DELETE_ALL_TASK;
	 * cancelling sends nothing.
	 */
	protected void deleteAllAction() {
		DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
		dialogFragment
				.setMessage(getString(R.string.popup_download_queue_delete_all));
		dialogFragment.setDialogType(0);
		dialogFragment
				.showDeleteDialog(
						1,
						new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
							public void onDismissDialog() {
								Intent downloadIntent = new Intent(
										DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
								downloadIntent.putExtra("type", DownloadConstants.Types.DELETE_ALL_TASK);
								startService(downloadIntent);
							}

							@Override
							public void onCancelDialog() {

							}

							@Override
							public void onAdultDialog() {

							}
						});
		dialogFragment.show(getSupportFragmentManager(), "");
	}

	/**
	 * Needs a usable network. The screen finishes and returns to MyMusicActivity, reusing an
	 * existing instance through CLEAR_TOP|SINGLE_TOP.
	 */
	protected void goMusicStoreAction() {
		if (!SoriUtils.isNetworkUseable(this)) {
			Toast.makeText(this, R.string.error_network_error,
					Toast.LENGTH_SHORT).show();
		} else {
			finish();
			Intent intent = new Intent(this, MyMusicActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Starts the inherited token request only when a network is usable; the result arrives outside
	 * this class.
	 */
	protected void goLoginAction() {
		if (!SoriUtils.isNetworkUseable(this)) {
			Toast.makeText(this, R.string.error_network_error,
					Toast.LENGTH_SHORT).show();
		} else {
			if (this instanceof BaseActivity) {
				requestAccessToken();
			}
		}
	}

	/**
	 * 현재 다운로드증인 아이템이 한개라도 있는지 확인하고 <br>
	 * 다운로드 리스트를 보여줄것인지 no data 를 보여줄것인지 결정한다.
	 */
	private void checkViewStateOfListAndNoDataView() {
		// 현재 다운로드증인 아이템이 한개라도 있는지 확인
		if (downloadingCount + waitingCount > 0) {
			// The counts read here are the ones stored by the refresh or delete handler that runs
			// just before this call in the same posted runnable.
			runOnUiThread(new Runnable() {
				public void run() {
					vSubTitleArea.setVisibility(View.VISIBLE);
					vDataList.setVisibility(View.VISIBLE);
					vNoDataArea.setVisibility(View.GONE);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					vSubTitleArea.setVisibility(View.GONE);
					vDataList.setVisibility(View.GONE);
					vNoDataArea.setVisibility(View.VISIBLE);

					// 현재 다운로드증인 아이템이 없기때문에 DB를 초기화
					DownloadDBAdapter mapper = new DownloadDBAdapter(
							DownloadQueActivity.this);
					// The table is emptied when the service reports zero downloading and zero
					// waiting, so the next onCreate reads no stale rows.
					mapper.open();
					mapper.truncateTable();
					mapper.close();
				}
			});
		}
	}

	/**
	 * 다운로드 리스트 데이터를 추가 한다.
	 * 
	 * @param musicDto
	 *            현재 추가하려는 아이템 Dto
	 * @param downloadingCount
	 *            다운로드 증인 아이템 갯수
	 * @param waitingCount
	 *            대기중인 아이템 갯수
	 */
	public synchronized void addListData(MusicDTO musicDto,
			int downloadingCount, int waitingCount) {

		// 데이터 리스트가 null 일경우 데이터 리스트를 초기화한다.
		if (contentsList == null) {
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
			// The adapter is re-pointed at the new list so both keep sharing one instance.
			mDownLoadQueListAdapter.setContentsList(contentsList);
		}

		// 새로운 Adapter용 Dto 생성후 musicDto 를 set 한다.
		// contentsList 에 새로만든 객체를 add 한다.
		MusicDTO_ForUIAdapter adapterDto = new MusicDTO_ForUIAdapter();
		adapterDto.setMusicDto(musicDto);
		// Rows are appended at the end without a duplicate check, so two add callbacks for the
		// same song produce two rows.
		contentsList.add(adapterDto);

		// 파라미터들을 멤버변수에 set 한다.
		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;
	}

	/**
	 * 다운로드 리스트 데이터의 state 를 변경해준다. <br>
	 * 다운로드 증, idle, success, fail, prepare, waiting
	 * <p>
	 * mid 또는 kid 와 downloadType 으로 기존의 데이터와 비교하여 어떠한 아이템을 변경할지 확인하고 해당 아이템을
	 * 업데이트 한다.
	 * </p>
	 * 
	 * @param musicDto
	 *            변경하고자 하는 musicDto
	 * @param downloadingCount
	 *            다운로드 증인 아이템 갯수
	 * @param waitingCount
	 *            대기 아이템 갯수
	 */
	public void processValueChanged(MusicDTO musicDto, int downloadingCount,
			int waitingCount) {

		// 데이터 리스트가 null 일경우 데이터 리스트를 초기화한다.
		if (contentsList == null) {
			// Same null guard as addListData; the adapter must receive the new instance or it
			// would keep drawing the old one.
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
			mDownLoadQueListAdapter.setContentsList(contentsList);
		}

		// 파라미터로 날라온 musicDto 와 같은 아이템이 데이터 리스트 내에 존재하는지 확인한다.
		for (MusicDTO_ForUIAdapter dto : contentsList) {

			// A row matches on a non-blank stored mid equal to the incoming mid, or else on a
			// non-blank stored kid equal to the incoming kid, and in both cases on the same
			// download type code. Only the first match is updated; with no match only the counts
			// change.
			if (dto == null || dto.getMusicDto() == null) {
				continue;
			}

			// mid 와 type 이 같은지 확인
			if (dto.getMusicDto().getConnectionInfo_mid() != null
					&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_mid()
							.equals(musicDto.getConnectionInfo_mid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				// 파라미터 값으로 온 값들로 해당 아이템의 값들을 변경해준다.
				dto.getMusicDto().setTitle(musicDto.getTitle());
				dto.getMusicDto().setAlbum(musicDto.getAlbum());
				dto.getMusicDto().setArtist(musicDto.getArtist());
				dto.getMusicDto().setJacketM(musicDto.getJacketM());
				dto.getMusicDto().setTid(musicDto.getTid());
				dto.getMusicDto().setAid(musicDto.getAid());
				dto.getMusicDto().setMd5(musicDto.getMd5());
				dto.getMusicDto().setUrl(musicDto.getUrl());
				dto.getMusicDto().setProcessProgress(
						musicDto.getProcessProgress());
				dto.getMusicDto().setProcessSpeed(
						musicDto.getProcessSpeed());
				dto.getMusicDto().setCurrentState(
						musicDto.getCurrentState());
				dto.getMusicDto().setCurrentStateSub(
						musicDto.getCurrentStateSub());
				dto.getMusicDto().setDownFileSize(
						musicDto.getDownFileSize());
				break;
			} else if (dto.getMusicDto().getConnectionInfo_kid() != null
					&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_kid()
							.equals(musicDto.getConnectionInfo_kid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				dto.getMusicDto().setTitle(musicDto.getTitle());
				dto.getMusicDto().setAlbum(musicDto.getAlbum());
				dto.getMusicDto().setArtist(musicDto.getArtist());
				dto.getMusicDto().setJacketM(musicDto.getJacketM());
				dto.getMusicDto().setTid(musicDto.getTid());
				dto.getMusicDto().setAid(musicDto.getAid());
				dto.getMusicDto().setMd5(musicDto.getMd5());
				dto.getMusicDto().setUrl(musicDto.getUrl());
				dto.getMusicDto().setProcessProgress(
						musicDto.getProcessProgress());
				dto.getMusicDto().setProcessSpeed(
						musicDto.getProcessSpeed());
				dto.getMusicDto().setCurrentState(
						musicDto.getCurrentState());
				dto.getMusicDto().setCurrentStateSub(
						musicDto.getCurrentStateSub());
				dto.getMusicDto().setDownFileSize(
						musicDto.getDownFileSize());
				break;
			}
		}
		// Counts are taken from the callback even when no row matched.
		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;

		// The subtitle is updated here and again by the listStateChange that processTotalAction
		// runs after this method.
		changeDownloadingCount();
	}

	/**
	 * 아이템의 다운로드 상태를 변경할때 호출해준다.<br>
	 * 다운로드 증, idle, success, fail, prepare, waiting
	 * <p>
	 * mid 또는 kid 와 downloadType 으로 기존의 데이터와 비교하여 어떠한 아이템을 변경할지 확인하고 해당 아이템을
	 * 업데이트 한다.
	 * </p>
	 * 
	 * @param musicDto
	 *            상태가 변경된 아이템의 MusicDTO
	 * @param downloadingCount
	 *            다운로드 증인 아이템 갯수
	 * @param waitingCount
	 *            대기중인 아이템 갯수
	 */
	public void stateChanged(MusicDTO musicDto, int downloadingCount,
			int waitingCount) {

		if (contentsList == null) {
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
			mDownLoadQueListAdapter.setContentsList(contentsList);
		}

		// Only the state and sub-state are copied. Progress, speed and metadata keep their earlier
		// values, unlike processValueChanged.
		for (MusicDTO_ForUIAdapter dto : contentsList) {

			if (dto.getMusicDto() == null) {
				continue;
			}

			if (dto.getMusicDto().getConnectionInfo_mid() != null
					&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_mid()
							.equals(musicDto.getConnectionInfo_mid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				dto.getMusicDto().setCurrentState(
						musicDto.getCurrentState());
				dto.getMusicDto().setCurrentStateSub(
						musicDto.getCurrentStateSub());
				break;
			} else if (dto.getMusicDto().getConnectionInfo_kid() != null
					&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_kid()
							.equals(musicDto.getConnectionInfo_kid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				dto.getMusicDto().setCurrentState(
						musicDto.getCurrentState());
				dto.getMusicDto().setCurrentStateSub(
						musicDto.getCurrentStateSub());
				break;
			}
		}

		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;
	}

	/**
	 * 다운로드가 완료된 아이템을 리스트에서 제거한다.<br>
	 * 다운로드 증, idle, success, fail, waitin
	 * <p>
	 * mid 또는 kid 와 downloadType 으로 기존의 데이터와 비교하여 어떠한 아이템을 변경할지 확인하고 해당 아이템을
	 * 제거한다.
	 * </p>
	 * 
	 * @param musicDto
	 *            상태가 변경된 아이템의 MusicDTO
	 * @param downloadingCount
	 *            다운로드 증인 아이템 갯수
	 * @param waitingCount
	 *            대기중인 아이템 갯수
	 */
	public void completeDownload(MusicDTO musicDto, int downloadingCount,
			int waitingCount) {

		// Same mid-then-kid matching as processValueChanged; the first matching row is removed.
		if (contentsList == null) {
			contentsList = new ArrayList<MusicDTO_ForUIAdapter>();
			mDownLoadQueListAdapter.setContentsList(contentsList);
		}

		for (MusicDTO_ForUIAdapter dto : contentsList) {

			if (dto.getMusicDto() == null) {
				continue;
			}

			if (dto.getMusicDto().getConnectionInfo_mid() != null
					&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_mid()
							.equals(musicDto.getConnectionInfo_mid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				// The loop breaks right after remove, so the for-each iterator is not advanced
				// again and no ConcurrentModificationException is raised.
				contentsList.remove(dto);
				break;
			} else if (dto.getMusicDto().getConnectionInfo_kid() != null
					&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_kid()
							.equals(musicDto.getConnectionInfo_kid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				contentsList.remove(dto);
				break;
			}
		}

		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;
	}

	/**
	 * Handles a service-confirmed deletion (type 170) with the same matching and removal as
	 * completeDownload.
	 */
	public void deleteDownload(MusicDTO musicDto, int downloadingCount,
			int waitingCount) {

		for (MusicDTO_ForUIAdapter dto : contentsList) {

			if (dto.getMusicDto() == null) {
				continue;
			}

			if (dto.getMusicDto().getConnectionInfo_mid() != null
					&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_mid()
							.equals(musicDto.getConnectionInfo_mid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				contentsList.remove(dto);
				break;
			} else if (dto.getMusicDto().getConnectionInfo_kid() != null
					&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_kid()
							.equals(musicDto.getConnectionInfo_kid())
					&& dto.getMusicDto().getDownloadType().getStatusCode() == musicDto
							.getDownloadType().getStatusCode()) {
				contentsList.remove(dto);
				break;
			}
		}

		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;
	}

	/**
	 * List 데이터를 초기화하고 새로운 데이터로 업데이트 한다.
	 * 
	 * @param musicDtolist
	 *            새로운 데이터 리스트
	 * @param downloadingCount
	 *            다운로드 증인 아이템 갯수
	 * @param waitingCount
	 *            대기중인 아이템 갯수
	 */
	public synchronized void refreshListData(
			ArrayList<MusicDTO> musicDtolist, int downloadingCount,
			int waitingCount) {
		// The same list instance is cleared and refilled rather than replaced, so the adapter's
		// reference stays valid. setContentsList is given that same reference.
		contentsList.clear();
		mDownLoadQueListAdapter.setContentsList(contentsList);

		Logger.d("",
				"refreshListData   " + musicDtolist.size() + "  downloadinCount\t "
						+ downloadingCount + " \t\t\twaitingCount \t\t" + waitingCount);

		// Each DTO is wrapped for the adapter in database order. An empty list leaves contentsList
		// empty and the counts as passed.
		for (MusicDTO dto : musicDtolist) {
			MusicDTO_ForUIAdapter adapterDto = new MusicDTO_ForUIAdapter();
			adapterDto.setMusicDto(dto);
			contentsList.add(adapterDto);
		}

		this.downloadingCount = downloadingCount;
		this.waitingCount = waitingCount;

		// 카운트를 변경해준다.
		listStateChange();
	}

	/**
	 * 다운로드 리스트 아이템 순서변경 Enable 상태 및 Disable 상태를 받아서 <br>
	 * UI 를 변경해준다.
	 * 
	 * @param canOrder
	 *            Enabel(true) or Disable 상태(false)
	 */
	public void changeOrderOfListStateToButtonView(final boolean canOrder, int downloadinCount, int waitingCount) {
		// The field is set at once so changeDownloadingCount sees it. The button swap runs through
		// runOnUiThread, which executes immediately when called from the posted runnable on the
		// main thread. canOrder true shows resume, hides pause and makes the list draggable.
		this.changeOrderOfListState = canOrder;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (canOrder == true) {
					pauseAllButton.setVisibility(View.GONE);
					resumeAllButton.setVisibility(View.VISIBLE);
					vDataList.setEditable(true);
				} else {
					pauseAllButton.setVisibility(View.VISIBLE);
					resumeAllButton.setVisibility(View.GONE);
					vDataList.setEditable(false);
				}
			}
		});

		// The adapter receives the same flag so its rows can reflect reorder mode.
		mDownLoadQueListAdapter
				.setchangeOrderOfListState(this.changeOrderOfListState);
		this.downloadingCount = downloadinCount;
		this.waitingCount = waitingCount;
	}

	/**
	 * 상태변경관련해서 카운트를 변경하고 리스트를 갱신한다.
	 */
	private void listStateChange() {
		// Subtitle first, then the redraw; the redraw's onChanged is what lets the consumer move
		// to its next item.
		changeDownloadingCount();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mDownLoadQueListAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 아이템 순서변경을 다운로드 서비스에 요청한다.
	 * 
	 * @param oldOrder
	 *            이동 전 위치
	 * @param nowOrder
	 *            이동 후 위치
	 */
	protected void changeOrderAction(int oldOrder, int nowOrder) {
		// Sends CHANGE_ORDER with the drag's start and end positions as extras. The adapter's data
		// changes only when later service callbacks refresh the list.
		Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
		downloadIntent.putExtra("type", DownloadConstants.Types.CHANGE_ORDER);
		downloadIntent.putExtra("change_order_from", oldOrder);
		downloadIntent.putExtra("change_order_to", nowOrder);
		startService(downloadIntent);
	}

	/**
	 * Picks the subtitle text. In reorder mode it is the waiting format with waitingCount and the
	 * row count. Otherwise one download uses the single format with (1, waiting+1), several use
	 * the multi format with (downloading, row count), and zero downloads or an empty list use the
	 * waiting format. Example: downloading 1, waiting 4 gives arguments 1 and 5; downloading 2
	 * with 6 rows gives 2 and "6".
	 */
	private void changeDownloadingCount() {

		// 정렬일경우
		if (changeOrderOfListState == true) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					vDownLoadState.setText(String.format(
							getString(R.string.subtitle_download_waiting_download),
							waitingCount, contentsList == null ? "0" : contentsList.size() + ""));
				}
			});
		} else {
			if (downloadingCount > 0 && (contentsList == null || contentsList.size() > 0)) {
				if (downloadingCount == 1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							vDownLoadState.setText(String.format(
									getString(R.string.subtitle_download_single_downloading),
									downloadingCount, waitingCount + downloadingCount));
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							vDownLoadState.setText(String.format(
									getString(R.string.subtitle_download_multi_downloading),
									downloadingCount, contentsList == null ? "0" : contentsList.size() + "" ));
						}
					});
				}
			} else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						vDownLoadState.setText(String.format(
								getString(R.string.subtitle_download_waiting_download),
								waitingCount, contentsList == null ? "0" : contentsList.size() + ""));
					}
				});
			}
		}
		// The adapter receives the downloading count after the subtitle is chosen.
		mDownLoadQueListAdapter.setDownloadingCount(downloadingCount);
	}

	/**
	 * onServiceDisconnected is called by Android when the service's process is lost, not on
	 * unbindService. Pending queued callbacks are then cleared because they describe the lost
	 * session.
	 */
	ServiceConnection mConntection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (mService != null) {

				try {
					mService.unregisterCallback(mCallbcak);
					mService = null;

					blockingQueue.clear();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service != null) {

				// The callback is registered before REFRESH_ALL_TASK is sent, so replies to that
				// request can reach mCallbcak and rebuild the list.
				mService = IDownloadService.Stub.asInterface(service);
				try {
					mService.registerCallback(mCallbcak);

					Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(getPackageName());
					intent.putExtra("type", DownloadConstants.Types.REFRESH_ALL_TASK);
					startService(intent);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs on the consumer thread. Every branch except the refresh branch's database read posts
	 * its work to vDataList, so contentsList and the views change on the main thread. Per-song
	 * types take their counts from the ProcessDto; the refresh and reorder types take them from
	 * the vo. A type matching no branch posts nothing.
	 */
	private void processTotalAction(final DownloadCallbackVo vo) {

		// Type 140 appends a row for a newly added song.
		if (vo.getType() == 140) {
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					addListData(vo.getProcessDto().getMusicDto(), vo
							.getProcessDto().getDownloadingCount(), vo
							.getProcessDto().getWaitingCount());
					listStateChange();
				}
			});
		} else if (vo.getType() == 100) {
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					processValueChanged(vo.getProcessDto().getMusicDto(), vo
							.getProcessDto().getDownloadingCount(), vo
							.getProcessDto().getWaitingCount());
					listStateChange();
				}
			});
		} else if (vo.getType() == 245) {
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					stateChanged(vo.getProcessDto().getMusicDto(), vo
							.getProcessDto().getDownloadingCount(), vo
							.getProcessDto().getWaitingCount());
					listStateChange();
				}
			});
		} else if (vo.getType() == 110) {
			Logger.e("DownloadQue", "processTotalAction called Complete");
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					completeDownload(vo.getProcessDto().getMusicDto(), vo
							.getProcessDto().getDownloadingCount(), vo
							.getProcessDto().getWaitingCount());
					listStateChange();
				}
			});
		} else if (vo.getType() == DOWN_CALLBACK_TYPE_REFRESHALL_TASK) {
			// The full refresh reads every queued row from the database on the consumer thread,
			// then posts the list rebuild and the empty-view decision. If the read throws, nothing
			// is posted.
			try {
				DownloadDBAdapter mapper = new DownloadDBAdapter(this);
				mapper.open();
				final ArrayList<MusicDTO> list = mapper.getDownloadAllItem();
				mapper.close();
				vDataList.post(new Runnable() {

					@Override
					public void run() {
						refreshListData(list, vo.getDownloadingCount(),
								vo.getWaitingCount());
						checkViewStateOfListAndNoDataView();
						listStateChange();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (vo.getType() == 170) {
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					deleteDownload(vo.getProcessDto().getMusicDto(), vo
							.getProcessDto().getDownloadingCount(), vo
							.getProcessDto().getWaitingCount());
					checkViewStateOfListAndNoDataView();
					listStateChange();
				}
			});
		} else if (vo.getType() == DOWN_CALLBACK_TYPE_CHANGE_ORDER_TASK) {
			vDataList.post(new Runnable() {

				@Override
				public void run() {
					changeOrderOfListStateToButtonView(vo.isCanOrder(),
							vo.getDownloadingCount(), vo.getWaitingCount());
					listStateChange();
				}
			});
		}
	}

	/**
	 * The queue is an unbounded LinkedBlockingQueue, so put does not block in practice; an
	 * interrupt would drop the item silently.
	 */
	private void addDownloadCartTask(DownloadCallbackVo vo) {
		try {
			blockingQueue.put(vo);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Pacing flag between the consumer thread and the adapter's DataSetObserver: true while a
	 * queued update is being applied, false after the list redraws.
	 */
	private boolean nowRefreshList;
	/**
	 * Created in onResume and, if still null, in valueChanged. Reset on each resume and cleared on
	 * service disconnect.
	 */
	private BlockingQueue<DownloadCallbackVo> blockingQueue = null;

	private boolean isDownloadStart = false;

	/**
	 * One queued service event. Per-song events carry a ProcessDto with their own counts (the vo
	 * counts stay 0). Refresh and reorder events carry no ProcessDto and use the counts and
	 * canOrder held here.
	 */
	class DownloadCallbackVo {
		private int type;
		private ProcessDto processDto;
		private int downloadingCount;
		private int waitingCount;
		private boolean canOrder;

		public DownloadCallbackVo(int type, ProcessDto processDto,
				int downloadingCount, int waitingCount, boolean canOrder) {
			this.type = type;
			this.processDto = processDto;
			this.downloadingCount = downloadingCount;
			this.waitingCount = waitingCount;
			this.canOrder = canOrder;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public ProcessDto getProcessDto() {
			return processDto;
		}

		public void setProcessDto(ProcessDto processDto) {
			this.processDto = processDto;
		}

		public int getDownloadingCount() {
			return downloadingCount;
		}

		public void setDownloadingCount(int downloadingCount) {
			this.downloadingCount = downloadingCount;
		}

		public int getWaitingCount() {
			return waitingCount;
		}

		public void setWaitingCount(int waitingCount) {
			this.waitingCount = waitingCount;
		}

		public boolean isCanOrder() {
			return canOrder;
		}

		public void setCanOrder(boolean canOrder) {
			this.canOrder = canOrder;
		}

	}

	/**
	 * Implemented inline in initViewComponent and given to the adapter, which calls it for a row's
	 * resume or pause control.
	 */
	public interface onDownloadResume {
		void onDownloadResume(MusicDTO dto);
		void onDownloadPuase( MusicDTO dto );
	}

	/**
	 * Drains the queue given at construction until interrupted. After taking an item it waits for
	 * nowRefreshList to clear, sets it, dispatches the item, and pauses 100 ms.
	 */
	class DownloadCartConsumer implements Runnable {
		private final BlockingQueue<DownloadCallbackVo> sharedQueue;

		public DownloadCartConsumer(BlockingQueue<DownloadCallbackVo> sharedQueue) {
			this.sharedQueue = sharedQueue;
		}

		public void run() {
			while (true) {
				try {
					// take() blocks while the queue is empty and is where onPause's interrupt ends
					// the loop.
					DownloadCallbackVo vo = sharedQueue.take();
					if (vo != null) {
						// 이전 리스트 갱신이 끝날 때까지 대기
						while (nowRefreshList) {
							SystemClock.sleep(10);
						}

						// Set before dispatch so the next item waits until the adapter's onChanged
						// clears it after this item's redraw.
						nowRefreshList = true;
						processTotalAction(vo);
						// The 100 ms pause caps the rate at about ten updates a second; 20 queued
						// progress callbacks take at least two seconds to apply.
						SystemClock.sleep(100);
					}
				} catch (InterruptedException ex) {
					return;
				}
			}
		}
	}

	private Thread consumerThread = null;
	/**
	 * Implemented by stateListener and handed to the adapter; a call means one row's state changed
	 * and the screen should refresh.
	 */
	public interface ChangeItemStateListener {
		void stateChanged(MusicDTO_ForUIAdapter musciDto);
	}

	/**
	 * Callback handed to the service on connection. Its methods only enqueue DownloadCallbackVo
	 * items for the consumer, except completeAllDownload, which acts directly.
	 */
	IDownloadServiceCallback mCallbcak = new IDownloadServiceCallback.Stub() {

		// The service's count reports are ignored here; counts arrive with the other callbacks.
		public void currentCount(int nDownloadingCount, int nWaitingCount)
				throws RemoteException {

		}

		// Only the counts travel here; the rows themselves are read from the database when the
		// consumer handles the item.
		public void refreshAllTask(int downloadingCount, int waitingCount)
				throws RemoteException {
			Logger.d("que", "refreshAllTask downloadingCount = "
					+ downloadingCount);
			addDownloadCartTask(new DownloadCallbackVo(
					DOWN_CALLBACK_TYPE_REFRESHALL_TASK, null, downloadingCount,
					waitingCount, false));
		}

		public void valueChanged(int type, String valueTypeDto)
				throws RemoteException {

			// A callback can arrive before onResume has created the queue.
			if (blockingQueue == null) {
				blockingQueue = new LinkedBlockingQueue<DownloadCallbackVo>();
			}

			// onResume 에서 설정한 시간 전에 온 콜백은 무시한다
			if (System.currentTimeMillis() >= receiveCallBackDelayTime) {

				ProcessDto processDto;
				try {
					// The service sends each song event as a string for ProcessDtoConverter to
					// parse. A parse failure drops that event silently.
					ProcessDtoConverter converter = new ProcessDtoConverter();
					processDto = (ProcessDto) converter.converter(valueTypeDto);
				} catch (Exception e) {
					return;
				}

				Logger.d("que", "IDownloadServiceCallBack valueChanged type = "
						+ type);

				// Only these five codes are enqueued, each with counts 0 because
				// processTotalAction reads the counts from the ProcessDto. Any other code is
				// ignored.
				switch (type) {
				case 100:
					addDownloadCartTask(new DownloadCallbackVo(
							100,
							processDto, 0, 0, false));
					break;
				case 140:
					addDownloadCartTask(new DownloadCallbackVo(
							140,
							processDto, 0, 0, false));
					break;

				case 110:
					addDownloadCartTask(new DownloadCallbackVo(
							110,
							processDto, 0, 0, false));
					// Counted when the event is received rather than when its row is removed, so
					// the completion toast counts events even if the consumer has not applied them
					// yet.
					downloadCompleteCount++;
					break;

				case 245:
					addDownloadCartTask(new DownloadCallbackVo(
							245,
							processDto, 0, 0, false));
					break;

				case 170:
					addDownloadCartTask(new DownloadCallbackVo(
							170,
							processDto, 0, 0, false));
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void changeOrderOfListState(boolean canOrder, int downloadingCount, int waitingCount)
				throws RemoteException {
			// Reorder-mode changes carry their own counts and are enqueued like other events.
			addDownloadCartTask(new DownloadCallbackVo(
					DOWN_CALLBACK_TYPE_CHANGE_ORDER_TASK, null, downloadingCount,
					waitingCount, canOrder));
		}

		@Override
		public void completeAllDownload() throws RemoteException {

			// While the screen is alive and started, the completion toast is shown, the screen
			// finishes and the service is unbound. Otherwise the count is broadcast and, if still
			// bound, a toast with an appended line is shown.
			if (isFinishing() == false && activeStatus == true) {
				// The list update waited for is posted to the main thread, where it runs only after this call: the
				// download service (in this process) calls from there, so only another thread waits for it.
				while (nowRefreshList && Looper.myLooper() != Looper.getMainLooper()) {
					SystemClock.sleep(300);
				}
				// Runs immediately when already on the main thread; otherwise it is posted. Either
				// way the count is reset after the toast.
				runOnUiThread(new Runnable() {
					public void run() {

						if (downloadCompleteCount > 0) {
							Toast.makeText(
									mCtx,
									getString(
											R.string.toast_download_contents_download_completed,
											downloadCompleteCount),
									Toast.LENGTH_SHORT).show();
							downloadCompleteCount = 0;
						}

					}
				});
				// The finish is requested without waiting for the toast runnable to run.
				finish();
				Logger.d("", " queActivity completeAllDownload");

				try {
					if (mConntection != null) {
						unbindService(mConntection);
						// Nulling the connection makes onStop skip its unbind and makes the else
						// branch's toast condition false on any later call.
						mConntection = null;
					}
				} catch (IllegalArgumentException e) {

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// The broadcast carries the current completion count in an extra, read before the
				// toast runnable resets it.
				Intent intent = new Intent(
						"com.samsung.music.download.action.action.success.downloadcompleted");
				intent.putExtra("com.samsung.music.download.extra.totalcount",
						downloadCompleteCount);
				sendBroadcast(intent);

				runOnUiThread(new Runnable() {
					public void run() {

						if (mConntection != null && downloadCompleteCount > 0) {
							Toast.makeText(
									mCtx,
									(getString(
											R.string.toast_download_contents_download_completed,
											downloadCompleteCount) + getString(R.string.taost_download_contents_download_completed_append))
									,
									Toast.LENGTH_SHORT).show();
							downloadCompleteCount = 0;
						}

					}
				});
			}
		}
	};

	/**
	 * Handler for a row's download button, with the row id taken from the button's tag. With a
	 * network, it finds the first row whose mid or kid equals that id and sends CONTINUE unless
	 * the row is paused or waiting in the wait queue while something downloads. Example: a
	 * PAUSED_ON_WAIT_QUEUE row is left alone when downloadingCount is 2 and resumed when it is 0.
	 */
	View.OnClickListener downloadButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String kid = (String) v.getTag();
			String mid = (String) v.getTag();

			if (NetworkUtils.isNetworkAvailableTotal(DownloadQueActivity.this)) {
				for (MusicDTO_ForUIAdapter dto : contentsList) {
					if (dto.getMusicDto() == null) {
						continue;
					}

					if ((dto.getMusicDto().getConnectionInfo_mid().equals(mid) || dto
							.getMusicDto().getConnectionInfo_kid().equals(kid))) {
						if (!(dto.getMusicDto().getCurrentState() == Enum_CurrentState.PAUSED_ON_WAIT_QUEUE || dto
								.getMusicDto().getCurrentState() == Enum_CurrentState.WAITING_ON_WAIT_QUEUE)
								|| downloadingCount < 1) {
							// The row is marked waiting locally, and stateListener redraws it
							// before the service confirms.
							dto.getMusicDto().setCurrentState(
									Enum_CurrentState.WAITING_ON_WAIT_QUEUE);

							if (stateListener != null) {
								stateListener.stateChanged(dto);
							}
							Intent downloadIntent = new Intent(
									DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
							downloadIntent.putExtra("type", DownloadConstants.Types.CONTINUE);
							downloadIntent.putExtra("music_dto", DownloadUtils
									.convertMusicDtoArray(dto.getMusicDto()));
							mCtx.startService(downloadIntent);
						}
						break;
					}
				}
			} else {

				// Offline with mobile data disallowed and only mobile available, the preference is
				// switched on, the acceptance broadcast and toast are sent, and the dialog is
				// still shown. In any other offline case only a disconnection toast appears.
				if (!SettingUseMobileDataDBAdapter
						.getUseMobileData(DownloadQueActivity.this)
						&& NetworkUtils
								.isNetworkAvailableOnlyMobile(DownloadQueActivity.this.mCtx)) {

					HubSharedPrefHelper.getInstance(DownloadQueActivity.this)
							.setMobileDataUse(true);

					sendBroadcast(new Intent(
							"com.samsung.music.mobiledataaccept"));

					Toast.makeText(
							mCtx,
							R.string.popup_download_cart_change_allow_mobile_network_info,
							Toast.LENGTH_SHORT).show();

					networkAlertDialog(null);

				} else {

					Toast.makeText(mCtx,
							R.string.notification_download_contents_disconnected,
							Toast.LENGTH_SHORT).show();

				}
			}

		}
	};

	/**
	 * Delete handler, acting on ACTION_UP only; other touch actions return false so the view
	 * handles them. The row's MusicDTO comes from the view tag.
	 */
	View.OnTouchListener deleteButtonClickEvent = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				final MusicDTO selectMusicDto = (MusicDTO) v.getTag();
				final String mid;
				final String kid;

				// The mid is kept only if it is not blank. The kid is used only when the mid is
				// blank, so with a mid present the kid branch below compares against a blank value
				// and cannot match.
				mid = DownloadUtils.nullCheck(selectMusicDto
						.getConnectionInfo_mid()).trim().length() > 0 ? DownloadUtils.nullCheck(selectMusicDto
						.getConnectionInfo_mid()): "";

				kid = mid.length() > 0 ? "" : DownloadUtils.nullCheck(selectMusicDto
						.getConnectionInfo_kid());
				MusicDTO selectedMusic = null;

				for (MusicDTO_ForUIAdapter dto : contentsList) {
					if (dto.getMusicDto() == null) {
						continue;
					}

					// Whatever the row's state, the matched row is paused locally
					// (WAITING_ON_WAIT_QUEUE with PAUSED_USER_ACTION) and a PAUSE is sent. A row
					// that was downloading or preparing is remembered so deletion waits for
					// confirmation.
					if (dto.getMusicDto().getConnectionInfo_mid() != null
							&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
							&& (dto.getMusicDto().getConnectionInfo_mid().equals(mid))
							&& dto.getMusicDto().getDownloadType().getStatusCode() == selectMusicDto
									.getDownloadType().getStatusCode()) {

						// 다운로드 중이거나 다운로드 준비 중인 아이템이면 삭제 전에 확인 팝업을 띄운다
						if (dto.getMusicDto().getCurrentState() == Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE
								|| dto.getMusicDto().getCurrentState() == Enum_CurrentState.PREPARE_DOWNLOAD_ON_DOWN_QUEUE) {
							selectedMusic = dto.getMusicDto();
						}

						dto.getMusicDto().setCurrentState(
								Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
						dto.getMusicDto().setCurrentStateSub(
								Enum_CurrentState.PAUSED_USER_ACTION);

						if (stateListener != null) {
							stateListener.stateChanged(dto);
						}
						Intent downloadIntent = new Intent(
								DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
						downloadIntent.putExtra("type", DownloadConstants.Types.PAUSE);

						downloadIntent.putExtra("music_dto", DownloadUtils
								.convertMusicDtoArray(dto.getMusicDto()));
						startService(downloadIntent);
						break;
					}
					else if (dto.getMusicDto().getConnectionInfo_kid() != null
							&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
							&& (dto.getMusicDto().getConnectionInfo_kid().equals(kid))
							&& dto.getMusicDto().getDownloadType().getStatusCode() == selectMusicDto
									.getDownloadType().getStatusCode()) {

						// 다운로드 중이거나 다운로드 준비 중인 아이템이면 삭제 전에 확인 팝업을 띄운다
						if (dto.getMusicDto().getCurrentState() == Enum_CurrentState.DOWNLOADING_ON_DOWN_QUEUE
								|| dto.getMusicDto().getCurrentState() == Enum_CurrentState.PREPARE_DOWNLOAD_ON_DOWN_QUEUE) {
							selectedMusic = dto.getMusicDto();
						}

						dto.getMusicDto().setCurrentState(
								Enum_CurrentState.WAITING_ON_WAIT_QUEUE);
						dto.getMusicDto().setCurrentStateSub(
								Enum_CurrentState.PAUSED_USER_ACTION);

						if (stateListener != null) {
							stateListener.stateChanged(dto);
						}
						Intent downloadIntent = new Intent(
								DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
						downloadIntent.putExtra("type", DownloadConstants.Types.PAUSE);

						downloadIntent.putExtra("music_dto", DownloadUtils
								.convertMusicDtoArray(dto.getMusicDto()));
						startService(downloadIntent);
						break;
					}
				}

				// Without an active download the delete goes straight to the service. Otherwise a
				// confirmation dialog opens, and cancelling it leaves the song paused rather than
				// restoring its previous state.
				if (selectedMusic == null) {
					sendDownloadServiceToDelete(kid, mid, selectMusicDto
							.getDownloadType().getStatusCode());
					return true;
				} else {

					DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
					dialogFragment
							.setMessage(getString(R.string.popup_download_que_downloading_cancel));
					dialogFragment
							.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_QUE_DELETE);

					dialogFragment
							.showDeleteDialog(
									1,
									new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
										@Override
										public void onDismissDialog() {
                                            // Both ids are re-read from the tagged DTO rather than
                                            // the outer kid, which may have been blanked;
                                            // sendDownloadServiceToDelete tries mid first.
                                            String kid = DownloadUtils.nullCheck(selectMusicDto.getConnectionInfo_kid());
                                            String mid = DownloadUtils.nullCheck(selectMusicDto.getConnectionInfo_mid());
											sendDownloadServiceToDelete(
                                                    kid, mid,
													selectMusicDto
															.getDownloadType()
															.getStatusCode());
										}

										public void onCancelDialog() {
										}

										public void onAdultDialog() {

										};

									});

					dialogFragment.show(getSupportFragmentManager(), "");
					return true;
				}
			}
			return false;
		}

	};

	/**
	 * Sends DELETE for the first row that matches on a non-blank mid or kid plus the download
	 * type, using that row's DTO. With no match nothing is sent. The row leaves the list when the
	 * service answers with type 170 and deleteDownload runs.
	 */
	private void sendDownloadServiceToDelete(final String kid,
			final String mid, final int downloadType) {
		for (MusicDTO_ForUIAdapter dto : contentsList) {
			if (dto.getMusicDto() == null) {
				continue;
			}

			if (dto.getMusicDto().getConnectionInfo_mid() != null
					&& dto.getMusicDto().getConnectionInfo_mid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_mid().equals(mid)
					&& dto.getMusicDto().getDownloadType().getStatusCode() == downloadType) {
				Intent downloadIntent = new Intent(
						DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
				downloadIntent.putExtra("type", DownloadConstants.Types.DELETE);
				downloadIntent.putExtra("music_dto", DownloadUtils
						.convertMusicDtoArray(dto.getMusicDto()));
				startService(downloadIntent);
				break;
			} else if (dto.getMusicDto().getConnectionInfo_kid() != null
					&& dto.getMusicDto().getConnectionInfo_kid().trim().length() > 0
					&& dto.getMusicDto().getConnectionInfo_kid().equals(kid)
					&& dto.getMusicDto().getDownloadType().getStatusCode() == downloadType) {
				Intent downloadIntent = new Intent(
						DownloadService.DOWNLOAD_SERVICE).setPackage(DownloadQueActivity.this.getPackageName());
				downloadIntent.putExtra("type", DownloadConstants.Types.DELETE);
				downloadIntent.putExtra("music_dto", DownloadUtils
						.convertMusicDtoArray(dto.getMusicDto()));
				startService(downloadIntent);
				break;
			}
		}
	}

	/**
	 * Confirmation for downloading over mobile data. Accepting stores the preference, broadcasts
	 * the acceptance and toasts it, then resumes the given song or, for null, the whole queue
	 * through resumeAllAction, which runs its own networkCheck again.
	 */
	protected void networkAlertDialog(final MusicDTO musicDto) {
		DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
		dialogFragment
				.setMessage(getString(R.string.popup_text_0006));
		dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_MOBILEDATA_ACCEPT);
		dialogFragment
				.showDeleteDialog(
						0,
						new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
							@Override
							public void onDismissDialog() {
								HubSharedPrefHelper
										.getInstance(DownloadQueActivity.this)
										.setMobileDataUse(true);

								sendBroadcast(new Intent(
										"com.samsung.music.mobiledataaccept"));

								Toast.makeText(
										mCtx,
										R.string.popup_download_cart_change_allow_mobile_network_info,
										Toast.LENGTH_SHORT).show();

								if ( musicDto != null ) {
									oneSongDownloadResume(musicDto);
								} else {
									resumeAllAction();
								}
							}

							public void onCancelDialog() {
							}

							public void onAdultDialog() {
							};

						});

		dialogFragment.show(getSupportFragmentManager(), "");
	}

	private void getDataFromDB(){
		try{
			// Read synchronously on the main thread during onCreate. An exception is only printed
			// and leaves contentsList empty, so onCreate skips starting the service.
			DownloadDBAdapter mapper = new DownloadDBAdapter(this);
			mapper.open();
			final ArrayList<MusicDTO> list = mapper.getDownloadAllItem();
			mapper.close();
			
			// Every stored row is counted as waiting and none as downloading; service callbacks
			// later replace both counts.
			refreshListData(list, 0, list.size());
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
