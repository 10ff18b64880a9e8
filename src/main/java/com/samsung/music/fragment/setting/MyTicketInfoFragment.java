/*
 * Shows the signed-in user's tickets and gift cards or coupons on a settings screen, and lets the
 * user register a coupon code or start using a kept ticket. Each resume runs one chain:
 * loadTicketInfo calls the user ticket API, its success starts loadMusicCoupon on a background
 * thread, and that thread calls refreshViews, which posts setMyticketInfo to the UI thread to
 * rebuild the lists. One progress dialog stays open across this chain. Registering a code or using
 * a kept ticket ends by calling loadTicketInfo again, so the lists are rebuilt from fresh data.
 * Registration errors are passed to the host MyTicketListActivity as numbered sendMessage calls.
 */
package com.samsung.music.fragment.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samsung.music.MyTicketListActivity;
import com.samsung.music.R;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.CouponConverter;
import com.samsung.music.converter.UseKeepingTicketConverter;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.dialog.RegistCouponDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.model.entry.GiftCardnCouponEntry;
import com.samsung.music.model.entry.MusicCouponEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyTicketInfoFragment extends BasicFragment implements View.OnClickListener{
	private FragmentActivity		activity;
	private View			contentView;
	private LinearLayout		listMyTicket;
	private LinearLayout		vKeepingListView;
	private LinearLayout		listMyCoupon;
	private LayoutInflater		inflater;
	/**
	 * Ticket entries copied from the Ticket singleton in refreshViews and read later on the UI
	 * thread by setMyticketInfo.
	 */
	private ArrayList<TicketItemEntry>	tickets;
	private SoriProgressDialog	progressDialog;
	/**
	 * Built on the same activity as userPref; this one supplies MCC, UID, vid and auth key for the
	 * request bodies and URLs.
	 */
	private UserPrefManager		pref;
	private String labelYear;
	private String labelMonth;
	private TextView tvRegistCoupon;
	private UserPrefManager		userPref;
	private LoginManager        	loginManager;
	/**
	 * Set while a ticket request is in flight so that repeated onResume calls or reloads start no
	 * second request; cleared in both callbacks.
	 */
	private boolean processing = false;
	/**
	 * Set by registGiftcard when the entered code had 15 characters; picks which of two error
	 * messages the result handler sends.
	 */
	private boolean isMusicCoupon =false;
	private ScrollView scrollView;
	/**
	 * Non-null only while the registration dialog is open; registCouponPopup shows nothing new
	 * while it is set, and every dialog exit sets it back to null.
	 */
	private RegistCouponDialog    registCouponFragment;
	private NewSamsungBilling newSamsungBilling;
	/**
	 * True when the fragment was opened with path "DrawerMenu"; the first list build then scrolls
	 * to the bottom and clears it.
	 */
	private boolean isFromDrawMenu = false;

	/**
	 * Gift card and coupon list from the last successful coupon call; when a call fails or returns
	 * a code other than "0000", the field keeps its previous contents.
	 */
	private ArrayList<GiftCardnCouponEntry> giftCardnCouponEntries;
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		// The helpers below are built here and not in onCreateView because the later callbacks use
		// them through the fields. getArguments() must return a bundle, or the path check throws.
		activity = getActivity();
		userPref = new UserPrefManager(activity);
		loginManager = new LoginManager(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progressDialog = new SoriProgressDialog(activity);
		pref = new UserPrefManager(activity);
		labelYear = activity.getString(R.string.setting_ticket_list_year);
		labelMonth= activity.getString(R.string.setting_ticket_list_month);
		if(getArguments().getString("path")!=null&&getArguments().getString("path").equals("DrawerMenu")){
			isFromDrawMenu = true;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The layout is inflated with no parent; the fragment keeps the root view so
		// setMyticketInfo can look up its children later.
		contentView = inflater.inflate(R.layout.fragment_my_ticket_info, null);
		return contentView;
	}

	@Override
	public void onResume() {
		// The data is reloaded on every resume, so returning from another screen rebuilds the
		// lists.
		loadTicketInfo();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_regist_coupon:
            registCouponPopup();
			break;
		}
		
	}
	
	/**
	 * Opens the progress dialog and asks for the user's tickets. On success it hands over to
	 * loadMusicCoupon, which closes the dialog. On failure it closes the dialog itself, shows the
	 * server message and skips the coupon step. If a request is already running, the call does
	 * nothing.
	 */
	public void loadTicketInfo() {
		if(!processing) {
			processing = true;
			progressDialog.viewDialog();
			loginManager.callUserTicketAPI(userPref.loadVid(), userPref.loadAuthKey(), new ConnectionListener.BaseResultListener() {

				@Override
				public void onSuccess() {
					// The flag is cleared before the coupon step, so a later reload can start
					// while the coupon thread is still running.
					processing = false;
					loadMusicCoupon();
				}

				@Override
				public void onFailed(ResultEntry resultEntry) {
					progressDialog.closeDialog();
					Toast.makeText(activity, resultEntry.getSystemMsg(),	Toast.LENGTH_SHORT).show();
					processing = false;
				}
			});
		}
	}

	/**
	 * Posts a billing request for the user's gift cards and coupons. The JSON body goes in the
	 * form field "req", and "codeType" is set to "all". The product entry is blank and the device
	 * block carries the model, serial, MCC and OS release. The network call runs on a new thread.
	 */
	public void loadMusicCoupon() {
		StringBuilder strUrl = new StringBuilder(SoriUtils.getMusicBaseUrl(activity)+"/billing/get/giftcardNoSSL");
		
		final String url = HubUtil.convUrlApi(strUrl.toString(),activity);
		
		
		final JsonArray mProductInfoList = new JsonArray();
		JsonObject mTicket = new JsonObject();
		mTicket.addProperty("amount","");
		mTicket.addProperty("productID", "");                  
		mTicket.addProperty("productName", "");
		mTicket.addProperty("tax", "");
		mProductInfoList.add(mTicket);
		
		final JsonObject mDeviceInfo = new JsonObject();
		mDeviceInfo.addProperty("csc","");
		mDeviceInfo.addProperty("deviceID", Build.MODEL);
		mDeviceInfo.addProperty("deviceUID", Build.SERIAL);
		mDeviceInfo.addProperty("mcc", pref.loadMCC());
		mDeviceInfo.addProperty("osVersion", Build.VERSION.RELEASE);
		
		JsonObject mData = new JsonObject();
		mData.addProperty("appServiceID","YOUR_APP_SERVICE_ID");
		mData.addProperty("countryCode", "KOR");
		mData.addProperty("currency", "KRW");
		mData.add("deviceInfo",mDeviceInfo);
		mData.addProperty("languageCode", "ko_KR");
		mData.add("productInfoList",mProductInfoList);
		mData.addProperty("requestID", "");
		mData.addProperty("storeRequestID", "");
		mData.addProperty("tax", "");
		mData.addProperty("taxCalculated", "");
		mData.addProperty("taxIncluded","");
		mData.addProperty("totalAmount","");
		mData.addProperty("userID",pref.loadUID());
		
		final List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair(String.format("req", 0), mData.toString())); 
		values.add(new BasicNameValuePair(String.format("codeType", 1), "all")); 
		
		new Thread(new Runnable() {
			public void run() {
				try {
					// Both the normal path and the exception path close the dialog and call
					// refreshViews, so tickets are drawn even when the coupon call fails.
					String jsonVal = RequestApiBO.getResultFromPostUrl(url, 0, values);	
					CouponConverter couponConverter = new CouponConverter(); 
					MusicCouponEntry couponEntry = (MusicCouponEntry) couponConverter.converter(jsonVal);
					// Only result code "0000" replaces the stored coupon list; any other code
					// keeps the previous list.
					if(couponEntry.getResultCode().equals("0000")) {
						giftCardnCouponEntries = couponEntry.getGiftCardnCouponList();
					}
					progressDialog.closeDialog();
					refreshViews();
				}
					
				catch (Exception e) {
					progressDialog.closeDialog();
					e.printStackTrace();
					refreshViews();
				}
				
			}
		}).start();
	}
	
	
	/**
	 * Reads the ticket list from the Ticket singleton. Only when that list is non-null does it
	 * post the rebuild to the UI thread, because the caller runs on a worker thread. When the list
	 * is null nothing is redrawn, even if coupons were loaded.
	 */
	private void refreshViews() {
		TicketInfoEntry ticketInfoEntry = Ticket.getInstance(activity).getTicketInfoEntry();
		tickets = ticketInfoEntry.getTicketItemEntrys();
		if(tickets != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setMyticketInfo();
				}
			});
		}
	}
	
	/**
	 * Rebuilds both lists from tickets and giftCardnCouponEntries. Tickets in state "use" and all
	 * coupons go into the using list; tickets in state "keep" go into the keeping list with a use
	 * button. Expired tickets are skipped. A ticket in any other state is inflated but added to
	 * neither list. The register button is shown in every case.
	 */
	private void setMyticketInfo() {

		scrollView = (ScrollView)contentView.findViewById(R.id.ticket_scroll_view);
		// When both sources are empty, this block is skipped and the lists keep their visibility
		// and children from before.
		if((tickets != null && tickets.size() > 0) || (giftCardnCouponEntries != null && giftCardnCouponEntries.size() > 0))
		{
			listMyTicket = (LinearLayout)contentView.findViewById(R.id.list_using_ticket_view);
			listMyTicket.setVisibility(View.VISIBLE);
			// Old rows are removed first because this method runs again after every reload;
			// without this, rows would pile up.
			listMyTicket.removeAllViews();
			vKeepingListView = (LinearLayout)contentView.findViewById(R.id.list_keeping_ticket_view);
			vKeepingListView.setVisibility(View.VISIBLE);
			vKeepingListView.removeAllViews();

			if(tickets != null) {
				for(final TicketItemEntry ticket : tickets) {
					if(ticket.getState().equals("expiry")) {
						continue;
					} else {
						ViewGroup ticketLayout = (ViewGroup)inflater.inflate(R.layout.item_setting_use_ticket, null);
						ImageView imgTicket = (ImageView) ticketLayout.findViewById(R.id.image_ticket_icon);
						TextView tvTicketTitle = (TextView) ticketLayout.findViewById(R.id.tv_ticket_title);
						TextView tvTicketInfo = (TextView) ticketLayout.findViewById(R.id.tv_ticket_info);
						long startTime = ticket.getTicketStartDate();
						long endTime = ticket.getTicketExpireDate();

						Calendar startCal = Calendar.getInstance();
						startCal.setTimeInMillis(startTime);

						Calendar endCal = Calendar.getInstance();
						endCal.setTimeInMillis(endTime);

						int starty = startCal.get(Calendar.YEAR);
						int startm = startCal.get(Calendar.MONTH);
						int endy = endCal.get(Calendar.YEAR);
						int endm = endCal.get(Calendar.MONTH);

						String periodText = "";
						int month = 0;
						if(endy-starty > 1) {	
							month = (11-startm)+(endm+1);
							month += 12*(endy-starty-1);
						} else if(endy-starty == 1) {
							month = (11-startm)+(endm+1);
						} else {
							month = (endm-startm);
						}
						if(month/12 > 0) {
							periodText = month/12+labelYear+" ";
						} 
						if(month%12 >0) {
							periodText += (month%12)+labelMonth;
						}
						String dateFormat = activity.getString(R.string.setting_my_ticket_date_format);
						String expiryDateFormat = activity.getString(R.string.setting_my_ticket_expiry_date_format);

						String startDate = DateFormat.format(dateFormat, ticket.getTicketStartDate()).toString();
						String endDate = DateFormat.format(dateFormat, ticket.getTicketExpireDate()).toString();
						String textExpiryDate = String.format(expiryDateFormat, startDate, endDate);

						String ticketInfo = "";
						// Download tickets get a prefix with their download count, followed by " |
						// ", before the period or expiry text.
						if(ticket.isDownloadTicket()) {
							ticketInfo = activity.getString(R.string.setting_ticket_list_label_download);
							ticketInfo += " "+ticket.getDownloadCount();
							ticketInfo += " | ";

						}
						// Tickets in use show the start and end dates through the expiry format
						// string, while kept tickets show only the end date.
						if(ticket.getState().equals("use")) {
							ticketInfo += activity.getString(R.string.setting_ticket_period);
							ticketInfo += " "+textExpiryDate;
						} else if(ticket.getState().equals("keep")) {
							ticketInfo += activity.getString(R.string.coupon_list_expiry);
							ticketInfo += " "+endDate;
							TextView btnUseItem = (TextView)ticketLayout.findViewById(R.id.btn_use_item);
							btnUseItem.setVisibility(View.VISIBLE);
							// The item id is captured from the loop variable, so each row's button
							// asks to use its own ticket.
							btnUseItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									useCouponPopup(ticket.getItemId());
								}
							});
						}
						tvTicketTitle.setText(ticket.getItemName());
						tvTicketTitle.setSelected(true);
						tvTicketInfo.setText(ticketInfo);
						if(ticket.getProductType() == Ticket.COMPLEX_TYPE) {
							imgTicket.setImageResource(R.drawable.setting_ticket_complex);
						} else if(ticket.getProductType()  == Ticket.STREAMING_TYPE) {
							imgTicket.setImageResource(R.drawable.setting_ticket_streaming);
						} else if(ticket.getProductType()  == Ticket.DOWNLOAD_TYPE) {
							imgTicket.setImageResource(R.drawable.setting_ticket_download);
						}
                        // A row is placed in a list only for the "use" and "keep" states; the icon
                        // above depends on the product type alone.
                        if(ticket.getState().equals("use")) {
							listMyTicket.addView(ticketLayout);
						} else if(ticket.getState().equals("keep")) {
							vKeepingListView.addView(ticketLayout);
						}	
					}
				}
			}

			if(giftCardnCouponEntries != null){
				// Each coupon row reuses the ticket row layout and always goes into the using
				// list, so coupons count toward the using subtitle.
				for(final GiftCardnCouponEntry couponItem : giftCardnCouponEntries) {
					ViewGroup ticketLayout = (ViewGroup)inflater.inflate(R.layout.item_setting_use_ticket, null);
					ImageView imgTicket = (ImageView) ticketLayout.findViewById(R.id.image_ticket_icon);
					TextView tvTicketTitle = (TextView) ticketLayout.findViewById(R.id.tv_ticket_title);
					TextView tvTicketInfo = (TextView) ticketLayout.findViewById(R.id.tv_ticket_info);
					
					// 1 : 기프트카드 , 2 : 쿠폰
					if(Integer.parseInt(couponItem.getType()) ==1){
						imgTicket.setImageResource(R.drawable.setting_img_giftcard);
					} else {
						imgTicket.setImageResource(R.drawable.setting_img_mcupon);
					}
					tvTicketTitle.setText(couponItem.getName());
					tvTicketInfo.setText("");
					// One detail is shown, picked in this order: balance, usage rate, then
					// available count. A value of null, "-1" or "" counts as absent. If all three
					// are absent, the info line stays empty. A balance of "12345" is shown as
					// "12,345" plus the balance label.
					if(couponItem.getBalance() != null && !"-1".equals(couponItem.getBalance())  && !"".equals(couponItem.getBalance()) ) {
						DecimalFormat df = new DecimalFormat("#,###");
						tvTicketInfo.setText(df.format( Integer.parseInt(couponItem.getBalance()))+ activity.getString(R.string.coupon_list_balance) + " | "
								+ activity.getString(R.string.coupon_list_expiry ) +" "+ stringFormat(couponItem.getExpiryDate()));
					} else if(couponItem.getUsingAmountRate() != null && !"-1".equals(couponItem.getUsingAmountRate()) && !"".equals(couponItem.getUsingAmountRate())) {
						tvTicketInfo.setText(String.format(activity.getString(R.string.coupon_list_usingamountrate), couponItem.getUsingAmountRate()) + " | "
								+ activity.getString(R.string.coupon_list_expiry ) +" " + stringFormat(couponItem.getExpiryDate()));
					} else if(couponItem.getUsingAvailableCount() != null && !"-1".equals(couponItem.getUsingAvailableCount())  && !"".equals(couponItem.getUsingAvailableCount()) ) {
						tvTicketInfo.setText(couponItem.getUsingAvailableCount() + " "+ activity.getString(R.string.coupon_list_usingavailablecount) + " | "
								+ activity.getString(R.string.coupon_list_expiry ) +" " + stringFormat(couponItem.getExpiryDate()));
					}
					listMyTicket.addView(ticketLayout);
				}
			}
			// The subtitle uses the singular string for one row, and otherwise the plural format
			// filled with the row count; for example, three rows pass 3 into the format.
			if(listMyTicket.getChildCount() > 0) {
				TextView myTicketSubtitle = (TextView)contentView.findViewById(R.id.my_ticket_subtitle);

				myTicketSubtitle.setVisibility(View.VISIBLE);
				String sTitle = "";
				if(listMyTicket.getChildCount() == 1) {
					sTitle = activity.getString(R.string.setting_my_ticket_using);
				} else {
					sTitle = String.format(activity.getString(R.string.setting_my_tickets_using), listMyTicket.getChildCount());
				}
				myTicketSubtitle.setText(sTitle);
			} else {
				listMyTicket.setVisibility(View.GONE);
			}

			TextView myKeepingSubtitle = (TextView)contentView.findViewById(R.id.my_keeping_subtitle);
			if(vKeepingListView.getChildCount() > 0) {
				myKeepingSubtitle.setVisibility(View.VISIBLE);
				String sTitle = "";
				if(vKeepingListView.getChildCount() == 1) {
					sTitle = activity.getString(R.string.setting_my_ticket_keeping);
				} else {
					sTitle = String.format(activity.getString(R.string.setting_my_tickets_keeping), vKeepingListView.getChildCount());
				}
				myKeepingSubtitle.setText(sTitle);
			} else {
				// When no kept ticket remains, both the subtitle and the list are hidden, so an
				// empty section does not show.
				myKeepingSubtitle.setVisibility(View.GONE);
				vKeepingListView.setVisibility(View.GONE);
			}
		} 
		
		listMyTicket = (LinearLayout)contentView.findViewById(R.id.list_using_ticket_view);
		
		TextView btnRegistCoupon = (TextView)contentView.findViewById(R.id.btn_regist_coupon);
		btnRegistCoupon.setVisibility(View.VISIBLE);
		btnRegistCoupon.setOnClickListener(this);
		// The flag is cleared so that only the first build after opening from the drawer scrolls.
		// The scroll is posted to run after layout, when the new rows have their height.
		if(isFromDrawMenu) {
			isFromDrawMenu = false;
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			
		}
	}


	/**
	 * Shows the code entry dialog unless one is already open. Confirm closes it and checks the
	 * network. A code made only of ASCII letters and digits is sent to registGiftcard; any other
	 * code makes the activity show message 1. Every exit path sets the field back to null.
	 */
	private void registCouponPopup(){
		if(registCouponFragment == null)
		{
			registCouponFragment = new RegistCouponDialog(activity);
			registCouponFragment.setTitle(getResources().getString(R.string.setting_regist_coupon_title));
			registCouponFragment.setCancelButtonListener(new View.OnClickListener() {					
				@Override
				public void onClick(View view) {	
					registCouponFragment.dismiss();
					registCouponFragment=null;
				}
			});
			registCouponFragment.setConfirmButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {	
					
					registCouponFragment.dismiss();
					if(SoriUtils.isNetworkUseable(getActivity())){ 
						String mGiftCardNumber = registCouponFragment.editText.getText().toString();
						if(checkString(mGiftCardNumber)) {
							// The progress dialog is opened after the request thread starts; the
							// thread closes it when the reply arrives or the call fails.
							registGiftcard(mGiftCardNumber);
							progressDialog.viewDialog();
						}else {
							((MyTicketListActivity)getActivity()).sendMessage(1);
						}
					}else{//err_network
						Toast.makeText(getActivity(), R.string.err_network, Toast.LENGTH_LONG).show();
					}
					registCouponFragment=null;
				}
			});				
			
			registCouponFragment.setOnCancelListener(new DialogInterface.OnCancelListener() { 
				@Override
				public void onCancel(DialogInterface dialog) {
					registCouponFragment.dismiss();	
					registCouponFragment=null;	
				}
			});	
			registCouponFragment.show();	
		}
	}
	
	/**
	 * Sends the entered code to the billing add endpoint on a background thread and maps the reply
	 * code to a message for the host activity. On "0000" it calls loadTicketInfo so the new card
	 * or coupon appears in the lists.
	 */
	private void registGiftcard(String mGiftCardNumber)  {
		try{
			String strUrl = new String(SoriUtils.getMusicBaseUrl(activity)+"/billing/add/giftcardNoSSL");
			    
			final String url = HubUtil.convUrlApi(strUrl.toString(),activity);
			
			final JsonArray mGiftCardnCouponList = new JsonArray();
			JsonObject mCoupon = new JsonObject();
			// The length test uses the trimmed code, but the untrimmed code is sent. A code of 15
			// characters gets an "m" prefix, making 16, and marks the request as a music coupon.
			if (mGiftCardNumber.trim().length() == 15) {
				mGiftCardNumber = "m"+mGiftCardNumber;
				isMusicCoupon = true;
			} else {
				isMusicCoupon = false;
			}
			mCoupon.addProperty("code", mGiftCardNumber);                  
			mGiftCardnCouponList.add(mCoupon);
			
			final JsonObject mDeviceInfo = new JsonObject();
			mDeviceInfo.addProperty("deviceID", Build.MODEL);
			mDeviceInfo.addProperty("deviceUID", Build.SERIAL);
			mDeviceInfo.addProperty("mcc", pref.loadMCC());
			mDeviceInfo.addProperty("osVersion", Build.VERSION.RELEASE);
			
			JsonObject mData = new JsonObject();

			mData.addProperty("appServiceID","YOUR_APP_SERVICE_ID");
			mData.addProperty("countryCode", "KOR");
			mData.add("deviceInfo",mDeviceInfo);
			mData.add("giftCardnCouponList",mGiftCardnCouponList);
			mData.addProperty("languageCode", "ko_KR");
			mData.addProperty("requestID", "");
			mData.addProperty("userID",pref.loadUID());
			
			final List<NameValuePair> values = new ArrayList<NameValuePair>();
			// Only the "req" field is sent here; unlike the coupon list request, there is no
			// codeType.
			values.add(new BasicNameValuePair(String.format("req", 0), mData.toString()));
			
			new Thread(new Runnable() {
				public void run() {
					try {
						String jsonVal = RequestApiBO.getResultFromPostUrl(url, 0, values);	
						CouponConverter couponConverter = new CouponConverter(); 
						MusicCouponEntry couponEntry = (MusicCouponEntry) couponConverter.converter(jsonVal);	
						// The dialog is closed before the reply code is checked, so it is already
						// closed on every branch, including the reload on success.
						progressDialog.closeDialog();
						String resultCode = couponEntry.getResultCode();
						if(couponEntry.getResultCode().equals("0000")) {
							if(couponEntry.getGiftCardnCouponList() != null) {
								couponEntry.getGiftCardnCouponList().get(0).getType();
							}
							loadTicketInfo();
						} else if (resultCode.equals("3102") || resultCode.equals("3206")) {
							// For these codes, and for code "3013" below, the message number
							// depends on isMusicCoupon: 2 or 4 for a 15-character code, 3 or 5
							// otherwise. An empty result code is handled like "3101", and unlisted
							// codes send nothing.
							if(isMusicCoupon) {
								((MyTicketListActivity)getActivity()).sendMessage(2);
							} else {
                                ((MyTicketListActivity)getActivity()).sendMessage(3);
							}
						} else if (resultCode.equals("3013")) {
							if(isMusicCoupon) {
								((MyTicketListActivity)getActivity()).sendMessage(4);
							} else {
                                ((MyTicketListActivity)getActivity()).sendMessage(5);
							}
						} else if (resultCode.equals("3101") || resultCode.equals("")) {

						    ((MyTicketListActivity)getActivity()).sendMessage(6);
						} else if (resultCode.equals("3014")) {
                            ((MyTicketListActivity)getActivity()).sendMessage(7);
						} else  if(resultCode.equals("1002")){
                            ((MyTicketListActivity)getActivity()).sendMessage(8);
						} else if(resultCode.equals("3205")) {
                            ((MyTicketListActivity)getActivity()).sendMessage(9);
						} else if(resultCode.equals("3201")) {
                            ((MyTicketListActivity)getActivity()).sendMessage(10);
						}
					} catch (Exception e) {
						progressDialog.closeDialog();
						e.printStackTrace();
					}
				}
			}).start();
		}catch(Exception e){
			progressDialog.closeDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the user to confirm before a kept ticket is used. Only the confirm button calls
	 * useKeepingTicket with the item id; cancel, back and outside touch just close the dialog.
	 */
	private void useCouponPopup(final String itemID) {
		final BasicTextTwoButtonDialog useCouponPopup= new BasicTextTwoButtonDialog(activity);
		useCouponPopup.setTitle(getResources().getString(R.string.dialog_text_notify));
		useCouponPopup.setMessage(getResources().getString(R.string.popup_subscription_use));
		useCouponPopup.setTitle(null);
		useCouponPopup.setCancelButtonListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {				
				useCouponPopup.dismiss();				
			}
		});
		useCouponPopup.setConfirmButtonListener(new View.OnClickListener() {				
			@Override
			public void onClick(View view) {				
				useKeepingTicket(itemID);
                useCouponPopup.dismiss();

			}
		});

		useCouponPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			@Override
			public void onCancel(DialogInterface dialog) {				
				useCouponPopup.dismiss();				
			}			
		});	

		useCouponPopup.show();
	}

	/**
	 * Builds a GET URL with vid, authKey and itemId as query parameters. It opens the progress
	 * dialog and hands the call to RequestApiBO. The listener closes the dialog and reloads the
	 * lists. An exception while building the URL is only printed.
	 */
	private void useKeepingTicket(String itemID ) {
		try{
			String strUrl = new String(SoriUtils.getMusicBaseUrl(activity) );
			strUrl += "/soribada/user/pass/use";
			strUrl += "?vid="+pref.loadVid();
			strUrl += "&authKey="+pref.loadAuthKey();
			strUrl += "&itemId="+itemID;

			String url = HubUtil.convUrlApi(strUrl.toString().toString(), activity);
			progressDialog.viewDialog();
			RequestApiBO.requestApiCall(activity, url, new UseKeepingTicketMessageListener(), new UseKeepingTicketConverter());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when every character is an ASCII digit or letter; "AB12" passes and
	 * "AB-12" fails. An empty string has no characters to check, so it also returns true.
	 */
	private boolean checkString(String sText){
		boolean bValue = true;		
		for(int i = 0; i < sText.length(); ++i){
			int c =sText.charAt(i);
			if((c>= 0x30 && c <= 0x39) || (c>= 0x41 && c <= 0x5A) || (c>= 0x61 && c <= 0x7A))	{
				//각각 숫자, 대문자, 소문자 ASCII값
			}else{
				bValue = false;							
				break;
			}				
		}

		return bValue;
	}
		
	/**
	 * Splits the first eight characters into groups of four, two and two and joins them with
	 * slashes, so "abcdefgh" becomes "abcd/ef/gh". Input shorter than eight characters makes
	 * substring throw.
	 */
	private String stringFormat(String getString){
		
		String strY = getString.substring(0, 4);
		String strM = getString.substring(4,6);
		String strD = getString.substring(6,8);
		
		String data = strY+"/"+strM+"/"+strD;
		
		return data;
	}
	
	/**
	 * Completion handler for the kept-ticket request. A non-null result closes the progress dialog
	 * and runs the full reload chain, which moves the used ticket into the using list. A null
	 * result leaves the dialog open.
	 */
	private class UseKeepingTicketMessageListener implements ConnectionListener.BaseMessageListener {
		public void compleateConnection(BaseMessage baseMessage) {
			ResultEntry resultEntry = (ResultEntry)baseMessage;
			if (resultEntry != null) {
				progressDialog.closeDialog();				
				loadTicketInfo();				
			}
		}
	}
	
}
