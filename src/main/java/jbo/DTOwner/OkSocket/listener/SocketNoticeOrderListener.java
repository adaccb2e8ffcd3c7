package jbo.DTOwner.OkSocket.listener;

// 工单通知回调（消息码 10003），result 为消息体 JSON
public interface SocketNoticeOrderListener {

    void callBack(String result);
}
