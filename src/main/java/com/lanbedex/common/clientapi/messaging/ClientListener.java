package com.lanbedex.common.clientapi.messaging;

/** Receives client messages on the main thread (see ClientMessage.register). */
public interface ClientListener {

    void onClientMessage(ClientMessage message);
}
