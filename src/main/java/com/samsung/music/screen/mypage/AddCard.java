/*
 * Shows a form for adding a payment card as an animated popup, sends it as an add-card request,
 * and closes when the response arrives. onCreate wires the widgets and starts the show animation.
 * Every close path ends in finish(), either directly or through the hide animation. Submitting
 * runs validationValue, copies the fields into a PaymentCardApi and sends it through
 * ContentProviderHelper, keeping the returned request id. mContentReceiver is registered only
 * between onResume and onPause and handles only responses carrying that id. On success it replaces
 * the shared MusicHub.mPaymentCardInfo list; on failure it routes to handleError, which uses
 * mPause to act only once.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.player.InformationDetailBaseOnTouchListener;
import com.samsung.music.sp.PaymentInfo.CardInfo;
import com.samsung.music.sp.PaymentInfo.PaymentCardApi;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements OnEditorActionListener so all five text fields share onEditorAction, which moves
 * focus down the form and submits from the last field.
 */
public class AddCard extends Activity implements OnEditorActionListener {
	/**
	 * Root of the popup. It stays GONE until the show animation starts, and it is the view the
	 * hide animation runs on.
	 */
	private RelativeLayout m_CardPopup;
	/**
	 * m_animShow's end brings up the keyboard on the name field. m_animHide's end calls finish(),
	 * so the close button, Cancel and Back all end the activity through it.
	 */
	private Animation m_animShow, m_animHide;

	private TextView mTvDefaultCard; //set default card	
	private TextView mTvCardType; // card type 
	private TextView mTvStartDateMonth; // start date-month
	private TextView mTvStartDateYear; // start date-year
	private TextView mTvExpiryDateMonth; //expiry date-month
	private TextView mTvExpiryDateYear; //expiry date-year
	private CheckBox cbDefaultCard;
	private ImageView mIvAddCard;

	/**
	 * These copies are filled from the widgets only when addCard passes validation and a request
	 * is about to be sent.
	 */
	private String mNameOnCard = null;
	private String mCardType = null;
	/**
	 * Sent as "default_card". It is the id of the card currently marked default, or null when the
	 * box is checked or no card is default.
	 */
	private String mDefaultCardId = null;
	private String mCardNumber = null;
	private String mPostcode = null;	
	private String mValidationNumber = null;
	private String mIssueNumber = null;
	
	private EditText mEtNameOnCard, mEtCardNumber, mEtPostcode, mEtValidationNumber, mEtIssueNumber;
	private ScrollView mScrollView;
	
	private Button mDone;
	private Button mCancel;

	private TextView mTvBalloonMessageCardName; // name on card warning message
	private TextView mTvBalloonMessageCardtype; // card type warning message
	private TextView mTvBalloonMessageCardNumber; // card number warning message
	private TextView mTvBalloonMessageProstcode; // Postcode / Zip warning message
	private TextView mTvBalloonMessageStartData; // start date warning message
	private TextView mTvBalloonMessageValidation; // validation number warning message

	private InformationDetailBaseOnTouchListener mTouchHandler;
	
	/**
	 * Replaced by the card list read from ContentRepository when the add succeeds, then copied
	 * into MusicHub.mPaymentCardInfo.
	 */
	private ArrayList<CardInfo> mPaymentCardInfo = new ArrayList<CardInfo>();
	
	/**
	 * Chosen indices into the picker lists, where -1 means nothing picked. validationValue
	 * requires card type and both expiry indices to be 0 or more; addCard builds a start date only
	 * when the start month is above 0 and the start year is 0 or more.
	 */
	private int currentCardTypeItem = -1;
	private int currentStartDateMonthItem = -1;
	private int currentStartDateYearItem = -1;
	private int currentExpiryDateMonthItem = -1;
	private int currentExpiryDateYearItem = -1;
	
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Id returned by sendMessage for the pending add. Broadcast responses are matched against it
	 * with checkReqestId.
	 */
	private long mRequestIdAddCard;
	/**
	 * Non-null while a request is in flight. addCard sends nothing while it is set, so a second
	 * tap on Done or IME Done does not send again. Every response path dismisses it and sets it
	 * back to null.
	 */
	private ProgressDialogHelper mAddingCardDialog;
	/**
	 * True from onPause until onResume. handleError also sets it, so after the first error later
	 * errors are ignored.
	 */
	private boolean mPause = false;
	
