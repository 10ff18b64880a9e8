/*
 * Shows the current song in a compact player bar with its cover thumbnail, playback progress and
 * previous, play, next and open controls. In onCreate the fragment registers for client messages,
 * and in onResume it attaches itself to the application's current media. From then on the media
 * drives the UI through the BaseDataSource callbacks: onNowPlaying, updatePrevNext,
 * updatePlayPauseButton, and the progress, buffer and duration calls. onPause and onDestroy detach
 * it again. Holding previous or next runs a shared PressRepeatTask, and tapping the thumbnail or
 * open button starts PlayerActivity. The cover-art request id and key are static, so every
 * instance shares them.
 */
package com.samsung.music;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.media.CurrentMedia;
import com.samsung.music.media.MusicPlayer;
import com.samsung.music.media.ThumbsRatedMedia;
import com.samsung.music.media.MusicPlayer.PressRepeatTask;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.SongList;
import com.samsung.music.search.SearchActivity;
import com.samsung.music.tracking.ScreenTracker;
import com.samsung.music.view.BaseDataSource;
import com.samsung.music.view.PlayerHoverContainer;
import com.samsung.music.view.WidgetRenderer;

/**
 * The mini-player for the Now Playing song.
 */
public class NowPlayingFragment extends Fragment implements View.OnClickListener, ClientListener, BaseDataSource {
    /**
     * When true, onClick ignores thumbnail and open taps. The field is static, so one flag covers
     * every instance.
     */
    public static boolean intentLaunchBlocked = false;
    /**
     * Request code passed to the host activity's startActivityForResult when the full player is
     * opened.
     */
    public static int playerRequestCode = 0;
    /**
     * Each onCreateView overwrites this static field, so it holds the view of the most recently
     * created instance.
     */
    public static View currentView = null;
    /**
     * Key of the cover last set through setCoverArtForPage. A coverart_available message replaces
     * the thumbnail only when its key equals this one.
     */
    private static String coverArtKey;
    /**
     * Cover-manager request id, taken once while it is still -1 and then reused by every instance.
     * Cover messages are matched against it.
     */
    private static int coverArtSongId = -1;
    private TextView songInfoView;
    private TextView artistView;
    private TextView titleView;
    private View titleContainer;
    private TextView subtitleView;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView thumbnailView;
    private View thumbnailLoading;
    private View openButton;
    private ProgressBar progressBar;
    private PlayerHoverContainer nextContainer;
    private PlayerHoverContainer prevContainer;
    private PlayerHoverContainer openContainer;
    /**
     * One repeat task serves both previous and next. Each new press cancels the running task
     * before it starts its own.
     */
    private PressRepeatTask pressTask;
    private MusicApplication musicState;
    /**
     * Whether the bar should show. onCreateView and onNowPlaying recompute it, and
     * onPlaybackEventIgnored overwrites it.
     */
    private boolean visible = true;
    /**
     * Starts at -1 so the first tap always passes the 800 ms gap check in onClick.
     */
    private long lastClickTime = -1;
    private Object clickLock = new Object();
    private ImageView miniplayerIcon;
    private ImageView radioIcon;
    /**
     * Set once updatePrevNext switches to one of the radio layouts, so the normal layout is
     * restored only when coming back from one.
     */
    private Boolean radioTitleShown;
    /**
     * Created in onCreate and released in onDestroy. Hover tips are updated only while it reports
     * itself active.
     */
    private ScreenTracker tracker = null;

    public NowPlayingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        musicState = MusicApplication.getInstance();

        tracker = new ScreenTracker(this.getActivity(), this.getClass().getSimpleName(), 0);

        // The id is static, so only the first instance asks the cover manager for one.
        if (coverArtSongId == -1) {
            coverArtSongId = musicState.coverManager.getRequestId();
        }
        // Cover-art and refresh messages arrive through onClientMessage from here on, until the
        // matching unregister in onDestroy.
        ClientMessage.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View theMiniPlayerView = inflater.inflate(R.layout.fragment_now_playing, container, false);

