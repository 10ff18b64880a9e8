/*
 * A BaseMessage holding a list of MyCollectionListData and a ResultEntry. Both are created at
 * construction, so the getters return non-null values until a setter replaces them.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;

import java.util.ArrayList;

public class FavoriteListEntry implements BaseMessage {

	private ArrayList<MyCollectionListData> myCollectionListDatas = new ArrayList<MyCollectionListData>();
	private ResultEntry resultEntry = new ResultEntry();

	public ArrayList<MyCollectionListData> getMyCollectionListDatas() {
		return myCollectionListDatas;
	}

	/**
	 * Stores the caller's list itself rather than a copy, so later changes to that list show up
	 * here.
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

}
