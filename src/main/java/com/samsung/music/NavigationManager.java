/*
 * Keeps a separate back-stack of screens for each of the four top-level tabs and drives a shared
 * TabHost to show the screen at the top of the active stack. nFirstDepthIndex picks the active
 * stack (0 to 3): gotoScreen pushes an entry and shows it, while prevScreen and
 * prevScreenUntilSearchResult pop entries and show whatever is left on top. All state is static
 * and shared by every caller. setScreen dereferences mTabHost and the lookups call get on the
 * active stack, so setTabHost and a seeded stack (clearHistory) are needed before navigating.
 * Screen ids serve both as TabHost tab indexes and as indexes into mActivityClasses.
 */
package com.samsung.music;

import android.os.Bundle;
import android.widget.TabHost;

import com.samsung.music.screen.common.SearchAlbumDetail;
import com.samsung.music.screen.common.SearchArtistDetail;
import com.samsung.music.screen.common.SearchArtistTopTrack;
import com.samsung.music.screen.common.SearchResult;
import com.samsung.music.screen.common.SearchTrack;
import com.samsung.music.screen.featured.AlbumDetail;
import com.samsung.music.screen.featured.ArtistDetail;
import com.samsung.music.screen.featured.ArtistTopTrack;
import com.samsung.music.screen.featured.Featured;
import com.samsung.music.screen.genres.Genres;
import com.samsung.music.screen.genres.GenresAlbumDetail;
import com.samsung.music.screen.genres.GenresAlbumList;
import com.samsung.music.screen.genres.GenresArtistDetail;
import com.samsung.music.screen.genres.GenresArtistTopTrack;
import com.samsung.music.screen.mymusic.Downloaded;
import com.samsung.music.screen.mymusic.MyAlbum;
import com.samsung.music.screen.mymusic.MyGalaxyMusic;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mypage.BasketList;
import com.samsung.music.screen.mypage.MyPage;
import com.samsung.music.screen.mypage.MyPageHelp;
import com.samsung.music.screen.mypage.PaymentInfo;
import com.samsung.music.screen.mypage.PurchaseList;

import java.util.ArrayList;

public class NavigationManager {

    /**
     * Tab ids: the values nFirstDepthIndex takes, the position numbering used by
     * existFirstDepthHistory, and the root screen id seeded at the bottom of each tab's stack.
     */
    public static final int SCREEN_FEATURED = 0;
    public static final int SCREEN_GENRES = 1;
    public static final int SCREEN_MY_MUSIC = 2;
    public static final int SCREEN_MY_PAGE = 3;

    /**
     * Entry i is the activity for screen id i, so this order must match the SCREEN_ constants; for
     * example SCREEN_SEARCHRESULT (7) maps to SearchResult and SCREEN_MYPAGEHELP (22) to
     * MyPageHelp.
     */
    public static final Class<?>[] mActivityClasses = { Featured.class, Genres.class,
            MyMusic.class, MyPage.class, AlbumDetail.class, ArtistDetail.class,
            ArtistTopTrack.class, SearchResult.class, SearchAlbumDetail.class,
            SearchArtistDetail.class, SearchArtistTopTrack.class, SearchTrack.class,
            GenresAlbumList.class, GenresAlbumDetail.class, GenresArtistDetail.class,
            GenresArtistTopTrack.class, MyAlbum.class, Downloaded.class, MyGalaxyMusic.class,
            BasketList.class, PurchaseList.class, PaymentInfo.class, MyPageHelp.class
    };

    /**
     * setScreen passes screen ids straight to setCurrentTab, so the tabs in this host are expected
     * to follow the same 0 to 22 numbering.
     */
    private static TabHost mTabHost;

    public static TabHost getTabHost() {
        return mTabHost;
    }

    public static void setTabHost(TabHost tabHost) {
        NavigationManager.mTabHost = tabHost;
    }

