/*
 * Starts drag-and-drop of a long-pressed list row, in landscape only. It broadcasts an action to
 * open the player, then starts the drag after 400 ms, or at once if the sliding player is already
 * shown. The adapter item is converted into a DBController.MyPlaylistTrack according to the data
 * type given at construction, and that track travels as the drag's local state. In portrait the
 * long press is not consumed.
 */
package com.samsung.music.screen.common;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.music.CommonStructure;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.player.SlidingPlayer;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Data type values that select how the adapter item is converted; TRACK_INFO,
     * MY_DEVICE_MUSIC_TRACK and any other value use the TrackInfo conversion.
     */
    public static final int TRACK_INFO = 0;
    public static final int ALBUM_INFO = 1;
    public static final int ALBUM_TRACK_INFO = 2;
    public static final int MY_PLAYLIST_TRACK = 3;
    public static final int MY_DEVICE_MUSIC_TRACK = 4;

    private Context mContext;
    private int mDataType = TRACK_INFO;
    private boolean mHasHeaderView = false;

    private MusicPlayHelper mMusicPlayHelper;

    public ItemLongClickListener (Context context) {
        mContext = context;
        mDataType = TRACK_INFO;
        mMusicPlayHelper = MusicPlayHelper.getInstance(context);
    }

    public ItemLongClickListener (Context context, int dataType) {
        mContext = context;
        mDataType = dataType;
        mMusicPlayHelper = MusicPlayHelper.getInstance(context);
    }

    public ItemLongClickListener (Context context, int dataType, boolean hasHeaderView) {
        mContext = context;
        mDataType = dataType;
        mHasHeaderView = hasHeaderView;
        mMusicPlayHelper = MusicPlayHelper.getInstance(context);
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
        boolean result = false;
        if (Utils.isLandscape(mContext)) {
            // A header at position 0 is skipped; album track lists drag only rows whose view type
            // is 0.
            if (mHasHeaderView && position == 0) {
                // Does nothing if the position is headerView.
            } else if (mDataType != ALBUM_TRACK_INFO
                    || ((AdapterView<?>)parent).getAdapter().getItemViewType(position) == 0) {
                Intent closeSlidingPlayerPauseIntent = new Intent("com.samsung.music.ACTION_PLAYER_OPEN");
                mContext.sendBroadcast(closeSlidingPlayerPauseIntent);

                // The delay is 400 ms, or 0 when the sliding player is already showing.
                int openDelay = 400;
                if (SlidingPlayer.isShowPlayer()) {
                    openDelay = 0;
                }
                // The adapter item is read when the runnable runs, so it reflects the adapter at
                // that moment.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ClipData dragData = ClipData.newPlainText("MusicHub", "drag");
                        MyDragShadowBuilder myShadow = new MyDragShadowBuilder(view, mContext);
                        DBController.MyPlaylistTrack localObj = null;
                        switch (mDataType) {
                            case ALBUM_INFO:
                                localObj = new DBController.MyPlaylistTrack((CommonStructure.AlbumInfo) ((AdapterView<?>) parent).getAdapter()
                                        .getItem(position));
                                break;
                            case ALBUM_TRACK_INFO:
                                localObj = new DBController.MyPlaylistTrack((CommonStructure.AlbumTrackInfo) ((AdapterView<?>) parent).getAdapter()
                                        .getItem(position));
                                break;
                            case MY_PLAYLIST_TRACK:
                                localObj = (DBController.MyPlaylistTrack) ((AdapterView<?>) parent).getAdapter()
                                        .getItem(position);
                                break;
                            default:
                                localObj = new DBController.MyPlaylistTrack((CommonStructure.TrackInfo) ((AdapterView<?>) parent).getAdapter()
                                        .getItem(position));
                                break;
                        }
                        // For a local playlist the drag starts with null local state, so drop
                        // targets get no track.
                        if (mMusicPlayHelper.isLocalPlaylistId()) {
                            localObj = null;
                        }
                        view.startDrag(dragData, myShadow, localObj, 0);
                    }
                }, openDelay);
                // True only when a drag is scheduled, which consumes the long press.
                result = true;
            }
        }
        return result;
    }
}
