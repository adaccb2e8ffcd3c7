package jbo.QuateNo.model.bank;

import jbo.QuateNo.model.BaseBean;

/**
 * 上传用户银行卡信息
 */

public class SaveUserBankBean extends BaseBean {
}
