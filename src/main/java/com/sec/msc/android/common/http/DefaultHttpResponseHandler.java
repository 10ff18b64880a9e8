/*
 * Reads an HTTP response body into a String, stores the status code in the inherited response-code
 * field, and gunzips the body when the Content-Encoding header says gzip. GetHttpClient uses it as
 * its fallback handler and reads the code back through getResponseCode after the request.
 */
package com.sec.msc.android.common.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class DefaultHttpResponseHandler extends ResponseHandlerPlus<String>
{
    @Override 
    public String handleResponse (HttpResponse httpResponse) throws ClientProtocolException, IOException 
    {
        if (httpResponse == null)
        {
            return null;
        }

        String result = null;
        byte[] buffer = new byte[256];
        int len = -1; 
        // The code is stored before the entity check, so a bodiless response, returned as "",
        // still reports its status. A null response returns null without setting the code.
        setResponseCode (httpResponse.getStatusLine().getStatusCode());
        HttpEntity httpEntity = httpResponse.getEntity();
        if (httpEntity == null)
        {
            return "";
        }
        InputStream is = null;
        ByteArrayOutputStream os = null;

        try 
        {
            is = httpEntity.getContent();
            os = new ByteArrayOutputStream();
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

            // The header value is matched ignoring case, so "GZIP" is decoded as well.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) 
            {
                Log.d(HttpClientPoolManager.LOG_TAG, "DefaultHttpResponse G-Zip Decode");
                is = new GZIPInputStream(is);
            }

            // Copies 256 bytes at a time. os.toString decodes the bytes with the platform default
            // charset.
            while((len = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, len);
            }

            result = os.toString();
        } 
        catch (IOException e) 
        {
            throw e;
        } 
        finally
        {
            // Close failures are swallowed, so they neither replace a read exception nor discard a
            // finished result. When a gzip wrapper was made, is points at it, and closing the
            // wrapper also closes the entity stream.
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {

                }
            }

            if (is != null )
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {

                }
            }
        }

        return result;
    }
}
