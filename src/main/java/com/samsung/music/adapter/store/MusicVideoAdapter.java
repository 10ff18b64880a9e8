/*
 * Binds a list of music video entries to rows showing title, joined artist names, an adult badge,
 * an optional rank and a thumbnail. getView reuses row views through a ViewHolder. It picks the
 * thumbnail URL by screen width and attaches one click listener per row. That listener checks
 * adult authorization, sends an analytics event that depends on the user permission level, and
 * then hands the entry's keys and URLs to MusicVideoManager for playback. setMusicVideoEntry and
 * setRanking change what later getView calls show.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.manager.MusicVideoManager;
import com.samsung.music.model.Artist;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

public class MusicVideoAdapter extends BaseAdapter{
	
	private Context mContext;
	private int nResource;
	private ArrayList<MusicVideoEntry> mList;
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it at the start of every
	 * call, so it carries no state from one row to the next.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private SoriProgressDialog mDialog;
	/**
	 * When true, getView shows a 1-based rank; setRanking does not notify the list, so rows
	 * already on screen change only when they are rebound.
	 */
	private boolean isRanking = false;
	/**
	 * Starting width for picture selection; the constructor overwrites it with the display width
	 * in pixels.
	 */
	protected float windowWidth = 1080;
	/**
	 * Selects which of two fixed labels goes into the click analytics event; only the
	 * five-argument constructor sets it.
	 */
	private boolean mIsPopular = false;
	
	public MusicVideoAdapter(Context context, int textViewResourceId, ArrayList<MusicVideoEntry> list, SoriProgressDialog dialog){
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.nResource = textViewResourceId;
		this.mList = list;
		this.mContext = context;
		this.mDialog = dialog;
		if(context!=null){
			windowWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
	}
	
	public MusicVideoAdapter(Context context, int textViewResourceId, ArrayList<MusicVideoEntry> list, SoriProgressDialog dialog, boolean isPopular){
		this(context, textViewResourceId, list, dialog);
		mIsPopular = isPopular;
	}
	
	/**
	 * Replaces the backing list and asks the attached view to refresh; a null list gives a count
	 * of zero.
	 */
	public void setMusicVideoEntry(ArrayList<MusicVideoEntry> item){
		mList = item;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row inflates nResource and caches its child views in a tagged ViewHolder, while a
		// recycled row gets its holder back from the tag, so every row view must have been created
		// by this branch.
		if(convertView == null){
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_adapter_mv_jarket = (NetworkImageView)convertView.findViewById(R.id.iv_adapter_mv_jarket);
			mViewHolder.tv_adapter_songTitle = (TextView)convertView.findViewById(R.id.tv_adapter_songtitle);
			mViewHolder.tv_adapter_singername = (TextView)convertView.findViewById(R.id.tv_adapter_singername);
			mViewHolder.img_adaper_chart_19 = (ImageView)convertView.findViewById(R.id.img_adaper_chart_19);
			mViewHolder.playImg = (ImageView)convertView.findViewById(R.id.adapter_musicvideo_play);
			mViewHolder.rankText = (TextView)convertView.findViewById(R.id.adapter_musicvideo_rank_text);
			mViewHolder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.adapter_musicvideo_bottom_layout);
			convertView.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder) convertView.getTag(); 
		}
		
		try{
			final MusicVideoEntry data = getItem(position);
			if(isRanking){
				// The rank is position plus one, so position 0 shows 1.
				mViewHolder.rankText.setText(String.valueOf(position+1));
				mViewHolder.rankText.setVisibility(View.VISIBLE);
			}
			else{
				mViewHolder.rankText.setVisibility(View.GONE);
			}
			mViewHolder.tv_adapter_songTitle.setText(data.getSongEntry().getName());
			ArrayList<ArtistEntry> artistEntrys = data.getArtistEntrys();
			// Artist names are joined by Artist and passed through changeChar with "&" and an
			// empty replacement; the same string is later handed to playback.
			final String artistName = StringUtils.changeChar(Artist.getInstance().convertStrArtistNames(artistEntrys), "&", "");
			mViewHolder.tv_adapter_singername.setText(artistName);
			if(data.getAdult())
				mViewHolder.img_adaper_chart_19.setVisibility(View.VISIBLE);
			else
				mViewHolder.img_adaper_chart_19.setVisibility(View.GONE);
			
			// Prefer the 800px picture on wide screens, otherwise fall back to 360px
			String changePicUrl = null;
			// Screens wider than 500 pixels prefer a picture whose width is "800"; narrower
			// screens, or a list with no match, fall through to the "360" search. With width 1080
			// and entries at 360 and 800, the 800 URL is used; with width 480 the 360 URL is used;
			// with neither width present the URL stays null.
			if(windowWidth>500){
				for(int i=0;i<data.getPictureEntries().size();i++){
					if(data.getPictureEntries().get(i).getWidth().equals("800")){
						changePicUrl = data.getPictureEntries().get(i).getUrl();
						break;
					}
				}
			}
			
			if(changePicUrl == null){
				for(int i=0;i<data.getPictureEntries().size();i++){
					if(data.getPictureEntries().get(i).getWidth().equals("360")){
						changePicUrl = data.getPictureEntries().get(i).getUrl();
						break;
					}
				}
			}
			
			// The default resource is set on every bind, including recycled rows, before the new
			// URL is applied.
			mViewHolder.iv_adapter_mv_jarket.setDefaultImageResId(R.drawable.default_thumbnail_list_mv);
			try{
				mViewHolder.iv_adapter_mv_jarket.setImageUrl(changePicUrl, VolleyInstance.getImageLoader());
			}catch(Exception e){
				e.printStackTrace();
			}
			
			View.OnClickListener playClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without stored adult authorization, the row's adult flag is wrapped in a
					// one-entry song list for onCheckAdult; a true result ends the click with no
					// analytics and no playback, and the dialog callback does nothing.
					if(!((new UserPrefManager(mContext)).loadAdultAuth())){
						ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
						SongEntry songEntry = new SongEntry();
						songEntry.setAdult(data.getAdult());
						songList.add(songEntry);
						boolean isAuth = MusicPlayManager.getInstance().onCheckAdult(mContext, songList, "ADULT_MUSIC_VIDEO", new MusicPlayManager.OnAdultDialogClickListener() {
							@Override
							public void onAdultClick(CustomDialog adultDialog) {
							}
						});
						if(isAuth){
							return;
						}
					}

					MusicVideoEntry musicVideoEntry = getItem(position);
					String isPop;
					if(mIsPopular)
						isPop = "인기순";
					else
						isPop = "최신순";
					// Permission 1 or 3 sends the event with custom metric 1, while 0 or below, or
					// 2, sends it with custom metric 2. Any other value, such as 4, sends no
					// event, and playback below still runs.
					if(Ticket.getInstance(mContext).loadUserPermission() != 1 && Ticket.getInstance(mContext).loadUserPermission() != 3){
						if(Ticket.getInstance(mContext).loadUserPermission() <= 0 || Ticket.getInstance(mContext).loadUserPermission() == 2){
							new GoogleAnalyticsManager(mContext).sendEvent("뮤직비디오", Fields.contentGroup(1), "뮤직비디오", Fields.contentGroup(2), isPop
									, Fields.contentGroup(3), musicVideoEntry.getArtistEntrys().get(0).getName(), Fields.contentGroup(4), musicVideoEntry.getAlbumEntry().getName()
									, Fields.contentGroup(5), musicVideoEntry.getSongName(), Fields.customMetric(2), "1");
						}
					}
					else{
						new GoogleAnalyticsManager(mContext).sendEvent("뮤직비디오", Fields.contentGroup(1), "뮤직비디오", Fields.contentGroup(2), isPop
								, Fields.contentGroup(3), musicVideoEntry.getArtistEntrys().get(0).getName(), Fields.contentGroup(4), musicVideoEntry.getAlbumEntry().getName()
								, Fields.contentGroup(5), musicVideoEntry.getSongName(), Fields.customMetric(1), "1");
					}

					// Playback starts only when the context is a BaseActivity; the progress
					// dialog, if present, is shown first and is also passed to
					// callMusicVideoCheck.
					if(mContext instanceof BaseActivity){
						if(mDialog !=null)
							mDialog.viewDialog();
						MusicVideoManager.callMusicVideoCheck(mContext, data.isYoutube(), data.getSongEntry().getKid(), data.getMvkey(), data.getAlbumEntry().gettId(),
								data.getUrl(), data.getYoutubeUrl(), data.getSongEntry().getName(), artistName, data.getAlbumEntry().getName(), mDialog);
					}
				}
			};
			
			// The play icon and the bottom layout share one listener, which captures this row's
			// position and entry.
			mViewHolder.playImg.setOnClickListener(playClickListener);
			mViewHolder.bottomLayout.setOnClickListener(playClickListener);
			
		}catch(Exception e){
			// A failure while binding is only printed, and the row is returned bound as far as it
			// got.
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mList!=null)?mList.size():0;
	}

	@Override
	public MusicVideoEntry getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	protected static final class ViewHolder{
		protected NetworkImageView iv_adapter_mv_jarket;
		protected TextView tv_adapter_songTitle;
		protected TextView tv_adapter_singername;
		protected ImageView img_adaper_chart_19;
		protected ImageView playImg;
		protected TextView rankText;
		protected RelativeLayout bottomLayout;
	}

	public boolean isRanking() {
		return isRanking;
	}

	public void setRanking(boolean isRanking) {
		this.isRanking = isRanking;
	}
}
