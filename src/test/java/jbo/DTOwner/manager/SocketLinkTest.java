/*
 * Robolectric tests for the app's SocketManager singleton in three setups on ApiUrls.socketHost
 * and socketPort: a stub DispatchServer, a silent ServerSocket, and nothing listening. Each test
 * records what it observes as plain strings in heard. These come from the app's listeners, through
 * hear, which also notes whether the callback ran on the main looper. They also come from
 * pulseReceiver, a second OkSocket receiver on the same host and port that these tests treat as
 * the connection SocketManager uses. waitFor polls heard until an expected string appears, and
 * each test disconnects and unregisters in finally so the shared singletons start clean.
 */
package jbo.DTOwner.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jbo.DTOwner.OkSocket.data.PulseBean;
import jbo.DTOwner.OkSocket.listener.SocketLoginListener;
import jbo.DTOwner.OkSocket.listener.SocketNoticeLocationListener;
import jbo.DTOwner.OkSocket.listener.SocketNoticeOrderListener;
import jbo.DTOwner.config.ApiUrls;
import jbo.DTOwner.model.user.LoginBean;
import jbo.DTOwner.util.JsonUtil;
import stubserver.DispatchServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// 长连接登录、心跳、工单与师傅位置通知
@RunWith(RobolectricTestRunner.class)
public class SocketLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Entries can be added by receiver callbacks on threads other than the test thread while
     * waitFor reads the list, hence a copy-on-write list. JUnit builds a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void logsInPulsesAndHandsNoticesToTheListenersOnTheMainThread() throws Exception {
        // SocketManager logs in with the saved session s-18. The server's resolver at the next
        // line maps only s-18 to user u-18 and answers null for any other session.
        UserSession.saveLoginBean(context, JsonUtil.fromJson(
                "{\"code\":1,\"data\":{\"sessionId\":\"s-18\",\"userUuid\":\"u-18\"}}", LoginBean.class));
        DispatchServer server = new DispatchServer(session -> "s-18".equals(session) ? "u-18" : null);
        server.start(ApiUrls.socketPort);
        SocketManager socketManager = SocketManager.getInstance(context);
        try {
            socketManager.setLoginListener(new SocketLoginListener() {
                @Override
                public void callBack(String msg) {
                    hear("login", msg);
                }
            });
            socketManager.setOrderListener(new SocketNoticeOrderListener() {
                @Override
                public void callBack(String result) {
                    hear("order", result);
                }
            });
            socketManager.setLocationListener(new SocketNoticeLocationListener() {
                @Override
                public void callBack(String notice) {
                    hear("location", notice);
                }
            });
            // The expected entry proves two things: the server accepted the login with code 1, and
            // the login listener was called on the main thread ("main" rather than "other").
            socketManager.toggleConnection();
            waitFor("login main {\"code\":1,\"message\":\"登录成功\"}");
            assertTrue(socketManager.isConnected());

            // The pulse's answer (code 100) is only logged by SocketManager; a second receiver on
            // the same connection sees it go out and come back.
            OkSocket.open(new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort)).registerReceiver(pulseReceiver);
            // "pulse sent" shows the pulse left through the shared connection, and "code 100"
            // shows the server's answer header was read back by pulseReceiver.
            socketManager.sendPulse(new PulseBean(context));
            waitFor("pulse sent");
            waitFor("code 100");

            // Both notices are pushed to user u-18. The expected entries check that each payload
            // reaches its own listener unchanged and on the main thread.
            server.noticeOrder("u-18", "{\"orderNo\":\"N18\"}");
            server.noticeLocation("u-18", "{\"orderNo\":\"N18\",\"mobile\":\"13900000018\",\"lbsX\":116.40,\"lbsY\":39.91}");
            waitFor("order main {\"orderNo\":\"N18\"}");
            waitFor("location main {\"orderNo\":\"N18\",\"mobile\":\"13900000018\",\"lbsX\":116.40,\"lbsY\":39.91}");
        } finally {
            // Cleanup runs even after a failed wait, and the session is cleared last so later
            // tests don't find a saved login.
            socketManager.disconnect();
            OkSocket.open(new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort)).unRegisterReceiver(pulseReceiver);
            server.stop();
            UserSession.clearLoginInfo(context);
        }
        assertFalse(socketManager.isConnected());
    }

    @Test
    public void withoutServerTheFailedConnectIsOnlyReported() throws Exception {
        // Nothing listens on the port here, so toggleConnection's connect fails. The test checks
        // that the failure reaches the receiver and leaves the manager disconnected.
        SocketManager socketManager = SocketManager.getInstance(context);
        OkSocket.open(new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort)).registerReceiver(pulseReceiver);
        try {
            socketManager.toggleConnection();
            waitFor("connection failed");
            assertFalse(socketManager.isConnected());
        } finally {
            socketManager.disconnect();
            OkSocket.open(new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort)).unRegisterReceiver(pulseReceiver);
        }
    }

    // The server stops answering while the link stays open: the unanswered pulses end the link.
    @Test
    public void unansweredPulsesEndTheLink() throws Exception {
        // A bare ServerSocket with backlog 50 lets the connection open but never reads or writes,
        // so no pulse is ever answered.
        ServerSocket silent = new ServerSocket(ApiUrls.socketPort, 50, InetAddress.getByName(ApiUrls.socketHost));
        SocketManager socketManager = SocketManager.getInstance(context);
        IConnectionManager manager = OkSocket.open(new ConnectionInfo(ApiUrls.socketHost, ApiUrls.socketPort));
        manager.registerReceiver(pulseReceiver);
        try {
            socketManager.toggleConnection();
            // The cast relies on open returning ConnectionManagerImpl. The new options shorten the
            // pulse frequency to 50 and copy the reader protocol and callback thread token from
            // the current options, so frames are still parsed the same way and callbacks run on
            // the same threads.
            OkSocketOptions options = ((ConnectionManagerImpl) manager).getOption();
            manager.option(new OkSocketOptions.Builder().setPulseFrequency(50).setReaderProtocol(options.getReaderProtocol())
                    .setCallbackThreadModeToken(options.getCallbackThreadModeToken()).build());
            waitFor("connected");
            socketManager.sendPulse(new PulseBean(context));
            waitFor("pulse sent");
            // Only a disconnection that carries an exception is recorded as "link lost", so this
            // wait fails if the link stays up or closes without an error.
            waitFor("link lost");
        } finally {
            socketManager.disconnect();
            manager.unRegisterReceiver(pulseReceiver);
            silent.close();
        }
    }

    private final SocketActionAdapter pulseReceiver = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            heard.add("connected");
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            // A disconnection without an exception adds nothing to heard.
            if (e != null) heard.add("link lost");
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            heard.add("pulse sent");
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            heard.add("connection failed");
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // The response code is read as a 4-byte little-endian int at byte offset 8 of the
            // frame header. For example, header bytes 8 to 11 of 64 00 00 00 give "code 100".
            heard.add("code " + ByteBuffer.wrap(data.getHeadBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
        }
    };

    private void hear(String listener, String msg) {
        // Tags the entry "main" or "other" by comparing the calling thread's looper with the main
        // looper.
        heard.add(listener + (Looper.myLooper() == Looper.getMainLooper() ? " main " : " other ") + msg);
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper so that callbacks posted to it
     * run, then sleeps 10 ms so socket threads can progress. Entries are never removed, so an
     * entry heard earlier in the same test still satisfies a later wait. On timeout the assertion
     * message lists everything heard.
     */
    private void waitFor(String entry) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!heard.contains(entry) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not heard: " + entry + " in " + heard, heard.contains(entry));
    }
}
