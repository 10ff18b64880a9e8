/*
 * Shows NoticeEntry items in the platform's two-line list item, with the title in text1 and the
 * registration date in text2, each recoloured with the app's list colours. refreshList replaces
 * the backing list and redraws.
 */
package com.samsung.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.model.NoticeEntry;

import java.util.ArrayList;

/**
 * Notice list rows: the notice title and, under it, its date.
 */
public class NoticeListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Not final, because refreshList swaps in a new list.
	 */
	private ArrayList<NoticeEntry> mList;

	public NoticeListAdapter(Context context, ArrayList<NoticeEntry> list) {
		mContext = context;
		mList = list;
	}

	/** Shows a new list in place of the current one. */
	public void refreshList(ArrayList<NoticeEntry> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so refreshList(null) clears the screen without error.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public NoticeEntry getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView date = (TextView) convertView.findViewById(android.R.id.text2);
		NoticeEntry item = getItem(position);
		title.setText(item.getTitle());
		// Colours are set on every bind, so each row, new or recycled, takes the app's list
		// colours rather than the platform layout's defaults.
		title.setTextColor(mContext.getResources().getColor(R.color.list_item_title));
		date.setText(item.getRegdate());
		date.setTextColor(mContext.getResources().getColor(R.color.list_item_name));
		return convertView;
	}
}
