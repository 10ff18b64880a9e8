/*
 * Shows a dialog-styled screen for choosing one of three auto-update modes. onCreate reads the
 * current mode from a content provider and checks the matching radio button. It also sizes the
 * dialog from the screen width and orientation. Each row handler checks its own button, writes the
 * chosen mode back through the provider by encoding it in the URI path, and closes the activity.
 * Only the first (disable) row asks for confirmation, and only that row refreshes the summary of
 * SettingsFragment.autoUpdatePreference.
 */
package com.samsung.music.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.List;

import com.samsung.music.MusicApplication;
import com.samsung.music.R;

public class AutoUpdateSettings extends Activity {

    /**
     * Exactly one of these is kept checked; index 0, 1 and 2 map to disable, Wi-Fi only and
     * always.
     */
    RadioButton firstRadioButton, secondRadioButton, thirdRadioButton;

    ContentResolver contentResolver;

    /**
     * Holds the last mode string written. After a failed write it is reset to the disable string,
     * but the provider is not written again.
     */
    String autoUpdateValue = "autoupdate_disable";

    /**
     * 0 = disabled, 1 = Wi-Fi only, 2 = always, derived from the provider's answer in onCreate.
     */
    private int selectedIndex = 0;

    int summaryResId = R.string.pref_auto_update_apps_disabled;

    /**
     * Reused for two things: first the URI returned by the read in onCreate, then the update URI
     * built by the row handlers.
     */
    Uri settingsUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_update);

        firstRadioButton = (RadioButton) findViewById(R.id.radiobutton1);
        secondRadioButton = (RadioButton) findViewById(R.id.radiobutton2);
        thirdRadioButton = (RadioButton) findViewById(R.id.radiobutton3);

        // initialize autoupdate setting
        contentResolver = getContentResolver();
        contentResolver = getContentResolver();
        // The current mode is read by inserting empty values; the provider answers with a URI
        // whose path carries the mode string.
        settingsUri = contentResolver.insert(Uri
                .parse("content://samsunghub/getauto/"), new ContentValues());

        List<String> pathsegs = settingsUri.getPathSegments();
        // Index 1 is the second path segment, which holds the mode string.
        String firstSeg = pathsegs.get(1);

        selectedIndex = 0;
        // Any string other than the two known modes, including an unknown one, falls back to index
        // 0 (disabled).
        if (firstSeg.equals("autoupdate_wifionly")) {
            selectedIndex = 1;
        } else if (firstSeg.equals("autoupdate_always")) {
            selectedIndex = 2;
        }

        if (selectedIndex == 0) {
            firstRadioButton.setChecked(true);
            secondRadioButton.setChecked(false);
            thirdRadioButton.setChecked(false);
        } else if (selectedIndex == 1) {
            firstRadioButton.setChecked(false);
            secondRadioButton.setChecked(true);
            thirdRadioButton.setChecked(false);
        } else if (selectedIndex == 2) {
            firstRadioButton.setChecked(false);
            secondRadioButton.setChecked(false);
            thirdRadioButton.setChecked(true);
        }

        // set size for the dialog box
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int dialogWidth;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.auto_update);

        // Orientation comes from the activity the application's activityHolder reports as current,
        // not from this activity's own resources.
        int orientation = MusicApplication.getInstance().activityHolder
                .getCurrentActivity().getResources().getConfiguration().orientation;

        int landscapeWidth = getResources().getInteger(R.integer.auto_update_landscape_width);

        int portraitWidth = getResources().getInteger(R.integer.auto_update_portrait_width);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The resource integer is a percentage cut from the screen width. The multiplication
            // runs before the integer division: with width 1080 and 10, this gives 1080 -
            // 10800/100 = 972 pixels. The height wraps the content.
            dialogWidth = width - (landscapeWidth * width / 100);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth,
                    LayoutParams.WRAP_CONTENT));
        } else {
            dialogWidth = width - (portraitWidth * width / 100);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth,
                    LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Turning auto-update off goes through a confirmation dialog. Only the OK button writes the
     * disable mode to the provider and updates the summary on the settings screen.
     */
    public void firstRow(View v) {
        firstRadioButton.setChecked(true);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(false);

        try {
            // The dialog is built on the holder's current activity, not on this one.
            new AlertDialog.Builder(MusicApplication.getInstance().activityHolder.getCurrentActivity())
                    .setTitle(R.string.pref_auto_update_apps_disabled_pop_title)
                    .setMessage(R.string.pref_auto_update_apps_disabled_pop_message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        autoUpdateValue = "autoupdate_disable";
                                        // Writes the mode by putting it as the last path segment;
                                        // the ContentValues passed to update are empty.
                                        settingsUri = Uri
                                                .parse("content://samsunghub/updateauto/"
                                                        + autoUpdateValue);
                                        contentResolver.update(settingsUri, new ContentValues(),
                                                null, null);
                                        summaryResId = R.string.pref_auto_update_apps_disabled;
                                        SettingsFragment.autoUpdatePreference
                                                .setSummary(summaryResId);

                                    } catch (Exception e) {
                                        autoUpdateValue = "autoupdate_disable";
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the activity; nothing is written.
                                    finish();
                                }
                            }).show();
        } catch (Exception e) {
            autoUpdateValue = "autoupdate_disable";
            e.printStackTrace();
        }
        // This runs as soon as show() returns, without waiting for the user to press OK or Cancel.
        finish();
    }

    /**
     * Writes the Wi-Fi-only mode at once, with no confirmation and no summary update.
     */
    public void secondRow(View v) {
        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(true);
        thirdRadioButton.setChecked(false);
        try {
            autoUpdateValue = "autoupdate_wifionly";
            settingsUri = Uri.parse("content://samsunghub/updateauto/" + autoUpdateValue);
            contentResolver.update(settingsUri, new ContentValues(), null, null);
        } catch (Exception e) {
            autoUpdateValue = "autoupdate_disable";
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Writes the always mode at once, with no confirmation and no summary update.
     */
    public void thirdRow(View v) {

        firstRadioButton.setChecked(false);
        secondRadioButton.setChecked(false);
        thirdRadioButton.setChecked(true);
        try {
            autoUpdateValue = "autoupdate_always";
            settingsUri = Uri.parse("content://samsunghub/updateauto/" + autoUpdateValue);
            contentResolver.update(settingsUri, new ContentValues(), null, null);
        } catch (Exception e) {
            autoUpdateValue = "autoupdate_disable";
            e.printStackTrace();
        }
        finish();

    }

    /**
     * Closes without writing any mode.
     */
    public void cancel(View v) {
        finish();
    }

}
