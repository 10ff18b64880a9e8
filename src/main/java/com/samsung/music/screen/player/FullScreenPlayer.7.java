package com.samsung.music.screen.player;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.player.ServicePlayer;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;
import java.util.ArrayList;

public class FullScreenPlayer extends ActivityGroup{

	public static FrameLayout flFullFrame;
	private static MusicPlayHelper mMusicPlayHelper;

	private static ActionBar mActionBar;
	private static View mVFullAction;

	private Class<?>[] mClasses;
	private static View vFullFrame;

	private static Bundle mBundle = new Bundle();

	private Animation mFrameLayoutInformationAnimation;
    private Animation mFullPlayerInformationAlbumAnimation;
    private Animation mFrameLayoutPlayListAnimation;

	private View.OnClickListener mIvInfoClickListener;
	private ImageView mIvInfoActionBar;
	private static Boolean Touch = false;
	private static Boolean FrameScreen = false;

	private View.OnClickListener mNowPlayListClickListener;
	private ImageView mNowPlayListActionBar;

	private RelativeLayout mRlAlbumImageNextNext;
	private RelativeLayout mRlAlbumImageNext;
	private RelativeLayout mRlAlbumImage;
	private RelativeLayout mRlAlbumImagePrev;
	private RelativeLayout mRlAlbumImagePrevPrev;
	private ImageView mIvFullPlayerDim;
	private ImageView mAlbumImageNextNext;
	private ImageView mAlbumImageNext;
	private ImageView mAlbumImage;
	private ImageView mAlbumImagePrev;
	private ImageView mAlbumImagePrevPrev;
	private boolean bPause;

	private boolean mSkipAnimation;

	private int mClassIndex;
	private int position_screen;

	/**
	 * -1 means the history is empty. Otherwise it indexes mFullHistory.
	 */
	private static int mFullHistoryindex = -1;
	private static ArrayList<ScreenView> mFullHistory = new ArrayList<ScreenView>();

	private View.OnClickListener mCartClickListener;
	private ImageView mCart;
	private ContentProviderHelper mContentProviderHelper;
	private DBController.MyPlaylistTrack mMyPlaylistTrack;
	private long mAlbumArt;
	private long mRequestIdAlbumDetail;
	private long mRequestIdGetImage;

	private final Handler mHandler;

	private View.OnClickListener fullFrameClickListener;

	private View.OnClickListener fullFramelayoutClickListener;

	/**
	 * 400 ms fade. Its end listener clears the animation from flFullFrame.
	 */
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
	 * 0 to 1 alpha over 700 ms. setFillAfter keeps the final alpha once the animation ends.
	 */
	private Animation getLightingEffectNew() {
		Animation mAmiation = new AlphaAnimation(0.f, (float)1);
		mAmiation.setFillAfter(true);
		mAmiation.setDuration(700);

		return mAmiation;
	}

	/**
	 * 1 to 0 alpha over 700 ms. setFillAfter keeps the view at alpha 0 after it ends.
	 */
	private Animation getLightingEffectPrev() {
		Animation mAmiation = new AlphaAnimation(1f, (float)0);
		mAmiation.setFillAfter(true);
		mAmiation.setDuration(700);

		return mAmiation;
	}

