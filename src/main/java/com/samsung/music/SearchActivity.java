/*
 * Runs a full-screen search screen in which one text field in the action bar drives a
 * TabsSearchResPagerFragment created in onCreate. While isWatching is set, each text change
 * restarts a 300 ms CountDownTimer. When it finishes, the current text goes to the fragment as a
 * keyword, or the suggestion list is requested if the text is empty. The Enter or search key, a
 * SEARCH_KEYWORD intent extra and searchRefresh submit the text through the static
 * ISearchKeywordToButton instead, so that callback must be set before any of them runs. The
 * fragment calls back through ISearchTextSetter and ISorftKeyBoardsetHide and receives handler
 * messages whose arg1 selects the action (2 on touch, 3 on reset).
 */
package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.music.common.Config;
import com.samsung.music.common.SoriConfig;
import com.samsung.music.fragment.search.ISorftKeyBoardsetHide;
import com.samsung.music.fragment.search.TabsSearchResPagerFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.utils.ByteLengthFilter;
import com.samsung.music.utils.Utils;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.widget.view.CustomIMEObserverEditTextView;

import java.util.Locale;

public class SearchActivity extends BaseActivity {

    /**
     * Search results pager created in onCreate and cast to TabsSearchResPagerFragment wherever it
     * is used, so code that runs before onCreate sees null.
     */
    private Fragment fragment = null;
    private CustomIMEObserverEditTextView mItemSearchText;
    /**
     * Set to this instance in onCreate, so it refers to the most recently created search screen.
     */
    public static SearchActivity searchActivity;
    /**
     * Receives every submitted keyword; the submit paths call it directly, so
     * setISearchKeywordToButton must run first.
     */
    public static TabsSearchResPagerFragment.ISearchKeywordToButton iSearchKeywordToButton;
    /**
     * Given to the fragment in onCreate; it sets the text and moves the cursor to the end.
     */
    public ISearchTextSetter iSearchTextSetter = new ISearchTextSetter() {

        @Override
        public void setTextSearch(String mSearchText, boolean isWatchText) {
            isWatching = isWatchText;
            mItemSearchText.setText(mSearchText);
            mItemSearchText.setSelection(mSearchText.length());
            // An empty text with isWatchText set fakes a tap so that the onTouch listener runs its
            // ACTION_DOWN branch (arms watching, makes the field touch-focusable, sends the arg1=2
            // message) and its ACTION_UP branch (cursor to the end, no keyword call because the
            // length is 0).
            if(mSearchText != null && mSearchText.length() == 0 && isWatching){
                // Simulate a tap on the empty search field
                long downTime = SystemClock.uptimeMillis();
                // Timestamps are spaced 100 ms apart: with an uptime of 5000 the down event spans
                // 5000–5100 and the up event 5200–5300.
                long eventTime =  downTime  + 100;
                long downTime2 =  eventTime + 100;
                long eventTime2 =  downTime2 + 100;

                // Both events live in fields shared with the delete-button listener, so the
                // previous pair is recycled before a new pair is obtained.
                if (down_event != null) {
                    down_event.recycle();
                }
                if (up_event != null) {
                    up_event.recycle();
                }
                down_event = MotionEvent.obtain(
                        downTime, // downTime
                        eventTime, // eventTime
                        MotionEvent.ACTION_DOWN, // action
                        0,  // x
                        0,  // y
                        0);

                up_event = MotionEvent.obtain(
                        downTime2, // downTime
                        eventTime2, // eventTime
                        MotionEvent.ACTION_UP, // action
                        0,  // x
                        0,  // y
                        0);

                // Order matters: the ACTION_UP branch clears isLongPress and relies on ACTION_DOWN
                // having already set up focus.
                mItemSearchText.dispatchTouchEvent(down_event);
                mItemSearchText.dispatchTouchEvent(up_event);
            }
        }
    };
    public interface ISearchTextSetter{
        void setTextSearch(String searchText, boolean isWatchText);
    }

