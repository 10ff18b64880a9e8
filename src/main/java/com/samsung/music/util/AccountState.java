/*
 * Holds the account's sign-in, subscription, country and preference state, reading several values
 * from PreferenceStore in the constructor and writing each change back under the "mSpot" group.
 * The integer subscription state drives the mode queries: states 1 and 3 are active (only in
 * country mode 0), 2 is also allowed, 1 to 3 are paid, and 0 and 4 are free. setSubscriptionState
 * rewrites flags in the app's download queue on each transition and marks a filter level pending.
 * The next setCountryMode call with a mode other than 3 applies and saves that level. signIn and
 * signOut push the account and session state into the ClientApi singleton.
 */
package com.samsung.music.util;

import android.util.Log;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.data.ClientDataStore;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.MusicApplication;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;

public final class AccountState implements ClientApi.Account {
    private final String    logTag = "AccountState";
    /**
     * Static, so shared by every instance; each new AccountState sets it true.
     */
    private static boolean enabled;
    private final MusicApplication app;
    private int             subscriptionState;
    private int             countryMode;
    /**
     * Set when the subscription state changes; cleared once setCountryMode applies filterLevel.
     */
    private boolean         pendingFilter;
    /**
     * Queue filter level chosen by the last paid or unpaid transition; stays 0 until one happens,
     * and a paid-to-paid change keeps the old value.
     */
    private int             filterLevel;
    private boolean         radioAllowed;
    private String          accountId;
    private boolean         recommended;
    private boolean         bio;
    private String          userName;
    public static enum TrialType {NO_TRIAL, TRIAL_30DAY, TRIAL_7DAY}
    private TrialType          trialType  = TrialType.NO_TRIAL;
    private boolean         trialRunning;
    private boolean         signedIn;
    private boolean         subscribed;
    private ArrayList       entitlements;
    private String          appId;
    /**
     * Kept in memory only; signIn sets it and signOut clears it.
     */
    private String          accessToken;

    /**
     * Device models that detectVerizon compares case-insensitively with the device's model.
     */
    private static final String[] verizonModels = { "SCH-I605", "SCH-I545", "SCH-I925", "SCH-I425", "SCH-I435", "SM-N900V"};
    private final boolean   verizonMode;

    public AccountState(MusicApplication app) {
        this.app = app;
        // Defaults when nothing is stored: state 0, radio off, country mode 0, and recommendations
        // and bio on.
        subscriptionState = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.AriaApp.subscription_state", 0);
        radioAllowed  = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.app.radio_allowed", false);
        countryMode  = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.app.country_mode", 0);
        recommended = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.app.recommended", true);
        bio = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.app.bio", true);

        // The device check runs once per instance.
        verizonMode = detectVerizon();
        trialRunning = false;
        AccountState.enabled = true;
        pendingFilter = false;
    }

    public void setTrialType(TrialType type) {
        trialType = type;
    }

    public void setTrialRunning(boolean running) {
        trialRunning = running;
    }

    public boolean isTrialRunning() {
        return trialRunning;
    }

    public TrialType getTrialType() {
        return trialType;
    }

    public boolean isSubscriptionUsable() {
        // Example: with an active session and country mode 0, state 1 is usable with TRIAL_7DAY
        // but not with TRIAL_30DAY; state 3 is never usable.
        return app.session.isActive()
                && countryMode == 0
                && subscriptionState != 3
                && (subscriptionState != 1 || trialType != TrialType.TRIAL_30DAY);
    }

