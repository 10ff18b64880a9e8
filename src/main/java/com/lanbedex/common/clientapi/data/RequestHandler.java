package com.lanbedex.common.clientapi.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/** One request's side of an exchange that a data source runs. */
public abstract class RequestHandler {

    /** Set to stop the exchange; neither onComplete nor a failure follows. */
    public boolean aborted;

    /** Prepares the opened connection; true when there is a request to write or a reply to read. */
    public boolean prepare(HttpConnection connection) throws IOException {
        return true;
    }

    /** Writes the request body (for a POST). */
    public void writeRequest(HttpConnection connection, OutputStream out) throws IOException {
    }

    public abstract void readResponse(HttpConnection connection, InputStream in) throws IOException;

    /** True when the reply with this code is the one to read (2xx); any other code fails. */
    public boolean shouldRetry(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    /** The URI to try again when the handler asks for a retry; null for none. */
    public String getRetryUrl() {
        return null;
    }

    /** Called after the reply has been read. */
    public abstract void onComplete();

    /** Told when the server could not be reached; the attempt is then retried. */
    public void onConnectException(IOException e) {
    }
}
