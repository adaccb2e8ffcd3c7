/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): one TCP connection. connect()
 * opens the socket on its own thread; a reader thread cuts the stream into frames with the
 * options' reader protocol, a writer thread writes what send() is given; every event goes to the
 * receivers through the ActionDispatcher.
 */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ConnectionManagerImpl implements IConnectionManager {

    private final ConnectionInfo info;
    private final ActionDispatcher dispatcher;
    private final PulseManager pulseManager;
    private volatile OkSocketOptions options = OkSocketOptions.getDefault();

    // The open link (null while there is none) and the thread that writes to it.
    private Socket socket;
    private ExecutorService writer;
    private boolean connecting;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
        this.dispatcher = new ActionDispatcher(info);
        this.pulseManager = new PulseManager(this);
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        dispatcher.setThreadModeToken(options.getCallbackThreadModeToken());
        return this;
    }

    public OkSocketOptions getOption() {
        return options;
    }

    @Override
    public synchronized void connect() {
        if (socket != null || connecting) {
            return;
        }
        connecting = true;
        daemon(new Runnable() {
            @Override
            public void run() {
                open();
            }
        }, "OkSocket connect").start();
    }

    private void open() {
        OkSocketOptions options = this.options;
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            closeQuietly(s);
            synchronized (this) {
                connecting = false;
            }
            dispatcher.dispatch(SocketActionAdapter.ACTION_CONNECTION_FAILED, null, e);
            options.getReconnectionManager().onFailure(this);
            return;
        }
        synchronized (this) {
            connecting = false;
            socket = s;
            writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return daemon(r, "OkSocket write");
                }
            });
        }
        options.getReconnectionManager().onConnected();
        dispatcher.dispatch(SocketActionAdapter.ACTION_CONNECTION_SUCCESS, null, null);
        daemon(new Runnable() {
            @Override
            public void run() {
                read(s);
            }
        }, "OkSocket read").start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                OkSocketOptions options = this.options;
                // This is null when no reader protocol was set, because this stub's default
                // options bring none; the library's default options bring a protocol that reads a
                // length header.
                IReaderProtocol protocol = options.getReaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int length = protocol.getBodyLength(head, options.getReadByteOrder());
                if (length < 0) {
                    throw new IOException("body length " + length);
                }
                byte[] body = new byte[length];
                for (int off = 0; off < length; off += options.getReadPackageBytes()) {
                    in.readFully(body, off, Math.min(options.getReadPackageBytes(), length - off));
                }
                dispatcher.dispatch(SocketActionAdapter.ACTION_READ_RESPONSE, new OriginalData(head, body), null);
            }
        } catch (IOException e) {
            close(s, e);
        }
    }

    @Override
    public synchronized IConnectionManager send(final ISendable sendable) {
        final Socket s = socket;
        if (s != null) {
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    write(s, sendable);
                }
            });
        }
        return this;
    }

    private void write(Socket s, ISendable sendable) {
        try {
            byte[] bytes = sendable.parse();
            OutputStream out = s.getOutputStream();
            int size = options.getWritePackageBytes();
            for (int off = 0; off < bytes.length; off += size) {
                out.write(bytes, off, Math.min(size, bytes.length - off));
            }
            out.flush();
        } catch (IOException e) {
            close(s, e);
            return;
        }
        if (sendable instanceof IPulseSendable) {
            dispatcher.dispatch(SocketActionAdapter.ACTION_PULSE_REQUEST, sendable, null);
        } else {
            dispatcher.dispatch(SocketActionAdapter.ACTION_WRITE_RESPONSE, sendable, null);
        }
    }

    @Override
    public void disconnect() {
        options.getReconnectionManager().cancel();
        Socket s;
        synchronized (this) {
            s = socket;
        }
        close(s, null);
    }

    /**
     * Ends the link s if it is still the open one; e is null for disconnect(), else what broke it
     * (then the reconnection manager tries again).
     */
    void close(Socket s, Exception e) {
        synchronized (this) {
            if (s == null || s != socket) {
                return;
            }
            socket = null;
            writer.shutdownNow();
            writer = null;
        }
        pulseManager.dead();
        closeQuietly(s);
        dispatcher.dispatch(SocketActionAdapter.ACTION_DISCONNECTION, null, e);
        if (e != null) {
            options.getReconnectionManager().onFailure(this);
        }
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
        dispatcher.register(receiver);
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter receiver) {
        dispatcher.unRegister(receiver);
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    /** Ends the open link because its pulses went unfed. */
    void pulseLost() {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        close(s, new IOException("pulse not fed"));
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
