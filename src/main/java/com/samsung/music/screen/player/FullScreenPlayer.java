/*
 * Runs the full-screen player as an ActivityGroup. It binds the transport buttons, the seek and
 * volume bars, five album-art slots and a lyric panel to the shared MusicPlayHelper. Secondary
 * pages are child activities embedded in flFullFrame. Service broadcasts refresh labels, duration
 * and art, and content-provider responses are matched to stored request ids. Navigation uses a
 * static history stack, mFullHistory with mFullHistoryindex, where -1 means no page is open;
 * setStartPage pushes it and backScreen pops it. A track change sets mAnimationType before
 * playNext or playPrev, so the refresh that follows slides the art and fades the titles.
 */
package com.samsung.music.screen.player;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.SettingPreferenceCheck;
import com.samsung.utility.lyrics.LyricsReader;
import java.util.ArrayList;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;
import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.ServicePlayer;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.Window;
import android.widget.Button;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.receiver.BluetoothIntentReceiver;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ScrollView;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.app.LocalActivityManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SubMenu;
import android.view.animation.Transformation;
import com.samsung.music.common.utils.SoundAliveUtil;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.utils.HubUtil;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;

public class FullScreenPlayer extends ActivityGroup {
	
	/**
	 * Per-track lyric cache keyed by the audio file path. setPlayInfo builds one only for MP3
	 * files and keeps it while the same path plays, so the lyrics are parsed once per track.
	 * tagType holds the result of prepareLyrics, and new_lyrics holds the text shown in the panel.
	 */
	public class LyricData {
    	public String filePath	= null;
    	public int tagType		= 0;
    	public String new_lyrics	= null;
    	public String old_lyrics	= null;
    	public int position		= 0;
    	

    	public LyricData(String filePath){
    		this.filePath	= filePath;
    		tagType			= 0;
    		new_lyrics		= null;
    		old_lyrics		= null;
    		position		= 0;
    	}
    }
	
	/**
	 * Press duration in milliseconds that separates a tap from a hold on the FF/REW buttons. It is
	 * also the repeat interval of the skip messages while the button stays held.
	 */
	private static final long LONG_PRESS_TIME = 300;
	
	private static final int START_SKIP_FORWARD = 1;
	private static final int END_SKIP_FORWARD = 2;
    private static final int START_SKIP_BACKWARD = 3;
    private static final int END_SKIP_BACKWARD = 4;
    /**
     * Seek step per repeat during a held FF/REW, indexed by mSkipCount and capped at index 4.
     * Holding forward for five ticks moves the position by 1, 2, 4, 8, 16 s, and every later tick
     * moves it by 16 s.
     */
    private static final int[] SKIP_TIME = {1*1000, 2*1000, 4*1000, 8*1000, 16*1000};
    
    /**
     * Static, so every instance of the screen and the static helpers share the same database and
     * player helpers; onCreate sets both before any view is built.
     */
    private static DBController mDBController;
    private static MusicPlayHelper mMusicPlayHelper;
    

    /**
     * Custom action-bar view built by setActionBar. backScreen puts it back after the change-order
     * page has replaced it.
     */
    private static  View mVFullAction;
    public static FrameLayout flFullFrame;
    private static View vFullFrame;
    /**
     * Static toggle flipped by taps and by page changes; the two icon hooks it drives have empty
     * bodies, so only its own value changes. Being static, it keeps its value across activity
     * instances.
     */
    private static Boolean Touch=false;
	/**
	 * True while an embedded page, not the bare player, fills flFullFrame. The click listeners for
	 * the dim overlay, info icon and now-playing icon read it to decide between opening a page and
	 * closing the open one.
	 */
	private static Boolean FrameScreen =false;
	private static View mVActionChangeOrder;
    
    private static Utils mUtils = new Utils();
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * showCurrentDuration leaves the seek bar and progress image alone so the periodic refresh
     * does not fight the user's drag.
     */
    private static boolean mUserSeek = false;
    /**
     * Track length in milliseconds cached by showDuration; it is the seek bar maximum and the
     * divisor for the progress image width.
     */
    public static int mDuration = 0;
    
    private static ActionBar mActionBar;
    /**
     * Arguments of the page currently embedded. setStartPage clears and refills it, and
     * getBundleData exposes it statically. Every history entry holds this same object rather than
     * its own copy.
     */
    private static Bundle mBundle = new Bundle();
    /**
     * Index of the top entry in mFullHistory, or -1 when no page is open. It is static, so a new
     * activity instance resumes the previous page stack unless launched with the frame_view_init
     * extra.
     */
    private static int mFullHistoryindex = -1;
    
    /**
     * Stack of opened pages. addSetScreen appends, backScreen removes the top, and setPage reopens
     * whatever entry mFullHistoryindex points at.
     */
    private static ArrayList<ScreenView> mFullHistory = new ArrayList<ScreenView>();
    
    // Entry of the full-screen navigation history
    public static class ScreenView{
    	public int mPosition;
    	public DBController.MyPlaylistTrack mtrack;
    	public Bundle bundle;
    	public String mdetailId;
    	public String mArtist;
    	/**
    	 * Stores the arguments needed to reopen a page: the page index, the track for information
    	 * pages, and the detail id and artist title for the online pages. The bundle is kept by
    	 * reference.
    	 */
    	public ScreenView(int position,DBController.MyPlaylistTrack MyPlaylistTrack, Bundle bundle,String detailId,String Artist){
    		mPosition = position;
    		mtrack = MyPlaylistTrack;
    		this.bundle= bundle;
    		mdetailId = detailId;
    		mArtist = Artist;
    	}
    }
	
    /**
     * Static context set in onCreate to this activity. The seek listener and the dialog helpers
     * read it instead of a method parameter.
     */
    public static Context mContext = null;
    
    
	private ImageView mCartActionBar;
	private ImageView mIvInfoActionBar;
	
	private ImageView mNowPlayListActionBar;
	private ImageView mCart;
	private ImageView mIvInfo;
	
	/**
	 * Page index last opened by setStartPage. The add-to-album submenu handler uses it to decide
	 * which tracks to add or whether to broadcast the choice to the embedded page.
	 */
	private int mClassIndex;
    private ImageView mIvVolume;
    private SeekBar mSbVolume;
    private TextView    mTime;             // current position
    private TextView    mMaxTime;          // remaining time
    private SeekBar     mSeekBar;           // progresse bar
    private ImageView    mIvRepeat;             // repeate mode
    private ImageView    mIvPrev;           // prev 
    private ImageView    mIv5_1Ch;          // 5.1 channel
    
    private ImageView    mIvForward;        // forward
    private ImageView    mIvPlay;           // play/pause
    private ImageView    mIvShuffle;        //shuffle
    private TextView mTrackNumber;
    private TextView    mSubTitle1;         // artist name
    private TextView    mSubTitle2;
    private TextView mTitle;
    private View vFull;
    private View vFullbottom;
    private View vFullicon;
    private RelativeLayout mFullPlayerTitle;
    private View mFullPlayerSeekBar;
    private ImageView mIvFullPlayerDim;

private ImageView mIvProgressBar;

private ImageView mAlbumImage;

	
	/**
	 * Playing state captured when a slide animation starts; setAnimationEnd uses it to decide
	 * whether playback resumes.
	 */
	private boolean mIsPlaying;
	/**
	 * Set on touch-down on the rewind button and cleared on release or when the finger leaves it.
	 * showCurrentDuration also reads it to keep the buffered bar visible at position zero.
	 */
	private boolean bPressedREW;
	/**
	 * Unlike bPressedREW, this is set when the finger slides off the forward button, so a later
	 * touch-up does not count as a press.
	 */
	private boolean bPressedFF;
	/**
	 * Number of skip ticks in the current hold; it indexes SKIP_TIME and is reset to 0 on release.
	 */
	private int mSkipCount;
	private Bitmap mDefaultBitmap;
	
	/**
	 * Ids of outstanding content-provider requests. mContentReceiver compares each response
	 * against these to know which request it answers; a request id of -1 marks a cancelled insert.
	 */
	private long mRequestIdAlbumDetail;
	private long mRequestIdGetImage;
	
	private long mRequestIdGetBasketItem;
	private long mRequestIdAddBasketInfo;
private Animation mBottomControllerAnimation;
    private Animation mTopControllerAnimation;
    
    private Animation mLightingEffectNew;
    private Animation mLightingEffectPrev;
    
    private Animation mProgressAnimation;
    private Animation mFrameLayoutPlayListAnimation;
    private Animation mFrameLayoutLyricAnimation;
    /**
     * Set while a configuration change or a back step rebuilds the page, so setStartPage shows the
     * page without its entry animation.
     */
    private boolean mSkipAnimation;

    private Animation mFrameLayoutLyricFadeOutAnimation;
    
    private Animation mFullPlayerInformationAlbumAnimation;
    private Animation mTitleAnimation;
    private Animation mFocusAlbumArtAnimation;
    
 // Animation
    private TranslateAnimation mTransRightPort;
    private AnimationSet mTransRightLand;
    private AnimationSet mTransRightReduceLand;
    private AnimationSet mTransRightMagnifyLand;
    private AnimationSet mTransRightReducePort;
    private AnimationSet mTransRightMagnifyPort;
    
    private TranslateAnimation mTransLeftPort;
    private AnimationSet mTransLeftLand;
    private AnimationSet mTransLeftReduceLand;
    private AnimationSet mTransLeftReducePort;
    private AnimationSet mTransLeftMagnifyPort;
    private AnimationSet mTransLeftMagnifyLand;
    private Animation mFrameLayoutInformationAnimation;
    
    public RelativeLayout.LayoutParams progressBarLayoutParams;
    
    private int position_screen;
    private int mSystemVolume;
    
    private LinearLayout mLlFullTitle;
    private LinearLayout mLlFullTitlePrev;
    private TextView mTitlePrev;
    private TextView mSubTitle1Prev;
    private TextView mSubTitle2Prev;
    
    /**
     * Album art centres (px) for each orientation and screen size; fixed before onCreate runs.
     */
    private final int ALBUM_IMAGE_CENTER_X_LAND = 101;
    private final int ALBUM_IMAGE_CENTER_Y_LAND = 101;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_LAND = 77;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_LAND = 77;
    
    private final int ALBUM_IMAGE_CENTER_X_PORT = 225;
    private final int ALBUM_IMAGE_CENTER_Y_PORT = 225;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_PORT = 154;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_PORT = 154;
    
    private final int ALBUM_IMAGE_CENTER_X_LAND_XLARGE = 155;
    private final int ALBUM_IMAGE_CENTER_Y_LAND_XLARGE = 155;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_LAND_XLARGE = 108;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_LAND_XLARGE = 108;
    
    private final int ALBUM_IMAGE_CENTER_X_PORT_XLARGE = 292;
    private final int ALBUM_IMAGE_CENTER_Y_PORT_XLARGE = 292;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_PORT_XLARGE = 200;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_PORT_XLARGE = 200;
    
    private final int ANIMATION_DURATION = 400;
    
    /**
     * Values of mAnimationType. The click and fling paths set FF or REW before changing track, and
     * startAlbumArtAnimation consumes the value once and resets it to STOP.
     */
    private final int STOP_ANIMATION = 0;
    private final int FF_ANIMATION = 1;
    private final int REW_ANIMATION = 2;
    
    /**
     * Pixel width of the progress image at full length, chosen by screen configuration and
     * orientation. With a 240 000 ms track at 60 000 ms in portrait on a large screen, the image
     * is 428*60000/240000 = 107 px, plus the thumb width.
     */
    private final int PROGRESS_BAR_WIDTH = 504;
    private final int PROGRESS_BAR_WIDTH_PORT = 428;
    private final int PROGRESS_BAR_WIDTH_XLARGE = 470;
    private final int PROGRESS_BAR_WIDTH_PORT_XLARGE = 490;
    
    /**
     * Added to the progress image width so it reaches under the seek thumb. Widths of this size or
     * less collapse to 0 instead.
     */
    private final int PROGRESS_BAR_THUMB_WIDTH = 10;
    
    /**
     * Track the labels were built from in setViews and the fallback when the player has no play
     * track. It becomes the first list entry when nothing is selected.
     */
    private DBController.MyPlaylistTrack mMyPlaylistTrack;
    /**
     * Album id whose larger art is already on screen. getAlbumArt sets it when a resized cached
     * image is found, and getAlbumImage skips a new image request when it matches the playing
     * album.
     */
    private long mAlbumArt;
    
    /**
     * True between onPause and onResume. setFullPlayInfo and getAlbumImage do nothing while it is
     * set, because broadcasts may still arrive on a hidden screen.
     */
    private boolean bPause;
	private boolean romote = true;
    
    /**
     * bCallShowMenuPanel tracks whether the options menu is open, via onMenuOpened and
     * onPanelClosed. onConfigurationChanged copies it to bShowMenuPanel so the menu can be
     * reopened after the views are rebuilt.
     */
    private boolean bCallShowMenuPanel;
    private boolean bShowMenuPanel;
    
    /**
     * Page indexes. Each is also the slot of its class in mClasses and the value stored under
     * player_screen in mBundle, which showMenuItems switches on.
     */
    public static final int CLASS_INDEX_FULLNOWPALYLIST = 0;
    public static final int CLASS_INDEX_FULLCHANGWORDER = 1;
    public static final int CLASS_INDEX_INFORMATION = 2;
    public static final int CLASS_INDEX_INFORMATION_OTHERS = 3;
    public static final int CLASS_INDEX_INFORMATION_DETAIL = 4;
    public static final int CLASS_INDEX_INFORMATION_ONLINE = 5;
    public static final int CLASS_INDEX_INFORMATION_ONLINE_ARTIST = 6;
    public static final int CLASS_INDEX_INFORMATION_TOP = 7;
    public static final int CLASS_INDEX_FULLSCREEN = 8;
    
    public static final int MAJOR_MOVE = 100;
    
    /**
     * Must stay in the same order as the CLASS_INDEX constants, because setStartPage indexes this
     * array with the page number; mClasses[8] is FullScreen.
     */
    private Class<?>[] mClasses = {
            FullNowPlayList.class,
            FullChangeOrder.class,
            Information.class,
            InformationOthers.class,
            InformationDetail.class,
            InformationOnline.class,
            InformationOnlineArtist.class,
            InformationOnlineTop.class,
            FullScreen.class
    };
    
    protected GestureDetector mGestureDetector;
    
    /**
     * Cleared by playNext and playPrev and set by mFlingHandler just before it skips; onFling
     * ignores gestures while it is true.
     */
    private boolean bIsSkipFlingEvent;
    
    /**
     * True from the start to the end of a centre-image slide. FF/REW touches and flings are
     * ignored meanwhile so a second skip cannot start mid-animation.
     */
    private boolean mIsAnimationWorking;
    
    private final int FLING_IMAGE_TO_LEFT = 0;
    private final int FLING_IMAGE_TO_RIGHT = 1;
    
    /**
     * Set on a handled touch-up of FF/REW so the click event delivered right after is swallowed by
     * the click listener instead of skipping a second time.
     */
    private boolean isTouch;

    protected String mMusicLyric;
    
    protected TextView mLyricTextView;

    protected ViewGroup mViewLyricLayout;
    protected LyricsReader mLyricManager;
    protected LyricData mLyricData;
    
    /**
     * Remembers that the lyric panel was open, so setPlayInfo reopens it without animation when
     * the next track has lyrics.
     */
    private boolean mShowLyric;
    
    private final int USER_EQ_FREQUENCY_COUNT = 8;
    
    private AlertDialogHelper mAlertDialogSelectEqualizer;
    private AlertDialog mUserEqDialog;
    /**
     * Buffers sized to the eight user-equalizer bands.
     */
    private int[] mBeforeCustomEqArray = new int[USER_EQ_FREQUENCY_COUNT];
    private int[] mCustomEqArray = new int[USER_EQ_FREQUENCY_COUNT];
    
    /**
     * Maps a row of the equalizer choice dialog to the preset value that is stored and compared.
     * Row 0 maps to -1, row 6 to 0, and row 7 to 6; the other rows map to values one apart.
     */
    private final int[] sEqualizerRealValue = { -1, 1, 2, 3, 4, 5, 0, 6, 7, 8, 9, 10, 11, 12, 13 };
	/**
	 * True while the user drags the volume bar. mVolumeChangeReceiver then ignores system volume
	 * broadcasts so they do not move the thumb under the finger.
	 */
	private boolean mIsTouchVolume;
	/**
	 * Marks a skip that came from the FF/REW buttons, as opposed to a fling or a tap on a side
	 * image. setAnimationEnd reads it to decide whether to resume playback.
	 */
	private boolean mIsButtonFF_REW;
	
	/**
	 * Cached user equalizer string, read once from settings by getCustomEqualizer.
	 */
	private String mCustomEqualizer;
	private String mCustomEqString;
	
	/**
	 * Five visible album slots (centre, next, next-next, prev, prev-prev) plus two temp slots. The
	 * temp slots show an outgoing image during landscape slides.
	 */
	private RelativeLayout mRlAlbumImage;
	private RelativeLayout mRlAlbumImageNext;
	private RelativeLayout mRlAlbumImageNextNext;
	private RelativeLayout mRlAlbumImagePrev;
	private RelativeLayout mRlAlbumImagePrevPrev;
	private RelativeLayout mRlAlbumImageNextTemp;
	private RelativeLayout mRlAlbumImagePrevTemp;
	private ImageView mAlbumImageNext;
	private ImageView mAlbumImageNextNext;
	private ImageView mAlbumImagePrev;
	private ImageView mAlbumImagePrevPrev;
	private ImageView mAlbumImageNextTemp;
	private ImageView mAlbumImagePrevTemp;
	/**
	 * One-shot request for the next art refresh: FF_ANIMATION or REW_ANIMATION make
	 * startAlbumArtAnimation slide the slots before it resets the value.
	 */
	private int mAnimationType;
	/**
	 * Progress dialogs for a playlist insert and a basket add. A non-null value means that request
	 * is still outstanding, which blocks a second one.
	 */
	private ProgressDialogHelper mAddingDialog;
	private ProgressDialogHelper mBasketAddDialog;
	private MenuItem saveAsNewMyAlbum;
	private MenuItem addToMyAlbum;
	private MenuItem subMenuAddToMyAlbum;
	private MenuItem transferBtHeadset;
	private MenuItem changeOrder;
	private SettingPreferenceCheck mSettingController;
	private ContentProviderHelper mContentProviderHelper;
	private long mRequestIdInsertPlaylist;
	
