/*
 * Shows the artist results of a search as a paged list. onCreateView reads the keyword and
 * suggestion from the arguments and asks the hosting SearchActivity for the artist tab count, then
 * either shows the no-result text or requests the first page. Each response goes through
 * ArtistInfoSearchResutListener, which appends entries to mArtistsList, creates or refreshes the
 * adapter and records the total count. The scroll listener requests the next page when the last
 * row is reached, sharing mPage, isPageWork and totalEntryCount with the request builder and the
 * response listener. The adapter gets a follow callback that adds the artist as a favorite or asks
 * the user to log in.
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
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.search.SubTabArtistsAdapter;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.ArtistListConverter;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistsEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SubTabArtistsFragment extends MusicFragment implements AdapterView.OnItemClickListener {
    private View v;
    private BaseAdapter adapter;
    private ListView listView;
    private SoriProgressDialog mDialog = null;
    /**
     * 1-based page number sent with each request; raised before a next-page request and lowered
     * back when that request fails.
     */
    public int mPage = 1;
    public String mWord = null;
    /**
     * Collects every loaded page in order; list positions map directly to indices here, which
     * onItemClick relies on.
     */
    public ArrayList<ArtistEntry> mArtistsList = new ArrayList<ArtistEntry>();
    /**
     * Set from the SearchActivity tab count; when true no request is ever made for this view.
     */
    private boolean isNoResultFromCount;
    private TextView tv_noResult;
    private RelativeLayout vListForm;
    private RelativeLayout.LayoutParams mLayoutParams;
    private String mSuggestion = null;
    private int type;
    private int state;

    private String mApiUrl;
    /**
     * True while a next-page request is pending; it stops the scroll listener from sending another
     * one.
     */
    private boolean isPageWork = false;
    /**
     * Zero means the total is not yet known, and the scroll listener then never asks for more
     * pages.
     */
    private int totalEntryCount = 0;
    public int getNowPage = 1;


	/**
	 * When the dialog is dismissed and the host is a BaseActivity, an access token is requested.
	 */
	private void showLoginPopup()
	{
		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		dlg.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
			@Override
			public void onDismissDialog() {
				if (getActivity() instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.requestAccessToken();
				}
			}
		});
		dlg.show(getActivity().getSupportFragmentManager(), "");
	}

    /**
     * 아티스트 관심사 요청시 필요한 callback
     */
    public interface IArtistFavoriteListener {
        void goArtistFavorite(String aName, String aId);
    }

    /**
     * The adapter receives this after each non-empty response; a user permission of -1 counts as
     * logged out, so the login popup is shown instead of the request.
     */
    public IArtistFavoriteListener artistFavoriteListener = new IArtistFavoriteListener() {
        @Override
        public void goArtistFavorite(String aName, String aId) {
    		boolean isLogin = false;

            Ticket ticket = Ticket.getInstance(getActivity());

    		if (ticket.loadUserPermission() != -1) {
    			isLogin = true;
    		} else {
    			isLogin = false;
    		}

    		if(isLogin)
    		{
    			requestFavorite(aName, aId);
    		}else{
    			showLoginPopup();
    		}
        }
    };


    /**
     * Sends the favorite request with the key "AID" and the artist id; mDialog is passed along and
     * closed by the listener when the result arrives.
     */
    private void requestFavorite(String aName, String aId) {
        FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(getActivity(), "AID", aId,
                new AlbumFavoriteMessageListener(aName), mDialog);
    }

    /**
     * Turns a favorite result into a toast naming the artist captured at construction.
     */
    private class AlbumFavoriteMessageListener implements FavoriteManager.IFavoriteResultListener {
        private String artistName;

        public AlbumFavoriteMessageListener(String artistName) {
            this.artistName = artistName;
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                FavoritesEntry aFavoriteEntry = (FavoritesEntry) aBaseMessage;
                // A null message returns early, but the finally block still closes the dialog.
                if (aFavoriteEntry == null)
                    return;
                ResultEntry aResultEntry = aFavoriteEntry.getResultEntry();
                // System code "4140" is answered with the duplicate-favorite message; any other
                // code is shown as a successful follow.
                if (aResultEntry.getSystemCode().equals("4140")) {
                	Toast.makeText(getActivity(),
                	        String.format(getActivity().getString(R.string.error_fav_dup_), artistName), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(
                        getActivity(),
                        getString(R.string.mymusic_follow_text, artistName),
                        Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
            	Logger.error(e);
            } finally {
                // Runs on every path, including the early returns and a failed cast, so the
                // progress dialog is closed whatever the result.
                mDialog.closeDialog();
            }

        }
    }

    public SubTabArtistsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_subtab_artists, null);

        mDialog = new SoriProgressDialog(getActivity());
        // The progress dialog wraps the inflated layout and its returned view replaces v, so all
        // later lookups search the wrapped view.
        v = mDialog.createView((ViewGroup) v);

        tv_noResult = (TextView) v.findViewById(R.id.no_result);
        // The footer holds the loading row shown while a page is requested; it is added to the
        // list only when a request is made.
        View footerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_loading_process_to_search,
                null);

        vListForm = (RelativeLayout) footerView.findViewById(R.id.lv_full_layout);

        listView = (ListView) v.findViewById(R.id.lv_chart);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);

        // Shown before the count check; the no-result branch closes it again at once.
        mDialog.viewDialog();

        resetScrollData();

        // Both argument keys are expected to be present, since toString is called on their values.
        if (getArguments().get("SEARCH_KEYWORD").toString() != null) {

            mWord = getArguments().get("SEARCH_KEYWORD").toString();
        }

        if (getArguments().get("SEARCH_SUGGESTION").toString() != null) {

            mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();
        }

        FragmentActivity activity = getActivity();

        // If the host is not a SearchActivity, isNoResultFromCount keeps its default of false and
        // the request is made.
        if (activity != null && activity instanceof SearchActivity) {
        	int tabCount = ((SearchActivity) activity).getTabCount(SoriUIConstants.TYPE_SEARCH_SUB_ARTIST);

        	if (tabCount > 0) {
        		isNoResultFromCount = false;
        	} else {
        		// 0건일 경우 api수행을 하지 않는다.
        		isNoResultFromCount = true;
        	}
        }

        if (!isNoResultFromCount) {
            setListViewAdapter();
            vListForm.setVisibility(View.VISIBLE);
            mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            setPullPageAddView(vListForm, mLayoutParams);
            listView.addFooterView(vListForm);

            if (activity != null && activity instanceof BaseActivity) {
    			BaseActivity baseActivity = (BaseActivity) activity;
    			// scrollListener is handed to the bottom player fragment together with the list;
    			// this fragment never sets it on the list directly.
    			baseActivity.getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
    		}

            setMiniPlayerCheckView(listView);
        } else {
            mDialog.closeDialog();
            tv_noResult.setText(getString(R.string.search_no_result_message, ""));
            ViewUtil.setViewVisibilty(listView, View.GONE);
            ViewUtil.setViewVisibilty(vListForm, View.GONE);
            ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
        }

        return v;
    }

    /**
     * Builds the search URL for the current mPage with a page size of 20 and fires an asynchronous
     * request; the adapter is created later in the response listener. For keyword "a b" and mPage
     * 2 the query carries q=a+b&size=20&page=2, and suggest is empty when there is no suggestion.
     */
    public void setListViewAdapter() {
        ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);
        ViewUtil.setViewVisibilty(tv_noResult, View.GONE);

        try {
            mApiUrl = String.format((SoriUtils.getMusicBaseUrl(getActivity())
                    + "/search/artists/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"),
                    URLEncoder.encode(mWord, "UTF-8"),
                    Integer.toString(20),
                    Integer.toString(mPage),
                    loadUserVid,
                    mSuggestion == null ? "" : mSuggestion);
            RequestApiBO.requestApiCall(getActivity(),
                    mApiUrl, false, 0,
                    new ArtistInfoSearchResutListener(),
                    new ArtistListConverter());
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the list size belong to the footer row and are ignored.
        if (position >= mArtistsList.size())
            return;
        if (ArtistManager.isArtistData(getActivity(), mArtistsList.get(position).getaId())) {
            ArtistEntry entry = mArtistsList.get(position);
            ArtistManager.moveArtistActivity(getActivity(), entry.getaId(),
                    entry.getName(), entry.getPicturesExistCheckEntry());
            try {
            	// After opening the artist, the search statistic is sent with the keyword, the
            	// artist id and "3".
            	searchSuggestion.requestSearchStats(getActivity(), mWord, mArtistsList.get(position).getaId(), String.valueOf(3));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each page response. A null message or error code "-1" shows the no-result text and a
     * retry view, rolling mPage back if it was a next-page request. Otherwise the entries are
     * appended, and the nested finally blocks close the dialog, hide the footer, record the total
     * and clear isPageWork before setPullPage.
     */
    class ArtistInfoSearchResutListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            ArrayList<ArtistEntry> artsitEntrys_Temp = new ArrayList<ArtistEntry>();
            ArtistsEntry artistsEntry = null;

            try {
                if (aBaseMessage == null) {
                    // Rolling the page back lets the next scroll to the bottom ask for the same
                    // page again.
                    if (isPageWork)
                        mPage = mPage - 1;
                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));
                    ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                    setNetWorkErrorView(v,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The retry view reruns the whole search through the
                                        // search activity.
                                        searchActivity.searchRefresh();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } else {
                    artistsEntry = (ArtistsEntry) aBaseMessage;
                    ResultEntry aResultEntry = artistsEntry.getResultEntry();

                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));

                    if (aResultEntry.getErrorCode().equals("-1")) {
                        ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                        tv_noResult.bringToFront();

                        setNetWorkErrorView(v,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            searchActivity.searchRefresh();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        if (isPageWork)
                            mPage = mPage - 1;
                        return;
                    }

                    // An empty page shows the no-result text but still clears the error view
                    // below.
                    if (artistsEntry.getArtistEntrys() != null
                    		&& artistsEntry.getArtistEntrys().isEmpty()) {
                    	ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                    } else {
                    	if (artistsEntry == null) {
                    		ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                    	}
                    }

                    disableNetWorkErrorView(v);

                    if (artistsEntry.getArtistEntrys() != null)
                        artsitEntrys_Temp = artistsEntry.getArtistEntrys();
                }

            } catch (Exception e) {
            	Logger.error(e);
            } finally {
                try {
                    mDialog.closeDialog();

                    // Only a non-empty page touches the adapter; the first such page creates it
                    // and binds it to the list.
                    if (artsitEntrys_Temp != null
                            && artsitEntrys_Temp.size() > 0) {
                        mArtistsList.addAll(artsitEntrys_Temp);

                        if (adapter != null) {
                            ((SubTabArtistsAdapter)adapter).setSongEntrys(mArtistsList);
                        } else {
                            adapter = new SubTabArtistsAdapter(getActivity(), R.layout.adapter_tab_search_artists, mArtistsList);
                            listView.setAdapter(adapter);
                        }

                        adapter.notifyDataSetChanged();
                        ((SubTabArtistsAdapter)adapter).setListener(artistFavoriteListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ViewUtil.setViewVisibilty(vListForm, View.GONE);
                    vListForm.bringToFront();

                    // The total is taken once, from the first response that carries a non-zero
                    // count. If the first response fails, artistsEntry is null, the total stays 0
                    // and the next response tries again.
                    if (totalEntryCount == 0) {
                        totalEntryCount = artistsEntry != null ? artistsEntry.getTotalCount() : 0;
                    }

                    // Cleared before setPullPage so the footer state reflects no pending request
                    // and the scroll listener may ask for the following page.
                    if (isPageWork) {
                        isPageWork = false;
                    }

                    setPullPage(isPageWork,
                            mArtistsList.size(),
                            totalEntryCount);
                }
            }
        }
    }

    private void resetScrollData() {
        mPage = 1;
        isPageWork = false;
    }
    
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (listView != null && mArtistsList != null) {
				// Negative header or footer counts are treated as zero.
				int headerCount = listView.getHeaderViewsCount() < 0 ? 0 : listView.getHeaderViewsCount();
				int footerCount = listView.getFooterViewsCount() < 0 ? 0 : listView.getFooterViewsCount();
				int lastVisiblePos = listView.getLastVisiblePosition();
				int adjustLastVisiblePos = lastVisiblePos - headerCount;
				// With 20 artists, no header and one footer, the threshold is 20 - 0 - 1 = 19, so
				// the flag turns true once the row at position 19, the last artist, becomes
				// visible.
				isLastItem = (totalEntryCount > 0)
						&& (adjustLastVisiblePos >= (mArtistsList.size() - headerCount - footerCount)) ? true
						: false;

				// When all entries are loaded no more requests are sent; on the first page with
				// every row on screen the mini player position is checked instead.
				if (totalEntryCount > 0 && totalEntryCount == mArtistsList.size()) {
					if (mPage == 1 && lastVisiblePos >= mArtistsList.size()) {
						checkMiniPlayerView();
					}
				} else {
					if (isLastItem && !isPageWork) {
						if (totalEntryCount > mArtistsList.size()) {
							// Set before the request so repeated onScroll calls while it is
							// pending send no duplicates. With a total of 45 and 20 loaded, mPage
							// goes from 1 to 2; after page 3 the 45 loaded rows equal the total
							// and this branch is no longer reached.
							isPageWork = true;
							setPullPage(isPageWork, mArtistsList.size(), totalEntryCount);
							mPage = mPage + 1;

							try {
								setListViewAdapter();
							} catch (Exception e) {
								Log.e("searchdev", e.getMessage());
							}
						}
					}
				}
			}
		};
	};
    
	/**
	 * Adds the list's top position on screen to the heights of its visible rows and compares the
	 * screen height left below them with a 64dp mini player height. For example, a 1920px screen,
	 * list top at 200 and rows of 1600px leave 120px, which is under 192px at density 3, so the
	 * mini player is moved down.
	 */
	private void checkMiniPlayerView() {
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();

			if (adapter != null && this.adapter != null) {
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

				float miniPlayerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						64f, displaymetrics);
				int viewHeight;

				// Display.getSize needs API level 13; older devices use getHeight instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					Point size = new Point();
					display.getSize(size);
					viewHeight = size.y;
				} else {
					viewHeight = display.getHeight();
				}

				int[] location = new int[2];
				listView.getLocationOnScreen(location);
				int childCount = listView.getChildCount();

				if (childCount > 0) {
					int listHeight = 0;

					for (int i = 0; i < childCount; i++) {
						View childView = listView.getChildAt(i);

						if (childView != null
								&& childView.getVisibility() == View.VISIBLE) {
							listHeight += childView.getHeight();
						}
					}

					listHeight = location[1] + listHeight;
					int virtualHeight = viewHeight - listHeight;

					if (virtualHeight < miniPlayerHeight) {
						// The tag records the last direction applied, 1 for down and 2 for up, so
						// each direction is sent once until the other is needed.
						if (listView.getTag() == null || listView.getTag().equals(2)) {
							listView.setTag(1);
						} else {
							return;
						}

						FragmentActivity activity = getActivity();

						if (activity != null) {
							BaseActivity baseActivity = (BaseActivity) activity;
							baseActivity.setScrollMiniPlayerLayoutDown();
						}
					} else {
						if (listView.getTag() == null || listView.getTag().equals(1)) {
							listView.setTag(2);
						} else {
							return;
						}

						FragmentActivity activity = getActivity();

						if (activity != null) {
							BaseActivity baseActivity = (BaseActivity) activity;
							baseActivity.setScrollMiniPlayerLayoutUp();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (listView != null && scrollListener != null) {
				FragmentActivity activity = getActivity();
				
				if (activity != null && activity instanceof BaseActivity) {
        			BaseActivity baseActivity = (BaseActivity) activity;
        			baseActivity.getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
        		}
				
				setMiniPlayerCheckView(listView);
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}
}
