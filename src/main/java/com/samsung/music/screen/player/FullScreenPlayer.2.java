package com.samsung.music.screen.player;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.player.ServicePlayer;
import com.samsung.utility.lyrics.LyricsReader;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;
import java.util.ArrayList;

public class FullScreenPlayer extends ActivityGroup {
	
	public static Context mContext = null;
	
	private DBController.MyPlaylistTrack mMyPlaylistTrack = null;    	
	private ProgressDialogHelper mAddingDialog;  
	/**
	 * Static, so this flag and the page history below are shared by every instance and outlive
	 * each activity.
	 */
	private static boolean mUserSeek = false;
	public static int mDuration = 0;

	private static Boolean Touch = false;
	private static Boolean FrameScreen = false;
	private boolean romote = true;
	
	private static Bundle mBundle = new Bundle();
	private static int mFullHistoryindex = -1;
	private static ArrayList<ScreenView> mFullHistory = new ArrayList<ScreenView>();

	
	private long mRequestIdInsertPlaylist;
	private long mRequestIdAddBasketInfo;	
	
	
	private static MusicPlayHelper mMusicPlayHelper = null;
	
	
	public  RelativeLayout.LayoutParams progressBarLayoutParams;
	private ProgressDialogHelper mBasketAddDialog;
	private static DBController mDBController;

	public static FrameLayout flFullFrame;
	private View vFullbottom;
	
	private ImageView mIvRepeat;
	private ImageView mIvShuffle;
	private TextView mTime;
	private ImageView mIvVolume;


	private boolean mIsTouchVolume;
	
	private ContentProviderHelper mContentProviderHelper;
	private long mRequestIdGetBasketItem;
	private long mRequestIdAlbumDetail;
	private static Utils mUtils = new Utils();
	private SeekBar mSbVolume;

	private int position_screen;
	private ImageView mIvProgressBar;
	
