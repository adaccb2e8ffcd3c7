/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): sends the pulse frame at the
 * options' pulse frequency once pulse() is called. Every pulse sent counts as unanswered until
 * feed(); more than LOSE_TIMES in a row and the link counts as dead and is closed.
 */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.atomic.AtomicInteger;

public class PulseManager {

    private static final int LOSE_TIMES = 5;

    private final ConnectionManagerImpl manager;
    private final AtomicInteger lost = new AtomicInteger();
    private IPulseSendable sendable;
    private Thread beat;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** Starts pulsing (again), the first pulse at once. */
    public synchronized void pulse() {
        dead();
        if (sendable == null) {
            return;
        }
        final IPulseSendable pulse = sendable;
        lost.set(0);
        beat = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        if (lost.getAndIncrement() > LOSE_TIMES) {
                            manager.pulseLost();
                            return;
                        }
                        manager.send(pulse);
                        Thread.sleep(manager.getOption().getPulseFrequency());
                    }
                } catch (InterruptedException ignored) {
                }
            }
        }, "OkSocket pulse");
        beat.setDaemon(true);
        beat.start();
    }

    public void feed() {
        lost.set(0);
    }

    /** Stops pulsing; the link was closed. */
    public synchronized void dead() {
        if (beat != null) {
            beat.interrupt();
            beat = null;
        }
    }
}
