/*
 * Drives the search screen: a keyword/quick-artist list with an initial-sound indexer while the
 * field is empty, live suggestions while typing, and count-labelled result tabs after a keyword is
 * submitted. Submitting goes through updateHistoryDB, which stores the keyword and posts
 * LIST_VIEW_OFF to mHandler; that starts LoadLocalSongCount, whose server count request ends in
 * TabTotalParsing rebuilding the tabs via setTabData. The arg1 codes handled by mHandler decide
 * which layer is visible. Network listeners feed the popular and quick lists back through
 * setListViewAdapter and listHandler. onCreateView must run before any handler or listener, since
 * they all use mViewSearch, mMainLayout and the indexer it builds.
 */
package com.samsung.music.fragment.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.ArtistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.search.SuggestAdapter;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.HttpConection;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.ArtistInfoBasicConverter;
import com.samsung.music.converter.NewSearchSuggetionConverter;
import com.samsung.music.converter.PopularSearchListConverter;
import com.samsung.music.converter.QuickSearchConverter;
import com.samsung.music.converter.SearchSuggetionConverter;
import com.samsung.music.converter.SearchTotalCountConverter;
import com.samsung.music.customindexer.CustomIndexer;
import com.samsung.music.customindexer.HeaderListView;
import com.samsung.music.customindexer.IRowonItemClickListener;
import com.samsung.music.customindexer.ISectionIndexerVC;
import com.samsung.music.customindexer.QuickSearch;
import com.samsung.music.customindexer.QuickSearchList;
import com.samsung.music.database.SearchHistoryDB;
import com.samsung.music.dialog.DownloadCartDialogFragmnet;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.model.entry.ArtistInfoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.Suggestions;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.vo.quicksearch.QuickSearchVO;
import com.samsung.music.vo.searchTotalCount.SearchTotalCountVO;
import com.samsung.music.vo.suggestion.SuggestionVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Reuses the inherited tab pager for the result tabs (parntView) and stacks it over the
 * suggestion/history layer inside one FrameLayout; the fragment itself is the click listener of
 * the suggestion list.
 */
