/*
 * Wraps a File as the framework's file connection, reading it through a fresh FileInputStream on
 * each open; close has nothing to release.
 */
package com.lanbedex.android.clientapi.connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

public final class FileConnectionFactory {

    private FileConnectionFactory() {
    }

    public static FileConnection create(final File file) {
        return new FileConnection() {
            @Override
            public long fileSize() {
                // -1 marks a path that is missing or is a directory, as opposed to an empty file
                // of size 0.
                return file.isFile() ? file.length() : -1L;
            }

            @Override
            public InputStream openInputStream() throws IOException {
                return new FileInputStream(file);
            }

            @Override
            public void close() {
            }
        };
    }
}
