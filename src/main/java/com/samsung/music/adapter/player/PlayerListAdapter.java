/*
 * Renders the current play queue as rows that show song, artist, a download or streaming icon, a
 * high-quality badge and, on the playing row, a running animation. getView builds or reuses a
 * cached view holder, then runs the playing, service and enabled steps in a fixed order, and each
 * can overwrite the text colours set before it. The playing index is taken once from the player
 * service and kept until setPlayingPosition changes it. In edit mode a drag handle shows, selected
 * rows get a pressed background, and touch listeners turn dragging on or off in the enclosing
 * sortable list.
 */
package com.samsung.music.adapter.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.view.dslv.DragSortListView;

import java.util.ArrayList;

public class PlayerListAdapter extends SoriSongBaseAdapter {

    private static final String TAG = "PlayerListAdapter";

    /**
     * Holds the views of the row currently being bound; all the private helpers write through it,
     * so they must run only after getView has set it.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    private int nResource;
    private IMusicPlayer mService = null;
    private boolean mEditMode = false;
    /**
     * -1 means not yet known; setItemPlaying then asks the service for the index, and no row
     * counts as playing while the value stays negative.
     */
    private int playingPosition = -1;
    private ArrayList<Integer> mLatelyAddList = new ArrayList<Integer>();

    public PlayerListAdapter(Context context, int textViewResourceId, ArrayList<SongEntry> songEntrys, IMusicPlayer mService) {
        super(context, textViewResourceId, songEntrys);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nResource = textViewResourceId;
        this.songEntrys = songEntrys;
        this.mContext = context;
        this.mService = mService;
        mLatelyAddList = MusicSongManager.getInstance(mContext).getLatelyAddNoList();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return songEntrys != null ? songEntrys.size() : 0;
    }

    @Override
    public SongEntry getItem(int position) {
        return songEntrys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the queue is reordered.
        return position;
    }

