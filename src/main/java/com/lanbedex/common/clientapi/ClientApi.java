package com.lanbedex.common.clientapi;

import com.lanbedex.common.clientapi.network.NetworkStatus;
import com.lanbedex.common.clientapi.util.ContentStore;
import com.lanbedex.common.clientapi.util.NetworkClient;
import com.lanbedex.common.clientapi.util.PreferenceStore;

import java.util.UUID;

import javax.microedition.io.file.FileConnection;

/**
 * The client framework's facade: the platform it runs on, the session, the signed-in account and
 * the catalog location. It exists once a platform has been set (AndroidPlatform.init).
 */
public final class ClientApi {

    /** The signed-in account as the app keeps it; the app sets its own with setAccount. */
    public interface Account {
        boolean isSignedIn();

        String getAccountId();
    }

    /** The connection to the service: network reachability, and whether a login made it active. */
    public static final class Session {
        private volatile boolean active;

        /** True while a data network is available. */
        public boolean isConnected() {
            NetworkStatus network = platform.getNetworkStatus();
            return network.isPrimaryNetworkAvailable() || network.isSecondaryNetworkAvailable();
        }

        /** True once a login has finished, until it is ended. */
        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** The country the catalog serves, known once the login reply gave it. */
    public static final class Location {
        private volatile String country;

        public boolean hasLocation() {
            return country != null;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

    public static final class Settings {
        /** An id for this installation, made once and kept; the device id's fallback. */
        public String getClientId() {
            String id = PreferenceStore.get("mSpot", "com.lanbedex.common.clientapi.client_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                PreferenceStore.put("mSpot", "com.lanbedex.common.clientapi.client_id", id);
            }
            return id;
        }
    }

    private static final Account SIGNED_OUT = new Account() {
        @Override
        public boolean isSignedIn() {
            return false;
        }

        @Override
        public String getAccountId() {
            return null;
        }
    };

    private static volatile IPlatform platform;
    private static volatile ClientApi instance;

    private final Session session = new Session();
    private final Location location = new Location();
    private final Settings settings = new Settings();
    private volatile Account account = SIGNED_OUT;
    private ContentStore store;

    private ClientApi() {
    }

    /** Sets the platform; the first call creates the instance, later ones keep its state. */
    public static synchronized void setPlatform(IPlatform newPlatform) {
        platform = newPlatform;
        if (instance == null) {
            instance = new ClientApi();
        }
        synchronized (instance) {
            instance.store = null;
        }
    }

    public static IPlatform getPlatform() {
        return platform;
    }

    /** Null until a platform has been set. */
    public static ClientApi getInstance() {
        return instance;
    }

    public String getTag() {
        return "ClientApi";
    }

    public Session getSession() {
        return session;
    }

    public Location getLocation() {
        return location;
    }

    public Settings getSettings() {
        return settings;
    }

    public Account getAccount() {
        return account;
    }

    /** Null signs out. */
    public void setAccount(Account account) {
        this.account = account != null ? account : SIGNED_OUT;
    }

    public String getAccountId() {
        return account.getAccountId();
    }

    public NetworkClient getNetworkClient() {
        return platform.getNetworkClient();
    }

    /** The one settings store; callers lock it while they have it open. */
    public synchronized ContentStore getContentStore() {
        if (store == null) {
            store = platform.getContentStore();
        }
        return store;
    }

    public FileConnection openFile(String path) {
        return platform.openFile(path);
    }
}