	/**
	 * Tap on the dim overlay above an open page. With a page open it closes it and returns to the
	 * bare player: it rebuilds the action bar, clears the history and shows the default menu
	 * items. Otherwise it only flips Touch.
	 */
	private View.OnClickListener fullFrameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(FrameScreen == true){
				setActionBar();
				flFullFrame.removeAllViews();
				// removeAll with the list itself as argument empties the history.
				mFullHistory.removeAll(mFullHistory);
				mFullHistoryindex = -1;
				if(Touch == true){
					inPageChangeIcon();
					Touch = false;
				}
				FrameScreen = false;
				// -1 selects the default branch of showMenuItems, the item set of the bare player.
				mBundle.putInt("player_screen",-1);
				position_screen= mBundle.getInt("player_screen", -1);
				showMenuItems(position_screen);
				setIconView();
				setStartPage(CLASS_INDEX_FULLSCREEN, null, null, null);
			}else{
				if(Touch == false){
					fadePageChangeIcon();
					Touch = true;
				}else{
					inPageChangeIcon();
					Touch = false;
				}
			}
		}
	};
	private View.OnClickListener fullFramelayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	/**
	 * Tracks the user's drag on the seek bar. It updates the time label and progress image, seeks
	 * during the drag once the thumb has moved far enough, and keeps streamed tracks from seeking
	 * past the buffered part.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
			if(track == null) return;
			// For tracks whose hostType is not 1, any change is ignored until buffering has
			// started, and any position past the loaded part is ignored. With a 200 000 ms track
			// loaded to 40%, the limit is 80 000 ms, so a drag to 90 000 returns here.
			if ((track.hostType != 1) && (mMusicPlayHelper.getProgressLoading() <= 0 || (mDuration * mMusicPlayHelper.getProgressLoading() / 100 < seekBar.getProgress()))) {
				return;
			}

			mTime.setText(mUtils.calcDuration(progress));
			
			seekDone = false;
			int threshold;
			// Minimum thumb travel in milliseconds before a live seek is issued: 15 s for hostType
			// 1, 5 s otherwise. Dragging from 30 000 to 36 000 moves 6 000, which is at least 5
			// 000, so a seek fires and prevProgress becomes 36 000.
			if ( track.hostType == 1 ) {
				threshold = 15000;
			} else {
				threshold = 5000;
			}

			// seek while dragging once the thumb has moved far enough
			if (fromUser) {
				if( Math.abs(prevProgress - progress) >= threshold ) {
					mMusicPlayHelper.setSeekTo(progress);
					prevProgress = progress;
					seekDone = true;
				}
			}

			// Full progress image width for the current screen. The LARGE_SCREEN configuration
			// uses the plain constants, and every other configuration uses the XLARGE ones.
			int progressLoading = mMusicPlayHelper.getProgressLoading();
			int progressBarLayoutparamsWidth;
			if(Utils.getDeviceScreenConfiguration(mContext) ==Utils.LARGE_SCREEN){
				if(Utils.isLandscape(mContext))
					progressBarLayoutparamsWidth = PROGRESS_BAR_WIDTH;
				else
					progressBarLayoutparamsWidth = PROGRESS_BAR_WIDTH_PORT;
			} else {
				if(Utils.isLandscape(mContext))
					progressBarLayoutparamsWidth = PROGRESS_BAR_WIDTH_XLARGE;
				else
					progressBarLayoutparamsWidth = PROGRESS_BAR_WIDTH_PORT_XLARGE;
			}



			// The progress image is a separate view sized in pixels to match the seek position, so
			// it is resized on every change.
			progressBarLayoutParams = (RelativeLayout.LayoutParams) mIvProgressBar.getLayoutParams();
			if(mDuration > 0) {
				progressBarLayoutParams.width = progressBarLayoutparamsWidth*progress/mDuration;
			} else {
				progressBarLayoutParams.width = 0;
			}
			// Widths up to the thumb width collapse to 0; wider ones are extended by the thumb
			// width so the fill reaches under the thumb.
			if(progressBarLayoutParams.width > PROGRESS_BAR_THUMB_WIDTH) {
				progressBarLayoutParams.width = progressBarLayoutParams.width + PROGRESS_BAR_THUMB_WIDTH;
			} else {
				progressBarLayoutParams.width = 0;
			}
			mIvProgressBar.setLayoutParams(progressBarLayoutParams);

			// Local tracks accept any position. For other tracks, a user drag past the buffered
			// part snaps the thumb back to the loaded edge, provided something has loaded.
			if (ServicePlayer.bLocalTrack) {
				seekBar.setProgress(progress);
			} else {
				if (fromUser) {

					if (progress > (mDuration * mMusicPlayHelper.getProgressLoading() / 100)) {
						if (progressLoading != 0) {
							seekBar.setProgress(mDuration * progressLoading / 100);
						}
					}
				}
			}
		}

		// Records the start position so the live-seek threshold measures travel from where the
		// drag began.
		public void onStartTrackingTouch(SeekBar seekBar) {
			mUserSeek = true;
			prevProgress = seekBar.getProgress();
		}

		// If the drag never crossed the live-seek threshold, seek once on release, again only
		// within the buffered part for hostType other than 1. Dragging 30 000 to 33 000 therefore
		// seeks only here.
		public void onStopTrackingTouch(SeekBar seekBar) {
			if ( !seekDone ) {
				if(mMusicPlayHelper != null) {
					DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
					if ( track != null ) {
						if ( track.hostType == 1 || (mMusicPlayHelper.getProgressLoading() > 0 && mDuration * mMusicPlayHelper.getProgressLoading() / 100 >= seekBar.getProgress()) )
							mMusicPlayHelper.setSeekTo(seekBar.getProgress());
					}
				}
			}
			mUserSeek = false;
		}
	};
	/**
	 * Position of the last live seek, or of the drag start; compared against the threshold in
	 * onProgressChanged.
	 */
	private int prevProgress;
	/**
	 * Cleared by every accepted progress change and set when that change issued a seek, so
	 * onStopTrackingTouch avoids seeking twice to the same place.
	 */
	private boolean seekDone;
    private View.OnClickListener mClickListenerPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Handles the equalizer, shuffle, repeat and play buttons. Clicks are ignored while the bottom
     * controller is hidden.
     */
    private View.OnClickListener ClickListenerPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (vFullbottom.getVisibility() != View.GONE) {
                switch (v.getId()) {
                case R.id.iv_playerfull_ch:
                    // Does not reopen the equalizer dialog if it is already showing.
                    if (mAlertDialogSelectEqualizer != null && mAlertDialogSelectEqualizer.getDialog().isShowing()) {
                        break;
                    }
                    mAlertDialogSelectEqualizer.show();
                    break;
                case R.id.iv_playerfull_shuffle:
                    if (mMusicPlayHelper.getShuffleMode()) {
                        mIvShuffle.setImageResource(R.drawable.music_play_control_shuffle_selector_off);
                        mMusicPlayHelper.setShuffle(false);
                    } else {
                        mIvShuffle.setImageResource(R.drawable.music_play_control_shuffle_selector_on);
                        mMusicPlayHelper.setShuffle(true);
                    }
                    // Looping is turned off after any shuffle change, since looping is only meant
                    // for repeat-one.
                    mMusicPlayHelper.setLooping(false);
                    break;
                case R.id.iv_playerfull_repeat: {
                    // cycle off -> repeat one -> repeat all
                    int repeatMode = mMusicPlayHelper.getRepeatMode() + 1;
                    if (repeatMode > MusicPlayHelper.REPEAT_ALL) {
                        repeatMode = MusicPlayHelper.REPEAT_NONE;
                    }
                    mMusicPlayHelper.setRepeatMode(repeatMode);
                    switch (repeatMode) {
                    case MusicPlayHelper.REPEAT_NONE:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_off);
                        mMusicPlayHelper.setLooping(false);
                        break;
                    case MusicPlayHelper.REPEAT_ONE:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat1);
                        mMusicPlayHelper.setLooping(true);
                        break;
                    case MusicPlayHelper.REPEAT_ALL:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_all);
                        mMusicPlayHelper.setLooping(false);
                        break;
                    default:
                        break;
                    }
                    break;
                }
                // With no play track selected, the first list entry is selected and fetched so
                // startMusic has something to play; an empty list leaves the click without effect.
                case R.id.iv_playerfull_play: {
                    DBController.MyPlaylistTrack track = mMusicPlayHelper.getPlayTrack();
                    if (track == null) {
                        if (mMusicPlayHelper.getTrackList().size() <= 0) {
                            break;
                        }
                        mMusicPlayHelper.setIndex(0);
                        mMusicPlayHelper.getPlayTrack();
                    }
                    startMusic(false);
                    break;
                }
                default:
                    break;
                }
            }
        }
    };
    /**
     * Refreshes the position display once a second while playing. Message 0 reschedules itself,
     * and the hasMessages check keeps a single loop alive if a second message 0 is already queued.
     * When playback has stopped, the display is refreshed once and the loop ends.
     */
    public Handler mHandlerShowCurrentPosition = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mHandlerShowCurrentPosition.hasMessages(0)) {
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
        }
    };
	/**
	 * Drives the long-press skipping of FF/REW. A START message skips one step and re-queues
	 * itself every LONG_PRESS_TIME ms, and the matching END message removes the pending START to
	 * stop the loop.
	 */
	private final Handler mHandler;
    /**
     * Registered in onCreate through setBroadcastReceiver and unregistered in onDestroy, so it
     * also runs while paused. It reacts to player state, track change, exit and information-icon
     * broadcasts.
     */
    private BroadcastReceiver receiverSidePlayer =new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {                       	
            	String action = intent.getAction();
                if ( action.equals("com.samsung.music.PLAYER") ) {
                	updatePlayBtnImage();
                    
                    // While buffering, the labels and art are refreshed, since the track may have
                    // just changed.
                    if (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_BUFFERING) {
                        setFullPlayInfo();
                    }
                    
                    // A newly playing track gets its duration and a fresh position loop: any
                    // queued tick is removed before sending, so only one loop runs.
                    if ( mMusicPlayHelper.isPlaying() ) {
                        showDuration();
                        if (mHandlerShowCurrentPosition.hasMessages(0)) {
                            mHandlerShowCurrentPosition.removeMessages(0);
                        }
                        mHandlerShowCurrentPosition.sendEmptyMessage(0);	
                    }               
                } else if ( action.equals("com.samsung.music.PLAYER_UPDATE") ) {
                	// Track change: when nothing is selected, labels fall back to the first list
                	// entry.
                	updatePlayBtnImage();            

                    DBController.MyPlaylistTrack playerTrack = mMusicPlayHelper.getPlayTrack();
                    ArrayList<DBController.MyPlaylistTrack> trackList = mMusicPlayHelper.getTrackList();
                    if (playerTrack == null && trackList.size() > 0) { 
                        playerTrack = trackList.get(0);
                    }
 
                    if (playerTrack != null) {
	                    // While a skip animation is still pending, the labels written by
	                    // setFullPlayInfo are left alone; otherwise they are rebuilt from the new
	                    // track.
	                    if( mAnimationType == STOP_ANIMATION) {
	                        setPlayInfo(playerTrack);
		                }
                        showContent();
                        showDuration();
                        showCurrentDuration();
	                   
	                    startAlbumArtAnimation();
                    }
                    
                } else if (action.equals("com.samsung.music.PLAYER_EXIT")) {
                	// Player exit: layout and orientation are restored through the hub instance,
                	// and the static page state is reset before finishing so the next instance
                	// starts on the bare player.
                	MusicHub.getInstance().setOrientation();
                	MusicHub.getInstance().autoAdjustLayout();
                	
            		flFullFrame.removeAllViews();
            		mFullHistory.removeAll(mFullHistory);
            		mFullHistoryindex = -1;
            		if(Touch == true){
            			inPageChangeIcon();
            			Touch = false;
            		}
            		FrameScreen = false;
                	
                	finish();
                } else if ( action.equals("com.samsung.music.HEADSET_PLUG_CHANGE") || action.equals("com.samsung.music.BLUETOOTH_HEADSET_STATE_CHANGE") || action.equals("com.samsung.music.DOCK_PLUG_CHANGE")) {
                    if (SLog.enabled) {
                        SLog.e("headset changed!!!!");
                    }		                
                } else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_UPDATE_INFORMATION_ACTION_BAR")) {                	
                	DBController.MyPlaylistTrack mTrack = null;
                	
                	Bundle extra = intent.getExtras();
                    if (extra != null) {
                    	mTrack = (DBController.MyPlaylistTrack)extra.getParcelable("player_information_data");
                    }
                	
                    // A missing extra gives a null track, which resets the info icon to its
                    // default drawable.
                    updateInformationActionBar(mTrack);
                }
            }
    };
	/**
	 * Info icon in the action bar. With no page open it opens the information page for the current
	 * track. With a page open it closes that page and returns to the bare player, like the dim
	 * overlay.
	 */
	private View.OnClickListener mIvInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if(FrameScreen == false){
            DBController.MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getCurrentTrack();

            if(myPlaylistTrack != null) {
        		setStartPage(CLASS_INDEX_INFORMATION, myPlaylistTrack, "","");
            }
        	} else {
        		flFullFrame.removeAllViews();
        		mFullHistory.removeAll(mFullHistory);
        		mFullHistoryindex = -1;
        		if(Touch == true){
        			inPageChangeIcon();
        			Touch = false;
        		}
        		FrameScreen = false;
        		mBundle.putInt("player_screen",-1);
        		position_screen= mBundle.getInt("player_screen", -1);
        		showMenuItems(position_screen);
        		setIconView();
        		setStartPage(CLASS_INDEX_FULLSCREEN, null, null, null);
        	}
        }
    };
	/**
	 * Adds the current track to the basket. It only acts when no add is in flight, for tracks
	 * whose hostType is not 1, and when the track is not already in the basket.
	 */
	private View.OnClickListener mCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( mBasketAddDialog == null ) {

                DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
                
                if(track != null && track.hostType != 1) {
                    
                    String albumId = Long.toString(track.albumId);
                    String trackId = Long.toString(track.audioId);
                    
                    if (MusicHub.isBasketCheck(albumId, trackId, track.title, track.album, track.artist) == false ) {
		                Bundle data = new Bundle();
		                data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
		                data.putString("album_id", albumId);
		                data.putString("track_id", trackId);
		                mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
		                // The progress dialog carries the request id, so cancelling it reaches
		                // mHandlerResultBasketCancelPopup with that id as message what.
		                mBasketAddDialog = ProgressDialogHelper.show(mContext, "", getText(R.string.adding_to_basket), true, mHandlerResultBasketCancelPopup, (int)mRequestIdAddBasketInfo);
                    }    		        
                }
            }
        }
	};
	/**
	 * Assigned in the constructor. setActionBar binds it to the now-playing icon, and setIconView
	 * removes and restores it.
	 */
	private View.OnClickListener mNowPlayListClickListener;
	private BroadcastReceiver mContentReceiver;
	/**
	 * Performs a fling-triggered skip on the main thread: a left fling goes to the next track, a
	 * right fling to the previous one. With fewer than two tracks nothing happens.
	 */
	private Handler mFlingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mMusicPlayHelper.getTrackList().size() > 1) {
				// Set before skipping; playNext and playPrev clear it again.
				bIsSkipFlingEvent = true;
				if (msg.what == FLING_IMAGE_TO_LEFT) {
					doFF();
				} else if (msg.what == FLING_IMAGE_TO_RIGHT) {
					doRew();
				}
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * These handlers and receivers are final, so the constructor must assign them; a no-argument
	 * Handler binds to the looper of the thread that constructs the activity.
	 */
	public final Handler mHandlerResultCancelPopup;
	private final BroadcastReceiver mSystemReceiver;
	private BroadcastReceiver mVolumeChangeReceiver;
	public final Handler mHandlerResultBasketCancelPopup;


	public FullScreenPlayer() {
	// Long-press loop: a START case skips one step and posts itself again after LONG_PRESS_TIME;
	// the END case cancels the pending START.
	mHandler = new Handler() {        					
			
				public void handleMessage(Message msg){						

					switch ( msg.what ) {
					case START_SKIP_FORWARD:										
							queueUpdate(START_SKIP_FORWARD,  LONG_PRESS_TIME);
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

	    // Now-playing icon: opens the now-playing page when none is open, otherwise closes the
	    // open page and returns to the bare player.
	    mNowPlayListClickListener = new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
	        	if(FrameScreen == false){
					setStartPage(CLASS_INDEX_FULLNOWPALYLIST, null, null, null);
				}else{
					flFullFrame.removeAllViews();
					mFullHistory.removeAll(mFullHistory);
					mFullHistoryindex = -1;
					if(Touch == true){
						inPageChangeIcon();
						Touch = false;
					}
					FrameScreen = false;
	        		mBundle.putInt("player_screen",-1);
	        		position_screen= mBundle.getInt("player_screen", -1);
					showMenuItems(position_screen);
	        		setIconView();
					setStartPage(CLASS_INDEX_FULLSCREEN, null, null, null);
				}
			}
	    };

	    // Registered in onResume and unregistered in onPause. It handles content-provider
	    // responses by request id and navigation actions sent by the embedded pages.
	    mContentReceiver = new BroadcastReceiver() {
	        public void onReceive(Context context, Intent intent) {
	            Bundle bundle;
	            if ( intent != null ) {
	                String action = intent.getAction();
	                
	                if ( action != null ) {
		                if( action.equals("com.samsung.music.contentProvider.RESPONSE") ) {
		                    bundle = intent.getExtras();		                   
		                    if ( bundle != null ) {
		                        RequestMessage response = mContentProviderHelper.getRequestMessage(bundle);
		                        // A response flagged as failed goes to handleError, which also
		                        // drops any basket progress dialog.
		                        if (bundle.getBoolean("response_msg") != true) {
		                            int error_code = bundle.getInt("error_code");
		                            String error_msg = bundle.getString("error_msg");
		                            handleError(error_code, error_msg);
		                        } else {
		                            // Image response: the art is applied only if its album id
		                            // still matches the playing track, so a late reply for a
		                            // skipped track does not overwrite the current art.
		                            if (mContentProviderHelper.checkReqestId(response, mRequestIdGetImage)) {
		                                String m_AlbumArt = bundle.getString("req_album_id");
		                                String albumImageUrl = bundle.getString("req_image_uri");		                       		                                  

		                                mAlbumArt = Long.parseLong(m_AlbumArt);
		                                DBController.MyPlaylistTrack playerTrack = mMusicPlayHelper.getPlayTrack();
		                                if(playerTrack == null){
		                                	playerTrack = mMyPlaylistTrack;
		                                }
		                                // With no play track, mMyPlaylistTrack is used for the
		                                // comparison.
		                                if(mAlbumArt == playerTrack.albumId ){
		                                	mAlbumImage.setImageDrawable(WebImage.getInstance().getCachedwebImage(albumImageUrl));
		                                }

		                            } else if	(mContentProviderHelper.checkReqestId(response, mRequestIdAlbumDetail)) {
		                                // Album-detail response: the art URL is passed to
		                                // WebImage, and the image itself is applied by the next
		                                // getAlbumArt call.
		                                CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository.getData(response.reqId);
		                                if( albumInfo != null  ) {
		                                	String m_AlbumArtUrl = albumInfo.m_AlbumArtUrl;
		                                	WebImage.getInstance().getDrawableWebImage(m_AlbumArtUrl);		                                
		                                }
		                            } else if (mContentProviderHelper.checkReqestId(response, mRequestIdAddBasketInfo)) {
		                                if (bundle.getBoolean("response_msg")) {
		                                    // A non-null errorCode string inside a successful
		                                    // response means the basket rejected the item; the
		                                    // helper shows the error and the dialog reference is
		                                    // cleared.
		                                    if (bundle.getString("errorCode") != null) {
		                                    	AlertDialogHelper.basketErrorToast(bundle, mContext, mBasketAddDialog);
		                                    	mBasketAddDialog = null;
		                                    } else {
		                                    	if ( mBasketAddDialog != null ) {
		                                    		mBasketAddDialog.dismiss();
		                                    		mBasketAddDialog = null;		                                    	
		                                    	}
				                               
				                                MusicHub.mBasketListInfo = (CommonStructure.BasketListInfo) ContentRepository.getData(response.reqId);
				                                
				                                setActionBar();
				                                setIconView();
				                                
				                                AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
		                                    }
		                                }
		                            } else 	if(mContentProviderHelper.checkReqestId(response, mRequestIdGetBasketItem)) {
		                            	// Basket list re-fetched after a cancel or after onResume;
		                            	// the refreshed list decides whether the cart icon is
		                            	// enabled.
		                            	if (bundle.getBoolean("response_msg")) {
			                            	if ( mBasketAddDialog != null ) {
			                                    mBasketAddDialog.dismiss();
			                                    mBasketAddDialog = null;
			                            	}
			                            	
				                            MusicHub.mBasketListInfo = (CommonStructure.BasketListInfo) ContentRepository.getData(response.reqId);                       	                      
				                            setActionBar();
				                            setIconView();
		                            	}
		                            } else if (mContentProviderHelper.checkReqestId(response, mRequestIdInsertPlaylist)) {
		                            	// The adding dialog is dismissed whether or not the insert
		                            	// succeeded.
		                            	if ( mAddingDialog != null ) {
		                            		mAddingDialog.dismiss();
		                            		mAddingDialog = null;
		                            	}
		                            			                            	
		                            	if (bundle.getBoolean("response_msg")) {
			                                
			                                // When the playing list is itself a user album, the
			                                // player list is reloaded and the mini player is told
			                                // to refresh.
			                                if (mMusicPlayHelper.getPlaylistType() == MusicPlayHelper.PLAYLIST_MY_ALBUM) {
			                                    mMusicPlayHelper.updateList();
			                                    Intent forceIntent = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
			                                    sendBroadcast(forceIntent);
			                                }
			                                
			                                // The error_code value is passed as the count of added
			                                // items, and compared with the requested size in
			                                // popupInsertPlaylistResult.
			                                long error_code = bundle.getLong("error_code");
			                                int itemCount = bundle.getInt("req_playlist_size");
			                                String playlistName = bundle.getString("req_playlist_name");
			                    		
			                                popupInsertPlaylistResult(error_code, itemCount, playlistName);
		                            	}
		                            }
		                        }
		                    }		                    
		                } else if (action.equals("full_player")) {

	                    	// Embedded now-playing list picked a row. An index without a track
	                    	// falls back to row 0, and an empty list ends the handling.
	                    	int position = intent.getExtras().getInt("player_nowplaylist", 0);
	                    	
	                    	mMusicPlayHelper.setIndex(position);
	                    	
	                    	DBController.MyPlaylistTrack track = mMusicPlayHelper.getPlayTrack();

	                		if (track == null) {
	                			if (mMusicPlayHelper.getTrackList().size() > 0) {
	                    			mMusicPlayHelper.setIndex(0);
	                    			track = mMusicPlayHelper.getPlayTrack();
	                			} else {
	                				return;
	                			}
	                		}
	                		startMusic(false);
		                } else if (action.equals("full_information_others")) {
		                	
		                	// Each information action opens its page through setStartPage, which
		                	// also pushes it onto the history.
		                	DBController.MyPlaylistTrack mTrack = (DBController.MyPlaylistTrack)intent.getParcelableExtra("player_information_data");
		                	setStartPage(CLASS_INDEX_INFORMATION_OTHERS, mTrack, "","");
		                	
		                } else if (action.equals("full_information_detail")) {
		                	
		                	setStartPage(CLASS_INDEX_INFORMATION_DETAIL, null, "", "");
		                	
		                } else if (action.equals("full_information_online")) {
		                	// A screen_data of 1 sends the album id as a string; any other value
		                	// sends a long, which is converted so the page always gets a string
		                	// id.
		                	int screenIndex  = intent.getIntExtra("screen_data",0);
		                	if(screenIndex == 1){
		                		String mAlbumID = intent.getStringExtra("data");
		                		
		                		if(InformationOnline.getInstance() != null){
		                			InformationOnline.getInstance().setbLoadCompleteCheck(mAlbumID);
		                		}
		                		
		                		setStartPage(CLASS_INDEX_INFORMATION_ONLINE, null, mAlbumID, "");
		                	}else{
		                		long mAlbumID = intent.getLongExtra("data", 0);
		                		String mAlbumIDStr = Long.toString(mAlbumID);
		                		
		                		if(InformationOnline.getInstance() != null){
		                			InformationOnline.getInstance().setbLoadCompleteCheck(mAlbumIDStr);
		                		}
		                		
		                		setStartPage(CLASS_INDEX_INFORMATION_ONLINE, null, mAlbumIDStr, "");
		                	} 
		                } else if(action.equals("full_information_online_artist")) {
		                	String mDetailId = intent.getStringExtra("detail_id");
		                	setStartPage(CLASS_INDEX_INFORMATION_ONLINE_ARTIST, null, mDetailId, "");
		                } else if(action.equals("full_information_online_top")) {
		                	String mDetailId = intent.getStringExtra("detail_id");
		                	String mAlbumArtist = intent.getStringExtra("detail_artist_title");
		                	setStartPage(CLASS_INDEX_INFORMATION_TOP, null, mDetailId, mAlbumArtist);
		                } else if(action.equals("full_player_error")) {
		            		// An embedded page reported an error: step back one page, or close the
		            		// player when no page is open.
		            		if(mFullHistoryindex != -1) {
		            			backScreen();
		            		} else {
		            			FullScreenPlayer.this.finish();
		            		}
		                }
	                } 
	            }
	        }
	    };

		/*============================================================================
		  ===============================================================================
		  ==                                 for cancelPopup                           ==
		  ===============================================================================
		  =============================================================================*/
	    mHandlerResultCancelPopup = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Cancelling the adding dialog also cancels the insert request and sets its id to
				// -1, so a late response no longer matches.
				if ( mAddingDialog != null ) {
					mAddingDialog.dismiss();
					mAddingDialog = null;
				}
				
				mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
				mRequestIdInsertPlaylist = -1;
			}				    
		};

		// Registered in onCreate for locale changes and unregistered in onDestroy; it only logs
		// the change.
		mSystemReceiver = new BroadcastReceiver(){
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String intentAction = intent.getAction();
		        if (intentAction.equals(Intent.ACTION_LOCALE_CHANGED)) {
		        	if (SLog.enabled) {
				        SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
		        	}
		        }
		    }
		};	

	    /*
	     * receiver for volume state changed
	     * */
	    mVolumeChangeReceiver = new BroadcastReceiver(){
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	if(intent != null){
	        		String intentAction = intent.getAction();
	        		if (intentAction.equals("android.media.VOLUME_CHANGED_ACTION")) {	            
	        			// Only the stream type given in this comparison is handled, and only while
	        			// the user is not dragging the volume bar. The icon follows the hub's mute
	        			// state, and the bar takes the new value.
	        			if( intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0) == 3 && mIsTouchVolume == false) {
	        				int mCurrentVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);

	        				if ( MusicHub.getInstance().checkMusicMuteState() ) {
	        					mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute));
	        				} else {
	        					mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume));
	        				}

	        				if(mSbVolume != null) {
	        					mSbVolume.setMax(mMusicPlayHelper.getStreamMaxVolume());
	        					mSbVolume.setProgress(mCurrentVolume);
	        				}
	        			}
	        		} else if("android.media.RINGER_MODE_CHANGED".equals(intent.getAction())) {
	        		}
	        	}
	        }
	    };

		// Runs when the basket progress dialog is cancelled, with the request id as message what.
		// It drops the global progress handle, cancels that request, and asks for the basket list
		// again so the cart state matches the server.
		mHandlerResultBasketCancelPopup = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (MusicHub.getProgressHandle() != null) {
					MusicHub.getProgressHandle().dismiss();
					MusicHub.setProgressHandle(null, 0);
				}
				
                mBasketAddDialog = null;
                MusicHub.getInstance().mIsGetBasketList = false;
				
				// Cancel first, then re-query with the basket id from the database; the new
				// request id is stored on the hub instance, not in this activity.
				mContentProviderHelper.cancelMessage(msg.what);
				String sBasketId = mDBController.queryBasketId();

    			Bundle data = new Bundle();
    			data.putString("basket_id", sBasketId);

    			long requestId = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);

    			MusicHub.getInstance().mRequestIdBasketInfo = requestId;				

			}				    
		};
	}
	
	/**
	 * Without the hub instance the activity finishes at once; the else branch keeps the rest of
	 * setup from running in that case.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (MusicHub.getInstance() == null){
		    finish();
		}else{
		    SLog.printAppInfo(this);
	        mContext = this;
	        // Window features must be requested before setContentView, which setViews calls later.
	        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			mMusicPlayHelper = MusicPlayHelper.getInstance(this);
			mContentProviderHelper = ContentProviderHelper.getInstance(this);
			mDBController =  DBController.getInstance(this);
			setBroadcastReceiver(this);
	        
	        // For supporting the language change.
	        IntentFilter intent = new IntentFilter();
	        intent.addAction(Intent.ACTION_LOCALE_CHANGED);
	        registerReceiver(mSystemReceiver, intent);
	        
	        createSoundAliveDialog();
	        
	        mLyricManager = new LyricsReader();
	        
	        // Get current MyPlayListTrack
	        MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getPlayTrack();
	        // With no play track selected, the first list entry supplies the labels; an empty list
	        // leaves mMyPlaylistTrack unchanged.
	        if(myPlaylistTrack != null)
	        {
	        	mMyPlaylistTrack = myPlaylistTrack;
	        }
	        else
	        {
	        	ArrayList<MyPlaylistTrack> tracks = mMusicPlayHelper.getTrackList();
	        	if(tracks.size() > 0){
	        		mMyPlaylistTrack = tracks.get(0);
	        	}
	        }
	        
	        // The order matters: setViews needs the helpers and mMyPlaylistTrack, setIconView
	        // needs the action-bar views from setActionBar, and setPage needs flFullFrame.
	        setViews();
	        setActionBar();
	        autoShowFullScreenPlayer();
	        set5_1ChImage(true);

			mIsPlaying = mMusicPlayHelper.isPlaying();
	        // The history is static, so this extra discards pages left open by an earlier
	        // instance; setPage then starts on the bare player.
	        if (getIntent().getBooleanExtra("frame_view_init", false))
				mFullHistoryindex = -1;
	        
			setIconView();
			setPage();
		    setAlbumArtAnimation();
		    
		    // Starts the once-a-second position loop if playback is already running; any queued
		    // tick is removed first so only one loop exists.
		    if(mMusicPlayHelper.isPlaying()){
        		if(mHandlerShowCurrentPosition.hasMessages(0)){
		    		mHandlerShowCurrentPosition.removeMessages(0);
		    	}
        		mHandlerShowCurrentPosition.sendEmptyMessage(0);
        	}
		}
	}
    /**
     * Both unregister calls are wrapped because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mHandlerShowCurrentPosition.removeMessages(0);
        try {
            unregisterReceiver(receiverSidePlayer);
        } catch(IllegalArgumentException e) {
            SLog.wt("onDestroy : receiverSidePlayer is not registered.", e);
        }
        try {
            unregisterReceiver(mSystemReceiver);
        } catch(IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Clearing bPause first lets setFullPlayInfo and getAlbumImage run during this resume.
		bPause = false;
		
		// Animations are rebuilt before startFullPlayerAnimation uses them, and setFullPlayInfo
		// runs before the receivers are registered.
		setFullPlayerAnimation();
		setFullPlayInfo();
		setVolumeControl();
		startFullPlayerAnimation();
		
		// Actions handled by mContentReceiver; it stays registered only while the screen is
		// resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("full_player");
		filter.addAction("full_information_others");
		filter.addAction("full_information_detail");
		filter.addAction("full_information_online");
		filter.addAction("full_information_online_artist");
		filter.addAction("full_information_online_top");
		filter.addAction("full_information_search");
		filter.addAction("full_player_error");
		filter.addAction("full_information_search_TRACK");
		
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		// mVolumeChangeReceiver
	    IntentFilter intentFilterVolume = new IntentFilter();
	    intentFilterVolume.addAction("android.media.VOLUME_CHANGED_ACTION");
	    intentFilterVolume.addAction("android.media.RINGER_MODE_CHANGED");
	    registerReceiver(mVolumeChangeReceiver, intentFilterVolume);
		
	    // Hide the notification player
   	    Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
	    i.putExtra("onoff", false);
	    sendBroadcast(i);
	    
	    
	    // A basket add still in flight when the screen paused could not receive its response, so
	    // the basket list is fetched again; that response dismisses the dialog.
	    if(mBasketAddDialog != null){
	    	Bundle data =  new Bundle();
	    	data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
	    	mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
	    }
 		// Records the volume at resume; the key and bar handlers update it afterwards.
 		mSystemVolume = mMusicPlayHelper.getStreamVolume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		bPause = true;
		// This call is not guarded, since onResume always registers mContentReceiver before any
		// onPause.
		unregisterReceiver(mContentReceiver);
		
	    try {
	        unregisterReceiver(mVolumeChangeReceiver);    
	    } catch(IllegalArgumentException e) {
	        SLog.wt("onDestroy : mVolumeChangeReceiver is not registered.", e);
	    }

    	// The notification player is shown again only when the helper reports that the playing bar
    	// should be shown; otherwise it stays hidden.
    	if(!mMusicPlayHelper.isShowPlayingBar()){
    		Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
    	    i.putExtra("onoff", false);
    	    sendBroadcast(i);
    	}else{
    		Intent i = new Intent("com.samsung.music.musicservicecommand.noti.showhide");
    	    i.putExtra("onoff", true);
    	    sendBroadcast(i);
    	}
	}

	/**
	 * Rebuilds the whole layout for the new configuration. The embedded page is reopened from the
	 * history without its entry animation, and the options menu is reopened if it was open.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
        // mSkipAnimation stays set until the end of this method, so setPage shows the page without
        // a transition.
        mSkipAnimation = true;
        bShowMenuPanel = bCallShowMenuPanel;
        
        // Reopen the options menu if it was showing before the change
        flFullFrame.postDelayed(new Runnable() {
            public void run() {
                if(bShowMenuPanel) {
                    openOptionsMenu();
                }
                
            }
        }, 100);
		// The old page view is dropped before setViews replaces the layout; setPage attaches a
		// fresh one.
		flFullFrame.removeAllViews();
		
		// Get current MyPlayListTrack
		MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getPlayTrack();
        if(myPlaylistTrack != null)
        {
        	mMyPlaylistTrack = myPlaylistTrack;
        }
        else
        {
        	ArrayList<MyPlaylistTrack> tracks = mMusicPlayHelper.getTrackList();
        	if(tracks.size() > 0){
        		mMyPlaylistTrack = tracks.get(0);
        	}
        }
        
		setViews();
		setFullPlayInfo();
		setPage();
		setVolumeControl();
		set5_1ChImage(false);
		
		mSkipAnimation = false;
	}
	@Override
	public void onPanelClosed(int featureId, Menu menu)
	{
	    bCallShowMenuPanel = false;
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
	    bCallShowMenuPanel = true;
		return super.onMenuOpened(featureId, menu);
	}

	/* Create option menu of activity */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu_player, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	/* Create option menu(dynamically) of activity */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu items are looked up again on every prepare, because showMenuItems and
		// setStartPage only change items that are cached here.
		saveAsNewMyAlbum = menu.findItem(R.id.menu_save_as_new_my_album);
		addToMyAlbum = menu.findItem(R.id.menu_add_to_my_album);
		transferBtHeadset = menu.findItem(R.id.menu_transfer_bt_headset);
		changeOrder = menu.findItem(R.id.menu_change_order);
		subMenuAddToMyAlbum = menu.findItem(R.id.submenu_add_to_my_album);

		// The page index comes from mBundle, so the items shown match the page currently embedded.
		position_screen = mBundle.getInt("player_screen", -1);

		showMenuItems(position_screen);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Hides every optional item, then shows the set for the page index passed in; -1 and the
	 * full-screen index fall to the default branch. Nothing happens before onPrepareOptionsMenu
	 * has cached the items.
	 */
	public void showMenuItems(int whichClass)
	{
		if(saveAsNewMyAlbum == null || addToMyAlbum == null || transferBtHeadset == null || changeOrder == null)
		    return;
		// Hide all items first; each screen shows its own below.
		saveAsNewMyAlbum.setVisible(false);
		addToMyAlbum.setVisible(false);
		transferBtHeadset.setVisible(false);
		changeOrder.setVisible(false);

		// Re-enabled on every call because the information pages disable it.
		addToMyAlbum.setEnabled(true);
		subMenuAddToMyAlbum.setVisible(false);

		if(SLog.enabled) SLog.d("showMenuItems = " + whichClass);
		switch(whichClass)
		{
			case CLASS_INDEX_FULLNOWPALYLIST:
			{
				// When the helper reports a local playlist id, the album actions stay hidden on
				// the now-playing page.
				if (mMusicPlayHelper.isLocalPlaylistId()) {
					addToMyAlbum.setVisible(false);
					changeOrder.setVisible(false);
					saveAsNewMyAlbum.setVisible(false);
				} else {
					addToMyAlbum.setVisible(true);
					setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
					changeOrder.setVisible(true);
					saveAsNewMyAlbum.setVisible(true);
				}
				break;
			}

			case CLASS_INDEX_FULLCHANGWORDER:
				break;

			// The information pages show add-to-album with its playlist rows filled in but
			// disabled.
			case CLASS_INDEX_INFORMATION:
			{
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				addToMyAlbum.setEnabled(false);
				break;
			}

			case CLASS_INDEX_INFORMATION_DETAIL:
			{               
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				addToMyAlbum.setEnabled(false);
				break;
			}
			case CLASS_INDEX_INFORMATION_ONLINE:
			{               
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				break;
			}

			case CLASS_INDEX_INFORMATION_ONLINE_ARTIST:
			case CLASS_INDEX_INFORMATION_TOP:
			{
				addToMyAlbum.setVisible(true);
				setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				break;
			}
			// Bare player: add-to-album unless the helper reports a local playlist, plus the
			// Bluetooth item, whose title names the route the audio would move to.
			default:
			{
				if (mMusicPlayHelper.isLocalPlaylistId()) {
					addToMyAlbum.setVisible(false);
				} else {
					addToMyAlbum.setVisible(true);
					setAddToMyAlbumSubMenu(addToMyAlbum.getSubMenu());
				}

				transferBtHeadset.setVisible(true);
				if (mMusicPlayHelper.isBluetoothA2dpOn()) {
					transferBtHeadset.setTitle(R.string.menu_transfer_phone);
				} else {
					transferBtHeadset.setTitle(R.string.menu_transfer_bt_headset);
				}
	
				break;
			}
		}
	}

	/**
	 * Hides the four main items without touching the submenu; it expects onPrepareOptionsMenu to
	 * have cached them.
	 */
	public void hideMenuItems()
	{
		saveAsNewMyAlbum.setVisible(false);
		addToMyAlbum.setVisible(false);
		transferBtHeadset.setVisible(false);
		changeOrder.setVisible(false);
	}

	/* Know selected item and do something */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every branch falls through to super.onOptionsItemSelected, so its return value is the
		// method's result.
		switch(item.getItemId())
		{
			// Home steps back one page when one is open, otherwise closes the player.
			case android.R.id.home:
			{
				setIconView();
				    if(mFullHistoryindex != -1){
				    	backScreen();
				    }else{
						finish();
				    }	
				break;
			}
			// Replaces the action bar with a title bar whose cancel button steps back, then opens
			// the change-order page; backScreen puts the player bar back when that page is popped.
			case R.id.menu_change_order:
			{
			    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    mVActionChangeOrder	= layoutInflater.inflate(R.layout.common_selection_title_bar_black, null );
				RelativeLayout rl_title_bar = (RelativeLayout)mVActionChangeOrder.findViewById(R.id.rl_title_bar);
			    rl_title_bar.setBackgroundDrawable(null);
			    mActionBar.setCustomView(mVActionChangeOrder);
			    Button btnCancel = (Button)mVActionChangeOrder.findViewById(R.id.btn_cancel);
			    btnCancel.setOnClickListener(new View.OnClickListener() {
			        public void onClick(View view) {
			            backScreen();
			        }
			    });

				setStartPage(CLASS_INDEX_FULLCHANGWORDER, null, "", "");
				
				break;
				}
			case R.id.submenu_add_to_my_album:
			{
			    Intent intentAddToMyAlbum = new Intent("menu_item_run_selected");
			    // Order 0 is the new-album row and orders 1 and up are existing playlists; see
			    // setAddToMyAlbumSubMenu.
			    if( item.getOrder() >= 0)
			    {
				ArrayList<MyPlaylistTrack> selectedTracks = new ArrayList<MyPlaylistTrack>();				
				switch (mClassIndex) {
				    // From the now-playing page the whole play list is added in mode 0, which
				    // opens the add-to-album screen.
				    case CLASS_INDEX_FULLNOWPALYLIST:
				    {
				        selectedTracks.addAll(mMusicPlayHelper.getTrackList());				        
                        addToMyAlbum(item.getOrder(), 0, 0, selectedTracks);                       
				        break;	
					}
                    // The online pages own their track selection, so the choice is broadcast with
                    // the page index, item id and row for them to handle.
                    case CLASS_INDEX_INFORMATION_ONLINE:
					{
                        intentAddToMyAlbum.putExtra("menu_item_activity_index", mClassIndex);
                        intentAddToMyAlbum.putExtra("menu_item_selected", item.getItemId());    
                        intentAddToMyAlbum.putExtra("submenu_item_order", item.getOrder());
						sendBroadcast(intentAddToMyAlbum);
					    break;
					}
                    case CLASS_INDEX_INFORMATION_ONLINE_ARTIST:
                    case CLASS_INDEX_INFORMATION_TOP:
					{
                        intentAddToMyAlbum.putExtra("menu_item_activity_index", mClassIndex);
                        intentAddToMyAlbum.putExtra("menu_item_selected", item.getItemId());    
                        intentAddToMyAlbum.putExtra("submenu_item_order", item.getOrder());
						sendBroadcast(intentAddToMyAlbum);
						break;
					}
				    // From any other page, the playing track is inserted straight into the chosen
				    // playlist in mode 1.
				    default:
					{
						// Only the playing track is added, if there is one.
						MyPlaylistTrack playingTrack = mMusicPlayHelper.getPlayTrack();
						if (null != playingTrack) {
						    selectedTracks.add(playingTrack);
                            addToMyAlbum(item.getOrder(), 1, 0, selectedTracks);
						}
					    break;
					}
				}

			    }
				break;
			}
			// Opens the new-album screen with the full play list.
			case R.id.menu_save_as_new_my_album:
			{
			    Intent intentSaveAs = new Intent(this, NewMyAlbum.class);
			    intentSaveAs.putExtra("mode_selection", 1);
			    intentSaveAs.putExtra("type_list", 0);
			    intentSaveAs.putParcelableArrayListExtra("add_to_my_album", mMusicPlayHelper.getTrackList());
				startActivity(intentSaveAs);
				break;
			}
			case R.id.menu_transfer_bt_headset:
			{
			    SLog.e("aaa","mBtState : " + BluetoothIntentReceiver.mBtState);
		    
			    // When A2DP is on, audio moves back to the phone; otherwise it moves to the
			    // headset if the receiver's state is one of the listed values. In any other state
			    // the device picker is launched so a headset can be chosen.
			    if (mMusicPlayHelper.isBluetoothA2dpOn()) {
				    if(SLog.enabled) SLog.d("MENU_TRANSFER_TO_HEADSET, BT headset is dis connected");
				    
				    mMusicPlayHelper.setBluetoothA2dpOn(false);
				    item.setTitle(R.string.menu_transfer_bt_headset);
			    } else {
			      if(11 == BluetoothIntentReceiver.mBtState  ||
					  10 == BluetoothIntentReceiver.mBtState  ||
					  2 == BluetoothIntentReceiver.mBtState) {
				    mMusicPlayHelper.setBluetoothA2dpOn(true);
				    item.setTitle(R.string.menu_transfer_phone);
			      } else {
					Intent intent = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
					intent.putExtra("android.bluetooth.devicepicker.extra.NEED_AUTH", true);
					intent.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 6);
					intent.putExtra("android.bluetooth.FromHeadsetActivity", true);
					startActivity(intent);
			      } 
			    }
				break;
			}
			default:
			{
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/* Create context menu of activity */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/* Touch the context menu item */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return super.onContextItemSelected(item);
	}
	
    /**
     * Handles the volume keys in this screen and returns true for them, so both are consumed. Back
     * with a page open steps back one page; every other key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	    int action = event.getAction();
	    boolean bRet = true;
	    int volume = mMusicPlayHelper.getStreamVolume();
        int ringerMode = mMusicPlayHelper.getRingerMode();

        switch (event.getKeyCode()) {
	        case KeyEvent.KEYCODE_VOLUME_UP :
	            // Key-down and its repeats change the volume; key-up is only consumed.
	            if (action != KeyEvent.ACTION_UP) {
		        	// In normal ringer mode, and unless a voice-capable device is in media silent
		        	// mode, the volume moves one step within 0..max. Otherwise volume-up leaves
		        	// silent mode and restores the volume saved before muting.
		        	if (ringerMode == AudioManager.RINGER_MODE_NORMAL && 
		        		(!MusicHub.getInstance().mIsVoiceCapable || !mMusicPlayHelper.isMediaSilentMode()) ) {
	                    // The icon check uses the new value, so reaching 0 shows the mute icon.
	                    if (volume < mMusicPlayHelper.getStreamMaxVolume()) {
	                        volume++;
	                        volumeHandler(volume);
	                    }
	                    if(volume == 0) {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
							} else {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
					}
	                    mSystemVolume = volume;
		        	} else {
		        	    // Leave silent mode and restore the previous volume
		        	    if(MusicHub.getInstance().mIsVoiceCapable && mMusicPlayHelper.isMediaSilentMode()) {
							mMusicPlayHelper.setMediaSilentMode(!mMusicPlayHelper.isMediaSilentMode());
						} else {
                            mMusicPlayHelper.setRingerMode(AudioManager.RINGER_MODE_NORMAL);    
						}
						// The previous volume saved by the hub is restored and pushed to the
						// stream and the bar.
						MusicHub.setCurrentVolume(MusicHub.getPrevVolume());
						volume = MusicHub.getCurrentVolume();
						mSbVolume.setEnabled(true);
						volumeHandler(volume);
						if(volume == 0) {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
                        } else {
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
                        }
	        	    }
	            }
		        bRet = true;
		        break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN :
	            // Volume-down only acts in the normal, non-silent state; in any other state the
	            // key is consumed without change.
	            if (action != KeyEvent.ACTION_UP) {
		            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && 
	                        (!MusicHub.getInstance().mIsVoiceCapable || !mMusicPlayHelper.isMediaSilentMode()) ) {
	                    if (volume > 0) {
	                        volume--;
	                        volumeHandler(volume);
	                    }
	                    if(volume == 0)
						{
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute)));
						}
						else
						{
    						mIvVolume.setImageDrawable((getResources().getDrawable(R.drawable.selector_music_full_btn_volume)));
					}
						mSystemVolume = volume;
		            }
	            }
		        bRet = true;
		        break;
	    default:
	        // Back is handled on key-up. With a page open it steps back and consumes the key;
	        // otherwise it goes to the default handling, which finishes the activity.
	        if(action == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            setIconView();
		    	if(mFullHistoryindex != -1) {
			    	backScreen();
			    	return true;
				}
		}
		return super.dispatchKeyEvent(event);
	    }
	    return bRet;
	}

    /**
     * Inflates the player layout and binds every view field. The layout is replaced on each
     * configuration change, so every listener and image here is set again. The title labels come
     * from mMyPlaylistTrack, and the remaining controls are set up by setFullPlayerControl.
     */
    private void setViews() {
        setContentView(R.layout.player_full);
        vFullicon = findViewById(R.id.full_top);
        vFullbottom = findViewById(R.id.full_bottom);

        // One gesture detector serves both the player background touch handler and the lyric touch
        // handler, so flings on either reach OnAlbumArtGestureListener.
        mGestureDetector = new GestureDetector(this,
                new OnAlbumArtGestureListener());

        PlayerBaseOnTouchListener mTouchHandler = new PlayerBaseOnTouchListener(
                mGestureDetector);
        mTouchHandler
                .setHandler(new PlayerBaseOnTouchListener.TouchHandler() {
                    // When the handler reports action 1, Touch is flipped.
                    public void doHandle(int action) {
                        switch (action) {
                            case 1:
                                if (Touch == false) {
                                    Touch = true;
                                } else {
                                    Touch = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

        mIvFullPlayerDim = (ImageView) findViewById(R.id.iv_full_player_dim);

        // The embedded pages are hosted in the frame that has the platform tabcontent id.
        flFullFrame = (FrameLayout) findViewById(android.R.id.tabcontent);

        mTime = (TextView) findViewById(R.id.tv_playerfull_start);
        mMaxTime = (TextView) findViewById(R.id.tv_playerfull_end);

        mFullPlayerTitle = (RelativeLayout) findViewById(R.id.full_title);
        mLlFullTitle = (LinearLayout) findViewById(R.id.ll_full_title);
        mTitle = (TextView) findViewById(R.id.tv_playerfull_title);
        // Selected state is set on the title labels, as marquee scrolling in a TextView requires.
        mTitle.setSelected(true);
        mSubTitle1 = (TextView) findViewById(R.id.tv_playerfull_subtitle1);
        mSubTitle1.setSelected(true);
        mSubTitle2 = (TextView) findViewById(R.id.tv_playerfull_subtitle2);
        mSubTitle2.setSelected(true);
        mTrackNumber = (TextView) findViewById(R.id.tv_track_num);

        // Second title block; setPlayInfoPrev copies the outgoing labels into it so the old and
        // new titles can cross-fade.
        mLlFullTitlePrev = (LinearLayout) findViewById(R.id.ll_full_title_prev);
        mTitlePrev = (TextView) findViewById(R.id.tv_playerfull_title_prev);
        mTitlePrev.setSelected(true);
        mSubTitle1Prev = (TextView) findViewById(R.id.tv_playerfull_subtitle1_prev);
        mSubTitle1Prev.setSelected(true);
        mSubTitle2Prev = (TextView) findViewById(R.id.tv_playerfull_subtitle2_prev);
        mSubTitle2Prev.setSelected(true);

        mFullPlayerSeekBar = findViewById(R.id.rl_full_seekbar);

        mAlbumImage = (ImageView) findViewById(R.id.iv_fullplayer_image);
        mRlAlbumImage = (RelativeLayout) findViewById(R.id.rl_fullplayer_image);

        // Slot naming: _r is next, _r2 next-next, _l previous and _l2 previous-previous; _l3 and
        // _r3 are the temp slots used by the landscape slides.
        mAlbumImageNext = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_r);
        mRlAlbumImageNext = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_r);

        mAlbumImagePrev = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_l);
        mRlAlbumImagePrev = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_l);

        mAlbumImageNextNext = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_r2);
        mRlAlbumImageNextNext = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_r2);

        mAlbumImagePrevPrev = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_l2);
        mRlAlbumImagePrevPrev = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_l2);

        mAlbumImagePrevTemp = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_l3);
        mRlAlbumImagePrevTemp = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_l3);
        mAlbumImageNextTemp = (ImageView) findViewById(R.id.iv_fullplayer_image_temp_r3);
        mRlAlbumImageNextTemp = (RelativeLayout) findViewById(R.id.rl_fullplayer_image_temp_r3);

        // A tap on a side image jumps to that track. The tap counts when either axis moved less
        // than 100 px, so a 150 px horizontal swipe with 20 px vertical movement still counts. The
        // touch listener returns true and so keeps every event.
        mRlAlbumImagePrevPrev.setOnTouchListener(new View.OnTouchListener() {
            float touchX, touchY;

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(touchX - event.getX()) < 100
                            || Math.abs(touchY - event.getY()) < 100) {
                        doRewRew();
                    }
                    touchY = touchX = 0;
                }
                return true;
            }
        });
        mRlAlbumImagePrev.setOnTouchListener(new View.OnTouchListener() {
            float touchX, touchY;

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(touchX - event.getX()) < 100
                            || Math.abs(touchY - event.getY()) < 100) {
                        doRew();
                    }
                    touchY = touchX = 0;
                }
                return true;
            }
        });

        mRlAlbumImageNext.setOnTouchListener(new View.OnTouchListener() {
            float touchX, touchY;

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(touchX - event.getX()) < 100
                            || Math.abs(touchY - event.getY()) < 100) {
                        doFF();
                    }
                    touchY = touchX = 0;
                }
                return true;
            }
        });

        mRlAlbumImageNextNext.setOnTouchListener(new View.OnTouchListener() {
            float touchX, touchY;

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(touchX - event.getX()) < 100
                            || Math.abs(touchY - event.getY()) < 100) {
                        doFFFF();
                    }
                    touchY = touchX = 0;
                }
                return true;
            }
        });

        // Repeat and shuffle images are set from the helper's current modes, since the layout was
        // just inflated.
        mIvRepeat = (ImageView) findViewById(R.id.iv_playerfull_repeat);
        mIvRepeat.setOnClickListener(ClickListenerPlayer);
        setRepeatImage();

        mIvShuffle = (ImageView) findViewById(R.id.iv_playerfull_shuffle);
        mIvShuffle.setOnClickListener(ClickListenerPlayer);

        if (mMusicPlayHelper.getShuffleMode() == true) {
            mIvShuffle
                    .setImageResource(R.drawable.music_play_control_shuffle_selector_on);
        } else {
            mIvShuffle
                    .setImageResource(R.drawable.music_play_control_shuffle_selector_off);
        }

        mIv5_1Ch = (ImageView) findViewById(R.id.iv_playerfull_ch);
        mIv5_1Ch.setOnClickListener(ClickListenerPlayer);

        mCart = (ImageView) findViewById(R.id.iv_playerfull_basket);
        mCart.setOnClickListener(mCartClickListener);

        // The background touch handler watches the whole player area for taps and, through the
        // gesture detector, flings.
        vFull = findViewById(R.id.fl_player);
        vFull.setOnTouchListener(mTouchHandler);
        setFullPlayerControl();
        updatePlayBtnImage();
        showDuration();
        showCurrentDuration();

        // Called again at the end of setup, so Touch is flipped once more.
        autoShowFullScreenPlayer();

        // In landscape there is room for only two lines: album entries (albumTrackType 1) show
        // album over artist, and other tracks show their title over "artist / album".
        if (mMyPlaylistTrack != null){
            if (Utils.isLandscape(mContext)) {
                mSubTitle2.setVisibility(View.GONE);
                if(mMyPlaylistTrack.albumTrackType == 1) {
                    mTitle.setText(mMyPlaylistTrack.album);
                    mSubTitle1.setText(mMyPlaylistTrack.artist);
                    mSubTitle2.setVisibility(View.GONE);
                }
                else{
                    // set title
                    mTitle.setText(mMyPlaylistTrack.title);

                    // set sub title
                    mSubTitle1.setText(mMyPlaylistTrack.artist + " / "
                            + mMyPlaylistTrack.album);
                    mSubTitle2.setVisibility(View.GONE);
                }
            } else {
                // Portrait shows title, artist and album on separate lines.
                mSubTitle2.setVisibility(View.VISIBLE);
                // set title
                mTitle.setText(mMyPlaylistTrack.title);

                // set sub title
                mSubTitle1.setText(mMyPlaylistTrack.artist);
                mSubTitle2.setText(mMyPlaylistTrack.album);
            }
        }
    }

    /**
     * Binds the seek bar, transport buttons and lyric panel. Taps and holds on FF/REW are split
     * between touch listeners, which start and stop the long-press skipping, and click listeners,
     * which handle clicks that no touch-up handled.
     */
    private void setFullPlayerControl() {
        mSeekBar = (SeekBar) findViewById(R.id.playerfull_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListner);

        mIvProgressBar = (ImageView) findViewById(R.id.iv_progress_bar);

        mIvPlay = (ImageView) findViewById(R.id.iv_playerfull_play);
        mIvPrev = (ImageView) findViewById(R.id.iv_playerfull_fw);
        mIvForward = (ImageView) findViewById(R.id.iv_playerfull_rw);

        // Placeholder listeners; the fields are rebound to the other buttons below and their final
        // listeners replace these.
        mIvPrev.setOnClickListener(mClickListenerPlayer);
        mIvForward.setOnClickListener(mClickListenerPlayer);
        mIvPlay.setOnClickListener(ClickListenerPlayer);

        // Rewind touch: on down, a pending START_SKIP_BACKWARD is queued while playing. On up,
        // onRewUp decides between a track skip and the end of seeking. Sliding off the button
        // cancels the hold. It returns false so the click listener still gets the click.
        View.OnTouchListener mRewListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                // Ignored while the controls are hidden or a slide is running.
                if (vFullbottom.getVisibility() == View.GONE
                        || mIsAnimationWorking) {
                    return false;
                }

                final float x = event.getX();
                final float y = event.getY();

                // Time the finger has been down, in milliseconds; a value below LONG_PRESS_TIME
                // counts as a tap.
                long pressdTime = event.getEventTime() - event.getDownTime();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bPressedREW = true;
                        mIvPrev.setPressed(true);
                        onRewDown();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (bPressedREW) {
                            bPressedREW = false;
                            isTouch = true;
                            mIvPrev.setPressed(false);
                            onRewUp(pressdTime);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // finger left the button: cancel rewinding
                        if (x <= 0 || x >= view.getWidth() || y <= 0
                                || y >= view.getHeight()) {
                            bPressedREW = false;
                            mIvPrev.setPressed(false);
                            if (mSkipCount > 0) {
                                mSkipCount = 0;
                            }
                            queueUpdate(END_SKIP_BACKWARD, 0);
                            break;
                        }
                        break;
                }
                setIconView();
                return false;
            }
        };

        View.OnTouchListener mFFListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (vFullbottom.getVisibility() == View.GONE
                        || mIsAnimationWorking) {
                    return false;
                }

                final float x = event.getX();
                final float y = event.getY();

                long pressdTime = event.getEventTime() - event.getDownTime();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared on down; it is set only when the finger leaves the button, which
                        // makes the later touch-up do nothing.
                        bPressedFF = false;
                        mIvForward.setPressed(true);
                        onFFDown();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (!bPressedFF) {
                            bPressedFF = false;
                            isTouch = true;
                            mIvForward.setPressed(false);
                            onFFUp(pressdTime);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // finger left the button: cancel fast-forwarding
                        if (x <= 0 || x >= view.getWidth() || y <= 0
                                || y >= view.getHeight()) {
                            // The pending END message stops a skip loop that may already be
                            // running.
                            bPressedFF = true;
                            mIvForward.setPressed(false);
                            if (mSkipCount > 0) {
                                mSkipCount = 0;
                            }
                            queueUpdate(END_SKIP_FORWARD, 0);
                            break;
                        }
                        break;
                }
                // Icons are refreshed after every touch event on the button.
                setIconView();
                return false;
            }
        };

        // Final binding: mIvPrev is the rw view and mIvForward the fw view, and the listeners
        // below are the ones that stay attached.
        mIvPrev = (ImageView) findViewById(R.id.iv_playerfull_rw);
        mIvForward = (ImageView) findViewById(R.id.iv_playerfull_fw);

        mIvPrev.setOnTouchListener(mRewListener);
        mIvForward.setOnTouchListener(mFFListener);

        mIvPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The click that follows a handled touch-up only clears isTouch. A click without
                // one, such as from a key press, skips to the neighbouring track.
                if (isTouch) {
                    isTouch = false;
                } else {

                    mIsButtonFF_REW = true;
                    doRew();
                }
            }
        });

        mIvForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (isTouch) {
                    isTouch = false;
                } else {

                    mIsButtonFF_REW = true;
                    doFF();
                }
            }
        });

        // Taps on the album image or the lyric text toggle the lyric panel through this handler.
        MusicPlayerLyricOnTouchListener lyricHandler = new MusicPlayerLyricOnTouchListener(
                mGestureDetector);

        mViewLyricLayout = (ViewGroup) findViewById(R.id.LyricLayout);
        mLyricTextView = (TextView) findViewById(R.id.LyricTextView);

        lyricHandler
                .setHandler(new MusicPlayerLyricOnTouchListener.TouchHandler() {
                    public void doHandle() {
                        if (mViewLyricLayout.getVisibility() == View.VISIBLE) {
                            hideLyricPanel();
                        } else {
                            showLyricPanel(true);
                        }
                    }
                });

        mRlAlbumImage.setOnTouchListener(lyricHandler);
        mLyricTextView.setOnTouchListener(lyricHandler);
        // Dropping the lyric cache makes the next setPlayInfo read the lyrics again for the new
        // views.
        mLyricData = null;
    }

    /**
     * Shows the total duration of the current track and the loaded part of it
     * on the seek bar.
     */
    public void showDuration() {

        mDuration = mMusicPlayHelper.getDuration();
        mSeekBar.setMax(mDuration);
        // The secondary bar shows the loaded percentage as a position: a 240 000 ms track loaded
        // to 50% shows 120 000.
        mSeekBar.setSecondaryProgress(mDuration
                * mMusicPlayHelper.getProgressLoading() / 100);

        mMaxTime.setText(mUtils.calcDuration(mDuration));
    }

    /**
     * Refreshes the elapsed label, the seek thumb, the progress image and the buffered bar from
     * the player's position. The thumb and image are left alone while the user drags. Nothing
     * happens without a current track.
     */
    public void showCurrentDuration() {
        DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
        if (track != null) {

            int progress = mMusicPlayHelper.getProgress();
            int progressLoading = mMusicPlayHelper.getProgressLoading();
            int progressbarWidth;

            // A seek bar maximum of 0 means no duration is known yet, so 0:00 is shown instead of
            // the position.
            if (mSeekBar.getMax() == 0) {
                mTime.setText(mUtils.calcDuration(0));
            } else {
                mTime.setText(mUtils.calcDuration(progress));
            }

            // progress bar width in pixels by screen configuration and orientation
            if (Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN) {
                if (Utils.isLandscape(this)) {
                    progressbarWidth = PROGRESS_BAR_WIDTH;
                } else {
                    progressbarWidth = PROGRESS_BAR_WIDTH_PORT;
                }
            } else {
                if (Utils.isLandscape(this)) {
                    progressbarWidth = PROGRESS_BAR_WIDTH_XLARGE;
                } else {
                    progressbarWidth = PROGRESS_BAR_WIDTH_PORT_XLARGE;
                }
            }

            if (!mUserSeek) {
                mSeekBar.setProgress(progress);

                progressBarLayoutParams = (RelativeLayout.LayoutParams) mIvProgressBar
                        .getLayoutParams();
                if (mDuration > 0) {
                    // The product is computed in long so a long track cannot overflow int: 3 600
                    // 000 ms times 504 px exceeds the int range.
                    progressBarLayoutParams.width = (int) (((long) progress * progressbarWidth) / mDuration);
                } else {
                    progressBarLayoutParams.width = 0;
                }

                // Same thumb rule as the seek listener: widths up to 10 px become 0, larger ones
                // grow by 10 px.
                if (progressBarLayoutParams.width > 10) {
                    progressBarLayoutParams.width += 10;
                } else {
                    progressBarLayoutParams.width = 0;
                }
                mIvProgressBar.setLayoutParams(progressBarLayoutParams);

                // Evaluated as (position 0 and rewind not held) or hostType 1. In either case the
                // buffered bar is cleared; otherwise it shows the loaded percentage.
                if (progress == 0 && !bPressedREW || track.hostType == 1)
                    mSeekBar.setSecondaryProgress(0);
                else

                    mSeekBar.setSecondaryProgress(mDuration * progressLoading
                            / 100);
            }
        }
    }

    /**
     * Plays the slide chosen by mAnimationType and always resets it to STOP, so only the refresh
     * right after a skip animates.
     */
    private void startAlbumArtAnimation() {
        switch (mAnimationType) {
            case FF_ANIMATION:
                focusAlbumNameAnimation();
                ffAnimation();
                break;
            case REW_ANIMATION:
                focusAlbumNameAnimation();
                rewAnimation();
                break;
            default:
                break;
        }
        mAnimationType = STOP_ANIMATION;
    }

    /**
     * Fades the new title block in and the copied previous block out over 700 ms; both animations
     * keep their final alpha.
     */
    private void focusAlbumNameAnimation() {
        mLightingEffectNew.reset();
        mLlFullTitle.startAnimation(mLightingEffectNew);

        mLightingEffectPrev.reset();
        mLlFullTitlePrev.startAnimation(mLightingEffectPrev);
    }

    /**
     * Slide for a move to the previous track: the centre grows in from the left and the former
     * centre shrinks into the next slot. In landscape with more than three tracks, the outer slots
     * and the temp slot slide right as well.
     */
    private void rewAnimation() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mRlAlbumImage.startAnimation(mTransRightMagnifyLand);
            if (mMusicPlayHelper.getTrackList().size() > 3) {
                mRlAlbumImagePrev.startAnimation(mTransRightLand);
                mRlAlbumImagePrevPrev.startAnimation(mTransRightLand);
                mRlAlbumImageNextNext.startAnimation(mTransRightLand);
                mRlAlbumImageNextTemp.startAnimation(mTransRightLand);
                mRlAlbumImagePrevPrev.setVisibility(View.VISIBLE);
                mRlAlbumImageNextNext.setVisibility(View.VISIBLE);
                mRlAlbumImageNextTemp.setVisibility(View.VISIBLE);
            }
            else {
                // With three or fewer tracks the outer landscape slots are hidden and their old
                // animations cleared, so only the three inner slots move.
                mRlAlbumImagePrev.startAnimation(mTransLeftLand);
                mRlAlbumImagePrevPrev.clearAnimation();
                mRlAlbumImageNextNext.clearAnimation();
                mRlAlbumImageNextTemp.clearAnimation();
                mRlAlbumImagePrevPrev.setVisibility(View.INVISIBLE);
                mRlAlbumImageNextNext.setVisibility(View.INVISIBLE);
                mRlAlbumImageNextTemp.setVisibility(View.INVISIBLE);
            }
            mRlAlbumImageNext.startAnimation(mTransRightReduceLand);
        }

        else {
            // Portrait has no visible outer slots.
            mRlAlbumImage.startAnimation(mTransRightMagnifyPort);
            mRlAlbumImagePrev.startAnimation(mTransRightPort);
            mRlAlbumImageNext.startAnimation(mTransRightReducePort);
            mRlAlbumImageNextNext.startAnimation(mTransRightPort);
        }
    }

    /**
     * Mirror of rewAnimation for a move to the next track: the centre arrives from the right and
     * the former centre shrinks into the previous slot.
     */
    private void ffAnimation() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mRlAlbumImage.startAnimation(mTransLeftMagnifyLand);
            if (mMusicPlayHelper.getTrackList().size() > 3) {
                mRlAlbumImageNext.startAnimation(mTransLeftLand);
                mRlAlbumImagePrevTemp.startAnimation(mTransLeftLand);
                mRlAlbumImagePrevPrev.startAnimation(mTransLeftLand);
                mRlAlbumImageNextNext.startAnimation(mTransLeftLand);
                mRlAlbumImagePrevTemp.setVisibility(View.VISIBLE);
                mRlAlbumImagePrevPrev.setVisibility(View.VISIBLE);
                mRlAlbumImageNextNext.setVisibility(View.VISIBLE);
            }
            else {
                mRlAlbumImagePrevTemp.clearAnimation();
                mRlAlbumImagePrevPrev.clearAnimation();
                mRlAlbumImageNextNext.clearAnimation();
                mRlAlbumImageNext.startAnimation(mTransRightLand);
                mRlAlbumImagePrevTemp.setVisibility(View.INVISIBLE);
                mRlAlbumImagePrevPrev.setVisibility(View.INVISIBLE);
                mRlAlbumImageNextNext.setVisibility(View.INVISIBLE);
            }
            mRlAlbumImagePrev.startAnimation(mTransLeftReduceLand);
        }
        else {
            mRlAlbumImage.startAnimation(mTransLeftMagnifyPort);
            mRlAlbumImagePrev.startAnimation(mTransLeftReducePort);
            mRlAlbumImageNext.startAnimation(mTransLeftPort);
            mRlAlbumImagePrevPrev.startAnimation(mTransLeftPort);
        }
    }

    private void setRepeatImage() {
        switch (mMusicPlayHelper.getRepeatMode()) {
            case MusicPlayHelper.REPEAT_NONE:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_off);
                break;
            case MusicPlayHelper.REPEAT_ONE:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat1);
                break;
            case MusicPlayHelper.REPEAT_ALL:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_all);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter has no effect; the button always gets the same selector.
     */
    private void set5_1ChImage(boolean isUpdate) {
        mIv5_1Ch.setImageResource(R.drawable.selector_music_full_btn_ch);
    }

    /**
     * Play and pause image by player state; buffering and restart count as playing, so the button
     * offers pause.
     */
    private void updatePlayBtnImage() {
        if (mIvPlay != null) {
            switch (mMusicPlayHelper.getPlayerState()) {
                case MusicPlayHelper.PLAYER_STOP:
                case MusicPlayHelper.PLAYER_PAUSE:
                    mIvPlay.setImageResource(R.drawable.selector_music_full_btn_play);
                    break;
                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                case MusicPlayHelper.PLAYER_BUFFERING:
                    mIvPlay.setImageResource(R.drawable.selector_music_full_btn_pause);
                    break;
                default:
                    break;
            }
        }
    }


    // Rewind button touch event
    private void onRewDown() {
        if (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_PLAY
                || mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_RESTART) {
            queueUpdate(START_SKIP_BACKWARD, LONG_PRESS_TIME);

        }
    }

    /**
     * Release of the rewind button: any skip loop is stopped, and mSkipCount is reset so the next
     * hold starts again at 1 s.
     */
    private void onRewUp(long interval) {
       mSkipCount = 0;
       queueUpdate(END_SKIP_BACKWARD, 0L);
       // a short press skips to the previous track
       if (interval < LONG_PRESS_TIME && mMusicPlayHelper.getTrackList().size() > 1) {
           mIsButtonFF_REW = true;
           doRew();
       }
    }

    /**
     * Moves to the previous track with the rewind slide. The right-hand image is first copied one
     * slot outward so it stays visible while the slots shift, and the lyric panel is hidden and
     * scrolled back to the top.
     */
    private void doRew() {
       if (Utils.isLandscape(FullScreenPlayer.this)) {
           mAlbumImageNextTemp.setImageDrawable(mAlbumImageNextNext.getDrawable());
       }
       else {
           mAlbumImageNextNext.setImageDrawable(mAlbumImageNext.getDrawable());
       }
       mAnimationType = REW_ANIMATION;
       // The scroll position is reset so the next track's lyrics start at the top.
       ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
       lyricScroll.scrollTo(0, 0);
       mViewLyricLayout.setVisibility(View.GONE);
       playPrev(false);
    }

    /**
     * Tap on the previous-previous image: two steps back with a single rewind slide.
     */
    private void doRewRew() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImageNextTemp.setImageDrawable(mAlbumImageNextNext.getDrawable());
        }
        else {
            mAlbumImageNextNext.setImageDrawable(mAlbumImageNext.getDrawable());
        }
        mAnimationType = REW_ANIMATION;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        // Each playPrev refreshes the labels; the second call runs after the animation type was
        // already reset to STOP, so only the first refresh animates.
        playPrev(false);
        playPrev(false);
    }


    // Fast forward button touch event
    private void onFFDown() {
        if (mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_PLAY
                || mMusicPlayHelper.getPlayerState() == MusicPlayHelper.PLAYER_RESTART) {
            queueUpdate(START_SKIP_FORWARD, LONG_PRESS_TIME);
        }
    }

    /**
     * Release of the forward button, mirroring onRewUp: it stops the loop, resets the step count,
     * and a press shorter than LONG_PRESS_TIME with at least two tracks skips to the next track.
     */
    private void onFFUp(long interval) {
        mSkipCount = 0;
        queueUpdate(END_SKIP_FORWARD, 0L);
        // a short press skips to the next track
        if (interval < LONG_PRESS_TIME && mMusicPlayHelper.getTrackList().size() > 1) {
            mIsButtonFF_REW = true;
            doFF();
        }
    }

    /**
     * Moves to the next track with the forward slide; the left-hand image is copied one slot
     * outward first so it stays visible during the shift.
     */
    private void doFF() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImagePrevTemp.setImageDrawable(mAlbumImagePrevPrev.getDrawable());
        }
        else {
            mAlbumImagePrevPrev.setImageDrawable(mAlbumImagePrev.getDrawable());
        }
        mAnimationType = FF_ANIMATION;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        playNext(false);
    }



    /**
     * Tap on the next-next image: two steps forward with a single forward slide.
     */
    private void doFFFF() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImagePrevTemp.setImageDrawable(mAlbumImagePrevPrev.getDrawable());
        }
        else {
            mAlbumImagePrevPrev.setImageDrawable(mAlbumImagePrev.getDrawable());
        }
        mAnimationType = FF_ANIMATION;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        playNext(false);
        playNext(false);
    }

    /**
     * Builds both orientation sets up front so a rotation needs no rebuild, and clears any pending
     * animation state.
     */
    private void setAlbumArtAnimation() {
        mAnimationType = STOP_ANIMATION;
        mIsAnimationWorking = false;
        setAlbumArtAnimationLand();
        setAlbumArtAnimationPort();
    }

    /**
     * Builds the landscape slide sets. Translations are in fractions of the view's own width, each
     * ending at 0: a slot starts where its new image used to be and settles in place.
     */
    private void setAlbumArtAnimationLand() {
        // On a LARGE_SCREEN device the plain centres are used, on every other one the XLARGE
        // centres; for a large landscape screen the magnify pivot is (101, 101).
        int pivotMagnifyX = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_CENTER_X_LAND : ALBUM_IMAGE_CENTER_X_LAND_XLARGE;
        int pivotMagnifyY = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_CENTER_Y_LAND : ALBUM_IMAGE_CENTER_Y_LAND_XLARGE;
        int pivotReduceX = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_TEMP_CENTER_X_LAND : ALBUM_IMAGE_TEMP_CENTER_X_LAND_XLARGE;
        int pivotReduceY = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_TEMP_CENTER_Y_LAND : ALBUM_IMAGE_TEMP_CENTER_Y_LAND_XLARGE;
        int duration = ANIMATION_DURATION;

        // The incoming centre image fades from half to full opacity.
        AlphaAnimation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(duration);
        // Centre after a move forward: it starts 1.28 widths to the right, where the next slot
        // was, and slides to 0.
        TranslateAnimation tlmAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                1.28f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlmAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlmAni.setDuration(duration);
        // Slot shrinking after a move forward: it starts 0.8 widths to the right and scales from
        // 1.4 down to 1.0 around the smaller pivot.
        TranslateAnimation tlrAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlrAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlrAni.setDuration(duration);
        // Negative offsets are the same moves for a step back, coming from the left.
        TranslateAnimation trmAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -1.28f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trmAni.setInterpolator(new AccelerateDecelerateInterpolator());
        trmAni.setDuration(duration);
        TranslateAnimation trrAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trrAni.setInterpolator(new AccelerateDecelerateInterpolator());
        trrAni.setDuration(duration);
        ScaleAnimation srAni = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, pivotReduceX, pivotReduceY);
        srAni.setInterpolator(new AccelerateDecelerateInterpolator());
        srAni.setDuration(duration);
        // The incoming centre grows from 70% to full size around the centre pivot.
        ScaleAnimation smAni = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, pivotMagnifyX, pivotMagnifyY);
        smAni.setInterpolator(new AccelerateDecelerateInterpolator());
        smAni.setDuration(duration);
        // Each slide also tilts its view in 3D; the two directions use different pivots, see
        // CameraAnim.
        CameraAnim crAni = new CameraAnim(true, -8.0f);
        crAni.setDuration(duration);
        CameraAnim clAni = new CameraAnim(false, -8.0f);
        clAni.setDuration(duration);

        // AnimationSet(true) shares one interpolator across its children.
        mTransLeftReduceLand = new AnimationSet(true);
        mTransLeftReduceLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftReduceLand.addAnimation(tlrAni);
        mTransLeftReduceLand.addAnimation(srAni);
        mTransLeftReduceLand.addAnimation(clAni);

        mTransLeftMagnifyLand = new AnimationSet(true);
        mTransLeftMagnifyLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftMagnifyLand.addAnimation(alphaAni);
        mTransLeftMagnifyLand.addAnimation(tlmAni);
        mTransLeftMagnifyLand.addAnimation(smAni);
        mTransLeftMagnifyLand.addAnimation(clAni);

        // Only the magnify sets carry this listener, so mIsAnimationWorking tracks the centre
        // image alone, and playback resumes when it lands.
        mTransLeftMagnifyLand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationEnd();
            }
        });


        mTransRightMagnifyLand = new AnimationSet(true);
        mTransRightMagnifyLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransRightMagnifyLand.addAnimation(alphaAni);
        mTransRightMagnifyLand.addAnimation(trmAni);
        mTransRightMagnifyLand.addAnimation(smAni);
        mTransRightMagnifyLand.addAnimation(crAni);

        mTransRightMagnifyLand.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationEnd();
            }
        });

        mTransRightReduceLand = new AnimationSet(true);
        mTransRightReduceLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransRightReduceLand.addAnimation(trrAni);
        mTransRightReduceLand.addAnimation(srAni);
        mTransRightReduceLand.addAnimation(crAni);

        // Plain one-width slides for the outer landscape slots, combined with the same tilt.
        TranslateAnimation tlAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlAni.setDuration(duration);
        mTransLeftLand = new AnimationSet(true);
        mTransLeftLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftLand.addAnimation(tlAni);
        mTransLeftLand.addAnimation(clAni);

        TranslateAnimation trAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trAni.setInterpolator(new AccelerateDecelerateInterpolator());
        trAni.setDuration(duration);
        mTransRightLand = new AnimationSet(true);
        mTransRightLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransRightLand.addAnimation(trAni);
        mTransRightLand.addAnimation(crAni);
    }

    /**
     * Portrait versions of the same sets. The centre starts 1.06 widths away and the shrinking
     * slot scales from 1.45, and the outer slots use bare translations without tilt.
     */
    private void setAlbumArtAnimationPort() {

        int pivotMagnifyX = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_CENTER_X_PORT : ALBUM_IMAGE_CENTER_X_PORT_XLARGE;
        int pivotMagnifyY = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_CENTER_Y_PORT : ALBUM_IMAGE_CENTER_Y_PORT_XLARGE;
        int pivotReduceX = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_TEMP_CENTER_X_PORT : ALBUM_IMAGE_TEMP_CENTER_X_PORT_XLARGE;
        int pivotReduceY = Utils.getDeviceScreenConfiguration(this) == Utils.LARGE_SCREEN ? ALBUM_IMAGE_TEMP_CENTER_Y_PORT : ALBUM_IMAGE_TEMP_CENTER_Y_PORT_XLARGE;
        int duration = ANIMATION_DURATION;

        AlphaAnimation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(duration);
        TranslateAnimation tlmAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                1.06f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlmAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlmAni.setDuration(duration);
        TranslateAnimation tlrAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlrAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlrAni.setDuration(duration);
        TranslateAnimation trmAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -1.06f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trmAni.setInterpolator(new AccelerateDecelerateInterpolator());
        trmAni.setDuration(duration);
        TranslateAnimation trrAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                -0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        trrAni.setInterpolator(new AccelerateDecelerateInterpolator());
        trrAni.setDuration(duration);
        ScaleAnimation srAni = new ScaleAnimation(1.45f, 1.0f, 1.45f, 1.0f, pivotReduceX, pivotReduceY);
        srAni.setInterpolator(new AccelerateDecelerateInterpolator());
        srAni.setDuration(duration);
        ScaleAnimation smAni = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, pivotMagnifyX, pivotMagnifyY);
        smAni.setDuration(duration);
        CameraAnim crAni = new CameraAnim(true, -8.0f);
        crAni.setDuration(duration);
        CameraAnim clAni = new CameraAnim(false, -8.0f);
        clAni.setDuration(duration);

        mTransLeftReducePort = new AnimationSet(true);
        mTransLeftReducePort.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftReducePort.addAnimation(tlrAni);
        mTransLeftReducePort.addAnimation(srAni);
        mTransLeftReducePort.addAnimation(clAni);

        mTransLeftMagnifyPort = new AnimationSet(true);
        mTransLeftMagnifyPort.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftMagnifyPort.addAnimation(alphaAni);
        mTransLeftMagnifyPort.addAnimation(tlmAni);
        mTransLeftMagnifyPort.addAnimation(smAni);
        mTransLeftMagnifyPort.addAnimation(clAni);
        mTransLeftMagnifyPort.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationEnd();
            }
        });


        mTransRightMagnifyPort = new AnimationSet(true);
        mTransRightMagnifyPort.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransRightMagnifyPort.addAnimation(alphaAni);
        mTransRightMagnifyPort.addAnimation(trmAni);
        mTransRightMagnifyPort.addAnimation(smAni);
        mTransRightMagnifyPort.addAnimation(crAni);
        mTransRightMagnifyPort.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setAnimationStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setAnimationEnd();
            }
        });


        mTransRightReducePort = new AnimationSet(true);
        mTransRightReducePort.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransRightReducePort.addAnimation(trrAni);
        mTransRightReducePort.addAnimation(srAni);
        mTransRightReducePort.addAnimation(crAni);

        mTransLeftPort = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTransLeftPort.setDuration(duration);

        mTransRightPort = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTransRightPort.setDuration(duration);
    }
	
	/**
	 * Captures whether playback was running when the centre slide began and blocks further skips
	 * until it ends.
	 */
	private void setAnimationStart() {
		mIsPlaying = mMusicPlayHelper.isPlaying();
		mIsAnimationWorking = true;
	}
	
	/**
	 * End of the centre slide. Playback is resumed unless a button skip happened while playback
	 * was stopped, so flings and image taps always start the new track. The skip gate is released
	 * and the art is refreshed.
	 */
	private void setAnimationEnd() {
		if (mIsPlaying || !mIsButtonFF_REW) {
			mMusicPlayHelper.play(true);
		}
		mIsAnimationWorking = false;
		mIsButtonFF_REW = false;
		showContent();
	}
	
	/**
	 * The delay is in milliseconds; a 0 delay still goes through the queue, so an END message is
	 * handled after any START already due.
	 */
	private void queueUpdate(int what, long delay) {
		mHandler.sendEmptyMessageDelayed(what, delay);
	}
	
	/**
	 * Moves the player to the previous track. A paused player is set to stopped first, and the
	 * screen is refreshed when the move yields a track. The parameter is not read.
	 */
	private void playPrev(boolean showContent) {
		
		// Stops the pending position tick and shows the current position before the track changes.
		initProgress();
		bIsSkipFlingEvent = false;
		
		switch(mMusicPlayHelper.getPlayerState()) {
			
		// The paused state is turned into stopped before moving.
		case MusicPlayHelper.PLAYER_PAUSE : {
			mMusicPlayHelper.setPlayerState(MusicPlayHelper.PLAYER_STOP);
			break;
		}
		
		default : {
			break;
		}
		}
		
		DBController.MyPlaylistTrack playTrack = null;
		mMusicPlayHelper.movePrevTrack();
		playTrack = mMusicPlayHelper.getPlayTrack();

		if (playTrack != null) {
			setFullPlayInfo();
		}
	}
	
	private void playNext(boolean showContent) {
		
		initProgress();
		bIsSkipFlingEvent = false;
		
		switch(mMusicPlayHelper.getPlayerState()) {
		
		case MusicPlayHelper.PLAYER_PAUSE : {
			mMusicPlayHelper.setPlayerState(MusicPlayHelper.PLAYER_STOP);
			break;
		}
		
		default : {
			break;
		}
		}
		
		DBController.MyPlaylistTrack playTrack = null;
		mMusicPlayHelper.moveNextTrack();
		playTrack = mMusicPlayHelper.getPlayTrack();

		if (playTrack != null) {
			setFullPlayInfo();
		}
	}
	
	/**
	 * Refreshes the screen for the selected track and then asks the helper to play, passing the
	 * flag through.
	 */
	private void startMusic(boolean isPlayed) {
		setFullPlayInfo();
		mMusicPlayHelper.play(isPlayed);
	}
	
	/**
	 * Copies the on-screen labels into the second title block and shows it in place of the main
	 * one, so focusAlbumNameAnimation can fade the old text out while the new text fades in.
	 */
	private void setPlayInfoPrev() {
		CharSequence title = mTitle.getText();
		mTitlePrev.setText(TextUtils.isEmpty(title) ? "" : title);
		CharSequence subTitle1 = mSubTitle1.getText();
		mSubTitle1Prev.setText(TextUtils.isEmpty(subTitle1) ? "" : subTitle1);
		CharSequence subTitle2 = mSubTitle2.getText();
		mSubTitle2Prev.setText(TextUtils.isEmpty(subTitle2) ? "" : subTitle2);
		
		mLlFullTitle.setVisibility(View.INVISIBLE);
		mLlFullTitlePrev.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Writes the track's labels and number and loads its lyrics when needed. The lyric text and,
	 * if it was open, the lyric panel are refreshed, and finally the icons.
	 */
	private void setPlayInfo(DBController.MyPlaylistTrack chTrack) {
		setTrackNumber(chTrack);

		if (Utils.isLandscape(mContext)) {
			if (chTrack.albumTrackType == 1) {

				mTitle.setText(chTrack.album);
				mSubTitle1.setText(chTrack.artist);
				mSubTitle2.setVisibility(View.GONE);
			} else {
				mTitle.setText(chTrack.title);
				mSubTitle1.setText(new StringBuilder(String.valueOf(chTrack.artist)).append(" / ").append(chTrack.album).toString());
				mSubTitle2.setVisibility(View.GONE);
			}
		} else {
			mSubTitle2.setVisibility(View.VISIBLE);
			mTitle.setText(chTrack.title);
			mSubTitle1.setText(chTrack.artist);
			mSubTitle2.setText(chTrack.album);
		}

		// Lyrics are looked up only for tracks with a non-zero hostType and a data path, and only
		// for MP3 files. The same path keeps the cached data, so the file is not parsed again.
		if (chTrack.hostType != 0 && chTrack.data != null) {
			if(mLyricData == null || !chTrack.data.equals(mLyricData.filePath)){
				if(LyricsReader.isMP3(chTrack.data)){
					mLyricData = new LyricData(chTrack.data);
					mLyricData.tagType = mLyricManager.prepareLyrics(mLyricData.filePath);	
				}else{
					mLyricData = null;
				}
			}
		} else {
			mLyricData = null;
		}
		
		// A tagType of -1, or no lyric data, clears the text. Types 1 and 2 read the whole lyric
		// at once in 20 sp text.
		if (mLyricData == null || mLyricData.tagType == -1) {
			mLyricTextView.setText(null);
		} else {
			if (mLyricData.tagType == 2 || mLyricData.tagType == 1) {
				mLyricTextView.setTextSize(20);
				mLyricData.new_lyrics = mLyricManager.getLyricsAtOnce();
			}
			if (mLyricData.new_lyrics != null) {
				mLyricTextView.setText(mLyricData.new_lyrics);
				// A panel left open for the previous track is reopened for this one without
				// animation.
				if (mShowLyric) {
					showLyricPanel(false);
				}
			}
		}
		setIconView();
	}
	
	/**
	 * Shows the 1-based position in the play list, such as "3/10" for the third of ten tracks. A
	 * track missing from the list gives indexOf -1, which shows "0/10".
	 */
	private void setTrackNumber(DBController.MyPlaylistTrack playTrack) {
		ArrayList<DBController.MyPlaylistTrack> trackList = mMusicPlayHelper.getTrackList();
		int totalLength = trackList.size();
		int index = trackList.indexOf(playTrack);
		index += 1;
		String title = new StringBuilder(String.valueOf(index)).append("/").append(totalLength).toString();
		mTrackNumber.setText(title);
	}
	
	/**
	 * Removes a queued position tick before showing the position, so the loop does not refresh
	 * with the old track's numbers.
	 */
	private void initProgress() {
		if (mHandlerShowCurrentPosition.hasMessages(0)) {
			mHandlerShowCurrentPosition.removeMessages(0);
		}

		showCurrentDuration();
	}
	
	/**
	 * One forward step of a held button. The step comes from SKIP_TIME, the target is clamped to
	 * the duration, and the step count grows so the next step doubles up to 16 s. With a duration
	 * of 0, nothing is sought and the count is reset.
	 */
	private void skipForward() {
		if(4 < mSkipCount)
			mSkipCount = 4;
		
		int duration = mMusicPlayHelper.getDuration();
		int curPos = mMusicPlayHelper.getProgress();
		int newPos = curPos + SKIP_TIME[mSkipCount];
		// Example: at 230 000 of 235 000 ms with an 8 000 ms step, the target is clamped to 235
		// 000.
		if(duration <= newPos)
			newPos = duration;
		
		if(duration == 0)
			mSkipCount = 0;
		else {
			if (duration >= newPos) {
				mMusicPlayHelper.setSeekTo(newPos);
				showCurrentDuration();
			}
			mSkipCount++;
		}
	}

	/**
	 * One backward step, with the same doubling; the target is clamped at 0, so holding near the
	 * start keeps seeking to 0.
	 */
	private void skipBackword() {
		if(4 < mSkipCount)
			mSkipCount = 4;
		
		int curPos = mMusicPlayHelper.getProgress();
		int newPos = curPos - SKIP_TIME[mSkipCount];
		if(newPos <= 0)
			newPos = 0;

		mMusicPlayHelper.setSeekTo(newPos);
		showCurrentDuration();
		mSkipCount++;
	}
	
	private void inPageChangeIcon() {
	}

	private void fadePageChangeIcon() {
	}
	
	/**
	 * Rebinds the volume icon and bar after each resume or rotation and sets the icon, the enabled
	 * state and the bar position from the current mute state and volume.
	 */
	private void setVolumeControl() {
		mIvVolume = (ImageView) findViewById(R.id.iv_playerfull_volum);
		mSbVolume = (SeekBar) findViewById(R.id.iv_playerfull_volumbar);
			
		mIvVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks act only while the top controls are visible. The icon restores the saved
				// volume when the ringer is off the first value compared, and otherwise saves the
				// volume and sets the other ringer mode.
				if(vFullicon.getVisibility() != View.GONE) {
					int ringerMode = mMusicPlayHelper.getRingerMode();
					if (!MusicHub.getInstance().mIsVoiceCapable) {
						if (ringerMode != 2) {
							MusicHub.setCurrentVolume(MusicHub.getPrevVolume());
							mMusicPlayHelper.setRingerMode(2);
							mSbVolume.setEnabled(true);
							if (MusicHub.getCurrentVolume() == 0) {
								mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute));
							} else {
								mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume));
							}
						} else {
							MusicHub.setPrevVolume(mMusicPlayHelper.getStreamVolume());
							mMusicPlayHelper.setRingerMode(0);
							
							if (MusicHub.getInstance().mIsVoiceCapable) {
								MusicHub.setCurrentVolume(0);
							} else {
								MusicHub.setCurrentVolume(mMusicPlayHelper.getStreamVolume());
							}
							mSbVolume.setEnabled(false);
							mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute));
						}
					}
					// In every case the stream and the bar are set to the hub's current volume.
					mMusicPlayHelper.setStreamVolume(MusicHub.getCurrentVolume());
					if (mSbVolume != null) {
						mSbVolume.setMax(mMusicPlayHelper.getStreamMaxVolume());
						mSbVolume.setProgress(MusicHub.getCurrentVolume());
					}
				}
			}
		});
	
		if (mSbVolume != null) {
			mSbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean fromTouch) {
					// Only user drags set the volume. The icon follows 0 or non-0 only under the
					// new volume concept.
					if (fromTouch) {
						mMusicPlayHelper.setStreamVolume(progress);
						mSystemVolume = progress;
						if (Utils.isNewVolumeConcept()) {
							if (mSystemVolume == 0) {
								mIvVolume.setImageDrawable(getResources().getDrawable(
										R.drawable.selector_music_full_btn_volume_mute));
							} else {
								mIvVolume.setImageDrawable(getResources().getDrawable(
										R.drawable.selector_music_full_btn_volume));
							}
						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					// mIsTouchVolume is only set when the top controls are visible, since only
					// then can the user see the drag.
					if(vFullicon.getVisibility() == View.VISIBLE ) {
						mIsTouchVolume = true;
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
					mIsTouchVolume = false;
				}
			});
		}

		// A saved volume of 0 is replaced by the current stream volume, so a later restore has a
		// value to go back to.
		if (MusicHub.getPrevVolume() == 0) {
			MusicHub.setPrevVolume(mMusicPlayHelper.getStreamVolume());
		}
		
		if (MusicHub.getInstance().checkMusicMuteState()) {
			mSbVolume.setEnabled(false);
		} else {
			mSbVolume.setEnabled(true);
		}

		if (MusicHub.getInstance().checkMusicMuteState()) {
			mIvVolume.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_music_full_btn_volume_mute));
		} else {
			MusicHub.setCurrentVolume(mMusicPlayHelper.getStreamVolume());
			mIvVolume.setImageDrawable(getResources().getDrawable(
					R.drawable.selector_music_full_btn_volume));
		}
		
		// Pushes the current volume through the common path, so the stream, the hub and the bar
		// agree.
		volumeHandler(MusicHub.getCurrentVolume());
	}

	/**
	 * Single path for applying a volume: it records the value on the hub, sets the stream, and
	 * moves the bar after refreshing its maximum.
	 */
	public void volumeHandler(int volume) {
		MusicHub.setCurrentVolume(volume);
		mMusicPlayHelper.setStreamVolume(volume);
		if (mSbVolume != null) {
			mSbVolume.setMax(mMusicPlayHelper.getStreamMaxVolume());
			mSbVolume.setProgress(volume);
		}
	}
	
	/**
	 * Registers receiverSidePlayer for the player broadcasts through the not-exported helper;
	 * onDestroy removes it.
	 */
	private void setBroadcastReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();;
		intentFilter.addAction("com.samsung.music.PLAYER");
		intentFilter.addAction("com.samsung.music.PLAYER_UPDATE");
		intentFilter.addAction("com.samsung.music.PLAYER_EXIT");
		intentFilter.addAction("com.samsung.music.ACTION_PLAYER_UPDATE_VOLUME");
		intentFilter.addAction("com.samsung.music.HEADSET_PLUG_CHANGE");
		intentFilter.addAction("com.samsung.music.BLUETOOTH_HEADSET_STATE_CHANGE");
		intentFilter.addAction("com.samsung.music.DOCK_PLUG_CHANGE");
		intentFilter.addAction("com.samsung.music.ACTION_PLAYER_UPDATE_INFORMATION_ACTION_BAR");
		HubUtil.registerNotExportedReceiver(context, receiverSidePlayer, intentFilter);
	}
	
	/**
	 * Builds fresh animation objects on each resume so no state from a previous run is carried
	 * over.
	 */
	private void setFullPlayerAnimation() {
		mTopControllerAnimation = getTopControllerAnimation();
		mTitleAnimation = getTitleAnimation();
		mFocusAlbumArtAnimation = getFocusAlbumArtAnimation();
		mProgressAnimation = getProgressAnimation();
		mBottomControllerAnimation = getBottomControllerAnimation();
		mFullPlayerInformationAlbumAnimation = getFullPlayerInformationAlbumAnimation();
		mFrameLayoutInformationAnimation = getFrameLayoutInformationAnimation();
		mFrameLayoutPlayListAnimation = getFrameLayoutPlayListAnimation();
		// The lyric panel fade-in is built by the same factory as the playlist fade-in, so its end
		// also clears flFullFrame's animation.
		mFrameLayoutLyricAnimation = getFrameLayoutPlayListAnimation();
		mFrameLayoutLyricFadeOutAnimation = getFrameLayoutFadeOutAnimation();
		mLightingEffectNew = getLightingEffectNew();
		mLightingEffectPrev = getLightingEffectPrev();
	}
		
	/**
	 * Entry animation: the album art and seek area start at once, and the top bar, title and
	 * bottom controls follow 100 ms later. Runnables posted to mHandler run directly and do not
	 * reach its handleMessage switch.
	 */
	private void startFullPlayerAnimation() {
	    	
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTopControllerAnimation.reset();
				vFullicon.startAnimation(mTopControllerAnimation);
			}
		}, 100);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTitleAnimation.reset();
				mFullPlayerTitle.startAnimation(mTitleAnimation);
			}
		}, 100);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mFocusAlbumArtAnimation.reset();
				mRlAlbumImage.startAnimation(mFocusAlbumArtAnimation);
			}
		}, 0);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressAnimation.reset();
				mFullPlayerSeekBar.startAnimation(mProgressAnimation);
			}
		}, 0);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBottomControllerAnimation.reset();
				vFullbottom.startAnimation(mBottomControllerAnimation);
			}
		}, 100);
		
	}
	
	private Animation getTopControllerAnimation() {
		return AnimationUtils.loadAnimation(this, R.anim.top_controller_ani);
	}
	
	private Animation getTitleAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_ani);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(700);
		return animation;
	}
	
	private Animation getFocusAlbumArtAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.full_player_focus_album_art);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {							
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {										
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {					
			}
		});
		return animation;
	}
	
	private Animation getProgressAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_ani);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(600);
		return animation;
	}
	
	private Animation getBottomControllerAnimation() {
		return AnimationUtils.loadAnimation(this, R.anim.controller_bottom_ani);
	}
	
	
	/**
	 * fillAfter keeps the album image at the end state of the information animation until
	 * something clears it.
	 */
	private Animation getFullPlayerInformationAlbumAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.full_player_info_album);
		animation.setFillAfter(true);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {							
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {										
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {	
			}
		});
		return animation;
	}
	
	/**
	 * When the information panel animation ends, both the album image and the frame drop their
	 * animations, which releases the fillAfter state set above.
	 */
	private Animation getFrameLayoutInformationAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.full_player_info);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {							
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {										
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mRlAlbumImage.clearAnimation();
				flFullFrame.clearAnimation();
			}
		});
		return animation;
	}
	
	private Animation getFrameLayoutPlayListAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_ani);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {							
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {										
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				flFullFrame.clearAnimation();
			}
		});
		return animation;
	}

	private Animation getFrameLayoutFadeOutAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_ani_fade_out);
		animation.setDuration(400);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				flFullFrame.clearAnimation();
			}
		});

		return animation;
	}

	/**
	 * Keeps full opacity after 700 ms, so the new title stays visible.
	 */
	private Animation getLightingEffectNew() {
		Animation mAmiation = new AlphaAnimation(0.f, (float)1);
		mAmiation.setFillAfter(true);
		mAmiation.setDuration(700);

		return mAmiation;
	}

	/**
	 * Keeps zero opacity after 700 ms, so the copied old title stays hidden.
	 */
	private Animation getLightingEffectPrev() {
		Animation mAmiation = new AlphaAnimation(1f, (float)0);
		mAmiation.setFillAfter(true);
		mAmiation.setDuration(700);

		return mAmiation;
	}

	/**
	 * Full refresh for the selected track: it moves the old labels aside, writes the new ones,
	 * loads the art, sets the duration and position, then runs any pending slide. It is skipped
	 * while paused, and an empty list with no selection also skips it.
	 */
	private void setFullPlayInfo() {
		DBController.MyPlaylistTrack track = null;
		if (!bPause) {
			track = mMusicPlayHelper.getPlayTrack();
			ArrayList<DBController.MyPlaylistTrack> list = mMusicPlayHelper.getTrackList();
			// With no play track, the first list entry is shown.
			if (!(track != null) && (list.size() > 0)) {
				track = list.get(0);
			}

			if (track != null) {
				setPlayInfoPrev();
				setPlayInfo(track);
				showContent();
				showDuration();
				showCurrentDuration();
				startAlbumArtAnimation();
			}
		}
	}

	/**
	 * Only the album images are reloaded here; the text is set elsewhere.
	 */
	private void showContent() {
		getAlbumImage();
	}

	/**
	 * Loads the art for the centre and side slots and asks the content provider for missing data.
	 * Tracks with an art URL of null trigger an album-detail request, and the playing track may
	 * trigger a request for a larger image.
	 */
	private void getAlbumImage() {
		// The list holds the play track, then next and previous when they exist; only entry 0
		// calls showAlbum, so the neighbours only trigger data requests.
		ArrayList<DBController.MyPlaylistTrack> trackList = new ArrayList<DBController.MyPlaylistTrack>();

		DBController.MyPlaylistTrack playTrack = mMusicPlayHelper.getPlayTrack();
		if(playTrack == null){
			playTrack = mMyPlaylistTrack;
		}
		DBController.MyPlaylistTrack prevTrack = mMusicPlayHelper.getPrevTrack();
		DBController.MyPlaylistTrack nextTrack = mMusicPlayHelper.getNextTrack();
		DBController.MyPlaylistTrack prevprevTrack = mMusicPlayHelper.getPrevPrevTrack();
		DBController.MyPlaylistTrack nextnextTrack = mMusicPlayHelper.getNextNextTrack();
		if(playTrack != null){
			trackList.add(playTrack);
			if(mMusicPlayHelper.hasNextPlayingTrack()){
				trackList.add(mMusicPlayHelper.getNextTrack());
			}
			if(mMusicPlayHelper.hasPrevPlayingTrack()){
				trackList.add(mMusicPlayHelper.getPrevTrack());
			}

			// Stops early if the screen pauses during the loop.
			for(int iCount = 0; iCount < trackList.size() && !bPause ; iCount ++){
				DBController.MyPlaylistTrack curTrack = trackList.get(iCount);
				long albumId = curTrack.albumId;

				if(curTrack.hostType == 1){
					if(iCount == 0 ){
						showAlbum(playTrack, prevprevTrack, prevTrack, nextTrack, nextnextTrack);
					}
				}else{
					String strUrl = curTrack.albumArt;
					if(strUrl == null){
						Bundle bundle = new Bundle();
						bundle.putString("album_id", Long.toString(albumId));
						mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, bundle);
					}
					if(iCount == 0  && !bPause){
						if(playTrack != null){
							showAlbum(playTrack, prevprevTrack, prevTrack, nextTrack, nextnextTrack);
							// The larger image is requested only when the network flag is set, the
							// track has an art URL, and that album is not already showing a larger
							// image. The response is applied in mContentReceiver.
							if(ServicePlayer.bCheckNetwork && playTrack != null
							&& playTrack.albumArt != null && mAlbumArt != playTrack.albumId){
								Bundle bundle = new Bundle();
								bundle.putString("album_id", Long.toString(playTrack.albumId));
								bundle.putString("image_url", playTrack.albumArt);
								bundle.putInt("image_size", 800);
								mRequestIdGetImage = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_IMAGE_SIZE, bundle);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Fills the side slots. The inner pair appears only with more than one track, and the outer
	 * pair only in landscape with more than three. Images come from getAlbumArt and, for the side
	 * slots, a null image leaves the old picture in place.
	 */
	private void showAlbum(DBController.MyPlaylistTrack playTrack, DBController.MyPlaylistTrack prevprevTrack, DBController.MyPlaylistTrack prevTrack, 
			DBController.MyPlaylistTrack nextTrack, DBController.MyPlaylistTrack nextnextTrack){
		//Show album art for prev & next page
		if(mMusicPlayHelper.getTrackList().size() > 1){
			// A missing neighbour hides the whole slot layout, while a present one only makes the
			// image view visible.
			if(nextTrack == null){
				mRlAlbumImageNext.setVisibility(View.INVISIBLE);
			}else{
				Drawable nextImage = getAlbumArt(nextTrack);
				mAlbumImageNext.setVisibility(View.VISIBLE);
				if(nextImage != null){
					mAlbumImageNext.setImageDrawable(nextImage);
				}
			}

			if(prevTrack == null){
				mRlAlbumImagePrev.setVisibility(View.INVISIBLE);
			}else{
				Drawable prevImage = getAlbumArt(prevTrack);
				mAlbumImagePrev.setVisibility(View.VISIBLE);
				if(prevImage != null){
					mAlbumImagePrev.setImageDrawable(prevImage);
				}
			}
			mAlbumImageNext.setAlpha(76); // 30%
			mAlbumImagePrev.setAlpha(76); // 30%
		}else{
			mRlAlbumImageNext.setVisibility(View.INVISIBLE);
			mRlAlbumImagePrev.setVisibility(View.INVISIBLE);
		}

		if(Utils.isLandscape(this)){
			if(mMusicPlayHelper.getTrackList().size() > 3){
				if(nextnextTrack == null){
					mRlAlbumImageNextNext.setVisibility(View.INVISIBLE);
				}else{
					Drawable nextnextImage = getAlbumArt(nextnextTrack);
					mAlbumImageNextNext.setVisibility(View.VISIBLE);
					if(nextnextImage != null){
						mAlbumImageNextNext.setImageDrawable(nextnextImage);
					}
				}

				if(prevprevTrack == null){
					mRlAlbumImagePrevPrev.setVisibility(View.INVISIBLE);
				}else{
					Drawable prevprevImage = getAlbumArt(prevprevTrack);
					mAlbumImagePrevPrev.setVisibility(View.VISIBLE);
					if(prevprevImage != null){
						mAlbumImagePrevPrev.setImageDrawable(prevprevImage);
					}
				}
				mAlbumImageNextNext.setAlpha(76); // 30%
				mAlbumImagePrevPrev.setAlpha(76); // 30%
			}else{
				mRlAlbumImageNextNext.setVisibility(View.INVISIBLE);
				mRlAlbumImagePrevPrev.setVisibility(View.INVISIBLE);
			}
		}else{
			mRlAlbumImageNextNext.setVisibility(View.INVISIBLE);
			mRlAlbumImagePrevPrev.setVisibility(View.INVISIBLE);
		}

		// The centre image keeps its old picture when no art can be found, though getAlbumArt
		// returns a default thumbnail when its lookups fail.
		Drawable image = getAlbumArt(playTrack);
		if(image != null){
			mAlbumImage.setImageDrawable(image);
		}
	}

	/**
	 * Rebuilds the action bar each time with the custom player view, replacing any change-order
	 * bar, and binds the info and now-playing icons to their listeners.
	 */
	private void setActionBar() {
		mActionBar = getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflate = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mVFullAction = inflate.inflate(R.layout.player_full_action, null);
		mActionBar.setCustomView(mVFullAction);

		TextView tvFullActionTitle = (TextView)mVFullAction.findViewById(R.id.tv_actionbar_playerfull_title);
		tvFullActionTitle.setText(R.string.app_name);

		// The info icon doubles as an album-art thumbnail; see updateInformationActionBar.
		mIvInfoActionBar = (ImageView)mVFullAction.findViewById(R.id.iv_playerfull_icon);
		mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);

		mNowPlayListActionBar = (ImageView)mVFullAction.findViewById(R.id.iv_playerfull_nowplay);
		mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);	
	}

	/**
	 * Recomputes which action-bar icons and cart are active. With a page open, the icon of that
	 * page stays active so tapping it closes the page, and the other icon and the cart are
	 * disabled. With no page open, the dim overlay and frame are hidden and the cart follows the
	 * basket state.
	 */
	private void setIconView() {

		// With no page open, the info icon goes back to its default drawable.
		if (mFullHistoryindex <= -1) {
			updateInformationActionBar(null);
		}

		DBController.MyPlaylistTrack playtracks = mMusicPlayHelper.getCurrentTrack();
		// The cart is only visible for tracks whose hostType is not 1.
		if(playtracks != null && playtracks.hostType != 1){
			mCart.setVisibility(View.VISIBLE);
		} else{
			mCart.setVisibility(View.GONE);
		}

		if (mFullHistoryindex != -1) {
			mIvFullPlayerDim.setVisibility(View.VISIBLE);
			mIvFullPlayerDim.setOnClickListener(fullFrameClickListener);
			flFullFrame.setOnClickListener(fullFramelayoutClickListener);

			// Reads the page index of the top history entry; this branch runs only while
			// mFullHistoryindex is not -1.
			int scrPage = mFullHistory.get(mFullHistoryindex).mPosition;

			if (scrPage == CLASS_INDEX_FULLNOWPALYLIST) {
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);
				mNowPlayListActionBar.setAlpha(0xFFFFFF);
				mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);

				mIvInfoActionBar.setAlpha(0xFF555555);
				mIvInfoActionBar.setOnClickListener(null);
			} else {
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);

				mIvInfoActionBar.setAlpha(0xFFFFFF);
				mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);

				mNowPlayListActionBar.setAlpha(0xFF555555);
				mNowPlayListActionBar.setOnClickListener(null);
			}
		} else {
			mIvFullPlayerDim.setVisibility(View.GONE);
			mIvFullPlayerDim.setOnClickListener(null);
			flFullFrame.setVisibility(View.GONE);
			flFullFrame.setOnClickListener(null);
			// No track, or a hostType 1 track, leaves the cart disabled and both icons active.
			if(playtracks == null 
					|| playtracks.hostType == 1){
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);
				mIvInfoActionBar.setAlpha(0xFFFFFF);
				mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);
				mNowPlayListActionBar.setAlpha(0xFFFFFF);
				mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);
				return;
			}

			String albumId = Long.toString(playtracks.albumId); 
			String trackId = Long.toString(playtracks.audioId);
			String title = playtracks.title;
			String album = playtracks.album;
			String artistName = playtracks.artist;
			// A track already in the basket gets a disabled cart; otherwise the cart is enabled
			// with its listener.
			if(MusicHub.isBasketCheck(albumId, trackId, title, album, artistName)) {
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);
				mIvInfoActionBar.setAlpha(0xFFFFFF);
				mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);
				mNowPlayListActionBar.setAlpha(0xFFFFFF);
				mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);
			} else{
				mCart.setEnabled(true);
				mCart.setOnClickListener(mCartClickListener);
				mIvInfoActionBar.setAlpha(0xFFFFFF);
				mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);
				mNowPlayListActionBar.setAlpha(0xFFFFFF);
				mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);
			}
		}
		// An empty price string disables the cart in every branch above.
		if(playtracks != null && playtracks.price != null){
			if(playtracks.price.equals("")){
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);
			}
		}
	}

	/**
	 * Both orientations do the same thing: flip Touch and call the matching icon hook.
	 */
	private void autoShowFullScreenPlayer() {
		if (Utils.isLandscape(this)) {
			if(!Touch) {
				fadePageChangeIcon();
				Touch = true;
			} else {
				inPageChangeIcon();
				Touch = false;
			}
		}else{
			if(!Touch) {
				fadePageChangeIcon();
				Touch = true;
			} else {
				inPageChangeIcon();
				Touch = false;
			}
		}
	}

	/**
	 * Finds art for a slot, from most to least preferred: downloaded art by album name, then
	 * cached web variants or a decoded file, then a built-in default thumbnail. Whenever a resized
	 * cached variant is found, mAlbumArt records the album.
	 */
	private Drawable getAlbumArt(DBController.MyPlaylistTrack track){
		Drawable image = Utils.getDownloadAlbumArt(track.album, false);
		if( image == null ){
			String strUrl = track.albumArt;
			if(strUrl != null){
				// For hostType 0 the cached web image is tried at larger sizes first by rewriting
				// the size suffix. ".../x_100.jpg" is tried as x_800 and x_350, a _175 URL as _800
				// and _350, and finally the URL as given.
				if(track.hostType == 0){
					// Try the cached large variants of the thumbnail URL first
					image = WebImage.getInstance().getCachedwebImage(strUrl.replace("_100", "_800"));
					if(image != null){
						mAlbumArt = track.albumId;
					}else{
						image = WebImage.getInstance().getCachedwebImage(strUrl.replace("_100", "_350"));
						if(image != null){
							mAlbumArt = track.albumId;
						}else{
						image = WebImage.getInstance().getCachedwebImage(strUrl.replace("_175", "_800"));
						if(image != null){
							mAlbumArt = track.albumId;
						}else{
							image = WebImage.getInstance().getCachedwebImage(strUrl.replace("_175", "_350"));
							if(image != null){
								mAlbumArt = track.albumId;
							}else{
								image = WebImage.getInstance().getCachedwebImage(strUrl);
							}
						}

						}
					}
				}else{
					// Other tracks keep a file path in albumArt, which is decoded directly;
					// inPurgeable lets the platform reclaim the pixel memory.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					Bitmap bitmapImage = BitmapFactory.decodeFile(strUrl, options);
					if(bitmapImage != null){
						image = new BitmapDrawable(null, bitmapImage);
					}
				}
			}
			// The default thumbnail is chosen by album id: the cast binds before %, so albumId 12
			// gives variant 2.
			if(image == null){
				image = getResources().getDrawable(Utils.getDefaultThumbnailMiddleResourceId((int) track.albumId % 5));
			}
		}
		return image;
	}

	public void printLog(String str) {
		if (SLog.enabled) SLog.i(str);
	}

	/**
	 * Opens a page in flFullFrame. It fills mBundle with the page index and arguments, restarts
	 * the child activity under the page's id, and attaches its window view. Every page except the
	 * bare player is pushed onto the history, and the menu and icons are refreshed for it.
	 */
	private void setStartPage(int achvtPage, DBController.MyPlaylistTrack track, String detailId, String artist) {
		String startActivity = null;
		// mBundle is shared with every history entry, so clearing it here also clears the
		// arguments those entries refer to.
		mBundle.clear();

		switch(achvtPage) {
		case CLASS_INDEX_FULLNOWPALYLIST:
			startActivity = "fullnowplaylist";
			mBundle.putInt("player_screen", CLASS_INDEX_FULLNOWPALYLIST);
			break;
		case CLASS_INDEX_FULLCHANGWORDER:
			startActivity = "fullChange_order";
			mBundle.putInt("player_screen", CLASS_INDEX_FULLCHANGWORDER);
			break;
		case CLASS_INDEX_INFORMATION:
			startActivity = "information";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION);
			mBundle.putParcelable("player_information_data", track);
			break;
		case CLASS_INDEX_INFORMATION_OTHERS:
			startActivity = "information_others";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION_OTHERS);
			mBundle.putParcelable("player_information_data", track);
			break;
		case CLASS_INDEX_INFORMATION_DETAIL:
			startActivity = "information_detail";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION_DETAIL);
			break;
		case CLASS_INDEX_INFORMATION_ONLINE:
			startActivity = "information_online";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION_ONLINE);
			mBundle.putString("req_album_id", detailId);
			break;
		case CLASS_INDEX_INFORMATION_ONLINE_ARTIST:
			startActivity = "information_online_artist";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION_ONLINE_ARTIST);
			mBundle.putString("req_artist_id", detailId);
			break;
		case CLASS_INDEX_INFORMATION_TOP:
			startActivity = "information_top";
			mBundle.putInt("player_screen", CLASS_INDEX_INFORMATION_TOP);
			mBundle.putString("req_artist_id", detailId);
			// The artist title is only added when non-empty; artist must not be null for this
			// page.
			if (!artist.equals("")) {
				mBundle.putString("req_artist_title", artist);
			}
			break;
		case CLASS_INDEX_FULLSCREEN:
			startActivity = "fullscreen";
			mBundle.putInt("player_screen", CLASS_INDEX_FULLSCREEN);
			break;
		default:
			break;
		}

		if (startActivity != null) {
			mClassIndex = achvtPage;
			// The child activity with this id is destroyed and started anew, so each visit gets a
			// fresh page.
			vFullFrame = getActivityWindow(startActivity, mClasses[achvtPage], mBundle);
			// The bare player page is attached and then removed again, so the frame ends up empty;
			// the flags are reset to the no-page state.
			if(achvtPage == CLASS_INDEX_FULLSCREEN && vFullFrame != null) {
				flFullFrame.removeAllViews();
				flFullFrame.addView(vFullFrame);
				if(Touch) {
					inPageChangeIcon();
					Touch = false;
				}
				FrameScreen = false;
				flFullFrame.removeAllViews();
			} else {
				// The frame stays hidden while the view is attached, and only becomes visible when
				// its animation starts, or at once when animations are skipped.
				flFullFrame.setVisibility(View.GONE);
				flFullFrame.removeAllViews();
				flFullFrame.addView(vFullFrame);

				// The now-playing page fades in. The information pages first animate the album
				// image, then slide the panel in 100 ms later. Every other page appears without
				// animation.
				if (!mSkipAnimation) {
					if ("fullnowplaylist".equals(startActivity)) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {                        
								mFrameLayoutPlayListAnimation.reset();
								flFullFrame.startAnimation(mFrameLayoutPlayListAnimation);
								flFullFrame.setVisibility(View.VISIBLE);
							}
						}, 0);
					} else if ("information".equals(startActivity) || "information_online".equals(startActivity)) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFullPlayerInformationAlbumAnimation.reset();
								mRlAlbumImage.startAnimation(mFullPlayerInformationAlbumAnimation);
							}
						}, 0);

						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mFrameLayoutInformationAnimation.reset();
								flFullFrame.startAnimation(mFrameLayoutInformationAnimation);
								flFullFrame.setVisibility(View.VISIBLE);
							}
						}, 100);
					} else {
						flFullFrame.setVisibility(View.VISIBLE);
					}

				}else {
					flFullFrame.setVisibility(View.VISIBLE);
				}

				// Opening a page forces Touch to true, using the same hook as a tap.
				if(!Touch) {
					fadePageChangeIcon();
					Touch = true;
				}

				FrameScreen = true;
			}

			// addSetScreen ignores a page equal to the current top, so reopening the same page
			// does not grow the stack.
			if (achvtPage != CLASS_INDEX_FULLSCREEN) {
				addSetScreen(achvtPage, track, mBundle, detailId, artist);
			}

			// The menu is re-evaluated for the page just opened, read back from mBundle.
			position_screen = mBundle.getInt("player_screen", -1); 
			showMenuItems(position_screen);
			setIconView();
		}
	}

	/**
	 * Shows the state described by the history. With a page on top it is reopened with its saved
	 * arguments. With no page, the frame, history, arguments and flags are reset and the bare
	 * player page is started.
	 */
	private void setPage() {
		if (mFullHistoryindex != -1) {
			setStartPage(mFullHistory.get(mFullHistoryindex).mPosition, 
					mFullHistory.get(mFullHistoryindex).mtrack, 
					mFullHistory.get(mFullHistoryindex).mdetailId, 
					mFullHistory.get(mFullHistoryindex).mArtist);

			// After setStartPage, the shared bundle already holds this page's index.
			position_screen = mFullHistory.get(mFullHistoryindex).bundle.getInt("player_screen");
			showMenuItems(position_screen);
		} else {
			flFullFrame.removeAllViews();
			mFullHistory.clear();
			mFullHistoryindex = -1;
			clearPage();
			mBundle.clear();

			position_screen = mBundle.getInt("player_screen", -1); 
			showMenuItems(position_screen);
			inPageChangeIcon();
			Touch = false;
			FrameScreen = false;

			setStartPage(CLASS_INDEX_FULLSCREEN, null, null, null);
		}
	}

	/**
	 * Detaches the last page view, if any; it is static so other classes can call it.
	 */
	public static void clearPage() {
		if(vFullFrame != null) {
			flFullFrame.removeView(vFullFrame);
		}
	}

    private void addScreen(int position, DBController.MyPlaylistTrack track, Bundle bundle, String detailId, String artist) {
        mFullHistory.add(new ScreenView(position, track, bundle, detailId, artist));
        mFullHistoryindex++;
    }

    /**
     * Pushes a page unless it is already on top; an empty stack always accepts the push.
     */
    private void addSetScreen(int position, DBController.MyPlaylistTrack track, Bundle bundle, String detailId, String artist) {
        if (mFullHistoryindex == -1)
            addScreen(position, track, bundle, detailId, artist);
        else if (position != mFullHistory.get(mFullHistoryindex).mPosition)
            addScreen(position, track, bundle, detailId, artist);
    }

    /**
     * Steps back one page without animation. The change-order page restores the player action bar,
     * the online album page closes every page at once, and any other page pops the top entry and
     * reopens the one below. It expects the history to be non-empty, since it reads the top entry
     * first.
     */
    private void backScreen() {
        mSkipAnimation = true;

        if (mFullHistory.get(mFullHistoryindex).mPosition == CLASS_INDEX_FULLCHANGWORDER)
            mActionBar.setCustomView(mVFullAction);
        // Leaving the online album page clears the whole stack, so the pop below is skipped and
        // setIconView hides the frame.
        if (mBundle.getInt("player_screen") == CLASS_INDEX_INFORMATION_ONLINE) {
            flFullFrame.removeAllViews();
            mFullHistory.clear();
            mFullHistoryindex = -1;

            if (Touch) {
                inPageChangeIcon();
                Touch = false;
            }
            FrameScreen = false;
            mBundle.putInt("player_screen", -1);
            position_screen = mBundle.getInt("player_screen", -1);
            showMenuItems(position_screen);
        }

        // Removing the top and decrementing keeps mFullHistoryindex equal to the last index;
        // popping the only entry gives -1, and setPage then starts the bare player.
        if (mFullHistoryindex != -1) {
            mFullHistory.remove(mFullHistoryindex);
            mFullHistoryindex--;
            setPage();
        }

        setIconView();
        mSkipAnimation = false;
    }

    public static Bundle getBundleData(){
        return mBundle;
    }

    /**
     * Starts the page as a child activity under a fixed id and returns its window view for
     * embedding. The Intent carries no extras; the page arguments stay in the static mBundle,
     * which getBundleData exposes.
     */
    private View getActivityWindow(String activityName ,Class<?> activity, Bundle bundle){
        LocalActivityManager LocalMgr = getLocalActivityManager();
        LocalMgr.destroyActivity(activityName, true);
        Window w = LocalMgr.startActivity(activityName, new Intent(getApplicationContext(), activity));
        return w.getDecorView();
    }

    public static ActionBar getFullScreenPlayerActionBar() {
        return mActionBar;
    }

    /**
     * Change-order title bar built in onOptionsItemSelected; null until that item has been chosen.
     */
    public static View getFullScreenPlayerActionBarView() {
        return mVActionChangeOrder;
    }

    /**
     * Dismisses a pending basket dialog and shows a toast. The server message is preferred;
     * without one, three known codes map to network texts, and any other code shows nothing.
     */
    private void handleError(int errCode, String msg) {
        if (SLog.enabled) SLog.i("Error Toast Display Sliding errCode = " + errCode);

        if (mBasketAddDialog != null) {
            mBasketAddDialog.dismiss();
            mBasketAddDialog = null;
        }

        if (msg == null) {
            switch (errCode) {
                case ErrorCode.ERROR_UNKNOWN:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_NETWORK:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_INVALID_REQUEST:
                    AlertDialogHelper.showToast(mContext, mContext.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        } else AlertDialogHelper.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Rebuilds the add-to-album submenu: row 0 is "new my album", and each existing playlist
     * follows at order i+1. All rows share one item id, so onOptionsItemSelected tells them apart
     * by order.
     */
    private void setAddToMyAlbumSubMenu(SubMenu sub) {
        DBController dbc = DBController.getInstance(mContext);

        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(dbc.queryMyPlaylistsExceptNowPlaying());

        sub.clear();
        sub.add(0, R.id.submenu_add_to_my_album, 0, getText(R.string.new_my_album).toString());
        for (int i = 0; i < myPlaylist.size(); i++) {
            sub.add(i + 1, R.id.submenu_add_to_my_album, i + 1, myPlaylist.get(i).name);
        }
    }

    /**
     * Adds tracks to a user album by submenu order. Order 0 opens the new-album screen. Any other
     * order selects playlist order-1: mode 1 inserts directly through the content provider, and
     * other modes open the add-to-album screen. Order 2 therefore targets the second existing
     * playlist.
     */
    private void addToMyAlbum(int order, int modeSelection, int typeList, ArrayList<DBController.MyPlaylistTrack> arrIds) {
        DBController mDBController = DBController.getInstance(mContext);

        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

        MyMusic.setbFinishedMyAlbum(false);
        MyMusic.setbFinishedMyAlbumPrice(false);

        // The finished flags on MyMusic are cleared before any path runs.
        if (order == 0) {
            Intent intent = new Intent(mContext, NewMyAlbum.class);
            intent.putExtra("mode_selection", modeSelection);
            intent.putExtra("where_from", 0);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", arrIds);
            startActivity(intent);
        } else if (modeSelection == 1) {
            // Direct insert happens only while the playlist has fewer than 999 tracks and no other
            // insert is pending; otherwise the choice is dropped.
            if ((mDBController.getMyPlaylistTrackCount(myPlaylist.get(order - 1).id) < 999) && (mAddingDialog == null)) {
                mAddingDialog = ProgressDialogHelper.show(mContext, "",
                        getText(R.string.adding_to_album), true, mHandlerResultCancelPopup);

                // A non-zero typeList sends album ids of album entries (albumTrackType 1) for
                // expansion; a zero typeList sends the tracks themselves for insertion.
                if (typeList != 0) {
                    ArrayList<String> albumIds = new ArrayList<String>();
                    for (int i = 0; i < arrIds.size(); i++) {
                        DBController.MyPlaylistTrack mpt = arrIds.get(i);
                        if (mpt.albumTrackType == 1) {
                            albumIds.add(Long.toString(mpt.albumId));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("album_list_ids", albumIds);
                    mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK_LIST, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("playlist_id", myPlaylist.get(order - 1).id);
                    bundle.putString("playlist_name", myPlaylist.get(order - 1).name);
                    bundle.putParcelableArrayList("playlist", arrIds);
                    mRequestIdInsertPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_INSERT_PLAYLIST, bundle);
                }
            }
        } else {
            // Other modes let the add-to-album screen do the insert with the chosen playlist's id
            // and name.
            Intent intent = new Intent(mContext, AddToAlbum.class);
            intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
            intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", arrIds);
            startActivity(intent);
        }
    }

    /**
     * Toast for an insert result. A value equal to the requested count reports success, 0 reports
     * that nothing could be added because of the 999-track limit, and any other value reports a
     * partial add. With 5 requested and 3 returned, the partial message names 3.
     */
    private void popupInsertPlaylistResult(long newPlaylistId, int items, String playlistName) {
        if (newPlaylistId == items) {
            CharSequence text = String.format(getText(R.string.added_to).toString(), playlistName);
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        } else if (newPlaylistId == 0L) {
            CharSequence text = String.format(getString(R.string.unable_track), 999);
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        } else {
            String added_can_not = String.format(getResources().getString(R.string.no_longer_added_can_not), 999);
            CharSequence text = getText(R.string.added_to_fail) + " " + newPlaylistId + " " + getText(R.string.items) + " " + playlistName + "\n" + added_can_not;
            AlertDialogHelper.showToast(mContext, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shows the given track's art in the info icon, fit-centred with 3 px padding. A null track
     * restores the default info drawable, centred without padding.
     */
    private void updateInformationActionBar(DBController.MyPlaylistTrack currentTrack){
        Drawable invalidImage;
        if(null != currentTrack){
            try {
                Drawable imageURL = getInformationImage(currentTrack);
                mIvInfoActionBar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mIvInfoActionBar.setPadding(3, 3, 3, 3);
                mIvInfoActionBar.setImageDrawable(imageURL);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Resources res = getResources();
            invalidImage = res.getDrawable(R.drawable.ic_menu_information);
            mIvInfoActionBar.setScaleType(ImageView.ScaleType.CENTER);
            mIvInfoActionBar.setPadding(0, 0, 0, 0);
            mIvInfoActionBar.setImageDrawable(invalidImage);
        }
    }

    /**
     * hostType 0 uses the cached web image for the art URL; other tracks decode it as a file path.
     */
    private Drawable getInformationImage(DBController.MyPlaylistTrack myPlaylistTrack)
            throws XmlPullParserException, IOException {
        String albumImageUri = myPlaylistTrack.albumArt;
        Drawable coverArt = null;
        if (myPlaylistTrack.hostType == 0) {
            coverArt = WebImage.getInstance().getCachedwebImage(albumImageUri);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;

            Bitmap bitmapImage = BitmapFactory.decodeFile(albumImageUri,options);
            coverArt = new BitmapDrawable(null, bitmapImage);
        }

        return coverArt;
    }

    /**
     * Adds a 3D tilt around the Y axis to a slide. The angle rises quickly, peaks at about 20
     * degrees at 28% of the animation, then returns to flat. direction picks the sign of the tilt
     * and the pivot.
     */
    class CameraAnim extends Animation {

        private Camera camera;

        private float cx;
        private float cy;

        private boolean direction;
        private float zLocation;

        public CameraAnim(boolean _direction, float _zLocation){
            direction = _direction;
            zLocation = _zLocation;
        }

        /**
         * The centre and camera are set up here, where the view size is known; the centre uses
         * integer halves of width and height.
         */
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            cx = width/2;
            cy = height/2;
            camera = new Camera();
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        /**
         * Rising part: 0.28 * 71.4 is about 20 degrees. Falling part: (1 - 0.28) * 27.7 is about
         * 20 degrees at the same point, reaching 0 at the end, so the angle is continuous.
         */
        protected void applyTransformation(float it, Transformation t) {
            // it : interpolatedTime
            float temp = 0.0f;
            if(it <= 0.28f){
                temp = it * 71.4f;
            }else{
                temp = (1 - it) * 27.7f;
            }

            camera.save();
            // The camera sits at z = zLocation, -8 here, which sets how strong the perspective
            // looks.
            camera.setLocation(0.0f, 0.0f, zLocation);

            // direction selects the sign of the rotation and the pivot used below
            camera.rotateY(direction ? temp : -temp);

            Matrix matrix = t.getMatrix();
            camera.getMatrix(matrix);
            camera.restore();

            // pre- and post-translate move the pivot: true rotates about a point half a width left
            // of the view's left edge, false about its right edge, both at mid-height.
            if(direction){
                matrix.preTranslate(1 * cx, -cy);
                matrix.postTranslate(-1 * cx, cy);
            }else{
                matrix.preTranslate(-2 * cx, -cy);
                matrix.postTranslate(2 * cx, cy);
            }
        }
    }

    /**
     * Shows the cached lyric of the current track, fading it in when bUseAni is set, and marks the
     * panel as open. A track without lyrics hides the panel instead.
     */
    void showLyricPanel(boolean bUseAni) {
        if (mLyricData == null) mMusicLyric = null;
        else                    mMusicLyric = mLyricData.new_lyrics;

        if (mMusicLyric != null) {
            mShowLyric = true;
            mLyricTextView.setText(mMusicLyric);
            mViewLyricLayout.setVisibility(View.VISIBLE);

            if (bUseAni) {
                mViewLyricLayout.startAnimation(mFrameLayoutLyricAnimation);
            }
        }
        else {
            // no lyric for this track, just hide the panel
            mViewLyricLayout.setVisibility(View.GONE);
            mLyricTextView.setText(mMusicLyric);
        }
    }

    /**
     * Hides the panel with a fade-out only when it is visible and lyrics were loaded; mShowLyric
     * is cleared so the next track does not reopen it.
     */
    void hideLyricPanel() {
        // do nothing if lyrics is null
        if (mMusicLyric == null) {
            return;
        }

        if (mViewLyricLayout.getVisibility() == View.VISIBLE) {
            mShowLyric = false;
            mViewLyricLayout.setVisibility(View.GONE);
            mViewLyricLayout.startAnimation(mFrameLayoutLyricFadeOutAnimation);
        }
    }

    /**
     * Applies the preset for a dialog row. A non-user preset equal to the stored one is ignored,
     * the user preset opens its own editor instead of saving, and the auto preset first derives a
     * genre mode from the playing track. The value is then saved and applied.
     */
    private void setRealEq(int index) {
        int value = sEqualizerRealValue[index];

        if (value != SoundAliveUtil.SOUNDALIVE_PRESET_USER &&
                (mSettingController.readSoundAlive() == value)) {
            SLog.e("setRealEq(index = " + index
                    + ") is not user eq and same with previous value, so can't change eq & return null.");
            return;
        }

        if(mMusicPlayHelper == null) {
            SLog.e("setRealEq(index = " + index + ") coreplayer is null, so can't change eq & return null.");
            return ;
        }

        // Auto mode stores the genre-derived mode before the preset is saved; a failed lookup is
        // only logged, and the save still happens.
        switch (value) {
            // auto: derive the equalizer from the playing track's genre
            case SoundAliveUtil.SOUNDALIVE_PRESET_AUTO:
                try {
                    long iAudioID = mMusicPlayHelper.getPlayingAudioId();

                    getEqFromGenre(iAudioID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // user equalizer: let the user set it up in a popup
            case SoundAliveUtil.SOUNDALIVE_PRESET_USER:
                displayUserEqPopup();
                return;
            default:
                break;
        }

        try {
            mSettingController.saveSoundAlive(value);
            mMusicPlayHelper.setR2VSMode();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the user equalizer string, loading it once from settings. Without a saved value it
     * uses eight "6|" entries, one per band of USER_EQ_FREQUENCY_COUNT.
     */
    private String getCustomEqualizer() {
        String equalizer = null;

        if (mCustomEqualizer != null) {
            equalizer = mCustomEqualizer;
        } else {
            mCustomEqualizer = mSettingController.readSoundAliveUserSet();

            if (mCustomEqualizer == null) {
                mCustomEqualizer = "6|" + "6|" + "6|" + "6|" + "6|"
                        + "6|" + "6|" + "6|";
            }
            equalizer = new String(mCustomEqualizer);
        }

        return equalizer;
    }

    /**
     * Opens the user equalizer editor unless one is already showing; the volume keys in it control
     * the music stream.
     */
    private void displayUserEqPopup() {
        if (null == mUserEqDialog || !mUserEqDialog.isShowing()) {

            UserEqualizer userEqualizer = new UserEqualizer(FullScreenPlayer.this);
            mUserEqDialog = userEqualizer.createUserEqDialog();
            mUserEqDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);

            mUserEqDialog.show();
        }
    }

    /**
     * Builds the single-choice preset dialog; choosing a row applies it through setRealEq and
     * closes the dialog.
     */
    private void createSoundAliveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence militaryAlphaItems[] = getResources().getTextArray(R.array.sSoundAliveString);

        int selection = 0;
        mSettingController = new SettingPreferenceCheck(MusicHub.getInstance());

        // Preselects the row whose mapped value equals the stored preset; row 0 stays selected
        // when none matches.
        for(int i=0; i<sEqualizerRealValue.length ; i++) {
            if(mSettingController.readSoundAlive() == sEqualizerRealValue[i]) {
                selection = i;
                break;
            }
        }

        builder.setSingleChoiceItems(militaryAlphaItems, selection, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setRealEq(item);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getText(R.string.cancel), null);
        mAlertDialogSelectEqualizer = AlertDialogHelper.createDialog(this, builder);
        mAlertDialogSelectEqualizer.setTitle(getText(R.string.sound_alive));

        // Back on key-up dismisses the dialog. The listener returns true for every key, so the
        // dialog gets no other key handling.
        mAlertDialogSelectEqualizer.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Looks up the genre of the playing track in the media store and stores the matching equalizer
     * mode in the shared auto-genre field. A negative id, a missing row or a null genre all leave
     * mode 0.
     */
    private void getEqFromGenre(long iAudioID) {
        int modeAuto = 0;

        if (iAudioID < 0) {
            if (SLog.enabled) SLog.e("SettingsMenuOnClickListener : SoundAliveUtil.R2VS_MODE_AUTO , iAudioID < 0");
        } else {
            Uri musicUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, iAudioID);
            Cursor mediaCursor = getContentResolver().query(musicUri,
                    new String[] {"genre_name"}, null, null, null);

            String strGenre = null;
            if (mediaCursor != null && mediaCursor.getCount() > 0) {
                mediaCursor.moveToFirst();
                strGenre = mediaCursor.getString(0);
            }
            // The cursor is closed whether or not a row was read.
            if (mediaCursor != null ) mediaCursor.close();

            if (strGenre != null) modeAuto = SoundAliveUtil.getEqDefined(strGenre);
        }

        SoundAliveUtil.autoeq_genre = modeAuto;
    }


    /**
     * Detects horizontal flings on the player: right-to-left goes to the next track and
     * left-to-right to the previous. A swipe needs over 100 px of travel and over 150 px/s
     * horizontal speed.
     */
    public class OnAlbumArtGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int SWIPE_MIN_DISTANCE = 100;
        private final int SWIPE_MAX_OFF_PATH = 900;
        private final int SWIPE_THRESHOLD_VELOCITY = 150;

        /**
         * Returning true from onDown lets the detector follow the rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = true;

            // Flings are consumed but ignored while a skip is under way, a slide is running, or
            // there is nothing to skip to.
            if (bIsSkipFlingEvent || mIsAnimationWorking || mMusicPlayHelper.getTrackList().size() <= 1) {
                return result;
            }
            if (e2 != null && e1 != null) {
                try {
                    // A horizontal travel above 900 px is rejected. With e1.x 500, e2.x 350 and
                    // velocityX -800, the travel is 150 px, which exceeds 100, and the speed
                    // exceeds 150, so the next track is requested.
                    if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH) {
                        return false;
                    }

                    // right to left swipe
                    if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mFlingHandler.sendEmptyMessage(FLING_IMAGE_TO_LEFT);
                    } // left to right swipe
                    else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        mFlingHandler.sendEmptyMessage(FLING_IMAGE_TO_RIGHT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