        songInfoView = (TextView) theMiniPlayerView.findViewById(R.id.song_info);

        prevButton = (ImageView) theMiniPlayerView.findViewById(R.id.prev);
        prevButton.setContentDescription(getResources().getString(R.string.tts_prev_button));
        prevButton.setOnClickListener(this);

        nextContainer = (PlayerHoverContainer) theMiniPlayerView.findViewById(R.id.next_container);
        prevContainer = (PlayerHoverContainer) theMiniPlayerView.findViewById(R.id.prev_container);
        openContainer = (PlayerHoverContainer) theMiniPlayerView.findViewById(R.id.open_container);

        playButton = (ImageView) theMiniPlayerView.findViewById(R.id.play);

        artistView = (TextView) theMiniPlayerView.findViewById(R.id.song_artist);
        titleView = (TextView) theMiniPlayerView.findViewById(R.id.song_playing);
        radioTitleShown = false;

        miniplayerIcon = (ImageView) theMiniPlayerView.findViewById(R.id.music_miniplayer_icon);
        radioIcon = (ImageView) theMiniPlayerView.findViewById(R.id.music_miniplayer_radio_icon);

        playButton.setOnClickListener(this);
        if (HoverTipUtil.isHoverEnabled()) {
            HoverTipUtil.setPopupType(playButton, 1);
            HoverTipUtil.getPopup(playButton).setPopupGravity(12337);
        }

        nextButton = (ImageView) theMiniPlayerView.findViewById(R.id.next);
        nextButton.setContentDescription(getResources().getString(R.string.tts_next_button));

        nextButton.setOnClickListener(this);

        // disable automatic playing of touch sounds
        prevButton.setSoundEffectsEnabled(false);
        nextButton.setSoundEffectsEnabled(false);

