/*
 * An Activity screen that lets the user tick stored payment cards and ask for their removal.
 * onCreate builds the custom action bar and then the views, copying the card list from PaymentInfo
 * into the static mPaymentCardInfo with a parallel list of false flags in mSelectCheck. Row taps,
 * row checkboxes and the select-all header all update those flags through
 * PaymentAdapter.selectCard, which keeps the selected count, the title, the Remove button and the
 * select-all box in step. Remove sends the ticked card ids through ContentProviderHelper and shows
 * a progress dialog. The reply broadcast is only heard while the screen is resumed; it is matched
 * on the request id and either shows an error toast or refreshes MusicHub's card list, shows a
 * toast and closes the screen.
 */
package com.samsung.music.screen.mypage;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.sp.PaymentInfo.CardInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class PaymentInfoRemove extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		
		// The window feature has to be requested before setContentView adds content, and
		// setActionBar must run before setViews because setViews finds the Remove and Cancel
		// buttons inside the custom action bar view it inflates.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setActionBar();

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);

		setContentView(R.layout.payment_info_remove);

		setViews();

		// The helper is only used when Remove is clicked or a reply arrives, so fetching it after
		// setViews is early enough.
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
	}

	/** Destroys an activity. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so that case is logged and the teardown carries on.
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}
	}

	/** Makes an activity visible to the user. */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/** Restarts an activity that has been stopped. */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/** Stops an activity. */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** Resumes an activity that was paused. */
	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		// The response receiver is registered only between onResume and onPause, so a removal
		// reply that arrives while the screen is paused is not seen by this screen.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		mPause = false;
	}

	/** Pauses an activity. */
	@Override
	protected void onPause() {
		super.onPause();
		// The static mPause flag mirrors the resumed state and is cleared again in onResume.
		mPause = true;
		unregisterReceiver(mContentReceiver);
	}

	/** Called when the device configuration changes. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** Creates the options menu. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/** Prepares the options menu. */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/** Executes operation by selecting a menu. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button closes the screen, and the item still goes on to the default handling.
			finish();
			break;
		default:
			;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Creates the context menu. */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/** Handles a context menu selection. */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	private void setViews() {

		mBtnDone = (Button) mVActionBar.findViewById(R.id.btn_done);

		mBtnDone.setSelected(true);
		mBtnDone.setText(getString(R.string.remove));
		mBtnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A non-null dialog means a removal request is still pending, so further clicks
				// send nothing until handleError or a successful reply clears it.
				if (mRemovingDialog == null) {

					ArrayList<String> cardId = new ArrayList<String>();
					// mSelectCheck is indexed like mPaymentCardInfo, so with cards A, B, C and
					// flags false, true, true the request carries the ids of B and C.
					for (int i = 0; i < mPaymentCardInfo.size(); i++) {
						if (mSelectCheck.get(i) == true) {
							cardId.add(mPaymentCardInfo.get(i).cardId);
						}
					}

					Bundle data = new Bundle();
					data.putStringArrayList("payment_info", cardId);
					// The returned id is kept so the receiver can tell this request's reply from
					// other provider responses.
					mRequestIdRemoveCard = mContentProviderHelper.sendMessage(
							RequestMessage.MH_REQ_PAYMENT_REMOVE_CARD, data);

					mRemovingDialog = ProgressDialogHelper
							.show(PaymentInfoRemove.this, "",
									getText(R.string.removing_to_card), true);

				}

			}
		});

		// Remove starts disabled and is only enabled by selectCard once at least one card is
		// ticked.
		mBtnDone.setEnabled(false);

		Button btnCancel = (Button) mVActionBar.findViewById(R.id.btn_cancel);

		btnCancel.setSelected(true);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// mMenuInfo is static and shared, so it is cleared before the four entries from left are
		// added again; all of them are disabled and only the payment entry is marked selected,
		// using MyPage's index constant.
		mMenuInfo.clear();
		for (int i = 0; i < left.length; i++) {
			mMenuInfo.add(new CommonStructure.MenuInfo(left[i], CommonStructure.MenuInfo.STATE_DISABLE));
		}
		mMenuInfo.get(MyPage.MYPAGE_PAYMENT_INFO).state = CommonStructure.MenuInfo.STATE_SELECTED;
		mMenuAdapter = new MenuAdapter(this, mMenuInfo);
		mLvLeft = (ListView) findViewById(R.id.lv_my_page_left);
		mLvLeft.setAdapter(mMenuAdapter);
		setListDivider_dark(1);

		mId = (TextView) findViewById(R.id.tv_email_id);
		// The signed-in id and the sign-out button are shown for the layout but disabled, so this
		// screen does nothing with them.
		mId.setText(mLogInId);
		mId.setVisibility(View.VISIBLE);
		mId.setEnabled(false);

		mSignIn = (Button) findViewById(R.id.bu_sign_in);

		mSignIn.setText(getResources().getString(R.string.sign_out));
		mSignIn.setEnabled(false);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vHeader = vi.inflate(R.layout.common_select_all_header, null);
		mCbSelectAll = (CheckBox) vHeader.findViewById(R.id.cb_select_all);
		mCbSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header checkbox has already toggled itself when this runs, so its new state
				// is what every row is set to.
				mPaymentAdapter.selectCardAll(((CheckBox) v).isChecked());
			}
		});

		mPaymentCardInfo.clear();
		mPaymentCardInfo.addAll(PaymentInfo.getPaymentCardInfo());

		// One false flag per card keeps mSelectCheck the same size as mPaymentCardInfo, which
		// selectCard's all-selected test and the Remove loop both rely on.
		mSelectCheck.clear();
		for (int i = 0; i < mPaymentCardInfo.size(); i++) {
			mSelectCheck.add(false);
		}

		mPaymentAdapter = new PaymentAdapter(this, 0, mPaymentCardInfo);
		mLvPayment = (ListView) findViewById(R.id.lv_common);
		mLvPayment.setOnItemClickListener(mOnItemClickListener);
		// The header is added before setAdapter and takes list position 0, which is why the item
		// click listener subtracts one.
		mLvPayment.addHeaderView(vHeader);
		mLvPayment.setAdapter(mPaymentAdapter);

		setTitle();
	}

	private void setTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_name);
		// With three cards the title reads the payment_info text followed by " (3) ".
		tvTitle.setText(getText(R.string.payment_info) + " ("
				+ mPaymentCardInfo.size() + ") ");
	}

	String[] left = { "Basket list", "Purchase list", "Payment info", "Help" };

	public void setListDivider_dark(int margin) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.tw_preference_contents_list_divider_holo_dark);
		InsetDrawable insetDrawable = new InsetDrawable(drawable, 0, 0, margin,
				0);
		// The inset leaves margin pixels empty on the right of each divider of the left menu.
		mLvLeft.setDivider(insetDrawable);
		mLvLeft.setDividerHeight(1);
	}

	private ListView mLvLeft;

	private ListView mLvPayment;

	private TextView mId;
	private Button mSignIn;

	private ActionBar mActionBar;
	private View mVActionBar;
	private Button mBtnDone;

	private ProgressDialogHelper mRemovingDialog;

	private ArrayList<Boolean> mSelectCheck = new ArrayList<Boolean>();
	private CheckBox mCbSelectAll;

	private PaymentAdapter mPaymentAdapter;

	private static MenuAdapter mMenuAdapter;
	private static ArrayList<CommonStructure.MenuInfo> mMenuInfo = new ArrayList<CommonStructure.MenuInfo>();

	private TextView mTvTitle;

	public static ArrayList<CardInfo> mPaymentCardInfo = new ArrayList<CardInfo>();
	private ContentProviderHelper mContentProviderHelper;
	private long mRequestIdRemoveCard;

	protected static String mLogInId = "";

	/**
	 * Closes the progress dialog and nulls it so Remove can send again, then shows a toast: the
	 * server message if there is one, or else a fixed text for the unknown, network and
	 * invalid-request codes; any other code with no message shows nothing.
	 */
	private void handleError(int errCode, String message) {

		// progress dialog close
		if (mRemovingDialog != null) {
			mRemovingDialog.dismiss();
			mRemovingDialog = null;
		}

		if (SLog.enabled) {
			SLog.i("Error Toast Display MyPage errCode = " + errCode);
		}

		if (message == null) {

			switch (errCode) {

			case ErrorCode.ERROR_UNKNOWN:

				AlertDialogHelper.showToast(this,
						getText(R.string.network_or_server_unstable),
						Toast.LENGTH_SHORT);

				break;
			case ErrorCode.ERROR_NETWORK:

				AlertDialogHelper.showToast(this,
						getText(R.string.network_disconnected),
						Toast.LENGTH_SHORT);
				break;
			case ErrorCode.ERROR_INVALID_REQUEST:

				AlertDialogHelper.showToast(this,
						getText(R.string.network_or_server_unstable),
						Toast.LENGTH_SHORT);

				break;

			}
		} else {
			AlertDialogHelper.showToast(this, message, Toast.LENGTH_SHORT);
		}

	}

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();

			if (action == null) {
				return;
			}

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {

				Bundle b = intent.getExtras();

				if (b == null) {
					return;
				}

				RequestMessage reqMessage = mContentProviderHelper
						.getRequestMessage(b);

				// A failure reply is handled only when its request id matches the removal request,
				// so it closes the progress dialog and shows a toast. Success is acted on only
				// after the id check below.
				if (b.getBoolean("response_msg") == false) {
					if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdRemoveCard)) {
						int errorCode = b.getInt("error_code");
						String errorMsg = b.getString("error_msg");
						handleError(errorCode, errorMsg);
					}
				} else {
					if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdRemoveCard)) {
						if (b.getBoolean("response_msg")) {

							ArrayList<CardInfo> cardInfo = (ArrayList<CardInfo>) ContentRepository
									.getData(reqMessage.reqId);

							if (cardInfo != null) {
								// The refreshed list goes into MusicHub's copy, not this class's
								// mPaymentCardInfo, and a null result leaves the old copy
								// untouched.
								MusicHub.mPaymentCardInfo.clear();
								MusicHub.mPaymentCardInfo.addAll(cardInfo);
							}

							if (mRemovingDialog != null) {
								mRemovingDialog.dismiss();
								mRemovingDialog = null;
							}

							CharSequence s = getText(R.string.remove_card);
							AlertDialogHelper.showToast(PaymentInfoRemove.this,
									s, Toast.LENGTH_SHORT);

							// Finishing here is the only way the screen closes after a successful
							// removal; a failure leaves the user on the screen with the selection
							// intact.
							finish();

						}
					}
				}
			}

		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Clicking the row does not toggle the checkbox itself, so its state is flipped here
			// before being recorded.
			// position 0 is the select-all header, which has no row checkbox
			if (position == 0) {
				return;
			}
			// The row's checkbox was bound by getView for the same index, so flipping it keeps the
			// view and the stored flag in agreement.
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selection);
			if (cb.isChecked()) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
			// position 0 is the select-all header
			mPaymentAdapter.selectCard(cb.isChecked(), position - 1);
		}
	};

	private void setActionBar() {
		// ActionBar Initialize
		mActionBar = this.getActionBar();
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tw_background_holo_dark));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mVActionBar = mInflater.inflate(R.layout.common_selection_title_bar,
				null);
		mTvTitle = (TextView) mVActionBar.findViewById(R.id.tv_title);
		// The title starts as the "select items" text, and selectCard switches it to a count once
		// anything is ticked.
		mTvTitle.setText(getText(R.string.small_select_items));
		mActionBar.setCustomView(mVActionBar);
	}

	public static boolean mPause = false;

	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A locale change is only logged; the texts on screen are not reloaded.
			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
			}
		}
	};

	public class PaymentAdapter extends ArrayAdapter<CardInfo> {
		
		/**
		 * Holds the number of true entries in mSelectCheck; it starts at zero because every flag
		 * starts false.
		 */
		private int mCheckCount;

		public PaymentAdapter(Context context, int textViewResourceId,
				ArrayList<CardInfo> payment) {
			super(context, textViewResourceId, payment);
			mInflater = LayoutInflater.from(context);
			mCheckCount = 0;
		}

		private LayoutInflater mInflater;

		/**
		 * The count is read from the static list, which is the same list passed to the
		 * constructor, so both always agree.
		 */
		public int getCount() {
			int size = 0;

			if (mPaymentCardInfo != null) {
				size = mPaymentCardInfo.size();
			} else {
				if (SLog.enabled) {
					SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
				}
			}
			return size;
		}

		/** Gets a card. */
		public CardInfo getItem(int position) {
			return mPaymentCardInfo.get(position);
		}

		/** Gets the row ID. */
		public long getItemId(int position) {
			return position;
		}

		public String getReleaseId(int position) {
			return mPaymentCardInfo.get(position).cardId;
		}

		/** Binds a card row. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflated rows keep their child views in a ViewHolder tag, so a recycled row skips
			// the lookups and only has its contents rebound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.payment_info_remove_row, null);

				holder = new ViewHolder();
				holder.cardNumber = (TextView) convertView.findViewById(R.id.tv_card_number);
				holder.isDefault = (TextView) convertView.findViewById(R.id.tv_set_default_card);
				holder.cbDefault = (CheckBox) convertView.findViewById(R.id.cb_selection);
				convertView.setTag(holder);
			} else { // View recycle
				holder = (ViewHolder) convertView.getTag();
			}

			final CardInfo cardInfo = mPaymentCardInfo.get(position);
			holder.cardNumber
					.setText("XXXX-XXXX-XXXX-" + cardInfo.last4Digits);
			// isDefault is a string compared with "true", so any other value hides the default
			// label.
			if (cardInfo.isDefault.equals("true")) {
				holder.isDefault.setVisibility(View.VISIBLE);
				holder.isDefault.setSelected(true);
			} else {
				holder.isDefault.setVisibility(View.GONE);
				holder.isDefault.setSelected(false);
			}

			// The checked state is always reset from mSelectCheck, because a recycled row would
			// otherwise show the previous row's tick.
			if (mSelectCheck.get(position) == true) {
				holder.cbDefault.setChecked(true);
			} else {
				holder.cbDefault.setChecked(false);
			}

			// The tag carries the row index to the shared click listener, because one listener
			// instance serves every row.
			holder.cbDefault.setTag(position);
			holder.cbDefault.setOnClickListener(selectDefaultCardClickListener);

			return convertView;
		}

		class ViewHolder {
			TextView cardNumber;
			TextView isDefault;
			CheckBox cbDefault;
		}

		private View.OnClickListener selectDefaultCardClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// A tapped checkbox has already changed state, so isChecked is the new value to
				// record.
				CheckBox cb = (CheckBox) v;
				int position = Integer.valueOf(v.getTag().toString());
				selectCard(cb.isChecked(), position);
			}
		};

		/**
		 * Callers must pass a state that differs from the stored flag, otherwise mCheckCount
		 * drifts from the real number of ticked cards. With three cards, ticking two gives a count
		 * of 2, a "selected" title formatted with 2 and Remove enabled; ticking the third makes
		 * the count equal the list size, so select-all becomes checked.
		 */
		private void selectCard(boolean isChecked, int position) {
			mSelectCheck.set(position, isChecked);
			if (isChecked) {
				mCheckCount += 1;
			} else {
				mCheckCount -= 1;
			}
			
			if(mCheckCount > 0){
				mTvTitle.setText(String.format(getString(R.string.small_selected), mCheckCount));
				mBtnDone.setEnabled(true);
			}else{
				mTvTitle.setText(getText(R.string.small_select_items));
				mBtnDone.setEnabled(false);
			}
			
			if(mCheckCount == mSelectCheck.size()){
				mCbSelectAll.setChecked(true);
			}else{
				mCbSelectAll.setChecked(false);
			}
			
		}
		
		/**
		 * With three cards and one ticked, selecting all calls selectCard twice and the count goes
		 * from 1 to 3.
		 */
		private void selectCardAll(boolean isChecked){
			for(int i = 0 ; i < mSelectCheck.size() ; i++){
				// only toggle rows whose state changes, so the count stays right
				if (mSelectCheck.get(i) != isChecked) {
					selectCard(isChecked, i);
				}
			}
			// A redraw is needed because selectCard only changes the flags, and the row checkboxes
			// only follow them when getView runs again.
			notifyDataSetChanged();
		}
	}
}
