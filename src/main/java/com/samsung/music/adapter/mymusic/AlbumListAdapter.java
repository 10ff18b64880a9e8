/*
 * Binds album entries to list rows, each showing the album name, its first artist's name, a
 * network-loaded thumbnail and a play icon whose click hands the row's AlbumEntry to a registered
 * listener. Rows reuse inflated views through a ViewHolder kept in the view's tag. An edit-mode
 * flag set from outside hides the play icon, and rows marked in the base class's mSelectedItemsIds
 * are drawn with a highlight background and white text.
 */
package com.samsung.music.adapter.mymusic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAlbumBaseAdapter;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class AlbumListAdapter extends SoriAlbumBaseAdapter {
    private LayoutInflater mInflater = null;
    private int mResource;
    private onClickAlbumPlayListener receiveAlbumEntryListener = null;
    private ViewHolder mViewHolder;
    private boolean isEditMode = false;
    /**
     * The layout id is kept so getView can inflate new rows, and the list is also stored in the
     * base class's albumEntrys field.
     */
    public AlbumListAdapter(Context aContext, int aSimpleListItemId, ArrayList<AlbumEntry> albumEntry) {
        super(aContext, aSimpleListItemId,albumEntry);
        mInflater = (LayoutInflater)aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = aSimpleListItemId;
        albumEntrys = albumEntry;
    }
    
    @Override
    public View getView(int position, View aConvertView, ViewGroup aParent){
          
        // Child views are looked up only when a row is first inflated; the holder is stored as the
        // tag so recycled rows skip findViewById.
        if( aConvertView == null){
            aConvertView = mInflater.inflate(mResource, aParent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.layoutBackground = (ViewGroup)aConvertView.findViewById(R.id.layout_albumlist_background);
            mViewHolder.ivImage = (NetworkImageView)aConvertView.findViewById(R.id.iv_albumlist_img);
            mViewHolder.tvTitle = (TextView)aConvertView.findViewById(R.id.tv_albumlist_title);
            mViewHolder.tvArtist = (TextView)aConvertView.findViewById(R.id.tv_albumlist_artist);
            
            mViewHolder.ivPlayIcon = (ImageView)aConvertView.findViewById(R.id.iv_albumlist_play);
            mViewHolder.ivPress = (ImageView)aConvertView.findViewById(R.id.iv_adapter_album_press);
            
            aConvertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)aConvertView.getTag();
        }

        if(mViewHolder != null){
            
            final AlbumEntry data = (AlbumEntry)getItem(position); 
            
            // Background and text colors are reset on every bind because a recycled row may come
            // from a selected position, and its highlight would otherwise carry over.
            mViewHolder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
            mViewHolder.tvTitle.setTextColor(0xff434343);
            mViewHolder.tvArtist.setTextColor(0xffa7a7a7);
            
            mViewHolder.tvTitle.setText(data.getName());
            // Assumes the album has at least one artist entry, and shows only the first.
            mViewHolder.tvArtist.setText(data.getArtistEntrys().get(0).getName());
            
            if(isEditMode){
                mViewHolder.ivPlayIcon.setVisibility(View.GONE);
                mViewHolder.ivPress.setOnClickListener(null);
            }else{
                mViewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
            }
            // The listener captures this bind's entry, so a recycled row reports the album it
            // currently shows. With no listener registered, the click does nothing.
            mViewHolder.ivPlayIcon.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(receiveAlbumEntryListener != null){
                        receiveAlbumEntryListener.onReceive(data);
                    }
                }
            });
            
            if(mSelectedItemsIds.size() > 0 && mSelectedItemsIds.size() > 0){
                if( mSelectedItemsIds.get(position) == true ){
                    mViewHolder.layoutBackground.setBackgroundResource(R.drawable.list_select);
                    mViewHolder.tvTitle.setTextColor(Color.WHITE);
                    mViewHolder.tvArtist.setTextColor(Color.WHITE);
                }
            }
            
            try{
                // The default image is set before the URL so Volley has a placeholder while
                // loading. If building the URL throws, the error is logged and the view keeps its
                // previous image.
                mViewHolder.ivImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
                String url = GenerateUrls.getJaketPictureURL(data.gettId(),"120",data.getPicturesExistCheckEntry());
                mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return aConvertView;
    }

    private class ViewHolder{
        public ViewGroup layoutBackground;
        public NetworkImageView ivImage;
        public TextView tvTitle;
        public TextView tvArtist;
        public ImageView ivPlayIcon;
        public ImageView ivPress;
    }
    
    public onClickAlbumPlayListener getReceiveAlbumEntryListener() {
        return receiveAlbumEntryListener;
    }
    
    public static interface onClickAlbumPlayListener {
        void onReceive(AlbumEntry aAlbumEntry);
    }

    /**
     * A null argument is ignored, so this method cannot clear a listener once it is set.
     */
    public void setReceiveAlbumEntryListener(onClickAlbumPlayListener ll) {
        if (ll != null) {
            receiveAlbumEntryListener = ll;
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Only affects later getView calls, so rows already on screen keep their look until the list
     * is redrawn.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }
    
}
