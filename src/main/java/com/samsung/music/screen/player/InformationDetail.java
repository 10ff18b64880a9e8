/*
 * Shows a paged, full-screen view of extra details for the track passed to setInfomation: a track
 * list with similar albums, an artist biography, a discography with similar artists, an album
 * review, credits, and a table of file metadata. On every onResume, refreshScreen rebuilds the
 * layout, inflates one detached view per page, fills the backing lists from
 * RichInfoUtils.getRichInfoData() through setContent, and attaches the page chosen by the static
 * mInfoType. Horizontal flings and the left and right arrows step mInfoType around the six pages,
 * skip pages whose data is missing, and slide the new page in, while bIsSkipFlingEvent blocks
 * further steps until the slide ends. Album art for the header is loaded on a worker thread and
 * handed back to the UI thread through a Handler. Tapping a row's wish list icon closes the screen
 * and opens a search for that row's title.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.richinfo.RichInfoData;
import com.samsung.music.common.richinfo.RichInfoUtils;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Page state lives in static fields, so setInfomation must run before the activity is created;
 * refreshScreen reads mMyPlaylistTrack without a null check.
 */
public class InformationDetail extends Activity {

    /**
     * Row type codes stored in InformationTrackInfo.type and returned by getItemViewType. They are
     * final with literal values, which makes them constant expressions and lets them serve as
     * switch case labels in the adapters; computed values would not compile there.
     */
    private final int TYPE_TRACK = 0;
    /**
     * TYPE_ALBUM has the same value 0 as TYPE_TRACK and INFOTYPE_TRACK, so track rows built with
     * TYPE_TRACK and discography rows built with INFOTYPE_TRACK both reach the case TYPE_ALBUM
     * branch of the adapters' getView. These three values must stay equal.
     */
    private final int TYPE_ALBUM = 0;
    private final int TYPE_LABEL = 1;
    /**
     * Type values 0 to 2 must stay below the 3 returned by getViewTypeCount, because ListView
     * keeps one recycling pool per view type and indexes the pools by this value.
     */
    private final int TYPE_SIMILAR = 2;

    /**
     * Indexed by a rating clamped to 0..5 in getRatingDrawableId, so the array must keep exactly
     * six entries, one per star count.
     */
    private int[] ratingDrawableResourceId = {
            R.drawable.music_play_rating0, R.drawable.music_play_rating1,
            R.drawable.music_play_rating2, R.drawable.music_play_rating3,
            R.drawable.music_play_rating4, R.drawable.music_play_rating5
    };

    /**
     * Static: set by setInfomation before launch and read by refreshScreen, createBiography and
     * getAlbumImage. getAlbumImage also stores the loaded drawable in its image field, so the art
     * is reused on later refreshes instead of being loaded again.
     */
    private static DBController.MyPlaylistTrack mMyPlaylistTrack;
    private TrackAdapter mTrackAdapter;
    private DiscographyAdapter mDiscographyAdapter;
    private CreditsAdapter mCreditsAdapter;

    /**
     * Minimum horizontal distance, in pixels, between the down and up events of a fling for it to
     * change page.
     */
    public final int MAJOR_MOVE = 100;
    private Drawable albumImage = null;
    /**
     * Page indexes in swipe order. The wrap-around code assumes INFOTYPE_TRACK is the lowest and
     * INFOTYPE_OTHERS the highest, and checkNextView and checkPrevView rely on OTHERS having no
     * skip rule.
     */
    public static final int INFOTYPE_TRACK = 0;
    public static final int INFOTYPE_BIOGRAPHY = 1;
    public static final int INFOTYPE_DISCOGRAPHY = 2;
    public static final int INFOTYPE_REVIEW = 3;
    public static final int INFOTYPE_CREDITS = 4;
    public static final int INFOTYPE_OTHERS = 5;

    /**
     * Backing list for mTrackAdapter. The adapter holds this same ArrayList, so createTrackInfo
     * clears and refills it in place and then calls notifyDataSetChanged, rather than handing over
     * a new list.
     */
    private ArrayList<InformationTrackInfo> mInformationTrackInfo = new ArrayList<InformationTrackInfo>();
    /**
     * Shared in place with mDiscographyAdapter: album rows, one label row, then similar artist
     * rows.
     */
    private ArrayList<InformationTrackInfo> mInformationDiscographyInfo = new ArrayList<InformationTrackInfo>();
    /**
     * Shared in place with mCreditsAdapter, one entry per non-null credit.
     */
    private ArrayList<CreditsInfo> mInformationCreditsInfo = new ArrayList<CreditsInfo>();

    /**
     * Current page index, 0..5. Static so setInfomation can choose the opening page before the
     * activity exists; it keeps the last page shown across onResume calls and across instances.
     */
    private static int mInfoType = 0;

    /**
     * Parsed rich info for the current track, fetched again on every refreshScreen. The page
     * builders and the skip checks read albumDetailInfo and performerDetailInfo from it without
     * null checks.
     */
    private RichInfoData mParsedData;

    /**
     * Receives every touch event from dispatchTouchEvent, so a fling anywhere on the screen can
     * change page.
     */
    private GestureDetector mGestureDetector;
    private Animation mAnimationFromLeft;
    private Animation mAnimationFromRight;

    /**
     * One detached view per info type, inflated anew by each refreshScreen and attached to
     * mRlInfoFrame only while that page is shown.
     */
    private View vTrack;
    private View vBiography;
    private View vDiscography;
    private View vReview;
    private View vCredits;
    private View vOthers;
    /**
     * The scroll view holding the metadata table; showInfoOthers attaches this view, not vOthers.
     */
    private ScrollView svOthers;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    /**
     * Holds exactly one page at a time and is the view the slide animations run on.
     */
    private RelativeLayout mRlInfoFrame;
    private TextView mTitle;

    private ListView mTrackListView;
    private ListView mDiscographyListView;
    private ListView mCreditsListView;

    private Context mContext;

    /**
     * True from the moment a page change starts until mFlingHandler runs 10 ms after the slide-in
     * animation ends. While it is set, flings are swallowed and arrow clicks return at once, so
     * the page cannot be stepped again mid-animation.
     */
    private boolean bIsSkipFlingEvent = false;

    /**
     * Listens only for locale changes and only logs them; registered in onCreate and unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
            }
        }
    };

    /**
     * Shared by both slide animations, so both directions show the frame and release the guard in
     * the same way.
     */
    private Animation.AnimationListener mFadeInAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
            // Makes the frame visible as the slide begins; onFling hides it before the page swap
            // so the new page only appears once it starts sliding in.
            mRlInfoFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Releases the page-change guard 10 ms after the slide ends, through mFlingHandler,
            // which re-enables flings and arrow clicks.
            mFlingHandler.sendEmptyMessageDelayed(0, 10);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set here; the layout and every page are built in refreshScreen from
        // onResume, so all view lookups depend on onResume having run.
        super.onCreate(savedInstanceState);

        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter
                .addAction(android.content.Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mSystemReceiver, systemReceiverFilter);
        mContext = this;

        mAnimationFromLeft = AnimationUtils.loadAnimation(this,
                R.anim.richinfo_fling_from_left);
        mAnimationFromLeft.setAnimationListener(mFadeInAnimationListener);
        // setFillAfter(true) keeps the frame at the animation's end position instead of snapping
        // back to where it started.
        mAnimationFromLeft.setFillAfter(true);