    public boolean setSubscriptionState(int newState) {
        boolean changed = true;
        boolean refresh = false;
        int oldState = subscriptionState;

        // Marked before the comparison, so it happens even when the state is unchanged.
        app.session.setAccountChecked(true);
        if (newState != oldState) {
            pendingFilter = true;
            subscriptionState = newState;
            PreferenceStore.put(
                    "mSpot",
                    "com.lanbedex.common.aria.AriaApp.subscription_state",
                    subscriptionState);

            try {
                int count = 0;
                DownloadQueue downloadQueue = app.downloadQueue;
                // Gaining or losing an active state (e.g. 0 to 1, or 3 to 0) runs the same flag
                // replacement; a change between active states, such as 1 to 3, skips it.
                if (isSubscriptionActive(oldState)
                        && !isSubscriptionActive(newState)) {
                    count = downloadQueue.replaceFlags(16,
                            536870912);
                    if (count > 0) {
                        refresh = true;
                    }
                } else if (
                          !isSubscriptionActive(oldState)
                          && isSubscriptionActive(newState)) {
                    count = downloadQueue.replaceFlags(16,
                            536870912);
                    if (count > 0) {
                        refresh = true;
                    }
                }
               // Losing allowed status, e.g. 2 to 0, moves two more flag groups in the queue.
               if (isSubscriptionAllowed(oldState)
                        && !isSubscriptionAllowed(newState)) {
                    count = downloadQueue.replaceFlags(67108864, 0);
                    refresh |= (count > 0);
                    count = downloadQueue.replaceFlags(1073741824,
                            536870912);
                    refresh |= (count > 0);
                }
                // Leaving the paid states (e.g. 2 to 4) clears flag 64 and sets filterLevel 128;
                // entering them (e.g. 0 to 1) sets 64.
                if (isPaidState(oldState) && !isPaidState(newState)) {
                    count = downloadQueue.clearFlag(64);
                    if (count > 0) {
                        refresh = true;
                    }
                    filterLevel = 128;
                } else if (!isPaidState(oldState) && isPaidState(newState)) {
                    filterLevel = 64;
                }
            } catch (IMusicDb.MusicDbException ex) {
                Log.e(logTag, "setAccountState", ex);
            }

            // One library-changed event covers all the queue updates.
            if (refresh) {
                app.eventNotifier.notifyLibraryChanged();
            }
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean isSubscriptionActive(int state) {
        // Reads the current countryMode, so in any non-zero country mode no transition touches the
        // active-state flags.
        return countryMode == 0
                && (state == 1 || state == 3);
    }

    private boolean isSubscriptionAllowed(int state) {
        return isSubscriptionActive(state)
                || state == 2;
    }

    private boolean isPaidState(int state) {
        switch (state) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public int getSubscriptionState() {
        return subscriptionState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        AccountState.enabled = enabled;
    }

    public int getCountryMode() {
        return countryMode;
    }

    public void setCountryMode(int countryMode) {
        // Country mode 3 forces a level from the state: 0 or 4 gives 256, 1 or 3 gives 64, and 2
        // leaves the queue alone; any pending level waits for a later call with another mode.
        if (countryMode == 3) {
            switch (subscriptionState) {
                case 0:
                case 4:
                    app.downloadQueue.setFilterLevel(256, true);
                    break;
                case 1:
                case 3:
                    app.downloadQueue.setFilterLevel(64, true);
                    break;
            }

        } else {
            // A pending level from setSubscriptionState is applied and saved; otherwise the saved
            // level, 0 if none, is applied again.
            if (pendingFilter) {
                app.downloadQueue.setFilterLevel(filterLevel, true);
                PreferenceStore.put("mSpot",
                        "com.lanbedex.common.aria.app.song_filter_level",
                        filterLevel);
                pendingFilter = false;
            } else {
                app.downloadQueue.setFilterLevel(
                        PreferenceStore.get(
                                "mSpot", "com.lanbedex.common.aria.app.song_filter_level", 0),
                        true);
            }

        }
        // The new mode is stored and saved only after the filter is set.
        this.countryMode = countryMode;
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.app.country_mode",
                this.countryMode);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isRadioAllowed() {
        return radioAllowed;
    }

    public boolean isRadioPlayable() {
        // Unlike isCurrentlySubscribed, this ignores countryMode.
        return radioAllowed
            && (1 == subscriptionState
            || 3 == subscriptionState);
    }

    public void setRadioAllowed(boolean radioAllowed) {
        this.radioAllowed = radioAllowed;
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.app.radio_allowed",
                radioAllowed);
    }

    public boolean isCurrentlySubscribed() {
        return isSubscriptionActive(subscriptionState);
    }

    public boolean isFreeMode() {
        // Any non-zero country mode counts as free.
        return (countryMode != 0
                || subscriptionState == 0 || 4 == subscriptionState);
    }

    public boolean isPaidMode() {
        // Ignores countryMode, so country mode 1 with state 1 is both free and paid.
        return (subscriptionState != 0 && 4 != subscriptionState);
    }

    public boolean hasTrial() {
        return (trialType != null && trialType != TrialType.NO_TRIAL);
    }

    public boolean isVerizon() {
        return verizonMode;
    }

    public boolean isVerizonFree() {
        // True on a listed device model when not in free mode.
        return (!isFreeMode() && verizonMode);
    }

    public boolean isVerizonPaid() {
        // True on a listed device model in free mode.
        return (isFreeMode() && verizonMode);
    }

    private boolean detectVerizon() {
        String deviceModel = ClientDataStore.getDeviceModel();

        boolean verizonMode = false;
        for (String model : verizonModels) {
            // equalsIgnoreCase returns false for a null model, so nothing matches then.
            if (model.equalsIgnoreCase(deviceModel)) {
                verizonMode = true;
                // The first match records the listed spelling of the model and ends the search;
                // with no match the carrier model is not set.
                ClientDataStore.setCarrierModel(model);
                Log.i(logTag, "Set Verizon mode");
                break;
            }
        }

        return verizonMode;
    }

    public void resetState() {
        subscriptionState = 0;
        // Radio is switched on only in memory, so the stored radio flag keeps its old value; trial
        // type, the pending filter and the sign-in fields are left unchanged.
        radioAllowed  = true;
        trialRunning = false;
        countryMode  = 0;
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.app.country_mode", this.countryMode);
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.app.song_filter_level",
                0);
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.AriaApp.subscription_state",
                subscriptionState);
    }

