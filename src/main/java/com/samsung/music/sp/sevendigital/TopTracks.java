/*
 * Builds a new mutable list of three fixed track titles on every call, so callers may change it
 * freely.
 */
package com.samsung.music.sp.sevendigital;

import java.util.ArrayList;

public class TopTracks {
    public static ArrayList<String> getTopTracks() {
        ArrayList<String> list = new ArrayList<String>();

        list.add("track A");
        list.add("track B");
        list.add("track C");

        return list;
    }

}
