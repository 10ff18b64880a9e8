package com.samsung.music;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.adapter.player.MyOptionMenuSimpleAdapter;
import com.samsung.music.adapter.player.PlayerListAdapter;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.PopularChartConverter;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.entry.MenuStruct;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.MusicVideoLogTimer;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dslv.DragSortListView;
import com.samsung.music.widget.VerticalSeekBar;
import java.util.ArrayList;

/**
 * 음원 플레이어 화면
 *
 */
public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener {
	private AudioManager mAudioManager;
	LinearLayout vVolumLayout;
	private MyOptionMenuSimpleAdapter SimpleAdapter;
	private ArrayList<MenuStruct> menuItemList;
	private ListView vPopList;

	private View vPopWindow;
	VerticalSeekBar vVolSeekBar;
	TextView vVolume;
	private ImageView vMoreBtn;

	TextView currentTime, totalTime;
	private boolean isMusic_video;
	private View vTouchView;
	private PopupWindow mPopupWindow;
	public View.OnClickListener onClickMoreBtn;
	public OnReceiveMenuItem onClickReturnTagNum;

	private boolean isPause;
	private boolean isVolTrack;

	//MUSIC VIDEO state check
	private MusicVideoLogTimer mMusicVideoLogTimer;

	// Views
	ViewPager mPager;
	PlayerPagerAdapter mPlayerPagerAdapter;
	ImageButton pause, prev, next, repeat, shuffle, btnVolume;
	TextView tv_lyric, artist, album, song;

	ImageView thumb, background;

	SeekBar mSeekBar;

	ScrollView sv_lyric;
	ProgressBar pg_lyric;
	RelativeLayout rl_lyric_event, rl_lyric;
	ListView lv_lyric;

	private UserPrefManager pref;

	ArrayList<SongEntry> mSongList;
	private ArrayList<SongEntry> mShuffleSongList;
	private int mShuffleMode;

	private Context mContext;
	IMusicPlayer mService;
	DragSortListView mListView;

	SeekBar.OnSeekBarChangeListener seekListener;

	// Adapters
	BaseAdapter listAdapter;
	private int mPageScrollState;

	public static SoriProgressDialog mDialog;
	public Boolean clickEnabled;

	private boolean isNowPlayingListViewEditMode;
	boolean isNowPlayingListviewVisible;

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
		// Marking the text views as selected lets marquee ellipsizing scroll long titles.
		artist.setSelected(true);
		album.setSelected(true);
		song.setSelected(true);

		mSeekBar = (SeekBar) findViewById(android.R.id.progress);
		mSeekBar.setProgress(0);
		// API 20 and above use the default thumb drawable. Older versions use another drawable
		// plus an explicit thumb offset.
		if(android.os.Build.VERSION.SDK_INT>19){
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

		setLyricLayout();

		//volume

		btnVolume = (ImageButton) findViewById(R.id.ib_player_volume);
		vVolumLayout =(LinearLayout) findViewById(R.id.player_volume_layout);
		// Below KitKat the more button is gone, so the volume layout uses the right margin meant
		// for the layout without it.
		if(!Utils.hasKitKat()){
			RelativeLayout.LayoutParams plControl =(RelativeLayout.LayoutParams) vVolumLayout.getLayoutParams();
			plControl.rightMargin =(int)getResources().getDimension(R.dimen.player_volume_layout_margin_Right_no_more);
			vVolumLayout.setLayoutParams(plControl);
		}
		vVolSeekBar = (VerticalSeekBar) findViewById(R.id.SeekBar2);
		vVolume= (TextView) findViewById(R.id.vVloumeText);

		setVolSeekBar();
		//More
		vMoreBtn = (ImageView) findViewById(R.id.tv_player_more);
		vTouchView = (View)findViewById(R.id.touch_view);
		vTouchView.setOnClickListener(this);

		setMoreBtn();

		//play_list_top_charts

		findViewById(R.id.play_list_top_charts_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SoriUtils.isNetworkUseable(mContext)){
					mDialog.viewDialog();
					// This is a simple debounce: clicks are ignored until Splashhandler sets
					// clickEnabled back to true 1000 ms later.
					if(clickEnabled){
						clickEnabled=false;
						Handler h = new Handler();
						h.postDelayed(new Splashhandler(), 1000);
						String urlPath =SoriUtils.getMusicBaseUrl(MusicPlayerActivity.this)+"/charts/songs/realtime/json?page=%s&size=%s";
						// This requests page 1 with 100 entries, giving
						// ".../charts/songs/realtime/json?page=1&size=100".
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
						// tsize and psize are left empty, so the query becomes
						// "?tsize=&rsize=100&psize=".
						String realUrl =String.format(urlPath, "", String.valueOf(100),"");
						RequestApiBO.requestApiCall(MusicPlayerActivity.this, realUrl, new MusicChartMessageListener(), new PopularChartConverter());
					}
				}else{
					Toast.makeText(MusicPlayerActivity.this,  R.string.home_text_0018, Toast.LENGTH_SHORT).show();
				}
			}
		});

		mListView = (DragSortListView) findViewById(R.id.lv_player_list);
		mListView.setScrollingCacheEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setDropListener(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Dragging starts disabled, so rows cannot be reordered by default.
		mListView.setDragEnabled(false);

		pause.setOnClickListener(this);
		repeat.setOnClickListener(this);
		shuffle.setOnClickListener(this);

		vVolumLayout.setOnClickListener(this);
		
		prev.setOnClickListener(this);
		prev.setOnTouchListener(this);
		next.setOnClickListener(this);
		next.setOnTouchListener(this);
		
		// setFilterBitmap on the thumb drawable is only called from Jelly Bean on.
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
		String keyType = "KID";
		// The favourite check is keyed by "KID" and reuses the shared progress dialog.
		FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(this, keyType, kid, new FavoriteCheckMessageListener(), mDialog);
	}
	
	/** Re-enables the chart buttons after the click delay. */
	public class Splashhandler implements Runnable{
		public void run() {
			clickEnabled=true;
		}
	}
	private void setVolSeekBar() {
		// This only switches to the mute icon. A non-zero volume leaves the current icon
		// unchanged.
		if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 )
			btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume_mute);

		// The bar's range follows the stream's own maximum, so progress maps one-to-one to volume
		// steps.
		vVolSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		vVolSeekBar.setSecondaryProgress(0);

		vVolSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				// isVolTrack is true only while the volume bar is being dragged. Both start and
				// stop restart the hide timer.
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
				// Flag 0 changes the volume without showing the system volume UI. The value is
				// then read back, so both the label and the bar show what the system actually
				// applied.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				vVolume.setText(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
				vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
				// A plain seek bar's progress is never below 0, so these two branches cover every
				// case. Each one restarts the hide timer.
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

	private void setMoreBtn() {
		menuItemList = new ArrayList<MenuStruct>();
		// The width is still set while the button is hidden, because GONE views take no space.
		if(!Utils.hasKitKat()){
			vMoreBtn.setVisibility(View.GONE);
			vMoreBtn.getLayoutParams().width =(int)getResources().getDimension(R.dimen.player_speaker_size);
		}else{
			vMoreBtn.setVisibility(View.VISIBLE);
			vMoreBtn.setOnClickListener(onClickMoreBtn);
		}
		// This builds the popup only once. optionMenuPopWindowToggles() replaces it each time it
		// is shown.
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
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		}else if(mPopupWindow != null && !mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.VISIBLE);
			baseListOptionsMenu();
			// The popup is rebuilt on every show, after baseListOptionsMenu(), so the items
			// reflect the current login, edit-mode and music-video state rather than the list
			// built in setMoreBtn().
			vPopWindow = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
			vPopList = (ListView) vPopWindow.findViewById(R.id.option_list);
			SimpleAdapter = new MyOptionMenuSimpleAdapter(this, R.layout.item_actionbar_optionmenu, menuItemList, onClickReturnTagNum);
			vPopList.setAdapter(SimpleAdapter);
			mPopupWindow = new PopupWindow(vPopWindow, (int)getResources().getDimension(R.dimen.action_popup_windowmenu), ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setAnimationStyle(0);
			SimpleAdapter.setContent(menuItemList);
			SimpleAdapter.notifyDataSetChanged();
			vPopList.requestFocus();
			// Any exception from showing the popup is swallowed. vTouchView has already been made
			// visible by then.
			try {
				// The more button is hidden below KitKat, so the popup cannot anchor to it there
				// and is placed at the bottom-left of the background view instead.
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
		// Each MenuStruct keeps its index from the string array, so hidden entries do not shift
		// the tag numbers of the ones after them. The no-account array hides index 1 and 8, the
		// logged-in array hides 0 and 7; the two arrays must keep those positions.
		menuItemList = menuResult;
	}

	public void popupDismis() {
		// Dismissing also hides the touch view that catches taps outside the popup.
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			vTouchView.setVisibility(View.GONE);
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An access token is requested only when the network is usable, an account of type
		// com.osp.app.signin exists, the app is not logged in, and the first-access flag is set.
		if(SoriUtils.isNetworkUseable(this) && HubUtil.isPackageInstalled(this, "com.osp.app.signin")){
			Account[] accountArr = AccountManager.get(this).getAccountsByType("com.osp.app.signin");
			if(accountArr.length != 0 && !SoriUtils.isLogin(this) && pref.loadFirstAccess()){
				requestAccessToken();
			}
		}
		isPause = false;
		// The pager scroll state is reset, because scrolling may have been interrupted while
		// paused.
		mPageScrollState = 0;
		if(isNowPlayingListviewVisible && listAdapter != null){
			int currentPlayingIndex = 0;
			try {
				mSongList = MusicSongManager.getInstance(this).getSongList(0);
				mShuffleSongList = MusicSongManager.getInstance(this).getSongList(1);
				// A RemoteException here leaves mShuffleMode at its previous value, so the branch
				// below may use a stale mode.
				mShuffleMode = mService.getShuffleMode();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			if(mShuffleMode == 1){
				// map the shuffled position back to the normal list
				if(mSongList != null && mShuffleSongList != null && mShuffleSongList.size() > 0 && mSongList.size() > 0){
					try {
						// In shuffle mode 1, getIndex() points into the shuffled list, so the
						// entry is looked up there and then found again in mSongList. If it is not
						// in mSongList, indexOf gives -1. If either list is null or empty, the
						// index stays 0.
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
		// Any pending music video log timer is dropped on return to the screen.
		if(mMusicVideoLogTimer != null){
			mMusicVideoLogTimer.cancel();
			mMusicVideoLogTimer = null;
		}
		// The volume seek bar is reset only while the list is hidden. The label is refreshed in
		// every case, since the volume may have changed outside the app.
		if(!isNowPlayingListviewVisible){
			setVolSeekBar();
		}
		vVolume.setText(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+"");
		// This resets the share dialog's static hide flag each time the screen returns.
		ShareDialogFragment.sharedialoghide = 0;
		if(mPlayerPagerAdapter != null){
			mPlayerPagerAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed on key-down even while the list is shown, so it never reaches
        // the default handling. Key-up still passes through.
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
		initList();
		setListVisibility();
		setListAdapter();
	}

}
