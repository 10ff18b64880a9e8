/*
 * Redeems one coupon number passed in by the caller and returns the outcome as an activity result.
 * onCreate reads and decodes the coupon number, then hands the launch intent to handleIntent when
 * isEvergladesInstalled() allows. Sign-in ends in onLoginFinished, which sends a
 * CouponFetchRequest. Its reply arrives in onClientMessage, which maps the server status to a
 * result code and a message, encodes the message into intent_result_errormessage and finishes.
 * Both sign-in outcomes and every reply message end with setResult and finish.
 */
package com.samsung.music.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.samsung.music.IntentHelper;
import com.samsung.music.MusicHubActivity;
import com.samsung.music.R;
import com.sec.everglades.util.DataUtils;

public class MusicCouponRegisterActivity extends MusicHubActivity implements
		ClientListener {
	private String couponNumber;

	private static final String TAG = "MusicCouponRegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is view_loading, and its message text is hidden while the request runs.
		TextView txtLoading = (TextView) findViewById(R.id.loading_msg);
		txtLoading.setVisibility(View.GONE);
		// The value is set before any sign-in starts so that onLoginFinished can send it. It is
		// stored after DataUtils.decode.
		couponNumber = getIntent().getStringExtra(
				"intent_result_coupon_number");

		couponNumber = DataUtils.decode(couponNumber);
		/*
		 * If user is not signed in, then he needs to sign in
		 */
		Log.d(TAG, "need to sign in ");
		if (isEvergladesInstalled()) {

			Intent intent = getIntent();
			handleIntent(intent);

		}
	}

	@Override
	public final boolean shouldHandleIntent() {
		return true;
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.view_loading;
	}

	@Override
	public final void onLoginFinished(boolean result) {
		super.onLoginFinished(result);
		Log.d(TAG, "Login success");

		if (result) {
			Log.d(TAG, "couponNumber is " + couponNumber);
			// The request carries the decoded coupon number and the two message ids that
			// onClientMessage switches on.
			CouponFetchRequest req = new CouponFetchRequest(this, app,
					R.message.coupons_fetched, R.message.coupons_error, 1,
					couponNumber);
			// The reply comes back through onClientMessage as either coupons_fetched or
			// coupons_error.
			DataRequests.send(req.getParams(), req, false);
		}// If login fail
		else {
			Log.d(TAG, "Login fail");
			// A failed sign-in skips the server call and returns the login error message at once.
			Intent backintent = new Intent();
			backintent.putExtra("intent_result_errormessage",
					DataUtils.encode(getString(R.string.error_login)));
			IntentHelper.addResultExtras(backintent);
			// This is the same result code that the server-error cases in onClientMessage use.
			this.setResult(1301256, backintent);
			this.finish();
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
	public final boolean shouldUseActionBar() {
		return false;
	}

	/** Hears only its request's answers (addressed to it), not every client message. */
	@Override
	protected final boolean shouldRegisterListener() {
		return false;
	}
	
	@Override
	public final void onClientMessage(ClientMessage msg) {
		// Both values are overwritten on every branch below before they are used.
		String errorMessage = "";
		int samsungHubCode = 0;

		switch (msg.what) {
		case R.message.coupons_fetched:
			// A statusCode of 0 means the top-level reply is fine, so the first item's errorCode
			// decides. With 0 and no items the result is success. Example: statusCode 0 and a
			// first item with errorCode 3102 give the expired-voucher message and code 7002.
			CouponResponse couponResponse = (CouponResponse) msg.data;

			int serviceHubCode = couponResponse.statusCode;
			if (serviceHubCode == 0) {
				if (couponResponse.items.size() > 0) {
					CouponItem couponItem = couponResponse.items
							.get(0);
					serviceHubCode = couponItem.errorCode;
				}
			}

			// A nonzero top-level statusCode is mapped directly, and the items are not checked.
			switch (serviceHubCode) {
			case 0:
				errorMessage = getString(R.string.str_success);
				samsungHubCode = 0;
				break;
			case 3100:
				errorMessage = getString(R.string.server_error_occurred);
				samsungHubCode = 1301256;
				break;
			case 3101:
				errorMessage = getString(R.string.music_coupon_invalid_coupon_code);
				samsungHubCode = 7003;
				break;
			case 3102:
				errorMessage = getString(R.string.music_coupon_voucher_expired);
				samsungHubCode = 7002;
				break;
			case 3103:
				errorMessage = getString(R.string.music_coupon_unknown_error);
				samsungHubCode = 7004;
				break;
			case 3104:
				errorMessage = getString(R.string.music_coupon_unknown_error);
				samsungHubCode = 7007;
				break;
			case 2000:
				errorMessage = getString(R.string.music_coupon_unknown_error);
				samsungHubCode = 1301256;
				break;
			case 3105:
				errorMessage = getString(R.string.music_coupon_invalid_coupon_code);
				// falls through to the default result
			default:
				errorMessage = getString(R.string.music_coupon_unknown_error);
				samsungHubCode = 1301256;
				break;

			}
			break;
		// Any other message, including coupons_error, is reported as code 130121 with the
		// no-network message.
		default:
			samsungHubCode = 130121;
			errorMessage = getString(R.string.error_no_network);
		}

		Log.d(TAG, "handleMessage msg.messageId : " + msg.what);
		Log.d(TAG, "samsungHubCode : " + samsungHubCode + "   errorMessage : "
				+ errorMessage);
		// The message is encoded before it goes into the extra, and IntentHelper adds its own
		// extras to the same intent.
		Intent backintent = new Intent();
		backintent.putExtra("intent_result_errormessage",
				DataUtils.encode(errorMessage));
		IntentHelper.addResultExtras(backintent);
		this.setResult(samsungHubCode, backintent);
		this.finish();

	}
}
