/*
 * Presents a list of strings in a dialog and passes taps on rows to a caller-supplied item click
 * listener. The layout id goes to the parent constructor. onCreate then fills in the title, builds
 * an adapter over the given list and attaches the listener. setListener also works after creation
 * because it updates the live ListView.
 */
package com.samsung.music.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends CustomDialog{
	private List<String> listData = new ArrayList<String>();
	private ListDialogAdapter adapter = null;
	private ListView listView = null;
	private String title;
	private Context mContext;
	private AdapterView.OnItemClickListener listener = null;
	
	public SelectDialog(Context context, List<String> list) {
		super(context, R.layout.dialog_list, false);
		this.listData = list;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Length is measured in EUC-KR bytes, where Hangul takes two bytes and ASCII one: 16
		// Hangul characters give 32 bytes and shrink the font, while 30 ASCII characters do not.
		try {
			// long titles get a smaller font
			if(title != null && title.getBytes("EUC-KR").length > 30){
				((TextView) getIsInnerView().findViewById(R.id.tv_dialog_title)).setTextSize(14);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		((TextView) getIsInnerView().findViewById(R.id.tv_dialog_title)).setText(title);
		
		listView = (ListView) getIsInnerView().findViewById(R.id.lv_dialog_list);
		listView.setClickable(true);
		
		// The adapter wraps the same list object passed to the constructor, and getView reads that
		// field directly.
		adapter = new ListDialogAdapter(getContext(), R.layout.item_player_longclick,listData);
		listView.setAdapter(adapter);
		
		// May be null here; a listener set later through setListener is attached at that point.
		listView.setOnItemClickListener(listener);
		
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Must be called before the first show, since onCreate reads the title only once.
	 */
	public void setTitle(String title) {
		if (title == null || title.length() == 0) {
			return;
		}
		this.title = title;
	}
	
	public AdapterView.OnItemClickListener getListener() {
		return listener;
	}

	public void setListener(AdapterView.OnItemClickListener mListener) {
		this.listener = mListener;
		if(listView!=null){
			listView.setOnItemClickListener(mListener);
		}
			
	}

	class ListDialogAdapter extends ArrayAdapter<String> {
		private Context context;
		
		public ListDialogAdapter(Context context, int id, List<String> items) {
			super(context, id, items);
			this.context = context;
		}
		
		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.item_player_longclick, parent, false);
			}
			TextView ticketName = (TextView) v.findViewById(R.id.tv_player_longclick_text);
			String item = listData.get(positon);
			// A null entry leaves the row's previous text in place when the view is recycled.
			if (item != null) {
				ticketName.setText(item);
			}
			return v;
		}
	}

}
