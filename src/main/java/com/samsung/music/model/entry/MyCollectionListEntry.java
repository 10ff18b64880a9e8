/*
 * Bundles a list of MyCollectionListData items with a ResultEntry and a playlist count held as a
 * String. The list and the ResultEntry start as new instances, while playlistCount starts null and
 * is never derived from the list size.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;

import java.util.ArrayList;

public class MyCollectionListEntry implements BaseMessage{
	private ArrayList<MyCollectionListData> myCollectionListDatas = new ArrayList<MyCollectionListData>();
	private ResultEntry resultEntry = new ResultEntry();
	private String playlistCount;

	public ArrayList<MyCollectionListData> getMyCollectionListDatas() {
		return myCollectionListDatas;
	}

	/**
	 * Replaces the list reference with the caller's list, unlike MusicEntry's setter, which
	 * appends.
	 */
	public void setMyCollectionListDatas(
			ArrayList<MyCollectionListData> myCollectionListDatas) {
		this.myCollectionListDatas = myCollectionListDatas;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public String getPlaylistCount() {
		return playlistCount;
	}

	public void setPlaylistCount(String playlistCount) {
		this.playlistCount = playlistCount;
	}
	
	
}
