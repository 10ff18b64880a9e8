package com.samsung.music.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.lanbedex.android.clientapi.activity.WebViewActivity;
import com.samsung.music.Main;
import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubBaseActivity;
import com.samsung.music.PlayerActivity;
import com.samsung.music.R;
import com.samsung.music.media.ThumbsRatedMedia;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.RadioModel;
import com.samsung.music.search.CatalogSearchActivity;
import com.samsung.music.search.LibrarySearchActivity;
import com.samsung.music.search.RadioSearchActivity;
import com.samsung.music.store.IMusicDb;

/**
 * The radio version's screen router: it keeps the screen in front (each radio screen registers
 * itself) and opens the screens, dialogs and toasts the others ask for. The album and artist
 * booklets are opened by name.
 */
public class Navigator {
    private static final String TAG = "Navigator";

    private final MusicApplication app;
    private MusicHubBaseActivity currentActivity;
    private boolean mainActive;
    private ProgressDialog progress;
    private Context progressOwner;
    private DialogInterface.OnDismissListener upsellListener;

    public Navigator(MusicApplication app) {
        this.app = app;
    }

    /** A radio screen came to the front. */
    public final void setCurrentActivity(MusicHubBaseActivity activity) {
        currentActivity = activity;
    }

    /** A radio screen ended; it is no longer the one in front, and its progress dialog goes. */
    public final void activityDestroyed(MusicHubBaseActivity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
        if (progress != null && progressOwner == activity) {
            dismissProgress();
        }
    }

    public final MusicHubBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public final void setMainActive(boolean active) {
        mainActive = active;
    }

    private Context dialogContext() {
        return currentActivity != null ? currentActivity : app.context;
    }

    /** A dialog with a title, an optional icon (-1 none), a message and an OK button. */
    public final AlertDialog.Builder createAlertDialog(int title, int icon, int message,
            DialogInterface.OnClickListener listener) {
        return createTextAlertDialog(title, icon, app.context.getString(message), listener);
    }

    public final AlertDialog.Builder createTextAlertDialog(int title, int icon, String message,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        return builder;
    }

