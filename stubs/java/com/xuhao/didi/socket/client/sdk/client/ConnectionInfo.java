/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): the address of a connection;
 * two infos with the same ip and port name the same connection (OkSocket.open hands back one
 * manager for them).
 */
package com.xuhao.didi.socket.client.sdk.client;

public class ConnectionInfo {

    private String ip;
    private int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo other = (ConnectionInfo) o;
        return port == other.port && ip.equals(other.ip);
    }

    @Override
    public int hashCode() {
        return ip.hashCode() * 31 + port;
    }
}
