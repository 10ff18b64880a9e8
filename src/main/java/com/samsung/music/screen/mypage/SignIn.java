package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.sp.CommonInfo;
import com.samsung.music.sp.SignInUpInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

/**
 * SignIn
 * A screen that shows mypage Sign In menu
 */
public class SignIn extends Activity implements TextView.OnEditorActionListener {

	private EditText mEtId,mEtPwd;

	private boolean mRememberMe = false;
	private boolean bPause = false;

	private String mId = null;
	private String mPwd = null;

	private ProgressDialogHelper mSignInDialog;
	private ContentProviderHelper mContentProviderHelper;
	private long mRequestIdSignIn;
	private boolean mPause = false;

	private Button mSingIn,mCreate,mCancel;
	private TextView mTvBalloonMessageEmail, mTvBalloonMessagePassword;

	private CheckBox mCbRememberMe;

	//========================================================================================
	// Activity Methods
	//========================================================================================

	/******************************************************************************************
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up.
	 *
	 * @param savedInstanceState
	 *            If the activity is being re-initialized after previously being
	 *            shut down then this Bundle contains the data it most recently
	 *            supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it
	 *            is null.</b>
	 ******************************************************************************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);

		setContentView(R.layout.sign_in);

		mEtId = (EditText)findViewById(R.id.et_email);
		mEtPwd = (EditText)findViewById(R.id.et_password);
		mCbRememberMe = (CheckBox)findViewById(R.id.cb_remember);

		refreshScreen();


		mCreate = (Button)findViewById(R.id.bt_create_an_account);
		mCreate.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing before starting the account screen keeps this screen off the back
				// stack, so Back from account creation does not return here.
				finish();
				Intent intent = new Intent(SignIn.this,CreateAnAccount.class);
				startActivity(intent);
			}
		});

		mCancel = (Button)findViewById(R.id.bt_cancel);
		mCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEtId.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideBalloonMessages();
			}
		});
		mEtId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBalloonMessages();
			}
		});
		mEtId.setOnEditorActionListener(this);

		mEtPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideBalloonMessages();
			}
		});
		mEtPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBalloonMessages();
			}
		});
		mEtPwd.setOnEditorActionListener(this);

		mCbRememberMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRememberMe = mCbRememberMe.isChecked();
				// The checkbox state is saved as soon as it is clicked, whether or not a sign in
				// follows.
				CommonInfo.saveRememberchecked(SignIn.this, mRememberMe);
			}
		});

		mSingIn = (Button)findViewById(R.id.bt_sign_in);
		mTvBalloonMessageEmail = (TextView)findViewById(R.id.tv_balloon_message_email_address);
		mTvBalloonMessagePassword = (TextView)findViewById(R.id.tv_balloon_message_password);

		mSingIn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});

	}//End onCreate()
	
	/**
	 * INVISIBLE rather than GONE keeps the balloon's space in the layout, so the fields do not
	 * shift when it hides.
	 */
	private void hideBalloonMessages(){
		if(mTvBalloonMessageEmail.getVisibility()==View.VISIBLE){
			mTvBalloonMessageEmail.setVisibility(View.INVISIBLE);
		}
		if(mTvBalloonMessagePassword.getVisibility()==View.VISIBLE){
			mTvBalloonMessagePassword.setVisibility(View.INVISIBLE);
		}
	}