    /** An alert over the screen in front (with none in front, its message as a toast); from any thread. */
    public final void showAlert(final int title, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null) {
                    Toast.makeText(app.context, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                createTextAlertDialog(title, -1, message, null).show();
            }
        });
    }

    public final AlertDialog.Builder createMessageDialog(int message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(dialogContext()).setMessage(message).setPositiveButton(android.R.string.ok,
                listener);
    }

    /** An error dialog: its message and an OK button. */
    public final AlertDialog.Builder createErrorDialog(int message, DialogInterface.OnClickListener listener) {
        return createAlertDialog(R.string.error, -1, message, listener);
    }

    /** A progress dialog over the screen in front (title 0: none), until dismissProgress. */
    public final void showProgress(int title, int message) {
        dismissProgress();
        progress = new ProgressDialog(progressOwner = dialogContext());
        if (title != 0) {
            progress.setTitle(title);
        }
        progress.setMessage(app.context.getString(message));
        progress.setCancelable(false);
        progress.show();
    }

    /** A progress dialog the user may cancel (cancel hears it); message null: loading. */
    public final void showProgress(DialogInterface.OnCancelListener cancel, String message) {
        dismissProgress();
        progress = new ProgressDialog(progressOwner = dialogContext());
        progress.setMessage(message != null ? message : app.context.getString(R.string.loading));
        progress.setOnCancelListener(cancel);
        progress.show();
    }

    public final void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** A notice with its title; with a URL, a button opens it in the app. */
    public final void showNotice(String message, String title, final String url) {
        AlertDialog.Builder notice = new AlertDialog.Builder(dialogContext()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null);
        if (url != null) {
            notice.setNeutralButton(R.string.open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openUrl(url, true, true);
                }
            });
        }
        notice.show();
    }

    /** The premium offer (upsell) over the screen in front; its host hears it close. */
    public final void showUpsell() {
        createAlertDialog(R.string.app_name, -1, R.string.upsell_message, null).setOnDismissListener(upsellListener)
                .show();
    }

    /** A screen hosts the premium offer: it shows, and the screen hears it close (onUpsellDismissed next). */
    public final void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        upsellListener = listener;
        showUpsell();
    }

    public final void onUpsellDismissed() {
        upsellListener = null;
    }

    /** The player screen, over the screen in front. */
    public final void showNowPlaying() {
        start(from(), new Intent(app.context, PlayerActivity.class));
    }

    /** A genre's page of the store: the list at index (0 its top chart) of the genre the extras hold. */
    public final void showGenrePage(Activity from, int index, Bundle extras) {
        start(from, new Intent().setClassName(app.context, "com.samsung.music.catalog.CatalogListActivity")
                .putExtra("catalog_list_key", index)
                .putExtra("catalog_genre", (Parcelable) extras.getParcelable("catalog_genre_key")));
    }

    /**
     * Queues a catalog song for download and says so (message); the library's downloader fetches it,
     * asking the catalog first for a song known only by its id.
     */
    public final void startDownload(CatalogSong song, int message) throws IMusicDb.MusicDbException {
        app.downloadQueue.enqueue(song, 0, true, 0);
        makeToast(message).show();
        if (!app.syncWorker.isAlive()) {
            app.syncWorker.start();
        }
        app.syncWorker.requestSync();
    }

    /** Ends the app: playback stops, its notifications go, and Main closes the screens and the process. */
    public final void exitApp() {
        app.player.release();
        hideNotification();
        start(from(), new Intent(app.context, Main.class).addCategory("com.samsung.music.intent_category_internal_exit")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Brings the main screen back to the front. */
    public final void openMainScreen() {
        start(from(), new Intent(app.context, Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public final Toast makeToast(int message) {
        return Toast.makeText(app.context, message, Toast.LENGTH_SHORT);
    }

    public final void showLoginError() {
        makeToast(R.string.error_login).show();
    }

    public final void handleError(String where, Exception e) {
        Log.e(TAG, where, e);
        makeToast(R.string.error).show();
    }

    /** A failure that leaves the screen as it is: logged. */
    public final void logError(String where, Exception e) {
        Log.e(TAG, where, e);
    }

    public final void onPlaylistEmpty() {
        app.player.release();
    }

    public final void stopPlayback() {
        app.player.stop();
    }

    public final void hideNotification() {
        ((NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** Plays a station: it becomes what plays, and its list starts. */
    public final void load(RadioModel station, boolean start) {
        app.setCurrentMedia(new ThumbsRatedMedia(app, station));
        app.player.radioStation = station.getStation();
        app.player.playAt(station, 0, start);
    }

    private void start(Context from, Intent intent) {
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private Context from() {
        return currentActivity != null ? currentActivity : app.context;
    }

    private void openBooklet(String screen, String key, Parcelable item) {
        start(from(), new Intent().setClassName(app.context, screen).putExtra(key, item));
    }

    public final void open(AriaArtist artist) {
        openBooklet("com.samsung.music.library.LibraryArtistActivity", "artist", artist);
    }

    public final void open(CatalogArtist artist) {
        openBooklet("com.samsung.music.catalog.CatalogArtistActivity", "artist", artist);
    }

    public final void open(AriaAlbum album) {
        openBooklet("com.samsung.music.library.LibraryAlbumActivity", "album", album);
    }

    public final void open(CatalogAlbum album) {
        openBooklet("com.samsung.music.catalog.CatalogAlbumActivity", "album", album);
    }

    private void openSearch(Context from, Intent intent, String query) {
        start(from, intent.putExtra("com.samsung.music.search.intent.extra.QUERY", query));
    }

    public final void openCatalogSearch(Activity from, String query) {
        openSearch(from, new Intent(from, CatalogSearchActivity.class), query);
    }

    public final void openLibrarySearch(Activity from, String query) {
        openSearch(from, new Intent(from, LibrarySearchActivity.class), query);
    }

    public final void openRadioSearch(Activity from, String query) {
        openSearch(from, new Intent(from, RadioSearchActivity.class), query);
    }

    /** Searches the catalog for the query, from the screen in front. */
    public final void searchCatalog(CharSequence query) {
        openSearch(from(), new Intent(app.context, CatalogSearchActivity.class), query != null ? query.toString() : null);
    }

    /** Searches the library for the query, from the screen in front. */
    public final void searchLibrary(CharSequence query) {
        openSearch(from(), new Intent(app.context, LibrarySearchActivity.class), query != null ? query.toString() : null);
    }

    /** The search of the screen's kind: the catalog's from a catalog screen, else the library's. */
    public final void startSearch(Activity from, String query) {
        if (from.getClass().getName().startsWith("com.samsung.music.catalog.")) {
            openCatalogSearch(from, query);
        } else {
            openLibrarySearch(from, query);
        }
    }

    /** Opens a web page in the app's web view, in place of the page it shows. */
    public final void openUrlInPlace(String url, boolean withAccount) {
        openUrl(url, true, withAccount);
    }

    /** Opens a web page in the browser. */
    public final void openUrl(Activity from, String url, boolean inPlace) {
        start(from, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a web page from the screen in front: in the app's web view (inApp), else in the
     * browser; withAccount signs the page in with the account's access token.
     */
    public final void openUrl(String url, boolean inApp, boolean withAccount) {
        String query = withAccount ? app.account.getAccessTokenQuery() : null;
        if (query != null) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        if (!inApp) {
            start(from(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        String key = "com.lanbedex.android.clientapi.activity.WebViewActivity.";
        start(from(), new Intent(app.context, WebViewActivity.class).putExtra(key + "url", url)
                .putExtra(key + "layout", R.layout.web_view_activity).putExtra(key + "id", R.id.web_view)
                .putExtra(key + "title", app.context.getString(R.string.app_name)));
    }
}
