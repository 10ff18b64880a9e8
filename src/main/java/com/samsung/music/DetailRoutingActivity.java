/*
 * Forwards a detail request to the screen for its product type, then finishes without showing UI.
 * An action value of 1 always goes to ImplicitIntentHandlerActivity. Otherwise type 2 opens
 * CatalogAlbumActivity, type 3 opens CatalogArtistActivity, and anything else goes to the implicit
 * handler, including a missing type read as -1.
 */
package com.samsung.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.music.catalog.CatalogAlbumActivity;
import com.samsung.music.catalog.CatalogArtistActivity;
import com.sec.everglades.util.DataUtils;

public class DetailRoutingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        IntentHelper.processIntent(this, intent);
        int ptype = DataUtils.normalizeInt(intent.getIntExtra("launch_detail_producttype", -1));
        int action = DataUtils.normalizeInt(intent.getIntExtra("intent_result_detailpage_action", -1));

        Intent newIntent;
        if (action == 1) {
            newIntent = new Intent(this, ImplicitIntentHandlerActivity.class);
        } else {
            switch (ptype) {
                case 2:
                    newIntent = new Intent(this, //
                            CatalogAlbumActivity.class);
                    break;
                case 3:
                    newIntent = new Intent(this, //
                            CatalogArtistActivity.class);
                    break;
                default:
                    newIntent = new Intent(this, ImplicitIntentHandlerActivity.class);
                    break;
            }
        }
        // The action and all extras are copied, so the target sees the same launch_detail values
        // read here.
        newIntent.setAction(intent.getAction());
        newIntent.putExtras(intent.getExtras());
        startActivity(newIntent);
        finish();
    }
}
