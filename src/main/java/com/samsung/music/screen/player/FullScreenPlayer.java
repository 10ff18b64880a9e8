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

public class FullScreenPlayer extends ActivityGroup {
	
	public class LyricData {
    	public String filePath	= null;
    	public int tagType		= 0;
    	public String new_lyrics	= null;
    	public String old_lyrics	= null;
    	public int position		= 0;
    	

    	/**
    	 * Only the file path is taken. The other fields are reset to the same defaults as their
    	 * initializers, leaving both lyric strings null and position 0 until they are filled in.
    	 */
    	public LyricData(String filePath){
    		this.filePath	= filePath;
    		tagType			= 0;
    		new_lyrics		= null;
    		old_lyrics		= null;
    		position		= 0;
    	}
    }
	
	private static final long LONG_PRESS_TIME = 300;
	
	/**
	 * Codes for starting and ending a forward or backward skip. The four values are distinct and
	 * must stay so, or the two directions and phases could not be told apart.
	 */
	private static final int START_SKIP_FORWARD = 1;
	private static final int END_SKIP_FORWARD = 2;
    private static final int START_SKIP_BACKWARD = 3;
    private static final int END_SKIP_BACKWARD = 4;
    /**
     * Skip steps in milliseconds, each double the one before: 1000, 2000, 4000, 8000 and 16000.
     * Valid indices run from 0 to 4, so any counter used to pick a step must be capped at 4.
     */
    private static final int[] SKIP_TIME = {1*1000, 2*1000, 4*1000, 8*1000, 16*1000};
    
    private static DBController mDBController;
    private static MusicPlayHelper mMusicPlayHelper;
    

    private static  View mVFullAction;
    public static FrameLayout flFullFrame;
    private static View vFullFrame;
    /**
     * Boxed Boolean fields that start as false and must not be set to null. Using them in a
     * condition unboxes them, and a null would throw NullPointerException.
     */
    private static Boolean Touch=false;
	private static Boolean FrameScreen =false;
	private static View mVActionChangeOrder;
    
    private static Utils mUtils = new Utils();
    private static boolean mUserSeek = false;
    public static int mDuration = 0;
    
    private static ActionBar mActionBar;
    /**
     * One static Bundle shared by all instances, so values put in by one instance are still there
     * for the next.
     */
    private static Bundle mBundle = new Bundle();
    /**
     * Index into mFullHistory, where -1 means no entry is current, which matches the list starting
     * empty. Any other value must stay below mFullHistory.size().
     */
    private static int mFullHistoryindex = -1;
    
