package com.samsung.music;

import android.content.Context;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.common.clientapi.util.NetworkClient;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.billing.PurchaseManager;
import com.samsung.music.core.CatalogConfig;
import com.samsung.music.core.CatalogFetcher;
import com.samsung.music.media.CurrentMedia;
import com.samsung.music.media.MusicPlayer;
import com.samsung.music.model.SongList;
import com.samsung.music.radio.RadioManager;
import com.samsung.music.store.CoverArtManager;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.DownloadStateTracker;
import com.samsung.music.store.PlaylistManager;
import com.samsung.music.store.sync.SyncWorker;
import com.samsung.music.util.AccountState;
import com.samsung.music.util.CatalogUtil;
import com.samsung.music.util.MenuHelper;
import com.samsung.music.util.Navigator;
import com.samsung.music.util.RequestState;
import com.samsung.music.util.Session;

import java.io.File;

/**
 * The radio version's parts, one object per role; the callers reach a role under several field
 * names, which all hold the same object. Made once per process (getInstance), beside the
 * program's Application.
 */
public class MusicApplication {
    private static MusicApplication instance;

    public final Context context, appContext;
    public final Session session;
    public final AccountState account, settings, premium, subscription, user, appStatus;
    public final Navigator navigator, uiManager, searchHelper, alerts, activityHolder, activityTracker;
    public final MusicPlayer player, musicPlayer, playbackManager, playbackController;
    /** What plays: a song list's media, or a radio station's (setCurrentMedia). */
    public CurrentMedia currentMedia, playbackSource, nowPlaying, mediaSource;
    /** The list the home-screen widget shows. */
    public SongList widgetTrack;
    public final CoverArtManager coverArtManager, coverManager, imageCache, dbContext, songContext, store, coverArtLoader, library;
    public final DownloadQueue downloadQueue, musicDb;
    public final DownloadStateTracker downloadTracker, rowStateManager, songUriResolver;
    public final CatalogConfig catalogConfig, catalog, catalogServer, config, genreConfig;
    public final CatalogUtil catalogUtil, catalogUtils;
    public final CatalogFetcher fetcher, storeClient, searchClient, musicFetcher, catalogFetcher, coreHelper;
    /** URL-encodes query values. */
    public final NetworkClient encoder, urlEncoder;
    public final PlaylistManager playlistManager, playlistCache, playlistEditor;
    public final PurchaseManager purchaseManager;
    public final RadioManager radioManager, requestFactory, radioRepository;
    public final MenuHelper menuHelper, optionsMenuHelper;
    public final SyncWorker syncWorker, eventNotifier, downloadSync;
    /** Where a computer leaves files for the app over the cable (the app's external files; null without). */
    public final File storage;
    /** The request the app waits for (the password check). */
    public final RequestState requestState = new RequestState();

    /** A sign-in finished and signed the user in. */
    public boolean loginComplete;
    /** The account changed while away: Main signs in again when it resumes. */
    public boolean restartRequested;
    public boolean playerVisible;
    public boolean lyricsEnabled = true;

    public MusicApplication(Context context) {
        this.context = appContext = context.getApplicationContext();
        session = new Session();
        account = settings = premium = subscription = user = appStatus = new AccountState(this);
        navigator = uiManager = searchHelper = alerts = activityHolder = activityTracker = new Navigator(this);
        coverArtManager = coverManager = imageCache = dbContext = songContext = store = coverArtLoader = library = new CoverArtManager(this);
        downloadQueue = musicDb = new DownloadQueue(this);
        downloadTracker = rowStateManager = songUriResolver = new DownloadStateTracker(this);
        catalogConfig = catalog = catalogServer = config = genreConfig = new CatalogConfig();
        catalogUtil = catalogUtils = new CatalogUtil(this);
        fetcher = storeClient = searchClient = musicFetcher = catalogFetcher = coreHelper = new CatalogFetcher(this);
        encoder = urlEncoder = new AndroidEnvironment();
        playlistManager = playlistCache = playlistEditor = new PlaylistManager(this);
        purchaseManager = new PurchaseManager();
        radioManager = requestFactory = radioRepository = new RadioManager(this);
        menuHelper = optionsMenuHelper = new MenuHelper(this);
        syncWorker = eventNotifier = downloadSync = new SyncWorker(this);
        storage = context.getExternalFilesDir(null);
        player = musicPlayer = playbackManager = playbackController = new MusicPlayer(this);
        setCurrentMedia(new CurrentMedia(this));
    }

    /** The process's instance; made on first use once the program's Application has started. */
    public static synchronized MusicApplication getInstance() {
        if (instance == null && SoriApplication.aCtx != null) {
            instance = new MusicApplication(SoriApplication.aCtx);
        }
        return instance;
    }

    public static synchronized void setInstance(MusicApplication app) {
        instance = app;
    }

    public final void setCurrentMedia(CurrentMedia media) {
        currentMedia = playbackSource = nowPlaying = mediaSource = media;
    }
}
