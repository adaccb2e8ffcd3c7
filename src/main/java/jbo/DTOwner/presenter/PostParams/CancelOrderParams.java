/*
 * Carries the order number plus the inherited session id to cancel that order.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 取消订单
 */
public class CancelOrderParams extends BaseParams {

    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