	/**
	 * Nothing updates while paused, or when there is no play track and the list is empty.
	 * Otherwise the first list entry stands in. setPlayInfoPrev runs before setPlayInfo.
	 */
	private void setFullPlayInfo() {
		DBController.MyPlaylistTrack track = null;
		if (!bPause) {
			track = mMusicPlayHelper.getPlayTrack();
			ArrayList<DBController.MyPlaylistTrack> list = mMusicPlayHelper.getTrackList();
			// This is the same as track == null. getTrackList must not return null.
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

	private void showContent() {
		getAlbumImage();
	}

	private void getAlbumImage() {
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
				DBController.MyPlaylistTrack track1 = mMusicPlayHelper.getNextTrack();
				trackList.add(track1);
			}
			if(mMusicPlayHelper.hasPrevPlayingTrack()){
				DBController.MyPlaylistTrack track2  = mMusicPlayHelper.getPrevTrack();
				trackList.add(track2);
			}

			// Order is current, then next, then previous. Only the current entry (index 0) redraws
			// the album views. The loop stops as soon as bPause is set.
			for(int iCount = 0; iCount < trackList.size() && !bPause ; iCount ++){
				DBController.MyPlaylistTrack curTrack = trackList.get(iCount);
				long albumId = curTrack.albumId;

				// Tracks with host type 1 never send content-provider requests.
				if(curTrack.hostType == 1){
					if(iCount == 0 ){
						showAlbum(playTrack, prevprevTrack, prevTrack, nextTrack, nextnextTrack);
					}
				}else{
					String strUrl = curTrack.albumArt;
					// With no art URL, an album detail request is sent for this track. Its art is
					// not drawn in this pass.
					if(strUrl == null){
						Bundle bundle = new Bundle();
						bundle.putString("album_id", Long.toString(albumId));
						mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(4, bundle);
					}
					if(iCount == 0  && !bPause){
						if(playTrack != null){
							showAlbum(playTrack, prevprevTrack, prevTrack, nextTrack, nextnextTrack);
							if(ServicePlayer.bCheckNetwork && playTrack != null
							&& playTrack.albumArt != null && mAlbumArt != playTrack.albumId){
								Bundle bundle = new Bundle();
								bundle.putString("album_id", Long.toString(playTrack.albumId));
								bundle.putString("image_url", playTrack.albumArt);
								bundle.putInt("image_size", 800);
								mRequestIdGetImage = mContentProviderHelper.sendMessage(46, bundle);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Near neighbours show only when the track list has more than one entry. Outer neighbours show
	 * only in landscape with more than three entries. A null neighbour hides its container.
	 */
	private void showAlbum(DBController.MyPlaylistTrack playTrack, DBController.MyPlaylistTrack prevprevTrack, DBController.MyPlaylistTrack prevTrack, 
			DBController.MyPlaylistTrack nextTrack, DBController.MyPlaylistTrack nextnextTrack){
		//Show album art for prev & next page
		if(mMusicPlayHelper.getTrackList().size() > 1){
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
			// 76 of 255 is the alpha that gives this 30%.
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

		Drawable image = getAlbumArt(playTrack);
		if(image != null){
			mAlbumImage.setImageDrawable(image);
		}
	}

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

		mIvInfoActionBar = (ImageView)mVFullAction.findViewById(R.id.iv_playerfull_icon);
		mIvInfoActionBar.setOnClickListener(mIvInfoClickListener);

		mNowPlayListActionBar = (ImageView)mVFullAction.findViewById(R.id.iv_playerfull_nowplay);
		mNowPlayListActionBar.setOnClickListener(mNowPlayListClickListener);	
	}

	private void setIconView() {

		// The information action bar is refreshed with null only when no sub-page is open.
		if (mFullHistoryindex <= -1) {
			updateInformationActionBar(null);
		}

		DBController.MyPlaylistTrack playtracks = mMusicPlayHelper.getCurrentTrack();
		if(playtracks != null && playtracks.hostType != 1){
			mCart.setVisibility(View.VISIBLE);
		} else{
			mCart.setVisibility(View.GONE);
		}

		if (mFullHistoryindex != -1) {
			mIvFullPlayerDim.setVisibility(View.VISIBLE);
			mIvFullPlayerDim.setOnClickListener(fullFrameClickListener);
			flFullFrame.setOnClickListener(fullFramelayoutClickListener);

			// Page 0 keeps the now-playing list icon active and disables the information icon.
			// Every other page does the reverse. The cart is always disabled while a sub-page is
			// open.
			int scrPage = mFullHistory.get(mFullHistoryindex).mPosition;

			if (scrPage == 0) {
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
			// With no current track, or a host type 1 track, the cart stays disabled and both
			// icons are active. The return skips the price check below.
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
			// When MusicHub.isBasketCheck returns true the cart stays disabled.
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
		// An empty price disables the cart after the branches above. A null price leaves it
		// unchanged.
		if(playtracks != null && playtracks.price != null){
			if(playtracks.price.equals("")){
				mCart.setEnabled(false);
				mCart.setOnClickListener(null);
			}
		}
	}

	/**
	 * Each call flips Touch and the icon state. Both orientations behave the same.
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
	 * Lookup order is downloaded art by album name, then cached web images, then the default
	 * thumbnail. For host type 0, albumArt is a URL and the _800 and _350 variants of a _100 or
	 * _175 thumbnail are tried before the URL itself. Other host types treat albumArt as a local
	 * file path. The result is non-null unless the default resource lookup fails.
	 */
	private Drawable getAlbumArt(DBController.MyPlaylistTrack track){
		Drawable image = Utils.getDownloadAlbumArt(track.album, false);
		if( image == null ){
			String strUrl = track.albumArt;
			if(strUrl != null){
				if(track.hostType == 0){
					// Try the cached large variants of the thumbnail URL first
					image = WebImage.getInstance().getCachedwebImage(strUrl.replace("_100", "_800"));
					if(image != null){
						// mAlbumArt records only albums whose large cached variant was found.
						// getAlbumImage skips its image request for that album, so a raw-URL or
						// default hit still triggers a fetch.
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
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					Bitmap bitmapImage = BitmapFactory.decodeFile(strUrl, options);
					if(bitmapImage != null){
						image = new BitmapDrawable(null, bitmapImage);
					}
				}
			}
			if(image == null){
				// The cast binds before %, so the id is truncated to int first. An id of 12 picks
				// default 2, and a negative id gives a negative index.
				image = getResources().getDrawable(Utils.getDefaultThumbnailMiddleResourceId((int) track.albumId % 5));
			}
		}
		return image;
	}

	public void printLog(String str) {
		if (SLog.enabled) SLog.i(str);
	}

	/**
	 * Pages 0 to 8 map to sub-activity ids. mClasses must hold the class for each index. Any other
	 * value changes nothing. mBundle is static and cleared here, so earlier extras never leak into
	 * the next page.
	 */
	private void setStartPage(int achvtPage, DBController.MyPlaylistTrack track, String detailId, String artist) {
		String startActivity = null;
		mBundle.clear();

		switch(achvtPage) {
		case 0:
			startActivity = "fullnowplaylist";
			mBundle.putInt("player_screen", 0);
			break;
		case 1:
			startActivity = "fullChange_order";
			mBundle.putInt("player_screen", 1);
			break;
		case 2:
			startActivity = "information";
			mBundle.putInt("player_screen", 2);
			mBundle.putParcelable("player_information_data", track);
			break;
		case 3:
			startActivity = "information_others";
			mBundle.putInt("player_screen", 3);
			mBundle.putParcelable("player_information_data", track);
			break;
		case 4:
			startActivity = "information_detail";
			mBundle.putInt("player_screen", 4);
			break;
		case 5:
			startActivity = "information_online";
			mBundle.putInt("player_screen", 5);
			mBundle.putString("req_album_id", detailId);
			break;
		case 6:
			startActivity = "information_online_artist";
			mBundle.putInt("player_screen", 6);
			mBundle.putString("req_artist_id", detailId);
			break;
		case 7:
			startActivity = "information_top";
			mBundle.putInt("player_screen", 7);
			mBundle.putString("req_artist_id", detailId);
			// artist must be non-null for page 7.
			if (!artist.equals("")) {
				mBundle.putString("req_artist_title", artist);
			}
			break;
		case 8:
			startActivity = "fullscreen";
			mBundle.putInt("player_screen", 8);
			break;
		default:
			break;
		}

		if (startActivity != null) {
			mClassIndex = achvtPage;
			vFullFrame = getActivityWindow(startActivity, mClasses[achvtPage], mBundle);
			// Page 8 has its view added and then removed again, so the frame ends empty while the
			// sub-activity is still started. Touch and FrameScreen are reset for the plain player
			// view.
			if(achvtPage == 8 && vFullFrame != null) {
				flFullFrame.removeAllViews();
				flFullFrame.addView(vFullFrame);
				if(Touch) {
					inPageChangeIcon();
					Touch = false;
				}
				FrameScreen = false;
				flFullFrame.removeAllViews();
			} else {
				// The frame is hidden before the swap so the posted animations start from a hidden
				// frame and reveal it.
				flFullFrame.setVisibility(View.GONE);
				flFullFrame.removeAllViews();
				flFullFrame.addView(vFullFrame);

				if (!mSkipAnimation) {
					if ("fullnowplaylist".equals(startActivity)) {
						// Posting with zero delay defers the animation until after the current
						// message, once the new view is attached.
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

						// The frame animation starts 100 ms after the album animation.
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

				if(!Touch) {
					fadePageChangeIcon();
					Touch = true;
				}

				FrameScreen = true;
			}

			// Page 8 is never pushed onto the history.
			if (achvtPage != 8) {
				addSetScreen(achvtPage, track, mBundle, detailId, artist);
			}

			// This stays -1 only when the bundle lacks the key, which never happens for pages 0 to
			// 8.
			position_screen = mBundle.getInt("player_screen", -1); 
			showMenuItems(position_screen);
			setIconView();
		}
	}

	/**
	 * With a history entry, that page is reopened. With none, history, frame and bundle are reset
	 * and page 8 is shown.
	 */
	private void setPage() {
		if (mFullHistoryindex != -1) {
			setStartPage(mFullHistory.get(mFullHistoryindex).mPosition, 
					mFullHistory.get(mFullHistoryindex).mtrack, 
					mFullHistory.get(mFullHistoryindex).mdetailId, 
					mFullHistory.get(mFullHistoryindex).mArtist);

			position_screen = mFullHistory.get(mFullHistoryindex).bundle.getInt("player_screen");
			showMenuItems(position_screen);
		} else {
			flFullFrame.removeAllViews();
			mFullHistory.clear();
			mFullHistoryindex = -1;
			clearPage();
			mBundle.clear();

			// The bundle was just cleared, so this is always -1.
			position_screen = mBundle.getInt("player_screen", -1); 
			showMenuItems(position_screen);
			inPageChangeIcon();
			Touch = false;
			FrameScreen = false;

			setStartPage(8, null, null, null);
		}
	}

	/**
	 * Removes only the last sub-activity view. It does nothing if none was ever created.
	 */
	public static void clearPage() {
		if(vFullFrame != null) {
			flFullFrame.removeView(vFullFrame);
		}
	}
}
