/*
 * Builds a HeaderListView whose anonymous SectionAdapter has one section per
 * MusicCategoryGroupEntry in the given list, and one row in each section per entry from its
 * getGenreEntries. Rows yield null items and null views, and headers return whatever convertView
 * was passed in.
 */
package com.samsung.music.customindexer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.music.model.entry.MusicCategoryGroupEntry;

import java.util.ArrayList;

public class MusicCategoryList {

	public Context mCtx;
	public HeaderListView list;
	public ArrayList<MusicCategoryGroupEntry> arrayList;

	public MusicCategoryList(Context ctx) {
		this.mCtx = ctx;
	}

	public HeaderListView returnMusicCategoryListView(
			final ArrayList<MusicCategoryGroupEntry> item,
			final int mLayout) {

		// Each call creates a new view and stores it in list, replacing the one kept from an
		// earlier call.
		list = new HeaderListView(mCtx);
		list.setAdapter(new SectionAdapter(mCtx, item,mLayout) {

			@Override
			public int numberOfSections() {
				return item.size();
			}

			@Override
			public int numberOfRows(int section) {
				return item.get(section).getGenreEntries().size();
			}

			@Override
			public Object getRowItem(int section, int row) {
				return null;
			}

			@Override
			public View getRowView(int section, int row, View convertView,
					ViewGroup parent) {
				return null;
			}

			@Override
			public View getSectionHeaderView(int section, View convertView,
					ViewGroup parent) {
				return convertView;

			}
		});

		return list;
	}
}
