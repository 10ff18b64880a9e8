/*
 * Serves a local file through the HttpConnection interface, so code that reads or writes a
 * connection can read or write a file; only the status code reflects the file, and headers, method
 * and close do nothing.
 */
package com.lanbedex.common.clientapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.microedition.io.HttpConnection;

/** A connection to a local file, named by a path or a file:// URI. */
public class LocalConnection implements HttpConnection {

    private final File file;

    public LocalConnection(String iri) {
        file = new File(iri.startsWith("file://") ? iri.substring(7) : iri);
    }

    @Override
    public final String getHeaderField(String name) {
        return null;
    }

    /** 200 when the file exists, else 404. */
    @Override
    public final int getResponseCode() {
        // A directory also gives 404, as isFile is false for it.
        return file.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND;
    }

    @Override
    public final void setRequestMethod(String method) {
    }

    @Override
    public final InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public final OutputStream openOutputStream() throws IOException {
        // Opening output replaces the file's contents.
        return new FileOutputStream(file);
    }

    @Override
    public final void close() {
    }
}
