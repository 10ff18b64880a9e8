/*
 * Runs an HTTP GET on a client from HttpClientPoolManager and hands the parsed result to the
 * parent class. The constructors fill the inherited url, headers and responseHandler fields plus
 * the private params. execute then calls the static get, using a DefaultHttpResponseHandler when
 * no handler was given. It reports either the result and status code through runOnParent or the
 * IOException through throwOnParent. The static get and getContent overloads can also be called
 * directly for a blocking fetch.
 */
package com.sec.msc.android.common.http;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class GetHttpClient<T> extends AbstractHttpClient<T>
{
    private HttpParams hParam;


    public GetHttpClient(String url)
    {
        this(url,null,null);
    }

    public GetHttpClient(String url, HttpParams hParam, ResponseHandlerPlus<T> responseHandler)
    {
        this(url,null,hParam,responseHandler);
    }

    public GetHttpClient(String url, HeaderGroup headers, HttpParams hParam, ResponseHandlerPlus<T> responseHandler)
    {
        this.url = url;
        this.headers = headers;
        this.hParam = hParam;
        this.responseHandler = responseHandler;
    }

    /**
     * Only affects requests made by later execute calls.
     */
    public void sethParam (HttpParams hParam)
    {
        this.hParam = hParam;
    }

    @Override
    public void throwError (Exception e) 
    {

    }

    @Override
    public void execute() 
    {
        if (responseHandler == null)
        {
            // With no handler, the body comes back as a String and is passed on as T through an
            // unchecked cast. The status code is read from the same handler instance that get
            // used.
            String res= null;
            DefaultHttpResponseHandler rhandler = new DefaultHttpResponseHandler();

            try 
            {
                res = get(url,headers,hParam,rhandler);
            } 
            catch (IOException e) 
            {
                // After an IOException the error goes to the parent and runOnParent is not called.
                throwOnParent (e);
                return;
            }

            if (res != null)
            {
                runOnParent ((T)res, rhandler.getResponseCode());
            }
            else
            {
                runOnParent (null, rhandler.getResponseCode());
            }
        }
        else
        {
            T res = null;
            try 
            {
                res = get(url,headers,hParam,responseHandler);
            } 
            catch (IOException e) 
            {
                throwOnParent (e);
                return;
            }

            runOnParent (res, responseHandler.getResponseCode());
        }
    }

    public static <T> T get(String url, HeaderGroup headers, HttpParams hParam, ResponseHandler<? extends T> handler) throws IOException
    {
        HttpClient httpClient ;

        // Null params take the pool's default client, with a 20 s connect timeout and a 60 s read
        // timeout. Params that are given are used as they are, so any timeouts must already be set
        // in them.
        if (hParam == null)
        {
            httpClient = HttpClientPoolManager.getInstance().getHttpClient();
        }
        else
        {
            httpClient = HttpClientPoolManager.getInstance().getHttpClient(hParam);
        }

        HttpGet httpGet = new HttpGet (url);

        // Supplied headers replace the defaults entirely, so a caller that wants the User-Agent
        // and Accept headers must include them itself.
        if (headers != null)
        {
            httpGet.setHeaders(headers.getAllHeaders());
        }
        else
        {
            httpGet.setHeaders(HttpClientPoolManager.getInstance().getDefaultHeaderGroup().getAllHeaders());
        }

        // A new context per request keeps attributes set during one call out of the next.
        HttpContext bContext = new BasicHttpContext();

        T result;

        try
        {
            result = httpClient.execute(httpGet, handler, bContext);
        }
        catch (RuntimeException e)
        {
            // Runtime failures from the client are rewrapped as an IOException with the original
            // as its cause. Callers, execute included, therefore need only one catch path.
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }

        return result;
    }

    public static <T> T get(String url, HttpParams hParam, ResponseHandler<? extends T> handler) throws IOException
    {
        return get(url,null,hParam,handler);
    }

    public static <T> T get(String url, ResponseHandler<? extends T> handler) throws IOException
    {
        return get(url, null,null,handler);
    }

    public static String getContent (String url, HeaderGroup headers, HttpParams hParam) throws IOException
    {
        return get(url,headers,hParam,new DefaultHttpResponseHandler());
    }

    public static String getContent (String url, HttpParams hParam) throws IOException
    {
        return get(url,hParam,new DefaultHttpResponseHandler());
    }

    public static String getContent (String url) throws IOException
    {
        return get(url,new DefaultHttpResponseHandler());
    }
}
