/*
 * Shows a two-pane genre browser: a left list of genre names and a right pane that hosts one of
 * four child activities through the group's LocalActivityManager. Genre taps, the genres refresh
 * broadcast, the back key and a locale change all end in setStartPage, which fills the shared
 * static bundle and swaps the right pane's content. Static flags and request ids are shared with
 * the child pages through static getters and setters; a genre change clears the flags and cancels
 * the pending requests. Dragging the divider resizes the two panes, and a drag close enough to the
 * left edge collapses the list into a full-view mode.
 */
package com.samsung.music.screen.genres;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.contentProvider.ServiceDownload;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class Genres extends ActivityGroup {

    /**
     * Index values both into mClasses and into the switch of setStartPage; hasDepthGenresScreen
     * treats any value above the genre list as a detail page, so the genre list must stay at 0.
     */
    public static final int CLASS_INDEX_GENRES = 0;
    public static final int CLASS_INDEX_ALBUM_DETAIL = 1;
    public static final int CLASS_INDEX_ARTIST_DETAIL = 2;
    public static final int CLASS_INDEX_ARTIST_TOP_TRACK = 3;

    /**
     * Set to the current activity in onCreate and handed out by getInstance, so other code can
     * reach the group without holding a reference.
     */
    public static Genres mInstance;
    /**
     * Parameters for the page currently shown in the right pane; setStartPage clears and refills
     * it on every page change, and setBundleData can swap it for another bundle.
     */
    private static Bundle mBundle = new Bundle();

    /**
     * Completion flags shared with the child pages; all six are cleared when a different genre is
     * picked, and each detail flag is cleared again when back navigation leaves that detail page.
     */
    private static boolean bFinishedTopGenreAlbums;
    private static boolean bFinishedNewGenreAlbums;
    private static boolean bFinishedNewGenreSongs;
    private static boolean bFinishedAlbumDetail;
    private static boolean bFinishedArtistDetail;
    private static boolean bFinishedArtistTopTrack;

    /**
     * Pending request ids, reset to -1 in onCreate and after a locale change, and handed to the
     * helper's cancel calls when the user switches genre.
     */
    private static long mRequestIdTopGenre;
    private static long mRequestIdTopGenreImage;

    private static long mRequestIdNewGenre;
    private static long mRequestIdNewGenreImage;
    private static long mRequestIdNewGenreSongs;

    private static MusicPlayHelper mMusicPlayHelper;

    /**
     * Album id of the last album detail page, used to step back from artist detail to that album
     * and as the fallback when a refresh broadcast names no album.
     */
    private static String mLastAlbumId;

    public static Context mContext;

    public View titleView;
    public View titleListView;

    public ViewGroup.LayoutParams titleLayoutParams;
    public ViewGroup.LayoutParams titleListParams;

    private MenuAdapter mMenuAdapter;

    private ContentProviderHelper mContentProviderHelper;

    /**
     * True while the left list is collapsed by a drag; the back key and the split bar's drawables
     * both read it to restore or draw the collapsed state.
     */
    private boolean mIsFullView;
    private ListView mGenresLeftList;
    private String mDetailId;
    private String mLastArtistId;
    private String mLastArtistTitle;
    private String mArtistTitle;

    private int mPosition;
    /**
     * Menu labels; entry i pairs with entry i of mMusicGenreTagId, so both arrays must keep the
     * same order and length (18 each).
     */
    private int[] mMusicGenreList = {
            R.string.music_genre_pop, R.string.music_genre_rock,
            R.string.music_genre_indie_alternative, R.string.music_genre_electronica, R.string.music_genre_dance,
            R.string.music_genre_jazz, R.string.music_genre_hiphop, R.string.music_genre_comedy,
            R.string.music_genre_blues, R.string.music_genre_randb_soul, R.string.music_genre_metal_hardrock,
            R.string.music_genre_world, R.string.music_genre_folk, R.string.music_genre_reggae,
            R.string.music_genre_soundtracks, R.string.music_genre_complilations, R.string.music_genre_newage,
            R.string.music_genre_classical
    };
    /**
     * Genre tags sent as "req_genre_id" and used as the LocalActivityManager id of each genre
     * page, so each genre gets its own embedded activity id.
     */
    private String[] mMusicGenreTagId = {
            "pop", "rock", "alternative-indie", "electronica", "dance", "jazz",
            "hip-hop-rap", "comedy", "blues", "randb-soul", "hard-rock-metal", "world",
            "folk", "reggae", "soundtrack", "compilation", "new-age", "classical"
    };

    /**
     * Activity class per CLASS_INDEX value; the genre list index 0 shows GenresAlbumList.
     */
    private Class<?>[] mClasses = {
            GenresAlbumList.class, GenresAlbumDetail.class, GenresArtistDetail.class,
            GenresArtistTopTrack.class
    };

    /**
     * Page currently shown in the right pane; read by back navigation and by the locale receiver
     * to rebuild the same page.
     */
    private int mClassIndex = CLASS_INDEX_GENRES;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // Tapping the genre that is already selected does nothing, so its loaded page and
            // requests are kept.
            if (mMenuAdapter.getSelectedPosition() != position) {
                setbFinishedTopGenreAlbums(false);
                setbFinishedNewGenreAlbums(false);
                setbFinishedNewGenreSongs(false);
                setbFinishedAlbumDetail(false);
                setbFinishedArtistDetail(false);
                setbFinishedArtistTopTrack(false);

                // Requests started for the old genre are cancelled so their late results are not
                // applied to the new genre's page.
                mContentProviderHelper.cancelMessage(mRequestIdTopGenre);
                mContentProviderHelper.cancelRequestImage(mRequestIdTopGenreImage);

                mContentProviderHelper.cancelMessage(mRequestIdNewGenre);
                mContentProviderHelper.cancelRequestImage(mRequestIdNewGenreImage);

                mContentProviderHelper.cancelRequestPaidItem(mRequestIdNewGenreSongs, RequestMessage.TYPE_SONGS);

                mMenuAdapter.selectedPositionUpdate(position);
                // Genre pages only use the tag chosen by position, so the detail id and artist
                // title are empty.
                setStartPage(CLASS_INDEX_GENRES, position, "", "");
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // The refresh extra "detail_type" defaults to album detail; any value outside 0..3
                // is ignored, since it would index past mClasses.
                if (action.equals("com.samsung.music.ACTION_GENRES_REFRESH")) {
                    int detailType = intent.getIntExtra("detail_type", CLASS_INDEX_ALBUM_DETAIL);
                    if (detailType < 0 || detailType >= mClasses.length) {
                        return;
                    }
                    String detailId = intent.getStringExtra("detail_id");
                    String detailArtistTitle = "";
                    // -1 tells setStartPage not to move the menu selection; only the genre-list
                    // case replaces it with the current selection, because that page is chosen by
                    // position.
                    int position = -1;
                    if (detailType == CLASS_INDEX_ALBUM_DETAIL) {
                        // A refresh with no id reopens the last album shown, e.g. after going
                        // album to artist and back.
                        if (detailId == null) {
                            detailId = mLastAlbumId;
                        }
                    } else if (detailType == CLASS_INDEX_GENRES) {
                        position = mMenuAdapter.getSelectedPosition();
                    } else if (detailType == CLASS_INDEX_ARTIST_DETAIL) {
                        if (detailId == null) {
                            detailId = mLastArtistId;
                        }
                    } else if (detailType == CLASS_INDEX_ARTIST_TOP_TRACK) {
                        detailArtistTitle = intent.getStringExtra("detail_artist_title");
                        if (detailArtistTitle == null) {
                            detailArtistTitle = "";
                        }
                    }
                    setStartPage(detailType, position, detailId, detailArtistTitle);
                } else if (intent.getAction().equals("com.samsung.music.ACTION_LIST_FOCUS")) {
                    if (mGenresLeftList != null) {
                        mGenresLeftList.requestFocus();
                    }
                } else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
                    autoAdjustLayout();
                } else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
                    autoAdjustLayout();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static handles are set before anything else so getInstance and mContext are valid for
        // child pages started later in this method.
        mInstance = this;
        mContext = this;
        mIsFullView = false;
        mLastAlbumId = "";
        SLog.printAppInfo(this);

        setContentView(R.layout.genres);
        setViews();

        // One menu entry per string resource, in mMusicGenreList order, so menu position i matches
        // tag i.
        ArrayList<CommonStructure.MenuInfo> item = new ArrayList<CommonStructure.MenuInfo>();
        for (int i = 0; i < mMusicGenreList.length; i++) {
            item.add(new CommonStructure.MenuInfo(getResources().getString(mMusicGenreList[i])));
        }
        // Marks the first entry selected to match the first page opened below with position 0.
        item.get(0).state = CommonStructure.MenuInfo.STATE_SELECTED;
        mMenuAdapter = new com.samsung.music.screen.common.MenuAdapter(this, item);
        mGenresLeftList.setAdapter(mMenuAdapter);
        mGenresLeftList.setOnItemClickListener(mOnItemClickListener);

        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        // Request ids start at -1 before any page is started, the same reset the locale receiver
        // performs.
        setmRequestIdTopGenre(-1);
        setmRequestIdNewGenreImage(-1);

        setmRequestIdNewGenre(-1);
        setmRequestIdTopGenreImage(-1);
        setmRequestIdNewGenreSongs(-1);

        // Opens the page for the first genre tag, "pop".
        setStartPage(CLASS_INDEX_GENRES, 0, "", "");

        // Refresh Current View after language setting change
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered for the activity's whole life and removed in onDestroy, unlike the app
        // receiver, which is only registered while resumed.
        registerReceiver(mSystemReceiver, systemReceiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSystemReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered in onPause, so app broadcasts only reach the
        // group while it is in the foreground.
        setBroadcastReceiver();
        autoAdjustLayout();
        mMenuAdapter.notifyDataSetChanged();
    }

    private void autoAdjustLayout() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pause during a divider drag would leave the pressed look; this restores the unpressed
        // split bar and divider inset for the current full-view state.
        View mViewSplitBar = findViewById(R.id.splitbar);
        setListDivider_dark(1);
        mViewSplitBar.setPressed(false);
        if (mIsFullView) {
            setListDivider_dark(0);
            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
        } else {
            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
        }
        mMenuAdapter.setIsDividerPressed(false);
        mMenuAdapter.notifyDataSetChanged();
        unregisterReceiver(receiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        autoAdjustLayout();

        // Clamp the left list width to the maximum for the current orientation
        int width = 0;
        if (Utils.isLandscape(this)) {
            if (titleListParams.width > 700) {
                width = 700;
            }
        } else {
            if (titleListParams.width > 340) {
                width = 340;
            }
        }

        // Example in landscape: a list 800 wide is clamped to 700 and the right pane gets screen
        // width minus 700; a list 500 wide leaves width at 0, so the pane gets screen width minus
        // 500 and the list is unchanged.
        titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
                - (width != 0 ? width : titleListParams.width);
        if (width != 0) {
            titleListParams.width = width;
        }

        titleView.setLayoutParams(titleLayoutParams);
        titleListView.setLayoutParams(titleListParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here; all other events, including the back
        // key's down event, go to the superclass.
        int keyAction = event.getAction();
        boolean result = true;
        if (keyAction == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back first leaves full view: the list is shown again at the split width from
                // Utils and the right pane gets the rest of the screen, without any page change.
                if (mIsFullView) {
                    mIsFullView = false;
                    mMenuAdapter.setIsFullView(false);
                    View mViewSplitBar = findViewById(R.id.splitbar);
                    setListDivider_dark(1);
                    mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
                    titleListView.setVisibility(View.VISIBLE);
                    titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
                            - Utils.getSplitViewWidth(this);
                    titleListParams.width = Utils.getSplitViewWidth(this);
                    titleView.setLayoutParams(titleLayoutParams);
                    titleListView.setLayoutParams(titleListParams);
                    return result;
                }
                // On the genre list page back does not go further back; it goes to the home screen
                // while music plays, or shows an exit alert whose code depends on login and
                // download state.
                switch (mClassIndex) {
                    case CLASS_INDEX_GENRES:
                        if (mMusicPlayHelper.isPlaying()) {
                            Intent setIntent = new Intent(Intent.ACTION_MAIN);
                            setIntent.addCategory(Intent.CATEGORY_HOME);
                            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(setIntent);
                            return result;
                        }

                        // The combined login-and-downloading case must be tested before the single
                        // cases, since each of them would also match.
                        if (MusicHub.bIsLogIn && ServiceDownload.isDownloading()) {
                            MusicHub.alertExit(3);
                            return result;
                        } else if (MusicHub.bIsLogIn) {
                            MusicHub.alertExit(1);
                            return result;
                        } else if (ServiceDownload.isDownloading()) {
                            MusicHub.alertExit(2);
                            return result;
                        }
                        break;
                }
                // On a detail page back steps up one level; at the genre list with no alert,
                // genresPrevScreen returns false and the event reaches default handling.
                if (genresPrevScreen()) {
                    return result;
                }
            }
        }
        result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public static Genres getInstance() {
        return mInstance;
    }

    private void setViews() {

        // The left list is looked up first because setListDivider_dark needs it.
        mGenresLeftList = (ListView) findViewById(R.id.genres_left);

        setListDivider_dark(1);

        View mFragmentDivider = findViewById(R.id.fragment_divider);
        final View mViewSplitBar = findViewById(R.id.splitbar);

        mFragmentDivider.setVisibility(View.VISIBLE);
        // Dragging the divider resizes the left genre list
        mFragmentDivider.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and UP switch the split bar and menu between pressed and normal looks; MOVE
                // sets the list width to the raw touch x.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setListDivider_dark(9);
                        mViewSplitBar.setPressed(true);
                        if (mIsFullView) {
                            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
                        } else {
                            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
                        }

                        mMenuAdapter.setIsDividerPressed(true);
                        mMenuAdapter.notifyDataSetChanged();
                        break;
                    case MotionEvent.ACTION_UP:
                        setListDivider_dark(1);
                        mViewSplitBar.setPressed(false);
                        if (mIsFullView) {
                            setListDivider_dark(0);
                            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
                        } else {
                            mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
                        }
                        mMenuAdapter.setIsDividerPressed(false);
                        mMenuAdapter.notifyDataSetChanged();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (titleView != null) {

                            int width = (int) event.getRawX();
                            // Example: a drag to raw x 90 is below 120, so full view is entered,
                            // the list shrinks to 8 and the right pane gets screen width minus 8;
                            // the early return skips the clamping below.
                            if (width < 120) {
                                mIsFullView = true;
                                mMenuAdapter.setIsFullView(true);
                                width = 8;

                                if (mIsFullView) {
                                    if (mViewSplitBar.isPressed()) {
                                        mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
                                    } else {
                                        mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
                                    }
                                } else {
                                    if (mViewSplitBar.isPressed()) {
                                        mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
                                    } else {
                                        mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
                                    }
                                }
                                titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels - width;
                                titleListParams.width = width;
                                titleView.setLayoutParams(titleLayoutParams);
                                titleListView.setLayoutParams(titleListParams);
                                return false;
                            } else if (width < 120) {
                                width = 8;
                                mIsFullView = true;
                                mMenuAdapter.setIsFullView(true);
                            } else {
                                mIsFullView = false;
                                mMenuAdapter.setIsFullView(false);
                            }
                            // Outside the collapse case the width is clamped: a portrait drag to x
                            // 500 gives a list 340 wide, and the right pane gets screen width
                            // minus 340.
                            if (Utils.isLandscape(Genres.this)) {
                                if (width > 700) {
                                    width = 700;
                                }
                            } else {
                                if (width > 340) {
                                    width = 340;
                                }
                            }

                            if (mIsFullView) {
                                if (mViewSplitBar.isPressed()) {
                                    mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
                                } else {
                                    mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
                                }
                            } else {
                                if (mViewSplitBar.isPressed()) {
                                    mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
                                } else {
                                    mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
                                }
                            }
                            titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels - width;
                            titleListParams.width = width;
                            titleView.setLayoutParams(titleLayoutParams);
                            titleListView.setLayoutParams(titleListParams);
                        }
                        break;
                }
                return false;
            }
        });

        // These layout params are kept and changed in place by the drag, back key and
        // configuration code, then applied again with setLayoutParams.
        titleView = findViewById(android.R.id.tabcontent);
        titleListView = findViewById(R.id.genres_left);

        titleLayoutParams = titleView.getLayoutParams();
        titleListParams = titleListView.getLayoutParams();
    }

    /**
     * The status value becomes the divider's right inset in pixels; the code uses 1 normally, 9
     * while the divider is pressed and 0 in full view.
     */
    public void setListDivider_dark(int status) {
        Drawable divider = getResources().getDrawable(R.drawable.tw_preference_contents_list_divider_holo_dark);
        InsetDrawable id = new InsetDrawable(divider, 0, 0, status, 0);
        mGenresLeftList.setDivider(id);
        mGenresLeftList.setDividerHeight(1);
    }

    /**
     * Drops the detail flags and returns the right pane to the currently selected genre's list.
     */
    public void initStartPage() {
        setbFinishedAlbumDetail(false);
        setbFinishedArtistDetail(false);
        setbFinishedArtistTopTrack(false);
        setStartPage(CLASS_INDEX_GENRES, mMenuAdapter.getSelectedPosition(), "", "");
    }

    /**
     * Returns false only on the genre list; each detail page clears its own flag and opens its
     * parent page, from artist top track to artist detail to album detail to the genre list.
     */
    public boolean genresPrevScreen() {
        boolean bFlag = true;
        switch (mClassIndex) {
            case CLASS_INDEX_GENRES:
                bFlag = false;
                break;

            case CLASS_INDEX_ALBUM_DETAIL:
                if (!MusicHub.getInstance().isMpSearchMode()) {
                    MusicHub.getInstance().displayHomeAsUpEnabled(false);
                }
                setbFinishedAlbumDetail(false);
                setStartPage(CLASS_INDEX_GENRES, mMenuAdapter.getSelectedPosition(), "", "");
                break;

            case CLASS_INDEX_ARTIST_DETAIL:
                setbFinishedArtistDetail(false);
                setStartPage(CLASS_INDEX_ALBUM_DETAIL, mMenuAdapter.getSelectedPosition(),
                        mLastAlbumId, "");
                break;

            case CLASS_INDEX_ARTIST_TOP_TRACK:
                setbFinishedArtistTopTrack(false);
                setStartPage(CLASS_INDEX_ARTIST_DETAIL, mMenuAdapter.getSelectedPosition(),
                        mLastArtistId, "");
                break;
        }
        return bFlag;
    }

    /**
     * Builds the request bundle for the page type and swaps the embedded activity's window into
     * the right pane; a genre-list call needs a valid menu position, since it indexes the tag
     * array.
     */
    private void setStartPage(int classIndex, int position, String detailId, String artistTitle) {
        String string = null;

        // Cleared first so ids from the previous page do not leak into the new page's bundle.
        mBundle.clear();

        switch (classIndex) {
            case CLASS_INDEX_GENRES:
                if (!MusicHub.getInstance().isMpSearchMode()) {
                    MusicHub.getInstance().displayHomeAsUpEnabled(false);
                }
                string = mMusicGenreTagId[position].toString();
                mBundle.putString("req_genre_id", mMusicGenreTagId[position]);
                break;
            case CLASS_INDEX_ALBUM_DETAIL:
                MusicHub.getInstance().displayHomeAsUpEnabled(true);
                string = "album_detail";
                // The ids are remembered so back navigation and refresh broadcasts can reopen this
                // page later.
                mLastAlbumId = detailId;
                mBundle.putString("req_album_id", detailId);
                break;
            case CLASS_INDEX_ARTIST_DETAIL:
                string = "artist_detail";
                mLastArtistId = detailId;
                mBundle.putString("req_artist_id", detailId);
                break;
            case CLASS_INDEX_ARTIST_TOP_TRACK:
                string = "genres_artist_top_track";
                // The top-track page shares the artist id key but does not update mLastArtistId;
                // the title is stored only when it is not empty, so an empty title keeps the last
                // one for a locale rebuild.
                mBundle.putString("req_artist_id", detailId);
                if (artistTitle != null && !artistTitle.equals("")) {
                    mLastArtistTitle = artistTitle;
                    mBundle.putString("req_artist_title", artistTitle);
                }
                break;
        }

        // string stays null only for an index outside 0..3, in which case neither mClassIndex nor
        // the pane changes.
        if (string != null) {
            mClassIndex = classIndex;

            // The string acts as the LocalActivityManager id, so each genre tag and each detail
            // type gets its own embedded activity id.
            View view = getActivityWindow(string, mClasses[classIndex]);
            if (view != null) {
                FrameLayout mGenresRight = (FrameLayout) findViewById(android.R.id.tabcontent);
                mGenresRight.removeAllViews();
                mGenresRight.addView(view);
            }

            // -1 leaves the current menu highlight unchanged.
            if (position != -1) {
                mMenuAdapter.selectedPositionUpdate(position);
            }
        }
    }

    public static Bundle getBundleData() {
        return mBundle;
    }

    /**
     * Also refreshes mLastAlbumId from the new bundle's "req_album_id", which is null when that
     * key is absent.
     */
    public static void setBundleData(Bundle bundle) {
        mBundle = bundle;
        mLastAlbumId = getBundleData().getString("req_album_id");
    }

    /**
     * Returns 0 before onCreate has built the adapter.
     */
    public int genresMenuPosition() {
        return mMenuAdapter == null ? 0 : mMenuAdapter.getSelectedPosition();
    }

    /**
     * Starts the activity through the group's LocalActivityManager under the given id and returns
     * its decor view, which setStartPage adds to the right pane.
     */
    private View getActivityWindow(String id, Class<?> activityClass) {
        LocalActivityManager manager = getLocalActivityManager();
        Intent intent = new Intent(getApplicationContext(), activityClass);
        Window window = manager.startActivity(id, intent);
        return window.getDecorView();
    }

    private void setBroadcastReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.samsung.music.ACTION_GENRES_REFRESH");
        mIntentFilter.addAction("com.samsung.music.ACTION_LIST_FOCUS");
        mIntentFilter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
        mIntentFilter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");

        // Listens for the four app actions handled by receiver; the registration is undone in
        // onPause.
        HubUtil.registerNotExportedReceiver(this, receiver, mIntentFilter);
    }

    /**
     * Static setters and getters for the flags and request ids declared above; they only store or
     * return the static values.
     */
    public static void setbFinishedTopGenreAlbums(boolean bFinishedTopGenreAlbums) {
        Genres.bFinishedTopGenreAlbums = bFinishedTopGenreAlbums;
    }

    public static boolean isbFinishedTopGenreAlbums() {
        return bFinishedTopGenreAlbums;
    }

    public static void setbFinishedNewGenreAlbums(boolean bFinishedNewGenreAlbums) {
        Genres.bFinishedNewGenreAlbums = bFinishedNewGenreAlbums;
    }

    public static boolean isbFinishedNewGenreAlbums() {
        return bFinishedNewGenreAlbums;
    }

    public static void setbFinishedNewGenreSongs(boolean bFinishedNewGenreSongs) {
        Genres.bFinishedNewGenreSongs = bFinishedNewGenreSongs;
    }

    public static boolean isbFinishedNewGenreSongs() {
        return bFinishedNewGenreSongs;
    }

    public static boolean isbFinishedAlbumDetail() {
        return bFinishedAlbumDetail;
    }

    public static void setbFinishedAlbumDetail(boolean bFinishedAlbumDetail) {
        Genres.bFinishedAlbumDetail = bFinishedAlbumDetail;
    }

    public static boolean isbFinishedArtistDetail() {
        return bFinishedArtistDetail;
    }

    public static void setbFinishedArtistDetail(boolean bFinishedArtistDetail) {
        Genres.bFinishedArtistDetail = bFinishedArtistDetail;
    }

    public static void setbFinishedArtistTopTrack(boolean bFinishedArtistTopTrack) {
        Genres.bFinishedArtistTopTrack = bFinishedArtistTopTrack;
    }

    public static boolean isbFinishedArtistTopTrack() {
        return bFinishedArtistTopTrack;
    }

    public static void setmRequestIdTopGenre(long mRequestIdTopGenre) {
        Genres.mRequestIdTopGenre = mRequestIdTopGenre;
    }

    public static long getmRequestIdTopGenre() {
        return mRequestIdTopGenre;
    }

    public static void setmRequestIdNewGenre(long mRequestIdNewGenre) {
        Genres.mRequestIdNewGenre = mRequestIdNewGenre;
    }

    public static long getmRequestIdNewGenre() {
        return mRequestIdNewGenre;
    }

    public static void setmRequestIdNewGenreSongs(long mRequestIdNewGenreSongs) {
        Genres.mRequestIdNewGenreSongs = mRequestIdNewGenreSongs;
    }

    public static long getmRequestIdNewGenreSongs() {
        return mRequestIdNewGenreSongs;
    }

    public static void setmRequestIdTopGenreImage(long mRequestIdTopGenreImage) {
        Genres.mRequestIdTopGenreImage = mRequestIdTopGenreImage;
    }

    public static long getmRequestIdTopGenreImage() {
        return mRequestIdTopGenreImage;
    }

    public static void setmRequestIdNewGenreImage(long mRequestIdNewGenreImage) {
        Genres.mRequestIdNewGenreImage = mRequestIdNewGenreImage;
    }

    public static long getmRequestIdNewGenreImage() {
        return mRequestIdNewGenreImage;
    }

    /**
     * True on any detail page, since detail indexes are 1 to 3.
     */
    public boolean hasDepthGenresScreen() {
        return mClassIndex > CLASS_INDEX_GENRES;
    }

    /**
     * On a locale change the layout and menu are rebuilt, so the labels load in the new language
     * and the same page is reopened.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the locale action is registered for this receiver, so other actions never reach
            // the rebuild.
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                String detailId = "";
                String artistTitle = "";

                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
                FrameLayout genres_right = (FrameLayout) findViewById(android.R.id.tabcontent);
                if (genres_right != null) {
                    genres_right.removeAllViews();
                }

                // Selection and detail ids are read before the rebuild, because the new adapter
                // starts with entry 0 selected.
                int position = mMenuAdapter.getSelectedPosition();
                switch (mClassIndex) {
                    case CLASS_INDEX_ALBUM_DETAIL:
                        detailId = mLastAlbumId;
                        break;
                    case CLASS_INDEX_ARTIST_DETAIL:
                        detailId = mLastArtistId;
                        break;
                    case CLASS_INDEX_ARTIST_TOP_TRACK:
                        detailId = mLastArtistId;
                        artistTitle = mLastArtistTitle;
                        break;
                }

                // The new content view replaces the old views, so setViews must run again to
                // rebind the list, the divider listener and the layout params.
                setContentView(R.layout.genres);
                setViews();

                ArrayList<CommonStructure.MenuInfo> item = new ArrayList<CommonStructure.MenuInfo>();
                for (int i = 0; i < mMusicGenreList.length; i++) {
                    item.add(new CommonStructure.MenuInfo(getResources().getString(mMusicGenreList[i])));
                }
                item.get(0).state = CommonStructure.MenuInfo.STATE_SELECTED;
                // Same menu construction as onCreate, now with labels from the new locale.
                mMenuAdapter = new MenuAdapter(context, item);
                mGenresLeftList.setAdapter(mMenuAdapter);
                mGenresLeftList.setOnItemClickListener(mOnItemClickListener);
                mContentProviderHelper = ContentProviderHelper.getInstance(Genres.this);
                mMusicPlayHelper = MusicPlayHelper.getInstance(context);

                // Request ids are reset to -1 as in onCreate.
                setmRequestIdTopGenre(-1);
                setmRequestIdNewGenreImage(-1);

                setmRequestIdNewGenre(-1);
                setmRequestIdTopGenreImage(-1);
                setmRequestIdNewGenreSongs(-1);

                // Reopens the page that was showing, which also moves the new menu's selection
                // back to the saved position.
                setStartPage(mClassIndex, position, detailId, artistTitle);
            }
        }
    };
}
