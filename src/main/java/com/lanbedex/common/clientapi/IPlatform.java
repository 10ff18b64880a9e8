/*
 * Declares the platform services the client API depends on: HTTP and socket connections, file and
 * resource access, storage directories, image decoding, crypto, media, logging, and scheduling or
 * posting of tasks. It holds no state of its own, so each implementation supplies all behavior and
 * callers reach every service through this one interface. The nested exception wraps another
 * exception as its cause.
 */
package com.lanbedex.common.clientapi;

import com.lanbedex.common.clientapi.crypto.CipherEngine;
import com.lanbedex.common.clientapi.media.MediaPlayer;
import com.lanbedex.common.clientapi.network.NetworkStatus;
import com.lanbedex.common.clientapi.util.ContentStore;
import com.lanbedex.common.clientapi.util.Logger2;
import com.lanbedex.common.clientapi.util.NetworkClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.microedition.io.file.FileConnection;

public interface IPlatform {

    int getStorageState();

    /**
     * Unlike openLocalConnection and openContentConnection, this method and openStreamConnection
     * declare IOException, so callers must handle it.
     */
    javax.microedition.io.HttpConnection openConnection(String url) throws IOException;

    javax.microedition.io.HttpConnection openStreamConnection(String url) throws IOException;

    javax.microedition.io.HttpConnection openLocalConnection(String url);

    javax.microedition.io.HttpConnection openContentConnection(String url);

    /**
     * MalformedURLException is a subclass of IOException, so a catch of IOException also covers
     * this method.
     */
    javax.microedition.io.SocketConnection createSocketConnection(String url) throws MalformedURLException;

    NetworkClient getNetworkClient();

    ContentStore getContentStore();

    Logger2 getLog();

    String getTelephonyDeviceId();

    String getCacheDir();

    byte[] transform(byte[] data, byte[] keyBytes);

    Object decodeImage(byte[] bytes, int width, int height);

    CipherEngine getCipherEngine();

    NetworkStatus getNetworkStatus();

    Object decodeImageFile(String filename, int width, int height);

    FileConnection openFile(String path);

    InputStream openResource(String name);

    /**
     * The returned handle is an untyped Object; release takes an Object parameter named timer,
     * which matches this return.
     */
    Object schedule(Runnable runnable, long interval);

    void release(Object timer);

    boolean post(Runnable runnable);

    InputStream unzipStream(InputStream inputStream, long maxLimit) throws IOException;

    MediaPlayer getMediaPlayer();

    String getMusicDir();

    String getExternalCacheDir();

    String getExternalStorageDir();

    String getLocaleName();

    String getDeviceId();

    String getFilesDir();

    final static class XmlParsingException extends Exception {
        /**
         * The cause is kept in its own field instead of being passed to super, so getCause is
         * overridden to return it and getMessage stays null.
         */
        private final Exception mCause;

        public XmlParsingException(Exception e) {
            mCause = e;
        }

        @Override
        public final Throwable getCause() {
            return mCause;
        }

        @Override
        public final String toString() {
            // Gives the nested name with a dollar sign, e.g.
            // "com.lanbedex.common.clientapi.IPlatform$XmlParsingException[cause=null]" for a null
            // cause.
            return this.getClass().getName() + "[cause=" + mCause + "]";
        }
    }
}
