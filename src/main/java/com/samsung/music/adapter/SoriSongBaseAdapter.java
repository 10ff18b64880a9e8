/*
 * Base list adapter over SongEntry items that keeps selected row positions in a SparseBooleanArray
 * alongside a replaceable list. Besides toggling, setting and clearing selections, it can report
 * the state of one position through getSelection. It can also adopt an outside selection array
 * through setSelectedIds.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.music.model.entry.SongEntry;

import java.util.ArrayList;

public class SoriSongBaseAdapter extends BaseAdapter implements SoriAdapterImpl<SongEntry> {
    protected final int selectColor= -1050369;
    protected final int nomalColor = Color.WHITE;
    protected SparseBooleanArray mSelectedItemsIds;
    protected int adapterPosition = 0;
    public Context mContext;
    protected boolean showAnimation = true;
    
    protected ArrayList<SongEntry> songEntrys = null;

	public SoriSongBaseAdapter( Context context, int textViewResourceId, ArrayList<SongEntry> songEntrys )
    {   
		this.songEntrys = songEntrys; 
    	mSelectedItemsIds = new SparseBooleanArray();
    	mContext = context;
    }
    
	@Override
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }
	
    public void setSelection(int position, boolean isSelected) {
		selectView(position, isSelected);
	}
    
    public boolean getSelection(int position) {
        // Returns false for any position without a key, including positions outside the list.
        return mSelectedItemsIds.get(position);
    }
	
    public void removeSelection() {
        // Swaps in a new empty array, leaving arrays already handed out by getSelectedIds
        // unchanged.
        mSelectedItemsIds = new SparseBooleanArray();
    }
	
	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}	

	public void setSelectedIds( SparseBooleanArray paramSelectedItemsIds ) {
		// Adopts the given array by reference, so later selection changes here also appear in the
		// caller's array. If that array stores false values, getSelectedCount counts them too.
		mSelectedItemsIds = paramSelectedItemsIds;
	}
	
    public void selectView(int position, boolean value) {
        if(value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
    }
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return songEntrys != null ? songEntrys.size() : 0;
	}

	@Override
	public SongEntry getItem(int position) {
	    return songEntrys.get(position);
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
	public void setEntries(ArrayList<SongEntry> songEntry) {
		this.songEntrys = songEntry;
		// Positions in the selection set are not cleared when the list changes.
		this.notifyDataSetChanged();
	}
	
	@Override
	public ArrayList<SongEntry> getEntries() {
	    return songEntrys;
	}
}
