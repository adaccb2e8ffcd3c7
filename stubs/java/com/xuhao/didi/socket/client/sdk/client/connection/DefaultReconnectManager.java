/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): the default reconnection manager.
 * A failed connect or a link that broke (not disconnect()) is tried again after a pause, at most
 * MAX_ATTEMPTS times in a row; a successful connect starts the count again.
 */
package com.xuhao.didi.socket.client.sdk.client.connection;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DefaultReconnectManager {

    private static final long RECONNECT_DELAY = 10 * 1000;
    private static final int MAX_ATTEMPTS = 12;

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "OkSocket reconnect");
                    t.setDaemon(true);
                    return t;
                }
            });

    private int attempts;
    private ScheduledFuture<?> pending;

    public synchronized void onConnected() {
        attempts = 0;
    }

    public synchronized void onFailure(final IConnectionManager manager) {
        if (pending != null || attempts >= MAX_ATTEMPTS) {
            return;
        }
        attempts++;
        pending = timer.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (DefaultReconnectManager.this) {
                    if (pending == null) {
                        return;
                    }
                    pending = null;
                }
                manager.connect();
            }
        }, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
    }

    /** disconnect() by the app: no more tries. */
    public synchronized void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        attempts = 0;
    }
}
