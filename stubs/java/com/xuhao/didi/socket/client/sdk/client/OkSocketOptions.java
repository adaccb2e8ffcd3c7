/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): the settings of a connection,
 * built with the Builder SocketManager fills.
 */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;

import java.nio.ByteOrder;

public class OkSocketOptions {

    /**
     * Decides on which thread the receivers' callbacks run; without one they run on the socket's
     * own threads.
     */
    public static abstract class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    private DefaultReconnectManager reconnectionManager = new DefaultReconnectManager();
    private long pulseFrequency = 5000;
    private int connectTimeoutSecond = 3;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    private int writePackageBytes = 100;
    private int readPackageBytes = 50;
    private IReaderProtocol readerProtocol;
    private ThreadModeToken callbackThreadModeToken;

    public static OkSocketOptions getDefault() {
        return new OkSocketOptions();
    }

    public DefaultReconnectManager getReconnectionManager() {
        return reconnectionManager;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    public static class Builder {

        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(DefaultReconnectManager reconnectionManager) {
            options.reconnectionManager = reconnectionManager;
            return this;
        }

        /** Milliseconds between two pulses. */
        public Builder setPulseFrequency(long pulseFrequency) {
            options.pulseFrequency = pulseFrequency;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            options.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        /** The byte order handed to the reader protocol's getBodyLength. */
        public Builder setReadByteOrder(ByteOrder readByteOrder) {
            options.readByteOrder = readByteOrder;
            return this;
        }

        /** Largest piece written to the socket at once. */
        public Builder setWritePackageBytes(int writePackageBytes) {
            options.writePackageBytes = writePackageBytes;
            return this;
        }

        /** Largest piece of a body read from the socket at once. */
        public Builder setReadPackageBytes(int readPackageBytes) {
            options.readPackageBytes = readPackageBytes;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.callbackThreadModeToken = token;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
