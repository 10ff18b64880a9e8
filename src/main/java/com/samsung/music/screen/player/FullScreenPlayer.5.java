package com.samsung.music.screen.player;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.player.MusicPlayHelper;

/**
 * Full-screen player. Album art sits in a row of slots (prev-prev, prev, center, next, next-next)
 * that slide when the track changes; the Temp slots are used only in landscape.
 */
public class FullScreenPlayer extends ActivityGroup {

    private static MusicPlayHelper mMusicPlayHelper;

    private ImageView mAlbumImageNext;
    private ImageView mAlbumImageNextNext;
    private ImageView mAlbumImageNextTemp;
    private ImageView mAlbumImagePrev;
    private ImageView mAlbumImagePrevPrev;
    private ImageView mAlbumImagePrevTemp;
    private ImageView mIv5_1Ch;
    private ImageView mIvPlay;
    private ImageView mIvRepeat;
    private RelativeLayout mRlAlbumImage;
    private RelativeLayout mRlAlbumImageNext;
    private RelativeLayout mRlAlbumImageNextNext;
    private RelativeLayout mRlAlbumImageNextTemp;
    private RelativeLayout mRlAlbumImagePrev;
    private RelativeLayout mRlAlbumImagePrevPrev;
    private RelativeLayout mRlAlbumImagePrevTemp;

    private int mSkipCount;

    protected ViewGroup mViewLyricLayout;

