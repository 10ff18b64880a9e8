/*
 * A generic list-backed adapter base that leaves the view-building methods abstract for
 * subclasses. Its count and item lookup read the shared mList, so an adapter with no list shows
 * zero rows. The add and refresh methods notify attached views after changing the data, while
 * replaceList swaps the list silently.
 */
package com.samsung.music.customindexer;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with the no-argument constructor shows
        // zero rows until it gets a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return (mList == null || mList.size() <= position) ? null : mList
                .get(position);
    } 

    public void addItem(T t) {
        mList.add(t);
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * An argument typed as ArrayList picks this overload, which appends to the list like the
     * List overload.
     */
    public void addList(ArrayList<T> list) {
        // With no list yet, the passed list itself becomes the backing list, so later changes the
        // caller makes to it appear in the adapter.
        if (mList == null) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replaceList(List<T> list) {
        // No notification is sent, so views keep showing the old rows until notifyDataSetChanged
        // is called.
        mList = list;
    }
    
    public void replaceList(ArrayList<T> list) {
        mList = list;
    }

    public void refreshList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }
    
    public void refreshList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

}
