package jbo.DTOwner.view.data;

/**
 * EventBus事件：不带数据，收到的页面重新读取订单（微信支付成功后发出）
 */
public class EmptyMarker {
}
