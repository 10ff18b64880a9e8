/*
 * Builds one genre group from JSON: a title, a genre type passed in by the caller, and a list of
 * genres read from an array whose key the caller chooses. The selection flag does not come from
 * the JSON and changes only through setSelect.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 장르 그룹 Item
 */
public class MusicCategoryGroupEntry {

    private static final String TITLE = "Title";
    private static final String CODE = "Code";
    private static final String NAME = "Name";

    private String title = null;
    private String genreType = null;
    private boolean isSelect = false;
    private ArrayList<GenreEntry> genreEntries = null; // 장르

    public MusicCategoryGroupEntry() {
    }

    /**
     * title becomes "" if Title is missing. genreEntries stays null when no array exists under
     * type, but becomes an empty list when the array is present with no items, so callers must
     * handle both cases. Each element is cast to JSONObject, and its Code and Name become the
     * genre's code and text; for example {"Code":"A","Name":"B"} yields code A and text B.
     */
    public MusicCategoryGroupEntry(JSONObject jsonObject, String type, String genreType) {

        this.title = jsonObject.optString(TITLE);
        this.genreType = genreType;
        JSONArray genreArray = jsonObject
                .optJSONArray(type);
        if (genreArray != null) {
            genreEntries = new ArrayList<GenreEntry>();

            for (int i = 0; i < genreArray.length(); i++) {
                JSONObject object = (JSONObject) genreArray.opt(i);
                GenreEntry genreEntry = new GenreEntry();
                genreEntry.setCode(object.optString(CODE));
                genreEntry.setText(object.optString(NAME));
                genreEntries.add(genreEntry);
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<GenreEntry> getGenreEntries() {
        return genreEntries;
    }

    public void setGenreEntries(ArrayList<GenreEntry> genreEntries) {
        this.genreEntries = genreEntries;
    }

    public String getGenreType() {
        return genreType;
    }

    public void setGenreType(String genreType) {
        this.genreType = genreType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
