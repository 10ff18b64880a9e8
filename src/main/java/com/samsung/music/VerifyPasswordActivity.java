package com.samsung.music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.request.LoginRequest;

public class VerifyPasswordActivity extends MusicHubBaseActivity
        implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private String dialogMessage;
    LoginRequest loginRequest;

    // shows an error dialog that reopens the password prompt when confirmed
    static void showErrorDialog(VerifyPasswordActivity activity, int messageId) {
        activity.app.uiManager.createErrorDialog(messageId, new VerifyPasswordActivity$2(activity))
                .setOnCancelListener(activity).show();
    }

    static void verifyPassword(VerifyPasswordActivity activity, String password) {
        new VerifyPasswordActivity$3(activity).execute(new String[]{password});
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
                    public final void onClick(DialogInterface i, int which) {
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
}