    /**
     * Ids 7 through 11 form the search range tested with >= SCREEN_SEARCHRESULT and <=
     * SCREEN_SEARCH_TRACK by removeSearchScreen, removeMyPageSearchScreen and isSearchScreen; a
     * new search screen must get an id inside that range, and any other screen an id outside it.
     */
    public static final int SCREEN_ALBUM_DETAIL = 4;
    public static final int SCREEN_ARTIST_DETAIL = 5;
    public static final int SCREEN_ARTIST_TOP_TRACK = 6;
    public static final int SCREEN_SEARCHRESULT = 7;
    public static final int SCREEN_SEARCH_ALBUM_DETAIL = 8;
    public static final int SCREEN_SEARCH_ARTIST_DETAIL = 9;
    public static final int SCREEN_SEARCH_ARTIST_TOP_TRACK = 10;
    public static final int SCREEN_SEARCH_TRACK = 11;
    public static final int SCREEN_GENRESALBUMLIST = 12;
    public static final int SCREEN_GENRESALBUMDETAIL = 13;
    public static final int SCREEN_GENRESARTISTDETAIL = 14;
    public static final int SCREEN_GENRES_ARTIST_TOP_TRACK = 15;
    public static final int SCREEN_MYALBUM = 16;
    public static final int SCREEN_DOWNLOADED = 17;
    public static final int SCREEN_MYGALAXYMUSIC = 18;
    public static final int SCREEN_BASKET_LIST = 19;
    public static final int SCREEN_PURCHASE_LIST = 20;
    public static final int SCREEN_PAYMENTINFO = 21;
    public static final int SCREEN_MYPAGEHELP = 22;
    /**
     * Held apart from the history stacks; only setCurrentScreen and getCureentScreen read or write
     * it, and navigation here never updates it.
     */
    private static int mCurrentScreen = SCREEN_FEATURED;

    /**
     * One stack per tab: the first entry is the tab's root and the last entry is the screen being
     * shown; removeHistory never pops a stack below one entry.
     */
    private static ArrayList<ScreenInfo> mFeatureHistory = new ArrayList<ScreenInfo>();
    private static ArrayList<ScreenInfo> mGenreHistory = new ArrayList<ScreenInfo>();
    private static ArrayList<ScreenInfo> mMyMusicHistory = new ArrayList<ScreenInfo>();
    private static ArrayList<ScreenInfo> mMyPageHistory = new ArrayList<ScreenInfo>();
    private static boolean mBackPlayerScreenState = false;

    /**
     * One history entry holds a screen id (-1 until set) and the Bundle passed to gotoScreen,
     * which getCurrentScreenData and setCurrentScreenData later read and replace.
     */
    public static class ScreenInfo {

        public int screenId = -1;
        public Bundle bundle;
        public long playListId;

        public ScreenInfo() {

        }

        public ScreenInfo(int screen, Bundle b) {
            screenId = screen;
            bundle = b;
        }
    }

    public static void setCurrentScreen(int currentScreen) {
        mCurrentScreen = currentScreen;
    }

    public static int getCureentScreen() {
        return mCurrentScreen;
    }

    /**
     * No bounds check: an index outside 0 to 22 throws ArrayIndexOutOfBoundsException.
     */
    public static Class<?> getActivity(int index) {
        Class<?> c = mActivityClasses[index];
        return c;
    }

    /**
     * Resets every stack to only its root entry with a null Bundle; nFirstDepthIndex and the shown
     * tab are left as they are.
     */
    public static void clearHistory() {
        mFeatureHistory.clear();
        mFeatureHistory.add(new ScreenInfo(SCREEN_FEATURED, null));

        mGenreHistory.clear();
        mGenreHistory.add(new ScreenInfo(SCREEN_GENRES, null));

        mMyMusicHistory.clear();
        mMyMusicHistory.add(new ScreenInfo(SCREEN_MY_MUSIC, null));

        mMyPageHistory.clear();
        mMyPageHistory.add(new ScreenInfo(SCREEN_MY_PAGE, null));
    }

