/*
 * Stores, in the activity's private preferences, whether the disclaimer was accepted, together
 * with the time of the save. The answer counts for 90 days from that save.
 */
package com.samsung.music.contentProvider;

import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;

public class DisclaimerController {
    private static final String CHK_CLAIMER = "chk_claimer";
    private final String CHK_EXPIRATION_DATE = "chk_date";
    /**
     * 90L keeps the product in long, because 7,776,000,000 ms would overflow int.
     */
    private final Long EXPIRATION_DURATION = 90L * 24 * 60 * 60 * 1000;
    
    public void saveChkDisclaimer(TabActivity this_activity, boolean chk_disclaimer){
        SharedPreferences shared_pref = this_activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = shared_pref.edit();
        pref_editor.putBoolean(CHK_CLAIMER, chk_disclaimer);
        // Every save, including a false one, restarts the 90-day window.
        pref_editor.putLong(CHK_EXPIRATION_DATE, System.currentTimeMillis());
        pref_editor.commit();
        
    }
    public boolean readChkDisclaimer(TabActivity this_activity){
        SharedPreferences shared_pref = this_activity.getPreferences(Context.MODE_PRIVATE);
        boolean result =false;
        
        Long last_agreement = shared_pref.getLong(CHK_EXPIRATION_DATE, 0);
        Long cur_milli = System.currentTimeMillis();
        // With no stored timestamp, the default 0 makes the gap exceed the window, so the first
        // read saves false and returns false. A read after expiry likewise resets to false.
        if (cur_milli - last_agreement >= EXPIRATION_DURATION){
            saveChkDisclaimer(this_activity, false);
        } else {
            result = shared_pref.getBoolean(CHK_CLAIMER, false);
        }
        return result;
    }
 
}
