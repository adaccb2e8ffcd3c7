package jbo.DTOwner.model.repayment;

import jbo.DTOwner.model.BaseBean;

/**
 * 获取联联渠道用户的信息
 */

public class BindPayVaBean extends BaseBean {
}
