package com.sec.msc.android.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps mobile country codes (ITU-T E.212, the first three digits of the SIM operator) to ISO 3166
 * country codes and back.
 */
public class MobileCountryCode
{
    private static final String[][] TABLE = {
        {"202", "GR"}, {"204", "NL"}, {"206", "BE"}, {"208", "FR"}, {"212", "MC"}, {"214", "ES"},
        {"216", "HU"}, {"219", "HR"}, {"220", "RS"}, {"222", "IT"}, {"226", "RO"}, {"228", "CH"},
        {"230", "CZ"}, {"231", "SK"}, {"232", "AT"}, {"234", "GB"}, {"235", "GB"}, {"238", "DK"},
        {"240", "SE"}, {"242", "NO"}, {"244", "FI"}, {"246", "LT"}, {"247", "LV"}, {"248", "EE"},
        {"250", "RU"}, {"255", "UA"}, {"260", "PL"}, {"262", "DE"}, {"268", "PT"}, {"270", "LU"},
        {"272", "IE"}, {"274", "IS"}, {"278", "MT"}, {"280", "CY"}, {"284", "BG"}, {"286", "TR"},
        {"293", "SI"}, {"302", "CA"}, {"310", "US"}, {"311", "US"}, {"312", "US"}, {"313", "US"},
        {"316", "US"}, {"334", "MX"}, {"404", "IN"}, {"405", "IN"}, {"440", "JP"}, {"450", "KR"},
        {"460", "CN"}, {"505", "AU"}, {"525", "SG"}, {"530", "NZ"}, {"655", "ZA"}, {"724", "BR"},
    };

    private static final Map<String, String> MCC_TO_NC = new HashMap<String, String>();
    private static final Map<String, String> NC_TO_MCC = new HashMap<String, String>();

    static {
        for (String[] row : TABLE) {
            MCC_TO_NC.put(row[0], row[1]);
            if (!NC_TO_MCC.containsKey(row[1])) {
                NC_TO_MCC.put(row[1], row[0]);
            }
        }
    }

    /** Country code for an MCC (an operator string MCC+MNC works too), or "" when unknown. */
    public String getNCfromMCC(String mcc)
    {
        if (mcc == null || mcc.length() < 3) {
            return "";
        }
        String nc = MCC_TO_NC.get(mcc.substring(0, 3));
        return nc == null ? "" : nc;
    }

    /** MCC for a country code such as "GB", or "" when unknown. */
    public String getMCCfromNC(String nc)
    {
        if (nc == null) {
            return "";
        }
        String mcc = NC_TO_MCC.get(nc.toUpperCase(java.util.Locale.US));
        return mcc == null ? "" : mcc;
    }
}
