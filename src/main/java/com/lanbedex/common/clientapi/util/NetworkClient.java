package com.lanbedex.common.clientapi.util;

public interface NetworkClient {

    /** The value URL-encoded (UTF-8) for a query string. */
    String encode(String value);
}
