// Stand-in for the Samsung hub app's sign-in (com.sec.everglades), which no Maven registry serves: the
// radio screens ask the hub to sign the user in to the music service with the hub's account. It answers
// on the main thread: signed in (this device's hub account, a fresh token, no subscription) when the hub
// app is installed and enabled and a country is known (the one the hub gave, else the device's); else
// not signed in.
package com.sec.everglades.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

public class HubSignIn {
	public interface Callback {
		void onSignedIn(String accountId, String userName, String token, String country);

		void onFailed();
	}

	public static void signIn(Context context, String country, final Callback callback) {
		boolean hub;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.sec.everglades", 0);
			hub = info.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			hub = false;
		}
		final String where = country != null && country.length() > 0 ? country : Locale.getDefault().getCountry();
		final boolean signedIn = hub && where.length() > 0;
		final String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) {
					callback.onSignedIn("hub-" + device, "hub-" + device, UUID.randomUUID().toString(), where);
				} else {
					callback.onFailed();
				}
			}
		});
	}
}
