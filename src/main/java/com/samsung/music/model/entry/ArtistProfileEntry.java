/*
 * Holds a service flag, a title flag and a list of pictures; both flags start false and the list
 * starts empty.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class ArtistProfileEntry implements BaseMessage {

    private boolean isService = false;

    private boolean isTitle = false;

    private ArrayList<PictureEntry> picturesEntrys = new ArrayList<PictureEntry>();

    /**
     * This pair is named getIsService and setIsService, unlike the isTitle and setTitle pair.
     */
    public boolean getIsService() {
		return isService;
	}

	public void setIsService(boolean bisservice) {
		this.isService = bisservice;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public ArrayList<PictureEntry> getPicturesEntrys() {
        return picturesEntrys;
    }

    public void setPicturesEntrys(ArrayList<PictureEntry> picturesEntrys) {
        this.picturesEntrys = picturesEntrys;
    }
}
