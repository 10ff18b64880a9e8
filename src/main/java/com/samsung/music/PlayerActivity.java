/*
 * Runs the full-screen player: it shows the current song or radio station with its cover art, a
 * seek bar, a volume control and option buttons, and it can flip over to a list of the queued
 * songs. Playback state arrives through the PlaybackListener callbacks (onNowPlaying, position,
 * duration, buffering). These flow only while onResume has registered the activity with
 * app.playbackSource, until onPause removes it. Client messages (covers, list refreshes, station
 * history, favorite and rating errors, player settings) arrive in onClientMessage between onCreate
 * and onDestroy. Most methods read the songList field, which onNowPlaying replaces, and isRadio
 * picks the buttons, covers and info panel to use. User actions go to app.player,
 * app.playbackSource or app.playlistManager, and the screen is then redrawn from their callbacks
 * or directly by the click handler.
 */
package com.samsung.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.lanbedex.client.api.node.MediaNode;
import com.lanbedex.radio.client.model.RadioStation;
import com.lanbedex.stream.api.content.EpgEntry;
import com.lanbedex.stream.api.pref.SongPreference;
import com.samsung.music.gesture.GestureController;
import com.samsung.music.epg.EpgFetchTask;
import com.samsung.music.media.CurrentMedia;
import com.samsung.music.media.MusicPlayer;
import com.samsung.music.media.ThumbsRatedMedia;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaRplaylistSong;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.CatalogSongItem;
import com.samsung.music.model.LibrarySongItem;
import com.samsung.music.model.NowPlayingItem;
import com.samsung.music.model.PlaybackListener;
import com.samsung.music.model.RadioModel;
import com.samsung.music.model.SmartSongQuery;
import com.samsung.music.model.SongItem;
import com.samsung.music.model.SongList;
import com.samsung.music.radio.FavoriteStations;
import com.samsung.music.seek.SeekController;
import com.samsung.music.store.DownloadStateTracker;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.AudioFormatUtil;
import com.samsung.music.util.ContextMenuHelper;
import com.samsung.music.util.ListRowHelper;
import com.samsung.music.util.ListRows;
import com.samsung.music.util.SongRowBinder;
import com.samsung.music.util.SongRowRenderer;
import com.samsung.music.util.VerticalSeekBar;
import com.samsung.music.util.WebtrendsUtil;
import com.samsung.music.view.CoverArtHost;
import com.samsung.music.view.CoverPagerAdapter;
import com.samsung.music.view.LyricsViewer;
import com.samsung.music.view.WidgetRenderer;
import com.samsung.music.view.PlayerHoverContainer;
import com.samsung.music.view.PlayerSeekBar;
import com.samsung.music.view.Rotate3dAnimation;
import com.samsung.music.view.SBeamHelpDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The activity itself is the listener it hands to its own views: pager page changes, clicks,
 * touches, seek bar changes, the ImageSwitcher view factory, client messages, playback callbacks
 * and cover-art hosting. Its run method is the Runnable that pageHandler posts once a swipe on the
 * cover pager has settled.
 */
