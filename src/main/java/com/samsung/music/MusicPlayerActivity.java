/*
 * Drives the full-screen player: it binds to the playback service through ServiceUtil, copies the
 * service's play, repeat and shuffle state into the controls, and shows the queue either as an
 * album-art ViewPager or as a drag-sortable now-playing list. Service callbacks and UI events are
 * routed into mHandler, whose message codes refresh the seek bar, redraw track info, swap the play
 * button image or start the song on a page. mSongList holds the queue in stored order and
 * mShuffleSongList holds the shuffled order. The service index points into whichever list matches
 * mShuffleMode, so most methods convert between the two with indexOf. Edits to the list rewrite
 * the now-playing table, reload both lists from MusicSongManager and rebuild the pager and list
 * adapters, while login, favorites, downloads, lyrics and the option menu hang off the same
 * screen.
 */
package com.samsung.music;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.adapter.player.PlayerListAdapter;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.model.entry.MenuStruct;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dslv.DragSortListView;
import com.samsung.music.screen.player.VerticalSeekBar;
import java.util.ArrayList;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.AdultDialog;
import com.samsung.music.dialog.BasicTextOneButtonDialogFragment;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.WindowParamCompat;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import com.samsung.music.adapter.player.MyOptionMenuSimpleAdapter;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.PopularChartConverter;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.utils.HubUtil;
import android.text.TextUtils;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.converter.SongConverter;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.user.Ticket;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import android.support.v4.app.FragmentManager;
import android.util.SparseBooleanArray;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.manager.MusicVideoManager;
import android.util.TypedValue;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.dialog.MobileDataDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.lyric.LyricAdapter;
import com.samsung.music.utils.GoogleAnalyticsManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.music.MusicStreaming;
import com.samsung.music.utils.GenerateUrls;
import java.io.IOException;
import android.content.ActivityNotFoundException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.facebook.Session;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.user.LoginManager;
import com.samsung.music.widget.HomeBaseAppWidget;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import com.samsung.music.dialog.SelectDialog;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.MyMusicManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.database.LyricDB;
import com.samsung.music.lyric.entry.LyricEntry;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.utils.RoundedAvatarDrawable;

/**
 * The activity registers itself with the service as its IMusicPlayerStateCallback.
 * onViewStateChange, onProgressChange, onListChange, onPlayStateChange, onPlayLimit and
 * onDuplicateStreaming therefore arrive from the service, and most of them pass their work to
 * mHandler through runMessage rather than touching views directly. The list, drag, touch and click
 * interfaces let one object handle every control on the screen.
 */
