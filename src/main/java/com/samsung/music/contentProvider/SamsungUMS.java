/*
 * Decides from a mobile country code whether the music store is offered, then answers follow-up
 * questions about that country. getStoreInfo keeps the first three characters of the given code in
 * the MCC_CODE field and checks them either against the built-in store country list or with an
 * HTTP request whose response is searched for STORE_SUCCESS. getNationDomain,
 * checkFullStreamingCountry and checkStoreCountry all read that stored field, so getStoreInfo must
 * have run with a code of three or more characters first; until then they return "" or false.
 */
package com.samsung.music.contentProvider;

import com.samsung.music.Config;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.util.MobileCountryCode;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SamsungUMS {
    /**
     * Base query; getStoreInfo adds "&imsi=" followed by the three-character code and the literal
     * "etc", e.g. "...&imsi=310etc".
     */
    private final String UMS_URL = "http://ums.vendor.example/http_client/find_url.jsp?pver=1.0&ptype=O";
    /**
     * Written only by getStoreInfo; the other methods turn null into "" before use.
     */
    private String MCC_CODE = "";
    private MobileCountryCode MCC = new MobileCountryCode();

    private static final String STORE_SUCCESS = "SUCCESS";
    
    /**
     * Returns -1 for a null or too-short code or an unsupported store, 0 when the server returns
     * nothing, otherwise the code as an int, e.g. "310260" gives "310" and 310; Integer.parseInt
     * throws NumberFormatException when the three characters are not digits.
     */
    public int getStoreInfo(String NationCode) throws ClientProtocolException, IOException{
        int MCC_CODE_len = 0;
        int storeNationCode = -1;
        StringBuffer samsungURL = new StringBuffer();
        String requestResult;

        if(NationCode != null) {
            MCC_CODE_len = NationCode.length();
        }
        
        // Returns before MCC_CODE is touched, so any code stored by an earlier call stays in
        // place.
        if (MCC_CODE_len < 3) {
            return storeNationCode;
        }
        
        MCC_CODE = NationCode.substring(0, 3);
        
        // Local mode makes no network request; the result depends only on checkStoreCountry's
        // list.
        if (Config.LOCAL_UMS_CHECK) {
            if(this.checkStoreCountry())
                storeNationCode = Integer.parseInt(MCC_CODE);
                
        } else {
            samsungURL.append(UMS_URL);
            samsungURL.append("&imsi=");
            samsungURL.append(MCC_CODE);
            samsungURL.append("etc");           
            
            // GetHttpClient.getContent fetches the response body as a String, which is then
            // searched for STORE_SUCCESS.
            requestResult = GetHttpClient.getContent(samsungURL.toString());
            // Null is reported as 0, separate from -1, so callers can tell a missing response from
            // a refusal.
            if (requestResult == null) {
                // no response from the server
                return 0;
            }
            
            int succNum = requestResult.indexOf(STORE_SUCCESS);
            if (succNum > 0) {
                storeNationCode = Integer.parseInt(MCC_CODE);
                return storeNationCode;
            }
        }
        return storeNationCode;
    }

    /**
     * storeCode is ignored; every code gets the same domain, the store setting.
     */
    public String getStoreDomain(int storeCode) {
        return SevenDigitalConstantElement.STORE_DOMAIN;
    }

    /**
     * Returns "" when no code is stored; otherwise returns whatever MCC.getNCfromMCC gives for the
     * stored code.
     */
    public String getNationDomain() {
        String Nation = "";
               
        if ( MCC_CODE == null) {
            MCC_CODE = "";
        }
        
        if("".equals(MCC_CODE)) {
             return Nation;
        } else {
            Nation = MCC.getNCfromMCC(MCC_CODE);
        }
                
        return Nation;
    }
    
    /**
     * True only when the mapped country is one of these 14 entries, each of which also appears in
     * checkStoreCountry's list; an empty code maps to "", which matches none, so the result is
     * false.
     */
    public Boolean checkFullStreamingCountry() {
        
        String[] FullStreamingCountry = {"GB", "FR", "DE", "IT", "IE", "NL", "AT", "PT", "SE", "FI", "NO", "ES", "BE", "LU"};
        String MccToNation = "";
        
        if ( MCC_CODE == null) { 
            MCC_CODE = ""; 
        }
        
        if("".equals(MCC_CODE)) { 
            MccToNation = "";
        } else {
            MccToNation = MCC.getNCfromMCC(MCC_CODE);
        }
        
        for (int i=0; i<FullStreamingCountry.length; i++) {
            if ( FullStreamingCountry[i].equals(MccToNation) ) 
                return true;
        }
        return false;
    }
    
    public Boolean checkStoreCountry() {
        // 34 two-letter entries; matching uses String.equals, so case must agree exactly with what
        // getNCfromMCC returns.
        String[] StoreCountry = {"AT", "BE", "FI", "FR", "DE", "IE", "IT", "NL", "NO", "PT", "ES", "SE", "CH", "GB", 
                                   "DK", "IS", "LU", "MT", "BG", "CY", "CZ", "EE", "GR", "HU", "LV", "LT", "PL", "RO", 
                                   "SK", "SI", "CA", "US", "SG", "NZ"};
        
        String MccToNation = "";
        
        if ( MCC_CODE == null) { 
            MCC_CODE = ""; 
        }
        
        if("".equals(MCC_CODE)) { 
            MccToNation = "";
        } else {
            MccToNation = MCC.getNCfromMCC(MCC_CODE);
        }
        
        for (int i=0; i<StoreCountry.length; i++) {
            if ( StoreCountry[i].equals(MccToNation)) 
                return true;
        }
        return false;
    }
}
