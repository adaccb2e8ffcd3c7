/*
 * Response whose data holds withdrawal settings: the number of free withdrawals, the lowest amount
 * and the rate, each as text.
 */
package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 提现初始化信息
 */

public class PayInitBean extends BaseBean {


    /**
     * Null until set; check it before reading any setting.
     */
    private ResultBean data;


    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class. Comparing an entered amount with lowAmount, for example "10", needs
     * both parsed as numbers first.
     */
    public class ResultBean {

        /** 免费提现次数 */
        private String freeCount;

        /** 最低金额 */
        private String lowAmount;

        /** 费率 */
        private String rate;


        public String getFreeCount() {
            return freeCount;
        }

        public String getLowAmount() {
            return lowAmount;
        }

        public String getRate() {
            return rate;
        }

        public void setFreeCount(String freeCount) {
            this.freeCount = freeCount;
        }

        public void setLowAmount(String lowAmount) {
            this.lowAmount = lowAmount;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

    }


}
