package com.samsung.music.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

/**
 * Shares a song, album, artist, pado, playlist or event. The set...Data call picks the two text
 * lines, the thumbnail and the link; the dialog shown is ShareDialogSend with an editable message
 * ("line1 - line2", the link, the hashtag), and its confirm button sends that message to the app
 * the user picks. Links to the app's own screens use its deep links (musichub://go/song/<id>).
 * sharedialoghide is 1 while a share dialog is up, so a second one is not stacked over it; the
 * hosting activities reset it when they are destroyed.
 */
public class ShareDialogFragment extends DialogFragment {

	public static int sharedialoghide = 0;

	private Context mContext = null;
	private String text1 = null;
	private String text2 = null;
	private String image = null;
	private String link = null;
	private String hashtag = null;

	/** For the framework only: a re-created instance has no content and closes itself. */
	public ShareDialogFragment() {
	}

	@SuppressLint("ValidFragment")
	public ShareDialogFragment(Context context) {
		mContext = context;
	}

	public void setSongData(SongEntry song) {
		setContent(song.getName(), artistNames(song.getArtistEntrys()), jacket(song.getAlbumEntry()), appLink("song", song.getKid()));
	}

	public void setSongData(String artist, String songName, String songID, String url) {
		setContent(songName, artist, null, !TextUtils.isEmpty(url) ? url : appLink("song", songID));
	}

	public void setAlbumData(AlbumEntry album) {
		setContent(album.getName(), artistNames(album.getArtistEntrys()), jacket(album), appLink("album", album.gettId()));
	}

	public void setAlbumData(String artist, String albumName, String albumID, String url) {
		setContent(albumName, artist, null, !TextUtils.isEmpty(url) ? url : appLink("album", albumID));
	}

	public void setArtistData(ArtistEntry artist) {
		String picture = null;
		if (!TextUtils.isEmpty(artist.getaId())) {
			picture = GenerateUrls.getArtistPictureURL(artist.getaId(), "200", artist.getPicturesExistCheckEntry());
		}
		setContent(artist.getName(), null, picture, appLink("artist", artist.getaId()));
	}

	public void setArtistData(String artist, String artistID, String url) {
		setContent(artist, null, null, !TextUtils.isEmpty(url) ? url : appLink("artist", artistID));
	}

	public void setPadoData(SongEntry song) {
		setContent(song.getName(), artistNames(song.getArtistEntrys()), jacket(song.getAlbumEntry()), null);
	}

	public void setPadoData(String artist, String padoName, String videoID, String audioID, String url) {
		setContent(padoName, artist, null, url);
	}

	public void setPlaylistData(MyCollectionListData playlist) {
		setContent(playlist.getPlaylistName(), playlist.getNickname(), jacket(playlist.getAlbum()), null);
	}

	public void setPlaylistData(int totalCount, String playListName, String playlistID, String url) {
		setContent(playListName, String.valueOf(totalCount), null, url);
	}

	/** Event data from a deep link: title, then link, then image, as far as given. */
	public void setEventData(String eventID, ArrayList<String> data) {
		setContent(data.get(0), null, data.size() > 2 ? data.get(2) : null, data.size() > 1 ? data.get(1) : null);
	}

	public void setAnyData(String eventID, String hashtag, String contents, String title, String link, String image) {
		setContent(title, contents, image, link);
		this.hashtag = hashtag;
	}

	private void setContent(String text1, String text2, String image, String link) {
		this.text1 = text1;
		this.text2 = text2;
		this.image = image;
		this.link = link;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (sharedialoghide == 1) {
			return;
		}
		sharedialoghide = 1;
		super.show(manager, tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (mContext == null || text1 == null) {
			sharedialoghide = 0;
			dismissAllowingStateLoss();
			return new Dialog(getActivity());
		}
		final ShareDialogSend dialog = new ShareDialogSend(getActivity());
		dialog.setText1(text1);
		dialog.setText2(text2);
		dialog.setMessage(buildMessage());
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				// The thumbnail view exists only once the dialog has been created.
				dialog.setImage(image);
			}
		});
		dialog.setCancelButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setConfirmButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(dialog.getMessage());
				dismiss();
			}
		});
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		sharedialoghide = 0;
		super.onDismiss(dialog);
	}

	/** "Song - Artist", the link and the hashtag, each on its own line when present. */
	private String buildMessage() {
		StringBuilder sb = new StringBuilder(text1);
		if (!TextUtils.isEmpty(text2)) {
			sb.append(" - ").append(text2);
		}
		if (!TextUtils.isEmpty(link)) {
			sb.append('\n').append(link);
		}
		if (!TextUtils.isEmpty(hashtag)) {
			sb.append('\n').append(hashtag.startsWith("#") ? hashtag : "#" + hashtag);
		}
		return sb.toString();
	}

	private void send(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, text1);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		mContext.startActivity(Intent.createChooser(intent, text1));
	}

	private static String appLink(String type, String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return new Uri.Builder().scheme(SamsungDeepLinkManager.DEEP_LINK_SCHEME).authority("go")
				.appendPath(type).appendPath(id).build().toString();
	}

	private static String jacket(AlbumEntry album) {
		if (album == null || TextUtils.isEmpty(album.gettId())) {
			return null;
		}
		return GenerateUrls.getJaketPictureURL(album.gettId(), "200", album.getPicturesExistCheckEntry());
	}

	private static String artistNames(ArrayList<ArtistEntry> artists) {
		String names = StringUtils.convertStrArtistNames(artists);
		return names.endsWith(" & ") ? names.substring(0, names.length() - 3) : names;
	}
}
