/*
 * Holds the string constants used to build HTTP requests to a configuration service and an audio
 * recognition service: base URLs, request paths, form field names, content types and identifier
 * values. It has no methods. Each value is fixed, except DEVICEMODEL, which is computed from the
 * running device when the class is first initialized.
 */
package com.samsung.music.common.richinfo.http;

import android.os.Build;

public class Network {
    private static final String CLASSTAG = Network.class.getSimpleName();
    /**
     * SERVICE and ORBIT_SERVICE hold the same text, "service", so either name yields the same
     * field key.
     */
    public static final String SERVICE = "service";

    public static final String CONFIG_SERVICE = "cn=Config,cn=Samsung,cn=services";
    public static final String VALUE = "value";
    public static final String ELEMENTS = "elements";
    public static final String CURRENT_TIME = "currentTime";
    public static final String CHART = "chart";

    public static final String CONFIG = "config";
    public static final String CRYPT_TOKEN = "YOUR_CRYPT_TOKEN";
    public static final String AMG_ARTWORK_URL = "http://image.allmusic.com/02/";

    /* add for Orbit */
    public static final String APPLICATION_IDENTIFIER = "YOUR_APPLICATION_IDENTIFIER";
    public static final String ORBIT_REQUEST_CONFIG = "orbit/RequestConfig1";
    public static final String ORBIT_REQUEST_RESULTS = "orbit/RequestResults1";

    public static final String ORBIT_TEST_URL = "http://partnertesting-orbit.shazamteam.net/";
    public static final String ORBIT_RELEASE_URL = "http://ssung.meta.shazamid.com/";
    /**
     * The base URLs end with a slash and the request paths such as ORBIT_DO_ROCOGNITION have none,
     * so a plain concatenation gives one separator between them. Pointing this alias at the test
     * base switches every user of ORBIT_URL at once.
     */
    public static final String ORBIT_URL = ORBIT_RELEASE_URL; // Release

    public static final String ORBIT_DO_ROCOGNITION = "orbit/DoRecognition1";
    public static final String REQUEST_CONFIG_1 = "requestConfig1";
    public static final String ORBIT_REQUESTID = "requestId";
    public static final String ORBIT_SAMPLE = "sample";
    public static final String DO_RECOGNITION_1 = "doRecognition1";
    /**
     * ORBIT_CONTENT_TYPE names the multipart form encoding of a whole request, while
     * ORBIT_CONTENT_TYPE2 is the raw binary type, the kind used for a byte part such as an audio
     * sample.
     */
    public static final String ORBIT_CONTENT_TYPE = "multipart/form-data";
    public static final String ORBIT_CONTENT_TYPE2 = "application/octet-stream";
    public static final String ORBIT_CTYPT_TOKEN = "cryptToken";
    public static final String ORBIT_SERVICE = "service";
    public static final String ORBIT_SAMPLE_BYTES = "sampleBytes";
    public static final String ORBIT_TAGDATE = "tagDate";
    public static final String ORBIT_COVERART = "coverartSize";
    public static final String ORBIT_LANGUAGE = "language";
    public static final String ORBIT_AMG_FIELDS = "amgFields";
    public static final String ORBIT_DEVICEID = "deviceId";
    public static final String ORBIT_DEVICEMODEL = "deviceModel";
    /**
     * Evaluated once at class initialization as brand, one space, then model; for example brand
     * "B" and model "M" give "B M".
     */
    public static final String DEVICEMODEL = Build.BRAND + " " + Build.MODEL;
    public static final String ORBIT_TIMEOUT = "timeout";
    public static final String ORBIT_APPLICATION_IDENTIFIER = "applicationIdentifier";
    public static final String UMS_FIND_URL = "http://ums.vendor.example/http_client/find_url.jsp";

}
