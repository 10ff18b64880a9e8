/*
 * Shared constants: a server address, device file paths, XML tag names for parsing the appCheck
 * response, and a duration.
 */
package com.samsung.music.contentProvider;

public class Define {
    
    public static final String NULL_STRING = "";
    
    public static final String STUB_PACKAGE_NAME = "com.samsung.music";
    /**
     * 3*24*60*60*1000 = 259,200,000 ms, or three days. It is computed in int arithmetic and stays
     * within int range.
     */
    public static final long DURATION_DAY = 3 * 24 * 60 * 60 * 1000;
    
    public static final String SERVER_URL= "http://hub.store.example/product/appCheck.as";
    
    public static final String CSC_PATH= "/system/csc/sales_code.dat";
    
    public static final String PD_TEST_PATH= "/sdcard/go_to_andromeda.test";
    
    // appCheck.as 전용  Parsing Tag 
    public static final String PTAG_APPID="appId";
    public static final String PTAG_RESULTCODE="resultCode";
    public static final String PTAG_APPINFO="appInfo";

}
