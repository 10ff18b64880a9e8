/*
 * Asks for the account password in a dialog and checks it on an AsyncTask by requesting an account
 * "isvalid" URL. The outcome is broadcast as a client message and returned as the activity result,
 * then the activity finishes. An empty or rejected password shows an error dialog whose button
 * reopens the prompt. Cancelling either dialog finishes with RESULT_CANCELED.
 */
package com.samsung.music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.samsung.music.request.LoginRequest;
import com.samsung.music.util.RequestState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VerifyPasswordActivity extends MusicHubBaseActivity
        implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    /**
     * Prompt text, read from the "dialog_label" extra as a string resource id.
     */
    private String dialogMessage;
    /**
     * The request in flight. The task sets it, onPostExecute clears it, and onDestroy cancels it
     * if it is still set.
     */
    LoginRequest loginRequest;

    // shows an error dialog that reopens the password prompt when confirmed
    static void showErrorDialog(VerifyPasswordActivity activity, int messageId) {
        // The activity is the cancel listener, so backing out of the error dialog ends the flow
        // like a cancelled prompt.
        activity.app.uiManager.createErrorDialog(messageId, new ReopenListener(activity))
                .setOnCancelListener(activity).show();
    }

    static void verifyPassword(VerifyPasswordActivity activity, String password) {
        // A String array is passed because doInBackground casts its parameter array to String[].
        new VerifyTask(activity).execute(new String[]{password});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        dialogMessage = getString(intent.getIntExtra("dialog_label", 0));
        showPasswordDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the progress indicator from outliving the activity if it is
        // destroyed mid-request.
        app.uiManager.dismissProgress();
        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }
    }

    protected final void showPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.verify_password, null);
        final EditText passwordField = (EditText) view.findViewById(R.id.password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(dialogMessage).setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so a whitespace-only password counts as empty and
                        // sends no request.
                        String passwordString = passwordField.getText().toString().trim();
                        if (passwordString.isEmpty()) {
                            showErrorDialog(VerifyPasswordActivity.this, R.string.error_empty_password);
                        } else {
                            app.uiManager.showProgress(0, R.string.samsung_login_status);
                            verifyPassword(VerifyPasswordActivity.this, passwordString);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, this)
                .setOnCancelListener(this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button and cancel both send password_canceled and RESULT_CANCELED, so
        // callers see one outcome.
        ClientMessage.send(R.message.password_canceled);
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ClientMessage.send(R.message.password_canceled);
        setResult(RESULT_CANCELED);
        finish();
    }

    protected final void onPasswordVerified() {
        ClientMessage.send(R.message.password_verified);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Holds the activity so the error dialog's button can show the prompt again.
     */
    static final class ReopenListener
        implements DialogInterface.OnClickListener
    {

        final VerifyPasswordActivity activity;

        ReopenListener(VerifyPasswordActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            activity.showPasswordDialog();
        }
    }

    /**
     * A raw AsyncTask, so parameters arrive as Object[]. The cast to String[] works because
     * verifyPassword creates a String array.
     */
    static final class VerifyTask extends AsyncTask
    {

        @Override
        protected final Object doInBackground(Object params[])
        {
            String password = ((String[]) params)[0];
            RequestState requestState = activity.app.requestState;
            // requestState receives client messages only for this attempt; onPostExecute
            // unregisters it on both of its paths.
            ClientMessage.register(requestState);
            String url = String.format(activity.app.catalogConfig.getAccountUrl() + "auth/user/isvalid?username=%s&password=%s",
                    encode(activity.app.account.getUserName()), encode(password));
            requestState.keepAlive = true;
            LoginRequest request = new LoginRequest(requestState, 1, R.message.samsung_data_fetched, R.message.samsung_data_error);
            // The request is exposed so onDestroy can cancel it. A cleared field after the call
            // makes the task return 1.
            activity.loginRequest = request;
            requestState.listener = request;
            DataRequests.request(url, request, true);
            if (activity.loginRequest != null)
            {
                // The code is read right after request returns. 2 means verified, 3 means a wrong
                // password, and any other value gives the general error.
                return Integer.valueOf(request.getResultCode());
            } else
            {
                return Integer.valueOf(1);
            }
        }

        // query parameter encoding; null stays null so the format output is unchanged
        private static String encode(String value)
        {
            if (value == null)
            {
                return null;
            }
            try
            {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                return value;
            }
        }

        @Override
        public final void onPostExecute(Object outcome)
        {
            Integer result = (Integer) outcome;
            activity.app.uiManager.dismissProgress();
            activity.loginRequest = null;
            // A finishing or destroyed activity gets no dialog; only the message registration is
            // undone.
            if (activity.isFinishing() || activity.isDestroyed())
            {
                ClientMessage.unregister(activity.app.requestState);
                return;
            }
            switch (result.intValue())
            {
            case 2:
                activity.onPasswordVerified();
                break;

            case 3:
                VerifyPasswordActivity.showErrorDialog(activity, R.string.error_incorrect_password);
                break;

            default:
                VerifyPasswordActivity.showErrorDialog(activity, R.string.error_verify_password);
                break;
            }
            ClientMessage.unregister(activity.app.requestState);
        }

        final VerifyPasswordActivity activity;

        VerifyTask(VerifyPasswordActivity activity)
        {
            this.activity = activity;
        }
    }
}
