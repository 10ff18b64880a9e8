/*
 * Drives the account screens under Robolectric against the catalog server process that
 * RadioCatalogHost starts once for the whole class: the coupon list, coupon registration and the
 * password dialog. Each test begins from StartHost's device setup. Each test then polls with
 * HubHost.waitFor until background work has settled before it asserts. register and check each
 * launch one screen and return what the test compares, and check starts Main from the widget
 * first.
 */
package com.samsung.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.samsung.music.coupon.MusicCouponActivity;
import com.samsung.music.coupon.MusicCouponRegisterActivity;
import com.sec.everglades.util.DataUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screens the hub app opens by name, against the radio catalog's stand-in: the coupon list, a coupon's
 * registration, and the password check.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioAccountTest {
	/**
	 * Runs once, before any activity is built, because the screens read their catalog and account
	 * bases from the system properties that RadioCatalogHost.start sets.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		RadioCatalogHost.start();
	}

	/**
	 * Destroys the server process and clears both properties once every test here has run.
	 */
	@AfterClass
	public static void stopServer() {
		RadioCatalogHost.stop();
	}

	/**
	 * Runs before each test, so each screen is built on a freshly set-up device with the hub-app
	 * flag true.
	 */
	@Before
	public void device() {
		StartHost.samsungDeviceWithHubApp(true);
	}

	@Test
	public void theCouponListShowsTheAccountsCouponsAfterSigningIn() throws Exception {
		MusicCouponActivity coupons = Robolectric.buildActivity(MusicCouponActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) coupons.findViewById(R.id.coupon_list);
		// Loading is asynchronous, so this waits for at least one group; getGroup(0) on an empty
		// adapter would fail.
		HubHost.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		assertEquals("Welcome voucher", ((com.samsung.music.coupon.CouponItem) list.getExpandableListAdapter().getGroup(0)).name);
		// Once the list is filled, the loading indicator must be hidden.
		assertEquals(android.view.View.GONE, coupons.findViewById(R.id.page_loading).getVisibility());
	}

	/** Registers the number as the hub does; the screen's result code and (decoded) message. */
	private static Object[] register(String number) throws Exception {
		Intent hub = new Intent().putExtra("intent_result_coupon_number", DataUtils.encode(number));
		MusicCouponRegisterActivity screen = Robolectric.buildActivity(MusicCouponRegisterActivity.class, hub).setup().get();
		// The screen finishes only after the server has answered, so the result is read after
		// that.
		HubHost.waitFor(screen::isFinishing);
		Intent result = shadowOf(screen).getResultIntent();
		return new Object[] { shadowOf(screen).getResultCode(), DataUtils.decode(result.getStringExtra("intent_result_errormessage")) };
	}

	@Test
	public void aCouponIsRegisteredAndAWrongOrEmptyNumberRefused() throws Exception {
		// The activity is never set up; it only resolves string resources.
		Activity any = Robolectric.buildActivity(Activity.class).get();
		assertArrayEquals(new Object[] { 0, any.getString(R.string.str_success) }, register("SPRING-10"));
		String invalid = any.getString(R.string.music_coupon_invalid_coupon_code);
		// An unknown number and an empty one both expect code 7003 and the same invalid-code
		// message.
		assertArrayEquals(new Object[] { 7003, invalid }, register("NO-SUCH-COUPON"));
		assertArrayEquals(new Object[] { 7003, invalid }, register(""));
		assertArrayEquals(new Object[] { 7002, any.getString(R.string.music_coupon_voucher_expired) }, register("WINTER-2012"));
		assertEquals(7007, register("SPRING-10")[0]);
	}

	private static VerifyPasswordActivity check(String password) throws Exception {
		RadioStartTest.startFromWidget();
		Intent hub = new Intent().putExtra("dialog_label", R.string.app_name);
		VerifyPasswordActivity screen = Robolectric.buildActivity(VerifyPasswordActivity.class, hub).setup().get();
		// The dialog VerifyPasswordActivity shows on setup is the latest one Robolectric recorded.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();
		// && binds tighter than ||, so the wait ends when the screen finishes, or when a newer
		// dialog that is not a progress dialog has replaced the first.
		HubHost.waitFor(() -> screen.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != dialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return screen;
	}

	@Test
	public void thePasswordCheckAcceptsTheAccountsPasswordOnly() throws Exception {
		VerifyPasswordActivity right = check("radiopass1");
		assertTrue(right.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());

		VerifyPasswordActivity wrong = check("guess");
		assertEquals(wrong.getString(R.string.error_incorrect_password),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A single space expects the empty-password message, not the incorrect-password one.
		check(" ");
		assertEquals(wrong.getString(R.string.error_empty_password),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
