package com.samsung.music.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.music.R;

/**
 * Opens the Samsung account app's "my info" and "my benefits" screens for the signed-in user;
 * their answers come back to the activity's onActivityResult (900 benefits, 901 info) and are
 * passed to resultMessage.
 */
public class SamsungMyprofile {

	public static final int REQUEST_MY_BENEFIT = 900;
	public static final int REQUEST_MY_INFO = 901;
	private static final String ACCOUNT_PACKAGE = "com.osp.app.signin";

	private final Activity mActivity;

	public SamsungMyprofile(Activity activity) {
		mActivity = activity;
	}

	public void sendMyBenefit() {
		send(ACCOUNT_PACKAGE + ".action.MY_BENEFIT", REQUEST_MY_BENEFIT);
	}

	public void sendMyinfo() {
		send(ACCOUNT_PACKAGE + ".action.MY_INFO", REQUEST_MY_INFO);
	}

	private void send(String action, int requestCode) {
		Intent intent = new Intent(action);
		intent.setPackage(ACCOUNT_PACKAGE);
		intent.putExtra("client_id", mActivity.getPackageName());
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			// the account app is missing or too old for this screen
			Toast.makeText(mActivity, R.string.toast_need_update_samsung_account, Toast.LENGTH_LONG).show();
		}
	}

	/** Shows the account app's error message when the screen did not end well. */
	public void resultMessage(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED || data == null)
			return;
		String message = data.getStringExtra("error_message");
		if (!TextUtils.isEmpty(message))
			Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
	}
}
