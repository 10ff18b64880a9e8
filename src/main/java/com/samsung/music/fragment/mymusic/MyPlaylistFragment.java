/*
 * Shows a user's purchased songs in a list, loading them 30 at a time from MyMusicManager.
 * onCreateView builds the reveal bar, hover bar and background views, registers a login-state
 * receiver and calls checkLoginForViews. When the user is logged in, that method requests page
 * one, and checkUserForSettingViews then settles mVid and isOwner. The first response installs
 * both bars and creates the PurchasedSongListAdapter. Later pages are requested from the scroll
 * listener as the list nears its end, guarded by a ScrollChecker's flags, and item clicks toggle
 * selection through selectSongInList.
 */
package com.samsung.music.fragment.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.mymusic.LocalSongListAdapter;
import com.samsung.music.adapter.mymusic.PurchasedSongListAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.LoginManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.MusicUtil;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;

public class MyPlaylistFragment extends MyMusicBaseFragment{

	/**
	 * Key under which the purchased list's ScrollChecker is stored in mScrollChecker; it is the
	 * only key used here.
	 */
	private final int LIST_PURCHASED = 0x10;
	/**
	 * Passed negated to setSelectionFromTop; nothing shown here assigns it, so the list returns to
	 * its first row with offset 0.
	 */
	private int mLastPosition = 0;
	private MarginViewHolder mMarginViewHolder = new MarginViewHolder();
	private HeaderViewHolder mHeaderViewHolder = new HeaderViewHolder();
	/**
	 * The same bar layout is inflated twice: this copy goes into the header's reveal slot and
	 * mPurchaseHover into the hover layout. Their play-all and select-all buttons are enabled
	 * together in setPurchasedSongListData.
	 */
	private SonglistRevealBar mPurchaseReveal = new SonglistRevealBar();
	private SonglistRevealBar mPurchaseHover = new SonglistRevealBar();
	private PurchasedSongListAdapter mAdapterPurchaseSong;
	/**
	 * checkPurchaseNoti acts only while this is non-null.
	 */
	private View mLayoutPurchaseNoti = null;


