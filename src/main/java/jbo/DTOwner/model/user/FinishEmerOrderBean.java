/*
 * data.orderNo carries the quick-repair order number; data itself may be null, so guard both
 * levels.
 */
package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 完成应急工单（需要维修时返回快速维修订单号）
 */

public class FinishEmerOrderBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
