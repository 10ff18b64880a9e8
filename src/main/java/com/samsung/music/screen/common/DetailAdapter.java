/*
 * Shows an album's detail screen as one list whose rows are the album's tracks followed by
 * optional description and similar-albums header rows. refresh flattens an AlbumDetailInfo into
 * mAlbumTrackInfo and tags each row with a TYPE_ constant. getItemViewType and getView then pick a
 * layout from that tag. Track rows read the current player state from the shared MusicPlayHelper
 * to show or animate the equalizer icon. Their basket and add-to-album buttons carry the row
 * position as a tag, so the two shared click listeners can look the track up in the same list.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.SelectMyAlbum;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
    /**
     * Row type codes stored in m_Type; they double as ListView view types, so they must stay
     * within 0..getViewTypeCount()-1.
     */
    public static final int TYPE_TRACK = 0;
    public static final int TYPE_DESCRIPTION = 1;
    public static final int TYPE_DESCRIPTION_LABEL = 2;
    public static final int TYPE_SIMILAR_LABEL = 3;
    
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CommonStructure.AlbumTrackInfo> mAlbumTrackInfo = new ArrayList<CommonStructure.AlbumTrackInfo>();
    /**
     * Static, so every DetailAdapter shares the helper; each constructor call overwrites it with
     * getInstance for its context.
     */
    private static MusicPlayHelper mMusicPlayHelper;
    
    public DetailAdapter(Context context, CommonStructure.AlbumDetailInfo mAlbumDetail,
            String description) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMusicPlayHelper = MusicPlayHelper.getInstance(mContext);
        // Builds the initial rows immediately, so the adapter is usable as soon as it is
        // constructed.
        refresh(mAlbumDetail, description);
    }

    /**
     * Rebuilds rows in a fixed order: all tracks, then a description label and the description
     * when description is non-null, then a similar label when mSimilar is non-empty. Example: 3
     * tracks, a description and 2 similar albums give 6 rows: positions 0-2 are tracks, 3 is the
     * label, 4 the description and 5 the similar label.
     */
    public void refresh(CommonStructure.AlbumDetailInfo albumDetail, String description) {
        // Clearing first lets refresh be called repeatedly without duplicating rows.
        mAlbumTrackInfo.clear();

        for (int i = 0; i < albumDetail.mTracks.size(); i++) {
            // Copies each track's fields into a new object rather than keeping the source one, so
            // m_Type can be set without touching albumDetail's entries.
            CommonStructure.AlbumTrackInfo mAlbumTrackInfo_tmp = new CommonStructure.AlbumTrackInfo();
            mAlbumTrackInfo_tmp.m_Artist = albumDetail.mTracks.get(i).m_Artist;
            mAlbumTrackInfo_tmp.m_ArtistID = albumDetail.mTracks.get(i).m_ArtistID;
            mAlbumTrackInfo_tmp.m_Currency = albumDetail.mTracks.get(i).m_Currency;
            mAlbumTrackInfo_tmp.m_Duration = albumDetail.mTracks.get(i).m_Duration;
            mAlbumTrackInfo_tmp.m_Price = albumDetail.mTracks.get(i).m_Price;
            mAlbumTrackInfo_tmp.m_AlbumID = albumDetail.mTracks.get(i).m_AlbumID;
            mAlbumTrackInfo_tmp.m_AlbumTitle = albumDetail.mTracks.get(i).m_AlbumTitle;
            mAlbumTrackInfo_tmp.m_TrackID = albumDetail.mTracks.get(i).m_TrackID;
            mAlbumTrackInfo_tmp.m_TrackTitle = albumDetail.mTracks.get(i).m_TrackTitle;
            mAlbumTrackInfo_tmp.m_AlbumArtUrl = albumDetail.mTracks.get(i).m_AlbumArtUrl;
            mAlbumTrackInfo_tmp.m_Type = TYPE_TRACK;
            mAlbumTrackInfo.add(mAlbumTrackInfo_tmp);
        }
        
        if (description != null) {
            // The label row carries only a type; getView draws its header text from the layout.
            CommonStructure.AlbumTrackInfo mAlbumTrackInfo_desc_label = new CommonStructure.AlbumTrackInfo();
            mAlbumTrackInfo_desc_label.m_Type = TYPE_DESCRIPTION_LABEL;
            mAlbumTrackInfo.add(mAlbumTrackInfo_desc_label);
            
            CommonStructure.AlbumTrackInfo mAlbumTrackInfo_desc = new CommonStructure.AlbumTrackInfo();
            mAlbumTrackInfo_desc.m_Description = description;
            mAlbumTrackInfo_desc.m_Type = TYPE_DESCRIPTION;
            mAlbumTrackInfo.add(mAlbumTrackInfo_desc);          
        }

        // A single header row is added regardless of how many similar albums there are; the
        // similar items themselves are not added to this list.
        if (albumDetail.mSimilar.size() > 0) {
            CommonStructure.AlbumTrackInfo mAlbumTrackInfo_simi_label = new CommonStructure.AlbumTrackInfo();
            mAlbumTrackInfo_simi_label.m_Type = TYPE_SIMILAR_LABEL;          
            mAlbumTrackInfo.add(mAlbumTrackInfo_simi_label);
        }
        
        // Tells the attached ListView to re-query getCount and redraw after the list was replaced.
        notifyDataSetChanged();
    }

    public int getCount() {
        return mAlbumTrackInfo.size();
    }

    public Object getItem(int position) {
        return mAlbumTrackInfo.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType (int position)
    {
        // The row's own tag decides its view type, so recycled convertViews are only handed back
        // for rows built from the same layout.
        return mAlbumTrackInfo.get(position).m_Type;
    }
    
    @Override
    public int getViewTypeCount ()
    {
        // Must cover all four TYPE_ constants, since ListView requires every getItemViewType
        // result to be below this count.
        return 4;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View recycling is per type, so any convertView passed in was inflated by the same case
        // below and its tag is that case's ViewHolder.
        CommonStructure.AlbumTrackInfo mCurrentTrackInfo = mAlbumTrackInfo.get(position);
        
        switch (mCurrentTrackInfo.m_Type)
        {
        case TYPE_TRACK:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.album_detail_list_track_row, null);
                holder = new ViewHolder();
                holder.tvTrackTitle = (TextView) convertView.findViewById(R.id.tv_track);
                holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.ivBasket = (ImageView) convertView.findViewById(R.id.iv_add_to_basket);
                holder.ivAddToAlbum = (ImageView) convertView.findViewById(R.id.iv_add_to_album);
                convertView.setTag(holder); 
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.tvTrackTitle.setText(mAlbumTrackInfo.get(position).m_TrackTitle);
            // The equalizer image's drawable is assumed to be an AnimationDrawable; it is started
            // or stopped depending on whether this row's track is the one playing.
            final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();
            if (mMusicPlayHelper.isPlayingTrack(mAlbumTrackInfo.get(position).m_TrackID)) {
                holder.ivPlayingEq.setVisibility(View.VISIBLE);

                int state = mMusicPlayHelper.getPlayerState();
                
                // Player states: 1 and 2 animate the equalizer, 0, 3 and 4 stop it
                switch (state) {
                    case MusicPlayHelper.PLAYER_STOP:
                    case MusicPlayHelper.PLAYER_PAUSE:
                    case MusicPlayHelper.PLAYER_BUFFERING:
                        if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                            aniPlatingEq.stop();
                        }
                        break;
                    case MusicPlayHelper.PLAYER_PLAY:
                    case MusicPlayHelper.PLAYER_RESTART:
                        if (!aniPlatingEq.isRunning()) {
                            
                            // Start is deferred to the view's message queue, so it runs after
                            // getView returns.
                            holder.ivPlayingEq.post(new Runnable() {
                                public void run() {
                                    aniPlatingEq.start();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                // Only the playing track's title is marked selected; the else branch clears it, so
                // a recycled row never keeps a stale selection.
                holder.tvTrackTitle.setSelected(true);
            } else {
                if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                    aniPlatingEq.stop();
                }

                if (holder.ivPlayingEq != null) {
                    holder.ivPlayingEq.setVisibility(View.GONE);
                }
                holder.tvTrackTitle.setSelected(false);
            }
            
            // An empty price string means the track cannot be bought: the price shows the
            // NotAvailable text and the basket button is disabled below.
            if (mAlbumTrackInfo.get(position).m_Price.equals("")) {
                holder.tvPrice.setText(mContext.getText(R.string.NotAvailable));
            } else {
                holder.tvPrice.setText(mAlbumTrackInfo.get(position).m_Price);
            }
            
            // The basket button is disabled when isBasketCheck returns true for this track or the
            // price is empty, and enabled otherwise. It is set on every bind, because recycled
            // rows keep their previous state.
            if (MusicHub.isBasketCheck(mAlbumTrackInfo.get(position).m_AlbumID,
                    mAlbumTrackInfo.get(position).m_TrackID,
                    mAlbumTrackInfo.get(position).m_TrackTitle,
                    mAlbumTrackInfo.get(position).m_AlbumTitle,
                    mAlbumTrackInfo.get(position).m_Artist))
            {
                holder.ivBasket.setEnabled(false);
            } else if (mAlbumTrackInfo.get(position).m_Price.equals("")) {
                holder.ivBasket.setEnabled(false);
            } else {
                holder.ivBasket.setEnabled(true);
            }
            // The position tag is how the shared listeners find the row; it must be reset on every
            // bind because the view may have shown another row before.
            holder.ivBasket.setTag(position);
            holder.ivBasket.setOnClickListener(mAddtoBasketClickListener);
            holder.ivAddToAlbum.setOnClickListener(mAddtoAlbumClickListener);
            holder.ivAddToAlbum.setTag(position);
            break;
        case TYPE_DESCRIPTION:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.album_detail_list_description, null);
                holder = new ViewHolder();
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_album_detail_description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            holder.tvDescription.setText(mAlbumTrackInfo.get(position).m_Description);
            break;
        case TYPE_DESCRIPTION_LABEL:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.album_detail_list_description_header, null); 
                holder = new ViewHolder();
                // The holder here is not stored as the view's tag, and the label text comes from
                // the inflated layout itself.
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_footer);
            } 
            break;
        default:
            // TYPE_SIMILAR_LABEL reaches this branch and is drawn as an empty View.
            if (convertView == null) {
                convertView = new View(mContext);
            }
            break;
        }

        return convertView;
    }

    private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads back the Integer position set by getView through its string form.
            int position = Integer.valueOf(v.getTag().toString());

            Bundle bundle = new Bundle();      
            // Sends the current basket id with the track's album and track ids as a broadcast,
            // leaving the add to whichever receiver handles that action.
            bundle.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
            bundle.putString("album_id", mAlbumTrackInfo.get(position).m_AlbumID);
            bundle.putString("track_id", mAlbumTrackInfo.get(position).m_TrackID);
            
            Intent intent = new Intent("com.samsung.music.ACTION_BASKET_ADD");
            intent.putExtras(bundle);
            mContext.sendBroadcast(intent);
        }
    };
    
    private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same position lookup as the basket listener; the tag was set in getView.
            int poistion = Integer.valueOf(v.getTag().toString());

            ArrayList<DBController.MyPlaylistTrack> playlistTrack = new ArrayList<DBController.MyPlaylistTrack>();
            // The single selected track is wrapped in a one-element parcelable list, the shape the
            // add_to_my_album extra is sent in.
            playlistTrack.add(new DBController.MyPlaylistTrack(mAlbumTrackInfo.get(poistion)));

            Intent intent = new Intent(mContext, SelectMyAlbum.class);
            intent.putExtra("mode_selection", 1);
            intent.putExtra("type_list", 0);
            intent.putParcelableArrayListExtra("add_to_my_album", playlistTrack);
            mContext.startActivity(intent);
        }
    };
    
    class ViewHolder {
        ImageView albumImage;
        TextView tvAlbumTitle;
        TextView tvSubtitle;
        ImageView ivPlayingEq;
        TextView tvTrackTitle;
        TextView tvPrice;
        ImageView ivBasket;
        ImageView ivAddToAlbum;
        TextView tvDescription;
        TextView tvLabel;
    }
}
