/*
 * Shows YoutubeItem entries as rows with a title and a thumbnail loaded from the item's URL
 * through the shared Volley image loader. Rows are recycled through a tagged ViewHolder, and
 * getList returns the backing list itself.
 */
package com.samsung.music.adapter.store.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.youtube.YoutubeItem;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter{
	
	private Context mContext;
	private int nResource;
	private ArrayList<YoutubeItem> mList;
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	int footterHeight = 0;
	
	public VideoListAdapter(Context context, int textViewResourceId, ArrayList<YoutubeItem> list){
		this.mList = list;
		this.mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
	}
	
	public void setFooterHieght(int hieght){
		footterHeight = hieght;
	}
	
	public ArrayList<YoutubeItem> getList(){
		return mList;
	}

	@Override
	public int getCount() {
		return (mList!=null)?mList.size():0;
	}

	@Override
	public YoutubeItem getItem(int position) {
		return  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// New rows inflate nResource and cache their child views; recycled rows read the holder
		// back from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.thumnailImg = (NetworkImageView)convertView.findViewById(R.id.adapter_video_list_thumbnail);
			mViewHolder.albumNameText = (TextView)convertView.findViewById(R.id.adapter_video_list_video_name);
			
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		try{
			YoutubeItem data = getItem(position);
			mViewHolder.albumNameText.setText(data.getTitle());
			// The placeholder is reset on every bind before the item's URL is applied; any binding
			// error is printed and the row is returned as is.
			mViewHolder.thumnailImg.setDefaultImageResId(R.drawable.default_thumbnail_list_mv);
			mViewHolder.thumnailImg.setImageUrl(data.getUrl(), VolleyInstance.getImageLoader());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	protected static final class ViewHolder{
		protected NetworkImageView thumnailImg;
		protected TextView playTimeText;
		protected TextView albumNameText;
	}
	

}
