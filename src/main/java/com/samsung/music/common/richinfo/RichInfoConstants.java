package com.samsung.music.common.richinfo;

public class RichInfoConstants {

    public static final boolean RICH_TEST = false; // for developing test
                                                   // passed

    public static final boolean DEBUG_ON = true; // for developing test mode

    public static final boolean SHOW_XML_PARSING_LOG = false; // for developing
                                                              // test mode

    // rich info package
    public static final String TAG = "RichInfo";

    // control rich information animation page tuner effect
    public static final boolean USE_PAGE_TURN_EFFECT_ANIMATION = false;

    // control rich information data decryption
    public static final boolean USE_DECRYPTION = false;

    // orbit(Metadata Server) Configure Value
    public static final String ORBIT_PARAM_ENCODING = "ASCII";
    public static final String XML_TEXT_ENCODING = "UTF-8";

}
