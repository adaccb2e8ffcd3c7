/*
 * Result of order initialisation holding orderNo and orderStatus; orderStatus is a String, so test
 * it with "1".equals(...) rather than as a number.
 */
package jbo.DTOwner.model.placeanorder;

import jbo.DTOwner.model.BaseBean;

/**
 * 初始化订单（orderStatus 为 1 时是新订单，否则有未完成的订单）
 */

public class InitOrderBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;
        private String orderStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }
    }
}
