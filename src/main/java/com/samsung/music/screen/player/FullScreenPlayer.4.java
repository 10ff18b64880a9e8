package com.samsung.music.screen.player;
import android.app.ActivityGroup;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;

public class FullScreenPlayer extends ActivityGroup {

    private static MusicPlayHelper mMusicPlayHelper;
    private static Boolean Touch = false;
    private static Utils mUtils = new Utils();
    private static boolean mUserSeek = false;
    public static int mDuration = 0;
    public static Context mContext = null;
    private ImageView mAlbumImage;
    private ImageView mAlbumImageNext;
    private ImageView mAlbumImageNextTemp;
    private ImageView mAlbumImageNextNext;
    private ImageView mAlbumImagePrev;
    private ImageView mAlbumImagePrevTemp;
    private ImageView mAlbumImagePrevPrev;
    private int mAnimationType;
    private LinearLayout mLlFullTitle;
    private LinearLayout mLlFullTitlePrev;
    private View vFullicon, vFullbottom;
    private boolean bPressedREW, bPressedFF;
    private ImageView mIvPlay, mIvPrev, mIvForward, mIvRepeat, mIvShuffle,
            mIv5_1Ch;
    private TextView mTitle, mSubTitle1, mSubTitle2, mTrackNumber, mTitlePrev,
            mSubTitle1Prev, mSubTitle2Prev;
    private RelativeLayout mFullPlayerTitle;
    private View mFullPlayerSeekBar;
    private SeekBar mSeekBar;

    private ImageView mIvProgressBar;

    // playing time (from-to)
    private TextView mTime;

    private TextView mMaxTime;
    public RelativeLayout.LayoutParams progressBarLayoutParams;

    private RelativeLayout mRlAlbumImage;
    private RelativeLayout mRlAlbumImagePrev;
    private RelativeLayout mRlAlbumImageNext;
    private RelativeLayout mRlAlbumImagePrevTemp;
    private RelativeLayout mRlAlbumImageNextTemp;
    private RelativeLayout mRlAlbumImagePrevPrev;
    private RelativeLayout mRlAlbumImageNextNext;
    private ImageView mIvFullPlayerDim;
    private ImageView mCart;
    private Animation mLightingEffectNew;
    private Animation mLightingEffectPrev;

    private View vFull;

    public static FrameLayout flFullFrame;

    private DBController.MyPlaylistTrack mMyPlaylistTrack;

    protected GestureDetector mGestureDetector;

    private boolean isTouch = false;

    private boolean mIsAnimationWorking;
    private int mSkipCount;
    protected TextView mLyricTextView;
    protected ViewGroup mViewLyricLayout;
    protected LyricData mLyricData;
    private boolean mIsButtonFF_REW;
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListner;
    private View.OnClickListener mClickListenerPlayer;
    private View.OnClickListener ClickListenerPlayer;
    private View.OnClickListener mCartClickListener;

