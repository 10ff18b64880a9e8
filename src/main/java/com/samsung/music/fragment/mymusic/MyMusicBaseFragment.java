/*
 * Base fragment for the music-library list screens, shared by subclasses that supply the header,
 * hover bar and selected songs, and do device deletion. It builds one layout with a list and
 * optional header, a hover bar, login and empty panels, and a bottom action bar. The adapter's
 * selection count drives updateViews, which shows the bottom bar with counts and sets the
 * select-all labels. The footer buttons send the selected songs to play, add-to-playlist, download
 * or delete. Downloads build their managers on a worker thread, and each callback is posted back
 * to the UI thread. onCreate must run before onCreateView, because initView reads mActivity; the
 * finish receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.samsung.music.fragment.mymusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.DownloadQueActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.mymusic.LocalSongListAdapter;
import com.samsung.music.adapter.mymusic.PurchasedSongListAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.dialog.MarketSelectDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.download.DownloadQueManager;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MusicUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.vo.download.Enum_DownloadType;

import java.util.ArrayList;

/**
 * Handles its own footer and tab buttons through onClick, and takes back presses from the host so
 * that Back can clear a selection before leaving the screen.
 */
public abstract class MyMusicBaseFragment extends BasicFragment implements View.OnClickListener, OnBackPressedListener {
	
	/**
	 * Full ARGB hex of the action bar colour with an opaque alpha byte; setActionBarAlpha uses it
	 * as the upper bound.
	 */
	protected final String ACTION_BAR_BACKGROUND_COLOR = "FF141728";
	/**
	 * Same colour as RGB only, so setActionBarAlpha can prefix any alpha byte to it.
	 */
	protected final String ACTION_BAR_BACKGROUND_NOT_ALPHA_COLOR = "141728";
	protected int PAGE = 1;
	
	/**
	 * Cached in onCreate and used by most methods, including ones that run after worker threads
	 * post back.
	 */
	protected Activity mActivity = null;
	
	protected UserPrefManager mPref = null;
	protected MusicUtil mMusicUtil = null;
	protected SoriProgressDialog mProgress = null;
	
	protected LayoutInflater mLayoutInflater = null;
	protected ViewGroup mContentView = null;	
	protected ListView mLvMymusic = null;
	protected ViewGroup mLayoutAdd = null;
	protected View mLineAdd = null;

	protected TextView mTvPlay = null;
	protected TextView mTvAdd = null;
	protected ImageView mIvDownload = null;
	protected TextView mTvDownload = null;
	protected Typeface mTypefaceRoboto;
	
	private View layoutMarginView = null;	   	
	private ViewGroup layoutHeader = null;
	private ViewGroup layoutBottom = null;
	private ViewGroup layoutHover = null;
	private View layoutFooter = null;
	private View layoutMarginFooter = null;
	private ViewGroup layoutLogin = null;
	private ViewGroup layoutNoContents = null;
	private View layoutListBottomProgress = null;
	
	/**
	 * Pixel sizes filled in by initView from display metrics and dimension resources; they stay 0
	 * until onCreateView has run.
	 */
	protected float mDensity = 0f;
	protected int mScreenHeight = 0;
	protected int mActionBarHeight = 0;
	protected int mHoverTabHeight = 0;
	protected int mRevealBarHeight = 0;
	protected int mMarginHeight = 0;

	/**
	 * Mode flags set through setPurchase and setDevice. They choose which footer buttons appear,
	 * how UHQ songs are filtered and whether the third button downloads or deletes.
	 */
	private boolean isPurchase = false;
	private boolean isDevice = false;
	/**
	 * True while the scroll listener considers the header scrolled past the top margin;
	 * slideHoverLayout only moves the hover back down while this is set.
	 */
	protected boolean showingHover = false;
	/**
	 * Set by setRevealMiddleMode; when false, slideHoverLayout changes nothing.
	 */
	private boolean isMiddleHideMode = false;
	private boolean aboveHoneyComb = false;
	/**
	 * Mirrors whether a progress indicator was last requested through the progress methods; read
	 * only via isConnecting.
	 */
	private boolean isConnecting = false;

	/**
	 * Assigned on the worker thread in startDownload and read in runnables posted to the UI
	 * thread, so a second download replaces the reference the earlier dialogs use.
	 */
	private DownloadQueManager mDownloadQueuemanger;
	private DownloadCartManager mDownloadCartManager;
	
	private ImageView bannerImgLayout;
	

	///////////////////////////////////////////////////////////////////////////
	protected abstract View setHeaderView();
	/**
	 * May return null; the hover content is then left empty, and the hover container exists only
	 * under MyMusicActivity.
	 */
	protected abstract View setHoverView();

	/**
	 * Supplies the songs that the footer play, add and download actions act on.
	 */
	protected abstract ArrayList<SongEntry> getSelectedSongItems();
	/**
	 * Called after play, add and download complete, and on Back, always followed by updateViews so
	 * the bottom bar and labels match the cleared state.
	 */
	protected abstract void clearAllSelectedItems();
	/**
	 * Used only when the fragment is in device mode, in place of a download.
	 */
	protected abstract void doDeleteDeviceMusic();
	///////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set here rather than in onCreateView because initView reads it first, and the fragment
		// lifecycle runs onCreate earlier.
		mActivity = getActivity();
		mPref = new UserPrefManager(mActivity);
		mMusicUtil = new MusicUtil(mActivity);		
		// The test is strictly greater than, so API 11 itself takes the older path.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			aboveHoneyComb = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Kept for setFooterView, which inflates the empty-list panel later.
		mLayoutInflater = inflater;
		// Inflated with a null parent, so the container adds no layout params; mContentView must
		// exist before initView and initHoverView look up their children.
		mContentView = (ViewGroup)inflater.inflate(R.layout.fragment_mymusic_base, null);
		
		// Progress 생성
		mProgress = new SoriProgressDialog(getActivity());
		// Order matters: initView finds the list that initHeaderView needs, and the hover and
		// banner lookups need mContentView.
		initView( inflater );
		initHoverView();
		initBanner();
		
		// The Roboto Light asset is loaded only when an activity was cached in onCreate.
		if(mActivity != null) 
			mTypefaceRoboto = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Light.ttf");
		
