/*
 * Shows one song's detail screen. It reads a song key and title from the fragment arguments, loads
 * a header jacket image at once, then fetches the song record from the music server. The record
 * fills in the artist, release date, lyrics, favorite count and the play, add, download and UHQ
 * download buttons. The buttons start dimmed and unclickable and are enabled only when the song
 * response carries a non-error result code. A separate favorite check installs the star toggle,
 * whose add or delete response flips the local favorite state and count. Scrolling drives the
 * action bar alpha and swaps between two copies of the button bar, and downloads are prepared on a
 * worker thread whose callbacks post their UI work back to the main thread.
 */
package com.samsung.music.fragment.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.BaseActivity;
import com.samsung.music.DownloadCartActivity;
import com.samsung.music.MqsDownloadCartActivity;
import com.samsung.music.R;
import com.samsung.music.SongInfoActivity;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.SongConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dndlv.PileScrollView;

import java.util.ArrayList;

/**
 * Uses mDialog, mContext and setMiniPlayerCheckView from MusicSongFragment. Every view field below
 * is bound in initDisplay, so those fields stay null until onCreateView has run.
 */
public class SongInfoFragment extends MusicSongFragment {

    /**
     * Tag passed to Logger, the fully qualified class name.
     */
    private final String LOG_TAG = SongInfoFragment.class.getName();
    private ImageView iv_favorite_img;
    private TextView tv_favorite_count;

    private RelativeLayout songInfo;
    /**
     * Local copy of the server's favorite flag for this song. The check response sets it, and each
     * successful add or delete inverts it. It decides whether the next star tap sends a delete or
     * an add.
     */
    private boolean isFavorite = false;
    /**
     * Starts as an empty SongEntry so the handlers have an object before the response arrives. It
     * is replaced by whatever the song response carries, and play, add, download, share and
     * favorite all act on that object.
     */
    private SongEntry songEntry = new SongEntry();
    /**
     * Action bar title: first the TITLE_NAME argument, then the name from the song response once
     * it arrives.
     */
    private String songNameForActionBar;
    /**
     * RGB part of the action bar color. setActionBarColor puts a two-digit alpha in front of it,
     * giving an eight-digit #AARRGGBB string.
     */
    private final String ACTIONBAR_BACKGROUND_COLOR = "000000";
    /**
     * elapsedRealtime of the last star tap, used to reject taps less than 1000 ms apart. Because
     * it starts at 0, the first tap passes once the device has been up for more than a second.
     */
    private long mLastClickTime;
    /**
     * buttonArea is the bar inside the scrolling content, and buttonOverArea is the copy shown
     * once the header scrolls under the action bar. The scroll listener keeps exactly one of them
     * visible.
     */
    private LinearLayout buttonArea;
    private LinearLayout buttonOverArea;
    private PileScrollView contents_scroll;
    /**
     * Assigned on the download worker thread and read on the main thread when a cart alert has to
     * be shown.
     */
    private DownloadCartManager mDownloadCartManager;

    /**
     * Favorite count shown beside the star and kept at 0 or above. It is set from the song
     * response and moved by one after each add or delete.
     */
    private int totalFavoriteCount = 0;
    /**
     * Release time from the song entry. A value of 0 means none, and the date view then keeps its
     * layout text.
     */
    private long releaseDate;
    private LinearLayout downImg;
    private LinearLayout downImgOver;
    private LinearLayout uhqDownImg;
    private LinearLayout uhqDownImgOver;
    private LinearLayout playImg;
    private LinearLayout playImgOver;
    private LinearLayout addImg;
    private LinearLayout addImgOver;
    /**
     * Song request URL last built by makeSongInfoRequest.
     */
    private String mUrl;
    private RelativeLayout lv_artist;
    /**
     * Artist picker shown when a song has several artists. memberItemclick reads the tapped item
     * back from it.
     */
    private ArtistListDialogFragment listDialogFragment;
    private TextView tv_lyrics;
    private TextView tv_no_lyrics;
    /**
     * True when the song has neither plain nor synced lyrics. The scroll listener then moves the
     * no-lyrics message down as the page scrolls.
     */
    private boolean isNoLyrics;
    /**
     * Jacket URL chosen in postSongInfoHandler. It is a field because the posted image request
     * reads it later.
     */
    private String strLocalAlbumArtPath;
    private TextView tv_date;
    /**
     * Stays false until the first scroll callback, which performs a one-time initial scroll and
     * then sets it.
     */
    private boolean isNotFirst;
    /**
     * Last top padding applied to the no-lyrics message, kept so setPadding is skipped when the
     * value has not changed.
     */
    private int beforePaddingTop;
    private NetworkImageView blerImg;
    private NetworkImageView artistImg;
    private TextView tv_artistName;
    /**
     * Song key from the KID argument, used for the song request, the jacket URLs and the favorite
     * check.
     */
    private String kid;
    /**
     * Written by every setViewEnable call, so it holds the enable value of the last call made. The
     * calls come in groups of eight with one value, so it reads false before a successful song
     * response and true after. The button, share, favorite and artist handlers check it first.
     */
    private boolean isAvailable;
    /**
     * Root view from onCreateView; initDisplay looks up every child view from it.
     */
    private View v;
    private View uhqDownDivier;
    private View uhqDownDivierOver;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the returned view is not attached here; the fragment
        // framework adds it to the container.
        v = inflater.inflate(R.layout.fragment_songinfo, null);

