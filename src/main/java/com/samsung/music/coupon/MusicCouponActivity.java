/*
 * Lists the signed-in user's coupons in an expandable list. onCreate sets the title, toggles an
 * action bar option and shows the loading state. Only when isEvergladesInstalled() is true does it
 * pass the launch intent to handleIntent. Sign-in then ends in onLoginFinished, either directly or
 * through setLoginPending(false), which treats an already-signed-in user as a success.
 */
package com.samsung.music.coupon;

import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.samsung.music.view.EvergladesActionBar;

public class MusicCouponActivity extends MusicHubActivity {

	private CouponAdapter adapter;

	private static final String TAG = "MusicCouponActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.music_coupon);
		EvergladesActionBar actionBar = getEvergladesActionBar();
		if(actionBar != null) {
			int options = actionBar.getOptions();
			// flip option bit 2
			options = options ^ 2;
			actionBar.setOptions(options);
		}
		showLoading(true);

		/*
		 * If user is not signed in, then he needs to sign in
		 */
		Log.d(TAG, "need to sign in ");
		if (isEvergladesInstalled()) {

			handleIntent(getIntent());
		}

	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.music_coupon_list_layout;
	}

	@Override
	public final void onLoginFinished(boolean result) {
		super.onLoginFinished(result);

		if (result) {
			Log.d(TAG, "Login success");
			// The list comes from the music_coupon_list_layout layout returned by getLayoutResId.
			// A null group indicator drops the default expand arrows.
			ExpandableListView elv = (ExpandableListView) findViewById(R.id.coupon_list);
			elv.setGroupIndicator(null);
			adapter = new CouponAdapter(this);
			elv.setAdapter(adapter);
		} else {
			// If login failed
			Log.d(TAG, "Login fail");
			showLoading(false);
			// Replacing the content view discards the coupon list, so no adapter is created on
			// this path.
			setContentView(R.layout.no_gift_voucher);
		}
	}

	/** Signed in already (no sign-in started): it goes on as after a sign-in. */
	@Override
	public final void setLoginPending(boolean pending) {
		super.setLoginPending(pending);
		if (!pending) {
			onLoginFinished(true);
		}
	}

	@Override
	public final boolean isPrimaryActivity() {
		return false;
	}

	@Override
	public final boolean shouldHandleIntent() {
		return true;
	}
}
