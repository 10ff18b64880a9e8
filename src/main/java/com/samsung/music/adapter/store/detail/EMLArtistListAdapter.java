/*
 * Shows EMLArtistInfoEntry items as two kinds of rows. Group entries get a header inflated anew
 * from a fixed layout, titled with the entry title and, if positive, its member count. Other
 * entries use the nResource layout with a recycled ViewHolder and show the artist name and a
 * picture loaded through Volley. Header views carry no tag, and artist rows rely on that to tell
 * them apart when views are recycled.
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
import com.samsung.music.model.entry.EMLArtistInfoEntry;
import com.samsung.music.utils.GenerateUrls;

import java.util.ArrayList;

public class EMLArtistListAdapter extends BaseAdapter{
	
	private Context mContext;
	private int nResource;
	private ArrayList<EMLArtistInfoEntry> mList;
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	
	public EMLArtistListAdapter(Context context, int textViewResourceId, ArrayList<EMLArtistInfoEntry> list){
		this.mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
	}

	@Override
	public int getCount() {
		return (mList!=null)?mList.size():0;
	}

	@Override
	public EMLArtistInfoEntry getItem(int position) {
		return  mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		EMLArtistInfoEntry data = getItem(position);
		
		// The member count is appended only when above zero: title "A" with count 3 shows "A(3)",
		// and with count 0 shows "A".
		if(data.isGroupLayout()){
			convertView = mInflater.inflate(R.layout.artist_eml_adpater_group_layout, null);
			TextView titleText = (TextView)convertView.findViewById(R.id.artist_eml_adpater_group_layout_title);
			StringBuffer title = new StringBuffer();
			title.append(data.getTitle());
			if(data.getMemberCount()>0)
				title.append("("+data.getMemberCount()+")");
			titleText.setText(title.toString());
		}
		else{
			// A recycled header has no tag, so this check inflates a fresh artist row instead of
			// reading a holder from it.
			if(convertView == null || convertView.getTag() == null){
				convertView = mInflater.inflate(nResource, parent, false);
				mViewHolder = new ViewHolder();
				mViewHolder.thumnailImg = (NetworkImageView)convertView.findViewById(R.id.artist_img);
				mViewHolder.artistNameText = (TextView)convertView.findViewById(R.id.artist_name);
				
				convertView.setTag(mViewHolder);
			}
			else{
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			
			try{
				mViewHolder.artistNameText.setText(data.getName());
				
				mViewHolder.thumnailImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
				
				// The picture URL is built from the artist id, the fixed size "327" and the
				// entry's picture-existence data; errors while binding are printed and the row is
				// returned.
				String imgUrl = GenerateUrls.getArtistPictureURL(data.getAid(), "327", data.getPicturesExistCheckEntry());
				mViewHolder.thumnailImg.setImageUrl(imgUrl, VolleyInstance.getImageLoader());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	
	protected static final class ViewHolder{
		protected NetworkImageView thumnailImg;
		protected TextView playTimeText;
		protected TextView artistNameText;
	}

}
