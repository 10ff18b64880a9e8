/*
 * Turns the launch-player broadcast into an activity start for the detail action. It carries over
 * the indexer, product id, product type, origin and, when present, the country code. Without a
 * country code it first broadcasts a login-finished result marked unsuccessful, then still starts
 * the detail activity. Any other action is ignored.
 */
package com.samsung.music.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EvergladesBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        if ("com.sec.everglades.music.launch.player".equals(action)) {

            final int indexer = intent.getIntExtra("intent_result_indexer", -1);
            final String productId = intent.getStringExtra("launch_player_productid");
            // Defaults when extras are absent: indexer -1, product type 1 and origin 1121.
            final int productType = intent.getIntExtra("launch_detail_producttype", 1);
            final String countryCode = intent.getStringExtra("intent_result_countrycode");
            final int fromWhere = intent.getIntExtra("from_where", 1121);

            final Intent newIntent = new Intent("com.sec.everglades.music.launch.detail");
            newIntent.putExtra("intent_result_indexer", indexer);
            newIntent.putExtra("launch_detail_producttype", productType);
            // The product id is read under the player key and written under the detail key.
            newIntent.putExtra("launch_detail_productid", productId);
            newIntent.putExtra("from_where", fromWhere);
            // NEW_TASK is needed because the start comes from a receiver's context, not from an
            // activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // An empty string counts as missing, so the country code extra is then left off the
            // new intent.
            if (countryCode == null || countryCode.length() == 0) {

                Log.i("EvergladesBroadcastReceiver", "no country code is there in intent");

                final Intent resultIntent = new Intent();
                resultIntent.setAction("com.samsung.music.login.finished");
                resultIntent.putExtra("result_login_success", false);
                context.sendBroadcast(resultIntent);
            }
            else {
                newIntent.putExtra("intent_result_countrycode", countryCode);
            }

            try {
                // If nothing handles the detail action, the failure is only printed and the
                // receiver returns normally.
                context.startActivity(newIntent);
            }
            catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }
}