	private View.OnClickListener fullFrameClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on the frame closes an open sub-page and goes back to the default page (8).
			// With no sub-page open, it toggles the page-change icons instead.
			if(FrameScreen == true){
				setActionBar();
				flFullFrame.removeAllViews();
				// Passing the list to its own removeAll empties it. The index then goes back to
				// -1, which means no history.
				mFullHistory.removeAll(mFullHistory);
				mFullHistoryindex = -1;
				if(Touch == true){
					inPageChangeIcon();
					Touch = false;
				}
				FrameScreen = false;
				// Writing -1 and reading it back always gives -1, the no-sub-page menu state.
				mBundle.putInt("player_screen",-1);
				position_screen= mBundle.getInt("player_screen", -1);
				showMenuItems(position_screen);
				setIconView();
				setStartPage(8, null, null, null);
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

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListner = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
			if(track == null) return;
			// Streamed tracks (hostType not 1) ignore a thumb position past the buffered part.
			// That limit is mDuration * loading / 100. For example, with a duration of 200000 and
			// loading at 40, positions above 80000 return here before the label or the bar
			// changes. Nothing is accepted while loading is 0 or below.
			if ((track.hostType != 1) && (mMusicPlayHelper.getProgressLoading() <= 0 || (mDuration * mMusicPlayHelper.getProgressLoading() / 100 < seekBar.getProgress()))) {
				return;
			}

			mTime.setText(mUtils.calcDuration(progress));
			
			// seekDone is cleared on every change, so onStopTrackingTouch still seeks at release
			// unless this very change already did.
			seekDone = false;
			int threshold;
			if ( track.hostType == 1 ) {
				threshold = 15000;
			} else {
				threshold = 5000;
			}

			// seek while dragging once the thumb has moved far enough
			if (fromUser) {
				// While dragging, a seek is sent only when the thumb is at least threshold away
				// from the last seek point, which keeps seeks rare. With a threshold of 5000,
				// going from 10000 to 14000 sends nothing, and going on to 15000 seeks and moves
				// the baseline to 15000.
				if( Math.abs(prevProgress - progress) >= threshold ) {
					mMusicPlayHelper.setSeekTo(progress);
					prevProgress = progress;
					seekDone = true;
				}
			}

			int progressLoading = mMusicPlayHelper.getProgressLoading();
			int progressBarLayoutparamsWidth;
			if(Utils.getDeviceScreenConfiguration(mContext) ==2){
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



			progressBarLayoutParams = (RelativeLayout.LayoutParams) mIvProgressBar.getLayoutParams();
			if(mDuration > 0) {
				// The overlay width is scaled to the bar width for this screen. For example, 504 *
				// 30000 / 120000 = 126. A zero or unknown duration gives an empty overlay rather
				// than a division by zero.
				progressBarLayoutParams.width = progressBarLayoutparamsWidth*progress/mDuration;
			} else {
				progressBarLayoutParams.width = 0;
			}
			// Widths at or under the thumb width collapse to 0. Larger ones are extended by the
			// thumb width, so 126 becomes 136.
			if(progressBarLayoutParams.width > PROGRESS_BAR_THUMB_WIDTH) {
				progressBarLayoutParams.width = progressBarLayoutParams.width + PROGRESS_BAR_THUMB_WIDTH;
			} else {
				progressBarLayoutParams.width = 0;
			}
			mIvProgressBar.setLayoutParams(progressBarLayoutParams);

			// For non-local tracks, a user drag past the buffered limit is pulled back to that
			// limit. This is skipped while loading is 0, so the thumb is not pinned at the start.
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

		public void onStartTrackingTouch(SeekBar seekBar) {
			mUserSeek = true;
			// Baseline for the drag threshold in onProgressChanged.
			prevProgress = seekBar.getProgress();
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// At release, seek only if the drag never triggered a seek. hostType 1 tracks may jump
			// anywhere. Others are limited to the buffered range and need some loading progress.
			if ( !seekDone ) {
				if(mMusicPlayHelper != null) {
					DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
					if ( track != null ) {
						if ( track.hostType == 1 || (mMusicPlayHelper.getProgressLoading() > 0 && mDuration * mMusicPlayHelper.getProgressLoading() / 100 >= seekBar.getProgress()) )
							mMusicPlayHelper.setSeekTo(seekBar.getProgress());
					}
				}
			}
			// Cleared last, after any final seek has been issued.
			mUserSeek = false;
		}
	};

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
	
	private ImageView mAlbumImage;
	
	private final int STOP_ANIMATION = 0;
	private final int FF_ANIMATION = 1;
	private final int REW_ANIMATION = 2;
	
	private final int PROGRESS_BAR_WIDTH = 504;
	private final int PROGRESS_BAR_WIDTH_PORT = 428;
	private final int PROGRESS_BAR_WIDTH_XLARGE = 470;
	private final int PROGRESS_BAR_WIDTH_PORT_XLARGE = 490;
	/**
	 * Widths up to this value draw no overlay. Wider ones get this amount added.
	 */
	private final int PROGRESS_BAR_THUMB_WIDTH = 10;

	
	private int mAnimationType;
	
	/**
	 * Nine entries. The page numbers passed to setStartPage in this class run from 0 to 8.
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
	
	private boolean bPressedFF = false;
	private boolean bPressedREW = false;
	private int mSkipCount = 0;
	
	private long mAlbumArt = 0;		

	private long mRequestIdGetImage;	
	
	private boolean bPause = false;
	
	private boolean mIsButtonFF_REW = false;
	
	private boolean bCallShowMenuPanel = false;
	private boolean bShowMenuPanel = false;
	
	private boolean bIsSkipFlingEvent = false;
	
	private boolean isTouch = false;
	
	
	
/* Lyric Adjustments - Start*/	
	protected String mMusicLyric = null;
	protected TextView mLyricTextView = null;
	protected ViewGroup mViewLyricLayout = null; 
	
	protected LyricsReader mLyricManager = null;
	protected LyricData mLyricData = null;	
	
	private boolean mShowLyric = false;
/* Lyric Adjustments - End*/
	
	
	/**
	 * Equalizer Dialog
	 */
	private final int USER_EQ_FREQUENCY_COUNT=8;
	private AlertDialogHelper mAlertDialogSelectEqualizer = null;
    private AlertDialog mUserEqDialog = null;
	private int[] mBeforeCustomEqArray=new int[USER_EQ_FREQUENCY_COUNT];
	private int[] mCustomEqArray=new int[USER_EQ_FREQUENCY_COUNT];
	
    private final int [] sEqualizerRealValue = {
    		-1,
    		1,
    		2,
    		3,
    		4,
    		5,
    		0,
    		6,
    		7,
    		8,
    		9,
    		10,
    		11,
    		12,
    		13
    };

    private View.OnClickListener mClickListenerPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener ClickListenerPlayer = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The control buttons react only while the bottom bar is visible.
            if (vFullbottom.getVisibility() != View.GONE) {
                switch (v.getId()) {
                case R.id.iv_playerfull_ch:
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
                    // Any shuffle toggle turns looping off. Repeat-one is the only mode that
                    // loops.
                    mMusicPlayHelper.setLooping(false);
                    break;
                case R.id.iv_playerfull_repeat: {
                    // cycle off -> repeat one -> repeat all
                    int repeatMode = mMusicPlayHelper.getRepeatMode() + 1;
                    // The value wraps, so 2 + 1 = 3 becomes 0.
                    if (repeatMode > 2) {
                        repeatMode = 0;
                    }
                    mMusicPlayHelper.setRepeatMode(repeatMode);
                    switch (repeatMode) {
                    case 0:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_off);
                        mMusicPlayHelper.setLooping(false);
                        break;
                    case 1:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat1);
                        mMusicPlayHelper.setLooping(true);
                        break;
                    case 2:
                        mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_all);
                        mMusicPlayHelper.setLooping(false);
                        break;
                    default:
                        break;
                    }
                    break;
                }
                case R.id.iv_playerfull_play: {
                    DBController.MyPlaylistTrack track = mMusicPlayHelper.getPlayTrack();
                    // With no play track, start from the first entry. An empty list leaves
                    // playback untouched.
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
    
    public Handler mHandlerShowCurrentPosition = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // hasMessages guards against a second tick chain. While playing with a valid progress,
            // the position refreshes and re-posts every 1000 ms. When playback stops, the chain
            // ends, with one last refresh only in player state 0.
            if (!mHandlerShowCurrentPosition.hasMessages(0)) {
                if (!mMusicPlayHelper.isPlaying()) {
                    if (mMusicPlayHelper.getPlayerState() == 0) {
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
    
	private final Handler mHandler =new Handler() {        					
			
			public void handleMessage(Message msg){						

				// Messages 1 and 3 re-queue themselves through queueUpdate with 300 before each
				// skip, so holding FF or REW keeps skipping. Messages 2 and 4 remove the pending 1
				// or 3 to stop it.
				switch ( msg.what ) {
				case 1:										
						queueUpdate(1,  300);
						skipForward();
						break;
						
				case 2:
						mHandler.removeMessages(1);
						break;
						
				case 3:
						queueUpdate(3, 300);
						skipBackword();									
						break;
						
				case 4:
						mHandler.removeMessages(3);
						break;
				}
			}									
	};			
	
    private BroadcastReceiver receiverSidePlayer =new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {                       	
            	String action = intent.getAction();
                if ( action.equals("com.samsung.music.PLAYER") ) {
                	updatePlayBtnImage();
                    
                    // Player state 4 also refreshes the full play info.
                    if (mMusicPlayHelper.getPlayerState() == 4) {
                        setFullPlayInfo();
                    }
                    
                    if ( mMusicPlayHelper.isPlaying() ) {
                        showDuration();
                        // Any pending tick is dropped before a new one is sent, so only one chain
                        // runs.
                        if (mHandlerShowCurrentPosition.hasMessages(0)) {
                            mHandlerShowCurrentPosition.removeMessages(0);
                        }
                        mHandlerShowCurrentPosition.sendEmptyMessage(0);	
                    }               
                } else if ( action.equals("com.samsung.music.PLAYER_UPDATE") ) {
                	updatePlayBtnImage();            

                    DBController.MyPlaylistTrack playerTrack = mMusicPlayHelper.getPlayTrack();
                    ArrayList<DBController.MyPlaylistTrack> trackList = mMusicPlayHelper.getTrackList();
                    // With no selected track, the first entry of a non-empty list is shown
                    // instead.
                    if (playerTrack == null && trackList.size() > 0) { 
                        playerTrack = trackList.get(0);
                    }
 
                    if (playerTrack != null) {
	                    // Track info is refreshed only when no FF/REW animation is running, so the
	                    // text does not change mid-animation.
	                    if( mAnimationType == STOP_ANIMATION) {
	                        setPlayInfo(playerTrack);
		                }
                        showContent();
                        showDuration();
                        showCurrentDuration();
	                   
	                    startAlbumArtAnimation();
                    }
                    
                } else if (action.equals("com.samsung.music.PLAYER_EXIT")) {
                	MusicHub.getInstance().setOrientation();
                	MusicHub.getInstance().autoAdjustLayout();
                	
            		// The frame, history and flags are static, so they are reset before finish().
            		// Otherwise the next instance would start with a stale history and FrameScreen
            		// still set.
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
                	
                    updateInformationActionBar(mTrack);
                }
            }
    };
    
	private View.OnClickListener mIvInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// With no sub-page open this opens the information page (2) for the current track.
        	// Otherwise it closes the sub-page like a frame tap does.
        	if(FrameScreen == false){
            DBController.MyPlaylistTrack myPlaylistTrack = mMusicPlayHelper.getCurrentTrack();

            if(myPlaylistTrack != null) {
        		setStartPage(2, myPlaylistTrack, "","");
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
        		setStartPage(8, null, null, null);
        	}
        }
    };
    
	private View.OnClickListener mCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A non-null mBasketAddDialog means an add is still pending, so a second tap does
            // nothing. It is cleared when the matching response arrives.
            if ( mBasketAddDialog == null ) {

                DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
                
                // hostType 1 tracks are never added to the basket. Tracks that isBasketCheck
                // reports as already there send no request.
                if(track != null && track.hostType != 1) {
                    
                    String albumId = Long.toString(track.albumId);
                    String trackId = Long.toString(track.audioId);
                    
                    if (MusicHub.isBasketCheck(albumId, trackId, track.title, track.album, track.artist) == false ) {
		                Bundle data = new Bundle();
		                data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
		                data.putString("album_id", albumId);
		                data.putString("track_id", trackId);
		                mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(23, data);
		                // The request id, narrowed to int, goes to the progress dialog.
		                // mHandlerResultBasketCancelPopup cancels whatever id arrives in msg.what.
		                mBasketAddDialog = ProgressDialogHelper.show(mContext, "", getText(R.string.adding_to_basket), true, mHandlerResultBasketCancelPopup, (int)mRequestIdAddBasketInfo);
                    }    		        
                }
            }
        }
	};

