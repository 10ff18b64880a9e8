/*
 * Base list adapter over MyCollectionListData items, with getItem narrowed to return that type
 * directly. It keeps a position-keyed selection set in which only selected positions have keys. It
 * also holds a list reference that setEntries replaces before notifying the views.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.music.model.MyCollectionListData;

import java.util.ArrayList;

public class SoriPlaylistBaseAdapter extends BaseAdapter implements SoriAdapterImpl<MyCollectionListData> {
    protected final int selectColor= -1050369;
    protected final int nomalColor = Color.WHITE;
    protected SparseBooleanArray mSelectedItemsIds;
    protected int adapterPosition = 0;
    public Context mContext;
    protected boolean showAnimation = true;
    
    protected ArrayList<MyCollectionListData> playlistEntrys = null;

	public SoriPlaylistBaseAdapter( Context context, int textViewResourceId, ArrayList<MyCollectionListData> playlist )
    {   
		this.playlistEntrys = playlist; 
    	mSelectedItemsIds = new SparseBooleanArray();
    	mContext = context;
    }
    
	@Override
    public void toggleSelection(int position) {
        // Missing keys read as false, so toggling position 5 once selects it and a second toggle
        // deletes key 5.
        selectView(position, !mSelectedItemsIds.get(position));
    }
	
    public void setSelection(int position, boolean isSelected) {
		selectView(position, isSelected);
	}
	
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
    }
 
	public int getSelectedCount() {
		// This equals the number of selected positions, because deselected positions are deleted
		// rather than stored as false.
		return mSelectedItemsIds.size();
	}
 
	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}
	
    public void selectView(int position, boolean value) {
        if(value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
    }
	
	@Override
	public int getCount() {
		return playlistEntrys != null ? playlistEntrys.size() : 0;
	}

	@Override
	public MyCollectionListData getItem(int position) {
	    // There is no null or range check here, so callers must stay within getCount.
	    return playlistEntrys.get(position);
	}

	@Override
	public long getItemId( int position ) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void setEntries(ArrayList<MyCollectionListData> albumEntry) {
		this.playlistEntrys = albumEntry;
		// The list is shared with the caller rather than copied, and the selection set is left as
		// it was.
		this.notifyDataSetChanged();
	}
	
	@Override
	public ArrayList<MyCollectionListData> getEntries() {
		return playlistEntrys;
	}

}
