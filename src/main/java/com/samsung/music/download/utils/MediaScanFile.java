/*
 * Registers one downloaded file with the media store and, once it is scanned, writes a kid string
 * into the tags column of the matching audio row, then calls the listener. The constructor builds
 * a MediaScannerConnection bound to the inner client. scan() connects it, the connect callback
 * starts the scan of the stored path, and the completion callback runs the update, disconnects,
 * clears the connection and notifies the listener. Each instance serves one scan: afterwards the
 * connection field is null, so a later scan() does nothing.
 */
package com.samsung.music.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.samsung.music.utils.Logger;

import java.util.ArrayList;

public class MediaScanFile {
	private final String TAG = MediaScanFile.class.getSimpleName();

	private MediaScannerConnection mSingleton = null;
	private String mKid = null;
	private String mPath = null;
	private Context mContext = null;

	public interface OnCompleteListener {
		public void onCompleted();
	}
	private OnCompleteListener mListener;

	/**
	 * The listener must not be null, because completion calls onCompleted on it without a check.
	 */
	public MediaScanFile(Context context, String path, String kid, OnCompleteListener listener) {
		mContext = context;
		mPath = path;
		mKid = kid;

		mListener = listener;

		mSingleton = new MediaScannerConnection(mContext, mScanClient);

	}

	/**
	 * Reports true only when the scanner URI returns a first row whose volume column is non-null.
	 * A null cursor or an empty cursor gives false, and the cursor is closed on every path that
	 * reaches it.
	 */
	public boolean isMediaScannerRunning() {

		final Cursor query = mContext.getContentResolver().query(MediaStore.getMediaScannerUri(), new String[] {"volume"}, null, null, null);
		if (query != null) {

			if (query.moveToFirst()) {

				final int columnIndex = query.getColumnIndex("volume");
				final String volumeName = query.getString(columnIndex);

				if (volumeName != null) {
					query.close();
					return true;
				}
			}
			query.close();
		}
		return false;
	}

	public void scan() {
		// connect() returns at once; the scan itself starts later, in onMediaScannerConnected.
		if( mSingleton != null) mSingleton.connect();
	}

	/**
	 * Field initializers run before the constructor body, so this client already exists when the
	 * constructor passes it to the connection.
	 */
	private MediaScannerConnection.MediaScannerConnectionClient mScanClient = new MediaScannerConnection.MediaScannerConnectionClient() {
		@Override
		public void onScanCompleted(String path, Uri u) {
			Logger.i(TAG, "onScanCompleted: " + path);
			
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
				// A blank or null kid skips the update. The row is matched on DATA equal to the
				// stored mPath, not on the path handed to this callback.
				if( mKid != null && mKid.trim().length() > 0 ) {
					final ContentValues values = new ContentValues(1);
					values.put("tags", mKid);

					final String where = MediaStore.Audio.Media.DATA + "=?";
					final ArrayList<String> whereList = new ArrayList<String>(1);
					whereList.add(mPath);

					mContext.getContentResolver().update(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
							where, whereList.toArray(new String[] {}));
				}
			}
			
			// The connection is disconnected and dropped before the listener runs, so the listener
			// cannot reuse it.
			mSingleton.disconnect();
			mSingleton = null;
			
			mListener.onCompleted();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file extension.
			mSingleton.scanFile(mPath, null);
		}
	};

}
