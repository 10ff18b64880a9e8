package com.sec.msc.android.common.http;

import org.apache.http.client.ResponseHandler;

/**
 * A ResponseHandler that also keeps the HTTP status code of the response it handled, so the
 * caller can read it after execute returns.
 */
public abstract class ResponseHandlerPlus<T> implements ResponseHandler<T>
{
    private volatile int responseCode;

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }
}
