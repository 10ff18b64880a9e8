package com.lanbedex.common.clientapi.data;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests through HttpDataSource. request and send block the calling thread, so a result
 * can be read right after; called on the main thread, where no network call may run, they go to
 * a worker like submit.
 */
public final class DataRequests {

    private static final ExecutorService workers = Executors.newCachedThreadPool();

    private DataRequests() {
    }

    /** GETs the URL into the handler. */
    public static void request(final String url, final HttpRequest handler, final boolean logUri) {
        run(new Runnable() {
            @Override
            public void run() {
                new HttpDataSource().open(url, handler, logUri);
            }
        }, false);
    }

    /** POSTs to the URL: the handler writes the body and reads the reply. */
    public static void send(final String url, final HttpRequest handler, final boolean logUri) {
        run(new Runnable() {
            @Override
            public void run() {
                new HttpDataSource().open(url, handler, 0L, logUri);
            }
        }, false);
    }

    /** GETs the request's URL (its string form) into the handler, on a worker. */
    public static void submit(final Object request, final HttpRequest handler, final boolean logUri) {
        run(new Runnable() {
            @Override
            public void run() {
                new HttpDataSource().open(String.valueOf(request), handler, logUri);
            }
        }, true);
    }

    private static void run(Runnable task, boolean background) {
        if (background || Looper.myLooper() == Looper.getMainLooper()) {
            workers.execute(task);
        } else {
            task.run();
        }
    }
}
