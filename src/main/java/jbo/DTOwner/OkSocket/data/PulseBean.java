package jbo.DTOwner.OkSocket.data;

import android.content.Context;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import jbo.DTOwner.manager.UserSession;
import jbo.DTOwner.util.JsonUtil;

// 心跳消息：12字节小端头部（4-7 消息体长度，8-11 消息码 100）+ JSON 消息体 {"sessionId":..}
public class PulseBean implements IPulseSendable {

    private static final int CODE = 100;

    private String sessionId;

    public PulseBean(Context context) {
        sessionId = UserSession.getSessionId2(context);
    }

    @Override
    public byte[] parse() {
        byte[] body = JsonUtil.toJson2(this).getBytes(Charset.forName("utf-8"));
        ByteBuffer buffer = ByteBuffer.allocate(12 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0).putInt(body.length).putInt(CODE).put(body);
        return buffer.array();
    }
}