public class PlayerActivity extends MusicHubBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ViewSwitcher.ViewFactory,
        ClientListener, PlaybackListener, CoverArtHost, Runnable {
    private static final String TAG = "PlayerActivity";
    /**
     * Static, so it is shared by every instance of the activity. onCreate and onNowPlaying read it
     * together with loadingRequired to decide whether the loading view shows and whether the buy
     * text takes the buy color; the second tap on the buy button sets it back to true.
     */
    private static boolean purchaseEnabled = true;
    /**
     * Milliseconds after onResume during which dispatchTouchEvent consumes every touch. It is
     * public and static, so a change made anywhere applies to all instances.
     */
    public static int touchGuardDelay = 500;
    /**
     * Milliseconds after onCreate before the overlay holding the tag, add-to and info buttons
     * fades out by itself.
     */
    private static int overlayHideDelay = 2000;
    private View lyricsButton;
    private LyricsViewer lyricsViewer;
    private View songInfoView;
    private RelativeLayout songInfoLayout;
    private TextView songInfoTitle;
    private TextView songInfoArtist;
    private TextView songInfoAlbum;
    private TextView songInfoGenre;
    private TextView songInfoGenreLabel;
    private TextView songInfoFormatLabel;
    private TextView songInfoSizeLabel;
    private TextView songInfoLocationLabel;
    private TextView songInfoTrackNo;
    private TextView songInfoLength;
    private TextView songInfoFormat;
    private TextView songInfoSize;
    private TextView songInfoLocation;
    private View playerOptions2;
    private TextView songTitleView;
    private TextView artistNameView;
    private TextView albumTitleView;
    private ViewPager coverArtPager;
    private PlayerActivity.CoverArtAdapter coverArtAdapter;
    private TextView timeView;
    private TextView durationView;
    private TextView bufferingView;
    /**
     * Posts topLineRunnable. onCreate uses it to show the top line frame after 100 ms, and the
     * close button replaces the runnable with one that hides that frame before finishing.
     */
    Handler topLineHandler;
    private View stationInfoRoot;
    /**
     * The pending station history request. It is non-null while a fetch runs, which stops
     * onNowPlaying from starting a second fetch, and both the fetched and the error message set it
     * back to null.
     */
    private EpgFetchTask epgTask;
    private SeekController seekController;
    /**
     * Half of the platform's short animation time, since the list flip runs as two halves of this
     * length, one turning the old view away and one turning the new view in.
     */
    private int flipDuration;
    private AudioManager audioManager;
    private ContextMenuHelper contextMenuHelper;
    /**
     * The list button's own background, taken off in onCreate and put back only while the list is
     * in front and the button has focus, so it acts as a focus highlight.
     */
    private Drawable listButtonBackground;
    private PlayerHoverContainer closeHover;
    private PlayerHoverContainer nextHover;
    private PlayerHoverContainer prevHover;
    private PlayerHoverContainer volumeHover;
    private PlayerHoverContainer infoHover;
    private PlayerHoverContainer tagHover;
    private PlayerHoverContainer addToHover;
    private PlayerHoverContainer thumbsUpHover;
    private PlayerHoverContainer thumbsDownHover;
    private PlayerHoverContainer shuffleHover;
    private PlayerHoverContainer repeatHover;
    private PlayerHoverContainer lyricsHover;
    private PlayerHoverContainer listButtonHover;
    private PlayerSeekBar seekBar;
    private VerticalSeekBar volumeSeekBar;
    private TextView volumeValue;
    private RelativeLayout volumeLayout;
    private ImageView shuffleButton;
    private ImageView repeatButton;
    private ImageView thumbsUpButton;
    private ImageView thumbsDownButton;
    private View prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView closeButton;
    private ImageView volumeButton;
    /**
     * The list the player is playing, taken from the last onNowPlaying state. It stays null until
     * the first callback, which is why most readers check it before use.
     */
    private SongList songList;
    private Runnable topLineRunnable;
    /**
     * Created by onPageSelected and set back to null at the end of run. While it is set, an idle
     * pager posts run 250 ms later, and a new drag or a new selection removes that pending run.
     */
    private Handler pageHandler;
    /**
     * At most one press-and-hold task is kept; each new press on prev or next cancels the previous
     * task before starting its own.
     */
    private MusicPlayer.PressRepeatTask pressRepeatTask;
    /**
     * Target position in milliseconds from the last user move of the seek bar. It is sent to the
     * player when touch tracking stops and on D-pad key events on the seek bar.
     */
    private long seekPosition;
    /**
     * Cover of the current song, shown on the list button while the list is in front of the player
     * view.
     */
    private BitmapDrawable currentCover;
    /**
     * Whether the current radio station is in the favorites. onNowPlaying sets it on a new list,
     * the add-to button toggles it, and the favorite error messages reset it.
     */
    private boolean stationFavorite;
    /**
     * Whether the current song is starred. The tag button branches on it, and setFavoriteIcon
     * keeps it in step with the icon.
     */
    private boolean songFavorite;
    private View stationInfoView;
    private ViewGroup stationInfoContainer;
    /**
     * Hides the inline volume bar, moves focus to the volume button and picks the mute or regular
     * icon. Every volume action removes and reposts it 4000 ms ahead, so the bar disappears 4 s
     * after the last interaction.
     */
    Runnable hideVolumeRunnable;
    private PopupWindow volumePopup;
    private View volumePopupView;
    /**
     * Position and gravity at which the multi-window volume popup was last shown; volumeTouchY is
     * the raw screen Y of the last touch on the volume button, which onTouch records.
     */
    private int popupY;
    private float volumeTouchY;
    private int popupGravity;
    /**
     * Last scroll state of the song list, written by the playlist adapter. The landscape
     * right-side touch listener disables the list only while this is idle.
     */
    private int listScrollState;
    Handler volumeHandler;
    private ImageView providerLogo;
    private ImageView listButton;
    private View listContainer;
    private ListView songListView;
    private TextView listHeader;
    private PlaylistAdapter playlistAdapter;
    private View playerView;
    private View overlayView;
    private TextView buyButton;
    private ImageView tagButton;
    private ImageView addToButton;
    private ImageView infoButton;
    private View explicitView;
    /**
     * Restored from the saved bundle and flipped by each signed-in buy. Together with
     * purchaseEnabled it decides whether the loading view shows and whether the buy text gets the
     * buy color.
     */
    private boolean loadingRequired = false;
    /**
     * Whether an info panel was open; it is saved across recreation so onCreate can open the song
     * or station info again.
     */
    private boolean infoMode = false;
    /**
     * Set by the first D-pad left or right key-down on the seek bar. Later key-downs while it is
     * set seek at once, and the key-up clears it and seeks once more.
     */
    private boolean keySeeking = false;
    /**
     * Set by the second tap on the buy button so that further taps do nothing. onResume and the
     * update broadcast clear it.
     */
    private boolean buyPending = false;
    final Handler handler = new Handler();
    /**
     * When set, run resumes playback if the pager settled back on the song that was already
     * current.
     */
    private boolean resumeAfterPageChange = false;
    /**
     * Shared buffer for formatTime. Since formatTime only appends, each caller empties it right
     * after setting the label text.
     */
    private final StringBuilder timeBuilder = new StringBuilder(8);
    /**
     * One entry per station history row, indexed like the playback source's history songs.
     * setEpgSong and refreshStationHistory both grow it when an index lies past its end.
     */
    private ArrayList stationHistory = new ArrayList<>(5);
    private GestureController gestureController = null;
    private AudioManager streamAudioManager = null;
    /**
     * Mirrors the stored choice between player view and list; updateListButtonDescription uses it
     * to pick the list button's hover text.
     */
    private boolean showPlayerView = false;
    /**
     * The album title, or the headline when there is no song title; it becomes the list button's
     * description while the list is in front.
     */
    private String listButtonDescription = null;
    /**
     * Uptime in milliseconds at the last onResume, the start of the touch guard window.
     */
    private long resumeTime = 0L;
    /**
     * finish can be called more than once in a row; the lock and lastFinishTime let the exit
     * animation play at most once per 800 ms.
     */
    private Object finishLock = new Object();
    private long lastFinishTime = -1L;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, position updates
     * from the player do not move the seek bar out from under the finger.
     */
    private boolean trackingTouch = false;
    /**
     * Follows system volume changes and updates the volume button: the mute drawable at level 0,
     * the launch drawable above. onResume registers it and onPause unregisters it.
     */
    BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Acts only once audioManager exists; onCreate sets that up before onResume registers
            // the receiver.
            if (PlayerActivity.this.audioManager != null) {
                PlayerActivity.this.audioManager = (AudioManager) context.getSystemService("audio");
                // The check reads the music stream, the same stream the volume bar and keys
                // change.
                if (PlayerActivity.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    if (PlayerActivity.this.volumeButton != null) {
                        PlayerActivity.this.volumeButton.setImageDrawable(PlayerActivity.this.getResources()
                                .getDrawable(R.drawable.music_volume_controller_mute));
                    }
                } else if (PlayerActivity.this.volumeButton != null) {
                    PlayerActivity.this.volumeButton.setImageDrawable(PlayerActivity.this.getResources()
                            .getDrawable(R.drawable.music_volume_controller_launch));
                }
            }
        }
    };
    /**
     * onResume adds the volume-changed action to this filter just before registering
     * volumeReceiver with it.
     */
    IntentFilter volumeFilter = new IntentFilter();
    /**
     * Local broadcast receiver for the update flag, registered in onResume and unregistered in
     * onStop. It ends a pending buy and turns the buy text back to white.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            PlayerActivity.this.buyPending = false;
            PlayerActivity.this.buyButton.setTextColor(Color.WHITE);
        }
    };

    // Whether the given list position is the song currently loaded in the player.
    private boolean isPlayingPosition(int position) {
        // Compares with the list the player holds, not with the songList field; the playlist rows
        // use this to mark the playing row.
        SongList current = app.player.getCurrentSongList();
        return current != null && current.getCurrentIndex() == position;
    }

    /**
     * Builds every view and listener in a fixed order. The volume popup view must exist before the
     * multi-window branch reads the volume bar out of it, and the cover pager and seek bar must
     * exist before playback callbacks start arriving after onResume.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both flags come from the saved state, so a recreated activity reopens its info panel and
        // keeps the loading state; a fresh start leaves both false.
        infoMode = bundle == null ? false : bundle.getBoolean("infoMode");
        loadingRequired = bundle == null ? false : bundle.getBoolean("isLoadingRequired");
        contextMenuHelper = new ContextMenuHelper(app, this);
        // Example: a short animation time of 200 ms gives 100 ms for each half of the flip, so a
        // whole flip takes 200 ms.
        flipDuration = getResources().getInteger(android.R.integer.config_shortAnimTime) / 2;
        setContentView(R.layout.player);
        // On multi-window devices the volume bar lives in a non-focusable popup window sized to
        // its content; elsewhere the inline bar from the layout is used.
        if (isMultiWindowSupported()) {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService("layout_inflater");
            if (volumePopupView == null) {
                volumePopupView = inflater.inflate(R.layout.pop_up_vertical_seekbar, null, false);
            }
            volumePopup = new PopupWindow(volumePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        } else {
            Log.e(TAG, "onCreate : Multi Window not supported ");
        }
        overridePendingTransition(R.anim.push_up_in, R.anim.hold);
        providerLogo = (ImageView) findViewById(R.id.seven_digital);
        // Provider logo URL from the preference store. The logo width in pixels is added as a
        // query parameter, so a width dimension of 120 px requests the URL followed by ?w=120, and
        // loadImage is told the width and height dimensions to scale to.
        String logoUrl = PreferenceStore.get("mSpot", "com.samsung.music.provider_logo", null);
        if (logoUrl != null && providerLogo != null) {
            String sizedUrl = logoUrl + "?w="
                    + getResources().getDimensionPixelSize(R.dimen.sevendigital_width_newlogo);
            BitmapDrawable drawable = app.imageCache.loadImage("PROVIDER_LOGO_ID", sizedUrl, false,
                    getResources().getDimensionPixelSize(R.dimen.sevendigital_width_newlogo),
                    getResources().getDimensionPixelSize(R.dimen.sevendigital_height_newlogo), false,
                    false, Bitmap.CompressFormat.PNG, null);
            providerLogo.setImageDrawable(drawable);
        }
        listContainer = findViewById(R.id.list_container);
        listHeader = (TextView) listContainer.findViewById(R.id.list_header);
        songListView = (ListView) listContainer.findViewById(android.R.id.list);
        // In landscape the right side consumes all touches and, when the list is not scrolling,
        // disables the song list; the adapter enables the list again when a touch scroll starts.
        if (app.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((FrameLayout) findViewById(R.id.rightside)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    if (PlayerActivity.this.listScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        PlayerActivity.this.songListView.setEnabled(false);
                    }
                    return true;
                }
            });
        }
        playerView = findViewById(R.id.player);
        volumeButton = (ImageView) findViewById(R.id.btn_volume_control);
        volumeButton.setOnTouchListener(this);
        // Hover texts and descriptions are only set when the platform supports hover tips and they
        // are switched on.
        if (HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            volumeButton.setContentDescription(app.context.getString(R.string.tts_volume_button));
            volumeHover = (PlayerHoverContainer) findViewById(R.id.volume_container);
            streamAudioManager = (AudioManager) getSystemService("audio");
            updateVolumeHover();
        }
        volumeButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        if (HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            closeButton.setContentDescription(app.context.getString(R.string.hover_minimize));
            closeHover = (PlayerHoverContainer) findViewById(R.id.close_container);
            HoverTipUtil.setHoverText(closeHover.getHoverView(), app.context.getString(R.string.hover_minimize));
        }
        // The activity's volume stream is the music stream, the same one every volume control in
        // this class reads and writes.
        audioManager = (AudioManager) getSystemService("audio");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        listButton = (ImageView) findViewById(R.id.list_button);
        listButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        listButton.setOnClickListener(this);
        // The background is kept and cleared here so that it only appears as a focus highlight
        // while the list is visible.
        listButtonBackground = listButton.getBackground();
        listButton.setBackgroundResource(0);
        listButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // The highlight needs both the list in front and focus on the button; any other
                // case clears the background.
                if (PlayerActivity.this.listContainer.getVisibility() == View.VISIBLE && hasFocus) {
                    view.setBackgroundDrawable(PlayerActivity.this.listButtonBackground);
                } else {
                    view.setBackgroundResource(0);
                }
            }
        });
        listButtonHover = (PlayerHoverContainer) findViewById(R.id.list_button_container);
        playerOptions2 = findViewById(R.id.player_options2);
        explicitView = findViewById(R.id.explicit);
        lyricsButton = findViewById(R.id.lyrics);
        lyricsViewer = (LyricsViewer) findViewById(R.id.lyrics_viewer);
        // The lyrics viewer stays hidden unless lyrics are enabled for the app.
        if (app.lyricsEnabled) {
            lyricsViewer.setVisibility(View.VISIBLE);
        }
        if (HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            infoHover = (PlayerHoverContainer) findViewById(R.id.info_container);
            addToHover = (PlayerHoverContainer) findViewById(R.id.add_to_container);
            tagHover = (PlayerHoverContainer) findViewById(R.id.tag_container);
            thumbsUpHover = (PlayerHoverContainer) findViewById(R.id.thumbs_up_container);
            thumbsDownHover = (PlayerHoverContainer) findViewById(R.id.thumbs_down_container);
            updateHoverLabels(isCurrentSongFavorite());
        }
        lyricsHover = (PlayerHoverContainer) findViewById(R.id.lyrics_container);
        // The lyrics viewer controls its button, the explicit marker and the lyrics hover
        // container itself.
        lyricsViewer.setLyricsButton(lyricsButton, explicitView, lyricsHover);
        // Opening or closing lyrics closes whichever info panel is in the way, station info for
        // radio and song info otherwise, and logs a click event for the current player type.
        lyricsViewer.setToggleListener(new LyricsViewer.ToggleListener() {
            @Override
            public final void onToggle() {
                if (PlayerActivity.this.isRadio()) {
                    if (PlayerActivity.this.isGenreRadio()) {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Genre/Buttons",
                                "Full Player Genre Radio Lyrics Click", null);
                    } else {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                                "Full Player Artist Radio Lyrics Click", null);
                    }
                    PlayerActivity.this.toggleStationInfo(false);
                } else {
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons",
                            "Full Player Standard Lyrics Click", null);
                    if (PlayerActivity.this.songInfoView != null
                            && PlayerActivity.this.songInfoView.getVisibility() == View.VISIBLE) {
                        PlayerActivity.this.songInfoView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        overlayView = findViewById(R.id.player_options1);
        tagButton = (ImageView) overlayView.findViewById(R.id.tag);
        addToButton = (ImageView) overlayView.findViewById(R.id.add_to);
        // The add-to button's context menu comes from onCreateContextMenu and is opened only by
        // showContextMenu in onClick, not by a long press.
        addToButton.setOnCreateContextMenuListener(this);
        addToButton.setLongClickable(false);
        infoButton = (ImageView) overlayView.findViewById(R.id.info);
        tagButton.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        playerOptions2 = findViewById(R.id.player_options2);
        buyButton = (TextView) playerOptions2.findViewById(R.id.buy);
        shuffleButton = (ImageView) playerOptions2.findViewById(R.id.shuffle);
        repeatButton = (ImageView) playerOptions2.findViewById(R.id.repeat);
        thumbsUpButton = (ImageView) playerOptions2.findViewById(R.id.thumbs_up);
        thumbsDownButton = (ImageView) playerOptions2.findViewById(R.id.thumbs_down);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        thumbsUpButton.setOnClickListener(this);
        thumbsDownButton.setOnClickListener(this);
        // The volume bar, its value label and its layout come from the popup view on multi-window
        // devices and from the activity layout otherwise; later code uses them the same way in
        // both cases.
        if (isMultiWindowSupported()) {
            volumeSeekBar = (VerticalSeekBar) volumePopupView.findViewById(R.id.verical_seek_bar);
            volumeValue = (TextView) volumePopupView.findViewById(R.id.volume_value);
            volumeLayout = (RelativeLayout) volumePopupView.findViewById(R.id.verical_seek_bar_layout);
        } else {
            volumeSeekBar = (VerticalSeekBar) findViewById(R.id.verical_seek_bar);
            volumeValue = (TextView) findViewById(R.id.volume_value);
            volumeLayout = (RelativeLayout) findViewById(R.id.verical_seek_bar_layout);
        }
        streamAudioManager = (AudioManager) getSystemService("audio");
        // The bar's range and level follow the music stream, e.g. a maximum of 15 with the current
        // level at 7.
        volumeSeekBar.setMaxLevel(streamAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setLevel(streamAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A no-op listener until the volume button or a volume key installs one that writes to the
        // stream.
        volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
            @Override
            public final void onStartTrackingTouch() {}

            @Override
            public final void onStopTrackingTouch(VerticalSeekBar bar) {}

            @Override
            public final void onProgressChanged(int level) {}
        });
        // The inline bar starts hidden; the volume button or the volume keys show it.
        if (volumeLayout.getVisibility() == View.VISIBLE) {
            volumeLayout.setVisibility(View.INVISIBLE);
        }
        songTitleView = (TextView) findViewById(R.id.song_title);
        artistNameView = (TextView) findViewById(R.id.artist_name);
        albumTitleView = (TextView) findViewById(R.id.album_title);
        albumTitleView.setOnClickListener(this);
        // A TextView marquee only scrolls while the view is selected, so the title is selected for
        // long names to scroll.
        songTitleView.setSelected(true);
        coverArtPager = (ViewPager) findViewById(R.id.cover_art);
        // The adapter reports page changes to this activity, which maps them to songs in
        // onPageSelected and plays the chosen one in run.
        coverArtAdapter = new PlayerActivity.CoverArtAdapter(coverArtPager);
        coverArtAdapter.setOnPageChangeListener(this);
        coverArtPager.setAdapter(coverArtAdapter);
        timeView = (TextView) findViewById(R.id.time);
        durationView = (TextView) findViewById(R.id.duration);
        bufferingView = (TextView) findViewById(R.id.tv_buffering);
        seekBar = (PlayerSeekBar) findViewById(R.id.progress_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // Every touch is passed on to the seek controller, and lifting or cancelling also tells it
        // the touch ended. Returning false leaves the SeekBar's own drag handling in place.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        PlayerActivity.this.seekController.onTouchEnd();
                        break;
                    default:
                        break;
                }
                PlayerActivity.this.seekController.onTouch(view, event);
                return false;
            }
        });
        // Left and right keys seek: the first key-down only sets keySeeking, further key-downs
        // while it is set seek to seekPosition, and the key-up clears the flag and seeks once
        // more. Other keys pass through unhandled.
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                                break;
                            }
                            if (PlayerActivity.this.keySeeking) {
                                PlayerActivity.this.app.player.seekTo(PlayerActivity.this.seekPosition);
                                break;
                            }
                            PlayerActivity.this.keySeeking = true;
                            break;
                        }
                    case KeyEvent.ACTION_UP:
                        {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                                break;
                            }
                            PlayerActivity.this.keySeeking = false;
                            PlayerActivity.this.app.player.seekTo(PlayerActivity.this.seekPosition);
                            break;
                        }
                    default:
                        break;
                }
                return false;
            }
        });
        // On hover-capable devices a popup above the seek bar shows the time under the pointer.
        if (HoverTipUtil.isSupported()) {
            HoverTipUtil.setPopupType(seekBar, 3);
            seekBar.setOnHoverListener(new View.OnHoverListener() {
                // popupSide records which background is on the popup (1 centre, 2 left, 3 right, 0
                // not set yet) so that updatePopup only swaps it on a change; maxProgress and
                // hoverProgress are in seek bar units.
                private int popupSide = 0;
                private int maxProgress = 0;
                private int hoverProgress = 0;
                private final View popupView = PlayerActivity.this.getLayoutInflater()
                        .inflate(R.layout.hover_seekbar_popup, null);

                // Places the time popup left, right or centred depending on where the pointer hovers.
                private void updatePopup(SeekBar bar, int progress) {
                    // Ratio of seek bar units to the song's actual duration, 1 when there is no
                    // song or the duration is 0; the edge zones below are scaled by it.
                    float ratio = 1.0F;
                    if (PlayerActivity.this.app.player.getCurrentSong() != null
                            && PlayerActivity.this.app.player.getCurrentSong().getActualDuration() != 0) {
                        ratio = (float) maxProgress / PlayerActivity.this.app.player.getCurrentSong().getActualDuration();
                    }
                    int offset;
                    // Before the popup has been laid out its width is 0, so a fixed offset is
                    // chosen by screen density; afterwards the offset is half the popup width
                    // minus 40, e.g. a 300 px popup gives 110.
                    if (popupView.getWidth() == 0) {
                        boolean xhdpi;
                        switch (PlayerActivity.this.getResources().getDisplayMetrics().densityDpi) {
                            case DisplayMetrics.DENSITY_XHIGH:
                                {
                                    Log.e(TAG, "******Note 2 Device********");
                                    xhdpi = true;
                                    break;
                                }
                            default:
                                xhdpi = false;
                                break;
                        }
                        if (xhdpi) {
                            offset = 64;
                        } else {
                            offset = 110;
                        }
                    } else {
                        offset = popupView.getWidth() / 2 - 40;
                    }
                    // Width of each edge zone in seconds before scaling: 40 in landscape, 70 in
                    // portrait.
                    int edge;
                    if (PlayerActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        edge = 40;
                    } else {
                        edge = 70;
                    }
                    // Example in portrait with a maximum of 240 and ratio 1: progress below 70
                    // takes the left background, above 170 the right one with the offset negated,
                    // and anything between is centred with no offset. At progress 0 the popup is
                    // hidden.
                    if (progress < edge * ratio) {
                        if (progress == 0) {
                            popupView.setVisibility(View.GONE);
                        } else {
                            popupView.setVisibility(View.VISIBLE);
                        }
                        // Returning early when the side has not changed skips resetting the
                        // popup's offset and content on every hover move.
                        if (popupSide == 2) {
                            return;
                        }
                        popupView.setBackgroundResource(R.drawable.hover_video_bg_l);
                        popupSide = 2;
                    } else if (progress > maxProgress - ratio * edge) {
                        if (popupView.getVisibility() == View.GONE) {
                            popupView.setVisibility(View.VISIBLE);
                        }
                        if (popupSide == 3) {
                            return;
                        }
                        popupView.setBackgroundResource(R.drawable.hover_video_bg_r);
                        popupSide = 3;
                        offset *= -1;
                    } else {
                        if (popupView.getVisibility() == View.GONE) {
                            popupView.setVisibility(View.VISIBLE);
                        }
                        if (popupSide == 1) {
                            return;
                        }
                        popupView.setBackgroundResource(R.drawable.hover_video_bg_c);
                        popupSide = 1;
                        offset = 0;
                    }
                    // Applies the horizontal offset with a fixed vertical offset of 50 and hands
                    // the popup view back to the hover popup.
                    HoverTipUtil.getPopup(bar).setPopupPosOffset(offset, 50);
                    popupView.invalidate();
                    HoverTipUtil.getPopup(bar).setContent(popupView);
                }

                // Maps the pointer x to seek bar units within the padded track, clamped to both
                // ends. Example: width 500, padding 20 on each side, x 250 and a maximum of 240
                // give 230 / 460 = 0.5, so 120.
                private void computeHoverProgress(MotionEvent event) {
                    int width = PlayerActivity.this.seekBar.getWidth();
                    int paddingLeft = PlayerActivity.this.seekBar.getPaddingLeft();
                    int paddingRight = PlayerActivity.this.seekBar.getPaddingRight();
                    int x = (int) event.getX();
                    hoverProgress = (int) ((x < paddingLeft ? 0.0F
                            : x > width - paddingRight ? 1.0F
                            : (float) (x - paddingLeft) / (width - paddingLeft - paddingRight)) * maxProgress);
                }

                // Returns false in every case, so the seek bar's own hover handling still runs
                // after this one.
                @Override
                public final boolean onHover(View view, MotionEvent event) {
                    // Only stylus and finger hovers show the time popup.
                    if ((MotionEvent.TOOL_TYPE_STYLUS == event.getToolType(0) || MotionEvent.TOOL_TYPE_FINGER == event.getToolType(0))
                            && PlayerActivity.this.gestureController != null
                            && PlayerActivity.this.gestureController.isHoverActive()) {
                        int action = event.getAction();
                        // On enter the maximum is read afresh and popupSide is reset, so the first
                        // updatePopup always sets a background.
                        if (action == MotionEvent.ACTION_HOVER_ENTER) {
                            maxProgress = PlayerActivity.this.seekBar.getMax();
                            computeHoverProgress(event);
                            PlayerSeekBar bar = PlayerActivity.this.seekBar;
                            int progress = hoverProgress;
                            popupSide = 0;
                            StringBuilder builder = new StringBuilder();
                            PlayerActivity.formatTime(progress, builder);
                            ((TextView) popupView).setText(builder);
                            updatePopup(bar, progress);
                        } else if (action == MotionEvent.ACTION_HOVER_MOVE) {
                            computeHoverProgress(event);
                            PlayerSeekBar bar = PlayerActivity.this.seekBar;
                            int progress = hoverProgress;
                            StringBuilder builder = new StringBuilder();
                            PlayerActivity.formatTime(progress, builder);
                            ((TextView) popupView).setText(builder);
                            updatePopup(bar, progress);
                            HoverTipUtil.getPopup(view).setHoveringPoint((int) event.getRawX(), (int) event.getRawY());
                            HoverTipUtil.getPopup(view).updateHoverPopup();
                        }
                    }
                    return false;
                }
            });
            // The method can be missing on some platforms; the error is caught and logged so
            // onCreate carries on.
            try {
                seekBar.getHoverPopupWindow().setInstanceOfProgressBar(true);
            } catch (NoSuchMethodError error) {
                Log.e(TAG, "onCreate : no such error " + error.toString());
            }
        }
        prevButton = findViewById(R.id.prev);
        playButton = (ImageView) findViewById(R.id.play);
        nextButton = (ImageView) findViewById(R.id.next);
        nextHover = (PlayerHoverContainer) findViewById(R.id.next_container);
        prevHover = (PlayerHoverContainer) findViewById(R.id.prev_container);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Click sounds are off for prev and next, whose skips come from the touch and key
        // listeners below.
        prevButton.setSoundEffectsEnabled(false);
        nextButton.setSoundEffectsEnabled(false);
        prevButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        {
                            if (PlayerActivity.this.pressRepeatTask != null) {
                                PlayerActivity.this.pressRepeatTask.cancelRepeat();
                            }
                            // Each key-down replaces any running repeat task with a new one for
                            // this button, started with argument 2; every way the touch can end
                            // cancels it.
                            PlayerActivity.this.pressRepeatTask = new MusicPlayer.PressRepeatTask();
                            PlayerActivity.this.pressRepeatTask.execute(PlayerActivity.this.app.context, view,
                                    Integer.valueOf(2));
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (PlayerActivity.this.pressRepeatTask != null) {
                            PlayerActivity.this.pressRepeatTask.cancelRepeat();
                        }
                        // A short tap skips back; a long press is handled by the repeat task.
                        if (event.getEventTime() - event.getDownTime() < 200L) {
                            // A press shorter than 200 ms counts as a tap and skips back; longer
                            // presses are left to the repeat task, e.g. a 150 ms touch skips while
                            // a 600 ms one does not.
                            PlayerActivity.this.app.player.previous(true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The same tap-or-hold logic for the Enter key. pressTime comes only from the first
        // key-down, since key repeats arrive with a repeat count above 0.
        prevButton.setOnKeyListener(new View.OnKeyListener() {
            private long pressTime = 0L;

            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            if (event.getRepeatCount() <= 0) {
                                pressTime = event.getEventTime();
                                if (PlayerActivity.this.pressRepeatTask != null) {
                                    PlayerActivity.this.pressRepeatTask.cancelRepeat();
                                }
                                PlayerActivity.this.pressRepeatTask = new MusicPlayer.PressRepeatTask();
                                PlayerActivity.this.pressRepeatTask.execute(PlayerActivity.this.app.context, view,
                                        Integer.valueOf(2));
                            }
                            break;
                        case KeyEvent.ACTION_UP:
                            if (PlayerActivity.this.pressRepeatTask != null) {
                                PlayerActivity.this.pressRepeatTask.cancelRepeat();
                            }
                            if (event.getEventTime() - pressTime < 200L) {
                                PlayerActivity.this.app.player.previous(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Press-and-hold on next works like prev, with argument 1 for the repeat task and next()
        // on a tap shorter than 200 ms.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        {
                            if (PlayerActivity.this.pressRepeatTask != null) {
                                PlayerActivity.this.pressRepeatTask.cancelRepeat();
                            }
                            PlayerActivity.this.pressRepeatTask = new MusicPlayer.PressRepeatTask();
                            PlayerActivity.this.pressRepeatTask.execute(PlayerActivity.this.app.context, view,
                                    Integer.valueOf(1));
                            break;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (PlayerActivity.this.pressRepeatTask != null) {
                            PlayerActivity.this.pressRepeatTask.cancelRepeat();
                        }
                        if (event.getEventTime() - event.getDownTime() < 200L) {
                            PlayerActivity.this.app.player.next();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Enter key on next, timed from the first key-down like the prev key listener.
        nextButton.setOnKeyListener(new View.OnKeyListener() {
            private long pressTime = 0L;

            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            if (event.getRepeatCount() <= 0) {
                                pressTime = event.getEventTime();
                                if (PlayerActivity.this.pressRepeatTask != null) {
                                    PlayerActivity.this.pressRepeatTask.cancelRepeat();
                                }
                                PlayerActivity.this.pressRepeatTask = new MusicPlayer.PressRepeatTask();
                                PlayerActivity.this.pressRepeatTask.execute(PlayerActivity.this.app.context, view,
                                        Integer.valueOf(1));
                            }
                            break;
                        case KeyEvent.ACTION_UP:
                            if (PlayerActivity.this.pressRepeatTask != null) {
                                PlayerActivity.this.pressRepeatTask.cancelRepeat();
                            }
                            if (event.getEventTime() - pressTime < 200L) {
                                PlayerActivity.this.app.player.next();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        // Sets the play button's hover popup type and gravity from fixed values.
        if (HoverTipUtil.isSupported()) {
            HoverTipUtil.setPopupType(playButton, 1);
            HoverTipUtil.getPopup(playButton).setPopupGravity(12337);
        }
        // The icons start from the player's current shuffle and repeat state; later changes
        // elsewhere arrive through the player_setting_changed message.
        MusicPlayer playback = app.player;
        setShuffleIcon(playback.isShuffleOn());
        setRepeatIcon(playback.getRepeatMode());
        // From here until onDestroy unregisters, client messages reach onClientMessage.
        ClientMessage.register(this);
        seekController = new SeekController(this, playerView);
        // The overlay with tag, add-to and info starts visible and fades out after
        // overlayHideDelay; tapping the cover toggles it again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                PlayerActivity.this.fadeView(PlayerActivity.this.overlayView, false);
            }
        }, overlayHideDelay);
        volumeHandler = new Handler();
        // Runs on the volume layout's queue, where every volume action reposts it 4000 ms ahead.
        hideVolumeRunnable = new Runnable() {
            @Override
            public final void run() {
                PlayerActivity.this.volumeLayout.setVisibility(View.GONE);
                int streamVolume = PlayerActivity.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                PlayerActivity.this.volumeButton.requestFocus();
                PlayerActivity.this.volumeButton.setImageResource(streamVolume <= 0 ? R.drawable.player_mute
                        : R.drawable.player_volume);
            }
        };
        // Gesture control forwards recognised gestures to the player, and only while the player
        // reports gestures as enabled. onWindowFocusChanged and the play/pause state pause and
        // resume it.
        gestureController = new GestureController(this, getClass().getSimpleName(), 1);
        gestureController.setGestureListener(new GestureController.GestureListener() {
            @Override
            public final void onGesture(GestureController.Gesture gesture) {
                PlayerActivity.this.app.player.onGesture(gesture);
            }
        });
        gestureController.setEnableCondition(new GestureController.Condition() {
            @Override
            public final boolean isAllowed() {
                return PlayerActivity.this.app.player.isGestureEnabled();
            }
        });
        topLineHandler = new Handler();
        topLineRunnable = new Runnable() {
            @Override
            public final void run() {
                // The frame is looked up when the runnable runs, so a layout without it is skipped
                // quietly.
                FrameLayout layout = (FrameLayout) PlayerActivity.this.findViewById(R.id.top_line);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        };
        // The top line appears 100 ms after creation.
        topLineHandler.postDelayed(topLineRunnable, 100L);
        // The volume icon starts as mute when the music stream is at level 0, regular otherwise.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeButton.setImageResource(streamVolume <= 0 ? R.drawable.player_mute : R.drawable.player_volume);
        // Reopens the info panel that was open before recreation: station history for radio, song
        // info without animation otherwise.
        if (infoMode) {
            if (isRadio()) {
                refreshStationHistory();
                toggleStationInfo(true);
            } else {
                showSongInfo(true, true);
            }
        }
        // The loading view shows only when a buy left loadingRequired set and purchases are
        // enabled.
        View loadingView = findViewById(R.id.page_loading);
        if (loadingRequired && purchaseEnabled) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // Seeds the seek bar's range from the current song before the first duration callback
        // arrives.
        if (app.player.getCurrentSong() != null) {
            seekBar.setMax(app.player.getCurrentSong().getPlayableDuration());
        }
    }

    private boolean isMultiWindowSupported() {
        // Checks a system feature flag for multi-window through the package manager; without a
        // manager it reports false.
        PackageManager packageManager = getPackageManager();
        return packageManager != null ? packageManager.hasSystemFeature("com.sec.feature.multiwindow") : false;
    }

    @Override
    protected void onStop() {
        // Undoes the update receiver registration made in onResume and hides the loading view, so
        // it is not showing on return.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(updateReceiver);
        }
        View loadingView = findViewById(R.id.page_loading);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        super.onStop();
    }

    // Swallows touches that arrive right after the activity was resumed.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: resumed at uptime 10,000 ms with the 500 ms guard, every touch event timed
        // before 10,500 ms is reported as handled and never reaches the views.
        return event.getEventTime() < resumeTime + touchGuardDelay ? true : super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Builds one of two menus: for the add-to button outside radio, the add-to-playlist menu
        // of the current song; for anything else, the song menu of the playlist row that was
        // long-pressed.
        if (songList == null) {
            Log.e(TAG, "onCreateContextMenu mCurrentSonglist is null", new Throwable().fillInStackTrace());
        } else if (view == addToButton && !isRadio()) {
            AriaSong song = null;
            // The current index is -1 when nothing is selected; then no song is looked up and only
            // an error is logged.
            int currentIndex = songList.getCurrentIndex();
            if (currentIndex != -1) {
                song = songList.getSongAt(currentIndex);
            }
            if (song != null && song.canAddToPlaylist()) {
                app.playlistManager.createAddToPlaylistMenu(menu, info, currentIndex);
            } else {
                Log.e(TAG, "onCreateContextMenu : song is null or can not add To playlist");
            }
        } else {
            try {
                // Playlist rows carry a SongRowBinder.ViewHolder tag holding their position; the
                // adapter registers each row for context menus.
                SongRowBinder.ViewHolder tag = (SongRowBinder.ViewHolder) view.getTag();
                AriaSong song = songList.getSongAt(tag.position);
                // Songs can be edited only outside smart lists: a smart playlist source, or a
                // smart query when the source is not a playlist, turns editing off.
                boolean editable = songList.getSource() instanceof AriaPlaylist
                        ? !((AriaPlaylist) songList.getSource()).isSmart()
                        : !(songList.getQuery() instanceof SmartSongQuery);
                contextMenuHelper.createSongMenu(menu, info, song, editable);
                // The row position travels on each item's intent, since the menu info does not
                // carry it; onContextItemSelected reads it back.
                Intent intent = new Intent();
                intent.putExtra("com.samsung.music.context_menu_info_position", tag.position);
                int size = menu.size();
                for (int index = 0; index < size; index++) {
                    menu.getItem(index).setIntent(intent);
                }
            } catch (IMusicDb.MusicDbException e) {
                Log.e(TAG, "Error in creating playlist song context menu", e);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns true only when a row position was recovered, the song exists and the helper
        // handled the item; every other path logs and returns false.
        Intent intent = item.getIntent();
        int position;
        if (intent != null) {
            position = intent.getIntExtra("com.samsung.music.context_menu_info_position", -1);
            // Submenu items get their own intent with the same position, so a later selection
            // inside the submenu can still find its row.
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                Intent subIntent = new Intent();
                subIntent.putExtra("com.samsung.music.context_menu_info_position", position);
                int size = subMenu.size();
                for (int index = 0; index < size; index++) {
                    subMenu.getItem(index).setIntent(subIntent);
                }
            }
        } else {
            position = -1;
        }
        if (position != -1) {
            AriaSong song;
            if (songList != null) {
                song = songList.getSongAt(position);
            } else {
                song = null;
            }
            if (song != null) {
                try {
                    return contextMenuHelper.onSongMenuItemSelected(item, song, position);
                } catch (IMusicDb.MusicDbException e) {
                    app.navigator.handleError("onContextItemSelected", e);
                    return false;
                }
            }
            Log.e(TAG, "onContextItemSelected : song is null!!");
        }
        Log.e(TAG, "Error creating context menu", new Throwable().fillInStackTrace());
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The options helper decides which items of the player menu are shown for this activity.
        app.optionsMenuHelper.prepareMenu(menu, this);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Offline availability is handled by the options helper for the current song; the
            // sharing item shows a help dialog and logs the click; anything else goes to the
            // superclass.
            case R.id.make_song_available_offline:
                handled = app.optionsMenuHelper.onItemSelected(this, item, getCurrentSong());
                break;
            case R.id.option_s_beam_share:
                new SBeamHelpDialog().show(getFragmentManager(), "abeam_help");
                WebtrendsUtil.logMenuItemClick("/MusicHub/FullPlayer/Standard/MenuButton",
                        "Full Player Hard Menu Item Click", item);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void trackScreenView() {
        // Sends a screen view event with the song title. For radio the artist line holds the
        // station name and the album line the artist and album, and genre radio gets its own page
        // name; other songs send artist and album.
        HashMap map = new HashMap<>(3);
        map.put("SongTitle", songTitleView.getText().toString());
        if (isRadio()) {
            map.put("StationName", artistNameView.getText().toString());
            map.put("ArtistAndAlbumName", albumTitleView.getText().toString());
            if (isGenreRadio()) {
                WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Radio/Genre", "Full Player Genre Radio View",
                        WebtrendsUtil.MusicCategory.RADIO, map);
            } else {
                WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Radio/Artist", "Full Player Artist Radio View",
                        WebtrendsUtil.MusicCategory.RADIO, map);
            }
        } else {
            map.put("ArtistName", artistNameView.getText().toString());
            map.put("AlbumTitle", albumTitleView.getText().toString());
            WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Standard", "Full Player Standard View",
                    WebtrendsUtil.MusicCategory.PLAY, map);
        }
    }

    @Override
    protected void onResume() {
        // Pairs with onPause: the volume receiver, the download row binder and the playback
        // listener are registered here and removed there.
        super.onResume();
        if (volumeFilter != null) {
            volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            registerReceiver(volumeReceiver, volumeFilter);
        }
        if (playlistAdapter != null) {
            // The row binder goes back to the download tracker so playlist rows see download
            // changes again, then the rows are refreshed.
            app.downloadTracker.addRowBinder(playlistAdapter.rowBinder);
            if (playlistAdapter.rowBinder != null) {
                SongRowBinder binder = playlistAdapter.rowBinder;
                app.player.isShuffleOn();
                binder.refresh();
            }
        }
        // A pending buy never survives leaving and returning to the activity.
        buyPending = false;
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(updateReceiver, new IntentFilter("com.samsung.update_flag"));
        }
        CurrentMedia source = app.playbackSource;
        // Removing before adding keeps a single registration of this activity as a playback
        // listener.
        source.removeListener(this);
        source.addListener(this);
        if (coverArtAdapter != null) {
            // The page listener cleared in onPause is restored, so swipes play songs again.
            coverArtAdapter.setOnPageChangeListener(this);
        }
        trackScreenView();
        // Starts the touch guard window checked by dispatchTouchEvent.
        resumeTime = SystemClock.uptimeMillis();
        setShuffleIcon(app.player.isShuffleOn());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gestures are only watched while the window has focus.
        super.onWindowFocusChanged(hasFocus);
        if (gestureController != null) {
            if (hasFocus) {
                gestureController.resume();
            } else {
                gestureController.pause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The same restore as in onCreate, for state handed back after creation.
        infoMode = bundle != null ? bundle.getBoolean("infoMode") : false;
        loadingRequired = bundle != null ? bundle.getBoolean("isLoadingRequired") : false;
    }

    @Override
    protected void onPause() {
        // Detaches from everything onResume attached, so no callbacks reach a paused activity.
        super.onPause();
        if (playlistAdapter != null) {
            app.downloadTracker.removeRowBinder(playlistAdapter.rowBinder);
        }
        app.playbackSource.removeListener(this);
        if (coverArtAdapter != null) {
            // Without a page listener, swipes while paused do not arm pageHandler.
            coverArtAdapter.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
        }
        try {
            unregisterReceiver(volumeReceiver);
        } catch (IllegalArgumentException e) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // only that case is swallowed, and any other message is thrown again.
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }
    }

    private void setupPlaylist() {
        // Creates the list adapter and wires it as item click and scroll listener of the list,
        // then registers its row binder for download updates.
        playlistAdapter = new PlaylistAdapter(app, LayoutInflater.from(this));
        songListView.setAdapter(playlistAdapter);
        songListView.setOnItemClickListener(playlistAdapter);
        songListView.setOnScrollListener(playlistAdapter);
        app.downloadTracker.addRowBinder(playlistAdapter.rowBinder);
        if (songList != null) {
            // Scrolls so the current song sits 100 px below the top of the list and takes its
            // cover for the list button.
            songListView.setSelectionFromTop(songList.getCurrentIndex(), 100);
            updateListCover(songList.getCurrentIndex());
        }
    }

    private void updateListCover(int position) {
        // Uses the song's cover, or the default cover when the song or its cover is missing, and
        // shows it on the list button only while the player view is hidden. songList must be
        // non-null here.
        AriaSong song = songList.getSongAt(position);
        if (song != null && getSongCover(song) != null) {
            currentCover = getSongCover(song);
        } else {
            currentCover = defaultCover();
        }
        if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
            listButton.setImageDrawable(currentCover);
            listButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the lyrics viewer, gesture control and seek controller, stops listening for
        // playback and client messages, and frees view backgrounds.
        super.onDestroy();
        if (lyricsViewer != null) {
            lyricsViewer.release();
        }
        if (gestureController != null) {
            gestureController.release();
            gestureController = null;
        }
        app.playbackSource.removeListener(this);
        ClientMessage.unregister(this);
        // Radio cancels a pending history request; other lists store whether the player view or
        // the list was in front, read back by onNowPlaying on the next start.
        if (isRadio()) {
            if (epgTask != null) {
                epgTask.cancel();
                epgTask = null;
            }
        } else {
            PreferenceStore.put("mSpot", "com.samsung.music.PlayerActivity.show_player_view",
                    playerView.getVisibility() == View.VISIBLE);
        }
        if (pageHandler != null) {
            // Drops a pending run, so no song change fires after destruction.
            pageHandler.removeCallbacks(this);
        }
        unbindViews(findViewById(R.id.rootView));
        if (seekController != null) {
            seekController.release();
            seekController = null;
        }
        // A popup window still on screen is dismissed.
        if (isMultiWindowSupported() && volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
            volumePopup.setFocusable(false);
        }
    }

    // Detaches background drawables and removes children so the view tree can be collected.
    private void unbindViews(View view) {
        // Clearing the drawable callback breaks the drawable's reference back to its view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                unbindViews(((ViewGroup) view).getChildAt(index));
            }
            // AdapterView does not support removeAllViews and throws, so its children are left in
            // place.
            if (!(view instanceof AdapterView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Example: two finishes 300 ms apart play the exit animation once, while one 900 ms later
        // plays it again. lastFinishTime starts at -1, so the first finish always plays it.
        synchronized (finishLock) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastFinishTime > 800L) {
                overridePendingTransition(R.anim.hold, R.anim.push_down_out);
                lastFinishTime = currentTimeMillis;
            }
        }
    }

    @Override
    public final int coverSize() {
        return app.imageCache.getCoverSize();
    }

    @Override
    public final BitmapDrawable defaultCover() {
        // Radio gets the artist radio cover when the list is an artist RadioModel and the general
        // radio cover otherwise; other lists get the default song cover.
        return isRadio()
                ? songList != null && songList instanceof RadioModel && RadioModel.TYPE_ARTIST == ((RadioModel) songList).getRadioType()
                        ? app.imageCache.getArtistRadioCover() : app.imageCache.getRadioCover()
                : app.imageCache.getDefaultCover();
    }

    @Override
    public final boolean isPlayerVisible() {
        return playerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void setCoverArtForPage(String coverArtId, BitmapDrawable drawable) {
        // Only acts for radio, where the pager holds a single page; it retags and redraws that
        // page. Other lists ignore the call.
        if (isRadio()) {
            ImageSwitcher page = (ImageSwitcher) coverArtPager.getChildAt(0);
            if (page != null) {
                page.setTag(coverArtId);
                page.setImageDrawable(drawable);
            }
        }
    }

    private BitmapDrawable getSongCover(AriaSong song) {
        int size = coverSize();
        // Returns null when the cover size is not positive; callers then fall back to
        // defaultCover.
        return size > 0 ? app.imageCache.getCover(song, size, size, false, defaultCover()) : null;
    }

    @Override
    public final void onNowPlaying(WidgetRenderer.WidgetState state) {
        // Called on each playback state change. The list counts as changed when the state's track
        // is not equal to songList; a null state or track only causes a reload when no list was
        // set yet.
        boolean listChanged = state != null && state.track != null && !state.track.equals(songList);
        boolean reload = songList == null || listChanged;
        if (reload) {
            if (state != null && state.track != null) {
                songList = state.track;
            } else {
                songList = null;
            }
            // On reload everything that depends on the list is rebuilt: cover pages, seek bar
            // mode, button set, favorite flags and, for songs, the list view.
            coverArtAdapter.refresh();
            // Radio streams cannot be seeked, so seeking is disabled and the thumb drawable is the
            // invisible one.
            boolean seekable = songList != null && !songList.isRadio();
            seekBar.setSeekEnabled(seekable);
            seekBar.setThumb(getResources().getDrawable(seekable ? R.drawable.player_progress_thumb
                    : R.drawable.player_progress_thumb_invisible));
            songFavorite = isCurrentSongFavorite();
            if (isRadio()) {
                RadioStation station = getCurrentStation();
                // Starts one history request per station, for station types other than 109 with an
                // id, and only while none is running; the answer comes back as epg_fetched or
                // epg_error.
                if (station.getType() != 109 && epgTask == null) {
                    String stationId = station.getId();
                    if (stationId != null) {
                        epgTask = new EpgFetchTask(app, this, R.message.epg_fetched, R.message.epg_error,
                                new String[]{stationId}, 5);
                        DataRequests.submit(epgTask.getRequest(), epgTask, false);
                    }
                }
                // Radio has no shuffle or repeat, shows thumbs only for artist radio, and hides
                // the list button and its hover container.
                shuffleButton.setVisibility(View.GONE);
                repeatButton.setVisibility(View.GONE);
                if (songList != null && songList instanceof RadioModel
                        && RadioModel.TYPE_ARTIST == ((RadioModel) songList).getRadioType()) {
                    thumbsUpButton.setVisibility(View.VISIBLE);
                    thumbsDownButton.setVisibility(View.VISIBLE);
                } else {
                    thumbsUpButton.setVisibility(View.GONE);
                    thumbsDownButton.setVisibility(View.GONE);
                }
                listButton.setVisibility(View.INVISIBLE);
                listButtonHover.setVisibility(View.INVISIBLE);
                FavoriteStations favorites = app.radioManager.getFavoriteStations();
                RadioStation currentStation = getCurrentStation();
                // The station counts as favorite when the favorites contain the node found for it.
                stationFavorite = currentStation != null && favorites.contains(favorites.findNode(currentStation));
            } else {
                shuffleButton.setVisibility(View.VISIBLE);
                repeatButton.setVisibility(View.VISIBLE);
                thumbsUpButton.setVisibility(View.GONE);
                thumbsDownButton.setVisibility(View.GONE);
                // Songs reopen in list mode when the stored choice says the player view was
                // hidden; the stored default is the player view.
                if (!(showPlayerView = PreferenceStore.get("mSpot",
                        "com.samsung.music.PlayerActivity.show_player_view", true))) {
                    playerView.setVisibility(View.INVISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                    setupPlaylist();
                    listButton.setImageDrawable(currentCover);
                    listButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                listButtonHover.setVisibility(View.VISIBLE);
                listButton.setVisibility(View.VISIBLE);
            }
        }
        if (isRadio()) {
            // Thumbs down was disabled by a block click and is enabled again by the next state.
            thumbsDownButton.setEnabled(true);
        } else if (songList != null) {
            // Moves the pager to the current song, animated only when the list did not just
            // reload.
            coverArtAdapter.selectSong(songList.getCurrentIndex(), !reload);
        }
        if (state == null) {
            Log.w(TAG, "nowPlaying = null ");
        } else {
            songTitleView.setText(state.songTitle);
            // Radio puts the headline in the artist line and "artist | album" in the album line,
            // clearing it when there is no song title. Other lists show artist and album, or the
            // headline when no song title is given.
            if (isRadio()) {
                artistNameView.setText(state.headline);
                if (albumTitleView != null) {
                    if (state.songTitle == null) {
                        albumTitleView.setText(null);
                    } else {
                        albumTitleView.setText(state.artistName + " | " + state.albumTitle);
                    }
                }
            } else {
                artistNameView.setText(state.artistName);
                if (albumTitleView != null) {
                    if (state.songTitle == null) {
                        albumTitleView.setText(state.headline);
                    } else {
                        albumTitleView.setText(state.albumTitle);
                    }
                }
            }
        }
        if (songList != null) {
            if (isRadio()) {
                // For radio the add-to button is the station favorite toggle, so its icon follows
                // stationFavorite.
                addToButton.setImageResource(stationFavorite ? R.drawable.player_fav_station_on
                        : R.drawable.player_fav_station_off);
            } else {
                addToButton.setImageResource(R.drawable.player_add_to);
            }
        }
        setFavoriteIcon(isCurrentSongFavorite());
        AriaSong song = getCurrentSong();
        // The buy button is first hidden and unwired, then shown only for an unpurchased preview
        // while no subscription is active.
        buyButton.setOnClickListener(null);
        buyButton.setVisibility(View.GONE);
        if (song != null && song.isPreview() && !app.subscription.isActive()) {
            AriaSong previewSong = getCurrentSong();
            if (previewSong instanceof CatalogSong) {
                buyButton.setTag(null);
                // The buy color marks a buy in progress: loading required, purchases enabled and
                // signed in. In any other case the text is white.
                if (loadingRequired && purchaseEnabled && app.account.isSignedIn()) {
                    buyButton.setTextColor(app.context.getResources().getColor(R.color.buyTextColor));
                } else {
                    buyButton.setTextColor(Color.WHITE);
                }
                buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.0F);
                buyButton.setBackgroundColor(Color.TRANSPARENT);
                String priceText = ((CatalogSong) previewSong).priceText;
                buyButton.setText(priceText);
                // A price hides the lyrics button.
                if (priceText != null && !priceText.isEmpty()) {
                    lyricsButton.setVisibility(View.INVISIBLE);
                }
            }
            // Previews hide the tag and add-to buttons, which other songs show.
            tagButton.setVisibility(View.GONE);
            addToButton.setVisibility(View.INVISIBLE);
            if (!song.isPurchased() && buyButton.getText() != "") {
                buyButton.setOnClickListener(this);
                buyButton.setVisibility(View.VISIBLE);
            }
        } else {
            tagButton.setVisibility(View.VISIBLE);
            addToButton.setVisibility(View.VISIBLE);
        }
        AriaSong currentSong = getCurrentSong();
        if (currentSong != null) {
            // Example: index 2 in a list of 10 fills the songs string with 3 and 10; a one-song
            // list uses the singular string.
            int count = songList.getSize();
            if (count > 1) {
                listHeader.setText(String.format(getString(R.string.player_songs),
                        Integer.valueOf(songList.getCurrentIndex() + 1), Integer.valueOf(count)));
            } else {
                listHeader.setText(R.string.player_song);
            }
            if (isRadio()) {
                if (stationInfoContainer != null && stationInfoContainer.getVisibility() == View.VISIBLE) {
                    refreshStationHistory();
                }
                // The thumbs-up icon follows the source's liked state.
                ThumbsRatedMedia radio = (ThumbsRatedMedia) app.playbackSource;
                thumbsUpButton.setImageResource(radio.isLiked() ? R.drawable.player_thumbs_up_on
                        : R.drawable.player_thumbs_up_off);
            }
            // The provider logo fades in for catalog and rplaylist songs and out for other songs,
            // only when its visibility actually has to change.
            if (!(currentSong instanceof CatalogSong) && !(currentSong instanceof AriaRplaylistSong)) {
                if (providerLogo.getVisibility() == View.VISIBLE) {
                    fadeView(providerLogo, false);
                }
            } else if (providerLogo.getVisibility() != View.VISIBLE) {
                fadeView(providerLogo, true);
            }
            updateHoverHints();
            if (albumTitleView != null && state != null) {
                if (state.songTitle == null) {
                    listButtonDescription = state.headline;
                } else {
                    listButtonDescription = state.albumTitle;
                }
                // The list button description follows the song, using the album title or, without
                // a song title, the headline.
                updateListButtonDescription(listButtonDescription);
            }
            // An open song info panel is filled again for the new song, without fading.
            if (songInfoView != null && songInfoView.getVisibility() == View.VISIBLE) {
                showSongInfo(true, false);
            }
            if (!isRadio()) {
                // For songs the list button's cover follows the current index.
                updateListCover(songList.getCurrentIndex());
            }
        } else {
            // With no current song the header is cleared and the overlay hidden.
            listHeader.setText(null);
            overlayView.setVisibility(View.INVISIBLE);
        }
        if (lyricsViewer != null) {
            lyricsViewer.updateSongInfo(currentSong);
            coverArtAdapter.refresh();
            // Lyrics react only while the player view is in front.
            lyricsViewer.setEnabled(playerView.getVisibility() == View.VISIBLE);
        }
    }

    public final AriaSong getCurrentSong() {
        return songList != null ? songList.getCurrentSong() : null;
    }

    private boolean isCurrentSongFavorite() {
        return isSongFavorite(getCurrentSong());
    }

    private boolean isSongFavorite(AriaSong song) {
        // Database errors are logged and treated as not starred, and a null song is never starred.
        if (song != null) {
            try {
                return app.musicDb.isStarred(song);
            } catch (IMusicDb.MusicDbException e) {
                Log.e(TAG, "", e);
            }
        }
        return false;
    }

    private void showSongInfo(boolean show, boolean animate) {
        // Logs the details view event on each call, then either fills and fades in the panel or
        // fades it out when it is visible. The panel is inflated from its stub on first show and
        // kept afterwards.
        HashMap map = new HashMap<>(1);
        map.put("SongTitle", songTitleView.getText().toString());
        WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Standard/SongDetails", "Full Player Standard Song Details View",
                WebtrendsUtil.MusicCategory.PLAY, map);
        if (show) {
            if (songInfoView == null) {
                songInfoView = ((ViewStub) findViewById(R.id.song_info_stub)).inflate();
                songInfoLayout = (RelativeLayout) songInfoView.findViewById(R.id.song_info_player_layout);
                songInfoTitle = (TextView) songInfoView.findViewById(R.id.song_title_text_value);
                songInfoArtist = (TextView) songInfoView.findViewById(R.id.song_artist_text_value);
                songInfoAlbum = (TextView) songInfoView.findViewById(R.id.song_album_text_value);
                songInfoGenre = (TextView) songInfoView.findViewById(R.id.song_genre_text_value);
                songInfoTrackNo = (TextView) songInfoView.findViewById(R.id.song_track_no_text_value);
                songInfoLength = (TextView) songInfoView.findViewById(R.id.song_track_length_text_value);
                songInfoFormat = (TextView) songInfoView.findViewById(R.id.song_format_text_value);
                songInfoFormatLabel = (TextView) songInfoView.findViewById(R.id.song_format_text);
                songInfoGenreLabel = (TextView) songInfoView.findViewById(R.id.song_genre_text);
                songInfoSizeLabel = (TextView) songInfoView.findViewById(R.id.song_size_text);
                songInfoLocationLabel = (TextView) songInfoView.findViewById(R.id.song_location_text);
                songInfoSize = (TextView) songInfoView.findViewById(R.id.song_size_text_value);
                songInfoLocation = (TextView) songInfoView.findViewById(R.id.song_location_text_value);
            }
            new StringBuilder();
            AriaSong song = getCurrentSong();
            if (song != null) {
                songInfoTitle.setText(song.songTitle);
                songInfoArtist.setText(song.albumArtist);
                songInfoAlbum.setText(song.albumTitle);
                // Track numbers of 0 or below leave the field as it was.
                if (song.track > 0) {
                    songInfoTrackNo.setText(Integer.toString(song.track));
                }
                if (song.getActualDuration() != 0) {
                    // The length is copied from the duration label rather than formatted again.
                    songInfoLength.setText(durationView.getText());
                }
                if (song instanceof CatalogSong) {
                    // Catalog songs load their download state first, so the state checks below see
                    // it.
                    try {
                        ((CatalogSong) song).loadSongState(app.downloadTracker, app.musicDb);
                    } catch (IMusicDb.MusicDbException e) {
                        Log.e(TAG, "playCurrentSonglist: error loading CatalogSong state", e);
                    }
                }
                if (song.genre != null && !song.genre.equals("")) {
                    songInfoGenreLabel.setText(getString(R.string.song_info_genre));
                    songInfoGenre.setText(song.genre);
                }
                // The format, size and location rows are filled only for downloaded files with a
                // non-empty path.
                if (song.state > 256 && song.isPurchased() || song.state >= 512) {
                    String path = app.downloadTracker.getFilePath(song);
                    if (path != null && !path.equals("")) {
                        String format = DownloadStateTracker.getFormat(path);
                        if (format != null) {
                            songInfoFormatLabel.setText(getString(R.string.song_info_format));
                        }
                        songInfoFormat.setText(format);
                        long fileSize = app.downloadTracker.getFileSize(song);
                        if (fileSize > 0L) {
                            songInfoSizeLabel.setText(getString(R.string.song_info_size));
                            // Integer division by 1048576 gives whole megabytes, e.g. a 5,500,000
                            // byte file shows 5.
                            songInfoSize.setText(fileSize / 1048576L + getString(R.string.song_info_filesize_inmb));
                        }
                        songInfoLocationLabel.setText(getString(R.string.song_info_location));
                        songInfoLocation.setText(path);
                    }
                }
                if (song instanceof CatalogSong && ((CatalogSong) song).releaseDate != null) {
                    // A release date takes over the genre row, replacing a genre shown above.
                    songInfoGenreLabel.setText(getString(R.string.song_info_recordingdate));
                    songInfoGenre.setText(((CatalogSong) song).releaseDate);
                }
                // For cloud and catalog songs the format, size and location rows are reused for
                // audio type, storage and audio quality.
                if (song.isMSpotCloudSong() || song.state == AriaSong.CATALOG_SONG_INIT || song.hasFeature(AriaSong.FEATURE_CATALOG)) {
                    String formatName = AudioFormatUtil.getFormatName(song);
                    if (formatName != null && !formatName.equals("")) {
                        songInfoFormatLabel.setText(getString(R.string.song_info_type));
                        songInfoFormat.setText(formatName);
                    }
                    // States from IN_MY_CLOUD up to but not including ON_MY_PHONE show as not
                    // offline; all other states show as offline.
                    String storage = song.state >= AriaSong.IN_MY_CLOUD && song.state < AriaSong.ON_MY_PHONE
                            ? getString(R.string.song_info_storage_notoffline)
                            : getString(R.string.song_info_storage_offline);
                    songInfoSizeLabel.setText(getString(R.string.song_info_storage));
                    songInfoSize.setText(storage);
                    String quality = song.hasFeature(AriaSong.FEATURE_HIGH_QUALITY)
                            ? getString(R.string.song_info_audio_quality_high)
                            : getString(R.string.song_info_audio_quality_standard);
                    songInfoLocationLabel.setText(getString(R.string.song_info_audioquality));
                    songInfoLocation.setText(quality);
                }
            } else {
                Log.e(TAG, "showSongInfo : Song is null", new Throwable().fillInStackTrace());
            }
            // Tapping the panel closes it through onClick.
            songInfoLayout.setOnClickListener(this);
            if (animate) {
                fadeView(songInfoView, true);
            }
        } else if (songInfoView != null && songInfoView.getVisibility() == View.VISIBLE) {
            fadeView(songInfoView, false);
        }
    }

    @Override
    public final void updatePrevNext(boolean hasPrevious, boolean hasSongs, boolean hasNext) {
        // When the source reports no songs the player closes. Otherwise each button hides when
        // there is nowhere to go, and next uses the radio icon when only forward is possible.
        if (hasSongs) {
            prevButton.setVisibility(hasPrevious ? View.VISIBLE : View.INVISIBLE);
            nextButton.setVisibility(!hasNext ? View.INVISIBLE : View.VISIBLE);
            if (!hasPrevious && hasNext) {
                nextButton.setImageDrawable(getResources().getDrawable(R.drawable.player_radio_next));
            } else {
                nextButton.setImageDrawable(getResources().getDrawable(R.drawable.player_next));
            }
        } else {
            finish();
        }
    }

    @Override
    public final void updatePlayPauseButton(boolean showPlay, boolean showPause, boolean showStop) {
        // The first true flag wins: play, then pause, then stop. Gestures are paused while the
        // play icon shows and resumed otherwise.
        if (showPlay) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
            playButton.setContentDescription(getText(R.string.tts_play_button));
            if (gestureController != null) {
                gestureController.pause();
            }
        } else if (showPause) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            playButton.setContentDescription(getText(R.string.tts_pause_button));
            if (gestureController != null) {
                gestureController.resume();
            }
        } else if (showStop) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.player_stop));
            playButton.setContentDescription(getText(R.string.tts_stop_button));
            if (gestureController != null) {
                gestureController.resume();
            }
        }
    }

    @Override
    public final void refreshPlayback(boolean buffering) {
        // Shows or hides the buffering label and refreshes the playlist rows so the playing row
        // stays marked.
        showBuffering(buffering);
        if (playlistAdapter != null) {
            SongRowBinder binder = playlistAdapter.rowBinder;
            app.player.isShuffleOn();
            binder.refresh();
        }
    }

    @Override
    public final void onPlaybackEventIgnored(boolean value) {}

    @Override
    public final void onBufferProgress(int percent) {
        // Example: a maximum of 240 with 50 percent buffered gives a secondary progress of 120.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    @Override
    public final void onPlaybackPosition(int seconds) {
        // Skipped while the user drags the thumb. Positions past the maximum are clamped, e.g. 250
        // with a maximum of 240 shows 240.
        if (!trackingTouch) {
            int max = seekBar.getMax();
            if (seconds > max) {
                seconds = max;
            }
            seekBar.setProgress(seconds);
            formatTime(seconds, timeBuilder);
            timeView.setText(timeBuilder);
            timeBuilder.setLength(0);
        }
    }

    @Override
    public final void onDurationChanged(int seconds) {
        // Negative durations become 0, and a 0 duration shows the zero time string in both labels.
        int max = Math.max(0, seconds);
        seekBar.setMax(max);
        if (max > 0) {
            formatTime(Math.max(0, max), timeBuilder);
            durationView.setText(timeBuilder);
            timeBuilder.setLength(0);
        } else {
            String zeroTime = app.context.getString(R.string.zero_time);
            durationView.setText(zeroTime);
            timeView.setText(zeroTime);
        }
    }

    private static void formatTime(int seconds, StringBuilder builder) {
        // Appends nothing for negative input. Example: 3725 seconds gives 1 hour with 125 left, 2
        // minutes and 5 seconds, so 1:02:05; 125 seconds gives 02:05.
        if (seconds >= 0) {
            int hours = seconds / 3600;
            int remainder = seconds - hours * 3600;
            int minutes = remainder / 60;
            int secs = remainder - minutes * 60;
            if (hours > 0) {
                builder.append(String.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                        Integer.valueOf(secs)));
            } else {
                builder.append(String.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(secs)));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Both flags are what onCreate and onRestoreInstanceState read back.
        bundle.putBoolean("infoMode", infoMode);
        bundle.putBoolean("isLoadingRequired", loadingRequired);
    }

    @Override
    public void onClick(View view) {
        MusicPlayer player = app.player;
        // Dispatches by view id: player buttons, cover pages, info panels, the buy button and the
        // list button each have a case.
        switch (view.getId()) {
            case R.id.artist_name:
                {
                    AriaSong song = getCurrentSong();
                    boolean isCatalog = song instanceof CatalogSong;
                    boolean isRplaylist = !isCatalog && song instanceof AriaRplaylistSong;
                    // Library songs open the artist from the database; catalog and rplaylist songs
                    // get a catalog artist built from their disc id and artist name.
                    if (!isCatalog && !isRplaylist) {
                        try {
                            AriaArtist artist = app.musicDb.getArtist(song.songArtist);
                            app.navigator.open(artist);
                            break;
                        } catch (IMusicDb.MusicDbException e) {
                            Log.e(TAG, "", e);
                            break;
                        }
                    }
                    CatalogArtist artist = new CatalogArtist();
                    if (isCatalog) {
                        artist.id = ((CatalogSong) song).discId;
                    } else {
                        artist.id = ((AriaRplaylistSong) song).getDiscId();
                    }
                    artist.name = song.songArtist;
                    app.navigator.open(artist);
                    break;
                }
            case R.id.play:
                // The position label is brought up to date before playback toggles.
                onPlaybackPosition((int) (app.player.getPosition() / 1000L));
                app.playbackSource.togglePlayback();
                break;
            case R.id.btn_volume_control:
                // The root view gets this activity as touch listener, which records where the
                // touch landed for showVolumePopup.
                view.getRootView().setOnTouchListener(this);
                volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
                    @Override
                    public final void onStartTrackingTouch() {}

                    @Override
                    public final void onStopTrackingTouch(VerticalSeekBar bar) {}

                    @Override
                    public final void onProgressChanged(int level) {}
                });
                try {
                    // Toggles the inline bar; showing it starts the 4 s auto-hide and moves focus
                    // to the bar.
                    if (volumeLayout.getVisibility() == View.VISIBLE) {
                        volumeLayout.setVisibility(View.INVISIBLE);
                    } else {
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeLayout.removeCallbacks(hideVolumeRunnable);
                        volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                        volumeSeekBar.requestFocus();
                    }
                    volumeValue.setText("" + streamAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    streamAudioManager = (AudioManager) getSystemService("audio");
                    volumeSeekBar.setMaxLevel(streamAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekBar.setLevel(streamAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    // Moving the bar sets the stream volume at once and pushes the auto-hide back;
                    // releasing it writes the final level.
                    volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
                        @Override
                        public final void onStartTrackingTouch() {
                            PlayerActivity.this.volumeLayout.setVisibility(View.VISIBLE);
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                        }

                        @Override
                        public final void onStopTrackingTouch(VerticalSeekBar bar) {
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getLevel(), 0);
                            PlayerActivity.this.volumeValue.setText("" + bar.getLevel());
                            PlayerActivity.this.updateVolumeHover();
                        }

                        @Override
                        public final void onProgressChanged(int level) {
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                            PlayerActivity.this.volumeValue.setText("" + level);
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                            PlayerActivity.this.updateVolumeHover();
                        }
                    });
                    showVolumePopup();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.cover_art:
                // Tapping a cover page toggles the overlay; the click is logged only when the
                // overlay is about to show.
                if (songList != null && getCurrentSong() != null) {
                    if (overlayView.getVisibility() != View.VISIBLE) {
                        if (isGenreRadio()) {
                            WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Genre/AlbumArt",
                                    "Full Player Genre Radio Show Overlay Click", null);
                        } else if (isRadio()) {
                            WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/AlbumArt",
                                    "Full Player Artist Radio Show Overlay Click", null);
                        } else {
                            WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/AlbumArt",
                                    "Full Player Standard Show Overlay Click", null);
                        }
                    }
                    boolean showOverlay = overlayView.getVisibility() != View.VISIBLE;
                    fadeView(overlayView, showOverlay);
                }
                break;
            case R.id.album_title:
                {
                    AriaSong song = getCurrentSong();
                    if (song != null) {
                        // Catalog and rplaylist songs open a catalog album built from their disc
                        // id, with rplaylist songs falling back to the cover art id without a
                        // cover URL. Library songs open the album found by artist and title, if
                        // there is one.
                        boolean isCatalog = song instanceof CatalogSong;
                        boolean isRplaylist = !isCatalog && song instanceof AriaRplaylistSong;
                        if (isCatalog) {
                            CatalogAlbum album = new CatalogAlbum();
                            album.setTitleAndArtist(song.albumTitle, song.albumArtist);
                            album.discId = ((CatalogSong) song).discId;
                            album.setCoverArtUrl(song.getCoverArtUrl());
                            app.navigator.open(album);
                            break;
                        }
                        if (isRplaylist) {
                            CatalogAlbum album = new CatalogAlbum();
                            album.setTitleAndArtist(song.albumTitle, song.albumArtist);
                            album.discId = ((AriaRplaylistSong) song).getDiscId();
                            album.setCoverArtUrl(song.getCoverArtUrl() != null ? song.getCoverArtUrl()
                                    : song.getCoverArtId());
                            app.navigator.open(album);
                            break;
                        }
                        try {
                            AriaAlbum album = app.musicDb.getAlbum(song.albumArtist, song.albumTitle);
                            if (album != null) {
                                album.setCoverArtId(song.getCoverArtId());
                                app.navigator.open(album);
                            }
                        } catch (IMusicDb.MusicDbException e) {
                            Log.e(TAG, "initArgs: Failed to read from db.", e);
                        }
                    }
                    break;
                }
            case R.id.close:
                {
                    // The top line is hidden 100 ms later, after finish has started the exit.
                    topLineRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            ((FrameLayout) PlayerActivity.this.findViewById(R.id.top_line))
                                    .setVisibility(View.INVISIBLE);
                        }
                    };
                    topLineHandler.postDelayed(topLineRunnable, 100L);
                    finish();
                    break;
                }
            case R.id.buy:
                // The first tap turns the price into a "buy" label; the second tap buys.
                if (view.getTag() != null) {
                    // On the second tap the tag holds the price; the price goes back on the
                    // button, the tag is cleared and the purchase starts. Signed-in users also
                    // flip loadingRequired and lose clickability on the button.
                    if (!buyPending) {
                        AriaSong song = getCurrentSong();
                        HashMap map = new HashMap<>(1);
                        map.put("Song", song.toString());
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buy", "Full Player Standard Buy Click",
                                map);
                        buyPending = true;
                        buyButton.setText((String) buyButton.getTag());
                        buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.0F);
                        buyButton.setBackgroundColor(Color.TRANSPARENT);
                        buyButton.setTextColor(app.context.getResources().getColor(R.color.buyTextColor));
                        buyButton.setTag(null);
                        buySong(song);
                        purchaseEnabled = true;
                        if (app.account.isSignedIn()) {
                            loadingRequired = !loadingRequired;
                            buyButton.setClickable(false);
                        }
                    }
                    break;
                }
                // First tap: the price moves into the tag and the button shows the buy label on
                // its own background at a smaller size.
                view.setTag(buyButton.getText());
                buyButton.setText(getResources().getString(R.string.buy));
                buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buy_button_background));
                break;
            case R.id.add_to:
                {
                    // For radio the add-to button toggles the station in the favorites, which
                    // needs a connected session and a signed-in account. Outside radio it opens
                    // the add-to-playlist context menu.
                    if (isRadio()) {
                        if (ClientApi.getInstance().getSession().isConnected()) {
                            if (app.account.isSignedIn()) {
                                FavoriteStations favorites = app.radioManager.getFavoriteStations();
                                RadioStation station = getCurrentStation();
                                if (stationFavorite) {
                                    MediaNode node = favorites.findNode(station);
                                    // Without a favorites node for the station only the failure is
                                    // reported and the flag stays as it was.
                                    if (node == null) {
                                        Log.e(TAG, "toogleFavoriteStation: null content node for station "
                                                + station.getName());
                                        Toast.makeText(this,
                                                String.format(getString(R.string.error_notify_remove_favorite_station),
                                                station.getName()), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Removal is sent to the server and applied locally at
                                        // once; a failure message later puts the icon back.
                                        favorites.removeFavorite(node, this, R.message.notify_remove_favorite_error);
                                        favorites.removeLocally(node);
                                        Toast.makeText(this,
                                                String.format(getString(R.string.toast_removing_from_favorites_format),
                                                station.getName()), Toast.LENGTH_SHORT).show();
                                        stationFavorite = !stationFavorite;
                                        setFavoriteStationIcon(stationFavorite);
                                    }
                                } else {
                                    MediaNode node = app.radioManager.createNode(station);
                                    // canAdd refuses stations past the limit that the toast
                                    // reports as 20.
                                    if (favorites.canAdd(node)) {
                                        favorites.addFavorite(node, this, R.message.notify_add_favorite_error);
                                        Toast.makeText(this, getString(R.string.favorite_station_added), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(this,
                                                String.format(getString(R.string.toast_error_max_favorites_format),
                                                Integer.valueOf(20)), Toast.LENGTH_SHORT).show();
                                    }
                                    stationFavorite = !stationFavorite;
                                    setFavoriteStationIcon(stationFavorite);
                                }
                            } else {
                                app.navigator.makeToast(R.string.auto_login_in_progress).show();
                            }
                        } else {
                            // Without a connection only a failure toast is shown and nothing
                            // changes.
                            RadioStation station = getCurrentStation();
                            if (stationFavorite) {
                                Toast.makeText(this,
                                        String.format(getString(R.string.error_notify_remove_favorite_station),
                                        station.getName()), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this,
                                        String.format(getString(R.string.error_notify_add_favorite_station),
                                        station.getName()), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (isGenreRadio()) {
                            WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Genre/Buttons",
                                    "Full Player Genre Radio Favorite RadioStation Click", null);
                            break;
                        }
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                                "Full Player Artist Radio Favorite RadioStation Click", null);
                        break;
                    }
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons", "Full Player Standard Add To Click",
                            null);
                    addToButton.showContextMenu();
                    break;
                }
            case R.id.tag:
                if (isRadio()) {
                    if (isGenreRadio()) {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Genre/Buttons",
                                "Full Player Genre Radio Star Song Click", null);
                    } else {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                                "Full Player Artist Radio Star Song Click", null);
                    }
                } else {
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons",
                            "Full Player Standard Star Song Click", null);
                }
                // Unstarring can empty a starred list that is being played; then the player
                // reports the empty list and closes.
                if (songFavorite) {
                    AriaSong song = getCurrentSong();
                    Toast.makeText(this, getString(R.string.toast_song_unfavorited), Toast.LENGTH_SHORT).show();
                    app.playlistManager.unstarSong(song);
                    coverArtAdapter.refresh();
                    if (songList == null || songList.getCurrentSong() == null) {
                        app.navigator.onPlaylistEmpty();
                        Toast.makeText(this, getString(R.string.no_playlist_songs), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    AriaSong song = getCurrentSong();
                    SongItem songItem;
                    // Rplaylist songs are converted to catalog songs before starring, catalog
                    // songs become catalog items, and all other songs library items.
                    if (song instanceof AriaRplaylistSong) {
                        CatalogSong catalogSong = new CatalogSong(song);
                        songItem = new CatalogSongItem(catalogSong, app);
                    } else {
                        songItem = song instanceof CatalogSong ? new CatalogSongItem((CatalogSong) song, app)
                                : new LibrarySongItem(song, app);
                    }
                    app.playlistManager.addToPlaylist(songItem, AriaPlaylist.STARRED_SONGS);
                }
                // The icon flips at once, without waiting for the playlist manager.
                setFavoriteIcon(!songFavorite);
                break;
            case R.id.info:
                if (isRadio()) {
                    if (isGenreRadio()) {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Genre/Buttons",
                                "Full Player Genre Radio RadioStation Info Click", null);
                    } else {
                        WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                                "Full Player Artist Radio RadioStation Info Click", null);
                    }
                    // Radio opens station history; other lists fade in the song info panel.
                    // infoMode is toggled on each info click, and the panels' own taps set it to
                    // false.
                    if (stationHistory == null) {
                        showBuffering(true);
                    } else {
                        refreshStationHistory();
                        toggleStationInfo(true);
                    }
                } else {
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons", "Full Player Standard Info Click",
                            null);
                    showSongInfo(true, true);
                }
                infoMode = !infoMode;
                break;
            case R.id.shuffle:
                {
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons", "Full Player Standard Shuffle Click",
                            null);
                    // toggleShuffle returns the new state; pages and list are rebuilt in the new
                    // order and the list scrolls to the current song.
                    boolean shuffleOn = app.player.toggleShuffle();
                    setShuffleIcon(shuffleOn);
                    Toast.makeText(this,
                            getString(shuffleOn ? R.string.toast_shuffle_on : R.string.toast_shuffle_off), Toast.LENGTH_SHORT).show();
                    coverArtAdapter.refresh();
                    coverArtAdapter.selectSong(songList.getCurrentIndex(), false);
                    if (!isRadio() && playlistAdapter != null) {
                        playlistAdapter.notifyDataSetChanged();
                        if (songList != null) {
                            songListView.setSelectionFromTop(songList.getCurrentIndex(), 100);
                        }
                    }
                    updateHoverHints();
                    break;
                }
            case R.id.thumbs_up:
                {
                    // The icon flips before the request; a sync_song_pref_error message puts it
                    // back.
                    ThumbsRatedMedia radio = (ThumbsRatedMedia) app.playbackSource;
                    thumbsUpButton.setImageResource(radio.isLiked() ? R.drawable.player_thumbs_up_off
                            : R.drawable.player_thumbs_up_on);
                    radio.like(this, Integer.MIN_VALUE, R.message.sync_song_pref_error);
                    player.updateRating();
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                            "Full Player Artist Radio Like Click", null);
                    break;
                }
            case R.id.thumbs_down:
                {
                    // Thumbs down stays disabled until the next onNowPlaying, blocks the song and
                    // skips to the next one.
                    thumbsDownButton.setEnabled(false);
                    ((ThumbsRatedMedia) app.playbackSource).block(this, Integer.MIN_VALUE, R.message.sync_song_pref_error);
                    app.player.next();
                    player.updateRating();
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Radio/Artist/Buttons",
                            "Full Player Artist Radio Block Click", null);
                    break;
                }
            case R.id.repeat:
                {
                    WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/Buttons", "Full Player Standard Repeat Click",
                            null);
                    // cycleRepeatMode returns the new mode; 0, 1 and 2 get the off, list and song
                    // toasts, matching setRepeatIcon.
                    int repeatMode = app.player.cycleRepeatMode();
                    setRepeatIcon(repeatMode);
                    switch (repeatMode) {
                        case 0:
                            Toast.makeText(this, getString(R.string.toast_repeat_off), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            Toast.makeText(this, getString(R.string.toast_repeat_list), Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(this, getString(R.string.toast_repeat_song), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    updateHoverHints();
                    break;
                }
            case R.id.song_info_player_layout:
                // Tapping either open info panel closes it.
                infoMode = false;
                showSongInfo(false, true);
                break;
            case R.id.station_info_root_container:
            case R.id.station_info_container:
                infoMode = false;
                toggleStationInfo(false);
                break;
            case R.id.list_button:
                // The stored value is the new state: true when the player view is about to come
                // back.
                PreferenceStore.put("mSpot", "com.samsung.music.PlayerActivity.show_player_view",
                        playerView.getVisibility() != View.VISIBLE);
                showPlayerView = playerView.getVisibility() != View.VISIBLE;
                // A tap during a running flip does nothing but update the description; without a
                // current song the player closes instead of flipping.
                if (playerView.getAnimation() == null && listContainer.getAnimation() == null) {
                    if (getCurrentSong() == null) {
                        finish();
                    } else {
                        if (lyricsViewer != null) {
                            lyricsViewer.setEnabled(playerView.getVisibility() != View.VISIBLE);
                        }
                        final float degrees;
                        final View toView;
                        final View fromView;
                        // Player to list: the button shows the cover, the adapter is created on
                        // first use, and the flip turns by 90 degrees. List to player: the list
                        // icon returns, the tag icon is refreshed and the flip turns by -90.
                        if (playerView.getVisibility() == View.VISIBLE) {
                            listButton.setImageDrawable(currentCover);
                            listButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (listButton.hasFocus()) {
                                listButton.setBackgroundDrawable(listButtonBackground);
                            } else {
                                listButton.setBackgroundResource(0);
                            }
                            fromView = playerView;
                            toView = listContainer;
                            degrees = 90.0F;
                            if (playlistAdapter == null) {
                                setupPlaylist();
                            }
                            WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Standard/ListView",
                                    "Full Player Standard Listview View", WebtrendsUtil.MusicCategory.PLAY, null);
                        } else {
                            listButton.setBackgroundResource(0);
                            listButton.setImageResource(R.drawable.player_list);
                            listButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            fromView = listContainer;
                            toView = playerView;
                            degrees = -90.0F;
                            setFavoriteIcon(isCurrentSongFavorite());
                            trackScreenView();
                        }
                        // First half of a 3D flip: rotate the visible view away, then flip the other one in.
                        float centerX = fromView.getWidth() / 2.0F;
                        float centerY = fromView.getHeight() / 2.0F;
                        // Rotates from 0 to the chosen angle around the view's centre with depth
                        // 384, accelerating; at the end the view is hidden and FlipInRunnable
                        // turns the other view in from the same angle.
                        Rotate3dAnimation animation = new Rotate3dAnimation(0.0F, degrees, centerX, centerY, 384.0F, true);
                        animation.setDuration(flipDuration);
                        animation.setFillAfter(false);
                        animation.setInterpolator(new AccelerateInterpolator());
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation started) {}

                            @Override
                            public final void onAnimationEnd(Animation ended) {
                                fromView.setVisibility(View.INVISIBLE);
                                fromView.post(new FlipInRunnable(toView, degrees));
                            }

                            @Override
                            public final void onAnimationRepeat(Animation repeated) {}
                        });
                        fromView.startAnimation(animation);
                    }
                }
                updateListButtonDescription(listButtonDescription);
                break;
            default:
                break;
        }
    }

    public final void setBuyAllowed(boolean allowed) {
        purchaseEnabled = false;
    }

    private void buySong(Object item) {
        // Hands the item to the purchase manager.
        app.purchaseManager.purchase(app, item);
    }

    private void fadeView(final View view, final boolean show) {
        // Does nothing while the view already has an animation, so repeated calls don't stack.
        // Showing makes the view visible as the fade starts; hiding makes it invisible when the
        // fade ends.
        if (view.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    show ? android.R.anim.fade_in : android.R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation started) {
                    if (show) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public final void onAnimationEnd(Animation ended) {
                    if (!show) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public final void onAnimationRepeat(Animation repeated) {}
            });
            view.startAnimation(animation);
        }
    }

    public final boolean isRadio() {
        // Radio when the list says so, or when the playback source is thumbs-rated; the second
        // check holds even with no list.
        return songList != null && songList.isRadio() || app.playbackSource instanceof ThumbsRatedMedia;
    }

    private boolean isGenreRadio() {
        // Genre radio needs a RadioModel list of genre type; callers treat every other radio as
        // artist radio.
        return songList != null && songList instanceof RadioModel && RadioModel.TYPE_GENRE == ((RadioModel) songList).getRadioType();
    }

    private void setShuffleIcon(boolean shuffleOn) {
        // Looks the hover container up on each call, then sets hover text, icon and description
        // for on or off.
        shuffleHover = (PlayerHoverContainer) findViewById(R.id.shuffle_container);
        if (shuffleOn) {
            if (shuffleHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                HoverTipUtil.setHoverText(shuffleHover.getHoverView(), app.context.getString(R.string.tts_shuffle_on));
            }
            shuffleButton.setImageResource(R.drawable.player_shuffle_on);
            shuffleButton.setContentDescription(getText(R.string.tts_shuffle_on));
        } else {
            if (shuffleHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                HoverTipUtil.setHoverText(shuffleHover.getHoverView(), app.context.getString(R.string.tts_shuffle_off));
            }
            shuffleButton.setImageResource(R.drawable.player_shuffle_off);
            shuffleButton.setContentDescription(getText(R.string.tts_shuffle_off));
        }
    }

    private void setRepeatIcon(int repeatMode) {
        // Modes 0, 1 and 2 map to off, all and one; any other value leaves the icon unchanged.
        repeatHover = (PlayerHoverContainer) findViewById(R.id.repeat_container);
        switch (repeatMode) {
            case 0:
                if (repeatHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                    HoverTipUtil.setHoverText(repeatHover.getHoverView(), app.context.getString(R.string.tts_repeat_off));
                }
                repeatButton.setImageResource(R.drawable.player_repeat_off);
                repeatButton.setContentDescription(getText(R.string.tts_repeat_off));
                break;
            case 1:
                if (repeatHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                    HoverTipUtil.setHoverText(repeatHover.getHoverView(), app.context.getString(R.string.tts_repeat_all));
                }
                repeatButton.setImageResource(R.drawable.player_repeat_all);
                repeatButton.setContentDescription(getText(R.string.tts_repeat_all));
                break;
            case 2:
                if (repeatHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                    HoverTipUtil.setHoverText(repeatHover.getHoverView(), app.context.getString(R.string.tts_repeat_1));
                }
                repeatButton.setImageResource(R.drawable.player_repeat_song);
                repeatButton.setContentDescription(getText(R.string.tts_repeat_1));
                break;
            default:
                break;
        }
    }

    private void setFavoriteIcon(boolean songFavorite) {
        // Keeps songFavorite in step with the icon, description and hover text.
        this.songFavorite = songFavorite;
        tagButton.setImageResource(songFavorite ? R.drawable.player_fav_on : R.drawable.player_fav_off);
        tagButton.setContentDescription(songFavorite ? app.context.getString(R.string.remove_from_favorites)
                : app.context.getString(R.string.hover_starred));
        updateHoverLabels(songFavorite);
    }

    private void setFavoriteStationIcon(boolean stationFavorite) {
        this.stationFavorite = stationFavorite;
        addToButton.setImageResource(stationFavorite ? R.drawable.player_fav_station_on
                : R.drawable.player_fav_station_off);
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        // Handles cover art, list refreshes, station history, favorite and rating errors and
        // player settings; other messages are ignored.
        boolean found = false;
        switch (message.what) {
            case R.message.coverart_available:
                {
                    int size = message.arg1;
                    // The provider logo is matched by its id; other covers only replace pages of
                    // the current cover size whose tag equals the message's id.
                    if ("PROVIDER_LOGO_ID".equals(message.obj)) {
                        providerLogo.setImageDrawable((Drawable) message.data);
                    } else if (coverSize() == size) {
                        for (int index = coverArtPager.getChildCount() - 1; index >= 0; index--) {
                            ImageSwitcher page = (ImageSwitcher) coverArtPager.getChildAt(index);
                            if (message.obj.equals(page.getTag())) {
                                page.setImageDrawable((Drawable) message.data);
                            }
                        }
                    }
                    AriaSong song = getCurrentSong();
                    // When the id is the current song's cover, it is kept for the list button and
                    // shown there while the list is in front.
                    if (song != null && message.obj.equals(song.getCoverArtId())) {
                        currentCover = (BitmapDrawable) message.data;
                        if (playerView.getVisibility() != View.VISIBLE) {
                            listButton.setImageDrawable(currentCover);
                            listButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    }
                    break;
                }
            case R.message.refresh:
                // Refresh with arg1 4 concerns a playlist; only the one being played redraws the
                // list. With arg1 1 the list and header redraw, and the previous hint updates
                // while gestures are active.
                if (message.arg1 == 4 && songList != null && message.obj instanceof AriaPlaylist
                        && ((AriaPlaylist) message.obj).equals(songList.getSource()) && playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                    break;
                }
                if (message.arg1 == 1) {
                    if (playlistAdapter != null) {
                        playlistAdapter.notifyDataSetChanged();
                    }
                    if (songList != null) {
                        int count = songList.getSize();
                        if (count > 1) {
                            listHeader.setText(String.format(getString(R.string.player_songs),
                                    Integer.valueOf(songList.getCurrentIndex() + 1), Integer.valueOf(count)));
                        } else {
                            listHeader.setText(R.string.player_song);
                        }
                    }
                    if (songList != null && gestureController != null && gestureController.isActive()
                            && HoverTipUtil.isSupported()) {
                        updatePrevHover(songList);
                    }
                }
                break;
            case R.message.epg_fetched:
                {
                    // A reply that arrives after the source stopped being radio is dropped.
                    if (!(app.playbackSource instanceof ThumbsRatedMedia)) {
                        epgTask = null;
                        break;
                    }
                    Hashtable epgTable = (Hashtable) message.obj;
                    if (!app.player.isBuffering()) {
                        showBuffering(false);
                    }
                    try {
                        // The reply table is keyed by station id; a missing table or station ends
                        // in the NullPointerException handler.
                        ArrayList list = (ArrayList) epgTable.get(getCurrentStation().getId());
                        if (list != null) {
                            if (list != null) {
                                int size = list.size();
                                if (stationHistory == null) {
                                    stationHistory = new ArrayList<>(5);
                                }
                                AriaSong song = getCurrentSong();
                                int index;
                                // Start from the entry of the song that is playing now.
                                if (song != null) {
                                    for (index = 0; index < size
                                            && !((EpgEntry) list.get(index)).title.equals(song.songTitle); index++) {}
                                } else {
                                    index = 0;
                                }
                                // When no entry matches the song title the scan runs to the end,
                                // so the index restarts at 0. Example: with entries A, B and C and
                                // C playing, copying starts at 2 and only C is copied.
                                if (index == size) {
                                    index = 0;
                                }
                                for (; index < size; index++) {
                                    EpgEntry entry = (EpgEntry) list.get(index);
                                    // Entries without an artist are skipped; each kept entry
                                    // becomes a history song at its own index.
                                    if (entry.artist != null && entry.artist.length() > 0) {
                                        AriaSong epgSong = new AriaSong(app.imageCache);
                                        epgSong.songTitle = entry.title;
                                        epgSong.albumTitle = entry.album;
                                        epgSong.songArtist = entry.artist;
                                        epgSong.setCoverArtUrl(entry.coverArtUrl);
                                        setEpgSong(index, epgSong);
                                        found = epgSong.equals(song) | found;
                                    }
                                }
                                // If no history song equals the current one, the current song
                                // takes slot 0.
                                if (!found && song != null) {
                                    setEpgSong(0, song);
                                }
                            }
                            if (stationInfoContainer != null && stationInfoContainer.getVisibility() == View.VISIBLE) {
                                refreshStationHistory();
                            }
                        } else {
                            Log.w(TAG, "handleMessage: epg list is null!");
                        }
                    } catch (NullPointerException e) {
                        Log.w(TAG, "handleFetchedStationHistory: null epg data.", e);
                    }
                    epgTask = null;
                    break;
                }
            case R.message.epg_error:
                {
                    Log.w(TAG, "handleMessage: Failed to fetch EPG.", (Exception) message.obj);
                    epgTask = null;
                    break;
                }
            case R.message.notify_add_favorite_error:
                // The toast appears only in the foreground; the icon always returns to its state
                // before the failed change.
                if (isInForeground()) {
                    RadioStation station = getCurrentStation();
                    Toast.makeText(this,
                            String.format(getString(R.string.error_notify_add_favorite_station), station.getName()),
                            Toast.LENGTH_SHORT).show();
                }
                setFavoriteStationIcon(false);
                break;
            case R.message.notify_remove_favorite_error:
                if (isInForeground()) {
                    RadioStation station = getCurrentStation();
                    Toast.makeText(this,
                            String.format(getString(R.string.error_notify_remove_favorite_station), station.getName()),
                            Toast.LENGTH_SHORT).show();
                }
                setFavoriteStationIcon(true);
                break;
            case R.message.sync_song_pref_error:
                {
                    String preference = (String) message.obj;
                    AriaSong ratedSong = (AriaSong) message.data;
                    AriaSong song = getCurrentSong();
                    // TAG failures reset the like to off and UNTAG failures to on, but only while
                    // the rated song is still current; all other failures toast a block failure.
                    if (SongPreference.TAG.equals(preference)) {
                        if (ratedSong.equals(song)) {
                            ((ThumbsRatedMedia) app.playbackSource).setLiked(false);
                            thumbsUpButton.setImageResource(R.drawable.player_thumbs_up_off);
                        }
                        Toast.makeText(this, getString(R.string.toast_tag_song_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (SongPreference.UNTAG.equals(preference)) {
                        if (ratedSong.equals(song)) {
                            ((ThumbsRatedMedia) app.playbackSource).setLiked(true);
                            thumbsUpButton.setImageResource(R.drawable.player_thumbs_up_on);
                        }
                        Toast.makeText(this, getString(R.string.toast_untag_song_failed), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(this, getString(R.string.toast_block_song_failed), Toast.LENGTH_SHORT).show();
                    break;
                }
            case R.message.player_setting_changed:
                {
                    MusicPlayer player = app.player;
                    // Settings changed elsewhere are reflected in both icons.
                    setRepeatIcon(player.getRepeatMode());
                    setShuffleIcon(player.isShuffleOn());
                    break;
                }
            default:
                break;
        }
    }

    private void setEpgSong(int index, AriaSong song) {
        // Pads stationHistory with empty entries up to index, stores the song in the source's
        // history and decides if the row is playable: radio songs need a non-blank title and
        // artist, others one of two features. Playable rows load their favorite flag.
        while (stationHistory.size() <= index) {
            stationHistory.add(new StationHistoryEntry());
        }
        StationHistoryEntry entry = (StationHistoryEntry) stationHistory.get(index);
        ((ThumbsRatedMedia) app.playbackSource).setHistorySong(index, song);
        entry.playable = isRadio()
                ? song != null && song.songTitle != null && song.songTitle.trim().length() > 0
                && song.songArtist != null && song.songArtist.trim().length() > 0
                : song != null && (song.hasFeature(67108864) || song.hasFeature(16));
        if (entry.playable) {
            entry.favorite = isSongFavorite(song);
        }
        refreshStationHistory();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user moves matter. The seek controller turns progress into seconds, kept here in
        // milliseconds for the release. While dragging the label follows, capped at the maximum,
        // e.g. 300 s with a maximum of 240 shows 04:00.
        if (fromUser) {
            long position = seekController.toSeconds(progress) * 1000;
            if (trackingTouch) {
                int seconds = (int) (position / 1000L);
                int max = seekBar.getMax();
                if (seconds <= max) {
                    max = seconds;
                }
                seekBar.setProgress(max);
                formatTime(max, timeBuilder);
                timeView.setText(timeBuilder);
                timeBuilder.setLength(0);
            }
            seekPosition = position;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The description is blanked while the thumb is dragged.
        seekBar.setContentDescription(" ");
        trackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // The seek happens once, on release, to the last position from onProgressChanged.
        app.player.seekTo(seekPosition);
        trackingTouch = false;
    }

    private void showBuffering(boolean buffering) {
        // The buffering label takes the place of both time labels.
        if (buffering) {
            timeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            bufferingView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
            bufferingView.setVisibility(View.GONE);
        }
    }

    @Override
    public View makeView() {
        // Factory for the ImageSwitcher pages, which call it for each of their two children.
        return LayoutInflater.from(this).inflate(R.layout.square_cover_art, null);
    }

    private RadioStation getCurrentStation() {
        // Only valid while the source is thumbs-rated; other sources fail the cast.
        return ((ThumbsRatedMedia) app.playbackSource).getStation();
    }

    private void toggleStationInfo(boolean show) {
        // Showing logs and fades in only a panel that exists and is hidden; hiding fades out a
        // visible panel and refreshes the tag icon.
        if (show) {
            if (stationInfoView != null && stationInfoView.getVisibility() != View.VISIBLE) {
                HashMap map = new HashMap<>(1);
                map.put("StationName", artistNameView.getText().toString());
                WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Radio/StationInfo", "Full Player Radio RadioStation Info View",
                        WebtrendsUtil.MusicCategory.RADIO, map);
                fadeView(stationInfoView, true);
            }
        } else if (stationInfoView != null && stationInfoView.getVisibility() == View.VISIBLE) {
            setFavoriteIcon(isCurrentSongFavorite());
            fadeView(stationInfoView, false);
        }
    }

    private void refreshStationHistory() {
        // Inflates the panel on first use, then walks the source's history: a row is created once
        // per index and inserted after the earlier rows that exist, and hidden when its slot has
        // no song. Example: rows exist for 0 and 2, so a new row for 1 goes to position 1.
        if (stationInfoView == null) {
            stationInfoView = ((ViewStub) findViewById(R.id.station_info_stub)).inflate();
            stationInfoContainer = (ViewGroup) stationInfoView.findViewById(R.id.station_info_container);
            stationInfoContainer.setOnClickListener(this);
            stationInfoRoot = stationInfoView.findViewById(R.id.station_info_root_container);
            stationInfoRoot.setOnClickListener(this);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        int historyCount = ((ThumbsRatedMedia) app.playbackSource).getHistoryCount();
        for (int index = 0; index < historyCount; index++) {
            StationHistoryEntry entry;
            if (index < stationHistory.size()) {
                entry = (StationHistoryEntry) stationHistory.get(index);
            } else {
                entry = new StationHistoryEntry();
                stationHistory.add(index, entry);
            }
            AriaSong song = ((ThumbsRatedMedia) app.playbackSource).getHistorySong(index);
            if (song != null) {
                if (entry.rowView == null) {
                    View row = inflater.inflate(R.layout.player_station_history_song, stationInfoContainer, false);
                    entry.rowView = row;
                    entry.rowTitleView = (TextView) row.findViewById(R.id.song_title);
                    entry.rowArtistView = (TextView) row.findViewById(R.id.artist_name);
                    int position = 0;
                    for (int before = 0; before < index; before++) {
                        position += ((StationHistoryEntry) stationHistory.get(before)).rowView != null ? 1 : 0;
                    }
                    stationInfoContainer.addView(row, position);
                }
                entry.rowTitleView.setText(song.songTitle);
                entry.rowArtistView.setText(song.songArtist);
                entry.rowView.setVisibility(View.VISIBLE);
            } else if (entry.rowView != null) {
                entry.rowView.setVisibility(View.GONE);
            }
        }
    }

    // Runs once the cover pager settles: plays the song that was swiped to.
    @Override
    public void run() {
        // One step back or forward goes through previous or next; farther jumps play the selected
        // index. A current index outside the list does nothing. When the pager returned to the
        // current song, playback resumes if resumeAfterPageChange is set.
        int currentIndex = songList.getCurrentIndex();
        int selectedIndex = coverArtAdapter.getSelectedSongIndex();
        if (currentIndex != selectedIndex) {
            if (currentIndex < songList.getSize() && currentIndex >= 0) {
                if (selectedIndex == currentIndex - 1) {
                    app.player.previous(false);
                } else if (selectedIndex == currentIndex + 1) {
                    app.player.next();
                } else {
                    app.player.playAt(songList, selectedIndex, true);
                }
            }
        } else if (resumeAfterPageChange) {
            app.player.resume();
            resumeAfterPageChange = false;
        }
        // With pageHandler null again, idle states post nothing until the next selection.
        pageHandler = null;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Settling posts run after 250 ms and a new drag cancels it; with a one-song list a drag
        // skips to the next song at once.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (pageHandler != null) {
                    pageHandler.postDelayed(this, 250L);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (songList != null && songList.getSize() == 1) {
                    app.player.next();
                }
                if (pageHandler != null) {
                    pageHandler.removeCallbacks(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int position) {
        // Shows the swiped-to song's titles at once and arms pageHandler, cancelling a pending
        // run, so the player only switches after the pager settles.
        if (songList != null) {
            AriaSong song = songList.getSongAt(coverArtAdapter.toSongIndex(position));
            if (song != null) {
                songTitleView.setText(song.songTitle);
                artistNameView.setText(song.songArtist);
                albumTitleView.setText(song.albumTitle);
            }
            if (pageHandler != null) {
                pageHandler.removeCallbacks(this);
            } else {
                pageHandler = new Handler();
            }
        } else {
            Log.e(TAG, "onPageSelected mCurrentSonglist is null ", new Throwable().fillInStackTrace());
        }
    }

    private void updateVolumeHover() {
        // The hover text is the volume label followed by the current level.
        String text = app.context.getString(R.string.tts_volume_button) + " " + streamAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volumeHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            HoverTipUtil.setHoverText(volumeHover.getHoverView(), text);
        }
    }

    private void updateHoverLabels(boolean favorite) {
        // Sets fixed hover texts; only the tag text depends on the favorite flag.
        if (infoHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            HoverTipUtil.setHoverText(infoHover.getHoverView(), app.context.getString(R.string.hover_information));
        }
        if (addToHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            HoverTipUtil.setHoverText(addToHover.getHoverView(), app.context.getString(R.string.hover_add_to_playlist));
        }
        if (tagHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            if (!favorite) {
                HoverTipUtil.setHoverText(tagHover.getHoverView(), app.context.getString(R.string.hover_starred));
            } else {
                HoverTipUtil.setHoverText(tagHover.getHoverView(), app.context.getString(R.string.remove_from_favorites));
            }
        }
        if (thumbsUpHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            HoverTipUtil.setHoverText(thumbsUpHover.getHoverView(), app.context.getString(R.string.toast_liking_song));
        }
        if (thumbsDownHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            HoverTipUtil.setHoverText(thumbsDownHover.getHoverView(),
                    app.context.getString(R.string.toast_unliking_song));
        }
    }

    // Shows the titles of the previous and next songs as hover hints.
    private void updateHoverHints() {
        // Needs active gestures and hover support. The next song is the shuffled neighbour, the
        // next radio index (or the current one at the end), or the next index wrapping to the
        // first; with none found, the first song or, for radio, the current one.
        if (gestureController != null && gestureController.isActive() && HoverTipUtil.isSupported()) {
            updatePrevHover(this.songList);
            SongList songList = this.songList;
            if (songList != null) {
                AriaSong song = null;
                if (songList.isShuffled()) {
                    song = songList.getShuffledNeighbor(true);
                } else if (songList.isRadio()) {
                    song = songList.getSongAt(songList.getCurrentIndex() + 1 < songList.getSize()
                            ? songList.getCurrentIndex() + 1 : songList.getCurrentIndex());
                } else {
                    int nextIndex = songList.getNextIndex(songList.getCurrentIndex());
                    if (nextIndex >= 0) {
                        song = songList.getSongAt(nextIndex);
                    } else {
                        int firstIndex = songList.getNextIndex(-1);
                        if (firstIndex >= 0) {
                            song = songList.getSongAt(firstIndex);
                        }
                    }
                }
                if (nextButton.getVisibility() == View.VISIBLE) {
                    if (song == null) {
                        if (!songList.isRadio()) {
                            HoverTipUtil.setHoverText(nextHover.getHoverView(), songList.getSongAt(0).songTitle);
                        } else {
                            HoverTipUtil.setHoverText(nextHover.getHoverView(),
                                    songList.getSongAt(songList.getCurrentIndex()).songTitle);
                        }
                    } else if (nextHover != null) {
                        HoverTipUtil.setHoverText(nextHover.getHoverView(), song.songTitle);
                    }
                }
            }
            if (closeHover != null && HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
                HoverTipUtil.setHoverText(closeHover.getHoverView(), app.context.getString(R.string.hover_minimize));
            }
        }
    }

    private void updatePrevHover(SongList list) {
        // The previous song is the shuffled neighbour, the previous index or, outside radio, the
        // last song. With none found, the hint uses the last song or, for radio, the current one,
        // and only while prev is visible.
        if (list != null) {
            AriaSong song = null;
            if (list.isShuffled()) {
                song = list.getShuffledNeighbor(false);
            } else {
                int previousIndex = list.getPreviousIndex(list.getCurrentIndex());
                if (previousIndex >= 0) {
                    song = list.getSongAt(previousIndex);
                } else if (!list.isRadio()) {
                    song = list.getSongAt(list.getSize() - 1);
                }
            }
            if (prevButton.getVisibility() == View.VISIBLE) {
                if (song == null) {
                    if (!list.isRadio()) {
                        HoverTipUtil.setHoverText(prevHover.getHoverView(), list.getSongAt(list.getSize() - 1).songTitle);
                    } else {
                        HoverTipUtil.setHoverText(prevHover.getHoverView(),
                                list.getSongAt(list.getCurrentIndex()).songTitle);
                    }
                } else if (prevHover != null) {
                    HoverTipUtil.setHoverText(prevHover.getHoverView(), song.songTitle);
                }
            }
        }
    }

    private void updateListButtonDescription(String description) {
        // While the player view shows the hint says playlist; while the list shows it carries the
        // description.
        if (HoverTipUtil.isSupported() && HoverTipUtil.isEnabled()) {
            if (showPlayerView) {
                listButton.setContentDescription(app.context.getString(R.string.hover_playlist));
                HoverTipUtil.setHoverText(listButtonHover.getHoverView(), app.context.getString(R.string.hover_playlist));
            } else {
                listButton.setContentDescription(description);
                HoverTipUtil.setHoverText(listButtonHover.getHoverView(), description);
            }
        }
    }

    public final void setCurrentCover(BitmapDrawable currentCover) {
        this.currentCover = currentCover;
    }

    @Override
    public final NowPlayingItem getNowPlayingItem(boolean value) {
        // Wraps the current song as a catalog item for catalog songs and as a library item
        // otherwise.
        AriaSong song = getCurrentSong();
        return song instanceof CatalogSong ? new CatalogSongItem((CatalogSong) song, app) : new LibrarySongItem(song, app);
    }

    // Positions the volume popup in multi window mode, depending on where the volume button was touched.
    private void showVolumePopup() {
        // Landscape uses a right margin and y 5; portrait uses x 0 and the label height. Touches
        // above raw Y 800 show from the top, with y 300 when the bar does not fit, e.g. window 400
        // with 80 + 350. Lower touches recreate the popup and switch to the bottom when the bar, y
        // and 100 exceed the window.
        if (isMultiWindowSupported()) {
            int windowHeight = getWindow().getDecorView().getHeight();
            int barHeight = volumeSeekBar.getHeight();
            popupY = (int) getResources().getDimension(R.dimen.player_labels_bg_height);
            popupGravity = Gravity.TOP | Gravity.RIGHT;
            int popupX;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                popupX = (int) getResources().getDimension(R.dimen.volume_popup_margin_right_landscape);
                popupY = 5;
            } else {
                popupX = 0;
            }
            if (volumeTouchY < 800.0F) {
                if (windowHeight < popupY + barHeight) {
                    popupY = 300;
                }
                popupGravity = Gravity.TOP | Gravity.RIGHT;
                volumePopup.showAtLocation((View) findViewById(R.id.rootView), popupGravity, popupX, popupY);
            } else {
                if (windowHeight < barHeight + popupY + 100) {
                    popupGravity = Gravity.BOTTOM | Gravity.RIGHT;
                    popupY = windowHeight;
                }
                volumePopup.dismiss();
                volumePopup = new PopupWindow(volumePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                volumePopup.showAtLocation((View) findViewById(R.id.rootView), popupGravity, popupX, popupY);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press first installs a volume bar listener. D-pad keys while the bar shows only
        // push the auto-hide back; volume keys change the level by one and show the bar; other
        // keys go to the superclass.
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
            @Override
            public final void onStartTrackingTouch() {}

            @Override
            public final void onStopTrackingTouch(VerticalSeekBar bar) {
                PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getLevel(), 0);
                PlayerActivity.this.volumeValue.setText("" + bar.getLevel());
                PlayerActivity.this.updateVolumeHover();
            }

            @Override
            public final void onProgressChanged(int level) {
                PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                PlayerActivity.this.volumeValue.setText("" + level);
                PlayerActivity.this.updateVolumeHover();
            }
        });
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (volumeLayout.getVisibility() == View.VISIBLE) {
                    volumeLayout.removeCallbacks(hideVolumeRunnable);
                    volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                    handled = true;
                    break;
                }
                handled = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                {
                    // At the maximum only the icon is set; otherwise the level rises by one, e.g.
                    // 14 of 15 becomes 15.
                    int newVolume = streamVolume + 1;
                    if (volumeLayout.getVisibility() == View.INVISIBLE) {
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeLayout.removeCallbacks(hideVolumeRunnable);
                        volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                    } else {
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeLayout.removeCallbacks(hideVolumeRunnable);
                        volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                    }
                    volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
                        @Override
                        public final void onProgressChanged(int level) {
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                            PlayerActivity.this.volumeValue.setText("" + level);
                            PlayerActivity.this.updateVolumeHover();
                        }

                        @Override
                        public final void onStopTrackingTouch(VerticalSeekBar bar) {
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getLevel(), 0);
                            PlayerActivity.this.volumeValue.setText("" + bar.getLevel());
                            PlayerActivity.this.updateVolumeHover();
                        }

                        @Override
                        public final void onStartTrackingTouch() {
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                        }
                    });
                    if (streamVolume >= streamAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        volumeButton.setImageResource(R.drawable.player_volume);
                        handled = true;
                        break;
                    }
                    if (streamVolume < streamAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                        volumeValue.setText("" + newVolume);
                    }
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setLevel(newVolume);
                    }
                    showVolumePopup();
                    handled = true;
                    break;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                {
                    // Clamped at 0, so at level 0 the level stays 0 and the mute icon shows.
                    int newVolume = streamVolume - 1;
                    if (newVolume < 0) {
                        newVolume = 0;
                    }
                    if (volumeLayout.getVisibility() == View.INVISIBLE) {
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeLayout.removeCallbacks(hideVolumeRunnable);
                        volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                    } else {
                        volumeLayout.setVisibility(View.VISIBLE);
                        volumeLayout.removeCallbacks(hideVolumeRunnable);
                        volumeLayout.postDelayed(hideVolumeRunnable, 4000L);
                    }
                    volumeSeekBar.setListener(new VerticalSeekBar.Listener() {
                        @Override
                        public final void onProgressChanged(int level) {
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
                            PlayerActivity.this.volumeValue.setText("" + level);
                            PlayerActivity.this.updateVolumeHover();
                        }

                        @Override
                        public final void onStopTrackingTouch(VerticalSeekBar bar) {
                            PlayerActivity.this.streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, bar.getLevel(), 0);
                            PlayerActivity.this.volumeValue.setText("" + bar.getLevel());
                            PlayerActivity.this.updateVolumeHover();
                        }

                        @Override
                        public final void onStartTrackingTouch() {
                            PlayerActivity.this.volumeLayout.removeCallbacks(PlayerActivity.this.hideVolumeRunnable);
                            PlayerActivity.this.volumeLayout.postDelayed(PlayerActivity.this.hideVolumeRunnable, 4000L);
                        }
                    });
                    if (streamVolume == 0) {
                        volumeButton.setImageResource(R.drawable.player_mute);
                    }
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setLevel(newVolume);
                    }
                    streamAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                    volumeValue.setText("" + newVolume);
                    showVolumePopup();
                    handled = true;
                    break;
                }
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    public final void showLoading(boolean value) {
        // Shows the loading view with its message hidden, and logs a warning when the layout lacks
        // it.
        View loadingView = findViewById(R.id.page_loading);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            TextView message = (TextView) loadingView.findViewById(R.id.loading_msg);
            if (message != null) {
                message.setVisibility(View.GONE);
            }
        } else {
            Log.w(TAG, "showLoading: view for R.id.loading doesn't exist");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only touches on the volume button matter, and only their raw Y is stored for
        // showVolumePopup. Returning false lets click handling continue.
        switch (view.getId()) {
            case R.id.btn_volume_control:
                volumeTouchY = event.getRawY();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cover pager that can be named in a layout.
     */
    public static class PlayerCoverArtViewPager extends ViewPager {
        public PlayerCoverArtViewPager(Context context) {
            super(context);
        }

        public PlayerCoverArtViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        // Keeps the pager square.
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is forced to the measured width, e.g. 720 px wide gives 720 by 720.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = getMeasuredWidth();
            setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }

    /**
     * Builds the cover pager's pages, one ImageSwitcher per song.
     */
    final class CoverArtAdapter extends CoverPagerAdapter {
        public CoverArtAdapter(ViewPager pager) {
            // Passes whether the list is not radio, evaluated once when the adapter is created in
            // onCreate.
            super(pager, !PlayerActivity.this.isRadio());
        }

        @Override
        public final int getSongCount() {
            // Radio shows one page; an empty or missing list still reports 1, so the pager has a
            // page for the default cover.
            if (PlayerActivity.this.songList != null) {
                int count = PlayerActivity.this.songList.getSize();
                if (count > 0) {
                    if (PlayerActivity.this.isRadio()) {
                        count = Math.min(1, count);
                    }
                    return count;
                }
            }
            return 1;
        }

        @Override
        public final Object createPage(ViewGroup container, int songIndex) {
            // Each page is tagged with the cover art id, so coverart_available can replace it
            // later; the current song's cover is also kept for the list button.
            ImageSwitcher switcher = new ImageSwitcher(PlayerActivity.this);
            switcher.setId(R.id.cover_art);
            switcher.setOnClickListener(PlayerActivity.this);
            switcher.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            switcher.setFactory(PlayerActivity.this);
            if (PlayerActivity.this.songList != null) {
                AriaSong song = PlayerActivity.this.songList.getSongAt(songIndex);
                BitmapDrawable drawable;
                if (song != null) {
                    drawable = PlayerActivity.this.getSongCover(song);
                    switcher.setTag(song.getCoverArtId());
                    switcher.setContentDescription(song.songTitle);
                } else {
                    drawable = PlayerActivity.this.defaultCover();
                }
                ((ImageView) switcher.getChildAt(0)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ImageView) switcher.getChildAt(1)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                switcher.setImageDrawable(drawable);
                if (songIndex == PlayerActivity.this.songList.getCurrentIndex()) {
                    PlayerActivity.this.setCurrentCover(drawable);
                }
            } else if (PlayerActivity.this.isRadio()) {
                switcher.setImageDrawable(PlayerActivity.this.defaultCover());
            }
            container.addView(switcher);
            switcher.setInAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, android.R.anim.fade_in));
            switcher.setOutAnimation(AnimationUtils.loadAnimation(PlayerActivity.this, android.R.anim.fade_out));
            return switcher;
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on each data change, so refresh
            // rebuilds the covers.
            return POSITION_NONE;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Adapter for the song list: rows come from SongRowRenderer, clicks play the row, scroll state
     * feeds the landscape guard, and buys go to the purchase manager.
     */
    private final class PlaylistAdapter extends BaseListAdapter implements View.OnClickListener,
            AbsListView.OnScrollListener, SongRowBinder.Host, ListRowHelper.Listener {
        private final SongRowBinder rowBinder;

        public PlaylistAdapter(MusicApplication application, LayoutInflater inflater) {
            super(application, inflater);
            rowBinder = new SongRowRenderer(this, this, application);
            // Rows take focus themselves; the list is not focusable.
            PlayerActivity.this.songListView.setItemsCanFocus(true);
            PlayerActivity.this.songListView.setFocusable(false);
        }

        @Override
        public final int getRowCount() {
            return PlayerActivity.this.songList != null ? PlayerActivity.this.songList.getSize() : 0;
        }

        @Override
        public final View createRowView(int position, View convertView, ViewGroup parent) {
            View row = rowBinder.newRowView(convertView, parent);
            row.setFocusable(true);
            row.setClickable(true);
            row.setOnClickListener(this);
            PlayerActivity.this.registerForContextMenu(row);
            return row;
        }

        @Override
        public final Object getRowItem(int position) {
            return PlayerActivity.this.songList.getSongAt(position);
        }

        @Override
        public final void bindRows(ViewGroup parent, ListRows.Row[] rows, int position) {}

        @Override
        public final void bindRow(ListRows.Row row, int position) {
            AriaSong song = PlayerActivity.this.songList.getSongAt(position);
            // The playing flag is passed twice from the player's current index; catalog songs also
            // pass their price.
            rowBinder.bind((SongRowBinder.ViewHolder) row, position, song, rowBinder.getSongState(song),
                    PlayerActivity.this.isPlayingPosition(position), PlayerActivity.this.isPlayingPosition(position),
                    song instanceof CatalogSong ? ((CatalogSong) song).priceText : null, -1);
        }

        @Override
        protected final void onRowClicked(View view, int position, long id) {
            // Clicking a row other than the current one plays it and updates the cover; catalog
            // prices show on the row while no subscription is active.
            resetRows();
            if (position != PlayerActivity.this.songList.getCurrentIndex()) {
                app.player.playAt(PlayerActivity.this.songList, position);
                PlayerActivity.this.updateListCover(position);
            }
            if (view.getTag() instanceof ListRowHelper.Holder) {
                ListRowHelper.Holder holder = (ListRowHelper.Holder) view.getTag();
                if (getSong(position) instanceof CatalogSong && ((CatalogSong) getSong(position)).priceText != null
                        && !app.subscription.isActive()) {
                    holder.showPrice();
                }
            }
        }

        @Override
        public final AbsListView getListView() {
            return PlayerActivity.this.songListView;
        }

        @Override
        public final AriaSong getSong(int position) {
            return PlayerActivity.this.songList.getSongAt(position);
        }

        @Override
        public final void onBuy(Object item) {
            HashMap map = new HashMap<>(1);
            map.put("Song", item.toString());
            WebtrendsUtil.logCustomEvent("/MusicHub/FullPlayer/Standard/ListView/Buy",
                    "Full Player Standard Listview Buy Click", map);
            PlayerActivity.this.buySong(item);
        }

        @Override
        public final Object getCollection() {
            return PlayerActivity.this.songList.getSource();
        }

        @Override
        public final void onClick(View view) {
            onRowClicked(view, ((SongRowBinder.ViewHolder) view.getTag()).position, 0L);
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch scroll resets row states and enables the list again after the landscape
            // guard disabled it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                app.rowStateManager.reset(view);
                PlayerActivity.this.songListView.setEnabled(true);
            }
            PlayerActivity.this.listScrollState = scrollState;
        }

        @Override
        public final void resetRows() {
            app.rowStateManager.reset(PlayerActivity.this.songListView);
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    }

    // Second half of the 3D flip: shows the view and rotates it back to face the user.
    final class FlipInRunnable implements Runnable {
        private final View view;
        private final float fromDegrees;

        FlipInRunnable(View view, float fromDegrees) {
            this.view = view;
            this.fromDegrees = fromDegrees;
        }

        @Override
        public final void run() {
            // Rotates from fromDegrees back to 0 around the incoming view's centre, decelerating,
            // after making it visible.
            float centerX = view.getWidth() / 2.0F;
            float centerY = view.getHeight() / 2.0F;
            Rotate3dAnimation animation = new Rotate3dAnimation(fromDegrees, 0.0F, centerX, centerY, 384.0F, false);
            animation.setDuration(PlayerActivity.this.flipDuration);
            animation.setFillAfter(false);
            animation.setInterpolator(new DecelerateInterpolator());
            view.setVisibility(View.VISIBLE);
            view.startAnimation(animation);
        }
    }

    // When a slide ends: hides the view that slid away and moves the other back by the offset.
    static final class HideOffsetListener implements Animation.AnimationListener {

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The offset is reversed, e.g. a view offset by 120 is moved back by -120.
            hiddenView.setVisibility(View.INVISIBLE);
            targetView.post(activity.new OffsetRunnable(targetView, -offset));
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        final float offset;
        final PlayerActivity activity;
        final View hiddenView;
        final View targetView;

        HideOffsetListener(PlayerActivity activity, View hiddenView, View targetView, float offset) {
            this.activity = activity;
            this.hiddenView = hiddenView;
            this.targetView = targetView;
            this.offset = offset;
        }
    }

    // Moves a view vertically by an offset in pixels.
    final class OffsetRunnable implements Runnable {
        private final View view;
        private final float offset;

        OffsetRunnable(View view, float offset) {
            this.view = view;
            this.offset = offset;
        }

        @Override
        public final void run() {
            // offsetTopAndBottom takes whole pixels, so the float is truncated, e.g. -120.7 moves
            // by -120.
            view.offsetTopAndBottom((int) offset);
        }
    }

    /**
     * One row of station history: playable and favorite come from setEpgSong, and the views are
     * created once by refreshStationHistory.
     */
    public static final class StationHistoryEntry {
        public boolean playable;
        public boolean favorite;
        public View rowView;
        public TextView rowTitleView;
        public TextView rowArtistView;
    }
}
