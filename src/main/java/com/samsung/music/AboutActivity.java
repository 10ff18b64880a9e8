/*
 * Runs the About screen. On creation it sets the title, flips one action-bar option and fills the
 * version label. It suppresses the options menu, and its terms and license handlers open a catalog
 * page through the app's alert helper.
 */
package com.samsung.music;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbedex.common.clientapi.ClientConfig;
import com.samsung.music.view.EvergladesActionBar;

public class AboutActivity extends MusicHubActivity {
    private static final String LOG_TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_title_about);
        EvergladesActionBar actionBar = getEvergladesActionBar();
        if (actionBar != null) {
            // Toggle display option flag 2
            actionBar.setOptions(actionBar.getOptions() ^ 2);
        }
        
        TextView version = (TextView) findViewById(R.id.current_version);
        if (version != null) {
            try {
                // Flag 0 asks for no extra package data. Only versionName is read and put into the
                // version format string.
                String versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
                version.setText(String.format(getString(R.string.version),
                        versionName));

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Coult not find app info");
                // INVISIBLE hides the label but keeps its layout space.
                version.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.about;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
    
    public void update(View v) {
        Toast.makeText(this, "TODO: Update App...", Toast.LENGTH_SHORT).show();
    }

    public void launchTerms(View v) {
        // The alert helper needs an activity to open from. This one is set only when none is
        // registered, so an existing one is kept.
        if (app.alerts.getCurrentActivity() == null)
            app.alerts.setCurrentActivity(this);
        ClientConfig cc = ClientConfig.getInstance();
        app.alerts.openUrl(
                new StringBuilder().append(app.catalog.getCatalogUrl()).append(
                        cc.getString("about_page", null)).toString(), true, true);
    }

    public void launchLicense(View v) {
        if (app.alerts.getCurrentActivity() == null)
            app.alerts.setCurrentActivity(this);
        ClientConfig cc = ClientConfig.getInstance();
        app.alerts.openUrl(
                new StringBuilder().append(app.catalog.getCatalogUrl()).append(
                        cc.getString("about_page", null)).toString(), true, true);
    }

}
