/*
 * Shows the album results of a search as a paged list. onCreateView reads the keyword and
 * suggestion from the arguments and asks the hosting SearchActivity for the album tab count; it
 * then either shows a no-result message or requests the first page. setListViewAdapter builds the
 * request from mWord, mSuggestion and mPage, and AlbumInfoSearchResutListener appends each
 * returned page to mAlbumList, then creates or refreshes the adapter and updates the paging
 * footer. The scroll listener requests the next page when the last album comes into view, and
 * checkMiniPlayerView moves the mini player by how much screen the list leaves free.
 */
package com.samsung.music.fragment.search;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.search.SubTabAlbumsAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.AlbumListConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.NewAlbumEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SubTabAlbumsFragment extends MusicFragment implements AdapterView.OnItemClickListener{

	/**
	 * Wraps the inflated layout; it is shown before the first request and closed in the response's
	 * finally block.
	 */
	private SoriProgressDialog mDialog = null;
	public String mWord = null;
	/**
	 * Holds the albums of every page loaded so far, in order, so a row position in onItemClick
	 * indexes straight into it.
	 */
	public ArrayList<AlbumEntry> mAlbumList = new ArrayList<AlbumEntry>();
	/**
	 * True when the activity reports zero albums; then no request is sent at all.
	 */
	private boolean isNoResultFromCount;

	private View v;
	private ListView listView;
	private int type;
	private String mApiUrl;
	private TextView tv_noResult;
	private int state;
	/**
	 * True while a next-page request is pending; the scroll listener sets it and the response
	 * handler clears it, so one scroll burst sends at most one request.
	 */
	private boolean isPageWork = false;
	/**
	 * Stays 0 until a response carries a count and is not overwritten once nonzero; paging only
	 * starts while it is positive.
	 */
	private int totalEntryCount = 0;
	private BaseAdapter adapter;
	private RelativeLayout vListForm;
	public int getNowPage = 1;
	public int mPage = 1;
	public String mSuggestion = null;
    private RelativeLayout.LayoutParams mLayoutParams;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_subtab_albums, null);

        mDialog = new SoriProgressDialog(getActivity());
        // The view returned here wraps the layout, so it is the one searched for child views and
        // returned from this method.
        v = mDialog.createView((ViewGroup) v);

        tv_noResult = (TextView) v.findViewById(R.id.no_result);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loading row is inflated on its own so it can be added as the list footer and toggled
        // during paging.
        View loadView = vi.inflate(R.layout.list_footer_loading_process_to_search, null);
        vListForm = (RelativeLayout)loadView.findViewById(R.id.lv_full_layout);

        listView = (ListView) v.findViewById(R.id.lv_chart);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);
        // Sets mPage to 1 so the first request asks for the first page.
        this.resetScrollData();

        mDialog.viewDialog();

        if(getArguments().get("SEARCH_KEYWORD").toString() != null){
            mWord = getArguments().get("SEARCH_KEYWORD").toString();
        }
        if(getArguments().get("SEARCH_SUGGESTION").toString() != null){
            mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();
        }

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SearchActivity) {
            // If the host is not a SearchActivity, isNoResultFromCount keeps its default false and
            // the request is still made.
            final int songCnt = ((SearchActivity)activity).getTabCount(SoriUIConstants.TYPE_SEARCH_SUB_ALBUM);
            if ( songCnt > 0  ) {
                isNoResultFromCount = false;
            }else{
                isNoResultFromCount = true;
            }
        }

        if (!isNoResultFromCount) {
            setListViewAdapter();

            vListForm.setVisibility(View.VISIBLE);

            mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setPullPageAddView(vListForm, mLayoutParams);

            // The footer goes in before the adapter, which is set later in the response callback;
            // older platform versions require addFooterView before setAdapter.
            listView.addFooterView(vListForm);

            if (activity != null && activity instanceof BaseActivity) {
                BaseActivity baseAcitivity = ((BaseActivity) activity);
                // The scroll listener is handed to the player bottom fragment rather than set on
                // the list directly.
                baseAcitivity.getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
            }

            setMiniPlayerCheckView(listView);

        }else{
            // No request is made on this branch, so the dialog must be closed here.
            mDialog.closeDialog();
            tv_noResult.setText(getString(R.string.search_no_result_message, ""));
            ViewUtil.setViewVisibilty(listView, View.GONE);
            ViewUtil.setViewVisibilty(vListForm, View.GONE);
            ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
        }

        return v;
    }

    public void setListViewAdapter(){
        ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);
        ViewUtil.setViewVisibilty(tv_noResult, View.GONE);

        try {
            // The page size is fixed at 20. URLEncoder turns a space into "+", so the keyword "a
            // b" on page 2 gives q=a+b&size=20&page=2. A null suggestion becomes an empty suggest
            // parameter.
            mApiUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/search/albums/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s", URLEncoder.encode(mWord, "UTF-8"), Integer.toString(20), Integer.toString(mPage), loadUserVid, mSuggestion == null ? "" : URLEncoder.encode(mSuggestion, "UTF-8"));
            // The reply is delivered to the listener after AlbumListConverter has parsed it.
            RequestApiBO.requestApiCall(getActivity(), mApiUrl, false, 0, new AlbumInfoSearchResutListener(), new AlbumListConverter());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position mAlbumList.size(); with 20 albums a tap on position 20
        // is ignored here.
        if (position < 0 || position >= mAlbumList.size()) {
            return;
        }
        AlbumManager.moveAlbumActivity(getActivity(), mAlbumList.get(position).gettId(), mAlbumList.get(position).getName(), 0, mAlbumList.get(position).getPicturesExistCheckEntry());
	}

	class AlbumInfoSearchResutListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(BaseMessage message) {

            // Starts empty, so the finally block adds nothing when an error path returns early.
            ArrayList<AlbumEntry> tmpAlbums = new ArrayList<AlbumEntry>();
            AlbumsEntry albumsEntry = null;
			try {
				if(message != null) {
					NewAlbumEntry toMainListMessage = (NewAlbumEntry) message;

					ResultEntry resultEntry = toMainListMessage.getResultEntry();

                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));

					// An error code of "-1" shows the message and a retry view whose click calls
					// searchRefresh. While paging, mPage is stepped back so the next scroll asks
					// for the same page again.
					if(resultEntry.getErrorCode().equals("-1")) {
                        ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
						tv_noResult.bringToFront();

						setNetWorkErrorView(v, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									searchActivity.searchRefresh();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
						if (isPageWork)
							mPage--;
						return;
					}else{
						albumsEntry = toMainListMessage.getAlbumsEntry();

						// A null or empty album list shows the no-result message but still falls
						// through, so the error view is cleared.
						if(albumsEntry==null){
                            ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
							tv_noResult.bringToFront();
						}else if(albumsEntry!= null && albumsEntry.getAlbumEntrys().isEmpty()){
                            ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
							tv_noResult.bringToFront();
						}

						disableNetWorkErrorView(v);

						if(albumsEntry != null) {
							tmpAlbums = albumsEntry.getAlbumEntrys();
						}
					}
				}else{
                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));
                    ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
					tv_noResult.bringToFront();
					setNetWorkErrorView(v, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								searchActivity.searchRefresh();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					if (isPageWork)
						mPage--;
					return;
				}
			} catch (Exception e){
				Logger.error(e);
			}finally{
                // This block runs on every path, including the early returns, so the dialog is
                // always closed and pending page work always cleared.
                try{
                mDialog.closeDialog();

				if(tmpAlbums != null && tmpAlbums.size() > 0) {
					mAlbumList.addAll(tmpAlbums);
					// The adapter is created on the first non-empty page and is given the whole
					// list on later pages.
					if(adapter != null) {
						((SubTabAlbumsAdapter)adapter).setSongEntrys(mAlbumList);
					}else {
						adapter = new SubTabAlbumsAdapter(getActivity(), R.layout.album_list_non_play_adapter, mAlbumList);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
				}
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    ViewUtil.setViewVisibilty(vListForm, View.GONE);
                    vListForm.bringToFront();

                    // The total is taken from the first response that has one, for example 57.
                    // Loading stops once mAlbumList also holds 57 albums.
                    if (totalEntryCount == 0) {
                        totalEntryCount = ((albumsEntry != null)?albumsEntry.getTotalCount() : 0);
                    }

                    // isPageWork is cleared before setPullPage so the footer is shown as idle with
                    // the loaded and total counts.
                    if (isPageWork) {
                        isPageWork = false;
                    }

                    setPullPage(isPageWork, mAlbumList.size(), totalEntryCount);
            	}
            }
		}
	}

	 private void resetScrollData() {
	        mPage = 1;
	        isPageWork = false;
	    }


    /**
     * Sums the heights of the visible rows and adds the list's top on screen, then compares the
     * space left below with 64dp. For example, a 1920 px display with the list top at 200 and rows
     * of 1700 leaves 20 px. That is under 192 px at density 3, so the mini player moves down.
     */
    private void checkMiniPlayerView() {
        if(listView != null) {
            ListAdapter mAdapter = listView.getAdapter();
            if (mAdapter == null) {
                return;
            }

            if(adapter == null){
                return;
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, metrics);

            int displayHeight = 0;
            // Display.getSize exists only from API 13; earlier versions use getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                displayHeight = size.y;
            }else{
                displayHeight = display.getHeight();
            }

            int[] location = new int[2];
            listView.getLocationOnScreen(location);

            int count = listView.getChildCount();

            if (count > 0) {
                int totalHeight = 0;
                for (int i=0; i<count; i++) {
                    View child = listView.getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        totalHeight = totalHeight + child.getHeight();
                    }
                }


                int realViewEndYPos = location[1] + totalHeight;
                int leftHeight = displayHeight - realViewEndYPos;
                // list tag: 1 = mini player moved down, 2 = mini player moved up
                if (leftHeight < pixel) {
                    // The tag holds the last move, 1 for down and 2 for up. A move is made only
                    // when the tag is null or shows the opposite state, so repeated calls do
                    // nothing.
                    if (listView.getTag() != null && !listView.getTag().equals(2)) {
                        return;
                    }
                    listView.setTag(Integer.valueOf(1));

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        BaseActivity baseAcitivity = ((BaseActivity) activity);
                        baseAcitivity.setScrollMiniPlayerLayoutDown();
                    }
                }else{
                    if (listView.getTag() != null && !listView.getTag().equals(1)) {
                        return;
                    }
                    listView.setTag(Integer.valueOf(2));

                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        BaseActivity baseAcitivity = ((BaseActivity) activity);
                        baseAcitivity.setScrollMiniPlayerLayoutUp();
                    }
                }


            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if(listView == null || mAlbumList == null) {
                return;
            }

            // A negative header or footer count is treated as 0.
            int headerCount 		= (listView.getHeaderViewsCount() < 0)?0:listView.getHeaderViewsCount();
            int footerCount 		= (listView.getFooterViewsCount() < 0)?0:listView.getFooterViewsCount();
            int lastItemPos = listView.getLastVisiblePosition();
            int endListItemCount = mAlbumList.size();

            lastItemPos = lastItemPos - headerCount;

            // With no header, one footer and 20 albums, the threshold is 20 - 0 - 1 = 19, so the
            // flag turns on when position 19, the last album, is visible.
            isLastItem = ((totalEntryCount>0) && (lastItemPos >= endListItemCount-headerCount-footerCount))?true:false;

            // Once everything is loaded, the mini player check runs only for a single-page result
            // whose footer is in view.
            if ((totalEntryCount>0) && (totalEntryCount == mAlbumList.size())) {
                if (mPage == 1 && listView.getLastVisiblePosition() >= mAlbumList.size()) {
                    checkMiniPlayerView();
                }
            }else{
                // isPageWork is set before the request so further onScroll calls during the load
                // do not send duplicates. mPage is raised before setListViewAdapter reads it.
                if (isLastItem && !isPageWork && totalEntryCount > mAlbumList.size()) {
                    isPageWork = true;
                    setPullPage(isPageWork, mAlbumList.size(), totalEntryCount);

                    mPage++;
                    try {
                        setListViewAdapter();
                    }catch(Exception e){
                        Log.e("dev_log", e.getMessage());
                    }
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Registering again when the tab becomes visible points the player bottom fragment at this
        // tab's list. The null check skips calls made before onCreateView has built the list.
        if(isVisibleToUser){

            if (listView != null && scrollListener != null) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof BaseActivity) {
                    BaseActivity baseAcitivity = ((BaseActivity) activity);
                    baseAcitivity.getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
                }
                setMiniPlayerCheckView(listView);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
