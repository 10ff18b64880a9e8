/*
 * Shared constants for the download feature: bundle and intent key names, integer codes for the
 * kind of download operation, format templates for server request paths, playlist image sizes and
 * broadcast action strings. Only static final fields are declared, so callers read them by class
 * name and nothing here holds state or needs calls in any order.
 */
package com.samsung.music.download;

public class DownloadConstants {

    /** type key; the value is one of {@link Types} */
    public static final String TYPE     = "type";

    /** extra keys */
    public static final String MUSIC_DTO = "music_dto";
    public static final String MUSIC_DTO_PREF = "music_dto_pref";
    public static final String MUSIC_DTO_LIST = "music_dto_list";
    /**
     * Progress, speed and pause keys carry the state of a running download, while the two error
     * keys carry a failure's code and text.
     */
    public static final String PROCESS_PROGRESS = "process_progress";
    public static final String PROCESS_SPEED = "process_speed";
    public static final String IS_PAUSED = "is_paused";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_INFO = "error_info";
    /**
     * The from and to keys are the two position values paired with the CHANGE_ORDER type code.
     */
    public static final String CHANGE_ORDER_FROM = "change_order_from";
    public static final String CHANGE_ORDER_TO = "change_order_to";

    /** max thread */
    public static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

    /** Playlist image size */
    public static final int PLAYLIST_IMAGE_SIZE_MIN = 60;
    /**
     * Sizes rise strictly from MIN through HUGE, so callers can compare them in declaration order.
     */
    public static final int PLAYLIST_IMAGE_SIZE_SMALL = 80;
    public static final int PLAYLIST_IMAGE_SIZE_MEDIUM = 110;
    public static final int PLAYLIST_IMAGE_SIZE_LARGE = 215;
    public static final int PLAYLIST_IMAGE_SIZE_HUGE = 600;

    /** URL */
    public static final String SORIBADA_CONNECTION_URL_MP3 = "/mas/download?device=android&vid=%1$s%2$s&deviceId=%3$s&bitRate=%4$s&authKey=%5$s&deviceName=%6$s&countryCode=%7$s&version=%8$s&serviceId=223";
    /**
     * The templates use positional specifiers for String.format with eight arguments. The MP3
     * template puts arguments 1 and 2 side by side in vid, so ("12", "34", ...) gives vid=1234.
     * This template and the DRM one put argument 2 in a separate kid parameter instead.
     */
    public static final String SORIBADA_CONNECTION_URL_MQS = "/mas/downloadMQS?device=android&vid=%1$s&kid=%2$s&deviceId=%3$s&bitRate=%4$s&authKey=%5$s&deviceName=%6$s&countryCode=%7$s&version=%8$s&serviceId=223";
    /**
     * Same argument layout as the MQS template, but on the streaming path with drm=true appended.
     */
    public static final String SORIBADA_CONNECTION_URL_DRM = "/mas/streaming?device=android&vid=%1$s&kid=%2$s&deviceId=%3$s&bitRate=%4$s&authKey=%5$s&deviceName=%6$s&countryCode=%7$s&version=%8$s&serviceId=223&drm=true";
    /**
     * Arguments 1 to 4 are joined by commas into one data value. Country code, vid and authKey
     * come after them as arguments 5 to 7, an order that differs from the download templates.
     */
    public static final String SORIBADA_CONNECTION_URL_STREAM_LOG = "/soribada/settlement/log?device=android&data=%1$s,%2$s,%3$s,%4$s&countryCode=%5$s&vid=%6$s&authKey=%7$s&version=%8$s";

    /** extras */
    public static final String EXTRA_MULTI_IDS = "com.samsung.music.download.extra.multi.ids";
    /**
     * Extra keys carry the package prefix, which keeps them distinct from the short keys above in
     * a shared bundle.
     */
    public static final String EXTRA_SINGLE_ID = "com.samsung.music.download.extra.single.id";
    public static final String EXTRA_TOTAL_COUNT = "com.samsung.music.download.extra.totalcount";
    public static final String EXTRA_DOWNLOADING_COUNT = "com.samsung.music.download.extra.downloadingcount";

    /** actions */
    public static final String ACTION_PURGE_DOWNLOAD_CACHE_ALL = "com.samsung.music.download.action.purge.cache.all";
    public static final String ACTION_PURGE_DOWNLOAD_CACHE_MULTI = "com.samsung.music.download.action.purge.cache.multi";
    public static final String ACTION_PURGE_DOWNLOAD_CACHE_SINGLE = "com.samsung.music.download.action.purge.cache.single";

    /**
     * Broadcast action names follow one pattern: error, success or state, then the event.
     */
    public static final String ACTION_DOWNLOAD_ERROR_MAX_DEVICE = "com.samsung.music.download.action.error.max.device";
    public static final String ACTION_DOWNLOAD_ERROR_EXCEEDED_STORAGE_LIMIT = "com.samsung.music.download.action.error.exceeded.storage.limit";
    public static final String ACTION_DOWNLOAD_ERROR_NETWORK_PROBLEM = "com.samsung.music.download.action.error.network.problem";
    public static final String ACTION_DOWNLOAD_COMPLETED = "com.samsung.music.download.action.action.success.downloadcompleted";
    public static final String ACTION_DOWNLOAD_STATE_PAUSE_DOWNLOADING = "com.samsung.music.download.action.state.pause.downloading";
    public static final String ACTION_DOWNLOAD_STATE_UPDATE_DOWNLOADING = "com.samsung.music.download.action.state.update.downloading";
    public static final String ACTION_DOWNLOAD_STATE_FINISH_DOWNLOADING = "com.samsung.music.download.action.state.finish.downloading";

    /**
     * Types is an inner class, but its fields are compile-time static constants, so code uses them
     * as DownloadConstants.Types.NAME without an instance. Every code is distinct.
     */
    public class Types {
        public static final int PROCESS = 100;

        public static final int COMPLETE = 110;

        public static final int START = 120;

        public static final int PAUSE = 130;

        public static final int ADD = 140;

        public static final int STOP = 150;

        /**
         * 145 sits numerically between ADD and STOP even though it is declared after STOP.
         */
        public static final int ADD_MULTI = 145;

        public static final int ERROR = 160;

        public static final int DELETE = 170;

        public static final int DELETE_DOWNLOADING_TASK = 180;

        public static final int DELETE_DOWNLOADING_TASK_NOTIFICATION = 190;

        public static final int DELETE_ALL_TASK = 200;

        public static final int CONTINUE = 210;

        public static final int CONTINUE_ALL_TASK_NETWORK_ISSUE = 220;

        public static final int CONTINUE_ALL_TASK = 230;

        public static final int CHANGE_ORDER = 240;
        
        /**
         * 245 fills the gap between CHANGE_ORDER and REFRESH_ALL_TASK.
         */
        public static final int CHANGE_STATE = 245;

        public static final int REFRESH_ALL_TASK = 250;

        public static final int PAUSE_ALL_TASK = 260;

        public static final int PAUSE_ALL_TASK_NETWORK_ISSUE = 270;

        public static final int REQUEST_CURRENT_COUNT = 280;

        public static final int PAUSE_ALL_TASK_MAX_DEIVCE = 290;

        /**
         * CONTINUE_ONE and PAUSE_ONE are the single-task counterparts of the all-task continue and
         * pause codes.
         */
        public static final int CONTINUE_ONE = 300;

        public static final int PAUSE_ONE = 310;
    }
}