	/**
	 * Handler on the thread that builds the activity. It is used to post the keyboard hide and to
	 * delay the hide animation.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		// The helper is needed before any request, and the response receiver reads it to decode
		// bundles and compare request ids.
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		// Set Locale Changed Listener
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Paired with the unregister in onDestroy; this receiver only logs the locale change.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
		
		setContentView(R.layout.add_card);

		m_CardPopup = (RelativeLayout) findViewById(R.id.rl_add_card);
		// Hidden here so the popup first appears through m_animShow, which starts at the end of
		// onCreate.
		m_CardPopup.setVisibility(View.GONE);

		m_animShow = AnimationUtils.loadAnimation(this, R.anim.dialog_ani);
		m_animShow.setAnimationListener(new AnimationListener() { 
		    public void onAnimationEnd(Animation animation) { 
		    	// show soft input after anim
		    	mEtNameOnCard.post(new Runnable(){
		    	    public void run(){
		    	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	        imm.showSoftInput(mEtNameOnCard, 0);
		    	    }
		    	});
		    } 
		    public void onAnimationRepeat(Animation animation) { } 
		    public void onAnimationStart(Animation animation) { } 
		}); 
		
		m_animHide = AnimationUtils.loadAnimation(this, R.anim.dialog_ani_hide);
		m_animHide.setAnimationListener(new AnimationListener() { 
	        public void onAnimationEnd(Animation animation) {
		        	// Finishing only after the hide animation lets the popup animate out before
		        	// the activity ends.
		        	finish();
	        	}
	        public void onAnimationRepeat(Animation animation) { } 
	        public void onAnimationStart(Animation animation) { } 
	    }); 
		
		mIvAddCard = (ImageView) findViewById(R.id.iv_add_card);
		mIvAddCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
		    	// The keyboard is hidden first, and the hide animation starts 50 ms later, so the
		    	// keyboard begins closing before the popup animates out.
		    	mHandler.post(new Runnable(){
		    	    public void run(){
		    	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	        imm.hideSoftInputFromWindow(mEtNameOnCard.getWindowToken(), 0);
		    	    }
		    	});		
				
		    	mHandler.postDelayed(new Runnable(){
		    	    public void run(){
		    	    	m_CardPopup.startAnimation(m_animHide);
		    	    }
		    	}, 50);
			}
		});

	
		mTvBalloonMessageCardName = (TextView) findViewById(R.id.tv_balloon_message_card_name);
		mTvBalloonMessageCardtype = (TextView) findViewById(R.id.tv_balloon_message_card_type);
		mTvBalloonMessageCardNumber = (TextView) findViewById(R.id.tv_balloon_message_card_number);
		mTvBalloonMessageProstcode = (TextView) findViewById(R.id.tv_balloon_message_postcode);
		mTvBalloonMessageStartData = (TextView) findViewById(R.id.tv_balloon_message_start_data);
		mTvBalloonMessageValidation = (TextView) findViewById(R.id.tv_balloon_message_validation_number);
		
		mEtNameOnCard = (EditText) findViewById(R.id.et_name_on_card);
		mEtNameOnCard.setOnEditorActionListener(this);
		
		mTvCardType = (TextView) findViewById(R.id.tv_card_type);
		mTvCardType.setOnClickListener(mOnClickListener);
		
		mEtCardNumber = (EditText) findViewById(R.id.et_card_number);
		mEtCardNumber.setOnEditorActionListener(this);
		
		mEtPostcode = (EditText) findViewById(R.id.et_post_code_zip);
		mEtPostcode.setOnEditorActionListener(this);
		
		mTvStartDateMonth = (TextView) findViewById(R.id.tv_start_date_month);
		mTvStartDateMonth.setOnClickListener(mOnClickListener);
		
		mTvStartDateYear = (TextView) findViewById(R.id.tv_start_date_year);
		mTvStartDateYear.setOnClickListener(mOnClickListener);
		
		mTvExpiryDateMonth = (TextView) findViewById(R.id.tv_expiry_date_month);		
		mTvExpiryDateMonth.setOnClickListener(mOnClickListener);
		
		mTvExpiryDateYear = (TextView) findViewById(R.id.tv_expiry_date_year);		
		mTvExpiryDateYear.setOnClickListener(mOnClickListener);

		mEtValidationNumber = (EditText) findViewById(R.id.et_validation_number);
		mEtValidationNumber.setOnEditorActionListener(this);
		
		mEtIssueNumber = (EditText) findViewById(R.id.et_issue_number);
		mEtIssueNumber.setOnEditorActionListener(this);
		
		mScrollView = (ScrollView) findViewById(R.id.sv_add_card);
		mScrollView.setOnTouchListener(mTouchHandler);
		
		mTvDefaultCard = (TextView) findViewById(R.id.set_as_default_card);

		// Tapping the label text flips the checkbox, so the label acts like the box itself.
		mTvDefaultCard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cbDefaultCard.isChecked()) {
					cbDefaultCard.setChecked(false);
				} else {
					cbDefaultCard.setChecked(true);
				}				
			}
		});
		
		cbDefaultCard = (CheckBox) findViewById(R.id.cb_default_card);
		// The empty listener adds no behaviour; the CheckBox still toggles its own checked state,
		// and addCard reads it with isChecked.
		cbDefaultCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mDone = (Button) findViewById(R.id.btn_done);
		mDone.setSelected(true);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean from addCard is not used; on failed validation the balloon message
				// tells the user which field to fix.
				addCard();
			}


		});
		
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mCancel.setSelected(true);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Same close sequence as the close image: hide the keyboard, then start the hide
		    	// animation after 50 ms, and finish() runs at the animation's end.
		    	mHandler.post(new Runnable(){
		    	    public void run(){
		    	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	        imm.hideSoftInputFromWindow(mEtNameOnCard.getWindowToken(), 0);
		    	    }
		    	});		
				
		    	mHandler.postDelayed(new Runnable(){
		    	    public void run(){
		    	    	m_CardPopup.startAnimation(m_animHide);
		    	    }
		    	}, 50);
			}
		});

		m_CardPopup.setVisibility(View.VISIBLE);
		// Starting m_animShow here eventually shows the keyboard on the name field through the
		// animation listener above.
		m_CardPopup.startAnimation(m_animShow);
		
		setTextMarquee();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is logged instead of crashing the teardown.
			unregisterReceiver(mSystemReceiver);
		}
		catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
		}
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
		// Clearing the flag turns handleError back on after a pause.
		mPause = false;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		// Responses that arrive while the activity is paused are not received by this screen.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		autoAdjustLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// Pairs with the registration in onResume, so the receiver is registered exactly once per
		// resumed period.
		unregisterReceiver(mContentReceiver);
	}

	// orientation 변경시
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the activity handles the rotation itself, the popup margins are recomputed for the
		// new orientation.
		autoAdjustLayout();
	}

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
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {	
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any Back event, both key down and key up, starts the hide animation and is consumed, so
		// Back always closes through finish() at the animation's end.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			m_CardPopup.startAnimation(m_animHide);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	/** Adjusts the popup margins for the current orientation. */
	private void autoAdjustLayout() 
	{
		RelativeLayout rlAddCard = (RelativeLayout)findViewById(R.id.rl_add_card);
		// The margins are in pixels. In portrait, -12 on the left, top and right makes the popup
		// extend 12 px past its parent on those sides; in landscape it sits flush.
		LayoutParams lParams = (LayoutParams) rlAddCard.getLayoutParams();
		if (Utils.isLandscape(this)) {
			lParams.leftMargin = 0;
			lParams.topMargin = 0;
			lParams.rightMargin = 0;
		} else {
			lParams.leftMargin = -12;
			lParams.topMargin = -12;
			lParams.rightMargin = -12;
		}
		rlAddCard.setLayoutParams(lParams);
	}
	
