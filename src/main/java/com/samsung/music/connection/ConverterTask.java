/*
 * Runs a BaseConverter on a worker thread over the first string passed to execute() and hands the
 * resulting BaseMessage to a BaseMessageListener on the UI thread.
 */
package com.samsung.music.connection;

import android.os.AsyncTask;

import com.samsung.music.connection.ConnectionListener.BaseMessageListener;

public class ConverterTask extends AsyncTask<String, Integer, BaseMessage> {

    private BaseConverter baseConverter = null;

    private BaseMessageListener baseMessageListener = null;

    public ConverterTask() {

    }

    public ConverterTask(BaseConverter baseConverter, BaseMessageListener baseMessageListener) {
        this.baseConverter = baseConverter;
        this.baseMessageListener = baseMessageListener;
    }

    @Override
    protected BaseMessage doInBackground(String... params) {
        BaseMessage baseMessage = baseConverter.converter(params[0]);
        return baseMessage;
    }

    @Override
    protected void onPostExecute(BaseMessage result) {
        super.onPostExecute(result);
        // A null result from the converter is dropped without notifying the listener, so the
        // listener only ever sees non-null messages.
        if (baseConverter != null && baseMessageListener != null && result != null) {
           baseMessageListener.compleateConnection(result);
        }

    }

}
