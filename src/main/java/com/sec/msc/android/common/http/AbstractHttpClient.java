package com.sec.msc.android.common.http;

import java.io.IOException;

import org.apache.http.message.HeaderGroup;

/**
 * One HTTP request whose result goes to runOnParent and whose failure goes to throwOnParent.
 * Subclasses set url, headers and responseHandler and implement execute.
 */
public abstract class AbstractHttpClient<T>
{
    protected String url;
    protected HeaderGroup headers;
    protected ResponseHandlerPlus<T> responseHandler;

    public abstract void execute();

    public abstract void throwError(Exception e);

    /** Receives the result (null when nothing arrived) and the HTTP status code. */
    public abstract void runOnParent(T result, int responseCode);

    protected void throwOnParent(IOException e)
    {
        throwError(e);
    }
}