public class TabsSearchResPagerFragment extends TabsPagerFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Holds the views of the suggest layout. lv_list shows either suggestion strings or history
     * keywords, lv_history_list is the popular/history header list plus quick artist list (created
     * lazily by QuickSearchList), and adapter is whichever SuggestAdapter lv_list currently uses.
     */
    protected final class ViewSearch {
        protected TextView ib_searchBtn;
        protected Button bt_delete;

        protected ListView lv_list;
        protected HeaderListView lv_history_list;
        protected TextView tv_no_history;

        protected BaseAdapter adapter;
    }

    /**
     * Stays null if its constructor throws in onCreate, which is why several paths check it before
     * use.
     */
    private SearchHistoryDB db = null;
    /**
     * Built once on the first indexer touch; shows the touched character in the centre of
     * mMainLayout until the fade animation hides it.
     */
    private TextView initalSoundToastView;

    /**
     * Set through setQuickSearchListView; when true, the first appearance of the header list is
     * hidden behind visible results or replaced by the suggestion view instead of being shown.
     */
    protected boolean isSearchUser = false;

    public View v = null;

    public RelativeLayout vIndexerLayout;

    public QuickSearchList testQuickSearchList;

    /**
     * Cached quick artist list; while it is empty setHistoryAdapter requests it from the server,
     * otherwise it rebuilds the list from this cache.
     */
    public ArrayList<QuickSearch> mQuikList = new ArrayList<QuickSearch>();
    public int mTotalCountQuick = 0;
    private SoriProgressDialog mDialog = null;
    private SoriProgressDialog mSearchingDialog = null;
    /**
     * Records the last arg1 handled by mHandler; -1 until the first message arrives.
     */
    public int listViewState = -1;

    /**
     * Codes carried in arg1 of mHandler messages, plus the two modes of the header list.
     */
    public static final int LIST_VIEW_DELETE_KEYWORD = 0x03;
    public static final int LIST_VIEW_HISTORY_ON = 1000;
    public static final int LIST_VIEW_POPULAR_ON = 2000;
    /**
     * Static and not final, so the history/popular choice is shared by every instance and survives
     * recreation of the fragment.
     */
    public static int LIST_VIEW_TOP_LIST_MODE = LIST_VIEW_POPULAR_ON;
    public static final int LIST_VIEW_OFF = 0;
    public static final int LIST_VIEW_ON = 1;
    public static final int LIST_VIEW_SELECT = 2;

    /**
     * Indexer alphabets filled in onCreateView; '#', 'ㄱ' and 'Z' are treated in returnCharacter as
     * switches between the two sets, not only as sections.
     */
    public char[] englishSound, hangulSound;

    public FrameLayout frameLayout;

    /**
     * Callback handed to SearchActivity in onCreateView so the activity's search button can submit
     * a keyword through this fragment.
     */
    public interface ISearchKeywordToButton {
        void ISearchKeywordToButton(String keyWord);
    }

    public CustomIndexer customIndexer;
    public Animation animation;

    public ISearchKeywordToButton iSearchKeywordToButton = new ISearchKeywordToButton() {

        @Override
        public void ISearchKeywordToButton(String keyWord) {
            // Blank or whitespace-only keywords are ignored; anything else is submitted as a
            // search.
            if (keyWord != null && !keyWord.trim().equals(""))
                updateHistoryDB(keyWord);

        }

    };

    /**
     * Receives the character touched on the custom indexer, scrolls the header list to its section
     * and flashes the character in a centred label.
     */
    public ISectionIndexerVC indexerVC = new ISectionIndexerVC() {

        @Override
        public void returnIndexer(int indexer) {
        }

        @Override
        public void returnCharacter(char value) {
            try {
                int index = -1;

                // '#' always returns the indexer to Hangul and scrolls to the top of the list.
                if (value == '#') {
                    if (customIndexer.getGetMode() == CustomIndexer.MODE_ENGLISH) {
                        customIndexer.VinvalidateViewIndexer(getActivity(), hangulSound, indexerVC);
                        customIndexer.setGetMode(CustomIndexer.MODE_HANGUL);
                    }
                    mViewSearch.lv_history_list.setSelections(0);
                    mViewSearch.lv_history_list.computeScroll();
                } else {
                    // A negative index means no section starts with this character; every scroll
                    // below is skipped in that case.
                    index = testQuickSearchList.sectionPositionReturnItem(value);
                    if (value == 'Z') {
                        // 'Z' toggles the indexer between the Hangul and the English alphabet
                        if (customIndexer.getGetMode() == CustomIndexer.MODE_HANGUL) {
                            if (index > -1) {
                                mViewSearch.lv_history_list.setSelections(index);
                                mViewSearch.lv_history_list.computeScroll();
                            }
                            customIndexer.VinvalidateViewIndexer(getActivity(), englishSound, indexerVC);
                            customIndexer.setGetMode(CustomIndexer.MODE_ENGLISH);
                        } else {
                            // In English mode 'Z' is the last letter, so instead of switching
                            // alphabets the list jumps to its last row.
                            mViewSearch.lv_history_list.setSelections(testQuickSearchList.arrayList.size() - 1);
                            mViewSearch.lv_history_list.computeScroll();
                        }

                    } else if (value == 'ㄱ') {
                        if (customIndexer.getGetMode() == CustomIndexer.MODE_ENGLISH) {
                            customIndexer.VinvalidateViewIndexer(getActivity(), hangulSound, indexerVC);
                            customIndexer.setGetMode(CustomIndexer.MODE_HANGUL);
                        }
                    }

                    if (index > -1) {
                        mViewSearch.lv_history_list.setSelections(index);
                        mViewSearch.lv_history_list.computeScroll();
                    }
                }

                // The 750 ms fade is created once and reused; its listener hides the label when
                // the fade ends.
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                    animation.setDuration(750);
                    animation.setAnimationListener(animationListener);
                }

                // The label is square, sized by toast_section_size in both directions, and tagged
                // so it can be found among mMainLayout's children later.
                if (initalSoundToastView == null) {
                    initalSoundToastView = new TextView(getActivity());
                    initalSoundToastView.setTag("initalSound");
                    initalSoundToastView.setVisibility(View.VISIBLE);
                    initalSoundToastView.setTextColor(Color.WHITE);
                    initalSoundToastView.setGravity(Gravity.CENTER);
                    initalSoundToastView.setBackgroundResource(R.drawable.search_text_bg);
                    initalSoundToastView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.toast_indexer_font_size));
                    RelativeLayout.LayoutParams pIVC = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.toast_section_size), (int) getResources().getDimension(R.dimen.toast_section_size));
                    pIVC.addRule(RelativeLayout.CENTER_IN_PARENT);
                    initalSoundToastView.setLayoutParams(pIVC);
                    mMainLayout.addView(initalSoundToastView);
                }

                // A finished fade leaves the label GONE, so it must be shown again for the new
                // character.
                if (initalSoundToastView.getVisibility() == View.GONE) {
                    initalSoundToastView.setVisibility(View.VISIBLE);
                }

                // Stops a fade already in progress, so a quick run of touches keeps the label
                // fully visible.
                initalSoundToastView.clearAnimation();

                // Re-adds the label if it is no longer a child of mMainLayout; the lazy creation
                // above runs only once, so this tag search is the only way it gets attached again.
                boolean isTag = false;
                for (int i = 0; i < mMainLayout.getChildCount(); i++) {
                    String mValueOf = (String) mMainLayout.getChildAt(i).getTag();
                    if (mValueOf != null) {
                        if (mValueOf.equals("initalSound")) {
                            isTag = true;
                            break;
                        }
                    }
                }

                if (!isTag) {
                    mMainLayout.addView(initalSoundToastView);
                }
                initalSoundToastView.bringToFront();
                initalSoundToastView.setText(String.valueOf(value));
                // Debounces the fade: each touch replaces the pending message, so the fade starts
                // 300 ms after the last touch. Touches at 0, 200 and 400 ms start the fade at 700
                // ms.
                initalToastViewHandler.removeMessages(0);
                initalToastViewHandler.sendEmptyMessageDelayed(0, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    /**
     * Starts the label's fade when the delayed message from returnCharacter arrives on the thread
     * that created the fragment.
     */
    public Handler initalToastViewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any other queued message with the same code so the fade starts only once.
            removeMessages(msg.what);
            try {

                initalSoundToastView.setAnimation(animation);
                initalSoundToastView.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Keeps the label visible and on top while it fades, then hides it with GONE so
     * returnCharacter knows to show it again.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        public void onAnimationEnd(Animation arg0) {
            initalSoundToastView.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation arg0) {
        }

        public void onAnimationStart(Animation arg0) {
            if (initalSoundToastView.getVisibility() != View.VISIBLE)
                initalSoundToastView.setVisibility(View.VISIBLE);
            initalSoundToastView.bringToFront();

        }
    };

    /**
     * View built by the parent tab pager that holds the result tabs; it is visible only while
     * search results are shown.
     */
    private View parntView = null;

    /**
     * RelativeLayout from the suggest layout that hosts the indexer column, the header list, the
     * character label and the network error view.
     */
    public RelativeLayout mMainLayout;

    private ViewSearch mViewSearch = null;

    // QuickSearch Interface
    public IRowonItemClickListener iRowonItemClickListener = new IRowonItemClickListener() {

        @Override
        public void setOnItemClickListener(int _id, int type) {

            // Marks the coming search as not chosen from the suggestion list; the value reaches
            // the result tabs through getBundle.
            mSuggestion = "false";

            // Type 1 rows are keywords and are searched directly; any other type is an artist row
            // that opens the artist detail screen.
            if (type == 1) {
                String mSearchText = testQuickSearchList.arrayList.get(_id).getQuickStatement();

                updateHistoryDB(mSearchText);

                if (iSearchTextSetter != null) {
                    // Setting isDirectSelected makes setTextSearch receive false, and if
                    // setKeyword runs before it resets the flag, no suggestion task is started for
                    // the filled-in text.
                    isDirectSelected = true;
                    iSearchTextSetter.setTextSearch(mSearchText, isDirectSelected ? false : true);
                }

            } else {
                // The artist profile is requested only when the network is usable and airplane
                // mode is off; otherwise a network error toast is shown.
                if (SoriUtils.isNetworkUseable(getActivity()) && !SoriUtils.isAirplaneModeOn(getActivity())) {
                    String aid = testQuickSearchList.arrayList.get(_id).getmAID();
                    String artistInfoOptionUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity())+ "/artist/profile/%s/json/?musicoptions=artistbasic,artistgroups,artistmembers", aid);

                    // The progress dialog is closed first thing in the callback, whatever the
                    // outcome.
                    mDialog.viewDialog();

                    RequestApiBO.requestApiCall(getActivity(), artistInfoOptionUrl, new ConnectionListener.BaseMessageListener() {

                        @Override
                        public void compleateConnection(BaseMessage aBaseMessage) {
                            mDialog.closeDialog();

                            ArtistInfoEntry artistInfoEntry = (ArtistInfoEntry) aBaseMessage;
                            // The detail screen opens only when the response carries an artist
                            // entry with an id; a null or incomplete response falls back to the
                            // error toast.
                            if (artistInfoEntry != null && artistInfoEntry.getArtistEntry() != null && artistInfoEntry.getArtistEntry().getaId() != null) {
                                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                                intent.putExtra("UI_TYPE", 6);
                                intent.putExtra("AID", artistInfoEntry.getArtistEntry().getaId());
                                intent.putExtra("TITLE_NAME", artistInfoEntry.getArtistEntry().getName());
                                intent.putExtra("IMAGE_URL", GenerateUrls.getArtistPictureURL(artistInfoEntry.getArtistEntry().getaId(), "327", artistInfoEntry.getArtistEntry().getPicturesExistCheckEntry()));
                                intent.putExtra("PICTURE_EXIST_ENTRY", artistInfoEntry.getArtistEntry().getPicturesExistCheckEntry());
                                getActivity().startActivity(intent);

                            } else {
                                Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new ArtistInfoBasicConverter());

                } else {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void setOnClearHistory() { }

        // Switches the header list to history mode and rebuilds it; setOnPopular does the same for
        // popular mode.
        @Override
        public void setOnSetHistory() {
            LIST_VIEW_TOP_LIST_MODE = LIST_VIEW_HISTORY_ON;
            setListViewAdapter();
        }

        @Override
        public void setOnPopular() {
            LIST_VIEW_TOP_LIST_MODE = LIST_VIEW_POPULAR_ON;
            setListViewAdapter();

        }

    };

    /**
     * Popular keywords from IPopularListListener; starts empty in onCreateView and is replaced as
     * a whole on each successful response.
     */
    private ArrayList<QuickSearch> popularList;

    /**
     * Receives the quick artist list from QuickInfoListener: msg.what carries the total count and
     * msg.obj the list.
     */
    public Handler listHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                int totalCount = msg.what;
                ArrayList<QuickSearch> item = (ArrayList<QuickSearch>) msg.obj;

                mTotalCountQuick = totalCount;

                if (testQuickSearchList == null)
                    testQuickSearchList = new QuickSearchList();

                // An existing list is only rebuilt and its reference replaced; it is not added to
                // mMainLayout again, unlike the first creation below.
                if (mViewSearch.lv_history_list != null) {
                    ArrayList<QuickSearch> items;
                    if (LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON) {
                        items = db.getHistoryWithQuick();
                    } else {
                        items = new ArrayList<QuickSearch>(popularList);
                    }
                    items.addAll(item);

                    // In history mode an empty top list is passed, in popular mode popularList;
                    // the database and mode are passed along with the quick list and total count.
                    mViewSearch.lv_history_list = testQuickSearchList.setHeaderListView(getActivity(), LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON ? new ArrayList<QuickSearch>() : popularList, item, iRowonItemClickListener, db, LIST_VIEW_TOP_LIST_MODE, totalCount);

                } else {
                    mViewSearch.lv_history_list = testQuickSearchList.setHeaderListView(getActivity(), LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON ? new ArrayList<QuickSearch>() : popularList, item, iRowonItemClickListener, db, LIST_VIEW_TOP_LIST_MODE, totalCount);
                    // Right padding keeps rows clear of the indexer column pinned to the right
                    // edge.
                    mViewSearch.lv_history_list.setPadding(0, 0, (int)getResources().getDimension(R.dimen.indexer_list_rightMargin), 0);
                    mMainLayout.addView(mViewSearch.lv_history_list);
                    // Shows the new list when no search is active; if a search is active it stays
                    // hidden under visible results, or the suggestion view is requested with
                    // LIST_VIEW_ON.
                    if (!isSearchUser) {
                        setHistoryListViewVisibilty(View.VISIBLE);
                    } else if (parntView.getVisibility() == View.VISIBLE) {
                        setHistoryListViewVisibilty(View.GONE); // results already shown: a late list stays under them
                    } else {
                        Message listOnMsg = mHandler.obtainMessage();
                        listOnMsg.arg1 = LIST_VIEW_ON;
                        mHandler.sendMessage(listOnMsg);
                    }
                }

                // Lets the list hide the soft keyboard on scroll, and raises the indexer so the
                // newly added list does not cover it.
                mViewSearch.lv_history_list.getScrollListener().softKeyBoardControll(iSorftKeyBoardsetHide);
                vIndexerLayout.bringToFront();
                customIndexer.bringToFront();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Switches the screen between search results, suggestion list and history/popular list.
     **/
    public final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                // Stored before the switch, so the code is recorded even for values no case
                // handles.
                listViewState = msg.arg1;
                switch (msg.arg1) {
                    // LIST_VIEW_OFF submits a search: msg.obj must hold the keyword, since its
                    // toString result becomes mKeyword.
                    case LIST_VIEW_OFF:

                        // Cancelling the suggestion task keeps a late suggestion result from
                        // reappearing over the results.
                        if (suggestTask != null) {
                            suggestTask.cancel(true);
                            suggestTask = null;
                        }

                        mViewSearch.bt_delete.setVisibility(View.GONE);

                        ((SearchActivity) getActivity()).setMiniPlayerVisiblity(View.VISIBLE);

                        mViewSearch.tv_no_history.setVisibility(View.GONE);
                        mViewSearch.lv_list.setVisibility(View.GONE);

                        setHistoryListViewVisibilty(View.GONE);

                        mKeyword = ViewUtil.lRtrim(msg.obj.toString());

                        // The searching dialog stays up until TabTotalParsing or setKeyword closes
                        // it.
                        if (mSearchingDialog != null) {
                            mSearchingDialog.setProgressText(R.string.searching);
                            mSearchingDialog.viewDialog();
                        }
                        // Starts the local count, whose completion requests the server counts that
                        // rebuild the tabs.
                        setTabDataCount(getActivity(), mKeyword);
                        isDirectSelected = false;

                        break;
                    // LIST_VIEW_ON brings back the suggestion/keyword layer, hides results and the
                    // header list, and rebuilds through setListViewAdapter.
                    case LIST_VIEW_ON:
                        ((SearchActivity) getActivity()).setMiniPlayerVisiblity(View.GONE);

                        ViewUtil.setViewVisibilty(mMainLayout.findViewById(R.id.network_error_include_layout), View.GONE);
                        mViewSearch.lv_list.setVisibility(View.VISIBLE);

                        setHistoryListViewVisibilty(View.GONE);
                        parntView.setVisibility(View.GONE);

                        setListViewAdapter();

                        if (customIndexer != null) {

                            // The indexer is shown only when mKeyword is exactly the empty string;
                            // a null or non-empty keyword hides it.
                            if (mKeyword != null && mKeyword.equals("")) {
                                vIndexerLayout.setVisibility(View.VISIBLE);
                            } else
                                vIndexerLayout.setVisibility(View.GONE);
                        }

                        break;
                    // LIST_VIEW_SELECT uses arg2 as a start position; with arg2 0, lv_list is
                    // refilled with history keywords through setClearSuggestion(false).
                    case LIST_VIEW_SELECT:
                        int mStartX = msg.arg2;

                        ((SearchActivity) getActivity()).setMiniPlayerVisiblity(View.GONE);

                        ViewUtil.setViewVisibilty(mMainLayout.findViewById(R.id.network_error_include_layout), View.GONE);
                        mViewSearch.lv_list.setVisibility(View.VISIBLE);

                        setHistoryListViewVisibilty(View.GONE);

                        if (mStartX == 0)
                            setClearSuggestion(false);

                        parntView.setVisibility(View.GONE);

                        if (customIndexer != null) {
                            vIndexerLayout.setVisibility(View.GONE);
                        }

                        break;
                    // LIST_VIEW_DELETE_KEYWORD clears the keyword, cancels suggestions and disarms
                    // the pending count response, since TabTotalParsing keeps its own reference to
                    // the same SearchState and checks haveToSearch.
                    case LIST_VIEW_DELETE_KEYWORD:
                        if (suggestTask != null) {
                            suggestTask.cancel(true);
                            suggestTask = null;
                        }
                        if (mSearchState != null) {
                            mSearchState.haveToSearch = false;
                            mSearchState = null;
                        }
                        mKeyword = "";

                        // arg2 of 1 makes setClearSuggestion show an empty list instead of the
                        // history keywords.
                        boolean isUnselected = msg.arg2 == 1 ? true : false;

                        mViewSearch.lv_list.setVisibility(View.GONE);

                        setClearSuggestion(isUnselected);

                        mViewSearch.tv_no_history.setVisibility(View.GONE);
                        // Online: show the header list, hide results and request popular keywords
                        // again; offline: hide everything and show the error view with a retry
                        // action.
                        if (SoriUtils.isNetworkUseable(getActivity()) && !SoriUtils.isAirplaneModeOn(getActivity())) {

                            if (mViewSearch != null && mViewSearch.lv_history_list != null && mViewSearch.lv_history_list.getAdapter() != null) {
                                mViewSearch.lv_history_list.getAdapter().notifyDataSetChanged();
                            }
                            setHistoryListViewVisibilty(View.VISIBLE);

                            parntView.setVisibility(View.GONE);

                            // The retry button exists only while the error view is in the layout,
                            // hence the null check.
                            Button mBtn = (Button) mMainLayout.findViewById(R.id.network_error_layout_restart);
                            if (mBtn != null) {
                                mBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Clicks within 1000 ms of the previous one are ignored
                                        // and also push the window forward. Taps at 0, 600 and
                                        // 1300 ms: the first runs, 600 is ignored, and 1300 is
                                        // ignored too because it is only 700 ms after 600.
                                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                            mLastClickTime = SystemClock.elapsedRealtime();
                                            return;
                                        }

                                        mLastClickTime = SystemClock.elapsedRealtime();
                                        String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                                        RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());

                                    }
                                });
                            }
                            // The indexer stays hidden while the last popular keyword request
                            // returned nothing.
                            if (isNoPopularKeywordData && customIndexer != null) {
                                vIndexerLayout.setVisibility(View.GONE);
                            } else {
                                vIndexerLayout.setVisibility(View.VISIBLE);
                            }

                            // The popular listener calls setListViewAdapter in its finally block,
                            // so this request also rebuilds the header list.
                            String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                            RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
                        } else {
                            setHistoryListViewVisibilty(View.GONE);
                            parntView.setVisibility(View.GONE);
                            vIndexerLayout.setVisibility(View.GONE);

                            ViewUtil.setViewVisibilty(mMainLayout.findViewById(R.id.network_error_include_layout), View.GONE);
                            setNetWorkErrorView(mMainLayout, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                        mLastClickTime = SystemClock.elapsedRealtime();
                                        return;
                                    }
                                    mLastClickTime = SystemClock.elapsedRealtime();

                                    String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                                    RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());

                                }
                            });
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Latest per-tab counts in the order song, album, artist, music video, lyric, playlist,
     * device, UHQ, the order getTabCount relies on.
     */
    private int[] item;
    private int localSearchCount;
    private SearchActivity.ISearchTextSetter iSearchTextSetter;
    private ISorftKeyBoardsetHide iSorftKeyBoardsetHide;
    /**
     * One timestamp shared by every debounced button in this fragment, so a tap on one button also
     * delays taps on the others.
     */
    protected long mLastClickTime;
    /**
     * Set when a keyword is picked or submitted directly; setKeyword reads it to skip the
     * suggestion request and then resets it.
     */
    private boolean isDirectSelected;
    /**
     * Built lazily on the first delete tap; changeLocale sets it to null so it is rebuilt with
     * strings in the new language.
     */
    private DownloadCartDialogFragmnet confirmPopUp;

    public void setISorftKeyBoardsetHide(ISorftKeyBoardsetHide _iSorftKeyBoardsetHide) {
        this.iSorftKeyBoardsetHide = _iSorftKeyBoardsetHide;
    }

    /**
     * Returns false when lv_list is hidden and true when the header list is hidden. If both are
     * shown, it returns false only when lv_list is null and the header list exists, otherwise
     * true. With lv_list VISIBLE and the header list GONE the result is true.
     */
    public boolean isSearchResultViewStatusReturn() {

        boolean isSorftView = false;
        if (mViewSearch.lv_list != null && mViewSearch.lv_list.getVisibility() == View.GONE) {
            isSorftView = false;
        } else if (mViewSearch.lv_history_list != null && mViewSearch.lv_history_list.getVisibility() == View.GONE) {
            isSorftView = true;
        } else if (mViewSearch.lv_list == null && mViewSearch.lv_history_list != null) {
            isSorftView = false;
        } else {
            isSorftView = true;
        }
        return isSorftView;
    }

    /**
     * Only stores the flag read by listHandler and setHistoryAdapter when the header list first
     * appears.
     */
    public void setQuickSearchListView(boolean _isVisibility) throws Exception {
        this.isSearchUser = _isVisibility;
    }

    private String getStringItem(int resource) {
        return getActivity().getResources().getString(resource);
    }

    /**
     * Rebuilds the tab list with titles carrying the counts in itemSize, which needs at least
     * eight entries; any exception is swallowed and leaves the tabs as they were.
     */
    private void setTabData(int[] itemSize, boolean init) {
        try {
            // The current page is remembered so it can be restored after the adapter changes.
            int currentItem = -1;

            if (mViewPager != null) {
                currentItem = mViewPager.getCurrentItem();
            }

            this.item = itemSize;
            // The add order fixes the tab positions: songs, albums, artists, UHQ only when
            // isUhqAble, video, lyric, device. The playlist count at index 5 gets no tab.
            tabList.clear();
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_song_title_, item[0] + ""), SubTabSongsFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_SONG, mSuggestion), mHandler));
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_album_title_, item[1] + ""), SubTabAlbumsFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_ALBUM, mSuggestion), mHandler));
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_artist_title_, item[2] + ""), SubTabArtistsFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_ARTIST, mSuggestion), mHandler));
            if (isUhqAble) {
                tabList.add(new FragmentTabInfo(getString(R.string.search_tab_uhq_title_, item[7] + ""), SubTabSongsFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_UHQ, mSuggestion), mHandler));
            }
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_video_title_, item[3] + ""), SubTabMusicVideoFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_MUSICVIDEO, mSuggestion), mHandler));
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_lyric_title_, item[4] + ""), SubTabLyricFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_LYRIC, mSuggestion), mHandler));
            tabList.add(new FragmentTabInfo(getString(R.string.search_tab_device_title_, item[6] + ""), SubTabSongsFragment.class, getBundle(SoriUIConstants.TYPE_SEARCH_SUB_DEVICED, mSuggestion), mHandler));

            // One indicator id per tab, in tab order, so the list has six or seven entries like
            // the tab list. Songs and UHQ get 2 only when their count is above zero; the device
            // tab always gets 2.
            if(tabs != null){
                // tab indicator ids: 2 shows the check mark, 0 shows nothing
                ArrayList<Integer> indicatorIds = new ArrayList<>();
                if(item[0] > 0){
                	indicatorIds.add(2);
                }else{
                	indicatorIds.add(0);
                }
                indicatorIds.add(0);
                indicatorIds.add(0);
                if(isUhqAble){
                	if(item[7] > 0){
                		indicatorIds.add(2);
                	}else{
                		indicatorIds.add(0);
                	}
                }
                indicatorIds.add(0);
                indicatorIds.add(0);
                indicatorIds.add(2);
                tabs.setIndicatorId(indicatorIds);
                tabs.notifyDataSetChanged();
            }
            // During onCreate, init is true and no adapter refresh or page restore is attempted.
            if (mTabsAdapter != null && !init) {
                mTabsAdapter.notifyDataSetChanged();

                // Moves to a neighbouring page and, 80 ms later, back to the saved one, so the
                // pager leaves and re-enters the current tab after the adapter change. Page 0 goes
                // to 1 and back; page 3 goes to 2 and back.
                if (currentItem >= 0) {
                    final int curIndex = currentItem;
                    if (curIndex == 0) {
                        mViewPager.setCurrentItem(curIndex + 1, false);
                    } else {
                        mViewPager.setCurrentItem(curIndex - 1, false);
                    }

                    mViewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mViewPager.setCurrentItem(curIndex, false);
                        }
                    }, 80);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Opens the history database and preference manager, reads the UHQ flag once and builds the
     * initial tabs with all counts zero.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            db = new SearchHistoryDB(getActivity());
            commonPrefManager = new CommonPrefManager(getActivity());
        } catch (Exception e) {
        }

        isUhqAble = HubSharedPrefHelper.getInstance(getActivity()).isUhqAble();
        setTabData(new int[8], true);
    }

    /**
     * Layers the suggest view and the result tabs in one FrameLayout, builds the indexer column
     * and starts the popular keyword request. That request chains through setListViewAdapter and
     * setHistoryAdapter into the quick artist request and listHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parntView = super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.fragment_suggest, null);

        mDialog = new SoriProgressDialog(getActivity());
        mSearchingDialog = new SoriProgressDialog(getActivity());
        // Each createView call returns the view to use from then on, so v is replaced and the
        // lookups below search the returned tree.
        v = mDialog.createView((ViewGroup) v);
        v = mSearchingDialog.createView((ViewGroup) v, true);

        testQuickSearchList = new QuickSearchList();

        frameLayout = new FrameLayout(getActivity());

        // Added after v, parntView draws above the suggest layer whenever it is visible.
        frameLayout.addView(v);
        frameLayout.addView(parntView);

        mQuikList = new ArrayList<QuickSearch>();

        mTotalCountQuick = 0;

        parntView.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);

        mViewSearch = new ViewSearch();

        mViewSearch.tv_no_history = (TextView) v.findViewById(R.id.tv_no_keyword_history);
        mViewSearch.bt_delete = (Button) v.findViewById(R.id.btn_delete_history);
        mViewSearch.bt_delete.setOnClickListener(deleteHistoryListener);
        mViewSearch.lv_list = (ListView) v.findViewById(R.id.lv_search);
        mViewSearch.lv_list.setVisibility(View.VISIBLE);

        englishSound = new char[] { '#', 'ㄱ', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
        hangulSound = new char[] { '#', 'ㄱ', 'ㄴ', 'ㄷ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅅ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ', 'Z' };

        mMainLayout = (RelativeLayout) v.findViewById(R.id.reive);

        // The indexer column is pinned to the right and bottom of mMainLayout, as wide as
        // indexer_sizewidth, and starts with the Hangul alphabet.
        vIndexerLayout = new RelativeLayout(getActivity());
        vIndexerLayout.setBackgroundColor(getResources().getColor(R.color.ffea9ba4));
        vIndexerLayout.setPadding(0, (int) getResources().getDimension(R.dimen.indexer_buttommargin), 0, (int) getResources().getDimension(R.dimen.indexer_buttommargin));
        customIndexer = new CustomIndexer(getActivity());
        customIndexer.setGetMode(CustomIndexer.MODE_HANGUL);
        customIndexer.VsetColor(Color.WHITE);
        customIndexer.VsetTextSize((int) getResources().getDimension(R.dimen.indexer_fontsize));
        customIndexer.VsetTextTypeFace(Typeface.MONOSPACE);
        customIndexer.VinvalidateViewIndexer(getActivity(), hangulSound, indexerVC);

        RelativeLayout.LayoutParams pIVC = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.indexer_sizewidth), RelativeLayout.LayoutParams.MATCH_PARENT);
        pIVC.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout.LayoutParams pVindexerLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.indexer_sizewidth), RelativeLayout.LayoutParams.MATCH_PARENT);
        pVindexerLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pVindexerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        vIndexerLayout.setLayoutParams(pVindexerLayout);
        vIndexerLayout.addView(customIndexer, pIVC);
        mMainLayout.addView(vIndexerLayout);

        popularList = new ArrayList<QuickSearch>();

        // load the popular search keywords
        String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
        RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());

        // Registers the keyword callback on SearchActivity through a static setter.
        SearchActivity.setISearchKeywordToButton(iSearchKeywordToButton);

        return frameLayout;
    }

    /**
     * Must be set before any list click or history delete, since those paths call
     * iSearchTextSetter without a null check.
     */
    public void setInterfaceSearchView(SearchActivity.ISearchTextSetter _iSearchTextSetter) {
        this.iSearchTextSetter = _iSearchTextSetter;
    }

    /**
     * Takes mKeyword as it is at call time, so setTabData must run after LIST_VIEW_OFF has stored
     * the new keyword for the tabs to receive it.
     */
    public Bundle getBundle(int type, String mSuggest) {
        Bundle bundle = new Bundle();
        bundle.putInt("UI_TYPE", type);
        bundle.putString("SEARCH_KEYWORD", mKeyword);
        bundle.putString("SEARCH_SUGGESTION", mSuggest);
        return bundle;
    }

    /**
     * Debounced like the other buttons; ignores taps while the activity is finishing and asks for
     * confirmation before deleting the history.
     */
    private View.OnClickListener deleteHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                mLastClickTime = SystemClock.elapsedRealtime();
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            Activity activity = getActivity();
            if (activity == null || activity.isFinishing())
                return;

            if (confirmPopUp == null) {

                confirmPopUp = new DownloadCartDialogFragmnet();
                confirmPopUp.setTitle(getString(R.string.confirm_history_title));
                confirmPopUp.setMessage(getString(R.string.confirm_history_Body));
                confirmPopUp.setDialogType(DownloadCartDialogFragmnet.SEARCH_HISTORY_DELETE);
                confirmPopUp.setDissmissListener(new DownloadCartDialogFragmnet.DownloadCartDialogListener() {

                    @Override
                    public void onCancelDialog() {
                        // The text is cleared through iSearchTextSetter after a 100 ms delay, so
                        // it runs after the dialog dismissal below.
                        mViewSearch.lv_list.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                iSearchTextSetter.setTextSearch("", true);
                            }
                        }, 100);
                        confirmPopUp.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onAdultDialog() {
                    }

                    // This callback is the confirming path: it empties the history table and
                    // refreshes lv_list before clearing the search text.
                    @Override
                    public void onDismissDialog() {
                        if (db != null) {
                            db.deleteHisitory();
                            setClearSuggestion(false);
                        }
                        mViewSearch.tv_no_history.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                iSearchTextSetter.setTextSearch("", true);
                            }
                        }, 100);
                        confirmPopUp.dismissAllowingStateLoss();

                    }
                });

            }

            // The dialog is shown only when getHistorySize reports stored history and the dialog
            // is not already visible.
            if (db != null && db.getHistorySize() && !confirmPopUp.isVisible())
                confirmPopUp.show(getFragmentManager(), "");
        }
    };

    /**
     * Shows the progress dialog, then either rebuilds the header list or, when the inherited
     * isSearchView flag is false, resubmits mKeyword through updateHistoryDB.
     */
    public void setListViewAdapter() {
        if (mDialog != null) {
            mDialog.viewDialog();
        }

        // Disables the list's scrolling cache before its content changes.
        mViewSearch.lv_list.setScrollingCacheEnabled(false);

        if (isSearchView) {
            setHistoryAdapter();
        } else {
            updateHistoryDB(mKeyword);
        }

    }

    /**
     * Builds the history / popular keyword list together with the quick search artist list.
     **/
    private void setHistoryAdapter() {
        try {
            if (db.getHistory().size() >= 0) {

                if (mViewSearch.lv_list != null) {
                    mViewSearch.lv_list.setVisibility(View.GONE);
                }

                // Without a cached quick list the server is asked for one; the answer goes to
                // QuickInfoListener and on to listHandler, which does the same work as the else
                // branch.
                if (mQuikList.isEmpty()) {
                    String mApiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/artist/quick/search/json?";
                    RequestApiBO.requestApiCall(getActivity(), mApiUrl, true, 10, new QuickInfoListener(getActivity()), new QuickSearchConverter());

                } else {
                    // The cached path finishes here, so it closes both dialogs itself instead of
                    // waiting for a network callback.
                    if (mDialog != null) {
                        mDialog.closeDialog();
                    }

                    if (mSearchingDialog != null) {
                        mSearchingDialog.closeDialog();
                    }

                    if (testQuickSearchList == null)
                        testQuickSearchList = new QuickSearchList();

                    if (mViewSearch.lv_history_list != null) {

                        ArrayList<QuickSearch> items;
                        if (LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON) {
                            items = db.getHistoryWithQuick();
                        } else {
                            items = new ArrayList<QuickSearch>(popularList);
                        }
                        items.addAll(mQuikList);

                        // Same rebuild as in listHandler, but with the cached mQuikList and
                        // mTotalCountQuick.
                        mViewSearch.lv_history_list = testQuickSearchList.setHeaderListView(getActivity(), LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON ? new ArrayList<QuickSearch>() : popularList, mQuikList, iRowonItemClickListener, db, LIST_VIEW_TOP_LIST_MODE, mTotalCountQuick);

                    } else {
                        mViewSearch.lv_history_list = testQuickSearchList.setHeaderListView(getActivity(), LIST_VIEW_TOP_LIST_MODE == LIST_VIEW_HISTORY_ON ? new ArrayList<QuickSearch>() : popularList, mQuikList, iRowonItemClickListener, db, LIST_VIEW_TOP_LIST_MODE, mTotalCountQuick);
                        mViewSearch.lv_history_list.setPadding(0, 0, (int)getResources().getDimension(R.dimen.indexer_list_rightMargin), 0);
                        mMainLayout.addView(mViewSearch.lv_history_list);
                        if (!isSearchUser) {
                            setHistoryListViewVisibilty(View.VISIBLE);
                        } else if (parntView.getVisibility() == View.VISIBLE) {
                            setHistoryListViewVisibilty(View.GONE);
                        } else {
                            Message msg  = mHandler.obtainMessage();
                            msg.arg1 = LIST_VIEW_ON;
                            mHandler.sendMessage(msg);
                        }
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mViewSearch.lv_history_list.getScrollListener().softKeyBoardControll(iSorftKeyBoardsetHide);
                    vIndexerLayout.bringToFront();
                    customIndexer.bringToFront();
                }
            }

            // postInvalidate redraws the list from any thread.
            if (mViewSearch.lv_history_list != null) {
                mViewSearch.lv_history_list.postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // bt_delete is visible only while lv_list holds history keywords, so a hidden button means
        // the tapped row is a suggestion and mSuggestion becomes "true".
        if (mViewSearch.bt_delete != null && mViewSearch.bt_delete.getVisibility() == View.GONE) {
            mSuggestion = "true";
        } else {
            mSuggestion = "false";
        }
        isDirectSelected = true;
        // Rows of SuggestAdapter are plain keyword strings.
        String keyword = (String) arg0.getItemAtPosition(arg2);

        iSearchTextSetter.setTextSearch(keyword, isDirectSelected ? false : true);

        updateHistoryDB(keyword);
    }

    /**
     * Submission path shared by list taps, indexer rows and the activity button. searchText must
     * be non-null; an empty string does nothing. The keyword is trimmed, stored in history and
     * posted to mHandler as LIST_VIEW_OFF, so the view switch runs after the current callback
     * returns.
     */
    public void updateHistoryDB(String searchText) {
        if (searchText.length() > 0) {
            String s = ViewUtil.lRtrim(searchText);

            isDirectSelected = true;
            // Requires setISorftKeyBoardsetHide to have been called, since the callback is used
            // without a null check.
            iSorftKeyBoardsetHide.hideKeyBoard();

            db.updateHistory(s);

            Message msg = mHandler.obtainMessage();
            msg.arg1 = LIST_VIEW_OFF;
            msg.obj = s;
            mHandler.sendMessage(msg);
        }
    }

    public String getRequestKeyWord() {
        return mKeyword;
    }

    /**
     * Switches views for the current text and restarts the suggestion request. Empty text shows
     * lv_list with the keyboard up, or the header list and indexer with it down; any other text
     * shows lv_list. searchStr must be non-null.
     */
    public void setKeyword(String searchStr, boolean isKeyBoardUp) {

        mKeyword = searchStr;
        Logger.i("", "TabsSearchResPagerFaragment setKeyword " + mKeyword);
        if (mKeyword.length() <= 0) {
            if (isKeyBoardUp) {
                vIndexerLayout.setVisibility(View.GONE);
                mViewSearch.lv_list.setVisibility(View.VISIBLE);
                setHistoryListViewVisibilty(View.GONE);
            } else {
                vIndexerLayout.setVisibility(View.VISIBLE);
                mViewSearch.lv_list.setVisibility(View.GONE);
                setHistoryListViewVisibilty(View.VISIBLE);
            }
        }else {
	    	vIndexerLayout.setVisibility(View.GONE);
	        mViewSearch.lv_list.setVisibility(View.VISIBLE);
            setHistoryListViewVisibilty(View.GONE);
        }

        // Cancelling with interruption means onPostExecute of the old task is not called, so only
        // the newest keyword's suggestions reach the list.
        if (suggestTask != null) {
            suggestTask.cancel(true);
            suggestTask = null;
        }
        // Disarms any pending count response so typing after a search keeps those results from
        // reappearing.
        if (mSearchState != null) {
            mSearchState.haveToSearch = false;
            mSearchState = null;
        }
        if (mDialog != null) {
            mDialog.closeDialog();
        }

        if (mSearchingDialog != null) {
            mSearchingDialog.closeDialog();
        }

        // Directly selected keywords skip the suggestion request; the flag is reset right after,
        // so only the next call is affected.
        if (!isDirectSelected) {
            if (mKeyword.length() > 0) {
                suggestTask = new TaskSuggestBinding(mKeyword);
                // From Honeycomb on, the thread pool lets this task run in parallel with other
                // AsyncTasks instead of waiting in the default serial queue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    suggestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    suggestTask.execute();
                }
            }
        }
        isDirectSelected = false;
    }

    /**
     * Alternative suggestion source: the UTF-8 encoded keyword goes into the word parameter, and
     * the response is handled by newApiSuggestionListListener.
     */
    public void suggestionListGetter(String keyword) throws Exception {

        String mApiUrl = String.format("http://es.soribada.com/2.0/soribada/suggest/?type=json&word=%s", URLEncoder.encode(keyword, "UTF-8"));
        RequestApiBO.requestApiCall(getActivity(), mApiUrl, new newApiSuggestionListListener(), new NewSearchSuggetionConverter());

    }

    /**
     * Clears mKeyword before posting. With the keyboard up it posts LIST_VIEW_SELECT, whose arg2
     * is left at 0, so lv_list is refilled with history; otherwise it posts LIST_VIEW_ON.
     */
    public void setSuggestList(boolean isKeyBoardUp) {
		
		Message msg = mHandler.obtainMessage();
		msg.arg1 = isKeyBoardUp ? LIST_VIEW_SELECT : LIST_VIEW_ON;
		mKeyword = "";
		mHandler.sendMessage(msg);        

    }

    /**
     * Fetches suggestion strings for one keyword on a background thread and puts them into lv_list
     * when done.
     */
    public class TaskSuggestBinding extends AsyncTask<String, Void, ArrayList<String>> {

        public String autoChr = "";
        public String apiUrl = "";
        public ArrayList<String> tmpSuggestList;

        public TaskSuggestBinding(String keyword) {
            autoChr = ViewUtil.lRtrim(keyword.toString());
            try {
                // Form encoding is turned into path encoding: '+' becomes %20, '*' becomes %2A and
                // %7E becomes '~'. "a b*~" encodes to "a+b*%7E" and ends up as "a%20b%2A~". If
                // encoding fails, apiUrl stays empty.
                apiUrl = String.format(SoriUtils.getSearchSuggestBaseUrl(getActivity()) + "/2.0/samsung/suggest/%s/?type=json", URLEncoder.encode(autoChr, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.tmpSuggestList = new ArrayList<String>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tmpSuggestList.clear();
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            try {
                HttpConection connection = new HttpConection();
                connection.initClientParam();
                String aMessage = connection.write(apiUrl);

                if (aMessage != null) {
                    SearchSuggetionConverter converter = new SearchSuggetionConverter();
                    Suggestions aBaseMessage = converter.converter(aMessage);

                    ResultEntry mResultEntry = aBaseMessage.getResultEntry();

                    if (mResultEntry.getErrorCode().equals("-1")) {
                        tmpSuggestList = null;
                    } else {
                        tmpSuggestList = aBaseMessage.getSuggestions();
                    }
                } else {
                    tmpSuggestList = null;
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.error(e);
                tmpSuggestList = null;
            } catch (Exception ex) {
                Logger.error(ex);
                tmpSuggestList = null;
            }

            return tmpSuggestList;
        }

        /**
         * Always replaces the adapter. With no suggestions it shows the no-result message while no
         * progress dialog is up, and hides lv_list.
         */
        @Override
        protected void onPostExecute(ArrayList<String> result) {
            try {
                super.onPostExecute(result);
                mViewSearch.tv_no_history.setVisibility(View.GONE);

                mViewSearch.adapter = new SuggestAdapter(getActivity(), R.layout.adapter_suggest, tmpSuggestList, autoChr);

                mViewSearch.adapter.notifyDataSetChanged();
                mViewSearch.lv_list.setAdapter(mViewSearch.adapter);

				if (result != null && result.size() > 0) {
					mViewSearch.lv_list.setOnItemClickListener(TabsSearchResPagerFragment.this);
					mViewSearch.lv_list.setVisibility(View.VISIBLE);
				} else {
					if (!mDialog.isShow() && !mDialog.isShow()) {
						mViewSearch.tv_no_history.setText(getString(R.string.search_no_result_message, ""));
						mViewSearch.tv_no_history.setVisibility(View.VISIBLE);
					}
					mViewSearch.lv_list.setVisibility(View.GONE);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles responses from suggestionListGetter: error code "-1" shows a toast and keeps the old
     * list; otherwise lv_list gets the returned suggestions, with the query as the highlight text.
     */
    class newApiSuggestionListListener implements ConnectionListener.BaseMessageListener{

        public ArrayList<String> tmpSuggestList;

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {

			SuggestionVO suggestionVO = (SuggestionVO) aBaseMessage;
			if (suggestionVO != null) {

				com.samsung.music.vo.suggestion.Result mResultEntry = suggestionVO.getResult();
				if (mResultEntry.getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				} else {
					try {
						tmpSuggestList = suggestionVO.getSoribadaESResponse().getSuggestionList();
						mViewSearch.adapter = new SuggestAdapter(getActivity(), R.layout.adapter_suggest, tmpSuggestList, suggestionVO.getSoribadaESResponse().getQuery());
						mViewSearch.adapter.notifyDataSetChanged();
						mViewSearch.lv_list.setAdapter(mViewSearch.adapter);
						mViewSearch.lv_list.setOnItemClickListener(TabsSearchResPagerFragment.this);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
        }
    }

    /**
     * Replaces any running local count with a new one for the trimmed keyword, which also searches
     * lossless files when UHQ is enabled. Nothing starts while the fragment is detached.
     */
    public void setTabDataCount(Context context, String keyword) {
        String key = ViewUtil.lRtrim(keyword);

		if (getActivity() != null) {
			if (loadLocalSongCount != null) {
				loadLocalSongCount.cancel(true);
				loadLocalSongCount = null;
			}

			loadLocalSongCount = new LoadLocalSongCount(getActivity(), isUhqAble ? true : false, key, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadLocalSongCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadLocalSongCount.execute();
			}
		}

    }

    /**
     * Token for one submitted search; TabTotalParsing applies its response only while haveToSearch
     * is true, and setKeyword and LIST_VIEW_DELETE_KEYWORD set it to false to drop late responses.
     */
    class SearchState {
        public boolean haveToSearch;
        public String keyword;
        public int localCount;
    }

    /**
     * Fills lv_list with history keywords when history exists and isUnSelected is false; otherwise
     * it shows an empty list with a no-history text or the network error view, depending on the
     * popular data and keyboard focus.
     */
    public void setClearSuggestion(boolean isUnSelected) {
        if (mViewSearch.lv_list != null) {
            if (db != null && db.getHistorySize() && !isUnSelected) {

                if (isNoPopularKeywordData)
                {
                    onNetWorkErrorView(true, mMainLayout, null);
                }

                mViewSearch.bt_delete.setVisibility(View.VISIBLE);
                mViewSearch.tv_no_history.setVisibility(View.GONE);
                ArrayList<String> historyKeyword = db.getHistory();
                // History keywords use an empty highlight string, unlike suggestions, which
                // highlight the typed text.
                mViewSearch.adapter = new SuggestAdapter(getActivity(), R.layout.adapter_suggest, historyKeyword, "");
            } else {

                mViewSearch.bt_delete.setVisibility(View.GONE);

                SearchActivity schActivity = null;
                if (getActivity() instanceof SearchActivity) {
                    schActivity = (SearchActivity) getActivity();
                }

                if (schActivity != null) {
                    if (isNoPopularKeywordData) {
                        // With the keyboard focused the no-history text is shown instead of the
                        // error view.
                        if (schActivity.keyboardHasFocus()) {
                            ViewUtil.setViewVisibilty(mMainLayout.findViewById(R.id.network_error_include_layout), View.GONE);
                            mViewSearch.tv_no_history.setText(R.string.search_quick_list_newly_no_history);
                            mViewSearch.tv_no_history.setVisibility(View.VISIBLE);
                        } else {
                            onNetWorkErrorView(false, mMainLayout, null);
                            mViewSearch.tv_no_history.setVisibility(View.GONE);
                        }
                    } else {
                        mViewSearch.tv_no_history.setText(R.string.search_quick_list_newly_no_history);
                        mViewSearch.tv_no_history.setVisibility(View.VISIBLE);
                    }
                }

                mViewSearch.adapter = new SuggestAdapter(getActivity(), R.layout.adapter_suggest, new ArrayList<String>(), "");
            }

            // Both branches end with the same adapter hookup, so taps on history rows and empty
            // lists go through onItemClick alike.
            mViewSearch.adapter.notifyDataSetChanged();
            mViewSearch.lv_list.setAdapter(mViewSearch.adapter);
            mViewSearch.lv_list.setOnItemClickListener(this);
        }
    }

    /**
     * Only GONE, VISIBLE or INVISIBLE are accepted; any other value, or views not yet created,
     * leave the button unchanged. The next two setters guard the same way.
     */
    public void setClearButtonVisibilty(int Value) {
        if ((Value == View.GONE || Value == View.VISIBLE || Value == View.INVISIBLE) && mViewSearch != null && mViewSearch.bt_delete != null) {
            mViewSearch.bt_delete.setVisibility(Value);
        }
    }

    public void setNoHistoryVisibilty(int Value) {
        if ((Value == View.GONE || Value == View.VISIBLE || Value == View.INVISIBLE) && mViewSearch != null && mViewSearch.tv_no_history != null) {
            // Also resets the text to the no-history string, replacing a no-result message left by
            // TaskSuggestBinding.
            mViewSearch.tv_no_history.setText(R.string.search_quick_list_newly_no_history);
            mViewSearch.tv_no_history.setVisibility(Value);
        }
    }

    public void setHistoryListViewVisibilty(int Value) {
        if ((Value == View.GONE || Value == View.VISIBLE || Value == View.INVISIBLE) && mViewSearch != null && mViewSearch.lv_history_list != null) {
            mViewSearch.lv_history_list.setVisibility(Value);
        }
    }

    /**
     * Returns -1 while the header list does not exist, a value distinct from every View visibility
     * constant.
     */
    public int getHistoryListViewVisibilty() {
        return mViewSearch != null && mViewSearch.lv_history_list != null ? mViewSearch.lv_history_list.getVisibility() : -1;
    }

    /**
     * Returns the tag of the ListView inside the header list, or null when it does not exist yet.
     */
    public Object getHeaderViewTag() {
        Object tag = null;
        if (mViewSearch != null && mViewSearch.lv_history_list != null && mViewSearch.lv_history_list.getListView() != null) {
            ListView mListV = mViewSearch.lv_history_list.getListView();
            if (mListV != null) {
                tag = mListV.getTag();
            }
        }

        return tag;
    }

    /**
     * Refreshes texts after a language change. confirmPopUp is dropped so it is rebuilt with new
     * strings, and the header adapter is refreshed unless isSearch. An empty header list while
     * offline shows the network error view with a retry action.
     */
    public void changeLocale(boolean isSearch) {

        if (mViewSearch != null && mViewSearch.lv_history_list != null && mViewSearch.lv_history_list.getAdapter() != null && mViewSearch.lv_history_list.getAdapter().getCount() > 0) {
            if (mViewSearch != null && mViewSearch.bt_delete != null) {
                mViewSearch.bt_delete.setText(R.string.recently_history_list_delete);
            }
            confirmPopUp = null;

            if (!isSearch)
                mViewSearch.lv_history_list.getAdapter().notifyDataSetChanged();

        } else {
            if (SoriUtils.isNetworkUseable(getActivity()) && !SoriUtils.isAirplaneModeOn(getActivity())) {
                if (mViewSearch != null && mViewSearch.bt_delete != null) {
                    mViewSearch.bt_delete.setText(R.string.recently_history_list_delete);
                }
                confirmPopUp = null;

                if (!isSearch) {
                    if (mViewSearch != null && mViewSearch.lv_history_list != null && mViewSearch.lv_history_list.getAdapter() != null)
                        mViewSearch.lv_history_list.getAdapter().notifyDataSetChanged();
                }

            } else {
                ViewUtil.setViewVisibilty(mMainLayout.findViewById(R.id.network_error_include_layout), View.GONE);

                setNetWorkErrorView(mMainLayout, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                        RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
                    }
                });
            }
        }
    }

    /**
     * After the local count finishes, arms a new SearchState and requests the server counts,
     * passing the local count on to the converter.
     */
    public class LoadLocalSongCount extends LocalSongSearchAsync {

        public LoadLocalSongCount(Context context, boolean isFlac, String SearchString, boolean isPurchased) {
            super(context, isFlac, SearchString, isPurchased, true);
        }

        @Override
        protected void onPostExecute(ArrayList<SongEntry> result) {
            super.onPostExecute(result);

            String encodedKey = "";
            String key = getSearchString();
            try {
                // If encoding fails, encodedKey stays empty and the request goes out without a
                // query value.
                encodedKey = URLEncoder.encode(key, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            localSearchCount = returnCountValue();

            mSearchState = new SearchState();
            mSearchState.haveToSearch = true;
            mSearchState.keyword = key;
            mSearchState.localCount = localSearchCount;

            // Only the counts in this response are used; TabTotalParsing reads nothing else from
            // it.
            String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + String.format("/search/all/json/?size=1&q=%s", encodedKey);

            RequestApiBO.requestApiCall(getActivity(), apiUrl, new TabTotalParsing(mSearchState), new SearchTotalCountConverter(getActivity(), key, localSearchCount));
        }
    }

    /**
     * Applies one count response to the tabs, but only while its SearchState is still armed. Every
     * outcome hides the lists and indexer and shows the result tabs; only the counts differ.
     */
    private class TabTotalParsing implements ConnectionListener.BaseMessageListener {

        private SearchState searchState;

        public TabTotalParsing(SearchState searchState) {
            this.searchState = searchState;
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            if (searchState != null && searchState.haveToSearch) {
                try {

					if (aBaseMessage == null)
					{
						mViewSearch.lv_list.setVisibility(View.GONE);
						setHistoryListViewVisibilty(View.GONE);
						if (parntView != null) {
							parntView.setVisibility(View.VISIBLE);
						}

						if (customIndexer != null) {
							vIndexerLayout.setVisibility(View.GONE);
						}

						// With no response only the local count survives: localSearchCount 12
						// gives tabs labelled 0 except the device tab, which shows 12.
						setTabData(new int[] { 0, 0, 0, 0, 0, 0, localSearchCount, 0 }, false);
						return;
					}

					SearchTotalCountVO aBaseResult = (SearchTotalCountVO) aBaseMessage;
					com.samsung.music.vo.searchTotalCount.Result mResultEntry = aBaseResult.getResult();

					if (mResultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
						mViewSearch.lv_list.setVisibility(View.GONE);
						setHistoryListViewVisibilty(View.GONE);
						if (parntView != null)
						{
							parntView.setVisibility(View.VISIBLE);
						}

						if (customIndexer != null) {
							vIndexerLayout.setVisibility(View.GONE);
						}
						// A "-1" error code keeps only the device count, taken from the response.
						setTabData(new int[] { 0, 0, 0, 0, 0, 0, aBaseResult.getDeviceCount(), 0 }, false);
					} else {
						mViewSearch.lv_list.setVisibility(View.GONE);
						setHistoryListViewVisibilty(View.GONE);
						if (parntView != null)
						{
							parntView.setVisibility(View.VISIBLE);
						}

						if (customIndexer != null) {
							vIndexerLayout.setVisibility(View.GONE);
						}

						// The eight counts follow the order of item: song, album, artist, video,
						// lyric, playlist, device, UHQ.
						setTabData(new int[] { aBaseResult.getSongCount(), aBaseResult.getAlbumCount(), aBaseResult.getArtistCount(), aBaseResult.getMvCount(), aBaseResult.getLyricCount(), aBaseResult.getPlayListCount(), aBaseResult.getDeviceCount(),
                        aBaseResult.getUHQSongCount() }, false);

                    }
                } catch (Exception e) {
                } finally {
                    // The dialogs are closed here only for an armed search; a disarmed one leaves
                    // them to setKeyword.
                    if (mDialog != null) {
                        mDialog.closeDialog();
                    }

                    if (mSearchingDialog != null) {
                        mSearchingDialog.closeDialog();
                    }
                }
            }
        }
    }

    private SearchState mSearchState;

	/**
	 * Read once in onCreate; decides whether the UHQ tab and its indicator exist.
	 */
	private boolean isUhqAble;
	/**
	 * Set to true by a null popular response and false by a successful one; while true, the
	 * indexer is hidden and error views replace the popular list.
	 */
	private boolean isNoPopularKeywordData;
	private LoadLocalSongCount loadLocalSongCount;

	private CommonPrefManager commonPrefManager;
	private TaskSuggestBinding suggestTask;

	/**
	 * Handles the quick artist list: success stores the list and its total count (40 until a
	 * response sets it), and the finally block forwards them to listHandler and closes both
	 * dialogs.
	 */
	public class QuickInfoListener implements ConnectionListener.BaseMessageListener {
		private Context mCtx;
		public int totalCount = 40;
		private ArrayList<QuickSearch> songList = new ArrayList<QuickSearch>();

		public QuickInfoListener(Context context) {
			this.mCtx = context;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			QuickSearchVO quick = null;
			try {
				quick = (QuickSearchVO) aBaseMessage;
				if (quick != null) {
					com.samsung.music.vo.quicksearch.Result mResultEntry = quick.getSoribadaApiResponse().getResult();
					// Error code "-1" shows a toast and the network error view with a retry that
					// requests popular keywords.
					if (mResultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(mCtx, R.string.error_network_error, Toast.LENGTH_SHORT).show();
						setNetWorkErrorView(mMainLayout, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
									mLastClickTime = SystemClock.elapsedRealtime();
									return;
								}
								mLastClickTime = SystemClock.elapsedRealtime();

								String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
								RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
							}
						});
					} else {
						disableNetWorkErrorView(mMainLayout);

						songList = quick.getSoribadaApiResponse().getArtists().getItem();

						totalCount = quick.getTotalCount();
					}

				} else if (parntView.isShown()) {
					onNetWorkErrorView(false, mMainLayout, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
								mLastClickTime = SystemClock.elapsedRealtime();
								return;
							}
							mLastClickTime = SystemClock.elapsedRealtime();
							String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
							RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
						}
					});
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				try {
					if (quick.getSoribadaApiResponse().getArtists().getItem().size() > 0) {
						// The list is passed on only while lv_list is hidden, so a late answer
						// does not replace suggestions the user is looking at.
						if (mViewSearch.lv_list.getVisibility() != View.VISIBLE) {
							// Only the first list received becomes the cache, so later
							// setHistoryAdapter calls reuse it instead of asking the server again.
							if (mQuikList.isEmpty()) {
								mQuikList.clear();
								mQuikList = songList;
							}
							// The Message is only built by a throwaway Handler; it is delivered to
							// listHandler, with what carrying the total count.
							listHandler.sendMessage(new Handler().obtainMessage(totalCount, songList));
						}
					} else {

						if (mViewSearch.lv_list.getVisibility() != View.VISIBLE) {

							if (mQuikList.isEmpty()) {
								mQuikList.clear();
								mQuikList = songList;
							}
							listHandler.sendMessage(new Handler().obtainMessage(totalCount, songList));
						}

					}
				}catch(Exception e){
					e.printStackTrace();
				}

				if (mDialog != null) {
					mDialog.closeDialog();
				}

				if (mSearchingDialog != null) {
					mSearchingDialog.closeDialog();
				}
			}
		}

	}

    /**
     * Handles the popular keyword response. Success replaces popularList and clears
     * isNoPopularKeywordData; a null response sets the flag, hides the indexer and shows the error
     * view with a retry.
     */
    public class IPopularListListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            if (aBaseMessage != null) {
                try {
                    QuickSearchVO quick = (QuickSearchVO) aBaseMessage;
                    if (quick == null)
                    {
                        return;
                    }

                    com.samsung.music.vo.quicksearch.Result mResultEntry = quick.getSoribadaApiResponse().getResult();
                    // On an error code popularList keeps its previous content, but the finally
                    // block below still rebuilds the list.
                    if (mResultEntry.getErrorCode().equals("-1")) {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();

                        setNetWorkErrorView(mMainLayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    mLastClickTime = SystemClock.elapsedRealtime();
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                                RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
                            }
                        });
                    } else {
                        popularList = quick.getSoribadaApiResponse().getArtists().getItem();
                        isNoPopularKeywordData = false;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                } finally {
                    if (customIndexer != null) {
                        vIndexerLayout.setVisibility(View.VISIBLE);
                    }

                    // Forces popular mode even if history mode was chosen, then rebuilds, which
                    // leads on to the quick artist request when no list is cached.
                    LIST_VIEW_TOP_LIST_MODE = LIST_VIEW_POPULAR_ON;
                    setListViewAdapter();
                }

            } else {
                if (customIndexer != null) {
                    vIndexerLayout.setVisibility(View.GONE);
                }

                isNoPopularKeywordData = true;
                Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();

                onNetWorkErrorView(false, mMainLayout, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            mLastClickTime = SystemClock.elapsedRealtime();
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        String apiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/search/keyword/json?size=5";
                        RequestApiBO.requestApiCall(getActivity(), apiUrl, new IPopularListListener(), new PopularSearchListConverter());
                    }
                });

            }

        }
    }

	/**
	 * Maps a search type to its index in item, as filled by setTabData. Returns 0 when item is
	 * null or not exactly eight long, or when the type matches no branch. TYPE_SEARCH_SUB_DEVICED
	 * returns item[6].
	 */
	public int getTabCount(int searchType) {
		int returnValue = 0;

		if (item == null || item.length != 8) {
			return returnValue;
		}

		if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_SONG) {
			returnValue = item[0];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_ALBUM) {
			returnValue = item[1];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_ARTIST) {
			returnValue = item[2];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_MUSICVIDEO) {
			returnValue = item[3];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_LYRIC) {
			returnValue = item[4];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_SOCIAL_PLAYLIST) {
			returnValue = item[5];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_DEVICED) {
			returnValue = item[6];
		} else if (searchType == SoriUIConstants.TYPE_SEARCH_SUB_UHQ) {
			returnValue = item[7];
		}

		return returnValue;
	}

}
