/*
 * Screens out placeholder artist ids and opens the artist detail screen when the network allows
 * it.
 */
package com.samsung.music.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.music.ArtistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.utils.SoriUtils;

/***
 *
 * 아티스트 버튼 클릭에 대한 이동처리을 담당합니다.
 *
 *
 * */
public class ArtistManager {

	/**
	 * Lowercases the id and removes spaces before comparing, so " V A" becomes "va" and is
	 * rejected with a toast and a false result. artistID must not be null, because toLowerCase is
	 * called on it.
	 */
	public static boolean isArtistData(Context aContext, String artistID) {
		boolean isValidArtist = false;
		String tmpArtistID = artistID.toLowerCase();
		tmpArtistID = tmpArtistID.replace(" ", "");
		if (tmpArtistID.equals("va") || tmpArtistID.equals("os")
				|| tmpArtistID.equals("un") || tmpArtistID.equals("no")) {
			Toast.makeText(aContext, R.string.album_info_text_0007,
					Toast.LENGTH_SHORT).show();
		} else {
			isValidArtist = true;
		}
		return isValidArtist;
	}

	/**
	 * Works like the album move, but the id goes under the AID key and no release date is sent.
	 */
	public static void moveArtistActivity(Context context, String aID,
			String title_name,
			PicturesExistCheckEntry aPictureExistCheckEntry) {
		if (context != null) {
			if (!SoriUtils.isNetworkUseable(context)) {
				Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(context, ArtistDetailActivity.class);
				i.putExtra("UI_TYPE", 8);
				i.putExtra("AID", aID);
				i.putExtra("TITLE_NAME", title_name);
				i.putExtra("PICTURE_EXIST_ENTRY", aPictureExistCheckEntry);
				context.startActivity(i);
			}
		}
	}

}
