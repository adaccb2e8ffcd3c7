/*
 * Address parts from province down to the detailed line, the lbsX/lbsY coordinates and the order
 * type, all as strings; every field starts null, and any part left unset simply stays null.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 初始化订单：下单地址与订单类型
 */
public class OrderParams extends BaseParams {

    private String province;

    private String city;

    private String county;

    private String detailed;

    private String lbsX;

    private String lbsY;

    private String orderType;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setLbsX(String lbsX) {
        this.lbsX = lbsX;
    }

    public void setLbsY(String lbsY) {
        this.lbsY = lbsY;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
