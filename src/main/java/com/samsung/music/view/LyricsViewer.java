/*
 * Shows lyrics for the current song in a scrolling panel, fed from two sources: a network request
 * built by LyricsFetcher and sent through DataRequests, whose outcome comes back as a
 * ClientMessage to onClientMessage, and lyrics read from the downloaded file's ID3 tag by
 * Id3LyricsLoader. updateSongInfo resets per-song state and picks the source: a song with a lyrics
 * id that is not an unpurchased preview goes to the network, and any other non-null song goes to
 * the ID3 loader. Results are cached in fetchedLyric or id3Lyrics and drawn only while the
 * application's playerVisible flag, which this view keeps in step with its own visibility, is
 * true. A lyrics button inside a PlayerHoverContainer is faded in or out as lyrics turn up, and
 * tapping it toggles this view and notifies the ToggleListener. release undoes the message
 * registration made at construction.
 */
package com.samsung.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.samsung.music.HoverTipUtil;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.task.LyricsFetcher;
import com.samsung.music.util.Id3LyricsLoader;
import com.samsung.music.util.WebtrendsUtil;

import java.util.HashMap;

/**
 * Lyrics view of the music player
 */
public class LyricsViewer extends LinearLayout implements View.OnClickListener, ClientListener {
    /**
     * Current song, replaced by updateSongInfo and read again by the ID3 listener when its result
     * arrives.
     */
    private AriaSong song = null;
    private View lyricsButton = null;
    private View lyricsMarker = null;
    /**
     * Wraps the lyrics button; its visibility is what showLyricButton and hideLyricButton test and
     * fade.
     */
    private PlayerHoverContainer hoverContainer = null;
    /**
     * Application singleton whose playerVisible flag decides whether results are drawn now or only
     * stored.
     */
    MusicApplication player = null;
    /**
     * The pending network fetch: set when a request is dispatched, cleared by handleFetchedLyrics
     * or cancelFetch. onClientMessage drops a success message while this is null.
     */
    private LyricsFetcher task = null;
    private TextView lyricsText = null;
    private TextView errorView = null;
    private Id3LyricsLoader id3Loader = null;
    /**
     * ID3 tag text, null until the loader reports; fetchLyric falls back to it when no network
     * request is made.
     */
    String id3Lyrics;
    private ToggleListener toggleListener = null;
    private View loadingView = null;
    private ScrollView lyricsScroller = null;
    /**
     * Marks that an ID3 load was started for the current song; setEnabled needs it together with
     * non-empty id3Lyrics before showing the button.
     */
    private boolean parsed = false;
    /**
     * Last non-empty network result, reused by setVisibility instead of requesting again.
     */
    private LyricsFetcher.LyricsResult fetchedLyric = null;

    public LyricsViewer(Context context) {
        super(context);
        initView();
    }

    public LyricsViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LyricsViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Registers for client messages before any fetch can start so results reach onClientMessage.
     * Taps on both the lyrics text and the error view go to onClick.
     */
    private void initView() {
        ClientMessage.register(this);
        player = MusicApplication.getInstance();

        inflate(getContext(), R.layout.player_lyrics, this);
        lyricsText = (TextView) findViewById(R.id.lyrics_text);
        lyricsScroller = (ScrollView) findViewById(R.id.lyrics_scroller);
        loadingView = findViewById(R.id.loading);

        lyricsText.setOnClickListener(this);
        errorView = (TextView) findViewById(R.id.lyrics_error_view);
        errorView.setOnClickListener(this);
    }

    /**
     * Besides changing visibility, copies it into player.playerVisible; on becoming visible it
     * draws the cached result or starts a fetch, then logs a view event carrying the song title
     * when a song is set.
     */
    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            player.playerVisible = true;
            if (fetchedLyric != null) {
                handleFetchedLyrics(fetchedLyric);
            } else {
                fetchLyric();
            }

