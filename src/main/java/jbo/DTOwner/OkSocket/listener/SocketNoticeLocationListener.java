package jbo.DTOwner.OkSocket.listener;

// 师傅位置通知回调（消息码 80004），notice 为消息体 JSON：orderNo、mobile、lbsX、lbsY
public interface SocketNoticeLocationListener {

    void callBack(String notice);
}
