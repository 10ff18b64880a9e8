/*
 * Fills grid cells with ranked artists and handles taps on them. Each cell shows the artist name,
 * a 1-based rank and a picture. Tapping the press overlay or the bottom strip opens the artist
 * screen. The play button requests the artist's songs ordered by date and shows a progress dialog.
 * ArtistInfoMessageListener then queues the songs for playback, sends an analytics event chosen by
 * user permission and list type, and closes the dialog.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.R;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.ArtistSongsConverter;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistInfoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.util.ArrayList;

public class ArtistListAdapter extends BaseListGridView<ArtistEntry> {
	/**
	 * Sent as the ordertype query parameter of the song request.
	 */
	private final String SONG_DATE = "date";
	/**
	 * Replaced on each play tap; the listener closes the one stored when the response arrives.
	 */
	private SoriProgressDialog mDialog = null;
	/**
	 * "kr" selects the first region label; any other value, including empty, selects the second.
	 */
	private String mType = "";

	public ArtistListAdapter() {
		super();
	}

	public ArtistListAdapter(Context context,
			ArrayList<ArtistEntry> elementList) {
		// The artist item width decides how many cells the base constructor fits in each row.
		super(context, elementList, context.getResources().getDimension(
				R.dimen.artist_list_item_width));
	}

	public ArtistListAdapter(Context context,
			ArrayList<ArtistEntry> elementList, String type) {
		super(context, elementList, context.getResources().getDimension(
				R.dimen.artist_list_item_width));
		this.mType = type;
	}

	@Override
	public View getRowView(BaseHolder baseHolder) {
		ArtistHolder holder = (ArtistHolder) baseHolder;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_artist_list, null);

		holder.bottomLayout = (RelativeLayout) rowView
				.findViewById(R.id.adapter_artist_list_bottom_layout);
		holder.artistNameText = (TextView) rowView
				.findViewById(R.id.adapter_artist_list_artist_name);

		holder.artistRank = (TextView) rowView
				.findViewById(R.id.adapter_artist_list_artist_rank);

		holder.thumnailImg = (NetworkImageView) rowView
				.findViewById(R.id.adapter_artist_list_artist_thumnail);

		holder.pressImg = (ImageView) rowView
				.findViewById(R.id.adapter_artist_list_press);

		holder.playBtn = (ImageView) rowView
				.findViewById(R.id.adapter_artist_list_play);

		return rowView;
	}
	
	@Override
	public BaseHolder getHodler() {
		return new ArtistHolder();
	}

	@Override
	public void setData(BaseHolder baseHolder, int position) {
		final ArtistEntry artistEntry = elementList.get(position);

		ArtistHolder holder = (ArtistHolder) baseHolder;

		holder.artistNameText.setText(artistEntry.getName());
		// position is the absolute element index, so the fifth artist, index 4, shows rank "5".
		holder.artistRank.setText(String.valueOf(position + 1));

		// The picture is always requested at width "327", whatever the screen width.
		String url = GenerateUrls.getArtistPictureURL(artistEntry.getaId(),
				"327", artistEntry.getPicturesExistCheckEntry());

		holder.thumnailImg.setDefaultImageResId(R.drawable.default_thumbnail_list);
		holder.thumnailImg.setImageUrl(url, VolleyInstance.getImageLoader());

		// Shared by the overlay and the bottom strip so both open the artist screen with the same
		// id, name and picture info.
		View.OnClickListener clickMove = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArtistManager.moveArtistActivity(context,
						artistEntry.getaId(), artistEntry.getName(),
						artistEntry.getPicturesExistCheckEntry());
			}
		};
		holder.pressImg.setOnClickListener(clickMove);
		holder.bottomLayout.setOnClickListener(clickMove);
		// Starts playback of the artist's songs instead of navigating.
		holder.playBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeAlbumInfoRequest(artistEntry.getaId());
			}
		});

	}

	/**
	 * Caches the cell's views for setData.
	 */
	class ArtistHolder extends BaseHolder {

		protected RelativeLayout bottomLayout;
		protected TextView artistNameText;
		protected TextView artistRank;
		protected NetworkImageView thumnailImg;
		protected ImageView pressImg;
		protected ImageView playBtn;
	}

	private void makeAlbumInfoRequest(String aid) {
		int page = 1;
		int size = 50;
		// For id "77" this gives the base URL followed by
		// "/artist/songs/77/json/?page=1&size=50&ordertype=date".
		String url = String.format(SoriUtils.getMusicBaseUrl(context)
				+ "/artist/songs/%s/json/?page=%s&size=%s&ordertype=%s", aid,
				String.valueOf(page), String.valueOf(size), SONG_DATE);

		mDialog = new SoriProgressDialog(context);
		mDialog.viewDialog();
		RequestApiBO.requestApiCall(context, url,
				new ArtistInfoMessageListener(), new ArtistSongsConverter());
	}

	private class ArtistInfoMessageListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				// A response of another type throws ClassCastException, which is caught and
				// logged.
				ArtistInfoEntry artistInfoEntry = (ArtistInfoEntry) aBaseMessage;
				if (artistInfoEntry != null) {
					ResultEntry resultEntry = artistInfoEntry.getResultEntry();
					// Error code "-1" shows a toast and returns; finally still closes the dialog.
					if (resultEntry.getErrorCode().equals("-1")) {
						Toast.makeText(context, R.string.error_network_error,
								Toast.LENGTH_SHORT).show();
						return;
					}

					SongsEntry songsEntry = artistInfoEntry.getSongsEntry();
					if (songsEntry != null) {
						// The songs are queued before any analytics call, so a failure while
						// sending the event does not stop playback.
						MusicPlayManager.getInstance().startPlay(context,
								songsEntry.getSongEntrys(),
								MusicPlayManager.ADD_PLAY);

						String koreaOver;
						// Unlike the album adapter, a type other than "kr" still sends an event,
						// using the second label.
						if (mType.equals("kr")) {
							koreaOver = "\uad6d\ub0b4";
						} else {
							koreaOver = "\ud574\uc678";
						}

						// Permission 1 or 3 records custom metric 1; 0 or below, or 2, records
						// metric 2. Other values send nothing.
						if (Ticket.getInstance(context).loadUserPermission() == 1
								|| Ticket.getInstance(context).loadUserPermission() == 3) {
							new GoogleAnalyticsManager(context).sendEvent(
									"\uc778\uae30 \uc544\ud2f0\uc2a4\ud2b8",
									Fields.contentGroup(1),
									"\uc778\uae30 \uc544\ud2f0\uc2a4\ud2b8",
									Fields.contentGroup(2),
									koreaOver,
									Fields.customMetric(1),
									"1");

						} else if (Ticket.getInstance(context).loadUserPermission() <= 0
								|| Ticket.getInstance(context).loadUserPermission() == 2) {
							new GoogleAnalyticsManager(context).sendEvent(
									"\uc778\uae30 \uc544\ud2f0\uc2a4\ud2b8",
									Fields.contentGroup(1),
									"\uc778\uae30 \uc544\ud2f0\uc2a4\ud2b8",
									Fields.contentGroup(2),
									koreaOver,
									Fields.customMetric(2),
									"1");
						}
					}
					mDialog.closeDialog();
				} else {
					Toast.makeText(context, R.string.error_network_error,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				// Closes the dialog on every exit path, including the early return and exceptions.
				mDialog.closeDialog();
			}
		}
	}

}
