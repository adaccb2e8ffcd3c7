/*
 * Builds the socket login message, and its static frame method packs any object as JSON behind a
 * 12-byte little-endian header for both this class and PulseBean.
 */
package jbo.DTOwner.OkSocket.data;

import android.content.Context;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.util.JsonUtil;

// 长连接登录消息：消息码 101，JSON 消息体 {"sessionId":..}
public class SocketLoginBean implements ISendable {

    private static final int CODE = 101;

    private String sessionId;

    public SocketLoginBean(Context context) {
        sessionId = UserSession.getSessionId(context);
    }

    @Override
    public byte[] parse() {
        return frame(CODE, this);
    }

    // 一帧长连接消息：12字节小端头部（4-7 消息体长度，8-11 消息码）+ JSON 消息体
    static byte[] frame(int code, Object message) {
        byte[] body = JsonUtil.toJson(message).getBytes(Charset.forName("utf-8"));
        ByteBuffer buffer = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        // Bytes 0-3 stay zero; e.g. body {"sessionId":"abc"} (19 bytes) with code 101 gives 31
        // bytes, with 13 00 00 00 at 4-7 and 65 00 00 00 at 8-11.
        buffer.putInt(0).putInt(body.length).putInt(code).put(body);
        return buffer.array();
    }
}
