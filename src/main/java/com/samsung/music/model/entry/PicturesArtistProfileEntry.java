/*
 * Builds a list of PicturesExistCheckEntry objects from a JSON array of artist pictures, with the
 * profile flag set on each.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesArtistProfileEntry {
	
	private ArrayList<PicturesExistCheckEntry> artistProfileEntry = new ArrayList<PicturesExistCheckEntry>();

	public PicturesArtistProfileEntry() {
	}

	public PicturesArtistProfileEntry(JSONArray picturesJsonarray, JSONObject imageHostObject) {
		// An element that is not a JSON object makes getJSONObject throw; that element is skipped
		// after its stack trace is printed, and the loop goes on.
		for (int i = 0; i<picturesJsonarray.length();i++) {
			try {
				JSONObject objArtist = picturesJsonarray.getJSONObject(i);
				
				PicturesExistCheckEntry profileEntry = new PicturesExistCheckEntry(objArtist, imageHostObject);
				// Sets the profile flag to true, overriding whatever the IsProfile key gave in the
				// entry's constructor.
				profileEntry.setProfileSize(true);
				artistProfileEntry.add(profileEntry);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<PicturesExistCheckEntry> getArtistProfileEntry() {
		return artistProfileEntry;
	}



	
	
}
