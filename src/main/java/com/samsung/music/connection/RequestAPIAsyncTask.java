/*
 * Fetches an API response on a worker thread through RequestApiBO, using the URL, method and form
 * values given to the constructor, then converts it into a BaseMessage. When the request returns
 * null and a Context was supplied, it falls back to the main API data string cached in
 * CommonPrefManager. The raw string goes to the StringMessageListener from the worker thread, and
 * the message goes to the BaseMessageListener on the UI thread.
 */
package com.samsung.music.connection;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.ConnectionListener.BaseMessageListener;
import com.samsung.music.connection.ConnectionListener.StringMessageListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class RequestAPIAsyncTask extends AsyncTask<String, Void, BaseMessage> {

    private String url;
    private int method;
    private List<NameValuePair> values;

    private BaseConverter baseConverter;
    private BaseMessageListener baseMessageListener;

    private StringMessageListener baseResultListener;

    private CommonPrefManager commonPref;


    public RequestAPIAsyncTask(Context context, String url, int method, List<NameValuePair> values,
                               StringMessageListener baseResultListener, BaseMessageListener baseMessageListener, BaseConverter baseConverter) {
        this.url = url;
        this.method = method;
        this.values = values;
        this.baseMessageListener = baseMessageListener;
        this.baseResultListener = baseResultListener;
        this.baseConverter = baseConverter;

        if(context != null) {
            commonPref = new CommonPrefManager(context);
        }
    }

    /**
     * Any arguments passed to execute() are ignored.
     */
    @Override
    protected BaseMessage doInBackground(String... params) {
        BaseMessage baseMessage = null;
        String jsonStr = RequestApiBO.getResultFromPostUrl(this.url, this.method, this.values);
        if(jsonStr != null) {
            if (baseConverter != null) {
                baseMessage = baseConverter.converter(jsonStr);
            } else {
                // Without a converter, an empty BaseMessage still marks success, so listeners can
                // tell it apart from the null that signals failure.
                baseMessage = new BaseMessage() {
                };
            }
        } else {
            // Fall back to the cached main API data when the request fails
            if(commonPref != null) {
                jsonStr = commonPref.getMainApiDataString();
                if(jsonStr != null) {
                    if (baseConverter != null) {
                        baseMessage = baseConverter.converter(jsonStr);
                    } else {
                        baseMessage = new BaseMessage() {
                        };
                    }
                }
            }
        }

        // Runs on the worker thread and receives whichever string was converted, either the fresh
        // response or the cached one.
        if(baseResultListener != null && jsonStr != null && baseMessage != null) {
            baseResultListener.compleateConnection(jsonStr);
        }

        return baseMessage;
    }

    @Override
    protected void onPostExecute(BaseMessage result) {
        // Called even when result is null, which happens when both the request and the cache yield
        // nothing or the converter returns null.
        if(baseMessageListener != null) {
            baseMessageListener.compleateConnection(result);
        }
    }
}
