/*
 * Response to a withdrawal submission whose data carries a pay type, a pay URL and the amount due,
 * all as strings.
 */
package jbo.DTOwner.model.repayment;

import jbo.DTOwner.model.BaseBean;

/**
 *提交提现
 */

public class WithdrawBean extends BaseBean {


    /**
     * Null until set; check it before reading payUrl or the amount.
     */
    private ResultBean data;


    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class; shouldPayAmount is text and must be parsed before any arithmetic.
     */
    public class ResultBean {

        private String payType;

        private String payUrl;

        private String shouldPayAmount;

        public String getPayType() {
            return payType;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getShouldPayAmount() {
            return shouldPayAmount;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setShouldPayAmount(String shouldPayAmount) {
            this.shouldPayAmount = shouldPayAmount;
        }

    }


}
