/*
 * Collects an email, password, confirmation and terms checkbox, checks them locally, then sends a
 * sign-up request through the content provider helper and, when that reply reports
 * SignInUpInfo.OK, a sign-in request with the same credentials. Replies arrive as response
 * broadcasts, received only between onResume and onPause, and are matched against the two stored
 * request ids to pick the branch that handles them. The two progress dialog fields also mark
 * requests in flight: a non-null one blocks a second send of that request. The screen finishes on
 * a successful sign-in, or on a failed response for either request while resumed.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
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
import android.view.inputmethod.EditorInfo;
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
import com.samsung.music.sp.SignInUpInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

/**
 * Sign-up screen. It checks the form locally, then sends request 32 with the entered id and
 * password. When that reply's errorCode is 16 it sends request 30 with the same values. The screen
 * closes when the second reply's errorCode is 16, or after a failed response to either request.
 */
public class CreateAnAccount extends Activity implements
        TextView.OnEditorActionListener
{
    /**
     * Passwords shorter than this, so five characters or fewer, are rejected by createAccount; the
     * same value is formatted into the shortage message.
     */
    private final static int MINIMUN_PASSWORD_LENGTH = 6;
    private EditText mEtId, mEtPwd, mEtCfPwd;
    private TextView mTvBalloonMessageEmail, mTvBalloonMessagePassword, mTvBalloonMessageConfirmPassword, mTvBalloonMessageAgree;
    /**
     * Snapshots of the inputs taken by createAccount; both requests read these instead of the live
     * fields, so sign-in reuses exactly what the last validation captured.
     */
    private String mId = null, mPwd = null, mCfPwd = null;
    private CheckBox mAgree;
    private boolean mAgreeChecked = false;
    private Button mCreate;
    /**
     * Non-null while a sign-up request is outstanding; the Create button checks it to avoid
     * sending again, and handleError, the sign-up reply and the cancel handler each null it after
     * dismissing.
     */
    private ProgressDialogHelper mSignUpDialog;
    /**
     * Non-null while sign-in is outstanding; it also stops a repeated sign-up success reply from
     * starting a second sign-in.
     */
    private ProgressDialogHelper mSignInDialog;
    /**
     * Ids returned by sendMessage, compared with each reply's request message; the cancel handler
     * sets them to -1.
     */
    private long mRequestIdSignUp;
    private long mRequestIdSignIn;
    private ContentProviderHelper mContentProviderHelper;
    
    /**
     * True from onPause until the next onResume, and also set by handleError. While true,
     * handleError and showErrorMessageDialog do nothing, so at most one error toast and finish
     * happen, and no alert is shown on a paused screen.
     */
    private boolean mPause = false;
    private TextView tv_terms;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        //Add for Locale change
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered here and released in onDestroy, so it lives for the whole activity, unlike
        // the response receiver, which is tied to resume and pause.
        registerReceiver(mSystemReceiver, systemReceiverFilter);
        
        setContentView(R.layout.create_an_account);

        // Every request, cancellation and reply lookup goes through this one helper instance.
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        
        // Define ACTION_VIEW for terms and conditions
        tv_terms = (TextView) findViewById(R.id.tv_terms_and_conditions);
        // Opens the terms_link string as a URI with ACTION_VIEW, handing it to whichever app
        // handles that URI.
        tv_terms.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(v.getId() == R.id.tv_terms_and_conditions) {
                    String url = getText(R.string.terms_link).toString();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            
        });

        mTvBalloonMessageEmail = (TextView) findViewById(R.id.tv_balloon_message_email_address);
        mTvBalloonMessagePassword = (TextView) findViewById(R.id.tv_balloon_message_password);
        mTvBalloonMessageConfirmPassword = (TextView) findViewById(R.id.tv_balloon_message_confirm_password);
        mTvBalloonMessageAgree = (TextView) findViewById(R.id.tv_balloon_message_agree);
        mEtId = (EditText) findViewById(R.id.et_email);
        mEtId.setOnEditorActionListener(this);
        // Any edit or tap on a text field hides every balloon, so a validation message stays only
        // until the user starts correcting the form.
        mEtId.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideBalloonMessages();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        mEtId.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hideBalloonMessages();
            }
        });
        mEtPwd = (EditText) findViewById(R.id.et_password);
        mEtPwd.setOnEditorActionListener(this);
        mEtPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideBalloonMessages();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        mEtPwd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hideBalloonMessages();
            }
        });
        mEtCfPwd = (EditText) findViewById(R.id.et_confirm_password);
        mEtCfPwd.setOnEditorActionListener(this);
        mEtCfPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hideBalloonMessages();
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        mEtCfPwd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hideBalloonMessages();
            }
        });
        // Toggling the checkbox clears the balloons the same way, including the one that asks for
        // it to be checked.
        mAgree = (CheckBox) findViewById(R.id.cb_agree);
        mAgree.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                hideBalloonMessages();
            }
        });
        mCreate = (Button) findViewById(R.id.bt_create);
        mCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A pending sign-up dialog means a request is already in flight, so repeated taps
                // send nothing until the reply or a cancel clears it.
                if (mSignUpDialog == null)
                {
                    if (createAccount())
                    {
                        // Only the id and password are sent; the confirmation and checkbox are
                        // checked only by createAccount.
                        Bundle data = new Bundle();
                        data.putString("signin_id", mId);
                        data.putString("signin_pw", mPwd);
                        mRequestIdSignUp = mContentProviderHelper.sendMessage(
                                RequestMessage.MH_REQ_SIGN_UP, data);
                        // The cancel handler is handed to the dialog; when it runs, it dismisses
                        // the dialog and cancels the pending request.
                        mSignUpDialog = ProgressDialogHelper.show(
                                CreateAnAccount.this, "",
                                getText(R.string.signingUp), true,
                                mHandlerResultCancelPopup);
                    }
                }
            }
        });

    }

    /**
     * Uses INVISIBLE rather than GONE, so the balloons keep their layout space and the form does
     * not shift when they hide.
     */
    private void hideBalloonMessages() {
        if (mTvBalloonMessageEmail.getVisibility() == View.VISIBLE)
            mTvBalloonMessageEmail.setVisibility(View.INVISIBLE);
        if (mTvBalloonMessagePassword.getVisibility() == View.VISIBLE)
            mTvBalloonMessagePassword.setVisibility(View.INVISIBLE);
        if (mTvBalloonMessageConfirmPassword.getVisibility() == View.VISIBLE)
            mTvBalloonMessageConfirmPassword.setVisibility(View.INVISIBLE);
        if (mTvBalloonMessageAgree.getVisibility() == View.VISIBLE)
            mTvBalloonMessageAgree.setVisibility(View.INVISIBLE);
    }

    /**
     * requestWindowFeature only takes effect before content is added, which is why the title bar
     * is removed here while the theme is applied, ahead of setContentView.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme arg0, int arg1, boolean arg2)
    {
        super.onApplyThemeResource(arg0, arg1, arg2);

        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        //Remove for Locale change
        try{
            unregisterReceiver(mSystemReceiver);
        }catch(IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Cleared so errors and alerts can be shown again once the screen is visible.
        mPause = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        // Replies broadcast while the screen is paused never reach this activity, because the
        // receiver exists only between onResume and onPause.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        mPause = true;
        // Pairs with the registration in onResume; each pause releases exactly what the matching
        // resume registered.
        unregisterReceiver(mContentReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Tells MyPage about the rotation, when an instance exists, before the normal
        // configuration handling.
        if(MyPage.getInstance() != null) {
            MyPage.getInstance().setRotateInfo();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }

    /**
     * Next on the email and password fields moves focus forward. Done on the confirmation field
     * only validates and never sends the sign-up request. Returning true when validation fails
     * consumes the action, so the keyboard stays up on the bad field; returning false on success
     * lets the default Done handling run.
     */
    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent arg2)
    {
        switch (view.getId())
        {
            case R.id.et_email:
                if (action == EditorInfo.IME_ACTION_NEXT)
                {
                    mEtPwd.requestFocus();
                }
                break;
            case R.id.et_password:
                if (action == EditorInfo.IME_ACTION_NEXT)
                {
                    mEtCfPwd.requestFocus();
                }
                break;
            case R.id.et_confirm_password:
                if (action == EditorInfo.IME_ACTION_DONE)
                {
                    boolean isCreateClick = createAccount();
                    if (isCreateClick)
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Reads all four inputs into the fields, then checks them in a fixed order and stops at the
     * first failure, showing one balloon. The email test only needs non-empty text containing both
     * '@' and '.', in any order, so "a.b@c" passes and "user@host" fails. Returns true only when
     * every check passes; it sends nothing itself.
     */
    public boolean createAccount()
    {
        mId = mEtId.getText().toString();
        mPwd = mEtPwd.getText().toString();
        mCfPwd = mEtCfPwd.getText().toString();
        mAgreeChecked = mAgree.isChecked();

        boolean isVaildEmail = false;
        if (!mId.equals("") && mId.indexOf("@") != -1
                && mId.indexOf(".") != -1)
        {
            isVaildEmail = true;
        }

        if (!isVaildEmail)
        {
            mTvBalloonMessageEmail.setText(getText(R.string.email_address_is_not_valid));
            mTvBalloonMessageEmail.setVisibility(View.VISIBLE);
            mEtId.requestFocus();
            return false;
        }
        else if (mPwd.equals(""))
        {
            mTvBalloonMessagePassword.setText(getText(R.string.password_are_not_entered));
            mTvBalloonMessagePassword.setVisibility(View.VISIBLE);
            mEtPwd.requestFocus();
            return false;
        }
        else if (mPwd.length() < MINIMUN_PASSWORD_LENGTH)
        {
            mTvBalloonMessagePassword.setText(String.format(getString(R.string.keyword_shortage), MINIMUN_PASSWORD_LENGTH));
            mTvBalloonMessagePassword.setVisibility(View.VISIBLE);
            mEtPwd.requestFocus();
            return false;
        }
        else if (mCfPwd.equals(""))
        {
            mTvBalloonMessageConfirmPassword.setText(getText(R.string.confirm_password_is_not_entered));
            mTvBalloonMessageConfirmPassword.setVisibility(View.VISIBLE);
            mEtCfPwd.requestFocus();
            return false;
        }
        else if (!mPwd.equals(mCfPwd))
        {
            mTvBalloonMessageConfirmPassword.setText(getText(R.string.password_are_not_matched));
            mTvBalloonMessageConfirmPassword.setVisibility(View.VISIBLE);
            mEtPwd.requestFocus();
            return false;
        }
        else if (!mAgreeChecked)
        {
            mTvBalloonMessageAgree.setText(getText(R.string.required_checkbox));
            mTvBalloonMessageAgree.setVisibility(View.VISIBLE);
            return false;
        }

        return true;

    }
    
    /**
     * Shows one toast for a failed response and closes the screen. mPause works as a latch: the
     * first call sets it, so a later failure is ignored, as is any failure while paused. A message
     * from the reply wins; with none, only the three listed codes get a toast, and any other code
     * finishes silently.
     */
    private void handleError(int errCode, String errMessage)
    {
        if(mPause == true)
            return;
        
        mPause = true;
        
        if (SLog.enabled)
        {
            SLog.i("Error Toast Display SignUp errCode = " + errCode);
        }
        
        if(mSignUpDialog != null) {
            mSignUpDialog.dismiss();
            mSignUpDialog = null;
        }
        if(errMessage == null) {
            switch (errCode)
            {
              case ErrorCode.ERROR_UNKNOWN:
                  AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
              break;
              case ErrorCode.ERROR_NETWORK:
                  AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
              break;
              case ErrorCode.ERROR_INVALID_REQUEST:
                  AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
              break;
            }
        } else {
            AlertDialogHelper.showToast(this, errMessage, Toast.LENGTH_SHORT);
        }
        finish();
    }
    
    /**
     * Routes each response broadcast by request id. A failure for either request goes to
     * handleError, a sign-up reply may start sign-in, and a sign-in reply either finishes the
     * screen or shows an alert. Replies for other ids are ignored.
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent == null)
                return;
            
            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.music.contentProvider.RESPONSE"))
            {
                Bundle b = intent.getExtras();
                if (b != null)
                {
                    RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
                    // A missing flag reads as false, so a matching reply without it is handled as
                    // a failure.
                    boolean successFlag = b.getBoolean("response_msg");
                    // A failed response on this action goes to handleError only when it carries
                    // the sign-up or sign-in request id.
                    if(!successFlag
                            && (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignUp)
                            || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignIn)))
                    {
                        int errCode = b.getInt("error_code");
                        String errMessage = b.getString("error_msg");
                        handleError(errCode, errMessage);
                        return;
                    }

                    // Failed sign-up replies already returned above, so this branch only sees
                    // successful ones.
                    if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignUp))
                    {
                        if (successFlag)
                        {
                            // The reply payload is fetched from ContentRepository by request id,
                            // not from the intent. With no entry, the switch is skipped but the
                            // dialog is still dismissed.
                            Bundle data = (Bundle) ContentRepository
                                    .getData(reqMessage.reqId);
                            if (data != null)
                            {
                                // getInt yields 0 when the key is absent. A code with no case here
                                // only leads to the dialog being dismissed.
                                int errorCode = data.getInt("errorCode");
                                
                                switch (errorCode)
                                {
                                    case SignInUpInfo.OK:
                                        // A set mSignInDialog means sign-in already started from
                                        // an earlier copy of this reply; returning early then also
                                        // skips dismissing the sign-up dialog.
                                        if (mSignInDialog == null)
                                        {
                                            
                                            // Display a toast that sign up was successful.
                                            if (CreateAnAccount.this != null) {
                                                CharSequence text = getText(R.string.sign_up_success);
                                                AlertDialogHelper.showToast(CreateAnAccount.this, text, Toast.LENGTH_LONG);
                                            }
                                            
                                            // The static login ids on MyPage and PaymentInfoRemove
                                            // are set as soon as sign-up succeeds, before sign-in
                                            // completes.
                                            MyPage.mLogInId = mId;
                                            PaymentInfoRemove.mLogInId = mId;

                                            // Sign-in reuses the snapshotted id and password, so
                                            // the new account is logged in without asking again.
                                            Bundle data2 = new Bundle();
                                            data2.putString("signin_id", mId);
                                            data2.putString("signin_pw", mPwd);
                                            mRequestIdSignIn = mContentProviderHelper
                                                    .sendMessage(
                                                            RequestMessage.MH_REQ_SIGN_IN,
                                                            data2);

                                            mSignInDialog = ProgressDialogHelper
                                                    .show(CreateAnAccount.this, "",
                                                            getText(R.string.signingIn),
                                                            true, mHandlerResultCancelPopup);
                                        }
                                        else
                                        {
                                            // A sign-in is already in progress;
                                            // leave the dialogs as they are.
                                            return;
                                        }
                                        break;
                                        
                                    // REFUSED and NOT_AUTHORIZED put a balloon on the email field
                                    // and keep the screen open. The sign-up dialog is dismissed
                                    // below, which lets Create send again.
                                    case SignInUpInfo.REFUSED:
                                        mTvBalloonMessageEmail.setText(getText(R.string.email_address_is_not_valid));
                                        mTvBalloonMessageEmail.setVisibility(View.VISIBLE);
                                        break;
                                    case SignInUpInfo.NOT_AUTHORIZED:
                                        mTvBalloonMessageEmail.setText(getText(R.string.email_address_already_registered));
                                        mTvBalloonMessageEmail.setVisibility(View.VISIBLE);
                                    break;
                                    // NO_SERVER_TIME and NO_RESPONSE share one failure toast, and
                                    // the screen stays open.
                                    case SignInUpInfo.NO_SERVER_TIME:
                                    case SignInUpInfo.NO_RESPONSE:
                                        // Display a toast that sign up failed.
                                        if (CreateAnAccount.this != null) {
                                            CharSequence text = getText(R.string.sign_up_fail);
                                            AlertDialogHelper.showToast(CreateAnAccount.this, text, Toast.LENGTH_LONG);
                                        }
                                        break;
                                }
                            }
                            if (mSignUpDialog != null)
                            {
                                mSignUpDialog.dismiss();
                                mSignUpDialog = null;
                            }
                        }
                        return;
                    }

                    // Only SignInUpInfo.OK sets the global login flag and closes the screen. Each
                    // other listed code shows an alert and leaves the user on the form, where
                    // Create starts a fresh sign-up.
                    if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdSignIn))
                    {
                        if (successFlag)
                        {
                            Bundle data = (Bundle) ContentRepository
                                    .getData(reqMessage.reqId);
                            if (data != null)
                            {
                                int errorCode = data.getInt("errorCode");
                                
                                switch (errorCode)
                                {
                                    case SignInUpInfo.OK:
                                        MusicHub.bIsLogIn = true;
                                        finish();
                                        break;

                                    case SignInUpInfo.REFUSED:
                                    {
                                        String text = getResources().getString(R.string.incorrect_address_or_password);
                                        showErrorMessageDialog(text);
                                        break;
                                    }
                                    case SignInUpInfo.NOT_AUTHORIZED:
                                    {
                                        String text = getResources().getString(R.string.login_not_authorized);
                                        showErrorMessageDialog(text);
                                        break;
                                    }
                                    
                                    // NO_SERVER_TIME, NO_REQUEST_TOKEN and NO_RESPONSE all report
                                    // a lost network.
                                    case SignInUpInfo.NO_SERVER_TIME:
                                    {
                                        String text = getResources().getString(R.string.network_disconnected);
                                        showErrorMessageDialog(text);
                                        break;
                                    }
                                    
                                    case SignInUpInfo.NO_REQUEST_TOKEN:
                                    {
                                        String text = getResources().getString(R.string.network_disconnected);
                                        showErrorMessageDialog(text);
                                        break;
                                    }
                                    case SignInUpInfo.NO_RESPONSE:
                                    {
                                        String text = getResources().getString(R.string.network_disconnected);
                                        showErrorMessageDialog(text);
                                        break;
                                    }
                                    // A raw errorCode of 22 maps to the login_cancel text.
                                    case 22:
                                    {
                                        String text = getResources().getString(R.string.login_cancel);
                                        showErrorMessageDialog(text);    
                                        break;
                                    }
                                }
                            }
                            // Clearing mSignInDialog lets a later sign-up success start sign-in
                            // again.
                            if (mSignInDialog != null)
                            {
                                mSignInDialog.dismiss();
                                mSignInDialog = null;
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Runs when a progress dialog's cancel path fires. Any pending dialog is dismissed and its
     * request cancelled through the helper. Its id is then set to -1, so later replies are
     * compared with -1 instead of the cancelled id.
     */
    public final Handler mHandlerResultCancelPopup = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            
            if (mSignUpDialog != null)
            {
                mSignUpDialog.dismiss();
                mSignUpDialog = null;
                mContentProviderHelper.cancelMessage(mRequestIdSignUp);
                mRequestIdSignUp = -1;
            }
            
            if (mSignInDialog != null)
            {
                mSignInDialog.dismiss();
                mSignInDialog = null;
                mContentProviderHelper.cancelMessage(mRequestIdSignIn);
                mRequestIdSignIn = -1;
            }

            
        }
    };
    
    /**
     * Builds an alert with a neutral OK button, the attention title and the system alert icon. It
     * is skipped while paused, so no alert opens on a screen in the background.
     */
    private void showErrorMessageDialog(String text)
    {
        if (mPause == true)
            return;

        AlertDialog.Builder msgBld = new AlertDialog.Builder(this);
        msgBld.setMessage(text);
        msgBld.setNeutralButton(getText(R.string.ok), null);
        AlertDialogHelper alert = AlertDialogHelper.createDialog(this, msgBld);
        alert.setTitle(getText(R.string.alert_attention));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }
    
    /**
     * Only logs locale changes; no text is reloaded in response.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED))
            {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
            }
        }
    };
 
}
