package com.samsung.music.util;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;

/**
 * The request the app waits for (the password check): while it runs the state is kept alive, and
 * it ends when the request (listener) reports back with a client message.
 */
public class RequestState implements ClientListener {
    public boolean keepAlive;
    public Object listener;

    @Override
    public void onClientMessage(ClientMessage msg) {
        if (listener != null && msg.data == listener) {
            keepAlive = false;
            listener = null;
        }
    }
}
