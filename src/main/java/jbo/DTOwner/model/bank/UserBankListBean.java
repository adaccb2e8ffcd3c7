/*
 * Response listing the user's bank cards, each with account number, account name and bankCardUuid;
 * the list stays null if the JSON has no data, so check before iterating.
 */
package jbo.DTOwner.model.bank;

import java.util.List;
import jbo.DTOwner.model.BaseBean;

/**
 * 用户银行卡列表
 */

public class UserBankListBean extends BaseBean {

    private List<ResultBean> data;

    public List<ResultBean> getData() {
        return data;
    }

    public static class ResultBean {
        private String bankAccNo;
        private String bankAccName;
        private String bankCardUuid;

        public String getBankAccNo() {
            return bankAccNo;
        }

        public String getBankAccName() {
            return bankAccName;
        }

        public String getBankCardUuid() {
            return bankCardUuid;
        }
    }
}