        mAnimationFromRight = AnimationUtils.loadAnimation(this,
                R.anim.richinfo_fling_from_right);
        mAnimationFromRight.setAnimationListener(mFadeInAnimationListener);
        mAnimationFromRight.setFillAfter(true);

        // Decides page changes from each fling's distance, direction and speed.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        // While a page change is running the fling is swallowed: returning true
                        // makes the detector report the up event as handled, and
                        // dispatchTouchEvent then does not pass it to the views.
                        if (bIsSkipFlingEvent) {
                            return true;
                        }
                        if (e2 != null && e1 != null) {
                            // Horizontal travel from the down event to the up event. For example a
                            // swipe from x=400 to x=250 gives dx=-150, which passes the 100-pixel
                            // MAJOR_MOVE test.
                            int dx = (int) (e2.getX() - e1.getX());
                            // Also requires the horizontal speed to exceed the vertical speed, so
                            // mostly vertical swipes, such as scrolling a list, do not change
                            // page.
                            if (Math.abs(dx) > MAJOR_MOVE
                                    && Math.abs(velocityX) > Math
                                            .abs(velocityY)) {

                                if (mRlInfoFrame.getVisibility() == View.VISIBLE) {
                                    mRlInfoFrame.setVisibility(View.INVISIBLE);
                                }

                                // Negative velocityX means a right-to-left swipe, which advances
                                // and wraps from OTHERS (5) to TRACK (0); the other direction
                                // steps back and wraps from 0 to 5.
                                if (velocityX < 0.0f) {
                                    mInfoType++;
                                    if (mInfoType > INFOTYPE_OTHERS) {
                                        mInfoType = INFOTYPE_TRACK;
                                    }
                                    // Order matters: the index is stepped, checkNextView moves
                                    // past pages without data, showContent swaps in the resulting
                                    // page, and only then does the frame animate.
                                    checkNextView();
                                    showContent();
                                    mRlInfoFrame.startAnimation(mAnimationFromRight);
                                } else {
                                    mInfoType--;
                                    if (mInfoType < INFOTYPE_TRACK) {
                                        mInfoType = INFOTYPE_OTHERS;
                                    }
                                    checkPrevView();
                                    showContent();
                                    mRlInfoFrame.startAnimation(mAnimationFromLeft);
                                }
                                // Blocks further flings and arrow clicks until the animation
                                // listener clears the flag.
                                bIsSkipFlingEvent = true;
                            }
                        }
                        // Returns false after a page change, so the up event still reaches the
                        // views through super.dispatchTouchEvent.
                        return false;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees each event before normal dispatch, so flings are caught even
        // over lists and scroll views that would otherwise consume them.
        if (mGestureDetector.onTouchEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume reloads rich info, resets the lists and restarts the album art
        // thread every time the screen returns to the foreground.
        refreshScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // it is caught and logged so destruction continues.
        try {
            unregisterReceiver(mSystemReceiver);
        } catch (IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the screen from scratch: sets the layout, fetches parsed data, inflates one detached
     * view per page, binds each list to its adapter, fills the header and arrows, starts the album
     * art thread, then fills and shows the pages. The adapters must exist before setContent runs,
     * because the create methods call notifyDataSetChanged on them.
     */
    private void refreshScreen() {
        setContentView(R.layout.player_full_information_detail);

        mRlInfoFrame = (RelativeLayout) findViewById(R.id.rl_info_frame);

        mParsedData = RichInfoUtils.getRichInfoData();

        LayoutInflater layoutInflater = getLayoutInflater();
        // Pages are inflated without a parent so the showInfo methods can attach them to
        // mRlInfoFrame one at a time.
        vTrack = layoutInflater.inflate(
                R.layout.player_full_information_tracklist, null);
        vBiography = layoutInflater.inflate(
                R.layout.player_full_information_biography, null);
        vDiscography = layoutInflater.inflate(
                R.layout.player_full_information_discography, null);
        vReview = layoutInflater.inflate(
                R.layout.player_full_information_review, null);
        vCredits = layoutInflater.inflate(
                R.layout.player_full_information_credits, null);
        vOthers = layoutInflater.inflate(
                R.layout.player_full_information_basic_others, null);

        // A resource id of 0 works because each adapter overrides getView and never uses the
        // ArrayAdapter default row layout.
        mTrackAdapter = new TrackAdapter(this, 0, mInformationTrackInfo);
        mTrackListView = (ListView) vTrack.findViewById(R.id.lv_track_list);
        mTrackListView.setAdapter(mTrackAdapter);

        mDiscographyAdapter = new DiscographyAdapter(this, 0,
                mInformationDiscographyInfo);
        mDiscographyListView = (ListView) vDiscography
                .findViewById(R.id.lv_discography_list);
        mDiscographyListView.setAdapter(mDiscographyAdapter);

        mCreditsAdapter = new CreditsAdapter(this, 0, mInformationCreditsInfo);
        mCreditsListView = (ListView) vCredits
                .findViewById(R.id.lv_full_credits_list);
        mCreditsListView.setAdapter(mCreditsAdapter);

        // svOthers is found before vOthers is emptied below, so this reference stays usable
        // afterwards.
        svOthers = (ScrollView) vOthers.findViewById(R.id.sv_info_detail);
        View otherListTypeLayout = vOthers
                .findViewById(R.id.rl_info_others);
        otherListTypeLayout.setVisibility(View.GONE);
        ((LinearLayout) vOthers).removeAllViews();

        TextView tvTrackName = (TextView) findViewById(R.id.tv_playerfull_info_title);
        // Reads the static track without a check, so setInfomation must have been called with a
        // non-null track before the activity starts.
        tvTrackName.setText(mMyPlaylistTrack.title);
        // Selecting the view is what starts marquee scrolling of long text when the layout uses
        // marquee ellipsizing.
        tvTrackName.setSelected(true);

        TextView tvArtistName = (TextView) findViewById(R.id.tv_playerfull_info_subtitle);
        tvArtistName.setText(mMyPlaylistTrack.artist);
        tvArtistName.setSelected(true);

        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        // Left arrow steps back one page, with the same guard, wrap-around and skip logic as a
        // left-to-right fling; unlike onFling it does not hide the frame first.
        mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bIsSkipFlingEvent) {
                    return;
                }

                bIsSkipFlingEvent = true;
                mInfoType--;

                if (mInfoType < INFOTYPE_TRACK) {
                    mInfoType = INFOTYPE_OTHERS;
                }
                checkPrevView();
                showContent();
                mRlInfoFrame.startAnimation(mAnimationFromLeft);
            }
        });

        mIvRight = (ImageView) findViewById(R.id.iv_right);
        // Right arrow steps forward one page, like a right-to-left fling, and wraps from OTHERS
        // back to TRACK.
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bIsSkipFlingEvent) {
                    return;
                }

                bIsSkipFlingEvent = true;
                mInfoType++;

                if (mInfoType > INFOTYPE_OTHERS) {
                    mInfoType = INFOTYPE_TRACK;
                }
                checkNextView();
                showContent();
                mRlInfoFrame.startAnimation(mAnimationFromRight);
            }
        });

        // Album art loading may decode a file, so it runs on a worker thread; the result returns
        // to the UI thread through handlerGetAlbumImage.
        new Thread(getAlbumImageThread).start();
        // setContent must precede showContent so the page attached already holds its data. The
        // opening page from setInfomation is shown as is, without a checkNextView pass.
        setContent();
        showContent();
    }

    /**
     * Worker body for the header art. Any Throwable, including OutOfMemoryError, is caught and
     * printed, so the thread ends quietly, no message is sent and the header keeps the image from
     * its layout.
     */
    private Runnable getAlbumImageThread = new Runnable() {
        @Override
        public void run() {
            try {
                getAlbumImage();
            } catch (Throwable t) {
                t.printStackTrace();

            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * Looper and showAlbumImage touches views on the UI thread even though the message comes from
     * the worker.
     */
    private Handler handlerGetAlbumImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showAlbumImage();
        }
    };

    /**
     * Must be called before the activity starts: it picks the opening page and the track whose
     * details are shown. Both values are static and shared by every instance.
     */
    public static void setInfomation(int mType, DBController.MyPlaylistTrack mTrackInfo) {
        mInfoType = mType;
        mMyPlaylistTrack = mTrackInfo;
    }

    /**
     * Attaches the page for mInfoType and sets the heading to match. An mInfoType outside 0..5
     * matches no case and leaves the frame and heading unchanged.
     */
    private void showContent() {
        mTitle = (TextView) findViewById(R.id.tv_information_title);
        switch (mInfoType) {
            case INFOTYPE_TRACK:
                showInfoTrack();
                mTitle.setText(R.string.info_track);
                break;
            case INFOTYPE_BIOGRAPHY:
                showInfoBiography();
                mTitle.setText(R.string.info_biography);
                break;
            case INFOTYPE_DISCOGRAPHY:
                showInfoDiscography();
                mTitle.setText(R.string.info_discography);
                break;
            case INFOTYPE_REVIEW:
                showInfoReview();
                mTitle.setText(R.string.info_review);
                break;
            case INFOTYPE_CREDITS:
                showInfoCredits();
                mTitle.setText(R.string.info_credits);
                break;
            case INFOTYPE_OTHERS:
                showInfoOthers();
                mTitle.setText(R.string.info_others);
                break;
        }
    }

    /**
     * Fills every page once, whichever page is shown, so later page changes only swap views.
     * createTrackInfo and createDiscography can rethrow OutOfMemoryError, which stops the
     * remaining pages from filling.
     */
    private void setContent() {
        createTrackInfo();
        createBiography();
        createReview();
        createDiscography();
        createCredits();
        createOthers();
    }

    /**
     * Flattens all discs' tracks into rows in disc order, adds one label row, then one row per
     * similar album with decoded artwork or the default thumbnail. With two discs of 3 and 2
     * tracks and 4 similar albums, rows 0 to 4 are tracks, row 5 is the label and rows 6 to 9 are
     * similar albums.
     */
    private void createTrackInfo() {

        mInformationTrackInfo.clear();

        for (int j = 0; j < mParsedData.albumDetailInfo.discs.size(); j++) {
            for (int i = 0; i < mParsedData.albumDetailInfo.discs.get(j).tracks
                    .size(); i++) {
                InformationTrackInfo informationTrackInfo = new InformationTrackInfo();
                RichInfoData.TrackInfo item = mParsedData.albumDetailInfo.discs.get(j).tracks
                        .get(i);
                // Null track entries are skipped, so the row numbers shown by the adapter count
                // rows, not the tracks' own numbers.
                if (item != null) {
                    informationTrackInfo.title = item.title;
                    informationTrackInfo.type = TYPE_TRACK;
                    mInformationTrackInfo.add(informationTrackInfo);
                }
            }
        }

        // The label row is added even when there are no similar albums.
        InformationTrackInfo detailAlbumInfoLabel = new InformationTrackInfo();
        detailAlbumInfoLabel.type = TYPE_LABEL;
        mInformationTrackInfo.add(detailAlbumInfoLabel);

        for (int i = 0; i < mParsedData.albumDetailInfo.similarAlbums.size(); i++) {
            RichInfoData.AlbumInfo item = mParsedData.albumDetailInfo.similarAlbums.get(i);
            if (item != null) {
                InformationTrackInfo similarAlbumInfo = new InformationTrackInfo();

                similarAlbumInfo.album = item.title;
                similarAlbumInfo.artist = item.artist.name;
                similarAlbumInfo.rating = item.rating;

                Bitmap bm = null;
                RichInfoData.ArtworkInfo ai = mParsedData.albumDetailInfo.similarAlbums
                        .get(i).artwork;
                if (ai != null) {
                    String artwork = ai.artwork;
                    String uri = ai.uri;

                    // Only a non-empty base64 artwork string is decoded; otherwise bm stays null
                    // and the row gets the default thumbnail.
                    if (artwork != null && !"".equals(artwork)) {
                        try {
                            bm = getArtwork(artwork);
                        } catch (OutOfMemoryError e) {
                            if (SLog.enabled)
                                SLog.e("MpRichInfo", String.format(
                                        "Memory allocation failed getArtwork:index:%d", i));
                            throw e;
                        }
                    }
                }

                if (bm != null) {
                    similarAlbumInfo.image = new BitmapDrawable(null, bm);
                } else {
                    similarAlbumInfo.image = getResources().getDrawable(
                            CacheImage.getInstance()
                                    .getDefaultThumbnailResourceId());
                }

                similarAlbumInfo.type = TYPE_SIMILAR;
                mInformationTrackInfo.add(similarAlbumInfo);
            }
        }
        // Needed because the shared list was changed in place; the list view otherwise keeps
        // showing the old rows.
        mTrackAdapter.notifyDataSetChanged();

    }

    /**
     * Sets the biography page's artwork in order of preference: decode the inline base64 string,
     * else download by uri in the background, else hide the image. It then fills the artist name
     * from the static track and the biography text from the performer data.
     */
    private void createBiography() {
        Bitmap bm = null;
        ImageView artWork = (ImageView) vBiography
                .findViewById(R.id.iv_full_biography);
        String artwork = null;
        String uri = null;

        if (mParsedData.albumDetailInfo.albumSimpleInfo != null
                && mParsedData.albumDetailInfo.albumSimpleInfo.artwork != null) {
            artwork = mParsedData.albumDetailInfo.albumSimpleInfo.artwork.artwork;
            uri = mParsedData.albumDetailInfo.albumSimpleInfo.artwork.uri;
        }

        // Inline artwork wins over the uri even when both are present.
        if (artwork != null) {
            InputStream input = null;
            byte[] decodedString = null;
            try {
                // Invalid base64 makes Base64.decode throw IllegalArgumentException; it is caught,
                // decodedString stays null and the image view is left as inflated.
                decodedString = Base64.decode(artwork, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (decodedString != null) {
                try {
                    input = new ByteArrayInputStream(decodedString);
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // inSampleSize 2 halves both dimensions, so a 500x500 image decodes to
                    // 250x250, a quarter of the pixels.
                    opt.inSampleSize = 2;
                    opt.outHeight = 116;
                    opt.outWidth = 116;
                    bm = BitmapFactory.decodeStream(input, null, opt);
                } catch (OutOfMemoryError e) {
                    if (SLog.enabled)
                        SLog.e("MpRichInfo", "Memory allocation failed getArtwork in biography");
                    e.printStackTrace();
                } finally {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    artWork.setImageBitmap(bm);
                    artWork.setVisibility(View.VISIBLE);

                    ImageView ivBorder = (ImageView) vBiography
                            .findViewById(R.id.iv_full_biography);
                    ivBorder.setVisibility(View.VISIBLE);
                }
            }
        } else if (uri != null) {
            // The loader gets the view, so when the download ends it sets the image itself or
            // falls back to the default thumbnail.
            AlbumArtLoader al = new AlbumArtLoader();
            al.execute(uri, artWork);
            artWork.setVisibility(View.VISIBLE);
        } else {
            artWork.setVisibility(View.GONE);
        }

        TextView tvInfoBiography = (TextView) vBiography
                .findViewById(R.id.tv_full_biography);
        TextView tvInfoBiographyArtist = (TextView) vBiography
                .findViewById(R.id.tv_full_biography_name);
        tvInfoBiographyArtist.setText(mMyPlaylistTrack.artist);
        // A null biography shows as empty text, since TextView treats null as an empty string.
        tvInfoBiography.setText(mParsedData.performerDetailInfo.biography);
    }

    /**
     * Fills the review page; the skip checks hide this page when the review is null.
     */
    private void createReview() {
        TextView tvInfoReview = (TextView) vReview.findViewById(R.id.tv_review);
        tvInfoReview.setText(mParsedData.albumDetailInfo.review);
    }

    /**
     * Builds the discography list: one album row per non-null performer album, a label row, then
     * one row per similar artist. Album art comes from the inline base64 string, or the default
     * artwork when that string is missing or empty. If that still gives no bitmap, a background
     * download by uri starts and the row shows the default thumbnail until the adapter finds the
     * downloaded copy.
     */
    private void createDiscography() {
        mInformationDiscographyInfo.clear();

        ArrayList<RichInfoData.AlbumInfo> items = mParsedData.performerDetailInfo.albums;

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                RichInfoData.AlbumInfo item = items.get(i);
                if (item != null) {
                    InformationTrackInfo discographyInfo = new InformationTrackInfo();
                    InputStream input = null;
                    Bitmap result = null;

                    // INFOTYPE_TRACK is 0, the same as TYPE_ALBUM, so DiscographyAdapter draws
                    // this as an album row.
                    discographyInfo.type = INFOTYPE_TRACK;
                    discographyInfo.album = item.title;

                    try {
                        if (item.artwork != null) {
                            discographyInfo.artWork = item.artwork.artwork;
                            discographyInfo.uri = item.artwork.uri;
                        }

                        // Missing or empty inline artwork uses RichInfoUtils.getDefaultArtwork
                        // instead of decoding.
                        if (discographyInfo.artWork == null
                                || discographyInfo.artWork.equals("")) {
                            result = RichInfoUtils.getDefaultArtwork(mContext);
                        } else {
                            byte[] decodedString = null;
                            try {
                                decodedString = Base64.decode(
                                        discographyInfo.artWork,
                                        Base64.DEFAULT);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                            if (decodedString != null) {
                                input = new ByteArrayInputStream(decodedString);
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                // Same half-size decode as the biography artwork.
                                opt.inSampleSize = 2;
                                opt.outHeight = 116;
                                opt.outWidth = 116;
                                result = BitmapFactory.decodeStream(input, null, opt);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // Logged with the album index and rethrown, so the rest of setContent does
                        // not run.
                        if (SLog.enabled)
                            SLog.e("MpRichInfo", String.format(
                                    "Memory allocation failed getArtwork:index:%d", i));
                        throw e;
                    } finally {
                        // input is null when nothing was decoded, hence the check before closing.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                SLog.e("MpRichInfo", "fail to read image.");
                                e.printStackTrace();
                            }
                        }
                    }

                    if (result != null) {
                        discographyInfo.image = new BitmapDrawable(null, result);
                        discographyInfo.hasAlbumArt = true;
                    } else {
                        // No view is passed, so the loader only downloads and caches the image,
                        // then calls mDiscographyAdapter.notifyDataSetChanged; getView then picks
                        // up the cached copy by uri.
                        AlbumArtLoader al = new AlbumArtLoader();
                        al.execute(discographyInfo.uri, null);
                        discographyInfo.image = getResources().getDrawable(
                                CacheImage.getInstance()
                                        .getDefaultThumbnailResourceId());
                        discographyInfo.hasAlbumArt = false;
                    }

                    discographyInfo.rating = item.rating;

                    mInformationDiscographyInfo.add(discographyInfo);
                }
            }
        }

        // The label row is always added, even when there are no similar artists.
        InformationTrackInfo similarLabel = new InformationTrackInfo();
        similarLabel.type = TYPE_LABEL;
        mInformationDiscographyInfo.add(similarLabel);

        ArrayList<RichInfoData.ArtistInfo> similarArtists = mParsedData.performerDetailInfo.similarArtists;
        if (similarArtists != null) {
            // Each similar artist becomes a TYPE_SIMILAR row that carries only the name.
            for (RichInfoData.ArtistInfo artistInfo : similarArtists) {
                InformationTrackInfo similarArtist = new InformationTrackInfo();
                similarArtist.type = TYPE_SIMILAR;
                similarArtist.artist = artistInfo.name;

                mInformationDiscographyInfo.add(similarArtist);
            }
        }
        mDiscographyAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the credits list with one row per non-null credit: the role as title and the
     * performer name as subtitle. The credits list itself is read without a null check, here and
     * in the skip checks.
     */
    private void createCredits() {
        mInformationCreditsInfo.clear();

        ArrayList<RichInfoData.Credit> items = mParsedData.albumDetailInfo.credits;
        for (int i = 0; i < items.size(); i++) {
            RichInfoData.Credit item = items.get(i);
            if (item != null) {
                CreditsInfo credits = new CreditsInfo();
                credits.title = item.role;
                credits.subTitle = item.PerformerSimpleInfo.name;
                mInformationCreditsInfo.add(credits);
            }

        }
        mCreditsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the metadata table from Information.metaDataInfo. categories and contents are
     * parallel arrays, and index i is also the code getInfoContent switches on, so all three
     * orders must match. Only entries with non-empty content get a row.
     */
    private void createOthers() {
        int[] categories = new int[] {
                R.string.info_Artist, R.string.info_Title, R.string.info_Album,
                R.string.info_track_length, R.string.info_recording_date,
                R.string.info_track_number, R.string.info_format,
                R.string.info_size, R.string.info_location
        };

        String[] contents = new String[] {
                Information.metaDataInfo.artist,
                Information.metaDataInfo.title, Information.metaDataInfo.album,
                Information.metaDataInfo.duration, Information.metaDataInfo.year,
                Information.metaDataInfo.track, Information.metaDataInfo.filetype,
                Information.metaDataInfo.size, Information.metaDataInfo.location
        };

        LinearLayout llInfoList = (LinearLayout) svOthers
                .findViewById(R.id.ll_info_list);
        llInfoList.removeAllViews();

        LayoutInflater li = getLayoutInflater();

        for (int i = 0; i < categories.length; i++) {
            View v = li.inflate(R.layout.full_player_info_row, null);
            TextView tvCategory = (TextView) v.findViewById(R.id.tv_category);
            TextView tvContent = (TextView) v.findViewById(R.id.tv_content);

            tvCategory.setText(getResources().getString(categories[i]));
            tvContent.setSelected(true);
            String content = contents[i];
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(getInfoContent(i, content));
                // Background is chosen by category index i: even indexes use the first selector,
                // odd indexes the second.
                v.setBackgroundResource((i % 2 == 0) ? R.drawable.selector_full_information_press
                        : R.drawable.selector_full_information_press_1);
                llInfoList.addView(v);
            }
        }
    }

    /**
     * Formats one metadata value by its category index. Only index 7, file size, is transformed;
     * other indexes in 0..8 return the text unchanged, empty input gives an empty string, and an
     * index outside 0..8 gives null.
     */
    private String getInfoContent(int type, String temp) {

        String result = null;
        if (TextUtils.isEmpty(temp)) {
            result = "";
        } else {
            switch (type) {
                case 1: // title
                case 2: // album
                case 3: // track length
                case 4: // recording date
                case 5: // track number
                case 6: // format
                case 8: // location
                case 0: // artist
                    result = temp;
                    break;
                case 7: // file size
                    // The size is parsed as an int count of bytes; non-numeric text throws
                    // NumberFormatException, which is not caught here.
                    int size = Integer.parseInt(temp);
                    double dT = size;
                    DecimalFormat df = new DecimalFormat("0.##");
                    // Worked examples: 3145728 bytes gives 3.0, shown as 3MB; 1572864 gives 1.5MB,
                    // since the pattern keeps at most two decimals; 524288 gives 0.5, below 1, so
                    // the KB branch shows 512KB; 500 gives 0 in the KB step, so it shows 500Bytes.
                    dT = size / (1024.0 * 1024.0);
                    if (dT >= 1) {
                        result = df.format(dT).concat("MB");
                    } else {
                        dT = size / 1024;
                        if (dT > 0) {
                            result = df.format(dT).concat("KB");
                        } else {
                            result = size + "Bytes";
                        }
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * Downloads artwork by uri into WebImage's cache on a background thread and reads the cached
     * copy back. Arguments are the uri string and an ImageView or null: with a view the result is
     * set on it, without one the discography list is refreshed so its rows can find the cached
     * image.
     */
    class AlbumArtLoader extends AsyncTask<Object, Void, Drawable> {
        private String mArtWorkUrl;
        private ImageView mArtWork;

        @Override
        protected Drawable doInBackground(Object... obj) {
            mArtWorkUrl = (String) obj[0];
            mArtWork = (ImageView) obj[1];

            // The uri is appended to a fixed image host prefix; DiscographyAdapter builds the same
            // link, so both use the same cache key.
            String imageLink = "http://image.allmusic.com/02/"
                    + mArtWorkUrl;

            Drawable d = null;

            try {
                // The cache is read only when getAndSaveWebImage reports success; otherwise d
                // stays null.
                if (WebImage.getInstance().getAndSaveWebImage(imageLink,
                        0L, null)) {
                    d = WebImage.getInstance().getCachedwebImage(imageLink);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return d;
        }

        @Override
        protected void onPostExecute(Drawable d) {
            if (d != null) {
                if (mArtWork != null) {
                    mArtWork.setImageDrawable(d);
                } else {
                    mDiscographyAdapter.notifyDataSetChanged();
                }
            } else {
                if (mArtWork != null) {
                    mArtWork.setImageResource(CacheImage.getInstance().getDefaultThumbnailResourceId());
                }
            }
        }
    }

    /**
     * Decodes a base64 artwork string into a half-size bitmap. Returns null when the string is not
     * valid base64 or BitmapFactory cannot decode the bytes; OutOfMemoryError is not caught here
     * and reaches createTrackInfo.
     */
    private Bitmap getArtwork(String artwork) {
        InputStream input = null;
        Bitmap bm = null;
        byte[] decodedString = null;
        try {
            decodedString = Base64.decode(artwork, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (decodedString != null) {
            try {
                input = new ByteArrayInputStream(decodedString);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 2;
                opt.outHeight = 116;
                opt.outWidth = 116;
                bm = BitmapFactory.decodeStream(input, null, opt);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    SLog.e("MpRichInfo", "fail to read image.");
                    e.printStackTrace();
                }
            }
        }

        return bm;
    }

    /**
     * Each showInfo method empties the frame before adding its page, because a view can have only
     * one parent and adding a page still attached to the frame would throw IllegalStateException.
     */
    private void showInfoTrack() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(vTrack, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same swap, for the biography page.
     */
    private void showInfoBiography() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(vBiography, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same swap, for the discography page.
     */
    private void showInfoDiscography() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(vDiscography, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same swap, for the review page.
     */
    private void showInfoReview() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(vReview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same swap, for the credits page.
     */
    private void showInfoCredits() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(vCredits, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds svOthers rather than vOthers; refreshScreen emptied vOthers so that its children can be
     * reparented.
     */
    private void showInfoOthers() {
        mRlInfoFrame.removeAllViews();
        mRlInfoFrame.addView(svOthers, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs on the worker thread and fills mMyPlaylistTrack.image only while no art has been stored
     * yet. For hostType 0 it takes the image from WebImage's cache keyed by albumArt; for any
     * other host type it decodes albumArt as a file path and falls back to a default small
     * thumbnail. It then messages handlerGetAlbumImage so the header image is set on the UI
     * thread.
     */
    private void getAlbumImage() throws XmlPullParserException, IOException {
        String albumImageUri = mMyPlaylistTrack.albumArt;

        if (mMyPlaylistTrack.hostType == 0) {
            if (mMyPlaylistTrack.image == null
                    || mMyPlaylistTrack.hasAlbumArt == false) {
                Drawable albumImage = WebImage.getInstance()
                        .getCachedwebImage(albumImageUri);

                if (albumImage != null) {
                    mMyPlaylistTrack.image = albumImage;
                    mMyPlaylistTrack.hasAlbumArt = true;
                }
            }
        } else {
            if (mMyPlaylistTrack.image == null
                    || mMyPlaylistTrack.hasAlbumArt == false) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inPurgeable lets the system reclaim the decoded bitmap's pixel memory when
                // memory runs low.
                opts.inPurgeable = true;

                Bitmap bitmapImage = BitmapFactory.decodeFile(albumImageUri, opts);

                if (bitmapImage != null) {
                    mMyPlaylistTrack.image = new BitmapDrawable(null, bitmapImage);
                    mMyPlaylistTrack.hasAlbumArt = true;
                } else {
                    mMyPlaylistTrack.image = getResources().getDrawable(
                            Utils.getDefaultThumbnailSmallResourceId((int) mMyPlaylistTrack.albumId % 5));
                    // hasAlbumArt is true for the default image too, so later refreshes keep it
                    // instead of decoding the file again.
                    mMyPlaylistTrack.hasAlbumArt = true;
                }
            }
        }
        // Only reached with hostType 0 and no cached web image: the generic small art is shown,
        // while hasAlbumArt stays false so the next refresh tries the cache again.
        if (!mMyPlaylistTrack.hasAlbumArt) {
            mMyPlaylistTrack.image = getResources().getDrawable(R.drawable.musichub_album_art_small);
        }
        handlerGetAlbumImage.sendEmptyMessage(0);
    }

    /**
     * Runs on the UI thread via handlerGetAlbumImage and sets the header view from the content
     * view of the latest refreshScreen.
     */
    private void showAlbumImage() {
        ImageView ivAlbumImage = (ImageView) findViewById(R.id.iv_playerfull_info_album_image);
        ivAlbumImage.setImageDrawable(mMyPlaylistTrack.image);
    }

    /**
     * Clears the page-change guard; bound to the main thread, and the message's what value is
     * ignored.
     */
    private Handler mFlingHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            bIsSkipFlingEvent = false;
            super.handleMessage(msg);
        };
    };

    /**
     * Check if next view content is empty or not.
     * If it is empty, then skip it and show next one
     */
    private void checkNextView() {
        // Recursion always ends because INFOTYPE_OTHERS has no skip rule. For example, going
        // forward from TRACK with no biography but an album id moves from 1 to 2 and stops there.
        boolean bIsPass = false;
        switch (mInfoType) {
            case INFOTYPE_TRACK:
                // A page is skipped when TRACK has no trackInfo, BIOGRAPHY has no performer id,
                // DISCOGRAPHY has no album id, REVIEW has a null review, or CREDITS has an empty
                // list.
                if (mParsedData.trackInfo == null) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_BIOGRAPHY:
                if (mParsedData.performerDetailInfo.performerSimpleInfo == null
                        || TextUtils
                                .isEmpty(mParsedData.performerDetailInfo.performerSimpleInfo.id)) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_DISCOGRAPHY:
                if (mParsedData.albumDetailInfo.albumSimpleInfo == null
                        || TextUtils
                                .isEmpty(mParsedData.albumDetailInfo.albumSimpleInfo.albumId)) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_REVIEW:
                if (mParsedData.albumDetailInfo.review == null) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_CREDITS:
                if (mParsedData.albumDetailInfo.credits.size() <= 0) {
                    bIsPass = true;
                }
                break;
        }
        // Steps once more with the same wrap-around as the callers and checks the new page.
        if (bIsPass) {
            mInfoType++;
            if (mInfoType > INFOTYPE_OTHERS) {
                mInfoType = INFOTYPE_TRACK;
            }
            checkNextView();
        }
    }

    /**
     * Check if prev view content is empty or not.
     * If it is empty, then skip it and show prev one
     */
    private void checkPrevView() {
        // Mirror of checkNextView, moving backward. Stepping back from TRACK wraps to OTHERS,
        // which is never skipped, so at most five further steps are taken.
        boolean bIsPass = false;
        switch (mInfoType) {
            case INFOTYPE_TRACK:
                if (mParsedData.trackInfo == null) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_BIOGRAPHY:
                if (mParsedData.performerDetailInfo.performerSimpleInfo == null
                        || TextUtils
                                .isEmpty(mParsedData.performerDetailInfo.performerSimpleInfo.id)) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_DISCOGRAPHY:
                if (mParsedData.albumDetailInfo.albumSimpleInfo == null
                        || TextUtils
                                .isEmpty(mParsedData.albumDetailInfo.albumSimpleInfo.albumId)) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_REVIEW:
                if (mParsedData.albumDetailInfo.review == null) {
                    bIsPass = true;
                }
                break;
            case INFOTYPE_CREDITS:
                if (mParsedData.albumDetailInfo.credits.size() <= 0) {
                    bIsPass = true;
                }
                break;
        }
        if (bIsPass) {
            mInfoType--;

            if (mInfoType < INFOTYPE_TRACK) {
                mInfoType = INFOTYPE_OTHERS;
            }
            checkPrevView();
        }
    }

    /**
     * Clamps the rating into the array's range: -1 gives index 0, 7 gives index 5, and 3 stays 3.
     */
    private int getRatingDrawableId(int rating) {
        if (rating <= 0) {
            rating = 0;
        } else if (rating >= 5) {
            rating = 5;
        }

        return ratingDrawableResourceId[rating];
    }

    /**
     * Draws mInformationTrackInfo as three kinds of row chosen by each item's type: numbered track
     * rows, a static label, and similar album rows with art, title, artist, rating and a wish list
     * icon. It holds the activity's own list, not a copy.
     */
    public class TrackAdapter extends ArrayAdapter<InformationTrackInfo> {

        private LayoutInflater mInflater;
        private ArrayList<InformationTrackInfo> mItems;

        public TrackAdapter(Context context, int textViewResourceId,
                ArrayList<InformationTrackInfo> objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mItems = objects;
        }

        @Override
        public int getCount() {
            // getCount, getItemId and the getRelease getters guard against a null list and
            // out-of-range positions, logging instead of throwing and returning 0 or an empty
            // string.
            int iCount = 0;
            if (mItems != null) {
                iCount = mItems.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getCount() - mItems is null ");
                }
            }

            return iCount;
        }

        @Override
        public long getItemId(int position) {
            long lItemId = 0;
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                lItemId = position;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getItemId() - mItems is null ");
                }
            }

            return lItemId;
        }

        public String getReleaseTrackTitle(int position) {
            String title = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                title = mItems.get(position).title;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getReleaseTrackTitle() - mItems is null ");
                }
            }

            return title;
        }

        public String getReleaseTitle(int position) {
            String album = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                album = mItems.get(position).album;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getReleaseTitle() - mItems is null ");
                }
            }

            return album;
        }

        public String getReleaseId(int position) {
            String release_id = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                release_id = mItems.get(position).release_id;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getReleaseId() - mItems is null ");
                }
            }

            return release_id;
        }

        public int getItemViewType(int position) {
            // Returns the item's type so ListView only passes getView a convertView inflated for
            // the same type, which keeps the ViewHolder casts in getView valid. Out-of-range
            // positions report type 0.
            int viewType = 0;
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                viewType = mItems.get(position).type;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getItemViewType() - mItems is null ");
                }
            }

            return viewType;
        }

        public int getViewTypeCount() {
            // Must exceed the largest type value used, 2.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The layout is picked by the item's type; a recycled convertView always comes from
            // the same type, so its tag holds a ViewHolder set up for that layout.
            View v = convertView;

            switch (mItems.get(position).type) {
                case TYPE_ALBUM:
                    ViewHolder holderTrack;
                    if (convertView == null) {
                        v = mInflater.inflate(
                                R.layout.player_full_information_tracklist_row, null);
                        holderTrack = new ViewHolder();
                        holderTrack.tvNo = (TextView) v.findViewById(R.id.tv_full_information_number);
                        holderTrack.tvTrackTitle = (TextView) v.findViewById(R.id.tv_full_information_tracklist_row_title);
                        holderTrack.ivWishList = (ImageView) v.findViewById(R.id.tv_full_information_tracklist_cart);
                        // The wish list icon is hidden in track rows, though it still gets a tag
                        // and listener below.
                        holderTrack.ivWishList.setVisibility(View.GONE);
                        v.setTag(holderTrack);

                    } else {
                        v = convertView;
                        holderTrack = (ViewHolder) convertView.getTag();
                    }

                    if (position % 2 == 0) {
                        v.setBackgroundResource(R.drawable.selector_full_information_press);
                    } else {
                        v.setBackgroundResource(R.drawable.selector_full_information_press_1);
                    }
                    // Row number is position plus one, two digits and a period: position 0 gives
                    // 01. and position 11 gives 12.
                    holderTrack.tvNo.setText(new StringBuilder()
                            .append((new Formatter()).format("%02d", (position + 1)).toString())
                            .append(". ").toString());
                    holderTrack.tvTrackTitle
                            .setText(mItems.get(position).title);

                    holderTrack.tvNo.setVisibility(View.VISIBLE);
                    holderTrack.tvTrackTitle.setVisibility(View.VISIBLE);
                    holderTrack.ivWishList.setTag(position);
                    holderTrack.ivWishList.setOnClickListener(mWishListClickListener);
                    break;

                case TYPE_LABEL:
                    // Label rows bind no data; the text from the layout is shown.
                    if (convertView == null) {
                        v = mInflater.inflate(
                                R.layout.player_full_information_similar, null);
                        ViewHolder holderLabel = new ViewHolder();
                        holderLabel.tvLabel = (TextView) v.findViewById(R.id.similar_title);

                        v.setTag(holderLabel);

                    } else {
                        v = convertView;
                        ViewHolder holderLabel = (ViewHolder) convertView.getTag();
                    }
                    break;

                case TYPE_SIMILAR:
                    ViewHolder holderSimilar;
                    if (convertView == null) {
                        v = mInflater.inflate(
                                R.layout.player_full_information_similar_row, null);
                        holderSimilar = new ViewHolder();
                        holderSimilar.albumImage = (ImageView) v.findViewById(R.id.iv_playerfull_album_image);
                        holderSimilar.tvAlbumTitle = (TextView) v.findViewById(R.id.tv_playerfull_title);
                        holderSimilar.tvSubtitle = (TextView) v.findViewById(R.id.tv_playerfull_subtitle);
                        holderSimilar.ivWishList = (ImageView) v.findViewById(R.id.player_full_similar_cart);
                        holderSimilar.ivRatingImage = (ImageView) v.findViewById(R.id.iv_player_full_similar_star);
                        v.setTag(holderSimilar);

                    } else {
                        v = convertView;
                        holderSimilar = (ViewHolder) convertView.getTag();
                    }

                    if (position % 2 == 0) {
                        v.setBackgroundResource(R.drawable.selector_full_information_press);
                    } else {
                        v.setBackgroundResource(R.drawable.selector_full_information_press_1);
                    }

                    InformationTrackInfo informationTrackInfo = mItems.get(position);

                    CacheImage cacheImage = CacheImage.getInstance();
                    // Items without an image get the default thumbnail and are marked as lacking
                    // art, which then triggers a cache lookup by release_id.
                    if (informationTrackInfo.image == null) {
                        informationTrackInfo.image = getResources().getDrawable(
                                cacheImage.getDefaultThumbnailResourceId());
                        informationTrackInfo.hasAlbumArt = false;
                    }

                    if (!informationTrackInfo.hasAlbumArt) {
                        Drawable albumArt = cacheImage.getImage(informationTrackInfo.release_id);
                        if (albumArt != null) {
                            informationTrackInfo.image = albumArt;
                            informationTrackInfo.hasAlbumArt = true;
                        }
                    }

                    holderSimilar.albumImage
                            .setImageDrawable(informationTrackInfo.image);
                    holderSimilar.tvAlbumTitle
                            .setText(informationTrackInfo.album);
                    holderSimilar.tvSubtitle
                            .setText(informationTrackInfo.artist);

                    // This position tag is what mWishListClickListener reads to find the tapped
                    // item.
                    holderSimilar.ivWishList.setTag(position);
                    holderSimilar.ivWishList.setOnClickListener(mWishListClickListener);

                    // Star image chosen from the clamped rating.
                    holderSimilar.ivRatingImage.setImageResource(getRatingDrawableId(informationTrackInfo.rating));
                    break;
            }
            return v;
        }

        class ViewHolder {
            TextView tvLabel;
            TextView tvAlbumTitle;
            TextView tvSubtitle;
            ImageView albumImage;
            TextView tvNo;
            TextView tvTrackTitle;
            ImageView ivWishList;
            ImageView ivRatingImage;
        }
    }

    /**
     * Draws mInformationDiscographyInfo: album rows with art, title, rating and a hidden wish list
     * icon, one label row titled with the similar-artist string, and rows that show only a similar
     * artist's name.
     */
    public class DiscographyAdapter extends ArrayAdapter<InformationTrackInfo> {

        private LayoutInflater mInflater;
        private ArrayList<InformationTrackInfo> mItems;

        public DiscographyAdapter(Context context, int textViewResourceId,
                ArrayList<InformationTrackInfo> objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mItems = objects;
        }

        @Override
        public int getCount() {
            int iCount = 0;
            if (mItems != null) {
                iCount = mItems.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#DiscographyAdapter.getCount() - mItems is null ");
                }
            }

            return iCount;
        }

        @Override
        public long getItemId(int position) {
            long lItemId = 0;
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                lItemId = position;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#DiscographyAdapter.getItemId() - mItems is null ");
                }
            }

            return lItemId;
        }

        public String getReleaseTrackTitle(int position) {
            String title = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                title = mItems.get(position).title;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#DiscographyAdapter.getReleaseTrackTitle() - mItems is null ");
                }
            }

            return title;
        }

        public String getReleaseTitle(int position) {
            String album = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                album = mItems.get(position).album;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#DiscographyAdapter.getReleaseTitle() - mItems is null ");
                }
            }

            return album;
        }

        public String getReleaseId(int position) {
            String release_id = "";
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                release_id = mItems.get(position).release_id;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#DiscographyAdapter.getReleaseId() - mItems is null ");
                }
            }

            return release_id;
        }

        public int getItemViewType(int position) {
            // Same type-based recycling rule as in TrackAdapter.
            int viewType = 0;
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                viewType = mItems.get(position).type;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#TrackAdapter.getItemViewType() - mItems is null ");
                }
            }

            return viewType;
        }

        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            switch (mItems.get(position).type) {
                case TYPE_ALBUM:
                    ViewHolder holderSimilar;
                    if (convertView == null) {
                        holderSimilar = new ViewHolder();
                        v = mInflater.inflate(
                                R.layout.player_full_infomation_discography_row, null);
                        holderSimilar.albumImage = (ImageView) v.findViewById(R.id.iv_playerfull_album_image);
                        holderSimilar.tvAlbumTitle = (TextView) v.findViewById(R.id.tv_playerfull_title);
                        holderSimilar.tvSubtitle = (TextView) v.findViewById(R.id.tv_playerfull_subtitle);
                        holderSimilar.ivRatingImage = (ImageView) v.findViewById(R.id.iv_player_full_similar_star);
                        holderSimilar.ivWishList = (ImageView) v.findViewById(R.id.player_full_similar_cart);
                        holderSimilar.ivWishList.setVisibility(View.GONE);
                        v.setTag(holderSimilar);
                    } else {
                        v = convertView;
                        holderSimilar = (ViewHolder) convertView.getTag();
                    }

                    if (position % 2 == 0) {
                        v.setBackgroundResource(R.drawable.selector_full_information_press);
                    } else {
                        v.setBackgroundResource(R.drawable.selector_full_information_press_1);
                    }

                    InformationTrackInfo informationTrackInfo = mItems.get(position);

                    CacheImage cacheImage = CacheImage.getInstance();
                    // Sets the host type of the shared CacheImage singleton to 0 on every album
                    // row bind; the setting is global to that singleton, not local to this row.
                    cacheImage.setHostType(0);
                    // Rows without real art look up the image AlbumArtLoader cached, using the
                    // same prefixed link as key, so a row switches to the downloaded art on the
                    // first bind after the download ends.
                    if (informationTrackInfo.image == null || (!informationTrackInfo.hasAlbumArt)) {
                        if (informationTrackInfo.uri != null) {
                            String imageLink = "http://image.allmusic.com/02/"
                                    + informationTrackInfo.uri;
                            Drawable d = WebImage.getInstance().getCachedwebImage(imageLink);
                            if (d != null) {
                                informationTrackInfo.image = d;
                                informationTrackInfo.hasAlbumArt = true;
                            } else {
                                // An existing placeholder is kept rather than replaced.
                                if (informationTrackInfo.image == null) {
                                    informationTrackInfo.image = getResources().getDrawable(
                                            cacheImage.getDefaultThumbnailResourceId());
                                }
                                informationTrackInfo.hasAlbumArt = false;
                            }
                        }
                    }

                    holderSimilar.albumImage
                            .setImageDrawable(informationTrackInfo.image);
                    holderSimilar.tvAlbumTitle
                            .setText(informationTrackInfo.album);
                    holderSimilar.tvSubtitle
                            .setText(informationTrackInfo.artist);
                    holderSimilar.ivRatingImage.setImageResource(getRatingDrawableId(informationTrackInfo.rating));
                    holderSimilar.ivWishList.setTag(position);
                    holderSimilar.ivWishList.setOnClickListener(mWishListClickListener);
                    break;

                case TYPE_LABEL:
                    if (convertView == null) {
                        v = mInflater.inflate(
                                R.layout.player_full_information_similar, null);
                        ViewHolder holderLabel = new ViewHolder();
                        holderLabel.tvAlbumTitle = (TextView) v.findViewById(R.id.similar_title);
                        // Text is set only when a label row is inflated; recycled label rows keep
                        // it, since only label rows are recycled into label rows.
                        holderLabel.tvAlbumTitle.setText(getString(R.string.info_similar_artist));

                        v.setTag(holderLabel);

                    } else {
                        v = convertView;
                        ViewHolder holderLabel = (ViewHolder) convertView.getTag();
                    }
                    break;

                case TYPE_SIMILAR:
                    ViewHolder holderSimilarArtist;
                    if (convertView == null) {
                        v = mInflater.inflate(
                                R.layout.player_full_information_similar_artist_row, null);
                        holderSimilarArtist = new ViewHolder();
                        holderSimilarArtist.tvAlbumTitle = (TextView) v.findViewById(R.id.tv_similar_artist);

                        v.setTag(holderSimilarArtist);

                    } else {
                        v = convertView;
                        holderSimilarArtist = (ViewHolder) convertView.getTag();
                    }
                    // Similar artist rows show just the name, with the same alternating background
                    // as album rows.
                    holderSimilarArtist.tvAlbumTitle
                            .setText(mItems.get(position).artist);

                    if (position % 2 == 0) {
                        v.setBackgroundResource(R.drawable.selector_full_information_press);
                    } else {
                        v.setBackgroundResource(R.drawable.selector_full_information_press_1);
                    }

                    break;
            }
            return v;
        }

        class ViewHolder {
            TextView tvAlbumTitle;
            TextView tvSubtitle;
            ImageView albumImage;
            ImageView ivWishList;
            ImageView ivRatingImage;
        }
    }

    /**
     * Draws each CreditsInfo in a single row layout; with no view type override every row shares
     * one recycling pool.
     */
    public class CreditsAdapter extends ArrayAdapter<CreditsInfo> {

        private LayoutInflater mInflater;
        private ArrayList<CreditsInfo> mItems;

        public CreditsAdapter(Context context, int textViewResourceId,
                ArrayList<CreditsInfo> objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mItems = objects;
        }

        @Override
        public int getCount() {
            int iCount = 0;
            if (mItems != null) {
                iCount = mItems.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#CreditsAdapter.getCount() - mItems is null ");
                }
            }

            return iCount;
        }

        @Override
        public long getItemId(int position) {
            long lItemId = 0;
            if (mItems != null && position >= 0 && mItems.size() > 0
                    && mItems.size() > position) {
                lItemId = position;
            } else {
                if (SLog.enabled) {
                    SLog.i("InformationDetail#CreditsAdapter.getItemId() - mItems is null  ");
                }
            }

            return lItemId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holderSimilar;
            if (convertView == null) {
                v = mInflater.inflate(
                        R.layout.player_full_information_credits_row, null);
                holderSimilar = new ViewHolder();
                // title, the role, goes into the view with id tv_full_credits_subtitle, and
                // subTitle, the performer, into tv_full_credits_title.
                holderSimilar.tvTitle = (TextView) v.findViewById(R.id.tv_full_credits_subtitle);
                holderSimilar.tvSubtitle = (TextView) v.findViewById(R.id.tv_full_credits_title);
                v.setTag(holderSimilar);

            } else {
                v = convertView;
                holderSimilar = (ViewHolder) convertView.getTag();
            }

            CreditsInfo creditsInfo = mItems.get(position);

            holderSimilar.tvTitle.setText(creditsInfo.title);
            holderSimilar.tvSubtitle.setText(creditsInfo.subTitle);

            return v;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvSubtitle;
        }
    }

    /**
     * One row of the track or discography list: type selects the row layout, image is what the row
     * shows, and hasAlbumArt tells whether image is real artwork (true) or a placeholder that may
     * still be replaced (false).
     */
    private class InformationTrackInfo {
        public int type;
        public String title;
        public String album;
        public String release_id;
        public String artist;
        public String uri;
        public String artWork;
        public Drawable image;
        public int rating;
        public boolean hasAlbumArt = false;
    }

    /**
     * One credits row: the role and the performer name.
     */
    private class CreditsInfo {
        public String title;
        public String subTitle;
    }

    /**
     * A wish list tap closes this screen and opens a search. The keyword comes from the tapped
     * row: on the track page a track title or similar album name, on the discography page an album
     * name; label rows and every other page leave it null.
     */
    private View.OnClickListener mWishListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the row position set in getView; its string form is parsed back into
            // an int.
            int position = Integer.valueOf(view.getTag().toString());
            String searchKeyword = null;

            switch (mInfoType) {
                case INFOTYPE_TRACK: {
                    switch (mInformationTrackInfo.get(position).type) {
                        case TYPE_ALBUM:
                            searchKeyword = mInformationTrackInfo.get(position).title;
                            break;
                        case TYPE_LABEL:
                            break;
                        case TYPE_SIMILAR:
                            searchKeyword = mInformationTrackInfo.get(position).album;
                            break;
                    }

                    break;
                }
                case INFOTYPE_DISCOGRAPHY: {
                    searchKeyword = mInformationDiscographyInfo.get(position).album;

                    break;
                }
            }

            // Sets the navigation manager's back-player flag and enables home-as-up on the hub
            // before closing.
            NavigationManager.setBackPlayerScreenState(true);
            MusicHub.getInstance().displayHomeAsUpEnabled(true);
            // finish() only schedules the close, so the broadcast and navigation below still run.
            finish();

            // The broadcast asks for action bar navigation mode 0 with the keyword; search_init 1
            // is sent both here and in the bundle below.
            Intent intentActionBar = new Intent(
                    "com.samsung.music.ACTION_BAR_MODE_CHANGE");
            intentActionBar.putExtra(
                    "action_bar_navigation_mode",
                    0);
            intentActionBar.putExtra(
                    "search_keyword",
                    searchKeyword);
            intentActionBar
                    .putExtra(
                            "search_init",
                            1);

            sendBroadcast(intentActionBar);

            // Any existing search screen is removed before a fresh search result screen opens with
            // the keyword and host type 0.
            NavigationManager.removeSearchScreen();
            Bundle bSearchKeyword = new Bundle();
            bSearchKeyword.putInt("search_init", 1);
            bSearchKeyword.putInt("host_type", 0);
            bSearchKeyword.putString("search_keyword", searchKeyword);
            NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCHRESULT, bSearchKeyword);
        }
    };
}
