package jbo.QuateNo.model.repayment;

import jbo.QuateNo.model.BaseBean;

/**
 * 获取联联渠道用户的信息
 */

public class BindPayVaBean extends BaseBean {
}
