/*
 * Base list adapter for ArtistEntry items. Positions chosen with toggleSelection, setSelection or
 * selectView are stored as true keys in a SparseBooleanArray, and deselecting a position deletes
 * its key, so the array's size is the selected count. The entry list may be null, in which case
 * getCount reports 0.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.music.model.entry.ArtistEntry;

import java.util.ArrayList;

public class SoriArtistBaseAdapter extends BaseAdapter implements SoriAdapterImpl<ArtistEntry> {
    protected final int selectColor= -1050369;
    protected final int nomalColor = Color.WHITE;
    protected SparseBooleanArray mSelectedItemsIds;
    protected int adapterPosition = 0;
    protected Context mContext;
    protected boolean showAnimation = true;
    
    protected ArrayList<ArtistEntry> artistEntrys = null;

	public SoriArtistBaseAdapter( Context context, int textViewResourceId, ArrayList<ArtistEntry> albumEntrys )
    {   
		this.artistEntrys = albumEntrys; 
    	mSelectedItemsIds = new SparseBooleanArray();
    	mContext = context;
    }
    
	@Override
    public void toggleSelection(int position) {
        // A position that was never selected reads as false, so the first toggle selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }
	
    public void setSelection(int position, boolean isSelected) {
		selectView(position, isSelected);
	}
	
    public void removeSelection() {
        // A fresh array is created, so references from getSelectedIds taken before this call still
        // hold the old state.
        mSelectedItemsIds = new SparseBooleanArray();
    }
 
	public int getSelectedCount() {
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
		return artistEntrys != null ? artistEntrys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
	    // Expects a non-null list and an in-range position; ArrayList.get throws otherwise.
	    return artistEntrys.get(position);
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
	public void setEntries(ArrayList<ArtistEntry> artistEntry) {
		this.artistEntrys = artistEntry;
		// notifyDataSetChanged makes attached lists ask getCount and getView again for the new
		// entries.
		this.notifyDataSetChanged();
	}
	
	@Override
	public ArrayList<ArtistEntry> getEntries() {
		return artistEntrys;
	}

}
