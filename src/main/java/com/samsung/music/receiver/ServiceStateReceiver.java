/*
 * Works out the device's mobile country code and network code and stores them as strings in
 * ClientDataStore. Each broadcast starts a new thread that runs this receiver's run method, which
 * reads the context saved by onReceive. Codes come first from the SIM operator string. Any part
 * still 0 is then filled from the current network operator, and after that from the resource
 * configuration's mcc and mnc unless both are 0.
 */
package com.samsung.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanbedex.common.clientapi.data.ClientDataStore;

public class ServiceStateReceiver extends BroadcastReceiver implements Runnable {

    /**
     * Written by onReceive and read by run on the worker thread.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        // onReceive returns right after starting the thread; the lookup and the store happen off
        // the calling thread.
        new Thread(this).start();

    }

    @Override
    public void run() {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final Configuration configuration = context.getResources().getConfiguration();

        // get the mcc and mnc from the sim (if present)
        final String simNetworkOperator = manager.getSimOperator();

        // 0 means "not known yet" in every step below.
        int mobileCountryCode = 0;
        int mobileNetworkCode = 0;

        try {
            final int simNetworkOperatorLength = simNetworkOperator.length();
            if (simNetworkOperatorLength > 0) {
                // The first three characters give the mcc and the rest the mnc, so "12345" gives
                // mcc 123 and mnc 45; a string of three or fewer characters gives only an mcc.
                mobileCountryCode = Integer.parseInt(simNetworkOperator.substring(0,
                        simNetworkOperatorLength < 3 ? simNetworkOperatorLength : 3));
                if (simNetworkOperatorLength > 3) {
                    mobileNetworkCode = Integer.parseInt(simNetworkOperator.substring(3));
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("ServiceStateReceiver", "", e);
        } catch (NumberFormatException e) {
            // If the mcc part is not numeric, both codes stay 0; if only the mnc part fails, the
            // mcc already parsed is kept.
            Log.e("ServiceStateReceiver", "unable to parse sim operator", e);
        }

        // if no mcc/mnc from sim, try current network
        final String networkOperator = manager.getNetworkOperator();
        try {
            if (networkOperator != null) {
                final int networkOperatorLength = networkOperator.length();

                // SIM values win and the network operator only fills gaps; an empty network string
                // makes parseInt throw, which is logged below.
                if (mobileCountryCode == 0) {
                    mobileCountryCode = Integer.parseInt(networkOperator.substring(0,
                            networkOperatorLength < 3 ? networkOperatorLength : 3));
                }

                if (networkOperatorLength > 3) {
                    if (mobileNetworkCode == 0) {
                        mobileNetworkCode = Integer.parseInt(networkOperator.substring(3));
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("ServiceStateReceiver", "", e);
        } catch (NumberFormatException e) {
            Log.e("ServiceStateReceiver", "unable to parse network operator", e);
        }

        // A configuration with both values 0 is treated as unset; otherwise it fills whichever
        // code is still 0.
        if (!(configuration.mcc == 0 && configuration.mnc == 0)) {
            if (mobileCountryCode == 0) {
                mobileCountryCode = configuration.mcc;
            }
            if (mobileNetworkCode == 0) {
                mobileNetworkCode = configuration.mnc;
            }
        }

        final String newCodes = mobileCountryCode + "_" + mobileNetworkCode;

        // Both codes are stored even when one or both remain 0.
        ClientDataStore.setNetworkCodes(Integer.toString(mobileCountryCode), Integer.toString(mobileNetworkCode));
    }
}
