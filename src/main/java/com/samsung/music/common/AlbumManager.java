/*
 * Opens the album detail screen when the network is usable; otherwise it shows a short
 * network-error toast.
 */
package com.samsung.music.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.music.AlbumDetailActivity;
import com.samsung.music.R;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.utils.SoriUtils;

/***
 * 
 * 앨범버튼 클릭에 대한 이동처리을 담당합니다. 참고 ArtistManager
 * 
 * */
public class AlbumManager {

	/**
	 * A null context does nothing. The album id travels under the TID key and the release date as
	 * a long under RELEASE_DATE, alongside UI_TYPE 8, TITLE_NAME and the picture entry.
	 */
	public static void moveAlbumActivity(Context context, String aID,
			String title_name, long aReleaseDate,
			PicturesExistCheckEntry aPictureExistCheckEntry) {
		if (context != null) {
			if (!SoriUtils.isNetworkUseable(context)) {
				Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(context, AlbumDetailActivity.class);
				i.putExtra("UI_TYPE", 8);
				i.putExtra("TID", aID);
				i.putExtra("TITLE_NAME", title_name);
				i.putExtra("PICTURE_EXIST_ENTRY", aPictureExistCheckEntry);
				i.putExtra("RELEASE_DATE", aReleaseDate);
				context.startActivity(i);
			}
		}
	}

}