    /**
     * Static, so the history is shared by every instance of this activity and outlives a single
     * instance within the process.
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
    	 * Stores the given track and bundle references as they are, without copying, so later
    	 * changes the caller makes to that bundle are seen through this entry. None of the
    	 * arguments is checked, so any reference may be null.
    	 */
    	public ScreenView(int position,DBController.MyPlaylistTrack MyPlaylistTrack, Bundle bundle,String detailId,String Artist){
    		mPosition = position;
    		mtrack = MyPlaylistTrack;
    		this.bundle= bundle;
    		mdetailId = detailId;
    		mArtist = Artist;
    	}
    }
	
    public static Context mContext = null;
    
    
	private ImageView mCartActionBar;
	private ImageView mIvInfoActionBar;
	
	private ImageView mNowPlayListActionBar;
	private ImageView mCart;
	private ImageView mIvInfo;
	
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

	
	private boolean mIsPlaying;
	private boolean bPressedREW;
	private boolean bPressedFF;
	private int mSkipCount;
	private Bitmap mDefaultBitmap;
	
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
     * Blank final fields: every constructor must assign each of them exactly once, or the class
     * does not compile. Since the system creates activities through the no-argument constructor,
     * these values are fixed before onCreate runs.
     */
    private final int ALBUM_IMAGE_CENTER_X_LAND;
    private final int ALBUM_IMAGE_CENTER_Y_LAND;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_LAND;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_LAND;
    
    private final int ALBUM_IMAGE_CENTER_X_PORT;
    private final int ALBUM_IMAGE_CENTER_Y_PORT;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_PORT;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_PORT;
    
    private final int ALBUM_IMAGE_CENTER_X_LAND_XLARGE;
    private final int ALBUM_IMAGE_CENTER_Y_LAND_XLARGE;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_LAND_XLARGE;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_LAND_XLARGE;
    
    private final int ALBUM_IMAGE_CENTER_X_PORT_XLARGE;
    private final int ALBUM_IMAGE_CENTER_Y_PORT_XLARGE;
    
    private final int ALBUM_IMAGE_TEMP_CENTER_X_PORT_XLARGE;
    private final int ALBUM_IMAGE_TEMP_CENTER_Y_PORT_XLARGE;
    
    private final int ANIMATION_DURATION;
    
    private final int STOP_ANIMATION;
    private final int FF_ANIMATION;
    private final int REW_ANIMATION;
    
    private final int PROGRESS_BAR_WIDTH;
    private final int PROGRESS_BAR_WIDTH_PORT;
    private final int PROGRESS_BAR_WIDTH_XLARGE;
    private final int PROGRESS_BAR_WIDTH_PORT_XLARGE;
    
    private final int PROGRESS_BAR_THUMB_WIDTH;
    
    private DBController.MyPlaylistTrack mMyPlaylistTrack;
    private long mAlbumArt;
    
    private boolean bPause;
    private boolean romote;
    
    private boolean bCallShowMenuPanel;
    private boolean bShowMenuPanel;
    
    /**
     * Consecutive values from 0 to 8, so they can serve directly as array indices. Adding one
     * means keeping the sequence without gaps.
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
    
    private Class<?>[] mClasses;
    
    protected GestureDetector mGestureDetector;
    
    private boolean bIsSkipFlingEvent;
    
    private boolean mIsAnimationWorking;
    
    private final int FLING_IMAGE_TO_LEFT;
    private final int FLING_IMAGE_TO_RIGHT;
    
    private boolean isTouch;

    protected String mMusicLyric;
    
    protected TextView mLyricTextView;

    protected ViewGroup mViewLyricLayout;
    protected LyricsReader mLyricManager;
    protected LyricData mLyricData;
    
    private boolean mShowLyric;
    
    private final int USER_EQ_FREQUENCY_COUNT;
    
    private AlertDialogHelper mAlertDialogSelectEqualizer;
    private AlertDialog mUserEqDialog;
    private int[] mBeforeCustomEqArray;
    private int[] mCustomEqArray;
    
    /**
     * Only the reference is final, so the elements of the array can still be changed.
     */
    private final int[] sEqualizerRealValue;
	private boolean mIsTouchVolume;
	private boolean mIsButtonFF_REW;
	
	private String mCustomEqualizer;
	private String mCustomEqString;
	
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
	private int mAnimationType;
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
	
	private View.OnClickListener fullFrameClickListener;
	private View.OnClickListener fullFramelayoutClickListener;
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListner;
	private int prevProgress;
	private boolean seekDone;
	private View.OnClickListener mClickListenerPlayer;
	private View.OnClickListener ClickListenerPlayer;
	public Handler mHandlerShowCurrentPosition;
	/**
	 * Like the other final handlers and receiver here, it is assigned exactly once at construction
	 * and never replaced. Code that holds it sees the same object for the whole life of the
	 * instance.
	 */
	private final Handler mHandler;
	private BroadcastReceiver receiverSidePlayer;
	private View.OnClickListener mIvInfoClickListener;
	private View.OnClickListener mCartClickListener;
	private View.OnClickListener mNowPlayListClickListener;
	private BroadcastReceiver mContentReceiver;
	private Handler mFlingHandler;
	public final Handler mHandlerResultCancelPopup;
	private final BroadcastReceiver mSystemReceiver;
	private BroadcastReceiver mVolumeChangeReceiver;
	public final Handler mHandlerResultBasketCancelPopup;
}
