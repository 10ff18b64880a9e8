package com.lanbedex.common.clientapi.data;

/** A request that HttpDataSource runs: it reads the reply, or is told why it failed. */
public abstract class HttpRequest extends RequestHandler {

    /** The exchange failed: no network, too many tries, or a code the request does not accept. */
    public abstract void fail(Exception e);

    /** True to open through the platform's stream connection (its carrier proxy, if any). */
    public boolean isStreamConnection() {
        return false;
    }

    /** True to open through the platform's content connection (content:// URIs). */
    public boolean isContentConnection() {
        return false;
    }
}
