/*
 * Adapts a platform HttpURLConnection to the framework's HttpConnection interface, with each
 * method forwarding to the wrapped connection. The private constructor makes wrap the only way to
 * build one.
 */
package com.lanbedex.android.clientapi.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.microedition.io.HttpConnection;

/** An HTTP(S) URL connection as the framework's connection. */
public final class HttpConnectionWrapper implements HttpConnection {

    private final HttpURLConnection connection;

    private HttpConnectionWrapper(HttpURLConnection connection) {
        this.connection = connection;
    }

    public static HttpConnection wrap(HttpURLConnection connection) {
        return new HttpConnectionWrapper(connection);
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
        // Output is switched on only for POST and PUT, the methods that send a body. With output
        // on, HttpURLConnection sends a GET as POST, so other methods leave it off.
        connection.setDoOutput("POST".equals(method) || "PUT".equals(method));
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void close() {
        // Disconnecting releases the underlying connection, and streams obtained earlier are no
        // longer usable.
        connection.disconnect();
    }
}
