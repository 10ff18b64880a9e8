/*
 * Drives a slide-out mini player: a drawer with album art, track labels, a progress bar,
 * play/previous/forward buttons and a drag-and-drop playlist list whose adapter is kept on the
 * MusicHub singleton. Playback goes through the shared MusicPlayHelper, and this view mirrors its
 * state from app broadcasts (add track, add list, open, state change, auto-next, list update), a
 * once-a-second progress handler and media-scanner events. Drops and album art use asynchronous
 * content-provider requests whose ids are kept in fields and matched in a response receiver. The
 * receivers must be registered with registerBroadcastReceiverSidePlayer and removed with the
 * matching unregister call, and onFinishInflate must run setSlidingPlayerControl before the view
 * fields are used.
 */
package com.samsung.music.screen.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * Extends the custom drawer so the open and close callbacks can broadcast the player's visibility
 * and tell a refresh listener about it. Several flags are static, so every instance shares them;
 * the constructors reset them for each new instance.
 */
public class SlidingPlayer extends MySlidingDrawer {
    /**
     * Bottom padding, in pixels because View.setPadding takes pixels, that is put back on the
     * hub's tab content after the controller animation so content is not hidden behind the
     * portrait mini player.
     */
    private static final int SIDEPLAYER_HEIGHT_PORT = 100;

    /**
     * Set when a drag starts and returned for location events and for unhandled drag actions.
     */
    private boolean mAcceptsDrag;

    private LinearLayout mLlTitle;

    private TextView mIvTitle;

    private TextView mArtistTitle;

    private TextView mTrackTitle;

    private ImageView mIvPlay;

    private ImageView mIvPrev;

    private ImageView mIvForward;

    private ProgressBar mPbProgressBar;

    /**
     * Shared with every instance and set in onFinishInflate; it holds the track list, the current
     * index and the player state that every method here reads.
     */
    private static MusicPlayHelper mMusicPlayHelper;

    private static DBController mDBController;

    private static Utils mUtils = new Utils();

    private TextView mTime;

    private TextView mMaxTime;

    /**
     * Static so isShowPlayer can report drawer visibility without an instance. The open and close
     * listeners change it only while a refresh listener is set.
     */
    private static boolean mShowPlayer = false;

    /**
     * Toggle shared by both the app receiver and the media receiver, and by every instance, which
     * decides whether a delivery is handled or skipped. onFinishInflate and the constructors do
     * not all reset it the same way: only onFinishInflate sets it back to false.
     */
    private static boolean mAddedItem = false;

    /**
     * True from the moment the full-screen player is launched until setSlidingPlayInfo clears it;
     * while true, album-art clicks do nothing, which stops a second launch.
     */
    private static boolean mTouchmode = false;

    private Animation mBackgroundAnimation;

    private Animation mTopAnimation;

    private ImageView ivAlbumCover;

    private Animation mMiniAlbumArtAnimation;

    private LinearLayout mSidePlayerCore;

    private Animation mPlayerControllerAnimation;

    public static final int SHOW_DELAY_TIME = 400;

    private ProgressDialogHelper mAddDialog;

    /**
     * Row index where dropped tracks go, worked out from the drop point; it is kept in a field
     * because an album drop inserts only after the track fetch answers.
     */
    private int mInsertPosition;

    /**
     * Message codes for mHandler. START codes repeat a seek every LONG_PRESS_TIME; END codes
     * cancel the pending START.
     */
    private final int START_SKIP_FORWARD = 1;

    private final int END_SKIP_FORWARD = 2;

    private final int START_SKIP_BACKWARD = 3;

    private final int END_SKIP_BACKWARD = 4;

    /**
     * Hold time in milliseconds that splits a tap (skip to the next or previous track) from a hold
     * (seek within the track), and also the gap between repeated seeks.
     */
    private final long LONG_PRESS_TIME = 300;

    /**
     * Seek step per repeat while a skip button is held, doubling each time. Holding forward from
     * 10 s plays out as seeks to 11 s, 13 s, 17 s, 25 s, 41 s, then 16 s steps after that, because
     * the index is capped at 4.
     */
    private final int[] SKIP_TIME = {
            1000, 2000, 4000, 8000, 16000
    };

    /**
     * Last duration read by showDuration; showCurrentDuration reuses it to scale the buffering
     * bar, so it is stale until showDuration runs for a new track.
     */
    public static int mDuration = 0;

    /**
     * The two skip-button flags run in opposite senses: bPressedREW is true while the rewind press
     * counts, but bPressedFF is false while the forward press counts and turns true once the
     * finger leaves the button.
     */
    private boolean bPressedFF = false;

    private boolean bPressedREW = false;

    /**
     * Number of seeks done during the current hold, used as the SKIP_TIME index; it goes back to 0
     * on release or when the finger leaves the button.
     */
    private int mSkipCount = 0;

    private ContentProviderHelper mContentProviderHelper;

    /**
     * Ids of the content-provider requests still waiting for an answer; mContentReceiver compares
     * each response with them to pick the handler, so a new request replaces the older id of the
     * same kind.
     */
    private long mRequestIdAlbumDetail;

    private long mRequestIdAlbumTracks;

    private long mRequestIdGetImage;

    private long mRequestIdInsertPlaylist;

    /**
     * Row of the current track in the side list, static and shared; playPrev and playNext wrap it
     * around the adapter size, and getAlbumImage reads it when the helper has no play track.
     */
    private static int mCurrentPosition = 0;

    /**
     * Scratch copy of the helper's track list, refilled before each rebuild of the adapter.
     */
    private ArrayList<DBController.MyPlaylistTrack> mPlaylist = new ArrayList<DBController.MyPlaylistTrack>();

    /**
     * Full ordered list of adapter items sent with an insert-playlist request; its size also
     * decides whether mUpdatePlayInfo is set and whether the insert response resets the MyMusic
     * flags.
     */
    private ArrayList<DBController.MyPlaylistTrack> mInsertTracks = new ArrayList<DBController.MyPlaylistTrack>();

    /**
     * One-entry art cache: the largest image found so far and the album id it belongs to.
     * showAlbum reuses it when the track's albumId matches, so the file and web cache are not read
     * again.
     */
    private Drawable mAlbumArtLargeImage = null;

    private long mAlbumArt = 0;

    /**
     * Set when a drop arrives while mInsertTracks is empty; the insert-playlist success then
     * redraws the album art once and clears it.
     */
    private boolean mUpdatePlayInfo = false;

    private Context mContext;

    /**
     * Set by a skip button's touch listener on release so the click event the same gesture fires
     * next is swallowed, keeping one tap from skipping twice.
     */
    private boolean isTouch = false;