    /**
     * Resets only the stack for the given tab position to its root, and for featured and genres
     * also resets that root screen's view when an instance exists; other positions do nothing, and
     * no screen is shown from here.
     */
    public static void existFirstDepthHistory(int position) {

        switch (position) {
            case 0:
                mFeatureHistory.clear();
                mFeatureHistory.add(new ScreenInfo(SCREEN_FEATURED, null));

                if (Featured.getInstance() != null) {
                    Featured.getInstance().hideMoreViews(true);
                }
                break;
            case 1:
                mGenreHistory.clear();
                mGenreHistory.add(new ScreenInfo(SCREEN_GENRES, null));
                if (Genres.getInstance() != null) {
                    Genres.getInstance().initStartPage();
                }
                break;
            case 2:
                mMyMusicHistory.clear();
                mMyMusicHistory.add(new ScreenInfo(SCREEN_MY_MUSIC, null));
                break;
            case 3:
                mMyPageHistory.clear();
                mMyPageHistory.add(new ScreenInfo(SCREEN_MY_PAGE, null));
                break;
        }
    }

    public static void setBackPlayerScreenState(boolean backPlayerScreenState) {
        mBackPlayerScreenState = backPlayerScreenState;
    }

    public static boolean isBackPlayerScreenState() {
        return mBackPlayerScreenState;
    }

    /**
     * The active stack is switched first so getCurrentScreenFromHistory reads the new tab's stack,
     * which then shows the screen last left on that tab rather than its root.
     */
    public static void setTabScreen(int screen) {
        nFirstDepthIndex = screen;
        int currentScreen = getCurrentScreenFromHistory();
        setScreen(currentScreen);
    }

    /**
     * The push must come before setScreen, because setScreen reads the active stack's depth to
     * decide whether the up affordance is shown.
     */
    public static void gotoScreen(int screen, Bundle b) {
        addtoScreen(screen, b);
        setScreen(screen);
    }

    /**
     * Up is enabled whenever the stack has more than one entry or search mode is on; at the root
     * it is enabled only when the featured root is in its more view or the genres root has a
     * deeper genre page. For example, a stack of [FEATURED, ALBUM_DETAIL] gives last index 1, so
     * up is enabled.
     */
    private static void setScreen(int screen) {

        boolean hide = false;
        if (MusicHub.getInstance() != null) {
            if (getLastIndexFromHistory() <= 0 && !MusicHub.getInstance().isMpSearchMode()) {
                if (getCurrentScreenFromHistory() == 0 && Featured.getInstance() != null
                        && Featured.getInstance().isMoreView()) {
                    MusicHub.getInstance().displayHomeAsUpEnabled(true);
                } else if (getCurrentScreenFromHistory() == 1 && Genres.getInstance() != null
                        && Genres.getInstance().hasDepthGenresScreen()) {
                    MusicHub.getInstance().displayHomeAsUpEnabled(true);
                } else {
                    MusicHub.getInstance().displayHomeAsUpEnabled(false);
                }

            } else {
                MusicHub.getInstance().displayHomeAsUpEnabled(true);
            }
            // Remembers whether the search view was hidden here, so it is shown again after the
            // tab switch only in that case.
            hide = MusicHub.getInstance().hideSearchView();
        }

        mTabHost.setCurrentTab(screen);

        if (MusicHub.getInstance() != null && hide) {
            MusicHub.getInstance().showSearchView();

        }
    }

    /**
     * Pushes onto the active tab's stack whatever screen id is given, even one from another tab's
     * group; with nFirstDepthIndex outside 0 to 3 the entry is dropped.
     */
    public static void addtoScreen(int screen, Bundle b) {

        switch (nFirstDepthIndex) {
            case 0:
                mFeatureHistory.add(new ScreenInfo(screen, b));
                break;
            case 1:
                mGenreHistory.add(new ScreenInfo(screen, b));
                break;
            case 2:
                mMyMusicHistory.add(new ScreenInfo(screen, b));
                break;
            case 3:
                mMyPageHistory.add(new ScreenInfo(screen, b));
                break;
        }
    }

