/*
 * Binds album search results to list rows, each showing the album name, its artists and a jacket
 * image loaded through Volley when a URL can be built. Rows reuse a ViewHolder stored in the
 * view's tag. A private request path fetches one album by its tId, shows a progress dialog and
 * hands the reply to AlbumInfoMessageListener. That listener starts playback of the first album's
 * songs and closes the dialog. The dialog field is written by the request method and read by the
 * listener, so the request must create it before the reply arrives.
 */
package com.samsung.music.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.AlbumMainConverter;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;

public class SubTabAlbumsAdapter extends BaseAdapter {

	/**
	 * Rows to show; the field may be null, in which case getCount reports 0 and no row is built.
	 */
	private ArrayList<AlbumEntry> mList;
	private Context mContext;
	private int nResource;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it only
	 * means something during a single bind.
	 */
	private ViewHolder mViewHolder;
	private boolean showAnimation = true;
	
	/**
	 * Created by makeAlbumInfoRequest and closed by AlbumInfoMessageListener, which relies on this
	 * field already being set.
	 */
	private SoriProgressDialog mDialog;
	
	public SubTabAlbumsAdapter(Context context, int textViewResourceId, ArrayList<AlbumEntry> albumEntrys) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		this.mList = albumEntrys;
		mContext =  context;
	}
	
	/**
	 * Swaps in the given list reference, not a copy, and asks the list view to rebind its visible
	 * rows.
	 */
	public void setSongEntrys(ArrayList<AlbumEntry> userListEntry){
		this.mList = userListEntry;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null? mList.size() : 0;
	}

	@Override
	public AlbumEntry getItem(int position) {
		// The position must be below getCount; with a null list getCount is 0, so the adapter
		// never asks for an item.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	/**
	 * Receives the album reply from RequestApiBO after AlbumMainConverter has turned it into a
	 * BaseMessage, and expects an AlbumsEntry.
	 */
	private class AlbumInfoMessageListener implements  ConnectionListener.BaseMessageListener{

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try{
				AlbumsEntry albumsEntry = (AlbumsEntry) aBaseMessage;
				if(albumsEntry != null) {
					ResultEntry resultEntry = albumsEntry.getResultEntry();
					
					// An error code equal to the string -1 is reported with a short network error
					// toast.
					if(resultEntry.getErrorCode().equals("-1")){
						Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}else{
						// Only the first album in the reply is used; its songs are queued with
						// MusicPlayManager's ADD_PLAY mode when a songs entry is present.
						SongsEntry songsEntry = albumsEntry.getAlbumEntrys().get(0).getSongsEntry();
						if(null != songsEntry){
							MusicPlayManager.getInstance().startPlay(mContext, songsEntry.getSongEntrys(), MusicPlayManager.ADD_PLAY);
						}
						mDialog.closeDialog();
					}
				} 
			}catch (Exception e) {
				Logger.error(e);
				mDialog.closeDialog();
			}
		}
	}
	
	private void makeAlbumInfoRequest(String aTId){
		// Example: a tId of T1 gives the base URL followed by /album/main/T1/json?page=1&size=30.
		String ALBUM_INFO_URL  =  SoriUtils.getMusicBaseUrl(mContext)+"/album/main/%s/json?page=%s&size=%s";
		
		String destUrl = String.format(ALBUM_INFO_URL, aTId ,String.valueOf(1), String.valueOf(30));
		
		// The dialog is shown before the request is sent, so the listener has a dialog to close
		// when the reply comes back.
		mDialog = new SoriProgressDialog(mContext);
		mDialog.viewDialog();
		
		RequestApiBO.requestApiCall(mContext, destUrl, new AlbumInfoMessageListener(),new AlbumMainConverter());
	}
	
	
	
	
	
	@Override
	public View getView(int position, View aConvertView, ViewGroup aParent) {
		View aCurrentView = null;		
		
		// A row is inflated only when no recycled view is offered; its child views are found once
		// and cached in a ViewHolder on the tag, so recycled rows skip findViewById.
		if(aConvertView == null) {
			aCurrentView = mInflater.inflate(nResource, aParent, false);			
			mViewHolder = new ViewHolder();
			mViewHolder.rl_adapter_chart = (RelativeLayout) aCurrentView.findViewById(R.id.rl_adapter_chart);
			mViewHolder.tv_adapter_albumname = (TextView) aCurrentView.findViewById(R.id.tv_adapter_albumname);
			mViewHolder.iv_adapter_jarket = (NetworkImageView) aCurrentView.findViewById(R.id.iv_adapter_jarket);
			mViewHolder.iv_adapter_default = (ImageView) aCurrentView.findViewById(R.id.iv_device_thumbnail);
			mViewHolder.tv_artist_name = (TextView) aCurrentView.findViewById(R.id.tv_adapter_artist_name);
			aCurrentView.setTag(mViewHolder);
		} else {
			aCurrentView = aConvertView;
			mViewHolder = (ViewHolder) aConvertView.getTag();			
		}
		
		try{
			final AlbumEntry data = getItem(position);
			try {
				String artStr = "";
				// Artist names are joined with & and no spaces, so artists A and B become A&B. A
				// failure here only skips the artist text, and the rest of the row is still bound.
				for(int i =0 ;i<data.getArtistEntrys().size();i++){
					artStr += data.getArtistEntrys().get(i).getName();
					if(i<(data.getArtistEntrys().size()-1))
						artStr += "&";
				}
				mViewHolder.tv_artist_name.setText(artStr);
			} catch (Exception e) {
			}
			
			mViewHolder.tv_adapter_albumname.setText(data.getName());
			
			// The jacket URL is built at size 120. When it comes back empty, the network image is
			// hidden and only the default image shows, which is made visible on every bind.
			String detailURL = GenerateUrls.getJaketPictureURL(data.gettId(), "120", data.getPicturesExistCheckEntry());
			
			mViewHolder.iv_adapter_default.setVisibility(View.VISIBLE); 
			
			if(TextUtils.isEmpty(detailURL)){
				mViewHolder.iv_adapter_jarket.setVisibility(View.GONE);
			}else{
				mViewHolder.iv_adapter_jarket.setVisibility(View.VISIBLE);
				mViewHolder.iv_adapter_jarket.setImageUrl(detailURL,  VolleyInstance.getImageLoader());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return aCurrentView;
	}


	
	
	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	protected static final class ViewHolder {
		protected RelativeLayout rl_adapter_chart;
		protected TextView tv_adapter_albumname;
		protected NetworkImageView iv_adapter_jarket;
		protected LinearLayout iv_insong_play;
		protected ImageView iv_adapter_default;
		protected TextView tv_artist_name;
	}

}
