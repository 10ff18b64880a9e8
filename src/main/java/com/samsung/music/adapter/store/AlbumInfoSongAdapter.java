/*
 * Binds song rows for an album's track list on top of SoriSongBaseAdapter, which supplies
 * songEntrys, mContext, mSelectedItemsIds and getItem. Each getView first colours the row by
 * state, then shows rank, name, artist with an optional album name, and the adult and title
 * badges. The more button opens MusicChartMoreDialog with the song and the entry set through
 * setPicturesExistCheckEntry, or shows a network-error toast when offline. Songs for which isEml
 * is true get an icon that starts PadoActivity with the song's details.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.PadoActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.dialog.MusicChartMoreDialog;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

public class AlbumInfoSongAdapter extends SoriSongBaseAdapter {


	
	private LayoutInflater mInflater;
	private int nResource;
	private ViewHolder mViewHolder;
	
	/**
	 * Set only in the constructor; when false, each bound row's rank text is hidden, and no bind
	 * makes it visible again.
	 */
	private boolean isRankVisiable = false;
	/**
	 * Takes effect on the next bind, as setAlbumNameView does not call notifyDataSetChanged.
	 */
	private boolean isAlbumNameView = true;
	/**
	 * Handed to each more dialog; null until setPicturesExistCheckEntry is called.
	 */
	private PicturesExistCheckEntry picturesExistCheckEntry = null;
	
	public interface OnFooterClickListener {
		void onFooterUpClick(View view);
		void onFooterMoreClick(View view);
	}

	public AlbumInfoSongAdapter(Context context, int textViewResourceId, ArrayList<SongEntry> songEntrys, boolean isRankVisiable) {
		super(context, textViewResourceId, songEntrys);
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		this.songEntrys = songEntrys;
		this.isRankVisiable = isRankVisiable;
	}

	public void setAlbumNameView(boolean isView) {
		this.isAlbumNameView = isView;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view without a tag is treated as new and inflated again.
		if(convertView == null || convertView.getTag() == null) {
			//새로운 뷰를 생성
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			
			mViewHolder.chartLayout = (RelativeLayout)convertView.findViewById(R.id.rl_adapter_chart);
			mViewHolder.singerNameText = (TextView)convertView.findViewById(R.id.tv_adapter_singername);
			mViewHolder.songNameText = (TextView)convertView.findViewById(R.id.tv_adapter_songname);
			mViewHolder.singRankText = (TextView)convertView.findViewById(R.id.tv_adapter_song_rank);
			mViewHolder.iconAdult = (ImageView)convertView.findViewById(R.id.img_adaper_chart_19);
			mViewHolder.titleSongImg = (ImageView)convertView.findViewById(R.id.img_adaper_chart_title_song);
			mViewHolder.moreImg = (ImageView)convertView.findViewById(R.id.adapter_chart_more_img);
			
			mViewHolder.padoImg = (ImageView)convertView.findViewById(R.id.album_info_song_aapter_pado_img);
			
			//set on viewholder
			convertView.setTag(mViewHolder);
		}
		else {
			//바로 조회 
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		if(mViewHolder == null) {
			return convertView;
		}
		
			
			final SongEntry data = getItem(position);
			
			// Background and the more button's selected state are reset first so a recycled row
			// does not keep an earlier selection.
			mViewHolder.chartLayout.setBackgroundColor(0xffECECEC);
			mViewHolder.moreImg.setSelected(false);
			// A song for which isHoldSong is true gets a single muted colour and a disabled more
			// button. It is never drawn as selected, even when its position is marked in
			// mSelectedItemsIds.
			if(MusicPlayManager.getInstance().isHoldSong(data)) {
				
				mViewHolder.singRankText.setTextColor(0xffB2B2B2);
				mViewHolder.singerNameText.setTextColor(0xffB2B2B2);
				mViewHolder.songNameText.setTextColor(0xffB2B2B2);
				mViewHolder.moreImg.setEnabled(false);
			} else {
				//일반
		
				mViewHolder.singRankText.setTextColor(0xffFA3374);
				mViewHolder.songNameText.setTextColor(0xff474747);
				mViewHolder.singerNameText.setTextColor(0xff828282);
				mViewHolder.moreImg.setEnabled(true);
			
				// The size check skips the lookup when nothing is selected.
				if (mSelectedItemsIds.size() > 0 && mSelectedItemsIds.get(position)) {
					//selected 되었을 경우 
					mViewHolder.chartLayout.setBackgroundResource(R.drawable.list_select);
					mViewHolder.songNameText.setTextColor(0xffffffff);
					mViewHolder.singerNameText.setTextColor(0xffffffff);
					mViewHolder.moreImg.setSelected(true);
				} 
			}
			
			//차트 순위
			String rank = data.getRank();
			// A null or empty rank falls back to the one-based position, then values below 10 get
			// a leading zero: position 4 with no rank shows "05", while a rank of "12" stays "12".
			// A non-numeric rank makes parseInt throw, and this method has no try around it.
			if(rank == null) {
				rank = String.valueOf(position + 1);
			}
			if(rank != null && rank.equalsIgnoreCase("")) {
				rank = String.valueOf(position + 1);
			}
			if(Integer.parseInt(rank) < 10) {
				rank = "0" + rank;
			}
			
			if(!isRankVisiable) {
				
				mViewHolder.singRankText.setVisibility(View.GONE);
				
			}
			 
			mViewHolder.singRankText.setText(rank);
			
			//차트 곡명
			mViewHolder.songNameText.setText(data.getName());
			
			//차트 가수명
			
			ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
			// Final because the Pado click listener below captures it.
			final String artistName = StringUtils.changeChar(StringUtils.convertStrArtistNames(artistEntrys), "&", "");
			// With no try in this method, a null album entry here propagates out of getView.
			AlbumEntry albumEntry = data.getAlbumEntry();
			String albumName = albumEntry.getName();
			
			if(isAlbumNameView) {
				mViewHolder.singerNameText.setText(artistName + " | " + albumName);
			} else {
				mViewHolder.singerNameText.setText(artistName);
			}
			
			
			
			if(data.isAdult()) {
				mViewHolder.iconAdult.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.iconAdult.setVisibility(View.GONE);
			}
			if(data.isTitleSong()) {
				mViewHolder.titleSongImg.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.titleSongImg.setVisibility(View.GONE);
			}
			
			// A listener is set on each bind and captures this row's SongEntry, so a recycled row
			// opens the dialog for the song it shows now; the cast requires mContext to be a
			// FragmentActivity.
			mViewHolder.moreImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(!SoriUtils.isNetworkUseable(mContext)) {
						Toast.makeText(mContext, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}  else {
						MusicChartMoreDialog musicChartMoreDialog = new MusicChartMoreDialog(data, picturesExistCheckEntry);
						musicChartMoreDialog.show(( (FragmentActivity)mContext ).getSupportFragmentManager(), "");
					}				}
				
			});
			
			// Unflagged rows only hide the icon; a listener left from an earlier bind stays
			// attached, but a GONE view receives no taps.
			if (data.isEml()) {
				mViewHolder.padoImg.setVisibility(View.VISIBLE);
				mViewHolder.padoImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent pado = new Intent(mContext, PadoActivity.class);
						pado.putExtra("KID", data.getKid());
						pado.putExtra("TID", data.getAlbumEntry().gettId());
						pado.putExtra("TITLE_NAME", data.getName());
						pado.putExtra("ARTIST_NAME", artistName);
						pado.putExtra("PICTURE_EXIST_ENTRY", data.getAlbumEntry().getPicturesExistCheckEntry());
						mContext.startActivity(pado);
					}
				});
				
			} else {
				mViewHolder.padoImg.setVisibility(View.GONE);
			}
			
		
		return convertView;
	}
	
	protected static final class ViewHolder {
		
		protected RelativeLayout chartLayout;
		protected TextView singerNameText;
	    protected TextView singRankText;
		protected TextView songNameText;
		protected ImageView iconAdult;
		protected ImageView titleSongImg;
		protected ImageView moreImg;
		protected ImageView padoImg;
		
	}

	public PicturesExistCheckEntry getPicturesExistCheckEntry() {
		return picturesExistCheckEntry;
	}

	public void setPicturesExistCheckEntry(
			PicturesExistCheckEntry picturesExistCheckEntry) {
		this.picturesExistCheckEntry = picturesExistCheckEntry;
	}
}