public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so it outlives this activity. Once the induction banner has been closed or its
     * button pressed, onServiceConnected stops calling setInductionView for the rest of the
     * process, even when the player screen is opened again.
     */
    public static boolean login_popup_open = false;

    TextView currentTime;
    ImageButton pause, shuffle;
    Intent facebookIntent;
    BaseAdapter listAdapter;
    private AudioManager mAudioManager;
    private Context mContext;
    /**
     * Sent as the EXTRA_KEY_SHOW_LINK value when message 12 builds the share intent.
     */
    private final boolean EXTRA_VALUE_NOT_LINK = true;
    SeekBar mSeekBar;
    /**
     * The screen's copy of the service repeat mode, 0, 1 or 2. changeRepeat cycles it 0 to 2 to 1
     * and back to 0, pushing each step to the service, and updateModeUi reloads it from the
     * service. Deletions read it to decide whether removing the last row sets
     * MusicPlayerService.repeat_end.
     */
    private int mRepeatMode = 0;
    /**
     * Mode 0 means the service index is a position in mSongList, and mode 1 means it is a position
     * in mShuffleSongList. The value is refreshed from the service in updateModeUi, changeShuffle,
     * onResume and the widget receiver, and almost every method picks its list from it before
     * indexing with mService.getIndex().
     */
    private int mShuffleMode = 0;

    /**
     * Replaced by ArtistListDialogFragment.getInstance when a song has more than one artist. The
     * click listener then reads the chosen artist back through this field.
     */
    ArtistListDialogFragment listDialogFragment = new ArtistListDialogFragment();

    DragSortListView mListView;
    /**
     * When true, taps in the now-playing list toggle row selection instead of playing, dragging is
     * enabled and the delete, add and download bar is shown. setListVisibility clears it whenever
     * the layout is switched.
     */
    private boolean isNowPlayingListViewEditMode = false;

    /**
     * The kid whose lyrics were last fetched. TaskViewDBLyric compares it with the service's
     * current kid to decide whether to download lyrics into LyricDB again.
     */
    String mKidForLyric = ""; // 가사
    boolean isSyncLyric = false; //가사 동기화 여부
    /**
     * Timed lyric lines parsed by LyricManager in TaskViewDBLyric. setCurrentLyric searches them
     * by playback time, and initLyric replaces them with an empty list on each track change.
     */
    private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();

    /**
     * This field is null until onServiceConnected and again after onServiceDisconnected. Methods
     * that call it without a null check need the connection to be up.
     */
    IMusicPlayer mService;
    ViewPager mPager;
    PlayerPagerAdapter mPlayerPagerAdapter;
    /**
     * Static progress dialog shared with the chart, download, favorite and video requests. It is
     * closed on track change (message 3) and by the request listeners.
     */
    public static SoriProgressDialog mDialog;

    /**
     * Gates progress polling. progressRefresh and startPlayback only schedule message 1 while this
     * is not 0. Message 10 sets it to 1, message 11 sets it to 0, and runNext and startPlayback
     * also write it.
     */
    int mPlayMode = 0; // 0 stop, pause 1 play
    boolean isStart = false;

    /**
     * True from ACTION_DOWN on prev or next until ACTION_UP or ACTION_CANCEL. mProgressHandler
     * only keeps seeking while it stays true.
     */
    boolean longclick = false;
    /**
     * Set on release when at least one 5-second seek happened during the press. onClick then skips
     * the track change that the same touch would otherwise cause. The next ACTION_DOWN clears it.
     */
    boolean longclick_next_prev = false;
    boolean isExistBlurFile = false;
    boolean isExistImgFile = false;

    // 현재재생목록 리스트뷰가 보이는 플래그
    boolean isNowPlayingListviewVisible = true;

    String shortURL = "";
    /**
     * Queue in stored order, loaded with MusicSongManager.getSongList(0). The now-playing list
     * adapter is always built over this list, so list rows are stored positions even in shuffle
     * mode.
     */
    ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();
    ArrayList<SongEntry> mSelectSongList = new ArrayList<SongEntry>();

    /**
     * Lyric text size in sp. changeLyricSize cycles it through 14, 18 and 24, stores it in
     * CommonPrefManager, and converts it with Utils.dipToPx before it is applied.
     */
    private int mLyricSize = 14;
    /**
     * Favorite state of the current song as reported by FavoriteCheckMessageListener.
     * favorite_check sends a delete request when it is true and an add request when it is false,
     * and FavoriteMessageListener flips it when the server answers "200".
     */
    private boolean isFavorite = false; // 선택곡 좋아요
    /**
     * Set by setFunctionButtons only when the current song has a music video entry with both an
     * mvkey and a url. baseListOptionsMenu adds the video menu item only when it is true.
     */
    private boolean isMusic_video = false; // 동영상 버튼
    /**
     * An nid from the launching intent. requestDownload forwards it once to DownloadCartActivity
     * and then clears it, and onNewIntent replaces it or resets it to empty.
     */
    private String mNid = "";

    LinearLayout vVolumLayout;
    TextView vVolume;
    VerticalSeekBar vVolSeekBar;

    /**
     * Main-thread dispatcher for service callbacks and delayed actions, keyed by msg.what. Code 1
     * is the 100 ms progress tick and 2 finishes the screen. Code 3 redraws everything after a
     * track change and 4 refreshes the seek bar. Codes 5 and 6 skip tracks, and 7 shows the mobile
     * data dialog. Codes 10 and 11 set the play button, 12 starts the share screen, and 13 plays
     * the page in arg1.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Returning here without rescheduling ends the polling chain. It only
                        // starts again when startPlayback or message 4 calls progressRefresh.
                        if (isFinishing() || MusicPlayerActivity.this.isPause)
                            return;
                        int currentPosition = mService.getCurrentPosition();
                        currentTime.setText(Utils.stringForTime(currentPosition));

                        // The highlighted synced-lyric line follows playback only while the lyric
                        // panel is visible.
                        if (rl_lyric.getVisibility() == View.VISIBLE) {
                            rl_lyric.setFocusable(true);
                            setCurrentLyric(false);
                        }

                        // The seek bar is left alone while the user is pressing it, so the thumb
                        // does not jump back during a drag.
                        if (mSeekBar != null && !mSeekBar.isPressed()) {
                            mSeekBar.setProgress(currentPosition);

                            int bufferValue = mService.getBufferPosition();
                            mSeekBar.setMax(mService.getDuration());

                            // Once more than three quarters of the track is buffered, the
                            // secondary bar is drawn full. For a 200000 ms track the threshold is
                            // 150000: a buffer of 160000 shows 200000, while a buffer of 100000
                            // shows 100000.
                            if (bufferValue > (mSeekBar.getMax() * 3 / 4)) {
                                mSeekBar.setSecondaryProgress(mSeekBar.getMax());
                            } else {
                                mSeekBar.setSecondaryProgress(bufferValue);
                            }
                        }
                        // Queues the next tick 100 ms later, provided mPlayMode is not 0.
                        progressRefresh();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                case 2:
                    // Sent by onStart when ServiceUtil.bindToService returns no token, so the
                    // player closes instead of running without a service.
                    finish();
                    break;
                // Posted by onViewStateChange. It redraws track info, moves the pager and list to
                // the new index and closes the progress dialog.
                case 3:
                    try {
                        if (!isFinishing()) {
                            isStart = false;
                            mSeekBar.setProgress(0);
                            updateUI();

                            Bundle bundle = msg.getData();
                            // The scroll state is set to idle before changeAlbumPagerAdapter moves
                            // the pager. onPageSelected only starts a song when the state is
                            // DRAGGING, so the pager can follow the service without asking it to
                            // play the same page again.
                            if (bundle.getBoolean("scroll_state_idle"))
                                mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

                            changeAlbumPagerAdapter();

                            adapterChange();

                            mDialog.closeDialog();

                            // In shuffle mode this is a position in mShuffleSongList and cannot be
                            // used as a list row directly.
                            int currentServiceIndex = mService.getIndex();

                            // With shuffle off, the service index is a position in mSongList and
                            // can be used as the row directly. A screen opened without SHOW_LIST or
                            // SHOW_IMAGE has no list adapter yet, so no row is marked.
                            if (isNowPlayingListviewVisible && listAdapter != null && mShuffleMode == 0) {
                                ((PlayerListAdapter) listAdapter).setPlayingPosition(currentServiceIndex);
                                listAdapter.notifyDataSetChanged();
                                // The list only scrolls when the row is at or beyond the first or
                                // last visible row. With rows 10 to 20 visible, index 10 gives 11
                                // > 10 and scrolls, while index 15 fails both tests and the list
                                // stays put.
                                if (mListView.getFirstVisiblePosition() + 1 > currentServiceIndex || currentServiceIndex > mListView.getLastVisiblePosition() - 1) {
                                    mListView.setSelection(currentServiceIndex);
                                }
                            } else if (isNowPlayingListviewVisible && listAdapter != null && mShuffleMode == 1) {
                                int currentPlayingIndex = 0;
                                try {
                                    if (mShuffleSongList != null && mShuffleSongList.size() > 0) {
                                        SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
                                        if (mSongList != null) {
                                            currentPlayingIndex = mSongList.indexOf(songEntry);
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                ((PlayerListAdapter) listAdapter).setPlayingPosition(currentPlayingIndex);
                                listAdapter.notifyDataSetChanged();
                                mPlaylistMovingPosition = currentPlayingIndex;
                                // The margin here is two rows, not one, so a row near either edge
                                // is brought into view.
                                if (mListView.getFirstVisiblePosition() + 2 > mPlaylistMovingPosition || mPlaylistMovingPosition > mListView.getLastVisiblePosition() - 2) {
                                    mListView.setSelection(mPlaylistMovingPosition);
                                }
                            }

                        }
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                    break;
                case 4:
                    try {
                        // Posted by onProgressChange. It reloads duration and position, then makes
                        // sure the tick is running.
                        updateProgress();
                        progressRefresh();
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                    break;
                case 5:
                    // Codes 5 and 6 ask the service for the next or previous track. runPrev makes
                    // its call on a separate thread.
                    runNext();
                    break;
                case 6:
                    runPrev();
                    break;
                case 7:
                    // Sent from onPlayLimit code 10 only while the activity is not paused.
                    show3GPopup();
                    break;
                case 10:
                    // Codes 10 and 11 only change the button image, its description and mPlayMode.
                    // They do not start or stop the service.
                    pause.setImageResource(R.drawable.selector_player_btn_pause);
                    pause.setContentDescription(getString(R.string.pause));
                    mPlayMode = 1;
                    break;
                case 11:
                    pause.setImageResource(R.drawable.selector_player_btn_play);
                    pause.setContentDescription(getString(R.string.play));
                    mPlayMode = 0;
                    break;
                case 12:
                    try {
                        // Builds the share screen extras from the current kid and shortURL, then
                        // starts the activity held in facebookIntent with a slide-in animation.
                        // Any failure is only logged.
                        facebookIntent.putExtra("EXTRA_KEY_SHOW_LINK", EXTRA_VALUE_NOT_LINK);
                        facebookIntent.putExtra("EXTRA_KEY_LINK_URL", "http://www.sound-share.example/music/song/" + mService.getKid());
                        facebookIntent.putExtra("EXTRA_KEY_LINK_SHORT_URL", shortURL);
                        startActivity(facebookIntent);
                        overridePendingTransition(R.anim.like_sliding_bar_in, R.anim.anim_activity_stay);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                case 13:
                    // Posted by runMessageDelayed, one second after a page or list change, with
                    // the target page in arg1.
                    changeMusicForPage(msg.arg1);
                    break;
            }
        }
    };
    /**
     * Read from the "startPlay" extra. onServiceConnected consumes it once, playing the most
     * recently added song.
     */
    private boolean isStartPlayFromDeepLink = false;
    /**
     * True when the activity was recreated from saved state. onServiceConnected then replays the
     * saved list or player layout.
     */
    private boolean isRestatActivity = false;

    /**
     * Handles shuffle and repeat buttons pressed on the home widget. It is registered in onStart
     * and unregistered in onStop, so changes made while this screen is stopped are picked up later
     * through updateModeUi instead.
     */
    BroadcastReceiver mWidgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Change shuffle mode
            if (intent.getAction().equals("com.samsung.milkmusic.widget.shuffle")) {
                try {
                    // The mode is read back from the service, which the widget has already
                    // changed, rather than toggled locally.
                    mShuffleMode = mService.getShuffleMode();
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                // Both lists are reloaded before one is handed to the pager, because the shuffle
                // order may have been rebuilt.
                initList();
                switch (mShuffleMode) {
                    case 0:
                        try {
                            shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
                            mPlayerPagerAdapter.changeSongList(mSongList);
                            mPlayerPagerAdapter.notifyDataSetChanged();
                            // Jumps without animation. The index is a position in whichever list
                            // was just given to the pager.
                            mPager.setCurrentItem(mService.getIndex(), false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            shuffle.setImageResource(R.drawable.player_btn_shuffle_s);
                            mPlayerPagerAdapter.changeSongList(mShuffleSongList);
                            mPlayerPagerAdapter.notifyDataSetChanged();
                            mPager.setCurrentItem(mService.getIndex(), false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.repeat")) {
                // Advances this screen's repeat mode one step from its own copy and pushes it to
                // the service.
                changeRepeat();
            }
        }
    };

    /**
     * Registered in onCreate for the timer's kill-all action and unregistered in onDestroy. It
     * finishes the player only when the broadcast carries ACTIVITY_FINISH true.
     */
    BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("ACTIVITY_FINISH", false)) {
                finish();
            }
        }
    };

    ServiceConnection srvConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            try {
                // The callback is unregistered before the reference is dropped. After this, every
                // mService call elsewhere needs a new connection.
                mService.unregisterCallback(MusicPlayerActivity.this);
            } catch (RemoteException e) {
                Logger.error(e);
            }
            mService = null;

        }

        // Runs on each bind, which means on every onStart. The whole setup below is therefore
        // repeated after the screen returns from the background.
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IMusicPlayer.Stub.asInterface(service);
            try {
                mService.registerCallback(MusicPlayerActivity.this);
            } catch (RemoteException e) {
                Logger.error(e);
            }

            try {
                // updateModeUi has to run before setAlbumPager, which chooses between mSongList
                // and mShuffleSongList by mShuffleMode.
                updateModeUi();
            } catch (RemoteException e) {
            }
            setAlbumPager();
            startPlayback();
            if (!login_popup_open && SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                setInductionView();
            }

            // setListVisibility switches layout according to isNowPlayingListviewVisible and then
            // inverts the flag. SHOW_LIST with the default true flag takes the branch that shows
            // the main container, while SHOW_IMAGE forces the flag false first and lands in the
            // list branch. The extras are removed so a later rebind does not toggle the layout
            // again.
            if (getIntent().getBooleanExtra("SHOW_LIST", false)) {
                getIntent().removeExtra("SHOW_LIST");
                onPlayList();
            } else if (getIntent().getBooleanExtra("SHOW_IMAGE", false)) {
                getIntent().removeExtra("SHOW_IMAGE");
                isNowPlayingListviewVisible = false;
                onPlayList();
            }

            // The restored flag is inverted so that setListVisibility lands on the saved layout. A
            // saved true becomes false, takes the list branch and ends as true again.
            if (isRestatActivity) { // 액티비티가 재시작 되면서 onPlayList 가 실행되는 경우 추가작업 필요
                isNowPlayingListviewVisible = !isNowPlayingListviewVisible;
                onPlayList();
                isRestatActivity = false;
            }

            if (isStartPlayFromDeepLink) {
                isStartPlayFromDeepLink = false;
                try {
                    // The first number in the recently added list is converted to an index in the
                    // current order, using the shuffle indexer in shuffle mode. That track is
                    // opened without autoplay, and play is called once the open completes.
                    int no = MusicSongManager.getInstance(MusicPlayerActivity.this).getLatelyAddNoList().get(0);

                    int index = 0;
                    if (mShuffleMode == 1) {
                        index = MusicSongManager.getInstance(MusicPlayerActivity.this).getShufflerIndexer(no);
                    } else {
                        index = MusicSongManager.getInstance(MusicPlayerActivity.this).getNormalConvertIndexer(no);
                    }
                    mService.open(index, false, new IMusicPlayerOpenListener() {
                        @Override
                        public IBinder asBinder() {
                            return mService.asBinder();
                        }

                        @Override
                        public void onOpenComplete() throws RemoteException {
                            // The button is switched to its playing image before play is
                            // requested, so it is already correct when playback begins.
                            runMessage(10);
                            // Set it to play actually.
                            mService.play();
                        }
                    });
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
            try {
                // Fills the title, artist and album labels from the local list at the service
                // index and updates the function buttons.
                setSongInfo(mService.getIndex());
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
    };

    // Option Menu Click Event Listener
    public View.OnClickListener onClickMoreBtn = new View.OnClickListener() {
        public void onClick(View v) {
            optionMenuPopWindowToggles();
        }
    };

    // TagNum return button event
    public OnReceiveMenuItem onClickReturnTagNum = new OnReceiveMenuItem() {
        @Override
        public void receiveMenu(MenuStruct menu) {
            int number = menu.getMenuTagNum();

            // Login is checked again here to pick the matching numbering. It should agree with the
            // array chosen when the popup was built.
            if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
                switch (number) {
                    case 0: // 로그인
                        checkSamsungAccount();
                        break;
                    case 1: // 재생목록
                        // Edit mode is inverted and the layout switched through onPlayList.
                        // setListVisibility clears edit mode in both branches, so setEditView then
                        // draws the non-edit state.
                        isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
                        onPlayList();
                        setEditView();
                        break;
                    case 2: // playlist settings
                        // Each settings entry needs the network. The entries differ only in the
                        // FRAGMENT_NAME or MusicPlayer extra, and every one passes POSITION 3.
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("FRAGMENT_NAME", "com.samsung.music.fragment.setting.SettingPlaylistFragment");
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3: // settings opened from the player
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("MusicPlayer", true);
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4: // timer settings
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("FRAGMENT_NAME", "com.samsung.music.fragment.setting.SettingTimerFragment");
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 5: // 노래
                        move_songinfo_view();
                        break;
                    case 6: //앨범
                        move_album_view();
                        break;
                    case 7: // 아티스트
                        move_artist_view();
                        break;
                    case 8: // 동영상
                        move_video_view();
                        break;
                }
            } else {
                switch (number) {
                    case 0: // 재생목록
                        isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
                        onPlayList();
                        setEditView();
                        break;
                    case 1: // playlist settings
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("FRAGMENT_NAME", "com.samsung.music.fragment.setting.SettingPlaylistFragment");
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2: // settings opened from the player
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("MusicPlayer", true);
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3: // timer settings
                        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                            Intent i = new Intent(MusicPlayerActivity.this, SettingActivity.class);
                            i.putExtra("FRAGMENT_NAME", "com.samsung.music.fragment.setting.SettingTimerFragment");
                            i.putExtra("POSITION", 3);
                            startActivity(i);
                        } else {
                            Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4: // 노래
                        move_songinfo_view();
                        break;
                    case 5: // 앨범
                        move_album_view();
                        break;
                    case 6: // 아티스트
                        move_artist_view();
                        break;
                    case 7: // 동영상
                        move_video_view();
                        break;
                }
            }
            // The popup is closed after any tag, including tags that match no case.
            popupDismis();
        }
    };

    /**
     * The callback handed to MyOptionMenuSimpleAdapter with the menu items. onClickReturnTagNum
     * implements it.
     */
    public interface OnReceiveMenuItem {
        void receiveMenu(MenuStruct menu);
    }

    /**
     * Registered in onStart. It keeps the vertical volume bar and its number in step when the
     * music stream volume changes from hardware keys or elsewhere, and ignores other streams.
     */
    BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // An intent without the stream extra reads as 0, which does not match
                // STREAM_MUSIC.
                int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
                if (stream == AudioManager.STREAM_MUSIC) {
                    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    vVolume.setText(volume + "");
                    vVolSeekBar.setProgress(volume);
                }
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * Set in onPause and cleared in onResume. It stops the progress tick, blocks back navigation
     * and keeps the mobile data dialog from appearing while the screen is not in the foreground.
     */
    private boolean isPause = false;

    /**
     * Selecting a page changes the playing song only when the page was reached by dragging, or by
     * code that sets mPageScrollState to DRAGGING first, as nextPlay, prevPlay and onItemClick do.
     * Every selection still updates the labels and the list's playing row.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // runMessageDelayed cancels any pending code 13 first, so a quick series of swipes
            // only plays the page that is showing one second after the last one.
            if (mPageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                // Only a page the user dragged to changes the playing song.
                if (!isNowPlayingListviewVisible) {
                    runMessageDelayed(13, position);
                } else {
                    runMessageDelayed(13, position);
                }
            }
            // The labels change at once for the page shown, even before the service switches
            // tracks.
            setSongInfo(position);
            if (!isNowPlayingListviewVisible) {
                int resultPosition = 0;
                // The page is a shuffled position, so it is mapped back to a stored row. With
                // stored order [A, B, C] and shuffled order [C, A, B], page 0 is C, which is row
                // 2.
                if (mShuffleMode == 1) {
                    SongEntry songEntry = mShuffleSongList.get(position);
                    int currentPlayingIndex = mSongList.indexOf(songEntry);
                    resultPosition = currentPlayingIndex;
                } else if (mShuffleMode == 0) {
                    resultPosition = position;
                }
                if (listAdapter != null)
                    ((PlayerListAdapter) listAdapter).setPlayingPosition(resultPosition);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // SETTLING is ignored, so the state stays DRAGGING through the settle that follows a
            // drag. onPageSelected, which fires during settling, then still sees DRAGGING.
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                mPageScrollState = (state == ViewPager.SCROLL_STATE_DRAGGING) ? ViewPager.SCROLL_STATE_DRAGGING : ViewPager.SCROLL_STATE_IDLE;
            }
        }
    };
    RelativeLayout rl_lyric;
    /**
     * Holds 0 (idle) or 1 (dragging). Besides the page listener, code writes it directly to decide
     * whether the next onPageSelected should start playback, and onResume resets it to 0.
     */
    private int mPageScrollState;

    /**
     * Receives the first artist id from checkAIDForVisible on the main thread and passes it to
     * ArtistManager.isArtistData. A message without an id is ignored.
     */
    private Handler mArtistButtonUpdateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.obj != null) {
                ArtistManager.isArtistData(mContext, (String) msg.obj);
            }
        }
    };

    /**
     * Time of the most recent volume interaction. volumeRunnable compares against it.
     */
    private long volumeVisibleTime = System.currentTimeMillis();
    /**
     * True while a finger is on the volume slider, which keeps volumeRunnable from hiding the
     * panel.
     */
    private boolean isVolTrack = false;

    private Handler volumeHandler = new Handler();
    /**
     * Each volumeGoneTimer call posts this runnable for 3000 ms later. It hides the panel only
     * when 2500 ms have passed since the latest touch, so a runnable posted earlier does nothing
     * if the user touched again. A touch at 0 and another at 1000 leave the panel open at 3000
     * (1000 + 2500 = 3500) and hide it at 4000.
     */
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (volumeVisibleTime + 2500 < System.currentTimeMillis() && !isVolTrack) {
                vVolumLayout.setVisibility(View.GONE);
                findViewById(R.id.player_volume_touch_view).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Queue in shuffled order, loaded with MusicSongManager.getSongList(1). The pager uses it in
     * shuffle mode, and list rows are mapped into it with indexOf.
     */
    private ArrayList<SongEntry> mShuffleSongList = new ArrayList<SongEntry>();
    private boolean isShowInductionView = false;

    /**
     * The seek only happens once, on release, to the last user-chosen value. It is skipped unless
     * the service is initialized and MusicPlayerService.play_prepare is true.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        int lProgress = 0;

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            try {
                if (mService != null && mService.isInitialized()
                        && MusicPlayerService.play_prepare) {
                    mService.seekTo(lProgress);
                }
            } catch (RemoteException e) {
                Logger.error(e);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            // Cleared on each new press, so a value from an earlier drag is not reused.
            lProgress = 0;
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {

            // Progress changes made by the tick are not from the user and are ignored here.
            if (fromUser) {
                if (mService != null) {
                    lProgress = progress;
                }
            }
        }
    };
    /**
     * Updated on every lyric scroll state change. setCurrentLyric stops auto-scrolling for 3000 ms
     * after it, so the user can read ahead.
     */
    private long lastLyricScroll = System.currentTimeMillis();
    /**
     * The last highlighted lyric index. setCurrentLyric redraws the adapter only when the new
     * index differs or a redraw is forced.
     */
    private int before_Lyric_index = 0;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            lastLyricScroll = System.currentTimeMillis();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    // The albumArt.
    private final Uri mArtworkUri = Uri.parse("content://media/external/audio/albumart");
    /**
     * Options reused across getBitmapImage calls. Each call sets inJustDecodeBounds and
     * inSampleSize before decoding.
     */
    private final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();


    private final String TAG = "MusicPlayerActivity";
    /**
     * The list row to bring into view. setListAdapter fills it and its delayed runnable scrolls to
     * it.
     */
    private int mPlaylistMovingPosition;

    /**
     * drop sets this false so the next setListAdapter keeps the user's scroll position.
     * setListAdapter turns it back to true.
     */
    private boolean isMoveToCurrentPosition = true;

    /**
     * Used after a login completes in onActivityResult. It hides the induction banner and, if
     * something is playing, pauses, opens the current index again and plays it once the open
     * completes.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            try {
                if (ServiceUtil.sService != null && ServiceUtil.sService.isPlaying()) {
                    ServiceUtil.sService.pause();
                    ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false, new IMusicPlayerOpenListener() {
                        @Override
                        public IBinder asBinder() {
                            return ServiceUtil.sService.asBinder();
                        }

                        @Override
                        public void onOpenComplete() throws RemoteException {
                            ServiceUtil.sService.play();
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Blocks repeated presses of the two chart buttons. A press sets it false, and Splashhandler
     * restores it 1000 ms later.
     */
    public Boolean clickEnabled = true;
    /**
     * Set true for each chart response. MusicChartMessageListener rebuilds the screen only on the
     * first completion callback and then clears it.
     */
    private boolean first = true;
    /**
     * Title shown on the long-press menu. sendPlayAdd sets it.
     */
    String AlertSongTitle = "";

    boolean MenuLocalCheck = false;
    boolean MenuLocal2Check = false;
    /**
     * The entry that was long-pressed. longClickMenu adds, downloads or deletes it.
     */
    SongEntry MenuLocalPlayvo = null;
    /**
     * Counts the 5-second seeks made during one press. If any were made, onTouch sets
     * longclick_next_prev on release.
     */
    private int longclick_next_prev_count = 0;

    // Seeks forward (what 0) or backward (what 1) by 5 seconds while a long click lasts.
    @SuppressLint("HandlerLeak")
    Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                if (msg.what == 0 && longclick) {
                    // A forward step needs more than 5 s left. At 170 s of a 180 s track it seeks
                    // to 175 s, and the next check (180 < 180) fails, ending the repeats. Each
                    // step queues another in 300 ms.
                    if (mService != null && mService.isPlaying() && mService.getCurrentPosition() + 5000 < mService.getDuration()) {
                        mService.seekTo(mService.getCurrentPosition() + 5000);
                        longclick_next_prev_count++;
                        mProgressHandler.removeMessages(0);
                        mProgressHandler.sendEmptyMessageDelayed(0, 300);
                    }
                } else if (msg.what == 1 && longclick) {
                    // A backward step needs the result to stay above 0. At 4 s the step would give
                    // -1 s, so it stops.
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
	 * Shared by onPlayLimit code 23 and onDuplicateStreaming. The null check stops a second dialog
	 * from stacking, and every close path sets it back to null.
	 */
	private BasicTextTwoButtonDialog customdialog;
	/**
	 * Returned by bindToService in onStart and released in onStop.
	 */
	private ServiceUtil.ServiceToken mToken;

	ImageView background;

	private CommonPrefManager common_pref;
	private UserPrefManager pref;
	/**
	 * Replaced by getMVLogTimer, and cancelled in onNewIntent, onResume and onDestroy.
	 */
	private MusicVideoLogTimer mMusicVideoLogTimer;

	@Override
	public IBinder asBinder() {
		// The callback reports the service proxy's binder as its own.
		return mService.asBinder();
	}

	@Override
	public void onViewStateChange() throws RemoteException {
		// The idle flag lets message 3 move the pager to the new index without starting playback
		// again.
		Bundle b = new Bundle();
		b.putBoolean("scroll_state_idle", true);
		runMessage(3, b);
	}

	@Override
	public void onProgressChange() throws RemoteException {
		// The repaint is left to message 4 on the main thread.
		runMessage(4);
	}

	@Override
	public void onPlayComplete() throws RemoteException {
	}

	@Override
	public void onListChange() throws RemoteException {
		// The queue changed in the service, so the lists, pager and play state are rebuilt. The
		// list adapter is rebuilt only when the flag is true.
		setAlbumPager();
		startPlayback();
		if (isNowPlayingListviewVisible) {
			setListAdapter();
		}
	}

	@Override
	public void onPlayStateChange(int nStateCode) throws RemoteException {
		// Only codes 6 and 7 change the button, through messages 10 and 11. Any code redraws the
		// list when it is shown.
		switch (nStateCode) {
		case 6:
			runMessage(10);
			break;
		case 7:
			runMessage(11);
			break;
		}

		if (isNowPlayingListviewVisible && listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayLimit(int nLimitCode) throws RemoteException {
		// The play button is reset to its stopped image before the code is handled.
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
				// Code 2 shows a one-button notice about duplicate streaming.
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
			// Code 4 reloads both lists and rebuilds the list adapter when the flag is true.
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
							// The service is told to start streaming, and then the play button's
							// click runs pausePlay.
							mService.setStreamingStart(true);	
							pause.performClick();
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


				// Every close path ends here. The field is cleared and MusicPlayManager is told
				// its dialog closed.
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
		case 10:
			// Code 10 shows the mobile data dialog through message 7, but only while in the
			// foreground.
			if (isPause == false) {
				runMessage(7);
			}
			break;
		case 11:
			// Code 11 closes the takeover dialog if one is open.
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

		// Lets the status bar be opened from a notification while this window is shown.
		WindowParamCompat.addPrivateFlag(getWindow(), WindowParamCompat.PRIVATE_FLAG_ENABLE_STATUSBAR_OPEN_BY_NOTIFICATION);

		common_pref = new CommonPrefManager(this);
		pref = new UserPrefManager(mContext);

		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

		isStart = true;

		mDialog = new SoriProgressDialog(this);

		createViews();

		// Lyric zoom button image follows the saved lyric text size
		mLyricSize = new CommonPrefManager(this).loadPlayerLyricTextSize(mContext);

		// Only 14, 18 and 24 choose an image. Any other stored size leaves the layout's default.
		if (mLyricSize == 14) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_1x);
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_2x);
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom)).setImageResource(R.drawable.selector_player_btn_lyric_3x);
		}

		try {
			// classTask tracks open activities. playerFinish reads its size, and onDestroy removes
			// this entry.
			SoriApplication.classTask.add(MusicPlayerActivity.class); // Class Excute Tracking
		} catch (Exception e) {
			Logger.error(e);
		}

		// An incoming "uri" extra is handed to DeepLinkManager.
		if (getIntent().getStringExtra("uri") != null) {
			DeepLinkManager.DeepLinkListener(this, getBaseContext(), getIntent().getStringExtra("uri"), true);
		}

		if (getIntent().getExtras() != null && getIntent().getExtras().getString("nid") != null) {
			mNid = getIntent().getExtras().getString("nid");
		}

		if (getIntent().getExtras() != null) {
			// A missing "startPlay" extra reads as false.
			isStartPlayFromDeepLink = getIntent().getExtras().getBoolean("startPlay");
		}
		// Unlike the volume and widget receivers, this one is paired with onDestroy, so a timer
		// kill still closes a stopped player.
		registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));

		// A restored state marks the activity as restarted, so onServiceConnected replays the
		// saved layout.
		if (savedInstanceState != null) {
			isNowPlayingListviewVisible = savedInstanceState.getBoolean("now_playing_listview_visible_state");
			isRestatActivity = true;
		}
		
		/* Non-Samsung devices: show an alert, then exit */
		if(!SoriUtils.isSamsungDevice()) {
			
			// When the device check in SoriUtils fails, a dialog is shown. Both dismiss and cancel
			// move the task back, finish and end the process with System.exit(0).
			final DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
			dialogFragment.setMessage(getString(R.string.popup_alert_not_samsung_devices));
			dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_ERROR_ETC);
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
			// The flag is forced true, so setListVisibility takes the branch that shows the main
			// container.
			isNowPlayingListviewVisible = true;
			onPlayList();
		}

		if (intent.getStringExtra("uri") != null) {
			DeepLinkManager.DeepLinkListener(this, getBaseContext(), intent.getStringExtra("uri"), true);
		}

		// mNid is reset when the new intent carries none, so an older nid is not forwarded to the
		// download screen.
		if (intent != null && intent.getStringExtra("nid") != null) {
			mNid = intent.getStringExtra("nid");
		} else {
			mNid = "";
		}

		if (intent.getExtras() != null) {
			// The flag is consumed by onServiceConnected the next time the service is bound.
			isStartPlayFromDeepLink = intent.getExtras().getBoolean("startPlay");
		}

		if (mMusicVideoLogTimer != null) {
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate, which also marks the activity as restarted.
		outState.putBoolean("now_playing_listview_visible_state", isNowPlayingListviewVisible);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		// Stops the progress tick before unbinding, so no tick runs against a service that is
		// going away.
		mHandler.removeMessages(1);

		unregisterReceiver(mVolumeChangeReceiver);
		unregisterReceiver(mWidgetReceiver);
		// Unbinding here means onStart binds again and onServiceConnected repeats the full setup.
		ServiceUtil.unbindFromService(mToken);

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the blurred background bitmap from its view.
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
			// Removes this activity's notification id. When none is stored under this class, the
			// entry of the activity now last in classTask is removed instead, since this class was
			// taken out just above.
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
		// Delegates to the framework.
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		if (mToken == null) {
			mHandler.sendEmptyMessage(2);
		}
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
	/**
	 * menuItemList is rebuilt by baseListOptionsMenu each time the popup opens, and SimpleAdapter
	 * is replaced along with it.
	 */
	private MyOptionMenuSimpleAdapter SimpleAdapter;
	private ArrayList<MenuStruct> menuItemList;
	private ListView vPopList;

	private View vPopWindow;
	private ImageView vMoreBtn;
	TextView totalTime;
	private View vTouchView;
	private PopupWindow mPopupWindow;
	ImageButton prev, next, repeat, btnVolume;
	TextView tv_lyric, artist, album, song;
	ImageView thumb;

	ScrollView sv_lyric;
	ProgressBar pg_lyric;
	RelativeLayout rl_lyric_event;
	ListView lv_lyric;

	@SuppressLint("NewApi")
	private void createViews() {
		// pager views
		mPager = (ViewPager) findViewById(R.id.vp_player_pager);

		// controller views
		pause = (ImageButton) findViewById(R.id.ib_player_play);

		prev = (ImageButton) findViewById(R.id.ib_player_prev);

		next = (ImageButton) findViewById(R.id.ib_player_next);

		repeat = (ImageButton) findViewById(R.id.ib_player_repeat);

		shuffle = (ImageButton) findViewById(R.id.ib_player_shuffle);

		currentTime = (TextView) findViewById(R.id.tv_player_currtime);
		totalTime = (TextView) findViewById(R.id.tv_player_totaltime);

		artist = (TextView) findViewById(R.id.tv_player_artist);
		album = (TextView) findViewById(R.id.tv_player_album);
		song = (TextView) findViewById(R.id.tv_player_song);
		artist.setSelected(true);
		album.setSelected(true);
		song.setSelected(true);

		// The seek bar uses the platform id android.R.id.progress in the layout.
		mSeekBar = (SeekBar) findViewById(android.R.id.progress);
		mSeekBar.setProgress(0);
		// The thumb drawable depends on the SDK level, and only the older variant gets an explicit
		// thumb offset.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.KITKAT){
			mSeekBar.setThumb(getResources().getDrawable(R.drawable.selector_player_btn_seekthum_default));
		}else{
			mSeekBar.setThumb(getResources().getDrawable(R.drawable.selector_player_btn_seekthum));
			mSeekBar.setThumbOffset((int)getResources().getDimension(R.dimen.player_seekbar_thumbOffset));
		}

		thumb = (ImageView) findViewById(R.id.iv_player_album_mini);
		background = (ImageView) findViewById(R.id.iv_player_background);

		//Audio Lyric ID
		rl_lyric = (RelativeLayout) findViewById(R.id.rl_player_lyric_container);
		pg_lyric = (ProgressBar) findViewById(R.id.progress_music_lyric);
		sv_lyric = (ScrollView) findViewById(R.id.scroll_music_lyric);
		rl_lyric_event = (RelativeLayout) findViewById(R.id.relative_music_lyric_event);
		tv_lyric = (TextView) findViewById(R.id.text_music_lyric);
		lv_lyric = (ListView) findViewById(R.id.list_music_lyric);

		// Needs the lyric views found just above.
		setLyricLayout();

		//volume

		btnVolume = (ImageButton) findViewById(R.id.ib_player_volume);
		vVolumLayout =(LinearLayout) findViewById(R.id.player_volume_layout);
		// When Utils.hasKitKat() is false, the more button is hidden (see setMoreBtn), and the
		// volume panel's right margin is changed to match.
		if(!Utils.hasKitKat()){
			RelativeLayout.LayoutParams plControl =(RelativeLayout.LayoutParams) vVolumLayout.getLayoutParams();
			plControl.rightMargin =(int)getResources().getDimension(R.dimen.player_volume_layout_margin_Right_no_more);
			vVolumLayout.setLayoutParams(plControl);
		}
		vVolSeekBar = (VerticalSeekBar) findViewById(R.id.SeekBar2);
		vVolume= (TextView) findViewById(R.id.vVloumeText);

		// Needs btnVolume, vVolSeekBar and vVolume found just above.
		setVolSeekBar();
		//More
		vMoreBtn = (ImageView) findViewById(R.id.tv_player_more);
		// Shown while the option popup is open. A tap on it reaches onClick, which closes the
		// popup.
		vTouchView = findViewById(R.id.touch_view);
		vTouchView.setOnClickListener(this);

		setMoreBtn();

		//play_list_top_charts

		findViewById(R.id.play_list_top_charts_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SoriUtils.isNetworkUseable(mContext)){
					mDialog.viewDialog();
					if(clickEnabled){
						clickEnabled=false;
						Handler h = new Handler();
						h.postDelayed(new Splashhandler(), 1000);
						String urlPath =SoriUtils.getMusicBaseUrl(MusicPlayerActivity.this)+"/charts/songs/realtime/json?page=%s&size=%s";
						// With page 1 and size 100 the query ends page=1&size=100.
						String realUrl =String.format(urlPath, String.valueOf(1), String.valueOf(100));
						RequestApiBO.requestApiCall(MusicPlayerActivity.this, realUrl, new MusicChartMessageListener(), new PopularChartConverter());
					}
				}else{
					Toast.makeText(MusicPlayerActivity.this,  R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			}
		});
		//pager_top_charts_btn
		findViewById(R.id.play_pager_top_charts_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SoriUtils.isNetworkUseable(mContext)){
					if(clickEnabled){
						clickEnabled=false;
						Handler h = new Handler();
						h.postDelayed(new Splashhandler(), 1000);
						String urlPath =SoriUtils.getMusicBaseUrl(MusicPlayerActivity.this)+"/mobile/main/json?tsize=%s&rsize=%s&psize=%s";
						String realUrl =String.format(urlPath, "", String.valueOf(100),"");
						RequestApiBO.requestApiCall(MusicPlayerActivity.this, realUrl, new MusicChartMessageListener(), new PopularChartConverter());
					}
				}else{
					Toast.makeText(MusicPlayerActivity.this,  R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Dragging stays off until setEditView enables it in edit mode. A completed drag calls
		// drop.
		mListView = (DragSortListView) findViewById(R.id.lv_player_list);
		mListView.setScrollingCacheEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setDropListener(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setDragEnabled(false);

		pause.setOnClickListener(this);
		repeat.setOnClickListener(this);
		shuffle.setOnClickListener(this);

		vVolumLayout.setOnClickListener(this);
		
		prev.setOnClickListener(this);
		// Prev and next take both touch and click. Touch drives the long-press seek, and click
		// skips tracks unless a seek ran during that press.
		prev.setOnTouchListener(this);
		next.setOnClickListener(this);
		next.setOnTouchListener(this);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mSeekBar.getThumb().setFilterBitmap(true);
		}
		mSeekBar.setOnSeekBarChangeListener(seekListener);
		findViewById(R.id.tv_player_list_allselect_area).setOnClickListener(this);
		findViewById(R.id.ib_player_edit).setOnClickListener(this);
		findViewById(R.id.ib_player_volume).setOnClickListener(this);
		findViewById(R.id.fl_player_album_mini).setOnClickListener(this);
		findViewById(R.id.ib_player_list).setOnClickListener(this);
		findViewById(R.id.ib_player_close).setOnClickListener(this);

		findViewById(R.id.ib_player_sns).setOnClickListener(this);
		findViewById(R.id.ib_player_favorite).setOnClickListener(this);
		findViewById(R.id.ib_player_add).setOnClickListener(this);
		findViewById(R.id.ib_player_down).setOnClickListener(this);
		
		
		findViewById(R.id.tv_player_list_down_area).setOnClickListener(this);
		findViewById(R.id.tv_player_list_add_area).setOnClickListener(this);
		findViewById(R.id.tv_player_list_delete_area).setOnClickListener(this);

		findViewById(R.id.ib_player_lyric_zoom).setOnClickListener(this);

		findViewById(R.id.ib_player_induction_close).setOnClickListener(this);
		findViewById(R.id.bt_player_induction).setOnClickListener(this);
		
		findViewById(R.id.player_volume_touch_view).setOnClickListener(this);
	}

	private void checkFavorite(String kid) {
		// The result arrives in FavoriteCheckMessageListener, which sets the favorite button and
		// closes mDialog.
		String keyType = "KID";
		FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(this, keyType, kid, new FavoriteCheckMessageListener(), mDialog);
	}
	
	/** Re-enables the chart buttons after the click delay. */
	public class Splashhandler implements Runnable{
		public void run() {
			clickEnabled=true;
		}
	}
	private void setVolSeekBar() {
		// A volume of 0 shows the mute image. The bar's range is the stream maximum.
		if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 )
			btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume_mute);

		vVolSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		vVolSeekBar.setSecondaryProgress(0);

		vVolSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				isVolTrack = false;
				volumeGoneTimer();	
				}
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {
				isVolTrack = true;
				volumeGoneTimer();
			}
			@Override
			public void onProgressChanged(VerticalSeekBar seekBar, int progress,
					boolean fromUser) {
				// The volume is written and read back, and the label and bar show the value the
				// stream actually has.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				vVolume.setText(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
				vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				// Every change picks the mute or normal image and restarts the hide timer.
				if(progress == 0){
					btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume_mute);
					volumeGoneTimer();
				}else if(progress > 0){
					btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume);
					volumeGoneTimer();
				}
			}
		});
	}

	/**
	 * When Utils.hasKitKat() is false, the more button is hidden and the menu is reached only
	 * through the menu key. The popup window is created once here and replaced on each open.
	 */
	private void setMoreBtn() {
		menuItemList = new ArrayList<MenuStruct>();
		if(!Utils.hasKitKat()){
			vMoreBtn.setVisibility(View.GONE);
			vMoreBtn.getLayoutParams().width =(int)getResources().getDimension(R.dimen.player_speaker_size);
		}else{
			vMoreBtn.setVisibility(View.VISIBLE);
			vMoreBtn.setOnClickListener(onClickMoreBtn);
		}
		if(vPopWindow == null){
			vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
			vPopList = (ListView) vPopWindow.findViewById(R.id.option_list);
			SimpleAdapter = new MyOptionMenuSimpleAdapter(this, R.layout.item_actionbar_optionmenu, menuItemList, onClickReturnTagNum);
			vPopList.setAdapter(SimpleAdapter);
			SimpleAdapter.setNotifyOnChange(true);
			SimpleAdapter.notifyDataSetChanged();
			mPopupWindow = new PopupWindow(vPopWindow, (int)getResources().getDimension(R.dimen.action_popup_windowmenu), ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(0);
		}
		baseListOptionsMenu();
	}

	public void optionMenuPopWindowToggles() {
		// Closing hides the touch-catching view. Opening rebuilds the items and inflates a new
		// popup, so login, edit mode and video state are current.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		}else if(mPopupWindow != null && !mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.VISIBLE);
			baseListOptionsMenu();
			vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
			vPopList = (ListView) vPopWindow.findViewById(R.id.option_list);
			SimpleAdapter = new MyOptionMenuSimpleAdapter(this, R.layout.item_actionbar_optionmenu, menuItemList, onClickReturnTagNum);
			vPopList.setAdapter(SimpleAdapter);
			mPopupWindow = new PopupWindow(vPopWindow, (int)getResources().getDimension(R.dimen.action_popup_windowmenu), ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(0);
			SimpleAdapter.setContent(menuItemList);
			SimpleAdapter.notifyDataSetChanged();
			vPopList.requestFocus();
			// Anchored below the more button when Utils.hasKitKat() is true, otherwise at the
			// bottom left of the background. Errors while showing are ignored.
			try {
				if(Utils.hasKitKat()){
					mPopupWindow.showAsDropDown(vMoreBtn);
				}else{
					mPopupWindow.showAtLocation(background, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
				}
			} catch (Exception e) {
			}
		}
	}

	public void baseListOptionsMenu() {
		// Each item's tag is its index in the string array, so onClickReturnTagNum sees stable
		// numbers whatever is hidden. Logged in, with edit mode on and no video, tags 1 to 6 are
		// shown and tags 0 and 7 are skipped.
		ArrayList<MenuStruct> menuResult = new ArrayList<MenuStruct>();
		if(!SoriUtils.isLogin(this)){
			String[] arrayString = getResources().getStringArray(R.array.player_options_menu_noaccount);
			menuItemList = new ArrayList<MenuStruct>();
			for(int i = 0; i < arrayString.length; i++){
				if(i == 1){
					// hidden while the now playing list is in edit mode
					if(!isNowPlayingListViewEditMode){
						menuResult.add(new MenuStruct(arrayString[i], i));
					}
				}else if(i == 8){
					// only for music videos
					if(isMusic_video){
						menuResult.add(new MenuStruct(arrayString[i], i));
					}
				}else{
					menuResult.add(new MenuStruct(arrayString[i], i));
				}
			}
		}else{
			String[] arrayString = getResources().getStringArray(R.array.player_options_menu);
			menuItemList = new ArrayList<MenuStruct>();
			for(int i = 0; i < arrayString.length; i++){
				if(i == 0){
					// hidden while the now playing list is in edit mode
					if(!isNowPlayingListViewEditMode){
						menuResult.add(new MenuStruct(arrayString[i], i));
					}
				}else if(i == 7){
					// only for music videos
					if(isMusic_video){
						menuResult.add(new MenuStruct(arrayString[i], i));
					}
				}else{
					menuResult.add(new MenuStruct(arrayString[i], i));
				}
			}
		}
		menuItemList = menuResult;
	}

	public void popupDismis() {
		// Closes the popup and the touch view, but only if the popup is showing.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress tick at its next run and blocks back navigation while paused.
		isPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An automatic login is tried on resume when the network works, the sign-in package is
		// installed, it holds an account, the user is logged out and the first-access preference
		// is still set. requestAccessToken clears that preference, so the attempt happens once.
		if(SoriUtils.isNetworkUseable(this) && HubUtil.isPackageInstalled(this, "com.osp.app.signin")){
			Account[] accountArr = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
			if(accountArr.length != 0 && !SoriUtils.isLogin(this) && pref.loadFirstAccess()){
				requestAccessToken();
			}
		}
		isPause = false;
		// Resetting to idle keeps a page selection that happens during resume from starting a
		// song.
		mPageScrollState = 0;
		// The service may have changed track while the screen was hidden, so both lists are
		// reloaded and the playing row marked again, mapped from the shuffled order in shuffle
		// mode.
		if(isNowPlayingListviewVisible && listAdapter != null){
			int currentPlayingIndex = 0;
			try {
				mSongList = MusicSongManager.getInstance(this).getSongList(0);
				mShuffleSongList = MusicSongManager.getInstance(this).getSongList(1);
				mShuffleMode = mService.getShuffleMode();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			if(mShuffleMode == 1){
				// map the shuffled position back to the normal list
				if(mSongList != null && mShuffleSongList != null && mShuffleSongList.size() > 0 && mSongList.size() > 0){
					try {
						SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
						currentPlayingIndex = mSongList.indexOf(songEntry);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}else{
				try {
					currentPlayingIndex = mService.getIndex();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			((PlayerListAdapter) listAdapter).setPlayingPosition(currentPlayingIndex);
			listAdapter.notifyDataSetChanged();
		}
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		// The volume bar is re-read from the stream while its layout can be shown.
		if(!isNowPlayingListviewVisible){
			setVolSeekBar();
		}
		vVolume.setText(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
		ShareDialogFragment.sharedialoghide = 0;
		// getItemPosition returns POSITION_NONE, so this rebuilds every page, including album art.
		if(mPlayerPagerAdapter != null){
			mPlayerPagerAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every menu key press is consumed. The popup opens or closes only while the flag is
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                	if(!isNowPlayingListviewVisible) {
                		optionMenuPopWindowToggles();
                	}
                	return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

	private void onPlayList() {
		// Reloads both lists first, then switches layout, then builds a fresh adapter over the
		// reloaded mSongList.
		initList();
		setListVisibility();
		setListAdapter();
	}

    private void initList() {
        // Both orders are reloaded together so indexOf mapping between them stays valid.
        mSongList = MusicSongManager.getInstance(this).getSongList(0);

        mShuffleSongList = MusicSongManager.getInstance(this).getSongList(1);

        if(mPlayerPagerAdapter!=null){
            mPlayerPagerAdapter.notifyDataSetChanged();
        }

        // This only disables the buttons. Enabling is left to setFunctionButtons.
        if(!SoriUtils.isLogin(this)||mSongList.size()<=0){
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        }

    }

    private void setListAdapter() {
        // The adapter always wraps mSongList, so rows are stored positions. Only the playing
        // marker needs converting from the shuffled order.
        listAdapter = new PlayerListAdapter(this, R.layout.adapter_player,
                mSongList, mService);
        mListView.setAdapter(listAdapter);

        mPlaylistMovingPosition = 0;
        if(mShuffleMode == 1) {
            if(mSongList != null && mShuffleSongList != null && mShuffleSongList.size() > 0 && mSongList.size() > 0) {
                int currentPlayingIndex = 0;
                // Index -1 marks the first shuffled song, and an index past the end marks the last
                // one. With 5 shuffled songs and index 7, entry 4 is used and then looked up in
                // mSongList.
                try {
                    //현재 플레이 중인 곡의 셔플 인덱스를 원래 목록의 인덱스로 변환
                    if(mService.getIndex() == -1) {
                        SongEntry songEntry = mShuffleSongList.get(0);
                        currentPlayingIndex = mSongList.indexOf(songEntry);
                    } else {
                        if(mShuffleSongList.size() > mService.getIndex()) {
                            SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
                            currentPlayingIndex = mSongList.indexOf(songEntry);
                        } else {
                            SongEntry songEntry = mShuffleSongList.get(mShuffleSongList.size()-1);
                            currentPlayingIndex = mSongList.indexOf(songEntry);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                ((PlayerListAdapter) listAdapter).setPlayingPosition(currentPlayingIndex);
                // Outside shuffle mode the service index is used as the row directly.
                mPlaylistMovingPosition = currentPlayingIndex;
            }
        } else {
            try {
                if(mService != null) {
                    mPlaylistMovingPosition = mService.getIndex();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // A drag sets this false so the user's scroll is kept, and it resets here for the next
        // rebuild.
        if(!isMoveToCurrentPosition) {
            isMoveToCurrentPosition = true;
        } else {
            // The 200 ms delay lets the list lay out before the visible range is read. It then
            // scrolls only when the row is within two rows of either edge.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if(mListView.getFirstVisiblePosition() + 2 > mPlaylistMovingPosition || mPlaylistMovingPosition > mListView.getLastVisiblePosition() - 2) {
                        mListView.setSelection(mPlaylistMovingPosition);
                    }
                }
            } , 200);
        }
    }

    private void setAlbumPagerAdapter() {

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if(mShuffleMode == 0) {
            tempSongList = mSongList;
        } else if (mShuffleMode == 1) {
            tempSongList = mShuffleSongList;
        }

        if (tempSongList != null) {
            try {

                mPlayerPagerAdapter = new PlayerPagerAdapter(this, tempSongList);

                mPager.setAdapter(mPlayerPagerAdapter);
                mPager.setOnPageChangeListener(mPageChangeListener);

                changeAlbumPagerAdapter();

            } catch (Exception e) {
                Logger.error(e);
            }
        }

        //재생 리스트가 없다면 player를 Hidden 시킨다.
        //그렇지 않다면 player를 Viewable 시키기

        if (tempSongList.size() == 0) {
            findViewById(R.id.rl_player_jacket_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);

        }
    }

    // 앨범 pager를 현재 재생 중인 곡 위치로 이동시키는 함수
    private void changeAlbumPagerAdapter() {
        try {
            // Moves the pager to the service index. The caller decides the scroll state first,
            // which controls whether onPageSelected starts playback.
            mPager.setCurrentItem(mService.getIndex());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 페이지에 따라 음악을 play해주는 함수
    private void changeMusicForPage(int position) {
        try {
            // The page number goes to the service as is, which works because the pager shows the
            // same order the service indexes.
            mService.startIndexPlay(position);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @SuppressLint("NewApi")
    private void setSongInfo(int position) {

        String artistName = "";
        String songName = "";
        String albumName = "";


        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
        if(mShuffleMode == 0) {
            tempSongList = mSongList;
        } else if (mShuffleMode == 1) {
            tempSongList = mShuffleSongList;
        }

        if(tempSongList.size() > 0 && position > tempSongList.size() - 1) {
            position = tempSongList.size() -1;
        }

        if(position < 0) {
            position = 0;
        }

        if (tempSongList.size() > 0) {

            ArrayList<ArtistEntry> arrList = tempSongList.get(position).getArtistEntrys();
            if(arrList.size() > 0){
                ArtistEntry entry = arrList.get(0);
                artistName = entry.getName();
            }

            songName = tempSongList.get(position).getName();
            albumName =  tempSongList.get(position).getAlbumEntry().getName();
        }


        Logger.d("MusicPlayerActivity", "songName = " + songName);

        song.setText(songName);
        artist.setText(artistName);
        album.setText(albumName);

        setFunctionButtons(position, tempSongList);

        if (listAdapter != null) {

            if(mShuffleMode == 0) {
                //순차 재생에서는 position을 그대로 사용
            } else if (mShuffleMode == 1) {
                // The pager position is shuffled, so it is swapped for the song's row in
                // mSongList.
                if( mShuffleSongList.size() > 0 && mSongList.size() > 0 )
                {
                    SongEntry songEntry = mShuffleSongList.get(position);
                    int currentPlayingIndex = mSongList.indexOf( songEntry );
                    //mShuffleList에서 Position에 해당하는 곡을 실제 MusicList의 위치값으로 대체함.
                    position = currentPlayingIndex;
                }
            }

            ((PlayerListAdapter) listAdapter).setPlayingPosition(position);

            listAdapter.notifyDataSetChanged();
            // The list scrolls only when the row is at or past the first or last visible row.
            if(mListView.getFirstVisiblePosition() + 1 > position || position > mListView.getLastVisiblePosition() - 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    mListView.setSelection( position );
                }
                else {
                    mListView.setSelection(position);
                }
            }
        }
    }

    private void setFunctionButtons(int position, ArrayList<SongEntry> tempSongList) {

        if(mService == null || tempSongList == null || tempSongList.size() <= 0) {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
            isMusic_video = false;
            return;
        }

        String tID ="";
        String kID="";


        // This early share setting is decided again below, after the MP3 tId fallback.
        if(tempSongList.get(position).getAlbumEntry().gettId().length() < 9) {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(true);
        }
        if (!SoriUtils.isLogin(this)) {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
        }
        ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(true);
        ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(true);

        String aID="";
        if(tempSongList.size() > position) {
            tempSongList.get(position).isEml();
        }


        if (tempSongList.get(position).getType().equals("MP3")) {
            kID = tempSongList.get(position)
                    .getKid();
            tID = tempSongList.get(position)
                    .getAlbumEntry().gettId();
            aID = tempSongList.get(position)
                    .getArtistEntrys().get(0).getaId();
            if (tID.length() < 9 && kID.length() > 9) {
                // For a local MP3 with a short tId, the first 9 characters of a kid longer than 9
                // stand in for it, so a 12-character kid supplies 9 characters.
                tID = kID.substring(0, 9);	// tID가 짧으면 kID 앞 9자리로 대체
            }

        } else {

            kID = tempSongList.get(position)
                    .getKid();
            tID = tempSongList.get(position)
                    .getAlbumEntry().gettId();
            aID = tempSongList.get(position)
                    .getArtistEntrys().get(0).getaId();
        }
        if (tID.length() < 9
                || (tempSongList == null || tempSongList.size() <= 0)) {
            ((ImageButton) findViewById(R.id.ib_player_sns))
                    .setEnabled(false);
        } else {
            ((ImageButton) findViewById(R.id.ib_player_sns))
                    .setEnabled(true);
        }

        // An MP3 with a kid of 9 or more characters triggers checkAIDForVisible. That request uses
        // the service's current kid, not this entry's.
        if (tempSongList.get(position).getType().equals("MP3")) {
            if (kID.length() >= 9) {
                checkAIDForVisible();
            }
        } else {
            aID.length();
        }

        isMusic_video = false;

        SongEntry tempSongEntry = tempSongList.get(position);
        // A video needs both an mvkey and a url.
        if(tempSongEntry.getMusicVideoEntry() != null) {
            if(!TextUtils.isEmpty(tempSongEntry.getMusicVideoEntry().getMvkey()) && !TextUtils.isEmpty(tempSongEntry.getMusicVideoEntry().getUrl())) {
                isMusic_video = true;
            }
        }

        if (tempSongList.get(position).getKid().length() > 0) {
            if (!SoriUtils.isLogin(this)) {
                ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
            }
        } else {
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
        }

        // position is never negative here, because setSongInfo clamps it and other callers pass a
        // service index within the list.
        if (position < 0) {
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        } else {
            if (tempSongList.get(position).getKid().length() > 0) {
                ((ImageView) findViewById(R.id.ib_player_add)).setEnabled(true);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            }

            if (tempSongList.get(position).getType().equals("MP3")) {
                ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
            } else {
                ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(true);
            }
        }


        // Checked last so it overrides every earlier enable.
        if(Ticket.getInstance(this).loadUserPermission() <= -1){
            ((ImageButton) findViewById(R.id.ib_player_sns)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_add)).setEnabled(false);
            ((ImageButton) findViewById(R.id.ib_player_down)).setEnabled(false);
        }

    }

    /**
     * 해당 아이템에대한 아티스트 정보를 가져와서 처리한다.
     */
    private void checkAIDForArtistDetailView() {
        // Asks the song endpoint for song and album details (musicoptions[0]=songbasic,
        // musicoptions[1]=albumbasic). With more than one artist a picker is shown, with none a
        // toast appears, and with one the artist screen opens if the id starts with "A".
        try {
            String kID = mService.getKid();
            String url = SoriUtils.getMusicBaseUrl(mContext) + "/music/song/%s/json?";

            url = String.format(url, kID);

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    0), "songbasic"));
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    1), "albumbasic"));

            RequestApiBO.requestApiCall(this, url, new ConnectionListener.BaseMessageListener() {

                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {

                    if (aBaseMessage != null) {

                        // 정상적으로aID 받음
                        SongEntry songEntry = (SongEntry) aBaseMessage;
                        ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
                        if(artistEntrys.size() > 1) {
                            listDialogFragment = ArtistListDialogFragment.getInstance(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ArtistEntry artistEntry = listDialogFragment.getItem( position );
                                    // The picker opens the artist only when
                                    // ArtistManager.isArtistData accepts the id. Otherwise the
                                    // dialog stays open.
                                    if( ArtistManager.isArtistData(mContext, artistEntry.getaId()) ) {
                                        ArtistManager.moveArtistActivity(mContext, artistEntry.getaId(), artistEntry.getName(), artistEntry.getPicturesExistCheckEntry());
                                        listDialogFragment.dismiss();
                                    }
                                }
                            });
                            listDialogFragment.setList(artistEntrys);
                            listDialogFragment.show(getSupportFragmentManager(),"");
                            listDialogFragment.setTitle(getString(R.string.player_select_artist));
                        } else if (artistEntrys.isEmpty()) {
                            Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                        } else {
                            String artistID = artistEntrys.get(0).getaId();
                            String artistName = artistEntrys.get(0).getName();

                            if( !artistID.startsWith("A") )
                            {
                                Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                            } else {
                                ArtistManager.moveArtistActivity(mContext, artistID, artistName, artistEntrys.get(0).getPicturesExistCheckEntry());
                            }
                        }

                    } else {

                        Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                    }

                }

            }, new SongConverter(), values);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 해당 아이템에대한 아티스트 정보를 가져와서 존재 여부를 판단한다.
     */
    private void checkAIDForVisible() {
        // Only the first artist's id is posted to mArtistButtonUpdateHandler. A response with no
        // artists sends a message without an object, which the handler ignores.
        try {

            String kID = mService.getKid();

            String url = SoriUtils.getMusicBaseUrl(mContext) + "/music/song/%s/json?";

            url = String.format(url, kID);

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]",
                    0), "songbasic"));

            RequestApiBO.requestApiCall(this, url, new ConnectionListener.BaseMessageListener() {

                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {

                    if (aBaseMessage != null) {

                        Message msg = mArtistButtonUpdateHandler.obtainMessage();

                        // 정상적으로aID 받음
                        SongEntry songEntry = (SongEntry) aBaseMessage;
                        ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();
                        if(artistEntrys.size() > 0) {
                            msg.obj = artistEntrys.get(0).getaId();
                        }

                        mArtistButtonUpdateHandler.sendMessage(msg);

                    }
                }

            }, new SongConverter(), values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setAlbumPager() {

        initList();

        setAlbumPagerAdapter();

    }

    private void setListVisibility() {
        // Switches between the main container and the list layout, then inverts
        // isNowPlayingListviewVisible and clears edit mode, whichever branch runs.
        if (isNowPlayingListviewVisible) {
            findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_player_info2).setVisibility(View.GONE);
            findViewById(R.id.ib_player_volume).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_list).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_player_main_container).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_player_list).setVisibility(View.GONE);
            findViewById(R.id.ll_player_list).setVisibility(View.GONE);
            findViewById(R.id.ib_player_edit).setVisibility(View.GONE);
            findViewById(R.id.fl_player_album_mini).setVisibility(View.GONE);
            // The flags are set before setEditView, so it draws the non-edit layout.
            isNowPlayingListviewVisible = false;
            isNowPlayingListViewEditMode = false;
            setEditView();

            try {
                ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

                if(mShuffleMode == 0) {
                    tempSongList = mSongList;
                } else if (mShuffleMode == 1) {
                    tempSongList = mShuffleSongList;
                }

                // The buttons are only refreshed when the service index lies inside the current
                // list.
                int currentServiceIndex = mService.getIndex();
                if(tempSongList.size() > currentServiceIndex) {
                    setFunctionButtons(currentServiceIndex, tempSongList);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } else {
            findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info).setVisibility(View.GONE);
            findViewById(R.id.ll_player_info2).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_volume).setVisibility(View.GONE);
            vVolumLayout.setVisibility(View.GONE);
            findViewById(R.id.ib_player_list).setVisibility(View.GONE);
            findViewById(R.id.ll_player_main_container).setVisibility(View.GONE);
            findViewById(R.id.tv_player_list).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_normal);

            findViewById(R.id.ll_player_list).setVisibility(View.VISIBLE);
            findViewById(R.id.ib_player_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_player_album_mini).setVisibility(View.VISIBLE);

            // List add and download are available only to logged-in users.
            if (SoriUtils.isLogin(this)) {
                enablePlaylistAddButton();
                enablePlaylistDownloadButton();
            }
            else {
                disablePlaylistAddButton();
                disablePlaylistDownloadButton();
            }

            // The 50 ms delay lets the list appear before it is scrolled. It selects the row above
            // the playing one so that row is not pinned to the top. Index 7 selects 6, and index 0
            // selects 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        listAdapter.notifyDataSetChanged();

                        int position = mService.getIndex();
                        if (position - 1 >= 0)
                            mListView.setSelection(position - 1);
                        else
                            mListView.setSelection(position);

                        showDoingInfo();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }, 50);
            isNowPlayingListviewVisible = true;
            isNowPlayingListViewEditMode = false;
        }

    }

    /**
     * Each enable or disable helper switches the tap area and its label together, so the two never
     * disagree.
     */
    private void enablePlaylistDownloadButton() {
        findViewById(R.id.tv_player_list_down_area).setEnabled(true);
        findViewById(R.id.tv_player_list_down).setEnabled(true);
    }

    private void disablePlaylistDownloadButton() {
        findViewById(R.id.tv_player_list_down_area).setEnabled(false);
        findViewById(R.id.tv_player_list_down).setEnabled(false);
    }

    private void enablePlaylistAddButton() {
        findViewById(R.id.tv_player_list_add_area).setEnabled(true);
        findViewById(R.id.tv_player_list_add).setEnabled(true);
    }

    private void disablePlaylistAddButton() {
        findViewById(R.id.tv_player_list_add_area).setEnabled(false);
        findViewById(R.id.tv_player_list_add).setEnabled(false);
    }
    private void enablePlaylistDeleteButton() {
        findViewById(R.id.tv_player_list_delete_area).setEnabled(true);
        findViewById(R.id.tv_player_list_delete).setEnabled(true);
    }

    private void disablePlaylistDeleteButton() {
        findViewById(R.id.tv_player_list_delete_area).setEnabled(false);
        findViewById(R.id.tv_player_list_delete).setEnabled(false);
    }
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode a tap toggles the row and recomputes the action bar. Download is off when
		// every selected row is MP3, add is off when every selected row has an empty kid, and
		// delete is on whenever any row is selected. With 3 selected, 2 of them MP3, download
		// stays on.
		if (isNowPlayingListViewEditMode) {
			// Delete Mode
			int download_complete_count = 0;
			int device_file_count = 0;
			SoriAdapterImpl songAdapterImpl = ((SoriAdapterImpl) listAdapter);
			songAdapterImpl.toggleSelection(position);
			showDoingInfo();
			View layout = findViewById(R.id.ll_player_list_option_container);
			layout.setVisibility(View.VISIBLE);

			if (songAdapterImpl.getSelectedCount() > 0) {
				for (int i = 0; i < songAdapterImpl.getEntries().size(); i++) {
					SparseBooleanArray sparsebooleanarray = songAdapterImpl.getSelectedIds();
					SongEntry songentry = (SongEntry) songAdapterImpl.getEntries().get(i);
					if (sparsebooleanarray.get(i) && songentry.getType().equals("MP3")) {
						download_complete_count++;
					}

					// A kid of "" marks a file that exists only on the device. A null kid is not
					// counted.
					if (sparsebooleanarray.get(i) && (songentry.getKid() != null && songentry.getKid().equals(""))) {
						device_file_count++;
					}
				}

				if (download_complete_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistDownloadButton();
				} else {
					enablePlaylistDownloadButton();
				}
				
				// 추가 가능 곡이 선택되어 있지 않은경우 추가 disable
				if (device_file_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistAddButton();
				} else {
					
					enablePlaylistAddButton();
				}
				
				enablePlaylistDeleteButton();
			} else {
				disablePlaylistAddButton();
				disablePlaylistDownloadButton();
				disablePlaylistDeleteButton();
			}

			// The select-all label turns into deselect only when every row is selected.
			if (songAdapterImpl.getSelectedCount() == mSongList.size()) {
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_deselect);
			} else {
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_select_all);
				getCheckSongEntrys(getCheckedIdList());
			}

			listAdapter.notifyDataSetChanged();
		} else if (mSongList != null && mShuffleSongList != null && mSongList.size() != 0) {
			// Outside edit mode the tapped stored row is turned into a shuffled position when
			// shuffle is on, because the pager and service use that order.
			SongEntry songEntry = new SongEntry();
			int tempMode = mShuffleMode;

			// 셔플 모드에서는 셔플 목록에서의 위치로 변환
			if (tempMode == 1) {
				// In shuffle mode, an empty shuffled list means there is no position to play.
				if (mShuffleSongList.size() == 0) {
					return;
				}
				songEntry = mSongList.get(position);
				position = mShuffleSongList.indexOf(songEntry);
			}

			try {
				int playIndex = mService.getIndex();
				int shuffleIndex;
				if (tempMode == 1) {
					shuffleIndex = mService.getIndex();
				} else {
					shuffleIndex = playIndex;
				}

				// Tapping the song that is already playing restarts it from 0 instead of reopening
				// it.
				if (shuffleIndex == position) {
					mService.seekTo(0); // 현재의 플레이 시간을 다시 시작 지점으로 이동
					mService.play();
					return;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			// The pager moves with the dragging state set, so onPageSelected queues message 13 and
			// the song starts a second later.
			mPageScrollState = 1;
			mPager.setCurrentItem(position, false);
		}


	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is a row in stored order. Returning true consumes the long press, so no
		// click follows.
		SongEntry _view = mSongList.get(position);

		sendPlayAdd(_view.getName(), mSongList.get(position), false, position);
		return true;
	}

	public void startPlay(final int position) {
		// Adult songs only show AdultDialog. Otherwise the pager is moved on the main thread and
		// the service asked to play the index, after which the progress dialog is closed.
		if(mSongList.get(position).isAdult()) {
			AdultDialog mAdultDialog = new AdultDialog(this, 1, 1, getString(R.string.play), new MusicPlayManager.OnAdultDialogClickListener() {

				@Override
				public void onAdultClick(final CustomDialog _customDialog) {
					
				}
			});
			mAdultDialog.show();
		} else {
			try {
				// 주어진 인덱스에 재생을 요청한다.
				mHandler.post(new Runnable() {
					public void run() {
						mPageScrollState = 1;
						mPager.setCurrentItem(position, false);
					}
				});
				mService.startIndexPlay(position);
			} catch (Exception e) {
				Logger.error(e);
			}

			mHandler.post(new Runnable() {
				public void run() {
					mDialog.closeDialog();
				}
			});
		}
		
	}

	// try catch 처리함
	private void adapterChange() {
		// A missing adapter or similar failure is only logged.
		try {
			if (mService != null && isNowPlayingListviewVisible) {
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode, then switches the list flag's layout while not paused, then
		// closes the popup. Only after that does it finish through playerFinish.
		if (isNowPlayingListviewVisible) { // 현재 재생 목록 보이는 경우
			if (isNowPlayingListViewEditMode) { // 편집 모드일때
				isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
				setEditView();
				if (mListView != null) {
					mListView.setOnItemLongClickListener(this);
				}
			} else {
				if(!isPause)
				setListVisibility();
			}
		} else {
			// mPopupWindow exists from createViews, so no null check is needed.
			if (mPopupWindow.isShowing()) { // 팝업이 떠 있는 경우
				optionMenuPopWindowToggles();
			} else {
				if(!isPause) {
					playerFinish();
					super.onBackPressed();
				}
			}
		}
	}

	// BACK키 , 닫기 버튼 클릭 시에 동작
	private void playerFinish() {
		// If the service reports no live client, MainActivity is brought up with CLEAR_TOP and
		// SINGLE_TOP. Otherwise, if this is the only tracked activity, ActivityByPass is started.
		// Either way the player finishes and slides out downward.
		try {
			if (!mService.isAliveClient()) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else if (SoriApplication.classTask.size() <= 1) {
				Intent intent = new Intent(this, ActivityByPass.class);
				startActivity(intent);
			} 
		} catch (Exception e) {
			Logger.error(e);
		}

		finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
		
	}

	/**
	 * 클릭이벤트를 처리하는 메소드
	 */
	public void onClick(View view) {
		// Dispatches on view id. updateWidget runs at the end unless a branch returned early.
		if (view.getId() == R.id.ib_player_play) { // 컨트롤 버튼 - 플레이 버튼
			pausePlay();
		} else if (view.getId() == R.id.ib_player_prev) { // 컨트롤 버튼 - 이전 곡 버튼
			// The click that ends a long-press seek is ignored here, because longclick_next_prev
			// was set on release.
			if(!longclick_next_prev){
				// 이전곡을 재생한다.
				prevPlay();
            }
		} else if (view.getId() == R.id.ib_player_next) { // 컨트롤 버튼 - 다음 곡 버튼
			if(!longclick_next_prev){
				// 다음 곡을 재생한다.
				nextPlay();
            }
		} else if (view.getId() == R.id.ib_player_repeat) { // 컨트롤 버튼 - 반복
			changeRepeat();
		} else if (view.getId() == R.id.ib_player_shuffle) { // 컨트롤 버튼 - 셔플
			changeShuffle();
		} else if (view.getId() == R.id.ib_player_list) { // 컨트롤 버튼 - 재생목록 버튼
			onPlayList();

		} else if (view.getId() == R.id.fl_player_album_mini) { // LIST VIEW - 미니 앨범 이미지
			setListVisibility();
			
		} else if (view.getId() == R.id.ib_player_edit) { // LIST VIEW - 편집버튼
			// Row long-press is switched off in edit mode and restored when edit mode ends.
			isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
			if (isNowPlayingListViewEditMode) {
				if (mListView != null) {
					mListView.setOnItemLongClickListener(null);
				}
			} else {
				if (mListView != null) {
					mListView.setOnItemLongClickListener(this);
				}
			}
			setEditView();

		} else if (view.getId() == R.id.ib_player_volume) { // 컨트롤 버튼 - 볼륨 버튼
			// The hide timer starts first. Showing the panel also shows the touch-catching view,
			// so a tap outside hides the panel again.
			volumeGoneTimer();
			if (vVolumLayout.getVisibility() == View.VISIBLE) {
				vVolumLayout.setVisibility(View.GONE);
				btnVolume.setSelected(true);
			} else {
				findViewById(R.id.player_volume_touch_view).setVisibility(View.VISIBLE);
				vVolumLayout.setVisibility(View.VISIBLE);
				vVolumLayout.bringToFront();
				vVolumLayout.invalidate();
				btnVolume.setSelected(false);
			}
		} else if (view.getId() == R.id.ib_player_close) {
			playerFinish();
		} else if (view.getId() == R.id.tv_player_list_allselect_area) { // 재생목록 편집 - 전체선택 버튼

			SoriAdapterImpl songAdapterImpl = (SoriAdapterImpl) listAdapter;
			
			// When every row is already selected, this clears the selection and disables all three
			// actions. Otherwise it selects all rows and counts MP3 and device-only rows with the
			// same rules as onItemClick.
			if (songAdapterImpl.getSelectedCount() == mSongList.size()) { // 모두 선택된 경우

				for (int i = 0; i < mSongList.size(); i++) {
					songAdapterImpl.setSelection(i, false);
				}
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_select_all);
				
				// 전체 선택해제일때 추가. 다운로드 disable
				findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);
				disablePlaylistAddButton();
				disablePlaylistDeleteButton();
				disablePlaylistDownloadButton();
			} else {
				for (int i = 0; i < mSongList.size(); i++) {
					songAdapterImpl.setSelection(i, true);
				}

				int download_complete_count = 0;
				int device_file_count = 0;

				for (int i = 0; i < songAdapterImpl.getEntries().size(); i++) {
					SparseBooleanArray sparsebooleanarray = songAdapterImpl.getSelectedIds();
					SongEntry songentry = (SongEntry) songAdapterImpl.getEntries().get(i);
					if (sparsebooleanarray.get(i) && songentry.getType().equals("MP3")) {
						download_complete_count++;
					}

					if (sparsebooleanarray.get(i) && (songentry.getKid() != null && songentry.getKid().equals(""))) {
						device_file_count++;
					}
				}

				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_deselect);
				
				findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);

				if (download_complete_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistDownloadButton();
				} else {
					enablePlaylistDownloadButton();
				}

				if (device_file_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistAddButton();
				} else {
					enablePlaylistAddButton();
				}
				enablePlaylistDeleteButton();
			}

			showDoingInfo();

			listAdapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.ib_player_induction_close) {
			// Both induction controls set the static flag, so the banner is not offered again in
			// this process.
			login_popup_open = true;
			findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
		} else if (view.getId() == R.id.bt_player_induction) {
			login_popup_open = true;
			findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
			// A permission of -1 or less starts the login flow. Otherwise the ticket page from
			// ConfigManager opens in WebViewActivity.
			if (Ticket.getInstance(this).loadUserPermission() <= -1) {
				requestAccessToken();
			} else {
				// 티켓 확인 URL 을 웹뷰로 연다
				final ConfigManager manager = ConfigManager.getInstance();

				Intent webIntent = new Intent(
						mContext, WebViewActivity.class);
				webIntent.putExtra(
						"WEB_VIEW_URL",
						manager.getTicketURL(mContext));
				webIntent.putExtra(
						"WEB_VIEW_TITLE",
						getString(R.string.left_menu_item_array_0005));

				webIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(webIntent);
			}
		} else {

			FragmentManager fm = getSupportFragmentManager();

			if (view.getId() == R.id.ib_player_sns) {

		    	// Sharing needs login, a non-empty kid and a non-empty current list. The shared
		    	// entry is the one at the service index.
		    	if(!SoriUtils.isLogin(this)) {
		    		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		    		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		    		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
		    			
		    			@Override
		    			public void onDismissDialog() {
		    				requestAccessToken();
		    			}
		    		});
		    		dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
		    		return;
		    	}
		    	
		    	try{
			    	if(mService == null || mService.getKid().length() == 0){
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}
			    	
			    } catch(RemoteException e) {
			    	e.printStackTrace();
	    			Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
	    			return;
		    	}
			    
			    ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
			    
				if (mShuffleMode == 0) {
					tempSongList = mSongList;
				} else if (mShuffleMode == 1) {
					tempSongList = mShuffleSongList;
				}
	    				    
				if(tempSongList == null || tempSongList.size() <= 0) {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}

				// Share 정보를 전달하고 다이얼로그를 보여주는 동작 수행
				SongEntry songEntry = new SongEntry();
				try{
					songEntry = tempSongList.get(mService.getIndex());
				} catch(RemoteException e) {
					Logger.error(e);
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
				
				ShareDialogFragment dialog = new ShareDialogFragment(MusicPlayerActivity.this);
				dialog.setSongData(songEntry);
				dialog.show(fm, "");

			} else if (view.getId() == R.id.ib_player_favorite) { // 관심
				MusicPlayerActivity.this.favorite_check();
			}  else if(view.getId() == R.id.ib_player_add){
		        // 회원 체크 수행
		        if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
		            // 비회원일 경우
		        	
		        	NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		    		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		    		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
		    			
		    			@Override
		    			public void onDismissDialog() {
		    				requestAccessToken();
		    			}
		    		});
		    		dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
		    		
		            return;
		        }
		        
		        // Adding needs a kid and a non-empty current list. The song at the service index
		        // is offered to MusicChartSongAddDialog.
		        try{
		        	if(mService == null || mService.getKid().length() == 0){
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}
		        	
		        	ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
		    		int tempMode = mShuffleMode;
		    		if (tempMode == 0) {
		    			tempSongList = mSongList;
		    		} else if (tempMode == 1) {
		    			tempSongList = mShuffleSongList;
		    		}
		    		
		    		if(tempSongList == null || tempSongList.size() <= 0) {
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}

				    ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();

				    songToAddPlaylist.add(tempSongList.get(mService
				            .getIndex()));

				    MusicChartSongAddDialog.showSongAddDialog(
				            mContext,
				            songToAddPlaylist,
				            new MusicChartSongAddDialog.OnSongAddComplete() {

				                @Override
				                public void onSongAddComplete() {

				                }
				            }, true, false);
				}catch(RemoteException e) {
					Logger.error(e);

					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
		        
			} else if(view.getId() == R.id.ib_player_down){

				// Downloads the song at the service index. An MP3 is already on the device, so it
				// only gets a toast.
				ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
				int tempMode = mShuffleMode;

				if (tempMode == 0) {
					tempSongList = mSongList;
				} else if (tempMode == 1) {
					tempSongList = mShuffleSongList;
				}
				
				if(tempSongList == null || tempSongList.size() <= 0) {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
	            ArrayList<SongEntry> arrDownSong = new ArrayList<SongEntry>();
	            
	            try {
	            	arrDownSong.add(tempSongList.get(mService.getIndex()));
				} catch (Exception e) {
					Logger.error(e);
				}
	            
	            try {
					if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
						Toast.makeText(this, R.string.player_song_is_already_exist,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (RemoteException e) {
					Logger.error(e);
					
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}

				if(arrDownSong.size() <= 0) {
					Toast.makeText(this, R.string.player_no_song_to_download, Toast.LENGTH_LONG).show();
					return ;
				}
				
				requestDownload(arrDownSong);
			} else if(view.getId() == R.id.tv_player_list_down_area){ // 재생목록 수정 - 다운로드
				// Needs a selection, then login. After the request starts, the selection is
				// cleared but edit mode stays on.
				if(getCheckedIdList().size() == 0) //길이가 0이면 return
					return;
				
				if(!SoriUtils.isLogin(MusicPlayerActivity.this)) { // 로그인상태 체크
					NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
					dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
					dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
						
						@Override
						public void onDismissDialog() {
							requestAccessToken();
						}
					});
					dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
				} else {
					requestDownload(getCheckSongEntrys(getCheckedIdList()));
					clearPlaylistEditMode();
				}
            } else if (view.getId() == R.id.tv_player_list_add_area) { // 재생목록 수정 - 담기
                // Adds the selected rows to a playlist, but only for a logged-in user.
                if(getCheckedIdList().size() == 0)
                    return;
                
                if(SoriUtils.isLogin(MusicPlayerActivity.this)) { // 로그인상태 체크
					try {
						if (mService != null) {
							ArrayList<SongEntry> songToAddPlaylist = 
									new ArrayList<SongEntry>();
							songToAddPlaylist.addAll(getCheckSongEntrys(getCheckedIdList()));

							MusicChartSongAddDialog.showSongAddDialog(
									mContext,
									songToAddPlaylist,
									new MusicChartSongAddDialog.OnSongAddComplete() {

										@Override
										public void onSongAddComplete() {

										}
									}, true, false);
						}
					} catch (Exception e) {

						Logger.error(e);
					}
					
				} else {
					NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
					dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
					dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
						
						@Override
						public void onDismissDialog() {
							requestAccessToken();
						}
					});
					dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
				}
                

            } else if(view.getId() == R.id.tv_player_list_delete_area){ // 재생목록 수정 - delete
				// When every row is selected and there is more than one, the full-clear dialog is
				// used. A one-song list with its only row selected goes through the per-row
				// dialog.
				if(getCheckedIdList().size() == 0)
					return;
				
				ArrayList<String> checkedIdList = getCheckedIdList();

				if(mSongList.size() == checkedIdList.size() && checkedIdList.size() != 1) {
					showDeleteConfirmDialog();
					return;
				} else
					showSongDeletePopup(checkedIdList);
			} else if(view.getId() == R.id.ib_player_lyric_zoom) {
				// Steps the lyric size through changeLyricSize.
				changeLyricSize();
			} else if(view.getId() == R.id.touch_view) {
				// Touch View 터치 시 메뉴 숨김
				optionMenuPopWindowToggles();
			} else if(view.getId() == R.id.player_volume_touch_view){
				// A tap outside the open volume panel hides the panel and this view.
				if(vVolumLayout.getVisibility() == View.VISIBLE){
					findViewById(R.id.player_volume_touch_view).setVisibility(View.GONE);
					vVolumLayout.setVisibility(View.GONE);
				}
			}
		}
		
		updateWidget();
	}

    private void showSongDeletePopup(final ArrayList<String> checkedIdList) {
        // Confirming deletes the checked rows and keeps the playing song in place. The rows
        // deleted above it are counted, and the service index is moved back by that count. If the
        // playing row itself was deleted, playback stops and the song now at that index starts
        // after a second.
        final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
        deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
        deleteDialogFragment.setMessage(String.format(getResources().getString(R.string.player_delete_list), checkedIdList.size()));
        deleteDialogFragment.setTitle(null);
        deleteDialogFragment.setOkButtonText(R.string.remove);
        deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //삭제 전, 스크롤 위치를 기억했다가 , 삭제진행 후 기억 장소로 이동
                int scrollposition = 0;
                // Nothing is on screen when the list has no rows, so the saved scroll stays 0.
                if (mListView.getChildAt(0) != null) {
                    scrollposition = mListView.getPositionForView(mListView.getChildAt(0));
                }

                int when_delete_index = 0;
                boolean bCurrentDelete = false;
                int current_list_index = 0;
                int shift_number = 0;
                //mShufflemode 가 OFF 일 때..
                if (mShuffleMode == 0) {
                    // The playing song's row in stored order is needed because the checked ids are
                    // stored rows.
                    try {
                        current_list_index = mService.getIndex();    // 리스트 상의 현재 posotion  getIndex 는 shuffle/ normal 에 따라 값 달라짐
                        //현재 재생중 곡 index가 제일 마지막 곡이고, repeat end 상태일 경우, plybtn 노출되도록
                        if (current_list_index == mSongList.size() - 1 && mRepeatMode == 0) {
                            MusicPlayerService.repeat_end = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    //mShufflemode 가 ON  일 때..
                } else if (mShuffleMode == 1) {
                    try {
                        SongEntry currentSong = mShuffleSongList.get(mService.getIndex());
                        current_list_index = mSongList.indexOf(currentSong);
                        //현재 재생중 곡 index가 제일 마지막 곡이고, repeat end 상태일 경우, plybtn 노출되도록
                        if (current_list_index == mSongList.size() - 1 && mRepeatMode == 0) {
                            MusicPlayerService.repeat_end = true;
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                //현재 재생중 index 와 delete position 비교하여 삭제한 리스트에 현재 해당 index 가 포함되어 있으면 true
                for (String position : checkedIdList) {
                    // If the playing row is 5 and rows 1, 3, 5 and 8 are deleted, the shift is 2
                    // and the current song is among those deleted.
                    if (current_list_index > Integer.parseInt(position)) {
                        shift_number++;
                    } else if (current_list_index == Integer.parseInt(position)) {
                        bCurrentDelete = true;
                    }
                }
                // A multi-row delete is not reflected in the cached lists, so after the table rows
                // go, initSongList and initList reload both orders.
                NowPlayingListDBManager nMgr = new NowPlayingListDBManager(MusicPlayerActivity.this);
                //	DB 에서 삭제
                nMgr.deleteNowPlayingList(getCheckSongEntrys(checkedIdList));
                //지운곡이 여러곡이면 개별적으로 SongList에 반영이 안되므로, 아래 작업 필수!
                MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList();
                //리스트 재설정
                initList();
                try {
                    // An index that falls past the end wraps to 0. Playing row 9 of 10 with rows 2
                    // and 9 deleted gives 8, which equals the new size, so the index becomes 0.
                    if (current_list_index - shift_number >= mSongList.size()) {
                        when_delete_index = 0;
                    } else {
                        when_delete_index = current_list_index - shift_number;
                    }

                    if (mShuffleMode == 0) {
                        mService.setIndex(when_delete_index);
                    } else if (mShuffleMode == 1) {
                        try {
                            //현재 재생곡이 삭제되는 경우와, 재생중이지 않은 곡이 삭제 되는 경우에 대해 모두 수행 되어야 함.
                            if (mSongList.size() > 0) {
                                // In shuffle mode the new stored row is turned into its position
                                // in the new shuffled order.
                                SongEntry currentSong = mSongList.get(when_delete_index);
                                when_delete_index = mShuffleSongList.indexOf(currentSong);
                                mService.setIndex(when_delete_index);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                try {
                    // Message 13 plays the song now at the service index after one second, and
                    // setSongInfo shows it at once.
                    if (bCurrentDelete) {
                        // 재생을 멈추고, repeat_end 상태로  ->> 버튼 노출 되도록
                        if (!mService.isPlaying()) {
                            MusicPlayerService.repeat_end = true;
                        }
                        mService.pause();
                        mService.stop();
                        runMessageDelayed(13, mService.getIndex());
                        setSongInfo(mService.getIndex());
                    }
                    // An empty queue resets the service and removes its notification.
                    if (mSongList == null || mSongList.size() <= 0) {
                        mService.stop();
                        mService.initSong();
                        //모두 삭제 시  -> 노티바제거
                        mService.releaseNotification();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                showDoingInfo();
                setListAdapter();
                //위젯 update 추가
                updateWidget();
                ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
                if (mShuffleMode == 0) {
                    currentArrayList = mSongList;
                } else if (mShuffleMode == 1) {
                    currentArrayList = mShuffleSongList;
                }
                if (currentArrayList != null) {
                    try {
                        mPlayerPagerAdapter = new PlayerPagerAdapter(MusicPlayerActivity.this, currentArrayList);
                        mPager.setAdapter(mPlayerPagerAdapter);
                        mPager.setOnPageChangeListener(mPageChangeListener);
                        // Idle is set before the pager moves, so the rebuild does not play a page.
                        mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
                        mPager.setCurrentItem(mService.getIndex());
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                }
                setEditView();
                //삭제 전 기억해 두었던 위치로 이동 --> 현재 재생중인 노래가 잘리지 않도록 이동하도록
                //최상단 이거나 최하단에 있는 곡을 삭제한 경우에는 위, 아래로 1칸씩 이동
                if (mListView.getFirstVisiblePosition() + 1 > scrollposition || scrollposition > mListView.getLastVisiblePosition() - 1) {
                    // Puts the list back near where it was, one row higher, if the saved row is at
                    // an edge.
                    if (scrollposition - 1 >= 0) {
                        mListView.setSelection(scrollposition - 1);
                    } else {
                        mListView.setSelection(scrollposition);
                    }
                }

                try {
                    updateTrackInfo();
                } catch (RemoteException e) {
                    Logger.error(e);
                }

                Toast.makeText(MusicPlayerActivity.this, R.string.player_list_delete_done, Toast.LENGTH_SHORT).show();

                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.show();
    }

    /**
     * 현재 곡의 좋아요 상태를 추가 또는 삭제 요청한다. 로그인이 필요하면 로그인 팝업을 띄운다.
     */
    private void favorite_check() {
        // With an empty queue there is nothing to mark. Otherwise login and a kid are needed. The
        // request is an add or a delete depending on isFavorite, and FavoriteMessageListener
        // updates the state.
        if (mSongList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.mini_player_title_default_text, Toast.LENGTH_SHORT).show();
        } else {
            if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
                final NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
                dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
                dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
                    @Override
                    public void onDismissDialog() {
                        requestAccessToken();      //requestAccessToken
                    }
                });
                dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
            } else {
                try {
                    if (mService == null) {
                        Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mService.getKid().length() == 0) {
                        Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (RemoteException e) {
                    Logger.error(e);

                    Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (isFavorite) {
                        FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(MusicPlayerActivity.this, "KID", mService.getKid(), new FavoriteMessageListener());
                    } else {
                        FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(MusicPlayerActivity.this, "KID", mService.getKid(), new FavoriteMessageListener());
                    }
                } catch (RemoteException e) {
                    Logger.error(e);
                    Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private void move_artist_view() {
        // Needs a connected service, a non-empty current list and a kid of at least 9 characters.
        // The artist is then resolved through checkAIDForArtistDetailView over the network.
        try {
            if (mService == null || (mShuffleMode == 0 && mSongList.size() == 0) || (mShuffleMode == 1 && mShuffleSongList.size() == 0)) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        String kid = "";
        try {
            kid = mService.getKid();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //sanity check
        if (kid.length() < 9 || TextUtils.isEmpty(kid)) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            if (SoriUtils.isNetworkUseable(mContext)) {
                checkAIDForArtistDetailView();
            } else {
                Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void move_songinfo_view() {
        // The album id is taken from the service, using the kid fallback for MP3s shorter than 9.
        // SongInfoActivity is opened only when the network works and MusicPlayManager.onCheckAdult
        // returns false for the current song.
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 0 && mSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 1 && mShuffleSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        //shuffle OFF 일때
        ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
        if (mShuffleMode == 0) {
            currentArrayList = mSongList;
        }
        //shuffle ON 일 때. -> mShuffleSonList 에는 mShuffle Mode 상태에서의 리스트가 들어 있음.
        else if (mShuffleMode == 1) {
            currentArrayList = mShuffleSongList;
        }
        if (currentArrayList == null || currentArrayList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SongEntry currentSong = currentArrayList.get(mService.getIndex());
            String kid = mService.getKid();
            String tid = mService.getAlbumId();
            String album_name = mService.getMusicName();

            if (mService.getMusicType().equals("MP3")) {
                if (tid.length() < 9 && kid.length() > 9) {
                    tid = kid.substring(0, 9);
                }

            }
            if (tid.length() < 9) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!SoriUtils.isNetworkUseable(mContext)) {
                    Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<SongEntry> SongEntrys = new ArrayList<SongEntry>();
                    SongEntrys.add(currentSong);
                    if (!MusicPlayManager.getInstance().onCheckAdult(MusicPlayerActivity.this, SongEntrys, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {
                        @Override
                        public void onAdultClick(CustomDialog adultDialog) {
                            // Nothing doing
                        }
                    })) {
                        Intent intent = new Intent(MusicPlayerActivity.this, SongInfoActivity.class);
                        intent.putExtra("TITLE_NAME", album_name);
                        intent.putExtra("TID", tid);
                        intent.putExtra("KID", kid);
                        startActivity(intent);
                    }
                }
            }
        } catch (RemoteException e) {
            Logger.error(e);
            Toast.makeText(MusicPlayerActivity.this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    private void move_album_view() {
        // Uses the same tId rule as move_songinfo_view and opens the album through AlbumManager
        // once the network is available.
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 0 && mSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else if (mShuffleMode == 1 && mShuffleSongList.size() == 0) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String album_name = "";
            String kid = "";
            String tid = "";

            kid = mService.getKid();
            tid = mService.getAlbumId();
            album_name = mService.getAlbumName();
            if (mService.getMusicType().equals("MP3")) {
                if (tid.length() < 9 && kid.length() > 9) {
                    tid = kid.substring(0, 9);
                }
            }
            if (tid.length() < 9) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!SoriUtils.isNetworkUseable(mContext)) {
                    Toast.makeText(MusicPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                } else {
                    AlbumManager.moveAlbumActivity(mContext, tid, album_name, 0L, null);
                }
            }
        } catch (RemoteException e) {
            Logger.error(e);
            Toast.makeText(MusicPlayerActivity.this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();

        }
    }

    private void move_video_view() {
        // Needs a video entry with both key and url. An adult video is refused unless adult auth
        // is saved. Otherwise the progress dialog is shown and MusicVideoManager receives all the
        // song fields.
        try {
            if (mService == null) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Logger.error(e);

            Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        //shuffle OFF 일때
        ArrayList<SongEntry> currentArrayList = new ArrayList<SongEntry>();
        if (mShuffleMode == 0) {
            currentArrayList = mSongList;
        }
        //shuffle ON 일 때. -> mShuffleSonList 에는 mShuffle Mode 상태에서의 리스트가 들어 있음.
        else if (mShuffleMode == 1) {
            currentArrayList = mShuffleSongList;
        }
        if (currentArrayList == null || currentArrayList.size() <= 0) {
            Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            SongEntry currentSong = currentArrayList.get(mService.getIndex());
            Logger.d("MusicPlayerActivity", currentSong.getMusicVideoEntry() == null ? "null " : "");
            if (currentSong.getMusicVideoEntry() == null
                    || TextUtils.isEmpty(currentSong.getMusicVideoEntry().getMvkey()) || TextUtils.isEmpty(currentSong.getMusicVideoEntry().getUrl())) {
                Toast.makeText(MusicPlayerActivity.this, R.string.player_mv_info_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                Logger.d("MusicPlayerActivity", "songEntry.getMusicVideoEntry().getMvkey() = " + currentSong.getMusicVideoEntry().getMvkey());
                Logger.d("MusicPlayerActivity", "songEntry.getMusicVideoEntry().getUrl() = " + currentSong.getMusicVideoEntry().getUrl());
                // 성인 인증 없이 성인 뮤직비디오는 재생 불가
                if (!new UserPrefManager(mContext).loadAdultAuth() && currentSong.getMusicVideoEntry().getAdult()) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.musicvideo_alert_adult),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (mDialog != null) {
                        mDialog.viewDialog();
                    }

                    MusicVideoManager.callMusicVideoCheck(mContext, currentSong.getMusicVideoEntry().isYoutube(), currentSong.getKid(), currentSong.getMusicVideoEntry().getMvkey(), currentSong.getAlbumEntry().gettId(),
                            currentSong.getMusicVideoEntry().getUrl(), currentSong.getMusicVideoEntry().getYoutubeUrl(), currentSong.getName(), currentSong.getArtistEntrys().get(0).getName(), currentSong.getAlbumEntry().getName(), mDialog);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void showDeleteConfirmDialog() {
        // Confirming stops the service, clears both lists in place, empties the table and song
        // manager, and rebuilds the adapters. It then leaves edit mode, resets the index to 0,
        // removes the notification and disables every action.
        final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
        deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
        deleteDialogFragment.setMessage(getResources().getString(R.string.player_delete_all_list));
        deleteDialogFragment.setTitle(null);
        deleteDialogFragment.setOkButtonText(R.string.remove);
        deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mService.pause();
                    mService.stop();
                    pause.setImageResource(R.drawable.selector_player_btn_play);
                    pause.setContentDescription(getString(R.string.play));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mSongList.clear();
                mShuffleSongList.clear();
                NowPlayingListDBManager nMgr = new NowPlayingListDBManager(MusicPlayerActivity.this);
                //	전체 삭제
                nMgr.deleteNowPlayingList();
                //전체 삭제 이므로 songlist 에 해당 곡들 다 빈 상태
                MusicSongManager.getInstance(mContext).initSongList();
                showDoingInfo();
                setListAdapter();
                setAlbumPagerAdapter();
                // Inverts edit mode, which ends it here because this dialog opens from edit mode.
                isNowPlayingListViewEditMode = isNowPlayingListViewEditMode ? false : true;
                setEditView();
                try {
                    updateTrackInfo();
                    //재생 인덱스를 0 으로 초기화
                    mService.setIndex(0);
                    //전체 삭제 시  -> 노티바제거
                    mService.releaseNotification();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // A null list and index -1 disable all four buttons.
                setFunctionButtons(-1, null);
                //위젯 update 추가
                updateWidget();
                disablePlaylistAddButton();
                disablePlaylistDownloadButton();
                disablePlaylistDeleteButton();
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                deleteDialogFragment.dismiss();
            }
        });
        deleteDialogFragment.show();
    }

	/**
	 * Built by TaskViewDBLyric for synced lyrics. setCurrentLyric returns early while it is null.
	 */
	private LyricAdapter adapter;
	
	/**
	 * Created on the worker thread in requestDownload and used from its callbacks.
	 */
	protected DownloadCartManager mDownloadCartManager;

	private void downloadAllSongs() {
		// Downloads every song in the current order once logged in, then clears the selection.
		if (!SoriUtils.isLogin(this)) { // 로그인 안되어 있을 경우
			NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
			dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
			dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {

				@Override
				public void onDismissDialog() {
					requestAccessToken();
				}
			});
			dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
		} else { //SKTID 로그인 상태
		ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
		if (mShuffleMode == 0) {
			tempSongList = mSongList;
		} else if (mShuffleMode == 1) {
			tempSongList = mShuffleSongList;
		}
		if (tempSongList != null && tempSongList.size() > 0) {
			requestDownload(tempSongList);
			clearPlaylistEditMode();
		} else {
			Toast.makeText(this, R.string.player_song_info_not_exist,
					Toast.LENGTH_SHORT).show();
		}
		}
	}
	
	private void requestDownload(final ArrayList<SongEntry> songEntries) {
		// The manager is built on a new thread. Each callback then posts back to the main thread
		// before touching views. A started download opens DownloadCartActivity, passing mNid once,
		// and sends an analytics event.
		mDialog.viewDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				mDownloadCartManager = new DownloadCartManager(
						MusicPlayerActivity.this, false,
						3, songEntries,
						new DownloadCartManager.CartEventListener() {

							@Override
							public void onDownloadStart() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
										Intent intent = new Intent(
												MusicPlayerActivity.this,
												DownloadCartActivity.class);
										// The nid goes out with the first download only.
										if (!TextUtils.isEmpty(mNid)) {
											intent.putExtra(
													"nid",
													mNid);
											mNid = "";
										}
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);

									    try {
									    	new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3),
											mService.getSinger(),Fields.contentGroup(4), mService.getAlbumName(),
										    Fields.contentGroup(5), mService.getMusicName(),Fields.customMetric(3),"1");
									    } catch (RemoteException e) {
											e.printStackTrace();
									    }
									}
								});
							}

							@Override
							public void onDownloadFail() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
									}
								});

							}

							@Override
							public void onNeedLogin() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										requestAccessToken();
									}
								});
							}

							@Override
							public void onShowLoginPopup() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
									}
								});
							}

							@Override
							public void onNetworkError() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mDialog.closeDialog();
										Toast.makeText(mContext,
												R.string.error_network_error, Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onShowAlertDialog(
									final String message,
									final boolean isDownloadStart,
									final boolean isAdult,
									final DownloadCartManager.CartEventListener cartListener) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mDownloadCartManager.showDownloadDialog(message, isDownloadStart, isAdult, cartListener);
									}
								});
								
							}
						});
			}
		}).start();
	}

	private void clearPlaylistEditMode() {
		((TextView) findViewById(R.id.tv_player_list_allselect)).setText(R.string.playlist_option_select_all);
		try {
			SoriAdapterImpl songAdapterImpl = ((SoriAdapterImpl) listAdapter);
			for (int i = 0; i < mSongList.size(); i++) {
				songAdapterImpl.setSelection(i, false);
			}
			listAdapter.notifyDataSetChanged();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		disablePlaylistAddButton();
		disablePlaylistDownloadButton();
		disablePlaylistDeleteButton();
	}

	/**
	 * @return 배율
	 */
	private float getDensity() {
		// Screen density factor, compared in the lyric size methods.
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * 가사 사이즈 변경하기
	 */
	private void changeLyricSize() {
		// Cycles 14, 18, 24 and back to 14, saving each step and applying it to the synced adapter
		// or the plain text view. The density branches all keep 14.
		int fontSize_1X = 14; // sp 기본가사 사이즈
		if (getDensity() == 2.0f) {
			fontSize_1X = 14;
		} else if (getDensity() == 3.0f) {
			fontSize_1X = 14;
		}

		if (mLyricSize == fontSize_1X) { // 기본사이즈일때 2배 사이즈
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_2x);
			mLyricSize = 18;
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
			.setImageResource(R.drawable.selector_player_btn_lyric_3x);
			mLyricSize = 24;
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_1x);
			mLyricSize = fontSize_1X;
		} else {
			// A stored size outside the cycle is reloaded from preferences and the method runs
			// again.
			try {
				mLyricSize = new CommonPrefManager(MusicPlayerActivity.this).loadPlayerLyricTextSize(mContext);
			} catch (Exception e) {
				Logger.error(e);
				mLyricSize = fontSize_1X;
			}
			changeLyricSize();
			return;
		}

		new CommonPrefManager(MusicPlayerActivity.this).savePlayerLyricTextSize(mLyricSize);

		if (isSyncLyric) {
			adapter.setLyricSize(Utils.dipToPx(MusicPlayerActivity.this,mLyricSize));
			adapter.notifyDataSetChanged();
		} else {
			tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dipToPx(MusicPlayerActivity.this, mLyricSize));
		}
	}

	/**
	 * 가사 사이즈 이미지 설정하기
	 */
	private void setLyricImg() {
		// Matches the zoom image to mLyricSize, reloading from preferences for any other value.
		int fontSize_1X = 14; // sp 기본가사 사이즈
		if (getDensity() == 2.0f) {
			fontSize_1X = 14;
		} else if (getDensity() == 3.0f) {
			fontSize_1X = 14;
		}

		if (mLyricSize == fontSize_1X) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_1x);
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_2x);
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
			.setImageResource(R.drawable.selector_player_btn_lyric_3x);
		}else {
			mLyricSize = new CommonPrefManager(MusicPlayerActivity.this).loadPlayerLyricTextSize(mContext);
			setLyricImg();
		}
	}

	/***
	 * 볼륨 view 숨기는 시간 Timer handler
	 */
	public void volumeGoneTimer() {
		// Repeated calls each post a runnable. volumeRunnable's time check lets only the one after
		// the last touch hide the panel.
		volumeVisibleTime = System.currentTimeMillis();
		volumeHandler.postDelayed(volumeRunnable, 3000);
	}

	/**
	 * 재생 음악리스트 view 위젯 관리(음악리즈트, 앨범페이저)
	 */
	private void setEditView() {
		showDoingInfo();
		// Dragging follows edit mode alone. The edit layout also needs the list flag to be true.
		mListView.setDragEnabled(isNowPlayingListViewEditMode); // mListView
																// Drag유무 설정
		if (isNowPlayingListViewEditMode && isNowPlayingListviewVisible) {
			((TextView) findViewById(R.id.ib_player_edit)).setText(R.string.playlist_option_confirm);
			((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_edit);
			findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_player_seekbar).setVisibility(View.GONE);
			findViewById(R.id.rl_player_controls).setVisibility(View.GONE);
			findViewById(R.id.play_list_top_charts_btn).setVisibility(View.GONE);
			// In edit mode the adapter has to exist for this cast. With no rows selected, all
			// three actions start disabled.
			if (((PlayerListAdapter)listAdapter).getSelectedCount() == 0) {
				disablePlaylistAddButton();
				disablePlaylistDownloadButton();
				disablePlaylistDeleteButton();
			}
		} else {
			findViewById(R.id.ll_player_list_option_container).setVisibility(View.GONE);
			findViewById(R.id.rl_player_seekbar).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_player_controls).setVisibility(View.VISIBLE);
			findViewById(R.id.play_list_top_charts_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ib_player_edit)).setText(R.string.playlist_option_edit_select);
			((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_normal);
			// Leaving edit mode drops any selection and resets the select-all label.
			if(listAdapter != null){
				((PlayerListAdapter)listAdapter).removeSelection();
			}
			((TextView) findViewById(R.id.tv_player_list_allselect)).setText(R.string.playlist_option_select_all);
		}
		if (listAdapter != null) {
			((PlayerListAdapter) listAdapter).setEditMode(isNowPlayingListViewEditMode);
			listAdapter.notifyDataSetChanged();
		}

	}

	private void changeRepeat() {
		// Each step sets the local mode, sends it to the service and changes the icon. The order
		// is 2 to 1 to 0 to 2.
		switch (mRepeatMode) {

		case 2: // 전곡 반복 > 현재곡 반복
			try {
				mRepeatMode = 1;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_1_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;

		case 1: // 현재곡 반복 > 반복없음
			try {
				mRepeatMode = 0;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_noff_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;

		case 0: // 반복없음 > 전곡반복
			try {
				mRepeatMode = 2;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_all_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
	}

	private void changeServiceRepertMode(int repeat_all) {
		try {
			mService.setRepeatMode(repeat_all);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void changeShuffle() {// 플레이리스트 섞기
		// The mode is read from the service first, so a change made on the widget is respected.
		// Turning shuffle on or off keeps the same song playing by finding it in the new order and
		// moving the pager there while idle, which does not restart it.
		try {
			mShuffleMode = mService.getShuffleMode();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		switch (mShuffleMode) {

		case 0: // 플레이리스트 섞기를 사용할 경우
			if (mService != null && mSongList != null && mSongList.size() > 0) {
				try {
					int prevNormalServiceIndex = mService.getIndex();
					SongEntry prevNormalSongEntry;
					// An index past the end falls back to the last stored song.
					if (mSongList.size() > prevNormalServiceIndex) {
						prevNormalSongEntry = mSongList
								.get(prevNormalServiceIndex);
					} else {
						prevNormalSongEntry = mSongList
								.get(mSongList.size() - 1);
					}

					mShuffleMode = 1;
					shuffle.setImageResource(R.drawable.player_btn_shuffle_s);
					mService.setShuffleMode(mShuffleMode);

					mShuffleSongList = new ArrayList<SongEntry>();

					MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList(); // 수록곡 곡정보 초기화

					mShuffleSongList = MusicSongManager.getInstance(
							MusicPlayerActivity.this).getSongList(
							1);
					
					mPlayerPagerAdapter.changeSongList(mShuffleSongList); // view pager에 새로운 list적용
					// 현재재생되는 곡의index 를 정한다.
					int currentPlayingIndex = mShuffleSongList.indexOf(prevNormalSongEntry);
					// With stored order [A, B, C], B playing at 1, and a new shuffled order [C, A,
					// B], the index becomes 2.
					mService.setIndex(currentPlayingIndex);

					mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
					mPlayerPagerAdapter.notifyDataSetChanged();
					
					mPager.setCurrentItem(currentPlayingIndex,false);
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
			break;

		case 1: // 플레이 리스트 섞기 해제할 경우
			try {

				//섞기해제전 현재재생중인 곡의 번호를 저장한다.
				int prevPlayingSongIndexNo = 0;
				// The song's number is kept because the stored list is reloaded, and the row with
				// the same number is searched for below.
				if (mShuffleSongList != null && mShuffleSongList.size() > 0) {
					SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
					prevPlayingSongIndexNo = songEntry.getNo();
				}

				mShuffleMode = 0;
				shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
				mService.setShuffleMode(mShuffleMode);
				
				mSongList = new ArrayList<SongEntry>();
				MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList(); // 수록곡 곡정보 초기화
				
				//수록곡리스트목록을 받아온다.
				mSongList = MusicSongManager.getInstance(MusicPlayerActivity.this).getSongList(0);
				
				mPlayerPagerAdapter.changeSongList(mSongList); // view pager에새로운list적용
				mPlayerPagerAdapter.notifyDataSetChanged();
				
				//현재재생중이던 index 정보 갱신
				for(int i = 0 ; i < mSongList.size() ; i++){
					// Only the first matching number is used. If none matches, the index is left
					// as the service has it.
					int no = mSongList.get(i).getNo();
					if (prevPlayingSongIndexNo == no) {
						mService.setIndex(i);
						mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
						mPager.setCurrentItem(i, false);
						break;
					}
				}
				
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
	}

	private void nextPlay() {
		// The pager's next page is compared with the stored list size. At the end, for example
		// page 2 of 3, the service's own next decides what follows. Otherwise the pager moves with
		// the dragging state so the page plays. A single song with repeat on is also passed to the
		// service.
		int nextPosition = mPager.getCurrentItem() + 1;
		if (nextPosition >= mSongList.size()) {
			try {
				mService.next();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (nextPosition < mSongList.size()) {
			if (mRepeatMode == 0 || mSongList.size() != 1) {
				mPageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
				mPager.setCurrentItem(nextPosition);
			} else {
				try {
					mService.next();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void prevPlay() {
		// Within the first 3000 ms the previous page is shown, wrapping to the last page unless
		// repeat is off. At 2.5 s on page 0 with repeat on and 4 songs, that is page 3. Later than
		// 3000 ms the track restarts at 0, resuming first if stopped.
		int prevPosition;
		try {
			if (mService != null && mSongList != null && mSongList.size() > 0) {
				if (mService.getCurrentPosition() <= 3000) {
					prevPosition = mPager.getCurrentItem() - 1;
					if (prevPosition < 0) {
						if (mRepeatMode == 0) {
							Toast.makeText(this, R.string.player_first_song,
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							prevPosition = mSongList.size() - 1;
						}
					}
					// While stopped, the button shows the pause image ahead of the page starting.
					if (mPlayMode == 0) { // 멈춤일때
						setPauseButtonImage();
					}
					mPageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
					mPager.setCurrentItem(prevPosition);
				} else {
					if (mPlayMode == 0) { // 멈춤일때
						pausePlay();
					}
					mService.seekTo(0);
				}
			}

		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	private void runNext() {
		// The progress dialog is shown and the button set to its playing image before asking the
		// service for the next track.
		try {
			if (mService != null && mService.isInitialized()) {
				mDialog.viewDialog();
				if (mPlayMode == 0) { // 멈춤일때
					pause.setImageResource(R.drawable.selector_player_btn_pause);
					pause.setContentDescription(getString(R.string.pause));
					mPlayMode = 1;
				}
				mService.next();
			}
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	private void runPrev() {
		// The previous-track call is made off the main thread.
		Thread setNext = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.prev();
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
		});
		setNext.start();
	}

	private void runMessage(int what) {
		// Any pending message with the same code is removed first, so only the newest one runs.
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	private void runMessage(int what, Bundle data) {
		Message msg = mHandler.obtainMessage(what);
		msg.setData(data);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	private void runMessageDelayed(int what,int position) {
		// Delays by 1000 ms. Removing the earlier message first means quick successive calls play
		// only the last page.
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		msg.arg1 = position;
		mHandler.sendMessageDelayed(msg, 1000);	
	}

	private void pausePlay() {
		// Toggles play. Resuming a streaming track needs the network. A service that is not
		// initialized also needs the network and is opened first, with play called once the open
		// completes. An empty queue does nothing.
		try {
			if (mService != null && mSongList.size() != 0) {
				if (mService.isPlaying()) { // 음악 플레이할때
					mService.pause();
					runMessage(11);
				} else {// 음악 멈춤상태
					if (!SoriUtils.isNetworkUseable(this) && mService.getSongtype().equals("Streaming")) {
						Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
						return;
					}

					if (!mService.isInitialized()) { // 준비가 안되었을 경우
						if (!SoriUtils.isNetworkUseable(this)) {
							Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
							return;
						}
						mService.open(mService.getIndex(), true,new IMusicPlayerOpenListener() {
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

					} else {
						runMessage(10);
						mService.play();
					}

				}
				if (isNowPlayingListviewVisible) {
					listAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void show3GPopup() {

		// Confirming plays the same way pausePlay resumes. Cancelling sets the list flag false and
		// rebuilds the pager, play state, banner and counts, then calls onPlayList, which takes
		// the list branch.
		MobileDataDialog mobileDataDialog = new MobileDataDialog(
				MusicPlayerActivity.this,
				new MusicPlayManager.OnAdultDialogClickListener() {

					@Override
					public void onAdultClick(CustomDialog adultDialog) {

					}
				}) {

			@Override
			public void startPlayForDialog() {
				try {
					if (!mService.isInitialized()) { // 준비가 안되었을 경우

						mService.open(mService.getIndex(), true,
								new IMusicPlayerOpenListener() {
									@Override
									public IBinder asBinder() {
										return mService.asBinder();
									}

									@Override
									public void onOpenComplete()
											throws RemoteException {
										runMessage(10);
										mService.play();
									}
								});

					} else {
						runMessage(10);
						mService.play();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			@Override
			public void cancelPlayForDialog() {
				super.cancelPlayForDialog();
				isNowPlayingListviewVisible = false;
				setAlbumPager();
				startPlayback();
				setInductionView();
				showDoingInfo();
				onPlayList();
			}
		};
		mobileDataDialog.show();

	}
    private int mDuration;

    private void setPauseButtonImage() {
        // Posts the opposite of the current state: the play image while playing, the pause image
        // while stopped.
        try {
            if (mService.isPlaying()) {
                runMessage(11);
            } else {
                runMessage(10);
            }
        } catch (RemoteException ex) {
        	Logger.error(ex);
        }
    }

    private void startPlayback() {
        // Brings the button and mPlayMode in line with the service, then redraws track info.
        // mPlayMode is set here directly so the check below sees it before messages 10 and 11 run.
        if (mService != null) {
            try {
                if (mService.isPlaying()) {
                    runMessage(10);
                    mPlayMode = 1;
                } else {
                    runMessage(11);
                    mPlayMode = 0;
                }

                updateTrackInfo();
            } catch (Exception e) {
            	Logger.error(e);
            }

            if (mPlayMode != 0) {
                Message msg = mHandler.obtainMessage(1);
                mHandler.removeMessages(1);
                mHandler.sendMessageDelayed(msg, 100L);
            }

        }

    }

    private void progressRefresh() {

        // Same as in startPlayback, and skipped while stopped.
        if (mPlayMode != 0) {
            Message msg = mHandler.obtainMessage(1);
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(msg, 100L);
        }
    }

    private void updateTrackInfo() throws RemoteException {
        // Modes are reloaded before the buttons, so the list chosen below matches the service.
        if (mService == null) {
            return;
        }

        updateUI();

        updateModeUi();

        updateProgress();

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        int currentServiceIndex = mService.getIndex();
        if (tempSongList.size() > currentServiceIndex) {
            setFunctionButtons(currentServiceIndex, tempSongList);
        }
    }

    private void setInductionView() {
        // The banner appears for streaming tracks while logged out. It is hidden for other tracks,
        // for logged-in users and when MusicStreaming.isFreeSong is set.
        if (mService == null || mSongList.size() <= 0 || MusicStreaming.isFreeSong) {
            if (MusicStreaming.isFreeSong) {
                findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            }
            return;
        }
        try {
            findViewById(R.id.rl_player_induction).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // consumes clicks so they don't reach the views below
                }
            });
            Logger.e("MusicPlayerActivity", "Ticket.getInstance(MusicPlayerActivity.this).loadUserPermission() ==>> "
                    + Ticket.getInstance(MusicPlayerActivity.this).loadUserPermission());
            if (mService.getMusicType().equals("Streaming")) {
                if (!SoriUtils.isLogin(this)) {
                    findViewById(R.id.rl_player_induction).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_player_induction).bringToFront();
                    findViewById(R.id.rl_player_induction).invalidate();
                    ((TextView) findViewById(R.id.bt_player_induction)).setText(R.string.player_induction_login);
                    ((TextView) findViewById(R.id.tv_player_induction)).setText(R.string.player_need_login);
                    isShowInductionView = true;
                } else {
                    findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            }

        } catch (Exception e) {
        	Logger.error(e);
        }
    }

    /**
     * 재생 정보 갱신
     * 
     * @throws RemoteException
     */
    private void updateUI() throws RemoteException {
        // Redraws labels, background, thumbnail and lyrics state, checks the favorite while
        // online, and sends an analytics event. Permission 1 or 3 selects one event, and
        // permission 0 or below, or 2, selects the other.
        if (mService == null) {
            return;
        }
        setText();
        imageBigLoad();
        imageSmallLoad();
        initLyric();
        if (isNowPlayingListviewVisible) {
            showDoingInfo();
        }
        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
            checkFavorite(mService.getKid());
        }
       
        if (Ticket.getInstance(mContext).loadUserPermission() == 1 || Ticket.getInstance(mContext).loadUserPermission() == 3) {
			new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3), mService.getSinger(), Fields.contentGroup(4), mService.getAlbumName(), Fields
					.contentGroup(5), mService.getMusicName(), Fields.customMetric(1), "1");
		} else if (Ticket.getInstance(mContext).loadUserPermission() <= 0 || Ticket.getInstance(mContext).loadUserPermission() == 2) {
			new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3), mService.getSinger(), Fields.contentGroup(2), mService.getAlbumName(), Fields
					.contentGroup(5), mService.getMusicName(), Fields.customMetric(2), "1");
		}

       
    }

    /**
     * seekbar 재생정보 갱신
     * 
     * @throws RemoteException
     */
    private void updateProgress() throws RemoteException {
        // The position is only written while stopped, because the tick keeps it current while
        // playing. An empty queue zeroes the bar and both time labels.
        if (mService == null) {
            return;
        }
        if (mSongList != null && mSongList.size() > 0) {
            // seekBar 설정 부분
            mDuration = mService.getDuration();
            totalTime.setText(Utils.stringForTime(mDuration));
            mSeekBar.setMax(mDuration);

            if (!mService.isPlaying()) {
                // 하단 시간
                int position = mService.getCurrentPosition();

                mSeekBar.setProgress(position);

                currentTime.setText(Utils.stringForTime(position));
            }
        } else {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            totalTime.setText("00:00");
            currentTime.setText("00:00");
        }
    }

    /**
     * 셔플 , 반복 모드 설정
     * 
     * @throws RemoteException
     */
    private void updateModeUi() throws RemoteException {

        // Both local modes are replaced with the service's values. Callers rely on this before
        // choosing a list.
        mRepeatMode = mService.getRepeatMode();
        mShuffleMode = mService.getShuffleMode();
        switch (mRepeatMode) {
            case 0:
                repeat.setImageResource(R.drawable.player_btn_rep_noff_s);
                break;
            case 1:
                repeat.setImageResource(R.drawable.player_btn_rep_1_s);
                break;
            case 2:
                repeat.setImageResource(R.drawable.player_btn_rep_all_s);
                break;
        }
        switch (mShuffleMode) {
            case 0:
                shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
                break;
            case 1:
                shuffle.setImageResource(R.drawable.player_btn_shuffle_s);
                break;
        }
    }

    private void setText() throws RemoteException {
        // Labels come from the service's getters, not from the local list entry.
        if (mSongList != null && mSongList.size() > 0) {
            song.setText(mService.getMusicName());
            artist.setText(mService.getSinger());
            album.setText(mService.getAlbumName());
            Logger.d("MusicPlayerActivity", "mService.getMusicType() = " + mService.getMusicType());

        } else {
            song.setText("");
            artist.setText("");
            album.setText("");

        }

    }

    private void imageBigLoad() throws RemoteException {
        // Streaming and DRM tracks load the 200 size jacket through Volley. MP3s decode media
        // store art at the widget size. In both cases the image is blurred with radius 3, and the
        // background is cleared when the queue is empty or the index negative.
        if (mSongList == null || mSongList.size() <= 0 || mService.getIndex() < 0) {
            background.setImageBitmap(null);
            return;
        }
        if (mSongList.size() <= mService.getIndex()) {
            return;
        }

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        if (tempSongList.size() <= 0 || tempSongList.size() < mService.getIndex()) {
            return;
        }

        if (tempSongList.get(mService.getIndex()).getType().equals("Streaming")
                || tempSongList.get(mService.getIndex()).getType().equals("DRM")) {


            String url = GenerateUrls.getJaketPictureURL(mService.getAlbumId(), "200");
            VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    background.setImageBitmap(null);
                    Logger.d("MusicPlayerActivity", "arg0.toString() = " + arg0.toString());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    if (response == null) {
                        background.setImageBitmap(null);
                    } else {
                        if (response.getBitmap() == null) {
                            background.setImageBitmap(null);
                        } else {
                            background.setImageBitmap(Utils.fastblur(response.getBitmap(), 3));

                        }
                    }

                }

            });

        } else if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
            if (tempSongList.get(mService.getIndex()).getMP3AlbumID() != null
                    && tempSongList.get(mService.getIndex()).getMP3AlbumID().length() > 0) {
                int id = Integer.parseInt(tempSongList.get(mService.getIndex()).getMP3AlbumID());
                if (id > 0) {
                    int width = (int) getResources().getDimension(R.dimen.player_widget_album_image_size);
                    int height = (int) getResources().getDimension(R.dimen.player_widget_album_image_size);
                    background.setImageBitmap(Utils.fastblur(getBitmapImage(id, width, height, false), 3));
                }
            }
        }
    }

    private void imageSmallLoad() throws RemoteException {
        // Same sources as imageBigLoad, but with the 600 size jacket or the small icon size,
        // unblurred. A recycled bitmap is not shown.
        if (mSongList == null || mSongList.size() <= 0 || mService.getIndex() < 0) {
            thumb.setImageDrawable(null);
            return;
        }
        if (mSongList.size() <= mService.getIndex()) {
            return;
        }

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        if (tempSongList.size() <= 0 || tempSongList.size() < mService.getIndex()) {
            return;
        }

        if (tempSongList.get(mService.getIndex()).getType().equals("Streaming")
                || tempSongList.get(mService.getIndex()).getType().equals("DRM")) {

            String url = GenerateUrls.getJaketPictureURL(mService.getAlbumId(), "600");
            VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    thumb.setImageDrawable(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                    if (response == null || response.getBitmap() == null) {
                        thumb.setImageDrawable(null);

                    } else {
                        if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                            thumb.setImageBitmap(response.getBitmap());
                        }
                    }
                }
            });

        } else if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
            if (tempSongList.get(mService.getIndex()).getMP3AlbumID() != null
                    && tempSongList.get(mService.getIndex()).getMP3AlbumID().length() > 0) {
                int id = Integer.parseInt(tempSongList.get(mService.getIndex()).getMP3AlbumID());
                if (id > 0) {
                    int width = (int) getResources().getDimension(R.dimen.player_playlist_small_icon);
                    int height = (int) getResources().getDimension(R.dimen.player_playlist_small_icon);

                    thumb.setImageBitmap(getBitmapImage(id, width, height, false));

                }
            }

        }

    }

    private void initLyric() {
        // Lyrics are not loaded on a track change. The panel is closed and reopens when the album
        // image is tapped.
        isSyncLyric = false;
        syncLyricEntries = new ArrayList<SyncLyricEntry>();
        rl_lyric.setVisibility(View.GONE);
        findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);

    }

    private void showDoingInfo() {
        // In edit mode this shows selected count over total. Otherwise it shows the playing row
        // plus one over total, using the stored row in shuffle mode. With shuffled order [C, A,
        // B], index 0 is C at stored row 2, which reads "3 / 3".
        if (isNowPlayingListViewEditMode) {
            String tempString = String.valueOf(((SoriSongBaseAdapter) listAdapter).getSelectedIds().size());
            ((TextView) findViewById(R.id.tv_player_list_doing_info_count)).setText(tempString);
            ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / " + mSongList.size()
                    + getResources().getString(R.string.now_playlist_count_song_select));
            if (mSongList.size() > 0) {
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            }
        } else {
            if (mSongList.size() > 0) {

                int currentServiceIndex = 0;
                int currentPlayingIndex = currentServiceIndex;

                try {
                    if (mService != null)
                        currentServiceIndex = mService.getIndex();
                } catch (RemoteException e) {
                	Logger.error(e);
                }
                if (mShuffleMode == 1) {

                    if (mShuffleSongList.size() > 0 && mShuffleSongList.size() > currentServiceIndex
                            && currentServiceIndex >= 0) {
                        SongEntry songEntry = mShuffleSongList.get(currentServiceIndex);
                        currentPlayingIndex = mSongList.indexOf(songEntry);

                    }
                } else {
                    currentPlayingIndex = currentServiceIndex;
                }
                String tempString = String.valueOf(currentPlayingIndex + 1);
                (((TextView) findViewById(R.id.tv_player_list_doing_info_count))).setText(tempString);
                ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / " + mSongList.size()
                        + getResources().getString(R.string.now_playlist_count_song_play));
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            } else {
                (((TextView) findViewById(R.id.tv_player_list_doing_info_count))).setText("0");
                ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / 0"
                        + getResources().getString(R.string.now_playlist_count_song_play));
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            }
        }
    }

    private void setLyricLayout() {
        // A tap on the lyric area or on any lyric line closes the panel.
        rl_lyric_event.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_lyric.setVisibility(View.GONE);
                findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);
            }

        });
        lv_lyric.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                rl_lyric.setVisibility(View.GONE);
                findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);
            }
        });
    }

    private void setCurrentLyric(boolean _isChaged) {
        // Nothing happens without synced lyrics or within 3000 ms of a user scroll. The highlight
        // redraws only when the line changes or is forced, but the line is repositioned to two
        // fifths of the list height every time, 200 px on a 500 px list.
        if (adapter == null || (System.currentTimeMillis() - lastLyricScroll) <= 3000)
            return;

        int nCurrentTime = -1;

        try {
            nCurrentTime = mService.getCurrentPosition();

        } catch (Exception e) {
        	Logger.error(e);
        }
        int nCurrentIndex = -1;

        // At position 0 or on error the index stays -1.
        if (nCurrentTime > 0) {
            nCurrentIndex = new LyricManager(MusicPlayerActivity.this).getCurrentIndex(syncLyricEntries, nCurrentTime);
        }

        if (before_Lyric_index != nCurrentIndex || _isChaged) {
            before_Lyric_index = nCurrentIndex;
            adapter.setCurrentIndex(nCurrentIndex);
            adapter.notifyDataSetChanged();
        }
        lv_lyric.setSelectionFromTop(nCurrentIndex, ((lv_lyric.getHeight() / 5) * 2) + 0);
    }

    /*
     * Loads the album art with the given media store id, scaled to w x h.
     */
    public Bitmap getBitmapImage(int id, int w, int h, boolean isCachable) {
        // Decodes bounds first, then doubles the sample size while both halved sides stay above
        // the target, and finally scales exactly. A 1000x1000 image with a 200 target samples at 4
        // to 250x250 and is scaled to 200x200. A failure returns the default icon, and cachable
        // results are stored under "MusicPlayerActivity" plus the id.
        Bitmap b = null;
        ContentResolver res = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(mArtworkUri, id);

        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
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
                b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

                if (b != null) {
                    // After the second decode these fields hold the decoded size.
                    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
                        Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
                        b.recycle();
                        b = tmp;
                    }
                }
                if (isCachable) {
                    VolleyInstance.getLruCache().put("MusicPlayerActivity" + id, b);
                }

            } catch (Exception e) {

                if (isCachable) {
                    VolleyInstance.getLruCache().put("MusicPlayerActivity" + id,
                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.detail_default_icon));
                }
                b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.detail_default_icon);

            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return b;
    }

    private ArrayList<String> getCheckedIdList() {
        // Returns selected stored rows as strings, in ascending order, limited to mSongList's
        // range.
        ArrayList<String> idArray = new ArrayList<String>();
        try {
            SparseBooleanArray listArray = ((SoriAdapterImpl) listAdapter).getSelectedIds();
            if (listArray.size() == 0) {
                return idArray;
            }
            for (int i = 0; i < mSongList.size(); i++) {
                if (listArray.get(i)) {
                    idArray.add("" + i);
                }

            }
        } catch (Exception e) {
        	Logger.error(e);
        }
        return idArray;
    }

    private ArrayList<SongEntry> getCheckSongEntrys(ArrayList<String> checkids) {
        // A bad id stops the loop, returning the entries collected so far.
        ArrayList<SongEntry> checkEntryArray = new ArrayList<SongEntry>();

        try {
            for (int i = 0; i < checkids.size(); i++) {
                checkEntryArray.add(mSongList.get(Integer.parseInt(checkids.get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return checkEntryArray;
    }

    @Override
    public void drop(int from, int to) {
        if (from == to) {
            updateWidget();
            return;
        }
        initList();

        if (mSongList == null || mSongList.size() <= 0) {
            return ;
        }
        if (mShuffleSongList == null || mShuffleSongList.size() <= 0) {
            return;
        }
        // For Scrollbar Position
        int scrollPosition;
        // Captured before the rebuild so the view can be restored afterwards.
        scrollPosition = mListView.getFirstVisiblePosition();

        if (mShuffleMode == 1) {
            try {
                SongEntry shuffleNowplaying = mShuffleSongList.get(mService.getIndex());
                int setSongIndex = mSongList.indexOf(shuffleNowplaying);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        DragSortListView list = mListView;

        // [A, B, C, D] dragged from 0 to 2 becomes [B, C, D] after removal, and the loop inserts A
        // at 2, giving [B, C, A, D].
        SongEntry item = (SongEntry) listAdapter.getItem(from);
        mSongList.remove(item);

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
        boolean itemWasAdded = false;
        for (int i = 0; i < mSongList.size() + 1; i++) {
            if (i == to) {
                tempSongList.add(item);
                itemWasAdded = true;
            } else {
                if (itemWasAdded) {
                    tempSongList.add(mSongList.get(i - 1));
                } else {
                    tempSongList.add(mSongList.get(i));
                }
            }
        }

        // drag
        mSongList.clear();
        mSongList.addAll(tempSongList);

        // Records where recently added songs sit in the new order, since the reload assigns new
        // numbers.
        ArrayList<Integer> oldLatelyAddPositionList = new ArrayList<Integer>();
        ArrayList<Integer> latelyAddNoList = MusicSongManager.getInstance(this).getLatelyAddNoList();
        for (SongEntry entry : tempSongList) {
            for (int no : latelyAddNoList) {
                if (entry.getNo() == no) {
                    oldLatelyAddPositionList.add(tempSongList.indexOf(entry));
                    break;
                }
            }
        }

        // The playing song's position is looked up from its saved number before the now-playing
        // table is rewritten (shuffle mode below offsets the number now at that position), and
        // its place in the new order, where the reload gives it its new number.
        int setSongIndex = MusicSongManager.getInstance(this).getNormalConvertIndexer(
                (new MusicPrefManager(this)).loadLatelySong());
        int playingIndex = MusicSongManager.getInstance(this).getNormalConvertIndexer(tempSongList,
                (new MusicPrefManager(this)).loadLatelySong());

        // The table is fully replaced with the new order.
        NowPlayingListDBManager dbManager = new NowPlayingListDBManager(this);
        dbManager.deleteNowPlayingList();
        dbManager.insertNowPlayingList(tempSongList);

        MusicSongManager.getInstance(this).initSongList();
        // ListView
        SparseBooleanArray savedSelectedIds = ((PlayerListAdapter) listAdapter).getSelectedIds();
        // Reloading gives every song its new number, which is why the playing song and recent
        // additions are looked up again afterwards.
        initList();

        // Saves the moved-to song's new number and tells the service.
        try {
            (new MusicPrefManager(this)).saveLatelySong(mSongList.get(playingIndex).getNo());
            mService.setNo(mSongList.get(playingIndex).getNo());// 순서 변경 후 현재 곡 번호
        } catch (Exception e) {
            Logger.error(e);
        }

        // The recently added list is rebuilt from the recorded positions with the new numbers.
        latelyAddNoList.clear();
        for (int no : oldLatelyAddPositionList) {
            latelyAddNoList.add(mSongList.get(no).getNo());
        }
        MusicSongManager.getInstance(this).setLatelyAddNoList(latelyAddNoList);

        // Pager
        ArrayList<SongEntry> pagerArray = new ArrayList<SongEntry>();
        if (mShuffleMode == 0) {
            try {
                int setSongIdx = mService.getIndex();
                // The moved song takes its new index. A song from above dragged past the playing
                // one moves it up by one, and one from below moves it down by one. With the
                // playing index at 3, a move from 1 to 4 gives 2.
                if (from == setSongIdx) {
                    mService.setIndex(to);
                } else if (from < setSongIdx && setSongIdx <= to) {
                    mService.setIndex(setSongIdx - 1);
                } else if (from > setSongIdx && setSongIdx >= to) {
                    mService.setIndex(setSongIdx + 1);
                }
            } catch (RemoteException e) {
                Logger.error(e);
            }
            pagerArray = mSongList;
        } else if (mShuffleMode == 1) {
            try {
                // In shuffle mode the adjusted number is converted back into a shuffled index with
                // getShufflerIndexer, using the same above or below cases.
                if (setSongIndex == from) {
                    mService.setIndex(MusicSongManager.getInstance(this)
                            .getShufflerIndexer(mSongList.get(setSongIndex).getNo() + (to - from)));
                } else if (from > setSongIndex && setSongIndex >= to) {
                    mService.setIndex(MusicSongManager.getInstance(this).getShufflerIndexer(
                            mSongList.get(setSongIndex).getNo() + 1));
                } else if (to >= setSongIndex && setSongIndex > from){
                    mService.setIndex(MusicSongManager.getInstance(this).getShufflerIndexer(
                            mSongList.get(setSongIndex).getNo() - 1));
                } else {
                    mService.setIndex(MusicSongManager.getInstance(this).
                            getShufflerIndexer(mSongList.get(setSongIndex).getNo()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            pagerArray = mShuffleSongList;
        }

        mPlayerPagerAdapter = new PlayerPagerAdapter(this, pagerArray);
        mPager.setAdapter(mPlayerPagerAdapter);
        mPager.setOnPageChangeListener(mPageChangeListener);
        // Idle state keeps the rebuild from starting playback.
        mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
        try {
            mPager.setCurrentItem(mService.getIndex());
        } catch (RemoteException e) {
            Logger.error(e);
        }
        // Keeps setListAdapter from scrolling to the playing row after a drag.
        isMoveToCurrentPosition = false;

        setListAdapter();
        ((PlayerListAdapter) listAdapter).setSelectedIds(savedSelectedIds);

        // savedSelectedIds still holds the old positions. These toggles move the marks between
        // from and to so they follow the shifted rows.
        if ((((PlayerListAdapter) listAdapter).getSelection(from) && !((PlayerListAdapter) listAdapter)
                .getSelection(to))
                || (!((PlayerListAdapter) listAdapter).getSelection(from) && ((PlayerListAdapter) listAdapter)
                        .getSelection(to))) {
            if (from + 1 < to) {
                for (int i = from; i < to; i++) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i + 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i + 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            } else if (to + 1 < from) {
                for (int i = from; i > to; i--) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i - 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i - 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            } else {
                ((PlayerListAdapter) listAdapter).toggleSelection(from);
                ((PlayerListAdapter) listAdapter).toggleSelection(to);
            }
        } else if ((((PlayerListAdapter) listAdapter).getSelection(from) && ((PlayerListAdapter) listAdapter)
                .getSelection(to))
                || (!((PlayerListAdapter) listAdapter).getSelection(from) && !((PlayerListAdapter) listAdapter)
                        .getSelection(to))) {
            if (from + 1 < to) {
                for (int i = from; i < to; i++) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i + 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i + 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
            } else if (to + 1 < from) {
                for (int i = from; i > to; i--) {
                    if ((((PlayerListAdapter) listAdapter).getSelection(i) && !((PlayerListAdapter) listAdapter)
                            .getSelection(i - 1))
                            || (!((PlayerListAdapter) listAdapter).getSelection(i) && ((PlayerListAdapter) listAdapter)
                                    .getSelection(i - 1))) {
                        ((PlayerListAdapter) listAdapter).toggleSelection(i);
                    }
                }
            }
        }

        ((PlayerListAdapter) listAdapter).notifyDataSetChanged();


        setEditView();

        // Restores the scroll one row above the old first visible row.
        if (scrollPosition - 1 >= 0){
            mListView.setSelection(scrollPosition - 1);
        } else {
            mListView.setSelection(scrollPosition);
        }

        // Lets the list move its own check state along with the row.
        list.moveCheckState(from, to);
        TextView viewAllForSelect = (TextView) findViewById(R.id.tv_player_list_allselect);
        viewAllForSelect.setText(getString(R.string.playlist_option_select_all));
        // End of ListView
        updateWidget();
    }

    /**
     * 위젯을 갱신시킨다.
     */
    private void updateWidget() {
        // Refreshes all home widgets after list or playback changes.
        HomeBaseAppWidget.updateWidgets(getApplicationContext());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 200 is the token request and 300 the add-account screen. Other codes go to the
        // active Session.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 200 is used by both token requests, here and in requestAccessToken, so
            // every token result is handled in this branch.
            case 200:
                // With the disclaimer agreed, the mcc, device id and token are saved. A non-empty
                // token loads user info through LoginManager. An empty one asks again and clears
                // the saved vid.
                if(resultCode == RESULT_OK) { /** com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN */
                    if(data != null) {
                        // A missing disclaimer extra counts as agreed.
                        boolean bIsAgreeToDisclaimer = data.getBooleanExtra("is_agree_to_disclaimer", true);
                        if(bIsAgreeToDisclaimer == true) {
                            String accessToken = data.getStringExtra("access_token");
                            String mcc = data.getStringExtra("mcc");
                            String unique_Device_id = HubUtil.getDeviceUniqueId(this);

                            pref.saveMCC(mcc);
                            pref.saveUniqueDeviceID(unique_Device_id);
                            pref.saveAccessToken(accessToken);

                            if (accessToken != null && accessToken.length() > 0) {
                                LoginManager soribadaLogin = new LoginManager(this);
                                soribadaLogin
                                        .setSoribadaLoginListener(new LoginManager.OnSoribadaLoginListener() {

                                            @Override
                                            public void onSamsungAccount(boolean isAccess) {
                                                if (isAccess) {
                                                    checkSamsungAccount(isAccess);
                                                }
                                            }

                                            @Override
                                            public void onLogin(String vid) {
                                                loginstate(SoriUtils.isLogin(mContext), SoriUtils
                                                        .isNetworkUseable(mContext));

                                                // The thread only sends a message. handler runs its
                                                // work on the main thread.
                                                new Thread(){
                                                    public void run(){
                                                        Message msg = handler.obtainMessage();
                                                        handler.sendMessage(msg);
                                                    }

                                                }.start();
                                                new GoogleAnalyticsManager(mContext).sendEvent("로그인",
                                                        Fields.customDimension(1), "로그인사용자");
                                            }
                                        });
                                soribadaLogin.getUserInfo(true);
                            }
                            else {
                                requestAccessToken();

                                pref.saveVid(null);
                            }
                        }// 약관 동의
                    }// data
                }
                else if(resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                }
                else if(resultCode == RESULT_FIRST_USER) {
                    Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                    // On failure, one specific error code asks for a token again, passing the
                    // expired one.
                    String errorCode = data.getStringExtra("error_code");

                    /* E0. AccessToken 이 만료된 Case 인 경우. */
                    if(errorCode != null) {
                        if(errorCode.equals("SAC_0402")) { /** com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN */
                            Intent bundle = new Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                            bundle.putExtra("client_id", "YOUR_CLIENT_ID");
                            bundle.putExtra("client_secret", "YOUR_CLIENT_SECRET");
                            bundle.putExtra("progress_theme", "dark");
                            bundle.putExtra("expired_access_token", data.getStringExtra("access_token"));

                            /*  Request AccessToken  */
                            startActivityForResult(bundle, 200);
                        }
                    }
                }
                break;
            case 300:
                // A newly added account continues straight into the token request.
                if(resultCode == RESULT_OK) {         /** com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT */
                    requestAccessToken();
                }
                else if(resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, getString(R.string.toast_login_cancel), Toast.LENGTH_SHORT).show();
                }
                else if (resultCode == RESULT_FIRST_USER) {
                    Toast.makeText(this, getString(R.string.toast_login_fail), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes not handled above are forwarded to the active Session when there is one.
                if (Session.getActiveSession() != null) {
                    Session.getActiveSession().onActivityResult(this, requestCode,
                            resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onDuplicateStreaming(String message) throws RemoteException{
        Logger.e("MusicPlayerActivity", "onDuplicateStreaming ==>> ");
        if (customdialog == null) {
            customdialog = new BasicTextTwoButtonDialog(this);
            customdialog.setTitle(getResources().getString(R.string.dialog_text_notify));

            if(message == null || message.length() == 0)
            {
                customdialog.setMessage(getResources().getString(R.string.player_duplicate_streaming_alert));
            }
            else {
                customdialog.setMessage(message);
            }
            customdialog.setOkButtonText(R.string.play);

            customdialog.setTitle(null);

            customdialog.setCancelButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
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
                public void onClick(View view) {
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

                    /**
                     * 다이얼로그가 닫혔음을 알린다.
                     */
                    MusicPlayManager.getInstance().closeDialog();
                }
            });

            customdialog.show();

        }
    }



    /**
     * 최초 접속 여부를 저장하고 Samsung Account 를 확인한다.
     */
    public void requestAccessToken() {
        // Clears first access so onResume's automatic attempt is not repeated, then checks the
        // account.
        pref.saveFirstAccess(false);
        checkSamsungAccount();
    }

    public void requestAccessToken(boolean isAccessToekn) {
            // With an account of the sign-in type, a token is requested either by broadcast or,
            // when HubUtil.isSupportActivityOnly is true, by an activity for result 200. Passing
            // true adds the stored token as expired. Without an account, the add-account screen
            // opens, for result 300 in the activity-only case.
            try {

                String clientId = "YOUR_CLIENT_ID";
                String clientSecret = "YOUR_CLIENT_SECRET";
                String packageName = "";
                String mode = "";
                AccountManager mAccountManager = AccountManager.get(mContext);
                Account[] accounts = mAccountManager.getAccountsByType("com.osp.app.signin");



                if(accounts.length > 0)
                {
                    String additionalRequired[] = {
                            "user_id",
                            "birthday",
                            "email_id",
                            "mcc",
                            "server_url",
                            "cc",
                            "api_server_url",
                            "auth_server_url",
                            "device_physical_address_text"
                    };
                    Intent intent = new Intent();
                    intent.putExtra("client_id", clientId);
                    intent.putExtra("client_secret", clientSecret);
                    intent.putExtra("additional" , additionalRequired);
                    intent.putExtra("progress_theme", "dark");

                    // The expired token is attached only when asked for and when one is stored.
                    if(isAccessToekn){
                        if ( pref.loadAccessToken() != null ) {
                            intent.putExtra("expired_access_token", pref.loadAccessToken());
                        }
                    }

                    try{
                        if (!HubUtil.isSupportActivityOnly(this)) {
                            intent.setAction("com.msc.action.ACCESSTOKEN_V02_REQUEST");
                            intent.setPackage("com.osp.app.signin");
                            sendBroadcast(intent);
                        } else {
                            intent.setAction("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN");
                            startActivityForResult(intent, 200);
                        }

                    }catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText( this,R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();

                    } catch ( Exception e ) {
                        e.printStackTrace();

                    }

                } else {

                    // With no account the user is sent to add one, identified by this package
                    // name.
                    packageName = this.getPackageName();
                    mode = "ADD_ACCOUNT";
                    Intent intent = new Intent();
                    intent.putExtra("client_id", clientId);
                    intent.putExtra("client_secret", clientSecret);
                    intent.putExtra("mypackage", packageName);
                    intent.putExtra("OSP_VER", "OSP_02");
                    intent.putExtra("MODE", mode);
                    try{
                        if (!HubUtil.isSupportActivityOnly(this)) {
                            intent.setClassName("com.osp.app.signin","com.osp.app.signin.AccountView");
                            startActivity(intent);
                        } else {
                            intent.setAction("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
                            startActivityForResult(intent, 300);
                        }
                    }catch (ActivityNotFoundException e) {
                        Toast.makeText( this,R.string.toast_login_request_using_samsung_account, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }




            } catch(Exception e){
                e.printStackTrace();

            }
    }


    /**
     * 로그인 요청
     */
    public void checkSamsungAccount() {
        checkSamsungAccount(false);
    }

    /**
     * 로그인 요청
     */
    public void checkSamsungAccount(boolean isAccessToken) {
        // A missing sign-in package shows a toast. A disabled one shows a dialog leading to its
        // app details settings. Otherwise the token is requested.
        ApplicationInfo ai = null;
        try {
            ai = this.getPackageManager().getApplicationInfo("com.osp.app.signin", 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        if(ai == null){
            String str=getString(R.string.toast_login_request_using_samsung_account);
            Toast t=Toast.makeText(this, str, Toast.LENGTH_LONG);
            t.show();
            return;
        }

        boolean appStatus = ai.enabled;
        if (!appStatus) {
            BasicTextTwoButtonDialog TwoButtonPopup = new BasicTextTwoButtonDialog(
                    this);

            TwoButtonPopup.setTitle(getResources().getString(R.string.dialog_text_notify));
            TwoButtonPopup.setMessage(getResources().getString(
                    R.string.popup_login_request_using_samsung_account));
            TwoButtonPopup.setOkButtonText(R.string.menu_music_video_setting);

            TwoButtonPopup.setTitle(null);

            TwoButtonPopup.setCancelButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    TwoButtonPopup.dismiss();
                }
            });
            TwoButtonPopup.setConfirmButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                    i.setData(Uri.parse("package:com.osp.app.signin"));
                    startActivity(i);
                    TwoButtonPopup.dismiss();
                }
            });

            TwoButtonPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    TwoButtonPopup.dismiss();
                }
            });

            TwoButtonPopup.show();
        } else {
            requestAccessToken(isAccessToken);
        }
    }

    @SuppressWarnings("unused")
    protected void loginstate(boolean isLogin, boolean isNetworkState) {
    }
    
    protected void showNetworkErrorMessage() {
    	// Shows the network error toast.
    	Toast.makeText(this, R.string.error_network_error, Toast.LENGTH_SHORT).show();
    }
    /**
     * Applies a favorite check result. Favorites get the pressed icon. Other songs get the normal
     * icon, enabled only for logged-in users with a kid of 9 or more characters. An empty queue
     * disables it, and mDialog is closed in every case.
     */
    private class FavoriteCheckMessageListener implements FavoriteManager.IFavoriteResultListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			
			FavoritesEntry favorites;
			try {
				favorites = ((FavoritesEntry) aBaseMessage);
				if(favorites != null)
				{
					isFavorite = ((FavoritesEntry) aBaseMessage).getFavoriteEntry().isFavorite();
					
					if(mSongList.size() > 0){
						if(isFavorite){
							((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.player_btn_favorite_p);
						}
						else {
							if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
								((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
								((ImageView) findViewById(R.id.ib_player_favorite)).setEnabled(false);
							}else {
								try{
									if(mService.getKid().length() < 9){
										((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
										((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(false);
									}else {
										((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
										((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
									}
								}catch (Exception e) {
									Logger.error(e);
								}									
							}
						}
					}
					else {
						((ImageButton) findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);
						((ImageView) findViewById(R.id.ib_player_favorite)).setEnabled(false);
					}	
					
				}
			} catch (Exception e) {
				Logger.error(e);
			}finally{
				mDialog.closeDialog();
			}
			
			
		}
    	
    }
    
    
    /**
     * Only a system code of "200" changes anything. The state flips, a favorite change broadcast
     * goes out, and a centered toast and the icon reflect the new state.
     */
    private class FavoriteMessageListener implements FavoriteManager.IFavoriteResultListener{
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			if(aBaseMessage != null){
				FavoritesEntry favoritesEntry = ((FavoritesEntry)aBaseMessage);
				ResultEntry resultEntry = favoritesEntry.getResultEntry();
				
				if(resultEntry.getSystemCode().equals("200")){
					
					isFavorite = !isFavorite;
					MyMusicManager.BroadCast.sendBroadcastFavoriteSong(mContext);
					if(isFavorite){
						
						Toast toast = Toast.makeText(MusicPlayerActivity.this, R.string.favorite_add_toast, Toast.LENGTH_SHORT);
						TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
						tv.setGravity(Gravity.CENTER);
						toast.show();
						((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.player_btn_favorite_p);
						
						
						
					} else {
						Toast toast = Toast.makeText(MusicPlayerActivity.this, R.string.favorite_remove_toast, Toast.LENGTH_SHORT);
						TextView tv = (TextView)toast.getView().findViewById(android.R.id.message);
						tv.setGravity(Gravity.CENTER);
						toast.show();
						((ImageButton)findViewById(R.id.ib_player_favorite)).setImageResource(R.drawable.selector_player_btn_favorite);

						((ImageButton) findViewById(R.id.ib_player_favorite)).setEnabled(true);
					}

					
				}
			
			}
			
		}
	}
	
    public void sendPlayAdd(String _title,SongEntry _temp,boolean isShowAble ,int posititon){
    	// Login and network are both needed for the add and download items. Otherwise the menu
    	// offers delete only.
    	boolean LoginCheck = true;
    	if (!SoriUtils.isLogin(this)) {
			LoginCheck = false;
		}
    	if (!SoriUtils.isNetworkUseable(this)) {
			LoginCheck = false;
		}
    	
    	// 네트워크도 되어 있고 로그인도 되어야 뮤직챠트, MP3 보이게 아니면 안보이게
    	AlertSongTitle = _title;
    	sendAddPlayerLists(_temp, LoginCheck, posititon);
	}
    
    
    /**
	 * @param _temp
	 * @category 롱클릭 메뉴
	 */
	protected void sendAddPlayerLists(SongEntry _temp, boolean isLoginCheck,final int posititon) {
		// Delete is always offered. Add appears when the song has a kid, and download when it is
		// not an MP3. longClickMenu matches the chosen item back by its title text.
		MenuLocalPlayvo = _temp;
		final ArrayList<String> temp = new ArrayList<String>(); 
		String [] longtoucharray = getResources().getStringArray(R.array.player_longtouch_list);
		temp.add(longtoucharray[0]);
			if (isLoginCheck) {
				try {
					// A content uri without a kid is treated as a device-only file.
					if (_temp.getUrl().startsWith("content://") && (_temp.getKid() == null || _temp.getKid().length() == 0 )) {//로컬 음악
						MenuLocalCheck = true;
						} else {
						MenuLocalCheck = false;
					}
				} catch (Exception e) {
					MenuLocalCheck = false;
				}
				if (_temp.getKid() != null && _temp.getKid().length() != 0) {
					MenuLocal2Check = true;
					temp.add(longtoucharray[1]);
				}else {
					MenuLocal2Check = false;
				}
				
				if (!_temp.getType().equals("MP3")) {
					temp.add(longtoucharray[2]);
				
				}

		}

		final SelectDialog builder = new SelectDialog(this, temp);
		builder.setTitle(AlertSongTitle);
		builder.setListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				longClickMenu(temp.get(position),builder,posititon);
			}
		});
		
		builder.show();
		
	}
  
    public void longClickMenu(String title,SelectDialog dialog,int position){
		// Titles are compared against the same array, so the three entries have to be distinct
		// strings.
		String [] longtoucharray = getResources().getStringArray(R.array.player_longtouch_list);
		if(longtoucharray[0].equals(title)){
			showSongDeletePopup(position);
			
		}else if(longtoucharray[1].equals(title)){
			if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
				NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
				dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
				dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
					@Override
					public void onDismissDialog() {
						requestAccessToken();
					}
				});
				dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
				return;
			}

			
			else {
				// Adding needs a kid, as the menu already required.
				if (MenuLocalPlayvo != null && MenuLocalPlayvo.getKid().length() != 0) {
					ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();
					songToAddPlaylist.add(MenuLocalPlayvo);
					MusicChartSongAddDialog.showSongAddDialog(mContext, songToAddPlaylist, new MusicChartSongAddDialog.OnSongAddComplete() {
						@Override
						public void onSongAddComplete() {} 
						}, true, false);
				} else {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
		} else if (longtoucharray[2].equals(title)) {
				if (MenuLocalPlayvo != null) {
					ArrayList<SongEntry> arrDownSong = new ArrayList<SongEntry>();
					try {
						arrDownSong.add(MenuLocalPlayvo);
					} catch (Exception e) {
						Logger.error(e);
					}
					// An MP3 is already on the device and is not downloaded.
					if (!MenuLocalPlayvo.getType().equals("MP3")) {
						if (arrDownSong.size() > 0)
							requestDownload(arrDownSong);
						else {
							Toast.makeText(this, R.string.player_no_song_to_download, Toast.LENGTH_LONG).show();
							return;
						}
					} else {
						Toast.makeText(this, R.string.player_song_is_already_exist, Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
			}

		dialog.dismiss();		
		}
    
    
    

    private void showSongDeletePopup(final int position) {
    	// Single-row version of the delete flow. The service index moves back by one when the
    	// deleted row was above the playing song, playing 4 and deleting 2 gives 3. Deleting the
    	// playing row stops it, and the new song starts after a second.
    	final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);
    	deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
    	deleteDialogFragment.setMessage(String.format(getResources().getString(R.string.player_delete_list), 1));
    	deleteDialogFragment.setTitle(null);
    	deleteDialogFragment.setOkButtonText(R.string.remove);
		deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialogFragment.dismiss();
			}
		});
		
		deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				int scrollPosition = mListView.getPositionForView(mListView.getChildAt(0));
				
				ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();
				songToAddPlaylist.add(MenuLocalPlayvo);
		    	boolean deleteCurrentSong = false;
		    	int currentPlayingIndex = 0;
		    	int reducePosition = 0;
		    	
		    	// The playing song's stored row is needed, because position is a stored row.
		    	if(mShuffleMode == 0){	// 셔플이 아닐때
		    		
		    		try {
		    			currentPlayingIndex = mService.getIndex();
		    			if(currentPlayingIndex == mSongList.size()-1 &&  mRepeatMode == 0){
		    				MusicPlayerService.repeat_end = true;
		    			}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
		    		
			    }
		    	else if(mShuffleMode == 1) {	// 셔플일때
		    		try {
						SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
						currentPlayingIndex = mSongList.indexOf(songEntry);
						if( currentPlayingIndex == mShuffleSongList.size()-1 &&  mRepeatMode == 0){
							MusicPlayerService.repeat_end = true;
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
		    		
		    	}
		    	
		    	
		    	if(currentPlayingIndex > position){
		    		reducePosition ++;
		    	} else if (currentPlayingIndex == position) {
		    		deleteCurrentSong = true;
		    	}
				
				new NowPlayingListDBManager(MusicPlayerActivity.this).deleteNowPlayingList(songToAddPlaylist);
				MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList();
				initList();
				
				try {
					// A result past the end wraps to 0, and in shuffle mode it is then converted
					// into the shuffled order.
					int newIndex = currentPlayingIndex - reducePosition;
					if (newIndex >= mSongList.size())
						newIndex = 0;
					if (mShuffleMode == 0) {
						mService.setIndex(newIndex);
					} else if (mShuffleMode == 1) {
						try {
							if (mSongList.size() > 0) {
								SongEntry songEntry = mSongList.get(newIndex);
								newIndex = mShuffleSongList.indexOf(songEntry);
								mService.setIndex(newIndex);
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				} catch (RemoteException e) {
					Logger.error(e);
				}
				
				try {
					if (deleteCurrentSong) {
						if (!mService.isPlaying()) {
							MusicPlayerService.repeat_end = true;
						}
						mService.pause();
						mService.stop();
						runMessageDelayed(13, mService.getIndex());
						setSongInfo(mService.getIndex());

					}
					// An empty queue resets the service.
					if (mSongList == null || mSongList.size() <= 0) {
						mService.stop();
						mService.initSong();

					} else {
						if (mShuffleMode == 0) {
						} else if (mShuffleMode == 1) {
						}
					}

				} catch (Exception e) {
					Logger.error(e);
				}
				showDoingInfo();
				setListAdapter();
				
				

				
				ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
	    		if(mShuffleMode == 0){
	    			tempSongList = mSongList;
					
				}else if(mShuffleMode == 1) {
					tempSongList = mShuffleSongList;
				}
	    		
				if (tempSongList != null) {
					try {
						mPlayerPagerAdapter = new PlayerPagerAdapter(MusicPlayerActivity.this, tempSongList);
						mPager.setAdapter(mPlayerPagerAdapter);
						mPager.setOnPageChangeListener(mPageChangeListener);
						// 0 is the idle state, so the rebuild does not play a page.
						mPageScrollState = 0;
						mPager.setCurrentItem(mService.getIndex());
					} catch (RemoteException e) {
						Logger.error(e);
					}
				}
				setEditView();
				if (mListView.getFirstVisiblePosition() + 1 > scrollPosition || scrollPosition > mListView.getLastVisiblePosition() - 1) {
					if (scrollPosition - 1 >= 0) {
						mListView.setSelection(scrollPosition - 1);
					} else {
						mListView.setSelection(scrollPosition);
					}
				}
				try {
					updateTrackInfo();
				} catch (RemoteException e) {
					Logger.error(e);
				}
				Toast.makeText(MusicPlayerActivity.this, R.string.player_list_delete_done, Toast.LENGTH_SHORT).show();
				deleteDialogFragment.dismiss();
			}
		});
		
		deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				deleteDialogFragment.dismiss();
			}
		});
	    deleteDialogFragment.show();
	}
   
    /**
     * 
     * @Head : 플레이어 하단 버튼 이벤트(onTouchListener)  
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	 // A press schedules the first 5-second seek for 2000 ms later, forward for next and
    	 // backward for prev. Releasing stops the repeats and marks the press as a seek if any
    	 // step ran. Returning false lets the click still fire.
    	 if (event.getAction() == MotionEvent.ACTION_DOWN) { 

    		 longclick_next_prev = false;
 		    longclick = true;
 		    longclick_next_prev_count = 0;

    		 
    		  if(v.getId() == R.id.ib_player_next){
    			  mProgressHandler.sendEmptyMessageDelayed(0, 2000);
    		  
    		  }else if(v.getId() == R.id.ib_player_prev ) {
    			  mProgressHandler.sendEmptyMessageDelayed(1, 2000);
    		  
    		  }
  		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { 
  		    longclick = false;
  		  if(v.getId() == R.id.ib_player_next){
				mProgressHandler.removeMessages(0);
				Log.i("LongTouch", "cms : next up");
			} else if (v.getId() == R.id.ib_player_prev) {
				mProgressHandler.removeMessages(1);
				Log.i("LongTouch", "cms : next up");
			}
				// At least one seek means the coming click should not change track.
				if (longclick_next_prev_count > 0) {
					longclick_next_prev = true;
				}
  		} 
  		return false;
    }
    
    
    

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	

	
	public MusicVideoLogTimer getMVLogTimer(){
		// Cancels any earlier timer before creating one, so only one is held. The next overload
		// does the same with a send time.
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		mMusicVideoLogTimer = new MusicVideoLogTimer();
		
		return mMusicVideoLogTimer;
	}
	public MusicVideoLogTimer getMVLogTimer(long logSendTime){
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		mMusicVideoLogTimer = new MusicVideoLogTimer(logSendTime);
		
		return mMusicVideoLogTimer;
		
	}
	
	
	public class DrawingView extends View     
	{
		private int myColor;
		
		private LinearLayout view;
	    public DrawingView(Context context,LinearLayout v,int color) {
	        super(context);
	        myColor = color;
	        view = v;
	    }

	    public DrawingView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        Paint p = new Paint();        
	        p.setColor(myColor);
	        p.setAntiAlias(true);
	        canvas.drawCircle(view.getWidth()/2, view.getHeight()/2, view.getWidth()/2 , p);
	    }
	}

    private class MusicChartMessageListener implements ConnectionListener.BaseMessageListener {
        /**
         * On a successful chart response the queue is replaced with the chart songs through
         * MusicPlayManager.startPlay. On the first completion, onPlayList, the pager and updateUI
         * are rebuilt once.
         */
        private ArrayList<SongEntry> songEntries;

        public MusicChartMessageListener() {
            songEntries = new ArrayList<SongEntry>();

        }

        @Override
        public void compleateConnection(BaseMessage message) {

            try {
                SongsEntry songsEntry = (SongsEntry) message;
                if (songsEntry != null) {
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                    // An error code of "-1" is ignored and nothing starts.
                    if (resultEntry != null
                            && resultEntry.getErrorCode().equals("-1")) {

                    } else {
                        songEntries.clear();
                        songEntries.addAll(songsEntry.getSongEntrys());
                        first = true;

                        MusicPlayManager.getInstance().startPlay(
                                MusicPlayerActivity.this, songEntries, 2,
                                new IMusicPlayerCompleteListener() {

                                    @Override
                                    public IBinder asBinder() {
                                        return null;
                                    }

                                    @Override
                                    public void onPlayComplete()
                                            throws RemoteException {

                                        // With the flag set true, onPlayList shows the main
                                        // container and then rebuilds the pager idle at the
                                        // service index.
                                        if (first) {
                                            isNowPlayingListviewVisible = true;
                                            onPlayList();
                                            ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

                                            if (mShuffleMode == 0) {
                                                tempSongList = mSongList;
                                            } else if (mShuffleMode == 1) {
                                                tempSongList = mShuffleSongList;
                                            }

                                            if (null != tempSongList) {
                                                try {
                                                    mPlayerPagerAdapter = new PlayerPagerAdapter(
                                                            MusicPlayerActivity.this,
                                                            tempSongList);
                                                    mPager.setAdapter(mPlayerPagerAdapter);
                                                    mPager.setOnPageChangeListener(mPageChangeListener);
                                                    mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

                                                    mPager.setCurrentItem(mService
                                                            .getIndex());
                                                } catch (RemoteException e) {
                                                    Logger.error(e);
                                                }
                                            }
                                            updateUI();
                                            first = false;

                                        }

                                    }

                                });
                    }

                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    class TaskViewDBLyric extends AsyncTask<String, Void, LyricEntry> {
        /**
         * Loads lyrics for the panel. The background step reads the lyric DB, fetching first when
         * the kid changed and the network is up, and falls back to lyrics embedded in the MP3 path
         * passed in. The result step shows synced lines, plain text or a no-lyrics message, then
         * refreshes the DB for the kid on another thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg_lyric.setVisibility(View.VISIBLE);
            tv_lyric.setVisibility(View.GONE);
            lv_lyric.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(LyricEntry lyricEntry) {

            pg_lyric.setVisibility(View.GONE);

            // Synced text longer than 10 characters gets the list, with the highlight starting at
            // -1 and then placed by setCurrentLyric.
            if (!"".equals(lyricEntry.getSyncLyric())
                    && lyricEntry.getSyncLyric().length() > 10) {
                isSyncLyric = true;
                LyricManager manager = new LyricManager(
                        MusicPlayerActivity.this);
                syncLyricEntries = manager.getSyncLyricArray(lyricEntry
                        .getSyncLyric());
                adapter = new LyricAdapter(MusicPlayerActivity.this,
                        R.layout.item_sync_lyric, syncLyricEntries);

                adapter.setCurrentIndex(-1);
                adapter.setLyricSize(Utils.dipToPx(
                        MusicPlayerActivity.this, mLyricSize));

                lv_lyric.setAdapter(adapter);

                lv_lyric.setVisibility(View.VISIBLE);
                lv_lyric.setCacheColorHint(Color.TRANSPARENT);
                lv_lyric.setOnScrollListener(scrollListener);
                setLyricImg();
                setCurrentLyric(true);
                lv_lyric.setSelectionFromTop(adapter.getCurrentIndex(), 0);

            } else if (lyricEntry.getLyric() != null
                    && !"".equals(lyricEntry.getLyric())
                    && lyricEntry.getLyric().length() > 10) {
                // Plain lyrics longer than 10 characters are shown as text at the chosen size.
                isSyncLyric = false;
                tv_lyric.setText(lyricEntry.getLyric());
                tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Utils.dipToPx(MusicPlayerActivity.this,
                                mLyricSize));
                tv_lyric.setVisibility(View.VISIBLE);
                setLyricImg();
            } else {
                isSyncLyric = false;
                tv_lyric.setText(R.string.player_lyric_no_exist);
                tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Utils.dipToPx(MusicPlayerActivity.this,
                                mLyricSize));
                tv_lyric.setVisibility(View.VISIBLE);
            }

            try {
                // The fetched kid is remembered only while online, so an offline attempt fetches
                // again next time.
                if (!mKidForLyric.equals(mService.getKid())
                        && !(TextUtils.isEmpty(mService.getKid()))) {

                    if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                        mKidForLyric = mService.getKid();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LyricDB db = new LyricDB(MusicPlayerActivity.this);
                            LyricManager manager = new LyricManager(
                                    MusicPlayerActivity.this);
                            manager.setLyricUpdateDB(db, mKidForLyric);
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected LyricEntry doInBackground(String... params) {
            LyricDB db = new LyricDB(MusicPlayerActivity.this);

            LyricEntry entry = new LyricEntry();
            String lyric = null;
            // Only MP3 pages pass a path, so streaming pages have no embedded fallback.
            if (params.length > 0) {
                lyric = Utils.getLocalMediaLyrics(params[0]);
            }

            try {

                if (!mKidForLyric.equals(mService.getKid())
                        && !(TextUtils.isEmpty(mService.getKid()))) {

                    if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                        LyricManager manager = new LyricManager(
                                MusicPlayerActivity.this);
                        manager.setLyricDB(db, mService.getKid());
                    }

                }

                entry = db.getLyricEntry(mService.getKid());

                // fall back to the lyrics embedded in the local file
                if (TextUtils.isEmpty(entry.getSyncLyric())
                        && TextUtils.isEmpty(entry.getLyric())) {
                    entry.setLyric(lyric);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;

        }

    }

    private class PlayerPagerAdapter extends PagerAdapter {
        /**
         * Builds one page per song from the list reference it is given, which changeSongList
         * swaps. getItemPosition returns POSITION_NONE, so every notify rebuilds all pages.
         */
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<SongEntry> mAdapterSongList;

        public PlayerPagerAdapter(Context c, ArrayList<SongEntry> songList) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
            mAdapterSongList = songList;
        }

        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mAdapterSongList.size();
        }

        public void changeSongList(ArrayList<SongEntry> songList) {
            mAdapterSongList = songList;
            notifyDataSetChanged();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Object instantiateItem(View pager, int position) {
            View v = mInflater.inflate(R.layout.adapter_player_pager,
                    null);
            final SongEntry songEntry = mAdapterSongList.get(position);
            final String songPath = songEntry.getPath();

            // Streaming and DRM pages use the 600 network jacket, and MP3 pages with an album id
            // use media store art. Tapping the art opens the lyric panel.
            if (songEntry.getType().equals("Streaming")
                    || songEntry.getType().equals("DRM")) {
                final NetworkImageView albumImage = (NetworkImageView) v
                        .findViewById(R.id.iv_player_album);
                LinearLayout albumImage_base = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base);
                LinearLayout albumImage_base2 = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base2);
                albumImage.setVisibility(View.VISIBLE);
                int myColor = getResources()
                        .getColor(R.color.ffc6c4c4);
                int myColor2 = getResources()
                        .getColor(R.color.ffd4d5da);

                albumImage_base.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base, myColor));
                albumImage_base2.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base2, myColor2));

                v.findViewById(R.id.iv_player_album_local).setVisibility(
                        View.GONE);

                albumImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (mService.getAlbumId() != null
                                    && !"".equals(mService.getAlbumId())) {

                                rl_lyric.setVisibility(View.VISIBLE);
                                sv_lyric.scrollTo(0, 0);
                                TaskViewDBLyric taskViewDBLyric = new TaskViewDBLyric();
                                taskViewDBLyric.execute();
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                    }
                });

                // getAlbumId falls back to "" when no id exists, which shows the default
                // thumbnail.
                final String url = GenerateUrls.getJaketPictureURL(getAlbumId(songEntry), "600");
                Logger.d("player_dev", "url = " + url);

                if (TextUtils.isEmpty(url)) {
                    albumImage.setBackgroundResource(R.drawable.player_thumbnail_default);

                } else {

                    VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer container,
                                        boolean isImmediate) {
                                    if (container == null
                                            || container.getBitmap() == null) {
                                        return;
                                    }
                                    // drop undersized covers from the cache so a full-size one is fetched again
                                    if (container.getBitmap().getWidth() < Integer
                                            .parseInt("600")) {

                                        // The removed key combines width 0, height 0, the
                                        // CENTER_INSIDE ordinal and the url.
                                        VolleyInstance
                                                .getLruCache()
                                                .remove("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url);
                                    }
                                    // NetworkImageView then loads the url through the shared
                                    // loader.
                                    albumImage.setImageUrl(url,
                                            VolleyInstance.getImageLoader());
                                }

                            });
                }
            } else if (songEntry.getType().equals("MP3")
                    && songEntry.getMP3AlbumID() != null
                    && songEntry.getMP3AlbumID().length() > 0) {
                LinearLayout albumImage_base = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base);
                LinearLayout albumImage_base2 = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base2);
                int myColor = getResources()
                        .getColor(R.color.ffc6c4c4);
                int myColor2 = getResources()
                        .getColor(R.color.ffd4d5da);

                albumImage_base.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base, myColor));
                albumImage_base2.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base2, myColor2));

                v.findViewById(R.id.iv_player_album).setVisibility(View.GONE);
                v.findViewById(R.id.iv_player_album_local).setVisibility(
                        View.VISIBLE);

                ImageView iv = (ImageView) v.findViewById(R.id.iv_player_album_local);

                int id = Integer.parseInt(songEntry.getMP3AlbumID());

                // Art decoded once for a page is cached under "MusicPlayerActivity" plus the id
                // and reused.
                if (VolleyInstance.getLruCache().get(
                                "MusicPlayerActivity" + id) != null) {
                    iv.setImageDrawable(new RoundedAvatarDrawable(
                            VolleyInstance.getLruCache().get(
                                    "MusicPlayerActivity" + id),false));
                } else {
                    iv.setImageDrawable(new RoundedAvatarDrawable(
                            getBitmapImage(
                                    id,
                                    (int) getResources()
                                            .getDimension(
                                                    R.dimen.player_adapter_size),
                                    (int) getResources()
                                            .getDimension(
                                                    R.dimen.player_adapter_size),
                                    true),false));
                }

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (mService.getAlbumId() != null
                                    && !"".equals(mService.getAlbumId())) {

                                rl_lyric.setVisibility(View.VISIBLE);
                                sv_lyric.scrollTo(0, 0);
                                TaskViewDBLyric taskViewDBlyric = new TaskViewDBLyric();
                                // The MP3 path is passed so TaskViewDBLyric can read embedded
                                // lyrics.
                                taskViewDBlyric.execute(songPath);

                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }

            ((ViewPager) pager).addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object object) {
            // Removes the page's view from the pager.
            View view = (View) object;
            ((ViewPager) pager).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // Each page object is its own view.
            return pager == obj;
        }

        private String getAlbumId(SongEntry song) {
            // MP3 songs use their media store album id. Others use the album tId, or "" when it is
            // missing.
            String albumId = "";
            if ("MP3".equals(song.getType())) {
                albumId = song.getMP3AlbumID();
            } else {
                AlbumEntry album = song.getAlbumEntry();
                if (null != album && null != album.gettId()) {
                    albumId = album.gettId();
                }
            }
            return albumId;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
