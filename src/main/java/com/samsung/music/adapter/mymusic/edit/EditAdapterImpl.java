/*
 * Declares the selection contract for edit-mode list adapters: per-position select and clear,
 * select or clear all, a selected count, and lists of selected or unselected items.
 */
package com.samsung.music.adapter.mymusic.edit;

import java.util.ArrayList;

/**
 * EditAdapter 의 구현부분입니다. 
 */
interface EditAdapterImpl <T>{

	public void clearSelect (int position);
	public void select(int position);
	public int getSelectedItemCount();
	public boolean isSelectedAllItems();
	public boolean isSelectedItem(int position);
	public void selectedAllItems ();
	public void clearSelectAllItems ();
	public ArrayList <T> getSelectedItems();
	public ArrayList <T>  getUnSelectedItems();
	
}
