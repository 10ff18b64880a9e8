package com.lanbedex.common.clientapi.messaging;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The app-wide message bus. A message posted from any thread is delivered on the main thread to
 * every registered listener, or only to its own listener when one is set.
 */
public class ClientMessage {

    private static final ArrayList<ClientListener> listeners = new ArrayList<ClientListener>();
    private static Handler handler;

    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    public Object data;
    /** The only receiver when set; otherwise the message goes to all registered listeners. */
    public ClientListener listener;

    public static ClientMessage obtain() {
        return new ClientMessage();
    }

    public static void register(ClientListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregister(ClientListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void post(int what, int arg1, int arg2, Object obj, Object data) {
        ClientMessage message = obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        message.data = data;
        message.sendDelayed(0L);
    }

    public static void send(int what) {
        post(what, 0, 0, null, null);
    }

    public void sendDelayed(long delayMillis) {
        synchronized (listeners) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        }, delayMillis);
    }

    /** A listener unregistered since the post no longer gets the message. */
    private void deliver() {
        if (listener != null) {
            listener.onClientMessage(this);
            return;
        }
        ClientListener[] receivers;
        synchronized (listeners) {
            receivers = listeners.toArray(new ClientListener[listeners.size()]);
        }
        for (ClientListener receiver : receivers) {
            boolean registered;
            synchronized (listeners) {
                registered = listeners.contains(receiver);
            }
            if (registered) {
                receiver.onClientMessage(this);
            }
        }
    }
}
