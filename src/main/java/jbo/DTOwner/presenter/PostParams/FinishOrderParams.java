/*
 * Only the order number is added to the inherited session id.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 确认完成订单
 */
public class FinishOrderParams extends BaseParams {

    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