	/******************************************************************************************
	 * Applies the theme and removes the window title.
	 ******************************************************************************************
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// Window features must be requested before the content view is set. This hook runs before
		// setContentView in onCreate, which is why the request is made here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/******************************************************************************************
	 * Called before the activity is destroyed.
	 ******************************************************************************************
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/******************************************************************************************
	 * Called when you are starting.
	 ******************************************************************************************
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/******************************************************************************************
	 * Called after your activity has been stopped, prior to it being started
	 * again.
	 ******************************************************************************************
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/******************************************************************************************
	 * Called when your activity is no longer visible to the user.
	 ******************************************************************************************
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/******************************************************************************************
	 * Called when the activity will start interacting with the user. At this
	 * point your activity is at the top of the activity stack, with user input
	 * going to it.
	 ******************************************************************************************
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;

		// This also runs in onCreate. It only fills the id when remember me is set and never
		// clears the fields otherwise.
		refreshScreen();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		// This registration is paired with the unregister in onPause. Unregistering a receiver
		// that is not registered throws, so both calls must stay in matching lifecycle callbacks.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
	}

	/******************************************************************************************
	 * Called when the system is about to start resuming another activity.
	 ******************************************************************************************
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// No responses are received while paused. A sign in result that arrives in that window is
		// not handled by this screen.
		unregisterReceiver(mContentReceiver);

	}

	/******************************************************************************************
	 * Called by the system when the device configuration changes while your
	 * activity is running. Note that this will only be called if you have
	 * selected configurations you would like to handle with the
	 * android:configChanges attribute in your manifest.
	 * if not, the system restarts your activity from the beginning.
	 * 
	 * @param newConfig
	 *            The new device configuration.
	 ******************************************************************************************
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// nullpointer exception 방어 코드
		if (MyPage.getInstance() != null)
			MyPage.getInstance().setRotateInfo();

		super.onConfigurationChanged(newConfig);

	}

	/*********************************************************************************
	 * Initialize the contents of the Activity's standard options menu.
	 * @param menu
	 *        The options menu in which you place your items.
	 *********************************************************************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/*********************************************************************************
	 * Prepare the Screen's standard options menu to be displayed.
	 * This is called right before the menu is shown,every time it is shown.
	 * You can use this method to efficiently enable/disable items or
	 * dynamically change contents.
	 * @param menu
	 *        The options menu as last shown or first initialized by
	 *        onCreateOptionsMenu().
	 * @return You must return true for the menu to be displayed;<br>
	 *         if you return false it will not be shown.
	 ********************************************************************************/
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/*********************************************************************************
	 * This hook is called whenever an item in your options menu is selected.<br>
	 * The default implementation simply returns false to have the normal processing<br>
	 * happen (calling the item's Runnable or sending a message to its Handler 
	 * as appropriate).<br>
	 * You can use this method for any items for which you would like to do processing 
	 * without those other facilities. 
	 * @param item
	 *        The menu item that was selected.
	 * @return boolean: Return false to allow normal menu processing to proceed.
	 *         True to consume it here.
	 ********************************************************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/********************************************************************************
	 * Called when a context menu for the view is about to be shown. 
	 * Unlike onCreateOptionsMenu(), this will be called every time <br>
	 * the context menu is about to be shown and should be populated
	 * for the view (or item inside the view for AdapterView subclasses, 
	 * this can be found in the menuInfo).<br>
	 * @param menu
	 *        The context menu that is being built
	 * @param v
	 *        The view for which the context menu is being built
	 * @param menuInfo
	 *        - Extra information about the item for which
	 *          the context menu should be shown. 
	 *        - This information will vary depending on the class of v.
	 *        
	 *********************************************************************************/
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo); 
    }


	/********************************************************************************
	 * This hook is called whenever an item in a context menu is selected.<br>
	 * The default implementation simply returns false to have the normal  processing
	 * happen (calling the item's Runnable or sending a message to its Handler <br>
	 * as appropriate).<br>
	 * You can use this method for any items for which you would like to do processing
	 * without those other facilities.|
	 * @param item
	 *        The context menu item that was selected.
	 * @return boolean: Return false to allow normal context menu processing to proceed. 
	 *           True to consume it here.
	 *********************************************************************************/
    @Override
    public boolean onContextItemSelected(MenuItem item) {   
        return super.onContextItemSelected(item);
    }

	// ====================================================================
	// Private Methods
	// ====================================================================

	private void refreshScreen() {
			mRememberMe = CommonInfo.readRememberchecked(this);

			if (mRememberMe) {
				String Id = CommonInfo.readUserId(this);
				mEtId.setText(Id);
				mCbRememberMe.setChecked(true);
				// The id is already filled in, so focus moves on to the password.
				mEtPwd.requestFocus();
			}

	}

	private void showErrorMessageDialog(String errorMessage) {

		if (!bPause) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(errorMessage);
			builder.setNeutralButton(getText(R.string.ok), null);

			AlertDialogHelper dialog = AlertDialogHelper.createDialog(this,builder);
			dialog.setTitle(getText(R.string.alert_attention));
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.show();
		}
	}

	/**
	  * param (int errCode)
	  * 해당 에러 코드에 맞는 Toast 메시지 보여주고 SignIn은 finish()시킴.
	  */
	private void handleError(int errCode, String errMsg){

		// mPause doubles as a one-shot guard here. After the first error it stays true, so later
		// errors neither toast nor call finish again.
		if (!mPause) {
			mPause = true;

			if (SLog.enabled)
				SLog.i("Error Toast Display SignIn errCode = " + errCode);


			if(mSignInDialog != null){
				mSignInDialog.dismiss();
				mSignInDialog = null;
			}

			// A message from the provider takes precedence over the code mapping. An unknown code
			// with no message shows no toast, but the screen still finishes.
			if (errMsg == null) {
				switch (errCode) {
				//해당 에러 케이스가 발생했을때 에러메시지
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
			}


			// The screen closes on every provider error, unlike the sign in result codes, which
			// keep it open behind a dialog.
			finish();
		}
	}

	public void signIn(){
		// A non-null progress dialog means a sign in request is pending, so repeated taps or IME
		// done actions send nothing more. It is cleared on a response, on an error and on cancel.
		if( mSignInDialog == null ) {
			mId = mEtId.getText().toString();
			mPwd = mEtPwd.getText().toString();

			boolean isVaildEmail;

			if(!mId.equals("") && (mId.indexOf("@") != -1) && (mId.indexOf(".") != -1)){
				isVaildEmail = true;
			}else {
				isVaildEmail = false;
			}

			// The email is checked before the password, so at most one balloon is shown per
			// attempt.
			if(!isVaildEmail){
				mTvBalloonMessageEmail.setText(getText(R.string.email_address_is_not_valid));
				mTvBalloonMessageEmail.setVisibility(View.VISIBLE);
				mEtId.requestFocus();
			}else if(mPwd.equals("")){
				mTvBalloonMessagePassword.setText(getText(R.string.password_are_not_entered));
				mTvBalloonMessagePassword.setVisibility(View.VISIBLE);
				mEtPwd.requestFocus();
			}
			else {
				// The id is stored only while remember me is checked. The stored id is what
				// refreshScreen restores later.
				if (mRememberMe) {
					String Id = mEtId.getText().toString();
					CommonInfo.saveUserId(this, Id );
				}
				// These static ids are set before the request is sent, so they hold the entered id
				// even if the sign in then fails.
				MyPage.mLogInId = mId;
				PaymentInfoRemove.mLogInId = mId;

				Bundle extras = new Bundle();
				extras.putString("signin_id", mId);
				extras.putString("signin_pw", mPwd);

				// The returned id is kept to match the response in the receiver and to cancel the
				// request from the popup handler.
				mRequestIdSignIn = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_SIGN_IN, extras);

				//Popup
				mSignInDialog = ProgressDialogHelper.show(this, "", getText(R.string.signingIn),true,mHandlerResultCancelPopup);
			}
		}
	}


	/**
	 * Handles the IME actions of the email and password fields.
	 * The password field's done action starts the sign in.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(v.getId()){
		case R.id.et_email:			// email
			if( actionId == 5){
				mEtId.requestFocus();
			}
			break;
		case R.id.et_password:		// password
			// 6 is the done action. When the password is empty, true consumes the action so the
			// default IME handling does not run. Otherwise false lets it run.
			if( actionId == 6){
				signIn();
				if(mEtPwd.getText().length()<=0){
					return true;
				}
			}
			break;
		}
		// false lets the default IME action run
		return false;
	}	

	//========================================================================================
	// Inner Class & Interface
	//========================================================================================

	// ====================================================================
	// BroadcastReceiver
	// ====================================================================

	/**
	 * Receives the responses of the content provider.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action == null || !action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				return;
			}

			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}

			RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(extras);
			// A missing flag reads as false, so an intent without it takes the error path.
			boolean isResponse = extras.getBoolean("response_msg");

			// This error path only handles an error for this screen's own sign in request.
			if(!isResponse && mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignIn)){
				int errCode = extras.getInt("error_code");
				String errMsg = extras.getString("error_msg");
				handleError(errCode,errMsg);
			} else if (!mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignIn)) {
			} else if (isResponse == true) {
				Bundle data = (Bundle) ContentRepository.getData(reqMessage.reqId);

				if (data != null) {
					// A missing key reads as 0, which matches no case. Only the dialog is
					// dismissed.
					final int errorCode = data.getInt("errorCode");

					switch (errorCode) {
						case SignInUpInfo.OK:
							// 16 is the only code that marks the user as logged in and closes the
							// screen. Every other listed code keeps the screen open and shows a
							// dialog.
							MusicHub.bIsLogIn = true;
							finish();
							break;
						case SignInUpInfo.REFUSED:
							String errorMsg = getResources().getString(R.string.incorrect_address_or_password);
							showErrorMessageDialog(errorMsg);
							break;
						case SignInUpInfo.NOT_AUTHORIZED:
							errorMsg = getResources().getString(R.string.login_not_authorized);
							showErrorMessageDialog(errorMsg);
							break;
						case SignInUpInfo.NO_SERVER_TIME:
							errorMsg = getResources().getString(R.string.network_disconnected);
							showErrorMessageDialog(errorMsg);
							break;
						case SignInUpInfo.NO_REQUEST_TOKEN:
							errorMsg = getResources().getString(R.string.network_disconnected);
							showErrorMessageDialog(errorMsg);
							break;
						case SignInUpInfo.NO_RESPONSE:
							errorMsg = getResources().getString((R.string.network_disconnected));
							showErrorMessageDialog(errorMsg);
							break;
						case 22:
							errorMsg = getResources().getString(R.string.login_cancel);
							showErrorMessageDialog(errorMsg);
							break;
					}
				}
				// The progress dialog is dismissed for every matching response, including a null
				// data bundle, so a new sign in can be started.
				if (mSignInDialog != null) {
					mSignInDialog.dismiss();
					mSignInDialog = null;
				}
			}

		} // onReceive()
	}; // BroadcastReceiver


	/**
	 * Cancels the pending sign in request when the progress popup is cancelled.
	 */

	public final Handler mHandlerResultCancelPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (mSignInDialog != null) {
				mSignInDialog.dismiss();
				mSignInDialog = null;
			}
			// The pending request is cancelled after the dialog is cleared, so signIn accepts a
			// new attempt right away.
			mContentProviderHelper.cancelMessage(mRequestIdSignIn);
			// The old id is not kept after a cancel.
			mRequestIdSignIn = -1L;

		}
	};
	

} // CLASS
