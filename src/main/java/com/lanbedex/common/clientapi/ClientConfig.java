/*
 * Builds one lazily made settings object and answers each lookup in order: the system property,
 * then the value loaded from the resource, then the caller's default.
 */
package com.lanbedex.common.clientapi;

import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's read-only settings: the platform resource clientapi.properties, where a system
 * property of the same name overrides each key.
 */
public final class ClientConfig {

    private static ClientConfig instance;
    private final Properties properties = new Properties();

    /**
     * An absent platform or resource leaves the table empty; a read error is logged, not thrown,
     * and the stream is closed either way.
     */
    private ClientConfig() {
        IPlatform platform = ClientApi.getPlatform();
        InputStream in = platform != null ? platform.openResource("clientapi.properties") : null;
        if (in != null) {
            try {
                properties.load(in);
            } catch (IOException e) {
                Logger2.error("ClientConfig", "cannot read clientapi.properties", e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Made once, on the first call; call it only after the platform is set, or the resource's
     * values are never loaded.
     */
    public static synchronized ClientConfig getInstance() {
        if (instance == null) {
            instance = new ClientConfig();
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return System.getProperty(key, properties.getProperty(key, defaultValue));
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only "true" in any case, after trimming, gives true: " TRUE " is true and "yes" is
        // false; an unset key gives the default.
        String value = getString(key, null);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
