/*
 * Holds one client socket connection, built with the OkSocket library, to the configured host and
 * port. It sends a login message once connected and routes incoming frames to the registered
 * listeners by a code carried in the header. createConnection sets the framing, which is a 12-byte
 * header with the body length in bytes 4–7. It also sets a pulse every 5000 ms and posts every
 * callback to the main thread. toggleConnection opens or closes the link. The adapter reads the
 * listener fields on each frame, so the setters can change the routing at any time.
 */
package jbo.DTOwner.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

import jbo.DTOwner.OkSocket.data.PulseBean;
import jbo.DTOwner.OkSocket.data.SocketLoginBean;
import jbo.DTOwner.OkSocket.listener.SocketLoginListener;
import jbo.DTOwner.OkSocket.listener.SocketNoticeLocationListener;
import jbo.DTOwner.OkSocket.listener.SocketNoticeOrderListener;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;

// 自定义OkSocket管理
public class SocketManager {

    private static final Object lock = new Object();
    private static SocketManager instance;
    /**
     * Replaced on every getInstance call; whichever context was passed last is the one used to
     * build the login message.
     */
    private static Context appContext;

    /**
     * Stores the context before the check, then uses double-checked locking on lock to create the
     * single instance once.
     */
    public static SocketManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private IConnectionManager connectionManager;
    private ConnectionInfo info;
    private SocketLoginListener loginListener;
    private SocketNoticeLocationListener locationListener;
    private SocketNoticeOrderListener orderListener;

    private void createConnection() {
        // Host and port come from ApiUrls; sendPulse reuses info, so it needs createConnection to
        // have run first.
        info = new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort);

        // Bound to the main looper; the thread-mode token below posts every socket callback
        // through it.
        final Handler handler = new Handler(Looper.getMainLooper());