	private SparseArray<ScrollChecker> mScrollChecker = new SparseArray<ScrollChecker>();
	/**
	 * isOwner and mVid are set by checkUserForSettingViews and sent with every page request.
	 */
	private boolean isOwner = false;
	private String mVid = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);



		mMusicUtil = new MusicUtil(getActivity());
		initViews(inflater);

		// Must be registered before the list scrolls, because onScroll looks this checker up and
		// onLoadingExpandLists dereferences it without a null check.
		mScrollChecker.put(LIST_PURCHASED, new ScrollChecker("구매음악"));
		// Index 0 places the background layout before every other child of the content view.
		mContentView.addView(mMarginViewHolder.mLayout, 0);

		// The custom login-state action and the account sign-out action share one receiver, which
		// onDestroy unregisters.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.user.LoginState");
		filter.addAction("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
		mActivity.registerReceiver(mLoginStateReceiver, filter);

		mLvMymusic.setOnItemClickListener(onItemClick);

		setPlayerBottomCheck();
		// initViews has already made this call, so a logged-in user triggers a page-one request
		// from each of the two calls.
		checkLoginForViews(isLogin());

		return mContentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(mLoginStateReceiver != null){
			mActivity.unregisterReceiver(mLoginStateReceiver);
		}

		try{

			if(mMarginViewHolder.mIvProfileImage != null){
				Drawable d = mMarginViewHolder.mIvProfileImage.getDrawable();
				if(d instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						//비트맵은 재활용하지 않음
					}
				}
				// Clearing the callback stops the drawable from holding a reference back to the
				// ImageView after the fragment is destroyed.
				if(d != null){
					d.setCallback(null);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 각 탭에서 쓰일 view 가져오는 메서드에 정의해놓은 모듈들의 view를 지정해주면 됨.
	 * @param inflater
	 */
	public void initViews(LayoutInflater inflater) {

		/**
		 * 상단 토글, 전체재생및 선택버튼
		 */
		initRevealBarView(inflater);
		/**
		 * 호버 바의 토글, 전체재생및 선택버튼
		 */
		initHoverView(inflater);
		/**
		 * 배경용
		 */
		initMarginView(inflater);
		// Runs the login check, and with it the first purchased-song request, as soon as the views
		// exist.
		checkLoginForViews(isLogin());
	}

	/**
	 * Chooses whose purchases are shown. If a non-empty "VID" argument exists it is used,
	 * otherwise the own vid; isOwner is true when the two match, so argument "A" against own vid
	 * "B" gives false. If reading the argument throws, the own vid is used instead. With no
	 * arguments and a logged-in user, mVid is the own vid, so the owner branch is taken. With no
	 * arguments and no login, both fields keep their earlier values.
	 */
	private void checkUserForSettingViews(){
		if (getArguments() != null) {
			try{
				mVid = TextUtils.isEmpty(getArguments().getString("VID"))?getVid():getArguments().getString("VID");
				isOwner = mVid.equals(getVid());

			}catch(Exception e){
				e.printStackTrace();
				mVid = getVid();
				isOwner = mVid.equals(getVid());
			}
		}else{


			if(isLogin()){
				mVid = getVid();
				try{
					if(mVid.equals(getVid())){
						isOwner = true;
					}else{
						isOwner = false;
						getLayoutHover().setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
					isOwner = true;
				}
			}
		}
		setRevealMiddleMode(isOwner);
	}

	private class HeaderViewHolder{
		public ViewGroup mLayout;//fragment_playlist.xml
		public ViewGroup mLayoutRevealBar;//reveal bar, includeitem, layout
		public ViewGroup mLayoutHeader;
	}

	private View initHeaderView(final LayoutInflater inflater) {

		mHeaderViewHolder.mLayout = (ViewGroup)inflater.inflate(R.layout.fragment_playlist, null);
		// The reveal container is nested two levels down, layout_mymusic_reveal then
		// inc_mymusic_reveal_bar_layout; setRevealBar fills it later.
		mHeaderViewHolder.mLayoutRevealBar = (ViewGroup)mHeaderViewHolder.mLayout.findViewById(R.id.layout_mymusic_reveal).findViewById(R.id.inc_mymusic_reveal_bar_layout);
		return mHeaderViewHolder.mLayout;
	}


	private class MarginViewHolder{
		public ViewGroup mLayout;
		public ImageView mIvProfileImage;
	}

	private void initMarginView(final LayoutInflater inflater) {

		mMarginViewHolder.mLayout = (ViewGroup)inflater.inflate(R.layout.fragment_myplaylist_background, null);
		mMarginViewHolder.mIvProfileImage = (ImageView)mMarginViewHolder.mLayout.findViewById(R.id.iv_mymusic_profile);
		setLayoutMarginView(mMarginViewHolder.mLayout);


	}

	private class SonglistRevealBar{
		public ViewGroup mLayout;
		public TextView mTvToggle;
		public TextView mTvSelectAll;
		public TextView mTvPlayAll;
	}
	/**
	 * The toggle is hidden, and the select-all and play-all taps go to this fragment's own
	 * OnClickListener.
	 */
	private void initRevealBarView(final LayoutInflater inflater) {
		mPurchaseReveal.mLayout = (ViewGroup) inflater.inflate(R.layout.music_play_tab_layout, null);
		mPurchaseReveal.mTvToggle = (TextView) mPurchaseReveal.mLayout.findViewById(R.id.music_play_tab_layout_toggle_text);
		mPurchaseReveal.mTvSelectAll = (TextView) mPurchaseReveal.mLayout.findViewById(R.id.music_play_tab_all_select);
		mPurchaseReveal.mTvPlayAll = (TextView) mPurchaseReveal.mLayout.findViewById(R.id.music_play_tab_all_play);

		mPurchaseReveal.mTvToggle.setVisibility(View.GONE);
		mPurchaseReveal.mTvSelectAll.setOnClickListener(this);
		mPurchaseReveal.mTvPlayAll.setOnClickListener(this);


	}

	/**
	 * Builds the second copy of the bar for the hover area, wired the same way as the reveal copy.
	 */
	private void initHoverView(final LayoutInflater inflater) {
		mPurchaseHover.mLayout = (ViewGroup) inflater.inflate(R.layout.music_play_tab_layout, null);
		mPurchaseHover.mTvToggle = (TextView) mPurchaseHover.mLayout.findViewById(R.id.music_play_tab_layout_toggle_text);
		mPurchaseHover.mTvSelectAll = (TextView) mPurchaseHover.mLayout.findViewById(R.id.music_play_tab_all_select);
		mPurchaseHover.mTvPlayAll = (TextView) mPurchaseHover.mLayout.findViewById(R.id.music_play_tab_all_play);

		mPurchaseHover.mTvToggle.setVisibility(View.GONE);
		mPurchaseHover.mTvSelectAll.setOnClickListener(this);
		mPurchaseHover.mTvPlayAll.setOnClickListener(this);

	}

	/**
	 * Replaces whatever the reveal slot held. It does nothing until setHeaderView has inflated the
	 * header.
	 */
	public void setRevealBar(View view) {
		if (mHeaderViewHolder.mLayoutRevealBar != null) {
			mHeaderViewHolder.mLayoutRevealBar.removeAllViews();
			mHeaderViewHolder.mLayoutRevealBar.addView(view);
		}
	}

	@Override
	protected View setHeaderView() {
		return initHeaderView(mLayoutInflater);
	}

	@Override
	protected View setHoverView() {
		// The hover content is instead set by setLayoutHoverView once the first page has arrived.
		return null;
	}

	/**
	 * The onScroll listener is registered through the player bottom fragment and drives both the
	 * reveal bar and paging.
	 */
	protected void setPlayerBottomCheck() {

		if (mLvMymusic != null) {
			((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(mLvMymusic,onScroll);
			setMiniPlayerCheckView(mLvMymusic);
		}
	}


	/**
	 * 구매곡을 받아와서 adapter에 적용,
	 */
	private void getPurchasedSongList() {
		// Dropping the adapter and resetting the checker restarts paging at page 1 with a fresh
		// adapter.
		mAdapterPurchaseSong = null;
		ScrollChecker scroller = mScrollChecker.get(LIST_PURCHASED);
		if(scroller != null){
			scroller.reset();
		}

		if (mAdapterPurchaseSong == null) {
			showProgressDialog();// 처음(페이지 1) 요청하기 전에만 보여주기로 함.. 스크롤시에는 하단에 작게 보여줌
			// Requests page 1 with 30 items per page, using the current mVid, auth key and
			// isOwner.
			MyMusicManager.getInstants(getActivity()).getPurchasedSongAll(mVid,
					getAuthKey(), 1, 30,isOwner, new ConnectionListener.BaseMessageListener() {

				@Override
				public void compleateConnection(BaseMessage result) {

					// A null result or a detached activity shows the network error. Every path
					// ends by closing the progress dialog.
					if(result != null && getActivity() != null){
						SongsEntry se = (SongsEntry)result;

						ResultEntry re = se.getResultEntry();
						if (re != null) {
							// An error code of "-1" is treated as a network failure, and the bars
							// and list are left untouched.
							if (re.getErrorCode().equals("-1")) {
								showNetworkErrorMessage();
							} else {
								setPurchase(true);
								setDevice(false);
								setRevealBar(mPurchaseReveal.mLayout);

								setLayoutHoverView(mPurchaseHover.mLayout);
								checkPurchaseNoti();

								setPurchasedSongListData(se.getSongEntrys());
							}
						}

					}else{
						showNetworkErrorMessage();
					}
					closeProgressDialog();

				}

			});
		} else {
			setPurchase(true);
			setDevice(false);
			setRevealBar(mPurchaseReveal.mLayout);
			setLayoutHoverView(mPurchaseHover.mLayout);
			mLvMymusic.setAdapter(mAdapterPurchaseSong);
			setFooterView(mAdapterPurchaseSong, isOwner);
			mLvMymusic.setSelectionFromTop(0, -mLastPosition);

			checkPurchaseNoti();
		}
	}


	View.OnClickListener onClickHeaderButtons = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!SoriUtils.isNetworkUseable(getActivity())){
				showNetworkErrorMessage();
				return;
			}

			switch (v.getId()) {


			}
		}
	};

	@Override
	protected void clearAllSelectedItems() {
		// The current adapter must implement SoriAdapterImpl for the cast to succeed.
		if(getAdapter() != null){
			((SoriAdapterImpl)getAdapter()).removeSelection();
		}
	}

	/**
	 * Replaces the hover content. Clearing the root's click listener leaves taps on the bar's
	 * background inert, while its child buttons keep their own listeners.
	 */
	protected void setLayoutHoverView(View v){
		getLayoutHover().removeAllViews();
		getLayoutHover().addView(v);
		v.setOnClickListener(null);


	}

	@Override
	protected ArrayList<SongEntry> getSelectedSongItems(){
		ArrayList<SongEntry> checkedItems = new ArrayList<SongEntry>();
		SoriSongBaseAdapter adapter = (SoriSongBaseAdapter) getAdapter();
		if(adapter == null) {
			return null;
		}

		SparseBooleanArray booleans = adapter.getSelectedIds();
		for (int i=0; i<adapter.getCount(); i++) {
			if (booleans.get(i)) {
				checkedItems.add(adapter.getEntries().get(i));
			}
		}

		return checkedItems;
	}

	@Override
	public int getTopMargin() {
		// The list's top margin is the sum of the action bar, reveal bar and hover tab heights.
		return mActionBarHeight + mRevealBarHeight + mHoverTabHeight;
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int pos,
				long rowId) {

			// ListView positions count header views, so with one notice header a click at pos 1
			// becomes adapter position 0.
			int position = pos - mLvMymusic.getHeaderViewsCount();
			Bundle bundle = new Bundle();

			// The bundle carries the "VID" and nickname arguments when a VID argument is present,
			// and otherwise the own vid and the stored nickname.
			if(getArguments() != null){
				if(getArguments().getString("VID") != null){
					bundle.putString("VID", getArguments().getString("VID"));
					bundle.putString("USER_NICKNAME", getArguments().getString("USER_NICKNAME"));
				}else{
					bundle.putString("VID", getVid());
					bundle.putString("USER_NICKNAME", mPref.loadNickName());
				}

			}else{
				bundle.putString("VID", getVid());
				bundle.putString("USER_NICKNAME", mPref.loadNickName());
			}

			// Any exception raised while selecting is printed and swallowed, so a bad position
			// cannot crash the click.
			try {
				onPurchaseItemClick(position, listView, bundle);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * PurchasedSonlist -> List<SongEntry>
	 */
	protected void setPurchasedSongListData(ArrayList<SongEntry> arr) {
		// Reuses the existing adapter when there is one and creates it on the first call. A null
		// list leaves the adapter as it was.
		if (mAdapterPurchaseSong != null && arr != null) {

			mLvMymusic.setAdapter(mAdapterPurchaseSong);
			mAdapterPurchaseSong.setEntries(arr);
			mAdapterPurchaseSong.notifyDataSetChanged();

		}
		else if(arr != null) {
			// The UHQ capability flag is read from shared preferences when the adapter is created.
			mAdapterPurchaseSong = new PurchasedSongListAdapter(mActivity, R.layout.item_local_songlist, arr, HubSharedPrefHelper.getInstance(getActivity()).isUhqAble());
			mLvMymusic.setAdapter(mAdapterPurchaseSong);
		}

		if (mAdapterPurchaseSong != null) {
			// Play-all and select-all are enabled only while the list has at least one entry.
			boolean isDataExist = mAdapterPurchaseSong.getEntries().size() > 0;
			mPurchaseHover.mTvPlayAll.setEnabled(isDataExist);
			mPurchaseHover.mTvSelectAll.setEnabled(isDataExist);
			mPurchaseReveal.mTvPlayAll.setEnabled(isDataExist);
			mPurchaseReveal.mTvSelectAll.setEnabled(isDataExist);
		}
		setFooterView(mAdapterPurchaseSong, isOwner);
		mLvMymusic.setSelectionFromTop(0, -mLastPosition);
	}


	private void onPurchaseItemClick(int position, AdapterView<?> parent, Bundle bundle) {
		selectSongInList(position, parent);
	}

	/**
	 * 새로운 구매에 대한 알림 헤더 표시
	 */
	public void checkPurchaseNoti() {
		// Removing before re-adding keeps the notice from being added twice. The false flag makes
		// the header unselectable.
		if (mLayoutPurchaseNoti != null) {
			mLvMymusic.removeHeaderView(mLayoutPurchaseNoti);
			if (isPurchase()) {
				mLvMymusic.addHeaderView(mLayoutPurchaseNoti, null, false);
				getAdapter().notifyDataSetChanged();
			}
		}
	}


	/**
	 * Expects a position already adjusted for headers. Nothing happens with no list view or
	 * adapter, for a UHQ file while UHQ playback is unavailable, or for a song the player holds.
	 */
	public void selectSongInList(int position, AdapterView<?> listView) {
		if(listView == null) return;
		BaseAdapter baseAdapter = getAdapter();
		if(baseAdapter == null) return;
		SoriSongBaseAdapter adapter = (SoriSongBaseAdapter) baseAdapter;
		//UHQ 파일은 UHQ 재생이 가능할 때만 선택할 수 있음
		if ((adapter instanceof PurchasedSongListAdapter || adapter instanceof LocalSongListAdapter)
				&& adapter.getItem(position).isUHQFile()
				&& !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()) {
			return;
		}
		if (!MusicPlayManager.getInstance().isHoldSong(adapter.getItem(position))) {

			adapter.toggleSelection(position);
			baseAdapter.notifyDataSetChanged();
			updateViews();
		}
	}

	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The reveal bar handler runs first, and then the paging check.
			mOnScrollForRevealBar.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			ScrollChecker scroller = mScrollChecker.get(LIST_PURCHASED);
			onLoadingExpandLists(firstVisibleItem, visibleItemCount,
					totalItemCount, scroller);

		}

	};

	private void onLoadingExpandLists(int firstVisibleItem,
			int visibleItemCount, int totalItemCount, final ScrollChecker scroller) {
		// isLastItem becomes true once the last visible row reaches the preload margin. For
		// example, with 30 rows, 10 visible and the first visible at 15, 25 >= 30 -
		// LIST_PRE_LOADING_ITEM_COUNT holds whenever that count is at least 5. An empty list never
		// counts.
		scroller.isLastItem = totalItemCount > 0 ? (firstVisibleItem
				+ visibleItemCount >= totalItemCount
				- Config.LIST_PRE_LOADING_ITEM_COUNT) : false;

		// isWait is false while a request is in flight, which blocks duplicate requests. isMore
		// turns false after an empty page and stops further paging.
		if (scroller.isLastItem && scroller.isMore && scroller.isWait) {
			if (mAdapterPurchaseSong != null) {
				setListBottomProgress(true);
				scroller.isWait = false;
				// Pre-increment means the page is advanced before the call, so after page 1 this
				// requests page 2.
				MyMusicManager.getInstants(getActivity()).getPurchasedSongAll(mVid, getAuthKey(), ++scroller.page,
								30,isOwner,
						new ConnectionListener.BaseMessageListener() {


					@Override
					public void compleateConnection(BaseMessage result) {

						if(result != null && getActivity() != null){

							SongsEntry se = (SongsEntry)result;

							ResultEntry re = se.getResultEntry();
							if (re != null) {
								if (re.getErrorCode().equals("-1")) {
									showNetworkErrorMessage();
								} else if (se.getSongEntrys().size() > 0) {
									// New entries are appended to the adapter's existing list
									// rather than replacing it.
									mAdapterPurchaseSong.getEntries().addAll(se.getSongEntrys());
									mAdapterPurchaseSong.notifyDataSetChanged();
									scroller.isMore = true;
									scroller.isWait = true;
								} else {
									scroller.isMore = false;
									scroller.isWait = true;
								}
							}
						}else{
							showNetworkErrorMessage();
						}

						setListBottomProgress(false);
						updateViews();

					}

				});
			}
		}

    }

	/**
	 * A logged-in user gets a fresh first-page request. Ownership and the login layout are updated
	 * in either case.
	 */
	private void checkLoginForViews(boolean isLoggedin){
		if(isLoggedin){
			getPurchasedSongList();
		}

		checkUserForSettingViews();
        setVisibleLoginLayout(isLoggedin);


	}

	/**
	 * A login broadcast restarts MyMusicActivity with CLEAR_TOP and SINGLE_TOP, which brings an
	 * existing instance forward and drops any activities above it. A logout rechecks the views
	 * without fetching. An account sign-out hides the login and hover layouts and the
	 * music_play_footer_down_btn view.
	 */
	BroadcastReceiver mLoginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || intent.getAction() == null) {
				return;
			}

			String action = intent.getAction();
			log(action);
			if (action.equals("com.samsung.music.user.LoginState")) {
				Bundle extra = intent.getExtras();
				if (extra != null) {
					int loginType = extra.getInt("stateType");
					if (loginType == LoginManager.STATE_LOGIN) {
						if (getActivity() != null) {
							Intent loadIntent = new Intent(mActivity, MyMusicActivity.class);
							loadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(loadIntent);
						}
					} else if (loginType == LoginManager.STATE_LOGOUT) {
						checkLoginForViews(false);
					}
				}
			} else if(action.equals("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")){

				setVisibleLoginLayout(false);
				setVisibleHoverLayout(false);
				((LinearLayout)mContentView.findViewById(R.id.music_play_footer_down_btn)).setVisibility(View.GONE);

			}

		}
	};

	@Override
	protected void doDeleteDeviceMusic() {
		//구매곡 목록에서는 처리하지 않음
	}

	/**
	 * Holds the paging state for one list. reset restores the constructor values, and name and
	 * lastScroll are read only by toString.
	 */
	class ScrollChecker{
		public String name;
		public boolean isLastItem;
		public boolean isMore;
		public int page;
		public int lastScroll;
		public boolean isWait;
		public ScrollChecker(String name){
			this.name = name;
			isLastItem = false;
			isMore = true;
			page = 1;
			lastScroll = 0;
			isWait = true;
		}
		public void reset(){
			isLastItem = false;
			isMore = true;
			page = 1;
			lastScroll = 0;
			isWait = true;
		}
		@Override
		public String toString() {
			return "ScrollChecker [name=" + name + ", page=" + page + ", lastScroll=" + lastScroll + ", isLastItem="
					+ isLastItem + ", isMore=" + isMore + ", isWait=" + isWait + "]";
		}
	}

}
