/*
 * Registers itself as the navigator's dismiss listener when created; on dismissal it tells the
 * navigator the upsell was dismissed, then finishes.
 */
package com.samsung.music.nfc;

import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.music.MusicHubBaseActivity;

public class NfcUpsellActivity extends MusicHubBaseActivity implements
        DialogInterface.OnDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.navigator.setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        app.navigator.onUpsellDismissed();
        finish();
    }

}
