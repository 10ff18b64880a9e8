package com.samsung.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.loader.AlertLoader;
import com.samsung.music.nfc.NfcActivity;
import com.samsung.music.utils.HubUtil;
import com.sec.everglades.util.DataUtils;
import com.sec.everglades.util.HubSignIn;

/**
 * The radio screens' base: it keeps the app's parts (app), tells the navigator which screen is in
 * front, registers a screen that listens for client messages, and runs the sign-in the screens
 * wait for. Each radio screen needs the Samsung hub app (com.sec.everglades); the sign-in goes
 * through it, and its answer comes back as the com.samsung.music.login.finished broadcast.
 */
public abstract class MusicHubBaseActivity extends Activity {
    private static final String LOGIN_FINISHED = "com.samsung.music.login.finished";
    private static boolean forceUpdated;

    protected final MusicApplication app = MusicApplication.getInstance();
    private boolean loginPending;
    private boolean finishOnResume;
    private boolean inForeground;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loginPending) {
                loginPending = false;
                onLoginFinished(intent.getBooleanExtra("result_login_success", false));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.navigator.setCurrentActivity(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        IntentFilter filter = new IntentFilter(LOGIN_FINISHED);
        HubUtil.registerNotExportedReceiver(this, loginReceiver, filter);
        if (shouldRegisterListener() && this instanceof ClientListener) {
            ClientMessage.register((ClientListener) this);
        }
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // S Beam: the playing song, or the playlist shown, goes to the device held against this one
            nfc.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
                @Override
                public NdefMessage createNdefMessage(NfcEvent event) {
                    return NfcActivity.createNdefMessage(app);
                }
            }, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        app.navigator.setCurrentActivity(this);
        if (finishOnResume && !isPrimaryActivity()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        if (this instanceof ClientListener) {
            ClientMessage.unregister((ClientListener) this);
        }
        app.navigator.activityDestroyed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /** Whether the screen's start intent may ask for a sign-in (handleIntent). */
    public boolean shouldHandleIntent() {
        return false;
    }

    /** A primary screen is the one the app shows; the others close when it comes back. */
    public boolean isPrimaryActivity() {
        return true;
    }

    /** Whether a screen that is a ClientListener hears the client messages. */
    protected boolean shouldRegisterListener() {
        return true;
    }

    /** What the intent asks of the sign-in: 1 a sign-in, -1 none. */
    public int getIntentRequestCode(Intent intent) {
        return 1;
    }

    public void setLoginPending(boolean pending) {
        loginPending = pending;
    }

    public final boolean isLoginPending() {
        return loginPending;
    }

    /** A sign-in this screen waited for finished. */
    public void onLoginFinished(boolean successful) {
    }

    /** Signs in as the intent asks, when the screen handles its intents. */
    public final void handleIntent(Intent intent) {
        if (shouldHandleIntent() && intent != null) {
            handleLoginState(getIntentRequestCode(intent), intent);
        }
    }

    /**
     * requestCode 1 (and up) signs in, unless a session is active (then no sign-in is pending); -1
     * asks for none (none is pending either); the hub app signs in with its account, in the country
     * of the hub's launch (or of the device).
     */
    public final void handleLoginState(int requestCode, Intent intent) {
        if (requestCode < 0 || app.account.hasSession()) {
            setLoginPending(false);
            return;
        }
        setLoginPending(true);
        String country = intent != null ? DataUtils.decodeString(intent.getStringExtra("intent_result_countrycode"))
                : null;
        if (country == null || country.length() == 0) {
            country = app.account.getEverglamesCountry();
        }
        HubSignIn.signIn(this, country, new HubSignIn.Callback() {
            @Override
            public void onSignedIn(String accountId, String userName, String token, String country) {
                app.account.signIn(accountId, userName, token, country);
                app.loginComplete = true;
                // the account's alerts come with its sign-in, from the account service: the sign-in is
                // finished once they are in (none when they do not come)
                DataRequests.submit(app.catalogConfig.getAccountUrl() + "account/alerts?user=" + Uri.encode(accountId),
                        new AlertLoader(app) {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                ClientMessage.send(R.message.login_success);
                                sendBroadcast(new Intent(LOGIN_FINISHED).setPackage(getPackageName())
                                        .putExtra("result_login_success", true));
                            }

                            @Override
                            public void fail(Exception e) {
                                onComplete();
                            }
                        }, false);
            }

            @Override
            public void onFailed() {
                app.loginComplete = false;
                sendBroadcast(new Intent(LOGIN_FINISHED).setPackage(getPackageName())
                        .putExtra("result_login_success", false));
            }
        });
    }

    private ApplicationInfo packageInfo(String packageName) {
        try {
            return getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public final boolean isEvergladesInstalled() {
        return packageInfo("com.sec.everglades") != null;
    }

    public final boolean isEvergladesEnabled() {
        ApplicationInfo info = packageInfo("com.sec.everglades");
        return info != null && info.enabled;
    }

    public final boolean isSamsungAppsInstalled() {
        return packageInfo("com.sec.android.app.samsungapps") != null;
    }

    public final boolean isForceUpdated() {
        return forceUpdated;
    }

    public final void markForceUpdated(boolean updated) {
        forceUpdated = updated;
    }

    public final void setFinishOnResume(boolean finish) {
        finishOnResume = finish;
    }

    public final boolean isInForeground() {
        return inForeground;
    }

    /** Opens the hub app's store (all of its stores). */
    public final void launchAllStore() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.sec.everglades");
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** The store entry of the screen: Main opens the hub's stores. */
    protected void openAllStore() {
    }
}
