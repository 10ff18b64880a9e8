/*
 * Walks the options menu of Main into its settings, about, help and FAQ screens and checks what
 * each screen shows or stores. `openSettings` and `next` follow each tap to the screen it started
 * by building that screen from the started intent. `tapRow` finds a preference row by its title
 * and clicks it. Each step idles the main looper so that dialogs and stored values are in place
 * before the assertions run.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbedex.android.clientapi.activity.WebViewActivity;
import com.samsung.music.help.CustomerSupportActivity;
import com.samsung.music.help.FaqActivity;
import com.samsung.music.help.HelpActivity;
import com.samsung.music.settings.AutoUpdateSettings;
import com.samsung.music.settings.DownloadSettingsActivity;
import com.samsung.music.settings.NoConnectionSubsciptionActivity;
import com.samsung.music.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The radio version's settings, about, help and FAQ screens, opened from Main's options menu. */
@RunWith(RobolectricTestRunner.class)
public class RadioSettingsTest {
	private Main main;

	@Before
	public void start() {
		// The hub app has to be present before Main starts from the widget.
		StartHost.samsungDeviceWithHubApp(true);
		main = RadioStartTest.startFromWidget();
	}

	/** The screen the last tap started, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next intent the `from` screen started. It fails with a NullPointerException if
		// there is none, or an assertion error if the intent names another class. It then builds
		// that class through setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Taps the row of a settings page whose title is the text. */
	static void tapRow(Activity page, int title) {
		// Scans the adapter rows in order and clicks the first Preference whose title equals the
		// resource text. Rows that are not preferences, such as headers, are skipped. If nothing
		// matches, it throws an AssertionError naming the text.
		ListView list = (ListView) page.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			// `String.valueOf` turns a null title into "null", so a row without a title never
			// matches and never throws.
			if (row instanceof Preference && page.getString(title).equals(String.valueOf(((Preference) row).getTitle()))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// Idling lets the click's dialog or started screen appear before the caller looks
				// for it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + page.getString(title));
	}

	static SettingsActivity openSettings(Main main) {
		shadowOf(main).clickMenuItem(R.id.option_settings);
		return next(main, SettingsActivity.class);
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTermsPageOfTheCatalog() {
		SettingsActivity settings = openSettings(main);
		tapRow(settings, R.string.pref_title_about);
		AboutActivity about = next(settings, AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.current_version)).getText().toString().startsWith("Version "));
		about.launchTerms(null);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The URL may carry an access token query. Everything from "?access_token=" onward is cut,
		// so only the catalog URL plus "about.html" is compared.
		assertEquals(MusicApplication.getInstance().catalogConfig.getCatalogUrl() + "about.html",
				web.getStringExtra("com.lanbedex.android.clientapi.activity.WebViewActivity.url").replaceFirst("\\?access_token=.*", ""));
	}

	@Test
	public void autoUpdateShowsTheHubsChoiceAndStoresAnother() {
		SettingsActivity settings = openSettings(main);
		tapRow(settings, R.string.pref_auto_update_apps);
		AutoUpdateSettings choice = next(settings, AutoUpdateSettings.class);
		// The second button is checked because it reflects the choice the hub already held.
		assertTrue(((android.widget.RadioButton) choice.findViewById(R.id.radiobutton2)).isChecked());
		// The third button stores "autoupdate_always" at once and closes the screen without
		// asking.
		choice.findViewById(R.id.radiobutton3).performClick();
		assertEquals("autoupdate_always", StartHost.HubSettings.autoUpdate);
		assertTrue(choice.isFinishing());

		choice = Robolectric.buildActivity(AutoUpdateSettings.class).setup().get();
		// The first button stores nothing until the confirmation dialog's positive button is
		// pressed.
		choice.findViewById(R.id.radiobutton1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("autoupdate_always", StartHost.HubSettings.autoUpdate);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("autoupdate_disable", StartHost.HubSettings.autoUpdate);
	}

	@Test
	public void theDownloadNetworkIsChosenFromTheList() {
		SettingsActivity settings = openSettings(main);
		tapRow(settings, R.string.download_settings);
		DownloadSettingsActivity downloads = next(settings, DownloadSettingsActivity.class);
		tapRow(downloads, R.string.setting_download_network);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the second network entry; after OK, the Wi-Fi-only flag reads false. The default
		// of true means a missing value would fail the check.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.getSharedPreferences("mSpot", 0).getBoolean("com.lanbedex.common.aria.store.dlnow_wifi_only", true));
	}

	@Test
	public void theSubscriptionPageShowsTheHubUserHasNone() {
		SettingsActivity settings = openSettings(main);
		tapRow(settings, R.string.subscription);
		NoConnectionSubsciptionActivity page = next(settings, NoConnectionSubsciptionActivity.class);
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(page.getString(R.string.subscription_none), ((Preference) list.getAdapter().getItem(0)).getSummary());
	}

	@Test
	public void aFaqQuestionOpensToItsAnswer() {
		shadowOf(main).clickMenuItem(R.id.option_faq);
		FaqActivity faq = next(main, FaqActivity.class);
		ExpandableListView list = (ExpandableListView) faq.findViewById(R.id.listFAQ);
		// The FAQ lists six questions. Expanding question 1 shows its single answer as child 0.
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(1);
		assertEquals(faq.getString(R.string.help_dummy_data_1), list.getExpandableListAdapter().getChild(1, 0));
	}

	@Test
	public void helpsCustomerSupportOpensItsScreen() {
		shadowOf(main).clickMenuItem(R.id.option_help);
		next(main, HelpActivity.class).findViewById(R.id.customer_support_button).performClick();
		// The support screen's intent is read from the application's queue rather than the help
		// screen's.
		Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomerSupportActivity.class.getName(), support.getComponent().getClassName());
		// Building it through setup checks only that the support screen creates and shows without
		// throwing.
		Robolectric.buildActivity(CustomerSupportActivity.class, support).setup();
	}
}