    /**
     * Same filtering as removeSearchScreen, applied to the my page stack alone.
     */
    public static void removeMyPageSearchScreen() {
        ArrayList<ScreenInfo> tempHistory = new ArrayList<ScreenInfo>();
        int size = 0;
        int screenIndex = -1;
        {
            if (mMyPageHistory != null) {
                tempHistory.clear();
                tempHistory.addAll(mMyPageHistory);
                size = mMyPageHistory.size();
                // Walks from the end so that removing index i from the copy never shifts the lower
                // indexes still to be checked; for example ids [3, 7, 9] remove 9 at i=2, then 7
                // at i=1, leaving [3].
                for (int i = size - 1; i >= 0; i--) {
                    screenIndex = mMyPageHistory.get(i).screenId;
                    if (screenIndex >= SCREEN_SEARCHRESULT
                            && screenIndex <= SCREEN_SEARCH_TRACK) {
                        tempHistory.remove(i);

                    }
                }
                mMyPageHistory.clear();
                mMyPageHistory.addAll(tempHistory);
            }
        }
    }

    /**
     * Strips search screens (ids 7 to 11) from all four stacks in turn; tempHistory is reused and
     * cleared before each stack is copied into it.
     */
    public static void removeSearchScreen() {
        ArrayList<ScreenInfo> tempHistory = new ArrayList<ScreenInfo>();
        int size = 0;
        int screenIndex = -1;
        {
            if (mFeatureHistory != null) {
                tempHistory.clear();
                tempHistory.addAll(mFeatureHistory);
                size = mFeatureHistory.size();
                for (int i = size - 1; i >= 0; i--) {
                    screenIndex = mFeatureHistory.get(i).screenId;
                    if (screenIndex >= SCREEN_SEARCHRESULT
                            && screenIndex <= SCREEN_SEARCH_TRACK) {
                        tempHistory.remove(i);

                    }
                }
                mFeatureHistory.clear();
                mFeatureHistory.addAll(tempHistory);
            }
        }

        {
            if (mGenreHistory != null) {
                tempHistory.clear();
                tempHistory.addAll(mGenreHistory);
                size = mGenreHistory.size();
                for (int i = size - 1; i >= 0; i--) {
                    screenIndex = mGenreHistory.get(i).screenId;
                    if (screenIndex >= SCREEN_SEARCHRESULT
                            && screenIndex <= SCREEN_SEARCH_TRACK) {
                        tempHistory.remove(i);

                    }
                }
                mGenreHistory.clear();
                mGenreHistory.addAll(tempHistory);
            }
        }

        {
            if (mMyMusicHistory != null) {
                tempHistory.clear();
                tempHistory.addAll(mMyMusicHistory);
                size = mMyMusicHistory.size();
                for (int i = size - 1; i >= 0; i--) {
                    screenIndex = mMyMusicHistory.get(i).screenId;
                    if (screenIndex >= SCREEN_SEARCHRESULT
                            && screenIndex <= SCREEN_SEARCH_TRACK) {
                        tempHistory.remove(i);

                    }
                }
                mMyMusicHistory.clear();
                mMyMusicHistory.addAll(tempHistory);
            }
        }

        {
            if (mMyPageHistory != null) {
                tempHistory.clear();
                tempHistory.addAll(mMyPageHistory);
                size = mMyPageHistory.size();
                for (int i = size - 1; i >= 0; i--) {
                    screenIndex = mMyPageHistory.get(i).screenId;
                    if (screenIndex >= SCREEN_SEARCHRESULT
                            && screenIndex <= SCREEN_SEARCH_TRACK) {
                        tempHistory.remove(i);

                    }
                }
                mMyPageHistory.clear();
                mMyPageHistory.addAll(tempHistory);
            }
        }

    }

    public static void prevScreen() {
        removeAndSetScreen(1);
    }

