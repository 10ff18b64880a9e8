package com.sec.msc.android.common.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpParams;

/**
 * The pool's HttpClient: a DefaultHttpClient on the shared connection manager whose retry count
 * can be set.
 */
@SuppressWarnings("deprecation")
public class AdvancedHttpClient extends DefaultHttpClient
{
    public AdvancedHttpClient(ClientConnectionManager manager, HttpParams params)
    {
        super(manager, params);
    }

    public void setRetryCount(int retryCount)
    {
        setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, true));
    }
}
