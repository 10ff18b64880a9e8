package com.samsung.music;

import android.content.pm.PackageInfo;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The host's part of the start: a Samsung device with the account app installed, as a phone has them. */
public class StartHost {
	public static void samsungDeviceWithAccountApp() {
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
		PackageInfo account = new PackageInfo();
		account.packageName = "com.osp.app.signin";
		account.applicationInfo = new android.content.pm.ApplicationInfo();
		account.applicationInfo.packageName = account.packageName;
		account.applicationInfo.enabled = true;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(account);
	}
}
