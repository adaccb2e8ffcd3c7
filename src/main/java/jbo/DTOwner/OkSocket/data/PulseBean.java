/*
 * Heartbeat frame for the socket library: the session id is read once in the constructor, and
 * parse hands this object to SocketLoginBean.frame with code 100.
 */
package jbo.DTOwner.OkSocket.data;

import android.content.Context;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import jbo.DTOwner.manager.UserSession;

// 心跳消息：消息码 100，JSON 消息体 {"sessionId":..}，帧格式同 SocketLoginBean
public class PulseBean implements IPulseSendable {

    private static final int CODE = 100;

    private String sessionId;

    public PulseBean(Context context) {
        // Read once here, so later session changes never reach an existing pulse object.
        sessionId = UserSession.getSessionId(context);
    }

    @Override
    public byte[] parse() {
        return SocketLoginBean.frame(CODE, this);
    }
}
