package com.lanbedex.android.clientapi.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.c;

/** Connections to content the device's content resolver serves (content://, file://, android.resource://). */
public final class ContentConnectionFactory {

    private ContentConnectionFactory() {
    }

    public static c create(String iri, Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = Uri.parse(iri);
        return new c() {
            @Override
            public String a(String name) {
                return null;
            }

            /** 200 when the content can be opened, else 404. */
            @Override
            public int b() throws IOException {
                try {
                    resolver.openInputStream(uri).close();
                    return 200;
                } catch (FileNotFoundException e) {
                    return 404;
                }
            }

            @Override
            public void c(String method) {
            }

            @Override
            public InputStream j() throws IOException {
                return resolver.openInputStream(uri);
            }

            @Override
            public OutputStream k() throws IOException {
                return resolver.openOutputStream(uri);
            }

            @Override
            public void close() {
            }
        };
    }
}