    /**
     * Inflates the full-screen player and binds the title, album-art, repeat, shuffle and cart
     * views. It then fills them from the current playback state.
     */
    private void setViews() {
        setContentView(R.layout.player_full);
        vFullicon = findViewById(R.id.full_top);
        vFullbottom = findViewById(R.id.full_bottom);

        mGestureDetector = new GestureDetector(this,
                new OnAlbumArtGestureListener());

        PlayerBaseOnTouchListener mTouchHandler = new PlayerBaseOnTouchListener(
                mGestureDetector);
        mTouchHandler
                .setHandler(new PlayerBaseOnTouchListener.TouchHandler() {
                    public void doHandle(int action) {
                        switch (action) {
                            case 1:
                                // Each event with action 1 flips Touch between true and false.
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

        flFullFrame = (FrameLayout) findViewById(android.R.id.tabcontent);

        mTime = (TextView) findViewById(R.id.tv_playerfull_start);
        mMaxTime = (TextView) findViewById(R.id.tv_playerfull_end);

        mFullPlayerTitle = (RelativeLayout) findViewById(R.id.full_title);
        mLlFullTitle = (LinearLayout) findViewById(R.id.ll_full_title);
        mTitle = (TextView) findViewById(R.id.tv_playerfull_title);
        // The selected state lets the text scroll when the layout uses marquee ellipsizing.
        mTitle.setSelected(true);
        mSubTitle1 = (TextView) findViewById(R.id.tv_playerfull_subtitle1);
        mSubTitle1.setSelected(true);
        mSubTitle2 = (TextView) findViewById(R.id.tv_playerfull_subtitle2);
        mSubTitle2.setSelected(true);
        mTrackNumber = (TextView) findViewById(R.id.tv_track_num);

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

        mRlAlbumImagePrevPrev.setOnTouchListener(new View.OnTouchListener() {
            float touchX, touchY;

            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap fires if the finger moved less than 100 px on either axis. Only a move
                    // of 100 or more on both axes is ignored.
                    if (Math.abs(touchX - event.getX()) < 100
                            || Math.abs(touchY - event.getY()) < 100) {
                        doRewRew();
                    }
                    // Cleared so the next gesture starts from fresh coordinates.
                    touchY = touchX = 0;
                }
                // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP of the
                // same gesture.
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

        mIvRepeat = (ImageView) findViewById(R.id.iv_playerfull_repeat);
        // The listener field is read now. If ClickListenerPlayer is assigned only after setViews
        // runs, these views keep whatever value it had at this point.
        mIvRepeat.setOnClickListener(ClickListenerPlayer);
        setRepeatImage();

        mIvShuffle = (ImageView) findViewById(R.id.iv_playerfull_shuffle);
        mIvShuffle.setOnClickListener(ClickListenerPlayer);

        // mMusicPlayHelper must already be set when setViews runs; this is its first use here.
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

        vFull = findViewById(R.id.fl_player);
        vFull.setOnTouchListener(mTouchHandler);
        // Must run before showDuration and showCurrentDuration, because it assigns mSeekBar and
        // mIvProgressBar, which they use.
        setFullPlayerControl();
        updatePlayBtnImage();
        showDuration();
        showCurrentDuration();

        autoShowFullScreenPlayer();

        // In landscape there is a single subtitle line. An albumTrackType 1 entry shows the album
        // as the title and the artist below it. Other tracks show the title plus "artist / album".
        // Portrait uses three lines: title, artist, album.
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
                mSubTitle2.setVisibility(View.VISIBLE);
                // set title
                mTitle.setText(mMyPlaylistTrack.title);

                // set sub title
                mSubTitle1.setText(mMyPlaylistTrack.artist);
                mSubTitle2.setText(mMyPlaylistTrack.album);
            }
        }
    }

    private void setFullPlayerControl() {
        mSeekBar = (SeekBar) findViewById(R.id.playerfull_seekbar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListner);

        mIvProgressBar = (ImageView) findViewById(R.id.iv_progress_bar);

        mIvPlay = (ImageView) findViewById(R.id.iv_playerfull_play);
        mIvPrev = (ImageView) findViewById(R.id.iv_playerfull_fw);
        mIvForward = (ImageView) findViewById(R.id.iv_playerfull_rw);

        mIvPrev.setOnClickListener(mClickListenerPlayer);
        mIvForward.setOnClickListener(mClickListenerPlayer);
        mIvPlay.setOnClickListener(ClickListenerPlayer);

        View.OnTouchListener mRewListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                // While the bottom controls are hidden or an album-art animation runs, presses are
                // ignored. Returning false still lets the view process the event.
                if (vFullbottom.getVisibility() == View.GONE
                        || mIsAnimationWorking) {
                    return false;
                }

                final float x = event.getX();
                final float y = event.getY();

                // Milliseconds the button has been held so far. The release handler uses it to
                // tell a short press from a hold.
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
                            // Marks that the release was already handled here, so the onClick
                            // fired by the same gesture is swallowed instead of skipping a second
                            // time.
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
                            // Any skips counted during the hold are dropped once the press is
                            // cancelled.
                            if (mSkipCount > 0) {
                                mSkipCount = 0;
                            }
                            queueUpdate(4, 0);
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
                        // bPressedFF is inverted compared to bPressedREW. Here true means the
                        // press was cancelled by leaving the button, so it starts false on each
                        // new press.
                        bPressedFF = false;
                        mIvForward.setPressed(true);
                        onFFDown();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The release is handled only if the finger never slid off the button
                        // during this press.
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
                            bPressedFF = true;
                            mIvForward.setPressed(false);
                            if (mSkipCount > 0) {
                                mSkipCount = 0;
                            }
                            queueUpdate(2, 0);
                            break;
                        }
                        break;
                }
                setIconView();
                return false;
            }
        };

        // From here mIvPrev refers to the rw view and mIvForward to the fw view, the reverse of
        // the lookups above. The click listeners set below replace the ones assigned to these
        // views earlier.
        mIvPrev = (ImageView) findViewById(R.id.iv_playerfull_rw);
        mIvForward = (ImageView) findViewById(R.id.iv_playerfull_fw);

        mIvPrev.setOnTouchListener(mRewListener);
        mIvForward.setOnTouchListener(mFFListener);

        mIvPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A click is also delivered after a touch release, because the touch listeners
                // return false. Only clicks with no handled release before them, or a second
                // click, reach doRew.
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

        // Both the album art and the lyric text toggle the lyric panel on the same gesture.
        mRlAlbumImage.setOnTouchListener(lyricHandler);
        mLyricTextView.setOnTouchListener(lyricHandler);
        // Lyrics are dropped so they are not shown for a different track.
        mLyricData = null;
    }

    /**
     * Shows the total duration of the current track and the loaded part of it
     * on the seek bar.
     */
    public void showDuration() {

        mDuration = mMusicPlayHelper.getDuration();
        mSeekBar.setMax(mDuration);
        // Loading is a percentage of the duration. Multiplying first keeps precision: duration 200
        // at 50 % gives 200 * 50 / 100 = 100.
        mSeekBar.setSecondaryProgress(mDuration
                * mMusicPlayHelper.getProgressLoading() / 100);

        mMaxTime.setText(mUtils.calcDuration(mDuration));
    }

    /**
     * Refreshes the elapsed time, the seek bar thumb, the played-width bar and the loaded band. It
     * does nothing if no track is current.
     */
    public void showCurrentDuration() {
        DBController.MyPlaylistTrack track = mMusicPlayHelper.getCurrentTrack();
        if (track != null) {

            int progress = mMusicPlayHelper.getProgress();
            int progressLoading = mMusicPlayHelper.getProgressLoading();
            int progressbarWidth;

            // A max of 0 means no duration is known yet, so the elapsed time shows as zero.
            if (mSeekBar.getMax() == 0) {
                mTime.setText(mUtils.calcDuration(0));
            } else {
                mTime.setText(mUtils.calcDuration(progress));
            }

            // progress bar width in pixels by screen configuration and orientation
            if (Utils.getDeviceScreenConfiguration(this) == 2) {
                if (Utils.isLandscape(this)) {
                    progressbarWidth = 504;
                } else {
                    progressbarWidth = 428;
                }
            } else {
                if (Utils.isLandscape(this)) {
                    progressbarWidth = 470;
                } else {
                    progressbarWidth = 490;
                }
            }

            // While the user drags the seek bar, the playback position is not pushed into it, so
            // the thumb is not pulled back under the finger.
            if (!mUserSeek) {
                mSeekBar.setProgress(progress);

                progressBarLayoutParams = (RelativeLayout.LayoutParams) mIvProgressBar
                        .getLayoutParams();
                if (mDuration > 0) {
                    // Integer pixel width of the played part, e.g. progress 30 of mDuration 300 on
                    // a 490 px bar gives 30 * 490 / 300 = 49. The multiplication comes before the
                    // division so short progress values don't truncate to 0.
                    progressBarLayoutParams.width = (int) ((progress * progressbarWidth) / mDuration);
                } else {
                    progressBarLayoutParams.width = 0;
                }

                // Widths of 10 px or less are hidden entirely, and larger ones grow by 10, so 49
                // becomes 59 and 8 becomes 0.
                if (progressBarLayoutParams.width > 10) {
                    progressBarLayoutParams.width += 10;
                } else {
                    progressBarLayoutParams.width = 0;
                }
                mIvProgressBar.setLayoutParams(progressBarLayoutParams);

                // This reads as (progress == 0 && !bPressedREW) || hostType == 1. The loaded band
                // is cleared at position 0 unless rewinding is held, and always for hostType 1.
                if (progress == 0 && !bPressedREW || track.hostType == 1)
                    mSeekBar.setSecondaryProgress(0);
                else

                    mSeekBar.setSecondaryProgress(mDuration * progressLoading
                            / 100);
            }
        }
    }

    /**
     * mAnimationType 1 slides the art forward and 2 slides it back. It is reset to 0 afterwards,
     * so each request plays only once.
     */
    private void startAlbumArtAnimation() {
        switch (mAnimationType) {
            case 1:
                focusAlbumNameAnimation();
                ffAnimation();
                break;
            case 2:
                focusAlbumNameAnimation();
                rewAnimation();
                break;
            default:
                break;
        }
        mAnimationType = 0;
    }

    private void focusAlbumNameAnimation() {
        // reset() rewinds the animation, so a repeated request restarts the highlight instead of
        // continuing a running one.
        mLightingEffectNew.reset();
        mLlFullTitle.startAnimation(mLightingEffectNew);

        mLightingEffectPrev.reset();
        mLlFullTitlePrev.startAnimation(mLightingEffectPrev);
    }

}
