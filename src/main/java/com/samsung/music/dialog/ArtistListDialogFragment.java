/*
 * Presents a titled list of artist names in a CustomDialog built inside a DialogFragment and
 * passes row taps to the listener supplied at creation. setList copies entries into the fragment's
 * own list, which the adapter created in onCreateDialog reads by position. getItem lets the tap
 * listener map a row position back to its entry. Title and list are plain fields, so they must be
 * set before the dialog is created.
 */
package com.samsung.music.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.model.entry.ArtistEntry;

import java.util.ArrayList;

public class ArtistListDialogFragment extends DialogFragment{
	private ArrayList<ArtistEntry> listData = new ArrayList<ArtistEntry>();
	private ListDialogAdapter adapter = null;
	private ListView listView;
	private String title = "";
	private AdapterView.OnItemClickListener listener;
	
	/**
	 * A public no-argument constructor lets the framework recreate the fragment; an instance made
	 * this way has no item listener and an empty list.
	 */
	public ArtistListDialogFragment() {
		
	} 

	public ArtistListDialogFragment(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	} 
	
	public static ArtistListDialogFragment getInstance(AdapterView.OnItemClickListener listener) {		
		return new ArtistListDialogFragment(listener);
	}
	

	private View view;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		  view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_list, null);
		  
		  final CustomDialog dialog = new CustomDialog(getActivity(), view);
		
		listView = (ListView) view.findViewById(R.id.lv_dialog_list);
		
		TextView contentTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
		
		contentTitle.setText(title);
		
		listView.setClickable(true);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);

		adapter = new ListDialogAdapter(getActivity().getApplicationContext(), R.layout.item_download_ticket,
				listData);

		listView.setAdapter(adapter);
		
		// Without a listener the rows are still clickable, but taps do nothing.
		if(listener !=null){
			listView.setOnItemClickListener(listener);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);

		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	private View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Clears before copying, so repeated calls replace the entries instead of appending; a null
	 * argument throws from addAll.
	 */
	public void setList(ArrayList<ArtistEntry> data) {
		listData.clear();
		listData.addAll(data);
	}

	

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public ArtistEntry getItem(int position) {
		return listData.get(position);
	}

	class ListDialogAdapter extends ArrayAdapter<ArtistEntry> {
		private Context context;

		public ListDialogAdapter(Context context, int resource,
				ArrayList<ArtistEntry> objects) {
			super(context, resource, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// The background is set only when a row is first inflated; recycled rows already have
			// it.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.item_download_ticket, parent, false);
				
				view.setBackgroundResource(R.drawable.f6f6f6_list_item_color_selector);
			}

			TextView ticketName = (TextView) view
					.findViewById(R.id.tv_ticket_data_text);

			TextView ticketExpire = (TextView) view
					.findViewById(R.id.tv_ticket_date_text);

			// The row layout has two text fields; only the name field is filled, and the second
			// one is hidden.
			ticketExpire.setVisibility(View.GONE);
			
			ArtistEntry item = ArtistListDialogFragment.this.listData.get(position);

			ticketName.setText(item.getName());

			return view;
		}

	}

}
