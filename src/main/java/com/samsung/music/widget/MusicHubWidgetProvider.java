/*
 * Drives a home-screen app widget that shows either four catalogue lists (top albums, new
 * releases, featured albums, top tracks) or a player page with transport buttons, and handles its
 * own click broadcasts. Every button is bound to a broadcast PendingIntent aimed at this provider,
 * so onReceive dispatches on the action string, changes static view flags or player state, and
 * redraws through updateWidgetAtId, which builds RemoteViews for the current size and lets
 * setSelectedView decide what is visible. The lists and flags are static because the system may
 * create a new provider object for each broadcast. They are filled from the local database by
 * loadCachedData, or by a refresh that fetches over the network on a worker thread and passes the
 * results to mCacheImageUpdate, which counts four list messages before marking the state DONE and
 * redrawing every widget. initialize must run before the first redraw, since it prepares the
 * player list, HTTP pool and image cache that later calls use.
 */
package com.samsung.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.FeaturedInfo;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.sp.FeaturesAlbumInfo;
import com.samsung.music.sp.NewReleaseAlbumsInfo;
import com.samsung.music.sp.TopAlbumsInfo;
import com.samsung.music.sp.TopTracksInfo;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.sec.msc.android.common.cache.ImageFileCacheProcessor;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MusicHubWidgetProvider extends AppWidgetProvider {
    /**
     * Guards initialize so the one-time setup runs once until release clears it in onDisabled;
     * onUpdate uses it to choose between full setup and a plain redraw.
     */
    static private boolean mbInitialized = false;
    /**
     * True shows the player page; toggled by VIEW_CHANGE and forced back to false by the previous
     * and next arrows.
     */
    static private boolean mIsShowPlayerView = false;
    /**
     * On the two smaller sizes only one pair of lists fits: true shows featured albums and top
     * tracks, false shows top albums and new releases. From WIDGET_SIZE_3 up both pairs are shown
     * and this flag is not read.
     */
    static private boolean mIsShowFeaturedAlbumsAndTopTracksView = false;
    /**
     * Set on each received action and in initialize; the handlers read it later, so it holds the
     * context of the last broadcast this object saw.
     */
    public Context mContext;
    /**
     * The four lists are read by setSelectedView to choose the disclaimer page and by the click
     * actions to map a row position back to an item. They are cleared and refilled in place, never
     * reassigned, so any holder keeps the same list object.
     */
    static public ArrayList<AlbumInfo> mTopAlbums = new ArrayList<AlbumInfo>();
    static public ArrayList<AlbumInfo> mNewReleases = new ArrayList<AlbumInfo>();
    static public ArrayList<AlbumInfo> mFeaturedAlbums = new ArrayList<AlbumInfo>();
    static public ArrayList<TrackInfo> mTopTracks = new ArrayList<TrackInfo>();
    /**
     * LOADING from a refresh click until the fourth list message or an image notification sets
     * DONE; while LOADING the refresh button is replaced by a progress bar.
     */
    static public WidgetState mState = WidgetState.DONE;
    /**
     * Number of list messages handled since the last refresh click; reset to 0 there and compared
     * with 4 in mCacheImageUpdate.
     */
    static public int mLoadedDataCount = 0;
    /**
     * Remembers a play click that arrived before the content provider service was ready, so the
     * READY broadcast can carry it out.
     */
    static private boolean mIsStartMusic = false;

    /**
     * Item types carried in EXTRA_ITEM_TYPE by row fill-in intents; TYPE_NONE is the default for a
     * missing extra, and such clicks are ignored.
     */
    public static final int TYPE_NONE = -1;
    public static final int TOP_ALBUMS = 0;
    public static final int TOP_TRACKS = 1;
    public static final int NEW_REALESES = 2;
    public static final int FEATURED_ALBUMS = 3;
    public static final int PLAYER = 4;

    /**
     * Broadcast actions set on explicit intents to this class by setPendingIntent and the list
     * templates; onReceive dispatches on them.
     */
    public static final String VIEW_CHANGE = "com.samsung.music.widget.view_change";
    public static final String PREVIOUS_CLICKED = "com.samsung.music.widget.widget_previous";
    public static final String NEXT_CLICKED = "com.samsung.music.widget.widget_next";
    public static final String GO_TOP_TRACKS = "com.samsung.music.widget.go_top_tracks";
    public static final String GO_DETAIL_ALBUM = "com.samsung.music.widget.go_detail_album";
    public static final String GO_PLAYER = "com.samsung.music.widget.go_player";
    public static final String REFRESH_CLICKED = "com.samsung.music.widget.refresh";

    public static final String PLAY_CONTROL_RW = "com.samsung.music.widget.play_control_rw";
    public static final String PLAY_CONTROL_FW = "com.samsung.music.widget.play_control_fw";
    public static final String PLAY_CONTROL_PLAY = "com.samsung.music.widget.play_control_play";

    public static final String GO_MUSICHUB = "com.samsung.music.widget.go_musichub";
    /**
     * Delay in milliseconds before an empty player page flips back to the list page.
     */
    private static final int AUTO_CHANGE_TIME = 3000;

    /**
     * EXTRA_ITEM holds the clicked row position; EXTRA_WIDGET_SIZE passes mWidgetSize to each list
     * service.
     */
    public static final String EXTRA_ITEM = "com.samsung.music.widget.EXTRA_ITEM";
    public static final String EXTRA_ITEM_TYPE = "com.samsung.music.widget.EXTRA_ITEM_TYPE";
    public static final String EXTRA_WIDGET_SIZE = "com.samsung.music.widget.EXTRA_WIDGET_SIZE";

    /**
     * At most one pending auto flip; dropped when the user toggles the page or a widget is
     * deleted.
     */
    private static AutoChangeHandler mAutoChangeHandler = null;
    /**
     * Indexed by mWidgetSize, so the WIDGET_SIZE_* values must stay 0 to 4 in the same order as
     * these layouts.
     */
    private static final int[] mLayoutId = new int[] {
            R.layout.widget_main_1,
            R.layout.widget_main_2,
            R.layout.widget_main_3,
            R.layout.widget_main_4,
            R.layout.widget_main_5
    };

    /**
     * Indexes into mLayoutId; values at or above WIDGET_SIZE_3 show both list pairs at once with
     * the arrows disabled.
     */
    public static final int WIDGET_SIZE_1 = 0;
    public static final int WIDGET_SIZE_2 = 1;
    public static final int WIDGET_SIZE_3 = 2;
    public static final int WIDGET_SIZE_4 = 3;
    public static final int WIDGET_SIZE_5 = 4;

    /**
     * Shared by all placed widgets: resizing one changes the layout every widget uses the next
     * time it is redrawn.
     */
    private static int mWidgetSize = WIDGET_SIZE_1;

    /**
     * Set by initialize to the provider that ran setup and cleared in onDeleted; getInstance
     * returns null before and after.
     */
    private static MusicHubWidgetProvider mInstance = null;

    /**
     * Resize broadcast handled in onReceive; its extras give the new cell spans and the widget id.
     */
    public static final String APPWIDGET_RESIZE
            = "com.sec.android.widgetapp.APPWIDGET_RESIZE";

    /**
     * Codes passed to controlPlayer to choose rewind, play or forward.
     */
    private final static int APPWIDGET_RW = 0;
    private final static int APPWIDGET_PLAY = 1;
    private final static int APPWIDGET_FW = 2;

    /**
     * Compared with the system date format setting when drawing the last update text; the first
     * two are tested explicitly and any other setting takes the month-first branch.
     */
    private final String DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    private final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    private final String DATE_FORMAT_MM_dd_yyyy = "MM-dd-yyyy";

    /**
     * Cancels a pending auto flip so it cannot broadcast VIEW_CHANGE for a removed widget, then
     * drops the static instance reference.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (mAutoChangeHandler != null && mAutoChangeHandler.hasMessages(0)) {
            mAutoChangeHandler.removeMessages(0);
            mAutoChangeHandler = null;
        }

        mInstance = null;
    }

    /**
     * Returns the provider that ran initialize, or null before that and after onDeleted.
     */
    public static MusicHubWidgetProvider getInstance() {
        return mInstance;
    }

    /**
     * Called when the last widget is removed; release resets the flags so the next placement sets
     * up again, and may shut the player down.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Log.d("MusicHub", "widget onDisabled");
        release(context);
    }

    /**
     * Called when the first widget is placed; runs the one-time setup.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.d("MusicHub", "widget onEnable");
        initialize(context);
    }

    /**
     * Starts the launcher activity in a new task; SINGLE_TOP lets an instance already on top
     * receive the intent instead of a new one. With a non-null item, the bundle's WIDGET_ITEM and
     * WIDGET_WHERE_TO extras tell the activity what to open, and the stored country and shop id
     * are copied into static constants before launching.
     */
    private void goMusicHub(Context context, Bundle item)
    {
        Intent launchIntent = new Intent(context, MusicHub.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (item != null) {
            sevenDigitalElementInitialize(context);
            launchIntent.putExtras(item);
        }
        context.startActivity(launchIntent);
    }

    /**
     * Calls super first so the base class still turns standard widget broadcasts into onUpdate,
     * onEnabled and the rest, then handles this widget's own actions. The widget id comes from the
     * "widget_id" extra that every PendingIntent built here adds; a missing extra gives 0.
     */
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        final String action = intent.getAction();
        int appWidgetId = intent.getIntExtra("widget_id", 0);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        if (action != null) {
            // Kept for the handlers, which run later and have no context of their own.
            mContext = context;
            Log.d("MusicHub", "widget onReceive action = " + action);
            if (VIEW_CHANGE.equals(action)) {
                // Flips between list page and player page and redraws only the widget that was
                // clicked.
                mIsShowPlayerView = !mIsShowPlayerView;
                updateWidgetAtId(context, widgetManager, appWidgetId);
                // A new toggle cancels any pending auto flip so two flips cannot stack and undo
                // each other.
                if (mAutoChangeHandler != null && mAutoChangeHandler.hasMessages(0)) {
                    mAutoChangeHandler.removeMessages(0);
                    mAutoChangeHandler = null;
                }

                // When the player page was just shown and the play list is empty, a VIEW_CHANGE is
                // scheduled after AUTO_CHANGE_TIME; with tracks present nothing is scheduled and
                // the player page stays.
                if (mIsShowPlayerView) {
                    MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());
                    if (musicPlayHelper.getTrackList().size() > 0) {
                    } else {
                        // nothing to play: switch back after a delay
                        mAutoChangeHandler = new AutoChangeHandler(context, appWidgetId);
                        mAutoChangeHandler.sendEmptyMessageDelayed(0, AUTO_CHANGE_TIME);
                    }
                }
            } else if (PREVIOUS_CLICKED.equals(action)) {
                // The arrows exist only on the list page of the two smaller sizes; they leave the
                // player page and pick which pair of lists to show.
                mIsShowPlayerView = false;
                mIsShowFeaturedAlbumsAndTopTracksView = false;
                updateWidgetAtId(context, widgetManager, appWidgetId);
            } else if (NEXT_CLICKED.equals(action)) {
                mIsShowPlayerView = false;
                mIsShowFeaturedAlbumsAndTopTracksView = true;
                updateWidgetAtId(context, widgetManager, appWidgetId);
            } else if (GO_MUSICHUB.equals(action)) {
                goMusicHub(context, null);
            } else if (GO_DETAIL_ALBUM.equals(action)) {
                // The list template is merged with the row's fill-in intent, so type and position
                // come from the row. The position is checked against the current size because the
                // list may have been refilled since the row was drawn. Example: type TOP_ALBUMS,
                // position 2 and five top albums send mTopAlbums.get(2) with WIDGET_WHERE_TO 1.
                int type = intent.getIntExtra(EXTRA_ITEM_TYPE, TYPE_NONE);
                int clickPosition = intent.getIntExtra(EXTRA_ITEM, 0);
                if (type != TYPE_NONE) {
                    Bundle item = new Bundle();
                    switch(type) {
                        case FEATURED_ALBUMS:
                            if (clickPosition < mFeaturedAlbums.size()) {
                                item.putParcelable("com.samsung.music.WIDGET_ITEM", mFeaturedAlbums.get(clickPosition));
                                // WIDGET_WHERE_TO is 1 for album rows, 2 for top track rows and 3
                                // for player rows whose type is PLAYER, as set in these branches.
                                item.putInt("com.samsung.music.WIDGET_WHERE_TO", 1);
                                goMusicHub(context, item);
                            }
                            break;
                        case TOP_ALBUMS:
                            if (clickPosition < mTopAlbums.size()) {
                                item.putParcelable("com.samsung.music.WIDGET_ITEM", mTopAlbums.get(clickPosition));
                                item.putInt("com.samsung.music.WIDGET_WHERE_TO", 1);
                                goMusicHub(context, item);
                            }
                            break;
                        case NEW_REALESES:
                            if (clickPosition < mNewReleases.size()) {
                                item.putParcelable("com.samsung.music.WIDGET_ITEM", mNewReleases.get(clickPosition));
                                item.putInt("com.samsung.music.WIDGET_WHERE_TO", 1);
                                goMusicHub(context, item);
                            }
                            break;
                    }
                }
            } else if (GO_TOP_TRACKS.equals(action)) {
                // Same pattern for top track rows; only TOP_TRACKS is accepted, so any other type
                // does nothing.
                int type = intent.getIntExtra(EXTRA_ITEM_TYPE, TYPE_NONE);
                int clickPosition = intent.getIntExtra(EXTRA_ITEM, 0);
                if (type != TYPE_NONE) {
                    Bundle item = new Bundle();
                    switch(type) {
                        case TOP_TRACKS:
                            if (clickPosition < mTopTracks.size()) {
                                item.putParcelable("com.samsung.music.WIDGET_ITEM", mTopTracks.get(clickPosition));
                                item.putInt("com.samsung.music.WIDGET_WHERE_TO", 2);
                                goMusicHub(context, item);
                            }
                            break;
                    }
                }
            } else if (GO_PLAYER.equals(action)) {
                // Selects the clicked track index and hands it to play, which acts according to
                // the current player state; only a row carrying type PLAYER also opens the
                // activity with WIDGET_WHERE_TO 3.
                int clickPosition = intent.getIntExtra(EXTRA_ITEM, 0);
                int type = intent.getIntExtra(EXTRA_ITEM_TYPE, TYPE_NONE);
                MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());
                musicPlayHelper.setIndex(clickPosition);
                play(musicPlayHelper);
                if (type == PLAYER)
                {
                    Bundle item = new Bundle();
                    item.putInt("com.samsung.music.WIDGET_WHERE_TO", 3);
                    goMusicHub(context, item);
                }
            } else if (REFRESH_CLICKED.equals(action)) {
                // The progress bar is shown at once, before the network work starts. Slot 0 of the
                // update preference is the string setSelectedView later reads back as the shown
                // update date.
                mState = WidgetState.LOADING;
                mLoadedDataCount = 0;
                updateWidgetAtId(context, widgetManager, appWidgetId);

                Utils util = new Utils(mContext);
                util.writePreferenceUpdate(0);

                // The four requests share one try block, so an exception in one leaves that list
                // and every later one null; those lists keep their old contents.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<AlbumInfo> topAlbums = null;
                        ArrayList<AlbumInfo> newRelasesAlbums = null;
                        ArrayList<AlbumInfo> featuredAlbum = null;
                        ArrayList<TrackInfo> topTracks = null;
                        try {
                            topAlbums = TopAlbumsInfo.responseTopAlbum();
                            newRelasesAlbums = NewReleaseAlbumsInfo.responseNewReleases();
                            featuredAlbum = FeaturesAlbumInfo.responseFeaturedAlbums();
                            topTracks = TopTracksInfo.responseTopTracks();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Copied into final locals so the posted Runnable can capture them.
                        final ArrayList<AlbumInfo> fTopAlbums = topAlbums;
                        final ArrayList<AlbumInfo> fNewReleases = newRelasesAlbums;
                        final ArrayList<AlbumInfo> fFeaturedAlbums = featuredAlbum;
                        final ArrayList<TrackInfo> fTopTracks = topTracks;
                        // A list is replaced only when its request returned non-null. The lists
                        // are replaced on the handler's thread, and each list's message is sent
                        // either way so the count always reaches 4.
                        mCacheImageUpdate.post(new Runnable() {
                            @Override
                            public void run() {
                                if (fTopAlbums != null) {
                                    mTopAlbums.clear();
                                    mTopAlbums.addAll(fTopAlbums);
                                }
                                // The messages queue behind this Runnable on the same handler, so
                                // all four swaps finish before any art request starts.
                                mCacheImageUpdate.sendEmptyMessage(0);

                                if (fNewReleases != null) {
                                    mNewReleases.clear();
                                    mNewReleases.addAll(fNewReleases);
                                }
                                mCacheImageUpdate.sendEmptyMessage(1);

                                if (fFeaturedAlbums != null) {
                                    mFeaturedAlbums.clear();
                                    mFeaturedAlbums.addAll(fFeaturedAlbums);
                                }
                                mCacheImageUpdate.sendEmptyMessage(2);

                                if (fTopTracks != null) {
                                    mTopTracks.clear();
                                    mTopTracks.addAll(fTopTracks);
                                }
                                mCacheImageUpdate.sendEmptyMessage(3);
                            }
                        });
                    }
                }).start();
            } else if ("com.samsung.music.widget.update".equals(action)) {
                    // Reloads only from the local database (just filled by the hub) and redraws.
                    // No network request is made.
                    new Utils(context).writePreferenceUpdate(0);
                    // loadCachedData also sets mState to DONE, so a progress bar left from a
                    // refresh is cleared by this redraw.
                    loadCachedData(context);
                    refreshAllWidgets(context);
            } else if (PLAY_CONTROL_RW.equals(action)) {
                controlPlayer(context, APPWIDGET_RW);
            } else if (PLAY_CONTROL_PLAY.equals(action)) {
                // Play is deferred until the content provider reports READY; several clicks before
                // then still give a single play, since the flag is only set.
                if (ContentProviderHelper.getInstance(context.getApplicationContext()).isContentProvideSeviceReady()) {
                    controlPlayer(context, APPWIDGET_PLAY);
                } else {
                    mIsStartMusic = true;
                }
            } else if (PLAY_CONTROL_FW.equals(action)) {
                controlPlayer(context, APPWIDGET_FW);
            } else if ("com.samsung.music.PLAYER".equals(action)) {
                // Player broadcast: redraws every widget so the play icon and track list follow
                // the player.
                refreshAllWidgets(context);
            } else if (APPWIDGET_RESIZE.equals(action)) {
                // Maps cell spans to a size index. When the configuration value is 31 the width
                // must be 4 and heights 3 to 7 give sizes 1 to 5; otherwise the width must be 3
                // and heights 2 to 5 give sizes 1 to 4. Unlisted spans leave mWidgetSize
                // unchanged. Example: spans 3 by 4 on a non-31 device give WIDGET_SIZE_3, which
                // shows both list pairs.
                int widgetspanx = 0;
                int widgetspany = 0;
                int widgetid = -1;
                if (Utils.getDeviceScreenConfiguration(context) == 31) {
                    widgetspanx = intent.getIntExtra("widgetspanx", 4);
                    widgetspany = intent.getIntExtra("widgetspany", 3);
                    widgetid = intent.getIntExtra("widgetId", -1);
                    if (widgetspanx == 4 && widgetspany == 3) {
                        mWidgetSize = WIDGET_SIZE_1;
                    } else if (widgetspanx == 4 && widgetspany == 4) {
                        mWidgetSize = WIDGET_SIZE_2;
                    } else if (widgetspanx == 4 && widgetspany == 5) {
                        mWidgetSize = WIDGET_SIZE_3;
                    } else if (widgetspanx == 4 && widgetspany == 6) {
                        mWidgetSize = WIDGET_SIZE_4;
                    } else if (widgetspanx == 4 && widgetspany == 7) {
                        mWidgetSize = WIDGET_SIZE_5;
                    }
                    // Only the resized widget is redrawn now; the size is static, so the others
                    // take it on their next redraw.
                    updateWidgetAtId(context, widgetManager, widgetid);
                } else {
                    widgetspanx = intent.getIntExtra("widgetspanx", 3);
                    widgetspany = intent.getIntExtra("widgetspany", 2);
                    widgetid = intent.getIntExtra("widgetId", -1);

                    if (widgetspanx == 3 && widgetspany == 2) {
                        mWidgetSize = WIDGET_SIZE_1;
                    } else if (widgetspanx == 3 && widgetspany == 3) {
                        mWidgetSize = WIDGET_SIZE_2;
                    } else if (widgetspanx == 3 && widgetspany == 4) {
                        mWidgetSize = WIDGET_SIZE_3;
                    } else if (widgetspanx == 3 && widgetspany == 5) {
                        mWidgetSize = WIDGET_SIZE_4;
                    }
                    updateWidgetAtId(context, widgetManager, widgetid);
                }
            } else if ("com.samsung.music.contentProvider.READY".equals(action)) {
                // A play click held while the provider service was not ready is carried out now,
                // and the flag is cleared so it runs once.
                if (mIsStartMusic) {
                    mIsStartMusic = false;
                    controlPlayer(context, APPWIDGET_PLAY);
                }
            }
        }
    }

    /**
     * The first update after setup was cleared runs initialize, which redraws every widget itself;
     * later updates redraw only the ids given.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (!mbInitialized) {
            initialize(context);
        } else {
            Log.d("MusicHub", "widget onUpdate");
            for (int i = 0; i < appWidgetIds.length; ++i) {
                int widgetId = appWidgetIds[i];
                updateWidgetAtId(context, appWidgetManager, widgetId);
            }
        }
    }

    /**
     * Copies the stored country and shop id into static fields of the constant class; 0 is the
     * slot passed to readPreference.
     */
    private void sevenDigitalElementInitialize(Context context)
    {
        Utils util = new Utils(context);

        SevenDigitalConstantElement.COUNTRY = util.readPreference("country", 0);
        SevenDigitalConstantElement.SHOP_ID = util.readPreference("shop_id", 0);

    }

    /**
     * Resets view flags and size, records this object, refreshes the player's track list,
     * initializes the HTTP pool, the image file cache in the app cache directory and the web image
     * loader, then loads the lists and draws every widget. The image loader must be ready before
     * loadCachedData, which asks it for cached art.
     */
    private void initialize(Context context) {
        mContext = context;
        if (!mbInitialized) {
            mIsShowPlayerView = false;
            mIsShowFeaturedAlbumsAndTopTracksView = false;
            mLoadedDataCount = 0;
            mbInitialized = true;
            mWidgetSize = WIDGET_SIZE_1;
            mInstance = this;

            MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());
            musicPlayHelper.updateList();

            HttpClientPoolManager.getInstance().initialize();
            ImageFileCacheProcessor.getInstance().initialize(context.getCacheDir());
            WebImage.getInstance().initialize();

            loadCachedData(context);
            refreshAllWidgets(context);
        }
    }

    /**
     * Clears the flags so the next onEnabled or onUpdate runs initialize again. The player is
     * stopped, closed and released only when MusicHub.getInstance() returns null; otherwise it is
     * left running.
     */
    private void release(Context context) {
        mIsShowPlayerView = false;
        mIsShowFeaturedAlbumsAndTopTracksView = false;
        mbInitialized = false;
        mWidgetSize = WIDGET_SIZE_1;

        if (MusicHub.getInstance() == null) {
            MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());
            musicPlayHelper.stop();
            musicPlayHelper.close();
            musicPlayHelper.release();
        }
    }

    /**
     * Each one-argument loader passes null, so the two-argument form obtains its own controller.
     */
    private void loadCachedDataTopAlbums(Context context) {
        loadCachedDataTopAlbums(context, null);
    }

    /**
     * Rows of type 0 fill mTopAlbums. Each row becomes an AlbumInfo whose art is taken only from
     * the image cache, never fetched here. A null result leaves the list unchanged, an empty one
     * clears it. The controller is closed here only when this method obtained it; a passed one
     * belongs to the caller.
     */
    private void loadCachedDataTopAlbums(Context context, DBController dbController) {
        DBController db = null;
        ArrayList<FeaturedInfo> featuredInfos = null;

        if (dbController == null) {
            db = DBController.getInstance(context.getApplicationContext());
            featuredInfos = db.queryFeaturedInfo(0);
        } else {
            featuredInfos = dbController.queryFeaturedInfo(0);
        }
        if (featuredInfos != null) {
            mTopAlbums.clear();
            for (FeaturedInfo info : featuredInfos) {
                AlbumInfo albumInfo = new AlbumInfo(info);
                if (albumInfo != null) {
                    mTopAlbums.add(albumInfo);
                    if (!TextUtils.isEmpty(albumInfo.m_AlbumArtUrl)) {
                        albumInfo.m_Image = WebImage.getInstance().getCachedwebImage(albumInfo.m_AlbumArtUrl);
                    }
                }
            }
        }
        if (db != null) {
            db.closeDB();
        }
    }

    private void loadCachedDataNewReleases(Context context) {
        loadCachedDataNewReleases(context, null);
    }

    /**
     * Rows of type 1 fill mNewReleases with the same rules as the top albums loader: null keeps
     * the list, empty clears it, art comes from the cache only.
     */
    private void loadCachedDataNewReleases(Context context, DBController dbController) {
        Log.d("MusicHub", "loadCachedDataNewReleases");
        ArrayList<FeaturedInfo> featuredInfos = null;
        if (dbController == null) {
            DBController db = DBController.getInstance(context.getApplicationContext());
            featuredInfos = db.queryFeaturedInfo(1);
        } else {
            featuredInfos = dbController.queryFeaturedInfo(1);
        }
        if (featuredInfos != null) {
            mNewReleases.clear();
            for (FeaturedInfo info : featuredInfos) {
                AlbumInfo albumInfo = new AlbumInfo(info);
                if (albumInfo != null) {
                    mNewReleases.add(albumInfo);
                    if (!TextUtils.isEmpty(albumInfo.m_AlbumArtUrl)) {
                        albumInfo.m_Image = WebImage.getInstance().getCachedwebImage(albumInfo.m_AlbumArtUrl);
                    }
                }
            }
        }
    }

    private void loadCachedDataFeaturedAlbums(Context context) {
        loadCachedDataFeaturedAlbums(context, null);
    }

    /**
     * Rows of type 3 fill mFeaturedAlbums with the same null, empty and cached-art rules.
     */
    private void loadCachedDataFeaturedAlbums(Context context, DBController dbController) {
        ArrayList<FeaturedInfo> featuredInfos = null;
        if (dbController == null) {
            DBController db = DBController.getInstance(context.getApplicationContext());
            featuredInfos = db.queryFeaturedInfo(3);
        } else {
            featuredInfos = dbController.queryFeaturedInfo(3);
        }
        if (featuredInfos != null) {
            mFeaturedAlbums.clear();
            for (FeaturedInfo info : featuredInfos) {
                AlbumInfo albumInfo = new AlbumInfo(info);
                if (albumInfo != null) {
                    mFeaturedAlbums.add(albumInfo);
                    if (!TextUtils.isEmpty(albumInfo.m_AlbumArtUrl)) {
                        albumInfo.m_Image = WebImage.getInstance().getCachedwebImage(albumInfo.m_AlbumArtUrl);
                    }
                }
            }
        }
    }

    private void loadCachedDataTopTracks(Context context) {
        loadCachedDataTopTracks(context, null);
    }

    /**
     * Rows of type 2 fill mTopTracks, building TrackInfo instead of AlbumInfo, with the same null,
     * empty and cached-art rules.
     */
    private void loadCachedDataTopTracks(Context context, DBController dbController) {
        ArrayList<FeaturedInfo> featuredInfos = null;
        if (dbController == null) {
            DBController db = DBController.getInstance(context.getApplicationContext());
            featuredInfos = db.queryFeaturedInfo(2);
        } else {
            featuredInfos = dbController.queryFeaturedInfo(2);
        }
        if (featuredInfos != null) {
            mTopTracks.clear();
            for (FeaturedInfo info : featuredInfos) {
                TrackInfo trackInfo = new TrackInfo(info);
                if (trackInfo != null) {
                    mTopTracks.add(trackInfo);
                    if (!TextUtils.isEmpty(trackInfo.m_AlbumArtUrl)) {
                        trackInfo.m_Image = WebImage.getInstance().getCachedwebImage(trackInfo.m_AlbumArtUrl);
                    }
                }
            }
        }
    }

    /**
     * One controller serves all four loads and is closed once at the end; mState is set to DONE
     * whatever the queries returned.
     */
    private void loadCachedData(Context context) {
        DBController db = DBController.getInstance(context.getApplicationContext());

        loadCachedDataTopAlbums(context, db);
        loadCachedDataNewReleases(context, db);
        loadCachedDataFeaturedAlbums(context, db);
        loadCachedDataTopTracks(context, db);

        db.closeDB();
        mState = WidgetState.DONE;
    }

    /**
     * Redraws every placed instance of this widget, found by component name.
     */
    private void refreshAllWidgets(Context context) {
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, MusicHubWidgetProvider.class));
        for (int id : widgetIds) {
            updateWidgetAtId(context, widgetManager, id);
        }
    }

    /**
     * Builds fresh RemoteViews from the layout for mWidgetSize, fills them through setSelectedView
     * and pushes them. The notify calls make each list service reload its rows, so changed data
     * shows even when the adapter intent is unchanged. A null context returns at once.
     */
    public void updateWidgetAtId(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (context == null) return;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), mLayoutId[mWidgetSize]);

        setSelectedView(context, appWidgetId, remoteView);

        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.player_list);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.featured_albums_view);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.top_tracks_view);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.top_albums_view);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.new_releases_view);
    }

    /**
     * Chooses one of three pages: a disclaimer with a connect button when any of the four lists is
     * empty, else the player page or the list page according to mIsShowPlayerView.
     */
    private void setSelectedView(Context context, int appWidgetId, RemoteViews views) {
        boolean isAllEmpty = true;
        if (mFeaturedAlbums.size() > 0 && mTopTracks.size() > 0 && mTopAlbums.size() > 0 && mNewReleases.size() > 0) {
            isAllEmpty = false;
        }

        // The header title opens the app on every page.
        setPendingIntent(context, appWidgetId, views, R.id.tv_header_title, GO_MUSICHUB);

        if (isAllEmpty) {
            views.setViewVisibility(R.id.widget_disclaimer_view, View.VISIBLE);
            views.setViewVisibility(R.id.player_view, View.GONE);
            views.setViewVisibility(R.id.featured_view, View.GONE);
            views.setViewVisibility(R.id.iv_featured_change, View.GONE);
            setPendingIntent(context, appWidgetId, views, R.id.btn_connect, GO_MUSICHUB);
        } else {
            setPendingIntent(context, appWidgetId, views, R.id.iv_view_change, VIEW_CHANGE);
            views.setViewVisibility(R.id.widget_disclaimer_view, View.GONE);
            if (mIsShowPlayerView) {
                views.setViewVisibility(R.id.player_view, View.VISIBLE);
                views.setViewVisibility(R.id.featured_view, View.GONE);
                views.setViewVisibility(R.id.iv_featured_change, View.GONE);
                views.setImageViewResource(R.id.iv_view_change, R.drawable.musichub_ic_grid);

                // The data URI is built from the intent's own URI form, which contains the widget
                // id extra, so intents for different widgets differ in data and the system keeps a
                // separate adapter for each.
                Intent intent = new Intent(context, PlayerListWidgetService.class);
                intent.putExtra("widget_id", appWidgetId);
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                views.setRemoteAdapter(appWidgetId, R.id.player_list, intent);
                Intent intentGoPlayer = new Intent(GO_PLAYER);
                intentGoPlayer.putExtra("widget_id", appWidgetId);
                // Request code appWidgetId keeps one template per widget; each row fills in its
                // position and type.
                PendingIntent pendingIntentLaunchMusicHub = PendingIntent.getBroadcast(context, appWidgetId, intentGoPlayer, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setPendingIntentTemplate(R.id.player_list, pendingIntentLaunchMusicHub);

                MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());
                ArrayList<MyPlaylistTrack> trackList = musicPlayHelper.getTrackList();
                // A null or empty track list shows the empty text instead of the list.
                if (trackList == null || trackList.size() == 0) {
                    views.setViewVisibility(R.id.player_empty, View.VISIBLE);
                    views.setViewVisibility(R.id.player_list, View.GONE);
                } else {
                    views.setViewVisibility(R.id.player_empty, View.GONE);
                    views.setViewVisibility(R.id.player_list, View.VISIBLE);
                }

                // State codes 0 and 3 show the play icon, 1, 2 and 4 the pause icon; any other
                // code leaves the layout's icon.
                setPlayImageView(views, R.id.iv_play_control_play, musicPlayHelper.getPlayerState());
                setPendingIntent(context, appWidgetId, views, R.id.iv_play_control_rw, PLAY_CONTROL_RW);
                setPendingIntent(context, appWidgetId, views, R.id.iv_play_control_play, PLAY_CONTROL_PLAY);
                setPendingIntent(context, appWidgetId, views, R.id.iv_play_control_fw, PLAY_CONTROL_FW);
            } else {
                views.setViewVisibility(R.id.player_view, View.GONE);
                views.setViewVisibility(R.id.featured_view, View.VISIBLE);
                views.setImageViewResource(R.id.iv_view_change, R.drawable.musichub_ic_play);
                // Sizes 3 to 5 show both pairs, so both arrows are disabled and dimmed.
                if (mWidgetSize >= WIDGET_SIZE_3) {
                    views.setViewVisibility(R.id.featured_n_top_tracks, View.VISIBLE);
                    views.setViewVisibility(R.id.top_albums_n_new_releases, View.VISIBLE);
                    views.setBoolean(R.id.iv_featured_next, "setEnabled", false);
                    views.setBoolean(R.id.iv_featured_previous, "setEnabled", false);
                    views.setImageViewResource(R.id.iv_featured_next, R.drawable.musichub_next_dim);
                    views.setImageViewResource(R.id.iv_featured_previous, R.drawable.musichub_prev_dim);
                } else {
                    views.setViewVisibility(R.id.iv_featured_change, View.GONE);
                    // Featured pair shown: only "previous" is live and returns to the other pair;
                    // in the else branch only "next" is live.
                    if (mIsShowFeaturedAlbumsAndTopTracksView) {
                        views.setViewVisibility(R.id.top_albums_n_new_releases, View.GONE);
                        views.setViewVisibility(R.id.featured_n_top_tracks, View.VISIBLE);
                        views.setBoolean(R.id.iv_featured_previous, "setEnabled", true);
                        views.setBoolean(R.id.iv_featured_next, "setEnabled", false);
                        views.setImageViewResource(R.id.iv_featured_next, R.drawable.musichub_next_dim);
                        views.setImageViewResource(R.id.iv_featured_previous, R.drawable.musichub_prev);
                        setPendingIntent(context, appWidgetId, views, R.id.iv_featured_previous, PREVIOUS_CLICKED);
                    } else {
                        views.setViewVisibility(R.id.top_albums_n_new_releases, View.VISIBLE);
                        views.setViewVisibility(R.id.featured_n_top_tracks, View.GONE);
                        views.setBoolean(R.id.iv_featured_previous, "setEnabled", false);
                        views.setBoolean(R.id.iv_featured_next, "setEnabled", true);
                        views.setImageViewResource(R.id.iv_featured_next, R.drawable.musichub_next);
                        views.setImageViewResource(R.id.iv_featured_previous, R.drawable.musichub_prev_dim);
                        setPendingIntent(context, appWidgetId, views, R.id.iv_featured_next, NEXT_CLICKED);
                    }
                }
                // This page is reached only when all four lists are non-empty, so each of these
                // four blocks binds its adapter and click template.
                if (mFeaturedAlbums.size() > 0) {
                    Intent intent = new Intent(context, FeaturedAlbumsWidgetService.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(EXTRA_WIDGET_SIZE, mWidgetSize);
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    views.setRemoteAdapter(appWidgetId, R.id.featured_albums_view, intent);
                    Intent serviceIntent = new Intent(context, MusicHubWidgetProvider.class);
                    serviceIntent.setAction(GO_DETAIL_ALBUM);
                    serviceIntent.putExtra("widget_id", appWidgetId);
                    // The album templates share action GO_DETAIL_ALBUM and request code 0;
                    // GO_DETAIL_ALBUM does not read widget_id, and the row's type extra tells
                    // which list was clicked.
                    PendingIntent pendingChooseIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setPendingIntentTemplate(R.id.featured_albums_view, pendingChooseIntent);
                }
                if (mTopTracks.size() > 0) {
                    Intent intent = new Intent(context, TopTracksWidgetService.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(EXTRA_WIDGET_SIZE, mWidgetSize);
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    views.setRemoteAdapter(appWidgetId, R.id.top_tracks_view, intent);
                    Intent serviceIntent = new Intent(context, MusicHubWidgetProvider.class);
                    serviceIntent.setAction(GO_TOP_TRACKS);
                    serviceIntent.putExtra("widget_id", appWidgetId);
                    PendingIntent pendingChooseIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setPendingIntentTemplate(R.id.top_tracks_view, pendingChooseIntent);
                }
                if (mTopAlbums.size() > 0) {
                    Intent intent = new Intent(context, TopAlbumsWidgetService.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(EXTRA_WIDGET_SIZE, mWidgetSize);
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    views.setRemoteAdapter(appWidgetId, R.id.top_albums_view, intent);
                    Intent serviceIntent = new Intent(context, MusicHubWidgetProvider.class);
                    serviceIntent.setAction(GO_DETAIL_ALBUM);
                    serviceIntent.putExtra("widget_id", appWidgetId);
                    PendingIntent pendingChooseIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setPendingIntentTemplate(R.id.top_albums_view, pendingChooseIntent);
                }
                if (mNewReleases.size() > 0) {
                    Intent intent = new Intent(context, NewReleasesWidgetService.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    intent.putExtra(EXTRA_WIDGET_SIZE, mWidgetSize);
                    intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                    views.setRemoteAdapter(appWidgetId, R.id.new_releases_view, intent);
                    Intent serviceIntent = new Intent(context, MusicHubWidgetProvider.class);
                    serviceIntent.setAction(GO_DETAIL_ALBUM);
                    serviceIntent.putExtra("widget_id", appWidgetId);
                    PendingIntent pendingChooseIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setPendingIntentTemplate(R.id.new_releases_view, pendingChooseIntent);
                }
                // When DONE the refresh button is live and the last update text is shown; while
                // LOADING a progress bar takes the button's place.
                if (mState == WidgetState.DONE) {
                    views.setViewVisibility(R.id.progress_bar, View.GONE);
                    views.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
                    setPendingIntent(context, appWidgetId, views, R.id.iv_refresh, REFRESH_CLICKED);
                    Utils util = new Utils(context);
                    String updateDate = util.readPreferenceUpdate(0);
                    // A null setting matches neither constant and takes the month-first branch.
                    String dateFormatSetting = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                    String[] T = null;
                    // reorder the stored day/month/year parts to match the system date format
                    if (DATE_FORMAT_DD_MM_YYYY.equals(dateFormatSetting)) {
                        views.setTextViewText(R.id.tv_update_date, context.getString(R.string.updated) + " " + updateDate);
                    } else if (DATE_FORMAT_YYYY_MM_DD.equals(dateFormatSetting)) {
                        String Year = null;
                        String Month = null;
                        String Day = null;
                        String Time = null;
                        // The third part starts with a two-character year followed by the time.
                        // Example: "05/03/12 10:30" splits into "05", "03", "12 10:30", giving
                        // year "12", month "03", day "05" and time " 10:30", so this branch shows
                        // "12/03/05 10:30" and the month-first one "03/05/12 10:30".
                        T = updateDate.split("/");
                        Year = T[2].substring(0, 2);
                        Month = T[1];
                        Day= T[0];
                        Time = T[2].substring(2);
                        updateDate = (Year + '/' + Month + '/' + Day + Time);
                        views.setTextViewText(R.id.tv_update_date, context.getString(R.string.updated) + " " + updateDate);
                    } else {
                        String Year = null;
                        String Month = null;
                        String Day = null;
                        String Time = null;
                        T = updateDate.split("/");
                        Year = T[2].substring(0, 2);
                        Month = T[1];
                        Day= T[0];
                        Time = T[2].substring(2);
                        updateDate = (Month + '/' + Day + '/' + Year + Time);
                        views.setTextViewText(R.id.tv_update_date, context.getString(R.string.updated) + " " + updateDate);
                    }
                } else {
                    views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
                    views.setViewVisibility(R.id.iv_refresh, View.GONE);
                }
            }
        }
    }

    /**
     * Binds a click on resourceId to a broadcast of action to this provider, carrying the widget
     * id.
     */
    private void setPendingIntent(Context context, int appWidgetId, RemoteViews views, int resourceId, String action) {
        setPendingIntent(context, appWidgetId, views, resourceId, action, null);
    }

    private void setPendingIntent(Context context, int appWidgetId, RemoteViews views, int resourceId, String action, Bundle item) {
        Intent serviceIntent = new Intent(context, MusicHubWidgetProvider.class);
        serviceIntent.setAction(action);
        serviceIntent.putExtra("widget_id", appWidgetId);
        if (item != null) {
            serviceIntent.putExtras(item);
        }
        // Request code appWidgetId separates widgets, and the action is part of intent matching,
        // so each button action on one widget keeps its own PendingIntent; FLAG_UPDATE_CURRENT
        // replaces the extras on redraw.
        PendingIntent pendingServiceIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(resourceId, pendingServiceIntent);
    }

    /**
     * Runs the chosen control, then redraws all widgets only when the player has a current track,
     * so the icons follow the new state.
     */
    private void controlPlayer(Context context, int type) {
        MusicPlayHelper musicPlayHelper = MusicPlayHelper.getInstance(context.getApplicationContext());

        switch(type)
        {
            case APPWIDGET_RW:
                doRW(musicPlayHelper);
                break;

            case APPWIDGET_PLAY:
                startMusic(musicPlayHelper, false);
                break;

            case APPWIDGET_FW:
                doFW(musicPlayHelper);
                break;
        }

        if (musicPlayHelper.getCurrentTrack() != null) {
            refreshAllWidgets(context);
        }
    }

    /**
     * With no current track and a non-null list, moves to the next track first so the play click
     * has something to start; the flag goes straight to play.
     */
    private void startMusic(MusicPlayHelper musicPlayHelper, boolean bSurrent) {
        if (musicPlayHelper.getCurrentTrack() == null) {
            if (musicPlayHelper.getTrackList() != null) {
                musicPlayHelper.moveNextTrack();
            }
        }

        musicPlayHelper.play(bSurrent);
    }

    /**
     * LOADING shows the progress bar, DONE shows the refresh button and update date.
     */
    public enum WidgetState {
        LOADING,
        DONE
    }

    /**
     * Created with the looper of the thread that builds the provider, the main thread for
     * broadcast receivers, so list swaps and counting run there. Message what 0 to 3 picks the
     * list whose art is requested; each request reports to mHandlerRequestImageNotification. The
     * count rises whether the requests throw or not.
     */
    private Handler mCacheImageUpdate = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    for (int i = 0; i < mTopAlbums.size(); ++i) {
                        WebImage.getInstance().getAndSaveWebImage(mTopAlbums.get(i).m_AlbumArtUrl, -1, mHandlerRequestImageNotification);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: after a refresh messages 0, 1, 2, 3 raise the count to 1, 2, 3, 4; only
                // the fourth writes the update preference, sets DONE and redraws all widgets.
                mLoadedDataCount++;
                // all four lists have been fetched
                if (mLoadedDataCount == 4) {
                    Utils util = new Utils(mContext);
                    util.writePreferenceUpdate(0);
                    mState = WidgetState.DONE;
                    refreshAllWidgets(mContext);
                }
                break;
            case 1:
                try {
                    for (int i = 0; i < mNewReleases.size(); ++i) {
                        WebImage.getInstance().getAndSaveWebImage(mNewReleases.get(i).m_AlbumArtUrl, -1, mHandlerRequestImageNotification);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLoadedDataCount++;
                if (mLoadedDataCount == 4) {
                    Utils util = new Utils(mContext);
                    util.writePreferenceUpdate(0);
                    mState = WidgetState.DONE;
                    refreshAllWidgets(mContext);
                }
                break;
            case 2:
                try {
                    for (int i = 0; i < mFeaturedAlbums.size(); ++i) {
                        WebImage.getInstance().getAndSaveWebImage(mFeaturedAlbums.get(i).m_AlbumArtUrl, -1, mHandlerRequestImageNotification);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLoadedDataCount++;
                if (mLoadedDataCount == 4) {
                    Utils util = new Utils(mContext);
                    util.writePreferenceUpdate(0);
                    mState = WidgetState.DONE;
                    refreshAllWidgets(mContext);
                }
                break;
            case 3:
                try {
                    for (int i = 0; i < mTopTracks.size(); ++i) {
                        WebImage.getInstance().getAndSaveWebImage(mTopTracks.get(i).m_AlbumArtUrl, -1, mHandlerRequestImageNotification);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLoadedDataCount++;
                if (mLoadedDataCount == 4) {
                    Utils util = new Utils(mContext);
                    util.writePreferenceUpdate(0);
                    mState = WidgetState.DONE;
                    refreshAllWidgets(mContext);
                }
                break;
            }
        }
    };

    /**
     * Any message from the image loader writes the update preference, sets DONE and redraws every
     * widget, so art appears as it arrives; such a message can end LOADING before all four list
     * messages are counted.
     */
    private Handler mHandlerRequestImageNotification = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            Utils util = new Utils(mContext);
            util.writePreferenceUpdate(0);
            Log.d("MusicHub", "Widget Image Update");
            mState = WidgetState.DONE;
            refreshAllWidgets(mContext);
        }
    };

    /**
     * Same state codes as in setSelectedView; an unlisted code leaves the icon as the layout draws
     * it.
     */
    private void setPlayImageView(RemoteViews view, int resourceId, int play) {
        switch (play) {
            case 0:
            case 3:
                view.setImageViewResource(resourceId, R.drawable.btn_widget_xl_play_control_play);
                break;

            case 1:
            case 2:
            case 4:
                view.setImageViewResource(resourceId, R.drawable.btn_widget_xl_play_control_pause);
                break;
        }
    }

    /**
     * Moves to the previous track, then play applies the state rule.
     */
    private void doRW(MusicPlayHelper musicPlayHelper) {
        prevPosition(musicPlayHelper);
        play(musicPlayHelper);
    }

    private void prevPosition(MusicPlayHelper musicPlayHelper) {
        musicPlayHelper.movePrevTrack();
    }

    /**
     * States 1, 2 and 4 call play(true); state 3 only sets state 0 without playing; any other
     * state does nothing. Used after moving tracks and after a player row click.
     */
    private void play(MusicPlayHelper musicPlayHelper) {
        switch (musicPlayHelper.getPlayerState()) {
            case 1:
            case 2:
            case 4:
                musicPlayHelper.play(true);
                break;

            case 3:
                musicPlayHelper.setPlayerState(0);
                break;
        }
    }

    /**
     * Moves to the next track, then play applies the state rule.
     */
    private void doFW(MusicPlayHelper musicPlayHelper) {
        nextPosition(musicPlayHelper);
        play(musicPlayHelper);
    }

    private void nextPosition(MusicPlayHelper musicPlayHelper) {
        musicPlayHelper.moveNextTrack();
    }

    /**
     * Inner handler on the creating thread's looper. Its message sends VIEW_CHANGE for the stored
     * widget id, so onReceive flips the page back exactly as a click on the toggle would.
     */
    public class AutoChangeHandler extends Handler {
        private Context context;
        private int appWidgetId;

        public AutoChangeHandler(Context context, int appWidgetId) {
            this.context = context;
            this.appWidgetId = appWidgetId;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent i = new Intent(context, MusicHubWidgetProvider.class);
            i.setAction(VIEW_CHANGE);
            i.putExtra("widget_id", appWidgetId);
            context.sendBroadcast(i);
        }
    }
}
