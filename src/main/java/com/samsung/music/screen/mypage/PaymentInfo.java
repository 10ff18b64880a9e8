/*
 * Shows the user's saved payment cards and lets them pick a default card or go on to add or remove
 * cards. The card list lives in the shared MusicHub.mPaymentCardInfo, and the inner PaymentAdapter
 * reads that field directly on every call. onResume registers the response and command receivers
 * and, when the list is empty, sends a get-card request whose id is kept on MyPage.
 * mContentReceiver matches incoming responses against the ids stored on MyPage, refills the shared
 * list, refreshes the adapter and closes any progress dialog. The response receivers live only
 * from onResume to onPause, while the locale receiver lives from onCreate to onDestroy.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class PaymentInfo extends Activity {

	// COMMON 
	private boolean mPause = false;
	public static boolean mIsLoadPayment = false;
	/**
	 * Progress dialog opened by selectDefaultCard; while it is non-null further default-card taps
	 * are ignored, and every response branch and handleError dismisses it and sets it back to
	 * null.
	 */
	private ProgressDialogHelper mGetCardDialog;
	private ContentProviderHelper mContentProviderHelper;
	private ListView mLvPayment;
	/**
	 * Loading overlay shown in place of mLvPayment by showLoading and swapped back by hideLoading.
	 */
	private RelativeLayout mRlShowLoading;
	/**
	 * Although built over the shared list, the adapter reads MusicHub.mPaymentCardInfo itself in
	 * getCount, getItem and getView, so it still shows the current list after that field is
	 * reassigned.
	 */
	private PaymentAdapter mPaymentAdapter;
	private String mSelectedCardId;
	private int mSelectedCardPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SLog.printAppInfo(this);
		
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		
		setContentView(R.layout.payment_info);
		
		Button btnAddCard = (Button) findViewById(R.id.btn_add_card);
		
		btnAddCard.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentInfo.this, AddCard.class);
				startActivity(intent);
			}
		});
		
		// The no-card image is always hidden here, whatever the card count.
		ImageView imageView = (ImageView) findViewById(R.id.iv_no_card);
		imageView.setVisibility(View.INVISIBLE);
		
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_payment_loading);
		mLvPayment = (ListView) findViewById(R.id.lv_common);
		// Resource 0 is never used because getView is overridden and inflates payment_info_row
		// itself.
		mPaymentAdapter = new PaymentAdapter(this, 0, MusicHub.mPaymentCardInfo);
		mLvPayment.setAdapter(mPaymentAdapter);
		mLvPayment.setOnItemClickListener(mOnItemClickListener);
		registerForContextMenu(mLvPayment);
		
		// Registered here rather than in onResume so that a locale change is caught even while the
		// screen is paused; it is paired with the unregister in onDestroy.
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSystemReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// handleError shows an error only while this is false and then sets it true itself, so
		// after one error later errors stay silent until the next resume.
		mPause = false;
		

        // musicHubOnOptionsItemSelected only acts when the broadcast screen index equals this
        // value.
        NavigationManager.setCurrentScreen(NavigationManager.SCREEN_PAYMENTINFO);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.ACTION_CARD_UPDATE");  
		commonFilter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);
		
		MusicHub.getInstance().setOptionMenu();

		// An empty list triggers a fetch; the previous get-card request is cancelled first, so
		// only the newest id stored on MyPage can match a response.
		if (MusicHub.mPaymentCardInfo.size() == 0) {
			mContentProviderHelper.cancelMessage(MyPage.getmRequestIdGetCard());
			MyPage.setmRequestIdGetCard(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PAYMENT_GET_CARD, null));
			showLoading(mRlShowLoading, mLvPayment);
		} else {
			// With cards already cached, the refresh is posted to the list's message queue instead
			// of running inside onResume.
			mLvPayment.post(new Runnable() {
				@Override
				public void run() {					
					mPaymentAdapter.notifyDataSetChanged();
					hideLoading(mRlShowLoading, mLvPayment);
					MusicHub.getInstance().setOptionMenu();
				}
			});
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// These calls must mirror the two registrations in onResume, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// OPTION MENU ----------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On release of DPAD_LEFT while the list has focus, ACTION_LIST_FOCUS is broadcast; the
		// event is still passed on to super in every case.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (mLvPayment != null) {
					if (mLvPayment.isFocused()) {
						Intent intent = new Intent();
						intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
						sendBroadcast(intent);
					}
				}
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
    
	/*
	 * Receiver
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if(action!=null){
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle bundle = intent.getExtras();
						if(bundle!=null){
							
							// Decodes which request this response belongs to, so it can be
							// compared with the ids stored on MyPage.
							RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(bundle);		
							
							boolean isSuccess = bundle.getBoolean("response_msg");						
							// Only failures of the card requests this screen handles below are shown here.
							if (!isSuccess
									&& (mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdGetCard())
									|| mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdRemoveCard())
									|| mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdSelectCard()))) {
								// ERROR
								int errorCode = bundle.getInt("error_code");
								String errorMsg = bundle.getString("error_msg");
								handleError(errorCode, errorMsg);
							} else {
								/*
								 * Process response data here
								 */								
								if(mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdGetCard())){
									// Reached both by successes and by failures of other requests;
									// a failure for another request matches none of the branches
									// below and is ignored.
									@SuppressWarnings("unchecked")
									ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> cardInfo = (ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo>) ContentRepository.getData(reqMessage.reqId);
									// When the repository has no data for the id, the current list
									// is kept unchanged.
									if(cardInfo != null){
										// The shared list is refilled in place, so anyone holding
										// it from getPaymentCardInfo sees the new cards.
										MusicHub.mPaymentCardInfo.clear();
										MusicHub.mPaymentCardInfo.addAll(cardInfo);
									}
									
									if (mGetCardDialog != null) {
										mGetCardDialog.dismiss();
										mGetCardDialog = null;
									}								
									mPaymentAdapter.notifyDataSetChanged();
									// Only the get-card response hides the loading view, because
									// only the fetch in onResume shows it.
									hideLoading(mRlShowLoading, mLvPayment);
									MusicHub.getInstance().setOptionMenu();
								} else if(mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdRemoveCard())){
									@SuppressWarnings("unchecked")
									ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> cardInfo = (ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo>) ContentRepository.getData(reqMessage.reqId);
									if(cardInfo != null){
										MusicHub.mPaymentCardInfo.clear();
										MusicHub.mPaymentCardInfo.addAll(cardInfo);
									}
									
									if (mGetCardDialog != null) {
										mGetCardDialog.dismiss();
										mGetCardDialog = null;
									}									
									mPaymentAdapter.notifyDataSetChanged();
									
									// After a removal the option menu is refreshed only if cards
									// remain; for example, removing the last card leaves it as it
									// was.
									if(MusicHub.mPaymentCardInfo.size() > 0){
										MusicHub.getInstance().setOptionMenu();
									}
								} else if(mContentProviderHelper.checkReqestId(reqMessage, MyPage.getmRequestIdSelectCard())){
									@SuppressWarnings("unchecked")
									ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> cardInfo = (ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo>) ContentRepository.getData(reqMessage.reqId);
									if(cardInfo != null){
										MusicHub.mPaymentCardInfo.clear();
										MusicHub.mPaymentCardInfo.addAll(cardInfo);
									}
									if (mGetCardDialog != null) {
										mGetCardDialog.dismiss();
										mGetCardDialog = null;
									}									
									// The radio buttons update from the new isDefault values when
									// the rows are rebound.
									mPaymentAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			}

		}

	};

	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {	
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if(action !=null){
					if (action.equals("com.samsung.music.ACTION_CARD_UPDATE")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// Unlike the content receiver, this replaces the shared field with a
							// new list, so references returned earlier by getPaymentCardInfo keep
							// the old cards.
							ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> cards = bundle.getParcelableArrayList("card_info");
							if (cards != null) {
								MusicHub.mPaymentCardInfo = cards;
								mPaymentAdapter.notifyDataSetChanged();
							}
						}
					} else if(action.equals("menu_item_run_selected")){
						// Both extras default to -1, which matches no screen index, so an
						// incomplete broadcast does nothing.
						int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
						int itemId = intent.getIntExtra("menu_item_selected", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId);
					}
				}
			}		
		}

	};
	

	/*
	 * Listeners
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long rowId) {

		}
	};

	// RADIOBUTTON_LISTENER
	private View.OnClickListener selectDefaultCardClickListener = new View.OnClickListener() {


		@Override
		public void onClick(final View view) {
			// The tag holds the cardId that getView stored for this row.
			RadioButton rb = (RadioButton) view;			
			String cardId = rb.getTag().toString();
			selectDefaultCard(cardId);
		}
		
	};
	
	/*
	 * Handler Error
	 */
	private void handleError(int errorCode, String errorMsg) {
		// The guard lets one error through per resume; the flag is not cleared here.
		if(!mPause){
			mPause = true;
			if (SLog.enabled) SLog.i("Error Toast Display PaymentInfo errCode = " + errorCode);
			
			if (mGetCardDialog != null) {
				mGetCardDialog.dismiss();
				mGetCardDialog = null;
			}	
			
			// A message from the server is shown as is; otherwise known codes map to fixed
			// strings, with unknown and invalid-request errors sharing one message, and other
			// codes show no toast.
			if (errorMsg == null) {
				switch (errorCode) {			
				case ErrorCode.ERROR_UNKNOWN :
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK :
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST :
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				default:
					
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
			}	
			
			if (mGetCardDialog != null) {
				mGetCardDialog.dismiss();
				mGetCardDialog = null;
			}
			// Hiding the loading view keeps the list from staying hidden after a failed fetch.
			mPaymentAdapter.notifyDataSetChanged();
			hideLoading(mRlShowLoading, mLvPayment);
			
			
		}			
	}
	
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId) {
		// Broadcasts aimed at other screens are ignored; the only item handled opens
		// PaymentInfoRemove.
		if(currentScreen == NavigationManager.SCREEN_PAYMENTINFO) {
			switch(itemId){
				case R.id.menu_remove_card:
					Intent intent = new Intent(PaymentInfo.this, PaymentInfoRemove.class);
					startActivity(intent);
					break;
			}
		}
	}
	
	/*
	 * common functions 
	 */
	
	private void showLoading(View progress, View content) {
		// Option menu actions stay disabled until hideLoading runs.
		MusicHub.setbEnableOption(false);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoading(View progress, View content) {
		MusicHub.setbEnableOption(true);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		// The remove-card option is enabled only when at least one card exists; for example, 0
		// cards gives false and 2 cards gives true.
		if(MusicHub.mPaymentCardInfo.size() <= 0){
			MusicHub.setbEnableRemoveCard(false);
		} else{
			MusicHub.setbEnableRemoveCard(true);
		}
	}
	
	private void selectDefaultCard (String cardId){
		// A tap while a select request is pending is dropped, so at most one select request runs
		// at a time; the dialog is attached to MyPage.mMyPageContext rather than to this activity.
		if (mGetCardDialog == null) {
			Bundle data = new Bundle();
			data.putString("default_card", cardId);
			MyPage.setmRequestIdSelectCard(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PAYMENT_SELECT_CARD, data));
			mGetCardDialog = ProgressDialogHelper.show(MyPage.mMyPageContext, "", getText(R.string.set_as_default_card), true);
		}
	}
	
	/**
	 * Static accessors for the shared card list; cleanPaymentCardInfo empties it in place rather
	 * than replacing it.
	 */
	public static ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> getPaymentCardInfo(){
		return MusicHub.mPaymentCardInfo;
	}
	
	public static void cleanPaymentCardInfo(){
		MusicHub.mPaymentCardInfo.clear();
	}
	
	
	public class PaymentAdapter extends ArrayAdapter<com.samsung.music.sp.PaymentInfo.CardInfo>{

		private LayoutInflater mInflater;

		public PaymentAdapter(Context context, int resource,
				ArrayList<com.samsung.music.sp.PaymentInfo.CardInfo> payment) {
			super(context, resource, payment);
			mInflater = LayoutInflater.from(context);			
		}

		@Override
		public int getCount() {	
			// A null shared list counts as zero rows.
			if(MusicHub.mPaymentCardInfo != null) {
				return MusicHub.mPaymentCardInfo.size();
			} else { 
				if(SLog.enabled)SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
				return 0;
			}
		}		

		@Override
		public com.samsung.music.sp.PaymentInfo.CardInfo getItem(int position) {
			// An out-of-range position throws, as ArrayList.get does.
			return MusicHub.mPaymentCardInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change when the list changes.
			return position;
		}

		/**
		 * Despite its name, this returns the card's cardId.
		 */
		public String getReleaseId(int position){
			return MusicHub.mPaymentCardInfo.get(position).cardId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			
			// A new row view is inflated only when none is recycled, and its child views are
			// cached in a ViewHolder tag to avoid repeated lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.payment_info_row, null);
				
				holder = new ViewHolder();
				holder.cardNumber = (TextView)convertView.findViewById(R.id.tv_card_number);
				holder.isDefault = (TextView)convertView.findViewById(R.id.tv_set_default_card);
				holder.rbDefault = (RadioButton)convertView.findViewById(R.id.rb_remember);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final com.samsung.music.sp.PaymentInfo.CardInfo cardInfo = MusicHub.mPaymentCardInfo.get(position);			
			
			// Only the last four digits are shown; the rest of the number is masked with a fixed
			// text.
			holder.cardNumber.setText("XXXX-XXXX-XXXX-" + cardInfo.last4Digits);
			
						
			// isDefault is a string and only the exact value "true" marks the default card; each
			// branch sets all three views, so a recycled row never keeps a stale state.
			if(cardInfo.isDefault.equals("true")){
				holder.isDefault.setVisibility(View.VISIBLE);
				holder.isDefault.setSelected(true);
				holder.rbDefault.setChecked(true);
			} else {
				holder.isDefault.setVisibility(View.GONE);
				holder.isDefault.setSelected(false);
				holder.rbDefault.setChecked(false);
			}
			
			// default 결제 카드 설정
			holder.rbDefault.setTag(cardInfo.cardId);
			// The tag and listener are set again on every bind because the same RadioButton is
			// reused for different cards.
			holder.rbDefault.setOnClickListener(selectDefaultCardClickListener);
			
			return convertView;
		}
		class ViewHolder {
			TextView cardNumber;	
			TextView isDefault;
			RadioButton rbDefault;
		}
	}
	
	// SYSTEM RECEIVER ---------------------------------------
	
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Rebuild the screen when the locale changes
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				
				// Inflating the layout again reloads strings in the new locale; the view fields
				// and the adapter are rebuilt, so later showLoading and hideLoading calls act on
				// the new views.
				setContentView(R.layout.payment_info);
				
				Button btnAddCard = (Button) findViewById(R.id.btn_add_card);
				btnAddCard.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PaymentInfo.this, AddCard.class);
						startActivity(intent);
					}
				});
				
				ImageView imageView = (ImageView) findViewById(R.id.iv_no_card);
				imageView.setVisibility(View.INVISIBLE);
				
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_payment_loading);
				mLvPayment = (ListView) findViewById(R.id.lv_common);
				mPaymentAdapter = new PaymentAdapter(context, 0, MusicHub.mPaymentCardInfo);
				mLvPayment.setAdapter(mPaymentAdapter);
				mLvPayment.setOnItemClickListener(mOnItemClickListener);
				registerForContextMenu(mLvPayment);
			}			
		}
	};

}