        blerImg = (NetworkImageView)v.findViewById(R.id.header_song_info_bler_img);

        // Both arguments must be present. Calling toString on a missing entry throws a
        // NullPointerException before anything is shown.
        songNameForActionBar = getArguments().get("TITLE_NAME").toString();
        kid = getArguments().get("KID").toString();
        // Jacket picture URLs are built from the value getTidFromKid derives from the song key,
        // not from the key itself.
        String kidToTid = Utils.getTidFromKid(kid);
        String url = null;

        // Picks the header image before the song response arrives: the "200" variant if it is
        // already in Volley's memory cache, otherwise the "120" variant.
        try
        {
            // Optional. When present, its picture flags go to the three-argument URL builder;
            // otherwise the two-argument builder is used.
            PicturesExistCheckEntry entry = getArguments().getParcelable("PICTURE_EXIST_ENTRY");

            if(entry == null)
            {
                url = GenerateUrls.getJaketPictureURL(kidToTid, "200");

                // The key follows the form Volley's ImageLoader builds for a request with no width
                // or height limit and CENTER_INSIDE scaling. A hit means an earlier screen already
                // loaded this exact URL that way.
                if(VolleyInstance.getLruCache().get("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url) == null)
                {
                    url = GenerateUrls.getJaketPictureURL(kidToTid, "120");
                }
            }
            else
            {
                url = GenerateUrls.getJaketPictureURL(kidToTid, "200", entry);

                if(VolleyInstance.getLruCache().get("#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url) == null)
                {
                    url = GenerateUrls.getJaketPictureURL(kidToTid, "120", entry);
                }

            }
        }
        catch(Exception e)
        {
            // Any failure while building the URL leaves the header with a null URL instead of
            // aborting the view creation.
            url = null;
        }

        blerImg.setImageUrl(url, VolleyInstance.getImageLoader());

        // Views must be bound before the request starts, because its listener writes into them.
        initDisplay();

        // Asynchronous; the result arrives in SongInfoMessageListener, which enables the buttons
        // and fills the page.
        makeSongInfoRequest(kid);

        return v;
    }

    /**
     * Update the action bar title and refresh the favorite state
     */
    @Override
    public void onResume() {
        super.onResume();

        // Restores the title each time the screen returns. Before the song response this is the
        // TITLE_NAME argument; after it, the server's song name.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof SongInfoActivity) {
            if (songNameForActionBar != null && !songNameForActionBar.equals("")) {
                ((SongInfoActivity) activity).setActionBarTitle(songNameForActionBar);
            }
        }

        // Repeats the favorite check on every resume, so the star follows the server state after
        // returning from other screens. The same check is also sent after a successful song
        // response. onResume follows onCreateView, so mDialog was already created there if the
        // activity was attached.
        FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(getActivity(), "KID",
                kid, new AlbumFavoriteCheckMessageListener(), mDialog);
    }

    /**
     * Initialize view
     */
    private void initDisplay() {
        contents_scroll = (PileScrollView) v.findViewById(R.id.song_info_area);
        songInfo = (RelativeLayout) v.findViewById(R.id.song_detail_info_artist_area);
        buttonArea = (LinearLayout) v.findViewById(R.id.song_detail_info_button_area);
        buttonOverArea = (LinearLayout) v.findViewById(R.id.song_detail_info_button_area_over);

        lv_artist = (RelativeLayout) v.findViewById(R.id.rl_artist_area);
        iv_favorite_img = (ImageView) v.findViewById(R.id.header_song_info_favorite_img);
        tv_favorite_count = (TextView) v.findViewById(R.id.header_song_info_favorite_count);

        artistImg = (NetworkImageView) v.findViewById(R.id.artist_img);
        tv_artistName = (TextView) v.findViewById(R.id.tv_artist_name);
        tv_date = (TextView) v.findViewById(R.id.tv_relese_date);
        tv_lyrics = (TextView) v.findViewById(R.id.song_lyrics);
        tv_no_lyrics = (TextView) v.findViewById(R.id.song_no_lyrics);

        uhqDownDivier = v.findViewById(R.id.song_detail_info_button_area_uhq_divider);
        uhqDownDivierOver = v.findViewById(R.id.song_detail_info_button_area_uhq_divider_over);
        playImg = (LinearLayout) v.findViewById(R.id.song_detail_info_button_play_img);
        addImg =  (LinearLayout) v.findViewById(R.id.song_detail_info_button_add_img);
        downImg =  (LinearLayout) v.findViewById(R.id.song_detail_info_button_down_img);
        uhqDownImg = (LinearLayout) v.findViewById(R.id.song_detail_info_button_uhq_down_img);

        playImgOver = (LinearLayout) v.findViewById(R.id.song_detail_info_button_play_img_over);
        addImgOver =  (LinearLayout) v.findViewById(R.id.song_detail_info_button_add_img_over);
        downImgOver =  (LinearLayout) v.findViewById(R.id.song_detail_info_button_down_img_over);
        uhqDownImgOver = (LinearLayout) v.findViewById(R.id.song_detail_info_button_uhq_down_img_over);

        // Every action button starts dimmed and without a click listener. The buttons stay that
        // way until a song response with a usable result code arrives.
        setViewEnable(playImg, false);
        setViewEnable(addImg, false);
        setViewEnable(downImg, false);
        setViewEnable(uhqDownImg, false);
        setViewEnable(playImgOver, false);
        setViewEnable(addImgOver, false);
        setViewEnable(downImgOver, false);
        setViewEnable(uhqDownImgOver, false);

        // Called on each scroll of the content with the current offset y.
        contents_scroll.setOnPileScrollListener(new PileScrollView.OnPileScrollListener() {
            @Override
            public void onPileScroll(int y) {
                // top is the offset at which the header's bottom edge reaches the bottom of the
                // action bar. For example, a 600 px header and a 150 px action bar give 450.
                int top = songInfo.getHeight() - (int) mContext.getResources()
                        .getDimension(R.dimen.actionbar_height);
                setActionBarColor(y, songInfo.getHeight());

                // Past top, the in-content buttons would sit under the action bar, so the pinned
                // copy is shown instead. INVISIBLE rather than GONE keeps the bar's space, so the
                // content below does not shift.
                if (y > top) {
                    buttonOverArea.setVisibility(View.VISIBLE);
                    buttonArea.setVisibility(View.INVISIBLE);
                } else {
                    buttonOverArea.setVisibility(View.INVISIBLE);
                    buttonArea.setVisibility(View.VISIBLE);
                }

                // Applies only when there are no lyrics: the message moves down by half the scroll
                // offset. With y = 100 it gets the base padding plus 50.
                if (isNoLyrics && y > 0) {
                    int paddingTop = (int) mContext.getResources().getDimension(
                            R.dimen.songinfo_no_lyrics_top_padding)
                            + y / 2;

                    // Skips the layout pass when the computed padding equals the last one applied.
                    if (beforePaddingTop != paddingTop) {
                        beforePaddingTop = paddingTop;
                        tv_no_lyrics.setPadding(0, paddingTop, 0, 0);
                    }
                }

                // One-time nudge on the first callback to 10% of the header height. A 600 px
                // header gives scrollTo(0, 60).
                if (!isNotFirst){
                    contents_scroll.scrollTo(0, (int) (songInfo.getHeight() * 0.10));
                    isNotFirst = true;
                }

            }
        });

        ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(
                contents_scroll, null);

        // Together with the call above, hands the scroll view to the bottom player fragment and to
        // the inherited mini-player check. The cast requires the host activity to be a
        // BaseActivity.
        setMiniPlayerCheckView(contents_scroll);
    }

    /**
     * Make Song info request
     *
     * @param kid
     */
    private void makeSongInfoRequest(String kid) {
        // Without an attached activity, nothing is requested and mDialog is not created.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(SoriUtils.getMusicBaseUrl(activity));
            strBuilder.append("/music/song/%s/json?");
            // The %s slot takes the song key, giving the base URL followed by
            // /music/song/<kid>/json?.
            mUrl = String.format(strBuilder.toString(),
                    kid);
            // A new progress dialog is created for each request. Every exit path of
            // SongInfoMessageListener closes it, the exception path included.
            mDialog = new SoriProgressDialog(activity);
            mDialog.viewDialog();
            // SongConverter turns the response into the SongEntry that compleateConnection
            // receives.
            RequestApiBO.requestApiCall(activity, mUrl, false, new SongInfoMessageListener(),
                    new SongConverter());
        }
    }

    /**
     * Handle make song info request and set view
     *
     * @param aSongEntry
     */
    private void postSongInfoHandler(SongEntry aSongEntry) {
        // Everything runs in one try block. A failure at any step is logged, and the views after
        // that step keep their previous state.
        try {
            ArrayList<ArtistEntry> artistEntrys = aSongEntry.getArtistEntrys();
            // Artist names are joined by convertStrArtistNames and then passed through changeChar
            // with "&" and an empty replacement.
            String artistStr = Artist.getInstance().convertStrArtistNames(artistEntrys);
            artistStr = StringUtils.changeChar(artistStr, "&", "");

            releaseDate = aSongEntry.getReleaseDate();
            // A value of 0 means no date, so the view keeps its layout text. Any other value is
            // formatted as yyyy.MM.dd.
            if (releaseDate != 0) {
                String dateStr = Utils.convertToTimestamp(releaseDate, "yyyy.MM.dd");
                tv_date.setText(dateStr);
            }
            tv_artistName.setText(artistStr);
            tv_artistName.setSelected(true);

            // Replaces the argument title with the server's song name, which onResume shows from
            // now on.
            songNameForActionBar = aSongEntry.getName();
            if (getActivity() instanceof SongInfoActivity) {
                ((SongInfoActivity) getActivity()).setActionBarTitle(songNameForActionBar);
            }
            // Takes the largest size the album's picture flags report, checked in the order 600,
            // then 200, then 120. If none is reported, the path stays the empty string.
            strLocalAlbumArtPath = "";
            if (aSongEntry.getAlbumEntry().getPicturesExistCheckEntry().isIs600Size()) {
                strLocalAlbumArtPath = GenerateUrls.getJaketPictureURL(Utils.getTidFromKid(kid),
                        "600");
            } else if (aSongEntry.getAlbumEntry().getPicturesExistCheckEntry().isIs200Size()) {
                strLocalAlbumArtPath = GenerateUrls.getJaketPictureURL(Utils.getTidFromKid(kid),
                        "200");
            } else if (aSongEntry.getAlbumEntry().getPicturesExistCheckEntry().isIs120Size()) {
                strLocalAlbumArtPath = GenerateUrls.getJaketPictureURL(Utils.getTidFromKid(kid),
                        "120");
            }
            Logger.d(LOG_TAG, "image URL : " + strLocalAlbumArtPath);

            // The artist area, lyrics, favorite count and UHQ buttons are filled whether or not a
            // jacket size is reported.
            if (strLocalAlbumArtPath.equals("")) {
                // No reported size: the default icon is set as the background, and the image set
                // in onCreateView is left alone.
                blerImg.setBackgroundResource(R.drawable.detail_default_icon);
            } else {
                // Posted to a Handler bound to the calling thread's looper, so the request starts
                // after the current message. Its callbacks replace the header image chosen in
                // onCreateView.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        VolleyInstance.getImageLoader()
                                .get(strLocalAlbumArtPath,
                                        new ImageLoader.ImageListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                blerImg.setImageResource(R.drawable.detail_default_icon);
                                            }

                                            @Override
                                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                                // Volley can call onResponse first with an immediate
                                                // container whose bitmap is still null. The null and
                                                // recycled checks skip that call and keep the
                                                // current image until a usable bitmap arrives.
                                                if (response != null)
                                                {
                                                    Bitmap bitmap = response.getBitmap();

                                                    if(bitmap != null && !bitmap.isRecycled())
                                                    {
                                                        blerImg.setImageBitmap(bitmap);
                                                    }
                                                }
                                            }
                                        }
                                );
                    }
                });
            }

                // The SongEntry tag is what artistClickListener reads back. Both the area and the
                // name text start the same artist flow.
                lv_artist.setTag(aSongEntry);
                tv_artistName.setTag(aSongEntry);

                lv_artist.setOnClickListener(artistClickListener);
                tv_artistName.setOnClickListener(artistClickListener);

                // The picture comes from the first artist. An empty artist list throws here, and
                // the catch below logs it, which skips the rest of this method.
                String artistUrl = GenerateUrls.getArtistPictureURL(artistEntrys.get(0).getaId(),
                        "327", artistEntrys.get(0).getPicturesExistCheckEntry());

                artistImg.setErrorImageResId(R.drawable.default_thumbnail_list);
                // With no artist URL, no image request is made and the default thumbnail serves as
                // the placeholder.
                if (artistUrl != null && !artistUrl.equals("")) {
                    artistImg.setImageUrl(artistUrl, VolleyInstance.getImageLoader());
                } else {
                    Logger.d(LOG_TAG, "artist Url  = " + artistUrl);
                    artistImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
                }

                // Plain lyrics take priority over synced lyrics. Both arrive Base64 encoded and
                // are decoded into text with the platform default charset.
                if ((aSongEntry.getLyrics() != null) && (aSongEntry.getLyrics().trim().length() > 0)) {
                    isNoLyrics = false;
                    tv_lyrics.setText(new String(Base64.decode(aSongEntry.getLyrics())));
                    tv_no_lyrics.setVisibility(View.GONE);
                    tv_lyrics.setVisibility(View.VISIBLE);
                } else if ((aSongEntry.getSyncLyrics() != null)
                        && (aSongEntry.getSyncLyrics().trim().length() > 0)) {
                    isNoLyrics = false;
                    StringBuilder builder = new StringBuilder();
                    // Synced lyrics are parsed into timed entries, and only their text is kept,
                    // one entry per line. Entries "a" and "b" give "a\nb".
                    ArrayList<SyncLyricEntry> syncEntries = new LyricManager(getActivity())
                            .getSyncLyricArray(new String(Base64.decode(aSongEntry.getSyncLyrics())));
                    // A null or empty parse result leaves the builder empty, so the lyrics view is
                    // shown with no text and the no-lyrics message stays hidden.
                    if (syncEntries != null && !syncEntries.isEmpty()) {
                        for (SyncLyricEntry entry : syncEntries) {
                            builder.append(entry.getLyric());
                            builder.append("\n");
                        }
                        // Drop the newline after the last line.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    tv_lyrics.setText(builder.toString());
                    tv_no_lyrics.setVisibility(View.GONE);
                    tv_lyrics.setVisibility(View.VISIBLE);
                } else {
                    // Turns on the scroll-driven padding of the no-lyrics message.
                    isNoLyrics = true;
                    tv_lyrics.setVisibility(View.GONE);
                    tv_no_lyrics.setVisibility(View.VISIBLE);
                }

                totalFavoriteCount = aSongEntry.getFavoriteTotalCnt();
                // A negative count from the server is shown as 0.
                totalFavoriteCount = totalFavoriteCount > 0 ? totalFavoriteCount : 0;
                tv_favorite_count.setText(Integer.toString(totalFavoriteCount));

                // The UHQ button pair and its dividers show only when two conditions hold. The
                // local setting must allow UHQ, and the service settings must mark the F96k or the
                // F48k entry as in service. A null anywhere along that chain hides them.
                if (getActivity() != null && HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()
                        && aSongEntry != null
                        && aSongEntry.getServiceSettingsEntry() != null
                        && aSongEntry.getServiceSettingsEntry().getDnMQSEntry() != null
                        && (
                            (aSongEntry.getServiceSettingsEntry().getDnMQSEntry().getF96k()!= null
                                    && aSongEntry.getServiceSettingsEntry().getDnMQSEntry().getF96k().isService())
                                || (aSongEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k() != null
                                    && aSongEntry.getServiceSettingsEntry().getDnMQSEntry().getF48k().isService())
                        )) {

                    uhqDownDivier.setVisibility(View.VISIBLE);
                    uhqDownDivierOver.setVisibility(View.VISIBLE);
                    uhqDownImg.setVisibility(View.VISIBLE);
                    uhqDownImgOver.setVisibility(View.VISIBLE);
                } else {
                    uhqDownDivier.setVisibility(View.GONE);
                    uhqDownDivierOver.setVisibility(View.GONE);
                    uhqDownImg.setVisibility(View.GONE);
                    uhqDownImgOver.setVisibility(View.GONE);
                }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * moveArtistActivity
     * @param artistEntry
     */
    private void moveArtistActivity(ArtistEntry artistEntry){
        // Opens the artist screen with the artist's id, name and picture flags.
        ArtistManager.moveArtistActivity(getActivity(), artistEntry.getaId(), artistEntry.getName()
                ,artistEntry.getPicturesExistCheckEntry());
    }

    /**
     * Make Actionbar color accord to scrolling
     *
     * @param y
     * @param range
     */
    private void setActionBarColor(int y, long range) {
        // Turns the scroll offset y, measured against the header height in range, into an alpha
        // byte for a black action bar.
        Activity activity = getActivity();
        // Negative offsets leave the color unchanged.
        if (y < 0) {
            return;
        }

        // A header that is not yet measured has height 0, so no color is computed from it.
        if (range <= 0) {
            return;
        }

        String temp = "#";

        // range / 255 is integer division on a long before it becomes a double. A 600 px header
        // gives colorRange 2.0, not 2.35; with y = 100 that yields i = 50, hex "32" and the color
        // "#32000000". Headers under 255 px give colorRange 0.0, so any positive y becomes
        // infinity and clamps to 255, while y = 0 gives NaN, which casts to 0.
        double colorRange = range / 255;
        int i = (int) (y / colorRange);
        // Clamped to 255, fully opaque, once y reaches about the header height.
        if (i >= 255) {
            i = 255;
        }

        // Pads to two hex digits so the string always has eight digits, which Color.parseColor
        // reads as alpha followed by RGB.
        String hexCode = Integer.toHexString(i);
        if (hexCode.length() == 1) {
            hexCode = "0" + hexCode;
        }

        temp = temp + hexCode + ACTIONBAR_BACKGROUND_COLOR;

        if (activity != null && activity instanceof SongInfoActivity) {
            int color = Color.parseColor(temp);
            ((SongInfoActivity) activity).setActionBarColor(color);
        }
    }

    /**
     * Show login popup
     */
    private void showLoginPopup() {
        FragmentActivity activity = getActivity();
        NeedLogintDialogFragmnet dialog = new NeedLogintDialogFragmnet();
        dialog.setDialogType(NeedLogintDialogFragmnet.NEED_LOGIN);
        // When the dialog is dismissed, a BaseActivity host is asked to request an access token;
        // any other host gets nothing.
        dialog.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
            @Override
            public void onDismissDialog() {
                if(getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    if (activity != null) {
                        activity.requestAccessToken();
                    }
                }
            }
        });
        // With no attached activity the dialog is built but never shown.
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Listener for song info
     */
    private class SongInfoMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                // Any other message type fails this cast, and the catch below then closes the
                // dialog.
                songEntry = (SongEntry) aBaseMessage;
                FragmentActivity activity = getActivity();
                // A null message only closes the dialog, so the buttons stay disabled.
                if (songEntry == null) {
                    mDialog.closeDialog();
                    return;
                }

                ResultEntry resultEntry = songEntry.getResultEntry();
                // Result code "-1" shows a network error toast. "4003" shows the not-exist toast.
                // Both leave the buttons disabled. Every other code is treated as success.
                if (resultEntry.getErrorCode().equals("-1")) {
                    mDialog.closeDialog();
                    Toast.makeText(activity, R.string.error_network_error, Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (resultEntry.getErrorCode().equals("4003")) {
                    mDialog.closeDialog();
                    Toast.makeText(activity, R.string.error_not_exist_song_info,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ((BaseActivity) getActivity()).shareImg.setOnClickListener(new View.OnClickListener() {
                        // Shares only when the buttons are enabled and the user is logged in.
                        // Otherwise the login popup or the not-exist toast appears.
                        @Override
                        public void onClick(View v) {
                            if(isAvailable) {
                                if (!SoriUtils.isLogin(getActivity())) {
                                    showLoginPopup();
                                } else {
                                    ShareDialogFragment shareDialog = new ShareDialogFragment(mContext);
                                    shareDialog.setSongData(songEntry);
                                    shareDialog.show(getActivity().getSupportFragmentManager(), "");
                                }

                            }else{
                                Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    // Enabling the buttons also sets isAvailable to true, which the share,
                    // favorite and artist handlers check.
                    setViewEnable(playImg,true);
                    setViewEnable(addImg,true);
                    setViewEnable(downImg,true);
                    setViewEnable(uhqDownImg,true);
                    setViewEnable(playImgOver, true);
                    setViewEnable(addImgOver, true);
                    setViewEnable(downImgOver,true);
                    setViewEnable(uhqDownImgOver,true);

                    // The views are filled before the dialog closes. The favorite check that
                    // follows receives the same mDialog.
                    postSongInfoHandler(songEntry);
                    mDialog.closeDialog();
                    FavoriteManager.getInstance().makeAlbumFavoriteCheckRequest(
                            getActivity(), "KID", kid,
                            new AlbumFavoriteCheckMessageListener(), mDialog);
                }
            } catch (Exception ex) {
                Logger.error(ex);
                mDialog.closeDialog();
            }
        }
    }

    /**
     * Listener for the favorite check result
     */
    private class AlbumFavoriteCheckMessageListener implements
            FavoriteManager.IFavoriteResultListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                // The cast throws for any other message type; the catch below only logs it, so the
                // star is left as it was.
                FavoritesEntry entry = (FavoritesEntry) aBaseMessage;

                if (entry != null) {
                    // A null favorite entry inside the message throws here and is only logged, so
                    // the star stays as it was.
                    isFavorite = entry.getFavoriteEntry().isFavorite();

                    if (isFavorite) {
                        iv_favorite_img.setImageResource(R.drawable.detail_star_on);
                    } else {
                        iv_favorite_img.setImageResource(R.drawable.detail_star_off);
                    }
                    // The star and count are made visible here, once a check result has arrived.
                    iv_favorite_img.setVisibility(View.VISIBLE);
                    tv_favorite_count.setVisibility(View.VISIBLE);
                    // Each check response installs a fresh listener, replacing the one from any
                    // earlier check.
                    iv_favorite_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A rejected tap still updates the timer, so rapid tapping keeps
                            // extending the block. Taps at 0, 600 and 1200 ms: the first acts, the
                            // second is rejected and resets the time to 600, and the third is 600
                            // ms later and is also rejected.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                mLastClickTime = SystemClock.elapsedRealtime();
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            if(isAvailable) {
                                // Favorites are keyed by KID, using the song's own key from the
                                // response.
                                String key = "KID";
                                String value = songEntry.getKid();
                                ArrayList<SongEntry> songList = new ArrayList<>();
                                songList.add(songEntry);

                                // Checks run in order: network, then login, then the adult check.
                                // The request is sent only if all three pass.
                                if (!SoriUtils.isNetworkUseable(getActivity())) {
                                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                } else if (!SoriUtils.isLogin(getActivity())) {
                                    showLoginPopup();
                                } else if (MusicPlayManager.getInstance().onCheckAdult(
                                        getActivity(), songList,
                                        getString(R.string.mymusic_favorite_list),
                                        new MusicPlayManager.OnAdultDialogClickListener() {

                                            // Empty callback. When onCheckAdult returns true, this
                                            // tap ends with no request from this class.
                                            @Override
                                            public void onAdultClick(CustomDialog dialog) {

                                            }
                                        })) {
                                } else {
                                    // Sends a delete when the song is currently a favorite and an
                                    // add otherwise. Both report to AlbumFavoriteMessageListener.
                                    if (isFavorite) {
                                        FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(
                                                getActivity(), key, value,
                                                new AlbumFavoriteMessageListener());
                                    } else {
                                        FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(
                                                getActivity(), key, value,
                                                new AlbumFavoriteMessageListener());
                                    }
                                }
                            }else{
                                Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }

    /**
     * Listener for the favorite add/delete result
     */
    private class AlbumFavoriteMessageListener implements
            FavoriteManager.IFavoriteResultListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {
                // The response is not read. The outcome is inferred from isFavorite before the
                // flip: true means a delete just finished, so the count drops by one, for example
                // from 5 to 4.
                if (isFavorite) {
                    Toast.makeText(getActivity(), getString(R.string.favorite_remove_toast),
                            Toast.LENGTH_SHORT).show();
                    iv_favorite_img.setImageResource(R.drawable.detail_star_off);
                    totalFavoriteCount--;
                } else {
                    Toast.makeText(getActivity(), getString(R.string.favorite_add_toast),
                            Toast.LENGTH_SHORT).show();
                    iv_favorite_img.setImageResource(R.drawable.detail_star_on);
                    totalFavoriteCount++;
                }

                // Keeps the count from going negative, for example after a delete when the server
                // had reported 0.
                if (totalFavoriteCount < 0) {
                    totalFavoriteCount = 0;
                }
                // Flipped after the count update, so the next tap sends the opposite request.
                isFavorite = !isFavorite;
                tv_favorite_count.setText(Integer.toString(totalFavoriteCount));
                // notify that the favorite songs changed
                MyMusicManager.BroadCast.sendBroadcastFavoriteSong(getActivity());
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

    }

    /**
     * Item handler for the artist picker. The tapped artist opens only if
     * ArtistManager.isArtistData accepts its id, and only then is the picker dismissed; otherwise
     * it stays open.
     */
    public AdapterView.OnItemClickListener memberItemclick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            ArtistEntry entry = listDialogFragment.getItem(position);
            if (ArtistManager.isArtistData(getActivity(), entry.getaId())) {
                listDialogFragment.dismiss();
                moveArtistActivity(entry);
            }
        }
    };

    /**
     * setViewEnable installs this listener on enabled button layouts only. Each id pair, the
     * in-content button and its pinned copy, runs the same action behind the same two checks:
     * isAvailable first, then the network.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.song_detail_info_button_play_img:
                case R.id.song_detail_info_button_play_img_over:
                    if(isAvailable) {
                        if (!SoriUtils.isNetworkUseable(getActivity())) {
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            playSong(v);
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.song_detail_info_button_add_img:
                case R.id.song_detail_info_button_add_img_over:
                    if(isAvailable) {
                        if (!SoriUtils.isNetworkUseable(getActivity())) {
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            addToPlayList(v);
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.song_detail_info_button_down_img:
                case R.id.song_detail_info_button_down_img_over:
                    if(isAvailable) {
                        if (!SoriUtils.isNetworkUseable(getActivity())) {
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            downloadSong(v);
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.song_detail_info_button_uhq_down_img:
                case R.id.song_detail_info_button_uhq_down_img_over:
                    if(isAvailable) {
                        if (!SoriUtils.isNetworkUseable(getActivity())) {
                            Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        } else {
                            downloadUHQSong(v);
                        }
                    }else{
                        Toast.makeText(getActivity(), R.string.error_not_exist_song_info,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final View.OnClickListener artistClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Before a successful song response, the tap only shows the not-exist artist toast.
            if (isAvailable) {
                // The tag is the SongEntry set in postSongInfoHandler; an untagged view does
                // nothing.
                SongEntry entry = (SongEntry) v.getTag();
                if (entry != null) {
                    ArrayList<ArtistEntry> artistEntrys = entry.getArtistEntrys();
                    // Only the first artist's id goes to isArtistData. If it is rejected, nothing
                    // happens, even when other artists exist.
                    if (artistEntrys != null && !artistEntrys.isEmpty() && ArtistManager.isArtistData(getActivity(), artistEntrys.get(0).getaId())) {
                        // Several artists open a picker whose item taps go to memberItemclick; a
                        // single artist opens directly.
                        if (artistEntrys.size() > 1) {
                            listDialogFragment = ArtistListDialogFragment.getInstance(memberItemclick);
                            listDialogFragment.setList(artistEntrys);
                            listDialogFragment.show(getFragmentManager(), "");
                            listDialogFragment.setTitle(getString(R.string.player_select_artist));
                        } else {
                            moveArtistActivity(artistEntrys.get(0));
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), R.string.error_not_exist_artist_info,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void playSong(View v) {
        // isShown is false while the view or any ancestor is not visible, so a tap that reaches
        // the hidden bar copy does nothing.
        if (v.isShown()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // When isHoldSong reports true, the owner-limit toast is shown and nothing is
                // played.
                if (MusicPlayManager.getInstance().isHoldSong(
                        songEntry)) {
                    Toast.makeText(activity, R.string.player_owner_limit2, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                    songList.add(songEntry);
                    // startPlay with ADD_PLAY runs only when onCheckAdult returns false; a true
                    // result ends the tap here.
                    if (MusicPlayManager.getInstance().onCheckAdult(activity, songList,
                            getString(R.string.play),
                            new MusicPlayManager.OnAdultDialogClickListener() {
                                @Override
                                public void onAdultClick(CustomDialog dialog) {

                                }
                            })) {
                    } else {
                        MusicPlayManager
                                .getInstance()
                                .startPlay(activity, songList, MusicPlayManager.ADD_PLAY);
                    }
                }
            }
        }
    }

    private void addToPlayList(View v) {
        // Same visibility and isHoldSong gating as playSong.
        if (v.isShown()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (MusicPlayManager.getInstance().isHoldSong(songEntry)) {
                    Toast.makeText(activity, R.string.player_owner_limit2, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                    songList.add(songEntry);
                    // Only when onCheckAdult returns false does the add dialog open, with an empty
                    // completion callback and both trailing flags false.
                    if (MusicPlayManager.getInstance().onCheckAdult(activity, songList,
                            getString(R.string.add),
                            new MusicPlayManager.OnAdultDialogClickListener() {
                                @Override
                                public void onAdultClick(CustomDialog dialog) {

                                }
                            })) {
                    } else {
                        MusicChartSongAddDialog.showSongAddDialog(getActivity(), songList,
                                new MusicChartSongAddDialog.OnSongAddComplete() {
                                    @Override
                                    public void onSongAddComplete() {

                                    }
                                }, false, false);
                    }
                }
            }
        }
    }

    private void downloadSong(View v) {
        if (v.isShown()) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // The progress dialog opens on the main thread before the worker starts.
                // onDownloadStart, onDownloadFail, onShowLoginPopup and onNetworkError close it;
                // onNeedLogin and onShowAlertDialog leave it open.
                mDialog.viewDialog();
                // The DownloadCartManager is built on a worker thread. UI work in each callback is
                // wrapped in runOnUiThread, so it runs on the main thread whichever thread calls
                // back.
                new Thread(new Runnable() {
                    public void run() {
                        ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                        songList.add(songEntry);

                        // The boolean is false here and true in downloadUHQSong. The two paths
                        // also differ in which cart screen opens on start.
                        mDownloadCartManager = new DownloadCartManager(
                                activity, false, 1,
                                songList, new DownloadCartManager.CartEventListener() {

                            @Override
                            public void onDownloadStart() {
                                // Each callback looks up the activity again, since the fragment
                                // may be detached by then. A null activity skips the UI work.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                            Intent intent = new Intent(
                                                    activity,
                                                    DownloadCartActivity.class);
                                            // nid carries the value DeepLinkManager keeps for this
                                            // activity class. REORDER_TO_FRONT brings an existing
                                            // cart screen forward instead of starting a second
                                            // one.
                                            intent.putExtra("nid",
                                                    DeepLinkManager.notificationIdStack.get(activity.getClass()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            activity.startActivity(intent);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadFail() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNeedLogin() {
                                // Calls requestAccessToken directly from the callback thread and
                                // does not close the progress dialog.
                                Activity activity = getActivity();
                                if (activity != null && activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;
                                    baseActivity.requestAccessToken();
                                }
                            }

                            @Override
                            public void onShowLoginPopup() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                            Toast.makeText(getActivity(),
                                                    R.string.error_network_error,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onShowAlertDialog(final
                                    String message,
                                    final boolean isNotBuySong,
                                    final boolean isAdultSong,
                                    final DownloadCartManager.CartEventListener
                                            listener) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The alert is raised on the main thread by the manager
                                        // held in mDownloadCartManager, with the message, flags
                                        // and listener the callback supplies.
                                        mDownloadCartManager.showDownloadDialog(message,
                                                isNotBuySong, isAdultSong, listener);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void downloadUHQSong(View v) {
        if (v.isShown()) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                mDialog.viewDialog();
                new Thread(new Runnable() {
                    public void run() {
                        ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                        songList.add(songEntry);
                        // Reads the context with getActivity on the worker thread instead of the
                        // captured activity. This, the true flag and MqsDownloadCartActivity on
                        // start are what set this path apart from downloadSong.
                        mDownloadCartManager = new DownloadCartManager(
                                getActivity(), true, 1,
                                songList, new DownloadCartManager.CartEventListener() {

                            @Override
                            public void onDownloadStart() {
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                            Intent intent = new Intent(
                                                    activity,
                                                    MqsDownloadCartActivity.class);
                                            // Same nid and REORDER_TO_FRONT handling as the
                                            // regular cart, aimed at the UHQ cart screen.
                                            intent.putExtra("nid",
                                                    DeepLinkManager.notificationIdStack.get(activity.getClass()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            activity.startActivity(intent);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadFail() {
                                Activity activity = getActivity();
                                if(activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNeedLogin() {
                                // As in downloadSong, requests a token from the callback thread
                                // and leaves the dialog open.
                                Activity activity = getActivity();
                                if (activity != null && activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;
                                    baseActivity.requestAccessToken();
                                }
                            }

                            @Override
                            public void onShowLoginPopup() {
                                Activity activity = getActivity();
                                if(activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDialog.closeDialog();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNetworkError() {
                                // Captured as final, so the toast uses the same activity that
                                // posted it.
                                final Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.closeDialog();
                                        Toast.makeText(activity,
                                                R.string.error_network_error,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onShowAlertDialog(final
                                    String message,
                                    final boolean isNotBuySong,
                                    final boolean isAdultSong,
                                    final DownloadCartManager.CartEventListener
                                            listener) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Raises the manager's download alert on the main thread
                                        // with the values the callback passed in.
                                        mDownloadCartManager.showDownloadDialog(message,
                                                isNotBuySong,isAdultSong, listener);
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void setViewEnable(LinearLayout linearLayout, boolean enable){
        if(linearLayout != null) {
            // Every call overwrites isAvailable, so it ends up holding the value from the last
            // non-null layout passed.
            isAvailable = enable;
            int childCount = linearLayout.getChildCount();

            // Children are handled one by one; a layout with no children only has its own state
            // and listener changed.
            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    View view = linearLayout.getChildAt(i);
                    if (view != null) {
                        if (view instanceof ImageView) {
                            // Image children drop to 0.4 opacity when disabled and return to 1.0
                            // when enabled, which gives the dimmed look before the song loads.
                            float alpha = enable ? 1.0f : 0.4f;
                            ((ImageView) view).setAlpha(alpha);
                        }
                        // Every child is enabled or disabled along with the layout, not only the
                        // images.
                        view.setEnabled(enable);
                    }
                }
            }

            linearLayout.setEnabled(enable);
            // Removing the listener when disabled means a tap on a disabled layout does nothing.
            linearLayout.setOnClickListener(enable ? onClickListener : null);
        }
    }

}
