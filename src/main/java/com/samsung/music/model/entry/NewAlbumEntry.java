/*
 * Groups a ResultEntry, an AlbumsEntry and a list of default banners. All three are created
 * eagerly, so the getters return non-null until a setter is passed null. The getters return the
 * live objects, and setDefaultBanner accepts any List implementation.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class NewAlbumEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private AlbumsEntry albumsEntry = new AlbumsEntry();
	private List<BannerEntry> defaultBanner = new ArrayList<BannerEntry>();

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public AlbumsEntry getAlbumsEntry() {
		return albumsEntry;
	}

	public void setAlbumsEntry(AlbumsEntry albumsEntry) {
		this.albumsEntry = albumsEntry;
	}

	public List<BannerEntry> getDefaultBanner() {
		return defaultBanner;
	}

	public void setDefaultBanner(List<BannerEntry> defaultBanner) {
		this.defaultBanner = defaultBanner;
	}
}
