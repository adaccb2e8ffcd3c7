package jbo.DTOwner.OkSocket.listener;

// 长连接登录结果回调（消息码 101），msg 为消息体 JSON
public interface SocketLoginListener {

    void callBack(String msg);
}
