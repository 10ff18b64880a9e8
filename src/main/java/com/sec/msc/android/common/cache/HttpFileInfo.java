package com.sec.msc.android.common.cache;

/**
 * Header of one cache file: the url it was fetched from, its file name in the cache folder and
 * the time (ms) after which it is stale.
 */
public class HttpFileInfo
{
    public String url;
    public String filename;
    public long expire;

    public HttpFileInfo(String url, String filename, long expire)
    {
        this.url = url;
        this.filename = filename;
        this.expire = expire;
    }
}
