package com.samsung.music.download.services;

import android.content.Context;

import com.samsung.music.R;

/**
 * Messages for the numeric systemCode the music server answers with, for codes the caller does
 * not handle itself.
 */
public class ErrorCode {
	/** Code the download server gives when the user's limit of download devices is reached. */
	public static final int BLOCKED_MAX_DEVICE = 90102;

	/**
	 * Negative codes are client-side network failures; any other unknown code is a server
	 * error, shown with its number so it can be reported.
	 */
	public static String getSystemStatusMsg(Context context, int systemCode) {
		if (systemCode < 0)
			return context.getString(R.string.error_network_error);
		if (systemCode == BLOCKED_MAX_DEVICE)
			return context.getString(R.string.popup_download_error_code_90102);
		return context.getString(R.string.server_error_occurred) + " (" + systemCode + ")";
	}
}
