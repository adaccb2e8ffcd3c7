/*
 * Order list response: each ResultBean carries order number, type, status and address as strings,
 * so callers compare status and type as text rather than as numbers.
 */
package jbo.DTOwner.model;

import java.util.List;

/**
 * 我的订单列表
 */

public class MyOrderListBean extends BaseBean {

    /**
     * Null if the response has no data; check before iterating.
     */
    private List<ResultBean> data;

    public List<ResultBean> getData() {
        return data;
    }

    public static class ResultBean {
        private String orderNo;
        private String orderType;
        private String orderStatus;
        private String orderAddress;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderAddress() {
            return orderAddress;
        }
    }
}
