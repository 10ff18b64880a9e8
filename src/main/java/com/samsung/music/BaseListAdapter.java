package com.samsung.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.samsung.music.util.ListRows;

/**
 * A list of rows: a subclass makes each row view (its tag the row's holder) and fills it; a tap on
 * a row goes to onRowClicked.
 */
public abstract class BaseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    protected final MusicApplication app;
    protected final LayoutInflater inflater;

    protected BaseListAdapter(MusicApplication app, LayoutInflater inflater) {
        this.app = app;
        this.inflater = inflater;
    }

    public abstract int getRowCount();

    public abstract View createRowView(int position, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int position);

    /** Fills a row that shows several items (a grid row). */
    public abstract void bindRows(ViewGroup parent, ListRows.Row[] rows, int position);

    public abstract void bindRow(ListRows.Row row, int position);

    public abstract AbsListView getListView();

    protected void onRowClicked(View view, int position, long id) {
    }

    @Override
    public final int getCount() {
        return getRowCount();
    }

    @Override
    public final Object getItem(int position) {
        return getRowItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = createRowView(position, convertView, parent);
        bindRow((ListRows.Row) row.getTag(), position);
        return row;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onRowClicked(view, position, id);
    }
}
