/*
 * Binds lyric search results to rows showing the song, its artists, the album jacket and a lyric
 * preview. Every case-insensitive match of the search keyword in the preview is coloured.
 * Highlighted previews are cached per song kid through weak references; they are reused while they
 * survive and rebuilt otherwise, and setSongEntrys clears the cache. Each row wires four click
 * targets: the lyric zone opens a full-lyric dialog, the jacket opens the album screen, the title
 * zone opens song info unless the adult check handles the tap, and the more button hands the song
 * kid to the fragment's popup listener. All four share one timestamp that ignores a tap within one
 * second of the previous one.
 */
package com.samsung.music.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.samsung.music.SongInfoActivity;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.fragment.search.SubTabLyricFragment;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.widget.view.CustomDialogLyric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SubTabLyricsAdapter extends BaseAdapter {
	private int mLayout;

	private Context mContext;
	private ArrayList<SongEntry> songEntries = null;
	private SubTabLyricFragment.ISongPopUpListener isSongPopUpListener;
	private LayoutInflater inflater;
	
	private String mKeyWord;
	/**
	 * View and holder of the row currently being bound; getView overwrites both on every call.
	 */
	View view;
	ViewHolder vh;
	
	CustomDialogLyric customDialogLyric;
	/**
	 * Updated on every tap, whether it is accepted or ignored, and shared by all rows and all four
	 * click targets.
	 */
	protected long mLastClickTime;
	
	/**
	 * Maps a song kid to its highlighted preview. The weak reference lets the builder be
	 * collected, after which getView builds it again.
	 */
	private HashMap<String, WeakReference<SpannableStringBuilder>> spannableTextMap;
	
	public class ViewHolder {
		NetworkImageView iv_adapter_jarket;
		ImageView iv_adapter_jacket_press;
		LinearLayout ll_song_adapter_more;
		ImageView iv_more_btn;
		ImageView play_smalls;
		TextView tv_song_name;
		TextView tv_artist_name;
		TextView tv_album_name;
		LinearLayout ll_section_bar;
		LinearLayout ll_song_n_artist_zone;
		RelativeLayout rl_back_view;
		RelativeLayout rl_lyric_content_zone;
		TextView tv_lyric_content;
	}

	public SubTabLyricsAdapter(Context context, int layout, ArrayList<SongEntry> _songEntries, String keyword,SubTabLyricFragment.ISongPopUpListener _isSongPopUpListener) {
		super();
		
		isSongPopUpListener = _isSongPopUpListener;
		songEntries = _songEntries;
		mContext = context;
		mLayout = layout;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mKeyWord = keyword;
		spannableTextMap = new HashMap<String, WeakReference<SpannableStringBuilder>>();
	}
	
	/**
	 * The list and keyword are replaced together, and highlights built for the old keyword are
	 * dropped.
	 */
	public void setSongEntrys(ArrayList<SongEntry> userListEntry, String keyword){
		songEntries = userListEntry;
		mKeyWord = keyword;
		spannableTextMap.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// songEntries must be non-null when the list asks for its count.
		return songEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return songEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		view = convertview;
		
		// The text colour and the hidden play icon, album name and section bar are set only at
		// inflation; recycled rows keep them, so they are not set again on each bind.
		if (view == null) {
			vh = new ViewHolder();
			view = inflater.inflate(mLayout, parent, false);
			vh.iv_adapter_jarket = (NetworkImageView) view.findViewById(R.id.iv_adapter_jarket);
			vh.iv_adapter_jacket_press = (ImageView)view.findViewById(R.id.iv_adapter_jacket_press);
			vh.ll_song_adapter_more = (LinearLayout) view.findViewById(R.id.ll_song_adapter_more);
			vh.iv_more_btn = (ImageView) view.findViewById(R.id.adapter_chart_more_img);
			vh.play_smalls = (ImageView) view.findViewById(R.id.play_smalls);
			vh.tv_song_name = (TextView) view.findViewById(R.id.tv_song_name);
			vh.tv_artist_name = (TextView) view.findViewById(R.id.tv_artist_name);
			vh.ll_section_bar = (LinearLayout) view.findViewById(R.id.section_bar);
			vh.tv_album_name = (TextView) view.findViewById(R.id.tv_duration_time);
			vh.ll_song_n_artist_zone = (LinearLayout) view.findViewById(R.id.ll_song_n_artist_zone);
			
			vh.rl_lyric_content_zone = (RelativeLayout)view.findViewById(R.id.rl_lyric_content_zone);
			vh.tv_lyric_content = (TextView)view.findViewById(R.id.tv_lyric_content);
			vh.tv_lyric_content.setTextColor(mContext.getResources().getColor(R.color.ffa7a7a7));
			
			vh.play_smalls.setVisibility(View.GONE);
			vh.tv_album_name.setVisibility(View.GONE);
			vh.ll_section_bar.setVisibility(View.GONE);
			
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		// A null entry skips all text binding and listener wiring for the row.
		final SongEntry song = songEntries.get(position);
		
		if(song!=null){
			
			String lyricContent = null;
			try {
				lyricContent = song.getLyricsEntry().getTextViewInContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(lyricContent!=null){
				
				SpannableStringBuilder savedStr = null;
				
				try {
					// With no map entry, get(kid) returns null and the dereference throws. The
					// catch treats that the same as a collected reference, so savedStr stays null.
					savedStr = spannableTextMap.get(song.getKid()).get();
				} catch (Exception e) {
					
				}
				if(savedStr!=null){
					vh.tv_lyric_content.setText(savedStr);					
				}else{
					SpannableStringBuilder spannable = new SpannableStringBuilder(lyricContent);
					
					// Matching runs on lower-cased copies, while the colour spans are placed on
					// the original text at the same offsets.
					String lowerStr = lyricContent.toLowerCase(Locale.getDefault());
					String lowerKeyword = mKeyWord.toLowerCase(Locale.getDefault());
					
					int keywordLength = mKeyWord.length();
					
					int startIndex = lowerStr.indexOf(lowerKeyword);
					
					if(startIndex>=0)
					{
						// highlight every occurrence of the keyword
						while(startIndex >=0  && startIndex <= lowerStr.length()-mKeyWord.length())
						{
							// Example: lyric La la Land with keyword la matches at 0, 3 and 6,
							// coloured over 0–2, 3–5 and 6–8. Each search restarts one character
							// after the last match, so overlapping matches are found too, and the
							// loop ends when indexOf returns -1.
							try {
								spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.fffa3374)),
										startIndex ,
										startIndex + keywordLength ,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								if(lowerStr.length()>startIndex+1)
								{
									startIndex = lowerStr.indexOf(lowerKeyword, startIndex+1);
								}
								else
								{
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
								break;
							}	
						}
							
						// Only previews that contain the keyword are cached; text without a match
						// is set plain on every bind.
						spannableTextMap.put(song.getKid(), new WeakReference<SpannableStringBuilder>(spannable));
						vh.tv_lyric_content.setText(spannable);
					}else{
						vh.tv_lyric_content.setText(lyricContent);
					}
				}
			}else{
				// With no preview text the field is cleared, so a recycled row does not keep
				// another song's lyric.
				vh.tv_lyric_content.setText("");
			}
			
			vh.tv_song_name.setText(song.getName());
			String artistName = "";
			// Two or more artists are joined with a spaced ampersand; otherwise the first artist's
			// name is used.
			if (song.getArtistEntrys().size() > 1) {
				for (int i = 0; i < song.getArtistEntrys().size(); i++) {
					artistName += song.getArtistEntrys().get(i).getName();
					if (i != (song.getArtistEntrys().size() -1))
						artistName += " & ";
				}
			} else {
				artistName = song.getArtistEntrys().get(0).getName();
			}
			
			// When that name is blank, the first artist's aId codes va, os, un and no are turned
			// into fixed labels; any other code leaves the name blank.
			if((artistName == null || artistName.trim().length() == 0) && (song.getArtistEntrys().get(0) != null 
					&& song.getArtistEntrys().get(0).getaId() != null)){
				
				if(song.getArtistEntrys().get(0).getaId().trim().equalsIgnoreCase("va")){
					artistName = "Various Artists";
				}else if(song.getArtistEntrys().get(0).getaId().trim().equalsIgnoreCase("os")){
					artistName = "O.S.T.";
				}else if(song.getArtistEntrys().get(0).getaId().trim().equalsIgnoreCase("un")){
					artistName = "Unknown";
				}else if(song.getArtistEntrys().get(0).getaId().trim().equalsIgnoreCase("no")){
					artistName = "None";
				}
			}
			
			vh.tv_artist_name.setText(artistName);
			
			// Final copy so the lyric dialog listener can show the artist line built for this
			// bind.
			final String mArtistName = artistName;
			
			// The album name is filled in even though its view was hidden at inflation.
			vh.tv_album_name.setText(song.getAlbumEntry().getName());
			
			vh.iv_adapter_jarket.setDefaultImageResId(R.drawable.default_thumbnail_list);
			try {
				// The jacket URL uses size 120; a failure is printed and the rest of the row is
				// still bound.
				String url = GenerateUrls.getJaketPictureURL(song.getAlbumEntry().gettId(), "120", song.getAlbumEntry().getPicturesExistCheckEntry());
				vh.iv_adapter_jarket.setImageUrl(url, VolleyInstance.getImageLoader());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Listeners are re-created on every bind so each one captures the song at this
			// position, not one from an earlier use of the recycled row.
			vh.rl_lyric_content_zone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: taps at 0 ms and 600 ms; the second is ignored but moves the
					// timestamp to 600, so a tap at 1700 ms is accepted (1100 ms later).
					if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						mLastClickTime = SystemClock.elapsedRealtime();
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					
					// The dialog gets the full lyric from getContent rather than the preview text,
					// or an empty string when the song has no lyrics entry.
					String mContentLyric = song.getLyricsEntry() != null ? song.getLyricsEntry().getContent() : "";
					customDialogLyric = new CustomDialogLyric(mContext, song.getName(), mArtistName, mContentLyric, 
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialogLyric.dismiss();
								}
							}
					);
					
					// mContext must be a FragmentActivity, since the dialog needs its support
					// fragment manager.
					customDialogLyric.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
				}
			});
			
			vh.iv_adapter_jacket_press.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						mLastClickTime = SystemClock.elapsedRealtime();
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					
					try {
						AlbumManager.moveAlbumActivity(mContext, song.getAlbumEntry().gettId(), song.getAlbumEntry().getName(),0,null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			vh.ll_song_n_artist_zone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						mLastClickTime = SystemClock.elapsedRealtime();
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					
					ArrayList<SongEntry> tempSongEntries = new ArrayList<SongEntry>();
					tempSongEntries.add(song);
					// When onCheckAdult returns true the tap ends here and the empty callback adds
					// nothing. Otherwise song info opens with the title, album tId, song kid and
					// picture-exists entry as extras.
					if(MusicPlayManager.getInstance().onCheckAdult(mContext, tempSongEntries, "ADULT_NONE", new MusicPlayManager.OnAdultDialogClickListener() {
						@Override
						public void onAdultClick(CustomDialog adultDialog) {}
					}));
					else{
						Intent aSongInfoIntent = new Intent(mContext, SongInfoActivity.class);
						aSongInfoIntent.putExtra("TITLE_NAME", song.getName());
						aSongInfoIntent.putExtra("TID", song.getAlbumEntry().gettId());
						aSongInfoIntent.putExtra("KID", song.getKid());
						aSongInfoIntent.putExtra("PICTURE_EXIST_ENTRY", song.getAlbumEntry().getPicturesExistCheckEntry());
						mContext.startActivity(aSongInfoIntent);
					}
				}
			});
			
			vh.ll_song_adapter_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
						mLastClickTime = SystemClock.elapsedRealtime();
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					
					try{
						// A missing popup listener or broken song data is printed rather than
						// thrown.
						isSongPopUpListener.sendSongKID_getRequest(song.getKid());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		return view;
	}
}
