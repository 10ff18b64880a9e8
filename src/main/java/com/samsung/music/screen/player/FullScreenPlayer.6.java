package com.samsung.music.screen.player;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.utility.lyrics.LyricsReader;
import java.util.ArrayList;

public class FullScreenPlayer extends ActivityGroup {
	private View vFullicon;
	private TextView mSubTitle1, mSubTitle1Prev, mSubTitle2, mSubTitle2Prev;
	private TextView mTitle, mTitlePrev;
	private static MusicPlayHelper mMusicPlayHelper = null;
	public static FrameLayout flFullFrame;
	public static Context mContext = null;
	private LinearLayout mLlFullTitle, mLlFullTitlePrev;
	private boolean mIsPlaying;
	private TextView mTrackNumber;
	// Seek step in ms, growing with each repeated skip
	private static final int[] SKIP_TIME = {1000, 2000, 4000, 8000, 16000};
	private int mSkipCount;
	private boolean bIsSkipFlingEvent;
	private RelativeLayout mRlAlbumImage;
	protected TextView mLyricTextView;
	protected LyricsReader mLyricManager;
	protected LyricData mLyricData;
	private boolean mShowLyric;
	private boolean mIsAnimationWorking;
	private boolean mIsButtonFF_REW;
	public Handler mHandlerShowCurrentPosition;
	private Animation mTopControllerAnimation;
    private RelativeLayout mFullPlayerTitle;
    private Animation mTitleAnimation;
    private Animation mFocusAlbumArtAnimation;
    private View mFullPlayerSeekBar;
    private Animation mProgressAnimation;
    private View vFullbottom;
    private Animation mBottomControllerAnimation;
    private Animation mFullPlayerInformationAlbumAnimation;
    private Animation mFrameLayoutInformationAnimation;
    private Animation mFrameLayoutPlayListAnimation;
    private Animation mFrameLayoutLyricAnimation;
    private Animation mFrameLayoutLyricFadeOutAnimation;
    private Animation mLightingEffectNew;
    private Animation mLightingEffectPrev;
	
	/**
	 * Lyric state for one file. tagType is the result of prepareLyrics, and -1 means no lyrics.
	 */
	public class LyricData {
		public String filePath = null;
		public int tagType = 0;
		public String new_lyrics = null;
		public String old_lyrics = null;
		public int position = 0;

		public LyricData(String path) {
			this.filePath = path;
			this.tagType = 0;
			this.new_lyrics = null;
			this.old_lyrics = null;
			this.position = 0;
		}
	}
	
	private final Handler mHandler;
	private SeekBar mSbVolume;
	private ImageView mIvVolume;
	private boolean mIsTouchVolume;
	private int mSystemVolume;

	private BroadcastReceiver receiverSidePlayer;
	
	/**
	 * Records whether playback was running before an animated track change so setAnimationEnd can
	 * decide whether to resume.
	 */
	private void setAnimationStart() {
		mIsPlaying = mMusicPlayHelper.isPlaying();
		mIsAnimationWorking = true;
	}
	
	/**
	 * Playback resumes if it was playing when the animation began, or if the change did not come
	 * from an FF/REW button; both flags are then cleared for the next animation.
	 */
	private void setAnimationEnd() {
		if (mIsPlaying || !mIsButtonFF_REW) {
			mMusicPlayHelper.play(true);
		}
		mIsAnimationWorking = false;
		mIsButtonFF_REW = false;
		showContent();
	}
	
	private void queueUpdate(int what, long delay) {
		mHandler.sendEmptyMessageDelayed(what, delay);
	}
	
