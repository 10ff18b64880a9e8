/*
 * Holds app-wide constants: the package name, intent extra keys, a folder name, a keyword, a
 * notification id and on/off switches for several GNB items.
 */
package com.samsung.music;

public class Setting {

	public static final String PACKAGE_NAME = "com.samsung.music";

	public static final String INTENT_PUSH_DATA = "INTENT_PUSH_DATA";

    public static final String COMPANY_FOLDER = ".hub_music";

    public static final String COMPANY_KEYWORD = "examplevendor";

    public static final int NOTIFICATION_ID = 2738;

    public static final String INTENT_PUSH_NOON_DATA = "INTENT_PUSH_NOON_DATA";

    /**
     * Declared as boxed Boolean rather than boolean, so conditions unbox them and == compares
     * object references.
     */
    public static final Boolean ADDRESS_BOOK_SAVE = true;

    public static final Boolean NOTIFICATION_FINISH = true;


    public static final String INTENT_SNS_DATA = "INTENT_SNS_DATA";

    public static final Boolean GNB_WHOLE_VISIBLE = true;

    public static final Boolean GNB_MYMENU_VISIBLE = true;

    public static final Boolean GNB_HOME_VISIBLE = true;

    public static final Boolean GNB_ACCREDITATION_VISIBLE = true;

    public static final Boolean GNB_SETTING_VISIBLE = true;

}
