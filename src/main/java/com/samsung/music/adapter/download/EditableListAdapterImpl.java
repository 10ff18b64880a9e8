/*
 * Declares the edit operations of a list adapter: reorder-button visibility, replacing items and
 * removing items.
 */
package com.samsung.music.adapter.download;

public interface EditableListAdapterImpl {
	public void setMoveButtonVisible(boolean on);

	public void setItem(int position, Object item);

	public void removeItem(int position);


}