	private void playPrev(boolean showContent) {
		
		// Drops pending progress updates for the old track before moving, so they cannot overwrite
		// the new track's position display.
		initProgress();
		bIsSkipFlingEvent = false;
		
		// A player in state 3 is put back to state 0 before the track moves; every other state is
		// left unchanged.
		switch(mMusicPlayHelper.getPlayerState()) {
			
		case 3 : {
			mMusicPlayHelper.setPlayerState(0);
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
		
		case 3 : {
			mMusicPlayHelper.setPlayerState(0);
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
	
	private void startMusic(boolean isPlayed) {
		setFullPlayInfo();
		mMusicPlayHelper.play(isPlayed);
	}
	
	/**
	 * Copies the current title texts into the "Prev" views and shows that layout, so the outgoing
	 * track stays visible while the new one is filled in. A null or empty text becomes "".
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
	
	private void setPlayInfo(DBController.MyPlaylistTrack chTrack) {
		setTrackNumber(chTrack);

		// In landscape only two lines are shown. Album-type entries (albumTrackType 1) show the
		// album as the title, and other tracks fold artist and album into one line, e.g. "Artist /
		// Album".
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

		// Lyrics are parsed again only when the file path changes; a non-MP3 file or a track with
		// hostType 0 clears them.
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
		
		// tagType -1 means prepareLyrics found nothing, so the view is emptied. Tag types 1 and 2
		// load the whole lyric text in one call.
		if (mLyricData == null || mLyricData.tagType == -1) {
			mLyricTextView.setText(null);
		} else {
			if (mLyricData.tagType == 2 || mLyricData.tagType == 1) {
				mLyricTextView.setTextSize(20);
				mLyricData.new_lyrics = mLyricManager.getLyricsAtOnce();
			}
			if (mLyricData.new_lyrics != null) {
				mLyricTextView.setText(mLyricData.new_lyrics);
				// An open lyrics panel is refreshed so it shows the new track's text.
				if (mShowLyric) {
					showLyricPanel(false);
				}
			}
		}
		setIconView();
	}
	
	/**
	 * Shows a 1-based "index/total" label, e.g. the third of ten tracks gives "3/10". indexOf
	 * compares with equals, and a track not in the list gives "0/total".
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
	 * Cancels queued position updates (message 0) and redraws the current position once.
	 */
	private void initProgress() {
		if (mHandlerShowCurrentPosition.hasMessages(0)) {
			mHandlerShowCurrentPosition.removeMessages(0);
		}

		showCurrentDuration();
	}
	
	/**
	 * Each repeated skip doubles the step: counts 0 to 4 index SKIP_TIME, and anything above 4 is
	 * held at 4 so the index stays in range and the step tops out at 16 s.
	 */
	private void skipForward() {
		if(4 < mSkipCount)
			mSkipCount = 4;
		
		int duration = mMusicPlayHelper.getDuration();
		int curPos = mMusicPlayHelper.getProgress();
		// Example: curPos 58000, duration 60000, count 2 gives 62000, which is clamped to the
		// 60000 end of the track.
		int newPos = curPos + SKIP_TIME[mSkipCount];
		if(duration <= newPos)
			newPos = duration;
		
		// A zero duration means nothing seekable is loaded, so no seek is made and the step
		// sequence restarts.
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
	 * Same stepping as skipForward, but the target is clamped at 0 instead of the duration.
	 * Example: curPos 3000 with count 2 gives -1000, which becomes 0.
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
	
	private void setVolumeControl() {
		mIvVolume = (ImageView) findViewById(R.id.iv_playerfull_volum);
		mSbVolume = (SeekBar) findViewById(R.id.iv_playerfull_volumbar);
			
		mIvVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only acts while the top icon bar is shown.
				if(vFullicon.getVisibility() != View.GONE) {
					int ringerMode = mMusicPlayHelper.getRingerMode();
					if (!MusicHub.getInstance().mIsVoiceCapable) {
						// When leaving ringer mode 2, the saved volume is restored. When entering
						// mode 0, the stream volume is saved first so a later unmute can restore
						// it.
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
					// Whichever branch ran, the stream volume and the seek bar are brought in line
					// with MusicHub's current volume.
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
					// Only user drags change the stream volume, so the programmatic setProgress
					// calls in volumeHandler do not feed back here.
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
					// A volume drag is marked as in progress only while the icon bar is visible.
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

		// Seeds the saved volume so that unmuting never restores 0.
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
		
		volumeHandler(MusicHub.getCurrentVolume());
	}

	/**
	 * The max is set before the progress because SeekBar clamps progress to its current max.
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
	 * The receiver is registered on the given context and must be unregistered on that same
	 * context.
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
		context.registerReceiver(receiverSidePlayer, intentFilter);
	}
	
	private void setFullPlayerAnimation() {
		mTopControllerAnimation = getTopControllerAnimation();
		mTitleAnimation = getTitleAnimation();
		mFocusAlbumArtAnimation = getFocusAlbumArtAnimation();
		mProgressAnimation = getProgressAnimation();
		mBottomControllerAnimation = getBottomControllerAnimation();
		mFullPlayerInformationAlbumAnimation = getFullPlayerInformationAlbumAnimation();
		mFrameLayoutInformationAnimation = getFrameLayoutInformationAnimation();
		mFrameLayoutPlayListAnimation = getFrameLayoutPlayListAnimation();
		// Each getter loads a fresh Animation, so the lyric panel and the playlist panel do not
		// share animation state even though they use the same fade-in.
		mFrameLayoutLyricAnimation = getFrameLayoutPlayListAnimation();
		mFrameLayoutLyricFadeOutAnimation = getFrameLayoutFadeOutAnimation();
		mLightingEffectNew = getLightingEffectNew();
		mLightingEffectPrev = getLightingEffectPrev();
	}
		
	/**
	 * Album art and the seek bar start on the next message loop pass, while the title and the top
	 * and bottom controllers follow 100 ms later. reset() lets a reused animation replay from its
	 * start.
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
		Animation topAni = AnimationUtils.loadAnimation(this, R.anim.top_controller_ani);
	    return topAni;
	}
	
	private Animation getTitleAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_ani);
		animation.setInterpolator(new LinearInterpolator());
		// The duration set here replaces the one in the alpha_ani resource.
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
		Animation bottomAni = AnimationUtils.loadAnimation(this, R.anim.controller_bottom_ani);
		return bottomAni;
	}
	
	
	private Animation getFullPlayerInformationAlbumAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.full_player_info_album);
		// fillAfter keeps the final transform applied after the animation ends.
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
}
