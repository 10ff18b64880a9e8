/*
 * Setup walks MainActivity through its tutorial to the consent dialog, asserting each step, and
 * leaves the store controller and the dialog in fields, on which each test takes one of the
 * dialog's outcomes. TutorialActivity is built by hand from the intent MainActivity started for a
 * result, and its result is handed back with receiveResult, because Robolectric only records the
 * start. idle() advances the main looper by 500 ms without sleeping.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.samsung.music.common.pref.SharedPrefrenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The store's first start: the tutorial's pages each show their picture with the word to go on, a tap goes to the
 * next page and the last closes it; then the consent dialog asks, its box checked (as the store holds it) and
 * labelled. Agreed, OK keeps the store; unchecked, the button says Cancel and closes the store, whose tutorial shows
 * again next time.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	private Application app;
	private ActivityController<MainActivity> store;
	private Dialog consent;

	@Before
	public void throughTheTutorialToTheConsent() {
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		store = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		Intent tutorial = shadowOf(store.get()).getNextStartedActivityForResult().intent;
		// The notice popup's intent may come first; then the tutorial's is the next one queued.
		if (!tutorial.getComponent().getClassName().equals(TutorialActivity.class.getName())) // the notice popup came first
			tutorial = shadowOf(store.get()).getNextStartedActivityForResult().intent;
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

		TutorialActivity pages = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.tutorial_activity_view_pager);
		// Each picture's click moves to the next page; the third's finishes the activity.
		for (int page = 0; page < 3; page++) {
			idle();
			assertEquals(page, pager.getCurrentItem());
			View shown = null;
			for (Fragment f : pages.getSupportFragmentManager().getFragments())
				if (f.getView() != null && f.getView().getLeft() == pager.getScrollX()) shown = f.getView();
			ImageView picture = (ImageView) shown.findViewById(R.id.tutorial_fragment_4_start);
			// The picture must be laid out visible, with height and a background, not only
			// present.
			assertTrue(picture.isShown() && picture.getHeight() > 0 && picture.getBackground() != null);
			assertNotNull(Shown.text(shown, pages.getString(R.string.start)));
			picture.performClick();
		}
		assertTrue(pages.isFinishing());

		// Hands MainActivity the tutorial's RESULT_OK as the platform would; the consent dialog
		// shows after.
		shadowOf(store.get()).receiveResult(tutorial, Activity.RESULT_OK, null);
		idle();
		consent = ShadowDialog.getLatestDialog();
		assertTrue(consent.isShowing());
		CheckBox agree = (CheckBox) consent.findViewById(R.id.tv_dialog_check_box);
		// The box starts checked, as the store holds the consent.
		assertTrue(agree.isChecked());
		assertNotNull(Shown.text(consent.getWindow().getDecorView(), "I agree"));
	}

	@Test
	public void agreedOkKeepsTheStore() {
		consent.findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(consent.isShowing());
		assertFalse(store.get().isFinishing());
	}

	@Test
	public void uncheckedTheButtonCancelsAndClosesTheStore() {
		// A click on the label toggles the box off, which turns the OK button into Cancel.
		consent.findViewById(R.id.tv_dialog_check_text).performClick();
		Button ok = (Button) consent.findViewById(R.id.btn_dialog_ok);
		assertEquals(app.getString(R.string.cancel), ok.getText().toString());
		ok.performClick();
		assertTrue(store.get().isFinishing());
		// Read with a default of true, the flag passes only if false was written, so the tutorial
		// shows again next start.
		assertFalse(new SharedPrefrenceManager(app, MainActivity.MAIN_TUTORIAL_CHECK).loadBoolPref(MainActivity.MAIN_TUTORIAL_CHECK, true));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