	private Handler mFlingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Flings do nothing unless there are at least two tracks. msg.what 0
			// (FLING_IMAGE_TO_LEFT) goes forward and 1 (FLING_IMAGE_TO_RIGHT) goes back.
			if (mMusicPlayHelper.getTrackList().size() > 1) {
				bIsSkipFlingEvent = true;
				if (msg.what == 0) {
					doFF();
				} else if (msg.what == 1) {
					doRew();
				}
				super.handleMessage(msg);
			}
		}
	};

	private final int FLING_IMAGE_TO_LEFT = 0;
	private final int FLING_IMAGE_TO_RIGHT = 1;
	
	/**
	 * Set when a drag-time seek has already been sent. It is read at release.
	 */
	private boolean seekDone = false;
	private int prevProgress = 0;

	public FullScreenPlayer() {
	    mNowPlayListClickListener = new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
	        	// Same close-and-reset sequence as the frame tap, used when a sub-page is already
	        	// open.
	        	if(FrameScreen == false){
					setStartPage(0, null, null, null);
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
					setStartPage(8, null, null, null);
				}
			}
	    };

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
		                        // Failed responses go to handleError before any request id is
		                        // matched, so no handler below sees them.
		                        if (bundle.getBoolean("response_msg") != true) {
		                            int error_code = bundle.getInt("error_code");
		                            String error_msg = bundle.getString("error_msg");
		                            handleError(error_code, error_msg);
		                        } else {
		                            if (mContentProviderHelper.checkReqestId(response, mRequestIdGetImage)) {
		                                String m_AlbumArt = bundle.getString("req_album_id");
		                                String albumImageUrl = bundle.getString("req_image_uri");		                       		                                  

		                                mAlbumArt = Long.parseLong(m_AlbumArt);
		                                DBController.MyPlaylistTrack playerTrack = mMusicPlayHelper.getPlayTrack();
		                                if(playerTrack == null){
		                                	playerTrack = mMyPlaylistTrack;
		                                }
		                                // The art is applied only if the response's album still
		                                // matches the track now playing. A late reply for an
		                                // earlier track is dropped. With no play track, the cached
		                                // mMyPlaylistTrack is compared instead.
		                                if(mAlbumArt == playerTrack.albumId ){
		                                	mAlbumImage.setImageDrawable(WebImage.getInstance().getCachedwebImage(albumImageUrl));
		                                }

		                            } else if	(mContentProviderHelper.checkReqestId(response, mRequestIdAlbumDetail)) {
		                                CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository.getData(response.reqId);
		                                if( albumInfo != null  ) {
		                                	String m_AlbumArtUrl = albumInfo.m_AlbumArtUrl;
		                                	WebImage.getInstance().getDrawableWebImage(m_AlbumArtUrl);		                                
		                                }
		                            } else if (mContentProviderHelper.checkReqestId(response, mRequestIdAddBasketInfo)) {
		                                if (bundle.getBoolean("response_msg")) {
		                                    // A success reply can still carry an errorCode string.
		                                    // That case is shown as a basket error toast and the
		                                    // stored basket info is left unchanged.
		                                    if (bundle.getString("errorCode") != null) {
		                                    	AlertDialogHelper.basketErrorToast(bundle, mContext, mBasketAddDialog);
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
			                                
			                                // Only playlist type 1 reloads the list and asks the
			                                // mini player to refresh.
			                                if (mMusicPlayHelper.getPlaylistType() == 1) {
			                                    mMusicPlayHelper.updateList();
			                                    Intent forceIntent = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
			                                    sendBroadcast(forceIntent);
			                                }
			                                
			                                long error_code = bundle.getLong("error_code");
			                                int itemCount = bundle.getInt("req_playlist_size");
			                                String playlistName = bundle.getString("req_playlist_name");
			                    		
			                                popupInsertPlaylistResult(error_code, itemCount, playlistName);
		                            	}
		                            }
		                        }
		                    }		                    
		                } else if (action.equals("full_player")) {

	                    	// The index comes from the extra and defaults to 0. If it gives no
	                    	// track, playback falls back to the first entry. An empty list returns
	                    	// without starting.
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
		                	
		                	DBController.MyPlaylistTrack mTrack = (DBController.MyPlaylistTrack)intent.getParcelableExtra("player_information_data");
		                	setStartPage(3, mTrack, "","");
		                	
		                } else if (action.equals("full_information_detail")) {
		                	
		                	setStartPage(4, null, "", "");
		                	
		                } else if (action.equals("full_information_online")) {
		                	int screenIndex  = intent.getIntExtra("screen_data",0);
		                	// When screen_data is 1 the album id arrives as a String. Otherwise it
		                	// is a long extra, and a missing value becomes "0".
		                	if(screenIndex == 1){
		                		String mAlbumID = intent.getStringExtra("data");
		                		
		                		if(InformationOnline.getInstance() != null){
		                			InformationOnline.getInstance().setbLoadCompleteCheck(mAlbumID);
		                		}
		                		
		                		setStartPage(5, null, mAlbumID, "");
		                	}else{
		                		long mAlbumID = intent.getLongExtra("data", 0);
		                		String mAlbumIDStr = Long.toString(mAlbumID);
		                		
		                		if(InformationOnline.getInstance() != null){
		                			InformationOnline.getInstance().setbLoadCompleteCheck(mAlbumIDStr);
		                		}
		                		
		                		setStartPage(5, null, mAlbumIDStr, "");
		                	} 
		                } else if(action.equals("full_information_online_artist")) {
		                	String mDetailId = intent.getStringExtra("detail_id");
		                	setStartPage(6, null, mDetailId, "");
		                } else if(action.equals("full_information_online_top")) {
		                	String mDetailId = intent.getStringExtra("detail_id");
		                	String mAlbumArtist = intent.getStringExtra("detail_artist_title");
		                	setStartPage(7, null, mDetailId, mAlbumArtist);
		                } else if(action.equals("full_player_error")) {
		            		// On error, step back through the page history if there is one.
		            		// Otherwise close the player.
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
				if ( mAddingDialog != null ) {
					mAddingDialog.dismiss();
					mAddingDialog = null;
				}
				
				// The cancelled id is overwritten with -1, so mRequestIdInsertPlaylist no longer
				// holds it.
				mContentProviderHelper.cancelMessage(mRequestIdInsertPlaylist);
				mRequestIdInsertPlaylist = -1;
			}				    
		};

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
	        			// Updates are skipped while mIsTouchVolume is set, so the volume bar is
	        			// not moved under the user's finger.
	        			if( intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", 0) == 3 && mIsTouchVolume == false) {
	        				int mCurrentVolume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);

	        				if ( MusicHub.getInstance().checkMusicMuteState() ) {
	        					mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume_mute));
	        				} else {
	        					mIvVolume.setImageDrawable(getResources().getDrawable(R.drawable.selector_music_full_btn_volume));
	        				}

	        				if(mSbVolume != null) {
	        					// The max is set before the progress, because SeekBar clamps
	        					// progress to the current max.
	        					mSbVolume.setMax(mMusicPlayHelper.getStreamMaxVolume());
	        					mSbVolume.setProgress(mCurrentVolume);
	        				}
	        			}
	        		} else if("android.media.RINGER_MODE_CHANGED".equals(intent.getAction())) {
	        		}
	        	}
	        }
	    };

		mHandlerResultBasketCancelPopup = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// On cancel, the shared progress dialog is closed and the basket fetch is
				// cancelled. A fresh basket-info request (29) is then sent, and its id is stored
				// in MusicHub.
				if (MusicHub.getProgressHandle() != null) {
					MusicHub.getProgressHandle().dismiss();
					MusicHub.setProgressHandle(null, 0);
				}
				
                MusicHub.getInstance().mIsGetBasketList = false;
				
				mContentProviderHelper.cancelMessage(msg.what);
				String sBasketId = mDBController.queryBasketId();

    			Bundle data = new Bundle();
    			data.putString("basket_id", sBasketId);

    			long requestId = mContentProviderHelper.sendMessage(29, data);

    			MusicHub.getInstance().mRequestIdBasketInfo = requestId;				

			}				    
		};
	}
}
