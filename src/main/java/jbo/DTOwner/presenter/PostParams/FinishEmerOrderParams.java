/*
 * Order number and needRepair flag; the boolean defaults to false, so an unset flag reports that
 * no repair is needed.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 完成应急工单
 */
public class FinishEmerOrderParams extends BaseParams {

    private String orderNo;

    private boolean needRepair;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setNeedRepair(boolean needRepair) {
        this.needRepair = needRepair;
    }
}
