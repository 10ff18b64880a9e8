package com.samsung.music.util;

import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.model.AlertItem;

import java.util.ArrayList;

/** The sign-in session with the music service: active once a sign-in finished, until sign-out. */
public class Session {
    private boolean accountChecked;
    /** The service's alerts to show after the sign-in (the LOGIN launch shows them), null for none. */
    public ArrayList<AlertItem> alerts;

    public final boolean isActive() {
        ClientApi api = ClientApi.getInstance();
        return api != null && api.getSession().isActive();
    }

    /** The session ended (signed out of the account): a sign-in comes before the next request. */
    public final void clear() {
        ClientApi api = ClientApi.getInstance();
        if (api != null) {
            api.getSession().setActive(false);
        }
        accountChecked = false;
    }

    /** The account's subscription was read (after a sign-in). */
    public final void setAccountChecked(boolean checked) {
        accountChecked = checked;
    }
}
