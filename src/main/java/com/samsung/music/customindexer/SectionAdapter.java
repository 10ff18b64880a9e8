package com.samsung.music.customindexer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.samsung.music.model.entry.MusicCategoryGroupEntry;

import java.util.ArrayList;

/**
 * Adapter of a sectioned list (HeaderListView): each section is an optional header row followed
 * by numberOfRows(section) rows. getRowView receives the row's position in the whole list first:
 * in the quick search list every section has a header standing in for its first item, so that
 * position is also the row's index in mList. Headers are not clickable rows; a row click goes
 * to onRowItemClick with its section, its row in the section and its list position as id.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected final Context mContext;
	protected final LayoutInflater inflater;
	protected ArrayList<QuickSearch> mList = null;
	protected ArrayList<MusicCategoryGroupEntry> mGroupList = null;
	protected int mLayout;
	protected int mType;

	public SectionAdapter(Context context, ArrayList<MusicCategoryGroupEntry> groupList, int layout) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mGroupList = groupList;
		mLayout = layout;
	}

	public SectionAdapter(Context context, ArrayList<QuickSearch> list, int layout, int type) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mList = list;
		mLayout = layout;
		mType = type;
	}

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract View getRowView(int position, int row, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
	}

	/** New quick search content and mode; the list redraws. */
	public void setContent(ArrayList<QuickSearch> list, int type) {
		mList = list;
		mType = type;
		notifyDataSetChanged();
	}

	private int sectionSize(int section) {
		return (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
	}

	/** {section, row} of a list position; row is -1 for a section header. */
	int[] locate(int position) {
		int start = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			int size = sectionSize(section);
			if (position < start + size) {
				int row = position - start - (hasSectionHeaderView(section) ? 1 : 0);
				return new int[] { section, row };
			}
			start += size;
		}
		return new int[] { -1, -1 };
	}

	/** List position where a section starts (its header, or its first row). */
	int positionOfSection(int section) {
		int start = 0;
		for (int s = 0; s < section && s < numberOfSections(); s++) {
			start += sectionSize(s);
		}
		return start;
	}

	@Override
	public int getCount() {
		return positionOfSection(numberOfSections());
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] >= 0 ? getRowItem(at[0], at[1]) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getSectionHeaderViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			return getSectionHeaderViewTypeCount();
		}
		int type = getSectionHeaderItemViewType(at[0]);
		return type >= 0 && type < getSectionHeaderViewTypeCount() ? type : AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			return getRowView(position, at[1], convertView, parent);
		}
		View header = getSectionHeaderView(at[0], convertView, parent);
		// The list carries the first header's tag, which tells the screen which mode it shows.
		if (at[0] == 0 && header != null) {
			parent.setTag(header.getTag());
		}
		return header;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			onRowItemClick(parent, view, at[0], at[1], id);
		}
	}
}
