/*
 * Binds artist search results to list rows showing the artist's name, a Volley-loaded picture and
 * a button. The button passes the artist's name and aId to an IArtistFavoriteListener. Rows reuse
 * a ViewHolder kept in the view's tag. The listener is set separately through setListener and read
 * only when the button is pressed, so it can be attached after the adapter is built.
 */
package com.samsung.music.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.fragment.search.SubTabArtistsFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.SoriProgressDialog;

import java.util.ArrayList;

public class SubTabArtistsAdapter extends BaseAdapter {
	private ArrayList<ArtistEntry> mList;
	private Context mContext;
	private int nResource;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound; getView overwrites it on every call.
	 */
	private ViewHolder mViewHolder;
	private boolean showAnimation = true;
	
	private SoriProgressDialog mDialog;
	
	public SubTabArtistsAdapter(Context context, int textViewResourceId, ArrayList<ArtistEntry> artistEntrys) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		this.mList = artistEntrys;
		mContext =  context;
	}
	
	/**
	 * Swaps in the given list reference and triggers a rebind of the visible rows.
	 */
	public void setSongEntrys(ArrayList<ArtistEntry> userListEntry){
		this.mList = userListEntry;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null? mList.size() : 0;
	}

	@Override
	public ArtistEntry getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View aConvertView, ViewGroup aParent) {
		View aCurrentView = null;		
		
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored in their tag.
		if(aConvertView == null) {
			aCurrentView = mInflater.inflate(nResource, aParent, false);			
			mViewHolder = new ViewHolder();
			mViewHolder.tv_adapter_artistname = (TextView) aCurrentView.findViewById(R.id.artist_name);
			mViewHolder.iv_adapter_mv= (NetworkImageView) aCurrentView.findViewById(R.id.artist_img);
			mViewHolder.iv_insong_play = (ImageView) aCurrentView.findViewById(R.id.play_btn);
			aCurrentView.setTag(mViewHolder);
		} else {
			aCurrentView = aConvertView;
			mViewHolder = (ViewHolder) aConvertView.getTag();			
		}
		
		try{
			final ArtistEntry data = getItem(position);
			// A new click listener is attached on every bind, so a recycled button always captures
			// the entry for its current position. Clicks do nothing while no favorite listener has
			// been set.
			mViewHolder.iv_insong_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(SubTabArtistsAdapter.this.iArtistFavoriteListener!=null){
						SubTabArtistsAdapter.this.iArtistFavoriteListener.goArtistFavorite(data.getName(), data.getaId());
					}
				}
			});
			mViewHolder.tv_adapter_artistname.setText(data.getName());
			
			// The default thumbnail stays in place until Volley delivers the network image.
			mViewHolder.iv_adapter_mv.setDefaultImageResId(R.drawable.default_thumbnail_list);
			mViewHolder.iv_adapter_mv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String urlImage = "";
			// With a picture-exists entry, the URL is generated from the aId at size 327;
			// otherwise the entry's own picture URL is used as it is.
			if(data.getPicturesExistCheckEntry() != null){
				urlImage =  GenerateUrls.getArtistPictureURL(data.getaId(), "327", data.getPicturesExistCheckEntry());
			}else{
				urlImage = data.getArtistsPictureURL();
			}
			mViewHolder.iv_adapter_mv.setImageUrl(urlImage , VolleyInstance.getImageLoader());
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return aCurrentView;
	}

	protected static final class ViewHolder {
		protected TextView tv_adapter_artistname;
		protected NetworkImageView iv_adapter_mv;
		protected ImageView iv_insong_play;
	}

	/**
	 * Receives favorite requests from each row's button; it stays null until setListener is
	 * called.
	 */
	private SubTabArtistsFragment.IArtistFavoriteListener iArtistFavoriteListener;
	public void setListener(SubTabArtistsFragment.IArtistFavoriteListener iArtistFavoriteListener) {
		this.iArtistFavoriteListener = iArtistFavoriteListener;
	}
}