    public String getCountryCode() {
        String countryCode = PreferenceStore.get(
                "mSpot", "com.lanbedex.common.aria.country_code", null);
        // In free mode the account country is skipped even when stored, and the code falls back to
        // getEverglamesCountry, which may return null.
        if (countryCode == null || isFreeMode()) {
            // account country is not usable, fall back to the everglades country
            countryCode = getEverglamesCountry();
            try {
                Character first = countryCode != null
                        && countryCode.length() != 0 ? countryCode.charAt(0) : null;
                // Only the first character is logged; first is null when the fallback is null or
                // empty.
                Log.i(logTag, "everglades country is started with " + first
                        + ", account state - " + subscriptionState);
            } catch (StringIndexOutOfBoundsException ex) {
                Log.e(logTag, "Index Out of Bound Exception ", ex);
            }
        } else {
            // An empty stored account country is returned as it is.
            if (countryCode.length() == 0) {
                Log.i(logTag, "empty account country!! ");
            } else {
                Log.i(logTag, "account country is started with "
                        + countryCode.charAt(0)
                        + ", account state - " + subscriptionState);
            }
        }
        return countryCode;
    }

    public void setEverglamesCountry(String country) {
        Log.i(logTag, "ec:" + country);
        // Saved to preferences and handed to ClientDataStore.
        PreferenceStore.put("mSpot", "com.samsung.music.everglades.country_code", country);
        ClientDataStore.setEvergladesCountry(country);
    }

    public String getEverglamesCountry() {
        return PreferenceStore.get("mSpot", "com.samsung.music.everglades.country_code", null);
    }

    public void setEverglamesAppId(String appId) {
        PreferenceStore.put("mSpot", "com.samsung.music.everglades.app_id", appId);
        this.appId = appId;
    }

