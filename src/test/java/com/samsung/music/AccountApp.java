package com.samsung.music;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Stand-in for the Samsung account app (package com.osp.app.signin), a sign-in service that is not rebuilt: the
 * device holds its account, and it answers a token request by either route the program uses, the
 * REQUEST_ACCESSTOKEN activity (as its result) or the ACCESSTOKEN_V02_REQUEST broadcast (by the
 * ACCESSTOKEN_V02_RESPONSE broadcast), with that account's token. No password is asked.
 */
public class AccountApp extends BroadcastReceiver {
	public static final String ACCOUNT = "user@example.com";

	/** Installs the account app on the device, signed in to its account. */
	public static void install(Application app) {
		PackageInfo account = new PackageInfo();
		account.packageName = "com.osp.app.signin";
		account.applicationInfo = new ApplicationInfo();
		account.applicationInfo.packageName = account.packageName;
		account.applicationInfo.enabled = true;
		shadowOf(app.getPackageManager()).installPackage(account);
		shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, account.packageName));
		InstrumentationRegistry.getInstrumentation().addMonitor(new IntentFilter("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN"),
				new Instrumentation.ActivityResult(Activity.RESULT_OK, token()), true);
		app.registerReceiver(new AccountApp(), new IntentFilter("com.msc.action.ACCESSTOKEN_V02_REQUEST"));
	}

	private static Intent token() {
		return new Intent().putExtra("access_token", "token-" + ACCOUNT);
	}

	@Override
	public void onReceive(Context context, Intent request) {
		context.sendBroadcast(token().setAction("com.msc.action.ACCESSTOKEN_V02_RESPONSE").putExtra("result_code", Activity.RESULT_OK));
	}
}