            // Capacity 1 because at most one attribute is added.
            HashMap<String, String> attr = new HashMap<String, String>(1);
            if (song != null) {
                attr.put("SongTitle", song.songTitle);
            }
            WebtrendsUtil.logCategoryEvent("/MusicHub/FullPlayer/Standard/Lyrics",
                    "Full Player Standard Lyrics View", WebtrendsUtil.MusicCategory.PLAY, attr);
        } else {
            player.playerVisible = false;
        }
    }

    /**
     * Disabling hides the button. Enabling shows it only when the active source has lyrics. Since
     * && binds tighter than ||, the first branch covers a null song, a null lyrics id, or a
     * preview not purchased; it needs a started ID3 parse with non-empty text, while other songs
     * need a cached network result.
     */
    @Override
    @RemotableViewMethod
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            hideLyricButton(song);
            return;
        }

        if (song == null || song.getLyricsId() == null || song.isPreview() && !song.isPurchased()) {
            Log.i("LyricViewer", "setEnabled : parsed ? " + parsed + ", mId3Lyrics ? " +
                    !TextUtils.isEmpty(id3Lyrics));
            if (parsed && !TextUtils.isEmpty(id3Lyrics)) {
                showLyricButton(song);
            }
        } else if (fetchedLyric != null) {
            showLyricButton(song);
        }
    }

    /**
     * Spinner and text swap places; the hidden spinner keeps its space (INVISIBLE) while the
     * hidden scroller takes none (GONE).
     */
    private void setLoading(boolean show) {
        loadingView.setVisibility(show? View.VISIBLE : View.INVISIBLE);
        lyricsScroller.setVisibility(show? View.GONE : View.VISIBLE);
    }

    /**
     * Sets lyrics button
     */
    public final void setLyricsButton(View button, View marker, PlayerHoverContainer container) {
        // The button's clicks reach onClick's default branch. The container starts INVISIBLE so
        // that showLyricButton, which acts only when it is not VISIBLE, can fade it in later.
        lyricsButton = button;
        lyricsMarker = marker;
        hoverContainer = container;
        if (lyricsButton != null) {
            lyricsButton.setOnClickListener(this);
            hoverContainer.setVisibility(View.INVISIBLE);
            if (hoverContainer != null && HoverTipUtil.isHoverEnabled()) {
                HoverTipUtil.show(hoverContainer.getHoverView(), player.appContext.getString(R.string.hover_lyrics));
            }
        }
    }

    /**
     * Sets lyrics button toggle listener
     */
    public final void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
    }

    /**
     * Updates song information
     */
    public final void updateSongInfo(final AriaSong anotherSong) {
        // Clears everything tied to the previous song before choosing a source, so no stale text,
        // cached result or pending fetch survives a song change.
        Log.i("LyricViewer", "updateSongInfo : song - " + anotherSong);
        // Resyncs the shared flag from this view's real visibility before the branches below read
        // it.
        if (getVisibility() == View.VISIBLE) {
            player.playerVisible = true;
        } else {
            player.playerVisible = false;
        }

        errorView.setVisibility(View.GONE);
        song = anotherSong;
        // Clearing the text matters: fetchLyric only requests lyrics while the text view is empty.
        lyricsText.setText(null);
        lyricsScroller.setScrollY(0);
        id3Lyrics = null;
        parsed = false;

        loadingView.setVisibility(View.INVISIBLE);
        // Both spinner and lyrics stay hidden until a source answers.
        lyricsScroller.setVisibility(View.GONE);

        // Cancelling nulls task, so a success message for the old song that still arrives is
        // ignored.
        cancelFetch();
        fetchedLyric = null;

        // Example: a purchased preview with a lyrics id goes to the network; an unpurchased
        // preview with an id goes to the ID3 branch.
        if (song != null && song.getLyricsId() != null && (!song.isPreview() || song.isPurchased())) {
            fetchLyric();
            // fadeLyricView(false) only animates when this view is VISIBLE.
            if (!player.playerVisible) {
                fadeLyricView(false);
            }
        } else if (song == null) {
            Log.e("LyricViewer", "fetchId3TagLyric : song is null!!");
        } else {
            // The loader and its listener are created once and reused for later songs.
            if (id3Loader == null) {
                id3Loader = new Id3LyricsLoader(getContext());
                // the listener reads the current song when the result arrives
                id3Loader.setListener(new Id3LyricsLoader.Id3LyricsListener() {
                    @Override
                    public final void onLyricResult(String lyrics) {
                        Log.i("LyricViewer", "onLyricResult : lyric exist - " + !TextUtils.isEmpty(lyrics));
                        // Stored even when empty, so fetchLyric then finds no ID3 text to fall
                        // back on.
                        id3Lyrics = lyrics;
                        if (lyrics == null || "".equals(lyrics)) {
                            // An empty tag hides the button only when the song has no lyrics id;
                            // otherwise the button is left as it is.
                            if (song == null || song.getLyricsId() == null) {
                                hideLyricButton(song);
                            } else {
                                Log.i("LyricViewer", "onLyricResult : has lyric id");
                            }
                        } else {
                            showLyricButton(song);
                        }

                        // For a song without a lyrics id, fetchLyric skips the network and shows
                        // id3Lyrics or the error view.
                        if (player.playerVisible) {
                            fetchLyric();
                        } else {
                            fadeLyricView(false);
                        }
                    }
                });
            }
            Log.i("LyricViewer", "fetchId3TagLyric : parsed - " + parsed);
            if (id3Loader != null && !parsed) {
                parsed = true;
                // The tag is read from the song's downloaded file path.
                String path = player.downloadTracker.getFilePath(song);
                id3Loader.load(path);
            }
        }
    }

    /**
     * Releases the lyrics viewer related resources
     */
    public final void release() {
        // Must be called when the view is discarded, to undo the registration from initView and
        // stop both the ID3 load and any network fetch.
        ClientMessage.unregister(this);
        if (id3Loader != null) {
            id3Loader.cancel();
            id3Loader = null;
        }
        cancelFetch();
        toggleListener = null;
        lyricsButton = null;
        id3Loader = null;
    }

    /**
     * Nulling task after cancel is what makes onClientMessage ignore a late success.
     */
    private void cancelFetch() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Requests lyrics only when the song has a lyrics id and the text view is empty; a dispatched
     * request returns early, leaving the spinner up when visible until the message arrives. Every
     * other path, including a null URL or existing text, falls through to the fallback below.
     */
    final void fetchLyric() {
        if (song == null) {
            Log.e("LyricViewer", "fetchLyric : song is null!!");
            return;
        } else if (song.getLyricsId() == null) {
            Log.e("LyricViewer", "fetchLyric : lyric id is null!!");
        } else if (lyricsText.getText() == null || lyricsText.getText().length() == 0) {
            // The two message ids tell the fetcher which ClientMessage to send on success and on
            // error.
            LyricsFetcher lyricTask = new LyricsFetcher(song, this,
                    R.message.lyrics_fetch_success, R.message.lyrics_fetch_error, player);
            String lyricsUrl = lyricTask.getLyricsUrl();
            Log.d("LyricViewer", "fetchLyric lyricsurl:" + lyricsUrl);
            if (lyricsUrl != null) {
                // The spinner appears only while the player is visible.
                setLoading(player.playerVisible);
                task = lyricTask;
                DataRequests.request(lyricsUrl, lyricTask, false);
                return;
            } else {
                // With no URL the button's container is removed from layout.
                if (lyricsButton != null) {
                    hoverContainer.setVisibility(View.GONE);
                }
                Log.e("LyricViewer", "fetchLyric: cannot get lyrics because the lyrics url is null");
            }
        } else {
            Log.e("LyricViewer", "fetchLyric : lyric view is not initialized");
        }

        // Fallback: no request is pending, so the spinner is hidden and, when visible, ID3 text or
        // the error view is shown.
        setLoading(false);
        if (player.playerVisible) {
            // The error view appears only if the text is still empty, so lyrics already on screen
            // are kept.
            if (id3Lyrics == null || id3Lyrics.length() == 0) {
                if ((lyricsText != null && lyricsText.getText() == null)
                        || lyricsText.getText().length() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    if (lyricsButton != null) {
                        hoverContainer.setVisibility(View.GONE);
                    }
                }
                Log.e("LyricViewer", "fetchLyric : song does not have id3 lyrics");
            } else {
                if (!player.playerVisible) {
                    fadeLyricView(true);
                }

                if (lyricsText != null) {
                    errorView.setVisibility(View.GONE);
                    // ID3 text is shown as is, without the credit format used for network results.
                    lyricsText.setText(id3Lyrics);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    if (lyricsButton != null) {
                        hoverContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fading in always runs; fading out runs only when this view is VISIBLE, so a hidden view is
     * not animated.
     */
    private void fadeLyricView(final boolean isShow) {
        if (isShow) {
            fadeView(LyricsViewer.this, true);
        } else if (getVisibility() == View.VISIBLE) {
            fadeView(LyricsViewer.this, false);
        }
    }

    @Override
    public final void onClientMessage(ClientMessage cMsg) {
        // A success is handled only while a fetch is pending; an error is always handled as a null
        // result, which shows the error view when visible.
        switch(cMsg.what) {
        case R.message.lyrics_fetch_success:
            if (task != null) {
                handleFetchedLyrics((LyricsFetcher.LyricsResult) cMsg.data);
            }
            break;
        case R.message.lyrics_fetch_error:
            handleFetchedLyrics((LyricsFetcher.LyricsResult) null);
            break;
        default:
            break;
        }
    }

    /**
     * Caches a non-empty result and shows the button, then clears the spinner and the pending
     * task. Drawing happens only while visible: text and credit go through the lyrics_format
     * string, an empty credit replacing a null one; a null or empty result shows the error view
     * and removes the button's container.
     */
    private void handleFetchedLyrics(LyricsFetcher.LyricsResult lyrics) {
        Log.d("LyricViewer", "handleFetchedLyrics lyric: " + (lyrics != null? lyrics.text : null));
        if (lyrics == null || lyrics.text == null || "".equals(lyrics.text)) {
            fetchedLyric = null;
        } else {
            fetchedLyric = lyrics;
            showLyricButton(song);
        }
        setLoading(false);
        task = null;
        if (player.playerVisible) {
            if (lyrics != null) {
                if (lyrics.text == null || "".equals(lyrics.text)) {
                    if (lyricsButton != null) {
                        hoverContainer.setVisibility(View.GONE);
                    }
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    fadeLyricView(true);
                    showLyricButton(song);
                    errorView.setVisibility(View.GONE);
                    lyricsText.setText(String.format(getResources().getString(R.string.lyrics_format),
                            lyrics.text, lyrics.credit != null ? lyrics.credit : ""));
                }
            } else {
                Log.i("LyricViewer", "handleFetchedLyrics : error fetching lyrics");
                if (lyricsButton != null) {
                    hoverContainer.setVisibility(View.GONE);
                }
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the view still holds an animation, no new fade starts, so a second request during a
     * running fade is dropped. A fade-in makes the view VISIBLE as it starts and a fade-out makes
     * it INVISIBLE as it ends, so it appears before animating and stays hidden afterwards.
     */
    private void fadeView(final View view, final boolean fadeIn) {
        if (view.getAnimation() == null) {
            Animation fade = AnimationUtils.loadAnimation(
                    getContext(), fadeIn ? android.R.anim.fade_in
                            : android.R.anim.fade_out);
            fade.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (fadeIn) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!fadeIn) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            });
            view.startAnimation(fade);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Tapping the text fades this view out and hides the scroller; tapping the error view
        // hides the whole viewer; any other registered view, the lyrics button, toggles visibility
        // and then notifies the listener.
        switch (v.getId()) {
        case R.id.lyrics_text:
            fadeLyricView(false);
            lyricsScroller.setVisibility(View.INVISIBLE);

            break;
        case R.id.lyrics_error_view:
            // Going through the overridden setVisibility also sets playerVisible to false.
            LyricsViewer.this.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);

            break;
        default:
            if (getVisibility() == View.VISIBLE) {
                fadeLyricView(false);
                lyricsScroller.setVisibility(View.INVISIBLE);
            } else {
                // The overridden setVisibility then draws cached lyrics or starts a fetch.
                LyricsViewer.this.setVisibility(View.VISIBLE);
            }

            if (toggleListener != null) {
                Log.i("LyricViewer", "handleToggle : toggled");
                toggleListener.onToggle();
            }
            break;
        }
    }

    // Lyrics button
    private void hideLyricButton(AriaSong aSong) {
        // A null song only logs; otherwise the button fades out only if its container is currently
        // visible.
        if (aSong == null) {
            Log.e("LyricViewer", "hideLyricBtn : song is null!!");
        } else {
            Log.i("LyricViewer", "hideLyricBtn");
            if (hoverContainer.getVisibility() == View.VISIBLE) {
                // The marker fades out whenever it is visible, so it never stays behind when the
                // button hides.
                if (lyricsMarker.getVisibility() == View.VISIBLE) {
                    fadeView(lyricsMarker, false);
                }
                fadeView(hoverContainer, false);
            }
        }
    }

    /**
     * Acts only while enabled and while the container is not yet visible, so repeated calls do not
     * restart the fades; the marker fades in only for songs with the explicit-lyrics feature.
     */
    final void showLyricButton(AriaSong aSong) {
        if (aSong == null) {
            Log.e("LyricViewer", "showLyricBtn : song is null!!");
        } else {
            Log.i("LyricViewer", "showLyricBtn : enabled ? " + isEnabled());
            if (isEnabled() && hoverContainer.getVisibility() != View.VISIBLE) {
                if (aSong != null && aSong.hasFeature(AriaSong.FEATURE_EXPLICT_LYRICS)) {
                    fadeView(lyricsMarker, true);
                }
                fadeView(hoverContainer, true);
            }
        }
    }

    // Lyrics button - end

    /**
     * An interface to listen to the lyrics button touch event
     */
    public interface ToggleListener {
        /**
         * Called when lyrics button is pressed and released
         */
        public void onToggle();
    }
}
