/*
 * Order serial, type and price for prepay; actualPrice is a String, so the caller formats the
 * amount before setting it.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 预支付
 */
public class PrepayParams extends BaseParams {

    private String orderSN;

    private String type;

    private String actualPrice;

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }
}
