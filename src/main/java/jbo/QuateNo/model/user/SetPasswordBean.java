package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 重设密码
 */

public class SetPasswordBean extends BaseBean {
}