		// The receiver finishes the host activity when the timer broadcast carries
		// ACTIVITY_FINISH=true; onDestroy unregisters it.
		getActivity().registerReceiver(mCommonReceiver, new IntentFilter("com.samsung.music.timer.allkill"));
		return mContentView;
	}

	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreateView.
		super.onDestroy();
		if ( mCommonReceiver != null )
			getActivity().unregisterReceiver(mCommonReceiver);
	}
	
	/**
	 * Reads sizes, binds the login, empty, list and bottom-bar views, wires the footer buttons to
	 * onClick, and finally attaches the subclass header.
	 */
	private void initView( LayoutInflater inflater ) {
		
		// UI Size 구하기
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// getDimension returns a float pixel value; each cast to int truncates the fraction.
		mActionBarHeight = (int)mActivity.getResources().getDimension(R.dimen.actionbar_height);				// ActionBar 높이
		mHoverTabHeight = (int)mActivity.getResources().getDimension(R.dimen.mymusic_hover_tab_height);		// TabHeight 높이
		mRevealBarHeight = (int)mActivity.getResources().getDimension(R.dimen.tab_reveal_height);			// RevealBar 높이 (회색 Bar 높이)
		mMarginHeight = (int)mActivity.getResources().getDimension(R.dimen.header_mymusic_bg_size_large);	// 상단 마진 높이
		mScreenHeight = metrics.heightPixels;																// 세로 해상도 높이 Size
		mDensity = metrics.density;																			// DPI 값
		
		layoutLogin = (ViewGroup) mContentView.findViewById(R.id.layout_mymusic_login);
		layoutNoContents = (ViewGroup) mContentView.findViewById(R.id.layout_mymusic_no_content);
		// A progress row built as a separate view so setListBottomProgress can attach and detach
		// it as a list footer.
		layoutListBottomProgress = inflater.inflate(R.layout.inc_progress_dialog, null);
		layoutListBottomProgress.setBackgroundColor(getResources().getColor(R.color.list_item_background));		
		mLvMymusic = (ListView) mContentView.findViewById(R.id.lv_mymusic);
		((Button) mContentView.findViewById(R.id.btn_inc_login)).setOnClickListener(this);

		layoutBottom = (ViewGroup) mContentView.findViewById(R.id.layout_mymusic_bottom);
		mLayoutAdd = (ViewGroup) mContentView.findViewById(R.id.music_play_footer_add_btn);
		mLineAdd = mContentView.findViewById(R.id.line_play_footer_add_btn);
		mTvPlay = (TextView) mContentView.findViewById(R.id.music_play_footer_layout_play_text);
		mTvAdd = (TextView) mContentView.findViewById(R.id.music_play_footer_layout_add_text);
		mIvDownload = (ImageView) mContentView.findViewById(R.id.music_play_footer_layout_down_image);
		mTvDownload = (TextView) mContentView.findViewById(R.id.music_play_footer_layout_down_text);
		
		((ViewGroup) mContentView.findViewById(R.id.music_play_footer_play_btn)).setOnClickListener(this);
		((ViewGroup) mContentView.findViewById(R.id.music_play_footer_add_btn)).setOnClickListener(this);
		((ViewGroup) mContentView.findViewById(R.id.music_play_footer_down_btn)).setOnClickListener(this);
		
		// Scrolling cache is off for this list.
		mLvMymusic.setScrollingCacheEnabled(false);
		// Must come after mLvMymusic is found, because the header is attached to it.
		initHeaderView();
	}
	
	private void initHoverView() {
		// Only MyMusicActivity gets a hover bar; under any other host layoutHover stays null and
		// every hover step is skipped.
		if( mActivity instanceof MyMusicActivity) {
			layoutHover = (ViewGroup) mContentView.findViewById(R.id.layout_mymusic_hover);
		}
		
		if( layoutHover != null ) {
			// Starts hidden; the scroll listener and setVisibleLoginLayout make it visible.
			layoutHover.setVisibility(View.GONE);
			View hover = setHoverView();
			if( hover != null ) layoutHover.addView(hover);
		}
	}
	
	private void initHeaderView() {
		layoutHeader = (ViewGroup) setHeaderView();
		// Added as non-selectable. Once a header or footer exists the list wraps the adapter in a
		// HeaderViewListAdapter, which is why getAdapter unwraps it.
		if( layoutHeader != null ) mLvMymusic.addHeaderView(layoutHeader, null, false);
	}
	
	/**
	 * Returns the subclass adapter, unwrapped from the header/footer wrapper when present; null if
	 * the list or its adapter is missing. The cast assumes the adapter extends BaseAdapter.
	 */
	protected BaseAdapter getAdapter() {
		return mLvMymusic == null ? null : (mLvMymusic.getAdapter() instanceof HeaderViewListAdapter)
				? (BaseAdapter) ((HeaderViewListAdapter) mLvMymusic.getAdapter()).getWrappedAdapter()
				: (BaseAdapter) mLvMymusic.getAdapter();
	}
	
	/**
	 * isShown also checks the ancestors, so VISIBLE is set again whenever the bar or any parent is
	 * hidden; hiding always sets GONE.
	 */
	protected void setVisibleHoverLayout(boolean visible) {
		if(layoutHover != null && mLvMymusic != null) { 
			if( visible ) {
				if( !layoutHover.isShown() ) {
					layoutHover.setVisibility(View.VISIBLE);
				}
			} 
			else {
				layoutHover.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Hover scroll offset captured on the first slide and used as the floor when sliding back
	 * down.
	 */
	private int layoutScrollY = -1;
	private boolean isFirst = true;
	
	/**
	 * pos1 is the current list scroll estimate and pos2 the previous one. Scrolling down pushes
	 * the hover content up by the delta until it has moved mRevealBarHeight, then hides it;
	 * scrolling up shows it and moves it back, never past the saved baseline.
	 */
	private void slideHoverLayout(int pos1, int pos2) {
		
		if(isFirst) {
			layoutScrollY = layoutHover.getScrollY();
			isFirst = false;
		}
		
		// 아래로 스크롤하면 RevealBar 높이만큼 Hover를 올리고, 위로 스크롤하면 처음 위치까지 내림
		if (pos1 > pos2 && isMiddleHideMode) {
			
			// Example: reveal 40, scrollY 30, delta 25 gives 55, clamped to 40; the next downward
			// event finds scrollY 40, not below 40, and hides the bar.
			int i = layoutHover.getScrollY();
			int scrollNum = i + (pos1 - pos2);
			if (layoutHover.getScrollY() < mRevealBarHeight) {
				layoutHover.scrollTo(0, scrollNum >= mRevealBarHeight ? mRevealBarHeight : scrollNum);
			} 
			else {
				layoutHover.setVisibility(View.GONE);
			}
			
		} 
		else if (pos1 < pos2 && showingHover && isMiddleHideMode) {
			// Makes the bar visible again before it is scrolled back into place.
			if (!layoutHover.isShown()) {
				layoutHover.setVisibility(View.VISIBLE);
			}
			
			// Example: scrollY 40, delta 15 gives 25; a delta of 50 gives -10, which is clamped to
			// the baseline captured on the first slide.
			int i = layoutHover.getScrollY();
			int scrollNum = i - (pos2 - pos1);
			layoutHover.scrollTo(0, scrollNum <= layoutScrollY ? layoutScrollY : scrollNum);
		}
	}
	
	
	/**
	 * true means the user can see content: the list and hover are shown and the login panel
	 * hidden. false shows the login panel in place of the list.
	 */
	protected void setVisibleLoginLayout(boolean isVisible) {
		if(layoutLogin != null && mLvMymusic != null) { 
			if( isVisible ) {
				if( layoutHover != null ) layoutHover.setVisibility(View.VISIBLE);
				layoutLogin.setVisibility(View.GONE);
				mLvMymusic.setVisibility(View.VISIBLE);
			} 
			else {
				layoutLogin.setVisibility(View.VISIBLE);
				mLvMymusic.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * No null checks, so this can only be called after initView has bound both views.
	 */
	protected void setVisibleListViewHasNoContents(boolean hasNoContents) {
		layoutNoContents.setVisibility(hasNoContents ? View.VISIBLE : View.GONE);
		mLvMymusic.setVisibility(hasNoContents ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Counts the rows that can never be selected: songs the player holds, and UHQ files in
	 * purchased or local adapters while UHQ is not allowed. It returns 0 for a null adapter or one
	 * that is not a SoriSongBaseAdapter.
	 */
	protected int getHoldSongCount(BaseAdapter adapter) {
		int holdCount = 0;
		if( adapter != null && adapter instanceof SoriSongBaseAdapter) {
			ArrayList<SongEntry> arr = ((SoriSongBaseAdapter) adapter).getEntries();
			for(SongEntry item : arr) {
				// The adapter type, not the isPurchase/isDevice flags, decides the UHQ rule here.
				if( MusicPlayManager.getInstance().isHoldSong(item)
						|| (adapter instanceof PurchasedSongListAdapter && item.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble())
						|| (adapter instanceof LocalSongListAdapter && item.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble())) {
					++holdCount;
				}
			}
		}
		return holdCount;
	}
	
	protected boolean isAboveHoneyComb() {
		return aboveHoneyComb;
	}
	
	/**
	 * The user counts as logged in when a non-empty vid is stored.
	 */
	protected boolean isLogin() {
		return !TextUtils.isEmpty(mPref.loadVid()) ? true : false;
	}

	
	/**
	 * Syncs the UI with the adapter's selection; it returns early when detached or when no adapter
	 * is set. "All selected" means selected equals count minus held rows; for example, 12 rows, 2
	 * held and 10 selected shows the clear state, and 9 shows select.
	 */
	protected void updateViews() {
		if( getActivity() == null ) return;
		
		TextView header = null;
		TextView hover = null;
		BaseAdapter baseAdapter = getAdapter();
		if( baseAdapter == null ) return;
		// The header and hover each hold a select-all label with the same id; the labels are
		// updated only when both containers exist.
		if( layoutHeader != null && layoutHover != null ) {
			header = (TextView) layoutHeader.findViewById(R.id.music_play_tab_all_select);
			hover = (TextView) layoutHover.findViewById(R.id.music_play_tab_all_select);
		}
		
		// Assumes the unwrapped adapter implements SoriAdapterImpl.
		int selectedCount = ((SoriAdapterImpl)baseAdapter).getSelectedCount();
		int allItemSize = baseAdapter.getCount();
		int holdCount = getHoldSongCount(baseAdapter);
		
		if( selectedCount > 0 ) {
			// 1. 하단 영역 view
			setVisibleBottomLayout(true);
			
			// 2. Select 버튼 view
			if( layoutHeader != null && layoutHover != null && header != null && hover != null ) {
				if( selectedCount == ( allItemSize - holdCount) ) {
					header.setSelected(true);
					hover.setSelected(true);
					header.setText(R.string.all_clear);
					hover.setText(R.string.all_clear);
				} else {
					header.setSelected(false);
					hover.setSelected(false);
					header.setText(R.string.all_select);
					hover.setText(R.string.all_select);
				}
			}
			
			// 3. 하단 영역의 버튼
			mTvPlay.setText(String.format(getString(R.string.home_text_0011), selectedCount));
			mTvAdd.setText(String.format(getString(R.string.home_text_0012), selectedCount));
			
			// In device mode the third button deletes instead of downloading, so its text and icon
			// change.
			if( isDevice() ) {
				mTvDownload.setText(String.format(getString(R.string.home_text_0024), selectedCount));
				mIvDownload.setImageResource(R.drawable.playerlist_btn_edit_delete_selector);
			} else {
				mTvDownload.setText(String.format(getString(R.string.home_text_0013), selectedCount));
				mIvDownload.setImageResource(R.drawable.playerlist_btn_edit_down_selector);
			}
			
			// footer 예외
			if( layoutFooter != null ) {
				// The spacer is removed and rebuilt on each update, so one spacer stays attached
				// and never stacks. It is one action bar tall, the same distance the bottom bar
				// slides, which leaves room for the last rows above the bar.
				mLvMymusic.removeFooterView(layoutFooter);
			}
			// Added non-selectable after any progress footer already on the list.
			layoutFooter = new View(getActivity());
			layoutFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mActionBarHeight));
			layoutFooter.setBackgroundColor(getResources().getColor(R.color.list_item_background));
			mLvMymusic.addFooterView(layoutFooter, null, false);
		}
		else { 
			// 1. 하단 영역 View
			setVisibleBottomLayout(false);
			
			// 2. Select 버튼 view
			if( layoutHeader != null && layoutHover != null && header != null && hover != null ) {
				header.setSelected(false);
				hover.setSelected(false);
				header.setText(R.string.all_select);
				hover.setText(R.string.all_select);
			}
			
			if( layoutFooter != null ) {
				mLvMymusic.removeFooterView(layoutFooter);
			}
		}
	}
	
	/**
	 * Toggles between clearing every selection and selecting every selectable row. It assumes the
	 * adapter is a SoriSongBaseAdapter.
	 */
	protected void selectedAllButtonToggle() {
		// 전체 선택 / 해제
		SoriSongBaseAdapter adapter = (SoriSongBaseAdapter) getAdapter();
		if( adapter != null ) {
			
			int holdCount = 0;
			holdCount = getHoldSongCount(adapter);
			
			// With 10 rows and 2 held, 8 selected means all selectable rows are chosen, so the tap
			// clears them.
			if( adapter.getCount() - holdCount == adapter.getSelectedCount() ) {
				adapter.removeSelection();
			} 
			else {
				// Selects row by row, skipping held songs and, in purchase or device mode, UHQ
				// files while UHQ is not allowed; unlike getHoldSongCount, the mode flags decide
				// here.
				for(int i = 0; i < adapter.getCount(); i++) {
					SongEntry data = adapter.getEntries().get(i);
					if( !MusicPlayManager.getInstance().isHoldSong(data)
							&& !(isPurchase() && data.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()) 
							&& !(isDevice() && data.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble())) {
						adapter.setSelection(i, true);
					}
				}
			}
			// A single refresh after all selection changes.
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Shows the dialog and sets isConnecting only when the dialog is not already showing, so
	 * repeated calls neither stack dialogs nor toggle the flag.
	 */
	protected void showProgressDialog() {
		if( mProgress != null && !mProgress.isShow()) {
			setConnecting(true);
			mProgress.viewDialog();
		}
	}
	
	/**
	 * Clears isConnecting only when a dialog was actually showing.
	 */
	protected void closeProgressDialog() {
		if( mProgress != null && mProgress.isShow()) {
			setConnecting(false);
			mProgress.closeDialog();
		}
	}

	/**
	 * Attaches or detaches the list-end progress row. isConnecting is set first in every case, but
	 * the method returns true only when the adapter is a SoriSongBaseAdapter and the progress view
	 * exists.
	 */
	protected boolean setListBottomProgress(boolean bool) {
		boolean isSuccess = false;
		setConnecting(bool);
		
		// Adapter 가 있으면서, SoriSongAdapter 이어야 함
		// Bottom Play 버튼 
		if (getAdapter() instanceof SoriSongBaseAdapter) {

			SoriSongBaseAdapter adapter = (SoriSongBaseAdapter) getAdapter();
			if (bool) {
				// add progress
				if (layoutListBottomProgress == null) return isSuccess;
				
				if (adapter != null) {
					// With a selection, both footers are removed and re-added so the progress row
					// sits above the action-bar spacer.
					if (adapter.getSelectedCount() > 0) {
						mLvMymusic.removeFooterView(layoutFooter);
						mLvMymusic.removeFooterView(layoutListBottomProgress);

						mLvMymusic.addFooterView(layoutListBottomProgress, null, false);
						mLvMymusic.addFooterView(layoutFooter, null, false);
					} else {
						// With nothing selected there is no spacer, so only the progress row is
						// added.
						mLvMymusic.addFooterView(layoutListBottomProgress, null, false);
					}
				} else {
					mLvMymusic.addFooterView(layoutListBottomProgress, null, false);
				}
			} else {
				// remove progress
				if (layoutListBottomProgress == null) return isSuccess;
				// Only the progress row is detached; the selection spacer stays.
				mLvMymusic.removeFooterView(layoutListBottomProgress);
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Turns on the hover sliding in slideHoverLayout; the scroll listener still tracks positions
	 * when it is off.
	 */
	protected void setRevealMiddleMode(boolean middleHide) {
		isMiddleHideMode = middleHide;
	}	
	
	/**
	 * Builds an ARGB colour by prefixing the alpha byte in hex to the fixed RGB.
	 */
	protected void setActionBarAlpha(final int intAlpha) {
		// Example: 128 gives "80141728", that is 0x80141728; 10 gives "a141728", whose missing
		// leading zero makes it 0x0A141728.
		String strColor = String.valueOf(Integer.toHexString(intAlpha)) + ACTION_BAR_BACKGROUND_NOT_ALPHA_COLOR;
		long longColor = Long.valueOf(strColor, 16);
		
		// Any value at or above the opaque colour is clamped to it; 255 lands exactly on it, and
		// 256 gives "100141728", which is larger and so is clamped.
		if( longColor >= Long.valueOf(ACTION_BAR_BACKGROUND_COLOR, 16) ) {
			strColor = ACTION_BAR_BACKGROUND_COLOR;
			longColor = Long.valueOf(strColor, 16);
		}
		
		// The cast keeps the low 32 bits, which is the signed ARGB int the view expects.
		mActivity.findViewById(R.id.action_bar_top_layout).setBackgroundColor((int)longColor);
	}	
	
	protected void showNetworkErrorMessage() {
		if( getActivity() != null ) Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
	}
	
	protected void makeToast(int id) {
		if( getActivity() != null ) Toast.makeText(mActivity, id, Toast.LENGTH_SHORT).show();
	}
	
	protected void makeToast(String msg) {
		if( getActivity() != null ) Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Callback type that hands one result of type T to a listener.
	 */
	public interface receiveObject<T> {
		 void onReceive(T data);
	}
	
	/**
	 * Calls toString on the argument, so obj must be non-null.
	 */
	protected void log(Object obj) {
		Logger.d("mmdev", obj.toString());
	}

	///////////////////////////////////////////////////////////////////////////
	
	protected String getVid() {
		// Reads the stored value on each call; nothing is cached in the fragment.
		return mPref.loadVid();
	}

	protected String getAuthKey() {
		return mPref.loadAuthKey();
	}

	protected String getUserId() {
		return mPref.loadId();
	}

	///////////////////////////////////////////////////////////////////////////
	
	protected void addSongInPlayList(ArrayList<SongEntry> arr, MusicChartSongAddDialog.OnSongAddComplete listener, boolean isLocal) {
		// The false argument is fixed here; isLocal comes from the caller.
		MusicChartSongAddDialog.showSongAddDialog(getActivity(), arr, listener, false, isLocal);
	}
	
	/**
	 * Downloads the given purchased songs once the network checks pass.
	 */
	private void purchaseSongsDownload(final ArrayList<SongEntry> arr) {
		// When isNetworkAvailableTotal reports false, the next check decides between asking for
		// mobile data and showing an error toast.
		if ( !NetworkUtils.isNetworkAvailableTotal(getActivity()) ) {
			HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(getActivity());

			// The mobile-data prompt appears only if the user has not allowed mobile data and
			// isNetworkAvailableOnlyMobile reports true.
			if( !pref.isMobileDataUse() && NetworkUtils.isNetworkAvailableOnlyMobile(getActivity()) ) {
				// 셀룰러망 허용여부 팝업 필요
				DownloadCartDialogFragmnet dialogFragment = new DownloadCartDialogFragmnet();
				dialogFragment.setMessage(getString(R.string.popup_text_0006));
				dialogFragment.setDialogType(DownloadCartDialogFragmnet.DOWNLOAD_CART_MOBILEDATA_ACCEPT);
				// Confirming saves the mobile-data permission, broadcasts the change, shows a
				// toast and then starts the download with the same songs. Cancel does nothing.
				dialogFragment.showDeleteDialog( 0, new DownloadCartDialogFragmnet.DownloadCartDialogListener() {
							@Override
							public void onDismissDialog() {
								HubSharedPrefHelper.getInstance(getActivity()).setMobileDataUse(true);
								getActivity().sendBroadcast(new Intent("com.samsung.music.mobiledataaccept"));
								Toast.makeText(getActivity(), R.string.popup_download_cart_change_allow_mobile_network_info, Toast.LENGTH_SHORT).show();
								startDownload( arr );
							}	
							@Override
							public void onCancelDialog() {}
							@Override
							public void onAdultDialog() {}
				});
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");

				// A Google Analytics event is sent when the prompt is shown, not when it is
				// accepted.
				GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
				gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(3), "1");
				
			} else {
				Toast.makeText(getActivity(), R.string.home_text_0018, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Network reported available, so the download starts with no prompt.
			startDownload(arr);
		}
	}
	
	/**
	 * Shows progress on the calling thread, then queues and starts the downloads on a new thread.
	 */
	private void startDownload( final ArrayList<SongEntry> arr ) {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each call builds a fresh queue manager.
				mDownloadQueuemanger = null;
				mDownloadQueuemanger = new DownloadQueManager(getActivity());
				// Each song is queued as UHQ or MP3 according to its isUHQFile flag.
				for (SongEntry song : arr) {
					if (!song.isUHQFile()) {
						mDownloadQueuemanger.addSongEntry(song, Enum_DownloadType.MP3);
					} else {
						mDownloadQueuemanger.addSongEntry(song, Enum_DownloadType.UHQ);
					}
				}
				// These callbacks can arrive off the UI thread, so each one posts its work through
				// the list view and is skipped if the list is null.
				mDownloadQueuemanger.onStart(new DownloadQueManager.DownloadQueListener() {

					@Override
					public void onShowDialog(final String msg, final boolean isDownloadStart, final boolean isAdult,
							final DownloadCartManager.CartEventListener cartListener) {
						if (mLvMymusic != null) {
							mLvMymusic.post(new Runnable() {
								@Override
								public void run() {
									mDownloadQueuemanger.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
								}
							});
						}
					}

					@Override
					public void onStart(final boolean isSuccess) {
						// Only this callback closes the progress dialog.
						if (mLvMymusic != null) {
							mLvMymusic.post(new Runnable() {
								public void run() {
									// box 완료
									closeProgressDialog();

									// On success the queue screen opens, the selection is cleared
									// and refreshed, and an analytics event is sent.
									if (isSuccess) {
										// 다운 시작
										Intent intent = new Intent(mActivity, DownloadQueActivity.class);
										mActivity.startActivity(intent);

										// 선택 해제
										clearAllSelectedItems();
										updateViews();

										GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
										gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(3), "1");
									}
								};
							});
						}
					}

					@Override
					public void onNetworkError() {
						// Shows the network error toast on the UI thread.
						if (mLvMymusic != null) {
							mLvMymusic.post(new Runnable() {
								public void run() {
									Toast.makeText(mActivity, R.string.error_network_error, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

				});
			}
		}).start();
	
	}
	
	/**
	 * Decides whether the songs can go straight to the player (true) or a notice dialog must take
	 * over (false). Songs are grouped by UHQ flag and by whether their type is "Streaming"; any
	 * other type counts as MP3. An empty list matches no branch and returns true.
	 */
	public boolean checkPurchaseSongsForDownload(final ArrayList<SongEntry> arr) {
		ArrayList<SongEntry> normalSongs = new ArrayList<SongEntry>();
		ArrayList<SongEntry> uhqSongs = new ArrayList<SongEntry>();
		ArrayList<SongEntry> toDownload = new ArrayList<SongEntry>();
		boolean hasTicket = false;
		boolean isStreming = false;
		boolean isMp3 = false;
		
		if (getActivity() == null)
			return false;
		
		// A ticket is assumed when the stored permission is 1 or 3; the value is fetched once for
		// each comparison.
		if (Ticket.getInstance(getActivity()).loadUserPermission() == 1 || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
			hasTicket = true;
		}

		for (SongEntry song : arr) {
			if (song.isUHQFile()) {
				uhqSongs.add(song);
			} else {
				normalSongs.add(song);
			}
			// getType is compared with equals, so every entry needs a non-null type.
			if (song.getType().equals("Streaming")) {
				toDownload.add(song);
				isStreming = true;
			} else {
				isMp3 = true;
			}
		}

		final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
		// If no song is "Streaming", nothing needs downloading and playback can go ahead.
		if (isMp3 && !isStreming) {
			return true;
		}

		// Only UHQ songs: if all are streaming, offer to download them; if the types are mixed, a
		// notice's OK plays just the UHQ songs typed "MP3".
		if (normalSongs.size() == 0 && uhqSongs.size() > 0) {
			// All-UHQ, all-streaming case: the download offer has a cancel button.
			if (isStreming && !isMp3) {
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setMessage(getResources().getString(R.string.mymusic_download_uhq_notify));
				dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseSongsDownload(toDownload);
						dialogFragment.dismiss();
					}
				});
				dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
				dialogFragment.visibileCloseButton(View.GONE);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				normalSongs.clear();
				uhqSongs.clear();
				return false;
			} else if (isStreming && isMp3) {
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setMessage(getResources().getString(R.string.mymusic_play_except_uhq_notify));
				dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog-OK handler (which is the only path to playback here, since
						// the method returns false) plays the UHQ songs typed "MP3", skipping the
						// streaming ones.
						ArrayList<SongEntry> downloadUhq = new ArrayList<SongEntry>();
						for (SongEntry song : uhqSongs) {
							if (song.getType().equals("MP3")) {
								downloadUhq.add(song);
							}
						}
						if (downloadUhq.size() > 0) {
							MusicPlayManager.getInstance().startPlay(mActivity, downloadUhq, MusicPlayManager.ADD_PLAY);
						}
						normalSongs.clear();
						uhqSongs.clear();
						dialogFragment.dismiss();
					}
				});
				dialogFragment.visibileCloseButton(View.GONE);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				return false;
			}
		} else if (normalSongs.size() > 0 && uhqSongs.size() == 0) {
			// Only normal songs, all streaming: ticket holders play directly; others are offered
			// the download. With mixed types this block is skipped and the method returns true.
			if (isStreming && !isMp3) {
				if (hasTicket)
					return true;
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setMessage(getResources().getString(R.string.mymusic_download_song_notify));
				dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseSongsDownload(toDownload);
						dialogFragment.dismiss();
					}
				});
				dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
				dialogFragment.visibileCloseButton(View.GONE);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				normalSongs.clear();
				uhqSongs.clear();
				return false;
			}
		} else if (normalSongs.size() > 0 && uhqSongs.size() > 0) {
			// Both kinds with a ticket: OK plays every MP3-typed song plus non-UHQ streaming ones.
			// For example, A (UHQ streaming), B (normal MP3) and C (normal streaming) plays B and
			// C.
			if (hasTicket) {
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setMessage(getResources().getString(R.string.mymusic_play_except_uhq_notify));
				dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Built from the full arr, not from the grouped lists.
						ArrayList<SongEntry> playingSongs = new ArrayList<SongEntry>();
						for (SongEntry song : arr) {
							if (song.getType().equals("MP3")) {
								playingSongs.add(song);
							} else if (song.getType().equals("Streaming") && !song.isUHQFile()) {
								playingSongs.add(song);
							}
						}
						if (playingSongs.size() > 0) {
							MusicPlayManager.getInstance().startPlay(mActivity, playingSongs, MusicPlayManager.ADD_PLAY);
						}
						normalSongs.clear();
						uhqSongs.clear();
						dialogFragment.dismiss();
					}
				});
				dialogFragment.visibileCloseButton(View.GONE);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				return false;
			} else {
				dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
				dialogFragment.setMessage(getResources().getString(R.string.mymusic_download_song_notify));
				dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						purchaseSongsDownload(toDownload);
						dialogFragment.dismiss();
					}
				});
				dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
				dialogFragment.visibileCloseButton(View.GONE);
				dialogFragment.show(getActivity().getSupportFragmentManager(), "");
				normalSongs.clear();
				uhqSongs.clear();
				return false;
			}
		}

		// Reached for an empty list, and for normal-only songs of mixed types.
		return true;
	}
	
	/**
	 * Plays purchased songs: it needs a usable network, substitutes on-device copies, and plays
	 * only when the check above approves.
	 */
	public void playPurchaseSongsToPlayer(ArrayList<SongEntry> arr) {
		if( !SoriUtils.isNetworkUseable(getActivity()) ) {
			showNetworkErrorMessage();
			return;
		}

		// Entries are updated in place from matching device files before the check, so their types
		// may change first.
		arr = checkDownloadSongForPurchase(arr);
		if (checkPurchaseSongsForDownload(arr)) {
			
			MusicPlayManager.getInstance().startPlay(mActivity, arr, MusicPlayManager.ADD_PLAY);
			// Permission 1 or 3 sends analytics metric 1; permission 0 or below, or 2, sends
			// metric 2; any other value sends nothing.
			if (Ticket.getInstance(getActivity()).loadUserPermission() == 1 || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
				GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
				gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(1), "1");
			} else if (Ticket.getInstance(getActivity()).loadUserPermission() <= 0 || Ticket.getInstance(getActivity()).loadUserPermission() == 2) {
				GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
				gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(2), "1");
			}
		}
	}
	
	/**
	 * For each requested song, copies name, path, type and other local fields from any device file
	 * with the same kid and the same UHQ flag. The passed entries are changed in place and the
	 * same list is returned.
	 */
	protected ArrayList<SongEntry> checkDownloadSongForPurchase(ArrayList<SongEntry> songs) {
		if( songs != null && songs.size() > 0 ) {
			// Loads all music from the device store except the audio/x-matroska MIME type.
			ArrayList<SongEntry> deviceSongs = mMusicUtil.getSongs("is_music=1 and mime_type not in ('audio/x-matroska')");
			// Nested loop over device songs × requested songs; when several device files match,
			// the last one in the query order wins.
			for(SongEntry deviceSong : deviceSongs) {
				for( SongEntry song : songs ) {
					if( song.isUHQFile() ) {
						if( song.getKid().equals(deviceSong.getKid()) && deviceSong.isUHQFile() ) {
							song.setName( deviceSong.getName());
							song.setPath( deviceSong.getPath());
							song.setIsUHQ(deviceSong.isUHQFile());
							song.setTrackNo( deviceSong.getTrackNo());
							song.setType( deviceSong.getType());
							song.setMP3AlbumID( deviceSong.getMP3AlbumID());
							song.setStrYear( deviceSong.getStrYear());
							song.setMP3ID( deviceSong.getMP3ID());
							song.setAddTime( deviceSong.getAddTime());
						}
					} else {
						if( song.getKid().equals(deviceSong.getKid()) && !deviceSong.isUHQFile() ) {
							song.setName( deviceSong.getName());
							song.setPath( deviceSong.getPath());
							song.setIsUHQ(deviceSong.isUHQFile());
							song.setTrackNo( deviceSong.getTrackNo());
							song.setType( deviceSong.getType());
							song.setMP3AlbumID( deviceSong.getMP3AlbumID());
							song.setStrYear( deviceSong.getStrYear());
							song.setMP3ID( deviceSong.getMP3ID());
							song.setAddTime( deviceSong.getAddTime());
						}
					}
				}
			}
			deviceSongs.clear();
		} else {
			// A null or empty input only logs and is returned unchanged.
			Logger.e("mmdev", " Songs is null or zero" + (songs == null ? "null" : String.valueOf(songs.size())) );
		}
		
		return songs;
	}
	
	/**
	 * Plays the songs that pass the filters. Held songs, and UHQ files in purchase mode while UHQ
	 * is not allowed, go into temp and are left out.
	 */
	protected void playSongsToPlayer(ArrayList<SongEntry> arr) {
		ArrayList<SongEntry> templateList = new ArrayList<SongEntry>();
		ArrayList<SongEntry> temp = new ArrayList<SongEntry>();
		for( int i = 0; i < arr.size(); i++ ) {
			SongEntry data = arr.get(i);
			if( MusicPlayManager.getInstance().isHoldSong(data) 
					|| (isPurchase() && data.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()) ) {
				temp.add(data);
			} else {
				templateList.add(data);
			}
		}
		// startPlay is called even when every song was filtered out.
		MusicPlayManager.getInstance().startPlay(mActivity, templateList, MusicPlayManager.ADD_PLAY);
		// Same analytics split by permission value as playPurchaseSongsToPlayer.
		if (Ticket.getInstance(getActivity()).loadUserPermission() == 1 || Ticket.getInstance(getActivity()).loadUserPermission() == 3) {
			GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
			gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(1), "1");
		} else if (Ticket.getInstance(getActivity()).loadUserPermission() <= 0 || Ticket.getInstance(getActivity()).loadUserPermission() == 2) {
			GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
			gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(2), "1");
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public interface onReceiveScroll {
		 /**
		  * Same parameters as AbsListView.OnScrollListener, so a subclass can forward its list's
		  * scroll events to mOnScrollForRevealBar.
		  */
		 void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
		 void onScrollStateChanged(AbsListView view, int scrollState);
	}
	
	/**
	 * The y position that the header's bottom edge is compared against to tell the header states
	 * apart; setFooterView also adds it into its height sums.
	 */
	public abstract int getTopMargin();
	
	/**
	 * Turns list scrolling into hover-bar state and slides the bar. It needs both the header and
	 * the hover bar.
	 */
	protected onReceiveScroll mOnScrollForRevealBar = new onReceiveScroll() {

		// Scroll estimate from the previous event, giving the delta passed to slideHoverLayout.
		private int beforeChildY = 0;
		// Tracks which branch ran last, so a branch switch only resets beforeChildY instead of
		// sliding by a jump.
		private boolean isHeader = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if( layoutHeader != null && layoutHover != null ) {
				View topChild = view.getChildAt(0);
				if (topChild != null) {
					// Estimates scroll distance from the first visible row, assuming uniform row
					// heights: first 3, height 100, top -20 gives 320.
					int pos = -topChild.getTop() + firstVisibleItem * topChild.getHeight();

					// The header row is fully off screen, so the hover is pinned and slides with
					// the scroll direction.
					if (firstVisibleItem> 0) {
						// 1. Top에 만드는 컨트롤 형태
						showingHover = true;	// 상단을 고정해야할 타이밍
						if( !isHeader ) {
							isHeader = true;
							beforeChildY = pos;
						} 
						else slideHoverLayout( pos, beforeChildY );
					} 
					else if (layoutHeader.getBottom() >= getTopMargin()) {
						// The header reaches at least the top margin, so the hover is hidden and
						// no sliding happens.
						setVisibleHoverLayout(false);
						// 2. Header Up 일때 상단이 사라지는 컨트롤 형태
						showingHover = false;
						isHeader = true;
						
					} else if (layoutHeader.getBottom() < getTopMargin()) {
						// The header is partly above the top margin, so the hover shows and
						// slides.
						showingHover = true;
						if( isHeader ) {
							isHeader = false;
							beforeChildY = pos;
						} 
						else slideHoverLayout( pos, beforeChildY );
					}
					// Always saved, so the next event measures its delta from this one.
					beforeChildY = pos;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	};

	///////////////////////////////////////////////////////////////////////////

	BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to false; the host activity finishes only when it is explicitly
			// true.
			boolean isFinish = intent.getBooleanExtra("ACTIVITY_FINISH", false);
			if (isFinish)
				getActivity().finish();
		}
	};
	
	/**
	 * Routes taps on the footer buttons, the select-all and play-all tabs, the empty and login
	 * buttons by view id.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_mymusic_nodata:
			// CLEAR_TOP with SINGLE_TOP returns to an existing main screen instead of stacking a
			// new one.
			Intent i = new Intent(mActivity, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			break;
		// Login is requested only when the host is a BaseActivity.
		case R.id.btn_inc_login:
			if (getActivity() instanceof BaseActivity) {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				baseActivity.requestAccessToken();
			}
			break;
		// Purchase mode goes through the download check; otherwise playback is filtered directly.
		// The selection is cleared either way.
		case R.id.music_play_footer_play_btn:
			if( isPurchase() )
				playPurchaseSongsToPlayer(getSelectedSongItems());
			else 
				playSongsToPlayer(getSelectedSongItems());
			
			clearAllSelectedItems();
			updateViews();
			break;
			
		case R.id.music_play_footer_add_btn:
			// The selection is cleared only once the add dialog reports completion. isLocal is
			// true in device or purchase mode.
			addSongInPlayList(getSelectedSongItems(), new MusicChartSongAddDialog.OnSongAddComplete() {
				@Override
				public void onSongAddComplete() {
					clearAllSelectedItems();
					updateViews();
				}
			}, isDevice() || isPurchase());
			break;
			
		case R.id.music_play_footer_down_btn:
			// Device mode deletes through the subclass; purchase mode uses the purchase download
			// path; other lists fill the download cart on a worker thread.
			if( isDevice() ) {				
				doDeleteDeviceMusic();
			} 
			else {
				if (isPurchase()) {
					purchaseSongsDownload(getSelectedSongItems());
				}
				else {
					// Progress is shown before the thread starts; every cart callback except
					// onShowAlertDialog closes it.
					showProgressDialog();
					new Thread(new Runnable() {
						public void run() {
							int songDataType = 1;
							mDownloadCartManager = new DownloadCartManager(mActivity, false, songDataType,
									getSelectedSongItems(), new DownloadCartManager.CartEventListener() {
										@Override
										public void onNetworkError() {
											// Callbacks that use runOnUiThread return early when
											// the fragment is detached; the others post through
											// mContentView.
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(new Runnable() {
												public void run() {
													closeProgressDialog();
													Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
												}
											});
										}

										@Override
										public void onDownloadStart() {
											mContentView.post(new Runnable() {
												public void run() {
													// box 완료
													closeProgressDialog();

													// 선택 해제
													clearAllSelectedItems();
													updateViews();

													// 다운 시작
													Intent intent = new Intent(mActivity, DownloadCartActivity.class);
													// Passes the notification id stored in
													// DeepLinkManager for the current activity class.
													intent.putExtra("nid", DeepLinkManager.notificationIdStack.get(getActivity().getClass()));
													intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
													mActivity.startActivity(intent);
													GoogleAnalyticsManager gam = new GoogleAnalyticsManager(getActivity());
													gam.sendEvent("마이 삼성뮤직", Fields.contentGroup(1), "마이 삼성뮤직", Fields.contentGroup(2), "내 음악", Fields.customMetric(3), "1");
												}
											});
										}

										@Override
										public void onShowLoginPopup() {
											mContentView.post(new Runnable() {
												public void run() {
													closeProgressDialog();
												}
											});
										}

										@Override
										public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult,
												final DownloadCartManager.CartEventListener cartEventListener) {
											if (getActivity() == null) {
												return;
											}
											getActivity().runOnUiThread(new Runnable() {
												public void run() {
													mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartEventListener);
												}
											});
										}

										@Override
										public void onDownloadFail() {
											mContentView.post(new Runnable() {
												public void run() {
													closeProgressDialog();
												}
											});
										}

										@Override
										public void onNeedLogin() {
											mContentView.post(new Runnable() {
												public void run() {
													closeProgressDialog();
													if (getActivity() instanceof BaseActivity) {
														BaseActivity baseActivity = (BaseActivity) getActivity();
														baseActivity.requestAccessToken();
													}
												}
											});
										}
									});
						}
					}).start();
				}
			}
			break;

		// Toggles the selection, then refreshes the labels and the bottom bar.
		case R.id.music_play_tab_all_select:
			selectedAllButtonToggle();
			updateViews();
			break;
			
		case R.id.music_play_tab_all_play:			
			// Play-all uses every entry, not the selection, and assumes a SoriSongBaseAdapter.
			SoriSongBaseAdapter adpater = (SoriSongBaseAdapter) getAdapter();
			if( adpater != null ) {
				if (isPurchase()) 
					playPurchaseSongsToPlayer(adpater.getEntries());	
				else if (isDevice()) {
					// Device mode removes UHQ files while UHQ is not allowed, because
					// playSongsToPlayer filters UHQ only in purchase mode.
					ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
					for(SongEntry song : adpater.getEntries()) {
						if( song.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble() ) continue;
						songs.add( song );
					}
					playSongsToPlayer(songs);
				}
				else
					playSongsToPlayer(adpater.getEntries());				
			}
			break;	
		}
	}

	/**
	 * Sets which buttons the bottom bar shows, then slides it in or out by the action bar height,
	 * animating only when visibility actually changes.
	 */
	@SuppressLint("NewApi")
	protected void setVisibleBottomLayout(boolean visible) {
		
		// Purchase and device lists never offer add-to-playlist.
		if (isPurchase() || isDevice()) {
			layoutBottom.findViewById(R.id.music_play_footer_add_btn).setVisibility(View.GONE);
			layoutBottom.findViewById(R.id.line_play_footer_add_btn).setVisibility(View.GONE);			
		} else {
			layoutBottom.findViewById(R.id.music_play_footer_add_btn).setVisibility(View.VISIBLE);
			layoutBottom.findViewById(R.id.line_play_footer_add_btn).setVisibility(View.VISIBLE);
		}
		
		// Those modes also hide the play button and the download divider.
		if (isPurchase() || isDevice()) {
			layoutBottom.findViewById(R.id.music_play_footer_add_btn).setVisibility(View.GONE);
			layoutBottom.findViewById(R.id.line_play_footer_add_btn).setVisibility(View.GONE);
			layoutBottom.findViewById(R.id.line_play_footer_add_btn).setVisibility(View.GONE);
			layoutBottom.findViewById(R.id.line_play_footer_down_btn).setVisibility(View.GONE);
			layoutBottom.findViewById(R.id.music_play_footer_play_btn).setVisibility(View.GONE);
		}
		
		if( visible ) {
			// isShown stops the entry animation from restarting while the bar is already on
			// screen.
			if( !layoutBottom.isShown() ) {
				//TranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta)
				int from = 0;
				int to = 0;
				
				// getTranslationY exists only from Honeycomb. Older platforms slide from the view's
				// own place. Either way the bar slides by the action-bar height.
				if( aboveHoneyComb ) {
					// Example: translationY 0 and a 56px action bar animate from 56 to 0, so the
					// bar rises into place.
					from = (int) layoutBottom.getTranslationY() + mActionBarHeight;
					to = (int) layoutBottom.getTranslationY();
				}
				else {
					from = mActionBarHeight;
					to = 0;
				}
				
				// Only a view animation; the bar's real position is its layout position.
				TranslateAnimation ani = new TranslateAnimation(0, 0, from, to);
				ani.setDuration(Config.LIST_ANIMATION_DURATION);
				ani.setInterpolator(mActivity, android.R.anim.accelerate_decelerate_interpolator);
				layoutBottom.setAnimation(ani);
				layoutBottom.setVisibility(View.VISIBLE);					
			}
		} else {
			// The exit runs the same distance in reverse with an accelerating curve, then GONE is
			// set.
			if( layoutBottom.isShown() ) {
				int from = 0;
				int to = 0;

				if( aboveHoneyComb ) {
					from = (int) layoutBottom.getTranslationY();
					to = (int) layoutBottom.getTranslationY() + mActionBarHeight;
				}
				else {
					from = 0;
					to = mActionBarHeight;
				}
				
				TranslateAnimation ani = new TranslateAnimation(0, 0, from, to);
				ani.setDuration(Config.LIST_ANIMATION_DURATION);
				ani.setInterpolator(mActivity, android.R.anim.accelerate_interpolator);
				layoutBottom.setAnimation(ani);
				layoutBottom.setVisibility(View.GONE);
			}
		}
	}

	public View getLayoutMarginView() {
		return layoutMarginView;
	}

	public void setLayoutMarginView(View layoutMarginView) {
		this.layoutMarginView = layoutMarginView;
	}

	public ViewGroup getLayoutHeader() {
		return layoutHeader;
	}

	/**
	 * Only replaces the field; the header attached to the list stays as it is.
	 */
	public void setLayoutHeader(ViewGroup layoutHeader) {
		this.layoutHeader = layoutHeader;
	}

	public ViewGroup getLayoutBottom() {
		return layoutBottom;
	}

	public void setLayoutBottom(ViewGroup layoutBottom) {
		this.layoutBottom = layoutBottom;
	}

	public ViewGroup getLayoutHover() {
		return layoutHover;
	}

	public void setLayoutHover(ViewGroup layoutHover) {
		this.layoutHover = layoutHover;
	}
	
	public ViewGroup getLayoutNoContents() {
		return layoutNoContents;
	}

	public void setLayoutNoContents(ViewGroup layoutNoContents) {
		this.layoutNoContents = layoutNoContents;
	}

	public View getLayoutListBottomProgress() {
		return layoutListBottomProgress;
	}

	public void setLayoutListBottomProgress(View layoutListBottomProgress) {
		this.layoutListBottomProgress = layoutListBottomProgress;
	}

	/**
	 * The mode flags are plain fields; set them before the first updateViews or tap so the buttons
	 * and filters match the list.
	 */
	public boolean isPurchase() {
		return isPurchase;
	}

	public void setPurchase(boolean isPurchase) {
		this.isPurchase = isPurchase;
	}

	public boolean isDevice() {
		return isDevice;
	}

	public void setDevice(boolean isDevice) {
		this.isDevice = isDevice;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	/**
	 * Also written by the progress methods, so a manual value is overwritten on the next call.
	 */
	public void setConnecting(boolean isConnecting) {
		this.isConnecting = isConnecting;
	}

	// Footer
	protected void setFooterView(BaseAdapter adapter, boolean isOwner) {
		
		// Adds a spacer footer, or on an empty list a no-content panel, so a short list can still
		// scroll and the panel sits below the header. Any previous margin footer is removed first.
		if( adapter == null || mLvMymusic == null ) return;
		
		if( layoutMarginFooter != null )
			mLvMymusic.removeFooterView(layoutMarginFooter);
		
		int itemCount = adapter.getCount();
		// The content view's measured height, which is 0 before the first layout pass.
		int screenHeight = mContentView.getHeight();
		// Estimated content height is item count × row height; for example, 5 rows of 100px give
		// 500.
		int itemsHeight = itemCount * (int)mActivity.getResources().getDimension(R.dimen.daily_chart_item_row_height);

		// Logged-in purchased lists add the reveal bar height.
		if( adapter instanceof PurchasedSongListAdapter && isLogin() ) {
			itemsHeight += mRevealBarHeight;
		}
		
		int contentHeight = layoutHeader.getHeight() + itemsHeight;
		int miniPlayerHeight = (int) getResources().getDimension(R.dimen.miniplayer_height);
		
		// 하단 남은 공백이 미니플레이어 높이보다 작거나 List가 하나도 존재하지 않는 경우
		boolean isAdding = (screenHeight - contentHeight ) < miniPlayerHeight 
				|| itemCount == 0 ? true : false;
		
		// Added when the space left below the header and rows is smaller than the mini player, or
		// when the list is empty.
		if( isAdding ) {
			
			// margin is the rows' height plus the subclass top margin.
			int margin = itemsHeight + getTopMargin();
			if( itemCount == 0 ) {
				layoutMarginFooter = mLayoutInflater.inflate(R.layout.inc_mymusic_no_content, null);
				TextView tv = (TextView)layoutMarginFooter.findViewById(R.id.tv_mymusic_nodata);
				Button btn = (Button)layoutMarginFooter.findViewById(R.id.btn_mymusic_nodata);
				// The empty panel's button opens MyMusicActivity only when the network is usable.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 네트워크 연결상태 확인
						if( !SoriUtils.isNetworkUseable(getActivity()) ) {
							showNetworkErrorMessage();
						} else {
							Intent i = new Intent(mActivity, MyMusicActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);						
						}
					}
				});
				
				// Under MyMusicActivity both modes set the purchased-empty text, and purchase mode
				// also hides the button.
				if( getActivity() instanceof MyMusicActivity ) {
					if( isPurchase())  {
						tv.setText(R.string.mymusic_my_purchased_empty);
						btn.setVisibility(View.GONE);
					} 
					else if( isDevice() ) {
						tv.setText(R.string.mymusic_my_purchased_empty);
					} 						
				} 
				
				// 하단 영역 구분을 위한 ...
				if(isLogin()) {
					// Logged-in users see the empty notice; others see a login block whose button
					// goes to onClick.
					layoutMarginFooter.findViewById(R.id.layout_no_item).setVisibility(View.VISIBLE);
					layoutMarginFooter.findViewById(R.id.layout_login).setVisibility(View.GONE);
				} else {
					layoutMarginFooter.findViewById(R.id.layout_no_item).setVisibility(View.GONE);
					layoutMarginFooter.findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
					// 로그인 안된 사용자는 로그인 버튼 클릭시 로그인을 요청함
					layoutMarginFooter.findViewById(R.id.btn_inc_login).setOnClickListener(this);
				}
			} else {
				// With rows present, the footer is a blank spacer.
				layoutMarginFooter = new View(mActivity);
			}
			
			// Example: height 1000, rows 500, top margin 200 gives margin 700 and bottomHeight
			// 300.
			int bottomHeight = (screenHeight - margin);
			// PurchasedList 에서 로그인시 Hover Bar 높이 추가 되어야함
			if( adapter instanceof PurchasedSongListAdapter && isLogin() ) {
				bottomHeight += mRevealBarHeight;
			}
			
			// With the reveal bar added the sum overshoots by that amount, and the gap brings it
			// back: rows 540 plus a 40 reveal gives margin 740, bottomHeight 300, a sum of 1040, a
			// gap of -40, and 260.
			int bottomAll = margin + bottomHeight;
			if( screenHeight != bottomAll ) {
				int gap = ( screenHeight - bottomAll);
				bottomHeight += gap;
			} 
			else {
				// When the sum matches exactly, itemCount+1 is added: 300 becomes 306 for 5 rows.
				bottomHeight += itemCount + 1;
			}
			
			// Short lists of 6 rows or fewer get 6 more pixels: 306 becomes 312.
			if( itemCount <= 6) {
				bottomHeight += 6;	
			}
			layoutMarginFooter.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, bottomHeight));
			layoutMarginFooter.setBackgroundColor(getResources().getColor(R.color.list_item_background));
			mLvMymusic.addFooterView(layoutMarginFooter, null, false);
			
			// In a playlist detail screen with no rows, the list smooth-scrolls to the position
			// equal to the footer count.
			if( getActivity() instanceof PlaylistDetailActivity ) {
				if( itemCount == 0) {
					mLvMymusic.smoothScrollToPositionFromTop(mLvMymusic.getFooterViewsCount(), 0,0);
				}
			}
		}
	}
	
	 /**
	  * Reads the platform's status_bar_height dimension by name.
	  */
	 public int getStatusBarHeight() {
		 int result = 0;
		 int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		 // getIdentifier returns 0 when the name is not found, so the result stays 0.
		 if (resourceId > 0) {
		  result = getResources().getDimensionPixelSize(resourceId);
		 }
		 return result;
	} 

	 /**
	  * Back clears an active selection in the visible fragment and is consumed; otherwise false
	  * lets the host handle it.
	  */
	 @Override
	 public boolean onBackPressed() {
		 // Needs the fragment visible, a SoriSongBaseAdapter and a bound bottom bar; the bar being
		 // shown means something is selected.
		 if( getUserVisibleHint() && getAdapter() != null && layoutBottom != null && getAdapter() instanceof SoriSongBaseAdapter) {
			 if( layoutBottom.isShown() ) {
				 clearAllSelectedItems();
				 updateViews();
				 return true;
			 }
		 }
		 return false;
	}
	 
	 /***** Banner Section *****/
	 
	 private void initBanner() {
		 // The banner view must exist in the base layout, because its listener is set right away.
		 bannerImgLayout = (ImageView) mContentView.findViewById(R.id.mymusic_banner_layout);
		 
		 // A tap shows a MarketSelectDialog over the host activity.
		 bannerImgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MarketSelectDialog dialog = new MarketSelectDialog(mActivity);
				dialog.show();
			}
		});
	}
}
