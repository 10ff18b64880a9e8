package com.lanbedex.common.clientapi.network;

/** The device's data networks. */
public interface NetworkStatus {

    boolean isCellularAreaAvailable();

    boolean isCellularAreaConnected();

    /** 1 mobile, 2 wifi (when supported), 0 none. */
    int getActiveNetworkType();

    String getDeviceMacAddress();

    /** The mobile network (or, where wifi is supported, any network) is connected. */
    default boolean isPrimaryNetworkAvailable() {
        return isCellularAreaConnected();
    }

    /** Wifi is the active network. */
    default boolean isSecondaryNetworkAvailable() {
        return getActiveNetworkType() == 2;
    }
}
