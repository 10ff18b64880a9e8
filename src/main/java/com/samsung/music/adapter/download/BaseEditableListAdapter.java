/*
 * Base for list adapters that can be linked to a parent adapter, so one refresh redraws both
 * lists.
 */
package com.samsung.music.adapter.download;

import android.app.Activity;
import android.widget.BaseAdapter;

public abstract class BaseEditableListAdapter extends BaseAdapter implements EditableListAdapterImpl {
    
    private BaseEditableListAdapter parentAdapter;
    
    public void setParentAdapter(BaseEditableListAdapter listAdapter) {
        this.parentAdapter = listAdapter;
    }
    
    public void refreshUI(Activity activity) {
        this.notifyDataSetChanged();
        // The parent is optional; when unset, only this adapter refreshes.
        if(parentAdapter != null) {
            this.parentAdapter.notifyDataSetChanged();
        }
    }
}
