package com.lanbedex.common.clientapi.data;

public interface DataSourceListener {

    /** The URI could not be read. */
    void onOpenFailed(String uri);
}
