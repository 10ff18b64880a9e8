/*
 * Wraps an existing socket as the framework's socket connection; closing the connection closes
 * that socket, and nothing else is done with it.
 */
package com.lanbedex.android.clientapi.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.microedition.io.SocketConnection;

/** A socket, not yet connected, and the address it is for. */
public final class SocketConnectionFactory {

    private SocketConnectionFactory() {
    }

    public static SocketConnection create(final Socket socket, InetSocketAddress endpoint) {
        return new SocketConnection() {
            @Override
            public void close() throws IOException {
                // Any IOException from the socket's close passes to the caller.
                socket.close();
            }
        };
    }
}