        // A press starts a repeat task with argument 2, where next uses 1. A release within 200 ms
        // of the press counts as a single tap and steps back once. Returning false lets the button
        // keep its normal touch handling, and onClick has no branch for this button.
        prevButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }
                        pressTask = new PressRepeatTask();
                        pressTask.execute(musicState.context, v, Integer.valueOf(2));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }

                        // Example: down at 1000 ms and up at 1150 ms gives 150 < 200, so
                        // previous(true) runs. Up at 1300 ms gives 300, so only the repeat task
                        // acted.
                        if (event.getEventTime() - event.getDownTime() < 200) {
                            musicState.musicPlayer.previous(true);
                        }

                        break;
                }
                return false;
            }
        });

        // Gives ENTER on the focused button the same press-and-hold behaviour as touch.
        // lastPressTime keeps the time of the first down of each press.
        prevButton.setOnKeyListener(new View.OnKeyListener() {

            private long lastPressTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // Auto-repeat downs have a repeat count above zero; skipping them keeps a
                        // single task running while the key is held.
                        if (event.getRepeatCount() <= 0) {
                            lastPressTime = event.getEventTime();
                            if (pressTask != null) {
                                pressTask.cancelRepeat();
                            }
                            pressTask = new PressRepeatTask();
                            pressTask.execute(musicState.context, v, Integer.valueOf(2));
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }

                        // Measured from the first down, so a press held longer than 200 ms ends
                        // without an extra step.
                        if (event.getEventTime() - lastPressTime < 200) {
                            musicState.musicPlayer.previous(true);
                        }

                        break;
                }
                return false;
            }
        });

        // Same scheme as the previous button, with repeat argument 1 and a single next() on a
        // short tap.
        nextButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }
                        pressTask = new PressRepeatTask();
                        pressTask.execute(musicState.context, v, Integer.valueOf(1));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }

                        if (event.getEventTime() - event.getDownTime() < 200) {
                            musicState.musicPlayer.next();
                        }

                        break;
                }
                return false;
            }
        });

        // ENTER handling for next, matching the previous button's key listener.
        nextButton.setOnKeyListener(new View.OnKeyListener() {

            private long lastPressTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }

                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        if (event.getRepeatCount() <= 0) {
                            lastPressTime = event.getEventTime();
                            if (pressTask != null) {
                                pressTask.cancelRepeat();
                            }
                            pressTask = new PressRepeatTask();
                            pressTask.execute(musicState.context, v, Integer.valueOf(1));
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        if (pressTask != null) {
                            pressTask.cancelRepeat();
                        }

                        if (event.getEventTime() - lastPressTime < 200) {
                            musicState.musicPlayer.next();
                        }

                        break;
                }
                return false;
            }
        });

        thumbnailView = (ImageView) theMiniPlayerView.findViewById(R.id.thumbnail);
        thumbnailView.setOnClickListener(this);

        thumbnailLoading = theMiniPlayerView.findViewById(R.id.thumbnail_loading);
        openButton = theMiniPlayerView.findViewById(R.id.open);
        openButton.setOnClickListener(this);
        if (HoverTipUtil.isHoverEnabled()) {
            openButton.setContentDescription(musicState.context.getString(R.string.hover_maximize));
        }

        progressBar = (ProgressBar) theMiniPlayerView.findViewById(R.id.progress_bar);
        // With no current song the maximum stays at the layout default until onDurationChanged
        // sets it.
        if (musicState.musicPlayer.getCurrentSong() != null) {
            progressBar.setMax(musicState.musicPlayer.getCurrentSong().getPlayableDuration());
        }

        visible = true;

        // The bar starts hidden when the media is ThumbsRatedMedia and the player is in radio
        // mode.
        if (musicState.currentMedia instanceof ThumbsRatedMedia) {
            if (musicState.musicPlayer.getPlaybackMode() == MusicPlayer.MODE_RADIO) {
                visible = false;
            }
        }
        theMiniPlayerView.setVisibility(visible ? View.VISIBLE : View.GONE);

        currentView = theMiniPlayerView;

        return theMiniPlayerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In radio mode with ThumbsRatedMedia and no radio station, the fragment is only set as
        // the listener. Otherwise it is both added and set. onPause undoes the add with
        // removeListener.
        if (musicState.currentMedia instanceof ThumbsRatedMedia && musicState.musicPlayer.getPlaybackMode() == MusicPlayer.MODE_RADIO
                && musicState.musicPlayer.radioStation == null) {
            musicState.currentMedia.setListener(this);
        } else {
            musicState.currentMedia.addListener(this);
            musicState.currentMedia.setListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches from media callbacks while paused; onResume attaches again.
        musicState.currentMedia.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the register in onCreate. The tracker is released once and nulled so later
        // checks skip it.
        ClientMessage.unregister(this);
        musicState.currentMedia.removeListener(this);
        if (tracker != null) {
            tracker.release();
            tracker = null;
        }
    }

    @Override
    public final int getCoverArtSongId() {
        return coverArtSongId;
    }

    @Override
    public final BitmapDrawable defaultCover() {
        return musicState.coverManager.getDefaultCover();
    }

    @Override
    public final void setCoverArtForPage(String key, BitmapDrawable cover) {
        // Remembering the key lets a later coverart_available message for the same key swap in the
        // final bitmap.
        coverArtKey = key;
        thumbnailView.setImageDrawable(cover);
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public final void onNowPlaying(WidgetRenderer.WidgetState nowPlaying) {
        // A null state is logged with a stack trace and the views are left as they were.
        if (nowPlaying == null) {
            Log.e("NowPlayingFragment", "setNowPlaying nowPlaying is null", new Throwable().fillInStackTrace());
        } else {
            visible = true;

            // Builds "title - artist" and bolds everything before the last '-'. Example: "Song"
            // and "Band" give "Song - Band". lastIndexOf returns 5, so "Song " is bold. With no
            // artist and no '-', "Song" gives count 3, so "Son" is bold.
            if (nowPlaying.title != null) {
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(nowPlaying.title);
                thumbnailView.setContentDescription(nowPlaying.title);
                if (nowPlaying.artist != null) {
                    sBuilder.append(" - ");
                    sBuilder.append(nowPlaying.artist);
                } else {
                    if (titleContainer != null) {
                        titleContainer.setVisibility(View.GONE);
                    }
                    if (subtitleView != null) {
                        subtitleView.setVisibility(View.GONE);
                    }
                }


                int count;

                if ((count = sBuilder.lastIndexOf("-")) < 0) {
                    count = sBuilder.length() - 1;
                }

                SpannableString spannableTitle = null;
                spannableTitle = new SpannableString(sBuilder);
                spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, count, 0);

                songInfoView.setText(spannableTitle);
                songInfoView.setTextColor(musicState.context.getResources().getColor(R.color.player_title));
            } else if (nowPlaying.radioTitle != null) {

                // end of the bold span: all but the last character
                int count = 0;
                // An empty title keeps count at 0, so setSpan gets an empty range instead of -1.
                if (nowPlaying.radioTitle.length() != 0) {
                    count = nowPlaying.radioTitle.length() - 1;
                } else {
                    count = 0;
                }

                songInfoView.setText(nowPlaying.radioTitle);
                songInfoView.setTextColor(musicState.context.getResources().getColor(R.color.radio_title_song));

                SpannableString spannableTitle = new SpannableString(nowPlaying.radioTitle);
                spannableTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, count, 0);
                songInfoView.setText(spannableTitle);

            } else {
                /*
                 * Make player invisible.
                 */
                visible = false;
            }

            /*
             * Make player invisible if there are no streamable tracks.
             */
            CurrentMedia media = musicState.currentMedia;

            // A missing track always hides the bar. A track without a stream URL hides it unless
            // the media is ThumbsRatedMedia. Hover tips are touched only while the tracker is
            // active and hover is enabled.
            if (nowPlaying.track == null) {
                visible = false;
            } else if (nowPlaying.track.getStreamUrl() == null && !(media instanceof ThumbsRatedMedia)) {
                visible = false;
            } else if (tracker != null && tracker.isActive()) {
                if (HoverTipUtil.isHoverEnabled()) {
                    // For radio playback of ThumbsRatedMedia, the next button's hover tip is
                    // cleared.
                    if (musicState.currentMedia instanceof ThumbsRatedMedia && musicState.musicPlayer.isRadioPlaying()) {
                        if (nextContainer != null) {
                            HoverTipUtil.setHoverText(nextContainer.getHoverView(), (String) null);
                        }
                    } else {
                        // The previous tip is updated first. The next song is then picked: the
                        // shuffled neighbour when shuffled, the following index under repeat-one,
                        // or else getNextIndex, retried from -1 when nothing follows.
                        updatePrevTitle(nowPlaying.track);
                        SongList currentTrack = nowPlaying.track;

                        AriaSong nextSong = null;
                        if (currentTrack != null) {
                            if (currentTrack.isShuffled()) {
                                nextSong = currentTrack.getShuffledNeighbor(true);
                            } else if (currentTrack.isRepeatOne()) {
                                // Example: with 5 songs and current index 4, position 5 is not
                                // below 5, so the current song (index 4) is used. From index 2 the
                                // result is index 3.
                                final int position = currentTrack.getCurrentIndex() + 1;
                                nextSong = currentTrack.getSongAt(position < currentTrack.getSize()
                                                ? position
                                                : currentTrack.getCurrentIndex()
                                );
                            } else {
                                int nextIndex = currentTrack.getNextIndex(currentTrack.getCurrentIndex());
                                if (nextIndex >= 0) {
                                    nextSong = currentTrack.getSongAt(nextIndex);
                                } else {
                                    nextIndex = currentTrack.getNextIndex(-1);
                                    if (nextIndex >= 0) {
                                        nextSong = currentTrack.getSongAt(nextIndex);
                                    } else {
                                        nextSong = null;
                                    }
                                }
                            }

                            // With no next song but a current song, the next tip shows the first
                            // song of the list, except under repeat-one, where the previous
                            // container's tip gets the current title.
                            if (nextSong == null) {
                                if (currentTrack.getSongAt(currentTrack.getCurrentIndex()) != null) {
                                    if (!currentTrack.isRepeatOne()) {
                                        HoverTipUtil.setHoverText(nextContainer.getHoverView(), currentTrack.getSongAt(0).songTitle);
                                    } else {

                                        HoverTipUtil.setHoverText(prevContainer.getHoverView(), currentTrack.getSongAt(currentTrack.getCurrentIndex()).songTitle);

                                    }
                                }
                            } else if (nextContainer != null) {
                                HoverTipUtil.setHoverText(nextContainer.getHoverView(), nextSong.songTitle);
                            }
                        }
                    }
                }
            }
            // Over SearchActivity, portrait returns without touching the view's visibility and
            // landscape always hides it. Elsewhere the visible flag decides.
            if (musicState.uiManager.getCurrentActivity() instanceof SearchActivity) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Log.i("this is port!!", "NowPlayingFragment");
                    return;
                } else {
                    Log.i("this is land!!", "NowPlayingFragment");
                    getView().setVisibility(View.GONE);
                }
            } else {
                getView().setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Fresh layout params replace the play button's and the next container's, dropping rules and
     * margins set earlier. The next container always sits right of the play button, vertically
     * centred. mod selects the radio-style next icon.
     */
    private void layoutNextButton(boolean mod) {

        final RelativeLayout.LayoutParams nLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams cLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (mod) {
            nLayout.addRule(RelativeLayout.CENTER_IN_PARENT, nextContainer.getId());

            cLayout.addRule(RelativeLayout.RIGHT_OF, playButton.getId());
            cLayout.addRule(RelativeLayout.CENTER_VERTICAL);

            nextButton.setImageResource(R.drawable.mini_radio_player_next);
        } else {
            nLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

            cLayout.addRule(RelativeLayout.RIGHT_OF, playButton.getId());
            cLayout.addRule(RelativeLayout.CENTER_VERTICAL);

            nextButton.setImageResource(R.drawable.mini_player_next);
        }

        playButton.setLayoutParams(nLayout);
        nextContainer.setLayoutParams(cLayout);

    }

    /**
     * Starts from the normal state: prev and next visibility from the flags, the regular icon, and
     * the normal next layout. Then it chooses a layout. With neither button it shows the radio
     * title at 220 dp. With next only it uses 163 dp, centres play and applies the radio next
     * layout. Otherwise, if a radio layout was showing, it hides the titles and recentres play.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public final void updatePrevNext(boolean prev, boolean play, boolean next) {
        prevButton.setVisibility(prev ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(next ? View.VISIBLE : View.INVISIBLE);
        prevContainer.setVisibility(prev ? View.VISIBLE : View.INVISIBLE);
        nextContainer.setVisibility(next ? View.VISIBLE : View.INVISIBLE);
        miniplayerIcon.setVisibility(View.VISIBLE);
        radioIcon.setVisibility(View.GONE);
        layoutNextButton(false);

        if (!prev && !next) {
            //no next or prev buttons ->  full radio mode

            AriaSong radioSong = musicState.musicPlayer.getCurrentSong();
            // The player's radioSong is preferred over the current song only for ThumbsRatedMedia
            // in radio mode.
            if (musicState.currentMedia instanceof ThumbsRatedMedia && musicState.musicPlayer.getPlaybackMode() == MusicPlayer.MODE_RADIO && musicState.musicPlayer.radioSong != null) {

                radioSong = musicState.musicPlayer.radioSong;
            }

            if (radioSong != null) {
                artistView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                if (radioSong.songTitle != null) {
                    artistView.setText(radioSong.songArtist);
                    artistView.setWidth(dpToPx(220));
                }

                if (radioSong.songTitle != null) {
                    titleView.setText(radioSong.songTitle);
                    titleView.setWidth(dpToPx(220));

                }
            }

            // Selected state is what lets a marquee-ellipsized TextView scroll, if the layout sets
            // that ellipsize mode.
            titleView.setSelected(true);

            // These are the fresh params layoutNextButton(false) just installed, so the margin and
            // rule are not stacked on older ones.
            final RelativeLayout.LayoutParams pLayout = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
            pLayout.setMargins(0, 0, dpToPx(56), 0);
            pLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Recorded so a later call with prev enabled takes the third branch and restores the
            // normal layout.
            radioTitleShown = true;
            miniplayerIcon.setVisibility(View.GONE);
            radioIcon.setVisibility(View.VISIBLE);

        } else if (!prev && next) {
            //radio mode with next button

            AriaSong radioSong = musicState.musicPlayer.getCurrentSong();
            if (musicState.currentMedia instanceof ThumbsRatedMedia && musicState.musicPlayer.getPlaybackMode() == MusicPlayer.MODE_RADIO && musicState.musicPlayer.radioSong != null) {

                radioSong = musicState.musicPlayer.radioSong;
            }

            if (radioSong != null) {
                artistView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                if (radioSong.songTitle != null) {
                    artistView.setWidth(dpToPx(163));
                    artistView.setText(radioSong.songArtist);

                }

                if (radioSong.songTitle != null) {
                    titleView.setWidth(dpToPx(163));
                    titleView.setText(radioSong.songTitle);

                }

            }

            titleView.setSelected(true);

			final RelativeLayout.LayoutParams pLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			playButton.setLayoutParams(pLayout);
            radioTitleShown = true;
            miniplayerIcon.setVisibility(View.GONE);
            radioIcon.setVisibility(View.VISIBLE);

            layoutNextButton(true);

        } else if (radioTitleShown) {
            //make text views invisible

            artistView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            final RelativeLayout.LayoutParams pLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            playButton.setLayoutParams(pLayout);


            radioTitleShown = false;
        }

        // The open button follows the play button's visibility.
        if (play) {
            playButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel. Example: density 1.5 and 163 dp give 244.5 + 0.5 = 245 px;
     * density 2.0 and 56 dp give 112 px.
     */
    private int dpToPx(int value) {
        final float scale = musicState.context.getResources().getDisplayMetrics().density;
        return (int) (scale * value + 0.5);
    }

    @Override
    public final void updatePlayPauseButton(boolean play, boolean pause, boolean stop) {
        // Only the first true flag applies. In the play state with ThumbsRatedMedia, the buffering
        // overlay is also hidden.
        if (play) {
            playButton.setImageResource(R.drawable.mini_player_play);
            playButton.setContentDescription(getText(R.string.tts_play_button));
            if (musicState.currentMedia instanceof ThumbsRatedMedia) {
                refreshPlayback(false);
            }
        } else if (pause) {
            playButton.setImageResource(R.drawable.mini_player_pause);
            playButton.setContentDescription(getText(R.string.tts_pause_button));
        } else if (stop) {
            playButton.setImageResource(R.drawable.mini_player_stop);
            playButton.setContentDescription(getText(R.string.tts_stop_button));
        }
    }

    @Override
    public final void refreshPlayback(boolean buffering) {
        thumbnailLoading.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onPlaybackEventIgnored(boolean vis) {
        // The callback can arrive before onCreateView or after the view is gone, so a missing view
        // is ignored.
        if (getView() == null) {
            return;
        }
        visible = vis;
        getView().setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onBufferProgress(int percent) {
        // Multiplying before dividing keeps the value in integers. Example: max 200 at 25 % gives
        // 5000 / 100 = 50, while 25 / 100 first would give 0.
        progressBar.setSecondaryProgress(progressBar.getMax() * percent / 100);
    }

    @Override
    public final void onPlaybackPosition(int position) {
        progressBar.setProgress(position);
    }

    @Override
    public final void onDurationChanged(int duration) {
        // Negative durations are clamped to 0 so the bar never gets a negative maximum.
        duration = Math.max(0, duration);
        progressBar.setMax(duration);
    }

    @Override
    public final boolean isPlayerVisible() {
        return true;
    }

    /**
     * Update the song title display for skip-to-previous (hover popup)
     *
     * @param track the current playing track
     */
    private void updatePrevTitle(SongList track) {

        AriaSong nextSong = null;

        if (track != null) {

            // Shuffled lists use the backward shuffled neighbour. Otherwise the previous index is
            // used, wrapping to the last song unless repeat-one is on.
            if (track.isShuffled()) {

                nextSong = track.getShuffledNeighbor(false);
            } else {
                int nextIndex = track.getPreviousIndex(track.getCurrentIndex());
                if (nextIndex >= 0) {
                    nextSong = track.getSongAt(nextIndex);
                } else if (!track.isRepeatOne()) {
                    nextSong = track.getSongAt(track.getSize() - 1);
                }
            }

            // With no previous song but a current one, the tip shows the last song when not
            // repeat-one and the list is non-empty. Otherwise it shows the current title.
            if (nextSong == null) {
                if (track.getSongAt(track.getCurrentIndex()) != null) {
                    if (!track.isRepeatOne() && track.getSize() > 0) {

                        HoverTipUtil.setHoverText(prevContainer.getHoverView(), track.getSongAt(track.getSize() - 1).songTitle);

                    } else {
                        HoverTipUtil.setHoverText(prevContainer.getHoverView(), track.getSongAt(track.getCurrentIndex()).songTitle);
                    }
                }
            } else if (prevContainer != null) {
                HoverTipUtil.setHoverText(prevContainer.getHoverView(), nextSong.songTitle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Play toggles playback. The thumbnail and open button start PlayerActivity through the
        // host activity with REORDER_TO_FRONT, so an existing player instance is brought forward.
        if (v == playButton) {
            musicState.currentMedia.togglePlayback();
        } else if (v == thumbnailView || v == openButton) {
            synchronized (clickLock) {
                if (!intentLaunchBlocked) {
                    final long currentClickTime = System.currentTimeMillis();
                    // Taps within 800 ms of the last launch are dropped. Example: a last launch at
                    // 9500 ms and a tap at 10000 ms gives 500, which is ignored. lastClickTime
                    // changes only when a launch happens.
                    if ((currentClickTime - lastClickTime) > 800) {
                        final Intent intent = new Intent(getActivity(), PlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getActivity().startActivityForResult(intent,
                                playerRequestCode);
                        lastClickTime = currentClickTime;
                    }
                }
            }
        }
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        // Cover art is applied only when both the shared request id and the last stored key match.
        // A refresh message with arg1 1 recomputes the previous-song hover tip from the player's
        // current song list, under the same tracker and hover conditions as onNowPlaying.
        switch (message.what) {
            case R.message.coverart_available:
                int requestId = message.arg1;
                if (coverArtSongId == requestId) {
                    String key = (String) message.obj;
                    BitmapDrawable bitmap = (BitmapDrawable) message.data;
                    if (key.equals(coverArtKey)) {
                        thumbnailView.setImageDrawable(bitmap);
                    }
                }
                break;
            case R.message.refresh:
                if (message.arg1 == 1) {
                    if (tracker != null && tracker.isActive()) {
                        if (HoverTipUtil.isHoverEnabled()) {
                            SongList currentTrack = musicState.musicPlayer.getCurrentSongList();
                            if (currentTrack != null) {
                                updatePrevTitle(currentTrack);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
