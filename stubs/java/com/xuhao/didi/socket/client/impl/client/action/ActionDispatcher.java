/*
 * Stands in for the OkSocket client library (com.xuhao.didi.*): hands each event of a connection
 * to its receivers, through the options' ThreadModeToken when one is set.
 */
package com.xuhao.didi.socket.client.impl.client.action;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActionDispatcher {

    /** One callback to one receiver, as handed to the ThreadModeToken. */
    public static abstract class ActionRunnable implements Runnable {
    }

    private final ConnectionInfo info;
    private final CopyOnWriteArrayList<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private volatile OkSocketOptions.ThreadModeToken token;

    public ActionDispatcher(ConnectionInfo info) {
        this.info = info;
    }

    public void setThreadModeToken(OkSocketOptions.ThreadModeToken token) {
        this.token = token;
    }

    public void register(SocketActionAdapter receiver) {
        receivers.addIfAbsent(receiver);
    }

    public void unRegister(SocketActionAdapter receiver) {
        receivers.remove(receiver);
    }

    public void dispatch(final String action, final Object data, final Exception e) {
        OkSocketOptions.ThreadModeToken token = this.token;
        for (final SocketActionAdapter receiver : receivers) {
            ActionRunnable runnable = new ActionRunnable() {
                @Override
                public void run() {
                    deliver(receiver, action, data, e);
                }
            };
            if (token != null) {
                token.handleCallbackEvent(runnable);
            } else {
                // Without a token, the callback runs at once on the thread that called dispatch,
                // which is the connect, read or write thread. The library's dispatcher puts events
                // in a queue and delivers them from one dispatch thread.
                runnable.run();
            }
        }
    }

    private void deliver(SocketActionAdapter receiver, String action, Object data, Exception e) {
        switch (action) {
            case SocketActionAdapter.ACTION_CONNECTION_SUCCESS:
                receiver.onSocketConnectionSuccess(info, action);
                break;
            case SocketActionAdapter.ACTION_CONNECTION_FAILED:
                receiver.onSocketConnectionFailed(info, action, e);
                break;
            case SocketActionAdapter.ACTION_DISCONNECTION:
                receiver.onSocketDisconnection(info, action, e);
                break;
            case SocketActionAdapter.ACTION_READ_RESPONSE:
                receiver.onSocketReadResponse(info, action, (OriginalData) data);
                break;
            case SocketActionAdapter.ACTION_WRITE_RESPONSE:
                receiver.onSocketWriteResponse(info, action, (ISendable) data);
                break;
            case SocketActionAdapter.ACTION_PULSE_REQUEST:
                receiver.onPulseSend(info, (IPulseSendable) data);
                break;
        }
    }
}