	/**
	 * Start-year choices. With current year Y it returns 11 strings from Y-10 up to Y, so index 0
	 * is Y-10 and index 10 is Y.
	 */
	public CharSequence[] getPreviousTenYear() {
		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		int currentYear = Integer.valueOf(formatter.format(today));
		
		CharSequence[] previousTenYears = new CharSequence[11]; 
		
		for(int i = 0; i <= 10; i++) {
			previousTenYears[i] = String.valueOf((currentYear + i )- 10);
		}			
		
		return previousTenYears;
	}
	
	/**
	 * Expiry-year choices. With current year Y it returns 11 strings from Y up to Y+10, in
	 * ascending order.
	 */
	public CharSequence[] getLaterTenYear() {
		Date today = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		int currentYear = Integer.valueOf(formatter.format(today));
		
		CharSequence[] laterTenYears = new CharSequence[11]; 
		
		for(int i = 0; i <= 10; i++) {
			laterTenYears[i] = String.valueOf(currentYear + i );
		}			
		
		return laterTenYears;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opening any picker first clears whatever validation balloon is showing.
			hideBalloonMessages();
			int id = v.getId();
			AlertDialog.Builder dlg = new AlertDialog.Builder(AddCard.this);
			switch (id) {
			// Card types come from MusicHub.getInstance().mCardType. When that list is empty no
			// items are set, and dlg.show() below opens a dialog with only the title.
			case R.id.tv_card_type:
				final CharSequence[] items;
				dlg.setTitle(AddCard.this.getText(R.string.card_type));
				
				if(MusicHub.getInstance().mCardType.size() > 0) {					
					items = new CharSequence[MusicHub.getInstance().mCardType.size()];
					for(int i = 0; i < MusicHub.getInstance().mCardType.size(); i++) {
						items[i] = MusicHub.getInstance().mCardType.get(i);
					}
					// Passing the stored index preselects the earlier choice, and -1 leaves every
					// item unchecked.
					dlg.setSingleChoiceItems(items, currentCardTypeItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							currentCardTypeItem = item;
							mTvCardType.setText(MusicHub.getInstance().mCardType.get(currentCardTypeItem));	
							dialog.dismiss();
						}
					});
				}
				break;
			case R.id.tv_start_date_month:
			case R.id.tv_expiry_date_month:
				// Start and expiry month pickers share s_date_month. addCard maps the chosen index
				// into month_lists, so the two arrays must keep the same order and length.
				final CharSequence[] monthList = getResources().getTextArray(R.array.s_date_month);
				dlg.setTitle(AddCard.this.getText(R.string.date_month));
				if(id == R.id.tv_start_date_month) {	
					// The chosen index is kept separately for start and expiry, so each picker
					// reopens on its own last choice.
					dlg.setSingleChoiceItems(monthList, currentStartDateMonthItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							currentStartDateMonthItem = item;
							mTvStartDateMonth.setText(monthList[currentStartDateMonthItem]);
							
							dialog.dismiss();
						}
					});
				} else {
					dlg.setSingleChoiceItems(monthList, currentExpiryDateMonthItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							currentExpiryDateMonthItem = item;
							mTvExpiryDateMonth.setText(monthList[currentExpiryDateMonthItem]);
							
							dialog.dismiss();
						}
					});
				}
				
				break;
			case R.id.tv_start_date_year:
			case R.id.tv_expiry_date_year:
				dlg.setTitle(AddCard.this.getText(R.string.date_year));
				// Start years come from getPreviousTenYear and expiry years from getLaterTenYear.
				// Only the index is stored; addCard later reads the year back from the TextView
				// text.
				if(id == R.id.tv_start_date_year) {									
					final CharSequence[] yearList = getPreviousTenYear();
					dlg.setSingleChoiceItems(yearList, currentStartDateYearItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							currentStartDateYearItem = item;
							mTvStartDateYear.setText(yearList[currentStartDateYearItem]);
							
							dialog.dismiss();
						}
					});
				} else {
					final CharSequence[] yearList = getLaterTenYear();
					dlg.setSingleChoiceItems(yearList, currentExpiryDateYearItem, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							currentExpiryDateYearItem = item;
							mTvExpiryDateYear.setText(yearList[currentExpiryDateYearItem]);
							
							dialog.dismiss();
						}
					});
				}
				
				break;
			}
			
			// Runs for all five picker views routed through this listener; each case only
			// configures the builder.
			dlg.show();	
		}
	};
	

	
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Each test guards a missing piece of the broadcast before the bundle is read.
			if (intent != null) {
				String action = intent.getAction();
				String Action = "com.samsung.music.contentProvider.RESPONSE";

				if (action != null) {

					if (action.equals(Action)) {

						Bundle bundle = intent.getExtras();
						if (bundle != null) {

							// Decoded request message, which checkReqestId compares with
							// mRequestIdAddCard in both branches below.
							RequestMessage msg = mContentProviderHelper.getRequestMessage(bundle);
							// Only a failed response to mRequestIdAddCard reaches handleError;
							// failures of other requests are left to their own screens.
							if (!bundle.getBoolean("response_msg")
									&& mContentProviderHelper.checkReqestId(msg, mRequestIdAddCard)) {
								int error_code = bundle.getInt("error_code");
								String error_mag = bundle.getString("error_msg");

								handleError(error_code, error_mag);

							} else if (mContentProviderHelper.checkReqestId(msg, mRequestIdAddCard)) {

								// A successful response to this screen's request. Both outcomes
								// dismiss the progress dialog and finish the activity.
								if (bundle.getBoolean("response_msg")) {
									// Only this one error_code value counts as a successful add;
									// any other code goes to the invalid-card toast.
									if ((bundle.getInt("error_code") == 28672)) {
										
										// Result fetched by the response's reqId. The static
										// shared list is cleared and refilled so other screens see
										// the new card, and a null result leaves the shared list
										// untouched.
										mPaymentCardInfo = (ArrayList<CardInfo>) ContentRepository.getData(msg.reqId);
										if(mPaymentCardInfo != null) {
											MusicHub.mPaymentCardInfo.clear();
											MusicHub.mPaymentCardInfo.addAll(mPaymentCardInfo);
											AlertDialogHelper.showToast(AddCard.this, getText(R.string.add_card_success),
													Toast.LENGTH_SHORT);
										}
										if (mAddingCardDialog != null) {
											mAddingCardDialog.dismiss();
											mAddingCardDialog = null;
										}
										// Finishes whether or not card data came back.
										finish();
									} else {
										// The toast goes through MyPage.mMyPageContext rather than
										// this activity, which finishes just below.
										AlertDialogHelper.showToast(MyPage.mMyPageContext, getText(R.string.invalid_card), Toast.LENGTH_SHORT);
										if (mAddingCardDialog != null) {
											mAddingCardDialog.dismiss();
											mAddingCardDialog = null;
										}
										finish();
									}

								} else {
									// Reached only when the first branch did not take the
									// response. It dismisses the dialog and finishes like the
									// other paths.
									AlertDialogHelper.showToast(MyPage.mMyPageContext, "error", Toast.LENGTH_SHORT);
									if (mAddingCardDialog != null) {
										mAddingCardDialog.dismiss();
										mAddingCardDialog = null;
									}
									finish();
								}
							}
						}
					}
				}
			}
		}
	};
	
	
	/**
	 * Scans the shared card list in order and returns the cardId of the first card whose isDefault
	 * string equals "true". It returns null when the list is empty or no card matches.
	 */
	private String getDefaultCardId() {
		String defaultCardId = null;
		
		if (MusicHub.mPaymentCardInfo.size() > 0) {
			for (CardInfo card : MusicHub.mPaymentCardInfo) {
				if (card.isDefault.equals("true")) {
					defaultCardId = card.cardId;
					break;
				}
			}
		}
		return defaultCardId;
	}

	/**
	 * Returns true only when validation passed and no request was pending, and only in that case
	 * is a request sent.
	 */
	private boolean addCard() {
		boolean isChecked = true;
		
		Boolean validationStatus = validationValue();
		final CharSequence[] monthLists = getResources().getTextArray(R.array.month_lists);
		
		// Both conditions are needed; a pending request blocks resending even when the form is
		// valid.
		if(validationStatus == true && mAddingCardDialog == null) {
			// when the box is checked no existing default card id is sent
			if (!cbDefaultCard.isChecked()) {
				// With the box unchecked the existing default card id is sent; if no card is
				// default, it is null like the checked case.
				mDefaultCardId = getDefaultCardId();				
			} else {
				mDefaultCardId = null;
			}
			
			mNameOnCard = mEtNameOnCard.getText().toString();
			mCardNumber = mEtCardNumber.getText().toString();
			mPostcode = mEtPostcode.getText().toString();
			mValidationNumber = mEtValidationNumber.getText().toString();
			mIssueNumber = mEtIssueNumber.getText().toString();
			mCardType = mTvCardType.getText().toString();
			
			String mstartDate = null;
			
			// The start date is optional. It is built only when a start month (index 0 is the "--"
			// entry) and a start year are picked; otherwise cardStartDate is left unset.
			if(currentStartDateMonthItem > 0 && currentStartDateYearItem >= 0) {
			mstartDate = mTvStartDateYear.getText().toString() +
					(monthLists[currentStartDateMonthItem]).toString();
			}
			// Validation guarantees both expiry indices are 0 or more, so this is always built:
			// the year text followed by monthLists[index]. For example, expiry year Y with month
			// index 4 gives "Y" followed by month_lists[4].
			String mexpiryDate = mTvExpiryDateYear.getText().toString() +
					(monthLists[currentExpiryDateMonthItem]).toString();
			PaymentCardApi addCardInfo = new PaymentCardApi();
			
			Bundle bundle = new Bundle();
			// Fixed request code for the payment API, set on every add request.
			addCardInfo.apis = 28929;
			addCardInfo.cardHolderName = mNameOnCard;
			addCardInfo.cardType = mCardType;
			addCardInfo.cardNumber = mCardNumber;
			addCardInfo.cardPostCode = mPostcode;
			// Without a start date, cardStartDate is not assigned and keeps the PaymentCardApi
			// default.
			if(mstartDate != null) {
				addCardInfo.cardStartDate = mstartDate;
			}
			addCardInfo.cardExpiryDate = mexpiryDate;
			addCardInfo.cardVerificationCode = mValidationNumber;
			addCardInfo.cardIssueNumber = mIssueNumber;
			addCardInfo.cardCountry = SevenDigitalConstantElement.COUNTRY;
			bundle.putParcelable("payment_info", addCardInfo);
			bundle.putString("default_card", mDefaultCardId);
			// The id is stored before the progress dialog opens, so a fast response still matches
			// in mContentReceiver.
			mRequestIdAddCard = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PAYMENT_ADD_CARD, bundle);
			// Setting mAddingCardDialog marks the request as pending until a response or an error
			// clears it.
			mAddingCardDialog = ProgressDialogHelper.show(this, "", getText(R.string.adding_card), true);
		} else {
			isChecked = false;
		}
		return isChecked;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
		case R.id.et_name_on_card:
			if(actionId == EditorInfo.IME_ACTION_NEXT) {
				mEtCardNumber.requestFocus();
			}			
			break;
		case R.id.et_card_number:
			if(actionId == EditorInfo.IME_ACTION_NEXT) {
				mEtPostcode.requestFocus();
			}
			break;
		case R.id.et_post_code_zip:
			if(actionId == EditorInfo.IME_ACTION_NEXT) {
				mEtValidationNumber.requestFocus();
			}
			break;
		case R.id.et_validation_number:
			if(actionId == EditorInfo.IME_ACTION_NEXT) {
				mEtIssueNumber.requestFocus();
			}
			break;
		case R.id.et_issue_number:
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				addCard();
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps each balloon's layout space, so the form does not shift
	 * when messages appear or disappear.
	 */
	private void hideBalloonMessages() {
		if (mTvBalloonMessageCardName.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageCardName.setVisibility(View.INVISIBLE);
		}
		if (mTvBalloonMessageCardtype.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageCardtype.setVisibility(View.INVISIBLE);
		}
		if (mTvBalloonMessageCardNumber.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageCardNumber.setVisibility(View.INVISIBLE);
		}
		if (mTvBalloonMessageProstcode.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageProstcode.setVisibility(View.INVISIBLE);
		}
		if (mTvBalloonMessageStartData.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageStartData.setVisibility(View.INVISIBLE);
		}
		if (mTvBalloonMessageValidation.getVisibility() == View.VISIBLE) {
			mTvBalloonMessageValidation.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Checks in this order: name, card type, card number, postcode, expiry month and year,
	 * validation number. It stops at the first failure, so at most one balloon is shown. Issue
	 * number and start date are not checked.
	 */
	private boolean validationValue() {
		boolean isChecked = true;

		if (null == mEtNameOnCard.getText() || mEtNameOnCard.getText().toString().equals("")) {
			// The keyboard is shown and focus moves to the empty field, so the user can type
			// straight away.
			InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.showSoftInput(mEtNameOnCard, 0);
			
			mTvBalloonMessageCardName.setVisibility(View.VISIBLE);
			mEtNameOnCard.requestFocus();

			// A new watcher is added on every failed check, so repeated failures stack watchers on
			// the field. Each one only hides the balloons on any edit.
			mEtNameOnCard.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					hideBalloonMessages();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			
			// Setting the click listener replaces the earlier one, so tapping the field also
			// clears the balloons.
			mEtNameOnCard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBalloonMessages();
				}
			});
			isChecked = false;
		} else if (currentCardTypeItem < 0) {
			mTvBalloonMessageCardtype.setVisibility(View.VISIBLE);
			isChecked = false;
		} else if (null == mEtCardNumber.getText() || mEtCardNumber.getText().toString().equals("")) {
			InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.showSoftInput(mEtCardNumber, 0);
			
			mTvBalloonMessageCardNumber.setVisibility(View.VISIBLE);
			mEtCardNumber.requestFocus();

			mEtCardNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					hideBalloonMessages();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mEtCardNumber.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBalloonMessages();
				}
			});
			isChecked = false;
		} else if (null == mEtPostcode.getText() || mEtPostcode.getText().toString().equals("")) {
			InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.showSoftInput(mEtPostcode, 0);
			
			mTvBalloonMessageProstcode.setVisibility(View.VISIBLE);
			mEtPostcode.requestFocus();

			mEtPostcode.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					hideBalloonMessages();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mEtPostcode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBalloonMessages();
				}
			});
			isChecked = false;

		} else if (currentExpiryDateMonthItem < 0 || currentExpiryDateYearItem < 0) {
			mTvBalloonMessageStartData.setVisibility(View.VISIBLE);
			isChecked = false;
		} else if (null == mEtValidationNumber.getText() || mEtValidationNumber.getText().toString().equals("")) {
			InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			lManager.showSoftInput(mEtValidationNumber, 0);
			
			mTvBalloonMessageValidation.setVisibility(View.VISIBLE);
			mEtValidationNumber.requestFocus();

			mEtValidationNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					hideBalloonMessages();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mEtValidationNumber.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideBalloonMessages();
				}
			});
			isChecked = false;
		}
		return isChecked;
	}
	
	/**
	 * Handles a failed response to the add request: it dismisses the progress dialog, shows a
	 * toast and finishes.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if (!mPause) {
			// Setting mPause here makes later calls no-ops until onResume clears it.
			mPause = true;
			if (SLog.enabled) {
				SLog.i("Error Toast Display AddCard errCode = " + errorCode);
			}
			if (mAddingCardDialog != null) {
				mAddingCardDialog.dismiss();
				mAddingCardDialog = null;
			}
	
			// A server-provided message is shown as is. Without one, only the three listed codes
			// have a toast; any other code shows nothing but still finishes.
			if (null == errorMsg) {
				switch (errorCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable),
							Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable),
							Toast.LENGTH_SHORT);
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
			}
			finish();
		}
	}
	
	/*
	 * Locale Changed Listener
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs the change; no view is refreshed.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
			}
		}
	};
	
	/** Selects the label views so their marquee text scrolls. */
	private void setTextMarquee() {		
		((TextView) findViewById(R.id.set_as_default_card)).setSelected(true);
		((TextView) findViewById(R.id.name_on_card)).setSelected(true);
		
		((TextView) findViewById(R.id.tv_card_type_text)).setSelected(true);
		((TextView) findViewById(R.id.tv_card_number)).setSelected(true);
		((TextView) findViewById(R.id.tv_post_code)).setSelected(true);
		
		((TextView) findViewById(R.id.tv_start_date_month_text)).setSelected(true);
		((TextView) findViewById(R.id.tv_expiry_date_month_text)).setSelected(true);
		
		((TextView) findViewById(R.id.tv_validation_number)).setSelected(true);
		((TextView) findViewById(R.id.tv_issue_number)).setSelected(true);
	}
}
