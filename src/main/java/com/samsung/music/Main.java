/*
 * Hosts the app's main pager screen: a catalog page, a my-music page and, when the account has
 * radio, a radio page between them. If the required hub package is missing or disabled, onCreate
 * builds no pages and instead shows a dialog that sends the user to a store or to the package's
 * settings, then finishes. Launch intents, deep links and exit requests are routed to a page
 * through translatePageIdToIndex, which derives indexes from the current page count.
 * syncPagerSelection adds or removes the radio page after login and after stations are fetched,
 * keeping the same logical page selected. A battery receiver stops playback on very low charge,
 * and library shortcuts load playlists in the background and either open the playlist screen or
 * show an empty-playlist message whose id survives instance-state saves.
 */
package com.samsung.music;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.catalog.CatalogHomeView;
import com.samsung.music.library.LibraryPlaylistsActivity;
import com.samsung.music.library.MyMusicTabView;
import com.samsung.music.media.MusicPlayer;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.radio.RadioTabView;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.store.sync.SyncWorker;
import com.samsung.music.util.LowBatteryPopup;
import com.samsung.music.util.WebtrendsUtil;
import com.samsung.music.view.EvergladesActionBar;
import com.sec.everglades.util.DataUtils;

import java.util.List;

/**
 * Listens for My Music shortcut taps, which feed loadPlaylistPage, and for client messages, of
 * which only stations_fetched is handled.
 */
public class Main extends ViewPagerActivity implements MyMusicTabView.OnShortcutClickListener, ClientListener {
    private static final String LOG_TAG = "Main";

    /**
     * Last pager index reported by onPageSelected; syncPagerSelection reads it to find which
     * logical page was showing before the radio page is inserted or removed.
     */
    private int selectedPage;

    /**
     * Set in setLoginPending to whether there was no session when login started; onLoginFinished
     * shows the signed-in toast only when this was true and the account is now signed in.
     */
    private boolean signedOut;

    /**
     * The empty-playlist message dialog while it is shown; its button clears this field, and
     * onSaveInstanceState saves the message only while it is still showing.
     */
    AlertDialog coverArtDialog;
    /**
     * String resource id of the empty-playlist message, with -1 meaning none; it is set on the
     * background thread in loadPlaylistPage and restored in onRestoreInstanceState.
     */
    int coverArtDialogIndex = -1;
    /**
     * Bundle key under which the message id is saved and restored.
     */
    private final String coverArtDialogKey = "showLibraryCoverArtAlertDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited intent handling runs here only for an installed hub with nobody signed in;
        // the pager routing further down happens separately through handleLaunchIntent.
        if (isEvergladesInstalled() && !app.account.isSignedIn()) {
            handleIntent(getIntent());
        }

