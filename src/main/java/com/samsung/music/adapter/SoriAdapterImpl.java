/*
 * Contract for list adapters that keep a set of selected row positions beside a replaceable list
 * of entries of type T.
 */
package com.samsung.music.adapter;

import android.util.SparseBooleanArray;

import java.util.ArrayList;

public interface SoriAdapterImpl<T>  {
	abstract void toggleSelection(int position);
	abstract void setSelection(int position, boolean isSelected);
	abstract void removeSelection();
	abstract int getSelectedCount();
	abstract SparseBooleanArray getSelectedIds();
	void setEntries(ArrayList<T> entries);
	ArrayList<T> getEntries();
}
