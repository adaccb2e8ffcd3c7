/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*), not served by any registry here:
 * a small TCP client written from the calls SocketManager makes. open() keeps one connection
 * manager per address, so later open() calls with an equal ConnectionInfo reach the same one.
 */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.HashMap;
import java.util.Map;

public class OkSocket {

    private static final Map<ConnectionInfo, IConnectionManager> managers = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        IConnectionManager manager = managers.get(info);
        if (manager == null) {
            manager = new ConnectionManagerImpl(info);
            managers.put(info, manager);
        }
        return manager;
    }
}
