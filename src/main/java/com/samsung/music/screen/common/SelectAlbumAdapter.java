/*
 * Binds a list of playlist entries to rows that show either an album (album name over artist) or a
 * track (title over "artist / album") with a delete icon, while an entry whose albumId is -1 is
 * drawn as an add button instead. The caller's list is used directly, so changes to it appear
 * after refresh(), and refresh(boolean) also switches the add row to a focus background. A tap on
 * a delete icon hands the row position to the callback set with setCallbackDeleteItemOnMyAlbum,
 * and getSelectedAlbumIds reports the ids of the album entries.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.screen.mymusic.SelectMyAlbum;

import java.util.ArrayList;
import java.util.Formatter;

public class SelectAlbumAdapter extends BaseAdapter {
    public static final String ALBUM = "album";
    public static final String TITLE = "title";
    public static final String BASKET = "basket";

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied: getCount, getView and getSelectedAlbumIds all read the
     * caller's list, so edits to it need a refresh() before the rows match.
     */
    private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTrack;

    private boolean mShowIcon;
    private boolean mShowTrackRank;
    private boolean mShowTrackNumber;
    private boolean mShowTrackLine1;
    private boolean mShowTrackLine2;

    /**
     * Chooses the add row's background in getView: true gives the focus drawable, false the normal
     * selector; it starts false until refresh(true).
     */
    private boolean mAddReady = false;

    public SelectAlbumAdapter(Context context, ArrayList<MyPlaylistTrack> tracks) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mMyPlaylistTrack = tracks;

        // All display flags start off; getView reads the two text-line flags and the number flag,
        // and a setter takes effect only at the next redraw.
        setShowIcon(false);
        setShowTrackRank(false);
        setShowTrackNumber(false);
        setShowTrackLine1(false);
        setShowTrackLine2(false);
    }

    public int getCount() {
        return mMyPlaylistTrack.size();
    }

    public Object getItem(int position) {
        return mMyPlaylistTrack.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than an entry and changes
        // meaning when entries are inserted or removed.
        return position;
    }

    /**
     * Walks the list in order and keeps only album entries (albumTrackType 1), turning each
     * albumId into a string; every other type is skipped, and an empty list gives an empty result.
     * Example: album 7, a track, album 9 gives ["7", "9"].
     */
    public ArrayList<String> getSelectedAlbumIds() {
        ArrayList<String> albumIds = new ArrayList<String>();
        for (int i = 0; i < mMyPlaylistTrack.size(); i++) {
            MyPlaylistTrack track = mMyPlaylistTrack.get(i);
            if (track.albumTrackType == 1) {
                albumIds.add(Long.toString(track.albumId));
            }
        }
        return albumIds;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refresh(boolean bAddReady) {
        // The flag is stored before notifying so the rebind that notifyDataSetChanged triggers
        // already sees the new add-row background.
        mAddReady = bAddReady;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views; getView fills only the title, subtitle, delete and add fields,
     * so the rest stay null.
     */
    class ViewHolder {
        ImageView ivAlbumArt;
        ImageView ivAdd;
        ImageView ivRank;
        TextView tvNumber;
        TextView tvTitle;
        TextView tvSubTitle;
        ImageView ivDelete;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated; because rows are reused, both branches below set the visibility of all
        // four views and the background again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_album_row, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete_track);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyPlaylistTrack item = mMyPlaylistTrack.get(position);

        showIcon(holder.tvTitle, mShowTrackLine1);
        showIcon(holder.tvSubTitle, mShowTrackLine2);

        // albumId -1 marks the add-button row: the text and delete icon are hidden and the add
        // icon shown.
        if (item.albumId == -1) {
            // 추가 버튼
            holder.tvTitle.setVisibility(View.GONE);
            holder.tvSubTitle.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.VISIBLE);

            if (mAddReady) {
                convertView.setBackgroundResource(R.drawable.sw_contents_list_focus);
            } else {
                convertView.setBackgroundResource(R.drawable.list_selector_holo_dark);
            }
        } else {
            // 일반 아이템
            holder.ivAdd.setVisibility(View.GONE);
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.ivDelete.setVisibility(View.VISIBLE);

            if (mShowTrackNumber && holder.tvNumber != null) {
                holder.tvNumber.setText(new Formatter().format("%d", position + 1).toString());
            }

            // Album entries show the album name over the artist; any other type shows the title
            // over artist and album, e.g. artist "A" and album "B" give "A / B".
            if (item.albumTrackType == 1) {
                holder.tvTitle.setText(item.album);
                holder.tvSubTitle.setText(item.artist);
            } else {
                holder.tvTitle.setText(item.title);
                holder.tvSubTitle.setText(item.artist + " / " + item.album);
            }

            // The tag is rewritten on every bind because a recycled row may still carry the
            // position of an earlier entry; the delete listener reads it back as an Integer.
            holder.ivDelete.setTag(position);
            holder.ivDelete.setOnClickListener(onDeleteClickListener);
            // The background is reset so a row that was previously the focused add row doesn't
            // keep the focus drawable.
            convertView.setBackgroundResource(R.drawable.list_selector_holo_dark);
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.add_album_frame_padding);
            convertView.setPadding(padding, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * Sets VISIBLE when the flag is true and GONE otherwise; a null view is ignored.
     */
    private void showIcon(View view, boolean casting) {
        if (view != null) {
            view.setVisibility(casting ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowIcon(boolean showIcon) {
        mShowIcon = showIcon;
    }

    public boolean getShowIcon() {
        return mShowIcon;
    }

    public void setShowTrackRank(boolean showTrackRank) {
        mShowTrackRank = showTrackRank;
    }

    public boolean getShowTrackRank() {
        return mShowTrackRank;
    }

    public void setShowTrackNumber(boolean showTrackNumber) {
        mShowTrackNumber = showTrackNumber;
    }

    public boolean getShowTrackNumber() {
        return mShowTrackNumber;
    }

    public void setShowTrackLine1(boolean showTrackLine1) {
        mShowTrackLine1 = showTrackLine1;
    }

    public boolean getShowTrackLine1() {
        return mShowTrackLine1;
    }

    public void setShowTrackLine2(boolean showTrackLine2) {
        mShowTrackLine2 = showTrackLine2;
    }

    public boolean getShowTrackLine2() {
        return mShowTrackLine2;
    }

    /**
     * Receives the position of the row whose delete icon was tapped.
     */
    public static interface ICallbackDeleteItemOnMyAlbum {
        void callbackDeleteItemOnMyAlbum(int position);
    }

    private ICallbackDeleteItemOnMyAlbum mCallbackDeleteItemOnMyAlbum;

    /**
     * Must be set before any delete icon can be tapped, since the delete listener calls it without
     * a null check.
     */
    public void setCallbackDeleteItemOnMyAlbum(ICallbackDeleteItemOnMyAlbum callback) {
        mCallbackDeleteItemOnMyAlbum = callback;
    }

    private OnClickListener mAddtoBasketClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            Bundle bundle = new Bundle();

            bundle.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
            bundle.putLong("album_id", mMyPlaylistTrack.get(position).albumId);
            bundle.putLong("track_id", mMyPlaylistTrack.get(position).audioId);

            Intent intent = new Intent("com.samsung.music.ACTION_BASKET_ADD");
            intent.putExtras(bundle);
            mContext.sendBroadcast(intent);

        }
    };

    private OnClickListener mEditClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            MyPlaylistTrack item = mMyPlaylistTrack.get(position);
            int itemType = item.albumTrackType;

            notifyDataSetChanged();
        }
    };

    private OnClickListener mAddtoAlbumClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            MyPlaylistTrack item = mMyPlaylistTrack.get(position);
            ArrayList<MyPlaylistTrack> album = new ArrayList<MyPlaylistTrack>();

            if (item.albumTrackType != 1) {
                album.add(item);

                Intent intent = new Intent(mContext, SelectMyAlbum.class);
                intent.putExtra("mode_selection", 1);
                intent.putExtra("type_list", 0);
                intent.putParcelableArrayListExtra("add_to_my_album", album);

                mContext.startActivity(intent);
            }
        }
    };

    private OnClickListener onDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer stored in getView, so the cast matches; the adapter itself
            // changes neither the list nor the rows here.
            int pos = (Integer) v.getTag();

            mCallbackDeleteItemOnMyAlbum.callbackDeleteItemOnMyAlbum(pos);
        }
    };

}
