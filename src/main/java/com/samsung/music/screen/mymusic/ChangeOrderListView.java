/*
 * Lets the user reorder one playlist's tracks by dragging. Touch handling keeps a drag position
 * and moves the dragged track inside the adapter's list row by row, enabling the Done button after
 * the first real move. submitReorder snapshots that list and writes it on a background thread.
 * Back on the main thread it dismisses the progress dialog, clears the album finished flag,
 * broadcasts a mini-player list update and finishes the hosting activity. The adapter holds the
 * caller's track list itself, so moves change that list too.
 */
package com.samsung.music.screen.mymusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.DBController;

import java.util.ArrayList;

/**
 * The track list of one playlist whose rows are dragged by their move icon to a new place. Done
 * (submitReorder) writes the new order of the playlist and closes the screen. Without an action
 * bar view it is the My Music screen's list, else the full player's (dark rows).
 */
public class ChangeOrderListView extends ListView {
    public final ChangeOrderAdapter mAdapter;
    private final long mPlaylistId;
    private final Button mBtnDone;
    /**
     * Adapter position of the track being dragged, or INVALID_POSITION when no drag is in
     * progress. Every touch branch keys off this value.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * True from submitReorder until the database write has finished and the main-thread cleanup
     * has run.
     */
    private boolean mRunChangeTrackThread = false;
    private ProgressDialogHelper mDialog;

    public ChangeOrderListView(Context context, View actionBarView, long playlistId,
            ArrayList<DBController.MyPlaylistTrack> tracks, Button btnDone) {
        super(context);
        mPlaylistId = playlistId;
        mBtnDone = btnDone;
        mAdapter = new ChangeOrderAdapter(context, tracks,
                actionBarView == null ? R.layout.change_order_row : R.layout.player_full_change_order_row);
        setAdapter(mAdapter);
        // Done starts disabled, so an unchanged order cannot be submitted; the first move enables
        // it.
        if (mBtnDone != null) {
            mBtnDone.setEnabled(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // getChildAt takes an index among the visible children, so the first visible position
            // is subtracted. For example, position 12 with 10 first visible is child 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View handle = row == null ? null : row.findViewById(R.id.iv_move_icon);
            // A drag starts only when the row has a move icon and the touch is at or right of the
            // icon's left edge. Returning true here skips ListView's own handling of the down
            // event.
            if (handle != null && ev.getX() >= row.getLeft() + handle.getLeft()) {
                mDragPosition = position;
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mDragPosition != INVALID_POSITION) {
                // Each time the finger crosses into another row, the dragged track is moved there
                // and the drag position follows it. A fast move over several rows therefore moves
                // the track in one step to the row under the finger.
                if (position != INVALID_POSITION && position != mDragPosition) {
                    mAdapter.move(mDragPosition, position);
                    mDragPosition = position;
                    if (mBtnDone != null) {
                        mBtnDone.setEnabled(true);
                    }
                }
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The up or cancel that ends a drag is consumed rather than passed to ListView.
            if (mDragPosition != INVALID_POSITION) {
                setStopDrag();
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends a drag in progress; the row stays where it was dropped last. */
    public void setStopDrag() {
        mDragPosition = INVALID_POSITION;
    }

    public boolean isRunChangeTrackThread() {
        return mRunChangeTrackThread;
    }

    /** Writes the shown order of the playlist in the background, then closes the screen. */
    public void submitReorder() {
        mRunChangeTrackThread = true;
        mDialog = ProgressDialogHelper.show(getContext(), "", getContext().getText(R.string.change_order), true);
        // Copies the order, so the background write reads a fixed list even if the shown list
        // changes afterwards.
        final ArrayList<DBController.MyPlaylistTrack> order =
                new ArrayList<DBController.MyPlaylistTrack>(mAdapter.getArrayList());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The last argument is true only for playlist id 1.
                DBController.getInstance(getContext()).resetOrderMyPlaylist(mPlaylistId, order, mPlaylistId == 1);
                // Dismissing the dialog, broadcasting and finishing all touch the UI, so they run
                // on the main looper after the write completes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mRunChangeTrackThread = false;
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        MyMusic.setbFinishedMyAlbum(false);
                        getContext().sendBroadcast(new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST"));
                        // Finishes the screen only when the context is an Activity.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Backs the list with the track list it is given, not a copy. It inflates whichever of the two
     * row layouts the list chose.
     */
    public static class ChangeOrderAdapter extends BaseAdapter {
        private final ArrayList<DBController.MyPlaylistTrack> mTracks;
        private final LayoutInflater mInflater;
        private final int mRowLayout;

        ChangeOrderAdapter(Context context, ArrayList<DBController.MyPlaylistTrack> tracks, int rowLayout) {
            mTracks = tracks;
            mInflater = LayoutInflater.from(context);
            mRowLayout = rowLayout;
        }

        public ArrayList<DBController.MyPlaylistTrack> getArrayList() {
            return mTracks;
        }

        /**
         * Removes and then inserts, so indices shift. Moving (1, 3) turns [A,B,C,D] into
         * [A,C,D,B], and moving (3, 1) gives back [A,B,C,D].
         */
        void move(int from, int to) {
            mTracks.add(to, mTracks.remove(from));
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTracks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mTracks.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, so every field is set on each call,
            // including the default art when a track has no image.
            View v = convertView != null ? convertView : mInflater.inflate(mRowLayout, parent, false);
            DBController.MyPlaylistTrack track = mTracks.get(position);
            ((TextView) v.findViewById(R.id.track_line1)).setText(track.title);
            ((TextView) v.findViewById(R.id.track_line2)).setText(track.artist);
            ImageView art = (ImageView) v.findViewById(R.id.track_albumcover);
            if (track.image != null) {
                art.setImageDrawable(track.image);
            } else {
                art.setImageResource(R.drawable.musichub_album_art_small);
            }
            return v;
        }
    }
}