    /**
     * Returns false and changes nothing when the top entry is already the search result. Otherwise
     * it counts the entries above the nearest search result and pops them; for example [FEATURED,
     * SEARCHRESULT, SEARCH_ALBUM_DETAIL, SEARCH_TRACK] gives a count of 2. With no search result
     * the count equals the stack size, removeHistory pops nothing, and the top screen is shown
     * again with true returned.
     */
    public static boolean prevScreenUntilSearchResult() {
        boolean ret = false;
        if (getCurrentScreenFromHistory() != NavigationManager.SCREEN_SEARCHRESULT) {
            ArrayList<ScreenInfo> currentHistoryArray = getCurrentHistoryArray();
            if (currentHistoryArray.size() > 0) {
                int index = 0;
                for (int i = currentHistoryArray.size() - 1; i >= 0; i--) {
                    if (currentHistoryArray.get(i).screenId == NavigationManager.SCREEN_SEARCHRESULT) {
                        break;
                    } else {
                        index++;
                    }
                }
                removeAndSetScreen(index);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * When the pops land on the search result, search_init 0 is written into that entry's Bundle
     * before it is shown, so the screen can read it on display.
     */
    private static void removeAndSetScreen(int RemovePageCount) {

        removeHistory(RemovePageCount);
        int currentScreen = getCurrentScreenFromHistory();

        if (currentScreen == SCREEN_SEARCHRESULT) {
            getCurrentScreenData().putInt("search_init", 0);
        }

        setScreen(currentScreen);
    }

    /**
     * Returns the top entry's Bundle, which is null for roots seeded by clearHistory or
     * existFirstDepthHistory; an empty active stack makes get throw.
     */
    public static Bundle getCurrentScreenData() {
        Bundle b = null;
        int index = -1;
        switch (nFirstDepthIndex) {
            case 0:
                index = mFeatureHistory.size() - 1;
                b = mFeatureHistory.get(index).bundle;
                break;
            case 1:
                index = mGenreHistory.size() - 1;
                b = mGenreHistory.get(index).bundle;
                break;
            case 2:
                index = mMyMusicHistory.size() - 1;
                b = mMyMusicHistory.get(index).bundle;
                break;
            case 3:
                index = mMyPageHistory.size() - 1;
                b = mMyPageHistory.get(index).bundle;
                break;
        }
        return b;
    }

    /**
     * Replaces the Bundle of the active stack's top entry in place; the screen id and the stack
     * depth are unchanged.
     */
    public static void setCurrentScreenData(Bundle b) {

        int index = getLastIndexFromHistory();

        switch (nFirstDepthIndex) {
            case 0:
                mFeatureHistory.get(index).bundle = b;
                break;
            case 1:
                mGenreHistory.get(index).bundle = b;
                break;
            case 2:
                mMyMusicHistory.get(index).bundle = b;
                break;
            case 3:
                mMyPageHistory.get(index).bundle = b;
                break;
        }

    }

    /**
     * Pops prevCount entries only when the stack is longer than prevCount, so at least one entry
     * always remains and a too-large count pops nothing rather than some. For example, with size 3
     * a count of 2 leaves the root, while a count of 3 leaves all three. The last index is
     * recomputed before each removal.
     */
    private static void removeHistory(int prevCount) {
        switch (nFirstDepthIndex) {
            case 0:
                if (mFeatureHistory != null && mFeatureHistory.size() > 0
                        && mFeatureHistory.size() > prevCount) {
                    int nSize = 0;
                    for (int i = 0; i < prevCount; i++) {
                        nSize = mFeatureHistory.size();
                        if (nSize > 0) {
                            mFeatureHistory.remove(getLastIndexFromHistory());
                        }
                    }
                }
                break;
            case 1:
                if (mGenreHistory != null && mGenreHistory.size() > 0
                        && mGenreHistory.size() > prevCount) {
                    int nSize = 0;
                    for (int i = 0; i < prevCount; i++) {
                        nSize = mGenreHistory.size();
                        if (nSize > 0) {
                            mGenreHistory.remove(getLastIndexFromHistory());
                        }
                    }
                }
                break;
            case 2:
                if (mMyMusicHistory != null && mMyMusicHistory.size() > 0
                        && mMyMusicHistory.size() > prevCount) {
                    int nSize = 0;
                    for (int i = 0; i < prevCount; i++) {
                        nSize = mMyMusicHistory.size();
                        if (nSize > 0) {
                            mMyMusicHistory.remove(getLastIndexFromHistory());
                        }
                    }
                }
                break;
            case 3:
                if (mMyPageHistory != null && mMyPageHistory.size() > 0
                        && mMyPageHistory.size() > prevCount) {
                    int nSize = 0;
                    for (int i = 0; i < prevCount; i++) {
                        nSize = mMyPageHistory.size();
                        if (nSize > 0) {
                            mMyPageHistory.remove(getLastIndexFromHistory());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reads the screen id of the active stack's top entry; for an nFirstDepthIndex outside 0 to 3
     * it returns SCREEN_FEATURED.
     */
    public static int getCurrentScreenFromHistory() {
        int index = getLastIndexFromHistory();
        int resultScreenId = SCREEN_FEATURED;
        switch (nFirstDepthIndex) {
            case 0:
                resultScreenId = mFeatureHistory.get(index).screenId;
                break;
            case 1:
                resultScreenId = mGenreHistory.get(index).screenId;
                break;
            case 2:
                resultScreenId = mMyMusicHistory.get(index).screenId;
                break;
            case 3:
                resultScreenId = mMyPageHistory.get(index).screenId;
                break;
        }
        return resultScreenId;
    }

    /**
     * Unlike the other lookups, any nFirstDepthIndex other than 1 to 3 falls through to the
     * featured stack.
     */
    public static ScreenInfo getCurrentHistory() {
        int index = getLastIndexFromHistory();
        ScreenInfo info;
        switch (nFirstDepthIndex) {
            case 1:
                info = mGenreHistory.get(index);
                break;
            case 2:
                info = mMyMusicHistory.get(index);
                break;
            case 3:
                info = mMyPageHistory.get(index);
                break;
            default:
                info = mFeatureHistory.get(index);
                break;
        }
        return info;
    }

    /**
     * Index of the active stack, 0 to 3; it starts at SCREEN_FEATURED (0) and changes only through
     * setTabScreen.
     */
    private static int nFirstDepthIndex = SCREEN_FEATURED;

    /**
     * Returns the live list, not a copy, so changes the caller makes alter the navigation history.
     */
    public static ArrayList<ScreenInfo> getCurrentHistoryArray() {
        ArrayList<ScreenInfo> info = mFeatureHistory;
        switch (nFirstDepthIndex) {
            case 0:
                info = mFeatureHistory;
                break;
            case 1:
                info = mGenreHistory;
                break;
            case 2:
                info = mMyMusicHistory;
                break;
            case 3:
                info = mMyPageHistory;
                break;
        }
        return info;
    }

    /**
     * Clamps to 0, so empty and one-entry stacks both report 0; setScreen treats a value of 0 or
     * less as being at the tab's root.
     */
    public static int getLastIndexFromHistory() {
        int index = 0;
        switch (nFirstDepthIndex) {
            case 0:
                index = mFeatureHistory.size() - 1;
                if (index < 0) {
                    index = 0;
                }
                break;
            case 1:
                index = mGenreHistory.size() - 1;
                if (index < 0) {
                    index = 0;
                }
                break;
            case 2:
                index = mMyMusicHistory.size() - 1;
                if (index < 0) {
                    index = 0;
                }
                break;
            case 3:
                index = mMyPageHistory.size() - 1;
                if (index < 0) {
                    index = 0;
                }
                break;
        }
        return index;
    }

    /**
     * True when the active stack's top screen id is between 7 and 11 inclusive.
     */
    public static boolean isSearchScreen() {
        int screenId = getCurrentScreenFromHistory();
        if (screenId >= NavigationManager.SCREEN_SEARCHRESULT
                && screenId <= NavigationManager.SCREEN_SEARCH_TRACK) {
            return true;
        } else {

            return false;
        }
    }

}
