/*
 * Adapts a content-resolver URI to the framework's HTTP-style connection, so code that reads
 * through HttpConnection can also read local content. create parses the IRI once, and the returned
 * anonymous connection reads and writes that URI through the resolver taken from the context. It
 * reports no headers, ignores the request method, and has nothing to release on close.
 */
package com.lanbedex.android.clientapi.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.microedition.io.HttpConnection;

/** Connections to content the device's content resolver serves (content://, file://, android.resource://). */
public final class ContentConnectionFactory {

    private ContentConnectionFactory() {
    }

    public static HttpConnection create(String iri, Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = Uri.parse(iri);
        return new HttpConnection() {
            @Override
            public String getHeaderField(String name) {
                return null;
            }

            /** 200 when the content can be opened, else 404. */
            @Override
            public int getResponseCode() throws IOException {
                try {
                    // Opens and closes the content only to probe it. A missing item throws
                    // FileNotFoundException, which becomes 404; other IOExceptions pass to the
                    // caller.
                    resolver.openInputStream(uri).close();
                    return HttpURLConnection.HTTP_OK;
                } catch (FileNotFoundException e) {
                    return HttpURLConnection.HTTP_NOT_FOUND;
                }
            }

            @Override
            public void setRequestMethod(String method) {
            }

            @Override
            public InputStream openInputStream() throws IOException {
                return resolver.openInputStream(uri);
            }

            @Override
            public OutputStream openOutputStream() throws IOException {
                return resolver.openOutputStream(uri);
            }

            @Override
            public void close() {
            }
        };
    }
}
