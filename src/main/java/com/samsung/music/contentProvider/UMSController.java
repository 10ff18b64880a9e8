/*
 * Looks up the store for a mobile country code and writes the result into the shared static fields
 * HTTP_DOMAIN, COUNTRY and SHOP_ID of the store-constants class, so later store requests can read
 * them from there. Both public methods follow the same steps. Each asks a new lookup helper for a
 * store code, and if that code is positive, it fetches the store domain and the nation code and
 * then maps the nation code to a shop ID. They differ only in where the code comes from: a
 * caller-supplied string, or the SIM operator string from TelephonyManager. Network errors from
 * the helper propagate as ClientProtocolException or IOException.
 */
package com.samsung.music.contentProvider;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UMSController {
    /**
     * Static, so the last code used by either method is shared by all instances.
     */
    private static String MOBILE_COUNTRY_CODE = "";
    /**
     * Set only by getUMS; getUMSfromMCC never touches it.
     */
    private TelephonyManager tm = null;

    /**
     * Returns true only when the store code is positive and the nation code is non-empty, and
     * false in every other case. A false result can still leave the static fields partly updated,
     * because HTTP_DOMAIN and COUNTRY are assigned before the empty check.
     */
    public boolean getUMSfromMCC(String mcc) throws ClientProtocolException, IOException {
        boolean retSetStore = false;
        MOBILE_COUNTRY_CODE = mcc;
        SamsungUMS samsungUMS = new SamsungUMS();

        int storeCode = samsungUMS.getStoreInfo(MOBILE_COUNTRY_CODE);
        // A store code of zero or less leaves all the constants unchanged.
        if (storeCode > 0) {
            SevenDigitalConstantElement.HTTP_DOMAIN = samsungUMS.getStoreDomain(storeCode);
            SevenDigitalConstantElement.COUNTRY = samsungUMS.getNationDomain();
            // An empty nation code counts as failure even though the domain has already been
            // stored.
            if (!SevenDigitalConstantElement.COUNTRY.equals("")) {
                retSetStore = true;

                // Each listed two-letter code maps to a fixed shop ID string, for example "GB"
                // gives "34" and "US" gives "480". Any code that is not listed, such as "JP",
                // falls through to "481". The same table is repeated in getUMS, so a change here
                // has to be made there too.
                if (SevenDigitalConstantElement.COUNTRY.equals("AT")) {
                    SevenDigitalConstantElement.SHOP_ID = "268";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("BE")) {
                    SevenDigitalConstantElement.SHOP_ID = "1104";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("CA")) {
                    SevenDigitalConstantElement.SHOP_ID = "1069";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("CH")) {
                    SevenDigitalConstantElement.SHOP_ID = "1105";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("DE")) {
                    SevenDigitalConstantElement.SHOP_ID = "265";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("ES")) {
                    SevenDigitalConstantElement.SHOP_ID = "827";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("FI")) {
                    SevenDigitalConstantElement.SHOP_ID = "1151";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("FR")) {
                    SevenDigitalConstantElement.SHOP_ID = "826";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("GB")) {
                    SevenDigitalConstantElement.SHOP_ID = "34";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("IE")) {
                    SevenDigitalConstantElement.SHOP_ID = "656";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("IT")) {
                    SevenDigitalConstantElement.SHOP_ID = "820";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("NL")) {
                    SevenDigitalConstantElement.SHOP_ID = "1102";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("NO")) {
                    SevenDigitalConstantElement.SHOP_ID = "1152";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("PT")) {
                    SevenDigitalConstantElement.SHOP_ID = "1018";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("SE")) {
                    SevenDigitalConstantElement.SHOP_ID = "1153";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("US")) {
                    SevenDigitalConstantElement.SHOP_ID = "480";
                } else {
                    SevenDigitalConstantElement.SHOP_ID = "481";
                }
            }
        }
        return retSetStore;
    }

    /**
     * Same lookup as getUMSfromMCC, but the code comes from TelephonyManager.getSimOperator()
     * rather than from the caller.
     */
    @Deprecated
    public boolean getUMS(Context context) throws ClientProtocolException, IOException {
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        MOBILE_COUNTRY_CODE = tm.getSimOperator();
        boolean retSetStore = false;
        SamsungUMS samsungUMS = new SamsungUMS();

        int storeCode = samsungUMS.getStoreInfo(MOBILE_COUNTRY_CODE);
        if (storeCode > 0) {
            SevenDigitalConstantElement.HTTP_DOMAIN = samsungUMS.getStoreDomain(storeCode);
            SevenDigitalConstantElement.COUNTRY = samsungUMS.getNationDomain();
            // Here the empty case sets false explicitly, with the same result as in the other
            // method.
            if (SevenDigitalConstantElement.COUNTRY.equals("")) {
                retSetStore = false;
            }

            else {
                retSetStore = true;

                if (SevenDigitalConstantElement.COUNTRY.equals("AT")) {
                    SevenDigitalConstantElement.SHOP_ID = "268";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("BE")) {
                    SevenDigitalConstantElement.SHOP_ID = "1104";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("CA")) {
                    SevenDigitalConstantElement.SHOP_ID = "1069";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("CH")) {
                    SevenDigitalConstantElement.SHOP_ID = "1105";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("DE")) {
                    SevenDigitalConstantElement.SHOP_ID = "265";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("ES")) {
                    SevenDigitalConstantElement.SHOP_ID = "827";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("FI")) {
                    SevenDigitalConstantElement.SHOP_ID = "1151";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("FR")) {
                    SevenDigitalConstantElement.SHOP_ID = "826";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("GB")) {
                    SevenDigitalConstantElement.SHOP_ID = "34";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("IE")) {
                    SevenDigitalConstantElement.SHOP_ID = "656";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("IT")) {
                    SevenDigitalConstantElement.SHOP_ID = "820";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("NL")) {
                    SevenDigitalConstantElement.SHOP_ID = "1102";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("NO")) {
                    SevenDigitalConstantElement.SHOP_ID = "1152";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("PT")) {
                    SevenDigitalConstantElement.SHOP_ID = "1018";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("SE")) {
                    SevenDigitalConstantElement.SHOP_ID = "1153";
                } else if (SevenDigitalConstantElement.COUNTRY.equals("US")) {
                    SevenDigitalConstantElement.SHOP_ID = "480";
                } else {
                    SevenDigitalConstantElement.SHOP_ID = "481";
                }
            }
        }
        return retSetStore;
    }
}
