package com.samsung.music;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.lyric.LyricAdapter;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.lyric.entry.SyncLyricEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicStreaming;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dslv.DragSortListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Player screen that mirrors the state of the bound IMusicPlayer service: track text, cover art,
 * seek bar, modes, lyrics and the now-playing list.
 */
public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, DragSortListView.DropListener, IMusicPlayerStateCallback,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

    TextView album;
    TextView artist;
    ImageView background;
    TextView currentTime;
    private Context mContext;
    private int mDuration;
    SeekBar mSeekBar;
    ImageButton repeat;
    ImageButton shuffle;
    TextView song;
    ImageView thumb;
    TextView totalTime;
    private int mRepeatMode;
    boolean isNowPlayingListviewVisible;
    ArrayList<SongEntry> mSongList;
    private ArrayList<SongEntry> mShuffleSongList;
    /**
     * Wall-clock time in ms, compared with System.currentTimeMillis() in setCurrentLyric.
     */
    private long lastLyricScroll;

    private int mShuffleMode;
    private boolean isNowPlayingListViewEditMode = false;

    IMusicPlayer mService;

    int mPlayMode;

    protected final Handler mHandler;

    /**
     * Chooses the play or pause image from the live service state. A remote failure is logged and
     * the image is left as it was.
     */
    private void setPauseButtonImage() {
        try {
            if (mService.isPlaying()) {
                runMessage(11);
            } else {
                runMessage(10);
            }
        } catch (RemoteException ex) {
        	Logger.error(ex);
        }
    }

    private void startPlayback() {
        if (mService != null) {
            try {
                // The message numbers sent here are swapped compared with setPauseButtonImage for
                // the same playing state.
                if (mService.isPlaying()) {
                    runMessage(10);
                    mPlayMode = 1;
                } else {
                    runMessage(11);
                    mPlayMode = 0;
                }

                updateTrackInfo();
            } catch (Exception e) {
            	Logger.error(e);
            }

            // Only while playing is message 1 queued. Any pending copy is removed first, so at
            // most one is waiting at a time.
            if (mPlayMode != 0) {
                Message msg = mHandler.obtainMessage(1);
                mHandler.removeMessages(1);
                mHandler.sendMessageDelayed(msg, 100L);
            }

        }

    }

    private void progressRefresh() {

        // Same as in startPlayback but with no delay, and skipped while stopped.
        if (mPlayMode != 0) {
            Message msg = mHandler.obtainMessage(1);
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(msg, 0L);
        }
    }

    private void updateTrackInfo() throws RemoteException {
        if (mService == null) {
            return;
        }

        updateUI();

        // updateModeUi is where mShuffleMode and mRepeatMode are read from the service. The list
        // choice below depends on that value.
        updateModeUi();

        updateProgress();

        // When the shuffle mode is neither 0 nor 1, this stays an empty list and the size check
        // skips the buttons.
        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        int currentServiceIndex = mService.getIndex();
        // The service index refers to the list that matches the shuffle mode, so it is checked
        // against that list.
        if (tempSongList.size() > currentServiceIndex) {
            setFunctionButtons(currentServiceIndex, tempSongList);
        }
    }

    private boolean isShowInductionView = false;

    private void setInductionView() {
        // Returns with no service, with an empty list, or for a free song. Only the free-song case
        // hides the overlay.
        if (mService == null || mSongList.size() <= 0 || MusicStreaming.isFreeSong) {
            if (MusicStreaming.isFreeSong) {
                findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            }
            return;
        }
        try {
            findViewById(R.id.rl_player_induction).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // consumes clicks so they don't reach the views below
                }
            });
            Logger.e("MusicPlayerActivity", "Ticket.getInstance(MusicPlayerActivity.this).loadUserPermission() ==>> "
                    + Ticket.getInstance(MusicPlayerActivity.this).loadUserPermission());
            // The overlay is shown only for streaming tracks when the user is not logged in.
            // isShowInductionView is set here but never cleared.
            if (mService.getMusicType().equals("Streaming")) {
                if (!SoriUtils.isLogin(this)) {
                    findViewById(R.id.rl_player_induction).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_player_induction).bringToFront();
                    findViewById(R.id.rl_player_induction).invalidate();
                    ((TextView) findViewById(R.id.bt_player_induction)).setText(R.string.player_induction_login);
                    ((TextView) findViewById(R.id.tv_player_induction)).setText(R.string.player_need_login);
                    isShowInductionView = true;
                } else {
                    findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
            }

        } catch (Exception e) {
        	Logger.error(e);
        }
    }

    /**
     * 재생 정보 갱신
     * 
     * @throws RemoteException
     */
    private void updateUI() throws RemoteException {
        if (mService == null) {
            return;
        }
        setText();
        imageBigLoad();
        imageSmallLoad();
        initLyric();
        if (isNowPlayingListviewVisible) {
            showDoingInfo();
        }
        // The favorite state is checked only while the network is usable.
        if (SoriUtils.isNetworkUseable(MusicPlayerActivity.this)) {
            checkFavorite(mService.getKid());
        }
       
        // Permission 1 or 3 sends content group 4 and metric 1. Permission 0 or below, or 2, sends
        // content group 2 and metric 2. Any other value sends no event.
        if (Ticket.getInstance(mContext).loadUserPermission() == 1 || Ticket.getInstance(mContext).loadUserPermission() == 3) {
			new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3), mService.getSinger(), Fields.contentGroup(4), mService.getAlbumName(), Fields
					.contentGroup(5), mService.getMusicName(), Fields.customMetric(1), "1");
		} else if (Ticket.getInstance(mContext).loadUserPermission() <= 0 || Ticket.getInstance(mContext).loadUserPermission() == 2) {
			new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3), mService.getSinger(), Fields.contentGroup(2), mService.getAlbumName(), Fields
					.contentGroup(5), mService.getMusicName(), Fields.customMetric(2), "1");
		}

       
    }

    /**
     * seekbar 재생정보 갱신
     * 
     * @throws RemoteException
     */
    private void updateProgress() throws RemoteException {
        if (mService == null) {
            return;
        }
        if (mSongList != null && mSongList.size() > 0) {
            // seekBar 설정 부분
            mDuration = mService.getDuration();
            totalTime.setText(Utils.stringForTime(mDuration));
            mSeekBar.setMax(mDuration);

            // While playing, position and current time are left untouched here. They are only set
            // from the service when paused.
            if (!mService.isPlaying()) {
                // 하단 시간
                int position = mService.getCurrentPosition();

                mSeekBar.setProgress(position);

                currentTime.setText(Utils.stringForTime(position));
            }
        } else {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            totalTime.setText("00:00");
            currentTime.setText("00:00");
        }
    }

    /**
     * 셔플 , 반복 모드 설정
     * 
     * @throws RemoteException
     */
    private void updateModeUi() throws RemoteException {

        mRepeatMode = mService.getRepeatMode();
        mShuffleMode = mService.getShuffleMode();
        // Mode values outside the listed cases leave the button image unchanged.
        switch (mRepeatMode) {
            case 0:
                repeat.setImageResource(R.drawable.player_btn_rep_noff_s);
                break;
            case 1:
                repeat.setImageResource(R.drawable.player_btn_rep_1_s);
                break;
            case 2:
                repeat.setImageResource(R.drawable.player_btn_rep_all_s);
                break;
        }
        switch (mShuffleMode) {
            case 0:
                shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
                break;
            case 1:
                shuffle.setImageResource(R.drawable.player_btn_shuffle_s);
                break;
        }
    }

    private void setText() throws RemoteException {
        if (mSongList != null && mSongList.size() > 0) {
            song.setText(mService.getMusicName());
            artist.setText(mService.getSinger());
            album.setText(mService.getAlbumName());
            Logger.d("MusicPlayerActivity", "mService.getMusicType() = " + mService.getMusicType());

        } else {
            song.setText("");
            artist.setText("");
            album.setText("");

        }

    }

    private final Uri mArtworkUri;

    private final BitmapFactory.Options sBitmapOptionsCache;

    private void imageBigLoad() throws RemoteException {
        if (mSongList == null || mSongList.size() <= 0 || mService.getIndex() < 0) {
            background.setImageBitmap(null);
            return;
        }
        if (mSongList.size() <= mService.getIndex()) {
            return;
        }

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        // Returns early when the list for the current shuffle mode is empty.
        if (tempSongList.size() <= 0 || tempSongList.size() < mService.getIndex()) {
            return;
        }

        if (tempSongList.get(mService.getIndex()).getType().equals("Streaming")
                || tempSongList.get(mService.getIndex()).getType().equals("DRM")) {


            // Streaming and DRM tracks load the 200 size cover over the network and blur it with
            // radius 3. Failures or an empty response clear the background.
            String url = GenerateUrls.getJaketPictureURL(mService.getAlbumId(), "200");
            VolleyInstance.getImageLoader().get(url, this, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    background.setImageBitmap(null);
                    Logger.d("MusicPlayerActivity", "arg0.toString() = " + arg0.toString());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    if (response == null) {
                        background.setImageBitmap(null);
                    } else {
                        if (response.getBitmap() == null) {
                            background.setImageBitmap(null);
                        } else {
                            background.setImageBitmap(Utils.fastblur(response.getBitmap(), 3));

                        }
                    }

                }

            });

        } else if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
            if (tempSongList.get(mService.getIndex()).getMP3AlbumID() != null
                    && tempSongList.get(mService.getIndex()).getMP3AlbumID().length() > 0) {
                // A non-numeric album id throws NumberFormatException out of this method. Ids of 0
                // or below leave the background unchanged, and so do track types other than the
                // three handled.
                int id = Integer.parseInt(tempSongList.get(mService.getIndex()).getMP3AlbumID());
                if (id > 0) {
                    int width = (int) getResources().getDimension(R.dimen.player_widget_album_image_size);
                    int height = (int) getResources().getDimension(R.dimen.player_widget_album_image_size);
                    background.setImageBitmap(Utils.fastblur(getBitmapImage(id, width, height, false), 3));
                }
            }
        }
    }

    private void imageSmallLoad() throws RemoteException {
        if (mSongList == null || mSongList.size() <= 0 || mService.getIndex() < 0) {
            thumb.setImageDrawable(null);
            return;
        }
        if (mSongList.size() <= mService.getIndex()) {
            return;
        }

        ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();

        if (mShuffleMode == 0)
            tempSongList = mSongList;
        else if (mShuffleMode == 1)
            tempSongList = mShuffleSongList;

        if (tempSongList.size() <= 0 || tempSongList.size() < mService.getIndex()) {
            return;
        }

        if (tempSongList.get(mService.getIndex()).getType().equals("Streaming")
                || tempSongList.get(mService.getIndex()).getType().equals("DRM")) {

            // The thumbnail uses the 600 size cover. A recycled bitmap is skipped and the previous
            // image stays.
            String url = GenerateUrls.getJaketPictureURL(mService.getAlbumId(), "600");
            VolleyInstance.getImageLoader().get(url, this, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    thumb.setImageDrawable(null);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                    if (response == null || response.getBitmap() == null) {
                        thumb.setImageDrawable(null);

                    } else {
                        if (response.getBitmap() != null && !response.getBitmap().isRecycled()) {
                            thumb.setImageBitmap(response.getBitmap());
                        }
                    }
                }
            });

        } else if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
            if (tempSongList.get(mService.getIndex()).getMP3AlbumID() != null
                    && tempSongList.get(mService.getIndex()).getMP3AlbumID().length() > 0) {
                // Media store album art, sized to the small playlist icon and not blurred.
                int id = Integer.parseInt(tempSongList.get(mService.getIndex()).getMP3AlbumID());
                if (id > 0) {
                    int width = (int) getResources().getDimension(R.dimen.player_playlist_small_icon);
                    int height = (int) getResources().getDimension(R.dimen.player_playlist_small_icon);

                    thumb.setImageBitmap(getBitmapImage(id, width, height, false));

                }
            }

        }

    }

    BaseAdapter listAdapter;

    /**
     * Each track change drops sync lyric state and goes back to the cover view.
     */
    private void initLyric() {
        isSyncLyric = false;
        syncLyricEntries = new ArrayList<SyncLyricEntry>();
        rl_lyric.setVisibility(View.GONE);
        findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);

    }

    private void showDoingInfo() {
        // In edit mode the count shows how many rows are selected, not the playing position.
        if (isNowPlayingListViewEditMode) {
            String tempString = String.valueOf(((SoriSongBaseAdapter) listAdapter).getSelectedIds().size());
            ((TextView) findViewById(R.id.tv_player_list_doing_info_count)).setText(tempString);
            ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / " + mSongList.size()
                    + getResources().getString(R.string.now_playlist_count_song_select));
            if (mSongList.size() > 0) {
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            }
        } else {
            if (mSongList.size() > 0) {

                // If the service is missing or the call fails, the count shows "1".
                int currentServiceIndex = 0;
                int currentPlayingIndex = currentServiceIndex;

                try {
                    if (mService != null)
                        currentServiceIndex = mService.getIndex();
                } catch (RemoteException e) {
                	Logger.error(e);
                }
                // In shuffle mode the service index points into mShuffleSongList. It is mapped
                // back to a position in mSongList with indexOf. For example, shuffle [C,A,B] with
                // index 0 gives C, which is position 2 in [A,B,C] and shows as "3". If the entry
                // is not found, indexOf gives -1 and "0" is shown.
                if (mShuffleMode == 1) {

                    if (mShuffleSongList.size() > 0 && mShuffleSongList.size() > currentServiceIndex
                            && currentServiceIndex >= 0) {
                        SongEntry songEntry = mShuffleSongList.get(currentServiceIndex);
                        currentPlayingIndex = mSongList.indexOf(songEntry);

                    }
                } else {
                    currentPlayingIndex = currentServiceIndex;
                }
                String tempString = String.valueOf(currentPlayingIndex + 1);
                (((TextView) findViewById(R.id.tv_player_list_doing_info_count))).setText(tempString);
                ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / " + mSongList.size()
                        + getResources().getString(R.string.now_playlist_count_song_play));
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.GONE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            } else {
                (((TextView) findViewById(R.id.tv_player_list_doing_info_count))).setText("0");
                ((TextView) findViewById(R.id.tv_player_list_doing_info)).setText(" / 0"
                        + getResources().getString(R.string.now_playlist_count_song_play));
                findViewById(R.id.play_list_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.play_pager_emtpy_view).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_player_list_allselect_area).setVisibility(View.GONE);
            }
        }
    }

    boolean isSyncLyric;
    private ArrayList<SyncLyricEntry> syncLyricEntries;

    private void setLyricLayout() {
        // Tapping the overlay or any lyric line closes the lyrics and shows the cover again.
        rl_lyric_event.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_lyric.setVisibility(View.GONE);
                findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);
            }

        });
        lv_lyric.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                rl_lyric.setVisibility(View.GONE);
                findViewById(R.id.rl_player_jacket_container).setVisibility(View.VISIBLE);
            }
        });
    }

    ListView lv_lyric;
    RelativeLayout rl_lyric;
    RelativeLayout rl_lyric_event;

    private LyricAdapter adapter;
    /**
     * Last lyric index marked, starting at 0. It is compared to skip redraws when the line has not
     * changed.
     */
    private int before_Lyric_index;

    private void setCurrentLyric(boolean _isChaged) {
        // Following the playing line is paused for 3000 ms after lastLyricScroll, so the list is
        // left where it was put. The method also does nothing until an adapter exists.
        if (adapter == null || (System.currentTimeMillis() - lastLyricScroll) <= 3000)
            return;

        int nCurrentTime = -1;

        try {
            nCurrentTime = mService.getCurrentPosition();

        } catch (Exception e) {
        	Logger.error(e);
        }
        int nCurrentIndex = -1;

        // A position of 0, or a failed read (still -1), leaves the index at -1, so no line is
        // marked.
        if (nCurrentTime > 0) {
            nCurrentIndex = new LyricManager(MusicPlayerActivity.this).getCurrentIndex(syncLyricEntries, nCurrentTime);
        }

        // The adapter is redrawn only when the line changes or when _isChaged forces it. The
        // scroll below runs on every call.
        if (before_Lyric_index != nCurrentIndex || _isChaged) {
            before_Lyric_index = nCurrentIndex;
            adapter.setCurrentIndex(nCurrentIndex);
            adapter.notifyDataSetChanged();
        }
        // Places the current line at 2/5 of the list height from the top. For example, a 500 px
        // list puts it 200 px down.
        lv_lyric.setSelectionFromTop(nCurrentIndex, ((lv_lyric.getHeight() / 5) * 2) + 0);
    }

    /*
     * Loads the album art with the given media store id, scaled to w x h.
     */
    public Bitmap getBitmapImage(int id, int w, int h, boolean isCachable) {
        Bitmap b = null;
        ContentResolver res = mContext.getContentResolver();
        Uri uri = ContentUris.withAppendedId(mArtworkUri, id);

        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;

                // sBitmapOptionsCache is one shared instance, changed in place here. The first
                // pass only reads bounds, and inJustDecodeBounds must go back to false before the
                // second pass or no bitmap is returned. Calls to this method must not overlap.
                sBitmapOptionsCache.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
                // Picks a power-of-two inSampleSize that keeps both sides above the target. For a
                // 1000x1000 image and w = h = 200, the halves go 500, then 250, then 125, so
                // sampleSize ends at 4 and the decode comes out near 250x250. The loop stops as
                // soon as either side would reach the target.
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                while (nextWidth > w && nextHeight > h) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }

                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

                if (b != null) {
                    // After the real decode, outWidth and outHeight hold the sampled size, not the
                    // source size. Any mismatch is scaled to exactly w x h, which also enlarges
                    // images smaller than the target. The unscaled bitmap is recycled once the
                    // copy exists.
                    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
                        Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
                        b.recycle();
                        b = tmp;
                    }
                }
                if (isCachable) {
                    VolleyInstance.getLruCache().put("MusicPlayerActivity" + id, b);
                }

            } catch (Exception e) {

                if (isCachable) {
                    VolleyInstance.getLruCache().put("MusicPlayerActivity" + id,
                            BitmapFactory.decodeResource(mContext.getResources(), R.drawable.detail_default_icon));
                }
                b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.detail_default_icon);

            } finally {
                if (fd != null) {
                    try {
                        fd.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return b;
    }

    /**
     * Returns the positions of selected rows as strings, limited to positions below
     * mSongList.size(). On any exception the positions gathered so far are returned.
     */
    private ArrayList<String> getCheckedIdList() {
        ArrayList<String> idArray = new ArrayList<String>();
        try {
            // This cast is to SoriAdapterImpl, while showDoingInfo casts to SoriSongBaseAdapter. A
            // ClassCastException here is caught and gives an empty list.
            SparseBooleanArray listArray = ((SoriAdapterImpl) listAdapter).getSelectedIds();
            if (listArray.size() == 0) {
                return idArray;
            }
            for (int i = 0; i < mSongList.size(); i++) {
                if (listArray.get(i)) {
                    idArray.add("" + i);
                }

            }
        } catch (Exception e) {
        	Logger.error(e);
        }
        return idArray;
    }

}