    /**
     * The static flags are reset here because a new drawer starts closed and not in full-screen
     * launch mode, whatever an earlier instance left behind.
     */
    public SlidingPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDrawerCloseListener(mOnDrawerCloseListener);
        setOnDrawerOpenListener(mOnDrawerOpenListener);
        setOnDrawerScrollListener(mOnDrawerScrollListener);
        mContext = context;
        mCurrentPosition = 0;
        mShowPlayer = false;
        mTouchmode = false;
        mIsProcessingDrop = false;
    }

    public SlidingPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnDrawerCloseListener(mOnDrawerCloseListener);
        setOnDrawerOpenListener(mOnDrawerOpenListener);
        setOnDrawerScrollListener(mOnDrawerScrollListener);
        mContext = context;
        mCurrentPosition = 0;
        mShowPlayer = false;
        mTouchmode = false;
        mIsProcessingDrop = false;
    }

    /**
     * Only passes the event to the drawer; kept as a place to change touch interception.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Takes the shared singletons, builds the controls, then fills the side list from the helper's
     * current track list. When that list has items, the labels show the item at mCurrentPosition
     * and the art is loaded. The play button image and the enabled state of the three buttons are
     * set last, from the adapter size.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDBController = DBController.getInstance(mContext);
        mMusicPlayHelper = MusicPlayHelper.getInstance(mContext);
        mContentProviderHelper = ContentProviderHelper.getInstance(mContext);
        mAddedItem = false;
        // Without the hub there is no list or adapter to bind, so the controls stay unbuilt and
        // later methods that reach ivAlbumCover or the buttons depend on this having run.
        if (MusicHub.getInstance() != null) {
            setSlidingPlayerControl();
            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();
            if (MusicHub.getInstance().getSidePlayerRightListView() != null
                    && sidePlayerAdapter != null) {
                mPlaylist.clear();
                mPlaylist.addAll(mMusicPlayHelper.getTrackList());


                if (mPlaylist != null) {
                    sidePlayerAdapter.addItem(mPlaylist, true, mIvPlay, mIvPrev,
                            mIvForward);
                }


                // Uses the static mCurrentPosition, so the row shown is the one an earlier
                // instance left, or 0 after the constructor reset.
                if (sidePlayerAdapter.getSize() > 0) {
                    setPlayInfo((DBController.MyPlaylistTrack) sidePlayerAdapter
                            .getItem(mCurrentPosition));
                    showContent();
                }
                updatePlayBtnImage();
            }
        }
    }

    /**
     * Optional; when it is null the open and close listeners neither broadcast nor change
     * mShowPlayer.
     */
    OnRefreshListener mOnRefreshListener;

    private MySlidingDrawer.OnDrawerCloseListener mOnDrawerCloseListener = new MySlidingDrawer.OnDrawerCloseListener() {

        // Broadcasts the player-hide action so other screens can adjust, then tells the refresh
        // listener the drawer is now hidden.
        public void onDrawerClosed() {

            if (mOnRefreshListener != null) {
                mShowPlayer = false;
                mContext.sendBroadcast(new Intent(
                        "com.samsung.music.ACTION_PLAYER_HIDE"));
                mOnRefreshListener.onChanged(false);
            }
        }
    };

    private MySlidingDrawer.OnDrawerOpenListener mOnDrawerOpenListener = new MySlidingDrawer.OnDrawerOpenListener() {

        // Mirror of the close listener: marks the player shown, broadcasts the player-show action
        // and reports true.
        public void onDrawerOpened() {
            if (mOnRefreshListener != null) {
                mShowPlayer = true;
                mContext.sendBroadcast(new Intent(
                        "com.samsung.music.ACTION_PLAYER_SHOW"));
                mOnRefreshListener.onChanged(true);
            }
        }
    };

    private MySlidingDrawer.OnDrawerScrollListener mOnDrawerScrollListener = new MySlidingDrawer.OnDrawerScrollListener() {

        public void onScrollStarted() {

        }

        public void onScrollEnded() {

        }

    };

    /**
     * Adds what was dragged from elsewhere in the app, found in the drag's local state, at the
     * list row under the drop point. A single track (albumTrackType 0) goes into the adapter at
     * once and the whole list is saved with reorder enabled; an album first asks the content
     * provider for its tracks and shows a progress dialog. mIsProcessingDrop stays true from each
     * request until its response arrives, which blocks opening the full-screen player.
     */
    private void processDrop(DragEvent event) {
        // Cleared first so a drop that returns early, refused or out of range, does not leave the
        // full-screen launch blocked.
        mIsProcessingDrop = false;

        if (MusicHub.getInstance() == null) {
            return;
        }

        DBController.MyPlaylistTrack myPlaylistTrack = (DBController.MyPlaylistTrack) event.getLocalState();
        if (myPlaylistTrack != null) {
            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance().getSidePlayerRightAdapter();
            if (sidePlayerAdapter != null) {
                sidePlayerAdapter.hideEmptyView();
            }

            // With no playlist chosen yet, playlist 1 with the recently-played type becomes
            // current so the drop has a list to go into.
            long playlistId = mMusicPlayHelper.getPlaylistId();
            if (playlistId == MusicPlayHelper.INVALID_ID) {
                playlistId = 1;
                mMusicPlayHelper.setPlaylistType(MusicPlayHelper.PLAYLIST_RECENTLY);
                mMusicPlayHelper.setPlaylistId(playlistId);
            }
            // Local playlists cannot take dropped tracks; the user gets a short toast and nothing
            // is inserted.
            if (mMusicPlayHelper.isLocalPlaylistId()) {
                CharSequence s =  mContext.getText(R.string.cannot_add_to_this_list);
                AlertDialogHelper.showToast(mContext, s, Toast.LENGTH_SHORT);
            } else {
                // A negative position means the drop missed every row (pointToPosition gives -1),
                // and the drop is then ignored.
                mInsertPosition = getValidationItemNum((int) event.getX(), (int) event.getY());
                if (mInsertPosition >= 0) {
                    if (myPlaylistTrack.albumTrackType == 0) {
                        if (sidePlayerAdapter != null) {
                            sidePlayerAdapter.addItem(myPlaylistTrack, false, mIvPlay, mIvPrev, mIvForward,
                                    mInsertPosition);
                        }

                        // The adapter already shows the new track, but the saved list is only
                        // written while it holds fewer than 999 tracks.
                        if (mDBController.getMyPlaylistTrackCount(playlistId) < 999) {
                            Bundle data = new Bundle();
                            data.putLong("playlist_id", mMusicPlayHelper.getPlaylistId());
                            data.putString("playlist_name", "");
                            // An empty mInsertTracks marks the first insert since the last
                            // album-track response, so the art is refreshed when this insert is
                            // confirmed.
                            if (mInsertTracks.size() == 0) {
                                mUpdatePlayInfo = true;
                            }
                            mInsertTracks.clear();
                            // Sends the whole adapter contents in display order rather than only
                            // the new track, so the stored playlist is rewritten to match the new
                            // order.
                            mInsertTracks.addAll(sidePlayerAdapter.getItems());
                            data.putParcelableArrayList("playlist", mInsertTracks);
                            data.putBoolean("playlist_reorder", true);

                            mIsProcessingDrop = true;
                            mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
                        }
                    } else {
                        // A non-null dialog means an album fetch is already waiting for its
                        // answer; a second album dropped meanwhile is ignored.
                        if (mAddDialog == null) {
                            mAddDialog = ProgressDialogHelper.show(mContext, "",
                                    mContext.getText(R.string.adding_to_mini_player), true);
                            Bundle data = new Bundle();
                            data.putString("album_id", Long.toString(myPlaylistTrack.albumId));
                            mIsProcessingDrop = true;
                            mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);
                        }
                    }
                }
            }
        }
    }

    private View.OnDragListener mOnDragListener = new View.OnDragListener() {
        // Attached to both the controller core and the playlist list. In landscape the core
        // refuses drags by returning false, so only the list takes drops there.
        public boolean onDrag(View v, DragEvent event) {
            if ((R.id.ll_side_player_core == v.getId())
                    && Utils.isLandscape(mContext)) {
                return false;
            }
            if (MusicHub.getInstance() == null) {
                return false;
            }

            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();
            switch (event.getAction()) {
                // Returning true from DRAG_STARTED is what lets this view receive the later
                // location and drop events.
                case DragEvent.ACTION_DRAG_STARTED:
                    mAcceptsDrag = true;
                    if (mAcceptsDrag) {
                        invalidate();
                    }
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    invalidate();
                    if (sidePlayerAdapter != null) {
                        sidePlayerAdapter.refresh(true);
                    }
                    return false;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Moves the empty placeholder row to the slot under the finger and scrolls the
                    // list when the finger is near its top or bottom edge.
                    int itemNum = getValidationItemNum((int) event.getX(), (int) event.getY());
                    if (itemNum >= 0) {
                        sidePlayerAdapter.showEmptyView(itemNum);
                    }
                    operateScrolling(itemNum);

                    return mAcceptsDrag;

                // The drop itself is handled in processDrop; true reports the drop as consumed.
                case DragEvent.ACTION_DROP:
                    processDrop(event);
                    return true;
                case DragEvent.ACTION_DRAG_EXITED:
                    invalidate();
                    if (sidePlayerAdapter != null) {
                        sidePlayerAdapter.hideEmptyView();
                    }
                    sidePlayerAdapter.refresh(false);
                    return false;
                // Removes the placeholder whatever the outcome, so an aborted drag does not leave
                // a gap in the list.
                case DragEvent.ACTION_DRAG_ENDED:
                    if (sidePlayerAdapter != null) {
                        sidePlayerAdapter.hideEmptyView();
                        sidePlayerAdapter.refresh(false);
                    }

                    if (mAcceptsDrag) {
                        invalidate();
                    }

                    return false;
                default:
                    break;
            }
            return mAcceptsDrag;
        }
    };

    /**
     * Binds every child view and listener of the drawer. A new SidePlayerAdapter is made and
     * registered with the hub together with the list, so other screens reach the same adapter. The
     * three transport buttons start disabled; updatePlayBtnImage enables them once the adapter has
     * items.
     */
    private void setSlidingPlayerControl() {
        LinearLayout llSidePlayerCore = (LinearLayout) findViewById(R.id.ll_side_player_core);
        llSidePlayerCore.setOnDragListener(mOnDragListener);

        if (MusicHub.getInstance() != null) {
            ListView lvSidePlayerRight = (ListView) findViewById(R.id.player_playlist);
            if (lvSidePlayerRight != null) {
                MusicHub.getInstance().setSidePlayerRight(lvSidePlayerRight);
                final SidePlayerAdapter sidePlayerAdapter = new SidePlayerAdapter(
                        mContext);
                MusicHub.getInstance().setSidePlayerRightAdapter(
                        sidePlayerAdapter);
                lvSidePlayerRight.setAdapter(sidePlayerAdapter);

                // A tap on a row makes it current in both this view and the helper. When the
                // tapped row holds the track already loaded (same audioId), playback is not forced
                // to restart; a different track is force-started and its art loaded.
                lvSidePlayerRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        if (sidePlayerAdapter.getSize() > position
                                && MusicHub.getInstance() != null) {
                            DBController.MyPlaylistTrack prevTrack = mMusicPlayHelper
                                    .getCurrentTrack();

                            mCurrentPosition = position;
                            mMusicPlayHelper.setIndex(position);
                            DBController.MyPlaylistTrack track = null;
                            track = (DBController.MyPlaylistTrack) MusicHub
                                    .getInstance().getSidePlayerRightAdapter()
                                    .getItem(position);

                            if (prevTrack != null
                                    && track.audioId == prevTrack.audioId) {
                                startMusic(track, false);
                            } else {
                                startMusic(track, true);
                                showContent();
                            }
                        }
                    }
                });
                lvSidePlayerRight.setOnDragListener(mOnDragListener);
            }
            mArtistTitle = (TextView) findViewById(R.id.sideplayer_artisttitle);
            mTrackTitle = (TextView) findViewById(R.id.sideplayer_tracktitle);
            setSlidingPlayerAnimation();
            mSidePlayerCore = (LinearLayout) findViewById(R.id.ll_side_player_core);
            ivAlbumCover = (ImageView) findViewById(R.id.iv_miniplayer_album_art);

            // Landscape uses a centered placeholder drawable and portrait a stretched one; the
            // same choice appears wherever the art is reset.
            if (Utils.isLandscape(mContext)) {
                ivAlbumCover.setScaleType(ScaleType.CENTER);
                ivAlbumCover.setImageResource(R.drawable.noitems_music_based);
            } else {
                ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                ivAlbumCover.setImageResource(R.drawable.ic_no_music);
            }
            mArtistTitle.setText(mContext.getResources().getText(
                    R.string.no_artist));
            mArtistTitle.setSelected(true);
            mTrackTitle.setText(mContext.getResources().getText(
                    R.string.no_songs));
            mTrackTitle.setSelected(true);
            // A tap on the art plays a short animation sequence before opening the full-screen
            // player: in landscape the art animates and the screen opens 300 ms later; in portrait
            // the art animates, the controller animates at 300 ms and the screen opens at 600 ms.
            ivAlbumCover.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (Utils.isLandscape(mContext)) {

                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mMiniAlbumArtAnimation.reset();
                                ivAlbumCover.startAnimation(mMiniAlbumArtAnimation);
                            }
                        }, 0);

                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                performAlbumArtClicked();
                            }
                        }, 300);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mMiniAlbumArtAnimation.reset();
                                ivAlbumCover.startAnimation(mMiniAlbumArtAnimation);
                            }
                        }, 0);

                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                mPlayerControllerAnimation.reset();
                                mSidePlayerCore.startAnimation(mPlayerControllerAnimation);
                            }
                        }, 300);

                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                performAlbumArtClicked();
                            }
                        }, 600);
                    }
                }
            });

            mPbProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
            mTime = (TextView) findViewById(R.id.tv_playermini_start);
            mMaxTime = (TextView) findViewById(R.id.tv_playermini_end);
            mIvPlay = (ImageView) findViewById(R.id.iv_play);
            mIvPlay.setOnClickListener(mOnClickListenerPlayer);

            // Tap on rewind goes to the previous track; a hold seeks backwards in growing steps.
            // Returning false lets the click listener still run after the gesture, which isTouch
            // then swallows.
            View.OnTouchListener mRewListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Time held so far; on release it is compared with LONG_PRESS_TIME to decide
                    // between a track change and the end of seeking.
                    long pressdTime = event.getEventTime()
                            - event.getDownTime();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            bPressedREW = true;
                            mIvPrev.setPressed(true);
                            onRewDown();
                            break;

                        case MotionEvent.ACTION_UP:
                            if (bPressedREW) {
                                isTouch = true;
                                bPressedREW = false;
                                mIvPrev.setPressed(false);
                                onRewUp(pressdTime);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float x = event.getX();
                            float y = event.getY();
                            // Sliding off the button cancels the press: repeated seeking stops and
                            // the release that follows is ignored.
                            if (x <= 0 || x >= view.getWidth() || y <= 0 || y >= view.getHeight()) {
                                bPressedREW = false;
                                mIvPrev.setPressed(false);
                                if (mSkipCount > 0) {
                                    mSkipCount = 0;
                                }
                                queueUpdate(END_SKIP_BACKWARD, 0);
                            }
                            break;
                        default:
                            break;
                    }

                    // The drawable is set again on every touch event.
                    mIvPrev.setImageDrawable(getResources().getDrawable(
                            R.drawable.selector_music_mini_btn_rw));

                    return false;
                }
            };

            // Same tap-or-hold handling as rewind but forward; here a false bPressedFF means the
            // press still counts.
            View.OnTouchListener mFFListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    long pressdTime = event.getEventTime()
                            - event.getDownTime();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            bPressedFF = false;
                            mIvForward.setPressed(true);
                            onFFDown();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!bPressedFF) {
                                isTouch = true;
                                bPressedFF = false;
                                mIvForward.setPressed(false);
                                onFFUp(pressdTime);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:

                            float x = event.getX();
                            float y = event.getY();
                            if (x <= 0 || x >= view.getWidth() || y <= 0 || y >= view.getHeight()) {
                                bPressedFF = true;
                                mIvForward.setPressed(false);
                                if (mSkipCount > 0) {
                                    mSkipCount = 0;
                                }

                                queueUpdate(END_SKIP_FORWARD, 0);
                            }
                            break;

                        default:
                            break;
                    }
                    mIvForward.setImageDrawable(getResources().getDrawable(
                            R.drawable.selector_music_mini_btn_fw));
                    return false;
                }
            };

            // The touch listeners above reach mIvPrev and mIvForward through fields, so assigning
            // them here, after the listeners are built, is fine as long as it comes before any
            // touch.
            mIvPrev = (ImageView) findViewById(R.id.iv_prev);
            mIvForward = (ImageView) findViewById(R.id.iv_forward);
            mIvPrev.setOnClickListener(mPrevClickListener);
            mIvForward.setOnClickListener(mForwardClickListener);
            mIvPrev.setOnTouchListener(mRewListener);
            mIvForward.setOnTouchListener(mFFListener);
            mIvPlay.setEnabled(false);
            mIvPrev.setEnabled(false);
            mIvForward.setEnabled(false);
        }
    }

    /**
     * Runs after the touch listener's release; when isTouch is set, onRewUp already dealt with the
     * gesture, so only the flag is cleared. Clicks that come without a handled touch release, such
     * as from accessibility actions, go to the previous track here.
     */
    private View.OnClickListener mPrevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isTouch) {
                isTouch = false;
            } else {
                playPrev();
            }
        }
    };

    private View.OnClickListener mForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isTouch) {
                isTouch = false;
            } else {
                playNext();
            }
        }
    };

    /**
     * Loads the animations once; the album-art click handlers reuse them after reset().
     */
    private void setSlidingPlayerAnimation() {
        mMiniAlbumArtAnimation = getMiniAlbumArtAnimation();
        mBackgroundAnimation = getBackgroundAnimation();
        mTopAnimation = getTopAnimation();
        mPlayerControllerAnimation = getPlayerControllerAnimation();
    }

    private Animation getMiniAlbumArtAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.mini_album_art_ani);
        return animation;
    }

    private Animation getBackgroundAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.alpha_ani);
        animation.setDuration(300);
        return animation;
    }

    private Animation getTopAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.top_ani);
        return animation;
    }

    /**
     * The controller animation takes away the tab content's bottom padding while it runs. 1200 ms
     * after it ends, the padding becomes SIDEPLAYER_HEIGHT_PORT if the helper still has tracks, or
     * 0 if not, and the core's animation is cleared.
     */
    private Animation getPlayerControllerAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.play_controller_ani);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                View tabContent = MusicHub.getInstance().getTabContent();
                if (tabContent != null) {
                    tabContent.setPadding(0, 0, 0, 0);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        View tabContent = MusicHub.getInstance()
                                .getTabContent();
                        if (mMusicPlayHelper.getTrackList().size() > 0) {
                            tabContent.setPadding(
                                    0,
                                    0,
                                    0,
                                    SIDEPLAYER_HEIGHT_PORT);
                        } else {

                            tabContent.setPadding(0, 0, 0, 0);
                        }
                        mSidePlayerCore.clearAnimation();
                    }
                }, 1200);


            }
        });
        return animation;
    }

    /**
     * Opens the full-screen player for the current track, or for the list's first item when
     * nothing is loaded, but only when the helper's list is not empty. Skipped while a launch is
     * already in progress (mTouchmode) or while a drop request is waiting for its answer.
     */
    private void performAlbumArtClicked() {
        if (mTouchmode || mIsProcessingDrop) {
            return;
        }

        // Collapses an open search view before leaving the screen.
        if (MusicHub.getInstance().mSearchView != null) {
            MusicHub.getInstance().mSearchView.setIconified(true);
        }

        boolean playerFrameViewInit = false;
        // When the back-to-player state is set, navigation first goes back to the search result
        // screen and the full-screen player is told to set up its frame view again through the
        // frame_view_init extra.
        if (NavigationManager.isBackPlayerScreenState()) {
            NavigationManager.setBackPlayerScreenState(false);
            NavigationManager.prevScreenUntilSearchResult();
            if (MusicHub.getInstance() != null) {
                MusicHub.getInstance().searchPrevScreen();
            }
            playerFrameViewInit = true;
        }

        DBController.MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper
                .getPlayTrack();

        if (myPlaylistTrack == null && MusicHub.getInstance() != null) {
            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();
            if (sidePlayerAdapter != null && sidePlayerAdapter.getSize() > 0) {
                myPlaylistTrack = (DBController.MyPlaylistTrack) sidePlayerAdapter
                        .getItem(0);
            }
        }
        if (myPlaylistTrack != null
                && mMusicPlayHelper.getTrackList().size() > 0) {
            // Set before startActivity so repeated taps during the launch delay do nothing;
            // setSlidingPlayInfo clears it when this view is updated again.
            mTouchmode = true;
            Intent intent = new Intent(mContext, FullScreenPlayer.class);
            intent.putExtra("frame_view_init", playerFrameViewInit);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);
        }
    }

    private View.OnClickListener mOnClickListenerPlayer = new View.OnClickListener() {
        // Play button handler. When the helper has no play track, index 0 becomes current and its
        // art is loaded; then play is called without forcing a restart, which the helper handles
        // for the track already loaded.
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.iv_play:
                    if (MusicHub.getInstance() != null
                            && MusicHub.getInstance()
                            .getSidePlayerRightAdapter().getSize() > 0) {

                        DBController.MyPlaylistTrack playlistTrack = mMusicPlayHelper
                                .getPlayTrack();
                        if (playlistTrack == null) {
                            // An empty helper list with a non-empty adapter leaves nothing to
                            // play, so the tap is dropped.
                            if (mMusicPlayHelper.getTrackList().size() <= 0) {
                                break;
                            }
                            mMusicPlayHelper.setIndex(0);
                            playlistTrack = mMusicPlayHelper.getPlayTrack();
                            showContent();
                        }

                        startMusic(playlistTrack, false);
                    }

                    break;
            }
        }
    };

    /**
     * Row under the point, capped at the number of real tracks so a drop below the last row
     * appends. Example: 4 tracks plus the placeholder make 5 adapter items and a size of 4, so any
     * row index above 4 becomes 4; -1 (no row) passes through and callers treat it as no target.
     */
    private int getValidationItemNum(int x, int y) {
        int itemNum = getItemNum(x, y);

        int playListSize = getPlaylistSize();
        if (itemNum > playListSize) {
            itemNum = playListSize;
        }

        return itemNum;
    }

    private int getItemNum(int x, int y) {
        int i = -1;
        if (MusicHub.getInstance() != null) {
            ListView lvSidePlayerRight = MusicHub.getInstance()
                    .getSidePlayerRightListView();
            if (lvSidePlayerRight != null) {
                i = lvSidePlayerRight.pointToPosition(x, y);
            }
        }

        return i;
    }

    /**
     * Counts real tracks only: while the placeholder row is shown it is one of the adapter's items
     * and is taken off.
     */
    private int getPlaylistSize() {
        int i = 0;
        if (MusicHub.getInstance() != null) {
            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance().getSidePlayerRightAdapter();
            if (sidePlayerAdapter != null) {
                if (sidePlayerAdapter.isShowEmptyView()) {
                    i = sidePlayerAdapter.getSize() - 1;
                } else {
                    i = sidePlayerAdapter.getSize();
                }
            }
        }

        return i;
    }

    /**
     * Auto-scroll while dragging: six or more rows below the first visible row scrolls down by
     * one, and hovering over the first visible row scrolls up by one unless it is row 0. Example:
     * first visible 3 and hover at 9 gives distance 6, so row 4 moves to the top.
     */
    private void operateScrolling(int itemNum) {
        if (MusicHub.getInstance() != null) {
            ListView lvSidePlayerRight = MusicHub.getInstance().getSidePlayerRightListView();
            int firstVisiblePosition = lvSidePlayerRight.getFirstVisiblePosition();
            int distance = itemNum - firstVisiblePosition;
            if (distance >= 6) {
                lvSidePlayerRight.setSelectionFromTop(firstVisiblePosition + 1, -1);
            } else if (distance == 0) {
                if (firstVisiblePosition - 1 > -1) {
                    lvSidePlayerRight.setSelection(firstVisiblePosition - 1);
                    lvSidePlayerRight.setSelectionFromTop(firstVisiblePosition - 1, -1);
                }
            }
        }
    }

    private boolean mIsProcessingDrop;

    /**
     * The listener also gates the open and close broadcasts, so without it drawer moves change
     * nothing outside this view.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public static boolean isShowPlayer() {
        return mShowPlayer;
    }

    /**
     * Called on a player state broadcast. While buffering, the load progress goes back to 0 before
     * the labels, art and times are drawn; while playing or restarting the same is drawn and the
     * once-a-second progress refresh is restarted. The list is redrawn last so the current-row
     * highlight follows the new state.
     */
    public void updateSidePlayerInfo() {
        updatePlayBtnImage();

        int playerState = mMusicPlayHelper.getPlayerState();
        if (playerState == MusicPlayHelper.PLAYER_BUFFERING) {
            mMusicPlayHelper.setProgressLoading(0);
            setPlayInfo(mMusicPlayHelper.getPlayTrack());
            showContent();
            showDuration();
            showCurrentDuration();
        } else if (playerState == MusicPlayHelper.PLAYER_PLAY
                || playerState == MusicPlayHelper.PLAYER_RESTART) {
            setPlayInfo(mMusicPlayHelper.getPlayTrack());
            showContent();
            showDuration();
            showCurrentDuration();

            // Removing a pending tick before sending a new one keeps a single refresh chain
            // running; otherwise every state broadcast would add another chain.
            if (mHandlerShowCurrentPosition.hasMessages(0)) {
                mHandlerShowCurrentPosition.removeMessages(0);
            }

            mHandlerShowCurrentPosition.sendEmptyMessage(0);
        }

        SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance().getSidePlayerRightAdapter();
        if (sidePlayerAdapter != null) {
            sidePlayerAdapter.refresh();
        }
    }

    /**
     * Shows title and artist for a track, or the placeholder texts for null. In landscape one
     * label holds "title  artist" with two colors: example "Song" and "Band" give the text "Song
     * Band", white over 0 to 4 and the artist color over 6 to 10, the two spaces making the offset
     * of 2. If either value is null or empty in landscape, the label is left as it was.
     */
    public void setPlayInfo(DBController.MyPlaylistTrack playlistTrack) {
        if (playlistTrack != null) {
            if (Utils.isLandscape(mContext)) {
                String trackTitle = playlistTrack.title;
                String artistName = playlistTrack.artist;

                if (trackTitle != null && !trackTitle.equals("")
                        && artistName != null && !artistName.equals("")) {
                    mTrackTitle.setText(trackTitle + "  " + artistName);
                    mTrackTitle.setSelected(true);
                    Spannable span = (Spannable) mTrackTitle.getText();
                    span.setSpan(
                            new ForegroundColorSpan(mContext.getResources()
                                    .getColor(R.color.white)), 0, trackTitle
                                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    span.setSpan(
                            new ForegroundColorSpan(
                                    mContext.getResources()
                                            .getColor(
                                                    R.color.mini_player_artist_text_color)),
                            trackTitle.length() + 2, trackTitle.length() + 2
                                    + artistName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                mArtistTitle.setText(playlistTrack.artist);
                mArtistTitle.setSelected(true);
                mTrackTitle.setText(playlistTrack.title);
                mTrackTitle.setSelected(true);
            }

            // mLlTitle and mIvTitle are only looked up in setSlidingPlayInfo, so before that call
            // the title rows keep their layout visibility.
            if (mLlTitle != null && mIvTitle != null) {
                mLlTitle.setVisibility(View.VISIBLE);
                mIvTitle.setVisibility(View.GONE);
            }
        } else {
            if (mLlTitle != null && mIvTitle != null) {
                mLlTitle.setVisibility(View.GONE);
                mIvTitle.setVisibility(View.VISIBLE);
                mArtistTitle.setText(mContext.getResources().getText(
                        R.string.no_artist));
                mArtistTitle.setSelected(true);
                mTrackTitle.setText(mContext.getResources().getText(
                        R.string.no_songs));
                mTrackTitle.setSelected(true);
            }
        }
    }

    /**
     * Labels are updated before play so the text changes at once even while the helper buffers.
     */
    private void startMusic(DBController.MyPlaylistTrack playlistTrack, boolean forceStart) {
        setPlayInfo(playlistTrack);
        mMusicPlayHelper.play(forceStart);
    }

    /**
     * Redraws the whole player from the helper: the current or first track, its row index, labels,
     * art and times. With no track or an empty list everything is reset to placeholders and zero
     * times, and in portrait an open drawer is closed and the hub layout adjusted. Both branches
     * clear mTouchmode, which allows the full-screen player to be opened again.
     */
    public void setSlidingPlayInfo() {
        ArrayList<DBController.MyPlaylistTrack> playlistTracks = mMusicPlayHelper.getTrackList();
        DBController.MyPlaylistTrack playlistTrack = mMusicPlayHelper.getPlayTrack();


        mLlTitle = (LinearLayout) findViewById(R.id.ll_sideplayer_title);
        mIvTitle = (TextView) findViewById(R.id.tv_sideplayer_title);
        if (MusicHub.getInstance() != null) {
            if (playlistTrack == null && MusicHub.getInstance() != null) {
                SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                        .getSidePlayerRightAdapter();
                if (sidePlayerAdapter != null && sidePlayerAdapter.getSize() > 0) {
                    playlistTrack = (DBController.MyPlaylistTrack) sidePlayerAdapter
                            .getItem(0);
                }
            }
            if (playlistTrack != null
                    && mMusicPlayHelper.getTrackList().size() > 0) {
                if (mLlTitle != null && mIvTitle != null) {
                    mLlTitle.setVisibility(View.VISIBLE);
                    mIvTitle.setVisibility(View.GONE);
                }

                // Finds the row by reference equality, so it only matches when the play track is
                // the same object as a list entry; with no match mCurrentPosition keeps its
                // earlier value.
                for (int i = 0; playlistTracks.size() > i; i++) {
                    if (playlistTrack == playlistTracks.get(i)) {
                        mCurrentPosition = i;
                        break;
                    }
                }

                setPlayInfo(playlistTrack);
                showContent();

                showDuration();
                showCurrentDuration();
                mTouchmode = false;


            } else {
                if (Utils.isLandscape(mContext)) {
                    ivAlbumCover.setScaleType(ScaleType.CENTER);
                    ivAlbumCover
                            .setImageResource(R.drawable.noitems_music_based);
                } else {
                    ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                    ivAlbumCover.setImageResource(R.drawable.ic_no_music);
                }

                if (mLlTitle != null && mIvTitle != null) {
                    mLlTitle.setVisibility(View.GONE);
                    mIvTitle.setVisibility(View.VISIBLE);
                }
                mPbProgressBar.setMax(0);
                mPbProgressBar.setSecondaryProgress(0);
                mMaxTime.setText(mUtils.calcDuration(0));
                mPbProgressBar.setProgress(0);
                mPbProgressBar.setSecondaryProgress(0);
                mTime.setText(mUtils.calcDuration(0));
                mTouchmode = false;
                mArtistTitle.setText(mContext.getResources().getText(
                        R.string.no_artist));
                mArtistTitle.setSelected(true);
                mTrackTitle.setText(mContext.getResources().getText(
                        R.string.no_songs));
                mTrackTitle.setSelected(true);

                // Only portrait closes the drawer, because there the drawer covers part of the
                // screen, which autoAdjustLayout then gives back.
                if (!Utils.isLandscape(mContext) && isOpened()) {
                    close();
                    MusicHub.getInstance().autoAdjustLayout();
                }
            }
        }
    }

    /**
     * Public reset of the art and both labels to placeholders, using the same
     * orientation-dependent drawable as the other reset paths.
     */
    public void setDefaultAlbumArt() {
        if (Utils.isLandscape(mContext)) {
            ivAlbumCover.setScaleType(ScaleType.CENTER);
            ivAlbumCover.setImageResource(R.drawable.noitems_music_based);
        } else {
            ivAlbumCover.setScaleType(ScaleType.FIT_XY);
            ivAlbumCover.setImageResource(R.drawable.ic_no_music);
        }
        mArtistTitle.setText(mContext.getResources().getText(
                R.string.no_artist));
        mArtistTitle.setSelected(true);
        mTrackTitle.setText(mContext.getResources().getText(R.string.no_songs));
        mTrackTitle.setSelected(true);
    }

    private BroadcastReceiver receiverSidePlayer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // every other delivery is skipped; which one depends on the orientation
            if (Utils.isLandscape(mContext)) {
                // Trace in portrait with the flag false: the first delivery sets it true and
                // returns, the next sets it false and is handled. This flag is also toggled by
                // mMediaReceiver, so media-scanner broadcasts change which app broadcast gets
                // skipped.
                if (mAddedItem) {
                    mAddedItem = false;
                    return;
                }
                mAddedItem = true;
            } else {
                if (!mAddedItem) {
                    mAddedItem = true;
                    return;
                }
                mAddedItem = false;
            }
            if (MusicHub.getInstance() != null) {
                final SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                        .getSidePlayerRightAdapter();
                ListView lvSidePlayerRight = MusicHub.getInstance()
                        .getSidePlayerRightListView();

                String action = intent.getAction();
                // Adds one track and plays it. When the sender names a different playlist, the
                // helper switches to it (saving the old one first) and the side list is rebuilt.
                // Otherwise a local search result is put at the front, and playlist 1 gets the
                // track appended. The track is only force-started when it is not the one already
                // loaded.
                if (action.equals("com.samsung.music.ACTION_PLAYER_ADD")) {
                    Bundle b = intent.getExtras();
                    DBController.MyPlaylistTrack prevTrack = mMusicPlayHelper.getPlayTrack();
                    DBController.MyPlaylistTrack myPlaylistTrack = b
                            .getParcelable("mini_player_add_track");
                    // Missing extras default to the recently-played type, playlist id 1 and index
                    // -1.
                    int playlistType = b.getInt("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
                    long playlistId = b.getLong("playlist_id", 1);
                    int selectedIndex = b.getInt("playlist_index", -1);


                    if (!mMusicPlayHelper.checkCurrentPlayList(playlistType,
                            playlistId)) {
                        mMusicPlayHelper.updatePrevPlayList();
                        mMusicPlayHelper.setPlaylistType(playlistType);
                        mMusicPlayHelper.setPlaylistId(playlistId);
                        if (playlistType == MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL) {
                            mMusicPlayHelper.setSearchLocalTrack(myPlaylistTrack);
                        }
                        mMusicPlayHelper.updateList();
                        if (sidePlayerAdapter != null) {
                            sidePlayerAdapter.clearItems();
                            sidePlayerAdapter.addItem(mMusicPlayHelper
                                    .getTrackList(), true, mIvPlay, mIvPrev,
                                    mIvForward);
                        }
                    } else {
                        if (playlistType == MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL) {
                            mMusicPlayHelper.setSearchLocalTrack(myPlaylistTrack);
                            mMusicPlayHelper.addTrackAtFirstIndex(myPlaylistTrack);
                            if (sidePlayerAdapter != null) {
                                sidePlayerAdapter.clearItems();
                                sidePlayerAdapter.addItem(mMusicPlayHelper
                                        .getTrackList(), true, mIvPlay, mIvPrev,
                                        mIvForward);
                            }
                        }

                        boolean isNowPlayingList = playlistId == 1;
                        if (isNowPlayingList) {
                            ArrayList<DBController.MyPlaylistTrack> tracks = new ArrayList<DBController.MyPlaylistTrack>();
                            tracks.add(myPlaylistTrack);
                            mMusicPlayHelper.appendList(tracks, true);
                        }
                    }

                    boolean forceStart = true;
                    // Same audioId as the loaded track means a resume: forceStart false skips the
                    // reordering, the database insert and the art reload below.
                    if (prevTrack == null || prevTrack.audioId != myPlaylistTrack.audioId) {
                        forceStart = true;
                    } else {
                        forceStart = false;
                    }


                    if (forceStart) {
                        // A recently-played track goes to the top, so the current index is 0; for
                        // other types the sender's index is used as it is.
                        if (playlistType == MusicPlayHelper.PLAYLIST_RECENTLY) {
                            mMusicPlayHelper.addTrackAtFirstIndex(myPlaylistTrack);
                            mCurrentPosition = 0;
                            mMusicPlayHelper.setIndex(mCurrentPosition);
                            if (sidePlayerAdapter != null) {
                                sidePlayerAdapter.addItem(myPlaylistTrack, false, mIvPlay, mIvPrev,
                                        mIvForward);
                            }
                            if (lvSidePlayerRight != null) {
                                lvSidePlayerRight.setSelection(mCurrentPosition);
                            }
                        } else {
                            mMusicPlayHelper.setIndex(selectedIndex);
                            if (lvSidePlayerRight != null) {
                                lvSidePlayerRight.setSelection(selectedIndex);
                            }
                        }

                        // Only hostType 0 tracks are stored in the now-playing table, and only
                        // while playlist 1 is current and the table holds fewer than
                        // MAX_NOW_PLAYINGLIST_ITEM_NUM rows.
                        if (myPlaylistTrack.hostType == 0) {
                            if (mMusicPlayHelper.getPlaylistId() == 1 && mDBController.getMyPlaylistTrackCount(1) < DBController.MAX_NOW_PLAYINGLIST_ITEM_NUM) {
                                mDBController.insertNowPlayinglist(myPlaylistTrack);
                            }
                        }

                        showContent();
                    }

                    startMusic(myPlaylistTrack, forceStart);

                    // The drawer slides open so the user sees the new track, after which portrait
                    // asks the hub to fix layout and orientation.
                    if (!SlidingPlayer.this.isOpened()) {
                        animateOpen();
                    }

                    invalidate();
                    
                    if (!Utils.isLandscape(mContext)) {
                        MusicHub.getInstance().autoAdjustLayout();
                        MusicHub.getInstance().setOrientation();
                    }
                } else if (action
                        .equals("com.samsung.music.ACTION_PLAYER_ADD_LIST")) {
                    Bundle b = intent.getExtras();
                    // Adds several tracks and then force-starts the helper's current track. Each
                    // entry repeats the single-track steps; the playlist type and id are read from
                    // the extras on every pass.
                    ArrayList<CommonStructure.TrackInfo> tracklist = intent.getParcelableArrayListExtra("mini_player_add_track");

                    // Goes from last to first so that putting each track at the front keeps the
                    // sent order: [A, B, C] adds C, then B in front, then A, leaving A, B, C at
                    // the top.
                    for (int i = tracklist.size() - 1; i >= 0; i--) {
                        DBController.MyPlaylistTrack myPlaylistTrack = new DBController.MyPlaylistTrack(tracklist
                                .get(i));

                        int playlistType = b.getInt("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
                        long playlistId = b.getLong("playlist_id", 1);
                        int selectedIndex = b.getInt("playlist_index", -1);


                        // Only the first pass can find a different playlist, since the first
                        // switch makes the sent playlist current for the passes that follow.
                        if (!mMusicPlayHelper.checkCurrentPlayList(playlistType,
                                playlistId)) {
                            mMusicPlayHelper.updatePrevPlayList();
                            mMusicPlayHelper.setPlaylistType(playlistType);
                            mMusicPlayHelper.setPlaylistId(playlistId);
                            mMusicPlayHelper.updateList();
                            if (sidePlayerAdapter != null) {
                                sidePlayerAdapter.clearItems();
                                sidePlayerAdapter.addItem(mMusicPlayHelper
                                        .getTrackList(), true, mIvPlay, mIvPrev,
                                        mIvForward);
                            }
                        } else {

                            boolean isNowPlayingList = playlistId == 1;
                            if (isNowPlayingList) {
                                ArrayList<DBController.MyPlaylistTrack> tracks = new ArrayList<DBController.MyPlaylistTrack>();
                                tracks.add(myPlaylistTrack);
                                mMusicPlayHelper.appendList(tracks, true);
                            }
                        }
                        if (playlistType == MusicPlayHelper.PLAYLIST_RECENTLY) {
                            mMusicPlayHelper.addTrackAtFirstIndex(myPlaylistTrack);
                            mCurrentPosition = 0;
                            mMusicPlayHelper.setIndex(mCurrentPosition);
                            if (sidePlayerAdapter != null) {
                                sidePlayerAdapter.addItem(myPlaylistTrack, false, mIvPlay, mIvPrev,
                                        mIvForward);
                            }
                            if (lvSidePlayerRight != null) {
                                lvSidePlayerRight.setSelection(mCurrentPosition);
                            }
                        } else {
                            mMusicPlayHelper.setIndex(selectedIndex);
                            if (lvSidePlayerRight != null) {
                                lvSidePlayerRight.setSelection(selectedIndex);
                            }
                        }

                        if (myPlaylistTrack.hostType == 0) {
                            if (mMusicPlayHelper.getPlaylistId() == 1 && mDBController.getMyPlaylistTrackCount(1) < DBController.MAX_NOW_PLAYINGLIST_ITEM_NUM) {
                                mDBController.insertNowPlayinglist(myPlaylistTrack);
                            }
                        }
                    }
                    showContent();

                    startMusic(mMusicPlayHelper.getCurrentTrack(), true);

                    if (!SlidingPlayer.this.isOpened()) {
                        animateOpen();
                    }

                    invalidate();

                    if (!Utils.isLandscape(mContext)) {
                        MusicHub.getInstance().autoAdjustLayout();
                        MusicHub.getInstance().setOrientation();
                    }
                } else if (action.equals("com.samsung.music.ACTION_PLAYER_OPEN")) {
                    if (!SlidingPlayer.this.isOpened()) {
                        animateOpen();
                    }
                    invalidate();

                    if (!Utils.isLandscape(mContext)) {
                        MusicHub.getInstance().autoAdjustLayout();
                        MusicHub.getInstance().setOrientation();
                    }

                } else if (action.equals("com.samsung.music.PLAYER")) {
                    updateSidePlayerInfo();
                } else if (action
                        .equals("com.samsung.music.ACTION_PLAYER_AUTO_NEXT")) {
                    // Auto-next only redraws from the helper, which has already moved its own
                    // index.
                    setSlidingPlayInfo();
                } else if (action
                        .equals("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST")) {
                    // Rebuilds the side list from the helper. An empty list disables the three
                    // buttons and stops any playback, since no row is left to show;
                    // setSlidingPlayInfo then resets or redraws the player either way.
                    mPlaylist.clear();
                    mPlaylist.addAll(mMusicPlayHelper.getTrackList());
                    sidePlayerAdapter.clearItems();

                    if (mPlaylist == null || sidePlayerAdapter == null || mPlaylist.size() == 0) {
                        mIvPlay.setEnabled(false);
                        mIvPrev.setEnabled(false);
                        mIvForward.setEnabled(false);

                        if (mMusicPlayHelper.isPlaying()) {
                            mMusicPlayHelper.stop();
                        }
                    } else {
                        sidePlayerAdapter.addItem(mPlaylist, true, mIvPlay, mIvPrev, mIvForward);
                    }
                    setSlidingPlayInfo();
                }
            }
        }
    };

    /**
     * Registers three receivers and must be paired with unregisterBroadcastReceiverSidePlayer on
     * the same context. The app action and content-response receivers go through the hub's
     * non-exported helper; the media receiver uses a plain registration.
     */
    public void registerBroadcastReceiverSidePlayer(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.ACTION_PLAYER_ADD");
        filter.addAction("com.samsung.music.ACTION_PLAYER_ADD_LIST");
        filter.addAction("com.samsung.music.ACTION_PLAYER_OPEN");
        filter.addAction("com.samsung.music.PLAYER");
        filter.addAction("com.samsung.music.ACTION_PLAYER_AUTO_NEXT");
        filter.addAction("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
        HubUtil.registerNotExportedReceiver(context, receiverSidePlayer, filter);

        IntentFilter contentFilter = new IntentFilter();
        contentFilter.addAction("com.samsung.music.contentProvider.RESPONSE");
        HubUtil.registerNotExportedReceiver(context, mContentReceiver, contentFilter);

        IntentFilter mediaReceiverfilter = new IntentFilter();
        // Media-scanner broadcasts carry a file data URI, so the filter must name the file scheme
        // or they would not match.
        mediaReceiverfilter.addDataScheme("file");
        mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        context.registerReceiver(mMediaReceiver, mediaReceiverfilter);
    }

    public void unregisterBroadcastReceiverSidePlayer(Context context) {
        context.unregisterReceiver(receiverSidePlayer);
        context.unregisterReceiver(mContentReceiver);
        context.unregisterReceiver(mMediaReceiver);
    }

    /**
     * Picks play or pause art from the helper state (pause art for playing, restarting and
     * buffering) and enables the three buttons only while the side list has items. Other states
     * leave the icon unchanged.
     */
    private void updatePlayBtnImage() {
        if (mIvPlay != null && MusicHub.getInstance() != null) {
            switch (mMusicPlayHelper.getPlayerState()) {
                case MusicPlayHelper.PLAYER_STOP:
                case MusicPlayHelper.PLAYER_PAUSE:
                case MusicPlayHelper.PLAYER_FORCE_STOP:
                    mIvPlay.setImageResource(R.drawable.selector_music_mini_btn_play);
                    break;
                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                case MusicPlayHelper.PLAYER_BUFFERING:
                    mIvPlay.setImageResource(R.drawable.selector_music_mini_btn_pause);
                    break;
            }

            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();
            if (sidePlayerAdapter.getSize() > 0) {
                mIvPlay.setEnabled(true);
                mIvPrev.setEnabled(true);
                mIvForward.setEnabled(true);
            } else {
                mIvPlay.setEnabled(false);
                mIvPrev.setEnabled(false);
                mIvForward.setEnabled(false);
            }
        }
    }

    /**
     * Seeking starts after a LONG_PRESS_TIME hold and only while playing or restarting; in other
     * states holding the button does nothing until release.
     */
    private void onRewDown() {
        if ((mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_PLAY)
                || (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_RESTART)) {
            queueUpdate(START_SKIP_BACKWARD, LONG_PRESS_TIME);
        }
    }

    /**
     * Release always cancels pending seeking; a release within LONG_PRESS_TIME counts as a tap and
     * moves to the previous track.
     */
    private void onRewUp(long interval) {
        mSkipCount = 0;
        queueUpdate(END_SKIP_BACKWARD, 0);
        if (interval < LONG_PRESS_TIME) {
            playPrev();
        }
    }

    private void onFFDown() {
        if ((mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_PLAY)
                || (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_RESTART)) {
            queueUpdate(START_SKIP_FORWARD, LONG_PRESS_TIME);
        }
    }

    private void onFFUp(long interval) {
        mSkipCount = 0;
        queueUpdate(END_SKIP_FORWARD, 0);
        if (interval < LONG_PRESS_TIME) {
            playNext();
        }
    }

    /**
     * Moves to the previous track in the helper and redraws. The local row index wraps: with 5
     * items, row 0 becomes 4. A playing track is force-started; otherwise only the labels change,
     * so the player stays stopped. Progress updates are stopped first so the bar does not show the
     * old track.
     */
    private void playPrev() {
        if (MusicHub.getInstance() != null) {
            initProgress();

            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();

            if (sidePlayerAdapter != null && sidePlayerAdapter.getSize() > 0) {
                switch (mMusicPlayHelper.getPlayerState()) {
                    // A paused player is marked stopped before moving, so the next play starts the
                    // new track instead of resuming the old one.
                    case MusicPlayHelper.PLAYER_PAUSE:
                        mMusicPlayHelper
                                .setPlayerState(MusicPlayHelper.PLAYER_STOP);
                        break;
                }

                if (--mCurrentPosition < 0) {
                    mCurrentPosition = sidePlayerAdapter.getSize() - 1;
                }

                mMusicPlayHelper.movePrevTrack();
                sidePlayerAdapter.notifyDataSetChanged();

                DBController.MyPlaylistTrack track = mMusicPlayHelper
                        .getPlayTrack();

                if (track != null) {
                    if (mMusicPlayHelper.isPlaying()) {
                        startMusic(track, true);
                    } else {
                        setPlayInfo(track);
                    }

                    showContent();
                    showDuration();
                    showCurrentDuration();
                }
            }
        }
    }

    /**
     * Forward counterpart of playPrev; with 5 items, row 4 wraps to 0.
     */
    private void playNext() {
        if (MusicHub.getInstance() != null) {
            initProgress();

            SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                    .getSidePlayerRightAdapter();

            if (sidePlayerAdapter != null && sidePlayerAdapter.getSize() > 0) {
                switch (mMusicPlayHelper.getPlayerState()) {
                    case MusicPlayHelper.PLAYER_PAUSE:
                        mMusicPlayHelper
                                .setPlayerState(MusicPlayHelper.PLAYER_STOP);
                        break;
                }

                if (++mCurrentPosition >= sidePlayerAdapter.getSize()) {
                    mCurrentPosition = 0;
                }

                mMusicPlayHelper.moveNextTrack();
                sidePlayerAdapter.notifyDataSetChanged();

                DBController.MyPlaylistTrack track = mMusicPlayHelper
                        .getPlayTrack();

                if (track != null) {
                    if (mMusicPlayHelper.isPlaying()) {
                        startMusic(track, true);
                    } else {
                        setPlayInfo(track);
                    }

                    showContent();
                    showDuration();
                    showCurrentDuration();
                }
            }
        }
    }

    /**
     * Stops the once-a-second tick and draws the progress once, reading the helper's current
     * values.
     */
    private void initProgress() {
        if (mHandlerShowCurrentPosition.hasMessages(0)) {
            mHandlerShowCurrentPosition.removeMessages(0);
        }

        showCurrentDuration();
    }

    /**
     * All skip timing goes through mHandler, so every START and END message is handled in order on
     * the handler's thread.
     */
    private void queueUpdate(int what, long delay) {
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Seeks forward by the step for the current hold count, capped at the duration. Example:
     * progress 10000, duration 12000, count 2 adds 4000 to give 14000, which is capped to 12000
     * and seeked. A duration of 0 (nothing loaded) seeks nowhere and resets the count.
     */
    private void skipForward() {
        // The count is capped at 4, the last index of SKIP_TIME, so long holds keep 16 s steps and
        // never index past the array.
        if (END_SKIP_BACKWARD < mSkipCount) {
            mSkipCount = END_SKIP_BACKWARD;
        }

        int duration = mMusicPlayHelper.getDuration();
        int position = mMusicPlayHelper.getProgress()
                + SKIP_TIME[mSkipCount];

        if (duration <= position) {
            position = duration;
        }

        if (duration == 0) {
            mSkipCount = 0;
        } else {
            if (duration >= position) {
                mMusicPlayHelper.setSeekTo(position);
                showCurrentDuration();
            }
            mSkipCount++;
        }
    }

    /**
     * Backward seek with the same steps, stopping at 0. Example: progress 3000 with count 2 gives
     * 3000 - 4000 = -1000, which becomes 0.
     */
    private void skipBackword() {
        if (END_SKIP_BACKWARD < mSkipCount) {
            mSkipCount = END_SKIP_BACKWARD;
        }

        int position = mMusicPlayHelper.getProgress()
                - SKIP_TIME[mSkipCount];

        if (position <= 0) {
            position = 0;
        }

        mMusicPlayHelper.setSeekTo(position);
        showCurrentDuration();
        mSkipCount++;
    }

    /**
     * Sets the bar's maximum and end label to the track length and the secondary bar to the loaded
     * share. Example: duration 200000 ms at 50 percent loaded gives a secondary progress of
     * 100000.
     */
    public void showDuration() {
        mDuration = mMusicPlayHelper.getDuration();

        mPbProgressBar.setMax(mDuration);

        int progressLoading = mMusicPlayHelper.getProgressLoading();
        mPbProgressBar.setSecondaryProgress(mDuration * progressLoading / 100);

        mMaxTime.setText(mUtils.calcDuration(mDuration));
    }

    /**
     * Draws position and buffering on the bar, and the elapsed time only when a maximum is set and
     * progress is positive, otherwise 0. It also broadcasts a volume update when the hub's stored
     * volume differs from the helper's stream volume, so this per-second refresh also keeps volume
     * displays in sync.
     */
    public void showCurrentDuration() {
        if (mPbProgressBar != null) {
            int progress = mMusicPlayHelper.getProgress();
            int progressLoading = mMusicPlayHelper.getProgressLoading();
            mPbProgressBar.setProgress(mMusicPlayHelper.getProgress());
            mPbProgressBar.setSecondaryProgress(mDuration * progressLoading / 100);
            if (mPbProgressBar.getMax() != 0 && progress > 0) {
                mTime.setText(mUtils.calcDuration(progress));
            } else {
                mTime.setText(mUtils.calcDuration(0));
            }

            if (MusicHub.getCurrentVolume() != mMusicPlayHelper.getStreamVolume()) {
                Intent i = new Intent("com.samsung.music.ACTION_PLAYER_UPDATE_VOLUME");
                mContext.sendBroadcast(i);
            }
        }
    }

    /**
     * Only reloads the album art; labels and times are set elsewhere.
     */
    public void showContent() {
        getAlbumImage();
    }

    /**
     * Shows art for the helper's play track, or the row at mCurrentPosition when there is none.
     * hostType 1 tracks are drawn from local sources only. For other tracks, an unknown art URL
     * asks for album details (when the album id is nonzero), whatever is cached is drawn at once,
     * and when the provider is ready, the network is up and a URL is known, a 350-pixel image is
     * requested so mContentReceiver can replace it.
     */
    private void getAlbumImage() {
        if (MusicHub.getInstance() != null) {
            DBController.MyPlaylistTrack track = mMusicPlayHelper.getPlayTrack();
            if (track == null) {
                track = (DBController.MyPlaylistTrack) MusicHub.getInstance().getSidePlayerRightAdapter()
                        .getItem(mCurrentPosition);
            }

            if (track.hostType == 1) {
                showAlbum(track);
            } else {
                String uri = track.albumArt;
                if (uri == null) {
                    Bundle data = new Bundle();
                    data.putString("album_id", Long.toString(track.albumId));
                    if (track.albumId != 0) {
                        mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, data);
                    }
                }

                WebImage.getInstance().getCachedwebImage(uri);
                showAlbum(track);

                if (MusicHub.getInstance().bIsContentProviderReady
                        && mContentProviderHelper.isConnectedNetwork()
                        && track != null && track.albumArt != null) {
                    Bundle data = new Bundle();
                    data.putString("album_id", Long.toString(track.albumId));
                    data.putString("image_url", track.albumArt);
                    data.putInt("image_size", 350);
                    if (track.albumId != 0) {
                        mRequestIdGetImage = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_IMAGE_SIZE, data);
                    }
                }
            }
        }
    }

    /**
     * A matching album id with a cached large image wins; otherwise getAlbumArt searches, and if
     * it finds nothing the orientation placeholder is shown.
     */
    private void showAlbum(DBController.MyPlaylistTrack track) {
        if (track == null) {
            if (Utils.isLandscape(mContext)) {
                ivAlbumCover.setScaleType(ScaleType.CENTER);
                ivAlbumCover.setImageResource(R.drawable.noitems_music_based);
            } else {
                ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                ivAlbumCover.setImageResource(R.drawable.ic_no_music);
            }
        } else {
            if (mAlbumArt == track.albumId && mAlbumArtLargeImage != null) {
                ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                ivAlbumCover.setImageDrawable(mAlbumArtLargeImage);
            } else {
                Drawable image = getAlbumArt(track);
                if (image != null) {
                    ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                    ivAlbumCover.setImageDrawable(image);
                } else {
                    if (Utils.isLandscape(mContext)) {
                        ivAlbumCover.setScaleType(ScaleType.CENTER);
                        ivAlbumCover.setImageResource(R.drawable.noitems_music_based);
                    } else {
                        ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                        ivAlbumCover.setImageResource(R.drawable.ic_no_music);
                    }
                }
            }
        }
    }

    /**
     * Looks for art in a fixed order: downloaded art by album name; then, for hostType 0 with a
     * URL, cached web images trying "_100" changed to "_350", then "_100" to "_175", then "_175"
     * to "_350", then the URL as given; for other hosts, the URL decoded as a file path. Only the
     * first three web sizes and the downloaded art update the large-image cache.
     */
    private Drawable getAlbumArt(DBController.MyPlaylistTrack track) {


        Drawable image = null;
        image = Utils.getDownloadAlbumArt(track.album, false);
        if (image == null) {

            String uri = track.albumArt;
            if (uri != null) {
                if (track.hostType == 0) {
                    image = WebImage.getInstance().getCachedwebImage(uri.replace("_100", "_350"));
                    if (image != null) {
                        mAlbumArtLargeImage = image;
                        mAlbumArt = track.albumId;
                    } else {
                        image = WebImage.getInstance().getCachedwebImage(uri.replace("_100", "_175"));
                        if (image != null) {
                            mAlbumArtLargeImage = image;
                            mAlbumArt = track.albumId;
                        } else {
                            image = WebImage.getInstance().getCachedwebImage(uri.replace("_175", "_350"));
                            if (image != null) {
                                mAlbumArtLargeImage = image;
                                mAlbumArt = track.albumId;
                            } else {
                                image = WebImage.getInstance().getCachedwebImage(uri);

                            }
                        }

                    }

                } else {
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPurgeable = true;
                        Bitmap bitmapImage = BitmapFactory.decodeFile(uri, opts);
                        if (bitmapImage != null) {
                            image = new BitmapDrawable(null, bitmapImage);
                        } else {
                            // Fallback thumbnail picked by album id: the cast to int comes before
                            // the modulo, so album 12 gives 12 % 5 = 2 as the argument.
                            int defaultAlbumArtId = Utils.getDefaultThumbnailMiddleResourceId((int) track.albumId % 5);
                            image = new BitmapDrawable(null, BitmapFactory.decodeResource(getResources(), defaultAlbumArtId));
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            } else {
                int defaultAlbumArtId = Utils.getDefaultThumbnailMiddleResourceId((int) track.albumId % 5);
                image = new BitmapDrawable(null, BitmapFactory.decodeResource(getResources(), defaultAlbumArtId));
            }
        } else {
            mAlbumArtLargeImage = image;
            mAlbumArt = track.albumId;
        }


        return image;
    }


    /**
     * Closes any add dialog and shows a toast: the server's message when one is given, otherwise a
     * fixed text for unknown, network and invalid-request codes. Other codes without a message
     * show nothing.
     */
    private void handleError(int errorCode, String errorMsg) {
        if (SLog.enabled) {
            SLog.i("Error Toast Display Sliding errCode = " + errorCode);
        }
        if (mAddDialog != null) {
            mAddDialog.dismiss();
            mAddDialog = null;
        }

        if (errorMsg == null) {
            switch (errorCode) {
                case ErrorCode.ERROR_UNKNOWN:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_NETWORK:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_INVALID_REQUEST:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
            }
        } else {
            AlertDialogHelper.showToast(mContext, errorMsg, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Runs the hold-to-seek loop: each START message schedules the next one LONG_PRESS_TIME later
     * before seeking, so seeks repeat every 300 ms until an END message removes the pending START.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_SKIP_FORWARD:
                    queueUpdate(START_SKIP_FORWARD, LONG_PRESS_TIME);
                    skipForward();
                    break;
                case END_SKIP_FORWARD:
                    mHandler.removeMessages(START_SKIP_FORWARD);
                    break;
                case START_SKIP_BACKWARD:
                    queueUpdate(START_SKIP_BACKWARD, LONG_PRESS_TIME);
                    skipBackword();
                    break;
                case END_SKIP_BACKWARD:
                    mHandler.removeMessages(START_SKIP_BACKWARD);
                    break;
            }
        }
    };

    // refreshes the current position once a second while playing
    public Handler mHandlerShowCurrentPosition = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When not playing, the chain ends here; a stopped player still gets one last refresh
            // so the bar shows its reset position. While playing, a progress of -1 also ends the
            // chain.
            if (!mMusicPlayHelper.isPlaying()) {
                if (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_STOP) {
                    showCurrentDuration();
                }
            } else if (mMusicPlayHelper.getProgress() != -1) {
                showCurrentDuration();
                mHandlerShowCurrentPosition.sendEmptyMessageDelayed(0, 1000);
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Handles content-provider responses by matching the request id to one of the four kinds sent
     * here: a sized art image, album details, an album's tracks for a drop, and the playlist
     * insert. Each failure goes to handleError. Responses that match none of the ids are ignored.
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            Bundle b;
            String errorMsg;
            int errorCode;
            boolean result;

            if (intent != null) {
                action = intent.getAction();
                if (action != null && action.equals("com.samsung.music.contentProvider.RESPONSE")) {
                    b = intent.getExtras();
                    if (b != null) {
                        RequestMessage reqMessage = mContentProviderHelper
                                .getRequestMessage(b);

                        if (MusicHub.getInstance() != null) {
                            if (mContentProviderHelper.checkReqestId(reqMessage,
                                    mRequestIdGetImage)) {

                                result = b.getBoolean("response_msg", false);

                                if (result) {

                                    String albumId = b.getString("req_album_id");
                                    String imageUri = b.getString("req_image_uri");
                                    // The response carries the album id as a string; it becomes
                                    // the cache key next to the drawable, so showAlbum reuses the
                                    // image for later tracks of the same album.
                                    mAlbumArt = Long.parseLong(albumId);
                                    mAlbumArtLargeImage = WebImage.getInstance()
                                            .getDrawableWebImage(imageUri);
                                    ivAlbumCover.setScaleType(ScaleType.FIT_XY);
                                    ivAlbumCover
                                            .setImageDrawable(mAlbumArtLargeImage);
                                } else {
                                    errorCode = b.getInt("error_code");
                                    errorMsg = b.getString("error_msg");
                                    handleError(errorCode, errorMsg);
                                }

                            } else if (mContentProviderHelper.checkReqestId(reqMessage,
                                    mRequestIdAlbumDetail)) {
                                result = b.getBoolean("response_msg", false);

                                if (result) {
                                    CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository
                                            .getData(reqMessage.reqId);
                                    // Album details only warm the web image cache with the art
                                    // URL; the next art redraw then finds the image.
                                    if (albumInfo != null) {
                                        WebImage.getInstance().getDrawableWebImage(
                                                albumInfo.m_AlbumArtUrl);
                                    }
                                } else {
                                    errorCode = b.getInt("error_code");
                                    errorMsg = b.getString("error_msg");
                                    handleError(errorCode, errorMsg);
                                }
                            } else if (mContentProviderHelper.checkReqestId(reqMessage,
                                    mRequestIdAlbumTracks)) {
                                // Cleared on arrival, then set again if a follow-up insert is
                                // sent, so the full-screen launch stays blocked until the whole
                                // drop is saved.
                                mIsProcessingDrop = false;
                                result = b.getBoolean("response_msg", false);

                                if (result) {
                                    @SuppressWarnings("unchecked")
                                    ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
                                            .getData(reqMessage.reqId);
                                    if (trackInfo != null) {
                                        if (mInsertTracks.size() == 0) {
                                            mUpdatePlayInfo = true;
                                        }
                                        mInsertTracks.clear();
                                        for (int i = 0; i < trackInfo.size(); i++) {
                                            mInsertTracks.add(new DBController.MyPlaylistTrack(trackInfo.get(i)));
                                        }

                                        // The album's tracks go in at the saved drop row, then the
                                        // full adapter list is sent as the new ordered playlist,
                                        // under the same 999-track limit as a single-track drop.
                                        MusicHub.getInstance()
                                                .getSidePlayerRightAdapter()
                                                .addItem(mInsertTracks, false, mIvPlay, mIvPrev,
                                                        mIvForward, mInsertPosition);
                                        mInsertTracks.clear();
                                        mInsertTracks.addAll(MusicHub.getInstance()
                                                .getSidePlayerRightAdapter().getItems());
                                        if (mDBController.getMyPlaylistTrackCount(mMusicPlayHelper.getPlaylistId()) < 999) {

                                            Bundle data = new Bundle();
                                            data.putLong("playlist_id", mMusicPlayHelper.getPlaylistId());
                                            data.putString("playlist_name", "");

                                            data.putParcelableArrayList("playlist", mInsertTracks);
                                            data.putBoolean("playlist_reorder", true);

                                            mIsProcessingDrop = true;
                                            mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, data);
                                        }
                                    }
                                } else {
                                    errorCode = b.getInt("error_code");
                                    errorMsg = b.getString("error_msg");
                                    handleError(errorCode, errorMsg);
                                }

                                // The progress dialog is closed on success and failure alike; on
                                // failure handleError has already closed it.
                                if (mAddDialog != null) {
                                    mAddDialog.dismiss();
                                    mAddDialog = null;
                                }
                            } else if (mContentProviderHelper.checkReqestId(reqMessage,
                                    mRequestIdInsertPlaylist)) {
                                result = b.getBoolean("response_msg", false);

                                // A saved insert reloads the helper's list from storage, resets
                                // the MyMusic finished flags when tracks were sent, and redraws
                                // the art once if the drop asked for it.
                                if (result) {
                                    if (mMusicPlayHelper.getPlaylistId() == 1) {
                                        mMusicPlayHelper.updateList();
                                    } else {
                                        mMusicPlayHelper.updateList();
                                    }
                                    if (mInsertTracks.size() > 0) {
                                        MyMusic.setbFinishedMyAlbum(false);
                                        MyMusic.setbFinishedMyAlbumPrice(false);
                                    }

                                    if (mUpdatePlayInfo) {
                                        mUpdatePlayInfo = false;
                                        showContent();
                                    }
                                    mIsProcessingDrop = false;
                                } else {
                                    mIsProcessingDrop = false;
                                    errorCode = b.getInt("error_code");
                                    errorMsg = b.getString("error_msg");
                                    handleError(errorCode, errorMsg);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Shares the skip toggle with receiverSidePlayer. When a scan finishes while the helper is on
     * the device-library or downloaded playlist type, the list is reloaded from storage and the
     * side list rebuilt. An empty result disables the buttons and stops playback, and the player
     * is redrawn either way.
     */
    private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // every other delivery is skipped; which one depends on the orientation
            if (Utils.isLandscape(mContext)) {
                if (mAddedItem) {
                    mAddedItem = false;
                    return;
                }
                mAddedItem = true;
            } else {
                if (!mAddedItem) {
                    mAddedItem = true;
                    return;
                }
                mAddedItem = false;
            }
            if (MusicHub.getInstance() != null) {
                final SidePlayerAdapter sidePlayerAdapter = MusicHub.getInstance()
                        .getSidePlayerRightAdapter();

                String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {

                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                     if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC ||  mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_DOWN_LOADED) {
                        mMusicPlayHelper.updateList();
                        mPlaylist.clear();
                        mPlaylist.addAll(mMusicPlayHelper.getTrackList());
                        sidePlayerAdapter.clearItems();

                        if (mPlaylist == null || sidePlayerAdapter == null || mPlaylist.size() == 0) {
                            mIvPlay.setEnabled(false);
                            mIvPrev.setEnabled(false);
                            mIvForward.setEnabled(false);

                            if (mMusicPlayHelper.isPlaying()) {
                                mMusicPlayHelper.stop();
                            }
                        } else {
                            sidePlayerAdapter.addItem(mPlaylist, true, mIvPlay, mIvPrev, mIvForward);
                        }
                        
                        setSlidingPlayInfo();
                    }
                }
            }
        }
    };
}
