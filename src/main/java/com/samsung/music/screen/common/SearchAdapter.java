/*
 * Shows one kind of search result (tracks, artists or albums) in an Android list, with section
 * label rows mixed into the same list. The constructor's type argument fixes the kind and decides
 * which single list gets the untyped result; every accessor switches on it, and unknown values
 * fall back to the track list. An item's m_SeperateType marks it as a label row or a content row.
 * calcLabelItemCount must run after the list is set and before rows are drawn, because
 * getLabelText prints the counts it stores. Track rows wire basket and add-to-album buttons whose
 * shared listeners find their row through the view tag. SearchInfo copies any single result into
 * one flat record.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * Adapter over exactly one of three result lists; the other two list fields stay null for its
 * whole life.
 */
public class SearchAdapter extends BaseAdapter {
	/**
	 * Values 0 to 2 pick which list the adapter shows. The same constants are also compared with
	 * each item's m_SeperateType, where 3 and 4 mark label rows. Every value must stay below
	 * getViewTypeCount's 5.
	 */
	public static final int TYPE_TRACK = 0;
	public static final int TYPE_ARTIST = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_TOP_LABEL = 3;
	public static final int TYPE_SIMILAR_LABEL = 4;

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommonStructure.TrackInfo> mTracksInfo;
	private ArrayList<CommonStructure.ArtistInfo> mArtistsInfo;
	private ArrayList<CommonStructure.AlbumInfo> mAlbumsInfo;
	/**
	 * Set once in the constructor and never changed, so the list it picks is the only one that is
	 * non-null.
	 */
	private int mSearchResultType;
	/**
	 * Row counts printed in the label rows. They stay 0 until calcLabelItemCount runs.
	 */
	private int mTopItemCount;
	private int mSimilarItemCount;
	private MusicPlayHelper mMusicPlayHelper = null;

	/**
	 * Shared by every track row's basket button. The row position comes from the tag that getView
	 * sets on each bind, and it always indexes mTracksInfo, so it only works in track mode. It
	 * sends a basket-add broadcast with the current basket id and the track's album and track ids.
	 */
	private View.OnClickListener mAddCartClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			CommonStructure.TrackInfo trackInfo = mTracksInfo.get(Integer.valueOf(v.getTag().toString()));

