/*
 * Response listing the banks a user can choose, each entry a bank name and code; the list stays
 * null if the JSON has no data.
 */
package jbo.DTOwner.model.bank;

import java.util.List;
import jbo.DTOwner.model.BaseBean;

/**
 * 可选银行列表
 */

public class ChooseCardBankBean extends BaseBean {

    private List<ResultBean> data;

    public List<ResultBean> getData() {
        return data;
    }

    public static class ResultBean {
        private String bankName;
        private String bankCode;

        public String getBankName() {
            return bankName;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}
