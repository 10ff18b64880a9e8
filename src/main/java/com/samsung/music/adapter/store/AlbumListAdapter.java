/*
 * Lists albums with a cover, album name and artist names, reusing rows through a ViewHolder kept
 * in the view tag. The adapter keeps the list object passed in and changes it in place:
 * setDataList clears it and copies the new entries, and setListAddAll appends. Neither setter
 * calls notifyDataSetChanged, so the caller must do so. Cover URLs are built from the album's tId
 * at size 120 and loaded with Volley's shared image loader.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private int nResource;
	/**
	 * The constructor keeps the caller's list, and both setters change that same object, so the
	 * caller sees the changes; a null list shows zero rows but makes both setters throw.
	 */
	private ArrayList<AlbumEntry> mList;
	private ViewHolder mViewHolder;
	int footterHeight = 0;

	public AlbumListAdapter(Context context, int textViewResourceId,
			ArrayList<AlbumEntry> list) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		mList = list;
	}

	public void setFooterHieght(int hieght) {
		footterHeight = hieght;
	}
	
	
	public void setDataList(ArrayList<AlbumEntry> list) {
		// If list is mList itself, clear() empties it before addAll, leaving no rows.
		mList.clear();
		mList.addAll(list);
	}
	
	public void setListAddAll(ArrayList<AlbumEntry> list) {
		mList.addAll(list);
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public AlbumEntry getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		if (convertView == null) {
			// 새로운 뷰를 생성
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.thumnailImg = (NetworkImageView) convertView.findViewById(R.id.iv_adapter_jarket);
			mViewHolder.albumNameText = (TextView) convertView.findViewById(R.id.tv_adapter_albumname);
			mViewHolder.artistNameText = (TextView) convertView.findViewById(R.id.tv_adapter_artist_name);
			convertView.setTag(mViewHolder);
		} else {
			// 바로 조회
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding is printed, and the row is returned holding whatever it showed
		// before.
		try {
			AlbumEntry data = getItem(position);
			mViewHolder.albumNameText.setText(data.getName());
			
			ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
			final String artistName = StringUtils.changeChar(Artist.getInstance().convertStrArtistNames(artistEntrys), "&", "");
			mViewHolder.artistNameText.setText(artistName);
			
			// The default thumbnail is shown while the cover loads.
			mViewHolder.thumnailImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
			String albumCoverUrl = GenerateUrls.getJaketPictureURL(data.gettId(), "120",data.getPicturesExistCheckEntry());
			mViewHolder.thumnailImg.setImageUrl(albumCoverUrl, VolleyInstance.getImageLoader());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	protected final static class ViewHolder {

		protected TextView albumNameText;
	    protected TextView artistNameText;
		protected NetworkImageView thumnailImg;
	}
}