    public String getEverglamesAppId() {
        // Loaded from storage once and cached; a missing value stays null and is read again on the
        // next call.
        if (appId == null) {
            appId = PreferenceStore.get("mSpot", "com.samsung.music.everglades.app_id", null);
        }
        return appId;
    }

    public void setAccountCountry(String country) {
        Log.i(logTag, "ac:" + country);
        PreferenceStore.put("mSpot", "com.lanbedex.common.aria.country_code", country);
    }

    public void updateAccount(boolean signedIn, boolean subscribed, String userName, ArrayList entitlements) {
        this.signedIn = signedIn;
        this.userName = userName;
        this.entitlements = entitlements;

        // signedIn, userName and entitlements are always replaced, but listeners are notified only
        // when subscribed flips.
        if (this.subscribed != subscribed) {
            this.subscribed = subscribed;
            app.eventNotifier.notifyAccountChanged(this);
        }
    }

    public ArrayList getEntitlements() {
        return entitlements;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getUserName() {
        return userName;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
        PreferenceStore.put("mSpot",
                "com.lanbedex.common.aria.app.recommended",
                recommended);
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setBio(boolean bio){
        this.bio = bio;
        PreferenceStore.put("mSpot", "com.lanbedex.common.aria.app.bio", bio);
    }

    public boolean isBio(){
        return bio;
    }

    /** A sign-in answered: the account is signed in, with a session, in the country it gave. */
    public void signIn(String accountId, String userName, String token, String country) {
        this.accountId = accountId;
        this.accessToken = token;
        setEverglamesCountry(country);
        // Passing the current subscribed value means this call fires no account-changed event by
        // itself.
        updateAccount(true, subscribed, userName, entitlements);
        ClientApi api = ClientApi.getInstance();
        api.getLocation().setCountry(country);
        // The account is registered before the session is made active.
        api.setAccount(this);
        api.getSession().setActive(true);
    }

    public void signOut() {
        accessToken = null;
        // Clears the user name and entitlements, and notifies listeners if the account was
        // subscribed; accountId is kept.
        updateAccount(false, false, null, null);
        ClientApi api = ClientApi.getInstance();
        api.getSession().setActive(false);
        api.setAccount(null);
        // The next setSubscriptionState marks the account checked again.
        app.session.setAccountChecked(false);
    }

    /** Signed in with an active session. */
    public boolean hasSession() {
        return signedIn && app.session.isActive();
    }

    /** 0 signed in with an active session, 1 signed in without one, 2 signed out. */
    public int getLoginState() {
        return hasSession() ? 0 : signedIn ? 1 : 2;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The query argument that signs a web page in, null when signed out. */
    public String getAccessTokenQuery() {
        return accessToken != null ? "access_token=" + accessToken : null;
    }

    /** When (ms) an offline user is reminded to sign in; 0 for never. */
    public Long getSignInReminderTime() {
        // Defaults to 0 when nothing is stored.
        return Long.valueOf(PreferenceStore.get("mSpot", "com.samsung.music.sign_in_reminder_time", 0L));
    }

    /** Whole catalog songs play (not only previews) with a current subscription. */
    public boolean hasCatalogAccess() {
        return isCurrentlySubscribed();
    }

    public boolean isLimitedAccount() {
        return isFreeMode();
    }

    /** Country mode 3: the store alone serves the account's country. */
    public boolean isStoreOnly() {
        return countryMode == 3;
    }

    /** Country mode 1: the store is off in the account's country. */
    public boolean isStoreDisabled() {
        return countryMode == 1;
    }

    /** Premium (a subscription) is offered to a signed-in account without one, where the store is on. */
    public boolean canUpsell() {
        return signedIn && !isCurrentlySubscribed() && !isStoreDisabled();
    }

    public boolean isPremiumEnabled() {
        return isCurrentlySubscribed();
    }

    public boolean isRadioEnabled() {
        return isRadioAllowed();
    }

    /** A subscription is active now (the player sells a preview's song without one). */
    public boolean isActive() {
        return isCurrentlySubscribed();
    }

}