    /**
     * Slides the row one slot to the right for a previous-track change: the center view and Next
     * shrink and the rest shift.
     */
    private void rewAnimation() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mRlAlbumImage.startAnimation(mTransRightMagnifyLand);
            // The outer and temp slots move only when the list has more than 3 tracks; otherwise
            // they are stopped and hidden.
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
                mRlAlbumImagePrev.startAnimation(mTransLeftLand);
                // The animation is cleared before hiding because a ViewGroup still draws a child
                // that has an animation attached, even when it is invisible.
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
            // Portrait animates four slots and never touches the Temp slots.
            mRlAlbumImage.startAnimation(mTransRightMagnifyPort);
            mRlAlbumImagePrev.startAnimation(mTransRightPort);
            mRlAlbumImageNext.startAnimation(mTransRightReducePort);
            mRlAlbumImageNextNext.startAnimation(mTransRightPort);
        }
    }

    /**
     * Mirror of rewAnimation: slides the row one slot to the left for a next-track change.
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
                // Cleared before hiding for the same reason as in rewAnimation.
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

    /**
     * Repeat mode 0 is off, 1 is repeat one, 2 is repeat all; any other value leaves the icon
     * unchanged.
     */
    private void setRepeatImage() {
        switch (mMusicPlayHelper.getRepeatMode()) {
            case 0:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_off);
                break;
            case 1:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat1);
                break;
            case 2:
                mIvRepeat.setImageResource(R.drawable.selector_music_btn_repeat_all);
                break;
            default:
                break;
        }
    }

    private void set5_1ChImage(boolean isUpdate) {
        mIv5_1Ch.setImageResource(R.drawable.selector_music_full_btn_ch);
    }

    /**
     * States 0 and 3 show the play icon, and 1, 2 and 4 show pause. Other states leave the icon as
     * it is, and nothing happens before mIvPlay is set.
     */
    private void updatePlayBtnImage() {
        if (mIvPlay != null) {
            switch (mMusicPlayHelper.getPlayerState()) {
                case 0:
                case 3:
                    mIvPlay.setImageResource(R.drawable.selector_music_full_btn_play);
                    break;
                case 1:
                case 2:
                case 4:
                    mIvPlay.setImageResource(R.drawable.selector_music_full_btn_pause);
                    break;
                default:
                    break;
            }
        }
    }


    // Rewind button touch event
    private void onRewDown() {
        // Only states 1 and 2 start a hold. The 300 ms delay matches the short-press threshold in
        // onRewUp, so a release before it fires counts as a skip.
        if (mMusicPlayHelper.getPlayerState() == 1
                || mMusicPlayHelper.getPlayerState() == 2) {
            queueUpdate(3, 300L);

        }
    }

    private void onRewUp(long interval) {
       // Runs on every release, long or short, and resets the skip count before the short-press
       // check.
       mSkipCount = 0;
       queueUpdate(4, 0L);
       // a short press skips to the previous track
       if (interval < 300L && mMusicPlayHelper.getTrackList().size() > 1) {
           // The flag is set before doRew so it is already true when playPrev runs.
           mIsButtonFF_REW = true;
           doRew();
       }
    }
    private boolean mIsButtonFF_REW;

    /**
     * Starts a one-track skip back with the rightward slide.
     */
    private void doRew() {
       if (Utils.isLandscape(FullScreenPlayer.this)) {
           // The copy runs before playPrev, so the slot keeps the image from before the track
           // change.
           mAlbumImageNextTemp.setImageDrawable(mAlbumImageNextNext.getDrawable());
       }
       else {
           mAlbumImageNextNext.setImageDrawable(mAlbumImageNext.getDrawable());
       }
       // 2 marks a rewind transition, 1 a fast-forward and 0 none.
       mAnimationType = 2;
       // The lyrics are scrolled to the top and hidden before the track changes.
       ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
       lyricScroll.scrollTo(0, 0);
       mViewLyricLayout.setVisibility(View.GONE);
       playPrev(false);
    }

    /**
     * Same setup as doRew done once, then two steps back. With tracks A B C playing C, this ends
     * on A.
     */
    private void doRewRew() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImageNextTemp.setImageDrawable(mAlbumImageNextNext.getDrawable());
        }
        else {
            mAlbumImageNextNext.setImageDrawable(mAlbumImageNext.getDrawable());
        }
        mAnimationType = 2;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        playPrev(false);
        playPrev(false);
    }


    // Fast forward button touch event
    private void onFFDown() {
        // Same rule as onRewDown: a hold starts only in states 1 or 2, with the same 300 ms delay
        // as the short-press threshold.
        if (mMusicPlayHelper.getPlayerState() == 1
                || mMusicPlayHelper.getPlayerState() == 2) {
            queueUpdate(1, 300L);
        }
    }

    private void onFFUp(long interval) {
        mSkipCount = 0;
        // Runs on every release; a short press also needs at least two tracks to skip.
        queueUpdate(2, 0L);
        // a short press skips to the next track
        if (interval < 300L && mMusicPlayHelper.getTrackList().size() > 1) {
            mIsButtonFF_REW = true;
            doFF();
        }
    }

    /**
     * Mirror of doRew: copies the prev-side image, then moves one track forward.
     */
    private void doFF() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImagePrevTemp.setImageDrawable(mAlbumImagePrevPrev.getDrawable());
        }
        else {
            mAlbumImagePrevPrev.setImageDrawable(mAlbumImagePrev.getDrawable());
        }
        // 1 marks a fast-forward transition.
        mAnimationType = 1;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        playNext(false);
    }



    /**
     * Same setup as doFF done once, then two steps forward.
     */
    private void doFFFF() {
        if (Utils.isLandscape(FullScreenPlayer.this)) {
            mAlbumImagePrevTemp.setImageDrawable(mAlbumImagePrevPrev.getDrawable());
        }
        else {
            mAlbumImagePrevPrev.setImageDrawable(mAlbumImagePrev.getDrawable());
        }
        mAnimationType = 1;
        ScrollView lyricScroll = (ScrollView) findViewById(R.id.LyricScrollView);
        lyricScroll.scrollTo(0, 0);
        mViewLyricLayout.setVisibility(View.GONE);
        playNext(false);
        playNext(false);
    }

    // AlbumArt animation
    private int mAnimationType;
    private boolean mIsAnimationWorking;
    private TranslateAnimation mTransLeftPort;
    private TranslateAnimation mTransRightPort;
    private AnimationSet mTransLeftLand;
    private AnimationSet mTransRightLand;
    private AnimationSet mTransLeftMagnifyPort;
    private AnimationSet mTransLeftMagnifyLand;
    private AnimationSet mTransRightMagnifyPort;
    private AnimationSet mTransRightMagnifyLand;
    private AnimationSet mTransLeftReducePort;
    private AnimationSet mTransLeftReduceLand;
    private AnimationSet mTransRightReducePort;
    private AnimationSet mTransRightReduceLand;

    /**
     * Resets the transition state and builds both orientation sets up front, so a skip after
     * rotation needs no rebuild.
     */
    private void setAlbumArtAnimation() {
        mAnimationType = 0;
        mIsAnimationWorking = false;
        setAlbumArtAnimationLand();
        setAlbumArtAnimationPort();
    }

    private void setAlbumArtAnimationLand() {
        // The float-pivot ScaleAnimation constructor takes absolute pixels, not fractions. These
        // pivots therefore assume a fixed view size for configuration 2 versus any other value.
        int pivotMagnifyX = Utils.getDeviceScreenConfiguration(this) == 2 ? 101 : 155;
        int pivotMagnifyY = Utils.getDeviceScreenConfiguration(this) == 2 ? 101 : 155;
        int pivotReduceX = Utils.getDeviceScreenConfiguration(this) == 2 ? 77 : 108;
        int pivotReduceY = Utils.getDeviceScreenConfiguration(this) == 2 ? 77 : 108;
        // Every part uses the same duration, so all slots and effects finish together.
        int duration = 400;

        AlphaAnimation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(duration);
        // The X offset is relative to the view's own width. For a 200 px wide view, 1.28f starts
        // it 256 px to the right, and it slides back to its layout position.
        TranslateAnimation tlmAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                1.28f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlmAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlmAni.setDuration(duration);
        TranslateAnimation tlrAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlrAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlrAni.setDuration(duration);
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
        // Reduce starts at 1.4x and settles at 1.0; magnify starts at 0.7x, which is about 1/1.4.
        // The two are rough inverses, so the growing and shrinking views trade sizes.
        ScaleAnimation srAni = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, pivotReduceX, pivotReduceY);
        srAni.setInterpolator(new AccelerateDecelerateInterpolator());
        srAni.setDuration(duration);
        ScaleAnimation smAni = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, pivotMagnifyX, pivotMagnifyY);
        smAni.setInterpolator(new AccelerateDecelerateInterpolator());
        smAni.setDuration(duration);
        CameraAnim crAni = new CameraAnim(true, -8.0f);
        crAni.setDuration(duration);
        CameraAnim clAni = new CameraAnim(false, -8.0f);
        clAni.setDuration(duration);

        // AnimationSet(true) shares the set's interpolator, replacing the ones set on each child.
        mTransLeftReduceLand = new AnimationSet(true);
        mTransLeftReduceLand.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransLeftReduceLand.addAnimation(tlrAni);
        mTransLeftReduceLand.addAnimation(srAni);
        mTransLeftReduceLand.addAnimation(clAni);

        mTransLeftMagnifyLand = new AnimationSet(true);
        mTransLeftMagnifyLand.setInterpolator(new AccelerateDecelerateInterpolator());
        // alphaAni, smAni and clAni are the same instances used in other sets, so changing one
        // changes every set that holds it.
        mTransLeftMagnifyLand.addAnimation(alphaAni);
        mTransLeftMagnifyLand.addAnimation(tlmAni);
        mTransLeftMagnifyLand.addAnimation(smAni);
        mTransLeftMagnifyLand.addAnimation(clAni);

        // Only the magnify sets carry listeners. Each transition starts exactly one of them, on
        // the center view, so setAnimationStart and setAnimationEnd fire once per skip.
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


        // Rightward sets use crAni and leftward sets use clAni.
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

        // The side slots move exactly one own width. Unlike the magnify and reduce sets, they have
        // no scale or alpha part.
        TranslateAnimation tlAni = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        tlAni.setInterpolator(new AccelerateDecelerateInterpolator());
        tlAni.setDuration(duration);
        // mTransLeftLand is one instance started on several views at once, so they share its
        // timing.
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

    private void setAlbumArtAnimationPort() {

        // Portrait pivots, also in absolute pixels, chosen the same way as in landscape.
        int pivotMagnifyX = Utils.getDeviceScreenConfiguration(this) == 2 ? 225 : 292;
        int pivotMagnifyY = Utils.getDeviceScreenConfiguration(this) == 2 ? 225 : 292;
        int pivotReduceX = Utils.getDeviceScreenConfiguration(this) == 2 ? 154 : 200;
        int pivotReduceY = Utils.getDeviceScreenConfiguration(this) == 2 ? 154 : 200;
        int duration = 400;

        AlphaAnimation alphaAni = new AlphaAnimation(0.5f, 1.0f);
        alphaAni.setDuration(duration);
        // Portrait magnify starts 1.06 widths away instead of the landscape 1.28.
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
        // Portrait reduce starts at 1.45x instead of the landscape 1.4x.
        ScaleAnimation srAni = new ScaleAnimation(1.45f, 1.0f, 1.45f, 1.0f, pivotReduceX, pivotReduceY);
        srAni.setInterpolator(new AccelerateDecelerateInterpolator());
        srAni.setDuration(duration);
        ScaleAnimation smAni = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, pivotMagnifyX, pivotMagnifyY);
        // smAni has no interpolator of its own here. The set's shared interpolator drives it
        // anyway.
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

        // The portrait side slides are plain translations with no camera part, unlike
        // mTransLeftLand and mTransRightLand.
        mTransLeftPort = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTransLeftPort.setDuration(duration);

        mTransRightPort = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        mTransRightPort.setDuration(duration);
    }
}
