/*
 * Shows the lyrics tab of a search screen: it asks a search endpoint for songs whose lyrics match
 * a keyword, 20 per page, and appends each page to one list. onCreateView builds the views and
 * reads the keyword, suggestion and UI type from the arguments. onViewCreated asks the search
 * activity for this tab's result count and sends the first request only when that count is
 * positive. Responses reach SongInfoSearchResutListener, which fills lyricVOs, creates the adapter
 * on the first non-empty result and updates the paging footer. The scroll listener raises mPage
 * and requests the next page when the last row shows; mPage, isPageWork, lyricVOs and
 * totalEntryCount are shared by all three paths.
 */
package com.samsung.music.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.search.SubTabLyricsAdapter;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.KidToSongResultConverter;
import com.samsung.music.converter.SearchLyricResultConverter;
import com.samsung.music.dialog.MusicChartMoreDialog;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SubTabLyricFragment  extends MusicFragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Loading footer, inflated from its own layout and added below the list rows; it is shown
	 * while a page loads and hidden when a response is handled.
	 */
	private RelativeLayout vListForm;
	private RelativeLayout.LayoutParams mLayoutParams;
	private ListView listView = null;
	/**
	 * UI type from the "UI_TYPE" argument, passed on to every page request.
	 */
	private int type;
	private int state;
	private SoriProgressDialog mDialog = null;
	private String mApiUrl;

	/**
	 * True from the moment the scroll listener starts a next-page request until the response
	 * handler runs, so further scroll events do not start a second request.
	 */
	private boolean isPageWork = false;
	
	/**
	 * Stays false when the host is not a SearchActivity, so a request is then always made.
	 */
	private boolean isNoResultFromCount;
	
	
	/**
	 * Total number of hits, taken from the first response that has one; while it is 0 the scroll
	 * listener never pages.
	 */
	private int totalEntryCount = 0;

	public int getNowPage = 1;
	
	/**
	 * 1-based page sent in the request URL; raised before a page request and lowered again on
	 * failure, so it names the last page that loaded.
	 */
	public int mPage = 1;
	
	public String mWord = null;
	
	private String mSuggestion = null;
	
	/**
	 * Results of all loaded pages, handed to the adapter; it is cleared only when page 1 arrives.
	 */
	private ArrayList<SongEntry> lyricVOs = new ArrayList<SongEntry>();
	
	
	private TextView tv_noResult;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private View v;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_subtab_lyrics, null);
		
		mDialog= new SoriProgressDialog(getActivity());
		// The progress dialog wraps the inflated layout, and the returned view becomes the
		// fragment's root, so every lookup after this goes through it.
		v = mDialog.createView((ViewGroup)v);
		
		tv_noResult = (TextView)v.findViewById(R.id.no_result);

		
		LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = vi.inflate(R.layout.list_footer_loading_process_to_search, null) ;
		vListForm = (RelativeLayout)layout.findViewById(R.id.lv_full_layout);
		
		listView = (ListView)v.findViewById(R.id.lv_chart);
		
		listView.setSelector(android.R.color.transparent);
		
		listView.setOnItemClickListener(this);
		
		listView.setBackgroundColor(Color.parseColor("#ececec"));	
		
		resetScrollData();
		
		mDialog.viewDialog();
		
		if(getArguments().get("SEARCH_KEYWORD").toString()!=null){
			mWord = getArguments().get("SEARCH_KEYWORD").toString();
		}
		
		if(getArguments().get("SEARCH_SUGGESTION").toString()!=null){
			mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();
		}
		
		// Unboxing throws if the "UI_TYPE" argument is missing.
		type = (Integer)getArguments().get("UI_TYPE");
		
		vListForm.setVisibility(View.VISIBLE);
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setPullPageAddView(vListForm, mLayoutParams);
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		listView.addFooterView(vListForm);
		
		
		FragmentActivity activity = getActivity();
		
		// The paging scroll listener is handed to the bottom player fragment together with the
		// list rather than set on the list here.
		if(activity != null && activity instanceof BaseActivity) {
			((BaseActivity)activity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
		}
		
		setMiniPlayerCheckView(listView);

		
		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		
		FragmentActivity activity = getActivity();
		
		if(activity != null && activity instanceof SearchActivity) {
			// A count of zero or less means this tab has no results, so no request is sent at all.
			int songCount = ((SearchActivity)activity).getTabCount(SoriUIConstants.TYPE_SEARCH_SUB_LYRIC);
			
			if(songCount > 0) {
				isNoResultFromCount = false;
			}else {
				isNoResultFromCount = true;
			}
		}
		
		
		
		if(!isNoResultFromCount) {
			try {
				onAPIUriResponseAndListSetting(type);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else {
			// No response will arrive to close the dialog, so it is closed here and only the
			// no-result text stays visible.
			mDialog.closeDialog();
			tv_noResult.setText(getString(R.string.search_no_result_message, ""));
			ViewUtil.setViewVisibilty(listView, View.GONE);
			ViewUtil.setViewVisibilty(vListForm, View.GONE);
			ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
		}
		
	}


	
	/**
	 * Builds the URL for page mPage and sends it with a converter that turns the reply into a
	 * SongsEntry for SongInfoSearchResutListener; an encoding failure throws to the caller, which
	 * on the scroll path rolls mPage back.
	 */
	public void onAPIUriResponseAndListSetting(int type) throws Exception{
		ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);
		ViewUtil.setViewVisibilty(tv_noResult, View.GONE);
		new UserPrefManager(getActivity());
		
		String	mMusicoptions = "songbasic,songtrack,songdisk,songgenre,songmp3,songservicesetting,songmusicvideo,artistbasic,albumbasic,albumjacket";
		
		// Example: keyword "love" on page 2 gives q=love&size=20&page=2; a null suggestion is sent
		// as an empty suggest value.
		mApiUrl = String.format(
				SoriUtils.getMusicBaseUrl(getActivity())
				+ "/search/lyrics/json/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"
				+ "&musicoptions="
				+ mMusicoptions,
				URLEncoder.encode(mWord, "UTF-8"),
				Integer.toString(20),
				Integer.toString(mPage),
				loadUserVid,
				(mSuggestion == null) ? "" : mSuggestion);
		
		RequestApiBO.requestApiCall(getActivity(), mApiUrl, false,
				0, new SongInfoSearchResutListener(),
				new SearchLyricResultConverter(getActivity(), mWord));	
		
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long _id) {
		
	}
	
	
	/**
	 * Handles each page response: error code "-1" or a null message shows a retry view and rolls a
	 * later page back, otherwise the rows are stored; the finally blocks always close the dialog,
	 * hide the footer and update paging.
	 */
	class SongInfoSearchResutListener implements ConnectionListener.BaseMessageListener {
		
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			SongsEntry mSongSearchResult = null;	
			
			try {
				// A message of another type fails the cast and lands in the catch, and the finally
				// blocks still run.
				mSongSearchResult = (SongsEntry) aBaseMessage;
				if(mSongSearchResult != null){
					ResultEntry mResult = mSongSearchResult.getResultEntry();
					tv_noResult.setText(getString(R.string.search_no_result_message, ""));
					if(mResult.getErrorCode().equals("-1")) {
						Toast.makeText(getActivity(),R.string.error_network_error, Toast.LENGTH_SHORT).show();
						if(mPage > 1) {
							// Rolling back means the next scroll to the end asks for the same page
							// again.
							mPage--;
						}
						ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
						tv_noResult.bringToFront();
						setNetWorkErrorView(v, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									searchActivity.searchRefresh();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						return;
					}
					if(mSongSearchResult.getSongEntrys()!=null && mSongSearchResult.getSongEntrys().size()>0){
						ViewUtil.setViewVisibilty(tv_noResult, View.GONE);	
						tv_noResult.bringToFront();
					}else {
						ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);	
						tv_noResult.bringToFront();
					}
					
					disableNetWorkErrorView(v);
					
					// Page 1 replaces the list and the finally block creates or notifies the
					// adapter; a later page is appended and given to the existing adapter.
					if(mPage == 1){
						lyricVOs.clear();
						lyricVOs.addAll(mSongSearchResult.getSongEntrys());
					}else {
						lyricVOs.addAll(mSongSearchResult.getSongEntrys());
						((SubTabLyricsAdapter)adapter).setSongEntrys(lyricVOs, mWord);
					}
				}else{
					if(mPage > 1) {
						mPage--;
					}
					tv_noResult.setText(getString(R.string.search_no_result_message, ""));
					ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
					tv_noResult.bringToFront();
					setNetWorkErrorView(v, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								searchActivity.searchRefresh();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				try {
										
					mDialog.closeDialog();
					if(lyricVOs != null && lyricVOs.size() > 0) {
						// The adapter is built only once, when there is at least one row; an empty
						// first page leaves the list without an adapter.
						if(adapter == null) {
							adapter = new SubTabLyricsAdapter(getActivity(), R.layout.adapter_tab_search_lyrics,
									lyricVOs, mWord, iSongPopUpListener);
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
					
										
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					ViewUtil.setViewVisibilty(vListForm, View.GONE);
					try {
						vListForm.bringToFront();
						// 전체 개수
						if(totalEntryCount == 0 && mSongSearchResult != null) {
							// Only the first count is kept, so later pages cannot change the
							// paging limit.
							totalEntryCount =  mSongSearchResult.getTotalCount();
						}
						// 페이지 작업중 
						if(isPageWork) {
							isPageWork = false;
						}					
						// isPageWork is always false at this point, so the footer is set for an
						// idle list with the loaded and total counts.
						setPullPage(isPageWork, lyricVOs.size(), totalEntryCount);						
					}catch(Exception e) {
					}

				}
			}
		}
	}
	
	/**
	 * Given to the adapter; a row's key is looked up as a single song, whose reply goes to
	 * KidForSongInfoListener.
	 */
	public ISongPopUpListener iSongPopUpListener = new ISongPopUpListener() {
		
		@Override
		public void sendSongKID_getRequest(final String kid) {
			try {
				ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
				String mApiUrl="";
				
				mApiUrl = String
						.format(SoriUtils.getMusicBaseUrl(getActivity())
								+ "/music/song/%s/json?", kid);
			
				RequestApiBO.requestApiCall(getActivity(), mApiUrl, false,
						0, new KidForSongInfoListener(songList),
						new KidToSongResultConverter());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		};
		
		@Override
		public void sendSongKID_getRequest_TYPED(final String kid , int Type){};
	};
	
	
	/**
	 * Opens the detail dialog for the first song of a single-song lookup, or shows a network error
	 * toast when there is no network or no song.
	 */
	public class KidForSongInfoListener implements ConnectionListener.BaseMessageListener {

		private ArrayList<SongEntry> songList = null;

		public KidForSongInfoListener(ArrayList<SongEntry> songList) {
			this.songList = songList;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				SongsEntry results = (SongsEntry) aBaseMessage;
				if (results == null) {
					return;
				}
				ResultEntry result = results.getResultEntry();

				if (result.getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					return;
				}else{
					this.songList.clear();
					// The field is pointed at the response's list, so the list passed in by the
					// caller is only cleared, not filled.
					this.songList = results.getSongEntrys();
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				try {
					
					// Runs for every outcome, so the toast or dialog is chosen here even after an
					// early return or an exception.
					if(!SoriUtils.isNetworkUseable(getActivity())){
						Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}else{
						if (songList.size() > 0) {
							MusicChartMoreDialog mMusicChartMoreDialog = new MusicChartMoreDialog(songList.get(0));
							mMusicChartMoreDialog.show(getActivity().getSupportFragmentManager(), "");
						} else {
							Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	
	/**
	 * Only the untyped method does any work in this fragment.
	 */
	public interface ISongPopUpListener {
		public void sendSongKID_getRequest(final String kid);
		
		public void sendSongKID_getRequest_TYPED(final String kid , int Type);
	}
	
	
	
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(listView == null || lyricVOs == null) {
				
						
			}else {
				int header =0;
				int footer = 0;
				
				// Negative view counts are treated as zero.
				if(listView.getHeaderViewsCount() < 0) {
					header = 0;
				}else {
					header = listView.getHeaderViewsCount();
				}
				if(listView.getFooterViewsCount() < 0) {
					footer = 0;
				}else {
					footer = listView.getFooterViewsCount();
				}
				
				int lastPosition = listView.getLastVisiblePosition();
				int lastItemPos = lastPosition - header;
				// Example: no header, one footer and 20 rows: 20 - 0 - 1 = 19, so the last row
				// counts as reached once the last visible position is 19 or more.
				isLastItem = (totalEntryCount > 0)  && (lastItemPos >= (lyricVOs.size() - header - footer)) ? true : false;	
				
				// 전체 데이터수와 실제 데이터수가 같다면 페이징 로딩을 안하기 위한 명령어만 실행
				if((totalEntryCount > 0 ) && (totalEntryCount == lyricVOs.size())) {
					
					// 최초에만 응용
					if(mPage == 1 ) {
						// Everything is loaded on page 1, so reaching the end only checks whether
						// the mini player should move.
						if(lastPosition >= lyricVOs.size()){
							checkMiniPlayerView();
						}
					}
					
				}else {
					// 다음 페이징을 로딩하기 위한 명령어 
					if(isLastItem && !isPageWork && (totalEntryCount > lyricVOs.size())) {
						// Set before the request so the scroll events that follow while loading do
						// not send the same page again.
						isPageWork = true;
						setPullPage(isPageWork, lyricVOs.size(), totalEntryCount);
						// Raised before the request so the URL carries the next page; the catch
						// restores it if building or sending fails.
						mPage++;
						try {
							onAPIUriResponseAndListSetting(type);				
						} catch (Exception e) {
							mPage--;
							Log.e("lyric_dev", e.getMessage());
						}		
					}		
				}
			}
			
		}
	};

	
/**
 * Returns paging to page 1 with no load in progress; called when a fresh view is built.
 */
private void resetScrollData() {
	mPage = 1;
	isPageWork = false;
}

/**
 * Sums the heights of the visible child rows, adds the list's top on screen and compares the space
 * left below them with 64dp. Example: display height 1920 px, list top 200 px and rows of 1700 px
 * leave 20 px, under 64dp at any density, so the mini player is moved down. The list's tag records
 * the last move (1 down, 2 up), so the activity is called only when the state changes.
 */
private void checkMiniPlayerView() {
	if(listView == null){
		return;
	}
	
	ListAdapter mAdapter = listView.getAdapter();

	if(mAdapter == null || adapter == null){
		return;
	}
	
	Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, metrics);
	int navigationBarHeight;
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {  
		  Point size = new Point(); 
		  display.getSize(size); 
		  // Despite its name, the variable holds the full display height in pixels.
		  navigationBarHeight = size.y;
		 } else {  
		  navigationBarHeight = display.getHeight();  // deprecated 
		 }


	int[] location = new int[2]; 
	listView.getLocationOnScreen(location);
	
	int count = listView.getChildCount();
	if(count > 0){
		int totalHeight = 0;
		for(int i=0; i<count; i++){
			View child = listView.getChildAt(i);
			if(child != null && child.getVisibility() == View.VISIBLE){
				totalHeight = totalHeight + child.getHeight();
			}
		}
		
		int realHeight = location[1] + totalHeight;
		int diffHeight = navigationBarHeight - realHeight;
		if(diffHeight < pixel){
			if(listView.getTag() == null || listView.getTag().equals(2)){
				listView.setTag(1);
				FragmentActivity activity = getActivity();
				if(activity != null) {
					((BaseActivity)activity).setScrollMiniPlayerLayoutDown();
				}
			}
		}else{
			if(listView.getTag() == null || listView.getTag().equals(1)){
				listView.setTag(2);
				FragmentActivity activity = getActivity();
				if(activity != null) {
					((BaseActivity)activity).setScrollMiniPlayerLayoutUp();
				}
			}
		}
	}
}
	

@Override
public void setUserVisibleHint(boolean isVisibleToUser) {
	
	
	// When the tab becomes visible after its view exists, the list and scroll listener are
	// registered with the bottom player fragment again so it tracks this tab's list.
	if(isVisibleToUser && listView != null) {
		if(scrollListener != null) {
			FragmentActivity activity = getActivity();
			
			if(activity != null && activity instanceof BaseActivity) {
				((BaseActivity)activity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
			}	
			
			setMiniPlayerCheckView(listView);
		}		
	}
	
	super.setUserVisibleHint(isVisibleToUser);
}
	
}
