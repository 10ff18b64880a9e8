package com.lanbedex.common.clientapi.data;

/** Opens a URI and drives a RequestHandler through the exchange. */
public abstract class BaseDataSource {

    public static final String HTTPS_PREFIX = "https://";

    protected int status;

    /** Reads the URI (a GET). */
    public abstract void open(String uri, RequestHandler handler);

    /** Writes the handler's request body (a POST), then reads the reply. */
    public abstract void open(String uri, RequestHandler handler, long writeOffset);
}