        // Missing hub package: the dialog's button opens the store client's main screen when that
        // client is installed, otherwise the market details page, and both paths finish this
        // activity.
        if (!isEvergladesInstalled()) {
            app.navigator.createAlertDialog(R.string.download_samsunghub, -1, R.string.update_msg_samsunghub,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent();
                            if (isSamsungAppsInstalled()) {
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClassName("com.sec.android.app.samsungapps",
                                        "com.sec.android.app.samsungapps.Main");
                                intent.putExtra("directcall", true);
                                intent.putExtra("GUID", "com.sec.everglades");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse("market://details?id=com.sec.everglades"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }).setOnKeyListener(new AlertDialog.OnKeyListener() {
                // Back finishes the activity, and returning true for every key means no key press
                // reaches the dialog's default handling, so it cannot be dismissed with a key.
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return true;
                }
            }).show();
        } else if (!isEvergladesEnabled()) {
            Resources res = app.context.getResources();
            String AppName = getString(R.string.hub_app_name);
            String message = String.format(res.getString(R.string.enable_app), AppName, AppName);

            app.navigator.createTextAlertDialog(R.string.download_samsunghub, -1, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:com.sec.everglades"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any failure to open the settings screen is only printed, and the activity
                    // finishes either way.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finish();
                }
            }).setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    return true;
                }
            }).show();
        }

        // Pages are built only in this case; in the other two branches the activity shows nothing
        // but the dialog.
        if (isEvergladesInstalled() && isEvergladesEnabled()) {
            Bundle args1 = new Bundle();
            Bundle args2 = new Bundle();

            // Catalog goes in first and my music second, so with two pages the layout is catalog
            // at 0 and my music at 1, which is what translatePageIdToIndex expects.
            addPage(CatalogHomeView.class, args1);
            addPage(MyMusicTabView.class, args2);

            // With selectedPage still 0 this resolves to the catalog; if radio is enabled it
            // inserts radio at index 1, giving catalog, radio, my music, and reselects the catalog
            // at 0.
            syncPagerSelection();

            setIndexerVisible(true);
            setIndexerCircleVisible(true);

            EvergladesActionBar actionBar = getEvergladesActionBar();
            if (actionBar != null) {
                actionBar.setNaviUpVisible(false);
            }

            // A recreated activity returns to the saved pager index instead of re-running
            // launch-intent routing.
            if (savedInstanceState != null) {
                setCurrentPage(savedInstanceState.getInt("com.samsung.music.ViewPagerActivity.selected_page"));
            } else {
                handleLaunchIntent(getIntent());
            }

            // The worker is started only if it is not already alive, and a sync is requested on
            // every creation of this screen.
            SyncWorker syncWorker = app.syncWorker;
            if (syncWorker != null) {
                if (!syncWorker.isAlive()) {
                    syncWorker.start();
                }
                syncWorker.requestSync();
            }

            SharedPreferences prefs = getSharedPreferences("music_hub_setting", MODE_PRIVATE);

            // The dialog appears on each creation until something else stores true under this
            // preference; nothing here sets it.
            if (prefs.getBoolean("motion_turn_over", false) != true) {
                new MotionTurnOverDialog(this).show();
            }

            // Reminder check, offline only: a stored reminder time of 0 means none is due;
            // otherwise the dialog appears once the current time reaches it, e.g. a reminder at
            // 5000 ms and a clock at 5200 ms shows it.
            if (!ClientApi.getInstance().getSession().isConnected()) {
                Long timeToPopup = app.account.getSignInReminderTime();
                if (timeToPopup.longValue() != 0) {
                    Long currentTime = System.currentTimeMillis();
                    if (currentTime >= timeToPopup.longValue()) {
                        WebtrendsUtil.logCategoryEvent(
                                "/MusicHub/Dialog/OfflineMinimal",
                                "Offline Minimal Dialog View",
                                WebtrendsUtil.MusicCategory.OFFLINE, null);

                        // Both the OK button and cancelling the dialog sign the account out and
                        // show the same toast, so the dialog has no path that keeps the session.
                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                this).setTitle(R.string.app_name)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(R.string.sign_in_reminder)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        app.account.signOut();
                                        Toast.makeText(app.context, R.string.signed_out, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                })
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                app.account.signOut();
                                                Toast.makeText(app.context, R.string.signed_out, Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                        alert.show();
                    }
                }
            }
        }

        // The receiver is registered even when no pages were built and is unregistered in
        // onDestroy; because the battery broadcast is sticky, onReceive runs right away with the
        // current state.
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                // Only the charging status counts as charging, so full, discharging, not-charging
                // and unknown all fall into the low-battery test.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                // The level is used as reported, without dividing by the scale extra; a missing
                // level gives -1, which also meets the test below.
                int rawlevel = intent.getIntExtra("level", -1);

                if (!isCharging && rawlevel <= 1) {
                    // Nothing happens on low battery unless the player is active.
                    if(MusicPlayer.isPlayerActive){
                        ActivityManager workIntent =
                                (ActivityManager) getApplicationContext().
                                        getSystemService(Context.ACTIVITY_SERVICE);

                        // The top running task tells whether this app is in front: its top
                        // activity's component string contains the package name when it is.
                        List<ActivityManager.RunningTaskInfo> workTask =
                                workIntent.getRunningTasks(1);

                        if(workTask != null && workTask.size() > 0) {
                            // In the background case the user sees a long toast, playback is
                            // stopped and its notification hidden, then the whole process is
                            // killed.
                            if(!workTask.get(0).topActivity.toString().contains(getApplicationContext().getPackageName())) {
                                Toast.makeText(context,
                                        R.string.music_player_closing_low_battery,
                                        Toast.LENGTH_LONG).show();
                                    app.navigator.stopPlayback();
                                    app.navigator.hideNotification();
                                // Give the toast a moment, then end the process
                                new Thread(new Runnable()
                                {
                                    // The sleep leaves the toast about one second on screen; the
                                    // kill sits in finally so it runs even if the sleep is
                                    // interrupted.
                                    public void run()
                                    {
                                        try
                                        {
                                            Thread.sleep(1000);
                                        }
                                        catch (InterruptedException e1)
                                        {
                                            e1.printStackTrace();
                                        }
                                        finally
                                        {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }
                                }).start();
                            } else{
                                // In the foreground case only a popup is shown, on whichever
                                // activity the navigator reports as current.
                                LowBatteryPopup.showLowBatteryMsg(app.navigator.getCurrentActivity(), app);
                            }
                        }
                    }
                } else if (isCharging) {
                    app.navigator.getCurrentActivity();
                    // Plugging in removes any low-battery popup; a low level while charging takes
                    // this branch and does nothing else.
                    LowBatteryPopup.dismissPopup();
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the call, so a requested restart is handled once even if
        // onResume runs again.
        if (app.restartRequested) {
            app.restartRequested = false;
            handleLoginState(1, (Intent) null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(batteryReceiver);
        app.navigator.setMainActive(false);
        setFinishOnResume(false);
        // A forced update ends the process as soon as this activity is destroyed.
        if (isForceUpdated()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public final boolean shouldUseActionBar() {
        return false;
    }

    @Override
    public final boolean shouldHandleIntent() {
        return true;
    }

    /**
     * Maps a launch intent to a login request code; for the launch action, from_where 1115 gives
     * 2, 1121 or 1122 give 1, and anything else falls through to the inherited mapping.
     */
    @Override
    public final int getIntentRequestCode(Intent intent) {
        int requestCode = -1;
        final String action = intent.getAction();
        if ("com.sec.everglades.music.launch".equals(action)) {
            IntentHelper.processIntent(this, intent);

            int fromWhere = DataUtils.convert(intent.getIntExtra("from_where", -1));

            Log.i(LOG_TAG, "checkLoginType : fromWhere - " + fromWhere);
            switch (fromWhere) {
                case 1115:
                    return 2;

                case 1121:
                case 1122:
                    return 1;
                default:
                    Log.i(LOG_TAG, "checkLoginType : default case");
                    break;
            }
        } else if (intent.hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE")) {
            return requestCode;
        }
        requestCode = super.getIntentRequestCode(intent);
        return requestCode;
    }

    @Override
    public final void setLoginPending(boolean pending) {
        super.setLoginPending(pending);
        // hasSession is read after the base class has updated the pending state, recording whether
        // login started without a session.
        signedOut = !app.account.hasSession();
    }

    @Override
    public final void onLoginFinished(boolean successful) {
        super.onLoginFinished(successful);

        // loginComplete false shows the navigator's login error whatever the value of successful.
        if (app.loginComplete) {
            if (signedOut && app.account.isSignedIn()) {
                Toast.makeText(app.context, R.string.toast_signed_in, Toast.LENGTH_LONG).show();
            }
        } else {
            app.navigator.showLoginError();
        }

        // After success, a station fetch is started, and its result comes back as stations_fetched
        // in onClientMessage, which resyncs the radio page a second time.
        if (successful) {
            app.radioManager.fetchStations();
            syncPagerSelection();

            SyncWorker syncWorker = app.syncWorker;
            // The worker is only resumed if already running; it is never started here.
            if (syncWorker != null && syncWorker.isAlive()) {
                syncWorker.resumeSync();
            }

            try {
                // Downloads left pending are resumed by broadcast only when the count is above
                // zero; a database error is printed and login handling carries on.
                if (app.musicDb.getPendingDownloadCount() > 0) {
                    sendBroadcast(new Intent("com.samsung.music.DOWNLOAD_RESUME"));
                }
            } catch (IMusicDb.MusicDbException e) {
                e.printStackTrace();
            }
        }
    }

    /** The radio's answer says whether the account has radio: the radio page comes or goes. */
    @Override
    public final void onClientMessage(ClientMessage message) {
        if (message.what == R.message.stations_fetched) {
            syncPagerSelection();
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // A result for the player request never reaches the base class; the 300 ms delay runs on
        // this thread's Handler, so the flag is cleared on the same thread.
        if (requestCode == NowPlayingFragment.playerRequestCode) {
            /* Disable intent launch to player until launch is finished. */
            NowPlayingFragment.intentLaunchBlocked = true;
            /* Re-enable launch after 300 ms. */
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    NowPlayingFragment.intentLaunchBlocked = false;
                }
            }, 300);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity go through the same page routing as a fresh
        // launch.
        handleLaunchIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepared = super.onPrepareOptionsMenu(menu);

        if (prepared) {
            MenuItem getPremium = menu.findItem(R.id.option_get_premium);
            MenuItem purchased = menu.findItem(R.id.option_purchased);
            MenuItem payment = menu.findItem(R.id.option_payment);

            // With more true only when signed in and the catalog is the current page, purchased
            // shows when more is true and the store is not disabled, and payment shows exactly
            // when more is true; e.g. signed in on my music hides both.
            boolean upsell = app.premium.canUpsell();
            boolean more = app.account.isSignedIn()
            && translatePageIdToIndex(0) == viewPager.getCurrentItem();

            // Each item is checked for null because the inflated menu may not contain it.
            if (getPremium != null) {
                getPremium.setVisible(upsell);
            }
            if (purchased != null) {
                purchased.setVisible(!more || app.premium.isStoreDisabled() ? false : true);
            }
            if (payment != null) {
                payment.setVisible(more);
            }
        }

        return prepared;
    }

    @Override
    protected final PageAdapter createPageAdapter(ViewPager viewPager) {
        // Each getItem call builds a fresh fragment from the stored page class name and its
        // argument bundle.
        return new PageAdapter(this, viewPager) {
            @Override
            public final Fragment getItem(int i) {
                PageInfo pageInfo = (PageInfo) pageInfos.get(i);
                return Fragment.instantiate(context, pageInfo.pageClass.getName(), pageInfo.args);
            }
        };
    }

    private void handleLaunchIntent(Intent intent) {
        final String action = intent.getAction();
        // A plain main launch opens the catalog when it carries the main-page category and my
        // music otherwise.
        if (Intent.ACTION_MAIN.equals(action)) {
            if (intent.hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE")) {
                setCurrentPage(translatePageIdToIndex(0));
            } else {
                setCurrentPage(translatePageIdToIndex(2));
            }
        } else if ("com.sec.everglades.music.launch".equals(action)) {
            IntentHelper.processIntent(this, intent);

            // The extra is compared with raw values 10, 20 and 100, which select catalog, my music
            // and radio; radio resolves to -1 without three pages, and -1 leaves the current page
            // unchanged.
            Integer launchPage = intent.getIntExtra("launch_page", DataUtils.convert(10));
            int pageIndex = -1;
            switch (launchPage.intValue()) {
                case 10:
                    pageIndex = translatePageIdToIndex(0);
                    break;
                case 20:
                    pageIndex = translatePageIdToIndex(2);
                    break;
                case 100:
                    pageIndex = translatePageIdToIndex(1);
                    break;
                default:
                    Log.w(LOG_TAG, "translatePageIdToIndex: Invalid launchPage: " + launchPage);
                    break;
            }
            if (pageIndex >= 0) {
                setCurrentPage(pageIndex);
            }
        } else if (intent.hasCategory("com.samsung.music.intent_category_internal_exit")) {
            String url = intent.getStringExtra("exit_url");
            if (url != null) {
                if (!intent.getBooleanExtra("exit_weblogin", false)) {
                    MusicApplication.getInstance().navigator.openUrl(this, url, false);
                    finish();
                } else {
                    (new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            MusicApplication app = MusicApplication.getInstance();
                            String url = params[0];

                            if (url != null) {
                                String accessToken = app.account.getAccessTokenQuery();
                                if (accessToken != null) {
                                    // The separator depends on whether a query already exists:
                                    // "page" becomes "page?" plus the token query, "page?a=1"
                                    // becomes "page?a=1&" plus it; a null token leaves the URL
                                    // unchanged.
                                    if (url.contains("?")) {
                                        url += ("&" + accessToken);
                                    } else {
                                        url += ("?" + accessToken);
                                    }
                                }
                            }

                            return url;
                        }

                        @Override
                        protected void onPostExecute(String url) {
                            MusicApplication app = MusicApplication.getInstance();
                            app.navigator.openUrl(Main.this, url, false);
                            finish();
                        }
                    }).execute(url);
                }
            } else {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if ("android.intent.action.VIEW".equals(action)) {
            // Deep links use only the first path segment, case-insensitively; store selects the
            // catalog, radio selects radio, and any other segment or a link with no path does
            // nothing.
            Uri data = intent.getData();
            if (data != null) {
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments.size() > 0) {
                    String target = pathSegments.get(0);

                    if ("store".equalsIgnoreCase(target)) {
                        setCurrentPage(translatePageIdToIndex(0));
                    } else if ("radio".equalsIgnoreCase(target)) {
                        setCurrentPage(translatePageIdToIndex(1));
                        // Opening radio from a link also removes the stored last-selected radio
                        // tab.
                        PreferenceStore.remove("mSpot", "com.samsung.music.library.RadioFragment.last_selected_tab");
                    }
                }
            }
        }
    }

    /**
     * Maps a page id (0 = catalog, 1 = radio, 2 = my music) to its index in the pager,
     * or -1 if the page is not shown.
     */
    private int translatePageIdToIndex(int pageId) {
        int pageIndex = -1;

        // Layout assumed by page count: 1 page is my music only, 2 are catalog and my music, 3 are
        // catalog, radio and my music; e.g. with 2 pages id 2 gives 1 and id 1 gives -1, and any
        // other count, zero included, takes the default branches, so catalog is 0 and my music 2.
        switch (pageId) {
        case 0:
            switch (getPageCount()) {
            case 1:
                break;
            default:
                pageIndex = 0;
                break;
            }
            break;

        case 1:
            switch (getPageCount()) {
            case 3:
                pageIndex = 1;
                break;
            default:
                break;
            }
            break;

        case 2:
            switch (getPageCount()) {
            case 2:
                pageIndex = 1;
                break;
            case 1:
                pageIndex = 0;
                break;
            default:
                pageIndex = 2;
                break;
            }
            break;
        }

        return pageIndex;
    }

    @Override
    protected final boolean shouldAnimateTransition() {
        return false;
    }

    @Override
    public final void onPageSelected(int which) {
        super.onPageSelected(which);
        // Only records the index; syncPagerSelection is what turns it back into a page id.
        if (this.selectedPage != which) {
            this.selectedPage = which;
        }
    }

    @Override
    public final void onShortcutClick(int position) {
        // Positions map to the codes loadPlaylistPage matches: 1 recently added, 2 most played, 3
        // starred, 4 index 3 (code 6 without premium, 101 with it), 5 index 4; other positions are
        // ignored.
        switch (position) {
        case 1:
            loadPlaylistPage(100);
            break;
        case 2:
            loadPlaylistPage(52);
            break;
        case 3:
            loadPlaylistPage(50);
            break;
        case 4:
            if (!app.premium.isPremiumEnabled()) {
                loadPlaylistPage(6);
            } else {
                loadPlaylistPage(101);
            }
            break;
        case 5:
            loadPlaylistPage(102);
            break;
        default:
            break;
        }
    }

    /**
     * Runs the playlist lookup off the main thread; the fields below are written in doInBackground
     * and read in onPostExecute, which the task runs on the main thread after the background work
     * ends.
     */
    private void loadPlaylistPage(final int icode) {
        final AsyncTask<Integer, Void, String> task = new AsyncTask<Integer, Void, String>() {
            AriaPlaylist playlist = null;
            boolean shortcut = false;
            boolean emptyPlaylist = false;

            String[] playlistIds;
            int playlistIndex;

            // Read when the task is created on the calling thread, so the whole lookup uses the
            // premium state at tap time.
            boolean premiumEnabled = app.premium.isPremiumEnabled();

            @Override
            protected String doInBackground(Integer... params) {
                String ret = null;
                try {
                    Integer icode = params[0];
                    // Both arrays are sized by countSongs with the same arguments, and every slot
                    // gets an empty playlist before getPlaylists fills it from offset 0.
                    AriaPlaylist[] playlists = new AriaPlaylist[app.musicDb.countSongs(premiumEnabled, true)];
                    for (int i = playlists.length - 1; i >= 0; --i) {
                        playlists[i] = new AriaPlaylist();
                    }
                    app.musicDb.getPlaylists(0, playlists, premiumEnabled, true);

                    playlistIds = new String[app.musicDb.countSongs(premiumEnabled, true)];
                    app.musicDb.getPlaylistIds(0, playlistIds, premiumEnabled, true);

                    // Each playlist up to and including the first match is passed to
                    // insertPlaylist and its return stored as songCount; codes 52, 100 and 50
                    // match by type, 6 and 101 by index 3, 102 by index 4.
                    for (playlistIndex = 0; playlistIndex < playlists.length; ++playlistIndex) {
                        playlists[playlistIndex].songCount = app.musicDb
                                .insertPlaylist(playlists[playlistIndex]);
                        if (icode == 52 && playlists[playlistIndex].isMostPlayed()) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = playlist.songCount == 0;
                            coverArtDialogIndex = R.string.most_played_empty;
                            break;
                        }
                        else if (icode == 100 && playlists[playlistIndex].isRecentlyAdded()) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = (playlist.songCount == 0);
                            coverArtDialogIndex = R.string.recently_added_empty;
                            break;
                        } else if (icode == 50 && playlists[playlistIndex].isStarred()) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = (playlist.songCount == 0);
                            coverArtDialogIndex = R.string.star_playlist_empty;
                            break;
                        } else if (icode == 6 && playlistIndex == 3) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = playlist.songCount == 0;
                            coverArtDialogIndex = R.string.on_my_device_empty;
                            break;
                        } else if (icode == 101 && (playlistIndex == 3) && premiumEnabled) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = playlist.songCount == 0;
                            coverArtDialogIndex = R.string.create_playlist_tip;
                            break;
                        } else if (icode == 102 && (playlistIndex == 4)) {
                            playlist = playlists[playlistIndex];
                            shortcut = true;
                            emptyPlaylist = playlist.songCount == 0;
                            coverArtDialogIndex = R.string.create_playlist_tip;
                            break;
                        }
                    }
                    // A non-null result means only that the database calls did not throw; an
                    // exception leaves it null and leads to the fetch-error toast.
                    ret = "true";
                } catch (IMusicDb.MusicDbException e) {
                    return ret;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    if (playlist != null) {
                        if (!emptyPlaylist) {
                            // The playlist screen receives every id with the index of the matched
                            // one, so it opens at that playlist.
                            Intent intent = new Intent(app.context, LibraryPlaylistsActivity.class)
                                    .putExtra("playlist_ids", playlistIds)
                                    .putExtra("current_playlist_index", playlistIndex)
                                    .putExtra("shortcut_playler", shortcut);
                            startActivity(intent);
                        } else {
                            // An empty match shows the message chosen in the loop, unless the
                            // activity is already finishing.
                            if (coverArtDialogIndex != -1 && !isFinishing()) {
                                coverArtDialog = app.navigator.createMessageDialog(coverArtDialogIndex,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                coverArtDialog = null;
                                            }
                                        }).show();
                            }
                        }
                    } else {
                        Toast.makeText(app.context, R.string.no_playlist_songs, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(app.context, R.string.playlist_db_fetch_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        task.execute(icode);
    }

    @Override
    public boolean onSearchRequested() {
        // Search follows the current page type, and any other page, or none, falls back to catalog
        // search; returning true always reports the request as handled.
        Fragment fragment = getCurrentPage();
        if (fragment instanceof MyMusicTabView) {
            app.navigator.openLibrarySearch(this, null);
        } else if (fragment instanceof RadioTabView) {
            app.navigator.openRadioSearch(this, null);
        } else if (fragment instanceof CatalogHomeView) {
            app.navigator.openCatalogSearch(this, null);
        } else {
            app.navigator.openCatalogSearch(this, null);
        }
        return true;
    }

    private void syncPagerSelection() {
        // Turns the saved index back into a page id, defaulting to my music; e.g. with 2 pages and
        // index 1, catalog is 0 and radio -1, so it becomes id 2.
        int currentPage = selectedPage;
        if (currentPage == translatePageIdToIndex(0)) {
            currentPage = 0;
        } else if (currentPage == translatePageIdToIndex(1)) {
            currentPage = 1;
        } else {
            currentPage = 2;
        }

        if (app.premium.isRadioEnabled()) {
            int pageIndex;
            // Radio is inserted only when absent: with 2 pages it goes at 1, between catalog and
            // my music, with 1 page at 0, and 3 pages are left as they are.
            switch (getPageCount()) {
            case 1:
                pageIndex = 0;
                break;
            case 2:
                pageIndex = 1;
                break;
            case 3:
                pageIndex = -1;
                break;
            default:
                pageIndex = -1;
                break;
            }
            if (pageIndex >= 0) {
                insertPage(pageIndex, RadioTabView.class, new Bundle());
            }
        } else {
            // Without radio, the radio page is removed only if translatePageIdToIndex finds one,
            // which needs three pages.
            int pageIndex = translatePageIdToIndex(1);
            if (pageIndex >= 0) {
                removePage(pageIndex, true);
            }
        }

        // Reselects the same logical page at its new index; in the example above my music moves
        // from 1 to 2 once radio is inserted.
        setCurrentPage(translatePageIdToIndex(currentPage));
    }

    @Override
    protected final void openAllStore() {
        launchAllStore();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The message id is saved only while its dialog is actually showing, so a dismissed dialog
        // is not recreated.
        if (coverArtDialogIndex != -1 && coverArtDialog != null && coverArtDialog.isShowing()) {
            outState.putInt(coverArtDialogKey, coverArtDialogIndex);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restoring rebuilds and shows the same message dialog, whose button again clears
        // coverArtDialog.
        if (savedInstanceState != null && savedInstanceState.containsKey(coverArtDialogKey)) {
            coverArtDialogIndex = savedInstanceState.getInt(coverArtDialogKey);
            if (coverArtDialogIndex != -1) {
                coverArtDialog = app.navigator.createMessageDialog(coverArtDialogIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                coverArtDialog = null;
                            }
                        }).show();
            }
        }
    }
}
