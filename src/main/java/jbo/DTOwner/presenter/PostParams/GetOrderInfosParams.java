/*
 * Names the order whose details are fetched; orderNo is null until set.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 订单详情
 */
public class GetOrderInfosParams extends BaseParams {

    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
