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
import com.samsung.music.widget.VerticalSeekBar;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    public static boolean login_popup_open = false;

    TextView currentTime;
    ImageButton pause, shuffle;
    Intent facebookIntent;
    BaseAdapter listAdapter;
    private AudioManager mAudioManager;
    private Context mContext;
    private final boolean EXTRA_VALUE_NOT_LINK = true;
    SeekBar mSeekBar;
    private int mRepeatMode = 0;
    private int mShuffleMode = 0;

    ArtistListDialogFragment listDialogFragment = new ArtistListDialogFragment();

    DragSortListView mListView;
    private boolean isNowPlayingListViewEditMode = false;

    String mKidForLyric = ""; // 가사
    boolean isSyncLyric = false; //가사 동기화 여부
    private ArrayList<SyncLyricEntry> syncLyricEntries = new ArrayList<SyncLyricEntry>();

    IMusicPlayer mService;
    ViewPager mPager;
    PlayerPagerAdapter mPlayerPagerAdapter;
    public static SoriProgressDialog mDialog;

    int mPlayMode = 0; // 0 stop, pause 1 play
    boolean isStart = false;

    boolean longclick = false;
    boolean longclick_next_prev = false;
    boolean isExistBlurFile = false;
    boolean isExistImgFile = false;

    // 현재재생목록 리스트뷰가 보이는 플래그
    boolean isNowPlayingListviewVisible = true;

    String shortURL = "";
    ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();
    ArrayList<SongEntry> mSelectSongList = new ArrayList<SongEntry>();

    private int mLyricSize = 14;
    private boolean isFavorite = false; // 선택곡 좋아요
    private boolean isMusic_video = false; // 동영상 버튼
    private String mNid = "";

    LinearLayout vVolumLayout;
    TextView vVolume;
    VerticalSeekBar vVolSeekBar;

    /**
     * Message codes: 1 refreshes time, lyric and seek bar; 2 closes the screen; 3 redraws after a
     * song change; 4 refreshes progress; 5 and 6 run next and previous; 7 shows the 3G popup; 10
     * and 11 set the play or pause icon; 12 opens the share screen; 13 changes the song to page
     * arg1.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // Nothing is drawn while the activity is finishing or isPause is set, so
                        // no view is touched after the screen is gone.
                        if (isFinishing() || MusicPlayerActivity.this.isPause)
                            return;
                        // A failed service call or an unbound mService ends up in the catch below
                        // and is only logged.
                        int currentPosition = mService.getCurrentPosition();
                        currentTime.setText(Utils.stringForTime(currentPosition));

                        if (rl_lyric.getVisibility() == View.VISIBLE) {
                            rl_lyric.setFocusable(true);
                            setCurrentLyric(false);
                        }

                        if (mSeekBar != null && !mSeekBar.isPressed()) {
                            mSeekBar.setProgress(currentPosition);

                            int bufferValue = mService.getBufferPosition();
                            mSeekBar.setMax(mService.getDuration());

                            // Once more than three quarters is buffered the bar shows as fully
                            // buffered. With a 200000 ms song the limit is 150000, so a buffer of
                            // 160000 draws as 200000.
                            if (bufferValue > (mSeekBar.getMax() * 3 / 4)) {
                                mSeekBar.setSecondaryProgress(mSeekBar.getMax());
                            } else {
                                mSeekBar.setSecondaryProgress(bufferValue);
                            }
                        }
                        progressRefresh();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
                case 2:
                    finish();
                    break;
                case 3:
                    try {
                        if (!isFinishing()) {
                            isStart = false;
                            mSeekBar.setProgress(0);
                            updateUI();

                            Bundle bundle = msg.getData();
                            // getData never returns null, so a message sent without a bundle reads
                            // false and leaves the scroll state as it is.
                            if (bundle.getBoolean("scroll_state_idle"))
                                mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

                            changeAlbumPagerAdapter();

                            adapterChange();

                            mDialog.closeDialog();

                            int currentServiceIndex = mService.getIndex();

                            // With shuffle off, the service index is a position in mSongList and
                            // can be used as the row directly.
                            if (isNowPlayingListviewVisible && mShuffleMode == 0) {
                                ((PlayerListAdapter) listAdapter).setPlayingPosition(currentServiceIndex);
                                listAdapter.notifyDataSetChanged();
                                // Scrolls only when the playing row is outside the visible rows
                                // less one at each edge. With rows 10 to 20 visible, index 15
                                // stays put and index 10 causes a scroll.
                                if (mListView.getFirstVisiblePosition() + 1 > currentServiceIndex || currentServiceIndex > mListView.getLastVisiblePosition() - 1) {
                                    mListView.setSelection(currentServiceIndex);
                                }
                            } else if (isNowPlayingListviewVisible && mShuffleMode == 1) {
                                // With shuffle on, the service index points into mShuffleSongList,
                                // so the entry is looked up there and then found in mSongList.
                                // indexOf gives -1 if the entry is not in mSongList.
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
                                // Here the margin is two rows at each edge, not one.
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
                        updateProgress();
                        progressRefresh();
                    } catch (RemoteException e) {
                        Logger.error(e);
                    }
                    break;
                case 5:
                    runNext();
                    break;
                case 6:
                    runPrev();
                    break;
                case 7:
                    show3GPopup();
                    break;
                case 10:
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
                        // EXTRA_VALUE_NOT_LINK is always true.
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
                    changeMusicForPage(msg.arg1);
                    break;
            }
        }
    };
    private boolean isStartPlayFromDeepLink = false;
    private boolean isRestatActivity = false;

    /**
     * The widget can change shuffle or repeat while this screen is open, so the state is read back
     * from the service, not toggled locally.
     */
    BroadcastReceiver mWidgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Change shuffle mode
            if (intent.getAction().equals("com.samsung.milkmusic.widget.shuffle")) {
                try {
                    mShuffleMode = mService.getShuffleMode();
                } catch (RemoteException e) {
                    Logger.error(e);
                }
                // initList runs before the pager list is swapped, so the list set below matches
                // the new shuffle mode.
                initList();
                switch (mShuffleMode) {
                    case 0:
                        try {
                            shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
                            mPlayerPagerAdapter.changeSongList(mSongList);
                            mPlayerPagerAdapter.notifyDataSetChanged();
                            // Jumping without animation and without a drag leaves the scroll state
                            // idle, so onPageSelected does not start another song change.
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
                changeRepeat();
            }
        }
    };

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
                // This call goes to a binder that is already disconnected; its RemoteException is
                // logged. After this, mService is null until the next connect.
                mService.unregisterCallback(MusicPlayerActivity.this);
            } catch (RemoteException e) {
                Logger.error(e);
            }
            mService = null;

        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            // Everything below needs the service, so this is where the screen starts filling in.
            mService = IMusicPlayer.Stub.asInterface(service);
            try {
                mService.registerCallback(MusicPlayerActivity.this);
            } catch (RemoteException e) {
                Logger.error(e);
            }

            try {
                updateModeUi();
            } catch (RemoteException e) {
            }
            setAlbumPager();
            startPlayback();
            if (!login_popup_open && SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                setInductionView();
            }

            // The extras are removed once handled so that a later reconnect does not open the list
            // again.
            if (getIntent().getBooleanExtra("SHOW_LIST", false)) {
                getIntent().removeExtra("SHOW_LIST");
                onPlayList();
            } else if (getIntent().getBooleanExtra("SHOW_IMAGE", false)) {
                getIntent().removeExtra("SHOW_IMAGE");
                isNowPlayingListviewVisible = false;
                onPlayList();
            }

            // Runs once per restart; the flag is flipped before onPlayList and the restart marker
            // is then cleared.
            if (isRestatActivity) { // 액티비티가 재시작 되면서 onPlayList 가 실행되는 경우 추가작업 필요
                isNowPlayingListviewVisible = !isNowPlayingListviewVisible;
                onPlayList();
                isRestatActivity = false;
            }

            if (isStartPlayFromDeepLink) {
                isStartPlayFromDeepLink = false;
                try {
                    // A deep link plays the first entry of the recently added list, converted into
                    // the index order of the current shuffle mode.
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
                            // Code 10 shows the pause icon before play is requested.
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
                // Runs last, so the song info reflects the index after the steps above.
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

            // The logged-out menu has a login entry at 0, so every other tag number is one higher
            // than in the logged-in menu below.
            if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
                switch (number) {
                    case 0: // 로그인
                        checkSamsungAccount();
                        break;
                    case 1: // 재생목록
                        isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
                        onPlayList();
                        setEditView();
                        break;
                    case 2: // playlist settings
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
            // The popup is dismissed after any tag, including numbers that match no case.
            popupDismis();
        }
    };

    public interface OnReceiveMenuItem {
        void receiveMenu(MenuStruct menu);
    }

    BroadcastReceiver mVolumeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // If the extra is missing the default 0 is STREAM_VOICE_CALL, so the change is
                // ignored.
                int stream = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0);
                if (stream == AudioManager.STREAM_MUSIC) {
                    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    vVolume.setText(volume + "");
                    vVolSeekBar.setProgress(volume);
                }
                // Hardware volume keys on this screen then adjust the music stream.
                setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
        }
    };

    private boolean isPause = false;

    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only a page the user dragged to changes the song; pages set in code arrive while the
            // state is idle.
            if (mPageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                // Only a page the user dragged to changes the playing song.
                if (!isNowPlayingListviewVisible) {
                    runMessageDelayed(13, position);
                } else {
                    runMessageDelayed(13, position);
                }
            }
            setSongInfo(position);
            if (!isNowPlayingListviewVisible) {
                int resultPosition = 0;
                if (mShuffleMode == 1) {
                    // In shuffle mode the pager holds mShuffleSongList, so the list row comes from
                    // mSongList; a missing entry gives -1.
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
            // SETTLING is not stored, so a drag that ends in a fling still counts as a drag until
            // the pager is idle.
            if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_IDLE) {
                mPageScrollState = (state == ViewPager.SCROLL_STATE_DRAGGING) ? ViewPager.SCROLL_STATE_DRAGGING : ViewPager.SCROLL_STATE_IDLE;
            }
        }
    };
    RelativeLayout rl_lyric;
    private int mPageScrollState;

    /**
     * msg.obj is expected to be the artist key as a String; messages without obj are ignored.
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

    private long volumeVisibleTime = System.currentTimeMillis();
    private boolean isVolTrack = false;

    private Handler volumeHandler = new Handler();
    private Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the volume panel 2.5 s after it was last shown and only while the slider is
            // not being dragged. Shown at 10000 ms, it stays up until after 12500 ms.
            if (volumeVisibleTime + 2500 < System.currentTimeMillis() && !isVolTrack) {
                vVolumLayout.setVisibility(View.GONE);
                findViewById(R.id.player_volume_touch_view).setVisibility(View.GONE);
            }
        }
    };

    private ArrayList<SongEntry> mShuffleSongList = new ArrayList<SongEntry>();
    private boolean isShowInductionView = false;

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Last position the user dragged to, in milliseconds; reset to 0 when a drag starts.
        int lProgress = 0;

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            try {
                // The seek is sent once, on release, and only if the player is initialized and
                // prepared; otherwise the drag is dropped.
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
            lProgress = 0;
        }

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress,
                                      final boolean fromUser) {

            // Only user drags are recorded, so the position updates from message 1 do not change
            // the seek target.
            if (fromUser) {
                if (mService != null) {
                    lProgress = progress;
                }
            }
        }
    };
    private long lastLyricScroll = System.currentTimeMillis();
    private int before_Lyric_index = 0;
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Records when the lyric list was last scrolled.
            lastLyricScroll = System.currentTimeMillis();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    // The albumArt.
    private final Uri mArtworkUri = Uri.parse("content://media/external/audio/albumart");
    private final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();


    private final String TAG = "MusicPlayerActivity";
    private int mPlaylistMovingPosition;

    private boolean isMoveToCurrentPosition = true;

    /**
     * Hides the induction view. If a song is playing, it pauses and reopens the same index, then
     * plays once the open completes, which restarts the current song.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            try {
                // Uses ServiceUtil.sService, not this screen's mService.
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

    public Boolean clickEnabled = true;
    private boolean first = true;
    String AlertSongTitle = "";

    boolean MenuLocalCheck = false;
    boolean MenuLocal2Check = false;
    SongEntry MenuLocalPlayvo = null;
    /**
     * Counts the 5 s seek steps taken during one long click.
     */
    private int longclick_next_prev_count = 0;

    // Seeks forward (what 0) or backward (what 1) by 5 seconds while a long click lasts.
    @SuppressLint("HandlerLeak")
    Handler mProgressHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                // Each step moves 5000 ms and schedules the next one 300 ms later while longclick
                // stays true. The chain stops, with no seek, once a step would pass the end; the
                // song is then more than 5 s from its end.
                if (msg.what == 0 && longclick) {
                    if (mService != null && mService.isPlaying() && mService.getCurrentPosition() + 5000 < mService.getDuration()) {
                        mService.seekTo(mService.getCurrentPosition() + 5000);
                        longclick_next_prev_count++;
                        // Pending steps are removed before posting, so only one chain runs per
                        // direction.
                        mProgressHandler.removeMessages(0);
                        mProgressHandler.sendEmptyMessageDelayed(0, 300);
                    }
                } else if (msg.what == 1 && longclick) {
                    // Going back stops at the first 5 s; from 3000 ms no seek happens, since 3000
                    // - 5000 is below zero.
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
}
