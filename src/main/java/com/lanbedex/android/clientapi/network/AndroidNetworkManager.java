/*
 * Tracks Android connectivity and answers NetworkStatus queries. The constructor reads the
 * support_wifi flag, registers for CONNECTIVITY_ACTION broadcasts and seeds wasDisconnected and
 * lastNetworkInfo from the active network. onReceive compares each new active network against
 * those two fields and posts a client message: 46 on a disconnect, 27 on a reconnect and 28 on a
 * switch to or from Wi-Fi. The query methods read the system services on every call, and
 * wifiSupported decides whether Wi-Fi counts for the connection check, the network type and the
 * MAC lookup.
 */
package com.lanbedex.android.clientapi.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanbedex.common.clientapi.ClientConfig;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.network.NetworkStatus;
import com.lanbedex.common.clientapi.util.Logger2;

/**
 * AndroidNetworkManager monitors the android network connectivity status and posts network events,
 * and manages network specific behavior (ie. preferred network).
 */
public class AndroidNetworkManager extends BroadcastReceiver implements NetworkStatus 
{
    /**
     * Read once in the constructor; it defaults to false when the key is absent.
     */
    private final boolean wifiSupported;
    private final Context context;

    /**
     * Set on each disconnect broadcast and cleared by the first connected broadcast after it, so
     * 27 is posted once per reconnection.
     */
    private boolean wasDisconnected;
    /**
     * The previous active network, kept so onReceive can detect a change of network type.
     */
    private NetworkInfo lastNetworkInfo;
    /** whether the last connectivity change was a failover */
    private boolean failover;

    /****************************************************************************************
     * Construct & register a network manager. Whether wifi is supported is read from
     * the client configuration.
     * @param context context required to register for network broadcast events.
     * ***************************************************************************************/
    public AndroidNetworkManager(Context context) {
        this.context = context;
        wifiSupported = ClientConfig.getInstance().getBoolean("support_wifi", false);

        // register a network monitor
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.context.registerReceiver(this, filter);

        // are we connected?
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // if we're not connected, or can't determine state, we're disconnected
        if (ni != null) {
            // A network that is still connecting already counts as connected here.
            wasDisconnected = !ni.isConnectedOrConnecting();
            lastNetworkInfo = ni;
        } else {
            wasDisconnected = true;
            lastNetworkInfo = null;
        }
    }

    /* (non-Javadoc)
     * @see com.lanbedex.common.clientapi.network.NetworkStatus#isCellularAreaAvailable()
     */
    @Override
    public final boolean isCellularAreaAvailable() {
        // With airplane mode on, the method returns false at once.
        boolean airplaneMode = (Settings.System.getInt(context.getContentResolver(), 
                Settings.System.AIRPLANE_MODE_ON, 0) == 1);
        boolean available = false;
        boolean canBeAvail = false;

        if (airplaneMode == false) {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            // Only CDMA phones are polled; every other phone type returns false without waiting.
            if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA){
                canBeAvail = true;
            }
            if(canBeAvail){
                // sleep reaches 150 before the first check, so checks run at 150, 300, ..., 4950:
                // 33 checks with a 150 ms pause after each, blocking the caller for up to about
                // 4.95 s. An interrupt only cuts one pause short, and polling continues.
                for(int sleep  = 0; sleep < 5000; ){
                    sleep = sleep + 150;
                    if (sleep >= 5000) {
                        break;
                    }
                    if(isCellularAreaConnected()){
                        return true;
                    }
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {}
                }
            }
        }
        // Reached only when no check succeeded, so the result is false.
        return available;
    }

    /* (non-Javadoc)
     * @see com.lanbedex.common.clientapi.network.NetworkStatus#isCellularAreaConnected()
     */
    @Override
    public final boolean isCellularAreaConnected() {
        boolean result = false;
        // With Wi-Fi supported, any connected active network counts, Wi-Fi included; otherwise
        // only the telephony data state is used.
        if (wifiSupported) {
            // check the active connection
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if(networkInfo != null){
                result = networkInfo.isConnected();
            }
        } else {
            // Connected when the mobile data state is DATA_CONNECTED.
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            result = (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.lanbedex.common.clientapi.network.NetworkStatus#getActiveNetworkType()
     */
    @Override
    public final int getActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);            
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            // Mobile and WiMAX map to 1, Wi-Fi maps to 2 only when supported, and every other
            // case, including no active network, maps to 0.
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_WIMAX:
                    // MOBILE or WIMAX
                    return 1;
                case ConnectivityManager.TYPE_WIFI:
                    // WIFI
                    return (wifiSupported ? 2 : 0);
                default:
                    Logger2.debug("AndroidNetworkManager", "getActiveNetworkType: unknown network type: "
                            + ni.getType() + " (" + ni.getTypeName() + ")");
            }
        }
        return 0;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);            
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) 
        {
            NetworkInfo info = cm.getActiveNetworkInfo();
            // On a failover broadcast, notify wakes one thread waiting on this object's monitor,
            // if any.
            failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            if (failover)
            {
                synchronized (this) {
                    notify();
                }
            }
            if (info != null)
            {
                    // With no network at construction, the first broadcast sets the baseline so
                    // the type comparison below has a non-null value.
                    if (lastNetworkInfo == null) {
                        lastNetworkInfo = info;
                    }
                    // are we disconnected...
                    if (!info.isConnectedOrConnecting()) {
                        // Only one message is posted per broadcast, checked in this order. For
                        // example, Wi-Fi to mobile while connected passes the first two checks and
                        // posts 28, while mobile to WiMAX posts nothing.
                        ClientMessage.post(46, -1, -1, null, null);
                        wasDisconnected = true;
                    }
                    // or reconnecting...
                    else if (wasDisconnected && info.isConnectedOrConnecting()) {
                        ClientMessage.post(27, -1, -1, null, null);
                        wasDisconnected = false;
                    }
                    // or we switched between different types of networks?
                    else if (info.getType() != lastNetworkInfo.getType() &&
                             (info.getType() == ConnectivityManager.TYPE_WIFI || 
                                 lastNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)) 
                    {
                        // if we switched to/from WIFI, things may be a little more hairy... 
                        ClientMessage.post(28, -1, -1, null, null);
                    }
                    // Updated after every broadcast that has an active network, whichever branch
                    // ran.
                    lastNetworkInfo = info;
            } else {
                // we're disconnected
                ClientMessage.post(46, -1, -1, null, null);
                // A missing active network counts as a disconnect, and 46 is posted again on each
                // such broadcast, even when the manager is already disconnected.
                wasDisconnected = true;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.lanbedex.common.clientapi.network.NetworkStatus#getDeviceMacAddress()
     */
    @Override
    public final String getDeviceMacAddress() {
        // Stays null unless Wi-Fi is supported and the system returns both a WifiManager and its
        // connection info.
        String mac = null;
        if (wifiSupported) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                }
            }
        }
        return mac;
    }
}
