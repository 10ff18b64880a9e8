/*
 * Binds playlist search results, one MyCollectionListData per row, into the row layout given to
 * the constructor. getView reuses rows through a ViewHolder kept in the view tag. It shows the
 * playlist name and user nickname, and loads a cover built from the first usable kid, clearing the
 * image when there is none. Tapping a row's play area passes that row's position, as a string,
 * with the value 1000 to the ISongPopUpListener from the constructor. setSongEntrys swaps the
 * whole list and redraws.
 */
package com.samsung.music.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.R;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.fragment.search.SubTabLyricFragment;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.SoriProgressDialog;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SubTabPlayListsAdapter extends BaseAdapter {

	private final String mAlbumNameFormat = "%s(%s)";

	private LayoutInflater mInflater;
	private int nResource;
	private boolean showAnimation = true;
	private ArrayList<MyCollectionListData> mList;
	/**
	 * Reassigned at the start of each getView call to the holder of the row being bound; it
	 * carries nothing from one call to the next.
	 */
	private ViewHolder mViewHolder;
	private SoriProgressDialog mDialog;
	private Context mContext;
	
	private SubTabLyricFragment.ISongPopUpListener iSongPopUpListener;

	public SubTabPlayListsAdapter(Context context, int textViewResourceId,
			ArrayList<MyCollectionListData> list, SubTabLyricFragment.ISongPopUpListener iSongPopUpListener) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		nResource = textViewResourceId;
		mList = list;
		mContext = context;
		this.iSongPopUpListener = iSongPopUpListener;
	}

	

	/**
	 * Keeps the caller's list reference rather than a copy; null is allowed and shows zero rows.
	 */
	public void setSongEntrys(ArrayList<MyCollectionListData> item) {
		mList = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public MyCollectionListData getItem(int position) {
		// Requires a non-null list and a position below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once, when a row is inflated; a recycled row gets its holder back
		// from the tag, so every value shown must be set again on each bind.
		if (convertView == null) {
			// 새로운 뷰를 생성
			convertView = mInflater.inflate(nResource, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.rl_adapter_chart = (RelativeLayout) convertView
					.findViewById(R.id.rl_adapter_chart);
			
			mViewHolder.rl_artist_name_zone = (RelativeLayout) convertView
					.findViewById(R.id.rl_artist_name_zone);
			
			mViewHolder.tv_adapter_albumname = (TextView) convertView
					.findViewById(R.id.tv_adapter_albumname);
			mViewHolder.iv_adapter_jarket = (NetworkImageView) convertView
					.findViewById(R.id.iv_adapter_jarket);
			mViewHolder.iv_play_smalls = (ImageView) convertView
					.findViewById(R.id.play_smalls);
			
			mViewHolder.iv_insong_play = (LinearLayout) convertView
					.findViewById(R.id.iv_insong_play);
			
				// These visibilities are set only at inflation; no bind step changes them, so
				// recycled rows keep them.
				mViewHolder.iv_play_smalls.setVisibility(View.GONE);
				
				mViewHolder.lv_section_bar = (LinearLayout) convertView.findViewById(R.id.section_bar);
				mViewHolder.tv_duration_time = (TextView) convertView.findViewById(R.id.tv_duration_time);
				mViewHolder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);

				mViewHolder.lv_section_bar.setVisibility(View.GONE);
				mViewHolder.tv_duration_time.setVisibility(View.GONE);

				
				mViewHolder.tv_artist_name.setVisibility(View.VISIBLE);
				
			


			// set on viewholder
			convertView.setTag(mViewHolder);
		} else {
			// 바로 조회
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Keeps a failure in one row, such as a null item, inside getView; the row is still
		// returned, possibly with values left from its previous use.
		try {
			
			MyCollectionListData data = getItem(position);
			try {
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumIntegerDigits(3);
				numberFormat.setMinimumIntegerDigits(3);
				numberFormat.format(data.getKidsList().size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// 커버 이미지
			try {
				
				String coverId = null;

				// Kids are checked in order; the first that is non-null, longer than nine
				// characters after trimming and not the text "null" gives its first nine
				// characters. For example, [null, "abc", "123456789012"] yields "123456789"; if
				// none passes, coverId stays null.
				if (data != null && data.getKidsList() != null && data.getKidsList().size() > 0) {
					for (int idx = 0; idx < data.getKidsList().size(); idx++) {
						
						String kid = data.getKidsList().get(idx);

						// 이미지 사용 가능 성공, data 가 제대로 들어왔는지의 여부 판단
						if (kid != null && kid.trim().length() > 9 &&  !kid.equalsIgnoreCase("null")) {
							// KID 앞 9자리를 이미지 조회용 ID 로 사용
							coverId = kid.substring(0, 9);
							break;
						}

						// 이미지 사용 불가능, KID값이 null 이거나 데이터 이상할때를 위한 처리
						coverId = null;
					}
				}
						
						// With no usable KID the URL is cleared, so a recycled row does not keep
						// the image it last showed.
						if (coverId != null && coverId.trim().length() > 0) {
							// Any exception here, including from getAlbum(), is logged, and the
							// name and nickname are still bound below.
							String albumCoverUrl = GenerateUrls .getJaketPictureURL(coverId, "120", data.getAlbum().getPicturesExistCheckEntry());
							mViewHolder.iv_adapter_jarket.setImageUrl( albumCoverUrl, VolleyInstance.getImageLoader());
						} else {
							mViewHolder.iv_adapter_jarket.setImageUrl(null, VolleyInstance.getImageLoader());
						}
					
				
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing here as well keeps a failed lookup from leaving the previous row's
				// cover.
				mViewHolder.iv_adapter_jarket.setImageUrl(null, VolleyInstance.getImageLoader());
			}
			// 플레이 리스트 이름
			mViewHolder.tv_adapter_albumname.setText(data.getPlaylistName());
			// 유저 닉네임
			mViewHolder.tv_artist_name.setText(data.getNickname());
			

			final int pos = position;
			// A new listener replaces the previous one on each bind, so a recycled row reports the
			// position it shows now.
			mViewHolder.iv_insong_play.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Any exception from this call, including one from a null listener, is
						// swallowed.
						iSongPopUpListener.sendSongKID_getRequest_TYPED(String.valueOf(pos), 1000);
					} catch (Exception e) {
						
					}
					
				}
			});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Caches each row's child views so findViewById runs only at inflation.
	 */
	protected final class ViewHolder {
		protected RelativeLayout rl_adapter_chart;
		protected TextView tv_adapter_albumname;
		protected NetworkImageView iv_adapter_jarket;
		protected ImageView iv_play_smalls;
		protected LinearLayout iv_insong_play;
		
		protected LinearLayout lv_section_bar;
		protected TextView tv_duration_time;
		
		protected TextView tv_artist_name;
		protected RelativeLayout rl_artist_name_zone;
		
	}

}
