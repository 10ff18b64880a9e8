/*
 * Maps a genre name to an EQ mode number and defines effect flag bits and preset numbers.
 * getEqDefined fills mGenreEqMap from two parallel arrays on its first call, then looks the genre
 * up by exact string. If the genre is not found, it returns 0.
 */
package com.samsung.music.common.utils;

import com.sec.msc.android.common.log.SLog;

import java.util.HashMap;

public class SoundAliveUtil {

    /**
     * Each flag is a distinct single bit, so flags combine with bitwise OR; for example
     * SA_SET_PRESET | SA_SET_SPEED is 0x41.
     */
    public final static int SA_SET_PRESET = 0x00000001;
    public final static int SA_SET_USEREQ_DATA = 0x00000002;
    public final static int SA_SET_VISUALIZATION = 0x00000004;
    public final static int SA_GET_VISUALIZATION_DATA = 0x00000008;
    public final static int SA_SET_PUMP = 0x00000010;
    public final static int SA_GET_PUMP_DATA = 0x00000020;
    public final static int SA_SET_SPEED = 0x00000040;

    public final static int SA_SET_EXTENDED_PARAM = 0x00000080;

    public static final int SOUNDALIVE_PRESET_AUTO = -1;
    public static final int SOUNDALIVE_PRESET_NORMAL = 0;
    public static final int SOUNDALIVE_PRESET_POP = 1;
    public static final int SOUNDALIVE_PRESET_ROCK = 2;
    public static final int SOUNDALIVE_PRESET_DANCE = 3;
    public static final int SOUNDALIVE_PRESET_JAZZ = 4;
    public static final int SOUNDALIVE_PRESET_CLASSIC = 5;
    public static final int SOUNDALIVE_PRESET_VOCAL = 6;
    public static final int SOUNDALIVE_PRESET_BASS_BOOST = 7;
    public static final int SOUNDALIVE_PRESET_TREBLE_BOOST = 8;

    public static final int SOUNDALIVE_PRESET_MTHEATER = 9;
    public static final int SOUNDALIVE_PRESET_EXTERNALIZATION = 10;
    public static final int SOUNDALIVE_PRESET_CAFE = 11;
    public static final int SOUNDALIVE_PRESET_CONCERT_HALL = 12;
    public static final int SOUNDALIVE_PRESET_USER = 13;
    public static final int SOUNDALIVE_PRESET_VOICE = 14;
    public static final int SOUNDALIVE_PRESET_MOVIE = 15;
    public static final int SOUNDALIVE_PRESET_VIRT51 = 16;

    /**
     * This map is public and starts empty; it is filled only when getEqDefined first finds it
     * empty.
     */
    public static final HashMap<String, Integer> mGenreEqMap = new HashMap<String, Integer>();
    public static int autoeq_genre = 0;

    /**
     * This array and ID3_TO_DEFINED_EQ are paired by index, 27 entries each; for example "Jazz" at
     * index 13 pairs with 4 and "Rock" at index 22 with 2.
     */
    private static String[] ID3_GENRES = { "Alternative/Indie", "Blues", "Children's", "Classical",
            "ComedySpoken", "Country", "Dance", "Easy Listening", "Electronic", "Folk",
            "Religious", "House", "Holiday", "Jazz", "Latin", "Others", "Soundtrack", "New Age",
            "Pop", "R&B/Soul", "Rap/Hip Hop", "Reggae", "Rock", "Trance", "Unknown", "Vocal",
            "World" };

    /**
     * EQ mode for each entry of ID3_GENRES, by index.
     */
    private static int[] ID3_TO_DEFINED_EQ = { 2, 4, 1, 5, 1, 1, 3, 1, 3, 2, 1, 3, 1, 4, 3, 1, 5,
            5, 1, 1, 3, 1, 2, 3, 1, 1, 1 };

    private static void initGenreHashMap() {
        // The loop bound comes from ID3_GENRES alone, so the EQ array must be at least as long, or
        // the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ID3_GENRES.length; i++) {
            mGenreEqMap.put(ID3_GENRES[i], ID3_TO_DEFINED_EQ[i]);
        }
    }

    public static int getEqDefined(String strGenre) {
        if (mGenreEqMap.isEmpty()) {
            initGenreHashMap();
        }
        int r2VsMode = 0;
        // Matching is exact and case-sensitive, so "jazz" or a null genre is not found and yields
        // 0.
        if (mGenreEqMap.containsKey(strGenre)) {
            r2VsMode = (mGenreEqMap.get(strGenre)).intValue();
        }
        // The message is formatted only when logging is enabled.
        if (SLog.enabled) {
            SLog.d(String.format("getEqDefined : Genre[%s] return r2VsMode[%d]", strGenre, r2VsMode));
        }
        return r2VsMode;

    }

}
