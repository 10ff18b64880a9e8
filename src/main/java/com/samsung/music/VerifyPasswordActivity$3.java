package com.samsung.music;

import android.os.AsyncTask;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.data.DataRequests;
import com.samsung.music.request.LoginRequest;
import com.samsung.music.util.RequestState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class VerifyPasswordActivity$3 extends AsyncTask
{

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        String password = ((String[]) aobj)[0];
        RequestState requestState = activity.app.requestState;
        ClientMessage.register(requestState);
        String url = String.format("https://auth.service.example/auth/user/isvalid?username=%s&password=%s",
                encode(activity.app.account.getUsername()), encode(password));
        requestState.keepAlive = true;
        activity.loginRequest = new LoginRequest(requestState, 1, R.message.samsung_data_fetched, R.message.samsung_data_error);
        requestState.listener = activity.loginRequest;
        DataRequests.request(url, activity.loginRequest, true);
        if (activity.loginRequest != null)
        {
            return Integer.valueOf(activity.loginRequest.getResultCode());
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
    public final void onPostExecute(Object obj)
    {
        Integer result = (Integer) obj;
        activity.app.uiManager.dismissProgress();
        activity.loginRequest = null;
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

    VerifyPasswordActivity$3(VerifyPasswordActivity verifypasswordactivity)
    {
        activity = verifypasswordactivity;
    }
}
