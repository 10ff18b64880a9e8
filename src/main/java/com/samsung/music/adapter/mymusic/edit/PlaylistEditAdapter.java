/*
 * Binds playlist rows in the edit-mode list from the selection state kept in the base adapter's
 * mSelectedMap. getView inflates mResource or reuses a recycled row through a ViewHolder stored in
 * the view tag, then applies the selected or unselected look, the playlist name and a
 * Volley-loaded album thumbnail. Touches on the edit handle are passed, with the row position, to
 * the listener given to setOnTouchMoveListener.
 */
package com.samsung.music.adapter.mymusic.edit;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class PlaylistEditAdapter extends MyMusicEditBaseAdapter<MyCollectionListData> {
    /**
     * Every getView call reassigns this, so it only describes the row being bound in that call.
     */
    private ViewHolder mViewHolder;
    
    public PlaylistEditAdapter(Context context, int ResourceId, ArrayList<MyCollectionListData> arr) {
        super(context, ResourceId, arr);
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // No recycled row is available, so one is inflated without attaching it to the parent,
        // since the list adds the returned view itself.
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
            
            mViewHolder = new ViewHolder();
            mViewHolder.ivAdult = (ImageView)convertView.findViewById(R.id.iv_playsonglist_adult);
            mViewHolder.ivImage = (NetworkImageView)convertView.findViewById(R.id.iv_playsonglist_img);
            mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_playsonglist_title);
            mViewHolder.tvArtist = (TextView)convertView.findViewById(R.id.tv_playsonglist_artist);
            mViewHolder.ivEditIcon = (ImageView)convertView.findViewById(R.id.iv_playsonglist_edit_icon);
            mViewHolder.layoutBackground = (ViewGroup)convertView.findViewById(R.id.layout_playsonglist_background);
            mViewHolder.layoutEdit = (ViewGroup)convertView.findViewById(R.id.layout_edit);
            
            convertView.setTag(mViewHolder);
            
        } else {
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        
        if (null != mViewHolder) {
            final MyCollectionListData data = getItem(position);
            
            // Playlist rows show neither the artist line nor the adult badge.
            mViewHolder.tvArtist.setVisibility(View.GONE);
            mViewHolder.ivAdult.setVisibility(View.GONE);
            
            // edit 아이콘을 터치시 아이템의 이동이 가능하도록 합니다.
            mViewHolder.layoutEdit.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    
                    // position is the one captured when this row was bound; returning false leaves
                    // the touch event unconsumed by this handler.
                    mOnTouchMoveListener.onTouch(v, event, position);
                    return false;
                }
            });
            
            // position에 따른 선택된 아이템인지 판별해서 그에 따른 UI처리를 합니다.
            if (mSelectedMap.get(data)) {
                // The Boolean from mSelectedMap is unboxed, so data must be registered through the
                // constructor, setData or addData; both branches set every style so a recycled row
                // keeps no earlier look.
                mViewHolder.layoutBackground.setBackgroundResource(R.drawable.list_select);
                mViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
                mViewHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_selected));
                mViewHolder.ivEditIcon.setSelected(true);
            } else {
                mViewHolder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(
                        R.color.list_item_edit_background));
                mViewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.list_item_title));
                mViewHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.list_item_name));
                mViewHolder.ivEditIcon.setSelected(false);
            }
            
            mViewHolder.tvTitle.setText(data.getPlaylistName());
            // The total count goes into the artist view, which stays hidden.
            mViewHolder.tvArtist.setText(String.valueOf(data.getTotalCount()));
            
            try {
                // The default thumbnail is set first so it shows while the image loads.
                mViewHolder.ivImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
                String url = GenerateUrls.getJaketPictureURL(data.getAlbum().gettId(), "120", data.getAlbum()
                        .getPicturesExistCheckEntry());
                
                mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
            } catch (Exception e) {
                // Any failure while building the URL, such as missing album data, clears the URL
                // so the row drops an earlier thumbnail.
                mViewHolder.ivImage.setImageUrl(null, VolleyInstance.getImageLoader());
                e.printStackTrace();
            }
            
        }
        
        return convertView;
    }
    
    /**
     * Caches child views so each inflated row is searched with findViewById only once.
     */
    private class ViewHolder {
        public ImageView ivAdult;
        public NetworkImageView ivImage;
        public TextView tvTitle;
        public TextView tvArtist;
        public ImageView ivEditIcon;
        public ViewGroup layoutBackground;
        public ViewGroup layoutEdit;
    }
    
}
