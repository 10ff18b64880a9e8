/*
 * Shows music video search results in a paged list. onCreateView reads the keyword and suggestion
 * from the arguments and asks the hosting SearchActivity for the music video tab count. If that
 * count is zero, it shows the no-result text and makes no request. Otherwise setListViewAdapter
 * requests page 1, and the listener appends each returned page to mMusicVideoList, feeds the
 * adapter and updates the loading footer. The scroll listener requests further pages while fewer
 * items are loaded than the server total, using isPageWork to allow one request at a time.
 * TaskSearchMvBinding is a separate AsyncTask path that fetches one page and replaces the list.
 */
package com.samsung.music.fragment.search;

import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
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
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.store.MusicVideoAdapter;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.HttpConection;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MusicVideoConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MusicVideosEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SubTabMusicVideoFragment extends MusicFragment implements AdapterView.OnItemClickListener{
	private ListView listView;
	private BaseAdapter adapter;
	private View v;
	private SoriProgressDialog mDialog = null;
	/**
	 * Page number sent with each request; the scroll listener increments it before a request, and
	 * a failed paging request steps it back so the next scroll retries the same page.
	 */
	public int mPage = 1;
	public String mWord = null;
	public ArrayList<MusicVideoEntry> mMusicVideoList = new ArrayList<MusicVideoEntry>();
	private RelativeLayout.LayoutParams mLayoutParams;
	/**
	 * True while a next-page request is pending; it blocks further scroll-triggered requests and
	 * tells the listener that a failure should roll mPage back.
	 */
	private boolean isPageWork = false;
	/**
	 * Total result count reported by the server; it is taken from a response only while it is
	 * still 0 or -1, and paging stops once the list size reaches it.
	 */
	private int totalEntryCount = 0;
	public int getNowPage = 1;
	private String mSuggestion = null;
	
	private RelativeLayout vListForm;
	private String mApiUrl;
	private TextView tv_noResult;
	private int state;
	/**
	 * Set when SearchActivity reports no music video results; in that case no search request is
	 * sent at all.
	 */
	private boolean isNoResultFromCount;
	private int type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_subtab_musicvideo, null);
		mDialog = new SoriProgressDialog(getActivity());
		// createView returns a view wrapping the inflated layout, so v is reassigned and every
		// later lookup goes through the wrapper.
		v = mDialog.createView((ViewGroup)v);
		tv_noResult = (TextView) v.findViewById(R.id.no_result);
		LayoutInflater inflater2=(LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Only the lv_full_layout child of the footer layout is kept; it is the loading row shown
		// while the next page is fetched.
		vListForm = (RelativeLayout)inflater2.inflate(R.layout.list_footer_loading_process_to_search, null).findViewById(R.id.lv_full_layout);
		listView = (ListView) v.findViewById(R.id.lv_chart);
		listView.setScrollingCacheEnabled(false);
		// Paging state is reset so the first request asks for page 1 and is not treated as a
		// paging request.
		resetScrollData();
		mDialog.viewDialog();
		
		if(getArguments().get("SEARCH_KEYWORD").toString() != null)
			mWord = getArguments().get("SEARCH_KEYWORD").toString();
		
		if(getArguments().get("SEARCH_SUGGESTION").toString() != null)
			mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();
		
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SearchActivity) {
			// If the activity is not a SearchActivity, isNoResultFromCount keeps its default of
			// false and the search runs anyway.
			int songCount = ((SearchActivity)activity).getTabCount(SoriUIConstants.TYPE_SEARCH_SUB_MUSICVIDEO);
			if (songCount > 0) isNoResultFromCount = false;
			else isNoResultFromCount = true;
		}
		
		if(!isNoResultFromCount)
		{
			// The request is asynchronous, so the adapter is only created later in the listener,
			// after the footer below has been added.
			setListViewAdapter();
			vListForm.setVisibility(View.VISIBLE);
			mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			setPullPageAddView(vListForm, mLayoutParams);
			// The footer is added before any adapter is set, which older ListView versions
			// require.
			listView.addFooterView(vListForm);
			if (activity != null && activity instanceof BaseActivity) {
				((BaseActivity)activity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
			}
			setMiniPlayerCheckView(listView);
		}
		else
		{
			mDialog.closeDialog();
			tv_noResult.setText(getString(R.string.search_no_result_message, ""));
			ViewUtil.setViewVisibilty(listView, View.GONE);
			ViewUtil.setViewVisibilty(vListForm, View.GONE);
			ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
		}
		return v;
	}
	
	/**
	 * Builds the search URL for mPage with a page size of 20, the UTF-8 encoded keyword,
	 * loadUserVid and the suggestion (an empty string when null). It then starts the request with
	 * MusicVideoConverter parsing the reply. Despite the name, the adapter is created or updated
	 * in the listener.
	 */
	protected void setListViewAdapter() {
		ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);
		ViewUtil.setViewVisibilty(tv_noResult, View.GONE);
		
		try {
			mApiUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity())  
					+ "/search/musicvideos/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"
					,java.net.URLEncoder.encode(mWord, "UTF-8"), Integer.toString(20)
					,Integer.toString(mPage), loadUserVid, mSuggestion == null ? "" : mSuggestion);
			RequestApiBO.requestApiCall(getActivity(), mApiUrl, false, 0, new MusicVideoInfoSearchResutListener(), new MusicVideoConverter());
		} catch (Exception e) {
			// Any failure here, including a null keyword passed to URLEncoder, is only printed,
			// and no request is sent.
			e.printStackTrace();
		}
	}
	
	class MusicVideoInfoSearchResutListener implements ConnectionListener.BaseMessageListener  {
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			// Starts empty, so the finally block appends nothing when the reply is an error or
			// null.
			ArrayList<MusicVideoEntry> tmpMusicVideo = new ArrayList<MusicVideoEntry>();
			MusicVideosEntry musicVO = null;
			
			try {
				if(aBaseMessage != null)
				{
					musicVO = (MusicVideosEntry) aBaseMessage;
					ResultEntry resultEntry = musicVO.getResultEntry();
					
					tv_noResult.setText(getString(R.string.search_no_result_message, ""));
					// An error code of "-1" shows the no-result text and a network error view
					// whose retry calls searchActivity.searchRefresh. The return still runs the
					// finally blocks, which hide the footer and clear isPageWork.
					if(resultEntry.getErrorCode().equals("-1")) {
						ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
						tv_noResult.bringToFront();
						setNetWorkErrorView(v, new View.OnClickListener() {
							
							public void onClick(View v) {
								try {
									searchActivity.searchRefresh();	
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// The failed page was already counted by the scroll listener, so it is
						// undone here.
						if(isPageWork) mPage--;
						return;
					}
					else
					{
						// An empty list shows the no-result text, but a list was still received,
						// so the network error view is cleared below.
						if(musicVO.getListMusicVideo() != null && musicVO.getListMusicVideo().isEmpty())
						{
							ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
						}
						else if(musicVO == null)
						{
							ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
						}
						disableNetWorkErrorView(v);

						if(musicVO.getListMusicVideo() != null)
						{
							tmpMusicVideo = musicVO.getListMusicVideo();
						}
					}
				}
				else
				{
					// A null reply is handled like error "-1": the page is rolled back and the
					// error view with retry is shown.
					if(isPageWork) mPage--;
					tv_noResult.setText(getString(R.string.search_no_result_message, ""));
					ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
					setNetWorkErrorView(v, new View.OnClickListener() {
						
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
			}
			finally
			{
				try{
					mDialog.closeDialog();
					// Pages accumulate: the whole list is handed to the existing adapter, or the
					// adapter is created when the first non-empty page arrives.
					if(tmpMusicVideo != null && tmpMusicVideo.size()>0)
					{
						mMusicVideoList.addAll(tmpMusicVideo);
						if(adapter != null) {
							((MusicVideoAdapter)adapter).setMusicVideoEntry(mMusicVideoList);
						} else {
							adapter = new MusicVideoAdapter(getActivity(), R.layout.adapter_musicvideo, mMusicVideoList, mDialog);
							listView.setAdapter(adapter);
						}
						
						adapter.notifyDataSetChanged();
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					ViewUtil.setViewVisibilty(vListForm, View.GONE);
					vListForm.bringToFront();
					// Example: if the first reply reports 45, later pages keep 45 even if they
					// report a different value; when the reply was null, the total becomes 0.
					if(totalEntryCount == 0 || totalEntryCount == -1)
						totalEntryCount = musicVO != null  ? musicVO.getMusicVideoCount() : 0;
					if(isPageWork) isPageWork = false;
					// Example: after the first page with 20 of 45 items loaded, this calls
					// setPullPage(false, 20, 45).
					setPullPage(isPageWork, mMusicVideoList.size(), totalEntryCount);
				}
			}

		}
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the list size belong to the footer row and are ignored.
		if (position >= mMusicVideoList.size())
			return;
		MusicVideoEntry data = mMusicVideoList.get(position);
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			if(mDialog != null)
				mDialog.viewDialog();
			// Shows the dialog and passes the entry's ids, URLs, song name, first artist name and
			// album name to MusicVideoManager, which receives mDialog along with them.
			MusicVideoManager.callMusicVideoCheck(activity, data.isYoutube(), data.getSongEntry().getKid(), data.getMvkey(), data.getAlbumEntry().gettId(), data.getUrl(),
					data.getYoutubeUrl() ,data.getSongEntry().getName(), data.getArtistEntrys().get(0).getName(),  data.getAlbumEntry().getName(), mDialog);
		}
		
		try {
			// The search statistics report runs even when the activity is not a BaseActivity; its
			// failures are only printed.
			searchSuggestion.requestSearchStats(getActivity(), mWord, data.getMvkey(), String.valueOf(5));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetScrollData() {
		mPage = 1;
		isPageWork = false;
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		// Example: with no headers, one footer and 20 items, a last visible position of 19 gives
		// lastItemPos 19, which is at least 20 - 0 - 1, so the last item counts as visible. With a
		// total of 45, this starts the request for page 2.
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int headerCount = 0, footerCount = 0, lastPosition = 0, lastItemPos = 0;
		
			if (listView != null && mMusicVideoList != null) {
				headerCount = listView.getHeaderViewsCount() < 0 ? 0 : listView.getHeaderViewsCount();
				footerCount = listView.getFooterViewsCount() < 0 ? 0 : listView.getFooterViewsCount();
				lastPosition = listView.getLastVisiblePosition();
				lastItemPos = lastPosition - headerCount;
				
				// The last item only counts while the total is known, which prevents paging before
				// the first reply arrives.
				isLastItem = (totalEntryCount > 0 && lastItemPos >= (mMusicVideoList.size() - headerCount - footerCount)) ? true : false;
				if (totalEntryCount > 0 && totalEntryCount == mMusicVideoList.size()) {
					// 한페이지에 모든 item추가한 케이스, 리스트 중간에 재생시 miniplayer을 숨기기 위하여
					if (mPage ==1 && lastPosition >= mMusicVideoList.size()) {
						checkMiniPlayerView();
					}
				} else if (isLastItem && !isPageWork && (totalEntryCount > mMusicVideoList.size())) {
					// The flag is set before the request so that further onScroll calls made while
					// the reply is pending do not send the same page twice.
					isPageWork = true;
					setPullPage(isPageWork, mMusicVideoList.size(), totalEntryCount);
					mPage++;
					try {
						setListViewAdapter();
					} catch (Exception e) {
						Log.e("jdoe", e.getMessage());
					}
				} 
			}
		}
	};
	
	/**
	 * Sums the heights of the visible rows, adds the list's top position on screen, and compares
	 * the space left below with a 64dp mini player height. Example: a 1920 px screen, a list top
	 * of 200 and 1700 px of rows leave 20 px, which is under 64dp, so the player is moved down.
	 * The tag records the last choice, 1 for down and 2 for up, so the activity is only called
	 * when the state changes.
	 */
	private void checkMiniPlayerView() {
		if (listView == null) return;
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null || adapter == null) return;
		
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float miniheight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, metrics);
		int height = 0;
		// Display.getSize is available from API 13; older devices fall back to getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			d.getSize(size);
			height = size.y;
		} else {
			height = d.getHeight();
		}
		
		int [] location = new int[2];
		listView.getLocationOnScreen(location);
		int count = listView.getChildCount();
		
		if (count > 0) {
			int totalHeight = 0;
			for (int i=0; i<count; i++) {
				View view = listView.getChildAt(i);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					totalHeight += view.getHeight();
				}
			}
			int realHeight = location[1] + totalHeight;
			int disable = height - realHeight;
			if (disable < miniheight) {	// 리스트 아래 남은 높이가 미니플레이어 높이보다 작으면 내린다
				if (listView.getTag() == null || listView.getTag().equals(2)) {
					listView.setTag(1);
					
					FragmentActivity activity = getActivity();
					if(activity != null) {
						((BaseActivity)activity).setScrollMiniPlayerLayoutDown();
					}
				}
			} else {
				if (listView.getTag() == null || listView.getTag().equals(1)) {
					listView.setTag(2);
					
					FragmentActivity activity = getActivity();
					if(activity != null) {
						((BaseActivity)activity).setScrollMiniPlayerLayoutUp();
					}
				}
			}
		}
	}
	/** 탭이 보일 때 스크롤 리스너와 미니플레이어 체크 뷰를 다시 등록한다 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (listView != null && scrollListener != null) {
				FragmentActivity activity = getActivity();
				if (activity != null && activity instanceof BaseActivity) {
					((BaseActivity)activity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
				}
				setMiniPlayerCheckView(listView);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Builds its URL for the given page in the constructor, with a page size of 20, reading the
	 * keyword again from the arguments. doInBackground performs the HTTP call synchronously and
	 * parses the reply with MusicVideoConverter. It returns null for error "-1" and otherwise the
	 * page's list. Unlike the listener path, it replaces mMusicVideoList instead of appending, and
	 * onPostExecute sets a new adapter only for a non-empty result.
	 */
	public class TaskSearchMvBinding extends AsyncTask<String, Void, ArrayList<MusicVideoEntry>>{
		
		String keyword = "", apiUrl = "";
		int taskSize = 20, taskPage = 1;
		ArrayList<MusicVideoEntry> tmpMusicVideo;
		
		public TaskSearchMvBinding(int page) {
			this.taskPage = page;
			
			if(getArguments().get("SEARCH_KEYWORD").toString() != null)
				mWord = getArguments().get("SEARCH_KEYWORD").toString();
			
			try {
				this.apiUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity())  
						+ "/search/musicvideos/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"
						,java.net.URLEncoder.encode(mWord, "UTF-8"), Integer.toString(taskSize), Integer.toString(taskPage)
						,loadUserVid, mSuggestion == null ? "" : mSuggestion);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			tmpMusicVideo = new ArrayList<MusicVideoEntry>();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tmpMusicVideo.clear();
		}

		@Override
		protected ArrayList<MusicVideoEntry> doInBackground(String... params) {
			try {
				HttpConection httpConection = new HttpConection();
				httpConection.initClientParam();
				String aMessage = httpConection.write(this.apiUrl);
				if(aMessage != null)
				{
					MusicVideoConverter converter = new MusicVideoConverter();
					MusicVideosEntry musicvideos = (MusicVideosEntry) converter.converter(aMessage);
					ResultEntry resultEntry = musicvideos.getResultEntry();
					// A null return reaches onPostExecute, where result.size() throws and the
					// catch only prints it, so the adapter is left as it was.
					if(resultEntry.getErrorCode().equals("-1"))
					{
						return null;
					}
					else
						tmpMusicVideo = musicvideos.getListMusicVideo();
				}
				// Logged whenever the request did not throw, including when the reply was null.
				Logger.i("TaskMvBinding", "doInBack");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.i("TaskMvBinding", "IOException");
			}
			
			mMusicVideoList = tmpMusicVideo;
			
			return tmpMusicVideo;
		}
		
		@Override
		protected void onPostExecute(ArrayList<MusicVideoEntry> result) {
			try {
				super.onPostExecute(result);	
				mDialog.closeDialog();
				if(result.size()>0) {
					adapter = new MusicVideoAdapter(getActivity(), R.layout.adapter_musicvideo, result, mDialog);
					listView.setAdapter(adapter);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
