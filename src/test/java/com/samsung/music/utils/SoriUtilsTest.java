/*
 * Checks how server base URLs and login state are read from stored settings. The music API URL
 * falls back to a default and loses a trailing slash. The service URL follows the music URL until
 * an auth URL is set. Login needs both a stored vid and an auth key, and a new login is reported
 * only when the vid changes.
 */
package com.samsung.music.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.samsung.music.user.UserPrefManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoriUtilsTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Clearing the singleton makes each test build its helper afresh.
		ReflectionHelpers.setStaticField(HubSharedPrefHelper.class, "instance", null); // a new process
	}

	@After
	public void clearSettings() {
		// The URLs a test set are cleared, so the next test starts from the defaults.
		HubSharedPrefHelper.getInstance(ctx).setApiServerUrl(null);
		HubSharedPrefHelper.getInstance(ctx).setAuthServerUrl(null);
	}

	@Test
	public void baseUrlsComeFromTheSettings() {
		assertEquals(SoriUtils.DEFAULT_BASE_URL, SoriUtils.getMusicBaseUrl(ctx));
		HubSharedPrefHelper.getInstance(ctx).setApiServerUrl("http://localhost:9000/");
		// The stored trailing slash is dropped.
		assertEquals("http://localhost:9000", SoriUtils.getMusicBaseUrl(ctx));
		// unset service and Samsung-music URLs follow the music API's
		assertEquals("http://localhost:9000", SoriUtils.getServiceBaseUrl(ctx));
		assertEquals("http://localhost:9000", SoriUtils.getSamsungMusicBaseUrl(ctx));
		HubSharedPrefHelper.getInstance(ctx).setAuthServerUrl("http://localhost:9001");
		// Once set, the auth URL replaces the fallback for the service URL.
		assertEquals("http://localhost:9001", SoriUtils.getServiceBaseUrl(ctx));
	}

	@Test
	public void loginStateFollowsStoredVidAndAuthKey() {
		UserPrefManager user = new UserPrefManager(ctx);
		assertFalse(SoriUtils.isLogin(ctx));
		user.saveVid("1234");
		// A vid alone is not a login.
		assertFalse(SoriUtils.isLogin(ctx));
		user.saveAuthKey("key-5678");
		assertTrue(SoriUtils.isLogin(ctx));
		assertEquals("1234", user.loadVid());
		// Clearing the auth key logs out again.
		user.saveAuthKey(null);
		assertFalse(SoriUtils.isLogin(ctx));
	}

	@Test
	public void newLoginOnlyWhenTheVidChanges() {
		HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(ctx);
		pref.setVID("1234");
		pref.setVID("5678");
		assertTrue(pref.isNewLogin());
		// Setting the same vid again is not a new login.
		pref.setVID("5678");
		assertFalse(pref.isNewLogin());
	}
}