        // Uses the default reconnection manager, a pulse every 5000 ms, a 10 s connect timeout,
        // little-endian reads, and 500-byte read and write packages.
        OkSocketOptions socketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(OkSocketOptions.getDefault().getReconnectionManager())
                .setPulseFrequency(5000)
                .setConnectTimeoutSecond(10)
                .setReadByteOrder(ByteOrder.LITTLE_ENDIAN)
                .setWritePackageBytes(500)
                .setReadPackageBytes(500)
                .setReaderProtocol(new IReaderProtocol() {
                    @Override
                    public int getHeaderLength() {
                        return 12;
                    }

                    @Override
                    public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                        LogUtil.logError("收到消息，解析头部");
                        // A null or short header gives a body length of 0.
                        if (header == null || header.length < getHeaderLength()) {
                            return 0;
                        }
                        // copyOfRange takes header bytes 4 to 11, but getInt reads only the first
                        // four, so the body length is bytes 4–7. For example, 20 00 00 00 read
                        // little-endian gives 32.
                        ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(header, 4, 12));
                        buffer.order(byteOrder);
                        return buffer.getInt();
                    }
                })
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        // Posting the runnable makes each listener callback in actionAdapter run
                        // on the main thread.
                        handler.post(runnable);
                    }
                }).build();

        connectionManager = OkSocket.open(info).option(socketOptions);
    }

    /**
     * Rebuilds the connection from ApiUrls on every call before checking its state. When it is not
     * connected, actionAdapter is registered before connect so that the success callback, which
     * sends the login, is received.
     */
    public void toggleConnection() {
        createConnection();
        if (connectionManager != null) {
            if (!connectionManager.isConnect()) {
                connectionManager.registerReceiver(actionAdapter);
                connectionManager.connect();
            } else {
                connectionManager.disconnect();
            }
        }
    }

    /**
     * Needs an earlier toggleConnection, since connectionManager is only assigned in
     * createConnection.
     */
    public void disconnect() {
        connectionManager.disconnect();
        connectionManager.unRegisterReceiver(actionAdapter);
    }

    /**
     * Called by the read handler when code 100 arrives; it does nothing before any connection has
     * been created.
     */
    public void feedPulse() {
        if (connectionManager != null) {
            connectionManager.getPulseManager().feed();
        }
    }

    public boolean isConnected() {
        return connectionManager != null && connectionManager.isConnect();
    }

    public void sendPulse(PulseBean pulseBean) {
        // Sets pulseBean as the pulse payload on the manager opened for info and sends one pulse
        // at once.
        OkSocket.open(info).getPulseManager().setPulseSendable(pulseBean).pulse();
    }

    public void sendMessage(ISendable sendable) {
        // A message sent while not connected is dropped without notice.
        if (connectionManager != null && connectionManager.isConnect()) {
            connectionManager.send(sendable);
        }
    }


    /**
     * Registered in toggleConnection and removed in disconnect; its callbacks arrive on the main
     * thread through the handler.
     */
    private SocketActionAdapter actionAdapter = new SocketActionAdapter() {
        @Override
        public void onPulseSend(ConnectionInfo connectionInfo, IPulseSendable iPulseSendable) {
            LogUtil.logError("心跳=" + new String(iPulseSendable.parse(), Charset.forName("utf-8")));
            // The pulse manager is fed only when the server answers the pulse (code 100 below), so
            // pulses that go unanswered count and a dead connection is closed and reconnected.
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo connectionInfo, String action, Exception e) {
            // A non-null exception means the link dropped with an error; null means the disconnect
            // was requested.
            if (e != null) {
                LogUtil.logError("异常断开(Disconnected with exception " + e.getMessage());
            } else {
                LogUtil.logError("正常断开(Disconnect Manually)");
            }
        }

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo connectionInfo, String action) {
            LogUtil.logError("连接成功");
            // Runs on every successful connection, so login is the first message sent on each new
            // link.
            SocketLoginBean loginCmd = new SocketLoginBean(appContext);
            sendMessage(loginCmd);
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo connectionInfo, String action, Exception e) {
            LogUtil.logError("连接失败(Connecting Failed)" + JsonUtil.toJson(connectionInfo));
            LogUtil.logError("异常信息" + JsonUtil.toJson(e));
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            LogUtil.logError("收到消息");
            //创建一个ByteBuffer对象，包装了data的头部字节数组
            ByteBuffer buffer = ByteBuffer.wrap(Arrays.copyOfRange(data.getHeadBytes(), 8, 12));
            //设置字节顺序为小端
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            //将消息转换为字符串
            String message = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            // The body is decoded as UTF-8 and handed unchanged to whichever listener the code
            // selects.
            LogUtil.logError("ReadReadRead消息体" + message);

            // switch对收到的消息体进行区分
            int code = buffer.getInt();
            // The code is the int in header bytes 8–11, always read little-endian. For example, 65
            // 00 00 00 gives 101, which goes to the login listener. Unknown codes are ignored, and
            // a frame whose listener is not yet set is lost.
            switch (code) {
                case 100:
                    // Code 100 is the server's pulse reply, the only place the pulse manager is
                    // fed.
                    feedPulse();
                    break;
                case 101:
                    if (loginListener != null) {
                        loginListener.callBack(message);
                    }
                    break;
                case 80004:
                    if (locationListener != null) {
                        locationListener.callBack(message);
                    }
                    break;
                case 10003:
                    if (orderListener != null) {
                        orderListener.callBack(message);
                    }
                    break;
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            // Logs each written message as UTF-8.
            LogUtil.logError("WriteWriteWrite=" + new String(data.parse(), Charset.forName("utf-8")));
        }
    };

    /**
     * Each setter keeps one listener per kind and replaces any earlier one; passing null stops
     * delivery of that kind.
     */
    public void setLoginListener(SocketLoginListener listener) {
        this.loginListener = listener;
    }

    public void setLocationListener(SocketNoticeLocationListener listener) {
        this.locationListener = listener;
    }

    public void setOrderListener(SocketNoticeOrderListener listener) {
        this.orderListener = listener;
    }
}
