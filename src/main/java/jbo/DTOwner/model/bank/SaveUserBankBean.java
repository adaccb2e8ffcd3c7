package jbo.DTOwner.model.bank;

import jbo.DTOwner.model.BaseBean;

/**
 * 上传用户银行卡信息
 */

public class SaveUserBankBean extends BaseBean {
}
