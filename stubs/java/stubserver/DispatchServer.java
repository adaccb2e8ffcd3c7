/*
 * Stands in for the app's dispatch socket server (the long link SocketManager keeps open): a small
 * TCP server, in memory, speaking the app's frames.
 */
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dispatch socket server. Every frame, both ways, is a 12-byte little-endian header (bytes
 * 4-7 the body length, bytes 8-11 the code; bytes 0-3 are 0) and a UTF-8 JSON body.
 * <ul>
 * <li>101, socket login: the app sends {"sessionId":..}; the server looks the session up with the
 * function given to the constructor and answers 101 with {"code":1,"message":..} (the
 * connection now belongs to that user) or, for an unknown session, {"code":1000,"message":..}.</li>
 * <li>100, pulse: the app sends {"sessionId":..} at its pulse frequency; the server answers 100
 * with {"code":1}.</li>
 * <li>10003, an order was taken ({@link #noticeOrder}): the body must be a JSON object;
 * CalledSingleActivity parses it and counts one more notified worker, reading no field. Send
 * {"orderNo": the order's number}.</li>
 * <li>80004, the worker's location ({@link #noticeLocation}): {"orderNo": String, the order's
 * number (CalledSingleActivity opens JieDan / BaoyangOrderDetail when it is its order, JieDan
 * ignores other orders), "mobile": String, the worker's phone (JieDan), "lbsX": number, the
 * worker's longitude, "lbsY": number, the worker's latitude (JieDan moves the worker's marker
 * there)}.</li>
 * </ul>
 * Notices go to every connection the user has logged in on.
 */
public class DispatchServer {

    public static final int CODE_PULSE = 100;
    public static final int CODE_LOGIN = 101;
    public static final int CODE_NOTICE_ORDER = 10003;
    public static final int CODE_NOTICE_LOCATION = 80004;

    private static final Charset UTF8 = Charset.forName("utf-8");

    private final Function<String, String> userOfSession;
    private final Map<String, List<Socket>> userSockets = new ConcurrentHashMap<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** userOfSession: the user id of a session id, or null when there is no such session. */
    public DispatchServer(Function<String, String> userOfSession) {
        this.userOfSession = userOfSession;
    }

    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ServerSocket server = serverSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        sockets.add(s);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }, "dispatch connection");
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException closed) {
                    // stop() closed the server socket
                }
            }
        }, "dispatch accept");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        serverSocket = null;
        for (Socket s : sockets) {
            close(s);
        }
    }

    /** Code 10003 to the user's connections: an order was taken. */
    public void noticeOrder(String userId, String json) {
        notice(userId, CODE_NOTICE_ORDER, json);
    }

    /** Code 80004 to the user's connections: where the worker is. */
    public void noticeLocation(String userId, String json) {
        notice(userId, CODE_NOTICE_LOCATION, json);
    }

    private void notice(String userId, int code, String json) {
        List<Socket> list = userSockets.get(userId);
        if (list != null) {
            for (Socket s : list) {
                send(s, code, json);
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[12];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body = new byte[header.getInt(4)];
                in.readFully(body);
                int code = header.getInt(8);
                if (code == CODE_LOGIN) {
                    login(s, new String(body, UTF8));
                } else if (code == CODE_PULSE) {
                    send(s, CODE_PULSE, "{\"code\":1}");
                }
            }
        } catch (IOException | RuntimeException e) {
            close(s);
        }
    }

    private void login(Socket s, String body) {
        String userId;
        try {
            userId = userOfSession.apply(new JSONObject(body).optString("sessionId"));
        } catch (JSONException e) {
            userId = null;
        }
        if (userId == null) {
            send(s, CODE_LOGIN, "{\"code\":1000,\"message\":\"登录已失效\"}");
            return;
        }
        for (List<Socket> list : userSockets.values()) {
            list.remove(s);
        }
        userSockets.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(s);
        send(s, CODE_LOGIN, "{\"code\":1,\"message\":\"登录成功\"}");
    }

    private void send(Socket s, int code, String json) {
        byte[] body = json.getBytes(UTF8);
        ByteBuffer frame = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(0).putInt(body.length).putInt(code).put(body);
        try {
            OutputStream out = s.getOutputStream();
            synchronized (s) {
                out.write(frame.array());
                out.flush();
            }
        } catch (IOException e) {
            close(s);
        }
    }

    private void close(Socket s) {
        sockets.remove(s);
        for (List<Socket> list : userSockets.values()) {
            list.remove(s);
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
