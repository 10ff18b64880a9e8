package com.samsung.music;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.database.LyricDB;
import com.samsung.music.lyric.LyricAdapter;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.lyric.entry.LyricEntry;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.MenuStruct;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerCompleteListener;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.RoundedAvatarDrawable;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener,
        IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener{
    private int mPageScrollState;

    ScrollView sv_lyric;
    RelativeLayout rl_lyric;

    ViewPager mPager;
    PlayerPagerAdapter mPlayerPagerAdapter;
    IMusicPlayer mService;
    TextView song;
    private int mShuffleMode;

    private boolean first;

    String mKidForLyric;
    ListView lv_lyric;
    TextView tv_lyric;
    ProgressBar pg_lyric;

    boolean isSyncLyric;
    private ArrayList<SyncLyricEntry> syncLyricEntries;
    private LyricAdapter adapter;

    boolean isNowPlayingListviewVisible;

    ArrayList<SongEntry> mSongList;

    private ArrayList<SongEntry> mShuffleSongList;

    private int mLyricSize;
    public interface OnReceiveMenuItem {
        public void receiveMenu(MenuStruct menuStruct);
    }

    public class DrawingView extends View {

        private LinearLayout view;
        private int myColor;


        /**
         * onDraw reads view and myColor, and only this constructor sets them.
         */
        public DrawingView(Context context, LinearLayout view , int color) {
            super(context);
            this.view   = view;
            myColor = color;
        }

        public DrawingView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public DrawingView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paintB = new Paint();
            paintB.setColor(myColor);
            paintB.setAntiAlias(true);
            // The circle is centred in the host layout and its radius is half the layout's width.
            // For example, a 300x240 layout gives centre (150,120) with radius 150, so the height
            // does not limit it.
            canvas.drawCircle(view.getWidth()/2, view.getHeight()/2, view.getWidth()/2, paintB);
        }
    }

    private class MusicChartMessageListener implements ConnectionListener.BaseMessageListener {
        private ArrayList<SongEntry> songEntries;

        public MusicChartMessageListener() {
            songEntries = new ArrayList<SongEntry>();

        }

        @Override
        public void compleateConnection(BaseMessage message) {

            try {
                SongsEntry songsEntry = (SongsEntry) message;
                if (songsEntry != null) {
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                    // An error code of "-1" stops everything here; a null ResultEntry counts as
                    // success. A wrong message type or a null error code throws, and the outer
                    // catch logs it.
                    if (resultEntry != null
                            && resultEntry.getErrorCode().equals("-1")) {

                    } else {
                        songEntries.clear();
                        songEntries.addAll(songsEntry.getSongEntrys());
                        first = true;

                        // songEntries is cleared and refilled in place, so the list passed to
                        // startPlay is the same object on every load.
                        MusicPlayManager.getInstance().startPlay(
                                MusicPlayerActivity.this, songEntries, 2,
                                new IMusicPlayerCompleteListener() {

                                    // This listener is a local object; no binder is supplied for
                                    // it.
                                    @Override
                                    public IBinder asBinder() {
                                        return null;
                                    }

                                    @Override
                                    public void onPlayComplete()
                                            throws RemoteException {

                                        // The first flag limits the pager rebuild to the first
                                        // completion after a chart has loaded. Any later
                                        // completion callback is ignored until a new chart sets
                                        // the flag again.
                                        if (first) {
                                            isNowPlayingListviewVisible = true;
                                            onPlayList();
                                            ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

                                            // A mode other than 0 or 1 leaves an empty list here,
                                            // so the pager is built with no pages.
                                            if (mShuffleMode == 0) {
                                                tempSongList = mSongList;
                                            } else if (mShuffleMode == 1) {
                                                tempSongList = mShuffleSongList;
                                            }

                                            if (null != tempSongList) {
                                                try {
                                                    mPlayerPagerAdapter = new PlayerPagerAdapter(
                                                            MusicPlayerActivity.this,
                                                            tempSongList);
                                                    mPager.setAdapter(mPlayerPagerAdapter);
                                                    mPager.setOnPageChangeListener(mPageChangeListener);
                                                    // A new adapter starts with the pager at rest, so
                                                    // the stored scroll state is reset to match.
                                                    mPageScrollState = ViewPager.SCROLL_STATE_IDLE;

                                                    // The pager is moved to the index the service is
                                                    // playing. If getIndex throws, only the log entry is
                                                    // written, and updateUI and first = false still run.
                                                    mPager.setCurrentItem(mService
                                                            .getIndex());
                                                } catch (RemoteException e) {
                                                    Logger.error(e);
                                                }
                                            }
                                            updateUI();
                                            first = false;

                                        }

                                    }

                                });
                    }

                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    ViewPager.OnPageChangeListener mPageChangeListener;

    public class Splashhandler implements Runnable {
        @Override
        public void run() {
            clickEnabled = true;
        }

    }

    /**
     * This stays null until Splashhandler runs, so unboxing it before then throws.
     */
    public Boolean clickEnabled;

    class TaskViewDBLyric extends AsyncTask<String, Void, LyricEntry> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pg_lyric.setVisibility(View.VISIBLE);
            tv_lyric.setVisibility(View.GONE);
            lv_lyric.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(LyricEntry lyricEntry) {

            pg_lyric.setVisibility(View.GONE);

            // Synced lyrics win only when they are longer than 10 characters. Otherwise plain
            // lyrics longer than 10 characters are used. Anything shorter, or null plain lyrics,
            // shows the no-lyric message.
            if (!"".equals(lyricEntry.getSyncLyric())
                    && lyricEntry.getSyncLyric().length() > 10) {
                isSyncLyric = true;
                LyricManager manager = new LyricManager(
                        MusicPlayerActivity.this);
                syncLyricEntries = manager.getSyncLyricArray(lyricEntry
                        .getSyncLyric());
                adapter = new LyricAdapter(MusicPlayerActivity.this,
                        R.layout.item_sync_lyric, syncLyricEntries);

                // No line is highlighted until setCurrentLyric picks the line for the current
                // position. The list then scrolls that line to the top.
                adapter.setCurrentIndex(-1);
                adapter.setLyricSize(Utils.dipToPx(
                        MusicPlayerActivity.this, mLyricSize));

                lv_lyric.setAdapter(adapter);

                lv_lyric.setVisibility(View.VISIBLE);
                lv_lyric.setCacheColorHint(Color.TRANSPARENT);
                lv_lyric.setOnScrollListener(scrollListener);
                setLyricImg();
                setCurrentLyric(true);
                lv_lyric.setSelectionFromTop(adapter.getCurrentIndex(), 0);

            } else if (lyricEntry.getLyric() != null
                    && !"".equals(lyricEntry.getLyric())
                    && lyricEntry.getLyric().length() > 10) {
                isSyncLyric = false;
                tv_lyric.setText(lyricEntry.getLyric());
                // mLyricSize is in dip and is converted here, so the size has to be given in raw
                // pixels.
                tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Utils.dipToPx(MusicPlayerActivity.this,
                                mLyricSize));
                tv_lyric.setVisibility(View.VISIBLE);
                setLyricImg();
            } else {
                isSyncLyric = false;
                tv_lyric.setText(R.string.player_lyric_no_exist);
                tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        Utils.dipToPx(MusicPlayerActivity.this,
                                mLyricSize));
                tv_lyric.setVisibility(View.VISIBLE);
            }

            try {
                // mKidForLyric moves to the new kid only when the network is usable. The
                // background thread reads the field when it runs, not when it is created.
                if (!mKidForLyric.equals(mService.getKid())
                        && !(TextUtils.isEmpty(mService.getKid()))) {

                    if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                        mKidForLyric = mService.getKid();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LyricDB db = new LyricDB(MusicPlayerActivity.this);
                            LyricManager manager = new LyricManager(
                                    MusicPlayerActivity.this);
                            manager.setLyricUpdateDB(db, mKidForLyric);
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected LyricEntry doInBackground(String... params) {
            LyricDB db = new LyricDB(MusicPlayerActivity.this);

            LyricEntry entry = new LyricEntry();
            String lyric = null;
            // Only the MP3 page passes a file path. Streaming pages call execute() with none, so
            // their fallback lyric is null.
            if (params.length > 0) {
                lyric = Utils.getLocalMediaLyrics(params[0]);
            }

            try {

                // A network fetch into the DB happens only when the playing kid differs from
                // mKidForLyric. Otherwise the stored entry is read as it is. A null mKidForLyric
                // throws, and then an empty LyricEntry is returned.
                if (!mKidForLyric.equals(mService.getKid())
                        && !(TextUtils.isEmpty(mService.getKid()))) {

                    if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
                        LyricManager manager = new LyricManager(
                                MusicPlayerActivity.this);
                        manager.setLyricDB(db, mService.getKid());
                    }

                }

                entry = db.getLyricEntry(mService.getKid());

                // fall back to the lyrics embedded in the local file
                if (TextUtils.isEmpty(entry.getSyncLyric())
                        && TextUtils.isEmpty(entry.getLyric())) {
                    entry.setLyric(lyric);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return entry;

        }

    }

    private class PlayerPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<SongEntry> mAdapterSongList;

        public PlayerPagerAdapter(Context c, ArrayList<SongEntry> songList) {
            mContext = c;
            mInflater = LayoutInflater.from(mContext);
            mAdapterSongList = songList;
        }

        @Override
        public int getItemPosition(Object object) {

            // With POSITION_NONE, notifyDataSetChanged makes ViewPager destroy and rebuild every
            // page, so changeSongList redraws all covers even when the positions are the same.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mAdapterSongList.size();
        }

        public void changeSongList(ArrayList<SongEntry> songList) {
            mAdapterSongList = songList;
            notifyDataSetChanged();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Object instantiateItem(View pager, int position) {
            View v = (View) mInflater.inflate(R.layout.adapter_player_pager,
                    null);
            final SongEntry songEntry = mAdapterSongList.get(position);
            final String songPath = songEntry.getPath();

            // Streaming and DRM entries load a network cover, and MP3 entries with an album id use
            // a local bitmap. Any other type gets the inflated page unchanged.
            if (songEntry.getType().equals("Streaming")
                    || songEntry.getType().equals("DRM")) {
                final NetworkImageView albumImage = (NetworkImageView) v
                        .findViewById(R.id.iv_player_album);
                LinearLayout albumImage_base = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base);
                LinearLayout albumImage_base2 = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base2);
                albumImage.setVisibility(View.VISIBLE);
                int myColor = getResources()
                        .getColor(R.color.ffc6c4c4);
                int myColor2 = getResources()
                        .getColor(R.color.ffd4d5da);

                // Two DrawingViews are added behind the cover on every instantiate. Since the page
                // is inflated fresh each time, they do not pile up.
                albumImage_base.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base, myColor));
                albumImage_base2.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base2, myColor2));

                v.findViewById(R.id.iv_player_album_local).setVisibility(
                        View.GONE);

                albumImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (mService.getAlbumId() != null
                                    && !"".equals(mService.getAlbumId())) {

                                rl_lyric.setVisibility(View.VISIBLE);
                                sv_lyric.scrollTo(0, 0);
                                TaskViewDBLyric taskViewDBLyric = new TaskViewDBLyric();
                                taskViewDBLyric.execute();
                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }

                    }
                });

                // The same "600" requested here is the minimum width checked in onResponse, so a
                // cover narrower than what was asked for counts as undersized.
                final String url = GenerateUrls.getJaketPictureURL(getAlbumId(songEntry), "600");
                Logger.d("player_dev", "url = " + url);

                if (TextUtils.isEmpty(url)) {
                    albumImage.setBackgroundResource(R.drawable.player_thumbnail_default);

                } else {

                    VolleyInstance.getImageLoader().get(url,
                            MusicPlayerActivity.this, new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer container,
                                        boolean isImmediate) {
                                    // Volley can call onResponse at once with no bitmap while the
                                    // request is still in flight, so that call is ignored and the
                                    // later one with a bitmap sets the image.
                                    if (container == null
                                            || container.getBitmap() == null) {
                                        return;
                                    }
                                    // drop undersized covers from the cache so a full-size one is fetched again
                                    if (container.getBitmap().getWidth() < Integer
                                            .parseInt("600")) {

                                        VolleyInstance
                                                .getLruCache()
                                                .remove(ImageLoader
                                                        .getCacheKey(
                                                                url,
                                                                0,
                                                                0,
                                                                0));
                                    }
                                    albumImage.setCircle(true);
                                    albumImage.setImageUrl(url,
                                            VolleyInstance.getImageLoader());
                                }

                            });
                }
            } else if (songEntry.getType().equals("MP3")
                    && songEntry.getMP3AlbumID() != null
                    && songEntry.getMP3AlbumID().length() > 0) {
                LinearLayout albumImage_base = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base);
                LinearLayout albumImage_base2 = (LinearLayout) v
                        .findViewById(R.id.iv_player_album_base2);
                int myColor = getResources()
                        .getColor(R.color.ffc6c4c4);
                int myColor2 = getResources()
                        .getColor(R.color.ffd4d5da);

                albumImage_base.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base, myColor));
                albumImage_base2.addView(new DrawingView(MusicPlayerActivity.this, albumImage_base2, myColor2));

                v.findViewById(R.id.iv_player_album).setVisibility(View.GONE);
                v.findViewById(R.id.iv_player_album_local).setVisibility(
                        View.VISIBLE);

                ImageView iv = (ImageView) v.findViewById(R.id.iv_player_album_local);

                // The MP3 album id must be numeric, or parseInt throws here. It also forms the
                // cache key, e.g. id 42 uses "MusicPlayerActivity42".
                int id = Integer.parseInt(songEntry.getMP3AlbumID());

                if (VolleyInstance.getLruCache().get(
                                "MusicPlayerActivity" + id) != null) {
                    iv.setImageDrawable(new RoundedAvatarDrawable(
                            VolleyInstance.getLruCache().get(
                                    "MusicPlayerActivity" + id),false));
                } else {
                    iv.setImageDrawable(new RoundedAvatarDrawable(
                            getBitmapImage(
                                    id,
                                    (int) getResources()
                                            .getDimension(
                                                    R.dimen.player_adapter_size),
                                    (int) getResources()
                                            .getDimension(
                                                    R.dimen.player_adapter_size),
                                    true),false));
                }

                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (mService.getAlbumId() != null
                                    && !"".equals(mService.getAlbumId())) {

                                rl_lyric.setVisibility(View.VISIBLE);
                                sv_lyric.scrollTo(0, 0);
                                TaskViewDBLyric taskViewDBlyric = new TaskViewDBLyric();
                                taskViewDBlyric.execute(songPath);

                            }
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }

            ((ViewPager) pager).addView(v, 0);

            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object object) {
            View view = (View) object;
            ((ViewPager) pager).removeView(view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        private String getAlbumId(SongEntry song) {
            String albumId = "";
            // Non-MP3 songs without an album id give "". For MP3 songs the raw MP3 album id is
            // returned as it is.
            if ("MP3".equals(song.getType())) {
                albumId = song.getMP3AlbumID();
            } else {
                AlbumEntry album = song.getAlbumEntry();
                if (null != album && null != album.gettId()) {
                    albumId = album.gettId();
                }
            }
            return albumId;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    private AbsListView.OnScrollListener scrollListener;
}