			Bundle KeyData = new Bundle();
			KeyData.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			KeyData.putString("album_id", trackInfo.m_AlbumID);
			KeyData.putString("track_id", trackInfo.m_TrackID);
			Intent intentAddBasket = new Intent("com.samsung.music.ACTION_BASKET_ADD");
			intentAddBasket.putExtras(KeyData);
			mContext.sendBroadcast(intentAddBasket);
		}		
	};
	
	/**
	 * Shared by every add-to-album button. getView shows this button and tags it with the position
	 * only on remote rows, so in that flow hostType comes out as 0.
	 */
	private View.OnClickListener mAddAlbumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = Integer.valueOf(v.getTag().toString());
			ArrayList<DBController.MyPlaylistTrack> list = new ArrayList<DBController.MyPlaylistTrack>();
			CommonStructure.TrackInfo trackInfo = mTracksInfo.get(index);
			// remote tracks use host type 0, local tracks 1
			int hostType;
			hostType = mTracksInfo.get(index).m_isRemote == true ? 
					0 : 1;
			
			// Wraps the one track in a list, because SelectMyAlbum receives its tracks as a
			// parcelable array list.
			list.add(new DBController.MyPlaylistTrack(trackInfo, hostType));
			
			Intent intent = new Intent(mContext, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 
					1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", list);
			mContext.startActivity(intent);
		}
	};

	/**
	 * The caller must pass a list whose element type matches type. The cast is unchecked, so a
	 * mismatch shows up as a ClassCastException only when an element is first read.
	 */
	public SearchAdapter(Context context, Object mFinalResult, int type) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mSearchResultType = type;
		mTopItemCount = 0;
		mSimilarItemCount = 0;
		
		switch(mSearchResultType) {
		case TYPE_ARTIST:
			mArtistsInfo = (ArrayList<CommonStructure.ArtistInfo>)mFinalResult;
			break;
		case TYPE_ALBUM:
			mAlbumsInfo = (ArrayList<CommonStructure.AlbumInfo>)mFinalResult;
			break;
		case TYPE_TRACK:
		default:
			mTracksInfo = (ArrayList<CommonStructure.TrackInfo>)mFinalResult;
			break;
		}
		
		// Shared player helper, used later in getView to mark the currently playing track.
		mMusicPlayHelper = MusicPlayHelper.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		switch(mSearchResultType) {
		case TYPE_ARTIST:
			count = mArtistsInfo.size();
			break;
		case TYPE_ALBUM:
			count = mAlbumsInfo.size();
			break;
		case TYPE_TRACK:
		default:
			count = mTracksInfo.size();
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		switch(mSearchResultType) {
		case TYPE_ARTIST:
			object = mArtistsInfo.get(position);
			break;
		case TYPE_ALBUM:
			object = mAlbumsInfo.get(position);
			break;
		case TYPE_TRACK:
		default:
			object = mTracksInfo.get(position);
			break;
		}
		
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		switch(mSearchResultType) {
		case TYPE_ARTIST:
			type = mArtistsInfo.get(position).m_SeperateType;
			break;
		case TYPE_ALBUM:
			type = mAlbumsInfo.get(position).m_SeperateType;
			break;
		case TYPE_TRACK:
		default:
			type = mTracksInfo.get(position).m_SeperateType;
			break;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	/**
	 * Finds the first similar-label row and derives both section sizes from its index, taking one
	 * row before it as the top label. Call again whenever the list changes.
	 */
	public void calcLabelItemCount() {
		int count = 0;
		// -1 means no similar label was found. The top section then runs to the end of the list.
		int similarLabelPosition = -1;
		
		SearchAdapter.this.mTopItemCount = 0;
		SearchAdapter.this.mSimilarItemCount = 0;
		
		switch(mSearchResultType) {
		case TYPE_ARTIST:
			count = mArtistsInfo.size();
			for(int i=0; i<count; i++) {
				if(mArtistsInfo.get(i).m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					similarLabelPosition = i;
					break;
				}
			}
			break;
		case TYPE_ALBUM:
			count = mAlbumsInfo.size();
			for(int i=0; i<count; i++) {
				if(mAlbumsInfo.get(i).m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					similarLabelPosition = i;
					break;
				}
			}
			break;
		case TYPE_TRACK:
		default:
			count = mTracksInfo.size();
			for(int i=0; i<count; i++) {
				if(mTracksInfo.get(i).m_SeperateType == SearchAdapter.TYPE_SIMILAR_LABEL) {
					similarLabelPosition = i;
					break;
				}
			}
			break;
		}
		// label rows are excluded from the counts
		mTopItemCount = similarLabelPosition >= 0 ? similarLabelPosition - 1 : count -1;
		// Example: rows [TOP, t, t, t, SIMILAR, s, s] give count 7 and label index 4, so top = 4 -
		// 1 = 3 and similar = 7 - (3 + 2) = 2.
		mSimilarItemCount = count - (mTopItemCount >= 0 ? mTopItemCount + 2 : 1);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

        // Only the values 0, 1 and 2 are handled here; for any other type the incoming convertView
        // is returned unchanged.
        if (mSearchResultType == TYPE_TRACK) {
        	final CommonStructure.TrackInfo trackInfo = mTracksInfo.get(position);
			switch(trackInfo.m_SeperateType) {
			case TYPE_TOP_LABEL:
			case TYPE_SIMILAR_LABEL:
				// Label rows fill only tvLabel in their holder; view-type recycling keeps these
				// holders away from content rows.
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_title_bar, null);
					holder = new ViewHolder();
					holder.tvLabel = (TextView)convertView.findViewById(R.id.tv_title_bar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				// The text includes the count stored by calcLabelItemCount for this label kind.
				String s = getLabelText(trackInfo.m_SeperateType);
				holder.tvLabel.setText(s);
				break;
			default:
				// Click listeners are attached only when the view is inflated. Recycled views keep
				// them, so the position tags below must be refreshed on every bind.
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.track_list, null);
					holder = new ViewHolder();
					holder.ivAlbumArt = (ImageView)convertView.findViewById(R.id.track_albumcover);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.track_line1);
					holder.tvSubTitle = (TextView)convertView.findViewById(R.id.track_line2);
					holder.ivPlayingEq = (ImageView)convertView.findViewById(R.id.track_playing_eq);
					holder.tvPrice = (TextView) convertView.findViewById(R.id.track_price);
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.ivBasket = (ImageView) convertView.findViewById(R.id.track_cart);
					holder.ivBasket.setVisibility(View.VISIBLE);
					holder.ivBasket.setOnClickListener(mAddCartClickListener);
					holder.ivAddToAlbum = (ImageView) convertView.findViewById(R.id.track_add);
					holder.ivAddToAlbum.setOnClickListener(mAddAlbumClickListener);
					holder.ivAddToAlbum.setVisibility(View.VISIBLE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}

				holder.ivAlbumArt.setPadding(0, 0, 0, 0);

				// Remote art is looked up only in the web image cache, and the result is stored on
				// the item so later binds skip the lookup. A cache miss shows the placeholder;
				// nothing is fetched here.
				if(trackInfo.m_isRemote) {
					// Visibility is set on every bind because a recycled view may last have shown
					// a local row, where these were hidden.
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.ivBasket.setVisibility(View.VISIBLE);
					if(trackInfo.m_Image == null) {
						Drawable image = WebImage.getInstance().getCachedwebImage(trackInfo.m_AlbumArtUrl);
						if( image != null ) {
							trackInfo.m_Image = image;
							holder.ivAlbumArt.setImageDrawable(trackInfo.m_Image);
						} else {
							holder.ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
						}
					} else {
						holder.ivAlbumArt.setImageDrawable(trackInfo.m_Image);
					}
				} else {
					// Local rows have no price, basket or add-to-album button.
					holder.tvPrice.setVisibility(View.GONE);
					holder.ivBasket.setVisibility(View.GONE);
					holder.ivAddToAlbum.setVisibility(View.GONE);
					
					// Local art is tried first in CacheImage by URL, then by album title through
					// Utils.getDownloadAlbumArt, and finally the placeholder is used.
					CacheImage cache = CacheImage.getInstance();
					if(trackInfo.m_Image == null) {
						Drawable image = cache.getImage(trackInfo.m_AlbumArtUrl);
						if(image != null) {
							trackInfo.m_Image = image;
							holder.ivAlbumArt.setImageDrawable(trackInfo.m_Image);
						} else {
							image = Utils.getDownloadAlbumArt(trackInfo.m_AlbumTitle, true);
							if(image != null) {
								trackInfo.m_Image = image;
								holder.ivAlbumArt.setImageDrawable(trackInfo.m_Image);
							} else {
								holder.ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
							}
						}
					} else {
						holder.ivAlbumArt.setImageDrawable(trackInfo.m_Image);
					}
				}

				holder.tvTitle.setText(trackInfo.m_TrackTitle);
				// Subtitle reads "artist / album"; a null artist is replaced by the no_artist
				// string.
				String noArtistName = mContext.getResources().getString(R.string.no_artist);
				if(trackInfo.m_Artist == null) {
					holder.tvSubTitle.setText(noArtistName+" / "+trackInfo.m_AlbumTitle);
				} else {
					holder.tvSubTitle.setText(trackInfo.m_Artist+" / "+trackInfo.m_AlbumTitle);
				}

				// An empty price shows the NotAvailable text. A null price leaves the text as it
				// was.
				if(trackInfo.m_Price != null) {
					if(trackInfo.m_Price.equals("")) {
						holder.tvPrice.setText(mContext.getText(R.string.NotAvailable));
					} else {
						holder.tvPrice.setText(trackInfo.m_Price);
					}
				}
				
				// The basket button is disabled when the track is already in the basket or its
				// price is empty, and enabled otherwise, including for a null price. Both states
				// are set each time because views are recycled.
				if (MusicHub.isBasketCheck(
						trackInfo.m_AlbumID, trackInfo.m_TrackID, trackInfo.m_TrackTitle, 
						trackInfo.m_AlbumTitle, trackInfo.m_Artist)) {
					holder.ivBasket.setEnabled(false);
				}
				else {
					if (trackInfo.m_Price != null) {
						if (trackInfo.m_Price.equals("")) {
							holder.ivBasket.setEnabled(false);
						} else {
							holder.ivBasket.setEnabled(true);
						}
					} else {
						holder.ivBasket.setEnabled(true);
					}
				}
				// The position is read back by mAddCartClickListener.
				holder.ivBasket.setTag(position);
				
				if(trackInfo.m_isRemote == true) { // REMOTE
					holder.ivAddToAlbum.setVisibility(View.VISIBLE);
					// The position is read back by mAddAlbumClickListener; local rows get no fresh
					// tag because their button is hidden.
					holder.ivAddToAlbum.setTag(position);
				} else { // LOCAL
					holder.ivAddToAlbum.setVisibility(View.GONE);
				}
				
				// The eq icon's drawable must be an AnimationDrawable for this cast.
				final AnimationDrawable aniPlatingEq = (AnimationDrawable)holder.ivPlayingEq.getDrawable();
				if(mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {
					holder.ivPlayingEq.setVisibility(View.VISIBLE);
					switch(mMusicPlayHelper.getPlayerState()) {
					case MusicPlayHelper.PLAYER_PLAY:
					case MusicPlayHelper.PLAYER_RESTART:
						if(!aniPlatingEq.isRunning()){
							// post defers the start to a later turn of the UI thread's message
							// loop instead of starting during binding.
							holder.ivPlayingEq.post(new Runnable() {
								@Override
								public void run() {
									aniPlatingEq.start();
								}
							});
						}
						break;
					// These states stop the animation but keep the eq icon visible on the playing
					// row. States not listed leave the animation as it is.
					case MusicPlayHelper.PLAYER_STOP:
					case MusicPlayHelper.PLAYER_PAUSE:
					case MusicPlayHelper.PLAYER_BUFFERING:
						if(aniPlatingEq != null) {
							if(aniPlatingEq.isRunning()) {
								aniPlatingEq.stop();
							}
						}
						break;
					}
					// Marking the text views selected lets a TextView run its marquee scrolling
					// when its layout enables it.
					holder.tvTitle.setSelected(true);
					holder.tvSubTitle.setSelected(true);	
				} else {
					// Rows that are not playing stop any animation a recycled view carried and
					// hide the icon.
					if(aniPlatingEq != null) {
						if(aniPlatingEq.isRunning()) {
							aniPlatingEq.stop();
						}
					}
					if(holder.ivPlayingEq != null) {
						holder.ivPlayingEq.setVisibility(View.GONE);
					}
					holder.tvTitle.setSelected(false);
					holder.tvSubTitle.setSelected(false);
				}
			}
        } else if(mSearchResultType == TYPE_ARTIST) {
			// Artist rows show only art and name. The default image is set at inflate time and
			// again on a cache miss.
			final CommonStructure.ArtistInfo artistInfo = mArtistsInfo.get(position);
			switch(artistInfo.m_SeperateType) {
			case TYPE_TOP_LABEL:
			case TYPE_SIMILAR_LABEL:
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_title_bar, null);
					holder = new ViewHolder();
					holder.tvLabel = (TextView)convertView.findViewById(R.id.tv_title_bar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				holder.tvLabel.setText(getLabelText(artistInfo.m_SeperateType));
				break;
			default:
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_result_list_artist_row, null);
	                holder = new ViewHolder();
	                holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.iv_album_art);
	                holder.ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
	                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_artist_title);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }

	            // Same cache-then-placeholder pattern as remote track art, keyed by the artist
	            // album URL.
	            if(artistInfo.m_Image == null) {
					Drawable image = WebImage.getInstance().getCachedwebImage(artistInfo.m_ArtistAlbumUrl);
					if( image != null ) {
						artistInfo.m_Image = image;
						holder.ivAlbumArt.setImageDrawable(artistInfo.m_Image);
					} else {
						holder.ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
					}
				} else {
					holder.ivAlbumArt.setImageDrawable(artistInfo.m_Image);
				}

				holder.tvTitle.setText(artistInfo.m_Artist);
			}
        } else if(mSearchResultType == TYPE_ALBUM) {
        	// Album rows reuse the track-album row layout, but the eq icon is always hidden.
        	final CommonStructure.AlbumInfo albumInfo = mAlbumsInfo.get(position);
			switch(albumInfo.m_SeperateType) {
			case TYPE_TOP_LABEL:
			case TYPE_SIMILAR_LABEL:
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_title_bar, null);
					holder = new ViewHolder();
					holder.tvLabel = (TextView)convertView.findViewById(R.id.tv_title_bar);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				holder.tvLabel.setText(getLabelText(albumInfo.m_SeperateType));
				break;
			default:
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_result_list_track_album_row, null);
	                holder = new ViewHolder();
	                holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.iv_album_art);
	                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_search_track_title);
	                holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_search_artist_title);
	                holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
				
				if(albumInfo.m_Image == null) {
					Drawable image = WebImage.getInstance().getCachedwebImage(albumInfo.m_AlbumArtUrl);
					if( image != null ) {
						albumInfo.m_Image = image;
						holder.ivAlbumArt.setImageDrawable(albumInfo.m_Image);
					} else {
						holder.ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					holder.ivAlbumArt.setImageDrawable(albumInfo.m_Image);
				}

				holder.tvTitle.setText(albumInfo.m_AlbumTitle);
				holder.tvSubTitle.setText(albumInfo.m_Artist);
				holder.ivPlayingEq.setVisibility(View.GONE);
			}
        }
        // Returns either the recycled view, rebound, or a newly inflated one.
        return convertView;
	}
	
	/**
	 * Builds text like "<top_results text> (3)". Any type other than TYPE_TOP_LABEL gets the
	 * similar-results text with mSimilarItemCount.
	 */
	private String getLabelText(int type) {
		StringBuilder label = new StringBuilder();
		if(type == SearchAdapter.TYPE_TOP_LABEL) {
			label.append(mContext.getText(R.string.top_results).toString());
			label.append(" (");
			label.append(mTopItemCount);
			label.append(")");
		} else {
			label.append(mContext.getText(R.string.similar_results).toString());
			label.append(" (");
			label.append(mSimilarItemCount);
			label.append(")");
		}
		return label.toString();
	}

	/**
	 * Flat record holding the fields of a track, artist, album or similar result. type is 0, 1 or
	 * 2, matching TYPE_TRACK, TYPE_ARTIST and TYPE_ALBUM, or is copied from a similar result.
	 * Fields a constructor does not set keep Java defaults (null, false, 0).
	 */
	public static class SearchInfo {
        public String m_Label;
        public String m_Description;
        public String m_ReleaseDate;
        public String m_Duration;
        public String m_Song;
        public String m_Price;
        public String m_PriceRrp;
        public String m_Currency;
        public boolean m_isRemote;
        public String m_TrackID;
        public String m_ArtistID;
        public String m_AlbumArtUrl;
        public String m_AlbumTitle;
        public String m_TrackTitle;
        public String m_Artist;
        public String m_AlbumID;
        public Bundle m_Data;
        public Drawable m_Image;
        public String data;
        public int type;

        public SearchInfo() {
        }

        /**
         * data holds the track's m_Uri. m_Image refers to the same Drawable object as the source
         * item, not a copy.
         */
        public SearchInfo(CommonStructure.TrackInfo trackInfo) {
            this.m_isRemote = trackInfo.m_isRemote;
            this.m_AlbumArtUrl = trackInfo.m_AlbumArtUrl;
            this.m_AlbumID = trackInfo.m_AlbumID;
            this.m_AlbumTitle = trackInfo.m_AlbumTitle;
            this.m_Artist = trackInfo.m_Artist;
            this.m_ArtistID = trackInfo.m_ArtistID;
            this.m_Currency = trackInfo.m_Currency;
            this.m_Duration = trackInfo.m_Duration;
            this.m_Price = trackInfo.m_Price;
            this.m_PriceRrp = trackInfo.m_PriceRrp;
            this.m_Currency = trackInfo.m_Currency;
            this.m_TrackID = trackInfo.m_TrackID;
            this.m_TrackTitle = trackInfo.m_TrackTitle;
            this.m_Image = trackInfo.m_Image;
            this.data = trackInfo.m_Uri;
            this.type = 0;
        }

        /**
         * Only the name, id, art URL and image are taken from an artist.
         */
        public SearchInfo(CommonStructure.ArtistInfo artistInfo) {
            this.m_Artist = artistInfo.m_Artist;
            this.m_AlbumArtUrl = artistInfo.m_ArtistAlbumUrl;
            this.m_ArtistID = artistInfo.m_ArtistID;
            this.m_Image = artistInfo.m_Image;
            this.type = 1;
        }

        /**
         * Copies album details, including m_Data and the shared image reference.
         */
        public SearchInfo(CommonStructure.AlbumInfo albumInfo) {
            this.m_AlbumArtUrl = albumInfo.m_AlbumArtUrl;
            this.m_AlbumID = albumInfo.m_AlbumID;
            this.m_AlbumTitle = albumInfo.m_AlbumTitle;
            this.m_Artist = albumInfo.m_Artist;
            this.m_ArtistID = albumInfo.m_ArtistID;
            this.m_Currency = albumInfo.m_Currency;
            this.m_Description = albumInfo.m_Description;
            this.m_Duration = albumInfo.m_Duration;
            this.m_Label = albumInfo.m_Label;
            this.m_ReleaseDate = albumInfo.m_ReleaseDate;
            this.m_Price = albumInfo.m_Price;
            this.m_PriceRrp = albumInfo.m_PriceRrp;
            this.m_Song = albumInfo.m_Song;
            this.m_Data = albumInfo.m_Data;
            this.m_Image = albumInfo.m_Image;
            this.type = 2;
        }

        /**
         * Copies both album-level and track-level fields, so a similar result can describe either.
         * type is taken from the source instead of being fixed.
         */
        public SearchInfo(CommonStructure.SimilarInfo similarInfo) {
            this.m_AlbumArtUrl = similarInfo.m_AlbumArtUrl;
            this.m_AlbumID = similarInfo.m_AlbumID;
            this.m_Description = similarInfo.m_Description;
            this.m_Duration = similarInfo.m_Duration;
            this.m_Label = similarInfo.m_Label;
            this.m_ReleaseDate = similarInfo.m_ReleaseDate;
            this.m_Price = similarInfo.m_Price;
            this.m_PriceRrp = similarInfo.m_PriceRrp;
            this.m_Song = similarInfo.m_Song;
            this.m_AlbumArtUrl = similarInfo.m_AlbumArtUrl;

            this.m_AlbumID = similarInfo.m_AlbumID;
            this.m_AlbumTitle = similarInfo.m_AlbumTitle;
            this.m_Artist = similarInfo.m_Artist;
            this.m_ArtistID = similarInfo.m_ArtistID;
            this.m_AlbumArtUrl = similarInfo.m_AlbumArtUrl;
            this.m_Currency = similarInfo.m_Currency;
            this.m_Duration = similarInfo.m_Duration;
            this.m_Price = similarInfo.m_Price;
            this.m_PriceRrp = similarInfo.m_PriceRrp;
            this.m_TrackID = similarInfo.m_TrackID;
            this.m_TrackTitle = similarInfo.m_TrackTitle;
            this.m_Data = similarInfo.m_Data;
            this.m_Image = similarInfo.m_Image;
            this.type = similarInfo.type;
        }
    }
	
	/**
	 * Caches child views for one row. Which fields are set depends on the layout: label rows fill
	 * only tvLabel, artist rows fill art and title, album rows add subtitle and eq icon, and track
	 * rows fill all except tvLabel.
	 */
	class ViewHolder {
        ImageView ivAlbumArt;
        TextView tvTitle;
        TextView tvSubTitle;
        ImageView ivPlayingEq;
        TextView tvLabel;
        TextView tvPrice;
        ImageView ivBasket;
        ImageView ivAddToAlbum;
    }
}