    /**
     * Its isAcceptingText result is passed to the fragment with each keyword or suggestion
     * request.
     */
    private InputMethodManager inputMethodManager;
    private ImageView deleteKeyword;
    /**
     * Gates the TextWatcher. It is set true by a touch, a long press or setTextSearch, and set
     * false before programmatic setText calls so they do not start the debounce timer.
     */
    private boolean isWatching;
    public interface ISearchRefresh{
        void onRefreshSearch();
    }
    public ISearchRefresh searchRefresh = new ISearchRefresh() {

        @Override
        public void onRefreshSearch() {
            searchRefresh();
        }
    };
    public ISearchRefresh getSearchRefreshInterface(){
        return searchRefresh;
    }
    /**
     * Resubmits the current text only if it is not blank; for example "  " trims to "" and nothing
     * happens. The inner try is separate so that a failed fragment update still lets the mini
     * player be shown, and any exception is swallowed.
     */
    public void searchRefresh(){
        if(   (mItemSearchText != null) &&
            !(mItemSearchText.getText().toString().trim().equals(""))) {
            try {
                iSearchKeywordToButton
                        .ISearchKeywordToButton(mItemSearchText.getText().toString());
                try{
                    ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(true);
                    ((TabsSearchResPagerFragment) fragment).mSuggestion = "false";
                }catch(Exception e){
                }
                ViewUtil.setViewVisibilty(getMiniPlayerLayout(), View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
    public static void setISearchKeywordToButton(
            TabsSearchResPagerFragment.ISearchKeywordToButton _iSearchKeywordToButton) {
        iSearchKeywordToButton = _iSearchKeywordToButton;
    }

    /**
     * System locale captured at the end of onCreate and compared in onConfigurationChanged to
     * detect a language change.
     */
    private Locale originalLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setNavigationEnable(false);
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        setContentView(R.layout.search_activity);
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        final RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.action_bar_default_layout);
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.action_bar_search_mode_layout);
        // Hides the default action bar and shows the search-mode bar that holds the text field.
        actionBarLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchActivity = this;

        // setFilters replaces any filters set in the layout, so this byte-length filter is the
        // only one on the field.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new ByteLengthFilter(Config.MAX_EDITTEXT_BYTES, "KSC5601");
        mItemSearchText = (CustomIMEObserverEditTextView) findViewById(R.id.action_bar_search_mode_search_bar);
        mItemSearchText.setFilters(FilterArray);
        mItemSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // On press: arms watching, makes the field touch-focusable, sends the fragment
                // message arg1=2 with the text length in arg2 and the text in obj, and hides the
                // mini player while editing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isWatching = true;
                    mItemSearchText.setFocusableInTouchMode(true);
                    mItemSearchText.setSelected(true);
                    TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                    if (realSearchText != null) {
                        Message msg = Message.obtain();
                        msg.arg1 = 2;
                        msg.arg2 = mItemSearchText.getText().toString().length();
                        msg.obj = mItemSearchText.getText().toString();
                        realSearchText.mHandler.sendMessage(msg);
                    }
                    ViewUtil.setViewVisibilty(getMiniPlayerLayout(), View.GONE);
                }else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (isLongPress == false) {
                        final int keywordLength = mItemSearchText.getText().toString().length();
                        mItemSearchText.setSelection(keywordLength);
                        if (keywordLength > 0 && fragment != null && fragment instanceof TabsSearchResPagerFragment) {
                            TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                            realSearchText.setClearButtonVisibilty(View.GONE);
                            realSearchText.setNoHistoryVisibilty(View.GONE);
                            realSearchText.setKeyword(mItemSearchText.getText().toString(), inputMethodManager.isAcceptingText());
                        }
                    }
                    // Cleared on every release so the next ordinary tap is handled normally.
                    isLongPress = false;
                }
                // Returning false lets the EditText still do its own touch handling for focus,
                // cursor and long press.
                return false;
            }
        });
        mItemSearchText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Marks the press as long so the following ACTION_UP does not move the cursor or
                // resubmit; returning false keeps the default long-click behaviour.
                isLongPress = true;
                isWatching = true;
                return false;
            }
        });
        mItemSearchText.addTextChangedListener(mTextWatcher);

        mItemSearchText.setOnKeyPreImeListener(iSorftKeyBoardsetHide);

        mItemSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or search key submits the keyword
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) ) {
                    // Stops watching so later text changes do not start the debounce, then submits
                    // non-blank text.
                    isWatching = false;
                    if (mItemSearchText != null) {
                        if (!(mItemSearchText.getText().toString().trim().equals(""))) {
                            try {
                                // Cancels a pending debounce so a delayed suggestion update cannot
                                // overwrite the submitted search.
                                if(waitTimer!=null){
                                    waitTimer.cancel();
                                    waitTimer=null;
                                }
                                iSearchKeywordToButton
                                        .ISearchKeywordToButton(mItemSearchText.getText().toString());
                                try{
                                    ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(true);
                                    ((TabsSearchResPagerFragment) fragment).mSuggestion = "false";
                                }catch(Exception e){
                                }
                                setMiniPlayerCheckListView(null);
                                ViewUtil.setViewVisibilty(getMiniPlayerLayout(), View.VISIBLE);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // Returning false leaves the key to the field's default handling.
                return false;
            }
        });

        LinearLayout homeImg = (LinearLayout) findViewById(R.id.action_bar_search_mode_icon);
        homeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon leaves the search screen entirely, unlike the Back key, which
                // first clears the text.
                processHistoryBack(true);
            }
        });
        deleteKeyword = (ImageView) findViewById(R.id.deleteSearchName);
        deleteKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With text present, the field is cleared and a tap is faked the same way as in
                // setTextSearch. If isWatching was already true, the clear also starts the
                // debounce, which takes the empty-text branch and asks for suggestions.
                if (mItemSearchText.getText().length() > 0) {
                    mItemSearchText.setText("");
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime =  downTime  + 100;
                    long downTime2 =  eventTime + 100;
                    long eventTime2 =  downTime2 + 100;

                    if (down_event != null) {
                        down_event.recycle();
                    }
                    if (up_event != null) {
                        up_event.recycle();
                    }
                    down_event = MotionEvent.obtain(
                            downTime, // downTime
                            eventTime, // eventTime
                            MotionEvent.ACTION_DOWN, // action
                            0,  // x
                            0,  // y
                            0);

                    up_event = MotionEvent.obtain(
                            downTime2, // downTime
                            eventTime2, // eventTime
                            MotionEvent.ACTION_UP, // action
                            0,  // x
                            0,  // y
                            0);

                    mItemSearchText.dispatchTouchEvent(down_event);
                    mItemSearchText.dispatchTouchEvent(up_event);
                } else if (mItemSearchText.hasFocus()) {
                    isWatching = false;
                    iSorftKeyBoardsetHide.hideKeyBoard();
                    mItemSearchText.setText("");
                    TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                    if (realSearchText != null) {
                        try{
                            ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(false);
                        }catch(Exception e){
                        }
                        Message msg = Message.obtain();
                        msg.arg1 = 3;
                        msg.arg2 = 1;
                        realSearchText.mHandler.sendMessage(msg);

                    }
                }
            }
        });

        // The fragment must exist before the two callbacks are handed to it on the next lines.
        fragment = createFragment(TabsSearchResPagerFragment.class, new Bundle(), true);

        ((TabsSearchResPagerFragment) fragment).setInterfaceSearchView(iSearchTextSetter);
        ((TabsSearchResPagerFragment) fragment).setISorftKeyBoardsetHide(iSorftKeyBoardsetHide);
        // Reads the system-wide locale, not the activity's, as the baseline for
        // onConfigurationChanged.
        Resources res = Resources.getSystem();
        if (res != null) {
            Configuration config = res.getConfiguration();
            if (config != null) {
                originalLocale = config.locale;
            }
        }

    }

    protected void onPostResume() {
        super.onPostResume();
        Intent intent = getIntent();
        // A whitespace-only keyword is ignored, and any other keyword is searched once and then
        // removed from the intent, so later resumes keep the user's text.
        if (intent != null && Utils.nullCheck(intent.getStringExtra("SEARCH_KEYWORD")).trim().length() > 0) {
            String keywords = Utils.nullCheck(intent.getStringExtra("SEARCH_KEYWORD")).trim();
            intent.removeExtra("SEARCH_KEYWORD");
            // Cleared before setText so the watcher does not start a debounce on top of this
            // direct submission.
            isWatching = false;
            mItemSearchText.setText(keywords);
            iSearchKeywordToButton
                    .ISearchKeywordToButton(mItemSearchText.getText().toString());
            try{
                ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(true);
                ((TabsSearchResPagerFragment) fragment).mSuggestion = "false";
            }catch(Exception e){
            }
            setMiniPlayerCheckListView(null);
            ViewUtil.setViewVisibilty(getMiniPlayerLayout(), View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Gives each fragment that implements OnBackPressedListener a turn in FragmentManager list
        // order; the first one that returns true consumes the press.
        for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
            if (getSupportFragmentManager().getFragments().get(i) instanceof OnBackPressedListener) {
                OnBackPressedListener fragment = (OnBackPressedListener) getSupportFragmentManager().getFragments().get(i);
                if (fragment.onBackPressed()) {
                    return;
                }
            }
        }
        // No fragment consumed the press: the first Back clears any text, and a Back on an empty
        // field finishes the activity.
        processHistoryBack(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when the locale really changed, and updates originalLocale so that repeated
        // configuration changes with the same locale do nothing.
        if (!newConfig.locale.equals(originalLocale)) {
            originalLocale = newConfig.locale;
            // Reloads the hint so it appears in the new language.
            mItemSearchText.setHint(R.string.action_bar_search_edit_text_hint);
            isWatching = false;
            //팝업창 닫기위해 루프돌림
            final int count = getSupportFragmentManager().getFragments().size() - 1;
            // Walks the list from the end and skips the results pager itself.
            for (int i = count; i >= 0; i--) {
                if (getSupportFragmentManager().getFragments().get(i) instanceof TabsSearchResPagerFragment) {
                    continue;
                }
                if (getSupportFragmentManager().getFragments().get(i) instanceof DialogFragment) {
                    ((DialogFragment) getSupportFragmentManager().getFragments().get(i)).dismissAllowingStateLoss();
                }
            }
            // Text shown in an unfocused field means a result is displayed, so the fragment is
            // told about the change and the search is rerun; otherwise the field is reset to its
            // empty state.
            if (mItemSearchText.getText().length() > 0
                    && !mItemSearchText.hasFocus()) {
                ((TabsSearchResPagerFragment) fragment).changeLocale(true);
                searchRefresh();
            } else {
                iSorftKeyBoardsetHide.hideKeyBoard();
                mItemSearchText.setText("");
                final TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                if (realSearchText != null) {
                    try{
                        ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(false);
                    }catch(Exception e){
                    }
                    final Message msg = Message.obtain();
                    msg.arg1 = 3;
                    msg.arg2 = 1;
                    realSearchText.mHandler.sendMessage(msg);
                    realSearchText.changeLocale(false);
                }
            }
        }
    }

    /**
     * Shared with the fragment and the text field's pre-IME key hook.
     */
    public ISorftKeyBoardsetHide iSorftKeyBoardsetHide = new ISorftKeyBoardsetHide() {

        @Override
        public void hideKeyBoard() {
            // Clearing selected and focusableInTouchMode makes keyboardHasFocus return false until
            // the next touch sets them again.
            mItemSearchText.setSelected(false);
            mItemSearchText.setFocusable(false);
            mItemSearchText.setFocusableInTouchMode(false);
            final InputMethodManager inputMethodManager_ = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager_.hideSoftInputFromInputMethod(
                    mItemSearchText.getWindowToken(), 0);
            inputMethodManager_.hideSoftInputFromWindow(
                    mItemSearchText.getWindowToken(), 0);
            // Only an empty field with the fragment reporting result-view status resets the
            // fragment here.
            if (mItemSearchText.getText().toString().equals("")) {
                if (fragment != null && ((TabsSearchResPagerFragment) fragment).isSearchResultViewStatusReturn()) {
                    final TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                    if (realSearchText != null) {
                        try{
                            ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(false);
                        }catch(Exception e){
                        }
                        final Message msg = Message.obtain();
                        msg.arg1 = 3;
                        msg.arg2 = 1;
                        realSearchText.mHandler.sendMessage(msg);
                        Object tag = realSearchText.getHeaderViewTag();
                        // equals(2) compares against an Integer, so only a tag of Integer 2 or a
                        // null tag shows the mini player.
                        if (tag == null || tag.equals(2))
                            ViewUtil.setViewVisibilty(getMiniPlayerLayout(), View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void indexerMover(boolean hangulModeYn) {
            TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
            // Switches the indexer between modes 200 and 100: in mode 200 with true it redraws
            // with englishSound and sets 100; in any other mode with false it redraws with
            // hangulSound and sets 200; the other two cases change nothing.
            if(realSearchText.customIndexer.getGetMode() == 200){
                if(true == hangulModeYn){
                    realSearchText.customIndexer.VinvalidateViewIndexer(getBaseContext(),realSearchText.englishSound, realSearchText.indexerVC);
                    realSearchText.customIndexer.setGetMode(100);
                }

            }else{
                if(false == hangulModeYn){
                    realSearchText.customIndexer.VinvalidateViewIndexer(getBaseContext(),realSearchText.hangulSound, realSearchText.indexerVC);
                    realSearchText.customIndexer.setGetMode(200);
                }
            }
        }
    };
    public final TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Only afterTextChanged is used, and only while isWatching is set.
        public void afterTextChanged(Editable s) {
            if (isWatching)
                startWait();
        }
    };


    public boolean keyboardHasFocus() {
        if (mItemSearchText != null) {
            // Any one of the three states counts; hideKeyBoard clears the last two, so afterwards
            // only real focus keeps this true.
            if (mItemSearchText.hasFocus() || mItemSearchText.isSelected() || mItemSearchText.isFocusableInTouchMode()) {
                return true;
            }
        }
        return false;
    }

    public int getTabCount(int type) {
        // Requires the fragment from onCreate; a null fragment throws here.
        return ((TabsSearchResPagerFragment) fragment).getTabCount(type);
    }

    private void processHistoryBack(boolean isActionBarIconSelectEvent) {
        // Stops watching and cancels a pending debounce first so no delayed suggestion update runs
        // while leaving.
        isWatching = false;
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (isActionBarIconSelectEvent) {
            // CLEAR_TOP with SINGLE_TOP brings back an existing instance of SoriConfig.cls,
            // removing activities above it, before this screen finishes.
            final Intent intent = new Intent(this, SoriConfig.cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            // A two-stage Back: non-empty text is cleared and the fragment reset; only an empty
            // field finishes.
            if (mItemSearchText.getText().length() > 0) {
                iSorftKeyBoardsetHide.hideKeyBoard();
                mItemSearchText.setText("");
                TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
                if (realSearchText != null) {
                    try{
                        ((TabsSearchResPagerFragment) fragment).setQuickSearchListView(false);
                    }catch(Exception e){
                    }
                    Message msg = Message.obtain();
                    msg.arg1 = 3;
                    msg.arg2 = 1;
                    realSearchText.mHandler.sendMessage(msg);

                }
            } else {
                this.finish();
            }
        }
    }
    public void setMiniPlayerVisiblity(int mValue){
        // Only GONE, VISIBLE or INVISIBLE are applied; any other value, such as 5, is ignored.
        if(mValue == View.GONE || mValue == View.VISIBLE || mValue == View.INVISIBLE)
        ViewUtil.setViewVisibilty(getMiniPlayerLayout(), mValue);
    }

	/**
	 * Shared by startWait, the key listener and processHistoryBack, which each cancel it before
	 * replacing or dropping it.
	 */
	private CountDownTimer waitTimer=null;
    private MotionEvent down_event, up_event;
    protected boolean  isLongPress;

	// Debounces typing: updates the search suggestions 300 ms after the last change
	public synchronized void startWait(){
		// Cancelling the previous timer means only the last change fires: edits at 0 ms and 200 ms
		// cancel the first timer and update once, at about 500 ms.
		if(waitTimer!=null){
			waitTimer.cancel();
			waitTimer=null;
		}
		// A 300 ms timer ticking every 100 ms; onTick does nothing, so only onFinish matters.
		waitTimer = new CountDownTimer(300,100) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				if (mItemSearchText != null) {
					// Runs through the field's message queue, after any view work already queued.
					mItemSearchText.post(new Runnable() {
						public void run() {
							// Non-empty text is sent as a keyword; empty text clears the
							// suggestion flag and asks for the suggestion list.
							if (mItemSearchText.getText().length() != 0) {
								final TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
								((TabsSearchResPagerFragment) fragment).setClearButtonVisibilty(View.GONE);
								((TabsSearchResPagerFragment) fragment).setNoHistoryVisibilty(View.GONE);
								realSearchText.setKeyword(mItemSearchText.getText().toString(), inputMethodManager.isAcceptingText());
							}else{
								final TabsSearchResPagerFragment realSearchText = (TabsSearchResPagerFragment) fragment;
								((TabsSearchResPagerFragment) fragment).setClearSuggestion(false);
								realSearchText.setSuggestList(inputMethodManager.isAcceptingText());
							}
						}
					});
				}
			}
		};
		waitTimer.start();
	}
}
