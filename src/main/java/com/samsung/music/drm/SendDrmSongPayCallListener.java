/*
 * Records the result of a server call reported through compleateConnection. The message is cast to
 * ResultEntry, its error code is parsed into resultCode, and isSuccess is set from that code. The
 * constructor only stores the context, kid and position so that callers can read them back with
 * the result.
 */
package com.samsung.music.drm;

import android.content.Context;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.model.entry.ResultEntry;

public class SendDrmSongPayCallListener implements
		ConnectionListener.BaseMessageListener {

	private boolean isSuccess = false;

	private String kid;
	private int position;

	private Context context;

	public SendDrmSongPayCallListener(Context context, String kid, int position) {
		setKid(kid);
		setPosition(position);
		setContext(context);
	}

	public final static String SUCCESS_PROCESS = "0";
	public final static String FAIL_PROCESS = "90102";
	private int resultCode = -1;

	@Override
	public void compleateConnection(BaseMessage aBaseMessage) {
		// A null message leaves isSuccess false and resultCode at -1, or at whatever an earlier
		// call set.
		if (aBaseMessage != null) {
			ResultEntry resultEntry = (ResultEntry) aBaseMessage;
			// A blank or whitespace-only code becomes -1. Any other code is parsed as it stands,
			// so a non-numeric code throws NumberFormatException.
			resultCode = Integer.parseInt(resultEntry.getErrorCode().trim().equals("") ? "-1" : resultEntry.getErrorCode());
			// The code is compared case-insensitively. Both "0" and "90102" set isSuccess true,
			// and any other code sets it false.
			if (resultEntry.getErrorCode().equalsIgnoreCase(SUCCESS_PROCESS)
					|| resultEntry.getErrorCode().equalsIgnoreCase(FAIL_PROCESS)) {
				setSuccess(true);
			} else {
				setSuccess(false);
			}
		}
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

}
