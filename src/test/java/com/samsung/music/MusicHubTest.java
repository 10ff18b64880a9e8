/*
 * Drives the hub activity under Robolectric and checks its start-up path: the tab and screen it
 * shows first, the country check it starts for a result, the disclaimer that follows that check's
 * result, how an options-menu choice is broadcast for the shown screen, and how a widget's album
 * extra opens album detail. Each test builds a fresh hub. Results of launched screens are fed back
 * with receiveResult, so the hub's result handling runs without those screens. NavigationManager's
 * current screen and screen data are static state that the tests set and read.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

import com.samsung.music.constant.Constant;
import com.samsung.music.screen.common.DisclaimerActivity;
import com.samsung.music.screen.common.UMSCheck;
import com.samsung.music.screen.featured.AlbumDetail;
import com.samsung.music.screen.featured.Featured;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MusicHubTest {

	/**
	 * Names the activity class the current tab shows: the shadow of the current tab spec holds the
	 * intent that the tab launches as its content, and that intent's component names the class.
	 */
	private static String screenOf(TabHost host) {
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void startsOnFeaturedTabAndRunsCountryCheck() {
		MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
		assertSame(hub, MusicHub.getInstance());
		TabHost host = hub.getTabHost();
		assertEquals(NavigationManager.SCREEN_FEATURED, host.getCurrentTab());
		assertEquals(Featured.class.getName(), screenOf(host));
		assertSame(hub.findViewById(R.id.player_playlist), hub.getSidePlayerRightListView());
		assertSame(hub.getSidePlayerRightAdapter(), hub.getSidePlayerRightListView().getAdapter());
		// The first activity the hub starts for a result is the country check, and later tests
		// take it the same way before feeding back its result.
		Intent check = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(UMSCheck.class.getName(), check.getComponent().getClassName());
	}

	@Test
	public void countryCheckOnMobileDataReportsAnUnservedCountryOnceMobileDataIsAllowed() throws Exception {
		// The HubHost instance is stopped in finally, so it is released even when an assertion
		// fails.
		HubHost store = new HubHost();
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("44010");
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi is reported as disconnected while the active network is mobile, so the check's
			// first dialog asks about mobile data.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
			MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
			UMSCheck check = Robolectric.buildActivity(UMSCheck.class, shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
			// The check's dialogs appear asynchronously, so the test polls until one exists, then,
			// after the positive click, until a different dialog replaces it.
			HubHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(check.getText(R.string.wifi_diable_not_connected), shadowOf(mobileData).getMessage());
			mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			HubHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != mobileData);
			assertEquals(check.getText(R.string.store_domain_none_exitst), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			store.stop();
		}
	}

	@Test
	public void disclaimerFollowsCountryCheckAndIsSkippedOnceAgreed() {
		MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
		Intent ums = shadowOf(hub).getNextStartedActivityForResult().intent;
		// Result code 4 from the country check makes the hub start the disclaimer, and result code
		// 1 from the disclaimer keeps the hub running.
		shadowOf(hub).receiveResult(ums, 4, null);
		Intent disclaimer = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());
		shadowOf(hub).receiveResult(disclaimer, 1, null);
		assertFalse(hub.isFinishing());

		// A second hub starts nothing more after the check's result, so the agreement outlives the
		// first activity.
		MusicHub again = Robolectric.buildActivity(MusicHub.class).setup().get();
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, 4, null);
		assertNull(shadowOf(again).getNextStartedActivityForResult());

		// Result code 5 from the country check makes the hub finish.
		MusicHub refused = Robolectric.buildActivity(MusicHub.class).setup().get();
		shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, 5, null);
		assertTrue(refused.isFinishing());
	}

	@Test
	public void optionItemGoesToTheShownScreen() {
		MusicHub hub = Robolectric.buildActivity(MusicHub.class).setup().get();
		// The shown screen is static navigation state, and the broadcast carries its index
		// together with the menu item's id.
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_MYALBUM);
		shadowOf(hub).clickMenuItem(R.id.menu_change_order);
		java.util.List<Intent> sent = shadowOf(hub.getApplication()).getBroadcastIntents();
		// The newest broadcast in the application's list is the one the menu click sent.
		Intent run = sent.get(sent.size() - 1);
		assertEquals("menu_item_run_selected", run.getAction());
		assertEquals(NavigationManager.SCREEN_MYALBUM, run.getIntExtra("menu_item_activity_index", -1));
		assertEquals(R.id.menu_change_order, run.getIntExtra("menu_item_selected", -1));
	}

	@Test
	public void widgetAlbumOpensAlbumDetail() {
		CommonStructure.AlbumInfo album = new CommonStructure.AlbumInfo();
		album.m_AlbumID = "12345";
		album.m_AlbumTitle = "An album";
		// WIDGET_WHERE_TO 1 with an album item routes start-up to album detail, which puts the
		// album id in the navigation screen data and the album title on the hub.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(Constant.WIDGET_WHERE_TO, 1)
				.putExtra(Constant.WIDGET_ITEM, album);
		MusicHub hub = Robolectric.buildActivity(MusicHub.class, intent).setup().get();
		assertEquals(NavigationManager.SCREEN_ALBUM_DETAIL, hub.getTabHost().getCurrentTab());
		assertEquals(AlbumDetail.class.getName(), screenOf(hub.getTabHost()));
		assertEquals("12345", NavigationManager.getCurrentScreenData().getString("req_album_id"));
		assertEquals("An album", hub.mAlbumTitle);
	}
}
