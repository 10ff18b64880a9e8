/*
 * Shows the user's usable download tickets as a list inside a CustomDialog. setList filters and
 * orders the ticket entries into listData, and onCreateDialog puts a ListView over that list into
 * a CustomDialog. The inner adapter renders each entry's name, download count and validity dates.
 * The context constructor, or the recreation path in onCreateDialog, must run before setList,
 * which reads both the context and the preference manager.
 */
package com.samsung.music.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.DateUtil;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ListDialogFragment extends DialogFragment{
	private Context mContext;
	private ListDialogAdapter adapter;
	private CommonPrefManager commonPref;
	private ArrayList<TicketItemEntry> listData = new ArrayList<TicketItemEntry>();
	private OnTicketActionListener ticketActionListener;
	private int drmLastIndex;
	private int mp3LastIndex;

	/**
	 * The framework needs this no-argument constructor to recreate the fragment. A recreated
	 * fragment takes its context and tickets again in onCreateDialog.
	 */
	public ListDialogFragment(){
	}

	/**
	 * Sets the context and preference manager but no tickets; callers call setList afterwards.
	 */
	public ListDialogFragment(Context context){
		mContext = context;
		commonPref = new CommonPrefManager(context);
	}
	public static ListDialogFragment getInstance(Context context){
		return new ListDialogFragment(context);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recreated by the framework: the context and the tickets are taken as the caller takes them.
		if(mContext == null){
			mContext = getActivity();
			commonPref = new CommonPrefManager(mContext);
			setList(Ticket.getInstance(mContext).getTicketInfoEntry());
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_dialog_list);
		// The adapter is given listData itself, so the entries added by setList are what it shows.
		adapter = new ListDialogAdapter(mContext.getApplicationContext(), R.layout.item_download_ticket,listData);
		listView.setAdapter(adapter);
		// The list view becomes the CustomDialog's inner view, which taps above or below cancel by
		// default.
		return new CustomDialog(mContext, view);
	}

	/**
	 * Appends to listData without clearing, so a second call adds the tickets again. Only in-use
	 * tickets pass: those whose code is in the mobile-ticket set go to the DRM group whatever
	 * their count, and the others only with a download count above zero.
	 */
	public void setList(TicketInfoEntry data){

		ArrayList<TicketItemEntry> tempDrmList = new ArrayList<TicketItemEntry>() ;
		ArrayList<TicketItemEntry> tempMp3List = new ArrayList<TicketItemEntry>() ;
		ArrayList<TicketItemEntry> temp = new ArrayList<TicketItemEntry>() ;

		for(TicketItemEntry item : data.getTicketItemEntrys()){
			if(item.getUseState()){
				if(ConfigManager.getInstance().getMobileTickets(mContext).contains(item.getTicketCode())){
					tempDrmList.add(item);
					continue;
				}
				if(item.getDownloadCount()>0){
					tempMp3List.add(item);
				}
			}
		}

		// Each group is reversed: for example, DRM tickets A, B, C give drmLastIndex 2 and the
		// order C, B, A.
		if(tempDrmList.size()>0){
			temp.clear();
			drmLastIndex = tempDrmList.size()-1;
			for(int i = drmLastIndex ; i>=0 ; i--){
				temp.add(tempDrmList.get(i));
			}
			tempDrmList.clear();
			tempDrmList.addAll(temp);
		}
		if(tempMp3List.size()>0){
			temp.clear();
			mp3LastIndex = tempMp3List.size()-1;
			for(int i = mp3LastIndex ; i>=0 ; i--){
				temp.add(tempMp3List.get(i));
			}
			tempMp3List.clear();
			tempMp3List.addAll(temp);
		}


		// A stored download type of DRM puts the DRM group first; any other value puts the MP3
		// group first.
		if(commonPref.loadDownloadType().equals("DRM")){
			listData.addAll(tempDrmList);
			listData.addAll(tempMp3List);
		}else{
			listData.addAll(tempMp3List);
			listData.addAll(tempDrmList);
		}
	}


	class ListDialogAdapter extends ArrayAdapter<TicketItemEntry>{
		private Context context;

		public ListDialogAdapter(Context context, int resource,ArrayList<TicketItemEntry> objects) {
			super(context, resource, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; recycled rows are refilled
			// below.
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.item_download_ticket, parent, false);
			}

			TextView ticketName=(TextView)convertView.findViewById(R.id.tv_ticket_data_text);
			TextView ticketDate=(TextView)convertView.findViewById(R.id.tv_ticket_date_text);

			// Reads the fragment's listData, which is also the adapter's backing list.
			final TicketItemEntry item=listData.get(position);
			if(item != null){
				String startDate = DateUtil.getDate(item.getTicketStartDate());
				String endDate = DateUtil.getDate(item.getTicketExpireDate());
				// Uses the fragment's getString, so rows need the fragment attached. The arguments
				// are name and download count, then the formatted start and expiry dates.
				ticketName.setText(getString(R.string.popup_download_cart_contents_ticket, item.getItemName(),item.getDownloadCount()));
				ticketDate.setText(getString(R.string.popup_download_cart_date_ticket, startDate,endDate));
				ticketName.setEnabled(true); 
			}

			return convertView;
		}
	}
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	public void setOnTicketActionListener(OnTicketActionListener listener){
		this.ticketActionListener = listener;
	}
	
	public interface OnTicketActionListener{
		public void onSettingChanged();
	}

}
