/*
 * Hosts the account area as an ActivityGroup: a left menu list chooses one of four child
 * activities (basket, purchase list, payment info, help), and the chosen child's window is placed
 * into the tabcontent frame by the static setStartPage. Login state read from MusicHub enables or
 * disables the purchase and payment entries, and signing out clears the cached card list and
 * returns to the basket page. Request ids for content-provider calls are held in static fields
 * with public setters, so a menu switch can cancel whatever is outstanding. A receiver active
 * between onResume and onPause handles provider responses, menu and tab commands and player show
 * or hide. A draggable divider resizes or collapses the left list, and Back first restores a
 * collapsed list before any exit handling.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.contentProvider.ServiceDownload;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.sp.PaymentInfo.CardInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class MyPage extends ActivityGroup {
	/**
	 * Static so the static setStartPage can update the highlighted row; it is replaced on every
	 * onCreate and on locale change.
	 */
	private static MenuAdapter mMenuAdapter;
	private ContentProviderHelper mContentProviderHelper;
	private static MusicPlayHelper mMusicPlayHelper;

	/**
	 * Each id is reset to -1 before any request is made and is passed to the provider's cancel
	 * calls whenever the user switches menu pages.
	 */
	private static long mRequestIdBasketList;
	private static long mRequestIdBasketImg;
	private static long mRequestIdPurchaseList;
	private static long mRequestIdPurchaseListImg;
	private static long mRequestIdRemoveCard;
	private static long mRequestIdSelectCard;
	private static long mRequestIdGetCard;

	private static boolean bFinishedPurchaseList = false;
	private static boolean m_bBasketBuy;
	private static boolean m_bPurchaseSortByDate; // true: sort by date

	/**
	 * Child activity classes in the same order as the MYPAGE_* indexes and the entries of
	 * mMenuInfo, so one index selects both the label and the class.
	 */
	static Class<?>[] cls = new Class[] { BasketList.class, PurchaseList.class,
			PaymentInfo.class, MyPageHelp.class };

	/**
	 * Static list backing the left menu, so it outlives an instance and is cleared before each
	 * rebuild; entry order must stay basket, purchase, payment, help.
	 */
	private static ArrayList<MenuInfo> mMenuInfo = new ArrayList<MenuInfo>();

	/**
	 * Set in onCreate and used by the static methods to reach this ActivityGroup and its views, so
	 * setStartPage only works after onCreate has run.
	 */
	public static Context mMyPageContext;
	public static boolean bIsLogIn = false;
	protected static String mLogInId = "";
	public static final int MYPAGE_BASKET = 0;
	public static final int MYPAGE_PURCHASE_LIST = 1;
	public static final int MYPAGE_PAYMENT_INFO = 2;
	public static final int MYPAGE_MYPAGE_HELP = 3;
	public static boolean mPause = false;
	private static MyPage mInstance = null;
	private Button mSignIn;
	private TextView mId;
	/**
	 * Request code passed to startActivityForResult for the sign-in screen and checked again in
	 * onActivityResult.
	 */
	private final int SIGN_IN_RESULT_CODE = 0;
	/**
	 * True while the left list is collapsed to an 8-pixel strip by dragging the divider; Back and
	 * onPause read it to choose drawables.
	 */
	private boolean mIsFullView;
	public View titleView;
	public View titleListView;
	public ViewGroup.LayoutParams titleLayoutParams;
	public ViewGroup.LayoutParams titleListParams;

	private ListView mLvMyPageLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		
		mMyPageContext = this;
		mInstance = this;
		setContentView(R.layout.my_page);

		// Initialization
		mRequestIdBasketList = -1;
		mRequestIdBasketImg = -1;
		mRequestIdPurchaseList = -1;
		mRequestIdPurchaseListImg = -1;
		mRequestIdGetCard = -1;
		mRequestIdRemoveCard = -1;
		mRequestIdSelectCard = -1;
		m_bBasketBuy = false;
		mIsFullView = false;
		m_bPurchaseSortByDate = true;
		
		// Must run before the adapter is attached below, because it is what looks up
		// mLvMyPageLeft.
		setViews();

		mSignIn = (Button) findViewById(R.id.bu_sign_in);
		mId = (TextView) findViewById(R.id.tv_email_id);
		
		mSignIn.setOnClickListener(mSignInOnClickListener);
		
		// The list is static, so old entries from an earlier instance are dropped before the four
		// labels are added in index order.
		mMenuInfo.clear();
		mMenuInfo.add(new MenuInfo(getResources().getString(
				R.string.basket_list))); //basket 0 - 바스켓
		mMenuInfo.add(new MenuInfo(getResources().getString(
				R.string.purchase_list))); //Purchase 1 -구매목록
		mMenuInfo.add(new MenuInfo(getResources().getString(
				R.string.payment_info))); //Payment 2 -결재목록
		mMenuInfo.add(new MenuInfo(getResources().getString(R.string.help)));
		
		// Basket starts selected; the purchase and payment entries are enabled only when MusicHub
		// reports a login.
		mMenuInfo.get(MYPAGE_BASKET).state = MenuInfo.STATE_SELECTED;
		if (MusicHub.bIsLogIn == true) {
			mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_ENABLE;
			mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_ENABLE;
		} else {
			mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_DISABLE;
			mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_DISABLE;
		}
		
		mMenuAdapter = new MenuAdapter(MyPage.this, mMenuInfo);
		mLvMyPageLeft.setAdapter(mMenuAdapter);
		mLvMyPageLeft.setOnItemClickListener(mOnItemClickListenerMyPageLeft);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		// Runs last because setStartPage needs mMyPageContext, mMenuInfo and mMenuAdapter, all set
		// above.
		setStartPage(MYPAGE_BASKET);
		
		// Registered for the whole life of the activity and removed in onDestroy, unlike
		// mContentReceiver, which is only active while resumed.
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction("com.samsung.music.ACTION_LIST_FOCUS");
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
		
	}
	// Rebuilds the screen when the locale changes
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A locale change reloads the layout and repeats the onCreate setup, so every menu
			// label and button text is read again from the new locale's strings.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				
			
				setContentView(R.layout.my_page);
				mRequestIdBasketList = -1;
				mRequestIdBasketImg = -1;
				mRequestIdPurchaseList = -1;
				mRequestIdPurchaseListImg = -1;
				mRequestIdGetCard = -1;
				mRequestIdRemoveCard = -1;
				mRequestIdSelectCard = -1;
				m_bBasketBuy = false;
				m_bPurchaseSortByDate = true;
				setViews();
				mSignIn = (Button) findViewById(R.id.bu_sign_in);
				mId = (TextView) findViewById(R.id.tv_email_id);

				// Unlike mSignInOnClickListener, this listener starts SignIn without asking for a
				// result and does not clear itself before launching.
				mSignIn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{				
						if (!MusicHub.bIsLogIn)
						{
							Intent intent = new Intent(MyPage.this, SignIn.class);
							startActivity(intent);	
						}
						else
						{
							mId.setVisibility(View.GONE);
							mId.setText(null);
							mSignIn.setText(getResources().getText(R.string.sign_in));
							MusicHub.bIsLogIn = false;
							MusicHub.setbFinishedPurchaseList(false);
							
							if (MyPage.mMenuAdapter.getSelectedPosition() != MYPAGE_MYPAGE_HELP)
								MyPage.setStartPage(MYPAGE_BASKET);
							
							if (MusicHub.mPaymentCardInfo.size() > 0) {
								MusicHub.mPaymentCardInfo.clear();
							}
							mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_DISABLE;
							mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_DISABLE;
						}
					}
				});
				
				mMenuInfo.clear();
				mMenuInfo.add(new MenuInfo(getResources().getString(
						R.string.basket_list)));
				mMenuInfo.add(new MenuInfo(getResources().getString(
						R.string.purchase_list)));
				mMenuInfo.add(new MenuInfo(getResources().getString(
						R.string.payment_info)));
				mMenuInfo.add(new MenuInfo(getResources().getString(R.string.help)));

				mMenuInfo.get(MYPAGE_BASKET).state = MenuInfo.STATE_SELECTED;
				if (MusicHub.bIsLogIn == true) {
					mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_ENABLE;
					mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_ENABLE;
				} else {
					mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_DISABLE;
					mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_DISABLE;
				}

				mMenuAdapter = new MenuAdapter(context, mMenuInfo);
				mLvMyPageLeft.setAdapter(mMenuAdapter);
				mLvMyPageLeft.setOnItemClickListener(mOnItemClickListenerMyPageLeft);
				mContentProviderHelper = ContentProviderHelper.getInstance(MyPage.this);
				mMusicPlayHelper = MusicPlayHelper.getInstance(context);
				setStartPage(MYPAGE_BASKET);	
			} else if (intent.getAction().equals("com.samsung.music.ACTION_LIST_FOCUS")) {
				// Only moves focus to the left list, and only when the list has been found.
				if(mLvMyPageLeft != null){
					mLvMyPageLeft.requestFocus();
				}
			}
		}
	};
	
	private View.OnClickListener mSignInOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{				
			// The same button both signs in and signs out, depending on MusicHub's login flag.
			if (!MusicHub.bIsLogIn)
			{
				// Detaching the listener stops a second tap from launching another sign-in screen;
				// onActivityResult attaches it again.
				v.setOnClickListener(null);
				Intent intent = new Intent(MyPage.this, SignIn.class);
				startActivityForResult(intent, SIGN_IN_RESULT_CODE);
							
			}
			else
			{
				mId.setVisibility(View.GONE);
				mId.setText(null);
				mSignIn.setText(getResources().getText(R.string.sign_in));
				MusicHub.bIsLogIn = false;
				MusicHub.setbFinishedPurchaseList(false);
				
				// After sign-out the help page stays open if it is selected; any other page is
				// replaced by the basket, since the purchase and payment pages need a login.
				if (MyPage.mMenuAdapter.getSelectedPosition() != MYPAGE_MYPAGE_HELP)
					MyPage.setStartPage(MYPAGE_BASKET);
				
				if (MusicHub.mPaymentCardInfo.size() > 0) {
					MusicHub.mPaymentCardInfo.clear();
				}
				mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MenuInfo.STATE_DISABLE;
				mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MenuInfo.STATE_DISABLE;
			}
		}
	};
		
	private AdapterView.OnItemClickListener mOnItemClickListenerMyPageLeft = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Taps on the purchase or payment entries are ignored while logged out, which matches
			// the disabled state shown for those rows.
			if(MusicHub.bIsLogIn == false && (position == MYPAGE_PURCHASE_LIST || position == MYPAGE_PAYMENT_INFO)){
				return;
			}
						
			// Every outstanding list, image and card request is cancelled before the page is
			// switched.
			mContentProviderHelper.cancelMessage(mRequestIdBasketList);
			mContentProviderHelper.cancelRequestImage(mRequestIdBasketImg);
			mContentProviderHelper.cancelMessage(mRequestIdPurchaseList);
			mContentProviderHelper.cancelRequestImage(mRequestIdPurchaseListImg);
			mContentProviderHelper.cancelMessage(mRequestIdGetCard);
			mContentProviderHelper.cancelMessage(mRequestIdRemoveCard);
			mContentProviderHelper.cancelMessage(mRequestIdSelectCard);
			setStartPage(position);
		}
	};
	
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();				
				if (action != null) {
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle param = intent.getExtras();						
						if (param != null) {							
							// Read before the success check, because on success it is compared
							// with mRequestIdGetCard to decide what the payload is.
							RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(param);						
							boolean bSuccess = param.getBoolean("response_msg");							
							// Any failed response goes to handleError, whatever request it belongs
							// to.
							if (!bSuccess) {
								int errorCode = param.getInt("error_code");								
								String errorMsg = param.getString("error_msg");				
								handleError(errorCode, errorMsg);
							} else {							
								// On success only the card-list response is handled here; its data
								// is fetched from ContentRepository by request id.
								if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetCard)) {
									ArrayList<CardInfo> cardInfo = (ArrayList<CardInfo>)ContentRepository.getData(reqMessage.reqId);									
									// A null payload leaves the cached card list untouched;
									// otherwise the cache is replaced as a whole rather than
									// merged.
									if(cardInfo != null){
										MusicHub.mPaymentCardInfo.clear();
										MusicHub.mPaymentCardInfo.addAll(cardInfo);
									}
								}
							}
						}
					} else if (action.equals("menu_item_run_selected")) {
						// Missing extras fall back to -1, and musicHubOnOptionsItemSelected
						// ignores any id it does not know.
						int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
						int itemId = intent.getIntExtra("menu_item_selected", -1);						
						musicHubOnOptionsItemSelected(currentScreen, itemId);
					} else if (action.equals("tab_item_run_selected")) {
						int itemId = intent.getIntExtra("tab_item_selected", -1);						
						// Bounds check before indexing: with four classes and four entries, itemId
						// 4 or -1 is dropped here rather than throwing.
						if (itemId < 0 || itemId >= cls.length || itemId >= mMenuInfo.size()) {
							return;
						}
						if (MusicHub.bIsLogIn == false
								&& (itemId == MYPAGE_PURCHASE_LIST || itemId == MYPAGE_PAYMENT_INFO)) {
							return;
						}
						// Clears the shared purchase-list-finished flag before the new page is
						// shown.
						MusicHub.setbFinishedPurchaseList(false);
						setStartPage(itemId);
					} else if (intent.getAction().equals(
							"com.samsung.music.ACTION_PLAYER_SHOW")) {
						// Showing or hiding the player only changes the content padding, which
						// autoAdjustLayout sets from the orientation.
						autoAdjustLayout();
					} else if (intent.getAction().equals(
							"com.samsung.music.ACTION_PLAYER_HIDE")) {
						autoAdjustLayout();
					}
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; mContentReceiver is already unregistered by then
		// in onPause.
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

		// Registered in onResume and unregistered in onPause, so only a MyPage in the foreground
		// reacts to these broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("menu_item_run_selected");
		filter.addAction("tab_item_run_selected");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");

		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		autoAdjustLayout();
		// Clearing mPause lets handleError show a toast again after the page comes back.
		mPause = false;
				
		if (MusicHub.bIsLogIn)
		{
			mId.setText(mLogInId);
			mId.setVisibility(View.VISIBLE);
			mSignIn.setText(getResources().getText(R.string.sign_out));
			
			// The card list is requested only when logged in and the cache is empty, so it is
			// fetched once per login rather than on each resume.
			if (MusicHub.mPaymentCardInfo.size() == 0) {
				mRequestIdGetCard = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PAYMENT_GET_CARD, null);
		    }
		}
		else
		{
			mId.setText("");
			mId.setVisibility(View.GONE);
			mSignIn.setText(getResources().getText(R.string.sign_in));
		}
		// enable or disable the purchase list and payment info tabs by login status
		if(mMenuInfo.get(MYPAGE_PURCHASE_LIST).state != MenuInfo.STATE_SELECTED && mMenuInfo.get(MYPAGE_PAYMENT_INFO).state != MenuInfo.STATE_SELECTED){ 
			// The two states are recomputed only when neither tab is selected, so a selected tab
			// keeps its highlight; the assigned number depends only on the login flag.
			mMenuInfo.get(MYPAGE_PURCHASE_LIST).state = MusicHub.bIsLogIn == true ? 0 : 1;
			mMenuInfo.get(MYPAGE_PAYMENT_INFO).state = MusicHub.bIsLogIn == true ? 0 : 1;	
		}
		// Redraws the menu so the new states and button text are shown together.
		mMenuAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();		
		// Setting mPause here also silences error toasts from responses that arrive while paused.
		mPause = true;
		
		View mViewSplitBar = findViewById(R.id.splitbar);		
		// Resets the divider inset to 1, then to 0 in full view, and drops the pressed look in
		// case the activity is paused in the middle of a divider drag.
		setListDivider_dark(1);
		mViewSplitBar.setPressed(false);
		if (mIsFullView) {
			setListDivider_dark(0);
			mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
		} else {
			mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
		}

		mMenuAdapter.setIsDividerPressed(false);
		mMenuAdapter.notifyDataSetChanged();		
		// Pairs with the registration in onResume; the system receiver stays registered until
		// onDestroy.
		unregisterReceiver(mContentReceiver);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int width = 0;

		autoAdjustLayout();
		
		// The list width is capped at 700 pixels in landscape and 340 in portrait; for example, a
		// 600-pixel list rotated to portrait becomes 340, while a collapsed 8-pixel list is left
		// as it is.
		if (Utils.isLandscape(this)) {
			if (titleListParams.width > 700)
				width = 700;
		} else {
			if (titleListParams.width > 340)
				width = 340;
		}		
		if (width != 0) {
			titleListParams.width = width;
		}		
		// The content pane takes the rest of the screen, for example 1280 minus 340 gives 940
		// pixels.
		titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
				- titleListParams.width;
		titleView.setLayoutParams(titleLayoutParams);
		titleListView.setLayoutParams(titleListParams);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item titled by the delete-all string, with no id; choosing it falls through to
		// the default handling below.
		menu.add(R.string.menu_delete_all);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on at key-up only, so the matching key-down passes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// In full view, Back only restores the split layout and is consumed, so the
				// activity stays open.
				if (mIsFullView) {
					mIsFullView = false;
					mMenuAdapter.setIsFullView(mIsFullView);
					
					View mViewSplitBar = findViewById(R.id.splitbar);
					setListDivider_dark(1);
					mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
					
					titleListView.setVisibility(View.VISIBLE);
					// Restores the split: the list gets Utils.getSplitViewWidth and the content
					// gets the rest; for a width W on a 1280-pixel screen, the content is 1280
					// minus W.
					titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
							- Utils.getSplitViewWidth(this);
					titleListParams.width = Utils.getSplitViewWidth(this);
					titleView.setLayoutParams(titleLayoutParams);
					titleListView.setLayoutParams(titleListParams);
				
					return true;
				} else {
					// While music is playing, Back sends the user to the home screen instead of
					// closing the page.
					if (mMusicPlayHelper.isPlaying()) {
						Intent setIntent = new Intent(Intent.ACTION_MAIN);
						setIntent.addCategory(Intent.CATEGORY_HOME);
						setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(setIntent);
						return true;
					}else{
						
						// Logged-in-and-downloading is tested first, because the two
						// single-condition branches below would also match it; each case passes a
						// different argument to MusicHub.alertExit.
						if(MusicHub.bIsLogIn && ServiceDownload.isDownloading()){
							MusicHub.alertExit(3);
							return true;
						}
						else if (MusicHub.bIsLogIn) 
						{
							MusicHub.alertExit(1);						
							return true;
						} 
						else if (ServiceDownload.isDownloading()) 
						{
							MusicHub.alertExit(2);
							return true;
						}
					}
				}
			}
		}

		// Reached when no branch above consumed the event, including Back when logged out and not
		// downloading.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SIGN_IN_RESULT_CODE)
		{
			// Restores the listener removed in mSignInOnClickListener before the sign-in screen
			// was launched.
			mSignIn.setOnClickListener(mSignInOnClickListener);
			// Posted so it runs after the returning window has laid out: it hides the soft
			// keyboard if a view has focus, or else gives the left list focus.
			mLvMyPageLeft.post(
			 new Runnable(){
				@Override
				public void run(){
					View currentFocusView = getCurrentFocus();
					if (currentFocusView != null) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						mLvMyPageLeft.requestFocus();
					}
				}
			});
		}
	}
	
	private void setViews() {
				
		// Looked up first because setListDivider_dark below sets the divider on this list.
		mLvMyPageLeft = (ListView) findViewById(R.id.lv_my_page_left);		
		setListDivider_dark(1);
		View v = findViewById(R.id.fragment_divider);
		final View mViewSplitBar = findViewById(R.id.splitbar);
		v.setVisibility(View.VISIBLE);
		
		// The divider drag resizes the left list and the content pane; the split-bar drawable
		// tracks the pressed state and full view.
		v.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A wider right inset of 9 marks the divider as pressed; ACTION_UP puts it
					// back to 1, or 0 in full view.
					setListDivider_dark(9);
					mViewSplitBar.setPressed(true);
					if (mIsFullView) {
						mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
					} else {
						mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
					}
					mMenuAdapter.setIsDividerPressed(true);
					mMenuAdapter.notifyDataSetChanged();
					break;
				case MotionEvent.ACTION_MOVE:
					// titleView is assigned at the end of setViews, so it is checked before any
					// resize.
					if (titleView != null) {
						int width = (int) event.getRawX();
						// A drag that ends left of 120 pixels collapses the list; for example, at
						// x = 100 the list becomes 8 pixels wide and the content takes the screen
						// width minus 8.
						if (width < 120) {
							mIsFullView = true;
							mMenuAdapter.setIsFullView(mIsFullView);
							width = 8;
							if (mIsFullView) {
								if (mViewSplitBar.isPressed()) {
									mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
								} else {
									mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
								}
							} else {
								if (mViewSplitBar.isPressed()) {
									mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
								} else {
									mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
								}
							}

							titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
									- width;
							titleListParams.width = width;
							
							titleView.setLayoutParams(titleLayoutParams);
							titleListView.setLayoutParams(titleListParams);
							break;
						} else {
							if (width < 120) {
								mIsFullView = true;
								mMenuAdapter.setIsFullView(mIsFullView);
								width = 8;
							} else {
								// Any drag position of 120 pixels or more leaves full view and
								// uses the finger's x as the list width.
								mIsFullView = false;
								mMenuAdapter.setIsFullView(mIsFullView);
							}
						}

						// The width is capped by orientation; for example, x = 500 in portrait
						// gives a 340-pixel list, and x = 500 in landscape keeps 500.
						if (Utils.isLandscape(MyPage.this)) {
							if (width > 700)
								width = 700;
						} else {
							if (width > 340)
								width = 340;
						}						
						
						if (mIsFullView) {
							if (mViewSplitBar.isPressed()) {
								mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_pressed_holo_dark);
							} else {
								mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
							}
						} else {
							if (mViewSplitBar.isPressed()) {
								mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_pressed_holo_dark);
							} else {
								mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
							}
						}

						// Both panes are resized together, so their widths always add up to the
						// screen width.
						titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
								- width;
						titleListParams.width = width;
						
						titleView.setLayoutParams(titleLayoutParams);
						titleListView.setLayoutParams(titleListParams);
					}
					break;

				case MotionEvent.ACTION_UP:
					// On release the pressed look is removed and the divider inset goes back to 1,
					// or 0 when the list is collapsed.
					setListDivider_dark(1);
					mViewSplitBar.setPressed(false);
					if (mIsFullView) {
						setListDivider_dark(0);
						mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_split_default_holo_dark);
					} else {
						mViewSplitBar.setBackgroundResource(R.drawable.tw_preference_contents_list_no_arrow_left_holo_dark);
					}
					
					mMenuAdapter.setIsDividerPressed(false);
					mMenuAdapter.notifyDataSetChanged();
					break;
				}
				// Returns false so the touch is not marked as consumed.
				return false;
			}
		});

		// These layout params are reused by every resize; onConfigurationChanged relies on them
		// having been read here.
		titleView = findViewById(android.R.id.tabcontent);
		titleListView = findViewById(R.id.ll_my_page_left);
		titleLayoutParams = titleView.getLayoutParams();
		titleListParams = titleListView.getLayoutParams();
	}

	// Sets the left list divider with the given right inset
	public void setListDivider_dark(int margin) {
		// A new InsetDrawable is built on each call, so each call replaces the list's previous
		// divider.
		Drawable drawable = getResources().getDrawable(R.drawable.tw_preference_contents_list_divider_holo_dark);
		// Only the right edge is inset; for example, margin 9 shortens the divider line by 9
		// pixels on the right.
		InsetDrawable insetDrawable = new InsetDrawable(drawable, 0, 0, margin, 0);
		mLvMyPageLeft.setDivider(insetDrawable);
		mLvMyPageLeft.setDividerHeight(1);

	}


	/**
	 * Starts the child activity through this group's LocalActivityManager, under the given id, and
	 * returns its window's decor view for embedding.
	 */
	private static View getActivityWindow(String fragmentName, Class<?> activityClass) {
		LocalActivityManager lam = ((ActivityGroup) mMyPageContext).getLocalActivityManager();
		Intent intent = new Intent(mMyPageContext.getApplicationContext(), activityClass);
		Window window = lam.startActivity(fragmentName, intent);

		return window.getDecorView();

	}

	public static void setStartPage(int index) {
		// The child's id is the menu label, so it comes from the current locale's strings; the
		// index must be 0 to 3 to be valid in both mMenuInfo and cls.
		View v = getActivityWindow(mMenuInfo.get(index).menuName, cls[index]);
		if (v != null) {
			// The frame is emptied first, so only the chosen child's window is shown.
			FrameLayout fl = (FrameLayout) ((Activity) mMyPageContext).findViewById(android.R.id.tabcontent);
			fl.removeAllViews();
			fl.addView(v);
		}
		// Moves the menu highlight and then makes MusicHub rebuild its option menu for the new
		// page.
		mMenuAdapter.selectedPositionUpdate(index);
		MusicHub.setbEnableOption(true);
		MusicHub.getInstance().setOptionMenu();
	}

	/**
	 * Static flag with no instance needed; reset to false in onCreate and on locale change.
	 */
	public static void setBasketBuy(boolean bBasketBuy) {
		m_bBasketBuy = bBasketBuy;
	}

	public static boolean isBasketBuy() {
		return m_bBasketBuy;
	}

	/**
	 * Purchase-list sort flag; true means sort by date, and it is reset to true in onCreate and on
	 * locale change.
	 */
	public static void setPurchaseSortByDate(boolean bSortBy) {
		m_bPurchaseSortByDate = bSortBy;
	}

	public static boolean isSortByDate() {
		return m_bPurchaseSortByDate;
	}
	
	private void handleError(int errorCode, String errorMsg) {
		// Shows at most one toast: mPause is set here and cleared only in onResume, so later
		// errors stay silent until the page is resumed again.
		if (!mPause) {
			mPause = true;

			if (SLog.enabled)
				SLog.i("Error Toast Display MyPage errCode = " + errorCode);

			// A server message is shown as it is; without one, only the three known codes produce
			// a toast and any other code shows nothing.
			if (errorMsg == null) {
				switch (errorCode) {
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
				AlertDialogHelper.showToast(this, errorMsg,
						Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * In landscape the content frame gets 15 pixels of left padding and 28 pixels of right
	 * padding; in portrait, none.
	 */
	private void autoAdjustLayout() {
		FrameLayout mainView = (FrameLayout) findViewById(android.R.id.tabcontent);
		if (Utils.isLandscape(this)) {
			mainView.setPadding(15, 0, 28, 0);
		} else {
			mainView.setPadding(0, 0, 0, 0);
		}
	}

	private void musicHubOnOptionsItemSelected(int currentScreen, int resId) {

		// Only the go-to-basket item is handled here, and currentScreen is not used.
		if (resId == R.id.menu_goto_basket)
			setStartPage(MYPAGE_BASKET);
	}
	
	/**
	 * Getters and setters for the static request ids, so the ids can be set and read without an
	 * instance; each stored id is cancelled when the menu page changes.
	 */
	public static void setmRequestIdBasketList(long requestIdBasketList) {
		mRequestIdBasketList = requestIdBasketList;
	}

	public static long getmRequestIdBasketList() {
		return mRequestIdBasketList;
	}

	public static void setmRequestIdBasketImg(long requestIdBasketImg) {
		mRequestIdBasketImg = requestIdBasketImg;
	}

	public static long getmRequestIdBasketImg() {
		return mRequestIdBasketImg;
	}

	public static void setmRequestIdPurchaseList(long requestIdPurchaseList) {
		mRequestIdPurchaseList = requestIdPurchaseList;
	}

	public static long getmRequestIdPurchaseList() {
		return mRequestIdPurchaseList;
	}

	public static void setmRequestIdPurchaseListImg(long requestIdPurchaseListImg) {
		mRequestIdPurchaseListImg = requestIdPurchaseListImg;
	}

	public static long getmRequestIdPurchaseListImg() {
		return mRequestIdPurchaseListImg;
	}


	public static void setmRequestIdRemoveCard(long requestIdRemoveCard) {
		mRequestIdRemoveCard = requestIdRemoveCard;
	}

	public static long getmRequestIdRemoveCard() {
		return mRequestIdRemoveCard;
	}

	public static void setmRequestIdSelectCard(long requestIdSelectCard) {
		mRequestIdSelectCard = requestIdSelectCard;
	}

	public static long getmRequestIdSelectCard() {
		return mRequestIdSelectCard;
	}
	
	public static long getmRequestIdGetCard() {
		return mRequestIdGetCard;
	}

	public static void setmRequestIdGetCard(long requestIdGetCard) {
		mRequestIdGetCard = requestIdGetCard;
	}
	
	/**
	 * Returns the most recently created MyPage, or null before any onCreate.
	 */
	public static MyPage getInstance() {
		return mInstance;
	}
	
	/**
	 * Does the same width capping as onConfigurationChanged, but first looks up the two panes and
	 * their layout params again, so it does not rely on the values cached by setViews.
	 */
	public void setRotateInfo(){
		int width= 0;
		autoAdjustLayout();
		titleView = findViewById(android.R.id.tabcontent);
		titleListView = findViewById(R.id.ll_my_page_left);
		titleLayoutParams = titleView.getLayoutParams();
		titleListParams = titleListView.getLayoutParams();		
		if (Utils.isLandscape(this)) {
			if (titleListParams.width > 700)
				width = 700;
		} else {
			if (titleListParams.width > 340)
				width = 340;
		}		
		if (width != 0) {
			titleListParams.width = width;
		}		
		titleLayoutParams.width = getResources().getDisplayMetrics().widthPixels
				- titleListParams.width;
		titleView.setLayoutParams(titleLayoutParams);
		titleListView.setLayoutParams(titleListParams);
	}
}
