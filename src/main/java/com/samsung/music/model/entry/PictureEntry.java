package com.samsung.music.model.entry;

import android.graphics.Bitmap;
import com.samsung.music.connection.BaseMessage;

/**
 * One picture of an album, artist or song: its URL and size as the reply gives them ("Width",
 * "Height" and "URL" of a Picture element). Width and height stay text, so callers compare them as
 * strings (for example "327"). bitmap holds an embedded picture of a local file instead of a URL.
 */
public class PictureEntry implements BaseMessage {
	private String width = "";
	private String height = "";
	private String url = "";
	private Bitmap bitmap = null;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