    public final String COLOR_DIM_SONG = "#706f6f";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);
            // The holder is stored as the row's tag so recycled rows skip the findViewById
            // lookups, and both touch listeners are attached only once per created row.
            mViewHolder = new ViewHolder();
            mViewHolder.item = (RelativeLayout) convertView.findViewById(R.id.rl_player_list);
            mViewHolder.info = (RelativeLayout) convertView.findViewById(R.id.rl_player_list_container);
            mViewHolder.num = (ImageView) convertView.findViewById(R.id.tv_player_list_num);
            mViewHolder.song = (TextView) convertView.findViewById(R.id.tv_player_list_song);
            mViewHolder.artist = (TextView) convertView.findViewById(R.id.tv_player_list_artist);
            mViewHolder.order = (ImageView) convertView.findViewById(R.id.iv_player_list_order);
            mViewHolder.anim = (ImageView) convertView.findViewById(R.id.iv_player_list_anim);
            mViewHolder.uhq = (ImageView) convertView.findViewById(R.id.tv_player_list_uhq);
            mViewHolder.info.setOnTouchListener(mContainerTouchListener);
            mViewHolder.order.setOnTouchListener(mOrderTouchListener);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SongEntry data = getItem(position);

        String artistName = StringUtils.changeChar(StringUtils.convertStrArtistNames(data.getArtistEntrys()), "&", "");
        mViewHolder.artist.setText(artistName);
        mViewHolder.song.setText(data.getName() + " ");
        // Type "MP3" gets the download icon and shows the badge only when the path contains
        // ".flac"; every other type gets the streaming icon and hides the badge.
        if (data.getType().equals("MP3")) {
            mViewHolder.num.setBackgroundResource(R.drawable.player_icon_download_play);
            if (data.getPath().contains(".flac")) { //set UHQ icon.
                mViewHolder.uhq.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.uhq.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.uhq.setVisibility(View.GONE);
            mViewHolder.num.setBackgroundResource(R.drawable.player_icon_streaming_play);
        }

        // Order matters: serviceSettingIcon can dim the colours that setItemPlaying chose, and
        // setItemEnabledCheck then recolours rows that are not playing.
        setItemPlaying(data, position);
        setItemIsLatelyAdd(data.getNo());
        serviceSettingIcon(data, position);
        setItemEnabledCheck(data, position);
        if (mEditMode) {
            mViewHolder.order.setVisibility(View.VISIBLE);
            setItemSelected(position);
        } else {
            mViewHolder.order.setVisibility(View.GONE);
            // Outside edit mode the selection highlight is cleared so recycled rows drop a pressed
            // background.
            mViewHolder.item.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return convertView;
    }

    private void setItemEnabledCheck(SongEntry data, int position) {

        // Leaves the playing row's colour alone; other rows take the normal colour when enabled
        // and the dim colour when not.
        if (playingPosition != position) {
            if (data.isEnabledSong()) {
                mViewHolder.song.setTextColor(Color.parseColor("#96ffffff"));
                mViewHolder.artist.setTextColor(Color.parseColor("#96ffffff"));
            } else {
                mViewHolder.song.setTextColor(Color.parseColor(COLOR_DIM_SONG));
                mViewHolder.artist.setTextColor(Color.parseColor(COLOR_DIM_SONG));
            }
        }
    }

    private void serviceSettingIcon(SongEntry data, int position) {
        // serviceSetting
        if (data.isService()) {
            if (data.getFilter().equals("PAID")) {
            } else {
                setItemDim(data);
            }
        } else {
            setItemDim(data);
        }
    }

    private void setItemDim(SongEntry data) {
        mViewHolder.song.setTextColor(Color.parseColor(COLOR_DIM_SONG));
        // Replaces the artist text with the first artist's name wrapped in a font colour tag, so
        // it needs at least one artist entry and drops any other names.
        mViewHolder.artist.setText(Html.fromHtml("<font color=\"" + COLOR_DIM_SONG + "\">" + data.getArtistEntrys().get(0).getName() + "</font>"));
    }

    private void setItemPlaying(SongEntry data, int position) {
        // A failed service call is logged and the index stays unknown, so every row is then drawn
        // as not playing.
        try {
            if (playingPosition < 0) {

                playingPosition = mService.getIndex();
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        if (playingPosition == position) {
            // Play-state icons are swapped only for entries with an empty mid; other entries keep
            // the icon chosen in getView.
            if (TextUtils.isEmpty(data.getMid())) {
                if (data.getType().equals("MP3")) {
                    mViewHolder.num.setBackgroundResource(R.drawable.player_icon_download_play);
                    mViewHolder.uhq.setBackgroundResource(R.drawable.player_icon_uhq_play);
                } else {
                    mViewHolder.num.setBackgroundResource(R.drawable.player_icon_streaming_play);
                }
            }
            mViewHolder.song.setTextColor(Color.parseColor("#f74f87"));
            mViewHolder.artist.setTextColor(Color.parseColor("#f74f87"));

            // The animation runs only while the service reports playback; in edit mode it is
            // hidden and stopped so the drag handle takes its place.
            if (!mEditMode) {
                mViewHolder.anim.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.anim.getBackground();
                try {
                    if (mService != null && mService.isPlaying()) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                mViewHolder.anim.setVisibility(View.GONE);
                AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.anim.getBackground();
                animationDrawable.stop();
            }

        } else {

            if (TextUtils.isEmpty(data.getMid())) {
                if (data.getType().equals("MP3")) {
                    mViewHolder.num.setBackgroundResource(R.drawable.player_icon_download_list);
                    mViewHolder.uhq.setBackgroundResource(R.drawable.player_icon_uhq_list);
                } else {
                    mViewHolder.num.setBackgroundResource(R.drawable.player_icon_streaming_list);
                }
            }

            mViewHolder.song.setTextColor(Color.parseColor("#96ffffff"));
            mViewHolder.artist.setTextColor(Color.parseColor("#96ffffff"));

            mViewHolder.anim.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.anim.getBackground();
            animationDrawable.stop();
        }
    }

    private void setItemIsLatelyAdd(int no) {
        mLatelyAddList.contains(no);
    }

    private void setItemSelected(int position) {
        // An empty selection clears every row; otherwise each position's flag decides between the
        // pressed background and a cleared one.
        if (mSelectedItemsIds.size() > 0) {
            if (mSelectedItemsIds.get(position)) {
                mViewHolder.item.setBackgroundResource(R.drawable.player_list_press);
            } else {
                mViewHolder.item.setBackgroundColor(Color.parseColor("#00000000"));
            }
        } else {
            mViewHolder.item.setBackgroundColor(Color.parseColor("#00000000"));
        }

    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * A press on the drag handle enables dragging, a press on the info area disables it; returning
     * false lets the event go on to the list.
     */
    View.OnTouchListener mOrderTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            Logger.d("PLA", "mOrderTouchListener " + "event.getAction() = " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setDragEnabled(v, true);
            }
            return false;
        }
    };

    View.OnTouchListener mContainerTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            Logger.d("PLA", "mContainerTouchListener " + "event.getAction() = " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setDragEnabled(v, false);
            }
            return false;
        }
    };

    /**
     * Walks up the parent chain until it reaches the sortable list view, and does nothing if the
     * chain ends before one is found.
     */
    private void setDragEnabled(View view, boolean enable) {

        View parentView = (View) view.getParent();

        if (parentView != null) {
            if (parentView instanceof DragSortListView) {
                Logger.d("PLA", "setDragEnabled = " + enable);
                ((DragSortListView) parentView).setDragEnabled(enable);
            } else {
                setDragEnabled(parentView, enable);
            }
        }

    }


    @Override
    public void notifyDataSetChanged() {
        // Reloads the recently added numbers before rebinding so rows read the current list.
        mLatelyAddList = MusicSongManager.getInstance(mContext).getLatelyAddNoList();
        super.notifyDataSetChanged();
    }

    protected static final class ViewHolder {
        protected RelativeLayout item;
        protected RelativeLayout info;
        protected ImageView order;
        protected ImageView num;
        protected TextView song;
        protected TextView artist;
        protected ImageView anim;
        protected ImageView uhq;
    }

}
