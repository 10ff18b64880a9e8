/*
 * Presents one text block, the introduction string given at construction, as a single-row list.
 * getCount is fixed at one and getItem returns null. getView inflates a fresh detail layout on
 * every call without reusing convertView, then sets the text.
 */
package com.samsung.music.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.music.R;

public class AlbumInfoIntroduceAdapter extends BaseAdapter {

	private Context context = null;
	private String introduceText = null;
	
	public AlbumInfoIntroduceAdapter(Context context, String introduceText) {
		this.context = context;
		this.introduceText = introduceText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// With a null parent, the root layout params from the XML are not applied.
		v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detail_introduce_layout, null);

		TextView text = (TextView)v.findViewById(R.id.detail_introduce_layout_text);
		text.setText(introduceText);

		return v;
	}
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
