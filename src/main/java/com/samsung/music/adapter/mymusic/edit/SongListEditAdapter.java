/*
 * Binds song rows in the edit-mode playlist list, styling each from its flag in the base adapter's
 * mSelectedMap. getView reuses recycled rows through a ViewHolder kept in the view tag, shows the
 * song name, the first artist's name, an adult badge and a Volley-loaded album thumbnail. Touches
 * on the edit handle go, with the bound position, to the listener set through
 * setOnTouchMoveListener.
 */
package com.samsung.music.adapter.mymusic.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

/*
 * MyMusic>재생목록 Edit모드 리스트 아이템 Adapter입니다.
 */
public class SongListEditAdapter extends MyMusicEditBaseAdapter<SongEntry> {

	private ViewHolder mViewHolder;

	public SongListEditAdapter(Context context, int ResourceId, ArrayList<SongEntry> arr) {
		super(context, ResourceId, arr);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Without a recycled row a new one is inflated from mResource and its child views cached
		// in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);

			mViewHolder = new ViewHolder();
			mViewHolder.ivAdult = (ImageView) convertView.findViewById(R.id.iv_playsonglist_adult);
			mViewHolder.ivImage = (NetworkImageView) convertView.findViewById(R.id.iv_playsonglist_img);
			mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_playsonglist_title);
			mViewHolder.tvArtist = (TextView) convertView.findViewById(R.id.tv_playsonglist_artist);
			mViewHolder.ivEditIcon = (ImageView)convertView.findViewById(R.id.iv_playsonglist_edit_icon);
			mViewHolder.layoutBackground = (ViewGroup) convertView.findViewById(R.id.layout_playsonglist_background);
			mViewHolder.layoutEdit = (ViewGroup)convertView.findViewById(R.id.layout_edit);
			
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (null != mViewHolder) {
			final SongEntry data = getItem(position);

			// edit 아이콘을 터치시 아이템의 이동이 가능하도록 합니다.
			mViewHolder.layoutEdit.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Forwards the touch with the position captured at bind time and returns false
					// so the event is not consumed here.
					mOnTouchMoveListener.onTouch(v,event,position);
					return false;
				}
			});
			
			// position에 따른 선택된 아이템인지 판별해서 그에 따른 UI처리를 합니다.
			if(mSelectedMap.get(data)){
				// The unboxed flag requires data to be a key in mSelectedMap; the selected branch
				// uses the list_select drawable with white text.
				mViewHolder.layoutBackground.setBackgroundResource(R.drawable.list_select);
				mViewHolder.tvTitle.setTextColor(Color.WHITE);
				mViewHolder.tvArtist.setTextColor(Color.WHITE);
				mViewHolder.ivEditIcon.setSelected(true);				
			}else{
				mViewHolder.layoutBackground.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_background));
				// The unselected branch uses fixed ARGB literals for the title and artist colors
				// rather than color resources.
				mViewHolder.tvTitle.setTextColor(0xFF434343);
				mViewHolder.tvArtist.setTextColor(0xFFA7A7A7);	
				mViewHolder.ivEditIcon.setSelected(false);				
			}

			//성인 
			if (data.isAdult()) {
				// Visibility is set in both branches because a recycled row would otherwise keep
				// the previous song's badge.
				mViewHolder.ivAdult.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.ivAdult.setVisibility(View.GONE);
			}

			mViewHolder.tvTitle.setText(data.getName());
			// Expects at least one artist entry and shows only the first one's name; this runs
			// outside the try block.
			mViewHolder.tvArtist.setText(data.getArtistEntrys().get(0).getName());

			//앨범 이미지
			try {
				mViewHolder.ivImage.setDefaultImageResId(R.drawable.default_thumbnail_list);
				String url = GenerateUrls.getJaketPictureURL(data.getAlbumEntry().gettId(),"120", 
						data.getAlbumEntry().getPicturesExistCheckEntry());

				mViewHolder.ivImage.setImageUrl(url, VolleyInstance.getImageLoader());
			} catch (Exception e) {
				e.printStackTrace();
				// If building the thumbnail URL throws, the URL is cleared so the recycled row
				// drops its earlier image.
				mViewHolder.ivImage.setImageUrl(null, VolleyInstance.getImageLoader());
			}

		}
		
		return convertView;
	}

	private class ViewHolder {
		public ViewGroup layoutBackground;
		public ImageView ivAdult;
		public NetworkImageView ivImage;
		public TextView tvTitle;
		public TextView tvArtist;	
		public ImageView ivEditIcon;
		public ViewGroup layoutEdit;
	}
}
